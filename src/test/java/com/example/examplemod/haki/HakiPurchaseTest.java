package com.example.examplemod.haki;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHakiProgressSync;
import com.example.examplemod.network.PacketHakiPurchaseRequest;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

/** Purchases sent the way the Haki progress GUI sends them, each answered with the player's progress. */
public class HakiPurchaseTest {

    private static List<String> buy(Launcher l, String category, String id, int amount) {
        HexFracNet.CHANNEL.sendToServer(new PacketHakiPurchaseRequest(category, id, amount));
        return l.run("tick 1");
    }

    private static NBTTagCompound answer() {
        NBTTagCompound data = null;
        for (IMessage m : SimpleNetworkWrapper.CLIENT_DELIVERED) {
            if (m instanceof PacketHakiProgressSync) data = ((PacketHakiProgressSync) m).data;
        }
        return data;
    }

    @Test
    public void setupEarlyUnlockAndTrackLevelsAreBoughtWithEarnedExp() {
        Launcher l = ModRun.fresh();
        EntityPlayerMP p = l.player;
        buy(l, "system", "begin", 1);
        assertTrue(HakiMasteryData.isSetupComplete(p));
        assertTrue(answer().func_74767_n("SetupComplete"));

        // 300 Sword EXP reaches Sword Style Lv.5; Phoenix Rend unlocks by itself at Lv.6 or early for 300.
        HakiProgressionAwarder.awardSwordStyleExp(p, 300L, "test");
        assertFalse(HakiMasteryData.isTechniqueUnlocked(p, "phoenix_rend"));
        buy(l, "technique_unlock", "phoenix_rend", 1);
        assertTrue(HakiMasteryData.isTechniqueUnlocked(p, "phoenix_rend"));
        assertEquals(0L, HakiMasteryData.getSwordStyleExp(p));
        assertTrue(answer().func_74775_l("Techniques").func_74775_l("phoenix_rend").func_74767_n("Unlocked"));

        HakiProgressionAwarder.awardArmamentAwakeningExp(p, 100L, "test");
        HakiProgressionAwarder.awardTrackExp(p, "armament", 20L, "test");
        int level = HakiMasteryData.getMasteryLevel(p, "armament");
        buy(l, "track", "armament", 1);
        assertEquals(level + 1, HakiMasteryData.getMasteryLevel(p, "armament"));
        assertEquals(level + 1, answer().func_74775_l("Tracks").func_74775_l("armament").func_74762_e("Level"));

        // Claiming Ryuo at Armament Lv.40 sends Armament back to Lv.0 and opens the second coating.
        HakiProgressionAwarder.awardTrackExp(p, "armament", 20000L, "test");
        assertTrue(HakiMasteryData.getMasteryLevel(p, "armament") >= 40);
        buy(l, "track_unlock", "ryuo", 1);
        assertTrue(HakiMasteryData.isTrackUnlocked(p, "ryuo"));
        assertEquals(0, HakiMasteryData.getMasteryLevel(p, "armament"));
        assertEquals(2, WeaponHakiHelper.getMaxModeForPlayer(p));
    }

    @Test
    public void purchasesRefusedBeforeSetupWithoutExpOrRequirements() {
        Launcher l = ModRun.fresh();
        EntityPlayerMP p = l.player;
        assertTrue(anyContains(buy(l, "technique_unlock", "multi_slash", 1), "Complete your Haki setup"));
        assertFalse(HakiMasteryData.isSetupComplete(p));

        buy(l, "system", "begin", 1);
        assertTrue(anyContains(buy(l, "technique_unlock", "multi_slash", 1), "needs"));
        assertFalse(HakiMasteryData.isTechniqueUnlocked(p, "multi_slash"));

        List<String> chat = buy(l, "technique_unlock", "riftbreaker_crescent", 1);
        assertTrue(chat.toString(), anyContains(chat, "Armament Lv.18"));
        assertTrue(anyContains(buy(l, "track_unlock", "ryuo", 1), "cannot be claimed yet"));
        assertFalse(HakiMasteryData.isTrackUnlocked(p, "ryuo"));

        ModRun.awakenArmament(p);
        int level = HakiMasteryData.getMasteryLevel(p, "armament");
        buy(l, "track", "armament", 100);
        int bought = HakiMasteryData.getMasteryLevel(p, "armament");
        assertTrue(bought > level);
        assertTrue(anyContains(buy(l, "track", "armament", 1), "Not enough EXP"));
        assertEquals(bought, HakiMasteryData.getMasteryLevel(p, "armament"));
    }
}
