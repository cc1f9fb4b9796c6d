package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.gui.InventoryHexExtraStorage;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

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

    @Test
    public void slotsPastTheWishedCapacityTakeNothing() {
        EntityPlayerMP p = ModRun.fresh().player;
        HexExtraStorage.grantWish(p, HexExtraStorage.SOURCE_SHENRON, "Shenron");
        InventoryHexExtraStorage inv = new InventoryHexExtraStorage(p);
        assertTrue(inv.func_94041_b(17, new ItemStack(Items.field_151045_i)));
        assertFalse(inv.func_94041_b(18, new ItemStack(Items.field_151045_i)));
        inv.func_70299_a(17, new ItemStack(Items.field_151045_i, 12));
        inv.func_70299_a(18, new ItemStack(Items.field_151042_j, 5));
        assertNull(inv.func_70301_a(18));

        InventoryHexExtraStorage reopened = new InventoryHexExtraStorage(p);
        assertEquals(12, reopened.func_70301_a(17).field_77994_a);
        assertNull(reopened.func_70301_a(18));
    }
}
