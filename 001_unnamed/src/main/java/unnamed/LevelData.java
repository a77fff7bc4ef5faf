package unnamed;

public final class LevelData {
    public String title = null;
    public short[][] tiles = null;
    public short[][] spawns = null;
    public short[] spawnInfo = null;
    public short[] extraData = null;

    public LevelData(int ItemId) {
        ItemData ItemData = DataCache.getProperty(ItemId);
        this.title = ItemData.name;
        this.tiles = new short[ItemData.clipX.length][5];
        for (int i = 0; i < this.tiles.length; i++) {
            this.tiles[i][0] = ItemData.clipX[i];
        }
        this.spawns = new short[20][3];
        if (ItemData.clipY != null) {
            for (int i = 0; i < 40; i += 2) {
                this.spawns[i / 2][0] = (byte) ItemData.clipY[i];
                this.spawns[i / 2][1] = (byte) ItemData.clipY[i + 1];
                this.spawns[i / 2][2] = 0;
            }
        }
        this.spawnInfo = new short[20];
        if (ItemData.clipWidth != null) {
            for (int i = 0; i < ItemData.clipWidth.length; i++) {
                this.spawnInfo[i] = (byte) ItemData.clipWidth[i];
            }
        }
        if (ItemData.clipHeight != null) {
            this.extraData = ItemData.clipHeight;
        }
    }
}
