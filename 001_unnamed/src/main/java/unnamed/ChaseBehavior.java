package unnamed;

/**
 * Boss mover: chases and attacks the player like EnemyAI, as its own instance.
 */
public final class ChaseBehavior extends EnemyAI {

    public ChaseBehavior(StorySceneX game) {
        super(game);
    }
}
