/*
 * Holds a text line with a colour byte, a gained flag and an age that starts at 0.
 */
package unnamed;

public final class TextEntry {
    public byte age = 0;
    public String text = null;
    public byte color = 0;
    public boolean gained = false;

    public TextEntry(String text, byte color, boolean gained) {
        this.text = text;
        this.color = color;
        this.gained = gained;
    }
}
