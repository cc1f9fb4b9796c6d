package com.example.examplemod.server;

import com.example.examplemod.haki.SwordSkillAnimationTypes;
import com.example.examplemod.network.PacketSwordSkillAnimationSync;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Server side of the combat pose animations: tells clients that a player charges, casts,
 * lands or cancels a skill. Power is 0..1 and travels as a percentage.
 */
public final class HexCombatAnimationSync {
    private HexCombatAnimationSync() {}

    public static void charge(EntityPlayer player, int type, float power) {
        send(player, SwordSkillAnimationTypes.PHASE_CHARGE, type, power, false);
    }

    public static void cast(EntityPlayer player, int type, float power) {
        send(player, SwordSkillAnimationTypes.PHASE_CAST, type, power, false);
    }

    public static void impact(EntityPlayer player, int type, float power, boolean finisher) {
        send(player, SwordSkillAnimationTypes.PHASE_IMPACT, type, power, finisher);
    }

    public static void cancel(EntityPlayer player, int type) {
        send(player, SwordSkillAnimationTypes.PHASE_CANCEL, type, 0.0F, false);
    }

    private static void send(EntityPlayer player, int phase, int type, float power, boolean finisher) {
        if (!(player instanceof EntityPlayerMP) || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        float safe = Float.isNaN(power) ? 0.0F : Math.max(0.0F, Math.min(1.0F, power));
        try {
            PacketSwordSkillAnimationSync.send((EntityPlayerMP) player, SwordSkillAnimationTypes.sanitizePhase(phase),
                    SwordSkillAnimationTypes.sanitizeType(type), Math.round(safe * 100.0F), finisher);
        } catch (Throwable ignored) {
        }
    }
}
