// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.texture.TextureManager: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, Object> field_110585_a = new HashMap<ResourceLocation, Object>();
    private ResourceLocation bound;

    public void func_110577_a(ResourceLocation location) {
        this.bound = location;
    }

    public ResourceLocation getBoundTexture() {
        return this.bound;
    }

    public ResourceLocation func_130087_a(int type) {
        return type == 0 ? TextureMap.field_110575_b : TextureMap.field_110576_c;
    }

    public boolean func_110580_a(ResourceLocation location, Object texture) {
        this.field_110585_a.put(location, texture);
        return true;
    }

    public Object func_110581_b(ResourceLocation location) {
        return this.field_110585_a.get(location);
    }

    public void func_147645_c(ResourceLocation location) {
        this.field_110585_a.remove(location);
    }
}
