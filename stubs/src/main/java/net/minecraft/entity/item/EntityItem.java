// Stand-in for Minecraft 1.7.10's net.minecraft.entity.item.EntityItem: only the members the mod uses, under their SRG names.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    public int field_70292_b;
    public int field_145804_b;
    public int lifespan = 6000;
    private String field_145801_f;
    private String field_145802_g;
    private ItemStack stack;

    public EntityItem(World world) {
        super(world);
        this.func_70105_a(0.25F, 0.25F);
        this.field_70129_M = this.field_70131_O / 2.0F;
    }

    public EntityItem(World world, double x, double y, double z) {
        this(world);
        this.func_70107_b(x, y, z);
        this.field_70177_z = (float) (Math.random() * 360.0D);
        this.field_70159_w = (double) ((float) (Math.random() * 0.20000000298023224D - 0.10000000149011612D));
        this.field_70181_x = 0.20000000298023224D;
        this.field_70179_y = (double) ((float) (Math.random() * 0.20000000298023224D - 0.10000000149011612D));
    }

    public EntityItem(World world, double x, double y, double z, ItemStack stack) {
        this(world, x, y, z);
        this.func_92058_a(stack);
    }

    protected void func_70088_a() {
    }

    protected void func_70037_a(NBTTagCompound tag) {
        this.field_70292_b = tag.func_74762_e("Age");
        if (tag.func_74764_b("Owner")) {
            this.field_145802_g = tag.func_74779_i("Owner");
        }
        if (tag.func_74764_b("Thrower")) {
            this.field_145801_f = tag.func_74779_i("Thrower");
        }
        this.func_92058_a(ItemStack.func_77949_a(tag.func_74775_l("Item")));
        if (this.stack == null) {
            this.func_70106_y();
        }
    }

    protected void func_70014_b(NBTTagCompound tag) {
        tag.func_74768_a("Age", this.field_70292_b);
        if (this.field_145801_f != null) {
            tag.func_74778_a("Thrower", this.field_145801_f);
        }
        if (this.field_145802_g != null) {
            tag.func_74778_a("Owner", this.field_145802_g);
        }
        if (this.stack != null) {
            tag.func_74782_a("Item", this.stack.func_77955_b(new NBTTagCompound()));
        }
    }

    public ItemStack func_92059_d() {
        return this.stack;
    }

    public void func_92058_a(ItemStack stack) {
        this.stack = stack;
    }

    public String func_145800_j() {
        return this.field_145802_g;
    }

    public void func_145797_a(String owner) {
        this.field_145802_g = owner;
    }

    public String func_145798_i() {
        return this.field_145801_f;
    }

    public void func_145799_b(String thrower) {
        this.field_145801_f = thrower;
    }

    public void func_70071_h_() {
        super.func_70071_h_();
        if (this.field_145804_b > 0) {
            --this.field_145804_b;
        }
        if (this.field_70159_w != 0.0D || this.field_70179_y != 0.0D) {
            this.func_70091_d(this.field_70159_w, 0.0D, this.field_70179_y);
        }
        float friction = 0.58800006F;
        this.field_70159_w *= (double) friction;
        this.field_70181_x *= (double) friction;
        this.field_70179_y *= (double) friction;
        if (Math.abs(this.field_70159_w) < 0.003D) {
            this.field_70159_w = 0.0D;
        }
        if (Math.abs(this.field_70181_x) < 0.003D) {
            this.field_70181_x = 0.0D;
        }
        if (Math.abs(this.field_70179_y) < 0.003D) {
            this.field_70179_y = 0.0D;
        }
        ++this.field_70292_b;
        if (this.stack == null || this.stack.field_77994_a <= 0 || this.field_70292_b >= this.lifespan) {
            this.func_70106_y();
        }
    }

    public boolean func_70075_an() {
        return false;
    }

    public String func_70005_c_() {
        return "item.item";
    }
}
