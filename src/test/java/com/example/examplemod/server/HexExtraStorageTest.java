package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.gui.ContainerHexExtraStorage;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHexExtraStorageOpen;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

public class HexExtraStorageTest {

    @Test
    public void wishesOpenThenGrowStorageUpToTheirLimit() {
        EntityPlayerMP p = ModRun.fresh().player;
        assertFalse(HexExtraStorage.isUnlocked(p));
        assertTrue(HexExtraStorage.grantWish(p, HexExtraStorage.SOURCE_PORUNGA, "Porunga"));
        assertEquals(18, HexExtraStorage.getSlots(p));
        assertTrue(HexExtraStorage.grantWish(p, HexExtraStorage.SOURCE_ULTIMATE, "Ultimate Shenron"));
        assertEquals(45, HexExtraStorage.getSlots(p));
        assertTrue(HexExtraStorage.grantWish(p, HexExtraStorage.SOURCE_SHENRON, "Shenron"));
        assertTrue(HexExtraStorage.grantWish(p, HexExtraStorage.SOURCE_SHENRON, "Shenron"));
        assertTrue(HexExtraStorage.grantWish(p, HexExtraStorage.SOURCE_SHENRON, "Shenron"));
        assertEquals(72, HexExtraStorage.getSlots(p));
        assertFalse(HexExtraStorage.grantWish(p, HexExtraStorage.SOURCE_SHENRON, "Shenron"));
        assertEquals(72, HexExtraStorage.getSlots(p));
        assertTrue(ModRun.anyContains(ModRun.get().run(""), "Extra Storage"));
    }

    private static List<String> open(Launcher l) {
        HexFracNet.CHANNEL.sendToServer(new PacketHexExtraStorageOpen());
        return l.run("tick 1");
    }

    private static ContainerHexExtraStorage openContainer(Launcher l) {
        return l.player.field_71070_bA instanceof ContainerHexExtraStorage ? (ContainerHexExtraStorage) l.player.field_71070_bA : null;
    }

    @Test
    public void storageOpensOnlyOnceWishedAndKeepsItsItemsAcrossReopening() {
        Launcher l = ModRun.fresh();
        EntityPlayerMP p = l.player;
        assertTrue(ModRun.anyContains(open(l), "Extra Storage is locked"));
        assertNull(openContainer(l));

        HexExtraStorage.grantWish(p, HexExtraStorage.SOURCE_SHENRON, "Shenron");
        open(l);
        ContainerHexExtraStorage box = openContainer(l);
        box.func_75139_a(17).func_75215_d(new ItemStack(Items.field_151045_i, 12));
        box.func_75139_a(18).func_75215_d(new ItemStack(Items.field_151042_j, 5));
        box.func_75139_a(17).func_75209_a(5);
        p.func_71053_j();

        assertNull(openContainer(l));
        open(l);
        ContainerHexExtraStorage reopened = openContainer(l);
        ItemStack kept = reopened.func_75139_a(17).func_75211_c();
        assertSame(Items.field_151045_i, kept.func_77973_b());
        assertEquals(7, kept.field_77994_a);
        assertNull(reopened.func_75139_a(18).func_75211_c());
        p.func_71053_j();
    }
}
