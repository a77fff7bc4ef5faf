/*
 * Runs one frame of the canvas on each timer tick. It cancels itself once the canvas is no longer
 * running and skips ticks while the canvas is hidden. Otherwise it runs the frame logic with the
 * busy flag set, loads any pending index, turns suspend state 4 back to 0, repaints synchronously
 * unless a paint is already under way, and then calls nextFrame.
 */
package unnamed;

import java.util.TimerTask;

final class GameTimerTask extends TimerTask {
    private final GameCanvas2 canvas;

    GameTimerTask(GameCanvas2 canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        if (!GameCanvas2.isRunning(this.canvas)) {
            // Cancelling stops every later run of this task, so a stopped canvas needs a new task
            // to run again.
            this.cancel();
            return;
        }
        if (!GameCanvas2.isVisible(this.canvas)) {
            return;
        }
        // The busy flag is set only while runFrame executes.
        GameCanvas2.setBusy(this.canvas, true);
        GameCanvas2.runFrame(this.canvas);
        GameCanvas2.setBusy(this.canvas, false);
        byte pending = GameCanvas2.getPendingIndex(this.canvas);
        if (pending != -1) {
            GameCanvas2.clearPendingIndex(this.canvas);
            GameCanvas2.loadPending(this.canvas, pending);
        }
        if (GameCanvas2.getSuspendState(this.canvas) == 4) {
            GameCanvas2.setSuspendState(this.canvas, (byte) 0);
        }
        if (!GameCanvas2.isPainting(this.canvas)) {
            // serviceRepaints blocks until the repaint is done, so the paint finishes before
            // nextFrame.
            this.canvas.repaint();
            this.canvas.serviceRepaints();
        }
        GameCanvas2.nextFrame(this.canvas);
    }
}
