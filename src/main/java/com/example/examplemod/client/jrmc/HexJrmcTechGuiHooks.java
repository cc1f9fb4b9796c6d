/*
 * Computes the values that JRMC's ki-technique GUI rows show for damage and ki cost. When tech[0]
 * resolves to a Hex id for the local player, the value starts from HexJrmcSkillValues and, where
 * upgrades apply, passes through the upgrade preview. It is then divided by the JRMC typeData
 * multiplier for the carrier type in tech[3], so JRMC's later truncating multiplication lands near
 * the intended number. In every other case, and when the Hex value is invalid, the code
 * reflectively invokes JRMC's techDBCdmg or techDBCkic. JRMC members are looked up once under a
 * class lock. Any lookup that fails falls back to a multiplier of 1, a release of 100, a charge of
 * 0 or a native result of 0.
 */
package com.example.examplemod.client.jrmc;

import com.example.examplemod.compat.jrmc.HexJrmcNativeTechCombat;
import com.example.examplemod.compat.jrmc.HexJrmcSkillValues;
import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;
import com.example.examplemod.compat.jrmc.HexJrmcTechUpgrades;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Client-only JRMC KiGUI formula substitutions.
 *
 * For Hex techniques the GUI hooks preview the skill-aware totals and then
 * compensate for the JRMC typeData multiplier applied afterwards, so the
 * displayed number matches the desired value. Other techniques fall back to
 * the native JRMC formulas.
 */
@SideOnly(Side.CLIENT)
public final class HexJrmcTechGuiHooks {
	/**
	 * volatile lets the unsynchronized first check in ensureReflection see a completed lookup.
	 */
	private static volatile boolean reflectionReady;
	private static Method nativeDamage;
	private static Method nativeKiCost;
	private static Method getByte;
	/**
	 * Read as double[][] indexed [carrier type][stat]; this class uses stat 1 for damage and stat
	 * 2 for ki cost.
	 */
	private static Field typeData;
	private static Field currentRelease;
	private static Field currentCharge;

	private HexJrmcTechGuiHooks() {}

	public static int techDamage(String[] tech, int stat, byte[] upg) {
		return techDamageForScreen(tech, stat, upg, 0);
	}

	/**
	 * Overview row. For upgraded techniques of carrier type 8 the display
	 * multiplier additionally includes a factor of 6 (when tech[6] is "1") or 2.
	 */
	public static int techDamageOverview(String[] tech, int stat, byte[] upg) {
		return techDamageForScreen(tech, stat, upg, 1);
	}

	/**
	 * Plain row. For upgraded techniques no display multiplier is compensated.
	 */
	public static int techDamagePlain(String[] tech, int stat, byte[] upg) {
		return techDamageForScreen(tech, stat, upg, 2);
	}

	/**
	 * mode 0 is the default row, 1 the overview row and 2 the plain row; the mode only changes the
	 * multiplier when upgrades apply to the id.
	 */
	private static int techDamageForScreen(String[] tech, int stat, byte[] upg, int mode) {
		String id = resolveHexId(tech);
		if (id == null) return callNativeDamage(tech, stat, upg);
		EntityPlayer player = getPlayer();
		if (player == null) return callNativeDamage(tech, stat, upg);
		float damage = HexJrmcSkillValues.fullChargeDamage(player, id);
		if (HexJrmcTechUpgrades.applies(id)) {
			damage = (float) HexJrmcNativeTechCombat.previewFullDamage(
					player, id, damage, upg);
		}
		// A non-positive, NaN or infinite result falls back to the native formula instead of
		// showing a bogus value.
		if (damage <= 0f || Float.isNaN(damage) || Float.isInfinite(damage)) {
			return callNativeDamage(tech, stat, upg);
		}
		int type = carrierType(tech);
		double displayMultiplier = typeMultiplier(type, 1);
		if (HexJrmcTechUpgrades.applies(id)) {
			if (mode == 2) displayMultiplier = 1D;
			if (mode == 1 && type == 8) {
				boolean projectedProjectile = tech.length > 6 && "1".equals(tech[6]);
				displayMultiplier *= projectedProjectile ? 6D : 2D;
			}
		}
		// Example: a damage of 1000 with a multiplier of 2.5 gives 400, and JRMC then shows 400 ×
		// 2.5 = 1000.
		return compensateForLaterMultiplier(safeInt(damage), displayMultiplier);
	}

	public static int techKiCost(String[] tech, int stat, byte[] upg) {
		return techKiCostForScreen(tech, stat, upg, 0);
	}

	/**
	 * For upgraded techniques, compensates the display multiplier truncated to
	 * an integer.
	 */
	public static int techKiCostIntegerMultiplier(String[] tech, int stat, byte[] upg) {
		return techKiCostForScreen(tech, stat, upg, 1);
	}

	public static int techKiCostPlain(String[] tech, int stat, byte[] upg) {
		return techKiCostForScreen(tech, stat, upg, 2);
	}

	private static int techKiCostForScreen(String[] tech, int stat, byte[] upg, int mode) {
		String id = resolveHexId(tech);
		if (id == null) return callNativeKiCost(tech, stat, upg);
		EntityPlayer player = getPlayer();
		if (player == null) return callNativeKiCost(tech, stat, upg);
		int fullCost = HexJrmcSkillValues.fullChargeKiCost(player, id);
		if (HexJrmcTechUpgrades.applies(id)) {
			fullCost = HexJrmcNativeTechCombat.previewFullCost(player, id, fullCost, upg);
		}
		// A cost of exactly 0 is kept and shown as 0; only a negative cost falls back to the
		// native formula.
		if (fullCost < 0) return callNativeKiCost(tech, stat, upg);
		// Release is a percentage from 0 to 127. Example: a full cost of 150 at release 50 gives
		// 75, and any positive cost shows at least 1.
		double releaseFraction = getRelease(player) * 0.01D;
		int displayedCost = fullCost <= 0 ? 0
				: Math.max(1, (int) (fullCost * releaseFraction));
		double displayMultiplier = typeMultiplier(carrierType(tech), 2);
		if (HexJrmcTechUpgrades.applies(id)) {
			// Truncation can turn a multiplier below 1 into 0. For example, 0.5 becomes 0, and
			// compensateForLaterMultiplier then returns the cost unchanged.
			if (mode == 1) displayMultiplier = (int) displayMultiplier;
			if (mode == 2) displayMultiplier = 1D;
		}
		return compensateForLaterMultiplier(displayedCost, displayMultiplier);
	}

	/**
	 * Live damage row: upgrade-aware full value times the charge-progress
	 * compensation.
	 */
	public static int techDamageChargeBar(String[] tech, int stat, byte[] upg) {
		String id = resolveHexId(tech);
		if (id == null) return callNativeDamage(tech, stat, upg);
		EntityPlayer player = getPlayer();
		if (player == null) return callNativeDamage(tech, stat, upg);
		float full = HexJrmcSkillValues.fullChargeDamage(player, id);
		if (HexJrmcTechUpgrades.applies(id)) {
			full = (float) HexJrmcNativeTechCombat.previewFullDamage(player, id, full, upg);
		}
		if (full <= 0f || Float.isNaN(full) || Float.isInfinite(full)) {
			return callNativeDamage(tech, stat, upg);
		}
		double compensation = liveChargeCompensation(getCharge());
		// Below 25% charge the live row shows 0 instead of falling back to the native formula.
		if (compensation <= 0D) return 0;
		int raw = safeInt(full * compensation);
		return compensateForLaterMultiplier(raw, typeMultiplier(carrierType(tech), 1));
	}

	/**
	 * Live Ki row: upgrade-aware full cost times the charge-progress
	 * compensation.
	 */
	public static int techKiCostChargeBar(String[] tech, int stat, byte[] upg) {
		String id = resolveHexId(tech);
		if (id == null) return callNativeKiCost(tech, stat, upg);
		EntityPlayer player = getPlayer();
		if (player == null) return callNativeKiCost(tech, stat, upg);
		int full = HexJrmcSkillValues.fullChargeKiCost(player, id);
		if (HexJrmcTechUpgrades.applies(id)) {
			full = HexJrmcNativeTechCombat.previewFullCost(player, id, full, upg);
		}
		if (full < 0) return callNativeKiCost(tech, stat, upg);
		double compensation = liveChargeCompensation(getCharge());
		if (compensation <= 0D || full <= 0) return 0;
		return compensateForLaterMultiplier(safeInt(full * compensation),
				typeMultiplier(carrierType(tech), 2));
	}

	private static String resolveHexId(String[] tech) {
		if (tech == null || tech.length <= 0 || tech[0] == null) return null;
		// getPlayer may be null here; the bridge receives it as it is.
		return HexJrmcTechBridge.effectiveTechIdForPlayer(getPlayer(), tech[0]);
	}

	private static EntityPlayer getPlayer() {
		try {
			Minecraft mc = Minecraft.func_71410_x();
			return mc == null ? null : mc.field_71439_g;
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * The curRelease static field is preferred, then getByte(player, "jrmcRelease"); if neither
	 * gives a number, 100 (full release) is used.
	 */
	private static int getRelease(EntityPlayer player) {
		ensureReflection();
		try {
			if (currentRelease != null) {
				Object value = currentRelease.get(null);
				if (value instanceof Number) {
					return clamp(((Number) value).intValue(), 0, 127);
				}
			}
		} catch (Throwable ignored) {
			// Use the reflected public getByte fallback below.
		}
		try {
			if (getByte == null) return 100;
			Object value = getByte.invoke(null, player, "jrmcRelease");
			if (!(value instanceof Number)) return 100;
			return clamp(((Number) value).intValue(), 0, 127);
		} catch (Throwable ignored) {
			return 100;
		}
	}

	private static int getCharge() {
		ensureReflection();
		try {
			if (currentCharge == null) return 0;
			Object value = currentCharge.get(null);
			if (!(value instanceof Number)) return 0;
			int charge = ((Number) value).intValue();
			// A negative value is read as an unsigned byte, so -56 becomes 200 and is then clamped
			// to 100.
			if (charge < 0) charge &= 255;
			return clamp(charge, 0, 100);
		} catch (Throwable ignored) {
			return 0;
		}
	}

	// Below 25% nothing is shown; above 50% the value is scaled down by 50/progress.
	private static double liveChargeCompensation(int progress) {
		if (progress < 25) return 0D;
		if (progress <= 50) return 1D;
		// Example: at 80% progress the factor is 0.625, and at 100% the full value shows at half.
		return 50D / progress;
	}

	private static double typeMultiplier(int type, int stat) {
		ensureReflection();
		try {
			// Any missing table, out-of-range index or non-positive entry gives a neutral
			// multiplier of 1.
			if (typeData == null) return 1D;
			double[][] dat = (double[][]) typeData.get(null);
			if (dat == null || type < 0 || type >= dat.length
					|| dat[type] == null || stat < 0 || stat >= dat[type].length) {
				return 1D;
			}
			double value = dat[type][stat];
			if (Double.isNaN(value) || Double.isInfinite(value) || !(value > 0D)) return 1D;
			return value;
		} catch (Throwable ignored) {
			return 1D;
		}
	}

	private static int carrierType(String[] tech) {
		if (tech == null || tech.length <= 3) return 0;
		try {
			// A missing or non-numeric tech[3] gives type 0, and numbers are clamped to 0..8 so
			// they stay in a plausible table range.
			return clamp(Integer.parseInt(tech[3]), 0, 8);
		} catch (Throwable ignored) {
			return 0;
		}
	}

	/** Return the integer whose truncated JRMC multiplication comes closest to desired. */
	private static int compensateForLaterMultiplier(int desired, double multiplier) {
		if (desired <= 0) return 0;
		if (multiplier <= 0D || Double.isNaN(multiplier) || Double.isInfinite(multiplier)) return desired;
		// The search starts from the rounded quotient and tries up to 8 neighbours on each side,
		// matching JRMC's truncation to long. The first smallest difference wins, so a tie keeps
		// the lower candidate. Example: desired 100 with multiplier 3 gives 33 (99, difference 1)
		// over 34 (102, difference 2).
		long naiveLong = Math.round(desired / multiplier);
		if (naiveLong < 0L) naiveLong = 0L;
		// The quotient saturates at Integer.MAX_VALUE, and candidates outside the int range are
		// skipped.
		if (naiveLong > Integer.MAX_VALUE) naiveLong = Integer.MAX_VALUE;
		int naive = (int) naiveLong;
		int best = naive;
		long bestDiff = Long.MAX_VALUE;
		for (int adjustment = -8; adjustment <= 8; ++adjustment) {
			long candidateLong = (long) naive + adjustment;
			if (candidateLong < 0L || candidateLong > Integer.MAX_VALUE) continue;
			int candidate = (int) candidateLong;
			long product = (long) (candidate * multiplier);
			long diff = Math.abs(product - desired);
			if (diff < bestDiff) {
				bestDiff = diff;
				best = candidate;
				if (diff == 0L) break;
			}
		}
		return best;
	}

	private static int callNativeDamage(String[] tech, int stat, byte[] upg) {
		ensureReflection();
		try {
			// When JRMC is absent or the call throws, the row shows 0.
			if (nativeDamage == null) return 0;
			Object value = nativeDamage.invoke(null, tech, stat, upg);
			return value instanceof Number ? ((Number) value).intValue() : 0;
		} catch (Throwable ignored) {
			return 0;
		}
	}

	private static int callNativeKiCost(String[] tech, int stat, byte[] upg) {
		ensureReflection();
		try {
			if (nativeKiCost == null) return 0;
			Object value = nativeKiCost.invoke(null, tech, stat, upg);
			return value instanceof Number ? ((Number) value).intValue() : 0;
		} catch (Throwable ignored) {
			return 0;
		}
	}

	private static void ensureReflection() {
		if (reflectionReady) return;
		synchronized (HexJrmcTechGuiHooks.class) {
			if (reflectionReady) return;
			// The three methods and the config table are required: if any lookup fails, every
			// member is nulled, including the two fields already found. curRelease and chrgPrc are
			// optional and fail on their own.
			try {
				Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
				nativeDamage = helper.getMethod("techDBCdmg", String[].class, int.class, byte[].class);
				nativeKiCost = helper.getMethod("techDBCkic", String[].class, int.class, byte[].class);
				getByte = helper.getMethod("getByte", EntityPlayer.class, String.class);
				try {
					currentRelease = helper.getField("curRelease");
				} catch (Throwable ignored) {
					currentRelease = null;
				}
				try {
					currentCharge = helper.getField("chrgPrc");
				} catch (Throwable ignored) {
					currentCharge = null;
				}
				Class<?> config = Class.forName("JinRyuu.JRMCore.JRMCoreConfig");
				typeData = config.getField("dat5696");
			} catch (Throwable ignored) {
				nativeDamage = null;
				nativeKiCost = null;
				getByte = null;
				typeData = null;
				currentRelease = null;
				currentCharge = null;
			}
			// The flag is set even after a failure, so lookups are never retried.
			reflectionReady = true;
		}
	}

	private static int safeInt(double value) {
		// NaN and non-positive values give 0, values at or above the int limit saturate, and the
		// rest are rounded to nearest.
		if (Double.isNaN(value) || value <= 0D) return 0;
		if (value >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
		return (int) Math.round(value);
	}

	private static int clamp(int value, int min, int max) {
		return value < min ? min : (value > max ? max : value);
	}
}
