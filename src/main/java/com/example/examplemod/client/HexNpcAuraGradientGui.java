package com.example.examplemod.client;

import com.example.examplemod.compat.HexNpcAuraGradientData;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Adds a "Hex Aura" button to the NPC DBC addon's screens that edit an aura (a screen of the addon holding
 * one of its {@code Aura}s); the button opens {@link HexNpcAuraGradientEditor} on that aura's gradient.
 */
@SideOnly(Side.CLIENT)
public final class HexNpcAuraGradientGui {

    private static final String ADDON_PACKAGE = "kamkeel.npcdbc.";
    private static final String AURA_CLASS = "kamkeel.npcdbc.data.aura.Aura";
    private static final int HEX_AURA_BUTTON = 0x18151;

    private HexNpcAuraGradientGui() {
    }

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new HexNpcAuraGradientGui());
    }

    @SubscribeEvent
    public void onInit(GuiScreenEvent.InitGuiEvent.Post event) {
        if (event == null || event.gui == null || event.buttonList == null || editedAura(event.gui) == null) {
            return;
        }
        event.buttonList.add(new GuiButton(HEX_AURA_BUTTON, event.gui.field_146294_l - 90, 8, 82, 20, "Hex Aura"));
    }

    @SubscribeEvent
    public void onButton(GuiScreenEvent.ActionPerformedEvent.Pre event) {
        if (event == null || event.gui == null || event.button == null || event.button.field_146127_k != HEX_AURA_BUTTON) {
            return;
        }
        Object aura = editedAura(event.gui);
        if (aura == null) {
            return;
        }
        event.setCanceled(true);
        Minecraft.func_71410_x().func_147108_a(new HexNpcAuraGradientEditor(event.gui, aura, HexNpcAuraGradientData.get(aura)));
    }

    /** The addon's aura that the screen edits, or null when the screen is not one of the addon's aura screens. */
    private static Object editedAura(GuiScreen gui) {
        if (!gui.getClass().getName().startsWith(ADDON_PACKAGE)) {
            return null;
        }
        try {
            for (Class<?> type = gui.getClass(); type != null && type != GuiScreen.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (!AURA_CLASS.equals(field.getType().getName())) continue;
                    field.setAccessible(true);
                    Object aura = field.get(gui);
                    if (aura != null) return aura;
                }
            }
        } catch (Throwable ignored) {
            // Screens of another addon version: no button.
        }
        return null;
    }
}
