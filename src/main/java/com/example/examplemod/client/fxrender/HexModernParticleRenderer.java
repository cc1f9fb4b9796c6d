package com.example.examplemod.client.fxrender;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/**
 * Client particles in the modern style (sparks, flashes, electric sparks ...): spawned in bursts
 * around a point or along a line, aged on the client tick and drawn as camera-facing quads.
 */
@SideOnly(Side.CLIENT)
public final class HexModernParticleRenderer {
    private static final HexModernParticleRenderer INSTANCE = new HexModernParticleRenderer();
    private static final int MAX_PARTICLES = 1200;
    private static final int MAX_PER_SPAWN = 96;
    private static final int MAX_LIFE = 200;
    private static final double MAX_RENDER_DISTANCE_SQ = 96.0D * 96.0D;

    private static final List<Particle> PARTICLES = new ArrayList<Particle>();
    private static final Random RANDOM = new Random();
    private static boolean registered;
    private static Object lastWorld;

    static final class Particle {
        final String id;
        double x, y, z;
        double prevX, prevY, prevZ;
        final double mx, my, mz;
        final float size;
        final float alpha;
        final int color;
        final int life;
        final boolean glow;
        int age;

        Particle(String id, double x, double y, double z, double mx, double my, double mz,
                 float size, float alpha, int color, int life, boolean glow) {
            this.id = id;
            this.x = this.prevX = x;
            this.y = this.prevY = y;
            this.z = this.prevZ = z;
            this.mx = mx;
            this.my = my;
            this.mz = mz;
            this.size = size;
            this.alpha = alpha;
            this.color = color;
            this.life = life;
            this.glow = glow;
        }
    }

    private HexModernParticleRenderer() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        MinecraftForge.EVENT_BUS.register(INSTANCE);
        FMLCommonHandler.instance().bus().register(INSTANCE);
    }

    /**
     * A burst of count particles of one kind around a point: scattered by spread, drifting outward at
     * speed, with size, alpha, RGB colour and life in ticks; glow draws them additively.
     */
    public static void spawn(String id, double x, double y, double z, int count, float spread, float speed,
                             float size, float alpha, int color, int lifeTicks, boolean glow) {
        int n = Math.max(0, Math.min(MAX_PER_SPAWN, scaledCount(count)));
        if (n <= 0 || !canSpawn()) {
            return;
        }
        synchronized (PARTICLES) {
            for (int i = 0; i < n && PARTICLES.size() < MAX_PARTICLES; i++) {
                double ox = (RANDOM.nextDouble() * 2.0D - 1.0D) * spread;
                double oy = (RANDOM.nextDouble() * 2.0D - 1.0D) * spread;
                double oz = (RANDOM.nextDouble() * 2.0D - 1.0D) * spread;
                double[] dir = direction(ox, oy, oz);
                PARTICLES.add(new Particle(id, x + ox, y + oy, z + oz,
                        dir[0] * speed, dir[1] * speed, dir[2] * speed,
                        size, alpha, color, clampLife(lifeTicks), glow));
            }
        }
    }

    /** Particles placed along the line from (x1, y1, z1) to (x2, y2, z2), one per segment point. */
    public static void spawnLine(String id, double x1, double y1, double z1, double x2, double y2, double z2,
                                 int segments, float spread, float speed, float size, float alpha, int color,
                                 int lifeTicks, boolean glow) {
        int n = Math.max(1, Math.min(MAX_PER_SPAWN, scaledCount(segments)));
        if (!canSpawn()) {
            return;
        }
        for (int i = 0; i <= n; i++) {
            double t = i / (double) n;
            spawn(id, x1 + (x2 - x1) * t, y1 + (y2 - y1) * t, z1 + (z2 - z1) * t,
                    1, spread, speed, size, alpha, color, lifeTicks, glow);
        }
    }

    private static boolean canSpawn() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc != null && mc.field_71441_e != null;
    }

    private static int scaledCount(int count) {
        if (count <= 1) {
            return count;
        }
        return HexPerformanceManager.scaleDetail(count, Math.max(1, count / 3));
    }

    private static int clampLife(int lifeTicks) {
        return Math.max(1, Math.min(MAX_LIFE, lifeTicks));
    }

    private static double[] direction(double x, double y, double z) {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len < 1.0E-4D) {
            double a = RANDOM.nextDouble() * Math.PI * 2.0D;
            double b = RANDOM.nextDouble() * Math.PI - Math.PI / 2.0D;
            return new double[]{Math.cos(a) * Math.cos(b), Math.sin(b), Math.sin(a) * Math.cos(b)};
        }
        return new double[]{x / len, y / len, z / len};
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event == null || event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        synchronized (PARTICLES) {
            if (mc == null || mc.field_71441_e == null || lastWorld != mc.field_71441_e) {
                PARTICLES.clear();
                lastWorld = mc == null ? null : mc.field_71441_e;
                return;
            }
            Iterator<Particle> it = PARTICLES.iterator();
            while (it.hasNext()) {
                Particle p = it.next();
                p.prevX = p.x;
                p.prevY = p.y;
                p.prevZ = p.z;
                p.age++;
                if (p.age >= p.life) {
                    it.remove();
                    continue;
                }
                double drag = Math.pow(0.9D, p.age);
                p.x += p.mx * drag;
                p.y += p.my * drag;
                p.z += p.mz * drag;
            }
        }
    }

    @SubscribeEvent
    public void onRenderWorldLast(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (event == null || mc == null || mc.field_71439_g == null || mc.field_71441_e == null) {
            return;
        }
        List<Particle> snapshot;
        synchronized (PARTICLES) {
            if (PARTICLES.isEmpty()) {
                return;
            }
            snapshot = new ArrayList<Particle>(PARTICLES);
        }
        float pt = event.partialTicks;
        Entity view = mc.field_71451_h != null ? mc.field_71451_h : mc.field_71439_g;
        double vx = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * pt;
        double vy = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * pt;
        double vz = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * pt;
        float yaw = (float) Math.toRadians(RenderManager.field_78727_a.field_78735_i);
        float pitch = (float) Math.toRadians(RenderManager.field_78727_a.field_78732_j);
        double rx = Math.cos(yaw);
        double rz = Math.sin(yaw);
        double ux = -Math.sin(pitch) * Math.sin(yaw);
        double uy = Math.cos(pitch);
        double uz = Math.sin(pitch) * Math.cos(yaw);

        GL11.glPushMatrix();
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glDepthMask(false);
            Tessellator t = Tessellator.field_78398_a;
            for (int pass = 0; pass < 2; pass++) {
                boolean glowPass = pass == 1;
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, glowPass ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
                t.func_78382_b();
                for (int i = 0; i < snapshot.size(); i++) {
                    Particle p = snapshot.get(i);
                    if (p.glow != glowPass) continue;
                    double px = p.prevX + (p.x - p.prevX) * pt - vx;
                    double py = p.prevY + (p.y - p.prevY) * pt - vy;
                    double pz = p.prevZ + (p.z - p.prevZ) * pt - vz;
                    if (px * px + py * py + pz * pz > MAX_RENDER_DISTANCE_SQ) continue;
                    float fade = 1.0F - (p.age + pt) / (float) p.life;
                    float a = Math.max(0.0F, Math.min(1.0F, p.alpha * fade));
                    if (a <= 0.0F) continue;
                    double s = p.size * 0.5D;
                    t.func_78369_a(((p.color >> 16) & 255) / 255.0F, ((p.color >> 8) & 255) / 255.0F,
                            (p.color & 255) / 255.0F, a);
                    t.func_78377_a(px - rx * s - ux * s, py - uy * s, pz - rz * s - uz * s);
                    t.func_78377_a(px - rx * s + ux * s, py + uy * s, pz - rz * s + uz * s);
                    t.func_78377_a(px + rx * s + ux * s, py + uy * s, pz + rz * s + uz * s);
                    t.func_78377_a(px + rx * s - ux * s, py - uy * s, pz + rz * s - uz * s);
                }
                t.func_78381_a();
            }
        } finally {
            GL11.glDepthMask(true);
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }
    }
}
