/*
 * Bridges Hex techniques into JRMCore's four technique slots. It recognizes Hex techniques inside
 * the semicolon-separated slot strings, builds and rewrites those strings, casts them through the
 * native reservation, and keeps a 32-entry technique library. Within this class every slot read
 * goes through readTechSlot and every write through writeTechSlot. Each write is mirrored into
 * JRMCore, the Forge entity data and the PlayerPersisted compound, updates per-slot id and type
 * markers, and resends the slot to a server player. Those markers, a pending-upgrade record and
 * several last-tick stamps all live in PlayerPersisted, and reconcileWishedTechProgress compares
 * them with the live slots to reset dropped families and reapply lost upgrades. JRMCore methods,
 * packet fields and the tech packet are looked up once by reflection and cached; a lookup that
 * fails leaves its handle null and that path is skipped.
 */
package com.example.examplemod.compat.jrmc;

import com.example.examplemod.api.HexBlackCoffinAPI;
import com.example.examplemod.api.HexSkillNBT;
import com.example.examplemod.command.CommandBlackCoffin;
import com.example.examplemod.entity.EntityHexDragon;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketTechColorOpen;
import com.example.examplemod.server.HexGrappleController;
import com.example.examplemod.server.HexTechniqueLibraryAccess;
import com.example.examplemod.util.HexUnifiedNBT;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

/**
 * Static-only bridge; the private constructor blocks instances. Apart from the reflection caches
 * below, all state is kept in each player's NBT.
 */
public final class HexJrmcTechBridge {

    /**
     * Canonical ids returned by normalizeTechId. Every alias, every display name and every carrier
     * name below normalizes to exactly one of them, and familyForTechId groups them into families.
     */
    public static final String ID_BLACK_COFFIN = "black_coffin";
    public static final String ID_BLACK_COFFIN_CHANT = "black_coffin_chant";
    public static final String ID_BLACK_COFFIN_THIRDFORM = "black_coffin_third_form";
    public static final String ID_BLACK_COFFIN_THIRDFORM_EVOLUTION = "black_coffin_third_form_evolution";
    public static final String ID_GRAPPLE = "grapple";
    public static final String ID_BLACKHOLE = "blackhole";
    public static final String ID_STARDUST_BREAKER = "stardust_breaker";
    public static final String ID_PHANTOM_BEAM = "phantom_beam_blast";
    public static final String ID_PHANTOM_STEP = "phantom_step";
    public static final String ID_DRAGON_FIST = "dragon_fist";
    public static final String ID_DRAGON_FIST_RUSH = "dragon_fist_rush";
    public static final String ID_DRAGON_FIST_LOOP = "dragon_fist_loop";
    public static final String ID_DRAGON_FIST_BLAST = "dragon_fist_blast";
    public static final String ID_DIMENSIONAL_BARRAGE = "dimensional_barrage";
    public static final String ID_CELESTIAL_LANCE = "celestial_lance";
    public static final String ID_VOID_SEVERANCE = "void_severance";
    public static final String ID_ASTRAL_CATACLYSM = "astral_cataclysm";
    public static final String ID_PHANTOM_AEGIS = "phantom_aegis";
    public static final String ID_SINGULARITY_REVERSAL = "singularity_reversal";

    /**
     * Fallback logical type: logicalTypeFor returns Strike for any name without a registry
     * definition.
     */
    public static final String TYPE_STRIKE = "Strike";
    public static final String TYPE_ULTIMATE = "Ultimate";

    /**
     * Family keys treat all forms of one technique as one learned skill: four Black Coffin ids
     * share one family and four Dragon Fist ids share another. Families without a constant here
     * are written as literals in familyForTechId, resetFamilyProgress and familyDisplayName.
     */
    public static final String FAMILY_BLACK_COFFIN = "black_coffin";
    public static final String FAMILY_GRAPPLE = "grapple";
    public static final String FAMILY_BLACKHOLE = "blackhole";
    public static final String FAMILY_STARDUST_BREAKER = "stardust_breaker";
    public static final String FAMILY_PHANTOM_STEP = "phantom_step";
    public static final String FAMILY_DRAGON_FIST = "dragon_fist";

    /**
     * Player-facing names. Each one normalizes back to its own id, so a slot whose first field is
     * a display name is still recognized as that technique.
     */
    public static final String DISPLAY_BLACK_COFFIN = "Black Coffin";
    public static final String DISPLAY_BLACK_COFFIN_CHANT = "Black Coffin Full Incantation";
    public static final String DISPLAY_BLACK_COFFIN_THIRDFORM = "Black Coffin: 3rd Form";
    public static final String DISPLAY_BLACK_COFFIN_THIRDFORM_EVOLUTION = "Black Coffin: 3rd Form Evolution";
    public static final String DISPLAY_GRAPPLE = "Grapple";
    public static final String DISPLAY_BLACKHOLE = "Blackhole";
    public static final String DISPLAY_STARDUST_BREAKER = "Stardust Breaker";
    public static final String DISPLAY_PHANTOM_STEP = "Phantom Step";
    public static final String DISPLAY_DRAGON_FIST = "Dragon Fist";
    public static final String DISPLAY_DRAGON_FIST_RUSH = "Dragon Fist Rush";
    public static final String DISPLAY_DRAGON_FIST_LOOP = "Dragon Fist Loop";
    public static final String DISPLAY_DRAGON_FIST_BLAST = "Dragon Fist Blast";
    public static final String DISPLAY_DIMENSIONAL_BARRAGE = "Dimensional Barrage";
    public static final String DISPLAY_CELESTIAL_LANCE = "Celestial Lance";
    public static final String DISPLAY_VOID_SEVERANCE = "Void Severance";
    public static final String DISPLAY_ASTRAL_CATACLYSM = "Astral Cataclysm";
    public static final String DISPLAY_PHANTOM_AEGIS = "Phantom Aegis";
    public static final String DISPLAY_SINGULARITY_REVERSAL = "Singularity Reversal";

    /**
     * Every per-player record of this class lives inside this compound of the Forge entity data,
     * which getOrCreatePlayerPersisted creates on demand.
     */
    private static final String TAG_PLAYER_PERSISTED = "PlayerPersisted";
    /**
     * Tick and id of the last bridged cast; isThrottled reads them and markThrottle writes them.
     */
    private static final String TAG_LAST_BRIDGE_TICK = "HexJrmcTechLastBridgeTick";
    /**
     * Prefixes completed with a human slot number 1 to 4. For example, HexJrmcTechSlotId2 belongs
     * to slot index 1. They remember which Hex id and logical type the slot held.
     */
    private static final String TAG_SLOT_ID_PREFIX = "HexJrmcTechSlotId";
    private static final String TAG_SLOT_TYPE_PREFIX = "HexJrmcTechSlotType";
    private static final String TAG_LAST_BRIDGE_ID = "HexJrmcTechLastBridgeId";
    private static final String TAG_LAST_PROGRESS_RECONCILE_TICK = "HexJrmcTechLastProgressReconcile";
    /**
     * Pending-upgrade record: the human slot, the requested id, the world tick the guard ends and
     * the last resync tick. clearPendingFamilyUpgrade removes them together.
     */
    private static final String TAG_PENDING_UPGRADE_SLOT = "HexJrmcTechPendingUpgradeSlot";
    private static final String TAG_PENDING_UPGRADE_ID = "HexJrmcTechPendingUpgradeId";
    private static final String TAG_PENDING_UPGRADE_UNTIL = "HexJrmcTechPendingUpgradeUntil";
    private static final String TAG_PENDING_UPGRADE_LAST_SYNC = "HexJrmcTechPendingUpgradeLastSync";
    /**
     * Intervals in world ticks. A repeat cast of the same id within 6 ticks is swallowed, full
     * progress reconciliation runs at most every 20 ticks, a pending upgrade is guarded for 200
     * ticks and resent at most every 5, and live slots are resent at most every 40.
     */
    private static final int INPUT_THROTTLE_TICKS = 6;
    private static final int PROGRESS_RECONCILE_TICKS = 20;
    private static final int UPGRADE_GUARD_TICKS = 200;
    private static final int UPGRADE_RESYNC_INTERVAL_TICKS = 5;
    private static final int LIVE_CACHE_RESYNC_INTERVAL_TICKS = 40;
    private static final String TAG_LAST_LIVE_CACHE_SYNC = "HexJrmcTechLastLiveCacheSync";

    /**
     * First-field names for the Black Coffin forms; every other technique uses its display name.
     * 'BC Incantation' normalizes to bc_incantation and so resolves back to the chant id.
     */
    private static final String CARRIER_NAME_BLACK_COFFIN = "Black Coffin";
    private static final String CARRIER_NAME_BLACK_COFFIN_CHANT = "BC Incantation";
    private static final String CARRIER_NAME_BLACK_COFFIN_THIRD = "BC Third Form";
    private static final String CARRIER_NAME_BLACK_COFFIN_EVOLUTION = "BC Evolution";

    /**
     * Carrier type numbers that periodicallyResyncLiveHexSlots enforces in field 3 of a slot
     * string: 1 for Blackhole and Stardust Breaker, 8 for Phantom Step.
     */
    private static final int CARRIER_BLAST = 1;
    private static final int CARRIER_BIG_BLAST = 5;
    private static final int CARRIER_EXPLOSION = 8;

    /**
     * Cache for JRMCore's string access and client tech array, filled once under the class lock by
     * ensureReflection. The volatile flag is written after the handles, so a thread that sees it
     * true also sees them. The packet field handles are resolved separately, from the packets
     * passed in.
     */
    private static volatile boolean reflectionInit = false;
    private static Method jrmGetString;
    private static Method jrmSetString;
    private static Method jrmTechArray;
    private static Field packetFieldB;
    private static Field packetFieldB2;

    /**
     * Separate lazily built cache for the JRMCore tech packet constructor and its sendTo
     * dispatcher, used by syncTechSlotToClient. Both stay null when either lookup fails.
     */
    private static volatile boolean techSyncReflectionInit = false;
    private static Constructor<?> jrmCorePTechCtor;
    private static Method jrmCoreSendTo;

    private HexJrmcTechBridge() {
    }

    /**
     * Handles an incoming energy-technique packet on the server. Returns true when the packet
     * concerns a Hex technique and was consumed here, whether it was cast, refused, throttled or
     * migrated. Returns false when the bridge does not handle it: a non-server player, a null
     * packet, a slot outside 0..3, or a slot with no Hex technique.
     */
    public static boolean onDbcEnergyPacket(EntityPlayer player, Object packet) {
        if (!(player instanceof EntityPlayerMP) || packet == null) {
            return false;
        }

        EntityPlayerMP ep = (EntityPlayerMP) player;
        if (ep.field_70170_p == null || ep.field_70170_p.field_72995_K) {
            return false;
        }

        // The byte read with first=true is used as the slot index, and it is Integer.MIN_VALUE if
        // the field cannot be read. The library energy-use mark runs before the range check, so
        // such a value still records a use with the 60000 ms fallback from libraryCooldownMillis.
        int slot = readPacketByte(packet, true);
        HexTechniqueLibraryAccess.markEnergyUse(ep, libraryCooldownMillis(ep, slot));
        if (slot < 0 || slot > 3) {
            return false;
        }

        String techString = readTechSlot(ep, slot);
        // The resolved id is the effective one. A Black Coffin slot is therefore cast as the form
        // the player's Black Coffin level allows, not necessarily the form written in the slot.
        String slotId = resolveHexTechIdForSlot(ep, slot, techString);
        if (slotId == null) {
            return false;
        }

        // A repeat of the same id inside INPUT_THROTTLE_TICKS returns true, so the duplicate is
        // swallowed instead of cast again. A different id is never throttled by the previous one.
        if (isThrottled(ep, slotId)) {
            return true;
        }
        markThrottle(ep, slotId);

        // Grapple is not cast from a JRMCore slot: the slot is emptied and the packet counts as
        // handled.
        if (ID_GRAPPLE.equals(slotId)) {
            migrateLegacyGrappleSlot(ep, slot);
            return true;
        }

        // The second byte becomes the packet power for the reservation. A null reservation ends
        // the attempt without a message but still counts the packet as handled.
        int packetPower = readPacketByte(packet, false);
        HexJrmcNativeTechCombat.Reservation reservation =
                HexJrmcNativeTechCombat.reserve(ep, techString, packetPower, displayNameFor(slotId));
        if (reservation == null) {
            return true;
        }

        boolean casted;
        // end() runs in the finally block, so it always pairs with begin() even when the cast
        // throws.
        HexTechCombatProgress.begin(ep, slotId);
        try {
            casted = castWithNativeCalculation(ep, slotId, reservation.calculation);
        } finally {
            HexTechCombatProgress.end();
        }
        // Reserved energy is committed only for a successful cast; otherwise it is handed back
        // through refund().
        if (casted) {
            reservation.commit();
        } else {
            reservation.refund();
        }
        if (!casted) {
            String reason = ID_GRAPPLE.equals(slotId)
                    ? "§c. §7The current Grapple action was unavailable or on cooldown."
                    : "§c. §7Any reserved native Ki/Body was restored.";
            ep.func_145747_a(new ChatComponentText("§5[HexTech] §cCould not fire §f" + displayNameFor(slotId) + reason));
        }
        return true;
    }

    /**
     * Finds the first slot whose written string resolves to the id and asks JRMCore's tech_getlvl
     * for its level. The written id is compared, not the effective Black Coffin form. The level is
     * clamped to 0..10, so 14 becomes 10 and -2 becomes 0. Returns 0 when no slot matches or the
     * reflective call fails in any way.
     */
    static int equippedMasteryLevel(EntityPlayer player, String id) {
        for (int slot = 0; slot < 4; slot++) {
            String raw = readTechSlot(player, slot);
            if (!id.equals(resolveHexTechId(raw))) continue;
            try {
                Class<?> h = Class.forName("JinRyuu.JRMCore.JRMCoreH");
                Method m = h.getMethod("tech_getlvl", String.class);
                return Math.max(0, Math.min(10, ((Number) m.invoke(null, raw)).intValue()));
            } catch (Exception ignored) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Applies a native calculation to a spawned dragon. The current scale is multiplied by the
     * effect size factor, so 2.0 with a factor of 1.5 becomes 3.0, and a second call would
     * multiply again. The speed multiplier is replaced outright. Returns false only for a null
     * dragon.
     */
    static boolean tuneDragon(EntityHexDragon dragon,
            HexJrmcNativeTechCombat.Calculation calculation) {
        if (dragon == null) return false;
        dragon.setScale(dragon.getDragonScale() * (float) calculation.effectSizeMultiplier);
        dragon.setJrmcSpeedMultiplier((float) calculation.projectileSpeedMultiplier);
        return true;
    }

    /**
     * Grants technique experience through JRMCore's tech_expgiv to the first slot holding the id.
     * Creative-mode players and non-positive gains are skipped. The returned string is written
     * back only if it still resolves to the same id and differs from the old one. Reflection
     * failures are printed to standard error and otherwise ignored.
     */
    static void awardNativeTechniqueExp(EntityPlayerMP player, String id, int requestedGain) {
        if (player == null || player.field_71075_bZ.field_75098_d || requestedGain <= 0) return;
        try {
            for (int slot = 0; slot < 4; slot++) {
                String raw = readTechSlot(player, slot);
                if (!id.equals(resolveHexTechId(raw))) continue;
                Class<?> h = Class.forName("JinRyuu.JRMCore.JRMCoreH");
                Method m = h.getMethod("tech_expgiv", String.class, int.class);
                Object updated = m.invoke(null, raw, requestedGain);
                if (updated instanceof String && id.equals(resolveHexTechId((String) updated))
                        && !raw.equals(updated)) {
                    writeTechSlot(player, slot, (String) updated);
                }
                // Only the first matching slot is considered, even if the same id sits in two
                // slots.
                return;
            }
        } catch (Exception e) {
            System.err.println("[HexTech] Native experience award failed: " + e);
        }
    }

    /**
     * Converts the packet power factor to a whole percent clamped to 1..100; a null calculation
     * gives 100. A factor of 0.456 gives 46, 0.0 is raised to 1, and 1.7 is capped at 100.
     */
    static int packetPowerPercent(HexJrmcNativeTechCombat.Calculation calculation) {
        if (calculation == null) return 100;
        int percent = (int) Math.round(calculation.packetPowerFactor * 100.0);
        return Math.max(1, Math.min(100, percent));
    }

    /**
     * Carrier type from the technique's registry definition, or -1 when the name does not
     * normalize to a registered technique.
     */
    public static int carrierTypeFor(String idOrName) {
        TechProfile profile = profileFor(idOrName);
        return profile == null ? -1 : profile.carrierType;
    }

    /**
     * Builds a slot string from desired but keeps field 10 and fields 16 through 19 of existing.
     * That is the color plus the trailing fields that adminGiveLevels treats as level (17) and
     * experience (18). Both strings must split into exactly 20 fields; the -1 limit keeps empty
     * trailing fields. Otherwise desired is returned as is, and the same holds when existing is
     * null.
     */
    private static String preserveMastery(String desired, String existing) {
        if (desired == null || existing == null) return desired;
        String[] next = desired.split(";", -1), old = existing.split(";", -1);
        if (next.length != 20 || old.length != 20) return desired;
        for (int i = 16; i < 20; i++) next[i] = old[i];
        next[10] = old[10];
        StringBuilder out = new StringBuilder();
        for (String field : next) {
            if (out.length() > 0) out.append(';');
            out.append(field);
        }
        return out.toString();
    }

    /**
     * Upgrade levels parsed by HexJrmcTechUpgrades from the first slot whose string resolves to
     * the id, or seven zero bytes when none does. The split here has no limit, so trailing empty
     * fields are dropped before parsing.
     */
    public static byte[] nativeUpgradeLevels(EntityPlayer player, String id) {
        for (int slot = 0; slot < 4; slot++) {
            String raw = readTechSlot(player, slot);
            if (id.equals(resolveHexTechId(raw))) return HexJrmcTechUpgrades.read(raw.split(";"));
        }
        return new byte[7];
    }

    /**
     * Same lookup as nativeUpgradeLevels, returning element 5 of the upgrade array, or 0 when the
     * id is not in any slot.
     */
    public static int nativeDensityLevel(EntityPlayer player, String id) {
        for (int slot = 0; slot < 4; slot++) {
            String raw = readTechSlot(player, slot);
            if (id.equals(resolveHexTechId(raw))) return HexJrmcTechUpgrades.read(raw.split(";"))[5];
        }
        return 0;
    }

    /**
     * Casts a Hex technique by id or name outside the slot packet path, always with a packet power
     * of 50. Client-side calls, Grapple and unknown names return false.
     */
    public static boolean castHexTech(EntityPlayerMP player, String idOrName) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return false;
        }

        String id = normalizeTechId(idOrName);
        if (id == null) {
            return false;
        }
        if (ID_GRAPPLE.equals(id)) {
            return false;
        }

        // A fresh tech string is the default. For ids where upgrades apply, the equipped slot's
        // own string is used instead, so its upgrade fields feed the calculation; the fresh string
        // remains when the id is not equipped.
        String techString = makeTechString(id);
        if (HexJrmcTechUpgrades.applies(id)) {
            for (int slot = 0; slot < 4; slot++) {
                String raw = readTechSlot(player, slot);
                if (id.equals(resolveHexTechId(raw))) { techString = raw; break; }
            }
        }
        HexJrmcNativeTechCombat.Reservation reservation =
                HexJrmcNativeTechCombat.reserve(player, techString, 50, displayNameFor(id));
        if (reservation == null) return false;
        boolean casted = castWithNativeCalculation(player, id, reservation.calculation);
        // Same commit-or-refund rule as the packet path, but without throttling or progress
        // bracketing.
        if (casted) reservation.commit(); else reservation.refund();
        return casted;
    }

    /**
     * Last check before HexTechniqueRegistry: the damage, narrowed to float, must be positive and
     * finite. A double too large for float becomes Infinity and is rejected just like NaN or zero.
     */
    private static boolean castWithNativeCalculation(EntityPlayerMP player, String id,
            HexJrmcNativeTechCombat.Calculation calculation) {
        if (player == null || id == null || calculation == null) return false;
        float damage = (float) calculation.damage;
        if (damage <= 0.0f || Float.isNaN(damage) || Float.isInfinite(damage)) return false;
        return HexTechniqueRegistry.cast(id, player, calculation, damage);
    }

    /**
     * Picks one grapple action in priority order: a slam if one can be made, a throw if a scripted
     * grapple is under way, otherwise an attempt to start a grapple. Returns whether the chosen
     * action succeeded; client-side calls return false.
     */
    public static boolean castGrappleTech(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return false;
        }

        if (HexGrappleController.trySlamAttack(player)) {
            return true;
        }

        if (HexGrappleController.isScriptGrappling(player)) {
            return HexGrappleController.tryThrowGrapple(player);
        }

        return HexGrappleController.tryStartGrapple(player);
    }

    /**
     * Removes a Grapple technique left in a JRMCore slot: the slot is emptied, its id and type
     * markers are removed, and the empty value is sent to a server player. Slots holding anything
     * else are left alone, so this can be called on every slot.
     */
    private static void migrateLegacyGrappleSlot(EntityPlayer player, int slot) {
        if (player == null || slot < 0 || slot > 3) {
            return;
        }

        String techString = readTechSlot(player, slot);
        String id = resolveHexTechId(techString);
        if (!ID_GRAPPLE.equals(id)) {
            return;
        }

        writeTechSlot(player, slot, "");
        NBTTagCompound persisted = getOrCreatePlayerPersisted(player);
        persisted.func_82580_o(TAG_SLOT_ID_PREFIX + (slot + 1));
        persisted.func_82580_o(TAG_SLOT_TYPE_PREFIX + (slot + 1));

        if (player instanceof EntityPlayerMP) {
            syncTechSlotToClient((EntityPlayerMP) player, slot, "");
        }
        return;
    }

    /**
     * Black Coffin forms that can be charged: the chant, the third form and its evolution. Plain
     * Black Coffin and every other id give false.
     */
    public static boolean isChargeableBlackCoffinTech(String idOrName) {
        String id = normalizeTechId(idOrName);
        return ID_BLACK_COFFIN_CHANT.equals(id)
                || ID_BLACK_COFFIN_THIRDFORM.equals(id)
                || ID_BLACK_COFFIN_THIRDFORM_EVOLUTION.equals(id);
    }

    /**
     * Only the third form and its evolution; getBlackCoffinFallbackHoldTicks uses the third-form
     * charge window for exactly these.
     */
    public static boolean isThirdFormBlackCoffinTech(String idOrName) {
        String id = normalizeTechId(idOrName);
        return ID_BLACK_COFFIN_THIRDFORM.equals(id)
                || ID_BLACK_COFFIN_THIRDFORM_EVOLUTION.equals(id);
    }

    /**
     * Effective Hex id for slot index 0..3. Returns null for an out-of-range index or a slot
     * without a recognized technique.
     */
    public static String getHexTechIdForSlot(EntityPlayer player, int slot) {
        if (player == null || slot < 0 || slot > 3) {
            return null;
        }

        return resolveHexTechIdForSlot(player, slot, readTechSlot(player, slot));
    }

    /**
     * Takes an index 0..3. An out-of-range index resolves to null and so gives false.
     */
    public static boolean isChargeableBlackCoffinSlot(EntityPlayer player, int slot) {
        return isChargeableBlackCoffinTech(getHexTechIdForSlot(player, slot));
    }

    public static boolean isThirdFormBlackCoffinSlot(EntityPlayer player, int slot) {
        return isThirdFormBlackCoffinTech(getHexTechIdForSlot(player, slot));
    }

    /**
     * Hold duration in ticks for a charge percent: a fixed 40 ticks plus the charge window scaled
     * by the percent. The percent is clamped to 0..100, and 0 returns 0. With a 100-tick window,
     * 50 percent gives 40 + 50 = 90 ticks, and 150 percent is treated as 100, giving 140.
     */
    public static int getBlackCoffinFallbackHoldTicks(String idOrName, int chargePercent) {
        String id = normalizeTechId(idOrName);
        boolean thirdForm = isThirdFormBlackCoffinTech(id);
        int pct = chargePercent;
        if (pct < 0) pct = 0;
        if (pct > 100) pct = 100;
        if (pct <= 0) return 0;
        // The third-form window applies to the third form and its evolution; every other id,
        // including unknown ones, uses the chant window.
        int chargeWindowTicks = thirdForm
                ? CommandBlackCoffin.getHeldThirdFormChargeTicks()
                : CommandBlackCoffin.getHeldChantChargeTicks();
        return 20 * 2 + Math.round(chargeWindowTicks * (pct / 100.0f));
    }

    /**
     * Writes a fresh technique string into a slot and resets the family it displaced when no other
     * slot still holds that family. Returns false for a null player, an unknown name, no usable
     * slot, or an id with no registry profile.
     */
    public static boolean giveTech(EntityPlayer player, String requestedIdOrName, int requestedSlot) {
        if (player == null) {
            return false;
        }

        String id = normalizeTechId(requestedIdOrName);
        if (id == null) {
            return false;
        }

        // Values 1 to 4 are human slot numbers and are shifted to indices. A 0 stays as index 0.
        // Any other value picks the slot already holding the family, otherwise the first empty
        // slot.
        int slot = requestedSlot;
        if (slot >= 1 && slot <= 4) {
            slot = slot - 1;
        }
        if (slot < 0 || slot > 3) {
            slot = findFamilySlot(player, familyForTechId(id));
            if (slot < 0) slot = findEmptySlot(player);
        }
        if (slot < 0 || slot > 3) {
            return false;
        }

        String techString = makeTechString(id);
        if (techString == null) return false;
        String previousId = resolveHexTechId(readTechSlot(player, slot));
        String previousFamily = familyForTechId(previousId);
        String nextFamily = familyForTechId(id);
        // Any pending upgrade on this slot is dropped first, so reconciliation does not write the
        // old pending build back over the new technique.
        clearPendingUpgradeForSlot(player, slot);
        writeTechSlot(player, slot, techString);
        // Replacing a technique with one of the same family keeps its progress. A different family
        // is reset only when no other slot holds it, and resetFamilyProgress also skips families
        // stored in the library.
        if (previousFamily != null && !previousFamily.equals(nextFamily)
                && !hasLiveFamily(player, previousFamily)) resetFamilyProgress(player, previousFamily, true);
        return true;
    }

    /**
     * Human slot number 1..4 where the technique would go: its family's slot first, otherwise the
     * first empty one, or -1 when there is neither.
     */
    public static int findAvailableFamilyTechSlot(EntityPlayer player, String idOrName) {
        if (player == null) return -1;
        String id = normalizeTechId(idOrName);
        if (id == null) return -1;
        int slot = findFamilySlot(player, familyForTechId(id));
        if (slot < 0) slot = findEmptySlot(player);
        return slot < 0 ? -1 : slot + 1;
    }

    /**
     * Human number of the first empty slot for a recognized technique. It ignores whether the
     * family is already equipped, so a second copy can be placed. Returns -1 when the name is
     * unknown or all slots are used.
     */
    public static int findDuplicateWishSlot(EntityPlayer player, String idOrName) {
        String id = normalizeTechId(idOrName);
        String family = familyForTechId(id);
        if (player == null || family == null) return -1;
        int slot = findEmptySlot(player);
        return slot < 0 ? -1 : slot + 1;
    }

    /**
     * The human number is passed straight to giveTech, which shifts it to an index. Returns that
     * human number, or -1.
     */
    public static int giveDuplicateWishTech(EntityPlayer player, String idOrName) {
        int slot = findDuplicateWishSlot(player, idOrName);
        return slot >= 0 && giveTech(player, idOrName, slot) ? slot : -1;
    }


    /**
     * Same as the three-argument form with no preferred slot.
     */
    public static int giveOrUpgradeFamilyTech(EntityPlayer player, String requestedIdOrName) {
        return giveOrUpgradeFamilyTech(player, requestedIdOrName, -1);
    }

    /** Human-facing preferred slot is only used when the family is not already owned. */
    public static int giveOrUpgradeFamilyTech(EntityPlayer player, String requestedIdOrName, int preferredHumanSlot) {
        // Gives a technique, or upgrades the equipped member of its family in place, and returns
        // the human slot used or -1. The slot is chosen in this order: the family's own slot, then
        // the preferred slot if it is empty, then the first empty one.
        if (player == null) {
            return -1;
        }

        String id = normalizeTechId(requestedIdOrName);
        String family = familyForTechId(id);
        if (id == null || family == null) {
            return -1;
        }

        int slot = findFamilySlot(player, family);
        if (slot < 0 && preferredHumanSlot >= 1 && preferredHumanSlot <= 4) {
            int preferred = preferredHumanSlot - 1;
            String occupying = readTechSlot(player, preferred);
            if (occupying == null || occupying.trim().length() == 0) slot = preferred;
        }
        if (slot < 0) {
            slot = findEmptySlot(player);
        }
        if (slot < 0 || slot > 3) {
            return -1;
        }

        String existing = readTechSlot(player, slot);
        String existingId = resolveHexTechId(existing);
        String existingFamily = familyForTechId(existingId);
        // Refuses to overwrite a slot that holds a recognized technique of another family. A slot
        // of the same family is upgraded, keeping its mastery and color fields.
        if (existing != null && existing.trim().length() > 0 && existingFamily != null && !family.equals(existingFamily)) {
            return -1;
        }

        String techString = makeTechString(id);
        if (techString == null) {
            return -1;
        }
        if (family.equals(existingFamily)) techString = preserveMastery(techString, existing);

        // The guard is started before the write. Reconciliation therefore treats this family as
        // protected and, for UPGRADE_GUARD_TICKS, writes the stored build back if the slot loses
        // it.
        markPendingFamilyUpgrade(player, slot, id);
        // Kept so the pending upgrade can be reapplied with this exact string.
        getOrCreatePlayerPersisted(player).func_74778_a("HexJrmcPendingMasteryBuild", techString);
        writeTechSlot(player, slot, techString);
        if (player instanceof EntityPlayerMP) {
            EntityPlayerMP mp = (EntityPlayerMP) player;
            // The Black Coffin level is sent ahead of the slot packets.
            if (FAMILY_BLACK_COFFIN.equals(family)) HexBlackCoffinAPI.syncBlackCoffinLevelToClient(mp);
            // Resend every slot, then the upgraded one.
            syncAllTechSlotsToClient(player);
            syncTechSlotToClient(mp, slot, techString);
            // Stamping the sync here delays the next periodic resend in
            // resyncPendingUpgradeToClient by UPGRADE_RESYNC_INTERVAL_TICKS.
            getOrCreatePlayerPersisted(player).func_74772_a(TAG_PENDING_UPGRADE_LAST_SYNC, now(player.field_70170_p));
        }
        return slot + 1;
    }


    /** Operator path for directly granting a technique. */
    public static boolean adminGiveTech(EntityPlayer player, String techName, int requestedHumanSlot) {
        // Operator grant that refuses families kept in the library, Grapple, a requested slot
        // other than the one the family already occupies, and a slot holding another technique. If
        // the slot already holds this exact id, nothing is written: the minimum progression is
        // seeded and the slots are resent.
        String id = normalizeTechId(techName), family = familyForTechId(id);
        if (player == null || id == null || family == null || libraryFamily(player, family)) return false;
        int live = findFamilySlot(player, family);
        // -1 means automatic: the family's live slot, otherwise the first empty one. Any other
        // value is a human slot number, so 3 becomes index 2, and it must equal the live slot when
        // the family is equipped.
        int slot = requestedHumanSlot == -1 ? (live >= 0 ? live : findEmptySlot(player)) : requestedHumanSlot - 1;
        if (slot < 0 || slot > 3 || (live >= 0 && live != slot)) return false;
        String raw = readTechSlot(player, slot);
        if (raw != null && !raw.trim().isEmpty() && !id.equals(resolveHexTechId(raw))) return false;
        // && binds tighter than ||. Grapple always fails, and giveTech runs only for an empty
        // slot, failing the grant if it fails.
        if (ID_GRAPPLE.equals(id) || (raw == null || raw.trim().isEmpty()) && !giveTech(player, id, slot + 1)) return false;
        // Seed the minimum progression matching the granted form.
        if (FAMILY_BLACK_COFFIN.equals(family)) HexBlackCoffinAPI.ensureMinimumBlackCoffinLevel(player,
                ID_BLACK_COFFIN.equals(id) ? HexBlackCoffinAPI.LEVEL_NORMAL : ID_BLACK_COFFIN_CHANT.equals(id) ? HexBlackCoffinAPI.LEVEL_CHANT :
                ID_BLACK_COFFIN_THIRDFORM_EVOLUTION.equals(id) ? HexBlackCoffinAPI.LEVEL_EVOLUTION : HexBlackCoffinAPI.LEVEL_THIRDFORM);
        else if (ID_BLACKHOLE.equals(id)) HexSkillNBT.setSkillLevel(player, "Blackhole", 1);
        else if (ID_STARDUST_BREAKER.equals(id)) HexSkillNBT.setSkillLevel(player, "StardustBreaker", 1);
        else if (ID_PHANTOM_STEP.equals(id)) HexSkillNBT.setSkillLevel(player, "PhantomStep", 1);
        else if (ID_PHANTOM_BEAM.equals(id)) HexSkillNBT.setSkillLevel(player, "PhantomBeamBlast", 1);
        else if (ID_DIMENSIONAL_BARRAGE.equals(id)) HexSkillNBT.setSkillLevel(player, "DimensionalBarrage", 1);
        else if (ID_CELESTIAL_LANCE.equals(id)) HexSkillNBT.setSkillLevel(player, "CelestialLance", 1);
        else if (ID_VOID_SEVERANCE.equals(id)) HexSkillNBT.setSkillLevel(player, "VoidSeverance", 1);
        else if (ID_ASTRAL_CATACLYSM.equals(id)) HexSkillNBT.setSkillLevel(player, "AstralCataclysm", 1);
        else if (ID_PHANTOM_AEGIS.equals(id)) HexSkillNBT.setSkillLevel(player, "PhantomAegis", 1);
        else if (ID_SINGULARITY_REVERSAL.equals(id)) HexSkillNBT.setSkillLevel(player, "SingularityReversal", 1);
        else if (FAMILY_DRAGON_FIST.equals(family)) {
            // Dragon Fist forms unlock cumulatively: Normal always, Rush for every form beyond the
            // base, Loop for Loop and Blast, and Blast only for Blast.
            HexSkillNBT.setSkillLevel(player, "DragonFistNormal", 1);
            if (!ID_DRAGON_FIST.equals(id)) HexSkillNBT.setSkillLevel(player, "DragonFistRush", 1);
            if (ID_DRAGON_FIST_LOOP.equals(id) || ID_DRAGON_FIST_BLAST.equals(id)) HexSkillNBT.setSkillLevel(player, "DragonFistLoop", 1);
            if (ID_DRAGON_FIST_BLAST.equals(id)) HexSkillNBT.setSkillLevel(player, "DragonFistBlast", 1);
        }
        // Resent even when no slot was written, so the client sees the current slots after the
        // progression change.
        syncAllTechSlotsToClient(player);
        return true;
    }

    /** Direct admin mastery adjustment on top of current native XP. */
    public static int adminGiveLevels(EntityPlayer player, int humanSlot, int levels) {
        // Raises the mastery level in field 17 of a recognized 20-field slot string by levels,
        // capped at 10. Returns the new level, or -1 for bad arguments, a wrong field count,
        // out-of-range stored values or unparsable fields.
        if (player == null || humanSlot < 1 || humanSlot > 4 || levels < 1 || levels > 10) return -1;
        int slot = humanSlot - 1;
        String raw = readTechSlot(player, slot);
        if (resolveHexTechId(raw) == null) return -1;
        String[] fields = raw.split(";", -1);
        if (fields.length != 20) return -1;
        try {
            int level = Integer.parseInt(fields[17]);
            int xp = Integer.parseInt(fields[18]);
            // The experience bound keeps xp plus at most 10 within int range.
            if (level < 0 || level > 10 || xp < 0 || xp > Integer.MAX_VALUE - 10) return -1;
            // Experience in field 18 grows by the number of levels actually gained. Level 3 with
            // 40 XP plus 5 levels becomes level 8 with 45 XP, while level 9 plus 4 stops at 10 and
            // adds 1. A slot already at 10 returns 10 with nothing written.
            int nextLevel = Math.min(10, level + levels);
            if (nextLevel == level) return level;
            fields[17] = Integer.toString(nextLevel);
            fields[18] = Integer.toString(xp + nextLevel - level);
            String updated = String.join(";", fields);
            // The pending upgrade is cleared so its stored build, which carries the old mastery,
            // is not reapplied over this slot.
            clearPendingUpgradeForSlot(player, slot);
            writeTechSlot(player, slot, updated);
            return nextLevel;
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    /**
     * Empties a slot given by human number 1..4, where 0 also means the first slot. The removed
     * family is reset if no other slot still holds it. Returns true for any valid slot, including
     * one that was already empty.
     */
    public static boolean takeTech(EntityPlayer player, int requestedSlot) {
        if (player == null) {
            return false;
        }

        int slot = requestedSlot;
        if (slot >= 1 && slot <= 4) {
            slot = slot - 1;
        }
        if (slot < 0 || slot > 3) {
            return false;
        }

        String removedId = resolveHexTechId(readTechSlot(player, slot));
        String removedFamily = familyForTechId(removedId);
        clearPendingUpgradeForSlot(player, slot);
        writeTechSlot(player, slot, "");
        if (removedFamily != null && !hasLiveFamily(player, removedFamily)) resetFamilyProgress(player, removedFamily, true);
        return true;
    }

    /**
     * Empties every slot holding a recognized Hex technique and leaves other contents in place.
     * Each removed family is then reset once; the set collapses a family that sat in two slots.
     * The pending upgrade is cleared first.
     */
    public static void clearHexTechs(EntityPlayer player) {
        if (player == null) {
            return;
        }

        clearPendingFamilyUpgrade(player);
        Set<String> removedFamilies = new HashSet<String>();
        for (int i = 0; i < 4; i = i + 1) {
            String id = resolveHexTechId(readTechSlot(player, i));
            String family = familyForTechId(id);
            if (family != null) removedFamilies.add(family);
            if (id != null) writeTechSlot(player, i, "");
        }
        for (String family : removedFamilies) resetFamilyProgress(player, family, true);
    }

    /**
     * Server-side repair pass over a player's slots. Every call migrates Grapple and handles the
     * pending upgrade. The rest runs at most every PROGRESS_RECONCILE_TICKS: families remembered
     * in slot markers but absent from the live slots and the library are reset, the markers are
     * rewritten from the live slots, and the live slots are periodically resent.
     */
    public static void reconcileWishedTechProgress(EntityPlayer player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        for (int slot = 0; slot < 4; slot = slot + 1) {
            migrateLegacyGrappleSlot(player, slot);
        }
        NBTTagCompound persisted = getOrCreatePlayerPersisted(player);
        long now = now(player.field_70170_p);
        // Must run before the normal present-family preservation below.
        String protectedUpgradeFamily = reconcilePendingFamilyUpgrade(player, persisted, now);
        long last = persisted.func_74764_b(TAG_LAST_PROGRESS_RECONCILE_TICK) ? persisted.func_74763_f(TAG_LAST_PROGRESS_RECONCILE_TICK) : Long.MIN_VALUE;
        // A missing stamp, or one ahead of the current tick (now - last negative), lets the pass
        // run, so a backwards jump in world time cannot stall it.
        if (last != Long.MIN_VALUE && now - last >= 0L && now - last < PROGRESS_RECONCILE_TICKS) return;
        persisted.func_74772_a(TAG_LAST_PROGRESS_RECONCILE_TICK, now);

        // These are the written ids, not effective forms, matching what writeTechSlot stores in
        // the markers.
        String[] liveIds = new String[4];
        Set<String> liveFamilies = new HashSet<String>();
        Set<String> rememberedFamilies = new HashSet<String>();
        for (int slot = 0; slot < 4; slot = slot + 1) {
            liveIds[slot] = resolveHexTechId(readTechSlot(player, slot));
            String liveFamily = familyForTechId(liveIds[slot]);
            if (liveFamily != null) liveFamilies.add(liveFamily);
            // Markers are read here before being rewritten below, so a family that vanished since
            // the last pass is still visible.
            String human = String.valueOf(slot + 1);
            if (persisted.func_74764_b(TAG_SLOT_ID_PREFIX + human)) {
                String remembered = familyForTechId(persisted.func_74779_i(TAG_SLOT_ID_PREFIX + human));
                if (remembered != null) rememberedFamilies.add(remembered);
            }
        }

        // Only a family absent from the live slots and from the library is
        // considered dropped. Grapple has no level to wipe.
        for (String family : rememberedFamilies) {
            // The family under a pending upgrade is skipped even if its slot is momentarily empty.
            if (family.equals(protectedUpgradeFamily)) continue;
            if (!liveFamilies.contains(family) && !libraryFamily(player, family)) {
                resetFamilyProgress(player, family, true);
            }
        }

        // A missing slot tag reads as 0, making this -1, which matches no slot.
        int protectedUpgradeSlot = persisted.func_74762_e(TAG_PENDING_UPGRADE_SLOT) - 1;
        String protectedUpgradeId = normalizeTechId(persisted.func_74779_i(TAG_PENDING_UPGRADE_ID));
        for (int slot = 0; slot < 4; slot = slot + 1) {
            String idTag = TAG_SLOT_ID_PREFIX + (slot + 1);
            String typeTag = TAG_SLOT_TYPE_PREFIX + (slot + 1);
            String liveId = liveIds[slot];
            if (liveId != null) {
                persisted.func_74778_a(idTag, liveId);
                persisted.func_74778_a(typeTag, logicalTypeFor(liveId));
            } else if (slot == protectedUpgradeSlot && protectedUpgradeId != null) {
                // Keep the pending upgrade's marker while its slot is not yet filled.
                persisted.func_74778_a(idTag, protectedUpgradeId);
                persisted.func_74778_a(typeTag, logicalTypeFor(protectedUpgradeId));
            } else {
                persisted.func_82580_o(idTag);
                persisted.func_82580_o(typeTag);
            }
        }
        // Resending has its own LIVE_CACHE_RESYNC_INTERVAL_TICKS spacing and stamp, checked
        // inside.
        periodicallyResyncLiveHexSlots(player, persisted, now, liveIds);
    }

    /**
     * Periodically resends the live Hex slots to the client, repairing the
     * color, carrier and build fields of a slot where they are out of date.
     */
    private static void periodicallyResyncLiveHexSlots(EntityPlayer player, NBTTagCompound persisted,
                                                       long now, String[] liveIds) {
        // Each slot holding a Hex technique is compared with the string built for its effective
        // id. Suppose a player's Black Coffin level now allows the chant: effectiveId is the chant
        // while the slot still names Black Coffin. Being the same family, the slot is rebuilt as
        // the chant string with its mastery and color kept.
        if (!(player instanceof EntityPlayerMP) || persisted == null || liveIds == null) return;
        long last = persisted.func_74764_b(TAG_LAST_LIVE_CACHE_SYNC)
                ? persisted.func_74763_f(TAG_LAST_LIVE_CACHE_SYNC) : Long.MIN_VALUE;
        if (last != Long.MIN_VALUE && now - last >= 0L
                && now - last < LIVE_CACHE_RESYNC_INTERVAL_TICKS) return;
        EntityPlayerMP mp = (EntityPlayerMP) player;
        for (int slot = 0; slot < 4 && slot < liveIds.length; slot++) {
            String liveId = liveIds[slot];
            if (liveId == null) continue;
            String effectiveId = effectiveTechIdForPlayer(player, liveId);
            String desired = makeTechString(effectiveId);
            if (desired == null) continue;
            String raw = readTechSlot(player, slot);
            // The color is checked first. A changed string is written, which also resends it, and
            // raw is updated so the comparisons below see the recolored string.
            String colored = withNativeColor(player, resolveHexTechId(raw), raw);
            if (!raw.equals(colored)) {
                writeTechSlot(player, slot, colored);
                raw = colored;
            }
            String liveFamily = familyForTechId(resolveHexTechId(raw));
            String desiredFamily = familyForTechId(effectiveId);
            // These techniques must use their expected carrier type in field 3.
            if ((ID_BLACKHOLE.equals(effectiveId)
                    || ID_STARDUST_BREAKER.equals(effectiveId)
                    || ID_PHANTOM_STEP.equals(effectiveId))
                    && desiredFamily != null && desiredFamily.equals(liveFamily)) {
                String[] fields = raw.split(";", -1);
                // Phantom Step expects carrier 8 and the other two expect 1. A string with fewer
                // than 5 fields skips this check and falls through to the general comparison
                // below.
                int expected = ID_PHANTOM_STEP.equals(effectiveId)
                        ? CARRIER_EXPLOSION : CARRIER_BLAST;
                if (fields.length >= 5) {
                    // A wrong carrier is replaced and written, and writeTechSlot resends it; a
                    // correct one is only resent. Either way the loop moves to the next slot.
                    if (!Integer.toString(expected).equals(fields[3])) {
                        fields[3] = Integer.toString(expected);
                        StringBuilder adapted = new StringBuilder(raw.length());
                        for (int i = 0; i < fields.length; i++) {
                            if (i > 0) adapted.append(';');
                            adapted.append(fields[i]);
                        }
                        desired = adapted.toString();
                        // Only the carrier field changes; the rest of the stored slot is kept.
                        writeTechSlot(player, slot, desired);
                        continue;
                    }
                    syncTechSlotToClient(mp, slot, raw);
                    continue;
                }
            }
            // The slot already names its effective form, so it is resent unchanged.
            if (effectiveId.equals(resolveHexTechId(raw))) {
                syncTechSlotToClient(mp, slot, raw);
            } else if (!desired.equals(raw) && desiredFamily != null
                    && desiredFamily.equals(liveFamily)) {
                // Same family: rebuild from the current model but keep mastery and color fields.
                writeTechSlot(player, slot, preserveMastery(desired, raw));
            } else {
                // Only the client view is corrected; the stored slot is left alone.
                syncTechSlotToClient(mp, slot, desired);
            }
        }
        // The stamp is set after the loop whether or not anything changed.
        persisted.func_74772_a(TAG_LAST_LIVE_CACHE_SYNC, now);
    }

    /**
     * Records the slot as a human number, the id, the guard end now + 200 and the sync stamp. Only
     * one pending upgrade is kept, so a later call for any slot replaces this record.
     */
    private static void markPendingFamilyUpgrade(EntityPlayer player, int slot, String requestedId) {
        if (player == null || slot < 0 || slot > 3 || requestedId == null) return;
        NBTTagCompound persisted = getOrCreatePlayerPersisted(player);
        persisted.func_74768_a(TAG_PENDING_UPGRADE_SLOT, slot + 1);
        persisted.func_74778_a(TAG_PENDING_UPGRADE_ID, requestedId);
        long now = now(player.field_70170_p);
        // Guard window during which a lost upgrade is reapplied.
        persisted.func_74772_a(TAG_PENDING_UPGRADE_UNTIL, now + UPGRADE_GUARD_TICKS);
        persisted.func_74772_a(TAG_PENDING_UPGRADE_LAST_SYNC, now);
    }

    /**
     * Returns the family the pending upgrade protects, or null once the record is gone. An invalid
     * record, or one past its until tick, is cleared. If the slot shows the requested id it is
     * only resent. If the slot holds another family the record is dropped. If it is empty or shows
     * another form of the same family, the stored build is written back.
     */
    private static String reconcilePendingFamilyUpgrade(EntityPlayer player, NBTTagCompound persisted, long now) {
        if (player == null || persisted == null || !persisted.func_74764_b(TAG_PENDING_UPGRADE_ID)) return null;
        int humanSlot = persisted.func_74762_e(TAG_PENDING_UPGRADE_SLOT);
        String requestedId = normalizeTechId(persisted.func_74779_i(TAG_PENDING_UPGRADE_ID));
        long until = persisted.func_74764_b(TAG_PENDING_UPGRADE_UNTIL) ? persisted.func_74763_f(TAG_PENDING_UPGRADE_UNTIL) : Long.MIN_VALUE;
        String requestedFamily = familyForTechId(requestedId);
        if (humanSlot < 1 || humanSlot > 4 || requestedId == null || requestedFamily == null
                || until == Long.MIN_VALUE || now > until) {
            clearPendingFamilyUpgrade(player);
            return null;
        }

        int slot = humanSlot - 1;
        String techString = readTechSlot(player, slot);
        String liveId = resolveHexTechId(techString);
        String liveFamily = familyForTechId(liveId);
        if (requestedId.equals(liveId)) {
            resyncPendingUpgradeToClient(player, persisted, now, slot, requestedId);
            return requestedFamily;
        }
        if (techString != null && techString.trim().length() != 0
                && !requestedFamily.equals(liveFamily)) {
            // Another tech moved into the protected slot. Do not pin it.
            clearPendingFamilyUpgrade(player);
            return null;
        }

        // Reapply the pending build until the slot shows it or the guard expires.
        String desired = persisted.func_74779_i("HexJrmcPendingMasteryBuild");
        // The stored build is used only if it still resolves to the requested id; otherwise a
        // fresh string is built with the slot's mastery kept. A null from makeTechString passes
        // through preserveMastery as null, and nothing is written.
        if (!requestedId.equals(resolveHexTechId(desired))) desired = preserveMastery(makeTechString(requestedId), techString);
        if (desired != null) { writeTechSlot(player, slot, desired); persisted.func_74772_a(TAG_PENDING_UPGRADE_LAST_SYNC, now); }
        return requestedFamily;
    }

    /**
     * Resends the upgraded slot at most once per UPGRADE_RESYNC_INTERVAL_TICKS, and only while the
     * slot still shows the requested id. With 5-tick spacing, a 200-tick guard allows about 40
     * resends.
     */
    private static void resyncPendingUpgradeToClient(EntityPlayer player, NBTTagCompound persisted,
                                                    long now, int slot, String requestedId) {
        if (!(player instanceof EntityPlayerMP) || persisted == null || slot < 0 || slot > 3) return;
        long lastSync = persisted.func_74764_b(TAG_PENDING_UPGRADE_LAST_SYNC)
                ? persisted.func_74763_f(TAG_PENDING_UPGRADE_LAST_SYNC) : Long.MIN_VALUE;
        // Periodic only. Full four-slot resync is used when the guard starts.
        if (lastSync != Long.MIN_VALUE && now - lastSync >= 0L
                && now - lastSync < UPGRADE_RESYNC_INTERVAL_TICKS) return;
        String techString = readTechSlot(player, slot);
        if (!requestedId.equals(resolveHexTechId(techString))) return;
        syncTechSlotToClient((EntityPlayerMP) player, slot, techString);
        persisted.func_74772_a(TAG_PENDING_UPGRADE_LAST_SYNC, now);
    }

    /**
     * Drops the pending record only when it belongs to this slot; the tag holds a human number,
     * hence slot + 1.
     */
    private static void clearPendingUpgradeForSlot(EntityPlayer player, int slot) {
        if (player == null || slot < 0 || slot > 3) return;
        NBTTagCompound persisted = getOrCreatePlayerPersisted(player);
        if (persisted.func_74762_e(TAG_PENDING_UPGRADE_SLOT) == slot + 1) clearPendingFamilyUpgrade(player);
    }

    /**
     * Removes all five pending-upgrade tags, including the stored build string.
     */
    private static void clearPendingFamilyUpgrade(EntityPlayer player) {
        if (player == null) return;
        NBTTagCompound persisted = getOrCreatePlayerPersisted(player);
        persisted.func_82580_o(TAG_PENDING_UPGRADE_SLOT);
        persisted.func_82580_o(TAG_PENDING_UPGRADE_ID);
        persisted.func_82580_o(TAG_PENDING_UPGRADE_UNTIL);
        persisted.func_82580_o(TAG_PENDING_UPGRADE_LAST_SYNC);
        persisted.func_82580_o("HexJrmcPendingMasteryBuild");
    }

    /**
     * True if any slot's written id belongs to the family. Black Coffin's effective forms make no
     * difference here because they share one family.
     */
    private static boolean hasLiveFamily(EntityPlayer player, String family) {
        if (player == null || family == null) return false;
        for (int slot = 0; slot < 4; slot++) {
            String liveFamily = familyForTechId(resolveHexTechId(readTechSlot(player, slot)));
            if (family.equals(liveFamily)) return true;
        }
        return false;
    }

    /**
     * Zeroes the wish progression of a family the player no longer has. Families kept in the
     * library are left alone, and a pending upgrade of the same family is cancelled first. Grapple
     * and unknown families stop after that, without a reset or a message, so the announcement only
     * follows a real reset.
     */
    private static void resetFamilyProgress(EntityPlayer player, String family, boolean announce) {
        if (player == null || family == null || libraryFamily(player, family)) return;
        NBTTagCompound persisted = getOrCreatePlayerPersisted(player);
        String pendingFamily = familyForTechId(normalizeTechId(persisted.func_74779_i(TAG_PENDING_UPGRADE_ID)));
        if (family.equals(pendingFamily)) clearPendingFamilyUpgrade(player);
        if (FAMILY_BLACK_COFFIN.equals(family)) HexBlackCoffinAPI.clearBlackCoffinLevel(player);
        else if (FAMILY_GRAPPLE.equals(family)) return;
        else if (FAMILY_BLACKHOLE.equals(family)) HexSkillNBT.setSkillLevel(player, "Blackhole", 0);
        else if (FAMILY_STARDUST_BREAKER.equals(family)) HexSkillNBT.setSkillLevel(player, "StardustBreaker", 0);
        else if ("phantom_beam_blast".equals(family)) HexSkillNBT.setSkillLevel(player, "PhantomBeamBlast", 0);
        else if ("dimensional_barrage".equals(family)) HexSkillNBT.setSkillLevel(player, "DimensionalBarrage", 0);
        else if ("celestial_lance".equals(family)) HexSkillNBT.setSkillLevel(player, "CelestialLance", 0);
        else if ("void_severance".equals(family)) HexSkillNBT.setSkillLevel(player, "VoidSeverance", 0);
        else if ("astral_cataclysm".equals(family)) HexSkillNBT.setSkillLevel(player, "AstralCataclysm", 0);
        else if ("phantom_aegis".equals(family)) HexSkillNBT.setSkillLevel(player, "PhantomAegis", 0);
        else if ("singularity_reversal".equals(family)) HexSkillNBT.setSkillLevel(player, "SingularityReversal", 0);
        else if (FAMILY_PHANTOM_STEP.equals(family)) HexSkillNBT.setSkillLevel(player, "PhantomStep", 0);
        else if (FAMILY_DRAGON_FIST.equals(family)) {
            HexSkillNBT.setSkillLevel(player, "DragonFistNormal", 0);
            HexSkillNBT.setSkillLevel(player, "DragonFistRush", 0);
            HexSkillNBT.setSkillLevel(player, "DragonFistLoop", 0);
            HexSkillNBT.setSkillLevel(player, "DragonFistBlast", 0);
        } else return;
        // Any failure while sending the chat line is ignored; the reset has already happened.
        if (announce) {
            try {
                player.func_145747_a(new ChatComponentText("§5[HexTech] §e" + familyDisplayName(family)
                        + " was unlearned. §7Its Dragon Ball wish progression was reset."));
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Chat name for a family; anything unknown reads as Hex Tech.
     */
    private static String familyDisplayName(String family) {
        if (FAMILY_BLACK_COFFIN.equals(family)) return "Black Coffin";
        if (FAMILY_GRAPPLE.equals(family)) return "Grapple";
        if (FAMILY_BLACKHOLE.equals(family)) return "Blackhole";
        if (FAMILY_STARDUST_BREAKER.equals(family)) return "Stardust Breaker";
        if ("phantom_beam_blast".equals(family)) return "Phantom Beam Blast";
        if ("dimensional_barrage".equals(family)) return "Dimensional Barrage";
        if ("celestial_lance".equals(family)) return "Celestial Lance";
        if ("void_severance".equals(family)) return "Void Severance";
        if ("astral_cataclysm".equals(family)) return "Astral Cataclysm";
        if ("phantom_aegis".equals(family)) return "Phantom Aegis";
        if ("singularity_reversal".equals(family)) return "Singularity Reversal";
        if (FAMILY_PHANTOM_STEP.equals(family)) return "Phantom Step";
        if (FAMILY_DRAGON_FIST.equals(family)) return "Dragon Fist";
        return "Hex Tech";
    }

    /**
     * Resends each of the four slots as currently read. Does nothing for a non-server player.
     */
    public static void syncAllTechSlotsToClient(EntityPlayer player) {
        if (!(player instanceof EntityPlayerMP)) return;
        for (int slot = 0; slot < 4; slot++)
            syncTechSlotToClient((EntityPlayerMP) player, slot, readTechSlot(player, slot));
    }


    /**
     * Library compound inside PlayerPersisted, created when missing or not a compound (10 is the
     * NBT compound tag id). Entries are stored under keys entry1 to entry32.
     */
    private static NBTTagCompound techniqueLibrary(EntityPlayer player) {
        NBTTagCompound persisted = getOrCreatePlayerPersisted(player);
        if (!persisted.func_150297_b("HexTechniqueLibrary", 10)) persisted.func_74782_a("HexTechniqueLibrary", new NBTTagCompound());
        return persisted.func_74775_l("HexTechniqueLibrary");
    }

    /**
     * True when any library entry holds the family; findLibraryFamilyEntry gives 1..32, or -1 when
     * there is none.
     */
    private static boolean libraryFamily(EntityPlayer player, String family) {
        return findLibraryFamilyEntry(player, family) > 0;
    }

    /**
     * Library entry number 1..32 holding the technique's family, or -1.
     */
    public static int findStoredTechniqueEntry(EntityPlayer player, String requestedIdOrName) {
        return findLibraryFamilyEntry(player, familyForTechId(normalizeTechId(requestedIdOrName)));
    }

    /**
     * Scans the entries in order and returns the first whose stored string resolves to the family.
     * Empty entries resolve to null and never match.
     */
    private static int findLibraryFamilyEntry(EntityPlayer player, String family) {
        if (player == null || family == null) return -1;
        NBTTagCompound library = techniqueLibrary(player);
        for (int i = 1; i <= 32; i++) {
            String id = resolveHexTechId(library.func_74779_i("entry" + i));
            if (family.equals(familyForTechId(id))) return i;
        }
        return -1;
    }

    /**
     * Cooldown in milliseconds from JRMCore's techDBCcd for the slot's fields and upgrade levels,
     * plus 5 seconds, and never below 60000. 12.3 s gives ceil(12300) + 5000 = 17300, raised to
     * 60000, while 90 s gives 95000. Out-of-range slots, non-finite or non-positive results and
     * any reflection failure all give 60000.
     */
    private static long libraryCooldownMillis(EntityPlayerMP player, int slot) {
        if (slot < 0 || slot > 3) return 60000L;
        try {
            String[] fields = readTechSlot(player, slot).split(";", -1);
            Class<?> help = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            Method m = help.getMethod("techDBCcd", String[].class, byte[].class);
            double seconds = ((Number) m.invoke(null, fields, HexJrmcTechUpgrades.read(fields))).doubleValue();
            if (Double.isNaN(seconds) || Double.isInfinite(seconds) || seconds <= 0.0) return 60000L;
            return Math.max(60000L, (long) Math.ceil(seconds * 1000.0) + 5000L);
        } catch (Throwable ignored) {
            return 60000L;
        }
    }

    /**
     * Moves a slot (human 1..4) into an empty library entry (1..32). Occupied entries and empty
     * slots are refused. The entry is written first and removed again if the slot does not read
     * back empty, so the technique ends up in exactly one of the two places.
     */
    public static boolean storeLibraryTech(EntityPlayerMP player, int slot, int entry) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K
                || slot < 1 || slot > 4 || entry < 1 || entry > 32) return false;
        NBTTagCompound library = techniqueLibrary(player);
        String key = "entry" + entry;
        String raw = readTechSlot(player, slot - 1);
        if (raw == null || raw.trim().isEmpty() || !library.func_74779_i(key).isEmpty()) return false;
        library.func_74778_a(key, raw);
        clearPendingUpgradeForSlot(player, slot - 1);
        writeTechSlot(player, slot - 1, "");
        if (!readTechSlot(player, slot - 1).isEmpty()) {
            library.func_82580_o(key);
            return false;
        }
        return true;
    }

    /**
     * Moves a library entry into an empty slot. After the write, the slot must read back as the
     * entry with its native color applied. If it does not, the slot is emptied again and the entry
     * is kept in the library.
     */
    public static boolean retrieveLibraryTech(EntityPlayerMP player, int entry, int slot) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K
                || slot < 1 || slot > 4 || entry < 1 || entry > 32) return false;
        NBTTagCompound library = techniqueLibrary(player);
        String key = "entry" + entry;
        String raw = library.func_74779_i(key);
        if (raw.trim().isEmpty() || !readTechSlot(player, slot - 1).trim().isEmpty()) return false;
        writeTechSlot(player, slot - 1, raw);
        String repaired = withNativeColor(player, resolveHexTechId(raw), raw);
        if (!repaired.equals(readTechSlot(player, slot - 1))) { writeTechSlot(player, slot - 1, ""); return false; }
        library.func_82580_o(key);
        return true;
    }

    /**
     * Label for a combined index: 0..3 are the live slots and 4..35 are library entries 1..32, so
     * index 4 reads entry1 and 35 reads entry32. Unrecognized strings show their first field;
     * blank or out-of-range indexes give an empty string.
     */
    public static String libraryDisplayEntry(EntityPlayerMP player, int visibleSlot) {
        if (visibleSlot < 0 || visibleSlot >= 4 + 32) return "";
        String raw = visibleSlot < 4 ? readTechSlot(player, visibleSlot) :
                techniqueLibrary(player).func_74779_i("entry" + (visibleSlot - 3));
        if (raw == null || raw.trim().isEmpty()) return "";
        String id = resolveHexTechId(raw);
        return id == null ? stripName(raw) : displayNameFor(id);
    }

    /**
     * Lists non-empty entries as 'n: name' joined by ' | ', or 'Empty' when there are none. Each
     * name is the first field of the stored string.
     */
    public static String listLibraryTechs(EntityPlayerMP player) {
        NBTTagCompound library = techniqueLibrary(player);
        StringBuilder out = new StringBuilder();
        for (int i = 1; i <= 32; i++) {
            String raw = library.func_74779_i("entry" + i);
            if (raw.isEmpty()) continue;
            if (out.length() > 0) out.append(" | ");
            out.append(i).append(": ").append(stripName(raw));
        }
        return out.length() == 0 ? "Empty" : out.toString();
    }

    /**
     * One line for all four slots. A recognized technique shows its effective display name and
     * logical type with chat color codes, other contents show their first field, and an empty slot
     * shows a dash.
     */
    public static String listTechs(EntityPlayer player) {
        if (player == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i = i + 1) {
            String techString = readTechSlot(player, i);
            String id = resolveHexTechIdForSlot(player, i, techString);
            if (i > 0) {
                sb.append(" | ");
            }
            sb.append(i + 1).append(": ");
            if (id != null) {
                sb.append(displayNameFor(id)).append(" §8[§d").append(logicalTypeFor(id)).append("§8]§e");
            } else {
                if (techString != null && techString.trim().length() > 0) {
                    sb.append(stripName(techString));
                } else {
                    sb.append("-");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Maps any accepted spelling to a canonical id, or returns null. A string containing a
     * semicolon is first tried as a slot string by its first field. Otherwise it is lowercased,
     * '-', ' ' and '/' become '_', quotes and colons are removed, and runs of '_' collapse. For
     * example, 'Black Coffin: 3rd Form' becomes black_coffin:_3rd_form, then
     * black_coffin_3rd_form, which matches a third-form alias.
     */
    public static String normalizeTechId(String raw) {
        if (raw == null) {
            return null;
        }

        String s = raw.trim();
        if (s.length() <= 0) {
            return null;
        }

        // resolveHexTechId reduces the string to its first field, which holds no semicolon, so
        // this recursion goes only one level deep.
        if (s.indexOf(';') >= 0) {
            String fromString = resolveHexTechId(s);
            if (fromString != null) {
                return fromString;
            }
        }

        // Locale.ENGLISH keeps the lowercasing independent of the default locale; under a Turkish
        // locale 'I' would otherwise not become 'i'.
        String n = s.toLowerCase(Locale.ENGLISH);
        n = n.replace('-', '_');
        n = n.replace(' ', '_');
        n = n.replace("'", "");
        n = n.replace(":", "");
        n = n.replace("/", "_");
        // Repeated until no double underscore remains, since one pass turns 'a___b' into 'a__b'
        // and the next into 'a_b'.
        while (n.indexOf("__") >= 0) {
            n = n.replace("__", "_");
        }

        if ("blackcoffin".equals(n)
                || "black_coffin".equals(n)
                || "black_coffin_normal".equals(n)
                || "kurohitsugi".equals(n)
                || "kuro_hitsugi".equals(n)) {
            return ID_BLACK_COFFIN;
        }

        // The carrier and display names of each Black Coffin form appear among these aliases after
        // normalization, such as bc_incantation from 'BC Incantation'.
        if ("blackcoffinchant".equals(n)
                || "black_coffin_chant".equals(n)
                || "black_coffin_incantation".equals(n)
                || "black_coffin_full_incantation".equals(n)
                || "blackcoffinfullincantation".equals(n)
                || "bc_incantation".equals(n)
                || "bcincantation".equals(n)
                || "kurohitsugi_chant".equals(n)
                || "kuro_hitsugi_chant".equals(n)) {
            return ID_BLACK_COFFIN_CHANT;
        }

        if ("blackcoffinthirdform".equals(n)
                || "black_coffin_third_form".equals(n)
                || "black_coffin_third".equals(n)
                || "black_coffin_3rd".equals(n)
                || "black_coffin_3rd_form".equals(n)
                || "bc_third_form".equals(n)
                || "bcthirdform".equals(n)
                || "kurohitsugi_third_form".equals(n)) {
            return ID_BLACK_COFFIN_THIRDFORM;
        }

        if ("blackcoffinthirdformevolution".equals(n)
                || "black_coffin_third_form_evolution".equals(n)
                || "black_coffin_third_evolution".equals(n)
                || "black_coffin_3rd_evolution".equals(n)
                || "black_coffin_3rd_form_evolution".equals(n)
                || "black_coffin_evolution".equals(n)
                || "bc_evolution".equals(n)
                || "bcevolution".equals(n)
                || "kurohitsugi_evolution".equals(n)) {
            return ID_BLACK_COFFIN_THIRDFORM_EVOLUTION;
        }

        if ("blackhole".equals(n)
                || "black_hole".equals(n)
                || "gravity_blackhole".equals(n)
                || "singularity".equals(n)) {
            return ID_BLACKHOLE;
        }

        if ("stardustbreaker".equals(n)
                || "stardust_breaker".equals(n)
                || "stardust".equals(n)
                || "soul_punisher".equals(n)) {
            return ID_STARDUST_BREAKER;
        }

        if ("phantombeamblast".equals(n)
                || "phantom_beam_blast".equals(n)) {
            return ID_PHANTOM_BEAM;
        }

        if ("phantomstep".equals(n)
                || "phantom_step".equals(n)
                || "phantom step".equals(n)) {
            return ID_PHANTOM_STEP;
        }

        if ("grapple".equals(n)
                || "grapple_hold".equals(n)
                || "grapple_throw".equals(n)
                || "grapple_slam".equals(n)
                || "grapple_strike".equals(n)) {
            return ID_GRAPPLE;
        }

        if ("dragonfist".equals(n)
                || "dragon_fist".equals(n)
                || "dragon_fist_normal".equals(n)) {
            return ID_DRAGON_FIST;
        }

        if ("dragonfistblast".equals(n)
                || "dragon_fist_blast".equals(n)
                || "dragon_fist_beam".equals(n)) {
            return ID_DRAGON_FIST_BLAST;
        }

        if ("dragonfistrush".equals(n)
                || "dragon_fist_rush".equals(n)
                || "dragon_fist_xeno".equals(n)
                || "dragon_fist_xv2".equals(n)) {
            return ID_DRAGON_FIST_RUSH;
        }

        if ("dragonfistloop".equals(n) || "dragon_fist_loop".equals(n) || "dragon_fist_freeze".equals(n)) return ID_DRAGON_FIST_LOOP;
        if ("dimensionalbarrage".equals(n) || "dimensional_barrage".equals(n)) return ID_DIMENSIONAL_BARRAGE;
        if ("celestiallance".equals(n) || "celestial_lance".equals(n)) return ID_CELESTIAL_LANCE;
        if ("voidseverance".equals(n) || "void_severance".equals(n)) return ID_VOID_SEVERANCE;
        if ("astralcataclysm".equals(n) || "astral_cataclysm".equals(n)) return ID_ASTRAL_CATACLYSM;
        if ("phantomaegis".equals(n) || "phantom_aegis".equals(n)) return ID_PHANTOM_AEGIS;
        if ("singularityreversal".equals(n) || "singularity_reversal".equals(n)) return ID_SINGULARITY_REVERSAL;

        // Unrecognized input returns null, which every caller here treats as not a Hex technique.
        return null;
    }

    /**
     * For any Black Coffin form, the player's effective Black Coffin level picks the id, highest
     * threshold first, in either direction. A slot written as plain Black Coffin reports the
     * evolution once that level is reached, and one written as the evolution reports plain Black
     * Coffin at LEVEL_NORMAL. Below LEVEL_NORMAL the written form is kept. Other families and a
     * null player return the normalized id.
     */
    public static String effectiveTechIdForPlayer(EntityPlayer player, String requestedIdOrName) {
        String baseId = normalizeTechId(requestedIdOrName);
        if (baseId == null) {
            return null;
        }

        if (FAMILY_BLACK_COFFIN.equals(familyForTechId(baseId)) && player != null) {
            int bcLevel = HexBlackCoffinAPI.getEffectiveBlackCoffinLevel(player);
            if (bcLevel >= HexBlackCoffinAPI.LEVEL_EVOLUTION) {
                return ID_BLACK_COFFIN_THIRDFORM_EVOLUTION;
            }
            if (bcLevel >= HexBlackCoffinAPI.LEVEL_THIRDFORM) {
                return ID_BLACK_COFFIN_THIRDFORM;
            }
            if (bcLevel >= HexBlackCoffinAPI.LEVEL_CHANT) {
                return ID_BLACK_COFFIN_CHANT;
            }
            if (bcLevel >= HexBlackCoffinAPI.LEVEL_NORMAL) {
                return ID_BLACK_COFFIN;
            }
        }

        return baseId;
    }

    /**
     * Display name for a known id. Unknown input is returned exactly as given, and null becomes
     * 'Hex Tech'.
     */
    public static String displayNameFor(String requestedIdOrName) {
        String id = normalizeTechId(requestedIdOrName);

        if (ID_BLACK_COFFIN.equals(id)) {
            return DISPLAY_BLACK_COFFIN;
        }
        if (ID_BLACK_COFFIN_CHANT.equals(id)) {
            return DISPLAY_BLACK_COFFIN_CHANT;
        }
        if (ID_BLACK_COFFIN_THIRDFORM.equals(id)) {
            return DISPLAY_BLACK_COFFIN_THIRDFORM;
        }
        if (ID_BLACK_COFFIN_THIRDFORM_EVOLUTION.equals(id)) {
            return DISPLAY_BLACK_COFFIN_THIRDFORM_EVOLUTION;
        }
        if (ID_GRAPPLE.equals(id)) {
            return DISPLAY_GRAPPLE;
        }
        if (ID_BLACKHOLE.equals(id)) {
            return DISPLAY_BLACKHOLE;
        }
        if (ID_STARDUST_BREAKER.equals(id)) {
            return DISPLAY_STARDUST_BREAKER;
        }
        if (ID_PHANTOM_BEAM.equals(id)) return "Phantom Beam Blast";
        if (ID_DIMENSIONAL_BARRAGE.equals(id)) return DISPLAY_DIMENSIONAL_BARRAGE;
        if (ID_CELESTIAL_LANCE.equals(id)) return DISPLAY_CELESTIAL_LANCE;
        if (ID_VOID_SEVERANCE.equals(id)) return DISPLAY_VOID_SEVERANCE;
        if (ID_ASTRAL_CATACLYSM.equals(id)) return DISPLAY_ASTRAL_CATACLYSM;
        if (ID_PHANTOM_AEGIS.equals(id)) return DISPLAY_PHANTOM_AEGIS;
        if (ID_SINGULARITY_REVERSAL.equals(id)) return DISPLAY_SINGULARITY_REVERSAL;
        if (ID_PHANTOM_STEP.equals(id)) {
            return DISPLAY_PHANTOM_STEP;
        }
        if (ID_DRAGON_FIST_RUSH.equals(id)) return DISPLAY_DRAGON_FIST_RUSH;
        if (ID_DRAGON_FIST_LOOP.equals(id)) return DISPLAY_DRAGON_FIST_LOOP;
        if (ID_DRAGON_FIST_BLAST.equals(id)) return DISPLAY_DRAGON_FIST_BLAST;
        if (ID_DRAGON_FIST.equals(id)) {
            return DISPLAY_DRAGON_FIST;
        }

        return requestedIdOrName == null ? "Hex Tech" : requestedIdOrName;
    }

    /**
     * Registry logical type, defaulting to Strike for unknown names.
     */
    public static String logicalTypeFor(String requestedIdOrName) {
        TechProfile profile = profileFor(requestedIdOrName);
        return profile == null ? TYPE_STRIKE : profile.logicalType;
    }

    /**
     * Groups ids into families; a family that holds a single id uses that id's name. Returns null
     * for unknown input.
     */
    public static String familyForTechId(String requestedIdOrName) {
        String id = normalizeTechId(requestedIdOrName);
        if (id == null) {
            return null;
        }
        if (ID_BLACK_COFFIN.equals(id)
                || ID_BLACK_COFFIN_CHANT.equals(id)
                || ID_BLACK_COFFIN_THIRDFORM.equals(id)
                || ID_BLACK_COFFIN_THIRDFORM_EVOLUTION.equals(id)) {
            return FAMILY_BLACK_COFFIN;
        }
        if (ID_GRAPPLE.equals(id)) {
            return FAMILY_GRAPPLE;
        }
        if (ID_BLACKHOLE.equals(id)) {
            return FAMILY_BLACKHOLE;
        }
        if (ID_STARDUST_BREAKER.equals(id)) {
            return FAMILY_STARDUST_BREAKER;
        }
        if (ID_PHANTOM_BEAM.equals(id)) return "phantom_beam_blast";
        if (ID_DIMENSIONAL_BARRAGE.equals(id)) return "dimensional_barrage";
        if (ID_CELESTIAL_LANCE.equals(id)) return "celestial_lance";
        if (ID_VOID_SEVERANCE.equals(id)) return "void_severance";
        if (ID_ASTRAL_CATACLYSM.equals(id)) return "astral_cataclysm";
        if (ID_PHANTOM_AEGIS.equals(id)) return "phantom_aegis";
        if (ID_SINGULARITY_REVERSAL.equals(id)) return "singularity_reversal";
        if (ID_PHANTOM_STEP.equals(id)) {
            return FAMILY_PHANTOM_STEP;
        }
        if (ID_DRAGON_FIST.equals(id) || ID_DRAGON_FIST_RUSH.equals(id)
                || ID_DRAGON_FIST_LOOP.equals(id) || ID_DRAGON_FIST_BLAST.equals(id)) return FAMILY_DRAGON_FIST;
        return null;
    }

    /**
     * First field of a built slot string. The four Black Coffin forms use short carrier names and
     * every other technique uses its display name; all of them normalize back to the same id.
     */
    private static String carrierNameFor(String requestedIdOrName) {
        String id = normalizeTechId(requestedIdOrName);
        if (ID_BLACK_COFFIN.equals(id)) {
            return CARRIER_NAME_BLACK_COFFIN;
        }
        if (ID_BLACK_COFFIN_CHANT.equals(id)) {
            return CARRIER_NAME_BLACK_COFFIN_CHANT;
        }
        if (ID_BLACK_COFFIN_THIRDFORM.equals(id)) {
            return CARRIER_NAME_BLACK_COFFIN_THIRD;
        }
        if (ID_BLACK_COFFIN_THIRDFORM_EVOLUTION.equals(id)) {
            return CARRIER_NAME_BLACK_COFFIN_EVOLUTION;
        }
        return displayNameFor(id);
    }

    /**
     * Builds a fresh 20-field slot string for a registered technique, or null when the name is
     * unknown or has no registry definition. Field 11 is 1 and the remaining numeric fields start
     * at zero. The color is the native index nearest to the technique's default color, or 1 when
     * the technique has no color support.
     */
    public static String makeTechString(String requestedIdOrName) {
        String id = normalizeTechId(requestedIdOrName);
        TechProfile profile = profileFor(id);
        if (id == null || profile == null) {
            return null;
        }

        String carrierName = carrierNameFor(id);
        // 20 fields: carrier type at 3, damage percent at 5, color at 10.
        return carrierName + ";0;0;" + profile.carrierType + ";0;" + profile.damagePercent + ";0;0;0;0;"
                + (HexTechniqueColors.supported(id)
                ? HexTechniqueColors.nearestNative(HexTechniqueColors.defaultColor(id))
                : 1)
                + ";1;0;0;0;0;0;0;0;0,0,0,0,0,0,0";
    }

    /**
     * Copies the registry definition's logical type, carrier type and damage percent. Returns null
     * when the id is not registered.
     */
    private static TechProfile profileFor(String requestedIdOrName) {
        String id = normalizeTechId(requestedIdOrName);
        HexTechniqueRegistry.Definition definition = HexTechniqueRegistry.get(id);
        return definition == null ? null : new TechProfile(
                definition.logicalType, definition.carrierType, definition.damagePercent);
    }

    /**
     * The written id, adjusted to the player's current Black Coffin form.
     */
    private static String resolveHexTechIdForSlot(EntityPlayer player, int slot, String techString) {
        String slotId = resolveHexTechId(techString);
        return effectiveTechIdForPlayer(player, slotId);
    }

    /**
     * Id named by a slot string's first field, or null for a null, blank or unrecognized string.
     */
    private static String resolveHexTechId(String techString) {
        if (techString == null) {
            return null;
        }

        String s = techString.trim();
        if (s.length() <= 0) {
            return null;
        }

        return normalizeTechId(stripName(s));
    }

    /**
     * Text before the first semicolon, the whole string when there is none, and an empty string
     * for null.
     */
    private static String stripName(String techString) {
        if (techString == null) {
            return "";
        }

        int semi = techString.indexOf(';');
        if (semi >= 0) {
            return techString.substring(0, semi);
        }
        return techString;
    }

    /**
     * First slot whose effective id belongs to the family. Failing that, a slot whose remembered
     * marker names the family, but only if that slot is now empty or again holds the family. The
     * second scan also writes any color change back into each slot it inspects.
     */
    private static int findFamilySlot(EntityPlayer player, String wantedFamily) {
        if (player == null || wantedFamily == null) {
            return -1;
        }

        for (int i = 0; i < 4; i = i + 1) {
            String id = resolveHexTechIdForSlot(player, i, readTechSlot(player, i));
            if (wantedFamily.equals(familyForTechId(id))) {
                return i;
            }
        }

        NBTTagCompound persisted = getOrCreatePlayerPersisted(player);
        for (int i = 0; i < 4; i = i + 1) {
            String rememberedId = persisted.func_74779_i(TAG_SLOT_ID_PREFIX + (i + 1));
            if (wantedFamily.equals(familyForTechId(rememberedId))) {
                // A family remembered from a slot may currently contain a
                // valid form of a different family. Keep the remembered slot,
                // but never let it overwrite that other technique.
                String raw = readTechSlot(player, i), colored = withNativeColor(player, resolveHexTechId(raw), raw);
                if (!raw.equals(colored)) { writeTechSlot(player, i, colored); raw = colored; }
                String occupantFamily = familyForTechId(resolveHexTechId(raw));
                if (raw == null || raw.trim().length() == 0 || wantedFamily.equals(occupantFamily)) return i;
            }
        }

        return -1;
    }

    /**
     * First slot whose string is null or blank, or -1 when all four are used.
     */
    private static int findEmptySlot(EntityPlayer player) {
        if (player == null) {
            return -1;
        }

        for (int i = 0; i < 4; i = i + 1) {
            String techString = readTechSlot(player, i);
            if (techString == null || techString.trim().length() == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads a slot index 0..3 and returns an empty string for a null player or a bad index.
     * Sources are tried in order: the client's JRMCore cache, JRMCore's getString, the Forge
     * entity data, then PlayerPersisted. The first two end the search as soon as they give a
     * value, even an empty one; the entity data is passed over only when empty.
     */
    private static String readTechSlot(EntityPlayer player, int slot) {
        if (player == null || slot < 0 || slot > 3) {
            return "";
        }

        String clientValue = readClientTechCache(player, slot);
        if (clientValue != null) {
            // On the client, JRMC's cached tech array wins; null means it is
            // unavailable and the stored data below is read instead.
            return clientValue;
        }

        // Keys are jrmcTech1 to jrmcTech4, one higher than the index.
        String key = techKey(slot);

        ensureReflection(null);
        if (jrmGetString != null) {
            try {
                Object out = jrmGetString.invoke(null, player, key);
                if (out instanceof String) {
                    return (String) out;
                }
            } catch (Throwable ignored) {
            }
        }

        NBTTagCompound forge = HexUnifiedNBT.entityData(player);
        String fromEntity = readString(forge, key);
        if (fromEntity.length() > 0) {
            return fromEntity;
        }

        NBTTagCompound persisted = getOrCreatePlayerPersisted(player);
        return readString(persisted, key);
    }

    /**
     * Only on a client world. Joins JRMCore's per-slot string array with semicolons, treating null
     * elements as empty. Returns an empty string when the result is not an array, the array is
     * empty or its first element is blank. Returns null when reflection is unavailable or the call
     * throws, which sends readTechSlot on to the stored data.
     */
    private static String readClientTechCache(EntityPlayer player, int slot) {
        if (player == null || player.field_70170_p == null || !player.field_70170_p.field_72995_K) {
            return null;
        }
        ensureReflection(null);
        if (jrmTechArray == null) {
            return null;
        }
        try {
            Object value = jrmTechArray.invoke(null, slot);
            if (!(value instanceof String[])) {
                return "";
            }
            String[] array = (String[]) value;
            if (array.length == 0 || array[0] == null || array[0].trim().length() == 0) {
                return "";
            }
            StringBuilder out = new StringBuilder(160);
            for (int i = 0; i < array.length; i++) {
                if (i > 0) {
                    out.append(';');
                }
                if (array[i] != null) {
                    out.append(array[i]);
                }
            }
            return out.toString();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Applies the player's current native color to a slot. A changed string is written, which also
     * resends it; an unchanged one is simply resent to a server player.
     */
    public static void updateNativeTechniqueColor(EntityPlayer player, int slot) {
        String raw = readTechSlot(player, slot);
        String id = resolveHexTechId(raw);
        String colored = withNativeColor(player, id, raw);
        if (raw != null && !raw.equals(colored)) writeTechSlot(player, slot, colored);
        else if (player instanceof EntityPlayerMP)
            syncTechSlotToClient((EntityPlayerMP) player, slot, colored);
    }

    /**
     * Sets field 10 to the player's native color index for color-supporting techniques whose
     * string has exactly 20 fields. Any other string, including null, is returned unchanged.
     */
    private static String withNativeColor(EntityPlayer player, String id, String raw) {
        if (!HexTechniqueColors.supported(id) || raw == null) return raw;
        String[] fields = raw.split(";", -1);
        if (fields.length != 20) return raw;
        fields[10] = Integer.toString(
                HexTechniqueColors.nativeIndex(player, id));
        StringBuilder out = new StringBuilder(raw.length());
        for (int i = 0; i < fields.length; i++) { if (i > 0) out.append(';'); out.append(fields[i]); }
        return out.toString();
    }

    /**
     * The single slot write path of this class. The value, with null treated as empty, gets its
     * native color and is then stored through JRMCore's setString, the Forge entity data and
     * PlayerPersisted. Each store ignores its own failure so the others still happen. Finally a
     * server player receives the new value.
     */
    private static void writeTechSlot(EntityPlayer player, int slot, String value) {
        if (player == null || slot < 0 || slot > 3) {
            return;
        }

        String key = techKey(slot);
        String writeValue = value == null ? "" : value;
        writeValue = withNativeColor(player, resolveHexTechId(writeValue), writeValue);

        ensureReflection(null);
        if (jrmSetString != null) {
            try {
                jrmSetString.invoke(null, writeValue, player, key);
            } catch (Throwable ignored) {
            }
        }

        try {
            HexUnifiedNBT.entityData(player).func_74778_a(key, writeValue);
        } catch (Throwable ignored) {
        }

        // The markers follow the written string: a recognized id sets them, and anything else,
        // including an empty slot, removes them. reconcileWishedTechProgress later reads them as
        // what the slot held.
        try {
            NBTTagCompound persisted = getOrCreatePlayerPersisted(player);
            persisted.func_74778_a(key, writeValue);
            String id = resolveHexTechId(writeValue);
            String idTag = TAG_SLOT_ID_PREFIX + (slot + 1);
            String typeTag = TAG_SLOT_TYPE_PREFIX + (slot + 1);
            if (id != null) {
                persisted.func_74778_a(idTag, id);
                persisted.func_74778_a(typeTag, logicalTypeFor(id));
            } else {
                persisted.func_82580_o(idTag);
                persisted.func_82580_o(typeTag);
            }
        } catch (Throwable ignored) {
        }

        if (player instanceof EntityPlayerMP) {
            syncTechSlotToClient((EntityPlayerMP) player, slot, writeValue);
        }
    }

    /**
     * Sends two packets. The Hex color packet is addressed as 128 + slot and carries the palette
     * id and stored color: the default color when none is stored, or an empty id with -1 for
     * unsupported techniques. Then JRMCore's tech packet carries the slot byte and the string.
     * Each send ignores failures, and the JRMCore one is skipped when its reflection is
     * unavailable.
     */
    private static void syncTechSlotToClient(EntityPlayerMP player, int slot, String value) {
        value = withNativeColor(player, resolveHexTechId(value), value);
        if (player == null || slot < 0 || slot > 3) {
            return;
        }

        String paletteId = resolveHexTechId(value);
        if (HexFracNet.CHANNEL != null) {
            boolean supported = HexTechniqueColors.supported(paletteId);
            int stored = supported ? HexTechniqueColors.get(player, paletteId) : -1;
            // No stored color yet: fall back to the technique's default.
            if (supported && stored == -1) {
                stored = HexTechniqueColors.defaultColor(paletteId);
            }
            try {
                HexFracNet.CHANNEL.sendTo(new PacketTechColorOpen(128 + slot,
                        supported ? paletteId : "", stored), player);
            } catch (Throwable ignored) {
            }
        }
        ensureTechSyncReflection();
        if (jrmCorePTechCtor == null || jrmCoreSendTo == null) {
            return;
        }

        try {
            Object packet = jrmCorePTechCtor.newInstance((byte) slot, value == null ? "" : value);
            jrmCoreSendTo.invoke(null, packet, player);
        } catch (Throwable ignored) {
        }
    }

    /**
     * One-time lookup with double-checked locking. The flag is set even after a failure, so
     * missing classes are not searched for again.
     */
    private static void ensureTechSyncReflection() {
        if (techSyncReflectionInit) {
            return;
        }

        synchronized (HexJrmcTechBridge.class) {
            if (techSyncReflectionInit) {
                return;
            }

            try {
                Class<?> packetClass = Class.forName("JinRyuu.JRMCore.p.JRMCorePTech");
                Class<?> imessageClass = Class.forName("cpw.mods.fml.common.network.simpleimpl.IMessage");
                Class<?> dispatcherClass = Class.forName("JinRyuu.JRMCore.p.PD");

                jrmCorePTechCtor = packetClass.getConstructor(byte.class, String.class);
                jrmCoreSendTo = dispatcherClass.getMethod("sendTo", imessageClass, EntityPlayerMP.class);
            } catch (Throwable ignored) {
                jrmCorePTechCtor = null;
                jrmCoreSendTo = null;
            }
            techSyncReflectionInit = true;
        }
    }

    private static String techKey(int slot) {
        return "jrmcTech" + (slot + 1);
    }

    /**
     * Empty string for a null tag or key, a missing entry, or any failure while reading the entry.
     */
    private static String readString(NBTTagCompound tag, String key) {
        if (tag == null || key == null || !tag.func_74764_b(key)) {
            return "";
        }
        try {
            return tag.func_74779_i(key);
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * PlayerPersisted compound in the Forge entity data, replaced with a new compound when absent
     * or stored under another tag type (10 is compound).
     */
    private static NBTTagCompound getOrCreatePlayerPersisted(EntityPlayer player) {
        NBTTagCompound forge = HexUnifiedNBT.entityData(player);
        if (!forge.func_150297_b(TAG_PLAYER_PERSISTED, 10)) {
            forge.func_74782_a(TAG_PLAYER_PERSISTED, new NBTTagCompound());
        }
        return forge.func_74775_l(TAG_PLAYER_PERSISTED);
    }

    /**
     * True only for the same id as the last bridged cast within INPUT_THROTTLE_TICKS. A cast at
     * tick 1000 throttles the same id from 1000 through 1005 and lets it through at 1006. A
     * missing stamp or one ahead of now never throttles.
     */
    private static boolean isThrottled(EntityPlayerMP player, String id) {
        NBTTagCompound persisted = getOrCreatePlayerPersisted(player);
        long now = now(player.field_70170_p);
        long last = persisted.func_74764_b(TAG_LAST_BRIDGE_TICK) ? persisted.func_74763_f(TAG_LAST_BRIDGE_TICK) : Long.MIN_VALUE;
        String lastId = persisted.func_74764_b(TAG_LAST_BRIDGE_ID) ? persisted.func_74779_i(TAG_LAST_BRIDGE_ID) : "";
        return id != null && id.equals(lastId)
                && last != Long.MIN_VALUE
                && now - last >= 0L
                && now - last < INPUT_THROTTLE_TICKS;
    }

    /**
     * Stamps the current tick and id. In this class it runs only after a packet passes
     * isThrottled, so the window restarts with each accepted packet.
     */
    private static void markThrottle(EntityPlayerMP player, String id) {
        NBTTagCompound persisted = getOrCreatePlayerPersisted(player);
        persisted.func_74772_a(TAG_LAST_BRIDGE_TICK, now(player.field_70170_p));
        persisted.func_74778_a(TAG_LAST_BRIDGE_ID, id == null ? "" : id);
    }

    /**
     * World total time in ticks, or 0 without a world.
     */
    private static long now(World world) {
        return world == null ? 0L : world.func_82737_E();
    }

    /**
     * Reads the packet's field b when first is true, otherwise b2, as a signed byte widened to
     * int, so real values lie in -128..127. Integer.MIN_VALUE lies outside that range and stands
     * for a null packet, an unresolved field or a failed read.
     */
    private static int readPacketByte(Object packet, boolean first) {
        if (packet == null) {
            return Integer.MIN_VALUE;
        }

        ensureReflection(packet);
        Field f = first ? packetFieldB : packetFieldB2;
        if (f == null) {
            return Integer.MIN_VALUE;
        }

        try {
            return ((Byte) f.get(packet)).byteValue();
        } catch (Throwable ignored) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Looks up JRMCore's getString, setString and tech methods once, each on its own, so one
     * missing method leaves only its handle null. reflectionInit is set even when the class is
     * absent. Packet fields are taken from the class of the packet passed in, and the lookup is
     * retried on later packets while either field is still null.
     */
    private static void ensureReflection(Object packet) {
        if (!reflectionInit) {
            synchronized (HexJrmcTechBridge.class) {
                if (!reflectionInit) {
                    try {
                        Class<?> core = Class.forName("JinRyuu.JRMCore.JRMCoreH");
                        try {
                            jrmGetString = core.getMethod("getString", EntityPlayer.class, String.class);
                        } catch (Throwable ignored) {
                        }
                        try {
                            jrmSetString = core.getMethod("setString", String.class, EntityPlayer.class, String.class);
                        } catch (Throwable ignored) {
                        }
                        try {
                            jrmTechArray = core.getMethod("tech", int.class);
                        } catch (Throwable ignored) {
                        }
                    } catch (Throwable ignored) {
                    }
                    reflectionInit = true;
                }
            }
        }

        if (packet != null && (packetFieldB == null || packetFieldB2 == null)) {
            synchronized (HexJrmcTechBridge.class) {
                try {
                    if (packetFieldB == null) {
                        Field f = packet.getClass().getDeclaredField("b");
                        f.setAccessible(true);
                        packetFieldB = f;
                    }
                } catch (Throwable ignored) {
                }
                try {
                    if (packetFieldB2 == null) {
                        Field f = packet.getClass().getDeclaredField("b2");
                        f.setAccessible(true);
                        packetFieldB2 = f;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Sends one chat line to any command sender; a null sender is ignored.
     */
    public static void msg(ICommandSender sender, String msg) {
        if (sender != null) {
            sender.func_145747_a(new ChatComponentText(msg));
        }
    }

    /**
     * Holds three values copied from a registry definition: the logical type, the carrier type
     * written to field 3 and the damage percent written to field 5.
     */
    private static final class TechProfile {
        final String logicalType;
        final int carrierType;
        final int damagePercent;

        TechProfile(String logicalType, int carrierType, int damagePercent) {
            this.logicalType = logicalType;
            this.carrierType = carrierType;
            this.damagePercent = damagePercent;
        }
    }
}
