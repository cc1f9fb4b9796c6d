package com.example.examplemod.compat.jrmc;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;

import JinRyuu.JRMCore.entity.EntityEnergyAtt;

import java.util.List;

import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** Hex Ki techniques granted with /hextech give and fired with /hextech cast, on a character JRMCore set up. */
public class HexTechniqueCastTest {

    /** A Ki user at full release with plenty of Ki and Body. */
    private static Launcher kiUser(int ki, int body) {
        Launcher l = ModRun.fresh();
        l.run("data jrmcPwrtyp 1 byte");
        l.run("data jrmcRelease 100 byte");
        l.run("data jrmcBdy " + body);
        l.run("data jrmcBdyF " + body);
        ModRun.setKi(ki, 1000000);
        return l;
    }

    private static int ki(Launcher l) {
        return l.player.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("jrmcEnrgy");
    }

    /** A sturdy mob where the technique lands: ahead of the player (+x), half a block off the centre line. */
    private static EntityZombie mobAt(Launcher l, double ahead) {
        EntityZombie mob = ModRun.spawnSturdyMob();
        mob.func_70012_b(l.player.field_70165_t + ahead, l.player.field_70163_u, l.player.field_70161_v + 0.5D, 0.0F, 0.0F);
        return mob;
    }

    @Test
    public void eachTechniqueSpendsKiThenRunsOverTheFollowingTicksAndHitsTheMob() {
        Object[][] cases = {
            {"blackhole", 14, 150}, {"stardust_breaker", 14, 150}, {"phantom_beam_blast", 14, 150},
            {"phantom_step", 14, 150}, {"black_coffin", 14, 150}, {"black_coffin_chant", 6, 600},
            {"black_coffin_third_form", 6, 1100}, {"black_coffin_third_form_evolution", 6, 1100},
            {"dragon_fist", 14, 150}, {"dragon_fist_rush", 14, 150}, {"dragon_fist_loop", 14, 150},
            {"dragon_fist_blast", 14, 150}, {"dimensional_barrage", 14, 150}, {"celestial_lance", 14, 150},
            {"void_severance", 14, 150}, {"astral_cataclysm", 18, 150}, {"singularity_reversal", 4, 150},
        };
        for (Object[] c : cases) {
            String id = (String) c[0];
            Launcher l = kiUser(1000000, 100000);
            EntityZombie mob = mobAt(l, (Integer) c[1]);
            float before = mob.func_110143_aJ();

            List<String> chat = l.run("/hextech give " + id);
            assertTrue(id + ": " + chat, anyContains(chat, "Added"));
            chat = l.run("/hextech cast " + id);
            assertTrue(id + ": " + chat, anyContains(chat, "Fired"));
            assertTrue(id + " spent no Ki", ki(l) < 1000000);
            assertEquals(id + " hit before any tick passed", before, mob.func_110143_aJ(), 0.0F);

            l.run("tick " + c[2]);
            assertTrue(id + " did not damage the mob", mob.func_110143_aJ() < before);
        }
    }

    @Test
    public void phantomAegisAbsorbsAnIncomingKiAttack() {
        Launcher l = kiUser(1000000, 100000);
        l.run("/hextech give phantom_aegis");
        assertTrue(anyContains(l.run("/hextech cast phantom_aegis"), "Fired"));
        assertTrue(ki(l) < 1000000);

        // A mob six blocks ahead fires a Ki blast back at the player.
        EntityZombie mob = mobAt(l, 6);
        mob.func_70012_b(mob.field_70165_t, mob.field_70163_u, l.player.field_70161_v, 90.0F, 0.0F);
        EntityEnergyAtt blast = new EntityEnergyAtt(mob, (byte) 0, (byte) 0, 10, (byte) 1, (byte) 1, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, 50, 0, null, (byte) 0);
        l.world.func_72838_d(blast);
        float health = l.player.func_110143_aJ();

        l.run("tick 30");
        assertTrue("the shield let the Ki blast through", blast.field_70128_L);
        assertEquals(health, l.player.func_110143_aJ(), 0.0F);
        assertEquals(100000, l.player.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("jrmcBdy"));
    }

    @Test
    public void aimedTechniqueHitsTheMobSpawnedSixBlocksAheadWhereverThePlayerFaces() {
        Launcher l = kiUser(1000000, 100000);
        l.player.func_70012_b(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        EntityZombie mob = ModRun.spawn("spawn 6");
        assertEquals(6.5D, mob.field_70161_v, 1.0E-6D);
        assertEquals(0.5D, mob.field_70165_t, 1.0E-6D);
        l.run("/hextech give celestial_lance");
        assertTrue(anyContains(l.run("/hextech cast celestial_lance"), "Fired"));
        l.run("tick 150");
        assertTrue(mob.field_70128_L || mob.func_110143_aJ() < mob.func_110138_aP());
    }

    @Test
    public void tooLittleKiIsRefusedAndNothingIsSpent() {
        Launcher l = kiUser(10, 100);
        EntityZombie mob = mobAt(l, 14);
        float before = mob.func_110143_aJ();
        l.run("/hextech give blackhole");

        List<String> chat = l.run("/hextech cast blackhole");
        assertTrue(chat.toString(), anyContains(chat, "Not enough Ki/Body") && anyContains(chat, "Could not fire"));
        assertEquals(10, ki(l));
        assertEquals(100, l.player.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("jrmcBdy"));
        l.run("tick 150");
        assertEquals(before, mob.func_110143_aJ(), 0.0F);
        assertFalse(mob.field_70128_L);
    }
}
