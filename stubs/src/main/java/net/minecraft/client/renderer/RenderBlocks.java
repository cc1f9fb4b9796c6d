// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.RenderBlocks: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer;

import net.minecraft.block.Block;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;

public class RenderBlocks {
    public IBlockAccess field_147845_a;
    public IIcon field_147840_d;
    public boolean field_147837_f;
    public boolean field_147844_c = true;
    public double field_147859_h;
    public double field_147861_i;
    public double field_147855_j;
    public double field_147857_k;
    public double field_147851_l;
    public double field_147853_m;

    public RenderBlocks(IBlockAccess world) {
        this.field_147845_a = world;
    }

    public RenderBlocks() {
    }

    public void func_147782_a(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.field_147859_h = minX;
        this.field_147861_i = maxX;
        this.field_147855_j = minY;
        this.field_147857_k = maxY;
        this.field_147851_l = minZ;
        this.field_147853_m = maxZ;
    }

    public void func_147757_a(IIcon icon) {
        this.field_147840_d = icon;
    }

    public void func_147771_a() {
        this.field_147840_d = null;
    }

    public boolean func_147784_q(Block block, int x, int y, int z) {
        return true;
    }

    public boolean func_147805_b(Block block, int x, int y, int z) {
        return true;
    }

    public void func_147800_a(Block block, int metadata, float brightness) {
    }
}
