package com.example.examplemod.api;

import com.example.examplemod.entity.EntityHakiSlashWave;
import com.example.examplemod.server.HexDBCBridgeDamageApplier;
import com.example.examplemod.server.HexSkillDamageSource;

import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

/**
 * The Haki sword techniques for non-player fighters (CustomNPCs opponents). Each technique fires
 * from where the NPC faces, with the damage the caller computed; the slash waves are the same
 * entities the players' techniques use, owned by the NPC. Nothing here checks cooldowns, Ki or
 * unlocks: the NPC's combat controller decides when a technique is used.
 */
public final class HexNpcSkillAPI {

    private static final double[] MULTI_YAW = {-9.0D, 9.0D, -4.5D, 4.5D, 0.0D, 0.0D};
    private static final double[] MULTI_PITCH = {-5.5D, 5.5D, 7.0D, -7.0D, 0.0D, 0.0D};
    private static final int MAX_MULTI_WAVES = 12;
    private static final double MAX_LAUNCH_SPEED = 1.2D;
    private static final double GRAVITY = 0.08D;

    private static final HexDBCBridgeDamageApplier DAMAGE = new HexDBCBridgeDamageApplier();

    private HexNpcSkillAPI() {}

    /** One sword slash wave. True when the wave was released. */
    public static boolean swordSlash(EntityLivingBase npc, float damage, double range, double width, int mode) {
        if (!canCast(npc, damage)) return false;
        EntityHakiSlashWave wave = new EntityHakiSlashWave(npc.field_70170_p, npc, EntityHakiSlashWave.TYPE_SWORD,
                clampMode(mode), damage, Math.max(1.0D, range), Math.max(0.5D, width));
        return release(npc, wave);
    }

    /**
     * A fan of slash waves, each a multi-hit wave released {@code staggerTicks} after the previous
     * one; the last wave is the wider finisher. Returns how many waves were released.
     */
    public static int multiSlash(EntityLivingBase npc, int waves, int staggerTicks, float damagePerWave, double range,
                                 double width, int mode, boolean scythe, boolean axe) {
        if (!canCast(npc, damagePerWave)) return 0;
        int count = Math.max(1, Math.min(MAX_MULTI_WAVES, waves));
        int stagger = Math.max(0, staggerTicks);
        byte type = scythe ? EntityHakiSlashWave.TYPE_SCYTHE : (axe ? EntityHakiSlashWave.TYPE_AXE : EntityHakiSlashWave.TYPE_SWORD);
        int released = 0;
        for (int i = 0; i < count; i++) {
            boolean finisher = i == count - 1;
            double yaw = finisher ? 0.0D : MULTI_YAW[i % MULTI_YAW.length];
            double pitch = finisher ? 0.0D : MULTI_PITCH[i % MULTI_PITCH.length];
            double fan = i < 4 ? (i - 1.5D) / 1.5D : 0.0D;
            double side = fan * (scythe ? 0.34D : (axe ? 0.28D : 0.22D));
            double up = i == 2 ? 0.16D : (i == 3 ? -0.10D : 0.0D);
            double forward = finisher ? 0.78D : 0.58D + (i % 2) * 0.10D;
            EntityHakiSlashWave wave = new EntityHakiSlashWave(npc.field_70170_p, npc, type, clampMode(mode), damagePerWave,
                    Math.max(1.0D, range) * (finisher ? 1.05D : 0.96D), Math.max(0.5D, width) * (finisher ? 1.25D : 0.92D));
            aim(npc, wave, yaw, pitch, forward, side, up);
            wave.setActivationDelayTicks(i * stagger);
            wave.setMultiHitWave(true);
            if (i * stagger > 0) wave.setReorientOnActivation(yaw, pitch, forward, side, up);
            if (release(npc, wave)) released++;
        }
        return released;
    }

    /** The Pound Phoenix wave at the given stage (1-6). True when the wave was released. */
    public static boolean poundPhoenix(EntityLivingBase npc, float damage, double range, double width, int mode, int stage,
                                       boolean hakai) {
        if (!canCast(npc, damage)) return false;
        EntityHakiSlashWave wave = new EntityHakiSlashWave(npc.field_70170_p, npc, EntityHakiSlashWave.TYPE_POUND_PHOENIX,
                clampMode(mode), damage, Math.max(1.0D, range), Math.max(0.5D, width), Math.max(1, Math.min(6, stage)), hakai);
        wave.setDamageTypeOverride("hexsword_pound_phoenix");
        return release(npc, wave);
    }

    /**
     * Tiger Hunt: the NPC lunges forward over {@code range} blocks and leaves a rupture lane that
     * cuts everything along it; higher tiers widen the lane. True when the lane was released.
     */
    public static boolean tigerHunt(EntityLivingBase npc, float damage, double range, double width, int mode, int tier) {
        if (!canCast(npc, damage)) return false;
        double lane = Math.max(1.5D, range);
        double[] f = facing(npc, 0.0D, 0.0D);
        double fx = f[0];
        double fz = f[2];
        double flat = Math.sqrt(fx * fx + fz * fz);
        if (flat < 0.0001D) return false;
        fx /= flat;
        fz /= flat;
        int safeTier = Math.max(1, Math.min(3, tier));
        double sx = npc.field_70165_t;
        double sy = npc.field_70163_u + npc.field_70131_O * 0.55D;
        double sz = npc.field_70161_v;
        EntityHakiSlashWave wave = new EntityHakiSlashWave(npc.field_70170_p, npc, EntityHakiSlashWave.TYPE_SWORD,
                clampMode(mode), damage, lane, Math.max(0.82D, width * (1.0D + (safeTier - 1) * 0.12D)),
                EntityHakiSlashWave.VISUAL_DASH_RUPTURE, false);
        wave.func_70107_b(sx, sy, sz);
        wave.setDirection(fx, 0.0D, fz);
        wave.setDamageTypeOverride("hexsword_tiger_hunt");
        if (!release(npc, wave)) return false;
        double speed = Math.min(2.6D, 0.9D + lane * 0.12D);
        npc.field_70159_w = fx * speed;
        npc.field_70179_y = fz * speed;
        if (npc.field_70122_E) npc.field_70181_x = Math.max(npc.field_70181_x, 0.10D);
        npc.field_70133_I = true;
        return true;
    }

    /**
     * Dragon Rising: an uppercut that strikes every living entity within {@code radius} of the NPC
     * and throws them up towards {@code height} blocks; with {@code riseWithTargets} the NPC leaps
     * after them; {@code hakai} gives the burst the Hakai colour.
     * Returns how many entities were struck.
     */
    public static int dragonRising(EntityLivingBase npc, float damage, double radius, double height, int mode,
                                   boolean riseWithTargets, boolean hakai) {
        if (!canCast(npc, damage)) return 0;
        World world = npc.field_70170_p;
        double r = Math.max(1.0D, radius);
        double launch = Math.min(MAX_LAUNCH_SPEED, Math.sqrt(2.0D * GRAVITY * Math.max(0.5D, height)));
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(npc.field_70165_t - r, npc.field_70163_u - 1.0D, npc.field_70161_v - r,
                npc.field_70165_t + r, npc.field_70163_u + npc.field_70131_O + 2.0D, npc.field_70161_v + r);
        List<?> list = world.func_72872_a(EntityLivingBase.class, box);
        int struck = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase target = (EntityLivingBase) obj;
            if (target == npc || target.field_70128_L || target == npc.field_70153_n || target == npc.field_70154_o) continue;
            double dx = target.field_70165_t - npc.field_70165_t;
            double dz = target.field_70161_v - npc.field_70161_v;
            if (dx * dx + dz * dz > r * r) continue;
            float before = target.func_110143_aJ();
            DAMAGE.deal(npc, target, damage, new HexSkillDamageSource("hexsword_dragon_rising", npc, "Dragon Rising",
                    mode >= 3 ? "Conqueror" : (mode >= 2 ? "Ryuo" : (mode >= 1 ? "Armament" : ""))));
            if (target.field_70128_L || target.func_110143_aJ() < before) struck++;
            target.field_70181_x = Math.max(target.field_70181_x, launch);
            target.field_70133_I = true;
        }
        if (riseWithTargets) {
            npc.field_70181_x = Math.max(npc.field_70181_x, launch * 0.85D);
            npc.field_70133_I = true;
        }
        try {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", npc.field_70165_t, npc.field_70163_u + 0.2D, npc.field_70161_v,
                    1, 0.0D, 0.0D, 0.9D + r * 0.12D, hakai ? 0x8E00FF : (mode >= 3 ? 0xFF245F : 0xE8FFFF), 0.70D, 14, true);
        } catch (Throwable ignored) {
        }
        return struck;
    }

    private static boolean canCast(EntityLivingBase npc, float damage) {
        return npc != null && !npc.field_70128_L && npc.field_70170_p != null && !npc.field_70170_p.field_72995_K
                && damage > 0.0F && !Float.isNaN(damage);
    }

    private static int clampMode(int mode) {
        return Math.max(0, Math.min(3, mode));
    }

    private static boolean release(EntityLivingBase npc, EntityHakiSlashWave wave) {
        wave.syncToClients();
        return npc.field_70170_p.func_72838_d(wave);
    }

    /** Unit vector of where the NPC faces, turned by the given yaw and pitch offsets. */
    private static double[] facing(EntityLivingBase npc, double yawOffset, double pitchOffset) {
        float head = npc.field_70759_as;
        double baseYaw = Float.isNaN(head) || Float.isInfinite(head) ? npc.field_70177_z : head;
        double yaw = Math.toRadians(baseYaw + yawOffset);
        double pitch = Math.toRadians(Math.max(-89.0D, Math.min(89.0D, npc.field_70125_A + pitchOffset)));
        double cosPitch = Math.cos(pitch);
        return new double[] {-Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch};
    }

    private static void aim(EntityLivingBase npc, EntityHakiSlashWave wave, double yawOffset, double pitchOffset,
                            double forward, double side, double up) {
        double[] dir = facing(npc, yawOffset, pitchOffset);
        wave.setDirection(dir[0], dir[1], dir[2]);
        double[] base = facing(npc, 0.0D, 0.0D);
        float head = npc.field_70759_as;
        double yaw = Math.toRadians(Float.isNaN(head) || Float.isInfinite(head) ? npc.field_70177_z : head);
        double rx = Math.cos(yaw);
        double rz = Math.sin(yaw);
        wave.func_70107_b(wave.field_70165_t + base[0] * forward + rx * side,
                wave.field_70163_u + base[1] * forward + up,
                wave.field_70161_v + base[2] * forward + rz * side);
    }
}
