/*
 * Runs once per client tick and drives a held charge for chargeable Black Coffin techniques. It
 * reads the selected JRMC technique slot and the Energy/Release key binding through reflection.
 * While the second-Fn key and that key are held together, it grows a hold counter up to a window
 * taken from CommandBlackCoffin and reports it to HexBlackCoffinAPI each tick. Letting go releases
 * the HUD, while leaving the world, opening a screen or selecting a non-chargeable technique
 * cancels the charge. Every tick it also pushes a charge visual style and color to
 * HexAttack3DRenderer. All state is static and carries across ticks; register subscribes a single
 * instance and ignores repeat calls.
 */
package com.example.examplemod.client.jrmc;

import com.example.examplemod.api.HexBlackCoffinAPI;
import com.example.examplemod.client.fxrender.HexAttack3DRenderer;
import com.example.examplemod.client.input.JinSecondFnKeyBridge;
import com.example.examplemod.command.CommandBlackCoffin;
import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public final class HexJrmcTechChargeController {
    /**
     * Guards register so the tick handler is put on the bus only once; otherwise each tick would
     * run the logic twice.
     */
    private static boolean registered;
    private static boolean holding;
    private static int holdTicks;
    /**
     * -1 means no slot is charging; valid slots are 0 to 3.
     */
    private static int activeSlot = -1;
    private static String activeId;
    private static boolean activeThirdForm;
    private static boolean lastFireDown;

    /**
     * Reflection is attempted only once, even if it fails, so the lookups never repeat; fields
     * left null make the slot read -1 and the key read as not held.
     */
    private static boolean reflectionTried;
    private static Field enAtSelectedField;
    private static Field kiChargeField;

    private HexJrmcTechChargeController() {}

    public static void register() {
        if (registered) return;
        registered = true;
        FMLCommonHandler.instance().bus().register(new HexJrmcTechChargeController());
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Acting only in the END phase keeps the logic to one pass per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        // With no player or world, the code clears the visual and the local state, but there is no
        // player to call cancelScriptCharge for.
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) {
            HexAttack3DRenderer.setLocalTechniqueCharge(0);
            resetLocal(false);
            lastFireDown = false;
            return;
        }
        // Any open screen stops charging, and a charge in progress is cancelled rather than
        // released.
        if (mc.field_71462_r != null) {
            HexAttack3DRenderer.setLocalTechniqueCharge(0);
            if (holding) HexBlackCoffinAPI.cancelScriptCharge(mc.field_71439_g);
            resetLocal(false);
            lastFireDown = false;
            return;
        }

        EntityPlayer player = mc.field_71439_g;
        int slot = getSelectedTechSlot();
        // A slot outside 0..3, including the -1 from a failed reflection lookup, gives a null id.
        String id = slot >= 0 && slot <= 3 ? HexJrmcTechBridge.getHexTechIdForSlot(player, slot) : null;
        boolean chargeable = HexJrmcTechBridge.isChargeableBlackCoffinTech(id);
        boolean techChargeHeld = JinSecondFnKeyBridge.isSecondFnDown() && isEnergyReleaseDown();
        // The style stays 0 unless the chord is held; the later ifs override this chain, so
        // holding the chord on "void_severance" gives 11. A technique with native charge visuals
        // is forced back to 0 afterwards.
        int visualChargeStyle = techChargeHeld && "blackhole".equals(id) ? 1
                : (techChargeHeld && "stardust_breaker".equals(id) ? 3
                : (techChargeHeld && "phantom_step".equals(id) ? 5
                : (techChargeHeld && "phantom_beam_blast".equals(id) ? 7 : 0)));
        if (techChargeHeld && "celestial_lance".equals(id)) visualChargeStyle = 10;
        if (techChargeHeld && "void_severance".equals(id)) visualChargeStyle = 11;
        if (techChargeHeld && "astral_cataclysm".equals(id)) visualChargeStyle = 17;
        if (techChargeHeld && "phantom_aegis".equals(id)) visualChargeStyle = 15;
        if (techChargeHeld && "singularity_reversal".equals(id)) visualChargeStyle = 19;
        if (HexNativeChargeVisuals.enabledFor(id)) visualChargeStyle = 0;
        HexAttack3DRenderer.setLocalTechniqueCharge(visualChargeStyle,
                HexTechHudColors.chargeColor(slot, id));
        boolean third = HexJrmcTechBridge.isThirdFormBlackCoffinTech(id);

        boolean fireDown = chargeable && JinSecondFnKeyBridge.isSecondFnDown() && isEnergyReleaseDown();
        // This check comes after the visual update, so the renderer still receives a style for
        // techniques that cannot be charged.
        if (!chargeable || slot < 0 || slot > 3) {
            if (holding) HexBlackCoffinAPI.cancelScriptCharge(player);
            resetLocal(false);
            lastFireDown = false;
            return;
        }

        if (fireDown) {
            // A fresh press, or a change of slot or id during a hold, cancels any previous charge
            // and restarts the count at 0.
            if (!holding || activeSlot != slot || !safeEquals(activeId, id)) {
                if (holding) HexBlackCoffinAPI.cancelScriptCharge(player);
                holding = true;
                holdTicks = 0;
                activeSlot = slot;
                activeId = id;
                activeThirdForm = third;
            }
            activeThirdForm = third;

            // Hold time grows while the chord is held, capped at the charge window.
            int maxHold = getMaxHoldTicks(third);
            if (holdTicks < maxHold) holdTicks++;
            if (holdTicks > maxHold) holdTicks = maxHold;
            // Example: with a non-third-form window of 60, maxHold is 100; after 100 held ticks
            // the API receives 180 on every later tick.
            int incantationHoldTicks = 80 + holdTicks;
            HexBlackCoffinAPI.beginOrUpdateScriptCharge(player, incantationHoldTicks, third);
        } else {
            // Letting go after a hold releases the HUD instead of cancelling, then clears the
            // local state.
            if (holding) {
                HexBlackCoffinAPI.releaseScriptHud(player);
                resetLocal(false);
            }
        }
        lastFireDown = fireDown;
    }

    private static int getMaxHoldTicks(boolean third) {
        int window = third ? CommandBlackCoffin.getHeldThirdFormChargeTicks() : CommandBlackCoffin.getHeldChantChargeTicks();
        // The window is raised to at least 1 before 40 is added, so a window of 0 or below gives
        // 41.
        return Math.max(1, window) + 40;
    }

    /**
     * When cancelHud is true the charge is cancelled as well; each call in this class passes false
     * and cancels separately where needed.
     */
    private static void resetLocal(boolean cancelHud) {
        Minecraft mc = Minecraft.func_71410_x();
        if (cancelHud && mc != null && mc.field_71439_g != null) {
            HexBlackCoffinAPI.cancelScriptCharge(mc.field_71439_g);
        }
        holding = false;
        holdTicks = 0;
        activeSlot = -1;
        activeId = null;
        activeThirdForm = false;
    }

    private static int getSelectedTechSlot() {
        ensureReflection();
        if (enAtSelectedField == null) return -1;
        try {
            Object v = enAtSelectedField.get(null);
            if (!(v instanceof Number)) return -1;
            return ((Number) v).intValue();
        } catch (Throwable ignored) {
            return -1;
        }
    }

    /**
     * True while the second-Fn bridge key and the JRMC Energy/Release key
     * (KiCharge) are both held.
     */
    public static boolean isNativeTechniqueInputHeld() {
        return JinSecondFnKeyBridge.isSecondFnDown() && isEnergyReleaseDown();
    }

    private static boolean isEnergyReleaseDown() {
        ensureReflection();
        if (kiChargeField == null) return false;
        try {
            Object v = kiChargeField.get(null);
            if (!(v instanceof KeyBinding)) return false;
            return isBindingDown((KeyBinding) v);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * getField finds only public fields, and each failure leaves its field null.
     */
    private static void ensureReflection() {
        if (reflectionTried) return;
        reflectionTried = true;
        try {
            Class<?> h = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            try {
                enAtSelectedField = h.getField("EnAtSlct");
                enAtSelectedField.setAccessible(true);
            } catch (Throwable ignored) {}
        } catch (Throwable ignored) {}
        try {
            Class<?> kh = Class.forName("JinRyuu.JRMCore.JRMCoreKeyHandler");
            try {
                kiChargeField = kh.getField("KiCharge");
                kiChargeField.setAccessible(true);
            } catch (Throwable ignored) {}
        } catch (Throwable ignored) {}
    }

    private static boolean isBindingDown(KeyBinding kb) {
        if (kb == null) return false;
        int code = kb.func_151463_i();
        // Key code 0 counts as unbound and is never reported as down.
        if (code == 0) return false;
        if (code < 0) {
            // Negative codes are mouse buttons offset by -100, so -100 maps to button 0 and -99 to
            // button 1.
            int btn = code + 100;
            return btn >= 0 && Mouse.isButtonDown(btn);
        }
        return Keyboard.isKeyDown(code);
    }

    /**
     * Null-safe comparison; two nulls count as equal.
     */
    private static boolean safeEquals(String a, String b) {
        return a == b || (a != null && a.equals(b));
    }
}
