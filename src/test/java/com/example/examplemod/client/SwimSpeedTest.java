package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** `/hex attribute hex.swim_speed_boost` on the held item speeds the player up in water. */
public class SwimSpeedTest {

    /** How far the client player gets in one tick in water, pushed with the same stroke. */
    private static double strokeInWater(Launcher l) {
        EntityClientPlayerMP me = l.client.field_71439_g;
        me.field_71071_by.field_70462_a[me.field_71071_by.field_70461_c] =
                l.player.func_70694_bm() == null ? null : l.player.func_70694_bm().func_77946_l();
        me.func_70012_b(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        ClientRun.tick(1);
        me.func_70012_b(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        me.field_70159_w = 0.2D;
        ClientRun.tick(1);
        return me.field_70165_t - 0.5D;
    }

    @Test
    public void swimSpeedBoostScalesMovementInWater() {
        Launcher l = ClientRun.fresh();
        // Water poured from a bucket on the floor under the player.
        l.run("hold minecraft:water_bucket");
        l.run("use 0 63 0 1");
        try {
            l.run("hold minecraft:stick");
            double plain = strokeInWater(l);
            l.run("/hex attribute hex.swim_speed_boost 50");
            double boosted = strokeInWater(l);
            assertEquals(0.2D, plain, 1.0E-6D);
            assertEquals(0.3D, boosted, 1.0E-6D);
        } finally {
            l.world.func_147468_f(0, 64, 0);
            l.player.func_70012_b(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
            ClientRun.tick(1);
        }
    }
}
