/*
 * Draws a translucent dark coating, with glow lines and points, over a player's arm model parts on
 * the client. renderArmCoating is called once per arm with the model, an optional parent part and
 * the arm part. It drops hidden, dead, invisible or non-matching calls, reads the cached mode,
 * level and hardening flag, and turns them into a coverage tier. The arm is then drawn at once, or
 * its pose and modelview matrix are stored in a per-thread JbraCapture; flushJbraCoating replays
 * those captures, but only for the player id the pass holds. Drawing fills the arm's first box in
 * four bands of rising alpha, then adds effects chosen by mode, with all GL state pushed before
 * and popped after.
 */
package com.example.examplemod.client.haki;

import com.example.examplemod.haki.HakiColorData;
import com.example.examplemod.haki.WeaponHakiHelper;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Field;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelBox;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * All state is static and the constructor is private, so the class is used only through its static
 * methods.
 */
@SideOnly(Side.CLIENT)
public final class HakiPlayerCoatingRenderer {

    /**
     * Clip planes 0 and 1 hold the lower and upper bounds of one band; both are enabled only while
     * that band draws.
     */
    private static final int LOWER_CLIP = GL11.GL_CLIP_PLANE0;
    private static final int UPPER_CLIP = GL11.GL_CLIP_PLANE1;
    /**
     * One four-double buffer is reused for every plane equation; it is cleared, filled and flipped
     * before each glClipPlane call.
     */
    private static final DoubleBuffer CLIP_EQUATION = BufferUtils.createDoubleBuffer(4);
    /**
     * Caches the reflected arm fields for each model class; every read and write synchronizes on
     * the map itself.
     */
    private static final Map<Class<?>, ActiveArmAccess> ACTIVE_ARMS = new HashMap<Class<?>, ActiveArmAccess>();
    /**
     * Each thread gets its own capture pass, so begin, capture and flush must all run on the same
     * thread to see the same arms.
     */
    private static final ThreadLocal<JbraCapture> JBRA_CAPTURE = new ThreadLocal<JbraCapture>() {
        @Override
        protected JbraCapture initialValue() {
            return new JbraCapture();
        }
    };

    /**
     * Set on the first coating draw so the diagnostic line prints only once per class load.
     */
    private static boolean hookConfirmed;
    /**
     * Resolved once at class load; when no ModelBase field is found it stays null, and
     * isMainVanillaModel then accepts every model.
     */
    private static final Field RENDERER_MAIN_MODEL = locateMainModelField();

    private HakiPlayerCoatingRenderer() {
    }

    public static void register() {
    }

    /**
     * Calls with jrmCoreArm false are rejected for models whose class chain matches the checked
     * names and for any model other than the renderer's main model; calls with jrmCoreArm true
     * must hit the arm the model's arm field holds for that side. Every later check returns before
     * any GL work is done.
     */
    public static void renderArmCoating(Object model, Entity entity, ModelRenderer parent,
            ModelRenderer arm, float scale, boolean leftSide, boolean jrmCoreArm) {
        // Non-players, a null arm and a scale of zero or less all return here.
        if (!(entity instanceof EntityPlayer) || arm == null || scale <= 0.0F) {
            return;
        }
        if (!jrmCoreArm && isJrmCoreModel(model)) {
            return;
        }
        if (!jrmCoreArm && !isMainVanillaModel((EntityPlayer) entity, model)) {
            return;
        }
        if (jrmCoreArm && !isActiveJrmArm(model, parent, arm, leftSide)) {
            return;
        }
        // The arm is skipped when field_78807_k is set or field_78806_j is cleared on it or on a
        // non-null parent; a null parent skips the parent test.
        if (arm.field_78807_k || !arm.field_78806_j
                || (parent != null && (parent.field_78807_k || !parent.field_78806_j))) {
            return;
        }
        EntityPlayer player = (EntityPlayer) entity;
        // Dead players (field_70128_L), players for whom func_82150_aj is true and players at zero
        // health or below get no coating.
        if (player.field_70128_L || player.func_82150_aj() || player.func_110143_aJ() <= 0.0F) {
            return;
        }

        // A cached mode of zero or less means no coating at all.
        int mode = HakiCoatingVisuals.getCachedMode(player);
        if (mode <= 0) {
            return;
        }
        // The clamped level must be at least 1; it is later handed to applyBaseColor with each
        // band.
        int level = WeaponHakiHelper.clampLevel(HakiCoatingVisuals.getCachedLevel(player));
        if (level < 1) {
            return;
        }
        boolean hardening = HakiCoatingVisuals.isCachedHardening(player);
        // Tier example: mode 3 gives 4, mode 2 gives 3, mode 1 with hardening gives 2, plain mode
        // 1 gives 1; hardening counts only below mode 2.
        int coverage = activeCoverageTier(mode, hardening);
        coverage = coverageForSide(coverage, leftSide);
        if (coverage <= 0) {
            return;
        }

        // Any jrmCoreArm call that has a parent uses the large-arm start and fade tables.
        boolean largeJbraArm = jrmCoreArm && parent != null;
        JbraCapture pass = JBRA_CAPTURE.get();
        // During an active pass for this player the arm is captured; outside a pass a
        // JBRA-prefixed model is still captured, since captureJbraArm resets the pass for a new
        // id; every other call draws now.
        if (jrmCoreArm && pass.active && pass.playerId == player.func_145782_y()) {
            captureJbraArm(model, player, parent, arm, scale, leftSide, mode, hardening, level, coverage, largeJbraArm);
        } else if (jrmCoreArm && isJbraModel(model)) {
            captureJbraArm(model, player, parent, arm, scale, leftSide, mode, hardening, level, coverage, largeJbraArm);
        } else {
            renderArmCoatingNow(model, player, parent, arm, scale, leftSide, mode, hardening, level, coverage, largeJbraArm);
        }
    }

    /**
     * Tries the two named fields first, then falls back to the first declared field whose type is
     * a ModelBase. Fields that fail setAccessible are skipped, and null comes back when nothing
     * fits.
     */
    private static Field locateMainModelField() {
        for (String name : new String[] { "mainModel", "field_77045_g" }) {
            try {
                Field f = RendererLivingEntity.class.getDeclaredField(name);
                f.setAccessible(true);
                if (ModelBase.class.isAssignableFrom(f.getType())) return f;
            } catch (Throwable ignored) {}
        }
        for (Field f : RendererLivingEntity.class.getDeclaredFields()) {
            if (!ModelBase.class.isAssignableFrom(f.getType())) continue;
            try {
                f.setAccessible(true);
                return f;
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Returns true, meaning draw, whenever it cannot decide: null arguments, no resolved field, a
     * renderer that is not a RendererLivingEntity, a reflection failure or a null main model. It
     * returns false only when the player's renderer holds a different main model object.
     */
    private static boolean isMainVanillaModel(EntityPlayer player, Object model) {
        if (player == null || model == null || RENDERER_MAIN_MODEL == null) {
            return true;
        }
        try {
            // Looks up the renderer that RenderManager.field_78727_a maps to this player.
            Render r = RenderManager.field_78727_a.func_78713_a(player);
            if (!(r instanceof RendererLivingEntity)) {
                return true;
            }
            Object main = RENDERER_MAIN_MODEL.get(r);
            return main == null || main == model;
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Starts a pass by clearing both arms and tagging the pass with the player's func_145782_y id;
     * a null player leaves the pass inactive with the Integer.MIN_VALUE id.
     */
    public static void beginJbraRender(EntityPlayer player) {
        JbraCapture pass = JBRA_CAPTURE.get();
        pass.clear();
        pass.playerId = player == null ? Integer.MIN_VALUE : player.func_145782_y();
        pass.active = player != null;
    }

    /**
     * A null player or an id other than the pass's drops the captures without drawing. Otherwise
     * the right arm then the left are replayed, and the pass is cleared in the finally block, so
     * captures never carry over to a later flush.
     */
    public static void flushJbraCoating(EntityPlayer player) {
        JbraCapture pass = JBRA_CAPTURE.get();
        if (player == null || pass.playerId != player.func_145782_y()) {
            pass.clear();
            return;
        }

        // Falls back to the modelview mode if the current mode cannot be read, so the restore
        // below still has a value.
        int previousMatrix = GL11.GL_MODELVIEW;
        try {
            previousMatrix = GL11.glGetInteger(GL11.GL_MATRIX_MODE);
        } catch (Throwable ignored) {}

        // The mode is switched to modelview because renderCapturedArm loads its stored matrix into
        // the current stack; the saved mode is put back in finally.
        try {
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            renderCapturedArm(pass.right);
            renderCapturedArm(pass.left);
        } catch (Throwable ignored) {
        } finally {
            try {
                GL11.glMatrixMode(previousMatrix);
            } catch (Throwable ignored) {}
            pass.clear();
        }
    }

    /**
     * A capture for a new player id clears both arms first, but leaves the pass's active flag as
     * it was. The snapshot keeps the arguments, the current modelview matrix and both part poses,
     * so the replay draws the arm where it stood at capture time.
     */
    private static void captureJbraArm(Object model, EntityPlayer player, ModelRenderer parent,
            ModelRenderer arm, float scale, boolean leftSide, int mode, boolean hardening,
            int level, int coverage, boolean largeJbraArm) {
        JbraCapture pass = JBRA_CAPTURE.get();
        int playerId = player.func_145782_y();
        if (pass.playerId != playerId) {
            pass.clear();
            pass.playerId = playerId;
        }
        CapturedArm captured = leftSide ? pass.left : pass.right;
        // While sneaking, an already captured arm is kept instead of replaced.
        if (captured.valid && player.func_70093_af()) return;

        // Outside the sneaking case, a later call for the same side overwrites the earlier
        // capture, so the last call for each side wins.
        captured.model = model;
        captured.player = player;
        captured.parent = parent;
        captured.arm = arm;
        captured.scale = scale;
        captured.leftSide = leftSide;
        captured.mode = mode;
        captured.hardening = hardening;
        captured.level = level;
        captured.coverage = coverage;
        captured.largeJbraArm = largeJbraArm;
        // glGetFloat writes 16 floats from the buffer's position, so the buffer is cleared first
        // and rewound after for later reads.
        captured.matrix.clear();
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, captured.matrix);
        captured.matrix.rewind();
        captured.armPose.capture(arm);
        captured.parentPose.capture(parent);
        captured.valid = true;
    }

    /**
     * Null or invalid captures and players that are dead, flagged by func_82150_aj or at zero
     * health by replay time are skipped.
     */
    private static void renderCapturedArm(CapturedArm captured) {
        if (captured == null || !captured.valid
                || captured.player == null || captured.arm == null) {
            return;
        }
        if (captured.player.field_70128_L || captured.player.func_82150_aj()
                || captured.player.func_110143_aJ() <= 0.0F) {
            return;
        }

        // The parts' live poses are saved before the captured ones go in, and are put back in
        // finally, so the model's parts end up as the model left them even if drawing throws.
        ModelPose liveArm = new ModelPose();
        ModelPose liveParent = new ModelPose();
        liveArm.capture(captured.arm);
        liveParent.capture(captured.parent);

        GL11.glPushMatrix();
        try {
            captured.armPose.apply(captured.arm);
            captured.parentPose.apply(captured.parent);
            captured.matrix.rewind();
            // Loading the captured matrix replaces the top of the modelview stack; the pop below
            // brings back the caller's matrix.
            GL11.glLoadMatrix(captured.matrix);
            renderArmCoatingNow(captured.model, captured.player, captured.parent, captured.arm,
                    captured.scale, captured.leftSide, captured.mode, captured.hardening,
                    captured.level, captured.coverage, captured.largeJbraArm);
        } finally {
            liveArm.apply(captured.arm);
            liveParent.apply(captured.parent);
            GL11.glPopMatrix();
        }
    }

    /**
     * The attribute and matrix pushes wrap every step, so GL state is restored even when drawing
     * throws. The order is: apply the parent transform if needed, set the depth and blend state,
     * draw the faded bands, turn off the polygon offset and clip planes, then draw the mode's
     * effects.
     */
    private static void renderArmCoatingNow(Object model, EntityPlayer player,
            ModelRenderer parent, ModelRenderer arm, float scale, boolean leftSide,
            int mode, boolean hardening, int level, int coverage, boolean largeJbraArm) {

        if (!hookConfirmed) {
            hookConfirmed = true;
            System.out.println("[HexColorText] Haki coating reached the exact visible arm geometry");
        }

        // The pushed bits cover every state changed below, so the pop in finally restores the
        // depth mask, blend function, texture and lighting enables, culling, clip-plane enables,
        // line width, point size and current color.
        GL11.glPushAttrib(GL11.GL_TEXTURE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT
                | GL11.GL_TRANSFORM_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT
                | GL11.GL_POLYGON_BIT | GL11.GL_LINE_BIT | GL11.GL_POINT_BIT | GL11.GL_CURRENT_BIT);
        GL11.glPushMatrix();
        try {
            // For JBRA models with a parent, each band applies the parent transform inside its own
            // push; the parent is applied to the outer matrix only after the bands, ready for the
            // effects.
            boolean exactJbraHierarchy = isJbraModel(model) && parent != null;
            // For other models the parent transform is applied once here, and the bands work from
            // that matrix.
            if (!exactJbraHierarchy && parent != null) postRenderWithOffset(parent, scale);
            // LEQUAL with depth writes off lets the overlay pass on faces level with the arm
            // without hiding anything drawn after it.
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            GL11.glDepthFunc(GL11.GL_LEQUAL);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            // An offset of -1,-1 pulls the filled faces toward the viewer so the overlay wins
            // depth ties with the arm's own faces.
            GL11.glEnable(GL11.GL_POLYGON_OFFSET_FILL);
            GL11.glPolygonOffset(-1.0F, -1.0F);

            if (exactJbraHierarchy) {
                renderFadedBaseExactHierarchy(parent, arm, scale, mode, hardening, level, coverage, largeJbraArm);
                postRenderWithOffset(parent, scale);
            } else {
                renderFadedBase(arm, scale, mode, hardening, level, coverage, largeJbraArm, isJbraModel(model));
            }

            // The offset and clip planes are switched off before the effects so they are not cut
            // down to the last band's range.
            GL11.glDisable(GL11.GL_POLYGON_OFFSET_FILL);
            clearClipPlanes();

            // The accent color is derived from the client-side primary color for this mode.
            int primaryColor = HakiColorData.getClientColor(player, mode);
            int accentColor = HakiColorData.deriveAccent(primaryColor, mode);
            // Modes 2 and up hand off to HakiCoatingEnergyFX under the arm transform, flagging
            // mode 3; mode 1 uses the three in-class effect methods.
            if (mode >= 2) {
                GL11.glPushMatrix();
                try {
                    postRenderWithOffset(arm, scale);
                    HakiCoatingEnergyFX.render(scale, leftSide, glowStartY(coverage, largeJbraArm, mode),
                            mode == 3, primaryColor, accentColor,
                            player.func_145782_y(), player.field_70173_aa);
                } finally {
                    GL11.glPopMatrix();
                }
            } else {
                renderFlowingArmGlow(arm, scale, leftSide, coverage, mode,
                        hardening, player.field_70173_aa, largeJbraArm, primaryColor, accentColor);
                renderFadeMotes(arm, scale, leftSide, coverage, mode,
                        player.field_70173_aa, largeJbraArm, primaryColor, accentColor);
                renderPartialEdgeParticles(arm, scale, leftSide, coverage, mode, hardening,
                        player.field_70173_aa, largeJbraArm, primaryColor, accentColor);
            }
        } catch (Throwable ignored) {
            // Rendering errors are swallowed so the model render pass continues.
        } finally {
            // Unwinds in the reverse order of the pushes; the clip planes are also turned off here
            // in case an exception skipped the earlier call.
            clearClipPlanes();
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    /**
     * Snapshot of a part's nine pivot, rotation and offset floats, used to swap poses in and out
     * around a replay.
     */
    private static final class ModelPose {
        private boolean present;
        private float pivotX, pivotY, pivotZ;
        private float rotateX, rotateY, rotateZ;
        private float offsetX, offsetY, offsetZ;

        void capture(ModelRenderer part) {
            // A snapshot taken from null is marked absent, and applying it then changes nothing,
            // so a null parent is left alone.
            present = part != null;
            if (!present) return;
            pivotX = part.field_78800_c; pivotY = part.field_78797_d; pivotZ = part.field_78798_e;
            rotateX = part.field_78795_f; rotateY = part.field_78796_g; rotateZ = part.field_78808_h;
            offsetX = part.field_82906_o; offsetY = part.field_82908_p; offsetZ = part.field_82907_q;
        }

        void apply(ModelRenderer part) {
            if (part == null || !present) return;
            part.field_78800_c = pivotX; part.field_78797_d = pivotY; part.field_78798_e = pivotZ;
            part.field_78795_f = rotateX; part.field_78796_g = rotateY; part.field_78808_h = rotateZ;
            part.field_82906_o = offsetX; part.field_82908_p = offsetY; part.field_82907_q = offsetZ;
        }
    }

    /**
     * Each thread has one of these; Integer.MIN_VALUE marks a pass that belongs to no player.
     */
    private static final class JbraCapture {
        int playerId = Integer.MIN_VALUE;
        boolean active;
        final CapturedArm right = new CapturedArm();
        final CapturedArm left = new CapturedArm();

        void clear() {
            playerId = Integer.MIN_VALUE;
            active = false;
            right.clear();
            left.clear();
        }
    }

    /**
     * Everything needed to redraw one arm later; valid gates the replay, and matrix holds the 16
     * modelview floats in the order glGetFloat returns them.
     */
    private static final class CapturedArm {
        final FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
        final ModelPose armPose = new ModelPose();
        final ModelPose parentPose = new ModelPose();
        boolean valid;
        Object model;
        EntityPlayer player;
        ModelRenderer parent, arm;
        float scale;
        boolean leftSide;
        int mode, level, coverage;
        boolean hardening, largeJbraArm;

        /**
         * Drops the model, player and part references so none are held between passes; the poses
         * are left in place, but valid being false stops them being used.
         */
        void clear() {
            valid = false;
            model = null;
            player = null;
            parent = null;
            arm = null;
            scale = 0.0F;
            leftSide = false;
            mode = level = coverage = 0;
            hardening = largeJbraArm = false;
            matrix.clear();
        }
    }

    /**
     * The ActiveArmAccess for each model class is built on first use and cached. If no arm field
     * exists, or reading it fails or yields null, the call is accepted. Otherwise the arm, or its
     * parent, must be the very object the field holds; for example, left side field holding part
     * P, with arm Q and parent P, passes.
     */
    private static boolean isActiveJrmArm(Object model, ModelRenderer parent,
            ModelRenderer arm, boolean leftSide) {
        if (model == null || arm == null) return false;
        ActiveArmAccess access;
        synchronized (ACTIVE_ARMS) {
            access = ACTIVE_ARMS.get(model.getClass());
            if (access == null) {
                access = new ActiveArmAccess(model.getClass());
                ACTIVE_ARMS.put(model.getClass(), access);
            }
        }
        ModelRenderer active = access.get(model, leftSide);
        if (active == null) return true;
        return active == arm || parent != null && active == parent;
    }

    /**
     * Names are tried in the order given, and each name is searched from the class up through its
     * superclasses, so an earlier name wins over a closer class. Only fields typed as
     * ModelRenderer or a subtype count.
     */
    private static Field findArmField(Class<?> type, String... names) {
        for (String name : names) {
            for (Class<?> current = type; current != null; current = current.getSuperclass()) {
                try {
                    Field field = current.getDeclaredField(name);
                    field.setAccessible(true);
                    if (ModelRenderer.class.isAssignableFrom(field.getType())) return field;
                } catch (Throwable ignored) {}
            }
        }
        return null;
    }

    private static final class ActiveArmAccess {
        final Field right, left;
        ActiveArmAccess(Class<?> type) {
            // The right and left fields are resolved once per model class; either may stay null,
            // and get then returns null for that side.
            right = findArmField(type, "RA", "bipedRightArm", "field_78112_f", "rightarm", "Brightarm");
            left = findArmField(type, "LA", "bipedLeftArm", "field_78113_g", "leftarm", "Bleftarm");
        }
        /**
         * Reflection failures and values that are not ModelRenderers read as null, which
         * isActiveJrmArm treats as a pass.
         */
        ModelRenderer get(Object model, boolean leftSide) {
            Field field = leftSide ? left : right;
            if (field == null || model == null) return null;
            try {
                Object value = field.get(model);
                return value instanceof ModelRenderer ? (ModelRenderer) value : null;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    /**
     * Walks the whole class chain; an exact match on the checked class name or any class under the
     * JBRA prefix counts, so every JBRA model also counts here.
     */
    private static boolean isJrmCoreModel(Object model) {
        if (model == null) return false;
        for (Class<?> current = model.getClass(); current != null; current = current.getSuperclass()) {
            String name = current.getName();
            if ("JinRyuu.JRMCore.entity.ModelBipedBody".equals(name)
                    || name.startsWith("JinRyuu.JBRA.")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches only the JBRA prefix anywhere in the class chain.
     */
    private static boolean isJbraModel(Object model) {
        if (model == null) return false;
        for (Class<?> current = model.getClass(); current != null; current = current.getSuperclass()) {
            if (current.getName().startsWith("JinRyuu.JBRA.")) return true;
        }
        return false;
    }

    /**
     * Maps mode and hardening to a tier from 0 to 4; a higher tier gets a wider fade.
     */
    private static int activeCoverageTier(int mode, boolean hardening) {
        if (mode >= 3) return 4;
        if (mode >= 2) return 3;
        if (hardening) return 2;
        if (mode >= 1) return 1;
        return 0;
    }

    private static int coverageForSide(int coverage, boolean leftSide) {
        return coverage;
    }

    // Local arm Y at which the coating begins for each coverage tier.
    private static float coverageStartY(int coverage, boolean largeJbraArm) {
        // Large arms start at 6.55 for tier 1 and at 5.0 otherwise. On normal arms tier 1 spans
        // 6.05 to 10.25, while tiers 2 to 4 span 3.55 to 10.25.
        if (largeJbraArm) return coverage == 1 ? 6.55F : 5.0F;
        switch (coverage) {
            case 4:
                return 3.55F;
            case 3:
                return 3.55F;
            case 2:
                return 3.55F;
            case 1:
                return 6.05F;
            default:
                return 3.55F;
        }
    }

    /**
     * The fade grows with the tier and is narrower on large arms; for example, tier 3 is 1.7 on a
     * normal arm and 1.3 on a large one.
     */
    private static float fadeWidth(int coverage, boolean largeJbraArm) {
        if (largeJbraArm) {
            switch (coverage) {
                case 4:
                    return 1.45F;
                case 3:
                    return 1.3F;
                case 2:
                    return 1.1F;
                case 1:
                    return 0.9F;
                default:
                    return 1.45F;
            }
        }
        switch (coverage) {
            case 4:
                return 1.8F;
            case 3:
                return 1.7F;
            case 2:
                return 1.55F;
            case 1:
                return 1.35F;
            default:
                return 1.8F;
        }
    }

    /**
     * The fade is split into thirds at alphas 0.12, 0.32 and 0.58, then a solid band runs to
     * 10.25. For tier 3 on a normal arm: start 3.55, width 1.7, step about 0.567, bands 3.55–4.12,
     * 4.12–4.68, 4.68–5.25, then 5.25–10.25 at full alpha. cubeOnly reaches only the clip-plane
     * fallback.
     */
    private static void renderFadedBase(ModelRenderer arm, float scale, int mode,
            boolean hardening, int level, int coverage, boolean largeJbraArm, boolean cubeOnly) {
        float start = coverageStartY(coverage, largeJbraArm);
        float width = fadeWidth(coverage, largeJbraArm);
        float step = width / 3.0F;
        renderBand(arm, scale, start, start + step, mode, hardening, level, 0.12F, cubeOnly);
        renderBand(arm, scale, start + step, start + step * 2.0F, mode, hardening, level, 0.32F, cubeOnly);
        renderBand(arm, scale, start + step * 2.0F, start + width, mode, hardening, level, 0.58F, cubeOnly);
        renderBand(arm, scale, start + width, 10.25F, mode, hardening, level, 1.0F, cubeOnly);
    }

    /**
     * Same band layout as renderFadedBase, but each band puts the parent transform in place
     * itself.
     */
    private static void renderFadedBaseExactHierarchy(ModelRenderer parent, ModelRenderer arm,
            float scale, int mode, boolean hardening, int level, int coverage, boolean largeJbraArm) {
        float start = coverageStartY(coverage, largeJbraArm);
        float width = fadeWidth(coverage, largeJbraArm);
        float step = width / 3.0F;
        renderHierarchyBand(parent, arm, scale, start, start + step, mode, hardening, level, 0.12F);
        renderHierarchyBand(parent, arm, scale, start + step, start + step * 2.0F, mode, hardening, level, 0.32F);
        renderHierarchyBand(parent, arm, scale, start + step * 2.0F, start + width, mode, hardening, level, 0.58F);
        renderHierarchyBand(parent, arm, scale, start + width, 10.25F, mode, hardening, level, 1.0F);
    }

    /**
     * The direct box slice is tried first. If the arm has no ModelBox, clip planes built in
     * parent-then-arm space bound the arm's geometry, drawn under the parent transform.
     */
    private static void renderHierarchyBand(ModelRenderer parent, ModelRenderer arm, float scale,
            float lowerY, float upperY, int mode, boolean hardening, int level, float alpha) {
        if (renderLocalArmBand(parent, arm, scale, lowerY, upperY, mode, hardening, level, alpha)) {
            return;
        }
        // The lower equation keeps points with y at least lowerY*scale, and the upper one keeps y
        // at most upperY*scale, both measured in arm space.
        defineHierarchyClipPlane(LOWER_CLIP, parent, arm, scale, 0.0, 1.0, 0.0, -lowerY * scale);
        defineHierarchyClipPlane(UPPER_CLIP, parent, arm, scale, 0.0, -1.0, 0.0, upperY * scale);
        GL11.glEnable(LOWER_CLIP);
        GL11.glEnable(UPPER_CLIP);
        applyBaseColor(mode, hardening, level, alpha);
        GL11.glPushMatrix();
        try {
            if (parent != null) postRenderWithOffset(parent, scale);
            renderArmGeometry(arm, scale, true);
        } finally {
            GL11.glPopMatrix();
        }
        GL11.glDisable(UPPER_CLIP);
        GL11.glDisable(LOWER_CLIP);
    }

    /**
     * OpenGL takes a plane through the modelview matrix current when it is defined, so the parent
     * and arm transforms are pushed, the plane is set, and the matrix is popped.
     */
    private static void defineHierarchyClipPlane(int plane, ModelRenderer parent, ModelRenderer arm,
            float scale, double x, double y, double z, double w) {
        GL11.glPushMatrix();
        try {
            if (parent != null) postRenderWithOffset(parent, scale);
            postRenderWithOffset(arm, scale);
            CLIP_EQUATION.clear();
            CLIP_EQUATION.put(x).put(y).put(z).put(w);
            CLIP_EQUATION.flip();
            GL11.glClipPlane(plane, CLIP_EQUATION);
        } finally {
            GL11.glPopMatrix();
        }
    }

    /**
     * Same as renderHierarchyBand without a parent; the current matrix must already hold any
     * parent transform.
     */
    private static void renderBand(ModelRenderer arm, float scale, float lowerY,
            float upperY, int mode, boolean hardening, int level, float alpha, boolean cubeOnly) {
        if (renderLocalArmBand(null, arm, scale, lowerY, upperY, mode, hardening, level, alpha)) {
            return;
        }
        // Clip planes are defined in the arm's local coordinates.
        defineLocalClipPlane(LOWER_CLIP, arm, scale, 0.0, 1.0, 0.0, -lowerY * scale);
        defineLocalClipPlane(UPPER_CLIP, arm, scale, 0.0, -1.0, 0.0, upperY * scale);
        GL11.glEnable(LOWER_CLIP);
        GL11.glEnable(UPPER_CLIP);
        applyBaseColor(mode, hardening, level, alpha);
        renderArmGeometry(arm, scale, true);
        GL11.glDisable(UPPER_CLIP);
        GL11.glDisable(LOWER_CLIP);
    }

    // Draws the slice of the arm's first ModelBox between startY and endY in arm-local
    // coordinates. Returns false when there is no ModelBox to draw from.
    private static boolean renderLocalArmBand(ModelRenderer parent, ModelRenderer arm,
            float scale, float startY, float endY, int mode, boolean hardening, int level, float alpha) {
        // Only the first box in the arm's box list is used; any other boxes are never sliced.
        if (arm == null || arm.field_78804_l == null || arm.field_78804_l.isEmpty()) return false;
        Object rawBox = arm.field_78804_l.get(0);
        if (!(rawBox instanceof ModelBox)) return false;
        ModelBox box = (ModelBox) rawBox;
        // The band is clamped to the box's Y extent, taken as the min and max of field_78250_b and
        // field_78249_e. For example, a box from -2 to 10 clamps a 5.25–10.25 band to 5.25–10.
        float lower = Math.max(startY, Math.min(box.field_78250_b, box.field_78249_e));
        float upper = Math.min(endY, Math.max(box.field_78250_b, box.field_78249_e));
        // An empty overlap still returns true, so the caller does not fall back to clip planes for
        // a band that lies outside the box.
        if (upper <= lower) return true;

        GL11.glPushMatrix();
        try {
            if (parent != null) postRenderWithOffset(parent, scale);
            postRenderWithOffset(arm, scale);
            applyBaseColor(mode, hardening, level, alpha);
            // Culling is turned off so all six faces show whatever their winding; the caller's
            // attribute pop turns it back on.
            GL11.glDisable(GL11.GL_CULL_FACE);

            float minX = Math.min(box.field_78252_a, box.field_78248_d) * scale;
            float maxX = Math.max(box.field_78252_a, box.field_78248_d) * scale;
            float minY = lower * scale;
            float maxY = upper * scale;
            float minZ = Math.min(box.field_78251_c, box.field_78246_f) * scale;
            float maxZ = Math.max(box.field_78251_c, box.field_78246_f) * scale;
            GL11.glBegin(GL11.GL_QUADS);
            // Front, back, min-X side, max-X side, bottom and top, so each band is a closed slab
            // with caps.
            quad(minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ);
            quad(maxX, minY, maxZ, minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ);
            quad(minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ);
            quad(maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ);
            quad(minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, minX, minY, minZ);
            quad(minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ);
            GL11.glEnd();
        } finally {
            GL11.glPopMatrix();
        }
        return true;
    }

    /**
     * A translation by the three offset fields is applied before func_78794_c, and is skipped when
     * all three are zero.
     */
    private static void postRenderWithOffset(ModelRenderer part, float scale) {
        if (part == null) return;
        if (part.field_82906_o != 0.0F || part.field_82908_p != 0.0F || part.field_82907_q != 0.0F) {
            GL11.glTranslatef(part.field_82906_o, part.field_82908_p, part.field_82907_q);
        }
        part.func_78794_c(scale);
    }

    private static void quad(float x1, float y1, float z1, float x2, float y2, float z2,
            float x3, float y3, float z3, float x4, float y4, float z4) {
        GL11.glVertex3f(x1, y1, z1);
        GL11.glVertex3f(x2, y2, z2);
        GL11.glVertex3f(x3, y3, z3);
        GL11.glVertex3f(x4, y4, z4);
    }

    /**
     * Falls back to func_78785_a on the whole part when cubeOnly is false or the first entry is
     * missing or not a ModelBox.
     */
    private static void renderArmGeometry(ModelRenderer arm, float scale, boolean cubeOnly) {
        if (arm == null) return;
        if (!cubeOnly || arm.field_78804_l == null || arm.field_78804_l.isEmpty()) {
            arm.func_78785_a(scale);
            return;
        }
        // Draw only the arm's first ModelBox under the arm transform.
        Object firstBox = arm.field_78804_l.get(0);
        if (!(firstBox instanceof ModelBox)) {
            arm.func_78785_a(scale);
            return;
        }
        GL11.glPushMatrix();
        try {
            postRenderWithOffset(arm, scale);
            ((ModelBox) firstBox).func_78245_a(Tessellator.field_78398_a, scale);
        } finally {
            GL11.glPopMatrix();
        }
    }

    /**
     * Like defineHierarchyClipPlane but under the arm transform alone.
     */
    private static void defineLocalClipPlane(int plane, ModelRenderer arm, float scale,
            double a, double b, double c, double d) {
        GL11.glPushMatrix();
        try {
            postRenderWithOffset(arm, scale);
            CLIP_EQUATION.clear();
            CLIP_EQUATION.put(a).put(b).put(c).put(d);
            CLIP_EQUATION.flip();
            GL11.glClipPlane(plane, CLIP_EQUATION);
        } finally {
            GL11.glPopMatrix();
        }
    }

    /**
     * Exceptions are swallowed so this can run inside finally blocks without hiding the first
     * error.
     */
    private static void clearClipPlanes() {
        try {
            GL11.glDisable(LOWER_CLIP);
            GL11.glDisable(UPPER_CLIP);
        } catch (Throwable ignored) {}
    }

    /**
     * Draws with additive blending (SRC_ALPHA, ONE) from just past the fade start up to 10.18. The
     * early returns sit inside the try, so the finally still pops the matrix. The left arm's phase
     * is shifted so the two arms do not pulse together.
     */
    private static void renderFlowingArmGlow(ModelRenderer arm, float scale, boolean leftSide,
            int coverage, int mode, boolean hardening, float time, boolean largeJbraArm,
            int primaryColor, int accentColor) {
        GL11.glPushMatrix();
        try {
            postRenderWithOffset(arm, scale);
            GL11.glDepthMask(false);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_LINE_SMOOTH);

            // Tier 3 on a normal arm: 3.55 + 1.7 * 0.18 = 3.856.
            float glowStart = glowStartY(coverage, largeJbraArm, mode) + fadeWidth(coverage, largeJbraArm) * 0.18F;
            float glowEnd = 10.18F;
            if (glowStart >= glowEnd) return;

            // pulse swings 0.72 ± 0.28, so it stays within 0.44 to 1.0.
            float pulse = 0.72F + (0.28F * (float) Math.sin(time * 0.19F + (leftSide ? 1.65F : 0.0F)));
            float phase = time * 0.105F + (leftSide ? 2.35F : 0.0F);
            float twist = leftSide ? -1.0F : 1.0F;

            // Mode 2 and up adds ribbons and outline edges; mode 3 and up adds two helix pairs and
            // two travelling rings.
            if (mode >= 2) {
                GL11.glDisable(GL11.GL_CULL_FACE);
                drawRyuoAuraRibbons(scale, leftSide, glowStart, glowEnd, time,
                        primaryColor, accentColor, pulse);
                GL11.glLineWidth(mode >= 3 ? 3.6F : 2.7F);
                applyFlowGlowColor(accentColor, 0.40F * pulse);
                drawFlowOutlineEdges(scale, leftSide, glowStart, glowEnd, time, 0.16F);
            }
            if (mode < 3) return;

            GL11.glLineWidth(mode >= 3 ? 5.2F
                    : (mode >= 2 ? 4.7F : 3.4F));
            applyFlowGlowColor(primaryColor, pulse * (mode >= 2 ? 0.26F : 0.18F));
            drawGlowHelix(scale, leftSide, glowStart, glowEnd, phase, twist, 0.0F);
            applyFlowGlowColor(accentColor, pulse * (mode >= 2 ? 0.22F : 0.14F));
            drawGlowHelix(scale, leftSide, glowStart, glowEnd, phase + (float) Math.PI, twist, 0.42F);
            GL11.glLineWidth(mode >= 3 ? 1.75F : 1.35F);
            applyFlowGlowColor(primaryColor, pulse * (mode >= 2 ? 0.88F : 0.72F));
            drawGlowHelix(scale, leftSide, glowStart, glowEnd, phase, twist, 0.0F);
            applyFlowGlowColor(accentColor, pulse * (mode >= 2 ? 0.72F : 0.58F));
            drawGlowHelix(scale, leftSide, glowStart, glowEnd, phase + (float) Math.PI, twist, 0.42F);

            // travel wraps into [0,1) and the second ring runs 0.52 ahead of it. Example, right
            // arm at time 10: 1.05 wraps to 0.05, so y0 sits 5% of the way up the glow range.
            float travel = positiveModulo(time * 0.105F + (leftSide ? 0.44F : 0.0F), 1.0F);
            float y0 = glowStart + ((glowEnd - glowStart) * travel);
            float y1 = glowStart + ((glowEnd - glowStart) * positiveModulo(travel + 0.52F, 1.0F));
            GL11.glLineWidth(2.15F);
            applyFlowGlowColor(primaryColor, pulse * 0.52F);
            drawGlowRing(scale, leftSide, y0, phase);
            applyFlowGlowColor(accentColor, pulse * 0.44F);
            drawGlowRing(scale, leftSide, y1, -phase * 0.83F);
        } finally {
            GL11.glPopMatrix();
        }
    }

    /**
     * Three layers times four sides, each a 17-step quad strip. Sides 0 and 1 are planes at a
     * fixed x reaching z ±2.08; sides 2 and 3 sit at a fixed z. Layer 0 takes the accent color and
     * the strongest alpha.
     */
    private static void drawRyuoAuraRibbons(float scale, boolean leftSide, float startY,
            float endY, float time, int primaryColor, int accentColor, float pulse) {
        // The arm's center is shifted one unit along x: +1 on the left arm, -1 on the right.
        float centerOffset = leftSide ? 1.0F : -1.0F;
        int rings = 16;
        float[] radii = { 2.27F, 2.47F, 2.70F };
        float[] alphas = { 0.30F, 0.13F, 0.055F };

        for (int layer = 0; layer < radii.length; layer++) {
            for (int quadrant = 0; quadrant < 4; quadrant++) {
                boolean useZ = quadrant < 2;
                float signedSpan = (quadrant & 1) == 0 ? -1.0F : 1.0F;
                applyFlowGlowColor(layer == 0 ? accentColor : primaryColor, alphas[layer] * pulse);
                GL11.glBegin(GL11.GL_QUAD_STRIP);
                for (int i = 0; i <= rings; i++) {
                    float t = i / (float) rings;
                    float y = startY + ((endY - startY) * t);
                    // Taper rises from 0 at each end to 1 by t = 0.2 and holds until t = 0.8; for
                    // example, t = 0.1 gives 0.5.
                    float taper = Math.min(1.0F, Math.min(t * 5.0F, (1.0F - t) * 5.0F));
                    float ripple = (float) Math.sin(time * 0.085F - t * 8.0F + quadrant * 1.6F + layer * 0.4F);
                    // The ripple lies in [-1,1], so at full taper the radius grows by 0.01 to 0.23
                    // beyond the layer's base.
                    float r = radii[layer] + ((0.12F + 0.11F * ripple) * taper);
                    float outerZ = 2.08F;
                    if (useZ) {
                        float x = centerOffset + signedSpan * r;
                        GL11.glVertex3f(x * scale, y * scale, -outerZ * scale);
                        GL11.glVertex3f(x * scale, y * scale, outerZ * scale);
                    } else {
                        float z = signedSpan * r;
                        GL11.glVertex3f((centerOffset - outerZ) * scale, y * scale, z * scale);
                        GL11.glVertex3f((centerOffset + outerZ) * scale, y * scale, z * scale);
                    }
                }
                GL11.glEnd();
            }
        }
    }

    /**
     * Four vertical 13-point lines at the corners, each at 2.15 plus an inset between -0.06 and
     * 0.30 from the center, shifted by the given distance offset in the ripple phase.
     */
    private static void drawFlowOutlineEdges(float scale, boolean leftSide, float startY,
            float endY, float time, float distanceOffset) {
        float centerOffset = leftSide ? 1.0F : -1.0F;
        for (int orientation = 0; orientation < 4; orientation++) {
            float xSign = (orientation & 1) == 0 ? -1.0F : 1.0F;
            float zSign = (orientation & 2) == 0 ? -1.0F : 1.0F;
            GL11.glBegin(GL11.GL_LINE_STRIP);
            for (int i = 0; i <= 12; i++) {
                float t = i / 12.0F;
                float ripple = (float) Math.sin(time * 0.12F - t * 7.5F
                        + orientation * 1.7F + distanceOffset);
                float inset = 0.12F + 0.18F * ripple;
                GL11.glVertex3f((centerOffset + xSign * (2.15F + inset)) * scale,
                        (startY + (endY - startY) * t) * scale,
                        zSign * (2.15F + inset) * scale);
            }
            GL11.glEnd();
        }
    }

    /**
     * A 16-point strip making 1.35 turns from startY to endY. twist flips the winding between
     * arms, and the radius breathes by ±5.5%.
     */
    private static void drawGlowHelix(float scale, boolean leftSide, float startY, float endY,
            float phase, float twist, float secondaryOffset) {
        float centerOffset = leftSide ? 1.0F : -1.0F;
        float radiusX = 2.28F;
        float radiusZ = 2.30F;
        int segments = 15;
        GL11.glBegin(GL11.GL_LINE_STRIP);
        for (int i = 0; i <= segments; i++) {
            float progress = i / (float) segments;
            float angle = phase + secondaryOffset + twist * progress * ((float) Math.PI * 2.0F) * 1.35F;
            float breathing = 1.0F + 0.055F * (float) Math.sin(angle * 1.7F + phase);
            float x = centerOffset + (float) Math.cos(angle) * radiusX * breathing;
            float z = (float) Math.sin(angle) * radiusZ * breathing;
            float y = startY + ((endY - startY) * progress);
            GL11.glVertex3f(x * scale, y * scale, z * scale);
        }
        GL11.glEnd();
    }

    /**
     * A 12-point closed loop at one height, whose x and z radii wobble by ±0.10 with the phase.
     */
    private static void drawGlowRing(float scale, boolean leftSide, float y,
            float phase) {
        float centerOffset = leftSide ? 1.0F : -1.0F;
        float radiusX = 2.30F + 0.10F * (float) Math.sin(phase);
        float radiusZ = 2.32F + 0.10F * (float) Math.cos(phase);
        int segments = 12;
        GL11.glBegin(GL11.GL_LINE_LOOP);
        for (int i = 0; i < segments; i++) {
            float angle = phase + i * ((float) Math.PI * 2.0F) / segments;
            GL11.glVertex3f((centerOffset + (float) Math.cos(angle) * radiusX) * scale,
                    y * scale,
                    (float) Math.sin(angle) * radiusZ * scale);
        }
        GL11.glEnd();
    }

    /**
     * Unpacks 0xRRGGBB into 0–1 floats and ignores the top byte; for example, 0x3366FF gives 0.2,
     * 0.4, 1.0.
     */
    private static void applyFlowGlowColor(int rgb, float alpha) {
        GL11.glColor4f(((rgb >> 16) & 0xFF) / 255.0F,
                ((rgb >> 8) & 0xFF) / 255.0F,
                (rgb & 0xFF) / 255.0F,
                alpha);
    }

    /**
     * Coverage start, held at 0.55 or more.
     */
    private static float glowStartY(int coverage, boolean largeJbraArm, int mode) {
        float start = coverageStartY(coverage, largeJbraArm);
        return Math.max(0.55F, start);
    }

    /**
     * Java's % keeps the dividend's sign, so a negative result is shifted up: -0.3 % 1 gives -0.3,
     * which becomes 0.7. A modulus of zero or less returns 0.
     */
    private static float positiveModulo(float value, float modulus) {
        if (modulus <= 0.0F) return 0.0F;
        float result = value % modulus;
        return result < 0.0F ? result + modulus : result;
    }

    /**
     * Mode 2 draws two horizontal loops and a zig-zag flow line on the front face; any other mode
     * draws one crack on the front and a mirrored, time-shifted crack on the back.
     */
    private static void renderArmAccents(ModelRenderer arm, float scale, boolean leftSide,
            int coverage, int mode, float time, boolean largeJbraArm, int primaryColor, int accentColor) {
        GL11.glPushMatrix();
        try {
            postRenderWithOffset(arm, scale);
            GL11.glDepthMask(false);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glEnable(GL11.GL_LINE_SMOOTH);
            GL11.glLineWidth(mode >= 3 ? 1.9F : 1.45F);

            // The x bounds span 4.06 units, shifted toward the arm's own side: -1.03 to 3.03 on
            // the left, -3.03 to 1.03 on the right.
            float left = leftSide ? -1.03F : -3.03F;
            float right = leftSide ? 3.03F : 1.03F;
            float front = -2.04F;
            float back = 2.04F;
            float y = glowStartY(coverage, largeJbraArm, mode) + fadeWidth(coverage, largeJbraArm) * 0.24F;
            float pr = ((primaryColor >> 16) & 0xFF) / 255.0F;
            float pg = ((primaryColor >> 8) & 0xFF) / 255.0F;
            float pb = (primaryColor & 0xFF) / 255.0F;
            float ar = ((accentColor >> 16) & 0xFF) / 255.0F;
            float ag = ((accentColor >> 8) & 0xFF) / 255.0F;
            float ab = (accentColor & 0xFF) / 255.0F;

            if (mode == 2) {
                float alpha = 0.64F + (float) Math.sin(time * 0.20F + (leftSide ? 1.7F : 0.0F)) * 0.20F;
                drawBand(left, right, front, back, Math.max(y + 1.0F, 1.0F), scale, pr, pg, pb, alpha);
                drawBand(left, right, front, back, 8.4F, scale, ar, ag, ab, alpha * 0.82F);
                drawFlow(left, right, front - 0.012F, y, scale, time, leftSide, pr, pg, pb, alpha * 0.95F);
            } else {
                float alpha = 0.72F + (float) Math.sin(time * 0.31F + (leftSide ? 2.1F : 0.0F)) * 0.24F;
                drawCrack(left, right, front - 0.018F, y, scale, time, leftSide, pr, pg, pb, alpha);
                drawCrack(left, right, back + 0.018F, y + 0.8F, scale, time + 3.0F, !leftSide, ar, ag, ab, alpha * 0.9F);
            }
        } finally {
            GL11.glPopMatrix();
        }
    }

    // Mote positions are derived from time alone.
    private static void renderFadeMotes(ModelRenderer arm, float scale, boolean leftSide,
            int coverage, int mode, float time, boolean largeJbraArm, int primaryColor, int accentColor) {
        GL11.glPushMatrix();
        try {
            postRenderWithOffset(arm, scale);
            GL11.glDepthMask(false);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_POINT_SMOOTH);
            GL11.glPointSize(mode >= 2 ? 2.25F : 1.65F);

            float edgeY = glowStartY(coverage, largeJbraArm, mode)
                    + fadeWidth(coverage, largeJbraArm) * 0.42F;
            int motes = mode >= 3 ? 7
                    : (mode >= 2 ? 5 : 3);
            for (int i = 0; i < motes; i++) {
                float orbit = time * (0.11F + i * 0.007F) + i * 2.17F
                        + (leftSide ? 1.3F : 0.0F);
                float sideAngle = orbit + i * 1.91F;
                float sideCenter = leftSide ? 1.0F : -1.0F;
                float x = sideCenter + (float) Math.cos(sideAngle) * 2.05F;
                float z = (float) Math.sin(sideAngle) * 2.06F;
                float y = edgeY + (float) Math.sin(orbit * 1.7F) * 0.55F;
                float alpha = 0.26F + 0.24F * (0.5F + 0.5F * (float) Math.sin(orbit * 2.1F));
                applyMoteColor(primaryColor, accentColor, i, alpha);
                GL11.glBegin(GL11.GL_POINTS);
                GL11.glVertex3f(x * scale, y * scale, z * scale);
                GL11.glEnd();
            }
        } finally {
            GL11.glPopMatrix();
        }
    }

    /**
     * Spreads 3 layers, or 4 in mode 3 and up, evenly from 66% into the fade up to 9.85, with four
     * corner points per layer.
     */
    private static void renderPartialEdgeParticles(ModelRenderer arm, float scale, boolean leftSide,
            int coverage, int mode, boolean hardening, float time, boolean largeJbraArm,
            int primaryColor, int accentColor) {
        GL11.glPushMatrix();
        try {
            postRenderWithOffset(arm, scale);
            GL11.glDepthMask(false);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_POINT_SMOOTH);
            GL11.glPointSize(mode >= 2 ? 2.20F : 1.70F);

            float headStart = glowStartY(coverage, largeJbraArm, mode) + fadeWidth(coverage, largeJbraArm) * 0.66F;
            float headEnd = 9.85F;
            // The early return still pops the matrix through finally.
            if (headStart >= headEnd) return;
            float centerOffset = leftSide ? 1.0F : -1.0F;
            float outerX = 2.08F;
            float outerZ = 2.08F;
            int layers = mode >= 3 ? 4 : 3;
            // The base pulse runs 0.34 to 0.52, and each layer multiplies it by 0.72 + 0.08 *
            // layer.
            float pulse = 0.34F + 0.18F * (0.5F + 0.5F * (float) Math.sin(time * 0.24F
                    + (leftSide ? 1.2F : 0.0F)));
            for (int layer = 0; layer < layers; layer++) {
                // With 4 layers, t takes the values 0, 1/3, 2/3 and 1, so the first and last
                // layers sit exactly on headStart and headEnd.
                float t = layers <= 1 ? 0.0F : (float) layer / (layers - 1);
                float y = headStart + (headEnd - headStart) * t;
                float wave = 0.055F * (float) Math.sin(time * 0.18F + layer * 1.7F);
                for (int corner = 0; corner < 4; corner++) {
                    // Corners with xSign +1 (odd index) use the accent color; the others use the
                    // primary.
                    float xSign = (corner & 1) == 0 ? -1.0F : 1.0F;
                    float zSign = (corner & 2) == 0 ? -1.0F : 1.0F;
                    float x = centerOffset + xSign * (outerX + wave);
                    float z = zSign * (outerZ + wave);
                    applyFlowGlowColor((corner & 1) != 0 ? accentColor : primaryColor,
                            pulse * (0.72F + 0.08F * layer));
                    GL11.glBegin(GL11.GL_POINTS);
                    GL11.glVertex3f(x * scale, y * scale, z * scale);
                    GL11.glEnd();
                }
            }
        } finally {
            GL11.glPopMatrix();
        }
    }

    /**
     * Alternates colors by index parity: even indices take the primary color.
     */
    private static void applyMoteColor(int primaryColor, int accentColor, int index, float alpha) {
        applyFlowGlowColor((index & 1) == 0 ? primaryColor : accentColor, alpha);
    }

    /**
     * A flat rectangle loop at one height, with coordinates scaled here.
     */
    private static void drawBand(float left, float right, float front, float back, float y,
            float scale, float red, float green, float blue, float alpha) {
        GL11.glColor4f(red, green, blue, alpha);
        GL11.glBegin(GL11.GL_LINE_LOOP);
        GL11.glVertex3f(left * scale, y * scale, front * scale);
        GL11.glVertex3f(right * scale, y * scale, front * scale);
        GL11.glVertex3f(right * scale, y * scale, back * scale);
        GL11.glVertex3f(left * scale, y * scale, back * scale);
        GL11.glEnd();
    }

    /**
     * A four-point zig-zag from startY + 0.20 up to 9.70; the middle points sway ±0.32 in opposite
     * directions, and leftSide mirrors the x positions.
     */
    private static void drawFlow(float left, float right, float z, float startY, float scale,
            float time, boolean leftSide, float red, float green, float blue, float alpha) {
        float bend = (float) Math.sin(time * 0.27F) * 0.32F;
        GL11.glColor4f(red, green, blue, alpha);
        GL11.glBegin(GL11.GL_LINE_STRIP);
        GL11.glVertex3f((leftSide ? right - 0.45F : left + 0.45F) * scale, (startY + 0.20F) * scale, z * scale);
        GL11.glVertex3f((leftSide ? left + 0.75F : right - 0.75F) * scale, (startY + 2.35F + bend) * scale, z * scale);
        GL11.glVertex3f((leftSide ? right - 0.85F : left + 0.85F) * scale, (startY + 4.55F - bend) * scale, z * scale);
        GL11.glVertex3f((leftSide ? left + 0.55F : right - 0.55F) * scale, 9.70F * scale, z * scale);
        GL11.glEnd();
    }

    /**
     * The two middle points shift ±0.20 in opposite x directions over time; the top is held at
     * 9.75 or below, and reversed mirrors the line across the face.
     */
    private static void drawCrack(float left, float right, float z, float startY, float scale,
            float time, boolean reversed, float red, float green, float blue, float alpha) {
        float offset = (float) Math.sin(time * 0.43F) * 0.20F;
        float x0 = reversed ? right - 0.45F : left + 0.45F;
        float x1 = reversed ? left + 0.82F : right - 0.82F;
        float x2 = reversed ? right - 1.12F : left + 1.12F;
        float x3 = reversed ? left + 0.55F : right - 0.55F;
        GL11.glColor4f(red, green, blue, alpha);
        GL11.glBegin(GL11.GL_LINE_STRIP);
        GL11.glVertex3f(x0 * scale, (startY + 0.20F) * scale, z * scale);
        GL11.glVertex3f((x1 + offset) * scale, (startY + 2.15F) * scale, z * scale);
        GL11.glVertex3f((x2 - offset) * scale, (startY + 3.45F) * scale, z * scale);
        GL11.glVertex3f(x3 * scale, Math.min(9.75F, startY + 5.95F) * scale, z * scale);
        GL11.glEnd();
    }

    /**
     * Near-black tints per mode, with the band's alpha scaling the base opacity; for example, mode
     * 2 with the 0.32 band gives alpha 0.87 * 0.32 = 0.2784.
     */
    private static void applyBaseColor(int mode, boolean hardening, int level, float multiplier) {
        if (mode >= 3) {
            GL11.glColor4f(0.028F, 0.004F, 0.038F, 0.91F * multiplier);
        } else if (mode >= 2) {
            GL11.glColor4f(0.018F, 0.026F, 0.044F, 0.87F * multiplier);
        } else if (hardening) {
            GL11.glColor4f(0.014F, 0.012F, 0.020F, 0.91F * multiplier);
        } else {
            GL11.glColor4f(0.042F, 0.032F, 0.068F, 0.80F * multiplier);
        }
    }
}
