/*
 * Checks skills by driving a running game with key taps and console commands, then reading stats,
 * scene actors and inventory. `cast` taps a hotkey until MP falls and waits for the player to stop
 * casting, holding off regeneration while it works. `weakBoss` sets up actor 30 with a single drop
 * and 1 HP. The first test kills that boss with a blow and with two skills. The second test checks
 * skill costs and targets, a level-up, binding a skill in the menu, and a cast refused for lack of
 * MP.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import Engine.Midlet;

public class SkillTest extends CombatTestBase {

    static short mp() {
        return game.player.getStat(7, 2);
    }

    /** Presses a hotkey until the MP is paid, then waits until the skill's animation releases the player. */
    static void cast(ButtonName key) throws Exception {
        // The round counter is saved here and put back at the end, so that later turns regenerate
        // as usual.
        byte upkeep = game.player.turnsLeftInRound;
        game.player.turnsLeftInRound = Byte.MAX_VALUE; // holds off the turn's HP and MP regeneration, so that only the skill shows
        int mana = mp();
        // Up to ten taps, stopping as soon as MP drops below the starting value, since a tap can
        // go unanswered while the player is busy.
        for (int i = 0; i < 10 && mp() >= mana; i++) {
            tap(key);
        }
        assertTrue("MP paid", mp() < mana);
        waitUntil("the cast to end", 3000, () -> !game.player.casting);
        game.player.turnsLeftInRound = upkeep;
    }

    /** A boss whose drop list holds one item, next to the player and with 1 HP. */
    static Character weakBoss() throws Exception {
        // Up to ten SELECT taps close whatever the previous round left open, stopping once the
        // game is idle.
        for (int i = 0; i < 10 && !idle(); i++) {
            tap(ButtonName.SELECT);
        }
        enterField(14, 22, 1);
        run("dropgoods 100");
        run("recover");
        Character boss = MazeScene.findActorById(30);
        boss.forms[0].dropItems = new short[] {101};
        // The value is 1 minus the current HP, for example -299 for the boss's 300, which leaves
        // the boss with the 1 HP promised above.
        boss.setStat(6, 2, (short) (1 - hp(boss)), false);
        return boss;
    }

    static int swords() {
        int n = 0;
        for (int i = 0; i < game.player.getItemCount(); i++) {
            // Counts inventory slots that hold item 101, the boss's only drop.
            n += game.player.getItem(i).itemId == 101 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aBossWithOneDropDiesToABlowAndToEachKindOfSkill() throws Exception {
        // The first test in a run starts the game; later runs restart it instead.
        game = Midlet.manager == null ? startGame() : restartGame();
        game = newGame();
        run("magic 0 0 3");
        run("magic 0 0 4");
        run("magic 0 0 2");
        // KEY_NUM5 is a plain blow and is tapped, while the other two keys cast skills and must
        // pay MP.
        for (ButtonName key : new ButtonName[] {ButtonName.KEY_NUM5, ButtonName.KEY_NUM3, ButtonName.KEY_NUM7}) {
            Character boss = weakBoss();
            int swords = swords();
            for (int i = 0; i < 5 && !boss.defeated; i++) {
                if (key == ButtonName.KEY_NUM5) {
                    tap(key);
                } else {
                    cast(key);
                }
            }
            // The drop is counted only after actor 30 has left the scene, and exactly one more
            // sword must be present.
            waitUntil("the boss gone after " + key, 5000, () -> MazeScene.findActorById(30) == null);
            assertEquals("its one drop", swords + 1, swords());
        }
    }

    @Test
    public void skillsAreCastWithTheirKeysAndALevelBringsOne() throws Exception {
        game = Midlet.manager == null ? startGame() : restartGame();
        game = newGame();
        Character hero = game.player;
        run("magic 0 0 3");
        run("magic 0 0 4");
        enterField(5, 8, 2);
        fightUntilGone(20);

        enterField(5, 8, 2);
        int before = hp(hero), mana = mp();
        cast(ButtonName.KEY_NUM1);
        // The heal adds 40, capped at 150; for example, 130 HP becomes 150 and 90 becomes 130.
        assertEquals("healed", Math.min(150, before + 40), hp(hero));
        assertEquals(mana - 8, mp());
        Character near = MazeScene.findActorById(20);
        cast(ButtonName.KEY_NUM3);
        // The area skill reaches wolf 20 on screen but leaves wolf 21 off screen at 40 and the
        // boss at 300; it costs 15.
        assertTrue("the wolf on screen is struck", near.defeated || hp(near) < 40);
        assertEquals("the wolf off screen is not", 40, hp(MazeScene.findActorById(21)));
        assertEquals(300, hp(MazeScene.findActorById(30)));
        assertEquals(mana - 8 - 15, mp());

        // At most eight fights to reach level 2, re-entering the field only while the level is
        // still short.
        for (int i = 0; i < 8 && hero.getStat(12, 0) < 2; i++) {
            fightUntilGone(20);
            if (hero.getStat(12, 0) < 2) {
                enterField(5, 8, 2);
            }
        }
        assertEquals(2, hero.getStat(12, 0));
        assertEquals(150 + 15, hero.getStat(6, 0));
        assertEquals(40 + 3, hero.getStat(7, 0));
        assertEquals(12 + 2, hero.getStat(0, 0));
        // The newly learnt skill 2 follows 1, 3 and 4, and the hotkey slots below leave the fourth
        // empty as -1.
        assertArrayEquals(new short[] {1, 3, 4, 2, 0}, Arrays.copyOf(hero.forms[0].skillIds, 5));
        assertArrayEquals(new short[] {1, 2, 3, -1}, hero.skillHotkeys[0]);
        assertTrue(shown("新技能！！！"));

        // Opens the skill menu, moves to the third entry, and binds the chosen skill to KEY_NUM9,
        // which fills the fourth slot with skill 0.
        tap(ButtonName.SOFT1);
        tap(ButtonName.DOWN);
        tap(ButtonName.DOWN);
        tap(ButtonName.SELECT);
        tap(ButtonName.KEY_NUM9);
        assertArrayEquals("bound in the skill menu", new short[] {1, 2, 3, 0}, hero.skillHotkeys[0]);
        tap(ButtonName.SOFT2);
        tap(ButtonName.SOFT2);

        enterField(5, 8, 0);
        Character wolf = MazeScene.findActorById(20);
        // Up to 30 blows while the wolf moves onto square (5,9), behind the player, where the new
        // skill must reach it.
        for (int i = 0; i < 30 && !(wolf.gridX == 5 && wolf.gridY == 9); i++) {
            tap(ButtonName.KEY_NUM5);
        }
        before = hp(wolf);
        mana = mp();
        cast(ButtonName.KEY_NUM7);
        assertTrue("the learnt skill strikes the wolf behind", wolf.defeated || hp(wolf) < before);
        assertEquals(mana - 10, mp());
        cast(ButtonName.KEY_NUM9);
        assertEquals(mana - 10 - 5, mp());

        // Casts KEY_NUM3 until MP drops below its cost of 15.
        while (mp() >= 15) {
            cast(ButtonName.KEY_NUM3);
        }
        mana = mp();
        // A bare tap is used here because `cast` would fail its assertion when no MP is paid.
        tap(ButtonName.KEY_NUM3);
        assertTrue(shown("真气不足！"));
        assertEquals(mana, mp());
    }
}
