/*
 * Spawns, sets up and removes survival-mode opponents built on CustomNPC+ NPCs, reaching that API
 * and the NPC entity classes only through reflection. A clone spawn runs validate, picks a spot
 * with findSafeSpawnPosition, then tries several spawnClone and spawn call shapes in turn; the
 * entity it gets back is tagged with run data and passed through naming, scaling, visual,
 * mobility, aggro and combat setup. A support body is instead built directly from the NPC entity
 * class, placed in a formation in front of the player, and forced to a hostile, non-respawning
 * setup both before and after that same chain. Most failure paths record a message in the shared
 * lastError through fail, which getLastError exposes to callers that only receive null.
 * removeLoadedOpponentsForRun finds entities again through the NBT keys written by tag.
 */
package com.example.examplemod.survival;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public final class SurvivalCustomNpcSpawner {
    /**
     * Last failure message, or empty after the most recent successful validate, spawn or support
     * spawn. It is volatile so a read on another thread sees the latest write, but it is one
     * shared slot: concurrent calls overwrite each other's message.
     */
    private static volatile String lastError = "";

    /**
     * Static-only utility; the private constructor keeps it from being instantiated.
     */
    private SurvivalCustomNpcSpawner() {
    }

    /**
     * Returns the empty string when the clone can be spawned, otherwise the failure message (also
     * stored in lastError). Checks run cheapest first: player, world, definition, then the API
     * instance, IWorld wrapper, clone handler and finally the clone itself.
     */
    public static String validate(EntityPlayerMP player, SurvivalOpponentDefinition def) {
        if (player == null) {
            return fail("No server player was supplied.");
        }
        if (player.field_70170_p == null) {
            return fail("Player world is unavailable.");
        }
        if (def == null || !def.isValid()) {
            return fail("Opponent definition is invalid.");
        }
        try {
            Object api = npcApiInstance();
            if (api == null) {
                return fail("CustomNPC+ NpcAPI.Instance() was not found.");
            }
            // invokeCompatible returns null both when no matching method exists and when the call
            // throws, so a null here covers either case.
            Object iworld = invokeCompatible(api, "getIWorld", new Object[]{player.field_70170_p});
            if (iworld == null) {
                return fail("CustomNPC+ could not wrap the player's world as IWorld.");
            }
            Object clones = invokeCompatible(api, "getClones", new Object[0]);
            if (clones == null) {
                return fail("CustomNPC+ clone handler is unavailable.");
            }
            Object has = invokeCompatible(clones, "has", new Object[]{Integer.valueOf(def.getCloneTab()), def.getCloneName()});
            // Only an explicit Boolean false from has rejects the clone; a true result skips the
            // probe below.
            if (has instanceof Boolean && !((Boolean) has).booleanValue()) {
                return fail("Clone '" + def.getCloneName() + "' was not found in tab " + def.getCloneTab() + ".");
            }
            // When has is missing or returns something other than a Boolean, the clone is probed
            // with get instead, and only a null result counts as not found.
            if (!(has instanceof Boolean)) {
                Object probe = invokeCompatible(clones, "get", new Object[]{Integer.valueOf(def.getCloneTab()), def.getCloneName(), iworld});
                if (probe == null) {
                    return fail("Could not resolve clone '" + def.getCloneName() + "' in tab " + def.getCloneTab() + ".");
                }
            }
            // Success clears the shared error so a later getLastError does not report a stale
            // message.
            lastError = "";
            return "";
        } catch (Throwable t) {
            return fail("Clone validation failed: " + shortError(t));
        }
    }

    /**
     * Returns null on every failure; the reason is left in lastError for getLastError. validate is
     * rerun here, so the API instance and IWorld are looked up twice per spawn.
     */
    public static SurvivalSpawnResult spawn(EntityPlayerMP player, SurvivalOpponentDefinition def, long runId, int round) {
        String validation = validate(player, def);
        // Any non-empty validation string means failure; validate has already stored and printed
        // the message.
        if (validation.length() > 0) {
            return null;
        }
        try {
            Object api = npcApiInstance();
            // validate does not hand back the IWorld it built, so it is fetched again and checked
            // once more.
            Object iworld = invokeCompatible(api, "getIWorld", new Object[]{player.field_70170_p});
            if (iworld == null) {
                return failSpawn("CustomNPC+ IWorld became unavailable during spawn.");
            }
            // findSafeSpawnPosition returns a block-aligned x and z and a floored y, or null when
            // no loaded, clear and visible spot was found.
            double[] pos = findSafeSpawnPosition(player, def.getSpawnDistance());
            if (pos == null) {
                return failSpawn("No collision-safe loaded spawn space was found near the player. Move into a more open area and retry.");
            }

            Object wrapped = null;
            // The integer overloads of spawnClone need block coordinates; floorToInt keeps
            // negative values correct, e.g. -3.0 stays -3 while -2.5 would become -3, not -2.
            int x = floorToInt(pos[0]);
            int y = floorToInt(pos[1]);
            int z = floorToInt(pos[2]);
            // Four spawn shapes are tried in order, each only when the previous one returned null:
            // IWorld.spawnClone with a trailing Boolean, then without it, then the clone handler's
            // spawn with doubles plus IWorld and a Boolean, then without the Boolean.
            wrapped = invokeCompatible(iworld, "spawnClone", new Object[]{
                    Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(z), Integer.valueOf(def.getCloneTab()), def.getCloneName(), Boolean.TRUE});
            if (wrapped == null) {
                wrapped = invokeCompatible(iworld, "spawnClone", new Object[]{
                    Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(z), Integer.valueOf(def.getCloneTab()), def.getCloneName()});
            }
            if (wrapped == null) {
                Object clones = invokeCompatible(api, "getClones", new Object[0]);
                if (clones != null) {
                    wrapped = invokeCompatible(clones, "spawn", new Object[]{
                            Double.valueOf(pos[0]), Double.valueOf(pos[1]), Double.valueOf(pos[2]), Integer.valueOf(def.getCloneTab()), def.getCloneName(), iworld, Boolean.TRUE});
                    if (wrapped == null) {
                        wrapped = invokeCompatible(clones, "spawn", new Object[]{
                                Double.valueOf(pos[0]), Double.valueOf(pos[1]), Double.valueOf(pos[2]), Integer.valueOf(def.getCloneTab()), def.getCloneName(), iworld});
                    }
                }
            }
            if (wrapped == null) {
                return failSpawn("CustomNPC+ returned no entity while spawning '" + def.getCloneName() + "' (tab " + def.getCloneTab() + ").");
            }

            // The API returns a wrapper; getMCEntity unwraps it to the live entity that the rest
            // of the setup operates on.
            Object raw = invokeCompatible(wrapped, "getMCEntity", new Object[0]);
            if (!(raw instanceof EntityLivingBase)) {
                return failSpawn("Spawned clone wrapper did not expose an EntityLivingBase (got " + (raw == null ? "null" : raw.getClass().getName()) + ").");
            }

            EntityLivingBase living = (EntityLivingBase) raw;
            // Tagging happens before the setup steps below, so if one of them throws, the entity
            // already in the world still carries the run id and removeLoadedOpponentsForRun can
            // find it.
            tag(living, runId, round, player);
            applyRosterDisplayName(living, wrapped, def);

            // The scaling snapshot may be null; the log line and the result both accept that.
            SurvivalPlayerScaleSnapshot scaling = SurvivalNpcScalingEngine.apply(player, wrapped, living, def, runId, round);

            // Unlike the support path, none of these setup calls is guarded on its own: an
            // exception in any of them aborts the spawn through the outer catch and the method
            // returns null.
            if (def.hasVisualProfile()) {
                enableNpcDbcSkin(living, wrapped);
            }
            com.example.examplemod.survival.SurvivalGeneratedFighterCustomizer.apply(living, def);
            com.example.examplemod.survival.SurvivalDbcOpponentVisualController.onSpawn(living, def);
            com.example.examplemod.survival.SurvivalOpponentMobilityController.onSpawn(living, def);
            applySurvivalAggroRange(wrapped, living);
            SurvivalOpponentCombatController.onSpawn(living, def);
            // Setting the player as target is guarded separately, so a failure here does not undo
            // a spawn that otherwise succeeded.
            try {
                if (living instanceof EntityLiving) {
                    ((EntityLiving) living).func_70624_b(player);
                }
            } catch (Throwable ignored) {
            }
            lastError = "";
            // The scaling part of the log line is omitted when no snapshot was produced; the
            // multiplier is formatted with Locale.ROOT so the decimal separator does not depend on
            // the server locale.
            System.out.println("[HexSurvival] Spawned clone '" + def.getCloneName()
                + "' tab=" + def.getCloneTab()
                + " entity=" + living.getClass().getName()
                + " id=" + living.func_145782_y()
                + (scaling == null ? "" : " autoScaleLevel=" + scaling.scaledLevel
                + " playerMulti=" + String.format(Locale.ROOT, "%.2f", Double.valueOf(scaling.currentMultiplier))
                + " HP=" + Math.round(scaling.maxHealth)
                + " melee=" + Math.round(scaling.melee)));
            return new SurvivalSpawnResult(living, scaling);
        } catch (Throwable t) {
            // fail already prints the message once; the second print here repeats it from
            // lastError.
            fail("CustomNPC clone spawn failed: " + shortError(t));
            System.err.println("[HexSurvival] " + lastError);
            return null;
        }
    }

    /** Spawns a fresh CustomNPC+ support body in formation near the player, standing on solid ground. */
    public static SurvivalSpawnResult spawnFreshSupportBody(EntityPlayerMP player, SurvivalOpponentDefinition def,
                                                            long runId, int round, int slot, int total,
                                                            double preferredDistance) {
        // Passing true makes the formation search require a solid block under the chosen position.
        return spawnFreshSupportBodyInternal(player, def, runId, round, slot, total, preferredDistance, true);
    }

    /**
     * Like {@link #spawnFreshSupportBody}, but the chosen position does not need a solid floor below it.
     */
    public static SurvivalSpawnResult spawnFreshFlyingSupportBody(EntityPlayerMP player, SurvivalOpponentDefinition def,
                                                                  long runId, int round, int slot, int total,
                                                                  double preferredDistance) {
        // Passing false lets the formation search accept airborne positions.
        return spawnFreshSupportBodyInternal(player, def, runId, round, slot, total, preferredDistance, false);
    }

    /**
     * Returns null without recording any error when the player, its world or def is missing, or
     * when the world's field_72995_K flag is set. Unlike spawn, this path never calls validate and
     * builds a plain NPC entity rather than a clone; def only drives naming, scaling, visuals and
     * combat setup.
     */
    private static SurvivalSpawnResult spawnFreshSupportBodyInternal(EntityPlayerMP player, SurvivalOpponentDefinition def,
                                                                     long runId, int round, int slot, int total,
                                                                     double preferredDistance, boolean requireGrounded) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || def == null) {
            return null;
        }
        try {
            // The formation slot and total decide where in the grid in front of the player this
            // body should stand.
            double[] pos = findSupportFormationPosition(player, slot, total, preferredDistance, requireGrounded);
            if (pos == null) {
                return failSpawn("No safe support-formation position was found near the player.");
            }
            // The entity class is loaded by name and built through its World constructor, so this
            // class links against the NPC entity only at run time.
            Class<?> cls = Class.forName("noppes.npcs.entity.EntityCustomNpc");
            Object rawEntity = cls.getConstructor(World.class).newInstance(player.field_70170_p);
            if (!(rawEntity instanceof EntityLivingBase)) {
                return failSpawn("Fresh CustomNPC support shell was not an EntityLivingBase.");
            }
            EntityLivingBase living = (EntityLivingBase) rawEntity;
            // Faction, respawn and return-home settings are applied before the entity joins the
            // world, and again after the setup chain below.
            configureFreshSupportLifecycle(living);
            // Example: body at (0, 0) and player at (0, 10) gives dx = 0, dz = 10, atan2 = 90
            // degrees, and yaw 90 - 90 = 0, which matches the +Z facing that
            // findSupportFormationPosition uses for yaw 0.
            float yaw = yawToward(living, player, pos[0], pos[2]);
            living.func_70012_b(pos[0], pos[1], pos[2], yaw, 0.0F);
            // The same yaw is written into each other angle field set here, and the three velocity
            // fields are zeroed, before the entity is added to the world.
            living.field_70126_B = yaw;
            living.field_70759_as = yaw;
            living.field_70758_at = yaw;
            living.field_70761_aq = yaw;
            living.field_70760_ar = yaw;
            living.field_70145_X = false;
            living.field_70159_w = 0;
            living.field_70181_x = 0;
            living.field_70179_y = 0;
            // func_72838_d reports whether the world accepted the entity; on false nothing has
            // been added and the method stops.
            if (!player.field_70170_p.func_72838_d(living)) {
                return failSpawn("World rejected a fresh CustomNPC support shell.");
            }
            Object api = npcApiInstance();
            Object wrapped = api == null ? null : invokeCompatible(api, "getIEntity", new Object[]{living});
            if (wrapped == null) {
                // The body is already in the world at this point, so it is passed to func_70106_y
                // (the same call remove ends with) before reporting failure.
                living.func_70106_y();
                return failSpawn("CustomNPC+ could not wrap the fresh support shell.");
            }
            enforceSupportHostileFaction(living, wrapped);
            // These wrapper calls mirror the field writes in configureFreshSupportLifecycle:
            // respawn cycle 3, respawn time 0, no return home, no natural despawn. Each call is
            // skipped silently if the wrapper lacks the method.
            invokeCompatible(wrapped, "setRespawnCycle", new Object[]{Integer.valueOf(3)});
            invokeCompatible(wrapped, "setRespawnTime", new Object[]{Integer.valueOf(0)});
            invokeCompatible(wrapped, "setReturnToHome", new Object[]{Boolean.FALSE});
            invokeCompatible(wrapped, "setNaturallyDespawns", new Object[]{Boolean.FALSE});
            // updateAI is called after the settings above so the NPC's AI is rebuilt with them.
            invokeCompatible(wrapped, "updateAI", new Object[0]);

            // Tagging, naming and scaling match the clone path, so run cleanup and scaling treat
            // support bodies like clones.
            tag(living, runId, round, player);
            applyRosterDisplayName(living, wrapped, def);
            SurvivalPlayerScaleSnapshot scaling = SurvivalNpcScalingEngine.apply(player, wrapped, living, def, runId, round);
            // Each setup step is wrapped on its own, so one failing step only logs and the
            // remaining steps still run.
            try { if (def.hasVisualProfile()) enableNpcDbcSkin(living, wrapped); }
            catch (Throwable t) { System.err.println("[HexSurvival] Support NPCDBC skin setup skipped: " + shortError(t)); }
            try { SurvivalGeneratedFighterCustomizer.apply(living, def); }
            catch (Throwable t) { System.err.println("[HexSurvival] Support fighter customization skipped: " + shortError(t)); }
            try { SurvivalDbcOpponentVisualController.onSpawn(living, def); }
            catch (Throwable t) { System.err.println("[HexSurvival] Support visual profile setup skipped: " + shortError(t)); }
            try { SurvivalOpponentMobilityController.onSpawn(living, def); }
            catch (Throwable t) { System.err.println("[HexSurvival] Support mobility setup skipped: " + shortError(t)); }
            try { applySurvivalAggroRange(wrapped, living); }
            catch (Throwable t) { System.err.println("[HexSurvival] Support aggro-range setup skipped: " + shortError(t)); }
            try { SurvivalOpponentCombatController.onSpawn(living, def); }
            catch (Throwable t) { System.err.println("[HexSurvival] Support combat setup skipped: " + shortError(t)); }
            // Reapplying lifecycle, faction and respawn settings after the setup chain overrides
            // any change those steps made to them.
            configureFreshSupportLifecycle(living);
            enforceSupportHostileFaction(living, wrapped);
            invokeCompatible(wrapped, "setRespawnCycle", new Object[]{Integer.valueOf(3)});
            invokeCompatible(wrapped, "setRespawnTime", new Object[]{Integer.valueOf(0)});
            invokeCompatible(wrapped, "updateAI", new Object[0]);
            // Pursuit defaults are applied before the player is handed to func_70624_b and
            // func_70604_c.
            SurvivalOpponentMobilityController.applySupportPursuitDefaults(living, player);
            if (living instanceof EntityLiving) {
                ((EntityLiving) living).func_70624_b(player);
                ((EntityLiving) living).func_70604_c(player);
            }
            // Facing is recomputed from the body's actual position, since the setup chain may have
            // moved it away from the formation point.
            faceSupportAtPlayer(living, player);
            living.field_70133_I = true;
            lastError = "";
            return new SurvivalSpawnResult(living, scaling);
        } catch (Throwable t) {
            // A failure after the body joined the world leaves it in place, already tagged with
            // the run id.
            fail("Fresh support-body spawn failed: " + shortError(t));
            return null;
        }
    }

    /** Forces the body and its CustomNPC+ wrapper to the hostile faction used by survival supports. */
    public static void enforceSupportHostileFaction(EntityLivingBase living) {
        // Passing a null wrapper makes the private overload look the wrapper up through the API
        // itself.
        enforceSupportHostileFaction(living, null);
    }

    /**
     * Applies one faction id through every route that may exist: setFaction on the entity, the raw
     * faction field, the wrapper's setFaction followed by AI and client updates, and NBT markers.
     * Each route is independent and its failure is ignored.
     */
    private static void enforceSupportHostileFaction(EntityLivingBase living, Object wrapped) {
        if (living == null) return;
        int factionId = resolveSupportFactionId();
        try { invokeCompatible(living, "setFaction", new Object[]{Integer.valueOf(factionId)}); }
        catch (Throwable ignored) {}
        // The faction field holds an object, not an id, so the id is first resolved to the
        // controller's faction instance; if that lookup fails the field is left unchanged.
        Object factionObject = resolveFactionObject(factionId);
        if (factionObject != null) {
            try {
                Field factionField = findField(living.getClass(), "faction");
                if (factionField != null) factionField.set(living, factionObject);
            } catch (Throwable ignored) {}
        }
        // A missing wrapper is fetched through getIEntity; if the API is absent the wrapper steps
        // are simply skipped.
        if (wrapped == null) {
            try {
                Object api = npcApiInstance();
                wrapped = api == null ? null : invokeCompatible(api, "getIEntity", new Object[]{living});
            } catch (Throwable ignored) {}
        }
        if (wrapped != null) {
            invokeCompatible(wrapped, "setFaction", new Object[]{Integer.valueOf(factionId)});
            invokeCompatible(wrapped, "updateAI", new Object[0]);
            invokeCompatible(wrapped, "updateClient", new Object[0]);
        }
        // The NBT keys record which faction id was forced and mark the entity as a hostile support
        // body.
        try {
            NBTTagCompound data = living.getEntityData();
            data.func_74768_a("HexSurvivalForcedFactionId", factionId);
            data.func_74757_a("HexSurvivalHostileSupport", true);
        } catch (Throwable ignored) {}
    }

    /** Prefers the faction named "aggressive", then "neutral", and otherwise falls back to id 2. */
    private static int resolveSupportFactionId() {
        // Scans the controller's factions map: a faction named aggressive (any case) is returned
        // at once, a neutral one is remembered and used only if no aggressive one is found, and 2
        // is the fallback for every failure. Example: entries 0 Friendly, 1 Neutral, 2 Aggressive
        // return 2; entries 0 Friendly, 1 Neutral return 1.
        try {
            Class<?> controllerClass = Class.forName("noppes.npcs.controllers.FactionController");
            Object controller = controllerClass.getMethod("getInstance").invoke(null);
            if (controller == null) return 2;
            Field factionsField = findField(controller.getClass(), "factions");
            Object raw = factionsField == null ? null : factionsField.get(controller);
            if (!(raw instanceof Map)) return 2;
            @SuppressWarnings("unchecked")
            Map<Object, Object> factions = (Map<Object, Object>) raw;
            // Integer.MIN_VALUE marks that no neutral faction was seen; if several are named
            // neutral, the last one in map iteration order wins.
            int neutral = Integer.MIN_VALUE;
            for (Map.Entry<Object, Object> entry : factions.entrySet()) {
                Object faction = entry.getValue();
                if (faction == null) continue;
                String name = readFactionName(faction);
                int id = readFactionId(faction, entry.getKey());
                if ("aggressive".equalsIgnoreCase(name)) return id;
                if ("neutral".equalsIgnoreCase(name)) neutral = id;
            }
            return neutral == Integer.MIN_VALUE ? 2 : neutral;
        } catch (Throwable ignored) {
            return 2;
        }
    }

    /**
     * Returns the faction object for an id, first through getFaction and then by a direct map
     * lookup with an Integer key; null when neither finds it or anything throws.
     */
    private static Object resolveFactionObject(int factionId) {
        try {
            Class<?> controllerClass = Class.forName("noppes.npcs.controllers.FactionController");
            Object controller = controllerClass.getMethod("getInstance").invoke(null);
            if (controller == null) return null;
            Object faction = invokeCompatible(controller, "getFaction", new Object[]{Integer.valueOf(factionId)});
            if (faction != null) return faction;
            Field factionsField = findField(controller.getClass(), "factions");
            Object raw = factionsField == null ? null : factionsField.get(controller);
            if (!(raw instanceof Map)) return null;
            @SuppressWarnings("unchecked")
            Map<Object, Object> factions = (Map<Object, Object>) raw;
            // The lookup uses an Integer key, so a map keyed by any other type returns null here.
            return factions.get(Integer.valueOf(factionId));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reads a faction's name from its name field, falling back to getName; returns the empty
     * string when neither yields a value, which matches no faction name in the scan above.
     */
    private static String readFactionName(Object faction) {
        if (faction == null) return "";
        try {
            Field field = findField(faction.getClass(), "name");
            Object value = field == null ? null : field.get(faction);
            if (value != null) return String.valueOf(value);
        } catch (Throwable ignored) {}
        Object value = invokeCompatible(faction, "getName", new Object[0]);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Tries the id field, then getId, then the map key, and falls back to 2. getInt throws on a
     * field that is not int-compatible, which is caught and moves on to getId.
     */
    private static int readFactionId(Object faction, Object mapKey) {
        if (faction != null) {
            try {
                Field field = findField(faction.getClass(), "id");
                if (field != null) return field.getInt(faction);
            } catch (Throwable ignored) {}
            Object value = invokeCompatible(faction, "getId", new Object[0]);
            if (value instanceof Number) return ((Number) value).intValue();
        }
        return mapKey instanceof Number ? ((Number) mapKey).intValue() : 2;
    }

    /** Support NPCs are encounter-owned, not normal respawning world NPCs. */
    private static void configureFreshSupportLifecycle(EntityLivingBase living) {
        if (living == null) return;
        // Every lifecycle call also forces the hostile faction, looking up the wrapper itself.
        enforceSupportHostileFaction(living, null);
        try {
            // The stats object's spawnCycle and respawnTime are written directly, so the values
            // hold even when the wrapper setters are unavailable.
            Field statsField = findField(living.getClass(), "stats");
            Object stats = statsField == null ? null : statsField.get(living);
            if (stats != null) {
                Field cycle = findField(stats.getClass(), "spawnCycle");
                if (cycle != null) cycle.setInt(stats, 3);
                Field time = findField(stats.getClass(), "respawnTime");
                if (time != null) time.setInt(stats, 0);
            }
        } catch (Throwable ignored) {}
        try {
            // Clearing returnToStart on the AI settings keeps the body from walking back to where
            // it was created.
            Field aiField = findField(living.getClass(), "ais");
            Object ais = aiField == null ? null : aiField.get(living);
            if (ais != null) {
                Field returnHome = findField(ais.getClass(), "returnToStart");
                if (returnHome != null) returnHome.setBoolean(ais, false);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Lays slots out in a grid in front of the player: up to 3 bodies share one row, larger groups
     * use rows of 4, each row centred on the player's view line. Example: total 5, slot 4 gives
     * columns 4, row 1, col 0, one entry in that row, so lateral 0 and forward base + 2.35; total
     * 3, slot 0 gives lateral (0 - 1) * 2.25 = -2.25.
     */
    private static double[] findSupportFormationPosition(EntityPlayerMP player, int slot, int total,
                                                         double preferredDistance, boolean requireGrounded) {
        if (player == null || player.field_70170_p == null) {
            return null;
        }
        int count = Math.max(1, total);
        // Total and slot are clamped, so a total of 0 acts as 1 and an out-of-range slot lands in
        // the first or last place.
        int index = Math.max(0, Math.min(count - 1, slot));
        int columns = count <= 3 ? count : Math.min(4, count);
        int rows = (count + columns - 1) / columns;
        int row = index / columns;
        int col = index % columns;
        int entriesThisRow = Math.min(columns, count - row * columns);
        double yaw = Math.toRadians(player.field_70177_z);
        // Forward is the player's horizontal look direction (yaw 0 gives (0, 1), i.e. +Z) and
        // right is that vector turned a quarter turn.
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        double rightX = forwardZ;
        double rightZ = -forwardX;
        // The formation distance is clamped to 5..12 blocks whatever the caller asks for.
        double base = Math.max(5.0, Math.min(12.0, preferredDistance));
        double lateral = (col - (entriesThisRow - 1) * 0.5D) * 2.25D;
        double forward = base + row * 2.35D;
        double desiredX = player.field_70165_t + forwardX * forward + rightX * lateral;
        double desiredZ = player.field_70161_v + forwardZ * forward + rightZ * lateral;
        // Candidates are searched on a 7 by 7 grid of offsets up to 2.25 blocks sideways and
        // forward/back around the desired point, nearest offsets first.
        double[] horizontal = new double[]{0.0D, 0.75D, -0.75D, 1.50D, -1.50D, 2.25D, -2.25D};
        // Grounded searches try heights up and down alternately; airborne searches favour higher
        // positions before lower ones.
        double[] vertical = requireGrounded
                ? new double[]{0.0D, 1.0D, -1.0D, 2.0D, -2.0D, 3.0D, -3.0D, 4.0D, -4.0D, 5.0D, -5.0D, 6.0D, -6.0D}
                : new double[]{0.0D, 1.0D, 2.0D, -1.0D, 3.0D, -2.0D, 4.0D, -3.0D, 5.0D, -4.0D, 6.0D, -5.0D};
        for (int a = 0; a < horizontal.length; a++) {
            for (int b = 0; b < horizontal.length; b++) {
                double x = desiredX + rightX * horizontal[a] + forwardX * horizontal[b];
                double z = desiredZ + rightZ * horizontal[a] + forwardZ * horizontal[b];
                for (int y = 0; y < vertical.length; y++) {
                    // Heights are floored to whole blocks relative to the player's y.
                    double sy = Math.floor(player.field_70163_u + vertical[y]);
                    boolean safe = requireGrounded
                            ? isSafeGroundedSupportVolume(player, x, sy, z)
                            : isSafeSpawnVolume(player, x, sy, z) && isSameArenaSide(player, x, sy, z);
                    if (safe) {
                        return new double[]{x, sy, z};
                    }
                }
            }
        }
        // For airborne bodies a second pass drops the line-of-sight check and accepts any
        // collision-free spot, so bodies may be placed behind walls rather than not at all.
        if (!requireGrounded) {
            for (int a = 0; a < horizontal.length; a++) {
                for (int b = 0; b < horizontal.length; b++) {
                    double x = desiredX + rightX * horizontal[a] + forwardX * horizontal[b];
                    double z = desiredZ + rightZ * horizontal[a] + forwardZ * horizontal[b];
                    for (int y = 0; y < vertical.length; y++) {
                        double sy = Math.floor(player.field_70163_u + vertical[y]);
                        if (isSafeSpawnVolume(player, x, sy, z)) {
                            return new double[]{x, sy, z};
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the yaw that makes something at (x, z) face the player; the entity is consulted only
     * to keep its current yaw when there is no player.
     */
    private static float yawToward(EntityLivingBase entity, EntityPlayerMP player, double x, double z) {
        if (player == null) {
            return entity == null ? 0.0F : entity.field_70177_z;
        }
        double dx = player.field_70165_t - x;
        double dz = player.field_70161_v - z;
        return (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
    }

    private static void faceSupportAtPlayer(EntityLivingBase entity, EntityPlayerMP player) {
        if (entity == null || player == null) return;
        float yaw = yawToward(entity, player, entity.field_70165_t, entity.field_70161_v);
        // Writes the recomputed yaw into the same angle fields that spawn initialisation set.
        entity.field_70126_B = entity.field_70177_z = yaw;
        entity.field_70758_at = entity.field_70759_as = entity.field_70760_ar = entity.field_70761_aq = yaw;
    }

    /**
     * Only definitions with a visual profile are renamed. The display name falls back to the clone
     * name, and when the profile starts above stage 0 the stage's display name is merged in
     * through formName.
     */
    private static void applyRosterDisplayName(EntityLivingBase living, Object wrappedNpc, SurvivalOpponentDefinition def) {
        if (living == null || def == null || !def.hasVisualProfile()) return;
        String name = def.getDisplayName();
        if (name == null || name.length() == 0) name = def.getCloneName();
        SurvivalOpponentVisualProfile profile = def.getVisualProfile();
        if (profile != null && profile.getInitialStage() > 0) {
            SurvivalOpponentVisualProfile.Stage stage =
                    profile.getStageForLogicalStage(profile.getInitialStage());
            if (stage != null) {
                name = SurvivalRosterRegistry.formName(name, stage.getDisplayName());
            }
        }
        if (name != null && name.length() > 0) {
            setAuthoritativeNpcName(living, wrappedNpc, name);
        }
    }

    private static String visualNameForTexture(String texture, String fallback) {
        String t = texture == null ? "" : texture.toLowerCase(java.util.Locale.ROOT);
        if (t.contains("gokussj4")) return "Goku(Super Saiyan 4)";
        if (t.contains("gokussj3")) return "Goku(Super Saiyan 3)";
        if (t.contains("gokussj2")) return "Goku(Super Saiyan 2)";
        if (t.endsWith("/goku_ssj.png") || t.endsWith(":npcs/goku_ssj.png")) return "Goku(Super Saiyan)";
        if (t.endsWith("/goku.png") || t.endsWith(":npcs/goku.png")) return "Goku";
        if (t.contains("vegetassj3")) return "Vegeta(Super Saiyan 3)";
        if (t.contains("vegeta2ssj")) return "Vegeta(Super Saiyan 2)";
        if (t.contains("vegeta2_ssj")) return "Vegeta(Super Saiyan)";
        if (t.contains("vegeta2_god")) return "Vegeta(Super Saiyan) God";
        if (t.contains("piccolo")) return "Piccolo";
        if (t.contains("freeza1")) return "Frieza(First Form)";
        if (t.contains("freeza2")) return "Frieza(Second Form)";
        if (t.contains("freeza3")) return "Frieza(Third Form)";
        if (t.contains("freeza5")) return "Frieza(Final Form)";
        if (t.contains("freeza6")) return "Frieza(100% Full Power)";
        if (t.contains("cell3")) return "Cell(Perfect)";
        if (t.contains("kidmajinbuu")) return "Majin Buu(Kid)";
        if (t.contains("beerus")) return "Beerus(God of Destruction)";
        if (t.contains("dbsbrolylegendary")) return "Broly(Legendary Super Saiyan)";
        if (t.contains("dbsbrolybuffssj")) return "Broly(Super Saiyan Full Power)";
        if (t.contains("dbsbrolybuff")) return "Broly(Full Power)";
        if (t.contains("dbsbroly4")) return "Broly(Ikari Full Power)";
        if (t.contains("dbsbroly3")) return "Broly(Wrathful)";
        if (t.contains("dbsbroly2")) return "Broly(Rage)";
        if (t.contains("dbsbroly1")) return "Broly";
        if (t.contains("hit.png")) return "Hit";
        return fallback == null ? "" : fallback;
    }

    /**
     * Sets the name in every place it may live: the entity's display object (through setName and
     * also the raw name field), the wrapper's display, and then asks both entity and wrapper to
     * push the change to clients. Blank names are ignored and others are trimmed first.
     */
    private static void setAuthoritativeNpcName(EntityLivingBase living, Object wrappedNpc, String name) {
        if (living == null || name == null || name.trim().length() == 0) {
            return;
        }
        String wanted = name.trim();
        try {
            Field displayField = findField(living.getClass(), "display");
            Object display = displayField == null ? null : displayField.get(living);
            if (display != null) {
                invokeCompatible(display, "setName", new Object[]{wanted});
                Field nameField = findField(display.getClass(), "name");
                if (nameField != null) nameField.set(display, wanted);
            }
        } catch (Throwable ignored) {}
        try {
            Object display = invokeCompatible(wrappedNpc, "getDisplay", new Object[0]);
            if (display != null) invokeCompatible(display, "setName", new Object[]{wanted});
        } catch (Throwable ignored) {}
        try { invokeCompatible(living, "updateClient", new Object[0]); } catch (Throwable ignored) {}
        try { invokeCompatible(wrappedNpc, "updateClient", new Object[0]); } catch (Throwable ignored) {}
    }

    /**
     * Walks from the given class up through its superclasses and returns the first declared field
     * with that name, made accessible; a field in a subclass therefore shadows one of the same
     * name higher up. Returns null when none is found.
     */
    private static Field findField(Class<?> type, String name) {
        Class<?> current = type;
        while (current != null) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    /** Raises the NPC's aggro, ranged and follow ranges to at least 96 blocks. */
    private static void applySurvivalAggroRange(Object wrappedNpc, EntityLivingBase living) {
        // Ranges are only raised, never lowered: an existing aggro range of 40 becomes 96, while
        // 128 is left alone. A getter that is missing or returns a non-number counts as 0, so the
        // setter is still tried.
        if (wrappedNpc == null) return;
        final int survivalAggro = 96;
        Object current = invokeCompatible(wrappedNpc, "getAggroRange", new Object[0]);
        int existing = current instanceof Number ? ((Number) current).intValue() : 0;
        if (existing < survivalAggro) {
            invokeCompatible(wrappedNpc, "setAggroRange", new Object[]{Integer.valueOf(survivalAggro)});
        }
        Object ranged = invokeCompatible(wrappedNpc, "getRangedRange", new Object[0]);
        int existingRanged = ranged instanceof Number ? ((Number) ranged).intValue() : 0;
        if (existingRanged < survivalAggro) {
            invokeCompatible(wrappedNpc, "setRangedRange", new Object[]{Integer.valueOf(survivalAggro)});
        }
        if (living != null) {
            try {
                IAttributeInstance attr = living.func_110148_a(SharedMonsterAttributes.field_111265_b);
                // The follow-range attribute is raised separately from the NPC's own AI ranges.
                if (attr != null && attr.func_111125_b() < survivalAggro) {
                    attr.func_111128_a(survivalAggro);
                }
            } catch (Throwable ignored) {}
        }
        // AI and client updates come last so the NPC picks up all three new ranges at once.
        invokeCompatible(wrappedNpc, "updateAI", new Object[0]);
        invokeCompatible(wrappedNpc, "updateClient", new Object[0]);
    }

    /**
     * Never returns null, so callers can test length directly.
     */
    public static String getLastError() {
        return lastError == null ? "" : lastError;
    }

    /**
     * Tears an entity down in four independently guarded steps: clear its func_70624_b target,
     * mark it with the HexSurvivalCleanup NBT flag, call a public delete method if the class has
     * one, and finally call func_70106_y unless field_70128_L is already set.
     */
    public static void remove(EntityLivingBase entity) {
        if (entity == null) {
            return;
        }
        try {
            if (entity instanceof EntityLiving) {
                ((EntityLiving) entity).func_70624_b(null);
            }
        } catch (Throwable ignored) {
        }
        try {
            NBTTagCompound data = entity.getEntityData();
            if (data != null) {
                data.func_74757_a("HexSurvivalCleanup", true);
            }
        } catch (Throwable ignored) {
        }
        try {
            // getMethod finds only public methods, so a non-public delete is never called here.
            Method delete = entity.getClass().getMethod("delete");
            delete.setAccessible(true);
            delete.invoke(entity);
        } catch (Throwable ignored) {
        }
        try {
            if (!entity.field_70128_L) {
                entity.func_70106_y();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Removes every loaded living entity whose NBT marks it as an opponent of the given run,
     * across all server worlds, and returns how many were matched. Run ids of 0 or below are
     * ignored, so untagged or defaulted ids never match.
     */
    public static int removeLoadedOpponentsForRun(long runId) {
        if (runId <= 0L) {
            return 0;
        }
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || server.field_71305_c == null) {
            return 0;
        }
        int removed = 0;
        for (int w = 0; w < server.field_71305_c.length; w++) {
            WorldServer world = server.field_71305_c[w];
            if (world == null || world.field_72996_f == null) {
                continue;
            }
            // The loaded-entity list is copied first because removing entities may change the
            // world's own list while it is being walked.
            List copy = new ArrayList(world.field_72996_f);
            for (int i = 0; i < copy.size(); i++) {
                Object obj = copy.get(i);
                if (!(obj instanceof EntityLivingBase)) {
                    continue;
                }
                EntityLivingBase living = (EntityLivingBase) obj;
                try {
                    NBTTagCompound data = living.getEntityData();
                    // An entity counts when it carries the HexSurvivalOpponent flag and its stored
                    // run id equals the requested one; it is counted even if some of remove's
                    // steps fail.
                    if (data != null
                            && data.func_74767_n("HexSurvivalOpponent")
                            && data.func_74763_f("HexSurvivalRunId") == runId) {
                        remove(living);
                        removed++;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return removed;
    }

    /**
     * Tries three API class names in order and returns the first non-null result of their static
     * Instance method, or null when none is present.
     */
    private static Object npcApiInstance() {
        String[] names = new String[]{"noppes.npcs.scripted.NpcAPI", "noppes.npcs.api.NpcAPI", "noppes.npcs.api.AbstractNpcAPI"};
        for (int i = 0; i < names.length; i++) {
            try {
                Class<?> c = Class.forName(names[i]);
                Method m = c.getMethod("Instance");
                Object out = m.invoke(null);
                if (out != null) {
                    return out;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Searches outward from a point in front of the player for a spot that is in a loaded chunk,
     * collision-free and in line of sight, and returns it as {x, y, z} or null. Radius is the
     * outermost loop, then angle, then height.
     */
    private static double[] findSafeSpawnPosition(EntityPlayerMP player, double distance) {
        if (player == null || player.field_70170_p == null) {
            return null;
        }
        // Example: distance 10 gives radii 10, 8.5, 7, 5.5, 4, 3, 12, 14; distance 3 repeats 3
        // several times, which only repeats checks.
        double baseDistance = Math.max(3.0D, Math.min(24.0D, distance));
        double yaw = Math.toRadians(player.field_70177_z);
        // Angles are offsets from the player's facing in degrees, so straight ahead is tried first
        // and directly behind last.
        double[] angleOffsets = new double[]{0.0D, 30.0D, -30.0D, 60.0D, -60.0D, 90.0D, -90.0D, 180.0D};
        double[] radii = new double[]{baseDistance, Math.max(3.0D, baseDistance - 1.5D), Math.max(3.0D, baseDistance - 3.0D),
            Math.max(3.0D, baseDistance - 4.5D), Math.max(3.0D, baseDistance - 6.0D), 3.0D, Math.min(24.0D, baseDistance + 2.0D),
            Math.min(24.0D, baseDistance + 4.0D)};
        int[] yOffsets = new int[]{0, 1, -1, 2, -2, 3, -3};
        for (int d = 0; d < radii.length; d++) {
            double radius = radii[d];
            for (int a = 0; a < angleOffsets.length; a++) {
                double angle = yaw + Math.toRadians(angleOffsets[a]);
                double cx = player.field_70165_t - Math.sin(angle) * radius;
                double cz = player.field_70161_v + Math.cos(angle) * radius;
                int bx = floorToInt(cx);
                int bz = floorToInt(cz);
                // Only consider positions in chunks that are already loaded.
                if (!isChunkAlreadyLoaded(player, bx, bz)) {
                    continue;
                }
                for (int yi = 0; yi < yOffsets.length; yi++) {
                    // Heights alternate around the player's floored y, from 3 blocks below to 3
                    // above.
                    double cy = Math.floor(player.field_70163_u) + yOffsets[yi];
                    // The candidate uses the block corner (integer x and z) rather than the block
                    // centre.
                    double spawnX = bx;
                    double spawnZ = bz;
                    if (isSafeSpawnVolume(player, spawnX, cy, spawnZ) && isSameArenaSide(player, spawnX, cy, spawnZ)) {
                        return new double[]{spawnX, cy, spawnZ};
                    }
                }
            }
        }
        return null;
    }

    /**
     * Chunk coordinates are block coordinates shifted right by 4, so negative blocks still map
     * correctly: -1 >> 4 = -1 and 17 >> 4 = 1. Any missing chunk provider or exception counts as
     * not loaded.
     */
    private static boolean isChunkAlreadyLoaded(EntityPlayerMP player, int blockX, int blockZ) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.func_72863_F() == null) {
            return false;
        }
        try {
            return player.field_70170_p.func_72863_F().func_73149_a(blockX >> 4, blockZ >> 4);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Casts rays from one block above the player's feet to three heights on the candidate body; a
     * null result from func_72901_a counts as a clear ray, and one clear ray is enough.
     */
    private static boolean isSameArenaSide(EntityPlayerMP player, double x, double y, double z) {
        if (player == null || player.field_70170_p == null) {
            return false;
        }
        try {
            Vec3 from = Vec3.func_72443_a(player.field_70165_t, player.field_70163_u + 1.0D, player.field_70161_v);
            double[] heights = new double[]{0.55D, 1.10D, 1.75D};
            for (int i = 0; i < heights.length; i++) {
                Vec3 to = Vec3.func_72443_a(x, y + heights[i], z);
                if (player.field_70170_p.func_72901_a(from, to, false) == null) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Requires a collision-free body volume with a solid block directly below it. */
    private static boolean isSafeGroundedSupportVolume(EntityPlayerMP player, double x, double y, double z) {
        // The body volume is checked first, so the floor test only runs for spots that are already
        // free.
        if (!isSafeSpawnVolume(player, x, y, z)) {
            return false;
        }
        if (player == null || player.field_70170_p == null) {
            return false;
        }
        try {
            int bx = floorToInt(x);
            int by = floorToInt(y) - 1;
            int bz = floorToInt(z);
            // A position at the bottom layer has no block below it and is rejected.
            if (by < 0) {
                return false;
            }
            Block below = player.field_70170_p.func_147439_a(bx, by, bz);
            if (below == null || below.isAir(player.field_70170_p, bx, by, bz)) {
                return false;
            }
            AxisAlignedBB ground = below.func_149668_a(player.field_70170_p, bx, by, bz);
            // The top of the block's collision box must reach within 0.125 of the feet: at y = 64
            // a full block topping at 64.0 passes, while one topping at 63.5 fails. A block with
            // no collision box fails.
            return ground != null && ground.field_72337_e >= y - 0.125D;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * A spot is free when a box 1.1 blocks wide and 2.25 tall, standing at y, meets nothing from
     * func_72945_a and does not overlap the player's own box. Heights below 1 or above 253 are
     * rejected outright.
     */
    private static boolean isSafeSpawnVolume(EntityPlayerMP player, double x, double y, double z) {
        if (player == null || player.field_70170_p == null) {
            return false;
        }
        if (y < 1.0D || y > 253.0D) {
            return false;
        }
        try {
            AxisAlignedBB box = AxisAlignedBB.func_72330_a(x - 0.55D, y, z - 0.55D, x + 0.55D, y + 2.25D, z + 0.55D);
            List collisions = player.field_70170_p.func_72945_a(player, box);
            if (collisions != null && !collisions.isEmpty()) {
                return false;
            }
            AxisAlignedBB playerBox = player.field_70121_D;
            return playerBox == null || !playerBox.func_72326_a(box);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Moves an existing entity onto a circle around the player, one evenly spaced angle per slot,
     * and turns it to face the player. Returns false if no free spot is found or the inputs are
     * missing.
     */
    public static boolean spreadSquadMember(EntityLivingBase entity, EntityPlayerMP player, int slot, int total,
                                            double preferredDistance) {
        if (entity == null || player == null || player.field_70170_p == null || total <= 0) {
            return false;
        }
        // Radius is clamped to 5..14; example total 4, slot 1 gives a base angle of pi/2. Angles
        // here are measured with cos on x and sin on z, independent of where the player looks.
        double base = Math.max(5.0D, Math.min(14.0D, preferredDistance));
        double baseAngle = (Math.PI * 2.0D * Math.max(0, slot)) / total;
        // Candidate radii are tried in order base, base + 2, base - 2 (not below 4) and base + 4,
        // each with small angle nudges of up to 0.28 radians.
        double[] radial = new double[]{base, base + 2.0D, Math.max(4.0D, base - 2.0D), base + 4.0D};
        double[] angular = new double[]{0.0D, 0.14D, -0.14D, 0.28D, -0.28D};
        double[] yOffsets = new double[]{0.0D, 1.0D, -1.0D, 2.0D, -2.0D};
        for (int r = 0; r < radial.length; r++) {
            for (int a = 0; a < angular.length; a++) {
                double angle = baseAngle + angular[a];
                double x = player.field_70165_t + Math.cos(angle) * radial[r];
                double z = player.field_70161_v + Math.sin(angle) * radial[r];
                for (int y = 0; y < yOffsets.length; y++) {
                    double sy = Math.floor(player.field_70163_u + yOffsets[y]);
                    if (isSafeSpawnVolume(player, x, sy, z)) {
                        try {
                            entity.func_70107_b(x, sy, z);
                            // Uses the same atan2-minus-90 formula as yawToward, so a moved member
                            // faces the player.
                            entity.field_70177_z = (float) (Math.toDegrees(Math.atan2(player.field_70161_v - z, player.field_70165_t - x)) - 90.0D);
                            return true;
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Finds the entity's DBC display object, first through the DBCAPI class with the wrapper and
     * otherwise through the entity's display field and the INPCDisplay bridge interface. When
     * found it enables the display, sets useSkin, and asks the wrapper to update clients.
     */
    private static void enableNpcDbcSkin(EntityLivingBase living, Object wrapped) {
        if (living == null) {
            return;
        }
        Object display = null;
        if (wrapped != null) {
            try {
                Class<?> apiClass = Class.forName("kamkeel.npcdbc.scripted.DBCAPI");
                Object api = apiClass.getMethod("Instance").invoke(null);
                display = invokeCompatible(api, "getDBCDisplay", new Object[]{wrapped});
            } catch (Throwable ignored) {
            }
        }
        if (display == null) {
            try {
                Object dataDisplay = null;
                Class<?> type = living.getClass();
                // Only NoSuchFieldException moves up to the superclass; any other exception leaves
                // the loop through the outer catch with no display found.
                while (type != null && dataDisplay == null) {
                    try {
                        Field field = type.getDeclaredField("display");
                        field.setAccessible(true);
                        dataDisplay = field.get(living);
                        break;
                    } catch (NoSuchFieldException ignored) {
                        type = type.getSuperclass();
                    }
                }
                if (dataDisplay != null) {
                    Class<?> bridge = Class.forName("kamkeel.npcdbc.mixins.late.INPCDisplay");
                    if (bridge.isInstance(dataDisplay)) {
                        display = bridge.getMethod("getDBCDisplay").invoke(dataDisplay);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        if (display == null) {
            return;
        }

        try {
            Method enabled = display.getClass().getMethod("setEnabled", boolean.class);
            enabled.invoke(display, Boolean.TRUE);
        } catch (Throwable ignored) {
        }
        try {
            // getField reaches only public fields, so a non-public useSkin is not set.
            Field useSkin = display.getClass().getField("useSkin");
            useSkin.setAccessible(true);
            useSkin.setBoolean(display, true);
        } catch (Throwable ignored) {
        }
        invokeCompatible(wrapped, "updateClient", new Object[0]);
    }

    /**
     * Floors and then clamps to the int range instead of letting a cast misbehave, e.g. -0.5
     * becomes -1 where a plain cast gives 0. NaN fails both comparisons and casts to 0.
     */
    private static int floorToInt(double value) {
        double floor = Math.floor(value);
        if (floor > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (floor < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) floor;
    }

    /**
     * Writes the NBT keys that cleanup and other run logic read back: opponent flag, run id, round
     * and the player's UUID string, which is empty when there is no player or UUID. Any failure
     * leaves the entity untagged without reporting it.
     */
    private static void tag(Entity entity, long runId, int round, EntityPlayerMP player) {
        try {
            NBTTagCompound data = entity.getEntityData();
            data.func_74757_a("HexSurvivalOpponent", true);
            data.func_74772_a("HexSurvivalRunId", runId);
            data.func_74768_a("HexSurvivalRound", round);
            data.func_74778_a("HexSurvivalPlayerUUID", player == null || player.func_110124_au() == null ? "" : player.func_110124_au().toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Calls the first public method (inherited ones included) with that name and parameter count
     * whose parameter types accept the arguments, moving to the next match when a call throws.
     * Returns null when nothing matched, every match threw, the method returned null, or it is
     * void; args must not be null.
     */
    private static Object invokeCompatible(Object target, String name, Object[] args) {
        if (target == null || name == null) {
            return null;
        }
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (!name.equals(m.getName()) || m.getParameterTypes().length != args.length) {
                continue;
            }
            if (!compatible(m.getParameterTypes(), args)) {
                continue;
            }
            try {
                m.setAccessible(true);
                return m.invoke(target, args);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * A null argument matches any parameter type, including a primitive; such a call then throws
     * inside invoke and invokeCompatible tries the next method.
     */
    private static boolean compatible(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                continue;
            }
            // Primitive parameters are boxed before the check, so an Integer argument matches an
            // int parameter, but there is no widening: an Integer does not match a long parameter.
            Class<?> t = wrap(types[i]);
            if (!t.isAssignableFrom(args[i].getClass())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps each primitive type to its wrapper class; void and non-primitive types are returned
     * unchanged.
     */
    private static Class<?> wrap(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == Integer.TYPE) {
            return Integer.class;
        }
        if (c == Double.TYPE) {
            return Double.class;
        }
        if (c == Float.TYPE) {
            return Float.class;
        }
        if (c == Long.TYPE) {
            return Long.class;
        }
        if (c == Boolean.TYPE) {
            return Boolean.class;
        }
        if (c == Byte.TYPE) {
            return Byte.class;
        }
        if (c == Short.TYPE) {
            return Short.class;
        }
        if (c == Character.TYPE) {
            return Character.class;
        }
        return c;
    }

    private static String fail(String message) {
        // A null message is replaced with a generic one, so lastError never becomes null through
        // this path.
        lastError = message == null ? "Unknown CustomNPC+ error." : message;
        System.err.println("[HexSurvival] " + lastError);
        // Returning the stored message lets validate hand it straight back to its caller.
        return lastError;
    }

    /**
     * Records the message and returns null, so spawn paths can report failure in a single return
     * statement.
     */
    private static SurvivalSpawnResult failSpawn(String message) {
        fail(message);
        return null;
    }

    private static EntityLivingBase failEntity(String message) {
        fail(message);
        return null;
    }

    /**
     * Formats as the exception's simple class name, followed by ": message" only when the message
     * is non-empty, e.g. IllegalStateException: boom, or just NullPointerException.
     */
    private static String shortError(Throwable t) {
        if (t == null) {
            return "unknown error";
        }
        String message = t.getMessage();
        return t.getClass().getSimpleName() + (message == null || message.length() == 0 ? "" : ": " + message);
    }
}
