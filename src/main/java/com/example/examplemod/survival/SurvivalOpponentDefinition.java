package com.example.examplemod.survival;

/**
 * One opponent as a round spawns it: the CustomNPCs clone (tab + name) the body comes from, how
 * far from the player it appears, its score value, tier and boss flag, and the scaling, visual,
 * mobility and combat profiles that dress it.
 *
 * <p>Roster entries add a display name, a roster id (squads are recognised by it) and, for
 * generated fighters, a DBC race ({@link #NO_GENERATED_RACE} otherwise). Double-or-nothing rounds
 * carry the wager flag; squad members carry the share of a full opponent's stats they get.</p>
 */
public final class SurvivalOpponentDefinition {
    public static final int NO_GENERATED_RACE = Integer.MIN_VALUE;

    private final int cloneTab;
    private final String cloneName;
    private final double spawnDistance;
    private final long baseScore;
    private final int tier;
    private final boolean boss;
    private final SurvivalScalingProfile scalingProfile;
    private final SurvivalOpponentVisualProfile visualProfile;
    private final SurvivalOpponentMobilityProfile mobilityProfile;
    private final SurvivalOpponentCombatProfile combatProfile;
    private final String displayName;
    private final String rosterId;
    private final int generatedRace;
    private final boolean doubleOrNothing;
    private final double statScale;

    public SurvivalOpponentDefinition(int cloneTab, String cloneName, double spawnDistance, long baseScore,
                                      int tier, boolean boss) {
        this(cloneTab, cloneName, spawnDistance, baseScore, tier, boss,
                SurvivalScalingProfile.disabled(), SurvivalOpponentVisualProfile.disabled(),
                SurvivalOpponentMobilityProfile.grounded(), SurvivalOpponentCombatProfile.disabled());
    }

    public SurvivalOpponentDefinition(int cloneTab, String cloneName, double spawnDistance, long baseScore,
                                      int tier, boolean boss,
                                      SurvivalScalingProfile scalingProfile,
                                      SurvivalOpponentVisualProfile visualProfile,
                                      SurvivalOpponentMobilityProfile mobilityProfile,
                                      SurvivalOpponentCombatProfile combatProfile) {
        this(cloneTab, cloneName, spawnDistance, baseScore, tier, boss, scalingProfile, visualProfile,
                mobilityProfile, combatProfile, "", "", NO_GENERATED_RACE, false);
    }

    public SurvivalOpponentDefinition(int cloneTab, String cloneName, double spawnDistance, long baseScore,
                                      int tier, boolean boss,
                                      SurvivalScalingProfile scalingProfile,
                                      SurvivalOpponentVisualProfile visualProfile,
                                      SurvivalOpponentMobilityProfile mobilityProfile,
                                      SurvivalOpponentCombatProfile combatProfile,
                                      String displayName, String rosterId, int generatedRace,
                                      boolean doubleOrNothing) {
        this(cloneTab, cloneName, spawnDistance, baseScore, tier, boss, scalingProfile, visualProfile,
                mobilityProfile, combatProfile, displayName, rosterId, generatedRace, doubleOrNothing, 1.0D);
    }

    public SurvivalOpponentDefinition(int cloneTab, String cloneName, double spawnDistance, long baseScore,
                                      int tier, boolean boss,
                                      SurvivalScalingProfile scalingProfile,
                                      SurvivalOpponentVisualProfile visualProfile,
                                      SurvivalOpponentMobilityProfile mobilityProfile,
                                      SurvivalOpponentCombatProfile combatProfile,
                                      String displayName, String rosterId, int generatedRace,
                                      boolean doubleOrNothing, double statScale) {
        this.cloneTab = cloneTab;
        this.cloneName = cloneName == null ? "" : cloneName.trim();
        this.spawnDistance = spawnDistance;
        this.baseScore = Math.max(0L, baseScore);
        this.tier = Math.max(1, tier);
        this.boss = boss;
        this.scalingProfile = scalingProfile == null ? SurvivalScalingProfile.disabled() : scalingProfile;
        this.visualProfile = visualProfile == null ? SurvivalOpponentVisualProfile.disabled() : visualProfile;
        this.mobilityProfile = mobilityProfile == null ? SurvivalOpponentMobilityProfile.grounded() : mobilityProfile;
        this.combatProfile = combatProfile == null ? SurvivalOpponentCombatProfile.disabled() : combatProfile;
        this.displayName = displayName == null ? "" : displayName.trim();
        this.rosterId = rosterId == null ? "" : rosterId.trim();
        this.generatedRace = generatedRace;
        this.doubleOrNothing = doubleOrNothing;
        this.statScale = Double.isNaN(statScale) || Double.isInfinite(statScale) || statScale <= 0.0D ? 1.0D : statScale;
    }

    /** A clone to spawn and a usable distance; the tab is CustomNPCs' clone tab (0 or more). */
    public boolean isValid() {
        return cloneTab >= 0
                && cloneName.length() > 0
                && !Double.isNaN(spawnDistance) && !Double.isInfinite(spawnDistance)
                && spawnDistance > 0.0D;
    }

    public int getCloneTab() { return cloneTab; }
    public String getCloneName() { return cloneName; }
    public double getSpawnDistance() { return spawnDistance; }
    public long getBaseScore() { return baseScore; }
    public int getTier() { return tier; }
    public boolean isBoss() { return boss; }
    public SurvivalScalingProfile getScalingProfile() { return scalingProfile; }
    public SurvivalOpponentVisualProfile getVisualProfile() { return visualProfile; }
    public SurvivalOpponentMobilityProfile getMobilityProfile() { return mobilityProfile; }
    public SurvivalOpponentCombatProfile getCombatProfile() { return combatProfile; }
    public String getDisplayName() { return displayName; }
    public String getRosterId() { return rosterId; }
    public int getGeneratedRace() { return generatedRace; }
    public boolean isDoubleOrNothing() { return doubleOrNothing; }
    public double getStatScale() { return statScale; }

    public boolean hasVisualProfile() {
        return visualProfile.isEnabled();
    }
}
