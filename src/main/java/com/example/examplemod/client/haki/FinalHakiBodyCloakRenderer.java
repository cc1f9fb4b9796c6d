/*
 * Draws a translucent dark shell, drapes and additive rainbow flame layers around the body parts
 * of a player model while the client cloak stage for that player is zero or more. Parts arrive
 * through capturePart. On the deferred path, which needs beginJbra first, each part is stored per
 * slot with the current modelview matrix and the poses of the part and its parent, and flushJbra
 * replays the stored slots. On the other path each part is drawn at once. Replay reloads the saved
 * matrix and briefly writes the saved poses onto the live model parts. renderPart sets the static
 * opacity and bloom values for each part, and the colour helpers read them.
 */
package com.example.examplemod.client.haki;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;
import java.lang.reflect.Field;
import java.nio.FloatBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelBox;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class FinalHakiBodyCloakRenderer {

    /**
     * Holds one pending body capture per thread, so beginJbra, capturePart and flushJbra on the
     * render thread share state without passing it around.
     */
    private static final ThreadLocal<BodyCapture> JBRA = new ThreadLocal<BodyCapture>() {
        protected BodyCapture initialValue() { return new BodyCapture(); }
    };
    private static final ResourceLocation MUGEN_FLAME =
            new ResourceLocation("hexcolortext", "textures/effects/final_haki_mugen_flame.png");
    /**
     * Resolved once when the class loads. It is null when neither field name resolves, and then
     * isMainVanillaModel accepts every model.
     */
    private static final Field MAIN_MODEL = findMainModel();
    /**
     * Set after the first part is drawn. It also silences the flush error message, so flush errors
     * are printed only before that point.
     */
    private static boolean logged;
    /**
     * renderPart writes this from the cloak opacity of the part being drawn and resets it to 1
     * afterwards. tint, rainbow and the drape and flame methods multiply their alpha by it.
     */
    private static float renderOpacity = 1f;
    /**
     * Reset to 0 after each part. It raises alpha in rainbow and in the textured flames, and it
     * widens the arm ribbons.
     */
    private static float renderBloom = 0f;

    private FinalHakiBodyCloakRenderer() {}

    /**
     * Starts a deferred capture by clearing all six slots, storing the entity id and marking the
     * capture active. While it is active, capturePart stores parts for this id instead of drawing
     * them. A null player leaves the capture inactive, with the id set to Integer.MIN_VALUE.
     */
    public static void beginJbra(EntityPlayer player) {
        BodyCapture capture = JBRA.get();
        capture.clear();
        capture.playerId = player == null ? Integer.MIN_VALUE : player.func_145782_y();
        capture.active = player != null;
    }

    /**
     * Replays the stored slots only when the player's id matches the one given to beginJbra. In
     * every case the capture ends cleared, even when the stage check returns early or drawing
     * throws.
     */
    public static void flushJbra(EntityPlayer player) {
        BodyCapture capture = JBRA.get();
        if (player == null || capture.playerId != player.func_145782_y()) {
            capture.clear();
            return;
        }
        try {
            if (FinalHakiClientEffects.getCloakStage(player) < 0) return;
            // replay loads a modelview matrix, so the matrix mode must be MODELVIEW while it runs.
            // The previous mode is restored even if drawing throws.
            int previousMatrixMode = GL11.glGetInteger(GL11.GL_MATRIX_MODE);
            try {
                GL11.glMatrixMode(GL11.GL_MODELVIEW);
                // Slots are drawn in index order 0 to 5, and empty slots are skipped.
                for (PartCapture part : capture.parts) if (part.valid) replay(part);
            } finally {
                GL11.glMatrixMode(previousMatrixMode);
            }
        } catch (Throwable error) {
            // The error is swallowed so that a failing replay does not break the rest of the
            // frame.
            if (!logged) System.err.println("[HexFinalCloak] JBRA flush failed: " + error);
        } finally {
            capture.clear();
        }
    }

    /**
     * Checks each model part before it is drawn or stored. It rejects null parts, a scale of zero
     * or less, slots outside 0 to 5, and players that fail the liveness and visibility checks. The
     * slot chooses the effects later: slot 1 adds the mantle, slot 2 the right-arm drape, and
     * slots 2 and 3 get no dark shell. During a deferred capture, priority decides which part
     * keeps a contested slot.
     */
    public static void capturePart(Object model, Entity entity, ModelRenderer parent,
                                   ModelRenderer part, float scale, int slot, int priority,
                                   boolean jrmCorePath) {
        // A part is rejected when field_78807_k is set or field_78806_j is false. The parent gets
        // the same test below.
        if (!(entity instanceof EntityPlayer) || part == null || scale <= 0f
                || slot < 0 || slot > 5 || part.field_78807_k || !part.field_78806_j) return;
        EntityPlayer player = (EntityPlayer) entity;
        if (player.field_70128_L || player.func_82150_aj() || player.func_110143_aJ() <= 0f) return;
        int stage = FinalHakiClientEffects.getCloakStage(player);
        if (stage < 0) return;
        // Outside the JRMCore path, skip JRM models and anything that isn't the renderer's main model.
        if (!jrmCorePath && isJrmModel(model)) return;
        if (!jrmCorePath && !isMainVanillaModel(player, model)) return;
        if (parent != null && (parent.field_78807_k || !parent.field_78806_j)) return;
        // Only the first cube of the part supplies the bounds in renderPart, so a part with no
        // cubes, or one whose first entry is not a ModelBox, is skipped.
        if (part.field_78804_l == null || part.field_78804_l.isEmpty()
                || !(part.field_78804_l.get(0) instanceof ModelBox)) return;

        BodyCapture pending = JBRA.get();
        // Storing happens only on the JRMCore path, and only when beginJbra started an active
        // capture for this same entity id. Every other accepted part is drawn immediately.
        if (jrmCorePath && pending.active && pending.playerId == player.func_145782_y()) {
            BodyCapture capture = pending; if (capture.playerId != player.func_145782_y()) { capture.clear(); capture.playerId = player.func_145782_y(); }
            PartCapture target = capture.parts[slot];
            // The stored entry stays when its priority is equal or higher, so the first of several
            // equal-priority parts wins. For example, a stored 2 blocks a new 2 or 1 but is
            // replaced by a 3.
            if (target.valid && target.priority >= priority) return;
            // save reads the modelview matrix now, so replay later draws in the transform that was
            // current at this call, not the one current at flush time.
            target.save(player, parent, part, scale, slot, priority, stage);
            return;
        }

        // The immediate path uses a fresh capture because it is drawn at once and then discarded.
        PartCapture immediate = new PartCapture();
        immediate.save(player, parent, part, scale, slot, priority, stage);
        replay(immediate);
    }

    /**
     * Keeps the live pose of the part and its parent, then writes the captured poses onto the same
     * ModelRenderer objects so that posePart sees the values from capture time. It loads the
     * captured matrix and draws. Afterwards it writes the live poses back and pops the matrix, so
     * the model's normal rendering is unaffected even if drawing throws.
     */
    private static void replay(PartCapture capture) {
        if (capture == null || !capture.valid || capture.part == null || capture.player == null) return;
        if (FinalHakiClientEffects.getCloakStage(capture.player) < 0) return;
        // For a null parent, read marks the pose as absent, and write then leaves the parent
        // untouched.
        Pose livePart = new Pose(), liveParent = new Pose();
        livePart.read(capture.part); liveParent.read(capture.parent);
        GL11.glPushMatrix();
        try {
            capture.parentPose.write(capture.parent); capture.partPose.write(capture.part);
            // The buffer is rewound first so glLoadMatrix reads all 16 values from the start.
            capture.matrix.rewind(); GL11.glLoadMatrix(capture.matrix);
            renderPart(capture);
        } finally {
            livePart.write(capture.part); liveParent.write(capture.parent);
            GL11.glPopMatrix();
        }
    }

    /**
     * Takes the effect box from the first cube's corners. It returns before touching GL state when
     * any axis is thinner than 0.4 model units.
     */
    private static void renderPart(PartCapture capture) {
        boolean arm = capture.slot == 2 || capture.slot == 3;
        ModelBox box = (ModelBox) capture.part.field_78804_l.get(0);
        // The two corners may be stored in either order, so min and max sort each axis.
        float x1a = Math.min(box.field_78252_a, box.field_78248_d), x2a = Math.max(box.field_78252_a, box.field_78248_d);
        float y1a = Math.min(box.field_78250_b, box.field_78249_e), y2a = Math.max(box.field_78250_b, box.field_78249_e);
        float z1a = Math.min(box.field_78251_c, box.field_78246_f), z2a = Math.max(box.field_78251_c, box.field_78246_f);
        if (x2a - x1a < 0.4F || y2a - y1a < 0.4F || z2a - z1a < 0.4F) return;

        // The attributes and matrix pushed here are popped in the finally block. That undoes every
        // state change below, including blend functions set by the helpers, even on an early
        // return.
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_POLYGON_BIT | GL11.GL_LIGHTING_BIT
                | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_TRANSFORM_BIT | GL11.GL_ENABLE_BIT
                | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_TEXTURE_BIT);
        GL11.glPushMatrix();
        try {
            renderOpacity = FinalHakiClientEffects.getCloakOpacity(capture.player);
            // A near-zero opacity skips all drawing, and the finally block still resets the shared
            // values.
            if (renderOpacity <= 0.001F) return;
            renderBloom = FinalHakiClientEffects.getCloakReadyBloom(capture.player);
            // Apply the parent's and the part's own offset, pivot and rotation on top of the captured matrix.
            if (capture.parent != null) posePart(capture.parent, capture.scale);
            posePart(capture.part, capture.scale);

            // Depth testing stays on but depth writes are off, so nearer geometry hides the
            // translucent layers without the layers hiding each other.
            GL11.glEnable(GL11.GL_DEPTH_TEST); GL11.glDepthFunc(GL11.GL_LEQUAL); GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_TEXTURE_2D); GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_ALPHA_TEST); GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND); GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glEnable(GL11.GL_POLYGON_OFFSET_FILL);
            // The negative offset pulls the shell toward the viewer so it does not depth-fight
            // with the part's own faces.
            GL11.glPolygonOffset(-1.25F, -1.25F);

            // The animation clock is field_70173_aa plus twice the slot, which puts each part out
            // of phase. For example, slot 3 runs 6 ticks ahead of slot 0.
            float time = capture.player.field_70173_aa + capture.slot * 2F;
            // Stage 1 counts as ready, which gives a thicker and brighter cloak.
            boolean ready = FinalHakiClientEffects.getCloakStage(capture.player) == 1;
            // Grow the cube slightly so the coating sits just outside the part.
            float lift = 0.080F + (ready ? 0.035F : 0.015F);
            // The box is in model units, so it is scaled like the model itself. For example, with
            // lift 0.115 when ready and scale 0.0625, a cube from -4 to 4 becomes -0.2571875 to
            // 0.2571875.
            float x1 = (x1a - lift) * capture.scale, x2 = (x2a + lift) * capture.scale;
            float y1 = (y1a - lift) * capture.scale, y2 = (y2a + lift) * capture.scale;
            float z1 = (z1a - lift) * capture.scale, z2 = (z2a + lift) * capture.scale;
            // The sine keeps baseAlpha between 0.72 and 1.0. Bloom adds up to 0.30 more, and the
            // cap is 1.35.
            float baseAlpha = (float) (0.86 + 0.14 * Math.sin(time * 0.13));
            baseAlpha = Math.min(1.35F, baseAlpha + renderBloom * 0.30F);

            // Slots 2 and 3 skip the shell. All other slots get the six faces of the enlarged box.
            if (!arm) {
                GL11.glBegin(GL11.GL_QUADS);
                tint(0.024F, 0.006F, 0.044F, (ready ? 0.35F : 0.24F) * baseAlpha);
                face(x1,y1,z1, x2,y1,z1, x2,y2,z1, x1,y2,z1);
                face(x2,y1,z2, x1,y1,z2, x1,y2,z2, x2,y2,z2);
                face(x1,y1,z2, x1,y1,z1, x1,y2,z1, x1,y2,z2);
                face(x2,y1,z1, x2,y1,z2, x2,y2,z2, x2,y2,z1);
                face(x1,y1,z1, x2,y1,z1, x2,y1,z2, x1,y1,z2);
                face(x1,y2,z2, x2,y2,z2, x2,y2,z1, x1,y2,z1);
                GL11.glEnd();
            }

            // The drapes and flames are drawn without the polygon offset.
            GL11.glDisable(GL11.GL_POLYGON_OFFSET_FILL);

            if (capture.slot == 1) drawMantleDrape(x1,x2,y1,y2,z1,z2,time,ready);
            if (capture.slot == 2) drawRightArmSpiritDrape(x1,x2,y1,y2,z1,z2,time,ready);

            // Switches to additive blending so the flames brighten what lies behind them.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            drawModelSpiritFlames(x1, x2, y1, y2, z1, z2, time, capture.slot, ready);
            if (!logged) { logged = true; System.out.println("[HexFinalCloak] Model-local Final Haki body cloak active (independent of regular Haki coating)"); }
        } finally {
            // These resets mean that any later use of the colour helpers gets full opacity and no
            // bloom.
            renderOpacity = 1f;
            renderBloom = 0f;
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    /**
     * Draws untextured rainbow flame quads on four planes just outside the box: 5 per plane for
     * slot 1, 4 for slot 0 and 3 for other slots. Each quad fades to zero alpha at its far vertex.
     * It opens its own glBegin, so it must be called outside one.
     */
    private static void drawFlames(float x1, float x2, float y1, float y2, float z1, float z2,
                                   float time, int slot, boolean ready) {
        int flames = slot == 1 ? 5 : (slot == 0 ? 4 : 3);
        float height = y2 - y1, width = x2 - x1, depth = z2 - z1;
        float phase = time * (ready ? 0.085F : 0.057F);
        GL11.glBegin(GL11.GL_QUADS);
        for (int i = 0; i < flames; i++) {
            // Spreads the flames across the face. For 3 flames, u is about 0.20, 0.51 and 0.82.
            float u = (i + 0.65F) / (flames + 0.25F);
            float xc = x1 + width * u, zc = z1 + depth * u;
            float lenWave = 0.54F + 0.12F * (float) Math.sin(phase + i * 1.43F);
            // Flames start 6% of the height inside y2 and reach toward y1. The tip is clamped so
            // it ends no more than 0.075 beyond y1.
            float base = y2 - height * 0.06F, tip = Math.max(y1 - 0.075F, base - height * lenWave);
            // Flames on the front, back and both side planes of the coating.
            float w = 0.028F + width * 0.035F, ww = 0.028F + depth * 0.035F, sway = 0.048F * (float) Math.sin(phase + i * 1.7F);
            float hue = (time * 0.012F + u * 0.88F + slot * 0.09F) % 1.0F, a = ready ? 0.58F : 0.39F;

            rainbow(hue, a * 0.32F); GL11.glVertex3f(xc-w, base, z2+0.007F);
            rainbow(hue+0.12F, a); GL11.glVertex3f(xc+w, base, z2+0.007F);
            rainbow(hue+0.23F, a * 0.18F); GL11.glVertex3f(xc+sway+w*0.16F, tip, z2+0.007F);
            rainbow(hue+0.27F, 0F); GL11.glVertex3f(xc+sway-w*0.16F, tip-height*0.11F, z2+0.007F);

            rainbow(hue+0.17F, a * 0.31F); GL11.glVertex3f(xc-w, base, z1-0.007F);
            rainbow(hue+0.25F, a * 0.72F); GL11.glVertex3f(xc+w, base, z1-0.007F);
            rainbow(hue+0.33F, a * 0.16F); GL11.glVertex3f(xc+sway+w*0.16F, tip, z1-0.007F);
            rainbow(hue+0.39F, 0F); GL11.glVertex3f(xc+sway-w*0.16F, tip-height*0.11F, z1-0.007F);

            float tipY = Math.max(y1 - 0.090F, tip);
            rainbow(hue+0.29F, a * 0.18F); GL11.glVertex3f(x1-0.007F, base, zc-ww);
            rainbow(hue+0.32F, a * 0.64F); GL11.glVertex3f(x1-0.007F, base, zc+ww);
            rainbow(hue+0.43F, a * 0.11F); GL11.glVertex3f(x1-0.007F, tipY, zc+sway);
            rainbow(hue+0.49F, 0F); GL11.glVertex3f(x1-0.007F, tipY-height*0.08F, zc-sway);

            rainbow(hue+0.55F, a * 0.18F); GL11.glVertex3f(x2+0.007F, base, zc-ww);
            rainbow(hue+0.62F, a * 0.64F); GL11.glVertex3f(x2+0.007F, base, zc+ww);
            rainbow(hue+0.72F, a * 0.11F); GL11.glVertex3f(x2+0.007F, tipY, zc+sway);
            rainbow(hue+0.79F, 0F); GL11.glVertex3f(x2+0.007F, tipY-height*0.08F, zc-sway);
        }
        GL11.glEnd();
    }

    /**
     * Draws a banded mantle hanging behind the part, two side panels and a glowing rainbow hem.
     */
    private static void drawMantleDrape(float x1, float x2, float y1, float y2, float z1, float z2,
                                        float time, boolean ready) {
        // Boxes under 0.10 in width or height get no mantle.
        float width = x2 - x1, height = y2 - y1;
        if (width < 0.10F || height < 0.10F) return;

        float upper = y1 + height * 0.14F;
        // The hem hangs past y2 by 43% of the height, or by 61% when ready.
        float lower = y2 + height * (ready ? 0.61F : 0.43F);
        float sideDrop = width * 0.45F;
        float frontZ = z2 + 0.035F;
        float quicken = (float) Math.sin(time * 0.11F) * 0.065F;
        int segments = 7;

        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glBegin(GL11.GL_QUADS);
        for (int i = 0; i < segments; i++) {
            // Seven strips span the width, and each quad goes from the top band down to the hem.
            float u1 = i / (float) segments, u2 = (i + 1f) / segments;
            float xa = x1 + width * u1, xb = x1 + width * u2;
            float waveA = (float) Math.sin(time * 0.08F + i * 1.09F) * 0.12F;
            float waveB = (float) Math.sin(time * 0.08F + (i + 1) * 1.09F) * 0.12F;
            // skirt is 0.58 at the left edge and rises to 1.0 in the middle, which makes the
            // central strips more opaque.
            float skirt = 0.58F + 0.42F * (float) Math.sin(u1 * Math.PI);

            GL11.glColor4f(0.035F, 0.007F, 0.053F, (ready ? 0.52F : 0.38F) * skirt * renderOpacity);
            GL11.glVertex3f(xa, upper, frontZ);
            GL11.glVertex3f(xb, upper, frontZ);
            GL11.glColor4f(0.050F, 0.011F, 0.073F, (ready ? 0.68F : 0.49F) * skirt * renderOpacity);
            // The lower corners fan outward by (u - 0.5) * sideDrop. The outermost edges move
            // 0.225 of the width to each side, plus the wave.
            GL11.glVertex3f(xb + (u2 - 0.5F) * sideDrop + waveB, lower + waveB, frontZ + 0.19F + quicken);
            GL11.glVertex3f(xa + (u1 - 0.5F) * sideDrop + waveA, lower + waveA, frontZ + 0.19F + quicken);
        }

        // Side panels on both sides of the part.
        for (int side = 0; side < 2; side++) {
            // The side panels sit 0.045 outside x1 and x2 and drift 0.18 further out as they fall.
            float x = side == 0 ? x1 - 0.045F : x2 + 0.045F;
            float drift = side == 0 ? -0.18F : 0.18F;
            GL11.glColor4f(0.030F, 0.009F, 0.052F, (ready ? 0.54F : 0.39F) * renderOpacity);
            GL11.glVertex3f(x, upper, z1); GL11.glVertex3f(x, upper, z2);
            GL11.glColor4f(0.055F, 0.012F, 0.083F, (ready ? 0.42F : 0.26F) * renderOpacity);
            GL11.glVertex3f(x + drift + quicken, lower - height * 0.12F, z2 + 0.11F);
            GL11.glVertex3f(x + drift + quicken, lower - height * 0.20F, z1 - 0.09F);
        }
        GL11.glEnd();

        // The hem is drawn additively in a separate glBegin, because blend functions cannot change
        // between glBegin and glEnd.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        GL11.glBegin(GL11.GL_QUADS);
        for (int i = 0; i < segments; i++) {
            float uMid = (i + 0.5F) / segments;
            float center = x1 + width * uMid;
            float hue = (time * 0.012F + uMid * 0.87F) % 1.0F;
            // Uses the same phase as waveA of strip i, so each hem glint follows that strip's
            // lower edge.
            float wave = (float) Math.sin(time * 0.08F + i * 1.09F) * 0.12F;
            rainbow(hue, ready ? 0.22F : 0.12F);
            GL11.glVertex3f(center - 0.012F, lower + wave - 0.035F, frontZ + 0.19F + quicken);
            GL11.glVertex3f(center + 0.012F, lower + wave - 0.035F, frontZ + 0.19F + quicken);
            rainbow(hue + 0.12F, 0F);
            GL11.glVertex3f(center + 0.028F, lower + wave + 0.045F, frontZ + 0.19F + quicken);
            GL11.glVertex3f(center - 0.028F, lower + wave + 0.045F, frontZ + 0.19F + quicken);
        }
        GL11.glEnd();
    }



    /**
     * Draws ribbons on the front and outer side of the right arm, two front seams and glowing rainbow streams.
     */
    private static void drawRightArmSpiritDrape(float x1, float x2, float y1, float y2, float z1, float z2,
                                                float time, boolean ready) {
        // Boxes under 0.08 in width or depth, or 0.10 in height, get no arm drape.
        float w = x2 - x1, h = y2 - y1, d = z2 - z1;
        if (w < 0.08F || h < 0.10F || d < 0.08F) return;

        float top = y1 + h * 0.34F;
        float middle = y1 + h * 0.64F;
        float bottom = y1 + h * 0.93F;
        // outerZ sits at least 0.009, or 3.5% of the depth, beyond z1.
        float outerZ = z1 - Math.max(0.009F, d * 0.035F);
        float sideX = x2 + Math.max(0.009F, w * 0.035F);
        float curl = (float) Math.sin(time * 0.115F) * w * 0.028F;
        float hue = time * 0.017F;
        float bloom = 1F + renderBloom * 0.25F;

        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glBegin(GL11.GL_QUADS);
        // Three front ribbons, each a dark upper quad and a rainbow lower quad that narrows to 15%
        // of the half-width at the bottom.
        for (int i = 0; i < 3; i++) {
            float x = x1 + w * (i + 0.5F) / 3F;
            float half = w * (ready ? 0.083F : 0.065F) * bloom;
            // lift is -curl, 0 and +curl for the three ribbons, so the outer two curl in opposite
            // directions.
            float lift = curl * (i - 1F);
            tint(0.024F, 0.008F, 0.042F, ready ? 0.31F : 0.18F);
            face(x - half, top, outerZ, x + half, top, outerZ,
                    x + half * 0.70F + lift, middle, outerZ - 0.008F,
                    x - half * 0.70F + lift, middle, outerZ - 0.008F);
            rainbow(hue + i * 0.25F, ready ? 0.25F : 0.14F);
            face(x - half * 0.70F + lift, middle, outerZ - 0.009F,
                    x + half * 0.70F + lift, middle, outerZ - 0.009F,
                    x + half * 0.15F - lift, bottom, outerZ - 0.012F,
                    x - half * 0.15F - lift, bottom, outerZ - 0.012F);
        }

        // Two ribbons on the plane just beyond x2, spaced at a quarter and three quarters of the
        // depth.
        for (int i = 0; i < 2; i++) {
            float z = z1 + d * (i + 0.5F) / 2F;
            float half = d * 0.10F;
            tint(0.035F, 0.012F, 0.062F, ready ? 0.28F : 0.15F);
            face(sideX, top, z - half, sideX, top, z + half,
                    sideX + 0.008F, middle, z + half * 0.55F + curl,
                    sideX + 0.008F, middle, z - half * 0.55F + curl);
            rainbow(hue + i * 0.38F + 0.12F, ready ? 0.28F : 0.16F);
            face(sideX + 0.010F, middle, z - half * 0.55F + curl,
                    sideX + 0.010F, middle, z + half * 0.55F + curl,
                    sideX + 0.012F, bottom, z + curl * 0.45F,
                    sideX + 0.012F, bottom, z - curl * 0.45F);
        }

        float seamTop = y1 + h * 0.12F, seamBottom = y1 + h * 0.89F;
        for (int i = 0; i < 2; i++) {
            // The seams sit 28% of the width to each side of the centre.
            float offset = (i == 0 ? -0.28F : 0.28F) * w;
            float sway = (float) Math.sin(time * 0.10F + i * 1.85F) * w * 0.018F;
            float seamX = x1 + w * 0.5F + offset;
            float half = w * 0.042F;
            tint(0.028F, 0.009F, 0.047F, ready ? 0.23F : 0.13F);
            face(seamX - half, seamTop, outerZ - 0.003F,
                    seamX + half, seamTop, outerZ - 0.003F,
                    seamX + half * 0.68F + sway, seamBottom, outerZ - 0.017F,
                    seamX - half * 0.68F + sway, seamBottom, outerZ - 0.017F);
            rainbow(hue + i * 0.29F + 0.12F, ready ? 0.30F : 0.16F);
            face(seamX - half * 0.24F, seamTop, outerZ - 0.020F,
                    seamX + half * 0.24F, seamTop, outerZ - 0.020F,
                    seamX + half * 0.15F + sway, seamBottom, outerZ - 0.023F,
                    seamX - half * 0.15F + sway, seamBottom, outerZ - 0.023F);
        }

        // The quad batch has to end before the blend function can change.
        GL11.glEnd();
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        GL11.glBegin(GL11.GL_QUADS);
        // glow swings between 0.44 and 1.0.
        float glow = 0.72F + 0.28F * (float) Math.sin(time * 0.18F);
        for (int i = 0; i < 5; i++) {
            float u = (i + 0.5F) / 5F;
            float x = x1 + w * u;
            float halfWidth = w * 0.055F;
            // Odd-numbered streams start 6.5% of the height lower than even ones.
            float topY = y1 + h * (0.26F + 0.065F * (i % 2));
            float bottomY = y1 + h * 0.91F;
            float lick = (float) Math.sin(time * 0.16F + i * 1.22F) * w * 0.024F;
            rainbow(hue + u + time * 0.021F, (ready ? 0.88F : 0.48F) * glow * renderOpacity);
            face(x - halfWidth, topY, outerZ - 0.018F, x + halfWidth, topY, outerZ - 0.018F,
                    x + halfWidth * 0.30F + lick, bottomY, outerZ - 0.023F,
                    x - halfWidth * 0.30F + lick, bottomY, outerZ - 0.023F);
            rainbow(hue + u + 0.18F + time * 0.021F, (ready ? 0.60F : 0.34F) * glow * renderOpacity);
            float z = z1 + d * u;
            face(sideX + 0.018F, topY, z - halfWidth, sideX + 0.018F, topY, z + halfWidth,
                    sideX + 0.023F, bottomY, z + lick + halfWidth * 0.28F,
                    sideX + 0.023F, bottomY, z + lick - halfWidth * 0.28F);
        }
        GL11.glEnd();
    }

    /**
     * Binds the flame texture and draws textured additive flame quads on four planes just outside
     * the box. Sides 0 and 1 sit beyond z2 and z1, and sides 2 and 3 beyond x1 and x2. Each side
     * gets 5 flames for slot 1 and 3 otherwise. The base vertices use v=1 and the tip vertices
     * v=0, and alpha drops from 0.55 to 0.28 of a, where a is capped at 1. It returns before
     * changing any state when the game instance or field_71446_o is null.
     */
    private static void drawModelSpiritFlames(float x1,float x2,float y1,float y2,float z1,float z2,float time,int slot,boolean ready){Minecraft mc=Minecraft.func_71410_x();if(mc==null||mc.field_71446_o==null)return;GL11.glEnable(GL11.GL_TEXTURE_2D);mc.field_71446_o.func_110577_a(MUGEN_FLAME);GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE);float h=y2-y1,w=x2-x1,d=z2-z1,size=slot==1?0.65F:slot==0?0.42F:0.33F;float a=Math.min(1F,(ready?0.83F:0.52F)*(1F+renderBloom*0.34F)),base=y2-h*0.10F,out=0.025F;GL11.glBegin(GL11.GL_QUADS);for(int side=0;side<4;side++){int count=slot==1?5:3;for(int i=0;i<count;i++){float t=(i+0.5F)/count,wobble=(float)Math.sin(time*0.105F+i*1.87F+side*0.8F)*0.045F,len=h*(size+0.12F*(float)Math.sin(time*0.08F+i*1.31F)),fy=base-h*((i+side)%3)*0.16F,ty=fy-len,flame=(side<2?w:d)/(count*1.45F);float hue=(time*0.014F+t*0.65F+slot*0.13F+side*0.04F)%1F;int rgb=Color.HSBtoRGB(hue,0.87F,1F);float r=((rgb>>16)&255)/255F,g=((rgb>>8)&255)/255F,b=(rgb&255)/255F;GL11.glColor4f(r,g,b,a*0.55F*renderOpacity);
            // Model-local texture planes: four vertical panels follow every X/Z face.
            if(side==0||side==1){float z=side==0?z2+out:z1-out,x=x1+w*t;GL11.glTexCoord2f(0,1);GL11.glVertex3f(x-flame,fy,z);GL11.glTexCoord2f(1,1);GL11.glVertex3f(x+flame,fy,z);GL11.glColor4f(r,g,b,a*0.28F*renderOpacity);GL11.glTexCoord2f(1,0);GL11.glVertex3f(x+wobble+flame*0.13F,ty,z+wobble);GL11.glTexCoord2f(0,0);GL11.glVertex3f(x+wobble-flame*0.13F,ty-h*0.07F,z+wobble);}else{float x=side==2?x1-out:x2+out,z=z1+d*t;GL11.glTexCoord2f(0,1);GL11.glVertex3f(x,fy,z-flame);GL11.glTexCoord2f(1,1);GL11.glVertex3f(x,fy,z+flame);GL11.glColor4f(r,g,b,a*0.28F*renderOpacity);GL11.glTexCoord2f(1,0);GL11.glVertex3f(x+wobble,ty,z+wobble+flame*0.13F);GL11.glTexCoord2f(0,0);GL11.glVertex3f(x+wobble,ty-h*0.07F,z+wobble-flame*0.13F);}}}GL11.glEnd();GL11.glDisable(GL11.GL_TEXTURE_2D);}
    /**
     * Emits four vertices with texture coordinates (0,1), (1,1), (1,0) and (0,0), matching the
     * flame layout. It must be called inside glBegin(GL_QUADS).
     */
    private static void quadUV(float ax,float ay,float az,float bx,float by,float bz,float cx,float cy,float cz,float dx,float dy,float dz){GL11.glTexCoord2f(0,1);GL11.glVertex3f(ax,ay,az);GL11.glTexCoord2f(1,1);GL11.glVertex3f(bx,by,bz);GL11.glTexCoord2f(1,0);GL11.glVertex3f(cx,cy,cz);GL11.glTexCoord2f(0,0);GL11.glVertex3f(dx,dy,dz);}
    /**
     * Wraps any hue into 0 to 1, including negative hues, so -0.25 becomes 0.75. Alpha is scaled
     * by opacity and by up to 1.45 when bloom is 1, then capped at 1.
     */
    private static void rainbow(float hue, float alpha) { int color = Color.HSBtoRGB(((hue % 1F) + 1F) % 1F, 0.92F, 1F); GL11.glColor4f(((color >> 16) & 255) / 255F, ((color >> 8) & 255) / 255F, (color & 255) / 255F, Math.min(1F, alpha * renderOpacity * (1F + 0.45F * renderBloom))); }
	/**
	 * Applies only opacity, not bloom, unlike rainbow.
	 */
	private static void tint(float red, float green, float blue, float alpha) { GL11.glColor4f(red, green, blue, alpha * renderOpacity); }

	/**
	 * Emits four vertices in order. The caller must already be inside glBegin(GL_QUADS). Winding
	 * does not matter here because face culling is disabled in renderPart.
	 */
	private static void face(float x1,float y1,float z1,float x2,float y2,float z2,float x3,float y3,float z3,float x4,float y4,float z4){GL11.glVertex3f(x1,y1,z1);GL11.glVertex3f(x2,y2,z2);GL11.glVertex3f(x3,y3,z3);GL11.glVertex3f(x4,y4,z4);}

	/** Applies the part's offset and then its pivot and rotation. */
	private static void posePart(ModelRenderer part,float scale){if(part==null)return;if(part.field_82906_o!=0||part.field_82908_p!=0||part.field_82907_q!=0)GL11.glTranslatef(part.field_82906_o,part.field_82908_p,part.field_82907_q);part.func_78794_c(scale);}

	/**
	 * Walks the whole class hierarchy, so subclasses also match, either by the package prefix or
	 * by the one exact class name.
	 */
	private static boolean isJrmModel(Object model){if(model==null)return false;for(Class<?> c=model.getClass();c!=null;c=c.getSuperclass()){String n=c.getName();if(n.startsWith("JinRyuu.JBRA.")||n.equals("JinRyuu.JRMCore.entity.ModelBipedBody"))return true;}return false;}
	/**
	 * Matches only by the package prefix, checked on the class and each superclass.
	 */
	private static boolean isJbraModel(Object model){if(model==null)return false;for(Class<?> c=model.getClass();c!=null;c=c.getSuperclass()){if(c.getName().startsWith("JinRyuu.JBRA."))return true;}return false;}

	/**
	 * Tries two field names in turn and returns the first one that exists and whose type is a
	 * ModelBase. Lookup failures are ignored.
	 */
	private static Field findMainModel(){
		for(String n:new String[]{"mainModel","field_77045_g"}){
			try{Field f=RendererLivingEntity.class.getDeclaredField(n);f.setAccessible(true);if(ModelBase.class.isAssignableFrom(f.getType()))return f;}catch(Throwable ignored){}
		}
		return null;
	}

	/**
	 * Accepts the model when the field is unknown, the renderer is not a RendererLivingEntity, the
	 * main model is null, or any error occurs. It rejects the model only when a different main
	 * model is known, and the comparison is by identity.
	 */
	private static boolean isMainVanillaModel(EntityPlayer player,Object model){
		if(MAIN_MODEL==null)return true;
		try{
			Render render=RenderManager.field_78727_a.func_78713_a(player);
			if(!(render instanceof RendererLivingEntity))return true;
			Object main=MAIN_MODEL.get(render);
			return main==null||main==model;
		}catch(Throwable ignored){return true;}
	}

    /**
     * One slot per part index, matching the 0 to 5 slot range in capturePart. Its fields are reset
     * by clear rather than by replacing the object.
     */
    private static final class BodyCapture {
        int playerId = Integer.MIN_VALUE; boolean active;
        /**
         * The six entries are created once and reused, so each save refills the same matrix buffer
         * and Pose objects.
         */
        final PartCapture[] parts = new PartCapture[6];
        BodyCapture(){ for(int i=0;i<parts.length;i++) parts[i]=new PartCapture(); }
        void clear(){ playerId=Integer.MIN_VALUE; active=false; for(PartCapture p:parts) p.clear(); }
    }

    private static final class PartCapture {
        /**
         * A direct buffer of 16 floats, as glGetFloat and glLoadMatrix take for a 4x4 matrix.
         */
        final FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
        final Pose parentPose = new Pose(); final Pose partPose = new Pose();
        EntityPlayer player; ModelRenderer parent, part; int slot, priority, stage; float scale; boolean valid;
        void save(EntityPlayer player, ModelRenderer parent, ModelRenderer part, float scale, int slot, int priority, int stage) {
            this.player=player; this.parent=parent; this.part=part; this.slot=slot; this.priority=priority; this.stage=stage; this.scale=scale;
            // clear resets the position and limit to the full 16 floats before the matrix is read,
            // and rewind leaves the buffer ready for replay.
            matrix.clear(); GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, matrix); matrix.rewind();
            parentPose.read(parent); partPose.read(part); valid=true;
        }
        /**
         * Leaves slot, scale, stage and the poses as they are. Only the valid flag gates replay
         * and flush.
         */
        void clear(){ valid=false; player=null; parent=null; part=null; priority=0; matrix.clear(); }
    }

    /**
     * Snapshot of the nine float fields that posePart and func_78794_c depend on. present records
     * whether a renderer was read.
     */
    private static final class Pose {
        boolean present; float px,py,pz,rx,ry,rz,ox,oy,oz;
        void read(ModelRenderer r){ present=r!=null; if(!present) return; px=r.field_78800_c; py=r.field_78797_d; pz=r.field_78798_e; rx=r.field_78795_f; ry=r.field_78796_g; rz=r.field_78808_h; ox=r.field_82906_o; oy=r.field_82908_p; oz=r.field_82907_q; }
        /**
         * Does nothing for an absent pose or a null renderer, so a missing parent is never
         * overwritten.
         */
        void write(ModelRenderer r){ if(!present||r==null) return; r.field_78800_c=px; r.field_78797_d=py; r.field_78798_e=pz; r.field_78795_f=rx; r.field_78796_g=ry; r.field_78808_h=rz; r.field_82906_o=ox; r.field_82908_p=oy; r.field_82907_q=oz; }
    }
}
