package unnamed;

public final class Placement {
    public Combat owner;
    public int slot;
    public int posX;
    public int posY;

    public Placement(int slot, int posX, int posY, Combat owner) {
        this.slot = slot;
        this.posX = posX;
        this.posY = posY;
        this.owner = owner;
        this.owner.prepare();
    }
}
