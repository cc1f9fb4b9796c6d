// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.EntityRenderer: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;

public class EntityRenderer {
    private final Minecraft field_78531_r;
    public ItemRenderer field_78516_c;

    public EntityRenderer(Minecraft mc) {
        this.field_78531_r = mc;
        this.field_78516_c = new ItemRenderer(mc);
    }

    /** Finds what is under the crosshair: the block within reach, or the nearer entity within 3 blocks (6 with extended reach). */
    public void func_78473_a(float partialTicks) {
        Minecraft mc = this.field_78531_r;
        EntityLivingBase view = mc.field_71451_h;
        if (view == null || mc.field_71441_e == null) {
            return;
        }
        mc.field_147125_j = null;
        double reach = (double) mc.field_71442_b.func_78757_d();
        mc.field_71476_x = view.func_70614_a(reach, partialTicks);
        double hitDistance = reach;
        Vec3 eye = view.func_70666_h(partialTicks);
        if (mc.field_71442_b.func_78749_i()) {
            reach = 6.0D;
            hitDistance = 6.0D;
        } else {
            if (reach > 3.0D) {
                hitDistance = 3.0D;
            }
            reach = hitDistance;
        }
        if (mc.field_71476_x != null) {
            hitDistance = mc.field_71476_x.field_72307_f.func_72438_d(eye);
        }
        Vec3 look = view.func_70676_i(partialTicks);
        Vec3 end = eye.func_72441_c(look.field_72450_a * reach, look.field_72448_b * reach, look.field_72449_c * reach);
        Entity pointed = null;
        Vec3 pointedHit = null;
        List list = mc.field_71441_e.func_72839_b(view, view.field_70121_D.func_72321_a(look.field_72450_a * reach,
                look.field_72448_b * reach, look.field_72449_c * reach).func_72314_b(1.0D, 1.0D, 1.0D));
        double nearest = hitDistance;
        for (Object o : list) {
            Entity entity = (Entity) o;
            if (!entity.func_70067_L()) {
                continue;
            }
            float border = entity.func_70111_Y();
            AxisAlignedBB box = entity.field_70121_D.func_72314_b((double) border, (double) border, (double) border);
            MovingObjectPosition hit = box.func_72327_a(eye, end);
            if (box.func_72318_a(eye)) {
                if (0.0D < nearest || nearest == 0.0D) {
                    pointed = entity;
                    pointedHit = hit == null ? eye : hit.field_72307_f;
                    nearest = 0.0D;
                }
            } else if (hit != null) {
                double d = eye.func_72438_d(hit.field_72307_f);
                if (d < nearest || nearest == 0.0D) {
                    pointed = entity;
                    pointedHit = hit.field_72307_f;
                    nearest = d;
                }
            }
        }
        if (pointed != null && (nearest < hitDistance || mc.field_71476_x == null)) {
            mc.field_71476_x = new MovingObjectPosition(pointed, pointedHit);
            if (pointed instanceof EntityLivingBase) {
                mc.field_147125_j = pointed;
            }
        }
    }

    public void func_78463_b(double partialTicks) {
    }

    public void func_78483_a(double partialTicks) {
    }

    public void func_78478_c() {
    }
}
