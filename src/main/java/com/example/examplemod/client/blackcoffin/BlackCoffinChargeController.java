package com.example.examplemod.client.blackcoffin;

import com.example.examplemod.api.HexBlackCoffinAPI;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketBlackCoffinKeybindSync;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Black Coffin cast keys on the client. Holding the cast key charges the coffin (normal from 40
 * ticks, the incantation from 80), holding the third-form key with it asks for the Third Form, and
 * releasing the cast key casts. The charge HUD state (hold ticks, third form, release flash) is set
 * from here and from the server's script HUD packets. The key bindings and their held state are
 * reported to the server whenever they change.
 */
@SideOnly(Side.CLIENT)
public final class BlackCoffinChargeController {
    private static final String CATEGORY = "HexColorText";
    private static final int DEFAULT_CAST_KEY = 48;
    private static final int DEFAULT_THIRD_FORM_KEY = 47;
    private static final int FLASH_TICKS = 8;

    public static final KeyBinding KB_CAST = new KeyBinding("Black Coffin Charge", DEFAULT_CAST_KEY, CATEGORY);
    public static final KeyBinding KB_THIRD_FORM = new KeyBinding("Black Coffin 3rd Form Modifier", DEFAULT_THIRD_FORM_KEY, CATEGORY);

    private static final BlackCoffinChargeController INSTANCE = new BlackCoffinChargeController();
    private static boolean registered;

    private static boolean holding;
    private static int holdTicks;

    static boolean hudActive;
    static int hudHoldTicks;
    static boolean hudThirdForm;
    static int hudFlashTicks;

    private static int sentCastCode = Integer.MIN_VALUE;
    private static int sentThirdCode = Integer.MIN_VALUE;
    private static boolean sentCastDown;
    private static boolean sentThirdDown;

    private BlackCoffinChargeController() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        ClientRegistry.registerKeyBinding(KB_CAST);
        ClientRegistry.registerKeyBinding(KB_THIRD_FORM);
        FMLCommonHandler.instance().bus().register(INSTANCE);
    }

    // ------------------------------------------------------------------
    // Charge HUD state
    // ------------------------------------------------------------------

    public static synchronized void applyScriptChargeState(int holdTicksIn, boolean thirdFormModifier) {
        hudActive = true;
        hudHoldTicks = Math.max(0, holdTicksIn);
        hudThirdForm = thirdFormModifier;
        hudFlashTicks = 0;
    }

    public static synchronized void clearScriptChargeState(boolean flash) {
        hudActive = false;
        hudHoldTicks = 0;
        hudThirdForm = false;
        hudFlashTicks = flash ? FLASH_TICKS : 0;
    }

    // ------------------------------------------------------------------
    // Key bindings
    // ------------------------------------------------------------------

    public static int getCastKeyCode() {
        return KB_CAST.func_151463_i();
    }

    public static int getThirdFormKeyCode() {
        return KB_THIRD_FORM.func_151463_i();
    }

    public static String getCastKeyName() {
        return keyName(KB_CAST.func_151463_i(), "B");
    }

    public static String getThirdFormKeyName() {
        return keyName(KB_THIRD_FORM.func_151463_i(), "V");
    }

    public static boolean isCastBindingDown() {
        return KB_CAST.func_151470_d();
    }

    public static boolean isThirdFormBindingDown() {
        return KB_THIRD_FORM.func_151470_d();
    }

    private static String keyName(int code, String fallback) {
        if (code == 0) {
            return "Unbound";
        }
        try {
            String name = GameSettings.func_74298_c(code);
            return name == null || name.trim().length() == 0 ? fallback : name.trim();
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    // ------------------------------------------------------------------
    // Tick
    // ------------------------------------------------------------------

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event == null || event.phase != TickEvent.Phase.END) {
            return;
        }
        synchronized (BlackCoffinChargeController.class) {
            if (hudFlashTicks > 0) {
                hudFlashTicks--;
            }
        }
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc == null ? null : mc.field_71439_g;
        if (player == null || mc.field_71441_e == null) {
            holding = false;
            holdTicks = 0;
            sentCastCode = Integer.MIN_VALUE;
            return;
        }
        boolean castDown = mc.field_71462_r == null && isCastBindingDown();
        boolean thirdDown = mc.field_71462_r == null && isThirdFormBindingDown();
        reportBindings(castDown, thirdDown);

        if (mc.field_71462_r != null) {
            if (holding) {
                HexBlackCoffinAPI.cancelScriptCharge(player);
            }
            holding = false;
            holdTicks = 0;
            return;
        }
        if (castDown) {
            if (!holding) {
                holding = true;
                holdTicks = 0;
            }
            holdTicks++;
            HexBlackCoffinAPI.beginOrUpdateScriptCharge(player, holdTicks, thirdDown);
            return;
        }
        if (holding) {
            int released = holdTicks;
            holding = false;
            holdTicks = 0;
            HexBlackCoffinAPI.releaseScriptCharge(player, released, thirdDown);
        }
    }

    private static void reportBindings(boolean castDown, boolean thirdDown) {
        int castCode = getCastKeyCode();
        int thirdCode = getThirdFormKeyCode();
        if (castCode == sentCastCode && thirdCode == sentThirdCode && castDown == sentCastDown && thirdDown == sentThirdDown) {
            return;
        }
        if (HexFracNet.CHANNEL == null) {
            return;
        }
        sentCastCode = castCode;
        sentThirdCode = thirdCode;
        sentCastDown = castDown;
        sentThirdDown = thirdDown;
        HexFracNet.CHANNEL.sendToServer(new PacketBlackCoffinKeybindSync(castCode, thirdCode,
                getCastKeyName(), getThirdFormKeyName(), castDown, thirdDown));
    }
}
