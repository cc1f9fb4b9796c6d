// Stand-in for Minecraft 1.7.10's net.minecraft.client.resources.IReloadableResourceManager: a resource manager that tells its listeners when it reloads.
package net.minecraft.client.resources;

public interface IReloadableResourceManager extends IResourceManager {
    void func_110542_a(IResourceManagerReloadListener listener);
}
