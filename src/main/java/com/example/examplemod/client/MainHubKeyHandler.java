package com.example.examplemod.client;

import com.example.examplemod.client.gui.GuiHexMainHub;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

/** The key that opens the Main Hub ({@link GuiHexMainHub}) while no other screen is open. */
@SideOnly(Side.CLIENT)
public final class MainHubKeyHandler {

    private static final String CATEGORY = "HexColorText";
    /** Default H. */
    public static final KeyBinding OPEN_MAIN_HUB = new KeyBinding("Open Main Hub", Keyboard.KEY_H, CATEGORY);
    private static boolean registered;

    private MainHubKeyHandler() {
    }

    public static void register() {
        if (registered) return;
        registered = true;
        ClientRegistry.registerKeyBinding(OPEN_MAIN_HUB);
        FMLCommonHandler.instance().bus().register(new MainHubKeyHandler());
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event == null || event.phase != TickEvent.Phase.END) return;
        boolean pressed = false;
        while (OPEN_MAIN_HUB.func_151468_f()) {
            pressed = true;
        }
        if (!pressed) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71462_r != null) return;
        mc.func_147108_a(new GuiHexMainHub());
    }
}
