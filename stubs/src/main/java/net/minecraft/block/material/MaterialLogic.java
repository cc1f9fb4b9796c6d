// Stand-in for Minecraft 1.7.10's net.minecraft.block.material.MaterialLogic: only the members the mod uses, under their SRG names.
package net.minecraft.block.material;

public class MaterialLogic extends Material {
    public MaterialLogic(MapColor color) {
        super(color);
        this.func_85158_p();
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
