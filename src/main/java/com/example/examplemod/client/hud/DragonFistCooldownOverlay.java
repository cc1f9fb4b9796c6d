package com.example.examplemod.client.hud;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraftforge.client.event.RenderGameOverlayEvent;

/** The Dragon Fist cooldown the server syncs, shown in the passive tray while it runs. */
@SideOnly(Side.CLIENT)
public class DragonFistCooldownOverlay {
    private static final HudCooldownBar BAR = new HudCooldownBar("Dragon Fist", 0xFF8A3D);

    public static void sync(int remaining, int maximum) {
        BAR.sync(remaining, maximum);
    }

    @SubscribeEvent
    public void onHud(RenderGameOverlayEvent.Post event) {
        BAR.draw(event);
    }
}
