package com.example.examplemod.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class HexEnhancementLoreProvider {

    private HexEnhancementLoreProvider() {
    }

    public static void register() {
    }
}
