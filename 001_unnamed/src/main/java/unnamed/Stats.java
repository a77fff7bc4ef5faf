package unnamed;

public final class Stats {
    public int attack;
    public int defense;
    public int speed;

    public byte element;
    public byte status;
    public byte rank;
    public byte flags;

    public Stats(int value, int x, int y, byte imageIndex, byte delay) {
        attack  = value;
        defense = x;
        speed   = y;
        element = imageIndex;
        status  = 0;
        rank    = delay;
    }
}
