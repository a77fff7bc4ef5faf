/*
 * Loads the current screen on its own thread, ignoring any exception, then clears the loading
 * screen, the redraw flag and the switching state, and requests garbage collection.
 */
package unnamed;

final class StartupThread extends Thread {
    private final GameCanvas2 canvas;

    StartupThread(GameCanvas2 canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            GameCanvas2.getCurrentScreen(this.canvas).load();
        } catch (Exception e) {
        }
        GameCanvas2.setLoadingScreen(this.canvas, null);
        GameCanvas2.clearRedrawPending(this.canvas);
        GameCanvas2.resetSwitching(this.canvas);
        System.gc();
    }
}
