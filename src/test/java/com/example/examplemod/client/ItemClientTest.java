package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketCursedBladeReachAttack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.Launcher;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.input.Mouse;

import org.junit.Test;

/** Item tooltips and the long blades' reach on the client. */
public class ItemClientTest {

    @Test
    public void diamondKatanaTooltipShowsItsSwordDamage() {
        Launcher l = ClientRun.fresh();
        l.run("hold hexcolortext:dbc_katana_diamond");
        ItemStack katana = l.player.func_70694_bm();
        List<String> lines = new ArrayList<String>();
        katana.func_77973_b().func_77624_a(katana, l.client.field_71439_g, lines, false);
        assertTrue(lines.toString(), lines.toString().contains("Weapon Damage: 72<"));
    }

    /** A zombie x blocks ahead on the server and, with the same id, in the client's world (as a spawn packet puts it). */
    private static EntityZombie mobAt(Launcher l, double x) {
        EntityZombie mob = new EntityZombie(l.world);
        mob.func_70012_b(x, 64.0D, 0.5D, 0.0F, 0.0F);
        l.world.func_72838_d(mob);
        EntityZombie seen = new EntityZombie(l.client.field_71441_e);
        seen.func_145769_d(mob.func_145782_y());
        seen.func_70012_b(x, 64.0D, 0.5D, 0.0F, 0.0F);
        l.client.field_71441_e.func_73027_a(mob.func_145782_y(), seen);
        return mob;
    }

    /** A left-button press as LWJGL reports it, posted as Forge's mouse event before the game handles the click. */
    private static void leftClick() throws Exception {
        Field button = Mouse.class.getDeclaredField("eventButton");
        Field state = Mouse.class.getDeclaredField("eventState");
        button.setAccessible(true);
        state.setAccessible(true);
        button.setInt(null, 0);
        state.setBoolean(null, true);
        MinecraftForge.EVENT_BUS.post(new MouseEvent());
        state.setBoolean(null, false);
    }

    @Test
    public void cursedBladeClickReachesAMobFiveBlocksAheadButNotEight() throws Exception {
        Launcher l = ClientRun.fresh();
        EntityClientPlayerMP me = l.client.field_71439_g;
        l.player.func_70012_b(0.5D, 64.0D, 0.5D, -90.0F, 0.0F);
        me.func_70012_b(0.5D, 64.0D, 0.5D, -90.0F, 0.0F);
        l.run("hold hexcolortext:cursed_blade");
        me.field_71071_by.field_70462_a[me.field_71071_by.field_70461_c] = l.player.func_70694_bm().func_77946_l();
        EntityZombie near = mobAt(l, 5.5D);
        EntityZombie far = mobAt(l, 8.5D);

        leftClick();
        // The server takes the message on its next tick (the client's hand is emptied first: its tick reads the keyboard, which no run opens).
        me.field_71071_by.field_70462_a[me.field_71071_by.field_70461_c] = null;
        ClientRun.tick(1);
        assertTrue(near.func_110143_aJ() < near.func_110138_aP());
        assertEquals(far.func_110138_aP(), far.func_110143_aJ(), 0.0F);

        // The server makes its own check of the distance.
        HexFracNet.CHANNEL.sendToServer(new PacketCursedBladeReachAttack(far.func_145782_y()));
        ClientRun.tick(1);
        assertEquals(far.func_110138_aP(), far.func_110143_aJ(), 0.0F);
    }
}
