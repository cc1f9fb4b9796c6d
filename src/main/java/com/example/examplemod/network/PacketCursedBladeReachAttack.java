package com.example.examplemod.network;

import com.example.examplemod.item.ItemBlackblazeKatana;
import com.example.examplemod.item.ItemCursedBlade;
import com.example.examplemod.item.ItemPhoenixNodachi;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;

/**
 * A left click with a long blade (Cursed Blade, Blackblaze Katana, Phoenix Nodachi) on an entity beyond the
 * normal reach: the server attacks it with the held blade when it is within the blades' reach.
 */
public final class PacketCursedBladeReachAttack implements IMessage {

    /** The blades' reach in blocks, from the eyes to the target's hitbox. */
    public static final double REACH = 6.0D;
    /** Hitbox margin the client's ray trace also allows (Minecraft's collision border). */
    public static final double BORDER = 0.1D;

    public int entityId;

    public PacketCursedBladeReachAttack() {}

    public PacketCursedBladeReachAttack(int entityId) {
        this.entityId = entityId;
    }

    public static boolean hasExtendedReach(ItemStack stack) {
        return stack != null && (stack.func_77973_b() instanceof ItemCursedBlade
                || stack.func_77973_b() instanceof ItemBlackblazeKatana || stack.func_77973_b() instanceof ItemPhoenixNodachi);
    }

    @Override public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
    }

    static void attack(EntityPlayerMP player, int entityId) {
        if (player.field_70128_L || !hasExtendedReach(player.func_70694_bm())) return;
        Entity target = player.field_70170_p.func_73045_a(entityId);
        if (target == null || target == player || target.field_70128_L) return;
        if (eyeDistanceToBox(player, target.field_70121_D.func_72314_b(BORDER, BORDER, BORDER)) > REACH) return;
        player.func_71059_n(target);
    }

    private static double eyeDistanceToBox(EntityPlayer player, AxisAlignedBB box) {
        double x = player.field_70165_t;
        double y = player.field_70163_u + player.func_70047_e();
        double z = player.field_70161_v;
        double dx = Math.max(0.0D, Math.max(box.field_72340_a - x, x - box.field_72336_d));
        double dy = Math.max(0.0D, Math.max(box.field_72338_b - y, y - box.field_72337_e));
        double dz = Math.max(0.0D, Math.max(box.field_72339_c - z, z - box.field_72334_f));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public static final class Handler implements IMessageHandler<PacketCursedBladeReachAttack, IMessage> {
        @Override public IMessage onMessage(PacketCursedBladeReachAttack message, MessageContext context) {
            final EntityPlayerMP player = HexFracDispatch.sender(context);
            if (player == null || message == null) return null;
            final int entityId = message.entityId;
            HexFracDispatch.onServer(new Runnable() {
                @Override public void run() {
                    attack(player, entityId);
                }
            });
            return null;
        }
    }
}
