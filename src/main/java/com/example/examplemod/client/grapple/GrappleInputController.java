package com.example.examplemod.client.grapple;

import com.example.examplemod.client.input.JinSecondFnKeyBridge;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketGrappleRequest;
import com.example.examplemod.util.GrappleHandGate;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;

/**
 * The grapple's input: SecondFn + Shift (which the Haki key handler leaves to the grapple whenever the player's hands
 * are free for it) asks the server for the next grapple step - grab, then Throw, or Slam - once per press.
 */
@SideOnly(Side.CLIENT)
public final class GrappleInputController {

    private static boolean registered;
    private boolean comboWasDown;

    private GrappleInputController() {
    }

    public static void register() {
        if (registered) return;
        registered = true;
        FMLCommonHandler.instance().bus().register(new GrappleInputController());
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event == null || event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        boolean down = mc != null && mc.field_71439_g != null && mc.field_71462_r == null
                && JinSecondFnKeyBridge.isSecondFnDown() && isShiftDown();
        if (down && !comboWasDown && GrappleHandGate.canUsePlayerGrapple(mc.field_71439_g)) {
            HexFracNet.requireChannel().sendToServer(new PacketGrappleRequest());
        }
        comboWasDown = down;
    }

    private static boolean isShiftDown() {
        try { return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT); }
        catch (Throwable ignored) { return false; }
    }
}
