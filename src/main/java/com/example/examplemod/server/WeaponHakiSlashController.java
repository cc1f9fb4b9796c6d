package com.example.examplemod.server;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

public final class WeaponHakiSlashController {

    private static final boolean SKILL_HIT_DEBUG_CHAT = false;

    private static final int SLASH_TYPE_SWORD = 0;
    private static final int SLASH_TYPE_REAPING = 1;
    private static final int SLASH_TYPE_MULTI_SWORD = 2;
    private static final int SLASH_TYPE_MULTI_REAPING = 3;
    private static final int SLASH_TYPE_PHOENIX = 4;
    private static final int SLASH_TYPE_DRAGON_RISING = 5;
    private static final int SLASH_TYPE_AXE_CLEAVE = 6;
    private static final int SLASH_TYPE_MULTI_CLEAVE = 7;
    private static final int SLASH_TYPE_TIGER_HUNT = 8;
    private static final int SLASH_TYPE_LIONS_REQUIEM = 9;
    private static final int SLASH_TYPE_SIX_PATHS = 10;
    private static final int SLASH_TYPE_TRICHILIOCOSM = 11;
    private static final int SLASH_TYPE_DRAGON_TWISTER = 18;
    private static final int SLASH_TYPE_POUND_PHOENIX = 19;
    private static final int SLASH_TYPE_MACE = 20;
    private static final int SLASH_TYPE_MULTI_MACE = 21;
    private static final int SLASH_TYPE_RIFTBREAKER = 22;
    private static final int SLASH_TYPE_EARTHSPLITTER = 24;
    private static final int SLASH_TYPE_CONQUERORS_SLASH = 25;
    private static final int SLASH_TYPE_SWORD_RUSH = 26;
    private static final int SLASH_TYPE_PHANTOM_CASCADE = 27;
    private static final int SLASH_TYPE_FINAL_HAKI = 28;

    private static final String KEY_NEXT_SLASH_TICK = "HexHakiSwordSlashNextTick";
    private static final String KEY_NEXT_MULTI_TICK = "HexHakiMultiSlashNextTick";
    private static final String KEY_NEXT_PHOENIX_TICK = "HexPhoenixRendNextTick";
    private static final String KEY_NEXT_POUND_PHOENIX_TICK = "HexPoundPhoenixNextTick";
    private static final String KEY_NEXT_RIFTBREAKER_TICK = "HexRiftbreakerCrescentNextTick";
    private static final String KEY_NEXT_EARTHSPLITTER_TICK = "HexEarthsplitterDescentNextTick";
    private static final String KEY_NEXT_CONQUERORS_SLASH_TICK = "HexConquerorsSlashNextTick";
    private static final String KEY_NEXT_SWORD_RUSH_TICK = "HexSwordRushNextTick";
    private static final String KEY_NEXT_PHANTOM_CASCADE_TICK = "HexPhantomCascadeNextTick";
    private static final String KEY_NEXT_DRAGON_RISING_TICK = "HexDragonRisingNextTick";
    private static final String KEY_NEXT_TIGER_HUNT_TICK = "HexTigerHuntNextTick";
    private static final String KEY_LAST_TIGER_HUNT_CHARGE_FX_TICK = "HexTigerHuntLastChargeFxTick";
    private static final String KEY_TIGER_HUNT_CHARGE_START_TICK = "HexTigerHuntChargeStartTick";
    private static final String KEY_TIGER_HUNT_CHARGE_CONTEXT = "HexTigerHuntChargeContext";
    private static final String KEY_NEXT_DRAGON_TWISTER_TICK = "HexDragonTwisterNextTick";
    private static final String KEY_DRAGON_TWISTER_CHARGE_START_TICK = "HexDragonTwisterChargeStartTick";
    private static final String KEY_DRAGON_TWISTER_CHARGE_CONTEXT = "HexDragonTwisterChargeContext";
    private static final String KEY_LAST_DRAGON_TWISTER_CHARGE_FX_TICK = "HexDragonTwisterLastChargeFxTick";
    private static final String KEY_NEXT_LIONS_REQUIEM_TICK = "HexLionsRequiemNextTick";
    private static final String KEY_LIONS_REQUIEM_CHARGE_START_TICK = "HexLionsRequiemChargeStartTick";
    private static final String KEY_LAST_LIONS_REQUIEM_CHARGE_FX_TICK = "HexLionsRequiemLastChargeFxTick";
    private static final String KEY_LIONS_REQUIEM_CHARGE_TICKS = "HexLionsRequiemChargeTicks";
    private static final String KEY_LIONS_REQUIEM_CHARGE_CONTEXT = "HexLionsRequiemChargeContext";
    private static final String KEY_NEXT_SIX_PATHS_TICK = "HexSixPathsNextTick";
    private static final String KEY_SIX_PATHS_CHARGE_START_TICK = "HexSixPathsChargeStartTick";
    private static final String KEY_LAST_SIX_PATHS_CHARGE_FX_TICK = "HexSixPathsLastChargeFxTick";
    private static final String KEY_SIX_PATHS_CHARGE_TICKS = "HexSixPathsChargeTicks";
    private static final String KEY_SIX_PATHS_CHARGE_CONTEXT = "HexSixPathsChargeContext";
    private static final String KEY_NEXT_TRICHILIOCOSM_TICK = "HexTrichiliocosmNextTick";
    private static final String KEY_TRICHILIOCOSM_CHARGE_START_TICK = "HexTrichiliocosmChargeStartTick";
    private static final String KEY_LAST_TRICHILIOCOSM_CHARGE_FX_TICK = "HexTrichiliocosmLastChargeFxTick";
    private static final String KEY_TRICHILIOCOSM_CHARGE_TICKS = "HexTrichiliocosmChargeTicks";
    private static final String KEY_TRICHILIOCOSM_CHARGE_CONTEXT = "HexTrichiliocosmChargeContext";
    private static final String KEY_LAST_COOLDOWN_CHAT_TICK = "HexHakiSwordSlashLastCooldownChatTick";

    private static final int MAX_DIMENSION_SAFE_COOLDOWN_TICKS = 20 * 60;
    private static final int SWORD_BASE_COOLDOWN_TICKS = 9 * 20;
    private static final int SWORD_HAKI_COOLDOWN_TICKS = (10 * 20) + 10;
    private static final int SCYTHE_BASE_COOLDOWN_TICKS = (11 * 20) + 10;
    private static final int SCYTHE_HAKI_COOLDOWN_TICKS = (13 * 20);
    private static final int MULTI_BASE_COOLDOWN_TICKS = (17 * 20);
    private static final int MULTI_HAKI_COOLDOWN_TICKS = (20 * 20);
    private static final int MULTI_MIN_HITS = 6;
    private static final int MULTI_MAX_HITS = 6;
    private static final int MULTI_SLASH_STEP_TICKS = 4;

    private static final int PHOENIX_BASE_COOLDOWN_TICKS = (21 * 20);
    private static final int PHOENIX_HAKI_COOLDOWN_TICKS = (24 * 20);
    private static final double PHOENIX_BASE_RANGE = 24.0D;
    private static final double PHOENIX_HAKI_RANGE = 29.0D;
    private static final double PHOENIX_BASE_WIDTH = 2.55D;
    private static final double PHOENIX_HAKI_WIDTH = 3.10D;
    private static final float PHOENIX_DAMAGE_CAP = 5_500_000.0F;
    private static final int PHOENIX_STAMINA_COST_PERCENT = 6;
    private static final int PHOENIX_STAMINA_MIN_COST = 450;

    private static final int RIFTBREAKER_BASE_COOLDOWN_TICKS = (22 * 20);
    private static final int RIFTBREAKER_HAKI_COOLDOWN_TICKS = (25 * 20);
    private static final double RIFTBREAKER_BASE_RANGE = 27.0D;
    private static final double RIFTBREAKER_HAKI_RANGE = 31.0D;
    private static final double RIFTBREAKER_BASE_WIDTH = 2.60D;
    private static final double RIFTBREAKER_HAKI_WIDTH = 3.05D;
    private static final float RIFTBREAKER_DAMAGE_CAP = 9_000_000.0F;
    private static final int RIFTBREAKER_STAMINA_COST_PERCENT = 7;
    private static final int RIFTBREAKER_STAMINA_MIN_COST = 520;


    // Conqueror's Slash and Sword Rush.
    private static final int CONQUERORS_SLASH_MIN_CHARGE_TICKS = 12;
    private static final int CONQUERORS_SLASH_FULL_CHARGE_TICKS = 40;
    private static final int CONQUERORS_SLASH_MAX_CHARGE_TICKS = 60;
    private static final int CONQUERORS_SLASH_BASE_COOLDOWN_TICKS = 560;
    private static final float CONQUERORS_SLASH_DAMAGE_CAP = 18_000_000.0F;
    private static final int CONQUERORS_SLASH_STEP_TICKS = 2;
    private static final int SWORD_RUSH_STEP_TICKS = 2;

    // Pound Phoenix.
    private static final int POUND_PHOENIX_BASE_COOLDOWN_TICKS = (15 * 20);
    private static final int POUND_PHOENIX_HAKI_COOLDOWN_TICKS = (17 * 20) + 10;
    private static final double POUND_PHOENIX_BASE_RANGE = 20.0D;
    private static final double POUND_PHOENIX_HAKI_RANGE = 24.0D;
    private static final double POUND_PHOENIX_BASE_WIDTH = 1.45D;
    private static final double POUND_PHOENIX_HAKI_WIDTH = 1.80D;
    private static final float POUND_PHOENIX_DAMAGE_CAP = 7_000_000.0F;
    private static final int POUND_PHOENIX_STAMINA_COST_PERCENT = 4;
    private static final int POUND_PHOENIX_STAMINA_MIN_COST = 300;


    // Tiger Hunt.
    private static final int TIGER_HUNT_REQUIRED_CHARGE_TICKS = 28;
    private static final int TIGER_HUNT_SERVER_MIN_CHARGE_TICKS = 24;
    private static final int TIGER_HUNT_SERVER_MAX_FX_GAP_TICKS = 6;
    private static final int TIGER_HUNT_BASE_COOLDOWN_TICKS = (18 * 20);
    private static final int TIGER_HUNT_HAKI_COOLDOWN_TICKS = (21 * 20);
    private static final double TIGER_HUNT_BASE_RANGE = 21.0D;
    private static final double TIGER_HUNT_HAKI_RANGE = 26.0D;
    private static final double TIGER_HUNT_BASE_WIDTH = 2.25D;
    private static final double TIGER_HUNT_HAKI_WIDTH = 2.85D;
    private static final float TIGER_HUNT_DAMAGE_CAP = 6_500_000.0F;
    private static final int TIGER_HUNT_STAMINA_COST_PERCENT = 5;
    private static final int TIGER_HUNT_STAMINA_MIN_COST = 380;
    private static final int TIGER_HUNT_RETURN_DELAY_TICKS = 5;
    private static final double TIGER_HUNT_CHAIN_RADIUS = 8.5D;
    private static final int TIGER_HUNT_CHAIN_MAX_TARGETS = 5;
    private static final int TIGER_HUNT_CHAIN_INTERVAL_TICKS = 3;

    // Dragon Twister.
    private static final int DRAGON_TWISTER_MIN_CHARGE_TICKS = 16;
    private static final int DRAGON_TWISTER_FULL_CHARGE_TICKS = 36;
    private static final int DRAGON_TWISTER_MAX_CHARGE_TICKS = 60;
    private static final int DRAGON_TWISTER_SERVER_MIN_CHARGE_TICKS = 12;
    private static final int DRAGON_TWISTER_SERVER_MAX_FX_GAP_TICKS = 12;
    private static final int DRAGON_TWISTER_BASE_COOLDOWN_TICKS = (24 * 20);
    private static final int DRAGON_TWISTER_HAKI_COOLDOWN_TICKS = (28 * 20);
    private static final double DRAGON_TWISTER_BASE_RADIUS = 4.2D;
    private static final double DRAGON_TWISTER_FULL_RADIUS_BONUS = 2.2D;
    private static final float DRAGON_TWISTER_DAMAGE_CAP = 11_500_000.0F;
    private static final int DRAGON_TWISTER_STAMINA_COST_PERCENT = 7;
    private static final int DRAGON_TWISTER_STAMINA_MIN_COST = 600;
    private static final int DRAGON_TWISTER_BASE_FIELD_DURATION_TICKS = 100;
    private static final int DRAGON_TWISTER_ARMAMENT_FIELD_DURATION_TICKS = 120;
    private static final int DRAGON_TWISTER_RYUO_FIELD_DURATION_TICKS = 140;
    private static final int DRAGON_TWISTER_CONQUEROR_FIELD_DURATION_TICKS = 160;
    private static final int DRAGON_TWISTER_ASURA_FIELD_DURATION_TICKS = 190;
    private static final int DRAGON_TWISTER_BASE_SPIN_TICKS = 14;
    private static final int DRAGON_TWISTER_ARMAMENT_SPIN_TICKS = 16;
    private static final int DRAGON_TWISTER_RYUO_SPIN_TICKS = 18;
    private static final int DRAGON_TWISTER_CONQUEROR_SPIN_TICKS = 20;
    private static final int DRAGON_TWISTER_ASURA_SPIN_TICKS = 24;
    private static final int DRAGON_TWISTER_BASE_FX_INTERVAL_TICKS = 5;
    private static final int DRAGON_TWISTER_ASURA_FX_INTERVAL_TICKS = 4;
    private static final int DRAGON_TWISTER_BASE_COIL_INTERVAL_TICKS = 12;
    private static final int DRAGON_TWISTER_ASURA_COIL_INTERVAL_TICKS = 9;
    private static final int DRAGON_TWISTER_MAX_IMPACT_FX_PER_PULSE = 6;

    // Lion's Requiem, a charged skill with a counter dash follow-up.
    private static final int LIONS_REQUIEM_MIN_CHARGE_TICKS = 20;
    private static final int LIONS_REQUIEM_COUNTER_READY_TICKS = 34;
    private static final int LIONS_REQUIEM_FULL_CHARGE_TICKS = 55;
    private static final int LIONS_REQUIEM_MAX_CHARGE_TICKS = 90;
    private static final int LIONS_REQUIEM_SERVER_MAX_FX_GAP_TICKS = 12;
    private static final float LIONS_REQUIEM_COUNTER_DAMAGE_MULT = 1.35F;
    private static final int LIONS_REQUIEM_BASE_COOLDOWN_TICKS = (19 * 20) + 10;
    private static final int LIONS_REQUIEM_HAKI_COOLDOWN_TICKS = (22 * 20) + 10;
    private static final double LIONS_REQUIEM_BASE_RANGE = 13.0D;
    private static final double LIONS_REQUIEM_HAKI_RANGE = 16.0D;
    private static final double LIONS_REQUIEM_BASE_WIDTH = 1.65D;
    private static final double LIONS_REQUIEM_HAKI_WIDTH = 2.05D;
    private static final float LIONS_REQUIEM_DAMAGE_CAP = 12_000_000.0F;
    private static final int LIONS_REQUIEM_STAMINA_COST_PERCENT = 5;
    private static final int LIONS_REQUIEM_STAMINA_MIN_COST = 420;
    private static final int LIONS_REQUIEM_COUNTER_DASH_INTERVAL_TICKS = 4;

    // Six Paths. Charged forward assault of six strikes.
    private static final int SIX_PATHS_MIN_CHARGE_TICKS = 18;
    private static final int SIX_PATHS_FULL_CHARGE_TICKS = 36;
    private static final int SIX_PATHS_MAX_CHARGE_TICKS = 60;
    private static final int SIX_PATHS_SERVER_MAX_FX_GAP_TICKS = 12;
    private static final int SIX_PATHS_COOLDOWN_TICKS = (26 * 20);
    private static final double SIX_PATHS_RANGE = 17.5D;
    private static final double SIX_PATHS_RADIUS = 5.7D;
    private static final double SIX_PATHS_DEPTH = 3.2D;
    private static final int SIX_PATHS_STRIKE_COUNT = 6;
    private static final int SIX_PATHS_FOLLOWUP_INTERVAL_TICKS = 5;
    private static final int SIX_PATHS_FINISH_TAIL_TICKS = 5;
    private static final float SIX_PATHS_DAMAGE_CAP = 10_500_000.0F;
    private static final int SIX_PATHS_STAMINA_COST_PERCENT = 7;
    private static final int SIX_PATHS_STAMINA_MIN_COST = 620;

    // Trichiliocosm. Long-charge skill with the longest cooldown.
    private static final int TRICHILIOCOSM_MIN_CHARGE_TICKS = 36;
    private static final int TRICHILIOCOSM_FULL_CHARGE_TICKS = 72;
    private static final int TRICHILIOCOSM_MAX_CHARGE_TICKS = 110;
    private static final int TRICHILIOCOSM_SERVER_MAX_FX_GAP_TICKS = 12;
    private static final int TRICHILIOCOSM_COOLDOWN_TICKS = (55 * 20);
    private static final double TRICHILIOCOSM_BASE_RANGE = 25.0D;
    private static final double TRICHILIOCOSM_FULL_RANGE_BONUS = 6.0D;
    private static final double TRICHILIOCOSM_WIDTH = 3.4D;
    private static final int TRICHILIOCOSM_STRIKE_COUNT = 4;
    private static final int TRICHILIOCOSM_STRIKE_INTERVAL_TICKS = 4;
    private static final int TRICHILIOCOSM_FINISH_TAIL_TICKS = 8;
    private static final float TRICHILIOCOSM_DAMAGE_CAP = 22_000_000.0F;
    private static final int TRICHILIOCOSM_STAMINA_COST_PERCENT = 11;
    private static final int TRICHILIOCOSM_STAMINA_MIN_COST = 1100;

    // Dragon Rising. Vertical burst with its own height limits.
    private static final int DRAGON_RISING_BASE_COOLDOWN_TICKS = (26 * 20);
    private static final int DRAGON_RISING_HAKI_COOLDOWN_TICKS = 30 * 20;
    private static final double DRAGON_RISING_BASE_RANGE = 12.0D;
    private static final double DRAGON_RISING_HAKI_RANGE = 15.0D;
    private static final double DRAGON_RISING_BASE_HEIGHT = 13.0D;
    private static final double DRAGON_RISING_HAKI_HEIGHT = 16.0D;
    private static final double DRAGON_RISING_BASE_WIDTH = 3.8D;
    private static final double DRAGON_RISING_HAKI_WIDTH = 4.7D;
    private static final float DRAGON_RISING_DAMAGE_CAP = 8_000_000.0F;

    private static final String[] DBC_STAMINA_CUR_KEYS = {
            "jrmcStamina",
            "jrmcStaminaCur",
            "jrmcStaminac",
            "jrmcSta",
            "jrmcStaCur",
            "jrmcStaC"
    };

    private static final Map<EntityPlayerMP, DragonRisingSequence> ACTIVE_DRAGON_RISING = new WeakHashMap<>();

    private static final Map<EntityPlayerMP, DragonTwisterSequence> ACTIVE_DRAGON_TWISTER = new WeakHashMap<>();

    private static final Map<EntityPlayerMP, SixPathsSequence> ACTIVE_SIX_PATHS = new WeakHashMap<>();

    private static final Map<EntityPlayerMP, TrichiliocosmSequence> ACTIVE_TRICHILIOCOSM = new WeakHashMap<>();

    private static final class TigerHuntReturnSequence {
        final int dimension;
        final long startTick;
        final double originX;
        final double originY;
        final double originZ;
        final double width;
        final int mode;
        final int tier;
        final double[] forwardBasis;

        TigerHuntReturnSequence(EntityPlayerMP player, double originX, double originY, double originZ,
                                double width, int mode, int tier, double[] forwardBasis) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.originX = originX;
            this.originY = originY;
            this.originZ = originZ;
            this.width = width;
            this.mode = mode;
            this.tier = tier;
            this.forwardBasis = forwardBasis == null ? new double[0] : forwardBasis.clone();
        }
    }

    private static final class TigerHuntChainSequence {
        final int dimension;
        final List<Integer> targetIds;
        final Set<Integer> damaged = new HashSet<>();
        final float damage;
        final double width;
        final int mode;
        final int tier;
        final boolean scythe;
        final boolean axe;
        long lastHopTick;
        int nextTarget;

        TigerHuntChainSequence(EntityPlayerMP player, List<Integer> targetIds, double width, float damage,
                               int mode, boolean scythe, boolean axe, int tier) {
            this.dimension = player.field_71093_bK;
            this.targetIds = targetIds;
            this.width = width;
            this.damage = damage;
            this.mode = mode;
            this.scythe = scythe;
            this.axe = axe;
            this.tier = tier;
            this.lastHopTick = player.field_70170_p.func_82737_E();
        }
    }

    private static final Map<EntityPlayerMP, TigerHuntReturnSequence> ACTIVE_TIGER_HUNT_RETURNS = new WeakHashMap<>();

    private static final Map<EntityPlayerMP, TigerHuntChainSequence> ACTIVE_TIGER_HUNT_CHAINS = new WeakHashMap<>();

    private static final class LionsCounterSequence {
        final int dimension;
        final long startTick;
        final int targetId;
        final int mode;
        final boolean scythe;
        final boolean axe;
        final int chargeTicks;
        final int tier;
        final int totalDashes;
        final double width;
        final float baseDamage;
        int nextDash = 1;

        LionsCounterSequence(EntityPlayerMP player, EntityLivingBase target, int mode, boolean scythe,
                             boolean axe, int chargeTicks, int tier, double width, float baseDamage) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.targetId = target.func_145782_y();
            this.mode = mode;
            this.scythe = scythe;
            this.axe = axe;
            this.chargeTicks = chargeTicks;
            this.tier = tier;
            this.totalDashes = Math.max(1, Math.min(4, tier));
            this.width = width;
            this.baseDamage = baseDamage;
        }
    }

    private static final Map<EntityPlayerMP, LionsCounterSequence> ACTIVE_LIONS_COUNTERS =
            new WeakHashMap<>();

    // Earthsplitter impact timing.
    private static final int EARTHSPLITTER_FIRST_IMPACT_TICK = 10;
    private static final int EARTHSPLITTER_CHAIN_INTERVAL_TICKS = 16;

    private static final class EarthsplitterSequence {
        final int dimension;
        final long startTick;
        final ItemStack heldSnapshot;
        final int mode;
        final byte slashType;
        final int rank;
        final int casts;
        final double radius;
        final double width;
        final float damage;
        int completed;

        EarthsplitterSequence(EntityPlayerMP player, ItemStack held, int mode, byte slashType,
                              int rank, int casts, double radius, double width, float damage) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.heldSnapshot = held == null ? null : held.func_77946_l();
            this.mode = mode;
            this.slashType = slashType;
            this.rank = rank;
            this.casts = casts;
            this.radius = radius;
            this.width = width;
            this.damage = damage;
        }
    }

    private static final Map<EntityPlayerMP, EarthsplitterSequence> ACTIVE_EARTHSPLITTER =
            new WeakHashMap<>();

}
