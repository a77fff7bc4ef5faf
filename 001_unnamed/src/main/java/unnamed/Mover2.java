package unnamed;

public final class Mover2 {
    Actor target;
    short posX;
    short posY;
    public short velocityX;
    public short velocityY;

    public Mover2(short x, short y, Actor u) {
        target = u;
        posX = x;
        posY = y;
        velocityX = 0;
        velocityY = 0;
    }
}
