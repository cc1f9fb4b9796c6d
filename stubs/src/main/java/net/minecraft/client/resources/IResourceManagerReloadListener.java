// Stand-in for Minecraft 1.7.10's net.minecraft.client.resources.IResourceManagerReloadListener: told when the game's resources are (re)loaded.
package net.minecraft.client.resources;

public interface IResourceManagerReloadListener {
    void func_110549_a(IResourceManager manager);
}
