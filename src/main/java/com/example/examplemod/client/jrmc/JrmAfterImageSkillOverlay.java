/*
 * Draws two read-only text rows, After Image and After Image Strike, onto JRMC's skill screen on
 * the drawScreen.exit phase. It finds the visible "+" buttons through the reflected GuiScreen
 * button list and draws only when there are at least five of them. Rows are placed below the
 * lowest "+" button and aligned to the leftmost one. Each row's status comes from the Dash level
 * read from JRMC and the HexSkillNBT level for that skill. Reflection failures fall back to
 * defaults or skip drawing.
 */
package com.example.examplemod.client.jrmc;

import com.example.examplemod.api.HexSkillNBT;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Draws two After Image skill rows into JRMC's skill screen.
 *
 * Nothing here grants, spends, or mutates a skill.
 */
public final class JrmAfterImageSkillOverlay {

    /**
     * HexSkillNBT key for the first row; the second row uses "AfterImageStrike".
     */
    private static final String SKILL_TAG = "AfterImage";

    /**
     * These markup strings are handed unchanged to draw.
     */
    private static final String NAME_TAGGED =
            "<outline><grad #8CE3FF #FFFFFF #7A8DFF scroll=0.10 styles=l>After Image</grad></outline> <#CFD8E7>(Wish Passive)</#>";
    private static final String NAME_STRIKE =
            "<outline><grad #FFD36E #FFFFFF #FF7A7A scroll=0.10 styles=l>After Image Strike</grad></outline> <#CFD8E7>(Wish Passive)</#>";
    private static final String STATUS_UNLOCKED =
            "<glow #74FFD0><#E8FFF6l>Unlocked</#></glow> <#C7FFD8>Shenron</#>";
    private static final String STATUS_LOCKED =
            "<#FFD27A>Wish:</#> <grad #FFF1B0 #FFD27A #FFB347>Shenron</grad>";
    private static final String STATUS_REQ =
            "<#FF9A9A>Requires Dash</#> <#D6D6D6>(native)</#>";
    private static final String HINT =
            "<#A9D7FF>Dash to arm • next hit is dodged • leaves a fading clone</#>";
    private static final String HINT_STRIKE =
            "<#FFDAB0>Same dodge window • counter-hits using Strength + Mind</#>";

    /**
     * Found once; buttonListScanned stays true even when both names fail, so a failed search is
     * not repeated.
     */
    private static Field buttonListField;
    private static boolean buttonListScanned;

    private JrmAfterImageSkillOverlay() {}

    public static void onGuiMouse(Object screen, String phase, int mouseX, int mouseY) {
        if (!"drawScreen.exit".equals(phase) || screen == null) return;
        final Minecraft mc = Minecraft.func_71410_x();
        // Draws only when the screen passed in is the one currently open in mc.field_71462_r.
        if (mc == null || mc.field_71439_g == null || mc.field_71462_r == null || mc.field_71462_r != screen) return;

        final String cn = screen.getClass().getName();
        boolean jrmScreen = "JinRyuu.JRMCore.JRMCoreGuiScreen".equals(cn)
                || "JinRyuu.JRMCore.JRMCoreGuiScreen2".equals(cn);
        if (!jrmScreen) return;
        final List<?> buttons = getButtons((GuiScreen) screen);
        if (buttons == null) return;

        int plusCount = 0;
        int plusMinX = Integer.MAX_VALUE;
        int plusMaxY = Integer.MIN_VALUE;
        // Each missing field reads as 0; without xSize, panelRight falls back to half of
        // mc.field_71443_c.
        final int guiLeft = getInt(screen, "guiLeft", 0);
        final int guiTop = getInt(screen, "guiTop", 0);
        final int xSize = getInt(screen, "xSize", 0);
        final int ySize = getInt(screen, "ySize", 0);
        final int panelRight = xSize > 0 ? guiLeft + xSize : mc.field_71443_c / 2;

        for (int i = 0; i < buttons.size(); i++) {
            final Object raw = buttons.get(i);
            if (!(raw instanceof GuiButton)) continue;
            final GuiButton b = (GuiButton) raw;
            if (!b.field_146125_m) continue;
            final String s = b.field_146126_j != null ? b.field_146126_j.trim() : "";
            // Matches both the ASCII and the full-width plus sign, tracking the leftmost x and the
            // lowest y among visible ones.
            if ("+".equals(s) || "＋".equals(s)) {
                plusCount++;
                if (b.field_146128_h < plusMinX) plusMinX = b.field_146128_h;
                if (b.field_146129_i > plusMaxY) plusMaxY = b.field_146129_i;
            }
        }
        // With fewer than five plus buttons, nothing is drawn.
        if (plusCount < 5 || plusMinX == Integer.MAX_VALUE || plusMaxY == Integer.MIN_VALUE) return;

        final EntityPlayer player = mc.field_71439_g;
        final int dashLevel = getDashLevel(player);
        final int tagLevel = HexSkillNBT.getSkillLevel(player, SKILL_TAG);
        final int strikeLevel = HexSkillNBT.getSkillLevel(player, "AfterImageStrike");

        // Six pixels below the lowest plus button, but no lower than 52 above the panel bottom;
        // plusMaxY 200, guiTop 20 and ySize 220 give min(206, 188) = 188.
        final int rowY = Math.min(plusMaxY + 6, guiTop + Math.max(0, ySize - 52));
        // Name, status and hint columns shared by both rows.
        final int xText = plusMinX + 64;
        // The status column sits 255 left of the panel's right edge: guiLeft 100 and xSize 400
        // give 245. If panelRight is not right of guiLeft, it sits 320 right of the names instead.
        final int xStatus = panelRight > guiLeft ? (panelRight - 255) : (xText + 320);
        final int xHint = xText;

        final FontRenderer fr = mc.field_71466_p;
        // Row 0 — After Image.
        draw(fr, NAME_TAGGED, xText, rowY, 0xFFFFFF, false);
        draw(fr, resolveStatus(dashLevel, tagLevel), xStatus, rowY, 0xFFFFFF, false);
        draw(fr, HINT, xHint, rowY + 11, 0xA9D7FF, false);
        // Row 1 — After Image Strike.
        final int strikeRowY = rowY + 22;
        draw(fr, NAME_STRIKE, xText, strikeRowY, 0xFFFFFF, false);
        draw(fr, resolveStatus(dashLevel, strikeLevel), xStatus, strikeRowY, 0xFFFFFF, false);
        draw(fr, HINT_STRIKE, xHint, strikeRowY + 11, 0xFFDAB0, false);
    }

    private static String resolveStatus(int dashLevel, int skillLevel) {
        // Dash is checked first, so the skill level is ignored while Dash is 0 or below.
        if (dashLevel <= 0) return STATUS_REQ;
        return skillLevel > 0 ? STATUS_UNLOCKED : STATUS_LOCKED;
    }

    private static void draw(FontRenderer fr, String text, int x, int y, int color, boolean shadow) {
        if (fr == null || text == null) return;
        try {
            // Exceptions are swallowed so one bad string cannot stop the other rows from drawing.
            fr.func_85187_a(text, x, y, color, shadow);
        } catch (Throwable ignored) {
        }
    }

    /** Reads the player's native Dash skill level without mutating it. */
    private static int getDashLevel(EntityPlayer p) {
        if (p == null) return 0;
        try {
            final Class<?> h = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            final Method m = h.getMethod("SklLvl", int.class, EntityPlayer.class);
            // Calls SklLvl with index 2 and the player; any reflection failure returns 0, which
            // shows STATUS_REQ.
            return ((Number) m.invoke(null, 2, p)).intValue();
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static List<?> getButtons(GuiScreen screen) {
        if (!buttonListScanned) {
            buttonListScanned = true;
            final String[] names = {"buttonList", "field_146292_n"};
            for (int i = 0; i < names.length; i++) {
                try {
                    // Only fields declared directly on GuiScreen are tried, and the first one
                    // whose type is a List is kept.
                    final Field f = GuiScreen.class.getDeclaredField(names[i]);
                    if (List.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        buttonListField = f;
                        break;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        if (buttonListField == null) return null;
        try {
            final Object value = buttonListField.get(screen);
            return value instanceof List ? (List<?>) value : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns fallback when the field is missing or its value cannot be read as an int.
     */
    private static int getInt(Object target, String name, int fallback) {
        try {
            final Field f = findField(target.getClass(), name);
            if (f == null) return fallback;
            f.setAccessible(true);
            return f.getInt(target);
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    private static Field findField(Class<?> type, String name) {
        // Walks up the superclasses, stopping before Object, so a subclass field shadows one of
        // the same name higher up.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
