package com.example.examplemod.server;

import com.example.examplemod.ModConfig;
import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.HakiMasteryBenefits;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.network.PacketHexAttack3DFX;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import java.util.List;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {

    private static void finishDragonTwister(EntityPlayerMP attacker, DragonTwisterSequence seq) {
        if (attacker == null || attacker.field_70170_p == null || seq == null) {
            return;
        }

        World world = attacker.field_70170_p;

        PacketHexAttack3DFX.send(
            attacker,
            4,
            2,
            18,
            seq.centerX,
            seq.centerY + seq.height * 0.33D,
            seq.centerZ,
            seq.height,
            seq.mode,
            seq.asuraVariant ? 1.0D : 0.0D,
            (float) seq.radius
        );

        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
            seq.centerX - seq.radius,
            seq.centerY,
            seq.centerZ - seq.radius,
            seq.centerX + seq.radius,
            seq.centerY + seq.height,
            seq.centerZ + seq.radius
        );

        List list = world.func_72872_a(EntityLivingBase.class, box);

        // Pull everything inside the column toward its center with a slight spiral and lift.
        for (int i = 0; list != null && i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) {
                continue;
            }

            EntityLivingBase target = (EntityLivingBase) obj;
            if (target == attacker || target.field_70128_L) {
                continue;
            }

            double dx = target.field_70165_t - seq.centerX;
            double dz = target.field_70161_v - seq.centerZ;
            if (dx * dx + dz * dz > seq.radius * seq.radius) {
                continue;
            }

            double dist = Math.sqrt(Math.max(0.0001D, dx * dx + dz * dz));
            double control = dragonTwisterControlMultiplier(target);
            double inward = (seq.asuraVariant ? 0.86D : (seq.mode >= 3 ? 0.74D : 0.58D)) * control;
            double tangent = 0.16D * control;

            target.field_70159_w = target.field_70159_w * 0.30D - (dx / dist) * inward - (dz / dist) * tangent;
            target.field_70179_y = target.field_70179_y * 0.30D - (dz / dist) * inward + (dx / dist) * tangent;

            double lift = seq.asuraVariant ? 0.38D : 0.23D;
            target.field_70181_x = Math.max(target.field_70181_x, lift * control);
            target.field_70133_I = true;
        }

        int[] colors = getDragonTwisterColors(seq.tier, seq.asuraVariant);

        PacketSwordSkillImpactFX.send(
            world,
            seq.centerX,
            seq.centerY + seq.height * 0.50D,
            seq.centerZ,
            seq.asuraVariant ? 7 : 2,
            seq.asuraVariant ? Math.max(4, seq.tier) : seq.tier,
            seq.asuraVariant ? 126 : 96,
            colors[0],
            colors[1],
            true
        );

        HexModernParticleAPI.spawnAtAlpha(
            world,
            "sonic_boom",
            seq.centerX,
            seq.centerY + seq.height * 0.52D,
            seq.centerZ,
            seq.asuraVariant ? 4 : 2,
            0.14D,
            0.020D,
            seq.asuraVariant ? 2.25D : 1.65D,
            colors[2],
            0.76D,
            15,
            true
        );

        world.func_72908_a(
            seq.centerX,
            seq.centerY + seq.height * 0.45D,
            seq.centerZ,
            "hexcolortext:haki.hit_heavy",
            seq.asuraVariant ? 1.18F : 0.90F,
            seq.asuraVariant ? 0.62F : 0.78F
        );
    }

    private static float computeDragonTwisterDamage(
        EntityPlayerMP attacker,
        ItemStack held,
        int mode,
        boolean scythe,
        boolean axe,
        int tier,
        double charge,
        boolean asura
    ) {
        float base = scythe
            ? computeScytheDamage(attacker, held, mode)
            : axe
                ? computeAxeDamage(attacker, held, mode)
                : computeSwordDamage(attacker, held, mode);

        float mult = 0.82F + ((float) charge * 0.38F);
        if (mode >= 3) {
            mult += 0.42F;
        } else if (mode >= 2) {
            mult += 0.27F;
        } else if (mode >= 1) {
            mult += 0.13F;
        }

        if (tier >= 5) {
            mult += 0.12F;
        }
        if (asura) {
            mult *= mode >= 3 ? 1.46F : 1.38F;
        }

        float out = Math.max(1.0F, base * mult);
        if (out > 11_500_000.0F) {
            out = 11_500_000.0F;
        }

        return out;
    }

    private static void spawnDragonTwisterChargeParticles(
        EntityPlayerMP attacker,
        int chargeTicks,
        int mode,
        int tier,
        boolean asura
    ) {
        if (attacker == null || attacker.field_70170_p == null || attacker.field_70170_p.field_72995_K) {
            return;
        }

        World world = attacker.field_70170_p;
        double progress = Math.max(0.03D, Math.min(1.0D, chargeTicks / (double) dragonTwisterFullChargeTicks()));
        int[] colors = getDragonTwisterColors(tier, asura);
        int points = asura ? 12 : 9;
        double radius = 0.72D + progress * (asura ? 1.35D : 0.92D);
        double yBase = attacker.field_70163_u + 0.18D + progress * 0.35D;
        long time = world.func_82737_E();

        for (int i = 0; i < points; i++) {
            double a = (Math.PI * 2.0D * i) / points + time * (asura ? 0.30D : 0.20D);
            double x = attacker.field_70165_t + Math.cos(a) * radius;
            double z = attacker.field_70161_v + Math.sin(a) * radius;
            double y = yBase + (i / (double) points) * (0.85D + progress * 1.25D);

            HexModernParticleAPI.spawnAtAlpha(
                world,
                asura
                    ? ((i & 1) == 0 ? "electric_spark" : "trail")
                    : ((i & 1) == 0 ? "sweep" : "trail"),
                x,
                y,
                z,
                1,
                0.025D,
                0.008D,
                0.38D + progress * 0.42D,
                colors[i % colors.length],
                0.56D + progress * 0.22D,
                14 + tier * 2,
                true
            );
        }

        if (chargeTicks >= dragonTwisterMinChargeTicks()) {
            HexModernParticleAPI.spawnAtAlpha(
                world,
                mode >= 2 || asura ? "sonic_boom" : "small_gust",
                attacker.field_70165_t,
                attacker.field_70163_u + attacker.field_70131_O * 0.55D,
                attacker.field_70161_v,
                1,
                0.0D,
                0.0D,
                0.62D + progress * 0.72D,
                colors[1],
                0.42D + progress * 0.20D,
                11,
                true
            );
        }
    }

    private static void spawnDragonTwisterReleaseParticles(
        World world,
        EntityPlayerMP attacker,
        double startX,
        double startY,
        double startZ,
        double lookX,
        double lookY,
        double lookZ,
        double pathLength,
        double radius,
        double height,
        int mode,
        int tier,
        int pulses,
        boolean asura,
        boolean hit
    ) {
        if (world == null || attacker == null || world.field_72995_K) {
            return;
        }

        int[] colors = getDragonTwisterColors(tier, asura);
        Vec3 flat = Vec3.func_72443_a(lookX, 0.0D, lookZ);
        double flatLen = Math.sqrt((flat.field_72450_a * flat.field_72450_a) + (flat.field_72449_c * flat.field_72449_c));
        double fx = flatLen <= 0.0001D ? 0.0D : flat.field_72450_a / flatLen;
        double fz = flatLen <= 0.0001D ? 1.0D : flat.field_72449_c / flatLen;
        double sideX = -fz;
        double sideZ = fx;
        int segments = asura ? 13 : 11;
        int points = asura ? 11 : 8;

        for (int seg = 0; seg <= segments; seg++) {
            double t = seg / (double) Math.max(1, segments);
            double cx = startX + lookX * pathLength * t;
            double cy = startY + lookY * pathLength * t * 0.35D + height * 0.10D + t * height * 0.32D;
            double cz = startZ + lookZ * pathLength * t;
            double ringRadius = radius * (0.45D + 0.35D * t);
            double phase = world.func_82737_E() * 0.28D + t * Math.PI * 5.0D;

            for (int i = 0; i < points; i++) {
                double a = phase + (Math.PI * 2.0D * i) / points;
                double ox = Math.cos(a) * sideX * ringRadius;
                double oz = Math.cos(a) * sideZ * ringRadius;
                double oy = Math.sin(a) * height * 0.16D;
                double x = cx + ox;
                double y = cy + oy;
                double z = cz + oz;
                String particle = asura
                    ? (((i + seg) & 1) == 0 ? "electric_spark" : "trail")
                    : mode >= 3 ? ((i + seg) % 3 == 0 ? "electric_spark" : "gust")
                        : mode >= 2 ? "trail" : "gust";

                HexModernParticleAPI.spawnAtAlpha(
                    world,
                    particle,
                    x,
                    y,
                    z,
                    1,
                    0.05D,
                    0.015D,
                    0.54D + t * 0.36D,
                    colors[(i + seg) % colors.length],
                    0.58D + t * 0.18D,
                    16 + tier * 2,
                    true
                );
            }

            HexModernParticleAPI.spawnAtAlpha(
                world,
                mode >= 3 || asura ? "sonic_boom" : "small_gust",
                cx,
                cy,
                cz,
                1,
                0.04D,
                0.010D,
                0.48D + t * 0.22D,
                colors[(seg + 1) % colors.length],
                0.42D,
                10 + tier,
                true
            );
        }

        double endX = startX + lookX * pathLength;
        double endY = startY + lookY * pathLength * 0.35D + height * 0.40D;
        double endZ = startZ + lookZ * pathLength;

        PacketSwordSkillImpactFX.send(
            world,
            endX,
            endY,
            endZ,
            asura ? 7 : 2,
            asura ? Math.max(4, tier) : tier,
            hit ? (asura ? 122 : 94) : (asura ? 90 : 70),
            colors[0],
            colors[1],
            hit
        );

        HexModernParticleAPI.spawnAtAlpha(
            world,
            "flash",
            endX,
            endY,
            endZ,
            asura ? 3 : 2,
            0.10D,
            0.020D,
            asura ? 2.15D : 1.70D,
            colors[1],
            0.84D,
            15,
            true
        );

        if (mode >= 3 || asura) {
            HexModernParticleAPI.spawnAtAlpha(
                world,
                "sonic_boom",
                endX,
                endY,
                endZ,
                asura ? 3 : 2,
                0.14D,
                0.0D,
                asura ? 1.95D : 1.45D,
                colors[2],
                0.72D,
                14,
                true
            );
        }
    }

    private static void spawnDragonTwisterTargetImpact(World world, EntityLivingBase target, int mode, int tier, boolean asura) {
        if (world == null || target == null || world.field_72995_K) {
            return;
        }

        int[] colors = getDragonTwisterColors(tier, asura);
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.52D;
        double z = target.field_70161_v;

        HexModernParticleAPI.spawnAtAlpha(world, !asura && mode < 3 ? "sweep" : "electric_spark", x, y, z, asura ? 4 : 2, 0.20D, 0.025D, asura ? 1.05D : 0.78D, colors[0], 0.76D, 15, true);
        if (mode >= 2 || asura) {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", x, y, z, 1, 0.0D, 0.0D, asura ? 1.26D : 0.96D, colors[1], 0.62D, 12, true);
        }
    }

    private static int[] getDragonTwisterColors(int tier, boolean asura) {
        if (asura) {
            return new int[] { 0x131522, 0xD31338, 0xA12CFF };
        }

        switch (tier) {
            case 1:
                return new int[] { 0x171A1F, 0x9FD3FF, 0x040608 };
            case 2:
                return new int[] { 0x04070A, 0xE0F7FF, 0x000000 };
            case 3:
                return new int[] { 0x35E8FF, 0xE0FFFF, 0x0B5B78 };
            case 4:
                return new int[] { 0x080A10, 0xD31338, 0xF3E7EC };
            case 5:
                return new int[] { 0x6A24FF, 0xD8A6FF, 0x16001F };
            case 0:
            default:
                return new int[] { 0x70DFFF, 0xD8FFFF, 0x1B76A8 };
        }
    }

    private static void playDragonTwisterSound(World world, EntityPlayerMP attacker, int mode, int tier, boolean asura, int hits) {
        if (world == null || attacker == null) {
            return;
        }

        world.func_72908_a(
            attacker.field_70165_t,
            attacker.field_70163_u,
            attacker.field_70161_v,
            "hexcolortext:haki.sweep",
            asura ? 1.18F : 0.94F,
            asura ? 0.62F : (mode >= 2 ? 0.74F : 0.88F)
        );

        world.func_72908_a(
            attacker.field_70165_t,
            attacker.field_70163_u + 0.8D,
            attacker.field_70161_v,
            hits > 0 ? "hexcolortext:haki.hit_heavy" : "random.explode",
            asura ? 1.08F : 0.76F,
            asura ? 0.68F : 0.86F + world.field_73012_v.nextFloat() * 0.08F
        );
    }

    private static boolean consumeLionsRequiemResources(EntityPlayerMP attacker, int mode, boolean scythe, boolean axe) {
        if (attacker == null) {
            return false;
        }

        boolean haki = mode > 0;
        int percent = haki
            ? ModConfig.hakiMultiSlashHakiKiCostPercent
            : ModConfig.hakiMultiSlashBaseKiCostPercent;

        int minCost = haki
            ? ModConfig.hakiMultiSlashHakiKiMinCost
            : ModConfig.hakiMultiSlashBaseKiMinCost;

        percent += haki ? 3 : 2;
        minCost = Math.round(minCost * (haki ? 1.22F : 1.10F));
        if (scythe) {
            minCost = Math.round(minCost * 1.06F);
        }
        if (axe) {
            minCost = Math.round(minCost * 1.04F);
        }
        if (mode >= 2) {
            percent += 2;
            minCost = Math.round(minCost * 1.10F);
        }
        if (mode >= 3) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }
        if (percent > 100) {
            percent = 100;
        }

        int staminaPercent = lionsRequiemStaminaCostPercent() + (haki ? 1 : 0) + (mode >= 2 ? 1 : 0);
        int staminaMin = lionsRequiemStaminaMinCost();
        if (scythe) {
            staminaMin = Math.round(staminaMin * 1.06F);
        }
        if (axe) {
            staminaMin = Math.round(staminaMin * 1.04F);
        }

        percent = Math.min(100, scaleConfiguredCost(percent, ModConfig.hakiTechniqueLionsRequiemKiCostScalePercent));
        minCost = scaleConfiguredCost(minCost, ModConfig.hakiTechniqueLionsRequiemKiMinCostScalePercent);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(attacker, "lions_requiem", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(attacker, "lions_requiem", staminaMin);
        if (!consumeStaminaIfPresent(
            attacker,
            staminaPercent,
            staminaMin,
            true,
            AsuraModeController.getTechniqueDisplayName(attacker, "lions_requiem", "Lion's Requiem")
        )) {
            return false;
        }

        if (!ModConfig.hakiSlashConsumeKi) {
            return true;
        }

        return consumeMasteryAdjustedKi(
            attacker,
            mode,
            percent,
            Math.max(0, minCost),
            "lions_requiem",
            true,
            AsuraModeController.getTechniqueDisplayName(attacker, "lions_requiem", "Lion's Requiem")
        );
    }

    private static boolean consumeSixPathsResources(EntityPlayerMP attacker, int mode, boolean scythe, boolean axe) {
        if (attacker == null) {
            return false;
        }

        int percent = Math.max(12, ModConfig.hakiMultiSlashHakiKiCostPercent + 5);
        int minCost = Math.max(850, Math.round(ModConfig.hakiMultiSlashHakiKiMinCost * 1.45F));

        if (scythe) {
            percent += 1;
            minCost = Math.round(minCost * 1.08F);
        } else if (axe) {
            minCost = Math.round(minCost * 1.04F);
        }

        if (mode >= 3) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }

        if (percent > 100) {
            percent = 100;
        }

        int staminaPercent = sixPathsStaminaCostPercent() + (mode >= 3 ? 1 : 0);
        int staminaMin = sixPathsStaminaMinCost();
        if (scythe) {
            staminaMin = Math.round(staminaMin * 1.08F);
        }
        if (axe) {
            staminaMin = Math.round(staminaMin * 1.04F);
        }

        percent = Math.min(100, scaleConfiguredCost(percent, ModConfig.hakiTechniqueSixPathsKiCostScalePercent));
        minCost = scaleConfiguredCost(minCost, ModConfig.hakiTechniqueSixPathsKiMinCostScalePercent);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(attacker, "six_paths_severance", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(attacker, "six_paths_severance", staminaMin);
        if (!consumeStaminaIfPresent(
            attacker,
            staminaPercent,
            staminaMin,
            true,
            AsuraModeController.getTechniqueDisplayName(attacker, "six_paths_severance", "Six Paths Severance")
        )) {
            return false;
        }

        if (!ModConfig.hakiSlashConsumeKi) {
            return true;
        }

        return consumeMasteryAdjustedKi(
            attacker,
            Math.max(mode, 2),
            percent,
            Math.max(0, minCost),
            "six_paths_severance",
            true,
            AsuraModeController.getTechniqueDisplayName(attacker, "six_paths_severance", "Six Paths Severance")
        );
    }

    private static boolean consumeTrichiliocosmResources(EntityPlayerMP attacker, int mode, boolean scythe, boolean axe) {
        if (attacker == null) {
            return false;
        }

        boolean haki = mode > 0;
        int percent = haki
            ? Math.max(18, ModConfig.hakiMultiSlashHakiKiCostPercent + 10)
            : Math.max(13, ModConfig.hakiMultiSlashBaseKiCostPercent + 8);
        int configuredMin = haki
            ? ModConfig.hakiMultiSlashHakiKiMinCost
            : ModConfig.hakiMultiSlashBaseKiMinCost;
        int minCost = Math.max(haki ? 1500 : 1050, Math.round(configuredMin * (haki ? 2.10F : 1.75F)));

        if (scythe) {
            percent += 2;
            minCost = Math.round(minCost * 1.10F);
        } else if (axe) {
            percent += 1;
            minCost = Math.round(minCost * 1.06F);
        }

        if (mode >= 2) {
            percent += 3;
            minCost = Math.round(minCost * 1.12F);
        }
        if (mode >= 3) {
            percent += 4;
            minCost = Math.round(minCost * 1.16F);
        }
        if (percent > 100) {
            percent = 100;
        }

        int staminaPercent = trichiliocosmStaminaCostPercent() + (haki ? 2 : 0) + (mode >= 2 ? 1 : 0) + (mode >= 3 ? 1 : 0);
        int staminaMin = trichiliocosmStaminaMinCost();
        if (scythe) {
            staminaMin = Math.round(staminaMin * 1.10F);
        }
        if (axe) {
            staminaMin = Math.round(staminaMin * 1.05F);
        }

        percent = Math.min(100, scaleConfiguredCost(percent, ModConfig.hakiTechniqueTrichiliocosmKiCostScalePercent));
        minCost = scaleConfiguredCost(minCost, ModConfig.hakiTechniqueTrichiliocosmKiMinCostScalePercent);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(attacker, "trichiliocosm", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(attacker, "trichiliocosm", staminaMin);
        if (!consumeStaminaIfPresent(attacker, staminaPercent, staminaMin, true, "Billion-Fold World")) {
            return false;
        }

        if (!ModConfig.hakiSlashConsumeKi) {
            return true;
        }

        return consumeMasteryAdjustedKi(
            attacker,
            mode,
            percent,
            Math.max(0, minCost),
            "trichiliocosm",
            true,
            "Billion-Fold World Trichiliocosm"
        );
    }

    private static boolean consumeMasteryAdjustedKi(
        EntityPlayer player,
        int mode,
        int percent,
        int minCost,
        String technique,
        boolean notify,
        String label
    ) {
        if (player == null) {
            return false;
        }

        double resourceMultiplier = TechniqueMasteryEffects.getResourceCostMultiplier(player, technique);
        if (mode > 0) {
            String track = HakiMasteryBenefits.trackForMode(mode);
            resourceMultiplier *= HakiMasteryBenefits.getKiCostMultiplier(player, track);
        }

        return HexDBCPlayerEnergy.consumeKiScaled(
            player,
            Math.max(0, percent),
            Math.max(0, minCost),
            resourceMultiplier,
            notify,
            label
        );
    }

    private static boolean hasStaminaIfPresent(EntityPlayer player, int percent, int minCost, boolean notify, String label) {
        if (player == null) {
            return true;
        }

        percent = Math.max(0, percent);
        minCost = Math.max(0, minCost);
        if (percent <= 0 && minCost <= 0) {
            return true;
        }

        int cur = HexDBCStatsHelper.getStaminaCurrent(player);
        if (cur < 0) {
            return true;
        }

        int max = HexDBCStatsHelper.getStaminaMax(player);
        if (max <= 0) {
            max = Math.max(cur, 1);
        }

        int cost = Math.max(minCost, Math.round(max * (percent / 100.0f)));
        if (cost <= 0) {
            return true;
        }

        if (cur < cost) {
            if (notify) {
                player.func_145747_a(new ChatComponentText("§c" + label + " needs §f" + cost + "§c Stamina. §7Current: §f" + cur + "§7."));
            }
            return false;
        }

        return true;
    }

    private static boolean consumeStaminaIfPresent(EntityPlayer player, int percent, int minCost, boolean notify, String label) {
        if (player == null) {
            return true;
        }

        percent = Math.max(0, percent);
        minCost = Math.max(0, minCost);
        if (percent <= 0 && minCost <= 0) {
            return true;
        }

        int cur = HexDBCStatsHelper.getStaminaCurrent(player);
        if (cur < 0) {
            return true;
        }

        int max = HexDBCStatsHelper.getStaminaMax(player);
        if (max <= 0) {
            max = Math.max(cur, 1);
        }

        int cost = Math.max(minCost, Math.round(max * (percent / 100.0f)));
        if (cost <= 0) {
            return true;
        }

        if (cur < cost) {
            if (notify) {
                player.func_145747_a(new ChatComponentText("§c" + label + " needs §f" + cost + "§c Stamina. §7Current: §f" + cur + "§7."));
            }
            return false;
        }

        return setStaminaCurrentSafe(player, cur - cost);
    }
}
