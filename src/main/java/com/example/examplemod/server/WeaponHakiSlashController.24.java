package com.example.examplemod.server;

import com.example.examplemod.entity.EntityHakiSlashWave;
import com.example.examplemod.haki.HakiEdgeDamageBoost;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.haki.WeaponHakiHelper;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {

    private static int poundPhoenixColor(int mode, int stage, boolean scythe, boolean axe)
    {
        // Higher modes take precedence over the weapon and stage colours.
        if (mode >= 3) return 0x00D31338;
        if (mode >= 2) return 0x00BFFFFF;
        if (mode >= 1) return 0x00182033;

        // Base form: scythe and axe have their own colours, swords follow the stage.
        if (scythe) return 0x007FEAFF;
        if (axe) return 0x0091DFFF;
        if (stage >= 6) return 0x00EFFFFF;
        if (stage == 5) return 0x0071D6FF;
        if (stage == 4) return 0x00A7F4FF;
        if (stage == 3) return 0x00DFFFFF;
        if (stage == 2) return 0x008FE6FF;
        return 0x00CFFFFF;
    }

    private static void spawnMovingWave(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe)
    {
        spawnMovingWave(player, held, mode, scythe, axe, false);
    }

    private static void spawnMovingWave(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, boolean mace)
    {
        double range = computeRange(player, held, mode, scythe, axe || mace, false);
        double width = computeWidth(player, held, mode, scythe, axe || mace, false);
        float damage = scythe ? computeScytheDamage(player, held, mode) : (mace ? computeMaceDamage(player, held, mode) : (axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode)));
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) damage *= 1.10F;
        if (mace) {
            spawnMaceSlashWave(player, held, mode, damage, range, width, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0, false, "");
        } else {
            spawnSlashWave(player, held, mode, scythe, axe, damage, range, width, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0, false,
                !scythe && !axe && !mace && HakiMasteryData.getTechniqueRank(player, "sword_slash") >= 2 ? "hex_mastered_curtain" : "");
        }
    }

    private static void spawnAsuraThreeRealmSever(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe) {
        if (player == null || player.field_70170_p == null) return;
        double range = computeRange(player, held, mode, scythe, axe, false);
        double width = computeWidth(player, held, mode, scythe, axe, false);
        float baseDamage = scythe ? computeScytheDamage(player, held, mode) : (axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode));
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) baseDamage *= 1.10F;
        float[] weights = {0.310F, 0.440F, 0.310F};
        double[] yaw = {-13.0D, 0.0D, 13.0D};
        double[] pitch = {8.0D, 0.0D, -8.0D};
        double[] side = {-0.30D, 0.0D, 0.30D};
        double[] up = {-0.06D, 0.08D, 0.20D};
        for (int i = 0; i < 3; i++) {
            boolean center = i == 1;
            spawnSlashWave(player, held, mode, scythe, axe, baseDamage * weights[i],
                range * (center ? 1.08D : 0.96D), width * (center ? 1.24D : 0.92D), yaw[i], pitch[i],
                0.52D + i * 0.08D, side[i], up[i], i * 4, true, "hexasura_three_realm_sever");
        }
    }

    private static void spawnAsuraNinefoldCalamity(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe) {
        if (player == null || player.field_70170_p == null) return;
        double range = computeRange(player, held, mode, scythe, axe, true);
        double width = computeWidth(player, held, mode, scythe, axe, true);
        float baseDamage = scythe ? computeScytheDamage(player, held, mode) : (axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode));
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) baseDamage *= 1.10F;
        float[] weights = {0.075F, 0.080F, 0.085F, 0.090F, 0.100F, 0.110F, 0.120F, 0.140F, 0.200F};
        double[] yaw = {-16.0D, 16.0D, -11.0D, 11.0D, -6.0D, 6.0D, 0.0D, 0.0D, 0.0D};
        double[] pitch = {-8.0D, 8.0D, 9.0D, -9.0D, -4.0D, 4.0D, 10.0D, -10.0D, 0.0D};
        float totalMult = scythe ? 1.96F : (axe ? 1.90F : 1.86F);
        if (mode >= 2) totalMult *= 1.05F;
        if (mode >= 3) totalMult *= 1.08F;
        for (int i = 0; i < 9; i++) {
            boolean finisher = i == 8;
            double spiral = i < 8 ? (((i & 1) == 0) ? -1.0D : 1.0D) * (0.12D + (i / 2) * 0.055D) : 0.0D;
            double upOffset = i < 8 ? (((i % 4) - 1.5D) * 0.07D) : 0.08D;
            spawnSlashWave(player, held, mode, scythe, axe, baseDamage * totalMult * weights[i],
                range * (finisher ? 1.12D : (0.94D + i * 0.008D)), width * (finisher ? 1.42D : (0.88D + i * 0.018D)),
                yaw[i], pitch[i], finisher ? 0.90D : (0.54D + i * 0.045D), spiral, upOffset, i * 3,
                true, "hexasura_ninefold_calamity");
        }
    }

    private static void spawnMultiSlashBarrage(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int hits)
    {
        spawnMultiSlashBarrage(player, held, mode, scythe, axe, false, hits);
    }

    private static void spawnMultiSlashBarrage(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, boolean mace, int hits)
    {
        if (player == null || player.field_70170_p == null) return;
        hits = 6;
        double range = computeRange(player, held, mode, scythe, axe || mace, true);
        double width = computeWidth(player, held, mode, scythe, axe || mace, true);
        float baseDamage = scythe ? computeScytheDamage(player, held, mode) : (mace ? computeMaceDamage(player, held, mode) : (axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode)));
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) baseDamage *= 1.10F;

        float[] weights = {0.130F, 0.140F, 0.150F, 0.160F, 0.180F, 0.240F};
        double[] yawOffsets = {-9.0D, 9.0D, -4.5D, 4.5D, 0.0D, 0.0D};
        double[] pitchOffsets = {-5.5D, 5.5D, 7.0D, -7.0D, 0.0D, 0.0D};
        float totalMult = scythe ? 1.78F : (mace ? 1.70F : (axe ? 1.72F : 1.68F));
        if (mode >= 2) totalMult *= 1.05F;
        if (mode >= 3) totalMult *= 1.08F;

        for (int i = 0; i < hits; i++) {
            boolean finisher = i == hits - 1;
            double fan = i < 4 ? ((i - 1.5D) / 1.5D) : 0.0D;
            double sideOffset = fan * (scythe ? 0.34D : (mace ? 0.30D : (axe ? 0.28D : 0.22D)));
            double upOffset = i == 2 ? 0.16D : (i == 3 ? -0.10D : 0.0D);
            double forwardOffset = finisher ? 0.78D : 0.58D + ((i % 2) * 0.10D);
            float damage = baseDamage * totalMult * weights[i];
            if (mace) {
                spawnMaceSlashWave(player, held, mode, damage, range * (finisher ? 1.05D : 0.96D), width * (finisher ? 1.25D : 0.92D), yawOffsets[i], pitchOffsets[i], forwardOffset, sideOffset, upOffset, i * 4, true, "");
            } else {
                spawnSlashWave(player, held, mode, scythe, axe, damage, range * (finisher ? 1.05D : 0.96D), width * (finisher ? 1.25D : 0.92D), yawOffsets[i], pitchOffsets[i], forwardOffset, sideOffset, upOffset, i * 4, true, !scythe && !axe && !mace && HakiMasteryData.getTechniqueRank(player, "multi_slash") >= 2 ? "hex_mastered_curtain" : "");
            }
        }
    }

    private static void spawnDashRuptureLane(EntityPlayerMP player, double sx, double sy, double sz,
                                             double ex, double ey, double ez, int mode, double width,
                                             float damage, boolean scythe, boolean axe, boolean mace,
                                             String damageType) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        double dx = ex - sx;
        double dy = ey - sy;
        double dz = ez - sz;
        double range = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (range < 1.10D || damage <= 0.0F) return;
        EntityHakiSlashWave wave = new EntityHakiSlashWave(player.field_70170_p, player,
            scythe ? (byte) 1 : (axe ? (byte) 2 : (mace ? (byte) 4 : (byte) 0)), mode, damage,
            range, Math.max(0.82D, width), 71, false);
        wave.func_70107_b(sx, sy, sz);
        wave.setDirection(dx, dy, dz);
        wave.setDamageTypeOverride(damageType == null ? "hexhaki_dash_rupture" : damageType);
        wave.syncToClients();
        player.field_70170_p.func_72838_d(wave);
    }

    private static void spawnPoundPhoenixWave(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe,
                                              float damage, double range, double width, double yawOffset, double pitchOffset,
                                              double forwardOffset, double sideOffset, double upOffset,
                                              int activationDelayTicks, boolean multiHitWave, int stage)
    {
        World world = player.field_70170_p;
        boolean hakaiEnabled = scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4;
        EntityHakiSlashWave wave = new EntityHakiSlashWave(world, player, (byte) 3, mode, damage, range, width, Math.max(1, Math.min(6, stage)), hakaiEnabled);
        if (yawOffset != 0.0D || pitchOffset != 0.0D) setWaveDirectionFromLook(player, wave, yawOffset, pitchOffset);
        if (forwardOffset != 0.0D || sideOffset != 0.0D || upOffset != 0.0D) offsetWaveFromLook(player, wave, forwardOffset, sideOffset, upOffset);
        wave.setActivationDelayTicks(activationDelayTicks);
        wave.setMultiHitWave(multiHitWave);
        wave.setDamageTypeOverride("hexsword_pound_phoenix");
        if (multiHitWave && activationDelayTicks > 0) {
            wave.setReorientOnActivation(yawOffset, pitchOffset, forwardOffset, sideOffset, upOffset);
        }
        wave.syncToClients();
        world.func_72838_d(wave);
    }

    private static void spawnMaceSlashWave(EntityPlayerMP player, ItemStack held, int mode, float damage,
                                           double range, double width, double yawOffset, double pitchOffset,
                                           double forwardOffset, double sideOffset, double upOffset,
                                           int activationDelayTicks, boolean multiHitWave,
                                           String damageTypeOverride)
    {
        World world = player.field_70170_p;
        EntityHakiSlashWave wave = new EntityHakiSlashWave(world, player, (byte) 4, mode, damage, range, width, WeaponHakiHelper.getPlayerHakiLevel(player), false);
        if (yawOffset != 0.0D || pitchOffset != 0.0D) setWaveDirectionFromLook(player, wave, yawOffset, pitchOffset);
        if (forwardOffset != 0.0D || sideOffset != 0.0D || upOffset != 0.0D) offsetWaveFromLook(player, wave, forwardOffset, sideOffset, upOffset);
        wave.setActivationDelayTicks(activationDelayTicks);
        wave.setMultiHitWave(multiHitWave);
        wave.setDamageTypeOverride(damageTypeOverride);
        if (multiHitWave && activationDelayTicks > 0) {
            wave.setReorientOnActivation(yawOffset, pitchOffset, forwardOffset, sideOffset, upOffset);
        }
        wave.syncToClients();
        world.func_72838_d(wave);
    }


    private static void spawnSlashWave(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe,
                                       float damage, double range, double width, double yawOffset, double pitchOffset,
                                       double forwardOffset, double sideOffset, double upOffset,
                                       int activationDelayTicks, boolean multiHitWave)
    {
        spawnSlashWave(player, held, mode, scythe, axe, damage, range, width, yawOffset, pitchOffset,
            forwardOffset, sideOffset, upOffset, activationDelayTicks, multiHitWave, "");
    }

    private static void spawnSlashWave(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe,
                                       float damage, double range, double width, double yawOffset, double pitchOffset,
                                       double forwardOffset, double sideOffset, double upOffset,
                                       int activationDelayTicks, boolean multiHitWave, String damageTypeOverride)
    {
        World world = player.field_70170_p;
        int scytheVariant = scythe ? getScytheVisualVariant(held) : WeaponHakiHelper.getPlayerHakiLevel(player);
        boolean hakaiEnabled = scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4;
        EntityHakiSlashWave wave = new EntityHakiSlashWave(world, player, scythe ? (byte) 1 : (axe ? (byte) 2 : (byte) 0), mode, damage, range, width, scytheVariant, hakaiEnabled);
        if (yawOffset != 0.0D || pitchOffset != 0.0D) setWaveDirectionFromLook(player, wave, yawOffset, pitchOffset);
        if (forwardOffset != 0.0D || sideOffset != 0.0D || upOffset != 0.0D) offsetWaveFromLook(player, wave, forwardOffset, sideOffset, upOffset);
        wave.setActivationDelayTicks(activationDelayTicks);
        wave.setMultiHitWave(multiHitWave);
        wave.setDamageTypeOverride(damageTypeOverride);
        if ("hex_mastered_curtain".equals(damageTypeOverride)) {
            int rank = HakiMasteryData.getTechniqueRank(player, multiHitWave ? "multi_slash" : "sword_slash");
            wave.setVisualVariant(rank >= 3 ? 73 : 72);
            wave.setDamageTypeOverride("");
        }
        if (multiHitWave && activationDelayTicks > 0) {
            wave.setReorientOnActivation(yawOffset, pitchOffset, forwardOffset, sideOffset, upOffset);
        }
        wave.syncToClients();
        world.func_72838_d(wave);
    }


    private static void setWaveDirectionFromLook(EntityPlayerMP player, EntityHakiSlashWave wave, double yawOffset, double pitchOffset) {
        if (player == null || wave == null) return;
        double yaw = Math.toRadians(player.field_70177_z + yawOffset);
        double pitch = Math.toRadians(clampPitch(player.field_70125_A + pitchOffset));
        double pitchCos = Math.cos(pitch);
        double dx = -Math.sin(yaw) * pitchCos;
        double dy = -Math.sin(pitch);
        double dz = Math.cos(yaw) * pitchCos;
        wave.setDirection(dx, dy, dz);
    }

    private static void offsetWaveFromLook(EntityPlayerMP player, EntityHakiSlashWave wave, double forwardOffset, double sideOffset, double upOffset) {
        if (player == null || wave == null) return;
        double yaw = Math.toRadians(player.field_70177_z);
        double pitch = Math.toRadians(clampPitch(player.field_70125_A));
        double pitchCos = Math.cos(pitch);
        double fx = -Math.sin(yaw) * pitchCos;
        double fy = -Math.sin(pitch);
        double fz = Math.cos(yaw) * pitchCos;
        double rx = Math.cos(yaw);
        double rz = Math.sin(yaw);
        wave.func_70107_b(
            wave.field_70165_t + fx * forwardOffset + rx * sideOffset,
            wave.field_70163_u + fy * forwardOffset + upOffset,
            wave.field_70161_v + fz * forwardOffset + rz * sideOffset
        );
    }

    private static double clampPitch(double pitch) {
        if (pitch < -89.0D) return -89.0D;
        if (pitch > 89.0D) return 89.0D;
        return pitch;
    }

    private static double computeRange(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, boolean multi) {
        double range;
        if (multi) {
            range = scythe ? 21.0D : (axe ? 18.0D : 19.0D);
            if (mode > 0) range += scythe ? 0.85D : 0.55D;
        } else {
            range = scythe ? (mode > 0 ? 28.0D : 22.0D) : (mode > 0 ? 31.0D : 26.0D);
            if (axe && !scythe) range -= 1.5D;
        }
        int scytheVariant = scythe ? getScytheVisualVariant(held) : 0;
        if (scythe && scytheVariant > 1) range += (scytheVariant - 1) * (multi ? 0.45D : 0.80D);
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) range += multi ? 0.70D : 1.25D;
        String technique = multi ? "multi_slash" : "sword_slash";
        return range * TechniqueMasteryEffects.getRangeMultiplier(player, technique)
            * AsuraModeController.getTransformedRangeMultiplier(player, technique);
    }

    private static double computeWidth(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, boolean multi) {
        double width = multi ? (scythe ? 3.85D : (axe ? 2.95D : 2.25D)) : (scythe ? 3.25D : 1.55D);
        if (!multi && axe && !scythe) width += 0.42D;
        if (mode >= 2) width += scythe ? 0.75D : 0.35D;
        if (mode >= 3) width += scythe ? 0.55D : 0.35D;
        int scytheVariant = scythe ? getScytheVisualVariant(held) : 0;
        if (scythe && scytheVariant > 1) width += (scytheVariant - 1) * (multi ? 0.14D : 0.20D);
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) width += multi ? 0.22D : 0.35D;
        String technique = multi ? "multi_slash" : "sword_slash";
        return width * TechniqueMasteryEffects.getWidthMultiplier(player, technique)
            * AsuraModeController.getTransformedWidthMultiplier(player, technique);
    }

    /**
     * Reads the scythe visual variant from several NBT key aliases; the last present key wins.
     * The result is clamped to 0..4.
     */
    private static int getScytheVisualVariant(ItemStack stack)
    {
        if (stack == null || !stack.func_77942_o()) return 0;
        NBTTagCompound tag = stack.func_77978_p();
        int variant = 0;
        variant = getIntTag(tag, "HexHakiScytheVariant", variant);
        variant = getIntTag(tag, "ScytheVisualVariant", variant);
        variant = getIntTag(tag, "HakiScytheVariant", variant);
        variant = getIntTag(tag, "ScytheVariant", variant);
        variant = getIntTag(tag, "HexScytheLevel", variant);
        variant = getIntTag(tag, "ScytheLevel", variant);
        if (variant < 0) variant = 0;
        if (variant > 4) variant = 4;
        return variant;
    }

    private static boolean isHakaiEnabled(ItemStack stack)
    {
        if (stack == null || !stack.func_77942_o()) return false;
        NBTTagCompound tag = stack.func_77978_p();
        return getBooleanTag(tag, "HexHakaiEnabled") || getBooleanTag(tag, "HakaiEnabled") || getBooleanTag(tag, "Hakai")
            || getIntTag(tag, "HexHakai", 0) > 0 || getIntTag(tag, "HakaiMode", 0) > 0;
    }

    private static int getIntTag(NBTTagCompound tag, String key, int fallback)
    {
        if (tag == null || key == null || !tag.func_74764_b(key)) return fallback;
        try {
            return tag.func_74762_e(key);
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    private static boolean getBooleanTag(NBTTagCompound tag, String key)
    {
        if (tag == null || key == null || !tag.func_74764_b(key)) return false;
        try {
            return tag.func_74767_n(key);
        } catch (Throwable ignored) {
            return getIntTag(tag, key, 0) > 0;
        }
    }

    private static float computeSwordDamage(EntityPlayerMP player, ItemStack held, int mode) {
        float baseDamage = getHeldSlashBaseDamage(player, held);
        float out;
        if (mode > 0) {
            out = baseDamage * 1.15F * WeaponHakiHelper.getDamageMultiplier(player, mode)
                + WeaponHakiHelper.getBonusDamage(player, mode, baseDamage) * 0.95F;
        } else {
            out = baseDamage * 0.82F;
        }
        // Slash skills get a flat 20% bonus, then the Asura Mode skill multiplier is applied.
        return HakiEdgeDamageBoost.applySwordSkillDamage(player, held, out * 1.20F * AsuraModeController.getSkillDamageMultiplier(player));
    }

    private static float computeScytheDamage(EntityPlayerMP player, ItemStack held, int mode) {
        float baseDamage = getHeldSlashBaseDamage(player, held);
        float out;
        if (mode > 0) {
            out = baseDamage * 1.55F * WeaponHakiHelper.getDamageMultiplier(player, mode)
                + WeaponHakiHelper.getBonusDamage(player, mode, baseDamage) * 1.35F;
        } else {
            out = baseDamage * 1.05F;
        }
        return HakiEdgeDamageBoost.applySwordSkillDamage(player, held, out * 1.20F * AsuraModeController.getSkillDamageMultiplier(player));
    }

}
