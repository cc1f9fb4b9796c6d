/*
 * Carries a screen type and an action code from the client to the server. There the handler finds
 * the sending player and passes both values to HexSurvivalEncounterController.onGuiAction. It
 * prefers to queue that call on the running server's scheduled-task method, which it finds by
 * reflection. When there is no server or no matching method, it runs the call directly instead.
 */
package com.example.examplemod.network;

import com.example.examplemod.survival.HexSurvivalEncounterController;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import net.minecraft.entity.player.EntityPlayerMP;

public class PacketSurvivalGuiAction implements IMessage {
    /**
     * Codes carried in action. ACTION_PRIMARY is also the default for packets built without an
     * explicit action.
     */
    public static final int ACTION_PRIMARY = 0;
    public static final int ACTION_END_RUN = 1;
    public static final int ACTION_DOUBLE_OR_NOTHING = 2;
    public static final int ACTION_ROSTER_DRAGON_BALL = 3;
    public static final int ACTION_ROSTER_DRAGON_BALL_Z = 4;
    public static final int ACTION_ROSTER_ULTIMATE = 5;

    public int screenType;
    public int action = ACTION_PRIMARY;

    public PacketSurvivalGuiAction() {}

    public PacketSurvivalGuiAction(int screenType) {
        this(screenType, ACTION_PRIMARY);
    }

    public PacketSurvivalGuiAction(int screenType, int action) {
        this.screenType = screenType;
        this.action = action;
    }

    /**
     * Reads the two ints in the same order toBytes writes them: screenType first, then action.
     */
    @Override
    public void fromBytes(ByteBuf buf) {
        screenType = buf.readInt();
        action = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(screenType);
        buf.writeInt(action);
    }

    public static class Handler implements IMessageHandler<PacketSurvivalGuiAction, IMessage> {
        @Override
        public IMessage onMessage(PacketSurvivalGuiAction msg, MessageContext ctx) {
            // The player comes from the server handler's field_147369_b. A null context or handler
            // leaves it null, and the message is then dropped.
            final EntityPlayerMP player = (ctx != null && ctx.getServerHandler() != null) ? ctx.getServerHandler().field_147369_b : null;
            if (player == null || msg == null) return null;

            // Copied into final locals so the anonymous task can capture them.
            final int requestedScreen = msg.screenType;
            final int requestedAction = msg.action;

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    HexSurvivalEncounterController.onGuiAction(player, requestedScreen, requestedAction);
                }
            };

            // A false result means no scheduling route worked, so the controller is called right
            // here inside onMessage.
            if (!schedule(task)) {
                task.run();
            }
            return null;
        }

        /**
         * Returns true only once invoke has returned without throwing. It tries
         * addScheduledTask(Runnable) first, then func_152344_a(Runnable), then
         * addScheduledTask(Callable) with the task wrapped. getMethod sees public methods only.
         * Any failure, including a null server, yields false, so the caller runs the task itself.
         */
        private static boolean schedule(Runnable task) {
            try {
                Object server = FMLCommonHandler.instance().getMinecraftServerInstance();
                if (server == null) return false;

                Method add = null;
                try {
                    add = server.getClass().getMethod("addScheduledTask", Runnable.class);
                } catch (Throwable ignored) {}

                if (add == null) {
                    try {
                        add = server.getClass().getMethod("func_152344_a", Runnable.class);
                    } catch (Throwable ignored) {}
                }

                if (add != null) {
                    add.invoke(server, task);
                    return true;
                }

                try {
                    add = server.getClass().getMethod("addScheduledTask", Callable.class);
                } catch (Throwable ignored) {}

                if (add == null) return false;

                // The Callable form runs the same task and returns null, because the result is
                // never read.
                add.invoke(server, new Callable<Object>() {
                    @Override
                    public Object call() {
                        task.run();
                        return null;
                    }
                });
                return true;
            } catch (Throwable ignored) {
                return false;
            }
        }
    }
}
