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
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {
    private static final Map<EntityPlayerMP, TigerHuntReturnSequence> ACTIVE_TIGER_HUNT_RETURNS = new WeakHashMap<EntityPlayerMP, TigerHuntReturnSequence>();
    private static final Map<EntityPlayerMP, TigerHuntChainSequence> ACTIVE_TIGER_HUNT_CHAINS = new WeakHashMap<EntityPlayerMP, TigerHuntChainSequence>();

    private static final class TigerHuntReturnSequence {
        final int dimension;
        final long startTick;
        final double originX;
        final double originY;
        final double originZ;
        final double width;
        final int mode;
        final int tier;
        final double[] forwardBasis;

        TigerHuntReturnSequence(EntityPlayerMP player, double originX, double originY, double originZ,
                                double width, int mode, int tier, double[] forwardBasis) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.originX = originX;
            this.originY = originY;
            this.originZ = originZ;
            this.width = width;
            this.mode = mode;
            this.tier = tier;
            this.forwardBasis = forwardBasis == null ? new double[0] : forwardBasis.clone();
        }
    }

    private static final class TigerHuntChainSequence {
        final int dimension;
        final List<Integer> targetIds;
        final Set<Integer> damaged = new HashSet<Integer>();
        final float damage;
        final double width;
        final int mode;
        final int tier;
        final boolean scythe;
        final boolean axe;
        long lastHopTick;
        int nextTarget;

        TigerHuntChainSequence(EntityPlayerMP player, List<Integer> targetIds, double width,
                               float damage, int mode, boolean scythe, boolean axe, int tier) {
            this.dimension = player.field_71093_bK;
            this.targetIds = targetIds;
            this.width = width;
            this.damage = damage;
            this.mode = mode;
            this.scythe = scythe;
            this.axe = axe;
            this.tier = tier;
            this.lastHopTick = player.field_70170_p.func_82737_E();
        }
    }

    private static int performTigerHunt(EntityPlayerMP player, ItemStack held, int mode,
                                        boolean scythe, boolean axe, int tier) {
        if (player == null || player.field_70170_p == null) {
            return 0;
        }

        World world = player.field_70170_p;
        double[] basis = getDashBasis(player);
        double range = computeTigerHuntRange(player, held, mode, scythe, axe, tier);
        double trackingStrength = TechniqueMasteryEffects.getTigerTrackingStrength(player)
                + AsuraModeController.getTigerTrackingBonus(player);
        basis = applyTigerHuntTracking(player, basis, range, trackingStrength);
        double fx = basis[0];
        double fy = basis[1];
        double fz = basis[2];

        double width = computeTigerHuntWidth(player, mode, scythe, axe, tier);
        double requestedDistance = range;
        double safeDistance = findSafePhoenixDashDistance(player, fx, fy, fz, requestedDistance);
        if (safeDistance < 0.35D) {
            safeDistance = 0.0D;
        } else if (safeDistance < 1.15D) {
            safeDistance = Math.min(requestedDistance, 1.15D);
        }
        double sx = player.field_70165_t;
        double syFeet = player.field_70163_u;
        double sy = player.field_70163_u + player.field_70131_O * 0.50D;
        double sz = player.field_70161_v;
        double ex = sx + fx * safeDistance;
        double eyFeet = syFeet + fy * safeDistance;
        double ez = sz + fz * safeDistance;
        double ey = eyFeet + player.field_70131_O * 0.50D;
        float damage = computeTigerHuntDamage(player, held, mode, scythe, axe, tier);

        List<Integer> chainTargets = findTigerHuntChainTargets(player, basis, range);
        if (chainTargets.size() >= 2) {
            TigerHuntChainSequence chain = new TigerHuntChainSequence(player, chainTargets, width,
                    damage, mode, scythe, axe, tier);
            if (dashTigerHuntChainLeg(player, chain, chainTargets.get(0).intValue())) {
                chain.nextTarget = 1;
                synchronized (ACTIVE_TIGER_HUNT_CHAINS) {
                    ACTIVE_TIGER_HUNT_CHAINS.put(player, chain);
                }
                return chain.damaged.size();
            }
        }

        int hits = damageTigerHuntPath(player, sx, sy, sz, ex, ey, ez, fx, fy, fz, width, damage, mode, scythe, axe, tier);

        spawnTigerHuntDashParticles(world, sx, sy, sz, ex, ey, ez, basis, width, mode, tier, hits);
        spawnDashRuptureLane(player, sx, sy, sz, ex, ey, ez, mode, width * 0.78D,
                damage * 0.22F, scythe, axe, false, "hexhaki_tiger_hunt_rupture");
        spawnTigerHuntDashImpactFrame(world, ex, ey, ez, tier, hits > 0, 88);
        if (AsuraModeController.isTransformedTechnique(player)) {
            spawnNineClawEndpoint(world, ex, ey, ez, basis, width, tier, hits);
            hits += damageNineClawEndpoint(player, ex, ey, ez, width, damage, mode, tier);
        }

        try {
            player.field_70143_R = 0.0F;
            player.field_70159_w = fx * 0.24D;
            player.field_70181_x = fy * 0.24D;
            player.field_70179_y = fz * 0.24D;
            player.func_70634_a(ex, eyFeet, ez);
            player.field_70133_I = true;
        } catch (Throwable ignored) {
        }

        scheduleTigerHuntReturn(player, sx, syFeet, sz, width, mode, tier, basis);
        return hits;
    }

    private static List<Integer> findTigerHuntChainTargets(EntityPlayerMP player, double[] basis,
                                                          double range) {
        List<Integer> out = new ArrayList<Integer>();
        if (basis == null || basis.length < 3) {
            return out;
        }
        World world = player.field_70170_p;
        AxisAlignedBB box = player.field_70121_D.func_72314_b(range,
                Math.max(4.0D, range * 0.38D), range);
        List list = world.func_72872_a(EntityLivingBase.class, box);
        List<EntityLivingBase> possible = new ArrayList<EntityLivingBase>();
        for (int i = 0; list != null && i < list.size(); i++) {
            if (!(list.get(i) instanceof EntityLivingBase)) {
                continue;
            }
            EntityLivingBase living = (EntityLivingBase) list.get(i);
            if (living == player || living.field_70128_L || living.func_110143_aJ() <= 0.0F) {
                continue;
            }
            if (living instanceof EntityPlayer && !player.func_96122_a((EntityPlayer) living)) {
                continue;
            }
            double dx = living.field_70165_t - player.field_70165_t;
            double dy = living.field_70163_u - player.field_70163_u;
            double dz = living.field_70161_v - player.field_70161_v;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist < 0.30D || dist > range) {
                continue;
            }
            double dot = (dx * basis[0] + dy * basis[1] + dz * basis[2]) / dist;
            if (dot < 0.18D) {
                continue;
            }
            possible.add(living);
        }
        if (possible.size() < 2) {
            return out;
        }
        // Greedy nearest-neighbour chain of up to five targets; later hops stay within 8.5 blocks.
        double x = player.field_70165_t;
        double y = player.field_70163_u;
        double z = player.field_70161_v;
        for (int hop = 0; hop < 5; hop++) {
            EntityLivingBase best = null;
            double bestScore = Double.MAX_VALUE;
            for (EntityLivingBase test : possible) {
                double dx = test.field_70165_t - x;
                double dy = test.field_70163_u - y;
                double dz = test.field_70161_v - z;
                double distSq = dx * dx + dy * dy + dz * dz;
                if (hop > 0 && distSq > 8.5D * 8.5D) {
                    continue;
                }
                if (distSq < bestScore) {
                    bestScore = distSq;
                    best = test;
                }
            }
            if (best == null) {
                break;
            }
            out.add(Integer.valueOf(best.func_145782_y()));
            possible.remove(best);
            x = best.field_70165_t;
            y = best.field_70163_u;
            z = best.field_70161_v;
        }
        return out;
    }

    private static boolean dashTigerHuntChainLeg(EntityPlayerMP player, TigerHuntChainSequence chain,
                                                 int targetId) {
        if (player == null || player.field_70170_p == null) {
            return false;
        }
        Entity entity = player.field_70170_p.func_73045_a(targetId);
        if (!(entity instanceof EntityLivingBase) || entity.field_70128_L) {
            return false;
        }
        if (entity instanceof EntityPlayer && !player.func_96122_a((EntityPlayer) entity)) {
            return false;
        }

        double sx = player.field_70165_t;
        double syFeet = player.field_70163_u;
        double sy = syFeet + player.field_70131_O * 0.50D;
        double sz = player.field_70161_v;
        double dx = entity.field_70165_t - sx;
        double dy = entity.field_70163_u - syFeet;
        double dz = entity.field_70161_v - sz;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 0.30D || len > 35.0D) {
            return false;
        }
        double fx = dx / len;
        double fy = dy / len;
        double fz = dz / len;
        double intended = Math.max(0.0D, len - Math.max(0.85D, entity.field_70130_N * 0.65D));
        double safe = findSafePhoenixDashDistance(player, fx, fy, fz, intended);
        if (safe < 0.35D) {
            return false;
        }

        double ex = sx + fx * safe;
        double eyFeet = syFeet + fy * safe;
        double ez = sz + fz * safe;
        double ey = eyFeet + player.field_70131_O * 0.50D;
        double[] basis = basisFromDirection(player, fx, fy, fz);
        int hits = damageTigerHuntPath(player, sx, sy, sz, ex, ey, ez, fx, fy, fz,
                chain.width, chain.damage, chain.mode, chain.scythe, chain.axe, chain.tier,
                chain.damaged);
        spawnTigerHuntDashParticles(player.field_70170_p, sx, sy, sz, ex, ey, ez, basis,
                chain.width, chain.mode, chain.tier, hits);
        spawnTigerHuntDashImpactFrame(player.field_70170_p, ex, ey, ez, chain.tier, hits > 0, 88);
        if (AsuraModeController.isTransformedTechnique(player)) {
            spawnNineClawEndpoint(player.field_70170_p, ex, ey, ez, basis, chain.width, chain.tier, hits);
            if (chain.nextTarget >= chain.targetIds.size()) {
                damageNineClawEndpoint(player, ex, ey, ez, chain.width, chain.damage, chain.mode, chain.tier);
            }
        }
        player.field_70143_R = 0.0F;
        player.field_70159_w = fx * 0.23D;
        player.field_70181_x = fy * 0.23D;
        player.field_70179_y = fz * 0.23D;
        player.func_70634_a(ex, eyFeet, ez);
        player.field_70133_I = true;
        chain.lastHopTick = player.field_70170_p.func_82737_E();
        return true;
    }

    private static boolean tickTigerHuntChain(EntityPlayerMP player) {
        TigerHuntChainSequence chain;
        synchronized (ACTIVE_TIGER_HUNT_CHAINS) {
            chain = ACTIVE_TIGER_HUNT_CHAINS.get(player);
        }
        if (chain == null) {
            return false;
        }
        if (player.field_70128_L || player.field_71093_bK != chain.dimension || player.field_70170_p == null) {
            synchronized (ACTIVE_TIGER_HUNT_CHAINS) {
                ACTIVE_TIGER_HUNT_CHAINS.remove(player);
            }
            return true;
        }
        if (player.field_70170_p.func_82737_E() - chain.lastHopTick < 3L) {
            return true;
        }
        while (chain.nextTarget < chain.targetIds.size()) {
            int next = chain.targetIds.get(chain.nextTarget++).intValue();
            if (dashTigerHuntChainLeg(player, chain, next)) {
                return true;
            }
        }
        synchronized (ACTIVE_TIGER_HUNT_CHAINS) {
            ACTIVE_TIGER_HUNT_CHAINS.remove(player);
        }
        return true;
    }

    private static void scheduleTigerHuntReturn(EntityPlayerMP player, double originX, double originY,
                                                double originZ, double width, int mode, int tier,
                                                double[] basis) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }
        TigerHuntReturnSequence sequence = new TigerHuntReturnSequence(player, originX, originY,
                originZ, width, mode, tier, basis);
        synchronized (ACTIVE_TIGER_HUNT_RETURNS) {
            ACTIVE_TIGER_HUNT_RETURNS.put(player, sequence);
        }
    }

    public static void tickTigerHuntReturn(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }
        if (tickTigerHuntChain(player)) {
            return;
        }
        TigerHuntReturnSequence sequence;
        synchronized (ACTIVE_TIGER_HUNT_RETURNS) {
            sequence = ACTIVE_TIGER_HUNT_RETURNS.get(player);
        }
        if (sequence == null) {
            return;
        }
        if (player.field_70128_L || player.field_71093_bK != sequence.dimension) {
            removeTigerHuntReturn(player);
            return;
        }
        long age = player.field_70170_p.func_82737_E() - sequence.startTick;
        if (age < 5L) {
            return;
        }

        double sx = player.field_70165_t;
        double syFeet = player.field_70163_u;
        double sy = syFeet + player.field_70131_O * 0.50D;
        double sz = player.field_70161_v;
        double dx = sequence.originX - sx;
        double dy = sequence.originY - syFeet;
        double dz = sequence.originZ - sz;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance < 0.15D) {
            removeTigerHuntReturn(player);
            return;
        }
        double fx = dx / distance;
        double fy = dy / distance;
        double fz = dz / distance;
        double requestedDistance = distance;
        double safeDistance = findSafePhoenixDashDistance(player, fx, fy, fz, requestedDistance);
        if (safeDistance < 0.35D) {
            safeDistance = 0.0D;
        }
        double ex = sx + fx * safeDistance;
        double eyFeet = syFeet + fy * safeDistance;
        double ey = eyFeet + player.field_70131_O * 0.50D;
        double ez = sz + fz * safeDistance;
        double[] returnBasis = basisFromDirection(player, fx, fy, fz);
        spawnTigerHuntDashImpactFrame(player.field_70170_p, sx, sy, sz, sequence.tier, false, 66);
        spawnTigerHuntDashParticles(player.field_70170_p, sx, sy, sz, ex, ey, ez, returnBasis,
                sequence.width * 0.92D, sequence.mode, sequence.tier, 0);
        spawnTigerHuntDashImpactFrame(player.field_70170_p, ex, ey, ez, sequence.tier, true, 82);

        try {
            player.field_70143_R = 0.0F;
            player.field_70159_w = fx * 0.22D;
            player.field_70181_x = fy * 0.22D;
            player.field_70179_y = fz * 0.22D;
            player.func_70634_a(ex, eyFeet, ez);
            player.field_70133_I = true;
        } catch (Throwable ignored) {
        }
        removeTigerHuntReturn(player);
    }

    private static void removeTigerHuntReturn(EntityPlayerMP player) {
        synchronized (ACTIVE_TIGER_HUNT_RETURNS) {
            ACTIVE_TIGER_HUNT_RETURNS.remove(player);
        }
    }

    private static void spawnTigerHuntDashImpactFrame(World world, double x, double y, double z,
                                                      int tier, boolean finisher, int strength) {
        if (world == null || world.field_72995_K) {
            return;
        }
        int[] colors = getTigerHuntColors(tier);
        PacketSwordSkillImpactFX.send(world, x, y, z, 3, tier, strength,
                colors[0], colors[1], finisher);
        HexModernParticleAPI.spawnAtAlpha(world, finisher ? "flash" : "sweep", x, y, z,
                1, 0.0D, 0.0D, finisher ? 1.42D : 1.02D,
                finisher ? colors[1] : colors[0], finisher ? 0.82D : 0.64D, 13, true);
    }

    private static int damageNineClawEndpoint(EntityPlayerMP player, double x, double y, double z,
                                              double width, float pathDamage, int mode, int tier) {
        if (player == null || player.field_70170_p == null || pathDamage <= 0.0F) {
            return 0;
        }
        World world = player.field_70170_p;
        double radius = Math.max(2.15D, width * 1.15D);
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(x - radius, y - radius * 0.70D, z - radius,
                x + radius, y + radius * 0.70D, z + radius);
        List list = world.func_72872_a(EntityLivingBase.class, box);
        if (list == null || list.isEmpty()) {
            return 0;
        }

        int hits = 0;
        float echoDamage = Math.max(1.0F, pathDamage * 0.28F);
        for (int i = 0; i < list.size(); i++) {
            if (!(list.get(i) instanceof EntityLivingBase)) {
                continue;
            }
            EntityLivingBase living = (EntityLivingBase) list.get(i);
            if (living == player || living.field_70128_L) {
                continue;
            }
            double dx = living.field_70165_t - x;
            double dy = living.field_70163_u + living.field_70131_O * 0.50D - y;
            double dz = living.field_70161_v - z;
            if (dx * dx + dy * dy * 0.45D + dz * dz > radius * radius) {
                continue;
            }
            try {
                living.field_70172_ad = 0;
                living.field_70737_aN = 0;
            } catch (Throwable ignored) {
            }
            if (dealDirectHakiDamage(player, living, echoDamage, "hexasura_tiger_hunt_nine_claw_echo")) {
                hits++;
                double len = Math.sqrt(dx * dx + dz * dz);
                if (len < 0.001D) {
                    len = 1.0D;
                }
                living.field_70159_w = living.field_70159_w * 0.30D + (dx / len) * 0.24D;
                living.field_70181_x = Math.max(living.field_70181_x, 0.18D);
                living.field_70179_y = living.field_70179_y * 0.30D + (dz / len) * 0.24D;
                living.field_70133_I = true;
                spawnTigerHuntImpactParticles(world, living, mode, tier, dx / len, 0.0D, dz / len);
            }
        }
        return hits;
    }

    private static void spawnNineClawEndpoint(World world, double x, double y, double z, double[] basis,
                                              double width, int tier, int hits) {
        if (world == null || world.field_72995_K || basis == null || basis.length < 9) {
            return;
        }
        double rx = basis[3];
        double ry = basis[4];
        double rz = basis[5];
        double ux = basis[6];
        double uy = basis[7];
        double uz = basis[8];
        int[] colors = getTigerHuntColors(Math.max(4, tier));
        for (int claw = 0; claw < 9; claw++) {
            int row = claw / 3 - 1;
            int col = claw % 3 - 1;
            double side = col * width * 0.34D;
            double up = row * width * 0.30D;
            double sx = x + rx * side + ux * up;
            double sy = y + ry * side + uy * up;
            double sz = z + rz * side + uz * up;
            double ex = sx + rx * (0.46D + row * 0.08D) + ux * 0.34D;
            double ey = sy + ry * (0.46D + row * 0.08D) + uy * 0.34D;
            double ez = sz + rz * (0.46D + row * 0.08D) + uz * 0.34D;
            spawnFxLine(world, (claw % 2 == 0) ? "sweep" : "trail", sx, sy, sz, ex, ey, ez, 6,
                    (claw % 3 == 0) ? colors[1] : colors[0], 0.46D, hits > 0 ? 0.78D : 0.56D, 14);
        }
        PacketSwordSkillImpactFX.send(world, x, y, z, 7, Math.max(4, tier), hits > 0 ? 92 : 64,
                colors[0], colors[1], hits > 0);
    }

    private static double[] applyTigerHuntTracking(EntityPlayerMP player, double[] basis, double range,
                                                   double strength) {
        if (player == null || player.field_70170_p == null || basis == null || basis.length < 9 || strength <= 0.0D) {
            return basis;
        }

        AxisAlignedBB box = player.field_70121_D.func_72314_b(range,
                Math.max(4.0D, range * 0.55D), range);
        List list = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        EntityLivingBase best = null;
        double bestScore = Double.MAX_VALUE;
        for (int i = 0; list != null && i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) {
                continue;
            }
            EntityLivingBase living = (EntityLivingBase) obj;
            if (living == player || living.field_70128_L) {
                continue;
            }
            double dx = living.field_70165_t - player.field_70165_t;
            double dy = (living.field_70163_u + living.field_70131_O * 0.50D)
                    - (player.field_70163_u + player.field_70131_O * 0.50D);
            double dz = living.field_70161_v - player.field_70161_v;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len < 0.001D || len > range + 3.0D) {
                continue;
            }
            double dot = (dx / len) * basis[0] + (dy / len) * basis[1] + (dz / len) * basis[2];
            if (dot < 0.48D) {
                continue;
            }
            double score = len * (1.35D - dot);
            if (score < bestScore) {
                bestScore = score;
                best = living;
            }
        }
        if (best == null) {
            return basis;
        }

        double tx = best.field_70165_t - player.field_70165_t;
        double ty = (best.field_70163_u + best.field_70131_O * 0.50D)
                - (player.field_70163_u + player.field_70131_O * 0.50D);
        double tz = best.field_70161_v - player.field_70161_v;
        double len = Math.sqrt(tx * tx + ty * ty + tz * tz);
        if (len < 0.001D) {
            return basis;
        }
        tx /= len;
        ty /= len;
        tz /= len;
        double blend = Math.max(0.0D, Math.min(0.45D, strength));
        double fx = basis[0] * (1.0D - blend) + tx * blend;
        double fy = basis[1] * (1.0D - blend) + ty * blend;
        double fz = basis[2] * (1.0D - blend) + tz * blend;
        double fLen = Math.sqrt(fx * fx + fy * fy + fz * fz);
        if (fLen < 0.001D) {
            return basis;
        }
        fx /= fLen;
        fy /= fLen;
        fz /= fLen;
        double rx = fz;
        double ry = 0.0D;
        double rz = -fx;
        double rLen = Math.sqrt(rx * rx + rz * rz);
        if (rLen < 0.001D) {
            rLen = 1.0D;
        }
        rx /= rLen;
        rz /= rLen;
        double ux = ry * fz - rz * fy;
        double uy = rz * fx - rx * fz;
        double uz = rx * fy - ry * fx;
        return new double[] { fx, fy, fz, rx, ry, rz, ux, uy, uz };
    }

}
