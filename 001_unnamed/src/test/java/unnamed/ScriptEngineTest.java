/*
 * Starts at the title menu and queues a setup script that loads the town and leaves a delay
 * pending. It then queues rows that test if/end nesting, var assignments and the result set by
 * exist, and checks world.switches. Last, it loads and shows an image, polling its sprite
 * parameters until the scroll is done. rows splits a table with ';' between rows and ' ' between
 * cells. scroll returns the params of the first sprite in world.effects.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ScriptEngineTest extends GameTestBase {

    private static Object[] rows(String table) {
        return GameUtils.splitTable(table, ';', ' ');
    }

    private static int[] scroll(StorySceneX world) throws Exception {
        return ((ActorState) ((java.util.Vector) field(world.effects, "sprites")).elementAt(0)).params;
    }

    @Test
    public void ifEndResultAndAScrolledImage() throws Exception {
        startGame();
        final GameCanvas2 game = titleMenu();
        final StorySceneX world = game.world;
        // The wait only passes once pauseTicks is above 0, so the test rows are queued while the
        // delay is still running.
        world.queueCommands(rows("initplayer;stage 3 0;scene 0 1 7 8 2;delay 60;"), false);
        waitUntil("the town and a paused script", 20000, () -> game.mazeScene.sceneNumber == 1
                && queued() == 0 && ((Integer) field(world, "pauseTicks")).intValue() > 0);

        // mem[1] = 5, so the first if sets mem[2] to 1. The second if is false and skips its
        // nested if/end, its var rows and its say. exist 2 gives result 1, so mem[5] = 1. exist 99
        // gives result 0, adding 2 for 3, and the result=1 block is skipped.
        world.queueCommands(rows("var mem[1]=5;"
                + "if mem[1]>=5;var mem[2]=1;end;"
                + "if mem[1]!=5;if true;var mem[3]=1;end;var mem[3]=2;say -1 skipped;end;"
                + "var mem[4]=1;"
                + "exist 2;if result=1;var mem[5]=1;end;"
                + "exist 99;if result=0;var mem[5]+=2;end;if result=1;var mem[5]+=4;end;"), false);

        // An open box here would mean the skipped say ran, which the check after it catches.
        waitUntil("the queue to run or a box to open", 10000, () -> queued() == 0 || world.textBox.showing);
        int[] mem = world.switches;
        assertEquals("a true if runs its rows", 1, mem[2]);
        assertEquals("a false if skips past the nested end to its own", 0, mem[3]);
        assertFalse("the skipped say opens no box", world.textBox.showing);
        assertEquals("rows after the skipped block run", 1, mem[4]);
        assertEquals("result from exist: 1 for an actor, then 0", 3, mem[5]);

        world.queueCommands(rows("loadimg 1;showimg 1 -1 -1 1 0 160 20 1 8;"), false);
        waitUntil("the image scrolled down", 10000, () -> scroll(world)[2] == 255);
        // The image is 40 rows tall and 20 rows are shown, so the scroll ends at offset 40 - 20 =
        // 20.
        assertEquals("the 160x40 image ends on its last 20 rows", 40 - 20, scroll(world)[5]);
    }
}
