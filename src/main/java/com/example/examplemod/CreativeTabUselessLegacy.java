package com.example.examplemod;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;

/** Creative tab of the “useless” shell blocks and vanilla-material variants. */
public class CreativeTabUselessLegacy extends CreativeTabs {

    private Item icon;

    public CreativeTabUselessLegacy() {
        super("hexcolortext_useless_legacy");
    }

    public void setIcon(Item icon) {
        this.icon = icon;
    }

    @Override
    public Item func_78016_d() {
        return this.icon;
    }
}
