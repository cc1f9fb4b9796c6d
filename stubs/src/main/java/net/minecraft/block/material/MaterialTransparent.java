// Stand-in for Minecraft 1.7.10's net.minecraft.block.material.MaterialTransparent: only the members the mod uses, under their SRG names.
package net.minecraft.block.material;

public class MaterialTransparent extends Material {
    public MaterialTransparent(MapColor color) {
        super(color);
        this.func_76231_i();
    }

    @Override
    public boolean func_76220_a() {
        return false;
    }

    @Override
    public boolean func_76228_b() {
        return false;
    }

    @Override
    public boolean func_76230_c() {
        return false;
    }
}
