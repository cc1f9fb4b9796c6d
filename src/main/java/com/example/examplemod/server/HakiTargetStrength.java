package com.example.examplemod.server;

import com.example.examplemod.util.HexUnifiedNBT;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/**
 * How strong a combat target is, for Haki rewards, poise and crowd control.
 *
 * <p>The power score weighs maximum health (a player's JRMCore Body when it is larger) and
 * attack damage; players add their JRMCore Strength, Dexterity and Willpower. A zombie scores
 * about 13, a Wither well over 100.</p>
 */
public final class HakiTargetStrength {
    /** Power from which a target counts as strong. */
    private static final double STRONG_POWER = 120.0D;

    private static final String BOSS_INTERFACE = "net.minecraft.entity.boss.IBossDisplayData";
    private static final String[] BOSS_FLAGS = {"HexHakiBoss", "HexBoss", "IsBoss", "Boss"};
    private static final String CUSTOM_NPC_PACKAGE = "noppes.npcs.";
    private static final String JINRYUU_PACKAGE = "JinRyuu.";
    private static final String[] JINRYUU_NON_COMBAT = {
        "JinRyuu.DragonBC.common.Npcs.EntityDragon", "JinRyuu.DragonBC.common.Npcs.EntityDragon2"
    };

    private HakiTargetStrength() {}

    public static double powerScore(EntityLivingBase living) {
        if (living == null) return 0.0D;
        double health = 0.0D;
        try { health = living.func_110138_aP(); } catch (Throwable ignored) {}
        double attack = 0.0D;
        try {
            if (living.func_110148_a(SharedMonsterAttributes.field_111264_e) != null) {
                attack = living.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
            }
        } catch (Throwable ignored) {}
        if (living instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) living;
            int body = HexDBCStatsHelper.getBodyMax(player);
            if (body > health) health = body;
            HexPlayerStats.Snapshot stats = HexPlayerStats.snapshot(player);
            if (stats != null) attack += (stats.str + stats.dex + stats.wil) * 0.10D;
        }
        double score = Math.max(0.0D, health) * 0.35D + Math.max(0.0D, attack) * 2.0D;
        if (Double.isNaN(score) || Double.isInfinite(score)) return 0.0D;
        return score;
    }

    /** Vanilla bosses, boss-named classes, and entities flagged as bosses in their data. */
    public static boolean isBoss(EntityLivingBase living) {
        if (living == null || living instanceof EntityPlayer) return false;
        for (Class<?> c = living.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (BOSS_INTERFACE.equals(i.getName())) return true;
            }
        }
        if (living.getClass().getSimpleName().toLowerCase().indexOf("boss") >= 0) return true;
        NBTTagCompound data = HexUnifiedNBT.entityData(living);
        if (data == null) return false;
        NBTTagCompound persisted = data.func_150297_b(HexUnifiedNBT.TAG_PLAYER_PERSISTED, 10)
                ? data.func_74775_l(HexUnifiedNBT.TAG_PLAYER_PERSISTED) : null;
        for (int i = 0; i < BOSS_FLAGS.length; i++) {
            if (data.func_74767_n(BOSS_FLAGS[i])) return true;
            if (persisted != null && persisted.func_74767_n(BOSS_FLAGS[i])) return true;
        }
        return false;
    }

    public static boolean isStrong(EntityLivingBase living) {
        return living != null && (isBoss(living) || powerScore(living) >= STRONG_POWER);
    }

    /** A Dragon Block C / JRMCore creature that fights (not the wish dragons). */
    public static boolean isNativeJinRyuuCombatEntity(EntityLivingBase living) {
        if (living == null || living instanceof EntityPlayer) return false;
        String name = living.getClass().getName();
        if (!name.startsWith(JINRYUU_PACKAGE)) return false;
        for (int i = 0; i < JINRYUU_NON_COMBAT.length; i++) {
            if (JINRYUU_NON_COMBAT[i].equals(name)) return false;
        }
        return true;
    }

    public static boolean isCustomNpc(EntityLivingBase living) {
        if (living == null) return false;
        for (Class<?> c = living.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().startsWith(CUSTOM_NPC_PACKAGE)) return true;
        }
        return false;
    }

    public static boolean isDbcEntity(EntityLivingBase living) {
        if (living == null || living instanceof EntityPlayer) return false;
        for (Class<?> c = living.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().startsWith(JINRYUU_PACKAGE)) return true;
        }
        return false;
    }

    /** Poise gauge size: grows with the log of the power score; bosses and players hold longer. */
    public static double poiseMaximum(EntityLivingBase living) {
        if (living == null) return 0.0D;
        double value = 24.0D + 14.0D * Math.log10(1.0D + powerScore(living));
        if (isBoss(living)) value *= 1.8D;
        else if (living instanceof EntityPlayer) value *= 1.25D;
        return Math.max(20.0D, Math.min(400.0D, value));
    }
}
