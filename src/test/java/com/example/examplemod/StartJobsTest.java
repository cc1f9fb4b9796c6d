package com.example.examplemod;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.api.HexBlackCoffinAPI;
import com.example.examplemod.core.RegistryIntegrityGuard;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.PacketHakiProgressOpen;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.item.Item;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSettings;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.Test;

/** The jobs the mod does from its start, each through the launcher as a player would. */
public class StartJobsTest {

    @Test
    public void modLoadsWithItsRegistrations() {
        Launcher l = ModRun.get();
        assertNotNull(l.mod);
        assertNotNull(Item.field_150901_e.func_82594_a("hexcolortext:blackblaze_katana"));
        assertNotNull(Item.field_150901_e.func_82594_a("hexcolortext:shadow_igniter"));
        RegistryIntegrityGuard.verifyAfterPreInitRegistration();
    }

    @Test
    public void hextechListsGivenTechniquesAndRefusesTakingAnEmptySlot() {
        Launcher l = ModRun.fresh();
        l.run("/hextech clear");
        l.run("/hextech give black_coffin");
        List<String> list = l.run("/hextech list");
        assertTrue(list.toString(), anyContains(list, "Player") && anyContains(list, "1: Black Coffin"));
        l.run("/hextech take 1");
        assertTrue(anyContains(l.run("/hextech list"), "1: -"));
        List<String> take = l.run("/hextech take 1");
        assertTrue(take.toString(), anyContains(take, "No Hex technique in that slot"));
    }

    @Test
    public void blackCoffinRefusedWhileLockedOrShortOfKi() {
        Launcher l = ModRun.fresh();
        ModRun.setKi(9000, 10000);
        List<String> locked = l.run("/blackcoffin");
        assertTrue(locked.toString(), anyContains(locked, "is locked"));

        HexBlackCoffinAPI.setBlackCoffinLevel(l.player, 1);
        ModRun.setKi(50, 10000);
        List<String> noKi = l.run("/blackcoffin");
        assertTrue(noKi.toString(), anyContains(noKi, "Not enough Ki"));
        assertEquals(50, persisted(l).func_74762_e("jrmcEnrgy"));
    }

    @Test
    public void blackCoffinSpendsKiDamagesTheMobAndGoesOnCooldown() {
        Launcher l = ModRun.fresh();
        HexBlackCoffinAPI.setBlackCoffinLevel(l.player, 1);
        ModRun.setKi(9000, 10000);
        EntityZombie mob = ModRun.spawnSturdyMob();
        float before = mob.func_110143_aJ();

        l.run("/blackcoffin");
        assertTrue(persisted(l).func_74762_e("jrmcEnrgy") < 9000);
        List<String> again = l.run("/blackcoffin");
        assertTrue(again.toString(), anyContains(again, "On cooldown"));

        l.run("tick 200");
        assertTrue("coffin did not damage the mob", mob.func_110143_aJ() < before);

        // A range that is not a number casts at the default range.
        l = ModRun.fresh();
        HexBlackCoffinAPI.setBlackCoffinLevel(l.player, 1);
        ModRun.setKi(9000, 10000);
        mob = ModRun.spawnSturdyMob();
        l.run("/blackcoffin normal NaN");
        l.run("tick 200");
        assertTrue("coffin cast at a NaN range did not damage the mob", mob.func_110143_aJ() < before);
    }

    @Test
    public void blackCoffinModeFallsBackToTheHighestUnlockedOneAndChants() {
        Launcher l = ModRun.fresh();
        HexBlackCoffinAPI.setBlackCoffinLevel(l.player, 2);
        ModRun.setKi(9000, 10000);
        List<String> cast = l.run("/blackcoffin thirdform");
        assertTrue(cast.toString(), anyContains(cast, "Chant") && !anyContains(cast, "3rd Form"));
        assertEquals(360L, persisted(l).func_74763_f("HexBlackCoffinCooldownEnd") - l.world.func_82737_E());
        assertEquals(9000 - 1300, persisted(l).func_74762_e("jrmcEnrgy"));
        assertFalse("no incantation over the following ticks", l.run("tick 200").isEmpty());
    }

    @Test
    public void quickCommandsSwitchGameMode() {
        Launcher l = ModRun.fresh();
        l.run("/c");
        assertEquals(WorldSettings.GameType.CREATIVE, l.player.field_71134_c.func_73081_b());
        l.run("/s");
        assertEquals(WorldSettings.GameType.SURVIVAL, l.player.field_71134_c.func_73081_b());
    }

    @Test
    public void hexhakiGuiSendsTheProgressToTheClient() {
        Launcher l = ModRun.fresh();
        l.run("/hexhaki gui");
        PacketHakiProgressOpen open = null;
        for (IMessage m : SimpleNetworkWrapper.CLIENT_DELIVERED) {
            if (m instanceof PacketHakiProgressOpen) open = (PacketHakiProgressOpen) m;
        }
        assertNotNull("no PacketHakiProgressOpen delivered", open);
        assertEquals("Player", open.data.func_74779_i("PlayerName"));
    }

    @Test
    public void craftingRecipeForTheKatanaIsRegistered() {
        ModRun.get();
        Item katana = (Item) Item.field_150901_e.func_82594_a("hexcolortext:blackblaze_katana");
        boolean found = false;
        for (Object r : CraftingManager.func_77594_a().func_77592_b()) {
            IRecipe recipe = (IRecipe) r;
            if (recipe.func_77571_b() != null && recipe.func_77571_b().func_77973_b() == katana) found = true;
        }
        assertTrue(found);
    }

    public static final class HurtLog {
        final List<String> types = new ArrayList<String>();

        @SubscribeEvent
        public void onHurt(LivingHurtEvent e) {
            types.add(e.source.func_76355_l());
        }
    }

    @Test
    public void katanaHitWithHakiModeAddsACoatingHit() {
        Launcher l = ModRun.fresh();
        ModRun.awakenArmament(l.player);
        ModRun.hold("hexcolortext:blackblaze_katana");
        HurtLog log = new HurtLog();
        MinecraftForge.EVENT_BUS.register(log);
        try {
            EntityZombie plain = ModRun.spawnSturdyMob();
            l.run("attack");
            assertFalse("the katana hit did not land", log.types.isEmpty());
            assertFalse(log.types.toString(), log.types.contains("hexhaki_coating"));
            plain.func_70106_y();

            WeaponHakiHelper.setMode(ModRun.held(), 1);
            ModRun.spawnSturdyMob();
            l.run("attack");
            assertTrue(log.types.toString(), log.types.contains("hexhaki_coating"));
        } finally {
            MinecraftForge.EVENT_BUS.unregister(log);
        }
    }

    @Test
    public void shadowIgniterPlacesShadowFireThatBurnsAZombieStandingInIt() {
        Launcher l = ModRun.fresh();
        ModRun.hold("hexcolortext:shadow_igniter");
        l.run("use 2 63 0 1");
        try {
            assertSame(ExampleMod.SHADOW_FIRE_BLOCK, l.world.func_147439_a(2, 64, 0));
            EntityZombie mob = ModRun.spawn("spawn");
            l.run("tick 1");
            assertTrue(mob.func_70027_ad());
            assertTrue(mob.func_110143_aJ() < mob.func_110138_aP());
        } finally {
            l.world.func_147468_f(2, 64, 0);
        }
    }

    @Test
    public void spawnedZombieStrikesThePlayerForItsAttackDamage() {
        Launcher l = ModRun.fresh();
        l.run("spawn");
        for (int i = 0; i < 40 && l.player.func_110143_aJ() == 20.0F; i++) l.run("tick 1");
        assertEquals(17.0F, l.player.func_110143_aJ(), 0.0F);
    }

    @Test
    public void zombieHitThatEmptiesACharactersBodyIsItsDeath() {
        Launcher l = ModRun.fresh();
        l.run("data jrmcBdy 4");
        l.run("data jrmcBdyF 100");
        l.run("spawn");
        for (int i = 0; i < 60 && !l.player.field_70128_L; i++) l.run("tick 1");
        assertEquals(0, persisted(l).func_74762_e("jrmcBdy"));
        assertTrue(l.player.field_70128_L);
    }

    @Test
    public void setdamageChangesTheNextKatanaHit() {
        Launcher l = ModRun.fresh();
        ModRun.hold("hexcolortext:blackblaze_katana");
        EntityZombie mob = ModRun.spawnSturdyMob();
        float health = mob.func_110143_aJ();
        l.run("attack");
        assertTrue(health - mob.func_110143_aJ() > 5.0F);
        health = mob.func_110143_aJ();
        l.run("/setdamage 5");
        l.run("tick 20");
        l.run("attack");
        assertEquals(1.0F + 5.0F, health - mob.func_110143_aJ(), 0.0F);
    }

    private static NBTTagCompound persisted(Launcher l) {
        return l.player.getEntityData().func_74775_l("PlayerPersisted");
    }
}
