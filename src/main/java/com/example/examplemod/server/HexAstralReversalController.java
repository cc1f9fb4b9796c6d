/*
 * Runs two delayed area techniques on the server, started by cast and advanced once per world tick
 * until they finish. cast checks the caster and aims a point along the look vector, stopping at
 * the first block hit. In falling mode it lays out up to twelve staggered drop points; in shell
 * mode it sets an absorption cap. A lazily registered tick handler calls step on each job under
 * the class lock and drops jobs that finish, throw, or lose their owner.
 */
package com.example.examplemod.server;

import com.example.examplemod.compat.jrmc.HexTechCombatProgress;
import com.example.examplemod.compat.jrmc.HexTechniqueRegistry;
import com.example.examplemod.network.PacketHexAttack3DFX;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

/**
 * Server-side controller for two energy techniques:
 * Astral Cataclysm drops delayed projectiles from above the target area;
 * Singularity Reversal absorbs incoming energy in a shell and then bursts.
 */
public final class HexAstralReversalController {

    /**
     * Per-cast state; the arrays hold twelve slots because twelve is the largest drop count cast
     * assigns, and the combat context is captured when cast creates the job.
     */
    private static final class Job {
        final HexTechCombatProgress.Cast cast = HexTechCombatProgress.capture();
        EntityPlayerMP owner;
        World world;
        boolean reversal;
        int id, age, count, interval;
        float damage;
        double x, y, z, size, speed, stored, cap;
        final double[][] points = new double[12][3];
        final int[] falls = new int[12];
        final int[] paused = new int[12];
        final boolean[] stopped = new boolean[12];
    }

    private static final List<Job> JOBS = new ArrayList<Job>();
    private static final HexDBCBridgeDamageApplier DAMAGE = new HexDBCBridgeDamageApplier();
    private static boolean registered;
    /**
     * Each job takes a block of 32 effect ids: drops use id+0..11 and the shell burst uses id+20.
     */
    private static int serial = 0x51000000;

    public static synchronized boolean cast(EntityPlayerMP p, boolean reversal, float damage, double speed, double size) {
        // The negated comparison also rejects NaN damage, and no more than 16 jobs run at once.
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K || p.field_70128_L || !(damage > 0.0F) || Float.isInfinite(damage) || JOBS.size() >= 16) return false;
        // An owner may have one job per mode, so one falling and one shell job can coexist.
        for (Job other : JOBS) if (other.owner == p && other.reversal == reversal) return false;
        Vec3 look = p.func_70040_Z();
        if (look == null) return false;
        Job j = new Job(); j.owner = p; j.world = p.field_70170_p; j.reversal = reversal; j.damage = damage; j.id = serial += 32;
        j.size = Math.max(0.5, Math.min(2.0, size)); j.speed = Math.max(0.5, Math.min(3.0, speed));
        double range = reversal ? 4.0 : 18.0;
        j.x = p.field_70165_t + look.field_72450_a * range; j.y = p.field_70163_u + p.func_70047_e() + look.field_72448_b * range; j.z = p.field_70161_v + look.field_72449_c * range;
        Vec3 start = Vec3.func_72443_a(p.field_70165_t, p.field_70163_u + p.func_70047_e(), p.field_70161_v);
        MovingObjectPosition wall = j.world.func_72933_a(start, Vec3.func_72443_a(j.x, j.y, j.z));
        // A block between the eye and the aim point pulls the centre back to the hit, raised 0.5
        // above it.
        if (wall != null && wall.field_72307_f != null) { j.x = wall.field_72307_f.field_72450_a; j.y = wall.field_72307_f.field_72448_b + 0.5; j.z = wall.field_72307_f.field_72449_c; }
        if (!reversal) {
            int copies = HexTechniqueRegistry.phantomCopies(p, "astral_cataclysm");
            // Six or more copies give 12 drops, five give 8, fewer give 6; the stagger is 5/speed
            // ticks, floored at 2, so speed 1 gives 5 and speed 3 gives 2.
            j.count = copies >= 6 ? 12 : (copies == 5 ? 8 : 6); j.interval = Math.max(2, (int)(5.0 / j.speed));
            // A golden-angle sunflower distribution preserves uniform radial density at every count.
            for (int i = 0; i < j.count; i++) {
                double a = i * 2.399963;
                // Radius grows with the square root of the index, reaching about 6.7 × size for
                // the last of six drops.
                double r = Math.sqrt((i + 0.5) / j.count) * 7.0 * j.size;
                j.points[i][0] = j.x + Math.cos(a) * r;
                j.points[i][1] = j.y + 12.0;
                j.points[i][2] = j.z + Math.sin(a) * r;
                // Fall time is 12/speed ticks, at least 6: speed 1 gives 12, speed 3 gives 6.
                j.falls[i] = Math.max(6, (int)Math.ceil(12.0 / j.speed));
                // The preview marker lives until that drop's fall starts, 12 + i × interval ticks
                // after casting.
                fx(j, j.id + i, 17, 1, 12 + i * j.interval, j.points[i][0], j.points[i][1], j.points[i][2], 0,0,0, 0.7F);
            }
        } else {
            int density = j.cast != null && j.cast.upgrades != null && j.cast.upgrades.length > 5 ? Math.max(0, j.cast.upgrades[5]) : 0;
            // Damage 10 with upgrade level 3 gives a cap of 10 × 1.8 = 18.
            j.cap = damage * (1.5 + 0.1 * density);
        }
        if (!registered) { cpw.mods.fml.common.FMLCommonHandler.instance().bus().register(new TickHandler()); registered = true; }
        JOBS.add(j);
        return true;
    }

    private static void fx(Job j, int id, int style, int phase, int life, double x, double y, double z, double dx, double dy, double dz, float size) {
        PacketHexAttack3DFX.sendWithId(j.cast, j.owner, id, style, phase, life, x, y, z, dx, dy, dz, size);
    }

    /**
     * Hits each living entity in the sphere except the owner, dead entities and players excluded
     * by the two checks.
     */
    private static void burst(Job j, double x, double y, double z, double radius, float amount, int id, int style) {
        fx(j, id, style, 2, 20, x, y, z, 0,0,0, (float)radius);
        j.world.func_72908_a(x, y, z, "random.explode", 0.9F, 1.2F);
        for (Object raw : j.world.func_72872_a(EntityLivingBase.class, AxisAlignedBB.func_72330_a(x-radius,y-radius,z-radius,x+radius,y+radius,z+radius))) {
            EntityLivingBase t = (EntityLivingBase)raw;
            if (t == j.owner || t.field_70128_L || t.func_70092_e(x,y,z) > radius * radius) continue;
            if (t instanceof EntityPlayer && (((EntityPlayer)t).field_71075_bZ.field_75102_a || !j.owner.func_96122_a((EntityPlayer)t))) continue;
            String name = j.reversal ? "Singularity Reversal" : "Astral Cataclysm";
            HexTechCombatProgress.deal(j.cast, DAMAGE, j.owner, t, amount, new HexSkillDamageSource(j.reversal ? "singularity_reversal" : "astral_cataclysm", j.owner, name, "Energy burst").asEnergyTechnique());
            // The 0.1 floor on length keeps a target at the centre from dividing by zero.
            if (j.reversal) { double dx = t.field_70165_t - x, dz = t.field_70161_v - z, len = Math.max(.1, Math.sqrt(dx*dx + dz*dz)); t.func_70024_g(dx / len * 0.65, 0.25, dz / len * 0.65); }
        }
    }

    private static boolean step(Job j) {
        if (j.reversal) {
            double r = 3.0 * j.size;
            // Only the capacity still free is offered, so stored cannot be pushed past the cap by
            // one call.
            j.stored += HexNativeEnergyClash.interceptShell(j.cast, j.owner, j.x, j.y, j.z, r, Math.max(0.0, j.cap - j.stored));
            if (j.age >= 60 || j.stored >= j.cap) {
                // At a full cap the radius is 6 × size, capped at 7; damage 10 with 18 stored
                // deals 10 + 11.7 = 21.7.
                burst(j, j.x, j.y, j.z, Math.min(7.0, (4.0 + 2.0 * j.stored / j.cap) * j.size), (float)(j.damage + j.stored * 0.65), j.id + 20, 20);
                return true;
            }
            // A 6-tick pulse resent every 4 ticks keeps the shell visual continuous, scaled up to
            // twice size as it fills.
            if (j.age % 4 == 1) fx(j, j.id, 19, 1, 6, j.x, j.y, j.z, 0,0,0, (float)(j.size * (1.0 + j.stored / j.cap)));
            return false;
        }
        boolean done = true;
        for (int i = 0; i < j.count; i++) {
            // Ticks paused in a clash shift this drop's timeline, so its height stays frozen while
            // held.
            int age = j.age - 12 - i * j.interval - j.paused[i]; int fall = j.falls[i]; double[] point = j.points[i];
            // The job stays alive while any drop is unstopped, including drops not yet started.
            if (j.stopped[i]) continue; done = false; if (age < 0) continue;
            // Each drop falls 12 blocks over fall ticks, ending level with the centre.
            double dy = -12.0 / fall, y = point[1] + dy * age;
            if (age == 0) fx(j, j.id + i, 17, 0, fall, point[0], point[1], point[2], 0, dy, 0, (float)(0.75 * j.size));
            double next = y + dy;
            com.example.examplemod.server.HexSustainedEnergyClash.Result clash = com.example.examplemod.server.HexSustainedEnergyClash.resolve(j.id + i, j.owner, "astral_cataclysm", point[0], y, point[2], point[0], next, point[2], 0.6 * j.size, j.damage / j.count, 17);
            // A held drop advances its pause counter instead of moving.
            if (clash.hold) { j.paused[i]++; fx(j, j.id + i, 17, 1, 2, point[0], y, point[2], 0,0,0, (float)(0.75 * j.size)); continue; }
            if (clash.lose || HexNativeEnergyClash.loses(j.cast, j.owner, "astral_cataclysm", point[0], y, point[2], point[0], next, point[2], 0.6 * j.size, j.damage / j.count)) { fx(j, j.id+i, 17, 3, 1, point[0], y, point[2], 0,0,0, 1F); j.stopped[i]=true; continue; }
            // After any pause the falling effect is resent each tick so clients follow the shifted
            // position.
            if (j.paused[i] > 0) fx(j, j.id + i, 17, 0, 2, point[0], y, point[2], 0, dy, 0, (float)(0.75 * j.size));
            MovingObjectPosition wall = j.world.func_72933_a(Vec3.func_72443_a(point[0], y, point[2]), Vec3.func_72443_a(point[0], next, point[2]));
            // A drop bursts on a block hit or on its final tick, using the hit height when there
            // is one.
            if (wall != null || age >= fall - 1) { if (wall != null && wall.field_72307_f != null) next = wall.field_72307_f.field_72448_b; fx(j, j.id + i, 17, 3, 1, point[0], next, point[2], 0,0,0, 1.0F); burst(j, point[0], next, point[2], 3.0 * j.size, j.damage / j.count, j.id + i, 18); j.stopped[i]=true; }
        }
        return done;
    }

    public static final class TickHandler {
        @cpw.mods.fml.common.eventhandler.SubscribeEvent public void tick(cpw.mods.fml.common.gameevent.TickEvent.WorldTickEvent e) {
            // Only the end phase on server worlds advances jobs.
            if (e.phase != cpw.mods.fml.common.gameevent.TickEvent.Phase.END || e.world == null || e.world.field_72995_K) return;
            synchronized (HexAstralReversalController.class) {
                for (java.util.Iterator<Job> it = JOBS.iterator(); it.hasNext();) {
                    Job j = it.next(); if (j.world != e.world) continue;
                    // Jobs whose owner died or changed world are dropped without a burst.
                    if (j.owner.field_70128_L || j.owner.field_70170_p != j.world) { it.remove(); continue; }
                    // age is raised before step, so the first step sees age 1; any runtime failure
                    // discards only that job.
                    try { j.age++; if (step(j)) it.remove(); }
                    catch (RuntimeException failure) { System.err.println("[HexAstralReversal] Cast aborted: " + failure); it.remove(); }
                }
            }
        }
    }

    /**
     * The class holds only static state and is never instantiated.
     */
    private HexAstralReversalController() {}
}
