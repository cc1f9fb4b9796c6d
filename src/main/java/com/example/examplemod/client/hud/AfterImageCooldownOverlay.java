/*
 * Keeps five client-side cooldown timers for the local player and draws each running one above the
 * hotbar as a title, a status line and a shrinking bar. Slots 0 and 1 are set by sync, slots 2 to
 * 4 by syncDefense, and the render handler reads the same static arrays. Timers are stored as
 * wall-clock end times in milliseconds, and a change of player reference zeroes every end time so
 * old cooldowns vanish.
 */
package com.example.examplemod.client.hud;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

@SideOnly(Side.CLIENT)
public final class AfterImageCooldownOverlay {
    private static EntityPlayer owner;
    private static final long[] end = new long[5];
    private static final int[] max = new int[5];
    private static final int[] charges = new int[5];

    public static void sync(int remaining, int maximum, int count, boolean counter) {
        EntityPlayer current = Minecraft.func_71410_x().field_71439_g;
        if (owner != current) {
            Arrays.fill(end, 0L);
            owner = current;
        }
        // The counter flag picks slot 1, drawn as the strike variant; otherwise slot 0 is used.
        int i = counter ? 1 : 0;
        max[i] = Math.max(1, maximum);
        charges[i] = Math.max(0, Math.min(3, count));
        // Remaining ticks are clamped to 0..max and turned into milliseconds at 50 per tick:
        // remaining 40 with maximum 100 ends 2000 ms from now.
        end[i] = System.currentTimeMillis() + Math.max(0, Math.min(max[i], remaining)) * 50L;
    }

    public static void syncDefense(int remaining, int maximum, int kind) {
        // Only kinds 2, 3 and 4 map to slots; any other kind leaves all state untouched.
        if (kind < 2 || kind > 4) return;
        EntityPlayer current = Minecraft.func_71410_x().field_71439_g;
        if (owner != current) {
            Arrays.fill(end, 0L);
            owner = current;
        }
        max[kind] = Math.max(1, maximum);
        // Zero charges makes the card read "Cooldown" instead of "Armed".
        charges[kind] = 0;
        end[kind] = System.currentTimeMillis() + Math.max(0, Math.min(max[kind], remaining)) * 50L;
    }

    @SubscribeEvent
    public void onHud(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.HOTBAR) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71439_g != owner || mc.field_71441_e == null || mc.field_71462_r != null) return;
        for (int i = 0; i < 5; i ++) {
            boolean strike = i == 1;
            long rem = end[i] - System.currentTimeMillis();
            // Expired or never-set slots draw nothing.
            if (rem <= 0L) continue;
            ScaledResolution sr = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
            int x = HexPassiveProcTray.baseX(sr, 116);
            int y = HexPassiveProcTray.allocTopY(mc, event, mc.field_71439_g, 24);
            int rgb = i == 2 ? 0x83F5D0 : i == 3 ? 0xFFE078 : i == 4 ? 0xFFA887 : strike ? 0xFFC18A : 0x83DFFF;
            mc.field_71466_p.func_78261_a(i == 2 ? "Ki Deflection" : i == 3 ? "Perfect Guard" : i == 4 ? "Flash Counter" : strike ? "After Image Strike" : "After Image", x, y, rgb);
            // The seconds figure rounds up, so 1500 ms left shows as 2s.
            mc.field_71466_p.func_78261_a((charges[i] > 0 ? "Armed x" + charges[i] + "  " : "Cooldown  ") + ((rem + 999L) / 1000L) + "s", x, y + 9, 0xFFFFFF);
            Gui.func_73734_a(x, y + 19, x + 116, y + 23, 0xAA202030);
            // Fill is the share of the full cooldown still left: 2000 ms of a 100-tick (5000 ms)
            // cooldown fills 116*2000/5000 = 46 pixels.
            Gui.func_73734_a(x, y + 19, x + (int) Math.min(116L, 116L * rem / (max[i] * 50L)), y + 23, 0xFF000000 | rgb);
        }
    }
}
