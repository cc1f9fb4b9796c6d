package com.example.examplemod.server;
import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {
    private static final Map<EntityPlayerMP, LionsCounterSequence> ACTIVE_LIONS_COUNTERS = new WeakHashMap<EntityPlayerMP, LionsCounterSequence>();
    private static final Map<EntityPlayerMP, EarthsplitterSequence> ACTIVE_EARTHSPLITTER = new WeakHashMap<EntityPlayerMP, EarthsplitterSequence>();

    private static final class LionsCounterSequence {
        final int dimension;
        final long startTick;
        final int targetId;
        final int mode;
        final boolean scythe;
        final boolean axe;
        final int chargeTicks;
        final int tier;
        final int totalDashes;
        final double width;
        final float baseDamage;
        int nextDash = 1;

        LionsCounterSequence(EntityPlayerMP player, EntityLivingBase target, int mode, boolean scythe, boolean axe, int chargeTicks, int tier, double width, float baseDamage) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.targetId = target.func_145782_y();
            this.mode = mode;
            this.scythe = scythe;
            this.axe = axe;
            this.chargeTicks = chargeTicks;
            this.tier = tier;
            this.totalDashes = Math.max(1, Math.min(4, tier));
            this.width = width;
            this.baseDamage = baseDamage;
        }
    }

    private static void spawnTrichiliocosmDashParticles(World world, TrichiliocosmSequence seq, int hits) {
        if (world == null || world.field_72995_K || seq == null) return;
        int[] c = getTrichiliocosmColors(seq.tier);
        int core = c[0];
        int hot = c[1];
        int accent = c[2];
        double dx = seq.endX - seq.originX;
        double dy = seq.endY - seq.originY;
        double dz = seq.endZ - seq.originZ;
        String mainParticle = seq.tier == 5 ? "sculk_charge" : (seq.tier >= 4 ? "electric_spark" : (seq.tier >= 3 ? "trail" : "sweep"));
        // Three parallel blades: left, center and right of the dash lane.
        for (int j = -1; j <= 1; j++) {
            double lift = (j == 0 ? 0.0D : -j * seq.width * 0.13D);
            double sx = seq.originX + seq.rx * (j * seq.width * 0.28D) + seq.ux * lift;
            double sy = seq.originY + seq.ry * (j * seq.width * 0.28D) + seq.uy * lift;
            double sz = seq.originZ + seq.rz * (j * seq.width * 0.28D) + seq.uz * lift;
            double ex = seq.endX + seq.rx * (j * seq.width * 0.28D) + seq.ux * lift;
            double ey = seq.endY + seq.ry * (j * seq.width * 0.28D) + seq.uy * lift;
            double ez = seq.endZ + seq.rz * (j * seq.width * 0.28D) + seq.uz * lift;
            spawnFxLine(world, mainParticle, sx, sy, sz, ex, ey, ez, 18, j == 0 ? hot : (j < 0 ? core : accent), 0.56D, 0.74D, 17);
        }
        HexModernParticleAPI.spawnAtAlpha(world, "flash", seq.endX, seq.endY, seq.endZ, 1, 0.0D, 0.0D, hits > 0 ? 1.75D : 1.20D, hot, 0.78D, 15, true);
        if (seq.tier >= 3) {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", seq.endX, seq.endY, seq.endZ, seq.tier >= 4 ? 2 : 1, 0.0D, 0.0D, 1.45D, seq.tier == 5 ? accent : hot, 0.56D, 14, true);
        }
        HexModernParticleAPI.vanillaAt(world, "fireworksSpark", seq.endX, seq.endY, seq.endZ, hits > 0 ? 24 : 12, seq.width * 0.12D, 0.05D);
    }

    private static void spawnTrichiliocosmFollowupParticles(World world, TrichiliocosmSequence seq, int strike, int hits) {
        if (world == null || world.field_72995_K || seq == null || strike <= 0) return;
        int[] c = getTrichiliocosmColors(seq.tier);
        int core = c[0];
        int hot = c[1];
        int accent = c[2];
        double baseAngle = 0.0D;
        if (seq.asuraVariant) {
            // Asura variant: each strike picks its own slash angle from this table.
            double[] asuraAngles = new double[] { 0.0D, 0.18D, -0.18D, 0.34D, -0.34D, 0.08D, -0.08D, 0.50D, 0.0D };
            int idx = Math.max(0, Math.min(asuraAngles.length - 1, strike));
            baseAngle = Math.PI * asuraAngles[idx];
        } else {
            if (strike == 1) baseAngle = Math.PI * 0.22D;
            else if (strike == 2) baseAngle = -Math.PI * 0.22D;
            else {
                // Later strikes of the base version are vertical.
                baseAngle = Math.PI * 0.5D;
            }
        }
        double a = baseAngle;
        double sx = Math.cos(a);
        double sy = Math.sin(a);
        double vx = seq.rx * sx + seq.ux * sy;
        double vy = seq.ry * sx + seq.uy * sy;
        double vz = seq.rz * sx + seq.uz * sy;
        boolean finalStrike = strike == seq.strikeCount - 1;
        double len = seq.width * (finalStrike ? (seq.asuraVariant ? 2.05D : 1.75D) : (seq.asuraVariant ? 1.12D + strike * 0.055D : 1.28D));
        String particle = seq.tier == 5 ? "sculk_charge" : (seq.tier >= 4 ? "electric_spark" : (seq.tier >= 3 ? "trail" : "sweep"));
        spawnFxLine(world, particle, seq.endX - vx * len, seq.endY - vy * len, seq.endZ - vz * len,
                seq.endX + vx * len, seq.endY + vy * len, seq.endZ + vz * len, 16,
                strike == 1 ? core : (strike == 2 ? accent : hot), 0.82D, 0.84D, 18);
        if (finalStrike) {
            String burst = seq.tier == 5 ? "sculk_soul" : (seq.tier >= 3 ? "sonic_boom" : "large_smoke");
            HexModernParticleAPI.spawnAtAlpha(world, burst, seq.endX, seq.endY, seq.endZ, seq.tier >= 4 ? 3 : 2, 0.06D, 0.0D, 2.05D, hot, 0.66D, 18, true);
            HexModernParticleAPI.spawnAtAlpha(world, "flash", seq.endX, seq.endY, seq.endZ, 2, 0.03D, 0.0D, 2.10D, accent, 0.88D, 16, true);
            HexModernParticleAPI.vanillaAt(world, "hugeexplosion", seq.endX, seq.endY, seq.endZ, hits > 0 ? 2 : 1, 0.10D, 0.0D);
        }
    }

    private static void spawnTrichiliocosmTargetParticles(World world, EntityLivingBase target, TrichiliocosmSequence seq, int strike) {
        if (world == null || world.field_72995_K || target == null || seq == null) return;
        int[] c = getTrichiliocosmColors(seq.tier);
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.54D;
        double z = target.field_70161_v;
        boolean finalStrike = strike == seq.strikeCount - 1;
        if (finalStrike) {
            PacketSwordSkillImpactFX.send(world, x, y, z,
                    seq.asuraVariant ? 7 : 6,
                    seq.tier,
                    seq.asuraVariant ? 118 : 100,
                    c[0], c[1], true);
        }
        HexModernParticleAPI.spawnAtAlpha(world, finalStrike ? "flash" : "sweep", x, y, z, finalStrike ? 1 : 2, 0.14D, 0.014D,
                finalStrike ? (seq.asuraVariant ? 1.72D : 1.42D) : 0.92D,
                strike == 1 ? c[0] : (strike == 2 ? c[2] : c[1]), 0.76D, 15, true);
        if (seq.tier >= 3 && finalStrike) {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", x, y, z, 1, 0.0D, 0.0D, 1.35D, c[1], 0.52D, 13, true);
        }
        HexModernParticleAPI.vanillaAt(world, seq.mode > 0 ? "magicCrit" : "crit", x, y, z, 5 + strike * 2, 0.24D, 0.075D);
    }

    private static void playTrichiliocosmStartSound(World world, EntityPlayerMP player, int mode, int hits, int chargeTicks) {
        if (world == null || player == null) return;
        float chargeProgress = Math.min(1.0F, (float) chargeTicks / (float) trichiliocosmFullChargeTicks());
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v, "hexcolortext:haki.slash_call", 1.22F + chargeProgress * 0.18F, mode > 0 ? 0.52F : 0.66F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v, hits > 0 ? "hexcolortext:haki.hit_heavy" : "mob.enderdragon.wings", hits > 0 ? 1.10F : 0.50F, hits > 0 ? 0.62F : 0.88F);
    }

    private static void playTrichiliocosmFollowupSound(World world, TrichiliocosmSequence seq, int strike, int hits) {
        if (world == null || seq == null) return;
        world.func_72908_a(seq.endX, seq.endY, seq.endZ, strike == seq.strikeCount - 1 ? "hexcolortext:haki.hit_heavy" : "hexcolortext:haki.sweep",
                strike == seq.strikeCount - 1 ? (seq.asuraVariant ? 1.42F : 1.25F) : Math.min(1.12F, 0.72F + strike * 0.06F),
                strike == seq.strikeCount - 1 ? (seq.asuraVariant ? 0.44F : 0.52F) : Math.max(0.54F, 0.92F - strike * 0.045F));
        if (hits <= 0) world.func_72908_a(seq.endX, seq.endY, seq.endZ, "random.explode", 0.24F, 1.18F - strike * 0.08F);
    }

    private static int performLionsRequiem(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int chargeTicks, boolean counter, EntityLivingBase counterTarget) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;
        double[] b = getLionsRequiemBasis(player, counterTarget);
        double fx = b[0];
        double fy = b[1];
        double fz = b[2];
        double range = computeLionsRequiemRange(player, mode, scythe, axe);
        if (counter && counterTarget != null) {
            double dx0 = counterTarget.field_70165_t - player.field_70165_t;
            double dy0 = counterTarget.field_70163_u + counterTarget.field_70131_O * 0.5D - (player.field_70163_u + player.field_70131_O * 0.5D);
            double dz0 = counterTarget.field_70161_v - player.field_70161_v;
            double distToTarget = Math.sqrt(dx0 * dx0 + dy0 * dy0 + dz0 * dz0);
            range = Math.min(range + 4.0D, Math.max(range, distToTarget + 1.35D));
        }
        double width = computeLionsRequiemWidth(player, mode, scythe, axe) + (counter ? 0.28D : 0.0D);

        // Very short dashes are dropped; short ones are stretched to a minimum length.
        double dashDistance = findSafePhoenixDashDistance(player, fx, fy, fz, range);
        if (dashDistance < 0.35D) {
            dashDistance = 0.0D;
        } else if (dashDistance < 1.10D) {
            dashDistance = Math.min(range, 1.10D);
        }

        double sx = player.field_70165_t;
        double syFeet = player.field_70163_u;
        double sy = player.field_70163_u + player.field_70131_O * 0.54D;
        double sz = player.field_70161_v;
        double ex = sx + fx * dashDistance;
        double eyFeet = syFeet + fy * dashDistance;
        double ey = eyFeet + player.field_70131_O * 0.54D;
        double ez = sz + fz * dashDistance;

        float damage = computeLionsRequiemDamage(player, held, mode, scythe, axe, chargeTicks, counter);
        int hits = damageLionsRequiemPath(player, sx, sy, sz, ex, ey, ez, fx, fy, fz, width, damage, mode, scythe, axe, chargeTicks, counter);
        spawnLionsRequiemDashParticles(world, sx, sy, sz, ex, ey, ez, b, width, mode, scythe, axe, hits, chargeTicks, counter);
        spawnDashRuptureLane(player, sx, sy, sz, ex, ey, ez, mode, width * (counter ? 0.92D : 0.76D), damage * (counter ? 0.24F : 0.19F), scythe, axe, false, counter ? "hexhaki_lions_counter_rupture" : "hexhaki_lions_requiem_rupture");

        // Move the player to the end of the dash lane, keeping a little forward momentum.
        try {
            player.field_70143_R = 0.0F;
            player.field_70159_w = fx * (counter ? 0.26D : 0.20D);
            player.field_70181_x = fy * (counter ? 0.26D : 0.20D);
            player.field_70179_y = fz * (counter ? 0.26D : 0.20D);
            player.func_70634_a(ex, eyFeet, ez);
            player.field_70133_I = true;
        } catch (Throwable ignored) {}

        if (counter && counterTarget != null) {
            int counterTier = Math.max(1, Math.min(4, HakiMasteryData.getTechniqueRank(player, "lions_requiem") + 1));
            scheduleLionsCounterFollowups(player, counterTarget, mode, scythe, axe, chargeTicks, counterTier, width, damage);
        }
        return hits;
    }

    private static void scheduleLionsCounterFollowups(EntityPlayerMP player, EntityLivingBase target, int mode, boolean scythe, boolean axe, int chargeTicks, int tier, double width, float baseDamage) {
        if (player == null || target == null || player.field_70170_p == null) return;
        if (tier <= 1) return;
        LionsCounterSequence seq = new LionsCounterSequence(player, target, mode, scythe, axe, chargeTicks, tier, width, baseDamage);
        synchronized (ACTIVE_LIONS_COUNTERS) {
            ACTIVE_LIONS_COUNTERS.put(player, seq);
        }
    }

    public static void tickLionsRequiemCounter(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        LionsCounterSequence seq;
        synchronized (ACTIVE_LIONS_COUNTERS) {
            seq = ACTIVE_LIONS_COUNTERS.get(player);
        }
        if (seq == null) return;
        if (player.field_70128_L || player.field_71093_bK != seq.dimension || seq.nextDash >= seq.totalDashes) {
            removeLionsCounter(player);
            return;
        }
        long age = player.field_70170_p.func_82737_E() - seq.startTick;
        // Follow-up dashes are spaced four ticks apart.
        if (age < seq.nextDash * 4L) return;
        Entity raw = player.field_70170_p.func_73045_a(seq.targetId);
        if (!(raw instanceof EntityLivingBase) || raw.field_70128_L) {
            removeLionsCounter(player);
            return;
        }
        EntityLivingBase target = (EntityLivingBase) raw;
        double[] b = getLionsRequiemBasis(player, target);
        double fx = b[0], fy = b[1], fz = b[2];
        double sx = player.field_70165_t;
        double syFeet = player.field_70163_u;
        double sy = player.field_70163_u + player.field_70131_O * 0.54D;
        double sz = player.field_70161_v;
        double tx = target.field_70165_t - sx;
        double ty = target.field_70163_u + target.field_70131_O * 0.52D - sy;
        double tz = target.field_70161_v - sz;
        double targetDist = Math.sqrt(tx * tx + ty * ty + tz * tz);
        double desired = Math.max(2.20D, Math.min(22.0D, targetDist + 1.65D));
        double dashDistance = findSafePhoenixDashDistance(player, fx, fy, fz, desired);
        if (dashDistance < 0.35D) {
            // No free lane: end the counter sequence.
            removeLionsCounter(player);
            return;
        }
        double ex = sx + fx * dashDistance;
        double eyFeet = syFeet + fy * dashDistance;
        double ey = eyFeet + player.field_70131_O * 0.54D;
        double ez = sz + fz * dashDistance;
        float scale = 0.22F + (0.02F * seq.tier);
        float damage = Math.max(1.0F, Math.min(12000000.0F, seq.baseDamage * scale));
        int hits = damageLionsRequiemPath(player, sx, sy, sz, ex, ey, ez, fx, fy, fz, seq.width * 0.92D, damage, seq.mode, seq.scythe, seq.axe, seq.chargeTicks, true);
        spawnLionsRequiemDashParticles(player.field_70170_p, sx, sy, sz, ex, ey, ez, b, seq.width * 0.92D, seq.mode, seq.scythe, seq.axe, hits, seq.chargeTicks, true);
        try {
            player.field_70143_R = 0.0F;
            player.field_70159_w = fx * 0.24D;
            player.field_70181_x = fy * 0.24D;
            player.field_70179_y = fz * 0.24D;
            player.func_70634_a(ex, eyFeet, ez);
            player.field_70133_I = true;
        } catch (Throwable ignored) {}
        player.field_70170_p.func_72908_a(ex, ey, ez, hits > 0 ? "hexcolortext:haki.sweep" : "random.explode", hits > 0 ? 0.82F : 0.28F, Math.max(0.54F, 0.92F - seq.nextDash * 0.08F));
        seq.nextDash++;
        if (seq.nextDash >= seq.totalDashes) removeLionsCounter(player);
    }

    private static void removeLionsCounter(EntityPlayerMP player) {
        synchronized (ACTIVE_LIONS_COUNTERS) {
            ACTIVE_LIONS_COUNTERS.remove(player);
        }
        synchronized (ACTIVE_EARTHSPLITTER) {
            ACTIVE_EARTHSPLITTER.remove(player);
        }
    }


    private static double computeLionsRequiemRange(EntityPlayerMP player, int mode, boolean scythe, boolean axe) {
        double range = 16.0D;
        if (mode <= 0) range = 13.0D;
        if (scythe) range -= 0.50D;
        if (axe) range -= 0.75D;
        if (mode >= 2) range += 1.00D;
        if (mode >= 3) range += 0.85D;
        range *= TechniqueMasteryEffects.getRangeMultiplier(player, "lions_requiem");
        range *= AsuraModeController.getTransformedRangeMultiplier(player, "lions_requiem");
        return Math.max(5.0D, range);
    }

    private static double computeLionsRequiemWidth(EntityPlayerMP player, int mode, boolean scythe, boolean axe) {
        double width = 2.05D;
        if (mode <= 0) width = 1.65D;
        if (scythe) width += 0.18D;
        if (axe) width += 0.12D;
        if (mode >= 2) width += 0.18D;
        if (mode >= 3) width += 0.14D;
        width *= TechniqueMasteryEffects.getWidthMultiplier(player, "lions_requiem");
        width *= AsuraModeController.getTransformedWidthMultiplier(player, "lions_requiem");
        return width;
    }

    private static float computeLionsRequiemDamage(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int chargeTicks, boolean counter) {
        float base = scythe ? computeScytheDamage(player, held, mode) : (axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode));
        // Damage scales with mode, weapon type and charge; counters hit harder. Result is clamped.
        float mult = 1.85F;
        if (mode > 0) mult += 0.18F;
        if (mode >= 2) mult += 0.18F;
        if (mode >= 3) mult += 0.24F;
        if (scythe) mult += 0.06F;
        if (axe) mult -= 0.03F;
        float chargeMult = getLionsRequiemChargeMultiplier(chargeTicks);
        if (counter) chargeMult *= 1.35F;
        float out = base * mult * chargeMult;
        if (out < 10.0F) out = 10.0F;
        if (out > 12000000.0F) out = 12000000.0F;
        return applyLevel20PlusSwordSkillDamage(player, "lions_requiem", out);
    }

    private static float getLionsRequiemChargeMultiplier(int chargeTicks) {
        int safe = Math.max(lionsRequiemMinChargeTicks(), Math.min(chargeTicks, lionsRequiemMaxChargeTicks()));
        float mainSpan = Math.max(1.0F, (float) (lionsRequiemFullChargeTicks() - lionsRequiemMinChargeTicks()));
        float main = ((float) (safe - lionsRequiemMinChargeTicks())) / mainSpan;
        if (main < 0.0F) main = 0.0F;
        if (main > 1.0F) main = 1.0F;
        // Overcharge past the full-charge point adds a smaller bonus.
        float over = 0.0F;
        if (safe > lionsRequiemFullChargeTicks()) {
            float overSpan = Math.max(1.0F, (float) (lionsRequiemMaxChargeTicks() - lionsRequiemFullChargeTicks()));
            over = ((float) (safe - lionsRequiemFullChargeTicks())) / overSpan;
            if (over > 1.0F) over = 1.0F;
        }
        return 0.82F + main * 0.73F + over * 0.20F;
    }

}
