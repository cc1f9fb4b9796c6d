package com.example.examplemod.client;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModConfig;
import com.example.examplemod.api.HexBlackCoffinAPI;
import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.client.gui.GuiDragonWishPicker;

import JinRyuu.DragonBC.common.DBCH;
import JinRyuu.DragonBC.common.Gui.DBCWishGui;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** Shenron summoned from the Main Hub opens DBC's wish screen; the mod's entries picked there are the mod's wishes. */
public class DbcWishScreenTest {

    @Test
    public void blackCoffinPickedOnDbcsWishScreenIsUnlockedForOneWish() throws Exception {
        Launcher l = summonShenron();
        l.run("data jrmcWishes 1");

        int coffin = DBCH.wishS.indexOf("hexcolortext:haki_sword_exp_wish;+;1;+;8");
        List<String> chat = l.run("press " + coffin);
        chat.addAll(ClientRun.tick(1));
        assertTrue(chat.toString(), anyContains(chat, "Black Coffin"));
        assertEquals(1, HexBlackCoffinAPI.getBlackCoffinLevel(l.player));
        assertEquals(0, l.player.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("jrmcWishes"));
        assertNull("DBC's screen closes after a wish", ClientRun.screen());

        ClientRun.mc().func_147108_a(new DBCWishGui(0));
        chat = l.run("press " + coffin);
        assertTrue(chat.toString(), anyContains(chat, "You have no wishes remaining"));
        assertEquals(1, HexBlackCoffinAPI.getBlackCoffinLevel(l.player));
    }

    @Test
    public void anEntryLeftToDbcGivesItsTokenAndTheSocketEntryOpensThePicker() {
        Launcher l = summonShenron();
        l.run("data jrmcWishes 2");
        l.run("press " + DBCH.wishS.indexOf("hexcolortext:haki_sword_exp_wish;+;1;+;0"));
        ItemStack token = l.player.field_71071_by.field_70462_a[0];
        assertEquals("item.haki_sword_exp_wish.0", token.func_77977_a());

        l.run("give minecraft:diamond_sword");
        ClientRun.mc().func_147108_a(new DBCWishGui(0));
        l.run("press " + DBCH.wishS.indexOf("hexcolortext:haki_sword_exp_wish;+;1;+;14"));
        ClientRun.tick(1);
        assertTrue(String.valueOf(ClientRun.screen()), ClientRun.screen() instanceof GuiDragonWishPicker);
        l.run("press 0");
        ClientRun.tick(1);
        assertEquals(1, HexSocketAPI.getSocketsOpen(l.player.field_71071_by.field_70462_a[1]));
        assertEquals(0, l.player.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("jrmcWishes"));
    }

    /** Seven Earth Dragon Balls given and wished on from the Main Hub, the upgrade ruled out: DBC's wish screen. */
    private static Launcher summonShenron() {
        Launcher l = ClientRun.fresh();
        l.run("give jinryuudragonbc:ItemDragonBlock 7");
        int chance = ModConfig.ultimateShenronUpgradeChancePercent;
        ModConfig.ultimateShenronUpgradeChancePercent = 0;
        try {
            ClientRun.chooseHubEntry(7);
            ClientRun.tick(2);
        } finally {
            ModConfig.ultimateShenronUpgradeChancePercent = chance;
        }
        assertTrue(String.valueOf(ClientRun.screen()), ClientRun.screen() instanceof DBCWishGui);
        return l;
    }
}
