/*
 * Holds an item's name and four short arrays (base stats, buffs, skill ids, drop item ids), stored
 * by reference exactly as passed.
 */
package unnamed;

public final class ItemData {
    public String name;
    public short[] baseStats;
    public short[] buffs;
    public short[] skillIds;
    public short[] dropItemIds;

    public ItemData(String name, short[] baseStats, short[] buffs, short[] skillIds, short[] dropItemIds) {
        this.name = name;
        this.baseStats = baseStats;
        this.buffs = buffs;
        this.skillIds = skillIds;
        this.dropItemIds = dropItemIds;
    }
}
