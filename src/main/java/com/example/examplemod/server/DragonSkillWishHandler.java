/*
 * Handles a player's dragon wish by turning the chosen wish entry into a numeric meta and sending
 * it down one of four paths: inventory repair, racial form, a GUI picker, or a skill-family
 * unlock. For skill families, nextUnlock builds an UnlockPlan. The code then checks for a free
 * JRMC custom slot, spends a wish, applies the unlock and installs the technique. Any failure
 * after the spend rolls the unlock back and refunds the wish. The wish count and the active dragon
 * are read and written through JRMCore getInt/setInt methods found by reflection and cached in
 * static fields. GUI wishes reserve a wish and record a pending flag and meta in the player's
 * entity data, so a later call can either refund it or clear it.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexBlackCoffinAPI;
import com.example.examplemod.api.HexSkillNBT;
import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;
import com.example.examplemod.compat.jrmc.HexTechniqueColors;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/** One wish: the next missing version of one skill family. */
public final class DragonSkillWishHandler {

    /**
     * Family codes are what familyForMeta returns and what every unlock method switches on.
     * FAMILY_NONE means the meta names no skill family; such metas are either special wishes
     * (repair, racial, GUI) or are left to the caller.
     */
    public static final int FAMILY_NONE = 0;
    public static final int FAMILY_BLACK_COFFIN = 1;
    public static final int FAMILY_GRAPPLE = 2;
    public static final int FAMILY_DRAGON_FIST = 3;
    public static final int FAMILY_BLACKHOLE = 4;
    public static final int FAMILY_STARDUST_BREAKER = 5;
    public static final int FAMILY_PHANTOM_STEP = 6;
    public static final int FAMILY_AFTER_IMAGE = 7;
    public static final int FAMILY_AFTER_IMAGE_STRIKE = 8;
    public static final int FAMILY_PHANTOM_BEAM = 9;
    public static final int FAMILY_TRANSFORMATION_BURST = 10;
    public static final int FAMILY_KI_DEFLECTION = 11;
    public static final int FAMILY_PERFECT_GUARD = 12;
    public static final int FAMILY_FLASH_COUNTER = 13;
    /**
     * Families 14 to 19 are six consecutive codes. Each is indexed as family -
     * FIRST_ADDITIONAL_TECH_FAMILY into six-entry arrays that share one order in nextNewUnlock,
     * nextUnlock, familyDisplayName and ultimateSkillRejection. Changing one family means editing
     * every array.
     */
    public static final int FIRST_ADDITIONAL_TECH_FAMILY = 14;

    /**
     * Keys passed to the reflective JRMCore getInt/setInt. The wish key holds the remaining wish
     * count. The dragon key must read 0 (Shenron) or 1 (Porunga), or resolveSelection rejects the
     * wish.
     */
    private static final String JRM_WISHES_KEY = "jrmcWishes";
    private static final String JRM_DRAGON_KEY = "jrmcDrgn";
    /**
     * Entity-data keys that mark one reserved GUI wish and the meta it was reserved for. They are
     * always written together and always removed together.
     */
    private static final String GUI_PENDING = "HexDragonGuiWishPending";
    private static final String GUI_META = "HexDragonGuiWishMeta";

    /**
     * Filled once by ensureJrmReflection. The scanned flag is set before the lookup, so a failed
     * lookup is never retried. After that, getJrmInt returns its fallback and setJrmInt returns
     * false for the rest of the run.
     */
    private static Method jrmGetInt;
    private static Method jrmSetInt;
    private static boolean jrmReflectionScanned;

    private DragonSkillWishHandler() {}

    /**
     * Returns true when the wish was handled here, including every rejection, and false to let the
     * caller's own handling run. Only packet type 0 is handled. The false cases are an
     * unresolvable entry, or a meta that is neither special nor mapped to a family.
     */
    public static boolean interceptWish(int packetType, String wishKey, EntityPlayer player) {
        if (packetType != 0 || player == null) return false;

        WishSelection selection = resolveSelection(wishKey, player);
        if (selection == null) return false;

        // Repair, racial and GUI metas all map to FAMILY_NONE in familyForMeta, so they must be
        // dispatched before the family check below.
        if (isRepairWishMeta(selection.meta)) {
            return interceptRepairWish(player, selection);
        }

        if (isRacialWishMeta(selection.meta)) {
            return interceptRacialWish(player, selection);
        }

        if (selection.family == FAMILY_NONE && isGuiWishMeta(selection.meta)) {
            return interceptGuiWish(player, selection);
        }

        if (selection.family == FAMILY_NONE)return false;

        // A failed reflective read returns the fallback 0. That shows up as "no wishes" rather
        // than spending anything.
        int wishes = getJrmInt(player, JRM_WISHES_KEY, 0);
        if (wishes <= 0) {
            send(player, dragonTag(selection.dragonName) + " §cYou have no wishes remaining. §7No skill unlock was applied.");
            return true;
        }

        // Null means the family has neither a new tier nor a duplicate technique to hand out. An
        // example is Grapple with all three tiers set.
        UnlockPlan plan = nextUnlock(player, selection.family);
        if (plan == null) {
            sendAlreadyMastered(player, selection.dragonName, selection.family);
            return true;
        }

        // wishSlot returns 0 for plans without a technique, so only a negative value means every
        // custom slot is taken.
        final int availableTechSlot = wishSlot(player, plan);
        if (availableTechSlot < 0) {
            sendNoCustomSlot(player, selection.dragonName, selection.family);
            return true;
        }

        // Spend the wish first; every later failure path restores it.
        if (!setJrmInt(player, JRM_WISHES_KEY, wishes - 1)) {
            send(player, dragonTag(selection.dragonName) + " §cThe wish could not be processed. §7No wish was consumed.");
            return true;
        }

        // Captured before applyUnlock so that rollbackUnlock can put back the exact earlier Black
        // Coffin level, not just zero.
        int previousCoffinLevel = HexBlackCoffinAPI.getBlackCoffinLevel(player);
        if (!applyUnlock(player, plan)) {
            setJrmInt(player, JRM_WISHES_KEY, wishes);
            send(player, dragonTag(selection.dragonName) + " §cThe skill unlock failed. §7Your wish was restored.");
            return true;
        }

        // installWishTech returns 0 when the plan has no technique. A non-positive slot therefore
        // counts as failure only when a techId was expected.
        int techSlot = installWishTech(player, plan, availableTechSlot);
        if (plan.techId != null && techSlot <= 0) {
            rollbackUnlock(player, plan, previousCoffinLevel);
            setJrmInt(player, JRM_WISHES_KEY, wishes);
            send(player, dragonTag(selection.dragonName) + " §c" + plan.displayName
                    + " could not be assigned to a JRMC slot. §aYour wish was restored.");
            return true;
        }

        playGrantSound(player);
        // wishes is at least 1 here, so the remaining count shown is wishes - 1 (for example 3
        // becomes 2). Math.max only keeps the display non-negative.
        send(player, dragonTag(selection.dragonName) + " §aUnlocked §f"
                + plan.displayName + " §8(§b" + plan.progress + "§8)§a. §7Wishes remaining: §f"
                + Math.max(0, wishes - 1) + "§7." + techSlotMessage(plan, techSlot));

        // The slot-specific follow-up runs only when a technique actually landed in a slot.
        if (techSlot > 0) {
            HexTechniqueColors.open(player, techSlot);
        }
        return true;
    }

    /**
     * Returns a short, player-facing rejection when an ultimate tier cannot be unlocked.
     */
    public static String ultimateSkillRejection(EntityPlayer player, int family) {
        UnlockPlan plan = nextUnlock(player, family);
        String techId = plan == null ? null : plan.techId;
        if (techId == null) {
            switch (family) {
                case FAMILY_BLACK_COFFIN:
                    techId = "black_coffin";
                    break;
                case FAMILY_DRAGON_FIST:
                    techId = "dragon_fist";
                    break;
                case FAMILY_BLACKHOLE:
                    techId = "blackhole";
                    break;
                case FAMILY_STARDUST_BREAKER:
                    techId = "stardust_breaker";
                    break;
                case FAMILY_PHANTOM_STEP:
                    techId = "phantom_step";
                    break;
                case FAMILY_PHANTOM_BEAM:
                    techId = "phantom_beam_blast";
                    break;
                default:
                    String[] ids = {"dimensional_barrage", "celestial_lance",
                            "void_severance", "astral_cataclysm", "phantom_aegis", "singularity_reversal"};
                    int index = family - FIRST_ADDITIONAL_TECH_FAMILY;
                    if (index >= 0 && index < ids.length) techId = ids[index];
                    break;
            }
        }

        // The reason mirrors the checks in grantUltimateSkill. A null plan means nothing is left
        // to grant, a negative wishSlot means no free custom slot, and any other refusal gets the
        // generic text.
        String name = familyDisplayName(family);
        String reason;
        if (plan == null) {
            reason = name + " is already unlocked to its highest available tier.";
        } else if (wishSlot(player, plan) < 0) {
            reason = "All four JRMC custom slots are occupied. Free a slot before wishing for " + name + ".";
        } else {
            reason = "Could not grant " + name + ". Try again or report the failure.";
        }

        return "§e[Ultimate Shenron] " + reason + " §aNo wish consumed.";
    }

    /** Ultimate Shenron's direct grant path. Never consumes the player's wishes. */
    public static boolean grantUltimateSkill(EntityPlayer player, int family) {
        // Returns false without touching anything when the player is null, when field_70170_p is
        // null, or when its field_72995_K flag is set. This path never reads or changes the wish
        // count.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return false;
        }
        UnlockPlan plan = nextUnlock(player, family);
        if (plan == null) return false;

        int previousCoffinLevel = HexBlackCoffinAPI.getBlackCoffinLevel(player);
        int slot = wishSlot(player, plan);
        // Short-circuit order matters: applyUnlock runs only after a slot was found, so a missing
        // slot leaves the skill state untouched and needs no rollback.
        if (slot < 0 || !applyUnlock(player, plan)) return false;
        int installedSlot = installWishTech(player, plan, slot);
        if (plan.techId != null && installedSlot <= 0) {
            rollbackUnlock(player, plan, previousCoffinLevel);
            return false;
        }

        playGrantSound(player);
        send(player, "§5[Ultimate Shenron] §aUnlocked " + plan.displayName);
        if (installedSlot > 0) HexTechniqueColors.open(player, installedSlot);
        return true;
    }

    /**
     * These three wrappers only fix the family argument of grantUltimateSkill.
     */
    public static boolean grantUltimateBlackhole(EntityPlayer player) {
        return grantUltimateSkill(player, FAMILY_BLACKHOLE);
    }

    public static boolean grantUltimateStardustBreaker(EntityPlayer player) {
        return grantUltimateSkill(player, FAMILY_STARDUST_BREAKER);
    }

    public static boolean grantUltimatePhantomStep(EntityPlayer player) {
        return grantUltimateSkill(player, FAMILY_PHANTOM_STEP);
    }

    /**
     * Grants the unlock for an already consumed skill token. Whenever nothing is
     * granted, the consumed wish is restored if possible.
     */
    public static boolean grantFallbackToken(EntityPlayer player, int meta) {
        // Returns false only for a null player or a meta with no family. Every other outcome
        // returns true. Each path that grants nothing calls restoreFallbackWish, and the message
        // says whether that refund succeeded. Shenron or Porunga is taken from the meta itself,
        // not from the active dragon.
        if (player == null) return false;
        int family = familyForMeta(meta);
        if (family == FAMILY_NONE) return false;
        String dragon = isPorungaMeta(meta) ? "Porunga" : "Shenron";
        UnlockPlan plan = nextUnlock(player, family);
        if (plan == null) {
            boolean refunded = restoreFallbackWish(player);
            send(player, dragonTag(dragon) + " §eEvery "
                    + familyDisplayName(family) + " version is already unlocked. §a"
                    + (refunded ? "The consumed wish was restored." : "No additional tier was granted.") + "§r");
            return true;
        }

        int availableSlot = wishSlot(player, plan);
        if (availableSlot < 0) {
            boolean refunded = restoreFallbackWish(player);
            send(player, dragonTag(dragon) + " §eJRMC custom slots 1-4 are occupied. "
                    + "§7Free one custom slot and try again. §a"
                    + (refunded ? "The consumed wish was restored." : "No skill tier was granted.") + "§r");
            return true;
        }

        int previousCoffinLevel = HexBlackCoffinAPI.getBlackCoffinLevel(player);
        if (!applyUnlock(player, plan)) {
            boolean refunded = restoreFallbackWish(player);
            send(player, dragonTag(dragon) + " §cThe skill reward token could not apply its unlock. "
                    + "§7" + (refunded ? "The consumed wish was restored." : "Wish restoration was unavailable."));
            return true;
        }
        int techSlot = installWishTech(player, plan, availableSlot);
        if (plan.techId != null && techSlot <= 0) {
            rollbackUnlock(player, plan, previousCoffinLevel);
            boolean refunded = restoreFallbackWish(player);
            send(player, dragonTag(dragon) + " §c" + plan.displayName + " slot synchronization failed. §7"
                    + (refunded ? "The consumed wish was restored." : "Wish restoration was unavailable."));
            return true;
        }

        playGrantSound(player);
        send(player, dragonTag(dragon) + " §aUnlocked §f" + plan.displayName
                + " §8(§b" + plan.progress + "§8)§a." + techSlotMessage(plan, techSlot));
        if (techSlot > 0) HexTechniqueColors.open(player, techSlot);
        return true;
    }

    /**
     * The -1 fallback makes a failed read refund nothing. The Integer.MAX_VALUE check keeps wishes
     * + 1 from overflowing to a negative count.
     */
    private static boolean restoreFallbackWish(EntityPlayer player) {
        int wishes = getJrmInt(player, JRM_WISHES_KEY, -1);
        return wishes >= 0 && wishes != Integer.MAX_VALUE &&
                setJrmInt(player, JRM_WISHES_KEY, wishes + 1);
    }

    /**
     * Each family owns two metas, one per dragon. In the 52 to 63 block, pairs map to consecutive
     * additional families: meta 57 gives 14 + (57 - 52) / 2 = 14 + 2 = 16. Any meta not listed,
     * including the repair, racial and GUI metas, returns FAMILY_NONE.
     */
    public static int familyForMeta(int meta) {
        if (meta >= 52 && meta < 64) {
            return FIRST_ADDITIONAL_TECH_FAMILY + ((meta - 52) / 2);
        }
        if (meta == 46 || meta == 47) return FAMILY_KI_DEFLECTION;
        if (meta == 48 || meta == 49) return FAMILY_PERFECT_GUARD;
        if (meta == 50 || meta == 51) return FAMILY_FLASH_COUNTER;
        if (meta == 41 || meta == 45) return FAMILY_TRANSFORMATION_BURST;
        if (meta == 40 || meta == 44) return FAMILY_PHANTOM_BEAM;
        if (meta == 39 || meta == 43) return FAMILY_AFTER_IMAGE_STRIKE;
        if (meta == 38 || meta == 42) return FAMILY_AFTER_IMAGE;
        if (meta == 8 || meta == 9) return FAMILY_BLACK_COFFIN;
        if (meta == 10 || meta == 11) return FAMILY_GRAPPLE;
        if (meta == 12 || meta == 13) return FAMILY_DRAGON_FIST;
        if (meta == 30 || meta == 31) return FAMILY_BLACKHOLE;
        if (meta == 32 || meta == 33) return FAMILY_STARDUST_BREAKER;
        if (meta == 34 || meta == 35) return FAMILY_PHANTOM_STEP;
        return FAMILY_NONE;
    }

    /**
     * Chain: parse the index from the key, read which dragon is active, read the static list named
     * wishS or wishP on the DBCH class, take that entry and parse its meta. Any failed step,
     * including any reflective exception, yields null, and interceptWish then returns false.
     */
    private static WishSelection resolveSelection(String wishKey, EntityPlayer player) {
        int wishIndex = parseWishIndex(wishKey);
        if (wishIndex < 0) return null;

        int activeDragon = getJrmInt(player, JRM_DRAGON_KEY, -1);
        if (activeDragon != 0 && activeDragon != 1) return null;

        // Resolve the entry from the active dragon's wish store.
        String storeName = activeDragon == 0 ? "wishS" : "wishP";
        String dragonName = activeDragon == 0 ? "Shenron" : "Porunga";
        try {
            Class<?> dbch = Class.forName("JinRyuu.DragonBC.common.DBCH");
            Field field = dbch.getField(storeName);
            Object raw = field.get(null);
            if (!(raw instanceof List)) return null;

            List<?> store = (List<?>) raw;
            if (wishIndex < 0 || wishIndex >= store.size()) return null;
            Object itemData = store.get(wishIndex);
            if (itemData == null) return null;

            // String.valueOf lets non-String list entries go through the same prefix check; they
            // simply fail it.
            int meta = parseWishItemMeta(String.valueOf(itemData));
            if (meta < 0) return null;

            return new WishSelection(meta, familyForMeta(meta), dragonName);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Only the text before the first ';' counts, trimmed. For example " 3;x" parses to 3. A null
     * or non-numeric key gives -1.
     */
    private static int parseWishIndex(String wishKey) {
        if (wishKey == null) return -1;
        String clean = wishKey;
        int semicolon = clean.indexOf(';');
        if (semicolon >= 0) clean = clean.substring(0, semicolon);
        try {
            return Integer.parseInt(clean.trim());
        } catch (Throwable ignored) {
            return -1;
        }
    }

    /**
     * The entry must begin with the exact prefix, and the trimmed remainder is the meta. For
     * example prefix + " 12" gives 12. Anything else gives -1. A negative remainder is passed back
     * as-is and rejected by the meta < 0 check in resolveSelection.
     */
    private static int parseWishItemMeta(String itemData) {
        if (itemData == null) return -1;
        String prefix = "hexcolortext:haki_sword_exp_wish;+;1;+;";
        if (!itemData.startsWith(prefix)) return -1;
        try {
            return Integer.parseInt(itemData.substring(prefix.length()).trim());
        } catch (Throwable ignored) {
            return -1;
        }
    }

    private static boolean isRepairWishMeta(int meta) {
        return meta == 36 || meta == 37;
    }

    /**
     * The repairability check comes before the spend, so a wish is never taken when nothing can be
     * repaired. If repairInventory then reports zero or fewer repairs, the count goes back to its
     * earlier value. If the spend itself fails, the wish is swallowed silently: no message, no
     * repair.
     */
    private static boolean interceptRepairWish(EntityPlayer player, WishSelection selection) {
        int wishes = getJrmInt(player, JRM_WISHES_KEY, 0);
        if (wishes <= 0) {
            send(player, dragonTag(selection.dragonName) + " §cNo wishes remaining.");
            return true;
        }
        if (!DragonInventoryRepairWish.hasRepairable(player)) {
            send(player, dragonTag(selection.dragonName) + " §eNothing in your inventory needs repair; wish preserved.");
            return true;
        }
        if (!setJrmInt(player, JRM_WISHES_KEY, wishes - 1)) return true;
        if (DragonInventoryRepairWish.repairInventory(player) <= 0) {
            setJrmInt(player, JRM_WISHES_KEY, wishes);
        }
        return true;
    }

    private static boolean isRacialWishMeta(int meta) {
        return meta == 26 || meta == 27 || meta == 28 || meta == 29;
    }

    /**
     * Meta 26 or 27 grants a racial form and 28 or 29 grants form mastery; the odd metas pass
     * Porunga (1) and the even ones Shenron (0). The wish is spent before the grant and reset to
     * its earlier count when the grant reports false.
     */
    private static boolean interceptRacialWish(EntityPlayer player, WishSelection wish) {
        int wishes = getJrmInt(player, JRM_WISHES_KEY, 0);
        if (wishes <= 0) {
            send(player, dragonTag(wish.dragonName) + " §cNo wishes remaining.");
            return true;
        }
        if (!setJrmInt(player, JRM_WISHES_KEY, wishes - 1)) return true;
        boolean porunga = wish.meta == 27 || wish.meta == 29;
        int dragon = porunga ? 1 : 0;
        boolean mastery = wish.meta == 28 || wish.meta == 29;
        boolean granted = mastery
                ? DragonRacialFormWishHandler.grantFormMastery(player, dragon)
                : DragonRacialFormWishHandler.grantRacialForm(player, dragon);
        if (!granted) {
            setJrmInt(player, JRM_WISHES_KEY, wishes);
            send(player, dragonTag(wish.dragonName) + " §eNo progression granted; wish preserved.");
        }
        return true;
    }

    /**
     * Metas 14-23 open a dedicated wish GUI instead of the regular wish action.
     */
    private static boolean isGuiWishMeta(int meta) {
        // The ten GUI metas form five Shenron/Porunga pairs that beginGuiWish dispatches.
        return meta == 14 || meta == 15 || meta == 16 || meta == 17 || meta == 18
                || meta == 19 || meta == 20 || meta == 21 || meta == 22 || meta == 23;
    }

    /**
     * Always returns true, so a non-EntityPlayerMP player or a null selection is absorbed with no
     * effect. Any earlier unfinished reservation is refunded first, so at most one GUI wish is
     * pending at a time.
     */
    private static boolean interceptGuiWish(EntityPlayer player, WishSelection selection) {
        if (!(player instanceof EntityPlayerMP) || selection == null) {
            return true;
        }
        // Refund any earlier reservation whose GUI was never finished.
        restorePendingGuiWish(player);

        int wishes = getJrmInt(player, JRM_WISHES_KEY, 0);
        if (wishes <= 0) {
            send(player, dragonTag(selection.dragonName) + " §cYou have no wishes remaining.");
            return true;
        }

        // Reserve the wish before opening the GUI.
        if (!setJrmInt(player, JRM_WISHES_KEY, wishes - 1)) {
            send(player, dragonTag(selection.dragonName) + " §cThe wish could not be reserved. §7No wish was consumed.");
            return true;
        }

        // Dragon index for the handlers: 1 for Porunga, 0 for anything else.
        int dragon = selection.dragonName.equals("Porunga") ? 1 : 0;
        boolean opened = false;
        try {
            opened = beginGuiWish(player, selection.meta, dragon);
        } catch (Throwable t) {
            System.err.println("[HexColorText] Dragon GUI wish pipeline failed for meta "
                    + selection.meta + ": " + t);
            opened = false;
        }
        // A thrown exception from beginGuiWish is treated the same as a false return.
        if (!opened) {
            // No GUI opened: refund the reserved wish.
            setJrmInt(player, JRM_WISHES_KEY, wishes);
            clearPendingGuiWish(player);
            return true;
        }

        // The pending marks are written only after a picker opened. From then on the wish stays
        // spent until finishPendingGuiWish clears the marks or restorePendingGuiWish refunds it.
        player.getEntityData().func_74757_a(GUI_PENDING, true);
        player.getEntityData().func_74768_a(GUI_META, selection.meta);
        return true;
    }

    /** Opens the picker of a GUI wish meta (14-23) for Shenron (0) or Porunga (1); false when none opened. */
    public static boolean beginGuiWish(EntityPlayer player, int meta, int dragon) {
        // Each meta pair picks one handler, and the dragon index is passed through unchanged. The
        // socket handler also gets a second number, 2 for Porunga and 1 otherwise. Metas outside
        // 14 to 23 open nothing.
        switch (meta) {
            case 14: case 15:
                return DragonSocketWishHandler.beginSocketWish(player, dragon,
                        dragon == 1 ? 2 : 1, false);
            case 16: case 17:
                return DragonWeaponWishHandler.begin(player, dragon, false);
            case 18: case 19:
                return DragonWeaponWishHandler.beginOrigin(player, dragon, false);
            case 20: case 21:
                return DragonWeaponWishHandler.beginDurability(player, dragon, false);
            case 22: case 23:
                return DragonWeaponGiftWishHandler.begin(player, dragon, false);
            default:
                return false;
        }
    }

    /**
     * Marks a GUI wish whose wish was already consumed on another path. A later
     * restorePendingGuiWish will then refund it like a wish reserved here.
     */
    public static void markConsumedFallbackGuiWish(EntityPlayer player, int meta) {
        if (player == null) return;
        player.getEntityData().func_74757_a(GUI_PENDING, true);
        player.getEntityData().func_74768_a(GUI_META, meta);
    }

    /**
     * Ends a pending GUI wish without refunding it, leaving the reserved wish spent.
     */
    public static void finishPendingGuiWish(EntityPlayer player) {
        clearPendingGuiWish(player);
    }

    /**
     * Does nothing and returns false unless a wish is pending. The refund uses the same read
     * guards as restoreFallbackWish. The marks are cleared even when the refund fails, so the same
     * reservation can never be refunded twice.
     */
    public static boolean restorePendingGuiWish(EntityPlayer player) {
        if (player == null || !player.getEntityData().func_74767_n(GUI_PENDING)) return false;
        int wishes = getJrmInt(player, JRM_WISHES_KEY, -1);
        boolean ok = wishes >= 0 && wishes != Integer.MAX_VALUE
                && setJrmInt(player, JRM_WISHES_KEY, wishes + 1);
        clearPendingGuiWish(player);
        return ok;
    }

    public static boolean hasPendingGuiWish(EntityPlayer player) {
        return player != null && player.getEntityData().func_74767_n(GUI_PENDING);
    }

    /**
     * The meta is written only together with the pending flag, so check hasPendingGuiWish before
     * trusting this value.
     */
    public static int getPendingGuiWishMeta(EntityPlayer player) {
        return player == null ? -1 : player.getEntityData().func_74762_e(GUI_META);
    }

    private static void clearPendingGuiWish(EntityPlayer player) {
        if (player == null) return;
        player.getEntityData().func_82580_o(GUI_PENDING);
        player.getEntityData().func_82580_o(GUI_META);
    }

    /**
     * A new tier always wins. When a family is fully unlocked, only the families named in the
     * switch and families 14 to 19 get a duplicate plan; the rest return null. For example, with
     * all four Dragon Fist tiers set, the result is a "New copy" plan for dragon_fist_blast with
     * no skillKey.
     */
    private static UnlockPlan nextUnlock(EntityPlayer player, int family) {
        UnlockPlan nextNew = nextNewUnlock(player, family);
        if (nextNew != null) return nextNew;

        String duplicateId = null;
        switch (family) {
            case FAMILY_BLACK_COFFIN:
                duplicateId = "black_coffin_third_form_evolution";
                break;
            case FAMILY_DRAGON_FIST:
                duplicateId = "dragon_fist_blast";
                break;
            case FAMILY_BLACKHOLE:
                duplicateId = "blackhole";
                break;
            case FAMILY_STARDUST_BREAKER:
                duplicateId = "stardust_breaker";
                break;
            case FAMILY_PHANTOM_STEP:
                duplicateId = "phantom_step";
                break;
            case FAMILY_PHANTOM_BEAM:
                duplicateId = "phantom_beam_blast";
                break;
            default:
                String[] ids = {"dimensional_barrage", "celestial_lance", "void_severance",
                        "astral_cataclysm", "phantom_aegis", "singularity_reversal"};
                int index = family - FIRST_ADDITIONAL_TECH_FAMILY;
                if (index >= 0 && index < ids.length) duplicateId = ids[index];
                break;
        }
        if (duplicateId == null) return null;
        return UnlockPlan.skill(null, duplicateId,
                HexJrmcTechBridge.displayNameFor(duplicateId), "New copy");
    }

    /**
     * Only nextUnlock's fallback builds this shape: a techId, a null skillKey and a coffin level
     * of 0. Normal skill plans carry a skillKey, and Black Coffin plans carry a level above zero
     * whenever applyUnlock treats them as level changes.
     */
    private static boolean isDuplicate(UnlockPlan plan) {
        return plan.techId != null && plan.skillKey == null && plan.blackCoffinLevel == 0;
    }

    /**
     * Duplicates and family upgrades use different slot searches in the bridge. A plan without a
     * technique needs no slot and reports 0.
     */
    private static int wishSlot(EntityPlayer player, UnlockPlan plan) {
        if (plan.techId == null) return 0;
        return isDuplicate(plan)
                ? HexJrmcTechBridge.findDuplicateWishSlot(player, plan.techId)
                : HexJrmcTechBridge.findAvailableFamilyTechSlot(player, plan.techId);
    }

    /**
     * The slot argument is used only for family techniques. Duplicates let the bridge choose its
     * own slot, and the returned slot is what callers check for success.
     */
    private static int installWishTech(EntityPlayer player, UnlockPlan plan, int slot) {
        if (plan.techId == null) return 0;
        return isDuplicate(plan)
                ? HexJrmcTechBridge.giveDuplicateWishTech(player, plan.techId)
                : HexJrmcTechBridge.giveOrUpgradeFamilyTech(player, plan.techId, slot);
    }

    /**
     * Returns the first tier the player lacks, or null. One-tier skills check a single HexSkillNBT
     * key for a level above 0. Grapple and Dragon Fist walk their keys in order: with
     * DragonFistNormal and DragonFistRush set and DragonFistLoop at 0, the plan is "Dragon Fist:
     * Loop" (3/4) with technique dragon_fist_loop.
     */
    private static UnlockPlan nextNewUnlock(EntityPlayer player, int family) {
        if (family >= FIRST_ADDITIONAL_TECH_FAMILY && family < FIRST_ADDITIONAL_TECH_FAMILY + 6) {
            String[] keys = {"DimensionalBarrage", "CelestialLance", "VoidSeverance",
                    "AstralCataclysm", "PhantomAegis", "SingularityReversal"};
            String[] ids = {"dimensional_barrage", "celestial_lance", "void_severance",
                    "astral_cataclysm", "phantom_aegis", "singularity_reversal"};
            int index = family - FIRST_ADDITIONAL_TECH_FAMILY;
            // The range check above keeps index within 0 to 5 for both arrays.
            if (HexSkillNBT.getSkillLevel(player, keys[index]) > 0) return null;
            return UnlockPlan.skill(keys[index], ids[index],
                    HexJrmcTechBridge.displayNameFor(ids[index]), "1/1");
        }
        if (family == FAMILY_KI_DEFLECTION) {
            if (HexSkillNBT.getSkillLevel(player, "KiDeflection") > 0) return null;
            return UnlockPlan.skill("KiDeflection", null, "Ki Deflection", "1/1");
        }
        if (family == FAMILY_PERFECT_GUARD) {
            if (HexSkillNBT.getSkillLevel(player, "PerfectGuard") > 0) return null;
            return UnlockPlan.skill("PerfectGuard", null, "Perfect Guard", "1/1");
        }
        if (family == FAMILY_FLASH_COUNTER) {
            if (HexSkillNBT.getSkillLevel(player, "FlashCounter") > 0) return null;
            return UnlockPlan.skill("FlashCounter", null, "Flash Counter", "1/1");
        }

        // Black Coffin tiers are levels in HexBlackCoffinAPI, not skill keys. The plan targets the
        // first constant, in the order tested, that the current level is below, and null means the
        // last one has been reached.
        if (family == FAMILY_BLACK_COFFIN) {
            int level = HexBlackCoffinAPI.getBlackCoffinLevel(player);
            if (level < HexBlackCoffinAPI.LEVEL_NORMAL) {
                return UnlockPlan.blackCoffin(HexBlackCoffinAPI.LEVEL_NORMAL, "black_coffin", "Black Coffin", "1/4");
            }
            if (level < HexBlackCoffinAPI.LEVEL_CHANT) {
                return UnlockPlan.blackCoffin(HexBlackCoffinAPI.LEVEL_CHANT, "black_coffin_chant", "Black Coffin: Full Incantation", "2/4");
            }
            if (level < HexBlackCoffinAPI.LEVEL_THIRDFORM) {
                return UnlockPlan.blackCoffin(HexBlackCoffinAPI.LEVEL_THIRDFORM, "black_coffin_third_form", "Black Coffin: Third Form", "3/4");
            }
            if (level < HexBlackCoffinAPI.LEVEL_EVOLUTION) {
                return UnlockPlan.blackCoffin(HexBlackCoffinAPI.LEVEL_EVOLUTION, "black_coffin_third_form_evolution", "Black Coffin: Third Form Evolution", "4/4");
            }
            return null;
        }

        if (family == FAMILY_TRANSFORMATION_BURST) {
            if (HexSkillNBT.getSkillLevel(player, "TransformationBurst") > 0) return null;
            return UnlockPlan.skill("TransformationBurst", null, "Transformation Burst", "1/1");
        }

        if (family == FAMILY_AFTER_IMAGE_STRIKE) {
            if (HexSkillNBT.getSkillLevel(player, "AfterImageStrike") > 0) return null;
            return UnlockPlan.skill("AfterImageStrike", null, "After Image Strike", "1/1");
        }

        if (family == FAMILY_AFTER_IMAGE) {
            if (HexSkillNBT.getSkillLevel(player, "AfterImage") > 0) return null;
            return UnlockPlan.skill("AfterImage", null, "After Image", "1/1");
        }

        if (family == FAMILY_PHANTOM_BEAM) {
            if (HexSkillNBT.getSkillLevel(player, "PhantomBeamBlast") > 0) return null;
            return UnlockPlan.skill("PhantomBeamBlast", "phantom_beam_blast", "Phantom Beam Blast", "1/1");
        }

        if (family == FAMILY_PHANTOM_STEP) {
            if (HexSkillNBT.getSkillLevel(player, "PhantomStep") > 0) return null;
            return UnlockPlan.skill("PhantomStep", "phantom_step", "Phantom Step", "1/1");
        }

        if (family == FAMILY_STARDUST_BREAKER) {
            if (HexSkillNBT.getSkillLevel(player, "StardustBreaker") > 0) return null;
            return UnlockPlan.skill("StardustBreaker", "stardust_breaker", "Stardust Breaker", "1/1");
        }

        if (family == FAMILY_BLACKHOLE) {
            if (HexSkillNBT.getSkillLevel(player, "Blackhole") > 0) return null;
            return UnlockPlan.skill("Blackhole", "blackhole", "Blackhole", "1/1");
        }

        if (family == FAMILY_GRAPPLE) {
            if (HexSkillNBT.getSkillLevel(player, "GrappleHold") <= 0) {
                return UnlockPlan.skill("GrappleHold", null, "Grapple Hold", "1/3");
            }
            if (HexSkillNBT.getSkillLevel(player, "GrappleThrow") <= 0) {
                return UnlockPlan.skill("GrappleThrow", null, "Grapple Throw", "2/3");
            }
            if (HexSkillNBT.getSkillLevel(player, "GrappleSlam") <= 0) {
                return UnlockPlan.skill("GrappleSlam", null, "Grapple Slam", "3/3");
            }
            return null;
        }

        if (family == FAMILY_DRAGON_FIST) {
            if (HexSkillNBT.getSkillLevel(player, "DragonFistNormal") <= 0) {
                return UnlockPlan.skill("DragonFistNormal", "dragon_fist", "Dragon Fist: Normal", "1/4");
            }
            if (HexSkillNBT.getSkillLevel(player, "DragonFistRush") <= 0) {
                return UnlockPlan.skill("DragonFistRush", "dragon_fist_rush", "Dragon Fist: Rush", "2/4");
            }
            if (HexSkillNBT.getSkillLevel(player, "DragonFistLoop") <= 0) {
                return UnlockPlan.skill("DragonFistLoop", "dragon_fist_loop", "Dragon Fist: Loop", "3/4");
            }
            if (HexSkillNBT.getSkillLevel(player, "DragonFistBlast") <= 0) {
                return UnlockPlan.skill("DragonFistBlast", "dragon_fist_blast", "Dragon Fist: Blast", "4/4");
            }
            return null;
        }

        return null;
    }

    /**
     * Reverses only what applyUnlock changed. Black Coffin goes back to the level captured before
     * the unlock, and a skill key goes back to 0. A duplicate plan matches neither branch, so
     * nothing is reverted.
     */
    private static void rollbackUnlock(EntityPlayer player, UnlockPlan plan, int previousCoffinLevel) {
        if (plan.blackCoffinLevel > 0) {
            HexBlackCoffinAPI.setBlackCoffinLevel(player, previousCoffinLevel);
        } else if (plan.skillKey != null) {
            HexSkillNBT.setSkillLevel(player, plan.skillKey, 0);
        }
    }

    /**
     * Duplicates succeed at once because they change no skill state; the technique copy is
     * installed separately. Black Coffin succeeds when the level the API reports is at least the
     * target. A skill succeeds when setting it to 1 reports a positive level, and only then are
     * the listed skills passed to AfterImageNativeSkills.
     */
    private static boolean applyUnlock(EntityPlayer player, UnlockPlan plan) {
        if (player == null || plan == null) return false;
        if (isDuplicate(plan)) return true;
        if (plan.blackCoffinLevel > 0) {
            int actual = HexBlackCoffinAPI.setBlackCoffinLevel(player, plan.blackCoffinLevel);
            return actual >= plan.blackCoffinLevel;
        }
        boolean ok = plan.skillKey != null && HexSkillNBT.setSkillLevel(player, plan.skillKey, 1) > 0;
        if (ok && ("AfterImage".equals(plan.skillKey)
                || "AfterImageStrike".equals(plan.skillKey)
                || "TransformationBurst".equals(plan.skillKey)
                || "KiDeflection".equals(plan.skillKey)
                || "PerfectGuard".equals(plan.skillKey)
                || "FlashCounter".equals(plan.skillKey))) {
            // Let the native skill handling react to the newly granted skill.
            AfterImageNativeSkills.onWishGranted(player, plan.skillKey);
        }
        return ok;
    }

    /**
     * Returns an empty string for plans without a technique. Every caller in this class returns
     * early when a technique failed to install, so from here the failure text is never reached.
     */
    private static String techSlotMessage(UnlockPlan plan, int techSlot) {
        if (plan == null || plan.techId == null) return "";
        String type = HexJrmcTechBridge.logicalTypeFor(plan.techId);
        if (techSlot > 0) {
            return " §7JRMC slot §f" + techSlot + "§7 now holds §d" + type
                    + "§7: §f" + HexJrmcTechBridge.displayNameFor(plan.techId) + "§7.";
        }
        return " §cJRMC custom-slot synchronization failed. §7The wish handler should reject the unlock before this point.";
    }

    private static void sendAlreadyMastered(EntityPlayer player, String dragonName, int family) {
        send(player, dragonTag(dragonName) + " §eYou already unlocked every "
                + familyDisplayName(family) + " version. §aNo wish was consumed.§r");
    }

    private static void sendNoCustomSlot(EntityPlayer player, String dragonName, int family) {
        send(player, dragonTag(dragonName) + " §eJRMC custom slots 1-4 are occupied. "
                + "§7Free one custom slot before wishing for "
                + familyDisplayName(family) + ". §aNo wish was consumed.§r");
    }

    /**
     * Families 14 to 19 come from the six-name array in the shared order, and any unknown family
     * reads as "skill".
     */
    private static String familyDisplayName(int family) {
        if (family == FAMILY_KI_DEFLECTION) return "Ki Deflection";
        if (family == FAMILY_PERFECT_GUARD) return "Perfect Guard";
        if (family == FAMILY_FLASH_COUNTER) return "Flash Counter";
        if (family == FAMILY_BLACK_COFFIN) return "Black Coffin";
        if (family == FAMILY_GRAPPLE) return "Grapple";
        if (family == FAMILY_DRAGON_FIST) return "Dragon Fist";
        if (family == FAMILY_BLACKHOLE) return "Blackhole";
        if (family >= FIRST_ADDITIONAL_TECH_FAMILY && family < FIRST_ADDITIONAL_TECH_FAMILY + 6) {
            String[] names = {"Dimensional Barrage", "Celestial Lance", "Void Severance",
                    "Astral Cataclysm", "Phantom Aegis", "Singularity Reversal"};
            return names[family - FIRST_ADDITIONAL_TECH_FAMILY];
        }
        if (family == FAMILY_STARDUST_BREAKER) return "Stardust Breaker";
        if (family == FAMILY_TRANSFORMATION_BURST) return "Transformation Burst";
        if (family == FAMILY_PHANTOM_BEAM) return "Phantom Beam Blast";
        if (family == FAMILY_PHANTOM_STEP) return "Phantom Step";
        if (family == FAMILY_AFTER_IMAGE_STRIKE) return "After Image Strike";
        if (family == FAMILY_AFTER_IMAGE) return "After Image";
        return "skill";
    }

    /**
     * Any name other than "Porunga", including null, gets the Shenron tag.
     */
    private static String dragonTag(String dragonName) {
        if ("Porunga".equals(dragonName)) {
            return "<shadow #03140B><grad #7CFF6B #4FD8FF #FFE66D scroll=0.28>[Porunga]</grad></shadow>";
        }
        return "<shadow #071020><grad #4FD8FF #FFE66D #FF8A3D scroll=0.28>[Shenron]</grad></shadow>";
    }

    /**
     * A reset code is appended so message colours do not spill over. Exceptions are swallowed so a
     * chat failure cannot abort a grant after state has already changed.
     */
    private static void send(EntityPlayer player, String message) {
        if (player == null || message == null) return;
        try {
            player.func_145747_a(new ChatComponentText(message + "§r"));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sound failures are ignored for the same reason: the grant has already happened when this
     * runs.
     */
    private static void playGrantSound(EntityPlayer player) {
        if (player == null || player.field_70170_p == null) return;
        try {
            player.field_70170_p.func_72956_a(player, "jinryuudragonbc:dragon.grant", 1.0F, 1.0F);
        } catch (Throwable ignored) {
        }
    }

    /**
     * In the 52 to 63 block, odd metas are Porunga, so 53 gives true and 52 gives false. Outside
     * it, only the listed odd member of each family pair counts. Repair, racial and GUI metas
     * always give false here.
     */
    private static boolean isPorungaMeta(int meta) {
        if (meta >= 52 && meta < 64) return (meta & 1) != 0;
        return meta == 42 || meta == 43 || meta == 44 || meta == 45
                || meta == 47 || meta == 49 || meta == 51
                || meta == 9 || meta == 11 || meta == 13
                || meta == 31 || meta == 33 || meta == 35;
    }

    /**
     * Scans JRMCoreH's public static methods for getInt(player-type, String) and setInt(int,
     * player-type, String). If several methods match, the last one seen is kept. Both must be
     * found for any read or write to happen.
     */
    private static boolean ensureJrmReflection() {
        if (jrmReflectionScanned) return jrmGetInt != null && jrmSetInt != null;
        jrmReflectionScanned = true;
        try {
            Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            Method[] methods = helper.getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                if (!Modifier.isStatic(m.getModifiers())) continue;
                Class<?>[] p = m.getParameterTypes();
                if ("getInt".equals(m.getName()) && p.length == 2
                        && EntityPlayer.class.isAssignableFrom(p[0]) && p[1] == String.class) {
                    jrmGetInt = m;
                }
                if ("setInt".equals(m.getName()) && p.length == 3
                        && p[0] == int.class && EntityPlayer.class.isAssignableFrom(p[1])
                        && p[2] == String.class) {
                    jrmSetInt = m;
                }
            }
        } catch (Throwable ignored) {
            jrmGetInt = null;
            jrmSetInt = null;
        }
        return jrmGetInt != null && jrmSetInt != null;
    }

    /**
     * A missing method, a thrown call or a non-Number result all return the caller's fallback.
     * Callers choose 0 or -1 depending on whether a failed read should mean "no wishes" or "do not
     * refund".
     */
    private static int getJrmInt(EntityPlayer player, String key, int fallback) {
        if (player == null || key == null || !ensureJrmReflection()) return fallback;
        try {
            Object value = jrmGetInt.invoke(null, player, key);
            return value instanceof Number ? ((Number) value).intValue() : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * True only means the reflective call did not throw; the written value is not read back.
     */
    private static boolean setJrmInt(EntityPlayer player, String key, int value) {
        if (player == null || key == null || !ensureJrmReflection()) return false;
        try {
            jrmSetInt.invoke(null, value, player, key);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Resolved wish entry: the raw meta, its family (possibly FAMILY_NONE) and the name of the
     * active dragon, which picks the chat tag.
     */
    private static final class WishSelection {
        final int meta;
        final int family;
        final String dragonName;

        WishSelection(int meta, int family, String dragonName) {
            this.meta = meta;
            this.family = family;
            this.dragonName = dragonName;
        }
    }

    /**
     * One planned unlock in one of three shapes. A Black Coffin plan has a level and no skillKey.
     * A skill plan has a skillKey and an optional techId. A duplicate plan has only a techId.
     * displayName and progress are used only in chat messages.
     */
    private static final class UnlockPlan {
        final int blackCoffinLevel;
        final String skillKey;
        final String techId;
        final String displayName;
        final String progress;

        private UnlockPlan(int blackCoffinLevel, String skillKey, String techId,
                           String displayName, String progress) {
            this.blackCoffinLevel = blackCoffinLevel;
            this.skillKey = skillKey;
            this.techId = techId;
            this.displayName = displayName;
            this.progress = progress;
        }

        /**
         * Black Coffin plans carry the target level and a null skillKey, so applyUnlock and
         * rollbackUnlock take the level branch.
         */
        static UnlockPlan blackCoffin(int level, String techId, String displayName, String progress) {
            return new UnlockPlan(level, null, techId, displayName, progress);
        }

        /**
         * Skill plans carry level 0. Passing a null skillKey here is how nextUnlock builds the
         * duplicate shape that isDuplicate recognises.
         */
        static UnlockPlan skill(String skillKey, String techId, String displayName, String progress) {
            return new UnlockPlan(0, skillKey, techId, displayName, progress);
        }
    }
}
