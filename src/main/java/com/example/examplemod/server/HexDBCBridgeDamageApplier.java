package com.example.examplemod.server;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;

/**
 * Deals skill damage through the entity's own damage path, which JRMCore / Dragon Block C
 * hooks to take the hit from Body (and to knock out at zero Body). The target's hurt cooldown
 * is cleared first so every hit of a multi-hit skill lands.
 */
public final class HexDBCBridgeDamageApplier {

    public HexDBCBridgeDamageApplier() {}

    public void deal(EntityLivingBase attacker, EntityLivingBase target, float damage, DamageSource source) {
        if (target == null || target.field_70128_L || target == attacker) return;
        if (!(damage > 0.0F) || Float.isNaN(damage)) return;
        if (target.field_70170_p == null || target.field_70170_p.field_72995_K) return;
        float amount = Float.isInfinite(damage) ? Float.MAX_VALUE : damage;
        DamageSource use = source;
        if (use == null) {
            if (attacker instanceof EntityPlayer) use = DamageSource.func_76365_a((EntityPlayer) attacker);
            else if (attacker != null) use = DamageSource.func_76358_a(attacker);
            else return;
        }
        target.field_70172_ad = 0;
        target.func_70097_a(use, amount);
    }
}
