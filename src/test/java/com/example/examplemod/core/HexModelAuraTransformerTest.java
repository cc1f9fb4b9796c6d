package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.compat.HexNpcAuraGradientData;

import kamkeel.npcdbc.data.aura.Aura;
import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;

import org.junit.Test;

/** The NPC DBC addon's auras carry the Hex gradient through their NBT, and its aura entity takes the gradient's colours. */
public class HexModelAuraTransformerTest {

    @Test
    public void auraNbtCarriesTheGradientBothWays() throws Exception {
        Class<?> aura = Patching.patched(new HexModelAuraTransformer(), "kamkeel.npcdbc.data.aura.Aura");
        Object saved = aura.getConstructor(String.class).newInstance("Villainous");
        HexNpcAuraGradientData.Config config = HexNpcAuraGradientData.get(saved);
        config.enabled = true;
        config.color2 = 0x123456;
        NBTTagCompound nbt = (NBTTagCompound) aura.getMethod("writeToNBT").invoke(saved);
        assertTrue(nbt.func_74764_b(HexNpcAuraGradientData.TAG));

        Object received = aura.getConstructor().newInstance();
        aura.getMethod("readFromNBT", NBTTagCompound.class).invoke(received, nbt);
        assertTrue(HexNpcAuraGradientData.get(received).enabled);
        assertEquals(0x123456, HexNpcAuraGradientData.get(received).color2);
    }

    @Test
    public void auraEntityUpdateAppliesAnEnabledGradient() throws Exception {
        Class<?> entityAura = Patching.patched(new HexModelAuraTransformer(), "kamkeel.npcdbc.entity.EntityAura");
        World world = new WorldServer(null, "aura", 0, new WorldSettings(0L, WorldSettings.GameType.SURVIVAL, false, false));
        Aura aura = new Aura("Golden_");
        HexNpcAuraGradientData.Config config = HexNpcAuraGradientData.get(aura);
        config.enabled = true;
        config.mode = HexNpcAuraGradientData.MODE_GRADIENT;
        config.layerMode = HexNpcAuraGradientData.LAYER_MAIN;
        config.gradientFlow = 0.0F;
        Object glow = entityAura.getConstructor(World.class, Entity.class, Aura.class).newInstance(world, new EntityZombie(world), aura);
        entityAura.getMethod("func_70071_h_").invoke(glow);
        assertEquals(config.color1, entityAura.getField("color1").getInt(glow));
        assertEquals(config.color3, entityAura.getField("color3").getInt(glow));
    }
}
