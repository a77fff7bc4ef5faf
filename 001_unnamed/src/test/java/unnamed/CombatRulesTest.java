/*
 * Tests Combat's buff arithmetic and slot reuse, MazeScene.endTurn's buff countdown, the rotated
 * area patterns and the level cap on experience. It also tests FixedMath rounding, one PathFinder
 * case, GameUtils.randomBelow and Character.dispose. setUp rebuilds the shared static state before
 * each test: tile size, loaded properties, a hero as the only maze actor, and a 3x3 tile map.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

/** Combat's buff rules, MazeScene.endTurn's countdown and the level cap, on a player built from /property.bin. */
public class CombatRulesTest {
    private Character hero;
    private short[][] buffs;

    @Before
    public void setUp() {
        // Set before the Character is built.
        GameUtils.mapTileSize = 24;
        DataCache.loadProperties(new DataInputStream(getClass().getResourceAsStream("/property.bin")));
        hero = new Character(0, null, 1, 1, (byte) 2, (byte) 0, (byte) 0, (short) 1, null, null, null, (byte) 0, null);
        buffs = hero.forms[0].buffs;
        // The static actor list is emptied so each test's endTurn sees only this hero.
        MazeScene.actors.removeAllElements();
        MazeScene.actors.addElement(hero);
        MazeScene.inMaze = true;
        hero.mapWidth = 3;
        // Nine tiles match the 3-wide map.
        Character.tiles = new byte[9];
    }

    @Test
    public void buffsChangeOnlyTheirKindOfDamage() {
        Combat.applyBuff(hero, (byte) 2, (byte) 6);
        // 20 * 3 / 2 = 30 for physical damage under buff 2, while skill damage stays 20 until buff
        // 3 is added.
        assertEquals(30, Combat.applyAttackBuffs(hero, (short) 20, (byte) 1));
        assertEquals(20, Combat.applyAttackBuffs(hero, (short) 20, (byte) 2));
        Combat.applyBuff(hero, (byte) 3, (byte) 7);
        assertEquals(30, Combat.applyAttackBuffs(hero, (short) 20, (byte) 2));
        Combat.applyBuff(hero, (byte) 5, (byte) 8);
        assertEquals(10, Combat.adjustDamageByType(hero, (short) 20, (byte) 1));
        assertEquals(20, Combat.adjustDamageByType(hero, (short) 20, (byte) 2));
        // Buff 5 does not affect adjustDamage; only buff 4 does.
        assertEquals(20, Combat.adjustDamage(hero, (short) 20));
        Combat.applyBuff(hero, (byte) 4, (byte) 9);
        assertEquals(10, Combat.adjustDamage(hero, (short) 20));
    }

    @Test
    public void aRecastRefreshesItsSlotAndTurningAroundIsNoBuff() {
        // Behavior 6 writes nothing, so 2/6 takes slot 0 and 4/9 takes slot 1; the recast of 2/6
        // matches slot 0 and resets its turns from 1 to 3.
        Combat.applyBuff(hero, (byte) 6, (byte) 2);
        Combat.applyBuff(hero, (byte) 2, (byte) 6);
        Combat.applyBuff(hero, (byte) 4, (byte) 9);
        buffs[0][1] = 1;
        Combat.applyBuff(hero, (byte) 2, (byte) 6);
        assertArrayEquals(new short[][] {{2, 3, 6}, {4, 3, 9}, {0, 0, 0}}, java.util.Arrays.copyOf(buffs, 3));
    }

    @Test
    public void buffsRunOutOneTurnPerRoundButType7Stays() {
        Combat.applyBuff(hero, (byte) 2, (byte) 6);
        buffs[5] = new short[] {7, 0, 9};
        // A 3-turn buff loses one turn per round of turnsPerRound calls: it reaches 0 turns at the
        // end of round 3 and is removed on the last call of round 4, while the type-7 slot stays
        // untouched.
        for (int turn = 1; turn <= 4 * hero.turnsPerRound; turn++) {
            MazeScene.endTurn(true);
            assertEquals(turn < 4 * hero.turnsPerRound ? 2 : 0, buffs[0][0]);
            if (turn == 3 * hero.turnsPerRound) {
                assertEquals(0, buffs[0][1]);
            }
        }
        assertArrayEquals(new short[] {7, 0, 9}, buffs[5]);
    }

    @Test
    public void areaPatternsTurnWithTheCaster() {
        assertArrayEquals(new byte[][] {{0, -1}, {0, -2}}, Combat.patternTwo[0]);
        assertArrayEquals(new byte[][] {{1, 0}, {2, 0}}, Combat.patternTwo[1]);
        assertArrayEquals(new byte[][] {{0, 1}, {0, 2}}, Combat.patternTwo[2]);
        assertArrayEquals(new byte[][] {{-1, 0}, {-2, 0}}, Combat.patternTwo[3]);
        assertArrayEquals(new byte[][] {{1, -1}, {1, 0}, {1, 1}}, Combat.patternFive[1]);
    }

    @Test
    public void experienceStopsAtTheLevelCapUntilItIsRaised() {
        // jumpHeight acts as the cap: at 20, experience for level 21 is dropped; at 50, the level
        // rises to 21 with 7 experience left over and the skill listed for it is learned.
        GameUtils.levelSkills = new short[][] {{0, 21, 5}};
        GameUtils.jumpHeight = 20;
        hero.forms[0].stats[12][0] = 20;
        hero.setStat(13, 0, ExpTable.expTable[20], false);
        assertEquals(20, hero.getStat(12, 0));
        assertEquals(0, hero.getStat(13, 0));
        GameUtils.jumpHeight = 50;
        hero.setStat(13, 0, ExpTable.expTable[20] + 7, false);
        assertEquals(21, hero.getStat(12, 0));
        assertEquals(7, hero.getStat(13, 0));
        assertEquals("the level's skill", 5, hero.forms[0].skillIds[1]);
        assertArrayEquals(new short[] {1, -1, -1, -1}, hero.skillHotkeys[0]);
    }

    @Test
    public void fixedPointRoundsNegativesToNearestAndDividesLargeValuesWhole() {
        assertEquals(-1, FixedMath.toInt(FixedMath.fromInt(-1)));
        // 200 divided by HALF gives 400.
        assertEquals(400, FixedMath.toInt(FixedMath.divide(FixedMath.fromInt(200), FixedMath.HALF)));
    }

    @Test
    public void anEnemyStepsAroundTheActorBesideItOnTheCheaperWay() {
        byte[] map = {0, 8, 8, 0, 0,
                      0, 20, 10, 0, 10,
                      8, 0, 0, 8, 0};
        // On a 5x3 map the path is expected to record direction 2 at node (1, 1).
        PathFinder.findPath((short) 5, (short) 3, map, (short) 3, (short) 1, (short) 1, (short) 1);
        assertEquals("down, then right below the other actor", 2, PathFinder.nodes[1][1][4]);
    }

    @Test
    public void randomValuesDrawnInOneMillisecondDiffer() {
        java.util.HashSet values = new java.util.HashSet();
        for (int i = 0; i < 20; i++) {
            // Twenty draws in a tight loop must give more than five distinct values.
            values.add(GameUtils.randomBelow(1000));
        }
        assertTrue(values.size() > 5);
    }

    @Test
    public void aCharacterWithoutAnimationIsDisposed() {
        // The hero was built without an animation, and dispose still clears its forms.
        hero.dispose();
        assertEquals(null, hero.forms);
    }
}
