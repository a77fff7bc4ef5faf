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
        String[] row = actor.screen != null ? (String[]) actor.screen.pop() : null;
        Vector rows = (Vector) pending.get(actor);
        while (row != null && !isMove(row)) {
            if (rows == null) {
                pending.put(actor, rows = new Vector());
            }
            rows.addElement(row);
            row = (String[]) actor.screen.pop();
        }
        if (row == null) {
            if (rows != null) {
                Object[] cmds = new Object[rows.size()];
                rows.copyInto(cmds);
                pending.remove(actor);
                game.queueCommands(cmds, true);
            }
            actor.finished = true;
            actor.category = actor.facing;
            actor.setIntensity((byte) 0);
            return;
        }
        actor.category = (byte) GameUtils.resolveValue(row[0]);
        actor.waiting = true;
        actor.moveCounter = (byte) (row.length > 1 ? GameUtils.resolveValue(row[1]) : 1);
        if (actor.category < 0 || actor.category > 3) {
            actor.category = 4;
            actor.setIntensity((byte) 0);
            return;
        }
        actor.setFacing(actor.category);
        actor.setIntensity((byte) 4);
    }

    private static boolean isMove(String[] row) {
        try {
            GameUtils.resolveValue(row[0]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
