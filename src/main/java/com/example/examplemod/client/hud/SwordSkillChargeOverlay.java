package com.example.examplemod.client.hud;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraftforge.client.event.RenderGameOverlayEvent;

/** The sword skill being charged (SwordSkillChargeState): its name, how far it is, and the ready and full marks. */
@SideOnly(Side.CLIENT)
public class SwordSkillChargeOverlay {

    @SubscribeEvent
    public void onHud(RenderGameOverlayEvent.Post event) {
        SwordSkillChargeState.Snapshot s = SwordSkillChargeState.snapshot();
        if (!s.isActive()) return;
        String status = s.forcedStatus.length() > 0 ? s.forcedStatus
                : s.ticks >= s.fullTicks ? "Full charge" : s.ticks >= s.readyTicks ? "Ready" : "Charging";
        int w = HudCooldownBar.WIDTH;
        HudCooldownBar.card(event, s.label, s.color, status + "  " + (s.ticks * 100 / s.maxTicks) + "%",
                w * s.ticks / s.maxTicks, w * s.readyTicks / s.maxTicks, w * s.fullTicks / s.maxTicks);
    }
}
