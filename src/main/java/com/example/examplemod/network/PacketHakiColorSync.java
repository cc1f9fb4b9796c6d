/*
 * Client-bound message carrying one entity's three haki colors, keyed by entity id. The handler
 * acts only on the client side. It gets the client instance by reflection and queues a task on it
 * that passes the four ints to HakiColorData.syncClient, which is also found by reflection. Every
 * failure along the way is swallowed, so a bad or early message simply does nothing.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.lang.reflect.Method;

public class PacketHakiColorSync implements IMessage {
    public int entityId;
    public int armament;
    public int ryuo;
    public int conqueror;

    public PacketHakiColorSync() {}

    public PacketHakiColorSync(int entityId, int armament, int ryuo, int conqueror) {
        this.entityId = entityId;
        this.armament = armament;
        this.ryuo = ryuo;
        this.conqueror = conqueror;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Four 4-byte ints (16 bytes), read in the same order toBytes writes them.
        this.entityId = buf.readInt();
        this.armament = buf.readInt();
        this.ryuo = buf.readInt();
        this.conqueror = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.entityId);
        buf.writeInt(this.armament);
        buf.writeInt(this.ryuo);
        buf.writeInt(this.conqueror);
    }

    public static class Handler implements IMessageHandler<PacketHakiColorSync, IMessage> {
        @Override
        public IMessage onMessage(final PacketHakiColorSync msg, MessageContext ctx) {
            // Client-side only. If a server ever receives it, just ignore.
            try {
                // A missing context or side, or receipt on the server side, returns without doing
                // anything.
                if (ctx == null || ctx.side == null || !ctx.side.isClient()) return null;

                Object mc = getMinecraft();
                if (mc == null) return null;

                runOnClientThread(mc, new Runnable() {
                    @Override public void run() {
                        try {
                            // Looked up by name at run time; if the class or the static
                            // syncClient(int,int,int,int) method is absent, the catch below
                            // discards the update.
                            Class<?> data = Class.forName("com.example.examplemod.haki.HakiColorData");
                            Method m = data.getMethod("syncClient", int.class, int.class, int.class, int.class);
                            m.invoke(null, msg.entityId, msg.armament, msg.ryuo, msg.conqueror);
                        } catch (Throwable ignored) {
                        }
                    }
                });

            } catch (Throwable ignored) {
            }
            return null;
        }

        private static Object getMinecraft() throws Exception {
            // Calls FMLClientHandler.instance().getClient() by reflection, and any exception
            // propagates to the catch in onMessage.
            Class<?> cls = Class.forName("cpw.mods.fml.client.FMLClientHandler");
            Object instance = cls.getMethod("instance").invoke(null);
            Method getClient = cls.getMethod("getClient");
            return getClient.invoke(instance);
        }

        /**
         * Tries func_152344_a(Runnable), then addScheduledTask(Runnable). Because each catch takes
         * any Throwable, an exception from the invoke itself also falls through, and if both fail
         * the task runs at once on the calling thread.
         */
        private static void runOnClientThread(Object mc, Runnable r) throws Exception {
            // Minecraft.func_152344_a(Runnable) or addScheduledTask(Runnable)
            try {
                Method m = mc.getClass().getMethod("func_152344_a", Runnable.class);
                m.invoke(mc, r);
                return;
            } catch (Throwable ignored) {}

            try {
                Method m2 = mc.getClass().getMethod("addScheduledTask", Runnable.class);
                m2.invoke(mc, r);
                return;
            } catch (Throwable ignored) {}

            // Last resort: run immediately
            r.run();
        }
    }
}
