package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.api.HexSkillNBT;
import com.example.examplemod.core.jrmc.AfterImageTransformer;

import java.lang.reflect.Method;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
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
        NBTTagCompound data = debugData();
        data.func_74768_a("jrmcBdy", 100);
        EntityPlayerMP player = player("Dodger", data);
        player.field_71075_bZ.field_75102_a = true;

        Object dealt = core.getMethod("jrmcDam", Entity.class, int.class, DamageSource.class)
                .invoke(null, player, 5, DamageSource.field_76377_j);

        // tryDodge -> Ki Deflection saw an invulnerable player (its debug line), no dodge, so JRMC's body takes the hit.
        assertTrue(player.chatLog.toString(), player.chatLog.contains(
                "[HexDefense] Deflection: player not eligible (creative/invulnerable or dead)"));
        assertEquals(5, dealt);
        assertEquals(95, data.func_74762_e("jrmcBdy"));
    }

    @Test
    public void jrmcDashArmsAfterImageAndItsBlockReachesTheGuard() throws Exception {
        Class<?> packets = Patching.patched(new AfterImageTransformer(), "JinRyuu.JRMCore.JRMCorePacHanS");
        NBTTagCompound data = debugData();
        data.func_74774_a("jrmcPwrtyp", (byte) 1);
        data.func_74778_a("jrmcSSlts", "DS0");
        EntityPlayerMP player = player("Dasher", data);
        HexSkillNBT.setSkillLevel(player, "AfterImage", 1);
        HexSkillNBT.setSkillLevel(player, "PerfectGuard", 1);

        Method handleTri = packets.getMethod("handleTri", byte.class, byte.class, byte.class, EntityPlayer.class);
        Object handler = packets.getConstructor().newInstance();
        handleTri.invoke(handler, (byte) 4, (byte) 0, (byte) 0, player);
        handleTri.invoke(handler, (byte) 5, (byte) 1, (byte) 0, player);

        assertTrue(player.chatLog.toString(), player.chatLog.contains("\u00a7b[After Image] \u00a7fArmed for 4 seconds."));
        assertTrue(player.chatLog.toString(), player.chatLog.contains("[HexDefense] Native block pressed"));
    }

    /** PlayerPersisted data with the defensive passives' debug lines on. */
    private static NBTTagCompound debugData() {
        NBTTagCompound data = new NBTTagCompound();
        data.func_74757_a("HexDefenseDebug", true);
        return data;
    }

    /** A player in a survival world of its own, with that PlayerPersisted data. */
    private static EntityPlayerMP player(String name, NBTTagCompound data) {
        WorldServer world = new WorldServer(null, name, 0,
                new WorldSettings(0L, WorldSettings.GameType.SURVIVAL, false, false));
        EntityPlayerMP player = new EntityPlayerMP(null, world, name);
        player.getEntityData().func_74782_a("PlayerPersisted", data);
        return player;
    }
}
