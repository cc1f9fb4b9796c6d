/*
 * Screen for editing three stored RGB colors through an HSB picker. The constructor reads the
 * three values from an NBT snapshot, with defaults, and the one chosen by stage (1 to 3) is
 * mirrored into the hue, saturation and brightness fields. Dragging in the square or the hue strip
 * rewrites those fields and at once stores the result back into the active color; a stage switch
 * commits before loading the next color. Save writes all three into the snapshot, updates the
 * client-side data, sends them to the server and returns to the parent. Cancel returns without
 * touching the snapshot.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.haki.HakiColorData;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHakiColorApply;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.nbt.NBTTagCompound;

import org.lwjgl.input.Keyboard;

/** Client-side picker for the armament, Ryuo and conqueror Haki colors. */
@SideOnly(Side.CLIENT)
public final class GuiHakiColorPicker extends GuiScreen {

    /**
     * Sizes in pixels. The panel's position is recomputed from the screen size wherever it is
     * needed rather than stored.
     */
    private static final int PANEL_W = 312;
    private static final int PANEL_H = 232;
    private static final int PICKER_W = 190;
    private static final int PICKER_H = 118;
    private static final int HUE_W = 18;

    private final GuiScreen parent;
    /**
     * The same compound the caller passed, unless null. Save writes into it directly, so the
     * caller's compound changes.
     */
    private final NBTTagCompound snapshot;
    private int armament;
    private int ryuo;
    private int conqueror;
    /**
     * 1 is armament, 2 ryuo and 3 conqueror, matching the ids of the three tab buttons.
     */
    private int stage = 1;
    /**
     * HSB of the active color, each in [0, 1]. They are re-derived whenever the stage or a reset
     * changes that color.
     */
    private float hue;
    private float saturation;
    private float brightness;
    private boolean draggingPicker;
    private boolean draggingHue;

    public GuiHakiColorPicker(GuiScreen parent, NBTTagCompound snapshot) {
        this.parent = parent;
        this.snapshot = snapshot == null ? new NBTTagCompound() : snapshot;
        this.armament = read("HakiColorArmament", 0x75659B);
        this.ryuo = read("HakiColorRyuo", 0x8CFFF0);
        this.conqueror = read("HakiColorConqueror", 0xFF245F);
        loadCurrentColor();
    }

    private int read(String key, int fallback) {
        // Type id 99 makes func_150297_b accept any numeric tag. The value is masked to 24 bits,
        // dropping alpha.
        return snapshot.func_150297_b(key, 99) ? snapshot.func_74762_e(key) & 0xFFFFFF : fallback;
    }

    @Override
    public void func_73866_w_() {
        // Repeat events are switched off again in func_146281_b.
        Keyboard.enableRepeatEvents(true);
        // Cleared so that re-running setup does not duplicate buttons whose positions depend on
        // the current screen size.
        field_146292_n.clear();
        int left = (field_146294_l - PANEL_W) / 2;
        int top = (field_146295_m - PANEL_H) / 2;
        int buttonY = top + 28;
        field_146292_n.add(new GuiButton(1, left + 12, buttonY, 88, 20, "Armament"));
        field_146292_n.add(new GuiButton(2, left + 106, buttonY, 88, 20, "Ryuo"));
        field_146292_n.add(new GuiButton(3, left + 200, buttonY, 100, 20, "Conqueror"));
        field_146292_n.add(new GuiButton(10, left + 12, top + PANEL_H - 28, 70, 20, "Reset"));
        field_146292_n.add(new GuiButton(11, left + PANEL_W - 154, top + PANEL_H - 28, 70, 20, "Cancel"));
        field_146292_n.add(new GuiButton(12, left + PANEL_W - 78, top + PANEL_H - 28, 66, 20, "Save"));
        updateStageButtons();
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button == null) return;
        // The HSB fields always describe the active stage, so they are committed to the old stage
        // before stage changes and then reloaded from the new one.
        if (button.field_146127_k >= 1 && button.field_146127_k <= 3) {
            commitCurrentColor();
            stage = button.field_146127_k;
            loadCurrentColor();
            updateStageButtons();
        } else if (button.field_146127_k == 10) {
            // Resets only the active stage's default and refreshes HSB; nothing is saved until
            // Save.
            if (stage == 1) armament = 0x75659B;
            else if (stage == 2) ryuo = 0x8CFFF0;
            else conqueror = 0xFF245F;
            loadCurrentColor();
        } else if (button.field_146127_k == 11) {
            field_146297_k.func_147108_a(parent);
        } else if (button.field_146127_k == 12) {
            // Commits first so the saved values agree with the HSB fields.
            commitCurrentColor();
            snapshot.func_74768_a("HakiColorArmament", armament);
            snapshot.func_74768_a("HakiColorRyuo", ryuo);
            snapshot.func_74768_a("HakiColorConqueror", conqueror);
            // The client-side copy is keyed by the player's entity id and is skipped when there is
            // no player.
            if (field_146297_k != null && field_146297_k.field_71439_g != null) {
                HakiColorData.syncClient(field_146297_k.field_71439_g.func_145782_y(),
                        armament, ryuo, conqueror);
            }
            // A send failure is swallowed. The screen still closes, and the snapshot and client
            // data keep the new values.
            try {
                HexFracNet.requireChannel()
                        .sendToServer(new PacketHakiColorApply(
                                armament, ryuo, conqueror));
            } catch (Throwable ignored) {}
            field_146297_k.func_147108_a(parent);
        }
    }

    private void updateStageButtons() {
        for (Object obj : field_146292_n) {
            if (obj instanceof GuiButton) {
                GuiButton b = (GuiButton)obj;
                // The active stage's tab is disabled and the other two are enabled.
                if (b.field_146127_k >= 1 && b.field_146127_k <= 3) b.field_146124_l = b.field_146127_k != stage;
            }
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        // Uses the same layout as drawing: the square at left+16, top+62 and the hue strip 10 px
        // to its right. Both areas react only to the left button.
        int left = (field_146294_l - PANEL_W) / 2;
        int top = (field_146295_m - PANEL_H) / 2;
        int px = left + 16;
        int py = top + 62;
        int hx = px + PICKER_W + 10;
        if (button == 0 && inside(mouseX, mouseY, px, py, PICKER_W, PICKER_H)) {
            draggingPicker = true;
            updatePicker(mouseX, mouseY, px, py);
        } else if (button == 0 && inside(mouseX, mouseY, hx, py, HUE_W, PICKER_H)) {
            draggingHue = true;
            updateHue(mouseY, py);
        } else {
            // Clicks outside both areas go on to the buttons.
            super.func_73864_a(mouseX, mouseY, button);
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int button) {
        super.func_146286_b(mouseX, mouseY, button);
        // Releasing the left button ends both drags.
        if (button == 0) {
            draggingPicker = false;
            draggingHue = false;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Drags are followed on each frame, so the pointer moving outside an area still updates
        // the values, clamped to its edges.
        if (draggingPicker || draggingHue) {
            int left = (field_146294_l - PANEL_W) / 2;
            int top = (field_146295_m - PANEL_H) / 2;
            int px = left + 16;
            int py = top + 62;
            if (draggingPicker) updatePicker(mouseX, mouseY, px, py);
            if (draggingHue) updateHue(mouseY, py);
        }
        func_146276_q_();
        int left = (field_146294_l - PANEL_W) / 2;
        int top = (field_146295_m - PANEL_H) / 2;
        func_73734_a(left, top, left + PANEL_W, top + PANEL_H, 0xE61A1D2A);
        func_73734_a(left + 2, top + 2, left + PANEL_W - 2, top + PANEL_H - 2, 0xE62A3042);
        func_73732_a(field_146289_q, "Haki Visual Colors", left + PANEL_W / 2, top + 10, 0xFFFFFF);

        int px = left + 16;
        int py = top + 62;
        drawPicker(px, py);
        drawHue(px + PICKER_W + 10, py);

        int color = currentColor();
        int swatchX = left + 246;
        int swatchY = top + 76;
        func_73734_a(swatchX, swatchY, swatchX + 48, swatchY + 48, 0xFF101010);
        // OR-ing in 0xFF000000 makes the swatch opaque, since the stored colors carry no alpha.
        func_73734_a(swatchX + 2, swatchY + 2, swatchX + 46, swatchY + 46, 0xFF000000 | color);
        func_73732_a(field_146289_q, stageName(), swatchX + 24, swatchY + 55, 0xFFFFFF);
        func_73732_a(field_146289_q, toHex(color), swatchX + 24, swatchY + 67, 0xD7E9FF);
        func_73732_a(field_146289_q, "Black coat stays black", swatchX + 24, swatchY + 91, 0xAEB7C8);
        func_73732_a(field_146289_q, "Color drives glow / flow", swatchX + 24, swatchY + 102, 0xAEB7C8);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void drawPicker(int x, int y) {
        // Draws the square as a 32 x 20 grid of flat cells, with saturation rising left to right
        // and brightness falling top to bottom. Each cell is drawn one pixel larger so integer
        // rounding leaves no gaps.
        int cols = 32, rows = 20;
        for (int ix = 0; ix < cols; ix++) {
            float sat = ix / (float)(cols - 1);
            int x1 = x + ix * PICKER_W / cols, x2 = x + (ix + 1) * PICKER_W / cols;
            for (int iy = 0; iy < rows; iy++) {
                float bri = 1.0f - iy / (float)(rows - 1);
                int y1 = y + iy * PICKER_H / rows, y2 = y + (iy + 1) * PICKER_H / rows;
                int rgb = Color.HSBtoRGB(hue, sat, bri) & 0xFFFFFF;
                func_73734_a(x1, y1, x2 + 1, y2 + 1, 0xFF000000 | rgb);
            }
        }
        // Maps saturation 0..1 to 0..189 px and brightness 1..0 to 0..117 px, the inverse of
        // updatePicker.
        int cx = x + Math.round(saturation * (PICKER_W - 1));
        int cy = y + Math.round((1.0f - brightness) * (PICKER_H - 1));
        func_73734_a(cx - 2, cy - 2, cx + 3, cy + 3, 0xFFFFFFFF);
        func_73734_a(cx - 1, cy - 1, cx + 2, cy + 2, 0xFF000000);
    }

    private void drawHue(int x, int y) {
        int segments = 48;
        for (int i = 0; i < segments; i++) {
            // The 48 bands run from hue 0 at the top to hue 1 at the bottom, which is the same red
            // as the top.
            float h = i / (float)(segments - 1);
            int y1 = y + i * PICKER_H / segments, y2 = y + (i + 1) * PICKER_H / segments;
            func_73734_a(x, y1, x + HUE_W, y2 + 1, 0xFF000000 | (Color.HSBtoRGB(h, 1.0f, 1.0f) & 0xFFFFFF));
        }
        int markerY = y + Math.round(hue * (PICKER_H - 1));
        func_73734_a(x - 2, markerY - 1, x + HUE_W + 2, markerY + 2, 0xFFFFFFFF);
    }

    private void updatePicker(int mouseX, int mouseY, int x, int y) {
        // Example: a click 95 px right of the square's edge gives 95 / 189 ≈ 0.503 saturation.
        // Positions outside the square clamp to 0 or 1.
        saturation = clamp((mouseX - x) / (float)(PICKER_W - 1));
        brightness = 1.0f - clamp((mouseY - y) / (float)(PICKER_H - 1));
        commitCurrentColor();
    }

    private void updateHue(int mouseY, int y) {
        hue = clamp((mouseY - y) / (float)(PICKER_H - 1));
        commitCurrentColor();
    }

    private void loadCurrentColor() {
        int rgb = currentColor();
        // RGBtoHSB yields hue 0 for grays and black, so those colors load with the hue marker at
        // the top.
        float[] hsb = Color.RGBtoHSB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, null);
        hue = hsb[0]; saturation = hsb[1]; brightness = hsb[2];
    }

    private void commitCurrentColor() {
        // The alpha byte from HSBtoRGB is masked off. With brightness 0, every hue and saturation
        // gives black.
        int rgb = Color.HSBtoRGB(hue, saturation, brightness) & 0xFFFFFF;
        if (stage == 1) armament = rgb;
        else if (stage == 2) ryuo = rgb;
        else conqueror = rgb;
    }

    private int currentColor() {
        // Any stage other than 1 or 2 counts as conqueror.
        return stage == 1 ? armament : stage == 2 ? ryuo : conqueror;
    }

    private String stageName() {
        return stage == 1 ? "Armament" : stage == 2 ? "Ryuo" : "Conqueror";
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private static float clamp(float value) {
        return value < 0f ? 0f : value > 1f ? 1f : value;
    }

    private static String toHex(int rgb) {
        // Left-pads to six digits: 0xFF is shown as #0000FF.
        String s = Integer.toHexString(rgb & 0xFFFFFF).toUpperCase();
        while (s.length() < 6) s = "0" + s;
        return "#" + s;
    }
}
