// Stand-in for Minecraft 1.7.10's net.minecraft.world.WorldProviderSurface: only the members the mod uses, under their SRG names.
package net.minecraft.world;

public class WorldProviderSurface extends WorldProvider {
    public String func_80007_l() {
        return this.field_76574_g == 0 ? "Overworld" : "DIM" + this.field_76574_g;
    }
}
