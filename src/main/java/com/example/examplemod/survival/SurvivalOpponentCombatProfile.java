package com.example.examplemod.survival;

/**
 * What an opponent fires on its own besides melee: native DBC ki attacks and/or the mod's Haki
 * sword techniques, with the distance band and cooldown each loop uses.
 *
 * <p>Haki mode follows the NPC skill API: 0 none, 1 Armament, 2 Ryuo, 3 Conqueror. Skill weights
 * pick among Slash, Multi Slash, Pound Phoenix, Tiger Hunt and Dragon Rising; melee ratios scale the
 * opponent's melee strength into each technique's damage.</p>
 */
public final class SurvivalOpponentCombatProfile {
    private final boolean nativeDbcKiEnabled;
    private final double minRange;
    private final double maxRange;
    private final int minCooldownTicks;
    private final int maxCooldownTicks;

    private final boolean npcHexHakiEnabled;
    private final int npcHakiMode;
    private final double hakiMinRange;
    private final double hakiMaxRange;
    private final int hakiMinCooldownTicks;
    private final int hakiMaxCooldownTicks;

    private final int slashWeight;
    private final int multiSlashWeight;
    private final int poundPhoenixWeight;
    private final int tigerHuntWeight;
    private final int dragonRisingWeight;

    private final double slashMeleeRatio;
    private final double multiSlashMeleeRatio;
    private final double poundPhoenixMeleeRatio;
    private final double tigerHuntMeleeRatio;
    private final double dragonRisingMeleeRatio;

    private SurvivalOpponentCombatProfile(boolean nativeDbcKiEnabled, double minRange, double maxRange,
                                          int minCooldownTicks, int maxCooldownTicks,
                                          boolean npcHexHakiEnabled, int npcHakiMode,
                                          double hakiMinRange, double hakiMaxRange,
                                          int hakiMinCooldownTicks, int hakiMaxCooldownTicks,
                                          int slashWeight, int multiSlashWeight, int poundPhoenixWeight,
                                          int tigerHuntWeight, int dragonRisingWeight,
                                          double slashMeleeRatio, double multiSlashMeleeRatio,
                                          double poundPhoenixMeleeRatio, double tigerHuntMeleeRatio,
                                          double dragonRisingMeleeRatio) {
        this.nativeDbcKiEnabled = nativeDbcKiEnabled;
        this.minRange = Math.max(0.0D, minRange);
        this.maxRange = Math.max(this.minRange, maxRange);
        this.minCooldownTicks = Math.max(1, minCooldownTicks);
        this.maxCooldownTicks = Math.max(this.minCooldownTicks, maxCooldownTicks);
        this.npcHexHakiEnabled = npcHexHakiEnabled;
        this.npcHakiMode = Math.max(0, Math.min(3, npcHakiMode));
        this.hakiMinRange = Math.max(0.0D, hakiMinRange);
        this.hakiMaxRange = Math.max(this.hakiMinRange, hakiMaxRange);
        this.hakiMinCooldownTicks = Math.max(1, hakiMinCooldownTicks);
        this.hakiMaxCooldownTicks = Math.max(this.hakiMinCooldownTicks, hakiMaxCooldownTicks);
        this.slashWeight = Math.max(0, slashWeight);
        this.multiSlashWeight = Math.max(0, multiSlashWeight);
        this.poundPhoenixWeight = Math.max(0, poundPhoenixWeight);
        this.tigerHuntWeight = Math.max(0, tigerHuntWeight);
        this.dragonRisingWeight = Math.max(0, dragonRisingWeight);
        this.slashMeleeRatio = Math.max(0.0D, slashMeleeRatio);
        this.multiSlashMeleeRatio = Math.max(0.0D, multiSlashMeleeRatio);
        this.poundPhoenixMeleeRatio = Math.max(0.0D, poundPhoenixMeleeRatio);
        this.tigerHuntMeleeRatio = Math.max(0.0D, tigerHuntMeleeRatio);
        this.dragonRisingMeleeRatio = Math.max(0.0D, dragonRisingMeleeRatio);
    }

    /** Melee only. */
    public static SurvivalOpponentCombatProfile disabled() {
        return new SurvivalOpponentCombatProfile(false, 0.0D, 0.0D, 20, 20,
                false, 0, 0.0D, 0.0D, 20, 20,
                0, 0, 0, 0, 0,
                0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /** Native DBC ki attacks from mid range, about every three to six seconds. */
    public static SurvivalOpponentCombatProfile dragonBallKi() {
        return new SurvivalOpponentCombatProfile(true, 3.0D, 40.0D, 60, 120,
                false, 0, 0.0D, 0.0D, 20, 20,
                0, 0, 0, 0, 0,
                0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /** Classic Dragon Ball fighters: shorter reach and slower ki than the later sagas. */
    public static SurvivalOpponentCombatProfile classicDragonBallKi() {
        return new SurvivalOpponentCombatProfile(true, 3.0D, 28.0D, 90, 160,
                false, 0, 0.0D, 0.0D, 20, 20,
                0, 0, 0, 0, 0,
                0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /** Ki plus Armament-coated Haki sword techniques. */
    public static SurvivalOpponentCombatProfile gokuHexHakiTest() {
        return new SurvivalOpponentCombatProfile(true, 3.0D, 40.0D, 60, 120,
                true, 1, 2.0D, 32.0D, 80, 140,
                30, 20, 20, 15, 15,
                0.85D, 1.10D, 1.00D, 1.25D, 1.15D);
    }

    /** Ki plus Ryuo-coated Haki sword techniques on a shorter Haki cooldown. */
    public static SurvivalOpponentCombatProfile ssj4HexHakiTest() {
        return new SurvivalOpponentCombatProfile(true, 3.0D, 40.0D, 60, 120,
                true, 2, 2.0D, 32.0D, 60, 110,
                25, 20, 20, 20, 15,
                0.85D, 1.10D, 1.00D, 1.25D, 1.15D);
    }

    public boolean isEnabled() {
        return nativeDbcKiEnabled || npcHexHakiEnabled;
    }

    public boolean isNativeDbcKiEnabled() { return nativeDbcKiEnabled; }
    public double getMinRange() { return minRange; }
    public double getMaxRange() { return maxRange; }
    public int getMinCooldownTicks() { return minCooldownTicks; }
    public int getMaxCooldownTicks() { return maxCooldownTicks; }

    public boolean isNpcHexHakiEnabled() { return npcHexHakiEnabled; }
    public int getNpcHakiMode() { return npcHakiMode; }
    public double getHakiMinRange() { return hakiMinRange; }
    public double getHakiMaxRange() { return hakiMaxRange; }
    public int getHakiMinCooldownTicks() { return hakiMinCooldownTicks; }
    public int getHakiMaxCooldownTicks() { return hakiMaxCooldownTicks; }

    public int getSlashWeight() { return slashWeight; }
    public int getMultiSlashWeight() { return multiSlashWeight; }
    public int getPoundPhoenixWeight() { return poundPhoenixWeight; }
    public int getTigerHuntWeight() { return tigerHuntWeight; }
    public int getDragonRisingWeight() { return dragonRisingWeight; }

    public double getSlashMeleeRatio() { return slashMeleeRatio; }
    public double getMultiSlashMeleeRatio() { return multiSlashMeleeRatio; }
    public double getPoundPhoenixMeleeRatio() { return poundPhoenixMeleeRatio; }
    public double getTigerHuntMeleeRatio() { return tigerHuntMeleeRatio; }
    public double getDragonRisingMeleeRatio() { return dragonRisingMeleeRatio; }
}
