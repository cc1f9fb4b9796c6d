package com.example.examplemod;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;

/** Main HexColorText creative tab. Its icon is the tab icon item, set once that item is registered. */
public class CreativeTabHex extends CreativeTabs {

    private Item icon;

    public CreativeTabHex() {
        super("hexcolortext");
    }

    public void setIcon(Item icon) {
        this.icon = icon;
    }

    @Override
    public Item func_78016_d() {
        return this.icon;
    }
}
