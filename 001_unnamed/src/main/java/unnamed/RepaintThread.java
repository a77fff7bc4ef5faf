/*
 * Polls the canvas every 40 ms until it stops running, and repaints and flushes the paint only
 * when the canvas is visible, has a redraw pending or is switching, and is not already painting.
 */
package unnamed;

final class RepaintThread extends Thread {
    private final GameCanvas2 canvas;

    RepaintThread(GameCanvas2 canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        while (GameCanvas2.isRunning(this.canvas)) {
            if (GameCanvas2.isVisible(this.canvas)
                    && (GameCanvas2.isRedrawPending(this.canvas) || GameCanvas2.isSwitching(this.canvas))
                    && !GameCanvas2.isPainting(this.canvas)) {
                this.canvas.repaint();
                this.canvas.serviceRepaints();
            }
            // An interrupt only cuts the sleep short, and the loop carries on.
            try {
                Thread.sleep(40L);
            } catch (InterruptedException e) {
            }
        }
    }
}
