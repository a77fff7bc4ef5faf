package unnamed;

/**
 * Holds the parameters and the image of an effect that EffectManager shows.
 */
final class ActorState {
    public int[] params;
    public int type;
    public int id;
    public int ticks;
    public BaseImage image;

    /**
     * Starts with ten zeroed params, id -1, zero ticks and no image.
     */
    public ActorState (EffectManager effectManager) {
        this.params = new int[10];
        
        /*** Reset ***/
        for (int i = 0; i < this.params.length; i ++)
            this.params[i] = 0;

        this.type = 0;
        this.id = -1;
        this.ticks = 0;
        this.image = null;
    }
}
