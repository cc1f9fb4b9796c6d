/*
 * Spawns and tracks a squad of support NPCs that fight one player as a single encounter. spawn
 * builds one derived opponent definition per slot and spawns a body for it. It tags each body's
 * entity data with a member flag, its slot index and an uncounted-defeat flag, and returns either
 * every result or none. isMember later recognises bodies by that flag plus the round and run tags.
 * loadedMembers and totalHealth rely on that test, markDefeatCounted reads the flags directly, and
 * stabilizeFormation, totalMaxHealth and totalPower work on lists the caller passes in.
 */
package com.example.examplemod.survival;

import com.example.examplemod.ModConfig;
import com.example.examplemod.server.HakiTargetStrength;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

public final class SurvivalFriezaForceSquad {
    /**
     * Roster id that marks a definition as this squad; isSquad tests for it, and every member
     * definition carries it so members still match.
     */
    public static final String ROSTER_ID = "frieza_force_squad";
    /**
     * Number of bodies spawn creates, also passed to the spawner as the slot count used to spread
     * them around the player.
     */
    public static final int MEMBER_COUNT = 12;
    public static final double MEMBER_STAT_SCALE = 0.072D;

    /**
     * Entity-data keys: the member flag, the member's slot index from spawn, and whether
     * markDefeatCounted has already consumed its defeat.
     */
    private static final String TAG_MEMBER = "HexSurvivalFriezaForceMember";
    private static final String TAG_INDEX = "HexSurvivalFriezaForceIndex";
    private static final String TAG_COUNTED = "HexSurvivalFriezaForceDefeatCounted";

    /**
     * Member textures cycle through this array by slot index.
     */
    private static final String[] TEXTURES = {
            "jinryuudragonbc:npcs/soldier1.png",
            "jinryuudragonbc:npcs/soldier2.png",
            "jinryuudragonbc:npcs/soldier3.png"
    };

    private SurvivalFriezaForceSquad() {
    }

    public static boolean isSquad(SurvivalOpponentDefinition def) {
        return def != null && ROSTER_ID.equals(def.getRosterId());
    }

    /**
     * Returns an empty list on null input or on any failed member, never a partial squad; on
     * success the list has MEMBER_COUNT entries in slot order.
     */
    public static List<SurvivalSpawnResult> spawn(EntityPlayerMP player,
                                                  SurvivalOpponentDefinition base,
                                                  long runId,
                                                  int round) {
        List<SurvivalSpawnResult> out = new ArrayList<SurvivalSpawnResult>();
        if (player == null || base == null) return out;
        for (int i = 0; i < MEMBER_COUNT; i++) {
            SurvivalOpponentDefinition member = memberDefinition(base, i);
            // Preferred path is a fresh flying support body positioned by slot i of MEMBER_COUNT
            // at the base spawn distance.
            SurvivalSpawnResult spawned = SurvivalCustomNpcSpawner.spawnFreshFlyingSupportBody(
                    player, member, runId, round, i, MEMBER_COUNT, base.getSpawnDistance());
            if (spawned == null || spawned.getEntity() == null) {
                // The fallback uses the ordinary spawner, so the slot spread and the faction
                // setting that the preferred path takes slot arguments for are applied here as
                // separate calls.
                spawned = SurvivalCustomNpcSpawner.spawn(player, member, runId, round);
                if (spawned != null && spawned.getEntity() != null) {
                    SurvivalCustomNpcSpawner.spreadSquadMember(spawned.getEntity(), player, i, MEMBER_COUNT, base.getSpawnDistance());
                    SurvivalCustomNpcSpawner.enforceSupportHostileFaction(spawned.getEntity());
                }
            }
            // If even the fallback fails, the opponents already spawned for this run are removed
            // and the list is cleared, keeping the squad all-or-nothing.
            if (spawned == null || spawned.getEntity() == null) {
                SurvivalCustomNpcSpawner.removeLoadedOpponentsForRun(runId);
                out.clear();
                return out;
            }
            EntityLivingBase living = spawned.getEntity();
            NBTTagCompound data = living.getEntityData();
            data.func_74757_a(TAG_MEMBER, true);
            data.func_74768_a(TAG_INDEX, i);
            // Starts false so markDefeatCounted can flip it exactly once per body.
            data.func_74757_a(TAG_COUNTED, false);
            SurvivalOpponentMobilityController.applySupportPursuitDefaults(living, player);
            out.add(spawned);
        }
        return out;
    }

    /**
     * Copies the base definition but swaps in a slot texture, flight mobility, a numbered name and
     * the squad roster id; for index 4 the texture is TEXTURES[4 % 3] = soldier2 and the name is
     * "Frieza Soldier 5".
     */
    private static SurvivalOpponentDefinition memberDefinition(SurvivalOpponentDefinition base, int index) {
        String texture = TEXTURES[Math.abs(index) % TEXTURES.length];
        // The stat scale comes from the config, floored at 0.01 so a zero or negative setting
        // still yields a positive scale.
        return new SurvivalOpponentDefinition(
                base.getCloneTab(),
                base.getCloneName(),
                base.getSpawnDistance(),
                base.getBaseScore(),
                base.getTier(),
                false,
                base.getScalingProfile(),
                SurvivalOpponentVisualProfile.singleNative(texture),
                SurvivalOpponentMobilityProfile.dragonBallFlight(),
                base.getCombatProfile(),
                "Frieza Soldier " + (index + 1),
                ROSTER_ID,
                SurvivalOpponentDefinition.NO_GENERATED_RACE,
                base.isDoubleOrNothing(),
                Math.max(0.01D, ModConfig.survivalFriezaForceMemberStatScale));
    }

    /**
     * Re-applies faction, pursuit and melee ticking to each listed member against the target; null
     * or dead-flagged entries are skipped rather than removed.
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

    public static boolean isMember(EntityLivingBase entity, SurvivalEncounter encounter) {
        // Only squad encounters whose opponent carries the squad roster id can own members.
        if (entity == null || encounter == null || !encounter.isSquadEncounter() || !isSquad(encounter.getOpponent())) return false;
        try {
            NBTTagCompound d = entity.getEntityData();
            if (!d.func_74767_n(TAG_MEMBER)) return false;
            // The round and run-id tags must match the current encounter and run, so bodies left
            // over from an earlier round or run are not counted as members.
            if (d.func_74762_e("HexSurvivalRound") != encounter.getRoundNumber()) return false;
            SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
            return run != null && d.func_74763_f("HexSurvivalRunId") == run.getRunId();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns true only on the first call for a tagged member; later calls, and calls for untagged
     * entities, return false, so each defeat is counted once.
     */
    public static boolean markDefeatCounted(EntityLivingBase entity) {
        if (entity == null) return false;
        try {
            NBTTagCompound d = entity.getEntityData();
            if (!d.func_74767_n(TAG_MEMBER) || d.func_74767_n(TAG_COUNTED)) return false;
            d.func_74757_a(TAG_COUNTED, true);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Scans every loaded entity in the player's world and keeps those isMember accepts; with
     * livingOnly it also drops entities that are flagged dead or have health at or below zero.
     */
    public static List<EntityLivingBase> loadedMembers(EntityPlayerMP player, SurvivalEncounter encounter, boolean livingOnly) {
        List<EntityLivingBase> out = new ArrayList<EntityLivingBase>();
        if (player == null || player.field_70170_p == null || encounter == null || !encounter.isSquadEncounter()) return out;
        @SuppressWarnings("unchecked")
        List<Object> copy = new ArrayList<Object>(player.field_70170_p.field_72996_f);
        for (int i = 0; i < copy.size(); i++) {
            Object obj = copy.get(i);
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase e = (EntityLivingBase) obj;
            if (!isMember(e, encounter)) continue;
            if (!livingOnly || (!e.field_70128_L && !(e.func_110143_aJ() <= 0.0f))) out.add(e);
        }
        return out;
    }

    /**
     * Sums current health of living loaded members, each clamped at zero; twelve members at 50
     * health give 600.
     */
    public static float totalHealth(EntityPlayerMP player, SurvivalEncounter encounter) {
        double total = 0.0D;
        List<EntityLivingBase> members = loadedMembers(player, encounter, true);
        for (int i = 0; i < members.size(); i++) total += Math.max(0.0f, members.get(i).func_110143_aJ());
        // Clamped so a huge double sum casts to Float.MAX_VALUE rather than infinity.
        return (float) Math.min(Float.MAX_VALUE, total);
    }

    /**
     * Sums max health over the spawn results, skipping null results and null entities; the same
     * float clamp applies.
     */
    public static float totalMaxHealth(List<SurvivalSpawnResult> spawned) {
        double total = 0.0D;
        if (spawned != null) {
            for (int i = 0; i < spawned.size(); i++) {
                EntityLivingBase e = spawned.get(i) == null ? null : spawned.get(i).getEntity();
                if (e != null) total += Math.max(0.0f, e.func_110138_aP());
            }
        }
        return (float) Math.min(Float.MAX_VALUE, total);
    }

    /**
     * Sums power scores of the spawned entities but never returns less than 1, so a null or empty
     * list yields 1.0.
     */
    public static double totalPower(List<SurvivalSpawnResult> spawned) {
        double total = 0.0D;
        if (spawned != null) {
            for (int i = 0; i < spawned.size(); i++) {
                EntityLivingBase e = spawned.get(i) == null ? null : spawned.get(i).getEntity();
                if (e != null) total += HakiTargetStrength.powerScore(e);
            }
        }
        return Math.max(1.0D, total);
    }
}
