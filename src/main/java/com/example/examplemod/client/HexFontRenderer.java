package com.example.examplemod.client;

import com.example.examplemod.compat.HexNpcAuraGradientData;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

/**
 * The mod's font renderer, standing in for the game's one. It keeps the vanilla renderer it replaced,
 * so screens that must draw plain vanilla text (JRMC's colour picker) can be handed that one.
 *
 * <p>It draws the mod's markup: {@code <grad #c1 #c2 .. [scroll=s] [styles=lo]>} colours each character
 * along the stops (scrolling over time), {@code <wave [amp=a] [speed=s]>} lifts each character on a sine,
 * {@code <shadow [#c]>} adds a drop shadow, {@code <#c>..</#>} colours text; {@code <glow>}, {@code <pulse>}
 * and {@code <outline>} draw their text plainly. Tags are never drawn and widths count only what is.</p>
 */
@SideOnly(Side.CLIENT)
public class HexFontRenderer extends FontRenderer {
    private static final String[] TAGS = {"grad", "wave", "shadow", "glow", "pulse", "outline"};

    private final FontRenderer vanillaDelegate;

    public HexFontRenderer(GameSettings settings, ResourceLocation location, TextureManager textureManager,
                           boolean unicode, FontRenderer vanillaDelegate) {
        super(settings, location, textureManager, unicode);
        this.vanillaDelegate = vanillaDelegate;
    }

    /** The vanilla font renderer this one replaced; null when there was none. */
    public FontRenderer getVanillaDelegate() {
        return vanillaDelegate;
    }

    @Override
    public int func_85187_a(String text, int x, int y, int color, boolean dropShadow) {
        if (text == null || text.indexOf('<') < 0) return super.func_85187_a(text, x, y, color, dropShadow);
        int cursor = x;
        for (Glyph g : layout(text, System.currentTimeMillis() / 1000.0D)) {
            int rgb = g.color < 0 ? color : (color & 0xFF000000) | g.color;
            String glyph = g.text();
            if (g.shadowColor >= 0) {
                super.func_85187_a(glyph, cursor + 1, y + g.dy + 1, 0xFF000000 | g.shadowColor, false);
            }
            super.func_85187_a(glyph, cursor, y + g.dy, rgb, dropShadow || g.shadow);
            cursor += super.func_78256_a(glyph);
        }
        return cursor + (dropShadow ? 1 : 0);
    }

    @Override
    public int func_78256_a(String text) {
        if (text == null || text.indexOf('<') < 0) return super.func_78256_a(text);
        int width = 0;
        for (Glyph g : layout(text, 0.0D)) width += super.func_78256_a(g.text());
        return width;
    }

    /**
     * Wraps by what is drawn: a tag is never split and takes no width, and the tags and formatting still open where a
     * line breaks open the next line again.
     */
    @Override
    public List func_78271_c(String text, int wrapWidth) {
        if (text == null || text.indexOf('<') < 0) return super.func_78271_c(text, wrapWidth);
        List<String> lines = new ArrayList<String>();
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            boolean empty = true;
            for (String word : words(paragraph)) {
                String next = empty ? line + word : line + " " + word;
                if (!empty && func_78256_a(next) > wrapWidth) {
                    lines.add(line);
                    next = carried(line) + word;
                }
                line = next;
                empty = false;
            }
            lines.add(line);
        }
        return lines;
    }

    /** The text split at the spaces that are not inside a tag. */
    private static List<String> words(String text) {
        List<String> out = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            int end = tagEnd(text, i);
            if (end > 0) {
                i = end;
            } else if (text.charAt(i) == ' ') {
                out.add(text.substring(start, i));
                start = i + 1;
            }
        }
        out.add(text.substring(start));
        return out;
    }

    /** The tags still open at the end of a line, and its last colour and styles, to begin the next one with. */
    private static String carried(String line) {
        List<String> open = new ArrayList<String>();
        String format = "";
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            int end = tagEnd(line, i);
            if (end > 0) {
                String tag = tagName(line.substring(i + 1, end));
                if (!line.substring(i + 1, end).trim().startsWith("/")) {
                    open.add(line.substring(i, end + 1));
                } else {
                    for (int k = open.size() - 1; k >= 0; k--) {
                        if (!tag.equals(tagName(open.get(k).substring(1, open.get(k).length() - 1)))) continue;
                        open.remove(k);
                        break;
                    }
                }
                i = end;
            } else if (c == '\u00a7' && i + 1 < line.length()) {
                char code = Character.toLowerCase(line.charAt(++i));
                format = withCode(format, code);
            }
        }
        StringBuilder out = new StringBuilder(format);
        for (String tag : open) out.append(tag);
        return out.toString();
    }

    /** One visible character with the formatting codes it is drawn with, its colour (-1: the caller's) and offsets. */
    private static final class Glyph {
        String format;
        String styles = "";
        char ch;
        int color = -1;
        int dy;
        boolean shadow;
        int shadowColor = -1;

        /** The character with its formatting; a colour code would override the glyph's own colour, so it is left out. */
        String text() {
            return (color < 0 ? format : format.replaceAll("\u00a7[0-9a-fA-F]", "")) + styles + ch;
        }
    }

    /** An open markup tag and what it does to the characters inside it. */
    private static final class Open {
        final String name;
        final String[] args;
        final List<Glyph> glyphs = new ArrayList<Glyph>();

        Open(String name, String[] args) {
            this.name = name;
            this.args = args;
        }
    }

    private static List<Glyph> layout(String text, double seconds) {
        List<Glyph> out = new ArrayList<Glyph>();
        List<Open> open = new ArrayList<Open>();
        String format = "";
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int end = tagEnd(text, i);
            if (end > 0) {
                String body = text.substring(i + 1, end).trim();
                if (body.startsWith("/")) {
                    close(open, tagName(body), seconds);
                } else {
                    open.add(new Open(tagName(body), body.split("\\s+")));
                }
                i = end;
                continue;
            }
            if (c == '\u00a7' && i + 1 < text.length()) {
                char code = Character.toLowerCase(text.charAt(i + 1));
                format = withCode(format, code);
                i++;
                continue;
            }
            Glyph g = new Glyph();
            g.format = format;
            g.ch = c;
            out.add(g);
            for (Open o : open) o.glyphs.add(g);
        }
        while (!open.isEmpty()) close(open, open.get(open.size() - 1).name, seconds);
        return out;
    }

    /** The formatting after a code: a colour or reset replaces it, a style adds to it. */
    private static String withCode(String format, char code) {
        return code == 'r' || "0123456789abcdef".indexOf(code) >= 0 ? "\u00a7" + code : format + "\u00a7" + code;
    }

    /** Where the markup tag that starts at i ends (its '>'), or -1 when none starts there. */
    private static int tagEnd(String text, int i) {
        int end = text.charAt(i) == '<' ? text.indexOf('>', i) : -1;
        return end > 0 && tagName(text.substring(i + 1, end)) != null ? end : -1;
    }

    /** The markup tag a {@code <..>} body names ("#" for a colour tag), or null when it is plain text. */
    private static String tagName(String body) {
        String b = body.trim();
        if (b.startsWith("/")) b = b.substring(1).trim();
        if (b.startsWith("#")) return b.length() == 1 || hex(b) >= 0 ? "#" : null;
        String name = b.split("\\s+")[0].toLowerCase();
        for (String t : TAGS) if (t.equals(name)) return t;
        return null;
    }

    /** Closes the innermost open tag of that name, applying it to the characters it held. */
    private static void close(List<Open> open, String name, double seconds) {
        for (int k = open.size() - 1; k >= 0; k--) {
            Open o = open.get(k);
            if (!o.name.equals(name)) continue;
            open.remove(k);
            apply(o, seconds);
            return;
        }
    }

    private static void apply(Open o, double seconds) {
        int n = o.glyphs.size();
        if (n == 0) return;
        if (o.name.equals("#")) {
            int rgb = hex(o.args[0]);
            for (Glyph g : o.glyphs) g.color = rgb;
        } else if (o.name.equals("shadow")) {
            int rgb = o.args.length > 1 ? hex(o.args[1]) : -1;
            for (Glyph g : o.glyphs) {
                g.shadow = rgb < 0;
                g.shadowColor = rgb;
            }
        } else if (o.name.equals("wave")) {
            double amp = number(o.args, "amp", 1.0D);
            double speed = number(o.args, "speed", 1.0D);
            for (int i = 0; i < n; i++) {
                o.glyphs.get(i).dy += (int) Math.round(Math.sin(seconds * speed * Math.PI * 2.0D + i * 0.6D) * amp);
            }
        } else if (o.name.equals("grad")) {
            List<Integer> stops = new ArrayList<Integer>();
            String styles = "";
            for (int a = 1; a < o.args.length; a++) {
                if (o.args[a].startsWith("#") && hex(o.args[a]) >= 0) stops.add(hex(o.args[a]));
                else if (o.args[a].startsWith("styles=")) styles = o.args[a].substring(7);
            }
            if (stops.isEmpty()) return;
            double scroll = number(o.args, "scroll", 0.0D);
            for (int i = 0; i < n; i++) {
                Glyph g = o.glyphs.get(i);
                double u = n == 1 ? 0.0D : (double) i / (n - 1);
                g.color = scroll > 0.0D ? sample(stops, u + seconds * scroll, true) : sample(stops, u, false);
                for (int s = 0; s < styles.length(); s++) {
                    char style = styles.charAt(s);
                    if ("klmno".indexOf(style) >= 0) g.styles += "\u00a7" + style;
                }
            }
        }
    }

    /** The colour at position u along the stops; cyclic stops wrap from the last back to the first. */
    private static int sample(List<Integer> stops, double u, boolean cyclic) {
        int count = stops.size();
        if (count == 1) return stops.get(0);
        int spans = cyclic ? count : count - 1;
        double p = cyclic ? (u - Math.floor(u)) * spans : Math.max(0.0D, Math.min(1.0D, u)) * spans;
        int from = Math.min((int) Math.floor(p), spans - 1);
        return lerp(stops.get(from), stops.get((from + 1) % count), p - from);
    }

    private static int lerp(int a, int b, double t) {
        int r = (int) Math.round(((a >> 16) & 255) + (((b >> 16) & 255) - ((a >> 16) & 255)) * t);
        int g = (int) Math.round(((a >> 8) & 255) + (((b >> 8) & 255) - ((a >> 8) & 255)) * t);
        int bl = (int) Math.round((a & 255) + ((b & 255) - (a & 255)) * t);
        return (r << 16) | (g << 8) | bl;
    }

    /** An RGB colour written #RGB or #RRGGBB, or -1. */
    private static int hex(String text) {
        return HexNpcAuraGradientData.parseHex(text, -1);
    }

    private static double number(String[] args, String key, double fallback) {
        for (String a : args) {
            if (!a.startsWith(key + "=")) continue;
            try {
                return Double.parseDouble(a.substring(key.length() + 1));
            } catch (NumberFormatException bad) {
                return fallback;
            }
        }
        return fallback;
    }
}
