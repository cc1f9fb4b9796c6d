package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketCursedBladeReachAttack;

import java.util.List;

import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** Item tooltips and the long blades' reach on the client. */
public class ItemClientTest {

    @Test
    public void diamondKatanaTooltipShowsItsSwordDamage() {
        Launcher l = ClientRun.fresh();
        l.run("hold hexcolortext:dbc_katana_diamond");
        List<String> lines = l.run("tooltip");
        assertTrue(lines.toString(), lines.toString().contains("Weapon Damage: 72<"));
    }

    /** The zombie the launcher's `spawn` put that many blocks in front of the player. */
    private static EntityZombie spawn(Launcher l, int distance) {
        l.run("spawn " + distance);
        EntityZombie mob = null;
        for (Object o : l.world.field_72996_f) if (o instanceof EntityZombie && !((EntityZombie) o).field_70128_L) mob = (EntityZombie) o;
        return mob;
    }

    @Test
    public void cursedBladeClickReachesAMobFiveBlocksAheadButNotEight() {
        Launcher l = ClientRun.fresh();
        l.player.func_70012_b(0.5D, 64.0D, 0.5D, -90.0F, 0.0F);
        l.run("hold hexcolortext:cursed_blade");
        EntityZombie near = spawn(l, 5);
        EntityZombie far = spawn(l, 8);

        l.run("mouse 0");
        l.run("tick 1");
        assertTrue(near.func_110143_aJ() < near.func_110138_aP());
        assertEquals(far.func_110138_aP(), far.func_110143_aJ(), 0.0F);

        // The server makes its own check of the distance.
        HexFracNet.CHANNEL.sendToServer(new PacketCursedBladeReachAttack(far.func_145782_y()));
        ClientRun.tick(1);
        assertEquals(far.func_110138_aP(), far.func_110143_aJ(), 0.0F);
    }
}
