package com.example.examplemod.network;

import com.example.examplemod.haki.HakiMasteryData;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Haki progress GUI purchase: category "system" (begin/toggle), "track", "track_unlock", "technique"
 * or "technique_unlock", with the track/technique id and an amount. Answered with a fresh progress sync.
 */
public final class PacketHakiPurchaseRequest implements IMessage {
    private static final int MAX_AMOUNT = 999;

    public String category = "";
    public String id = "";
    public int amount;

    public PacketHakiPurchaseRequest() {}

    public PacketHakiPurchaseRequest(String category, String id, int amount) {
        this.category = category == null ? "" : category;
        this.id = id == null ? "" : id;
        this.amount = amount;
    }

    @Override public void fromBytes(ByteBuf buf) {
        category = ByteBufUtils.readUTF8String(buf);
        id = ByteBufUtils.readUTF8String(buf);
        amount = buf.readInt();
    }

    @Override public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, category == null ? "" : category);
        ByteBufUtils.writeUTF8String(buf, id == null ? "" : id);
        buf.writeInt(amount);
    }

    public static final class Handler implements IMessageHandler<PacketHakiPurchaseRequest, IMessage> {
        @Override public IMessage onMessage(PacketHakiPurchaseRequest message, MessageContext context) {
            final EntityPlayerMP player = HexFracDispatch.sender(context);
            if (player == null || message == null) return null;
            final String category = message.category == null ? "" : message.category;
            final String id = message.id == null ? "" : message.id;
            final int amount = Math.max(1, Math.min(MAX_AMOUNT, message.amount));
            HexFracDispatch.onServer(new Runnable() {
                @Override public void run() {
                    try {
                        HakiMasteryData.purchase(player, category, id, amount);
                    } catch (Throwable t) {
                        System.err.println("[HexHaki] Purchase " + category + "/" + id + " failed: " + t);
                    }
                    // The GUI waits for this answer before it accepts another purchase.
                    if (HexFracNet.CHANNEL != null) {
                        HexFracNet.CHANNEL.sendTo(new PacketHakiProgressSync(HakiMasteryData.exportForClient(player)), player);
                    }
                }
            });
            return null;
        }
    }
}
