// Stand-in for Minecraft 1.7.10's net.minecraft.util.ResourceLocation: only the members the mod uses, under their SRG names.
package net.minecraft.util;

public class ResourceLocation {
    private final String resourceDomain;
    private final String resourcePath;

    public ResourceLocation(String domain, String path) {
        if (path == null) {
            throw new NullPointerException("path");
        }
        this.resourceDomain = domain == null || domain.length() == 0 ? "minecraft" : domain;
        this.resourcePath = path;
    }

    public ResourceLocation(String location) {
        String domain = "minecraft";
        String path = location;
        int colon = location.indexOf(':');
        if (colon >= 0) {
            path = location.substring(colon + 1);
            if (colon > 1) {
                domain = location.substring(0, colon);
            }
        }
        this.resourceDomain = domain.toLowerCase();
        this.resourcePath = path;
    }

    public String func_110623_a() {
        return this.resourcePath;
    }

    public String func_110624_b() {
        return this.resourceDomain;
    }

    @Override
    public String toString() {
        return this.resourceDomain + ":" + this.resourcePath;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ResourceLocation)) return false;
        ResourceLocation o = (ResourceLocation) other;
        return this.resourceDomain.equals(o.resourceDomain) && this.resourcePath.equals(o.resourcePath);
    }

    @Override
    public int hashCode() {
        return 31 * this.resourceDomain.hashCode() + this.resourcePath.hashCode();
    }
}
