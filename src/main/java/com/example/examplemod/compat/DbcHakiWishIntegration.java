/*
 * Adds this mod's wish entries to two static lists, wishS and wishP, on another mod's class, which
 * it reaches by reflection. Each entry is a string built by entry(meta). ensureRegistered appends
 * any entries not already in each list. It prints the After Image indexes until both are found,
 * then removes a racial entry from a list when the client flag for that list is false. The client
 * visibility setters store their flag and rerun ensureRegistered, so a change takes effect right
 * away.
 */
package com.example.examplemod.compat;

import com.example.examplemod.ExampleMod;

import java.lang.reflect.Field;
import java.util.List;

public final class DbcHakiWishIntegration
{
  public static final String WISH_ITEM_ID = "hexcolortext:haki_sword_exp_wish";
  /**
   * Order matters: appendWishes treats the last two elements as the mastery entry (28) and racial
   * entry (26), so they must stay last; PORUNGA_ENTRIES follows the same layout with 29 and 27.
   */
  private static final String[] SHENRON_ENTRIES = new String[] { entry(0), entry(2), entry(4), entry(6), entry(8), entry(10), entry(12), entry(14), entry(16), entry(18), entry(20), entry(22), entry(24), entry(30), entry(32), entry(34), entry(36), entry(38), entry(39), entry(40), entry(41), entry(46), entry(48), entry(50), entry(52), entry(54), entry(56), entry(58), entry(60), entry(62), entry(28), entry(64), entry(26) };
  private static final String[] PORUNGA_ENTRIES = new String[] { entry(1), entry(3), entry(5), entry(7), entry(9), entry(11), entry(13), entry(15), entry(17), entry(19), entry(21), entry(23), entry(25), entry(31), entry(33), entry(35), entry(37), entry(42), entry(43), entry(44), entry(45), entry(47), entry(49), entry(51), entry(53), entry(55), entry(57), entry(59), entry(61), entry(63), entry(29), entry(65), entry(27) };
  private static boolean logged;
  private static boolean afterImageLogged;
  /**
   * Null means no client choice has been made; applyVisibility leaves the racial entry in place
   * for null and for true.
   */
  private static Boolean shenronRacialVisible, porungaRacialVisible;
  /**
   * A dragon value of 1 selects the Porunga flag; any other value selects Shenron.
   */
  public static void setClientRacialWishVisibility(int dragon, boolean visible) { if(dragon==1)porungaRacialVisible=Boolean.valueOf(visible); else shenronRacialVisible=Boolean.valueOf(visible); ensureRegistered(); }
  public static void resetClientRacialWishVisibility() { shenronRacialVisible = null; porungaRacialVisible = null; ensureRegistered(); }
  /**
   * Removes only one occurrence of the racial entry. Each ensureRegistered run re-adds it first,
   * so a later true or reset brings it back.
   */
  private static void applyVisibility(Class<?> dbch, String listName, int racialMeta, Boolean visible) throws Exception { if(visible==null||visible.booleanValue())return; Object value = dbch.getField(listName).get(null); if(!(value instanceof List))return; List list = (List) value; list.remove(entry(racialMeta)); }
  private DbcHakiWishIntegration() { }

  /**
   * Returns false while the wish item is null, when either list is missing or empty, or on any
   * Throwable, such as the class not being loaded; callers can simply call again.
   */
  public static boolean ensureRegistered() {
    if (ExampleMod.HAKI_SWORD_EXP_WISH == null)
      return false;
    try {
      Class<?> dbch = Class.forName("JinRyuu.DragonBC.common.DBCH");
      boolean shenron = appendWishes(dbch, "wishS", SHENRON_ENTRIES);
      boolean porunga = appendWishes(dbch, "wishP", PORUNGA_ENTRIES);
      boolean ready = shenron && porunga;
      // afterImageLogged only becomes true once both indexes are found, so the line prints on
      // every call until then.
      if (shenron && !afterImageLogged) { Object raw = dbch.getField("wishS").get(null); if(raw instanceof List){ List<?> wishes=(List<?>)raw; int basic=wishes.indexOf(entry(38)); int strike=wishes.indexOf(entry(39)); System.out.println("[HexAfterImage] Shenron wish indexes: After Image="+basic+", After Image Strike="+strike+", total="+wishes.size()); afterImageLogged=basic>=0&&strike>=0; } }
      // Runs on every ready call, not just the first, because appendWishes has just put the racial
      // entries back.
      if (ready) { applyVisibility(dbch, "wishS", 26, shenronRacialVisible); applyVisibility(dbch, "wishP", 27, porungaRacialVisible); }
      if (ready && !logged) { logged = true; System.out.println("[HexColorText] Added Haki EXP, stat, TP, gem, Black Coffin, Grapple, Dragon Fist, Blackhole, Stardust Breaker, Socket Unlock, Weapon Stronger, Origin Upgrade, Durability, Weapon Gift, Extra Storage, Racial Form, and Form Mastery wishes to Shenron and Porunga (Super excluded)."); }
      return ready;
    }
    catch (Throwable t) {
      return false;
    }
  }

  /**
   * Returns false without changes when the field holds no List or an empty one.
   */
  private static boolean appendWishes(Class<?> dbch, String fieldName, String[] entries) throws Exception {
    Field field = dbch.getField(fieldName);
    Object raw = field.get(null);
    if (!(raw instanceof List))
      return false;
    List list = (List)raw;
    if (list.isEmpty())
      return false;
    //take the mastery and racial wishes out so the loop below re-adds them at the end
    String mastery = entries[entries.length - 2]; String racial = entries[entries.length - 1]; list.remove(mastery); list.remove(racial); if("wishS".equals(fieldName)){ while(list.remove(entry(38))){} while(list.remove(entry(39))){} } //drop every After Image entry from Shenron; the loop adds each back once
    // Presence is checked by comparing String.valueOf of each element, so an element whose text
    // matches counts as a duplicate. Missing entries are appended in array order, which puts
    // mastery and racial at the end.
    for (int e = 0; e < entries.length; e++) {
      String entry = entries[e];
      boolean present = false;
      for (int i = 0; i < list.size(); i++) {
        Object value = list.get(i);
        if (value != null && entry.equals(String.valueOf(value))) {
          present = true;
          break;
        }
      }
      if (present)
        continue;
      list.add(entry);
    }
    return true;
  }

  /**
   * For example, entry(5) gives "hexcolortext:haki_sword_exp_wish;+;1;+;5".
   */
  private static String entry(int meta) {
    return WISH_ITEM_ID + ";+;1;+;" + meta;
  }
}
