package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * A Main Hub wish session has started: the Ultimate Shenron screen opens for an Ultimate session,
 * otherwise the native Shenron/Porunga wish screen opens as a managed session.
 */
public final class PacketMainHubDragonWishOpen implements IMessage {
    private static final String ULTIMATE_GUI = "com.example.examplemod.client.gui.GuiUltimateShenronWish";
    private static final String WISH_HOOKS = "com.example.examplemod.client.DbcWishClientHooks";
    private static final String NATIVE_WISH = "com.example.examplemod.client.gui.DragonWishClientHooks";

    public int type;
    public int token;
    public boolean ultimate;

    public PacketMainHubDragonWishOpen() {}

    public PacketMainHubDragonWishOpen(int type, int token, boolean ultimate) {
        this.type = type == PacketMainHubDragonWish.NAMEK ? PacketMainHubDragonWish.NAMEK : PacketMainHubDragonWish.EARTH;
        this.token = token;
        this.ultimate = ultimate;
    }

    @Override public void fromBytes(ByteBuf buf) {
        type = buf.readByte();
        token = buf.readInt();
        ultimate = buf.readBoolean();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeByte(type);
        buf.writeInt(token);
        buf.writeBoolean(ultimate);
    }

    public static final class Handler implements IMessageHandler<PacketMainHubDragonWishOpen, IMessage> {
        @Override public IMessage onMessage(PacketMainHubDragonWishOpen m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            final int type = m.type;
            final int token = m.token;
            final boolean ultimate = m.ultimate;
            HexFracDispatch.onClient(new Runnable() {
                @Override public void run() {
                    if (ultimate) {
                        if (HexFracDispatch.screenIs(HexFracDispatch.currentScreen(), ULTIMATE_GUI)) return;
                        Object gui = HexFracDispatch.construct(ULTIMATE_GUI, new Class<?>[]{int.class}, token);
                        if (gui != null) HexFracDispatch.showScreen(gui);
                        return;
                    }
                    HexFracDispatch.callStatic(WISH_HOOKS, "prepareManagedWishOpen", new Class<?>[0]);
                    HexFracDispatch.callStatic(WISH_HOOKS, "beginWishSession", new Class<?>[]{int.class}, type);
                    HexFracDispatch.callStatic(NATIVE_WISH, "reopenNativeWish", new Class<?>[]{int.class}, type);
                }
            });
            return null;
        }
    }
}
