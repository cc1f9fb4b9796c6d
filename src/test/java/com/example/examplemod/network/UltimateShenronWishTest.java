package com.example.examplemod.network;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModConfig;
import com.example.examplemod.ModRun;
import com.example.examplemod.api.HexSkillNBT;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.server.HexExtraStorage;
import com.example.examplemod.server.HexTechniqueLibraryAccess;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import JinRyuu.DragonBC.common.Items.ItemsDBC;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

/** Each Ultimate Shenron choice, sent as the wish screen sends it, in a session summoned through the Main Hub. */
public class UltimateShenronWishTest {

    /** Seven Earth Dragon Balls wished on with the upgrade certain: an Ultimate Shenron session of two wishes. */
    private static Launcher summonUltimate() {
        return summonUltimate(ModRun.fresh());
    }

    static Launcher summonUltimate(Launcher l) {
        l.player.field_71071_by.field_70462_a[9] = new ItemStack(ItemsDBC.ItemDragonBlock, 7);
        int chance = ModConfig.ultimateShenronUpgradeChancePercent;
        ModConfig.ultimateShenronUpgradeChancePercent = 100;
        try {
            HexFracNet.CHANNEL.sendToServer(new PacketMainHubDragonWish(PacketMainHubDragonWish.EARTH));
            l.run("tick 2");
        } finally {
            ModConfig.ultimateShenronUpgradeChancePercent = chance;
        }
        assertEquals(PacketMainHubDragonWish.SESSION_ULTIMATE, PacketMainHubDragonWish.getSessionMode(l.player));
        assertEquals(2, PacketMainHubDragonWish.getSessionLast(l.player));
        SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
        return l;
    }

    private static List<String> wish(int choice) {
        HexFracNet.CHANNEL.sendToServer(new PacketUltimateShenronWishSelect(choice));
        return ModRun.get().run("tick 1");
    }

    private static PacketUltimateShenronWishState lastState() {
        PacketUltimateShenronWishState found = null;
        for (IMessage m : SimpleNetworkWrapper.CLIENT_DELIVERED) {
            if (m instanceof PacketUltimateShenronWishState) found = (PacketUltimateShenronWishState) m;
        }
        assertNotNull("no PacketUltimateShenronWishState answered", found);
        return found;
    }

    private static NBTTagCompound persisted(EntityPlayerMP p) {
        return p.getEntityData().func_74775_l("PlayerPersisted");
    }

    @Test
    public void rewardChoicesGiveExpTpAndTheBlessingAndTheSecondWishEndsTheSession() {
        Launcher l = summonUltimate();
        ModRun.awakenArmament(l.player);
        l.run("data jrmcTpint 100");
        int armament = HakiMasteryData.getMasteryLevel(l.player, "armament");
        List<String> chat = wish(0);
        assertTrue(chat.toString(), anyContains(chat, "+1200 Haki EXP"));
        assertTrue(HakiMasteryData.getMasteryLevel(l.player, "armament") > armament);
        assertEquals(1, lastState().remaining);
        assertFalse(lastState().finished);

        chat = wish(1);
        assertTrue(chat.toString(), anyContains(chat, "+50000 Training Points"));
        assertEquals(50100, persisted(l.player).func_74762_e("jrmcTpint"));
        assertTrue(chat.toString(), anyContains(chat, "power fades"));
        assertEquals(0, lastState().remaining);
        assertTrue(lastState().finished);
        assertEquals(PacketMainHubDragonWish.SESSION_NONE, PacketMainHubDragonWish.getSessionMode(l.player));

        // With the session over the screen is told so and nothing more is granted.
        SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
        wish(1);
        assertEquals(50100, persisted(l.player).func_74762_e("jrmcTpint"));
        assertTrue(lastState().finished);

        l = summonUltimate();
        l.run("data jrmcStrI 10");
        chat = wish(2);
        assertTrue(chat.toString(), anyContains(chat, "core attributes rise by"));
        assertEquals(40, persisted(l.player).func_74762_e("jrmcStrI"));
        assertEquals(30, persisted(l.player).func_74762_e("jrmcSpiI"));
        assertEquals(1, lastState().remaining);

        ModRun.awakenArmament(l.player);
        chat = wish(4);
        assertTrue(chat.toString(), anyContains(chat, "+1800 Haki EXP"));
        assertTrue(chat.toString(), anyContains(chat, "+50000 Training Points"));
        assertTrue(lastState().finished);
    }

    @Test
    public void skillChoicesUnlockTheNextMissingSkillOnce() {
        Launcher l = summonUltimate();
        List<String> chat = wish(17);
        assertTrue(chat.toString(), anyContains(chat, "Unlocked After Image"));
        assertEquals(1, HexSkillNBT.getSkillLevel(l.player, "AfterImage"));
        assertEquals(1, lastState().remaining);

        chat = wish(17);
        assertTrue(chat.toString(), anyContains(chat, "After Image is already unlocked"));
        assertEquals(1, PacketMainHubDragonWish.getSessionLast(l.player));

        chat = wish(32);
        assertTrue(chat.toString(), anyContains(chat, "Unlocked Grapple Hold"));
        assertEquals(1, HexSkillNBT.getSkillLevel(l.player, "GrappleHold"));
        assertTrue(lastState().finished);

        l = summonUltimate();
        chat = wish(24);
        assertTrue(chat.toString(), anyContains(chat, "Unlocked Dimensional Barrage"));
        assertTrue(persisted(l.player).func_74779_i("jrmcTech1").startsWith("Dimensional Barrage;"));
        chat = wish(33);
        assertTrue(chat.toString(), anyContains(chat, "Unlocked Dragon Fist: Normal"));
        assertTrue(persisted(l.player).func_74779_i("jrmcTech2").startsWith("Dragon Fist;"));
    }

    @Test
    public void blackholeChoiceInstallsTheTechnique() {
        Launcher l = summonUltimate();
        List<String> chat = wish(13);
        assertTrue(chat.toString(), anyContains(chat, "Unlocked Blackhole"));
        assertEquals(1, HexSkillNBT.getSkillLevel(l.player, "Blackhole"));
        assertTrue(persisted(l.player).func_74779_i("jrmcTech1").startsWith("Blackhole;"));
        assertEquals(1, lastState().remaining);

        // Once learned, the wish gives another copy in the next free slot.
        chat = wish(13);
        assertTrue(chat.toString(), anyContains(chat, "Unlocked Blackhole"));
        assertTrue(persisted(l.player).func_74779_i("jrmcTech2").startsWith("Blackhole;"));
        assertTrue(lastState().finished);
    }

    @Test
    public void stardustBreakerChoiceInstallsTheTechnique() {
        Launcher l = summonUltimate();
        List<String> chat = wish(14);
        assertTrue(chat.toString(), anyContains(chat, "Unlocked Stardust Breaker"));
        assertEquals(1, HexSkillNBT.getSkillLevel(l.player, "StardustBreaker"));
        assertTrue(persisted(l.player).func_74779_i("jrmcTech1").startsWith("Stardust Breaker;"));
        assertEquals(1, lastState().remaining);
    }

    @Test
    public void phantomStepAndRepairChoicesGrantOrKeepTheWish() {
        Launcher l = summonUltimate();
        List<String> chat = wish(15);
        assertTrue(chat.toString(), anyContains(chat, "Unlocked Phantom Step"));
        assertEquals(1, HexSkillNBT.getSkillLevel(l.player, "PhantomStep"));
        assertEquals(1, lastState().remaining);

        chat = wish(16);
        assertTrue(chat.toString(), anyContains(chat, "no wish consumed"));
        assertEquals(1, PacketMainHubDragonWish.getSessionLast(l.player));

        ItemStack sword = new ItemStack(Items.field_151048_u);
        sword.func_77964_b(700);
        ItemStack iron = new ItemStack(Items.field_151040_l);
        iron.func_77964_b(100);
        l.player.field_71071_by.field_70462_a[5] = sword;
        l.player.field_71071_by.field_70462_a[6] = iron;
        chat = wish(16);
        assertTrue(chat.toString(), anyContains(chat, "Repaired 2 damaged item stacks"));
        assertEquals(0, sword.func_77960_j());
        assertEquals(0, iron.func_77960_j());
        assertTrue(lastState().finished);
    }

    @Test
    public void extraStorageChoiceOpensAndGrowsStorageUpToItsLimit() {
        Launcher l = summonUltimate();
        List<String> chat = wish(10);
        assertTrue(chat.toString(), anyContains(chat, "Extra Storage: §f0 §7-> §f18 slots"));
        assertEquals(18, HexExtraStorage.getSlots(l.player));
        assertEquals(1, lastState().remaining);
        wish(10);
        assertEquals(45, HexExtraStorage.getSlots(l.player));
        assertTrue(lastState().finished);

        summonUltimate(l);
        wish(10);
        assertEquals(72, HexExtraStorage.getSlots(l.player));
        assertEquals(3, HexExtraStorage.getWishCount(l.player, HexExtraStorage.SOURCE_ULTIMATE));
        chat = wish(10);
        assertTrue(chat.toString(), anyContains(chat, "reached its Ultimate wish limit"));
        assertEquals(1, PacketMainHubDragonWish.getSessionLast(l.player));
    }

    @Test
    public void techniqueLibraryChoiceSpendsAWishUntilTheLibraryIsUnlocked() {
        Launcher l = null;
        for (int attempt = 0; attempt < 40; attempt++) {
            l = summonUltimate();
            List<String> chat = wish(30);
            assertEquals(1, lastState().remaining);
            if (HexTechniqueLibraryAccess.unlocked(l.player)) {
                assertTrue(chat.toString(), anyContains(chat, "Technique Library unlocked permanently"));
                break;
            }
            assertTrue(chat.toString(), anyContains(chat, "could not awaken your Technique Library"));
        }
        assertTrue(HexTechniqueLibraryAccess.unlocked(l.player));
        wish(30);
        assertEquals(1, PacketMainHubDragonWish.getSessionLast(l.player));
    }

    @Test
    public void racialFormAndFormMasteryChoicesRaiseTheDbcForm() {
        Launcher l = summonUltimate();
        List<String> chat = wish(11);
        assertTrue(chat.toString(), anyContains(chat, "requires Dragon Block C power type"));
        assertEquals(2, lastState().remaining);

        l.run("data jrmcPwrtyp 1 byte");
        l.run("data jrmcRace 1 byte");
        chat = wish(11);
        assertTrue(chat.toString(), anyContains(chat, "Racial form advanced §f3 §alevel(s), now §f3/7"));
        assertEquals("TR2", persisted(l.player).func_74779_i("jrmcSSltX"));
        assertEquals(1, persisted(l.player).func_74762_e("jrmcState"));
        assertEquals(1, lastState().remaining);

        chat = wish(12);
        assertTrue(chat.toString(), anyContains(chat, "+38 JRMCore Form Mastery"));
        String mastery = persisted(l.player).func_74779_i("jrmcFormMasteryRacial_Saiyan");
        assertTrue(mastery, mastery.startsWith("Base,38.0;"));
        assertTrue(lastState().finished);
    }
}
