/*
 * Replaces the JRMC charge body (an EntityEng drawn through RenderEnergyAttackKiCharge) with a
 * custom formation when the charge's user is mc.field_71439_g and the technique in the selected
 * slot has a HexChargeVisualRegistry profile. Otherwise it falls back to the reflected
 * hex$nativeChargeBody method. caster() does the checks and also stores activeId and
 * activeProfile, which renderReplacement reads straight afterwards, so the two must run in that
 * order. lastDrawn and lastDrawnId record the last replaced charge so suppressNativeParticles can
 * match particles to it. Any exception while replacing sets failed, which turns replacement off
 * for the rest of the session.
 */
package com.example.examplemod.client.jrmc;

import com.example.examplemod.client.fxrender.HexAttack3DRenderer;
import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;
import com.example.examplemod.compat.jrmc.HexTechniqueColors;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.Vec3;

import org.lwjgl.opengl.GL11;

/** Replaces only this hosted base charge body through the shared HUD selection. */
public final class HexNativeChargeVisuals {
    /**
     * Only used to exclude this id, and only when the disableBarrageChargeTest property is set.
     */
    private static final String BARRAGE = "dimensional_barrage";
    /**
     * Boolean.getBoolean reads the system property once, when the class loads, and is true only
     * for the value "true" in any case.
     */
    private static final boolean DISABLE_ALL = Boolean.getBoolean("hexcolortext.disableCustomChargeVisuals");
    /**
     * Written by caster just before it returns a player and read by renderReplacement right after,
     * so it is only valid for the charge caster just accepted.
     */
    private static HexChargeVisualRegistry.Profile activeProfile;
    private static String activeId;
    private static String lastDrawnId;
    /**
     * Weak so a despawned charge entity can still be collected; it is compared by identity and
     * never by equals.
     */
    private static WeakReference<Object> lastDrawn = new WeakReference<>(null);
    /**
     * Ids already logged as replaced; one entry is added per distinct id.
     */
    private static final Set<String> REPORTED = new HashSet<>();

    private HexNativeChargeVisuals() {}

    private static final boolean BARRAGE_DISABLED = Boolean.getBoolean("hexcolortext.disableBarrageChargeTest");
    /**
     * failed is set in renderReplacement's catch and never reset, so after one error every later
     * charge uses the native body.
     */
    private static boolean reportedFailure, failed, reportedEntry;
    /**
     * Last slot, name and id that were logged, so the selection line prints only when one of them
     * changes.
     */
    private static String lastSelection;

    private static Method nativeBody;

    /**
     * Reflective handles into JRMC, resolved together; if any lookup throws, no instance is kept.
     */
    private static final class NativeAccess {
        private final Class<?> chargeClass;
        private final Field user;
        private final Field selected;
        private final Field percentage;
        private final Method tech;
        private final Method color;

        private NativeAccess() throws ReflectiveOperationException {
            Class<?> core = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            chargeClass = Class.forName("JinRyuu.JRMCore.entity.EntityEng");
            user = chargeClass.getField("user");
            selected = core.getField("EnAtSlct");
            percentage = core.getField("chrgPrc");
            tech = core.getMethod("tech", int.class);
            color = chargeClass.getMethod("getColor");
        }
    }

    private static NativeAccess access;

    /**
     * If the constructor throws, access stays null, so every later call tries the lookup again and
     * throws again.
     */
    private static NativeAccess nativeAccess() throws ReflectiveOperationException {
        if (access == null) access = new NativeAccess();
        return access;
    }

    /**
     * Returns the owning player only when every check passes, and as a side effect sets activeId
     * and activeProfile for that charge; null means the native path should be used.
     */
    private static EntityPlayer caster(Object object) throws ReflectiveOperationException {
        if (DISABLE_ALL || failed || !(object instanceof Entity)) return null;
        NativeAccess api = nativeAccess();
        if (!api.chargeClass.isInstance(object)) return null;
        Minecraft mc = Minecraft.func_71410_x();
        Object owner = api.user.get(object);
        if (!(owner instanceof EntityPlayer)) return null;
        EntityPlayer player = (EntityPlayer) owner;
        if (mc.field_71439_g == null || mc.field_71441_e == null || player != mc.field_71439_g) return null;

        // EnAtSlct and chrgPrc are static fields, hence get(null); only slots 0 to 3 are accepted.
        int slot = ((Number) api.selected.get(null)).intValue();
        if (slot < 0 || slot > 3) return null;
        String[] build = (String[]) api.tech.invoke(null, slot);
        // A null or empty tech array gives a null raw name, which is still normalised and checked
        // against the registry.
        String raw = build == null || build.length == 0 ? null : build[0];
        String id = HexJrmcTechBridge.normalizeTechId(raw);
        // Joining slot, raw name and id means a change in any of them logs again, and an unchanged
        // selection logs nothing frame after frame.
        String diagnosticKey = slot + ":" + raw + ":" + id;
        if (!diagnosticKey.equals(lastSelection)) {
            lastSelection = diagnosticKey;
            System.out.println("[HexChargeTest] Selected slot=" + slot + " name=" + raw + " id=" + id);
        }
        if (!enabledFor(id)) return null;
        activeId = id;
        activeProfile = HexChargeVisualRegistry.get(id);
        return player;
    }

    /**
     * True only when no disable flag applies and the registry has a profile for the id;
     * dimensional_barrage is refused only while BARRAGE_DISABLED is set.
     */
    public static boolean enabledFor(String id) {
        return !DISABLE_ALL && !failed && (!BARRAGE_DISABLED || !BARRAGE.equals(id))
                && HexChargeVisualRegistry.get(id) != null;
    }

    /**
     * Tries three paths in order: draw nothing while the 3D Blackhole charge is shown, draw the
     * replacement, or call the native body.
     */
    public static void dispatch(Object renderer, Object entity, double x, double y, double z,
                                float yaw, float partial) {
        // While the 3D Blackhole charge is drawn for the local player, JRMC's own charge is hidden.
        if (HexBlackholeChargeRenderAdapter.isInstalled() && HexAttack3DRenderer.isLocalBlackholeCharging()
                && isLocalCharge(entity)) return;
        if (renderReplacement(entity, x, y, z, partial)) return;
        try {
            // The native method is looked up once and cached; a failed lookup leaves it null, so
            // the next frame tries again.
            if (nativeBody == null) {
                Class<?> r = Class.forName("JinRyuu.JRMCore.entity.RenderEnergyAttackKiCharge");
                Class<?> e = Class.forName("JinRyuu.JRMCore.entity.EntityEng");
                nativeBody = r.getMethod("hex$nativeChargeBody", e, double.class, double.class,
                        double.class, float.class, float.class);
            }
            nativeBody.invoke(renderer, entity, x, y, z, yaw, partial);
        } catch (ReflectiveOperationException error) {
            // A throw inside the native body arrives wrapped; RuntimeException and Error causes
            // are rethrown as they were, and anything else is wrapped in IllegalStateException.
            Throwable cause = error.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException("Cannot invoke native charge renderer", error);
        }
    }

    /** Whether the charge is the local player's own (JRMC's EntityEng user). */
    private static boolean isLocalCharge(Object entity) {
        // Any reflection failure counts as not local, so dispatch goes on to the other paths.
        try {
            NativeAccess api = nativeAccess();
            Minecraft mc = Minecraft.func_71410_x();
            return api.chargeClass.isInstance(entity) && mc != null && api.user.get(entity) == mc.field_71439_g;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Suppresses only native particles paired with the last replacement drawn for this charge. */
    public static boolean suppressNativeParticles(Object entity) {
        try {
            // Short-circuit order matters: caster runs only for the same entity object and
            // refreshes activeId, which is then compared with the id drawn last, so a technique
            // switch stops the suppression.
            return lastDrawn.get() == entity && caster(entity) != null && activeId.equals(lastDrawnId);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean renderReplacement(Object object, double x, double y, double z, float partial) {
        try {
            // Logs the first call only.
            if (!reportedEntry) {
                reportedEntry = true;
                System.out.println("[HexChargeTest] Shared charge dispatcher reached");
            }
            EntityPlayer player = caster(object);
            if (player == null) {
                // Forgets a charge that is no longer replaced, so its native particles are no
                // longer suppressed.
                if (lastDrawn.get() == object) lastDrawn.clear();
                return false;
            }
            Entity entity = (Entity) object;
            NativeAccess api = nativeAccess();
            Vec3 aim = player.func_70040_Z();
            // A NaN look vector skips drawing for this frame without setting failed.
            if (aim == null || Double.isNaN(aim.field_72450_a)
                    || Double.isNaN(aim.field_72448_b)
                    || Double.isNaN(aim.field_72449_c)) return false;

            // chrgPrc is read as a 0–100 value and clamped to 0–1: 40 becomes 0.4, 150 becomes 1
            // and -5 becomes 0.
            float percent = Math.max(0f, Math.min(1f, ((Number) api.percentage.get(null)).floatValue() / 100f));
            HexChargeVisualRegistry.Profile profile = activeProfile;
            String id = activeId;
            int color = profile.color;
            // For ids HexTechniqueColors does not support, the entity's getColor index picks from
            // the native palette; index 0 or an out-of-range index keeps the profile colour.
            if (!HexTechniqueColors.supported(id)) {
                int index = ((Number) api.color.invoke(object)).intValue();
                int[] nativeColors = HexTechniqueColors.nativePalette();
                if (index > 0 && index < nativeColors.length) color = nativeColors[index];
            }
            // A slot colour replaces the fallback; the rainbow sentinel
            // resolves to the same live colour used by the HUD.
            color = HexTechHudColors.nativeChargeTint(color, object, false);
            // Moves the render origin from the charge to the player: the player's interpolated
            // position minus the charge's is added to the camera-relative x, y and z, and Y is
            // raised to func_70047_e minus 0.22. If both positions match, the origin is (x, y +
            // func_70047_e - 0.22, z).
            double offsetX = x + interpolate(player.field_70142_S, player.field_70165_t, partial)
                    - interpolate(entity.field_70142_S, entity.field_70165_t, partial);
            double offsetY = y + interpolate(player.field_70137_T, player.field_70163_u, partial)
                    - interpolate(entity.field_70137_T, entity.field_70163_u, partial) + player.func_70047_e() - 0.22d;
            double offsetZ = z + interpolate(player.field_70136_U, player.field_70161_v, partial)
                    - interpolate(entity.field_70136_U, entity.field_70161_v, partial);
            // A fractional tick count, so the animation runs smoothly between game ticks.
            float ticks = entity.field_70173_aa + partial;

            // The pop sits in finally so the matrix stack stays balanced even when drawing throws.
            GL11.glPushMatrix();
            try {
                if (profile.shape == HexChargeVisualRegistry.Shape.PORTALS)
                    drawFormation(offsetX, offsetY, offsetZ, aim, ticks, percent, color);
                else HexChargeGeometry.draw(profile, offsetX, offsetY, offsetZ, aim, ticks, percent, color);
            } finally {
                GL11.glPopMatrix();
            }
            // A new WeakReference is made only when the charge entity changes.
            if (lastDrawn.get() != object) lastDrawn = new WeakReference<>(object);
            lastDrawnId = id;
            if (REPORTED.add(id)) System.out.println("[HexCharge] Native charge replaced: " + id);
            return true;
        } catch (Throwable error) {
            // Clears lastDrawn, turns replacement off for good and logs the cause once; returning
            // false lets dispatch draw the native body for this frame.
            lastDrawn.clear();
            failed = true;
            if (!reportedFailure) {
                reportedFailure = true;
                System.err.println("[HexChargeTest] Falling back to native charge: " + error);
                error.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Linear interpolation: before 10, after 14 and partial 0.25 give 11.
     */
    private static double interpolate(double before, double after, float partial) {
        return before + (after - before) * partial;
    }

    /**
     * Draws four ring-and-disc portals that orbit a point 2.1 units along the aim vector, facing
     * along the aim.
     */
    private static void drawFormation(double x, double y, double z, Vec3 aim, float ticks,
                                      float percent, int color) {
        // Unpacks 0xRRGGBB into 0–1 floats; any bits above 24 are ignored.
        float red = ((color >> 16) & 255) / 255f;
        float green = ((color >> 8) & 255) / 255f;
        float blue = (color & 255) / 255f;
        // Ring radius grows from 0.10 at no charge to 0.33 at full charge.
        float radius = 0.10f + 0.23f * percent;
        // Saving every attribute lets the texture, lighting, culling, depth and blend changes
        // below be undone by glPopAttrib.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glPushMatrix();
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            // With depth writes off and GL_ONE additive blending, overlapping translucent rings
            // brighten each other instead of hiding one another.
            GL11.glDepthMask(false);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glTranslated(x + aim.field_72450_a * 2.1, y + aim.field_72448_b * 2.1, z + aim.field_72449_c * 2.1);
            // Yaw about Y is atan2(x, z) and pitch about X comes from y over the horizontal
            // length, turning the local Z axis onto aim; aim (0, 0, 1) gives 0° for both.
            GL11.glRotated(Math.toDegrees(Math.atan2(aim.field_72450_a, aim.field_72449_c)), 0, 1, 0);
            GL11.glRotated(-Math.toDegrees(Math.atan2(aim.field_72448_b,
                    Math.sqrt(aim.field_72450_a * aim.field_72450_a + aim.field_72449_c * aim.field_72449_c))), 1, 0, 0);
            for (int i = 0; i < 4; i++) {
                // The four portals sit 90° apart and orbit at 0.065 rad per tick; their distance
                // from the centre grows from 0.52 to 0.70 with charge.
                double side = ticks * 0.065d + i * Math.PI / 2;
                double offset = 0.52d + 0.18d * percent;
                GL11.glPushMatrix();
                try {
                    GL11.glTranslated(Math.cos(side) * offset, Math.sin(side) * offset, 0);
                    // Even portals spin at +5° per tick and odd ones at -5°, each offset by a
                    // further 20°.
                    GL11.glRotatef(ticks * (i % 2 == 0 ? 5f : -5f) + i * 20f, 0, 0, 1);
                    ring(radius, radius * 0.77f, red, green, blue, 0.90f);
                    ring(radius * 1.12f, radius * 1.03f, red, green, blue, 0.38f);
                    ring(radius * 0.79f, radius * 0.73f, 1, 1, 1, 0.68f);
                    GL11.glColor4f(red, green, blue, 0.14f);
                    GL11.glBegin(GL11.GL_TRIANGLE_FAN);
                    GL11.glVertex3d(0, 0, 0);
                    // 33 rim vertices, where j = 32 repeats angle 0, so the fan closes.
                    for (int j = 0; j <= 32; j++) {
                        double angle = j * Math.PI * 2 / 32;
                        GL11.glVertex3d(Math.cos(angle) * radius * 0.72, Math.sin(angle) * radius * 0.72, 0);
                    }
                    GL11.glEnd();
                } finally { GL11.glPopMatrix(); }
            }
        } finally {
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    /**
     * Draws a flat annulus as a quad strip of 33 outer/inner vertex pairs; the last pair repeats
     * the first so there is no gap.
     */
    private static void ring(float outer, float inner, float red, float green, float blue, float alpha) {
        GL11.glColor4f(red, green, blue, alpha);
        GL11.glBegin(GL11.GL_QUAD_STRIP);
        for (int i = 0; i <= 32; i++) {
            double angle = i * Math.PI * 2 / 32;
            double xDirection = Math.cos(angle);
            double yDirection = Math.sin(angle);
            GL11.glVertex3d(xDirection * outer, yDirection * outer, 0);
            GL11.glVertex3d(xDirection * inner, yDirection * inner, 0);
        }
        GL11.glEnd();
    }
}
