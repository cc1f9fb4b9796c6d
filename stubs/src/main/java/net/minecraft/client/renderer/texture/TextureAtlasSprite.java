// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.texture.TextureAtlasSprite: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer.texture;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;

public class TextureAtlasSprite implements IIcon {
    private final String field_110984_i;
    protected int field_110975_c;
    protected int field_110974_d;
    protected int field_130223_c = 16;
    protected int field_130224_d = 16;
    private float field_110979_l = 0.0F;
    private float field_110980_m = 1.0F;
    private float field_110977_n = 0.0F;
    private float field_110978_o = 1.0F;

    protected TextureAtlasSprite(String name) {
        this.field_110984_i = name;
    }

    public void func_110971_a(int atlasWidth, int atlasHeight, int x, int y, boolean rotated) {
        this.field_110975_c = x;
        this.field_110974_d = y;
        float w = atlasWidth;
        float h = atlasHeight;
        this.field_110979_l = x / w;
        this.field_110980_m = (x + this.field_130223_c) / w;
        this.field_110977_n = y / h;
        this.field_110978_o = (y + this.field_130224_d) / h;
    }

    public int func_130010_a() {
        return this.field_110975_c;
    }

    public int func_110967_i() {
        return this.field_110974_d;
    }

    public int func_94211_a() {
        return this.field_130223_c;
    }

    public int func_94216_b() {
        return this.field_130224_d;
    }

    public float func_94209_e() {
        return this.field_110979_l;
    }

    public float func_94212_f() {
        return this.field_110980_m;
    }

    public float func_94214_a(double u) {
        return this.field_110979_l + (this.field_110980_m - this.field_110979_l) * (float) u / 16.0F;
    }

    public float func_94206_g() {
        return this.field_110977_n;
    }

    public float func_94210_h() {
        return this.field_110978_o;
    }

    public float func_94207_b(double v) {
        return this.field_110977_n + (this.field_110978_o - this.field_110977_n) * (float) v / 16.0F;
    }

    public String func_94215_i() {
        return this.field_110984_i;
    }

    public void func_110966_b(int width) {
        this.field_130223_c = width;
    }

    public void func_110969_c(int height) {
        this.field_130224_d = height;
    }

    public boolean hasCustomLoader(IResourceManager manager, ResourceLocation location) {
        return false;
    }

    public boolean load(IResourceManager manager, ResourceLocation location) {
        return true;
    }
}
