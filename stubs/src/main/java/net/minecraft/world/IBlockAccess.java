// Stand-in for Minecraft 1.7.10's net.minecraft.world.IBlockAccess: only the members the mod uses, under their SRG names.
package net.minecraft.world;

import net.minecraft.block.Block;

public interface IBlockAccess {
    Block func_147439_a(int x, int y, int z);

    int func_72805_g(int x, int y, int z);

    boolean func_147437_c(int x, int y, int z);

    int func_72802_i(int x, int y, int z, int minLight);

    int func_72879_k(int x, int y, int z, int side);

    int func_72800_K();
}
