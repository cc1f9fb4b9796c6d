package com.example.examplemod.client.fractured;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class FracturedClientBootstrap {

    private FracturedClientBootstrap() {
    }

    public static void init() {
    }
}
