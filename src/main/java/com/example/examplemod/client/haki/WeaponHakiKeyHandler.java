/*
 * Turns the local player's keyboard and mouse input into Haki weapon skill requests and sends them
 * as packets over HexFracNet.CHANNEL. Input events handle the coating toggle and the instant RMB
 * release of Final Haki Slash. The END phase of each client tick walks a fixed priority chain of
 * skill key combos. The first combo that matches charges its skill, updates the
 * SwordSkillChargeState HUD bar and resets the other skills' counters, so only one skill charges
 * at a time. All state is static and shared between the event methods and the public Final Haki
 * hooks, and every guard resets it when its condition fails.
 */
package com.example.examplemod.client.haki;

import com.example.examplemod.ModConfig;
import com.example.examplemod.client.hud.HakiFinisherWindowOverlay;
import com.example.examplemod.client.hud.SwordSkillChargeState;
import com.example.examplemod.client.input.JinSecondFnKeyBridge;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketConquerorHakiCast;
import com.example.examplemod.network.PacketWeaponHakiSlash;
import com.example.examplemod.network.PacketWeaponHakiToggle;
import com.example.examplemod.util.GrappleHandGate;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class WeaponHakiKeyHandler {
    /**
     * Gap in milliseconds within which a second SecondFn press counts as a double tap for the
     * coating toggle; taps at 1000 and 1300 ms pair up (300 ≤ 350), taps at 1000 and 1400 ms do
     * not.
     */
    private static final int DOUBLE_TAP_WINDOW_MS = 350;
    /**
     * Double-tap window for the Conqueror burst: two RMB presses no more than 330 ms apart, with
     * the Haki activator held the whole time.
     */
    private static final int CONQUEROR_RMB_DOUBLE_TAP_MS = 330;
    // Double-tap window for the SecondFn + Left Alt Asura toggle.
    private static final int ASURA_DOUBLE_TAP_WINDOW_MS = 430;
    /**
     * Fixed-threshold skills use HOLD_TICKS as the client ticks of held input at which the skill
     * fires while still held, and RELEASE_RESET_TICKS as the consecutive ticks without input
     * needed after firing before the same skill can fire again.
     */
    private static final int SLASH_BLOCK_HOLD_TICKS = 17;
    private static final int SLASH_BLOCK_RELEASE_RESET_TICKS = 4;
    private static final int MULTI_SLASH_HOLD_TICKS = 12;
    private static final int MULTI_SLASH_RELEASE_RESET_TICKS = 4;
    private static final int PHOENIX_REND_HOLD_TICKS = 14;
    private static final int PHOENIX_REND_RELEASE_RESET_TICKS = 5;
    private static final int POUND_PHOENIX_HOLD_TICKS = 6;
    private static final int POUND_PHOENIX_RELEASE_RESET_TICKS = 5;
    private static final int DRAGON_RISING_HOLD_TICKS = 18;
    private static final int DRAGON_RISING_RELEASE_RESET_TICKS = 5;
    private static final int RIFTBREAKER_HOLD_TICKS = 20;
    private static final int RIFTBREAKER_RELEASE_RESET_TICKS = 5;
    /**
     * Earthsplitter has only a reset constant because its hold length is read from ModConfig on
     * each tick.
     */
    private static final int EARTHSPLITTER_RELEASE_RESET_TICKS = 5;
    /**
     * Charge-and-release skills use three limits: MIN is the least charge that fires on release,
     * FULL is passed to the HUD and also triggers a charge FX packet, and MAX caps the counter, so
     * holding longer never sends more than MAX.
     */
    private static final int CONQUERORS_SLASH_MIN_CHARGE_TICKS = 12;
    private static final int CONQUERORS_SLASH_FULL_CHARGE_TICKS = 40;
    private static final int CONQUERORS_SLASH_MAX_CHARGE_TICKS = 60;
    private static final int CONQUERORS_SLASH_RELEASE_RESET_TICKS = 5;
    /**
     * Tiger Hunt fires on its own once the hold reaches 28 ticks, and while it charges it sends an
     * FX packet on tick 1 and on every fifth tick.
     */
    private static final int TIGER_HUNT_HOLD_TICKS = 28;
    private static final int TIGER_HUNT_RELEASE_RESET_TICKS = 5;
    private static final int TIGER_HUNT_CHARGE_FX_INTERVAL_TICKS = 5;
    // Dragon Twister charges like Six Paths: minimum/full valid cast plus a larger max charge tail.
    private static final int DRAGON_TWISTER_MIN_CHARGE_TICKS = 16;
    private static final int DRAGON_TWISTER_FULL_CHARGE_TICKS = 36;
    private static final int DRAGON_TWISTER_MAX_CHARGE_TICKS = 60;
    private static final int DRAGON_TWISTER_RELEASE_RESET_TICKS = 5;
    /**
     * With an interval of 5, the charge FX packet goes out on ticks 1, 5, 10, 15 and 16 (MIN),
     * then 20 and so on, and also on 36 (FULL), which is not a multiple of 5.
     */
    private static final int DRAGON_TWISTER_CHARGE_FX_INTERVAL_TICKS = 5;
    /**
     * Lion's Requiem has MIN 20 and FULL 55, both multiples of its FX interval of 5, so its
     * threshold FX packets fall on the regular interval ticks.
     */
    private static final int LIONS_REQUIEM_MIN_CHARGE_TICKS = 20;
    private static final int LIONS_REQUIEM_FULL_CHARGE_TICKS = 55;
    private static final int LIONS_REQUIEM_MAX_CHARGE_TICKS = 90;
    private static final int LIONS_REQUIEM_RELEASE_RESET_TICKS = 5;
    private static final int LIONS_REQUIEM_CHARGE_FX_INTERVAL_TICKS = 5;
    private static final int SIX_PATHS_MIN_CHARGE_TICKS = 18;
    private static final int SIX_PATHS_FULL_CHARGE_TICKS = 36;
    private static final int SIX_PATHS_MAX_CHARGE_TICKS = 60;
    private static final int SIX_PATHS_RELEASE_RESET_TICKS = 5;
    private static final int SIX_PATHS_CHARGE_FX_INTERVAL_TICKS = 5;
    /**
     * Trichiliocosm's MIN 36 and FULL 72 are both multiples of its FX interval of 6, so they add
     * no extra FX ticks.
     */
    private static final int TRICHILIOCOSM_MIN_CHARGE_TICKS = 36;
    private static final int TRICHILIOCOSM_FULL_CHARGE_TICKS = 72;
    private static final int TRICHILIOCOSM_MAX_CHARGE_TICKS = 110;
    private static final int TRICHILIOCOSM_RELEASE_RESET_TICKS = 6;
    private static final int TRICHILIOCOSM_CHARGE_FX_INTERVAL_TICKS = 6;
    /**
     * For the Asura skills, MAX caps only the value shown on the HUD and sent to the server; the
     * raw hold counter keeps counting up to 32000.
     */
    private static final int ASURA_SILVER_MIN_CHARGE_TICKS = 18;
    private static final int ASURA_SILVER_FULL_CHARGE_TICKS = 30;
    private static final int ASURA_SILVER_MAX_CHARGE_TICKS = 45;
    private static final int ASURA_SILVER_RELEASE_RESET_TICKS = 5;
    private static final int ASURA_SILVER_CHARGE_FX_INTERVAL_TICKS = 5;
    /**
     * Asura Dead Man's Game needs a longer minimum charge (32) than Silver Mist (18) before a
     * release fires it.
     */
    private static final int ASURA_DEAD_MIN_CHARGE_TICKS = 32;
    private static final int ASURA_DEAD_FULL_CHARGE_TICKS = 55;
    private static final int ASURA_DEAD_MAX_CHARGE_TICKS = 80;
    private static final int ASURA_DEAD_RELEASE_RESET_TICKS = 6;
    private static final int ASURA_DEAD_CHARGE_FX_INTERVAL_TICKS = 6;

    /**
     * Guards register() so that keybinds and the event-bus listener are added only once.
     */
    private static boolean registered;
    /**
     * SecondFn state from the previous input event, used to detect the press edge for the
     * double-tap toggle.
     */
    private static boolean lastSecondFnDown;
    // Conqueror burst: RMB double tap while the Haki activator is held.
    private static boolean lastConquerorRmbDown;
    private static boolean lastPhantomCascadeComboDown;
    /**
     * Final Haki Slash state machine: charging until the client counter reaches 64, then armed
     * until release or expiry. Latched blocks a new charge until Right Alt or Right Shift is let
     * go. LastRmb is used for edge detection, and releaseSent stops a second release packet.
     */
    private static boolean finalHakiCharging;
    private static boolean finalHakiArmed;
    private static boolean finalHakiComboLatched;
    private static boolean finalHakiLastRmb;
    private static boolean finalHakiReleaseSent;
    private static int finalHakiClientTicks;
    /**
     * Time of the first RMB tap of a possible Conqueror burst; 0 means no tap is pending.
     */
    private static long lastConquerorRmbTapMs;

    /**
     * Whether SecondFn plus the coating key were both down on the last input event, so the toggle
     * fires once per press of the pair.
     */
    private static boolean coatingComboWasDown;
    private static long lastSecondFnTapMs;
    /**
     * Sword Slash counters: blockHoldTicks counts held ticks toward the 17-tick threshold, and
     * nonBlockTicks counts released ticks after a slash until the latch clears.
     */
    private static int blockHoldTicks;
    private static int nonBlockTicks;
    private static boolean slashFiredThisBlock;
    /**
     * Each skill keeps three values: a hold counter, a release counter, and a fired latch that
     * stops repeat casts. The latch is cleared only after RELEASE_RESET_TICKS consecutive ticks
     * without input, or by a reset call.
     */
    private static int multiHoldTicks;
    private static int multiReleaseTicks;
    private static boolean multiSlashFiredThisHold;
    private static int phoenixRendHoldTicks;
    private static int phoenixRendReleaseTicks;
    private static boolean phoenixRendFiredThisHold;
    private static int poundPhoenixHoldTicks;
    private static int poundPhoenixReleaseTicks;
    private static boolean poundPhoenixFiredThisHold;
    private static int dragonRisingHoldTicks;
    private static int dragonRisingReleaseTicks;
    private static boolean dragonRisingFiredThisHold;
    private static int riftbreakerHoldTicks;
    private static int riftbreakerReleaseTicks;
    private static boolean riftbreakerFiredThisHold;
    private static int earthsplitterHoldTicks;
    private static int earthsplitterReleaseTicks;
    private static boolean earthsplitterFiredThisHold;
    private static int conquerorsSlashHoldTicks;
    private static int conquerorsSlashReleaseTicks;
    private static boolean conquerorsSlashFiredThisHold;
    private static int tigerHuntHoldTicks;
    private static int tigerHuntReleaseTicks;
    private static boolean tigerHuntFiredThisHold;

    // Dragon Twister uses a bounded Six Paths-style charge/release.
    private static int dragonTwisterHoldTicks;
    private static int dragonTwisterReleaseTicks;
    private static boolean dragonTwisterFiredThisHold;
    private static int lionsRequiemHoldTicks;
    private static int lionsRequiemReleaseTicks;
    private static boolean lionsRequiemFiredThisHold;
    private static int sixPathsHoldTicks;
    private static int sixPathsReleaseTicks;
    private static boolean sixPathsFiredThisHold;
    private static int trichiliocosmHoldTicks;
    private static int trichiliocosmReleaseTicks;
    private static boolean trichiliocosmFiredThisHold;

    /**
     * Edge and timestamp state for the SecondFn + Left Alt Asura toggle, kept apart from the
     * coating double-tap timer.
     */
    private static boolean lastAsuraTapComboDown;
    private static long lastAsuraTapMs;
    /**
     * The Asura hold counters are capped at 32000 rather than at MAX, so they keep rising past MAX
     * and keep FX packets coming on each interval tick.
     */
    private static int asuraSilverHoldTicks;
    private static int asuraSilverReleaseTicks;
    private static boolean asuraSilverFiredThisHold;
    private static int asuraDeadHoldTicks;
    private static int asuraDeadReleaseTicks;
    private static boolean asuraDeadFiredThisHold;

    /**
     * Identity of the player and weapon that the running charges belong to. Integer.MIN_VALUE and
     * -1 act as "nothing remembered", so the first tick after a clear always counts as a change.
     */
    private static int chargeContextEntityId = Integer.MIN_VALUE;
    private static int chargeContextDimension = Integer.MIN_VALUE;
    private static int chargeContextSlot = -1;
    private static Item chargeContextItem;
    private static int chargeContextDamage = Integer.MIN_VALUE;
    private static int chargeContextHakiMode = Integer.MIN_VALUE;

    // The sustained vanilla item-use pose this handler started while RMB is held,
    // remembered by slot and item so only that pose gets cleared again.
    private static boolean rightClickUsePoseOwned;
    /**
     * Slot and item for which this handler started the use pose; releaseRightClickUsePose only
     * stops a use whose slot and item still match these.
     */
    private static int rightClickUsePoseSlot = -1;
    private static Item rightClickUsePoseItem;

    public static void register() {
        if (registered) return;
        registered = true;
        HakiKeybinds.register();
        FMLCommonHandler.instance().bus().register(new WeaponHakiKeyHandler());
    }

    /**
     * Every key event re-reads the coating toggle keys; the handler keeps its own last-state
     * copies, so repeated events for the same held key produce no extra edges.
     */
    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        handleToggleInputEvent();
    }

    @SubscribeEvent
    public void onMouseInput(InputEvent.MouseInputEvent event) {
        // An RMB press can release an armed Final Haki Slash without waiting for the next tick.
        try {
            // Mouse button 1 going down is checked on the event itself, so the armed release is
            // sent in the same frame. Any Throwable from the LWJGL event queries is swallowed, so
            // the toggle handling below still runs.
            if (Mouse.getEventButton() == 1 && Mouse.getEventButtonState()) {
                tryReleaseFinalHakiRmb();
            }
        } catch (Throwable ignored) {
        }
        // Toggle handling also runs on mouse events, so the combo edges are seen whichever kind of
        // input event arrives first.
        handleToggleInputEvent();
    }

    /**
     * Sends release opcode 27 at most once per charge. It only works when the charge is armed, or
     * still charging with at least 52 client ticks. If the Minecraft fields checked here are
     * missing or the channel is null it returns false without setting releaseSent, so a later call
     * can still succeed. It does not leave the charging or armed state itself; that happens when
     * onFinalHakiServerFinished is called or the armed timeout runs out.
     */
    private static boolean tryReleaseFinalHakiRmb() {
        if (finalHakiReleaseSent || (!finalHakiArmed && !(finalHakiCharging && finalHakiClientTicks >= 52))) return false;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71462_r != null) return false;
        if (HexFracNet.CHANNEL == null) return false;
        // releaseSent is set before sending, and finalHakiLastRmb is set to true so the armed
        // branch in handleFinalHakiInput does not treat the same held press as a new edge.
        finalHakiReleaseSent = true;
        finalHakiLastRmb = true;
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 27));
        return true;
    }

    /**
     * Runs on every key and mouse event. The coating toggle is sent either on the press edge of
     * SecondFn + coating key, or on a SecondFn double tap without Alt.
     */
    private static void handleToggleInputEvent() {
        boolean secondFnDown = JinSecondFnKeyBridge.isSecondFnDown();
        boolean coatingModifierDown = HakiKeybinds.isCoatingActivationDown();
        boolean comboDown = secondFnDown && coatingModifierDown;
        boolean toggledThisEvent = false;

        // While Haki cannot be used, the last-state flags are still updated, so a combo held
        // through that time does not fire the moment Haki becomes usable. The pending tap is
        // dropped so it cannot pair with a later one.
        if (!HakiSystemClientState.canUseOrUnknown()) {
            coatingComboWasDown = comboDown;
            lastSecondFnDown = secondFnDown;
            lastSecondFnTapMs = 0L;
            return;
        }

        // Fires only on the event where the pair first becomes down; later events with the pair
        // still held see coatingComboWasDown true.
        if (comboDown && !coatingComboWasDown) {
            sendTogglePacket();
            toggledThisEvent = true;
        }
        coatingComboWasDown = comboDown;

        // A SecondFn double-tap also toggles coating, unless Alt is held.
        boolean altModifierDown = HakiKeybinds.isAltModifierDown();
        // toggledThisEvent stops the SecondFn edge that completed the combo from also being
        // counted as a tap. Example: a tap at t=5000 stores 5000; a second press at t=5320 gives
        // 320 ≤ 350, sends the toggle and clears the timer, so a third tap starts a new pair.
        if (!toggledThisEvent && secondFnDown && !lastSecondFnDown && !altModifierDown) {
            long now = System.currentTimeMillis();
            if (lastSecondFnTapMs > 0L && now - lastSecondFnTapMs <= DOUBLE_TAP_WINDOW_MS) {
                sendTogglePacket();
                lastSecondFnTapMs = 0L;
            } else {
                lastSecondFnTapMs = now;
            }
        } else if (altModifierDown && secondFnDown && !lastSecondFnDown) {
            // Alt+SecondFn belongs to the Asura toggle, so do not let it complete a coating double-tap.
            lastSecondFnTapMs = 0L;
        }

        lastSecondFnDown = secondFnDown;
    }
    /**
     * Runs each tick at END phase. It passes through a series of guards, each of which resets
     * state and returns, then a priority chain of skill combos where the first match handles the
     * tick and returns. Because of this order, a key set that matches several combos goes to the
     * one checked earliest; for example, Left Alt + technique Shift + RMB reaches Lion's Requiem
     * before the plainer Left Alt + RMB of Dragon Rising.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // A null event or the START phase is ignored, so the counters advance once per client
        // tick.
        if (event == null || event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71462_r != null
                || mc.field_71439_g.field_70128_L || mc.field_71439_g.func_110143_aJ() <= 0.0F) {
            // Learned Haki knowledge is cleared only when mc or field_71441_e is null; the other
            // conditions of this guard keep it.
            if (mc == null || mc.field_71441_e == null) {
                HakiSystemClientState.clearKnowledge();
            }
            // false means no cancel packet is sent here, so the Final Haki state is dropped only
            // on the client.
            resetFinalHakiInput(false);
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            lastAsuraTapComboDown = false;
            lastAsuraTapMs = 0L;
            resetConquerorInput();
            SwordSkillChargeState.clearAll();
            releaseRightClickUsePose(mc == null ? null : mc.field_71439_g);
            clearChargeContext();
            return;
        }
        // While Haki is not usable, every skill charge, the Asura tap timer, the Conqueror input
        // and the use pose are dropped, and the tick ends before any skill input is read.
        if (!HakiSystemClientState.canUseOrUnknown()) {
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            lastAsuraTapComboDown = false;
            lastAsuraTapMs = 0L;
            resetConquerorInput();
            SwordSkillChargeState.clearAll();
            releaseRightClickUsePose(mc.field_71439_g);
            clearChargeContext();
            return;
        }

        EntityPlayerSP player = mc.field_71439_g;
        ItemStack held = player.func_70694_bm();
        // A different entity id, dimension, hotbar slot, item, damage value or Haki mode drops
        // every charge, so a hold cannot carry over onto another weapon. The pose is released
        // before the reset and the new context is remembered after it.
        if (chargeContextChanged(player, held)) {
            releaseRightClickUsePose(player);
            resetAllSkillHolds();
            rememberChargeContext(player, held);
        }
        if (HakiFinisherWindowOverlay.isCapturingInput()) {
            // The finisher overlay owns input while open; drop every charge and hold.
            releaseRightClickUsePose(player);
            resetAllSkillHolds();
            SwordSkillChargeState.clearAll();
            resetConquerorInput();
            return;
        }
        if (handleConquerorBurstInput()) {
            // A Conqueror burst consumes this tick.
            releaseRightClickUsePose(player);
            resetAllSkillHolds();
            SwordSkillChargeState.clearAll();
            return;
        }
        // Without a weapon that allows either slash kind, everything is reset and the context is
        // cleared. The pose is released before clearChargeContext, because that call forgets the
        // pose ownership without stopping the use.
        if (!WeaponHakiHelper.canActiveSlashWith(held) && !WeaponHakiHelper.canMultiSlashWith(held)) {
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            lastAsuraTapComboDown = false;
            lastAsuraTapMs = 0L;
            SwordSkillChargeState.clearAll();
            releaseRightClickUsePose(player);
            clearChargeContext();
            return;
        }

        // Modifier state is sampled once here and reused by every combo below, so all checks in
        // one tick see the same key state.
        boolean secondFnDownForGrapple = JinSecondFnKeyBridge.isSecondFnDown();
        boolean grappleShiftDown = isLegacyGrappleShiftDown();
        boolean techniqueShiftDown = HakiKeybinds.isShiftModifierDown();
        // The grapple Shift check reads either physical Shift key directly, while skill combos use
        // the Shift keybind from HakiKeybinds; both can be down at once.
        boolean grappleOwnsShiftCombo = GrappleHandGate.canUsePlayerGrapple(player);

        // SecondFn + Shift belongs to the grapple whenever the player can use it.
        if (grappleOwnsShiftCombo && secondFnDownForGrapple && grappleShiftDown) {
            releaseRightClickUsePose(player);
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            return;
        }

        // A true result means Final Haki is charging or armed and owns the tick, so no other skill
        // combo is checked.
        if (handleFinalHakiInput(player, held)) return;

        boolean leftAltDown = HakiKeybinds.isAltModifierDown();
        // Holding RMB with a Haki weapon keeps the vanilla item-use pose.
        boolean rightMouseHeld = isRightMouseDown();
        // The pose is kept up before the Asura tap check, so it also runs on ticks that the combos
        // below end with an early return.
        maintainRightClickUsePose(player, held, rightMouseHeld);

        // Double-tapping SecondFn + Left Alt (without RMB, Shift or sneaking) toggles Asura.
        boolean asuraTapCombo = secondFnDownForGrapple && leftAltDown && !rightMouseHeld && !techniqueShiftDown && !player.func_70093_af();
        boolean asuraToggleTriggered = false;
        // Example: the first combo edge at t=2000 stores 2000; a second edge at t=2400 gives 400 ≤
        // 430, sends the Asura toggle and clears the timer.
        if (asuraTapCombo && !lastAsuraTapComboDown) {
            long tapNow = System.currentTimeMillis();
            if (lastAsuraTapMs > 0L && tapNow - lastAsuraTapMs <= ASURA_DOUBLE_TAP_WINDOW_MS) {
                sendAsuraTogglePacket();
                lastAsuraTapMs = 0L;
                asuraToggleTriggered = true;
            } else {
                lastAsuraTapMs = tapNow;
            }
        }
        lastAsuraTapComboDown = asuraTapCombo;
        // A stale first tap is dropped each tick once 430 ms have passed, so a late second press
        // starts a new pair.
        if (lastAsuraTapMs > 0L && System.currentTimeMillis() - lastAsuraTapMs > ASURA_DOUBLE_TAP_WINDOW_MS) {
            lastAsuraTapMs = 0L;
        }
        // The tick that sends the Asura toggle cancels every charge, so the same keys cannot also
        // start a skill.
        if (asuraToggleTriggered) {
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            SwordSkillChargeState.clearAll();
            return;
        }

        // asuraActive gates the two Asura skills and picks the Dragon Twister HUD name and colour.
        boolean asuraActive = AsuraWeaponRenderer.isLocalActive(player);
        boolean asuraTechniqueModifierDown = HakiKeybinds.isAsuraModifierDown();

        // Phantom Cascade: Right Alt + Right Ctrl + RMB without Right Shift, fired once per press.
        // Checked before the Right Ctrl skills so they cannot take this combo.
        boolean phantomCascadeCombo = HakiKeybinds.isRightAltModifierDown()
                && HakiKeybinds.isRightCtrlModifierDown()
                && !HakiKeybinds.isRightShiftModifierDown()
                && !leftAltDown
                && !asuraTechniqueModifierDown
                && !secondFnDownForGrapple
                && rightMouseHeld;
        // The cast is sent only on the first tick of the combo; holding it keeps resetting every
        // other skill, including Earthsplitter and Conqueror's Slash, until a key is let go.
        if (phantomCascadeCombo && WeaponHakiHelper.canMultiSlashWith(held)) {
            if (!lastPhantomCascadeComboDown) {
                sendPhantomCascadePacket();
            }
            lastPhantomCascadeComboDown = true;
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            resetEarthsplitterHold();
            resetConquerorsSlashHold();
            return;
        }
        // The one-shot latch clears only once the combo is no longer held, so the next press can
        // fire again.
        if (!phantomCascadeCombo) {
            lastPhantomCascadeComboDown = false;
        }

        // Earthsplitter Descent: Right Shift + Right Ctrl + RMB, checked before Conqueror's Slash.
        boolean earthsplitterHold = HakiKeybinds.isRightShiftModifierDown()
                && HakiKeybinds.isRightCtrlModifierDown()
                && !player.func_70093_af()
                && !leftAltDown
                && !asuraTechniqueModifierDown
                && !secondFnDownForGrapple
                && rightMouseHeld;
        // Right Shift + Right Ctrl is checked here before Conqueror's Slash (Right Ctrl only) and
        // Riftbreaker (Right Shift only), so holding both keys never reaches those two.
        if (earthsplitterHold && WeaponHakiHelper.canMultiSlashWith(held)) {
            handleEarthsplitterHold();
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            return;
        }
        // Ownership has to be read before handleEarthsplitterRelease zeroes the counter. While
        // Earthsplitter was charging or is still latched, the tick ends here, so lower skills stay
        // blocked until the latch clears after 5 released ticks.
        boolean earthsplitterOwnedRelease = earthsplitterHoldTicks > 0 || earthsplitterFiredThisHold;
        handleEarthsplitterRelease();
        if (earthsplitterOwnedRelease) {
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            resetConquerorsSlashHold();
            return;
        }

        // Conqueror's Slash is a charged forward dash on Right Ctrl + RMB without Right Shift.
        boolean conquerorsSlashHold = HakiKeybinds.isRightCtrlModifierDown()
                && !HakiKeybinds.isRightShiftModifierDown()
                && !player.func_70093_af()
                && !leftAltDown
                && !asuraTechniqueModifierDown
                && !secondFnDownForGrapple
                && rightMouseHeld;
        // Conqueror's Slash only builds charge while held; the dash is sent by
        // handleConquerorsSlashRelease once the combo stops matching.
        if (conquerorsSlashHold && WeaponHakiHelper.canMultiSlashWith(held)) {
            handleConquerorsSlashHold();
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            return;
        }
        // Read before the release call, so the tick that sends the dash also ends here, and the
        // following latched ticks keep lower skills blocked.
        boolean conquerorsSlashOwnedRelease = conquerorsSlashHoldTicks > 0 || conquerorsSlashFiredThisHold;
        handleConquerorsSlashRelease();
        if (conquerorsSlashOwnedRelease) {
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            return;
        }

        // Riftbreaker Crescent: Right Shift + RMB.
        boolean riftbreakerHold = HakiKeybinds.isRightShiftModifierDown()
                && !player.func_70093_af()
                && !leftAltDown
                && !asuraTechniqueModifierDown
                && !secondFnDownForGrapple
                && rightMouseHeld;
        if (riftbreakerHold && WeaponHakiHelper.canMultiSlashWith(held)) {
            handleRiftbreakerHold();
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            return;
        }
        // After Riftbreaker fires, lower skills stay blocked until 5 consecutive ticks without its
        // combo clear the latch.
        boolean riftbreakerOwnedRelease = riftbreakerHoldTicks > 0 || riftbreakerFiredThisHold;
        handleRiftbreakerRelease();
        if (riftbreakerOwnedRelease) {
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            return;
        }


        // Pound Phoenix: Asura modifier + SecondFn + RMB (or blocking), without Left Alt.
        boolean poundPhoenixCtrlDown = isPoundPhoenixCtrlModifierDown(mc);
        // Blocking counts as the right-click part of this combo, so Pound Phoenix can charge
        // without RMB.
        boolean poundPhoenixRightClickHeld = rightMouseHeld || isBlocking(player);
        boolean poundPhoenixHold = asuraTechniqueModifierDown
                && poundPhoenixCtrlDown
                && !player.func_70093_af()
                && !leftAltDown
                && poundPhoenixRightClickHeld;
        // The "Ctrl" part of this combo is the SecondFn bridge, so the keys are the Asura
        // modifier, SecondFn and RMB or blocking.
        if (poundPhoenixHold && WeaponHakiHelper.canMultiSlashWith(held)) {
            handlePoundPhoenixHold();
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            return;
        }
        boolean poundPhoenixOwnedRelease = poundPhoenixHoldTicks > 0 || poundPhoenixFiredThisHold;
        handlePoundPhoenixRelease();
        if (poundPhoenixOwnedRelease) {
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            return;
        }

        // Dragon Twister: Asura modifier + RMB without Left Alt or SecondFn.
        // Its HUD name and colour follow the Asura state and the Haki mode.
        boolean dragonTwisterHold = asuraTechniqueModifierDown
                && !player.func_70093_af()
                && !leftAltDown
                && !secondFnDownForGrapple
                && rightMouseHeld;
        // The HUD name and colour are recomputed from asuraActive and the Haki mode on every held
        // tick.
        if (dragonTwisterHold && WeaponHakiHelper.canMultiSlashWith(held)) {
            handleDragonTwisterHold(asuraActive);
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            return;
        }
        boolean dragonTwisterOwnedRelease = dragonTwisterHoldTicks > 0 || dragonTwisterFiredThisHold;
        handleDragonTwisterRelease();
        if (dragonTwisterOwnedRelease) {
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            return;
        }


        // Asura Dead Man's Game: Asura active, Asura modifier + Left Alt + RMB without SecondFn.
        boolean asuraDeadHold = asuraActive
                && asuraTechniqueModifierDown
                && !player.func_70093_af()
                && !secondFnDownForGrapple
                && leftAltDown
                && rightMouseHeld;
        // Dead Man's Game is checked before Silver Mist and excludes SecondFn, while Silver Mist
        // requires it; with Asura active, SecondFn alone decides between them.
        if (asuraDeadHold && WeaponHakiHelper.canMultiSlashWith(held)) {
            handleAsuraDeadHold();
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            return;
        }
        boolean asuraDeadOwnedRelease = asuraDeadHoldTicks > 0 || asuraDeadFiredThisHold;
        handleAsuraDeadRelease();
        if (asuraDeadOwnedRelease) {
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            return;
        }


        // Asura Silver Mist: Asura active, Asura modifier + SecondFn + Left Alt + RMB.
        boolean asuraSilverHold = asuraActive
                && asuraTechniqueModifierDown
                && !player.func_70093_af()
                && secondFnDownForGrapple
                && leftAltDown
                && rightMouseHeld;
        // Silver Mist needs Asura to be active; without it these keys fall through to the later
        // checks.
        if (asuraSilverHold && WeaponHakiHelper.canMultiSlashWith(held)) {
            handleAsuraSilverHold();
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            return;
        }
        boolean asuraSilverOwnedRelease = asuraSilverHoldTicks > 0 || asuraSilverFiredThisHold;
        handleAsuraSilverRelease();
        if (asuraSilverOwnedRelease) {
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            return;
        }

        // Billion-Fold World: sneak + SecondFn + Left Alt + RMB without the Asura modifier.
        boolean trichiliocosmHold = player.func_70093_af()
                && !asuraTechniqueModifierDown
                && secondFnDownForGrapple
                && leftAltDown
                && rightMouseHeld;
        // This combo differs from Tiger Hunt only by func_70093_af being true and the Asura
        // modifier being up. Because it is checked first, Tiger Hunt can only see these keys when
        // func_70093_af is false.
        if (trichiliocosmHold && WeaponHakiHelper.canMultiSlashWith(held)) {
            handleTrichiliocosmHold();
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            return;
        }
        boolean trichiliocosmOwnedRelease = trichiliocosmHoldTicks > 0 || trichiliocosmFiredThisHold;
        handleTrichiliocosmRelease();
        if (trichiliocosmOwnedRelease) {
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            return;
        }

        // If the skill gate refuses, the counter stays at 0 and the HUD shows an empty bar with
        // the gate's requirement text in upper case, so a release can never reach MIN and fire.
        boolean sixPathsHold = secondFnDownForGrapple && techniqueShiftDown && rightMouseHeld;
        if (sixPathsHold && WeaponHakiHelper.canMultiSlashWith(held)) {
            if (HakiSkillGate.canBeginCharge(player, "six_paths_severance")) {
                handleSixPathsHold();
            } else {
                sixPathsHoldTicks = 0;
                sixPathsReleaseTicks = 0;
                sixPathsFiredThisHold = false;
                SwordSkillChargeState.update(SwordSkillChargeState.TYPE_SIX_PATHS, 0, SIX_PATHS_MAX_CHARGE_TICKS, SIX_PATHS_MIN_CHARGE_TICKS, SIX_PATHS_FULL_CHARGE_TICKS, 0x8DEBFF, "Six Paths Severance",
                        HakiSkillGate.getRequirementText(player, "six_paths_severance").toUpperCase());
            }
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetTigerHuntHold();
            resetDragonTwisterHold();
            resetLionsRequiemHold();
            return;
        }
        // From Six Paths down there is no owned-release early return; each release handler runs
        // and the chain continues in the same tick.
        handleSixPathsRelease();

        // Tiger Hunt fires by itself at its threshold while held, and letting go early sends
        // nothing.
        boolean tigerHuntHold = secondFnDownForGrapple && leftAltDown && rightMouseHeld;
        if (tigerHuntHold && WeaponHakiHelper.canMultiSlashWith(held)) {
            handleTigerHuntHold();
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetLionsRequiemHold();
            resetSixPathsHold();
            resetTrichiliocosmHold();
            resetAsuraSilverHold();
            resetAsuraDeadHold();
            resetRiftbreakerHold();
            return;
        }
        handleTigerHuntRelease();

        // Needs the technique Shift keybind in addition to Left Alt, so it has to come before
        // Dragon Rising, which accepts Left Alt + RMB with any Shift state.
        boolean lionsRequiemHold = leftAltDown && techniqueShiftDown && rightMouseHeld;
        if (lionsRequiemHold && WeaponHakiHelper.canMultiSlashWith(held)) {
            handleLionsRequiemHold();
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            resetDragonRisingHold();
            resetSixPathsHold();
            return;
        }
        handleLionsRequiemRelease();

        // Dragon Rising resets only the four lowest skills, because every skill above it in the
        // chain already returned this tick if its combo matched.
        boolean dragonRisingHold = leftAltDown && rightMouseHeld;
        if (dragonRisingHold && WeaponHakiHelper.canMultiSlashWith(held)) {
            handleDragonRisingHold();
            resetSlashHold();
            resetMultiSlashHold();
            resetPhoenixRendHold();
            resetPoundPhoenixHold();
            return;
        }
        handleDragonRisingRelease();

        // SecondFn + RMB without the Asura modifier; the Asura modifier version of this combo is
        // Pound Phoenix, handled higher up.
        boolean phoenixRendHold = secondFnDownForGrapple && !asuraTechniqueModifierDown && rightMouseHeld;
        if (phoenixRendHold && WeaponHakiHelper.canMultiSlashWith(held)) {
            handlePhoenixRendHold();
            resetSlashHold();
            resetMultiSlashHold();
            resetPoundPhoenixHold();
            return;
        }
        handlePhoenixRendRelease();


        // Sneak + RMB charges Multi Slash.
        boolean sneakRightClickHold = player.func_70093_af() && rightMouseHeld;
        // func_70093_af + RMB charges Multi Slash and clears only the plain Sword Slash state
        // below it.
        if (sneakRightClickHold && WeaponHakiHelper.canMultiSlashWith(held)) {
            handleMultiSlashHold();
            resetNormalSlashOnly();
            return;
        }
        handleMultiSlashRelease();

        // Plain Sword Slash needs an active-slash weapon and func_70093_af false; otherwise only
        // its own state is reset.
        if (!WeaponHakiHelper.canActiveSlashWith(held) || player.func_70093_af()) {
            resetNormalSlashOnly();
            return;
        }

        // Holding RMB or blocking both count as the hold input.
        boolean slashHold = isSlashHoldInput(player);
        // Letting go drops any partial charge without firing. After a slash, the latch clears once
        // nonBlockTicks reaches 4, so a short tap on the input resets the count to 0 and keeps the
        // latch.
        if (!slashHold) {
            blockHoldTicks = 0;
            SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_SWORD_SLASH);
            if (slashFiredThisBlock) {
                nonBlockTicks++;
                if (nonBlockTicks >= SLASH_BLOCK_RELEASE_RESET_TICKS) {
                    slashFiredThisBlock = false;
                    nonBlockTicks = 0;
                }
            } else {
                nonBlockTicks = 0;
            }
            return;
        }

        nonBlockTicks = 0;
        // After a slash, continued holding does nothing until the input has been off for 4 ticks.
        if (slashFiredThisBlock) return;

        // At technique rank 2 or higher the slash fires on the first held tick instead of
        // charging.
        if (isMasteredTapUpgrade("sword_slash")) {
            sendSlashPacket(false);
            slashFiredThisBlock = true;
            blockHoldTicks = 0;
            SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_SWORD_SLASH);
            return;
        }

        // Example: holding from tick 1 fills the bar to 17/17 and fires on the 17th tick; the
        // counter then goes back to 0 and the latch stops further slashes while held.
        blockHoldTicks++;
        SwordSkillChargeState.update(SwordSkillChargeState.TYPE_SWORD_SLASH, Math.min(blockHoldTicks, SLASH_BLOCK_HOLD_TICKS), SLASH_BLOCK_HOLD_TICKS, SLASH_BLOCK_HOLD_TICKS, SLASH_BLOCK_HOLD_TICKS, 0x63F7FF, "Sword Slash");
        if (blockHoldTicks >= SLASH_BLOCK_HOLD_TICKS) {
            sendSlashPacket(false);
            slashFiredThisBlock = true;
            blockHoldTicks = 0;
        }
    }

    /**
     * Returns true on the tick where a Conqueror burst is sent, which makes the caller drop all
     * other input for that tick. lastConquerorRmbDown is updated on every call even without the
     * activator, so RMB pressed before the activator is not counted as a tap.
     */
    private static boolean handleConquerorBurstInput() {
        boolean rmbDown = isRightMouseDown();
        boolean modifier = HakiKeybinds.isHakiActivatorDown();
        boolean trigger = false;
        long now = System.currentTimeMillis();
        // Letting go of the activator drops a pending first tap, so both taps must happen inside a
        // single activator hold.
        if (!modifier) {
            lastConquerorRmbTapMs = 0L;
        } else if (rmbDown && !lastConquerorRmbDown) {
            if (lastConquerorRmbTapMs > 0L && now - lastConquerorRmbTapMs <= CONQUEROR_RMB_DOUBLE_TAP_MS) {
                trigger = true;
                lastConquerorRmbTapMs = 0L;
            } else {
                lastConquerorRmbTapMs = now;
            }
        }
        // A pending first tap older than 330 ms is dropped, so a slow second press becomes a new
        // first tap instead.
        if (lastConquerorRmbTapMs > 0L && now - lastConquerorRmbTapMs > CONQUEROR_RMB_DOUBLE_TAP_MS) {
            lastConquerorRmbTapMs = 0L;
        }
        lastConquerorRmbDown = rmbDown;
        // Send failures are swallowed, and the tick is still consumed and reported as a burst.
        if (trigger) {
            try {
                HexFracNet.requireChannel().sendToServer(new PacketConquerorHakiCast());
            } catch (Throwable ignored) {}
            return true;
        }
        return false;
    }

    private static void resetConquerorInput() {
        lastConquerorRmbDown = false;
        lastConquerorRmbTapMs = 0L;
    }

    /**
     * Fires once the hold reaches the configured tick count; a configured value of 1 or less fires
     * on the first held tick. After firing, the counter stays at the threshold, because the early
     * return stops further increments.
     */
    private static void handleEarthsplitterHold() {
        earthsplitterReleaseTicks = 0;
        if (earthsplitterFiredThisHold) return;
        earthsplitterHoldTicks++;
        // The hold length comes from the config.
        SwordSkillChargeState.update(26, Math.min(earthsplitterHoldTicks, ModConfig.hakiTechniqueEarthsplitterHoldTicks), ModConfig.hakiTechniqueEarthsplitterHoldTicks, ModConfig.hakiTechniqueEarthsplitterHoldTicks, ModConfig.hakiTechniqueEarthsplitterHoldTicks, 0xB78CFF, "Earthsplitter Descent");
        if (earthsplitterHoldTicks >= ModConfig.hakiTechniqueEarthsplitterHoldTicks) {
            sendEarthsplitterPacket();
            earthsplitterFiredThisHold = true;
        }
    }

    /**
     * Runs on every tick that reaches this point without the Earthsplitter combo. When the counter
     * is 0 it only updates the release bookkeeping. Example: with a configured hold of 20,
     * releasing after 7 ticks sends Sword Rush, while releasing after firing sends nothing.
     */
    private static void handleEarthsplitterRelease() {
        int releasedTicks = earthsplitterHoldTicks;
        earthsplitterHoldTicks = 0;
        SwordSkillChargeState.clear(26);
        if (earthsplitterFiredThisHold) {
            earthsplitterReleaseTicks++;
            if (earthsplitterReleaseTicks >= EARTHSPLITTER_RELEASE_RESET_TICKS) resetEarthsplitterHold();
        } else {
            earthsplitterReleaseTicks = 0;
            // Releasing before the charge completes triggers Sword Rush instead.
            if (releasedTicks > 0 && releasedTicks < ModConfig.hakiTechniqueEarthsplitterHoldTicks) {
                sendSwordRushPacket();
            }
        }
    }

    /**
     * Fixed 20-tick charge that fires while still held; the bar stops at 20 once it has fired,
     * because later held ticks return before updating it.
     */
    private static void handleRiftbreakerHold() {
        riftbreakerReleaseTicks = 0;
        if (riftbreakerFiredThisHold) return;
        riftbreakerHoldTicks++;
        SwordSkillChargeState.update(SwordSkillChargeState.TYPE_RIFTBREAKER_CRESCENT, Math.min(riftbreakerHoldTicks, RIFTBREAKER_HOLD_TICKS), RIFTBREAKER_HOLD_TICKS, RIFTBREAKER_HOLD_TICKS, RIFTBREAKER_HOLD_TICKS, 0x9BE8FF, "Riftbreaker Crescent");
        if (riftbreakerHoldTicks >= RIFTBREAKER_HOLD_TICKS) {
            sendRiftbreakerPacket();
            riftbreakerFiredThisHold = true;
        }
    }

    /**
     * A release before 20 ticks throws the charge away with no cast.
     */
    private static void handleRiftbreakerRelease() {
        riftbreakerHoldTicks = 0;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_RIFTBREAKER_CRESCENT);
        if (riftbreakerFiredThisHold) {
            riftbreakerReleaseTicks++;
            if (riftbreakerReleaseTicks >= RIFTBREAKER_RELEASE_RESET_TICKS) resetRiftbreakerHold();
        } else {
            riftbreakerReleaseTicks = 0;
        }
    }

    /**
     * True when the local player's rank for the named technique is 2 or more; a missing player or
     * any exception counts as not mastered.
     */
    private static boolean isMasteredTapUpgrade(String technique) {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            return mc != null && mc.field_71439_g != null
                    && HakiMasteryData.getTechniqueRank(mc.field_71439_g, technique) >= 2;
        } catch (Throwable ignored) { return false; }
    }

    /**
     * Like Sword Slash, but on a 12-tick threshold and using the multi-slash packet.
     */
    private static void handleMultiSlashHold() {
        multiReleaseTicks = 0;
        if (multiSlashFiredThisHold) return;

        // Mastered Multi Slash fires on the first held tick and clears the bar straight away.
        if (isMasteredTapUpgrade("multi_slash")) {
            sendSlashPacket(true);
            multiSlashFiredThisHold = true;
            multiHoldTicks = 0;
            SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_MULTI_SLASH);
            return;
        }

        multiHoldTicks++;
        SwordSkillChargeState.update(SwordSkillChargeState.TYPE_MULTI_SLASH, Math.min(multiHoldTicks, MULTI_SLASH_HOLD_TICKS), MULTI_SLASH_HOLD_TICKS, MULTI_SLASH_HOLD_TICKS, MULTI_SLASH_HOLD_TICKS, 0xFFE27A, "Multi Slash");
        if (multiHoldTicks >= MULTI_SLASH_HOLD_TICKS) {
            sendSlashPacket(true);
            multiSlashFiredThisHold = true;
        }
    }

    /**
     * Charge only: the counter rises once per held tick up to 60, and the HUD subtitle switches
     * from "Charging" to "Release to dash" at 12 ticks.
     */
    private static void handleConquerorsSlashHold() {
        conquerorsSlashReleaseTicks = 0;
        if (conquerorsSlashFiredThisHold) return;
        // The 60 cap means a longer hold sends the same charge value as a 60-tick hold.
        if (conquerorsSlashHoldTicks < CONQUERORS_SLASH_MAX_CHARGE_TICKS) conquerorsSlashHoldTicks++;
        SwordSkillChargeState.update(SwordSkillChargeState.TYPE_CONQUERORS_SLASH, conquerorsSlashHoldTicks, CONQUERORS_SLASH_MAX_CHARGE_TICKS, CONQUERORS_SLASH_MIN_CHARGE_TICKS, CONQUERORS_SLASH_FULL_CHARGE_TICKS, 0xD31338, "Conqueror's Slash", conquerorsSlashHoldTicks < CONQUERORS_SLASH_MIN_CHARGE_TICKS ? "Charging" : "Release to dash");
    }

    /**
     * Example: releasing at 30 ticks sends the dash with 30; releasing at 8 ticks (below 12) sends
     * nothing and leaves the latch clear.
     */
    private static void handleConquerorsSlashRelease() {
        if (conquerorsSlashHoldTicks > 0 && !conquerorsSlashFiredThisHold) {
            int released = conquerorsSlashHoldTicks;
            if (released >= CONQUERORS_SLASH_MIN_CHARGE_TICKS) {
                sendConquerorsSlashPacket(released);
                conquerorsSlashFiredThisHold = true;
            }
        }
        conquerorsSlashHoldTicks = 0;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_CONQUERORS_SLASH);
        // After a dash the latch needs 5 consecutive released ticks to clear. Pressing the combo
        // again inside that window makes the hold handler reset the release count, so the
        // countdown starts over.
        if (conquerorsSlashFiredThisHold) {
            conquerorsSlashReleaseTicks++;
            if (conquerorsSlashReleaseTicks >= CONQUERORS_SLASH_RELEASE_RESET_TICKS) resetConquerorsSlashHold();
        } else {
            conquerorsSlashReleaseTicks = 0;
        }
    }

    /**
     * The counter stops rising once Tiger Hunt has fired, but the HUD keeps being updated each
     * held tick, so the bar stays full until release.
     */
    private static void handleTigerHuntHold() {
        tigerHuntReleaseTicks = 0;
        if (!tigerHuntFiredThisHold) tigerHuntHoldTicks++;
        SwordSkillChargeState.update(SwordSkillChargeState.TYPE_TIGER_HUNT, Math.min(tigerHuntHoldTicks, TIGER_HUNT_HOLD_TICKS), TIGER_HUNT_HOLD_TICKS, TIGER_HUNT_HOLD_TICKS, TIGER_HUNT_HOLD_TICKS, 0x39E75F, "Tiger Hunt");
        if (tigerHuntFiredThisHold) return;
        // FX packets go out on ticks 1, 5, 10, 15, 20 and 25; on tick 28 the cast packet is sent
        // with the count 28.
        if (tigerHuntHoldTicks == 1 || tigerHuntHoldTicks % TIGER_HUNT_CHARGE_FX_INTERVAL_TICKS == 0) {
            sendTigerHuntChargeFxPacket(tigerHuntHoldTicks);
        }
        if (tigerHuntHoldTicks >= TIGER_HUNT_HOLD_TICKS) {
            sendTigerHuntPacket(tigerHuntHoldTicks);
            tigerHuntFiredThisHold = true;
        }
    }

    /**
     * Releasing before 28 ticks just clears the charge; Tiger Hunt has no release-triggered cast.
     */
    private static void handleTigerHuntRelease() {
        tigerHuntHoldTicks = 0;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_TIGER_HUNT);
        if (tigerHuntFiredThisHold) {
            tigerHuntReleaseTicks++;
            if (tigerHuntReleaseTicks >= TIGER_HUNT_RELEASE_RESET_TICKS) resetTigerHuntHold();
        } else {
            tigerHuntReleaseTicks = 0;
        }
    }


    /**
     * Charges up to 60 and fires only on release; the HUD bar uses the min/full/max thresholds so
     * the player can see when a release becomes valid.
     */
    private static void handleDragonTwisterHold(boolean asuraActive) {
        dragonTwisterReleaseTicks = 0;
        if (dragonTwisterFiredThisHold) return;
        if (dragonTwisterHoldTicks < DRAGON_TWISTER_MAX_CHARGE_TICKS) dragonTwisterHoldTicks++;
        SwordSkillChargeState.update(SwordSkillChargeState.TYPE_DRAGON_TWISTER, dragonTwisterHoldTicks, DRAGON_TWISTER_MAX_CHARGE_TICKS, DRAGON_TWISTER_MIN_CHARGE_TICKS, DRAGON_TWISTER_FULL_CHARGE_TICKS, dragonTwisterHudColor(asuraActive), dragonTwisterHudName(asuraActive));
        // Example: FX packets on ticks 1, 5, 10, 15, 16 (MIN), 20, 25, 30, 35, 36 (FULL), and so
        // on up to 60.
        if (dragonTwisterHoldTicks == 1
                || dragonTwisterHoldTicks % DRAGON_TWISTER_CHARGE_FX_INTERVAL_TICKS == 0
                || dragonTwisterHoldTicks == DRAGON_TWISTER_MIN_CHARGE_TICKS
                || dragonTwisterHoldTicks == DRAGON_TWISTER_FULL_CHARGE_TICKS) {
            sendDragonTwisterChargeFxPacket(dragonTwisterHoldTicks);
        }
    }

    /**
     * Reads the Haki mode from the held item each call; if that throws, mode 0 is used, giving
     * "Dragon Twister" without Asura. Asura names take priority, and mode 3 or higher picks the
     * variant within each branch.
     */
    private static String dragonTwisterHudName(boolean asuraActive) {
        int mode = 0;
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc != null && mc.field_71439_g != null) {
                mode = WeaponHakiHelper.getMode(mc.field_71439_g.func_70694_bm());
            }
        } catch (Throwable ignored) {}
        if (asuraActive && mode >= 3) return "Asura: Black Rope Nine-Headed Dragon Twister";
        if (asuraActive) return "Asura: Nine-Headed Dragon Twister";
        if (mode >= 3) return "Black Rope Great Dragon Twister";
        if (mode >= 2) return "Great Dragon Twister: Ryuo";
        if (mode >= 1) return "Great Dragon Twister";
        return "Dragon Twister";
    }

    /**
     * Follows the same Asura-then-mode order as dragonTwisterHudName, so each name has one
     * matching colour.
     */
    private static int dragonTwisterHudColor(boolean asuraActive) {
        int mode = 0;
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc != null && mc.field_71439_g != null) {
                mode = WeaponHakiHelper.getMode(mc.field_71439_g.func_70694_bm());
            }
        } catch (Throwable ignored) {}
        if (asuraActive) return mode >= 3 ? 0xD31338 : 0xB88CFF;
        if (mode >= 3) return 0xD31338;
        if (mode >= 2) return 0x35E8FF;
        if (mode >= 1) return 0xAFC6D8;
        return 0x70DFFF;
    }

    /**
     * Sends the cast with the charge held at release (16 to 60). A release below 16 sends nothing
     * and leaves the latch clear.
     */
    private static void handleDragonTwisterRelease() {
        int released = dragonTwisterHoldTicks;
        if (!dragonTwisterFiredThisHold && released >= DRAGON_TWISTER_MIN_CHARGE_TICKS) {
            sendDragonTwisterPacket(released);
            dragonTwisterFiredThisHold = true;
        }
        dragonTwisterHoldTicks = 0;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_DRAGON_TWISTER);
        if (dragonTwisterFiredThisHold) {
            dragonTwisterReleaseTicks++;
            if (dragonTwisterReleaseTicks >= DRAGON_TWISTER_RELEASE_RESET_TICKS) resetDragonTwisterHold();
        } else {
            dragonTwisterReleaseTicks = 0;
        }
    }

    /**
     * The HUD and FX packets get the charge capped at 45 while the counter keeps rising.
     */
    private static void handleAsuraSilverHold() {
        asuraSilverReleaseTicks = 0;
        if (asuraSilverFiredThisHold) return;
        if (asuraSilverHoldTicks < 32000) asuraSilverHoldTicks++;
        int shown = Math.min(asuraSilverHoldTicks, ASURA_SILVER_MAX_CHARGE_TICKS);
        SwordSkillChargeState.update(SwordSkillChargeState.TYPE_ASURA_SILVER_MIST, shown, ASURA_SILVER_MAX_CHARGE_TICKS,
                ASURA_SILVER_MIN_CHARGE_TICKS, ASURA_SILVER_FULL_CHARGE_TICKS,
                0xC697FF, "Asura: Silver Mist");
        // FX go out on tick 1, every fifth tick, and on 18. Past 45 the counter keeps reaching
        // multiples of 5, so ticks 50, 55 and so on keep sending FX with the capped value 45.
        if (asuraSilverHoldTicks == 1
                || asuraSilverHoldTicks % ASURA_SILVER_CHARGE_FX_INTERVAL_TICKS == 0
                || asuraSilverHoldTicks == ASURA_SILVER_MIN_CHARGE_TICKS
                || asuraSilverHoldTicks == ASURA_SILVER_FULL_CHARGE_TICKS
                || asuraSilverHoldTicks == ASURA_SILVER_MAX_CHARGE_TICKS) {
            sendAsuraSilverChargeFxPacket(shown);
        }
    }

    /**
     * Example: releasing after 100 held ticks sends 45; releasing after 12 sends nothing, because
     * 12 is below the minimum of 18.
     */
    private static void handleAsuraSilverRelease() {
        int released = Math.min(asuraSilverHoldTicks, ASURA_SILVER_MAX_CHARGE_TICKS);
        if (!asuraSilverFiredThisHold && released >= ASURA_SILVER_MIN_CHARGE_TICKS) {
            sendAsuraSilverPacket(released);
            asuraSilverFiredThisHold = true;
        }
        asuraSilverHoldTicks = 0;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_ASURA_SILVER_MIST);
        if (asuraSilverFiredThisHold) {
            asuraSilverReleaseTicks++;
            if (asuraSilverReleaseTicks >= ASURA_SILVER_RELEASE_RESET_TICKS) resetAsuraSilverHold();
        } else {
            asuraSilverReleaseTicks = 0;
        }
    }

    /**
     * Same scheme as Silver Mist, with limits 32/55/80 and an FX interval of 6.
     */
    private static void handleAsuraDeadHold() {
        asuraDeadReleaseTicks = 0;
        if (asuraDeadFiredThisHold) return;
        if (asuraDeadHoldTicks < 32000) asuraDeadHoldTicks++;
        int shown = Math.min(asuraDeadHoldTicks, ASURA_DEAD_MAX_CHARGE_TICKS);
        SwordSkillChargeState.update(SwordSkillChargeState.TYPE_ASURA_DEAD_MANS_GAME, shown, ASURA_DEAD_MAX_CHARGE_TICKS,
                ASURA_DEAD_MIN_CHARGE_TICKS, ASURA_DEAD_FULL_CHARGE_TICKS,
                0xD31338, "Asura: Dead Man's Game");
        if (asuraDeadHoldTicks == 1
                || asuraDeadHoldTicks % ASURA_DEAD_CHARGE_FX_INTERVAL_TICKS == 0
                || asuraDeadHoldTicks == ASURA_DEAD_MIN_CHARGE_TICKS
                || asuraDeadHoldTicks == ASURA_DEAD_FULL_CHARGE_TICKS
                || asuraDeadHoldTicks == ASURA_DEAD_MAX_CHARGE_TICKS) {
            sendAsuraDeadChargeFxPacket(shown);
        }
    }

    private static void handleAsuraDeadRelease() {
        int released = Math.min(asuraDeadHoldTicks, ASURA_DEAD_MAX_CHARGE_TICKS);
        if (!asuraDeadFiredThisHold && released >= ASURA_DEAD_MIN_CHARGE_TICKS) {
            sendAsuraDeadPacket(released);
            asuraDeadFiredThisHold = true;
        }
        asuraDeadHoldTicks = 0;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_ASURA_DEAD_MANS_GAME);
        if (asuraDeadFiredThisHold) {
            asuraDeadReleaseTicks++;
            if (asuraDeadReleaseTicks >= ASURA_DEAD_RELEASE_RESET_TICKS) resetAsuraDeadHold();
            // While the Dead Man's Game latch is active, every release tick also resets
            // Riftbreaker's state.
            resetRiftbreakerHold();
        } else {
            asuraDeadReleaseTicks = 0;
        }
    }

    /**
     * Each held tick also passes the counter to the orbit renderer, with the local player or null
     * when Minecraft is unavailable; renderer failures are swallowed so they cannot stop the
     * charge.
     */
    private static void handleTrichiliocosmHold() {
        trichiliocosmReleaseTicks = 0;
        if (trichiliocosmFiredThisHold) return;
        if (trichiliocosmHoldTicks < TRICHILIOCOSM_MAX_CHARGE_TICKS) trichiliocosmHoldTicks++;
        SwordSkillChargeState.update(SwordSkillChargeState.TYPE_TRICHILIOCOSM, trichiliocosmHoldTicks, TRICHILIOCOSM_MAX_CHARGE_TICKS, TRICHILIOCOSM_MIN_CHARGE_TICKS, TRICHILIOCOSM_FULL_CHARGE_TICKS, 0xE8FFF4, "Billion-Fold World");
        try {
            TrichiliocosmWeaponOrbitRenderer.updateLocalCharge(
                    Minecraft.func_71410_x() == null ? null
                            : Minecraft.func_71410_x().field_71439_g,
                    trichiliocosmHoldTicks);
        } catch (Throwable ignored) {}
        if (trichiliocosmHoldTicks == 1 || trichiliocosmHoldTicks % TRICHILIOCOSM_CHARGE_FX_INTERVAL_TICKS == 0
                || trichiliocosmHoldTicks == TRICHILIOCOSM_MIN_CHARGE_TICKS
                || trichiliocosmHoldTicks == TRICHILIOCOSM_FULL_CHARGE_TICKS) {
            sendTrichiliocosmChargeFxPacket(trichiliocosmHoldTicks);
        }
    }

    /**
     * Runs on every tick that reaches it, so the orbit renderer is cleared each of those ticks
     * even when nothing was charging. A release at 36 to 110 ticks sends the cast with that count.
     */
    private static void handleTrichiliocosmRelease() {
        int releasedChargeTicks = trichiliocosmHoldTicks;
        if (!trichiliocosmFiredThisHold && releasedChargeTicks >= TRICHILIOCOSM_MIN_CHARGE_TICKS) {
            sendTrichiliocosmPacket(releasedChargeTicks);
            trichiliocosmFiredThisHold = true;
        }
        try {
            TrichiliocosmWeaponOrbitRenderer.clearLocalCharge(
                    Minecraft.func_71410_x() == null ? null
                            : Minecraft.func_71410_x().field_71439_g);
        } catch (Throwable ignored) {}
        trichiliocosmHoldTicks = 0;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_TRICHILIOCOSM);
        if (trichiliocosmFiredThisHold) {
            trichiliocosmReleaseTicks++;
            if (trichiliocosmReleaseTicks >= TRICHILIOCOSM_RELEASE_RESET_TICKS) resetTrichiliocosmHold();
        } else {
            trichiliocosmReleaseTicks = 0;
        }
    }

    /**
     * Charges up to 60 with FX on tick 1, multiples of 5, 18 and 36. Firing happens only in
     * handleSixPathsRelease.
     */
    private static void handleSixPathsHold() {
        sixPathsReleaseTicks = 0;
        if (sixPathsFiredThisHold) return;
        if (sixPathsHoldTicks < SIX_PATHS_MAX_CHARGE_TICKS) sixPathsHoldTicks++;
        SwordSkillChargeState.update(SwordSkillChargeState.TYPE_SIX_PATHS, sixPathsHoldTicks, SIX_PATHS_MAX_CHARGE_TICKS, SIX_PATHS_MIN_CHARGE_TICKS, SIX_PATHS_FULL_CHARGE_TICKS, 0x8DEBFF, "Six Paths Severance");
        if (sixPathsHoldTicks == 1
                || sixPathsHoldTicks % SIX_PATHS_CHARGE_FX_INTERVAL_TICKS == 0
                || sixPathsHoldTicks == SIX_PATHS_MIN_CHARGE_TICKS
                || sixPathsHoldTicks == SIX_PATHS_FULL_CHARGE_TICKS) {
            sendSixPathsChargeFxPacket(sixPathsHoldTicks);
        }
    }

    /**
     * Example: releasing at 25 ticks sends 25; releasing at 17 sends nothing.
     */
    private static void handleSixPathsRelease() {
        int releasedChargeTicks = sixPathsHoldTicks;
        if (!sixPathsFiredThisHold && releasedChargeTicks >= SIX_PATHS_MIN_CHARGE_TICKS) {
            sendSixPathsPacket(releasedChargeTicks);
            sixPathsFiredThisHold = true;
        }
        sixPathsHoldTicks = 0;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_SIX_PATHS);
        if (sixPathsFiredThisHold) {
            sixPathsReleaseTicks++;
            if (sixPathsReleaseTicks >= SIX_PATHS_RELEASE_RESET_TICKS) resetSixPathsHold();
        } else {
            sixPathsReleaseTicks = 0;
        }
    }

    /**
     * Charges up to 90; MIN 20 and FULL 55 both fall on the 5-tick FX interval.
     */
    private static void handleLionsRequiemHold() {
        lionsRequiemReleaseTicks = 0;
        if (lionsRequiemFiredThisHold) return;
        if (lionsRequiemHoldTicks < LIONS_REQUIEM_MAX_CHARGE_TICKS) lionsRequiemHoldTicks++;
        SwordSkillChargeState.update(SwordSkillChargeState.TYPE_LIONS_REQUIEM, lionsRequiemHoldTicks, LIONS_REQUIEM_MAX_CHARGE_TICKS, LIONS_REQUIEM_MIN_CHARGE_TICKS, LIONS_REQUIEM_FULL_CHARGE_TICKS, 0xFFD54A, "Lion's Requiem");
        if (lionsRequiemHoldTicks == 1 || lionsRequiemHoldTicks % LIONS_REQUIEM_CHARGE_FX_INTERVAL_TICKS == 0
                || lionsRequiemHoldTicks == LIONS_REQUIEM_MIN_CHARGE_TICKS
                || lionsRequiemHoldTicks == LIONS_REQUIEM_FULL_CHARGE_TICKS) {
            sendLionsRequiemChargeFxPacket(lionsRequiemHoldTicks);
        }
    }

    /**
     * Sends the count only for releases of 20 ticks or more; an unfired release leaves the latch
     * clear.
     */
    private static void handleLionsRequiemRelease() {
        int releasedChargeTicks = lionsRequiemHoldTicks;
        if (!lionsRequiemFiredThisHold && releasedChargeTicks >= LIONS_REQUIEM_MIN_CHARGE_TICKS) {
            sendLionsRequiemPacket(releasedChargeTicks);
            lionsRequiemFiredThisHold = true;
        }
        lionsRequiemHoldTicks = 0;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_LIONS_REQUIEM);
        if (lionsRequiemFiredThisHold) {
            lionsRequiemReleaseTicks++;
            if (lionsRequiemReleaseTicks >= LIONS_REQUIEM_RELEASE_RESET_TICKS) resetLionsRequiemHold();
        } else {
            lionsRequiemReleaseTicks = 0;
        }
    }

    /**
     * Fires while held on the sixth tick. The HUD name is rebuilt every held tick, so a stage
     * change shows up mid-hold.
     */
    private static void handlePoundPhoenixHold() {
        poundPhoenixReleaseTicks = 0;
        if (!poundPhoenixFiredThisHold) poundPhoenixHoldTicks++;
        SwordSkillChargeState.update(SwordSkillChargeState.TYPE_POUND_PHOENIX, Math.min(poundPhoenixHoldTicks, POUND_PHOENIX_HOLD_TICKS), POUND_PHOENIX_HOLD_TICKS, POUND_PHOENIX_HOLD_TICKS, POUND_PHOENIX_HOLD_TICKS, 0xFFD85A, poundPhoenixHudName());
        if (poundPhoenixFiredThisHold) return;
        if (poundPhoenixHoldTicks >= POUND_PHOENIX_HOLD_TICKS) {
            sendPoundPhoenixPacket();
            poundPhoenixFiredThisHold = true;
        }
    }

    /**
     * Releasing before 6 ticks clears the charge without a cast.
     */
    private static void handlePoundPhoenixRelease() {
        poundPhoenixHoldTicks = 0;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_POUND_PHOENIX);
        if (poundPhoenixFiredThisHold) {
            poundPhoenixReleaseTicks++;
            if (poundPhoenixReleaseTicks >= POUND_PHOENIX_RELEASE_RESET_TICKS) resetPoundPhoenixHold();
        } else {
            poundPhoenixReleaseTicks = 0;
        }
    }

    /**
     * The locally computed stage is passed as the fallback to
     * HakiSystemClientState.getPoundPhoenixStageOr; if that call throws, the local stage is used
     * as it is.
     */
    private static String poundPhoenixHudName() {
        int stage = localPoundPhoenixStage();
        try {
            stage = HakiSystemClientState.getPoundPhoenixStageOr(stage);
        } catch (Throwable ignored) {}
        return poundPhoenixStageName(stage);
    }

    /**
     * Takes the higher of two stages: one from the technique rank and one from lifetime EXP. Any
     * exception or a missing player gives stage 1.
     */
    private static int localPoundPhoenixStage() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc == null || mc.field_71439_g == null) return 1;
            int rank = HakiMasteryData.getTechniqueRank(mc.field_71439_g, "pound_phoenix");
            // The stage is the higher of the rank stage and the lifetime EXP stage.
            int rankStage = 1;
            // Rank 0 maps to stage 1, rank 1 to 2, rank 2 to 3, and rank 3 or more to 4.
            if (rank >= 3) rankStage = 4;
            else if (rank >= 2) rankStage = 3;
            else if (rank >= 1) rankStage = 2;
            long lifetime = Math.max(0L, HakiMasteryData.getTechniqueTotalExp(mc.field_71439_g, "pound_phoenix"));
            long adeptFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(1));
            long masteredFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(2));
            long perfectedFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(3));
            long tierCost = poundPhoenixOvermasteryTierCost();
            int lifetimeStage = 1;
            // Stages 5 and 6 need lifetime EXP one and two tier costs past the perfected floor.
            // For example, with a floor of 600 and a tier cost of 200, 800 gives stage 5 and 1000
            // gives stage 6.
            if (lifetime >= perfectedFloor + tierCost * 2L) lifetimeStage = 6;
            else if (lifetime >= perfectedFloor + tierCost) lifetimeStage = 5;
            else if (lifetime >= perfectedFloor) lifetimeStage = 4;
            else if (lifetime >= masteredFloor) lifetimeStage = 3;
            else if (lifetime >= adeptFloor) lifetimeStage = 2;
            return Math.max(rankStage, lifetimeStage);
        } catch (Throwable ignored) {
            return 1;
        }
    }

    /**
     * Tier cost is the integer mean of the EXP needed for ranks 0, 1 and 2, at least 1. For
     * example, 100, 200 and 300 give 600 / 3 = 200.
     */
    private static long poundPhoenixOvermasteryTierCost() {
        long novice = HakiMasteryData.getTechniqueExpRequiredForRank(0);
        long adept = HakiMasteryData.getTechniqueExpRequiredForRank(1);
        long mastered = HakiMasteryData.getTechniqueExpRequiredForRank(2);
        return Math.max(1L, (novice + adept + mastered) / 3L);
    }

    /**
     * Stages below 2, including 0 or negative values, all map to the lowest name.
     */
    private static String poundPhoenixStageName(int stage) {
        if (stage >= 6) return "1080 Pound Phoenix";
        if (stage == 5) return "720 Pound Phoenix";
        if (stage == 4) return "360 Pound Phoenix";
        if (stage == 3) return "108 Pound Phoenix";
        if (stage == 2) return "72 Pound Phoenix";
        return "36 Pound Phoenix";
    }

    /**
     * Fires while held at 18 ticks; after firing the bar stays at 18 until release.
     */
    private static void handleDragonRisingHold() {
        dragonRisingReleaseTicks = 0;
        if (!dragonRisingFiredThisHold) dragonRisingHoldTicks++;
        SwordSkillChargeState.update(SwordSkillChargeState.TYPE_DRAGON_RISING, Math.min(dragonRisingHoldTicks, DRAGON_RISING_HOLD_TICKS), DRAGON_RISING_HOLD_TICKS, DRAGON_RISING_HOLD_TICKS, DRAGON_RISING_HOLD_TICKS, 0xFF425A, "Dragon Rising");
        if (dragonRisingFiredThisHold) return;
        if (dragonRisingHoldTicks >= DRAGON_RISING_HOLD_TICKS) {
            sendDragonRisingPacket();
            dragonRisingFiredThisHold = true;
        }
    }

    private static void handleDragonRisingRelease() {
        dragonRisingHoldTicks = 0;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_DRAGON_RISING);
        if (dragonRisingFiredThisHold) {
            dragonRisingReleaseTicks++;
            if (dragonRisingReleaseTicks >= DRAGON_RISING_RELEASE_RESET_TICKS) resetDragonRisingHold();
        } else {
            dragonRisingReleaseTicks = 0;
        }
    }

    /**
     * Fires while held at 14 ticks, using the same pattern as Dragon Rising.
     */
    private static void handlePhoenixRendHold() {
        phoenixRendReleaseTicks = 0;
        if (!phoenixRendFiredThisHold) phoenixRendHoldTicks++;
        SwordSkillChargeState.update(SwordSkillChargeState.TYPE_PHOENIX_REND, Math.min(phoenixRendHoldTicks, PHOENIX_REND_HOLD_TICKS), PHOENIX_REND_HOLD_TICKS, PHOENIX_REND_HOLD_TICKS, PHOENIX_REND_HOLD_TICKS, 0xFF8A24, "Phoenix Rend");
        if (phoenixRendFiredThisHold) return;
        if (phoenixRendHoldTicks >= PHOENIX_REND_HOLD_TICKS) {
            sendPhoenixRendPacket();
            phoenixRendFiredThisHold = true;
        }
    }

    private static void handlePhoenixRendRelease() {
        phoenixRendHoldTicks = 0;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_PHOENIX_REND);
        if (phoenixRendFiredThisHold) {
            phoenixRendReleaseTicks++;
            if (phoenixRendReleaseTicks >= PHOENIX_REND_RELEASE_RESET_TICKS) resetPhoenixRendHold();
        } else {
            phoenixRendReleaseTicks = 0;
        }
    }

    /**
     * Releasing before 12 ticks throws away the Multi Slash charge without a cast.
     */
    private static void handleMultiSlashRelease() {
        multiHoldTicks = 0;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_MULTI_SLASH);
        if (multiSlashFiredThisHold) {
            multiReleaseTicks++;
            if (multiReleaseTicks >= MULTI_SLASH_RELEASE_RESET_TICKS) resetMultiSlashHold();
        } else {
            multiReleaseTicks = 0;
        }
    }

    /**
     * Starts the use pose on any RMB-held tick with a slash-capable weapon, and releases it when
     * that stops being true.
     */
    private static void maintainRightClickUsePose(EntityPlayerSP player, ItemStack held, boolean rightMouseHeld) {
        // Holding RMB with a Haki weapon plays the vanilla item-use animation.
        if (player == null || held == null || !rightMouseHeld) {
            releaseRightClickUsePose(player);
            return;
        }

        if (!WeaponHakiHelper.canActiveSlashWith(held) && !WeaponHakiHelper.canMultiSlashWith(held)) {
            releaseRightClickUsePose(player);
            return;
        }

        int slot = player.field_71071_by == null ? -1 : player.field_71071_by.field_70461_c;
        Item item = held.func_77973_b();
        // A pose that was started for another slot or item is stopped first, so a new pose can
        // start for the current one in the same call.
        if (rightClickUsePoseOwned && (slot != rightClickUsePoseSlot || item != rightClickUsePoseItem)) {
            releaseRightClickUsePose(player);
        }

        // If a use is already running, whoever started it, the call returns without restarting it
        // or taking ownership, so the pose is not re-triggered every tick.
        boolean using = false;
        try {
            using = player.func_71039_bw() && player.func_71011_bu() != null;
        } catch (Throwable ignored) {
            using = false;
        }
        if (using) return;

        // The item's own func_77988_m value is used when it is positive; otherwise, or when it
        // throws, 72000 is used.
        int duration = 72000;
        try {
            int configured = held.func_77988_m();
            if (configured > 0) duration = configured;
        } catch (Throwable ignored) {
            duration = 72000;
        }

        // Ownership is recorded only if func_71008_a returns normally; if it throws, ownership is
        // cleared.
        try {
            player.func_71008_a(held, duration);
            rightClickUsePoseOwned = true;
            rightClickUsePoseSlot = slot;
            rightClickUsePoseItem = item;
        } catch (Throwable ignored) {
            rightClickUsePoseOwned = false;
            rightClickUsePoseSlot = -1;
            rightClickUsePoseItem = null;
        }
    }

    /**
     * Ownership is cleared every time, but func_71041_bz is called only when this handler owns the
     * pose, something is in use, and the slot and item still match the recorded ones.
     */
    private static void releaseRightClickUsePose(EntityPlayerSP player) {
        if (rightClickUsePoseOwned && player != null) {
            try {
                ItemStack inUse = player.func_71011_bu();
                int slot = player.field_71071_by == null ? -1 : player.field_71071_by.field_70461_c;
                ItemStack held = player.func_70694_bm();
                Item heldItem = held == null ? null : held.func_77973_b();
                if (inUse != null && slot == rightClickUsePoseSlot && heldItem == rightClickUsePoseItem) {
                    player.func_71041_bz();
                }
            } catch (Throwable ignored) {}
        }
        rightClickUsePoseOwned = false;
        rightClickUsePoseSlot = -1;
        rightClickUsePoseItem = null;
    }

    /**
     * LWJGL button 1 is polled directly; any exception counts as not pressed.
     */
    private static boolean isRightMouseDown() {
        try { return Mouse.isButtonDown(1); } catch (Throwable ignored) { return false; }
    }

    /**
     * Reads the keybinding in field_74313_G, so a rebound use key can also release Final Haki;
     * every missing link or exception returns false.
     */
    private static boolean isUseItemPressed() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            return mc != null && mc.field_71474_y != null
                    && mc.field_71474_y.field_74313_G != null
                    && mc.field_71474_y.field_74313_G.func_151470_d();
        } catch (Throwable ignored) { return false; }
    }

    /**
     * Either physical Shift key counts, whatever the keybinding.
     */
    private static boolean isLegacyGrappleShiftDown() {
        try { return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT); }
        catch (Throwable ignored) { return false; }
    }

    private static boolean isPoundPhoenixCtrlModifierDown(Minecraft mc) {
        // Pound Phoenix's Ctrl component is read from the SecondFn bridge.
        return JinSecondFnKeyBridge.isSecondFnDown();
    }

    /**
     * True if func_70632_aY is true, or if func_71039_bw is true and func_71057_bx is positive.
     * Each check is guarded on its own, so a failure in the first still lets the second decide.
     */
    private static boolean isBlocking(EntityPlayerSP player) {
        if (player == null) return false;
        try {
            if (player.func_70632_aY()) return true;
        } catch (Throwable ignored) {
        }
        try {
            return player.func_71039_bw() && player.func_71057_bx() > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isSlashHoldInput(EntityPlayerSP player) {
        return isRightMouseDown() || isBlocking(player);
    }


    /**
     * A null player always counts as changed. A null stack is compared as a null item, damage
     * Integer.MIN_VALUE and mode 0.
     */
    private static boolean chargeContextChanged(EntityPlayerSP player, ItemStack held) {
        if (player == null) return true;
        Item item = held == null ? null : held.func_77973_b();
        int damage = held == null ? Integer.MIN_VALUE : held.func_77960_j();
        int slot = player.field_71071_by == null ? -1 : player.field_71071_by.field_70461_c;
        int mode = held == null ? 0 : WeaponHakiHelper.getMode(player, held);
        return chargeContextEntityId != player.func_145782_y()
                || chargeContextDimension != player.field_71093_bK
                || chargeContextSlot != slot
                || chargeContextItem != item
                || chargeContextDamage != damage
                || chargeContextHakiMode != mode;
    }

    /**
     * Stores the same six values that chargeContextChanged compares, worked out the same way, so
     * an unchanged tick compares equal.
     */
    private static void rememberChargeContext(EntityPlayerSP player, ItemStack held) {
        if (player == null) {
            clearChargeContext();
            return;
        }
        chargeContextEntityId = player.func_145782_y();
        chargeContextDimension = player.field_71093_bK;
        chargeContextSlot = player.field_71071_by == null ? -1 : player.field_71071_by.field_70461_c;
        chargeContextItem = held == null ? null : held.func_77973_b();
        chargeContextDamage = held == null ? Integer.MIN_VALUE : held.func_77960_j();
        chargeContextHakiMode = held == null ? 0 : WeaponHakiHelper.getMode(player, held);
    }

    /**
     * The context goes back to its sentinels, and pose ownership is dropped without calling
     * func_71041_bz; callers release the pose first when it needs stopping.
     */
    private static void clearChargeContext() {
        chargeContextEntityId = Integer.MIN_VALUE;
        chargeContextDimension = Integer.MIN_VALUE;
        chargeContextSlot = -1;
        chargeContextItem = null;
        chargeContextDamage = Integer.MIN_VALUE;
        chargeContextHakiMode = Integer.MIN_VALUE;
        rightClickUsePoseOwned = false;
        rightClickUsePoseSlot = -1;
        rightClickUsePoseItem = null;
    }

    /**
     * Resets every skill, including the Phantom Cascade latch, Earthsplitter and Conqueror's
     * Slash, and then clears every HUD bar. It leaves the Final Haki, Asura tap and Conqueror
     * burst state untouched.
     */
    private static void resetAllSkillHolds() {
        lastPhantomCascadeComboDown = false;
        resetSlashHold();
        resetMultiSlashHold();
        resetPhoenixRendHold();
        resetPoundPhoenixHold();
        resetDragonRisingHold();
        resetTigerHuntHold();
        resetDragonTwisterHold();
        resetLionsRequiemHold();
        resetSixPathsHold();
        resetTrichiliocosmHold();
        resetAsuraSilverHold();
        resetAsuraDeadHold();
        resetEarthsplitterHold();
        resetConquerorsSlashHold();
        resetRiftbreakerHold();
        SwordSkillChargeState.clearAll();
    }

    /**
     * Clears the Sword Slash latch as well as its counters, so the next hold can fire right away.
     */
    private static void resetNormalSlashOnly() {
        blockHoldTicks = 0;
        nonBlockTicks = 0;
        slashFiredThisBlock = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_SWORD_SLASH);
    }

    private static void resetSlashHold() {
        resetNormalSlashOnly();
    }

    private static void resetMultiSlashHold() {
        multiHoldTicks = 0;
        multiReleaseTicks = 0;
        multiSlashFiredThisHold = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_MULTI_SLASH);
    }

    private static void resetPhoenixRendHold() {
        phoenixRendHoldTicks = 0;
        phoenixRendReleaseTicks = 0;
        phoenixRendFiredThisHold = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_PHOENIX_REND);
    }

    private static void resetPoundPhoenixHold() {
        poundPhoenixHoldTicks = 0;
        poundPhoenixReleaseTicks = 0;
        poundPhoenixFiredThisHold = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_POUND_PHOENIX);
    }

    private static void resetDragonRisingHold() {
        dragonRisingHoldTicks = 0;
        dragonRisingReleaseTicks = 0;
        dragonRisingFiredThisHold = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_DRAGON_RISING);
    }

    private static void resetEarthsplitterHold() {
        earthsplitterHoldTicks = 0;
        earthsplitterReleaseTicks = 0;
        earthsplitterFiredThisHold = false;
        SwordSkillChargeState.clear(26);
    }

    private static void resetConquerorsSlashHold() {
        conquerorsSlashHoldTicks = 0;
        conquerorsSlashReleaseTicks = 0;
        conquerorsSlashFiredThisHold = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_CONQUERORS_SLASH);
    }


    private static void resetRiftbreakerHold() {
        riftbreakerHoldTicks = 0;
        riftbreakerReleaseTicks = 0;
        riftbreakerFiredThisHold = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_RIFTBREAKER_CRESCENT);
    }

    private static void resetTigerHuntHold() {
        tigerHuntHoldTicks = 0;
        tigerHuntReleaseTicks = 0;
        tigerHuntFiredThisHold = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_TIGER_HUNT);
    }

    private static void resetLionsRequiemHold() {
        lionsRequiemHoldTicks = 0;
        lionsRequiemReleaseTicks = 0;
        lionsRequiemFiredThisHold = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_LIONS_REQUIEM);
    }


    private static void resetSixPathsHold() {
        sixPathsHoldTicks = 0;
        sixPathsReleaseTicks = 0;
        sixPathsFiredThisHold = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_SIX_PATHS);
    }


    private static void resetDragonTwisterHold() {
        dragonTwisterHoldTicks = 0;
        dragonTwisterReleaseTicks = 0;
        dragonTwisterFiredThisHold = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_DRAGON_TWISTER);
    }

    private static void resetAsuraSilverHold() {
        asuraSilverHoldTicks = 0;
        asuraSilverReleaseTicks = 0;
        asuraSilverFiredThisHold = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_ASURA_SILVER_MIST);
    }

    private static void resetAsuraDeadHold() {
        asuraDeadHoldTicks = 0;
        asuraDeadReleaseTicks = 0;
        asuraDeadFiredThisHold = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_ASURA_DEAD_MANS_GAME);
    }

    /**
     * Also clears the orbit renderer's local charge, so the effect stops whenever this skill is
     * reset.
     */
    private static void resetTrichiliocosmHold() {
        trichiliocosmHoldTicks = 0;
        trichiliocosmReleaseTicks = 0;
        trichiliocosmFiredThisHold = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_TRICHILIOCOSM);
        try {
            TrichiliocosmWeaponOrbitRenderer.clearLocalCharge(
                    Minecraft.func_71410_x() == null ? null
                            : Minecraft.func_71410_x().field_71439_g);
        } catch (Throwable ignored) {}
    }

    /**
     * The toggle packet is skipped when the channel is null, with no retry.
     */
    private static void sendTogglePacket() {
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiToggle());
    }

    /**
     * The local cast animation and render guard start before the send, so they play even when the
     * channel is null. Multi Slash uses cast 2 with a guard of 80, a single slash cast 1 with 40.
     */
    private static void sendSlashPacket(boolean multiSlash) {
        SwordSkillAnimationController.triggerCast(multiSlash ? 2 : 1);
        VanillaHakiClientState.beginSkillRenderGuard(multiSlash ? 80 : 40);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(multiSlash));
    }


    /**
     * Charge FX packets start no local animation; send failures are swallowed.
     */
    private static void sendDragonTwisterChargeFxPacket(int chargeTicks) {
        if (HexFracNet.CHANNEL == null) return;
        try { HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 18, chargeTicks)); }
        catch (Throwable ignored) {}
    }

    /**
     * The cast animation plays before the channel check, so it runs even if nothing is sent.
     */
    private static void sendDragonTwisterPacket(int chargeTicks) {
        SwordSkillAnimationController.triggerCast(12);
        if (HexFracNet.CHANNEL == null) return;
        try { HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 17, chargeTicks)); }
        catch (Throwable ignored) {}
    }

    /**
     * The Asura toggle starts no local animation; it only sends opcode 12.
     */
    private static void sendAsuraTogglePacket() {
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 12));
    }

    private static void sendAsuraSilverChargeFxPacket(int chargeTicks) {
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 14, chargeTicks));
    }

    private static void sendAsuraSilverPacket(int chargeTicks) {
        SwordSkillAnimationController.triggerCast(10);
        VanillaHakiClientState.beginSkillRenderGuard(110);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 13, chargeTicks));
    }

    private static void sendAsuraDeadChargeFxPacket(int chargeTicks) {
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 16, chargeTicks));
    }

    private static void sendAsuraDeadPacket(int chargeTicks) {
        SwordSkillAnimationController.triggerCast(11);
        VanillaHakiClientState.beginSkillRenderGuard(150);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 15, chargeTicks));
    }

    /**
     * Fired once per Phantom Cascade press from onClientTick.
     */
    private static void sendPhantomCascadePacket() {
        SwordSkillAnimationController.triggerCast(5);
        VanillaHakiClientState.beginSkillRenderGuard(150);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 24));
    }

    /**
     * Sent when Earthsplitter is released early; it plays cast animation 5 but starts no render
     * guard.
     */
    private static void sendSwordRushPacket() {
        SwordSkillAnimationController.triggerCast(5);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 23));
    }

    /**
     * Carries the charge held at release, between 12 and 60.
     */
    private static void sendConquerorsSlashPacket(int chargeTicks) {
        SwordSkillAnimationController.triggerCast(27);
        VanillaHakiClientState.beginSkillRenderGuard(140);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 22, chargeTicks));
    }

    private static void sendTigerHuntChargeFxPacket(int chargeTicks) {
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 5, chargeTicks));
    }

    private static void sendTigerHuntPacket(int chargeTicks) {
        SwordSkillAnimationController.triggerCast(6);
        VanillaHakiClientState.beginSkillRenderGuard(90);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 4, chargeTicks));
    }

    private static void sendTrichiliocosmChargeFxPacket(int chargeTicks) {
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 11, chargeTicks));
    }

    private static void sendTrichiliocosmPacket(int chargeTicks) {
        SwordSkillAnimationController.triggerCast(9);
        VanillaHakiClientState.beginSkillRenderGuard(180);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 10, chargeTicks));
    }


    private static void sendSixPathsChargeFxPacket(int chargeTicks) {
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 9, chargeTicks));
    }

    private static void sendSixPathsPacket(int chargeTicks) {
        SwordSkillAnimationController.triggerCast(8);
        VanillaHakiClientState.beginSkillRenderGuard(90);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 8, chargeTicks));
    }

    private static void sendLionsRequiemChargeFxPacket(int chargeTicks) {
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 7, chargeTicks));
    }

    private static void sendLionsRequiemPacket(int chargeTicks) {
        SwordSkillAnimationController.triggerCast(7);
        VanillaHakiClientState.beginSkillRenderGuard(85);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 6, chargeTicks));
    }

    private static void sendPoundPhoenixPacket() {
        SwordSkillAnimationController.triggerCast(4);
        VanillaHakiClientState.beginSkillRenderGuard(90);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 19));
    }

    private static void sendEarthsplitterPacket() {
        SwordSkillAnimationController.triggerCast(26);
        VanillaHakiClientState.beginSkillRenderGuard(150);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 21));
    }

    private static void sendRiftbreakerPacket() {
        SwordSkillAnimationController.triggerCast(25);
        VanillaHakiClientState.beginSkillRenderGuard(95);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 20));
    }

    private static void sendDragonRisingPacket() {
        SwordSkillAnimationController.triggerCast(5);
        VanillaHakiClientState.beginSkillRenderGuard(140);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 3));
    }

    private static void sendPhoenixRendPacket() {
        SwordSkillAnimationController.triggerCast(3);
        VanillaHakiClientState.beginSkillRenderGuard(70);
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 2));
    }

    // Final Haki Slash: holding Right Alt + Right Shift (no Right Ctrl, Left Alt, SecondFn or RMB)
    // starts the charge. Once armed, an RMB press releases it; otherwise it expires.
    private static boolean handleFinalHakiInput(EntityPlayerSP player, ItemStack held) {
        // The combo requires RMB to be up, so pressing RMB breaks it. Before tick 52 an RMB press
        // therefore cancels the charge. From tick 52 on, tryReleaseFinalHakiRmb sets releaseSent
        // first, so the same press releases instead of cancelling.
        boolean combo = HakiKeybinds.isRightAltModifierDown()
                && HakiKeybinds.isRightShiftModifierDown()
                && !HakiKeybinds.isRightCtrlModifierDown()
                && !HakiKeybinds.isAltModifierDown()
                && !JinSecondFnKeyBridge.isSecondFnDown()
                && !isRightMouseDown();
        // The latch clears only when Right Alt or Right Shift is let go, so keeping the keys held
        // after a charge ends does not start a new one.
        if (!HakiKeybinds.isRightAltModifierDown() || !HakiKeybinds.isRightShiftModifierDown()) {
            finalHakiComboLatched = false;
        }

        // A refused skill gate returns false, so the rest of onClientTick handles the tick as
        // normal.
        if (!finalHakiCharging && !finalHakiArmed && !finalHakiComboLatched && combo && WeaponHakiHelper.canMultiSlashWith(held)) {
            if (!HakiSkillGate.canBeginCharge(player, "final_haki_slash")) return false;
            finalHakiCharging = true;
            finalHakiComboLatched = true;
            finalHakiClientTicks = 0;
            finalHakiLastRmb = false;
            finalHakiReleaseSent = false;
            SwordSkillChargeState.update(SwordSkillChargeState.TYPE_FINAL_HAKI, 0, 60, 60, 60, 0xFF77FF, "Final Haki Slash", "Charging");
            VanillaHakiClientState.beginSkillRenderGuard(240);
            // Opcode 25 is sent once at the start of the charge; the client counter then runs on
            // its own.
            if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 25));
        }

        // When neither charging nor armed, the method returns false and the tick goes on to the
        // other skills.
        if (!finalHakiCharging && !finalHakiArmed) return false;
        if (finalHakiCharging) {
            // Late in the charge an RMB press already releases the slash.
            if (finalHakiClientTicks >= 52 && (isRightMouseDown() || isUseItemPressed())) {
                // Releasing from tick 52 lets a press made just before arming count.
                tryReleaseFinalHakiRmb();
            }
            // Dropping the combo before a release has been sent cancels with opcode 26. After a
            // release has been sent, charging carries on until it is armed or the state is reset.
            if (!combo && !finalHakiReleaseSent) {
                // Letting go of the combo before the charge completes cancels it on both sides.
                resetFinalHakiInput(true);
                return true;
            }
            // The HUD caps at 60 and shows "Armed" from 60, but the state only switches to armed
            // at 64.
            finalHakiClientTicks++;
            SwordSkillChargeState.update(SwordSkillChargeState.TYPE_FINAL_HAKI, Math.min(60, finalHakiClientTicks), 60, 60, 60, 0xFF77FF, "Final Haki Slash", finalHakiClientTicks >= 60 ? "Armed" : "Charging");
            // On arming, the counter restarts at 0 to time the armed window, the charge animation
            // is finished, and the player gets a chat prompt.
            if (finalHakiClientTicks >= 64) {
                finalHakiCharging = false;
                finalHakiArmed = true;
                finalHakiClientTicks = 0;
                SwordSkillAnimationController.finishFinalHakiCharge(player.func_145782_y());
                VanillaHakiClientState.beginSkillRenderGuard(180);
                player.func_145747_a(new ChatComponentText("\u00a7d[Final Haki Slash] \u00a7fCloak armed! Tap RMB before it auto-releases."));
            }
        } else {
            // Armed: the next RMB press releases the slash, otherwise it expires after a while.
            finalHakiClientTicks++;
            // A new RMB or use-key press releases the slash. lastRmb is not updated on the release
            // tick; tryReleaseFinalHakiRmb has already set it to true.
            boolean rmb = isRightMouseDown() || isUseItemPressed();
            if (rmb && !finalHakiLastRmb) {
                tryReleaseFinalHakiRmb();
                return true;
            }
            finalHakiLastRmb = rmb;
            // Without a release, the armed state is dropped once the counter passes 155 ticks, and
            // no cancel packet is sent.
            if (finalHakiClientTicks > 155) resetFinalHakiInput(false);
        }
        return true;
    }

    /**
     * cancel is true only on a cancel during charging, and opcode 26 is sent only if a charge or
     * armed state was actually active. The combo latch is not cleared here.
     */
    private static void resetFinalHakiInput(boolean cancel) {
        if (cancel && (finalHakiCharging || finalHakiArmed) && HexFracNet.CHANNEL != null) {
            HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 26));
        }
        finalHakiCharging = false;
        finalHakiArmed = false;
        finalHakiClientTicks = 0;
        finalHakiLastRmb = false;
        finalHakiReleaseSent = false;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_FINAL_HAKI);
    }

    /**
     * Ignored unless the client is charging or armed. It jumps straight to armed and restarts the
     * armed timeout at 0, then clears the bar.
     */
    public static void onFinalHakiServerArmed() {
        if (!finalHakiCharging && !finalHakiArmed) return;
        finalHakiCharging = false;
        finalHakiArmed = true;
        finalHakiClientTicks = 0;
        SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_FINAL_HAKI);
    }

    /**
     * Drops all Final Haki state without sending a cancel packet.
     */
    public static void onFinalHakiServerFinished() {
        resetFinalHakiInput(false);
    }

}
