package com.example.examplemod.client.input;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Field;

import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Reads JinRyuu's (JRMCore) second function key, "Fn", which the Haki and technique combos are
 * built on. Without JRMCore there is no such key: it reports unbound and never held.
 */
@SideOnly(Side.CLIENT)
public final class JinSecondFnKeyBridge {
    private static final String KEY_HANDLER = "JinRyuu.JRMCore.JRMCoreKeyHandler";
    private static final String FN_FIELD = "Fn";

    private static boolean lookupDone;
    private static Field fnField;

    private JinSecondFnKeyBridge() {
    }

    /** True while JRMCore's Fn key is held. */
    public static boolean isSecondFnDown() {
        KeyBinding binding = binding();
        if (binding == null) {
            return false;
        }
        if (binding.func_151470_d()) {
            return true;
        }
        int code;
        try {
            code = binding.func_151463_i();
        } catch (Throwable ignored) {
            return false;
        }
        try {
            if (code > 0) {
                return Keyboard.isCreated() && Keyboard.isKeyDown(code);
            }
            if (code < 0) {
                int button = code + 100;
                return button >= 0 && Mouse.isCreated() && Mouse.isButtonDown(button);
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /** Key code of JRMCore's Fn key (mouse buttons negative, as Minecraft stores them); 0 when there is none. */
    public static int getSecondFnKeyCode() {
        KeyBinding binding = binding();
        if (binding == null) {
            return 0;
        }
        try {
            return binding.func_151463_i();
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static KeyBinding binding() {
        if (!lookupDone) {
            lookupDone = true;
            try {
                Field field = Class.forName(KEY_HANDLER).getField(FN_FIELD);
                field.setAccessible(true);
                fnField = field;
            } catch (Throwable ignored) {
                fnField = null;
            }
        }
        if (fnField == null) {
            return null;
        }
        try {
            Object value = fnField.get(null);
            return value instanceof KeyBinding ? (KeyBinding) value : null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
