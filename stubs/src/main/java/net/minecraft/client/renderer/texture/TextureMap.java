// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.texture.TextureMap: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;

public class TextureMap implements IIconRegister {
    public static final ResourceLocation field_110575_b = new ResourceLocation("textures/atlas/blocks.png");
    public static final ResourceLocation field_110576_c = new ResourceLocation("textures/atlas/items.png");

    private final Map<String, TextureAtlasSprite> field_110574_e = new HashMap<String, TextureAtlasSprite>();
    private final int field_94255_a;
    private final String field_94254_c;

    public TextureMap(int textureType, String basePath) {
        this.field_94255_a = textureType;
        this.field_94254_c = basePath;
    }

    @Override
    public IIcon func_94245_a(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null!");
        }
        TextureAtlasSprite sprite = this.field_110574_e.get(name);
        if (sprite == null) {
            sprite = new TextureAtlasSprite(name);
            this.field_110574_e.put(name, sprite);
        }
        return sprite;
    }

    public TextureAtlasSprite func_110572_b(String name) {
        return this.field_110574_e.get(name);
    }

    public boolean setTextureEntry(String name, TextureAtlasSprite entry) {
        if (this.field_110574_e.containsKey(name)) {
            return false;
        }
        this.field_110574_e.put(name, entry);
        return true;
    }

    public TextureAtlasSprite getTextureExtry(String name) {
        return this.field_110574_e.get(name);
    }

    public int func_130086_a() {
        return this.field_94255_a;
    }

    public String getBasePath() {
        return this.field_94254_c;
    }
}
