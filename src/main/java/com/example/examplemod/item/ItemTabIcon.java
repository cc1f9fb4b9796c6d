/*
 * Registers the hexcolortext:hex_tab_icon texture for an item that is placed in no creative tab.
 * It prints a console line each time its icons are registered.
 */
package com.example.examplemod.item;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.item.Item;

public class ItemTabIcon extends Item {
    public ItemTabIcon() {
        this.func_77625_d(2);
        this.func_77655_b("hex_tab_icon");
        this.func_77637_a(null); // not visible in tabs
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        this.field_77791_bV = reg.func_94245_a("hexcolortext:hex_tab_icon");
        System.out.println("[HexTab] registered icon hexcolortext:hex_tab_icon");
    }
}
