/*
 * Reads per-item attribute numbers from item NBT and turns a player's total into bounded
 * multipliers and tick bonuses. getEquipped sums read over the stack from func_70694_bm and each
 * armor slot, adding a resonance bonus for the haki key. read first calls migrateLegacy, which
 * copies values from an older HexAttributes or HexColorText.Attributes compound into
 * RPGCore.Attributes and marks the stack so later reads skip that work. The public apply and get
 * methods all go through getEquipped and clamp 1 + pct/100, so a stored 25 means +25%.
 */
package com.example.examplemod.server;

import com.example.examplemod.resonance.HexGemResonanceController;
import com.example.examplemod.resonance.HexGemResonanceRegistry;

import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Kam-specific bridge for special-attribute gems.
 *
 * <p>Sums attribute values from the held item and worn armor, migrating
 * legacy tag layouts into the RPGCore attribute compound on first read.</p>
 */
public final class HexKamAttributes {
    /**
     * Keys inside RPGCore.Attributes; values are percentages except the window key, which is read
     * as a tick count.
     */
    public static final String ATTR_HAKI_DAMAGE_BOOST = "hex.haki_damage_boost";
    public static final String ATTR_FINISHER_DAMAGE_BOOST = "hex.finisher_damage_boost";
    public static final String ATTR_FINISHER_STR_SCALING = "hex.finisher_str_scaling";
    public static final String ATTR_FINISHER_WINDOW_TICKS = "hex.finisher_window_ticks";
    public static final String ATTR_SWIM_SPEED_BOOST = "hex.swim_speed_boost";

    private static final String TAG_RPG_CORE = "RPGCore";
    private static final String TAG_ATTRIBUTES = "Attributes";
    private static final String TAG_LEGACY = "HexAttributes";
    private static final String TAG_HEX_ROOT = "HexColorText";
    /**
     * Boolean marker set on every tagged stack that migrateLegacy inspects, even one with nothing
     * to move, so migration runs at most once per stack.
     */
    private static final String TAG_MIGRATED = "HexKamAttributesMigrated";

    private HexKamAttributes() {}

    public static double getEquipped(EntityPlayer player, String key) {
        if (player == null || key == null || key.length() == 0) return 0.0D;

        double total = 0.0D;
        total += read(player.func_70694_bm(), key);

        // Armor is read inside a catch-all so an odd or absent inventory leaves just the held-item
        // total instead of failing the whole call.
        try {
            ItemStack[] armor = player.field_71071_by == null ? null : player.field_71071_by.field_70460_b;
            if (armor != null) {
                for (int i = 0; i < armor.length; i++) {
                    total += read(armor[i], key);
                }
            }
        } catch (Throwable ignored) {}

        // Only the haki key gets the resonance bonus, and it is added before the final clamp so
        // the sum still stays within ±100000.
        if (ATTR_HAKI_DAMAGE_BOOST.equals(key)) {
            total += HexGemResonanceController.bonus(player, HexGemResonanceRegistry.Stat.HAKI_DAMAGE);
        }

        return sanitize(total, -100000.0D, 100000.0D);
    }

    public static double read(ItemStack stack, String key) {
        if (stack == null || key == null || key.length() == 0) return 0.0D;
        // Migration runs before the lookup so a stack holding only legacy values reports them on
        // its very first read; as a side effect it rewrites the stack's tag.
        migrateLegacy(stack);
        try {
            NBTTagCompound root = stack.func_77978_p();
            if (root == null || !root.func_150297_b(TAG_RPG_CORE, 10)) return 0.0D;
            NBTTagCompound rpg = root.func_74775_l(TAG_RPG_CORE);
            if (!rpg.func_150297_b(TAG_ATTRIBUTES, 10)) return 0.0D;
            NBTTagCompound attrs = rpg.func_74775_l(TAG_ATTRIBUTES);
            // Type 99 accepts any numeric NBT tag, so int or float values are read as doubles; a
            // non-numeric tag under the key yields 0.
            if (!attrs.func_150297_b(key, 99)) return 0.0D;
            return sanitize(attrs.func_74769_h(key), -100000.0D, 100000.0D);
        } catch (Throwable ignored) {
            return 0.0D;
        }
    }

    public static float applyHakiDamageBoost(EntityPlayer player, float damage) {
        return applyPercent(player, ATTR_HAKI_DAMAGE_BOOST, damage, 0.10D, 10.0D);
    }

    public static float applyFinisherDamageBoost(EntityPlayer player, float damage) {
        return applyPercent(player, ATTR_FINISHER_DAMAGE_BOOST, damage, 0.10D, 12.0D);
    }

    public static double getFinisherStrScale(EntityPlayer player) {
        double pct = getEquipped(player, ATTR_FINISHER_STR_SCALING);
        // Example: 50 gives 1.5; -90 gives 0.1, raised to the 0.2 floor; nothing above 500 adds
        // more, since the cap is 6.
        return clamp(1.0D + pct / 100.0D, 0.20D, 6.0D);
    }

    public static int getFinisherWindowBonusTicks(EntityPlayer player) {
        // Clamped before rounding, so a total of 2.6 gives 3 and a total of 40 gives 30.
        return (int) Math.round(clamp(getEquipped(player, ATTR_FINISHER_WINDOW_TICKS), -8.0D, 30.0D));
    }

    public static double getSwimSpeedMultiplier(EntityPlayer player) {
        double pct = getEquipped(player, ATTR_SWIM_SPEED_BOOST);
        // Same percentage rule with bounds 0.25 to 3.0, so a total of -75 or lower gives 0.25.
        return clamp(1.0D + pct / 100.0D, 0.25D, 3.0D);
    }

    private static float applyPercent(EntityPlayer player, String key, float value,
                                      double minMult, double maxMult) {
        // Non-finite, zero or negative damage is returned untouched without reading any equipment.
        if (Float.isNaN(value) || Float.isInfinite(value) || value <= 0.0F) return value;
        double pct = getEquipped(player, key);
        // Example with the haki bounds: 30 gives 1.3; -95 gives 0.05, raised to 0.10; 2000 gives
        // 21, capped at 10.
        double mult = clamp(1.0D + pct / 100.0D, minMult, maxMult);
        double out = value * mult;
        // A non-finite product falls back to the input; an out-of-range one is capped at the
        // largest float.
        if (Double.isNaN(out) || Double.isInfinite(out)) return value;
        if (out > Float.MAX_VALUE) return Float.MAX_VALUE;
        return (float) out;
    }

    private static void migrateLegacy(ItemStack stack) {
        if (stack == null) return;
        try {
            NBTTagCompound root = stack.func_77978_p();
            if (root == null || root.func_74767_n(TAG_MIGRATED)) return;

            NBTTagCompound legacy = null;
            // A top-level HexAttributes compound wins; HexColorText.Attributes is consulted only
            // when it is absent, so one legacy source at most is merged.
            if (root.func_150297_b(TAG_LEGACY, 10)) {
                legacy = root.func_74775_l(TAG_LEGACY);
            } else if (root.func_150297_b(TAG_HEX_ROOT, 10)) {
                NBTTagCompound hex = root.func_74775_l(TAG_HEX_ROOT);
                if (hex.func_150297_b(TAG_ATTRIBUTES, 10)) legacy = hex.func_74775_l(TAG_ATTRIBUTES);
            }

            if (legacy != null) {
                NBTTagCompound rpg = root.func_150297_b(TAG_RPG_CORE, 10)
                        ? root.func_74775_l(TAG_RPG_CORE)
                        : new NBTTagCompound();
                NBTTagCompound attrs = rpg.func_150297_b(TAG_ATTRIBUTES, 10)
                        ? rpg.func_74775_l(TAG_ATTRIBUTES)
                        : new NBTTagCompound();
                // Values already in RPGCore.Attributes are kept and only missing numeric keys are
                // copied, so the new layout wins over legacy data.
                mergeMissing(attrs, legacy);
                rpg.func_74782_a(TAG_ATTRIBUTES, attrs);
                root.func_74782_a(TAG_RPG_CORE, rpg);

                // The legacy source is dropped so only the RPGCore copy remains; the HexColorText
                // compound itself stays, minus its Attributes entry.
                root.func_82580_o(TAG_LEGACY);
                if (root.func_150297_b(TAG_HEX_ROOT, 10)) {
                    NBTTagCompound hex = root.func_74775_l(TAG_HEX_ROOT);
                    hex.func_82580_o(TAG_ATTRIBUTES);
                    root.func_74782_a(TAG_HEX_ROOT, hex);
                }
            }

            root.func_74757_a(TAG_MIGRATED, true);
            // The root is written back to the stack after the marker is set, whether or not
            // anything was merged.
            stack.func_77982_d(root);
        } catch (Throwable ignored) {}
    }

    private static void mergeMissing(NBTTagCompound target, NBTTagCompound source) {
        if (target == null || source == null) return;
        try {
            @SuppressWarnings("unchecked")
            Set<String> keys = source.func_150296_c();
            if (keys == null) return;
            for (String key : keys) {
                // Empty keys and keys the target already holds are skipped; non-numeric legacy
                // entries are dropped by the next check.
                if (key == null || key.length() == 0 || target.func_74764_b(key)) continue;
                if (!source.func_150297_b(key, 99)) continue;
                target.func_74780_a(key, source.func_74769_h(key));
            }
        } catch (Throwable ignored) {}
    }

    private static double sanitize(double value, double min, double max) {
        // NaN and infinities become 0 rather than a bound, so a corrupt value contributes nothing.
        if (Double.isNaN(value) || Double.isInfinite(value)) return 0.0D;
        return clamp(value, min, max);
    }

    private static double clamp(double value, double min, double max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }
}
