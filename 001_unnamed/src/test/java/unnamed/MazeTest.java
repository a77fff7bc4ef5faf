/*
 * Enters the maze with a "scene 1 0 0" command and checks floor 0's 20x20 layout: the exit tile,
 * three closed chests, the minimap toggle and the visited block. It then opens the first chest by
 * standing beside it on each side in turn and acting. After that it walks to each floor's goal
 * until the field holding actor 30 is loaded. floorNo reads the maze scene's private floor byte.
 * walkTo runs a "recover" command before every single step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class MazeTest extends CombatTestBase {

    /**
     * The floor is a private Byte, so it is read by reflection and widened to int.
     */
    static int floorNo() throws Exception {
        return ((Byte) field(game.mazeScene, "floor")).intValue();
    }

    /**
     * Stops on arrival, when the floor number changes, or after 400 steps. It never asserts
     * arrival, so callers check the result themselves.
     */
    static void walkTo(int x, int y, int floor) throws Exception {
        for (int i = 0; i < 400 && floorNo() == floor && !(game.player.gridX == x && game.player.gridY == y); i++) {
            run("recover");
            stepTowards(x, y);
        }
    }

    @Test
    public void mazeFloorsAreBuiltOpenedCrossedAndLeft() throws Exception {
        startGame();
        game = newGame();
        Character hero = game.player;
        MazeRenderer map = game.mazeScene.map;
        run("scene 1 0 0");
        waitUntil("floor 0", 10000, () -> idle() && map.widthInTiles == 20 && MazeScene.actors.size() == 4);
        short[] exit = (short[]) field(game.mazeScene, "goalPos");
        assertEquals(20, map.heightInTiles);
        // Cells are row-major. An exit at 3,5 on a 20-wide floor is index 5*20+3 = 103, and its
        // ground value must be 1.
        assertEquals(1, map.groundTiles[exit[1] * 20 + exit[0]]);
        int chests = 0;
        // A closed chest is a cell with ground 2 and terrain 7. After opening, its ground reads 3.
        for (int i = 0; i < map.groundTiles.length; i++) {
            chests += map.groundTiles[i] == 2 && map.terrainTiles[i] == 7 ? 1 : 0;
        }
        assertEquals(3, chests);

        tap(ButtonName.KEY_NUM0);
        assertFalse("key 0 hides the minimap", MazeScene.miniMapShown);
        tap(ButtonName.KEY_NUM0);
        assertTrue(MazeScene.miniMapShown);
        byte[] seen = (byte[]) field(map, "visitedCells");
        // Visited marks are kept per 10x10 block, two blocks to a row. A hero at 7,13 marks index
        // 7/10 + 13/10*2 = 2.
        assertEquals(1, seen[hero.gridX / 10 + hero.gridY / 10 * 2]);

        int cx = MazeScene.chestTiles[0], cy = MazeScene.chestTiles[1];
        int gold = hero.gold, items = hero.getItemCount();
        avoid = exit[1] * 20 + exit[0];
        // For each direction d, the hero stands one STEP back from the chest, on terrain 0 inside
        // the floor, then taps ARROWS[d] and key 5. The exit cell is never used as a standing
        // spot, because stepping on it changes the floor. The loop ends as soon as the chest's
        // ground is no longer 2.
        for (int d = 0; d < 4 && map.groundTiles[cy * 20 + cx] == 2; d++) {
            int x = cx - STEP[d][0], y = cy - STEP[d][1];
            if (x >= 0 && y >= 0 && x < 20 && y < 20 && map.terrainTiles[y * 20 + x] == 0 && y * 20 + x != avoid) {
                walkTo(x, y, 0);
                tap(ARROWS[d]);
                tap(ButtonName.KEY_NUM5);
            }
        }
        avoid = -1;
        assertEquals("the chest is open", 3, map.groundTiles[cy * 20 + cx]);
        // An opened chest gives gold, gives an item, or shows the empty-chest text.
        assertTrue(hero.gold > gold || hero.getItemCount() > items || shown("宝箱是空的"));

        walkTo(exit[0], exit[1], 0);
        waitUntil("floor 1", 5000, () -> floorNo() == 1 && map.widthInTiles == 30 && MazeScene.actors.size() == 5);
        assertEquals(1, map.groundTiles[exit[1] * 30 + exit[0]]);
        walkTo(exit[0], exit[1], 1);
        // Leaving floor 1 loads the field (sceneType 0, with actor 30) and places the hero at
        // 2,22.
        waitUntil("the field", 10000, () -> idle() && MazeScene.sceneType == 0 && MazeScene.findActorById(30) != null);
        assertEquals(2, hero.gridX);
        assertEquals(22, hero.gridY);
    }
}
