package com.example.examplemod.server;
import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.haki.WeaponHakiHelper;
import java.util.List;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {
    private static void spawnTigerHead(World world, double cx, double cy, double cz, double[] b, double scale, int core, int glow, int dark, boolean burst) {
        if (world == null || world.field_72995_K || b == null || b.length < 9) {
            return;
        }
        double fx = b[0];
        double fy = b[1];
        double fz = b[2];
        double rx = b[3];
        double ry = b[4];
        double rz = b[5];
        double ux = b[6];
        double uy = b[7];
        double uz = b[8];
        HexModernParticleAPI.spawnAtAlpha(world, burst ? "flash" : "trail", cx, cy, cz, 1, 0.0, 0.0, 0.72 * scale, core, burst ? 0.84 : 0.66, 14, true);

        // Predator head silhouette: broad muzzle, cheek sweep and wide ears.
        double cheek = 0.34 * scale;
        double eyeSide = 0.20 * scale;
        double eyeUp = 0.15 * scale;
        double eyeForward = 0.12 * scale;
        for (int side = -1; side <= 1; side += 2) {
            double cheekX = cx + rx * cheek * side;
            double cheekY = cy + ry * cheek * side;
            double cheekZ = cz + rz * cheek * side;
            HexModernParticleAPI.spawnAtAlpha(world, "sweep", cheekX, cheekY, cheekZ, 1, 0.020, 0.006, 0.54 * scale, core, 0.68, 16, true);

            double eyeX = cx + rx * eyeSide * side + ux * eyeUp + fx * eyeForward;
            double eyeY = cy + ry * eyeSide * side + uy * eyeUp + fy * eyeForward;
            double eyeZ = cz + rz * eyeSide * side + uz * eyeUp + fz * eyeForward;
            HexModernParticleAPI.spawnAtAlpha(world, "flash", eyeX, eyeY, eyeZ, 1, 0.0, 0.0, 0.28 * scale, glow, 0.92, 10, true);

            double earRootX = cx + rx * 0.28 * scale * side + ux * 0.25 * scale - fx * 0.08 * scale;
            double earRootY = cy + ry * 0.28 * scale * side + uy * 0.25 * scale - fy * 0.08 * scale;
            double earRootZ = cz + rz * 0.28 * scale * side + uz * 0.25 * scale - fz * 0.08 * scale;
            double earTipX = cx + rx * 0.42 * scale * side + ux * 0.52 * scale - fx * 0.10 * scale;
            double earTipY = cy + ry * 0.42 * scale * side + uy * 0.52 * scale - fy * 0.10 * scale;
            double earTipZ = cz + rz * 0.42 * scale * side + uz * 0.52 * scale - fz * 0.10 * scale;
            spawnFxLine(world, "trail", earRootX, earRootY, earRootZ, earTipX, earTipY, earTipZ, 3, dark, 0.32 * scale, 0.64, 15);

            double whiskerRootX = cheekX + fx * 0.16 * scale - ux * 0.08 * scale;
            double whiskerRootY = cheekY + fy * 0.16 * scale - uy * 0.08 * scale;
            double whiskerRootZ = cheekZ + fz * 0.16 * scale - uz * 0.08 * scale;
            double whiskerTipX = whiskerRootX + rx * 0.44 * scale * side + fx * 0.20 * scale;
            double whiskerTipY = whiskerRootY + ry * 0.44 * scale * side + fy * 0.20 * scale;
            double whiskerTipZ = whiskerRootZ + rz * 0.44 * scale * side + fz * 0.20 * scale;
            spawnFxLine(world, "trail", whiskerRootX, whiskerRootY, whiskerRootZ, whiskerTipX, whiskerTipY, whiskerTipZ, 4, glow, 0.24 * scale, 0.55, 13);
        }

        double muzzleX = cx + fx * 0.38 * scale - ux * 0.05 * scale;
        double muzzleY = cy + fy * 0.38 * scale - uy * 0.05 * scale;
        double muzzleZ = cz + fz * 0.38 * scale - uz * 0.05 * scale;
        HexModernParticleAPI.spawnAtAlpha(world, "flash", muzzleX, muzzleY, muzzleZ, 1, 0.0, 0.0, 0.34 * scale, dark, 0.82, 11, true);
        double jawX = cx + fx * 0.30 * scale - ux * 0.30 * scale;
        double jawY = cy + fy * 0.30 * scale - uy * 0.30 * scale;
        double jawZ = cz + fz * 0.30 * scale - uz * 0.30 * scale;
        spawnFxLine(world, "sweep", muzzleX, muzzleY, muzzleZ, jawX, jawY, jawZ, 4, core, 0.34 * scale, 0.68, 15);
    }

    private static void spawnFxLine(World world, String particle, double sx, double sy, double sz, double ex, double ey, double ez,
                                    int points, int color, double scale, double alpha, int life) {
        if (world == null || world.field_72995_K) {
            return;
        }
        HexModernParticleAPI.spawnLineAlpha(world, particle, sx, sy, sz, ex, ey, ez, Math.max(2, points + 1), 0.015, 0.004, scale, color, alpha, life, true);
    }

    private static void playTigerHuntSound(World world, EntityPlayerMP player, int mode, int tier, int hits) {
        if (world == null || player == null) {
            return;
        }
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v,
                "hexcolortext:haki.sweep", 1.02F + tier * 0.035F, mode > 0 ? 0.72F : 0.88F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v,
                hits > 0 ? "hexcolortext:haki.hit_heavy" : "mob.enderdragon.growl", hits > 0 ? 0.84F : 0.18F, hits > 0 ? 0.78F : 1.62F);
    }

    private static void playSixPathsSound(World world, EntityPlayerMP player, int mode, int hits, int chargeTicks) {
        if (world == null || player == null) {
            return;
        }
        float charge = Math.min(1.0F, (float)chargeTicks / (float)Math.max(1, sixPathsFullChargeTicks()));
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v,
                "hexcolortext:haki.sweep", 0.84F + charge * 0.20F, mode >= 3 ? 0.66F : 0.80F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v,
                hits > 0 ? "hexcolortext:haki.hit_light" : "random.orb", hits > 0 ? 0.62F + charge * 0.10F : 0.18F, hits > 0 ? 0.88F : 1.42F);
    }

    private static void playLionsRequiemSound(World world, EntityPlayerMP player, int mode, int hits, boolean counter) {
        if (world == null || player == null) {
            return;
        }
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v,
                "hexcolortext:haki.sweep", counter ? 1.22F : 1.08F, counter ? 0.56F : mode > 0 ? 0.66F : 0.80F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v,
                hits > 0 ? "hexcolortext:haki.hit_heavy" : "random.anvil_land", hits > 0 ? (counter ? 1.10F : 0.92F) : 0.24F,
                hits > 0 ? (counter ? 0.60F : 0.70F) : 1.15F);
    }
    private static int performPhoenixRend(EntityPlayerMP player, net.minecraft.item.ItemStack held, int mode, boolean scythe, boolean axe) {
        if (player == null || player.field_70170_p == null) {
            return 0;
        }
        World world = player.field_70170_p;
        double[] dashBasis = getDashBasis(player);
        double fx = dashBasis[0];
        double fy = dashBasis[1];
        double fz = dashBasis[2];
        double rx = fz;
        double rz = -fx;
        double range = computePhoenixRange(player, held, mode, scythe, axe);
        double width = computePhoenixWidth(player, held, mode, scythe, axe);
        double dashDistance = findSafePhoenixDashDistance(player, fx, fy, fz, range);
        if (dashDistance < 0.35D) {
            dashDistance = 0.0D;
        } else if (dashDistance < 1.25D) {
            dashDistance = Math.min(range, 1.25D);
        }
        double startX = player.field_70165_t;
        double startFeetY = player.field_70163_u;
        double startY = player.field_70163_u + player.field_70131_O * 0.48D;
        double startZ = player.field_70161_v;
        double endX = player.field_70165_t + fx * dashDistance;
        double endFeetY = player.field_70163_u + fy * dashDistance;
        double endZ = player.field_70161_v + fz * dashDistance;
        double endY = endFeetY + player.field_70131_O * 0.48D;
        float damage = computePhoenixDamage(player, held, mode, scythe, axe);
        boolean asuraVariant = AsuraModeController.isTransformedTechnique(player);
        int hits;
        if (asuraVariant) {
            hits = damagePhoenixPath(player, startX, startY, startZ, endX, endY, endZ, fx, fz, width * 0.70D, damage * 0.55F, mode, scythe, axe, "hexasura_hellfire_phoenix_funeral");
            double wing = width * 0.62D;
            hits += damagePhoenixPath(player, startX + rx * wing, startY + 0.18D, startZ + rz * wing, endX - rx * wing * 0.22D, endY + 0.28D, endZ - rz * wing * 0.22D, fx, fz, width * 0.54D, damage * 0.18F, mode, scythe, axe, "hexasura_hellfire_phoenix_funeral");
            hits += damagePhoenixPath(player, startX - rx * wing, startY + 0.18D, startZ - rz * wing, endX + rx * wing * 0.22D, endY + 0.28D, endZ + rz * wing * 0.22D, fx, fz, width * 0.54D, damage * 0.18F, mode, scythe, axe, "hexasura_hellfire_phoenix_funeral");
            hits += damageHellfirePhoenixEndpoint(player, endX, endY, endZ, width, damage, mode, scythe, axe);
        } else {
            int cutCount = getPhoenixRendIaiCutCount(player);
            hits = performPhoenixRendCrossingCuts(player, startX, startY, startZ, endX, endY, endZ, fx, fz, rx, rz, width, damage, mode, scythe, axe, cutCount);
        }

        spawnPhoenixRendParticles(world, startX, startY, startZ, endX, endY, endZ, fx, fz, width, mode, scythe, axe, hits);
        spawnDashRuptureLane(player, startX, startY, startZ, endX, endY, endZ, mode, width * 0.72D, damage * (asuraVariant ? 0.22F : 0.17F), scythe, axe, false, asuraVariant ? "hexasura_phoenix_rupture" : "hexhaki_phoenix_rend_rupture");
        if (asuraVariant) {
            spawnHellfirePhoenixFuneralParticles(world, endX, endY, endZ, width, mode, hits);
        } else {
            spawnPhoenixBiteMarkParticles(world, endX, endY, endZ, fx, fz, width, mode, scythe, axe, getPhoenixRendIaiCutCount(player), hits);
        }
        try {
            player.field_70143_R = 0.0F;
            player.field_70159_w = fx * 0.18D;
            player.field_70179_y = fz * 0.18D;
            player.field_70181_x = fy * 0.18D;
            player.func_70634_a(endX, endFeetY, endZ);
            player.field_70133_I = true;
        } catch (Throwable ignored) {
        }
        return hits;
    }

    private static double computePhoenixRange(EntityPlayerMP player, net.minecraft.item.ItemStack held, int mode, boolean scythe, boolean axe) {
        double range = mode > 0 ? 29.0D : 24.0D;
        if (scythe) range -= 1.5D;
        if (axe) range -= 2.0D;
        if (mode >= 2) range += 1.75D;
        if (mode >= 3) range += 1.5D;
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) range += 1.25D;
        return range
                * TechniqueMasteryEffects.getRangeMultiplier(player, "phoenix_rend")
                * AsuraModeController.getTransformedRangeMultiplier(player, "phoenix_rend");
    }

    private static double computePhoenixWidth(EntityPlayerMP player, net.minecraft.item.ItemStack held, int mode, boolean scythe, boolean axe) {
        double width = mode > 0 ? 3.10D : 2.55D;
        if (scythe) width += 0.35D;
        if (axe) width += 0.15D;
        if (mode >= 2) width += 0.35D;
        if (mode >= 3) width += 0.25D;
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) width += 0.35D;
        return width
                * TechniqueMasteryEffects.getWidthMultiplier(player, "phoenix_rend")
                * AsuraModeController.getTransformedWidthMultiplier(player, "phoenix_rend");
    }

    private static float computePhoenixDamage(EntityPlayerMP player, net.minecraft.item.ItemStack held, int mode, boolean scythe, boolean axe) {
        float base = scythe
                ? computeScytheDamage(player, held, mode)
                : axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode);
        float mult = 1.54F;
        if (mode > 0) mult += 0.18F;
        if (mode >= 2) mult += 0.18F;
        if (mode >= 3) mult += 0.20F;
        if (scythe) mult += 0.10F;
        if (axe) mult -= 0.08F;
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) mult += 0.18F;
        float out = base * mult;
        if (out < 8.0F) out = 8.0F;
        if (out > 5_500_000.0F) out = 5_500_000.0F;
        return out;
    }

    private static int getPhoenixRendIaiCutCount(EntityPlayerMP player) {
        int rank = HakiMasteryData.getTechniqueRank(player, "phoenix_rend");
        if (rank >= 3) return 6;
        if (rank >= 2) return 5;
        if (rank >= 1) return 4;
        return 3;
    }

    private static int performPhoenixRendCrossingCuts(EntityPlayerMP player,
                                                      double startX, double startY, double startZ,
                                                      double endX, double endY, double endZ,
                                                      double fx, double fz, double rx, double rz,
                                                      double width, float damage, int mode,
                                                      boolean scythe, boolean axe, int cutCount) {
        if (player == null || player.field_70170_p == null) return 0;
        if (cutCount < 1) cutCount = 1;
        if (cutCount > 6) cutCount = 6;
        int hits = 0;
        double center = (cutCount - 1.0D) * 0.5D;
        double laneStep = Math.max(0.18D, width * 0.16D);
        float totalBudget = 0.86F + 0.07F * cutCount;
        if (mode >= 2) totalBudget += 0.06F;
        if (mode >= 3) totalBudget += 0.07F;
        if (totalBudget > 1.42F) totalBudget = 1.42F;
        float perCut = (damage * totalBudget) / (float)cutCount;
        if (perCut < 3.0F) perCut = Math.min(damage, 3.0F);
        for (int i = 0; i < cutCount; i++) {
            double lane = (i - center) * laneStep;
            double weave = ((i % 2 == 0) ? 1.0D : -1.0D) * width * 0.10D;
            double yBias = (i - center) * 0.055D;
            float cutDamage = perCut * (i == 0 ? 1.12F : 0.96F);
            String type = cutCount >= 6 ? "hexhaki_crossing_six_paths" : "hexhaki_phoenix_iai";
            hits += damagePhoenixPath(player,
                    startX + rx * (lane - weave), startY + yBias, startZ + rz * (lane - weave),
                    endX - rx * (lane + weave), endY - yBias, endZ - rz * (lane + weave),
                    fx, fz, width * (0.54D + 0.035D * cutCount), cutDamage, mode, scythe, axe, type);
        }
        return hits;
    }

    private static int getPoundPhoenixStage(EntityPlayerMP player) {
        if (player == null) return 1;
        int rank = HakiMasteryData.getTechniqueRank(player, "pound_phoenix");
        int rankStage = 1;
        if (rank >= 3) rankStage = 4;
        else if (rank >= 2) rankStage = 3;
        else if (rank >= 1) rankStage = 2;

        long lifetime = Math.max(0L, HakiMasteryData.getTechniqueTotalExp(player, "pound_phoenix"));
        long adeptFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(1));
        long masteredFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(2));
        long perfectedFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(3));
        long tierCost = getPoundPhoenixOvermasteryTierCost();
        int lifetimeStage = 1;
        if (lifetime >= perfectedFloor + tierCost * 2L) lifetimeStage = 6;
        else if (lifetime >= perfectedFloor + tierCost) lifetimeStage = 5;
        else if (lifetime >= perfectedFloor) lifetimeStage = 4;
        else if (lifetime >= masteredFloor) lifetimeStage = 3;
        else if (lifetime >= adeptFloor) lifetimeStage = 2;
        return Math.max(rankStage, lifetimeStage);
    }

    private static long getPoundPhoenixOvermasteryTierCost() {
        long novice = HakiMasteryData.getTechniqueExpRequiredForRank(0);
        long adept = HakiMasteryData.getTechniqueExpRequiredForRank(1);
        long mastered = HakiMasteryData.getTechniqueExpRequiredForRank(2);
        long average = Math.max(1L, (novice + adept + mastered) / 3L);
        return Math.max(1L, average);
    }

    private static String getPoundPhoenixStageName(int stage) {
        if (stage >= 6) return "1080 Pound Phoenix";
        if (stage == 5) return "720 Pound Phoenix";
        if (stage == 4) return "360 Pound Phoenix";
        if (stage == 3) return "108 Pound Phoenix";
        if (stage == 2) return "72 Pound Phoenix";
        return "36 Pound Phoenix";
    }

    private static double computePoundPhoenixRange(EntityPlayerMP player, net.minecraft.item.ItemStack held, int mode, boolean scythe, boolean axe, int stage) {
        double range = mode > 0 ? 24.0D : 20.0D;
        range += Math.max(0, stage - 1) * 2.25D;
        if (scythe) range -= 1.0D;
        if (axe) range -= 1.5D;
        if (mode >= 2) range += 1.25D;
        if (mode >= 3) range += 1.25D;
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) range += 1.0D;
        return range * TechniqueMasteryEffects.getRangeMultiplier(player, "pound_phoenix");
    }

    private static double computePoundPhoenixWidth(EntityPlayerMP player, net.minecraft.item.ItemStack held, int mode, boolean scythe, boolean axe, int stage) {
        double width = mode > 0 ? 1.80D : 1.45D;
        width += Math.max(0, stage - 1) * 0.34D;
        if (scythe) width += 0.22D;
        if (axe) width += 0.12D;
        if (mode >= 2) width += 0.25D;
        if (mode >= 3) width += 0.20D;
        return width * TechniqueMasteryEffects.getWidthMultiplier(player, "pound_phoenix");
    }

    private static float computePoundPhoenixDamage(EntityPlayerMP player, net.minecraft.item.ItemStack held, int mode, boolean scythe, boolean axe, int stage) {
        float base = scythe
                ? computeScytheDamage(player, held, mode)
                : axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode);
        float mult = 1.02F + Math.max(1, stage) * 0.22F;
        if (stage >= 4) mult += 0.18F;
        if (stage >= 5) mult += 0.20F;
        if (stage >= 6) mult += 0.24F;
        if (mode > 0) mult += 0.12F;
        if (mode >= 2) mult += 0.14F;
        if (mode >= 3) mult += 0.18F;
        if (scythe) mult += 0.08F;
        if (axe) mult -= 0.05F;
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) mult += 0.12F;
        float out = base * mult;
        out *= TechniqueMasteryEffects.getPoiseDamageMultiplier(player, "pound_phoenix");
        if (out < 6.0F) out = 6.0F;
        if (out > 7_000_000.0F) out = 7_000_000.0F;
        return out;
    }

    private static double findSafePhoenixDashDistance(EntityPlayerMP player, double fx, double fy, double fz, double range) {
        if (player == null || player.field_70170_p == null || player.field_70121_D == null) return range;
        World world = player.field_70170_p;
        double best = 0.0D;
        // Walk the dash line in small steps and stop before the first step that collides.
        int steps = Math.max(8, (int)Math.ceil(range * 2.0D));
        for (int i = 1; i <= steps; i++) {
            double d = range * i / (double)steps;
            AxisAlignedBB bb = player.field_70121_D.func_72329_c().func_72317_d(fx * d, fy * d, fz * d)
                    .func_72331_e(0.08D, 0.02D, 0.08D);
            boolean blocked = false;
            try {
                List collisions = world.func_72945_a(player, bb);
                blocked = collisions != null && !collisions.isEmpty();
            } catch (Throwable ignored) {
            }
            if (blocked) break;
            best = d;
        }
        return best;
    }

    private static int damagePhoenixPath(EntityPlayerMP player,
                                         double sx, double sy, double sz,
                                         double ex, double ey, double ez,
                                         double fx, double fz,
                                         double width, float damage, int mode,
                                         boolean scythe, boolean axe) {
        return damagePhoenixPath(player, sx, sy, sz, ex, ey, ez, fx, fz, width, damage, mode, scythe, axe, "");
    }

}
