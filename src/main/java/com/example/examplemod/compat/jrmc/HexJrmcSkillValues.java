/*
 * Maps a player's selected technique to its full-charge damage or full-charge ki cost. Each method
 * first resolves the raw name through HexJrmcTechBridge.effectiveTechIdForPlayer and then compares
 * the resolved id against fixed strings. It hands off to the controller or API that owns the
 * match, and for black coffin and dragon fist it passes a mode string that picks the variant. The
 * two methods carry the same chain of ids, so adding or renaming a technique means editing both in
 * step.
 */
package com.example.examplemod.compat.jrmc;

import com.example.examplemod.api.HexDragonFistAPI;
import com.example.examplemod.command.CommandBlackCoffin;
import com.example.examplemod.server.HexAdditionalTechniques;
import com.example.examplemod.server.HexBlackholeController;
import com.example.examplemod.server.HexPhantomBeamController;
import com.example.examplemod.server.HexPhantomStepController;
import com.example.examplemod.server.HexStardustBreakerController;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Resolves our technique values for the technique a player has selected, dispatching to the controller
 * that owns each technique. Both methods return a neutral result (zero) for anything that is not one of
 * our techniques, or when the player is null.
 */
public final class HexJrmcSkillValues {

    /**
     * Private so the class only serves as a holder for the two static lookups.
     */
    private HexJrmcSkillValues() {
    }

    /** Our technique's damage at full charge. */
    public static float fullChargeDamage(EntityPlayer player, String rawName) {
        // The id is resolved before player is null-checked, so effectiveTechIdForPlayer can
        // receive a null player. Only its result is guarded below.
        String tech = HexJrmcTechBridge.effectiveTechIdForPlayer(player, rawName);
        if (tech == null || player == null) return 0F;
        if ("blackhole".equals(tech)) return HexBlackholeController.getFullChargeDamage(player);
        if ("stardust_breaker".equals(tech)) return HexStardustBreakerController.getFullChargeDamage(player);
        if ("phantom_beam_blast".equals(tech)) return HexPhantomBeamController.getFullChargeDamage(player);
        if ("phantom_step".equals(tech)) return HexPhantomStepController.getFullChargeDamage(player);
        // These six ids share one controller that receives the id itself, so any id added to this
        // group must also be recognised inside HexAdditionalTechniques.getFullChargeDamage.
        if ("dimensional_barrage".equals(tech) || "celestial_lance".equals(tech) || "void_severance".equals(tech)
                || "astral_cataclysm".equals(tech) || "phantom_aegis".equals(tech)
                || "singularity_reversal".equals(tech)) {
            return HexAdditionalTechniques.getFullChargeDamage(player, tech);
        }
        // Black coffin variants are served by the command class with a mode string: "normal",
        // "chant" or "thirdform".
        if ("black_coffin".equals(tech)) return CommandBlackCoffin.getJrmcTechDamage(player, "normal");
        if ("black_coffin_chant".equals(tech)) return CommandBlackCoffin.getJrmcTechDamage(player, "chant");
        // The evolution id deliberately collapses onto the same "thirdform" mode, so both ids
        // report identical damage.
        if ("black_coffin_third_form".equals(tech) || "black_coffin_third_form_evolution".equals(tech)) {
            return CommandBlackCoffin.getJrmcTechDamage(player, "thirdform");
        }
        // Each suffixed dragon fist id maps to its own mode, and the bare "dragon_fist" maps to
        // "normal". Matching is exact, so the order of these checks does not matter.
        if ("dragon_fist_rush".equals(tech)) return HexDragonFistAPI.getJrmcTechDamage(player, "rush");
        if ("dragon_fist_loop".equals(tech)) return HexDragonFistAPI.getJrmcTechDamage(player, "loop");
        if ("dragon_fist_blast".equals(tech)) return HexDragonFistAPI.getJrmcTechDamage(player, "blast");
        if ("dragon_fist".equals(tech)) return HexDragonFistAPI.getJrmcTechDamage(player, "normal");
        return 0F;
    }

    /** Our technique's cast ki at full charge. */
    public static int fullChargeKiCost(EntityPlayer player, String rawName) {
        // Mirrors fullChargeDamage case by case; a technique that reports damage there but is
        // missing here would cost zero ki.
        String tech = HexJrmcTechBridge.effectiveTechIdForPlayer(player, rawName);
        if (tech == null || player == null) return 0;
        if ("blackhole".equals(tech)) return HexBlackholeController.getFullChargeKiCost(player);
        if ("stardust_breaker".equals(tech)) return HexStardustBreakerController.getFullChargeKiCost(player);
        if ("phantom_beam_blast".equals(tech)) return HexPhantomBeamController.getFullChargeKiCost(player);
        if ("phantom_step".equals(tech)) return HexPhantomStepController.getFullChargeKiCost(player);
        if ("dimensional_barrage".equals(tech) || "celestial_lance".equals(tech) || "void_severance".equals(tech)
                || "astral_cataclysm".equals(tech) || "phantom_aegis".equals(tech)
                || "singularity_reversal".equals(tech)) {
            // As with damage, the six grouped ids rely on HexAdditionalTechniques to tell them
            // apart by the id passed in.
            return HexAdditionalTechniques.getFullChargeKiCost(player, tech);
        }
        if ("black_coffin".equals(tech)) return CommandBlackCoffin.getJrmcTechKiCost(player, "normal");
        if ("black_coffin_chant".equals(tech)) return CommandBlackCoffin.getJrmcTechKiCost(player, "chant");
        // The third form and its evolution share one "thirdform" ki cost, matching their shared
        // damage.
        if ("black_coffin_third_form".equals(tech) || "black_coffin_third_form_evolution".equals(tech)) {
            return CommandBlackCoffin.getJrmcTechKiCost(player, "thirdform");
        }
        if ("dragon_fist_rush".equals(tech)) return HexDragonFistAPI.getJrmcTechKiCost(player, "rush");
        if ("dragon_fist_loop".equals(tech)) return HexDragonFistAPI.getJrmcTechKiCost(player, "loop");
        if ("dragon_fist_blast".equals(tech)) return HexDragonFistAPI.getJrmcTechKiCost(player, "blast");
        if ("dragon_fist".equals(tech)) return HexDragonFistAPI.getJrmcTechKiCost(player, "normal");
        return 0;
    }
}
