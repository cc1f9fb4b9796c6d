// Stand-in for Minecraft 1.7.10's net.minecraft.block.material.MaterialPortal: only the members the mod uses, under their SRG names.
package net.minecraft.block.material;

public class MaterialPortal extends Material {
    public MaterialPortal(MapColor color) {
        super(color);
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
