package com.example.examplemod.client.hud;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

/** One skill's cooldown as the server syncs it, drawn as a card of the passive tray like the After Image rows. */
@SideOnly(Side.CLIENT)
final class HudCooldownBar {
    static final int WIDTH = 116;
    private final String label;
    private final int rgb;
    private EntityPlayer owner;
    private long end;
    private int max = 1;

    HudCooldownBar(String label, int rgb) {
        this.label = label;
        this.rgb = rgb;
    }

    void sync(int remaining, int maximum) {
        owner = Minecraft.func_71410_x().field_71439_g;
        max = Math.max(1, maximum);
        end = System.currentTimeMillis() + Math.max(0, Math.min(max, remaining)) * 50L;
    }

    void draw(RenderGameOverlayEvent.Post event) {
        Minecraft mc = Minecraft.func_71410_x();
        long rem = end - System.currentTimeMillis();
        if (mc.field_71439_g != owner || rem <= 0L) return;
        card(event, label, rgb, "Cooldown  " + ((rem + 999L) / 1000L) + "s", (int) Math.min(WIDTH, WIDTH * rem / (max * 50L)));
    }

    /**
     * Draws a card of the tray on the hotbar pass, while no screen is open: the label in its colour, a status line,
     * and a bar filled {@code fill} of {@link #WIDTH} pixels with thin marks at the given offsets.
     */
    static void card(RenderGameOverlayEvent.Post event, String label, int rgb, String status, int fill, int... marks) {
        if (event.type != RenderGameOverlayEvent.ElementType.HOTBAR) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71462_r != null) return;
        ScaledResolution sr = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        int x = HexPassiveProcTray.baseX(sr, WIDTH);
        int y = HexPassiveProcTray.allocTopY(mc, event, mc.field_71439_g, 24);
        mc.field_71466_p.func_78261_a(label, x, y, rgb);
        mc.field_71466_p.func_78261_a(status, x, y + 9, 0xFFFFFF);
        Gui.func_73734_a(x, y + 19, x + WIDTH, y + 23, 0xAA202030);
        Gui.func_73734_a(x, y + 19, x + Math.max(0, Math.min(WIDTH, fill)), y + 23, 0xFF000000 | rgb);
        for (int mark : marks) Gui.func_73734_a(x + mark, y + 18, x + mark + 1, y + 24, 0xFFFFFFFF);
    }
}
