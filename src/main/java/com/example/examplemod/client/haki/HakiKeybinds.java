/*
 * Supplies the key checks and on-screen key labels for the haki controls on the client. Only
 * COATING_ACTIVATION is registered as a rebindable binding, through register(). The other
 * modifiers are read straight from LWJGL Keyboard and carry fixed label strings. The use-item and
 * sneak labels are read from the live Minecraft bindings on each call. The label methods meet in
 * comboForTechnique, which builds a hint string for a technique id, and most labels pass through
 * displayCode and compactName to get short key names.
 */
package com.example.examplemod.client.haki;

import com.example.examplemod.client.input.JinSecondFnKeyBridge;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

@SideOnly(Side.CLIENT)
public final class HakiKeybinds {
    private static final String CATEGORY = "HexHaki";
    public static final KeyBinding COATING_ACTIVATION =
            new KeyBinding("Haki Coating Activation Modifier", Keyboard.KEY_RCONTROL, CATEGORY);
    /**
     * Set by the first register() call, so later calls return at once and the binding is passed to
     * ClientRegistry only once.
     */
    private static boolean registered;

    private HakiKeybinds() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        ClientRegistry.registerKeyBinding(COATING_ACTIVATION);
    }

    public static boolean isCoatingActivationDown() {
        return isBindingDown(COATING_ACTIVATION);
    }

    public static boolean isHakiActivatorDown() {
        return JinSecondFnKeyBridge.isSecondFnDown();
    }

    public static String hakiActivatorName() {
        return secondFnName();
    }

    /**
     * The modifier checks from here to isAsuraModifierDown read fixed physical keys through
     * Keyboard, so rebinding in the controls menu does not change them; their matching *Name
     * methods return fixed text to suit.
     */
    public static boolean isAltModifierDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_LMENU);
    }

    public static boolean isRightAltModifierDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_RMENU);
    }

    public static boolean isShiftModifierDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT);
    }

    public static boolean isRightShiftModifierDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }

    public static boolean isRightCtrlModifierDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
    }

    public static boolean isAsuraModifierDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_CAPITAL);
    }

    /**
     * Returns false rather than throwing when mc or its field_71474_y is null, such as before the
     * client is fully set up.
     */
    public static boolean isUseItemDown(Minecraft mc) {
        return mc != null && mc.field_71474_y != null && isBindingDown(mc.field_71474_y.field_74313_G);
    }

    public static String secondFnName() {
        return displayCode(JinSecondFnKeyBridge.getSecondFnKeyCode(), "2nd Fn");
    }

    public static String coatingActivationName() {
        return display(COATING_ACTIVATION, "RCtrl");
    }

    public static String altModifierName() {
        return "LAlt";
    }

    public static String shiftModifierName() {
        return "LShift";
    }

    public static String rightShiftModifierName() {
        return "RShift";
    }

    public static String asuraModifierName() {
        return "Caps";
    }

    /**
     * Reads the binding again on every call, so a rebound key shows up in the label at once; "RMB"
     * is used when no Minecraft instance or settings object exists yet.
     */
    public static String useItemName() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null && mc.field_71474_y != null) {
            return display(mc.field_71474_y.field_74313_G, "RMB");
        }
        return "RMB";
    }

    public static String sneakName() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null && mc.field_71474_y != null) {
            return display(mc.field_71474_y.field_74311_E, "Sneak");
        }
        return "Sneak";
    }

    /**
     * With the second Fn key shown as "Fn2" and the default binding, this reads "double-tap Fn2,
     * or Fn2 + RCtrl".
     */
    public static String coatingActivationDescription() {
        String fn = secondFnName();
        return "double-tap " + fn + ", or " + fn + " + " + coatingActivationName();
    }

    /**
     * Any id not listed, null included, gives "Unassigned", because each test calls equals on the
     * literal. Some hints put in "RCtrl" or "RAlt" as fixed text instead of reading a binding, so
     * those parts do not follow a rebinding.
     */
    public static String comboForTechnique(String id) {
        String fn = secondFnName();
        String alt = altModifierName();
        String shift = shiftModifierName();
        String asura = asuraModifierName();
        String use = useItemName();
        String sneak = sneakName();
        if ("conqueror_haki".equals(id)) return "Hold " + hakiActivatorName() + " + double-tap " + use;
        if ("sword_slash".equals(id)) return "Hold " + use + " (Mastered+: tap to dash)";
        if ("multi_slash".equals(id)) return sneak + " + hold " + use + " (Mastered+: tap to dash)";
        if ("phoenix_rend".equals(id)) return fn + " + hold " + use;
        if ("pound_phoenix".equals(id)) return asura + " + " + fn + " + hold " + use;
        if ("dragon_rising".equals(id)) return alt + " + hold " + use;
        if ("tiger_hunt".equals(id)) return fn + " + " + alt + " + hold " + use;
        if ("dragon_twister".equals(id)) return asura + " + hold " + use;
        if ("riftbreaker_crescent".equals(id)) return rightShiftModifierName() + " + hold " + use;
        if ("earthsplitter_descent".equals(id)) return rightShiftModifierName() + " + RCtrl + hold " + use;
        if ("conquerors_slash".equals(id)) return "RCtrl + hold " + use;
        if ("sword_rush".equals(id)) return rightShiftModifierName() + " + RCtrl + tap " + use;
        if ("phantom_cascade".equals(id)) return "RAlt + RCtrl + tap " + use;
        if ("final_haki_slash".equals(id)) return "Hold RAlt + RShift (3s); then tap " + use + " or auto-release";
        if ("lions_requiem".equals(id)) return alt + " + " + shift + " + hold " + use;
        if ("six_paths_severance".equals(id)) return fn + " + " + shift + " + hold " + use;
        if ("trichiliocosm".equals(id)) return sneak + " + " + fn + " + " + alt + " + " + use;
        if ("asura_mode".equals(id)) return "Double-tap " + fn + " + " + alt;
        if ("asura_silver_mist".equals(id)) return "Asura + " + asura + " + " + fn + " + " + alt + " + " + use;
        if ("asura_dead_mans_game".equals(id)) return "Asura + " + asura + " + " + alt + " + " + use;
        return "Unassigned";
    }

    /**
     * Also falls back when func_151463_i throws, so a label is always returned.
     */
    public static String display(KeyBinding binding, String fallback) {
        if (binding == null) {
            return fallback;
        }
        try {
            return displayCode(binding.func_151463_i(), fallback);
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * A code of 0 counts as unbound. Positive codes are keyboard keys, and negative codes are
     * mouse buttons offset by 100, so -99 checks button 1 and -100 checks button 0. Any code below
     * -100 gives a negative button and returns false. Exceptions from LWJGL, for example when
     * input is not yet created, also come back as false.
     */
    public static boolean isBindingDown(KeyBinding binding) {
        if (binding == null) {
            return false;
        }
        int code;
        try {
            code = binding.func_151463_i();
        } catch (Throwable ignored) {
            return false;
        }
        if (code == 0) {
            return false;
        }
        try {
            if (code > 0) {
                return Keyboard.isKeyDown(code);
            }
            if (code < 0) {
                int button = code + 100;
                return button >= 0 && Mouse.isButtonDown(button);
            }
        } catch (Throwable ignored) {
            return false;
        }
        return false;
    }

    /**
     * A zero code gives "Unbound", not the fallback. A null or blank label, or one that throws,
     * gives the fallback. Any other label is trimmed and shortened.
     */
    private static String displayCode(int code, String fallback) {
        if (code == 0) {
            return "Unbound";
        }
        try {
            String value = GameSettings.func_74298_c(code);
            if (value != null && value.trim().length() > 0) {
                return compactName(value.trim());
            }
        } catch (Throwable ignored) {
            return fallback;
        }
        return fallback;
    }

    /**
     * Plain substring replacements, so "RCONTROL" becomes "RCtrl" and "BUTTON 1" becomes "RMB"; a
     * label with none of these parts comes back unchanged.
     */
    private static String compactName(String value) {
        if (value == null) {
            return "Unbound";
        }
        String out = value;
        out = out.replace("LMENU", "LAlt");
        out = out.replace("RMENU", "RAlt");
        out = out.replace("LCONTROL", "LCtrl");
        out = out.replace("RCONTROL", "RCtrl");
        out = out.replace("LSHIFT", "LShift");
        out = out.replace("RSHIFT", "RShift");
        out = out.replace("CAPITAL", "Caps");
        out = out.replace("BUTTON 1", "RMB");
        out = out.replace("BUTTON 0", "LMB");
        out = out.replace("MOUSE 1", "RMB");
        out = out.replace("MOUSE 0", "LMB");
        return out;
    }
}
