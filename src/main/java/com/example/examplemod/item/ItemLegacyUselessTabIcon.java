package com.example.examplemod.item;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.item.Item;

/**
 * Hidden item used only for the HexColorText Useless Legacy tab icon.
 */
public class ItemLegacyUselessTabIcon extends Item {
    public ItemLegacyUselessTabIcon() {
        this.func_77625_d(1);
        this.func_77655_b("useless_legacy_tab_icon");
        // No creative tab: this item exists only to provide the Useless Legacy tab icon.
        this.func_77637_a(null);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        // This is the item's only behaviour. The tab icon depends on this texture path existing
        // under the hexcolortext domain.
        this.field_77791_bV = reg.func_94245_a("hexcolortext:useless_legacy_tab_icon");
    }
}
