package com.example.examplemod.server;
import com.example.examplemod.haki.HakiEdgeDamageBoost;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHakiSlashCooldownSync;
import com.example.examplemod.network.PacketTrichiliocosmWeaponOrbitFX;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {
    private static float computeAxeDamage(EntityPlayerMP player, ItemStack held, int mode) {
        float hakiBonus = 0.0F;
        float dbcAttack = getHeldSlashBaseDamage(player, held) + 2.0F;

        float raw;
        if (mode > 0) {
            hakiBonus = WeaponHakiHelper.getBonusDamage(player, mode, dbcAttack);
            raw = dbcAttack * 1.32F * WeaponHakiHelper.getDamageMultiplier(player, mode)
                    + hakiBonus * 1.08F;
        } else {
            raw = dbcAttack * 0.94F;
        }

        raw = HakiEdgeDamageBoost.applySwordSkillDamage(player, held, raw * 1.20F * AsuraModeController.getSkillDamageMultiplier(player));
        return raw;
    }

    private static float computeMaceDamage(EntityPlayerMP player, ItemStack held, int mode) {
        float hakiBonus = 0.0F;
        float dbcAttack = getHeldSlashBaseDamage(player, held) + 1.5F;

        float raw;
        if (mode > 0) {
            hakiBonus = WeaponHakiHelper.getBonusDamage(player, mode, dbcAttack);
            raw = dbcAttack * 1.26F * WeaponHakiHelper.getDamageMultiplier(player, mode)
                    + hakiBonus * 1.02F;
        } else {
            raw = dbcAttack * 0.90F;
        }

        raw = HakiEdgeDamageBoost.applySwordSkillDamage(player, held, raw * 1.20F * AsuraModeController.getSkillDamageMultiplier(player));
        return raw;
    }

    private static float getHeldSlashBaseDamage(EntityPlayerMP player, ItemStack held) {
        float vanilla = 8.0F;

        try {
            if (held != null && held.func_77973_b() instanceof ItemSword) {
                vanilla += ((ItemSword) held.func_77973_b()).func_150931_i();
            } else {
                vanilla += 6.0F;
            }
        } catch (Throwable ignored) {
            vanilla += 4.0F;
        }

        try {
            vanilla += (float) player.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        } catch (Throwable ignored) {
        }

        float dbc = computeDbcSlashBaseDamage(player);
        float out = dbc > vanilla ? dbc : vanilla;
        if (out < 6.0F) out = 6.0F;
        if (out > 2500000.0F) out = 2500000.0F;
        return out;
    }

    private static float computeDbcSlashBaseDamage(EntityPlayerMP player) {
        if (player == null) return 0.0F;
        HexPlayerStats.Snapshot s = HexPlayerStats.snapshot(player);
        if (s == null) return 0.0F;
        double total = (double) s.dex * 0.52D
                + (double) s.str * 0.30D
                + (double) s.wil * 0.18D;
        if (total <= 0.0D) return 0.0F;

        double scaled = 450.0D + total * 0.075D;

        double release = s.release;
        if (release < 0.0D) release = 0.0D;
        if (release > 127.0D) release = 127.0D;
        double releaseMult = 0.65D + (release / 100.0D) * 0.4999999999999999D;
        scaled *= releaseMult;

        double multiplier = s.currentMulti;
        if (Double.isNaN(multiplier) || Double.isInfinite(multiplier) || multiplier < 1.0D) multiplier = 1.0D;
        double multiMult = Math.pow(multiplier, 0.25D);
        if (multiMult > 3.25D) multiMult = 3.25D;
        if (multiMult < 1.0D) multiMult = 1.0D;
        scaled *= multiMult;

        if (Double.isNaN(scaled) || Double.isInfinite(scaled) || scaled <= 0.0D) return 0.0F;
        if (scaled > 2500000.0D) return 2500000.0F;
        return (float) scaled;
    }

    private static int maxCooldownFor(int mode, boolean scytheTech, boolean axeTech) {
        return maxCooldownFor(mode, scytheTech, axeTech, false);
    }

    private static int maxCooldownFor(int mode, boolean scytheTech, boolean axeTech, boolean maceTech) {
        if (scytheTech) {
            if (mode >= 3) return 300;
            if (mode >= 2) return 280;
            if (mode > 0) return scytheHakiCooldownTicks();
            return scytheBaseCooldownTicks();
        }
        int cooldown;
        if (mode >= 3) cooldown = 250;
        else if (mode >= 2) cooldown = 230;
        else if (mode > 0) cooldown = swordHakiCooldownTicks();
        else cooldown = swordBaseCooldownTicks();
        if (maceTech) return cooldown + 15;
        if (axeTech) cooldown += 20;
        return cooldown;
    }

    private static int maxMultiCooldownFor(int mode, boolean scytheTech, boolean axeTech) {
        return maxMultiCooldownFor(mode, scytheTech, axeTech, false);
    }

    private static int maxMultiCooldownFor(int mode, boolean scytheTech, boolean axeTech, boolean maceTech) {
        int cooldown = mode > 0 ? multiHakiCooldownTicks() : multiBaseCooldownTicks();
        if (scytheTech) cooldown += 55;
        if (axeTech) cooldown += 25;
        if (maceTech) cooldown += 20;
        if (mode >= 2) cooldown += 25;
        if (mode >= 3) cooldown += 35;
        return cooldown;
    }

    private static int maxDragonRisingCooldownFor(EntityPlayerMP player, ItemStack held, int mode, boolean scytheTech, boolean axeTech) {
        int cooldown = mode > 0 ? dragonRisingHakiCooldownTicks() : dragonRisingBaseCooldownTicks();
        int level = getDragonRisingTier(player, held, mode, scytheTech);
        if (scytheTech) cooldown += 35;
        if (axeTech) cooldown += 20;
        if (level >= 2) cooldown += 25;
        if (mode >= 2) cooldown += 40;
        if (mode >= 3) cooldown += 55;
        if (level >= 5) cooldown += 70;
        return cooldown;
    }

    private static int maxPhoenixCooldownFor(int mode, boolean scytheTech, boolean axeTech) {
        int cooldown = mode > 0 ? phoenixHakiCooldownTicks() : phoenixBaseCooldownTicks();
        if (scytheTech) cooldown += 35;
        if (axeTech) cooldown += 18;
        if (mode >= 2) cooldown += 25;
        if (mode >= 3) cooldown += 35;
        return cooldown;
    }

    private static int maxPoundPhoenixCooldownFor(int mode, boolean scytheTech, boolean axeTech, int stage) {
        int cooldown = mode > 0 ? poundPhoenixHakiCooldownTicks() : poundPhoenixBaseCooldownTicks();
        cooldown += Math.max(0, stage - 1) * 28;
        if (scytheTech) cooldown += 25;
        if (axeTech) cooldown += 12;
        if (mode >= 2) cooldown += 22;
        if (mode >= 3) cooldown += 30;
        return cooldown;
    }

    private static int riftbreakerPrimaryColor(int mode) {
        if (mode >= 3) return 0xD91A55;
        if (mode >= 2) return 0x9EFFFF;
        if (mode >= 1) return 0xDDE6FF;
        return 0x9BE8FF;
    }

    private static int riftbreakerAccentColor(int mode) {
        if (mode >= 3) return 0x6D28D9;
        if (mode >= 2) return 0x50BFD9;
        if (mode >= 1) return 0x30394D;
        return 0xFFFFFF;
    }

    private static void playPoundPhoenixSound(World world, EntityPlayerMP player, int mode, int rising, int risingMax) {
        if (world == null || player == null) return;
        String releaseSound = "hexcolortext:haki.slash_call";
        float releaseVolume = 0.64F + rising * 0.035F;
        float releasePitch = mode > 0 ? 0.82F : 1.12F;
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.80D, player.field_70161_v, releaseSound, releaseVolume, releasePitch);

        String release2 = "hexcolortext:haki.sweep";
        float release2Volume = 0.52F + risingMax * 0.08F;
        float release2Pitch = rising >= 4 ? 0.68F : 0.92F;
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.80D, player.field_70161_v, release2, release2Volume, release2Pitch);
    }

    private static void syncTrichiliocosmWeaponOrbit(EntityPlayerMP player, int type, int clientDuration, int modeLevel) {
        if (player == null || player.field_70170_p == null || HexFracNet.CHANNEL == null) return;
        try {
            PacketTrichiliocosmWeaponOrbitFX packet =
                    new PacketTrichiliocosmWeaponOrbitFX(
                            player.func_145782_y(), type, clientDuration, modeLevel);
            HexFracNet.CHANNEL.sendToAllAround(packet, new NetworkRegistry.TargetPoint(
                    player.field_71093_bK, player.field_70165_t, player.field_70163_u, player.field_70161_v, 96.0D));
        } catch (Throwable ignored) {
        }
    }

    private static void syncCooldown(EntityPlayerMP player, int cooldown, int maxCooldown, int slashType) {
        if (player == null || HexFracNet.CHANNEL == null) return;
        IMessage packet = new PacketHakiSlashCooldownSync(cooldown, maxCooldown, slashType);
        HexFracNet.CHANNEL.sendTo(packet, player);
    }

    private static void playSlashSound(World world, EntityPlayerMP player, int mode, boolean scytheTech, boolean axeTech) {
        if (world == null || player == null) return;
        String sound = "hexcolortext:haki.slash_call";
        float volume = scytheTech ? 0.86F : axeTech ? 0.82F : 0.74F;
        float pitch = scytheTech ? 0.66F : axeTech ? 0.72F : 0.88F;
        if (mode <= 0) {
            volume = scytheTech ? 0.50F : axeTech ? 0.48F : 0.38F;
            pitch = scytheTech ? 0.92F : axeTech ? 0.90F : 1.35F;
        }
        if (mode >= 2) {
            volume += 0.10F;
            pitch -= 0.06F;
        }
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                sound, volume, pitch + world.field_73012_v.nextFloat() * 0.10F);
    }

    private static void playPhoenixRendSound(World world, EntityPlayerMP player, int mode, int hit) {
        if (world == null || player == null) return;
        float volume = hit > 0 ? 1.02F : 0.76F;
        float pitch = mode >= 2 ? 0.72F : 0.86F;
        if (mode >= 3) pitch -= 0.08F;
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                "hexcolortext:haki.sweep", volume, pitch + world.field_73012_v.nextFloat() * 0.08F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                hit > 0 ? "hexcolortext:haki.hit_heavy" : "mob.blaze.breathe",
                hit > 0 ? 0.72F : 0.42F,
                hit > 0 ? 0.86F + world.field_73012_v.nextFloat() * 0.08F : 1.35F);
    }

    private static void playMultiSlashSound(World world, EntityPlayerMP player, int mode, boolean scytheTech, int hits) {
        if (world == null || player == null) return;
        String sound = "hexcolortext:haki.multi_strike";
        float volume = scytheTech ? 1.00F : 0.88F;
        float pitch = scytheTech ? 0.58F : 0.78F;
        if (mode >= 2) volume += 0.08F;
        if (mode >= 3) pitch -= 0.05F;
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                sound, volume, pitch + world.field_73012_v.nextFloat() * 0.08F);
        if (hits >= 7) {
            world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                    "random.explode", 0.26F, 1.55F);
        }
    }

    private static String formatSeconds(int tick) {
        int seconds = (int) Math.ceil(tick / 20.0D);
        return seconds + "s";
    }

    /**
     * Multiplies the damage by 1.42 when the technique requires sword style level 20 or higher.
     */
    public static float applyLevel20PlusSwordSkillDamage(EntityPlayerMP player, String styleId, float rawDamage) {
        if (rawDamage <= 0.0F || styleId == null || styleId.length() == 0) return rawDamage;
        int level;
        try {
            level = HakiSkillGate.getRequiredSwordStyleLevel(styleId);
        } catch (Throwable ignored) {
            return rawDamage;
        }
        if (level < 20) return rawDamage;
        return rawDamage * 1.42F;
    }

    public static float getAsuraTechniqueBaseDamage(EntityPlayerMP player, ItemStack held, int hakiMode) {
        if (player == null) return 0.0F;
        boolean scytheTech = WeaponHakiHelper.canScytheSlashWith(held);
        boolean swordTech = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axeTech = WeaponHakiHelper.canAxeSlashWith(held) && !swordTech && !scytheTech;
        return scytheTech ? computeScytheDamage(player, held, hakiMode)
                : (axeTech ? computeAxeDamage(player, held, hakiMode) : computeSwordDamage(player, held, hakiMode));
    }

    public static boolean dealAsuraTechniqueDamage(EntityPlayerMP player, EntityLivingBase target, float rawDamage, String defaultType) {
        return dealDirectHakiDamage(player, target, rawDamage, defaultType);
    }

    public static boolean hasAsuraStamina(EntityPlayerMP player, int minPercent, int fixedMinimum, String techniqueName) {
        return hasStaminaIfPresent(player, minPercent, fixedMinimum, true, techniqueName);
    }

    public static boolean consumeAsuraStamina(EntityPlayerMP player, int minPercent, int fixedMinimum, String actionName) {
        return consumeStaminaIfPresent(player, minPercent, fixedMinimum, true, actionName);
    }

    public static void syncAsuraCooldown(EntityPlayerMP player, int ticks, int maxTicks, int weaponKind) {
        syncCooldown(player, ticks, maxTicks, weaponKind);
    }

}
