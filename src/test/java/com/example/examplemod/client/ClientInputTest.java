package com.example.examplemod.client;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.client.gui.GuiHexMainHub;
import com.example.examplemod.client.gui.GuiHexSocketUnifiedPicker;
import com.example.examplemod.haki.HakiProgressionAwarder;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.server.HakiPoiseSystem;
import com.example.examplemod.server.HexExtraStorage;

import java.util.List;

import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** The client's keys, mouse buttons, screen clicks, tooltips and client commands, given through the launcher. */
public class ClientInputTest {

    /** Haki set up on the progress screen, Armament trained, Ki full, a katana held, facing east. */
    private static Launcher swordsman() {
        Launcher l = ClientRun.fresh();
        l.run("/hexhaki gui");
        l.run("press 5");
        l.run("key ESCAPE");
        HakiProgressionAwarder.awardArmamentAwakeningExp(l.player, 1000L, "test");
        for (String line : new String[] {"data jrmcEnrgy 100000", "data jrmcEnrgyF 100000", "data jrmcStamina 100000",
                "data jrmcStaminaF 100000", "hold hexcolortext:blackblaze_katana"}) {
            l.run(line);
        }
        l.player.field_70177_z = l.player.field_70759_as = -90.0F;
        return l;
    }

    private static EntityZombie spawn(Launcher l, double distance) {
        l.run("spawn");
        EntityZombie mob = null;
        for (Object o : l.world.field_72996_f) if (o instanceof EntityZombie && !((EntityZombie) o).field_70128_L) mob = (EntityZombie) o;
        mob.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(100000.0D);
        mob.func_70606_j(100000.0F);
        mob.func_70107_b(l.player.field_70165_t + distance, l.player.field_70163_u, l.player.field_70161_v);
        return mob;
    }

    @Test
    public void aHeldKatanaTicksAndSecondFnWithTheModifierTogglesTheCoating() {
        Launcher l = swordsman();
        assertNotNull("the client's hand follows the server's", l.client.field_71439_g.func_70694_bm());
        l.run("tick 1");
        assertEquals(0, WeaponHakiHelper.getMode(l.player.func_70694_bm()));
        l.run("key Haki Coating Activation Modifier down");
        l.run("key Fn");
        l.run("key RCONTROL up");
        assertTrue(WeaponHakiHelper.getMode(l.player.func_70694_bm()) > 0);
        assertTrue("the coated item reaches the client", WeaponHakiHelper.getMode(l.client.field_71439_g.func_70694_bm()) > 0);
        l.run("key V");
        l.run("key V");
        assertEquals("a double tap of JRMCore's Fn key (V) toggles it off", 0, WeaponHakiHelper.getMode(l.player.func_70694_bm()));
    }

    @Test
    public void mouseCombosCastSwordSkillsAndTheLeftButtonHitsOnlyWithinReach() {
        Launcher l = swordsman();
        HakiProgressionAwarder.awardTrackExp(l.player, "armament", 1000000L, "test");
        HakiProgressionAwarder.awardSwordStyleExp(l.player, 1000000L, "test");
        EntityZombie mob = spawn(l, 2.0D);
        float before = mob.func_110143_aJ();
        l.run("mouse 1 20");
        l.run("tick 20");
        assertTrue("Sword Slash (hold RMB)", mob.func_110143_aJ() < before);

        before = mob.func_110143_aJ();
        l.run("tick 100");
        l.run("key RSHIFT down");
        l.run("mouse 1 25");
        l.run("key RSHIFT up");
        l.run("tick 30");
        assertTrue("Riftbreaker Crescent (Right Shift + hold RMB)", mob.func_110143_aJ() < before
                && l.player.getEntityData().func_74763_f("HexRiftbreakerCrescentNextTick") > 0L);

        mob.func_70107_b(l.player.field_70165_t + 5.0D, l.player.field_70163_u, l.player.field_70161_v);
        before = mob.func_110143_aJ();
        l.run("mouse 0");
        assertEquals("nothing within 3 blocks", null, l.client.field_71476_x);
        assertEquals(before, mob.func_110143_aJ(), 0.0F);
        mob.func_70107_b(l.player.field_70165_t + 2.0D, l.player.field_70163_u, l.player.field_70161_v);
        l.run("tick 20");
        l.run("mouse 0");
        assertTrue("the left click attacks the mob under the crosshair", mob.func_110143_aJ() < before);
    }

    @Test
    public void conquerorHakiFromItsKeysPressuresWithinItsRadiusThenCoolsDown() {
        Launcher l = swordsman();
        HakiProgressionAwarder.awardSwordStyleExp(l.player, 20000L, "test");
        EntityZombie near = spawn(l, 2.0D);
        EntityZombie far = spawn(l, 12.0D);
        l.run("key Fn down");
        l.run("mouse 1");
        l.run("mouse 1");
        assertEquals("8% of 100000 Ki", 92000, l.player.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("jrmcEnrgy"));
        assertTrue(HakiPoiseSystem.getCurrentPoise(near) < HakiPoiseSystem.getMaximumPoise(near));
        assertEquals(HakiPoiseSystem.getMaximumPoise(far), HakiPoiseSystem.getCurrentPoise(far), 0.0F);

        l.run("mouse 1");
        List<String> chat = l.run("mouse 1");
        l.run("key Fn up");
        assertTrue(chat.toString(), anyContains(chat, "[Conqueror's Haki] §cCooldown"));
        assertEquals(92000, l.player.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("jrmcEnrgy"));
    }

    @Test
    public void hOpensTheHubAndAClickOnItsEntryOpensTheScreen() {
        Launcher l = ClientRun.fresh();
        l.run("key H");
        assertTrue(String.valueOf(ClientRun.screen()), ClientRun.screen() instanceof GuiHexMainHub);
        l.run("click 100 102");
        l.run("tick 1");
        assertTrue(String.valueOf(ClientRun.screen()), ClientRun.screen() instanceof GuiHexSocketUnifiedPicker);
    }

    @Test
    public void theClientsHandFollowsAnotherItemWithTheSameTag() {
        Launcher l = ClientRun.fresh();
        l.run("hold minecraft:stone");
        l.run("hold hexcolortext:blackblaze_katana");
        assertTrue(anyContains(l.run("tooltip"), "Extended Reach"));
    }

    @Test
    public void slotClicksPutAStackIntoTheExtraStorageWhereItStaysUntilShiftClickedOut() {
        Launcher l = ClientRun.fresh();
        l.run("hold hexcolortext:haki_sword_exp_wish 1 24");
        l.run("use");
        l.run("give minecraft:diamond 20");
        ClientRun.chooseHubEntry(7);
        l.run("click 141 208");
        l.run("click 141 47");
        l.run("key ESCAPE");
        assertEquals(20, HexExtraStorage.loadItems(l.player)[0].field_77994_a);
        ClientRun.chooseHubEntry(7);
        assertTrue(anyContains(l.run("screen"), "slot 0 at 141 47: 20 "));
        l.run("key LSHIFT down");
        l.run("click 141 47");
        l.run("key LSHIFT up");
        assertEquals(null, HexExtraStorage.loadItems(l.player)[0]);
        assertEquals(20, l.player.field_71071_by.field_70462_a[8].field_77994_a);
    }

    @Test
    public void tooltipShowsTheKatanasLinesAndClientCommandsRunOnTheClient() {
        Launcher l = ClientRun.fresh();
        l.run("hold hexcolortext:blackblaze_katana");
        List<String> tip = l.run("tooltip");
        assertTrue(tip.toString(), tip.size() > 2 && anyContains(tip, "Extended Reach"));
        assertFalse(anyContains(l.run("/hexsignfps"), "Unknown command"));
    }
}
