package com.example.examplemod.client;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.example.examplemod.client.gui.GuiHexMainHub;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;

import org.lwjgl.input.Keyboard;

/**
 * The mod started once on the client side (ClientProxy with an integrated server in the same process), shared by the
 * client tests; they run in a JVM of their own because the launcher starts once per JVM.
 */
public final class ClientRun {
    private static Launcher launcher;
    private static AssertionError startFailure;

    private ClientRun() {}

    public static synchronized Launcher get() {
        if (startFailure != null) throw startFailure;
        if (launcher == null) {
            try {
                File dir = Files.createTempDirectory("hexcolortext-client").toFile();
                launcher = Launcher.start("client", "com.example.examplemod.ExampleMod", dir);
            } catch (Throwable e) {
                startFailure = new AssertionError("The client side did not start under the launcher", e);
                throw startFailure;
            }
        }
        return launcher;
    }

    /** The running client with no screen open, both players' data and inventories cleared, messages read. */
    public static Launcher fresh() {
        Launcher l = get();
        l.client.func_147108_a(null);
        EntityPlayerMP p = l.player;
        NBTTagCompound data = p.getEntityData();
        for (String key : new ArrayList<String>(data.func_150296_c())) data.func_82580_o(key);
        for (int i = 0; i < p.field_71071_by.field_70462_a.length; i++) p.field_71071_by.field_70462_a[i] = null;
        NBTTagCompound clientData = l.client.field_71439_g.getEntityData();
        for (String key : new ArrayList<String>(clientData.func_150296_c())) clientData.func_82580_o(key);
        for (int i = 0; i < l.client.field_71439_g.field_71071_by.field_70462_a.length; i++) {
            l.client.field_71439_g.field_71071_by.field_70462_a[i] = null;
        }
        l.run("tick 1");
        l.client.field_71439_g.chatLog.clear();
        SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
        return l;
    }

    public static Minecraft mc() {
        return get().client;
    }

    public static GuiScreen screen() {
        return get().client.field_71462_r;
    }

    /** Lets the server and client tick, as the game does between a click and its answer. */
    public static List<String> tick(int n) {
        return get().run("tick " + n);
    }

    /** The Main Hub opened with its key (H) after closing whatever screen was open. */
    public static GuiScreen openMainHub() {
        mc().func_147108_a(null);
        MainHubKeyHandler.OPEN_MAIN_HUB.press();
        tick(1);
        MainHubKeyHandler.OPEN_MAIN_HUB.release();
        if (!(screen() instanceof GuiHexMainHub)) throw new AssertionError("the Main Hub did not open: " + screen());
        return screen();
    }

    /** Opens the Main Hub, lets the server answer its requests, moves down to the entry and activates it. */
    public static GuiScreen chooseHubEntry(int entry) {
        GuiScreen hub = openMainHub();
        tick(1);
        for (int i = 0; i < entry; i++) hub.typeKey('\0', Keyboard.KEY_DOWN);
        hub.typeKey('\r', Keyboard.KEY_RETURN);
        tick(1);
        return screen();
    }

    /** The last message of that type handed to the client since the run was made fresh. */
    public static <T extends IMessage> T delivered(Class<T> type) {
        T found = null;
        for (IMessage m : SimpleNetworkWrapper.CLIENT_DELIVERED) if (type.isInstance(m)) found = type.cast(m);
        return found;
    }
}
