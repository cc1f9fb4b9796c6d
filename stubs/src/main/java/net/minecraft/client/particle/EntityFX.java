// Stand-in for Minecraft 1.7.10's net.minecraft.client.particle.EntityFX: only the members the mod uses, under their SRG names.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

public class EntityFX extends Entity {
    public static double field_70556_an;
    public static double field_70554_ao;
    public static double field_70555_ap;

    protected int field_94054_b;
    protected int field_94055_c;
    protected float field_70548_b;
    protected float field_70549_c;
    protected int field_70546_d;
    protected int field_70547_e;
    protected float field_70544_f;
    protected float field_70545_g;
    protected float field_70552_h;
    protected float field_70553_i;
    protected float field_70551_j;
    protected float field_82339_as;
    protected IIcon field_70550_a;

    protected EntityFX(World world, double x, double y, double z) {
        super(world);
        this.field_82339_as = 1.0F;
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
        this.field_70169_q = x;
        this.field_70167_r = y;
        this.field_70166_s = z;
        this.field_70552_h = 1.0F;
        this.field_70553_i = 1.0F;
        this.field_70551_j = 1.0F;
        this.field_70548_b = this.field_70146_Z.nextFloat() * 3.0F;
        this.field_70549_c = this.field_70146_Z.nextFloat() * 3.0F;
        this.field_70544_f = (this.field_70146_Z.nextFloat() * 0.5F + 0.5F) * 2.0F;
        this.field_70547_e = (int) (4.0F / (this.field_70146_Z.nextFloat() * 0.9F + 0.1F));
        this.field_70546_d = 0;
    }

    public EntityFX(World world, double x, double y, double z, double motionX, double motionY, double motionZ) {
        this(world, x, y, z);
        this.field_70159_w = motionX + (Math.random() * 2.0D - 1.0D) * 0.4D;
        this.field_70181_x = motionY + (Math.random() * 2.0D - 1.0D) * 0.4D;
        this.field_70179_y = motionZ + (Math.random() * 2.0D - 1.0D) * 0.4D;
        float speed = (float) (Math.random() + Math.random() + 1.0D) * 0.15F;
        float length = (float) Math.sqrt(this.field_70159_w * this.field_70159_w + this.field_70181_x * this.field_70181_x + this.field_70179_y * this.field_70179_y);
        if (length > 0.0F) {
            this.field_70159_w = this.field_70159_w / length * speed * 0.4D;
            this.field_70181_x = this.field_70181_x / length * speed * 0.4D + 0.1D;
            this.field_70179_y = this.field_70179_y / length * speed * 0.4D;
        }
    }

    public EntityFX func_70543_e(float factor) {
        this.field_70159_w *= factor;
        this.field_70181_x = (this.field_70181_x - 0.1D) * factor + 0.1D;
        this.field_70179_y *= factor;
        return this;
    }

    public EntityFX func_70541_f(float factor) {
        this.field_70544_f *= factor;
        return this;
    }

    public void func_70538_b(float r, float g, float b) {
        this.field_70552_h = r;
        this.field_70553_i = g;
        this.field_70551_j = b;
    }

    public void func_82338_g(float alpha) {
        this.field_82339_as = alpha;
    }

    public float func_70534_d() {
        return this.field_70552_h;
    }

    public float func_70542_f() {
        return this.field_70553_i;
    }

    public float func_70535_g() {
        return this.field_70551_j;
    }

    public float func_70540_h() {
        return this.field_82339_as;
    }

    @Override
    protected void func_70088_a() {
    }

    @Override
    public void func_70071_h_() {
        this.field_70169_q = this.field_70165_t;
        this.field_70167_r = this.field_70163_u;
        this.field_70166_s = this.field_70161_v;
        if (this.field_70546_d++ >= this.field_70547_e) {
            this.func_70106_y();
        }
        this.field_70181_x -= 0.04D * this.field_70545_g;
        this.func_70091_d(this.field_70159_w, this.field_70181_x, this.field_70179_y);
        this.field_70159_w *= 0.98D;
        this.field_70181_x *= 0.98D;
        this.field_70179_y *= 0.98D;
        if (this.field_70122_E) {
            this.field_70159_w *= 0.7D;
            this.field_70179_y *= 0.7D;
        }
    }

    public void func_70539_a(Tessellator tessellator, float partialTicks, float rotX, float rotXZ, float rotZ, float rotYZ, float rotXY) {
    }

    public int func_70537_b() {
        return 0;
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
    }

    public void func_110125_a(IIcon icon) {
        this.field_70550_a = icon;
    }

    public void func_70536_a(int index) {
        this.field_94054_b = index % 16;
        this.field_94055_c = index / 16;
    }

    public void func_94053_h() {
        this.field_94054_b = 7;
        this.field_94055_c = 0;
    }

    public boolean func_70075_an() {
        return false;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + ", Pos (" + this.field_70165_t + "," + this.field_70163_u + "," + this.field_70161_v
                + "), RGBA (" + this.field_70552_h + "," + this.field_70553_i + "," + this.field_70551_j + "," + this.field_82339_as
                + "), Age " + this.field_70546_d;
    }
}
