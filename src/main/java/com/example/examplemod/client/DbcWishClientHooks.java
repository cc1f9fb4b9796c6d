/*
 * Tracks a client-side wish session so that when the wish screen closes the client asks the server
 * to continue, and reopens the wish screen while wishes remain. GUI open events mark the wish
 * screen as seen, schedule a continuation when it closes, and on a fresh native open send a
 * one-time upgrade request. Client ticks count the delay down and send the continue packet.
 * handleDragonRemaining takes the server's reply and either reopens the screen or ends the
 * session. All state is static and shared by the static entry points and the two instance event
 * handlers; a racial-form wish offer is also rolled and cached per session.
 */
package com.example.examplemod.client;

import com.example.examplemod.client.gui.DragonWishClientHooks;
import com.example.examplemod.compat.DbcHakiWishIntegration;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketMainHubDragonWishContinueRequest;
import com.example.examplemod.network.PacketNativeShenronUpgradeRequest;
import com.example.examplemod.server.DragonRacialFormWishHandler;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.GuiOpenEvent;

import org.lwjgl.input.Keyboard;

/**
 * Client-side glue for Dragon Wish/Porunga chaining.
 * 1) Close DBC wish GUI (default close).
 * 2) Grab close event.
 * 3) After cooldown, request continuation once.
 * 4) Server returns packet with wishes remaining; repeat until 0.
 */
@SideOnly(Side.CLIENT)
public final class DbcWishClientHooks {

    /**
     * Compared with the runtime class name of a screen, so the wish screen is detected without a
     * compile-time reference to its class.
     */
    private static final String DBC_WISH_GUI = "JinRyuu.DragonBC.common.Gui.DBCWishGui";

    private static boolean wishSession = false; // true between start and 0 remaining
    private static boolean sawWishGui = false; // have seen DBC GUI in this session
    private static boolean waitingForServer = false; // waiting on remaining packet
    /**
     * -1 means nothing is scheduled, 0 sends the request on the next end-of-tick, and a positive
     * value counts down by one per client tick.
     */
    private static int continuationDelay = -1; // ticks before requesting
    /**
     * 1 selects the Porunga variant and 0 everything else; beginWishSession folds any other value
     * to 0.
     */
    private static int activeType = 0;
    /**
     * Set by prepareManagedWishOpen; onGuiOpen consumes it on the next wish-screen open and
     * honours it only if that open comes within 1500 ms.
     */
    private static boolean suppressNativeUpgradeOnce = false;
    private static long suppressNativeUpgradePreparedAt = 0L;
    /**
     * Limits the upgrade packet to one per native open; it is cleared only when a screen closes
     * outside a session.
     */
    private static boolean nativeUpgradeRequested = false;
    /**
     * Null means not yet rolled; caching the result keeps the random offer stable across
     * reopenings.
     */
    private static Boolean nativeRacialWishOffer = null;

    /**
     * Rolls only when the cached value is null or newSession forces a reset, then always publishes
     * the visibility. Example: with activeType 1 an eligible player gets the offer when
     * nextFloat() < 0.35, otherwise the threshold is 0.2. An ineligible player or a missing world
     * stores false rather than null, so there is no reroll until the next reset.
     */
    private static void updateRacialWishOffer(boolean newSession) {
        if (newSession) {
            nativeRacialWishOffer = null;
        }
        if (nativeRacialWishOffer == null) {
            Minecraft mc = Minecraft.func_71410_x();
            boolean eligible = mc != null && mc.field_71439_g != null
                    && DragonRacialFormWishHandler.canGrantRacialForm(mc.field_71439_g);
            float chance = activeType == 1 ? 0.35f : 0.2f;
            nativeRacialWishOffer = eligible && mc.field_71441_e != null
                    && mc.field_71441_e.field_73012_v.nextFloat() < chance;
        }
        DbcHakiWishIntegration.setClientRacialWishVisibility(
                activeType == 1 ? 1 : 0,
                nativeRacialWishOffer);
    }

    public static void prepareManagedWishOpen() {
        suppressNativeUpgradeOnce = true;
        suppressNativeUpgradePreparedAt = System.currentTimeMillis();
    }

    /**
     * A change of dragon type forces a fresh roll because the chance differs; the same type
     * republishes an existing roll, and if none exists yet nothing is rolled or published.
     * sawWishGui is set so a close right after counts as closing the wish screen.
     */
    public static void beginWishSession(int type) {
        int nextType = type == 1 ? 1 : 0;
        boolean changedDragon = activeType != nextType;
        activeType = nextType;
        if (changedDragon) {
            updateRacialWishOffer(true);
        } else if (nativeRacialWishOffer != null) {
            updateRacialWishOffer(false);
        }
        wishSession = true;
        sawWishGui = true;
        waitingForServer = false;
        continuationDelay = -1;
    }

    /**
     * activeType returns to 0, so a later begin with type 1 counts as a change and rerolls the
     * offer.
     */
    public static void endWishSession() {
        nativeRacialWishOffer = null;
        DbcHakiWishIntegration.resetClientRacialWishVisibility();
        wishSession = false;
        sawWishGui = false;
        waitingForServer = false;
        continuationDelay = -1;
        activeType = 0;
    }

    public static void beginPorungaSession() {
        beginWishSession(1);
    }

    public static void endPorungaSession() {
        endWishSession();
    }

    /**
     * waitingForServer is cleared first, even outside a session, so a late reply cannot leave it
     * stuck. If another screen is open, or reopening fails, a delay is set and onClientTick later
     * sends a new continue request whose reply returns here; with no player or world the session
     * ends.
     */
    public static void handleDragonRemaining(int remaining) {
        waitingForServer = false;
        if (!wishSession) {
            return;
        }
        if (remaining <= 0) {
            endWishSession();
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null && mc.field_71439_g != null && mc.field_71441_e != null) {
            if (mc.field_71462_r != null) {
                continuationDelay = 8;
                return;
            }
            if (!DragonWishClientHooks.reopenNativeWish(activeType)) {
                continuationDelay = 10;
                return;
            }
            sawWishGui = true;
            continuationDelay = -1;
            return;
        }
        endWishSession();
    }

    public static void handlePorungaRemaining(int remaining) {
        handleDragonRemaining(remaining);
    }

    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event) {
        if (event == null) {
            return;
        }
        if (event.gui != null && DBC_WISH_GUI.equals(event.gui.getClass().getName())) {
            DbcHakiWishIntegration.ensureRegistered();
            // A new roll happens only for an open that is neither inside a session nor already
            // paired with an upgrade request.
            updateRacialWishOffer(!wishSession && !nativeUpgradeRequested);
            // A managed open only suppresses the upgrade request if it happens within 1.5s
            boolean suppressThisOpen = false;
            if (suppressNativeUpgradeOnce) {
                long age = System.currentTimeMillis() - suppressNativeUpgradePreparedAt;
                suppressThisOpen = age >= 0L && age <= 1500L;
                suppressNativeUpgradeOnce = false;
                suppressNativeUpgradePreparedAt = 0L;
            }
            // The tracked decision wins when present; only a null decision falls back to the
            // visual state. A true result replaces the screen being opened with the pending screen
            // before the request is sent.
            if (!suppressThisOpen && !wishSession && !nativeUpgradeRequested) {
                nativeUpgradeRequested = true;
                Boolean trackedDecision = DragonWishClientHooks.getNativeUltimateDecision();
                boolean preopenUltimate = Boolean.TRUE.equals(trackedDecision);
                if (trackedDecision == null) {
                    preopenUltimate = DragonWishClientHooks.isNativeUltimateVisualActive();
                }
                if (preopenUltimate) {
                    event.gui = DragonWishClientHooks.createPendingNativeUltimateGui();
                }
                HexFracNet.requireChannel().sendToServer(new PacketNativeShenronUpgradeRequest());
            }
            // Returning to the wish screen cancels any scheduled continuation or pending wait.
            if (wishSession) {
                sawWishGui = true;
                waitingForServer = false;
                continuationDelay = -1;
            }
            return;
        }

        // Outside a session, closing any screen allows the next native upgrade request.
        if (!wishSession && event.gui == null) {
            nativeUpgradeRequested = false;
        }

        // Requiring sawWishGui keeps unrelated screen closes from scheduling a request; Escape is
        // read from the keyboard state at the moment of closing.
        if (wishSession && event.gui == null && sawWishGui) {
            // Closing with Escape ends the session
            if (Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
                endWishSession();
                return;
            }
            // DBC wish GUI was closed. Schedule continuation request.
            sawWishGui = false;
            waitingForServer = false;
            continuationDelay = 8; // ticks before requesting the next wish
            return;
        }

    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase passes, so the body runs once per tick.
        if (event == null || event.phase != TickEvent.Phase.END || !wishSession) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        // Without a player or world the session cannot continue, so it is ended.
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) {
            endWishSession();
            return;
        }

        // Recover if GUI already open (timing edge)
        if (mc.field_71462_r != null && DBC_WISH_GUI.equals(mc.field_71462_r.getClass().getName())) {
            sawWishGui = true;
            return;
        }

        // Nothing is scheduled, or a request is already in flight.
        if (continuationDelay < 0 || waitingForServer) {
            return;
        }
        // Example: a delay of 8 set on close is decremented over eight ticks, and the request goes
        // out on the ninth END tick.
        if (continuationDelay > 0) {
            continuationDelay--;
            return;
        }

        // Avoid requesting while any other GUI is still open (keep waiting until close)
        if (mc.field_71462_r != null) {
            continuationDelay = 8;
            return;
        }

        // Marks the request in flight; handleDragonRemaining or a wish-screen open clears the
        // flag.
        waitingForServer = true;
        continuationDelay = -1;
        HexFracNet.requireChannel().sendToServer(new PacketMainHubDragonWishContinueRequest());
    }
}
