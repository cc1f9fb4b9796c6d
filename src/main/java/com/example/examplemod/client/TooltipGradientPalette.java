/*
 * Turns a position along a tooltip's gradient loop and an elapsed time into a 0xRRGGBB color.
 * sample reads the mode and the custom hex list from ModConfig on every call. It then either picks
 * one palette by name or, in cycle mode, steps through the palettes on a timer and cross-fades
 * into the next one near the end of each slot. Palette 0 is a hue sweep, palettes 1 to 5 blend
 * between fixed stops, and the last name uses the parsed custom stops, falling back to the hue
 * sweep when fewer than two parse. Parsed custom stops are cached in static fields keyed on the
 * raw string.
 */
package com.example.examplemod.client;

import com.example.examplemod.ModConfig;

import java.awt.Color;
import java.util.Locale;

/**
 * Palette sampling for the cycling tooltip gradient.
 */
public final class TooltipGradientPalette {

    private TooltipGradientPalette() {}

    /** RGB stops in 0xRRGGBB form for fixed presets. */
    private static final int[][] PRESETS = {
            {},
            {0xFF5E76, 0xFF9671, 0xFFC45E, 0xFA7C8A},
            {0x0A88FF, 0x22E8F8, 0x3767F9, 0x9CD9FF},
            {0x00E9C3, 0x4CF4A7, 0x30BDF9, 0x9C59FA},
            {0x6C47FF, 0xC65BFF, 0xFF74C8, 0x7958FF},
            {0xF44F42, 0xFFAE39, 0xFFDE72, 0xF66B80}
    };

    private static final String[] PRESET_NAMES = {
            "rainbow", "sunset", "ocean", "aurora", "amethyst", "ember", "custom"
    };

    /**
     * Cache of the last raw custom string and its parse result, static and shared by every call.
     * An empty array marks an invalid list, so an unchanged bad string is not parsed again.
     */
    private static String cachedString = "";
    private static int[] cachedCustom = new int[0];

    /**
     * @param u loop position, wrapped into [0, 1)
     * @param elapsedSec continuous seconds for time-based / cycle modes
     */
    public static int sample(float u, float elapsedSec) {
        String mode = ModConfig.tooltipGradientMode;
        if (mode == null) {
            mode = "cycle";
        }
        mode = mode.trim().toLowerCase(Locale.ROOT);
        int[] custom = customStops(ModConfig.tooltipCustomGradientHex);

        if ("cycle".equals(mode)) {
            // Custom joins the cycle only when it has at least two valid stops. Then all 7 names
            // are modes; otherwise there are 6 and custom is skipped.
            int modes = PRESET_NAMES.length - (custom.length >= 2 ? 0 : 1);
            // Slot length is clamped to 4..120 seconds. Example: span 10 and elapsed 73.5 give
            // slot 7.35, idx 7, phase 7 mod 7 = 0 and blend 0.35.
            float span = Math.max(4F, Math.min(120F, ModConfig.tooltipGradientCycleSeconds));
            float slot = elapsedSec / span;
            int idx = (int) Math.floor(slot);
            int phase = mod(idx, modes);
            float blend = slot - (float) Math.floor(slot);
            // Fades only in the last 22% of a slot. Example: blend 0.89 gives (0.89 - 0.78) / 0.22
            // = 0.5, which smoothstep keeps at 0.5. Below 0.78 the value clamps to 0 and the
            // current palette is returned unmixed.
            float hold = (blend - 0.78F) / 0.22F;
            hold = clamp(hold);
            hold = hold * hold * (3F - 2F * hold);
            int current = samplePreset(phase, u, custom);
            if (hold <= 0F) {
                return current;
            }
            // Wraps from the last palette back to rainbow.
            int next = samplePreset((phase + 1) % modes, u, custom);
            return mix(current, next, hold);
        }

        // A named mode selects its own index; an unknown name falls back to rainbow.
        for (int i = 0; i < PRESET_NAMES.length; i++) {
            if (PRESET_NAMES[i].equals(mode)) {
                return samplePreset(i, u, custom);
            }
        }
        return samplePreset(0, u, custom);
    }

    /**
     * Case-insensitive, but unlike sample it does not trim. So " ocean" is rejected here, while
     * sample still resolves it.
     */
    public static boolean supportsMode(String mode) {
        if (mode == null) {
            return false;
        }
        if ("cycle".equalsIgnoreCase(mode)) {
            return true;
        }
        for (String name : PRESET_NAMES) {
            if (name.equalsIgnoreCase(mode)) {
                return true;
            }
        }
        return false;
    }

    private static int samplePreset(int preset, float u, int[] custom) {
        // Rainbow, or custom without two stops, maps u straight to a hue at saturation 0.95 and
        // full brightness, with the alpha byte masked off.
        if (preset == 0 || (preset == PRESETS.length && custom.length < 2)) {
            return Color.HSBtoRGB(wrap(u), 0.95F, 1.0F) & 0xFFFFFF;
        }
        int[] stops = preset == PRESETS.length ? custom : PRESETS[preset];
        if (stops.length < 2) {
            return 0xFFFFFF;
        }
        // Spreads the stops evenly round the loop, with the last one blending back into the first.
        // Example with 4 stops: u 0.6 gives scaled 2.4, a 2, b 3, and blend 0.4 smoothed to 0.352.
        float scaled = wrap(u) * stops.length;
        int a = (int) Math.floor(scaled) % stops.length;
        int b = (a + 1) % stops.length;
        float blend = scaled - (float) Math.floor(scaled);
        blend = blend * blend * (3F - 2F * blend);
        return mix(stops[a], stops[b], blend);
    }

    private static int[] customStops(String raw) {
        if (raw == null) {
            raw = "";
        }
        if (raw.equals(cachedString)) {
            return cachedCustom;
        }
        cachedString = raw;
        String[] parts = raw.split(",");
        // Accepts 2 to 12 comma-separated entries, each exactly # plus six hex digits after
        // trimming. Any failure caches an empty array.
        if (parts.length < 2 || parts.length > 12) {
            cachedCustom = new int[0];
            return cachedCustom;
        }
        int[] parsed = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (!part.matches("#[0-9a-fA-F]{6}")) {
                cachedCustom = new int[0];
                return cachedCustom;
            }
            try {
                parsed[i] = Integer.parseInt(part.substring(1), 16);
            } catch (NumberFormatException ignored) {
                cachedCustom = new int[0];
                return cachedCustom;
            }
        }
        cachedCustom = parsed;
        return cachedCustom;
    }

    /**
     * Per-channel linear blend: t 0 gives a and t 1 gives b, with no alpha carried. Example:
     * mixing 0xFF0000 and 0x0000FF at 0.5 rounds 127.5 to 128 and gives 0x800080.
     */
    private static int mix(int a, int b, float t) {
        int ar = (a >> 16) & 0xFF;
        int ag = (a >> 8) & 0xFF;
        int ab = a & 0xFF;
        int br = (b >> 16) & 0xFF;
        int bg = (b >> 8) & 0xFF;
        int bb = b & 0xFF;
        int rr = Math.round(ar * (1F - t) + br * t);
        int rg = Math.round(ag * (1F - t) + bg * t);
        int rb = Math.round(ab * (1F - t) + bb * t);
        return (rr << 16) | (rg << 8) | rb;
    }

    /**
     * Non-negative remainder, so a negative elapsed time still gives a valid phase: mod(-1, 7) =
     * 6.
     */
    private static int mod(int value, int mod) {
        return ((value % mod) + mod) % mod;
    }

    /**
     * Fractional part in [0, 1), also for negatives: -0.25 wraps to 0.75.
     */
    private static float wrap(float value) {
        return value - (float) Math.floor(value);
    }

    private static float clamp(float v) {
        return Math.max(0F, Math.min(1F, v));
    }
}
