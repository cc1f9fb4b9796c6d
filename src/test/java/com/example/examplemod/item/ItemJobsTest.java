package com.example.examplemod.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.entity.EntityDreamFracturePotion;

import net.minecraft.init.Blocks;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** The legacy totem, the Dream Fracture potion and the long blades as a player uses them. */
public class ItemJobsTest {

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
