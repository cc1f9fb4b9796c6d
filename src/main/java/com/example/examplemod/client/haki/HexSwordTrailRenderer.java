/*
 * Draws glowing sword-swing ribbons around entities in a sword-skill animation, plus short-lived
 * expanding impact rings, all on the client. register hooks one shared instance to the Forge bus
 * and the FML bus. The tick handler ages the impact rings and drops expired ones, while the
 * world-last render handler draws trails, then rings, in camera-relative space under additive
 * blending. The IMPACTS list is shared by spawnImpactRing and both handlers, and every access
 * synchronizes on the list itself. Each trail's arc shape comes from a TrailProfile picked by
 * animation type, and its colours come from the held weapon's mode or from that type.
 */
package com.example.examplemod.client.haki;

import com.example.examplemod.client.fxrender.HexPerformanceManager;
import com.example.examplemod.haki.WeaponHakiHelper;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class HexSwordTrailRenderer {
    /**
     * The private constructor keeps this the only instance, so both buses deliver events to the
     * same renderEntities buffer.
     */
    private static final HexSwordTrailRenderer INSTANCE = new HexSwordTrailRenderer();
    /**
     * A bounded first-in-first-out queue: spawnImpactRing evicts index 0 once MAX_IMPACTS is
     * reached.
     */
    private static final List<ImpactRing> IMPACTS = new ArrayList<ImpactRing>();
    private static final int MAX_IMPACTS = 24;

    /**
     * A reusable per-frame buffer that is cleared before and after filling, so no entity
     * references are held between frames.
     */
    private final List<EntityLivingBase> renderEntities = new ArrayList<EntityLivingBase>(24);

    /**
     * Makes repeated register calls no-ops, so handlers are never subscribed twice and events
     * don't fire twice per instance.
     */
    private static boolean registered;

    private HexSwordTrailRenderer() {}

    /**
     * The Forge bus delivers RenderWorldLastEvent and the FML bus delivers ClientTickEvent;
     * without the second subscription rings would never age or expire.
     */
    public static void register() {
        if (registered) return;
        registered = true;
        MinecraftForge.EVENT_BUS.register(INSTANCE);
        FMLCommonHandler.instance().bus().register(INSTANCE);
        System.out.println("[HexColorText] Code-driven HexHaki sword trail renderer ready.");
    }

    public static void spawnImpactRing(double x, double y, double z, int primary, int accent, int strength, boolean finisher) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null || mc.field_71439_g == null) return;
        double dx = x - mc.field_71439_g.field_70165_t;
        double dy = y - mc.field_71439_g.field_70163_u;
        double dz = z - mc.field_71439_g.field_70161_v;
        // Compares squared distances to avoid a square root: rings farther than 72 blocks from the
        // local player (72² = 5184) are dropped before they take a slot.
        if (dx * dx + dy * dy + dz * dz > 72.0D * 72.0D) return;
        synchronized (IMPACTS) {
            if (IMPACTS.size() >= MAX_IMPACTS) IMPACTS.remove(0);
            IMPACTS.add(new ImpactRing(x, y, z, primary, accent, strength, finisher));
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both START and END phases; filtering to END ages each ring
        // exactly once per tick.
        if (event == null || event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        HexDash3DVisuals.tick();
        synchronized (IMPACTS) {
            // With no world loaded, pending rings are discarded so stale ones don't appear when a
            // world loads again.
            if (mc == null || mc.field_71441_e == null) {
                IMPACTS.clear();
                return;
            }
            // Iterates backwards so remove(i) doesn't shift unvisited entries; a ring added at age
            // 0 survives life ticks (10, or 16 for a finisher).
            for (int i = IMPACTS.size() - 1; i >= 0; i--) {
                ImpactRing ring = IMPACTS.get(i);
                ring.age++;
                if (ring.age >= ring.life) IMPACTS.remove(i);
            }
        }
    }

    @SubscribeEvent
    public void onRenderWorldLast(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null || mc.field_71439_g == null) return;

        // Uses the render view entity when one is set, otherwise the player, so trails stay
        // aligned with whatever the camera follows.
        Entity view = mc.field_71451_h == null ? mc.field_71439_g : mc.field_71451_h;
        float pt = event == null ? 0.0F : event.partialTicks;
        // Interpolates previous-tick toward current-tick coordinates by the partial tick, e.g.
        // prev 10, current 11, pt 0.25 gives 10.25.
        double camX = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * pt;
        double camY = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * pt;
        double camZ = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * pt;

        // Pushing every attribute lets the finally block restore all GL state even if a draw call
        // throws.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            RenderHelper.func_74518_a();
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glEnable(GL11.GL_BLEND);
            // Additive blending makes overlapping layers brighten rather than cover each other,
            // and the depth write is disabled so translucent ribbons don't hide later ones.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glDepthMask(false);
            GL11.glEnable(GL11.GL_LINE_SMOOTH);

            // drawRibbon raises this segment count to at least 8 and drawRing to at least 12, so a
            // low value only coarsens curves.
            int detail = HexPerformanceManager.scaleDetail(18, 8);
            renderEntities.clear();
            SwordSkillAnimationController.collectActiveSwordEntities(renderEntities);
            for (int i = 0; i < renderEntities.size(); i++) {
                EntityLivingBase living = renderEntities.get(i);
                if (living == null || living.field_70128_L) continue;
                double ex = living.field_70165_t - mc.field_71439_g.field_70165_t;
                double ey = living.field_70163_u - mc.field_71439_g.field_70163_u;
                double ez = living.field_70161_v - mc.field_71439_g.field_70161_v;
                // Culling measures 96 blocks from the local player, not from the camera entity.
                if (ex * ex + ey * ey + ez * ez > 96.0D * 96.0D) continue;

                SwordSkillAnimationController.AnimationState state = SwordSkillAnimationController.getState(living);
                // Phase 0 draws nothing; phases 2 and 3 keep drawing until two ticks past their
                // duration.
                if (state == null || state.phase == 0) continue;

                // Age in fractional ticks since the animation began, e.g. entity tick counter 105,
                // pt 0.25, startTick 100 gives 5.25.
                float age = (living.field_70173_aa + pt) - state.startTick;
                if ((state.phase == 2 || state.phase == 3)
                        && age > state.duration + 2.0F) continue;

                // Entity position minus camera position, so translations in renderTrail start from
                // the camera origin.
                double x = (living.field_70142_S + (living.field_70165_t - living.field_70142_S) * pt) - camX;
                double y = (living.field_70137_T + (living.field_70163_u - living.field_70137_T) * pt) - camY;
                double z = (living.field_70136_U + (living.field_70161_v - living.field_70136_U) * pt) - camZ;
                renderTrail(living, state, age, x, y, z, detail);
                HexDash3DVisuals.render(living, state, x, y, z, pt);
            }
            renderEntities.clear();

            // Rings are drawn after all trails but under the same blend and depth state.
            synchronized (IMPACTS) {
                for (int i = 0; i < IMPACTS.size(); i++) {
                    renderImpact(IMPACTS.get(i), camX, camY, camZ, pt, detail);
                }
            }
        } finally {
            // Besides popping attributes, explicitly restores the depth write, standard alpha
            // blending, white colour and texturing.
            GL11.glDepthMask(true);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glPopAttrib();
        }
    }

    private static void renderTrail(EntityLivingBase living, SwordSkillAnimationController.AnimationState state,
                                    float age, double x, double y, double z, int detail) {
        // Phase 1 shows a partial arc from the charge power (power 0.5 gives 0.31); other phases
        // advance with age/duration, with duration floored at 1 to avoid dividing by zero.
        float phaseProgress;
        if (state.phase == 1) {
            phaseProgress = 0.22F + 0.18F * clamp(state.power, 0.0F, 1.0F);
        } else {
            phaseProgress = clamp(age / Math.max(1.0F, state.duration), 0.0F, 1.0F);
        }

        int[] colors = colors(living, state.type);
        int primary = colors[0];
        int accent = colors[1];
        int mode = activeMode(living);
        // Phase 1 alpha rises with power from 0.18 to 0.30; phase 2 is brightest.
        float alpha = state.phase == 1 ? 0.18F + state.power * 0.12F
                : state.phase == 2 ? 0.62F : 0.40F;
        // Phase 2 fades over the last 28% of progress, e.g. progress 0.86 gives fade 0.5, and 1.0
        // gives 0.
        float fade = state.phase == 2
                ? 1.0F - Math.max(0.0F, phaseProgress - 0.72F) / 0.28F : 1.0F;
        alpha *= clamp(fade, 0.0F, 1.0F);

        float yaw = living.field_70761_aq;
        // Falls back to the other yaw field when the body yaw is NaN or infinite, so the rotation
        // stays finite.
        if (Float.isNaN(yaw) || Float.isInfinite(yaw)) yaw = living.field_70177_z;
        // Scales the trail to entity height relative to 1.8, floored at 0.72, e.g. height 0.9
        // gives 0.5, raised to 0.72.
        double heightScale = Math.max(0.72D, living.field_70131_O / 1.8D);

        GL11.glPushMatrix();
        try {
            GL11.glTranslated(x, y, z);
            GL11.glRotatef(-yaw, 0.0F, 1.0F, 0.0F);
            // Order matters: translate to the entity, rotate into its facing, then apply the
            // height-scaled offset in that rotated frame.
            GL11.glTranslated(-0.34D * heightScale, 1.10D * heightScale, 0.03D * heightScale);

            TrailProfile p = TrailProfile.forType(state.type);
            // Only type 27 in charge phase grows, up to 1.72× radius and width at full power.
            double chargeGlowScale = state.type == 27 && state.phase == 1
                    ? (1.0D + 0.72D * clamp(state.power, 0.0F, 1.0F))
                    : 1.0D;
            int layers = p.layers;
            if (mode >= 3) layers++;
            // Layer count example: type 10 profile has 5, mode 3 adds 1, type 10 adds 2, giving 8.
            if (state.type == 10 || state.type == 11) layers += 2;

            for (int layer = 0; layer < layers; layer++) {
                // Each outer layer is 16% dimmer, 0.08 wider in radius and 0.025 thicker; offsets
                // are centred on zero in 5° steps, e.g. 3 layers give −5°, 0°, 5°.
                float layerAlpha = alpha * (1.0F - layer * 0.16F);
                double radius = (p.radius + layer * 0.08D) * heightScale * chargeGlowScale;
                double width = (p.width + layer * 0.025D) * heightScale * (state.type == 27 ? chargeGlowScale : 1.0D);
                float offset = (layer - (layers - 1) * 0.5F) * 5.0F;
                drawRibbon(p, phaseProgress, radius, width, offset, (layer & 1) == 0 ? primary : accent, layerAlpha, detail);
            }

            if (mode >= 3 && alpha > 0.08F) {
                drawLightning(p, phaseProgress, p.radius * heightScale, accent, alpha * 0.82F, detail);
            }
        } finally {
            GL11.glPopMatrix();
        }
    }

    /**
     * Span grows from 42% to 100% of the profile span with progress, e.g. 250° at 0.5 gives
     * 177.5°; the arc ends at endDegrees plus offset and extends backward, and reverse swaps its
     * direction.
     */
    private static void drawRibbon(TrailProfile p, float progress, double radius, double halfWidth,
                                   float angleOffset, int rgb, float alpha, int detail) {
        int segments = Math.max(8, detail);
        float span = p.spanDegrees * (0.42F + 0.58F * clamp(progress, 0.0F, 1.0F));
        float end = p.endDegrees + angleOffset;
        float start = end - span;
        if (p.reverse) {
            float tmp = start;
            start = end;
            end = tmp;
        }
        // Unpacks 0xRRGGBB into 0–1 channel floats; alpha is supplied separately.
        float r = ((rgb >> 16) & 255) / 255.0F;
        float g = ((rgb >> 8) & 255) / 255.0F;
        float b = (rgb & 255) / 255.0F;

        GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
        for (int i = 0; i <= segments; i++) {
            double t = (double) i / segments;
            double a = Math.toRadians(start + (end - start) * t);
            Point center = p.point(a, radius);
            Point normal = p.normal(a);
            // A sine taper fades both ends of the ribbon; the clamp keeps the endpoints slightly
            // visible (sin(0.02π) ≈ 0.063) instead of exactly zero.
            float localAlpha = (float) (alpha * Math.sin(Math.PI * clamp((float) t, 0.02F, 0.98F)));
            // The outer edge sits 1.8 half-widths out at 24% alpha and the inner edge at full
            // alpha, giving a soft glow toward the outside.
            GL11.glColor4f(r, g, b, localAlpha * 0.24F);
            GL11.glVertex3d(center.x + normal.x * halfWidth * 1.8D,
                    center.y + normal.y * halfWidth * 1.8D,
                    center.z + normal.z * halfWidth * 1.8D);
            GL11.glColor4f(r, g, b, localAlpha);
            GL11.glVertex3d(center.x - normal.x * halfWidth,
                    center.y - normal.y * halfWidth,
                    center.z - normal.z * halfWidth);
        }
        GL11.glEnd();

        GL11.glLineWidth(1.7F);
        // A brighter core line along the arc centre, each channel raised by 0.32 and capped at 1.
        GL11.glColor4f(Math.min(1.0F, r + 0.32F), Math.min(1.0F, g + 0.32F), Math.min(1.0F, b + 0.32F), alpha * 0.78F);
        GL11.glBegin(GL11.GL_LINE_STRIP);
        for (int i = 0; i <= segments; i++) {
            double t = (double) i / segments;
            double a = Math.toRadians(start + (end - start) * t);
            Point center = p.point(a, radius);
            GL11.glVertex3d(center.x, center.y, center.z);
        }
        GL11.glEnd();
    }

    /**
     * Three jagged strips at 0.92, 0.98 and 1.04 of the radius sweep back from endDegrees across
     * 18% to 100% of the current span; the jitter depends only on index and branch, so the shape
     * is identical every frame.
     */
    private static void drawLightning(TrailProfile p, float progress, double radius, int rgb, float alpha, int detail) {
        int branches = 3;
        float r = ((rgb >> 16) & 255) / 255.0F;
        float g = ((rgb >> 8) & 255) / 255.0F;
        float b = (rgb & 255) / 255.0F;
        GL11.glLineWidth(1.3F);
        GL11.glColor4f(r, g, b, alpha);
        for (int branch = 0; branch < branches; branch++) {
            GL11.glBegin(GL11.GL_LINE_STRIP);
            // With detail 18 this gives 6 intervals, 7 vertices per branch.
            int points = Math.max(5, detail / 3);
            for (int i = 0; i <= points; i++) {
                double t = (double) i / points;
                double a = Math.toRadians(p.endDegrees - p.spanDegrees * progress * (0.18D + t * 0.82D));
                Point c = p.point(a, radius * (0.92D + branch * 0.06D));
                double jitter = Math.sin((i + 1) * 5.7D + branch * 2.1D) * 0.08D;
                GL11.glVertex3d(c.x + jitter, c.y + Math.cos(i * 4.3D + branch) * 0.07D, c.z - jitter * 0.6D);
            }
            GL11.glEnd();
        }
    }

    private static void renderImpact(ImpactRing ring, double camX, double camY, double camZ, float pt, int detail) {
        if (ring == null) return;
        // Partial tick smooths the ring's progress between ticks; the squared fade drops quickly
        // early on, e.g. t 0.5 gives 0.25.
        float t = clamp((ring.age + pt) / Math.max(1, ring.life), 0.0F, 1.0F);
        float fade = 1.0F - t;
        fade = fade * fade;
        // Example strength 50 finisher: base 0.48+0.6+0.55 = 1.63, scaled from 0.65× (≈1.06) at
        // spawn to 2.4× (≈3.91) at end of life.
        double radius = (0.48D + ring.strength / 100.0D * 1.2D + (ring.finisher ? 0.55D : 0.0D)) * (0.65D + t * 1.75D);
        GL11.glPushMatrix();
        try {
            GL11.glTranslated(ring.x - camX, ring.y - camY, ring.z - camZ);
            drawRing(radius, ring.primary, fade * 0.56F, Math.max(12, detail));
            // The rotation stands the second, smaller accent ring vertical, crossing the
            // horizontal one.
            GL11.glRotatef(90.0F, 1.0F, 0.0F, 0.0F);
            drawRing(radius * 0.78D, ring.accent, fade * 0.32F, Math.max(12, detail));
        } finally {
            GL11.glPopMatrix();
        }
    }

    /**
     * A horizontal loop in the XZ plane, lifted 0.015 above the current origin; GL_LINE_LOOP
     * closes it back to the first vertex.
     */
    private static void drawRing(double radius, int rgb, float alpha, int segments) {
        float r = ((rgb >> 16) & 255) / 255.0F;
        float g = ((rgb >> 8) & 255) / 255.0F;
        float b = (rgb & 255) / 255.0F;
        GL11.glLineWidth(2.0F);
        GL11.glColor4f(r, g, b, alpha);
        GL11.glBegin(GL11.GL_LINE_LOOP);
        for (int i = 0; i < segments; i++) {
            double a = Math.PI * 2.0D * i / segments;
            GL11.glVertex3d(Math.cos(a) * radius, 0.015D, Math.sin(a) * radius);
        }
        GL11.glEnd();
    }

    /**
     * Any Throwable while reading the held item or its mode yields mode 0, so rendering continues
     * with type-based colours.
     */
    private static int activeMode(EntityLivingBase living) {
        try {
            ItemStack held = living.func_70694_bm();
            return WeaponHakiHelper.getMode(held);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Weapon mode takes precedence over type; type 27 shares the mode-3 palette. A new array is
     * returned each call, index 0 primary and 1 accent.
     */
    private static int[] colors(EntityLivingBase living, int type) {
        int mode = activeMode(living);
        if (mode >= 3) return new int[] { 0xED214C, 0xB76BFF };
        if (mode >= 2) return new int[] { 0xBFFFFF, 0x35E8FF };
        if (mode >= 1) return new int[] { 0xDDE8FF, 0x59677D };
        if (type == 3 || type == 4) return new int[] { 0x7FEAFF, 0xFFFFFF };
        if (type == 5 || type == 12) return new int[] { 0x70DFFF, 0xC6F8FF };
        if (type == 6) return new int[] { 0x39E75F, 0xC8FFD0 };
        if (type == 7) return new int[] { 0xF25B8D, 0xFFD5E4 };
        if (type == 8) return new int[] { 0x8DEBFF, 0xFFFFFF };
        if (type == 9) return new int[] { 0xFF667A, 0xFFD46A };
        if (type == 25) return new int[] { 0x9BE8FF, 0xFFFFFF };
        if (type == 27) return new int[] { 0xED214C, 0xB76BFF };
        if (type == 10 || type == 11) return new int[] { 0xD31338, 0xB88CFF };
        return new int[] { 0xE8F2FF, 0x8CB8FF };
    }

    /**
     * A NaN input fails both comparisons and is returned unchanged.
     */
    private static float clamp(float value, float min, float max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * Strength is clamped to 1..100 and colours masked to 24 bits; age is the only mutable field
     * and is changed under the IMPACTS lock.
     */
    private static final class ImpactRing {
        final double x;
        final double y;
        final double z;
        final int primary;
        final int accent;
        final int strength;
        final boolean finisher;
        final int life;
        int age;

        ImpactRing(double x, double y, double z, int primary, int accent, int strength, boolean finisher) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.primary = primary & 0xFFFFFF;
            this.accent = accent & 0xFFFFFF;
            this.strength = Math.max(1, Math.min(100, strength));
            this.finisher = finisher;
            this.life = finisher ? 16 : 10;
        }
    }

    /**
     * Immutable coordinate triple; a new one is allocated for each computed vertex and normal.
     */
    private static final class Point {
        final double x;
        final double y;
        final double z;

        Point(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * plane selects the curve family used by both point and normal; any value other than 1, 2 or 3
     * falls to the default formulas. The remaining fields set the arc size, sweep and base layer
     * count.
     */
    private static final class TrailProfile {
        final double radius;
        final double width;
        final float spanDegrees;
        final float endDegrees;
        final int plane;
        final int layers;
        final boolean reverse;

        TrailProfile(double radius, double width, float spanDegrees, float endDegrees, int plane, int layers, boolean reverse) {
            this.radius = radius;
            this.width = width;
            this.spanDegrees = spanDegrees;
            this.endDegrees = endDegrees;
            this.plane = plane;
            this.layers = layers;
            this.reverse = reverse;
        }

        /**
         * Builds a new profile on each call; unlisted types get the single-layer default.
         */
        static TrailProfile forType(int type) {
            if (type == 2) return new TrailProfile(1.10D, 0.100D, 250.0F, 90.0F, 0, 2, false);
            if (type == 3 || type == 4) return new TrailProfile(1.38D, 0.160D, 205.0F, 72.0F, 0, 2, false);
            if (type == 5) return new TrailProfile(1.32D, 0.130D, 188.0F, 115.0F, 1, 2, false);
            if (type == 6) return new TrailProfile(1.28D, 0.120D, 155.0F, 58.0F, 2, 2, false);
            if (type == 7) return new TrailProfile(1.52D, 0.180D, 220.0F, 78.0F, 0, 3, false);
            if (type == 8) return new TrailProfile(1.46D, 0.120D, 225.0F, 88.0F, 2, 3, false);
            if (type == 9) return new TrailProfile(1.62D, 0.150D, 280.0F, 100.0F, 0, 4, false);
            if (type == 12) return new TrailProfile(1.26D, 0.120D, 330.0F, 155.0F, 3, 3, false);
            if (type == 25) return new TrailProfile(1.58D, 0.180D, 205.0F, 105.0F, 1, 3, false);
            if (type == 27) return new TrailProfile(1.46D, 0.160D, 235.0F, 86.0F, 2, 3, false);
            if (type == 10 || type == 11) return new TrailProfile(1.58D, 0.140D, 300.0F, 110.0F, 2, 5, false);
            return new TrailProfile(1.10D, 0.105D, 175.0F, 74.0F, 0, 1, false);
        }

        /**
         * Maps an angle and radius to a point in the entity's rotated frame, e.g. plane 0 with a =
         * 0, r = 1.1 gives (1.1, 0.10, 0.22).
         */
        Point point(double a, double r) {
            if (plane == 1) return new Point(Math.sin(a) * r * 0.38D, 0.16D + Math.cos(a) * r * 0.62D, 0.20D + Math.sin(a) * r * 0.42D);
            if (plane == 2) {
                double x = Math.cos(a) * r;
                double y = 0.10D + Math.sin(a) * r * 0.42D;
                return new Point(x, y + x * 0.22D, 0.36D + Math.sin(a * 0.65D) * 0.22D);
            }
            if (plane == 3) return new Point(Math.cos(a) * r * 0.80D, 0.10D + Math.sin(a * 2.0D) * r * 0.22D, 0.20D + Math.sin(a) * r * 0.72D);
            return new Point(Math.cos(a) * r, 0.10D + Math.sin(a) * r * 0.42D, 0.22D + Math.sin(a * 0.55D) * 0.20D);
        }

        /**
         * Gives the direction along which ribbon width is offset; these vectors aren't unit
         * length, so effective width varies along the arc.
         */
        Point normal(double a) {
            if (plane == 1) return new Point(Math.cos(a) * 0.25D, -Math.sin(a), Math.cos(a) * 0.35D);
            if (plane == 2) return new Point(-Math.sin(a) * 0.55D, Math.cos(a) * 0.62D, 0.28D);
            if (plane == 3) return new Point(-Math.sin(a), Math.cos(a * 2.0D) * 0.35D, Math.cos(a));
            return new Point(-Math.sin(a) * 0.58D, Math.cos(a), 0.22D);
        }
    }
}
