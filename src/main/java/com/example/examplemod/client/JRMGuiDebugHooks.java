package com.example.examplemod.client;

import com.example.examplemod.client.jrmc.JrmAfterImageSkillOverlay;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Entry points that JRMCoreGuiDebugTransformer places at the start ("enter") and before every return ("exit")
 * of JRMCore's action menu, screens and buttons. Each call records the GUI phase that is running; with
 * {@code -Dhexcolortext.jrmGuiDebug=true} every distinct phase is also logged once. The end of the screens'
 * drawing pass is handed to the After Image rows of JRMC's skill screen.
 */
@SideOnly(Side.CLIENT)
public final class JRMGuiDebugHooks {
    private static final boolean DEBUG = Boolean.getBoolean("hexcolortext.jrmGuiDebug");
    private static final Set<String> LOGGED = Collections.synchronizedSet(new HashSet<String>());
    private static volatile String lastPhase;
    private static boolean reportedOverlayFailure;

    private JRMGuiDebugHooks() {
    }

    /** JRMCoreGui.renderActionMenu: phase "enter" or "exit". */
    public static void onActionMenu(Object gui, String phase) {
        trace(gui, "renderActionMenu." + phase);
    }

    /** A JRMC screen's initGui or actionPerformed: phase such as "initGui.enter". */
    public static void onGui(Object screen, String phase) {
        trace(screen, phase);
    }

    /** A JRMC screen's drawScreen: phase "drawScreen.enter" or "drawScreen.exit", with the mouse position. */
    public static void onGuiMouse(Object screen, String phase, int mouseX, int mouseY) {
        trace(screen, phase);
        try {
            JrmAfterImageSkillOverlay.onGuiMouse(screen, phase, mouseX, mouseY);
        } catch (Throwable error) {
            if (!reportedOverlayFailure) {
                reportedOverlayFailure = true;
                System.err.println("[HexJRMGui] After Image skill rows skipped: " + error);
            }
        }
    }

    /** A JRMC button's drawButton: phase "enter" or "exit", with the mouse position. */
    public static void onButtonDraw(Object button, String phase, int mouseX, int mouseY) {
        trace(button, "drawButton." + phase);
    }

    /** The last JRMC GUI phase that ran, e.g. "JRMCoreGuiScreen initGui.exit"; null before any. */
    public static String lastPhase() {
        return lastPhase;
    }

    private static void trace(Object owner, String phase) {
        String entry = (owner == null ? "?" : owner.getClass().getSimpleName()) + " " + phase;
        lastPhase = entry;
        if (DEBUG && LOGGED.add(entry)) {
            System.out.println("[HexJRMGui] " + entry);
        }
    }
}
