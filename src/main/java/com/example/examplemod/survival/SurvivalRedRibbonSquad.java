/*
 * Spawns a twelve-member ranged support squad around a player in one step, tags each body with
 * squad bookkeeping in its entity data, and later drives its weapons, formation and defeat
 * accounting. spawn builds one cloned definition per member and writes the per-member tags that
 * tickWeapon, isMember and markDefeatCounted read back. If any body fails to spawn, the run's
 * loaded opponents are removed and an empty list is returned. Shots are fired by building a
 * projectile entity from an external class loaded by name, so if that class is missing each shot
 * fails and returns false. Membership is decided per entity from those tags plus the active run id
 * and round, and the totals methods sum health and power over either the spawn results or the
 * members still loaded in the world.
 */
package com.example.examplemod.survival;

import com.example.examplemod.ModConfig;
import com.example.examplemod.server.HakiTargetStrength;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** Red Ribbon Army twelve-soldier support squad. */
public final class SurvivalRedRibbonSquad {
    /**
     * Roster id that isSquad matches exactly and case-sensitively, and that every member
     * definition carries, so the clones are recognised as this squad.
     */
    public static final String ROSTER_ID = "db_red_ribbon_squad";
    /**
     * Number of bodies spawn creates. It equals twice the texture count, which is why the doubled,
     * shuffled variant list always has an entry for every slot.
     */
    public static final int MEMBER_COUNT = 12;

    /** Member stat multiplier. */
    public static final double MEMBER_STAT_SCALE = 0.072D;

    /**
     * Entity-data keys written by spawn: member flag, slot index, one-shot defeat flag, weapon
     * code, earliest world tick for the next shot, and shots left in the current gun burst.
     */
    private static final String TAG_MEMBER = "HexSurvivalSquadMember";
    private static final String TAG_INDEX = "HexSurvivalSquadIndex";
    private static final String TAG_COUNTED = "HexSurvivalSquadDefeatCounted";
    private static final String TAG_WEAPON_TYPE = "HexSurvivalSquadWeaponType";
    private static final String TAG_NEXT_WEAPON_TICK = "HexSurvivalSquadNextWeaponTick";
    private static final String TAG_GUN_BURST_LEFT = "HexSurvivalSquadGunBurstLeft";

    /**
     * Weapon codes passed to the projectile constructor. Variants 0 to 2 get the gun code and
     * variants 3 to 5 the bazooka code.
     */
    private static final int DBC_GUN_SHOT1 = 3;
    private static final int DBC_BAZOOKA = 5;

    /**
     * TEXTURES and NAMES are indexed by the same variant, so variants 0 to 2 are the gunner skins
     * and 3 to 5 the bazooka skins. Both arrays must keep the same length.
     */
    private static final String[] TEXTURES = new String[]{
        "jinryuudragonbc:npcs/redribbon_soldier.png",
        "jinryuudragonbc:npcs/redribbon_soldier2.png",
        "jinryuudragonbc:npcs/redribbon_soldier3.png",
        "jinryuudragonbc:npcs/redribbon_soldierb.png",
        "jinryuudragonbc:npcs/redribbon_soldierb2.png",
        "jinryuudragonbc:npcs/redribbon_soldierb3.png"
    };
    private static final String[] NAMES = new String[]{
        "Red Ribbon Gunner A", "Red Ribbon Gunner B", "Red Ribbon Gunner C",
        "Red Ribbon Bazooka A", "Red Ribbon Bazooka B", "Red Ribbon Bazooka C"
    };

    private SurvivalRedRibbonSquad() {}

    public static boolean isSquad(SurvivalOpponentDefinition def) {
        return def != null && ROSTER_ID.equals(def.getRosterId());
    }

    public static List<SurvivalSpawnResult> spawn(EntityPlayerMP player,
                                                   SurvivalOpponentDefinition base,
                                                   long runId,
                                                   int round) {
        // Returns one result per member in slot order. The list is empty if the player or base is
        // null or if any member fails to spawn.
        List<SurvivalSpawnResult> out = new ArrayList<SurvivalSpawnResult>();
        if (player == null || base == null) return out;

        // Each of the six variants is added twice and then shuffled with a seed built from the run
        // id and round. The same run and round therefore give the same layout, and the squad is
        // always six gunners and six bazooka carriers.
        List<Integer> variants = new ArrayList<Integer>();
        for (int repeat = 0; repeat < 2; repeat++)
            for (int i = 0; i < TEXTURES.length; i++) variants.add(i);
        Collections.shuffle(variants, SurvivalRandom.random(runId, round, 5931895267988161612L));

        for (int i = 0; i < MEMBER_COUNT; i++) {
            int variant = variants.get(i);
            SurvivalOpponentDefinition member = memberDefinition(base, variant);
            // Slot index and member count go to the spawner for placement, and every body uses the
            // base definition's spawn distance.
            SurvivalSpawnResult spawned = SurvivalCustomNpcSpawner.spawnFreshSupportBody(player,
                member, runId, round, i, MEMBER_COUNT, base.getSpawnDistance());
            if (spawned == null || spawned.getEntity() == null) {
                // Atomic squad: never leave a partial formation alive.
                SurvivalCustomNpcSpawner.removeLoadedOpponentsForRun(runId);
                out.clear();
                return out;
            }

            EntityLivingBase living = spawned.getEntity();
            net.minecraft.nbt.NBTTagCompound data = living.getEntityData();
            data.func_74757_a(TAG_MEMBER, true);
            data.func_74768_a(TAG_INDEX, i);
            data.func_74757_a(TAG_COUNTED, false);
            // The weapon code follows the variant; for example, variant 4 gets the bazooka code.
            data.func_74768_a(TAG_WEAPON_TYPE, variant < 3 ? DBC_GUN_SHOT1 : DBC_BAZOOKA);
            // The first shot is staggered per slot by 35 ticks plus (i*7 mod 46). Slot 0 waits 35,
            // slot 7 waits 38 and slot 11 waits 66, so the squad does not open fire in one volley.
            data.func_74772_a(TAG_NEXT_WEAPON_TICK, living.field_70170_p.func_82737_E() + 35L + (i * 7L % 46L));
            data.func_74768_a(TAG_GUN_BURST_LEFT, 0);
            SurvivalOpponentMobilityController.applySupportPursuitDefaults(living, player);
            out.add(spawned);
        }
        return out;
    }

    /**
     * Copies the base definition with the clamped variant's texture and name, grounded mobility, a
     * disabled combat profile, the squad roster id and no generated race. The sixth argument is
     * always false. The stat scale comes from config and is floored at 0.01.
     */
    private static SurvivalOpponentDefinition memberDefinition(SurvivalOpponentDefinition base,
                                                               int variant) {
        int v = Math.max(0, Math.min(TEXTURES.length - 1, variant));
        return new SurvivalOpponentDefinition(
            base.getCloneTab(),
            base.getCloneName(),
            base.getSpawnDistance(),
            base.getBaseScore(),
            base.getTier(),
            false,
            base.getScalingProfile(),
            SurvivalOpponentVisualProfile.singleNative(TEXTURES[v]),
            SurvivalOpponentMobilityProfile.grounded(),
            SurvivalOpponentCombatProfile.disabled(),
            NAMES[v],
            ROSTER_ID,
            SurvivalOpponentDefinition.NO_GENERATED_RACE,
            base.isDoubleOrNothing(),
            Math.max(0.01D, ModConfig.survivalRedRibbonMemberStatScale)
        );
    }

    /**
     * Expects the current world tick. It does nothing on the client, for dead or untagged
     * entities, when the target is more than 30 blocks away (900 is a squared distance), or when
     * there is no line of sight.
     */
    public static void tickWeapon(EntityLivingBase member,
                                  EntityPlayerMP target,
                                  double melee,
                                  long now) {
        if (member == null || target == null || member.field_70170_p == null
            || member.field_70170_p.field_72995_K || member.field_70128_L) return;
        net.minecraft.nbt.NBTTagCompound data = member.getEntityData();
        if (!data.func_74767_n(TAG_MEMBER)) return;
        if (member.func_70068_e(target) > 900D) return;
        // If the sight check itself throws, the error is ignored and firing continues.
        try {
            if (!member.func_70685_l(target)) return;
        } catch (Throwable ignored) {}

        int type = data.func_74762_e(TAG_WEAPON_TYPE);
        if (type == DBC_GUN_SHOT1) {
            int burst = data.func_74762_e(TAG_GUN_BURST_LEFT);
            // A new three-shot burst starts only after the cooldown has passed. While shots
            // remain, each call fires again without checking the cooldown.
            if (burst <= 0) {
                if (data.func_74763_f(TAG_NEXT_WEAPON_TICK) > now) return;
                burst = 3;
                data.func_74768_a(TAG_GUN_BURST_LEFT, burst);
            }
            // Gun damage is 22 percent of melee with a floor of 1; for example, melee 50 gives 11
            // per shot.
            double gunDamage = Math.max(1D, melee * 0.22D);
            boolean fired = fireDbcWeapon(member, target, DBC_GUN_SHOT1, gunDamage);
            if (fired) {
                try {
                    member.field_70170_p.func_72956_a(member,
                        "jinryuudragonbc:DBC5.gun_shot_single", 0.2F,
                        0.9F + member.field_70170_p.field_73012_v.nextFloat() * 0.1F);
                } catch (Throwable ignored) {}
            }
            // The burst counts down even when the projectile did not spawn, so a failing weapon
            // still ends its burst after three calls.
            burst--;
            data.func_74768_a(TAG_GUN_BURST_LEFT, burst);
            // After the last shot of a burst the cooldown is 42 to 65 ticks.
            data.func_74772_a(TAG_NEXT_WEAPON_TICK, burst > 0 ? now + 1L
                : now + 42L + member.field_70170_p.field_73012_v.nextInt(24));
            return;
        }

        // Bazooka members fire single shots at 75 percent of melee, so melee 50 gives 37.5. They
        // then wait 105 to 150 ticks.
        if (data.func_74763_f(TAG_NEXT_WEAPON_TICK) > now) return;
        fireBazooka(member, target, Math.max(1D, melee * 0.75D));
        data.func_74772_a(TAG_NEXT_WEAPON_TICK, now + 105L + member.field_70170_p.field_73012_v.nextInt(46));
    }

    /**
     * Fires one bazooka shot without the squad-tag or cooldown checks. It returns whether the
     * projectile entered the world and plays the rocket sound only in that case.
     */
    public static boolean fireBazooka(EntityLivingBase shooter,
                                      EntityPlayerMP target,
                                      double damage) {
        if (shooter == null || target == null || shooter.field_70170_p == null || shooter.field_70170_p.field_72995_K) return false;
        boolean fired = fireDbcWeapon(shooter, target, DBC_BAZOOKA, Math.max(1D, damage));
        if (fired) {
            try {
                shooter.field_70170_p.func_72956_a(shooter, "jinryuudragonbc:DBC4.rocket_shot", 0.6F,
                    0.9F + shooter.field_70170_p.field_73012_v.nextFloat() * 0.1F);
            } catch (Throwable ignored) {}
        }
        return fired;
    }

    /**
     * Builds the projectile by reflection from the world, shooter, target, two fixed floats and
     * the weapon code. Damage goes into a public field clamped to 1..1e9, or, if that fails,
     * through a one-argument setter with only the floor of 1. Any failure, including an absent
     * class, yields false.
     */
    private static boolean fireDbcWeapon(EntityLivingBase shooter,
                                         EntityPlayerMP target,
                                         int weaponType,
                                         double damage) {
        try {
            Class<?> cls = Class.forName("JinRyuu.JRMCore.entity.EntityPrjtls_1");
            Constructor<?> ctor = cls.getConstructor(World.class, Entity.class, Entity.class,
                float.class, float.class, int.class);
            Object raw = ctor.newInstance(shooter.field_70170_p, shooter, target, 1.8F, 1.0F, weaponType);
            if (!(raw instanceof Entity)) return false;
            try {
                Field f = cls.getField("field_70255_ao");
                f.setDouble(raw, Math.max(1D, Math.min(1_000_000_000D, damage)));
            } catch (Throwable ignored) {
                try {
                    Method m = cls.getMethod("func_70239_b", double.class);
                    m.invoke(raw, Math.max(1D, damage));
                } catch (Throwable ignored2) {}
            }
            // The return value is the world's spawn result, so a rejected spawn also reads as
            // false.
            return shooter.field_70170_p.func_72838_d((Entity) raw);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * On each call, reapplies the hostile faction, forced pursuit and melee ticking to every
     * member that is non-null and not flagged dead. Null or dead entries are skipped, not removed.
     */
    public static void stabilizeFormation(List<EntityLivingBase> members, EntityPlayerMP target) {
        if (members == null || members.isEmpty() || target == null) return;
        for (int i = 0; i < members.size(); i++) {
            EntityLivingBase member = members.get(i);
            if (member == null || member.field_70128_L) continue;
            SurvivalCustomNpcSpawner.enforceSupportHostileFaction(member);
            SurvivalOpponentMobilityController.forcePlayerPursuit(member, target, true);
            SurvivalOpponentMobilityController.tickSupportMelee(member, target, 18);
        }
    }

    /**
     * Accepts an entity only while the encounter is a squad encounter for this roster and the
     * entity carries the member flag. Its stored round and run id must also match the encounter's
     * round and the manager's current run, so bodies left from earlier rounds or runs do not
     * count. Any exception means not a member.
     */
    public static boolean isMember(EntityLivingBase entity, SurvivalEncounter encounter) {
        if (entity == null || encounter == null || !encounter.isSquadEncounter()
            || !isSquad(encounter.getOpponent())) return false;
        try {
            net.minecraft.nbt.NBTTagCompound d = entity.getEntityData();
            if (!d.func_74767_n(TAG_MEMBER)) return false;
            if (d.func_74762_e("HexSurvivalRound") != encounter.getRoundNumber()) return false;
            SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
            return run != null && d.func_74763_f("HexSurvivalRunId") == run.getRunId();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * One-shot guard: it returns true only the first time for a tagged member and false
     * afterwards, so each defeat is counted once.
     */
    public static boolean markDefeatCounted(EntityLivingBase entity) {
        if (entity == null) return false;
        try {
            net.minecraft.nbt.NBTTagCompound d = entity.getEntityData();
            if (!d.func_74767_n(TAG_MEMBER) || d.func_74767_n(TAG_COUNTED)) return false;
            d.func_74757_a(TAG_COUNTED, true);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static List<EntityLivingBase> loadedMembers(EntityPlayerMP player,
                                                       SurvivalEncounter encounter,
                                                       boolean livingOnly) {
        List<EntityLivingBase> out = new ArrayList<EntityLivingBase>();
        if (player == null || player.field_70170_p == null || encounter == null
            || !encounter.isSquadEncounter()) return out;
        // Iterates a copy of the world's loaded entity list, so entities added or removed during
        // the loop do not disturb iteration.
        List<?> copy = new ArrayList<Object>(player.field_70170_p.field_72996_f);
        for (int i = 0; i < copy.size(); i++) {
            Object obj = copy.get(i);
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase e = (EntityLivingBase) obj;
            if (!isMember(e, encounter)) continue;
            // With livingOnly set, bodies flagged dead or at zero health are skipped.
            if (livingOnly && (e.field_70128_L || e.func_110143_aJ() <= 0.0F)) continue;
            out.add(e);
        }
        return out;
    }

    public static float totalHealth(EntityPlayerMP player, SurvivalEncounter encounter) {
        double total = 0.0D;
        List<EntityLivingBase> members = loadedMembers(player, encounter, true);
        // Negative health counts as zero. Summing in double and capping at Float.MAX_VALUE keeps
        // the float result finite.
        for (int i = 0; i < members.size(); i++) total += Math.max(0.0F, members.get(i).func_110143_aJ());
        return (float) Math.min(Float.MAX_VALUE, total);
    }

    /**
     * Sums max health over the spawn results, skipping null results and null entities.
     */
    public static float totalMaxHealth(List<SurvivalSpawnResult> spawned) {
        double total = 0.0D;
        if (spawned != null) {
            for (int i = 0; i < spawned.size(); i++) {
                EntityLivingBase e = spawned.get(i) == null ? null : spawned.get(i).getEntity();
                if (e != null) total += Math.max(0.0F, e.func_110138_aP());
            }
        }
        return (float) Math.min(Float.MAX_VALUE, total);
    }

    public static double totalPower(List<SurvivalSpawnResult> spawned) {
        double total = 0.0D;
        if (spawned != null) {
            for (int i = 0; i < spawned.size(); i++) {
                EntityLivingBase e = spawned.get(i) == null ? null : spawned.get(i).getEntity();
                if (e != null) total += HakiTargetStrength.powerScore(e);
            }
        }
        // The floor of 1 means an empty or powerless squad still reports positive power.
        return Math.max(1.0D, total);
    }
}
