package com.example.examplemod.client;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModConfig;
import com.example.examplemod.ModRun;
import com.example.examplemod.api.HexDamageAPI;
import com.example.examplemod.client.gui.GuiDragonWishPicker;
import com.example.examplemod.client.gui.GuiUltimateShenronWish;
import com.example.examplemod.network.PacketMainHubDragonWish;

import JinRyuu.DragonBC.common.Items.ItemsDBC;

import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** Seven Dragon Balls wished on from the Main Hub summon Ultimate Shenron; its screen picks the two wishes. */
public class UltimateShenronScreenTest {

    @Test
    public void wishesChosenOnTheScreenAreGrantedAndTheLastClosesIt() {
        Launcher l = ClientRun.fresh();
        ModRun.awakenArmament(l.player);
        l.run("data jrmcTpint 100");
        GuiScreen wish = summon(l);

        wish.typeKey('\r', Keyboard.KEY_RETURN);
        List<String> chat = ClientRun.tick(1);
        assertTrue(chat.toString(), anyContains(chat, "+1200 Haki EXP"));
        assertSame("one wish left: the screen stays", wish, ClientRun.screen());

        wish.typeKey('\0', Keyboard.KEY_DOWN);
        wish.typeKey('\r', Keyboard.KEY_RETURN);
        chat = ClientRun.tick(1);
        assertTrue(chat.toString(), anyContains(chat, "+50000 Training Points"));
        assertEquals(50100, l.player.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("jrmcTpint"));
        assertNull("the last wish closes the screen", ClientRun.screen());
        assertEquals(PacketMainHubDragonWish.SESSION_NONE, PacketMainHubDragonWish.getSessionMode(l.player));
    }

    @Test
    public void strongerOpensThePickerWhoseCancelAndChoiceReturnToTheWishScreen() {
        Launcher l = ClientRun.fresh();
        l.run("hold minecraft:diamond_sword");
        double before = HexDamageAPI.getAttackDamage(l.player.func_70694_bm());
        GuiScreen wish = summon(l);
        for (int i = 0; i < 6; i++) wish.typeKey('\0', Keyboard.KEY_DOWN);
        wish.typeKey('\r', Keyboard.KEY_RETURN);
        ClientRun.tick(1);
        assertTrue(String.valueOf(ClientRun.screen()), ClientRun.screen() instanceof GuiDragonWishPicker);

        l.run("press 1000");
        ClientRun.tick(1);
        assertSame("Cancel shows the wish screen again", wish, ClientRun.screen());
        wish.typeKey('\r', Keyboard.KEY_RETURN);
        ClientRun.tick(1);
        assertTrue(String.valueOf(ClientRun.screen()), ClientRun.screen() instanceof GuiDragonWishPicker);

        l.run("press 0");
        List<String> chat = ClientRun.tick(1);
        assertTrue(chat.toString(), anyContains(chat, "Stronger §f1/5"));
        assertEquals(before * 1.2D, HexDamageAPI.getAttackDamage(l.player.func_70694_bm()), 1e-9);
        assertSame(wish, ClientRun.screen());
        assertEquals(1, PacketMainHubDragonWish.getSessionLast(l.player));
    }

    /** Seven Dragon Balls wished on from the Main Hub with the upgrade certain: Ultimate Shenron's screen. */
    private static GuiScreen summon(Launcher l) {
        // The balls are in the player's inventory on both sides, as the game keeps them in step.
        l.player.field_71071_by.field_70462_a[9] = new ItemStack(ItemsDBC.ItemDragonBlock, 7);
        ClientRun.mc().field_71439_g.field_71071_by.field_70462_a[9] = new ItemStack(ItemsDBC.ItemDragonBlock, 7);
        int chance = ModConfig.ultimateShenronUpgradeChancePercent;
        ModConfig.ultimateShenronUpgradeChancePercent = 100;
        GuiScreen wish;
        try {
            // With a full set the hub offers "Summon Shenron" after Quest Log.
            ClientRun.chooseHubEntry(7);
            ClientRun.tick(2);
            wish = ClientRun.screen();
        } finally {
            ModConfig.ultimateShenronUpgradeChancePercent = chance;
        }
        assertTrue(String.valueOf(wish), wish instanceof GuiUltimateShenronWish);
        assertNull("the set is used up", l.player.field_71071_by.field_70462_a[9]);
        assertEquals(PacketMainHubDragonWish.SESSION_ULTIMATE, PacketMainHubDragonWish.getSessionMode(l.player));
        return wish;
    }
}
