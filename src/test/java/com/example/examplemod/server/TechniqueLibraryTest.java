package com.example.examplemod.server;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;

import java.util.List;

import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

/** `/hextech library`: techniques moved between the four JRMC slots and the library's entries. */
public class TechniqueLibraryTest {

    private static NBTTagCompound persisted(Launcher l) {
        return l.player.getEntityData().func_74775_l("PlayerPersisted");
    }

    @Test
    public void storeListAndRetrieveMoveATechniqueBetweenSlotAndLibrary() {
        Launcher l = ModRun.fresh();
        l.run("/hextech give blackhole 1");
        l.run("/hextech give stardust_breaker 2");
        String blackhole = persisted(l).func_74779_i("jrmcTech1");
        assertTrue(blackhole, blackhole.startsWith("Blackhole;"));

        List<String> chat = l.run("/hextech library list");
        assertTrue(chat.toString(), anyContains(chat, "Wish for the Technique Library first"));
        l.run("/hextech library store 1 1");
        assertEquals(blackhole, persisted(l).func_74779_i("jrmcTech1"));

        l.run("data HexTechniqueLibraryUnlocked 1 byte");
        chat = l.run("/hextech library store 1 5");
        assertTrue(chat.toString(), anyContains(chat, "Technique moved"));
        assertEquals("", persisted(l).func_74779_i("jrmcTech1"));
        assertEquals(blackhole, persisted(l).func_74775_l("HexTechniqueLibrary").func_74779_i("entry5"));

        chat = l.run("/hextech library store 2 5");
        assertTrue(chat.toString(), anyContains(chat, "Transfer failed"));
        assertTrue(persisted(l).func_74779_i("jrmcTech2").startsWith("Stardust Breaker;"));

        chat = l.run("/hextech library list");
        assertTrue(chat.toString(), anyContains(chat, "5: Blackhole"));

        chat = l.run("/hextech library retrieve 5 2");
        assertTrue(chat.toString(), anyContains(chat, "Transfer failed"));
        chat = l.run("/hextech library retrieve 5 3");
        assertTrue(chat.toString(), anyContains(chat, "Technique moved"));
        assertEquals(blackhole, persisted(l).func_74779_i("jrmcTech3"));
        assertEquals("", persisted(l).func_74775_l("HexTechniqueLibrary").func_74779_i("entry5"));
        chat = l.run("/hextech library list");
        assertTrue(chat.toString(), anyContains(chat, "Empty"));
    }
}
