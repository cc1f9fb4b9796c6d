/*
 * Replaces the colored rectangles of item tooltips with animated seasonal or rainbow panels on the
 * client. There are two entry paths. tryDrawVanillaTooltipGradient recognises the vanilla tooltip
 * colors passed to a gradient call and decides on its own. beginTooltip, drawTooltipGradient,
 * finishTooltip and endTooltip form a per-tooltip sequence that counts rectangles in a per-thread
 * PanelState. Both paths pick October Halloween, December winter or the off-season rainbow from
 * ModConfig flags and the current month, then draw through shared helpers that build colored
 * Tessellator quads at z 300 inside pushed GL attribute scopes; hues come from rainbowHue, colors
 * from TooltipGradientPalette and brightness from glowPulse.
 */
package com.example.examplemod.client;

import com.example.examplemod.ModConfig;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Calendar;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Draws seasonal (Halloween / winter) and off-season rainbow tooltip panels
 * for tooltips rendered through the vanilla GuiScreen tooltip code.
 */
@SideOnly(Side.CLIENT)
public final class OctoberTooltipPanelRenderer {
    /**
     * Seasonal sprite textures in the hexcolortext namespace; autumn sprites alternate between
     * PUMPKIN and LEAF, while winter sprites cycle through WINTER by sprite index.
     */
    private static final ResourceLocation PUMPKIN = new ResourceLocation("hexcolortext",
            "textures/seasonal/pumpkin.png");
    private static final ResourceLocation LEAF = new ResourceLocation("hexcolortext",
            "textures/seasonal/maple_leaf.png");
    private static final ResourceLocation[] WINTER = new ResourceLocation[] {
            new ResourceLocation("hexcolortext", "textures/seasonal/snowflake.png"),
            new ResourceLocation("hexcolortext", "textures/seasonal/christmas_tree.png"),
            new ResourceLocation("hexcolortext", "textures/seasonal/snowman.png"),
            new ResourceLocation("hexcolortext", "textures/seasonal/reindeer.png"),
            new ResourceLocation("hexcolortext", "textures/seasonal/sparkle.png") };

    /**
     * True only when the winter option is on and the current month in the default calendar is
     * December; both entry paths call it again per tooltip, so the theme follows the clock without
     * a restart.
     */
    private static boolean winterActive() {
        return ModConfig.decemberWinterTooltips
                && Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER;
    }

    /**
     * Each thread gets its own PanelState on its first get(), so one thread's part counter and
     * captured rectangles never mix with another's.
     */
    private static final ThreadLocal<PanelState> STATE = new ThreadLocal<PanelState>() {
        @Override
        protected PanelState initialValue() {
            return new PanelState();
        }
    };
    /**
     * One-shot console flags: each diagnostic message below prints the first time its branch runs,
     * and nothing here resets the flag afterwards.
     */
    private static boolean reportedVanillaHook;
    private static boolean reportedPaletteHook;
    private static boolean reportedRainbowHook;
    private static boolean reportedOffSeasonSettings;
    private static boolean reportedDirectRect;
    private static boolean reportedPostOutline;
    private static boolean reportedPaletteOutline;
    private static boolean reportedRainbowRasterState;

    /**
     * Mutable per-thread tooltip state. part counts drawTooltipGradient calls since beginTooltip,
     * and themed, winter and rainbow hold the mode chosen there. The direct rectangle is the
     * part-3 fill kept for finishTooltip. The palette rectangle and its nanoTime stamp are the
     * last off-season fill seen by tryDrawVanillaTooltipGradient.
     */
    private static final class PanelState {
        int part;
        boolean themed;
        boolean winter;
        boolean rainbow;
        boolean inTooltip;
        boolean directPanelCaptured;
        int directLeft;
        int directTop;
        int directRight;
        int directBottom;
        boolean palettePanelCaptured;
        int paletteLeft;
        int paletteTop;
        int paletteRight;
        int paletteBottom;
        long paletteCaptureTime;
    }

    private OctoberTooltipPanelRenderer() {
    }

    /**
     * Returns true when it has drawn the rectangle itself, and false when it drew nothing and the
     * caller's own gradient should run. It only takes rectangles whose top and bottom both match
     * the vanilla fill, or any mix of the two vanilla border colors; empty or inverted rectangles
     * return false.
     */
    public static boolean tryDrawVanillaTooltipGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        if (x2 <= x1 || y2 <= y1)
            return false;

        final int vanillaFill = 0xf0100010;
        final int vanillaEdge = 0x505000ff;
        final int vanillaShade = 0x5028007f;
        boolean fill = top == vanillaFill && bottom == vanillaFill;
        boolean edge = (top == vanillaEdge || top == vanillaShade)
                && (bottom == vanillaEdge || bottom == vanillaShade);
        if (!fill && !edge)
            return false;

        boolean halloween = ModConfig.octoberHalloweenTooltips
                && Calendar.getInstance().get(Calendar.MONTH) == Calendar.OCTOBER;
        boolean winter = winterActive();
        if (!halloween && !winter) {
            // Off-season: rainbow overlay on the vanilla fill plus a flowing rainbow border.
            if (!ModConfig.nonSeasonalRainbowTooltipBorders)
                return false;
            PanelState palette = STATE.get();
            if (fill) {
                // Fills under 10 by 5 go back to the caller, so tiny vanilla-colored rectangles
                // keep their plain look and do not replace the captured palette rectangle.
                if (x2 - x1 < 10 || y2 - y1 < 5)
                    return false;
                // Remembers the fill rectangle and when it was drawn, so the final border call can
                // wrap one outline around the whole panel.
                palette.palettePanelCaptured = true;
                palette.paletteLeft = x1;
                palette.paletteTop = y1;
                palette.paletteRight = x2;
                palette.paletteBottom = y2;
                palette.paletteCaptureTime = System.nanoTime();
                drawOffEventRainbowPanel(x1, y1, x2, y2, rainbowTime());
                return true;
            }
            if (!edge)
                return false;
            if (!reportedRainbowHook) {
                reportedRainbowHook = true;
                System.out.println("[HexTooltip] PALETTE hook reached the vanilla tooltip border");
            }
            float now = rainbowTime();
            drawFlowingRainbowBorder(x1, y1, x2, y2, now);
            // Only a border whose top and bottom are both the shade color counts as final. The
            // outline is drawn only if a fill was captured within the last 250 ms (250000000 ns),
            // so a stale rectangle is not outlined. Clearing the flag afterwards means one fill
            // yields at most one outline.
            boolean finalBorder = top == vanillaShade && bottom == vanillaShade;
            if (finalBorder && palette.palettePanelCaptured
                    && System.nanoTime() - palette.paletteCaptureTime < 250000000L) {
                if (!reportedPaletteOutline) {
                    reportedPaletteOutline = true;
                    System.out.println(
                            "[HexTooltip] PALETTE final border: complete rainbow outline drawn");
                }
                // The outline is one pixel larger than the captured fill on every side: a fill
                // from (10,20) to (110,60) gets an outline from (9,19) to (111,61).
                drawFullRainbowOutline(palette.paletteLeft - 1, palette.paletteTop - 1,
                        palette.paletteRight + 1, palette.paletteBottom + 1, now);
                palette.palettePanelCaptured = false;
            }
            return true;
        }

        if (!reportedPaletteHook) {
            reportedPaletteHook = true;
            System.out.println("[HexTooltip] Seasonal tooltip palette detected");
        }

        // Wrapping nanoTime at 120 s keeps the seconds value between 0 and 120, small enough for
        // float precision in the sine animations below.
        float time = (System.nanoTime() % 120000000000L) / 1000000000.0F;
        if (fill) {
            // Fills that are large enough get the striped panel plus sprites; smaller ones get one
            // flat fill in the season's base ARGB value.
            if (x2 - x1 >= 10 && y2 - y1 >= 5) {
                drawAnimatedPanel(x1, y1, x2, y2, time, winter);
                drawDriftingAutumnSprites(x1, y1, x2, y2, time, winter);
            } else {
                int base = winter ? 0xF008192C : 0xF0200F09;
                drawGradient(x1, y1, x2, y2, base, base);
            }
        } else {
            // Border brightness follows sin(time*1.2): pulse 0 blends 26% toward the second color
            // and pulse 1 blends 60%. Alpha 0xB0 is then ORed onto the 24-bit blend.
            float pulse = 0.5F + 0.5F * (float) Math.sin(time * 1.2F);
            int warmEdge = 0xB0000000 | blendRgb(
                    winter ? 0x59BCE8 : 0x49200B,
                    winter ? 0xE9FAFF : 0x9A521F,
                    0.26F + 0.34F * pulse);
            drawGradient(x1, y1, x2, y2, warmEdge, warmEdge);
        }
        return true;
    }

    /**
     * Must run before the tooltip's drawTooltipGradient calls: it resets the part counter and the
     * direct capture, then fixes the mode for this tooltip. A null or empty line list leaves
     * inTooltip, themed and rainbow all false, so every later rectangle keeps its original colors.
     */
    public static void beginTooltip(List<?> lines) {
        PanelState state = STATE.get();
        state.part = 0;
        state.directPanelCaptured = false;
        state.inTooltip = lines != null && !lines.isEmpty();
        if (!reportedVanillaHook) {
            reportedVanillaHook = true;
            System.out.println("[HexHalloween] Vanilla GuiScreen tooltip panel renderer active for regular and modded items");
        }
        state.winter = winterActive();
        // themed takes precedence, so rainbow is chosen only when no seasonal theme applies and
        // the off-season option is on.
        state.themed = state.inTooltip && (state.winter
                || (ModConfig.octoberHalloweenTooltips
                        && Calendar.getInstance().get(Calendar.MONTH) == Calendar.OCTOBER));
        state.rainbow = lines != null && !lines.isEmpty() && !state.themed
                && ModConfig.nonSeasonalRainbowTooltipBorders;
        if (!reportedOffSeasonSettings) {
            reportedOffSeasonSettings = true;
            System.out.println("[HexTooltip] Config: Halloween="
                    + ModConfig.octoberHalloweenTooltips
                    + ", offSeasonRainbow="
                    + ModConfig.nonSeasonalRainbowTooltipBorders
                    + ", rainbowGlowInterval="
                    + ModConfig.rainbowTooltipGlowIntervalSeconds + "s"
                    + ", gradientMode=" + ModConfig.tooltipGradientMode
                    + ", gradientCustom=" + ModConfig.tooltipCustomGradientHex);
        }
    }

    /**
     * Clears the mode flags, so later drawTooltipGradient calls fall through to the original-color
     * path and finishTooltip does nothing until the next beginTooltip.
     */
    public static void endTooltip() {
        PanelState state = STATE.get();
        state.inTooltip = false;
        state.part = 0;
        state.themed = false;
        state.winter = false;
        state.rainbow = false;
    }

    /**
     * Draws the closing rainbow outline after the tooltip body, but only in rainbow mode between
     * beginTooltip and endTooltip. If drawTooltipGradient captured the part-3 rectangle, that
     * rectangle is used; otherwise the box is rebuilt from the lines and the mouse position.
     */
    public static void finishTooltip(GuiScreen screen, List<?> lines, int mouseX, int mouseY) {
        PanelState state = STATE.get();
        if (!state.inTooltip || !state.rainbow || screen == null || lines == null || lines.isEmpty())
            return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71466_p == null)
            return;
        // The width is the largest value func_78256_a returns for any line's String.valueOf; if
        // none is positive, nothing is drawn.
        int width = 0;
        for (Object line : lines)
            width = Math.max(width, mc.field_71466_p.func_78256_a(String.valueOf(line)));
        if (width <= 0)
            return;
        // Height is 8 for the first line plus 2 and then 10 per extra line: three lines give 8 + 2
        // + 20 = 30, and one line gives 8.
        int height = 8 + (lines.size() > 1 ? 2 + (lines.size() - 1) * 10 : 0);

        // The box starts 12 right of and 12 above the cursor. If left + width passes
        // field_146294_l it flips to the cursor's left: mouseX 300, width 100 and field_146294_l
        // 380 give 312, then 312 - 128 = 184. It is then pushed up to stay 6 below field_146295_m,
        // and both coordinates are held at 4 or more.
        int left = mouseX + 12;
        int top = mouseY - 12;
        if (left + width > screen.field_146294_l)
            left -= 28 + width;
        if (top + height + 6 > screen.field_146295_m)
            top = screen.field_146295_m - height - 6;
        if (left < 4)
            left = 4;
        if (top < 4)
            top = 4;

        if (!reportedPostOutline) {
            reportedPostOutline = true;
            System.out.println("[HexTooltip] POST tooltip outline drawn (directPanel="
                    + state.directPanelCaptured + ")");
        }
        if (state.directPanelCaptured) {
            drawFullRainbowOutline(state.directLeft - 1, state.directTop - 1,
                    state.directRight + 1, state.directBottom + 1, rainbowTime());
        } else {
            // Without a captured rectangle, the outline surrounds the text box with 3 pixels of
            // margin at the sides and 4 above and below.
            drawFullRainbowOutline(left - 3, top - 4, left + width + 3, top + height + 4,
                    rainbowTime());
        }
    }

    /**
     * Skips rectangles narrower than 8 or shorter than 7. All GL attributes are pushed and
     * restored in finally, so the disabled culling, depth test and texturing do not leak into
     * later rendering even if a draw throws.
     */
    private static void drawFullRainbowOutline(int x1, int y1, int x2, int y2,
            float seconds) {
        if (x2 - x1 < 8 || y2 - y1 < 7)
            return;

        if (!reportedRainbowRasterState) {
            reportedRainbowRasterState = true;
            System.out.println(
                    "[HexTooltip] RASTER: Halloween-compatible winding active; prior cull="
                            + GL11.glIsEnabled(GL11.GL_CULL_FACE) + ", depth="
                            + GL11.glIsEnabled(GL11.GL_DEPTH_TEST));
        }
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glShadeModel(GL11.GL_SMOOTH);

            // With glow on, a halo pass 2 pixels outside the outline is drawn first, at alpha 0.15
            // to 0.47 scaled by the glow strength clamped to 0..1, so the solid 2-pixel pass lands
            // on top. The solid pass runs from 0.92 alpha at rest to 1.0 at the pulse peak.
            float pulse = glowPulse(seconds);
            if (ModConfig.tooltipGradientGlowEnabled) {
                float halo = 0.15F + pulse * 0.32F;
                halo *= Math.max(0F, Math.min(1F, ModConfig.tooltipGradientGlowStrength));
                drawRainbowOutlinePass(x1 - 2, y1 - 2, x2 + 2, y2 + 2, seconds, halo, 3);
            }
            drawRainbowOutlinePass(x1, y1, x2, y2, seconds, 0.92F + pulse * 0.08F, 2);
        } finally {
            GL11.glPopAttrib();
        }
    }

    /**
     * Emits all four edges in one Tessellator batch of quads about 4 pixels long, so the hue can
     * change along each edge. A 40-pixel-wide outline gives (40+3)/4 = 10 segments per horizontal
     * edge, and there is always at least one; the edges overlap at the corners.
     */
    private static void drawRainbowOutlinePass(int x1, int y1, int x2, int y2,
            float seconds, float alpha, int thickness) {
        Tessellator t = Tessellator.field_78398_a;
        int horizontalSteps = Math.max(1, (x2 - x1 + 3) / 4);
        int verticalSteps = Math.max(1, (y2 - y1 + 3) / 4);
        t.func_78382_b();

        for (int i = 0; i < horizontalSteps; i++) {
            float a = x1 + (float) ((x2 - x1) * i) / horizontalSteps;
            float b = x1 + (float) ((x2 - x1) * (i + 1)) / horizontalSteps;
            addRainbowLine(t, a, y1, b, y1 + thickness, seconds, alpha, true);
            addRainbowLine(t, a, y2 - thickness, b, y2, seconds, alpha, true);
        }
        for (int i = 0; i < verticalSteps; i++) {
            float a = y1 + (float) ((y2 - y1) * i) / verticalSteps;
            float b = y1 + (float) ((y2 - y1) * (i + 1)) / verticalSteps;
            addRainbowLine(t, x1, a, x1 + thickness, b, seconds, alpha, false);
            addRainbowLine(t, x2 - thickness, a, x2, b, seconds, alpha, false);
        }
        t.func_78381_a();
    }

    /**
     * Adds one quad with vertices in the order (x2,y1), (x1,y1), (x1,y2), (x2,y2), the same order
     * drawGradient uses. For horizontal pieces the right pair takes hue b and the left pair hue a,
     * so color varies along x; for vertical pieces the top pair takes a and the bottom pair b, so
     * color varies along y.
     */
    private static void addRainbowLine(Tessellator t, float x1, float y1, float x2, float y2,
            float seconds, float alpha, boolean horizontal) {
        float a = rainbowHue(x1, y1, seconds);
        float b = rainbowHue(x2, y2, seconds);
        rainbowVertex(t, horizontal ? b : a, alpha, x2, y1);
        rainbowVertex(t, a, alpha, x1, y1);
        rainbowVertex(t, horizontal ? a : b, alpha, x1, y2);
        rainbowVertex(t, b, alpha, x2, y2);
    }

    /**
     * Called once for each colored rectangle of a tooltip, and the running call count decides each
     * rectangle's role. The counter is incremented before the empty-rectangle check, so a skipped
     * rectangle still uses up a part number.
     */
    public static void drawTooltipGradient(GuiScreen gui, int x1, int y1, int x2, int y2,
            int originalTop, int originalBottom) {
        PanelState state = STATE.get();
        int part = ++state.part;
        if (x2 <= x1 || y2 <= y1)
            return;

        // Rainbow mode: part 3 is recorded for finishTooltip and drawn as the rainbow panel, parts
        // up to 5 keep their original colors, and later parts get the flowing rainbow border.
        if (state.rainbow) {
            if (!reportedDirectRect) {
                reportedDirectRect = true;
                System.out.println("[HexTooltip] DIRECT GuiScreen background bridge executed");
            }
            float time = rainbowTime();
            if (part == 3) {
                state.directPanelCaptured = true;
                state.directLeft = x1;
                state.directTop = y1;
                state.directRight = x2;
                state.directBottom = y2;
                drawOffEventRainbowPanel(x1, y1, x2, y2, time);
            } else if (part <= 5) {
                drawGradient(x1, y1, x2, y2, originalTop, originalBottom);
            } else {
                drawFlowingRainbowBorder(x1, y1, x2, y2, time);
            }
            return;
        }

        // Without a seasonal theme, including after endTooltip, the rectangle is drawn with its
        // original colors.
        if (!state.themed) {
            drawGradient(x1, y1, x2, y2, originalTop, originalBottom);
            return;
        }

        float t = (System.nanoTime() % 120000000000L) / 1000000000.0F;
        if (part == 3) {
            // Part 3 is the tooltip's main background fill.
            drawAnimatedPanel(x1, y1, x2, y2, t, state.winter);
            drawDriftingAutumnSprites(x1, y1, x2, y2, t, state.winter);
        } else {
            // Parts 1, 2, 4 and 5 get a flat fill in the season's base color. Parts from 6 on get
            // a border color that blends up to 47% toward the second seasonal color as sin(t*1.6)
            // rises.
            float breathe = 0.5F + 0.5F * (float) Math.sin(t * 1.6F);
            int border = blendRgb(
                    state.winter ? 0x64C7EF : 0x76300B,
                    state.winter ? 0xF2FCFF : 0xEA7819,
                    breathe * 0.47F);
            int color = part <= 5 ? 0xF0000000 | (state.winter ? 0x08192C : 0x1B0B04)
                    : 0xF0000000 | border;
            drawGradient(x1, y1, x2, y2, color, color);
        }
    }

    /**
     * Seconds from an arbitrary nanoTime origin, wrapped every 360 s so the hue and pulse math
     * works on small float values.
     */
    private static float rainbowTime() {
        return (System.nanoTime() % 360000000000L) / 1000000000.0F;
    }

    private static boolean isVanillaTooltipBorder(int top, int bottom) {
        final int vanillaEdge = 0x505000ff;
        final int vanillaShade = 0x5028007f;
        return (top == vanillaEdge || top == vanillaShade)
                && (bottom == vanillaEdge || bottom == vanillaShade);
    }

    /**
     * Draws a rectangle as a flowing rainbow strip along its longer side; a 100 by 1 rectangle is
     * horizontal with (100+3)/4 = 25 segments. Pass 0 is an optional halo reaching 2.5 pixels
     * beyond the strip in its thin direction, and pass 1 is the strip itself. Both go in one
     * Tessellator batch, so the strip covers the halo.
     */
    private static void drawFlowingRainbowBorder(int x1, int y1, int x2, int y2,
            float seconds) {
        if (x2 <= x1 || y2 <= y1)
            return;

        boolean horizontal = x2 - x1 >= y2 - y1;
        int span = horizontal ? x2 - x1 : y2 - y1;
        int segments = Math.max(1, (span + 3) / 4);
        float pulse = glowPulse(seconds);
        // Halo alpha is 0.14 to 0.43 times the glow strength clamped to 0..1; it is zero when glow
        // is off, and then pass 0 is skipped. Edge alpha runs 0.84 to 1.0.
        float haloAlpha = ModConfig.tooltipGradientGlowEnabled
                ? (0.14F + pulse * 0.29F)
                        * Math.max(0F, Math.min(1F, ModConfig.tooltipGradientGlowStrength))
                : 0F;
        float edgeAlpha = 0.84F + pulse * 0.16F;

        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glShadeModel(GL11.GL_SMOOTH);
            Tessellator tess = Tessellator.field_78398_a;
            tess.func_78382_b();

            for (int pass = 0; pass < 2; pass++) {
                boolean glow = pass == 0;
                if (glow && haloAlpha <= 0F)
                    continue;
                float alpha = glow ? haloAlpha : edgeAlpha;
                for (int i = 0; i < segments; i++) {
                    float along1 = (float) (span * i) / segments;
                    float along2 = (float) (span * (i + 1)) / segments;
                    float left = horizontal ? x1 + along1 : x1;
                    float top = horizontal ? y1 : y1 + along1;
                    float right = horizontal ? x1 + along2 : x2;
                    float bottom = horizontal ? y2 : y1 + along2;
                    float hueStart = rainbowHue(left, top, seconds);
                    float hueEnd = rainbowHue(right, bottom, seconds);
                    float inset = glow ? 2.5F : 0F;

                    if (horizontal) {
                        rainbowVertex(tess, hueEnd, alpha, right, top - inset);
                        rainbowVertex(tess, hueStart, alpha, left, top - inset);
                        rainbowVertex(tess, hueStart, alpha, left, bottom + inset);
                        rainbowVertex(tess, hueEnd, alpha, right, bottom + inset);
                    } else {
                        rainbowVertex(tess, hueStart, alpha, right + inset, top);
                        rainbowVertex(tess, hueStart, alpha, left - inset, top);
                        rainbowVertex(tess, hueEnd, alpha, left - inset, bottom);
                        rainbowVertex(tess, hueEnd, alpha, right + inset, bottom);
                    }
                }
            }

            tess.func_78381_a();
        } finally {
            GL11.glPopAttrib();
        }
    }

    /**
     * Paints the vanilla fill color first, then lays a faint rainbow wash of vertical strips about
     * 5 pixels wide over it, never fewer than 2; 50 pixels gives (50+4)/5 = 10. Wash alpha is
     * 0.065 plus up to 0.07 at the pulse peak, and the bottom vertices use 65% of it, so the tint
     * fades downward.
     */
    private static void drawOffEventRainbowPanel(int x1, int y1, int x2, int y2,
            float seconds) {
        drawGradient(x1, y1, x2, y2, 0xf0100010, 0xf0100010);
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glShadeModel(GL11.GL_SMOOTH);
            float pulse = glowPulse(seconds);
            Tessellator t = Tessellator.field_78398_a;
            t.func_78382_b();
            int span = x2 - x1;
            int strips = Math.max(2, (span + 4) / 5);
            for (int i = 0; i < strips; i++) {
                float u1 = (float) i / strips;
                float u2 = (i + 1f) / strips;
                float xa = x1 + span * u1;
                float xb = x1 + span * u2;
                float a = 0.065F + 0.07F * pulse;
                rainbowVertex(t, rainbowHue(xb, y1, seconds), a, xb, y1);
                rainbowVertex(t, rainbowHue(xa, y1, seconds), a, xa, y1);
                rainbowVertex(t, rainbowHue(xa, y2, seconds), a * 0.65F, xa, y2);
                rainbowVertex(t, rainbowHue(xb, y2, seconds), a * 0.65F, xb, y2);
            }
            t.func_78381_a();
        } finally {
            GL11.glPopAttrib();
        }
    }

    /**
     * Returns a pulse in 0..1 that fires once per interval and rests at zero in between. The
     * interval is the config value held to 2..30 seconds, and for the first 1.7 s of each one the
     * value is sin²(π·phase/1.7). With a 5 s interval, second 0.85 gives the peak 1.0 and second 3
     * gives 0. With glow disabled it is always 0.
     */
    private static float glowPulse(float seconds) {
        if (!ModConfig.tooltipGradientGlowEnabled)
            return 0F;
        float interval = Math.max(2F, Math.min(30F, ModConfig.rainbowTooltipGlowIntervalSeconds));
        float phase = seconds % interval;
        return phase < 1.7F ? (float) Math.pow(Math.sin(Math.PI * phase / 1.7), 2) : 0F;
    }

    /**
     * Maps a point and a time to a hue in [0,1): position shifts the hue diagonally, and time
     * scrolls it by 0.2 per second times the flow speed clamped to 0.1..4. Java's % keeps the
     * sign, so negative results are lifted by 1: x 100, y 50 at second 10 with speed 1 gives 1.3 +
     * 0.45 - 2.0 = -0.25, returned as 0.75.
     */
    private static float rainbowHue(float x, float y, float seconds) {
        float speed = Math.max(0.1F, Math.min(4.0F, ModConfig.tooltipGradientFlowSpeed));
        float hue = (x * 0.013F + y * 0.009F - seconds * 0.2F * speed) % 1.0F;
        return hue < 0.0F ? hue + 1.0F : hue;
    }

    /**
     * Splits the palette sample for this hue from a 0xRRGGBB int into float channels, adds the
     * given alpha, and places the vertex at z 300.
     */
    private static void rainbowVertex(Tessellator tess, float hue, float alpha, float x, float y) {
        int rgb = TooltipGradientPalette.sample(hue, rainbowTime());
        tess.func_78369_a(((rgb >>> 16) & 255) / 255.0F, ((rgb >>> 8) & 255) / 255.0F,
                (rgb & 255) / 255.0F, alpha);
        tess.func_78377_a(x, y, 300.0D);
    }

    /**
     * Paints the seasonal panel as vertical strips about 3 pixels wide, clamped to 1..120 strips
     * (30 pixels gives 10). Integer edges x1 + width*i/strips make neighbouring strips meet
     * exactly. A sine wave across the width, shifted by time, plus a small overall pulse sets each
     * strip's blend; each strip's bottom is blended 24% toward a third color.
     */
    private static void drawAnimatedPanel(int x1, int y1, int x2, int y2, float t, boolean winter) {
        int width = x2 - x1;
        int strips = Math.max(1, Math.min(120, (width + 2) / 3));
        float pulse = 0.5F + 0.5F * (float) Math.sin(t * 1.36F);
        for (int i = 0; i < strips; i++) {
            float fx = (i + 0.5F) / strips;
            float flowing = 0.5F + 0.5F * (float) Math.sin(fx * (float) (Math.PI * 2) - t * 0.58F);
            int rgb = blendRgb(winter ? 0x08192C : 0x241006, winter ? 0x245A80 : 0x834015, 0.19F + 0.49F * flowing + 0.06F * pulse);
            int left = x1 + width * i / strips;
            int right = x1 + width * (i + 1) / strips;
            drawGradient(left, y1, right, y2,
                    0xEF000000 | rgb,
                    0xF0000000 | blendRgb(rgb, winter ? 0x071322 : 0x1A0905, 0.24F));
        }
    }

    /**
     * Draws a few falling, semi-transparent sprites over the panel; winter skips them when winter
     * sprites are off. The count is width × max(18, height) / 460, held to 3..12: 120 by 40 gives
     * 10, and 100 by 10 gives 1800/460 = 3.
     */
    private static void drawDriftingAutumnSprites(int left, int top, int right, int bottom,
            float seconds, boolean winter) {
        if (winter && !ModConfig.decemberWinterSprites)
            return;
        int width = right - left;
        int height = bottom - top;
        if (height <= 0 || width <= 0)
            return;
        int count = Math.min(12, Math.max(3, width * Math.max(18, height) / 460));
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT
                | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_TEXTURE_BIT);
        try {
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            Minecraft mc = Minecraft.func_71410_x();
            ResourceLocation previous = null;
            // Each sprite's start offset, fall pace (0.12 to 0.21 panel heights per second) and
            // column come from fixed constants times its index, so an index lands in the same spot
            // each frame. progress wraps from 1 back to 0, restarting the fall at the top.
            for (int i = 0; i < count; i++) {
                float seed = fract(i * 0.6180339F + 0.173F);
                float pace = 0.12F + fract(i * 0.31721F) * 0.09F;
                float progress = fract(seed + seconds * pace);
                float baseX = fract(i * 0.4142136F + 0.23F) * Math.max(1, width - 8);
                float drift = (float) Math.sin(seconds * 0.8F + i * 1.79F) * 3.0F;
                // The ±3 pixel sway is clamped, so a sprite stays between 1 and width - 8 pixels
                // from the left edge.
                float x = left + Math.min(Math.max(1F, baseX + drift), Math.max(1F, width - 8.0F));
                float y = top + progress * Math.max(0, height - 6);
                int spriteSize = i % 4 == 0 ? 6 : 4;
                ResourceLocation target = winter ? WINTER[i % WINTER.length]
                        : (i % 3 == 0 ? PUMPKIN : LEAF);
                // The texture is bound only when it differs from the previous sprite's.
                if (!target.equals(previous)) {
                    mc.func_110434_K().func_110577_a(target);
                    previous = target;
                }
                // Alpha ramps in over the first seventh of the fall and out over the last seventh;
                // progress 0.05 gives 0.35 of full alpha.
                float edge = Math.min(1F, Math.min(progress * 7F, (1F - progress) * 7F));
                GL11.glColor4f(1F, winter ? 1F : 0.93F, winter ? 1F : 0.83F,
                        edge * (winter ? 0.40F : 0.32F));
                drawSprite(x, y, spriteSize);
            }
        } catch (Throwable ignored) {
            // Decorative sprites are skipped if anything fails while drawing them.
        } finally {
            GL11.glPopAttrib();
        }
    }

    /**
     * Draws one textured square with texture coordinates spanning 0..1 at z 301, one above the 300
     * used by the colored quads.
     */
    private static void drawSprite(float x, float y, float size) {
        Tessellator tess = Tessellator.field_78398_a;
        tess.func_78382_b();
        tess.func_78374_a(x, y + size, 301.0D, 0.0D, 1.0D);
        tess.func_78374_a(x + size, y + size, 301.0D, 1.0D, 1.0D);
        tess.func_78374_a(x + size, y, 301.0D, 1.0D, 0.0D);
        tess.func_78374_a(x, y, 301.0D, 0.0D, 0.0D);
        tess.func_78381_a();
    }

    /**
     * Fractional part, in [0,1) even for negative input: fract(-0.25) is 0.75.
     */
    private static float fract(float x) {
        return x - (float) Math.floor(x);
    }

    /**
     * Blends two 0xRRGGBB colors channel by channel, with f clamped to 0..1 and results truncated;
     * f 0.5 between red 100 and red 200 gives 150. Alpha bytes in the inputs are dropped, so
     * callers OR their own alpha on.
     */
    private static int blendRgb(int a, int b, float f) {
        f = Math.max(0F, Math.min(1F, f));
        int r = (int) (((a >>> 16) & 255) * (1F - f) + ((b >>> 16) & 255) * f);
        int g = (int) (((a >>> 8) & 255) * (1F - f) + ((b >>> 8) & 255) * f);
        int bl = (int) ((a & 255) * (1F - f) + (b & 255) * f);
        return (r << 16) | (g << 8) | bl;
    }

    /**
     * Fills a rectangle with a vertical gradient between two 0xAARRGGBB colors, with alpha taken
     * from the top byte: 0x80112233 gives alpha 128, red 17, green 34 and blue 51. The top vertex
     * pair takes the first color and the bottom pair the second. Only the listed attribute groups
     * are pushed, and they are restored in finally.
     */
    private static void drawGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_ENABLE_BIT
                | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_TEXTURE_BIT);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glShadeModel(GL11.GL_SMOOTH);
            Tessellator tess = Tessellator.field_78398_a;
            tess.func_78382_b();
            tess.func_78370_a((top >>> 16) & 255, (top >>> 8) & 255, top & 255, (top >>> 24) & 255);
            tess.func_78377_a(x2, y1, 300.0D);
            tess.func_78377_a(x1, y1, 300.0D);
            tess.func_78370_a((bottom >>> 16) & 255, (bottom >>> 8) & 255, bottom & 255, (bottom >>> 24) & 255);
            tess.func_78377_a(x1, y2, 300.0D);
            tess.func_78377_a(x2, y2, 300.0D);
            tess.func_78381_a();
        } finally {
            GL11.glPopAttrib();
        }
    }
}
