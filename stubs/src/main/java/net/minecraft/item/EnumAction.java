// Stand-in for Minecraft 1.7.10's net.minecraft.item.EnumAction: only the members the mod uses, under their SRG names.
package net.minecraft.item;

public enum EnumAction {
    none,
    eat,
    drink,
    block,
    bow;
}
