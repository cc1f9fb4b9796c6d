/*
 * Builds the single FML SimpleNetworkWrapper shared by the mod's packets and registers every
 * packet type with a fixed numeric discriminator and the side whose handler runs it. init is
 * synchronized and idempotent. The first successful call registers everything on a local wrapper
 * and only then publishes it in the volatile CHANNEL field, which packet classes such as
 * PacketFinalHakiFX read directly before sending. A failed attempt is remembered, so later calls
 * rethrow that first cause instead of retrying, and a flag rejects a reentrant call made during
 * registration. isReady reports publication without initializing, while requireChannel initializes
 * lazily on first use.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

/**
 * Shared packet channel. Discriminator 31 is reserved and not registered here.
 */
public final class HexFracNet {

    /**
     * Used only to form the channel name: "hexcolortext" + "_frac" gives "hexcolortext_frac". FML
     * matches channels by name, so both client and server must build the same string.
     */
    private static final String MODID = "hexcolortext";
    /**
     * Null until init succeeds, and never reset afterwards. Being volatile lets readers outside
     * the lock, such as isReady, requireChannel and the send helpers, see the wrapper once it is
     * assigned. It is assigned only after every registerMessage call has completed.
     */
    public static volatile SimpleNetworkWrapper CHANNEL;
    /**
     * Guarded by the class lock. It is true only while the try block of init runs, and the finally
     * clause always clears it.
     */
    private static boolean initializing;
    /**
     * Holds the unwrapped cause of the first failed init. Nothing clears it, so after one failure
     * every later init call throws instead of building a second channel with the same name.
     */
    private static Throwable initFailure;

    private HexFracNet() {}

    /**
     * The checks run in a fixed order. A published channel returns at once, a recorded failure
     * throws, and a nested call throws. Only then does registration start.
     */
    public static synchronized void init() {
        if (CHANNEL != null) return;
        if (initFailure != null) {
            throw new IllegalStateException("HexFracNet previously failed to initialize; restart after fixing the first registration error.", initFailure);
        }
        // synchronized is reentrant, so a call back into init on the same thread, made while
        // registration is running, would get past the lock. This check stops it from starting a
        // second channel part-way through.
        if (initializing) {
            throw new IllegalStateException("Recursive HexFracNet initialization detected.");
        }
        initializing = true;
        try {
            // Build the local channel first, register every packet, then publish once. A partially
            // registered shared channel must never be visible to unrelated modules.
            SimpleNetworkWrapper channel = NetworkRegistry.INSTANCE.newSimpleChannel(MODID + "_frac");
            // The discriminator identifies the message type on the wire. Each number must be
            // unique within this channel and must map to the same class on client and server.
            // Side.SERVER means the handler runs on the server, so the client sends that packet;
            // Side.CLIENT is the reverse.
            channel.registerMessage(PacketFracturedAction.Handler.class, PacketFracturedAction.class, 0, Side.SERVER);
            channel.registerMessage(PacketShadowBurnSync.Handler.class, PacketShadowBurnSync.class, 1, Side.CLIENT);
            channel.registerMessage(PacketBlackflameSprayFX.Handler.class, PacketBlackflameSprayFX.class, 2, Side.CLIENT);
            channel.registerMessage(PacketOrbSelect.Handler.class, PacketOrbSelect.class, 3, Side.SERVER);
            channel.registerMessage(PacketBlackCoffinFX.Handler.class, PacketBlackCoffinFX.class, 4, Side.CLIENT);
            channel.registerMessage(PacketSolarBeamFX.Handler.class, PacketSolarBeamFX.class, 5, Side.CLIENT);
            channel.registerMessage(PacketBlackCoffinChargeFX.Handler.class, PacketBlackCoffinChargeFX.class, 6, Side.CLIENT);
            channel.registerMessage(PacketBlackCoffinCastRequest.Handler.class, PacketBlackCoffinCastRequest.class, 7, Side.SERVER);
            channel.registerMessage(PacketBlackCoffinScriptHud.Handler.class, PacketBlackCoffinScriptHud.class, 8, Side.CLIENT);

            channel.registerMessage(PacketBlackCoffinKeybindSync.Handler.class, PacketBlackCoffinKeybindSync.class, 9, Side.SERVER);
            channel.registerMessage(PacketBlackCoffinCooldownSync.Handler.class, PacketBlackCoffinCooldownSync.class, 10, Side.CLIENT);
            channel.registerMessage(PacketBlackCoffinLevelSync.Handler.class, PacketBlackCoffinLevelSync.class, 11, Side.CLIENT);
            channel.registerMessage(PacketHexHairSync.Handler.class, PacketHexHairSync.class, 12, Side.CLIENT);
            channel.registerMessage(PacketHexHairGuiOpen.Handler.class, PacketHexHairGuiOpen.class, 13, Side.CLIENT);
            channel.registerMessage(PacketHexHairColorApply.Handler.class, PacketHexHairColorApply.class, 14, Side.SERVER);
            channel.registerMessage(PacketHexTailSync.Handler.class, PacketHexTailSync.class, 15, Side.CLIENT);

            channel.registerMessage(PacketInventorySort.Handler.class, PacketInventorySort.class, 16, Side.SERVER);

            channel.registerMessage(PacketGrappleRequest.Handler.class, PacketGrappleRequest.class, 17, Side.SERVER);

            channel.registerMessage(PacketDragonFistCooldownSync.Handler.class, PacketDragonFistCooldownSync.class, 18, Side.CLIENT);

            channel.registerMessage(PacketDragonFistRushWindowSync.Handler.class, PacketDragonFistRushWindowSync.class, 19, Side.CLIENT);

            channel.registerMessage(PacketGrappleHudSync.Handler.class, PacketGrappleHudSync.class, 20, Side.CLIENT);

            channel.registerMessage(PacketHexMasterOpenGui.Handler.class, PacketHexMasterOpenGui.class, 21, Side.CLIENT);
            channel.registerMessage(PacketHexMasterSelectRequest.Handler.class, PacketHexMasterSelectRequest.class, 22, Side.SERVER);
            channel.registerMessage(PacketHexMasterDeleteRequest.Handler.class, PacketHexMasterDeleteRequest.class, 23, Side.SERVER);
            channel.registerMessage(PacketCursedBladeReachAttack.Handler.class, PacketCursedBladeReachAttack.class, 24, Side.SERVER);
            channel.registerMessage(PacketWeaponHakiToggle.Handler.class, PacketWeaponHakiToggle.class, 25, Side.SERVER);
            channel.registerMessage(PacketHakiSlashCooldownSync.Handler.class, PacketHakiSlashCooldownSync.class, 26, Side.CLIENT);
            channel.registerMessage(PacketWeaponHakiSlash.Handler.class, PacketWeaponHakiSlash.class, 27, Side.SERVER);
            channel.registerMessage(PacketHexModernParticleFX.Handler.class, PacketHexModernParticleFX.class, 28, Side.CLIENT);
            channel.registerMessage(PacketWeaponHakiModeSync.Handler.class, PacketWeaponHakiModeSync.class, 29, Side.CLIENT);
            channel.registerMessage(PacketDreamResonanceHudSync.Handler.class, PacketDreamResonanceHudSync.class, 30, Side.CLIENT);
            // Discriminator 31 is reserved.
            channel.registerMessage(PacketHexModernParticleLineFX.Handler.class, PacketHexModernParticleLineFX.class, 32, Side.CLIENT);
            channel.registerMessage(PacketTrichiliocosmWeaponOrbitFX.Handler.class, PacketTrichiliocosmWeaponOrbitFX.class, 33, Side.CLIENT);
            channel.registerMessage(PacketSwordSkillImpactFX.Handler.class, PacketSwordSkillImpactFX.class, 34, Side.CLIENT);
            channel.registerMessage(PacketAsuraModeSync.Handler.class, PacketAsuraModeSync.class, 35, Side.CLIENT);
            channel.registerMessage(PacketHakiProgressOpen.Handler.class, PacketHakiProgressOpen.class, 36, Side.CLIENT);
            channel.registerMessage(PacketHakiProgressToast.Handler.class, PacketHakiProgressToast.class, 37, Side.CLIENT);
            channel.registerMessage(PacketHakiPurchaseRequest.Handler.class, PacketHakiPurchaseRequest.class, 38, Side.SERVER);
            channel.registerMessage(PacketDragonWishBuffSync.Handler.class, PacketDragonWishBuffSync.class, 39, Side.CLIENT);
            channel.registerMessage(PacketHakiProgressSync.Handler.class, PacketHakiProgressSync.class, 40, Side.CLIENT);
            channel.registerMessage(PacketLegacyTotemActivation.Handler.class, PacketLegacyTotemActivation.class, 41, Side.CLIENT);
            channel.registerMessage(PacketLegacyTotemBuffSync.Handler.class, PacketLegacyTotemBuffSync.class, 42, Side.CLIENT);
            channel.registerMessage(PacketGemUpgradeResult.Handler.class, PacketGemUpgradeResult.class, 43, Side.CLIENT);
            // Discriminators 44 and 45 are not registered. The numbers only need to be unique, not
            // contiguous.
            channel.registerMessage(PacketHexNpcHairApply.Handler.class, PacketHexNpcHairApply.class, 46, Side.SERVER);
            channel.registerMessage(PacketHexNpcHairSync.Handler.class, PacketHexNpcHairSync.class, 47, Side.CLIENT);
            channel.registerMessage(PacketHakiFinisherWindowSync.Handler.class, PacketHakiFinisherWindowSync.class, 48, Side.CLIENT);
            channel.registerMessage(PacketHakiFinisherInput.Handler.class, PacketHakiFinisherInput.class, 49, Side.SERVER);
            channel.registerMessage(PacketModernSwimmingInput.Handler.class, PacketModernSwimmingInput.class, 50, Side.SERVER);
            channel.registerMessage(PacketModernSwimmingState.Handler.class, PacketModernSwimmingState.class, 51, Side.CLIENT);
            channel.registerMessage(PacketSwordSkillAnimationRequest.Handler.class,
                    PacketSwordSkillAnimationRequest.class, 52, Side.SERVER);
            channel.registerMessage(PacketSwordSkillAnimationSync.Handler.class, PacketSwordSkillAnimationSync.class, 53, Side.CLIENT);
            channel.registerMessage(PacketHakiCoatingHitFX.Handler.class, PacketHakiCoatingHitFX.class, 54, Side.CLIENT);
            channel.registerMessage(PacketEquipmentEnhancementResult.Handler.class, PacketEquipmentEnhancementResult.class, 55, Side.CLIENT);
            channel.registerMessage(PacketSurvivalGuiOpen.Handler.class, PacketSurvivalGuiOpen.class, 56, Side.CLIENT);
            channel.registerMessage(PacketSurvivalHudSync.Handler.class, PacketSurvivalHudSync.class, 57, Side.CLIENT);
            channel.registerMessage(PacketSurvivalGuiAction.Handler.class, PacketSurvivalGuiAction.class, 58, Side.SERVER);
            channel.registerMessage(PacketSurvivalTransformVisual.Handler.class, PacketSurvivalTransformVisual.class, 59, Side.CLIENT);
            channel.registerMessage(PacketConquerorHakiCast.Handler.class, PacketConquerorHakiCast.class, 60, Side.SERVER);
            channel.registerMessage(PacketConquerorHakiFX.Handler.class, PacketConquerorHakiFX.class, 61, Side.CLIENT);
            channel.registerMessage(PacketMainHubDragonWish.Handler.class,
                    PacketMainHubDragonWish.class, 62, Side.SERVER);
            channel.registerMessage(PacketMainHubDragonWishFX.Handler.class,
                    PacketMainHubDragonWishFX.class, 63, Side.CLIENT);
            channel.registerMessage(PacketMainHubDragonWishFinalize.Handler.class,
                    PacketMainHubDragonWishFinalize.class, 64, Side.SERVER);
            channel.registerMessage(PacketMainHubDragonWishOpen.Handler.class,
                    PacketMainHubDragonWishOpen.class, 65, Side.CLIENT);
            channel.registerMessage(PacketMainHubDragonWishAck.Handler.class,
                    PacketMainHubDragonWishAck.class, 66, Side.SERVER);
            channel.registerMessage(PacketMainHubDragonWishContinueRequest.Handler.class,
                    PacketMainHubDragonWishContinueRequest.class, 67, Side.SERVER);
            channel.registerMessage(PacketMainHubDragonWishContinue.Handler.class,
                    PacketMainHubDragonWishContinue.class, 68, Side.CLIENT);
            channel.registerMessage(PacketUltimateShenronWishSelect.Handler.class,
                    PacketUltimateShenronWishSelect.class, 69, Side.SERVER);
            channel.registerMessage(PacketUltimateShenronWishState.Handler.class,
                    PacketUltimateShenronWishState.class, 70, Side.CLIENT);
            channel.registerMessage(PacketSwordKiClashFX.Handler.class, PacketSwordKiClashFX.class,
                    71, Side.CLIENT);
            channel.registerMessage(PacketDragonSocketWishOpen.Handler.class,
                    PacketDragonSocketWishOpen.class, 72, Side.CLIENT);
            channel.registerMessage(PacketDragonSocketWishSelect.Handler.class,
                    PacketDragonSocketWishSelect.class, 73, Side.SERVER);
            channel.registerMessage(PacketNativeShenronUpgradeRequest.Handler.class,
                    PacketNativeShenronUpgradeRequest.class, 74, Side.SERVER);
            channel.registerMessage(PacketNativeShenronUpgradeResult.Handler.class,
                    PacketNativeShenronUpgradeResult.class, 75, Side.CLIENT);
            channel.registerMessage(PacketDragonWeaponWishOpen.Handler.class,
                    PacketDragonWeaponWishOpen.class, 76, Side.CLIENT);
            channel.registerMessage(PacketDragonWeaponWishSelect.Handler.class,
                    PacketDragonWeaponWishSelect.class, 77, Side.SERVER);
            channel.registerMessage(PacketHexSocketGuiOpen.Handler.class,
                    PacketHexSocketGuiOpen.class, 78, Side.CLIENT);
            channel.registerMessage(PacketHexSocketSelect.Handler.class,
                    PacketHexSocketSelect.class, 79, Side.SERVER);
            channel.registerMessage(PacketDragonSocketWishCancel.Handler.class,
                    PacketDragonSocketWishCancel.class, 80, Side.SERVER);
            channel.registerMessage(PacketDragonWeaponGiftOpen.Handler.class,
                    PacketDragonWeaponGiftOpen.class, 81, Side.CLIENT);
            channel.registerMessage(PacketDragonWeaponGiftSelect.Handler.class,
                    PacketDragonWeaponGiftSelect.class, 82, Side.SERVER);
            // Unlike most of the ...Open packets here, this one is registered for Side.SERVER, so
            // the client is the sender.
            channel.registerMessage(PacketHexExtraStorageOpen.Handler.class,
                    PacketHexExtraStorageOpen.class, 83, Side.SERVER);
            channel.registerMessage(PacketHexExtraStorageStateRequest.Handler.class,
                    PacketHexExtraStorageStateRequest.class, 84, Side.SERVER);
            channel.registerMessage(PacketHexExtraStorageState.Handler.class,
                    PacketHexExtraStorageState.class, 85, Side.CLIENT);
            channel.registerMessage(PacketHakiColorApply.Handler.class,
                    PacketHakiColorApply.class, 86, Side.SERVER);
            channel.registerMessage(PacketHakiColorSync.Handler.class,
                    PacketHakiColorSync.class, 87, Side.CLIENT);
            channel.registerMessage(PacketFinalHakiFX.Handler.class,
                    PacketFinalHakiFX.class, 88, Side.CLIENT);
            channel.registerMessage(PacketRacialWishMindCredit.Handler.class,
                    PacketRacialWishMindCredit.class, 89, Side.CLIENT);
            channel.registerMessage(PacketHexAttack3DFX.Handler.class,
                    PacketHexAttack3DFX.class, 90, Side.CLIENT);
            channel.registerMessage(PacketAfterImageHud.Handler.class,
                    PacketAfterImageHud.class, 91, Side.CLIENT);
            channel.registerMessage(PacketTechColorOpen.Handler.class,
                    PacketTechColorOpen.class, 92, Side.CLIENT);
            // This is the single publication point. Nothing assigns CHANNEL before every
            // registration above has succeeded.
            CHANNEL = channel;
            System.out.println("[HexColorText] HexFracNet ready (packets 0-92; discriminator 31 reserved).");
        } catch (Throwable t) {
            // Stores the unwrapped cause, so both this log and later IllegalStateExceptions point
            // at the real registration error rather than at a reflective wrapper.
            initFailure = unwrap(t);
            System.err.println("[HexColorText] HexFracNet initialization failed. The shared channel was not published, so HexMasters and other packet features are disabled.");
            initFailure.printStackTrace();
            // The first failing call gets this RuntimeException. Any later call gets the
            // IllegalStateException thrown by the initFailure check, with the same cause.
            throw new RuntimeException("HexFracNet initialization failed", initFailure);
        } finally {
            // Clearing the flag even on failure means the next call reaches the initFailure check
            // instead of being reported as recursion.
            initializing = false;
        }
    }

    /**
     * Reads the volatile field only and never triggers init. It suits callers that should silently
     * skip sending while the channel is absent.
     */
    public static boolean isReady() {
        return CHANNEL != null;
    }

    /**
     * Initializes on first use, then returns the published wrapper. Any exception from init, the
     * first failure or a remembered one, propagates to the caller.
     */
    public static SimpleNetworkWrapper requireChannel() {
        if (CHANNEL == null) {
            init();
        }
        if (CHANNEL == null) {
            throw new IllegalStateException("HexFracNet is unavailable after initialization.");
        }
        return CHANNEL;
    }

    /**
     * Strips InvocationTargetException and ExceptionInInitializerError layers until reaching a
     * throwable of another type, or one without a cause. For example, an
     * ExceptionInInitializerError wrapping an IllegalArgumentException returns the
     * IllegalArgumentException. A null argument comes back as null.
     */
    private static Throwable unwrap(Throwable t) {
        Throwable cur = t;
        while (cur != null && cur.getCause() != null && (cur instanceof java.lang.reflect.InvocationTargetException || cur instanceof ExceptionInInitializerError)) {
            cur = cur.getCause();
        }
        return cur == null ? t : cur;
    }
}
