// Stand-in for Minecraft 1.7.10's net.minecraft.entity.ai.EntityLookHelper: only the members the mod uses, under their SRG names.
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;

public class EntityLookHelper {
    private final EntityLiving field_75659_a;
    private float field_75657_b;
    private float field_75658_c;
    private boolean field_75655_d;
    private double field_75656_e;
    private double field_75653_f;
    private double field_75654_g;

    public EntityLookHelper(EntityLiving entity) {
        this.field_75659_a = entity;
    }

    public void func_75651_a(Entity target, float deltaYaw, float deltaPitch) {
        double y = target instanceof EntityLivingBase
                ? target.field_70163_u + (double) target.func_70047_e()
                : (target.field_70121_D.field_72338_b + target.field_70121_D.field_72337_e) / 2.0D;
        this.func_75650_a(target.field_70165_t, y, target.field_70161_v, deltaYaw, deltaPitch);
    }

    public void func_75650_a(double x, double y, double z, float deltaYaw, float deltaPitch) {
        this.field_75656_e = x;
        this.field_75653_f = y;
        this.field_75654_g = z;
        this.field_75657_b = deltaYaw;
        this.field_75658_c = deltaPitch;
        this.field_75655_d = true;
    }

    public void func_75649_a() {
        EntityLiving e = this.field_75659_a;
        e.field_70125_A = 0.0F;
        if (this.field_75655_d) {
            this.field_75655_d = false;
            double dx = this.field_75656_e - e.field_70165_t;
            double dy = this.field_75653_f - (e.field_70163_u + (double) e.func_70047_e());
            double dz = this.field_75654_g - e.field_70161_v;
            double flat = Math.sqrt(dx * dx + dz * dz);
            float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
            float pitch = (float) (-(Math.atan2(dy, flat) * 180.0D / Math.PI));
            e.field_70125_A = this.func_75652_a(e.field_70125_A, pitch, this.field_75658_c);
            e.field_70759_as = this.func_75652_a(e.field_70759_as, yaw, this.field_75657_b);
        } else {
            e.field_70759_as = this.func_75652_a(e.field_70759_as, e.field_70761_aq, 10.0F);
        }
    }

    private float func_75652_a(float current, float target, float maxStep) {
        float diff = target - current;
        while (diff < -180.0F) {
            diff += 360.0F;
        }
        while (diff >= 180.0F) {
            diff -= 360.0F;
        }
        if (diff > maxStep) {
            diff = maxStep;
        }
        if (diff < -maxStep) {
            diff = -maxStep;
        }
        return current + diff;
    }

    public boolean func_75648_a() {
        return this.field_75655_d;
    }

    public double func_75639_e() {
        return this.field_75656_e;
    }

    public double func_75638_f() {
        return this.field_75653_f;
    }

    public double func_75637_g() {
        return this.field_75654_g;
    }
}
