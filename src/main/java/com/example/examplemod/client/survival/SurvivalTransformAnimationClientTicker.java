package com.example.examplemod.client.survival;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;

/**
 * Keeps every transforming survival opponent of the client world on its charge animation each client
 * tick, also while it is not being rendered.
 */
@SideOnly(Side.CLIENT)
public class SurvivalTransformAnimationClientTicker {

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event == null || event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null) {
            return;
        }
        List<Integer> ids;
        synchronized (SurvivalTransformAnimationClientState.class) {
            if (SurvivalTransformAnimationClientState.STATES.isEmpty()) {
                return;
            }
            ids = new ArrayList<Integer>(SurvivalTransformAnimationClientState.STATES.keySet());
        }
        for (Integer id : ids) {
            if (!SurvivalTransformAnimationClientState.isTransforming(id.intValue())) {
                continue;
            }
            Entity entity = mc.field_71441_e.func_73045_a(id.intValue());
            if (entity == null) {
                continue;
            }
            try {
                SurvivalTransformAnimationClientState.ensureClientChargeAnimation(entity);
            } catch (Throwable ignored) {
                // an opponent without a CustomNPC+ animation keeps its own
            }
        }
    }
}
