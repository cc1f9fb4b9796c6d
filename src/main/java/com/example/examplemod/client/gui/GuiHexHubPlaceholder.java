package com.example.examplemod.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

/** A Main Hub entry that has nothing to open yet: its title, two lines of explanation and Back. */
@SideOnly(Side.CLIENT)
public class GuiHexHubPlaceholder extends GuiScreen {
    private static final int BUTTON_BACK = 0;

    private final GuiScreen parent;
    private final String title;
    private final String line1;
    private final String line2;

    public GuiHexHubPlaceholder(GuiScreen parent, String title, String line1, String line2) {
        this.parent = parent;
        this.title = title == null ? "" : title;
        this.line1 = line1 == null ? "" : line1;
        this.line2 = line2 == null ? "" : line2;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void func_73866_w_() {
        field_146292_n.clear();
        field_146292_n.add(new GuiButton(BUTTON_BACK, field_146294_l / 2 - 50, field_146295_m / 2 + 30, 100, 20, "Back"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button != null && button.field_146127_k == BUTTON_BACK) {
            back();
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE || keyCode == Keyboard.KEY_BACK) {
            back();
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    private void back() {
        if (field_146297_k != null) {
            field_146297_k.func_147108_a(parent);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        int cx = field_146294_l / 2;
        int cy = field_146295_m / 2;
        func_73734_a(cx - 150, cy - 50, cx + 150, cy + 56, 0xC0081428);
        func_73732_a(field_146289_q, "\u00a76\u00a7l" + title, cx, cy - 38, 0xFFFFFFFF);
        func_73732_a(field_146289_q, "\u00a7f" + line1, cx, cy - 14, 0xFFFFFFFF);
        func_73732_a(field_146289_q, "\u00a77" + line2, cx, cy, 0xFFFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
