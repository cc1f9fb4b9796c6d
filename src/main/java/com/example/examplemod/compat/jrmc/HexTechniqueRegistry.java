/*
 * Maps technique ids to fixed definitions, each holding a logical type, an integer carrier type, a
 * damage percentage and a release lambda that forwards a cast to one controller or command. The
 * table is filled once in the static initializer and only read afterwards through get and cast.
 * Most releases multiply the packet's effect size by masterySize, which reads the player's
 * equipped mastery level through HexJrmcTechBridge. phantomCopies turns that same level into a
 * separate count.
 */
package com.example.examplemod.compat.jrmc;

import com.example.examplemod.api.HexDragonFistAPI;
import com.example.examplemod.command.CommandBlackCoffin;
import com.example.examplemod.server.HexAdditionalTechniques;
import com.example.examplemod.server.HexBlackholeController;
import com.example.examplemod.server.HexPhantomBeamController;
import com.example.examplemod.server.HexPhantomStepController;
import com.example.examplemod.server.HexStardustBreakerController;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;

public final class HexTechniqueRegistry {

    private HexTechniqueRegistry() {}

    /**
     * One immutable entry: the public fields can be read by callers, while the release stays
     * private so a cast can only run through HexTechniqueRegistry.cast.
     */
    public static final class Definition {
        public final String id, logicalType;
        public final int carrierType, damagePercent;
        private final Release release;

        private Definition(String id, String logicalType, int carrierType,
                           int damagePercent, Release release) {
            this.id = id;
            this.logicalType = logicalType;
            this.carrierType = carrierType;
            this.damagePercent = damagePercent;
            this.release = release;
        }
    }

    /**
     * A single cast action; its boolean comes straight from the target controller or command and
     * becomes the result of HexTechniqueRegistry.cast.
     */
    private interface Release {
        boolean cast(EntityPlayerMP player,
                     HexJrmcNativeTechCombat.Calculation calc, float finalDamage);
    }

    /**
     * Written only while the class initializes, through add; after that it is only read.
     */
    private static final Map<String, Definition> DEFINITIONS = new LinkedHashMap<String, Definition>();
    static {
        // Size-scaled releases pass calc.projectileSpeedMultiplier unchanged and multiply
        // calc.effectSizeMultiplier by the mastery factor, so 1.5 at mastery 5 becomes 1.5 * 1.1 =
        // 1.65.
        add("blackhole", "Ultimate", 1, 100,
                (p, calc, damage) -> HexBlackholeController.cast(p, damage,
                        calc.projectileSpeedMultiplier,
                        calc.effectSizeMultiplier * masterySize(p, "blackhole")));
        add("stardust_breaker", "Ultimate", 1, 100,
                (p, calc, damage) -> HexStardustBreakerController.cast(p, damage,
                        calc.projectileSpeedMultiplier,
                        calc.effectSizeMultiplier
                                * masterySize(p, "stardust_breaker")));
        add("phantom_beam_blast", "Ultimate", 0, 100,
                (p, calc, damage) -> HexPhantomBeamController.cast(p, damage,
                        calc.projectileSpeedMultiplier,
                        calc.effectSizeMultiplier
                                * masterySize(p, "phantom_beam_blast")));
        add("phantom_step", "Ultimate", 8, 100,
                (p, calc, damage) -> HexPhantomStepController.cast(p, damage,
                        calc.projectileSpeedMultiplier,
                        calc.effectSizeMultiplier * masterySize(p, "phantom_step")));
        // Calls triggerJrmcTechCast directly in the "normal" mode, unlike the chant entries below,
        // and carries an 85 percent damage value.
        add("black_coffin", "Ultimate", 5, 85,
                (p, calc, damage) -> CommandBlackCoffin.triggerJrmcTechCast(
                        p, "normal", damage, true));
        // The hold length comes from the bridge, keyed by this id and the power percent read from
        // calc, and is passed to the held-cast trigger with false. The third-form entry below is
        // identical except that it passes true.
        add("black_coffin_chant", "Ultimate", 5, 100, (p, calc, damage) -> {
            int hold = HexJrmcTechBridge.getBlackCoffinFallbackHoldTicks(
                    "black_coffin_chant",
                    HexJrmcTechBridge.packetPowerPercent(calc));
            return CommandBlackCoffin.triggerCurrentHeldCastJrmc(
                    p, false, hold, damage);
        });
        add("black_coffin_third_form", "Ultimate", 5, 100, (p, calc, damage) -> {
            int hold = HexJrmcTechBridge.getBlackCoffinFallbackHoldTicks(
                    "black_coffin_third_form",
                    HexJrmcTechBridge.packetPowerPercent(calc));
            return CommandBlackCoffin.triggerCurrentHeldCastJrmc(
                    p, true, hold, damage);
        });
        add("black_coffin_third_form_evolution", "Ultimate", 5, 100,
                (p, calc, damage) -> CommandBlackCoffin.triggerJrmcTechCast(
                        p, "thirdform", damage, true));
        // Dragon fist variants spawn through HexDragonFistAPI with a mode string and a flag, then
        // tuneDragon adjusts the spawn with calc and supplies the boolean that is returned.
        add("dragon_fist_rush", "Strike", 1, 90,
                (p, calc, damage) -> HexJrmcTechBridge.tuneDragon(
                        HexDragonFistAPI.spawnJrmcTech(
                                p, null, "rush", damage, true), calc));
        add("dragon_fist_loop", "Strike", 1, 100,
                (p, calc, damage) -> HexJrmcTechBridge.tuneDragon(
                        HexDragonFistAPI.spawnJrmcTech(
                                p, null, "loop", damage, false), calc));
        add("dragon_fist_blast", "Ultimate", 5, 100,
                (p, calc, damage) -> HexJrmcTechBridge.tuneDragon(
                        HexDragonFistAPI.spawnJrmcTech(
                                p, null, "blast", damage, true), calc));
        add("dragon_fist", "Strike", 1, 75,
                (p, calc, damage) -> HexJrmcTechBridge.tuneDragon(
                        HexDragonFistAPI.spawnJrmcTech(
                                p, null, "normal", damage, false), calc));
        // These entries route through HexAdditionalTechniques.cast, which receives the id again as
        // a name. The string passed there and to masterySize must stay identical to the key.
        add("dimensional_barrage", "Ultimate", 0, 100,
                (p, calc, damage) -> HexAdditionalTechniques.cast(
                        p, "dimensional_barrage", damage,
                        calc.projectileSpeedMultiplier,
                        calc.effectSizeMultiplier
                                * masterySize(p, "dimensional_barrage")));
        add("celestial_lance", "Strike", 0, 90,
                (p, calc, damage) -> HexAdditionalTechniques.cast(
                        p, "celestial_lance", damage,
                        calc.projectileSpeedMultiplier,
                        calc.effectSizeMultiplier
                                * masterySize(p, "celestial_lance")));
        add("void_severance", "Strike", 1, 95,
                (p, calc, damage) -> HexAdditionalTechniques.cast(
                        p, "void_severance", damage,
                        calc.projectileSpeedMultiplier,
                        calc.effectSizeMultiplier
                                * masterySize(p, "void_severance")));
        add("astral_cataclysm", "Ultimate", 5, 100,
                (p, calc, damage) -> HexAdditionalTechniques.cast(
                        p, "astral_cataclysm", damage,
                        calc.projectileSpeedMultiplier,
                        calc.effectSizeMultiplier
                                * masterySize(p, "astral_cataclysm")));
        add("phantom_aegis", "Ultimate", 8, 80,
                (p, calc, damage) -> HexAdditionalTechniques.cast(
                        p, "phantom_aegis", damage,
                        calc.projectileSpeedMultiplier,
                        calc.effectSizeMultiplier
                                * masterySize(p, "phantom_aegis")));
        add("singularity_reversal", "Ultimate", 1, 100,
                (p, calc, damage) -> HexAdditionalTechniques.cast(
                        p, "singularity_reversal", damage,
                        calc.projectileSpeedMultiplier,
                        calc.effectSizeMultiplier
                                * masterySize(p, "singularity_reversal")));
    }

    /**
     * A repeated id throws during class initialization, so the class fails to load rather than
     * keeping only the later entry.
     */
    private static void add(String id, String logicalType, int carrierType,
                            int damagePercent, Release release) {
        if (DEFINITIONS.put(id, new Definition(id, logicalType, carrierType,
                damagePercent, release)) != null)
            throw new IllegalStateException("Duplicate technique: " + id);
    }

    /**
     * Returns null for an unknown id; the key is matched exactly as given.
     */
    public static Definition get(String id) {
        return DEFINITIONS.get(id);
    }

    /**
     * An unknown id short-circuits to false without using the player or calc; otherwise the result
     * is whatever the release reports.
     */
    public static boolean cast(String id, EntityPlayerMP player,
                               HexJrmcNativeTechCombat.Calculation calc, float damage) {
        Definition def = get(id);
        return def != null && def.release.cast(player, calc, damage);
    }

    /**
     * A mastery of 10 or more gives 6, 5 through 9 gives 5, and anything lower, negatives
     * included, gives 4.
     */
    public static int phantomCopies(EntityPlayerMP player, String id) {
        int mastery = HexJrmcTechBridge.equippedMasteryLevel(player, id);
        return mastery >= 10 ? 6 : mastery >= 5 ? 5 : 4;
    }

    /**
     * A mastery of 10 or more gives 1.2, 5 through 9 gives 1.1, and anything else gives 1.0; for
     * example, mastery 7 yields 1.1.
     */
    static double masterySize(EntityPlayerMP player, String id) {
        int mastery = HexJrmcTechBridge.equippedMasteryLevel(player, id);
        return mastery >= 10 ? 1.2D : mastery >= 5 ? 1.1D : 1D;
    }
}
