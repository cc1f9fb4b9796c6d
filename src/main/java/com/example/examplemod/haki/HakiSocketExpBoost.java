/*
 * Computes extra Haki EXP from gems socketed into a player's equipment and adds it to a base
 * amount. apply gets a total in basis points from getTotalBoostBasisPoints. That total sums each
 * host stack's gems, classified by item metadata or else by a normalized gem key, and then adds a
 * resonance bonus. The part of the result below one whole EXP is stored per channel in player NBT
 * under PlayerPersisted/HexHaki/SocketExpCarry and added back on the next call, so small gains
 * build up instead of being dropped. Long arithmetic saturates at the long limits instead of
 * wrapping.
 */
package com.example.examplemod.haki;

import com.example.examplemod.CommonProxy;
import com.example.examplemod.ExampleMod;
import com.example.examplemod.ModConfig;
import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.item.ItemGemIcons;
import com.example.examplemod.resonance.HexGemResonanceController;
import com.example.examplemod.resonance.HexGemResonanceRegistry;
import com.example.examplemod.util.HexUnifiedNBT;

import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Applies Haki EXP boosts from host-piece sockets.
 * Boosts are stored in basis points (1/100 percent).
 * Pills are explicit 0%.
 */
public final class HakiSocketExpBoost {

    public static final int BASIS_POINTS = 10_000;

    /**
     * These defaults are used only when the matching config percent is NaN or infinite; any finite
     * config value, even zero or negative, replaces them.
     */
    public static final int BASE_GEM_BPS = 200;
    public static final int ENHANCED_GEM_BPS = 400;
    public static final int EVOLVED_GEM_BPS = 700;
    public static final int NEXT_GEN_GEM_BPS = 700;
    public static final int PERFECT_CORE_BPS = 1_000;

    /**
     * Gem-item metadata values that count as pills; the metadata branch of
     * classifyBoostBasisPoints gives them 0 bps.
     */
    private static final int META_PILL_DARKFIRE_FLAT = 24;
    private static final int META_PILL_DARKFIRE_ANIM = 25;
    private static final int META_PILL_FIRE_ANIM = 26;
    private static final int META_PILL_FIRE_FLAT = 27;
    /**
     * The evolved range 28..33 contains META_PERFECT_CORE, so classifyBoostBasisPoints tests 31
     * first to give it the perfect-core rate instead.
     */
    private static final int META_EVOLVED_FIRST = 28;
    private static final int META_PERFECT_CORE = 31;
    private static final int META_EVOLVED_LAST = 33;
    private static final int META_NEXT_GEN_FIRST = 34;
    private static final int META_NEXT_GEN_LAST = 40;

    private static final String TAG_PLAYER_PERSISTED = "PlayerPersisted";
    private static final String TAG_HEX_HAKI = "HexHaki";
    private static final String TAG_SOCKET_EXP_CARRY = "SocketExpCarry";

    private HakiSocketExpBoost() {}

    /**
     * A null player, a non-positive amount or a zero total boost returns baseAmount unchanged and
     * leaves the carry alone. Otherwise extra = (base * bps + carry) / 10000 and the remainder is
     * stored for the channel. Example: base 7 at 200 bps scales to 1400 each call, giving no extra
     * while the carry climbs to 9800; on the eighth call the sum reaches 11200, so 1 EXP is added
     * and 1200 is carried.
     */
    public static long apply(EntityPlayer player, long baseAmount, String channel) {
        if (player == null || baseAmount <= 0L) return baseAmount;
        int totalBps = getTotalBoostBasisPoints(player);
        if (totalBps <= 0) return baseAmount;

        long scaled = safeMultiply(baseAmount, totalBps);
        long carry = getCarry(player, channel);
        long adjustedTotal = safeAdd(scaled, carry);

        long extra = adjustedTotal / BASIS_POINTS;
        long remainder = adjustedTotal % BASIS_POINTS;
        setCarry(player, channel, remainder);

        return safeAdd(baseAmount, extra);
    }

    /**
     * Adds the socket boosts of the func_70694_bm stack and of each field_70460_b stack, then the
     * resonance bonus. The sum is clamped to 0..Integer.MAX_VALUE, so a negative resonance bonus
     * can lower the total but never make it negative.
     */
    public static int getTotalBoostBasisPoints(EntityPlayer player) {
        if (player == null || player.field_71071_by == null) return 0;

        long total = 0L;
        total += getHostBoostBasisPoints(player.func_70694_bm());

        ItemStack[] armor = player.field_71071_by.field_70460_b;
        if (armor != null) {
            for (int i = 0; i < armor.length; i++) total += getHostBoostBasisPoints(armor[i]);
        }

        // Resonance bonus is a percentage; convert it to basis points.
        double resonanceBonus = HexGemResonanceController.bonus(player, HexGemResonanceRegistry.Stat.HAKI_EXP);
        // Example: a bonus of 2.5 becomes Math.round(250.0) = 250 bps.
        total += Math.round(resonanceBonus * 100.0D);

        if (total > Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return (int) Math.max(0L, total);
    }

    /**
     * Example: 250 bps reads as 2.5.
     */
    public static float getTotalBoostPercent(EntityPlayer player) {
        return getTotalBoostBasisPoints(player) / 100.0F;
    }

    /**
     * A failure while counting sockets makes the host worth 0. A failed per-slot lookup only
     * leaves a null gem or an empty key, which classifyBoostBasisPoints can still resolve, so the
     * loop keeps going.
     */
    private static int getHostBoostBasisPoints(ItemStack host) {
        if (host == null) return 0;

        int filled;
        try { filled = HexSocketAPI.getSocketsFilled(host); }
        catch (Throwable ignored) { return 0; }
        if (filled <= 0) return 0;

        long total = 0L;
        for (int i = 0; i < filled; i++) {
            ItemStack gem = null;
            String key = "";
            try { gem = HexSocketAPI.getGemAt(host, i); } catch (Throwable ignored) {}
            try { key = HexSocketAPI.getGemKeyAt(host, i); } catch (Throwable ignored) {}
            total += classifyBoostBasisPoints(gem, key);
        }

        if (total > Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return (int) Math.max(0L, total);
    }

    /**
     * Metadata decides first, but only for gem-icon items whose meta falls in a known range;
     * everything else goes through the key tests. Their order matters because patterns overlap:
     * "evolved_rainbow_gem" also contains "evolved_" and must hit the perfect-core test first. For
     * metas 0..23, odd means enhanced and even means base, so meta 5 gets the enhanced rate.
     */
    private static int classifyBoostBasisPoints(ItemStack gem, String storedKey) {
        if (gem != null && isOurGemItem(gem)) {
            int meta = gem.func_77960_j();
            if (isPillMeta(meta)) return 0;
            if (meta == META_PERFECT_CORE) return configuredBasisPoints(ModConfig.hakiGemExpBoostPerfectCorePercent, PERFECT_CORE_BPS);
            if (meta >= META_NEXT_GEN_FIRST && meta <= META_NEXT_GEN_LAST) return configuredBasisPoints(ModConfig.hakiGemExpBoostNextGenPercent, NEXT_GEN_GEM_BPS);
            if (meta >= META_EVOLVED_FIRST && meta <= META_EVOLVED_LAST) return configuredBasisPoints(ModConfig.hakiGemExpBoostEvolvedPercent, EVOLVED_GEM_BPS);
            if (meta >= 0 && meta <= 23) {
                return (meta & 1) == 1
                        ? configuredBasisPoints(ModConfig.hakiGemExpBoostEnhancedPercent, ENHANCED_GEM_BPS)
                        : configuredBasisPoints(ModConfig.hakiGemExpBoostBasePercent, BASE_GEM_BPS);
            }
        }

        // The stored key wins; a key is derived from the gem's NBT or variant table only when the
        // stored one normalizes to empty.
        String key = normalizeKey(storedKey);
        if (key.length() <= 0 && gem != null) key = normalizeKey(deriveKey(gem));
        if (key.length() <= 0 || isPillKey(key)) return 0;

        if (key.indexOf("perfect_core") >= 0 || key.indexOf("perfectcore") >= 0 || key.indexOf("evolved_rainbow_gem") >= 0) {
            return configuredBasisPoints(ModConfig.hakiGemExpBoostPerfectCorePercent, PERFECT_CORE_BPS);
        }
        if (isNextGenKey(key)) return configuredBasisPoints(ModConfig.hakiGemExpBoostNextGenPercent, NEXT_GEN_GEM_BPS);
        if (key.indexOf("evolved_") >= 0 || hasEvolvedMarker(gem)) {
            return configuredBasisPoints(ModConfig.hakiGemExpBoostEvolvedPercent, EVOLVED_GEM_BPS);
        }
        if (key.indexOf("_anim") >= 0 || key.indexOf("animated") >= 0 || key.indexOf("_loop") >= 0) {
            return configuredBasisPoints(ModConfig.hakiGemExpBoostEnhancedPercent, ENHANCED_GEM_BPS);
        }
        // By this point evolved, next-gen and perfect-core keys have already returned, so in
        // practice only keys containing "orb_gem_" earn the base rate here, and anything
        // unrecognised gives 0.
        return isOurGemKey(key) ? configuredBasisPoints(ModConfig.hakiGemExpBoostBasePercent, BASE_GEM_BPS) : 0;
    }

    /**
     * Converts a percent to bps, for example 2.0 to 200 and 3.456 to 346 after rounding 345.6.
     * Negative percents give 0, and results at or above Integer.MAX_VALUE are capped.
     */
    private static int configuredBasisPoints(float percent, int fallback) {
        if (Float.isNaN(percent) || Float.isInfinite(percent)) return Math.max(0, fallback);
        double bps = Math.max(0.0D, percent) * 100.0D;
        if (bps >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return Math.max(0, (int) Math.round(bps));
    }

    /**
     * Accepts any ItemGemIcons instance, or the exact item held in either static field; each field
     * is null-checked first.
     */
    private static boolean isOurGemItem(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return false;
        if (stack.func_77973_b() instanceof ItemGemIcons) return true;
        if (ExampleMod.GEM_ICONS != null && stack.func_77973_b() == ExampleMod.GEM_ICONS) return true;
        return CommonProxy.HEX_GEM_ICONS != null && stack.func_77973_b() == CommonProxy.HEX_GEM_ICONS;
    }

    private static boolean isPillMeta(int meta) {
        return meta == META_PILL_DARKFIRE_FLAT || meta == META_PILL_DARKFIRE_ANIM
                || meta == META_PILL_FIRE_ANIM || meta == META_PILL_FIRE_FLAT;
    }

    private static boolean isPillKey(String key) {
        return key.indexOf("pill_") >= 0 || key.indexOf("fire_pill") >= 0 || key.indexOf("darkfire_pill") >= 0;
    }

    private static boolean isOurGemKey(String key) {
        return key.indexOf("orb_gem_") >= 0 || key.indexOf("evolved_") >= 0 || isNextGenKey(key)
                || key.indexOf("perfect_core") >= 0 || key.indexOf("perfectcore") >= 0;
    }

    private static boolean isNextGenKey(String key) {
        return key.indexOf("celestial_core") >= 0 || key.indexOf("crystalline_ocean") >= 0
                || key.indexOf("glitch_prism") >= 0 || key.indexOf("void_relic") >= 0
                || key.indexOf("astral_prism") >= 0 || key.indexOf("dream_gem") >= 0
                || key.indexOf("abyss_gem") >= 0;
    }

    /**
     * Reads the boolean "HexEvolved" from the stack's tag; a missing tag or a failed read counts
     * as not evolved.
     */
    private static boolean hasEvolvedMarker(ItemStack gem) {
        try {
            NBTTagCompound tag = gem == null ? null : gem.func_77978_p();
            return tag != null && tag.func_74767_n("HexEvolved");
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Lookup order is the string tag "HexGemKey", then "GemKey" (type id 8 requires a string tag),
     * then ItemGemIcons.VARIANTS indexed by metadata when it is in bounds; otherwise "".
     */
    private static String deriveKey(ItemStack gem) {
        if (gem == null) return "";
        try {
            NBTTagCompound tag = gem.func_77978_p();
            if (tag != null) {
                if (tag.func_150297_b("HexGemKey", 8)) return tag.func_74779_i("HexGemKey");
                if (tag.func_150297_b("GemKey", 8)) return tag.func_74779_i("GemKey");
            }
        } catch (Throwable ignored) {}
        try {
            if (!(gem.func_77973_b() instanceof ItemGemIcons)) return "";
            int meta = gem.func_77960_j();
            if (meta < 0 || meta >= ItemGemIcons.VARIANTS.length) return "";
            return ItemGemIcons.VARIANTS[meta];
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Lowercases, turns backslashes into slashes, keeps the text after the last slash, drops
     * ".png", then cuts at the first '@'. Example: "Gems\Orb_Gem_Red@2" becomes "orb_gem_red". A
     * trailing slash stays because nothing follows it.
     */
    private static String normalizeKey(String raw) {
        if (raw == null) return "";
        String key = raw.trim().toLowerCase(Locale.ENGLISH).replace('\\', '/');
        int slash = key.lastIndexOf('/');
        if (slash >= 0 && slash + 1 < key.length()) key = key.substring(slash + 1);
        if (key.endsWith(".png")) key = key.substring(0, key.length() - 4);
        int frame = key.indexOf('@');
        if (frame >= 0) key = key.substring(0, frame);
        return key;
    }

    /**
     * Missing tags read as 0 and are not created. The clamp to 0..9999 means a stored value can
     * add at most one EXP beyond what the scaled amount gives.
     */
    private static long getCarry(EntityPlayer player, String channel) {
        NBTTagCompound carry = getCarryTag(player, false);
        if (carry == null) return 0L;
        long value = carry.func_74763_f(normalizeChannel(channel));
        return Math.max(0L, Math.min(BASIS_POINTS - 1, value));
    }

    /**
     * Passing create=true builds any missing compounds, so the first boosted apply call creates
     * the whole tag path.
     */
    private static void setCarry(EntityPlayer player, String channel, long value) {
        NBTTagCompound carry = getCarryTag(player, true);
        if (carry == null) return;
        carry.func_74772_a(normalizeChannel(channel), Math.max(0L, Math.min(BASIS_POINTS - 1, value)));
    }

    /**
     * Type id 10 requires a compound. A key holding another type counts as absent: without create
     * this returns null, and with create it is overwritten by a new compound.
     */
    private static NBTTagCompound getCarryTag(EntityPlayer player, boolean create) {
        if (player == null) return null;
        NBTTagCompound entity = HexUnifiedNBT.entityData(player);
        if (entity == null) return null;

        NBTTagCompound persisted;
        if (entity.func_150297_b(TAG_PLAYER_PERSISTED, 10)) {
            persisted = entity.func_74775_l(TAG_PLAYER_PERSISTED);
        } else {
            if (!create) return null;
            persisted = new NBTTagCompound();
            entity.func_74782_a(TAG_PLAYER_PERSISTED, persisted);
        }

        NBTTagCompound haki;
        if (persisted.func_150297_b(TAG_HEX_HAKI, 10)) {
            haki = persisted.func_74775_l(TAG_HEX_HAKI);
        } else {
            if (!create) return null;
            haki = new NBTTagCompound();
            persisted.func_74782_a(TAG_HEX_HAKI, haki);
        }

        if (haki.func_150297_b(TAG_SOCKET_EXP_CARRY, 10)) return haki.func_74775_l(TAG_SOCKET_EXP_CARRY);
        if (!create) return null;
        NBTTagCompound carry = new NBTTagCompound();
        haki.func_74782_a(TAG_SOCKET_EXP_CARRY, carry);
        return carry;
    }

    /**
     * Builds the NBT key for a channel by lowercasing and replacing every character that is not a
     * letter, digit or underscore with '_', so "Sword Skill" becomes "sword_skill". Null or empty
     * gives "general". Channels such as "a-b" and "a b" map to the same key and share one carry.
     */
    private static String normalizeChannel(String channel) {
        if (channel == null || channel.length() <= 0) return "general";
        StringBuilder out = new StringBuilder();
        String lower = channel.toLowerCase(Locale.ENGLISH);
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_') out.append(c);
            else out.append('_');
        }
        return out.length() <= 0 ? "general" : out.toString();
    }

    /**
     * Saturating add: returns the long limit on the side the true sum would overflow.
     */
    private static long safeAdd(long a, long b) {
        if (b > 0L && a > Long.MAX_VALUE - b) return Long.MAX_VALUE;
        if (b < 0L && a < Long.MIN_VALUE - b) return Long.MIN_VALUE;
        return a + b;
    }

    /**
     * Saturating multiply: each sign combination is checked against a division bound before
     * multiplying, so overflow returns Long.MAX_VALUE or Long.MIN_VALUE instead of wrapping.
     */
    private static long safeMultiply(long a, long b) {
        if (a == 0L || b == 0L) return 0L;
        if (a > 0L && b > 0L && a > Long.MAX_VALUE / b) return Long.MAX_VALUE;
        if (a < 0L && b < 0L && a < Long.MAX_VALUE / b) return Long.MAX_VALUE;
        if (a > 0L && b < 0L && b < Long.MIN_VALUE / a) return Long.MIN_VALUE;
        if (a < 0L && b > 0L && a < Long.MIN_VALUE / b) return Long.MIN_VALUE;
        return a * b;
    }
}
