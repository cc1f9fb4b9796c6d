package com.example.examplemod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.World;

/** A thrown Dream Fracture potion: flies in a splash potion's arc and breaks on the first block or entity it hits. */
public class EntityDreamFracturePotion extends EntityThrowable {

    public EntityDreamFracturePotion(World world) {
        super(world);
    }

    public EntityDreamFracturePotion(World world, EntityLivingBase thrower) {
        super(world, thrower);
    }

    @Override
    protected float func_70185_h() {
        return 0.05F;
    }

    @Override
    protected float func_70182_d() {
        return 0.5F;
    }

    @Override
    protected float func_70183_g() {
        return -20.0F;
    }

    @Override
    protected void func_70184_a(MovingObjectPosition hit) {
        if (this.field_70170_p.field_72995_K) return;
        this.field_70170_p.func_72926_e(2002, (int) Math.round(this.field_70165_t), (int) Math.round(this.field_70163_u),
                (int) Math.round(this.field_70161_v), 0);
        this.func_70106_y();
    }
}
