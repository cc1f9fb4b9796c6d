/*
 * Keeps a wish-granted extra storage for each player inside a HexExtraStorage compound under
 * PlayerPersisted. The compound holds the unlocked slot count, one wish counter per dragon source
 * and the stored items. grantWish unlocks the base size on the first wish and adds the source's
 * increment on later ones, capped at the max and limited by each source's wish max. loadItems and
 * saveItems convert between an item array and an NBT list tagged by slot index. Config values are
 * clamped when read.
 */
package com.example.examplemod.server;

import com.example.examplemod.ModConfig;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ChatComponentText;

/** Server authoritative wish-granted storage, persisted in PlayerPersisted. */
public final class HexExtraStorage {
  /**
   * Source ids select config keys; any unknown value is treated as Shenron by countKey, getWishMax
   * and getIncrement.
   */
  public static final int SOURCE_SHENRON = 0, SOURCE_PORUNGA = 1, SOURCE_ULTIMATE = 2;public static final int BASE_SLOTS = 18, MAX_SLOTS = 128;

  private static final String ROOT = "HexExtraStorage";

  private static final String K_SLOTS = "Slots", K_ITEMS = "Items";

  private static final String K_SHENRON = "ShenronWishes", K_PORUNGA = "PorungaWishes", K_ULTIMATE = "UltimateWishes";

  private HexExtraStorage() {}

  /**
   * If the compound is missing, an empty one is created and attached, so writes made through the
   * result persist.
   */
  private static NBTTagCompound persisted(EntityPlayer p) { NBTTagCompound root = p.getEntityData(); NBTTagCompound persisted = root.func_74775_l("PlayerPersisted"); if (!root.func_74764_b("PlayerPersisted")) root.func_74782_a("PlayerPersisted", persisted); return persisted; }

  public static NBTTagCompound data(EntityPlayer p) { NBTTagCompound persisted = persisted(p); NBTTagCompound storage = persisted.func_74775_l(ROOT); if (!persisted.func_74764_b(ROOT)) persisted.func_74782_a(ROOT, storage); return storage; }

  /**
   * The max is never below MAX_SLOTS, and the base is at least 9 and never above the max.
   */
  public static int getMaxSlots() {return Math.max(MAX_SLOTS,ModConfig.extraStorageMaxSlots);} public static int getBaseSlots(){return Math.min(getMaxSlots(),Math.max(9,ModConfig.extraStorageBaseSlots));}

  /**
   * The count is clamped to 0..max, and 0 means storage is still locked.
   */
  public static int getSlots(EntityPlayer p) { return p == null ? 0 : Math.max(0, Math.min(getMaxSlots(), data(p).func_74762_e(K_SLOTS))); }

  public static boolean isUnlocked(EntityPlayer p) { return getSlots(p) > 0; }

  private static String countKey(int source) { return source == SOURCE_PORUNGA ? K_PORUNGA : source == SOURCE_ULTIMATE ? K_ULTIMATE : K_SHENRON; }

  public static int getWishCount(EntityPlayer p, int source) { return p == null ? 0 : Math.max(0, data(p).func_74762_e(countKey(source))); }

  public static int getWishMax(int source) { return source==SOURCE_PORUNGA?Math.max(0,ModConfig.extraStoragePorungaWishMax):source==SOURCE_ULTIMATE?Math.max(0,ModConfig.extraStorageUltimateWishMax):Math.max(0,ModConfig.extraStorageShenronWishMax); }

  public static int getIncrement(int source){return source==SOURCE_PORUNGA?Math.max(1,ModConfig.extraStoragePorungaIncrement):source==SOURCE_ULTIMATE?Math.max(1,ModConfig.extraStorageUltimateIncrement):Math.max(1,ModConfig.extraStorageShenronIncrement);}

  public static boolean canWish(EntityPlayer p, int source) { return p != null && getWishCount(p, source) < getWishMax(source) && getSlots(p) < getMaxSlots(); }

  public static boolean grantWish(EntityPlayer p, int source, String dragonName) {
    if (p == null || !canWish(p, source)) return false;
    NBTTagCompound storage = data(p);
    // The first wish sets the base size; later wishes add the increment up to the max. With base
    // 18, increment 9 and max 128, the count goes 0, 18, 27. The wish counter rises even when
    // capped, and the return value reports whether slots grew.
    int before = getSlots(p);int after=before<=0?getBaseSlots():Math.min(getMaxSlots(),before+getIncrement(source));storage.func_74768_a(K_SLOTS, after); storage.func_74768_a(countKey(source), getWishCount(p, source) + 1);p.func_145747_a(new ChatComponentText("§6[" + dragonName + "] §aExtra Storage: §f" + before + " §7-> §f" + after + " slots§a.")); if (p instanceof EntityPlayerMP) ((EntityPlayerMP) p).field_71069_bz.func_75142_b();return after>before;
  }

  public static ItemStack[] loadItems(EntityPlayer p) {
    ItemStack[] out = new ItemStack[getMaxSlots()];if (p == null) return out;
    NBTTagList list = data(p).func_150295_c(K_ITEMS, 10);
    // Masking reads the Slot byte as 0..255; indexes beyond the array are dropped, and a repeated
    // index overwrites the earlier one.
    for (int i = 0; i < list.func_74745_c(); i++) { NBTTagCompound slotTag = list.func_150305_b(i); int slot = slotTag.func_74771_c("Slot") & 0xFF; if (slot >= 0 && slot < out.length) out[slot] = ItemStack.func_77949_a(slotTag); }
    return out;
  }

  public static void saveItems(EntityPlayer p, ItemStack[] items) {
    // Empty slots are skipped and the index is stored as a byte; the whole list replaces the
    // previous one.
    if (p == null || items == null) return; NBTTagList list = new NBTTagList(); for (int i = 0; i < Math.min(items.length, getMaxSlots()); i++) { if (items[i] == null) continue; NBTTagCompound slotTag = new NBTTagCompound(); slotTag.func_74774_a("Slot", (byte) i); items[i].func_77955_b(slotTag); list.func_74742_a(slotTag); }
    data(p).func_74782_a(K_ITEMS, list);
  }
}
