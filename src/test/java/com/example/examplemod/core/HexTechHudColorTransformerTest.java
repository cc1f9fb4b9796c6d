package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;

import com.example.examplemod.client.jrmc.HexNativeChargeVisuals;
import com.example.examplemod.client.jrmc.HexTechHudColors;
import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;
import com.example.examplemod.core.jrmc.HexTechHudColorTransformer;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import JinRyuu.JRMCore.JRMCoreH;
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

    @Test
    public void sidebarTakesTheColourChosenForTheSlotsTechnique() throws Exception {
        Class<?> bars = Patching.patched(new HexTechHudColorTransformer(), "JinRyuu.JRMCore.JRMCoreGuiBars");
        try (LocalClient client = new LocalClient("Tinted")) {
            JRMCoreH.tech1 = HexJrmcTechBridge.makeTechString("blackhole").split(";", -1);
            JRMCoreH.EnAtSlct = 0;
            JRMCoreH.chrgPrc = 40;
            HexTechHudColors.sync(0, "blackhole", 0x123456);
            bars.getMethod("renderEnSideBar").invoke(bars.getConstructor().newInstance());
            // The charging bar's readout is written in the bar's colour.
            assertEquals(0xFF123456, (int) client.font.colors.get(0));
        }
    }
}
