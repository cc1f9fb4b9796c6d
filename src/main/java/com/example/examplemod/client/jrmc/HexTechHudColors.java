/*
 * Holds a per-slot colour override (four slots) pushed in by sync and answers colour queries from
 * the HUD and from native charge tinting. Every entry point calls context() first, which clears
 * the cache whenever the world or player object changes. A cached colour is served only while its
 * synced id still equals the normalised id JRMC's tech(slot) reports for that slot. -1 means no
 * override and makes the caller's colour win, while -2 is turned into the cycling palette colour.
 */
package com.example.examplemod.client.jrmc;

import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;
import com.example.examplemod.compat.jrmc.HexTechniqueColors;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import net.minecraft.client.Minecraft;

/**
 * Tracks per-slot technique colours for the local player's JRMC HUD,
 * reset whenever the client world or player changes.
 */
public final class HexTechHudColors {
    /**
     * Parallel arrays indexed by slot 0–3; a COLORS value of -1 means nothing is synced.
     */
    private static final String[] IDS = new String[4];
    private static final int[] COLORS = { -1, -1, -1, -1 };
    /**
     * Identity snapshots of mc.field_71441_e and mc.field_71439_g, used only to detect a change.
     */
    private static Object world;
    private static Object player;
    private static Method tech;
    private static Field selected;
    private static Field chargeOwner;

    private HexTechHudColors() {}

    /**
     * Returns false while either object is null, which blocks every read and write; any change in
     * identity wipes both arrays so colours never carry over.
     */
    private static boolean context() {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (world != minecraft.field_71441_e || player != minecraft.field_71439_g) {
            world = minecraft.field_71441_e;
            player = minecraft.field_71439_g;
            Arrays.fill(IDS, null);
            Arrays.fill(COLORS, -1);
        }
        return world != null && player != null;
    }

    /**
     * Slots outside 0–3 and calls made without a world and player are ignored.
     */
    public static void sync(int slot, String id, int color) {
        if (!context() || slot < 0 || slot >= 4) return;
        IDS[slot] = id;
        COLORS[slot] = color;
    }

    /**
     * Returns the cached colour only if its id still matches the slot's current technique; a
     * mismatch, a reflection error or an empty slot gives -1.
     */
    private static int raw(int slot) {
        if (!context() || slot < 0 || slot >= 4 || IDS[slot] == null) return -1;
        try {
            if (tech == null) tech = Class.forName("JinRyuu.JRMCore.JRMCoreH").getMethod("tech", int.class);
            String[] data = (String[]) tech.invoke(null, slot);
            return data != null && data.length != 0
                    && IDS[slot].equals(HexJrmcTechBridge.normalizeTechId(data[0]))
                    ? COLORS[slot] : -1;
        } catch (Exception ignored) {
            return -1;
        }
    }

    public static int tint(int nativeRgb, int slot) {
        int value = raw(slot);
        // -2 selects the cycling colour; any other negative value keeps nativeRgb.
        if (value == -2) return cyclingColor(0);
        return value >= 0 ? value : nativeRgb;
    }

    /** Synced colour for the slot, or the technique's default colour as a fallback. */
    public static int chargeColor(int slot, String id) {
        // Falls back to the technique's default colour when nothing matching is synced, or to -1
        // for an unsupported id.
        if (!context() || slot < 0 || slot >= 4 || id == null || !id.equals(IDS[slot])
                || COLORS[slot] == -1) {
            return HexTechniqueColors.supported(id)
                    ? HexTechniqueColors.defaultColor(id) : -1;
        }
        return COLORS[slot];
    }

    public static int chargeColor() {
        try {
            if (selected == null) {
                selected = Class.forName("JinRyuu.JRMCore.JRMCoreH").getField("EnAtSlct");
            }
            Object value = selected.get(null);
            // A value that is not a Number gives -1; a -2 from raw is passed through unchanged.
            return value instanceof Number ? raw(((Number) value).intValue()) : -1;
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * cyclingColor reads indices 1 to 30, so this palette needs at least 31 entries.
     */
    private static final int[] CHARGE_PALETTE = HexTechniqueColors.nativePalette();

    public static int cyclingColor(double phaseOffset) {
        // Runs one 6 s cycle of 30 steps of 0.2 s each; at 1.25 s, phase is 6.25, step is 6 and
        // blend is 0.25, which smoothstep turns into 0.15625.
        double phase = (System.nanoTime() % 6_000_000_000L) / 200_000_000d + phaseOffset;
        int step = (int) Math.floor(phase);
        double blend = phase - step;
        blend = blend * blend * (3 - 2 * blend);
        // floorMod keeps both indices in 1–30, so step 29 blends from entry 30 back to entry 1;
        // phaseOffset 3 shifts the colour three entries ahead.
        int from = CHARGE_PALETTE[1 + Math.floorMod(step, 30)];
        int to = CHARGE_PALETTE[1 + Math.floorMod(step + 1, 30)];
        // Mixes each channel linearly and truncates it; the result has no alpha byte.
        return (((int) (((from >> 16) & 255) * (1 - blend) + ((to >> 16) & 255) * blend)) << 16)
                | (((int) (((from >> 8) & 255) * (1 - blend) + ((to >> 8) & 255) * blend)) << 8)
                | (int) ((from & 255) * (1 - blend) + (to & 255) * blend);
    }

    /**
     * Retints only charges whose user field is the cached player and whose technique is supported;
     * the inner flag shifts the cycling phase by three steps so inner and outer layers differ.
     */
    public static int nativeChargeTint(int original, Object entity, boolean inner) {
        try {
            if (!context() || entity == null) return original;
            // The Field is taken from the first entity's class and then reused for every later
            // entity.
            if (chargeOwner == null) chargeOwner = entity.getClass().getField("user");
            if (chargeOwner.get(entity) != player) return original;
            if (selected == null) {
                selected = Class.forName("JinRyuu.JRMCore.JRMCoreH").getField("EnAtSlct");
            }
            int slot = ((Number) selected.get(null)).intValue();
            if (slot < 0 || slot >= 4) return original;
            if (tech == null) tech = Class.forName("JinRyuu.JRMCore.JRMCoreH").getMethod("tech", int.class);
            String id = null;
            String[] data = (String[]) tech.invoke(null, slot);
            if (data != null && data.length != 0) {
                id = HexJrmcTechBridge.normalizeTechId(data[0]);
            }
            if (!HexTechniqueColors.supported(id)) return original;
            int value = raw(slot);
            // When raw finds no match, chargeColor supplies the synced or default colour, which
            // can still be -2.
            if (value == -1) value = chargeColor(slot, id);
            if (value == -2) return cyclingColor(inner ? 3 : 0);
            return value >= 0 ? value : original;
        } catch (Throwable ignored) {
            return original;
        }
    }
}
