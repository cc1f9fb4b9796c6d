package com.example.examplemod.server;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.entity.EntityHakiSlashWave;
import com.example.examplemod.haki.HakiProgressionAwarder;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHakiSlashCooldownSync;
import com.example.examplemod.network.PacketWeaponHakiSlash;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import java.util.List;

import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.util.DamageSource;

import org.junit.Test;

/** Sword skills sent the way the client's key handler sends them. */
public class SwordSkillTest {

    private static int waves(Launcher l) {
        int n = 0;
        for (Object o : l.world.field_72996_f) if (o instanceof EntityHakiSlashWave) n++;
        return n;
    }

    private static int cooldownSyncs() {
        int n = 0;
        for (IMessage m : SimpleNetworkWrapper.CLIENT_DELIVERED) if (m instanceof PacketHakiSlashCooldownSync) n++;
        return n;
    }

    private static Launcher armedPlayer() {
        Launcher l = ModRun.fresh();
        ModRun.awakenArmament(l.player);
        ModRun.setKi(100000, 100000);
        ModRun.hold("hexcolortext:blackblaze_katana");
        return l;
    }

    @Test
    public void swordSlashSpendsKiSetsCooldownAndItsWaveHitsTheMob() {
        Launcher l = armedPlayer();
        EntityZombie mob = ModRun.spawnSturdyMob();
        float before = mob.func_110143_aJ();

        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(false));
        assertEquals(1, waves(l));
        assertTrue(l.player.getEntityData().func_74763_f("HexHakiSwordSlashNextTick") > l.world.func_82737_E());
        assertTrue(cooldownSyncs() > 0);
        assertTrue(l.player.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("jrmcEnrgy") < 100000);

        l.run("tick 40");
        assertTrue("the slash wave did not damage the mob", mob.func_110143_aJ() < before);
    }

    @Test
    public void masteredSwordSlashThrowsTheCurtainWave() {
        Launcher l = armedPlayer();
        HakiProgressionAwarder.awardTechniqueExp(l.player, "sword_slash", 1000L, "test");
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(false));
        int variant = -1;
        for (Object o : l.world.field_72996_f) {
            if (o instanceof EntityHakiSlashWave) variant = ((EntityHakiSlashWave) o).getVisualVariant();
        }
        assertEquals(EntityHakiSlashWave.VISUAL_MASTERED_CURTAIN, variant);
    }

    @Test
    public void swordSkillsRefusedOnCooldownWhenLockedAndWithoutKi() {
        Launcher l = armedPlayer();
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(false));
        l.run("tick 1");
        int spawned = waves(l);
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(false));
        List<String> chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "Cooldown"));
        assertEquals(spawned, waves(l));

        // Multi Slash needs Sword Style Lv.3; a new player has Lv.0.
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(true));
        chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "Multi Slash") && anyContains(chat, "is locked"));
        assertEquals(0L, l.player.getEntityData().func_74763_f("HexHakiMultiSlashNextTick"));

        l.player.getEntityData().func_82580_o("HexHakiSwordSlashNextTick");
        ModRun.setKi(1, 100000);
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(false));
        chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "Ki"));
        assertEquals(0L, l.player.getEntityData().func_74763_f("HexHakiSwordSlashNextTick"));
    }

    @Test
    public void tigerHuntFiresOnlyAfterAHeldChargeThenStrikes() {
        Launcher l = armedPlayer();
        HakiProgressionAwarder.awardSwordStyleExp(l.player, 20000L, "test");
        EntityZombie mob = ModRun.spawnSturdyMob();
        float before = mob.func_110143_aJ();

        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(PacketWeaponHakiSlash.ACTION_TIGER_HUNT, 40));
        List<String> chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "Tiger Hunt") && anyContains(chat, "Charge"));
        assertEquals(0L, l.player.getEntityData().func_74763_f("HexTigerHuntNextTick"));

        for (int t = 1; t <= 30; t++) {
            HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(PacketWeaponHakiSlash.ACTION_TIGER_HUNT_CHARGE_FX, t));
            l.run("tick 1");
        }
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(PacketWeaponHakiSlash.ACTION_TIGER_HUNT, 30));
        assertTrue(l.player.getEntityData().func_74763_f("HexTigerHuntNextTick") > l.world.func_82737_E());
        l.run("tick 40");
        assertTrue("Tiger Hunt did not damage the mob", mob.func_110143_aJ() < before);
    }

    @Test
    public void dragonRisingStrikesOverTheFollowingTicks() {
        Launcher l = armedPlayer();
        HakiProgressionAwarder.awardSwordStyleExp(l.player, 20000L, "test");
        EntityZombie mob = ModRun.spawnSturdyMob();
        float before = mob.func_110143_aJ();

        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(PacketWeaponHakiSlash.ACTION_DRAGON_RISING));
        assertTrue(l.player.getEntityData().func_74763_f("HexDragonRisingNextTick") > l.world.func_82737_E());
        assertEquals(before, mob.func_110143_aJ(), 0.0F);
        l.run("tick 80");
        assertTrue("Dragon Rising did not damage the mob", mob.func_110143_aJ() < before);
    }

    @Test
    public void chargingLionsRequiemCountersTheNextAttack() {
        Launcher l = armedPlayer();
        HakiProgressionAwarder.awardSwordStyleExp(l.player, 20000L, "test");
        EntityZombie mob = ModRun.spawnSturdyMob();
        float mobBefore = mob.func_110143_aJ();

        float health = l.player.func_110143_aJ();
        l.player.func_70097_a(DamageSource.func_76358_a(mob), 2.0F);
        assertTrue("an uncharged player should take the hit", l.player.func_110143_aJ() < health);
        l.player.func_70606_j(l.player.func_110138_aP());
        l.run("tick 20");

        for (int t = 1; t <= 40; t++) {
            HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(PacketWeaponHakiSlash.ACTION_LIONS_REQUIEM_CHARGE_FX, t));
            l.run("tick 1");
        }
        health = l.player.func_110143_aJ();
        l.player.func_70097_a(DamageSource.func_76358_a(mob), 2.0F);
        assertEquals("the counter should stop the hit", health, l.player.func_110143_aJ(), 0.0F);
        assertTrue(l.player.getEntityData().func_74763_f("HexLionsRequiemNextTick") > l.world.func_82737_E());
        l.run("tick 40");
        assertTrue("the counter did not strike the attacker", mob.func_110143_aJ() < mobBefore);
    }
}
