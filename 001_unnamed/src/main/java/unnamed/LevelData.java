package unnamed;

public final class LevelData {
    public String title = null;
    public short[][] tiles = null;
    public short[][] spawns = null;
    public short[] spawnInfo = null;
    public short[] extraData = null;

    public LevelData(int propertyId) {
        ItemData property = DataCache.getProperty(propertyId);
        this.title = property.name;
        this.tiles = new short[property.clipX.length][5];
        for (int i = 0; i < this.tiles.length; i++) {
            this.tiles[i][0] = property.clipX[i];
        }
        this.spawns = new short[20][3];
        if (property.clipY != null) {
            for (int i = 0; i < 40; i += 2) {
                this.spawns[i / 2][0] = (byte) property.clipY[i];
                this.spawns[i / 2][1] = (byte) property.clipY[i + 1];
                this.spawns[i / 2][2] = 0;
            }
        }
        this.spawnInfo = new short[20];
        if (property.clipWidth != null) {
            for (int i = 0; i < property.clipWidth.length; i++) {
                this.spawnInfo[i] = (byte) property.clipWidth[i];
            }
        }
        if (property.clipHeight != null) {
            this.extraData = property.clipHeight;
        }
    }
}
