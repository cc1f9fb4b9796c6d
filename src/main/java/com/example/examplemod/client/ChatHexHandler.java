package com.example.examplemod.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.util.ResourceLocation;

/**
 * Puts {@link HexFontRenderer} in place of the game's font renderer, so chat, tooltips and screens
 * draw the mod's {@code <grad>}, {@code <wave>} and {@code <shadow>} markup instead of showing its tags.
 */
@SideOnly(Side.CLIENT)
public class ChatHexHandler {

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71466_p == null || mc.field_71466_p instanceof HexFontRenderer) return;
        FontRenderer vanilla = mc.field_71466_p;
        HexFontRenderer hex = new HexFontRenderer(mc.field_71474_y, new ResourceLocation("textures/font/ascii.png"),
                mc.field_71446_o, vanilla.func_78260_a(), vanilla);
        hex.func_78275_b(vanilla.func_78274_b());
        if (mc.func_110442_L() instanceof IReloadableResourceManager) {
            ((IReloadableResourceManager) mc.func_110442_L()).func_110542_a(hex);
        } else {
            hex.func_110549_a(mc.func_110442_L());
        }
        mc.field_71466_p = hex;
        if (RenderManager.field_78727_a.field_78736_p == vanilla) RenderManager.field_78727_a.field_78736_p = hex;
    }
}
