/*
 * Chooses which FontRenderer to draw with. When the open screen is one of the listed JRMCore GUI
 * classes, a HexFontRenderer is swapped for its vanilla delegate, except on the JRMCoreGuiScreen
 * whose guiID is 11. isProtectedJrmGuiOpen caches the last screen and its verdict, so the
 * class-name checks rerun only when the open screen changes. isNativeSkillPage reads that cached
 * screen, so it must run after the cache is refreshed.
 */
package com.example.examplemod.client;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;

public final class JRMCoreColorPickerFontHooks {
    private static GuiScreen cachedScreen;
    private static boolean cachedProtectedJrmGui;
    /**
     * Looked up by reflection on the first matching screen and reused for every later screen.
     */
    private static Field skillPageField;

    private JRMCoreColorPickerFontHooks() {
    }

    public static FontRenderer select(FontRenderer renderer) {
        // The short-circuit order matters: isProtectedJrmGuiOpen refreshes cachedScreen before
        // isNativeSkillPage reads it.
        if (renderer == null || !isProtectedJrmGuiOpen()) {
            return renderer;
        }
        if (renderer instanceof HexFontRenderer) {
            if (isNativeSkillPage()) {
                return renderer;
            }
            FontRenderer vanilla = ((HexFontRenderer) renderer).getVanillaDelegate();
            // A null delegate falls back to the HexFontRenderer itself rather than returning null.
            return vanilla != null ? vanilla : renderer;
        }
        return renderer;
    }

    private static boolean isNativeSkillPage() {
        GuiScreen screen = cachedScreen;
        if (screen == null || !"JinRyuu.JRMCore.JRMCoreGuiScreen".equals(screen.getClass().getName())) {
            return false;
        }
        try {
            if (skillPageField == null) {
                skillPageField = screen.getClass().getField("guiID");
            }
            // Any reflection failure, such as no public guiID or a non-int value, yields false, so
            // the vanilla delegate is used.
            return skillPageField.getInt(screen) == 11;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static boolean isProtectedJrmGuiOpen() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            GuiScreen screen = mc == null ? null : mc.field_71462_r;
            // This is an identity check, so a repeated null screen also hits the cache and returns
            // false.
            if (screen == cachedScreen) {
                return cachedProtectedJrmGui;
            }
            cachedScreen = screen;
            // Cleared first so that each early return leaves false cached for this screen.
            cachedProtectedJrmGui = false;
            if (screen == null) {
                return false;
            }

            String name = screen.getClass().getName();
            if (name == null) {
                return false;
            }
            // The suffix checks also accept the same simple names in other packages, for example
            // "a.b.JRMCoreGuiSCM".
            cachedProtectedJrmGui =
                    "JinRyuu.JRMCore.JRMCoreGuiScreen".equals(name) ||
                    "JinRyuu.JRMCore.JRMCoreGuiScreen2".equals(name) ||
                    "JinRyuu.JRMCore.JRMCoreGuiSCM".equals(name) ||
                    name.endsWith(".JRMCoreGuiScreen") ||
                    name.endsWith(".JRMCoreGuiScreen2") ||
                    name.endsWith(".JRMCoreGuiSCM");
            return cachedProtectedJrmGui;
        } catch (Throwable ignored) {
            // Clearing the cached screen makes the next call retry instead of reusing a stale
            // verdict.
            cachedScreen = null;
            cachedProtectedJrmGui = false;
            return false;
        }
    }
}
