/*
 * Pairs a Combat skill with a direction and position, calling prepare() on it at construction, so
 * the skill must be non-null.
 */
package unnamed;

public final class Placement {
    public Combat skill;
    public int direction;
    public int posX;
    public int posY;

    public Placement(int direction, int posX, int posY, Combat skill) {
        this.direction = direction;
        this.posX = posX;
        this.posY = posY;
        this.skill = skill;
        this.skill.prepare();
    }
}
