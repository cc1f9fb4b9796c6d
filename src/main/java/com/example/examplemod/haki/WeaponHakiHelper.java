package com.example.examplemod.haki;

import com.example.examplemod.item.ItemEnergyScythe;

import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Weapon Haki: the coating mode stored on the held weapon, the player's Haki
 * level, which weapons take which slash technique, and the coating damage.
 *
 * <p>Modes: 0 none, 1 Armament, 2 Ryuo, 3 Conqueror's.
 * Levels: 0 none, 1 Armament, 2 Armament Hardening, 3 Ryuo, 4 Conqueror's.</p>
 */
public final class WeaponHakiHelper {

    private static final String TAG_MODE = "HexHakiMode";

    private static final int MAX_MODE = 3;
    private static final int MAX_LEVEL = 4;

    private static final int WEAPON_NONE = 0;
    private static final int WEAPON_SWORD = 1;
    private static final int WEAPON_SCYTHE = 2;
    private static final int WEAPON_AXE = 3;
    private static final int WEAPON_MACE = 4;
    private static final int WEAPON_OTHER = 5;

    private static final String[] SCYTHE_WORDS = {"scythe", "reaper", "sickle"};
    private static final String[] MACE_WORDS = {"mace", "hammer", "club", "flail", "morningstar", "maul"};
    private static final String[] AXE_WORDS = {"axe", "hatchet", "halberd"};
    private static final String[] SWORD_WORDS = {"sword", "katana", "blade", "nodachi", "odachi", "saber", "sabre",
        "rapier", "cutlass", "scimitar", "claymore", "dagger", "knife", "tachi", "wakizashi", "zanpakuto"};
    private static final String[] OTHER_WEAPON_WORDS = {"spear", "lance", "glaive", "trident", "naginata", "staff", "weapon"};
    /** Names of non-weapon items that merely mention a weapon (wishes, icons, materials). */
    private static final String[] NOT_WEAPON_WORDS = {"wish", "icon", "pill", "gem", "scroll", "book", "fragment",
        "shard", "ingot", "nugget", "template", "pattern"};

    private WeaponHakiHelper() {}

    /* ------------------------------------------------------------------ */
    /* Item mode                                                          */
    /* ------------------------------------------------------------------ */

    /** The coating mode stored on the item, 0..3. */
    public static int getMode(ItemStack stack) {
        if (stack == null) return 0;
        try {
            NBTTagCompound tag = stack.func_77978_p();
            if (tag == null || !tag.func_150297_b(TAG_MODE, 99)) return 0;
            return clampMode(tag.func_74762_e(TAG_MODE));
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * The mode the player can really use with the item: on the server it is
     * clamped to what the player has unlocked; the client trusts the synced item.
     */
    public static int getMode(EntityPlayer player, ItemStack stack) {
        int mode = getMode(stack);
        if (player == null || mode <= 0) return mode;
        if (player.field_70170_p != null && player.field_70170_p.field_72995_K) return mode;
        return clampModeForPlayer(player, mode);
    }

    public static void setMode(ItemStack stack, int mode) {
        if (stack == null) return;
        int safe = clampMode(mode);
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) {
            if (safe <= 0) return;
            tag = new NBTTagCompound();
            stack.func_77982_d(tag);
        }
        if (safe <= 0) tag.func_82580_o(TAG_MODE);
        else tag.func_74768_a(TAG_MODE, safe);
    }

    public static int clampModeForPlayer(EntityPlayer player, int mode) {
        int safe = clampMode(mode);
        if (safe <= 0 || player == null) return 0;
        return Math.min(safe, getMaxModeForPlayer(player));
    }

    /** Highest coating the player has unlocked; 0 while Haki is not set up or paused. */
    public static int getMaxModeForPlayer(EntityPlayer player) {
        if (player == null || !HakiMasteryData.isSystemEnabled(player)) return 0;
        if (HakiMasteryData.isTrackUnlocked(player, "conqueror")) return 3;
        if (HakiMasteryData.isTrackUnlocked(player, "ryuo")) return 2;
        if (HakiMasteryData.isTrackUnlocked(player, "armament")) return 1;
        return 0;
    }

    public static String getModeName(int mode) {
        if (mode >= 3) return "Conqueror's";
        if (mode == 2) return "Ryuo";
        if (mode == 1) return "Armament";
        return "None";
    }

    /** Mode name as it acts for this player: Armament becomes Hardening once mastered. */
    public static String getEffectiveModeName(EntityPlayer player, int mode) {
        if (mode == 1 && isHardeningActive(player, mode)) return "Armament Hardening";
        return getModeName(mode);
    }

    /* ------------------------------------------------------------------ */
    /* Player level                                                       */
    /* ------------------------------------------------------------------ */

    public static int getPlayerHakiLevel(EntityPlayer player) {
        int max = getMaxModeForPlayer(player);
        if (max >= 3) return 4;
        if (max == 2) return 3;
        if (max == 1) return hasHardening(player) ? 2 : 1;
        return 0;
    }

    public static int clampLevel(int level) {
        if (level < 0) return 0;
        return level > MAX_LEVEL ? MAX_LEVEL : level;
    }

    public static String getLevelName(int level) {
        switch (clampLevel(level)) {
            case 1: return "Armament";
            case 2: return "Armament Hardening";
            case 3: return "Ryuo";
            case 4: return "Conqueror's";
            default: return "None";
        }
    }

    /** Hardening: an Armament coating backed by Armament mastery at the hardening level. */
    public static boolean isHardeningActive(EntityPlayer player, int mode) {
        return mode >= 1 && hasHardening(player);
    }

    private static boolean hasHardening(EntityPlayer player) {
        return player != null && HakiMasteryData.hasMastery(player, "armament", HakiMasteryData.getHardeningMasteryLevel());
    }

    /* ------------------------------------------------------------------ */
    /* Weapons                                                            */
    /* ------------------------------------------------------------------ */

    /** Any weapon-like item can carry a coating. */
    public static boolean canApply(ItemStack stack) {
        return weaponKind(stack) != WEAPON_NONE;
    }

    public static boolean canActiveSlashWith(ItemStack stack) {
        return weaponKind(stack) != WEAPON_NONE;
    }

    public static boolean canMultiSlashWith(ItemStack stack) {
        return weaponKind(stack) != WEAPON_NONE;
    }

    public static boolean canSwordSlashWith(ItemStack stack) {
        return weaponKind(stack) == WEAPON_SWORD;
    }

    public static boolean canScytheSlashWith(ItemStack stack) {
        return weaponKind(stack) == WEAPON_SCYTHE;
    }

    public static boolean canAxeSlashWith(ItemStack stack) {
        return weaponKind(stack) == WEAPON_AXE;
    }

    public static boolean canMaceSlashWith(ItemStack stack) {
        return weaponKind(stack) == WEAPON_MACE;
    }

    /** Hakai marker on the weapon (same keys the slash controller reads). */
    public static boolean isHakaiEnabled(ItemStack stack) {
        if (stack == null) return false;
        try {
            NBTTagCompound tag = stack.func_77978_p();
            if (tag == null) return false;
            return flag(tag, "HexHakaiEnabled") || flag(tag, "HakaiEnabled") || flag(tag, "Hakai")
                    || intTag(tag, "HexHakai") > 0 || intTag(tag, "HakaiMode") > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static int weaponKind(ItemStack stack) {
        if (stack == null) return WEAPON_NONE;
        Item item;
        try {
            item = stack.func_77973_b();
        } catch (Throwable ignored) {
            return WEAPON_NONE;
        }
        if (item == null) return WEAPON_NONE;
        if (item instanceof ItemEnergyScythe) return WEAPON_SCYTHE;

        String text = describe(stack, item);
        if (!(item instanceof ItemSword) && containsAny(text, NOT_WEAPON_WORDS)) return WEAPON_NONE;
        if (containsAny(text, SCYTHE_WORDS)) return WEAPON_SCYTHE;
        if (containsAny(text, MACE_WORDS)) return WEAPON_MACE;
        if (containsAny(text.replace("pickaxe", ""), AXE_WORDS)) return WEAPON_AXE;
        if (item instanceof ItemSword || containsAny(text, SWORD_WORDS)) return WEAPON_SWORD;
        if (containsAny(text, OTHER_WEAPON_WORDS)) return WEAPON_OTHER;
        return WEAPON_NONE;
    }

    private static String describe(ItemStack stack, Item item) {
        StringBuilder out = new StringBuilder(item.getClass().getSimpleName());
        try {
            String name = stack.func_77977_a();
            if (name != null) out.append('|').append(name);
        } catch (Throwable ignored) {
        }
        return out.toString().toLowerCase(Locale.ROOT);
    }

    private static boolean containsAny(String text, String[] words) {
        for (int i = 0; i < words.length; i++) {
            if (text.indexOf(words[i]) >= 0) return true;
        }
        return false;
    }

    /* ------------------------------------------------------------------ */
    /* Damage                                                             */
    /* ------------------------------------------------------------------ */

    /** Multiplier on weapon damage for a coating, growing with the coating's track mastery. */
    public static float getDamageMultiplier(EntityPlayer player, int mode) {
        int safe = clampMode(mode);
        if (safe <= 0) return 1.0F;
        float base;
        if (safe >= 3) base = 1.36F;
        else if (safe == 2) base = 1.26F;
        else base = isHardeningActive(player, safe) ? 1.18F : 1.10F;
        return base + trackLevel(player, safe) * 0.0015F;
    }

    /** Extra damage on top of the multiplied hit, as a share of the base damage. */
    public static float getBonusDamage(EntityPlayer player, int mode, float baseDamage) {
        int safe = clampMode(mode);
        if (safe <= 0 || !(baseDamage > 0.0F) || Float.isInfinite(baseDamage)) return 0.0F;
        return baseDamage * bonusShare(player, safe);
    }

    /** Sweep hits carry half of the coating bonus. */
    public static float getSweepBonusDamage(EntityPlayer player, int mode, float damage) {
        return getBonusDamage(player, mode, damage) * 0.5F;
    }

    public static String getScalingSummary(EntityPlayer player, int mode) {
        int safe = clampMode(mode);
        if (safe <= 0) return "no coating";
        String track = HakiMasteryBenefits.trackForMode(safe);
        int level = trackLevel(player, safe);
        int kiReduction = Math.max(0, Math.round((1.0F - HakiMasteryBenefits.getKiCostMultiplier(player, track)) * 100.0F));
        return HakiSkillGate.prettyTrack(track) + " Lv." + level
                + ", x" + String.format(Locale.ROOT, "%.2f", getDamageMultiplier(player, safe)) + " damage"
                + ", +" + Math.round(bonusShare(player, safe) * 100.0F) + "% bonus"
                + (kiReduction > 0 ? ", Ki -" + kiReduction + "%" : "");
    }

    private static float bonusShare(EntityPlayer player, int mode) {
        float share;
        if (mode >= 3) share = 0.18F;
        else if (mode == 2) share = 0.12F;
        else share = isHardeningActive(player, mode) ? 0.12F : 0.08F;
        return share + trackLevel(player, mode) * 0.0008F;
    }

    private static int trackLevel(EntityPlayer player, int mode) {
        if (player == null) return 0;
        return HakiMasteryData.getMasteryLevel(player, HakiMasteryBenefits.trackForMode(mode));
    }

    private static int clampMode(int mode) {
        if (mode < 0) return 0;
        return mode > MAX_MODE ? MAX_MODE : mode;
    }

    private static boolean flag(NBTTagCompound tag, String key) {
        if (!tag.func_74764_b(key)) return false;
        try {
            return tag.func_74767_n(key);
        } catch (Throwable ignored) {
            return intTag(tag, key) > 0;
        }
    }

    private static int intTag(NBTTagCompound tag, String key) {
        if (!tag.func_74764_b(key)) return 0;
        try {
            return tag.func_74762_e(key);
        } catch (Throwable ignored) {
            return 0;
        }
    }
}
