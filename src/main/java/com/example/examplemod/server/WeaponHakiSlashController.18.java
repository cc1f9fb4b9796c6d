package com.example.examplemod.server;
import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {
    private static final Map<EntityPlayerMP, SixPathsSequence> ACTIVE_SIX_PATHS = new WeakHashMap<EntityPlayerMP, SixPathsSequence>();

    public static void tickSixPathsSeverance(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        SixPathsSequence seq;
        synchronized (ACTIVE_SIX_PATHS) {
            seq = ACTIVE_SIX_PATHS.get(player);
        }
        if (seq == null) return;

        if (player.field_70128_L || player.field_71093_bK != seq.dimension) {
            removeSixPathsSequence(player);
            return;
        }

        long now = player.field_70170_p.func_82737_E();
        long age = now - seq.startTick;
        if (age < 0L) {
            removeSixPathsSequence(player);
            return;
        }

        // At most one strike per tick, once its scheduled time has been reached
        if (seq.nextStrike < seq.strikeCount && age >= (long) seq.nextStrike * seq.strikeInterval) {
            int strikeIndex = seq.nextStrike;
            int hits = executeSixPathsStrike(player, seq, strikeIndex);
            spawnSixPathsCrossSlashParticles(player.field_70170_p, seq, strikeIndex, hits);
            playSixPathsFollowupSound(player.field_70170_p, seq, strikeIndex, hits);
            seq.nextStrike++;
        }

        long finishAt = (long) (seq.strikeCount - 1) * seq.strikeInterval + 5L;
        if (age >= finishAt) removeSixPathsSequence(player);
    }

    private static void removeSixPathsSequence(EntityPlayerMP player) {
        if (player == null) return;
        synchronized (ACTIVE_SIX_PATHS) {
            ACTIVE_SIX_PATHS.remove(player);
        }
    }

    private static int executeSixPathsStrike(EntityPlayerMP player, SixPathsSequence seq, int strikeIndex) {
        if (player == null || player.field_70170_p == null || seq == null) return 0;

        World world = player.field_70170_p;
        int hits = 0;
        String type = seq.asuraVariant ? "hexasura_six_paths_nine_paths" : ((seq.mode >= 3) ? "hexhaki_six_paths_conqueror" : "hexhaki_six_paths_ryuo");

        for (int i = 0; i < seq.targetIds.size(); i++) {
            Integer id = seq.targetIds.get(i);
            if (id == null) continue;
            Entity e = null;
            try { e = world.func_73045_a(id.intValue()); } catch (Throwable ignored) {}
            if (!(e instanceof EntityLivingBase)) continue;
            EntityLivingBase sl = (EntityLivingBase) e;
            if (sl == player || sl.field_70128_L) continue;

            double dx = sl.field_70165_t - seq.originX;
            double dy = (sl.field_70163_u + sl.field_70131_O * 0.5D) - seq.originY;
            double dz = sl.field_70161_v - seq.originZ;
            double maxR = seq.range + seq.radius + 4.0D;
            if (dx * dx + dy * dy + dz * dz > maxR * maxR) continue;

            try {
                sl.field_70172_ad = 0;
                sl.field_70737_aN = 0;
            } catch (Throwable ignored) {}

            float dmg = seq.totalDamage * getSixPathsStrikeWeight(seq, strikeIndex);
            if (dmg < 1.0F) dmg = 1.0F;
            if (dealDirectHakiDamage(player, sl, dmg, type + "_" + (strikeIndex + 1))) {
                hits++;
                seq.totalSuccessfulStrikes++;
                seq.touchedTargets.add(id);
                if (strikeIndex == 0) {
                    applySixPathsHookPull(sl, seq);
                } else {
                    sl.field_70159_w *= 0.55D;
                    sl.field_70181_x *= 0.45D;
                    sl.field_70179_y *= 0.55D;
                    sl.field_70133_I = true;
                }
                spawnSixPathsStrikeParticles(world, sl, seq, strikeIndex);
                if (strikeIndex == seq.strikeCount - 1) {
                    sl.field_70159_w *= 0.25D;
                    sl.field_70181_x = sl.field_70181_x * 0.20D + 0.08D;
                    sl.field_70179_y *= 0.25D;
                    sl.field_70737_aN = Math.max(sl.field_70737_aN, 10);
                    sl.field_70738_aO = Math.max(sl.field_70738_aO, 10);
                    if (sl instanceof EntityPlayer) {
                        try { ((EntityPlayer) sl).func_71034_by(); } catch (Throwable ignored) {}
                    }
                    sl.field_70133_I = true;
                    spawnSixPathsImpactParticles(world, sl, seq.mode);
                }
            }
        }
        if (seq.asuraVariant && strikeIndex == seq.strikeCount - 1) {
            hits += damageNinePathsFinalRing(player, seq);
        }
        return hits;
    }

    private static int damageNinePathsFinalRing(EntityPlayerMP player, SixPathsSequence seq) {
        if (player == null || player.field_70170_p == null || seq == null) return 0;
        World world = player.field_70170_p;
        double radius = Math.max(3.0D, seq.radius * 1.30D + 0.85D);
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(seq.centerX - radius,
                seq.centerY - radius * 0.75D, seq.centerZ - radius,
                seq.centerX + radius, seq.centerY + radius * 0.75D, seq.centerZ + radius);
        List list = world.func_72872_a(EntityLivingBase.class, box);
        int hits = 0;
        float damage = Math.max(1.0F, seq.totalDamage * 0.18F);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (!(obj instanceof EntityLivingBase)) continue;
                EntityLivingBase living = (EntityLivingBase) obj;
                if (living == player || living.field_70128_L) continue;
                double dx = living.field_70165_t - seq.centerX;
                double dy = (living.field_70163_u + living.field_70131_O * 0.5D) - seq.centerY;
                double dz = living.field_70161_v - seq.centerZ;
                if (dx * dx + dy * dy * 0.5D + dz * dz > radius * radius) continue;
                try {
                    living.field_70172_ad = 0;
                    living.field_70737_aN = 0;
                } catch (Throwable ignored) {}
                if (dealDirectHakiDamage(player, living, damage, "hexasura_nine_paths_final_ring")) {
                    hits++;
                    seq.touchedTargets.add(living.func_145782_y());
                    double len = Math.sqrt(dx * dx + dz * dz);
                    if (len < 0.001D) len = 1.0D;
                    living.field_70159_w = (dx / len) * 0.28D;
                    living.field_70181_x = 0.16D;
                    living.field_70179_y = (dz / len) * 0.28D;
                    living.field_70133_I = true;
                }
            }
        }
        PacketSwordSkillImpactFX.send(world, seq.centerX, seq.centerY, seq.centerZ,
                7, 4, hits > 0 ? 104 : 76, 0xD31338, 0x8D2BFF, true);
        HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", seq.centerX, seq.centerY, seq.centerZ,
                1, 0.0D, 0.0D, 1.85D, 0xE8C7FF, 0.72D, 15, true);
        return hits;
    }

    private static void applySixPathsHookPull(EntityLivingBase living, SixPathsSequence seq) {
        if (living == null || seq == null) return;
        double dx = seq.centerX - living.field_70165_t;
        double dy = seq.centerY - (living.field_70163_u + living.field_70131_O * 0.5D);
        double dz = seq.centerZ - living.field_70161_v;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 0.001D) len = 1.0D;
        double pull = 0.22D * seq.pullMultiplier;
        living.field_70159_w = living.field_70159_w * 0.35D + (dx / len) * pull;
        living.field_70181_x = living.field_70181_x * 0.30D + (dy / len) * 0.10D + 0.04D;
        living.field_70179_y = living.field_70179_y * 0.35D + (dz / len) * pull;
        living.field_70133_I = true;
    }

    private static float getSixPathsStrikeWeight(SixPathsSequence seq, int strikeIndex) {
        if (seq != null && seq.asuraVariant) {
            switch (strikeIndex) {
                case 0: return 0.09F;
                case 1: return 0.09F;
                case 2: return 0.10F;
                case 3: return 0.10F;
                case 4: return 0.10F;
                case 5: return 0.11F;
                case 6: return 0.11F;
                case 7: return 0.13F;
                default: return 0.17F;
            }
        }
        switch (strikeIndex) {
            case 0: return 0.13F;
            case 1: return 0.14F;
            case 2: return 0.15F;
            case 3: return 0.16F;
            case 4: return 0.18F;
            default: return 0.24F;
        }
    }

    /** Per-target cut particles: a hook trail on the first strike, crossing blade lines on the later ones. */
    private static void spawnSixPathsStrikeParticles(World world, EntityLivingBase target, SixPathsSequence seq, int strikeIndex) {
        if (world == null || target == null || seq == null || world.field_72995_K) return;

        double tx = target.field_70165_t;
        double ty = target.field_70163_u + target.field_70131_O * 0.52D;
        double tz = target.field_70161_v;
        int core = seq.mode >= 3 ? 0xFF385D : 0x8DEBFF;
        int accent = seq.mode >= 3 ? 0xFFFFFF : 0xD9FFFF;

        if (strikeIndex == 0) {
            double half = Math.max(0.65D, target.field_70130_N * 0.70D);
            spawnFxLine(world, "trail", tx - seq.rx * half - seq.ux * 0.20D, ty - seq.ry * half - seq.uy * 0.20D, tz - seq.rz * half - seq.uz * 0.20D,
                    tx + seq.rx * half + seq.ux * 0.34D, ty + seq.ry * half + seq.uy * 0.34D, tz + seq.rz * half + seq.uz * 0.34D, 8, core, 0.48D, 0.72D, 13);
            HexModernParticleAPI.spawnAtAlpha(world, "small_gust", tx, ty, tz, 1, 0.0D, 0.0D, 0.72D, accent, 0.50D, 10, true);
        } else {
            double angle = getSixPathsCrossAngle(strikeIndex);
            double ca = Math.cos(angle);
            double sa = Math.sin(angle);
            double rx2 = seq.rx * ca + seq.ux * sa;
            double ry2 = seq.ry * ca + seq.uy * sa;
            double rz2 = seq.rz * ca + seq.uz * sa;
            double half = Math.max(0.95D, target.field_70130_N * 0.85D + target.field_70131_O * 0.32D);
            double layer = (strikeIndex - 3.0D) * 0.035D;
            double ox = tx + seq.fx * layer;
            double oy = ty + seq.fy * layer;
            double oz = tz + seq.fz * layer;
            spawnFxLine(world, (strikeIndex & 1) == 0 ? "sweep" : "trail",
                    ox - rx2 * half, oy - ry2 * half, oz - rz2 * half,
                    ox + rx2 * half, oy + ry2 * half, oz + rz2 * half,
                    10, (strikeIndex & 1) == 0 ? core : accent, 0.58D + strikeIndex * 0.035D, 0.78D, 15);
            if (strikeIndex == seq.strikeCount - 1) {
                HexModernParticleAPI.spawnAtAlpha(world, "flash", tx, ty, tz, 1, 0.0D, 0.0D, 1.08D, accent, 0.76D, 12, true);
            }
        }
        HexModernParticleAPI.vanillaAt(world, "magicCrit", tx, ty, tz, 4 + strikeIndex, 0.14D, 0.05D);
    }

    private static double getSixPathsCrossAngle(int strikeIndex) {
        switch (strikeIndex) {
            case 1: return 0.0D;
            case 2: return Math.PI * 0.5D;
            case 3: return Math.PI * 0.25D;
            case 4: return -Math.PI * 0.25D;
            case 5: return Math.PI * 0.125D;
            case 6: return -Math.PI * 0.125D;
            case 7: return Math.PI * 0.375D;
            case 8: return -Math.PI * 0.375D;
            default: return Math.PI * 0.5D;
        }
    }

    private static void spawnSixPathsHookStarterParticles(World world, SixPathsSequence seq, int hits) {
        if (world == null || world.field_72995_K || seq == null) return;
        int core = seq.mode >= 3 ? 0xFF385D : 0x8DEBFF;
        int accent = seq.mode >= 3 ? 0xFFFFFF : 0xD9FFFF;
        int points = 16;
        double hookSide = Math.min(2.25D, seq.radius * 0.38D);
        double hookUp = Math.min(1.15D, seq.radius * 0.18D);
        for (int i = 0; i <= points; i++) {
            double t = i / (double) points;
            double arc = Math.sin(Math.PI * t);
            double curl = Math.sin(Math.PI * t * 1.45D) * hookSide * (1.0D - t * 0.30D);
            double x = seq.originX + (seq.centerX - seq.originX) * t + seq.rx * curl + seq.ux * arc * hookUp;
            double y = seq.originY + (seq.centerY - seq.originY) * t + seq.ry * curl + seq.uy * arc * hookUp;
            double z = seq.originZ + (seq.centerZ - seq.originZ) * t + seq.rz * curl + seq.uz * arc * hookUp;
            HexModernParticleAPI.spawnAtAlpha(world, (i % 3 == 0) ? "sweep" : "trail", x, y, z, 1, 0.015D, 0.004D, 0.42D + t * 0.22D, (i % 3 == 0) ? accent : core, 0.70D, 14, true);
        }
        HexModernParticleAPI.spawnAtAlpha(world, "flash", seq.centerX, seq.centerY, seq.centerZ, 1, 0.0D, 0.0D, hits > 0 ? 0.94D : 0.68D, accent, 0.62D, 12, true);
    }

    private static void spawnSixPathsCrossSlashParticles(World world, SixPathsSequence seq, int strikeIndex, int hits) {
        if (world == null || world.field_72995_K || seq == null || strikeIndex <= 0) return;
        int core = seq.mode >= 3 ? 0xFF385D : 0x8DEBFF;
        int accent = seq.mode >= 3 ? 0xFFFFFF : 0xD9FFFF;
        double angle = getSixPathsCrossAngle(strikeIndex);
        double ca = Math.cos(angle);
        double sa = Math.sin(angle);
        double rx2 = seq.rx * ca + seq.ux * sa;
        double ry2 = seq.ry * ca + seq.uy * sa;
        double rz2 = seq.rz * ca + seq.uz * sa;
        double half = seq.radius * (0.72D + strikeIndex * 0.035D);
        double layer = (strikeIndex - 3.0D) * 0.09D;
        double ox = seq.centerX + seq.fx * layer;
        double oy = seq.centerY + seq.fy * layer;
        double oz = seq.centerZ + seq.fz * layer;
        spawnFxLine(world, (strikeIndex & 1) == 0 ? "sweep" : "trail", ox - rx2 * half, oy - ry2 * half, oz - rz2 * half,
                ox + rx2 * half, oy + ry2 * half, oz + rz2 * half, 14, (strikeIndex & 1) == 0 ? core : accent, 0.66D, 0.80D, 17);
        HexModernParticleAPI.spawnAtAlpha(world, strikeIndex == seq.strikeCount - 1 ? "sonic_boom" : "small_gust", ox, oy, oz, 1, 0.0D, 0.0D, strikeIndex == seq.strikeCount - 1 ? 1.16D : 0.66D, strikeIndex == seq.strikeCount - 1 ? accent : core, strikeIndex == seq.strikeCount - 1 ? 0.58D : 0.38D, 12, true);
        HexModernParticleAPI.vanillaAt(world, "fireworksSpark", ox, oy, oz, hits > 0 ? 8 + strikeIndex * 2 : 4, 0.18D + strikeIndex * 0.025D, 0.045D);
    }

    private static void playSixPathsFollowupSound(World world, SixPathsSequence seq, int strikeIndex, int hits) {
        if (world == null || seq == null) return;
        if (strikeIndex == seq.strikeCount - 1) {
            world.func_72908_a(seq.centerX, seq.centerY, seq.centerZ, "hexcolortext:haki.hit_heavy", 0.92F, 0.74F);
        } else {
            world.func_72908_a(seq.centerX, seq.centerY, seq.centerZ, "hexcolortext:haki.sweep", 0.48F + strikeIndex * 0.045F, 1.18F - strikeIndex * 0.07F);
        }
        if (hits <= 0 && strikeIndex < seq.strikeCount - 1) {
            world.func_72908_a(seq.centerX, seq.centerY, seq.centerZ, "random.orb", 0.12F, 1.55F - strikeIndex * 0.06F);
        }
    }

    /** Charge FX: blade cuts in front of the player that multiply and grow with charge progress. */
    private static void spawnSixPathsChargeParticles(EntityPlayerMP player, int chargeTicks, int mode) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        World world = player.field_70170_p;
        double[] b = getLookBasis(player);
        if (b == null || b.length < 9) return;
        double progress = Math.max(0.03D, Math.min(1.0D, chargeTicks / (double) sixPathsFullChargeTicks()));
        double overcharge = 0.0D;
        if (chargeTicks > sixPathsFullChargeTicks()) {
            overcharge = Math.min(1.0D, (chargeTicks - sixPathsFullChargeTicks()) / (double) Math.max(1, sixPathsMaxChargeTicks() - sixPathsFullChargeTicks()));
        }
        int core = mode >= 3 ? 0xFF385D : 0x8DEBFF;
        int accent = mode >= 3 ? 0xFFFFFF : 0xD9FFFF;
        double fx = b[0], fy = b[1], fz = b[2], rx = b[3], ry = b[4], rz = b[5], ux = b[6], uy = b[7], uz = b[8];
        double cx = player.field_70165_t + fx * (1.05D + progress * 0.55D);
        double cy = player.field_70163_u + player.field_70131_O * 0.60D + fy * (0.55D + progress * 0.30D);
        double cz = player.field_70161_v + fz * (1.05D + progress * 0.55D);
        double radius = 0.28D + progress * 0.62D + overcharge * 0.14D;
        int visibleCuts = Math.max(1, Math.min(6, 1 + (int) Math.floor(progress * 6.0D)));
        for (int i = 0; i < visibleCuts; i++) {
            double angle = Math.PI * i / 6.0D + progress * 0.20D;
            double ca = Math.cos(angle), sa = Math.sin(angle);
            double vx = rx * ca + ux * sa, vy = ry * ca + uy * sa, vz = rz * ca + uz * sa;
            spawnFxLine(world, (i & 1) == 0 ? "trail" : "sweep", cx - vx * radius, cy - vy * radius, cz - vz * radius,
                    cx + vx * radius, cy + vy * radius, cz + vz * radius, 4, (i & 1) == 0 ? core : accent, 0.20D + progress * 0.10D, 0.58D, 12);
        }
        if (chargeTicks >= sixPathsMinChargeTicks() && (chargeTicks % 6) <= 2) {
            HexModernParticleAPI.spawnAtAlpha(world, "small_gust", cx, cy, cz, 1, 0.0D, 0.0D, 0.50D + progress * 0.30D, core, 0.42D, 10, true);
        }
        if (chargeTicks >= sixPathsFullChargeTicks() && (chargeTicks % 8) <= 2) {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", cx, cy, cz, 1, 0.0D, 0.0D, 0.82D + overcharge * 0.25D, accent, 0.36D, 10, true);
        }
    }

    /** Release FX: six crossing cuts plus a flash and a shockwave. */
    private static void spawnSixPathsReleaseParticles(World world, double cx, double cy, double cz, double[] b, double radius, int mode, int chargeTicks, int hits) {
        if (world == null || world.field_72995_K || b == null || b.length < 9) return;
        int core = mode >= 3 ? 0xFF385D : 0x8DEBFF;
        int accent = mode >= 3 ? 0xFFFFFF : 0xD9FFFF;
        double fx = b[0], fy = b[1], fz = b[2], rx = b[3], ry = b[4], rz = b[5], ux = b[6], uy = b[7], uz = b[8];
        double charge = Math.min(1.0D, chargeTicks / (double) Math.max(1, sixPathsFullChargeTicks()));
        for (int i = 0; i < 6; i++) {
            double angle = Math.PI * i / 6.0D;
            double ca = Math.cos(angle), sa = Math.sin(angle);
            double vx = rx * ca + ux * sa, vy = ry * ca + uy * sa, vz = rz * ca + uz * sa;
            double layer = (i - 2.5D) * 0.10D;
            double ox = cx + fx * layer, oy = cy + fy * layer, oz = cz + fz * layer;
            spawnFxLine(world, (i & 1) == 0 ? "sweep" : "trail", ox - vx * radius, oy - vy * radius, oz - vz * radius,
                    ox + vx * radius, oy + vy * radius, oz + vz * radius, 12 + (int) (charge * 5.0D), (i & 1) == 0 ? core : accent, 0.58D + charge * 0.22D, 0.78D, 18);
        }
        HexModernParticleAPI.spawnAtAlpha(world, "flash", cx, cy, cz, 2, 0.04D, 0.0D, 1.30D + charge * 0.35D, accent, 0.82D, 16, true);
        HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", cx, cy, cz, chargeTicks >= sixPathsFullChargeTicks() ? 2 : 1, 0.0D, 0.0D, 1.18D + charge * 0.30D, core, 0.55D, 14, true);
        HexModernParticleAPI.vanillaAt(world, "fireworksSpark", cx, cy, cz, hits > 0 ? 28 : 16, radius * 0.10D, 0.055D);
    }

}
