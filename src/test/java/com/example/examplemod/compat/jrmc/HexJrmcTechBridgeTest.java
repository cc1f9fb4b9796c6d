package com.example.examplemod.compat.jrmc;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.api.HexSkillNBT;

import JinRyuu.JRMCore.JRMCoreH;
import JinRyuu.JRMCore.entity.EntityEnergyAtt;

import java.util.List;

import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

/** DBC's energy-attack packet and JRMCore's technique slots, as they reach the mod. */
public class HexJrmcTechBridgeTest {

    private static Launcher kiUser() {
        Launcher l = ModRun.fresh();
        l.run("data jrmcPwrtyp 1 byte");
        l.run("data jrmcRelease 100 byte");
        l.run("data jrmcBdy 100000");
        l.run("data jrmcBdyF 100000");
        ModRun.setKi(1000000, 1000000);
        return l;
    }

    private static NBTTagCompound persisted(Launcher l) {
        return l.player.getEntityData().func_74775_l("PlayerPersisted");
    }

    private static int energyAttacks(Launcher l) {
        int n = 0;
        for (Object o : l.world.field_72996_f) if (o instanceof EntityEnergyAtt && !((EntityEnergyAtt) o).field_70128_L) n++;
        return n;
    }

    @Test
    public void firedSlotRunsTheHexTechniqueInsteadOfJRMCoresAttackAndEarnsTechniqueExp() {
        Launcher l = kiUser();
        l.run("/hextech give blackhole 1");
        EntityZombie mob = ModRun.spawnSturdyMob();
        mob.func_70012_b(l.player.field_70165_t + 14, l.player.field_70163_u, l.player.field_70161_v, 0.0F, 0.0F);
        float before = mob.func_110143_aJ();

        // Too short a charge: refused before any Ki is taken (the next press waits out the input throttle).
        List<String> chat = l.run("fire 1 10");
        l.run("tick 6");
        assertTrue(chat.toString(), anyContains(chat, "Hold the JRMC charge longer"));
        assertEquals(1000000, persisted(l).func_74762_e("jrmcEnrgy"));

        l.run("fire 1 50");
        assertTrue("no Ki was spent", persisted(l).func_74762_e("jrmcEnrgy") < 1000000);
        assertEquals("JRMCore fired its own attack as well", 0, energyAttacks(l));

        l.run("tick 150");
        assertTrue("the Blackhole did not damage the mob", mob.func_110143_aJ() < before);
        String[] slot = persisted(l).func_74779_i("jrmcTech1").split(";", -1);
        assertEquals("Blackhole", slot[0]);
        assertTrue("no technique EXP: " + slot[18], Integer.parseInt(slot[18]) > 0);
    }

    @Test
    public void slotsAreReconciledOnThePlayerTick() {
        // A wished upgrade that JRMCore's own slot data overwrites is put back while its guard lasts.
        Launcher l = kiUser();
        assertEquals(1, HexJrmcTechBridge.giveOrUpgradeFamilyTech(l.player, "dragon_fist_rush"));
        JRMCoreH.setString("", l.player, "jrmcTech1");
        l.run("tick 1");
        assertEquals("dragon_fist_rush", HexJrmcTechBridge.getHexTechIdForSlot(l.player, 0));

        // A technique that left the slots (and is not in the library) takes its wished progression with it.
        l = kiUser();
        l.run("/hextech give blackhole 1");
        assertEquals(1, HexSkillNBT.getSkillLevel(l.player, "Blackhole"));
        l.run("tick 1");
        JRMCoreH.setString("", l.player, "jrmcTech1");
        List<String> chat = l.run("tick 21");
        assertTrue(chat.toString(), anyContains(chat, "Blackhole was unlearned"));
        assertEquals(0, HexSkillNBT.getSkillLevel(l.player, "Blackhole"));
    }
}
