package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.core.jrmc.AfterImageTransformer;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;

import org.junit.Test;

public class AfterImageTransformerTest {

    @Test
    public void jrmcDamageAsksTheDefensivePassivesBeforeItApplies() throws Exception {
        Class<?> core = Patching.patched(new AfterImageTransformer(), "JinRyuu.JRMCore.JRMCoreH");
        WorldServer world = new WorldServer(null, "after-image", 0,
                new WorldSettings(0L, WorldSettings.GameType.SURVIVAL, false, false));
        EntityPlayerMP player = new EntityPlayerMP(null, world, "Dodger");
        player.field_71075_bZ.field_75102_a = true;
        NBTTagCompound data = new NBTTagCompound();
        data.func_74757_a("HexDefenseDebug", true);
        data.func_74768_a("jrmcBdy", 100);
        player.getEntityData().func_74782_a("PlayerPersisted", data);

        Object dealt = core.getMethod("jrmcDam", Entity.class, int.class, DamageSource.class)
                .invoke(null, player, 5, DamageSource.field_76377_j);

        // tryDodge -> Ki Deflection saw an invulnerable player (its debug line), no dodge, so JRMC's body takes the hit.
        assertTrue(player.chatLog.toString(), player.chatLog.contains(
                "[HexDefense] Deflection: player not eligible (creative/invulnerable or dead)"));
        assertEquals(5, dealt);
        assertEquals(95, data.func_74762_e("jrmcBdy"));
    }
}
