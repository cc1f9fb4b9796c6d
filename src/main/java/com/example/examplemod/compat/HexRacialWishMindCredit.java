/*
 * Holds a mind credit and race set by setClientCredit. adjustUsed reads the current race and
 * racial skill from another mod's class by reflection. When that race matches the credited one, it
 * lowers a used-mind figure by up to the racial skill's mind cost.
 */
package com.example.examplemod.compat;

import java.lang.reflect.Method;

public final class HexRacialWishMindCredit
{
  /**
   * Volatile, so reads in adjustUsed see the latest values written by setClientCredit.
   */
  private static volatile int freeMind;
  private static volatile int creditedRace = -1;

  private HexRacialWishMindCredit()
  {
  }

  public static void setClientCredit(int credit, int race)
  {
    // The credit is clamped to 0 through 100000000.
    freeMind = Math.max(0, Math.min(100000000, credit));
    creditedRace = race;
  }

  public static int adjustUsed(int original)
  {
    if (freeMind <= 0 || original <= 0) return original;
    try
    {
      Class<?> jrmCore = Class.forName("JinRyuu.JRMCore.JRMCoreH");
      int race = jrmCore.getField("Race").getByte(null);
      if (race != creditedRace) return original;
      String racialSkill = (String)jrmCore.getField("PlyrSkillX").get(null);
      int[][] costs = (int[][])jrmCore.getField("DBCRacialSkillMindCost").get(null);
      Method method = jrmCore.getMethod("skillSlot_SpentMindRequirement_X", String.class, int.class, int[][].class);
      int racialCost = ((Number)method.invoke(null, racialSkill, race, costs)).intValue();
      // For example, credit 50, racial cost 30 and original 100 give 100 − 30 = 70. The result
      // never goes below 0, and any reflection failure returns the original.
      int spareBaseRacial = Math.min(freeMind, Math.max(0, racialCost));
      return Math.max(0, original - spareBaseRacial);
    }
    catch (Throwable ignored)
    {
      return original;
    }
  }
}
