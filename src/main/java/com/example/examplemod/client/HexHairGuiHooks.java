/*
 * Opens the hair color screen, seeded either from the local player's stored hair profile or from
 * caller-supplied defaults. Each shorter openColorGui overload delegates to a longer one, filling
 * the omitted settings with the same fixed defaults, until the sixteen-argument form builds
 * GuiHexHairColor and shows it. openForLocalPlayer reads every setting from the profile compound,
 * falling back to a default when a key is absent.
 */
package com.example.examplemod.client;

import com.example.examplemod.client.gui.GuiHexHairColor;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

@SideOnly(Side.CLIENT)
public final class HexHairGuiHooks {

    private HexHairGuiHooks() {
    }

    public static void openForLocalPlayer() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null) {
            return;
        }

        EntityPlayer player = mc.field_71439_g;
        NBTTagCompound data = HexHairHooks.snapshotClientHairProfile(player);
        // A null snapshot becomes an empty compound, so every read below takes its default and the
        // screen still opens.
        if (data == null) {
            data = new NBTTagCompound();
        }

        // Boolean reads give false for a missing key, so the enabled and fur flags default to off
        // without a hasKey check.
        boolean enabled = data.func_74767_n("Enabled");
        // Example: a profile holding only Color yields mode "off", color2 to color4 0xFFFFFFFF,
        // split 50, gradient steps 6, animation "off" at speed 100.
        String mode = data.func_74764_b("Mode") ? data.func_74779_i("Mode") : "off";
        int color = data.func_74764_b("Color") ? data.func_74762_e("Color") : 0xFFFFFFFF;
        int color2 = data.func_74764_b("Color2") ? data.func_74762_e("Color2") : 0xFFFFFFFF;
        int color3 = data.func_74764_b("Color3") ? data.func_74762_e("Color3") : 0xFFFFFFFF;
        int color4 = data.func_74764_b("Color4") ? data.func_74762_e("Color4") : 0xFFFFFFFF;
        String overlayMode = data.func_74764_b("OverlayMode") ? data.func_74779_i("OverlayMode") : "off";
        String overlayAxis = data.func_74764_b("OverlayAxis") ? data.func_74779_i("OverlayAxis") : "back";
        int splitPct = data.func_74764_b("SplitPct") ? data.func_74762_e("SplitPct") : 50;
        int gradientSteps = data.func_74764_b("GradientSteps") ? data.func_74762_e("GradientSteps") : 6;
        String animMode = data.func_74764_b("AnimMode") ? data.func_74779_i("AnimMode") : "off";
        int animSpeedPct = data.func_74764_b("AnimSpeedPct") ? data.func_74762_e("AnimSpeedPct") : 100;
        boolean ssj4FurEnabled = data.func_74767_n("Ssj4FurEnabled");
        int ssj4FurColor = data.func_74764_b("Ssj4FurColor") ? data.func_74762_e("Ssj4FurColor") : 0xFFFFFFFF;
        boolean ssj4FurAnimEnabled = data.func_74767_n("Ssj4FurAnimEnabled");

        // The filter flag is always passed as true on this path.
        openColorGui(enabled, true, mode, color, color2, color3, color4,
                overlayMode, overlayAxis, splitPct, gradientSteps, animMode, animSpeedPct, ssj4FurEnabled, ssj4FurColor, ssj4FurAnimEnabled);
    }

    /**
     * The argument order differs from the longer overloads: color first, mode, then enabled last.
     */
    public static void openColorGui(int defaultColor, String defaultMode, boolean defaultEnabled) {
        openColorGui(defaultEnabled, true, defaultMode, defaultColor, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,
                "off", "back", 50, 6, "off", 100, false, 0xFFFFFFFF, false);
    }

    /**
     * Fills the three fur settings with fur off, the default fur color and fur animation off.
     */
    public static void openColorGui(boolean defaultEnabled, boolean defaultShowFilter, String defaultMode,
                                    int color1, int color2, int color3, int color4,
                                    String defaultOverlayMode, String defaultOverlayAxis, int defaultSplitPct, int defaultGradientSteps,
                                    String defaultAnimMode, int defaultAnimSpeedPct) {
        openColorGui(defaultEnabled, defaultShowFilter, defaultMode, color1, color2, color3, color4,
                defaultOverlayMode, defaultOverlayAxis, defaultSplitPct, defaultGradientSteps, defaultAnimMode, defaultAnimSpeedPct,
                false, 0xFFFFFFFF, false);
    }

    /**
     * Adds only the fur animation flag, set to false.
     */
    public static void openColorGui(boolean defaultEnabled, boolean defaultShowFilter, String defaultMode,
                                    int color1, int color2, int color3, int color4,
                                    String defaultOverlayMode, String defaultOverlayAxis, int defaultSplitPct, int defaultGradientSteps,
                                    String defaultAnimMode, int defaultAnimSpeedPct, boolean defaultSsj4FurEnabled, int defaultSsj4FurColor) {
        openColorGui(defaultEnabled, defaultShowFilter, defaultMode, color1, color2, color3, color4,
                defaultOverlayMode, defaultOverlayAxis, defaultSplitPct, defaultGradientSteps, defaultAnimMode, defaultAnimSpeedPct,
                defaultSsj4FurEnabled, defaultSsj4FurColor, false);
    }

    /**
     * No ranges or mode strings are checked here; every value reaches the screen as given.
     */
    public static void openColorGui(boolean defaultEnabled, boolean defaultShowFilter, String defaultMode,
                                    int color1, int color2, int color3, int color4,
                                    String defaultOverlayMode, String defaultOverlayAxis, int defaultSplitPct, int defaultGradientSteps,
                                    String defaultAnimMode, int defaultAnimSpeedPct, boolean defaultSsj4FurEnabled, int defaultSsj4FurColor,
                                    boolean defaultSsj4FurAnimEnabled) {
        Minecraft mc = Minecraft.func_71410_x();
        // Without a client instance nothing opens.
        if (mc == null) {
            return;
        }

        mc.func_147108_a(new GuiHexHairColor(defaultEnabled, defaultShowFilter, defaultMode, color1, color2, color3, color4,
                defaultOverlayMode, defaultOverlayAxis, defaultSplitPct, defaultGradientSteps, defaultAnimMode, defaultAnimSpeedPct,
                defaultSsj4FurEnabled, defaultSsj4FurColor, defaultSsj4FurAnimEnabled));
    }
}
