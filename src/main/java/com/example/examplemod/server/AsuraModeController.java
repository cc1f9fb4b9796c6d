package com.example.examplemod.server;

import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.HakiMasteryBenefits;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.haki.SwordSkillAnimationTypes;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketAsuraModeSync;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

/**
 * Asura / Nine-Sword Style: a Conqueror's state toggled on the held weapon.
 *
 * <p>While active, Ki is drained every few seconds (rank-based, see {@link HakiMasteryBenefits}), the
 * sword techniques take their Asura forms (names, reach, damage, extra strikes) and the two Asura
 * techniques, Silver Mist and Dead Man's Game, can be used. It ends when toggled off, when its time
 * runs out (Perfected rank has no time limit), when the drain cannot be paid or when the player no
 * longer meets its requirements; then the reactivation cooldown starts.</p>
 *
 * <p>Cooldown ends are kept in the player's PlayerPersisted compound as world ticks:
 * {@code HexAsuraCooldownEnd}, {@code HexAsuraSilverMistCooldownEnd},
 * {@code HexAsuraDeadMansGameCooldownEnd} (the technique ones with their length under the same key
 * plus {@code Max}).</p>
 */
public final class AsuraModeController {
    private static final String MODE_ID = "asura_mode";
    private static final String SILVER_MIST_ID = "asura_silver_mist";
    private static final String DEAD_MANS_GAME_ID = "asura_dead_mans_game";

    private static final String TAG_COOLDOWN_END = "HexAsuraCooldownEnd";
    private static final String TAG_SILVER_MIST_COOLDOWN_END = "HexAsuraSilverMistCooldownEnd";
    private static final String TAG_DEAD_MANS_GAME_COOLDOWN_END = "HexAsuraDeadMansGameCooldownEnd";

    private static final int SILVER_MIST_COOLDOWN_TICKS = 360;
    private static final int DEAD_MANS_GAME_COOLDOWN_TICKS = 700;
    private static final int HUD_SILVER_MIST = 12;
    private static final int HUD_DEAD_MANS_GAME = 13;
    /** How long the HUD shows the awakening and the exhaustion when the mode starts and ends. */
    private static final int HUD_AWAKENING_TICKS = 18;
    private static final int HUD_EXHAUSTION_TICKS = 28;

    /** An Asura session at least this long counts as completed when it ends. */
    private static final long COMPLETION_TICKS = 200L;
    private static final int MIN_TECHNIQUE_CHARGE_TICKS = 4;
    private static final int FULL_TECHNIQUE_CHARGE_TICKS = 20;
    private static final float DAMAGE_CAP = 25000000.0F;

    private static final int COLOR_ASURA = 0xD31338;
    private static final int COLOR_SILVER = 0xC697FF;
    private static final int COLOR_GLOW = 0xFFE6F0;

    private static final Map<EntityPlayerMP, State> STATES = new WeakHashMap<EntityPlayerMP, State>();
    private static final List<Hit> HITS = new ArrayList<Hit>();
    private static final List<ExecutionField> FIELDS = new ArrayList<ExecutionField>();
    private static boolean registered;

    private AsuraModeController() {}

    private static final class State {
        final int rank;
        final long startTick;
        final int durationTicks;
        long nextDrainTick;

        State(int rank, long startTick, int durationTicks, long nextDrainTick) {
            this.rank = rank;
            this.startTick = startTick;
            this.durationTicks = durationTicks;
            this.nextDrainTick = nextDrainTick;
        }
    }

    /** One delayed Haki hit on one target. */
    private static final class Hit {
        final EntityPlayerMP player;
        final EntityLivingBase target;
        final World world;
        final long dueTick;
        final float damage;
        final String type;

        Hit(EntityPlayerMP player, EntityLivingBase target, long dueTick, float damage, String type) {
            this.player = player;
            this.target = target;
            this.world = player.field_70170_p;
            this.dueTick = dueTick;
            this.damage = damage;
            this.type = type;
        }
    }

    /** Dead Man's Game: bind (pull), suspend and cross-cut, then detonate the widened field. */
    private static final class ExecutionField {
        final EntityPlayerMP player;
        final World world;
        final long startTick;
        final double x;
        final double y;
        final double z;
        final double radius;
        final float damage;
        final List<EntityLivingBase> bound;
        int stage;

        ExecutionField(EntityPlayerMP player, long startTick, double x, double y, double z, double radius, float damage,
              List<EntityLivingBase> bound) {
            this.player = player;
            this.world = player.field_70170_p;
            this.startTick = startTick;
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.damage = damage;
            this.bound = bound;
        }
    }

    /* ------------------------------------------------------------------ */
    /* Mode                                                               */
    /* ------------------------------------------------------------------ */

    public static void toggle(EntityPlayerMP player) {
        if (!serverPlayer(player)) return;
        State state = state(player);
        if (state != null) {
            end(player, state, "\u00a77Nine-Sword Style released.");
            return;
        }
        if (!HakiSkillGate.require(player, MODE_ID, HakiSkillGate.prettyTechnique(MODE_ID))) return;
        if (!WeaponHakiHelper.canActiveSlashWith(player.func_70694_bm())) {
            chat(player, "\u00a75[Asura] \u00a7cHold a sword, scythe, axe, or weapon-like item.");
            return;
        }
        long now = player.field_70170_p.func_82737_E();
        long ready = persisted(player).func_74763_f(TAG_COOLDOWN_END);
        if (now < ready) {
            chat(player, "\u00a75[Asura] \u00a7cRecovering for \u00a7f" + seconds(ready - now) + "s\u00a7c.");
            return;
        }
        int rank = clampRank(HakiMasteryData.getTechniqueRank(player, MODE_ID));
        if (!payDrain(player, rank, true)) return;

        int duration = HakiMasteryBenefits.getAsuraDurationTicksForRank(rank);
        synchronized (STATES) {
            STATES.put(player, new State(rank, now, duration, now + HakiMasteryBenefits.getAsuraDrainIntervalTicks()));
        }
        syncHud(player, state(player), PacketAsuraModeSync.PHASE_AWAKENING, HUD_AWAKENING_TICKS, 0);
        ensureRegistered();
        chat(player, "\u00a75[Asura] \u00a7dNine-Sword Style awakened \u00a78("
                + HakiMasteryBenefits.getAsuraRankShortName(rank) + ", "
                + (duration <= 0 ? "Ki-bound" : seconds(duration) + "s") + ", "
                + HakiMasteryBenefits.getAsuraDrainPercentForRank(rank) + "% Ki every "
                + seconds(HakiMasteryBenefits.getAsuraDrainIntervalTicks()) + "s)\u00a7d.");
        burst(player.field_70170_p, player.field_70165_t, player.field_70163_u + player.field_70131_O * 0.55D,
                player.field_70161_v, COLOR_ASURA, 1.4D);
        player.field_70170_p.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                "hexcolortext:haki.hit_heavy", 0.9F, 0.55F);
    }

    public static boolean isActive(EntityPlayer player) {
        return state(player) != null;
    }

    /** Techniques take their Asura form while Asura is active with a weapon in hand. */
    public static boolean isTransformedTechnique(EntityPlayer player) {
        return isActive(player) && WeaponHakiHelper.canActiveSlashWith(player.func_70694_bm());
    }

    public static String getTechniqueDisplayName(EntityPlayer player, String technique, String fallback) {
        if (!isTransformedTechnique(player)) return fallback;
        String id = HakiMasteryData.normalizeTechnique(technique);
        if ("dragon_twister".equals(id)) {
            return WeaponHakiHelper.getMode(player, player.func_70694_bm()) >= 3
                    ? "Asura: Black Rope Nine-Headed Dragon Twister"
                    : "Asura: Nine-Headed Dragon Twister";
        }
        String name = variantName(id);
        return name.length() > 0 ? name : fallback;
    }

    public static float getTransformedRangeMultiplier(EntityPlayer player, String technique) {
        if (!transformedVariant(player, technique)) return 1.0F;
        return 1.15F + 0.05F * rank(player);
    }

    public static float getTransformedWidthMultiplier(EntityPlayer player, String technique) {
        if (!transformedVariant(player, technique)) return 1.0F;
        return 1.10F + 0.04F * rank(player);
    }

    public static float getSkillDamageMultiplier(EntityPlayer player) {
        if (!isTransformedTechnique(player)) return 1.0F;
        return 1.12F + 0.06F * rank(player);
    }

    /** Dragon Crown Rising: extra rising pulses that crown the launch. */
    public static int getDragonPulseBonus(EntityPlayer player) {
        if (!isTransformedTechnique(player)) return 0;
        return 2 + rank(player) / 2;
    }

    /** Nine-Claw Hunt tracks its target harder. */
    public static double getTigerTrackingBonus(EntityPlayer player) {
        if (!isTransformedTechnique(player)) return 0.0D;
        return 0.20D + 0.05D * rank(player);
    }

    /** Demonic Lion's Requiem reaches its counter window sooner. */
    public static int getLionsCounterReadyTicks(EntityPlayer player, int baseTicks) {
        if (!isTransformedTechnique(player)) return baseTicks;
        return Math.max(6, Math.round(baseTicks * (0.80F - 0.05F * rank(player))));
    }

    /** Nine Paths Severance: nine paths replace six. */
    public static int getSixPathsStrikeCount(EntityPlayer player) {
        return isTransformedTechnique(player) ? 9 : 6;
    }

    /** Nine Worlds Collapse: nine restrained strikes. */
    public static int getTrichiliocosmStrikeCount(EntityPlayer player, int baseCount) {
        return isTransformedTechnique(player) ? 9 : baseCount;
    }

    public static int getTrichiliocosmStrikeInterval(EntityPlayer player, int baseInterval) {
        return isTransformedTechnique(player) ? Math.max(2, baseInterval - 1) : baseInterval;
    }

    /**
     * Demonic Lion's Requiem: a landed cut is followed by a delayed sever (stronger after a counter)
     * and a bleed whose pulses grow with the coating tier.
     */
    public static void scheduleDemonicLionSever(EntityPlayerMP player, EntityLivingBase target, float amount, int mode,
                                                boolean counter) {
        if (!serverPlayer(player) || target == null || target.field_70128_L || !(amount > 0.0F)) return;
        long now = player.field_70170_p.func_82737_E();
        long severTick = now + (counter ? 8L : 12L);
        float sever = cap(amount * (counter ? 0.55F : 0.35F));
        int pulses = 2 + Math.max(0, Math.min(3, mode));
        float bleed = cap(Math.max(1.0F, amount * 0.04F));
        synchronized (HITS) {
            HITS.add(new Hit(player, target, severTick, sever, "hexasura_lions_requiem_sever"));
            for (int i = 1; i <= pulses; i++) {
                HITS.add(new Hit(player, target, severTick + i * 10L, bleed, "hexasura_lions_requiem_bleed"));
            }
        }
        ensureRegistered();
    }

    /* ------------------------------------------------------------------ */
    /* Silver Mist                                                        */
    /* ------------------------------------------------------------------ */

    public static void spawnSilverMistChargeFx(EntityPlayerMP player, int chargeTicks) {
        if (!serverPlayer(player) || !isActive(player)) return;
        float progress = chargeProgress(chargeTicks);
        HexCombatAnimationSync.charge(player, SwordSkillAnimationTypes.TYPE_ASURA_SILVER_MIST, progress);
        if (chargeTicks % 4 == 0) {
            burst(player.field_70170_p, player.field_70165_t, player.field_70163_u + player.field_70131_O * 0.55D,
                    player.field_70161_v, COLOR_SILVER, 0.45D + progress * 0.55D);
        }
    }

    /** A forward dash with nine separate phantom strikes on everything along its path. */
    public static void trySilverMist(EntityPlayerMP player, int chargeTicks) {
        String label = "Asura: Silver Mist";
        if (!readyForTechnique(player, SILVER_MIST_ID, label, TAG_SILVER_MIST_COOLDOWN_END, HUD_SILVER_MIST, chargeTicks)) return;
        if (!WeaponHakiSlashController.hasAsuraStamina(player, 6, 520, label)) return;
        if (!HexDBCPlayerEnergy.consumeKiScaled(player, 5, 600, kiMultiplier(player, SILVER_MIST_ID), true, label)) return;
        WeaponHakiSlashController.consumeAsuraStamina(player, 6, 520, label);

        World world = player.field_70170_p;
        long now = world.func_82737_E();
        float charge = chargeProgress(chargeTicks);
        double[] f = horizontalLook(player);
        double range = 9.0D + rank(player) * 0.75D;
        double distance = safeDashDistance(player, f[0], f[1], range);
        double sx = player.field_70165_t, sy = player.field_70163_u, sz = player.field_70161_v;
        double ex = sx + f[0] * distance, ez = sz + f[1] * distance;
        List<EntityLivingBase> targets = targetsAlongPath(player, sx, sy, sz, ex, ez, 1.8D);
        if (distance > 0.5D) player.func_70634_a(ex, sy, ez);

        float strike = cap(baseDamage(player) * 0.32F * (0.60F + 0.40F * charge));
        synchronized (HITS) {
            for (int i = 0; i < 9; i++) {
                for (int t = 0; t < targets.size(); t++) {
                    HITS.add(new Hit(player, targets.get(t), now + 2L + i * 2L, strike,
                            "hexasura_silver_mist_" + (i + 1)));
                }
            }
        }
        ensureRegistered();
        startTechniqueCooldown(player, SILVER_MIST_ID, TAG_SILVER_MIST_COOLDOWN_END, SILVER_MIST_COOLDOWN_TICKS,
                HUD_SILVER_MIST);
        HexCombatAnimationSync.cast(player, SwordSkillAnimationTypes.TYPE_ASURA_SILVER_MIST, Math.max(0.45F, charge));
        try {
            HexModernParticleAPI.spawnLine(world, "sweep", sx, sy + 1.0D, sz, ex, sy + 1.0D, ez, 18,
                    0.04D, 0.02D, 0.62D, COLOR_SILVER, 16, true);
        } catch (Throwable ignored) {
        }
        world.func_72908_a(ex, sy, ez, "hexcolortext:haki.sweep", 1.0F, 1.35F);
    }

    /* ------------------------------------------------------------------ */
    /* Dead Man's Game                                                    */
    /* ------------------------------------------------------------------ */

    public static void spawnDeadMansGameChargeFx(EntityPlayerMP player, int chargeTicks) {
        if (!serverPlayer(player) || !isActive(player)) return;
        float progress = chargeProgress(chargeTicks);
        HexCombatAnimationSync.charge(player, SwordSkillAnimationTypes.TYPE_ASURA_DEAD_MANS_GAME, progress);
        if (chargeTicks % 4 == 0) {
            double[] p = executionPoint(player, progress);
            burst(player.field_70170_p, p[0], p[1], p[2], COLOR_ASURA, 0.50D + progress * 0.80D);
        }
    }

    /**
     * A three-stage execution field ahead of the player: targets are bound and pulled to the
     * execution point, suspended for the cross-cut, then the field widens and detonates.
     */
    public static void tryDeadMansGame(EntityPlayerMP player, int chargeTicks) {
        String label = "Asura: Dead Man's Game";
        if (!readyForTechnique(player, DEAD_MANS_GAME_ID, label, TAG_DEAD_MANS_GAME_COOLDOWN_END, HUD_DEAD_MANS_GAME,
                chargeTicks)) return;
        if (!WeaponHakiSlashController.hasAsuraStamina(player, 8, 900, label)) return;
        if (!HexDBCPlayerEnergy.consumeKiScaled(player, 8, 1200, kiMultiplier(player, DEAD_MANS_GAME_ID), true, label)) return;
        WeaponHakiSlashController.consumeAsuraStamina(player, 8, 900, label);

        World world = player.field_70170_p;
        long now = world.func_82737_E();
        float charge = chargeProgress(chargeTicks);
        double[] p = executionPoint(player, charge);
        double radius = 4.5D + rank(player) * 0.5D;
        List<EntityLivingBase> bound = targetsAround(player, p[0], p[1], p[2], radius);
        float damage = cap(baseDamage(player) * (0.70F + 0.30F * charge));
        synchronized (FIELDS) {
            FIELDS.add(new ExecutionField(player, now, p[0], p[1], p[2], radius, damage, bound));
        }
        ensureRegistered();
        startTechniqueCooldown(player, DEAD_MANS_GAME_ID, TAG_DEAD_MANS_GAME_COOLDOWN_END, DEAD_MANS_GAME_COOLDOWN_TICKS,
                HUD_DEAD_MANS_GAME);
        HexCombatAnimationSync.cast(player, SwordSkillAnimationTypes.TYPE_ASURA_DEAD_MANS_GAME, Math.max(0.45F, charge));
        burst(world, p[0], p[1], p[2], COLOR_ASURA, radius * 0.35D);
        world.func_72908_a(p[0], p[1], p[2], "mob.wither.shoot", 0.8F, 0.6F);
    }

    /* ------------------------------------------------------------------ */
    /* Ticking                                                            */
    /* ------------------------------------------------------------------ */

    public static final class TickHandler {
        @SubscribeEvent
        public void tick(TickEvent.ServerTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            tickStates();
            tickHits();
            tickFields();
        }
    }

    private static void ensureRegistered() {
        synchronized (AsuraModeController.class) {
            if (registered) return;
            FMLCommonHandler.instance().bus().register(new TickHandler());
            registered = true;
        }
    }

    private static void tickStates() {
        List<EntityPlayerMP> players;
        synchronized (STATES) {
            players = new ArrayList<EntityPlayerMP>(STATES.keySet());
        }
        for (int i = 0; i < players.size(); i++) {
            EntityPlayerMP player = players.get(i);
            State state;
            synchronized (STATES) {
                state = STATES.get(player);
            }
            if (state == null) continue;
            if (player.field_70128_L || player.field_70170_p == null) {
                end(player, state, null);
                continue;
            }
            long now = player.field_70170_p.func_82737_E();
            if (!HakiSkillGate.canUse(player, MODE_ID)) {
                end(player, state, "\u00a7cThe Nine-Sword Style can no longer be held.");
            } else if (state.durationTicks > 0 && now - state.startTick >= state.durationTicks) {
                end(player, state, "\u00a77The Nine-Sword Style fades.");
            } else if (now >= state.nextDrainTick) {
                state.nextDrainTick = now + HakiMasteryBenefits.getAsuraDrainIntervalTicks();
                if (!payDrain(player, state.rank, false)) {
                    end(player, state, "\u00a7cKi exhausted. The Nine-Sword Style collapses.");
                } else {
                    syncHud(player, state, PacketAsuraModeSync.PHASE_ACTIVE, 0, 0);
                }
            } else if ((now - state.startTick) % 10L == 0L) {
                burst(player.field_70170_p, player.field_70165_t, player.field_70163_u + player.field_70131_O * 0.55D,
                        player.field_70161_v, COLOR_ASURA, 0.35D);
            }
        }
    }

    private static void tickHits() {
        List<Hit> due = new ArrayList<Hit>();
        synchronized (HITS) {
            Iterator<Hit> it = HITS.iterator();
            while (it.hasNext()) {
                Hit hit = it.next();
                if (hit.world == null || hit.world.func_82737_E() >= hit.dueTick) {
                    it.remove();
                    due.add(hit);
                }
            }
        }
        for (int i = 0; i < due.size(); i++) {
            Hit hit = due.get(i);
            if (hit.player.field_70128_L || hit.target.field_70128_L || hit.player.field_70170_p != hit.world
                    || hit.target.field_70170_p != hit.world) continue;
            if (WeaponHakiSlashController.dealAsuraTechniqueDamage(hit.player, hit.target, hit.damage, hit.type)) {
                burst(hit.world, hit.target.field_70165_t, hit.target.field_70163_u + hit.target.field_70131_O * 0.55D,
                        hit.target.field_70161_v, hit.type.indexOf("silver_mist") >= 0 ? COLOR_SILVER : COLOR_ASURA, 0.45D);
            }
        }
    }

    private static void tickFields() {
        List<ExecutionField> active;
        synchronized (FIELDS) {
            active = new ArrayList<ExecutionField>(FIELDS);
        }
        for (int i = 0; i < active.size(); i++) {
            ExecutionField field = active.get(i);
            boolean done = field.player.field_70128_L || field.player.field_70170_p != field.world;
            if (!done) {
                long age = field.world.func_82737_E() - field.startTick;
                if (age <= 10L) pull(field);
                if (field.stage == 0 && age >= 12L) {
                    field.stage = 1;
                    crossCut(field);
                }
                if (field.stage == 1 && age >= 24L) {
                    field.stage = 2;
                    detonate(field);
                    done = true;
                }
            }
            if (done) {
                synchronized (FIELDS) {
                    FIELDS.remove(field);
                }
            }
        }
    }

    private static void pull(ExecutionField field) {
        for (int i = 0; i < field.bound.size(); i++) {
            EntityLivingBase t = field.bound.get(i);
            if (t.field_70128_L || t.field_70170_p != field.world) continue;
            double dx = field.x - t.field_70165_t, dy = field.y - t.field_70163_u, dz = field.z - t.field_70161_v;
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (d < 0.6D) continue;
            t.field_70159_w = dx / d * 0.35D;
            t.field_70181_x = dy / d * 0.20D;
            t.field_70179_y = dz / d * 0.35D;
            t.field_70133_I = true;
        }
    }

    private static void crossCut(ExecutionField field) {
        for (int i = 0; i < field.bound.size(); i++) {
            EntityLivingBase t = field.bound.get(i);
            if (t.field_70128_L || t.field_70170_p != field.world) continue;
            t.field_70159_w = 0.0D;
            t.field_70181_x = 0.30D;
            t.field_70179_y = 0.0D;
            t.field_70133_I = true;
            WeaponHakiSlashController.dealAsuraTechniqueDamage(field.player, t, cap(field.damage * 1.2F),
                    "hexasura_dead_mans_game_cross");
        }
        burst(field.world, field.x, field.y, field.z, COLOR_GLOW, field.radius * 0.30D);
        field.world.func_72908_a(field.x, field.y, field.z, "hexcolortext:haki.sweep", 1.1F, 0.7F);
    }

    private static void detonate(ExecutionField field) {
        double radius = field.radius * 1.5D;
        List<EntityLivingBase> targets = targetsAround(field.player, field.x, field.y, field.z, radius);
        for (int i = 0; i < targets.size(); i++) {
            WeaponHakiSlashController.dealAsuraTechniqueDamage(field.player, targets.get(i), cap(field.damage * 2.0F),
                    "hexasura_dead_mans_game_detonation");
        }
        burst(field.world, field.x, field.y, field.z, COLOR_ASURA, radius * 0.45D);
        field.world.func_72908_a(field.x, field.y, field.z, "random.explode", 1.2F, 0.7F);
    }

    /* ------------------------------------------------------------------ */
    /* Shared                                                             */
    /* ------------------------------------------------------------------ */

    private static void end(EntityPlayerMP player, State state, String message) {
        synchronized (STATES) {
            STATES.remove(player);
        }
        if (player.field_70170_p == null) return;
        long now = player.field_70170_p.func_82737_E();
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player,
                HakiMasteryBenefits.getAsuraCooldownTicksForRank(state.rank));
        persisted(player).func_74772_a(TAG_COOLDOWN_END, now + cooldown);
        syncHud(player, state, PacketAsuraModeSync.PHASE_EXHAUSTION, HUD_EXHAUSTION_TICKS, cooldown);
        if (now - state.startTick >= COMPLETION_TICKS) HakiCombatProgression.awardAsuraCompletion(player);
        if (message != null) {
            chat(player, "\u00a75[Asura] " + message + " \u00a78(cooldown " + seconds(cooldown) + "s)");
        }
    }

    private static boolean payDrain(EntityPlayerMP player, int rank, boolean notify) {
        return HexDBCPlayerEnergy.consumeKiScaled(player, HakiMasteryBenefits.getAsuraDrainPercentForRank(rank),
                HakiMasteryBenefits.getAsuraDrainMinimumForRank(rank), kiMultiplier(player, MODE_ID), notify,
                "Asura / Nine-Sword Style");
    }

    private static double kiMultiplier(EntityPlayer player, String technique) {
        return HakiMasteryBenefits.getKiCostMultiplier(player, "conqueror")
                * TechniqueMasteryEffects.getResourceCostMultiplier(player, technique);
    }

    private static boolean readyForTechnique(EntityPlayerMP player, String id, String label, String cooldownTag,
                                             int hudType, int chargeTicks) {
        if (!serverPlayer(player)) return false;
        if (!isActive(player)) {
            chat(player, "\u00a77[" + label + "] \u00a7cAsura / Nine-Sword Style must be active.");
            return false;
        }
        if (!HakiSkillGate.require(player, id, label)) return false;
        if (!WeaponHakiHelper.canActiveSlashWith(player.func_70694_bm())) {
            chat(player, "\u00a77[" + label + "] \u00a7cHold a sword, scythe, axe, or weapon-like item.");
            return false;
        }
        long now = player.field_70170_p.func_82737_E();
        NBTTagCompound data = persisted(player);
        long ready = data.func_74763_f(cooldownTag);
        if (now < ready) {
            int remaining = (int) Math.min(Integer.MAX_VALUE, ready - now);
            chat(player, "\u00a77[" + label + "] \u00a7cOn cooldown for \u00a7f" + seconds(remaining) + "s\u00a7c.");
            WeaponHakiSlashController.syncAsuraCooldown(player, remaining,
                    Math.max(remaining, data.func_74762_e(cooldownTag + "Max")), hudType);
            return false;
        }
        if (chargeTicks < MIN_TECHNIQUE_CHARGE_TICKS) {
            chat(player, "\u00a77[" + label + "] \u00a7cHold the charge longer.");
            return false;
        }
        return true;
    }

    private static void startTechniqueCooldown(EntityPlayerMP player, String id, String cooldownTag, int baseTicks,
                                               int hudType) {
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player,
                HakiSkillGate.applyTechniqueCooldown(player, id, baseTicks));
        NBTTagCompound data = persisted(player);
        data.func_74772_a(cooldownTag, player.field_70170_p.func_82737_E() + cooldown);
        data.func_74768_a(cooldownTag + "Max", cooldown);
        WeaponHakiSlashController.syncAsuraCooldown(player, cooldown, Math.max(1, cooldown), hudType);
    }

    /** The Asura HUD state: phase, the awakening/exhaustion ticks, the time left (none once ended) and the cooldown. */
    private static void syncHud(EntityPlayerMP player, State state, int phase, int actionTicks, int cooldown) {
        if (HexFracNet.CHANNEL == null) return;
        int left = 0;
        if (phase != PacketAsuraModeSync.PHASE_EXHAUSTION && state.durationTicks > 0) {
            left = (int) Math.max(0L, state.startTick + state.durationTicks - player.field_70170_p.func_82737_E());
        }
        try {
            HexFracNet.CHANNEL.sendTo(new PacketAsuraModeSync(phase, state.rank + 1, state.rank, actionTicks, left,
                    state.durationTicks, cooldown, cooldown, HakiMasteryBenefits.getAsuraDrainPercentForRank(state.rank),
                    HakiMasteryBenefits.getAsuraDrainIntervalTicks()), player);
        } catch (Throwable ignored) {
        }
    }

    /** The sword-skill base damage of the held weapon kind, with coating, Asura and Haki edge scaling. */
    private static float baseDamage(EntityPlayerMP player) {
        ItemStack held = player.func_70694_bm();
        return cap(WeaponHakiSlashController.getAsuraTechniqueBaseDamage(player, held,
                WeaponHakiHelper.getMode(player, held)));
    }

    private static List<EntityLivingBase> targetsAlongPath(EntityPlayerMP player, double sx, double sy, double sz,
                                                           double ex, double ez, double width) {
        List<EntityLivingBase> out = new ArrayList<EntityLivingBase>();
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(Math.min(sx, ex) - width, sy - 1.0D, Math.min(sz, ez) - width,
                Math.max(sx, ex) + width, sy + 3.0D, Math.max(sz, ez) + width);
        List<?> found = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        double px = ex - sx, pz = ez - sz;
        double lenSq = px * px + pz * pz;
        for (Object o : found) {
            EntityLivingBase t = (EntityLivingBase) o;
            if (!validTarget(player, t)) continue;
            double u = lenSq < 1.0E-6D ? 0.0D
                    : Math.max(0.0D, Math.min(1.0D, ((t.field_70165_t - sx) * px + (t.field_70161_v - sz) * pz) / lenSq));
            double cx = sx + px * u - t.field_70165_t, cz = sz + pz * u - t.field_70161_v;
            double allow = width + t.field_70130_N * 0.5D;
            if (cx * cx + cz * cz <= allow * allow) out.add(t);
        }
        return out;
    }

    private static List<EntityLivingBase> targetsAround(EntityPlayerMP player, double x, double y, double z, double radius) {
        List<EntityLivingBase> out = new ArrayList<EntityLivingBase>();
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        List<?> found = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        Set<Integer> seen = new HashSet<Integer>();
        for (Object o : found) {
            EntityLivingBase t = (EntityLivingBase) o;
            if (!validTarget(player, t) || !seen.add(Integer.valueOf(t.func_145782_y()))) continue;
            if (t.func_70092_e(x, y, z) <= radius * radius) out.add(t);
        }
        return out;
    }

    private static boolean validTarget(EntityPlayerMP player, EntityLivingBase t) {
        if (t == null || t == player || t.field_70128_L) return false;
        if (t instanceof EntityPlayer) {
            EntityPlayer other = (EntityPlayer) t;
            return !other.field_71075_bZ.field_75102_a && player.func_96122_a(other);
        }
        return true;
    }

    private static double safeDashDistance(EntityPlayerMP player, double fx, double fz, double range) {
        double best = 0.0D;
        int steps = Math.max(8, (int) Math.ceil(range * 2.0D));
        for (int i = 1; i <= steps; i++) {
            double d = range * i / steps;
            AxisAlignedBB bb = player.field_70121_D.func_72329_c().func_72317_d(fx * d, 0.0D, fz * d);
            List<?> collisions = player.field_70170_p.func_72945_a(player, bb);
            if (collisions != null && !collisions.isEmpty()) break;
            best = d;
        }
        return best;
    }

    private static double[] horizontalLook(EntityPlayer player) {
        double yaw = Math.toRadians(player.field_70177_z);
        return new double[] {-Math.sin(yaw), Math.cos(yaw)};
    }

    private static double[] executionPoint(EntityPlayer player, float charge) {
        double[] f = horizontalLook(player);
        double distance = 6.0D + 4.0D * charge;
        return new double[] {player.field_70165_t + f[0] * distance, player.field_70163_u + 0.9D,
                player.field_70161_v + f[1] * distance};
    }

    private static void burst(World world, double x, double y, double z, int color, double size) {
        try {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", x, y, z, 1, 0.0D, 0.0D, size, color, 0.62D, 12, true);
        } catch (Throwable ignored) {
        }
    }

    private static boolean transformedVariant(EntityPlayer player, String technique) {
        if (!isTransformedTechnique(player)) return false;
        String id = HakiMasteryData.normalizeTechnique(technique);
        return "dragon_twister".equals(id) || variantName(id).length() > 0;
    }

    private static String variantName(String id) {
        if ("sword_slash".equals(id)) return "Three-Realm Sever";
        if ("multi_slash".equals(id)) return "Ninefold Calamity";
        if ("phoenix_rend".equals(id)) return "Hellfire Phoenix Funeral";
        if ("tiger_hunt".equals(id)) return "Nine-Claw Hunt";
        if ("dragon_rising".equals(id)) return "Dragon Crown Rising";
        if ("lions_requiem".equals(id)) return "Demonic Lion's Requiem";
        if ("six_paths_severance".equals(id)) return "Nine Paths Severance";
        if ("trichiliocosm".equals(id)) return "Nine Worlds Collapse";
        return "";
    }

    private static State state(EntityPlayer player) {
        if (!(player instanceof EntityPlayerMP)) return null;
        synchronized (STATES) {
            return STATES.get(player);
        }
    }

    private static int rank(EntityPlayer player) {
        State state = state(player);
        return state == null ? 0 : state.rank;
    }

    private static int clampRank(int rank) {
        return rank < 0 ? 0 : (rank > 3 ? 3 : rank);
    }

    private static float chargeProgress(int chargeTicks) {
        return Math.max(0.0F, Math.min(1.0F, chargeTicks / (float) FULL_TECHNIQUE_CHARGE_TICKS));
    }

    private static float cap(float damage) {
        if (Float.isNaN(damage) || damage < 0.0F) return 0.0F;
        return Math.min(DAMAGE_CAP, damage);
    }

    private static boolean serverPlayer(EntityPlayerMP player) {
        return player != null && player.field_70170_p != null && !player.field_70170_p.field_72995_K;
    }

    private static NBTTagCompound persisted(EntityPlayer player) {
        return HexUnifiedNBT.ensureRawPlayerPersisted(player);
    }

    private static long seconds(long ticks) {
        return (ticks + 19L) / 20L;
    }

    private static void chat(EntityPlayer player, String text) {
        player.func_145747_a(new ChatComponentText(text));
    }
}
