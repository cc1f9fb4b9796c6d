/*
 * Spawns and runs server-side phantom beam volleys. castVariant checks the caster, adds one Shot
 * per phantom copy to a shared static list with staggered delays, and announces each with an
 * effect packet. The TickHandler is registered on the first accepted cast. It ages each shot, runs
 * its whole flight through step in a single tick once its delay passes, and calls explode seven
 * ticks later. The cast methods are static synchronized and the tick body locks the class monitor,
 * so every access to the shot list happens under the same lock.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexSkillNBT;
import com.example.examplemod.compat.jrmc.HexTechCombatProgress;
import com.example.examplemod.compat.jrmc.HexTechniqueRegistry;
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

public final class HexPhantomBeamController {
    private static final int SHOTS_PER_CAST = 4;
    /**
     * Cap on queued shots across all casters. A cast is refused as a whole if its copies would
     * push the list past this.
     */
    private static final int MAX_ACTIVE = 32;
    /**
     * Most step calls run in the launch tick. At speed multiplier 1 a beam travels at most 23 *
     * 1.55 = 35.65 blocks.
     */
    private static final int MAX_FLIGHT_TICKS = 23;
    private static final double SPEED = 1.55;

    private static final double EXPLOSION_RADIUS = 3.8;

    /**
     * Shared between cast calls and world ticks. It is only touched while holding the class lock.
     */
    private static final List<Shot> SHOTS = new ArrayList<Shot>();
    private static final HexDBCBridgeDamageApplier DAMAGE = new HexDBCBridgeDamageApplier();
    private static final TickHandler HANDLER = new TickHandler();
    /**
     * Guards the one-time bus registration of HANDLER. It is set under the class lock by
     * castVariant.
     */
    private static boolean registered;
    private static int nextSerial;

    private HexPhantomBeamController() {
    }

    /**
     * Example: wil 1000 and con 500 give 180000 + 23000 + 2000 + sqrt(1500)*220 ≈ 213521. The
     * result is then clamped to [150000, 18000000].
     */
    public static float getFullChargeDamage(EntityPlayer caster) {
        if (caster == null) return 0.0F;
        double wil = Math.max(0.0, HexDBCProcDamageProvider.getWillPowerEffective(caster));
        double con = Math.max(0.0, HexDBCProcDamageProvider.getConstitutionEffective(caster));
        double damage = 180000.0 + wil * 23.0 + con * 4.0 + Math.sqrt(wil + con) * 220.0;
        return (float) Math.min(18000000.0, Math.max(150000.0, damage));
    }

    /**
     * The cost is the largest of 15000, 20% of the ki maximum, and 4.8 times willpower. Example:
     * ki max 200000 and wil 1000 give max(15000, 40000, 4800) = 40000. The value is rounded up and
     * capped at Integer.MAX_VALUE before the int cast.
     */
    public static int getFullChargeKiCost(EntityPlayer caster) {
        if (caster == null) return 0;
        int maxKi = HexDBCPlayerEnergy.getKiMax(caster);
        double wil = Math.max(0.0, HexDBCProcDamageProvider.getWillPowerEffective(caster));
        double cost = Math.max(15000.0, Math.max(maxKi * 0.20, wil * 4.80));
        return (int) Math.min(Integer.MAX_VALUE, Math.ceil(cost));
    }

    public static synchronized boolean cast(EntityPlayerMP caster, float totalDamage) {
        return cast(caster, totalDamage, 1.0, 1.0);
    }

    public static synchronized boolean cast(EntityPlayerMP caster, float totalDamage,
            double speedMultiplier, double sizeMultiplier) {
        return castVariant(caster, totalDamage, speedMultiplier, sizeMultiplier, "PhantomBeamBlast");
    }

    /**
     * Returns false without side effects if the caster's world is null, field_72995_K or
     * field_70128_L is set, the unlock tag has no level, or the damage is not a finite positive
     * number.
     */
    static synchronized boolean castVariant(EntityPlayerMP caster, float totalDamage,
            double speedMultiplier, double sizeMultiplier, String unlockTag) {
        if (caster == null || caster.field_70170_p == null || caster.field_70170_p.field_72995_K
                || caster.field_70128_L) return false;
        if (HexSkillNBT.getSkillLevel(caster, unlockTag) <= 0) return false;
        if (totalDamage <= 0.0F || Float.isNaN(totalDamage) || Float.isInfinite(totalDamage)) {
            return false;
        }
        // A caster may have only one volley in flight. Any remaining shot of theirs blocks a new
        // cast.
        for (Shot existing : SHOTS) {
            if (existing.caster == caster) return false;
        }
        int copies = HexTechniqueRegistry.phantomCopies(caster, "phantom_beam_blast");
        if (SHOTS.size() + copies > MAX_ACTIVE) return false;
        if (!registered) {
            FMLCommonHandler.instance().bus().register(HANDLER);
            registered = true;
        }
        int serial = ++nextSerial;
        // Each beam carries 30% of the total, never below 1. Example: total 200000 gives 60000 per
        // beam.
        float perBeam = Math.max(1.0F, totalDamage * 0.30F);
        for (int i = 0; i < copies; i++) {
            // Effect ids are packed from the cast serial and the copy index.
            int effectId = 1073741824 + (serial & 0x3fffff) * 8 + i + 1;
            Shot shot = new Shot(caster, perBeam, i, copies, effectId,
                    speedMultiplier, sizeMultiplier);
            SHOTS.add(shot);
            // Marks the phantom at its ghost position with style 9 for delay + 3 ticks, before the
            // beam fires.
            PacketHexAttack3DFX.sendWithId(shot.mastery, caster, effectId,
                    9, PacketHexAttack3DFX.ACTIVE, shot.delay + 3,
                    shot.x, shot.ghostY, shot.z, 0.0, 0.0, 0.0, 0.90F);
        }
        caster.field_70170_p.func_72908_a(caster.field_70165_t, caster.field_70163_u + 1.0,
                caster.field_70161_v, "mob.endermen.portal", 0.90F, 1.4F);
        return true;
    }

    public static final class TickHandler {
        @SubscribeEvent
        public void tick(TickEvent.WorldTickEvent event) {
            // Only the END phase of a world with field_72995_K unset does any work.
            if (event == null || event.phase != TickEvent.Phase.END
                    || event.world == null || event.world.field_72995_K) return;
            synchronized (HexPhantomBeamController.class) {
                Iterator<Shot> iterator = SHOTS.iterator();
                while (iterator.hasNext()) {
                    Shot shot = iterator.next();
                    // The handler fires once per world, so each pass handles only the shots
                    // created in that world.
                    if (shot.world != event.world) continue;
                    // Shots are dropped without exploding if their caster has field_70128_L set or
                    // has moved to another world.
                    if (shot.caster.field_70128_L || shot.caster.field_70170_p != shot.world) {
                        iterator.remove();
                        continue;
                    }
                    try {
                    shot.age++;
                    // Copy 0 waits until age 2, copy 1 until age 7, and so on, so the beams fire
                    // one after another.
                    if (shot.age < shot.delay) continue;

                    // The whole flight is simulated now, so the beam lands at once. The start
                    // point is kept so the packet can draw the full segment.
                    if (!shot.launched) {
                        shot.launched = true;
                        double visualEndX = shot.x;
                        double visualEndY = shot.y;
                        double visualEndZ = shot.z;
                        for (int i = 0; i < MAX_FLIGHT_TICKS; i++) {
                            if (step(shot) || shot.holding) break;
                        }
                        // A held clash clears launched, so the flight is retried next tick from
                        // the position the clash set. step's age decrement keeps the explosion
                        // countdown frozen while held.
                        if (shot.holding) {
                            shot.launched = false;
                            continue;
                        }
                        // A lost clash removes the shot without an explosion. step has already
                        // sent the CANCEL packet.
                        if (shot.clashed) {
                            iterator.remove();
                            continue;
                        }
                        PacketHexAttack3DFX.sendWithId(shot.mastery, shot.caster, shot.effectId,
                                PacketHexAttack3DFX.STYLE_PHANTOM_BEAM, PacketHexAttack3DFX.ACTIVE, 8,
                                visualEndX, visualEndY, visualEndZ,
                                shot.x - visualEndX, shot.y - visualEndY,
                                shot.z - visualEndZ, (float) (0.65 * shot.sizeMultiplier));
                    }
                    // The shot explodes seven ticks after its launch tick. Until then it waits at
                    // its end point. Example: copy 1 launches at age 7 and explodes at age 14.
                    if (shot.age >= shot.delay + 7) {
                        explode(shot);
                        iterator.remove();
                    }
                    } catch (Throwable failure) {
                        System.err.println("[HexPhantomStep] Discarding invalid blast: " + failure);
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Moves the shot one speed length in four quarter steps. Returns true when the flight must
     * end: the next point fails func_72899_e, a clash is lost, a solid block is ahead, or a
     * hittable entity is touched. Returns false after a full move or while held. Touching an
     * entity deals no damage here; damage comes only from explode.
     */
    private static boolean step(Shot shot) {
        // Cleared on every call, so holding reflects only the latest step.
        shot.holding = false;
        for (int part = 0; part < 4; part++) {
            double nextX = shot.x + shot.dx * shot.speed / 4.0;
            double nextY = shot.y + shot.dy * shot.speed / 4.0;
            double nextZ = shot.z + shot.dz * shot.speed / 4.0;
            if (!shot.world.func_72899_e(MathHelper.func_76128_c(nextX),
                    MathHelper.func_76128_c(nextY), MathHelper.func_76128_c(nextZ))) {
                return true;
            }

            // The custom clash is checked before the native one. Both use a half-width of 0.45
            // times the size multiplier.
            HexSustainedEnergyClash.Result customClash = HexSustainedEnergyClash.resolve(
                    shot.effectId, shot.caster, "phantom_beam_blast",
                    shot.x, shot.y, shot.z,
                    nextX, nextY, nextZ, 0.45 * shot.sizeMultiplier,
                    shot.damage, PacketHexAttack3DFX.STYLE_PHANTOM_BEAM);
            if (customClash.lose) {
                shot.clashed = true;
                PacketHexAttack3DFX.sendWithId(shot.mastery, shot.caster, shot.effectId,
                        PacketHexAttack3DFX.STYLE_PHANTOM_BEAM, PacketHexAttack3DFX.CANCEL, 1,
                        shot.x, shot.y, shot.z, 0.0, 0.0, 0.0, 1.0F);
                return true;
            }
            // A hold snaps the shot to the clash point and cancels this tick's age increment.
            if (customClash.hold) {
                shot.holding = true;
                shot.x = customClash.x;
                shot.y = customClash.y;
                shot.z = customClash.z;
                shot.age--;
                return false;
            }

            if (HexNativeEnergyClash.loses(shot.mastery, shot.caster, "phantom_beam_blast",
                    shot.x, shot.y, shot.z, nextX, nextY, nextZ,
                    0.45 * shot.sizeMultiplier, shot.damage)) {
                shot.clashed = true;
                PacketHexAttack3DFX.sendWithId(shot.mastery, shot.caster, shot.effectId,
                        PacketHexAttack3DFX.STYLE_PHANTOM_BEAM, PacketHexAttack3DFX.CANCEL, 1,
                        shot.x, shot.y, shot.z, 0.0, 0.0, 0.0, 1.0F);
                return true;
            }

            // The block check runs before the position is updated, so the shot stops in front of a
            // solid block rather than inside it.
            Block block = shot.world.func_147439_a(MathHelper.func_76128_c(nextX),
                    MathHelper.func_76128_c(nextY), MathHelper.func_76128_c(nextZ));
            if (block != null && block.func_149688_o().func_76220_a()) return true;

            shot.x = nextX;
            shot.y = nextY;
            shot.z = nextZ;
            // Cube of half-width 0.45*size around the new point. The first entity that canHit
            // accepts ends the flight.
            AxisAlignedBB box = AxisAlignedBB.func_72330_a(
                    nextX - 0.45 * shot.sizeMultiplier,
                    nextY - 0.45 * shot.sizeMultiplier,
                    nextZ - 0.45 * shot.sizeMultiplier,
                    nextX + 0.45 * shot.sizeMultiplier,
                    nextY + 0.45 * shot.sizeMultiplier,
                    nextZ + 0.45 * shot.sizeMultiplier);
            List<EntityLivingBase> targets = shot.world.func_72872_a(
                    EntityLivingBase.class, box);
            for (EntityLivingBase target : targets) {
                if (canHit(shot, target)) return true;
            }
        }
        return false;
    }

    /**
     * Sends the detonation effect and sound, then damages the living entities around the final
     * position.
     */
    private static void explode(Shot shot) {
        PacketHexAttack3DFX.sendWithId(shot.mastery, shot.caster, shot.effectId,
                9, PacketHexAttack3DFX.DETONATE, 20,
                shot.x, shot.y, shot.z, 0.0, 0.0, 0.0, (float) shot.radius);
        shot.world.func_72908_a(shot.x, shot.y, shot.z, "random.explode", 0.85F, 1.4F);
        AxisAlignedBB area = AxisAlignedBB.func_72330_a(
                shot.x - shot.radius, shot.y - shot.radius, shot.z - shot.radius,
                shot.x + shot.radius, shot.y + shot.radius, shot.z + shot.radius);
        List<EntityLivingBase> targets = shot.world.func_72872_a(
                EntityLivingBase.class, area);
        int hit = 0;
        for (EntityLivingBase target : targets) {
            // Damage is capped at 32 targets. Entities past the cap are skipped.
            if (!canHit(shot, target) || hit >= 32) continue;
            double dx = target.field_70165_t - shot.x;
            // Distance is measured to the middle of the target's height. The cube query is then
            // narrowed to a sphere of the radius.
            double dy = target.field_70163_u + target.field_70131_O * 0.5 - shot.y;
            double dz = target.field_70161_v - shot.z;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (distance > shot.radius) continue;
            // Damage falls linearly from 1.0 at the centre to 0.38 at the edge. Example: distance
            // 1.9 in a 3.8 radius gives 0.38 + 0.62*0.5 = 0.69, so a 60000 beam deals 41400.
            float falloff = (float) (0.38 + 0.62 * (1.0 - distance / shot.radius));
            HexTechCombatProgress.deal(shot.mastery, DAMAGE, shot.caster, target,
                    Math.max(1.0F, shot.damage * falloff), new HexSkillDamageSource(
                            "hexphantombeam", shot.caster, "Phantom Beam Blast", "Shadow Beam"));
            hit++;
        }
    }

    /**
     * Excludes null targets, the caster, targets with field_70128_L set, and entities in another
     * world.
     */
    private static boolean canHit(Shot shot, EntityLivingBase target) {
        if (target == null || target == shot.caster || target.field_70128_L
                || target.field_70170_p != shot.world) return false;
        // A player is excluded when field_75102_a is set on field_71075_bZ, or when the caster's
        // func_96122_a refuses them.
        if (target instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) target;
            return !player.field_71075_bZ.field_75102_a
                    && shot.caster.func_96122_a(player);
        }
        return true;
    }

    /**
     * Per-beam state. The final fields are fixed at cast time; position, age and the three flags
     * change during ticks.
     */
    private static final class Shot {
        /**
         * Captured when the shot is built, so later packets and damage use the state from cast
         * time.
         */
        final HexTechCombatProgress.Cast mastery = HexTechCombatProgress.capture();
        final EntityPlayerMP caster;
        final World world;
        final int effectId;
        final float damage;
        final int delay;
        final double dx;
        final double dy;
        final double dz;
        final double speed;
        final double radius;
        final double sizeMultiplier;
        double x;
        double y;
        double z;
        final double ghostY;
        int age;
        boolean clashed;
        boolean holding;
        boolean launched;

        Shot(EntityPlayerMP caster, float damage, int index, int copies, int effectId,
                double speedMultiplier, double sizeMultiplier) {
            this.speed = SPEED * speedMultiplier;
            this.radius = EXPLOSION_RADIUS * sizeMultiplier;
            this.sizeMultiplier = sizeMultiplier;
            this.caster = caster;
            this.world = caster.field_70170_p;
            this.effectId = effectId;
            this.damage = damage;
            // Each copy fires five ticks after the previous one, starting at tick 2.
            this.delay = 2 + index * 5;
            Vec3 look = caster.func_70040_Z();
            double directionX = look == null ? 0.0 : look.field_72450_a;
            double directionY = look == null ? 0.0 : look.field_72448_b;
            double directionZ = look == null ? 1.0 : look.field_72449_c;
            double length = Math.sqrt(directionX * directionX + directionY * directionY
                    + directionZ * directionZ);
            // A missing or near-zero look vector falls back to +Z, which avoids dividing by a zero
            // length.
            if (length < 1.0E-5) {
                directionX = 0.0;
                directionY = 0.0;
                directionZ = 1.0;
                length = 1.0;
            }
            this.dx = directionX / length;
            this.dy = directionY / length;
            this.dz = directionZ / length;
            double yaw = Math.toRadians(caster.field_70177_z);
            // The copies spread sideways around the caster 1.65 blocks apart. With 4 copies the
            // offsets are -2.475, -0.825, 0.825 and 2.475. Back alternates between 0.25 and 0.7
            // for even and odd indices.
            double side = (index - (copies - 1) * 0.5) * 1.65;
            double back = 0.25 + (index % 2) * 0.45;
            this.x = caster.field_70165_t + Math.cos(yaw) * side + Math.sin(yaw) * back;
            this.z = caster.field_70161_v + Math.sin(yaw) * side - Math.cos(yaw) * back;
            // Odd copies stand 0.38 higher. The beam itself starts 78% of func_70047_e above the
            // ghost base.
            this.ghostY = caster.field_70121_D.field_72338_b + (index % 2) * 0.38;
            this.y = ghostY + caster.func_70047_e() * 0.78;
        }
    }
}
