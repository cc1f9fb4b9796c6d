package com.example.examplemod.client.grapple;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class GrappleInputController {

    private GrappleInputController() {
    }

    public static void register() {
    }
}
