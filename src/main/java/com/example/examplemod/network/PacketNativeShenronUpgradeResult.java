package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * Outcome of the native Earth Shenron summon roll. Upgraded: the Ultimate Shenron screen replaces the
 * native wish screen. Not upgraded: the native wishes continue as a Shenron session.
 */
public final class PacketNativeShenronUpgradeResult implements IMessage {
    private static final String ULTIMATE_GUI = "com.example.examplemod.client.gui.GuiUltimateShenronWish";
    private static final String WISH_HOOKS = "com.example.examplemod.client.DbcWishClientHooks";
    private static final String NATIVE_WISH = "com.example.examplemod.client.gui.DragonWishClientHooks";

    public boolean ultimate;

    public PacketNativeShenronUpgradeResult() {}

    public PacketNativeShenronUpgradeResult(boolean ultimate) {
        this.ultimate = ultimate;
    }

    @Override public void fromBytes(ByteBuf buf) { ultimate = buf.readBoolean(); }
    @Override public void toBytes(ByteBuf buf) { buf.writeBoolean(ultimate); }

    public static final class Handler implements IMessageHandler<PacketNativeShenronUpgradeResult, IMessage> {
        @Override public IMessage onMessage(PacketNativeShenronUpgradeResult m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            final boolean ultimate = m.ultimate;
            HexFracDispatch.onClient(new Runnable() {
                @Override public void run() {
                    boolean ultimateOpen = HexFracDispatch.screenIs(HexFracDispatch.currentScreen(), ULTIMATE_GUI);
                    if (ultimate) {
                        if (ultimateOpen) return;
                        Object gui = HexFracDispatch.construct(ULTIMATE_GUI, new Class<?>[]{int.class}, 0);
                        if (gui != null) HexFracDispatch.showScreen(gui);
                        return;
                    }
                    HexFracDispatch.callStatic(WISH_HOOKS, "beginWishSession", new Class<?>[]{int.class}, PacketMainHubDragonWish.EARTH);
                    if (ultimateOpen) {
                        // The Ultimate screen was opened ahead of the roll; go back to the native wishes.
                        HexFracDispatch.callStatic(NATIVE_WISH, "reopenNativeWish", new Class<?>[]{int.class}, PacketMainHubDragonWish.EARTH);
                    }
                }
            });
            return null;
        }
    }
}
