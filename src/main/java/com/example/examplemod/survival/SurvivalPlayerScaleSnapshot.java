package com.example.examplemod.survival;

/**
 * What an auto-scaled opponent was built from at spawn time, and the stats it got.
 *
 * <p>The player side: JRMCore level, current form multiplier, and the "JRM Shadow" references (the
 * melee damage and Body a shadow copy of the player would have). The opponent side: strength ratio,
 * the round's health and damage scales, and the resulting max health and melee strength, next to
 * the Body-share melee of the older scaling and the per-hit safety cap that bounds it.</p>
 */
public final class SurvivalPlayerScaleSnapshot {
    public final int scaledLevel;
    public final double currentMultiplier;
    public final double strengthRatio;
    public final double roundHealthScale;
    public final double roundDamageScale;
    public final double maxHealth;
    public final double melee;
    public final double shadowDamageReference;
    public final double shadowHealthReference;
    public final double legacyMeleeCandidate;
    public final double meleeBodySafetyCap;

    SurvivalPlayerScaleSnapshot(int scaledLevel, double currentMultiplier, double strengthRatio,
                                double roundHealthScale, double roundDamageScale, double maxHealth, double melee,
                                double shadowDamageReference, double shadowHealthReference,
                                double legacyMeleeCandidate, double meleeBodySafetyCap) {
        this.scaledLevel = scaledLevel;
        this.currentMultiplier = currentMultiplier;
        this.strengthRatio = strengthRatio;
        this.roundHealthScale = roundHealthScale;
        this.roundDamageScale = roundDamageScale;
        this.maxHealth = maxHealth;
        this.melee = melee;
        this.shadowDamageReference = shadowDamageReference;
        this.shadowHealthReference = shadowHealthReference;
        this.legacyMeleeCandidate = legacyMeleeCandidate;
        this.meleeBodySafetyCap = meleeBodySafetyCap;
    }
}
