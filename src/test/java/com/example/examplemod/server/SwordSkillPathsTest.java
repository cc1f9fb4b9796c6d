package com.example.examplemod.server;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.entity.EntityHakiSlashWave;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiProgressionAwarder;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHakiSlashCooldownSync;
import com.example.examplemod.network.PacketWeaponHakiSlash;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

/** Each sword skill path the key handler drives, sent as the client sends it. */
public class SwordSkillPathsTest {

    private static final long LOTS = 10000000L;

    // ------------------------------------------------------------------ setup

    /** Armament awakened and Ki to spare, holding the katana. */
    private static Launcher armed() {
        Launcher l = ModRun.fresh();
        ModRun.awakenArmament(l.player);
        ModRun.setKi(100000, 100000);
        l.run("data jrmcBdy 100000");
        l.run("data jrmcBdyF 100000");
        ModRun.hold("hexcolortext:blackblaze_katana");
        return l;
    }

    /** Trained all the way: Armament, then Ryuo and Conqueror's claimed, and Sword Style mastered. */
    private static Launcher master() {
        Launcher l = armed();
        HakiProgressionAwarder.awardTrackExp(l.player, "armament", LOTS, "test");
        assertTrue(HakiMasteryData.purchase(l.player, "track_unlock", "ryuo", 1));
        HakiProgressionAwarder.awardTrackExp(l.player, "ryuo", LOTS, "test");
        assertTrue(HakiMasteryData.purchase(l.player, "track_unlock", "conqueror", 1));
        HakiProgressionAwarder.awardTrackExp(l.player, "conqueror", LOTS, "test");
        HakiProgressionAwarder.awardSwordStyleExp(l.player, LOTS, "test");
        l.run("tick 1");
        SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
        return l;
    }

    /** An axe or mace from another mod, which the mod knows by its name. */
    private static void holdNamed(Launcher l, String unlocalizedName) {
        l.player.field_71071_by.field_70462_a[l.player.field_71071_by.field_70461_c] =
                new ItemStack(new Item().func_77655_b(unlocalizedName));
    }

    private static void send(byte action) {
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(action));
    }

    private static void send(byte action, int charge) {
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(action, charge));
    }

    /** Holds the key for {@code hold} ticks sending charge updates as the key handler does, then releases. */
    private static List<String> chargeAndRelease(Launcher l, byte fx, byte release, int hold, int interval, int min,
            int full) {
        List<String> chat = new ArrayList<String>();
        for (int t = 1; t <= hold; t++) {
            if (t == 1 || t % interval == 0 || t == min || t == full) send(fx, t);
            chat.addAll(l.run("tick 1"));
        }
        SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
        send(release, hold);
        return chat;
    }

    // ------------------------------------------------------------------ reading

    private static int waves(Launcher l) {
        int n = 0;
        for (Object o : l.world.field_72996_f) {
            if (o instanceof EntityHakiSlashWave && !((EntityHakiSlashWave) o).field_70128_L) n++;
        }
        return n;
    }

    private static int cooldownSyncs() {
        int n = 0;
        for (IMessage m : SimpleNetworkWrapper.CLIENT_DELIVERED) if (m instanceof PacketHakiSlashCooldownSync) n++;
        return n;
    }

    /** Effect messages: impact, particle, Final Haki and animation packets. */
    private static int effects() {
        int n = 0;
        for (IMessage m : SimpleNetworkWrapper.CLIENT_DELIVERED) {
            String name = m.getClass().getSimpleName();
            if (name.endsWith("FX") || name.contains("Animation")) n++;
        }
        return n;
    }

    private static NBTTagCompound persisted(Launcher l) {
        return l.player.getEntityData().func_74775_l("PlayerPersisted");
    }

    private static int ki(Launcher l) {
        return persisted(l).func_74762_e("jrmcEnrgy");
    }

    /** A cooldown end: the slash controller keeps them in the entity data, Asura in PlayerPersisted. */
    private static long cooldown(Launcher l, String key) {
        long v = l.player.getEntityData().func_74763_f(key);
        return v != 0L ? v : persisted(l).func_74763_f(key);
    }

    private static void assertCast(Launcher l, String name, String key, int kiBefore) {
        assertTrue(name + " set no cooldown", cooldown(l, key) > l.world.func_82737_E());
        assertTrue(name + " sent no cooldown sync", cooldownSyncs() > 0);
        assertTrue(name + " sent no effects", effects() > 0 || waves(l) > 0);
        assertTrue(name + " spent no Ki", ki(l) < kiBefore);
    }

    private static void assertHurt(EntityZombie mob, float before, String name) {
        assertTrue(name + " did not damage the mob", mob.func_110143_aJ() < before);
    }

    // ------------------------------------------------------------------ slash and multi slash

    @Test
    public void slashAndMultiSlashRunWithEveryWeaponKind() {
        String[] names = {"katana", "scythe", "axe", "mace"};
        for (int i = 0; i < names.length; i++) {
            Launcher l = master();
            if (i == 0) ModRun.hold("hexcolortext:blackblaze_katana");
            else if (i == 1) ModRun.hold("hexcolortext:energy_scythe");
            else if (i == 2) holdNamed(l, "battleAxe");
            else holdNamed(l, "warMace");
            EntityZombie mob = ModRun.spawnSturdyMob();
            float before = mob.func_110143_aJ();
            int kiBefore = ki(l);

            HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(false));
            assertTrue(names[i] + " slash spawned no wave", waves(l) > 0);
            assertCast(l, names[i] + " slash", "HexHakiSwordSlashNextTick", kiBefore);

            l.run("tick 30");
            assertHurt(mob, before, names[i] + " slash");

            before = mob.func_110143_aJ();
            kiBefore = ki(l);
            SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
            HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(true));
            assertCast(l, names[i] + " multi slash", "HexHakiMultiSlashNextTick", kiBefore);
            l.run("tick 40");
            assertHurt(mob, before, names[i] + " multi slash");
        }
    }

    // ------------------------------------------------------------------ instant techniques

    @Test
    public void phoenixRendAndPoundPhoenixStrikeAtOnce() {
        Launcher l = master();
        EntityZombie mob = ModRun.spawnSturdyMob();
        int kiBefore = ki(l);
        send(PacketWeaponHakiSlash.ACTION_PHOENIX_REND);
        assertCast(l, "Phoenix Rend", "HexPhoenixRendNextTick", kiBefore);
        float atCast = mob.func_110143_aJ();
        l.run("tick 30");
        assertHurt(mob, atCast, "Phoenix Rend (after the cast)");

        SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
        kiBefore = ki(l);
        send(PacketWeaponHakiSlash.ACTION_POUND_PHOENIX);
        assertCast(l, "Pound Phoenix", "HexPoundPhoenixNextTick", kiBefore);
        atCast = mob.func_110143_aJ();
        l.run("tick 40");
        assertHurt(mob, atCast, "Pound Phoenix (after the cast)");
    }

    @Test
    public void riftbreakerCrescentThrowsAWaveThatCuts() {
        Launcher l = master();
        EntityZombie mob = ModRun.spawnSturdyMob();
        float before = mob.func_110143_aJ();
        int kiBefore = ki(l);
        send(PacketWeaponHakiSlash.ACTION_RIFTBREAKER_CRESCENT);
        assertEquals(1, waves(l));
        assertCast(l, "Riftbreaker Crescent", "HexRiftbreakerCrescentNextTick", kiBefore);
        l.run("tick 40");
        assertHurt(mob, before, "Riftbreaker Crescent");
    }

    // ------------------------------------------------------------------ sequences

    @Test
    public void earthsplitterDescentLandsItsImpactsOverTheFollowingTicks() {
        Launcher l = master();
        EntityZombie mob = ModRun.spawnSturdyMob();
        float before = mob.func_110143_aJ();
        int kiBefore = ki(l);
        send(PacketWeaponHakiSlash.ACTION_EARTHSPLITTER_DESCENT);
        assertCast(l, "Earthsplitter Descent", "HexEarthsplitterDescentNextTick", kiBefore);
        assertEquals(0, waves(l));
        l.run("tick 12");
        assertTrue("the descent spawned no ground waves", waves(l) > 0);
        l.run("tick 60");
        assertHurt(mob, before, "Earthsplitter Descent");
    }

    @Test
    public void swordRushDashesThenChainsHitsAndAFinisher() {
        Launcher l = master();
        EntityZombie mob = ModRun.spawnSturdyMob();
        float before = mob.func_110143_aJ();
        int kiBefore = ki(l);
        send(PacketWeaponHakiSlash.ACTION_SWORD_RUSH);
        assertCast(l, "Sword Rush", "HexSwordRushNextTick", kiBefore);
        float afterDash = mob.func_110143_aJ();
        assertHurt(mob, before, "Sword Rush's dash");
        l.run("tick 40");
        assertHurt(mob, afterDash, "Sword Rush's chain");
    }

    @Test
    public void conquerorsSlashDashesOnReleaseThenChainsItsFlurry() {
        Launcher l = master();
        EntityZombie mob = ModRun.spawnSturdyMob();
        float before = mob.func_110143_aJ();

        // The key handler sends the release alone, with the ticks held.
        l.run("tick 30");
        int kiBefore = ki(l);
        send(PacketWeaponHakiSlash.ACTION_CONQUERORS_SLASH, 30);
        assertCast(l, "Conqueror's Slash", "HexConquerorsSlashNextTick", kiBefore);
        float afterDash = mob.func_110143_aJ();
        assertHurt(mob, before, "Conqueror's Slash's dash");
        l.run("tick 40");
        assertHurt(mob, afterDash, "Conqueror's Slash's flurry");
    }

    @Test
    public void phantomCascadeNeedsATargetThenSendsItsClones() {
        Launcher l = master();
        send(PacketWeaponHakiSlash.ACTION_PHANTOM_CASCADE);
        List<String> chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "No target"));
        assertEquals(0L, cooldown(l, "HexPhantomCascadeNextTick"));

        EntityZombie mob = ModRun.spawnSturdyMob();
        float before = mob.func_110143_aJ();
        int kiBefore = ki(l);
        send(PacketWeaponHakiSlash.ACTION_PHANTOM_CASCADE);
        assertCast(l, "Phantom Cascade", "HexPhantomCascadeNextTick", kiBefore);
        float afterOpening = mob.func_110143_aJ();
        assertHurt(mob, before, "Phantom Cascade's opening");
        l.run("tick 80");
        assertHurt(mob, afterOpening, "Phantom Cascade's clones");
    }

    @Test
    public void finalHakiSlashChargesArmsAndReleases() {
        Launcher l = master();
        HakiMasteryData.purchase(l.player, "technique_unlock", "phantom_cascade", 1);
        EntityZombie mob = ModRun.spawnSturdyMob();
        float before = mob.func_110143_aJ();
        int kiBefore = ki(l);

        send(PacketWeaponHakiSlash.ACTION_FINAL_HAKI_START);
        List<String> chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "Charging"));
        l.run("tick 64");
        assertEquals(0L, cooldown(l, "HexFinalHakiSlashNextTick"));
        SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
        send(PacketWeaponHakiSlash.ACTION_FINAL_HAKI_RELEASE);
        chat = l.run("tick 30");
        // A rare perfect release spends nothing.
        assertCast(l, "Final Haki Slash", "HexFinalHakiSlashNextTick",
                anyContains(chat, "PERFECT") ? Integer.MAX_VALUE : kiBefore);
        assertHurt(mob, before, "Final Haki Slash");

        // Everything spent comes back; the cooldown stays.
        ModRun.setKi(100000, 100000);
        l.run("data jrmcBdy 100000");
        l.player.func_70606_j(l.player.func_110138_aP());
        send(PacketWeaponHakiSlash.ACTION_FINAL_HAKI_START);
        chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "Final Haki Slash] \u00a7cCooldown"));
    }

    // ------------------------------------------------------------------ charged techniques

    @Test
    public void dragonTwisterChargesThenSpins() {
        Launcher l = master();
        EntityZombie mob = ModRun.spawnSturdyMob();
        int kiBefore = ki(l);
        chargeAndRelease(l, PacketWeaponHakiSlash.ACTION_DRAGON_TWISTER_CHARGE_FX,
                PacketWeaponHakiSlash.ACTION_DRAGON_TWISTER, 36, 5, 16, 36);
        assertCast(l, "Dragon Twister", "HexDragonTwisterNextTick", kiBefore);
        float atCast = mob.func_110143_aJ();
        l.run("tick 80");
        assertHurt(mob, atCast, "Dragon Twister (after the cast)");
    }

    @Test
    public void lionsRequiemReleasedAfterAChargeCuts() {
        Launcher l = master();
        EntityZombie mob = ModRun.spawnSturdyMob();
        int kiBefore = ki(l);
        chargeAndRelease(l, PacketWeaponHakiSlash.ACTION_LIONS_REQUIEM_CHARGE_FX,
                PacketWeaponHakiSlash.ACTION_LIONS_REQUIEM, 55, 5, 20, 55);
        assertCast(l, "Lion's Requiem", "HexLionsRequiemNextTick", kiBefore);
        float atCast = mob.func_110143_aJ();
        l.run("tick 40");
        assertHurt(mob, atCast, "Lion's Requiem (after the cast)");
    }

    @Test
    public void sixPathsSeveranceChargesThenCutsItsPaths() {
        Launcher l = master();
        EntityZombie mob = ModRun.spawnSturdyMob();
        int kiBefore = ki(l);
        chargeAndRelease(l, PacketWeaponHakiSlash.ACTION_SIX_PATHS_CHARGE_FX,
                PacketWeaponHakiSlash.ACTION_SIX_PATHS, 36, 5, 18, 36);
        assertCast(l, "Six Paths Severance", "HexSixPathsNextTick", kiBefore);
        float atCast = mob.func_110143_aJ();
        l.run("tick 80");
        assertHurt(mob, atCast, "Six Paths Severance (after the cast)");
    }

    @Test
    public void trichiliocosmChargesThenStrikesOverTheFollowingTicks() {
        Launcher l = master();
        EntityZombie mob = ModRun.spawnSturdyMob();
        int kiBefore = ki(l);
        chargeAndRelease(l, PacketWeaponHakiSlash.ACTION_TRICHILIOCOSM_CHARGE_FX,
                PacketWeaponHakiSlash.ACTION_TRICHILIOCOSM, 72, 6, 36, 72);
        assertCast(l, "Billion-Fold World", "HexTrichiliocosmNextTick", kiBefore);
        float atCast = mob.func_110143_aJ();
        l.run("tick 120");
        assertHurt(mob, atCast, "Billion-Fold World (after the cast)");
    }

    // ------------------------------------------------------------------ Asura

    @Test
    public void asuraToggleOpensSilverMistAndDeadMansGame() {
        Launcher l = master();
        try {
            send(PacketWeaponHakiSlash.ACTION_ASURA_SILVER_MIST, 30);
            List<String> chat = l.run("tick 1");
            assertTrue(chat.toString(), anyContains(chat, "must be active"));

            int kiBefore = ki(l);
            send(PacketWeaponHakiSlash.ACTION_ASURA_TOGGLE);
            assertTrue(AsuraModeController.isActive(l.player));
            assertTrue("the Asura toggle spent no Ki", ki(l) < kiBefore);

            EntityZombie mob = ModRun.spawnSturdyMob();
            float before = mob.func_110143_aJ();
            kiBefore = ki(l);
            SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
            chargeAndRelease(l, PacketWeaponHakiSlash.ACTION_ASURA_SILVER_MIST_CHARGE_FX,
                    PacketWeaponHakiSlash.ACTION_ASURA_SILVER_MIST, 30, 5, 18, 30);
            assertCast(l, "Silver Mist", "HexAsuraSilverMistCooldownEnd", kiBefore);
            l.run("tick 30");
            assertHurt(mob, before, "Silver Mist");

            // Dead Man's Game opens its execution field ten blocks ahead at full charge.
            mob.func_70107_b(l.player.field_70165_t + 10.0D, l.player.field_70163_u, l.player.field_70161_v);
            before = mob.func_110143_aJ();
            kiBefore = ki(l);
            SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
            chargeAndRelease(l, PacketWeaponHakiSlash.ACTION_ASURA_DEAD_MANS_GAME_CHARGE_FX,
                    PacketWeaponHakiSlash.ACTION_ASURA_DEAD_MANS_GAME, 55, 6, 32, 55);
            assertCast(l, "Dead Man's Game", "HexAsuraDeadMansGameCooldownEnd", kiBefore);
            l.run("tick 30");
            assertHurt(mob, before, "Dead Man's Game");

            send(PacketWeaponHakiSlash.ACTION_ASURA_TOGGLE);
            assertFalse(AsuraModeController.isActive(l.player));
            assertTrue(persisted(l).func_74763_f("HexAsuraCooldownEnd") > l.world.func_82737_E());
        } finally {
            if (AsuraModeController.isActive(l.player)) send(PacketWeaponHakiSlash.ACTION_ASURA_TOGGLE);
        }
    }

    // ------------------------------------------------------------------ refusals

    @Test
    public void lockedTechniquesAreRefusedWithTheirRequirement() {
        Launcher l = armed();
        HakiProgressionAwarder.awardSwordStyleExp(l.player, LOTS, "test");
        l.run("tick 1");

        // Sword Style is mastered but Armament is still Lv.0: Riftbreaker needs Armament Lv.18.
        send(PacketWeaponHakiSlash.ACTION_RIFTBREAKER_CRESCENT);
        List<String> chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "Riftbreaker Crescent is locked")
                && anyContains(chat, "Armament Mastery Lv.18"));
        assertEquals(0L, cooldown(l, "HexRiftbreakerCrescentNextTick"));

        // Asura needs Conqueror's Haki.
        send(PacketWeaponHakiSlash.ACTION_ASURA_TOGGLE);
        chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "is locked") && anyContains(chat, "Conqueror's Mastery"));
        assertFalse(AsuraModeController.isActive(l.player));

        // Final Haki Slash needs Conqueror's Lv.50 and Phantom Cascade.
        send(PacketWeaponHakiSlash.ACTION_FINAL_HAKI_START);
        chat = l.run("tick 70");
        assertTrue(chat.toString(), anyContains(chat, "Final Haki Slash is locked"));
        send(PacketWeaponHakiSlash.ACTION_FINAL_HAKI_RELEASE);
        l.run("tick 30");
        assertEquals(0L, cooldown(l, "HexFinalHakiSlashNextTick"));
    }

    @Test
    public void chargedTechniquesAreRefusedWithoutACooldownOrKi() {
        Launcher l = master();
        // Released with no charge held on the server.
        send(PacketWeaponHakiSlash.ACTION_SIX_PATHS, 36);
        List<String> chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "Charge broke"));
        assertEquals(0L, cooldown(l, "HexSixPathsNextTick"));

        chargeAndRelease(l, PacketWeaponHakiSlash.ACTION_SIX_PATHS_CHARGE_FX,
                PacketWeaponHakiSlash.ACTION_SIX_PATHS, 36, 5, 18, 36);
        long until = cooldown(l, "HexSixPathsNextTick");
        assertTrue(until > l.world.func_82737_E());
        int kiBefore = ki(l);
        SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
        chat = chargeAndRelease(l, PacketWeaponHakiSlash.ACTION_SIX_PATHS_CHARGE_FX,
                PacketWeaponHakiSlash.ACTION_SIX_PATHS, 36, 5, 18, 36);
        chat.addAll(l.run("tick 1"));
        assertTrue(chat.toString(), anyContains(chat, "Six Paths Severance] \u00a7cCooldown"));
        assertTrue(cooldownSyncs() > 0);
        assertEquals(until, cooldown(l, "HexSixPathsNextTick"));
        assertEquals(kiBefore, ki(l));

        chargeAndRelease(l, PacketWeaponHakiSlash.ACTION_DRAGON_TWISTER_CHARGE_FX,
                PacketWeaponHakiSlash.ACTION_DRAGON_TWISTER, 36, 5, 16, 36);
        until = cooldown(l, "HexDragonTwisterNextTick");
        assertTrue(until > l.world.func_82737_E());
        chat = chargeAndRelease(l, PacketWeaponHakiSlash.ACTION_DRAGON_TWISTER_CHARGE_FX,
                PacketWeaponHakiSlash.ACTION_DRAGON_TWISTER, 36, 5, 16, 36);
        chat.addAll(l.run("tick 1"));
        assertTrue(chat.toString(), anyContains(chat, "Cooldown"));
        assertEquals(until, cooldown(l, "HexDragonTwisterNextTick"));

        ModRun.setKi(1, 100000);
        chat = chargeAndRelease(l, PacketWeaponHakiSlash.ACTION_TRICHILIOCOSM_CHARGE_FX,
                PacketWeaponHakiSlash.ACTION_TRICHILIOCOSM, 72, 6, 36, 72);
        chat.addAll(l.run("tick 1"));
        assertTrue(chat.toString(), anyContains(chat, "needs") && anyContains(chat, "Ki"));
        assertEquals(0L, cooldown(l, "HexTrichiliocosmNextTick"));
    }
}
