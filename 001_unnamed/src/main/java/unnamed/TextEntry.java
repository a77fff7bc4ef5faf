package unnamed;

public final class TextEntry {
    public byte kind = 0;
    public String text = null;
    public byte level = 0;
    public boolean visible = false;

    public TextEntry(String text, byte color, boolean gained) {
        this.text = text;
        this.level = color;
        this.visible = gained;
    }
}
