package com.example.examplemod.client.hud;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

/**
 * The right-hand tray the passive and cooldown cards share. Cards ask for their place every frame;
 * the tray starts below the potion effect icons and stacks each card under the previous one.
 */
@SideOnly(Side.CLIENT)
public final class HexPassiveProcTray {
    private static final int RIGHT_MARGIN = 8;
    private static final int TOP = 6;
    private static final int EFFECT_ROW_H = 24 + 9;
    private static final int MAX_EFFECT_ROWS = 5;
    private static final int GAP = 4;

    private static final Object NO_FRAME = new Object();

    private static Object frame = NO_FRAME;
    private static int nextY;

    private HexPassiveProcTray() {
    }

    /** Left edge of a card of the given width, right-aligned in the tray. */
    public static int baseX(ScaledResolution sr, int w) {
        return sr == null ? 0 : sr.func_78326_a() - RIGHT_MARGIN - w;
    }

    /** Top edge for the next card of the given height in this frame; the space is then taken. */
    public static synchronized int allocTopY(Minecraft mc, RenderGameOverlayEvent.Post event, EntityPlayer p, int blockH) {
        Object current = event != null ? event : mc;
        if (current != frame) {
            frame = current;
            nextY = firstTop(p);
        }
        int y = nextY;
        nextY += Math.max(0, blockH) + GAP;
        return y;
    }

    private static int firstTop(EntityPlayer p) {
        int top = TOP;
        try {
            if (p != null && p.func_70651_bq() != null) {
                int count = Math.min(MAX_EFFECT_ROWS, p.func_70651_bq().size());
                top += count * EFFECT_ROW_H;
            }
        } catch (Throwable ignored) {
        }
        return top;
    }
}
