package com.example.examplemod.client;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModConfig;
import com.example.examplemod.api.HexBlackCoffinAPI;

import JinRyuu.DragonBC.common.DBCH;
import JinRyuu.DragonBC.common.Gui.DBCWishGui;

import java.util.List;

import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** Shenron summoned from the Main Hub opens DBC's wish screen; a Black Coffin entry picked there is the mod's wish. */
public class DbcWishScreenTest {

    @Test
    public void blackCoffinPickedOnDbcsWishScreenIsUnlockedForOneWish() throws Exception {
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
}
