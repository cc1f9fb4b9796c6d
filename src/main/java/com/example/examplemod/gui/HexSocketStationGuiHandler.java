package com.example.examplemod.gui;

import cpw.mods.fml.common.network.IGuiHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/**
 * GUI handler of the mod. GUI {@link #EXTRA_STORAGE} is the Extra Storage: the server side gets the
 * container, the client side its screen (reached by name, so a dedicated server never loads it).
 */
public class HexSocketStationGuiHandler implements IGuiHandler {

    public static final int EXTRA_STORAGE = 5517;

    private static final String EXTRA_STORAGE_SCREEN = "com.example.examplemod.client.gui.GuiHexExtraStorage";

    @Override
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        if (id == EXTRA_STORAGE && player != null) {
            return new ContainerHexExtraStorage(player);
        }
        return null;
    }

    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        if (id == EXTRA_STORAGE && player != null) {
            try {
                return Class.forName(EXTRA_STORAGE_SCREEN).getConstructor(EntityPlayer.class).newInstance(player);
            } catch (Throwable t) {
                System.out.println("[HexColorText] Extra Storage screen unavailable: " + t);
                return null;
            }
        }
        return null;
    }
}
