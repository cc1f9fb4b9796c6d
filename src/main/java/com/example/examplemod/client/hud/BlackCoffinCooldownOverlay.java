package com.example.examplemod.client.hud;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

/**
 * Black Coffin cooldown cards, one per mode ("normal", "chant", "thirdform"), as the server syncs
 * them: time left and full length. A card disappears when its cooldown has run out.
 */
@SideOnly(Side.CLIENT)
public final class BlackCoffinCooldownOverlay {
    private static final int CARD_W = 116;
    private static final int CARD_H = 24;
    private static final int COLOR = 0xB58CFF;

    /** Mode -> cooldown end (ms) and full length (ticks). */
    static final Map<String, Cooldown> COOLDOWNS = new LinkedHashMap<String, Cooldown>();
    private static EntityPlayer owner;

    static final class Cooldown {
        final long endMs;
        final int maxTicks;

        Cooldown(long endMs, int maxTicks) {
            this.endMs = endMs;
            this.maxTicks = maxTicks;
        }

        long remainingMs(long now) {
            return endMs - now;
        }
    }

    public BlackCoffinCooldownOverlay() {
    }

    public static synchronized void sync(String mode, int remainingTicks, int maxTicks) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer current = mc == null ? null : mc.field_71439_g;
        if (owner != current) {
            COOLDOWNS.clear();
            owner = current;
        }
        String key = mode == null || mode.trim().length() == 0 ? "normal" : mode.trim().toLowerCase(java.util.Locale.ROOT);
        int max = Math.max(1, maxTicks);
        int remaining = Math.max(0, Math.min(max, remainingTicks));
        if (remaining <= 0) {
            COOLDOWNS.remove(key);
            return;
        }
        COOLDOWNS.put(key, new Cooldown(System.currentTimeMillis() + remaining * 50L, max));
    }

    /** Ticks left on a mode's cooldown; 0 when it is ready. */
    static synchronized int remainingTicks(String mode) {
        Cooldown c = COOLDOWNS.get(mode);
        if (c == null) return 0;
        long ms = c.remainingMs(System.currentTimeMillis());
        return ms <= 0L ? 0 : (int) ((ms + 49L) / 50L);
    }

    @SubscribeEvent
    public void onHud(RenderGameOverlayEvent.Post event) {
        if (event == null || event.type != RenderGameOverlayEvent.ElementType.HOTBAR) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71462_r != null
                || mc.field_71466_p == null) {
            return;
        }
        Map<String, Cooldown> rows;
        synchronized (BlackCoffinCooldownOverlay.class) {
            if (owner != mc.field_71439_g) return;
            long now = System.currentTimeMillis();
            Iterator<Map.Entry<String, Cooldown>> it = COOLDOWNS.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getValue().remainingMs(now) <= 0L) it.remove();
            }
            if (COOLDOWNS.isEmpty()) return;
            rows = new LinkedHashMap<String, Cooldown>(COOLDOWNS);
        }
        ScaledResolution sr = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Cooldown> e : rows.entrySet()) {
            Cooldown c = e.getValue();
            long rem = c.remainingMs(now);
            if (rem <= 0L) continue;
            int x = HexPassiveProcTray.baseX(sr, CARD_W);
            int y = HexPassiveProcTray.allocTopY(mc, event, mc.field_71439_g, CARD_H);
            mc.field_71466_p.func_78261_a(label(e.getKey()), x, y, COLOR);
            mc.field_71466_p.func_78261_a("Cooldown  " + ((rem + 999L) / 1000L) + "s", x, y + 9, 0xFFFFFF);
            Gui.func_73734_a(x, y + 19, x + CARD_W, y + 23, 0xAA202030);
            int fill = (int) Math.min(CARD_W, CARD_W * rem / Math.max(1L, c.maxTicks * 50L));
            Gui.func_73734_a(x, y + 19, x + fill, y + 23, 0xFF000000 | COLOR);
        }
    }

    private static String label(String mode) {
        if ("chant".equals(mode)) return "Black Coffin Incantation";
        if ("thirdform".equals(mode)) return "Black Coffin Third Form";
        return "Black Coffin";
    }
}
