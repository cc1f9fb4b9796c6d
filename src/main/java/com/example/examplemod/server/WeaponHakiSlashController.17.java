package com.example.examplemod.server;
import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {
    private static final Map<EntityPlayerMP, SixPathsSequence> ACTIVE_SIX_PATHS = new WeakHashMap<EntityPlayerMP, SixPathsSequence>();

    private static double computeTigerHuntRange(EntityPlayerMP player, ItemStack held, int mastery, boolean scythe, boolean axe, int level) {
        double range = mastery > 0 ? 26.0D : 21.0D;
        if (scythe) range -= 0.75D;
        if (axe) range -= 1.25D;
        if (mastery >= 2) range += 1.35D;
        if (mastery >= 3) range += 1.30D;
        if (level >= 5) range += 1.10D;
        range *= TechniqueMasteryEffects.getRangeMultiplier(player, "tiger_hunt");
        range *= AsuraModeController.getTransformedRangeMultiplier(player, "tiger_hunt");
        return Math.max(5.0D, range);
    }

    private static double computeTigerHuntWidth(EntityPlayerMP player, int mastery, boolean scythe, boolean axe, int level) {
        double width = mastery > 0 ? 2.85D : 2.25D;
        if (scythe) width += 0.35D;
        if (axe) width += 0.15D;
        if (mastery >= 2) width += 0.30D;
        if (mastery >= 3) width += 0.25D;
        if (level >= 5) width += 0.30D;
        width *= TechniqueMasteryEffects.getWidthMultiplier(player, "tiger_hunt");
        width *= AsuraModeController.getTransformedWidthMultiplier(player, "tiger_hunt");
        return width;
    }

    private static float computeTigerHuntDamage(EntityPlayerMP player, ItemStack held, int mastery, boolean scythe, boolean axe, int level) {
        float base = scythe ? computeScytheDamage(player, held, mastery) : (axe ? computeAxeDamage(player, held, mastery) : computeSwordDamage(player, held, mastery));
        float mult = 1.62F;
        if (mastery > 0) mult += 0.28F;
        if (mastery >= 2) mult += 0.20F;
        if (mastery >= 3) mult += 0.25F;
        if (scythe) mult += 0.08F;
        if (axe) mult -= 0.05F;
        if (level >= 5) mult += 0.16F;
        float out = base * mult;
        if (out < 9.0F) out = 9.0F;
        if (out > 6500000.0F) out = 6500000.0F;
        return out;
    }

    private static int damageTigerHuntPath(EntityPlayerMP player, double sx, double sy, double sz, double ex, double ey, double ez,
                                          double rayX, double rayY, double rayZ, double radius, float damage, int mastery,
                                          boolean scythe, boolean axe, int level) {
        return damageTigerHuntPath(player, sx, sy, sz, ex, ey, ez, rayX, rayY, rayZ, radius, damage, mastery, scythe, axe, level, new HashSet<Integer>());
    }

    private static int damageTigerHuntPath(EntityPlayerMP player, double sx, double sy, double sz, double ex, double ey, double ez,
                                          double rayX, double rayY, double rayZ, double radius, float damage, int mastery,
                                          boolean scythe, boolean axe, int level, Set<Integer> alreadyHit) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;

        double minX = Math.min(sx, ex) - radius - 1.1D;
        double minY = Math.min(sy, ey) - radius - 1.8D;
        double minZ = Math.min(sz, ez) - radius - 1.1D;
        double maxX = Math.max(sx, ex) + radius + 1.1D;
        double maxY = Math.max(sy, ey) + radius + 1.8D;
        double maxZ = Math.max(sz, ez) + radius + 1.1D;

        AxisAlignedBB bb = AxisAlignedBB.func_72330_a(minX, minY, minZ, maxX, maxY, maxZ);
        List<?> list = world.func_72872_a(EntityLivingBase.class, bb);
        if (list == null || list.isEmpty()) return 0;

        double dx = ex - sx;
        double dy = ey - sy;
        double dz = ez - sz;
        double lenSq = dx * dx + dy * dy + dz * dz;
        if (lenSq < 0.0001D) return 0;

        Set<Integer> hits = alreadyHit == null ? new HashSet<Integer>() : alreadyHit;
        int count = 0;

        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase) obj;
            if (living == player || living.field_70128_L) continue;

            Integer id = Integer.valueOf(living.func_145782_y());
            if (hits.contains(id)) continue;

            double px = living.field_70165_t;
            double py = living.field_70163_u + living.field_70131_O * 0.52D;
            double pz = living.field_70161_v;

            double t = ((px - sx) * dx + (py - sy) * dy + (pz - sz) * dz) / lenSq;
            if (t < -0.08D || t > 1.10D) continue;
            if (t < 0.0D) t = 0.0D;
            if (t > 1.0D) t = 1.0D;

            double cx = sx + dx * t;
            double cy = sy + dy * t;
            double cz = sz + dz * t;

            double vx = px - cx;
            double vy = py - cy;
            double vz = pz - cz;
            double outerRadius = radius + Math.max(0.40D, living.field_70130_N * 0.65D);
            if (vx * vx + vy * vy * 0.48D + vz * vz > outerRadius * outerRadius) continue;

            try {
                living.field_70172_ad = 0;
            } catch (Throwable ignored) {
            }

            String type = AsuraModeController.isTransformedTechnique(player) ? "hexasura_tiger_hunt_nine_claw" : (mastery > 0 ? "hexhaki_tiger_hunt" : "hextiger_hunt");
            if (dealDirectHakiDamage(player, living, damage, type)) {
                hits.add(id);
                count++;
                pushTigerHuntTarget(living, rayX, rayY, rayZ, mastery, scythe, axe, level);
                spawnTigerHuntImpactParticles(world, living, mastery, level, rayX, rayY, rayZ);
            }
        }
        return count;
    }

    private static void pushTigerHuntTarget(EntityLivingBase living, double rayX, double rayY, double rayZ, int mastery, boolean scythe, boolean axe, int level) {
        if (living == null) return;
        double push = scythe ? 0.34D : (axe ? 0.30D : 0.32D);
        if (mastery >= 2) push += 0.07D;
        if (mastery >= 3) push += 0.08D;
        if (level >= 5) push += 0.06D;
        living.field_70159_w = living.field_70159_w * 0.55D + rayX * push;
        living.field_70179_y = living.field_70179_y * 0.55D + rayZ * push;
        living.field_70181_x = living.field_70181_x * 0.50D + rayY * push + 0.08D;
        living.field_70133_I = true;
    }

    private static void spawnTigerHuntChargeParticles(EntityPlayerMP player, int chargeTicks, int mastery, int level) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        World world = player.field_70170_p;
        double[] b = getLookBasis(player);
        double fx = b[0];
        double fy = b[1];
        double fz = b[2];
        double rx = b[3];
        double ry = b[4];
        double rz = b[5];
        double ux = b[6];
        double uy = b[7];
        double uz = b[8];

        double p = Math.max(0.04D, Math.min(1.0D, chargeTicks / (double) tigerHuntRequiredChargeTicks()));
        int[] colors = getTigerHuntColors(level);
        int core = colors[0];
        int glow = colors[1];
        int dark = colors[2];

        double chestX = player.field_70165_t + fx * (0.50D + p * 0.30D);
        double chestY = player.field_70163_u + player.field_70131_O * 0.60D + fy * 0.35D;
        double chestZ = player.field_70161_v + fz * (0.50D + p * 0.30D);

        int ring = 7 + ((int) Math.floor(p * 5.0D));
        double radius = 0.40D + p * 0.34D;
        for (int i = 0; i < ring; i++) {
            double a = Math.PI * 2.0D * i / ring + p * Math.PI * 1.5D;
            double ca = Math.cos(a);
            double sa = Math.sin(a);
            double x = chestX + rx * ca * radius + ux * sa * radius;
            double y = chestY + ry * ca * radius + uy * sa * radius;
            double z = chestZ + rz * ca * radius + uz * sa * radius;
            HexModernParticleAPI.spawnAtAlpha(world, (i & 1) == 0 ? "trail" : "small_flame", x, y, z, 1, 0.025D, 0.008D, 0.36D + p * 0.22D, (i & 1) == 0 ? core : glow, 0.54D + p * 0.20D, 16 + level * 2, true);
        }

        double headX = player.field_70165_t + fx * (1.05D + p * 0.70D);
        double headY = player.field_70163_u + player.field_70131_O * 0.64D + fy * (0.65D + p * 0.45D);
        double headZ = player.field_70161_v + fz * (1.05D + p * 0.70D);
        spawnTigerHead(world, headX, headY, headZ, b, 0.58D + p * 0.52D, core, glow, dark, false);

        if (mastery > 0) {
            HexModernParticleAPI.vanillaAt(world, "smoke", player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v, 2 + level, 0.28D, 0.010D);
        }
        if (level >= 3 && p >= 0.56D) {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", headX, headY, headZ, 1, 0.0D, 0.0D, 0.68D + p * 0.45D, level >= 4 ? dark : glow, 0.48D + p * 0.18D, 12, true);
        }
    }

    private static void spawnTigerHuntDashParticles(World world, double sx, double sy, double sz, double ex, double ey, double ez, double[] basis, double radius, int mastery, int level, int hits) {
        if (world == null || world.field_72995_K || basis == null || basis.length < 9) return;
        int[] colors = getTigerHuntColors(level);
        int core = colors[0];
        int glow = colors[1];
        int dark = colors[2];
        double rx = basis[3];
        double ry = basis[4];
        double rz = basis[5];
        double ux = basis[6];
        double uy = basis[7];
        double uz = basis[8];
        double dx = ex - sx;
        double dy = ey - sy;
        double dz = ez - sz;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int points = Math.max(12, (int) Math.ceil(dist * 2.15D));
        for (int i = 0; i <= points; i++) {
            double t = i / (double) points;
            double pounce = Math.sin(t * Math.PI);
            double wave = Math.sin(t * Math.PI * 5.0D) * radius * 0.11D;
            double cx = sx + dx * t + rx * wave + ux * pounce * 0.18D;
            double cy = sy + dy * t + ry * wave + uy * pounce * 0.18D;
            double cz = sz + dz * t + rz * wave + uz * pounce * 0.18D;
            HexModernParticleAPI.spawnAtAlpha(world, "trail", cx, cy, cz, 1, 0.045D, 0.010D, 0.62D, core, 0.72D, 20 + level * 2, true);
            for (int claw = -1; claw <= 1; claw++) {
                double side = claw * radius * 0.33D;
                double lift = ((1 - Math.abs(claw)) * 0.14D) - (Math.abs(claw) * 0.05D);
                double x = cx + rx * side + ux * lift;
                double y = cy + ry * side + uy * lift;
                double z = cz + rz * side + uz * lift;
                HexModernParticleAPI.spawnAtAlpha(world, "sweep", x, y, z, 1, 0.035D, 0.010D, claw == 0 ? 0.86D : 0.70D, claw == 0 ? glow : core, claw == 0 ? 0.80D : 0.64D, 18, true);
            }
            if (mastery > 0 && i % 3 == 0) {
                HexModernParticleAPI.spawnAtAlpha(world, "flame", cx, cy, cz, 1, 0.065D, 0.012D, 0.42D, dark, 0.48D, 20 + level * 2, true);
            }
            if (level >= 3 && i % 6 == 0) {
                HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", cx, cy, cz, 1, 0.0D, 0.0D, 0.82D + level * 0.06D, level >= 4 ? dark : glow, 0.55D, 13, true);
            }
        }
        spawnTigerHead(world, ex, ey, ez, basis, 1.20D + level * 0.06D, core, glow, dark, true);
        HexModernParticleAPI.spawnAtAlpha(world, "flash", ex, ey, ez, 1, 0.0D, 0.0D, hits > 0 ? 1.85D : 1.35D, glow, 0.84D, 14, true);
    }

    private static void spawnTigerHuntImpactParticles(World world, EntityLivingBase target, int mastery, int level, double rayX, double rayY, double rayZ) {
        if (world == null || target == null || world.field_72995_K) return;
        int[] colors = getTigerHuntColors(level);
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.52D;
        double z = target.field_70161_v;

        PacketSwordSkillImpactFX.send(world, x, y, z, 3, level, 78, colors[0], colors[1], true);

        HexModernParticleAPI.spawnAtAlpha(world, "flash", x, y, z, 1, 0.0D, 0.0D, 1.02D + level * 0.07D, colors[1], 0.78D, 13, true);
        HexModernParticleAPI.spawnAtAlpha(world, mastery >= 2 ? "sonic_boom" : "sweep", x, y, z, 1, 0.10D, 0.014D, mastery >= 2 ? 1.18D : 0.92D, colors[0], 0.68D, 16, true);

        double horizontal = Math.sqrt(rayX * rayX + rayZ * rayZ);
        double rx = horizontal < 0.0001D ? 1.0D : rayZ / horizontal;
        double rz = horizontal < 0.0001D ? 0.0D : -rayX / horizontal;
        double clawHalf = 0.72D + level * 0.04D;
        for (int claw = -1; claw <= 1; claw++) {
            double offsetY = claw * 0.28D;
            double tilt = claw * 0.22D;
            spawnFxLine(world, "sweep",
                    x - rx * clawHalf - rayX * tilt, y + offsetY - 0.34D, z - rz * clawHalf - rayZ * tilt,
                    x + rx * clawHalf + rayX * tilt, y + offsetY + 0.34D, z + rz * clawHalf + rayZ * tilt,
                    4, colors[0], 0.62D + level * 0.035D, 0.70D, 15);
        }
        HexModernParticleAPI.vanillaAt(world, mastery > 0 ? "magicCrit" : "crit", x, y, z, 5 + level, 0.25D, 0.075D);
        HexModernParticleAPI.vanillaAt(world, "fireworksSpark", x, y + 0.08D, z, 4 + level, 0.22D, 0.045D);
    }

    private static int[] getTigerHuntColors(int level) {
        switch (level) {
            case 1: return new int[] { 3797082, 12124058, 527624 };
            case 2: return new int[] { 2490188, 15794137, 132099 };
            case 3: return new int[] { 4456346, 13172735, 474411 };
            case 4: return new int[] { 6422318, 16728662, 590602 };
            case 5: return new int[] { 3538807, 14183423, 1179672 };
            default: return new int[] { 3467338, 12189555, 807960 };
        }
    }

    private static int performSixPathsSeverance(EntityPlayerMP player, ItemStack held, int mastery, boolean scythe, boolean axe, int chargeTicks) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;
        double[] b = getLookBasis(player);
        if (b == null || b.length < 9) return 0;

        double charge = Math.min(1.0D, chargeTicks / (double) Math.max(1, sixPathsFullChargeTicks()));
        double over = 0.0D;
        if (chargeTicks > sixPathsFullChargeTicks()) {
            over = Math.min(1.0D, (chargeTicks - sixPathsFullChargeTicks()) / (double) Math.max(1, sixPathsMaxChargeTicks() - sixPathsFullChargeTicks()));
        }
        double fx = b[0], fy = b[1], fz = b[2];
        double range = (17.50D + charge * 1.50D + over * 1.00D)
                * TechniqueMasteryEffects.getRangeMultiplier(player, "six_paths_severance")
                * AsuraModeController.getTransformedRangeMultiplier(player, "six_paths_severance");
        double radius = (5.70D + charge * 0.85D + over * 0.45D)
                * TechniqueMasteryEffects.getWidthMultiplier(player, "six_paths_severance")
                * AsuraModeController.getTransformedWidthMultiplier(player, "six_paths_severance");
        double depth = 3.20D + charge * 0.45D;

        double originX = player.field_70165_t + fx * 0.30D;
        double originY = player.field_70163_u + player.field_70131_O * 0.56D + fy * 0.18D;
        double originZ = player.field_70161_v + fz * 0.30D;
        double cx = player.field_70165_t + fx * (range * 0.62D);
        double cy = player.field_70163_u + player.field_70131_O * 0.58D + fy * (range * 0.62D);
        double cz = player.field_70161_v + fz * (range * 0.62D);

        float damage = computeSixPathsDamage(player, held, mastery, scythe, axe, chargeTicks);
        List<Integer> targets = collectSixPathsTargets(player, originX, originY, originZ, b, range + depth, radius + 0.45D);
        SixPathsSequence sequence = new SixPathsSequence(player, originX, originY, originZ, cx, cy, cz, b, range + depth, radius, mastery, chargeTicks, damage, targets);
        // The first strike lands immediately; the rest of the sequence is tracked per player.
        int firstHookHits = executeSixPathsStrike(player, sequence, 0);
        spawnSixPathsHookStarterParticles(world, sequence, firstHookHits);
        synchronized (ACTIVE_SIX_PATHS) {
            ACTIVE_SIX_PATHS.put(player, sequence);
        }
        return firstHookHits;
    }

    private static float computeSixPathsDamage(EntityPlayerMP player, ItemStack held, int mastery, boolean scythe, boolean axe, int chargeTicks) {
        float base = scythe ? computeScytheDamage(player, held, mastery) : (axe ? computeAxeDamage(player, held, mastery) : computeSwordDamage(player, held, mastery));
        float charge = Math.min(1.0F, chargeTicks / (float) Math.max(1, sixPathsFullChargeTicks()));
        float over = 0.0F;
        if (chargeTicks > sixPathsFullChargeTicks()) {
            over = Math.min(1.0F, (chargeTicks - sixPathsFullChargeTicks()) / (float) Math.max(1, sixPathsMaxChargeTicks() - sixPathsFullChargeTicks()));
        }
        float mult = 1.72F + charge * 0.68F + over * 0.28F;
        if (mastery >= 3) mult += 0.22F;
        if (scythe) mult += 0.06F;
        if (axe) mult -= 0.04F;
        float out = base * mult;
        if (out < 12.0F) out = 12.0F;
        if (out > 10500000.0F) out = 10500000.0F;
        return applyLevel20PlusSwordSkillDamage(player, "six_paths_severance", out);
    }

    private static List<Integer> collectSixPathsTargets(EntityPlayerMP player, double originX, double originY, double originZ, double[] b, double range, double radius) {
        List<Integer> result = new ArrayList<Integer>();
        if (player == null || player.field_70170_p == null || b == null || b.length < 9) return result;
        World world = player.field_70170_p;
        double fx = b[0], fy = b[1], fz = b[2];
        double rx = b[3], ry = b[4], rz = b[5];
        double ux = b[6], uy = b[7], uz = b[8];
        double endX = originX + fx * range;
        double endY = originY + fy * range;
        double endZ = originZ + fz * range;
        double pad = radius + 1.8D;
        AxisAlignedBB bb = AxisAlignedBB.func_72330_a(Math.min(originX, endX) - pad, Math.min(originY, endY) - pad, Math.min(originZ, endZ) - pad,
                Math.max(originX, endX) + pad, Math.max(originY, endY) + pad, Math.max(originZ, endZ) + pad);
        List<?> list = world.func_72872_a(EntityLivingBase.class, bb);
        if (list == null || list.isEmpty()) return result;
        Set<Integer> seen = new HashSet<Integer>();
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase) obj;
            if (living == player || living.field_70128_L) continue;
            Integer id = Integer.valueOf(living.func_145782_y());
            if (seen.contains(id)) continue;
            double px = living.field_70165_t - originX;
            double py = (living.field_70163_u + living.field_70131_O * 0.52D) - originY;
            double pz = living.field_70161_v - originZ;
            double along = px * fx + py * fy + pz * fz;
            double side = px * rx + py * ry + pz * rz;
            double up = px * ux + py * uy + pz * uz;
            double targetPad = Math.max(0.35D, living.field_70130_N * 0.60D);
            if (along < -0.85D - targetPad || along > range + targetPad) continue;
            if (side * side + up * up > (radius + targetPad) * (radius + targetPad)) continue;
            seen.add(id);
            result.add(id);
        }
        return result;
    }

}
