package com.example.examplemod.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;

import org.lwjgl.input.Keyboard;

/**
 * HexHub / News: the server's HexHub feed (updates and patch notes) and the mod's help, reached
 * through their commands, with the way back to the Main Hub.
 */
@SideOnly(Side.CLIENT)
public class GuiHubMenu extends GuiScreen {
    private static final int BUTTON_NEWS = 0;
    private static final int BUTTON_HELP = 1;
    private static final int BUTTON_BACK = 2;
    private static final int BUTTON_CLOSE = 3;

    private final EntityPlayer player;

    public GuiHubMenu(EntityPlayer player) {
        this.player = player;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void func_73866_w_() {
        field_146292_n.clear();
        int x = field_146294_l / 2 - 100;
        int y = field_146295_m / 2 - 36;
        field_146292_n.add(new GuiButton(BUTTON_NEWS, x, y, 200, 20, "News & Updates"));
        field_146292_n.add(new GuiButton(BUTTON_HELP, x, y + 24, 200, 20, "Help"));
        field_146292_n.add(new GuiButton(BUTTON_BACK, x, y + 56, 98, 20, "Main Hub"));
        field_146292_n.add(new GuiButton(BUTTON_CLOSE, x + 102, y + 56, 98, 20, "Close"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button == null || field_146297_k == null) {
            return;
        }
        switch (button.field_146127_k) {
            case BUTTON_NEWS:
                sendCommand("/hexhub");
                break;
            case BUTTON_HELP:
                sendCommand("/hexhelp");
                break;
            case BUTTON_BACK:
                field_146297_k.func_147108_a(new GuiHexMainHub());
                break;
            case BUTTON_CLOSE:
                field_146297_k.func_147108_a(null);
                break;
            default:
                break;
        }
    }

    private void sendCommand(String command) {
        if (field_146297_k.field_71439_g == null) {
            return;
        }
        field_146297_k.func_147108_a(null);
        field_146297_k.field_71439_g.func_71165_d(command);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_BACK) {
            field_146297_k.func_147108_a(new GuiHexMainHub());
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        int cx = field_146294_l / 2;
        int top = field_146295_m / 2 - 76;
        func_73734_a(cx - 120, top - 8, cx + 120, field_146295_m / 2 + 52, 0xC0081428);
        func_73732_a(field_146289_q, "\u00a76\u00a7lHEXHUB / NEWS", cx, top, 0xFFFFFFFF);
        func_73732_a(field_146289_q, "\u00a7bUpdates \u00a78\u2022 \u00a7dHelp \u00a78\u2022 \u00a7ePatch Notes", cx, top + 14, 0xFFFFFFFF);
        if (player != null) {
            func_73732_a(field_146289_q, "\u00a77" + player.func_70005_c_(), cx, top + 26, 0xFFFFFFFF);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
