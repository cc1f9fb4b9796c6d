package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.client.gui.GuiHexTechniqueColor;
import com.example.examplemod.client.gui.GuiTechniqueLibrary;
import com.example.examplemod.compat.jrmc.HexTechniqueColors;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** The Technique Library (from the Main Hub) and the Technique Colour screen send their /hextech commands. */
public class TechniqueScreensTest {

    private static NBTTagCompound persisted(Launcher l) {
        return l.player.getEntityData().func_74775_l("PlayerPersisted");
    }

    private static Launcher withBlackhole() {
        Launcher l = ClientRun.fresh();
        l.run("/hextech give blackhole 1");
        assertTrue(persisted(l).func_74779_i("jrmcTech1").startsWith("Blackhole;"));
        return l;
    }

    @Test
    public void libraryStoresAndRetrievesTheSelectedTechnique() {
        Launcher l = withBlackhole();
        String blackhole = persisted(l).func_74779_i("jrmcTech1");
        l.run("data HexTechniqueLibraryUnlocked 1 byte");

        // With the library unlocked the hub lists it after Quest Log.
        GuiScreen library = ClientRun.chooseHubEntry(7);
        assertTrue(String.valueOf(library), library instanceof GuiTechniqueLibrary);

        library.typeKey('\r', Keyboard.KEY_RETURN);
        ClientRun.tick(1);
        assertEquals("", persisted(l).func_74779_i("jrmcTech1"));
        assertEquals(blackhole, persisted(l).func_74775_l("HexTechniqueLibrary").func_74779_i("entry1"));

        library.typeKey('\r', Keyboard.KEY_RETURN);
        ClientRun.tick(1);
        assertEquals(blackhole, persisted(l).func_74779_i("jrmcTech1"));
        assertEquals("", persisted(l).func_74775_l("HexTechniqueLibrary").func_74779_i("entry1"));
    }

    @Test
    public void colourScreenSavesAPaletteColourAndTheDefault() {
        Launcher l = withBlackhole();
        ClientRun.mc().field_71439_g.func_71165_d("/hextech color 1");
        ClientRun.tick(1);
        GuiScreen picker = ClientRun.screen();
        assertTrue(String.valueOf(picker), picker instanceof GuiHexTechniqueColor);

        assertTrue(picker.pressButton(10));
        ClientRun.tick(1);
        assertTrue("the field shows the picked colour", l.run("screen").contains("  32BFFF"));
        assertTrue(picker.pressButton(1));
        assertEquals(0x32BFFF, HexTechniqueColors.get(l.player, "blackhole"));
        assertNull(ClientRun.screen());

        ClientRun.mc().field_71439_g.func_71165_d("/hextech color 1");
        ClientRun.tick(1);
        assertTrue(ClientRun.screen().pressButton(2));
        assertEquals(-1, HexTechniqueColors.get(l.player, "blackhole"));
    }
}
