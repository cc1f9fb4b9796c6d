package com.example.examplemod.server;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.ModConfig;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * The Sweeping Edge enchantment's effect: a player's melee hit with an enchanted weapon
 * also strikes the living entities standing around the target. Each of them takes
 * 1 + damage * level / (level + 1).
 */
public class SweepEnchantmentCombatHandler {

    private static final String SWEEP_DAMAGE_TYPE = "hexsweep";
    private static final int TAG_COMPOUND = 10;
    private static final double MAX_REACH_SQ = 9.0D;

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (event == null || event.entityLiving == null || event.source == null) return;
        if (!"player".equals(event.source.field_76373_n)) return;

        Entity attacker = event.source.func_76346_g();
        if (!(attacker instanceof EntityPlayer)) return;
        EntityPlayer player = (EntityPlayer) attacker;
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        int level = getLevel(player.func_70694_bm());
        if (level <= 0) return;

        EntityLivingBase target = event.entityLiving;
        float sweepDamage = 1.0F + event.ammount * ((float) level / (level + 1));
        DamageSource sweep = new EntityDamageSource(SWEEP_DAMAGE_TYPE, player);

        AxisAlignedBB box = target.field_70121_D.func_72314_b(1.0D, 0.25D, 1.0D);
        List nearby = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        for (int i = 0; i < nearby.size(); i++) {
            EntityLivingBase other = (EntityLivingBase) nearby.get(i);
            if (other == player || other == target || other.field_70128_L) continue;
            if (player.func_70068_e(other) >= MAX_REACH_SQ) continue;
            other.func_70097_a(sweep, sweepDamage);
        }
    }

    /** Sweeping Edge level on the stack, read from its enchantment list. */
    private static int getLevel(ItemStack stack) {
        if (stack == null) return 0;
        try {
            NBTTagCompound root = stack.func_77978_p();
            if (root == null || !root.func_74764_b("ench")) return 0;
            int id = ExampleMod.SWEEPING_EDGE_ENCHANTMENT != null
                    ? ExampleMod.SWEEPING_EDGE_ENCHANTMENT.field_77352_x
                    : Math.max(0, Math.min(255, ModConfig.sweepingEdgeEnchantmentId));
            NBTTagList list = root.func_150295_c("ench", TAG_COMPOUND);
            int best = 0;
            for (int i = 0; i < list.func_74745_c(); i++) {
                NBTTagCompound entry = list.func_150305_b(i);
                if (entry.func_74765_d("id") != id) continue;
                best = Math.max(best, entry.func_74765_d("lvl"));
            }
            return best;
        } catch (Throwable ignored) {
            return 0;
        }
    }
}
