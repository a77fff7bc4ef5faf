package unnamed;

public final class ItemData {
    public String name;
    public short[] clipX;
    public short[] clipY;
    public short[] clipWidth;
    public short[] clipHeight;

    public ItemData(String name, short[] clipX, short[] clipY, short[] clipWidth, short[] clipHeight) {
        this.name = name;
        this.clipX = clipX;
        this.clipY = clipY;
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
    }
}
