/*
 * Maps six technique ids onto existing charge controllers. Their full-charge damage and ki cost
 * are scaled from another controller's values, and casts are routed to shared controllers.
 * Techniques in a pair use the same controller and differ only by the boolean flag passed to it.
 * Any id outside the six gets zero damage, zero cost and a failed cast.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexSkillNBT;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

public final class HexAdditionalTechniques {
    private HexAdditionalTechniques() {}

    public static float getFullChargeDamage(EntityPlayer p, String id) {
        if (p == null) return 0.0F;
        // Damage is a fixed multiple of a base controller's full-charge damage with a floor of 1;
        // a null player or an unknown id returns 0.
        if ("dimensional_barrage".equals(id)) return Math.max(1.0F, HexPhantomBeamController.getFullChargeDamage(p) * 1.08F);
        if ("celestial_lance".equals(id)) return Math.max(1.0F, HexStardustBreakerController.getFullChargeDamage(p) * 0.86F);
        if ("void_severance".equals(id)) return Math.max(1.0F, HexBlackholeController.getFullChargeDamage(p) * 0.92F);
        if ("astral_cataclysm".equals(id)) return Math.max(1.0F, HexStardustBreakerController.getFullChargeDamage(p) * 1.12F);
        if ("phantom_aegis".equals(id)) return Math.max(1.0F, HexPhantomStepController.getFullChargeDamage(p) * 0.70F);
        if ("singularity_reversal".equals(id)) return Math.max(1.0F, HexBlackholeController.getFullChargeDamage(p) * 1.10F);
        return 0.0F;
    }

    public static int getFullChargeKiCost(EntityPlayer p, String id) {
        if (p == null) return 0;
        // Costs round up after scaling: a base of 41 times 1.05 gives 43.05, which becomes 44.
        if ("dimensional_barrage".equals(id)) return (int) Math.ceil(HexPhantomBeamController.getFullChargeKiCost(p) * 1.05D);
        if ("celestial_lance".equals(id)) return (int) Math.ceil(HexStardustBreakerController.getFullChargeKiCost(p) * 0.85D);
        if ("void_severance".equals(id)) return (int) Math.ceil(HexBlackholeController.getFullChargeKiCost(p) * 0.90D);
        if ("astral_cataclysm".equals(id)) return (int) Math.ceil(HexStardustBreakerController.getFullChargeKiCost(p) * 1.18D);
        if ("phantom_aegis".equals(id)) return (int) Math.ceil(HexPhantomStepController.getFullChargeKiCost(p) * 0.95D);
        if ("singularity_reversal".equals(id)) return (int) Math.ceil(HexBlackholeController.getFullChargeKiCost(p) * 1.10D);
        return 0;
    }

    public static boolean cast(EntityPlayerMP caster, String id, float damage, double speedMultiplier, double sizeMultiplier) {
        // A null id falls through every comparison, but it is rejected here first.
        if (caster == null || id == null) return false;
        if ("dimensional_barrage".equals(id)) {
            // Each technique requires a skill level above zero under its own skill key; otherwise
            // the cast fails before any controller is called.
            if (HexSkillNBT.getSkillLevel(caster, "DimensionalBarrage") <= 0) return false;
            // The portal aegis controller gets false here and true for phantom_aegis.
            return HexPortalAegisController.cast(caster, false, damage, speedMultiplier, sizeMultiplier);
        }
        if ("celestial_lance".equals(id)) {
            if (HexSkillNBT.getSkillLevel(caster, "CelestialLance") <= 0) return false;
            // The damage and cost for this id come from the stardust breaker controller, but the
            // cast itself goes to the spatial controller with true; void_severance passes false.
            return HexSpatialTechniques.cast(caster, true, damage, speedMultiplier, sizeMultiplier);
        }
        if ("void_severance".equals(id)) {
            if (HexSkillNBT.getSkillLevel(caster, "VoidSeverance") <= 0) return false;
            return HexSpatialTechniques.cast(caster, false, damage, speedMultiplier, sizeMultiplier);
        }
        if ("astral_cataclysm".equals(id)) {
            if (HexSkillNBT.getSkillLevel(caster, "AstralCataclysm") <= 0) return false;
            // The astral reversal controller gets false here and true for singularity_reversal.
            return HexAstralReversalController.cast(caster, false, damage, speedMultiplier, sizeMultiplier);
        }
        if ("phantom_aegis".equals(id)) {
            if (HexSkillNBT.getSkillLevel(caster, "PhantomAegis") <= 0) return false;
            return HexPortalAegisController.cast(caster, true, damage, speedMultiplier, sizeMultiplier);
        }
        if ("singularity_reversal".equals(id)) {
            if (HexSkillNBT.getSkillLevel(caster, "SingularityReversal") <= 0) return false;
            return HexAstralReversalController.cast(caster, true, damage, speedMultiplier, sizeMultiplier);
        }
        return false;
    }
}
