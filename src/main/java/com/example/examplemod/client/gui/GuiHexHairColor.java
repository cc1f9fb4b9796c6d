package com.example.examplemod.client.gui;

import com.example.examplemod.client.HexHairHooks;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHexHairColorApply;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Locale;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.nbt.NBTTagCompound;

import org.lwjgl.input.Keyboard;

/**
 * HexHair colour editor: the hair profile's switches and its colour, mode, overlay and animation
 * values, opened on the player's current profile. Apply sends the edited profile to the server, which
 * stores it and syncs it back as the player's HexHair profile; Cancel leaves it unchanged.
 */
@SideOnly(Side.CLIENT)
public class GuiHexHairColor extends GuiScreen {
    private static final int BUTTON_ENABLED = 0;
    private static final int BUTTON_FUR = 1;
    private static final int BUTTON_FUR_ANIM = 2;
    private static final int BUTTON_APPLY = 3;
    private static final int BUTTON_CANCEL = 4;

    private static final int F_MODE = 0;
    private static final int F_COLOR1 = 1;
    private static final int F_COLOR2 = 2;
    private static final int F_COLOR3 = 3;
    private static final int F_COLOR4 = 4;
    private static final int F_ANIM_MODE = 5;
    private static final int F_ANIM_SPEED = 6;
    private static final int F_FUR_COLOR = 7;
    private static final int F_OVERLAY_MODE = 8;
    private static final int F_OVERLAY_AXIS = 9;
    private static final int F_SPLIT = 10;
    private static final int F_STEPS = 11;
    private static final int FIELD_COUNT = 12;

    private static final String[] LABELS = {
            "Mode", "Color 1", "Color 2", "Color 3", "Color 4", "Anim mode", "Anim speed %", "SSJ4 fur color",
            "Overlay mode", "Overlay axis", "Split %", "Gradient steps"
    };

    private boolean enabled;
    private final boolean showFilter;
    private boolean ssj4FurEnabled;
    private boolean ssj4FurAnimEnabled;
    private final String[] values = new String[FIELD_COUNT];
    private final GuiTextField[] fields = new GuiTextField[FIELD_COUNT];
    private String error = "";

    public GuiHexHairColor(boolean enabled, boolean showFilter, String mode, int color1, int color2, int color3, int color4,
                           String overlayMode, String overlayAxis, int splitPct, int gradientSteps,
                           String animMode, int animSpeedPct, boolean ssj4FurEnabled, int ssj4FurColor,
                           boolean ssj4FurAnimEnabled) {
        this.enabled = enabled;
        this.showFilter = showFilter;
        this.ssj4FurEnabled = ssj4FurEnabled;
        this.ssj4FurAnimEnabled = ssj4FurAnimEnabled;
        values[F_MODE] = text(mode, "off");
        values[F_COLOR1] = hex(color1);
        values[F_COLOR2] = hex(color2);
        values[F_COLOR3] = hex(color3);
        values[F_COLOR4] = hex(color4);
        values[F_ANIM_MODE] = text(animMode, "off");
        values[F_ANIM_SPEED] = String.valueOf(animSpeedPct);
        values[F_FUR_COLOR] = hex(ssj4FurColor);
        values[F_OVERLAY_MODE] = text(overlayMode, "off");
        values[F_OVERLAY_AXIS] = text(overlayAxis, "back");
        values[F_SPLIT] = String.valueOf(splitPct);
        values[F_STEPS] = String.valueOf(gradientSteps);
    }

    private static String text(String value, String fallback) {
        return value == null || value.trim().length() == 0 ? fallback : value.trim();
    }

    private static String hex(int argb) {
        return String.format(Locale.ROOT, "%06X", argb & 0xFFFFFF);
    }

    private int fieldCount() {
        return showFilter ? FIELD_COUNT : F_OVERLAY_MODE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        for (int i = 0; i < FIELD_COUNT; i++) {
            if (fields[i] != null) values[i] = fields[i].func_146179_b();
        }
        int left = field_146294_l / 2 - 200;
        int top = 34;
        for (int i = 0; i < FIELD_COUNT; i++) {
            int column = i < 6 ? 0 : 1;
            int row = i < 6 ? i : i - 6;
            GuiTextField field = new GuiTextField(field_146289_q, left + 90 + column * 200, top + row * 24, 100, 18);
            field.func_146203_f(16);
            field.func_146180_a(values[i]);
            fields[i] = field;
        }
        field_146292_n.clear();
        int by = top + 6 * 24 + 4;
        field_146292_n.add(new GuiButton(BUTTON_ENABLED, left, by, 130, 20, "Hex Hair: " + onOff(enabled)));
        field_146292_n.add(new GuiButton(BUTTON_FUR, left + 135, by, 130, 20, "SSJ4 fur: " + onOff(ssj4FurEnabled)));
        field_146292_n.add(new GuiButton(BUTTON_FUR_ANIM, left + 270, by, 130, 20, "Fur anim: " + onOff(ssj4FurAnimEnabled)));
        field_146292_n.add(new GuiButton(BUTTON_APPLY, field_146294_l / 2 - 102, by + 26, 100, 20, "Apply"));
        field_146292_n.add(new GuiButton(BUTTON_CANCEL, field_146294_l / 2 + 2, by + 26, 100, 20, "Cancel"));
    }

    private static String onOff(boolean value) {
        return value ? "On" : "Off";
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73876_c() {
        for (int i = 0; i < fieldCount(); i++) {
            if (fields[i] != null) fields[i].func_146178_a();
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button == null || field_146297_k == null) {
            return;
        }
        switch (button.field_146127_k) {
            case BUTTON_ENABLED:
                enabled = !enabled;
                func_73866_w_();
                break;
            case BUTTON_FUR:
                ssj4FurEnabled = !ssj4FurEnabled;
                func_73866_w_();
                break;
            case BUTTON_FUR_ANIM:
                ssj4FurAnimEnabled = !ssj4FurAnimEnabled;
                func_73866_w_();
                break;
            case BUTTON_APPLY:
                apply();
                break;
            case BUTTON_CANCEL:
                field_146297_k.func_147108_a(null);
                break;
            default:
                break;
        }
    }

    private void apply() {
        NBTTagCompound profile = buildProfile();
        if (profile == null) {
            return;
        }
        HexFracNet.requireChannel().sendToServer(new PacketHexHairColorApply(profile));
        field_146297_k.func_147108_a(null);
    }

    /** The edited profile, or null (with the reason shown) when a value is not valid. */
    private NBTTagCompound buildProfile() {
        NBTTagCompound out = HexHairHooks.snapshotClientHairProfile(field_146297_k.field_71439_g);
        if (out == null) out = new NBTTagCompound();
        Integer c1 = color(F_COLOR1);
        Integer c2 = color(F_COLOR2);
        Integer c3 = color(F_COLOR3);
        Integer c4 = color(F_COLOR4);
        Integer fur = color(F_FUR_COLOR);
        Integer speed = number(F_ANIM_SPEED, 1, 1000);
        Integer split = showFilter ? number(F_SPLIT, 0, 100) : Integer.valueOf(parseOr(values[F_SPLIT], 50));
        Integer steps = showFilter ? number(F_STEPS, 1, 64) : Integer.valueOf(parseOr(values[F_STEPS], 6));
        if (c1 == null || c2 == null || c3 == null || c4 == null || fur == null || speed == null
                || split == null || steps == null) {
            return null;
        }
        out.func_74757_a("Enabled", enabled);
        out.func_74778_a("Mode", text(field(F_MODE), "off"));
        out.func_74768_a("Color", c1.intValue());
        out.func_74768_a("Color2", c2.intValue());
        out.func_74768_a("Color3", c3.intValue());
        out.func_74768_a("Color4", c4.intValue());
        out.func_74778_a("AnimMode", text(field(F_ANIM_MODE), "off"));
        out.func_74768_a("AnimSpeedPct", speed.intValue());
        out.func_74757_a("Ssj4FurEnabled", ssj4FurEnabled);
        out.func_74768_a("Ssj4FurColor", fur.intValue());
        out.func_74757_a("Ssj4FurAnimEnabled", ssj4FurAnimEnabled);
        out.func_74778_a("OverlayMode", text(showFilter ? field(F_OVERLAY_MODE) : values[F_OVERLAY_MODE], "off"));
        out.func_74778_a("OverlayAxis", text(showFilter ? field(F_OVERLAY_AXIS) : values[F_OVERLAY_AXIS], "back"));
        out.func_74768_a("SplitPct", split.intValue());
        out.func_74768_a("GradientSteps", steps.intValue());
        error = "";
        return out;
    }

    private String field(int index) {
        return fields[index] == null ? values[index] : fields[index].func_146179_b();
    }

    private Integer color(int index) {
        String s = field(index).trim();
        if (s.startsWith("#")) s = s.substring(1);
        if (!s.matches("[0-9a-fA-F]{6}")) {
            error = LABELS[index] + " must be a 6-digit hex colour.";
            return null;
        }
        return Integer.valueOf(0xFF000000 | Integer.parseInt(s, 16));
    }

    private Integer number(int index, int min, int max) {
        String s = field(index).trim();
        try {
            int v = Integer.parseInt(s);
            if (v >= min && v <= max) return Integer.valueOf(v);
        } catch (NumberFormatException ignored) {
        }
        error = LABELS[index] + " must be a number from " + min + " to " + max + ".";
        return null;
    }

    private static int parseOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        for (int i = 0; i < fieldCount(); i++) {
            if (fields[i] != null && fields[i].func_146206_l()) {
                fields[i].func_146201_a(typedChar, keyCode);
                if (keyCode != Keyboard.KEY_ESCAPE) return;
            }
        }
        if (keyCode == Keyboard.KEY_RETURN) {
            apply();
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        for (int i = 0; i < fieldCount(); i++) {
            if (fields[i] != null) fields[i].func_146192_a(mouseX, mouseY, mouseButton);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_73732_a(field_146289_q, "\u00a7d\u00a7lHex Hair", field_146294_l / 2, 12, 0xFFFFFFFF);
        int left = field_146294_l / 2 - 200;
        for (int i = 0; i < fieldCount(); i++) {
            int column = i < 6 ? 0 : 1;
            int row = i < 6 ? i : i - 6;
            field_146289_q.func_78261_a(LABELS[i], left + column * 200, 34 + row * 24 + 5, 0xFFD8D8E8);
            if (fields[i] != null) fields[i].func_146194_f();
        }
        if (error.length() > 0) {
            func_73732_a(field_146289_q, "\u00a7c" + error, field_146294_l / 2, field_146295_m - 14, 0xFFFFFFFF);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
