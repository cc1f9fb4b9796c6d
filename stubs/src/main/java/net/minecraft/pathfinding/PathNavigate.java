// Stand-in for Minecraft 1.7.10's net.minecraft.pathfinding.PathNavigate: only the members the mod uses, under their SRG names.
package net.minecraft.pathfinding;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class PathNavigate {
    private final EntityLiving field_75515_a;
    private final World field_75513_b;
    private boolean hasPath;
    private double field_75511_d;

    public PathNavigate(EntityLiving entity, World world) {
        this.field_75515_a = entity;
        this.field_75513_b = world;
    }

    public void func_75489_a(double speed) {
        this.field_75511_d = speed;
    }

    public boolean func_75500_f() {
        return !this.hasPath;
    }

    public void func_75499_g() {
        this.hasPath = false;
    }
}
