/*
 * Lets server-side Hex techniques collide with JRMCore EntityEnergyAtt entities reached through
 * reflection. ready looks up the class and its getters once, and every public method returns a
 * neutral result when that fails. interceptShell and damageStructure remove hostile energy inside
 * a sphere or box while drawing down a damage budget; loses compares computed clash powers along a
 * swept path and decides which side is removed. Each removal is reported to
 * HexTechCombatProgress.clash, and the warned flag shared by all three methods limits failure
 * logging to a single line.
 */
package com.example.examplemod.server;

import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;
import com.example.examplemod.compat.jrmc.HexTechCombatProgress;
import com.example.examplemod.compat.jrmc.HexTechNativeConfig;
import com.example.examplemod.network.PacketHexAttack3DFX;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

/**
 * Projectile-to-projectile contact between Hex techniques and JRMCore
 * energy attacks.
 *
 * <p>The native entity is resolved by reflection and its public owner,
 * damage and power getters are used to decide which side is removed.</p>
 */
public final class HexNativeEnergyClash {
    private static Class<? extends Entity> energyClass;
    private static Method getThrower;
    private static Method getDamage;
    private static Method getDen;
    private static Method getPower;
    private static boolean scanned;
    private static boolean warned;
    /**
     * Incremented before each effect packet so every effect sent from this class gets a new id.
     */
    private static int fxId = 0x72000000;

    private HexNativeEnergyClash() {}

    private static boolean ready() {
        if (!scanned) {
            // Set before the lookup so a missing JRMCore is probed only once; later calls return
            // false without retrying.
            scanned = true;
            try {
                energyClass = Class.forName("JinRyuu.JRMCore.entity.EntityEnergyAtt")
                        .asSubclass(Entity.class);
                getThrower = energyClass.getMethod("getThrower");
                getDamage = energyClass.getMethod("getDamage");
                getDen = energyClass.getMethod("getDen");
                getPower = energyClass.getMethod("getPower", Entity.class);
            } catch (Exception absent) {
                energyClass = null;
            }
        }
        return energyClass != null;
    }

    /**
     * Removes native ki already overlapping a custom technique shell.
     * At most {@code budget} native damage is removed; returns the amount spent.
     */
    public static double interceptShell(HexTechCombatProgress.Cast cast,
                                        EntityPlayerMP caster,
                                        double x, double y, double z,
                                        double radius, double budget) {
        // Returns 0 on the client side, without the reflected class, or when no budget is left.
        if (caster == null || caster.field_70170_p == null || caster.field_70170_p.field_72995_K
                || !ready() || budget <= 0.0D) return 0.0D;
        double spent = 0.0D;
        List<?> list = caster.field_70170_p.func_72872_a(energyClass,
                AxisAlignedBB.func_72330_a(
                        x - radius, y - radius, z - radius,
                        x + radius, y + radius, z + radius));
        for (Object obj : list) {
            Entity energy = (Entity) obj;
            // The box query is narrowed to a sphere around the centre, and dead entities are
            // ignored.
            if (energy.field_70128_L
                    || energy.func_70092_e(x, y, z) > radius * radius) continue;
            try {
                Object owner = getThrower.invoke(energy);
                // Counts only energy whose owner is an entity other than the caster; a player
                // owner is skipped when func_96122_a refuses the caster attacking them.
                if (!(owner instanceof Entity) || owner == caster
                        || owner instanceof EntityPlayer
                        && !caster.func_96122_a((EntityPlayer) owner)) continue;
                double power = ((Number) getDamage.invoke(energy)).doubleValue();
                // Attacks that would overrun the remaining budget are skipped, not partly
                // absorbed, so spent never exceeds budget. Example with budget 100 and damages 60,
                // 50, 30 in list order: 60 is removed, 50 is skipped since only 40 remains, 30 is
                // removed, and 90 is returned.
                if (!(power > 0.0D) || Double.isInfinite(power)
                        || power > budget - spent) continue;
                energy.func_70106_y();
                spent += power;
                HexTechCombatProgress.clash(cast, energy);
            } catch (Exception failure) {
                // Only the first failure across the whole class is printed; later failures just
                // skip that entity.
                if (!warned) {
                    warned = true;
                    System.err.println("[HexClash] Shell interception failed: "
                            + failure);
                }
            }
        }
        return spent;
    }

    /**
     * Destroys native ki overlapping the given box, subtracting each one's
     * damage from the budget. Returns the remaining budget, or -1 when a
     * single native attack meets or exceeds it.
     */
    public static double damageStructure(HexTechCombatProgress.Cast cast,
                                         EntityPlayerMP caster,
                                         double x, double y, double z,
                                         double hw, double hh, double hd,
                                         double budget) {
        // Without the reflected class or a caster world the budget comes back unchanged.
        if (caster == null || caster.field_70170_p == null || !ready()) return budget;
        List<?> hits = caster.field_70170_p.func_72872_a(energyClass,
                AxisAlignedBB.func_72330_a(
                        x - hw, y - hh, z - hd, x + hw, y + hh, z + hd));
        for (Object obj : hits) {
            Entity energy = (Entity) obj;
            // Unlike interceptShell there is no distance check; anything whose box overlaps
            // counts.
            if (energy.field_70128_L) continue;
            try {
                Object owner = getThrower.invoke(energy);
                if (!(owner instanceof Entity) || owner == caster
                        || (owner instanceof EntityPlayer
                        && !caster.func_96122_a((EntityPlayer) owner))) continue;
                double power = ((Number) getDamage.invoke(energy)).doubleValue();
                if (!(power > 0.0D) || Double.isInfinite(power)) continue;
                // An attack at or above the remaining budget stops the loop with -1 and is left
                // alive; attacks removed earlier stay removed. Example with budget 50: damage 20
                // leaves 30, then damage 40 returns -1.
                if (power >= budget) return -1.0D;
                budget -= power;
                energy.func_70106_y();
                HexTechCombatProgress.clash(cast, energy);
                caster.field_70170_p.func_72908_a(
                        energy.field_70165_t, energy.field_70163_u, energy.field_70161_v,
                        "random.glass", 0.55F, 0.70F);
            } catch (Exception failure) {
                if (!warned) {
                    warned = true;
                    System.err.println("[HexClash] Structure interception: "
                            + failure);
                }
            }
        }
        return budget;
    }

    /**
     * Resolves swept contact between a Hex projectile path and native energy
     * attacks. Returns true when a native attack overpowers the custom path.
     */
    public static boolean loses(EntityPlayerMP caster, String id,
                                double x, double y, double z,
                                double nx, double ny, double nz,
                                double radius, double damage) {
        return loses(null, caster, id, x, y, z, nx, ny, nz, radius, damage);
    }

    /** Same contact, using the cast's upgrade levels when one is given. */
    public static boolean loses(HexTechCombatProgress.Cast mastery,
                                EntityPlayerMP caster, String id,
                                double x, double y, double z,
                                double nx, double ny, double nz,
                                double radius, double damage) {
        if (caster == null || caster.field_70170_p == null
                || caster.field_70170_p.field_72995_K || !ready() || !(damage > 0.0D)) {
            return false;
        }
        World world = caster.field_70170_p;
        // Radius is held to 0.25 through 5 before building the query box.
        radius = Math.max(0.25D, Math.min(5.0D, radius));
        // The box covers the whole segment from the start point to the next point, padded by the
        // radius on every side.
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
                Math.min(x, nx) - radius, Math.min(y, ny) - radius,
                Math.min(z, nz) - radius, Math.max(x, nx) + radius,
                Math.max(y, ny) + radius, Math.max(z, nz) + radius);
        List<?> candidates = world.func_72872_a(energyClass, box);
        for (Object object : candidates) {
            Entity energy = (Entity) object;
            if (energy.field_70128_L) continue;
            double vx = nx - x, vy = ny - y, vz = nz - z;
            double lengthSq = vx * vx + vy * vy + vz * vz;
            // Closest point on the swept segment to the native attack
            double t = lengthSq < 1.0e-9D ? 0.0D : Math.max(0.0D, Math.min(1.0D,
                    ((energy.field_70165_t - x) * vx + (energy.field_70163_u - y) * vy
                            + (energy.field_70161_v - z) * vz) / lengthSq));
            // Offset from the attack to its nearest point on the path; a zero-length segment
            // measures from the start point.
            double ex = energy.field_70165_t - x - vx * t;
            double ey = energy.field_70163_u - y - vy * t;
            double ez = energy.field_70161_v - z - vz * t;
            // Reach adds half the attack's larger dimension, held to 0.25 through 3. Example:
            // radius 1 and a 2-wide attack give reach 2.
            double reach = radius + Math.max(0.25D, Math.min(3.0D,
                    Math.max(energy.field_70130_N, energy.field_70131_O) * 0.5D));
            if (ex * ex + ey * ey + ez * ez > reach * reach) continue;
            try {
                Object owner = getThrower.invoke(energy);
                // Besides the owner rules used elsewhere, attacks from players with the
                // field_75102_a capability set are ignored.
                if (!(owner instanceof Entity) || owner == caster
                        || owner instanceof EntityPlayer && (
                        !caster.func_96122_a((EntityPlayer) owner)
                        || ((EntityPlayer) owner).field_71075_bZ.field_75102_a))
                    continue;
                double nativeDamage = ((Number)
                        getDamage.invoke(energy)).doubleValue();
                if (!(nativeDamage > 0.0D) || Double.isInfinite(nativeDamage)) {
                    continue;
                }
                // Upgrade bytes come from the cast when given, otherwise from the bridge; index 0
                // feeds speed and index 5 density, so six entries are needed and negative levels
                // count as 0.
                byte[] upgrades = mastery == null
                        ? HexJrmcTechBridge.nativeUpgradeLevels(caster, id)
                        : mastery.upgrades;
                // Level 3 gives 16; level 0 gives the base 10.
                int speed = 10 + 2 * Math.max(0, upgrades[0]);
                int density = 10 + 2 * Math.max(0, upgrades[5]);
                double nativePower = Math.max(0.0D,
                        ((Number) getPower.invoke(energy, energy)).doubleValue());
                double customPower = HexTechNativeConfig.clashPower(
                        damage, speed, density);
                double ratio = HexTechNativeConfig.overpowerRatio();
                boolean dragon = id != null && id.startsWith("dragon_fist");
                // Dragon fist ids add 2.5% per density level up to level 10, so custom power rises
                // by at most a factor of 1.25.
                if (dragon) {
                    customPower *= 1.0D + 0.025D *
                            Math.min(10, Math.max(0, upgrades[5]));
                }
                if (!(nativePower > 0.0D) || !(customPower > 0.0D)) continue;
                // Within the 0.85 band both sides can die: equal powers of 100 mark both. Beyond
                // the ratio one side wins outright; with a ratio of 2, custom 250 against native
                // 100 removes only the native attack.
                boolean nativeDies = customPower >= nativePower * 0.85D;
                boolean hexDies = nativePower >= customPower * 0.85D;
                if (customPower > nativePower * ratio) {
                    nativeDies = true;
                    hexDies = false;
                } else if (nativePower > customPower * ratio) {
                    nativeDies = false;
                    hexDies = true;
                }
                // A blackhole beating the native power by the ratio, never less than 1×, removes
                // the attack with a smaller effect and moves on, so it cannot lose this contact.
                if ("blackhole".equals(id)
                        && customPower > nativePower * Math.max(1.0D, ratio)) {
                    energy.func_70106_y();
                    HexTechCombatProgress.clash(mastery, energy);
                    PacketHexAttack3DFX.sendWithId(caster, ++fxId,
                            1, 2, 12, energy.field_70165_t, energy.field_70163_u, energy.field_70161_v,
                            0.0D, 0.0D, 0.0D, 0.65F);
                    world.func_72908_a(energy.field_70165_t, energy.field_70163_u, energy.field_70161_v,
                            "mob.endermen.portal", 0.65F, 0.70F);
                    continue;
                }
                // A dragon fist more than 25% stronger survives any contact it wins.
                if (dragon && customPower > nativePower * 1.25D && nativeDies) {
                    hexDies = false;
                }
                // At least one side is always marked at this point; the clash is reported and the
                // effect and sound play whether or not the native attack is removed.
                if (nativeDies) energy.func_70106_y();
                HexTechCombatProgress.clash(mastery, energy);
                PacketHexAttack3DFX.sendWithId(caster, ++fxId,
                        2, 2, 18, energy.field_70165_t, energy.field_70163_u, energy.field_70161_v,
                        0.0D, 0.0D, 0.0D, 1.8F);
                world.func_72908_a(energy.field_70165_t, energy.field_70163_u, energy.field_70161_v,
                        "random.explode", 0.80F, 1.30F);
                if (!hexDies) continue;
                // Returns at the first contact the Hex path loses; later candidates are not
                // examined, while attacks it beat earlier are already removed.
                return true;
            } catch (Exception failure) {
                if (!warned) {
                    warned = true;
                    System.err.println("[HexClash] Native contact failed: "
                            + failure);
                }
            }
        }
        // Reached when every contact was won or skipped, including when no candidates were found.
        return false;
    }
}
