// Stand-in for Minecraft 1.7.10's net.minecraft.enchantment.EnumEnchantmentType: only the members the mod uses, under their SRG names.
package net.minecraft.enchantment;

import net.minecraft.item.Item;
import net.minecraft.item.ItemSword;

public enum EnumEnchantmentType {
    all,
    armor,
    armor_feet,
    armor_legs,
    armor_torso,
    armor_head,
    weapon,
    digger,
    fishing_rod,
    breakable,
    bow;

    public boolean func_77557_a(Item item) {
        if (this == all) {
            return true;
        }
        if (this == breakable) {
            return item.func_77645_m();
        }
        if (this == weapon) {
            return item instanceof ItemSword;
        }
        return false;
    }
}
