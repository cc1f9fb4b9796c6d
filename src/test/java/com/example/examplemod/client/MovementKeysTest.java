package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** The movement keys move and crouch the client player, and the server player follows it. */
public class MovementKeysTest {

    @Test
    public void sneakingWithTheRightButtonHeldCastsMultiSlash() {
        Launcher l = ClientRun.fresh();
        for (String line : new String[] {"/hexhaki gui", "press 5", "key ESCAPE", "data jrmcEnrgy 100000", "data jrmcEnrgyF 100000",
                "hold hexcolortext:haki_sword_exp_wish 1 1", "use", "hold hexcolortext:blackblaze_katana", "key LSHIFT down"}) {
            l.run(line);
        }
        assertTrue("the server player crouches", l.player.func_70093_af());
        l.run("mouse 1 15");
        l.run("key LSHIFT up");
        assertFalse(l.player.func_70093_af());
        assertTrue(l.player.getEntityData().func_74763_f("HexHakiMultiSlashNextTick") > 0L);
    }

    /** How far `key W 10` carries the player, on the server and on the client, as `pos` prints them. */
    private static double[] swim(Launcher l) {
        List<String> before = l.run("pos");
        l.run("key W 10");
        l.run("tick 20");
        List<String> after = l.run("pos");
        double[] d = new double[2];
        for (int i = 0; i < 2; i++) d[i] = Double.parseDouble(after.get(i).split(" ")[3]) - Double.parseDouble(before.get(i).split(" ")[3]);
        return d;
    }

    @Test
    public void theSwimSpeedBoostCarriesASwimmerFurther() {
        Launcher l = ClientRun.fresh();
        l.player.func_70012_b(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        for (int z = 0; z < 4; z++) {
            l.run("hold minecraft:water_bucket");
            l.run("use 0 63 " + z + " 1");
        }
        try {
            l.run("hold minecraft:stick");
            double[] plain = swim(l);
            l.run("/hex attribute hex.swim_speed_boost 50");
            double[] boosted = swim(l);
            assertEquals(plain[0], plain[1], 0.0D);
            assertEquals(boosted[0], boosted[1], 0.0D);
            assertTrue(plain[0] > 0.5D);
            assertEquals(plain[0] * 1.5D, boosted[0], 0.02D);
        } finally {
            for (int z = 0; z < 4; z++) l.world.func_147468_f(0, 64, z);
            l.player.func_70012_b(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
            ClientRun.tick(1);
        }
    }
}
