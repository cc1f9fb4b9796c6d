package com.example.examplemod.client.gui;

import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.item.ItemGemIcons;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHexSocketSelect;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Keyboard;

/**
 * One picker for the three socket stations of the Main Hub: "socket" (gems into equipment),
 * "unsocket" (gems out of equipment) and "open" (new sockets on equipment). It lists the player's
 * equipment - for "unsocket" only pieces that hold gems; for "socket" also the gems in the
 * inventory - and confirms the choice with the server's socket selection message.
 */
@SideOnly(Side.CLIENT)
public class GuiHexSocketUnifiedPicker extends GuiScreen {
    private static final int BUTTON_CONFIRM = 0;
    private static final int BUTTON_BACK = 1;
    private static final int BUTTON_ENTRY_BASE = 100;
    private static final int BUTTON_GEM_BASE = 200;
    private static final int MAX_ENTRIES = 8;

    private final EntityPlayer player;
    private final String mode;
    private final List<Integer> slots = new ArrayList<Integer>();
    private final List<Integer> gemSlots = new ArrayList<Integer>();
    private int selectedSlot = -1;
    private int selectedGemSlot = -1;

    public GuiHexSocketUnifiedPicker(EntityPlayer player, String mode) {
        this.player = player;
        this.mode = "unsocket".equals(mode) || "open".equals(mode) ? mode : "socket";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void func_73866_w_() {
        collectSlots();
        if (!slots.contains(Integer.valueOf(selectedSlot))) {
            selectedSlot = -1;
        }
        if (!gemSlots.contains(Integer.valueOf(selectedGemSlot))) {
            selectedGemSlot = -1;
        }
        field_146292_n.clear();
        int x = field_146294_l / 2 - 110;
        int y = field_146295_m / 2 - 80;
        int rows = "socket".equals(mode) ? MAX_ENTRIES / 2 : MAX_ENTRIES;
        for (int i = 0; i < slots.size() && i < rows; i++) {
            int slot = slots.get(i).intValue();
            field_146292_n.add(new GuiButton(BUTTON_ENTRY_BASE + slot, x, y + i * 18, 220, 16, entryLabel(slot)));
        }
        for (int i = 0; i < gemSlots.size() && i < MAX_ENTRIES / 2; i++) {
            int slot = gemSlots.get(i).intValue();
            ItemStack gem = player.field_71071_by.field_70462_a[slot];
            String label = (slot == selectedGemSlot ? "\u00a7e> " : "") + gem.func_82833_r() + " \u00a77x" + gem.field_77994_a;
            field_146292_n.add(new GuiButton(BUTTON_GEM_BASE + slot, x, y + 80 + i * 18, 220, 16, label));
        }
        GuiButton confirm = new GuiButton(BUTTON_CONFIRM, x, field_146295_m / 2 + 70, 108, 20, confirmLabel());
        confirm.field_146124_l = selectedSlot >= 0;
        field_146292_n.add(confirm);
        field_146292_n.add(new GuiButton(BUTTON_BACK, x + 112, field_146295_m / 2 + 70, 108, 20, "Back"));
    }

    private void collectSlots() {
        slots.clear();
        gemSlots.clear();
        if (player == null || player.field_71071_by == null || player.field_71071_by.field_70462_a == null) {
            return;
        }
        ItemStack[] main = player.field_71071_by.field_70462_a;
        for (int i = 0; i < main.length; i++) {
            ItemStack stack = main[i];
            if (stack != null && "socket".equals(mode) && stack.func_77973_b() instanceof ItemGemIcons) gemSlots.add(Integer.valueOf(i));
            if (stack == null || stack.func_77973_b() == null || stack.func_77976_d() != 1) continue;
            if ("unsocket".equals(mode) ? HexSocketAPI.getSocketsFilled(stack) <= 0 : !HexSocketAPI.canHoldSockets(stack)) continue;
            slots.add(Integer.valueOf(i));
        }
    }

    private String entryLabel(int slot) {
        ItemStack stack = player.field_71071_by.field_70462_a[slot];
        String name = stack == null ? "?" : stack.func_82833_r();
        int filled = HexSocketAPI.getSocketsFilled(stack);
        String prefix = slot == selectedSlot ? "\u00a7e> " : "";
        return prefix + name + (filled > 0 ? " \u00a77(" + filled + " gem" + (filled == 1 ? "" : "s") + ")" : "");
    }

    private String confirmLabel() {
        if ("unsocket".equals(mode)) return "Unsocket";
        if ("open".equals(mode)) return "Open Socket";
        return "Socket";
    }

    private String title() {
        if ("unsocket".equals(mode)) return "Unsocket Station";
        if ("open".equals(mode)) return "Socket Open";
        return "Socket Station";
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button == null || field_146297_k == null) {
            return;
        }
        int id = button.field_146127_k;
        if (id >= BUTTON_GEM_BASE) {
            selectedGemSlot = id - BUTTON_GEM_BASE;
            func_73866_w_();
            return;
        }
        if (id >= BUTTON_ENTRY_BASE) {
            selectedSlot = id - BUTTON_ENTRY_BASE;
            func_73866_w_();
            return;
        }
        if (id == BUTTON_BACK) {
            field_146297_k.func_147108_a(new GuiHexMainHub());
            return;
        }
        if (id == BUTTON_CONFIRM && selectedSlot >= 0) {
            HexFracNet.requireChannel().sendToServer(new PacketHexSocketSelect(mode, selectedSlot, selectedGemSlot));
            field_146297_k.func_147108_a(null);
        }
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
        func_73734_a(cx - 120, field_146295_m / 2 - 104, cx + 120, field_146295_m / 2 + 96, 0xC0081428);
        func_73732_a(field_146289_q, "\u00a7d\u00a7l" + title(), cx, field_146295_m / 2 - 98, 0xFFFFFFFF);
        if (slots.isEmpty()) {
            func_73732_a(field_146289_q, "\u00a77No equipment to choose.", cx, field_146295_m / 2 - 40, 0xFFFFFFFF);
        }
        if ("socket".equals(mode)) {
            func_73732_a(field_146289_q, gemSlots.isEmpty() ? "\u00a77No gems in your inventory." : "\u00a77Choose a gem:",
                    cx, field_146295_m / 2 - 9, 0xFFFFFFFF);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
