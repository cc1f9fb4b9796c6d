package com.example.examplemod.client;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.Launcher;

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
}
