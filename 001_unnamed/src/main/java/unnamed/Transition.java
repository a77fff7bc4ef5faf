/*
 * Sets up screen transitions in eight modes for the host canvas. startTransition ignores calls
 * while running is set. Otherwise it raises the world's scene and dialog depth counters, resets
 * counter, and stores per-mode start values in argX, argY, scroll, values and the fade fields.
 */
package unnamed;

public final class Transition {
    public GameCanvas2 host;
    public boolean running;
    public int[] values = new int[15];
    public int mode;
    public int counter;
    /**
     * Both stay -1 until mode 4 saves the sound that was playing before play(2, 1) replaces it.
     */
    public int savedTrack = -1;
    public int savedLoopCount = -1;

    public int[] durations = new int[]{10, 10, 14, 14, 60, 1, 1, 0};

    public int argX;
    public int argY;

    public int scroll;

    public int step;


    public int direction;

    public Transition(GameCanvas2 host) {
        this.host = host;
        counter = 0;
        scroll = 0;
        this.mode = -1;
    }

    public final void startTransition(int mode, int x, int y) {
        if (running) {
            return;
        }
        running = true;
        host.world.sceneDepth++;
        host.world.dialogDepth++;
        counter = 0;
        this.mode = mode;
        switch (mode) {
            case 0: {
                argX = x;
                argY = y;
                // Mode 0 starts scroll at 320, the screen width plus 80; mode 1 starts it at 0.
                scroll = 240 + 80;
                break;
            }
            case 1: {
                argX = x;
                argY = y;
                scroll = 0;
                break;
            }
            case 2: {
                argX = 0;
                argY = 0;
                break;
            }
            case 3: {
                argX = 0;
                argY = 320;
                break;
            }
            case 4: {
                savedTrack = host.sound.currentId;
                savedLoopCount = host.sound.loopCount;
                host.sound.play(2, 1);
                break;
            }
            case 5: {
                argX = x;
                // With 16-pixel tiles: 320 / 16 / 2 - 1 = 9, halved to 4, giving argY = 64. With
                // 80-pixel tiles the value 1 is raised to 2, halved to 1, giving 80.
                argY = 320 / GameUtils.mapTileSize / 2 - 1;
                if (argY <= 1) {
                    argY = 2;
                }
                argY = argY / 2;
                argY *= GameUtils.mapTileSize;
                // argX 1 starts scroll at 0. Any other value starts scroll at argY and turns off
                // the maze scene's letterbox.
                if (argX == 1) {
                    scroll = 0;
                    break;
                }
                scroll = argY;
                host.mazeScene.letterbox = false;
                break;
            }
            case 6: {
                argX = x;
                argY = 0;
                scroll = 0;
                // argX 1 zeroes all 15 values; any other value starts each one at 16.
                if (argX == 1) {
                    for (int i = 0; i < values.length; i++) {
                        values[i] = 0;
                    }
                    break;
                }
                for (int i = 0; i < values.length; i++) {
                    values[i] = 16;
                }
                break;
            }
            case 7: {
                // If a fade is active and already at alpha x, nothing else is set, though running
                // and the depth counters have already been raised.
                if (host.mazeScene.fadeActive && GameUtils.fadeAlpha == x) {
                    break;
                }
                scroll = y;
                step = 0;
                // Fading down runs from lastFadeAlpha to x and leaves lastFadeAlpha unchanged.
                // Fading up or staying level runs from the current fadeAlpha to x and records x as
                // lastFadeAlpha.
                if (x < GameUtils.lastFadeAlpha) {
                    argX = GameUtils.lastFadeAlpha;
                    argY = x;
                    direction = 0;
                } else {
                    argX = GameUtils.fadeAlpha;
                    argY = x;
                    direction = 1;
                    GameUtils.lastFadeAlpha = x;
                }
                host.mazeScene.fadeActive = false;
                break;
            }
        }
    }
}
