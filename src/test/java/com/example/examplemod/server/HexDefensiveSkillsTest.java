package com.example.examplemod.server;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.api.HexSkillNBT;

import java.util.List;

import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.util.DamageSource;

import org.junit.Test;

/** After Image, the defensive passives and Transformation Burst as a DBC character takes hits and transforms. */
public class HexDefensiveSkillsTest {

    /** A Ki user with Dash learned, not blocking, full Ki and Stamina, and the given Hex skills at level 1. */
    private static Launcher fighter(String... skills) {
        Launcher l = ModRun.fresh();
        l.run("guard off");
        l.run("data jrmcPwrtyp 1 byte");
        l.run("data jrmcSSlts DS0 string");
        l.run("data jrmcStrI 10000");
        l.run("data jrmcDexI 10000");
        ModRun.setKi(100000, 100000);
        for (String skill : skills) HexSkillNBT.setSkillLevel(l.player, skill, 1);
        return l;
    }

    private static int ki(Launcher l) {
        return l.player.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("jrmcEnrgy");
    }

    @Test
    public void afterImageArmedByADashDodgesTheNextHit() {
        Launcher l = fighter("AfterImage");
        EntityZombie mob = ModRun.spawnSturdyMob();
        float health = l.player.func_110143_aJ();

        assertTrue(anyContains(l.run("dash"), "[After Image] §fArmed"));
        l.run("tick 1");
        mob.func_70012_b(l.player.field_70165_t + 1.5D, l.player.field_70163_u, l.player.field_70161_v, 90.0F, 0.0F);
        l.player.func_70097_a(DamageSource.func_76358_a(mob), 6.0F);
        List<String> chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "Dodged!"));
        assertEquals(health, l.player.func_110143_aJ(), 0.0F);
        assertEquals(99000, ki(l));

        // Without a dash first, a hit lands.
        l = fighter("AfterImage");
        mob = ModRun.spawnSturdyMob();
        l.player.func_70097_a(DamageSource.func_76358_a(mob), 6.0F);
        assertTrue(l.player.func_110143_aJ() < health);
    }

    @Test
    public void blockingDeflectsKiAndGuardsAndCountersMelee() {
        // Ki Deflection: a mob's Ki blast met with a block is removed for Ki; turned away, it comes off Body.
        Launcher l = fighter("KiDeflection");
        l.run("data jrmcBdy 1000");
        EntityZombie mob = ModRun.spawnSturdyMob();
        l.run("guard on");
        l.run("tick 10");
        l.run("kiblast 50");
        List<String> chat = l.run("tick 10");
        assertTrue(chat.toString(), anyContains(chat, "[Ki Deflection] \u00a7aDeflected!"));
        assertEquals(1, l.run("entities").size()); // the zombie; its blast is gone
        assertTrue(ki(l) < 100000);
        l.player.field_70177_z += 180.0F;
        l.run("kiblast 50");
        l.run("tick 10");
        assertEquals(950, l.player.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("jrmcBdy"));
        float health = l.player.func_110143_aJ();

        // Perfect Guard just after the block key cuts the blow; Flash Counter strikes back on the next tick.
        l = fighter("PerfectGuard", "FlashCounter");
        mob = ModRun.spawnSturdyMob();
        float mobHealth = mob.func_110143_aJ();
        l.run("guard on");
        l.run("tick 1");
        l.player.func_70097_a(DamageSource.func_76358_a(mob), 10.0F);
        assertEquals(health - 6.6F, l.player.func_110143_aJ(), 0.01F);
        chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "Guarded!") && anyContains(chat, "Countered!"));
        assertTrue(mob.func_110143_aJ() < mobHealth);
    }

    @Test
    public void transformingReleasesABurstOnNearbyMobs() {
        Launcher l = fighter("TransformationBurst");
        EntityZombie mob = ModRun.spawnSturdyMob();
        float before = mob.func_110143_aJ();
        l.run("data jrmcState 0 byte");
        l.run("tick 2");
        assertEquals(before, mob.func_110143_aJ(), 0.0F);

        l.run("data jrmcState 1 byte");
        l.run("tick 1");
        assertEquals(before - 250.0F, mob.func_110143_aJ(), 0.01F);
    }
}
