/*
 * Runs a skill-gated explosive projectile entirely on the server. castVariant checks the caller's
 * unlock tag level, builds a Shot and registers the tick handler once. Each server world tick
 * moves every shot in four sub-steps. Flight stops on a lost clash, a solid block, contact with a
 * hittable entity, or after FLIGHT ticks. explode then deals distance-scaled damage and knockback
 * inside the radius, unless the shot was cancelled by a clash. The static helpers compute
 * full-charge damage and Ki cost from the player's stats.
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

/**
 * Server authority for Stardust Breaker: flight, final target, falloff,
 * explosion and DBC damage application all run on the server.
 */
public final class HexStardustBreakerController {
    /**
     * With SPEED 1.75 at multiplier 1, a shot can fly at most 22 × 1.75 = 38.5 blocks.
     */
    private static final int FLIGHT = 22;
    private static final double SPEED = 1.75;
    private static final double RADIUS = 5.75;
    /**
     * This limit counts active shots from every caster and every world together.
     */
    private static final int MAX_ACTIVE = 16;

    /**
     * clashed is set when a clash cancels the shot, and it stops explode from running.
     */
    private static final class Shot {
        final HexTechCombatProgress.Cast mastery = HexTechCombatProgress.capture();
        final EntityPlayerMP caster;
        final int fxId;
        final World world;
        final float damage;
        final double dx, dy, dz, speed, radius, sizeMultiplier;
        double x, y, z;
        int age;
        boolean clashed;
        /**
         * The multipliers are applied as given, with no clamping here.
         */
        Shot(EntityPlayerMP player, float amount, int fxId, double speedMultiplier, double sizeMultiplier) {
            this.speed = SPEED * speedMultiplier;
            this.radius = RADIUS * sizeMultiplier;
            this.sizeMultiplier = sizeMultiplier;
            caster = player;
            this.fxId = fxId;
            world = player.field_70170_p;
            damage = amount;
            Vec3 look = player.func_70040_Z();
            // A null look falls back to +z. The direction is normalised, and a near-zero length
            // also falls back to +z, so dx, dy, dz always form a unit vector.
            double vx = look == null ? 0.0 : look.field_72450_a, vy = look == null ? 0.0 : look.field_72448_b, vz = look == null ? 1.0 : look.field_72449_c;
            double length = Math.sqrt(vx*vx + vy*vy + vz*vz);
            if (length < 0.00001) {
                vx=0.0;
                vy=0.0;
                vz=1.0;
                length=1.0;
            }
            dx=vx/length;
            dy=vy/length;
            dz=vz/length;
            x=player.field_70165_t + dx*1.0;
            y=player.field_70163_u + player.func_70047_e()*0.78;
            z=player.field_70161_v + dz*1.0;
        }
    }

    /**
     * Returns 0 for null, and negative stats are floored at 0. For example, wil 10000 and con 4000
     * give 150000 + 220000 + 20000 + sqrt(14000) × 200 ≈ 413664.
     */
    public static float getFullChargeDamage(EntityPlayer player) {
        if (player == null) return 0.0F;
        double wil = Math.max(0.0, HexDBCProcDamageProvider.getWillPowerEffective(player));
        double con = Math.max(0.0, HexDBCProcDamageProvider.getConstitutionEffective(player));
        // Keep full-charge damage large but bounded.
        return (float) Math.min(18000000.0, Math.max(150000.0, 150000.0 + wil*22.0 + con*5.0 + Math.sqrt(wil+con)*200.0));
    }

    /**
     * Ki cost of a full charge: the larger of a share of the Ki pool and a
     * willpower-based cost, with a fixed minimum.
     */
    public static int getFullChargeKiCost(EntityPlayer player) {
        // For example, kiMax 200000 gives 32000 and wil 10000 gives 45000, so the cost is 45000.
        // Returns 0 for null, and the rounded-up cost is capped at Integer.MAX_VALUE.
        if (player == null) return 0;
        int max = HexDBCPlayerEnergy.getKiMax(player);
        double wil = Math.max(0.0, HexDBCProcDamageProvider.getWillPowerEffective(player));
        double cost = Math.max(12000.0, Math.max(max * 0.16, wil * 4.5));
        return (int) Math.min(Integer.MAX_VALUE, Math.ceil(cost));
    }

    private static final List<Shot> SHOTS = new ArrayList<Shot>();
    private static final HexDBCBridgeDamageApplier DAMAGE = new HexDBCBridgeDamageApplier();
    private static boolean registered;
    /**
     * This counter is pre-incremented, so the first shot's fxId is 1.
     */
    private static int nextFxId;

    private HexStardustBreakerController() {}

    public static synchronized boolean cast(EntityPlayerMP caster, float damage) {
        return cast(caster, damage, 1.0, 1.0);
    }
    public static synchronized boolean cast(EntityPlayerMP caster, float damage, double speedMultiplier, double sizeMultiplier) {
        return castVariant(caster, damage, speedMultiplier, sizeMultiplier, "StardustBreaker");
    }
    static synchronized boolean castVariant(EntityPlayerMP caster, float damage, double speedMultiplier, double sizeMultiplier, String unlockTag) {
        // Rejects the cast when the unlock tag level is 0 or below, when damage is not positive,
        // NaN or infinite, or when MAX_ACTIVE shots are already active.
        if (caster == null || caster.field_70170_p == null || caster.field_70170_p.field_72995_K || caster.field_70128_L || HexSkillNBT.getSkillLevel(caster, unlockTag) <= 0 || damage <= 0.0F || Float.isNaN(damage) || Float.isInfinite(damage) || SHOTS.size() >= MAX_ACTIVE) return false;
        if (!registered) { FMLCommonHandler.instance().bus().register(new TickHandler()); registered=true; }
        Shot s=new Shot(caster, damage, ++nextFxId, speedMultiplier, sizeMultiplier); SHOTS.add(s);
        // The client gets the per-tick velocity, which is direction × speed.
        PacketHexAttack3DFX.sendWithId(s.mastery, caster,s.fxId,PacketHexAttack3DFX.STYLE_STARDUST,PacketHexAttack3DFX.LAUNCH,23,s.x,s.y,s.z,s.dx*s.speed,s.dy*s.speed,s.dz*s.speed,(float)(0.68F*s.sizeMultiplier));
        caster.field_70170_p.func_72908_a(s.x,s.y,s.z,"random.orb",1.2F,0.62F);
        return true;
    }

    public static final class TickHandler {
        @SubscribeEvent public void tick(cpw.mods.fml.common.gameevent.TickEvent.WorldTickEvent e) {
            if (e == null || e.phase != cpw.mods.fml.common.gameevent.TickEvent.Phase.END || e.world == null || e.world.field_72995_K) return;
            synchronized (HexStardustBreakerController.class) {
                for (Iterator<Shot> it=SHOTS.iterator(); it.hasNext();) {
                    Shot s=it.next(); if (s.world != e.world) continue;
                    // If the caster is flagged field_70128_L or has changed world, the shot is
                    // dropped with no explosion and no CANCEL packet.
                    if (s.caster.field_70128_L || s.caster.field_70170_p != s.world) { it.remove(); continue; }
                    try {
                        // age is incremented before step so that a held clash inside step can undo
                        // the increment.
                        s.age++; boolean impact = step(s);
                        if (impact || s.age >= FLIGHT) { if (!s.clashed) explode(s); it.remove(); }
                    } catch (Throwable t) { System.err.println("[HexStardust] Aborted invalid shot: " + t); it.remove(); }
                }
            }
        }
    }

    private static boolean step(Shot s) {
        // At speed 1.75, each of the four sub-steps moves 0.4375.
        for (int j=0;j<4;j++) {
            double nx=s.x+s.dx*s.speed/4, ny=s.y+s.dy*s.speed/4, nz=s.z+s.dz*s.speed/4;
            // The clash uses a radius of 0.62 × sizeMultiplier and the raw damage as its power.
            HexSustainedEnergyClash.Result customClash=HexSustainedEnergyClash.resolve(s.fxId,s.caster,"stardust_breaker",s.x,s.y,s.z,nx,ny,nz,0.62*s.sizeMultiplier,s.damage,PacketHexAttack3DFX.STYLE_STARDUST);
            if (customClash.lose) { s.clashed=true; PacketHexAttack3DFX.sendWithId(s.mastery, s.caster,s.fxId,PacketHexAttack3DFX.STYLE_STARDUST,PacketHexAttack3DFX.CANCEL,1,s.x,s.y,s.z,0,0,0,1); return true; }
            // A held clash freezes the shot's flight time for this tick.
            if (customClash.hold) { s.x=customClash.x; s.y=customClash.y; s.z=customClash.z; s.age--; return false; }
            if (HexNativeEnergyClash.loses(s.mastery, s.caster,"stardust_breaker",s.x,s.y,s.z,nx,ny,nz,0.62*s.sizeMultiplier,s.damage)) {
                s.clashed=true; PacketHexAttack3DFX.sendWithId(s.mastery, s.caster,s.fxId,PacketHexAttack3DFX.STYLE_STARDUST,PacketHexAttack3DFX.CANCEL,1,s.x,s.y,s.z,0,0,0,1); return true;
            }
            // A solid block at the next point counts as impact before the shot moves, so the
            // explosion centres on the last free point.
            Block block=s.world.func_147439_a(MathHelper.func_76128_c(nx),MathHelper.func_76128_c(ny),MathHelper.func_76128_c(nz));
            if (block != null && block.func_149688_o().func_76220_a()) return true;
            s.x=nx; s.y=ny; s.z=nz;
            AxisAlignedBB bb=AxisAlignedBB.func_72330_a(nx-0.62*s.sizeMultiplier,ny-0.62*s.sizeMultiplier,nz-0.62*s.sizeMultiplier,nx+0.62*s.sizeMultiplier,ny+0.62*s.sizeMultiplier,nz+0.62*s.sizeMultiplier);
            List<EntityLivingBase> hits=s.world.func_72872_a(EntityLivingBase.class, bb);
            // Touching any entity that canHit accepts ends the flight after the shot has moved
            // onto that point.
            for (EntityLivingBase t:hits) if (canHit(s,t)) return true;
        }
        return false;
    }

    private static void explode(Shot s) {
        PacketHexAttack3DFX.sendWithId(s.mastery, s.caster,s.fxId,PacketHexAttack3DFX.STYLE_STARDUST,PacketHexAttack3DFX.DETONATE,24,s.x,s.y,s.z,0,0,0,(float)(2.15F*s.sizeMultiplier));
        s.world.func_72908_a(s.x,s.y,s.z,"random.explode",1.35F,1.38F);
        if (s.world instanceof WorldServer) ((WorldServer)s.world).func_147487_a("fireworksSpark",s.x,s.y,s.z,45,1.1,1.1,1.1,0.16);
        AxisAlignedBB bb=AxisAlignedBB.func_72330_a(s.x-s.radius,s.y-s.radius,s.z-s.radius,s.x+s.radius,s.y+s.radius,s.z+s.radius);
        List<EntityLivingBase> hits=s.world.func_72872_a(EntityLivingBase.class, bb);
        int count=0;
        for (EntityLivingBase t:hits) {
            // At most 48 entities take damage. Entities rejected by canHit do not count toward
            // that cap.
            if (!canHit(s,t) || count>=48) continue;
            double dx=t.field_70165_t-s.x, dy=t.field_70163_u+t.field_70131_O*0.5-s.y, dz=t.field_70161_v-s.z;
            // Distance is measured to the target's mid-height, and corners of the cube that lie
            // beyond radius are excluded.
            double d=Math.sqrt(dx*dx+dy*dy+dz*dz); if (d>s.radius) continue;
            // Falloff drops from 1.0 at the centre to 0.30 at the edge. For example, d = 2.875
            // with radius 5.75 gives 0.30 + 0.70 × 0.5 = 0.65, and damage is never below 1.
            float falloff=(float)(0.30+0.70*(1.0-d/s.radius));
            HexTechCombatProgress.deal(s.mastery, DAMAGE,s.caster,t,Math.max(1.0F,s.damage*falloff),new HexSkillDamageSource("hexstardust",s.caster,"Stardust Breaker","Prismatic Burst"));
            // Pushes the target horizontally 0.32 away from the centre, skipping targets almost
            // straight above or below. Vertical motion is raised to at least 0.19.
            double h=Math.sqrt(dx*dx+dz*dz); if (h>0.001) { t.field_70159_w+=dx/h*0.32; t.field_70179_y+=dz/h*0.32; }
            t.field_70181_x=Math.max(t.field_70181_x,0.19); t.field_70133_I=true; count++;
        }
    }
    private static boolean canHit(Shot s, EntityLivingBase t) {
        if (t==null || t==s.caster || t.field_70128_L || t.field_70170_p != s.world) return false;
        // Players with the field_75102_a capability set, or who fail the caster's func_96122_a
        // check, are never hit.
        if (t instanceof EntityPlayer) { EntityPlayer p=(EntityPlayer)t; if (p.field_71075_bZ.field_75102_a || !s.caster.func_96122_a(p)) return false; }
        return true;
    }
}
