package com.example.examplemod.haki;

import com.example.examplemod.ModConfig;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * The Haki Edge enchantment's effect: sword skills cast with an enchanted weapon
 * deal more damage, per enchantment level.
 */
public final class HakiEdgeDamageBoost {

    private static final float BONUS_PER_LEVEL = 0.10F;
    private static final int MAX_COUNTED_LEVEL = 5;
    private static final int TAG_COMPOUND = 10;

    private HakiEdgeDamageBoost() {}

    public static float applySwordSkillDamage(EntityPlayer player, ItemStack held, float damage) {
        if (Float.isNaN(damage) || Float.isInfinite(damage) || damage <= 0.0F) return damage;
        int level = getLevel(held);
        if (level <= 0) return damage;
        double out = damage * (1.0D + BONUS_PER_LEVEL * level);
        if (out > Float.MAX_VALUE) return Float.MAX_VALUE;
        return (float) out;
    }

    /** Haki Edge level on the stack, read from its enchantment list. */
    private static int getLevel(ItemStack stack) {
        if (stack == null) return 0;
        try {
            NBTTagCompound root = stack.func_77978_p();
            if (root == null || !root.func_74764_b("ench")) return 0;
            int id = Math.max(0, Math.min(255, ModConfig.hakiEdgeEnchantmentId));
            NBTTagList list = root.func_150295_c("ench", TAG_COMPOUND);
            int best = 0;
            for (int i = 0; i < list.func_74745_c(); i++) {
                NBTTagCompound entry = list.func_150305_b(i);
                if (entry.func_74765_d("id") != id) continue;
                best = Math.max(best, entry.func_74765_d("lvl"));
            }
            return Math.min(MAX_COUNTED_LEVEL, best);
        } catch (Throwable ignored) {
            return 0;
        }
    }
}
