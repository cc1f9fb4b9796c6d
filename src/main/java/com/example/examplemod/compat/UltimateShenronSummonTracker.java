/*
 * Listens for entities joining a world. When the main dragon class spawns, it records the entity's
 * id, position, dimension, time and whether it was chosen to be upgraded, and renames it if so.
 * When the second dragon class spawns within 40 blocks of a recent upgraded record in the same
 * dimension, it gets the same display name. getRecentDecision returns the newest decision near a
 * player. Every access to the record map holds its lock and first purges records older than two
 * minutes.
 */
package com.example.examplemod.compat;

import com.example.examplemod.network.PacketMainHubDragonWish;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

public final class UltimateShenronSummonTracker
{
  public static final String DBC_DRAGON = "JinRyuu.DragonBC.common.Npcs.EntityDragon";
  public static final String DBC_DRAGON_2 = "JinRyuu.DragonBC.common.Npcs.EntityDragon2";
  /**
   * 120000 ms is two minutes.
   */
  private static final long RECORD_TTL_MS = 120000L;

  public static final String ULTIMATE_DISPLAY_NAME = "Ultimate Shenlong";

  private static final class Record
  {
    int entityId;
    int dimension;
    double x;
    double y;
    double z;
    boolean ultimate;
    long whenMs;
  }

  /**
   * Keyed by entity id, so a new record with the same id replaces the old one; always read and
   * written inside synchronized (RECENT).
   */
  private static final Map<Integer, Record> RECENT = new HashMap<Integer, Record>();

  @SubscribeEvent
  public void onEntityJoin(EntityJoinWorldEvent event)
  {
    if (event == null || event.entity == null || event.world == null) return;
    String cls = event.entity.getClass().getName();
    // Second-class dragons are only renamed, never recorded.
    if (DBC_DRAGON_2.equals(cls))
    {
      if (isRecentUltimateNear(event.entity, 40.0D))
      {
        applyUltimateDisplayName(event.entity);
      }
      return;
    }

    if (!isPrimaryEarthDragon(event.entity)) return;
    // Records are stored for non-upgraded spawns too, so getRecentDecision can report false.
    boolean ultimate = UltimateShenronVisualState.shouldUpgrade(event.entity, PacketMainHubDragonWish.ultimateUpgradeChancePercent());
    if (ultimate) applyUltimateDisplayName(event.entity);
    Record r = new Record();
    r.entityId = event.entity.func_145782_y();
    // The dimension falls back to 0 when the world has no provider or reading it fails.
    try { r.dimension = event.world.field_73011_w == null ? 0 : event.world.field_73011_w.field_76574_g; } catch (Throwable ignored) { r.dimension = 0; }
    r.x = event.entity.field_70165_t;
    r.y = event.entity.field_70163_u;
    r.z = event.entity.field_70161_v;
    r.ultimate = ultimate;
    r.whenMs = System.currentTimeMillis();
    synchronized (RECENT)
    {
      cleanupLocked(r.whenMs);
      RECENT.put(Integer.valueOf(r.entityId), r);
    }
  }

  public static void applyUltimateDisplayName(Entity entity)
  {
    // Entities that are not EntityLiving are skipped; any failure while naming is swallowed.
    if (!(entity instanceof EntityLiving)) return;
    try
    {
      ((EntityLiving)entity).func_94058_c(ULTIMATE_DISPLAY_NAME);
    }
    catch (Throwable ignored) { }
  }

  private static boolean isRecentUltimateNear(Entity entity, double radius)
  {
    if (entity == null || entity.field_70170_p == null) return false;
    int dim = 0;
    try { dim = entity.field_70170_p.field_73011_w == null ? 0 : entity.field_70170_p.field_73011_w.field_76574_g; } catch (Throwable ignored) { }
    long now = System.currentTimeMillis();
    // A radius of 0 or less means no distance limit; 40 gives a squared limit of 1600.
    double maxSq = radius <= 0.0D ? Double.MAX_VALUE : radius * radius;
    synchronized (RECENT)
    {
      cleanupLocked(now);
      for (Record r : RECENT.values())
      {
        // Only upgraded records in the same dimension count.
        if (r == null || !r.ultimate || r.dimension != dim) continue;
        double dx = entity.field_70165_t - r.x;
        double dy = entity.field_70163_u - r.y;
        double dz = entity.field_70161_v - r.z;
        if (dx * dx + dy * dy + dz * dz <= maxSq) return true;
      }
    }
    return false;
  }

  public static boolean isPrimaryEarthDragon(Entity entity)
  {
    return entity != null && DBC_DRAGON.equals(entity.getClass().getName());
  }

  public static boolean isEarthDragon(Entity entity)
  {
    if (entity == null) return false;
    String name = entity.getClass().getName();
    return DBC_DRAGON.equals(name) || DBC_DRAGON_2.equals(name);
  }

  /**
   * Returns null when no record lies in range, otherwise the decision of the record with the
   * latest time.
   */
  public static Boolean getRecentDecision(EntityPlayer player, double radius)
  {
    if (player == null || player.field_70170_p == null) return null;
    int dim = 0;
    try { dim = player.field_70170_p.field_73011_w == null ? 0 : player.field_70170_p.field_73011_w.field_76574_g; } catch (Throwable ignored) { }
    long now = System.currentTimeMillis();
    double maxSq = radius <= 0.0D ? Double.MAX_VALUE : radius * radius;
    Record best = null;
    synchronized (RECENT)
    {
      cleanupLocked(now);
      for (Record r : RECENT.values())
      {
        if (r == null || r.dimension != dim) continue;
        double dx = player.field_70165_t - r.x;
        double dy = player.field_70163_u - r.y;
        double dz = player.field_70161_v - r.z;
        if (dx * dx + dy * dy + dz * dz > maxSq) continue;
        if (best == null || r.whenMs > best.whenMs) best = r;
      }
    }
    return best == null ? null : Boolean.valueOf(best.ultimate);
  }

  /**
   * The caller must hold the RECENT lock. Removes null records and any record older than
   * RECORD_TTL_MS.
   */
  private static void cleanupLocked(long now)
  {
    Iterator<Map.Entry<Integer, Record>> it = RECENT.entrySet().iterator();
    while (it.hasNext())
    {
      Record r = it.next().getValue();
      if (r == null || now - r.whenMs > RECORD_TTL_MS) it.remove();
    }
  }
}
