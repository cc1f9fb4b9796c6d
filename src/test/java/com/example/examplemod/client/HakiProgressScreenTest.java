package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.client.gui.GuiHakiProgress;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiProgressionAwarder;
import com.example.examplemod.network.PacketHakiProgressSync;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** Purchases made on the Haki progress screen go to the server, whose answer refreshes the open screen. */
public class HakiProgressScreenTest {

    private static GuiScreen openProgress() {
        ClientRun.mc().field_71439_g.func_71165_d("/hexhaki gui");
        ClientRun.tick(1);
        assertTrue(String.valueOf(ClientRun.screen()), ClientRun.screen() instanceof GuiHakiProgress);
        return ClientRun.screen();
    }

    @Test
    public void setupAndATrackLevelAreBoughtFromTheScreen() {
        Launcher l = ClientRun.fresh();
        EntityPlayerMP p = l.player;
        GuiScreen gui = openProgress();
        assertEquals("Begin Setup", gui.findButton(5).field_146126_j);
        assertFalse("tracks can't be bought before the setup", gui.findButton(100).field_146124_l);

        assertTrue(gui.pressButton(5));
        assertFalse("no second purchase while one is pending", gui.findButton(5).field_146124_l);
        ClientRun.tick(1);
        assertTrue(HakiMasteryData.isSetupComplete(p));
        assertTrue(ClientRun.delivered(PacketHakiProgressSync.class).data.func_74767_n("SetupComplete"));
        assertSame(gui, ClientRun.screen());
        assertTrue(gui.findButton(5).field_146124_l);
        assertTrue(gui.findButton(5).field_146126_j, gui.findButton(5).field_146126_j.startsWith("Skills: "));

        HakiProgressionAwarder.awardArmamentAwakeningExp(p, 100L, "test");
        HakiProgressionAwarder.awardTrackExp(p, "armament", 20L, "test");
        int level = HakiMasteryData.getMasteryLevel(p, "armament");
        openProgress();
        assertTrue("earned EXP makes the +1 button usable", gui.findButton(100).field_146124_l);
        assertTrue(gui.pressButton(100));
        ClientRun.tick(1);
        assertEquals(level + 1, HakiMasteryData.getMasteryLevel(p, "armament"));
        assertEquals(level + 1, ClientRun.delivered(PacketHakiProgressSync.class).data
                .func_74775_l("Tracks").func_74775_l("armament").func_74762_e("Level"));
    }
}
