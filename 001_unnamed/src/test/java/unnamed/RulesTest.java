/*
 * Tests game classes directly, with no key input, in one MIDlet started at the title menu before
 * all the tests run. It covers the order StorySceneX gives queued script rows,
 * GameUtils.splitTable on a quoted cell, and ScriptBehavior walking a move queue while passing its
 * say rows to the scene. It also covers TextParser conditions and assignments on world.switches
 * and event status, and the frames Actor draws per animation row. order empties a scene's queue
 * into a list of each row's third cell. render draws into a 60x60 image so that frames can be
 * compared pixel by pixel.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of the classes written for the game: script queue, conditions, frame layout, buffs. */
public class RulesTest extends GameTestBase {
    /**
     * Shared by every test in the class; set once by start.
     */
    static GameCanvas2 game;

    @BeforeClass
    public static void start() {
        startGame();
        game = titleMenu();
    }

    static String[] row(String s) {
        return s.split(" ");
    }

    /**
     * Pops until null, which empties the queue. The third cell of "say -1 a" is "a", so the result
     * lists the say texts in run order.
     */
    static String order(StorySceneX s) throws Exception {
        ObjectStack q = (ObjectStack) field(s, "scriptStack");
        String r = "";
        for (Object o; (o = q.pop()) != null; ) {
            r += ((String[]) o)[2] + " ";
        }
        return r.trim();
    }

    static Character npc(ObjectStack moves) {
        return new Character(7, null, 0, 0, (byte) 0, (byte) 0, (byte) 0, (short) 10, null, null, moves, (byte) 0, null);
    }

    @Test
    public void scriptQueueIsFifoPastItsCapacityAndTakesRowsInFront() throws Exception {
        StorySceneX s = new StorySceneX();
        for (int i = 0; i < 12; i++) {
            s.queueCommands(row("say -1 " + i), false);
        }
        // Twelve rows are appended at the back, then two rows are put in front. The front pair
        // come out first in their own order, followed by 0 to 11.
        s.queueCommands(new Object[] {row("say -1 a"), row("say -1 b")}, true);
        assertEquals("a b 0 1 2 3 4 5 6 7 8 9 10 11", order(s));
    }

    @Test
    public void aRowMayBeginWithAQuotedCell() {
        assertArrayEquals(new String[] {"a b", "c"}, (String[]) GameUtils.splitTable("\"a b\" c;", ';', ' ')[0]);
    }

    @Test
    public void serialQueueMovesAndHandsItsCommandsOnInOrder() throws Exception {
        StorySceneX s = new StorySceneX();
        s.queueCommands(row("say -1 main"), false);
        // The move queue mixes say rows with numeric rows. The first onIdle hands "a" and "b" on
        // and takes "1 3": heading 1, three steps. The second hands "c" on and takes "2 1". The
        // third finds the queue empty and sets finished. The hand-offs go ahead of "main" in the
        // scene's queue.
        Character a = npc(new ObjectStack(new Object[] {row("say 7 a"), row("say 7 b"), row("1 3"), row("say 7 c"), row("2 1")}));
        ScriptBehavior m = new ScriptBehavior(s);
        m.onIdle(a);
        assertEquals(1, a.heading);
        assertEquals(3, a.stepsLeft);
        m.onIdle(a);
        assertEquals(2, a.heading);
        assertFalse(a.finished);
        m.onIdle(a);
        assertTrue(a.finished);
        assertEquals("a b c main", order(s));
    }

    @Test
    public void conditionsAssignmentsAndEventStatus() {
        TextParser p = new TextParser(game);
        int[] mem = game.world.switches;
        // With mem[2] = 1, mem[mem[2]] reads mem[1], which is 4.
        mem[1] = 4;
        mem[2] = 1;
        game.world.lastResult = 1;
        String[] yes = {"result=1", "mem[1]!=3", "mem[1]<5", "mem[1]<=4", "mem[1]>3", "mem[1]>=4", "mem[mem[2]]=4", "true"};
        String[] no = {"result=0", "mem[1]!=4", "mem[1]<4", "mem[1]<=3", "mem[1]>4", "mem[1]>=5", "mem[mem[2]]=1", "false"};
        for (int i = 0; i < yes.length; i++) {
            assertTrue(yes[i], p.evaluate(yes[i]));
            assertFalse(no[i], p.evaluate(no[i]));
        }
        // mem[3] becomes 7, then 7 + mem[1] = 11. mem[mem[2]] is mem[1], so 4 - result 1 = 3.
        p.setFlag("mem[3]=7");
        p.setFlag("mem[3]+=mem[1]");
        p.setFlag("mem[mem[2]]-=result");
        assertEquals(11, mem[3]);
        assertEquals(3, mem[1]);
        // Status 10 reads 1 only after DataCache.fireEvent(10). A status that never fired, such as
        // 77, resolves to 0.
        assertFalse(p.evaluate("status[10]=1"));
        DataCache.fireEvent(10);
        assertTrue(p.evaluate("status[10]=1"));
        assertEquals(0, GameUtils.resolveValue("status[77]"));
    }

    /**
     * Draws the given frame bottom-centred at mapTileSize/2, mapTileSize. With no frame, a
     * negative anim uses actor.draw and any other value uses drawEffectFrame for that row. The
     * result is the 60*60 = 3600 ARGB pixels.
     */
    static int[] render(Actor actor, Image frame, int anim) {
        Image img = Image.createImage(60, 60);
        Graphics g = img.getGraphics();
        if (frame != null) {
            g.drawImage(frame, GameUtils.mapTileSize / 2, GameUtils.mapTileSize, Graphics.BOTTOM | Graphics.HCENTER);
        } else if (anim < 0) {
            actor.draw(g, 0, 0);
        } else {
            actor.drawEffectFrame(g, 0, 0, anim);
        }
        int[] rgb = new int[3600];
        img.getRGB(rgb, 0, 60, 0, 0, 60, 60);
        return rgb;
    }

    @Test
    public void animationsAreFrameCountOver24FramesOrTheWholeStrip() throws Exception {
        Actor hero = new Actor("0", null, true);
        Image[] f = (Image[]) field(hero, "frames");
        // 48 frames over 24 rows gives 2 frames per row, which the loop checks.
        assertEquals(48, f.length);
        for (byte a = 0; a < 24; a++) {
            assertEquals(2, hero.getFrameCount(a));
        }
        assertFalse(java.util.Arrays.equals(render(null, f[44], 0), render(null, f[0], 0)));
        // Row 22 starts at frame 22*2 = 44, so its drawing matches frames 44 and 45 of the strip.
        assertArrayEquals(render(null, f[44], 0), render(hero, null, 22));
        assertArrayEquals(render(null, f[45], 0), render(hero, null, 22));
        assertTrue(hero.drawEffectFrame(null, 0, 0, 22));
        hero.setAnimationRow((byte) 20);
        hero.setDirection((byte) 3);
        for (int t = 0; t < 9; t++) {
            hero.tick();
        }
        // Frame 47 is 23*2 + 1, the second frame of row 23. That is row 20 set with direction 3,
        // after nine ticks.
        assertArrayEquals(render(null, f[47], 0), render(hero, null, -1));

        Actor effect = new Actor("1001", null, true);
        Image[] e = (Image[]) field(effect, "frames");
        // A 5-frame strip is not a multiple of 24, so every row uses the whole strip. Row 23
        // therefore draws frame 0.
        assertEquals(5, e.length);
        assertEquals(5, effect.getFrameCount((byte) 0));
        assertEquals(5, effect.getFrameCount((byte) 23));
        assertArrayEquals(render(null, e[0], 0), render(effect, null, 23));
    }
}
