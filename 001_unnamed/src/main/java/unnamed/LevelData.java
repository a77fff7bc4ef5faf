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
        this.stats = new short[property.clipX.length][5];
        for (int i = 0; i < this.stats.length; i++) {
            this.stats[i][0] = property.clipX[i];
        }
        this.buffs = new short[20][3];
        if (property.clipY != null) {
            for (int i = 0; i < 40; i += 2) {
                this.buffs[i / 2][0] = (byte) property.clipY[i];
                this.buffs[i / 2][1] = (byte) property.clipY[i + 1];
                this.buffs[i / 2][2] = 0;
            }
        }
        this.skillIds = new short[20];
        if (property.clipWidth != null) {
            for (int i = 0; i < property.clipWidth.length; i++) {
                this.skillIds[i] = (byte) property.clipWidth[i];
            }
        }
        if (property.clipHeight != null) {
            this.dropItems = property.clipHeight;
        }
    }
}
