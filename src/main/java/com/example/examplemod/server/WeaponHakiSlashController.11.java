package com.example.examplemod.server;
import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.network.PacketHexAttack3DFX;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {

    private static final Map<EntityPlayerMP, DragonTwisterSequence> ACTIVE_DRAGON_TWISTER =
            new WeakHashMap<EntityPlayerMP, DragonTwisterSequence>();

    private static int performDragonTwister(EntityPlayerMP player, ItemStack held,
            int mode, boolean scythe, boolean axe, int tier, int chargeTicks, boolean asura) {

        if (player == null || player.field_70170_p == null || held == null) return 0;

        World world = player.field_70170_p;
        double chargeRatio = Math.max(0.0D,
                Math.min(1.0D, (double) chargeTicks / dragonTwisterFullChargeTicks()));

        Vec3 look = player.func_70040_Z();
        if (look == null) look = Vec3.func_72443_a(0.0D, 0.0D, 1.0D);
        double ll = Math.sqrt(look.field_72450_a * look.field_72450_a
                + look.field_72448_b * look.field_72448_b + look.field_72449_c * look.field_72449_c);
        double dirX = ll <= 0.0001D ? 0.0D : look.field_72450_a / ll;
        double dirY = ll <= 0.0001D ? 0.0D : look.field_72448_b / ll;
        double dirZ = ll <= 0.0001D ? 1.0D : look.field_72449_c / ll;

        double slashRange = 6.0D + (chargeRatio * 5.0D);
        if (mode >= 1) slashRange += 0.75D;
        if (mode >= 2) slashRange += 1.00D;
        if (mode >= 3) slashRange += 0.75D;
        slashRange *= TechniqueMasteryEffects.getRangeMultiplier(player, "dragon_twister");
        slashRange *= AsuraModeController.getTransformedRangeMultiplier(player, "dragon_twister");
        slashRange = Math.max(5.5D, Math.min(asura ? 16.0D : 13.0D, slashRange));

        double totalRadius = 2.85D + (chargeRatio * 0.85D);
        if (mode >= 1) totalRadius += 0.35D;
        if (mode >= 2) totalRadius += 0.55D;
        if (mode >= 3) totalRadius += 0.45D;
        totalRadius *= 0.50D + (0.50D * TechniqueMasteryEffects.getWidthMultiplier(player, "dragon_twister"));
        totalRadius *= 0.55D + (0.45D * AsuraModeController.getTransformedWidthMultiplier(player, "dragon_twister"));
        totalRadius = Math.max(2.75D, Math.min(asura ? 5.75D : 4.85D, totalRadius));

        double pillarHeight = Math.max(5.0D, totalRadius * (asura ? 1.75D : 1.50D));
        double startX = player.field_70165_t + (dirX * 0.90D);
        double startY = player.field_70163_u + (player.field_70131_O * 0.55D);
        double startZ = player.field_70161_v + (dirZ * 0.90D);

        double[] anchor = findDragonTwisterAnchor(player, startX, startY, startZ,
            dirX, dirY, dirZ, slashRange, totalRadius);
        double twisterX = anchor[0];
        double twisterY = anchor[1];
        double twisterZ = anchor[2];

        float baseDamage = computeDragonTwisterDamage(player, held, mode, scythe, axe, tier, chargeRatio, asura);
        float initialDamage = Math.max(1.0F, baseDamage * 0.22F);
        double slashEndX = twisterX;
        double slashEndY = twisterY + (pillarHeight * 0.36D);
        double slashEndZ = twisterZ;
        double slashWidth = totalRadius * 0.55D;
        int immediateHits = damageDragonTwisterOpeningSlash(player, startX, startY, startZ,
            slashEndX, slashEndY, slashEndZ, slashWidth, initialDamage, mode, tier, asura);

        int durationTicks = dragonTwisterDurationTicks(mode, asura);
        int pulseInterval = dragonTwisterPulseInterval(mode, asura);
        int pulseCount = Math.max(1, durationTicks / Math.max(1, pulseInterval));
        float pulseDamage = Math.max(1.0F, (baseDamage * 0.78F) / pulseCount);

        DragonTwisterSequence sequence = new DragonTwisterSequence(player, twisterX, twisterY, twisterZ,
            totalRadius, pillarHeight, mode, tier, asura, durationTicks, pulseInterval, pulseDamage);

        synchronized (ACTIVE_DRAGON_TWISTER) {
            ACTIVE_DRAGON_TWISTER.put(player, sequence);
        }

        PacketHexAttack3DFX.send(player, 4, 1, durationTicks,
                sequence.centerX, sequence.centerY, sequence.centerZ,
                sequence.height, sequence.mode,
                sequence.asuraVariant ? 1.0D : 0.0D,
                (float) sequence.radius);

        spawnDragonTwisterOpeningSlashParticles(world, player, startX, startY, startZ,
            slashEndX, slashEndY, slashEndZ, mode, tier, asura);
        spawnDragonTwisterFieldParticles(world, sequence, 0L, true);
        PacketSwordSkillImpactFX.send(world, twisterX, twisterY + (pillarHeight * 0.42D), twisterZ,
            asura ? 7 : 2,
            asura ? Math.max(4, tier) : tier,
            asura ? 110 : 82,
            getDragonTwisterColors(tier, asura)[0], getDragonTwisterColors(tier, asura)[1], immediateHits > 0);

        return immediateHits;
    }

    // Anchors the twister on the nearest living target along the (block-capped) slash line,
    // otherwise at a point a short distance ahead of the caster.
    private static double[] findDragonTwisterAnchor(EntityPlayerMP player,
            double startX, double startY, double startZ,
            double lookX, double lookY, double lookZ,
            double slashRange, double radius) {
        World world = player.field_70170_p;
        double endX = startX + (lookX * slashRange);
        double endY = startY + (lookY * slashRange * 0.28D);
        double endZ = startZ + (lookZ * slashRange);
        double cappedRange = slashRange;
        try {
            MovingObjectPosition blockHit = world.func_72933_a(Vec3.func_72443_a(startX, startY, startZ),
                    Vec3.func_72443_a(endX, endY, endZ));
            if (blockHit != null && blockHit.field_72307_f != null) {
                double dx = blockHit.field_72307_f.field_72450_a - startX;
                double dy = blockHit.field_72307_f.field_72448_b - startY;
                double dz = blockHit.field_72307_f.field_72449_c - startZ;
                cappedRange = Math.max(1.25D,
                        Math.min(slashRange, Math.sqrt((dx * dx) + (dy * dy) + (dz * dz)) - 0.45D));
                endX = startX + (lookX * cappedRange);
                endY = startY + (lookY * cappedRange * 0.28D);
                endZ = startZ + (lookZ * cappedRange);
            }
        } catch (Throwable ignored) {
        }

        double extent = Math.max(1.25D, radius * 0.85D);
        AxisAlignedBB search = AxisAlignedBB.func_72330_a(
                Math.min(startX, endX) - extent,
                Math.min(startY, endY) - extent,
                Math.min(startZ, endZ) - extent,
                Math.max(startX, endX) + extent,
                Math.max(startY, endY) + extent,
                Math.max(startZ, endZ) + extent);
        @SuppressWarnings("unchecked")
        List<EntityLivingBase> candidates =
                world.func_72872_a(EntityLivingBase.class, search);

        double segX = endX - startX;
        double segY = endY - startY;
        double segZ = endZ - startZ;
        double segSq = Math.max(0.0001D, (segX * segX) + (segY * segY) + (segZ * segZ));
        EntityLivingBase nearest = null;
        double nearestT = Double.MAX_VALUE;

        for (int i = 0; candidates != null && i < candidates.size(); i++) {
            EntityLivingBase target = candidates.get(i);
            if (target == null || target == player || target.field_70128_L) continue;

            double towardX = target.field_70165_t - startX;
            double towardY = (target.field_70163_u + (target.field_70131_O * 0.50D)) - startY;
            double towardZ = target.field_70161_v - startZ;
            double t = ((towardX * segX) + (towardY * segY) + (towardZ * segZ)) / segSq;
            if (t < 0.0D || t > 1.0D || t >= nearestT) continue;

            double closestX = startX + (segX * t);
            double closestY = startY + (segY * t);
            double closestZ = startZ + (segZ * t);
            double dx = target.field_70165_t - closestX;
            double dy = (target.field_70163_u + (target.field_70131_O * 0.50D)) - closestY;
            double dz = target.field_70161_v - closestZ;
            double allowed = extent + Math.max(0.25D, target.field_70130_N * 0.55D);
            if ((dx * dx) + (dy * dy) + (dz * dz) > allowed * allowed) continue;

            nearest = target;
            nearestT = t;
        }

        if (nearest != null) {
            return new double[] {nearest.field_70165_t,
                    Math.max(player.field_70163_u - 0.25D, nearest.field_70163_u), nearest.field_70161_v};
        }
        double fallbackDistance = Math.min(cappedRange, 5.0D);
        return new double[] {startX + (lookX * fallbackDistance),
                player.field_70163_u + 0.15D
                        + Math.max(-0.35D, Math.min(0.8D, lookY * fallbackDistance * 0.18D)),
                startZ + (lookZ * fallbackDistance)};
    }

    private static int dragonTwisterDurationTicks(int mode, boolean asura) {
        if (asura) return 190;
        return mode >= 3 ? 160 : mode >= 2 ? 140 : mode >= 1 ? 120 : 100;
    }

    private static int dragonTwisterPulseInterval(int mode, boolean asura) {
        if (asura) return 6;
        return mode >= 3 ? 7 : mode >= 2 ? 8 : mode >= 1 ? 9 : 10;
    }

    private static int damageDragonTwisterOpeningSlash(EntityPlayerMP player,
            double startX, double startY, double startZ,
            double endX, double endY, double endZ,
            double radius, float damage, int mode, int tier, boolean asuraVariant) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;
        double padding = radius + 1.0D;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
                Math.min(startX, endX) - padding,
                Math.min(startY, endY) - padding,
                Math.min(startZ, endZ) - padding,
                Math.max(startX, endX) + padding,
                Math.max(startY, endY) + padding,
                Math.max(startZ, endZ) + padding);
        @SuppressWarnings("unchecked")
        List<EntityLivingBase> candidates =
                world.func_72872_a(EntityLivingBase.class, box);
        if (candidates == null || candidates.isEmpty()) return 0;

        int hits = 0;
        double sx = endX - startX;
        double sz = endZ - startZ;
        double sy = endY - startY;
        double lengthSq = Math.max(0.0001D, (sx * sx) + (sy * sy) + (sz * sz));

        for (int i = 0; i < candidates.size(); i++) {
            EntityLivingBase target = candidates.get(i);
            if (target == null || target == player || target.field_70128_L) continue;

            double towardX = target.field_70165_t - startX;
            double towardY = (target.field_70163_u + (target.field_70131_O * 0.50D)) - startY;
            double towardZ = target.field_70161_v - startZ;
            double rawT = ((towardX * sx) + (towardY * sy) + (towardZ * sz)) / lengthSq;
            if (rawT < 0.0D || rawT > 1.0D) continue;

            double closestX = startX + (sx * rawT);
            double closestY = startY + (sy * rawT);
            double closestZ = startZ + (sz * rawT);
            double dx = target.field_70165_t - closestX;
            double dy = (target.field_70163_u + (target.field_70131_O * 0.50D)) - closestY;
            double dz = target.field_70161_v - closestZ;
            double tolerance = radius + Math.max(0.35D, target.field_70130_N * 0.55D);
            if ((dx * dx) + (dy * dy) + (dz * dz) > tolerance * tolerance) continue;

            try {
                target.field_70172_ad = 0;
                target.field_70737_aN = 0;
            } catch (Throwable ignored) {
            }

            String damageType = asuraVariant ? "hexasura_dragon_twister_opening" : "hex_dragon_twister_opening";
            if (dealDirectHakiDamage(player, target, damage, damageType)) {
                hits++;
                double pullX = endX - target.field_70165_t;
                double pullZ = endZ - target.field_70161_v;
                double pullLen = Math.sqrt(Math.max(0.0001D, (pullX * pullX) + (pullZ * pullZ)));
                target.field_70159_w = (target.field_70159_w * 0.30D) + ((pullX / pullLen) * 0.34D);
                target.field_70179_y = (target.field_70179_y * 0.30D) + ((pullZ / pullLen) * 0.34D);
                target.field_70181_x = Math.max(target.field_70181_x, 0.16D);
                target.field_70133_I = true;
                spawnDragonTwisterTargetImpact(world, target, mode, tier, asuraVariant);
            }
        }
        return hits;
    }

    private static void spawnDragonTwisterOpeningSlashParticles(World world, EntityPlayerMP player,
            double startX, double startY, double startZ,
            double endX, double endY, double endZ,
            int mode, int tier, boolean asuraVariant) {
        if (world == null || player == null || world.field_72995_K) return;
        int[] colors = getDragonTwisterColors(tier, asuraVariant);
        int segments = asuraVariant ? 14 : 11;
        for (int i = 0; i <= segments; i++) {
            double ratio = (double) i / (double) Math.max(1, segments);
            double x = startX + ((endX - startX) * ratio);
            double y = startY + ((endY - startY) * ratio);
            double z = startZ + ((endZ - startZ) * ratio);
            String particle = asuraVariant || mode >= 3 ? "electric_spark" : "sweep";
            HexModernParticleAPI.spawnAtAlpha(world, particle, x, y, z, 1,
                    0.035D, 0.010D, 0.72D + (ratio * 0.30D), colors[i % 3], 0.72D, 13 + tier, true);
            HexModernParticleAPI.spawnAtAlpha(world, "small_gust", x, y, z, 1,
                    0.040D, 0.010D, 0.48D + (ratio * 0.22D), colors[(i + 1) % 3], 0.30D, 9 + tier, true);
        }
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.7D, player.field_70161_v,
                "hexcolortext:haki.sweep", asuraVariant ? 1.14F : 0.92F, asuraVariant ? 0.64F : 0.82F);
    }

    public static void tickDragonTwister(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        DragonTwisterSequence sequence;
        synchronized (ACTIVE_DRAGON_TWISTER) {
            sequence = ACTIVE_DRAGON_TWISTER.get(player);
        }
        if (sequence == null) return;
        if (player.field_70128_L || player.field_71093_bK != sequence.dimension) {
            removeDragonTwisterSequence(player);
            return;
        }

        long age = player.field_70170_p.func_82737_E() - sequence.startTick;
        if (age < 0L) {
            restoreDragonTwisterCaster(player, sequence);
            removeDragonTwisterSequence(player);
            return;
        }

        tickDragonTwisterCasterSpin(player, sequence, age);

        int fxInterval = sequence.asuraVariant ? 4 : 5;
        if (age % fxInterval == 0L && age < sequence.durationTicks) {
            spawnDragonTwisterFieldParticles(player.field_70170_p, sequence, age, false);
        }
        if (age >= sequence.nextPulseTick && age < sequence.durationTicks) {
            damageDragonTwisterPulse(player, sequence);
            sequence.pulseIndex++;
            sequence.nextPulseTick += sequence.pulseInterval;
        }
        if (age >= sequence.durationTicks) {
            finishDragonTwister(player, sequence);
            restoreDragonTwisterCaster(player, sequence);
            removeDragonTwisterSequence(player);
        }
    }

    private static int dragonTwisterCasterSpinTicks(int mode, boolean asura) {
        if (asura) return 24;
        return mode >= 3 ? 20 : mode >= 2 ? 18 : mode >= 1 ? 16 : 14;
    }

    private static void tickDragonTwisterCasterSpin(EntityPlayerMP player,
            DragonTwisterSequence sequence, long age) {
        if (player == null || sequence == null || sequence.casterSpinRestored) return;
        if (age >= sequence.casterSpinTicks) {
            restoreDragonTwisterCaster(player, sequence);
            return;
        }

        float yaw = wrapDragonTwisterYaw(sequence.originalYaw
            + sequence.casterSpinStepDegrees * (age + 1L));
        double progress = (double) (age + 1L) / (double) Math.max(1, sequence.casterSpinTicks);
        float waverPitch = (float) Math.sin(age * 0.78D) * (sequence.asuraVariant ? 9.0F : 6.0F);
        float pitch = sequence.originalPitch * (float) (1.0D - (progress * 0.70D)) + waverPitch;
        pitch = Math.max(-35.0F, Math.min(35.0F, pitch));

        player.field_70126_B = player.field_70177_z;
        player.field_70127_C = player.field_70125_A;
        player.field_70177_z = yaw;
        player.field_70759_as = yaw;
        player.field_70761_aq = yaw;
        player.field_70125_A = pitch;
        player.field_70143_R = 0.0F;
        player.field_70181_x = Math.max(player.field_70181_x, sequence.asuraVariant ? 0.080D : 0.035D);
        player.field_70133_I = true;

        if ((age & 1L) == 0L && player.field_71135_a != null) {
            player.field_71135_a.func_147364_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                    yaw, pitch);
        }

        spawnDragonTwisterCasterSpinParticles(player.field_70170_p, player, sequence, age);
    }

    private static void restoreDragonTwisterCaster(EntityPlayerMP player, DragonTwisterSequence sequence) {
        if (player == null || sequence == null || sequence.casterSpinRestored) return;
        sequence.casterSpinRestored = true;
        float yaw = wrapDragonTwisterYaw(sequence.originalYaw);
        float pitch = sequence.originalPitch;
        player.field_70126_B = player.field_70177_z;
        player.field_70127_C = player.field_70125_A;
        player.field_70177_z = yaw;
        player.field_70759_as = yaw;
        player.field_70761_aq = yaw;
        player.field_70125_A = pitch;
        if (player.field_71135_a != null) {
            player.field_71135_a.func_147364_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                    yaw, pitch);
        }
    }

    private static float wrapDragonTwisterYaw(float yaw) {
        yaw = yaw % 360.0F;
        if (yaw >= 180.0F) yaw -= 360.0F;
        if (yaw < -180.0F) yaw += 360.0F;
        return yaw;
    }

    private static void spawnDragonTwisterCasterSpinParticles(World world, EntityPlayerMP player,
            DragonTwisterSequence sequence, long age) {
        if (world == null || player == null || sequence == null || world.field_72995_K) return;
        int[] colors = getDragonTwisterColors(sequence.tier, sequence.asuraVariant);
        int ringPoints = sequence.asuraVariant ? 12 : 9;
        double orbitTurns = age * (sequence.asuraVariant ? 0.62D : 0.50D);
        double ringRadius = sequence.asuraVariant ? 1.22D : 0.92D;
        for (int i = 0; i < ringPoints; i++) {
            double ratio = (double) i / (double) ringPoints;
            double angle = orbitTurns + (ratio * Math.PI * 2.0D);
            double x = player.field_70165_t + (Math.cos(angle) * ringRadius);
            double y = player.field_70163_u + 0.10D + (ratio * (player.field_70131_O + 0.75D));
            double z = player.field_70161_v + (Math.sin(angle) * ringRadius);
            String particle = sequence.asuraVariant || sequence.mode >= 3
                    ? (((i + (int) age) & 1) == 0 ? "electric_spark" : "gust")
                    : (sequence.mode >= 2 ? "trail" : "gust");
            HexModernParticleAPI.spawnAtAlpha(world, particle, x, y, z, 1,
                    0.025D, 0.012D, sequence.asuraVariant ? 0.78D : 0.56D,
                    colors[i % 3], 0.52D, 11 + sequence.tier, true);
        }
        if ((age & 3L) == 0L) {
            HexModernParticleAPI.spawnAtAlpha(world, "small_gust", player.field_70165_t,
                    player.field_70163_u + (player.field_70131_O * 0.55D),
                    player.field_70161_v, 1, 0.050D, 0.010D, sequence.asuraVariant ? 1.15D : 0.82D,
                    colors[1], 0.52D, 10 + sequence.tier, true);
        }
    }

    private static void removeDragonTwisterSequence(EntityPlayerMP player) {
        if (player == null) return;
        synchronized (ACTIVE_DRAGON_TWISTER) {
            ACTIVE_DRAGON_TWISTER.remove(player);
        }
    }

}
