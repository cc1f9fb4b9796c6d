package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.client.gui.GuiHakiColorPicker;
import com.example.examplemod.client.gui.GuiHakiProgress;
import com.example.examplemod.haki.HakiColorData;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** The Haki Colors picker of the progress screen: a colour picked for Ryuo and saved reaches the server. */
public class HakiColorPickerTest {

    @Test
    public void savedColoursAreStoredOnTheServerAndCancelKeepsThem() {
        Launcher l = ClientRun.fresh();
        EntityPlayerMP p = l.player;
        ClientRun.mc().field_71439_g.func_71165_d("/hexhaki gui");
        ClientRun.tick(1);
        GuiScreen progress = ClientRun.screen();
        assertTrue(String.valueOf(progress), progress instanceof GuiHakiProgress);

        assertTrue(progress.pressButton(8));
        GuiScreen picker = ClientRun.screen();
        assertTrue(String.valueOf(picker), picker instanceof GuiHakiColorPicker);
        assertTrue(picker.pressButton(2));
        // A click on the hue strip, right of the saturation/brightness square, a third of the way down.
        int left = (picker.field_146294_l - 312) / 2;
        int top = (picker.field_146295_m - 232) / 2;
        picker.clickMouse(left + 16 + 190 + 10 + 9, top + 62 + 40, 0);
        assertTrue(picker.pressButton(12));
        ClientRun.tick(1);

        assertSame(progress, ClientRun.screen());
        int ryuo = HakiColorData.getRyuo(p);
        assertNotEquals(HakiColorData.DEFAULT_RYUO, ryuo);
        assertEquals(HakiColorData.DEFAULT_ARMAMENT, HakiColorData.getArmament(p));
        assertEquals(HakiColorData.DEFAULT_CONQUEROR, HakiColorData.getConqueror(p));
        assertEquals(ryuo, HakiColorData.getClientColor(ClientRun.mc().field_71439_g, 2));

        assertTrue(progress.pressButton(8));
        picker = ClientRun.screen();
        assertTrue(picker.pressButton(2));
        assertTrue(picker.pressButton(10));
        assertTrue(picker.pressButton(11));
        ClientRun.tick(1);
        assertSame(progress, ClientRun.screen());
        assertEquals(ryuo, HakiColorData.getRyuo(p));
    }
}
