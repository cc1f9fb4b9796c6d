// Stand-in for Minecraft 1.7.10's net.minecraft.entity.projectile.EntityThrowable: only the members the mod uses, under their SRG names.
package net.minecraft.entity.projectile;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

/** Flies from its thrower along its heading, falls and slows down, and calls its impact on the first block or entity in its path. */
public abstract class EntityThrowable extends Entity {
    private EntityLivingBase field_70192_c;
    private int field_70195_i;

    public EntityThrowable(World world) {
        super(world);
        this.func_70105_a(0.25F, 0.25F);
    }

    public EntityThrowable(World world, EntityLivingBase thrower) {
        super(world);
        this.field_70192_c = thrower;
        this.func_70105_a(0.25F, 0.25F);
        this.func_70012_b(thrower.field_70165_t, thrower.field_70163_u + (double) thrower.func_70047_e(), thrower.field_70161_v,
                thrower.field_70177_z, thrower.field_70125_A);
        double yaw = this.field_70177_z / 180.0F * Math.PI;
        double pitch = this.field_70125_A / 180.0F * Math.PI;
        this.field_70165_t -= Math.cos(yaw) * 0.16D;
        this.field_70163_u -= 0.1D;
        this.field_70161_v -= Math.sin(yaw) * 0.16D;
        this.func_70107_b(this.field_70165_t, this.field_70163_u, this.field_70161_v);
        this.field_70159_w = -Math.sin(yaw) * Math.cos(pitch) * 0.4D;
        this.field_70179_y = Math.cos(yaw) * Math.cos(pitch) * 0.4D;
        this.field_70181_x = -Math.sin((this.field_70125_A + this.func_70183_g()) / 180.0F * Math.PI) * 0.4D;
        this.func_70186_c(this.field_70159_w, this.field_70181_x, this.field_70179_y, this.func_70182_d(), 1.0F);
    }

    @Override
    protected void func_70088_a() {
    }

    protected float func_70182_d() {
        return 1.5F;
    }

    protected float func_70183_g() {
        return 0.0F;
    }

    protected float func_70185_h() {
        return 0.03F;
    }

    public void func_70186_c(double x, double y, double z, float velocity, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        x = x / length + this.field_70146_Z.nextGaussian() * 0.007499999832361937D * inaccuracy;
        y = y / length + this.field_70146_Z.nextGaussian() * 0.007499999832361937D * inaccuracy;
        z = z / length + this.field_70146_Z.nextGaussian() * 0.007499999832361937D * inaccuracy;
        this.field_70159_w = x * velocity;
        this.field_70181_x = y * velocity;
        this.field_70179_y = z * velocity;
        this.field_70126_B = this.field_70177_z = (float) (Math.atan2(x, z) * 180.0D / Math.PI);
        this.field_70127_C = this.field_70125_A = (float) (Math.atan2(y, Math.sqrt(x * x + z * z)) * 180.0D / Math.PI);
    }

    public EntityLivingBase func_85052_h() {
        return this.field_70192_c;
    }

    protected abstract void func_70184_a(MovingObjectPosition hit);

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        ++this.field_70195_i;
        Vec3 from = Vec3.func_72443_a(this.field_70165_t, this.field_70163_u, this.field_70161_v);
        Vec3 to = Vec3.func_72443_a(this.field_70165_t + this.field_70159_w, this.field_70163_u + this.field_70181_x, this.field_70161_v + this.field_70179_y);
        MovingObjectPosition hit = this.field_70170_p.func_72933_a(from, to);
        if (hit != null) {
            to = hit.field_72307_f;
        }
        if (!this.field_70170_p.field_72995_K) {
            Entity nearest = null;
            double best = 0.0D;
            List<?> near = this.field_70170_p.func_72839_b(this, this.field_70121_D.func_72321_a(this.field_70159_w, this.field_70181_x, this.field_70179_y).func_72314_b(1.0D, 1.0D, 1.0D));
            for (Object o : near) {
                Entity e = (Entity) o;
                if (!e.func_70067_L() || (e == this.field_70192_c && this.field_70195_i < 5)) continue;
                MovingObjectPosition onBox = e.field_70121_D.func_72314_b(0.3D, 0.3D, 0.3D).func_72327_a(from, to);
                if (onBox == null) continue;
                double d = from.func_72438_d(onBox.field_72307_f);
                if (nearest == null || d < best) {
                    nearest = e;
                    best = d;
                }
            }
            if (nearest != null) {
                hit = new MovingObjectPosition(nearest);
            }
        }
        if (hit != null) {
            this.func_70184_a(hit);
        }
        this.field_70165_t += this.field_70159_w;
        this.field_70163_u += this.field_70181_x;
        this.field_70161_v += this.field_70179_y;
        this.field_70159_w *= 0.99D;
        this.field_70181_x *= 0.99D;
        this.field_70179_y *= 0.99D;
        this.field_70181_x -= this.func_70185_h();
        this.func_70107_b(this.field_70165_t, this.field_70163_u, this.field_70161_v);
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
    }
}
