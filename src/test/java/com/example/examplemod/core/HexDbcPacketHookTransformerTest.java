package com.example.examplemod.core;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.core.jrmc.HexDbcPacketHookTransformer;

import JinRyuu.DragonBC.common.DBCH;
import JinRyuu.JRMCore.entity.EntityEnergyAtt;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

public class HexDbcPacketHookTransformerTest {

    @Test
    public void energyAttacksAndDragonWishesReachTheModBeforeDbc() throws Exception {
        Class<?> handler = Patching.patched(new HexDbcPacketHookTransformer(), "JinRyuu.DragonBC.common.DBCPacketHandlerServer");
        Launcher l = ModRun.fresh();
        l.run("data jrmcPwrtyp 1 byte");
        ModRun.setKi(1000000, 1000000);
        l.run("/hextech give blackhole 1");
        l.run("data jrmcDrgn 0");
        l.run("data jrmcWishes 0");

        // A slot holding a Hex technique: the mod answers (too short a charge) and DBC fires nothing.
        handler.getMethod("handleDBCenergy", byte.class, byte.class, EntityPlayer.class)
                .invoke(handler.newInstance(), (byte) 0, (byte) 10, l.player);
        // A wish for a Hex skill: the mod answers (no wish left) instead of DBC handing out the wish item.
        int coffin = DBCH.wishS.indexOf("hexcolortext:haki_sword_exp_wish;+;1;+;8");
        handler.getMethod("handleDBCwish", int.class, String.class, EntityPlayer.class)
                .invoke(handler.newInstance(), 0, coffin + ";Player", l.player);

        List<String> chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "Hold the JRMC charge longer"));
        assertTrue(chat.toString(), anyContains(chat, "You have no wishes remaining"));
        assertFalse(chat.toString(), anyContains(chat, "You have no wishes left"));
        for (Object o : l.world.field_72996_f) assertFalse(o instanceof EntityEnergyAtt);
        assertEquals(1000000, l.player.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("jrmcEnrgy"));
    }
}
