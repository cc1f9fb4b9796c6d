package com.example.examplemod.server;

import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.entity.EntityHakiSlashWave;
import com.example.examplemod.resonance.HexGemResonanceController;
import com.example.examplemod.resonance.HexGemResonanceRegistry;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

/**
 * Contact between a flying Haki slash wave and opposing attacks: other players' or mobs' slash
 * waves and JRMCore Ki attacks. The stronger side goes on; within 15% both break.
 *
 * <p>A wave's clash power is its damage, raised 15% per Haki coating level and by the owner's
 * clash resonance. A native Ki attack brings its own damage.</p>
 */
public final class SwordKiClashResolver {
    private static final double WIN_MARGIN = 1.15D;
    private static final int CLASH_COLOR = 0xE8E8FF;

    private static boolean scanned;
    private static Class<? extends Entity> energyClass;
    private static Method energyThrower;
    private static Method energyDamage;

    private SwordKiClashResolver() {}

    public static void resolveNearby(EntityHakiSlashWave wave) {
        if (wave == null || wave.field_70128_L || wave.field_70170_p == null || wave.field_70170_p.field_72995_K) return;
        World world = wave.field_70170_p;
        double reach = Math.max(0.5D, wave.getWaveWidth() * 0.5D + 0.5D);
        AxisAlignedBB box = wave.field_70121_D.func_72314_b(reach, reach, reach);
        EntityLivingBase owner = wave.getOwnerLiving();

        List<?> waves = world.func_72872_a(EntityHakiSlashWave.class, box);
        for (Object o : waves) {
            if (wave.field_70128_L) return;
            EntityHakiSlashWave other = (EntityHakiSlashWave) o;
            if (other == wave || other.field_70128_L || other.getOwnerId() == wave.getOwnerId()) continue;
            if (!opposed(owner, other.getOwnerLiving())) continue;
            clash(world, wave, power(wave), other, power(other));
        }

        if (!scanEnergy()) return;
        List<?> energies = world.func_72872_a(energyClass, box);
        for (Object o : energies) {
            if (wave.field_70128_L) return;
            Entity energy = (Entity) o;
            if (energy.field_70128_L) continue;
            try {
                Object thrower = energyThrower.invoke(energy);
                if (!(thrower instanceof Entity) || thrower == owner) continue;
                if (thrower instanceof EntityLivingBase && !opposed(owner, (EntityLivingBase) thrower)) continue;
                double nativePower = ((Number) energyDamage.invoke(energy)).doubleValue();
                if (!(nativePower > 0.0D) || Double.isInfinite(nativePower)) continue;
                clash(world, wave, power(wave), energy, nativePower);
            } catch (Throwable ignored) {
            }
        }
    }

    private static void clash(World world, EntityHakiSlashWave wave, double wavePower, Entity other, double otherPower) {
        boolean waveBreaks = otherPower * WIN_MARGIN > wavePower;
        boolean otherBreaks = wavePower * WIN_MARGIN > otherPower;
        if (otherBreaks) other.func_70106_y();
        if (waveBreaks) wave.func_70106_y();

        double x = (wave.field_70165_t + other.field_70165_t) * 0.5D;
        double y = (wave.field_70163_u + other.field_70163_u) * 0.5D;
        double z = (wave.field_70161_v + other.field_70161_v) * 0.5D;
        try {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", x, y, z, 1, 0.0D, 0.0D,
                    waveBreaks && otherBreaks ? 1.35D : 0.95D, CLASH_COLOR, 0.70D, 12, true);
        } catch (Throwable ignored) {
        }
        world.func_72908_a(x, y, z, "random.explode", 0.85F, waveBreaks && otherBreaks ? 1.05F : 1.35F);
    }

    private static double power(EntityHakiSlashWave wave) {
        double power = Math.max(0.0F, wave.getClashDamage()) * (1.0D + 0.15D * Math.max(0, wave.getHakiMode()));
        EntityLivingBase owner = wave.getOwnerLiving();
        if (owner instanceof EntityPlayer) {
            power *= 1.0D + HexGemResonanceController.bonus((EntityPlayer) owner, HexGemResonanceRegistry.Stat.CLASH) / 100.0D;
        }
        return power;
    }

    /** Attacks of the same owner or of players who may not hurt each other never clash. */
    private static boolean opposed(EntityLivingBase a, EntityLivingBase b) {
        if (a == null || b == null) return true;
        if (a == b) return false;
        if (a instanceof EntityPlayer && b instanceof EntityPlayer) {
            return ((EntityPlayer) a).func_96122_a((EntityPlayer) b);
        }
        return true;
    }

    private static boolean scanEnergy() {
        if (!scanned) {
            scanned = true;
            try {
                energyClass = Class.forName("JinRyuu.JRMCore.entity.EntityEnergyAtt").asSubclass(Entity.class);
                energyThrower = energyClass.getMethod("getThrower");
                energyDamage = energyClass.getMethod("getDamage");
            } catch (Throwable absent) {
                energyClass = null;
            }
        }
        return energyClass != null;
    }
}
