/*
 * Runs a server-side gravity-well skill. A cast checks the caster, queues a Blast job and sends a
 * launch effect, and then a world tick handler advances each job once per tick. Each job flies
 * along the caster's look direction for FLIGHT_TICKS, stopping early at solid blocks. It then
 * stays in place for WELL_TICKS, pulling nearby living entities and dealing periodic damage, and
 * finally collapses with a full-damage knockback burst. Before it moves each tick, two
 * energy-clash checks may cancel the job or hold it in place; the shared JOBS list is guarded by
 * the class lock.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexSkillNBT;
import com.example.examplemod.compat.jrmc.HexTechCombatProgress;
import com.example.examplemod.network.PacketHexAttack3DFX;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public final class HexBlackholeController {
    private static final int FLIGHT_TICKS = 12;
    private static final int WELL_TICKS = 110;
    /**
     * 122 ticks in total: ages 0 to 11 are flight, ages 12 to 121 are the well, and the collapse
     * runs at age 122.
     */
    private static final int TOTAL_TICKS = FLIGHT_TICKS + WELL_TICKS;
    private static final double RADIUS = 11.0;
    /**
     * Caps the number of concurrent jobs across all worlds; castVariant refuses new casts while
     * the cap is reached.
     */
    private static final int MAX_JOBS = 20;
    private static final HexDBCBridgeDamageApplier DAMAGE = new HexDBCBridgeDamageApplier();
    private static final List<Blast> JOBS = new ArrayList<Blast>();
    /**
     * Set on the first successful cast, so the tick handler is registered on the bus only once.
     */
    private static boolean registered;
    /**
     * Pre-incremented per cast, so the first id is 1; the same id tags every effect packet of one
     * job so the client can match launch, active, cancel and detonate.
     */
    private static int nextFxId;

    private HexBlackholeController() {}

    private static final class Blast {
        /**
         * The field initializer runs before the constructor body, so the mastery snapshot is taken
         * at cast time.
         */
        final HexTechCombatProgress.Cast mastery = HexTechCombatProgress.capture();
        final EntityPlayerMP caster;
        final int fxId;
        final World world;
        final float damage;
        final double dx, dy, dz, speed, radius, sizeMultiplier;
        double x, y, z;
        int age;
        boolean clashed;
        boolean holding;
        Blast(EntityPlayerMP caster, float damage, int fxId, double speedMultiplier, double sizeMultiplier) {
            this.speed = 1.45D * speedMultiplier;
            this.radius = RADIUS * sizeMultiplier;
            this.sizeMultiplier = sizeMultiplier;
            this.caster = caster; this.fxId = fxId; this.world = caster.field_70170_p; this.damage = damage;
            Vec3 look = caster.func_70040_Z();
            // A missing look vector falls back to +z, and a near-zero vector is also reset to +z,
            // so the direction is always unit length.
            double lx = look == null ? 0.0D : look.field_72450_a, ly = look == null ? 0.0D : look.field_72448_b,
                   lz = look == null ? 1.0D : look.field_72449_c;
            double len = Math.sqrt(lx * lx + ly * ly + lz * lz);
            if (len < 1.0E-5D) { lx = 0.0D; ly = 0.0D; lz = 1.0D; len = 1.0D; }
            dx = lx / len; dy = ly / len; dz = lz / len;
            // Spawns 1.1 blocks ahead horizontally at 80% of eye height, for example 1.296 above
            // the feet for an eye height of 1.62.
            x = caster.field_70165_t + dx * 1.1D; y = caster.field_70163_u + caster.func_70047_e() * 0.80D;
            z = caster.field_70161_v + dz * 1.1D;
        }
    }

    public static float getFullChargeDamage(EntityPlayer caster) {
        if (caster == null) return 0.0F;
        double wil = Math.max(0.0D, HexDBCProcDamageProvider.getWillPowerEffective(caster));
        double con = Math.max(0.0D, HexDBCProcDamageProvider.getConstitutionEffective(caster));
        // For example, with wil and con both at 1000: 60000 + 16000 + 5000 + sqrt(2000)*160 (about
        // 7155) gives about 88155, then the result is clamped to the range 40000 to 15000000.
        double damage = 60_000.0D + wil * 16.0D + con * 5.0D + Math.sqrt(wil + con) * 160.0D;
        return (float) Math.min(15_000_000.0D, Math.max(40_000.0D, damage));
    }

    public static int getFullChargeKiCost(EntityPlayer caster) {
        if (caster == null) return 0;
        int kiMax = HexDBCPlayerEnergy.getKiMax(caster);
        double wil = Math.max(0.0D, HexDBCProcDamageProvider.getWillPowerEffective(caster));
        // For example, with kiMax 100000 and wil 20000, this is max(14000, 18000, 100000) =
        // 100000, which the cap below reduces to 50000.
        double cost = Math.max(14_000.0D, Math.max(kiMax * 0.18D, wil * 5.0D));
        // Giới hạn chi phí ở tối đa 50% thanh Ki (nhưng không dưới 14000).
        if (kiMax > 0) cost = Math.min(cost, Math.max(14_000.0D, kiMax * 0.50D));
        // Rounds up and keeps the result within the int range before the cast.
        return (int) Math.min(Integer.MAX_VALUE, Math.ceil(cost));
    }

    public static synchronized boolean cast(EntityPlayerMP caster, float damage) { return cast(caster, damage, 1.0D, 1.0D); }

    public static synchronized boolean cast(EntityPlayerMP caster, float damage, double speedMultiplier, double sizeMultiplier) {
        return castVariant(caster, damage, speedMultiplier, sizeMultiplier, "Blackhole");
    }

    /**
     * unlockTag chooses which skill level must be positive. Every failed check returns false
     * before any job, packet or sound is created.
     */
    static synchronized boolean castVariant(EntityPlayerMP caster, float damage, double speedMultiplier, double sizeMultiplier,
                                            String unlockTag) {
        if (caster == null || caster.field_70170_p == null || caster.field_70170_p.field_72995_K || caster.field_70128_L) return false;
        if (HexSkillNBT.getSkillLevel(caster, unlockTag) <= 0) return false;
        if (damage <= 0.0F || Float.isNaN(damage) || Float.isInfinite(damage)) return false;

        if (JOBS.size() >= MAX_JOBS) return false;
        if (!registered) {
            // Runs under the class lock, so two casts cannot both register a handler.
            FMLCommonHandler.instance().bus().register(new TickHandler());
            registered = true;
        }

        Blast launched = new Blast(caster, damage, ++nextFxId, speedMultiplier, sizeMultiplier);
        JOBS.add(launched);

        // The launch packet carries the per-tick velocity and the flight length, so the client can
        // animate the flight without further updates.
        PacketHexAttack3DFX.sendWithId(
                launched.mastery, caster, launched.fxId, PacketHexAttack3DFX.STYLE_BLACKHOLE, PacketHexAttack3DFX.LAUNCH, FLIGHT_TICKS, launched.x, launched.y, launched.z,
                launched.dx * launched.speed, launched.dy * launched.speed, launched.dz * launched.speed,
                (float) (0.85F * launched.sizeMultiplier));
        caster.field_70170_p.func_72908_a(caster.field_70165_t, caster.field_70163_u, caster.field_70161_v,
                "mob.endermen.portal", 1.25F, 0.54F);
        return true;
    }

    public static final class TickHandler {
        @SubscribeEvent
        public void tick(TickEvent.WorldTickEvent event) {
            // Only the END phase of server worlds is handled, and each world's tick skips jobs
            // from other worlds, so each job advances once per tick of its own world.
            if (event.phase != TickEvent.Phase.END || event.world == null || event.world.field_72995_K) return;
            synchronized (HexBlackholeController.class) {
                Iterator<Blast> it = JOBS.iterator();
                while (it.hasNext()) {
                    Blast b = it.next();
                    if (b.world != event.world) continue;
                    // Drops jobs whose caster died or changed world. The age check is a backstop
                    // beyond the normal removal below.
                    if (b.caster.field_70128_L || b.caster.field_70170_p != b.world || b.age >= TOTAL_TICKS + 1) {
                        it.remove(); continue;
                    }
                    try {
                        step(b);
                        // Age is frozen while the clash holds the well, which extends its life by
                        // the held ticks.
                        if (!b.holding) b.age++;
                        // After the collapse step at age TOTAL_TICKS, age becomes 123 and the job
                        // is removed.
                        if (b.clashed || b.age > TOTAL_TICKS) it.remove();
                    } catch (Throwable t) {
                        // Không để một đòn gravity-well lỗi làm hỏng toàn bộ World.tick của server.
                        System.err.println("[HexBlackhole] Aborting failed gravity well for "
                                + b.caster.func_70005_c_() + ": " + t);
                        t.printStackTrace();
                        it.remove();
                    }
                }
            }
        }
    }

    private static void step(Blast b) {
        boolean flying = b.age < FLIGHT_TICKS;
        double distance = flying ? b.speed : 0.0D;
        // During flight the tested segment is this tick's move; afterwards it has zero length at
        // the well. The radius is 0.85 in flight and 2.10 as a well, both scaled by size.
        HexSustainedEnergyClash.Result customClash = HexSustainedEnergyClash.resolve(
                b.fxId, b.caster, "blackhole", b.x, b.y, b.z,
                b.x + b.dx * distance, b.y + b.dy * distance, b.z + b.dz * distance,
                (flying ? 0.85D : 2.10D) * b.sizeMultiplier, b.damage, PacketHexAttack3DFX.STYLE_BLACKHOLE);
        // A lost clash sends a cancel effect and sets clashed, so the tick handler removes the job
        // right after this step.
        if (customClash.lose) {
            b.clashed = true;
            PacketHexAttack3DFX.sendWithId(b.mastery, b.caster, b.fxId, PacketHexAttack3DFX.STYLE_BLACKHOLE, PacketHexAttack3DFX.CANCEL, 1, b.x, b.y, b.z, 0.0D, 0.0D, 0.0D, 1.0F);
            return;
        }
        // When held, the job takes the clash position and skips movement and damage. holding is
        // cleared on the first tick that is not held.
        if (customClash.hold) { b.holding = true; b.x = customClash.x; b.y = customClash.y; b.z = customClash.z; return; }
        b.holding = false;
        // The native clash check runs only when the custom clash neither lost nor held.
        if (HexNativeEnergyClash.loses(b.mastery, b.caster, "blackhole",
                b.x, b.y, b.z, b.x + b.dx * distance, b.y + b.dy * distance, b.z + b.dz * distance,
                (flying ? 0.85D : 2.10D) * b.sizeMultiplier, b.damage)) {
            b.clashed = true;
            PacketHexAttack3DFX.sendWithId(b.mastery, b.caster, b.fxId, PacketHexAttack3DFX.STYLE_BLACKHOLE, PacketHexAttack3DFX.CANCEL, 1, b.x, b.y, b.z, 0.0D, 0.0D, 0.0D, 1.0F);
            return;
        }

        if (b.age < FLIGHT_TICKS) {
            double nx = b.x + b.dx * b.speed, ny = b.y + b.dy * b.speed, nz = b.z + b.dz * b.speed;
            Block solid = b.world.func_147439_a(MathHelper.func_76128_c(nx), MathHelper.func_76128_c(ny), MathHelper.func_76128_c(nz));
            if (solid != null && solid.func_149688_o().func_76220_a()
                    || b.world.func_72933_a(Vec3.func_72443_a(b.x, b.y, b.z), Vec3.func_72443_a(nx, ny, nz)) != null) {
                // When blocked, age jumps to 11, so the tick increment opens the well on the next
                // tick at the current position; for example, a block at age 3 still leads to
                // activation at age 12.
                b.age = FLIGHT_TICKS - 1;
            } else {
                b.x = nx; b.y = ny; b.z = nz;
            }
            particle(b, "portal", 7, 0.32D, 0.02D);
            particle(b, "witchMagic", 5, 0.24D, 0.02D);
            // Smoke is spawned only on even ages.
            if ((b.age & 1) == 0) particle(b, "largesmoke", 2, 0.10D, 0.015D);
            return;
        }

        // Runs exactly once, on the first well tick, to switch the client effect to its active
        // state.
        if (b.age == FLIGHT_TICKS) {
            PacketHexAttack3DFX.sendWithId(b.mastery, b.caster, b.fxId, PacketHexAttack3DFX.STYLE_BLACKHOLE, PacketHexAttack3DFX.ACTIVE, WELL_TICKS, b.x, b.y, b.z, 0.0D, 0.0D, 0.0D,
                    (float) (2.10F * b.sizeMultiplier));
            b.world.func_72908_a(b.x, b.y, b.z, "mob.endermen.portal", 1.45F, 0.45F);
            particle(b, "largeexplode", 1, 0.12D, 0.0D);
        }

        // Well ages 12 to 121: particles every 3 ticks, the ring every 5, and pull every tick.
        if (b.age < TOTAL_TICKS) {
            if (b.age % 3 == 0) {
                particle(b, "portal", 9, 1.25D, 0.17D);
                particle(b, "witchMagic", 6, 0.95D, 0.08D);
                particle(b, "largesmoke", 2, 0.18D, 0.015D);
            }
            if (b.age % 5 == 0) drawSingularityRing(b);
            // Damage lands on ages divisible by 10 (20, 30, up to 120), which gives 11 hits of
            // 6.5% each.
            applyGravityAndDot(b);
        } else {
            PacketHexAttack3DFX.sendWithId(b.mastery, b.caster, b.fxId, PacketHexAttack3DFX.STYLE_BLACKHOLE, PacketHexAttack3DFX.DETONATE, 20, b.x, b.y, b.z, 0.0D, 0.0D, 0.0D,
                    (float) (2.10F * b.sizeMultiplier));
            particle(b, "hugeexplosion", 1, 0.05D, 0.0D);
            particle(b, "portal", 70, 3.10D, 0.50D);
            particle(b, "fireworksSpark", 32, 2.50D, 0.35D);
            b.world.func_72908_a(b.x, b.y, b.z, "random.explode", 1.65F, 0.65F);
            applyCollapse(b);
        }
    }

    private static void drawSingularityRing(Blast b) {
        if (!(b.world instanceof WorldServer)) return;
        WorldServer ws = (WorldServer) b.world;
        for (int i = 0; i < 12; i++) {
            // Twelve points rotate 0.11 rad per tick. The radius wobbles around 2.10 by up to 0.35
            // and height by up to 0.30; none of this is scaled by size.
            double a = Math.PI * 2.0D * i / 12.0D + b.age * 0.11D;
            double r = 2.10D + Math.sin(b.age * 0.05D + i) * 0.35D;
            double px = b.x + Math.cos(a) * r;
            double py = b.y + Math.sin(a * 2.0D) * 0.30D;
            double pz = b.z + Math.sin(a) * r;
            ws.func_147487_a("portal", px, py, pz, 2, 0.12D, 0.10D, 0.12D, 0.018D);
        }
    }

    /**
     * Returns everything in the bounding cube; callers then filter by spherical distance.
     */
    private static List<EntityLivingBase> victims(Blast b) {
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(b.x - b.radius, b.y - b.radius, b.z - b.radius,
                b.x + b.radius, b.y + b.radius, b.z + b.radius);
        return b.world.func_72872_a(EntityLivingBase.class, box);
    }

    private static boolean canAffect(Blast b, EntityLivingBase target) {
        // Excludes the caster, dead entities and entities in other worlds. Players are also
        // excluded when field_75102_a is set or the caster's func_96122_a check rejects them.
        if (target == null || target == b.caster || target.field_70128_L || target.field_70170_p != b.world) return false;
        if (target instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) target;
            if (player.field_71075_bZ.field_75102_a) return false;
            if (!b.caster.func_96122_a(player)) return false;
        }
        return true;
    }

    private static void applyGravityAndDot(Blast b) {
        int count = 0;
        for (EntityLivingBase target : victims(b)) {
            // count increments only for eligible targets and before the distance filter, so at
            // most 49 eligible entities are handled per tick.
            if (!canAffect(b, target) || count++ > 48) continue;
            double vx = b.x - target.field_70165_t;
            // The pull aims from the target's mid-height, not its feet.
            double vy = b.y - (target.field_70163_u + target.field_70131_O * 0.5D);
            double vz = b.z - target.field_70161_v;
            double dist2 = vx * vx + vy * vy + vz * vz;
            if (dist2 > b.radius * b.radius || dist2 < 0.0001D) continue;
            double d = Math.sqrt(dist2);
            // The pull strength is 4.8/(d²+7), capped at 0.42. For example, it is capped near the
            // centre (about 0.686 uncapped), is 0.15 at 5 blocks and about 0.0375 at 11.
            double pull = Math.min(0.42D, 4.8D / (dist2 + 7.0D));
            // Existing motion is damped (0.88 horizontally, 0.84 vertically) before the pull is
            // added, then clamped to ±1.1 horizontally and ±0.62 vertically.
            target.field_70159_w = Math.max(-1.1D, Math.min(1.1D, target.field_70159_w * 0.88D + (vx / d) * pull));
            target.field_70181_x = Math.max(-0.62D, Math.min(0.62D, target.field_70181_x * 0.84D + (vy / d) * pull));
            target.field_70179_y = Math.max(-1.1D, Math.min(1.1D, target.field_70179_y * 0.88D + (vz / d) * pull));
            target.field_70133_I = true;
            if (b.age % 10 == 0) {
                // Each periodic hit is 6.5% of the cast damage, but at least 1.
                HexTechCombatProgress.deal(b.mastery, DAMAGE, b.caster, target,
                        Math.max(1.0F, b.damage * 0.065F),
                        new HexSkillDamageSource("hexblackhole", b.caster, "Blackhole", "Gravity Well"));
            }
        }
    }

    private static void applyCollapse(Blast b) {
        int count = 0;
        for (EntityLivingBase target : victims(b)) {
            // Same counting as the pull, allowing up to 65 eligible targets.
            if (!canAffect(b, target) || count++ > 64) continue;
            double dx = target.field_70165_t - b.x, dy = target.field_70163_u - b.y, dz = target.field_70161_v - b.z;
            // Distance here is measured from the target's feet, not its mid-height.
            if (dx * dx + dy * dy + dz * dz > b.radius * b.radius) continue;
            HexTechCombatProgress.deal(b.mastery, DAMAGE, b.caster, target, b.damage,
                    new HexSkillDamageSource("hexblackhole", b.caster, "Blackhole", "Singularity Collapse"));
            // Pushes 0.85 outward horizontally and lifts to at least 0.55 upward. The 0.001 keeps
            // the division finite for a target directly above or below the centre.
            double d = Math.sqrt(dx * dx + dz * dz) + 0.001D;
            target.field_70159_w += (dx / d) * 0.85D;
            target.field_70181_x = Math.max(0.55D, target.field_70181_x);
            target.field_70179_y += (dz / d) * 0.85D;
            target.field_70133_I = true;
        }
    }

    /**
     * Particles spawn only on a WorldServer, with vertical spread at 70% of the horizontal radius.
     */
    private static void particle(Blast b, String id, int count, double radius, double speed) {
        if (b.world instanceof WorldServer) {
            ((WorldServer) b.world).func_147487_a(id, b.x, b.y, b.z, count, radius, radius * 0.70D, radius, speed);
        }
    }
}
