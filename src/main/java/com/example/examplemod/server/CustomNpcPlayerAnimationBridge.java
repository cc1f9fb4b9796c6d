package com.example.examplemod.server;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Plays a CustomNPCs (CNPC+) animation on a player, when CustomNPCs is installed.
 * The animation is looked up by name in CustomNPCs' animation controller and set on
 * the player's animation data, which CustomNPCs then sends to the clients.
 */
public final class CustomNpcPlayerAnimationBridge {

    private static final String ANIMATION_DATA = "noppes.npcs.controllers.data.AnimationData";
    private static final String PLAYER_DATA = "noppes.npcs.controllers.data.PlayerData";
    private static final String ANIMATION_CONTROLLER = "noppes.npcs.controllers.AnimationController";

    private static boolean missing;

    private CustomNpcPlayerAnimationBridge() {}

    public static void play(EntityPlayerMP player, String animationName) {
        if (missing || player == null || animationName == null || animationName.length() == 0) return;
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        try {
            Class.forName(ANIMATION_DATA);
        } catch (Throwable notInstalled) {
            missing = true;
            return;
        }
        try {
            Object animation = findAnimation(animationName);
            Object data = animationData(player);
            if (animation == null || data == null) return;
            invoke(data, "setEnabled", Boolean.FALSE);
            if (!invoke(data, "setAnimation", animation)) return;
            invoke(data, "setEnabled", Boolean.TRUE);
            invoke(data, "updateClient");
        } catch (Throwable ignored) {
        }
    }

    private static Object findAnimation(String name) {
        Object controller = controller();
        if (controller == null) return null;
        String[] lookups = {"get", "getAnimationFromName", "getAnimation"};
        for (int i = 0; i < lookups.length; i++) {
            Object found = call(controller, lookups[i], name);
            if (found != null) return found;
        }
        return null;
    }

    private static Object controller() {
        try {
            Class<?> type = Class.forName(ANIMATION_CONTROLLER);
            try {
                Field instance = type.getField("Instance");
                Object value = instance.get(null);
                if (value != null) return value;
            } catch (NoSuchFieldException ignored) {
            }
            Method getter = type.getMethod("getInstance");
            return getter.invoke(null);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Object animationData(EntityPlayer player) {
        try {
            Method getData = Class.forName(ANIMATION_DATA).getMethod("getData", Entity.class);
            Object data = getData.invoke(null, player);
            if (data != null) return data;
        } catch (Throwable ignored) {
        }
        try {
            Method get = Class.forName(PLAYER_DATA).getMethod("get", EntityPlayer.class);
            Object playerData = get.invoke(null, player);
            if (playerData == null) return null;
            Field field = playerData.getClass().getField("animationData");
            return field.get(playerData);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Calls a public one-argument method that accepts {@code arg}; returns its result or null. */
    private static Object call(Object target, String name, Object arg) {
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            Class<?>[] params = method.getParameterTypes();
            if (!name.equals(method.getName()) || params.length != 1 || !params[0].isInstance(arg)) continue;
            try {
                return method.invoke(target, arg);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    private static boolean invoke(Object target, String name, Object... args) {
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            Class<?>[] params = method.getParameterTypes();
            if (!name.equals(method.getName()) || params.length != args.length) continue;
            if (!accepts(params, args)) continue;
            try {
                method.invoke(target, args);
                return true;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    private static boolean accepts(Class<?>[] params, Object[] args) {
        for (int i = 0; i < params.length; i++) {
            Object arg = args[i];
            Class<?> param = params[i];
            if (param == boolean.class) {
                if (!(arg instanceof Boolean)) return false;
            } else if (arg != null && !param.isInstance(arg)) {
                return false;
            }
        }
        return true;
    }
}
