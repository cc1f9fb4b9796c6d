// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.entity.Render: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public abstract class Render {
    protected RenderManager field_76990_c;
    protected float field_76989_e;
    protected float field_76987_f = 1.0F;

    public abstract void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks);

    protected abstract ResourceLocation func_110775_a(Entity entity);

    protected void func_110777_b(Entity entity) {
        this.func_110776_a(this.func_110775_a(entity));
    }

    protected void func_110776_a(ResourceLocation location) {
        TextureManager textures = this.field_76990_c != null ? this.field_76990_c.field_78724_e : null;
        if (textures == null && Minecraft.func_71410_x() != null) {
            textures = Minecraft.func_71410_x().func_110434_K();
        }
        if (textures != null) {
            textures.func_110577_a(location);
        }
    }

    protected void func_147906_a(Entity entity, String text, double x, double y, double z, int maxDistance) {
    }

    public void func_76979_b(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
    }

    public void func_76976_a(RenderManager manager) {
        this.field_76990_c = manager;
    }

    public FontRenderer func_76983_a() {
        return this.field_76990_c == null ? null : this.field_76990_c.func_78716_a();
    }

    public void func_94143_a(IIconRegister register) {
    }

    public boolean func_147905_a() {
        return false;
    }
}
