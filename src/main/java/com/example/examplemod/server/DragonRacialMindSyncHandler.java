/*
 * Handles player tick events at the END phase for server players only. It runs
 * HexTransformationBurst every tick, syncs free Mind credit every 200 ticks, and syncs after-image
 * skills and HUD every 20 ticks.
 */
package com.example.examplemod.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.entity.player.EntityPlayerMP;

public final class DragonRacialMindSyncHandler {

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event == null || event.phase != TickEvent.Phase.END
                || !(event.player instanceof EntityPlayerMP)) {
            return;
        }
        HexTransformationBurst.tick((EntityPlayerMP) event.player);
        // Tick counter multiples of 200, including 0.
        if (event.player.field_70173_aa % 200 == 0) {
            DragonRacialFormWishHandler.syncFreeRacialMindCredit(event.player);
        }
        // Every 20 ticks, after the 200-tick check.
        if (event.player.field_70173_aa % 20 == 0) {
            AfterImageNativeSkills.sync(event.player);
            HexAfterImageController.syncHud((EntityPlayerMP) event.player);
        }
    }
}
