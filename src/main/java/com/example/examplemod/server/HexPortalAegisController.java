/*
 * Runs two server-side techniques for a player, stored as Job entries in one shared list and
 * advanced by a tick handler registered on the first cast. In barrage mode, cast picks an aim
 * point or target, places up to six portals in a ring around it, and the tick handler fires beam
 * from each portal in turn on a fixed interval. In aegis mode, the tick handler calls shield each
 * tick, and shield spends a damage reserve to intercept incoming energy around the owner until the
 * reserve or lifetime runs out. cast and the handler lock on the class object, so JOBS is only
 * touched under that monitor.
 */
package com.example.examplemod.server;

import com.example.examplemod.compat.jrmc.HexTechCombatProgress;
import com.example.examplemod.compat.jrmc.HexTechniqueRegistry;
import com.example.examplemod.network.PacketHexAttack3DFX;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public final class HexPortalAegisController
{
    private static final List<Job> JOBS = new ArrayList<Job>();
    private static final HexDBCBridgeDamageApplier DAMAGE =
            new HexDBCBridgeDamageApplier();
    /**
     * Each cast reserves a block of 16 effect ids: portals use offsets 0 to 5, beams use 8 to 13,
     * and the aegis shell uses 0 and 1.
     */
    private static int serial = 0x300000;
    private static boolean registered;

    private HexPortalAegisController()
    {
    }

    public static synchronized boolean cast(EntityPlayerMP p,
            boolean phantomAegis, float damage, double speed, double size)
    {
        // The negated greater-than comparison also rejects NaN damage. At most 16 jobs may be
        // active across all players.
        if (p == null || p.field_70128_L || p.field_70170_p == null
                || p.field_70170_p.field_72995_K || !(damage > 0.0F)
                || Float.isInfinite(damage) || JOBS.size() >= 16) return false;
        // A player may hold one barrage and one aegis at the same time, but not two of the same
        // mode.
        for (Job job : JOBS) {
            if (job.owner == p && job.aegis == phantomAegis) return false;
        }
        Job j = new Job();
        j.owner = p;
        j.world = p.field_70170_p;
        j.aegis = phantomAegis;
        j.damage = damage;
        j.id = serial += 16;
        j.size = Math.max(0.5D, Math.min(2.0D, size));
        // Capped at 6 to match the six rows of origins.
        j.count = Math.min(6, HexTechniqueRegistry.phantomCopies(p,
                phantomAegis ? "phantom_aegis" : "dimensional_barrage"));
        // A lower speed gives a longer gap, with a minimum of 11 ticks. Example: speed 1 gives 15;
        // speed 2 gives 8, raised to 11; speed 0.1 is treated as 0.3 and gives 50.
        j.interval = Math.max(11, (int) Math.ceil(15.0D
                / Math.max(0.3D, speed)));
        // A barrage lives long enough for its last beam plus 10 ticks. Example: 4 beams every 15
        // ticks gives 14 + 60 + 10 = 84.
        j.life = phantomAegis ? 100 : 14 + j.count * j.interval + 10;
        // The aegis reserve is twice the damage plus 15% of damage per point of upgrades[5], read
        // from the snapshot taken when the Job was created. Example: upgrades[5] = 4 gives 2.6
        // times the damage.
        j.reserve = damage * (2.0D + (j.cast != null
                && j.cast.upgrades != null && j.cast.upgrades.length > 5
                ? Math.max(0, j.cast.upgrades[5]) * 0.15D : 0.0D));
        if (!phantomAegis) {
            Vec3 look = p.func_70040_Z();
            if (look == null) return false;
            j.target = target(p, look);
            if (j.target != null) {
                // With a target, the gap is raised to at least half of its field_70771_an plus
                // one, and the lifetime is recomputed to match.
                j.interval = Math.max(j.interval, j.target.field_70771_an / 2 + 1);
                j.life = 14 + j.count * j.interval + 10;
            }
            // Without a target, the aim point is 16 blocks along the look vector, measured from
            // the eye height.
            j.x = j.target == null ? p.field_70165_t + look.field_72450_a * 16.0D
                    : j.target.field_70165_t;
            j.y = j.target == null ? p.field_70163_u + p.func_70047_e()
                    + look.field_72448_b * 16.0D
                    : (j.target.field_70121_D.field_72338_b
                            + j.target.field_70121_D.field_72337_e) * 0.5D;
            j.z = j.target == null ? p.field_70161_v + look.field_72449_c * 16.0D
                    : j.target.field_70161_v;
            // portals are spaced in a ring around the aim point
            for (int i = 0; i < j.count; i++) {
                double angle = i * Math.PI * 2.0D / j.count;
                double[] origin = j.origins[i];
                // The ring radius is 5 times the size (2.5 to 10 blocks after clamping). Odd
                // portals sit 1.2 blocks higher than even ones.
                origin[0] = j.x + Math.cos(angle) * 5.0D * j.size;
                origin[1] = j.y + 2.0D + (i % 2) * 1.2D;
                origin[2] = j.z + Math.sin(angle) * 5.0D * j.size;
                // Each portal effect points at the aim point and lasts the whole job lifetime.
                fx(j, j.id + i, PacketHexAttack3DFX.STYLE_PORTAL, PacketHexAttack3DFX.ACTIVE, j.life, origin[0], origin[1], origin[2],
                        j.x - origin[0], j.y - origin[1], j.z - origin[2], (float) j.size);
            }
        }
        if (!registered) {
            FMLCommonHandler.instance().bus().register(new TickHandler());
            registered = true;
        }
        JOBS.add(j);
        j.world.func_72908_a(p.field_70165_t, p.field_70163_u, p.field_70161_v,
                "mob.endermen.portal", 1.0F, 0.8F);
        return true;
    }

    /**
     * No world check here; callers test the world separately where it matters.
     */
    private static boolean eligible(EntityPlayerMP p, EntityLivingBase t)
    {
        return t != p && !t.field_70128_L && (!(t instanceof EntityPlayer)
                || (!((EntityPlayer) t).field_71075_bZ.field_75102_a
                && p.func_96122_a((EntityPlayer) t)));
    }

    // picks the visible target closest to the look direction
    private static EntityLivingBase target(EntityPlayerMP p, Vec3 look)
    {
        EntityLivingBase best = null;
        double score = Double.MAX_VALUE;
        // Candidates come from the owner's bounding box grown by 32 on every axis. The len test
        // then limits them to a 32-block sphere.
        List<?> list = p.field_70170_p.func_72872_a(
                EntityLivingBase.class, p.field_70121_D.func_72314_b(32.0D, 32.0D, 32.0D));
        for (Object obj : list) {
            EntityLivingBase t = (EntityLivingBase) obj;
            if (!eligible(p, t) || !p.func_70685_l(t)) continue;
            double dx = t.field_70165_t - p.field_70165_t;
            double dy = t.field_70163_u + t.field_70131_O * 0.5D - p.field_70163_u
                    - p.func_70047_e();
            double dz = t.field_70161_v - p.field_70161_v;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len < 0.1D || len > 32.0D) continue;
            double dot = (dx * look.field_72450_a + dy * look.field_72448_b
                    + dz * look.field_72449_c) / len;
            // A dot product of at least 0.94 keeps only targets within roughly 20 degrees of the
            // look direction.
            if (dot < 0.94D) continue;
            // Angular error dominates the score. Example: dot 0.99 at 20 blocks scores 1.4 and
            // beats dot 0.98 at 5 blocks, which scores 2.1.
            double s = (1.0D - dot) * 100.0D + len * 0.02D;
            if (s < score) { score = s; best = t; }
        }
        return best;
    }

    private static void fx(Job j, int id, int style, int phase, int life,
            double x, double y, double z, double dx, double dy, double dz,
            float size)
    {
        PacketHexAttack3DFX.sendWithId(j.cast, j.owner, id, style, phase,
                life, x, y, z, dx, dy, dz, size);
    }

    private static void beam(Job j, int index)
    {
        double[] origin = j.origins[index];
        double x = j.x, y = j.y, z = j.z;
        // The beam follows a moving target only while it stays eligible, in the job's world and
        // within 10 blocks of the original aim point (squared distance under 100). Otherwise it
        // hits the fixed aim point.
        if (j.target != null) {
            if (eligible(j.owner, j.target) && j.target.field_70170_p == j.world
                    && j.target.func_70092_e(j.x, j.y, j.z) < 100.0D) {
                x = j.target.field_70165_t;
                y = (j.target.field_70121_D.field_72338_b
                        + j.target.field_70121_D.field_72337_e) * 0.5D;
                z = j.target.field_70161_v;
            }
        }
        Vec3 start = Vec3.func_72443_a(origin[0], origin[1], origin[2]);
        Vec3 end = Vec3.func_72443_a(x, y, z);
        MovingObjectPosition wall = j.world.func_72933_a(start, end);
        // A ray hit cuts the beam short at the hit point, and the beam then deals no damage.
        boolean blocked = wall != null && wall.field_72307_f != null;
        if (blocked) {
            x = wall.field_72307_f.field_72450_a;
            y = wall.field_72307_f.field_72448_b;
            z = wall.field_72307_f.field_72449_c;
        }
        // Total damage is split evenly across the beams, but each beam hits every eligible entity
        // in its end box for the full share.
        float amount = j.damage / j.count;
        boolean lost = HexNativeEnergyClash.loses(j.cast, j.owner,
                "dimensional_barrage", origin[0], origin[1], origin[2], x, y, z,
                0.5D * j.size, amount);
        // The beam effect is sent even when the beam lost a clash or was blocked, so the client
        // sees where it stopped.
        fx(j, j.id + 8 + index, PacketHexAttack3DFX.STYLE_PORTAL_BEAM, PacketHexAttack3DFX.ACTIVE, 10, origin[0], origin[1], origin[2],
                x - origin[0], y - origin[1], z - origin[2], (float) (0.55D * j.size));
        if (lost || blocked) return;
        double r = 0.65D * j.size;
        List<?> list = j.world.func_72872_a(EntityLivingBase.class,
                AxisAlignedBB.func_72330_a(x - r, y - r, z - r,
                        x + r, y + r, z + r));
        for (Object obj : list) {
            EntityLivingBase t = (EntityLivingBase) obj;
            if (!eligible(j.owner, t) || !t.func_70089_S()) continue;
            HexTechCombatProgress.deal(j.cast, DAMAGE, j.owner, t, amount,
                    new HexSkillDamageSource("dimensional_barrage", j.owner,
                            "Dimensional Barrage", "Portal beam").asEnergyTechnique());
        }
    }

    private static void shield(Job j)
    {
        double x = j.owner.field_70165_t;
        double y = j.owner.field_70163_u + j.owner.field_70131_O * 0.5D;
        double z = j.owner.field_70161_v;
        // The shell radius is 3.2 times the clamped size, so 1.6 to 6.4 blocks.
        double r = 3.2D * j.size;
        // The shell effect is refreshed every fourth tick with a 6-tick lifetime, so successive
        // effects overlap and the shell looks continuous.
        if (j.age % 4 == 1) {
            fx(j, j.id, PacketHexAttack3DFX.STYLE_AEGIS, PacketHexAttack3DFX.ACTIVE, 6, x, y, z, 0.0D, 0.0D, 0.0D, (float) r);
        }
        // interceptShell is given the remaining reserve as its limit. Its return value is
        // subtracted and the result clamped at zero.
        double absorbed = HexNativeEnergyClash.interceptShell(j.cast,
                j.owner, x, y, z, r, j.reserve);
        j.reserve = Math.max(0.0D, j.reserve - absorbed);
        if (absorbed > 0.0D) {
            fx(j, j.id + 1, PacketHexAttack3DFX.STYLE_AEGIS_HIT, PacketHexAttack3DFX.ACTIVE, 8, x, y, z, 0.0D, 0.0D, 0.0D, (float) r);
        }
    }

    public static final class TickHandler
    {
        @SubscribeEvent public void tick(TickEvent.WorldTickEvent e)
        {
            if (e.phase != TickEvent.Phase.END || e.world == null
                    || e.world.field_72995_K) return;
            synchronized (HexPortalAegisController.class) {
                Iterator<Job> it = JOBS.iterator();
                while (it.hasNext()) {
                    Job j = it.next();
                    if (j.world != e.world) continue;
                    // Short-circuit order matters: age only advances when the owner checks pass.
                    // An aegis with an empty reserve is removed on the tick after it empties.
                    if (j.owner.field_70128_L || j.owner.field_70170_p != j.world
                            || ++j.age >= j.life
                            || (j.aegis && j.reserve <= 0.0D)) {
                        it.remove();
                        continue;
                    }
                    if (j.aegis) shield(j);
                    else if (j.age >= 14 && (j.age - 14) % j.interval == 0) {
                        int i = (j.age - 14) / j.interval;
                        if (i < j.count) beam(j, i);
                    }
                }
            }
        }
    }

    private static final class Job
    {
        /**
         * Snapshot taken when the Job is constructed in cast. It is used for the reserve bonus and
         * for every effect packet and damage call.
         */
        final HexTechCombatProgress.Cast cast = HexTechCombatProgress.capture();
        EntityPlayerMP owner;
        World world;
        EntityLivingBase target;
        boolean aegis;
        int id, age, count, interval, life;
        float damage;
        double size, reserve, x, y, z;
        final double[][] origins = new double[6][3];
    }
}
