package com.example.examplemod.survival;

/**
 * The numbers of one won fight, frozen at the victory moment; the score is calculated from this
 * and nothing else.
 */
public final class SurvivalFightSnapshot {
    public final int roundNumber;
    public final String opponentName;
    public final String rosterId;
    public final long baseScore;
    public final int tier;
    public final boolean boss;
    public final boolean doubleOrNothing;
    public final boolean squad;
    public final int squadTotal;

    public final double opponentPower;
    public final float opponentMaxHealth;
    public final int scalingPlayerLevel;
    public final double scalingPlayerMultiplier;
    public final double challengeRatio;

    public final long fightTicks;
    public final long rawDamage;
    public final long effectiveDamage;
    public final long totalHits;
    public final long highestCombo;
    public final long highestComboDamage;

    public final int playerBodyStart;
    public final int playerBodyEnd;
    public final int playerBodyMax;
    public final double playerBodyEndPercent;
    public final long playerDamageTaken;
    public final int playerTransformations;
    public final int opponentTransformations;
    public final String lastOpponentForm;

    public final int uniqueTechniques;
    public final int uniqueCategories;
    public final long specialHits;
    public final long eligibleTechniqueUses;
    public final double styleCreditUnits;
    public final long specialEffectiveDamage;
    public final long procHits;
    public final long utilityProcs;
    public final double utilityProcWeight;
    public final String finisherTechnique;

    public final double averageFormScoreUnits;
    public final double peakFormScoreUnits;
    public final String peakFormSummary;
    public final int playerRace;
    public final String playerRaceName;
    public final int racialSkillLevel;
    public final int racialSkillMax;
    public final double raceMastery;

    private SurvivalFightSnapshot(SurvivalEncounter encounter, long nowTick) {
        SurvivalOpponentDefinition def = encounter.getOpponent();
        SurvivalEncounter.TechniqueTelemetry telemetry = encounter.getTechniqueTelemetry();

        this.roundNumber = Math.max(1, encounter.getRoundNumber());
        this.opponentName = encounter.getOpponentDisplayName();
        this.rosterId = def == null ? "" : def.getRosterId();
        this.baseScore = def == null ? 0L : def.getBaseScore();
        this.tier = def == null ? 1 : def.getTier();
        this.boss = def != null && def.isBoss();
        this.doubleOrNothing = def != null && def.isDoubleOrNothing();
        this.squad = encounter.isSquadEncounter();
        this.squadTotal = encounter.getSquadTotal();

        this.opponentPower = encounter.getOpponentPower();
        this.opponentMaxHealth = encounter.getOpponentMaxHealth();
        this.scalingPlayerLevel = encounter.getScalingPlayerLevel();
        this.scalingPlayerMultiplier = encounter.getScalingPlayerMultiplier();
        this.challengeRatio = challengeRatio(def);

        this.fightTicks = encounter.getFightDurationTicks(nowTick);
        this.rawDamage = encounter.getRawDamage();
        this.effectiveDamage = encounter.getEffectiveDamage();
        this.totalHits = encounter.getTotalHits();
        this.highestCombo = encounter.getHighestCombo();
        this.highestComboDamage = encounter.getHighestComboDamage();

        this.playerBodyStart = encounter.getPlayerBodyStart();
        this.playerBodyEnd = encounter.getPlayerBodyLast();
        this.playerBodyMax = encounter.getPlayerBodyMax();
        this.playerBodyEndPercent = playerBodyMax > 0 && playerBodyEnd >= 0
                ? Math.max(0.0D, Math.min(100.0D, playerBodyEnd * 100.0D / playerBodyMax))
                : -1.0D;
        this.playerDamageTaken = encounter.getPlayerDamageTaken();
        this.playerTransformations = encounter.getPlayerTransformations();
        this.opponentTransformations = encounter.getOpponentTransformations();
        this.lastOpponentForm = encounter.getLastOpponentForm();

        this.uniqueTechniques = telemetry.getUniqueTechniques();
        this.uniqueCategories = telemetry.getUniqueCategories();
        this.specialHits = telemetry.getSpecialHits();
        this.eligibleTechniqueUses = telemetry.getEligibleUses();
        this.styleCreditUnits = telemetry.getStyleCreditUnits();
        this.specialEffectiveDamage = Math.min(telemetry.getSpecialEffectiveDamage(), effectiveDamage);
        this.procHits = telemetry.getProcHits();
        this.utilityProcs = telemetry.getUtilityProcs();
        this.utilityProcWeight = telemetry.getUtilityProcWeight();
        this.finisherTechnique = telemetry.getFinisherTechnique();

        this.averageFormScoreUnits = encounter.getAverageFormUnits();
        this.peakFormScoreUnits = encounter.getPeakFormUnits();
        this.peakFormSummary = encounter.getPeakFormSummary();
        this.playerRace = encounter.getPlayerRace();
        this.playerRaceName = encounter.getPlayerRaceName();
        this.racialSkillLevel = encounter.getRacialSkillLevel();
        this.racialSkillMax = encounter.getRacialSkillMax();
        this.raceMastery = encounter.getRaceMastery();
    }

    /** How much stronger than the player the opponent was built; 1.0 for an unscaled clone. */
    private static double challengeRatio(SurvivalOpponentDefinition def) {
        if (def == null || !def.getScalingProfile().isEnabled()) {
            return 1.0D;
        }
        double ratio = def.getScalingProfile().getStrongerThanPlayer();
        return Double.isNaN(ratio) || Double.isInfinite(ratio) || ratio <= 0.0D ? 1.0D : ratio;
    }

    public static SurvivalFightSnapshot capture(SurvivalEncounter encounter, long nowTick) {
        return encounter == null ? null : new SurvivalFightSnapshot(encounter, nowTick);
    }
}
