// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.RenderGlobal: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

public class RenderGlobal {
    protected final Minecraft field_72777_q;

    public RenderGlobal(Minecraft mc) {
        this.field_72777_q = mc;
    }

    public void func_147584_b() {
    }
}
