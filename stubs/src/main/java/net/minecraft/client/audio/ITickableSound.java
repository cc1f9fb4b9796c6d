// Stand-in for Minecraft 1.7.10's net.minecraft.client.audio.ITickableSound: only the members the mod uses, under their SRG names.
package net.minecraft.client.audio;

public interface ITickableSound extends ISound {
    boolean func_147667_k();

    void func_73660_a();
}
