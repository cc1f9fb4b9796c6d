package com.example.examplemod.survival;

/**
 * One pickable opponent of the roster: its id and name, the rounds it may appear in
 * ({@code maxRound} 0 = no upper limit), its pick weight, tier and boss flag, and its profiles.
 *
 * <p>A null clone tab or an empty clone name means the entry brings no CustomNPCs clone of its own:
 * it dresses the run's seed clone with its visual, mobility and combat profiles.</p>
 */
public final class SurvivalRosterEntry {
    private final String id;
    private final String displayName;
    private final int minRound;
    private final int maxRound;
    private final int weight;
    private final int tier;
    private final boolean boss;
    private final Integer cloneTab;
    private final String cloneName;
    private final SurvivalOpponentVisualProfile visualProfile;
    private final SurvivalOpponentMobilityProfile mobilityProfile;
    private final SurvivalOpponentCombatProfile combatProfile;

    public SurvivalRosterEntry(String id, String displayName, int minRound, int maxRound, int weight, int tier,
                               boolean boss, Integer cloneTab, String cloneName,
                               SurvivalOpponentVisualProfile visualProfile,
                               SurvivalOpponentMobilityProfile mobilityProfile,
                               SurvivalOpponentCombatProfile combatProfile) {
        this.id = id == null ? "" : id.trim();
        this.displayName = displayName == null ? "" : displayName.trim();
        this.minRound = Math.max(1, minRound);
        this.maxRound = Math.max(0, maxRound);
        this.weight = Math.max(0, weight);
        this.tier = Math.max(1, tier);
        this.boss = boss;
        this.cloneTab = cloneTab;
        this.cloneName = cloneName == null ? "" : cloneName.trim();
        this.visualProfile = visualProfile == null ? SurvivalOpponentVisualProfile.disabled() : visualProfile;
        this.mobilityProfile = mobilityProfile == null ? SurvivalOpponentMobilityProfile.grounded() : mobilityProfile;
        this.combatProfile = combatProfile == null ? SurvivalOpponentCombatProfile.disabled() : combatProfile;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public int getMinRound() { return minRound; }
    public int getWeight() { return weight; }
    public int getTier() { return tier; }
    public boolean isBoss() { return boss; }
    public Integer getCloneTab() { return cloneTab; }
    public String getCloneName() { return cloneName; }
    public SurvivalOpponentVisualProfile getVisualProfile() { return visualProfile; }
    public SurvivalOpponentMobilityProfile getMobilityProfile() { return mobilityProfile; }
    public SurvivalOpponentCombatProfile getCombatProfile() { return combatProfile; }

    /** Whether the entry may be picked in this round. */
    public boolean eligible(int round) {
        return weight > 0 && round >= minRound && (maxRound <= 0 || round <= maxRound);
    }

    /**
     * The opponent this entry puts into a round. Spawn distance, base score and scaling come from the
     * seed; the clone comes from the entry when it has one, otherwise from the seed.
     */
    public SurvivalOpponentDefinition build(SurvivalOpponentDefinition seed, boolean bossRound) {
        if (seed == null) {
            return null;
        }
        boolean ownClone = cloneTab != null && cloneName.length() > 0;
        int tab = ownClone ? cloneTab.intValue() : seed.getCloneTab();
        String clone = ownClone ? cloneName : seed.getCloneName();
        return new SurvivalOpponentDefinition(tab, clone, seed.getSpawnDistance(), seed.getBaseScore(), tier,
                bossRound, seed.getScalingProfile(), visualProfile, mobilityProfile, combatProfile,
                displayName, id, SurvivalOpponentDefinition.NO_GENERATED_RACE, false);
    }
}
