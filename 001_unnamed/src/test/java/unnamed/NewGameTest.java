/*
 * Plays a new game's opening by keys alone. The test fires the title menu until a player exists,
 * reads the intro text and picks a choice's second option. It watches scripted actors 6 and 1
 * move, then walks the town. It talks to the elder, actor 2, by walking into him, and leaves town
 * southward until scene 2 is loaded. read, walk and step follow the game's timing: a press is
 * dropped if released before the next frame, and a held key keeps the hero walking.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class NewGameTest extends GameTestBase {

    private GameCanvas2 game;

    /**
     * Reads game.player on every call rather than keeping a reference.
     */
    private Character hero() {
        return game.player;
    }

    /** Waits for the whole text in the box, then fires until it closes: the game drops a press released before its next frame. */
    private void read(final String text) {
        final UnitState box = game.world.textBox;
        // The text must be in the box and pageEnd must reach the message length, that is, its last
        // part is on screen.
        waitUntil("the text " + text, 20000, () -> box.showing && box.message.indexOf(text) >= 0
                && box.pageEnd >= box.message.length());
        // Also ends when the box shows a different message, so a text that follows at once in the
        // same box counts as closed.
        pressUntil(ButtonName.SELECT, "the text " + text + " to close", () -> !box.showing || box.message.indexOf(text) < 0);
    }

    /** Holds the key until the player stands still on (x, y). */
    private void walk(ButtonName key, final int x, final int y) {
        // The key stays down past arrival for another 400 ms. The assertions after release only
        // hold if the hero cannot go past x,y in that direction.
        press(key);
        waitUntil("the player on " + x + "," + y, 10000, () -> hero().gridX == x && hero().gridY == y && !hero().moving);
        sleep(400);
        release(key);
        sleep(200);
        assertEquals(x, hero().gridX);
        assertEquals(y, hero().gridY);
    }

    /** One step: releases the key as soon as the step has begun. */
    private void step(ButtonName key, final int x, final int y) {
        press(key);
        // Releases as soon as the grid position changes, before the move animation ends, so
        // exactly one step is taken.
        waitUntil("a step to " + x + "," + y, 5000, () -> hero().gridX == x && hero().gridY == y);
        release(key);
        waitUntil("the step to end", 5000, () -> !hero().moving);
        sleep(200);
        assertEquals(x, hero().gridX);
    }

    @Test
    public void newGameTalkWalkAndChangeMap() throws Exception {
        startGame();
        game = titleMenu();
        // Each try costs about 800 ms (300 in tap plus 500), for up to 30 tries until a player
        // exists.
        for (int i = 0; i < 30 && game.player == null; i++) {
            tap(ButtonName.SELECT);
            sleep(500);
        }

        read("江湖风云再起");
        // The opening places the hero in scene 1 at 7,8, the spot newGame waits for.
        assertEquals(1, game.mazeScene.sceneNumber);
        assertEquals(7, hero().gridX);
        assertEquals(8, hero().gridY);
        final UnitState box = game.world.textBox;
        waitUntil("the choice", 10000, () -> box.showing && box.options != null);
        assertNull("the messenger is gone again", MazeScene.findActorById(7));
        // RIGHT moves the selection to index 1. The script later reports that choice as lastResult
        // 1.
        pressUntil(ButtonName.RIGHT, "the second option", () -> box.selectedIndex == 1);
        pressUntil(ButtonName.SELECT, "the choice to close", () -> !box.showing || box.options == null);
        read("还是先在村里四处看看吧");
        assertEquals(1, game.world.lastResult);

        // finished is set once actor 6 has run out of queued moves.
        waitUntil("the patrol to walk its queue", 10000, () -> MazeScene.findActorById(6).finished);
        final Character villager = MazeScene.findActorById(1);
        waitUntil("the villager to wander", 15000, () -> villager.gridX != 4 || villager.gridY != 7);

        walk(ButtonName.RIGHT, 13, 8);
        // Character.tiles is row-major by mapWidth. The tile just east of the stop at 13,8 is
        // index 8*mapWidth + 14.
        assertEquals(7, Character.tiles[8 * hero().mapWidth + 14]);
        walk(ButtonName.UP, 13, 4);

        Character elder = MazeScene.findActorById(2);
        assertEquals(2, elder.facing);
        // Holding LEFT walks the hero from x 13 to x 8 beside the elder, and the talk starts on
        // the bump. The key is released only once the elder's text shows.
        press(ButtonName.LEFT);
        waitUntil("the elder's words", 10000, () -> box.showing && box.message.indexOf("山贼作乱") >= 0);
        release(ButtonName.LEFT);
        sleep(200);
        assertEquals(8, hero().gridX);
        // The elder has turned from facing 2 to facing 1.
        assertEquals("the elder turns to the player", 1, elder.facing);
        read("山贼作乱");
        read("金创药");
        read("路上小心山贼");

        walk(ButtonName.DOWN, 8, 18);
        step(ButtonName.LEFT, 7, 18);
        // From 7,18, holding DOWN leaves the town. The field (scene 2) puts the hero at its gate,
        // 9,3.
        press(ButtonName.DOWN);
        waitUntil("the field", 15000, () -> game.mazeScene.sceneNumber == 2);
        release(ButtonName.DOWN);
        waitUntil("the player at the field's gate", 10000, () -> hero().gridX == 9 && hero().gridY == 3);
    }
}
