/*
 * Reads and writes a per-player Black Coffin level and theme byte in a HexSkills NBT compound, and
 * passes a held charge input to the server as packets. Every level check goes through
 * getEffectiveBlackCoffinLevel, which on the client combines a locally stored tag with a level
 * pushed by the server through PacketBlackCoffinLevelSync; level setters on a server player push
 * that level again after each change. The script charge methods split by side: for a server player
 * they send HUD packets and call CommandBlackCoffin directly, and for a client player they drive a
 * controller reached by reflection and send cast request packets. Static client fields remember
 * which hold request was last sent, and a concurrent map holds keybind snapshots per player UUID.
 */
package com.example.examplemod.api;

import com.example.examplemod.ModConfig;
import com.example.examplemod.command.CommandBlackCoffin;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketBlackCoffinCastRequest;
import com.example.examplemod.network.PacketBlackCoffinLevelSync;
import com.example.examplemod.network.PacketBlackCoffinScriptHud;
import com.example.examplemod.util.HexUnifiedNBT;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * Facade for reading and writing Black Coffin state stored in the player's
 * persisted CustomSkills / HexSkills NBT section.
 */
public final class HexBlackCoffinAPI {

    /**
     * Key of the compound that getOrCreatePlayerPersisted creates under the entity data root when
     * it is absent.
     */
    public static final String TAG_PLAYER_PERSISTED = "PlayerPersisted";
    public static final String TAG_HEX_SKILLS = "HexSkills";
    public static final String TAG_BLACK_COFFIN = "BlackCoffin";
    public static final String TAG_BLACK_COFFIN_THEME = "BlackCoffinTheme";

    /**
     * Level scale kept by clampLevel: values below 0 become 0 (LEVEL_LOCKED) and values above 4
     * become 4 (LEVEL_EVOLUTION), so a level written through setBlackCoffinLevel never leaves
     * 0..4.
     */
    public static final int LEVEL_LOCKED = 0;
    public static final int LEVEL_NORMAL = 1;
    public static final int LEVEL_CHANT = 2;
    public static final int LEVEL_THIRDFORM = 3;
    public static final int LEVEL_EVOLUTION = 4;

    /**
     * Markup prefix put before every lock message built or sent here.
     */
    private static final String CHAT_BC_NAME =
            "<shadow><grad #7f39fb #d58cff #ffffff #b58cff #7f39fb scroll=0.28 styles=lo>[Black Coffin]</grad></shadow>";
    /**
     * Template whose %MODE% placeholder getBlackCoffinUnlockRequirementMessage replaces with the
     * normalized mode name.
     */
    private static final String CHAT_BC_MODE_LOCKED =
            "<shadow><grad #ff8a8a #ff4d6d #ff7f50 scroll=0.24>%MODE% is locked by HexSkills requirements.</grad></shadow>";
    private static final String CHAT_BC_PATH =
            "<shadow><grad #b98cff #ffffff #9fe7ff scroll=0.20>PlayerPersisted.HexColorText.CustomSkills.BlackCoffin</grad></shadow>";
    private static final String CHAT_BC_LEVELS =
            "<shadow><grad #d7c2ff #ffffff #9fe7ff scroll=0.22>1 / 2 / 3</grad></shadow>";
    private static final String CHAT_BC_CONFIG =
            "<shadow><grad #ffd3a1 #fff2cf scroll=0.18>require Black Coffin Nbt Unlock</grad></shadow>";

    /**
     * Snapshot of one player's reported keybinds; null names become empty strings, so the synced
     * name getters only have to test the length.
     */
    private final static class BlackCoffinKeybindState {

        public int chargeCode;
        public int thirdCode;
        public String chargeName;
        public String thirdName;
        public boolean chargeDown;
        public boolean thirdDown;

        public BlackCoffinKeybindState(int chargeCode, int thirdCode, String chargeName, String thirdName, boolean chargeDown, boolean thirdDown) {
            this.chargeCode = chargeCode;
            this.thirdCode = thirdCode;
            this.chargeName = chargeName == null ? "" : chargeName;
            this.thirdName = thirdName == null ? "" : thirdName;
            this.chargeDown = chargeDown;
            this.thirdDown = thirdDown;
        }
    }

    /**
     * ConcurrentHashMap allows reads and writes from several threads; an update replaces a
     * player's whole snapshot, and entries stay until clearBlackCoffinKeybindSync removes them.
     */
    private static final Map<UUID, BlackCoffinKeybindState> BLACK_COFFIN_KEYBINDS = new ConcurrentHashMap<UUID, BlackCoffinKeybindState>();

    /**
     * Client-side state of the held charge: whether an incantation request was
     * sent to the server, with which form, and when to resend it. Also caches
     * the level last synced from the server.
     */
    private static boolean clientScriptIncantationActive = false;
    /**
     * Form of the last hold request sent; a change forces an immediate resend in
     * beginOrUpdateScriptCharge.
     */
    private static boolean clientScriptIncantationThird = false;
    /**
     * Countdown of calls left before the same hold request is sent again; zero means the next
     * qualifying call sends.
     */
    private static int clientScriptServerRefreshTicks = 0;
    /**
     * Last level received from the server, already clamped to 0..4; it only counts once the flag
     * below is true.
     */
    private static int clientSyncedBlackCoffinLevel = 0;
    private static boolean clientHasSyncedBlackCoffinLevel = false;

    /**
     * Static-only facade; the private constructor blocks instances.
     */
    private HexBlackCoffinAPI() {
    }

    // ------------------------------------------------------------------
    // Hold thresholds and charge ticks
    // ------------------------------------------------------------------

    public static int getHoldNormalThreshold() {
        // Minimum hold for a cast: a client release below this sends nothing, and without the
        // chant level a release is capped to this value.
        return 40;
    }

    public static int getHoldChantThreshold() {
        return 80;
    }

    public static int getHeldChantChargeTicks() {
        // Delegates to CommandBlackCoffin; clampClientTicks uses this and the third form value to
        // bound HUD ticks.
        return CommandBlackCoffin.getHeldChantChargeTicks();
    }

    public static int getHeldThirdFormChargeTicks() {
        return CommandBlackCoffin.getHeldThirdFormChargeTicks();
    }

    /** Caches the server-synced Black Coffin level on the client. */
    public static void syncBlackCoffinLevelToClient(int level) {
        // Clamps before caching so getEffectiveBlackCoffinLevel only compares levels in 0..4; the
        // flag records that a server value exists, even when that value is 0.
        clientSyncedBlackCoffinLevel = clampLevel(level);
        clientHasSyncedBlackCoffinLevel = true;
    }

    /** Clears the cached server-synced level. */
    public static void clearClientSyncedBlackCoffinLevel() {
        // After this, client checks fall back to the local tag alone until the next sync arrives.
        clientSyncedBlackCoffinLevel = 0;
        clientHasSyncedBlackCoffinLevel = false;
    }

    /** Sends the server-side Black Coffin level to the player's client. */
    public static void syncBlackCoffinLevelToClient(EntityPlayerMP player) {
        // Sends only from a world whose field_72995_K is false and only once the network channel
        // exists; otherwise it returns silently.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (HexFracNet.CHANNEL == null) return;
        // The raw stored level is sent, not the effective one, so the client applies its own
        // config check in getEffectiveBlackCoffinLevel.
        HexFracNet.CHANNEL.sendTo(new PacketBlackCoffinLevelSync(getBlackCoffinLevel(player)), player);
    }

    /** Stores a level received from the server. */
    public static void updateClientSyncedBlackCoffinLevel(EntityPlayer player, int level) {
        // The player argument is not used; the value goes straight into the shared client cache.
        syncBlackCoffinLevelToClient(level);
    }

    /** Builds the chat message explaining that the requested mode is locked. */
    public static String getBlackCoffinUnlockRequirementMessage(String requestedMode) {
        // Null, empty or blank modes become "normal"; others are trimmed and lowercased, so "
        // Chant " gives "chant".
        String mode = requestedMode == null ? "normal" : String.valueOf(requestedMode).trim().toLowerCase();
        if (mode.length() == 0) mode = "normal";
        // With wish unlocks on, a fixed wish hint replaces the template; otherwise %MODE% is
        // filled in.
        if (ModConfig.dragonBallSkillWishUnlocks) {
            return CHAT_BC_NAME + " \u00a7c" + mode + " is locked. \u00a77Wish to \u00a7aShenron\u00a77, \u00a7aPorunga\u00a77 or \u00a75Ultimate Shenron\u00a77 for Black Coffin; repeat wishes advance its versions.";
        }
        return CHAT_BC_NAME + " " + CHAT_BC_MODE_LOCKED.replace("%MODE%", mode);
    }

    public static void sendBlackCoffinUnlockRequirementMessage(EntityPlayer player, String requestedMode) {
        if (player == null) return;
        // Pushes the current level first, so a client that sees this message also holds the
        // server's level.
        syncBlackCoffinLevelToClientIfServer(player);
        // Any failure while sending chat is swallowed, so callers never see an exception from this
        // method.
        try {
            String mode = requestedMode == null ? "normal" : String.valueOf(requestedMode).trim().toLowerCase();
            if (mode.length() == 0) mode = "normal";
            // The wish branch sends two lines and returns before the NBT path lines below.
            if (ModConfig.dragonBallSkillWishUnlocks) {
                player.func_145747_a(new ChatComponentText(CHAT_BC_NAME + " \u00a7c" + mode + " is locked. \u00a77Wish to \u00a7aShenron\u00a77, \u00a7aPorunga\u00a77 or \u00a75Ultimate Shenron\u00a77 for Black Coffin."));
                player.func_145747_a(new ChatComponentText("\u00a77Each repeat wish advances \u00a7fNormal \u00a78\u2192 \u00a7fFull Incantation \u00a78\u2192 \u00a7fThird Form\u00a77."));
                return;
            }
            // Three lines follow: the lock notice, the NBT path to set, and the config option that
            // lifts the requirement.
            player.func_145747_a(new ChatComponentText(CHAT_BC_NAME + " \u00a7c" + mode + " is locked by HexSkills requirements."));
            player.func_145747_a(new ChatComponentText("\u00a77Set \u00a7bPlayerPersisted\u00a77.\u00a7bHexColorText\u00a77.\u00a7bCustomSkills\u00a77.\u00a7dBlackCoffin \u00a77to \u00a761 / 2 / 3\u00a77."));
            player.func_145747_a(new ChatComponentText("\u00a77Or disable \u00a76bcNbt \u00a77in \u00a75Skills > Black Coffin\u00a77 config."));
        } catch (Throwable ignored) {
        }
    }

    // ------------------------------------------------------------------
    // Keybinds
    // ------------------------------------------------------------------

    public static int getBlackCoffinChargeKeyCode() {
        // Asks the client controller by reflection; if the controller is absent, the call fails or
        // the result is not a number, 48 is returned.
        return getClientControllerInt("getCastKeyCode", 48);
    }

    public static int getBlackCoffinThirdFormKeyCode() {
        return getClientControllerInt("getThirdFormKeyCode", 47);
    }

    public static String getBlackCoffinChargeKeyName() {
        // Any non-null result is turned into a string; null, including from a failed call, gives
        // "B".
        return getClientControllerString("getCastKeyName", "B");
    }

    public static String getBlackCoffinThirdFormKeyName() {
        return getClientControllerString("getThirdFormKeyName", "V");
    }

    public static boolean isBlackCoffinChargeBindingDown() {
        // Only a Boolean result counts; anything else gives false.
        return getClientControllerBoolean("isCastBindingDown", false);
    }

    public static boolean isBlackCoffinThirdFormBindingDown() {
        return getClientControllerBoolean("isThirdFormBindingDown", false);
    }

    // ------------------------------------------------------------------
    // Black Coffin level
    // ------------------------------------------------------------------

    public static int getBlackCoffinLevel(EntityPlayer player) {
        // A missing compound or missing tag reads as LEVEL_LOCKED; a stored value is clamped again
        // on read, so a hand-edited 9 reads as 4 and -3 as 0.
        NBTTagCompound hexSkills = getHexSkills(player);
        if (hexSkills == null || !hexSkills.func_74764_b(TAG_BLACK_COFFIN)) return LEVEL_LOCKED;
        return clampLevel(hexSkills.func_74771_c(TAG_BLACK_COFFIN));
    }

    public static int setBlackCoffinLevel(EntityPlayer player, int level) {
        // Creates the compound if needed; if that still yields null the level is reported as
        // locked and nothing is stored or synced.
        NBTTagCompound hexSkills = ensureHexSkills(player);
        if (hexSkills == null) return LEVEL_LOCKED;
        int clamped = clampLevel(level);
        // Stored as a byte; clamping to 0..4 first keeps the cast lossless.
        hexSkills.func_74774_a(TAG_BLACK_COFFIN, (byte) clamped);
        // Syncs after the write so the value pushed to the client matches the new tag.
        syncBlackCoffinLevelToClientIfServer(player);
        return clamped;
    }

    public static int addBlackCoffinLevels(EntityPlayer player, int delta) {
        // The delta is applied to the raw level and the sum is clamped: level 3 plus 5 stores 4,
        // level 1 minus 4 stores 0.
        return setBlackCoffinLevel(player, getBlackCoffinLevel(player) + delta);
    }

    public static void clearBlackCoffinLevel(EntityPlayer player) {
        // Uses the non-creating lookup, so clearing a player without the compound creates nothing,
        // yet the sync still runs and sends 0.
        NBTTagCompound hexSkills = getHexSkills(player);
        if (hexSkills != null) hexSkills.func_82580_o(TAG_BLACK_COFFIN);
        syncBlackCoffinLevelToClientIfServer(player);
    }

    /**
     * True when either the wish-unlock config or
     * {@link ModConfig#blackCoffinRequireNbtUnlock} is enabled.
     */
    public static boolean isBlackCoffinNbtRequirementEnabled() {
        // Either switch turns level checks on; with both off every player counts as third form.
        return ModConfig.dragonBallSkillWishUnlocks || ModConfig.blackCoffinRequireNbtUnlock;
    }

    /**
     * Returns the level all Black Coffin checks should use.
     * If the NBT requirement is disabled, every mode up to the third form is unlocked.
     */
    public static int getEffectiveBlackCoffinLevel(EntityPlayer player) {
        // The config test runs before the null check, so with checks off even a null player gets
        // LEVEL_THIRDFORM.
        if (!isBlackCoffinNbtRequirementEnabled()) return LEVEL_THIRDFORM;
        if (player == null) return LEVEL_LOCKED;
        try {
            // Client-world branch: the local tag and the cached server level are combined; on a
            // server world, with a null world, or after any exception, the stored level is
            // returned instead.
            if (player.field_70170_p != null && player.field_70170_p.field_72995_K) {
                int localLevel = getBlackCoffinLevel(player);
                // For example, a cached server level of 3 with a local tag of 1 gives 1; with no
                // cache, a local tag of 2 gives 2 and no tag gives 0.
                boolean hasLocalTag = hasLocalBlackCoffinLevelTag(player);
                // Without a level synced from the server, only a local tag unlocks.
                if (clientHasSyncedBlackCoffinLevel) {
                    // If both exist, the lower value wins.
                    return hasLocalTag ? Math.min(localLevel, clientSyncedBlackCoffinLevel) : clientSyncedBlackCoffinLevel;
                }
                // No server value yet, so the local tag alone decides and a missing tag locks.
                return hasLocalTag ? localLevel : LEVEL_LOCKED;
            }
        } catch (Throwable ignored) {
        }
        return getBlackCoffinLevel(player);
    }

    public static boolean isBlackCoffinUnlocked(EntityPlayer player) {
        // Same test as canUseBlackCoffinNormal; both need an effective level of at least 1.
        return getEffectiveBlackCoffinLevel(player) >= LEVEL_NORMAL;
    }

    public static boolean canUseBlackCoffinNormal(EntityPlayer player) {
        return getEffectiveBlackCoffinLevel(player) >= LEVEL_NORMAL;
    }

    public static boolean canUseBlackCoffinChant(EntityPlayer player) {
        return getEffectiveBlackCoffinLevel(player) >= LEVEL_CHANT;
    }

    public static boolean canUseBlackCoffinThirdForm(EntityPlayer player) {
        // Level 4 also passes, since every check here is a lower bound.
        return getEffectiveBlackCoffinLevel(player) >= LEVEL_THIRDFORM;
    }

    public static int unlockBlackCoffinNormal(EntityPlayer player) {
        return ensureMinimumBlackCoffinLevel(player, LEVEL_NORMAL);
    }

    public static int unlockBlackCoffinChant(EntityPlayer player) {
        return ensureMinimumBlackCoffinLevel(player, LEVEL_CHANT);
    }

    public static int unlockBlackCoffinThirdForm(EntityPlayer player) {
        return ensureMinimumBlackCoffinLevel(player, LEVEL_THIRDFORM);
    }

    /**
     * Only raises the raw level: a player at 4 asking for minimum 2 keeps 4 with nothing written
     * or synced, while a player at 0 asking for 3 is set to 3.
     */
    public static int ensureMinimumBlackCoffinLevel(EntityPlayer player, int minimumLevel) {
        int now = getBlackCoffinLevel(player);
        int want = clampLevel(minimumLevel);
        if (now >= want) return now;
        return setBlackCoffinLevel(player, want);
    }

    // ------------------------------------------------------------------
    // Theme byte
    // ------------------------------------------------------------------

    public static int getBlackCoffinTheme(EntityPlayer player) {
        NBTTagCompound hexSkills = getHexSkills(player);
        if (hexSkills == null || !hexSkills.func_74764_b(TAG_BLACK_COFFIN_THEME)) return 0;
        // Stored as a signed byte; masking restores 0..255, so 200 is stored as -56 and read back
        // as 200.
        return hexSkills.func_74771_c(TAG_BLACK_COFFIN_THEME) & 0xFF;
    }

    public static int setBlackCoffinTheme(EntityPlayer player, int themeId) {
        NBTTagCompound hexSkills = ensureHexSkills(player);
        if (hexSkills == null) return 0;
        // Clamped to 0..255 so the byte cast keeps the value; theme changes are not synced to the
        // client here.
        int clamped = clampUnsignedByte(themeId);
        hexSkills.func_74774_a(TAG_BLACK_COFFIN_THEME, (byte) clamped);
        return clamped;
    }

    public static void clearBlackCoffinTheme(EntityPlayer player) {
        NBTTagCompound hexSkills = getHexSkills(player);
        if (hexSkills != null) hexSkills.func_82580_o(TAG_BLACK_COFFIN_THEME);
    }

    // ------------------------------------------------------------------
    // HexSkills byte tags
    // ------------------------------------------------------------------

    public static byte getHitSkillByte(EntityPlayer player, String key) {
        // Null or empty keys give 0 without touching NBT.
        if (key == null || key.length() == 0) return 0;
        NBTTagCompound hexSkills = getHexSkills(player);
        if (hexSkills == null || !hexSkills.func_74764_b(key)) return 0;
        // Returned unmasked, so a value set to 200 reads back as -56.
        return hexSkills.func_74771_c(key);
    }

    public static byte setHitSkillByte(EntityPlayer player, String key, int value) {
        if (key == null || key.length() == 0) return 0;
        NBTTagCompound hexSkills = ensureHexSkills(player);
        if (hexSkills == null) return 0;
        int clamped = clampUnsignedByte(value);
        hexSkills.func_74774_a(key, (byte) clamped);
        // Returns the signed byte, matching getHitSkillByte rather than the clamped int.
        return (byte) clamped;
    }

    public static void clearHitSkillKey(EntityPlayer player, String key) {
        if (key == null || key.length() == 0) return;
        NBTTagCompound hexSkills = getHexSkills(player);
        if (hexSkills != null) hexSkills.func_82580_o(key);
    }

    // ------------------------------------------------------------------
    // Raw NBT helpers
    // ------------------------------------------------------------------

    public static boolean hasHexSkillsCompound(EntityPlayer player) {
        // Uses the non-creating lookup, so asking never adds the compound.
        return getHexSkills(player) != null;
    }

    public static NBTTagCompound getOrCreatePlayerPersisted(EntityPlayer player) {
        if (player == null) return null;
        NBTTagCompound root = HexUnifiedNBT.entityData(player);
        if (root == null) return null;
        // Adds an empty PlayerPersisted compound when the check with type id 10 fails, then
        // returns whatever sits under that key.
        if (!root.func_150297_b(TAG_PLAYER_PERSISTED, 10)) root.func_74782_a(TAG_PLAYER_PERSISTED, new NBTTagCompound());
        return root.func_74775_l(TAG_PLAYER_PERSISTED);
    }

    public static NBTTagCompound getOrCreateHexSkills(EntityPlayer player) {
        // Same creating lookup that the setters use.
        return ensureHexSkills(player);
    }

    // ------------------------------------------------------------------
    // Script charge bridge
    // ------------------------------------------------------------------

    public static void beginOrUpdateScriptHud(EntityPlayer player, int holdTicks, boolean thirdFormModifier) {
        // The script HUD needs both normal and chant, so a level-1 player gets a cleared HUD
        // instead.
        if (!canUseBlackCoffinNormal(player) || !canUseBlackCoffinChant(player)) {
            clearScriptHud(player, false);
            return;
        }
        // The third form flag only survives when the effective level reaches 3.
        boolean allowedThirdForm = thirdFormModifier && canUseBlackCoffinThirdForm(player);
        // A server player gets the HUD state as a packet, a client player has the controller
        // updated in place, and any other player is ignored.
        EntityPlayerMP mp = asServerPlayer(player);
        if (mp != null) {
            sendScriptHud(mp, PacketBlackCoffinScriptHud.ACTION_UPDATE, holdTicks, allowedThirdForm, false);
        } else if (isClientPlayer(player)) {
            applyClientScriptHud(holdTicks, allowedThirdForm);
        }
    }

    /**
     * flash is passed through to the packet or controller; release paths pass true, cancel and
     * lock paths pass false.
     */
    public static void clearScriptHud(EntityPlayer player, boolean flash) {
        EntityPlayerMP mp = asServerPlayer(player);
        if (mp != null) {
            sendScriptHud(mp, PacketBlackCoffinScriptHud.ACTION_CLEAR, 0, false, flash);
        } else if (isClientPlayer(player)) {
            clearClientScriptHud(flash);
        }
    }

    /**
     * On lock the client send state is reset too, so the next allowed hold sends a fresh request.
     */
    public static void beginOrUpdateScriptCharge(EntityPlayer player, int holdTicks, boolean thirdFormModifier) {
        if (!canUseBlackCoffinNormal(player) || !canUseBlackCoffinChant(player)) {
            clearScriptHud(player, false);
            resetClientScriptServerSync();
            return;
        }
        boolean allowedThirdForm = thirdFormModifier && canUseBlackCoffinThirdForm(player);
        EntityPlayerMP mp = asServerPlayer(player);
        // The server side drives both the HUD packet and CommandBlackCoffin's hold handling in one
        // call, with no throttling.
        if (mp != null) {
            beginOrUpdateScriptHud(mp, holdTicks, allowedThirdForm);
            CommandBlackCoffin.handleHoldPacketAction(mp, PacketBlackCoffinCastRequest.ACTION_HOLD, holdTicks, allowedThirdForm);
            return;
        }
        if (!isClientPlayer(player)) return;

        // Update the local HUD right away.
        beginOrUpdateScriptHud(player, holdTicks, allowedThirdForm);

        // Holds of 40 ticks or less are not sent to the server.
        if (holdTicks <= 40) {
            // Short holds keep the countdown at zero, so the first call past 40 ticks always
            // sends.
            clientScriptServerRefreshTicks = 0;
            return;
        }

        // Sends when no request is active, when the allowed form changed, or when the countdown
        // has run out.
        boolean shouldSend = !clientScriptIncantationActive || clientScriptIncantationThird != allowedThirdForm || clientScriptServerRefreshTicks <= 0;
        if (!shouldSend) {
            // Trace: after a send the countdown is 6, the next six calls lower it to 0 without
            // sending, and the seventh call sends again.
            clientScriptServerRefreshTicks--;
            return;
        }
        sendCastRequestToServer(PacketBlackCoffinCastRequest.ACTION_HOLD, holdTicks, allowedThirdForm);
        clientScriptIncantationActive = true;
        clientScriptIncantationThird = allowedThirdForm;
        // Resend at most every 6 ticks while the form stays the same.
        clientScriptServerRefreshTicks = 6;
    }

    /**
     * Returns whether the server triggered a cast or the client sent a release request.
     */
    public static boolean releaseScriptCharge(EntityPlayer player, int holdTicks, boolean thirdFormModifier) {
        // Release needs only level 1, unlike the hold path, which needs level 2.
        if (!canUseBlackCoffinNormal(player)) {
            clearScriptHud(player, false);
            resetClientScriptServerSync();
            return false;
        }
        boolean allowedChant = canUseBlackCoffinChant(player);
        boolean allowedThirdForm = allowedChant && thirdFormModifier && canUseBlackCoffinThirdForm(player);
        // Without chant the hold is capped at the normal threshold: holding 90 ticks at level 1
        // releases as 40 with no third form.
        int safeHoldTicks = allowedChant ? holdTicks : Math.min(holdTicks, getHoldNormalThreshold());
        EntityPlayerMP mp = asServerPlayer(player);
        if (mp != null) {
            // Clears with a flash before handing the cast to CommandBlackCoffin, whose result is
            // returned.
            clearScriptHud(mp, true);
            return CommandBlackCoffin.triggerHeldCast(mp, safeHoldTicks, allowedThirdForm);
        }
        if (!isClientPlayer(player)) return false;

        clearScriptHud(player, true);
        // Reset before sending so a later hold starts a new request cycle.
        resetClientScriptServerSync();
        // Holds under 40 ticks end here with false and no packet, for example a 30-tick release.
        if (safeHoldTicks < getHoldNormalThreshold()) return false;
        sendCastRequestToServer(PacketBlackCoffinCastRequest.ACTION_RELEASE, safeHoldTicks, allowedThirdForm);
        return true;
    }

    /**
     * The server side cancels directly; the client side sends a cancel packet only when a hold
     * request was sent earlier, carrying that request's form.
     */
    public static void cancelScriptCharge(EntityPlayer player) {
        EntityPlayerMP mp = asServerPlayer(player);
        if (mp != null) {
            clearScriptHud(mp, false);
            CommandBlackCoffin.cancelHeldIncantation(mp);
            return;
        }
        if (!isClientPlayer(player)) return;
        clearScriptHud(player, false);
        if (clientScriptIncantationActive) {
            sendCastRequestToServer(PacketBlackCoffinCastRequest.ACTION_CANCEL, 0, clientScriptIncantationThird);
        }
        resetClientScriptServerSync();
    }

    public static void syncScriptChargeOnly(EntityPlayer player, int holdTicks, boolean thirdFormModifier) {
        // Only the HUD is touched; no hold request goes to the server.
        beginOrUpdateScriptHud(player, holdTicks, thirdFormModifier);
    }

    public static void releaseScriptHud(EntityPlayer player) {
        clearScriptHud(player, true);
        // Client send state is reset only for a client player.
        if (isClientPlayer(player)) resetClientScriptServerSync();
    }

    private static void sendScriptHud(EntityPlayerMP player, byte action, int holdTicks, boolean thirdFormModifier, boolean flash) {
        // Skipped without error when the channel is not set up yet.
        if (player == null || HexFracNet.CHANNEL == null) return;
        HexFracNet.CHANNEL.sendTo(new PacketBlackCoffinScriptHud(action, holdTicks, thirdFormModifier, flash), player);
    }

    private static void sendCastRequestToServer(byte action, int holdTicks, boolean thirdFormModifier) {
        if (HexFracNet.CHANNEL == null) return;
        HexFracNet.CHANNEL.sendToServer(new PacketBlackCoffinCastRequest(action, holdTicks, thirdFormModifier));
    }

    private static void applyClientScriptHud(int holdTicks, boolean thirdFormModifier) {
        try {
            // The controller is found by name at call time; a failure is printed to stdout with
            // its stack trace rather than thrown.
            Class<?> ctrl = Class.forName("com.example.examplemod.client.blackcoffin.BlackCoffinChargeController");
            java.lang.reflect.Method apply = ctrl.getMethod("applyScriptChargeState", int.class, boolean.class);
            // Ticks are bounded by clampClientTicks before reaching the controller.
            apply.invoke(null, clampClientTicks(holdTicks), thirdFormModifier);
        } catch (Throwable t) {
            System.out.println("[HexColorText] Black Coffin client script HUD apply failed: " + t);
            t.printStackTrace();
        }
    }

    private static void clearClientScriptHud(boolean flash) {
        try {
            Class<?> ctrl = Class.forName("com.example.examplemod.client.blackcoffin.BlackCoffinChargeController");
            java.lang.reflect.Method clear = ctrl.getMethod("clearScriptChargeState", boolean.class);
            clear.invoke(null, flash);
        } catch (Throwable t) {
            System.out.println("[HexColorText] Black Coffin client script HUD clear failed: " + t);
            t.printStackTrace();
        }
    }

    /**
     * Negative holds become 0; the ceiling is the longer of the two charge times plus 40, raised
     * to at least 720. If both charge times were 200, the ceiling would be 720 and a hold of 900
     * would be passed as 720.
     */
    private static int clampClientTicks(int holdTicks) {
        if (holdTicks < 0) return 0;
        int maxTicks = Math.max(getHeldChantChargeTicks(), getHeldThirdFormChargeTicks()) + 40;
        if (maxTicks < 12 * 60) maxTicks = 12 * 60;
        if (holdTicks > maxTicks) return maxTicks;
        return holdTicks;
    }

    private static void resetClientScriptServerSync() {
        // Clears all three send-tracking fields together so the next hold above 40 ticks sends at
        // once.
        clientScriptIncantationActive = false;
        clientScriptIncantationThird = false;
        clientScriptServerRefreshTicks = 0;
    }

    /** Pushes the current server-side Black Coffin level to the owning client. */
    public static void refreshBlackCoffinLevelSync(EntityPlayer player) {
        // Public entry that does nothing for client players.
        syncBlackCoffinLevelToClientIfServer(player);
    }

    private static void syncBlackCoffinLevelToClientIfServer(EntityPlayer player) {
        EntityPlayerMP mp = asServerPlayer(player);
        if (mp != null) syncBlackCoffinLevelToClient(mp);
    }

    /**
     * Returns the player only when it is an EntityPlayerMP in a non-null world whose field_72995_K
     * is false; otherwise null.
     */
    private static EntityPlayerMP asServerPlayer(EntityPlayer player) {
        if (!(player instanceof EntityPlayerMP)) return null;
        EntityPlayerMP mp = (EntityPlayerMP) player;
        if (mp.field_70170_p == null || mp.field_70170_p.field_72995_K) return null;
        return mp;
    }

    private static boolean isClientPlayer(EntityPlayer player) {
        // The counterpart test for any EntityPlayer whose world has field_72995_K true; a player
        // with a null world fails both tests and gets no HUD or packets.
        return player != null && player.field_70170_p != null && player.field_70170_p.field_72995_K;
    }

    private static int getClientControllerInt(String methodName, int fallback) {
        Object out = invokeClientController(methodName, new Class<?>[0], new Object[0]);
        // Any Number is narrowed to int; other results use the fallback.
        return out instanceof Number ? ((Number) out).intValue() : fallback;
    }

    private static String getClientControllerString(String methodName, String fallback) {
        Object out = invokeClientController(methodName, new Class<?>[0], new Object[0]);
        return out != null ? String.valueOf(out) : fallback;
    }

    private static boolean getClientControllerBoolean(String methodName, boolean fallback) {
        Object out = invokeClientController(methodName, new Class<?>[0], new Object[0]);
        return out instanceof Boolean ? ((Boolean) out).booleanValue() : fallback;
    }

    /**
     * Every Throwable, such as a missing class, a missing method or a failing call, becomes null,
     * so the getters above return their fallbacks.
     */
    private static Object invokeClientController(String methodName, Class<?>[] sig, Object[] args) {
        try {
            Class<?> ctrl = Class.forName("com.example.examplemod.client.blackcoffin.BlackCoffinChargeController");
            return ctrl.getMethod(methodName, sig).invoke(null, args);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static NBTTagCompound getHexSkills(EntityPlayer player) {
        // Looks up CustomSkills with HexSkills as the other key; the final false is the
        // non-creating form used by every reader.
        return HexUnifiedNBT.persistentSectionWithLegacy(player, "CustomSkills", TAG_HEX_SKILLS, false);
    }

    /**
     * Lets getEffectiveBlackCoffinLevel tell a missing tag apart from a tag that holds 0.
     */
    private static boolean hasLocalBlackCoffinLevelTag(EntityPlayer player) {
        NBTTagCompound hexSkills = getHexSkills(player);
        return hexSkills != null && hexSkills.func_74764_b(TAG_BLACK_COFFIN);
    }

    private static NBTTagCompound ensureHexSkills(EntityPlayer player) {
        // Same lookup with true; every setter uses this form.
        return HexUnifiedNBT.persistentSectionWithLegacy(player, "CustomSkills", TAG_HEX_SKILLS, true);
    }

    /**
     * Range 0..4: -1 becomes 0, 7 becomes 4.
     */
    private static int clampLevel(int level) {
        if (level < LEVEL_LOCKED) return LEVEL_LOCKED;
        if (level > LEVEL_EVOLUTION) return LEVEL_EVOLUTION;
        return level;
    }

    /**
     * Range 0..255 for theme and hit skill bytes: 300 becomes 255, -5 becomes 0.
     */
    private static int clampUnsignedByte(int value) {
        if (value < 0) return 0;
        if (value > 255) return 255;
        return value;
    }

    /** Stores the per-player Black Coffin keybind state. */
    public static void updateBlackCoffinKeybindSync(EntityPlayer player, int chargeCode, int thirdCode, String chargeName, String thirdName, boolean chargeDown, boolean thirdDown) {
        // Also pushes the level to a server player's client each time keybinds arrive.
        if (player == null) return;
        syncBlackCoffinLevelToClientIfServer(player);
        UUID id = player.func_110124_au();
        if (id == null) return;
        // Replaces any earlier snapshot for the same UUID.
        BLACK_COFFIN_KEYBINDS.put(id, new BlackCoffinKeybindState(chargeCode, thirdCode, chargeName, thirdName, chargeDown, thirdDown));
    }

    public static void clearBlackCoffinKeybindSync(EntityPlayer player) {
        if (player == null) return;
        UUID id = player.func_110124_au();
        if (id == null) return;
        BLACK_COFFIN_KEYBINDS.remove(id);
    }

    public static int getSyncedBlackCoffinChargeKeyCode(EntityPlayer player) {
        BlackCoffinKeybindState s = getBlackCoffinKeybindState(player);
        // Without a snapshot these getters use the same defaults as the client controller getters:
        // 48, 47, "B", "V" and false.
        return s != null ? s.chargeCode : 48;
    }

    public static int getSyncedBlackCoffinThirdFormKeyCode(EntityPlayer player) {
        BlackCoffinKeybindState s = getBlackCoffinKeybindState(player);
        return s != null ? s.thirdCode : 47;
    }

    public static String getSyncedBlackCoffinChargeKeyName(EntityPlayer player) {
        BlackCoffinKeybindState s = getBlackCoffinKeybindState(player);
        // An empty stored name also falls back to "B".
        return s != null && s.chargeName != null && s.chargeName.length() > 0 ? s.chargeName : "B";
    }

    public static String getSyncedBlackCoffinThirdFormKeyName(EntityPlayer player) {
        BlackCoffinKeybindState s = getBlackCoffinKeybindState(player);
        return s != null && s.thirdName != null && s.thirdName.length() > 0 ? s.thirdName : "V";
    }

    public static boolean isSyncedBlackCoffinChargeBindingDown(EntityPlayer player) {
        BlackCoffinKeybindState s = getBlackCoffinKeybindState(player);
        return s != null && s.chargeDown;
    }

    public static boolean isSyncedBlackCoffinThirdFormBindingDown(EntityPlayer player) {
        BlackCoffinKeybindState s = getBlackCoffinKeybindState(player);
        return s != null && s.thirdDown;
    }

    /**
     * A null player or null UUID gives null, which the getters turn into their defaults.
     */
    private static BlackCoffinKeybindState getBlackCoffinKeybindState(EntityPlayer player) {
        if (player == null) return null;
        UUID id = player.func_110124_au();
        if (id == null) return null;
        return BLACK_COFFIN_KEYBINDS.get(id);
    }
}
