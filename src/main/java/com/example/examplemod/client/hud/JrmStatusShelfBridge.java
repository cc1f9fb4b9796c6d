/*
 * Works out where custom status cards should sit next to JRMC's own status shelf. When JRMC has
 * reported its drawn shelf through captureNativeShelf within the last second, positions come from
 * that capture; otherwise the shelf end is estimated by reflectively reading JRMC's status string
 * and token list and measuring the matching labels. The capture fields and the one-time reflection
 * lookup are static and shared by every getter, and horizontal layouts can drop to a second row
 * when statuses are showing or the screen is too narrow.
 */
package com.example.examplemod.client.hud;

import com.example.examplemod.ModConfig;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Coordinates custom status icons with JRMC's own status shelf.
 *
 * Uses the coordinates JRMC reports while drawing its native status icons when
 * they are fresh, otherwise falls back to a predicted shelf position based on
 * the active JRMC statuses.
 */
@SideOnly(Side.CLIENT)
public final class JrmStatusShelfBridge {
    private static final int FALLBACK_BASE_X = 6;
    private static final int FALLBACK_BASE_Y = 34;
    // Size of one JRMC status icon slot.
    private static final int NATIVE_ICON_STEP = 18;
    // Minimum gap between JRMC's shelf and our own status cards.
    private static final int HEX_STATUS_GAP = 22;
    /**
     * Caps how many matching tokens the width estimate measures.
     */
    private static final int MAX_NATIVE_SLOTS = 16;
    /**
     * A capture older than this many milliseconds is ignored and the fallback path is used.
     */
    private static final long CAPTURE_FRESH_MS = 1000L;

    /**
     * Set before the reflection lookup runs, so a failed lookup is not retried.
     */
    private static boolean lookupDone;
    private static Method statusClientMethod;
    private static Field statusTokensField;

    /**
     * Written by captureNativeShelf and read by the getters; volatile, so a write from any thread
     * is visible to later reads.
     */
    private static volatile int capturedX = FALLBACK_BASE_X;
    private static volatile int capturedY = FALLBACK_BASE_Y;
    private static volatile int capturedOrientation = 0; // 0=horizontal, otherwise vertical
    private static volatile int capturedTextColor = 0;
    private static volatile long capturedAtMs = 0L;

    private JrmStatusShelfBridge() {}

    /**
     * Records where JRMC's native status shelf was drawn.
     */
    public static void captureNativeShelf(int baseX, int baseY, int orientation, int textColor, int occupiedX, int occupiedY) {
        // Example: baseX 10, occupiedX 40, horizontal orientation and a lead of 53 give capturedX
        // = 10 + 40 + 53 = 103; negative occupied offsets count as 0, and the lead is added for
        // horizontal shelves only.
        int nativeLead = nativeTimedTextLead(orientation);
        capturedX = baseX + Math.max(0, occupiedX) + (orientation == 0 ? nativeLead : 0);
        capturedY = baseY + Math.max(0, occupiedY);
        capturedOrientation = orientation;
        capturedTextColor = textColor;
        // The timestamp keeps this capture fresh for the next CAPTURE_FRESH_MS milliseconds.
        capturedAtMs = System.currentTimeMillis();
    }

    /**
     * Extra horizontal lead JRMC leaves before its status icons, depending on its
     * client HUD settings and the shelf orientation.
     */
    private static int nativeTimedTextLead(int orientation) {
        // Base lead is 2 pixels; if JRMC's config class or fields can't be read, the catch leaves
        // the lead at 2.
        int lead = 2;
        try {
            Class<?> cfg = Class.forName("JinRyuu.JRMCore.client.config.jrmc.JGConfigClientSettings");
            Field hud2 = cfg.getField("CLIENT_hud2");
            Field hud0 = cfg.getField("CLIENT_hud0");
            boolean compact = hud2.getBoolean(null);
            int hudMode = hud0.getInt(null);
            // The extra 51 pixels apply only when CLIENT_hud2 is false and CLIENT_hud0 is above 1,
            // giving 53 before the orientation adjustment.
            if (!compact && hudMode > 1) lead += 51;
        } catch (Throwable ignored) {
        }
        // Orientation 1 adds 19 more.
        if (orientation == 1) lead += 19;
        return lead;
    }

    /**
     * With a fresh vertical capture the card lines up with the captured X; in horizontal layouts
     * it sits one status gap past whichever is further right, the captured X or the estimated
     * shelf end, unless the second row is chosen, which restarts at the fallback X.
     */
    public static int getDragonWishX(Minecraft mc) {
        if (hasFreshNativeCapture()) {
            if (isNativeVertical()) {
                return capturedX;
            }
            if (shouldUseSecondRow(mc)) return FALLBACK_BASE_X;
            return Math.max(capturedX + statusGap(), estimateNativeShelfEndX(mc) + statusGap());
        }
        if (shouldUseSecondRow(mc)) return FALLBACK_BASE_X;
        return estimateNativeShelfEndX(mc) + statusGap();
    }

    public static int getDragonWishY(Minecraft mc) {
        if (hasFreshNativeCapture()) {
            if (isNativeVertical()) {
                // Keep a fixed spare row below JRMC's vertical shelf.
                return capturedY + Math.max(NATIVE_ICON_STEP, statusGap());
            }
            // The second row sits one icon step plus 8 pixels below the captured Y, so captured Y
            // 34 gives 60.
            return shouldUseSecondRow(mc) ? capturedY + NATIVE_ICON_STEP + 8 : capturedY;
        }
        // Without a fresh capture fixed rows are used: Y 34 normally, Y 60 on the second row.
        return shouldUseSecondRow(mc) ? 60 : FALLBACK_BASE_Y;
    }

    /**
     * Returns 0 when no fresh capture exists.
     */
    public static int getNativeTextColor() {
        return hasFreshNativeCapture() ? capturedTextColor : 0;
    }

    public static boolean isNativeVertical() {
        return hasFreshNativeCapture() && capturedOrientation != 0;
    }


    /**
     * Places the totem card after the Dragon Wish card when that one is active:
     * further along the row in horizontal layout, one row lower in vertical layout.
     */
    public static int getLegacyTotemX(Minecraft mc) {
        int x = getDragonWishX(mc);
        if (DragonWishBuffHudOverlay.hasActiveBuff() && !isNativeVertical()) {
            x += DragonWishBuffHudOverlay.getShelfAdvance(mc);
        }
        return x;
    }

    /**
     * In vertical layouts an active Dragon Wish card pushes the totem card down one icon step; in
     * horizontal ones the X getter moves it along instead.
     */
    public static int getLegacyTotemY(Minecraft mc) {
        int y = getDragonWishY(mc);
        if (DragonWishBuffHudOverlay.hasActiveBuff() && isNativeVertical()) {
            y += NATIVE_ICON_STEP;
        }
        return y;
    }

    /**
     * Starts from the captured X or the fallback X and returns the larger of that and the measured
     * width; a missing player, font renderer or reflection target, or any exception, returns the
     * starting value.
     */
    private static int estimateNativeShelfEndX(Minecraft mc) {
        int end = hasFreshNativeCapture() ? capturedX : FALLBACK_BASE_X;
        EntityPlayer player = mc == null ? null : mc.field_71439_g;
        if (player == null || mc.field_71466_p == null) return end;
        ensureReflection();
        if (statusClientMethod == null || statusTokensField == null) return end;
        try {
            Object rawValue = statusClientMethod.invoke(null, player);
            Object tokensValue = statusTokensField.get(null);
            if (!(rawValue instanceof String) || !(tokensValue instanceof String[])) return end;
            String raw = (String) rawValue;
            String[] tokens = (String[]) tokensValue;
            int measured = FALLBACK_BASE_X;
            int count = 0;
            for (int i = 0; i < tokens.length && count < MAX_NATIVE_SLOTS; i++) {
                String token = tokens[i];
                // A token counts as active when JRMC's client status string contains it.
                if (token == null || token.length() == 0 || !raw.contains(token)) continue;
                String label = cleanStatusToken(token);
                // Good enough for shelf separation: icon width plus optional duration text.
                int textWidth = mc.field_71466_p.func_78256_a(label + "(999m)");
                // Each active token adds the icon step, the width of label plus "(999m)" with a
                // 42-pixel minimum, and 12 pixels of spacing: two tokens measuring 50 pixels each
                // give 6 + 2*(18 + 50 + 12) = 166.
                measured += NATIVE_ICON_STEP + Math.max(42, textWidth) + 12;
                count ++;
            }
            if (count == 0) measured = FALLBACK_BASE_X;
            return Math.max(end, measured);
        } catch (Throwable ignored) {
            return end;
        }
    }

    /**
     * Turns a raw token into a short label for width measurement: null or fully stripped tokens
     * become "Status", and results are cut to 24 characters.
     */
    private static String cleanStatusToken(String token) {
        if (token == null) return "Status";
        // Section-sign formatting codes are removed first, so their code letters don't survive the
        // character filter as text.
        String s = token.replaceAll("\u00a7[0-9A-FK-ORa-fk-or]", "");
        s = s.replaceAll("[^A-Za-z0-9_+ -]", "").trim();
        if (s.length() == 0) s = "Status";
        if (s.length() > 24) s = s.substring(0, 24);
        return s;
    }

    /**
     * Whether our cards should move to a second row below JRMC's horizontal shelf:
     * when JRMC shows any status, or when the estimated shelf leaves too little
     * room on screen.
     */
    private static boolean shouldUseSecondRow(Minecraft mc) {
        // Vertical shelves never use a second row.
        if (mc == null || isNativeVertical()) return false;
        try {
            if (mc.field_71439_g != null && countNativeStatuses(mc.field_71439_g) > 0) return true;
            ScaledResolution sr = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
            int width = sr.func_78326_a();
            // The cards need shelf end plus gap plus 190 pixels within the scaled width: a shelf
            // end of 100 with gap 22 needs 312 and fits a 320-wide screen, while a shelf end of
            // 150 needs 362 and moves to the second row.
            return estimateNativeShelfEndX(mc) + statusGap() + 190 > width;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The configured extra gap is used but never below 22; if the config value can't be read, 22
     * is used.
     */
    private static int statusGap() {
        try {
            return Math.max(HEX_STATUS_GAP, ModConfig.jrmStatusShelfExtraGap);
        } catch (Throwable ignored) {
            return HEX_STATUS_GAP;
        }
    }

    /**
     * A capturedAtMs of 0 means no capture has happened yet.
     */
    private static boolean hasFreshNativeCapture() {
        long at = capturedAtMs;
        return at > 0L && System.currentTimeMillis() - at <= CAPTURE_FRESH_MS;
    }

    /**
     * Counts every token contained in JRMC's status string, with no slot cap; an empty string or
     * any reflection failure counts as zero.
     */
    private static int countNativeStatuses(EntityPlayer player) {
        if (player == null) return 0;
        ensureReflection();
        if (statusClientMethod == null || statusTokensField == null) return 0;
        try {
            Object rawValue = statusClientMethod.invoke(null, player);
            Object tokensValue = statusTokensField.get(null);
            if (!(rawValue instanceof String) || !(tokensValue instanceof String[])) return 0;
            String raw = (String) rawValue;
            String[] tokens = (String[]) tokensValue;
            if (raw.length() == 0 || tokens == null) return 0;
            int count = 0;
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i];
                if (token != null && token.length() > 0 && raw.contains(token)) count ++;
            }
            return count;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static void ensureReflection() {
        if (lookupDone) return;
        // The flag is set before trying, so after a failure both handles stay null and every
        // caller takes its fallback from then on.
        lookupDone = true;
        try {
            Class<?> cls = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            statusClientMethod = cls.getMethod("StusEfctsClient", EntityPlayer.class);
            statusTokensField = cls.getField("StusEfcts");
        } catch (Throwable ignored) {
            statusClientMethod = null;
            statusTokensField = null;
        }
    }
}
