// Stand-in for Minecraft 1.7.10's net.minecraft.entity.EntityAgeable: only the members the mod uses, under their SRG names.
package net.minecraft.entity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public abstract class EntityAgeable extends EntityCreature {
    public EntityAgeable(World world) {
        super(world);
    }

    public abstract EntityAgeable func_90011_a(EntityAgeable mate);

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_75682_a(12, Integer.valueOf(0));
    }

    public int func_70874_b() {
        return this.field_70180_af.func_75679_c(12);
    }

    public void func_70873_a(int age) {
        this.field_70180_af.func_75692_b(12, Integer.valueOf(age));
    }

    public void func_110195_a(int growth) {
        int age = this.func_70874_b() + growth * 20;
        if (age > 0) {
            age = 0;
        }
        this.func_70873_a(age);
    }

    public boolean func_70631_g_() {
        return this.func_70874_b() < 0;
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74768_a("Age", this.func_70874_b());
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        this.func_70873_a(tag.func_74762_e("Age"));
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            int age = this.func_70874_b();
            if (age < 0) {
                this.func_70873_a(age + 1);
            } else if (age > 0) {
                this.func_70873_a(age - 1);
            }
        }
    }
}
