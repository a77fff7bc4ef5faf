/*
 * Holds a moving slot's x, y, speed and frame; y starts at -5.
 */
package unnamed;

final class Slot {
    int x;
    int y;
    int speed;
    int frame;

    public Slot(int x, int speed, int frame) {
        this.x = x;
        y = -5;
        this.speed = speed;
        this.frame = frame;
    }
}
