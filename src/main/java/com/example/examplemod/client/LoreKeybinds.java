package com.example.examplemod.client;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/** Keys of the pinned lore viewer: open/close the item details, previous and next page. */
@SideOnly(Side.CLIENT)
public final class LoreKeybinds {
    private static final String CATEGORY = "HexColorText";

    public static final KeyBinding KB_LORE_VIEW = new KeyBinding("Item Details (lore pages)", Keyboard.KEY_L, CATEGORY);
    public static final KeyBinding KB_LORE_PREV = new KeyBinding("Lore Page Previous", Keyboard.KEY_LEFT, CATEGORY);
    public static final KeyBinding KB_LORE_NEXT = new KeyBinding("Lore Page Next", Keyboard.KEY_RIGHT, CATEGORY);

    private static boolean initialized;

    private LoreKeybinds() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ClientRegistry.registerKeyBinding(KB_LORE_VIEW);
        ClientRegistry.registerKeyBinding(KB_LORE_PREV);
        ClientRegistry.registerKeyBinding(KB_LORE_NEXT);
    }

    /**
     * True while the view key is held. Read from the keyboard/mouse directly as well, because key
     * bindings are not updated while a screen (an inventory) is open.
     */
    public static boolean isLoreViewHeld() {
        if (KB_LORE_VIEW.func_151470_d()) {
            return true;
        }
        int code = KB_LORE_VIEW.func_151463_i();
        if (code > 0) {
            return Keyboard.isCreated() && Keyboard.isKeyDown(code);
        }
        if (code < 0) {
            int button = code + 100;
            return button >= 0 && Mouse.isCreated() && Mouse.isButtonDown(button);
        }
        return false;
    }
}
