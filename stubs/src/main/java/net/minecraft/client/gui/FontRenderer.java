// Stand-in for Minecraft 1.7.10's net.minecraft.client.gui.FontRenderer: only the members the mod uses, under their SRG names.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

public class FontRenderer implements IResourceManagerReloadListener {
    public static final int CHAR_WIDTH = 6;
    private static final char FORMAT = '\u00a7';

    /** The text of the latest draw calls (at most 256), standing for what the screen shows. */
    public final List<String> drawn = new ArrayList<String>();
    /** While a frame is drawn, what every font renderer draws in it: text, x, y and the x where it ends (Minecraft's frame). */
    public static List<Object[]> frame;
    public int field_78288_b = 9;
    public Random field_78289_c = new Random();
    private final ResourceLocation field_111273_g;
    private final TextureManager field_78298_i;
    private boolean field_78293_l;
    private boolean field_78294_m;

    public FontRenderer(GameSettings settings, ResourceLocation location, TextureManager textureManager, boolean unicode) {
        this.field_111273_g = location;
        this.field_78298_i = textureManager;
        this.field_78293_l = unicode;
    }

    /** Reads the font's glyph widths; every glyph here is CHAR_WIDTH wide. */
    public void func_110549_a(IResourceManager manager) {
    }

    public int func_78261_a(String text, int x, int y, int color) {
        return this.func_85187_a(text, x, y, color, true);
    }

    public int func_78276_b(String text, int x, int y, int color) {
        return this.func_85187_a(text, x, y, color, false);
    }

    public int func_85187_a(String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        this.drawn.add(text);
        if (frame != null) {
            frame.add(new Object[] {text, x, y, x + this.func_78256_a(text)});
        }
        if (this.drawn.size() > 256) {
            this.drawn.remove(0);
        }
        return x + this.func_78256_a(text) + (dropShadow ? 1 : 0);
    }

    /**
     * What was drawn, as lines of text: a piece drawn where the one before it ended (a wave's lift of a few pixels aside)
     * goes on its line, the copy a drop shadow draws one pixel down and right is left out, and a format code that the
     * next piece of the line repeats is said once.
     */
    public static List<String> lines(List<Object[]> drawn) {
        List<StringBuilder> lines = new ArrayList<StringBuilder>();
        String format = "";
        int endX = 0;
        int lineY = 0;
        for (int i = 0; i < drawn.size(); i++) {
            String text = (String) drawn.get(i)[0];
            int x = (Integer) drawn.get(i)[1];
            int y = (Integer) drawn.get(i)[2];
            boolean shadow = i + 1 < drawn.size() && text.equals(drawn.get(i + 1)[0])
                    && x == (Integer) drawn.get(i + 1)[1] + 1 && y == (Integer) drawn.get(i + 1)[2] + 1;
            if (shadow || text.isEmpty()) {
                continue;
            }
            if (lines.isEmpty() || x != endX || Math.abs(y - lineY) > 3) {
                lines.add(new StringBuilder());
                format = "";
                lineY = y;
            }
            int k = 0;
            while (k + 1 < text.length() && text.charAt(k) == FORMAT) {
                k += 2;
            }
            lines.get(lines.size() - 1).append(text.substring(0, k).equals(format) ? text.substring(k) : text);
            format = text.substring(0, k);
            endX = (Integer) drawn.get(i)[3];
        }
        List<String> out = new ArrayList<String>();
        for (StringBuilder line : lines) {
            out.add(line.toString());
        }
        return out;
    }

    public int func_78256_a(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c == FORMAT && i < text.length() - 1) {
                ++i;
                continue;
            }
            int w = this.func_78263_a(c);
            if (w > 0) {
                width += w;
            }
        }
        return width;
    }

    public int func_78263_a(char c) {
        if (c == FORMAT) {
            return -1;
        }
        if (c == '\n') {
            return 0;
        }
        return CHAR_WIDTH;
    }

    public String func_78269_a(String text, int width) {
        return this.func_78262_a(text, width, false);
    }

    public String func_78262_a(String text, int width, boolean reverse) {
        StringBuilder out = new StringBuilder();
        int used = 0;
        int start = reverse ? text.length() - 1 : 0;
        int step = reverse ? -1 : 1;
        boolean afterFormat = false;
        for (int i = start; i >= 0 && i < text.length() && used < width; i += step) {
            char c = text.charAt(i);
            int w = this.func_78263_a(c);
            if (afterFormat) {
                afterFormat = false;
            } else if (w < 0) {
                afterFormat = true;
            } else {
                used += w;
            }
            if (used > width) {
                break;
            }
            if (reverse) {
                out.insert(0, c);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public void func_78279_b(String text, int x, int y, int wrapWidth, int color) {
        int line = y;
        for (Object s : this.func_78271_c(text, wrapWidth)) {
            this.func_78276_b((String) s, x, line, color);
            line += this.field_78288_b;
        }
    }

    public int func_78267_b(String text, int wrapWidth) {
        return this.field_78288_b * this.func_78271_c(text, wrapWidth).size();
    }

    public List func_78271_c(String text, int wrapWidth) {
        return new ArrayList<String>(Arrays.asList(this.func_78280_d(text, wrapWidth).split("\n")));
    }

    String func_78280_d(String text, int wrapWidth) {
        int cut = this.func_78259_e(text, wrapWidth);
        if (text.length() <= cut) {
            return text;
        }
        String head = text.substring(0, cut);
        char c = text.charAt(cut);
        boolean space = c == ' ' || c == '\n';
        String tail = func_78282_e(head) + text.substring(cut + (space ? 1 : 0));
        return head + "\n" + this.func_78280_d(tail, wrapWidth);
    }

    private int func_78259_e(String text, int wrapWidth) {
        int len = text.length();
        int width = 0;
        int i = 0;
        int lastSpace = -1;
        for (; i < len; ++i) {
            char c = text.charAt(i);
            if (c == '\n') {
                --i;
            } else if (c == FORMAT) {
                if (i < len - 1) {
                    ++i;
                }
            } else {
                if (c == ' ') {
                    lastSpace = i;
                }
                width += this.func_78263_a(c);
            }
            if (c == '\n') {
                ++i;
                lastSpace = i;
                break;
            }
            if (width > wrapWidth) {
                break;
            }
        }
        return i != len && lastSpace != -1 && lastSpace < i ? lastSpace : i;
    }

    private static boolean func_78272_b(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'f' || c >= 'A' && c <= 'F';
    }

    private static boolean func_78270_c(char c) {
        return c >= 'k' && c <= 'o' || c >= 'K' && c <= 'O' || c == 'r' || c == 'R';
    }

    public static String func_78282_e(String text) {
        String format = "";
        int i = -1;
        int len = text.length();
        while ((i = text.indexOf(FORMAT, i + 1)) != -1) {
            if (i < len - 1) {
                char c = text.charAt(i + 1);
                if (func_78272_b(c)) {
                    format = "" + FORMAT + c;
                } else if (func_78270_c(c)) {
                    format = format + FORMAT + c;
                }
            }
        }
        return format;
    }

    public void func_78264_a(boolean unicode) {
        this.field_78293_l = unicode;
    }

    public boolean func_78260_a() {
        return this.field_78293_l;
    }

    public void func_78275_b(boolean bidi) {
        this.field_78294_m = bidi;
    }

    public boolean func_78274_b() {
        return this.field_78294_m;
    }
}
