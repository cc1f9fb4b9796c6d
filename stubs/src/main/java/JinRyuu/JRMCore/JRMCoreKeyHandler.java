// Stand-in for JRMCore's JinRyuu.JRMCore.JRMCoreKeyHandler: only the key bindings the mod reads.
package JinRyuu.JRMCore;

import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

public class JRMCoreKeyHandler {
    private static final String CATEGORY = "JRMCore";

    /** Held to charge the selected Ki attack. */
    public static KeyBinding KiCharge = new KeyBinding("KiCharge", Keyboard.KEY_C, CATEGORY);
    /** JRMCore's second function key (a key of its own: the mod combines it with Left Alt). */
    public static KeyBinding Fn = new KeyBinding("Fn", Keyboard.KEY_V, CATEGORY);
}
