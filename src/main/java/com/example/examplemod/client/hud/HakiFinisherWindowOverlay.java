package com.example.examplemod.client.hud;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHakiFinisherInput;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * The timed Haki finisher window: opened by the server after a technique, it takes the next
 * use-item press while it is open and answers the server with the window's nonce. The bar shows the
 * window running down with its perfect-timing span.
 */
@SideOnly(Side.CLIENT)
public final class HakiFinisherWindowOverlay {
    private static final HakiFinisherWindowOverlay INSTANCE = new HakiFinisherWindowOverlay();
    private static final int BAR_W = 120;
    private static final int BAR_H = 5;

    private static boolean registered;

    static boolean open;
    static int nonce;
    static int windowTicks;
    static int perfectStart;
    static int perfectEnd;
    static int style;
    static String displayName = "";
    static int ageTicks;
    static boolean sent;

    private HakiFinisherWindowOverlay() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        MinecraftForge.EVENT_BUS.register(INSTANCE);
        FMLCommonHandler.instance().bus().register(INSTANCE);
    }

    /** Window state from the server: open with its timings, or closed (only the window with this nonce). */
    public static synchronized void sync(boolean openWindow, int windowNonce, int windowLength, int perfectFrom,
                                         int perfectTo, int impactStyle, String name) {
        if (!openWindow) {
            if (!open || nonce == windowNonce) {
                close();
            }
            return;
        }
        open = true;
        nonce = windowNonce;
        windowTicks = Math.max(1, windowLength);
        perfectStart = Math.max(0, Math.min(windowTicks, perfectFrom));
        perfectEnd = Math.max(perfectStart, Math.min(windowTicks, perfectTo));
        style = impactStyle;
        displayName = name == null ? "" : name;
        ageTicks = 0;
        sent = false;
    }

    /** True while the window is open and waiting for the player's input. */
    public static synchronized boolean isCapturingInput() {
        return open && !sent;
    }

    private static void close() {
        open = false;
        sent = false;
        ageTicks = 0;
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event == null || event.phase != TickEvent.Phase.START) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        synchronized (HakiFinisherWindowOverlay.class) {
            if (!open) {
                return;
            }
            if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) {
                close();
                return;
            }
            ageTicks++;
            if (ageTicks > windowTicks + 10) {
                close();
                return;
            }
            if (sent || mc.field_71462_r != null || mc.field_71474_y == null) {
                return;
            }
            KeyBinding use = mc.field_71474_y.field_74313_G;
            if (use == null || !use.func_151468_f()) {
                return;
            }
            while (use.func_151468_f()) {
                // One activation per window; further queued presses are dropped.
            }
            sent = true;
            if (HexFracNet.CHANNEL != null) {
                HexFracNet.CHANNEL.sendToServer(new PacketHakiFinisherInput(nonce));
            }
        }
    }

    @SubscribeEvent
    public void onHud(RenderGameOverlayEvent.Post event) {
        if (event == null || event.type != RenderGameOverlayEvent.ElementType.HOTBAR) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71466_p == null) {
            return;
        }
        int length;
        int from;
        int to;
        int age;
        String name;
        boolean done;
        synchronized (HakiFinisherWindowOverlay.class) {
            if (!open) {
                return;
            }
            length = windowTicks;
            from = perfectStart;
            to = perfectEnd;
            age = Math.min(ageTicks, windowTicks);
            name = displayName;
            done = sent;
        }
        ScaledResolution sr = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        int x = sr.func_78326_a() / 2 - BAR_W / 2;
        int y = sr.func_78328_b() / 2 + 22;
        Gui.func_73734_a(x - 1, y - 1, x + BAR_W + 1, y + BAR_H + 1, 0xC0000000);
        Gui.func_73734_a(x + BAR_W * from / length, y, x + BAR_W * to / length, y + BAR_H, 0xFFFFD24A);
        int cursor = x + BAR_W * age / length;
        Gui.func_73734_a(cursor - 1, y - 2, cursor + 1, y + BAR_H + 2, done ? 0xFF7CFF8A : 0xFFFFFFFF);
        String title = name.length() == 0 ? "Finisher" : name;
        mc.field_71466_p.func_78261_a(title, sr.func_78326_a() / 2 - mc.field_71466_p.func_78256_a(title) / 2, y - 11, 0xFFE8D8);
    }
}
