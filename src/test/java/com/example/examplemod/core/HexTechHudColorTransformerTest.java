package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;

import com.example.examplemod.client.jrmc.HexNativeChargeVisuals;
import com.example.examplemod.core.jrmc.HexTechHudColorTransformer;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import JinRyuu.JRMCore.entity.EntityEng;

import java.lang.reflect.Method;

import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;

import org.junit.Test;

public class HexTechHudColorTransformerTest {

    @Test
    public void kiChargeRenderingGoesThroughTheSharedDispatcher() throws Exception {
        HexTechHudColorTransformer transformer = new HexTechHudColorTransformer();
        World world = new WorldServer(null, "charge", 0, new WorldSettings(0L, WorldSettings.GameType.SURVIVAL, false, false));

        Class<?> render = Patching.patched(transformer, "JinRyuu.JRMCore.entity.RenderEnergyAttackKiCharge");
        Method body = render.getMethod("hex$nativeChargeBody", EntityEng.class, double.class, double.class, double.class,
                float.class, float.class);
        // In the game the renamed body sits in the one patched class; point the dispatcher at this copy.
        Patching.set(HexNativeChargeVisuals.class, null, "nativeBody", body);
        Patching.set(HexNativeChargeVisuals.class, null, "reportedEntry", false);
        try {
            render.getMethod("renderEnergy", EntityEng.class, double.class, double.class, double.class, float.class,
                    float.class).invoke(render.getConstructor().newInstance(), new EntityEng(world), 1D, 2D, 3D, 0F, 0.5F);
            assertEquals(true, Patching.get(HexNativeChargeVisuals.class, null, "reportedEntry"));
        } finally {
            Patching.set(HexNativeChargeVisuals.class, null, "nativeBody", null);
        }

        // On the client the charge entity's particles are offered to the dispatcher first.
        Side side = FMLCommonHandler.instance().getSide();
        FMLCommonHandler.setSide(Side.CLIENT);
        try {
            Class<?> eng = Patching.patched(transformer, "JinRyuu.JRMCore.entity.EntityEng");
            Object charge = eng.getConstructor(World.class).newInstance(world);
            eng.getMethod("createParticles").invoke(charge);
        } finally {
            FMLCommonHandler.setSide(side);
        }
    }
}
