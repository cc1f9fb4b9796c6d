// Stand-in for Minecraft 1.7.10's net.minecraft.block.material.MaterialLiquid: only the members the mod uses, under their SRG names.
package net.minecraft.block.material;

public class MaterialLiquid extends Material {
    public MaterialLiquid(MapColor color) {
        super(color);
        this.func_76231_i();
        this.func_76225_o();
    }

    @Override
    public boolean func_76224_d() {
        return true;
    }

    @Override
    public boolean func_76230_c() {
        return false;
    }

    @Override
    public boolean func_76220_a() {
        return false;
    }
}
