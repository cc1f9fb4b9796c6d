// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.EntityRenderer: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

public class EntityRenderer {
    private final Minecraft field_78531_r;
    public ItemRenderer field_78516_c;

    public EntityRenderer(Minecraft mc) {
        this.field_78531_r = mc;
        this.field_78516_c = new ItemRenderer(mc);
    }

    public void func_78463_b(double partialTicks) {
    }

    public void func_78483_a(double partialTicks) {
    }

    public void func_78478_c() {
    }
}
