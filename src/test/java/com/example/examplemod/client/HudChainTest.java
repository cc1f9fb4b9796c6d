package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.client.haki.AsuraWeaponRenderer;
import com.example.examplemod.client.hud.DragonWishBuffHudOverlay;
import com.example.examplemod.client.hud.JrmStatusShelfBridge;
import com.example.examplemod.haki.HakiMasteryBenefits;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiProgressionAwarder;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketWeaponHakiSlash;
import com.example.examplemod.server.AsuraModeController;
import com.example.examplemod.server.DragonWishRewardHandler;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** Server state reaching the client HUD that reads it: the server action, its sync message, the client getters. */
public class HudChainTest {

    @Test
    public void asuraToggleReachesTheAsuraHud() {
        Launcher l = ClientRun.fresh();
        EntityPlayerMP p = l.player;
        HakiMasteryData.purchase(p, "system", "begin", 1);
        HakiProgressionAwarder.awardArmamentAwakeningExp(p, 1000L, "test");
        HakiProgressionAwarder.awardTrackExp(p, "armament", 10000000L, "test");
        assertTrue(HakiMasteryData.purchase(p, "track_unlock", "ryuo", 1));
        HakiProgressionAwarder.awardTrackExp(p, "ryuo", 10000000L, "test");
        assertTrue(HakiMasteryData.purchase(p, "track_unlock", "conqueror", 1));
        HakiProgressionAwarder.awardTrackExp(p, "conqueror", 10000000L, "test");
        HakiProgressionAwarder.awardSwordStyleExp(p, 10000000L, "test");
        for (String key : new String[] {"jrmcEnrgy", "jrmcEnrgyF", "jrmcStamina", "jrmcStaminaF", "jrmcBdy", "jrmcBdyF"}) {
            l.run("data " + key + " 100000");
        }
        l.run("hold hexcolortext:blackblaze_katana");
        EntityPlayer local = ClientRun.mc().field_71439_g;
        int rank = HakiMasteryData.getTechniqueRank(p, "asura_mode");
        try {
            HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(PacketWeaponHakiSlash.ACTION_ASURA_TOGGLE));
            ClientRun.tick(1);
            assertTrue(AsuraModeController.isActive(p));
            int phase = AsuraWeaponRenderer.getLocalHudPhase(local);
            assertTrue("awakening, or active once it ran out: " + phase, phase == 4 || phase == 1);
            assertEquals(rank, AsuraWeaponRenderer.getLocalModeRank(local));
            assertEquals(rank + 1, AsuraWeaponRenderer.getLocalHudTier(local));
            assertEquals(HakiMasteryBenefits.getAsuraDrainPercentForRank(rank), AsuraWeaponRenderer.getLocalDrainPercent(local));
            assertEquals(HakiMasteryBenefits.getAsuraDrainIntervalTicks(), AsuraWeaponRenderer.getLocalDrainIntervalTicks(local));
            assertEquals(HakiMasteryBenefits.getAsuraDurationTicksForRank(rank), AsuraWeaponRenderer.getLocalModeMaxTicks(local));

            // The first Ki drain confirms the mode as active.
            ClientRun.tick(HakiMasteryBenefits.getAsuraDrainIntervalTicks());
            assertTrue(AsuraWeaponRenderer.isLocalActive(local));
            assertEquals(1, AsuraWeaponRenderer.getLocalHudPhase(local));
            if (rank < 3) assertTrue(AsuraWeaponRenderer.getLocalModeRemainingTicks(local) > 0);

            HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(PacketWeaponHakiSlash.ACTION_ASURA_TOGGLE));
            ClientRun.tick(1);
            assertFalse(AsuraModeController.isActive(p));
            assertFalse(AsuraWeaponRenderer.isLocalActive(local));
            assertEquals(0, AsuraWeaponRenderer.getLocalModeRemainingTicks(local));
            int cooldown = AsuraWeaponRenderer.getLocalCooldownRemainingTicks(local);
            assertTrue("cooldown " + cooldown, cooldown > 0 && cooldown <= AsuraWeaponRenderer.getLocalCooldownMaxTicks(local));
        } finally {
            if (AsuraModeController.isActive(p)) {
                HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(PacketWeaponHakiSlash.ACTION_ASURA_TOGGLE));
            }
        }
    }

    @Test
    public void dragonWishBuffReachesTheStatusShelf() throws Exception {
        Launcher l = ClientRun.fresh();
        for (String key : new String[] {"jrmcStrI", "jrmcDexI", "jrmcCnsI", "jrmcWilI", "jrmcMndI", "jrmcSpiI"}) {
            l.run("data " + key + " 100");
        }
        Minecraft mc = ClientRun.mc();
        int totemX = JrmStatusShelfBridge.getLegacyTotemX(mc);
        assertFalse(DragonWishBuffHudOverlay.hasActiveBuff());

        assertTrue(DragonWishRewardHandler.grantStatBuff(l.player, false, 50, 100));
        ClientRun.tick(1);
        assertTrue(DragonWishBuffHudOverlay.hasActiveBuff());
        Field amount = DragonWishBuffHudOverlay.class.getDeclaredField("amount");
        amount.setAccessible(true);
        assertEquals(50, amount.get(null));
        assertEquals("the totem card moves past the Dragon Wish card",
                totemX + DragonWishBuffHudOverlay.getShelfAdvance(mc), JrmStatusShelfBridge.getLegacyTotemX(mc));

        ClientRun.tick(100);
        assertFalse(DragonWishBuffHudOverlay.hasActiveBuff());
        assertEquals(totemX, JrmStatusShelfBridge.getLegacyTotemX(mc));
    }
}
