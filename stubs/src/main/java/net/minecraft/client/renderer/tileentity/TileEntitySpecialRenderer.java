// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public abstract class TileEntitySpecialRenderer {
    protected TileEntityRendererDispatcher field_147501_a;

    public abstract void func_147500_a(TileEntity tileEntity, double x, double y, double z, float partialTicks);

    protected void func_147499_a(ResourceLocation location) {
        TextureManager textures = this.field_147501_a != null ? this.field_147501_a.field_147553_e : null;
        if (textures == null && Minecraft.func_71410_x() != null) {
            textures = Minecraft.func_71410_x().func_110434_K();
        }
        if (textures != null) {
            textures.func_110577_a(location);
        }
    }

    public void func_147497_a(TileEntityRendererDispatcher dispatcher) {
        this.field_147501_a = dispatcher;
    }

    public void func_147496_a(World world) {
    }

    public FontRenderer func_147498_b() {
        return this.field_147501_a == null ? null : this.field_147501_a.func_147548_a();
    }
}
