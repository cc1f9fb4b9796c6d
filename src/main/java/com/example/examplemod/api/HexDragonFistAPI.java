package com.example.examplemod.api;

import com.example.examplemod.entity.EntityHexDragon;
import com.example.examplemod.haki.SwordSkillAnimationTypes;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonFistCooldownSync;
import com.example.examplemod.server.HexCombatAnimationSync;
import com.example.examplemod.server.HexCooldownReductionHelper;
import com.example.examplemod.server.HexDBCPlayerEnergy;
import com.example.examplemod.server.HexDBCProcDamageProvider;
import com.example.examplemod.server.HexPlayerStats;
import com.example.examplemod.util.HexUnifiedNBT;

import java.util.Locale;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * Dragon Fist as a JRMC technique: its damage and Ki cost at full charge, and the release of the
 * dragon. The four methods are Normal, Rush, Loop and Blast (see {@link EntityHexDragon}); each is
 * unlocked on its own under {@code PlayerPersisted.HexColorText.CustomSkills} (see
 * {@link HexSkillNBT#canUseDragonFist}).
 *
 * <p>Damage grows with Strength and Willpower (Constitution adds a little), Ki cost with the Ki
 * pool and Willpower; DBC's skill Ki reduction applies to the cost. A release starts the cooldown
 * shared by the four methods.</p>
 */
public final class HexDragonFistAPI {

    private static final double DAMAGE_MIN = 30000.0D;
    private static final double DAMAGE_MAX = 12000000.0D;
    private static final int KI_MIN = 9000;
    /** Ticks between two Dragon Fist releases, before cooldown reductions. */
    private static final int COOLDOWN_TICKS = 100;
    private static final String KEY_NEXT_TICK = "HexDragonFistNextTick";

    private HexDragonFistAPI() {}

    /** Full-charge damage of the method ("normal", "rush", "loop", "blast"); 0 for no player. */
    public static float getJrmcTechDamage(EntityPlayer player, String method) {
        if (player == null) return 0.0F;
        double str = 0.0D;
        double wil = Math.max(0.0D, HexDBCProcDamageProvider.getWillPowerEffective(player));
        double con = Math.max(0.0D, HexDBCProcDamageProvider.getConstitutionEffective(player));
        try {
            HexPlayerStats.Snapshot stats = HexPlayerStats.snapshot(player);
            if (stats != null) str = Math.max(0.0D, stats.str * Math.max(1.0D, stats.currentMulti));
        } catch (Throwable ignored) {
        }
        double base = DAMAGE_MIN + str * 12.0D + wil * 10.0D + con * 3.0D + Math.sqrt(str + wil + con) * 140.0D;
        double damage = base * damageFactor(methodId(method));
        if (Double.isNaN(damage) || Double.isInfinite(damage)) damage = DAMAGE_MIN;
        return (float) Math.min(DAMAGE_MAX, Math.max(DAMAGE_MIN, damage));
    }

    /** Full-charge Ki cost of the method; 0 for no player. */
    public static int getJrmcTechKiCost(EntityPlayer player, String method) {
        if (player == null) return 0;
        byte id = methodId(method);
        int kiMax = HexDBCPlayerEnergy.getKiMax(player);
        double wil = Math.max(0.0D, HexDBCProcDamageProvider.getWillPowerEffective(player));
        double share = costShare(id);
        double cost = Math.max(KI_MIN * costFactor(id), Math.max(kiMax * share, wil * 3.5D * costFactor(id)));
        if (kiMax > 0) cost = Math.min(cost, Math.max(KI_MIN, kiMax * 0.45D));
        int rounded = (int) Math.min(Integer.MAX_VALUE, Math.ceil(cost));
        return Math.max(0, HexDBCPlayerEnergy.applyDbcSkillKiReduction(player, rounded));
    }

    /**
     * Releases the dragon of the method from the player with the given damage, homing on
     * {@code target} when one is given. {@code pierce} lets the dragon fly on through what it
     * strikes. Returns the dragon, or null when nothing was released (no server player, method
     * locked, no damage).
     */
    public static EntityHexDragon spawnJrmcTech(EntityPlayerMP player, EntityLivingBase target, String method,
                                               float damage, boolean pierce) {
        if (player == null || player.field_70128_L || player.field_70170_p == null || player.field_70170_p.field_72995_K) return null;
        if (!(damage > 0.0F) || Float.isNaN(damage) || Float.isInfinite(damage)) return null;
        byte id = methodId(method);
        if (!HexSkillNBT.requireDragonFist(player, id, true) || !checkCooldown(player)) return null;
        EntityHexDragon dragon = new EntityHexDragon(player.field_70170_p, player, target, id, damage, pierce);
        if (!player.field_70170_p.func_72838_d(dragon)) return null;
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, COOLDOWN_TICKS);
        HexUnifiedNBT.entityData(player).func_74772_a(KEY_NEXT_TICK, player.field_70170_p.func_82737_E() + cooldown);
        syncCooldown(player, cooldown, cooldown);
        HexCombatAnimationSync.cast(player, SwordSkillAnimationTypes.dragonFistTypeForAttack(id), 1.0F);
        player.field_70170_p.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                "mob.enderdragon.growl", 0.9F, id == EntityHexDragon.METHOD_BLAST ? 0.75F : 1.1F);
        return dragon;
    }

    /** True when Dragon Fist is ready; otherwise tells the player the time left and syncs the HUD. */
    public static boolean checkCooldown(EntityPlayerMP player) {
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        long remaining = data.func_74763_f(KEY_NEXT_TICK) - player.field_70170_p.func_82737_E();
        if (remaining <= 0L) return true;
        int max = HexCooldownReductionHelper.applyCooldownReduction(player, COOLDOWN_TICKS);
        syncCooldown(player, (int) Math.min(remaining, max), max);
        player.func_145747_a(new ChatComponentText("§7[Dragon Fist] §cCooldown: §f"
                + String.format("%.1fs", remaining / 20.0F)));
        return false;
    }

    private static void syncCooldown(EntityPlayerMP player, int remaining, int max) {
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendTo(new PacketDragonFistCooldownSync(remaining, max), player);
    }

    private static byte methodId(String method) {
        String m = method == null ? "" : method.trim().toLowerCase(Locale.ROOT);
        String key = HexSkillNBT.dragonFistKey(m);
        if (HexSkillNBT.TAG_DF_RUSH.equals(key)) return EntityHexDragon.METHOD_RUSH;
        if (HexSkillNBT.TAG_DF_LOOP.equals(key)) return EntityHexDragon.METHOD_LOOP;
        if (HexSkillNBT.TAG_DF_BLAST.equals(key)) return EntityHexDragon.METHOD_BLAST;
        return EntityHexDragon.METHOD_NORMAL;
    }

    private static double damageFactor(byte method) {
        if (method == EntityHexDragon.METHOD_RUSH) return 1.20D;
        if (method == EntityHexDragon.METHOD_LOOP) return 1.35D;
        if (method == EntityHexDragon.METHOD_BLAST) return 1.60D;
        return 1.0D;
    }

    private static double costFactor(byte method) {
        if (method == EntityHexDragon.METHOD_RUSH) return 1.15D;
        if (method == EntityHexDragon.METHOD_LOOP) return 1.30D;
        if (method == EntityHexDragon.METHOD_BLAST) return 1.55D;
        return 1.0D;
    }

    private static double costShare(byte method) {
        if (method == EntityHexDragon.METHOD_RUSH) return 0.12D;
        if (method == EntityHexDragon.METHOD_LOOP) return 0.14D;
        if (method == EntityHexDragon.METHOD_BLAST) return 0.18D;
        return 0.10D;
    }
}
