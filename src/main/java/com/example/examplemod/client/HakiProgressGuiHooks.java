/*
 * Applies haki data from the server to the client state and the color table, then refreshes an
 * already-open progress screen or, for openGui only, opens a new one. openGui and sync share the
 * same update path and differ only in whether a screen is created.
 */
package com.example.examplemod.client;

import com.example.examplemod.client.gui.GuiHakiProgress;
import com.example.examplemod.client.haki.HakiSystemClientState;
import com.example.examplemod.haki.HakiColorData;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NBTTagCompound;

@SideOnly(Side.CLIENT)
public final class HakiProgressGuiHooks {

    private HakiProgressGuiHooks() {
    }

    public static void openGui(NBTTagCompound data) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) {
            return;
        }

        HakiSystemClientState.update(data);
        syncColors(mc, data);

        // Refreshing the open screen keeps it in place instead of replacing it with a new
        // instance.
        if (mc.field_71462_r instanceof GuiHakiProgress) {
            ((GuiHakiProgress) mc.field_71462_r).refreshData(data);
            return;
        }

        mc.func_147108_a(new GuiHakiProgress(data));
    }

    public static void sync(NBTTagCompound data) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) {
            return;
        }

        HakiSystemClientState.update(data);
        syncColors(mc, data);

        // sync never opens a screen; it only refreshes one already shown.
        if (mc.field_71462_r instanceof GuiHakiProgress) {
            ((GuiHakiProgress) mc.field_71462_r).refreshData(data);
        }
    }

    private static void syncColors(Minecraft mc, NBTTagCompound data) {
        // With null data the colors are skipped, though HakiSystemClientState.update has already
        // been given the data.
        if (mc == null || mc.field_71439_g == null || data == null) {
            return;
        }

        // Tag type 99 matches any numeric NBT tag; a missing entity id falls back to the local
        // player's id and each missing color to its fixed default.
        int entityId = data.func_150297_b("EntityId", 99) ? data.func_74762_e("EntityId") : mc.field_71439_g.func_145782_y();
        int armament = data.func_150297_b("HakiColorArmament", 99) ? data.func_74762_e("HakiColorArmament") : 0x75659B;
        int ryuo = data.func_150297_b("HakiColorRyuo", 99) ? data.func_74762_e("HakiColorRyuo") : 0x8CFFF0;
        int conqueror = data.func_150297_b("HakiColorConqueror", 99) ? data.func_74762_e("HakiColorConqueror") : 0xFF245F;
        HakiColorData.syncClient(entityId, armament, ryuo, conqueror);
    }
}
