// Stand-in for Minecraft 1.7.10's net.minecraft.util.IObjectIntIterable: only the members the mod uses, under their SRG names.
package net.minecraft.util;

public interface IObjectIntIterable extends Iterable {
}
