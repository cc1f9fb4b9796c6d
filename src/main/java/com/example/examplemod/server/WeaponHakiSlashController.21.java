package com.example.examplemod.server;
import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {

    /**
     * Line Lion's Requiem hit: gay sat thuong theo duong chem va bo qua hitstun.
     */
    private static int damageLionsRequiemPath(EntityPlayerMP player,
                                              double sx, double sy, double sz,
                                              double ex, double ey, double ez,
                                              double fx, double fy, double fz,
                                              double width, float amount, int mode, boolean hakiMode, boolean logicalM2,
                                              int chargeTicks, boolean counterRequiem) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;
        double minX = Math.min(sx, ex) - width - 1.0;
        double minY = Math.min(sy, ey) - width - 1.6;
        double minZ = Math.min(sz, ez) - width - 1.0;
        double maxX = Math.max(sx, ex) + width + 1.0;
        double maxY = Math.max(sy, ey) + width + 1.6;
        double maxZ = Math.max(sz, ez) + width + 1.0;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(minX, minY, minZ, maxX, maxY, maxZ);
        List<?> candidates = world.func_72872_a(EntityLivingBase.class, box);
        if (candidates == null || candidates.isEmpty()) return 0;

        double dx = ex - sx;
        double dy = ey - sy;
        double dz = ez - sz;
        double lenSq = dx * dx + dy * dy + dz * dz;
        if (lenSq < 0.0001) return 0;

        Set<Integer> hit = new HashSet<Integer>();
        int count = 0;
        for (Object object : candidates) {
            if (!(object instanceof EntityLivingBase)) continue;
            EntityLivingBase target = (EntityLivingBase) object;
            if (target == player || target.field_70128_L) continue;
            Integer id = Integer.valueOf(target.func_145782_y());
            if (hit.contains(id)) continue;

            double tx = target.field_70165_t;
            double ty = target.field_70163_u + target.field_70131_O * 0.52D;
            double tz = target.field_70161_v;
            double t = ((tx - sx) * dx + (ty - sy) * dy + (tz - sz) * dz) / lenSq;
            if (t < -0.05D || t > 1.08D) continue;
            if (t < 0.0D) t = 0.0D;
            if (t > 1.0D) t = 1.0D;

            double px = sx + dx * t;
            double py = sy + dy * t;
            double pz = sz + dz * t;
            double px2 = tx - px;
            double py2 = ty - py;
            double pz2 = tz - pz;
            // Khoảng cách từ target tới đường chém; trục dọc được tính nhẹ hơn.
            double allowance = width + Math.max(0.36D, target.field_70130_N * 0.58D);
            if (px2 * px2 + py2 * py2 * 0.44D + pz2 * pz2 > allowance * allowance) continue;

            // Bỏ thời gian bất tử của target để đòn không bị chặn.
            try { target.field_70172_ad = 0; } catch (Throwable ignored) { }
            boolean asuraTechnique = AsuraModeController.isTransformedTechnique(player);
            String source = asuraTechnique ? "hexasura_lions_requiem" : (mode > 0 ? "hexhaki_lions_requiem" : "hexlions_requiem");
            if (counterRequiem) source += "_counter";
            if (dealDirectHakiDamage(player, target, amount, source)) {
                hit.add(id);
                count++;
                // Giảm vận tốc hiện có và đẩy target theo hướng chém.
                target.field_70159_w = target.field_70159_w * 0.50D + fx * 0.18D;
                target.field_70181_x = target.field_70181_x * 0.45D + fy * 0.12D + 0.08D;
                target.field_70179_y = target.field_70179_y * 0.50D + fz * 0.18D;
                target.field_70133_I = true;
                spawnLionsRequiemImpactParticles(world, target, mode, hakiMode, logicalM2, chargeTicks, counterRequiem);
                if (asuraTechnique) {
                    AsuraModeController.scheduleDemonicLionSever(player, target, amount, mode, counterRequiem);
                }
            }
        }
        return count;
    }

    private static void spawnLionsRequiemChargeParticles(EntityPlayerMP player, int chargeTicks, int mode, boolean hakiMode, boolean logicalM2) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        World world = player.field_70170_p;
        double[] b = getLookBasis(player);
        double fx = b[0], fy = b[1], fz = b[2], rx = b[3], ry = b[4], rz = b[5], ux = b[6], uy = b[7], uz = b[8];
        double progress = Math.max(0.03D, Math.min(1.0D, chargeTicks / (double) lionsRequiemFullChargeTicks()));
        double overflow = 0.0D;
        if (chargeTicks > lionsRequiemFullChargeTicks()) {
            overflow = Math.min(1.0D, (chargeTicks - lionsRequiemFullChargeTicks()) / (double) Math.max(1, (lionsRequiemMaxChargeTicks() - lionsRequiemFullChargeTicks())));
        }
        boolean counterReady = chargeTicks >= AsuraModeController.getLionsCounterReadyTicks(player, TechniqueMasteryEffects.getLionsCounterReadyTicks(player, lionsRequiemCounterReadyTicks()));
        boolean fullCharge = chargeTicks >= lionsRequiemFullChargeTicks();

        // Bảng màu theo mode; đổi sang màu rực hơn khi quá charge.
        int core = mode >= 3 ? 0xFFBA3A : 0xFFD750;
        int glow = mode >= 2 ? 0xFFF8C8 : 0xFFEE83;
        int ember = mode >= 3 ? 0x3C1200 : 0x513300;
        if (overflow > 0.0D) { core = mode >= 3 ? 0xFF5C35 : 0xFFE46B; glow = 0xFFFFFF; }

        // Vòng hào quang: xoay quanh ngực, nở ra theo mức charge.
        double cx = player.field_70165_t + fx * (0.40D + progress * 0.26D);
        double cy = player.field_70163_u + player.field_70131_O * 0.58D + fy * 0.22D;
        double cz = player.field_70161_v + fz * (0.40D + progress * 0.26D);
        int ringCount = 7 + (int) Math.floor(progress * 9.0D + overflow * 4.0D);
        double ringRadius = 0.34D + progress * 0.34D + overflow * 0.12D;
        for (int i = 0; i < ringCount; i++) {
            double a = (Math.PI * 2.0D * i / ringCount) + progress * Math.PI * 1.8D;
            double ca = Math.cos(a);
            double sa = Math.sin(a);
            double x = cx + rx * ca * ringRadius + ux * sa * ringRadius;
            double y = cy + ry * ca * ringRadius + uy * sa * ringRadius;
            double z = cz + rz * ca * ringRadius + uz * sa * ringRadius;
            String shape = ((i & 1) == 0) ? "trail" : (counterReady ? "electric_spark" : "enchanted_hit");
            HexModernParticleAPI.spawnAtAlpha(world, shape, x, y, z, 1, 0.02D, 0.008D,
                    0.30D + progress * 0.24D + overflow * 0.10D, ((i & 1) == 0) ? core : glow,
                    0.58D + progress * 0.12D, 14 + (fullCharge ? 3 : 0), true);
        }

        // Ánh mắt Lion: flash và hai điểm sáng trước mặt, thêm sóng gió khi counter sẵn sàng.
        double eyeX = player.field_70165_t + fx * (0.95D + progress * 0.55D);
        double eyeY = player.field_70163_u + player.field_70131_O * 0.64D + fy * (0.45D + progress * 0.28D);
        double eyeZ = player.field_70161_v + fz * (0.95D + progress * 0.55D);
        HexModernParticleAPI.spawnAtAlpha(world, "flash", eyeX, eyeY, eyeZ, 1, 0.0D, 0.0D,
                0.54D + progress * 0.38D + overflow * 0.12D, glow, 0.34D + progress * 0.20D, 8, true);
        for (int s = -1; s <= 1; s += 2) {
            HexModernParticleAPI.spawnAtAlpha(world, "glow", eyeX + rx * s * (0.10D + progress * 0.05D), eyeY + 0.03D, eyeZ + rz * s * (0.10D + progress * 0.05D),
                    1, 0.0D, 0.0D, 0.24D + progress * 0.08D, counterReady ? glow : ember, 0.8D, 10, true);
        }
        if (counterReady && (chargeTicks % 6) <= 1) {
            HexModernParticleAPI.spawnAtAlpha(world, fullCharge ? "sonic_boom" : "small_gust", eyeX, eyeY, eyeZ,
                    1, 0.0D, 0.0D, fullCharge ? 0.92D + overflow * 0.25D : 0.60D, core, 0.42D, 10, true);
        }
        if (mode > 0) {
            HexModernParticleAPI.vanillaAt(world, "smoke", player.field_70165_t, player.field_70163_u + 0.82D, player.field_70161_v,
                    fullCharge ? 4 : 2, 0.22D + progress * 0.08D, 0.01D);
        }
    }

    private static void spawnLionsRequiemDashParticles(World world, double sx, double sy, double sz, double ex, double ey, double ez,
                                                       double[] basis, double width, int mode, boolean hakiMode, boolean logicalM2,
                                                       int hitCount, int chargeTicks, boolean counterRequiem) {
        if (world == null || world.field_72995_K || basis == null || basis.length < 9) return;
        // Bảng màu theo mode; đổi sang màu rực hơn khi counter.
        int core = mode >= 3 ? 0xFFBA3A : 0xFFD750;
        int glow = mode >= 2 ? 0xFFF8C8 : 0xFFEE83;
        if (counterRequiem) { core = mode >= 3 ? 0xFF4A2E : 0xFFF06A; glow = 0xFFFFFF; }
        double charge = Math.min(1.0D, chargeTicks / (double) Math.max(1, lionsRequiemFullChargeTicks()));
        double rx = basis[3], ry = basis[4], rz = basis[5];
        double dx = ex - sx, dy = ey - sy, dz = ez - sz;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int steps = Math.max(10, (int) Math.ceil(len * (2.5D + charge * 0.8D)));
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) Math.max(1, steps);
            double x = sx + dx * t;
            double y = sy + dy * t;
            double z = sz + dz * t;
            double side = (((i & 1) == 0) ? -1.0D : 1.0D) * width * (0.18D + 0.30D * t);
            HexModernParticleAPI.spawnAtAlpha(world, "sweep", x + rx * side, y + ry * side, z + rz * side,
                    1, 0.02D, 0.006D, 0.52D + t * 0.20D + charge * 0.16D,
                    core, 0.58D + charge * 0.10D, 14 + (counterRequiem ? 3 : 0), true);
            if ((i % 2) == 0) {
                HexModernParticleAPI.spawnAtAlpha(world, counterRequiem ? "electric_spark" : "trail", x, y, z,
                        1, 0.015D, 0.004D, 0.26D + charge * 0.12D, glow, 0.56D, 14, true);
            }
        }
        HexModernParticleAPI.spawnAtAlpha(world, "flash", ex, ey, ez, 1, 0.0D, 0.0D,
                (hitCount > 0 ? 1.28D : 0.86D) + charge * 0.28D + (counterRequiem ? 0.30D : 0.0D), glow, 0.72D, 16, true);
        if (chargeTicks >= lionsRequiemFullChargeTicks() || counterRequiem) {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", ex, ey, ez, 1, 0.0D, 0.0D,
                    1.10D + charge * 0.35D + (counterRequiem ? 0.25D : 0.0D), core, 0.52D, 14, true);
        }
    }

    private static void spawnLionsRequiemImpactParticles(World world, EntityLivingBase target, int mode, boolean hakiMode, boolean logicalM2,
                                                         int chargeTicks, boolean counterRequiem) {
        if (world == null || target == null || world.field_72995_K) return;
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.56D;
        double z = target.field_70161_v;
        double charge = Math.min(1.0D, chargeTicks / (double) Math.max(1, lionsRequiemFullChargeTicks()));
        // Bảng màu theo mode; đổi sang màu rực hơn khi counter.
        int core = mode >= 3 ? 0xFFBA3A : 0xFFD750;
        int glow = mode >= 2 ? 0xFFF8C8 : 0xFFEE83;
        if (counterRequiem) { core = mode >= 3 ? 0xFF4A2E : 0xFFF06A; glow = 0xFFFFFF; }
        PacketSwordSkillImpactFX.send(world, x, y, z, 4, impactTierForMode(mode), counterRequiem ? 100 : 84,
                core, glow, counterRequiem || chargeTicks >= lionsRequiemFullChargeTicks());
        HexModernParticleAPI.spawnAtAlpha(world, "flash", x, y, z, 1, 0.0D, 0.0D, 1.34D + charge * 0.38D + (counterRequiem ? 0.32D : 0.0D), glow, 0.88D, 16, true);
        HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", x, y, z, counterRequiem ? 2 : 1, 0.0D, 0.0D, 1.12D + charge * 0.36D + (counterRequiem ? 0.25D : 0.0D), core, 0.54D, 12, true);
        HexModernParticleAPI.spawnAtAlpha(world, "sweep", x, y, z, counterRequiem ? 3 : 2, 0.14D, 0.016D, 0.94D + charge * 0.26D, core, 0.68D, 16, true);
        HexModernParticleAPI.vanillaAt(world, mode > 0 ? "magicCrit" : "crit", x, y, z, (hakiMode ? 10 : 8) + (int)(charge * 4.0D) + (counterRequiem ? 4 : 0), 0.30D, 0.09D);
        HexModernParticleAPI.vanillaAt(world, "fireworksSpark", x, y + 0.08D, z, Math.max(5, hitsForImpactBurst(mode) / 2) + (logicalM2 ? 1 : 0) + (int)(charge * 3.0D) + (counterRequiem ? 3 : 0), 0.26D + charge * 0.08D, 0.05D);
    }

    private static int hitsForImpactBurst(int mode) {
        return mode >= 2 ? 14 : 10;
    }

    private static double[] basisFromDirection(EntityPlayer player, double fx, double fy, double fz) {
        double len = Math.sqrt(fx * fx + fy * fy + fz * fz);
        if (len < 0.0001) return getDashBasis(player);
        fx /= len; fy /= len; fz /= len;
        double rx, ry, rz;
        double horiz = Math.sqrt(fx * fx + fz * fz);
        if (horiz < 0.0001) {
            double yaw = Math.toRadians(player == null ? 0.0D : player.field_70177_z);
            rx = Math.cos(yaw); ry = 0.0D; rz = Math.sin(yaw);
        } else {
            rx = fz / horiz; ry = 0.0D; rz = -fx / horiz;
        }
        // up = forward x right
        double ux = fy * rz - fz * ry;
        double uy = fz * rx - fx * rz;
        double uz = fx * ry - fy * rx;
        double ul = Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (ul < 0.0001) { ux = 0.0D; uy = 1.0D; uz = 0.0D; }
        else { ux /= ul; uy /= ul; uz /= ul; }
        return new double[]{fx, fy, fz, rx, ry, rz, ux, uy, uz};
    }

    /** Basis theo hướng từ người chơi tới mục tiêu. */
    private static double[] getLionsRequiemBasis(EntityPlayer player, EntityLivingBase target) {
        if (player == null || target == null) return getDashBasis(player);
        double fx = target.field_70165_t - player.field_70165_t;
        double fy = (target.field_70163_u + target.field_70131_O * 0.52D) - (player.field_70163_u + player.field_70131_O * 0.52D);
        double fz = target.field_70161_v - player.field_70161_v;
        double len = Math.sqrt(fx * fx + fy * fy + fz * fz);
        if (len < 0.0001D) return getDashBasis(player);
        fx /= len; fy /= len; fz /= len;

        double rx, ry, rz;
        double horiz = Math.sqrt(fx * fx + fz * fz);
        if (horiz < 0.0001D) {
            double yaw = Math.toRadians(player.field_70177_z);
            rx = Math.cos(yaw); ry = 0.0D; rz = Math.sin(yaw);
        } else {
            // Vector phải của hướng chém trong mặt phẳng ngang.
            rx = fz / horiz; ry = 0.0D; rz = -fx / horiz;
        }

        // up = right x forward
        double ux = ry * fz - rz * fy;
        double uy = rz * fx - rx * fz;
        double uz = rx * fy - ry * fx;
        double ul = Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (ul < 0.0001D) { ux = 0.0D; uy = 1.0D; uz = 0.0D; }
        else { ux /= ul; uy /= ul; uz /= ul; }
        return new double[]{fx, fy, fz, rx, ry, rz, ux, uy, uz};
    }

    /** Basis theo góc nhìn hiện tại của người chơi. */
    private static double[] getLookBasis(EntityPlayer player) {
        double fx = 0.0D, fy = 0.0D, fz = 1.0D;
        try {
            Vec3 look = player == null ? null : player.func_70040_Z();
            if (look != null) { fx = look.field_72450_a; fy = look.field_72448_b; fz = look.field_72449_c; }
        } catch (Throwable ignored) { }
        double len = Math.sqrt(fx * fx + fy * fy + fz * fz);
        if (len < 0.0001D) {
            double yaw = Math.toRadians(player == null ? 0.0D : player.field_70177_z);
            fx = -Math.sin(yaw); fy = 0.0D; fz = Math.cos(yaw);
            len = Math.sqrt(fx * fx + fz * fz);
        }
        if (len < 0.0001D) { fx = 0.0D; fy = 0.0D; fz = 1.0D; }
        else { fx /= len; fy /= len; fz /= len; }

        double rx, ry, rz;
        double horiz = Math.sqrt(fx * fx + fz * fz);
        if (horiz < 0.0001D) {
            double yaw = Math.toRadians(player == null ? 0.0D : player.field_70177_z);
            rx = Math.cos(yaw); ry = 0.0D; rz = Math.sin(yaw);
        } else {
            rx = fz / horiz; ry = 0.0D; rz = -fx / horiz;
        }

        double ux = fy * rz - fz * ry;
        double uy = fz * rx - fx * rz;
        double uz = fx * ry - fy * rx;
        double ul = Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (ul < 0.0001D) { ux = 0.0D; uy = 1.0D; uz = 0.0D; }
        else { ux /= ul; uy /= ul; uz /= ul; }
        return new double[]{fx, fy, fz, rx, ry, rz, ux, uy, uz};
    }

    private static double[] getDashBasis(EntityPlayer player) {
        double[] b = getLookBasis(player);
        if (b == null || b.length < 9) return b;
        double fx = b[0], fy = b[1], fz = b[2];
        boolean looksAtGround = Math.abs(fy) < 0.20D;
        boolean playerGrounded = player != null && player.field_70122_E && fy < 0.0D && fy > -0.32D;
        if (!looksAtGround && !playerGrounded) return b;

        // Khi nhìn gần ngang, hoặc hơi chúi xuống lúc đứng trên đất, dash đi ngang
        // thay vì cắm xuống đất.
        double horiz = Math.sqrt(fx * fx + fz * fz);
        if (horiz < 0.0001D) return b;
        fx /= horiz; fy = 0.0D; fz /= horiz;
        double rx = fz, ry = 0.0D, rz = -fx;
        double ux = 0.0D, uy = 1.0D, uz = 0.0D;
        return new double[]{fx, fy, fz, rx, ry, rz, ux, uy, uz};
    }

}
