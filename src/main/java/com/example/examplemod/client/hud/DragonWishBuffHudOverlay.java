package com.example.examplemod.client.hud;

import com.example.examplemod.ModConfig;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

/**
 * HUD card for the dragon's blessing (the server keeps it in PlayerPersisted.HexColorText.DragonWishBuff:
 * Amount and Remaining ticks, and syncs both with PacketDragonWishBuffSync), placed first on the status
 * shelf beside JRMC's own icons. The time left counts down from the last sync.
 */
@SideOnly(Side.CLIENT)
public final class DragonWishBuffHudOverlay {
    private static final int ICON_SIZE = 18;
    private static final int PANEL_WIDTH = 104;
    private static final int PANEL_HEIGHT = 21;
    private static final int CARD_GAP = 4;
    private static final int COLOR = 0xFFB347;

    private static int amount;
    private static int remainingTicks;
    private static long syncedAtMillis;

    public DragonWishBuffHudOverlay() {
    }

    /** The blessing as the server last told it (amount 0 or no time left clears it). */
    public static void sync(int buffAmount, int remaining) {
        amount = Math.max(0, buffAmount);
        remainingTicks = Math.max(0, remaining);
        syncedAtMillis = System.currentTimeMillis();
    }

    /** Whether the local player currently has the dragon's blessing. */
    public static boolean hasActiveBuff() {
        return remaining() > 0 && amount > 0;
    }

    /** Horizontal room the Dragon Wish card takes on the shelf, so the next card starts after it. */
    public static int getShelfAdvance(Minecraft mc) {
        boolean extendRight = ModConfig.jrmStatusCardsExtendRight && !JrmStatusShelfBridge.isNativeVertical();
        return extendRight ? ICON_SIZE + PANEL_WIDTH + CARD_GAP : ICON_SIZE + CARD_GAP;
    }

    private static int remaining() {
        long elapsed = Math.max(0L, (System.currentTimeMillis() - syncedAtMillis) / 50L);
        return (int) Math.max(0L, remainingTicks - elapsed);
    }

    @SubscribeEvent
    public void onHud(RenderGameOverlayEvent.Post event) {
        if (event == null || event.type != RenderGameOverlayEvent.ElementType.HOTBAR) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71462_r != null
                || mc.field_71466_p == null) {
            return;
        }
        int remaining = remaining();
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
