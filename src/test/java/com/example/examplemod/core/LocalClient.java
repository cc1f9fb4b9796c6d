package com.example.examplemod.core;

import JinRyuu.JRMCore.JRMCoreH;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.multiplayer.WorldClient;

/**
 * A client of its own (world, player, and a font that records what is written) for hooks that read Minecraft's
 * current state. It starts, and leaves on closing, with no JRMCore character on the client; closing it puts back
 * the client before.
 */
final class LocalClient implements AutoCloseable {
    final SplashGradientTransformerTest.RecordingFont font = new SplashGradientTransformerTest.RecordingFont();
    final Minecraft mc;
    private final Minecraft previous = Minecraft.func_71410_x();

    LocalClient(String player) {
        mc = new Minecraft();
        mc.setWorld(new WorldClient(player, 0));
        mc.setPlayer(new EntityClientPlayerMP(mc, mc.field_71441_e, player));
        mc.field_71466_p = font;
        forgetCharacter();
    }

    @Override
    public void close() {
        Minecraft.setInstance(previous);
        forgetCharacter();
    }

    /** The local player's techniques and attributes as JRMCore keeps them on the client: none. */
    private static void forgetCharacter() {
        JRMCoreH.tech1 = JRMCoreH.tech2 = JRMCoreH.tech3 = JRMCoreH.tech4 = null;
        JRMCoreH.PlyrAttrbts = null;
    }
}
