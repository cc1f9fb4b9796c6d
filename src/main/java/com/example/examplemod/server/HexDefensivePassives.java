/*
 * Implements three timed defensive skills for server-side players: Ki Deflection against energy
 * attacks, Perfect Guard against hits from a faced attacker, and Flash Counter, which follows a
 * successful guard. A per-player State records whether block is held, the world tick of the latest
 * press (the "edge"), the projectile deflected on the current tick and any queued counter target.
 * Press edges come from onNativeBlock or from polling in the player tick handler; deflect and
 * guard measure the current tick against that edge to decide timing. guard runs from
 * LivingHurtEvent at highest priority, or through guardNative for integer damage, and may queue a
 * counter that the next end-of-tick delivers. Cooldowns are wall-clock milliseconds kept in
 * PlayerPersisted NBT and are pushed to the HUD by syncHud.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexSkillNBT;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketAfterImageHud;
import com.example.examplemod.network.PacketHexAttack3DFX;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Defensive DBC skills as deterministic native-block timing windows. */
public final class HexDefensivePassives {
  /**
   * Weak keys let entries for discarded player objects be collected; the tick handler also removes
   * a player's entry once neither PerfectGuard nor KiDeflection is learned.
   */
  private static final WeakHashMap<EntityPlayer, State> STATES = new WeakHashMap<EntityPlayer, State>();
  private static final HexDBCBridgeDamageApplier DAMAGE = new HexDBCBridgeDamageApplier();
  /**
   * Reflected accessors are looked up once by scan and stay null when a class or method is absent,
   * in which case callers fall back.
   */
  private static Method extendedGet, blockingGet, statGet;
  private static boolean scanned;

  private static final class State {
    boolean blocking;
    Entity lastDeflected;
    /**
     * The -1000 starts put the edge far outside any timing window (at tick 0, 0 - (-1000) = 1000 >
     * 11) and let the first diagnostic pass the 10-tick throttle.
     */
    long lastDeflectedTick = -1000, edge = -1000, lastDiagnostic = -1000;
    /**
     * Attacker queued by a successful guard, with its damage fixed at queue time; the next
     * end-of-tick consumes it and clears it.
     */
    EntityLivingBase counter;
    float counterDamage;
  }

  public static void toggleDebug(EntityPlayer p) {
    NBTTagCompound n = data(p);
    // The flag lives in PlayerPersisted, and debug() sends messages only while it is true.
    boolean enabled = !n.func_74767_n("HexDefenseDebug");
    n.func_74757_a("HexDefenseDebug", enabled);
    p.func_145747_a(new ChatComponentText("[HexDefense] Debug " + enabled
        + " | levels=" + level(p, "KiDeflection") + "/" + level(p, "PerfectGuard")
        + "/" + level(p, "FlashCounter") + " | block=" + blocking(p)
        + " | invulnerable=" + p.field_71075_bZ.field_75102_a
        + " | Ki=" + HexDBCStatsHelper.getKiCurrent(p) + "/" + HexDBCStatsHelper.getKiMax(p)
        + " | stamina=" + HexDBCStatsHelper.getStaminaCurrent(p)
        + "/" + HexDBCStatsHelper.getStaminaMax(p)));
  }

  private static void debug(EntityPlayer p, String reason) {
    if (!(p instanceof EntityPlayerMP) || p.field_70170_p == null || p.field_70170_p.field_72995_K
        || !data(p).func_74767_n("HexDefenseDebug")) return;
    State s = STATES.get(p);
    if (s == null) STATES.put(p, s = new State());
    long tick = p.field_70170_p.func_82737_E();
    // At most one message per 10 ticks; if world time has moved back below lastDiagnostic, the
    // message passes and the throttle restarts.
    if (tick >= s.lastDiagnostic && tick - s.lastDiagnostic < 10) return;
    s.lastDiagnostic = tick;
    p.func_145747_a(new ChatComponentText("[HexDefense] " + reason));
  }

  private static boolean eligible(EntityPlayer p) {
    // Limits skills to living server-side players whose capability flag shown as "invulnerable" in
    // the debug output is off.
    return p instanceof EntityPlayerMP && p.field_70170_p != null && !p.field_70170_p.field_72995_K
        && p.func_70089_S() && !p.field_71075_bZ.field_75102_a;
  }

  private static void scan() {
    if (scanned) return;
    // The flag is set before the lookups so a failed lookup is not retried on every call; two
    // separate try blocks keep one missing class from disabling the other accessor.
    scanned = true;
    try {
      Class<?> c = Class.forName("JinRyuu.JRMCore.i.ExtendedPlayer");
      extendedGet = c.getMethod("get", EntityPlayer.class);
      blockingGet = c.getMethod("getBlocking");
    } catch (Exception ignored) {}
    try {
      Class<?> h = Class.forName("JinRyuu.JRMCore.JRMCoreH");
      statGet = h.getMethod("getInt", EntityPlayer.class, String.class);
    } catch (Exception ignored) {}
  }

  private static boolean blocking(EntityPlayer p) {
    // The player's own blocking check is tried first; otherwise a reflected block value above zero
    // counts, and any reflection error reads as not blocking.
    if (p.func_70632_aY()) return true;
    scan();
    try {
      return extendedGet != null && blockingGet != null
          && ((Number) blockingGet.invoke(extendedGet.invoke(null, p))).intValue() > 0;
    } catch (Exception ignored) { return false; }
  }

  private static int stat(EntityPlayer p, String key) {
    scan();
    // The reflected stat is clamped at 0; if the method is missing or throws, the same key is read
    // as an int from PlayerPersisted, also clamped at 0.
    try { if (statGet != null) return Math.max(0, ((Number) statGet.invoke(null, p, key)).intValue()); }
    catch (Exception ignored) {}
    return Math.max(0, p.getEntityData().func_74775_l("PlayerPersisted").func_74762_e(key));
  }

  private static int level(EntityPlayer p, String key) {
    // Capping at 10 keeps the cost rates positive: for example, 0.012 - 0.0006 * 10 = 0.006.
    return Math.min(10, HexSkillNBT.getSkillLevel(p, key));
  }

  private static NBTTagCompound data(EntityPlayer p) {
    NBTTagCompound root = p.getEntityData();
    // Type 10 is the NBT compound id; a missing compound is created and attached so later writes
    // persist.
    if (!root.func_150297_b("PlayerPersisted", 10)) {
      root.func_74782_a("PlayerPersisted", new NBTTagCompound());
    }
    return root.func_74775_l("PlayerPersisted");
  }

  private static boolean pay(EntityPlayer p, boolean ki, double rate) {
    int max = ki ? HexDBCStatsHelper.getKiMax(p) : HexDBCStatsHelper.getStaminaMax(p);
    int cur = ki ? HexDBCStatsHelper.getKiCurrent(p) : HexDBCStatsHelper.getStaminaCurrent(p);
    // Cost is rounded up and is at least 1; for example, max 1000 at rate 0.0066 gives 6.6, which
    // becomes 7. A max of 0 or less fails before any write.
    int cost = Math.max(1, (int) Math.ceil(max * rate));
    if (max <= 0 || cur < cost) return false;
    // The setter's result is returned, so a failed write counts as not paid.
    return ki ? HexDBCStatsHelper.setKiCurrentExisting(p, cur - cost)
        : HexDBCStatsHelper.setStaminaCurrentExisting(p, cur - cost);
  }

  /** Charges Ki and half the rate in stamina; Ki is restored if the stamina write fails. */
  private static boolean payDeflection(EntityPlayer p, double rate) {
    int kiCurrent = HexDBCStatsHelper.getKiCurrent(p), staminaCurrent = HexDBCStatsHelper.getStaminaCurrent(p);
    int kiMax = HexDBCStatsHelper.getKiMax(p), staminaMax = HexDBCStatsHelper.getStaminaMax(p);
    if (kiMax <= 0 || staminaMax <= 0) return false;
    int kiCost = Math.max(1, (int) Math.ceil(kiMax * rate));
    int staminaCost = Math.max(1, (int) Math.ceil(staminaMax * rate * 0.5D));
    // Both balances are checked before either write, so a shortfall never charges only one
    // resource. For example, kiMax 2000 and staminaMax 1000 at rate 0.012 cost 24 Ki and 6
    // stamina.
    if (kiCurrent < kiCost || staminaCurrent < staminaCost) return false;
    if (!HexDBCStatsHelper.setKiCurrentExisting(p, kiCurrent - kiCost)) return false;
    if (!HexDBCStatsHelper.setStaminaCurrentExisting(p, staminaCurrent - staminaCost)) {
      HexDBCStatsHelper.setKiCurrentExisting(p, kiCurrent);
      return false;
    }
    return true;
  }

  public static void onNativeBlock(EntityPlayer p, int state) {
    // Only players with PerfectGuard or KiDeflection are tracked; state 1 means pressed, and any
    // other value means released.
    if (!eligible(p) || level(p, "PerfectGuard") <= 0 && level(p, "KiDeflection") <= 0) return;
    State s = STATES.get(p);
    if (s == null) STATES.put(p, s = new State());
    boolean b = state == 1;
    if (b && !s.blocking) debug(p, "Native block pressed");
    // The edge is set only on a released-to-pressed change, so holding block does not renew the
    // timing window.
    if (b && !s.blocking) s.edge = p.field_70170_p.func_82737_E();
    s.blocking = b;
  }

  private static boolean facing(EntityPlayer p, Entity e) {
    if (e == null || e == p) return false;
    double dx = e.field_70165_t - p.field_70165_t;
    double dz = e.field_70161_v - p.field_70161_v;
    double yaw = Math.toRadians(p.field_70177_z);
    // Takes the dot product of the horizontal offset with the look vector (-sin yaw, cos yaw),
    // ignoring distance and height. At yaw 0, a target at dz = +3 gives 3 and counts as faced; dz
    // = -3 gives -3 and does not.
    return dx * (-Math.sin(yaw)) + dz * Math.cos(yaw) >= -0.1D;
  }

  public static boolean deflect(Entity target, DamageSource source, float amount) {
    // The !(amount > 0) test also rejects NaN.
    if (!(target instanceof EntityPlayer) || source == null || !(amount > 0) || Float.isInfinite(amount)) return false;
    EntityPlayer p = (EntityPlayer) target; if (!eligible(p)) { debug(p, "Deflection: player not eligible (creative/invulnerable or dead)"); return false; }
    int level = level(p, "KiDeflection"); if (level <= 0) return false;
    Entity projectile = source.func_76364_f(), attacker = source.func_76346_g();
    if (attacker == p || projectile == p) return false;
    boolean nativeEnergy = false;
    // Walks the superclass chain so subclasses of the native energy entity also qualify.
    for (Class<?> c = projectile == null ? null : projectile.getClass(); c != null && !nativeEnergy; c = c.getSuperclass()) {
      nativeEnergy = "JinRyuu.JRMCore.entity.EntityEnergyAtt".equals(c.getName());
    }
    boolean customEnergy = source instanceof HexSkillDamageSource && ((HexSkillDamageSource) source).isEnergyTechnique();
    boolean nativeSource = "EnergyAttack".equals(source.func_76355_l()) || "causeEnExplosion".equals(source.func_76355_l());
    if (!nativeEnergy && !nativeSource && !customEnergy) return false;
    State s = STATES.get(p); if (s == null) STATES.put(p, s = new State());
    long tick = p.field_70170_p.func_82737_E();
    // Repeated hits from a projectile already deflected this tick succeed again without any
    // further charge.
    if (nativeEnergy && s.lastDeflected == projectile && s.lastDeflectedTick == tick) return true;
    if (!blocking(p)) { debug(p, "Deflection: native block not active"); return false; }
    if (!facing(p, projectile) && !facing(p, attacker)) { debug(p, "Deflection: wrong facing"); return false; }
    // If block is detected here but no press was recorded, an edge is recorded now, so that first
    // hit falls inside the window.
    if (!s.blocking) onNativeBlock(p, 1);
    // The window is 6 + level / 2 ticks using integer division: level 5 gives 8 ticks and level 10
    // gives 11.
    boolean perfect = s.blocking && tick >= s.edge && tick - s.edge <= 6 + level / 2;
    // The limit is max(1, jrmcWilI stat, 10% of Ki max) times (1 + 0.2 * level). For example, Will
    // 500 and kiMax 10000 give 1000; at level 5 that becomes 2000, and 3000 when perfect.
    double power = Math.max(1.0D, Math.max(stat(p, "jrmcWilI"), HexDBCStatsHelper.getKiMax(p) * 0.10D)) * (1.0D + 0.20D * level);
    if (perfect) power *= 1.5D;
    if (amount > power) { debug(p, "Deflection: attack " + amount + " exceeds limit " + power); return false; }
    NBTTagCompound n = data(p); long now = System.currentTimeMillis();
    // The cooldown is an absolute epoch-millisecond time, so it runs on real time rather than game
    // ticks.
    if (now < n.func_74763_f("HexKiDeflectReady")) { debug(p, "Deflection: cooldown"); return false; }
    // The rate is 0.012 - 0.0006 * level, times 0.75 when perfect; level 10 with perfect timing
    // gives 0.0045.
    if (!payDeflection(p, (0.012D - 0.0006D * level) * (perfect ? 0.75D : 1.0D))) { debug(p, "Deflection: insufficient Ki/stamina or resource write failed"); return false; }
    // The cooldown is 8000 - 300 * level ms (5 s at level 10) and is set only after payment
    // succeeds.
    n.func_74772_a("HexKiDeflectReady", now + 8000L - 300L * level);
    // Native energy projectiles are removed and remembered for this tick so
    // further hits from the same projectile count as already deflected.
    if (nativeEnergy) { s.lastDeflectedTick = tick; s.lastDeflected = projectile; if (!projectile.field_70128_L) projectile.func_70106_y(); }
    p.func_145747_a(new ChatComponentText(perfect ? "§b[Ki Deflection] §aPerfect deflection!" : "§b[Ki Deflection] §aDeflected!"));
    p.field_70170_p.func_72956_a(p, "random.fizz", 0.8F, 1.5F);
    PacketHexAttack3DFX.sendWithId((EntityPlayerMP) p,
        0x73000000 ^ p.func_145782_y(), 2, 2, 12, p.field_70165_t, p.field_70121_D.field_72338_b + 1,
        p.field_70161_v, 0, 0, 0, 0.65F);
    syncHud((EntityPlayerMP) p);
    return true;
  }

  private static void syncHud(EntityPlayerMP p) {
    if (HexFracNet.CHANNEL == null) return;
    String[] skills = {"KiDeflection", "PerfectGuard", "FlashCounter"};
    String[] keys = {"HexKiDeflectReady", "HexPerfectGuardReady", "HexFlashCounterReady"};
    long now = System.currentTimeMillis();
    for (int i = 0; i < skills.length; i++) {
      int lv = level(p, skills[i]);
      // Full cooldown converted to 50 ms ticks; KiDeflection at level 10 gives 5000 / 50 = 100.
      int max = (int) ((i == 0 ? 8000L - lv * 300L : i == 1 ? 6000L - lv * 200L : 10000L - lv * 300L) / 50L);
      // Remaining time is rounded up by adding 49 and clamped to 0..max; for example, 120 ms left
      // gives (120 + 49) / 50 = 3. An unlearned skill reports 0.
      int rem = lv <= 0 ? 0 : (int) Math.max(0, Math.min(max, (data(p).func_74763_f(keys[i]) - now + 49L) / 50L));
      // The three skills use HUD slots 2, 3 and 4; a failed send is ignored so the other slots are
      // still sent.
      try { HexFracNet.CHANNEL.sendTo(
          new PacketAfterImageHud(rem, max, i + 2), p); }
      catch (RuntimeException ignored) {}
    }
  }

  /** Integer damage variant of guard; positive damage never drops below 1. */
  public static int guardNative(Entity target, DamageSource source, int amount) {if (amount<=0) return amount;return Math.max(1,(int)Math.ceil(guard(target,source,amount)));}

  private static float guard(Entity target, DamageSource source, float amount) {
    if (!(target instanceof EntityPlayer) || source == null || !(amount > 0) || Float.isInfinite(amount)) return amount;
    EntityPlayer p = (EntityPlayer) target;
    // Damage whose type is hexFlashCounter is never reduced by Perfect Guard.
    if (!eligible(p) || "hexFlashCounter".equals(source.func_76355_l())) return amount;
    int level = level(p, "PerfectGuard"); Entity attacker = source.func_76346_g();
    if (level <= 0) return amount;
    if (attacker == null || !facing(p, attacker)) { debug(p, "Guard: no attacker or wrong facing"); return amount; }
    if (!blocking(p)) { debug(p, "Guard: native block not active"); return amount; }
    // With no recorded press, a press edge is recorded first; if that still leaves no blocking
    // state, the hit is not guarded.
    State s = STATES.get(p); if (s == null || !s.blocking) { onNativeBlock(p, 1); s = STATES.get(p); if (s == null || !s.blocking) return amount; }
    long tick = p.field_70170_p.func_82737_E();
    if (tick < s.edge || tick - s.edge > 6 + level / 2) { debug(p, "Guard: outside timing window, ticks since block=" + (tick - s.edge)); return amount; }
    // After the cooldown and stamina checks, this sets a 6000 - 200 * level ms cooldown and resets
    // the edge so one press guards one hit. A counter is queued only if the attacker is living,
    // within squared distance 16, visible, passes the player-versus-player check when it is a
    // player, is off cooldown, and Ki is paid at 0.015 - 0.0005 * flash. Counter damage is (Str +
    // Dex) * (0.04 + 0.008 * flash), clamped to 1..2,000,000; Str 1000, Dex 500 and flash 5 give
    // 120. The hit is cut by 30% plus 4% per level, leaving 0.3 times the damage at level 10.
    NBTTagCompound n=data(p);long now=System.currentTimeMillis();if(now<n.func_74763_f("HexPerfectGuardReady")){debug(p,"Guard: cooldown");return amount;}if(!pay(p,false,0.012D-0.0006D*level)){debug(p,"Guard: insufficient stamina or resource write failed");return amount;}n.func_74772_a("HexPerfectGuardReady",now+6000L-level*200L);s.edge=-1000;int flash=level(p,"FlashCounter");if(flash>0&&attacker instanceof EntityLivingBase&&attacker.func_70089_S()&&p.func_70068_e(attacker)<=16&&p.func_70685_l(attacker)&&(!(attacker instanceof EntityPlayer)||p.func_96122_a((EntityPlayer)attacker))&&now>=n.func_74763_f("HexFlashCounterReady")&&pay(p,true,0.015D-0.0005D*flash)){s.counter=(EntityLivingBase)attacker;s.counterDamage=(float)Math.max(1,Math.min(2000000,((double)stat(p,"jrmcStrI")+stat(p,"jrmcDexI"))*(0.04D+0.008D*flash)));n.func_74772_a("HexFlashCounterReady",now+10000L-flash*300L);}if(flash>0&&s.counter==null)debug(p,"Flash Counter: attacker range/LOS, cooldown or Ki requirement failed");p.func_145747_a(new ChatComponentText("§e[Perfect Guard] §aGuarded!"));p.field_70170_p.func_72956_a(p,"random.anvil_land",0.3F,1.8F);syncHud((EntityPlayerMP)p);return amount*(1.0F-(0.30F+level*0.04F));
  }

  @SubscribeEvent
  public void tick(TickEvent.PlayerTickEvent e) {
    EntityPlayer p = e.player;
    if (e.phase != TickEvent.Phase.END || !eligible(p)) return;
    // The HUD is resent on every 20th value of the player's tick counter, even while no skill is
    // in use.
    if(p.field_70173_aa%20==0)syncHud((EntityPlayerMP)p);
    if (level(p, "PerfectGuard") <= 0 && level(p, "KiDeflection") <= 0) { STATES.remove(p); return; }
    State s = STATES.get(p); if (s == null) STATES.put(p, s = new State());
    // The remembered projectile is cleared once the tick moves on, so duplicate-hit handling lasts
    // a single tick.
    if (s.lastDeflectedTick != p.field_70170_p.func_82737_E()) s.lastDeflected = null;
    // Polling catches a press even when onNativeBlock is never called, recording the same edge it
    // would.
    boolean b = blocking(p); if (b && !s.blocking) { s.edge = p.field_70170_p.func_82737_E(); debug(p, "Block detected by server tick"); } s.blocking = b;
    // The queued counter is cleared before the checks, so a counter that fails them is dropped
    // rather than retried.
    EntityLivingBase target = s.counter; if (target == null) return; s.counter = null;
    // These checks are repeated at delivery because the target may have died, changed world, moved
    // or hidden since the guard.
    if (level(p, "FlashCounter") <= 0 || !target.func_70089_S() || target.field_70170_p != p.field_70170_p
        || p.func_70068_e(target) > 16 || !p.func_70685_l(target)
        || target instanceof EntityPlayer && !p.func_96122_a((EntityPlayer) target)) return;
    // Named hexFlashCounter so guard leaves this damage unreduced if the target also guards.
    DAMAGE.deal(p, target, s.counterDamage, new EntityDamageSource("hexFlashCounter", p));
    p.func_145747_a(new ChatComponentText("§6[Flash Counter] §aCountered!"));
  }

  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public void hurt(LivingHurtEvent e) { if (!e.isCanceled()) e.ammount = guard(e.entityLiving, e.source, e.ammount); }
}
