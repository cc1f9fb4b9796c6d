package com.example.examplemod.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraftforge.event.entity.player.ItemTooltipEvent;

/** Tooltip listener that leaves every tooltip unchanged. */
@SideOnly(Side.CLIENT)
public final class OctoberHalloweenTooltipHandler {

    /**
     * The body stays empty, so subscribing changes no tooltip line and no event state.
     */
    @SubscribeEvent
    public void retainOriginalTooltip(ItemTooltipEvent event) {
        // Intentionally leaves the tooltip as it is.
    }
}
