/*
 * Sends a slot number, an id string and a color from the server to the client, where the slot
 * value picks which client GUI or HUD routine receives the data. The handler acts only on the
 * client side and reaches the client object and every target class through reflection. When a
 * scheduling method is found, it queues the chosen call on the client's task queue; otherwise it
 * runs the call at once. Failures at any step are printed to standard error instead of
 * propagating.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public final class PacketTechColorOpen implements IMessage {
    /**
     * Sent as one unsigned byte, so decoded values range from 0 to 255; writeByte keeps only the
     * low eight bits.
     */
    private int slot;
    private int color;
    private String id;

    public PacketTechColorOpen() {}

    public PacketTechColorOpen(int slot, String id, int color) {
        this.slot = slot;
        this.id = id;
        this.color = color;
    }

    @Override
    public void fromBytes(ByteBuf b) {
        this.slot = b.readUnsignedByte();
        this.color = b.readInt();
        this.id = ByteBufUtils.readUTF8String(b);
    }

    @Override
    public void toBytes(ByteBuf b) {
        b.writeByte(this.slot);
        b.writeInt(this.color);
        ByteBufUtils.writeUTF8String(b, this.id);
    }

    public static final class Handler implements IMessageHandler<PacketTechColorOpen, IMessage> {
        @Override
        public IMessage onMessage(final PacketTechColorOpen msg, MessageContext ctx) {
            try {
                // Returns before any reflection when the message did not arrive on the client
                // side.
                if (ctx == null || ctx.side == null || !ctx.side.isClient()) return null;
                // Client classes are reached only through Class.forName and getMethod, so this
                // class does not link against them directly.
                Class<?> fmlClient = Class.forName("cpw.mods.fml.client.FMLClientHandler");
                Object handler = fmlClient.getMethod("instance").invoke(null);
                Object mc = fmlClient.getMethod("getClient").invoke(handler);
                if (mc == null) return null;

                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The slot ranges do not overlap. Slot 200 is sent to sync, 201 to 236
                            // to syncEntry, 237 to finishSync and 128 to 131 to the HUD. Any other
                            // value opens the color picker with the raw slot.
                            if (msg.slot == 200) {
                                Class<?> library = Class.forName("com.example.examplemod.client.gui.GuiTechniqueLibrary");
                                library.getMethod("sync", String.class, int.class).invoke(null, msg.id, Integer.valueOf(msg.color));
                                return;
                            }
                            if (msg.slot >= 201 && msg.slot < 237) {
                                Class<?> library = Class.forName("com.example.examplemod.client.gui.GuiTechniqueLibrary");
                                // The entry index is the slot minus 201, giving 0 to 35; for
                                // example, slot 205 becomes index 4. The color is not passed on
                                // here.
                                library.getMethod("syncEntry", int.class, String.class)
                                        .invoke(null, Integer.valueOf(msg.slot - 201), msg.id);
                                return;
                            }
                            if (msg.slot == 237) {
                                Class<?> library = Class.forName("com.example.examplemod.client.gui.GuiTechniqueLibrary");
                                library.getMethod("finishSync", String.class).invoke(null, msg.id);
                                return;
                            }
                            if (msg.slot >= 128 && msg.slot < 132) {
                                Class<?> hudColors = Class.forName("com.example.examplemod.client.jrmc.HexTechHudColors");
                                // The HUD index is the slot minus 128, so slots 128 to 131 map to
                                // 0 to 3.
                                hudColors.getMethod("sync", int.class, String.class, int.class)
                                        .invoke(null, Integer.valueOf(msg.slot - 128), msg.id, Integer.valueOf(msg.color));
                                return;
                            }
                            Class<?> hooks = Class.forName("com.example.examplemod.client.gui.GuiHexTechniqueColor");
                            hooks.getMethod("open", int.class, String.class, int.class)
                                    .invoke(null, Integer.valueOf(msg.slot), msg.id, Integer.valueOf(msg.color));
                        } catch (Throwable t) {
                            // Errors inside the task are only logged. The handler has already
                            // returned by the time a queued task runs.
                            System.err.println("[HexTechColor] Client picker open failed: " + t);
                        }
                    }
                };

                try {
                    // Tries func_152344_a first, then addScheduledTask. If both lookups or
                    // invocations throw, the task runs immediately in this handler.
                    mc.getClass().getMethod("func_152344_a", Runnable.class).invoke(mc, task);
                } catch (Throwable ignored) {
                    try {
                        mc.getClass().getMethod("addScheduledTask", Runnable.class).invoke(mc, task);
                    } catch (Throwable ignored2) {
                        task.run();
                    }
                }
            } catch (Throwable t) {
                System.err.println("[HexTechColor] Could not dispatch client picker open: " + t);
            }
            return null;
        }
    }
}
