package com.example.examplemod.server;

import com.example.examplemod.api.HexAnimationAPI;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.DamageSource;

/**
 * Dragon Fist: Rush for survival opponents: the fighter closes the gap to its target and lands the rush blow.
 */
public final class DragonFistRushController {

    /** The rush stops this far in front of the target. */
    private static final double STANDOFF = 1.4D;

    private DragonFistRushController() {
    }

    /** Rushes the NPC in front of the target and hits it; true when the blow landed. */
    public static boolean executeNpc(EntityLivingBase npc, EntityPlayerMP target, float damage) {
        if (npc == null || target == null || npc.field_70128_L || target.field_70128_L || damage <= 0.0F) return false;
        if (npc.field_70170_p == null || npc.field_70170_p != target.field_70170_p) return false;
        double dx = npc.field_70165_t - target.field_70165_t;
        double dz = npc.field_70161_v - target.field_70161_v;
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len > 1.0E-4D) {
            npc.func_70107_b(target.field_70165_t + dx / len * STANDOFF, target.field_70163_u, target.field_70161_v + dz / len * STANDOFF);
        }
        try {
            HexAnimationAPI.cast(npc, "dragon_fist_rush", 1.0F, true);
        } catch (Throwable ignored) { }
        target.field_70172_ad = 0;
        boolean hit = target.func_70097_a(DamageSource.func_76358_a(npc), damage);
        try {
            HexAnimationAPI.impact(npc, "dragon_fist_rush", 1.0F, true);
        } catch (Throwable ignored) { }
        return hit;
    }
}
