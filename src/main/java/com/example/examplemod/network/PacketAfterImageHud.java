/*
 * Carries After-Image HUD state from server to client. The fields remaining, max and charges are
 * written as ints, followed by a strike flag and a one-byte kind. On the client the handler defers
 * work to the client thread, then uses reflection to call a static method of
 * AfterImageCooldownOverlay. Kind 2 to 4 selects syncDefense(remaining, max, kind), and any other
 * kind selects sync(remaining, max, charges, strike). Every reflective or scheduling failure is
 * swallowed, so a bad lookup simply drops the update.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Server-to-client sync for the After-Image cooldown HUD overlay. */
public final class PacketAfterImageHud implements IMessage {
    private int remaining, max, charges;
    private boolean strike;
    /** -1: regular afterimage overlay; 2 to 4: defense overlays. */
    private int kind = -1;

    public PacketAfterImageHud() {}

    /**
     * Leaves kind at -1, so the client takes the regular sync path.
     */
    public PacketAfterImageHud(int remaining, int max, int charges, boolean strike) {
        this.remaining = remaining;
        this.max = max;
        this.charges = charges;
        this.strike = strike;
    }
    /**
     * For defense overlays: charges becomes 0 and strike false, and kind picks the overlay. A kind
     * outside 2 to 4 still falls through to the regular sync call.
     */
    public PacketAfterImageHud(int remaining, int max, int kind) {
        this(remaining, max, 0, false); this.kind = kind;
    }

    @Override public void fromBytes(ByteBuf b) {
        remaining = b.readInt();
        max = b.readInt();
        charges = b.readInt();
        strike = b.readBoolean();
        // The trailing byte is optional, so a buffer ending after the boolean yields -1. readByte
        // sign-extends, which means a written -1 (0xFF) reads back as -1.
        kind = b.readableBytes() > 0 ? b.readByte() : -1;
    }
    @Override public void toBytes(ByteBuf b) {
        b.writeInt(remaining);
        b.writeInt(max);
        b.writeInt(charges);
        b.writeBoolean(strike);
        b.writeByte(kind);
    }

    public static final class Handler implements IMessageHandler<PacketAfterImageHud, IMessage> {
        @Override public IMessage onMessage(final PacketAfterImageHud msg, MessageContext ctx) {
            // Drops the packet unless it arrived on the client side.
            if (ctx == null || !ctx.side.isClient()) return null;
            try {
                Object mc = getClientMinecraft();
                if (mc == null) return null;
                // Runs the overlay update through runOnClientThread rather than directly on the
                // thread that called onMessage.
                runOnClientThread(mc, new Runnable() {
                    @Override public void run() {
                        try {
                            if (msg.kind >= 2 && msg.kind <= 4) {
                                Class.forName("com.example.examplemod.client.hud.AfterImageCooldownOverlay")
                                    .getMethod("syncDefense", new Class<?>[]{int.class,int.class,int.class})
                                    .invoke(null, new Object[]{ msg.remaining, msg.max, msg.kind });
                                return;
                            }
                            Class.forName("com.example.examplemod.client.hud.AfterImageCooldownOverlay")
                                .getMethod("sync", new Class<?>[]{int.class,int.class,int.class,boolean.class})
                                .invoke(null, new Object[]{ msg.remaining, msg.max, msg.charges, msg.strike });
                        } catch (Exception ignored) {}
                    }
                });
            } catch (Exception ignored) {}
            return null;
        }

        private static Object getClientMinecraft() throws Exception {
            Class<?> fmlClient = Class.forName("cpw.mods.fml.client.FMLClientHandler");
            Object inst = fmlClient.getMethod("instance").invoke(null);
            return fmlClient.getMethod("getClient").invoke(inst);
        }
        /**
         * Tries func_152344_a first, then addScheduledTask. If neither call works, the task is
         * silently never run.
         */
        private static void runOnClientThread(Object mc, Runnable task) throws Exception {
            Class<?> mcCls = mc.getClass();
            try { mcCls.getMethod("func_152344_a", Runnable.class).invoke(mc, task); return; } catch (Throwable ignored) {}
            try { mcCls.getMethod("addScheduledTask", Runnable.class).invoke(mc, task); } catch (Throwable ignored) {}
        }
    }
}
