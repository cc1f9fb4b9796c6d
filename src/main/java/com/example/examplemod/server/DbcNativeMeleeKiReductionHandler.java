package com.example.examplemod.server;

import com.example.examplemod.util.HexUnifiedNBT;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Keeps apart the Ki a player spends on Hex skills from the Ki DBC drains for native melee:
 * every committed Hex skill spend is recorded against the tick it happened in, so a Ki drop
 * in that tick is known to come from the skill and not from a punch.
 */
public final class DbcNativeMeleeKiReductionHandler {

    private static final String KEY_SPEND_TICK = "HexSkillKiSpendTick";
    private static final String KEY_SPEND_AMOUNT = "HexSkillKiSpendAmount";

    private DbcNativeMeleeKiReductionHandler() {}

    /** Adds {@code energySpent} to the Hex skill Ki spent by the player in the current tick. */
    public static void recordHexSkillKiSpend(EntityPlayerMP player, int energySpent) {
        if (player == null || energySpent <= 0 || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        if (data == null) return;
        long now = player.field_70170_p.func_82737_E();
        long spent = data.func_74763_f(KEY_SPEND_TICK) == now ? Math.max(0L, data.func_74763_f(KEY_SPEND_AMOUNT)) : 0L;
        spent = Math.min(Long.MAX_VALUE - energySpent, spent) + energySpent;
        data.func_74772_a(KEY_SPEND_TICK, now);
        data.func_74772_a(KEY_SPEND_AMOUNT, spent);
    }
}
