package com.example.examplemod.client.survival;

import com.example.examplemod.network.PacketSurvivalHudSync;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

/**
 * Survival combat HUD: run state, round, run and fight time, score, combo (and best combo), the
 * current opponent and the player's body / Ki / stamina, as the server syncs them. An inactive sync
 * clears it; percentages of -1 mean the player has no DBC data and their bars are left out.
 */
@SideOnly(Side.CLIENT)
public final class SurvivalCombatHudOverlay {
    private static final int PANEL_W = 150;
    private static final int BAR_W = 138;

    static boolean active;
    static String stateName = "";
    static int round;
    static long runTicks;
    static long fightTicks;
    static long score;
    static long combo;
    static long highestCombo;
    static float bodyPercent = -1.0F;
    static float kiPercent = -1.0F;
    static float staminaPercent = -1.0F;
    static String opponentName = "";

    public SurvivalCombatHudOverlay() {
    }

    public static synchronized void sync(PacketSurvivalHudSync message) {
        if (message == null || !message.active) {
            clear();
            return;
        }
        active = true;
        stateName = message.stateName == null ? "" : message.stateName;
        round = message.round;
        runTicks = Math.max(0L, message.runTicks);
        fightTicks = Math.max(0L, message.fightTicks);
        score = message.score;
        combo = Math.max(0L, message.combo);
        highestCombo = Math.max(combo, message.highestCombo);
        bodyPercent = message.bodyPercent;
        kiPercent = message.kiPercent;
        staminaPercent = message.staminaPercent;
        opponentName = message.opponentName == null ? "" : message.opponentName;
    }

    private static void clear() {
        active = false;
        stateName = "";
        round = 0;
        runTicks = 0L;
        fightTicks = 0L;
        score = 0L;
        combo = 0L;
        highestCombo = 0L;
        bodyPercent = -1.0F;
        kiPercent = -1.0F;
        staminaPercent = -1.0F;
        opponentName = "";
    }

    @SubscribeEvent
    public void onHud(RenderGameOverlayEvent.Post event) {
        if (event == null || event.type != RenderGameOverlayEvent.ElementType.HOTBAR) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71466_p == null) return;
        String state;
        String opponent;
        int currentRound;
        long run;
        long fight;
        long currentScore;
        long currentCombo;
        long bestCombo;
        float body;
        float ki;
        float stamina;
        synchronized (SurvivalCombatHudOverlay.class) {
            if (!active) return;
            state = stateName;
            opponent = opponentName;
            currentRound = round;
            run = runTicks;
            fight = fightTicks;
            currentScore = score;
            currentCombo = combo;
            bestCombo = highestCombo;
            body = bodyPercent;
            ki = kiPercent;
            stamina = staminaPercent;
        }
        ScaledResolution sr = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        int x = sr.func_78326_a() / 2 - PANEL_W / 2;
        int y = 4;
        int rows = 3 + (body >= 0.0F ? 1 : 0) + (ki >= 0.0F ? 1 : 0) + (stamina >= 0.0F ? 1 : 0);
        Gui.func_73734_a(x, y, x + PANEL_W, y + 8 + rows * 11, 0xA0000000);
        int tx = x + 6;
        int ty = y + 4;
        mc.field_71466_p.func_78261_a("\u00a76Round " + currentRound + " \u00a77" + state, tx, ty, 0xFFFFFF);
        ty += 11;
        mc.field_71466_p.func_78261_a("\u00a7fScore " + currentScore + "  \u00a7eCombo " + currentCombo
                + " \u00a78(best " + bestCombo + ")", tx, ty, 0xFFFFFF);
        ty += 11;
        mc.field_71466_p.func_78261_a("\u00a77Run " + time(run) + "  Fight " + time(fight)
                + (opponent.length() > 0 ? "  \u00a7c" + opponent : ""), tx, ty, 0xFFFFFF);
        ty += 11;
        if (body >= 0.0F) {
            bar(tx, ty, body, 0xFFE04848);
            ty += 11;
        }
        if (ki >= 0.0F) {
            bar(tx, ty, ki, 0xFF48B8F0);
            ty += 11;
        }
        if (stamina >= 0.0F) {
            bar(tx, ty, stamina, 0xFFF0D048);
        }
    }

    private static void bar(int x, int y, float percent, int color) {
        float p = Math.max(0.0F, Math.min(100.0F, percent));
        Gui.func_73734_a(x, y + 2, x + BAR_W, y + 7, 0x80303030);
        Gui.func_73734_a(x, y + 2, x + Math.round(BAR_W * p / 100.0F), y + 7, color);
    }

    private static String time(long ticks) {
        long seconds = Math.max(0L, ticks) / 20L;
        long minutes = seconds / 60L;
        long rest = seconds % 60L;
        return minutes + ":" + (rest < 10L ? "0" : "") + rest;
    }
}
