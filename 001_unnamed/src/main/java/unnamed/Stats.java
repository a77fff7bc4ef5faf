/*
 * Holds a value at position x, y with an image index and byte step, delay and tick fields; step
 * starts at 0.
 */
package unnamed;

public final class Stats {
    public int value;
    public int x;
    public int y;

    public byte imageIndex;
    public byte step;
    public byte delay;
    public byte ticks;

    public Stats(int value, int x, int y, byte imageIndex, byte delay) {
        this.value  = value;
        this.x = x;
        this.y   = y;
        this.imageIndex = imageIndex;
        this.step  = 0;
        this.delay    = delay;
    }
}
