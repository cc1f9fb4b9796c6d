package com.example.examplemod.client.swim;

import com.example.examplemod.server.HexKamAttributes;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

/** Scales the local player's horizontal movement in water by the equipped swim speed boost. */
@SideOnly(Side.CLIENT)
public final class ModernSwimmingClientHandler {

    private double applied = 1.0D;
    private double startX;
    private double startZ;

    private ModernSwimmingClientHandler() {
    }

    public static void register() {
        FMLCommonHandler.instance().bus().register(new ModernSwimmingClientHandler());
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        EntityPlayer player = event.player;
        if (player == null || player != Minecraft.func_71410_x().field_71439_g) return;
        if (event.phase == TickEvent.Phase.START) {
            this.applied = player.func_70090_H() ? HexKamAttributes.getSwimSpeedMultiplier(player) : 1.0D;
            this.startX = player.field_70165_t;
            this.startZ = player.field_70161_v;
        } else if (this.applied != 1.0D) {
            // The boost lengthens this tick's stroke only; the water's drag carries on from the normal speed.
            double extra = this.applied - 1.0D;
            player.func_70091_d((player.field_70165_t - this.startX) * extra, 0.0D, (player.field_70161_v - this.startZ) * extra);
            this.applied = 1.0D;
        }
    }
}
