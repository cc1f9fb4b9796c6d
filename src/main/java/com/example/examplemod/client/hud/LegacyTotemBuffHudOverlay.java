/*
 * Shows the legacy totem buff as a HUD card and keeps the player's totem item in step with it.
 * syncBuff writes profile, remaining and maximum ticks, amount and a stamp into the player's
 * entity NBT compound and marks or clears one totem stack; the render handler and hasActiveBuff
 * read those keys back and derive the time left from the stamp. Time is counted in pseudo-ticks of
 * 50 ms of wall-clock time, and reading an expired buff removes its keys, so syncBuff and the
 * expiry path always add or remove all five keys together.
 */
package com.example.examplemod.client.hud;

import com.example.examplemod.ModConfig;
import com.example.examplemod.client.fxrender.HexFxTextureHelper;
import com.example.examplemod.item.ItemLegacyTotem;
import com.example.examplemod.item.LegacyFoodItems;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;

/**
 * HUD card for the legacy totem buff:
 * left icon, top title, middle flat-stat row, right timer, bottom duration bar.
 */
@SideOnly(Side.CLIENT)
public final class LegacyTotemBuffHudOverlay {
    private static final ResourceLocation ICON = new ResourceLocation("hexcolortext", "textures/gui/hud/legacy_totem_buff_icon.png");
    private static final String KEY_PROFILE = "hexLegacyTotemBuffProfile";
    private static final String KEY_TIME = "hexLegacyTotemBuffTime";
    private static final String KEY_MAX_TIME = "hexLegacyTotemBuffMaxTime";
    private static final String KEY_AMOUNT = "hexLegacyTotemBuffAmount";
    /**
     * The stamp holds the client tick of the last sync; the time left is measured from it.
     */
    private static final String KEY_STAMP = "hexLegacyTotemBuffStamp";

    public static void syncBuff(int profile, int remainingTicks, int maxTicks, int amount) {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc == null || mc.field_71439_g == null) return;
            NBTTagCompound tag = HexUnifiedNBT.entityData(mc.field_71439_g);
            if (tag == null) return;
            // Ticks are clamped to 0..maximum with maximum at least 1, so remaining 300 against
            // maximum 200 is stored as 200.
            int remaining = Math.max(0, remainingTicks);
            int maximum = Math.max(1, maxTicks);
            if (remaining > maximum) remaining = maximum;
            // A zero remaining time or non-positive amount ends the buff: the keys are removed and
            // the totem's empowered mark is cleared.
            if (remaining <= 0 || amount <= 0) {
                clear(tag);
                updateLocalTotemTexture(0, 0, true);
                return;
            }
            tag.func_74768_a(KEY_PROFILE, Math.max(0, profile));
            tag.func_74768_a(KEY_TIME, remaining);
            tag.func_74768_a(KEY_MAX_TIME, maximum);
            tag.func_74768_a(KEY_AMOUNT, Math.max(0, amount));
            // Stamping with the current client tick lets remainingTicks count down locally between
            // syncs.
            tag.func_74772_a(KEY_STAMP, clientTick());
            updateLocalTotemTexture(profile, remaining, false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Whether the local player currently has an active totem buff.
     */
    public static boolean hasActiveBuff() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc == null || mc.field_71439_g == null) return false;
            NBTTagCompound tag = HexUnifiedNBT.entityData(mc.field_71439_g);
            // Reading the remaining time can also clear expired keys.
            return remainingTicks(tag) > 0L && safeInt(tag, KEY_AMOUNT) > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @SubscribeEvent
    public void onHud(RenderGameOverlayEvent.Post event) {
        if (event == null || event.type != RenderGameOverlayEvent.ElementType.HOTBAR) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71462_r != null) return;
        NBTTagCompound tag = HexUnifiedNBT.entityData(mc.field_71439_g);
        // Example: 200 ticks stored 60 ticks ago leaves 140, shown as "7s" in orange with the bar
        // 140/200 full when the maximum is 200.
        long remaining = remainingTicks(tag);
        int amount = Math.max(0, safeInt(tag, KEY_AMOUNT));
        if (remaining <= 0L || amount <= 0) return;
        int profile = Math.max(0, safeInt(tag, KEY_PROFILE));
        int maximum = Math.max(1, safeInt(tag, KEY_MAX_TIME));

        new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        int iconX = JrmStatusShelfBridge.getLegacyTotemX(mc);
        int y = JrmStatusShelfBridge.getLegacyTotemY(mc);
        int color = profileColor(profile);
        // All GL attributes and the matrix are pushed here and popped in the finally block, so
        // blend and colour changes are undone even if drawing throws.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glPushMatrix();
        try {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            drawBuffCard(mc, iconX, y, color, remaining, maximum, amount);
        } finally {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    /**
     * Draws an 18-pixel square: a one-pixel pulsing border, a dark fill and the 16-pixel icon
     * inset by one pixel. The border alpha swings between 64 and 106 with a period of about 31
     * ticks (2π / 0.2).
     */
    private static void drawShelfIcon(Minecraft mc, int x, int y, int rgb) {
        long tick = clientTick();
        int pulse = 64 + (int) (42.0 * (0.5 + 0.5 * Math.sin(tick * 0.20)));
        Gui.func_73734_a(x + 1, y, x + 17, y + 1, withAlpha(rgb, pulse));
        Gui.func_73734_a(x + 1, y + 17, x + 17, y + 18, withAlpha(rgb, pulse));
        Gui.func_73734_a(x, y + 1, x + 1, y + 17, withAlpha(rgb, pulse));
        Gui.func_73734_a(x + 17, y + 1, x + 18, y + 17, withAlpha(rgb, pulse));
        Gui.func_73734_a(x + 1, y + 1, x + 17, y + 17, 0x62000000);
        HexFxTextureHelper.drawHudTexture(ICON, x + 1, y + 1, 16, 16, 1.0F, 0xFFFFFF);
    }

    private static void drawBuffCard(Minecraft mc, int iconX, int y, int rgb, long remaining, int maximum, int amount) {
        int panelWidth = 104;
        int panelHeight = 21;
        // The card grows right from the icon only when the config asks for it and the JRMC shelf
        // isn't vertical; otherwise it grows left and the panel also spans the icon.
        boolean extendRight = ModConfig.jrmStatusCardsExtendRight && !JrmStatusShelfBridge.isNativeVertical();
        // Left-growing example: iconX 200 gives panelX 93 and panelRight 218, a 125-pixel panel
        // whose right 18 pixels hold the icon.
        int panelX = extendRight ? iconX : iconX - panelWidth - 3;
        int panelRight = extendRight ? iconX + 18 + panelWidth : iconX + 18;
        int panelY = y - 1;
        long tick = clientTick();
        int pulse = 78 + (int) (34.0 * (0.5 + 0.5 * Math.sin(tick * 0.20)));
        Gui.func_73734_a(panelX, panelY, panelRight, panelY + panelHeight, 0xA8000000);
        Gui.func_73734_a(panelX, panelY, panelRight, panelY + 1, withAlpha(rgb, pulse));
        Gui.func_73734_a(panelX, panelY + panelHeight - 1, panelRight, panelY + panelHeight, withAlpha(rgb, pulse));
        Gui.func_73734_a(panelX, panelY + 1, panelX + 1, panelY + panelHeight - 1, withAlpha(rgb, pulse));
        Gui.func_73734_a(panelRight - 1, panelY + 1, panelRight, panelY + panelHeight - 1, withAlpha(rgb, pulse));

        drawShelfIcon(mc, iconX, y, rgb);

        String title = "Totem Buff";
        String bonus = "+" + compact(amount) + " All Stats";
        String time = formatTime(remaining);
        int textX = extendRight ? iconX + 22 : panelX + 4;
        mc.field_71466_p.func_78261_a(title, textX, panelY + 2, 0xFFFFFFFF);
        mc.field_71466_p.func_78261_a(bonus, textX, panelY + 11, 0xFFD8F6FF);
        int timerColor = timerColor(remaining);
        int tw = mc.field_71466_p.func_78256_a(time);
        // The timer is right-aligned, against the panel's right edge or just left of the icon.
        int timerX = extendRight ? panelRight - 4 - tw : iconX - 4 - tw;
        mc.field_71466_p.func_78261_a(time, timerX, panelY + 2, timerColor);

        int barLeft = extendRight ? iconX + 22 : panelX + 2;
        int barRight = extendRight ? panelRight - 3 : iconX - 3;
        int barWidth = Math.max(1, barRight - barLeft);
        double ratio = Math.max(0.0, Math.min(1.0, remaining / (double) Math.max(1, maximum)));
        // With extendRight the bar runs from iconX + 22 to iconX + 119, 97 pixels; half the time
        // left fills round(48.5) = 49 pixels.
        int filled = (int) Math.round(barWidth * ratio);
        Gui.func_73734_a(barLeft, panelY + panelHeight - 3, barRight, panelY + panelHeight - 2, 0x66000000);
        if (filled > 0) Gui.func_73734_a(barLeft, panelY + panelHeight - 3, barLeft + filled, panelY + panelHeight - 2, withAlpha(rgb, 0xDC));
    }

    /**
     * Seconds round up; 5 or fewer blink red and white every 5 ticks, 6 to 10 show orange, longer
     * times pale yellow.
     */
    private static int timerColor(long remainingTicks) {
        int seconds = Math.max(0, (int) Math.ceil(remainingTicks / 20.0));
        if (seconds <= 5) return ((clientTick() / 5L) & 1L) == 0L ? 0xFFFF5555 : 0xFFFFFFFF;
        if (seconds <= 10) return 0xFFFFAA00;
        return 0xFFFFFFAA;
    }

    private static long remainingTicks(NBTTagCompound tag) {
        if (tag == null) return 0L;
        int stored = safeInt(tag, KEY_TIME);
        long stamp = safeLong(tag, KEY_STAMP);
        if (stored <= 0 || stamp <= 0L) return 0L;
        // Elapsed ticks are floored at zero, so a stamp ahead of the clock adds no time.
        long remaining = stored - Math.max(0L, clientTick() - stamp);
        // Expired entries are cleared here, so later reads see no buff.
        if (remaining <= 0L) {
            clear(tag);
            return 0L;
        }
        return remaining;
    }

    /**
     * Changes at most one totem stack: the selected one if it is a totem, else the first totem in
     * the inventory array; marking always passes at least 1 tick, and errors are swallowed.
     */
    private static void updateLocalTotemTexture(int profile, int remainingTicks, boolean clear) {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc == null || mc.field_71439_g == null || mc.field_71439_g.field_71071_by == null) return;
            if (LegacyFoodItems.TOTEM_OF_UNDYING == null) return;
            ItemStack[] inventory = mc.field_71439_g.field_71071_by.field_70462_a;
            if (inventory == null) return;

            // Prefer the currently selected slot, otherwise the first Totem of Undying in the inventory.
            int heldSlot = mc.field_71439_g.field_71071_by.field_70461_c;
            if (heldSlot >= 0 && heldSlot < inventory.length) {
                ItemStack held = inventory[heldSlot];
                if (held != null && held.func_77973_b() == LegacyFoodItems.TOTEM_OF_UNDYING) {
                    if (clear) ItemLegacyTotem.clearEmpowered(held);
                    else ItemLegacyTotem.markEmpowered(held, profile, Math.max(1, remainingTicks));
                    return;
                }
            }
            for (int i = 0; i < inventory.length; i++) {
                ItemStack stack = inventory[i];
                if (stack == null || stack.func_77973_b() != LegacyFoodItems.TOTEM_OF_UNDYING) continue;
                if (clear) ItemLegacyTotem.clearEmpowered(stack);
                else ItemLegacyTotem.markEmpowered(stack, profile, Math.max(1, remainingTicks));
                return;
            }
        } catch (Throwable ignored) {
        }
    }

    private static void clear(NBTTagCompound tag) {
        if (tag == null) return;
        tag.func_82580_o(KEY_PROFILE);
        tag.func_82580_o(KEY_TIME);
        tag.func_82580_o(KEY_MAX_TIME);
        tag.func_82580_o(KEY_AMOUNT);
        tag.func_82580_o(KEY_STAMP);
    }

    /**
     * Profiles 0 to 5 have their own colours; any other value uses the default.
     */
    private static int profileColor(int profile) {
        switch (profile) {
            case 0: return 0xFFD35A;
            case 1: return 0x72FF91;
            case 2: return 0x65DFFF;
            case 3: return 0xFF78CE;
            case 4: return 0xB77CFF;
            case 5: return 0xE8F4FF;
            default: return 0xFFF27A;
        }
    }

    /**
     * Derived from wall-clock milliseconds at 20 per second, so it keeps running while the game is
     * paused, and sync stamps compare directly with it.
     */
    private static long clientTick() {
        return System.currentTimeMillis() / 50L;
    }

    private static String formatTime(long ticks) {
        // Rounds up and never shows less than 1s: 1300 ticks is 65 seconds, shown as "1:05", and
        // 30 ticks shows "2s".
        int total = Math.max(1, (int) Math.ceil(ticks / 20.0));
        int seconds = total % 60;
        int minutes = total / 60;
        if (minutes > 0) return minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
        return total + "s";
    }

    private static String compact(int value) {
        // Values are truncated, not rounded: 1500 becomes "1k" and 2,500,000 becomes "2m";
        // negatives are returned as plain numbers.
        if (value >= 1000000000) return (value / 1000000000) + "b";
        if (value >= 1000000) return (value / 1000000) + "m";
        if (value >= 1000) return (value / 1000) + "k";
        return String.valueOf(value);
    }

    /**
     * A null tag or any failure reads as 0, which callers treat as no buff.
     */
    private static int safeInt(NBTTagCompound tag, String key) {
        try { return tag == null ? 0 : tag.func_74762_e(key); } catch (Throwable ignored) { return 0; }
    }

    private static long safeLong(NBTTagCompound tag, String key) {
        try { return tag == null ? 0L : tag.func_74763_f(key); } catch (Throwable ignored) { return 0L; }
    }

    /**
     * Alpha is clamped to 0..255 and replaces any alpha in rgb: withAlpha(0x72FF91, 300) gives
     * 0xFF72FF91.
     */
    private static int withAlpha(int rgb, int alpha) {
        int a = alpha < 0 ? 0 : (alpha > 255 ? 255 : alpha);
        return (a << 24) | (rgb & 0xFFFFFF);
    }
}
