package com.example.examplemod.client.item;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketCursedBladeReachAttack;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.event.MouseEvent;

/**
 * Extended reach of the long blades: a left click with one of them that has no entity under the crosshair
 * within the normal reach looks up to {@link PacketCursedBladeReachAttack#REACH} blocks along the view and asks
 * the server to attack the first entity there.
 */
@SideOnly(Side.CLIENT)
public class CursedBladeReachClient {

    @SubscribeEvent
    public void onMouse(MouseEvent event) {
        if (event.button != 0 || !event.buttonstate) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71462_r != null) return;
        if (!PacketCursedBladeReachAttack.hasExtendedReach(mc.field_71439_g.func_70694_bm())) return;
        MovingObjectPosition over = mc.field_71476_x;
        if (over != null && over.field_72313_a == MovingObjectPosition.MovingObjectType.ENTITY) return;
        Entity target = entityInView(mc, mc.field_71439_g, PacketCursedBladeReachAttack.REACH);
        if (target != null && HexFracNet.CHANNEL != null) {
            HexFracNet.CHANNEL.sendToServer(new PacketCursedBladeReachAttack(target.func_145782_y()));
        }
    }

    /** The nearest entity the view ray meets within the reach, stopped by blocks, as the game picks its target. */
    private static Entity entityInView(Minecraft mc, EntityLivingBase viewer, double reach) {
        Vec3 eye = viewer.func_70666_h(1.0F);
        Vec3 look = viewer.func_70676_i(1.0F);
        Vec3 end = eye.func_72441_c(look.field_72450_a * reach, look.field_72448_b * reach, look.field_72449_c * reach);
        MovingObjectPosition block = mc.field_71441_e.func_72933_a(eye, end);
        double limit = block != null ? eye.func_72438_d(block.field_72307_f) : reach;
        List<?> near = mc.field_71441_e.func_72839_b(viewer, viewer.field_70121_D.func_72321_a(
                look.field_72450_a * reach, look.field_72448_b * reach, look.field_72449_c * reach).func_72314_b(1.0D, 1.0D, 1.0D));
        Entity best = null;
        for (Object o : near) {
            Entity e = (Entity) o;
            if (!e.func_70067_L()) continue;
            double border = PacketCursedBladeReachAttack.BORDER;
            AxisAlignedBB box = e.field_70121_D.func_72314_b(border, border, border);
            MovingObjectPosition hit = box.func_72327_a(eye, end);
            double distance = box.func_72318_a(eye) ? 0.0D : (hit == null ? -1.0D : eye.func_72438_d(hit.field_72307_f));
            if (distance >= 0.0D && distance <= limit) {
                best = e;
                limit = distance;
            }
        }
        return best;
    }
}
