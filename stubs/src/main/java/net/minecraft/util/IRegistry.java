// Stand-in for Minecraft 1.7.10's net.minecraft.util.IRegistry: only the members the mod uses, under their SRG names.
package net.minecraft.util;

public interface IRegistry extends Iterable {
    Object func_82594_a(Object key);

    void func_82595_a(Object key, Object value);
}
