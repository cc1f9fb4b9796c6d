package com.example.examplemod.client.fxrender;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class SwordSkillImpactFX {

    private SwordSkillImpactFX() {
    }

    public static void register() {
    }
}
