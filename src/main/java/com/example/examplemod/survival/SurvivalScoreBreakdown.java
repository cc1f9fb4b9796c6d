package com.example.examplemod.survival;

/**
 * Every line of a round's score as the CLEAR screen lists it, with the fight numbers each line
 * was worked out from. {@link #totalScore} is the sum of the lines; a double-or-nothing round
 * doubles it afterwards.
 */
public final class SurvivalScoreBreakdown {
    public long baseOpponent;
    public double challengeRatio = 1.0D;
    public double challengeMultiplier = 1.0D;
    public long challengeAdjustment;

    public int playerLevel;
    public double levelMultiplier = 1.0D;
    public long levelBonus;

    public long effectiveDamage;
    public long damageBonus;
    public double bodyPercent;
    public long bodyBonus;
    public long highestCombo;
    public long comboBonus;
    public long totalHits;
    public long fightTicks;
    public long quickFinishBonus;
    public long depthBonus;

    public int opponentTransformations;
    public long transformationBonus;
    public long bossBonus;
    public long perfectBonus;

    public int uniqueTechniques;
    public long techniqueVarietyBonus;
    public int uniqueCategories;
    public long categoryVarietyBonus;
    public long eligibleTechniqueUses;
    public double styleCreditUnits;
    public long eligibleUseBonus;
    public long specialHits;
    public long specialHitBonus;
    public long specialEffectiveDamage;
    public long specialDamageBonus;
    public long procHits;
    public long procBonus;
    public String finisherTechnique = "";
    public long finisherBonus;

    public int playerTransformations;
    public double averageFormScoreUnits;
    public double peakFormScoreUnits;
    public String peakFormSummary = "";
    public long playerFormBonus;
    public int playerRace = -1;
    public String playerRaceName = "";
    public int racialSkillLevel;
    public int racialSkillMax;
    public double raceMastery;
    public long raceMasteryBonus;

    public long survivalTuningBonus;
    public long totalScore;
}
