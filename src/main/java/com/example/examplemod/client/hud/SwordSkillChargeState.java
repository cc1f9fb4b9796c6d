/*
 * Holds one client-side record of the skill charge currently in progress, kept in static fields
 * that update writes and snapshot copies into an immutable Snapshot. update clamps its inputs so
 * every reader sees maxTicks of at least 1 and 1 ≤ readyTicks ≤ fullTicks ≤ maxTicks, and it turns
 * null strings into empty ones. clear resets only when the caller names the active type, so ending
 * one skill cannot wipe another skill's charge, while clearAll resets unconditionally.
 */
package com.example.examplemod.client.hud;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class SwordSkillChargeState {
   /**
    * Type codes are only compared for equality in this class, so the gaps between 12, 25, 27 and
    * 28 carry no meaning here; TYPE_NONE marks that nothing is charging.
    */
   public static final int TYPE_NONE = 0;
   public static final int TYPE_SWORD_SLASH = 1;
   public static final int TYPE_MULTI_SLASH = 2;
   public static final int TYPE_PHOENIX_REND = 3;
   public static final int TYPE_POUND_PHOENIX = 4;
   public static final int TYPE_DRAGON_RISING = 5;
   public static final int TYPE_TIGER_HUNT = 6;
   public static final int TYPE_LIONS_REQUIEM = 7;
   public static final int TYPE_SIX_PATHS = 8;
   public static final int TYPE_TRICHILIOCOSM = 9;
   public static final int TYPE_ASURA_SILVER_MIST = 10;
   public static final int TYPE_ASURA_DEAD_MANS_GAME = 11;
   public static final int TYPE_DRAGON_TWISTER = 12;
   public static final int TYPE_RIFTBREAKER_CRESCENT = 25;
   public static final int TYPE_CONQUERORS_SLASH = 27;
   public static final int TYPE_FINAL_HAKI = 28;
   /**
    * Shared by every caller; the starting values match exactly what clearAll restores.
    */
   private static int type = TYPE_NONE;
   private static int ticks;
   private static int maxTicks = 1;
   private static int readyTicks = 1;
   private static int fullTicks = 1;
   private static int color = 16777215;
   private static String label = "";
   private static String forcedStatus = "";

   private SwordSkillChargeState() {
   }

   public static void update(int skillType, int chargeTicks, int maximumTicks, int readyAt, int fullAt, int rgb, String skillLabel) {
      // Same as the full overload with an empty status.
      update(skillType, chargeTicks, maximumTicks, readyAt, fullAt, rgb, skillLabel, "");
   }

   public static void update(int skillType, int chargeTicks, int maximumTicks, int readyAt, int fullAt, int rgb, String skillLabel, String status) {
      type = skillType;
      ticks = Math.max(0, chargeTicks);
      maxTicks = Math.max(1, maximumTicks);
      // Clamps in order so later bounds use earlier results: maximumTicks 40, readyAt 60, fullAt
      // 20 gives maxTicks 40, readyTicks 40, fullTicks max(40, 20) = 40; readyAt 0 becomes 1.
      readyTicks = Math.max(1, Math.min(readyAt, maxTicks));
      fullTicks = Math.max(readyTicks, Math.min(fullAt, maxTicks));
      // Keeps only the low 24 bits, so a packed value like 0xFF123456 is stored as 0x123456.
      color = rgb & 16777215;
      label = skillLabel == null ? "" : skillLabel;
      forcedStatus = status == null ? "" : status;
   }

   public static void clear(int skillType) {
      // A mismatched type leaves the current charge untouched.
      if (type == skillType) {
         clearAll();
      }

   }

   public static void clearAll() {
      type = TYPE_NONE;
      ticks = 0;
      maxTicks = 1;
      readyTicks = 1;
      fullTicks = 1;
      color = 16777215;
      label = "";
      forcedStatus = "";
   }

   public static SwordSkillChargeState.Snapshot snapshot() {
      // Copies the current values into a new object, so later updates never change a snapshot
      // already handed out.
      return new SwordSkillChargeState.Snapshot(type, ticks, maxTicks, readyTicks, fullTicks, color, label, forcedStatus);
   }

   public static final class Snapshot {
      public final int type;
      public final int ticks;
      public final int maxTicks;
      public final int readyTicks;
      public final int fullTicks;
      public final int color;
      public final String label;
      public final String forcedStatus;

      private Snapshot(int type, int ticks, int maxTicks, int readyTicks, int fullTicks, int color, String label, String forcedStatus) {
         this.type = type;
         this.ticks = ticks;
         this.maxTicks = maxTicks;
         this.readyTicks = readyTicks;
         this.fullTicks = fullTicks;
         this.color = color;
         this.label = label;
         this.forcedStatus = forcedStatus;
      }

      public boolean isActive() {
         // A snapshot is active whenever its type is anything other than TYPE_NONE.
         return this.type != TYPE_NONE;
      }
   }
}
