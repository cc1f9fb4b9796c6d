package com.example.examplemod.client.swim;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class ModernSwimmingClientHandler {

    private ModernSwimmingClientHandler() {
    }

    public static void register() {
    }
}
