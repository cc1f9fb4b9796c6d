package com.example.examplemod.client.fx;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class LegacyTotemClientEffects {

    private LegacyTotemClientEffects() {
    }

    public static void register() {
    }
}
