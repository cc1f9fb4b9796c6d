package com.example.examplemod.client;

import com.example.examplemod.network.PacketHexHairSync;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/**
 * The player's HexHair profile as the client holds it, in PlayerPersisted.HexColorText.HexHair:
 * Enabled, Mode, Color..Color4, OverlayMode, OverlayAxis, SplitPct, GradientSteps, AnimMode,
 * AnimSpeedPct, Ssj4FurEnabled, Ssj4FurColor, Ssj4FurAnimEnabled. The server sends it (PacketHexHairSync)
 * at login and after each Apply.
 */
@SideOnly(Side.CLIENT)
public final class HexHairHooks {
    static final String SECTION = "HexHair";

    private HexHairHooks() {
    }

    /** A copy of the player's hair profile, or null when the player has none. */
    public static NBTTagCompound snapshotClientHairProfile(EntityPlayer player) {
        if (player == null) {
            return null;
        }
        try {
            NBTTagCompound profile = HexUnifiedNBT.persistentSectionWithLegacy(player, SECTION, null, false);
            return profile == null ? null : (NBTTagCompound) profile.func_74737_b();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Keeps the profile the server synced as the local player's hair profile. */
    public static void syncClientHairProfile(NBTTagCompound profile) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null && mc.field_71439_g != null) {
            PacketHexHairSync.store(mc.field_71439_g, profile);
        }
    }
}
