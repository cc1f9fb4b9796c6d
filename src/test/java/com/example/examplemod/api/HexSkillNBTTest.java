package com.example.examplemod.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModConfig;
import com.example.examplemod.ModRun;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.After;
import org.junit.Test;

public class HexSkillNBTTest {
    private final boolean wishUnlocks = ModConfig.dragonBallSkillWishUnlocks;
    private final boolean fistNbt = ModConfig.dragonFistRequireNbtUnlock;

    @After
    public void restoreConfig() {
        ModConfig.dragonBallSkillWishUnlocks = wishUnlocks;
        ModConfig.dragonFistRequireNbtUnlock = fistNbt;
    }

    @Test
    public void dragonFistGatedOnlyWhileASwitchAsksForTheUnlock() {
        EntityPlayerMP p = ModRun.fresh().player;
        ModConfig.dragonBallSkillWishUnlocks = false;
        ModConfig.dragonFistRequireNbtUnlock = false;
        assertTrue(HexSkillNBT.canUseDragonFist(p, (byte) 1));

        ModConfig.dragonFistRequireNbtUnlock = true;
        assertFalse(HexSkillNBT.canUseDragonFist(p, (byte) 1));
        HexSkillNBT.setDragonFistLevel(p, "rush", 2);
        assertTrue(HexSkillNBT.canUseDragonFist(p, (byte) 1));
        assertFalse(HexSkillNBT.canUseDragonFist(p, (byte) 0));

        ModConfig.dragonFistRequireNbtUnlock = false;
        ModConfig.dragonBallSkillWishUnlocks = true;
        assertFalse(HexSkillNBT.canUseDragonFist(p, (byte) 3));
        assertTrue(HexSkillNBT.canUseDragonFist(p, (byte) 1));
        HexSkillNBT.setDragonFistLevel(p, (byte) 1, 0);
        assertFalse(HexSkillNBT.canUseDragonFist(p, (byte) 1));
    }

    @Test
    public void legacySkillsAreReadThenMovedUnderTheModRoot() {
        Launcher l = ModRun.fresh();
        EntityPlayerMP p = l.player;
        NBTTagCompound persisted = new NBTTagCompound();
        p.getEntityData().func_74782_a("PlayerPersisted", persisted);
        NBTTagCompound legacy = new NBTTagCompound();
        legacy.func_74768_a(HexSkillNBT.TAG_DF_LOOP, 2);
        legacy.func_74768_a(HexSkillNBT.TAG_GRAPPLE_HOLD, 1);
        persisted.func_74782_a("HexSkills", legacy);

        assertEquals(2, HexSkillNBT.getDragonFistLevel(p, (byte) 2));
        HexSkillNBT.setSkillLevel(p, HexSkillNBT.TAG_GRAPPLE_HOLD, 3);
        assertFalse(persisted.func_74764_b("HexSkills"));
        NBTTagCompound moved = persisted.func_74775_l("HexColorText").func_74775_l("CustomSkills");
        assertEquals(2, moved.func_74762_e(HexSkillNBT.TAG_DF_LOOP));
        assertEquals(3, moved.func_74762_e(HexSkillNBT.TAG_GRAPPLE_HOLD));
    }

    @Test
    public void lockedMessageShownOncePerLogin() {
        Launcher l = ModRun.get();
        EntityPlayerMP visitor = new EntityPlayerMP(l.server, l.world, "Visitor");
        ModConfig.dragonFistRequireNbtUnlock = true;
        assertFalse(HexSkillNBT.requireDragonFist(visitor, (byte) 2, true));
        assertEquals(1, visitor.chatLog.size());
        assertTrue(visitor.chatLog.get(0).contains("Dragon Fist Loop"));
        assertFalse(HexSkillNBT.requireDragonFist(visitor, (byte) 2, true));
        assertEquals(1, visitor.chatLog.size());
    }
}
