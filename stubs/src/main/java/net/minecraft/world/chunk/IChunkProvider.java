// Stand-in for Minecraft 1.7.10's net.minecraft.world.chunk.IChunkProvider: only the members the mod uses, under their SRG names.
package net.minecraft.world.chunk;

public interface IChunkProvider {
    boolean func_73149_a(int chunkX, int chunkZ);

    String func_73148_d();

    int func_73152_e();
}
