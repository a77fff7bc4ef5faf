/*
 * Decides for each attack whether the hit misses, lands double or lands normally, and computes its
 * damage from the two characters' stats with fixed-point helpers. Both public entry points draw
 * one random roll and rebuild shared static range arrays from the current pair. They then test the
 * roll, in order, against ranges that exclude the lower bound and include the upper. The power and
 * skill terms add a random bonus below a tenth of their base, and a defender ratio scales the
 * damage down. The static lastResult is set to 1 for a double hit and 0 for a miss or normal hit,
 * for callers to read afterwards.
 */
package unnamed;

/** 교전 시 데미지 및 타격/빗나감 판정. */
public final class AttackResolver {
    /** 두 배 데미지 구간 (하한, 상한] */
    private static short[] doubleRange = new short[2];
    /** 0 데미지 구간 (하한, 상한] */
    private static short[] missRange = new short[2];
    /** 일반 데미지 구간 (하한, 상한] */
    private static short[] normalRange = new short[2];
    /** 마지막 판정 결과: 1 = 두 배 데미지, 0 = 그 외 */
    public static byte lastResult = 0;
    /**
     * Double-hit range for skill kind 2, as (lower, upper], rebuilt on every such call.
     */
    private static short[] skillDoubleRange = new short[2];
    /**
     * Normal range for skill kind 2, starting where the double range ends and spanning 100 more.
     */
    private static short[] skillNormalRange = new short[2];

    /**
     * Fills the three shared ranges so they sit end to end. Miss runs from -1 up to defThreshold
     * minus a capped attacker term, double is as wide as critThreshold, and normal is 100 wide.
     * Example: defender terms 5 + 3 give 8, attacker crit terms 2 + 4 give 6, and base 3 gives a
     * ceiling of 5. So miss is (-1,5], double is (5,11] and normal is (11,111].
     */
    private static void computeThresholds(Character attacker, Character defender) {
        int speedSum = defender.getStat(1, 0) + defender.getStat(1, 1);
        int bonusSum = defender.getStat(10, 0) + defender.getStat(10, 1);
        short defThreshold = (short)(speedSum / 10 + bonusSum);

        int atkAgi = attacker.getStat(0, 0) + attacker.getStat(0, 1);
        int atkLuckSumA = attacker.getStat(9, 0) + attacker.getStat(9, 1);
        short critThreshold = (short)(atkAgi / 20 + atkLuckSumA);

        int luckA = attacker.getStat(8, 0) + attacker.getStat(8, 1);
        int luckB = attacker.getStat(8, 0) + attacker.getStat(8, 1);
        short baseThreshold = (short)(luckA / 10 + luckB);
        // Capping keeps missCeiling at zero or above, so the miss range never inverts.
        if (baseThreshold > defThreshold) baseThreshold = defThreshold;

        missRange[0] = -1;

        short missCeiling = (short)(defThreshold - baseThreshold);
        doubleRange[0] = missRange[1] = missCeiling;

        normalRange[0] = doubleRange[1] = (short)(critThreshold + missCeiling);
        normalRange[1] = (short)(critThreshold + missCeiling + 100);
    }

    /**
     * 기본 공격 데미지 계산.
     * 반환: FixedMath.toInt 결과. 0 = 빗나감, 어느 구간에도 들지 않으면 1.
     */
    public static int resolveAttack(Character attacker, Character defender) {
        byte roll = (byte)GameUtils.randomInRange(0, 100);

        // Must run before the range checks, since the arrays still hold whatever the previous call
        // left in them.
        computeThresholds(attacker, defender);

        // miss zone: 빗나감
        if (missRange[0] < roll && roll <= missRange[1]) {
            lastResult = 0;
            return 0;
        }

        // double zone: 두 배 데미지
        if (doubleRange[0] < roll && roll <= doubleRange[1]) {
            // Damage is the power term minus the power term times the defender ratio, computed in
            // fixed point and converted back to int before doubling.
            int fixedDmg = FixedMath.fromInt(calcPowerTerm(attacker));
            int damage = FixedMath.toInt(FixedMath.subtract(fixedDmg,
                    FixedMath.multiply(fixedDmg, calcSpeedTerm(defender))));
            lastResult = 1;
            return damage * 2;
        }

        // normal zone: 일반 데미지
        if (normalRange[0] < roll && roll <= normalRange[1]) {
            int fixedDmg = FixedMath.fromInt(calcPowerTerm(attacker));
            int damage = FixedMath.toInt(FixedMath.subtract(fixedDmg,
                    FixedMath.multiply(fixedDmg, calcSpeedTerm(defender))));
            lastResult = 0;
            return damage;
        }

        // A roll above normalRange[1] lands here, giving 1 damage while lastResult keeps its
        // previous value.
        return 1;
    }

    // calcSpeedTerm: fixed-point 반환 (FixedMath.divide 결과).
    private static int calcSpeedTerm(Character defender) {
        int agiSum = defender.getStat(5, 0) + defender.getStat(5, 1);
        // Passes the defender's stat 5 sum, and that sum plus 1000, to FixedMath.divide; the
        // result is the reduction factor used by both damage paths.
        return FixedMath.divide(agiSum, FixedMath.add(agiSum, 1000));
    }

    // calcPowerTerm: plain int 반환 (기본값 + 기본값의 10% 이내 랜덤).
    private static int calcPowerTerm(Character attacker) {
        short powerBase  = attacker.getStat(4, 0);
        short powerBonus  = attacker.getStat(4, 1);
        int luckTerm = (attacker.getStat(0, 0) + attacker.getStat(0, 1)) / 4;
        int fullBase = powerBase + powerBonus + luckTerm;
        int fixedBase = FixedMath.fromInt(fullBase);
        int randomRange = FixedMath.toInt(FixedMath.multiply(fixedBase, FixedMath.fromString("0.1")));
        // Example: 80 + 10 + 40/4 = 100, so randomBelow receives 10 and the result is 100 plus
        // that draw.
        return powerBase + powerBonus + luckTerm + GameUtils.randomBelow(randomRange);
    }

    // ──────────────────────────────────────────────────────────────────────────
    // 스킬 데미지 계산
    // 반환: FixedMath.toInt 결과
    // ──────────────────────────────────────────────────────────────────────────

    /**
     * 스킬 데미지 계산.
     * @param caster    시전자
     * @param target    대상
     * @param baseDmg   스킬 기본 데미지
     * @param mult      스킬 멀티플라이어 (× 10) — 예: 15 = 1.5배
     * @param skillKind 1 = 기본 공격과 같은 구간 판정, 2 = 시전자 스탯 2 기반 판정, 그 외 = 0 반환
     * @return FixedMath.toInt 결과, 0=빗나감
     */
    public static int resolveSkill(Character caster, Character target,
                                    int baseDmg, int mult, int skillKind) {
        // Skill rolls come from randomInRange(1, 101), unlike the basic attack's (0, 100).
        byte roll = (byte)GameUtils.randomInRange(1, 101);
        switch (skillKind) {
            case 1:
                computeThresholds(caster, target);
                if (missRange[0] < roll && roll <= missRange[1]) { lastResult = 0; return 0; }
                if (doubleRange[0] < roll && roll <= doubleRange[1]) {
                    // The multiplier is applied as mult/10 on the fixed-point sum, so mult 15
                    // turns a sum of 40 into 60 before the defender reduction.
                    int fixedBase = (FixedMath.fromInt(calcPowerTerm(caster)) + FixedMath.fromInt(baseDmg)) * mult / 10;
                    int damage = FixedMath.toInt(FixedMath.subtract(fixedBase, FixedMath.multiply(fixedBase, calcSpeedTerm(target))));
                    lastResult = 1; return damage * 2;
                }
                if (normalRange[0] < roll && roll <= normalRange[1]) {
                    int fixedBase = (FixedMath.fromInt(calcPowerTerm(caster)) + FixedMath.fromInt(baseDmg)) * mult / 10;
                    int damage = FixedMath.toInt(FixedMath.subtract(fixedBase, FixedMath.multiply(fixedBase, calcSpeedTerm(target))));
                    lastResult = 0; return damage;
                }
                // A roll beyond every range breaks out and returns 0, leaving lastResult
                // unchanged.
                break;
            case 2:
                // Kind 2 uses only the caster's stat 2. A sum of 90 gives 3, so rolls up to 3
                // double and rolls above 3, up to 103, hit normally.
                skillDoubleRange[1] = (short)((caster.getStat(2, 0) + caster.getStat(2, 1)) / 30);
                skillDoubleRange[0] = -1;
                skillNormalRange[0] = skillDoubleRange[1];
                skillNormalRange[1] = (short)(skillDoubleRange[1] + 100);
                if (skillDoubleRange[0] < roll && roll <= skillDoubleRange[1]) {
                    int fixedBase = FixedMath.fromInt(calcSkillTerm(caster, baseDmg) * mult / 10);
                    // The target reduction here comes from stat 3 through calcAgilityTerm instead
                    // of stat 5.
                    int damage = FixedMath.toInt(FixedMath.subtract(fixedBase, FixedMath.multiply(fixedBase, calcAgilityTerm(target))));
                    lastResult = 1; return damage * 2;
                }
                if (skillNormalRange[0] < roll && roll <= skillNormalRange[1]) {
                    int fixedBase = FixedMath.fromInt(calcSkillTerm(caster, baseDmg) * mult / 10);
                    int damage = FixedMath.toInt(FixedMath.subtract(fixedBase, FixedMath.multiply(fixedBase, calcAgilityTerm(target))));
                    lastResult = 0; return damage;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    // 스킬 기본값 + 기본값의 10% 이내 랜덤
    private static int calcSkillTerm(Character caster, int baseDmg) {
        int base = (caster.getStat(2, 0) + caster.getStat(2, 1)) / 3 + baseDmg;
        // Example: a stat 2 sum of 90 and baseDmg 20 give 30 + 20 = 50, so randomBelow receives 5.
        return base + GameUtils.randomBelow(FixedMath.toInt(FixedMath.multiply(FixedMath.fromInt(base), FixedMath.fromString("0.1"))));
    }

    // 스탯 3 기반 감쇠 비율 (fixed-point)
    private static int calcAgilityTerm(Character target) {
        int agiAlt = target.getStat(3, 0) + target.getStat(3, 1);
        // Same form as calcSpeedTerm, but with stat 3 and 180 as the added constant.
        return FixedMath.divide(agiAlt, FixedMath.add(agiAlt, 180));
    }
}
