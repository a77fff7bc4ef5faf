/*
 * Holds an actor with a short screen position, plus effect frame and step counters that start at
 * 0.
 */
package unnamed;

public final class Mover2 {
    Actor animation;
    short posX;
    short posY;
    public short effectFrame;
    public short effectStep;

    public Mover2(short x, short y, Actor actor) {
        animation = actor;
        posX = x;
        posY = y;
        effectFrame = 0;
        effectStep = 0;
    }
}
