package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.haki.HakiSocketExpBoost;
import com.example.examplemod.item.ItemEvolutionCatalystGem;
import com.example.examplemod.network.PacketGemUpgradeResult;

import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** The Main Hub's socket stations and the evolution catalysts, used as a player does. */
public class SocketStationTest {
    private static final int SOCKET = 0;
    private static final int UNSOCKET = 1;
    private static final int OPEN = 2;

    /** Chooses the station on the hub, the equipment and (for socketing) the gem, confirms, and returns the chat. */
    private static List<String> station(int entry, int slot, int gemSlot) {
        GuiScreen picker = ClientRun.chooseHubEntry(entry);
        picker.pressButton(100 + slot);
        if (gemSlot >= 0) picker.pressButton(200 + gemSlot);
        picker.pressButton(0);
        return ClientRun.tick(1);
    }

    /** A fresh run whose player carries a katana in slot 0 and an aether orb in slot 1. */
    private static Launcher katanaAndOrb() {
        Launcher l = ClientRun.fresh();
        l.run("give hexcolortext:blackblaze_katana");
        l.run("give hexcolortext:hex_gem 1 20");
        return l;
    }

    private static ItemStack slot(Launcher l, int i) {
        return l.player.field_71071_by.field_70462_a[i];
    }

    @Test
    public void openAddsSocketsUpToThree() {
        Launcher l = katanaAndOrb();
        assertTrue(ModRun.anyContains(station(OPEN, 0, -1), "Opened a socket"));
        assertEquals(1, HexSocketAPI.getSocketsOpen(slot(l, 0)));
        station(OPEN, 0, -1);
        station(OPEN, 0, -1);
        assertTrue(ModRun.anyContains(station(OPEN, 0, -1), "already has all 3 sockets open"));
        assertEquals(3, HexSocketAPI.getSocketsOpen(slot(l, 0)));
        l.run("give hexcolortext:legacy_totem_of_undying");
        assertFalse("a totem takes no sockets and is not listed", ClientRun.chooseHubEntry(OPEN).pressButton(102));
    }

    @Test
    public void socketPutsTheGemInAndWrongChoicesAreRefused() {
        Launcher l = katanaAndOrb();
        assertTrue("no socket open yet", ModRun.anyContains(station(SOCKET, 0, 1), "has no free socket"));
        station(OPEN, 0, -1);
        assertTrue(ModRun.anyContains(station(SOCKET, 0, -1), "Choose a gem"));
        assertTrue(ModRun.anyContains(station(SOCKET, 0, 1), "Socketed"));
        assertNull("the orb left the inventory", slot(l, 1));

        l.run("give hexcolortext:hex_gem 1 0");
        assertTrue("the one open socket is full", ModRun.anyContains(station(SOCKET, 0, 1), "has no free socket"));

        l.player.field_71071_by.field_70461_c = 0;
        List<String> listed = l.run("/hexsocket");
        assertTrue(String.valueOf(listed), ModRun.anyContains(listed, "1 \u00a77socketed"));
        assertTrue(String.valueOf(listed), ModRun.anyContains(listed, "(orb_gem_teal_aether)"));
    }

    @Test
    public void unsocketGivesTheGemBack() {
        Launcher l = katanaAndOrb();
        station(OPEN, 0, -1);
        station(SOCKET, 0, 1);
        assertTrue(ModRun.anyContains(station(UNSOCKET, 0, -1), "taken out of"));
        assertEquals(0, HexSocketAPI.getSocketsFilled(slot(l, 0)));
        assertEquals("the socket stays open", 1, HexSocketAPI.getSocketsOpen(slot(l, 0)));
        assertEquals(20, slot(l, 1).func_77960_j());
    }

    @Test
    public void secondTierCatalystIsCraftedFromTheFirst() {
        Launcher l = ClientRun.fresh();
        l.run("give hexcolortext:evolution_gem_t1");
        l.run("give minecraft:emerald");
        l.run("give hexcolortext:hex_gem 2 3");
        l.run("give minecraft:ender_pearl");
        List<String> out = l.run("craft - minecraft:emerald - hexcolortext:hex_gem hexcolortext:evolution_gem_t1 hexcolortext:hex_gem - minecraft:ender_pearl -");
        assertTrue(String.valueOf(out), ModRun.anyContains(out, "Crafted 1"));
        ItemStack made = slot(l, 0);
        assertEquals("made where the first tier was", 2, ((ItemEvolutionCatalystGem) made.func_77973_b()).getTier());
        assertNull("the orbs were used up", slot(l, 2));
    }

    @Test
    public void evolvedGemIsMadeWithACatalystAndCountsAsEvolved() {
        Launcher l = ClientRun.fresh();
        l.run("give hexcolortext:blackblaze_katana");
        l.run("give hexcolortext:hex_gem 1 21");
        l.run("give hexcolortext:evolution_gem_t1");
        List<String> out = l.run("craft hexcolortext:evolution_gem_t1 - - hexcolortext:hex_gem@21");
        assertTrue(ModRun.anyContains(out, "Crafted 1"));
        ItemStack evolved = slot(l, 1);
        assertEquals("the enhanced aether orb became the evolved aether gem", 28, evolved.func_77960_j());
        out.addAll(ClientRun.tick(1));
        assertTrue(ClientRun.delivered(PacketGemUpgradeResult.class) != null);
        assertTrue(String.valueOf(out), ModRun.anyContains(out, "[Gem Upgrade]"));

        station(OPEN, 0, -1);
        station(SOCKET, 0, 1);
        l.player.field_71071_by.field_70461_c = 0;
        assertEquals(HakiSocketExpBoost.EVOLVED_GEM_BPS, HakiSocketExpBoost.getTotalBoostBasisPoints(l.player));
    }
}
