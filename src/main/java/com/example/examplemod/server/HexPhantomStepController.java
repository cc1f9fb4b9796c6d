/*
 * Runs a server-side afterimage attack. cast checks the caster, adds a staggered set of Shot
 * projectiles to the shared SHOTS list and sends an effect packet for each one. A tick handler,
 * registered on the first cast, then moves each shot through step, which tests clashes, solid
 * blocks and entity contact in four sub-steps. A shot that stops without losing a clash detonates
 * through explode, which damages entities in a sphere with distance falloff. cast and the tick
 * handler both lock on the class object, so SHOTS is only touched under that one monitor.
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

public final class HexPhantomStepController
{
    private static final int SHOTS_PER_CAST = 4;
    /**
     * Cap on shots alive across all casters and worlds together; a cast whose copies would push
     * the list past this is refused outright rather than trimmed.
     */
    private static final int MAX_ACTIVE = 32;
    /**
     * Flight budget counted from the launch tick. The age limit is tested after step, so the shot
     * still moves on its final tick: up to 24 moves of SPEED, about 37 blocks at speed factor 1,
     * not counting ticks spent held by a clash.
     */
    private static final int MAX_FLIGHT_TICKS = 23;
    private static final double SPEED = 1.55D;
    private static final double EXPLOSION_RADIUS = 3.8D;

    private static final List<Shot> SHOTS = new ArrayList<Shot>();
    private static final HexDBCBridgeDamageApplier DAMAGE =
            new HexDBCBridgeDamageApplier();
    private static final TickHandler HANDLER = new TickHandler();
    private static boolean registered;
    /**
     * Pre-incremented in cast, so the first cast gets serial 1.
     */
    private static int nextSerial;

    private HexPhantomStepController()
    {
    }

    /**
     * Scales with the non-negative effective stats and clamps the result. Example: wil 10000 and
     * con 2500 give 180000 + 230000 + 10000 + sqrt(12500) * 220 ≈ 444597.
     */
    public static float getFullChargeDamage(EntityPlayer caster)
    {
        if (caster == null) return 0.0F;
        double wil = Math.max(0.0D,
                HexDBCProcDamageProvider.getWillPowerEffective(caster));
        double con = Math.max(0.0D,
                HexDBCProcDamageProvider.getConstitutionEffective(caster));
        double damage = 180000.0D
                + wil * 23.0D + con * 4.0D
                + Math.sqrt(wil + con) * 220.0D;
        return (float) Math.min(18000000.0D, Math.max(150000.0D, damage));
    }

    /**
     * Cost is the largest of a 12500 floor, 17% of the ki maximum and 4.8 per point of will power,
     * rounded up. Example: ki max 100000 gives 17000 and wil 5000 gives 24000, so the cost is
     * 24000. With ki max 50000 and wil 2000, the 12500 floor wins.
     */
    public static int getFullChargeKiCost(EntityPlayer caster)
    {
        if (caster == null) return 0;
        int max = HexDBCPlayerEnergy.getKiMax(caster);
        double wil = Math.max(0.0D,
                HexDBCProcDamageProvider.getWillPowerEffective(caster));
        double cost = Math.max(12500.0D, Math.max(max * 0.17D, wil * 4.8D));
        return (int) Math.min(Integer.MAX_VALUE, Math.ceil(cost));
    }

    /**
     * Delegates with neutral speed and size factors of 1.
     */
    public static synchronized boolean cast(EntityPlayerMP caster,
            float damagePerShot)
    {
        return cast(caster, damagePerShot, 1.0D, 1.0D);
    }

    public static synchronized boolean cast(EntityPlayerMP caster,
            float damagePerShot, double speedFactor, double sizeFactor)
    {
        // Refuses null, remote-side or field_70128_L casters, casters without the PhantomStep
        // skill, and zero, negative, NaN or infinite damage, so explode never multiplies a
        // non-finite value.
        if (caster == null || caster.field_70170_p == null
                || caster.field_70170_p.field_72995_K || caster.field_70128_L
                || HexSkillNBT.getSkillLevel(caster, "PhantomStep") <= 0
                || damagePerShot <= 0.0F || Float.isNaN(damagePerShot)
                || Float.isInfinite(damagePerShot)) return false;
        // Only one cast per caster at a time: any remaining shot blocks a new cast, including one
        // still waiting for its launch delay.
        for (Shot shot : SHOTS) if (shot.caster == caster) return false;
        int copies = HexTechniqueRegistry.phantomCopies(caster, "phantom_step");
        if (SHOTS.size() + copies > MAX_ACTIVE) return false;
        // The shared handler is put on the FML bus only once, on the first accepted cast.
        if (!registered) {
            FMLCommonHandler.instance().bus().register(HANDLER);
            registered = true;
        }
        int serial = ++nextSerial;
        // Each shot carries 35% of the requested damage, never below 1. This is the blast value
        // explode applies before falloff.
        float blast = Math.max(1.0F, damagePerShot * 0.35F);
        for (int i = 0; i < copies; i++) {
            // effect id packs the cast serial with the copy index
            int id = (serial & 0x3FFFFF) * 8 + i + 1;
            Shot s = new Shot(caster, blast, i,
                    copies, id, speedFactor, sizeFactor);
            SHOTS.add(s);
            // Shows the waiting ghost at ghostY with zero velocity. Its lifetime of delay + 3
            // keeps it visible until just after the shot launches.
            PacketHexAttack3DFX.sendWithId(s.mastery, caster, id, PacketHexAttack3DFX.STYLE_PHANTOM, PacketHexAttack3DFX.ACTIVE,
                    s.delay + 3, s.x, s.ghostY, s.z,
                    0.0D, 0.0D, 0.0D, 0.9F);
        }
        caster.field_70170_p.func_72908_a(caster.field_70165_t,
                caster.field_70163_u + 1.0D, caster.field_70161_v,
                "mob.endermen.portal", 0.9F, 1.4F);
        return true;
    }

    public static final class TickHandler
    {
        @SubscribeEvent public void tick(TickEvent.WorldTickEvent event)
        {
            // Works only at the END phase of a server-side world tick.
            if (event == null || event.phase != TickEvent.Phase.END
                    || event.world == null || event.world.field_72995_K) return;
            synchronized (HexPhantomStepController.class) {
                Iterator<Shot> it = SHOTS.iterator();
                while (it.hasNext()) {
                    Shot shot = it.next();
                    // SHOTS holds shots from every world, so each world's tick advances only its
                    // own.
                    if (shot.world != event.world) continue;
                    // A shot whose caster has field_70128_L set or has left the shot's world is
                    // dropped without exploding.
                    if (shot.caster.field_70128_L
                            || shot.caster.field_70170_p != shot.world) {
                        it.remove();
                        continue;
                    }
                    try {
                        // Age counts from the cast. Copy 0 launches at age 2 and copy 3 at age 17,
                        // giving the staggered volley.
                        shot.age++;
                        if (shot.age < shot.delay) continue;
                        // The launch packet goes out once, carrying the per-tick velocity so the
                        // client can animate the flight.
                        if (!shot.launched) {
                            shot.launched = true;
                            PacketHexAttack3DFX.sendWithId(shot.mastery,
                                    shot.caster, shot.effectId, PacketHexAttack3DFX.STYLE_PHANTOM, PacketHexAttack3DFX.LAUNCH,
                                    MAX_FLIGHT_TICKS,
                                    shot.x, shot.y, shot.z,
                                    shot.dx * shot.speed,
                                    shot.dy * shot.speed,
                                    shot.dz * shot.speed,
                                    (float) (0.48F * shot.sizeMultiplier));
                        }
                        // step runs before the age test, so the tick that reaches the limit still
                        // moves the shot before it detonates.
                        if (step(shot)
                                || shot.age >= shot.delay
                                        + MAX_FLIGHT_TICKS) {
                            // A shot that lost a clash has already sent its CANCEL effect and
                            // deals no blast.
                            if (!shot.clashed) explode(shot);
                            it.remove();
                        }
                    } catch (Throwable failure) {
                        System.err.println(
                                "[HexPhantomStep] Discarding invalid blast: "
                                        + failure);
                        it.remove();
                    }
                }
            }
        }
    }

    // advances the shot in four sub-steps; true once it hits, clashes or is blocked
    private static boolean step(Shot shot)
    {
        // Each tick moves the shot by speed in four quarter-length moves, so fast shots do not
        // pass through thin walls or small targets between ticks.
        for (int part = 0; part < 4; part++) {
            double x = shot.x + shot.dx * shot.speed / 4.0D;
            double y = shot.y + shot.dy * shot.speed / 4.0D;
            double z = shot.z + shot.dz * shot.speed / 4.0D;
            // The sustained-clash check runs before the native one; its lose and hold results take
            // priority.
            HexSustainedEnergyClash.Result customClash =
                    HexSustainedEnergyClash.resolve(shot.effectId,
                            shot.caster, "phantom_step", shot.x, shot.y,
                            shot.z, x, y, z,
                            0.45D * shot.sizeMultiplier, shot.damage, PacketHexAttack3DFX.STYLE_PHANTOM);
            if (customClash.lose) {
                shot.clashed = true;
                PacketHexAttack3DFX.sendWithId(shot.mastery, shot.caster,
                        shot.effectId, PacketHexAttack3DFX.STYLE_PHANTOM, PacketHexAttack3DFX.CANCEL, 1,
                        shot.x, shot.y, shot.z,
                        0.0D, 0.0D, 0.0D, 1.0F);
                return true;
            }
            // While held, the shot sits at the clash point, and the age decrement cancels this
            // tick's increment, so holding does not use up flight time.
            if (customClash.hold) {
                shot.x = customClash.x;
                shot.y = customClash.y;
                shot.z = customClash.z;
                shot.age--;
                return false;
            }
            // Losing a native energy clash ends the shot the same way as losing a sustained clash.
            if (HexNativeEnergyClash.loses(shot.mastery, shot.caster,
                    "phantom_step", shot.x, shot.y, shot.z, x, y, z,
                    0.45D * shot.sizeMultiplier,
                    shot.damage)) {
                shot.clashed = true;
                PacketHexAttack3DFX.sendWithId(shot.mastery, shot.caster,
                        shot.effectId, PacketHexAttack3DFX.STYLE_PHANTOM, PacketHexAttack3DFX.CANCEL, 1,
                        shot.x, shot.y, shot.z,
                        0.0D, 0.0D, 0.0D, 1.0F);
                return true;
            }
            Block block = shot.world.func_147439_a(MathHelper.func_76128_c(x),
                    MathHelper.func_76128_c(y), MathHelper.func_76128_c(z));
            // The block is tested at the candidate point before moving, so a shot blocked here
            // detonates at its last free position, outside the block.
            if (block != null && block.func_149688_o().func_76220_a()) return true;
            shot.x = x; shot.y = y; shot.z = z;
            // Contact box with half-width 0.45 times the size factor, around the new position.
            AxisAlignedBB box = AxisAlignedBB.func_72330_a(
                    x - 0.45D * shot.sizeMultiplier,
                    y - 0.45D * shot.sizeMultiplier,
                    z - 0.45D * shot.sizeMultiplier,
                    x + 0.45D * shot.sizeMultiplier,
                    y + 0.45D * shot.sizeMultiplier,
                    z + 0.45D * shot.sizeMultiplier);
            List<EntityLivingBase> targets = shot.world.func_72872_a(
                    EntityLivingBase.class, box);
            // Any single hittable entity in the box stops the shot; damage is dealt by the
            // explosion, not by the contact.
            for (EntityLivingBase t : targets) if (canHit(shot, t)) return true;
        }
        return false;
    }

    private static void explode(Shot shot)
    {
        PacketHexAttack3DFX.sendWithId(shot.mastery, shot.caster,
                shot.effectId, PacketHexAttack3DFX.STYLE_PHANTOM, PacketHexAttack3DFX.DETONATE, 20, shot.x, shot.y, shot.z,
                0.0D, 0.0D, 0.0D, (float) shot.radius);
        shot.world.func_72908_a(shot.x, shot.y, shot.z,
                "random.explode", 0.85F, 1.4F);
        // The cube query only narrows the candidates; the sphere test below decides who is in
        // range.
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
                shot.x - shot.radius, shot.y - shot.radius,
                shot.z - shot.radius, shot.x + shot.radius,
                shot.y + shot.radius, shot.z + shot.radius);
        List<EntityLivingBase> targets = shot.world.func_72872_a(
                EntityLivingBase.class, box);
        // At most 32 targets take damage. Targets skipped by the distance test do not count toward
        // the cap.
        int hits = 0;
        for (EntityLivingBase target : targets) {
            if (!canHit(shot, target) || hits >= 32) continue;
            double xx = target.field_70165_t - shot.x;
            // Distance is measured to the target's mid-height, field_70131_O times 0.5 above
            // field_70163_u, not to its feet.
            double yy = target.field_70163_u + target.field_70131_O * 0.5D - shot.y;
            double zz = target.field_70161_v - shot.z;
            double distance = Math.sqrt(xx * xx + yy * yy + zz * zz);
            if (distance > shot.radius) continue;
            // Linear falloff from 1.0 at the centre to 0.38 at the edge. Example: radius 3.8 and
            // distance 1.9 give 0.38 + 0.62 * 0.5 = 0.69.
            float falloff = (float) (0.38D + 0.62D
                    * (1.0D - distance / shot.radius));
            // Damage goes through the mastery snapshot taken when the shot was built, and never
            // drops below 1.
            HexTechCombatProgress.deal(shot.mastery, DAMAGE,
                    shot.caster, target, Math.max(1.0F,
                            shot.damage * falloff),
                    new HexSkillDamageSource("hexphantom", shot.caster,
                            "Phantom Step", "Afterimage Barrage"));
            hits++;
        }
    }

    private static boolean canHit(Shot shot, EntityLivingBase target)
    {
        // Excludes the caster, field_70128_L entities and entities in another world. A player is
        // also excluded when field_71075_bZ.field_75102_a is set or the caster's func_96122_a
        // check fails.
        if (target == null || target == shot.caster || target.field_70128_L
                || target.field_70170_p != shot.world) return false;
        if (target instanceof EntityPlayer) {
            EntityPlayer p = (EntityPlayer) target;
            if (p.field_71075_bZ.field_75102_a
                    || !shot.caster.func_96122_a(p)) return false;
        }
        return true;
    }

    private static final class Shot
    {
        /**
         * Field initializers run before the constructor body, so the snapshot is taken at cast
         * time, not at launch.
         */
        final HexTechCombatProgress.Cast mastery = HexTechCombatProgress.capture();
        final EntityPlayerMP caster;
        final World world;
        final int effectId, delay;
        final float damage;
        final double dx, dy, dz, speed, radius, ghostY, sizeMultiplier;
        double x, y, z;
        int age;
        boolean clashed;
        boolean launched;

        Shot(EntityPlayerMP p, float damage, int index, int count, int id,
                double speedFactor, double sizeFactor)
        {
            speed = SPEED * speedFactor;
            radius = EXPLOSION_RADIUS * sizeFactor;
            sizeMultiplier = sizeFactor;
            caster = p; world = p.field_70170_p; effectId = id; this.damage = damage;
            // Copies launch five ticks apart, starting two ticks after the cast.
            delay = 2 + index * 5;
            Vec3 look = p.func_70040_Z();
            double vx = look == null ? 0.0D : look.field_72450_a;
            double vy = look == null ? 0.0D : look.field_72448_b;
            double vz = look == null ? 1.0D : look.field_72449_c;
            double len = Math.sqrt(vx * vx + vy * vy + vz * vz);
            // A missing or zero-length look vector falls back to a unit vector along +z, so the
            // divisions below never divide by zero.
            if (len < 1.0E-5D) { vx = 0.0D; vy = 0.0D; vz = 1.0D; len = 1.0D; }
            dx = vx / len; dy = vy / len; dz = vz / len;
            // copies fan out sideways and alternate slightly behind the caster
            double yaw = Math.toRadians(p.field_70177_z);
            // Centers the fan on the caster. With four copies, the offsets are -2.475, -0.825,
            // 0.825 and 2.475.
            double side = (index - (count - 1) * 0.5D) * 1.65D;
            double back = 0.25D + (index % 2) * 0.45D;
            // At yaw 0 this places the ghost at x plus side and z minus back. Even copies sit 0.25
            // back and odd copies 0.70 back.
            x = p.field_70165_t + Math.cos(yaw) * side + Math.sin(yaw) * back;
            z = p.field_70161_v + Math.sin(yaw) * side - Math.cos(yaw) * back;
            ghostY = p.field_70121_D.field_72338_b + (index % 2) * 0.38D;
            // Odd copies stand 0.38 higher. The shot starts at 78% of func_70047_e() above the
            // ghost's base.
            y = ghostY + p.func_70047_e() * 0.78D;
        }
    }
}
