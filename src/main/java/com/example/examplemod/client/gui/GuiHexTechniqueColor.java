/*
 * Client-only dialog that sets one technique slot's color, entered as six hex digits or the word
 * rainbow, with preset swatches, a cycling native palette and a live preview. Save and Default
 * send a /hextech color command for the slot and then close. Every close returns to the wish
 * screen that was showing when open ran, or to null when there was none. color() is the one
 * parser, shared by the Save handler and the per-frame preview; it encodes rainbow as −2 and bad
 * input as −1.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;
import com.example.examplemod.compat.jrmc.HexTechniqueColors;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public final class GuiHexTechniqueColor extends GuiScreen {
    /**
     * Six preset swatches; button ids 10 through 15 index into this array.
     */
    private static final int[] PALETTE = {
        0x32BFFF, 0x995BFF, 0xFF428B, 0xFFCC47, 0x55F7A4, 0xFF6238
    };

    private final int slot;
    private final int initial;
    private final String id;
    /**
     * Screen to return to; it is dropped once the wish finishes or has none remaining, after which
     * closing goes to null.
     */
    private GuiUltimateShenronWish wishParent;
    private GuiTextField field;
    private String error = "";
    /**
     * Starts at 1, and the cycling step keeps it in 1..length−1, so native entry 0 is never
     * offered.
     */
    private int paletteIndex = 1;

    public GuiHexTechniqueColor(int slot, String id, int color) {
        this.slot = slot;
        this.id = id;
        this.initial = color;
    }

    public static void open(int slot, String id, int color) {
        Minecraft mc = Minecraft.func_71410_x();
        GuiHexTechniqueColor picker = new GuiHexTechniqueColor(slot, id, color);
        // The caller is kept only when it is a wish screen; any other screen is not returned to.
        if (mc.field_71462_r instanceof GuiUltimateShenronWish) {
            picker.wishParent = (GuiUltimateShenronWish) mc.field_71462_r;
        }
        mc.func_147108_a(picker);
    }

    public void applyUltimateWishState(int remaining, boolean finished) {
        if (this.wishParent != null) {
            this.wishParent.applyServerState(remaining, finished);
            // Forwards the server's state first, then forgets the parent once nothing is left to
            // wish for.
            if (finished || remaining <= 0) {
                this.wishParent = null;
            }
        }
    }

    private void closePicker() {
        this.field_146297_k.func_147108_a(this.wishParent);
    }

    @Override public void func_73866_w_() {
        int x = this.field_146294_l / 2; int y = this.field_146295_m / 2;
        // On the first init the text comes from the initial color: −2 gives rainbow, other
        // negatives give an empty field, and anything else gives six uppercase hex digits; a later
        // init keeps whatever was typed, because the field is rebuilt.
        String old = this.field == null
            ? (this.initial == -2 ? "rainbow" : this.initial < 0 ? "" : String.format(Locale.ROOT, "%06X", this.initial))
            : this.field.func_146179_b();
        this.field = new GuiTextField(this.field_146289_q, x - 55, y - 24, 110, 20);
        // A limit of seven characters allows a leading # plus six digits.
        this.field.func_146203_f(7); this.field.func_146180_a(old); this.field.func_146195_b(true);
        this.field_146292_n.clear();
        for (int i = 0; i < PALETTE.length; i++) {
            // Swatch buttons have blank labels and sit 30 px apart; the draw method paints each
            // swatch color over its button.
            this.field_146292_n.add(new GuiButton(10 + i, x - 90 + i * 30, y + 7, 28, 20, ""));
        }
        this.field_146292_n.add(new GuiButton(1, x - 100, y + 42, 96, 20, "Save color"));
        this.field_146292_n.add(new GuiButton(2, x + 4, y + 42, 96, 20, "Default"));
        this.field_146292_n.add(new GuiButton(3, x - 100, y + 67, 63, 20, "Close"));
        this.field_146292_n.add(new GuiButton(4, x - 34, y + 67, 66, 20, "Rainbow"));
        this.field_146292_n.add(new GuiButton(5, x + 35, y + 67, 65, 20, "Native >"));
    }

    // -2 means rainbow, -1 means invalid input
    private int color() { try { String s = this.field.func_146179_b().trim(); if ("rainbow".equalsIgnoreCase(s)) return -2; if (s.startsWith("#")) s = s.substring(1); return s.matches("[0-9a-fA-F]{6}") ? Integer.parseInt(s, 16) : -1; } catch (Exception e) { return -1; } }

    @Override protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k >= 10 && button.field_146127_k < 16) {
            // A swatch only fills the field; nothing is sent until Save.
            this.field.func_146180_a(String.format(Locale.ROOT, "%06X", PALETTE[button.field_146127_k - 10])); return; }
        if (button.field_146127_k == 4) { this.field.func_146180_a("rainbow"); return; }
        if (button.field_146127_k == 5) {
            int[] native_ = HexTechniqueColors.nativePalette();
            // The mask drops the alpha byte; the index then advances cyclically, e.g. with five
            // entries it goes 1→2→3→4→1.
            this.field.func_146180_a(String.format(Locale.ROOT, "%06X", native_[this.paletteIndex] & 0xFFFFFF));
            this.paletteIndex = 1 + (this.paletteIndex % (native_.length - 1));
            return; }
        if (button.field_146127_k == 3) { closePicker(); return; }
        // Only Save rejects bad input; Default ignores the field entirely.
        int c = color(); if (button.field_146127_k == 1 && c == -1) { this.error = "Enter six hex digits."; return; }
        if (button.field_146127_k == 1 || button.field_146127_k == 2) {
            // Sends "/hextech color <slot> default", "rainbow" or the six hex digits, then closes.
            this.field_146297_k.field_71439_g.func_71165_d("/hextech color " + this.slot + " " + (button.field_146127_k == 2 ? "default" : c == -2 ? "rainbow" : String.format(Locale.ROOT, "%06X", c))); closePicker(); }
    }
    /**
     * Escape goes through closePicker so it returns to the wish screen; every other key goes to
     * the text field.
     */
    @Override protected void func_73869_a(char c, int key) { if (key == Keyboard.KEY_ESCAPE) closePicker(); else this.field.func_146201_a(c, key); }
    @Override protected void func_73864_a(int x, int y, int button) { super.func_73864_a(x, y, button); this.field.func_146192_a(x, y, button); }
    @Override public void func_73876_c() { this.field.func_146178_a(); }
    @Override public boolean func_73868_f() { return false; }
    @Override public void func_73863_a(int mx, int my, float pt) {
        this.func_146276_q_(); int x = this.field_146294_l / 2, y = this.field_146295_m / 2;
        func_73734_a(x - 112, y - 100, x + 112, y + 94, 0xEE202431);
        func_73732_a(this.field_146289_q, HexJrmcTechBridge.displayNameFor(this.id), x, y - 91, 0xFFFFFF);
        func_73732_a(this.field_146289_q, "Technique appearance", x, y - 77, 0xB9C5DD);
        int rgb = color();
        // The rainbow preview cycles its hue every 2.4 s at 80% saturation and full brightness;
        // invalid text previews as 0x995BFF.
        if (rgb == -2) rgb = Color.HSBtoRGB((System.currentTimeMillis() % 2400L) / 2400F, 0.80F, 1.0F) & 0xFFFFFF;
        else if (rgb < 0) rgb = 0x995BFF;
        // Eighteen nested rectangles, shrinking toward the centre as alpha rises from 20 at i=18
        // to 173 at i=1, stack into a glow.
        for (int i = 18; i > 0; i--) {
            int a = 20 + (18 - i) * 9; func_73734_a(x - i, y - 47 - i / 2, x + i, y - 47 + i / 2, (a << 24) | rgb);
        }
        func_73732_a(this.field_146289_q, "Hex RGB (RRGGBB)", x, y - 36, 0xEEEEEE);
        // Buttons are drawn before the swatch colors so each color sits on top of its button,
        // inset 3 px.
        super.func_73863_a(mx, my, pt); this.field.func_146194_f();
        for (int i = 0; i < PALETTE.length; i++) func_73734_a(x - 87 + i * 30, y + 10, x - 65 + i * 30, y + 24, 0xFF000000 | PALETTE[i]);
        func_73732_a(this.field_146289_q, this.error, x, y + 30, 0xFF8888);
    }
}
