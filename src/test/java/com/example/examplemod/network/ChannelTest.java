package com.example.examplemod.network;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.haki.WeaponHakiHelper;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** Messages through the mod's channel hanging off the running server. */
public class ChannelTest {

    private static PacketWeaponHakiModeSync lastModeSync() {
        PacketWeaponHakiModeSync found = null;
        for (IMessage m : SimpleNetworkWrapper.CLIENT_DELIVERED) {
            if (m instanceof PacketWeaponHakiModeSync) found = (PacketWeaponHakiModeSync) m;
        }
        return found;
    }

    @Test
    public void hakiToggleCyclesTheHeldWeaponAndAnswersWithItsMode() {
        Launcher l = ModRun.fresh();
        ModRun.awakenArmament(l.player);
        ModRun.setKi(100000, 100000);
        ModRun.hold("hexcolortext:blackblaze_katana");

        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiToggle());
        l.run("tick 1");
        assertEquals(1, WeaponHakiHelper.getMode(ModRun.held()));
        PacketWeaponHakiModeSync sync = lastModeSync();
        assertNotNull("no PacketWeaponHakiModeSync answered", sync);
        assertEquals(1, sync.mode);
        assertEquals(l.player.field_71071_by.field_70461_c, sync.slot);
        assertTrue(l.player.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("jrmcEnrgy") < 100000);

        // Armament is the only coating unlocked, so the next press turns it off again.
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiToggle());
        l.run("tick 1");
        assertEquals(0, WeaponHakiHelper.getMode(ModRun.held()));
        assertEquals(0, lastModeSync().mode);

        // A weapon still carrying a Conqueror's coating restarts from the first coating the player has.
        WeaponHakiHelper.setMode(ModRun.held(), 3);
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiToggle());
        l.run("tick 1");
        assertEquals(1, WeaponHakiHelper.getMode(ModRun.held()));
    }

    @Test
    public void hakiToggleRefusedBeforeSetupWithoutWeaponAndWithoutKi() {
        Launcher l = ModRun.fresh();
        ModRun.hold("hexcolortext:blackblaze_katana");
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiToggle());
        List<String> chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "Complete your Haki setup"));

        ModRun.awakenArmament(l.player);
        l.run("hold minecraft:stick");
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiToggle());
        chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "Hold a weapon-like item first"));

        ModRun.hold("hexcolortext:blackblaze_katana");
        ModRun.setKi(1, 100000);
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiToggle());
        chat = l.run("tick 1");
        assertTrue(chat.toString(), anyContains(chat, "Ki"));
        assertEquals(0, WeaponHakiHelper.getMode(ModRun.held()));
        assertNull(lastModeSync());
    }

    @Test
    public void impactFxKeepsEveryFieldThroughBytes() {
        PacketSwordSkillImpactFX out = new PacketSwordSkillImpactFX(1.5D, -64.25D, 1.0E7D, 200, 7, -1234, 0xFF63F7FF, 0x00B84DFF, true);
        ByteBuf buf = Unpooled.buffer();
        out.toBytes(buf);
        PacketSwordSkillImpactFX in = new PacketSwordSkillImpactFX();
        in.fromBytes(buf);
        assertEquals(0, buf.readableBytes());
        assertEquals(1.5D, in.x, 0.0D);
        assertEquals(-64.25D, in.y, 0.0D);
        assertEquals(1.0E7D, in.z, 0.0D);
        assertEquals(200, in.style);
        assertEquals(7, in.tier);
        assertEquals(-1234, in.strength);
        assertEquals(0xFF63F7FF, in.primaryColor);
        assertEquals(0x00B84DFF, in.accentColor);
        assertTrue(in.finisher);
    }
}
