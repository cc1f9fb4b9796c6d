package com.example.examplemod.network;

import com.example.examplemod.api.HexBlackCoffinAPI;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/** Client's Black Coffin key bindings and their held state, kept per player on the server. */
public final class PacketBlackCoffinKeybindSync implements IMessage {
    public int chargeCode;
    public int thirdCode;
    public String chargeName = "";
    public String thirdName = "";
    public boolean chargeDown;
    public boolean thirdDown;

    public PacketBlackCoffinKeybindSync() {}

    public PacketBlackCoffinKeybindSync(int chargeCode, int thirdCode, String chargeName, String thirdName,
                                        boolean chargeDown, boolean thirdDown) {
        this.chargeCode = chargeCode;
        this.thirdCode = thirdCode;
        this.chargeName = chargeName == null ? "" : chargeName;
        this.thirdName = thirdName == null ? "" : thirdName;
        this.chargeDown = chargeDown;
        this.thirdDown = thirdDown;
    }

    @Override public void fromBytes(ByteBuf buf) {
        chargeCode = buf.readInt();
        thirdCode = buf.readInt();
        chargeName = ByteBufUtils.readUTF8String(buf);
        thirdName = ByteBufUtils.readUTF8String(buf);
        chargeDown = buf.readBoolean();
        thirdDown = buf.readBoolean();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeInt(chargeCode);
        buf.writeInt(thirdCode);
        ByteBufUtils.writeUTF8String(buf, chargeName == null ? "" : chargeName);
        ByteBufUtils.writeUTF8String(buf, thirdName == null ? "" : thirdName);
        buf.writeBoolean(chargeDown);
        buf.writeBoolean(thirdDown);
    }

    public static final class Handler implements IMessageHandler<PacketBlackCoffinKeybindSync, IMessage> {
        @Override public IMessage onMessage(final PacketBlackCoffinKeybindSync message, MessageContext context) {
            final EntityPlayerMP player = HexFracDispatch.sender(context);
            if (player == null || message == null) return null;
            HexFracDispatch.onServer(new Runnable() {
                @Override public void run() {
                    HexBlackCoffinAPI.updateBlackCoffinKeybindSync(player, message.chargeCode, message.thirdCode,
                            message.chargeName, message.thirdName, message.chargeDown, message.thirdDown);
                }
            });
            return null;
        }
    }
}
