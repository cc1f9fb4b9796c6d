package com.example.examplemod.survival;

/**
 * Turns a won fight into its round score.
 *
 * <p>Everything is measured against the opponent's base value (its base score, +25% per tier
 * above 1): the challenge line moves it by how much stronger than the player the opponent was
 * built, the level line adds 5% per 100 player levels (at most +100%), and each style line adds a
 * capped share of it. The subtotal then gets the flat +4% Survival Boost. The total never goes
 * below zero.</p>
 */
public final class SurvivalScoreCalculator {
    static final double TIER_STEP = 0.25D;
    static final double MIN_CHALLENGE = 0.50D;
    static final double MAX_CHALLENGE = 3.00D;
    static final double LEVEL_STEP_PER_100 = 0.05D;
    static final double MAX_LEVEL_BONUS = 1.00D;
    static final double DAMAGE_PER_DECADE = 0.10D;
    static final double MAX_DAMAGE_SHARE = 1.00D;
    static final double BODY_SHARE = 0.50D;
    static final double COMBO_PER_HIT = 0.02D;
    static final long COMBO_CAP = 50L;
    static final long QUICK_FINISH_PAR_TICKS = 1200L;
    static final double QUICK_FINISH_SHARE = 0.50D;
    static final double DEPTH_PER_ROUND = 0.05D;
    static final int DEPTH_CAP = 40;
    static final double FORM_SHARE = 0.15D;
    static final int FORM_CAP = 5;
    static final double BOSS_SHARE = 0.50D;
    static final double PERFECT_SHARE = 0.25D;
    static final double TECHNIQUE_VARIETY_SHARE = 0.04D;
    static final int TECHNIQUE_VARIETY_CAP = 10;
    static final double CATEGORY_VARIETY_SHARE = 0.05D;
    static final int CATEGORY_VARIETY_CAP = 6;
    static final double STYLE_CREDIT_SHARE = 0.03D;
    static final double STYLE_CREDIT_CAP = 20.0D;
    static final double SPECIAL_HIT_SHARE = 0.01D;
    static final long SPECIAL_HIT_CAP = 50L;
    static final double SPECIAL_DAMAGE_SHARE = 0.25D;
    static final double PROC_SHARE = 0.01D;
    static final double PROC_CAP = 40.0D;
    static final double FINISHER_SHARE = 0.10D;
    static final double PLAYER_FORM_SHARE = 0.05D;
    static final double PLAYER_FORM_CAP = 10.0D;
    static final double RACE_MASTERY_SHARE = 0.10D;
    static final double SURVIVAL_TUNING = 0.04D;

    private SurvivalScoreCalculator() {
    }

    public static SurvivalScoreBreakdown calculate(SurvivalFightSnapshot fight) {
        SurvivalScoreBreakdown out = new SurvivalScoreBreakdown();
        if (fight == null) {
            return out;
        }

        double base = fight.baseScore * (1.0D + TIER_STEP * Math.max(0, fight.tier - 1));
        out.baseOpponent = round(base);

        out.challengeRatio = fight.challengeRatio;
        out.challengeMultiplier = clamp(fight.challengeRatio, MIN_CHALLENGE, MAX_CHALLENGE);
        out.challengeAdjustment = round(base * (out.challengeMultiplier - 1.0D));

        out.playerLevel = Math.max(0, fight.scalingPlayerLevel);
        out.levelMultiplier = 1.0D + Math.min(MAX_LEVEL_BONUS, out.playerLevel / 100.0D * LEVEL_STEP_PER_100);
        out.levelBonus = round(base * (out.levelMultiplier - 1.0D));

        out.effectiveDamage = fight.effectiveDamage;
        out.damageBonus = round(base * Math.min(MAX_DAMAGE_SHARE,
                DAMAGE_PER_DECADE * Math.log10(1.0D + Math.max(0L, fight.effectiveDamage))));

        out.bodyPercent = fight.playerBodyEndPercent;
        out.bodyBonus = fight.playerBodyEndPercent > 0.0D
                ? round(base * BODY_SHARE * fight.playerBodyEndPercent / 100.0D) : 0L;

        out.highestCombo = fight.highestCombo;
        out.comboBonus = round(base * COMBO_PER_HIT * Math.min(COMBO_CAP, Math.max(0L, fight.highestCombo)));
        out.totalHits = fight.totalHits;

        out.fightTicks = fight.fightTicks;
        double quick = 1.0D - (double) Math.max(0L, fight.fightTicks) / (double) QUICK_FINISH_PAR_TICKS;
        out.quickFinishBonus = quick > 0.0D ? round(base * QUICK_FINISH_SHARE * quick) : 0L;

        out.depthBonus = round(base * DEPTH_PER_ROUND * Math.min(DEPTH_CAP, Math.max(0, fight.roundNumber - 1)));

        out.opponentTransformations = fight.opponentTransformations;
        out.transformationBonus = round(base * FORM_SHARE * Math.min(FORM_CAP, Math.max(0, fight.opponentTransformations)));
        out.bossBonus = fight.boss ? round(base * BOSS_SHARE) : 0L;
        out.perfectBonus = fight.playerDamageTaken <= 0L ? round(base * PERFECT_SHARE) : 0L;

        out.uniqueTechniques = fight.uniqueTechniques;
        out.techniqueVarietyBonus = round(base * TECHNIQUE_VARIETY_SHARE
                * Math.min(TECHNIQUE_VARIETY_CAP, Math.max(0, fight.uniqueTechniques)));
        out.uniqueCategories = fight.uniqueCategories;
        out.categoryVarietyBonus = round(base * CATEGORY_VARIETY_SHARE
                * Math.min(CATEGORY_VARIETY_CAP, Math.max(0, fight.uniqueCategories)));
        out.eligibleTechniqueUses = fight.eligibleTechniqueUses;
        out.styleCreditUnits = Math.max(0.0D, fight.styleCreditUnits);
        out.eligibleUseBonus = round(base * STYLE_CREDIT_SHARE * Math.min(STYLE_CREDIT_CAP, out.styleCreditUnits));
        out.specialHits = fight.specialHits;
        out.specialHitBonus = round(base * SPECIAL_HIT_SHARE * Math.min(SPECIAL_HIT_CAP, Math.max(0L, fight.specialHits)));
        out.specialEffectiveDamage = fight.specialEffectiveDamage;
        out.specialDamageBonus = fight.effectiveDamage > 0L
                ? round(base * SPECIAL_DAMAGE_SHARE
                        * Math.min(1.0D, (double) fight.specialEffectiveDamage / (double) fight.effectiveDamage))
                : 0L;
        out.procHits = fight.procHits + fight.utilityProcs;
        out.procBonus = round(base * PROC_SHARE * Math.min(PROC_CAP, fight.procHits + fight.utilityProcWeight));
        out.finisherTechnique = fight.finisherTechnique == null ? "" : fight.finisherTechnique;
        out.finisherBonus = out.finisherTechnique.length() > 0 ? round(base * FINISHER_SHARE) : 0L;

        out.playerTransformations = fight.playerTransformations;
        out.averageFormScoreUnits = Math.max(0.0D, fight.averageFormScoreUnits);
        out.peakFormScoreUnits = Math.max(0.0D, fight.peakFormScoreUnits);
        out.peakFormSummary = fight.peakFormSummary == null ? "" : fight.peakFormSummary;
        out.playerFormBonus = round(base * PLAYER_FORM_SHARE * Math.min(PLAYER_FORM_CAP, out.averageFormScoreUnits));
        out.playerRace = fight.playerRace;
        out.playerRaceName = fight.playerRaceName == null ? "" : fight.playerRaceName;
        out.racialSkillLevel = fight.racialSkillLevel;
        out.racialSkillMax = fight.racialSkillMax;
        out.raceMastery = clamp(fight.raceMastery, 0.0D, 1.0D);
        out.raceMasteryBonus = round(base * RACE_MASTERY_SHARE * out.raceMastery);

        long subtotal = sum(new long[]{out.baseOpponent, out.challengeAdjustment, out.levelBonus,
                out.damageBonus, out.bodyBonus, out.comboBonus, out.quickFinishBonus, out.depthBonus,
                out.transformationBonus, out.bossBonus, out.perfectBonus, out.techniqueVarietyBonus,
                out.categoryVarietyBonus, out.eligibleUseBonus, out.specialHitBonus, out.specialDamageBonus,
                out.procBonus, out.finisherBonus, out.playerFormBonus, out.raceMasteryBonus});
        out.survivalTuningBonus = subtotal > 0L ? round(subtotal * SURVIVAL_TUNING) : 0L;
        out.totalScore = Math.max(0L, sum(new long[]{subtotal, out.survivalTuningBonus}));
        return out;
    }

    private static long round(double value) {
        if (Double.isNaN(value)) {
            return 0L;
        }
        if (value >= Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        }
        if (value <= Long.MIN_VALUE) {
            return Long.MIN_VALUE;
        }
        return Math.round(value);
    }

    private static double clamp(double value, double min, double max) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }

    private static long sum(long[] values) {
        long total = 0L;
        for (int i = 0; i < values.length; i++) {
            long next = total + values[i];
            if (values[i] > 0L && next < total) {
                return Long.MAX_VALUE;
            }
            if (values[i] < 0L && next > total) {
                return Long.MIN_VALUE;
            }
            total = next;
        }
        return total;
    }
}
