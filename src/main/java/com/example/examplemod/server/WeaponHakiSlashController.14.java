package com.example.examplemod.server;

import com.example.examplemod.ModConfig;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.util.HexUnifiedNBT;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {

    private static final String[] DBC_STAMINA_CUR_KEYS = {"jrmcStamina", "jrmcStaminaCur", "jrmcStaminac", "jrmcSta",
            "jrmcStaCur", "jrmcStaC"};
    private static final Map<EntityPlayerMP, DragonRisingSequence> ACTIVE_DRAGON_RISING = new WeakHashMap<>();
    private static boolean lookedUpJrmStaminaSet = false;
    private static Method jrmSetInt = null;

    // ------------------------------------------------------------------
    // JRMCore stamina write-through
    // ------------------------------------------------------------------

    private static boolean setStaminaCurrentSafe(EntityPlayer player, int value) {
        if (player == null) return false;
        if (value < 0) value = 0;
        int max = HexDBCStatsHelper.getStaminaMax(player);
        if (max > 0 && value > max) value = max;

        boolean wrote = false;
        for (int i = 0; i < DBC_STAMINA_CUR_KEYS.length; i++) {
            wrote |= jrmSetIntSafe(player, DBC_STAMINA_CUR_KEYS[i], value);
        }

        try {
            NBTTagCompound root = HexUnifiedNBT.entityData(player);
            if (root != null) {
                for (int i = 0; i < DBC_STAMINA_CUR_KEYS.length; i++) {
                    root.func_74768_a(DBC_STAMINA_CUR_KEYS[i], value);
                }
                NBTTagCompound pp = root.func_74775_l("PlayerPersisted");
                for (int i = 0; i < DBC_STAMINA_CUR_KEYS.length; i++) {
                    pp.func_74768_a(DBC_STAMINA_CUR_KEYS[i], value);
                }
                root.func_74782_a("PlayerPersisted", pp);
                wrote = true;
            }
        } catch (Throwable ignored) {
        }

        return wrote;
    }

    private static boolean jrmSetIntSafe(EntityPlayer player, String key, int value) {
        if (player == null || key == null) return false;
        ensureJrmStaminaSetter();
        if (jrmSetInt == null) return false;

        try {
            Class[] pt = jrmSetInt.getParameterTypes();
            if (pt.length == 3 && isIntegerType(pt[0])) {
                jrmSetInt.invoke(null, value, player, key);
                return true;
            }
            if (pt.length == 3 && EntityPlayer.class.isAssignableFrom(pt[0])) {
                jrmSetInt.invoke(null, player, key, value);
                return true;
            }
            jrmSetInt.invoke(null, key, player, value);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Looks up JRMCoreH.setInt once, accepting any of the three known parameter orders.
    private static void ensureJrmStaminaSetter() {
        if (lookedUpJrmStaminaSet) return;
        lookedUpJrmStaminaSet = true;
        try {
            Class c = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            Method[] methods = c.getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                if (!Modifier.isStatic(m.getModifiers())) continue;
                if (!"setInt".equals(m.getName())) continue;
                Class[] pt = m.getParameterTypes();
                if (pt.length != 3) continue;

                boolean valueFirst = isIntegerType(pt[0]) && EntityPlayer.class.isAssignableFrom(pt[1]) && pt[2] == String.class;
                boolean playerFirst = EntityPlayer.class.isAssignableFrom(pt[0]) && pt[1] == String.class && isIntegerType(pt[2]);
                boolean keyFirst = pt[0] == String.class && EntityPlayer.class.isAssignableFrom(pt[1]) && isIntegerType(pt[2]);
                if (valueFirst || playerFirst || keyFirst) {
                    jrmSetInt = m;
                    return;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static boolean isIntegerType(Class c) {
        return c == int.class || c == Integer.class;
    }

    private static DragonRisingSequence beginDragonRising(EntityPlayerMP player, ItemStack held,
                                                          int mode, boolean scythe, boolean axe, int tier) {
        double yaw = Math.toRadians(player.field_70177_z);
        double fx = -Math.sin(yaw);
        double fz = Math.cos(yaw);
        double rx = fz;
        double rz = -fx;

        double range = mode > 0 ? 15.0D : 12.0D;
        double height = mode > 0 ? 16.0D : 13.0D;
        double width = mode > 0 ? 4.7D : 3.8D;

        if (scythe) {
            range += 0.8D;
            width += 0.55D;
        } else if (axe) {
            range -= 0.4D;
            width += 0.25D;
        }

        if (tier >= 2) {
            height += 0.65D;
            width += 0.20D;
        }
        if (mode >= 2) {
            range += 0.80D;
            height += 1.0D;
            width += 0.35D;
        }
        if (mode >= 3) {
            range += 0.70D;
            height += 1.0D;
            width += 0.35D;
        }
        if (tier >= 5) {
            range += 0.90D;
            height += 1.4D;
            width += 0.45D;
        }

        range *= (double) TechniqueMasteryEffects.getRangeMultiplier(player, "dragon_rising");
        height *= (double) TechniqueMasteryEffects.getDragonHeightMultiplier(player);
        width *= (double) TechniqueMasteryEffects.getWidthMultiplier(player, "dragon_rising");

        range *= (double) AsuraModeController.getTransformedRangeMultiplier(player, "dragon_rising");
        height *= (double) AsuraModeController.getTransformedRangeMultiplier(player, "dragon_rising");
        width *= (double) AsuraModeController.getTransformedWidthMultiplier(player, "dragon_rising");

        int pulseCount = getDragonRisingPulseCount(tier);
        pulseCount += AsuraModeController.getDragonPulseBonus(player);

        int pulseInterval = 5;
        int windupTicks = 4;
        int particleTailTicks = 4;
        int activePulseTicks = (pulseCount - 1) * pulseInterval;
        int durationTicks = windupTicks + activePulseTicks + particleTailTicks;

        float baseDamage = computeDragonRisingDamage(player, held, mode, scythe, axe);

        DragonRisingSequence sequence = new DragonRisingSequence(player, mode, scythe, axe,
                tier, pulseCount, pulseInterval, windupTicks, durationTicks,
                fx, fz, rx, rz, range, height, width, baseDamage);

        cacheDragonRisingCandidates(player, sequence);

        synchronized (ACTIVE_DRAGON_RISING) {
            ACTIVE_DRAGON_RISING.put(player, sequence);
        }
        return sequence;
    }

    public static void tickDragonRising(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        DragonRisingSequence sequence;
        synchronized (ACTIVE_DRAGON_RISING) {
            sequence = ACTIVE_DRAGON_RISING.get(player);
        }
        if (sequence == null) return;
        if (player.field_70128_L || player.field_71093_bK != sequence.dimension) {
            removeDragonRising(player);
            return;
        }
        long now = player.field_70170_p.func_82737_E();
        int age = (int) Math.max(0L, now - sequence.startTick);
        int activeEnd = sequence.windupTicks + (sequence.pulseCount - 1) * sequence.pulseInterval;

        movePlayerWithDragonRising(player, sequence, age, activeEnd);

        if (age % 4 == 0 && age <= sequence.durationTicks) {
            double progress = activeEnd <= 0 ? 1.0D : Math.min(1.0D, (double) age / (double) activeEnd);
            spawnDragonRisingAnimationFrame(player.field_70170_p, sequence, progress, false, 0);
        }

        while (sequence.nextPulse < sequence.pulseCount
                && age >= sequence.windupTicks + sequence.nextPulse * sequence.pulseInterval) {
            int pulseIndex = sequence.nextPulse++;
            boolean finisher = pulseIndex >= sequence.pulseCount - 1;
            double pulseProgress = sequence.pulseCount <= 1 ? 1.0D : (double) pulseIndex / (double) (sequence.pulseCount - 1);
            float pulseDamage = sequence.baseDamage * getDragonRisingPulseDamageScale(sequence.tier,
                    sequence.pulseCount, pulseIndex, pulseProgress, finisher);
            if (pulseDamage > 8000000.0F) pulseDamage = 8000000.0F;
            int hits = damageDragonRisingPulse(player, sequence, pulseProgress, pulseDamage, finisher);
            sequence.totalStrikes += hits;
            spawnDragonRisingAnimationFrame(player.field_70170_p, sequence, pulseProgress, true, hits);
            playDragonRisingPulseSound(player.field_70170_p, sequence, hits, finisher);
        }

        try { player.field_70143_R = 0.0F; } catch (Throwable ignored) {}
        if (age >= sequence.durationTicks) {
            finishDragonRising(player, sequence);
            removeDragonRising(player);
        }
    }

    private static void movePlayerWithDragonRising(EntityPlayerMP player, DragonRisingSequence sequence,
                                                   int age, int activeEnd) {
        if (player == null || sequence == null || !ModConfig.dragonRisingMovePlayer) return;
        if (player.field_70154_o != null || player.field_70128_L) return;

        double progress = activeEnd <= 0 ? 1.0D : (double) age / (double) activeEnd;
        if (progress < 0.0D) progress = 0.0D;
        if (progress > 1.0D) progress = 1.0D;

        double eased = progress * progress * (3.0D - 2.0D * progress);
        double forwardScale = Math.max(0.0D, Math.min(2.0D, ModConfig.dragonRisingPlayerForwardScale));
        double heightScale = Math.max(0.0D, Math.min(2.0D, ModConfig.dragonRisingPlayerHeightScale));

        double forward = sequence.range * forwardScale * eased;
        double rise = sequence.height * heightScale * Math.sin(progress * Math.PI * 0.5D);
        double coil = Math.sin(progress * Math.PI * 3.0D) * sequence.width * 0.045D * (1.0D - progress * 0.35D);

        double desiredX = sequence.originX + sequence.fx * forward + sequence.rx * coil;
        double desiredY = sequence.originY + rise;
        double desiredZ = sequence.originZ + sequence.fz * forward + sequence.rz * coil;

        double dx = desiredX - player.field_70165_t;
        double dy = desiredY - player.field_70163_u;
        double dz = desiredZ - player.field_70161_v;

        double maxHorizontal = Math.max(0.05D, ModConfig.dragonRisingPlayerMaxHorizontalSpeed);
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > maxHorizontal && horizontal > 0.0001D) {
            double scale = maxHorizontal / horizontal;
            dx *= scale;
            dz *= scale;
        }

        double maxVertical = Math.max(0.05D, ModConfig.dragonRisingPlayerMaxVerticalSpeed);
        if (dy > maxVertical) dy = maxVertical;
        if (dy < -maxVertical) dy = -maxVertical;

        player.field_70159_w = player.field_70159_w * 0.18D + dx * 0.82D;
        player.field_70181_x = player.field_70181_x * 0.15D + dy * 0.85D;
        player.field_70179_y = player.field_70179_y * 0.18D + dz * 0.82D;

        if (age >= activeEnd && player.field_70181_x < 0.12D) {
            player.field_70181_x = 0.12D;
        }

        player.field_70143_R = 0.0F;
        player.field_70133_I = true;
    }

    private static void removeDragonRising(EntityPlayerMP player) {
        synchronized (ACTIVE_DRAGON_RISING) {
            ACTIVE_DRAGON_RISING.remove(player);
        }
    }

    private static int getDragonRisingTier(EntityPlayerMP player, ItemStack held,
                                           int mode, boolean scythe) {
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) {
            return 5;
        }
        if (mode >= 3) return 4;
        if (mode >= 2) return 3;
        if (mode >= 1) return WeaponHakiHelper.isHardeningActive(player, mode) ? 2 : 1;
        return 0;
    }

    private static int impactTierForMode(int mode) {
        if (mode >= 3) return 4;
        if (mode >= 2) return 3;
        if (mode >= 1) return 1;
        return 0;
    }

    private static int getTigerHuntTier(EntityPlayerMP player, ItemStack held,
                                        int mode, boolean scythe) {
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) {
            return 5;
        }
        if (mode >= 3) return 4;
        if (mode >= 2) return 3;
        if (mode >= 1) return WeaponHakiHelper.isHardeningActive(player, mode) ? 2 : 1;
        return 0;
    }

    private static int maxTigerHuntCooldownFor(int mode, boolean scythe, boolean axe, int tier) {
        int cooldown = mode > 0 ? tigerHuntHakiCooldownTicks() : tigerHuntBaseCooldownTicks();
        if (scythe) cooldown += 20;
        if (axe) cooldown -= 10;
        if (mode >= 2) cooldown += 20;
        if (mode >= 3) cooldown += 25;
        if (tier >= 5) cooldown += 40;
        return Math.max(80, cooldown);
    }

    private static int maxLionsRequiemCooldownFor(int mode, boolean scythe, boolean axe) {
        int cooldown = mode > 0 ? lionsRequiemHakiCooldownTicks() : lionsRequiemBaseCooldownTicks();
        if (scythe) cooldown += 12;
        if (axe) cooldown -= 8;
        if (mode >= 2) cooldown += 18;
        if (mode >= 3) cooldown += 24;
        return Math.max(80, cooldown);
    }

    private static int maxSixPathsCooldownFor(int mode) {
        int cooldown = sixPathsCooldownTicks();
        if (mode >= 3) cooldown += 35;
        return Math.max(100, cooldown);
    }

    private static int maxTrichiliocosmCooldownFor(int mode) {
        int cooldown = trichiliocosmCooldownTicks();
        if (mode >= 2) cooldown += 40;
        if (mode >= 3) cooldown += 60;
        return Math.max(200, cooldown);
    }

    private static int getDragonRisingPulseCount(int tier) {
        switch (tier) {
            case 5: return 20;
            case 4: return 17;
            case 3: return 14;
            case 2: return 12;
            case 1: return 10;
            default: return 8;
        }
    }

    private static String getDragonRisingTierName(int tier) {
        switch (tier) {
            case 5: return "Hakai";
            case 4: return "Conqueror";
            case 3: return "Ryuo";
            case 2: return "Hardening";
            case 1: return "Armament";
            default: return "Crimson";
        }
    }

    private static float getDragonRisingPulseDamageScale(int tier, int pulseCount, int pulseIndex,
                                                         double progress, boolean finisher) {
        float finisherBudget = 0.46F + 0.035F * (float) tier;
        if (finisher) return finisherBudget;

        int sustainedCount = Math.max(1, pulseCount - 1);
        float sustainedBudget = 0.78F + 0.055F * (float) tier;
        double raw = 0.85D + 0.30D * Math.max(0.0D, Math.min(1.0D, progress));
        double denom = sustainedCount * 0.85D;
        if (sustainedCount > 1) {
            denom += 0.30D * ((double) (sustainedCount - 1) * (double) sustainedCount * 0.5D) / Math.max(1, pulseCount - 1);
        }
        return sustainedBudget * (float) (raw / Math.max(0.001D, denom));
    }

    private static float computeDragonRisingDamage(EntityPlayerMP player, ItemStack held,
                                                   int mode, boolean scythe, boolean axe) {
        float base = scythe ? computeScytheDamage(player, held, mode)
                : axe ? computeAxeDamage(player, held, mode)
                : computeSwordDamage(player, held, mode);

        float mult = 1.78F;
        if (mode > 0) mult += 0.38F;
        if (mode >= 2) mult += 0.24F;
        if (mode >= 3) mult += 0.30F;
        if (scythe) mult += 0.12F;
        if (axe) mult -= 0.06F;
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) {
            mult += 0.16F;
        }
        float out = base * mult;
        if (out < 10.0F) out = 10.0F;
        if (out > 8000000.0F) out = 8000000.0F;
        return out;
    }

    private static void cacheDragonRisingCandidates(EntityPlayerMP player, DragonRisingSequence sequence) {
        if (player == null || player.field_70170_p == null || sequence == null) return;
        World world = player.field_70170_p;

        double baseX = sequence.originX + sequence.fx * 0.75D;
        double baseY = sequence.originY + 0.15D;
        double baseZ = sequence.originZ + sequence.fz * 0.75D;
        double extent = sequence.range + sequence.width + 2.0D;
        AxisAlignedBB bb = AxisAlignedBB.func_72330_a(
                baseX - extent, baseY - 1.80D, baseZ - extent,
                baseX + extent, baseY + sequence.height + 2.50D, baseZ + extent);
        @SuppressWarnings("unchecked")
        List<EntityLivingBase> list = world.func_72872_a(EntityLivingBase.class, bb);
        if (list == null) return;

        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase) obj;
            if (living != player && !living.field_70128_L) {
                sequence.candidateTargets.add(Integer.valueOf(living.func_145782_y()));
            }
        }
    }

    private static int damageDragonRisingPulse(EntityPlayerMP player, DragonRisingSequence sequence,
                                               double pulseProgress, float damage, boolean finisher) {
        if (player == null || player.field_70170_p == null || sequence == null) return 0;
        World world = player.field_70170_p;

        double baseX = sequence.originX + sequence.fx * 0.75D;
        double baseY = sequence.originY + 0.15D;
        double baseZ = sequence.originZ + sequence.fz * 0.75D;

        if (sequence.candidateTargets.isEmpty()) return 0;
        Set<Integer> pulseHitIds = new HashSet<Integer>();
        int hits = 0;
        double verticalBand = finisher ? 0.68D : 0.32D + 0.015D * sequence.tier;

        Integer[] candidateIds = sequence.candidateTargets.toArray(new Integer[sequence.candidateTargets.size()]);
        for (int i = 0; i < candidateIds.length; i++) {
            Integer candidateId = candidateIds[i];
            if (candidateId == null) continue;
            Entity entity = world.func_73045_a(candidateId.intValue());
            if (!(entity instanceof EntityLivingBase)) {
                sequence.candidateTargets.remove(candidateId);
                continue;
            }

            EntityLivingBase living = (EntityLivingBase) entity;
            if (living == player || living.field_70128_L) {
                sequence.candidateTargets.remove(candidateId);
                continue;
            }

            double cx = living.field_70165_t;
            double cy = living.field_70163_u + living.field_70131_O * 0.50D;
            double cz = living.field_70161_v;
            double dx = cx - baseX;
            double dz = cz - baseZ;
            double forward = dx * sequence.fx + dz * sequence.fz;
            double side = dx * sequence.rx + dz * sequence.rz;
            Integer id = Integer.valueOf(living.func_145782_y());
            boolean captured = sequence.uniqueTargets.contains(id);

            double rise = cy - baseY;
            double maxRise = sequence.height + Math.max(1.0D, living.field_70131_O * 0.55D) + (captured ? 4.0D : 0.0D);
            if (rise < -1.60D || rise > maxRise) continue;

            double t = rise / Math.max(0.001D, sequence.height);
            if (t < 0.0D) t = 0.0D;
            if (t > 1.0D) t = 1.0D;

            double allowedVerticalBand = captured ? Math.max(0.92D, verticalBand) : verticalBand;
            if (Math.abs(t - pulseProgress) > allowedVerticalBand) continue;

            double arcCenter = 0.65D + Math.sin(t * Math.PI) * sequence.range * 0.58D + t * sequence.range * 0.18D;
            double forwardReach = sequence.width * (finisher ? 1.05D : 0.88D)
                    + Math.max(0.45D, living.field_70130_N * 0.65D)
                    + (captured ? 2.15D : 0.0D);
            double sideReach = sequence.width * (0.78D + Math.sin(t * Math.PI) * 0.22D)
                    + Math.max(0.35D, living.field_70130_N * 0.55D)
                    + (captured ? 1.55D : 0.0D);
            if (Math.abs(forward - arcCenter) > forwardReach || Math.abs(side) > sideReach) continue;

            if (!pulseHitIds.add(id)) continue;
            try { living.field_70172_ad = 0; } catch (Throwable ignored) {}

            String type = sequence.asuraVariant ? "hexasura_dragon_rising" : (sequence.mode > 0 ? "hexhaki_dragon_rising" : "hexdragon_rising");
            if (finisher) type += "_finisher";
            if (dealDirectHakiDamage(player, living, damage, type)) {
                sequence.uniqueTargets.add(id);
                hits++;
                launchDragonRisingTarget(living, sequence, pulseProgress, finisher);
                spawnDragonRisingImpactParticles(world, living, sequence.mode,
                        sequence.scythe, sequence.axe, sequence.tier, finisher);
            }
        }

        return hits;
    }

}
