// Stand-in for Minecraft 1.7.10's net.minecraft.client.resources.SimpleReloadableResourceManager: resources read from the class path
// (assets/<domain>/<path>); a listener registered is told once, as the game does at start.
package net.minecraft.client.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

public class SimpleReloadableResourceManager implements IReloadableResourceManager {
    private final List<IResourceManagerReloadListener> listeners = new ArrayList<IResourceManagerReloadListener>();

    public Set func_135055_a() {
        return new HashSet<String>(Collections.singleton("minecraft"));
    }

    public IResource func_110536_a(ResourceLocation location) throws IOException {
        final String path = "/assets/" + location.func_110624_b() + "/" + location.func_110623_a();
        if (SimpleReloadableResourceManager.class.getResource(path) == null) {
            throw new FileNotFoundException(location.toString());
        }
        return new IResource() {
            public InputStream func_110527_b() {
                return SimpleReloadableResourceManager.class.getResourceAsStream(path);
            }

            public boolean func_110528_c() {
                return false;
            }
        };
    }

    public List func_135056_b(ResourceLocation location) throws IOException {
        return new ArrayList<IResource>(Collections.singletonList(this.func_110536_a(location)));
    }

    public void func_110542_a(IResourceManagerReloadListener listener) {
        this.listeners.add(listener);
        listener.func_110549_a(this);
    }
}
