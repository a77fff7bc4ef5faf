package unnamed;

/**
 * Holds a state history and the image of an actor.
 */
final class ActorState {
    public int[] history;
    public int count;
    public int last;
    public int current;
    public BaseImage image;

    public ActorState (EffectManager effectManager) {
        this.history = new int[10];
        
        /*** Reset ***/
        for (int i = 0; i < this.history.length; i ++)
            this.history[i] = 0;

        this.count = 0;
        this.last = -1;
        this.current = 0;
        this.image = null;
    }
}
