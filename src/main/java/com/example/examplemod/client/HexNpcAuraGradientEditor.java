/*
 * A GUI screen that edits a gradient aura config object in place, through three hex text fields,
 * toggle and step buttons, an HSB color picker and a live preview band. The picker works on one
 * selected slot (A, B or C). Dragging in the saturation/brightness square or the hue strip writes
 * the color both into the config and into that slot's text field. Typed text reaches the config
 * only through commitFields, which runs before every button action, after each key a field
 * accepts, on Escape and on close. Done and Escape commit and then switch the game back to the
 * parent screen.
 */
package com.example.examplemod.client;

import com.example.examplemod.compat.HexNpcAuraGradientData;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * The picker's hue, saturation and brightness fields mirror the selected slot's color. Every path
 * that changes the slot or the typed color reloads them through loadPicker.
 */
public final class HexNpcAuraGradientEditor extends GuiScreen {
    /**
     * Button ids must stay distinct, because func_146284_a dispatches on field_146127_k through an
     * if/else chain.
     */
    private static final int ENABLE = 1;
    private static final int MODE = 2;
    private static final int SPEED_DOWN = 3;
    private static final int SPEED_UP = 4;
    private static final int DONE = 5;
    private static final int PICK_A = 10;
    private static final int PICK_B = 11;
    private static final int PICK_C = 12;
    private static final int TARGET = 13;
    private static final int FLOW_DOWN = 14;
    private static final int FLOW_UP = 15;
    private static final int SPREAD_DOWN = 16;
    private static final int SPREAD_UP = 17;
    private static final int SAT_DOWN = 18;
    private static final int SAT_UP = 19;
    private static final int BRI_DOWN = 20;
    private static final int BRI_UP = 21;

    private final GuiScreen parent;
    @SuppressWarnings("unused")
    private final Object aura;
    /**
     * Never null after construction. A null argument is replaced by a fresh default Config; a
     * non-null one is edited directly, so changes reach the caller's object.
     */
    private final HexNpcAuraGradientData.Config config;
    private GuiTextField color1;
    private GuiTextField color2;
    private GuiTextField color3;
    private int left;
    private int top;
    /**
     * 1, 2 or 3 for A, B, C; applyPickerColor and getSelectedColor treat any other value as C.
     */
    private int pickerSlot = 1;
    /**
     * Picker state as 0..1 fractions, in the same form that Color.RGBtoHSB returns and
     * Color.HSBtoRGB takes.
     */
    private float pickerHue;
    private float pickerSat;
    private float pickerBri;
    /**
     * Set when the left button goes down inside the square or the strip; cleared on release, or
     * when func_146274_d sees the button up.
     */
    private boolean draggingSquare;
    private boolean draggingHue;

    public HexNpcAuraGradientEditor(GuiScreen parent, Object aura, HexNpcAuraGradientData.Config config) {
        this.parent = parent;
        this.aura = aura;
        this.config = config == null ? new HexNpcAuraGradientData.Config() : config;
        // Matches the initial pickerSlot of 1, so the picker starts on color A.
        loadPicker(this.config.color1);
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        this.field_146292_n.clear();
        // The panel is centered, so a screen width of 480 gives left = (480 - 392) / 2 = 44.
        // func_73863_a repeats 392 and 296, so the two places must change together.
        int panelW = 392;
        int panelH = 296;
        this.left = (this.field_146294_l - panelW) / 2;
        this.top = (this.field_146295_m - panelH) / 2;
        // The fields are rebuilt from the config on each layout pass. This keeps typed text
        // because every accepted keystroke has already been committed.
        this.color1 = makeField(this.left + 74, this.top + 61, this.config.color1);
        this.color2 = makeField(this.left + 74, this.top + 85, this.config.color2);
        this.color3 = makeField(this.left + 74, this.top + 109, this.config.color3);
        this.field_146292_n.add(new GuiButton(ENABLE, this.left + 16, this.top + 32, 112, 20, enableText()));
        this.field_146292_n.add(new GuiButton(MODE, this.left + 136, this.top + 32, 112, 20, modeText()));
        this.field_146292_n.add(new GuiButton(TARGET, this.left + 256, this.top + 32, 120, 20, targetText()));
        this.field_146292_n.add(new GuiButton(PICK_A, this.left + 184, this.top + 60, 42, 20, "Pick A"));
        this.field_146292_n.add(new GuiButton(PICK_B, this.left + 184, this.top + 84, 42, 20, "Pick B"));
        this.field_146292_n.add(new GuiButton(PICK_C, this.left + 184, this.top + 108, 42, 20, "Pick C"));
        this.field_146292_n.add(new GuiButton(SPEED_DOWN, this.left + 18, this.top + 136, 20, 20, "-"));
        this.field_146292_n.add(new GuiButton(SPEED_UP, this.left + 126, this.top + 136, 20, 20, "+"));
        this.field_146292_n.add(new GuiButton(FLOW_DOWN, this.left + 18, this.top + 160, 20, 20, "-"));
        this.field_146292_n.add(new GuiButton(FLOW_UP, this.left + 126, this.top + 160, 20, 20, "+"));
        this.field_146292_n.add(new GuiButton(SPREAD_DOWN, this.left + 18, this.top + 184, 20, 20, "-"));
        this.field_146292_n.add(new GuiButton(SPREAD_UP, this.left + 126, this.top + 184, 20, 20, "+"));
        this.field_146292_n.add(new GuiButton(SAT_DOWN, this.left + 18, this.top + 208, 20, 20, "-"));
        this.field_146292_n.add(new GuiButton(SAT_UP, this.left + 126, this.top + 208, 20, 20, "+"));
        this.field_146292_n.add(new GuiButton(BRI_DOWN, this.left + 18, this.top + 232, 20, 20, "-"));
        this.field_146292_n.add(new GuiButton(BRI_UP, this.left + 126, this.top + 232, 20, 20, "+"));
        this.field_146292_n.add(new GuiButton(DONE, this.left + 146, this.top + 268, 100, 20, "Done"));
    }

    private GuiTextField makeField(int x, int y, int color) {
        GuiTextField field = new GuiTextField(this.field_146289_q, x, y, 104, 18);
        // A limit of 9 characters fits the longest form parseIfValid accepts, "0x" plus six
        // digits.
        field.func_146203_f(9);
        field.func_146180_a(HexNpcAuraGradientData.toHex(color));
        return field;
    }

    protected void func_146284_a(GuiButton button) {
        if (button == null) return;
        // Committing first lets actions see freshly typed colors. For example, Pick B loads
        // config.color2 after the B field's text has been parsed into it.
        commitFields();
        if (button.field_146127_k == ENABLE) {
            this.config.enabled = !this.config.enabled;
            button.field_146126_j = enableText();
        } else if (button.field_146127_k == MODE) {
            this.config.mode = this.config.mode == 0 ? 1 : 0;
            button.field_146126_j = modeText();
        } else if (button.field_146127_k == TARGET) {
            // Cycles 0 → 1 → 2 → 0 (Main, Secondary, Both); any value above 2 wraps to 0.
            this.config.layerMode++;
            if (this.config.layerMode > 2) this.config.layerMode = 0;
            button.field_146126_j = targetText();
        } else if (button.field_146127_k == SPEED_DOWN) {
            // Steps of 0.25 within [0.05, 8]. From 0.25, one step down gives 0.05 rather than 0,
            // and one step up from there gives 0.30.
            this.config.speed = Math.max(0.05F, this.config.speed - 0.25F);
        } else if (button.field_146127_k == SPEED_UP) {
            this.config.speed = Math.min(8.0F, this.config.speed + 0.25F);
        } else if (button.field_146127_k == FLOW_DOWN) {
            // Flow moves in steps of 0.10 within [0, 4]. Zero is reachable, and the preview
            // caption then reads as static.
            this.config.gradientFlow = Math.max(0.0F, this.config.gradientFlow - 0.10F);
        } else if (button.field_146127_k == FLOW_UP) {
            this.config.gradientFlow = Math.min(4.0F, this.config.gradientFlow + 0.10F);
        } else if (button.field_146127_k == SPREAD_DOWN) {
            // Spread moves in steps of 0.02 within [0.10, 0.50].
            this.config.rainbowSpread = Math.max(0.10F, this.config.rainbowSpread - 0.02F);
        } else if (button.field_146127_k == SPREAD_UP) {
            this.config.rainbowSpread = Math.min(0.50F, this.config.rainbowSpread + 0.02F);
        } else if (button.field_146127_k == SAT_DOWN) {
            // Saturation and brightness move in steps of 0.05 within [0.25, 1.0], the same range
            // drawBandPreview clamps to.
            this.config.rainbowSaturation = Math.max(0.25F, this.config.rainbowSaturation - 0.05F);
        } else if (button.field_146127_k == SAT_UP) {
            this.config.rainbowSaturation = Math.min(1.0F, this.config.rainbowSaturation + 0.05F);
        } else if (button.field_146127_k == BRI_DOWN) {
            this.config.rainbowBrightness = Math.max(0.25F, this.config.rainbowBrightness - 0.05F);
        } else if (button.field_146127_k == BRI_UP) {
            this.config.rainbowBrightness = Math.min(1.0F, this.config.rainbowBrightness + 0.05F);
        } else if (button.field_146127_k == PICK_A) {
            selectPicker(1, this.config.color1);
        } else if (button.field_146127_k == PICK_B) {
            selectPicker(2, this.config.color2);
        } else if (button.field_146127_k == PICK_C) {
            selectPicker(3, this.config.color3);
        } else if (button.field_146127_k == DONE) {
            returnToParent();
        }
    }

    @Override
    protected void func_73869_a(char ch, int key) {
        // Escape leaves at once, so no text field ever receives it.
        if (key == Keyboard.KEY_ESCAPE) {
            commitFields();
            returnToParent();
            return;
        }
        // Each field is offered the key. If any reports it used, the text is committed and the
        // picker reloads from the selected slot, so the cursor follows typed hex. Text that does
        // not parse leaves the config color, and so the picker, unchanged.
        boolean used = false;
        if (this.color1 != null && this.color1.func_146201_a(ch, key)) used = true;
        if (this.color2 != null && this.color2.func_146201_a(ch, key)) used = true;
        if (this.color3 != null && this.color3.func_146201_a(ch, key)) used = true;
        if (used) {
            commitFields();
            loadPicker(getSelectedColor());
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // The super call comes first so buttons see the click. The fields then get it, and only a
        // left click can start a picker drag.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (this.color1 != null) this.color1.func_146192_a(mouseX, mouseY, mouseButton);
        if (this.color2 != null) this.color2.func_146192_a(mouseX, mouseY, mouseButton);
        if (this.color3 != null) this.color3.func_146192_a(mouseX, mouseY, mouseButton);
        if (mouseButton != 0) return;
        // The square hit box is 118 × 84 and the hue strip is 14 wide with the same top and
        // height, matching drawPicker.
        if (inside(mouseX, mouseY, squareX(), squareY(), 118, 84)) {
            this.draggingSquare = true;
            updateSquare(mouseX, mouseY);
        } else if (inside(mouseX, mouseY, hueX(), squareY(), 14, 84)) {
            this.draggingHue = true;
            updateHue(mouseY);
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        super.func_146286_b(mouseX, mouseY, state);
        // A state of 0 is the left button, the only one that starts a drag.
        if (state == 0) {
            this.draggingSquare = false;
            this.draggingHue = false;
        }
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        // Polling the button state also ends a drag whose release event this screen never
        // receives.
        if (!Mouse.isButtonDown(0)) {
            this.draggingSquare = false;
            this.draggingHue = false;
            return;
        }
        // Converts the raw LWJGL event position to GUI coordinates. x is scaled by field_146294_l
        // / field_146297_k.field_71443_c, and y is flipped because LWJGL counts y from the bottom.
        // With a ratio of 1/4, an event x of 960 gives mx = 240.
        int mx = Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c;
        int my = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;
        if (this.draggingSquare) updateSquare(mx, my);
        if (this.draggingHue) updateHue(my);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Later draws cover earlier ones, so the super call comes last to put the buttons on top.
        func_146276_q_();
        int right = this.left + 392;
        int bottom = this.top + 296;
        // Colors are ARGB; alpha 0xEE makes the panel nearly opaque.
        func_73734_a(this.left, this.top, right, bottom, 0xEE121217);
        func_73734_a(this.left, this.top, right, this.top + 2, 0xFFB66CFF);
        func_73734_a(this.left, bottom - 2, right, bottom, 0xFF552277);
        func_73732_a(this.field_146289_q, "Hex Aura", this.field_146294_l / 2, this.top + 9, 0xFFE9D7FF);
        func_73732_a(this.field_146289_q, "Smooth tri-band gradient / rainbow for NPCDBC auras", this.field_146294_l / 2, this.top + 20, 0xFFAAAAAA);
        this.field_146289_q.func_78276_b("A", this.left + 16, this.top + 66, 0xFFFFFFFF);
        this.field_146289_q.func_78276_b("B", this.left + 16, this.top + 90, 0xFFFFFFFF);
        this.field_146289_q.func_78276_b("C", this.left + 16, this.top + 114, 0xFFFFFFFF);
        drawSwatch(this.left + 34, this.top + 63, this.config.color1, this.pickerSlot == 1);
        drawSwatch(this.left + 34, this.top + 87, this.config.color2, this.pickerSlot == 2);
        drawSwatch(this.left + 34, this.top + 111, this.config.color3, this.pickerSlot == 3);
        if (this.color1 != null) this.color1.func_146194_f();
        if (this.color2 != null) this.color2.func_146194_f();
        if (this.color3 != null) this.color3.func_146194_f();
        this.field_146289_q.func_78276_b("Speed", this.left + 44, this.top + 142, 0xFFFFFFFF);
        this.field_146289_q.func_78276_b(String.format("%.2fx", this.config.speed), this.left + 76, this.top + 142, 0xFFDDDDDD);
        this.field_146289_q.func_78276_b("Grad Flow", this.left + 44, this.top + 166, 0xFFFFFFFF);
        this.field_146289_q.func_78276_b(String.format("%.2f", this.config.gradientFlow), this.left + 94, this.top + 166, 0xFFDDDDDD);
        this.field_146289_q.func_78276_b("RB Spread", this.left + 44, this.top + 190, 0xFFFFFFFF);
        this.field_146289_q.func_78276_b(String.format("%.2f", this.config.rainbowSpread), this.left + 94, this.top + 190, 0xFFDDDDDD);
        this.field_146289_q.func_78276_b("RB Sat", this.left + 44, this.top + 214, 0xFFFFFFFF);
        this.field_146289_q.func_78276_b(String.format("%.2f", this.config.rainbowSaturation), this.left + 94, this.top + 214, 0xFFDDDDDD);
        this.field_146289_q.func_78276_b("RB Bri", this.left + 44, this.top + 238, 0xFFFFFFFF);
        this.field_146289_q.func_78276_b(String.format("%.2f", this.config.rainbowBrightness), this.left + 94, this.top + 238, 0xFFDDDDDD);
        drawPicker();
        drawBandPreview();
        this.field_146289_q.func_78276_b("Target: Main / Secondary / Both", this.left + 220, this.top + 184, 0xFF9E9E9E);
        this.field_146289_q.func_78276_b("Gradient mode keeps A/B/C visible together.", this.left + 220, this.top + 200, 0xFF9E9E9E);
        this.field_146289_q.func_78276_b("Flow scrolls the 3-color gradient smoothly.", this.left + 220, this.top + 212, 0xFF9E9E9E);
        this.field_146289_q.func_78276_b("Rainbow options control smoothness / intensity.", this.left + 220, this.top + 224, 0xFF9E9E9E);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
        commitFields();
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    private void drawPicker() {
        int x = squareX();
        int y = squareY();
        int w = 118;
        int h = 84;
        // The top-right corner color: the current hue at full saturation and brightness, with
        // alpha masked off.
        int hueRgb = Color.HSBtoRGB(this.pickerHue, 1.0F, 1.0F) & 0x00FFFFFF;
        // Draws 2-pixel columns, each a vertical gradient from a top color down to black. The top
        // color goes from white toward the hue by sat = i / 117, so at i = 58 sat ≈ 0.50.
        for (int i = 0; i < w; i += 2) {
            float sat = (float) i / (w - 1);
            int topColor = mix(0x00FFFFFF, hueRgb, sat);
            func_73733_a(x + i, y, x + Math.min(w, i + 2), y + h, 0xFF000000 | topColor, 0xFF000000);
        }
        func_73734_a(x - 1, y - 1, x + w + 1, y, 0xFFFFFFFF);
        func_73734_a(x - 1, y + h, x + w + 1, y + h + 1, 0xFFFFFFFF);
        func_73734_a(x - 1, y, x, y + h, 0xFFFFFFFF);
        func_73734_a(x + w, y, x + w + 1, y + h, 0xFFFFFFFF);
        // This is the inverse of updateSquare. For example, sat 1 and bri 1 put the cursor at the
        // top-right pixel (x + 117, y).
        int cx = x + Math.round(this.pickerSat * (w - 1));
        int cy = y + Math.round((1.0F - this.pickerBri) * (h - 1));
        func_73734_a(cx - 2, cy - 2, cx + 3, cy + 3, 0xFF000000);
        func_73734_a(cx - 1, cy - 1, cx + 2, cy + 2, 0xFFFFFFFF);
        int hx = hueX();
        // 84 / 6 = 14 pixels per segment, blending between the seven hue stops. The last segment
        // runs to y + h so that any remainder is covered.
        int segH = h / 6;
        int[] hue = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
        for (int i = 0; i < 6; i++) {
            int y0 = y + i * segH;
            int y1 = i == 5 ? y + h : y + (i + 1) * segH;
            func_73733_a(hx, y0, hx + 14, y1, hue[i], hue[i + 1]);
        }
        // Uses the same (h - 1) = 83 scale as updateHue, so the marker sits where the drag set it.
        int hy = y + Math.round(this.pickerHue * (h - 1));
        func_73734_a(hx - 2, hy - 1, hx + 16, hy + 2, 0xFFFFFFFF);
        this.field_146289_q.func_78276_b("Picker: " + (this.pickerSlot == 1 ? "A" : (this.pickerSlot == 2 ? "B" : "C")), x, y - 12, 0xFFE7D6FF);
    }

    private void drawBandPreview() {
        int x = this.left + 220;
        int y = this.top + 240;
        int w = 150;
        int h = 14;
        for (int i = 0; i < w; i += 2) {
            // t runs from 0 up to 148 / 149 ≈ 0.993. In rainbow mode it is used directly as the
            // hue.
            double t = (double) i / Math.max(1, w - 1);
            int rgb;
            if (this.config.mode == 1) {
                rgb = Color.HSBtoRGB((float) (t - Math.floor(t)), clamp(this.config.rainbowSaturation, 0.25F, 1.0F), clamp(this.config.rainbowBrightness, 0.25F, 1.0F)) & 0x00FFFFFF;
            } else {
                // The +0.05 shifts the sample. At i = 0, p = 0.05 gives mix(color1, color2, 0.15).
                rgb = sampleTriGradient(this.config.color1, this.config.color2, this.config.color3, t + 0.05D);
            }
            func_73734_a(x + i, y, x + Math.min(w, i + 2), y + h, 0xFF000000 | rgb);
        }
        func_73734_a(x - 1, y - 1, x + w + 1, y, 0xFFFFFFFF);
        func_73734_a(x - 1, y + h, x + w + 1, y + h + 1, 0xFFFFFFFF);
        func_73734_a(x - 1, y, x, y + h, 0xFFFFFFFF);
        func_73734_a(x + w, y, x + w + 1, y + h, 0xFFFFFFFF);
        if (this.config.mode == 0) {
            // Flow at or below 0.001 counts as zero here; only the caption changes, since the
            // preview itself is static.
            if (this.config.gradientFlow <= 0.001F) {
                this.field_146289_q.func_78276_b("Static: all colors visible together", x, y + h + 6, 0xFF9E9E9E);
            } else {
                this.field_146289_q.func_78276_b("Smooth flow: visible tri-band gradient", x, y + h + 6, 0xFF9E9E9E);
            }
        } else {
            this.field_146289_q.func_78276_b("Smooth rainbow with visible color spread", x, y + h + 6, 0xFF9E9E9E);
        }
    }

    private void selectPicker(int slot, int rgb) {
        this.pickerSlot = slot;
        loadPicker(rgb);
    }

    private void loadPicker(int rgb) {
        // Only the low 24 bits are read, and any alpha is ignored. A grey color yields saturation
        // 0 and hue 0, so the hue marker jumps to the top.
        float[] hsb = Color.RGBtoHSB((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, null);
        this.pickerHue = hsb[0];
        this.pickerSat = hsb[1];
        this.pickerBri = hsb[2];
    }

    private void updateSquare(int mouseX, int mouseY) {
        // The divisors 117 and 83 are w - 1 and h - 1, so the last pixel maps to exactly 1.
        // Clamping pins the value when the drag leaves the square.
        this.pickerSat = clamp((mouseX - squareX()) / 117.0F, 0.0F, 1.0F);
        this.pickerBri = 1.0F - clamp((mouseY - squareY()) / 83.0F, 0.0F, 1.0F);
        applyPickerColor();
    }

    private void updateHue(int mouseY) {
        this.pickerHue = clamp((mouseY - squareY()) / 83.0F, 0.0F, 1.0F);
        applyPickerColor();
    }

    private void applyPickerColor() {
        // Writing into the text field as well matters: otherwise the next commitFields would parse
        // the old text back over the picked color.
        int rgb = Color.HSBtoRGB(this.pickerHue, this.pickerSat, this.pickerBri) & 0x00FFFFFF;
        if (this.pickerSlot == 1) {
            this.config.color1 = rgb;
            if (this.color1 != null) this.color1.func_146180_a(HexNpcAuraGradientData.toHex(rgb));
        } else if (this.pickerSlot == 2) {
            this.config.color2 = rgb;
            if (this.color2 != null) this.color2.func_146180_a(HexNpcAuraGradientData.toHex(rgb));
        } else {
            this.config.color3 = rgb;
            if (this.color3 != null) this.color3.func_146180_a(HexNpcAuraGradientData.toHex(rgb));
        }
    }

    private int getSelectedColor() {
        return pickerSlot == 1 ? config.color1 : pickerSlot == 2 ? config.color2 : config.color3;
    }

    /**
     * Picker offsets inside the panel; drawPicker and the mouse hit tests both use them. The
     * square spans x + 236 to x + 353, and the strip spans x + 358 to x + 371.
     */
    private int squareX() { return this.left + 236; }
    private int squareY() { return this.top + 75; }
    private int hueX() { return this.left + 358; }

    private void returnToParent() {
        commitFields();
        Minecraft.func_71410_x().func_147108_a(this.parent);
    }

    private void commitFields() {
        if (this.config == null) return;
        this.config.color1 = parseIfValid(this.color1, this.config.color1);
        this.config.color2 = parseIfValid(this.color2, this.config.color2);
        this.config.color3 = parseIfValid(this.color3, this.config.color3);
    }

    /**
     * Strips one "#" or "0x"/"0X" prefix, then requires exactly 3 or 6 hex digits. "#abc" passes,
     * while "12345" or "#ggg000" returns the fallback. The conversion itself is done by
     * HexNpcAuraGradientData.parseHex, which receives the original untrimmed text.
     */
    private static int parseIfValid(GuiTextField f, int fallback) {
        if (f == null) return fallback;
        String s = f.func_146179_b();
        if (s == null) return fallback;
        String t = s.trim();
        if (t.startsWith("#")) t = t.substring(1);
        else if (t.startsWith("0x") || t.startsWith("0X")) t = t.substring(2);
        if (t.length() != 3 && t.length() != 6) return fallback;
        for (int i = 0; i < t.length(); i++) {
            if (Character.digit(t.charAt(i), 16) < 0) return fallback;
        }
        return HexNpcAuraGradientData.parseHex(s, fallback);
    }

    private String enableText() { return this.config.enabled ? "Hex Aura: ON" : "Hex Aura: OFF"; }
    private String modeText() { return this.config.mode == 1 ? "Mode: Rainbow" : "Mode: Gradient"; }
    /**
     * Any layerMode outside 0..2 is labelled Main.
     */
    private String targetText() {
        switch (this.config.layerMode) {
            case 1: return "Target: Secondary";
            case 2: return "Target: Both";
            case 0:
            default: return "Target: Main";
        }
    }
    /**
     * Half-open bounds: x itself is inside, x + w is not.
     */
    private static boolean inside(int mx, int my, int x, int y, int w, int h) { return mx >= x && mx < x + w && my >= y && my < y + h; }

    private static void drawSwatch(int x, int y, int rgb, boolean selected) {
        // A 2-pixel frame, gold for the slot the picker is editing and white otherwise.
        func_73734_a(x - 2, y - 2, x + 22, y + 16, selected ? 0xFFFFD77A : 0xFFFFFFFF);
        func_73734_a(x, y, x + 20, y + 14, 0xFF000000 | (rgb & 0x00FFFFFF));
    }

    /**
     * Linear per-channel blend with alpha dropped. mix(0x000000, 0xFF0000, 0.5) gives r =
     * round(127.5) = 128, that is 0x800000.
     */
    private static int mix(int a, int b, float t) {
        t = clamp(t, 0.0F, 1.0F);
        int ar = (a >> 16) & 255, ag = (a >> 8) & 255, ab = a & 255;
        int br = (b >> 16) & 255, bg = (b >> 8) & 255, bb = b & 255;
        int r = Math.round(ar + (br - ar) * t);
        int g = Math.round(ag + (bg - ag) * t);
        int bl = Math.round(ab + (bb - ab) * t);
        return (r << 16) | (g << 8) | bl;
    }

    /**
     * A periodic gradient c1 → c2 → c3 → back to c1, where only the fractional part of p counts,
     * so p = -0.25 acts as 0.75. At p = 0.5 the second band gives (0.5 - 0.3333) / 0.3333 ≈ 0.5,
     * halfway between c2 and c3.
     */
    private static int sampleTriGradient(int c1, int c2, int c3, double p) {
        double t = p - Math.floor(p);
        if (t < 0.333333333333) return mix(c1, c2, (float) (t / 0.333333333333));
        if (t < 0.666666666667) return mix(c2, c3, (float) ((t - 0.333333333333) / 0.333333333334));
        return mix(c3, c1, (float) ((t - 0.666666666667) / 0.333333333333));
    }

    private static float clamp(float v, float lo, float hi) {
        // Gives lo when v < lo and hi when v > hi.
        return Math.max(lo, Math.min(hi, v));
    }
}
