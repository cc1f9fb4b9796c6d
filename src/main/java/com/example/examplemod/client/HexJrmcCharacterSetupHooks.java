/*
 * Adds a "Hex Hair" button to one external character screen, matched by class name, when that
 * screen's guiID field reads 0 or 8, and turns clicks on it into opening the hair color screen for
 * the local player. register must be called to subscribe an instance to the Forge event bus; both
 * handlers repeat the same screen and guiID checks.
 */
package com.example.examplemod.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Field;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

@SideOnly(Side.CLIENT)
public final class HexJrmcCharacterSetupHooks {

    private static final String TARGET = "JinRyuu.JRMCore.JRMCoreGuiScreen";
    private static final int ID_APPEARANCE = 0;
    private static final int ID_BARBER = 8;
    /**
     * onButton matches this id to recognise the added button among the screen's own buttons.
     */
    private static final int HEX_HAIR_BUTTON = 0x18150;

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new HexJrmcCharacterSetupHooks());
    }

    @SubscribeEvent
    public void onInit(GuiScreenEvent.InitGuiEvent.Post event) {
        if (event == null || event.gui == null || event.buttonList == null || !isTarget(event.gui)) {
            return;
        }

        int guiID = readGuiId(event.gui);
        if (guiID != ID_APPEARANCE && guiID != ID_BARBER) {
            return;
        }

        // Places the button right of centre and 92 px above the vertical centre, at least 8 px
        // from the top. Example: on a 480x270 screen x is 328 and y is max(8, 43) = 43.
        int x = event.gui.field_146294_l / 2 + 88;
        int y = Math.max(8, event.gui.field_146295_m / 2 - 92);
        event.buttonList.add(new GuiButton(HEX_HAIR_BUTTON, x, y, 82, 20, "Hex Hair"));
    }

    @SubscribeEvent
    public void onButton(GuiScreenEvent.ActionPerformedEvent.Pre event) {
        if (event == null || event.gui == null || event.button == null || event.button.field_146127_k != HEX_HAIR_BUTTON || !isTarget(event.gui)) {
            return;
        }

        int guiID = readGuiId(event.gui);
        if (guiID != ID_APPEARANCE && guiID != ID_BARBER) {
            return;
        }

        // Cancelling the Pre event keeps the target screen from handling this click itself.
        event.setCanceled(true);
        HexHairGuiHooks.openForLocalPlayer();
    }

    private static boolean isTarget(GuiScreen gui) {
        return gui != null && TARGET.equals(gui.getClass().getName());
    }

    private static int readGuiId(GuiScreen gui) {
        try {
            // getField finds only public fields, inherited ones included; any failure returns -1,
            // which matches neither id, so the button is neither added nor handled.
            Field field = gui.getClass().getField("guiID");
            field.setAccessible(true);
            return field.getInt(gui);
        } catch (Throwable ignored) {
            return -1;
        }
    }
}
