package com.example.examplemod.server;

import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {
    // Running trichiliocosm strike sequences, keyed by the casting player.
    private static final Map<EntityPlayerMP, TrichiliocosmSequence> ACTIVE_TRICHILIOCOSM = new WeakHashMap<EntityPlayerMP, TrichiliocosmSequence>();

    private static void spawnSixPathsImpactParticles(World world, EntityLivingBase target, int mode) {
        if (world == null || target == null || world.field_72995_K) return;
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.55D;
        double z = target.field_70161_v;
        int core = mode >= 3 ? 0xFF385D : 0x8DEBFF;
        int accent = mode >= 3 ? 0xFFFFFF : 0xD9FFFF;
        PacketSwordSkillImpactFX.send(world, x, y, z, 5, impactTierForMode(mode), 96, core, accent, true);
        HexModernParticleAPI.spawnAtAlpha(world, "flash", x, y, z, 1, 0.0D, 0.0D, 1.30D, accent, 0.82D, 15, true);
        HexModernParticleAPI.spawnAtAlpha(world, "sweep", x, y, z, 2, 0.18D, 0.018D, 0.96D, core, 0.70D, 16, true);
        HexModernParticleAPI.vanillaAt(world, "magicCrit", x, y, z, 10, 0.30D, 0.09D);
    }

    private static int performTrichiliocosm(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int chargeTicks) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;
        double[] b = getDashBasis(player);
        if (b == null || b.length < 9) return 0;

        double charge = Math.min(1.0D, chargeTicks / (double)Math.max(1, trichiliocosmFullChargeTicks()));
        double overcharge = 0.0D;
        if (chargeTicks > trichiliocosmFullChargeTicks()) {
            overcharge = Math.min(1.0D, (chargeTicks - trichiliocosmFullChargeTicks()) / (double)Math.max(1, trichiliocosmMaxChargeTicks() - trichiliocosmFullChargeTicks()));
        }

        double fx = b[0];
        double fy = b[1];
        double fz = b[2];
        double range = (25.0D + 6.0D * charge + 2.0D * overcharge)
            * TechniqueMasteryEffects.getRangeMultiplier(player, "trichiliocosm")
            * AsuraModeController.getTransformedRangeMultiplier(player, "trichiliocosm");
        double width = (3.4D + 0.55D * charge + 0.25D * overcharge)
            * TechniqueMasteryEffects.getWidthMultiplier(player, "trichiliocosm")
            * AsuraModeController.getTransformedWidthMultiplier(player, "trichiliocosm");

        double dashDistance = findSafePhoenixDashDistance(player, fx, fy, fz, range);
        if (dashDistance < 0.35D) dashDistance = 0.0D;
        else if (dashDistance < 1.25D) dashDistance = Math.min(range, 1.25D);

        double originX = player.field_70165_t;
        double originY = player.field_70163_u + player.field_70131_O * 0.52D;
        double originZ = player.field_70161_v;
        double endX = player.field_70165_t + fx * dashDistance;
        double endFeetY = player.field_70163_u + fy * dashDistance;
        double endY = endFeetY + player.field_70131_O * 0.52D;
        double endZ = player.field_70161_v + fz * dashDistance;

        int tier = getDragonRisingTier(player, held, mode, scythe);
        float damage = computeTrichiliocosmDamage(player, held, mode, scythe, axe, chargeTicks);
        List<Integer> targets = collectSixPathsTargets(player, originX, originY, originZ, b, dashDistance + 4.0D, width);
        TrichiliocosmSequence sequence = new TrichiliocosmSequence(player, originX, originY, originZ, endX, endY, endZ,
            b, dashDistance + 4.0D, width, mode, tier, chargeTicks, damage, targets);

        int openingHits = executeTrichiliocosmStrike(player, sequence, 0);
        spawnTrichiliocosmDashParticles(world, sequence, openingHits);
        spawnDashRuptureLane(player, originX, originY, originZ, endX, endY, endZ, mode, width * 0.86D, damage * 0.18F, scythe, axe, false, "hexhaki_trichiliocosm_rupture");
        syncTrichiliocosmWeaponOrbit(player, 2, chargeTicks, (sequence.strikeCount - 1) * sequence.strikeInterval + 8 + 4);

        synchronized (ACTIVE_TRICHILIOCOSM) {
            ACTIVE_TRICHILIOCOSM.put(player, sequence);
        }
        try {
            player.field_70143_R = 0.0F;
            player.field_70159_w = fx * 0.20D;
            player.field_70181_x = fy * 0.18D;
            player.field_70179_y = fz * 0.20D;
            player.func_70634_a(endX, endFeetY, endZ);
            player.field_70133_I = true;
        } catch (Throwable ignored) {}
        return openingHits;
    }

    private static float computeTrichiliocosmDamage(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int chargeTicks) {
        float base = scythe ? computeScytheDamage(player, held, mode) : (axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode));
        float charge = Math.min(1.0F, chargeTicks / (float)Math.max(1, trichiliocosmFullChargeTicks()));
        float overcharge = 0.0F;
        if (chargeTicks > trichiliocosmFullChargeTicks()) {
            overcharge = Math.min(1.0F, (chargeTicks - trichiliocosmFullChargeTicks()) / (float)Math.max(1, trichiliocosmMaxChargeTicks() - trichiliocosmFullChargeTicks()));
        }
        float mult = 2.65F + charge * 1.05F + overcharge * 0.50F;
        if (scythe) mult += 0.08F;
        if (axe) mult -= 0.05F;
        float out = base * mult;
        if (out < 20.0F) out = 20.0F;
        if (out > 22000000.0F) out = 22000000.0F;
        return applyLevel20PlusSwordSkillDamage(player, "trichiliocosm", out);
    }

    public static void tickTrichiliocosm(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        TrichiliocosmSequence sequence;
        synchronized (ACTIVE_TRICHILIOCOSM) { sequence = ACTIVE_TRICHILIOCOSM.get(player); }
        if (sequence == null) return;
        if (player.field_70128_L || player.field_71093_bK != sequence.dimension) {
            removeTrichiliocosmSequence(player);
            return;
        }
        long age = player.field_70170_p.func_82737_E() - sequence.startTick;
        if (age < 0L) {
            removeTrichiliocosmSequence(player);
            return;
        }
        if (sequence.nextStrike < sequence.strikeCount && age >= (long)sequence.nextStrike * (long)sequence.strikeInterval) {
            int strike = sequence.nextStrike;
            int hits = executeTrichiliocosmStrike(player, sequence, strike);
            spawnTrichiliocosmFollowupParticles(player.field_70170_p, sequence, strike, hits);
            playTrichiliocosmFollowupSound(player.field_70170_p, sequence, strike, hits);
            sequence.nextStrike++;
        }
        try { player.field_70143_R = 0.0F; } catch (Throwable ignored) {}
        long finishAt = (long)(sequence.strikeCount - 1) * (long)sequence.strikeInterval + 8L;
        if (age >= finishAt) removeTrichiliocosmSequence(player);
    }

    private static void removeTrichiliocosmSequence(EntityPlayerMP player) {
        if (player == null) return;
        synchronized (ACTIVE_TRICHILIOCOSM) { ACTIVE_TRICHILIOCOSM.remove(player); }
    }

    private static int executeTrichiliocosmStrike(EntityPlayerMP player, TrichiliocosmSequence sequence, int strike) {
        if (player == null || player.field_70170_p == null || sequence == null) return 0;
        World world = player.field_70170_p;
        int hits = 0;
        boolean finalStrike = strike >= sequence.strikeCount - 1;
        String type = sequence.asuraVariant ? "hexasura_nine_worlds_collapse_" + (strike + 1) : (getTrichiliocosmDamageType(sequence.tier) + "_" + (strike + 1));
        for (int i = 0; i < sequence.targetIds.size(); i++) {
            Integer id = sequence.targetIds.get(i);
            if (id == null) continue;
            Entity entity = null;
            try { entity = world.func_73045_a(id.intValue()); } catch (Throwable ignored) {}
            if (!(entity instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase)entity;
            if (living == player || living.field_70128_L) continue;
            double dx = living.field_70165_t - sequence.originX;
            double dy = (living.field_70163_u + living.field_70131_O * 0.5D) - sequence.originY;
            double dz = living.field_70161_v - sequence.originZ;
            double maxDistance = sequence.range + sequence.width + 5.0D;
            if (dx * dx + dy * dy + dz * dz > maxDistance * maxDistance) continue;
            try {
                living.field_70172_ad = 0;
                living.field_70737_aN = 0;
            } catch (Throwable ignored) {}
            float strikeDamage = sequence.totalDamage * getTrichiliocosmStrikeWeight(sequence, strike);
            if (strikeDamage < 1.0F) strikeDamage = 1.0F;
            if (dealDirectHakiDamage(player, living, strikeDamage, type)) {
                hits++;
                sequence.totalSuccessfulStrikes++;
                if (!finalStrike) {
                    double restraint = sequence.asuraVariant ? 0.060D : 0.120D;
                    living.field_70159_w *= restraint;
                    living.field_70181_x = sequence.asuraVariant ? 0.035D : 0.080D;
                    living.field_70179_y *= restraint;
                } else {
                    living.field_70159_w = living.field_70159_w * 0.20D + sequence.fx * (sequence.asuraVariant ? 0.62D : 0.48D);
                    living.field_70181_x = living.field_70181_x * 0.18D + (sequence.asuraVariant ? 0.24D : 0.12D);
                    living.field_70179_y = living.field_70179_y * 0.20D + sequence.fz * (sequence.asuraVariant ? 0.62D : 0.48D);
                }
                living.field_70133_I = true;
                spawnTrichiliocosmTargetParticles(world, living, sequence, strike);
            }
        }
        if (sequence.asuraVariant && finalStrike) {
            hits += damageNineWorldsCollapse(player, sequence);
        }
        return hits;
    }

    private static float getTrichiliocosmStrikeWeight(TrichiliocosmSequence sequence, int strike) {
        if (sequence != null && sequence.asuraVariant) {
            float[] weights = new float[] { 0.075F, 0.080F, 0.085F, 0.090F, 0.100F, 0.110F, 0.120F, 0.140F, 0.200F };
            int index = Math.max(0, Math.min(weights.length - 1, strike));
            return weights[index];
        }
        switch (strike) {
            case 0: return 0.18F;
            case 1: return 0.22F;
            case 2: return 0.25F;
            default: return 0.55F;
        }
    }

    private static int damageNineWorldsCollapse(EntityPlayerMP player, TrichiliocosmSequence sequence) {
        if (player == null || player.field_70170_p == null || sequence == null) return 0;
        World world = player.field_70170_p;
        double radius = Math.max(3.4D, sequence.width * 1.32D);
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
            sequence.endX - radius, sequence.endY - radius * 0.78D, sequence.endZ - radius,
            sequence.endX + radius, sequence.endY + radius * 0.78D, sequence.endZ + radius);
        List<?> list = world.func_72872_a(EntityLivingBase.class, box);
        int hits = 0;
        float damage = Math.max(1.0F, sequence.totalDamage * 0.24F);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (!(obj instanceof EntityLivingBase)) continue;
                EntityLivingBase living = (EntityLivingBase)obj;
                if (living == player || living.field_70128_L) continue;
                double dx = living.field_70165_t - sequence.endX;
                double dy = (living.field_70163_u + living.field_70131_O * 0.5D) - sequence.endY;
                double dz = living.field_70161_v - sequence.endZ;
                if (dx * dx + dy * dy * 0.42D + dz * dz > radius * radius) continue;
                try {
                    living.field_70172_ad = 0;
                    living.field_70737_aN = 0;
                } catch (Throwable ignored) {}
                if (dealDirectHakiDamage(player, living, damage, "hexasura_nine_worlds_collapse_final")) {
                    hits++;
                    double horizontal = Math.sqrt(dx * dx + dz * dz);
                    if (horizontal < 0.001D) horizontal = 1.0D;
                    living.field_70159_w = living.field_70159_w * 0.18D - (dx / horizontal) * 0.34D;
                    living.field_70181_x = Math.max(living.field_70181_x, 0.52D);
                    living.field_70179_y = living.field_70179_y * 0.18D - (dz / horizontal) * 0.34D;
                    living.field_70133_I = true;
                }
            }
        }
        int[] colors = getTrichiliocosmColors(sequence.tier);
        PacketSwordSkillImpactFX.send(world, sequence.endX, sequence.endY, sequence.endZ, 7, Math.max(3, sequence.tier), hits > 0 ? 128 : 96, colors[0], colors[1], true);
        HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", sequence.endX, sequence.endY, sequence.endZ, 3, 0.04D, 0.0D, 2.45D, colors[1], 0.78D, 18, true);
        HexModernParticleAPI.spawnAtAlpha(world, "flash", sequence.endX, sequence.endY, sequence.endZ, 2, 0.05D, 0.0D, 2.30D, colors[2], 0.92D, 18, true);
        world.func_72908_a(sequence.endX, sequence.endY, sequence.endZ, "hexcolortext:haki.hit_heavy", 1.42F, 0.46F);
        return hits;
    }

    private static String getTrichiliocosmDamageType(int tier) {
        switch (tier) {
            case 1: return "hexhaki_trichiliocosm_armament";
            case 2: return "hexhaki_trichiliocosm_hardening";
            case 3: return "hexhaki_trichiliocosm_ryuo";
            case 4: return "hexhaki_trichiliocosm_conqueror";
            case 5: return "hexhaki_trichiliocosm_hakai";
            default: return "hex_trichiliocosm";
        }
    }

    private static int[] getTrichiliocosmColors(int tier) {
        switch (tier) {
            case 1: return new int[] { 0x16131A, 0x7E57C2, 0xD9D4E6 };
            case 2: return new int[] { 0x020203, 0xF4F6FF, 0x5C6473 };
            case 3: return new int[] { 0x63FFF2, 0xE8FFFF, 0x2878FF };
            case 4: return new int[] { 0x0A0208, 0xFF294A, 0xA538FF };
            case 5: return new int[] { 0x1B001F, 0xD558FF, 0x5B16FF };
            default: return new int[] { 0xDDF8FF, 0xFFFFFF, 0x72C8D8 };
        }
    }

    private static void spawnTrichiliocosmChargeParticles(EntityPlayerMP player, int chargeTicks, int tier) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        World world = player.field_70170_p;
        double[] b = getLookBasis(player);
        if (b == null || b.length < 9) return;
        double progress = Math.max(0.02D, Math.min(1.0D, chargeTicks / (double)trichiliocosmFullChargeTicks()));
        double overcharge = chargeTicks <= trichiliocosmFullChargeTicks() ? 0.0D : Math.min(1.0D, (chargeTicks - trichiliocosmFullChargeTicks()) / (double)Math.max(1, trichiliocosmMaxChargeTicks() - trichiliocosmFullChargeTicks()));
        int[] colors = getTrichiliocosmColors(tier);
        int core = colors[0];
        int hot = colors[1];
        int accent = colors[2];
        double fx = b[0];
        double fy = b[1];
        double fz = b[2];
        double rx = b[3];
        double ry = b[4];
        double rz = b[5];
        double ux = b[6];
        double uy = b[7];
        double uz = b[8];
        double cx = player.field_70165_t + fx * (1.05D + progress * 0.72D);
        double cy = player.field_70163_u + player.field_70131_O * 0.60D + fy * (0.45D + progress * 0.30D);
        double cz = player.field_70161_v + fz * (1.05D + progress * 0.72D);
        double radius = 0.30D + progress * 0.82D + overcharge * 0.20D;

        int visibleBlades = progress < 0.34D ? 1 : (progress < 0.72D ? 2 : 3);
        for (int blade = 0; blade < visibleBlades; blade++) {
            double angle = (Math.PI * 2.0D) * blade / 3.0D + progress * 0.36D;
            double ca = Math.cos(angle);
            double sa = Math.sin(angle);
            double vx = rx * ca + ux * sa;
            double vy = ry * ca + uy * sa;
            double vz = rz * ca + uz * sa;
            String particle = tier >= 4 ? "electric_spark" : (tier == 5 ? "sculk_charge" : (tier >= 3 ? "trail" : "sweep"));
            spawnFxLine(world, particle,
                cx - vx * radius, cy - vy * radius, cz - vz * radius,
                cx + vx * radius, cy + vy * radius, cz + vz * radius,
                5 + (int)(progress * 4.0D), blade == 1 ? hot : (blade == 2 ? accent : core), 0.24D + progress * 0.16D, 0.64D, 14);
        }

        if (progress >= 0.72D) {
            int ringPoints = 8;
            for (int i = 0; i < ringPoints; i++) {
                double a = (Math.PI * 2.0D) * i / ringPoints + progress * 0.40D;
                double px = cx + rx * Math.cos(a) * radius + ux * Math.sin(a) * radius;
                double py = cy + ry * Math.cos(a) * radius + uy * Math.sin(a) * radius;
                double pz = cz + rz * Math.cos(a) * radius + uz * Math.sin(a) * radius;
                HexModernParticleAPI.spawnAtAlpha(world, "trail", px, py, pz, 1, 0.010D, 0.003D, 0.24D + progress * 0.12D, accent, 0.46D, 12, true);
            }
        }
        if (chargeTicks >= trichiliocosmFullChargeTicks()) {
            spawnFxLine(world, tier >= 4 ? "electric_spark" : "trail", cx - fx * 0.45D, cy - fy * 0.45D, cz - fz * 0.45D,
                cx + fx * (1.75D + overcharge * 0.65D), cy + fy * (1.75D + overcharge * 0.65D), cz + fz * (1.75D + overcharge * 0.65D),
                10, hot, 0.34D + overcharge * 0.10D, 0.70D, 14);
        }

        if (tier == 0) {
            HexModernParticleAPI.spawnAtAlpha(world, "small_gust", cx, cy, cz, 1, 0.0D, 0.0D, 0.48D + progress * 0.34D, accent, 0.40D, 10, true);
        } else if (tier <= 2) {
            HexModernParticleAPI.vanillaAt(world, "largesmoke", cx, cy, cz, 3 + tier, radius * 0.18D, 0.008D);
            HexModernParticleAPI.spawnAtAlpha(world, "enchanted_hit", cx, cy, cz, 2, 0.10D, 0.008D, 0.46D + progress * 0.28D, hot, 0.54D, 12, true);
        } else if (tier == 3) {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", cx, cy, cz, 1, 0.0D, 0.0D, 0.58D + progress * 0.44D, hot, 0.34D, 10, true);
        } else if (tier == 4) {
            HexModernParticleAPI.spawnAtAlpha(world, "flash", cx, cy, cz, 1, 0.0D, 0.0D, 0.62D + progress * 0.40D, hot, 0.34D, 9, true);
            HexModernParticleAPI.vanillaAt(world, "smoke", cx, cy, cz, 4, radius * 0.16D, 0.006D);
        } else {
            HexModernParticleAPI.spawnAtAlpha(world, "sculk_soul", cx, cy, cz, 2, 0.10D, 0.008D, 0.62D + progress * 0.38D, hot, 0.50D, 14, true);
            HexModernParticleAPI.spawnAtAlpha(world, "reverse_portal", cx, cy, cz, 2, 0.12D, 0.008D, 0.48D + progress * 0.28D, accent, 0.46D, 14, true);
        }
        if (chargeTicks >= trichiliocosmFullChargeTicks() && (chargeTicks % 8) <= 1) {
            HexModernParticleAPI.spawnAtAlpha(world, "flash", cx, cy, cz, 1, 0.0D, 0.0D, 1.05D + overcharge * 0.34D, hot, 0.60D, 12, true);
        }
    }

}
