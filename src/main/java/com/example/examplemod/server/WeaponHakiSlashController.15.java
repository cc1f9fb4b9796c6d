package com.example.examplemod.server;

import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import java.util.List;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {

    private static void launchDragonRisingTarget(EntityLivingBase target,
                                               DragonRisingSequence seq,
                                               double progress,
                                               boolean finalLaunch) {
        if (target == null || seq == null) return;

        double upward;
        double forward;

        if (finalLaunch) {
            upward = seq.mode > 0 ? 1.45D : 1.18D;
            if (seq.mode >= 2) upward += 0.22D;
            if (seq.mode >= 3) upward += 0.24D;
            if (seq.tier >= 5) upward += 0.25D;
            if (seq.scythe) upward += 0.08D;
            if (seq.axe) upward -= 0.05D;
            if (seq.asuraVariant) upward += 0.32D;

            forward = seq.mode > 0 ? 0.34D : 0.25D;
            if (seq.mode >= 3) forward += 0.10D;
        } else {
            // Non-finisher pulses: a smaller lift that grows with tier and pulse progress.
            upward = 0.24D + seq.tier * 0.035D + progress * 0.12D;
            forward = 0.06D + seq.tier * 0.012D;
        }

        // Keep part of the target's current motion and add the dragon's push on top.
        target.field_70159_w = target.field_70159_w * (finalLaunch ? 0.38D : 0.50D) + seq.fx * forward;
        target.field_70179_y = target.field_70179_y * (finalLaunch ? 0.38D : 0.50D) + seq.fz * forward;
        target.field_70181_x = Math.max(target.field_70181_x, upward);
        target.field_70143_R = 0.0F;
        target.field_70133_I = true;
    }

    private static void spawnDragonRisingAnimationFrame(World world,
                                                       DragonRisingSequence seq,
                                                       double progress,
                                                       boolean active,
                                                       int activeTargetCountHint) {
        if (world == null || seq == null || world.field_72995_K) return;
        if (progress < 0.0D) progress = 0.0D;
        if (progress > 1.0D) progress = 1.0D;

        int[] palette = getDragonRisingColors(seq.tier, seq.axe);
        int red = palette[0];
        int bright = palette[1];
        int glow = palette[2];

        int body = active ? 16 : 10;
        double window = active ? 0.40D : 0.24D;
        double start = Math.max(0.0D, progress - window);
        double end = Math.min(1.0D, progress + (active ? 0.08D : 0.025D));

        for (int i = 0; i <= body; i++) {
            double n = (double) i / (double) body;
            double t = start + (end - start) * n;
            double[] p = dragonRisingPoint(seq, t);
            double local = 0.28D + Math.sin(Math.min(1.0D, t) * Math.PI) * 0.22D;
            local *= seq.scythe ? 1.12D : 1.0D;

            // Core trunk and side ribs.
            HexModernParticleAPI.spawnAtAlpha(world, "trail",
                    p[0], p[1], p[2], 1, active ? 0.045D : 0.026D, 0.008D,
                    active ? 0.92D : 0.72D, bright, active ? 0.82D : 0.66D, 22 + seq.tier * 3, true);
            for (int side = -1; side <= 1; side += 2) {
                double rx = p[0] + seq.rx * (0.09D * seq.width + local) * side;
                double rz = p[2] + seq.rz * (0.09D * seq.width + local) * side;
                HexModernParticleAPI.spawnAtAlpha(world, "sweep",
                        rx, p[1], rz, 1, 0.035D, 0.008D,
                        active ? 0.76D : 0.58D, red, 0.62D, 20 + seq.tier * 2, true);
            }
            HexModernParticleAPI.spawnAtAlpha(world, seq.tier >= 1 ? "flame" : "trail",
                    p[0], p[1] + local * 0.65D, p[2], 1, 0.030D, 0.006D,
                    0.34D + local * 0.42D, seq.tier >= 1 ? glow : red, 0.52D, 22 + seq.tier * 2, true);
            HexModernParticleAPI.spawnAtAlpha(world, "trail",
                    p[0], p[1] - local * 0.58D, p[2], 1, 0.025D, 0.005D,
                    0.30D + local * 0.36D, glow, 0.44D, 18, true);

            if (active && (i & 1) == 0) {
                HexModernParticleAPI.vanillaAt(world, seq.mode > 0 ? "magicCrit" : "crit",
                        p[0], p[1], p[2], seq.scythe ? 4 : 3, 0.13D, 0.05D);
            }
            if (seq.tier >= 3 && active && (i % 5) == 0) {
                HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom",
                        p[0], p[1], p[2], 1, 0.0D, 0.0D, 0.96D + seq.tier * 0.07D, seq.tier >= 4 ? glow : bright, 0.66D, 15, true);
            }
        }

        double headT = Math.min(1.0D, progress + (active ? 0.035D : 0.0D));
        spawnDragonRisingHead(world, seq, headT, red, bright, glow, active, activeTargetCountHint);

        if (active) {
            double[] h = dragonRisingPoint(seq, headT);
            HexModernParticleAPI.spawnAtAlpha(world, "flash",
                    h[0], h[1], h[2], 1, 0.0D, 0.0D, activeTargetCountHint > 0 ? 1.82D + seq.tier * 0.10D : 1.34D,
                    bright, 0.86D, 14, true);
            HexModernParticleAPI.spawnAtAlpha(world, seq.tier >= 3 ? "sonic_boom" : "gust",
                    h[0], h[1], h[2], seq.tier >= 3 ? 1 : 3, 0.10D, 0.018D,
                    seq.tier >= 3 ? 1.52D : 1.18D, red, 0.76D, 18, true);
        }
    }

    private static double[] dragonRisingPoint(DragonRisingSequence seq, double t) {
        if (t < 0.0D) t = 0.0D;
        if (t > 1.0D) t = 1.0D;

        double startX = seq.originX + seq.fx * 0.55D;
        double startY = seq.originY + 0.22D;
        double startZ = seq.originZ + seq.fz * 0.55D;

        // Forward dash, then a rising S-curve.
        double forward = 0.65D + Math.sin(t * Math.PI) * seq.range * 0.60D + t * seq.range * 0.18D;
        double coil = Math.sin(t * Math.PI * 4.25D) * seq.width * 0.105D * (0.45D + 0.55D * t);

        double x = startX + seq.fx * forward + seq.rx * coil;
        double y = startY + t * seq.height + Math.sin(t * Math.PI * 2.0D) * 0.16D;
        double z = startZ + seq.fz * forward + seq.rz * coil;
        return new double[]{x, y, z};
    }

    private static void spawnDragonRisingHead(World world,
                                             DragonRisingSequence seq,
                                             double t,
                                             int red,
                                             int bright,
                                             int glow,
                                             boolean active,
                                             int activeTargetCountHint) {
        double[] p = dragonRisingPoint(seq, t);
        double previousT = Math.max(0.0D, t - 0.025D);
        double nextT = Math.min(1.0D, t + 0.025D);
        double[] prev = dragonRisingPoint(seq, previousT);
        double[] next = dragonRisingPoint(seq, nextT);

        double fx = next[0] - prev[0];
        double fy = next[1] - prev[1];
        double fz = next[2] - prev[2];
        double fl = Math.sqrt(fx * fx + fy * fy + fz * fz);
        if (fl < 0.0001D) {
            fx = seq.fx;
            fy = 0.55D;
            fz = seq.fz;
            fl = Math.sqrt(fx * fx + fy * fy + fz * fz);
        }
        fx /= fl;
        fy /= fl;
        fz /= fl;

        double rx = seq.rx;
        double ry = 0.0D;
        double rz = seq.rz;
        double ux = fy * rz - fz * ry;
        double uy = fz * rx - fx * rz;
        double uz = fx * ry - fy * rx;
        double ul = Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (ul < 0.0001D) {
            ux = 0.0D;
            uy = 1.0D;
            uz = 0.0D;
        } else {
            ux /= ul;
            uy /= ul;
            uz /= ul;
        }

        double size = 0.9D + seq.tier * 0.055D + (seq.scythe ? 0.10D : 0.0D);

        // Dragon head silhouette made from lines and simple markers.
        HexModernParticleAPI.spawnAtAlpha(world, active ? "flash" : "sweep",
                p[0], p[1], p[2], 1, 0.0D, 0.0D,
                (active ? 0.92D : 0.70D) * size, bright, active ? 0.82D : 0.66D, 16, true);

        // Snout and jaw.
        double nx = p[0] + fx * 0.62D * size;
        double ny = p[1] + fy * 0.62D * size - uy * 0.06D * size;
        double nz = p[2] + fz * 0.62D * size - uz * 0.06D * size;
        spawnFxLine(world, "sweep", p[0], p[1], p[2], nx, ny, nz, 5, bright, 0.42D * size, 0.72D, 16);
        double jawX = p[0] + fx * 0.48D * size - ux * 0.32D * size;
        double jawY = p[1] + fy * 0.48D * size - uy * 0.32D * size;
        double jawZ = p[2] + fz * 0.48D * size - uz * 0.32D * size;
        spawnFxLine(world, "trail", nx, ny, nz, jawX, jawY, jawZ, 4, red, 0.34D * size, 0.66D, 15);

        for (int side = -1; side <= 1; side += 2) {
            double eyeX = p[0] + rx * 0.26D * size * side + ux * 0.16D * size + fx * 0.18D * size;
            double eyeY = p[1] + ry * 0.26D * size * side + uy * 0.16D * size + fy * 0.18D * size;
            double eyeZ = p[2] + rz * 0.26D * size * side + uz * 0.16D * size + fz * 0.18D * size;
            HexModernParticleAPI.spawnAtAlpha(world, "flash", eyeX, eyeY, eyeZ, 1,
                    0.0D, 0.0D, 0.30D * size, seq.tier >= 4 ? glow : bright, 0.96D, 10, true);

            // Horns arc behind the head.
            double hx = p[0] + rx * 0.25D * size * side + ux * 0.24D * size - fx * 0.12D * size;
            double hy = p[1] + ry * 0.25D * size * side + uy * 0.24D * size - fy * 0.12D * size;
            double hz = p[2] + rz * 0.25D * size * side + uz * 0.24D * size - fz * 0.12D * size;
            double tipX = p[0] + rx * 0.42D * size * side + ux * 0.68D * size - fx * 0.42D * size;
            double tipY = p[1] + ry * 0.42D * size * side + uy * 0.68D * size - fy * 0.42D * size;
            double tipZ = p[2] + rz * 0.42D * size * side + uz * 0.68D * size - fz * 0.42D * size;
            spawnFxLine(world, "trail", hx, hy, hz, tipX, tipY, tipZ, 5, glow, 0.30D * size, 0.70D, 18);

            // Whiskers, and claw slashes on pulse frames.
            double wx = p[0] + rx * 0.25D * size * side + fx * 0.30D * size;
            double wy = p[1] + ry * 0.25D * size * side + fy * 0.30D * size - uy * 0.05D * size;
            double wz = p[2] + rz * 0.25D * size * side + fz * 0.30D * size;
            double wx2 = wx + rx * 0.90D * size * side + fx * 0.34D * size - ux * 0.12D * size;
            double wy2 = wy + ry * 0.90D * size * side + fy * 0.34D * size - uy * 0.12D * size;
            double wz2 = wz + rz * 0.90D * size * side + fz * 0.34D * size - uz * 0.12D * size;
            spawnFxLine(world, "trail", wx, wy, wz, wx2, wy2, wz2, 7, bright, 0.22D * size, 0.58D, 15);

            if (active) {
                double clawX = p[0] - fx * 0.32D * size + rx * 0.24D * size * side;
                double clawY = p[1] - fy * 0.32D * size + ry * 0.24D * size * side - uy * 0.08D * size;
                double clawZ = p[2] - fz * 0.32D * size + rz * 0.24D * size * side;
                double clawX2 = clawX + rx * 0.62D * size * side + fx * 0.20D * size - ux * 0.42D * size;
                double clawY2 = clawY + ry * 0.62D * size * side + fy * 0.20D * size - uy * 0.42D * size;
                double clawZ2 = clawZ + rz * 0.62D * size * side + fz * 0.20D * size - uz * 0.42D * size;
                spawnFxLine(world, "sweep", clawX, clawY, clawZ, clawX2, clawY2, clawZ2, 5,
                        activeTargetCountHint > 0 ? bright : red, 0.34D * size, 0.68D, 14);
            }
        }

    }

    private static int[] getDragonRisingColors(int tier, boolean axe) {
        if (axe) {
            switch (tier) {
                case 1: return new int[]{0xFFD21F, 0xFFF1A3, 0x171000};
                case 2: return new int[]{0xFFBE00, 0xFFFFFF, 0x050505};
                case 3: return new int[]{0xFFD927, 0xC8FFFF, 0x5A4300};
                case 4: return new int[]{0xFFD21C, 0xFFF6B8, 0x4A0010};
                case 5: return new int[]{0xE8B51A, 0xF4D8FF, 0x190020};
                default: return new int[]{0xFFD42A, 0xFFF0A0, 0x8A4B00};
            }
        }
        switch (tier) {
            case 1: return new int[]{0xFF1834, 0xFF6A72, 0x240008};
            case 2: return new int[]{0xE8092F, 0xFFF3F5, 0x050508};
            case 3: return new int[]{0xFF2A42, 0xFFD4D8, 0x5A0014};
            case 4: return new int[]{0xFF1028, 0xFFF5F7, 0x18000A};
            case 5: return new int[]{0xA91446, 0xFF4F7D, 0x09000F};
            default: return new int[]{0xF22B20, 0xFFB24A, 0x7A0808};
        }
    }

    private static void spawnDragonRisingImpactParticles(World world,
                                                        EntityLivingBase target,
                                                        int mode,
                                                        boolean scythe,
                                                        boolean axe,
                                                        int tier,
                                                        boolean finisher) {
        if (world == null || target == null || world.field_72995_K) return;
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.52D;
        double z = target.field_70161_v;

        int[] palette = getDragonRisingColors(tier, axe);
        int p = palette[0];
        int s = palette[1];

        // Shared layered impact packet.
        PacketSwordSkillImpactFX.send(world, x, y, z, 2, tier, finisher ? 100 : scythe ? 68 : 58, p, s, finisher);

        HexModernParticleAPI.spawnAtAlpha(world, "flash", x, y, z, 1, 0.0D, 0.0D, (scythe ? 1.20D : 0.98D) + (finisher ? 0.42D : 0.0D),
                finisher ? s : p, 0.78D, 14, true);
        HexModernParticleAPI.spawnAtAlpha(world, "sweep", x, y, z, finisher ? 2 : 1, 0.16D, 0.018D,
                (scythe ? 1.05D : 0.84D) + (finisher ? 0.26D : 0.0D), p, 0.70D, 16, true);
        HexModernParticleAPI.vanillaAt(world, mode > 0 ? "magicCrit" : "crit", x, y, z,
                (scythe ? 8 : 6) + (finisher ? 5 : 0), 0.30D, 0.10D);
    }

    private static int damageAsuraDragonCrown(EntityPlayerMP player, DragonRisingSequence seq) {
        if (player == null || player.field_70170_p == null || seq == null) return 0;
        World world = player.field_70170_p;
        double[] cp = dragonRisingPoint(seq, 0.96D);
        double x = cp[0];
        double y = cp[1];
        double z = cp[2];
        double r = Math.max(2.8D, seq.width * 1.45D);
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(x - r, y - r, z - r, x + r, y + r, z + r);
        @SuppressWarnings("unchecked")
        List<EntityLivingBase> entities = world.func_72872_a(EntityLivingBase.class, box);
        int hits = 0;
        float dmg = Math.max(1.0F, seq.baseDamage * 0.42F);
        if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
                Object o = entities.get(i);
                if (!(o instanceof EntityLivingBase)) continue;
                EntityLivingBase living = (EntityLivingBase) o;
                if (living == player || living.field_70128_L) continue;
                double dx = living.field_70165_t - x, dy = (living.field_70163_u + living.field_70131_O * 0.5D) - y, dz = living.field_70161_v - z;
                if (dx * dx + dy * dy + dz * dz > r * r) continue;
                try { living.field_70172_ad = 0; living.field_70737_aN = 0; } catch (Throwable ignored) {}
                if (dealDirectHakiDamage(player, living, dmg, "hexasura_dragon_rising_crown")) {
                    hits++;
                    seq.uniqueTargets.add(living.func_145782_y());
                    double hd = Math.sqrt(dx * dx + dz * dz);
                    if (hd < 0.001D) hd = 1.0D;
                    living.field_70159_w = dx / hd * 0.34D;
                    living.field_70181_x = Math.max(0.26D, living.field_70181_x * 0.15D + 0.20D);
                    living.field_70179_y = dz / hd * 0.34D;
                    living.field_70133_I = true;
                    spawnDragonRisingImpactParticles(world, living, seq.mode, seq.scythe, seq.axe, seq.tier, true);
                }
            }
        }
        int[] pal = getDragonRisingColors(seq.tier, seq.axe);
        PacketSwordSkillImpactFX.send(world, x, y, z, 7, Math.max(4, seq.tier), hits > 0 ? 112 : 82, pal[0], pal[1], true);
        HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", x, y, z, 1, 0.0D, 0.0D, 2.05D, pal[1], 0.76D, 16, true);
        world.func_72908_a(x, y, z, "hexcolortext:haki.hit_heavy", hits > 0 ? 1.22F : 0.80F, 0.48F);
        return hits;
    }

    private static void finishDragonRising(EntityPlayerMP player, DragonRisingSequence seq) {
        if (player == null || seq == null) return;
        if (seq.asuraVariant) seq.totalStrikes += damageAsuraDragonCrown(player, seq);
        seq.uniqueTargets.size();
    }

    private static void playDragonRisingStartSound(World world, EntityPlayerMP player, int phase, int tier) {
        if (world == null || player == null) return;
        float pitch = phase > 0 ? 0.70F : 0.86F;
        pitch -= Math.min(0.16F, tier * 0.025F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                "hexcolortext:haki.sweep", 0.94F + tier * 0.04F, pitch + world.field_73012_v.nextFloat() * 0.04F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 1.0D, player.field_70161_v,
                "mob.enderdragon.growl", 0.16F + tier * 0.04F, tier >= 4 ? 1.28F : 1.52F);
    }

    private static void playDragonRisingPulseSound(World world, DragonRisingSequence seq, int newHits, boolean finisher) {
        if (world == null || seq == null) return;
        double px = seq.originX + seq.fx * (seq.range * 0.30D);
        double py = seq.originY + (finisher ? seq.height * 0.72D : seq.height * 0.36D);
        double pz = seq.originZ + seq.fz * (seq.range * 0.30D);
        world.func_72908_a(px, py, pz,
                newHits > 0 ? "hexcolortext:haki.hit_heavy" : "random.explode",
                finisher ? 1.02F : 0.42F + seq.tier * 0.035F,
                finisher ? 0.70F : 1.08F - seq.tier * 0.035F);
    }

}
