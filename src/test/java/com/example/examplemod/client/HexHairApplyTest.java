package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.client.gui.GuiHexHairColor;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.FMLCommonHandler;

import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

/** The scissors open HexHair's screen; its Apply stores the profile on the server, which syncs it back to the client on Apply and at login. */
public class HexHairApplyTest {

    @Test
    public void appliedProfileIsStoredOnTheServerAndReopensFromTheSyncedCopy() {
        Launcher l = ClientRun.fresh();
        l.run("/hexhair");
        l.run("press 0");
        l.run("press 3");
        assertNull("stored once the server handles it", HexHairHooks.snapshotClientHairProfile(l.player));
        l.run("tick 1");
        NBTTagCompound stored = HexHairHooks.snapshotClientHairProfile(l.player);
        assertTrue(stored.func_74767_n("Enabled"));
        assertEquals("off", stored.func_74779_i("Mode"));
        assertEquals(0xFFFFFFFF, stored.func_74762_e("Color4"));
        assertEquals(6, stored.func_74762_e("GradientSteps"));

        l.run("/hexhair");
        l.run("press 0");
        l.run("press 4");
        l.run("tick 1");
        l.run("/hexhair");
        assertTrue("Cancel changed nothing", l.run("screen").contains("  button 0: Hex Hair: On"));

        HexUnifiedNBT.ensureRawPlayerPersisted(l.client.field_71439_g).func_82580_o(HexUnifiedNBT.TAG_ROOT);
        FMLCommonHandler.instance().firePlayerLoggedIn(l.player);
        assertEquals(stored, HexHairHooks.snapshotClientHairProfile(l.client.field_71439_g));
    }

    @Test
    public void theScissorsOpenTheScreenOnceAndCancelLeavesItClosed() {
        Launcher l = ClientRun.fresh();
        l.run("hold hexcolortext:hex_hair_scissors");
        l.run("mouse 1");
        l.run("tick 2");
        assertTrue(String.valueOf(ClientRun.screen()), ClientRun.screen() instanceof GuiHexHairColor);
        l.run("press 4");
        l.run("tick 5");
        assertNull(ClientRun.screen());
    }
}
