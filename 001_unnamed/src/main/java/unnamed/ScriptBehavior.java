/*
 * Drives a scripted actor from its moveQueue each time it goes idle. A row whose first field
 * resolves as a value is a move: a heading and an optional step count. Other rows are collected
 * per actor in pending and sent to the game as one command batch only once the queue runs out. At
 * that point the actor is marked finished, its heading is set back to its facing, and it returns
 * to animation row 0.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ScriptBehavior extends Mover {
    private Hashtable pending = new Hashtable();

    public ScriptBehavior(StorySceneX game) {
        super(game);
    }

    public final void onIdle(Character actor) {
        if (actor.finished) {
            return;
        }
        // A null moveQueue is handled like an empty one.
        String[] row = actor.moveQueue != null ? (String[]) actor.moveQueue.pop() : null;
        Vector rows = (Vector) pending.get(actor);
        // Non-move rows found before the next move stay buffered across calls until the queue
        // empties.
        while (row != null && !isMove(row)) {
            if (rows == null) {
                pending.put(actor, rows = new Vector());
            }
            rows.addElement(row);
            row = (String[]) actor.moveQueue.pop();
        }
        if (row == null) {
            if (rows != null) {
                Object[] cmds = new Object[rows.size()];
                rows.copyInto(cmds);
                pending.remove(actor);
                game.queueCommands(cmds, true);
            }
            actor.finished = true;
            actor.heading = actor.facing;
            actor.setAnimationRow((byte) 0);
            return;
        }
        actor.heading = (byte) GameUtils.resolveValue(row[0]);
        actor.moving = true;
        // Without a second field the move is a single step.
        actor.stepsLeft = (byte) (row.length > 1 ? GameUtils.resolveValue(row[1]) : 1);
        // A heading outside 0 to 3 becomes 4, keeps row 0 and leaves the facing unchanged.
        if (actor.heading < 0 || actor.heading > 3) {
            actor.heading = 4;
            actor.setAnimationRow((byte) 0);
            return;
        }
        actor.setFacing(actor.heading);
        actor.setAnimationRow((byte) 4);
    }

    /**
     * A row counts as a move exactly when resolveValue on its first field throws no exception.
     */
    private static boolean isMove(String[] row) {
        try {
            GameUtils.resolveValue(row[0]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
