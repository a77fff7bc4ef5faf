/*
 * Holds one skill's numbers, its icon and a lazily built animation, plus static rules that read
 * and write the buff slots of a Character's current form. applyBuff writes a slot, and
 * applyAttackBuffs, adjustDamage and adjustDamageByType read the slots through hasBuff. rotate
 * turns each upward area pattern into its four facings when the class loads. prepare rewinds the
 * skill animation before it plays; drawAt calls prepare itself only when the animation has not
 * been built yet.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Skill record from /set.PF, its area patterns and the buff rules.
 * Buffs live in forms[f].buffs[slot] = {type, turnsLeft, skillId}:
 * 2 raises physical damage dealt by half, 3 raises skill damage dealt by half,
 * 4 halves all damage taken, 5 halves physical damage taken;
 * 7 never runs out (MazeScene.endTurn does not count it down).
 * The skill animation is centred on the tile it is placed at.
 */
public final class Combat {
    public static Hashtable combats = new Hashtable();

    /**
     * Turn count written into a slot by every new cast or recast.
     */
    private static final byte BUFF_TURNS = 3;

    /**
     * For example, patternTwo[1] is {1, 0}, {2, 0}: the two tiles to the right of a caster facing
     * right.
     */
    public static byte[][][] patternTwo = rotate(new byte[][]{{0, -1}, {0, -2}});
    public static byte[][][] patternThree = rotate(new byte[][]{{0, -1}, {0, -2}, {0, -3}});
    public static byte[][][] patternFour = rotate(new byte[][]{{0, -1}, {1, 0}, {0, 1}, {-1, 0}});
    public static byte[][][] patternFive = rotate(new byte[][]{{-1, -1}, {0, -1}, {1, -1}});
    public static byte[][][] patternSix = rotate(new byte[][]{{-1, -1}, {0, -1}, {1, -1}, {1, 0},
            {1, 1}, {0, 1}, {-1, 1}, {-1, 0}});
    public static byte[][][] patternSeven = rotate(new byte[][]{{-1, -1}, {0, -1}, {1, -1},
            {-1, -2}, {0, -2}, {1, -2}});
    public static byte[][][] patternEight = rotate(new byte[][]{{0, -1}, {1, 0}, {0, 1}, {-1, 0},
            {0, -2}, {2, 0}, {0, 2}, {-2, 0}, {1, -1}, {1, 1}, {-1, 1}, {-1, -1}});

    public short kind;
    public short cost;
    public short baseDamage;
    public short damageScale;
    public short damageType;
    public short effectDelay;
    public short behavior;
    public short shakes;
    public short animId;
    public String description;
    public String name;
    public Image icon;
    private Actor animation;

    public Combat(short kind, short cost, short baseDamage, short damageScale, short damageType,
            short effectDelay, short behavior, short shakes, String desc, String name, short animId) {
        this.kind = kind;
        this.cost = cost;
        this.baseDamage = baseDamage;
        this.damageScale = damageScale;
        this.damageType = damageType;
        this.effectDelay = effectDelay;
        this.behavior = behavior;
        this.shakes = shakes;
        this.description = desc;
        this.name = name;
        this.animId = animId;
        try {
            // If the icon cannot be loaded, icon stays null.
            this.icon = Image.createImage("/skill/" + animId + ".png");
        } catch (Exception e) {
        }
    }

    /** Builds the four facings (0 up, 1 right, 2 down, 3 left) from the upward cells. */
    private static byte[][][] rotate(byte[][] up) {
        byte[][][] result = new byte[4][up.length][2];
        for (int i = 0; i < up.length; i++) {
            int dx = up[i][0];
            int dy = up[i][1];
            for (int dir = 0; dir < 4; dir++) {
                result[dir][i][0] = (byte) dx;
                result[dir][i][1] = (byte) dy;
                // Each pass turns (dx, dy) a quarter turn clockwise in screen coordinates, so (0,
                // -1) becomes (1, 0), then (0, 1), then (-1, 0).
                int t = dx;
                dx = -dy;
                dy = t;
            }
        }
        return result;
    }

    /**
     * Returns false for a null actor, null forms or null slots, and only the current form's slots
     * are searched.
     */
    private static boolean hasBuff(Character actor, int buffType) {
        if (actor == null || actor.forms == null) {
            return false;
        }
        short[][] buffs = actor.forms[actor.currentForm].buffs;
        if (buffs == null) {
            return false;
        }
        for (int i = 0; i < buffs.length; i++) {
            if (buffs[i][0] == buffType) {
                return true;
            }
        }
        return false;
    }

    public static short applyAttackBuffs(Character attacker, short dmg, byte type) {
        if (type == 1 && hasBuff(attacker, 2)) {
            // The multiplication comes first and the division truncates, so 20 becomes 30 and 5
            // becomes 7; the type selects at most one of the two checks.
            dmg = (short) (dmg * 3 / 2);
        }
        if (type == 2 && hasBuff(attacker, 3)) {
            dmg = (short) (dmg * 3 / 2);
        }
        return dmg;
    }

    public static int adjustDamage(Character target, short dmg) {
        if (hasBuff(target, 4)) {
            // Integer division truncates toward zero, so 7 becomes 3.
            return dmg / 2;
        }
        return dmg;
    }

    public static int adjustDamageByType(Character target, short dmg, byte type) {
        if (type == 1 && hasBuff(target, 5)) {
            return dmg / 2;
        }
        return dmg;
    }

    public static void turnAround(Character target) {
        target.setFacing(target.heading);
    }

    public static void applyBuff(Character caster, byte behavior, byte skillId) {
        // Behaviors 0 and below, and 6, write nothing.
        if (behavior <= 0 || behavior == 6) {
            return;
        }
        short[][] buffs = caster.forms[caster.currentForm].buffs;
        int slot = -1;
        // A slot with the same type and skill id wins and ends the search, even when an empty slot
        // was found earlier; otherwise the first empty slot (type 0) is used. If neither exists,
        // the cast changes nothing.
        for (int i = 0; i < buffs.length; i++) {
            if (buffs[i][0] == behavior && buffs[i][2] == skillId) {
                slot = i;
                break;
            }
            if (slot == -1 && buffs[i][0] == 0) {
                slot = i;
            }
        }
        if (slot != -1) {
            buffs[slot][0] = behavior;
            buffs[slot][1] = BUFF_TURNS;
            buffs[slot][2] = skillId;
        }
    }

    public final int computeDamage() {
        // Scale 10 leaves the base unchanged; base 40 with scale 15 gives 60.
        return baseDamage * damageScale / 10;
    }

    public final void prepare() {
        if (animation == null) {
            // The "s" + animId name shares cached frames with any other Actor of that name.
            animation = new Actor("s" + animId, null, true);
        }
        // Rewinds the counters so the effect plays from its first frame on every cast.
        animation.effectFrame = 0;
        animation.effectStep = 0;
    }

    public final boolean drawAt(Graphics g, int x, int y, int dir) {
        if (animation == null) {
            prepare();
        }
        // drawFrame puts the bottom at y' + tile, so with y' = y - tile/2 + half the sprite is
        // centred on the tile's middle; with a 24-pixel tile and a height of 40 it spans y - 8 to
        // y + 32.
        int half = (animation.bottom(0) - animation.top(0)) / 2;
        return animation.drawEffectFrame(g, x, y - GameUtils.mapTileSize / 2 + half, dir);
    }
}
