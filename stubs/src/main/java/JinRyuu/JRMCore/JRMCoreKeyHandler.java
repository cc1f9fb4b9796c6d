// Stand-in for JRMCore's JinRyuu.JRMCore.JRMCoreKeyHandler: only the key bindings the mod reads, and the Ki attack charge they drive.
package JinRyuu.JRMCore;

import JinRyuu.DragonBC.common.p.DBCPenergy;
import JinRyuu.JRMCore.p.PD;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

public class JRMCoreKeyHandler {
    private static final String CATEGORY = "JRMCore";
    /** Charge gained per tick held: full charge (50) in 10 ticks, twice that at most. */
    private static final int CHARGE_PER_TICK = 5;
    private static final int MAX_CHARGE = 100;

    /** Held to charge the selected Ki attack. */
    public static KeyBinding KiCharge = new KeyBinding("KiCharge", Keyboard.KEY_C, CATEGORY);
    /** JRMCore's second function key (a key of its own: the mod combines it with Left Alt). */
    public static KeyBinding Fn = new KeyBinding("Fn", Keyboard.KEY_V, CATEGORY);

    /**
     * While KiCharge is held in the game (no screen open) the selected attack charges (JRMCoreH.chrgPrc, in percent);
     * let go, it is fired with that charge (Dragon Block C's energy-attack packet).
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null) return;
        if (KiCharge.func_151470_d() && mc.field_71462_r == null) {
            JRMCoreH.chrgPrc = (byte) Math.min(MAX_CHARGE, JRMCoreH.chrgPrc + CHARGE_PER_TICK);
        } else if (JRMCoreH.chrgPrc > 0) {
            PD.sendToServer(new DBCPenergy(JRMCoreH.EnAtSlct, JRMCoreH.chrgPrc));
            JRMCoreH.chrgPrc = 0;
        }
    }
}
