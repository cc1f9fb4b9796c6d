// Stand-in for Minecraft 1.7.10's net.minecraft.entity.player.PlayerCapabilities: only the members the mod uses, under their SRG names.
package net.minecraft.entity.player;

import net.minecraft.nbt.NBTTagCompound;

public class PlayerCapabilities {
    public boolean field_75102_a;
    public boolean field_75100_b;
    public boolean field_75101_c;
    public boolean field_75098_d;
    public boolean field_75099_e = true;
    private float field_75096_f = 0.05F;
    private float field_75097_g = 0.1F;

    public void func_75091_a(NBTTagCompound tag) {
        NBTTagCompound abilities = new NBTTagCompound();
        abilities.func_74757_a("invulnerable", this.field_75102_a);
        abilities.func_74757_a("flying", this.field_75100_b);
        abilities.func_74757_a("mayfly", this.field_75101_c);
        abilities.func_74757_a("instabuild", this.field_75098_d);
        abilities.func_74757_a("mayBuild", this.field_75099_e);
        abilities.func_74776_a("flySpeed", this.field_75096_f);
        abilities.func_74776_a("walkSpeed", this.field_75097_g);
        tag.func_74782_a("abilities", abilities);
    }

    public void func_75095_b(NBTTagCompound tag) {
        if (tag.func_74764_b("abilities")) {
            NBTTagCompound abilities = tag.func_74775_l("abilities");
            this.field_75102_a = abilities.func_74767_n("invulnerable");
            this.field_75100_b = abilities.func_74767_n("flying");
            this.field_75101_c = abilities.func_74767_n("mayfly");
            this.field_75098_d = abilities.func_74767_n("instabuild");
            if (abilities.func_74764_b("flySpeed")) {
                this.field_75096_f = abilities.func_74760_g("flySpeed");
                this.field_75097_g = abilities.func_74760_g("walkSpeed");
            }
            if (abilities.func_74764_b("mayBuild")) {
                this.field_75099_e = abilities.func_74767_n("mayBuild");
            }
        }
    }

    public float func_75093_a() {
        return this.field_75096_f;
    }

    public void func_75092_a(float speed) {
        this.field_75096_f = speed;
    }

    public float func_75094_b() {
        return this.field_75097_g;
    }
}
