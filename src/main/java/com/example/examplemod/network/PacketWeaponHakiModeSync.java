package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** The Haki coating mode set on the weapon in a hotbar slot, with the player's Haki level. */
public final class PacketWeaponHakiModeSync implements IMessage {
    public int slot;
    public int mode;
    public int level;

    public PacketWeaponHakiModeSync() {}

    public PacketWeaponHakiModeSync(int slot, int mode, int level) {
        this.slot = slot;
        this.mode = mode;
        this.level = level;
    }

    @Override public void fromBytes(ByteBuf buf) {
        slot = buf.readByte();
        mode = buf.readByte();
        level = buf.readInt();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeByte(slot);
        buf.writeByte(mode);
        buf.writeInt(level);
    }

    public static final class Handler implements IMessageHandler<PacketWeaponHakiModeSync, IMessage> {
        @Override public IMessage onMessage(PacketWeaponHakiModeSync m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.haki.VanillaHakiClientState", "sync",
                    new Class<?>[]{int.class, int.class, int.class}, m.slot, m.mode, m.level);
            return null;
        }
    }
}
