package com.example.examplemod.server;

import com.example.examplemod.ModConfig;
import com.example.examplemod.haki.TechniqueMasteryEffects;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;

public final class WeaponHakiSlashController {
    private static final class ConquerorsSlashSequence {
        final int dimension;
        final long startTick;
        final int targetId;
        final int mode;
        final int totalSlashes;
        final float slashDamage;
        final float finisherDamage;
        final int primaryColor;
        final int accentColor;
        int completed;

        ConquerorsSlashSequence(EntityPlayerMP player, EntityLivingBase target, int mode, int totalSlashes,
                float slashDamage, float finisherDamage, int primaryColor, int accentColor) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.targetId = target == null ? -1 : target.func_145782_y();
            this.mode = mode;
            this.totalSlashes = totalSlashes;
            this.slashDamage = slashDamage;
            this.finisherDamage = finisherDamage;
            this.primaryColor = primaryColor;
            this.accentColor = accentColor;
        }
    }

    private static final class SwordRushSequence {
        final int dimension;
        final long startTick;
        final int targetId;
        final int mode;
        final float slashDamage;
        final float finisherDamage;
        final int primaryColor;
        final int accentColor;
        int completed;
        boolean launched;

        SwordRushSequence(EntityPlayerMP player, EntityLivingBase target, int mode, float slashDamage,
                float finisherDamage, int primaryColor, int accentColor) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.targetId = target == null ? -1 : target.func_145782_y();
            this.mode = mode;
            this.slashDamage = slashDamage;
            this.finisherDamage = finisherDamage;
            this.primaryColor = primaryColor;
            this.accentColor = accentColor;
        }
    }

    private static final Map<EntityPlayerMP, ConquerorsSlashSequence> ACTIVE_CONQUERORS_SLASH =
            new WeakHashMap<EntityPlayerMP, ConquerorsSlashSequence>();
    private static final Map<EntityPlayerMP, SwordRushSequence> ACTIVE_SWORD_RUSH =
            new WeakHashMap<EntityPlayerMP, SwordRushSequence>();
    private static final Map<EntityPlayerMP, PhantomCascadeSequence> ACTIVE_PHANTOM_CASCADE =
            new WeakHashMap<EntityPlayerMP, PhantomCascadeSequence>();

    private static final int DRAGON_RISING_TIER_REGULAR = 0;
    private static final int DRAGON_RISING_TIER_ARMAMENT = 1;
    private static final int DRAGON_RISING_TIER_HARDENING = 2;
    private static final int DRAGON_RISING_TIER_RYUO = 3;
    private static final int DRAGON_RISING_TIER_CONQUEROR = 4;
    private static final int DRAGON_RISING_TIER_HAKAI = 5;

    private static boolean lookedUpJrmStaminaSet = false;
    private static Method jrmSetInt = null;

    private static final double SWORD_BASE_RANGE = 26.0D;
    private static final double SWORD_HAKI_RANGE = 31.0D;
    private static final double SWORD_BASE_WIDTH = 1.55D;
    private static final double SCYTHE_BASE_RANGE = 22.0D;
    private static final double SCYTHE_HAKI_RANGE = 28.0D;
    private static final double SCYTHE_BASE_WIDTH = 3.25D;
    private static final double MULTI_SWORD_RANGE = 19.0D;
    private static final double MULTI_SCYTHE_RANGE = 21.0D;
    private static final double MULTI_AXE_RANGE = 18.0D;
    private static final double MULTI_SWORD_WIDTH = 2.25D;
    private static final double MULTI_SCYTHE_WIDTH = 3.85D;
    private static final double MULTI_AXE_WIDTH = 2.95D;

    private static final double SLASH_STAT_DEX_WEIGHT = 0.52D;
    private static final double SLASH_STAT_STR_WEIGHT = 0.30D;
    private static final double SLASH_STAT_WIL_WEIGHT = 0.18D;
    private static final double SLASH_STAT_BASE_ADD = 450.0D;
    private static final double SLASH_STAT_MULT = 0.075D;
    private static final double SLASH_RELEASE_MIN_FACTOR = 0.65D;
    private static final double SLASH_RELEASE_MAX_FACTOR = 1.15D;
    private static final double SLASH_CURRENT_MULTI_POWER = 0.25D;
    private static final double SLASH_CURRENT_MULTI_CAP = 3.25D;
    private static final float SLASH_DBC_MAX_BASE_DAMAGE = 2_500_000.0F;
    private static final float CURRENT_SWORD_SKILL_DAMAGE_BOOST = 1.20F;
    private static final String KEY_FINAL_HAKI_COOLDOWN = "HexFinalHakiSlashNextTick";
    private static final int FINAL_CHARGE_TICKS = 60;
    private static final int FINAL_POCKET_TICKS = 140;
    private static final int FINAL_RELEASE_WINDUP_TICKS = 24;
    private static final int FINAL_COOLDOWN_TICKS = 3600;

    private static int cfgTicks(int value, int fallback, int min, int max) {
        int v = value <= 0 && min > 0 ? fallback : value;
        if (v < min) return min;
        if (v > max) return max;
        return v;
    }

    private static int cfgPercent(int value, int fallback) {
        return cfgTicks(value, fallback, 0, 100);
    }

    private static int cfgMinCost(int value, int fallback) {
        return Math.max(0, value < 0 ? fallback : value);
    }

    private static int scaleConfiguredCost(int value, int scalePercent) {
        int scale = cfgTicks(scalePercent, 100, 0, 1000);
        if (value <= 0 || scale == 100) return Math.max(0, value);
        return Math.max(0, Math.round((value * (float) scale) / 100.0F));
    }

    private static int swordBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueSwordBaseCooldownTicks, 180, 0, 72000);
    }

    private static int swordHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueSwordHakiCooldownTicks, 210, 0, 72000);
    }

    private static int scytheBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueScytheBaseCooldownTicks, 230, 0, 72000);
    }

    private static int scytheHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueScytheHakiCooldownTicks, 260, 0, 72000);
    }

    private static int multiBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueMultiBaseCooldownTicks, 340, 0, 72000);
    }

    private static int multiHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueMultiHakiCooldownTicks, 400, 0, 72000);
    }

    private static int dragonRisingBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueDragonRisingBaseCooldownTicks, 520, 0, 72000);
    }

    private static int dragonRisingHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueDragonRisingHakiCooldownTicks, 600, 0, 72000);
    }

    private static int phoenixBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniquePhoenixBaseCooldownTicks, 420, 0, 72000);
    }

    private static int phoenixHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniquePhoenixHakiCooldownTicks, 480, 0, 72000);
    }

    private static int poundPhoenixBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniquePoundPhoenixBaseCooldownTicks, 300, 0, 72000);
    }

    private static int poundPhoenixHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniquePoundPhoenixHakiCooldownTicks, 350, 0, 72000);
    }

    private static int tigerHuntBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueTigerHuntBaseCooldownTicks, 360, 0, 72000);
    }

    private static int tigerHuntHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueTigerHuntHakiCooldownTicks, 420, 0, 72000);
    }

    private static int dragonTwisterBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueDragonTwisterBaseCooldownTicks, 480, 0, 72000);
    }

    private static int dragonTwisterHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueDragonTwisterHakiCooldownTicks, 560, 0, 72000);
    }

    private static int lionsRequiemBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueLionsRequiemBaseCooldownTicks, 390, 0, 72000);
    }

    private static int lionsRequiemHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueLionsRequiemHakiCooldownTicks, 450, 0, 72000);
    }

    private static int sixPathsCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueSixPathsCooldownTicks, 520, 0, 72000);
    }

    private static int trichiliocosmCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueTrichiliocosmCooldownTicks, 1100, 0, 72000);
    }

    private static int phoenixStaminaCostPercent() {
        return cfgPercent(ModConfig.hakiTechniquePhoenixStaminaCostPercent, 6);
    }

    private static int phoenixStaminaMinCost() {
        return cfgMinCost(ModConfig.hakiTechniquePhoenixStaminaMinCost, 450);
    }

    private static int poundPhoenixStaminaCostPercent() {
        return cfgPercent(ModConfig.hakiTechniquePoundPhoenixStaminaCostPercent, 4);
    }

    private static int poundPhoenixStaminaMinCost() {
        return cfgMinCost(ModConfig.hakiTechniquePoundPhoenixStaminaMinCost, 300);
    }

    private static int tigerHuntStaminaCostPercent() {
        return cfgPercent(ModConfig.hakiTechniqueTigerHuntStaminaCostPercent, 5);
    }

    private static int tigerHuntStaminaMinCost() {
        return cfgMinCost(ModConfig.hakiTechniqueTigerHuntStaminaMinCost, 380);
    }

    private static int dragonTwisterStaminaCostPercent() {
        return cfgPercent(ModConfig.hakiTechniqueDragonTwisterStaminaCostPercent, 7);
    }

    private static int dragonTwisterStaminaMinCost() {
        return cfgMinCost(ModConfig.hakiTechniqueDragonTwisterStaminaMinCost, 600);
    }

    private static int lionsRequiemStaminaCostPercent() {
        return cfgPercent(ModConfig.hakiTechniqueLionsRequiemStaminaCostPercent, 5);
    }

    private static int lionsRequiemStaminaMinCost() {
        return cfgMinCost(ModConfig.hakiTechniqueLionsRequiemStaminaMinCost, 420);
    }

    private static int sixPathsStaminaCostPercent() {
        return cfgPercent(ModConfig.hakiTechniqueSixPathsStaminaCostPercent, 7);
    }

    private static int sixPathsStaminaMinCost() {
        return cfgMinCost(ModConfig.hakiTechniqueSixPathsStaminaMinCost, 620);
    }

    private static int trichiliocosmStaminaCostPercent() {
        return cfgPercent(ModConfig.hakiTechniqueTrichiliocosmStaminaCostPercent, 11);
    }

    private static int trichiliocosmStaminaMinCost() {
        return cfgMinCost(ModConfig.hakiTechniqueTrichiliocosmStaminaMinCost, 1100);
    }

    private static int tigerHuntRequiredChargeTicks() {
        return cfgTicks(ModConfig.hakiTechniqueTigerHuntRequiredChargeTicks, 28, 1, 127);
    }

    private static int tigerHuntServerMinChargeTicks() {
        return Math.min(tigerHuntRequiredChargeTicks(), cfgTicks(ModConfig.hakiTechniqueTigerHuntServerMinChargeTicks, 24, 1, 127));
    }

    private static int dragonTwisterMaxChargeTicks() {
        return cfgTicks(ModConfig.hakiTechniqueDragonTwisterMaxChargeTicks, 60, 1, 127);
    }

    private static int dragonTwisterMinChargeTicks() {
        return Math.min(dragonTwisterMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueDragonTwisterMinChargeTicks, 16, 1, 127));
    }

    private static int dragonTwisterFullChargeTicks() {
        return Math.max(dragonTwisterMinChargeTicks(), Math.min(dragonTwisterMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueDragonTwisterFullChargeTicks, 36, 1, 127)));
    }

    private static int dragonTwisterServerMinChargeTicks() {
        return Math.min(dragonTwisterFullChargeTicks(), cfgTicks(ModConfig.hakiTechniqueDragonTwisterServerMinChargeTicks, 12, 1, 127));
    }

    private static int lionsRequiemMaxChargeTicks() {
        return cfgTicks(ModConfig.hakiTechniqueLionsRequiemMaxChargeTicks, 90, 1, 127);
    }

    private static int lionsRequiemMinChargeTicks() {
        return Math.min(lionsRequiemMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueLionsRequiemMinChargeTicks, 20, 1, 127));
    }

    private static int lionsRequiemFullChargeTicks() {
        return Math.max(lionsRequiemMinChargeTicks(), Math.min(lionsRequiemMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueLionsRequiemFullChargeTicks, 55, 1, 127)));
    }

    private static int lionsRequiemCounterReadyTicks() {
        return Math.max(lionsRequiemMinChargeTicks(), Math.min(lionsRequiemFullChargeTicks(), cfgTicks(ModConfig.hakiTechniqueLionsRequiemCounterReadyTicks, 34, 1, 127)));
    }

    private static int sixPathsMaxChargeTicks() {
        return cfgTicks(ModConfig.hakiTechniqueSixPathsMaxChargeTicks, 60, 1, 127);
    }

    private static int sixPathsMinChargeTicks() {
        return Math.min(sixPathsMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueSixPathsMinChargeTicks, 18, 1, 127));
    }

    private static int sixPathsFullChargeTicks() {
        return Math.max(sixPathsMinChargeTicks(), Math.min(sixPathsMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueSixPathsFullChargeTicks, 36, 1, 127)));
    }

    private static int trichiliocosmMaxChargeTicks() {
        return cfgTicks(ModConfig.hakiTechniqueTrichiliocosmMaxChargeTicks, 110, 1, 127);
    }

    private static int trichiliocosmMinChargeTicks() {
        return Math.min(trichiliocosmMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueTrichiliocosmMinChargeTicks, 36, 1, 127));
    }

    private static int trichiliocosmFullChargeTicks() {
        return Math.max(trichiliocosmMinChargeTicks(), Math.min(trichiliocosmMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueTrichiliocosmFullChargeTicks, 72, 1, 127)));
    }
    private static final class DragonTwisterSequence {
        final int dimension;
        final long startTick;
        final double centerX;
        final double centerY;
        final double centerZ;
        final double radius;
        final double height;
        final int mode;
        final int tier;
        final boolean asuraVariant;
        final int durationTicks;
        final int pulseInterval;
        final float pulseDamage;
        final float originalYaw;
        final float originalPitch;

        final int casterSpinTicks;
        final float casterSpinStepDegrees;

        int nextPulseTick;
        int pulseIndex;
        boolean casterSpinRestored;

        DragonTwisterSequence(EntityPlayerMP player, double centerX, double centerY, double centerZ,
                double radius, double height, int mode, int tier, boolean asuraVariant, int durationTicks,
                int pulseInterval, float pulseDamage) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.centerX = centerX;
            this.centerY = centerY;
            this.centerZ = centerZ;
            this.radius = radius;
            this.height = height;
            this.mode = mode;
            this.tier = tier;
            this.asuraVariant = asuraVariant;
            this.durationTicks = durationTicks;
            this.pulseInterval = pulseInterval;
            this.pulseDamage = pulseDamage;
            this.originalYaw = player.field_70177_z;
            this.originalPitch = player.field_70125_A;

            this.casterSpinTicks = WeaponHakiSlashController.dragonTwisterCasterSpinTicks(mode, asuraVariant);
            this.casterSpinStepDegrees = asuraVariant
                    ? 54.0F
                    : (mode >= 3 ? 48.0F : mode >= 2 ? 43.0F : mode >= 1 ? 39.0F : 35.0F);
            this.nextPulseTick = 2;
        }
    }

    private static final class DragonRisingSequence {
        final int dimension;
        final long startTick;
        final double originX;
        final double originY;
        final double originZ;
        final double fx;
        final double fz;
        final double rx;
        final double rz;
        final double range;
        final double height;
        final double width;
        final int mode;
        final boolean scythe;
        final boolean axe;
        final int tier;
        final int pulseCount;
        final int pulseInterval;
        final int windupTicks;
        final int durationTicks;
        final float baseDamage;
        final boolean asuraVariant;
        final Set<Integer> uniqueTargets = new HashSet<Integer>();
        final Set<Integer> candidateTargets = new HashSet<Integer>();
        int nextPulse;
        int totalStrikes;

        DragonRisingSequence(EntityPlayerMP player, int mode, boolean scythe, boolean axe, int tier,
                int pulseCount, int pulseInterval, int windupTicks, int durationTicks, double fx, double fz,
                double rx, double rz, double range, double height, double width, float baseDamage) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.originX = player.field_70165_t;
            this.originY = player.field_70163_u;
            this.originZ = player.field_70161_v;
            this.fx = fx;
            this.fz = fz;
            this.rx = rx;
            this.rz = rz;
            this.range = range;
            this.height = height;
            this.width = width;
            this.mode = mode;
            this.scythe = scythe;
            this.axe = axe;
            this.tier = tier;
            this.pulseCount = pulseCount;
            this.pulseInterval = pulseInterval;
            this.windupTicks = windupTicks;
            this.durationTicks = durationTicks;
            this.baseDamage = baseDamage;
            this.asuraVariant = AsuraModeController.isTransformedTechnique(player);
        }
    }

    private static final class SixPathsSequence {
        final int dimension;
        final long startTick;
        final double originX;
        final double originY;
        final double originZ;
        final double centerX;
        final double centerY;
        final double centerZ;
        final double fx;
        final double fy;
        final double fz;
        final double rx;
        final double ry;
        final double rz;
        final double ux;
        final double uy;
        final double uz;
        final double range;
        final double radius;
        final int mode;
        final int chargeTicks;
        final float totalDamage;
        final List<Integer> targetIds;
        final Set<Integer> touchedTargets = new HashSet<Integer>();
        final int strikeInterval;
        final double pullMultiplier;
        final int strikeCount;
        final boolean asuraVariant;
        int nextStrike = 1;
        int totalSuccessfulStrikes;

        SixPathsSequence(EntityPlayerMP player, double originX, double originY, double originZ, double centerX,
                double centerY, double centerZ, double[] basis, double range, double radius, int mode,
                int chargeTicks, float totalDamage, List<Integer> targetIds) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.originX = originX;
            this.originY = originY;
            this.originZ = originZ;
            this.centerX = centerX;
            this.centerY = centerY;
            this.centerZ = centerZ;
            this.fx = basis[0];
            this.fy = basis[1];
            this.fz = basis[2];
            this.rx = basis[3];
            this.ry = basis[4];
            this.rz = basis[5];
            this.ux = basis[6];
            this.uy = basis[7];
            this.uz = basis[8];
            this.range = range;
            this.radius = radius;
            this.mode = mode;
            this.chargeTicks = chargeTicks;
            this.totalDamage = totalDamage;
            this.targetIds = targetIds == null ? new ArrayList<Integer>() : targetIds;
            this.strikeInterval = TechniqueMasteryEffects.getSixPathsStrikeInterval(player, 5);
            this.pullMultiplier = TechniqueMasteryEffects.getSixPathsPullMultiplier(player);
            this.strikeCount = AsuraModeController.getSixPathsStrikeCount(player);
            this.asuraVariant = AsuraModeController.isTransformedTechnique(player);
        }
    }

    private static final class TrichiliocosmSequence {
        final int dimension;
        final long startTick;
        final double originX;
        final double originY;
        final double originZ;
        final double endX;
        final double endY;
        final double endZ;
        final double fx;
        final double fy;
        final double fz;
        final double rx;
        final double ry;
        final double rz;
        final double ux;
        final double uy;
        final double uz;
        final double range;
        final double width;
        final int mode;
        final int tier;
        final int chargeTicks;
        final float totalDamage;
        final List<Integer> targetIds;
        final int strikeCount;
        final int strikeInterval;
        final boolean asuraVariant;
        int nextStrike = 1;
        int totalSuccessfulStrikes;

        TrichiliocosmSequence(EntityPlayerMP player, double originX, double originY, double originZ, double endX,
                double endY, double endZ, double[] basis, double range, double width, int mode, int tier,
                int chargeTicks, float totalDamage, List<Integer> targetIds) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.originX = originX;
            this.originY = originY;
            this.originZ = originZ;
            this.endX = endX;
            this.endY = endY;
            this.endZ = endZ;
            this.fx = basis[0];
            this.fy = basis[1];
            this.fz = basis[2];
            this.rx = basis[3];
            this.ry = basis[4];
            this.rz = basis[5];
            this.ux = basis[6];
            this.uy = basis[7];
            this.uz = basis[8];
            this.range = range;
            this.width = width;
            this.mode = mode;
            this.tier = tier;
            this.chargeTicks = chargeTicks;
            this.totalDamage = totalDamage;
            this.targetIds = targetIds == null ? new ArrayList<Integer>() : targetIds;
            this.strikeCount = AsuraModeController.getTrichiliocosmStrikeCount(player, 4);
            this.strikeInterval = AsuraModeController.getTrichiliocosmStrikeInterval(player, 4);
            this.asuraVariant = AsuraModeController.isTransformedTechnique(player);
        }
    }
}
