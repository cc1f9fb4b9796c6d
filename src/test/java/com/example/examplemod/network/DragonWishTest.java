package com.example.examplemod.network;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModConfig;
import com.example.examplemod.ModRun;
import com.example.examplemod.compat.DbcHakiWishIntegration;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import JinRyuu.DragonBC.common.DBCH;
import JinRyuu.DragonBC.common.Items.ItemsDBC;
import JinRyuu.DragonBC.common.Npcs.EntityDragon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

/** Dragon Ball wishes: DBC's wish lists, the Main Hub summon and the native Shenron upgrade roll. */
public class DragonWishTest {

    private static final String WISH = "hexcolortext:haki_sword_exp_wish;+;1;+;";

    @SuppressWarnings("unchecked")
    private static <T extends IMessage> T last(Class<T> type) {
        T found = null;
        for (IMessage m : SimpleNetworkWrapper.CLIENT_DELIVERED) {
            if (type.isInstance(m)) found = (T) m;
        }
        return found;
    }

    private static NBTTagCompound persisted(Launcher l) {
        return l.player.getEntityData().func_74775_l("PlayerPersisted");
    }

    private static int count(List<String> list, String entry) {
        int n = 0;
        for (String s : list) if (s.equals(entry)) n++;
        return n;
    }

    @Test
    public void wishListsGetTheModsWishesOnceWithTheRacialWishesLast() {
        ModRun.get();
        List<String> shenronBefore = new ArrayList<String>(DBCH.wishS);
        assertTrue(DbcHakiWishIntegration.ensureRegistered());
        assertEquals(shenronBefore, DBCH.wishS);
        assertTrue(DBCH.wishS.contains("minecraft:diamond;+;16;+;0"));
        assertEquals(1, count(DBCH.wishS, WISH + 0));
        assertEquals(1, count(DBCH.wishS, WISH + 38));
        assertEquals(1, count(DBCH.wishP, WISH + 1));
        assertFalse(DBCH.wishS.contains(WISH + 1));
        assertFalse(DBCH.wishP.contains(WISH + 0));
        assertEquals(WISH + 26, DBCH.wishS.get(DBCH.wishS.size() - 1));
        assertEquals(WISH + 64, DBCH.wishS.get(DBCH.wishS.size() - 2));
        assertEquals(WISH + 27, DBCH.wishP.get(DBCH.wishP.size() - 1));
        Object item = Item.field_150901_e.func_82594_a(DbcHakiWishIntegration.WISH_ITEM_ID);
        assertNotNull("the wish item DBC hands out is registered", item);

        // A client told the racial wish is not on offer hides it from that dragon's list until reset.
        DbcHakiWishIntegration.setClientRacialWishVisibility(0, false);
        assertFalse(DBCH.wishS.contains(WISH + 26));
        assertTrue(DBCH.wishP.contains(WISH + 27));
        DbcHakiWishIntegration.resetClientRacialWishVisibility();
        assertEquals(WISH + 26, DBCH.wishS.get(DBCH.wishS.size() - 1));
        assertEquals(1, count(DBCH.wishS, WISH + 26));
    }

    @Test
    public void mainHubWishTakesSevenDragonBallsAndStartsTheDragonsSession() {
        Launcher l = ModRun.fresh();
        l.player.field_71071_by.field_70462_a[9] = new ItemStack(ItemsDBC.ItemDragonBlock, 6);
        HexFracNet.CHANNEL.sendToServer(new PacketMainHubDragonWish(PacketMainHubDragonWish.EARTH));
        List<String> chat = l.run("tick 2");
        assertTrue(chat.toString(), anyContains(chat, "You need 7 Earth Dragon Balls"));
        assertNull(last(PacketMainHubDragonWishFX.class));
        assertEquals(6, l.player.field_71071_by.field_70462_a[9].field_77994_a);

        l.player.field_71071_by.field_70462_a[10] = new ItemStack(ItemsDBC.ItemDragonBlock, 3);
        int chance = ModConfig.ultimateShenronUpgradeChancePercent;
        ModConfig.ultimateShenronUpgradeChancePercent = 0;
        try {
            HexFracNet.CHANNEL.sendToServer(new PacketMainHubDragonWish(PacketMainHubDragonWish.EARTH));
            chat = l.run("tick 2");
        } finally {
            ModConfig.ultimateShenronUpgradeChancePercent = chance;
        }
        assertNotNull(last(PacketMainHubDragonWishFX.class));
        PacketMainHubDragonWishOpen open = last(PacketMainHubDragonWishOpen.class);
        assertNotNull("the wish screen was not opened", open);
        assertFalse(open.ultimate);
        int wishes = persisted(l).func_74762_e("jrmcWishes");
        assertTrue(String.valueOf(wishes), wishes >= 1 && wishes <= 3);
        assertTrue(chat.toString(), anyContains(chat, "Shenron grants"));
        assertEquals(0, persisted(l).func_74762_e("jrmcDrgn"));
        assertEquals(PacketMainHubDragonWish.SESSION_SHENRON, PacketMainHubDragonWish.getSessionMode(l.player));
        assertEquals(wishes, PacketMainHubDragonWish.getSessionLast(l.player));
        assertNull(l.player.field_71071_by.field_70462_a[9]);
        assertEquals(2, l.player.field_71071_by.field_70462_a[10].field_77994_a);

        // Porunga always grants three wishes from the Namek set.
        l = ModRun.fresh();
        l.player.field_71071_by.field_70462_a[9] = new ItemStack(ItemsDBC.ItemNamekDragonBlock, 7);
        HexFracNet.CHANNEL.sendToServer(new PacketMainHubDragonWish(PacketMainHubDragonWish.NAMEK));
        chat = l.run("tick 2");
        assertTrue(chat.toString(), anyContains(chat, "Porunga grants §e3 wishes"));
        assertEquals(3, persisted(l).func_74762_e("jrmcWishes"));
        assertEquals(1, persisted(l).func_74762_e("jrmcDrgn"));
        assertEquals(PacketMainHubDragonWish.SESSION_PORUNGA, PacketMainHubDragonWish.getSessionMode(l.player));
        assertNull(l.player.field_71071_by.field_70462_a[9]);
        assertEquals(PacketMainHubDragonWish.NAMEK, last(PacketMainHubDragonWishOpen.class).type);
    }

    @Test
    public void nativeShenronSummonRollsTheUpgradeOnceTheNativeWishesAreOpen() {
        int chance = ModConfig.ultimateShenronUpgradeChancePercent;
        try {
            // With no dragon summoned, a request grants nothing, even once the roll's wait runs out.
            ModConfig.ultimateShenronUpgradeChancePercent = 0;
            Launcher l = ModRun.fresh();
            l.player.func_70012_b(9000.5D, 64.0D, 0.5D, -90.0F, 0.0F);
            HexFracNet.CHANNEL.sendToServer(new PacketNativeShenronUpgradeRequest());
            l.run("tick 90");
            assertNull(last(PacketNativeShenronUpgradeResult.class));
            assertEquals(PacketMainHubDragonWish.SESSION_NONE, PacketMainHubDragonWish.getSessionMode(l.player));

            // Not upgraded: the native wishes go on as a Shenron session.
            l = ModRun.fresh();
            summonNativeShenron(l, 5000.5D);
            HexFracNet.CHANNEL.sendToServer(new PacketNativeShenronUpgradeRequest());
            l.run("tick 3");
            PacketNativeShenronUpgradeResult result = last(PacketNativeShenronUpgradeResult.class);
            assertNotNull("no upgrade result answered", result);
            assertFalse(result.ultimate);
            assertEquals(PacketMainHubDragonWish.SESSION_SHENRON, PacketMainHubDragonWish.getSessionMode(l.player));
            assertEquals(2, PacketMainHubDragonWish.getSessionLast(l.player));
            assertEquals(2, persisted(l).func_74762_e("jrmcWishes"));

            // A second request during the session rolls nothing.
            SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
            HexFracNet.CHANNEL.sendToServer(new PacketNativeShenronUpgradeRequest());
            l.run("tick 3");
            assertNull(last(PacketNativeShenronUpgradeResult.class));

            // Upgraded: the native wishes give way to two Ultimate Shenron wishes.
            ModConfig.ultimateShenronUpgradeChancePercent = 100;
            l = ModRun.fresh();
            summonNativeShenron(l, -5000.5D);
            HexFracNet.CHANNEL.sendToServer(new PacketNativeShenronUpgradeRequest());
            List<String> chat = l.run("tick 3");
            assertTrue(last(PacketNativeShenronUpgradeResult.class).ultimate);
            assertEquals(2, last(PacketUltimateShenronWishState.class).remaining);
            assertTrue(chat.toString(), anyContains(chat, "resonated with a rarer power"));
            assertEquals(PacketMainHubDragonWish.SESSION_ULTIMATE, PacketMainHubDragonWish.getSessionMode(l.player));
            assertEquals(0, persisted(l).func_74762_e("jrmcWishes"));
        } finally {
            ModConfig.ultimateShenronUpgradeChancePercent = chance;
        }
    }

    /**
     * DBC's own summon: the dragon appears beside the player and JRMCore opens two Earth wishes. Each summon happens
     * far from spawn and from the others, so the summon tracker's record of it (kept two minutes) touches no other test.
     */
    private static void summonNativeShenron(Launcher l, double x) {
        l.player.func_70012_b(x, 64.0D, 0.5D, -90.0F, 0.0F);
        EntityDragon dragon = new EntityDragon(l.world);
        dragon.func_70012_b(l.player.field_70165_t + 8.0D, l.player.field_70163_u, l.player.field_70161_v, 0.0F, 0.0F);
        l.world.func_72838_d(dragon);
        l.run("data jrmcDrgn 0");
        l.run("data jrmcWishes 2");
        SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
    }
}
