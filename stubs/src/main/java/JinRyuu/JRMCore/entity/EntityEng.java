// Stand-in for JRMCore's JinRyuu.JRMCore.entity.EntityEng: only the members the mod reaches (the Ki charge gathering around its user).
package JinRyuu.JRMCore.entity;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityEng extends Entity {
    public Entity user;
    private int color;

    public EntityEng(World world) {
        super(world);
        this.func_70105_a(1.0F, 1.0F);
    }

    public EntityEng(World world, Entity user, int color) {
        this(world);
        this.user = user;
        this.color = color;
        if (user != null) this.func_70107_b(user.field_70165_t, user.field_70163_u, user.field_70161_v);
    }

    /** Index into JRMCoreH.techCol. */
    public int getColor() {
        return color;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (user == null || user.field_70128_L) {
            this.func_70106_y();
            return;
        }
        this.func_70107_b(user.field_70165_t, user.field_70163_u, user.field_70161_v);
        if (this.field_70170_p != null && this.field_70170_p.field_72995_K) createParticles();
    }

    public void createParticles() {
        if (this.field_70170_p == null) return;
        for (int i = 0; i < 4; i++) {
            double x = this.field_70165_t + (this.field_70146_Z.nextDouble() - 0.5D) * this.field_70130_N;
            double y = this.field_70163_u + this.field_70146_Z.nextDouble() * this.field_70131_O;
            double z = this.field_70161_v + (this.field_70146_Z.nextDouble() - 0.5D) * this.field_70130_N;
            this.field_70170_p.func_72869_a("reddust", x, y, z, 0.0D, 0.05D, 0.0D);
        }
    }

    @Override
    protected void func_70088_a() {
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        color = tag.func_74762_e("color");
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        tag.func_74768_a("color", color);
    }
}
