/*
 * Client-side visuals and state for the Final Haki Slash. Server messages passed to receive are
 * queued and drained on each client tick into a capped list of effects, one group per caster; the
 * tick ages them, spawns spirit particles and drives the caster's sword pose and the local key
 * handler. The world render pass draws ground rings, ready bursts and the travelling slash, with
 * its column, curtain wake and fissure, relative to the interpolated camera. The overlay pass
 * draws screen borders, flashes and labels for the local player's own effects. The effect list is
 * shared by these handlers under its own lock, and register must run before either bus delivers
 * events.
 */
package com.example.examplemod.client.haki;

import com.example.examplemod.client.hud.HakiSlashCooldownOverlay;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/** Client-only presentation for the Final Haki Slash. */
@SideOnly(Side.CLIENT)
public final class FinalHakiClientEffects {

    /**
     * Active effects, at most 24. Every read or write happens while holding this list's monitor,
     * including in the public getters.
     */
    private static final List<Effect> EFFECTS = new ArrayList<Effect>();
    /**
     * Messages waiting for the next client tick. The queue is lock-free so receive can be called
     * from any thread, and receive keeps it near 32 entries.
     */
    private static final ConcurrentLinkedQueue<Effect> PENDING = new ConcurrentLinkedQueue<Effect>();
    private static final FinalHakiClientEffects INSTANCE = new FinalHakiClientEffects();
    private static final ResourceLocation RAINBOW_SPIRIT_FLAME =
            new ResourceLocation("hexcolortext", "textures/effects/final_haki_mugen_flame.png");
    private static final ResourceLocation RAINBOW_CUT_ANIM =
            new ResourceLocation("hexcolortext", "textures/effects/final_haki_rainbow_cut_anim.png");
    /**
     * Number of equal-width frames laid side by side in the cut texture; drawAnimatedCut divides
     * the u range by it.
     */
    private static final int RAINBOW_CUT_FRAMES = 8;
    /**
     * Entity id the pending reduced cooldown belongs to, or Integer.MIN_VALUE when none is
     * waiting. The pair is written by receiveSuccessfulReleaseCooldown and consumed once by tick.
     */
    private static volatile int successfulReleaseCaster = Integer.MIN_VALUE;
    private static volatile int successfulReleaseCooldown;
    /**
     * Guards register so the instance is not subscribed twice.
     */
    private static boolean registered;

    private static final class Effect {
        // 0 charging, 1 ready, 2 slash, 3 cancel, 4 release
        byte kind;
        int caster, age, life;
        double x, y, z, dx, dz;
        Effect(byte kind,int caster,int life,double x,double y,double z,double dx,double dz) {
            // Life is floored at 1, so the age check in tick always removes the effect. An effect
            // is aged once in the tick it arrives, so life L keeps it drawn with ages 1 to L-1,
            // and life 1 is removed before it is ever drawn.
            this.kind=kind; this.caster=caster; this.life=Math.max(1,life); this.x=x; this.y=y; this.z=z; this.dx=dx; this.dz=dz;
        }
    }
    private FinalHakiClientEffects() {}
    /**
     * Subscribes the single instance to the Forge bus, which delivers the render events, and to
     * the FML bus, which delivers the client tick. Repeat calls do nothing.
     */
    public static void register() { if(registered) return; registered=true; MinecraftForge.EVENT_BUS.register(INSTANCE); FMLCommonHandler.instance().bus().register(INSTANCE); }
    public static void receive(byte kind,int caster,int life,double x,double y,double z,double dx,double dz) {
        // When 32 or more messages are waiting, the new one is dropped rather than queued.
        if(PENDING.size() < 32) PENDING.offer(new Effect(kind,caster,life,x,y,z,dx,dz));
    }

    /** Stores a reduced slash cooldown that is synced on the next client tick if the local player is the caster. */
    public static void receiveSuccessfulReleaseCooldown(int casterId, int reducedTicks) {
        successfulReleaseCaster = casterId;
        // Negative tick counts are stored as 0, which tick treats as nothing to apply.
        successfulReleaseCooldown = Math.max(0, reducedTicks);
    }

    public static void clearLocalInputIfCaster(int ignoredCasterId) {}
    /**
     * Returns 0 while charging and 1 when ready or releasing, taken from the first matching effect
     * for the caster's entity id. Returns -1 for a null caster or when no cloak effect exists.
     */
    public static int getCloakStage(Entity caster) { if(caster==null) return -1; synchronized(EFFECTS){ for(Effect fx:EFFECTS) if(fx.caster==caster.func_145782_y() && (fx.kind==0||fx.kind==1||fx.kind==4)) return fx.kind==4?1:fx.kind; } return -1; }
    public static float getCloakOpacity(Entity caster) {
        if(caster==null) return 0.0f;
        // Ready and release show the cloak at full strength; slash effects for the same caster are
        // passed over.
        synchronized(EFFECTS){ for(Effect fx:EFFECTS) { if(fx.caster!=caster.func_145782_y()) continue; if(fx.kind==1||fx.kind==4) return 1.0f;
            // Smoothstep over the first 60 charge ticks from 0.05 to 1. At age 30, u is 0.5, e is
            // 0.5 and the opacity is 0.525.
            if(fx.kind==0) { float u=Math.max(0.0f,Math.min(1.0f,fx.age/60.0f)); float e=u*u*(3.0f-2.0f*u); return 0.05f+0.95f*e; } } }
        return 0.0f;
    }
    /** Burst brightness for the first ready ticks. */
    public static float getCloakReadyBloom(Entity caster) {
        if(caster==null) return 0.0f;
        synchronized(EFFECTS){ for(Effect fx:EFFECTS) { if(fx.caster!=caster.func_145782_y() || fx.kind!=1) continue;
            // A sine hump over 20 ticks, damped toward its end. At age 10, u is 0.5, giving 1
            // times 0.825.
            if(fx.age>=20) return 0.0f; float u=Math.max(0.0f,fx.age/20.0f); return (float)(Math.sin(Math.PI*u)*(1.0f-u*0.35f)); } }
        return 0.0f;
    }

    @SubscribeEvent public void tick(TickEvent.ClientTickEvent event){
        // Runs once per tick, after the client has updated.
        if(event==null || event.phase!=TickEvent.Phase.END) return;
        Minecraft mc=Minecraft.func_71410_x();
        synchronized(EFFECTS){
            // Applies the stored cooldown only when the local player is its caster, then resets
            // both fields so it is synced just once.
            if(mc!=null && mc.field_71439_g!=null && successfulReleaseCooldown>0
                    && mc.field_71439_g.func_145782_y()==successfulReleaseCaster){
                int cooldown=successfulReleaseCooldown;
                successfulReleaseCooldown=0;
                successfulReleaseCaster=Integer.MIN_VALUE;
                HakiSlashCooldownOverlay.syncCooldown(cooldown,cooldown,28);
            }
            // Without a world, effects and queued messages are dropped, since their casters can no
            // longer be looked up.
            if(mc==null||mc.field_71441_e==null){EFFECTS.clear();PENDING.clear();return;}
            Effect pending;
            while ((pending = PENDING.poll()) != null) {
                // Walks backward so removals keep indices valid. A new slash removes that caster's
                // cloak effects but keeps earlier slashes still in flight; any other message
                // replaces everything the caster had.
                for (int i = EFFECTS.size() - 1; i >= 0; i--) { Effect existing = EFFECTS.get(i); if (existing.caster == pending.caster) { if (pending.kind == 2) { if (existing.kind != 2) EFFECTS.remove(i); } else EFFECTS.remove(i); } }
                // A cancel only clears the caster's effects and is never stored, so the list holds
                // kinds 0, 1, 2 and 4 only.
                if(pending.kind!=3){
                    // Drops the oldest entry to keep the list at 24.
                    if(EFFECTS.size()>=24)EFFECTS.remove(0);
                    EFFECTS.add(pending);
                }
                if(pending.kind==1){
                    Entity readyCaster=mc.field_71441_e.func_73045_a(pending.caster);
                    // func_70068_e gives a squared distance, so it is compared to 64 squared. The
                    // burst is skipped when the particle manager is missing or the caster is out
                    // of range.
                    if(readyCaster!=null && mc.field_71452_i!=null
                            && readyCaster.func_70068_e(mc.field_71451_h)<64.0*64.0){
                        // Spawns 56 particles spaced evenly around the caster, 0.22 to 1.06 blocks
                        // out and 0.25 to 1.45 above the feet. Each gets hue i/56, so the ring
                        // spans the full spectrum.
                        for(int i=0;i<56;i++){
                            double angle=i*Math.PI*2.0/56.0;
                            double radial=0.22+mc.field_71441_e.field_73012_v.nextDouble()*0.84;
                            double px=readyCaster.field_70165_t+Math.cos(angle)*radial;
                            double py=readyCaster.field_70121_D.field_72338_b+0.25+mc.field_71441_e.field_73012_v.nextDouble()*1.2;
                            double pz=readyCaster.field_70161_v+Math.sin(angle)*radial;
                            mc.field_71452_i.func_78873_a(new FinalHakiSpiritParticleFX(
                                    mc.field_71441_e,px,py,pz,i/56.0f,true));
                        }
                    }
                    // The pose and local input updates run even when the particle burst was
                    // skipped.
                    SwordSkillAnimationController.finishFinalHakiCharge(pending.caster);
                    Entity caster = mc.field_71441_e.func_73045_a(pending.caster);
                    // Only the local player's own key handler is told; messages about other
                    // players change only their pose.
                    if (caster == mc.field_71439_g) WeaponHakiKeyHandler.onFinalHakiServerArmed();
                }
                if(pending.kind==2||pending.kind==3) {
                    if (pending.kind == 2) SwordSkillAnimationController.startFinalHakiRelease(pending.caster);
                    else SwordSkillAnimationController.cancelFinalHakiPose(pending.caster);
                    Entity caster = mc.field_71441_e.func_73045_a(pending.caster);
                    if (caster == mc.field_71439_g) WeaponHakiKeyHandler.onFinalHakiServerFinished();
                }
            }
            // Ages every effect, walking backward so expired entries can be removed in place.
            for(int i=EFFECTS.size()-1;i>=0;i--){
                Effect fx=EFFECTS.get(i); fx.age++; if(fx.age>=fx.life){EFFECTS.remove(i);continue;}
                // Cloak particles spawn on even ages only, and only within 48 blocks of the view
                // entity.
                if((fx.kind==0||fx.kind==1||fx.kind==4) && fx.age%2==0){
                    Entity caster=mc.field_71441_e.func_73045_a(fx.caster);
                    if(caster==null||caster.func_70068_e(mc.field_71451_h)>=48.0*48.0) continue;
                    float cloakOpacity=fx.kind==0?getCloakOpacity(caster):1.0f;
                    // Charging emits 1 particle while the opacity is below 0.35, which lasts
                    // through age 22, and 2 after that; ready and release emit 3.
                    int particleCount=fx.kind==0?(cloakOpacity<0.35f?1:2):3;
                    for(int p=0;p<particleCount;p++){
                        // Places particles 0.26 to 0.44 blocks out, scaled up for entities wider
                        // than 0.6 but never below 0.9 times.
                        double radius=(0.26+mc.field_71441_e.field_73012_v.nextDouble()*0.18)*Math.max(0.9,caster.field_70130_N/0.6);
                        double angle=mc.field_71441_e.field_73012_v.nextDouble()*Math.PI*2.0;
                        double x=caster.field_70165_t+Math.cos(angle)*radius;
                        // Height is capped at 2.3, so tall entities do not scatter particles far
                        // above the aura.
                        double y=caster.field_70121_D.field_72338_b+mc.field_71441_e.field_73012_v.nextDouble()*Math.min(2.3,caster.field_70131_O);
                        double z=caster.field_70161_v+Math.sin(angle)*radius;
                        float hue=(fx.age*0.021f+p*0.19f+mc.field_71441_e.field_73012_v.nextFloat()*0.2f)%1.0f;
                        mc.field_71452_i.func_78873_a(new FinalHakiSpiritParticleFX(mc.field_71441_e,x,y,z,hue,fx.kind!=0));
                    }
                }
            }
        }
    }

    @SubscribeEvent public void renderWorld(RenderWorldLastEvent event){
        Minecraft mc=Minecraft.func_71410_x(); if(mc==null||mc.field_71441_e==null||mc.field_71451_h==null)return;
        Entity camera=mc.field_71451_h; float pt=event.partialTicks;
        // Interpolates the view entity between its previous and current tick positions, so
        // geometry stays fixed while the camera moves between ticks. Every draw below uses
        // coordinates relative to this point.
        double cx=camera.field_70142_S+(camera.field_70165_t-camera.field_70142_S)*pt,cy=camera.field_70137_T+(camera.field_70163_u-camera.field_70137_T)*pt,cz=camera.field_70136_U+(camera.field_70161_v-camera.field_70136_U)*pt;
        // Saves all attributes and the matrix, restored in finally. The additive, no-depth-write
        // state set here then does not leak into later rendering, even if a draw throws.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS); GL11.glPushMatrix();
        try{ GL11.glDisable(GL11.GL_TEXTURE_2D); GL11.glDisable(GL11.GL_LIGHTING); GL11.glDisable(GL11.GL_CULL_FACE); GL11.glEnable(GL11.GL_BLEND); GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE); GL11.glDepthMask(false); GL11.glShadeModel(GL11.GL_SMOOTH);
            // Slashes draw from their stored origin and need no loaded caster; cloak effects are
            // skipped when the caster entity is not in the world.
            synchronized(EFFECTS){for(Effect fx:EFFECTS){ if(fx.kind==2){renderSlash(fx,cx,cy,cz,pt); continue;} Entity caster=mc.field_71441_e.func_73045_a(fx.caster); if(caster!=null) renderGroundAura(fx,caster,pt,cx,cy,cz); }}
        }finally{GL11.glPopMatrix();GL11.glPopAttrib();}
    }

    /**
     * Wraps any hue into 0..1 first, so -0.25 becomes 0.75. It then converts to RGB at saturation
     * 0.82 and full brightness and splits the packed int into float channels.
     */
    private static void color(Tessellator t,float h,float a){int c=Color.HSBtoRGB((h%1+1)%1,0.82f,1f);t.func_78369_a((c>>16&255)/255f,(c>>8&255)/255f,(c&255)/255f,a);} 

    private static void renderGroundAura(Effect fx, Entity caster, float pt, double cx, double cy, double cz) {
        // Interpolates the caster the same way as the camera and makes the position
        // camera-relative.
        double x=caster.field_70142_S+(caster.field_70165_t-caster.field_70142_S)*pt-cx,feetY=caster.field_70137_T+(caster.field_70163_u-caster.field_70137_T)*pt-cy,z=caster.field_70136_U+(caster.field_70161_v-caster.field_70136_U)*pt-cz;
        // The ring sits at 36% of the caster's height, clamped to 0.45..0.77, so a height of 1.8
        // gives 0.648. Its radius is 0.96 times the width but at least 0.55, pulsing by 0.035.
        float opacity=getCloakOpacity(caster); if(opacity<=0.001f) return; float time=fx.age+pt; double y=feetY+Math.max(0.45,Math.min(0.77,caster.field_70131_O*0.36)); double r=Math.max(0.55,caster.field_70130_N*0.96)+Math.sin(time*0.16)*0.035; float ready=getCloakReadyBloom(caster);
        // Base alpha is 0.13 while charging or 0.2 otherwise, raised by up to 90% during the ready
        // bloom and capped at 0.56.
        float alpha=Math.min(0.56f,(fx.kind==0?0.13f:0.2f)*opacity*(1.0f+ready*0.90f)); drawFloorRing(x,y,z,r,time*0.021f,alpha);
        // During the first 24 ready ticks, two extra rings expand and fade as (1-u) squared; at
        // time 12, u is 0.5 and they are at a quarter strength. For the first 16 ticks the
        // explosion also fades linearly.
        if(fx.kind==1&&time<24){float u=Math.max(0,Math.min(1,time/24f)),e=(1-u)*(1-u);drawFloorRing(x,y,z,r+u*1.18,time*0.074f,e*0.52f);drawFloorRing(x,feetY+0.065,z,0.46+u*2.8,time*0.088f+0.23f,e*0.63f);if(time<16)drawReadyExplosion(x,feetY,z,time,1f-time/16f);} 
    }
    private static void drawRainbowSpiritAura(Effect fx, Entity caster, float partial, double x, double y, double z) {
        Minecraft mc=Minecraft.func_71410_x(); if(mc==null||mc.field_71446_o==null||caster==null) return;
        boolean charged=fx.kind==1||fx.kind==4; double height=Math.max(1.5,Math.min(3.0,caster.field_70131_O)); double radius=Math.max(0.36,caster.field_70130_N*0.62); float time=fx.age+partial;
        double rad=Math.toRadians(RenderManager.field_78727_a.field_78735_i); double rx=Math.cos(rad),rz=Math.sin(rad),fx0=-Math.sin(rad),fz=Math.cos(rad);
        GL11.glEnable(GL11.GL_TEXTURE_2D); mc.field_71446_o.func_110577_a(RAINBOW_SPIRIT_FLAME); GL11.glDisable(GL11.GL_CULL_FACE); GL11.glEnable(GL11.GL_BLEND); GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE_MINUS_SRC_ALPHA);
        Tessellator t=Tessellator.field_78398_a; t.func_78382_b(); int layers=charged?8:6;
        for(int side=0;side<2;side++)for(int i=0;i<layers;i++){double u=i/(double)layers;double yy=y+height*(i*0.14);double fh=height*(0.48-u*0.09)+0.10;double w=radius*(1.4-u*0.54)*(charged?1.22:1.05);double drift=Math.sin(time*0.13+i*0.67+side*1.8)*radius*0.21;double offset=side==0?radius*0.31:-radius*0.29;double bx=x+fx0*offset+rx*drift,bz=z+fz*offset+rz*drift,tx=bx+rx*Math.sin(time*0.10+i)*0.08,tz=bz+rz*Math.sin(time*0.10+i)*0.08;float h=(float)((u*0.42+side*0.28+time*0.015)%1.0);float a=charged?0.64f:0.44f;t.func_78369_a(1f,1f,1f,a*0.77f);t.func_78374_a(bx-rx*w,yy,bz-rz*w,0,1);t.func_78369_a(1f,1f,1f,a);t.func_78374_a(bx+rx*w,yy,bz+rz*w,1,1);t.func_78369_a(1f,1f,1f,a*0.36f);t.func_78374_a(tx+rx*(w*0.78),yy+fh,tz+rz*(w*0.78),1,0);t.func_78369_a(1f,1f,1f,0.0f);t.func_78374_a(tx-rx*(w*0.78),yy+fh,tz-rz*(w*0.78),0,0);}
        t.func_78381_a(); GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE); t.func_78382_b();
        for(int i=0;i<8;i++){double a=i/8.0*Math.PI*2+time*0.036,px=x+Math.cos(a)*radius*0.82,pz=z+Math.sin(a)*radius*0.82,py=y+height*(0.12+i%4*0.18),fh=height*0.50+0.14*Math.sin(time*0.14+i),w=radius*0.42;float a2=charged?0.40f:0.22f;t.func_78369_a(1f,1f,1f,a2);t.func_78374_a(px-rx*w,py,pz-rz*w,0,1);t.func_78374_a(px+rx*w,py,pz+rz*w,1,1);t.func_78369_a(1f,1f,1f,0f);t.func_78374_a(px+rx*(w*0.30),py+fh,pz+rz*(w*0.30),1,0);t.func_78374_a(px-rx*(w*0.30),py+fh,pz-rz*(w*0.30),0,0);}t.func_78381_a(); GL11.glDisable(GL11.GL_TEXTURE_2D);
    }
    private static void drawReadyExplosion(double x, double feetY, double z, float time, float fade) {
        // The radius grows 0.2 per tick from 0.34, so it is 2.34 at time 10.
        double radius=0.34+time*0.20; Tessellator t=Tessellator.field_78398_a; GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE);
        // Floor rings are drawn before this method starts its own batch, since drawFloorRing opens
        // and draws a batch of its own.
        for(int i=0;i<2;i++) drawFloorRing(x,feetY+0.06+i*0.62,z,radius*(1.0+i*0.28),time*0.07f+i*0.3f,fade*(0.68f-i*0.20f));
        t.func_78382_b();
        // Draws 16 rotating spokes, each a quad from near the centre out to 0.8, 0.91 or 1.02
        // times the radius and up to a fully transparent top edge.
        for(int i=0;i<16;i++){double a=i*Math.PI*2/16.0+time*0.036,vx=Math.cos(a),vz=Math.sin(a);double r=radius*(0.8+i%3*0.11);float h=(i/16f+time*0.035f)%1;color(t,h,fade*0.54f);t.func_78377_a(x+vx*0.1,feetY+0.12,z+vz*0.1);color(t,h+0.08f,fade*0.92f);t.func_78377_a(x+vx*r,feetY+0.23,z+vz*r);color(t,h+0.17f,0);t.func_78377_a(x+vx*(r+0.45),feetY+1.0+0.12*i,z+vz*(r+0.45));color(t,h+0.23f,0);t.func_78377_a(x+vx*0.15,feetY+1.15,z+vz*0.15);}t.func_78381_a();
    }
    /**
     * Draws 28 quads forming a 0.1-wide band outward from radius; the inner edge carries the alpha
     * and the outer edge is transparent, giving a soft rim. It opens and draws its own batch, so
     * it must not be called while another batch is open.
     */
    private static void drawFloorRing(double x,double y,double z,double radius,float time,float alpha){Tessellator t=Tessellator.field_78398_a;GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE);t.func_78382_b();int n=28;for(int i=0;i<n;i++){double a0=i*Math.PI*2/n,a1=(i+1)*Math.PI*2/n,r0=radius,r1=radius+0.1;color(t,time+i/28f,alpha);t.func_78377_a(x+Math.cos(a0)*r0,y,z+Math.sin(a0)*r0);color(t,time+i/28f+0.1f,alpha);t.func_78377_a(x+Math.cos(a1)*r0,y,z+Math.sin(a1)*r0);color(t,time+i/28f+0.2f,0);t.func_78377_a(x+Math.cos(a1)*r1,y,z+Math.sin(a1)*r1);color(t,time+i/28f+0.3f,0);t.func_78377_a(x+Math.cos(a0)*r1,y,z+Math.sin(a0)*r1);}t.func_78381_a();}

    /** Finds the terrain top under a point so the cut follows the ground instead of the caster's height. */
    private static double groundSurfaceY(double x, double z, double referenceY) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null) return referenceY;
        World world = mc.field_71441_e;
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
        // Scans the column from 8 above to 16 below the reference height, clamped to 0..255; for
        // 64.3 that is 72 down to 48.
        int topBlock = (int) Math.floor(referenceY) + 8;
        int lowestBlock = Math.max(0, (int) Math.floor(referenceY) - 16);
        for (int by = Math.min(255, topBlock); by >= lowestBlock; by--) {
            // Stops at the first unloaded position and falls back to the reference height.
            if (!world.func_72899_e(bx, by, bz)) break;
            Block block = world.func_147439_a(bx, by, bz);
            if (block == null || block.isAir(world, bx, by, bz)) continue;
            // Blocks with no collision box are passed over, and a box top outside the scanned band
            // is ignored too.
            AxisAlignedBB box = block.func_149668_a(world, bx, by, bz);
            if (box != null && box.field_72337_e >= referenceY - 16.0 && box.field_72337_e <= referenceY + 8.0) return box.field_72337_e;
        }
        return referenceY;
    }

    private static void renderSlash(Effect fx,double cx,double cy,double cz,float partial) {
        // Normalizes the direction, turning a zero vector into +z, and takes (px,pz) as its
        // perpendicular. The front moves 112 blocks in 29 ticks (56 at age 14.5), then stops.
        // Alpha ramps in over 3.2 ticks and fades over the last 17 of life. The frame advances
        // 0.75 per tick through 8 frames, masked with 7.
        Minecraft mc=Minecraft.func_71410_x(); if(mc==null||mc.field_71446_o==null)return; double dx=fx.dx,dz=fx.dz,len=Math.sqrt(dx*dx+dz*dz); if(len<1.0E-6){dx=0;dz=1;len=1;} dx/=len;dz/=len; double px=-dz,pz=dx; double age=fx.age+partial,range=112,traveled=Math.min(range,range*Math.max(0,age)/29.0); float alpha=Math.min(1f,Math.max(0f,(float)((fx.life-age)/17.0))); float intro=Math.min(1f,(float)(age/3.2)); alpha*=intro; int frame=(int)Math.floor(age*0.75)&7;
        // The cut is anchored 2.4 blocks ahead of the front distance and dropped onto the ground
        // found under that point, plus 0.04.
        GL11.glEnable(GL11.GL_TEXTURE_2D); mc.field_71446_o.func_110577_a(RAINBOW_CUT_ANIM); GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE); double ax=fx.x+dx*(2.4+traveled)-cx; double wx=fx.x+dx*(2.4+traveled),wz=fx.z+dz*(2.4+traveled); double ay=groundSurfaceY(wx,wz,fx.y)-cy+0.04; double az=fx.z+dz*(2.4+traveled)-cz;
        // Two fainter copies trail 4.5 and 8.5 blocks behind at the front's ground height.
        // frame+6&7 means (frame+6)&7, because + binds tighter than &.
        drawAnimatedCut(ax,ay,az,px,pz,dx,dz,38,32,frame,alpha*0.96f,0); drawAnimatedCut(ax-dx*4.5,ay,az-dz*4.5,px,pz,dx,dz,36,30,frame+6&7,alpha*0.48f,-0.30); drawAnimatedCut(ax-dx*8.5,ay,az-dz*8.5,px,pz,dx,dz,34,28,frame+4&7,alpha*0.22f,-0.58); GL11.glDisable(GL11.GL_TEXTURE_2D); GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE);
        drawMugenColumn(ax,ay,az,dx,dz,px,pz,(float)age,alpha); drawRainbowCurtainWake(fx,cx,cy,cz,dx,dz,px,pz,traveled,(float)age,alpha); drawFissure(fx,cx,cy,cz,dx,dz,px,pz,(float)(traveled/range),alpha);
    }


    private static void drawRainbowCurtainWake(Effect fx,double cx,double cy,double cz,double dx,double dz,double px,double pz,double traveled,float time,float alpha){
        // Nothing is drawn until the front has moved 2 blocks.
        if(traveled<2.0 || alpha<=0f) return;
        // The trail length follows the front, up to 32 blocks.
        double trail=Math.min(32.0,Math.max(0.0,traveled));
        double front=2.4+traveled;
        Tessellator t=Tessellator.field_78398_a;
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE_MINUS_SRC_ALPHA);
        t.func_78382_b();
        int segments=14;
        // Ground heights are sampled once per segment boundary, 15 column scans in all, and shared
        // by every band and both sides.
        double[] heights=new double[segments+1];
        for(int s=0;s<=segments;s++){
            double u=s/(double)segments;
            double sampleTraveled=Math.max(0.0,front-trail*u);
            double sx=fx.x+dx*sampleTraveled, sz=fx.z+dz*sampleTraveled;
            heights[s]=groundSurfaceY(sx,sz,fx.y)-cy+0.06;
        }
        for(int band=0;band<3;band++){
            // Band widths are 9.5, 11.8 and 14.1, each narrowing by 40% toward the tail.
            double width=9.5+band*2.3;
            for(int s=0;s<segments;s++){
                double u0=s/(double)segments,u1=(s+1)/(double)segments;
                double t0=Math.max(0.0,front-trail*u0),t1=Math.max(0.0,front-trail*u1);
                double x0=fx.x+dx*t0,z0=fx.z+dz*t0;
                double x1=fx.x+dx*t1,z1=fx.z+dz*t1;
                double ground0=heights[s],ground1=heights[s+1];
                // Wall height starts at 26, 23 or 20 and shrinks by 36% at the tail, so band 0
                // ends at 16.64.
                double top0=(26.0-band*3.0)*(1.0-u0*0.36),top1=(26.0-band*3.0)*(1.0-u1*0.36);
                double sway0=Math.sin(time*0.22+s*0.75+band)*(0.4+1.4*u0);
                double sway1=Math.sin(time*0.22+(s+1)*0.75+band)*(0.4+1.4*u1);
                double left0=width*(1.0-u0*0.40),left1=width*(1.0-u1*0.40);
                float h0=(float)((time*0.028+u0*0.57+band*0.19)%1.0),h1=(float)((time*0.028+u1*0.57+band*0.19)%1.0);
                // Alpha falls linearly to 0 at the tail, and the innermost band is more than twice
                // as strong as the others.
                float a0=(float)((1.0-u0)*alpha*(band==0?0.29:0.13)),a1=(float)((1.0-u1)*alpha*(band==0?0.29:0.13));
                // Draws one wall on each side of the path. The bottom edge sits at the full
                // offset; the top edge is pulled in to 62% plus a sway that grows toward the tail.
                for(int side=-1;side<=1;side+=2){
                    double hoffset0=side*left0,hoffset1=side*left1;
                    color(t,h0,a0*0.42f); t.func_78377_a(x0+px*hoffset0-cx,ground0,z0+pz*hoffset0-cz);
                    color(t,h1,a1*0.45f); t.func_78377_a(x1+px*hoffset1-cx,ground1,z1+pz*hoffset1-cz);
                    color(t,h1+0.13f,a1*0.70f); t.func_78377_a(x1+px*(hoffset1*0.62+sway1)-cx,ground1+top1,z1+pz*(hoffset1*0.62+sway1)-cz);
                    color(t,h0+0.18f,a0*0.68f); t.func_78377_a(x0+px*(hoffset0*0.62+sway0)-cx,ground0+top0,z0+pz*(hoffset0*0.62+sway0)-cz);
                }
            }
        }
        t.func_78381_a();
        // Restores the additive blending that the following draws expect.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE);
    }
    /**
     * Draws 14 spiral ribbons circling the cut at radius 1.3 plus or minus 0.75, leaning back
     * against the direction of travel and rising 72 to 100% of 36 blocks. Then 4 core streaks at
     * offsets -0.45, -0.15, 0.15 and 0.45 across the path reach the full height, all in one
     * additive batch.
     */
    private static void drawMugenColumn(double x,double y,double z,double dx,double dz,double px,double pz,float time,float alpha){Tessellator t=Tessellator.field_78398_a;int n=14;double h=36;GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE);t.func_78382_b();for(int i=0;i<n;i++){double a=i*Math.PI*2/n+time*0.105,r=1.3+0.75*Math.sin(time*0.21+i*1.7),sx=x+Math.cos(a)*r,sz=z+Math.sin(a)*r,theta=time*0.14+i*0.83,ex=sx+Math.cos(theta)*2.8-dx*2,ez=sz+Math.sin(theta)*2.8-dz*2,rise=h*(0.72+0.28*Math.abs(Math.sin(time*0.09+i*0.69))),w=0.44+i%3*0.16;float hu=(time*0.032f+i/14f)%1f;color(t,hu,alpha*0.18f);t.func_78377_a(sx-px*w,y+0.02,sz-pz*w);color(t,hu+0.08f,alpha*0.48f);t.func_78377_a(sx+px*w,y+0.28,sz+pz*w);color(t,hu+0.18f,0);t.func_78377_a(ex+px*w*0.1,y+rise,ez+pz*w*0.1);color(t,hu+0.24f,0);t.func_78377_a(ex-px*w*0.1,y+rise*0.92,ez-pz*w*0.1);}for(int i=0;i<4;i++){double off=(i-1.5)*0.30;color(t,time*0.027f+i*0.2f,alpha*0.24f);t.func_78377_a(x+px*(off-0.35),y,z+pz*(off-0.35));t.func_78369_a(1,1,1,alpha*0.53f);t.func_78377_a(x+px*(off+0.35),y,z+pz*(off+0.35));t.func_78369_a(1,1,1,0);t.func_78377_a(x+px*off+dx*0.25,y+h,z+pz*off+dz*0.25);color(t,time*0.027f+i*0.2f,0);t.func_78377_a(x+px*(off-0.15),y+h*0.90,z+pz*(off-0.15));}t.func_78381_a();}
    /**
     * Draws an upright quad centred on the point, w wide across the path and h tall, showing that
     * frame's eighth of the strip texture. frame must be 0..7 to stay within the strip.
     */
    private static void drawAnimatedCut(double x,double y,double z,double px,double pz,double dx,double dz,double w,double h,int frame,float alpha,double travelOffset){Tessellator t=Tessellator.field_78398_a;double u0=frame/(double)RAINBOW_CUT_FRAMES,u1=(frame+1)/(double)RAINBOW_CUT_FRAMES,hw=w*0.5;x+=dx*travelOffset;z+=dz*travelOffset;t.func_78382_b();t.func_78369_a(1,1,1,alpha);t.func_78374_a(x-px*hw,y,z-pz*hw,u0,1);t.func_78374_a(x+px*hw,y,z+pz*hw,u1,1);t.func_78374_a(x+px*hw,y+h,z+pz*hw,u1,0);t.func_78374_a(x-px*hw,y+h,z-pz*hw,u0,0);t.func_78381_a();}
    /**
     * reveal equals the front distance. The dark band runs from the origin to reveal in 42
     * segments at the slash's start height, reaching 2 blocks plus a fixed jitter of up to 0.55 on
     * each side, so it does not flicker. Spikes every 4.2 blocks from 3 stop past reveal and shine
     * most near the front; one 13.5 blocks behind gets half.
     */
    private static void drawFissure(Effect fx,double cx,double cy,double cz,double dx,double dz,double px,double pz,float traveled01,float alpha){double range=112,reveal=range*traveled01;Tessellator t=Tessellator.field_78398_a;GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE_MINUS_SRC_ALPHA);t.func_78382_b();int n=42;for(int i=0;i<n;i++){double u0=i/(double)n*reveal,u1=(i+1)/(double)n*reveal,s0=Math.sin(i*1.97)*0.55,s1=Math.sin((i+1)*1.97)*0.55,x0=fx.x+dx*u0-cx,z0=fx.z+dz*u0-cz,x1=fx.x+dx*u1-cx,z1=fx.z+dz*u1-cz,y=fx.y-cy+0.05;float a=Math.min(0.57f,Math.max(0,alpha*0.45f));t.func_78369_a(0.025f,0.013f,0.042f,a);t.func_78377_a(x0+px*(2+s0),y,z0+pz*(2+s0));t.func_78377_a(x1+px*(2+s1),y,z1+pz*(2+s1));t.func_78369_a(0.018f,0.008f,0.034f,a);t.func_78377_a(x1-px*(2+s1),y,z1-pz*(2+s1));t.func_78377_a(x0-px*(2+s0),y,z0-pz*(2+s0));}t.func_78381_a();GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE);t.func_78382_b();for(int i=0;i<26;i++){double u=3+i*4.2; if(u>reveal)break;double x=fx.x+dx*u-cx,y=fx.y-cy,z=fx.z+dz*u-cz,h=1.8+7*Math.pow(Math.sin((i+1)*1.17),2),w=1+i%3*1.3;float wave=(float)Math.max(0,1-Math.abs(reveal-u)/27.0);float hu=(fx.age*0.028f+i*0.067f)%1f;color(t,hu,alpha*0.08f);t.func_78377_a(x+px*w,y,z+pz*w);color(t,hu+0.07f,0.30f*alpha*wave);t.func_78377_a(x-px*w,y,z-pz*w);color(t,hu+0.12f,0);t.func_78377_a(x+dx*2.7,y+h,z+dz*2.7);color(t,hu+0.18f,0);t.func_78377_a(x+dx*0.7,y+h*0.72,z+dz*0.7);}t.func_78381_a();}

    /**
     * Handles only the Post pass of the ALL element, and only the local player's effects. Cloak
     * kinds get borders and a label 30 px below centre; slashes get the flash and, for 20 ticks, a
     * title 45 px above.
     */
    @SubscribeEvent public void renderHud(RenderGameOverlayEvent.Post event){if(event==null||event.type!=RenderGameOverlayEvent.ElementType.ALL)return;Minecraft mc=Minecraft.func_71410_x();if(mc==null||mc.field_71439_g==null)return;int id=mc.field_71439_g.func_145782_y();synchronized(EFFECTS){for(Effect fx:EFFECTS){if(fx.caster!=id)continue;ScaledResolution res=new ScaledResolution(mc,mc.field_71443_c,mc.field_71440_d);if(fx.kind==0||fx.kind==1||fx.kind==4){drawScreenAura(res,fx.kind!=0,fx.age);String text=fx.kind==0?"Final Haki Slash - CHARGING":(fx.kind==4?"FINAL HAKI SLASH - MUGEN RELEASE":"Final Haki Slash - READY [RMB]");int color=fx.kind==0?0xFFDF83:(fx.kind==4?0xFF9EFF:0xFFFFFF);mc.field_71466_p.func_78261_a(text,(res.func_78326_a()-mc.field_71466_p.func_78256_a(text))/2,res.func_78328_b()/2+30,color);}else if(fx.kind==2){drawReleaseFlash(res,fx.age,fx.life);if(fx.age<20){String text="FINAL HAKI SLASH - MUGEN";mc.field_71466_p.func_78261_a(text,(res.func_78326_a()-mc.field_71466_p.func_78256_a(text))/2,res.func_78328_b()/2-45,0xFFFFFF);}}}}}
    /**
     * Top and bottom bars pulse between about 6 and 14 px deep; side bars stay 10 px wide and grow
     * stronger once ready.
     */
    private static void drawScreenAura(ScaledResolution res,boolean ready,int age){int w=res.func_78326_a(),h=res.func_78328_b();int inset=10+(int)(4*Math.sin(age*0.18));int alpha=ready?52:32;int side=ready?78:42;Gui.func_73734_a(0,0,w,inset,rgba(0xF06CFF,alpha));Gui.func_73734_a(0,h-inset,w,h,rgba(0x7A4BFF,alpha));Gui.func_73734_a(0,0,10,h,rgba(0xFF8B2F,side));Gui.func_73734_a(w-10,0,w,h,rgba(0x62ECFF,side));int scan=ready?18:10;Gui.func_73734_a(0,0,w,scan,rgba(0xFFFFFF,ready?18:8));}
    /**
     * A white flash covers the first 8 ticks: 105 at age 0 and 52 at age 4. Letterbox bars show
     * from age 6 to 57, fading in over 10 ticks and then out, so ages 11 and 37 both give 31.
     * Streak x positions wrap by the width, which is kept at least 1.
     */
    private static void drawReleaseFlash(ScaledResolution res,int age,int life){int w=res.func_78326_a(),h=res.func_78328_b();if(age<8){float u=(8-age)/8f;int flash=Math.min(140,Math.max(0,(int)(105*u)));Gui.func_73734_a(0,0,w,h,rgba(0xF8F8FF,flash));}if(age>=6&&age<58){float fade=age<16?(age-6)/10f:Math.max(0,(58-age)/42f);int bars=(int)(Math.max(0,Math.min(1,fade))*62);Gui.func_73734_a(0,0,w,8,rgba(0x110719,bars));Gui.func_73734_a(0,h-10,w,h,rgba(0x110719,bars));for(int i=0;i<11;i++){int x=(int)((i*97L+age*(i%3+1)*3L)%Math.max(1,w)),len=Math.min(h/3,14+i%4*8+age/3),width=2+i%3;Gui.func_73734_a(x,0,x+width,len,rgba(0x070411,(int)(bars*0.45f)));}}}
    /**
     * Packs the low 8 bits of alpha above 24-bit RGB, so rgba(0xF06CFF, 52) is 0x34F06CFF.
     */
    private static int rgba(int rgb,int alpha){return((alpha&255)<<24)|(rgb&0xFFFFFF);} 
}
