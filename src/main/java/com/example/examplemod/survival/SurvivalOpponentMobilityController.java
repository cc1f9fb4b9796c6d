package com.example.examplemod.survival;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;

/**
 * Movement director for survival opponents: keeps them on the player, flying to the player's
 * height when their profile flies, dashing across long gaps and reappearing next to the player
 * when they fall too far behind. Squad support bodies also get a plain melee swing of their own.
 */
public final class SurvivalOpponentMobilityController {
    private static final String TAG_FLIGHT = "HexSurvivalMobilityFlight";
    private static final String TAG_NEXT_DASH = "HexSurvivalMobilityNextDash";
    private static final String TAG_LAST_STEER = "HexSurvivalMobilityLastSteer";
    private static final String TAG_SUPPORT = "HexSurvivalSupportPursuit";
    private static final String TAG_NEXT_MELEE = "HexSurvivalSupportNextMelee";

    private static final double JUMP_MOTION = 0.42D;
    private static final double SUPPORT_REACH = 1.6D;
    private static final Random RNG = new Random();

    private SurvivalOpponentMobilityController() {
    }

    public static void onSpawn(EntityLivingBase npc, SurvivalOpponentDefinition def) {
        if (npc == null || def == null) {
            return;
        }
        NBTTagCompound data = data(npc);
        if (data == null) {
            return;
        }
        SurvivalOpponentMobilityProfile profile = profileOf(def);
        data.func_74757_a(TAG_FLIGHT, profile.isFlight());
        data.func_74772_a(TAG_NEXT_DASH, worldTick(npc) + profile.getDashCooldownTicks());
        data.func_74772_a(TAG_LAST_STEER, -1L);
        if (profile.isFlight()) {
            npc.field_70143_R = 0.0F;
        }
    }

    public static void tick(EntityLivingBase npc, EntityPlayerMP target, SurvivalOpponentDefinition def) {
        if (!canMove(npc, target)) {
            return;
        }
        SurvivalOpponentMobilityProfile profile = def != null && def.getMobilityProfile() != null
                ? def.getMobilityProfile() : storedProfile(npc);
        steer(npc, target, profile);
    }

    /** Support bodies of a squad: hunt the player, never walk home, swing soon after spawning. */
    public static void applySupportPursuitDefaults(EntityLivingBase living, EntityPlayerMP player) {
        if (living == null) {
            return;
        }
        NBTTagCompound data = data(living);
        if (data != null) {
            data.func_74757_a(TAG_SUPPORT, true);
            data.func_74772_a(TAG_NEXT_MELEE, worldTick(living) + 10L + RNG.nextInt(11));
            if (!data.func_74764_b(TAG_FLIGHT)) {
                data.func_74757_a(TAG_FLIGHT, false);
            }
        }
        Object wrapper = scriptWrapper(living);
        if (wrapper != null) {
            SurvivalNpcScalingEngine.invokeCompatible(wrapper, "setReturnToHome", new Object[]{Boolean.FALSE});
            SurvivalNpcScalingEngine.invokeCompatible(wrapper, "updateAI", new Object[0]);
        }
        try {
            IAttributeInstance follow = living.func_110148_a(SharedMonsterAttributes.field_111265_b);
            if (follow != null && follow.func_111125_b() < 96.0D) {
                follow.func_111128_a(96.0D);
            }
        } catch (Throwable ignored) {
        }
        if (player != null) {
            keepAggro(living, player);
            face(living, player);
        }
    }

    /** Keeps the body targeting the player; with {@code drive} it is also moved toward the player. */
    public static void forcePlayerPursuit(EntityLivingBase member, EntityPlayerMP target, boolean drive) {
        if (!canMove(member, target)) {
            return;
        }
        keepAggro(member, target);
        if (!drive) {
            return;
        }
        steer(member, target, storedProfile(member));
    }

    /** A support body in reach of the player strikes with its melee strength, at most once per {@code cooldownTicks}. */
    public static void tickSupportMelee(EntityLivingBase member, EntityPlayerMP target, int cooldownTicks) {
        if (!canMove(member, target) || target.func_110143_aJ() <= 0.0F) {
            return;
        }
        NBTTagCompound data = data(member);
        if (data == null) {
            return;
        }
        long now = worldTick(member);
        if (data.func_74763_f(TAG_NEXT_MELEE) > now) {
            return;
        }
        double reach = SUPPORT_REACH + (member.field_70130_N + target.field_70130_N) * 0.5D;
        if (member.func_70068_e(target) > reach * reach) {
            return;
        }
        try {
            if (!member.func_70685_l(target)) {
                return;
            }
        } catch (Throwable ignored) {
        }
        data.func_74772_a(TAG_NEXT_MELEE, now + Math.max(1, cooldownTicks));
        face(member, target);
        try {
            member.func_71038_i();
        } catch (Throwable ignored) {
        }
        try {
            target.func_70097_a(DamageSource.func_76358_a(member), meleeDamage(member));
        } catch (Throwable ignored) {
        }
    }

    private static void steer(EntityLivingBase npc, EntityPlayerMP target, SurvivalOpponentMobilityProfile profile) {
        NBTTagCompound data = data(npc);
        long now = worldTick(npc);
        if (data != null) {
            if (data.func_74763_f(TAG_LAST_STEER) == now) {
                return;
            }
            data.func_74772_a(TAG_LAST_STEER, now);
        }
        double dx = target.field_70165_t - npc.field_70165_t;
        double dy = target.field_70163_u - npc.field_70163_u;
        double dz = target.field_70161_v - npc.field_70161_v;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

        if (profile.getCatchUpDistance() > 0.0D && distance > profile.getCatchUpDistance()
                && catchUp(npc, target, profile)) {
            return;
        }

        if (profile.isFlight()) {
            double vertical = clamp(dy * 0.25D, -profile.getVerticalSpeed(), profile.getVerticalSpeed());
            npc.field_70181_x = vertical;
            npc.field_70143_R = 0.0F;
        } else if (npc.field_70123_F && npc.field_70122_E && horizontal > profile.getEngageDistance()) {
            npc.field_70181_x = JUMP_MOTION;
        }

        if (horizontal <= profile.getEngageDistance() || horizontal < 0.0001D) {
            face(npc, target);
            return;
        }
        double nx = dx / horizontal;
        double nz = dz / horizontal;
        boolean dashed = false;
        if (profile.getDashDistance() > 0.0D && horizontal > profile.getDashDistance() && data != null
                && data.func_74763_f(TAG_NEXT_DASH) <= now) {
            npc.field_70159_w = nx * profile.getDashSpeed();
            npc.field_70179_y = nz * profile.getDashSpeed();
            data.func_74772_a(TAG_NEXT_DASH, now + Math.max(1, profile.getDashCooldownTicks()));
            dashed = true;
        }
        if (!dashed) {
            double mx = npc.field_70159_w + nx * profile.getAcceleration();
            double mz = npc.field_70179_y + nz * profile.getAcceleration();
            double speed = Math.sqrt(mx * mx + mz * mz);
            double cap = profile.getApproachSpeed();
            if (speed > cap) {
                // Let a dash fade out instead of cutting it off at once.
                double allowed = Math.max(cap, Math.sqrt(npc.field_70159_w * npc.field_70159_w
                        + npc.field_70179_y * npc.field_70179_y) * 0.85D);
                double scale = Math.min(1.0D, allowed / speed);
                mx *= scale;
                mz *= scale;
            }
            npc.field_70159_w = mx;
            npc.field_70179_y = mz;
        }
        npc.field_70133_I = true;
        face(npc, target);
    }

    /** Puts the opponent back at fighting distance on the side of the player it came from. */
    private static boolean catchUp(EntityLivingBase npc, EntityPlayerMP target, SurvivalOpponentMobilityProfile profile) {
        double dx = npc.field_70165_t - target.field_70165_t;
        double dz = npc.field_70161_v - target.field_70161_v;
        double len = Math.sqrt(dx * dx + dz * dz);
        double baseAngle = len < 0.0001D ? Math.toRadians(target.field_70177_z) : Math.atan2(dz, dx);
        double radius = profile.getEngageDistance() + 2.5D;
        double[] offsets = {0.0D, 0.6D, -0.6D, 1.2D, -1.2D, Math.PI};
        double[] heights = {0.0D, 1.0D, -1.0D, 2.0D};
        for (int a = 0; a < offsets.length; a++) {
            double angle = baseAngle + offsets[a];
            double x = target.field_70165_t + Math.cos(angle) * radius;
            double z = target.field_70161_v + Math.sin(angle) * radius;
            for (int h = 0; h < heights.length; h++) {
                double y = Math.floor(target.field_70163_u) + heights[h];
                if (!isFree(npc, x, y, z)) {
                    continue;
                }
                try {
                    npc.func_70634_a(x, y, z);
                } catch (Throwable ignored) {
                    return false;
                }
                npc.field_70159_w = 0.0D;
                npc.field_70181_x = 0.0D;
                npc.field_70179_y = 0.0D;
                npc.field_70143_R = 0.0F;
                npc.field_70133_I = true;
                face(npc, target);
                return true;
            }
        }
        return false;
    }

    private static boolean isFree(EntityLivingBase npc, double x, double y, double z) {
        if (npc.field_70170_p == null || y < 1.0D || y > 253.0D) {
            return false;
        }
        try {
            double hw = Math.max(0.3D, npc.field_70130_N * 0.5D);
            AxisAlignedBB box = AxisAlignedBB.func_72330_a(x - hw, y, z - hw, x + hw, y + Math.max(1.8D, npc.field_70131_O), z + hw);
            List collisions = npc.field_70170_p.func_72945_a(npc, box);
            return collisions == null || collisions.isEmpty();
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean canMove(EntityLivingBase npc, EntityPlayerMP target) {
        if (npc == null || target == null || npc.field_70170_p == null || npc.field_70170_p.field_72995_K) {
            return false;
        }
        if (npc.field_70128_L || target.field_70128_L || npc.field_70170_p != target.field_70170_p) {
            return false;
        }
        return !SurvivalDbcOpponentVisualController.isTransforming(npc);
    }

    private static SurvivalOpponentMobilityProfile profileOf(SurvivalOpponentDefinition def) {
        SurvivalOpponentMobilityProfile profile = def == null ? null : def.getMobilityProfile();
        return profile == null ? SurvivalOpponentMobilityProfile.grounded() : profile;
    }

    private static SurvivalOpponentMobilityProfile storedProfile(EntityLivingBase npc) {
        NBTTagCompound data = data(npc);
        return data != null && data.func_74767_n(TAG_FLIGHT)
                ? SurvivalOpponentMobilityProfile.dragonBallFlight()
                : SurvivalOpponentMobilityProfile.grounded();
    }

    private static float meleeDamage(EntityLivingBase member) {
        double value = 0.0D;
        Object wrapper = scriptWrapper(member);
        Object melee = SurvivalNpcScalingEngine.invokeCompatible(wrapper, "getMeleeStrength", new Object[0]);
        if (melee instanceof Number) {
            value = ((Number) melee).doubleValue();
        }
        if (!(value > 0.0D)) {
            try {
                IAttributeInstance attack = member.func_110148_a(SharedMonsterAttributes.field_111264_e);
                if (attack != null) {
                    value = attack.func_111126_e();
                }
            } catch (Throwable ignored) {
            }
        }
        if (Double.isNaN(value) || Double.isInfinite(value) || value < 1.0D) {
            return 1.0F;
        }
        return (float) Math.min(2.0E9D, value);
    }

    private static void keepAggro(EntityLivingBase npc, EntityPlayerMP target) {
        if (!(npc instanceof EntityLiving)) {
            return;
        }
        try {
            EntityLiving living = (EntityLiving) npc;
            if (living.func_70638_az() != target) {
                living.func_70624_b(target);
            }
            if (living.func_70643_av() != target) {
                living.func_70604_c(target);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void face(EntityLivingBase npc, EntityPlayerMP target) {
        double dx = target.field_70165_t - npc.field_70165_t;
        double dz = target.field_70161_v - npc.field_70161_v;
        if (dx * dx + dz * dz < 0.000001D) {
            return;
        }
        float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
        npc.field_70177_z = yaw;
        npc.field_70759_as = yaw;
        npc.field_70761_aq = yaw;
    }

    private static double clamp(double value, double min, double max) {
        if (Double.isNaN(value)) {
            return 0.0D;
        }
        return value < min ? min : value > max ? max : value;
    }

    private static NBTTagCompound data(EntityLivingBase npc) {
        try {
            return npc == null ? null : npc.getEntityData();
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static long worldTick(EntityLivingBase npc) {
        try {
            return npc.field_70170_p.func_82737_E();
        } catch (Throwable ignored) {
            return 0L;
        }
    }

    private static Object scriptWrapper(EntityLivingBase npc) {
        if (npc == null) {
            return null;
        }
        try {
            Class<?> apiClass = Class.forName("noppes.npcs.scripted.NpcAPI");
            Object api = apiClass.getMethod("Instance").invoke(null);
            return SurvivalNpcScalingEngine.invokeCompatible(api, "getIEntity", new Object[]{npc});
        } catch (Throwable ignored) {
            return null;
        }
    }
}
