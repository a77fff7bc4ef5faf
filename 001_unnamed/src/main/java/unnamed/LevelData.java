/*
 * Builds a per-instance working copy of a property record from DataCache, with its name, base
 * stats in the first column of five-column stat rows, 20 buff rows of id/value/zero, 20 skill
 * slots, and its drop list.
 */
package unnamed;

public final class LevelData {
    public String title = null;
    public short[][] stats = null;
    public short[][] buffs = null;
    public short[] skillIds = null;
    public short[] dropItems = null;

    public LevelData(int propertyId) {
        ItemData property = DataCache.getProperty(propertyId);
        this.title = property.name;
        // Each row has 5 shorts; only column 0 is seeded with the base stat and the other columns
        // start at 0.
        this.stats = new short[property.baseStats.length][5];
        for (int i = 0; i < this.stats.length; i++) {
            this.stats[i][0] = property.baseStats[i];
        }
        this.buffs = new short[20][3];
        if (property.buffs != null) {
            // Reads the flat buff array as consecutive pairs. For example, i = 38 and 39 fill row
            // 19, and the third column of each row is reset to 0.
            for (int i = 0; i < 40; i += 2) {
                this.buffs[i / 2][0] = (byte) property.buffs[i];
                this.buffs[i / 2][1] = (byte) property.buffs[i + 1];
                this.buffs[i / 2][2] = 0;
            }
        }
        this.skillIds = new short[20];
        if (property.skillIds != null) {
            for (int i = 0; i < property.skillIds.length; i++) {
                // Narrowed to byte, so skill ids above 127 wrap to negative.
                this.skillIds[i] = (byte) property.skillIds[i];
            }
        }
        if (property.dropItemIds != null) {
            // The array reference itself is stored, so this object and the property record share
            // one drop list.
            this.dropItems = property.dropItemIds;
        }
    }
}
