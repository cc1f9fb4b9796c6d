package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Thread hand-off shared by the channel's messages. Server-bound work runs on the server thread;
 * client-bound work reaches client classes by name on the client thread, so a dedicated server
 * never loads a client class.
 */
final class HexFracDispatch {

    private static final Set<String> REPORTED = new HashSet<String>();

    private HexFracDispatch() {}

    // ------------------------------------------------------------------
    // Server side
    // ------------------------------------------------------------------

    static EntityPlayerMP sender(MessageContext ctx) {
        return ctx != null && ctx.getServerHandler() != null ? ctx.getServerHandler().field_147369_b : null;
    }

    static void onServer(Runnable task) {
        if (!PacketMainHubDragonWish.schedule(task)) task.run();
    }

    // ------------------------------------------------------------------
    // Client side
    // ------------------------------------------------------------------

    static boolean isClient(MessageContext ctx) {
        return ctx != null && ctx.side != null && ctx.side.isClient();
    }

    static Object minecraft() {
        try {
            Class<?> fmlClient = Class.forName("cpw.mods.fml.client.FMLClientHandler");
            Object instance = fmlClient.getMethod("instance").invoke(null);
            return fmlClient.getMethod("getClient").invoke(instance);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Queues the task on the client thread; dropped when no client is running. */
    static void onClient(final Runnable task) {
        Object mc = minecraft();
        if (mc == null) return;
        Runnable guarded = new Runnable() {
            @Override public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    report("client task", t);
                }
            }
        };
        try {
            mc.getClass().getMethod("func_152344_a", Runnable.class).invoke(mc, guarded);
            return;
        } catch (Throwable ignored) {}
        try {
            mc.getClass().getMethod("addScheduledTask", Runnable.class).invoke(mc, guarded);
            return;
        } catch (Throwable ignored) {}
        guarded.run();
    }

    /** Calls a static method of a client class on the client thread. */
    static void clientCall(final String className, final String method, final Class<?>[] types, final Object... args) {
        onClient(new Runnable() {
            @Override public void run() {
                callStatic(className, method, types, args);
            }
        });
    }

    static Object callStatic(String className, String method, Class<?>[] types, Object... args) {
        try {
            Method m = Class.forName(className).getMethod(method, types);
            return m.invoke(null, args);
        } catch (Throwable t) {
            report(className + "." + method, t);
            return null;
        }
    }

    static Object call(Object target, String method, Class<?>[] types, Object... args) {
        if (target == null) return null;
        try {
            return target.getClass().getMethod(method, types).invoke(target, args);
        } catch (Throwable t) {
            report(target.getClass().getName() + "." + method, t);
            return null;
        }
    }

    static Object construct(String className, Class<?>[] types, Object... args) {
        try {
            return Class.forName(className).getConstructor(types).newInstance(args);
        } catch (Throwable t) {
            report("new " + className, t);
            return null;
        }
    }

    static Object currentScreen() {
        Object mc = minecraft();
        if (mc == null) return null;
        try {
            return mc.getClass().getField("field_71462_r").get(mc);
        } catch (Throwable ignored) {
            return null;
        }
    }

    static boolean screenIs(Object screen, String className) {
        if (screen == null) return false;
        try {
            return Class.forName(className).isInstance(screen);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Displays a screen (null closes the current one). */
    static void showScreen(Object screen) {
        try {
            Class<?> fmlClient = Class.forName("cpw.mods.fml.client.FMLClientHandler");
            Object instance = fmlClient.getMethod("instance").invoke(null);
            fmlClient.getMethod("showGuiScreen", Object.class).invoke(instance, screen);
        } catch (Throwable t) {
            report("showGuiScreen", t);
        }
    }

    private static void report(String what, Throwable problem) {
        Throwable cause = problem;
        while (cause.getCause() != null && cause instanceof java.lang.reflect.InvocationTargetException) {
            cause = cause.getCause();
        }
        String key = what + ": " + cause.getClass().getName();
        synchronized (REPORTED) {
            if (!REPORTED.add(key)) return;
        }
        System.err.println("[HexColorText] HexFracNet " + what + " failed: " + cause);
    }
}
