package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.client.gui.GuiHakiProgress;
import com.example.examplemod.client.gui.GuiHexExtraStorage;
import com.example.examplemod.client.gui.GuiHexHubPlaceholder;
import com.example.examplemod.client.gui.GuiHexPlayerProfile;
import com.example.examplemod.client.gui.GuiHexSocketUnifiedPicker;
import com.example.examplemod.client.gui.GuiHubMenu;
import com.example.examplemod.gui.ContainerHexExtraStorage;
import com.example.examplemod.network.PacketHexExtraStorageState;
import com.example.examplemod.network.PacketTechColorOpen;
import com.example.examplemod.server.HexExtraStorage;

import net.minecraft.client.gui.GuiControls;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** The Main Hub opened with its key; each entry chosen with the arrow keys and Enter, as a player does. */
public class MainHubTest {

    private static GuiScreen choose(int entry) {
        return ClientRun.chooseHubEntry(entry);
    }

    private static String confirmLabel(GuiScreen picker) {
        return picker.findButton(0).field_146126_j;
    }

    @Test
    public void everyEntryOpensItsScreenOrSendsItsCommand() {
        ClientRun.fresh();
        ClientRun.openMainHub();
        assertNotNull("the hub asks whether Extra Storage is unlocked", ClientRun.delivered(PacketHexExtraStorageState.class));
        assertNotNull("and for the Technique Library's state", ClientRun.delivered(PacketTechColorOpen.class));

        GuiScreen screen = choose(0);
        assertTrue(String.valueOf(screen), screen instanceof GuiHexSocketUnifiedPicker);
        assertEquals("Socket", confirmLabel(screen));
        assertEquals("Unsocket", confirmLabel(choose(1)));
        assertEquals("Open Socket", confirmLabel(choose(2)));
        assertTrue(choose(3) instanceof GuiHexPlayerProfile);
        screen = choose(4);
        assertTrue("HexHaki sends /hexhaki gui and the server opens the progress screen: " + screen, screen instanceof GuiHakiProgress);
        assertTrue(choose(5) instanceof GuiHubMenu);
        assertTrue("no CustomNPC+ quest log here", choose(6) instanceof GuiHexHubPlaceholder);
        assertTrue(choose(7) instanceof GuiControls);
        assertTrue(choose(8) instanceof GuiHexHubPlaceholder);
        assertTrue("the carousel wraps round to the first entry", choose(9) instanceof GuiHexSocketUnifiedPicker);

        ClientRun.openMainHub().typeKey('\0', Keyboard.KEY_ESCAPE);
        assertNull(ClientRun.screen());
    }

    @Test
    public void centreClickOpensTheEntryTheKeysTurnedToOnceTheCarouselRests() {
        Launcher l = ClientRun.fresh();
        for (String line : new String[] {"key H", "key DOWN", "key DOWN", "key DOWN", "key DOWN", "key DOWN", "tick 10", "click 100 102"}) {
            l.run(line);
        }
        assertTrue(String.valueOf(ClientRun.screen()), ClientRun.screen() instanceof GuiHubMenu);
    }

    @Test
    public void extraStorageEntryAppearsOnceUnlockedAndOpensTheStorage() {
        Launcher l = ClientRun.fresh();
        HexExtraStorage.grantWish(l.player, HexExtraStorage.SOURCE_SHENRON, "Shenron");
        GuiScreen screen = choose(7);
        assertTrue(String.valueOf(l.player.field_71070_bA), l.player.field_71070_bA instanceof ContainerHexExtraStorage);
        assertTrue(String.valueOf(screen), screen instanceof GuiHexExtraStorage);
    }
}
