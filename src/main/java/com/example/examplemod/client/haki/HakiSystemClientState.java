package com.example.examplemod.client.haki;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.nbt.NBTTagCompound;

/**
 * What the client last heard about the local player's Haki system from the Haki Progress data
 * (setup finished, system enabled, Pound Phoenix stage). Until the first sync the state is unknown,
 * and the key handlers let input through so the server can decide.
 */
@SideOnly(Side.CLIENT)
public final class HakiSystemClientState {
    private static final int TAG_ANY_NUMBER = 99;

    private static boolean known;
    private static boolean setupComplete;
    private static boolean systemEnabled;
    private static int poundPhoenixStage;

    private HakiSystemClientState() {
    }

    /** Takes the flags out of a Haki Progress data compound (open or sync). */
    public static synchronized void update(NBTTagCompound data) {
        if (data == null) {
            return;
        }
        if (!data.func_74764_b("SetupComplete") && !data.func_74764_b("SystemEnabled")) {
            return;
        }
        known = true;
        setupComplete = data.func_74767_n("SetupComplete");
        systemEnabled = data.func_74767_n("SystemEnabled");
        poundPhoenixStage = data.func_150297_b("PoundPhoenixStage", TAG_ANY_NUMBER)
                ? Math.max(0, data.func_74762_e("PoundPhoenixStage")) : 0;
    }

    /** Forgets everything heard so far (world left). */
    public static synchronized void clearKnowledge() {
        known = false;
        setupComplete = false;
        systemEnabled = false;
        poundPhoenixStage = 0;
    }

    /** True when the synced state allows Haki input, or nothing has been synced yet. */
    public static synchronized boolean canUseOrUnknown() {
        return !known || (setupComplete && systemEnabled);
    }

    /** The synced Pound Phoenix stage, or the fallback while none is known. */
    public static synchronized int getPoundPhoenixStageOr(int fallback) {
        return known && poundPhoenixStage > 0 ? poundPhoenixStage : fallback;
    }
}
