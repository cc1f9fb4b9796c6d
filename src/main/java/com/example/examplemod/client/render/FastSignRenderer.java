package com.example.examplemod.client.render;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class FastSignRenderer {

    private FastSignRenderer() {
    }

    public static void register() {
    }
}
