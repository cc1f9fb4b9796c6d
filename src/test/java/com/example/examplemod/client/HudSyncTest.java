package com.example.examplemod.client;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.client.hud.AfterImageCooldownOverlay;
import com.example.examplemod.client.hud.DragonFistCooldownOverlay;
import com.example.examplemod.client.hud.GrappleCooldownOverlay;
import com.example.examplemod.client.hud.LegacyTotemBuffHudOverlay;
import com.example.examplemod.client.survival.SurvivalCombatHudOverlay;
import com.example.examplemod.item.ItemLegacyTotem;
import com.example.examplemod.item.LegacyFoodItems;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketAfterImageHud;
import com.example.examplemod.network.PacketHakiSlashCooldownSync;
import com.example.examplemod.network.PacketLegacyTotemBuffSync;
import com.example.examplemod.network.PacketSurvivalHudSync;
import com.example.examplemod.server.HexGrappleController;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

/** HUD overlays keep what the server's sync messages tell them, and the frame's HUD draws it. */
public class HudSyncTest {

    private static void sendToPlayer(IMessage message) {
        Launcher l = ClientRun.get();
        HexFracNet.CHANNEL.sendTo(message, l.player);
        ClientRun.tick(1);
    }

    /** State an overlay keeps for itself, read as it reads it when drawing. */
    private static Object hudState(Class<?> overlay, String field) {
        return hudState(overlay, null, field);
    }

    /** State an overlay's part keeps, read the same way. */
    private static Object hudState(Object part, String field) {
        return hudState(part.getClass(), part, field);
    }

    private static Object hudState(Class<?> type, Object owner, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void swordSkillAndAfterImageCooldownsReachTheirOverlays() {
        Launcher l = ClientRun.fresh();
        // The server's own After Image HUD sync comes every 20 ticks; start just after one.
        while (l.player.field_70173_aa % 20 != 0) ClientRun.tick(1);
        NBTTagCompound hud = ClientRun.mc().field_71439_g.getEntityData();
        sendToPlayer(new PacketHakiSlashCooldownSync(100, 200, 0));
        sendToPlayer(new PacketHakiSlashCooldownSync(80, 300, 4));
        assertEquals(100, hud.func_74762_e("HexHakiSlashHudRem"));
        assertEquals(200, hud.func_74762_e("HexHakiSlashHudMax"));
        assertEquals(80, hud.func_74762_e("HexPhoenixRendHudRem"));
        assertEquals(300, hud.func_74762_e("HexPhoenixRendHudMax"));

        long now = System.currentTimeMillis();
        sendToPlayer(new PacketAfterImageHud(60, 160, 2, false));
        sendToPlayer(new PacketAfterImageHud(40, 120, 3));
        long[] end = (long[]) hudState(AfterImageCooldownOverlay.class, "end");
        int[] charges = (int[]) hudState(AfterImageCooldownOverlay.class, "charges");
        assertTrue("After Image armed for 3 s", end[0] >= now + 2900L && end[0] <= System.currentTimeMillis() + 3000L);
        assertEquals(2, charges[0]);
        assertTrue("Perfect Guard cooling down for 2 s", end[3] >= now + 1900L);
        assertTrue("After Image Strike untouched", end[1] < now);
    }

    @Test
    public void totemBuffCardAndTotemFollowTheBuffSync() {
        ClientRun.fresh();
        ItemStack totem = new ItemStack(LegacyFoodItems.TOTEM_OF_UNDYING);
        ClientRun.mc().field_71439_g.field_71071_by.field_70462_a[3] = totem;
        sendToPlayer(new PacketLegacyTotemBuffSync(2, 600, 1200, 50));
        assertTrue(LegacyTotemBuffHudOverlay.hasActiveBuff());
        assertEquals(50, ClientRun.mc().field_71439_g.getEntityData().func_74762_e("hexLegacyTotemBuffAmount"));
        assertTrue(ItemLegacyTotem.isEmpowered(totem));
        assertEquals(2, ItemLegacyTotem.getEmpoweredProfile(totem));

        sendToPlayer(new PacketLegacyTotemBuffSync(2, 0, 1200, 0));
        assertFalse(LegacyTotemBuffHudOverlay.hasActiveBuff());
        assertFalse(ItemLegacyTotem.isEmpowered(totem));
    }

    @Test
    public void survivalHudShowsTheFightAndClearsWhenInactive() {
        ClientRun.fresh();
        PacketSurvivalHudSync sync = new PacketSurvivalHudSync();
        sync.active = true;
        sync.stateName = "FIGHTING";
        sync.round = 3;
        sync.score = 4200L;
        sync.combo = 7L;
        sync.highestCombo = 5L;
        sync.kiPercent = 0.5F;
        sync.opponentName = "Arena Fighter";
        sendToPlayer(sync);
        assertEquals(Boolean.TRUE, hudState(SurvivalCombatHudOverlay.class, "active"));
        assertEquals("FIGHTING", hudState(SurvivalCombatHudOverlay.class, "stateName"));
        assertEquals(3, hudState(SurvivalCombatHudOverlay.class, "round"));
        assertEquals(4200L, hudState(SurvivalCombatHudOverlay.class, "score"));
        assertEquals("the best combo is at least the current one", 7L, hudState(SurvivalCombatHudOverlay.class, "highestCombo"));
        assertEquals(0.5F, hudState(SurvivalCombatHudOverlay.class, "kiPercent"));
        assertEquals("Arena Fighter", hudState(SurvivalCombatHudOverlay.class, "opponentName"));

        sendToPlayer(new PacketSurvivalHudSync());
        assertEquals(Boolean.FALSE, hudState(SurvivalCombatHudOverlay.class, "active"));
        assertEquals("", hudState(SurvivalCombatHudOverlay.class, "opponentName"));
    }

    @Test
    public void dragonFistAndGrappleCooldownsReachTheirOverlays() {
        Launcher l = ClientRun.fresh();
        l.player.func_70012_b(0.5D, 64.0D, 0.5D, -90.0F, 0.0F);
        l.player.field_70759_as = -90.0F;
        l.run("data jrmcEnrgy 1000000");
        l.run("data jrmcEnrgyF 1000000");
        l.run("/hextech give dragon_fist");
        l.run("/dragonfist");
        ClientRun.tick(20);
        List<String> chat = l.run("/dragonfist");
        assertTrue(chat.toString(), anyContains(chat, "[Dragon Fist] §cCooldown"));
        ClientRun.tick(1);
        long now = System.currentTimeMillis();
        long end = (Long) hudState(hudState(DragonFistCooldownOverlay.class, "BAR"), "end");
        assertTrue("about 4 s of the 5 s cooldown left", end > now + 3000L && end <= now + 4000L);

        // The Grapple, unlocked by two wishes, from its keys (2nd Fn + Shift): Hold the mob in front, then Throw it.
        for (String line : new String[] {"hold hexcolortext:haki_sword_exp_wish 1 11", "use", "hold hexcolortext:haki_sword_exp_wish 1 10", "use", "spawn", "key Fn down", "key LSHIFT"}) {
            l.run(line);
        }
        assertTrue("the mob is held", HexGrappleController.isScriptGrappling(l.player));
        l.run("key LSHIFT");
        end = (Long) hudState(hudState(GrappleCooldownOverlay.class, "BAR"), "end");
        assertTrue("the 2 s cooldown after a throw", end > now + 1500L && end <= System.currentTimeMillis() + 2000L);
        l.run("tick 20");
        chat = l.run("key LSHIFT");
        l.run("key Fn up");
        assertTrue(chat.toString(), anyContains(chat, "[Grapple] §cCooldown"));
    }

    @Test
    public void swordSkillChargeShowsOnTheHudWhileCharging() {
        ClientRun.fresh();
        Launcher l = ClientRun.get();
        for (String line : new String[] {"/hexhaki gui", "press 5", "key ESCAPE", "hold hexcolortext:blackblaze_katana"}) l.run(line);
        // Sword Slash: the right button held, halfway; the frame's HUD draws its card in the tray.
        l.run("mouse 1 down");
        l.run("tick 9");
        List<String> hud = l.run("hud");
        l.run("mouse 1 up");
        assertTrue(hud.toString(), Collections.indexOfSubList(hud, Arrays.asList("Sword Slash", "Charging  58%")) >= 0);
    }
}
