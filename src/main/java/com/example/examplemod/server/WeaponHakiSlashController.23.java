package com.example.examplemod.server;
import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import com.example.examplemod.util.HexUnifiedNBT;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {

    private static int damagePhoenixPath(EntityPlayerMP player, double sx, double sy, double sz, double ex, double ey, double ez, double fx, double fz, double width, float damage, int mode, boolean scythe, boolean axe, String damageTypeOverride) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;
        double minX = Math.min(sx, ex) - width - 1.0D;
        double minY = Math.min(sy, ey) - 2.1D;
        double minZ = Math.min(sz, ez) - width - 1.0D;
        double maxX = Math.max(sx, ex) + width + 1.0D;
        double maxY = Math.max(sy, ey) + 2.1D;
        double maxZ = Math.max(sz, ez) + width + 1.0D;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(minX, minY, minZ, maxX, maxY, maxZ);
        List<?> found = world.func_72872_a(EntityLivingBase.class, box);
        if (found == null || found.isEmpty()) return 0;
        Set<Integer> hit = new HashSet<Integer>();
        int hits = 0;
        double pathX = ex - sx, pathY = ey - sy, pathZ = ez - sz;
        double lenSq = pathX * pathX + pathY * pathY + pathZ * pathZ;
        if (lenSq < 0.0001D) return 0;
        for (int i = 0; i < found.size(); i++) {
            Object o = found.get(i);
            if (!(o instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase)o;
            if (living == player || living.field_70128_L) continue;
            Integer id = Integer.valueOf(living.func_145782_y());
            if (hit.contains(id)) continue;
            double cx = living.field_70165_t;
            double cy = living.field_70163_u + living.field_70131_O * 0.52D;
            double cz = living.field_70161_v;
            double t = ((cx - sx) * pathX + (cy - sy) * pathY + (cz - sz) * pathZ) / lenSq;
            if (t < -0.06D || t > 1.08D) continue;
            if (t < 0.0D) t = 0.0D;
            if (t > 1.0D) t = 1.0D;
            double px = sx + pathX * t, py = sy + pathY * t, pz = sz + pathZ * t;
            double dx = cx - px, dy = cy - py, dz = cz - pz;
            double dist2 = dx * dx + dy * dy * 0.38D + dz * dz;
            double reach = width + Math.max(0.35D, living.field_70130_N * 0.62D);
            if (dist2 > reach * reach) continue;
            try { living.field_70172_ad = 0; } catch (Throwable ignored) {}
            String type = damageTypeOverride != null && damageTypeOverride.length() != 0 ? damageTypeOverride : (mode > 0 ? "hexhaki_phoenix_rend" : "hexphoenix_rend");
            if (dealDirectHakiDamage(player, living, damage, type)) {
                hit.add(id);
                hits++;
                pushPhoenixTarget(living, fx, fz, mode, scythe, axe);
                spawnPhoenixImpactParticles(world, living, mode, scythe, axe);
            }
        }
        return hits;
    }

    private static int damageHellfirePhoenixEndpoint(EntityPlayerMP player, double x, double y, double z, double width, float pathDamage, int mode, boolean scythe, boolean axe) {
        if (player == null || player.field_70170_p == null || pathDamage <= 0.0F) return 0;
        World world = player.field_70170_p;
        double radius = Math.max(2.8D, width * 1.22D);
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(x - radius, y - radius * 0.72D, z - radius, x + radius, y + radius * 0.72D, z + radius);
        List<?> found = world.func_72872_a(EntityLivingBase.class, box);
        if (found == null || found.isEmpty()) return 0;
        int hits = 0;
        float damage = Math.max(1.0F, pathDamage * 0.34F);
        for (int i = 0; i < found.size(); i++) {
            Object o = found.get(i);
            if (!(o instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase)o;
            if (living == player || living.field_70128_L) continue;
            double dx = living.field_70165_t - x;
            double dy = (living.field_70163_u + living.field_70131_O * 0.50D) - y;
            double dz = living.field_70161_v - z;
            double dist2 = dx * dx + (dy * dy * 0.42D) + dz * dz;
            if (dist2 > radius * radius) continue;
            try { living.field_70172_ad = 0; living.field_70737_aN = 0; } catch (Throwable ignored) {}
            if (!dealDirectHakiDamage(player, living, damage, "hexasura_hellfire_phoenix_funeral_burst")) continue;
            hits++;
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len < 0.001D) len = 1.0D;
            living.field_70159_w = living.field_70159_w * 0.25D - (dx / len) * (scythe ? 0.28D : 0.22D);
            living.field_70181_x = Math.max(living.field_70181_x, mode >= 2 ? 0.46D : 0.34D);
            living.field_70179_y = living.field_70179_y * 0.25D - (dz / len) * (scythe ? 0.28D : 0.22D);
            if (axe) living.field_70181_x += 0.08D;
            living.field_70133_I = true;
            spawnPhoenixImpactParticles(world, living, Math.max(mode, 2), scythe, axe);
        }
        return hits;
    }

    private static void spawnHellfirePhoenixFuneralParticles(World world, double x, double y, double z, double width, int mode, int hits) {
        if (world == null || world.field_72995_K) return;
        int core = mode >= 3 ? 0xFF244E : 0xFF5A18;
        int hot = mode >= 3 ? 0xB53BFF : 0xFFD36A;
        double radius = Math.max(2.6D, width * 1.18D);
        for (int i = 0; i < 18; i++) {
            double a = Math.PI * 2.0D * i / 18.0D;
            double wing = Math.sin(a * 2.0D) * radius * 0.28D;
            double px = x + Math.cos(a) * radius;
            double pz = z + Math.sin(a) * radius;
            double py = y + 0.18D + Math.abs(Math.sin(a)) * radius * 0.34D + wing * 0.08D;
            HexModernParticleAPI.spawnAtAlpha(world, (i & 1) == 0 ? "flame" : "trail", px, py, pz, 1, 0.025D, 0.012D, 0.66D, (i % 3 == 0) ? hot : core, 0.68D, 22, true);
        }
        PacketSwordSkillImpactFX.send(world, x, y, z, 7, Math.max(3, impactTierForMode(mode)), hits > 0 ? 112 : 86, core, hot, true);
        HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", x, y, z, 1, 0.0D, 0.0D, 1.95D, hot, 0.76D, 16, true);
        world.func_72908_a(x, y, z, "hexcolortext:haki.hit_heavy", hits > 0 ? 1.18F : 0.78F, 0.52F);
    }

    private static boolean dealDirectHakiDamage(EntityPlayerMP player, EntityLivingBase target, float amount, String type) {
        if (player == null || target == null || target.field_70128_L) return false;
        boolean hadGuard = false;
        boolean oldGuard = false;
        // Set the hurt guard flag for the duration of the hit, then restore its previous state
        try {
            NBTTagCompound nbt = HexUnifiedNBT.entityData(player);
            if (nbt != null) {
                hadGuard = nbt.func_74764_b("HexVoidRelicHurtGuard");
                oldGuard = nbt.func_74767_n("HexVoidRelicHurtGuard");
                nbt.func_74757_a("HexVoidRelicHurtGuard", true);
            }
        } catch (Throwable ignored) {}
        boolean hit = false;
        try {
            hit = WeaponHakiEventHandler.dealHakiDamageAllTypes(player, target, amount, type);
        } catch (Throwable ignored) {
            try { hit = target.func_70097_a(DamageSource.func_76365_a(player), amount * 1.22F); } catch (Throwable ignored2) {}
        } finally {
            try {
                NBTTagCompound nbt = HexUnifiedNBT.entityData(player);
                if (nbt != null) {
                    if (hadGuard) nbt.func_74757_a("HexVoidRelicHurtGuard", oldGuard); else nbt.func_82580_o("HexVoidRelicHurtGuard");
                }
            } catch (Throwable ignored) {}
        }
        if (hit) {
            HexOrbRoller.applyVoidRelicDirectHit(player, target);
            HakiPoiseSystem.applyTechniqueHit(player, target, type);
        }
        return hit;
    }

    private static void pushPhoenixTarget(EntityLivingBase living, double fx, double fz, int mode, boolean scythe, boolean axe) {
        if (living == null) return;
        double knock = scythe ? 0.42D : (axe ? 0.34D : 0.38D);
        if (mode >= 2) knock += 0.08D;
        if (mode >= 3) knock += 0.10D;
        living.field_70159_w *= 0.62D;
        living.field_70179_y *= 0.62D;
        living.field_70159_w += fx * knock;
        living.field_70179_y += fz * knock;
        living.field_70181_x += mode >= 2 ? 0.10D : 0.055D;
        living.field_70133_I = true;
    }

    private static void spawnPhoenixRendParticles(World world, double sx, double sy, double sz, double ex, double ey, double ez, double fx, double fz, double width, int mode, boolean scythe, boolean axe, int hits) {
        if (world == null || world.field_72995_K) return;
        double rx = fz, rz = -fx;
        double dx = ex - sx, dy = ey - sy, dz = ez - sz;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int count = Math.max(12, (int)Math.ceil(dist * 2.35D));
        int phoenixColor = axe ? 0xFFD126 : (mode >= 3 ? 0xFF3048 : 0xFF8A24);
        int coreColor = axe ? (mode >= 2 ? 0xC8FFFF : 0xFFF2A6) : (mode > 0 ? 0xF4D8FF : 0xFFE7A8);
        int hakiAccent = axe ? (mode >= 3 ? 0xFF315F : (mode >= 2 ? 0xB8FFF0 : 0x171100)) : (mode >= 3 ? 0xFF245F : 0xB8FFF0);

        spawnFxLine(world, "trail", sx, sy + 0.18D, sz, ex, ey + 0.22D, ez, 14, coreColor, mode >= 2 ? 0.72D : 0.58D, mode > 0 ? 0.66D : 0.48D, 20);
        double sideWidth = width * 0.36D;
        spawnFxLine(world, "flame", sx + rx * sideWidth, sy, sz + rz * sideWidth, ex + rx * sideWidth, ey + 0.16D, ez + rz * sideWidth, 12, phoenixColor, 0.46D, 0.50D, 18);
        spawnFxLine(world, "flame", sx - rx * sideWidth, sy, sz - rz * sideWidth, ex - rx * sideWidth, ey + 0.16D, ez - rz * sideWidth, 12, phoenixColor, 0.46D, 0.50D, 18);

        for (int i = 0; i <= 6; i++) {
            double t = i / 6.0D;
            double x = sx + dx * t;
            double y = sy + dy * t + Math.sin(t * Math.PI) * 0.42D;
            double z = sz + dz * t;
            HexModernParticleAPI.spawnAtAlpha(world, (i % 2 == 0) ? "small_flame" : "sweep", x, y, z, 1, 0.09D, 0.012D, (i % 2 == 0) ? 0.38D : 0.68D, (i % 2 == 0) ? 0xFFD35C : coreColor, 0.48D, 16, true);
        }

        double wing = width * (hits > 0 ? 1.35D : 1.05D);
        double tipY = ey + 0.72D + Math.min(0.65D, width * 0.10D);
        spawnFxLine(world, "sweep", ex, ey + 0.18D, ez, ex + rx * wing, tipY, ez + rz * wing, 9, phoenixColor, 0.74D, 0.72D, 18);
        spawnFxLine(world, "sweep", ex, ey + 0.18D, ez, ex - rx * wing, tipY, ez - rz * wing, 9, phoenixColor, 0.74D, 0.72D, 18);
        spawnFxLine(world, "trail", ex - fx * 0.55D, ey + 0.10D, ez - fz * 0.55D, ex + fx * 0.85D, ey + 0.20D, ez + fz * 0.85D, 7, hakiAccent, 0.44D, 0.62D, 16);
        HexModernParticleAPI.spawnAtAlpha(world, "flash", ex, ey + 0.22D, ez, 1, 0.0D, 0.0D, hits > 0 ? 1.75D : 1.15D, axe ? (mode > 0 ? hakiAccent : 0xFFF1A0) : (mode >= 3 ? 0xFF245F : 0xFFE8B8), hits > 0 ? 0.78D : 0.48D, 12, true);
        HexModernParticleAPI.spawnAtAlpha(world, mode >= 2 ? "sonic_boom" : "gust", ex, ey + 0.15D, ez, mode >= 2 ? 1 : 2, 0.10D, 0.012D, mode >= 2 ? 1.45D : 1.05D, axe ? (mode > 0 ? hakiAccent : 0xFFD42A) : (mode >= 3 ? 0xFF245F : 0xFFE7A8), 0.68D, 16, true);
        HexModernParticleAPI.vanillaAt(world, "fireworksSpark", ex, ey + 0.10D, ez, hits > 0 ? 18 : 8, width * 0.18D, 0.055D);
        HexModernParticleAPI.vanillaAt(world, "largesmoke", ex, ey, ez, hits > 0 ? 8 : 3, width * 0.12D, 0.012D);
    }

    private static void spawnPhoenixBiteMarkParticles(World world, double x, double y, double z, double fx, double fz, double width, int mode, boolean scythe, boolean axe, int cuts, int hits) {
        if (world == null || world.field_72995_K) return;
        if (cuts < 3) cuts = 3;
        if (cuts > 6) cuts = 6;
        double rx = fz, rz = -fx;
        int cutColor = axe ? 0xFFD42A : (mode >= 3 ? 0xFF2444 : (mode >= 2 ? 0xC8FFFF : 0xFFE0A0));
        int shadowColor = mode >= 3 ? 0x2A0016 : (mode > 0 ? 0x121212 : 0xFF8A24);
        double markWidth = Math.max(width * 0.92D, 1.25D);
        double markHeight = Math.max(width * 0.42D, 0.62D);
        double centerY = y + 0.42D;
        for (int i = 0; i < cuts; i++) {
            double t = cuts == 1 ? 0.5D : (double)i / (double)(cuts - 1);
            double lateral = (t - 0.5D) * markWidth;
            double tooth = (i % 2 == 0) ? 1.0D : -1.0D;
            double sx = x + rx * lateral - fx * 0.18D;
            double sy = centerY + tooth * markHeight;
            double sz = z + rz * lateral - fz * 0.18D;
            double ex = x + rx * (lateral * 0.58D) + fx * 0.28D;
            double ey = centerY - tooth * markHeight * 0.38D;
            double ez = z + rz * (lateral * 0.58D) + fz * 0.28D;
            spawnFxLine(world, "sweep", sx, sy, sz, ex, ey, ez, 5, i % 2 == 0 ? cutColor : shadowColor, 0.50D + 0.05D * cuts, hits > 0 ? 0.72D : 0.46D, 15);
        }
        spawnFxLine(world, "trail", x - rx * markWidth * 0.46D - fx * 0.20D, centerY, z - rz * markWidth * 0.46D - fz * 0.20D, x + rx * markWidth * 0.46D + fx * 0.26D, centerY + 0.10D, z + rz * markWidth * 0.46D + fz * 0.26D, 7, cutColor, cuts >= 6 ? 0.84D : 0.62D, hits > 0 ? 0.78D : 0.52D, 16);
        if (cuts >= 6 || mode >= 3) {
            HexModernParticleAPI.spawnAtAlpha(world, mode >= 3 ? "lightning" : "sonic_boom", x, centerY, z, cuts >= 6 ? 2 : 1, 0.10D, 0.014D, cuts >= 6 ? 1.22D : 0.95D, mode >= 3 ? 0xFF2444 : cutColor, 0.68D, 14, true);
        }
    }

    private static void spawnPhoenixImpactParticles(World world, EntityLivingBase target, int mode, boolean scythe, boolean axe) {
        if (world == null || target == null || world.field_72995_K) return;
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.56D;
        double z = target.field_70161_v;
        int color = axe ? (mode >= 3 ? 0xFFD21C : 0xFFD42A) : (mode >= 3 ? 0xFF245F : 0xFF8A24);
        int accent = axe ? (mode >= 3 ? 0xFF315F : (mode >= 2 ? 0xB8FFF0 : 0x171100)) : color;
        PacketSwordSkillImpactFX.send(world, x, y, z, 1, impactTierForMode(mode), scythe ? 82 : 74, color, accent, true);
        HexModernParticleAPI.spawnAtAlpha(world, "flame", x, y, z, scythe ? 4 : 3, 0.34D, 0.035D, 0.52D, color, 0.48D, 20, true);
        HexModernParticleAPI.spawnAtAlpha(world, mode >= 2 ? "flash" : "sweep", x, y + 0.08D, z, mode >= 2 ? 1 : 2, 0.10D, 0.012D, mode >= 2 ? 1.20D : 0.78D, color, 0.70D, 14, true);
        HexModernParticleAPI.spawnAtAlpha(world, "flash", x, y, z, 1, 0.0D, 0.0D, 1.32D, color, 0.40D, 10, true);
        if (mode >= 2) HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", x, y, z, 1, 0.0D, 0.0D, 1.20D, axe ? accent : (mode >= 3 ? 0xFF245F : 0xE8FFFF), 0.62D, 14, true);
        HexModernParticleAPI.vanillaAt(world, mode > 0 ? "magicCrit" : "crit", x, y, z, scythe ? 10 : 7, 0.32D, 0.085D);
        HexModernParticleAPI.vanillaAt(world, "fireworksSpark", x, y + 0.1D, z, scythe ? 8 : 6, 0.30D, 0.05D);
    }

    private static int performPoundPhoenix(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int stage) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;
        double range = computePoundPhoenixRange(player, held, mode, scythe, axe, stage);
        double width = computePoundPhoenixWidth(player, held, mode, scythe, axe, stage);
        float damage = computePoundPhoenixDamage(player, held, mode, scythe, axe, stage);
        int hakiSets = stage >= 5 ? 3 : (stage >= 3 ? 2 : 1);

        if (hakiSets == 1) {
            spawnPoundPhoenixWave(player, held, mode, scythe, axe, damage, range, width, 0.0D, 0.0D, 0.62D, 0.0D, 0.08D, 0, stage >= 4, stage);
        } else {
            float mainMul = hakiSets >= 3 ? 0.46F : (stage >= 5 ? 0.54F : 0.58F);
            float sideMul = hakiSets >= 3 ? 0.27F : (stage >= 5 ? 0.46F : 0.42F);
            spawnPoundPhoenixWave(player, held, mode, scythe, axe, damage * mainMul, range, width, 0.0D, 0.0D, 0.66D, 0.0D, 0.10D, 0, true, stage);
            spawnPoundPhoenixWave(player, held, mode, scythe, axe, damage * sideMul, range * 0.94D, width * 0.86D, -6.5D, -2.0D, 0.54D, -0.28D, 0.02D, 2, true, stage);
            if (hakiSets >= 3) {
                spawnPoundPhoenixWave(player, held, mode, scythe, axe, damage * sideMul, range * 0.94D, width * 0.86D, 6.5D, 2.0D, 0.54D, 0.28D, 0.02D, 4, true, stage);
            }
        }

        spawnPoundPhoenixReleaseParticles(world, player, mode, scythe, axe, stage, range, width);
        try { player.func_71038_i(); } catch (Throwable ignored) {}
        return hakiSets;
    }

    private static void spawnPoundPhoenixReleaseParticles(World world, EntityPlayerMP player, int mode, boolean scythe, boolean axe, int stage, double range, double width) {
        if (world == null || player == null) return;
        double[] look = getDashBasis(player);
        double fx = look[0], fy = look[1], fz = look[2];
        int color = poundPhoenixColor(mode, stage, scythe, axe);
        int sparks = Math.min(10, 4 + stage);
        for (int i = 0; i < sparks; i++) {
            double t = i / (double)Math.max(1, sparks - 1);
            double dist = 0.75D + Math.min(range, 10.0D) * t;
            double x = player.field_70165_t + fx * dist;
            double y = player.field_70163_u + player.field_70131_O * 0.54D + fy * dist + Math.sin(t * Math.PI) * (0.24D + stage * 0.04D);
            double z = player.field_70161_v + fz * dist;
            HexModernParticleAPI.spawnAtAlpha(world, (i & 1) == 0 ? "sweep" : "trail", x, y, z, 1, 0.08D + width * 0.025D, 0.018D, 0.56D + stage * 0.08D, color, 0.58D, 18 + stage * 2, true);
        }
        HexModernParticleAPI.spawnAtAlpha(world, mode >= 3 ? "sonic_boom" : "flash", player.field_70165_t + fx * 1.15D, player.field_70163_u + player.field_70131_O * 0.62D, player.field_70161_v + fz * 1.15D, 2 + stage / 2, 0.18D + width * 0.04D, 0.03D, 0.72D + stage * 0.10D, color, 0.70D, 16 + stage * 2, true);
    }

}
