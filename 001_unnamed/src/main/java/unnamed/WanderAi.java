package unnamed;

public final class WanderAi extends Mover {

    public WanderAi(StorySceneX game) {
        super(game);
    }

    public final void onIdle(Character actor) {
        actor.category = (byte) (actor.category == 4 ? GameUtils.randomBelow(4) : 4);
        actor.waiting = true;
        actor.moveCounter = (byte) (GameUtils.randomBelow(4) + 1);
        if (actor.category == 4) {
            actor.moveCounter <<= 1;
            actor.setIntensity((byte) 0);
            return;
        }
        actor.setFacing(actor.category);
        int headroom;
        if (actor.category == 1 || actor.category == 3) {
            int sign = actor.category == 1 ? 1 : -1;
            headroom = actor.wanderRange - Math.abs(actor.jumpHeight + (sign * actor.moveCounter) - actor.tileX);
        } else {
            int sign = actor.category == 0 ? -1 : 1;
            headroom = actor.wanderRange - Math.abs(actor.chargeTime + (sign * actor.moveCounter) - actor.tileY);
        }
        if (headroom < 0) {
            actor.moveCounter += headroom;
        }
        actor.setIntensity((byte) 4);
    }
}
