/*
 * Draws dash trails for living entities during sword-skill animations, keeping per-entity state in
 * TRAILS keyed by entity id. tick() is meant to run once per client tick: it drops every trail
 * when the world changes and removes trails not rendered within 18 ticks. render() runs per entity
 * per frame. Phase 1 of the animation clears the stored path, and phase 2 samples up to eight
 * positions. Entering phase 3 starts a nine-tick impact ring. The stored path is drawn as a flat
 * wake, a vertical ribbon and crossed echo silhouettes, using additive blending.
 */
package com.example.examplemod.client.haki;

import com.example.examplemod.ModConfig;
import com.example.examplemod.haki.WeaponHakiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;

public final class HexDash3DVisuals {
    /**
     * Keyed by func_145782_y ids, which are only meaningful within one world, so tick() clears
     * this map whenever the world object changes.
     */
    private static final Map<Integer, Trail> TRAILS = new HashMap<Integer, Trail>();
    private static World world;
    /**
     * Once reached, the whole map is cleared instead of evicting a single entry, so other
     * entities' trails restart too.
     */
    private static final int MAX_TRAILS = 32;

    private HexDash3DVisuals() {}

    public static void tick() {
        Minecraft mc = Minecraft.func_71410_x();
        World current = mc == null ? null : mc.field_71441_e;
        if (current != world) {
            TRAILS.clear();
            world = current;
        }
        if (world == null) return;
        // With no field_71439_g, now is 0, so every trail with a positive lastSeen counts as "now
        // < lastSeen" and is removed.
        int now = mc.field_71439_g == null ? 0 : mc.field_71439_g.field_70173_aa;
        Iterator<Map.Entry<Integer, Trail>> it = TRAILS.entrySet().iterator();
        while (it.hasNext()) {
            Trail t = it.next().getValue();
            // The backwards check also removes trails whose counter went back, for example when a
            // new counter started from a lower value.
            if (now - t.lastSeen > 18 || now < t.lastSeen) it.remove();
        }
    }

    static void render(EntityLivingBase living, SwordSkillAnimationController.AnimationState state,
                       double relX, double relY, double relZ, float partial) {
        // Types not in dashType, and phase 0, draw nothing and leave any existing trail untouched.
        if (!ModConfig.hexAttack3dDashTrails || living == null || state == null
                || !dashType(state.type) || state.phase == 0) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null || mc.field_71439_g == null) return;
        int id = living.func_145782_y();
        Trail trail = TRAILS.get(id);
        // A new animation type replaces the trail, so points from an earlier skill never join the
        // new path.
        if (trail == null || trail.type != state.type) {
            if (TRAILS.size() >= MAX_TRAILS) TRAILS.clear();
            trail = new Trail();
            trail.type = state.type;
            TRAILS.put(id, trail);
        }
        int now = mc.field_71439_g.field_70173_aa;
        trail.lastSeen = now;
        // Phase 1 empties the path and stores the phase, so the next change to phase 3 is seen as
        // a transition.
        if (state.phase == 1) {
            trail.positions.clear();
            trail.phase = state.phase;
            return;
        }
        // Only the first frame of a change into phase 3 restarts the burst clock; a newly made
        // trail has phase 0, so reaching phase 3 directly also counts.
        boolean impactBurst = trail.phase != state.phase
                && state.phase == 3;
        trail.phase = state.phase;
        int[] colors = colors(living, state.type);
        if (impactBurst) trail.phaseStart = now;

        // Interpolates between the field_70142_S/T/U values and the
        // field_70165_t/field_70163_u/field_70161_v values by the partial tick, so the sample
        // matches the frame being drawn.
        double x = living.field_70142_S + (living.field_70165_t - living.field_70142_S) * partial;
        double y = living.field_70137_T + (living.field_70163_u - living.field_70137_T) * partial;
        double z = living.field_70136_U + (living.field_70161_v - living.field_70136_U) * partial;
        if (state.phase == 2) {
            List<Point> pts = trail.positions;
            boolean add = pts.isEmpty();
            if (!add) {
                Point last = pts.get(pts.size() - 1);
                double d = sq(x - last.x) + sq(y - last.y) + sq(z - last.z);
                // 0.0256 is 0.16 squared, so a point is added only after moving more than 0.16
                // blocks; 4096 is 64 squared.
                add = d > 0.0256D;
                if (d > 4096D) {
                    // A very large jump restarts the trail instead of stretching it across the map.
                    pts.clear();
                    add = true;
                }
            }
            if (add) {
                pts.add(new Point(x, y, z, now));
                // Keeps at most the eight newest points by dropping the oldest.
                if (pts.size() > 8) pts.remove(0);
            }
        }
        // Phase 3 continues with an empty path so the impact ring can still draw.
        if (trail.positions.isEmpty() && state.phase != 3) return;

        // The attribute push is undone in finally, so texture, lighting, culling, blend and
        // depth-write settings return even if drawing throws.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glDepthMask(false);
            if (trail.positions.size() > 1) {
                // relX is the entity's position relative to the camera, so x - relX gives the
                // camera's world position; points stored in world space are drawn relative to it.
                double camX = x - relX;
                double camY = y - relY;
                double camZ = z - relZ;
                drawWake(trail, camX, camY, camZ, colors[0], now);
                for (int i = 0; i < trail.positions.size() - 1; i += 2) {
                    Point p = trail.positions.get(i);
                    // Echoes use the even indices 0, 2, 4 and 6 of an eight-point path; alpha
                    // grows toward newer points, for example 0.07 + 0.15 * 7 / 8 ≈ 0.20 at i = 6.
                    float alpha = (float) (0.07D + 0.15D * (i + 1D) / trail.positions.size());
                    if (now - p.tick <= 12) {
                        drawEcho(p.x - camX, p.y - camY, p.z - camZ, living.field_70131_O, living.field_70130_N,
                                colors[i % 2], alpha);
                    }
                }
            }
            // The ring lasts while fewer than nine ticks have passed since phaseStart, drawn at
            // least 0.6 blocks above the entity's base.
            if (state.phase == 3 && now - trail.phaseStart < 9) {
                drawImpact(relX, relY + Math.max(0.6D, living.field_70131_O * 0.42D),
                        relZ, colors[0], colors[1], (now - trail.phaseStart) + partial);
            }
        } finally {
            GL11.glPopAttrib();
        }
    }

    private static void drawWake(Trail trail, double camX, double camY, double camZ,
                                 int color, int now) {
        Tessellator tes = Tessellator.field_78398_a;
        tes.func_78382_b();
        for (int i = 1; i < trail.positions.size(); i++) {
            Point a = trail.positions.get(i - 1);
            Point b = trail.positions.get(i);
            // A segment is skipped when its older point is more than 12 ticks old, or when its
            // horizontal length is under 0.05, which also keeps the division below away from
            // near-zero lengths.
            if (now - a.tick > 12) continue;
            double dx = b.x - a.x;
            double dz = b.z - a.z;
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len < 0.05D) continue;
            // (nx, nz) is the unit vector at right angles to the segment in the XZ plane, used to
            // widen the flat band by w on each side.
            double nx = -dz / len;
            double nz = dx / len;
            // Newer segments are more opaque and wider; with 8 points, i = 1 gives opacity 0.18375
            // and half-width 0.31.
            float opacity = 0.14F + 0.35F * i / trail.positions.size();
            tes.func_78369_a(chan(color, 16), chan(color, 8), chan(color, 0), opacity);
            double w = 0.28D + i * 0.03D;
            quad(tes, a.x - camX - nx * w, a.y - camY + 0.38D, a.z - camZ - nz * w,
                            b.x - camX - nx * w, b.y - camY + 0.38D, b.z - camZ - nz * w,
                            b.x - camX + nx * w, b.y - camY + 0.38D, b.z - camZ + nz * w,
                            a.x - camX + nx * w, a.y - camY + 0.38D, a.z - camZ + nz * w);
            // Thin vertical ribbon along the route.
            quad(tes, a.x - camX, a.y - camY + 0.10D, a.z - camZ,
                            b.x - camX, b.y - camY + 0.10D, b.z - camZ,
                            b.x - camX, b.y - camY + 1.50D, b.z - camZ,
                            a.x - camX, a.y - camY + 1.50D, a.z - camZ);
        }
        tes.func_78381_a();
    }

    /**
     * Draws two crossed vertical quads narrowing to 0.88 of their width at the top, plus a
     * horizontal bar 1.65 times wider, centered at 52% of the entity's height; h and r have
     * minimums so small entities still show.
     */
    private static void drawEcho(double x, double y, double z, float height, float width,
                                 int color, float alpha) {
        GL11.glPushMatrix();
        GL11.glTranslated(x, y + height * 0.52D, z);
        Tessellator tes = Tessellator.field_78398_a;
        tes.func_78382_b();
        tes.func_78369_a(chan(color, 16), chan(color, 8), chan(color, 0), alpha);
        double h = Math.max(0.7D, height * 0.44D);
        double r = Math.max(0.18D, width * 0.48D);
        quad(tes, -r, -h, 0D, r, -h, 0D, r * 0.88D, h, 0D, -r * 0.88D, h, 0D);
        quad(tes, 0D, -h, -r, 0D, -h, r, 0D, h, r * 0.88D, 0D, h, -r * 0.88D);
        quad(tes, -r * 1.65D, h * 0.23D, 0D, r * 1.65D, h * 0.23D, 0D, r * 1.65D, h * 0.48D, 0D, -r * 1.65D, h * 0.48D, 0D);
        tes.func_78381_a();
        GL11.glPopMatrix();
    }

    /**
     * p runs from 0 to 1 over nine ticks and fade is (1 - p) squared; at 4.5 ticks p = 0.5, fade =
     * 0.25 and alpha = 0.1625.
     */
    private static void drawImpact(double x, double y, double z, int c1, int c2, float ticks) {
        float p = Math.min(1F, ticks / 9F);
        float fade = (1F - p) * (1F - p);
        GL11.glPushMatrix();
        GL11.glTranslated(x, y, z);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        // Sixteen shards at 22.5-degree steps; the radius grows from 0.38 to 3.18, scaled by 0.85,
        // 1.01 or 1.17 by i % 3, while the half-width shrinks from 0.36 to 0.16 and the colors
        // alternate.
        for (int i = 0; i < 16; i++) {
            double a = i * Math.PI * 2D / 16D;
            double dx = Math.cos(a);
            double dz = Math.sin(a);
            double r = (0.38D + p * 2.8D) * (0.85D + (i % 3) * 0.16D);
            double w = 0.16D + (1D - p) * 0.20D;
            int c = (i & 1) == 0 ? c1 : c2;
            t.func_78369_a(chan(c, 16), chan(c, 8), chan(c, 0), fade * 0.65F);
            quad(t, dx * r - dz * w, 0D, dz * r + dx * w,
                            dx * r + dz * w, 0D, dz * r - dx * w,
                            dx * (r + w * 0.6D), w * 1.2D, dz * (r + w * 0.6D),
                            dx * (r + w * 0.6D), -w * 1.2D, dz * (r + w * 0.6D));
        }
        t.func_78381_a();
        GL11.glPopMatrix();
    }

    private static boolean dashType(int type) {
        return type == 6 || type == 5 || type == 7 || type == 8 || type == 3
            || type == 9 || type == 10 || type == 11 || type == 26 || type == 27;
    }

    /**
     * The haki mode of the held item takes precedence over the animation type; if getMode throws,
     * mode stays 0 and the type decides. Each result holds two 0xRRGGBB values.
     */
    private static int[] colors(EntityLivingBase living, int type) {
        int mode = 0;
        try { mode = WeaponHakiHelper.getMode(living.func_70694_bm()); } catch (Throwable ignored) {}
        if (mode >= 3) return new int[]{0xFF365D, 0x9B5FFF};
        if (mode >= 2) return new int[]{0x48E9FF, 0xC6FFFF};
        if (mode >= 1) return new int[]{0xA8B9FF, 0x2C3458};
        if (type == 6) return new int[]{0x30E85F, 0xB6FFC8};
        if (type == 5) return new int[]{0xFF6262, 0xFFE2CC};
        if (type == 7) return new int[]{0xF25B8D, 0xFFD5E4};
        if (type == 3) return new int[]{0x60DDFB, 0xFFFFFF};
        if (type == 8) return new int[]{0x9CEBFF, 0xFFFFFF};
        if (type == 9) return new int[]{0xFF667A, 0xFFD46A};
        return new int[]{0xB8DFFF, 0xF9F9FF};
    }
    private static double sq(double v) { return v * v; }
    /**
     * Pulls one 8-bit channel as 0 to 1; for 0xFF365D, shift 16 gives 1.0 and shift 8 gives 0x36 /
     * 255 ≈ 0.212.
     */
    private static float chan(int color, int shift) { return (color >>> shift & 255) / 255F; }
    private static void quad(Tessellator t, double x1, double y1, double z1, double x2, double y2, double z2,
                             double x3, double y3, double z3, double x4, double y4, double z4) {
        t.func_78377_a(x1, y1, z1); t.func_78377_a(x2, y2, z2); t.func_78377_a(x3, y3, z3); t.func_78377_a(x4, y4, z4);
    }

    private static final class Point {
        final double x;
        final double y;
        final double z;
        /**
         * The tick when the point was sampled, used for the 12-tick age limits of wake segments
         * and echoes.
         */
        final int tick;
        Point(double x, double y, double z, int tick) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.tick = tick;
        }
    }

    private static final class Trail {
        int type;
        /**
         * Updated on each render call; tick() removes the trail 18 ticks after this.
         */
        int lastSeen;
        int phase;
        /**
         * Tick at which phase 3 was entered, the start of the impact ring's nine-tick clock.
         */
        int phaseStart;
        final List<Point> positions = new ArrayList<Point>(8);
    }
}
