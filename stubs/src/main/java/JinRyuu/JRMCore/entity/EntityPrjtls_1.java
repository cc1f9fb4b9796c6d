// Stand-in for JRMCore's JinRyuu.JRMCore.entity.EntityPrjtls_1: only the members the mod reaches (a fired bullet or rocket).
package JinRyuu.JRMCore.entity;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.EntityDamageSourceIndirect;
import net.minecraft.world.World;

public class EntityPrjtls_1 extends Entity {
    private static final int LIFESPAN = 200;

    private Entity shooter;
    private int weaponType;
    private double damage = 2.0D;
    private int age;

    public EntityPrjtls_1(World world) {
        super(world);
        this.func_70105_a(0.25F, 0.25F);
    }

    /** Fired from the shooter's eyes at the target's eyes. */
    public EntityPrjtls_1(World world, Entity shooter, Entity target, float speed, float inaccuracy, int weaponType) {
        this(world);
        this.shooter = shooter;
        this.weaponType = weaponType;
        double sy = shooter.field_70163_u + shooter.func_70047_e() - 0.1D;
        this.func_70012_b(shooter.field_70165_t, sy, shooter.field_70161_v, shooter.field_70177_z, shooter.field_70125_A);
        double dx = target.field_70165_t - shooter.field_70165_t;
        double dy = target.field_70163_u + target.func_70047_e() - sy;
        double dz = target.field_70161_v - shooter.field_70161_v;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length < 1.0E-4D) return;
        dx = dx / length + this.field_70146_Z.nextGaussian() * 0.0075D * inaccuracy;
        dy = dy / length + this.field_70146_Z.nextGaussian() * 0.0075D * inaccuracy;
        dz = dz / length + this.field_70146_Z.nextGaussian() * 0.0075D * inaccuracy;
        this.field_70159_w = dx * speed;
        this.field_70181_x = dy * speed;
        this.field_70179_y = dz * speed;
    }

    public void func_70239_b(double damage) {
        this.damage = damage;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (this.field_70170_p == null || this.field_70170_p.field_72995_K) return;
        if (++age > LIFESPAN) {
            this.func_70106_y();
            return;
        }
        double mx = this.field_70159_w, my = this.field_70181_x, mz = this.field_70179_y;
        AxisAlignedBB sweep = this.field_70121_D.func_72321_a(mx, my, mz).func_72314_b(0.3D, 0.3D, 0.3D);
        List<?> nearby = this.field_70170_p.func_72839_b(this, sweep);
        for (int i = 0; i < nearby.size(); i++) {
            Object o = nearby.get(i);
            if (!(o instanceof EntityLivingBase) || o == shooter || ((Entity) o).field_70128_L) continue;
            ((EntityLivingBase) o).func_70097_a(new EntityDamageSourceIndirect("BulletAttack", this, shooter), (float) damage);
            this.func_70106_y();
            return;
        }
        this.func_70107_b(this.field_70165_t + mx, this.field_70163_u + my, this.field_70161_v + mz);
    }

    @Override
    protected void func_70088_a() {
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        weaponType = tag.func_74762_e("weaponType");
        damage = tag.func_74769_h("damage");
        age = tag.func_74762_e("age");
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        tag.func_74768_a("weaponType", weaponType);
        tag.func_74780_a("damage", damage);
        tag.func_74768_a("age", age);
    }
}
