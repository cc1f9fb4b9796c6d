package com.example.examplemod.client.fxrender;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.Entity;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/**
 * Black Coffin visuals: the caster's charge toward the aim point, the discharge flash, and the coffin
 * itself, which forms, seals, holds and bursts over the timings the server sends.
 */
@SideOnly(Side.CLIENT)
public final class BlackCoffinRenderer {
    private static final BlackCoffinRenderer INSTANCE = new BlackCoffinRenderer();
    private static final byte KIND_CHARGE = 0;
    private static final int MAX_COFFINS = 16;
    private static final int MAX_CHARGES = 16;
    private static final int MAX_TICKS = 1200;
    private static final double MAX_RENDER_DISTANCE_SQ = 128.0D * 128.0D;

    static final List<Coffin> COFFINS = new ArrayList<Coffin>();
    static final List<Charge> CHARGES = new ArrayList<Charge>();
    private static boolean registered;
    private static Object lastWorld;

    static final class Coffin {
        final double x, y, z;
        final float halfWidth, halfDepth, height;
        final int formTicks, sealTicks, postSealTicks, burstTicks;
        int age;

        Coffin(double x, double y, double z, float halfWidth, float halfDepth, float height,
               int formTicks, int sealTicks, int postSealTicks, int burstTicks) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.halfWidth = halfWidth;
            this.halfDepth = halfDepth;
            this.height = height;
            this.formTicks = formTicks;
            this.sealTicks = sealTicks;
            this.postSealTicks = postSealTicks;
            this.burstTicks = burstTicks;
        }

        int totalTicks() {
            return formTicks + sealTicks + postSealTicks + burstTicks;
        }
    }

    static final class Charge {
        final byte kind;
        final int casterId;
        final double x, y, z;
        final int ticks;
        final byte style;
        int age;

        Charge(byte kind, int casterId, double x, double y, double z, int ticks, byte style) {
            this.kind = kind;
            this.casterId = casterId;
            this.x = x;
            this.y = y;
            this.z = z;
            this.ticks = ticks;
            this.style = style;
        }
    }

    private BlackCoffinRenderer() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        MinecraftForge.EVENT_BUS.register(INSTANCE);
        FMLCommonHandler.instance().bus().register(INSTANCE);
    }

    /** A caster's charge toward an aim point (kind 0, replaces that caster's charge) or a discharge (other kinds). */
    public static void receiveCharge(byte kind, int casterId, double x, double y, double z, int ticks, byte chargeStyle) {
        int life = Math.max(1, Math.min(MAX_TICKS, ticks));
        synchronized (CHARGES) {
            int carriedAge = 0;
            Iterator<Charge> it = CHARGES.iterator();
            while (it.hasNext()) {
                Charge c = it.next();
                if (c.casterId == casterId && c.kind == KIND_CHARGE) {
                    // A repeated charge packet continues the running charge; a discharge ends it.
                    if (kind == KIND_CHARGE) carriedAge = c.age;
                    it.remove();
                }
            }
            if (CHARGES.size() >= MAX_CHARGES) CHARGES.remove(0);
            Charge charge = new Charge(kind, casterId, x, y, z, life, chargeStyle);
            charge.age = Math.min(carriedAge, life - 1);
            CHARGES.add(charge);
        }
    }

    /** A coffin forming at a point with its box and phase timings. */
    public static void receiveCoffin(double x, double y, double z, float halfWidth, float halfDepth, float height,
                                     int formTicks, int sealTicks, int postSealTicks, int burstTicks) {
        Coffin coffin = new Coffin(x, y, z, Math.max(0.1F, halfWidth), Math.max(0.1F, halfDepth), Math.max(0.1F, height),
                clampTicks(formTicks), clampTicks(sealTicks), clampTicks(postSealTicks), clampTicks(burstTicks));
        if (coffin.totalTicks() <= 0) {
            return;
        }
        synchronized (COFFINS) {
            if (COFFINS.size() >= MAX_COFFINS) COFFINS.remove(0);
            COFFINS.add(coffin);
        }
    }

    private static int clampTicks(int ticks) {
        return Math.max(0, Math.min(MAX_TICKS, ticks));
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event == null || event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        Object world = mc == null ? null : mc.field_71441_e;
        boolean reset = world == null || world != lastWorld;
        lastWorld = world;
        synchronized (COFFINS) {
            if (reset) {
                COFFINS.clear();
            } else {
                Iterator<Coffin> it = COFFINS.iterator();
                while (it.hasNext()) {
                    Coffin c = it.next();
                    if (++c.age >= c.totalTicks()) it.remove();
                }
            }
        }
        synchronized (CHARGES) {
            if (reset) {
                CHARGES.clear();
            } else {
                Iterator<Charge> it = CHARGES.iterator();
                while (it.hasNext()) {
                    Charge c = it.next();
                    if (++c.age >= c.ticks) it.remove();
                }
            }
        }
    }

    @SubscribeEvent
    public void onRenderWorldLast(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (event == null || mc == null || mc.field_71439_g == null || mc.field_71441_e == null) {
            return;
        }
        List<Coffin> coffins;
        List<Charge> charges;
        synchronized (COFFINS) {
            coffins = new ArrayList<Coffin>(COFFINS);
        }
        synchronized (CHARGES) {
            charges = new ArrayList<Charge>(CHARGES);
        }
        if (coffins.isEmpty() && charges.isEmpty()) {
            return;
        }
        float pt = event.partialTicks;
        Entity view = mc.field_71439_g;
        double vx = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * pt;
        double vy = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * pt;
        double vz = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * pt;

        GL11.glPushMatrix();
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glDepthMask(false);
            for (int i = 0; i < coffins.size(); i++) {
                drawCoffin(coffins.get(i), vx, vy, vz, pt);
            }
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            for (int i = 0; i < charges.size(); i++) {
                Charge c = charges.get(i);
                Entity caster = mc.field_71441_e.func_73045_a(c.casterId);
                drawCharge(c, caster, vx, vy, vz, pt);
            }
        } finally {
            GL11.glDepthMask(true);
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }
    }

    private static void drawCoffin(Coffin c, double vx, double vy, double vz, float pt) {
        double ox = c.x - vx;
        double oy = c.y - vy;
        double oz = c.z - vz;
        if (ox * ox + oy * oy + oz * oz > MAX_RENDER_DISTANCE_SQ) return;
        float age = c.age + pt;
        float grow;
        float alpha;
        if (age < c.formTicks) {
            grow = age / Math.max(1.0F, c.formTicks);
            alpha = 0.35F + 0.45F * grow;
        } else if (age < c.formTicks + c.sealTicks + c.postSealTicks) {
            grow = 1.0F;
            alpha = 0.85F;
        } else {
            float burst = (age - c.formTicks - c.sealTicks - c.postSealTicks) / Math.max(1.0F, c.burstTicks);
            grow = 1.0F + 0.25F * burst;
            alpha = Math.max(0.0F, 0.85F * (1.0F - burst));
        }
        double hw = c.halfWidth * grow;
        double hd = c.halfDepth * grow;
        double h = c.height * Math.min(1.0F, grow);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78369_a(0.03F, 0.0F, 0.06F, alpha);
        box(t, ox - hw, oy, oz - hd, ox + hw, oy + h, oz + hd);
        t.func_78381_a();
    }

    private static void drawCharge(Charge c, Entity caster, double vx, double vy, double vz, float pt) {
        double tx = c.x - vx;
        double ty = c.y - vy;
        double tz = c.z - vz;
        if (tx * tx + ty * ty + tz * tz > MAX_RENDER_DISTANCE_SQ) return;
        float progress = Math.min(1.0F, (c.age + pt) / Math.max(1.0F, c.ticks));
        Tessellator t = Tessellator.field_78398_a;
        if (c.kind == KIND_CHARGE && caster != null) {
            double sx = caster.field_70165_t - vx;
            double sy = caster.field_70163_u + caster.field_70131_O * 0.6D - vy;
            double sz = caster.field_70161_v - vz;
            double w = 0.05D + 0.1D * progress;
            t.func_78382_b();
            t.func_78369_a(0.55F, 0.25F, 0.95F, 0.25F + 0.5F * progress);
            t.func_78377_a(sx - w, sy, sz);
            t.func_78377_a(sx + w, sy, sz);
            t.func_78377_a(tx + w, ty, tz);
            t.func_78377_a(tx - w, ty, tz);
            t.func_78381_a();
            double s = 0.2D + 0.8D * progress;
            t.func_78382_b();
            t.func_78369_a(0.2F, 0.05F, 0.35F, 0.4F * progress);
            box(t, tx - s, ty, tz - s, tx + s, ty + s * 2.0D, tz + s);
            t.func_78381_a();
        } else {
            double s = 0.5D + 2.5D * progress;
            t.func_78382_b();
            t.func_78369_a(0.85F, 0.7F, 1.0F, 0.8F * (1.0F - progress));
            box(t, tx - s, ty - s, tz - s, tx + s, ty + s, tz + s);
            t.func_78381_a();
        }
    }

    private static void box(Tessellator t, double x0, double y0, double z0, double x1, double y1, double z1) {
        t.func_78377_a(x0, y0, z0); t.func_78377_a(x1, y0, z0); t.func_78377_a(x1, y1, z0); t.func_78377_a(x0, y1, z0);
        t.func_78377_a(x0, y0, z1); t.func_78377_a(x0, y1, z1); t.func_78377_a(x1, y1, z1); t.func_78377_a(x1, y0, z1);
        t.func_78377_a(x0, y0, z0); t.func_78377_a(x0, y1, z0); t.func_78377_a(x0, y1, z1); t.func_78377_a(x0, y0, z1);
        t.func_78377_a(x1, y0, z0); t.func_78377_a(x1, y0, z1); t.func_78377_a(x1, y1, z1); t.func_78377_a(x1, y1, z0);
        t.func_78377_a(x0, y1, z0); t.func_78377_a(x1, y1, z0); t.func_78377_a(x1, y1, z1); t.func_78377_a(x0, y1, z1);
        t.func_78377_a(x0, y0, z0); t.func_78377_a(x0, y0, z1); t.func_78377_a(x1, y0, z1); t.func_78377_a(x1, y0, z0);
    }
}
