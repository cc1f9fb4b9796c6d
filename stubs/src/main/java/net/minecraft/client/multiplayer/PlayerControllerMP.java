// Stand-in for Minecraft 1.7.10's net.minecraft.client.multiplayer.PlayerControllerMP: only the members the mod uses, under their SRG names.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class PlayerControllerMP {
    private final Minecraft field_78776_a;
    private boolean creative;

    public PlayerControllerMP(Minecraft mc) {
        this.field_78776_a = mc;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public boolean func_78758_h() {
        return this.creative;
    }

    public boolean func_78762_g() {
        return !this.creative;
    }

    public boolean func_78749_i() {
        return this.creative;
    }

    public boolean func_78763_f() {
        return !this.creative;
    }

    public float func_78757_d() {
        return this.creative ? 5.0F : 4.5F;
    }
}
