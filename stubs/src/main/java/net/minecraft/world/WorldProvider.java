// Stand-in for Minecraft 1.7.10's net.minecraft.world.WorldProvider: only the members the mod uses, under their SRG names.
package net.minecraft.world;

public abstract class WorldProvider {
    public World field_76579_a;
    public boolean field_76575_d;
    public boolean field_76576_e;
    public int field_76574_g;

    public final void func_76558_a(World world) {
        this.field_76579_a = world;
        this.func_76572_b();
    }

    protected void func_76572_b() {
    }

    public static WorldProvider func_76570_a(int dimension) {
        WorldProvider provider = new WorldProviderSurface();
        provider.field_76574_g = dimension;
        return provider;
    }

    public boolean func_76569_d() {
        return true;
    }

    public abstract String func_80007_l();

    public int getDimension() {
        return this.field_76574_g;
    }
}
