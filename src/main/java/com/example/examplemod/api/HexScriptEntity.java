package com.example.examplemod.api;

import java.lang.reflect.Method;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

/**
 * Turns what a CustomNPCs script hands to {@link HexSurvivalAPI} into Minecraft entities.
 *
 * <p>Scripts pass either the Minecraft entity itself or a CustomNPCs script wrapper
 * ({@code IEntity}, {@code IPlayer}, {@code ICustomNpc}, ...), which exposes the entity through
 * {@code getMCEntity()}. A player may also be given by name.</p>
 */
public final class HexScriptEntity {

    private static final String[] UNWRAP_METHODS = {"getMCEntity", "getEntity"};

    private HexScriptEntity() {}

    /** The living entity behind the script object, or null. */
    public static EntityLivingBase living(Object obj) {
        Entity entity = entity(obj);
        return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
    }

    /** The server player behind the script object (or the online player of that name), or null. */
    public static EntityPlayerMP playerMP(Object obj) {
        if (obj instanceof String) return onlinePlayer((String) obj);
        Entity entity = entity(obj);
        return entity instanceof EntityPlayerMP ? (EntityPlayerMP) entity : null;
    }

    private static Entity entity(Object obj) {
        if (obj == null) return null;
        if (obj instanceof Entity) return (Entity) obj;
        for (int i = 0; i < UNWRAP_METHODS.length; i++) {
            Object unwrapped = invokeNoArg(obj, UNWRAP_METHODS[i]);
            if (unwrapped instanceof Entity) return (Entity) unwrapped;
        }
        return null;
    }

    private static Object invokeNoArg(Object target, String name) {
        try {
            Method method = target.getClass().getMethod(name);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static EntityPlayerMP onlinePlayer(String name) {
        if (name == null || name.trim().length() == 0) return null;
        try {
            MinecraftServer server = MinecraftServer.func_71276_C();
            if (server == null || server.func_71203_ab() == null) return null;
            return server.func_71203_ab().func_152612_a(name.trim());
        } catch (Throwable ignored) {
            return null;
        }
    }
}
