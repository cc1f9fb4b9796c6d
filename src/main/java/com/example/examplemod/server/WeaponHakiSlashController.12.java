package com.example.examplemod.server;

import com.example.examplemod.api.HexModernParticleAPI;
import java.util.List;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {

    private static int damageDragonTwisterPulse(EntityPlayerMP player, DragonTwisterSequence sequence) {
        if (player == null || player.field_70170_p == null || sequence == null) {
            return 0;
        }
        World world = player.field_70170_p;
        double damageRadius = sequence.radius * 1.10D;
        double pullRadius = sequence.radius * (sequence.asuraVariant ? 1.90D : 1.72D);
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
                sequence.centerX - pullRadius, sequence.centerY - 1.0D, sequence.centerZ - pullRadius,
                sequence.centerX + pullRadius, sequence.centerY + sequence.height, sequence.centerZ + pullRadius);
        List list = world.func_72872_a(EntityLivingBase.class, box);
        int hits = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) {
                continue;
            }
            EntityLivingBase living = (EntityLivingBase) obj;
            if (living == player || living.field_70128_L) {
                continue;
            }
            double dx = living.field_70165_t - sequence.centerX;
            double dz = living.field_70161_v - sequence.centerZ;
            double horizontalSq = dx * dx + dz * dz;
            double y = living.field_70163_u + living.field_70131_O * 0.5D;
            if (horizontalSq > pullRadius * pullRadius || y < sequence.centerY - 1.0D || y > sequence.centerY + sequence.height) {
                continue;
            }

            double dist = Math.sqrt(Math.max(0.0001D, horizontalSq));
            double nx;
            double nz;
            if (dist < 0.08D) {
                // Entity sits on the axis: pick a stable pseudo-random direction
                double angle = sequence.pulseIndex * 0.91D + living.func_145782_y() * 0.37D;
                nx = Math.cos(angle);
                nz = Math.sin(angle);
            } else {
                nx = dx / dist;
                nz = dz / dist;
            }
            double tangentX = -nz;
            double tangentZ = nx;
            boolean insideDamageCore = horizontalSq <= damageRadius * damageRadius;
            if (insideDamageCore) {
                try {
                    living.field_70172_ad = 0;
                    living.field_70737_aN = 0;
                } catch (Throwable ignored) { }
                String type = sequence.asuraVariant
                        ? "hexasura_dragon_twister_field_" + (sequence.pulseIndex + 1)
                        : sequence.mode >= 3
                        ? "hexhaki_black_rope_dragon_twister_" + (sequence.pulseIndex + 1)
                        : "hex_dragon_twister_field_" + (sequence.pulseIndex + 1);
                if (dealDirectHakiDamage(player, living, sequence.pulseDamage, type)) {
                    hits++;
                    if (hits <= 6) {
                        spawnDragonTwisterTargetImpact(world, living, sequence.mode, sequence.tier, sequence.asuraVariant);
                    }
                }
            }

            double swirl = sequence.asuraVariant ? 0.70D : sequence.mode >= 3 ? 0.60D : sequence.mode >= 2 ? 0.51D : 0.42D;
            double inward = sequence.asuraVariant ? 0.58D : sequence.mode >= 3 ? 0.50D : sequence.mode >= 2 ? 0.42D : 0.32D;
            if (!insideDamageCore) {
                inward *= 1.38D;
                swirl *= 0.72D;
            }
            double control = dragonTwisterControlMultiplier(living);
            swirl *= control;
            inward *= control;
            double retainedMotion = 1.0D - 0.84D * control;
            living.field_70159_w = living.field_70159_w * retainedMotion + tangentX * swirl - nx * inward;
            living.field_70179_y = living.field_70179_y * retainedMotion + tangentZ * swirl - nz * inward;
            double lift = sequence.asuraVariant ? 0.32D : sequence.mode >= 3 ? 0.26D : 0.17D;
            living.field_70181_x = Math.max(living.field_70181_x, lift * control);
            living.field_70133_I = true;
        }

        if (hits > 0 && sequence.pulseIndex % 3 == 0) {
            world.func_72908_a(sequence.centerX, sequence.centerY + sequence.height * 0.45D, sequence.centerZ,
                    "hexcolortext:haki.hit_light", 0.54F, sequence.asuraVariant ? 0.68F : 0.82F);
        }
        return hits;
    }

    private static double dragonTwisterControlMultiplier(EntityLivingBase living) {
        if (living == null) {
            return 1.0D;
        }
        if (HakiTargetStrength.isBoss(living)) {
            return 0.30D;
        }
        if (HakiTargetStrength.powerScore(living) >= 180.0D) {
            return 0.58D;
        }
        if (living instanceof EntityPlayer) {
            return 0.75D;
        }
        return 1.0D;
    }

    private static void spawnDragonTwisterFieldParticles(World world, DragonTwisterSequence sequence, long age, boolean opening) {
        if (world == null || sequence == null || world.field_72995_K) {
            return;
        }
        if (!opening && age % 8L != 0L) {
            return;
        }
        int[] colors = getDragonTwisterColors(sequence.tier, sequence.asuraVariant);
        int points = opening ? 9 : 5;
        for (int i = 0; i < points; i++) {
            double p = (i + 0.5D) / points;
            double phase = age * 0.35D + p * Math.PI * 5.0D;
            double radius = sequence.radius * (0.96D - 0.68D * p);
            HexModernParticleAPI.spawnAtAlpha(world,
                    sequence.mode < 3 && !sequence.asuraVariant ? "trail" : "electric_spark",
                    sequence.centerX + Math.cos(phase) * radius,
                    sequence.centerY + sequence.height * p,
                    sequence.centerZ + Math.sin(phase) * radius,
                    1, 0.015D, 0.004D, 0.45D, colors[i % 3], 0.40D, 9, true);
        }
        return;
    }

    private static void spawnDragonTwisterSustainFill(World world, DragonTwisterSequence sequence, long age, int[] colors) {
        if (world == null || sequence == null || world.field_72995_K) {
            return;
        }
        boolean asura = sequence.asuraVariant;
        boolean conqueror = sequence.mode >= 3;
        boolean ryuo = sequence.mode >= 2;
        int innerRings = asura ? 4 : 3;
        int innerPoints = asura ? 7 : 6;
        double spin = age * (asura ? 0.38D : conqueror ? 0.33D : 0.29D);

        for (int ring = 0; ring < innerRings; ring++) {
            double t = innerRings <= 1 ? 0.0D : (double) ring / (innerRings - 1);
            double y = sequence.centerY + sequence.height * (0.18D + t * 0.58D);
            double ringRadius = sequence.radius * (0.16D + 0.34D * t);
            double phase = spin + ring * 0.84D;
            for (int i = 0; i < innerPoints; i++) {
                double angle = phase + Math.PI * 2.0D * i / innerPoints;
                double x = sequence.centerX + Math.cos(angle) * ringRadius;
                double z = sequence.centerZ + Math.sin(angle) * ringRadius;
                String particle;
                int color;
                double scale;
                double alpha;
                int life;
                if (asura) {
                    particle = ((i + ring) & 1) == 0 ? "trail" : "electric_spark";
                    color = ((i + ring) & 1) == 0 ? 0x24102E : 0xA12CFF;
                    scale = 0.54D + t * 0.10D;
                    alpha = 0.58D;
                    life = 13 + sequence.tier;
                } else if (conqueror) {
                    particle = ((i + ring) % 3 == 0) ? "electric_spark" : "gust";
                    color = ((i + ring) % 3 == 0) ? 0xD31338 : 0x0A0C12;
                    scale = 0.52D + t * 0.08D;
                    alpha = 0.56D;
                    life = 12 + sequence.tier;
                } else if (ryuo) {
                    particle = ((i + ring) & 1) == 0 ? "trail" : "sonic_boom";
                    color = ((i + ring) & 1) == 0 ? 0x35E8FF : 0xE0FFFF;
                    scale = 0.50D + t * 0.10D;
                    alpha = 0.54D;
                    life = 12 + sequence.tier;
                } else {
                    particle = "gust";
                    color = ((i & 1) == 0) ? colors[1] : colors[0];
                    scale = 0.48D + t * 0.10D;
                    alpha = 0.52D;
                    life = 11 + sequence.tier;
                }
                HexModernParticleAPI.spawnAtAlpha(world, particle, x, y, z,
                        1, 0.022D, 0.010D, scale, color, alpha, life, true);
            }
        }

        int columnBursts = 3;
        for (int j = 0; j < columnBursts; j++) {
            double t = (double) j / Math.max(1, columnBursts - 1);
            double y = sequence.centerY + sequence.height * (0.26D + t * 0.34D);
            String particle = asura || ryuo ? "trail" : "gust";
            int color = asura ? 0xA12CFF : conqueror ? 0xD31338 : colors[1];
            if (!asura && !conqueror && ryuo) {
                color = 0xE0FFFF;
            }
            HexModernParticleAPI.spawnAtAlpha(world, particle, sequence.centerX, y, sequence.centerZ,
                    1, 0.018D, 0.006D, asura ? 0.72D : conqueror ? 0.66D : 0.60D,
                    color, asura ? 0.56D : conqueror ? 0.52D : 0.48D, 10 + sequence.tier, true);
        }

        spawnDragonTwisterBodyFill(world, sequence, age, colors);
    }

    private static void spawnDragonTwisterBodyFill(World world, DragonTwisterSequence sequence, long age, int[] colors) {
        if (world == null || sequence == null || world.field_72995_K) {
            return;
        }
        boolean asura = sequence.asuraVariant;
        boolean conqueror = sequence.mode >= 3;
        boolean ryuo = sequence.mode >= 2;
        int slices = asura ? 4 : 3;
        for (int i = 0; i < slices; i++) {
            double t = slices <= 1 ? 0.0D : (double) i / (slices - 1);
            double y = sequence.centerY + sequence.height * (0.18D + t * 0.54D);
            double spread = sequence.radius * (0.14D + 0.10D * t);
            if (asura) {
                HexModernParticleAPI.vanillaAt(world, "largesmoke",
                        sequence.centerX, y, sequence.centerZ, 2 + (i & 1), spread * 0.90D, 0.008D);
                HexModernParticleAPI.vanillaAt(world, "smoke",
                        sequence.centerX, y, sequence.centerZ, 2, spread * 0.80D, 0.006D);
            } else if (conqueror) {
                HexModernParticleAPI.vanillaAt(world, "cloud",
                        sequence.centerX, y, sequence.centerZ, 2, spread * 0.85D, 0.007D);
                HexModernParticleAPI.vanillaAt(world, "smoke",
                        sequence.centerX, y, sequence.centerZ, 2, spread * 0.75D, 0.006D);
            } else if (ryuo) {
                HexModernParticleAPI.vanillaAt(world, "cloud",
                        sequence.centerX, y, sequence.centerZ, 3, spread * 0.90D, 0.008D);
            } else {
                HexModernParticleAPI.vanillaAt(world, "cloud",
                        sequence.centerX, y, sequence.centerZ, 2, spread * 0.82D, 0.007D);
            }

            String fillParticle;
            int fillColor;
            double fillScale;
            double fillAlpha;
            int life;
            if (asura) {
                fillParticle = (i & 1) == 0 ? "large_smoke" : "trail";
                fillColor = (i & 1) == 0 ? 0x1D0226 : 0xA12CFF;
                fillScale = 0.74D + t * 0.10D;
                fillAlpha = 0.40D;
                life = 11 + sequence.tier;
            } else if (conqueror) {
                fillParticle = (i & 1) == 0 ? "cloud" : "large_smoke";
                fillColor = (i & 1) == 0 ? 0x6E747A : 0x111317;
                fillScale = 0.76D + t * 0.08D;
                fillAlpha = 0.38D;
                life = 10 + sequence.tier;
            } else if (ryuo) {
                fillParticle = (i & 1) == 0 ? "cloud" : "white_smoke";
                fillColor = (i & 1) == 0 ? 0x7DF8FF : 0xDFFBFF;
                fillScale = 0.72D + t * 0.10D;
                fillAlpha = 0.36D;
                life = 10 + sequence.tier;
            } else {
                fillParticle = (i & 1) == 0 ? "cloud" : "white_smoke";
                fillColor = (i & 1) == 0 ? colors[1] : 0xEEF7FF;
                fillScale = 0.68D + t * 0.10D;
                fillAlpha = 0.34D;
                life = 9 + sequence.tier;
            }
            HexModernParticleAPI.spawnAtAlpha(world, fillParticle,
                    sequence.centerX, y, sequence.centerZ,
                    1, spread * 0.60D, 0.008D, fillScale, fillColor, fillAlpha, life, true);
        }
    }

    private static void spawnDragonTwisterVariantShellStyle(World world, DragonTwisterSequence sequence, long age, int[] colors, boolean opening) {
        if (world == null || sequence == null || world.field_72995_K) {
            return;
        }
        boolean ryuo = sequence.mode >= 2;
        boolean conqueror = sequence.mode >= 3;
        boolean asura = sequence.asuraVariant;
        if (!ryuo && !conqueror && !asura) {
            return;
        }

        int strands = asura ? 3 : conqueror ? 3 : 2;
        int levels = opening ? (asura ? 7 : 6) : (asura ? 5 : 4);
        double phase = age * (asura ? 0.43D : conqueror ? 0.37D : 0.31D);
        double turns = asura ? 3.4D : conqueror ? 3.05D : 2.45D;

        for (int strand = 0; strand < strands; strand++) {
            double strandOffset = Math.PI * 2.0D * strand / strands;
            for (int level = 0; level < levels; level++) {
                double t = levels <= 1 ? 0.0D : (double) level / (levels - 1);
                double angle = phase + strandOffset + t * Math.PI * 2.0D * turns;
                double radius = sequence.radius * (0.34D + 0.64D * t);
                double x = sequence.centerX + Math.cos(angle) * radius;
                double y = sequence.centerY + sequence.height * (0.08D + t * 0.86D);
                double z = sequence.centerZ + Math.sin(angle) * radius;

                String particle;
                int color;
                double scale;
                double alpha;
                int life;
                if (asura || conqueror) {
                    boolean spark = ((level + strand + (int) age) % 3) == 0;
                    particle = spark ? "electric_spark" : "trail";
                    color = spark ? 0xD31338 : (asura ? 0x18001F : 0x020306);
                    scale = opening ? (spark ? 0.56D : 0.82D) : (spark ? 0.42D : 0.64D);
                    alpha = spark ? 0.82D : 0.70D;
                    life = 15 + sequence.tier;
                } else {
                    boolean bright = ((level + strand) & 1) == 0;
                    particle = bright ? "sonic_boom" : "trail";
                    color = bright ? 0xE0FFFF : 0x35E8FF;
                    scale = opening ? (bright ? 0.70D : 0.82D) : (bright ? 0.50D : 0.66D);
                    alpha = opening ? 0.66D : 0.56D;
                    life = 13 + sequence.tier;
                }
                HexModernParticleAPI.spawnAtAlpha(world, particle, x, y, z,
                        1, 0.018D, 0.010D, scale, color, alpha, life, true);
            }
        }
        return;
    }

    private static void spawnDragonTwisterDragonCoil(World world, DragonTwisterSequence sequence, long age, int[] colors, boolean opening) {
        int segments = opening ? (sequence.asuraVariant ? 26 : 22) : (sequence.asuraVariant ? 18 : 15);
        double phase = age * (sequence.asuraVariant ? 0.42D : 0.34D);
        boolean conqueror = sequence.mode >= 3;
        boolean ryuo = sequence.mode >= 2;
        String coilParticle = sequence.asuraVariant ? "trail" : ryuo ? "trail" : "gust";
        String accentParticle = sequence.asuraVariant ? "electric_spark" : conqueror ? "electric_spark" : ryuo ? "trail" : "gust";
        int accentColor = sequence.asuraVariant ? 0xA12CFF : conqueror ? 0xD31338 : colors[1];
        int bodyColor = sequence.asuraVariant ? 0x24102E : conqueror ? 0x080A10 : colors[0];
        int hornColor = sequence.asuraVariant ? 0xD31338 : conqueror ? 0xD31338 : colors[2];
        int eyeColor = sequence.asuraVariant ? 0xFF4D7A : conqueror ? 0xD31338 : colors[1];
        double headX = sequence.centerX;
        double headY = sequence.centerY + sequence.height * 0.82D;
        double headZ = sequence.centerZ;
        double headAngle = phase;

        for (int i = 0; i < segments; i++) {
            double t = (double) i / Math.max(1, segments - 1);
            double angle = phase - t * Math.PI * (sequence.asuraVariant ? 5.5D : 4.5D);
            double coilRadius = sequence.radius * (0.78D - t * 0.30D) * (0.92D + 0.08D * Math.sin(t * Math.PI * 4.0D));
            double x = sequence.centerX + Math.cos(angle) * coilRadius;
            double y = sequence.centerY + sequence.height * (0.14D + (1.0D - t) * 0.70D);
            double z = sequence.centerZ + Math.sin(angle) * coilRadius;
            String particle = (i % 4 == 0) ? accentParticle : coilParticle;
            int color = (i % 4 == 0) ? accentColor : bodyColor;
            double scale = opening ? (sequence.asuraVariant || conqueror ? 0.88D : 0.80D) : (sequence.asuraVariant || conqueror ? 0.66D : 0.58D);
            double alpha = sequence.asuraVariant || conqueror ? 0.62D : 0.56D;
            HexModernParticleAPI.spawnAtAlpha(world, particle, x, y, z,
                    1, 0.025D, 0.012D, scale, color, alpha, 15 + sequence.tier, true);
            if (i == 0) {
                headX = x;
                headY = y;
                headZ = z;
                headAngle = angle;
            }
        }

        double outwardX = Math.cos(headAngle);
        double outwardZ = Math.sin(headAngle);
        double sideX = -outwardZ;
        double sideZ = outwardX;
        double headScale = sequence.asuraVariant ? 0.72D : 0.58D;
        for (int i = 0; i < 4; i++) {
            double forward = headScale * (0.20D + i * 0.18D);
            HexModernParticleAPI.spawnAtAlpha(world, "trail",
                    headX + outwardX * forward, headY - i * 0.025D, headZ + outwardZ * forward,
                    1, 0.015D, 0.008D, 0.72D, hornColor, sequence.asuraVariant || conqueror ? 0.66D : 0.60D, 16 + sequence.tier, true);
        }
        HexModernParticleAPI.spawnAtAlpha(world, "electric_spark",
                headX + outwardX * headScale * 0.22D + sideX * headScale * 0.24D, headY + headScale * 0.13D,
                headZ + outwardZ * headScale * 0.22D + sideZ * headScale * 0.24D,
                1, 0.0D, 0.0D, 0.68D, eyeColor, conqueror || sequence.asuraVariant ? 0.78D : 0.70D, 15, true);
        HexModernParticleAPI.spawnAtAlpha(world, "electric_spark",
                headX + outwardX * headScale * 0.22D - sideX * headScale * 0.24D, headY + headScale * 0.13D,
                headZ + outwardZ * headScale * 0.22D - sideZ * headScale * 0.24D,
                1, 0.0D, 0.0D, 0.68D, eyeColor, conqueror || sequence.asuraVariant ? 0.78D : 0.70D, 15, true);

        for (int side = -1; side <= 1; side += 2) {
            for (int h = 1; h <= 3; h++) {
                double back = h * headScale * 0.17D;
                double lateral = side * headScale * (0.22D + h * 0.08D);
                HexModernParticleAPI.spawnAtAlpha(world, "trail",
                        headX - outwardX * back + sideX * lateral, headY + headScale * (0.18D + h * 0.11D),
                        headZ - outwardZ * back + sideZ * lateral,
                        1, 0.010D, 0.006D, 0.58D, hornColor, sequence.asuraVariant || conqueror ? 0.58D : 0.54D, 14, true);
            }
        }
    }
}
