package com.example.examplemod.client.hud;

import com.example.examplemod.ModConfig;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

/**
 * HUD card for the dragon's blessing (PlayerPersisted.HexColorText.DragonWishBuff: Amount and
 * Remaining ticks), placed first on the status shelf beside JRMC's own icons.
 */
@SideOnly(Side.CLIENT)
public final class DragonWishBuffHudOverlay {
    private static final String SECTION_BUFF = "DragonWishBuff";
    private static final String TAG_AMOUNT = "Amount";
    private static final String TAG_REMAINING = "Remaining";

    private static final int ICON_SIZE = 18;
    private static final int PANEL_WIDTH = 104;
    private static final int PANEL_HEIGHT = 21;
    private static final int CARD_GAP = 4;
    private static final int COLOR = 0xFFB347;

    public DragonWishBuffHudOverlay() {
    }

    /** Whether the local player currently has the dragon's blessing. */
    public static boolean hasActiveBuff() {
        NBTTagCompound buff = localBuff();
        return buff != null && buff.func_74762_e(TAG_REMAINING) > 0 && buff.func_74762_e(TAG_AMOUNT) > 0;
    }

    /** Horizontal room the Dragon Wish card takes on the shelf, so the next card starts after it. */
    public static int getShelfAdvance(Minecraft mc) {
        boolean extendRight = ModConfig.jrmStatusCardsExtendRight && !JrmStatusShelfBridge.isNativeVertical();
        return extendRight ? ICON_SIZE + PANEL_WIDTH + CARD_GAP : ICON_SIZE + CARD_GAP;
    }

    private static NBTTagCompound localBuff() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc == null || mc.field_71439_g == null) return null;
            return HexUnifiedNBT.persistentSectionWithLegacy(mc.field_71439_g, SECTION_BUFF, null, false);
        } catch (Throwable ignored) {
            return null;
        }
    }

    @SubscribeEvent
    public void onHud(RenderGameOverlayEvent.Post event) {
        if (event == null || event.type != RenderGameOverlayEvent.ElementType.HOTBAR) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71462_r != null
                || mc.field_71466_p == null) {
            return;
        }
        NBTTagCompound buff = localBuff();
        if (buff == null) return;
        int remaining = buff.func_74762_e(TAG_REMAINING);
        int amount = buff.func_74762_e(TAG_AMOUNT);
        if (remaining <= 0 || amount <= 0) return;

        int iconX = JrmStatusShelfBridge.getDragonWishX(mc);
        int y = JrmStatusShelfBridge.getDragonWishY(mc);
        boolean extendRight = ModConfig.jrmStatusCardsExtendRight && !JrmStatusShelfBridge.isNativeVertical();
        int panelX = extendRight ? iconX : iconX - PANEL_WIDTH - 3;
        int panelRight = extendRight ? iconX + ICON_SIZE + PANEL_WIDTH : iconX + ICON_SIZE;
        int panelY = y - 1;
        int edge = 0xC0000000 | COLOR;
        Gui.func_73734_a(panelX, panelY, panelRight, panelY + PANEL_HEIGHT, 0xA8000000);
        Gui.func_73734_a(panelX, panelY, panelRight, panelY + 1, edge);
        Gui.func_73734_a(panelX, panelY + PANEL_HEIGHT - 1, panelRight, panelY + PANEL_HEIGHT, edge);
        Gui.func_73734_a(iconX + 1, y + 1, iconX + ICON_SIZE - 1, y + ICON_SIZE - 1, 0x62000000 | (COLOR & 0xFFFFFF));

        int textX = extendRight ? iconX + ICON_SIZE + 4 : panelX + 4;
        mc.field_71466_p.func_78261_a("Dragon Wish", textX, panelY + 2, 0xFFFFFFFF);
        mc.field_71466_p.func_78261_a("+" + amount + " All Stats", textX, panelY + 11, 0xFFFFE2B0);
        String time = formatTime(remaining);
        int tw = mc.field_71466_p.func_78256_a(time);
        int timerX = extendRight ? panelRight - 4 - tw : iconX - 4 - tw;
        mc.field_71466_p.func_78261_a(time, timerX, panelY + 2, 0xFFFFFFAA);
    }

    private static String formatTime(int ticks) {
        int total = Math.max(1, (int) Math.ceil(ticks / 20.0));
        int hours = total / 3600;
        int minutes = (total / 60) % 60;
        int seconds = total % 60;
        if (hours > 0) return hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
        if (minutes > 0) return minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
        return total + "s";
    }
}
