/*
 * Runs two player-cast energy projectiles on the server: a narrow piercing "lance" and a wider
 * "severance" shot that drops stationary rifts behind it. cast checks its input, queues a Shot in
 * SHOTS and registers the tick handler the first time it is used. At the end of each server world
 * tick, step moves every shot in small sub-steps. Each sub-step checks block loading, a ray trace
 * and two clash resolvers, then scans for targets. Rifts left by severance shots damage nearby
 * entities every 8 ticks. SHOTS, RIFTS and serial are only touched under the class lock, and each
 * visual goes out as a PacketHexAttack3DFX keyed by the shot's or rift's id.
 */
package com.example.examplemod.server;

import com.example.examplemod.compat.jrmc.HexTechCombatProgress;
import com.example.examplemod.network.PacketHexAttack3DFX;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public final class HexSpatialTechniques {
    private HexSpatialTechniques() {}
    /**
     * State of one projectile. cast is captured when the shot is built, so later damage uses that
     * progress snapshot. hit stores the UUIDs already struck directly, which keeps any entity to
     * one direct hit per shot. riftHits maps a UUID to the world time of that entity's last rift
     * hit.
     */
    private static final class Shot {
        final HexTechCombatProgress.Cast cast = HexTechCombatProgress.capture();
        EntityPlayerMP owner; World world; boolean lance; int id, age, held;
        float damage; double x,y,z,dx,dy,dz,speed,size;
        final Set<UUID> hit = new HashSet<UUID>();
        final Map<UUID,Long> riftHits = new HashMap<UUID,Long>();
        int style(){ return lance ? PacketHexAttack3DFX.STYLE_LANCE : PacketHexAttack3DFX.STYLE_SEVERANCE; }
        String name(){ return lance ? "Celestial Lance" : "Void Severance"; }
        String key(){ return lance ? "celestial_lance" : "void_severance"; }
    }
    /**
     * A stationary pulse that belongs to its shot. It only checks the shot's owner, so it can
     * outlive the shot itself.
     */
    private static final class Rift { Shot shot; int id, life, age; double x,y,z; }
    private static final List<Shot> SHOTS = new ArrayList<Shot>();
    private static final List<Rift> RIFTS = new ArrayList<Rift>();
    private static final HexDBCBridgeDamageApplier DAMAGE = new HexDBCBridgeDamageApplier();
    /**
     * Shots and rifts draw their FX ids from this one counter. It is pre-incremented, so the first
     * id issued is one above the start value.
     */
    private static boolean registered; private static int serial = 0x00100000;

    public static synchronized boolean cast(EntityPlayerMP owner, boolean lance, float damage, double speed, double size) {
        // NaN damage is rejected because !(NaN > 0) is true. No more than 32 shots can be active
        // across all worlds.
        if (owner == null || owner.field_70170_p == null || owner.field_70170_p.field_72995_K || owner.field_70128_L || !(damage > 0.0F) || Float.isInfinite(damage) || SHOTS.size() >= 32) return false;
        // The look vector is not normalised here. Its length scales both the spawn offset and
        // every movement step.
        Vec3 look = owner.func_70040_Z(); if (look == null || look.field_72450_a*look.field_72450_a+look.field_72448_b*look.field_72448_b+look.field_72449_c*look.field_72449_c < 0.000001) return false;
        if (!registered) { FMLCommonHandler.instance().bus().register(new TickHandler()); registered = true; }
        Shot s = new Shot(); s.owner = owner; s.world = owner.field_70170_p; s.lance = lance; s.id = ++serial; s.damage = damage;
        // size is clamped to [0.35, 3.0]. The speed multiplier is clamped to [0.3, 3.0] and then
        // scaled by 2.5 for a lance or 1.35 otherwise. For example, a lance with speed 5 moves 3.0
        // × 2.5 = 7.5 per tick.
        s.size = Math.max(0.35, Math.min(3.0, size)); s.speed = (lance ? 2.5 : 1.35) * Math.max(0.3, Math.min(3.0, speed));
        s.dx = look.field_72450_a; s.dy = look.field_72448_b; s.dz = look.field_72449_c;
        s.x = owner.field_70165_t + s.dx; s.y = owner.field_70163_u + owner.func_70047_e()*0.8; s.z = owner.field_70161_v + s.dz;
        SHOTS.add(s); visual(s, false); s.world.func_72908_a(s.x,s.y,s.z, lance ? "random.bow" : "mob.endermen.portal", 1.0F, lance ? 0.65F : 1.2F); return true;
    }

    public static final class TickHandler {
        @SubscribeEvent public void tick(TickEvent.WorldTickEvent event) {
            if (event.phase != TickEvent.Phase.END || event.world == null || event.world.field_72995_K) return;
            synchronized (HexSpatialTechniques.class) {
                for (Iterator<Shot> it=SHOTS.iterator(); it.hasNext();) {
                    // Each world fires its own tick, so shots in other worlds are skipped. An
                    // invalid shot, or one whose step returns false, sends a CANCEL visual and is
                    // removed.
                    Shot s=it.next(); if (s.world != event.world) continue; if (!valid(s) || !step(s)) { cancel(s); it.remove(); }
                }
                for (Iterator<Rift> it=RIFTS.iterator(); it.hasNext();) {
                    Rift r=it.next(); Shot s=r.shot; if (s.world != event.world) continue;
                    // Rift age is pre-incremented and the rift is removed at life (24), so it
                    // pulses only at ages 8 and 16.
                    if (!valid(s) || ++r.age >= r.life) { it.remove(); continue; }
                    // Rifts only pulse every 8 ticks.
                    if (r.age % 8 != 0) continue; double reach=0.9*s.size;
                    List<?> ents = s.world.func_72872_a(EntityLivingBase.class, AxisAlignedBB.func_72330_a(r.x-reach,r.y-reach,r.z-reach,r.x+reach,r.y+reach,r.z+reach));
                    int count=0;
                    // Only the first 12 entities in the box are considered, including the ones
                    // skipped. Each target has an 8-tick cooldown, and new targets are refused
                    // once 64 are tracked. Each pulse deals 10% of the shot's damage.
                    for (Object o : ents) { if (count++>=12) break; EntityLivingBase t=(EntityLivingBase)o; if (t!=s.owner && !t.field_70128_L) { long now=s.world.func_82737_E(); Long prev=s.riftHits.get(t.func_110124_au()); if (prev!=null && now-prev<8 || prev==null && s.riftHits.size()>=64) continue; s.riftHits.put(t.func_110124_au(), now); hit(s,t,s.damage*0.10F,"Rift"); } }
                }
            }
        }
    }
    private static void visual(Shot s, boolean hold) { PacketHexAttack3DFX.sendWithId(s.cast, s.owner,s.id,s.style(),hold?PacketHexAttack3DFX.ACTIVE:PacketHexAttack3DFX.LAUNCH,4,s.x,s.y,s.z,s.dx*s.speed,s.dy*s.speed,s.dz*s.speed,(float)s.size); }
    private static void cancel(Shot s){ PacketHexAttack3DFX.sendWithId(s.cast, s.owner,s.id,s.style(),PacketHexAttack3DFX.CANCEL,1,s.x,s.y,s.z,0,0,0,1); }
    private static boolean valid(Shot s){ return !s.owner.field_70128_L && s.owner.field_70170_p==s.world; }
    /**
     * Skips the owner, entities flagged field_70128_L, entities in another world, and players
     * whose field_75102_a capability is set or who fail the owner's func_96122_a check.
     */
    private static void hit(Shot s, EntityLivingBase t, float dmg, String phase){ if (t==s.owner || t.field_70128_L || t.field_70170_p!=s.world) return; if (t instanceof EntityPlayer && (((EntityPlayer)t).field_71075_bZ.field_75102_a || !s.owner.func_96122_a((EntityPlayer)t))) return; HexTechCombatProgress.deal(s.cast, DAMAGE,s.owner,t, dmg,new HexSkillDamageSource(s.key(),s.owner,s.name(),phase).asEnergyTechnique()); }
    private static boolean step(Shot s){
        // parts is ceil(speed / 0.30), with a minimum of 4. A lance at speed 2.5 takes ceil(8.33)
        // = 9 sub-steps of about 0.28 each.
        int parts=Math.max(4,(int)Math.ceil(s.speed/0.30)); double radius=(s.lance?0.38:1.35)*s.size;
        double power = s.damage * (s.lance ? 1.35 : 1.0);
        // Each level in upgrades[5] adds 15% to the power passed to the sustained clash only. The
        // native clash still gets the base power, so for example 2 levels give 1.3× in one and
        // 1.0× in the other.
        double upgrades = s.cast != null && s.cast.upgrades != null && s.cast.upgrades.length > 5 ? Math.max(0, s.cast.upgrades[5]) : 0.0;
        double customPower = power * (1.0 + upgrades * 0.15);
        for (int i=0;i<parts;i++){
            double nx=s.x+s.dx*s.speed/parts, ny=s.y+s.dy*s.speed/parts, nz=s.z+s.dz*s.speed/parts;
            // The shot ends if the next sub-step point is in a block that func_72899_e reports
            // false for, or if a ray trace from the current point hits anything.
            if (!s.world.func_72899_e(MathHelper.func_76128_c(nx),MathHelper.func_76128_c(ny),MathHelper.func_76128_c(nz))) return false;
            if (s.world.func_72933_a(Vec3.func_72443_a(s.x,s.y,s.z), Vec3.func_72443_a(nx,ny,nz))!=null) return false;
            HexSustainedEnergyClash.Result clash=HexSustainedEnergyClash.resolve(s.id,s.owner,s.key(),s.x,s.y,s.z,nx,ny,nz,radius,customPower,s.style());
            if (clash.lose) return false;
            // A held clash moves the shot to the clash point and returns before age is
            // incremented. held is never reset, so 40 held ticks in total end the shot.
            if (clash.hold){ s.x=clash.x; s.y=clash.y; s.z=clash.z; visual(s,true); return ++s.held<40; }
            if (HexNativeEnergyClash.loses(s.cast, s.owner,s.key(),s.x,s.y,s.z,nx,ny,nz,radius,power)) return false;
            double px=s.x,py=s.y,pz=s.z; s.x=nx;s.y=ny;s.z=nz;
            // A lance sweeps a box over the whole sub-step segment. Severance only checks a cube
            // around the new point.
            AxisAlignedBB scan=s.lance ? AxisAlignedBB.func_72330_a(Math.min(px,nx)-radius,Math.min(py,ny)-radius,Math.min(pz,nz)-radius,Math.max(px,nx)+radius,Math.max(py,ny)+radius,Math.max(pz,nz)+radius) : AxisAlignedBB.func_72330_a(nx-radius,ny-radius,nz-radius,nx+radius,ny+radius,nz+radius);
            List<?> ents=s.world.func_72872_a(EntityLivingBase.class, scan);
            // Direct hits are capped at 64 distinct targets for a lance and 16 for severance. A
            // lance also needs the segment to start, end or pass through the target's box grown by
            // radius. Severance leaves player filtering to hit().
            for (Object o:ents){ EntityLivingBase t=(EntityLivingBase)o; if (t==s.owner || s.hit.size()>=(s.lance?64:16)) continue; if (s.lance && (!t.func_70089_S() || t.field_70170_p!=s.world || t.field_70121_D==null || t instanceof EntityPlayer && (((EntityPlayer)t).field_71075_bZ.field_75102_a || !s.owner.func_96122_a((EntityPlayer)t)))) continue; if (s.lance){ AxisAlignedBB hitBox=t.field_70121_D.func_72314_b(radius,radius,radius); Vec3 from=Vec3.func_72443_a(px,py,pz), to=Vec3.func_72443_a(nx,ny,nz); if (!hitBox.func_72318_a(from)&&!hitBox.func_72318_a(to)&&hitBox.func_72327_a(from,to)==null) continue; } if (!s.hit.add(t.func_110124_au())) continue; hit(s,t,s.damage,s.lance?"Pierce":"Severance"); }
        }
        // Every third age of a severance shot leaves a rift, with at most 96 rifts in total. It
        // runs before the lifetime check, so a 30-tick severance shot leaves rifts at ages 3 to
        // 30, which is 10 rifts. Lances end at age 26.
        s.age++; if (!s.lance && s.age % 3==0 && RIFTS.size()<96){ Rift r=new Rift(); r.shot=s; r.id=++serial; r.x=s.x;r.y=s.y;r.z=s.z;r.life=24; RIFTS.add(r); PacketHexAttack3DFX.sendWithId(s.cast, s.owner,r.id,PacketHexAttack3DFX.STYLE_RIFT,PacketHexAttack3DFX.ACTIVE,r.life,r.x,r.y,r.z,s.dx,s.dy,s.dz,(float)s.size); } visual(s,false); return s.age < (s.lance?26:30);
    }
}
