/*
 * Plays three battles in one new game. In the first, the hero at field spot 5,8 fights actor 20,
 * and the test checks the gold, stat 13 and the one bag item it yields. In the second, the bag is
 * already at GameUtils.timeLimit items, so the drop cannot be added. In the third, against actor
 * 30, the test reads the HP bar colour from a screenshot before the hero's HP falls to 0 and a
 * revive text appears. Gold and item count are sampled before the first fight, so its checks
 * compare differences.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class FightTest extends CombatTestBase {

    @Test
    public void aFightIsWonAndTheBossFightIsLost() throws Exception {
        startGame();
        game = newGame();
        Character hero = game.player;
        enterField(5, 8, 0);
        run("dropgoods 100");
        int gold = hero.gold, items = hero.getItemCount();
        // Key 5 is tapped until the hero's HP drops below its starting 150, or 30 taps pass.
        for (int i = 0; i < 30 && hp(hero) == 150; i++) {
            tap(ButtonName.KEY_NUM5);
        }
        Character wolf = MazeScene.findActorById(20);
        assertTrue("the wolf came close and struck", wolf.gridX == 5 && wolf.gridY == 9 && hp(hero) < 150);
        tap(ButtonName.DOWN);
        fightUntilGone(20);
        assertNull("the wolf has left", MazeScene.findActorById(20));
        assertEquals(gold + 15, hero.gold);
        assertEquals(25, hero.getStat(13, 0));
        assertTrue(shown("15金币") && shown("25经验"));
        // The old count is the index of the first new slot, so getItem(items) is the drop just
        // added.
        assertEquals("its drop is in the bag", items + 1, hero.getItemCount());
        assertTrue(shown(hero.getItem(items).name));

        enterField(5, 8, 2);
        run("dropgoods 100");
        // Adds item 104 in the number that lifts the count to GameUtils.timeLimit. For example, 12
        // held with a limit of 20 gives "item 104 8".
        run("item 104 " + (GameUtils.timeLimit - hero.getItemCount()));
        fightUntilGone(20);
        // The count stays at the limit, so the drop was refused.
        assertEquals(GameUtils.timeLimit, hero.getItemCount());
        assertTrue(shown("背包已满"));

        enterField(14, 22, 1);
        Character boss = MazeScene.findActorById(30);
        for (int i = 0; i < 10 && hp(boss) == 300; i++) {
            tap(ButtonName.KEY_NUM5);
        }
        assertTrue("the boss is hit", hp(boss) < 300);
        waitUntil("the boss's commands", 2000, () -> "山贼头目：找死！".equals(game.world.textBox.message));
        screenshot("target/boss.png");
        // Pixel 229,200 of the 240x320 screen, with the alpha byte masked off, must match the bar
        // colour.
        assertEquals("its HP bar", 0xE02020, ImageIO.read(new File("target/boss.png")).getRGB(229, 200) & 0xFFFFFF);
        fightUntilGone(30);
        assertEquals(0, hp(hero));
        waitUntil("the revive offer", 5000, () -> game.textRenderer.text.startsWith("你已阵亡"));
    }
}
