/*
 * Makes an idle actor alternate between a pause (heading 4, which Mover spends one step per tick)
 * and a walk in a random direction, trimmed to stay within wanderRange of its home tile.
 */
package unnamed;

public final class WanderAi extends Mover {

    public WanderAi(StorySceneX game) {
        super(game);
    }

    public final void onIdle(Character actor) {
        actor.heading = (byte) (actor.heading == 4 ? GameUtils.randomBelow(4) : 4);
        actor.moving = true;
        actor.stepsLeft = (byte) (GameUtils.randomBelow(4) + 1);
        if (actor.heading == 4) {
            actor.stepsLeft <<= 1;
            actor.setAnimationRow((byte) 0);
            return;
        }
        actor.setFacing(actor.heading);
        int headroom;
        if (actor.heading == 1 || actor.heading == 3) {
            int sign = actor.heading == 1 ? 1 : -1;
            headroom = actor.wanderRange - Math.abs(actor.gridX + (sign * actor.stepsLeft) - actor.homeTileX);
        } else {
            int sign = actor.heading == 0 ? -1 : 1;
            headroom = actor.wanderRange - Math.abs(actor.gridY + (sign * actor.stepsLeft) - actor.homeTileY);
        }
        // Example: wanderRange 3, gridX 5, homeTileX 4, heading 1 and 4 steps give headroom 3 - 5
        // = -2, leaving 2 steps.
        if (headroom < 0) {
            actor.stepsLeft += headroom;
        }
        actor.setAnimationRow((byte) 4);
    }
}
