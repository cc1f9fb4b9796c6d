package com.example.examplemod.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModConfig;
import com.example.examplemod.ModRun;
import com.example.examplemod.entity.EntityDreamFracturePotion;
import com.example.examplemod.network.PacketLegacyTotemActivation;
import com.example.examplemod.network.PacketLegacyTotemBuffSync;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import net.minecraft.init.Blocks;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

import org.junit.Test;

/** The legacy totem, the Dream Fracture potion and the long blades as a player uses them. */
public class ItemJobsTest {

    @SuppressWarnings("unchecked")
    private static <T extends IMessage> T last(Class<T> type) {
        T found = null;
        for (IMessage m : SimpleNetworkWrapper.CLIENT_DELIVERED) if (type.isInstance(m)) found = (T) m;
        return found;
    }

    /** A DBC character with 2 of 5000 Body, 100 Strength and poison, holding a totem, is struck to Body 0 by a zombie and lives. */
    private static NBTTagCompound fatalHitWithTotem(Launcher l, int preserveChance) {
        ModConfig.legacyTotemPreserveChancePercent = preserveChance;
        l.run("data jrmcBdyF 5000");
        l.run("data jrmcBdy 2");
        l.run("data jrmcStrI 100");
        l.run("hold hexcolortext:legacy_totem_of_undying");
        l.player.func_70690_d(new PotionEffect(Potion.field_76436_u.field_76415_H, 200));
        NBTTagCompound jrmc = l.player.getEntityData().func_74775_l("PlayerPersisted");
        l.run("spawn 1");
        for (int i = 0; i < 40 && jrmc.func_74762_e("jrmcBdy") == 2; i++) l.run("tick 1");
        assertEquals(l.player.func_110138_aP(), l.player.func_110143_aJ(), 0.0F);
        assertFalse(l.player.field_70128_L);
        assertFalse(l.player.func_82165_m(Potion.field_76436_u.field_76415_H));
        assertEquals(5000, jrmc.func_74762_e("jrmcBdy"));
        assertNotNull(last(PacketLegacyTotemActivation.class));
        return jrmc;
    }

    @Test
    public void theLegacyTotemStopsAFatalHitAndIsUsedUpOrPreservedWithATimedBonus() {
        try {
            Launcher l = ModRun.fresh();
            fatalHitWithTotem(l, 0);
            assertNull(ModRun.held());

            l = ModRun.fresh();
            l.run("tick 20");
            ModConfig.legacyTotemBuffDurationTicks = 40;
            NBTTagCompound jrmc = fatalHitWithTotem(l, 100);
            assertNotNull(ModRun.held());
            PacketLegacyTotemBuffSync sync = last(PacketLegacyTotemBuffSync.class);
            assertEquals(15, sync.amount);
            assertEquals(40, sync.remainingTicks);
            assertEquals(115, jrmc.func_74762_e("jrmcStrI"));
            l.run("tick 40");
            assertEquals(100, jrmc.func_74762_e("jrmcStrI"));
            assertEquals(0, last(PacketLegacyTotemBuffSync.class).amount);
        } finally {
            ModConfig.legacyTotemPreserveChancePercent = 25;
            ModConfig.legacyTotemBuffDurationTicks = 2400;
        }
    }

    private static EntityDreamFracturePotion potion(Launcher l) {
        for (Object o : l.world.field_72996_f) if (o instanceof EntityDreamFracturePotion) return (EntityDreamFracturePotion) o;
        return null;
    }

    @Test
    public void aThrownDreamFracturePotionFliesAndBreaksOnAWall() {
        Launcher l = ModRun.fresh();
        for (int y = 60; y < 70; y++) l.world.func_147449_b(6, y, 0, Blocks.field_150348_b);
        l.run("hold hexcolortext:dream_fracture_potion 2");
        l.run("use");
        assertEquals(1, ModRun.held().field_77994_a);
        EntityDreamFracturePotion thrown = potion(l);
        l.run("tick 4");
        assertTrue("flies ahead: " + thrown.field_70165_t, thrown.field_70165_t > 2.0D && !thrown.field_70128_L);
        l.run("tick 20");
        assertTrue(thrown.field_70128_L);
        assertTrue("breaks on the wall: " + thrown.field_70165_t, thrown.field_70165_t > 5.0D && thrown.field_70165_t < 7.0D);
        assertFalse(l.world.field_72996_f.contains(thrown));
    }
}
