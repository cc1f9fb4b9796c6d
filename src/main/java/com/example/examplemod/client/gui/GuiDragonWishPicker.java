package com.example.examplemod.client.gui;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonSocketWishCancel;
import com.example.examplemod.network.PacketDragonSocketWishSelect;
import com.example.examplemod.network.PacketDragonWeaponGiftSelect;
import com.example.examplemod.network.PacketDragonWeaponWishSelect;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.EnumChatFormatting;

import org.lwjgl.input.Keyboard;

/**
 * The dragon wish picker: lists what the server offers for a picker wish (the eligible items for the
 * socket, Stronger, Origin and Durability wishes, or the rolled weapons of the weapon gift) with Cancel.
 * The choice (or the cancel) goes back to the server, and Ultimate Shenron's screen is shown again.
 */
@SideOnly(Side.CLIENT)
public final class GuiDragonWishPicker extends GuiScreen {
    public static final int KIND_SOCKET = 0;
    public static final int KIND_WEAPON = 1;
    public static final int KIND_GIFT = 2;

    private static final int CANCEL = 1000;
    private static final int PER_COLUMN = 6;
    private static final String[] WEAPON_TITLES = {"Make My Item Stronger", "Upgrade Origin Rank", "Fortify Item Durability"};

    private final GuiScreen parent;
    private final int kind;
    private final int value;
    private final int[] choices;
    private final String[] labels;

    public GuiDragonWishPicker(GuiScreen parent, int kind, int value, int[] choices, String[] labels) {
        this.parent = parent;
        this.kind = kind;
        this.value = value;
        this.choices = choices;
        this.labels = labels;
    }

    /** Opened by the server's open message over whatever screen is showing. */
    public static void open(int kind, int value, int[] choices, String[] labels) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null) mc.func_147108_a(new GuiDragonWishPicker(mc.field_71462_r, kind, value, choices, labels));
    }

    @Override
    public void func_73866_w_() {
        int columns = Math.max(1, (choices.length + PER_COLUMN - 1) / PER_COLUMN);
        int left = field_146294_l / 2 - columns * 82;
        for (int i = 0; i < choices.length; i++) {
            field_146292_n.add(new GuiButton(i, left + (i / PER_COLUMN) * 164, 50 + (i % PER_COLUMN) * 24, 160, 20, labels[i]));
        }
        field_146292_n.add(new GuiButton(CANCEL, field_146294_l / 2 - 50, 50 + PER_COLUMN * 24 + 10, 100, 20, "Cancel"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        choose(button.field_146127_k == CANCEL ? -1 : choices[button.field_146127_k]);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE) choose(-1);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        String title = kind == KIND_SOCKET ? "Unlock Item Sockets: choose the item (+" + value + ")"
                : kind == KIND_GIFT ? "I Want a Weapon: choose one"
                : WEAPON_TITLES[Math.max(0, Math.min(2, value))] + ": choose the item";
        func_73732_a(field_146289_q, EnumChatFormatting.GOLD + title, field_146294_l / 2, 24, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void choose(int choice) {
        field_146297_k.func_147108_a(parent instanceof GuiUltimateShenronWish ? parent : null);
        IMessage message = kind == KIND_SOCKET
                ? (choice < 0 ? new PacketDragonSocketWishCancel() : new PacketDragonSocketWishSelect(choice))
                : kind == KIND_WEAPON ? new PacketDragonWeaponWishSelect(choice) : new PacketDragonWeaponGiftSelect(choice);
        HexFracNet.requireChannel().sendToServer(message);
    }
}
