package unnamed;

public final class Stats {
    public int attack;
    public int defense;
    public int speed;

    public byte element;
    public byte status;
    public byte rank;
    public byte flags;

    public Stats(int a, int b, int c, byte d, byte e) {
        attack  = a;
        defense = b;
        speed   = c;
        element = d;
        status  = 0;
        rank    = e;
    }
}
