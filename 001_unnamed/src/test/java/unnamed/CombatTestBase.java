package unnamed;

import java.util.Arrays;
import java.util.Vector;

import org.microemu.device.impl.ButtonName;

/** Maps entered through script rows; fights and walks done with keys. */
public abstract class CombatTestBase extends GameTestBase {
    /**
     * ARROWS and STEP share indices: 0 up, 1 right, 2 down, 3 left.
     */
    static final ButtonName[] ARROWS = {ButtonName.UP, ButtonName.RIGHT, ButtonName.DOWN, ButtonName.LEFT};
    static final int[][] STEP = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
    static GameCanvas2 game;
    /** A tile that paths keep off, such as a maze exit that would end the floor; -1 for none. */
    static int avoid = -1;

    /** The field (scene 2): wolves 20 at (5,10) and 21 at (14,11), boar 22, boss 30 at (15,22); waits for its new actors. */
    static void enterField(int x, int y, int dir) throws Exception {
        // The boss is taken before entering, so the wait can tell the new field's actor from one
        // left from an earlier visit.
        Character boss = MazeScene.findActorById(30);
        run("scene 0 2 " + x + " " + y + " " + dir);
        waitUntil("the field", 10000, () -> idle() && MazeScene.findActorById(30) != null && MazeScene.findActorById(30) != boss
                && game.player.gridX == x && game.player.gridY == y);
    }

    static boolean shown(String text) throws Exception {
        Vector texts = (Vector) field(game.mazeScene, "floatingTexts");
        for (int i = 0; i < texts.size(); i++) {
            if (((TextEntry) texts.elementAt(i)).text.equals(text)) {
                return true;
            }
        }
        return false;
    }

    static short hp(Character c) {
        // HP is stat 6, column 2.
        return c.getStat(6, 2);
    }

    static void fightUntilGone(int group) {
        // Taps fire at most 60 times, stopping early once the group is gone or the player is down.
        for (int i = 0; i < 60 && MazeScene.findActorById(group) != null && hp(game.player) > 0; i++) {
            tap(ButtonName.KEY_NUM5);
        }
    }

    /** One step along a shortest path over free tiles; with none, strikes a neighbour in the way. */
    static void stepTowards(int gx, int gy) {
        Character p = game.player;
        int w = p.mapWidth;
        int[] from = new int[w * p.mapHeight];
        Arrays.fill(from, -1);
        int[] open = new int[from.length];
        // Breadth-first search from the player's tile, so the first time the goal is reached uses
        // a shortest path.
        int head = 0, tail = 0, start = p.gridY * w + p.gridX;
        from[start] = start;
        for (open[tail++] = start; head < tail; ) {
            int c = open[head++];
            if (c == gy * w + gx) {
                // from[n] holds the previous cell << 2 | the direction taken. The loop walks back
                // until the parent is the start, and that cell's low bits give the first step.
                while (from[c] >> 2 != start) {
                    c = from[c] >> 2;
                }
                tap(ARROWS[from[c] & 3]);
                return;
            }
            for (int d = 0; d < 4; d++) {
                int x = c % w + STEP[d][0], y = c / w + STEP[d][1], n = y * w + x;
                // Only tiles 0..6 count as free here, and the avoid tile is never entered.
                if (x >= 0 && y >= 0 && x < w && y < p.mapHeight && from[n] < 0 && n != avoid && Character.tiles[n] >= 0 && Character.tiles[n] < 7) {
                    from[n] = c << 2 | d;
                    open[tail++] = n;
                }
            }
        }
        // With no path, every direction that has an adjacent enemy is tapped, then fire.
        for (int d = 0; d < 4; d++) {
            if (p.adjacentEnemyIds[d] != 0) {
                tap(ARROWS[d]);
            }
        }
        tap(ButtonName.KEY_NUM5);
    }
}
