/*
 * Colours each letter of the name HexColorText in a splash line with a moving gradient. split
 * breaks the text into the part before the name, one piece per letter, and the part after; colors
 * returns one colour per piece and tints only the letters when the split succeeded. The palette is
 * chosen on the first such colouring and kept for the rest of the run. It is also stored in a file
 * under the game directory so the next launch picks a different one. The time elapsed since that
 * choice slides the gradient along the letters, repeating every 2.5 seconds.
 */
package com.example.examplemod.core.gui;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Pattern;

import net.minecraft.launchwrapper.Launch;

/** Selects and maintains one persistent rainbow gradient for splash wordmark. */
public final class SplashGradient {
    private static final String NAME = "HexColorText";
    private static final Pattern FORMATTING =
            Pattern.compile("(?i)(?:\\\\u00a7|\u00c2?\u00a7)[0-9a-fk-or]");
    private static final String[] STYLES = {
            "Signature Rainbow", "Celestial", "Prismatic", "Golden Origin",
            "Aurora", "Crimson Eclipse", "Oceanic", "Dream Prism"
    };
    private static final int[][] PALETTES = {
            { 0xEA347D, 0xD79512, 0x14985C, 0x168FCC, 0x8548DB },
            { 0x354BCE, 0x387BD6, 0x079DAF, 0x9146D2, 0x6410AC },
            { 0xE12C70, 0xA337DB, 0x325EDB, 0x008E81 },
            { 0xA65B0D, 0xD49913, 0xBA7A08, 0xD96316, 0xA45217 },
            { 0x008B79, 0x28A45C, 0x127AB8, 0x7548CD, 0xC0379A },
            { 0x7D102C, 0xD22F42, 0xE06228, 0xA02C80, 0x52219A },
            { 0x0751A6, 0x097CB7, 0x009AAB, 0x117B91, 0x3450B2 },
            { 0xB53DAB, 0x7356D8, 0x388BD0, 0x198D87, 0xD35486 }
    };
    /**
     * Stays -1 until colors first runs on a split line; from then on it and started stay fixed for
     * the rest of the process.
     */
    private static int palette = -1;
    private static long started;
    private static final long CYCLE_NS = 2_500_000_000L;

    private SplashGradient() {}

    /**
     * Returns a one-element array holding the input when the name is absent or touches a letter or
     * digit on either side. Otherwise it returns 14 pieces taken from the text with formatting
     * codes removed, e.g. "Welcome to HexColorText!" gives "Welcome to ", the 12 letters, then
     * "!".
     */
    public static String[] split(String text) {
        if (text == null) return new String[] { null };
        String clean = FORMATTING.matcher(text).replaceAll("");
        int at = clean.indexOf(NAME);
        if (at < 0 || (at > 0 && Character.isLetterOrDigit(clean.charAt(at - 1)))) {
            return new String[] { text };
        }
        int after = at + NAME.length();
        if (after < clean.length() && Character.isLetterOrDigit(clean.charAt(after))) {
            return new String[] { text };
        }
        String[] parts = new String[NAME.length() + 2];
        parts[0] = clean.substring(0, at);
        for (int i = 0; i < NAME.length(); i++) {
            parts[i + 1] = clean.substring(at + i, at + i + 1);
        }
        parts[parts.length - 1] = clean.substring(after);
        return parts;
    }

    public static int[] colors(String[] parts, int original) {
        int[] colors = new int[parts.length];
        Arrays.fill(colors, original);
        // An array of any other length is treated as an unsplit line and keeps the original colour
        // throughout; the first and last pieces always keep it too.
        if (parts.length != NAME.length() + 2) return colors;
        if (palette < 0) {
            palette = selectPalette();
            started = System.nanoTime();
            System.out.println("[HexColorText] Splash palette: " + STYLES[palette]);
        }
        int[] stops = PALETTES[palette];
        // phase runs from 0 up to stops.length over each 2.5 s cycle, so the gradient shifts by
        // one full palette per cycle.
        double phase = ((System.nanoTime() - started) % CYCLE_NS)
                / (double) CYCLE_NS * stops.length;

        for (int i = 0; i < NAME.length(); i++) {
            // Letters are spread evenly across the stops, then shifted. With 5 stops and phase 0,
            // letter 0 sits at 0.0 and letter 11 at 4.0; a phase of 1.5 moves letter 11 to 5.5,
            // which after the modulo wrap blends stops 0 and 1 halfway.
            double position = i * (stops.length - 1.0) / (NAME.length() - 1.0) + phase;
            int index = (int) Math.floor(position);
            double fraction = position - index;
            int fromColor = stops[index % stops.length];
            int toColor = stops[(index + 1) % stops.length];
            // The alpha byte of the original colour is kept; only the RGB part is replaced.
            colors[i + 1] = (original & 0xFF000000) | blend(fromColor, toColor, fraction);
        }
        return colors;
    }

    private static int blend(int fromColor, int toColor, double fraction) {
        // Each channel is interpolated linearly and rounded; blending 0xFF0000 into 0x0000FF at
        // 0.5 gives 0x800080.
        int red = (int) Math.round((((fromColor >> 16) & 0xFF) * (1.0 - fraction))
                + (((toColor >> 16) & 0xFF) * fraction));
        int green = (int) Math.round((((fromColor >> 8) & 0xFF) * (1.0 - fraction))
                + (((toColor >> 8) & 0xFF) * fraction));
        int blue = (int) Math.round(((fromColor & 0xFF) * (1.0 - fraction))
                + ((toColor & 0xFF) * fraction));
        return (red << 16) | (green << 8) | blue;
    }

    /** Persists the choice and avoids drawing the same style twice in a row. */
    private static int selectPalette() {
        Random random = new Random();
        int chosen = random.nextInt(PALETTES.length);
        try {
            // Without a game directory nothing is read or stored, and the first random draw
            // stands.
            if (Launch.minecraftHome == null) return chosen;
            File file = new File(Launch.minecraftHome, "config/hex-splash-palette.txt");
            int previous = -1;
            // The size cap skips any larger file; an unparsable number leaves previous at -1, so
            // any palette may be drawn.
            if (file.isFile() && file.length() <= 16) {
                try {
                    String raw = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
                    previous = Integer.parseInt(raw.trim());
                } catch (NumberFormatException ignored) {
                }
            }
            if (previous >= 0 && previous < PALETTES.length) {
                // Drawing from one fewer value and shifting draws at or above previous upward
                // excludes previous evenly: with previous 3, draws 0 to 6 map to 0, 1, 2, 4, 5, 6,
                // 7.
                chosen = random.nextInt(PALETTES.length - 1);
                if (chosen >= previous) chosen++;
            }
            // Write failures are swallowed below, so chosen is still returned; only the repeat
            // avoidance on the next launch is lost.
            Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), Integer.toString(chosen).getBytes(StandardCharsets.US_ASCII));
        } catch (Exception | LinkageError ignored) {
            // Persisting the choice is best-effort.
        }
        return chosen;
    }
}
