package com.example.examplemod.server;

import com.example.examplemod.ModConfig;
import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.entity.EntityHakiSlashWave;
import com.example.examplemod.haki.HakiColorData;
import com.example.examplemod.haki.HakiEdgeDamageBoost;
import com.example.examplemod.haki.HakiMasteryBenefits;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketConquerorHakiFX;
import com.example.examplemod.network.PacketFinalHakiFX;
import com.example.examplemod.network.PacketHakiSlashCooldownSync;
import com.example.examplemod.network.PacketHexAttack3DFX;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import com.example.examplemod.network.PacketTrichiliocosmWeaponOrbitFX;
import com.example.examplemod.util.HexUnifiedNBT;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

// Server-side handling of weapon Haki slash techniques and their per-player running sequences.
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
    /** Conqueror's Haki reaches this far at rank 0. */
    private static final double CONQUEROR_HAKI_BASE_RADIUS = 10.0D;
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

    // Running trichiliocosm strike sequences, keyed by the casting player.
    private static final Map<EntityPlayerMP, TrichiliocosmSequence> ACTIVE_TRICHILIOCOSM = new WeakHashMap<EntityPlayerMP, TrichiliocosmSequence>();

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

    private static final class ConquerorsSlashSequence {
        final int dimension;
        final long startTick;
        final int targetId;
        final int mode;
        final int totalSlashes;
        final float slashDamage;
        final float finisherDamage;
        final int primaryColor;
        final int accentColor;
        int completed;

        ConquerorsSlashSequence(EntityPlayerMP player, EntityLivingBase target, int mode, int totalSlashes,
                float slashDamage, float finisherDamage, int primaryColor, int accentColor) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.targetId = target == null ? -1 : target.func_145782_y();
            this.mode = mode;
            this.totalSlashes = totalSlashes;
            this.slashDamage = slashDamage;
            this.finisherDamage = finisherDamage;
            this.primaryColor = primaryColor;
            this.accentColor = accentColor;
        }
    }

    private static final class SwordRushSequence {
        final int dimension;
        final long startTick;
        final int targetId;
        final int mode;
        final float slashDamage;
        final float finisherDamage;
        final int primaryColor;
        final int accentColor;
        int completed;
        boolean launched;

        SwordRushSequence(EntityPlayerMP player, EntityLivingBase target, int mode, float slashDamage,
                float finisherDamage, int primaryColor, int accentColor) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.targetId = target == null ? -1 : target.func_145782_y();
            this.mode = mode;
            this.slashDamage = slashDamage;
            this.finisherDamage = finisherDamage;
            this.primaryColor = primaryColor;
            this.accentColor = accentColor;
        }
    }

    private static final Map<EntityPlayerMP, ConquerorsSlashSequence> ACTIVE_CONQUERORS_SLASH =
            new WeakHashMap<EntityPlayerMP, ConquerorsSlashSequence>();
    private static final Map<EntityPlayerMP, SwordRushSequence> ACTIVE_SWORD_RUSH =
            new WeakHashMap<EntityPlayerMP, SwordRushSequence>();
    private static final Map<EntityPlayerMP, PhantomCascadeSequence> ACTIVE_PHANTOM_CASCADE =
            new WeakHashMap<EntityPlayerMP, PhantomCascadeSequence>();

    private static final int DRAGON_RISING_TIER_REGULAR = 0;
    private static final int DRAGON_RISING_TIER_ARMAMENT = 1;
    private static final int DRAGON_RISING_TIER_HARDENING = 2;
    private static final int DRAGON_RISING_TIER_RYUO = 3;
    private static final int DRAGON_RISING_TIER_CONQUEROR = 4;
    private static final int DRAGON_RISING_TIER_HAKAI = 5;

    private static boolean lookedUpJrmStaminaSet = false;
    private static Method jrmSetInt = null;

    private static final double SWORD_BASE_RANGE = 26.0D;
    private static final double SWORD_HAKI_RANGE = 31.0D;
    private static final double SWORD_BASE_WIDTH = 1.55D;
    private static final double SCYTHE_BASE_RANGE = 22.0D;
    private static final double SCYTHE_HAKI_RANGE = 28.0D;
    private static final double SCYTHE_BASE_WIDTH = 3.25D;
    private static final double MULTI_SWORD_RANGE = 19.0D;
    private static final double MULTI_SCYTHE_RANGE = 21.0D;
    private static final double MULTI_AXE_RANGE = 18.0D;
    private static final double MULTI_SWORD_WIDTH = 2.25D;
    private static final double MULTI_SCYTHE_WIDTH = 3.85D;
    private static final double MULTI_AXE_WIDTH = 2.95D;

    private static final double SLASH_STAT_DEX_WEIGHT = 0.52D;
    private static final double SLASH_STAT_STR_WEIGHT = 0.30D;
    private static final double SLASH_STAT_WIL_WEIGHT = 0.18D;
    private static final double SLASH_STAT_BASE_ADD = 450.0D;
    private static final double SLASH_STAT_MULT = 0.075D;
    private static final double SLASH_RELEASE_MIN_FACTOR = 0.65D;
    private static final double SLASH_RELEASE_MAX_FACTOR = 1.15D;
    private static final double SLASH_CURRENT_MULTI_POWER = 0.25D;
    private static final double SLASH_CURRENT_MULTI_CAP = 3.25D;
    private static final float SLASH_DBC_MAX_BASE_DAMAGE = 2_500_000.0F;
    private static final float CURRENT_SWORD_SKILL_DAMAGE_BOOST = 1.20F;
    private static final String KEY_FINAL_HAKI_COOLDOWN = "HexFinalHakiSlashNextTick";
    private static final int FINAL_CHARGE_TICKS = 60;
    private static final int FINAL_POCKET_TICKS = 140;
    private static final int FINAL_RELEASE_WINDUP_TICKS = 24;
    private static final int FINAL_COOLDOWN_TICKS = 3600;

    private static int cfgTicks(int value, int fallback, int min, int max) {
        int v = value <= 0 && min > 0 ? fallback : value;
        if (v < min) return min;
        if (v > max) return max;
        return v;
    }

    private static int cfgPercent(int value, int fallback) {
        return cfgTicks(value, fallback, 0, 100);
    }

    private static int cfgMinCost(int value, int fallback) {
        return Math.max(0, value < 0 ? fallback : value);
    }

    private static int scaleConfiguredCost(int value, int scalePercent) {
        int scale = cfgTicks(scalePercent, 100, 0, 1000);
        if (value <= 0 || scale == 100) return Math.max(0, value);
        return Math.max(0, Math.round((value * (float) scale) / 100.0F));
    }

    private static int swordBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueSwordBaseCooldownTicks, SWORD_BASE_COOLDOWN_TICKS, 0, 72000);
    }

    private static int swordHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueSwordHakiCooldownTicks, SWORD_HAKI_COOLDOWN_TICKS, 0, 72000);
    }

    private static int scytheBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueScytheBaseCooldownTicks, SCYTHE_BASE_COOLDOWN_TICKS, 0, 72000);
    }

    private static int scytheHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueScytheHakiCooldownTicks, SCYTHE_HAKI_COOLDOWN_TICKS, 0, 72000);
    }

    private static int multiBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueMultiBaseCooldownTicks, MULTI_BASE_COOLDOWN_TICKS, 0, 72000);
    }

    private static int multiHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueMultiHakiCooldownTicks, MULTI_HAKI_COOLDOWN_TICKS, 0, 72000);
    }

    private static int dragonRisingBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueDragonRisingBaseCooldownTicks, DRAGON_RISING_BASE_COOLDOWN_TICKS, 0, 72000);
    }

    private static int dragonRisingHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueDragonRisingHakiCooldownTicks, DRAGON_RISING_HAKI_COOLDOWN_TICKS, 0, 72000);
    }

    private static int phoenixBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniquePhoenixBaseCooldownTicks, PHOENIX_BASE_COOLDOWN_TICKS, 0, 72000);
    }

    private static int phoenixHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniquePhoenixHakiCooldownTicks, PHOENIX_HAKI_COOLDOWN_TICKS, 0, 72000);
    }

    private static int poundPhoenixBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniquePoundPhoenixBaseCooldownTicks, POUND_PHOENIX_BASE_COOLDOWN_TICKS, 0, 72000);
    }

    private static int poundPhoenixHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniquePoundPhoenixHakiCooldownTicks, POUND_PHOENIX_HAKI_COOLDOWN_TICKS, 0, 72000);
    }

    private static int tigerHuntBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueTigerHuntBaseCooldownTicks, TIGER_HUNT_BASE_COOLDOWN_TICKS, 0, 72000);
    }

    private static int tigerHuntHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueTigerHuntHakiCooldownTicks, TIGER_HUNT_HAKI_COOLDOWN_TICKS, 0, 72000);
    }

    private static int dragonTwisterBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueDragonTwisterBaseCooldownTicks, DRAGON_TWISTER_BASE_COOLDOWN_TICKS, 0, 72000);
    }

    private static int dragonTwisterHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueDragonTwisterHakiCooldownTicks, DRAGON_TWISTER_HAKI_COOLDOWN_TICKS, 0, 72000);
    }

    private static int lionsRequiemBaseCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueLionsRequiemBaseCooldownTicks, LIONS_REQUIEM_BASE_COOLDOWN_TICKS, 0, 72000);
    }

    private static int lionsRequiemHakiCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueLionsRequiemHakiCooldownTicks, LIONS_REQUIEM_HAKI_COOLDOWN_TICKS, 0, 72000);
    }

    private static int sixPathsCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueSixPathsCooldownTicks, SIX_PATHS_COOLDOWN_TICKS, 0, 72000);
    }

    private static int trichiliocosmCooldownTicks() {
        return cfgTicks(ModConfig.hakiTechniqueTrichiliocosmCooldownTicks, TRICHILIOCOSM_COOLDOWN_TICKS, 0, 72000);
    }

    private static int phoenixStaminaCostPercent() {
        return cfgPercent(ModConfig.hakiTechniquePhoenixStaminaCostPercent, PHOENIX_STAMINA_COST_PERCENT);
    }

    private static int phoenixStaminaMinCost() {
        return cfgMinCost(ModConfig.hakiTechniquePhoenixStaminaMinCost, PHOENIX_STAMINA_MIN_COST);
    }

    private static int poundPhoenixStaminaCostPercent() {
        return cfgPercent(ModConfig.hakiTechniquePoundPhoenixStaminaCostPercent, POUND_PHOENIX_STAMINA_COST_PERCENT);
    }

    private static int poundPhoenixStaminaMinCost() {
        return cfgMinCost(ModConfig.hakiTechniquePoundPhoenixStaminaMinCost, POUND_PHOENIX_STAMINA_MIN_COST);
    }

    private static int tigerHuntStaminaCostPercent() {
        return cfgPercent(ModConfig.hakiTechniqueTigerHuntStaminaCostPercent, TIGER_HUNT_STAMINA_COST_PERCENT);
    }

    private static int tigerHuntStaminaMinCost() {
        return cfgMinCost(ModConfig.hakiTechniqueTigerHuntStaminaMinCost, TIGER_HUNT_STAMINA_MIN_COST);
    }

    private static int dragonTwisterStaminaCostPercent() {
        return cfgPercent(ModConfig.hakiTechniqueDragonTwisterStaminaCostPercent, DRAGON_TWISTER_STAMINA_COST_PERCENT);
    }

    private static int dragonTwisterStaminaMinCost() {
        return cfgMinCost(ModConfig.hakiTechniqueDragonTwisterStaminaMinCost, DRAGON_TWISTER_STAMINA_MIN_COST);
    }

    private static int lionsRequiemStaminaCostPercent() {
        return cfgPercent(ModConfig.hakiTechniqueLionsRequiemStaminaCostPercent, LIONS_REQUIEM_STAMINA_COST_PERCENT);
    }

    private static int lionsRequiemStaminaMinCost() {
        return cfgMinCost(ModConfig.hakiTechniqueLionsRequiemStaminaMinCost, LIONS_REQUIEM_STAMINA_MIN_COST);
    }

    private static int sixPathsStaminaCostPercent() {
        return cfgPercent(ModConfig.hakiTechniqueSixPathsStaminaCostPercent, SIX_PATHS_STAMINA_COST_PERCENT);
    }

    private static int sixPathsStaminaMinCost() {
        return cfgMinCost(ModConfig.hakiTechniqueSixPathsStaminaMinCost, SIX_PATHS_STAMINA_MIN_COST);
    }

    private static int trichiliocosmStaminaCostPercent() {
        return cfgPercent(ModConfig.hakiTechniqueTrichiliocosmStaminaCostPercent, TRICHILIOCOSM_STAMINA_COST_PERCENT);
    }

    private static int trichiliocosmStaminaMinCost() {
        return cfgMinCost(ModConfig.hakiTechniqueTrichiliocosmStaminaMinCost, TRICHILIOCOSM_STAMINA_MIN_COST);
    }

    private static int tigerHuntRequiredChargeTicks() {
        return cfgTicks(ModConfig.hakiTechniqueTigerHuntRequiredChargeTicks, TIGER_HUNT_REQUIRED_CHARGE_TICKS, 1, 127);
    }

    private static int tigerHuntServerMinChargeTicks() {
        return Math.min(tigerHuntRequiredChargeTicks(), cfgTicks(ModConfig.hakiTechniqueTigerHuntServerMinChargeTicks, TIGER_HUNT_SERVER_MIN_CHARGE_TICKS, 1, 127));
    }

    private static int dragonTwisterMaxChargeTicks() {
        return cfgTicks(ModConfig.hakiTechniqueDragonTwisterMaxChargeTicks, DRAGON_TWISTER_MAX_CHARGE_TICKS, 1, 127);
    }

    private static int dragonTwisterMinChargeTicks() {
        return Math.min(dragonTwisterMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueDragonTwisterMinChargeTicks, DRAGON_TWISTER_MIN_CHARGE_TICKS, 1, 127));
    }

    private static int dragonTwisterFullChargeTicks() {
        return Math.max(dragonTwisterMinChargeTicks(), Math.min(dragonTwisterMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueDragonTwisterFullChargeTicks, DRAGON_TWISTER_FULL_CHARGE_TICKS, 1, 127)));
    }

    private static int dragonTwisterServerMinChargeTicks() {
        return Math.min(dragonTwisterFullChargeTicks(), cfgTicks(ModConfig.hakiTechniqueDragonTwisterServerMinChargeTicks, DRAGON_TWISTER_SERVER_MIN_CHARGE_TICKS, 1, 127));
    }

    private static int lionsRequiemMaxChargeTicks() {
        return cfgTicks(ModConfig.hakiTechniqueLionsRequiemMaxChargeTicks, LIONS_REQUIEM_MAX_CHARGE_TICKS, 1, 127);
    }

    private static int lionsRequiemMinChargeTicks() {
        return Math.min(lionsRequiemMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueLionsRequiemMinChargeTicks, LIONS_REQUIEM_MIN_CHARGE_TICKS, 1, 127));
    }

    private static int lionsRequiemFullChargeTicks() {
        return Math.max(lionsRequiemMinChargeTicks(), Math.min(lionsRequiemMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueLionsRequiemFullChargeTicks, LIONS_REQUIEM_FULL_CHARGE_TICKS, 1, 127)));
    }

    private static int lionsRequiemCounterReadyTicks() {
        return Math.max(lionsRequiemMinChargeTicks(), Math.min(lionsRequiemFullChargeTicks(), cfgTicks(ModConfig.hakiTechniqueLionsRequiemCounterReadyTicks, LIONS_REQUIEM_COUNTER_READY_TICKS, 1, 127)));
    }

    private static int sixPathsMaxChargeTicks() {
        return cfgTicks(ModConfig.hakiTechniqueSixPathsMaxChargeTicks, SIX_PATHS_MAX_CHARGE_TICKS, 1, 127);
    }

    private static int sixPathsMinChargeTicks() {
        return Math.min(sixPathsMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueSixPathsMinChargeTicks, SIX_PATHS_MIN_CHARGE_TICKS, 1, 127));
    }

    private static int sixPathsFullChargeTicks() {
        return Math.max(sixPathsMinChargeTicks(), Math.min(sixPathsMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueSixPathsFullChargeTicks, SIX_PATHS_FULL_CHARGE_TICKS, 1, 127)));
    }

    private static int trichiliocosmMaxChargeTicks() {
        return cfgTicks(ModConfig.hakiTechniqueTrichiliocosmMaxChargeTicks, TRICHILIOCOSM_MAX_CHARGE_TICKS, 1, 127);
    }

    private static int trichiliocosmMinChargeTicks() {
        return Math.min(trichiliocosmMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueTrichiliocosmMinChargeTicks, TRICHILIOCOSM_MIN_CHARGE_TICKS, 1, 127));
    }

    private static int trichiliocosmFullChargeTicks() {
        return Math.max(trichiliocosmMinChargeTicks(), Math.min(trichiliocosmMaxChargeTicks(), cfgTicks(ModConfig.hakiTechniqueTrichiliocosmFullChargeTicks, TRICHILIOCOSM_FULL_CHARGE_TICKS, 1, 127)));
    }
    private static final class DragonTwisterSequence {
        final int dimension;
        final long startTick;
        final double centerX;
        final double centerY;
        final double centerZ;
        final double radius;
        final double height;
        final int mode;
        final int tier;
        final boolean asuraVariant;
        final int durationTicks;
        final int pulseInterval;
        final float pulseDamage;
        final float originalYaw;
        final float originalPitch;

        final int casterSpinTicks;
        final float casterSpinStepDegrees;

        int nextPulseTick;
        int pulseIndex;
        boolean casterSpinRestored;

        DragonTwisterSequence(EntityPlayerMP player, double centerX, double centerY, double centerZ,
                double radius, double height, int mode, int tier, boolean asuraVariant, int durationTicks,
                int pulseInterval, float pulseDamage) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.centerX = centerX;
            this.centerY = centerY;
            this.centerZ = centerZ;
            this.radius = radius;
            this.height = height;
            this.mode = mode;
            this.tier = tier;
            this.asuraVariant = asuraVariant;
            this.durationTicks = durationTicks;
            this.pulseInterval = pulseInterval;
            this.pulseDamage = pulseDamage;
            this.originalYaw = player.field_70177_z;
            this.originalPitch = player.field_70125_A;

            this.casterSpinTicks = WeaponHakiSlashController.dragonTwisterCasterSpinTicks(mode, asuraVariant);
            this.casterSpinStepDegrees = asuraVariant
                    ? 54.0F
                    : (mode >= 3 ? 48.0F : mode >= 2 ? 43.0F : mode >= 1 ? 39.0F : 35.0F);
            this.nextPulseTick = 2;
        }
    }

    private static final class DragonRisingSequence {
        final int dimension;
        final long startTick;
        final double originX;
        final double originY;
        final double originZ;
        final double fx;
        final double fz;
        final double rx;
        final double rz;
        final double range;
        final double height;
        final double width;
        final int mode;
        final boolean scythe;
        final boolean axe;
        final int tier;
        final int pulseCount;
        final int pulseInterval;
        final int windupTicks;
        final int durationTicks;
        final float baseDamage;
        final boolean asuraVariant;
        final Set<Integer> uniqueTargets = new HashSet<Integer>();
        final Set<Integer> candidateTargets = new HashSet<Integer>();
        int nextPulse;
        int totalStrikes;

        DragonRisingSequence(EntityPlayerMP player, int mode, boolean scythe, boolean axe, int tier,
                int pulseCount, int pulseInterval, int windupTicks, int durationTicks, double fx, double fz,
                double rx, double rz, double range, double height, double width, float baseDamage) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.originX = player.field_70165_t;
            this.originY = player.field_70163_u;
            this.originZ = player.field_70161_v;
            this.fx = fx;
            this.fz = fz;
            this.rx = rx;
            this.rz = rz;
            this.range = range;
            this.height = height;
            this.width = width;
            this.mode = mode;
            this.scythe = scythe;
            this.axe = axe;
            this.tier = tier;
            this.pulseCount = pulseCount;
            this.pulseInterval = pulseInterval;
            this.windupTicks = windupTicks;
            this.durationTicks = durationTicks;
            this.baseDamage = baseDamage;
            this.asuraVariant = AsuraModeController.isTransformedTechnique(player);
        }
    }

    private static final class SixPathsSequence {
        final int dimension;
        final long startTick;
        final double originX;
        final double originY;
        final double originZ;
        final double centerX;
        final double centerY;
        final double centerZ;
        final double fx;
        final double fy;
        final double fz;
        final double rx;
        final double ry;
        final double rz;
        final double ux;
        final double uy;
        final double uz;
        final double range;
        final double radius;
        final int mode;
        final int chargeTicks;
        final float totalDamage;
        final List<Integer> targetIds;
        final Set<Integer> touchedTargets = new HashSet<Integer>();
        final int strikeInterval;
        final double pullMultiplier;
        final int strikeCount;
        final boolean asuraVariant;
        int nextStrike = 1;
        int totalSuccessfulStrikes;

        SixPathsSequence(EntityPlayerMP player, double originX, double originY, double originZ, double centerX,
                double centerY, double centerZ, double[] basis, double range, double radius, int mode,
                int chargeTicks, float totalDamage, List<Integer> targetIds) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.originX = originX;
            this.originY = originY;
            this.originZ = originZ;
            this.centerX = centerX;
            this.centerY = centerY;
            this.centerZ = centerZ;
            this.fx = basis[0];
            this.fy = basis[1];
            this.fz = basis[2];
            this.rx = basis[3];
            this.ry = basis[4];
            this.rz = basis[5];
            this.ux = basis[6];
            this.uy = basis[7];
            this.uz = basis[8];
            this.range = range;
            this.radius = radius;
            this.mode = mode;
            this.chargeTicks = chargeTicks;
            this.totalDamage = totalDamage;
            this.targetIds = targetIds == null ? new ArrayList<Integer>() : targetIds;
            this.strikeInterval = TechniqueMasteryEffects.getSixPathsStrikeInterval(player, SIX_PATHS_FOLLOWUP_INTERVAL_TICKS);
            this.pullMultiplier = TechniqueMasteryEffects.getSixPathsPullMultiplier(player);
            this.strikeCount = AsuraModeController.getSixPathsStrikeCount(player);
            this.asuraVariant = AsuraModeController.isTransformedTechnique(player);
        }
    }

    private static final class TrichiliocosmSequence {
        final int dimension;
        final long startTick;
        final double originX;
        final double originY;
        final double originZ;
        final double endX;
        final double endY;
        final double endZ;
        final double fx;
        final double fy;
        final double fz;
        final double rx;
        final double ry;
        final double rz;
        final double ux;
        final double uy;
        final double uz;
        final double range;
        final double width;
        final int mode;
        final int tier;
        final int chargeTicks;
        final float totalDamage;
        final List<Integer> targetIds;
        final int strikeCount;
        final int strikeInterval;
        final boolean asuraVariant;
        int nextStrike = 1;
        int totalSuccessfulStrikes;

        TrichiliocosmSequence(EntityPlayerMP player, double originX, double originY, double originZ, double endX,
                double endY, double endZ, double[] basis, double range, double width, int mode, int tier,
                int chargeTicks, float totalDamage, List<Integer> targetIds) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.originX = originX;
            this.originY = originY;
            this.originZ = originZ;
            this.endX = endX;
            this.endY = endY;
            this.endZ = endZ;
            this.fx = basis[0];
            this.fy = basis[1];
            this.fz = basis[2];
            this.rx = basis[3];
            this.ry = basis[4];
            this.rz = basis[5];
            this.ux = basis[6];
            this.uy = basis[7];
            this.uz = basis[8];
            this.range = range;
            this.width = width;
            this.mode = mode;
            this.tier = tier;
            this.chargeTicks = chargeTicks;
            this.totalDamage = totalDamage;
            this.targetIds = targetIds == null ? new ArrayList<Integer>() : targetIds;
            this.strikeCount = AsuraModeController.getTrichiliocosmStrikeCount(player, TRICHILIOCOSM_STRIKE_COUNT);
            this.strikeInterval = AsuraModeController.getTrichiliocosmStrikeInterval(player, TRICHILIOCOSM_STRIKE_INTERVAL_TICKS);
            this.asuraVariant = AsuraModeController.isTransformedTechnique(player);
        }
    }

    private static final class PhantomCascadeSequence {
        final int dimension;
        final long startTick;
        final int targetId;
        final int mode;
        final int totalClones;
        final float cloneDamage;
        final float finisherDamage;
        final int primaryColor;
        final int accentColor;
        final int[] slashQuota;
        int slashEventsDone;
        int totalSlashEvents;
        boolean dashStarted;
        long dashStartTick;
        boolean finished;

        PhantomCascadeSequence(EntityPlayerMP player, EntityLivingBase target, int mode, int totalClones,
                float cloneDamage, float finisherDamage, int primaryColor, int accentColor) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.targetId = target == null ? -1 : target.func_145782_y();
            this.mode = mode;
            this.totalClones = totalClones;
            this.cloneDamage = cloneDamage;
            this.finisherDamage = finisherDamage;
            this.primaryColor = primaryColor;
            this.accentColor = accentColor;
            final int minSlashes = Math.max(1, Math.min(ModConfig.hakiTechniquePhantomCascadeMinSlashesPerClone,
                    ModConfig.hakiTechniquePhantomCascadeMaxSlashesPerClone));
            final int maxSlashes = Math.max(minSlashes,
                    Math.max(ModConfig.hakiTechniquePhantomCascadeMinSlashesPerClone,
                            ModConfig.hakiTechniquePhantomCascadeMaxSlashesPerClone));
            this.slashQuota = new int[Math.max(1, totalClones)];
            // Each clone rolls its own slash count within [minSlashes, maxSlashes].
            for (int i = 0; i < slashQuota.length; i++) {
                int range = maxSlashes - minSlashes + 1;
                int rolled = minSlashes + (range > 1 ? player.field_70170_p.field_73012_v.nextInt(range) : 0);
                this.slashQuota[i] = rolled;
                totalSlashEvents += rolled;
            }
        }
    }

    private WeaponHakiSlashController() {
    }

    public static void clearTransientRuntime(EntityPlayerMP player) {
        if (player == null) return;
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        clearTigerHuntServerCharge(data);
        clearDragonTwisterServerCharge(data);
        clearLionsRequiemServerCharge(data);
        clearSixPathsServerCharge(data);
        clearTrichiliocosmServerCharge(data);
        synchronized (ACTIVE_DRAGON_RISING) {
            ACTIVE_DRAGON_RISING.remove(player);
        }
        synchronized (ACTIVE_DRAGON_TWISTER) {
            ACTIVE_DRAGON_TWISTER.remove(player);
        }
        synchronized (ACTIVE_SIX_PATHS) {
            ACTIVE_SIX_PATHS.remove(player);
        }
        synchronized (ACTIVE_TRICHILIOCOSM) {
            ACTIVE_TRICHILIOCOSM.remove(player);
        }
        synchronized (ACTIVE_TIGER_HUNT_RETURNS) {
            ACTIVE_TIGER_HUNT_RETURNS.remove(player);
        }
        synchronized (ACTIVE_TIGER_HUNT_CHAINS) {
            ACTIVE_TIGER_HUNT_CHAINS.remove(player);
        }
        synchronized (ACTIVE_LIONS_COUNTERS) {
            ACTIVE_LIONS_COUNTERS.remove(player);
        }
        synchronized (ACTIVE_EARTHSPLITTER) {
            ACTIVE_EARTHSPLITTER.remove(player);
        }
        synchronized (ACTIVE_CONQUERORS_SLASH) {
            ACTIVE_CONQUERORS_SLASH.remove(player);
        }
        synchronized (ACTIVE_SWORD_RUSH) {
            ACTIVE_SWORD_RUSH.remove(player);
        }
        synchronized (ACTIVE_PHANTOM_CASCADE) {
            PhantomCascadeSequence seq = ACTIVE_PHANTOM_CASCADE.remove(player);
            if (seq != null && player.field_70170_p != null) {
                Entity e = player.field_70170_p.func_73045_a(seq.targetId);
                if (e instanceof EntityLivingBase) clearPhantomCascadeFreeze((EntityLivingBase) e);
            }
        }
        HakiFinisherController.clear(player);
    }

    private static String getBasicSlashLabel(boolean scythe, boolean axe, boolean mace) {
        return scythe ? "Scythe Slash" : mace ? "Mace Slash" : axe ? "Axe Cleave" : "Sword Slash";
    }

    private static String getMultiSlashLabel(boolean scythe, boolean axe, boolean mace) {
        return scythe ? "Multi Scythe Slash" : mace ? "Multi Mace Slash" : axe ? "Multi Cleave" : "Multi Slash";
    }

    // Slash type ids sent with cooldown syncs.
    private static int basicSlashType(boolean scythe, boolean axe, boolean mace) {
        return scythe ? SLASH_TYPE_REAPING : (mace ? SLASH_TYPE_MACE : (axe ? SLASH_TYPE_AXE_CLEAVE : SLASH_TYPE_SWORD));
    }

    private static int multiSlashType(boolean scythe, boolean axe, boolean mace) {
        return scythe ? SLASH_TYPE_MULTI_REAPING : (mace ? SLASH_TYPE_MULTI_MACE : (axe ? SLASH_TYPE_MULTI_CLEAVE : SLASH_TYPE_MULTI_SWORD));
    }

    public static void trySlash(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.require(player, "sword_slash", AsuraModeController.getTechniqueDisplayName(player, "sword_slash", "Sword Slash"))) return;

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        boolean mace = WeaponHakiHelper.canMaceSlashWith(held);
        boolean axeOnly = axe && !sword && !scythe && !mace;
        boolean maceOnly = mace && !sword && !scythe && !axe;
        if (!sword && !scythe && !axe && !mace) {
            player.func_145747_a(new ChatComponentText(
                    "\u00a77[Haki Slash] \u00a7cHold a sword, scythe, axe, mace, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int rawMode = WeaponHakiHelper.getMode(held);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, rawMode);
        String slashLabel = AsuraModeController.isTransformedTechnique(player)
                ? AsuraModeController.getTechniqueDisplayName(player, "sword_slash", "Sword Slash")
                : getBasicSlashLabel(scythe, axeOnly, maceOnly);
        int slashType = basicSlashType(scythe, axeOnly, maceOnly);
        int maxDuration = maxCooldownFor(mode, scythe, axeOnly, maceOnly);
        maxDuration = HexCooldownReductionHelper.applyCooldownReduction(player, maxDuration);
        maxDuration = HakiSkillGate.applyTechniqueCooldown(player, "sword_slash", maxDuration);
        long next = cooldownEnd(data, "HexHakiSwordSlashNextTick", now, maxDuration);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, maxDuration, slashType);
            sendCooldownChat(player, data, now, slashLabel, remaining);
            return;
        }
        if (!consumeSlashKi(player, mode, scythe, axeOnly || maceOnly, false)) return;

        if (data != null) {
            data.func_74772_a("HexHakiSwordSlashNextTick", now + maxDuration);
        }
        if (HakiMasteryData.getTechniqueRank(player, "sword_slash") >= 2) {
            performMasteredBasicDashStrike(player, held, mode, "sword_slash", false, scythe, axeOnly, maceOnly);
        }
        if (AsuraModeController.isTransformedTechnique(player)) {
            spawnAsuraThreeRealmSever(player, held, mode, scythe, axeOnly);
        } else {
            spawnMovingWave(player, held, mode, scythe, axeOnly, maceOnly);
        }
        syncCooldown(player, maxDuration, maxDuration, slashType);
        HakiFinisherController.queue(player, "sword_slash", 0, 8);
        playSlashSound(world, player, mode, scythe, axeOnly || maceOnly);
    }

    public static void tryMultiSlash(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.require(player, "multi_slash", AsuraModeController.getTechniqueDisplayName(player, "multi_slash", "Multi Slash"))) return;

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        boolean mace = WeaponHakiHelper.canMaceSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText(
                    "\u00a77[Multi Slash] \u00a7cHold a sword, scythe, axe, mace, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int rawMode = WeaponHakiHelper.getMode(held);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, rawMode);
        boolean axeOnly = axe && !sword && !scythe && !mace;
        boolean maceOnly = mace && !sword && !scythe && !axe;
        int multiSlashType = multiSlashType(scythe, axeOnly, maceOnly);
        String multiLabel = AsuraModeController.isTransformedTechnique(player)
                ? AsuraModeController.getTechniqueDisplayName(player, "multi_slash", "Multi Slash")
                : getMultiSlashLabel(scythe, axeOnly, maceOnly);
        int maxDuration = maxMultiCooldownFor(mode, scythe, axeOnly, maceOnly);
        maxDuration = HexCooldownReductionHelper.applyCooldownReduction(player, maxDuration);
        maxDuration = HakiSkillGate.applyTechniqueCooldown(player, "multi_slash", maxDuration);
        long next = cooldownEnd(data, "HexHakiMultiSlashNextTick", now, maxDuration);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, maxDuration, multiSlashType);
            sendCooldownChat(player, data, now, multiLabel, remaining);
            return;
        }
        if (!consumeSlashKi(player, mode, scythe, axeOnly || maceOnly, true)) return;

        int hits = 6;
        if (data != null) {
            data.func_74772_a("HexHakiMultiSlashNextTick", now + maxDuration);
        }

        if (HakiMasteryData.getTechniqueRank(player, "multi_slash") >= 2) {
            performMasteredBasicDashStrike(player, held, mode, "multi_slash", true, scythe, axeOnly, maceOnly);
        }
        if (AsuraModeController.isTransformedTechnique(player)) {
            spawnAsuraNinefoldCalamity(player, held, mode, scythe, axeOnly);
        } else {
            spawnMultiSlashBarrage(player, held, mode, scythe, axeOnly, maceOnly, hits);
        }
        syncCooldown(player, maxDuration, maxDuration, multiSlashType);
        HakiFinisherController.queue(player, "multi_slash", 0, 26);
        // The transformed variant strikes nine times.
        int effectiveHits = AsuraModeController.isTransformedTechnique(player) ? 9 : hits;
        playMultiSlashSound(world, player, mode, scythe, effectiveHits);
    }

    private static void performMasteredBasicDashStrike(EntityPlayerMP player, ItemStack held, int mode,
            String technique, boolean multi, boolean scythe, boolean axeOnly, boolean maceOnly) {
        if (player == null || player.field_70170_p == null || held == null) return;
        Vec3 look = player.func_70040_Z();
        double lx = (look == null) ? 0.0D : look.field_72450_a;
        double lz = (look == null) ? 1.0D : look.field_72449_c;
        double len = Math.sqrt(lx * lx + lz * lz);
        if (len < 0.0001D) { lx = 0.0D; lz = 1.0D; len = 1.0D; }
        lx /= len; lz /= len;
        double range = ModConfig.hakiTechniqueMasteredBasicDashRange
                * TechniqueMasteryEffects.getRangeMultiplier(player, technique);
        double width = ModConfig.hakiTechniqueMasteredBasicDashWidth
                * TechniqueMasteryEffects.getWidthMultiplier(player, technique);
        double sx = player.field_70165_t, sz = player.field_70161_v;
        double ex = sx + lx * range, ez = sz + lz * range;
        EntityLivingBase target = null;
        double bestT = Double.MAX_VALUE;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
                Math.min(sx, ex) - width, player.field_70163_u - 1.0D, Math.min(sz, ez) - width,
                Math.max(sx, ex) + width, player.field_70163_u + player.field_70131_O + 1.5D, Math.max(sz, ez) + width);
        @SuppressWarnings("unchecked") List<EntityLivingBase> list =
                player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        // Pick the nearest living entity inside the dash corridor.
        for (int i = 0; list != null && i < list.size(); i++) {
            EntityLivingBase candidate = list.get(i);
            if (candidate == null || candidate == player || candidate.field_70128_L) continue;
            double px = candidate.field_70165_t - sx, pz = candidate.field_70161_v - sz;
            double along = px * lx + pz * lz;
            if (along < 0.0D || along > range) continue;
            double cx = sx + lx * along, cz = sz + lz * along;
            double dx = candidate.field_70165_t - cx, dz = candidate.field_70161_v - cz;
            double allowed = width + Math.max(0.3D, candidate.field_70130_N * 0.5D);
            if (dx * dx + dz * dz > allowed * allowed) continue;
            if (along < bestT) { bestT = along; target = candidate; }
        }
        player.field_70159_w = lx * (multi ? 1.55D : 1.4D);
        player.field_70179_y = lz * (multi ? 1.55D : 1.4D);
        if (player.field_70122_E) player.field_70181_x = Math.max(player.field_70181_x, 0.08D);
        player.field_70133_I = true;
        int color = riftbreakerPrimaryColor(mode);
        int accent = scythe ? 0xB84DFF : (maceOnly ? 0xFFD16A : (axeOnly ? 0xFF7A45 : 0x63F7FF));
        PacketSwordSkillImpactFX.send(player.field_70170_p, player.field_70165_t, player.field_70163_u + 0.8D,
                player.field_70161_v, 0, 2, 44, color, accent, target != null);
        if (target != null) {
            float base = scythe ? computeScytheDamage(player, held, mode)
                    : (maceOnly ? computeMaceDamage(player, held, mode)
                    : (axeOnly ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode)));
            float dmg = base * (multi ? ModConfig.hakiTechniqueMasteredMultiDashDamageMultiplier
                    : ModConfig.hakiTechniqueMasteredSlashDashDamageMultiplier);
            dmg = applyLevel20PlusSwordSkillDamage(player, technique, dmg);
            dealDirectHakiDamage(player, target, dmg, multi ? "hexsword_multi_slash_dash" : "hexsword_slash_dash");
            PacketSwordSkillImpactFX.send(player.field_70170_p, target.field_70165_t,
                    target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, 0, multi ? 4 : 3, 52,
                    color, accent, true);
        }
    }

    public static void tryPhoenixRend(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        if (!HakiSkillGate.require(player, "phoenix_rend",
            AsuraModeController.getTechniqueDisplayName(player, "phoenix_rend", "Phoenix Rend"))) {
            return;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);

        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[Phoenix Rend] \u00a7cHold a sword, scythe, axe, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int rawMode = WeaponHakiHelper.getMode(held);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, rawMode);

        int cooldown = maxPhoenixCooldownFor(mode, scythe, axe && !sword);
        cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, cooldown);
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "phoenix_rend", cooldown);

        long nextReady = cooldownEnd(data, "HexPhoenixRendNextTick", now, cooldown);
        if (nextReady > now) {
            int remaining = (int) (nextReady - now);
            syncCooldown(player, remaining, cooldown, SLASH_TYPE_PHOENIX);
            sendCooldownChat(player, data, now, AsuraModeController.getTechniqueDisplayName(player, "phoenix_rend", "Phoenix Rend"), remaining);
            return;
        }

        if (!consumePhoenixResources(player, mode, scythe, axe && !sword)) return;

        if (data != null) data.func_74772_a("HexPhoenixRendNextTick", now + cooldown);
        int hits = performPhoenixRend(player, held, mode, scythe, axe && !sword);

        syncCooldown(player, cooldown, cooldown, SLASH_TYPE_PHOENIX);
        HakiFinisherController.queue(player, "phoenix_rend", 1, 14);
        playPhoenixRendSound(world, player, mode, hits);
    }


    public static void tryPoundPhoenix(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        int stage = getPoundPhoenixStage(player);
        String label = getPoundPhoenixStageName(stage);

        if (!HakiSkillGate.require(player, "pound_phoenix", label)) {
            return;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);

        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[Pound Phoenix] \u00a7cHold a sword, scythe, axe, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int rawMode = WeaponHakiHelper.getMode(held);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, rawMode);
        boolean axeOnly = axe && !sword && !scythe;

        int cooldown = maxPoundPhoenixCooldownFor(mode, scythe, axeOnly, stage);
        cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, cooldown);
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "pound_phoenix", cooldown);

        long nextReady = cooldownEnd(data, "HexPoundPhoenixNextTick", now, cooldown);
        if (nextReady > now) {
            int remaining = (int) (nextReady - now);
            syncCooldown(player, remaining, cooldown, SLASH_TYPE_POUND_PHOENIX);
            sendCooldownChat(player, data, now, label, remaining);
            return;
        }

        if (!consumePoundPhoenixResources(player, mode, scythe, axeOnly, stage, label)) return;

        if (data != null) data.func_74772_a("HexPoundPhoenixNextTick", now + cooldown);
        int waves = performPoundPhoenix(player, held, mode, scythe, axeOnly, stage);

        syncCooldown(player, cooldown, cooldown, SLASH_TYPE_POUND_PHOENIX);
        HakiFinisherController.queue(player, "pound_phoenix", 1, 12);
        playPoundPhoenixSound(world, player, mode, stage, waves);
    }

    // ------------------------------------------------------------------
    // Earthsplitter Descent
    // ------------------------------------------------------------------
    public static void tryEarthsplitterDescent(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        if (!HakiSkillGate.require(player, "earthsplitter_descent", "Earthsplitter Descent")) {
            return;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        boolean mace = WeaponHakiHelper.canMaceSlashWith(held);

        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[Earthsplitter Descent] \u00a7cHold a sword, scythe, axe, mace, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        int rank = HakiMasteryData.getTechniqueRank(player, "earthsplitter_descent");
        rank = Math.max(0, Math.min(3, rank));

        int rawCooldown = rank >= 3 ? ModConfig.hakiTechniqueEarthsplitterPerfectedCooldownTicks
            : rank >= 2 ? ModConfig.hakiTechniqueEarthsplitterMasteredCooldownTicks
            : rank >= 1 ? ModConfig.hakiTechniqueEarthsplitterAdeptCooldownTicks
            : ModConfig.hakiTechniqueEarthsplitterNoviceCooldownTicks;
        if (mode >= 2) rawCooldown += 35;
        if (mode >= 3) rawCooldown += 45;
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, rawCooldown);
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "earthsplitter_descent", cooldown);

        long nextReady = cooldownEnd(data, "HexEarthsplitterDescentNextTick", now, cooldown);
        if (nextReady > now) {
            int remaining = (int) Math.min(Integer.MAX_VALUE, nextReady - now);
            syncCooldown(player, remaining, cooldown, SLASH_TYPE_EARTHSPLITTER);
            sendCooldownChat(player, data, now, "Earthsplitter Descent", remaining);
            return;
        }

        int kiPercent = 9 + rank * 2 + (mode >= 2 ? 1 : 0) + (mode >= 3 ? 1 : 0);
        int kiMin = 700 + rank * 180 + (scythe ? 90 : (axe || mace) ? 60 : 0);
        int staminaPercent = 4 + rank + (mode > 0 ? 1 : 0);
        int staminaMin = 420 + rank * 120 + (scythe ? 55 : (axe || mace) ? 35 : 0);
        kiPercent = Math.min(100, TechniqueMasteryEffects.applyPercentCost(player, "earthsplitter_descent", kiPercent));
        kiMin = TechniqueMasteryEffects.applyFlatCost(player, "earthsplitter_descent", kiMin);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(player, "earthsplitter_descent", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(player, "earthsplitter_descent", staminaMin);
        if (!consumeStaminaIfPresent(player, staminaPercent, staminaMin, true, "Earthsplitter Descent")) return;
        if (ModConfig.hakiSlashConsumeKi && !consumeMasteryAdjustedKi(player, mode, kiPercent, kiMin, "earthsplitter_descent", true, "Earthsplitter Descent")) return;

        boolean axeOnly = axe && !sword && !scythe && !mace;
        boolean maceOnly = mace && !sword && !scythe && !axe;
        byte slashType = scythe ? (byte) 1
            : axeOnly ? (byte) 2
            : maceOnly ? (byte) 4
            : (byte) 0;
        float base = scythe ? computeScytheDamage(player, held, mode)
            : maceOnly ? computeMaceDamage(player, held, mode)
            : axeOnly ? computeAxeDamage(player, held, mode)
            : computeSwordDamage(player, held, mode);
        float rankMult = new float[]{1.15F, 1.32F, 1.52F, 1.76F}[rank];
        if (mode >= 1) rankMult *= 1.05F;
        if (mode >= 2) rankMult *= 1.08F;
        if (mode >= 3) rankMult *= 1.10F;
        float damage = Math.min(ModConfig.hakiTechniqueEarthsplitterDamageCap, base * rankMult);
        damage = applyLevel20PlusSwordSkillDamage(player, "earthsplitter_descent", damage);

        double radius = (7.25D + rank * 1.55D) * TechniqueMasteryEffects.getRangeMultiplier(player, "earthsplitter_descent");
        double width = (1.20D + rank * 0.18D) * TechniqueMasteryEffects.getWidthMultiplier(player, "earthsplitter_descent");
        int casts = rank >= 3 ? 3 : rank >= 2 ? 2 : 1;

        if (data != null) data.func_74772_a("HexEarthsplitterDescentNextTick", now + cooldown);
        syncCooldown(player, cooldown, cooldown, SLASH_TYPE_EARTHSPLITTER);
        synchronized (ACTIVE_EARTHSPLITTER) {
            ACTIVE_EARTHSPLITTER.put(player, new EarthsplitterSequence(player, held, mode, slashType, rank, casts, radius, width, damage));
        }

        // Lift the player before the descent.
        player.field_70181_x = Math.max(player.field_70181_x, 0.82D + rank * 0.05D);
        player.field_70133_I = true;
        HexCombatAnimationSync.cast(player, 26, 1.0F);
        HakiFinisherController.queue(player, "earthsplitter_descent", 5, EARTHSPLITTER_FIRST_IMPACT_TICK + (casts - 1) * EARTHSPLITTER_CHAIN_INTERVAL_TICKS + 8);
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v, "hexcolortext:haki.slash_call", 0.9F, 0.62F);
    }

    public static void tickEarthsplitterDescent(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        EarthsplitterSequence seq;
        synchronized (ACTIVE_EARTHSPLITTER) {
            seq = ACTIVE_EARTHSPLITTER.get(player);
        }
        if (seq == null) return;
        if (player.field_70128_L || player.field_71093_bK != seq.dimension) {
            synchronized (ACTIVE_EARTHSPLITTER) { ACTIVE_EARTHSPLITTER.remove(player); }
            return;
        }

        // Impacts land 10 ticks after the cast and then every 16 ticks.
        long age = player.field_70170_p.func_82737_E() - seq.startTick;
        int nextImpact = EARTHSPLITTER_FIRST_IMPACT_TICK + seq.completed * EARTHSPLITTER_CHAIN_INTERVAL_TICKS;
        if (age == nextImpact - 3) {
            player.field_70181_x = -1.18D - 0.08D * seq.completed;
            player.field_70133_I = true;
        }
        if (seq.completed > 0 && age == nextImpact - 9) {
            player.field_70181_x = Math.max(player.field_70181_x, 0.54D + 0.05D * seq.completed);
            player.field_70133_I = true;
            HexCombatAnimationSync.cast(player, 26, 1.0F);
        }
        if (age < nextImpact) return;

        performEarthsplitterImpact(player, seq, seq.completed);
        seq.completed++;
        if (seq.completed >= seq.casts) {
            synchronized (ACTIVE_EARTHSPLITTER) { ACTIVE_EARTHSPLITTER.remove(player); }
        }
    }

    private static double earthsplitterGroundY(World world, EntityPlayerMP player) {
        if (world == null || player == null) return player == null ? 0.0D : player.field_70163_u;
        int baseX = (int) Math.floor(player.field_70165_t);
        int baseZ = (int) Math.floor(player.field_70161_v);
        int startY = (int) Math.floor(player.field_70121_D == null ? player.field_70163_u + 0.5D : player.field_70121_D.field_72338_b + 0.5D);
        double best = Double.NEGATIVE_INFINITY;
        int[] offsets = new int[] { 0, 1, -1 };
        for (int oi = 0; oi < offsets.length; oi++) {
            for (int oj = 0; oj < offsets.length; oj++) {
                int bx = baseX + offsets[oi];
                int bz = baseZ + offsets[oj];
                for (int by = startY; by >= startY - 16 && by >= 0; by--) {
                    try {
                        Block block = world.func_147439_a(bx, by, bz);
                        if (block == null || block.isAir(world, bx, by, bz)) continue;
                        AxisAlignedBB collision = block.func_149668_a(world, bx, by, bz);
                        if (collision == null) continue;
                        double top = collision.field_72337_e;
                        if (top <= player.field_70163_u + 1.25D && top > best) best = top;
                        break;
                    } catch (Throwable ignored) {}
                }
            }
        }
        if (best == Double.NEGATIVE_INFINITY) return player.field_70163_u;
        return best;
    }

    private static void performEarthsplitterImpact(EntityPlayerMP player, EarthsplitterSequence seq, int castIndex) {
        World world = player.field_70170_p;
        boolean kingsBurial = seq.rank >= 3 && castIndex >= 2;
        int minDirs = 6 + seq.rank;
        int maxDirs = Math.min(12, 8 + seq.rank + (castIndex > 0 ? 1 : 0));
        int dirs = kingsBurial ? 12 : minDirs + world.field_73012_v.nextInt(Math.max(1, maxDirs - minDirs + 1));
        double radius = seq.radius * (1.0D + castIndex * 0.08D) * (kingsBurial ? 1.18D : 1.0D);
        double width = seq.width * (kingsBurial ? 1.22D : 1.0D);
        float damage = Math.min(ModConfig.hakiTechniqueEarthsplitterDamageCap, seq.damage * (1.0F + castIndex * 0.14F) * (kingsBurial ? 1.28F : 1.0F));
        double angleOffset = world.field_73012_v.nextDouble() * Math.PI * 2.0D;
        boolean hakai = seq.heldSnapshot != null && WeaponHakiHelper.isHakaiEnabled(seq.heldSnapshot) && seq.mode >= 3;

        double impactY = earthsplitterGroundY(world, player);
        for (int i = 0; i < dirs; i++) {
            double angle = angleOffset + (Math.PI * 2.0D) * i / dirs + (world.field_73012_v.nextDouble() - 0.5D) * 0.13D;
            EntityHakiSlashWave wave = new EntityHakiSlashWave(world, player, seq.slashType, seq.mode, damage, radius, width, 70, hakai);
            wave.func_70107_b(player.field_70165_t, impactY + 0.06D, player.field_70161_v);
            wave.setDirection(Math.cos(angle), -0.025D, Math.sin(angle));
            wave.setDamageTypeOverride(kingsBurial ? "hexsword_kings_burial" : "hexsword_earthsplitter_descent");
            wave.syncToClients();
            world.func_72838_d(wave);
        }

        int primary = riftbreakerPrimaryColor(seq.mode);
        int accent = seq.mode >= 3 ? 0xD944FF : seq.mode >= 2 ? 0x92F6FF : 0xDDE7FF;
        PacketSwordSkillImpactFX.send(world, player.field_70165_t, impactY + 0.08D, player.field_70161_v, 5, kingsBurial ? 4 : Math.min(3, seq.rank + 1), kingsBurial ? 100 : 82, primary, accent, true);
        try {
            HexModernParticleAPI.spawnAt(world, "dust_plume", player.field_70165_t, impactY + 0.04D, player.field_70161_v, kingsBurial ? 34 : 18 + seq.rank * 4, 0.85D + seq.rank * 0.14D, 0.18D, 0.75D, 0xB9A6D9, kingsBurial ? 30 : 22, false);
            HexModernParticleAPI.spawnAt(world, "sweep_attack", player.field_70165_t, impactY + 0.14D, player.field_70161_v, kingsBurial ? 18 : 8 + seq.rank * 2, 0.55D + seq.rank * 0.10D, 0.02D, 0.72D, accent, 18, true);
            if (seq.mode >= 3) HexModernParticleAPI.spawnAt(world, "electric_spark", player.field_70165_t, impactY + 0.20D, player.field_70161_v, kingsBurial ? 28 : 12, 0.70D, 0.08D, 0.52D, 0xC949FF, 20, true);
        } catch (Throwable ignored) {}
        world.func_72908_a(player.field_70165_t, impactY, player.field_70161_v, "random.explode", kingsBurial ? 1.35F : 1.0F, kingsBurial ? 0.52F : 0.66F - castIndex * 0.04F);
        world.func_72908_a(player.field_70165_t, impactY, player.field_70161_v, "hexcolortext:haki.sweep", 1.0F, kingsBurial ? 0.54F : 0.72F);
        HexCombatAnimationSync.impact(player, 26, 1.0F, kingsBurial);
        if (kingsBurial) {
            player.func_145747_a(new ChatComponentText("\u00a75[Hidden Art] \u00a7dKing's Burial \u00a77\u2014 the earth splits in twelve paths."));
        }
    }

    public static void trySwordRush(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.require(player, "sword_rush", "Sword Rush")) return;
        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        boolean mace = WeaponHakiHelper.canMaceSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[Sword Rush] \u00a7cHold a sword, scythe, axe, mace, or weapon-like item."));
            return;
        }

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        long now = serverNow(player.field_70170_p);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, ModConfig.hakiTechniqueSwordRushCooldownTicks);
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "sword_rush", cooldown);
        long next = cooldownEnd(data, "HexSwordRushNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int)(next - now);
            syncCooldown(player, remaining, cooldown, SLASH_TYPE_SWORD_RUSH);
            sendCooldownChat(player, data, now, "Sword Rush", remaining);
            return;
        }

        if (!consumeStaminaIfPresent(player, 6, 420, true, "Sword Rush")) return;
        if (!consumeMasteryAdjustedKi(player, mode, 5, 500, "sword_rush", true, "Sword Rush")) return;

        boolean axeOnly = axe && !sword && !scythe && !mace;
        boolean maceOnly = mace && !sword && !scythe && !axe;
        float base = scythe ? computeScytheDamage(player, held, mode) : (maceOnly ? computeMaceDamage(player, held, mode) : (axeOnly ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode)));
        float dashDamage = Math.min(ModConfig.hakiTechniqueSwordRushDamageCap, base * ModConfig.hakiTechniqueSwordRushDashDamageMultiplier);
        float slashDamage = Math.min(ModConfig.hakiTechniqueSwordRushDamageCap, base * ModConfig.hakiTechniqueSwordRushSlashDamageMultiplier);
        float finisherDamage = Math.min(ModConfig.hakiTechniqueSwordRushDamageCap, base * ModConfig.hakiTechniqueSwordRushFinisherDamageMultiplier);
        dashDamage = applyLevel20PlusSwordSkillDamage(player, "sword_rush", dashDamage);
        slashDamage = applyLevel20PlusSwordSkillDamage(player, "sword_rush", slashDamage);
        finisherDamage = applyLevel20PlusSwordSkillDamage(player, "sword_rush", finisherDamage);

        Vec3 look = player.func_70040_Z();
        double lx = look == null ? 0.0D : look.field_72450_a;
        double lz = look == null ? 1.0D : look.field_72449_c;
        double len = Math.sqrt(lx * lx + lz * lz);
        if (len < 0.0001D) { lx = 0.0D; lz = 1.0D; len = 1.0D; }
        lx /= len; lz /= len;
        double range = 9.0D * TechniqueMasteryEffects.getRangeMultiplier(player, "sword_rush");
        double width = 2.0D * TechniqueMasteryEffects.getWidthMultiplier(player, "sword_rush");
        double sx = player.field_70165_t;
        double sy = player.field_70163_u + player.field_70131_O * 0.5D;
        double sz = player.field_70161_v;
        double ex = sx + lx * range;
        double ez = sz + lz * range;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(Math.min(sx, ex) - width, player.field_70163_u - 1.0D, Math.min(sz, ez) - width, Math.max(sx, ex) + width, player.field_70163_u + player.field_70131_O + 2.0D, Math.max(sz, ez) + width);
        List list = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        EntityLivingBase primary = null;
        double bestT = Double.MAX_VALUE;
        for (int i = 0; list != null && i < list.size(); i++) {
            Object o = list.get(i);
            if (!(o instanceof EntityLivingBase)) continue;
            EntityLivingBase target = (EntityLivingBase)o;
            if (target == player || target.field_70128_L) continue;
            // t is the target's position along the dash lane, 0 at the start and 1 at full range
            double px = target.field_70165_t - sx;
            double pz = target.field_70161_v - sz;
            double t = (px * lx + pz * lz) / Math.max(0.001D, range);
            if (t < -0.05D || t > 1.08D) continue;
            double cx = sx + lx * (t * range);
            double cz = sz + lz * (t * range);
            double dx = target.field_70165_t - cx;
            double dz = target.field_70161_v - cz;
            double allowed = width + Math.max(0.35D, target.field_70130_N * 0.55D);
            if (dx * dx + dz * dz > allowed * allowed) continue;
            dealDirectHakiDamage(player, target, dashDamage, "hexsword_sword_rush_dash");
            if (t < bestT) { bestT = t; primary = target; }
        }
        player.field_70159_w = lx * 1.85D;
        player.field_70179_y = lz * 1.85D;
        player.field_70181_x = 0.20D;
        player.field_70133_I = true;
        int primaryColor = riftbreakerPrimaryColor(mode);
        int accent = scythe ? 0xB84DFF : (maceOnly ? 0xFFD16A : (axeOnly ? 0xFF7A45 : 0xFF4058));
        HexCombatAnimationSync.cast(player, 5, 0.90F);
        PacketSwordSkillImpactFX.send(player.field_70170_p, player.field_70165_t, player.field_70163_u + 0.80D, player.field_70161_v, 0, 4, 72, primaryColor, accent, primary != null);
        if (primary != null) {
            synchronized (ACTIVE_SWORD_RUSH) { ACTIVE_SWORD_RUSH.put(player, new SwordRushSequence(player, primary, mode, slashDamage, finisherDamage, primaryColor, accent)); }
            HakiFinisherController.queue(player, "sword_rush", 0, 34);
        }
        if (data != null) data.func_74772_a("HexSwordRushNextTick", now + cooldown);
        syncCooldown(player, cooldown, cooldown, SLASH_TYPE_SWORD_RUSH);
        player.field_70170_p.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v, "hexcolortext:haki.sweep", 0.95F, 1.18F);
    }

    public static void tickSwordRush(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        SwordRushSequence seq;
        synchronized (ACTIVE_SWORD_RUSH) { seq = ACTIVE_SWORD_RUSH.get(player); }
        if (seq == null) return;
        if (player.field_70128_L || player.field_71093_bK != seq.dimension) { synchronized (ACTIVE_SWORD_RUSH) { ACTIVE_SWORD_RUSH.remove(player); } return; }
        Entity e = player.field_70170_p.func_73045_a(seq.targetId);
        if (!(e instanceof EntityLivingBase) || e.field_70128_L) { synchronized (ACTIVE_SWORD_RUSH) { ACTIVE_SWORD_RUSH.remove(player); } return; }
        EntityLivingBase target = (EntityLivingBase)e;
        long age = player.field_70170_p.func_82737_E() - seq.startTick;
        int wanted = Math.min(ModConfig.hakiTechniqueSwordRushMultiHits, (int)(age / SWORD_RUSH_STEP_TICKS));
        while (seq.completed < wanted) {
            seq.completed++;
            dealDirectHakiDamage(player, target, seq.slashDamage, "hexsword_sword_rush_multi");
            if (seq.completed == 1 || seq.completed == ModConfig.hakiTechniqueSwordRushMultiHits) {
                PacketSwordSkillImpactFX.send(player.field_70170_p, target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, 0, 3, 58, seq.primaryColor, seq.accentColor, true);
            }
        }
        if (!seq.launched && age >= ModConfig.hakiTechniqueSwordRushMultiHits * SWORD_RUSH_STEP_TICKS + 1) {
            seq.launched = true;
            player.field_70181_x = 1.05D;
            target.field_70181_x = 0.55D;
            player.field_70143_R = 0.0F; target.field_70143_R = 0.0F;
            player.field_70133_I = true; target.field_70133_I = true;
            HexCombatAnimationSync.cast(player, 26, 0.85F);
            return;
        }
        if (seq.launched && age >= 24L) {
            player.field_70181_x = -1.35D;
            player.field_70133_I = true;
            if (age < 30L) return;
            double radius = 5.0D * TechniqueMasteryEffects.getRangeMultiplier(player, "sword_rush");
            AxisAlignedBB aoe = AxisAlignedBB.func_72330_a(target.field_70165_t - radius, target.field_70163_u - 2.0D, target.field_70161_v - radius, target.field_70165_t + radius, target.field_70163_u + 3.0D, target.field_70161_v + radius);
            List nearby = player.field_70170_p.func_72872_a(EntityLivingBase.class, aoe);
            for (int i = 0; nearby != null && i < nearby.size(); i++) {
                Object o = nearby.get(i);
                if (!(o instanceof EntityLivingBase)) continue;
                EntityLivingBase v = (EntityLivingBase)o;
                if (v == player || v.field_70128_L) continue;
                double dx = v.field_70165_t - target.field_70165_t;
                double dz = v.field_70161_v - target.field_70161_v;
                if (dx * dx + dz * dz > radius * radius) continue;
                dealDirectHakiDamage(player, v, seq.finisherDamage, "hexsword_sword_rush_finisher");
                v.field_70181_x = Math.max(v.field_70181_x, 0.55D);
                v.field_70133_I = true;
            }
            PacketSwordSkillImpactFX.send(player.field_70170_p, target.field_70165_t, target.field_70163_u + 0.15D, target.field_70161_v, 0, 5, 110, seq.primaryColor, seq.accentColor, true);
            try { HexModernParticleAPI.spawnAt(player.field_70170_p, "sweep_attack", target.field_70165_t, target.field_70163_u + 0.20D, target.field_70161_v, 18, 0.95D, 0.08D, 0.75D, seq.accentColor, 18, true); HexModernParticleAPI.spawnAt(player.field_70170_p, "electric_spark", target.field_70165_t, target.field_70163_u + 0.30D, target.field_70161_v, 10, 0.72D, 0.08D, 0.55D, seq.primaryColor, 20, true); } catch (Throwable ignored) {}
            player.field_70170_p.func_72908_a(target.field_70165_t, target.field_70163_u, target.field_70161_v, "random.explode", 0.90F, 0.78F);
            HexCombatAnimationSync.impact(player, 26, 0.95F, true);
            synchronized (ACTIVE_SWORD_RUSH) { ACTIVE_SWORD_RUSH.remove(player); }
        }
    }

    public static void tryPhantomCascade(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.require(player, "phantom_cascade", "Phantom Cascade")) return;
        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        boolean mace = WeaponHakiHelper.canMaceSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[Phantom Cascade] \u00a7cHold a sword, scythe, axe, mace, or weapon-like item."));
            return;
        }

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        long now = serverNow(player.field_70170_p);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, ModConfig.hakiTechniquePhantomCascadeCooldownTicks);
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "phantom_cascade", cooldown);
        long next = cooldownEnd(data, "HexPhantomCascadeNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int)(next - now);
            syncCooldown(player, remaining, cooldown, SLASH_TYPE_PHANTOM_CASCADE);
            sendCooldownChat(player, data, now, "Phantom Cascade", remaining);
            return;
        }

        EntityLivingBase target = findPhantomCascadeTarget(player, 11.0D);
        if (target == null) {
            player.func_145747_a(new ChatComponentText("\u00a77[Phantom Cascade] \u00a7cNo target in the slash lane."));
            return;
        }
        if (!consumeStaminaIfPresent(player, 9, 650, true, "Phantom Cascade")) return;
        if (!consumeMasteryAdjustedKi(player, mode, 8, 900, "phantom_cascade", true, "Phantom Cascade")) return;

        boolean axeOnly = axe && !sword && !scythe && !mace;
        boolean maceOnly = mace && !sword && !scythe && !axe;
        float base = scythe ? computeScytheDamage(player, held, mode) : (maceOnly ? computeMaceDamage(player, held, mode) : (axeOnly ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode)));
        float opening = Math.min(ModConfig.hakiTechniquePhantomCascadeDamageCap, base * ModConfig.hakiTechniquePhantomCascadeOpeningDamageMultiplier);
        float cloneDamage = Math.min(ModConfig.hakiTechniquePhantomCascadeDamageCap, base * ModConfig.hakiTechniquePhantomCascadeCloneDamageMultiplier);
        float finisher = Math.min(ModConfig.hakiTechniquePhantomCascadeDamageCap, base * ModConfig.hakiTechniquePhantomCascadeFinisherDamageMultiplier);
        opening = applyLevel20PlusSwordSkillDamage(player, "phantom_cascade", opening);
        cloneDamage = applyLevel20PlusSwordSkillDamage(player, "phantom_cascade", cloneDamage);
        finisher = applyLevel20PlusSwordSkillDamage(player, "phantom_cascade", finisher);
        int cfgMin = Math.max(4, Math.min(6, ModConfig.hakiTechniquePhantomCascadeMinClones));
        int cfgMax = Math.max(4, Math.min(6, ModConfig.hakiTechniquePhantomCascadeMaxClones));
        int min = Math.min(cfgMin, cfgMax);
        int max = Math.max(cfgMin, cfgMax);
        int clones = min + (max > min ? player.field_70170_p.field_73012_v.nextInt(max - min + 1) : 0);
        int primary = riftbreakerPrimaryColor(mode);
        int accent = scythe ? 0xB94DFF : (maceOnly ? 0xFFD36A : (axeOnly ? 0xFF7545 : 0x8FE8FF));
        HexCombatAnimationSync.cast(player, 1, 0.96F);
        dealDirectHakiDamage(player, target, opening, "hexsword_phantom_cascade_open");
        pinPhantomCascadeTarget(target);
        PacketSwordSkillImpactFX.send(player.field_70170_p, target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, 0, 5, 96, primary, accent, true);
        try { HexModernParticleAPI.spawnAt(player.field_70170_p, "electric_spark", target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, 14, 0.75D, 0.08D, 0.75D, accent, 22, true); } catch (Throwable ignored) {}
        synchronized (ACTIVE_PHANTOM_CASCADE) { ACTIVE_PHANTOM_CASCADE.put(player, new PhantomCascadeSequence(player, target, mode, clones, cloneDamage, finisher, primary, accent)); }
        if (data != null) data.func_74772_a("HexPhantomCascadeNextTick", now + cooldown);
        syncCooldown(player, cooldown, cooldown, SLASH_TYPE_PHANTOM_CASCADE);
        HakiFinisherController.queue(player, "phantom_cascade", 0, 28 + clones * Math.max(2, ModConfig.hakiTechniquePhantomCascadeMaxSlashesPerClone) * 2);
        player.field_70170_p.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v, "hexcolortext:haki.sweep", 1.0F, 0.72F);
    }

    public static void tickPhantomCascade(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        PhantomCascadeSequence seq;
        synchronized (ACTIVE_PHANTOM_CASCADE) { seq = ACTIVE_PHANTOM_CASCADE.get(player); }
        if (seq == null) return;
        if (player.field_70128_L || player.field_71093_bK != seq.dimension) { finishPhantomCascade(player, seq, null); return; }
        Entity raw = player.field_70170_p.func_73045_a(seq.targetId);
        if (!(raw instanceof EntityLivingBase) || raw.field_70128_L) { finishPhantomCascade(player, seq, raw instanceof EntityLivingBase ? (EntityLivingBase) raw : null); return; }
        EntityLivingBase target = (EntityLivingBase) raw;
        pinPhantomCascadeTarget(target);
        long now = player.field_70170_p.func_82737_E();
        long age = now - seq.startTick;
        if (age < 4L) return;

        if (seq.slashEventsDone < seq.totalSlashEvents) {
            int eventIndex = seq.slashEventsDone;
            // Clone slashes land every other tick.
            if (((age - 4L) & 1L) != 0L) return;
            int remaining = eventIndex;
            int cloneIndex = 0;
            for (int i = 0; i < seq.slashQuota.length; i++) {
                if (remaining < seq.slashQuota[i]) { cloneIndex = i; break; }
                remaining -= seq.slashQuota[i];
            }
            double angle = (Math.PI * 2.0D) * cloneIndex / Math.max(1, seq.totalClones);
            double radius = 3.0D + (cloneIndex % 2) * 0.55D;
            double cx = target.field_70165_t + Math.cos(angle) * radius;
            double cz = target.field_70161_v + Math.sin(angle) * radius;
            double cy = target.field_70163_u + 0.55D + (cloneIndex % 3) * 0.45D;
            try {
                HexModernParticleAPI.spawnAt(player.field_70170_p, "sweep_attack", cx, cy, cz, 7, 0.22D, 0.08D, 0.22D, seq.accentColor, 16, true);
                HexModernParticleAPI.spawnAt(player.field_70170_p, "electric_spark", cx, cy + 0.18D, cz, 5, 0.24D, 0.08D, 0.24D, seq.primaryColor, 16, true);
            } catch (Throwable ignored) {}
            PacketSwordSkillImpactFX.send(player.field_70170_p, cx, cy, cz, 0, 3, 56, seq.primaryColor, seq.accentColor, true);
            dealDirectHakiDamage(player, target, seq.cloneDamage, "hexsword_phantom_cascade_clone");
            seq.slashEventsDone++;
            return;
        }

        // After every clone slash, show charging clone effects around the target, then a final dash-cut.
        if (!seq.dashStarted) {
            long chargeStart = 4L + seq.totalSlashEvents * 2L;
            if (age < chargeStart + 12L) {
                for (int i = 0; i < seq.totalClones; i++) {
                    double angle = (Math.PI * 2.0D) * i / Math.max(1, seq.totalClones);
                    double cx = target.field_70165_t + Math.cos(angle) * 3.1D;
                    double cz = target.field_70161_v + Math.sin(angle) * 3.1D;
                    try { HexModernParticleAPI.spawnAt(player.field_70170_p, "electric_spark", cx, target.field_70163_u + 0.95D, cz, 2, 0.10D, 0.06D, 0.10D, seq.accentColor, 8, true); } catch (Throwable ignored) {}
                }
                return;
            }
            seq.dashStarted = true;
            seq.dashStartTick = now;
            HexCombatAnimationSync.impact(player, 5, 1.0F, true);
        }

        long dashAge = now - seq.dashStartTick;
        if (dashAge < 6L) {
            double dx = target.field_70165_t - player.field_70165_t;
            double dz = target.field_70161_v - player.field_70161_v;
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len < 0.001D) len = 1.0D;
            player.field_70159_w = (dx / len) * 2.35D;
            player.field_70179_y = (dz / len) * 2.35D;
            player.field_70181_x = 0.06D;
            player.field_70133_I = true;
            for (int i = 0; i < seq.totalClones; i++) {
                double angle = (Math.PI * 2.0D) * i / Math.max(1, seq.totalClones);
                double cx = target.field_70165_t + Math.cos(angle) * Math.max(0.3D, 3.0D - (dashAge * 0.48D));
                double cz = target.field_70161_v + Math.sin(angle) * Math.max(0.3D, 3.0D - (dashAge * 0.48D));
                PacketSwordSkillImpactFX.send(player.field_70170_p, cx, target.field_70163_u + 0.9D, cz, 0, 2, 42, seq.primaryColor, seq.accentColor, true);
            }
            return;
        }

        if (!seq.finished) {
            seq.finished = true;
            dealDirectHakiDamage(player, target, seq.finisherDamage, "hexsword_phantom_cascade_finisher");
            PacketSwordSkillImpactFX.send(player.field_70170_p, target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, 0, 8, 138, seq.primaryColor, seq.accentColor, true);
            player.field_70170_p.func_72908_a(target.field_70165_t, target.field_70163_u, target.field_70161_v, "random.explode", 1.0F, 0.72F);
            finishPhantomCascade(player, seq, target);
        }
    }

    private static EntityLivingBase findPhantomCascadeTarget(EntityPlayerMP player, double range) {
        if (player == null || player.field_70170_p == null) return null;
        Vec3 look = player.func_70040_Z();
        double lx = look == null ? 0.0D : look.field_72450_a;
        double lz = look == null ? 1.0D : look.field_72449_c;
        double len = Math.sqrt(lx * lx + lz * lz);
        if (len < 0.0001D) { lx = 0.0D; lz = 1.0D; len = 1.0D; }
        lx /= len; lz /= len;
        double sx = player.field_70165_t;
        double sz = player.field_70161_v;
        double ex = sx + lx * range;
        double ez = sz + lz * range;
        double minX = Math.min(sx, ex) - 2.25D;
        double maxX = Math.max(sx, ex) + 2.25D;
        double minZ = Math.min(sz, ez) - 2.25D;
        double maxZ = Math.max(sz, ez) + 2.25D;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(minX, player.field_70163_u - 2.0D, minZ, maxX, player.field_70163_u + player.field_70131_O + 3.0D, maxZ);
        List<?> list = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        EntityLivingBase best = null;
        double bestT = Double.MAX_VALUE;
        for (int i = 0; list != null && i < list.size(); i++) {
            Object o = list.get(i);
            if (!(o instanceof EntityLivingBase)) continue;
            EntityLivingBase target = (EntityLivingBase) o;
            if (target == player || target.field_70128_L) continue;
            double px = target.field_70165_t - sx;
            double pz = target.field_70161_v - sz;
            double t = px * lx + pz * lz;
            if (t < 0.0D || t > range) continue;
            double cx = sx + lx * t;
            double cz = sz + lz * t;
            double dx = target.field_70165_t - cx;
            double dz = target.field_70161_v - cz;
            double allowed = 2.25D + target.field_70130_N * 0.5D;
            if (dx * dx + dz * dz > allowed * allowed) continue;
            if (t < bestT) { bestT = t; best = target; }
        }
        return best;
    }

    private static void pinPhantomCascadeTarget(EntityLivingBase target) {
        if (target == null) return;
        target.field_70159_w = 0.0D;
        target.field_70181_x = Math.min(0.0D, target.field_70181_x);
        target.field_70179_y = 0.0D;
        target.field_70133_I = true;
        target.field_70143_R = 0.0F;
        try { target.getEntityData().func_74757_a("HexPhantomCascadeFrozen", true); } catch (Throwable ignored) {}
    }

    private static void clearPhantomCascadeFreeze(EntityLivingBase target) {
        if (target == null) return;
        try { target.getEntityData().func_82580_o("HexPhantomCascadeFrozen"); } catch (Throwable ignored) {}
    }

    private static void finishPhantomCascade(EntityPlayerMP player, PhantomCascadeSequence seq, EntityLivingBase target) {
        if (target != null) clearPhantomCascadeFreeze(target);
        if (player != null) synchronized (ACTIVE_PHANTOM_CASCADE) { ACTIVE_PHANTOM_CASCADE.remove(player); }
    }

    private static final Map<EntityPlayerMP, FinalHakiSequence> ACTIVE_FINAL_HAKI = new WeakHashMap<EntityPlayerMP, FinalHakiSequence>();

    private static final class FinalHakiSequence {
        final long started;
        final int dimension;
        final Item weapon;
        boolean announcedReady;
        boolean releaseRequested;
        boolean windingUp;
        long impactAt;

        FinalHakiSequence(EntityPlayerMP player, long tick) {
            this.started = tick;
            this.dimension = player.field_71093_bK;
            ItemStack held = player.func_70694_bm();
            this.weapon = held == null ? null : held.func_77973_b();
        }
    }

    public static void beginFinalHakiSlash(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || player.field_70128_L) return;
        if (!HakiSkillGate.require(player, "final_haki_slash", "Final Haki Slash")) {
            rejectFinalHakiStart(player);
            return;
        }
        if (!WeaponHakiHelper.canMultiSlashWith(player.func_70694_bm())) {
            player.func_145747_a(new ChatComponentText("§c[Final Haki Slash] Hold an eligible weapon first."));
            rejectFinalHakiStart(player);
            return;
        }
        if (HexDBCStatsHelper.getBodyCurrent(player) <= 1 || HexDBCStatsHelper.getKiCurrent(player) <= 1 || HexDBCStatsHelper.getStaminaCurrent(player) <= 1 || player.func_110143_aJ() <= 1.0F) {
            player.func_145747_a(new ChatComponentText("§c[Final Haki Slash] Not enough Body, Ki, Stamina or health."));
            rejectFinalHakiStart(player);
            return;
        }
        final long cdNow = serverNow(player.field_70170_p);
        final NBTTagCompound cdData = HexUnifiedNBT.entityData(player);
        final int cdRemaining = cooldownRemainingTicks(cdData, "HexFinalHakiSlashNextTick", cdNow, MAX_DIMENSION_SAFE_COOLDOWN_TICKS);
        if (cdRemaining > 0) {
            syncCooldown(player, cdRemaining, Math.max(1, FINAL_COOLDOWN_TICKS), SLASH_TYPE_FINAL_HAKI);
            sendCooldownChat(player, cdData, cdNow, "Final Haki Slash", cdRemaining);
            rejectFinalHakiStart(player);
            return;
        }
        synchronized (ACTIVE_FINAL_HAKI) { if (ACTIVE_FINAL_HAKI.containsKey(player)) return; ACTIVE_FINAL_HAKI.put(player, new FinalHakiSequence(player, cdNow)); }
        PacketFinalHakiFX.send(player, 0, 230, player.field_70165_t, player.field_70163_u, player.field_70161_v, 0.0D, 0.0D);
        player.func_145747_a(new ChatComponentText("§d[Final Haki Slash] §fCharging rainbow Haki... hold RAlt + RShift until the cloak ignites."));
    }

    private static void rejectFinalHakiStart(EntityPlayerMP player) {
        if (player == null) return;
        PacketFinalHakiFX.send(player, 3, 1, player.field_70165_t, player.field_70163_u, player.field_70161_v, 0.0D, 0.0D);
    }

    public static void cancelFinalHakiSlash(EntityPlayerMP player) {
        if (player == null) return;
        FinalHakiSequence removed;
        synchronized (ACTIVE_FINAL_HAKI) { removed = ACTIVE_FINAL_HAKI.remove(player); }
        if (removed != null) PacketFinalHakiFX.send(player, 3, 1, player.field_70165_t, player.field_70163_u, player.field_70161_v, 0.0D, 0.0D);
    }

    private static final java.util.concurrent.ConcurrentHashMap<EntityPlayerMP, java.util.concurrent.ConcurrentLinkedQueue<Byte>> FINAL_HAKI_INPUT = new java.util.concurrent.ConcurrentHashMap<EntityPlayerMP, java.util.concurrent.ConcurrentLinkedQueue<Byte>>();

    public static void queueFinalHakiInput(EntityPlayerMP player, byte action) {
        if (player == null) return;
        java.util.concurrent.ConcurrentLinkedQueue<Byte> queue = FINAL_HAKI_INPUT.get(player);
        if (queue == null) {
            java.util.concurrent.ConcurrentLinkedQueue<Byte> fresh = new java.util.concurrent.ConcurrentLinkedQueue<Byte>();
            queue = FINAL_HAKI_INPUT.putIfAbsent(player, fresh);
            if (queue == null) queue = fresh;
        }
        if (queue.size() < 4) queue.offer(Byte.valueOf(action));
    }

    private static void consumeFinalHakiInput(EntityPlayerMP player) {
        java.util.concurrent.ConcurrentLinkedQueue<Byte> queue = FINAL_HAKI_INPUT.remove(player);
        if (queue == null) return;
        Byte action;
        while ((action = queue.poll()) != null) {
            byte value = action.byteValue();
            if (value == 25) beginFinalHakiSlash(player);
            else if (value == 26) cancelFinalHakiSlash(player);
            else if (value == 27) releaseFinalHakiSlash(player);
        }
    }

    public static void tickFinalHakiSlash(EntityPlayerMP player) {
        if (player == null) return;
        consumeFinalHakiInput(player);
        FinalHakiSequence active;
        synchronized (ACTIVE_FINAL_HAKI) { active = ACTIVE_FINAL_HAKI.get(player); }
        if (active == null) return;
        if (player.field_70128_L || player.field_70170_p == null || player.field_71093_bK != active.dimension || player.func_70694_bm() == null || player.func_70694_bm().func_77973_b() != active.weapon) {
            cancelFinalHakiSlash(player);
            return;
        }
        long now = serverNow(player.field_70170_p);
        long elapsed = now - active.started;
        if (elapsed < 0L || (!active.windingUp && elapsed > 210L)) { cancelFinalHakiSlash(player); return; }
        if (active.windingUp) {
            if (now >= active.impactAt) {
                launchFinalHakiSlash(player);
            }
            return;
        }
        if (elapsed >= FINAL_CHARGE_TICKS && !active.announcedReady) {
            active.announcedReady = true;
            PacketFinalHakiFX.send(player, 1, FINAL_POCKET_TICKS, player.field_70165_t, player.field_70163_u, player.field_70161_v, 0.0D, 0.0D);
        }
        if (elapsed >= FINAL_CHARGE_TICKS && active.releaseRequested) { releaseFinalHakiSlash(player); return; }
        if (elapsed >= 200L) releaseFinalHakiSlash(player);
    }

    public static void releaseFinalHakiSlash(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || player.field_70128_L) return;
        FinalHakiSequence active;
        synchronized (ACTIVE_FINAL_HAKI) { active = ACTIVE_FINAL_HAKI.get(player); }
        if (active == null || player.field_71093_bK != active.dimension) return;
        long now = serverNow(player.field_70170_p);
        if (now - active.started < FINAL_CHARGE_TICKS) {
            // A release shortly before the charge completes is remembered and applied once ready.
            if (now - active.started >= 48L) active.releaseRequested = true;
            return;
        }
        if (active.windingUp) return;

        active.windingUp = true;
        active.impactAt = now + FINAL_RELEASE_WINDUP_TICKS;
        PacketFinalHakiFX.send(player, 4, FINAL_RELEASE_WINDUP_TICKS, player.field_70165_t, player.field_70121_D.field_72338_b, player.field_70161_v, 0.0D, 0.0D);
        player.field_70170_p.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v, "hexcolortext:final_haki_mugen_launch", 1.0F, 1.0F);
    }

    private static void launchFinalHakiSlash(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || player.field_70128_L) return;
        final FinalHakiSequence source;
        synchronized (ACTIVE_FINAL_HAKI) {
            source = ACTIVE_FINAL_HAKI.get(player);
            if (source == null || !source.windingUp) return;
            if (player.field_71093_bK != source.dimension || serverNow(player.field_70170_p) < source.impactAt) return;
            ACTIVE_FINAL_HAKI.remove(player);
        }

        final long now = serverNow(player.field_70170_p);
        if (!HakiSkillGate.require(player, "final_haki_slash", "Final Haki Slash")) {
            rejectFinalHakiStart(player);
            return;
        }
        ItemStack held = player.func_70694_bm();
        if (!WeaponHakiHelper.canMultiSlashWith(held) || player.func_70694_bm().func_77973_b() != source.weapon) {
            rejectFinalHakiStart(player);
            return;
        }

        final int currentBody = HexDBCStatsHelper.getBodyCurrent(player);
        final int currentKi = HexDBCStatsHelper.getKiCurrent(player);
        final int currentStamina = HexDBCStatsHelper.getStaminaCurrent(player);
        if (currentBody <= 1 || currentKi <= 1 || currentStamina <= 1 || player.func_110143_aJ() <= 1.0F) {
            rejectFinalHakiStart(player);
            return;
        }

        final NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int cooldownTicks = HexCooldownReductionHelper.applyCooldownReduction(player, FINAL_COOLDOWN_TICKS);
        cooldownTicks = HakiSkillGate.applyTechniqueCooldown(player, "final_haki_slash", cooldownTicks);
        int remaining = cooldownRemainingTicks(data, "HexFinalHakiSlashNextTick", now, MAX_DIMENSION_SAFE_COOLDOWN_TICKS);
        if (remaining > 0) {
            rejectFinalHakiStart(player);
            return;
        }
        boolean perfect = player.field_70170_p.field_73012_v.nextInt(1000) < 15; // 1.5%
        if (perfect) {
            cooldownTicks = Math.max(1, (int) Math.ceil(cooldownTicks * 0.01D));
        } else {
            // Spend almost everything using existing-only setters.
            if (!HexDBCStatsHelper.setKiCurrentExisting(player, Math.max(1, (int) Math.ceil(currentKi * 0.01D)))) return;
            if (!HexDBCStatsHelper.setStaminaCurrentExisting(player, Math.max(1, (int) Math.ceil(currentStamina * 0.01D)))) return;
            if (!HexDBCStatsHelper.setBodyCurrentExisting(player, Math.max(1, (int) Math.ceil(currentBody * 0.01D)))) return;
            player.func_70606_j(Math.max(0.05F, player.func_110143_aJ() * 0.01F));
            NBTTagCompound persisted = player.getEntityData();
            if (!persisted.func_150297_b("PlayerPersisted", 10)) persisted.func_74782_a("PlayerPersisted", new NBTTagCompound());
            NBTTagCompound pain = persisted.func_74775_l("PlayerPersisted");
            pain.func_74768_a("jrmcGyJ7dp", 1);
            pain.func_74768_a("jrmcUIWasInPainDuration", 0);
            pain.func_74774_a("jrmcUIWasInPain", (byte) 1);
        }
        if (data != null) data.func_74772_a("HexFinalHakiSlashNextTick", now + cooldownTicks);

        Vec3 look = player.func_70040_Z();
        double dirX = look == null ? 0.0D : look.field_72450_a;
        double dirZ = look == null ? 1.0D : look.field_72449_c;
        double horizontal = Math.sqrt(dirX * dirX + dirZ * dirZ);
        if (horizontal < 0.00001D) { dirX = 0.0D; dirZ = 1.0D; horizontal = 1.0D; }
        dirX /= horizontal;
        dirZ /= horizontal;

        final double range = 112.0D;
        final double width = 17.0D;
        final double originX = player.field_70165_t;
        final double originY = earthsplitterGroundY(player.field_70170_p, player) + 0.04D;
        final double originZ = player.field_70161_v;

        final AxisAlignedBB box = AxisAlignedBB.func_72330_a(Math.min(originX, originX + dirX * range) - width - 3.0D,
                originY - 5.0D,
                Math.min(originZ, originZ + dirZ * range) - width - 3.0D,
                Math.max(originX, originX + dirX * range) + width + 3.0D,
                originY + 35.0D,
                Math.max(originZ, originZ + dirZ * range) + width + 3.0D);
        List<EntityLivingBase> list = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        int damaged = 0;
        int rejected = 0;
        ItemStack heldWeapon = player.func_70694_bm();
        int mode = WeaponHakiHelper.getMode(player, heldWeapon);
        int damageMode = mode > 0 ? mode : 3;
        float baseDamage = computeSwordDamage(player, heldWeapon, damageMode);
        float hugeMultiplier = mode >= 3 ? 1.28F : mode >= 2 ? 1.18F : mode >= 1 ? 1.10F : 1.0F;
        final float hugePerTarget = Math.min(120_000_000.0F, Math.max(250_000.0F, baseDamage * 29.5F * hugeMultiplier));

        for (EntityLivingBase target : list) {
            if (target == null || target == player || target.field_70128_L) continue;
            AxisAlignedBB targetBox = target.field_70121_D;
            double tx = targetBox == null ? target.field_70165_t : (targetBox.field_72340_a + targetBox.field_72336_d) * 0.5D;
            double tz = targetBox == null ? target.field_70161_v : (targetBox.field_72339_c + targetBox.field_72334_f) * 0.5D;
            double dx = tx - originX;
            double dz = tz - originZ;
            double along = dx * dirX + dz * dirZ;
            double side = Math.abs(dx * dirZ - dz * dirX);
            double radius = targetBox == null ? target.field_70130_N * 0.5D : Math.max(targetBox.field_72336_d - targetBox.field_72340_a, targetBox.field_72334_f - targetBox.field_72339_c) * 0.5D;
            if (along < -radius || along > range + radius || side > width + radius) continue;
            if (targetBox != null && (targetBox.field_72337_e < originY - 2.0D || targetBox.field_72338_b > originY + 34.0D)) continue;
            if (target instanceof EntityPlayer && ((EntityPlayer) target).field_71075_bZ.field_75102_a) continue;
            if (damaged >= 64) break;
            float relative = Math.min(60_000_000.0F, Math.max(0.0F, target.func_110138_aP() * 0.24F));
            float damage = Math.min(120_000_000.0F, Math.max(hugePerTarget, relative));
            if (dealDirectHakiDamage(player, target, damage, "hex_final_haki_slash")) {
                damaged++;
                target.field_70181_x = Math.max(target.field_70181_x, 0.65D);
                target.field_70133_I = true;
            } else if (++rejected <= 3) {
                System.out.println("[HexHaki FinalSlash] Hit rejected/immune: " + target.getClass().getName() + " id=" + target.func_145782_y());
            }
        }

        System.out.println("[HexHaki FinalSlash] " + player.func_70005_c_() + " hit " + damaged + " living targets; " + rejected + " rejected/immune.");
        PacketFinalHakiFX.send(player, 2, 40, originX, originY, originZ, dirX, dirZ, cooldownTicks);
        syncCooldown(player, cooldownTicks, cooldownTicks, SLASH_TYPE_FINAL_HAKI);
        player.field_70170_p.func_72908_a(originX, originY, originZ, "hexcolortext:final_haki_mugen_impact", 1.20F, 1.00F);
        player.field_70170_p.func_72908_a(originX, originY, originZ, "random.explode", 0.58F, 0.72F);
        if (perfect) {
            player.func_145747_a(new ChatComponentText("§d§l[Final Haki Slash] §b§lPERFECT LIBERATION! §fNo resource sacrifice, no new Pain, §d99% shorter cooldown!"));
            player.field_70170_p.func_72908_a(originX, originY, originZ, "random.levelup", 1.0F, 1.55F);
        } else {
            player.func_145747_a(new ChatComponentText("§c[Final Haki Slash] §fEverything spent. §cPain: 5s."));
        }
    }

    public static void tryConquerorsSlash(EntityPlayerMP player, int chargedTicks) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.require(player, "conquerors_slash", "Conqueror's Slash")) return;
        if (chargedTicks < CONQUERORS_SLASH_MIN_CHARGE_TICKS) return;
        chargedTicks = Math.max(CONQUERORS_SLASH_MIN_CHARGE_TICKS, Math.min(CONQUERORS_SLASH_MAX_CHARGE_TICKS, chargedTicks));
        ItemStack held = player.func_70694_bm();
        boolean scytheRoute = WeaponHakiHelper.canScytheSlashWith(held);
        boolean swordRoute = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axeRoute = WeaponHakiHelper.canAxeSlashWith(held);
        boolean maceRoute = WeaponHakiHelper.canMaceSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("§7[Conqueror's Slash] §cHold a sword, scythe, axe, mace, or weapon-like item."));
            return;
        }

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        long tick = serverNow(player.field_70170_p);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int maxCd = HexCooldownReductionHelper.applyCooldownReduction(player, CONQUERORS_SLASH_BASE_COOLDOWN_TICKS);
        maxCd = HakiSkillGate.applyTechniqueCooldown(player, "conquerors_slash", maxCd);
        long nextUse = cooldownEnd(data, "HexConquerorsSlashNextTick", tick, maxCd);
        if (nextUse > tick) {
            int remaining = (int) (nextUse - tick);
            syncCooldown(player, remaining, maxCd, SLASH_TYPE_CONQUERORS_SLASH);
            sendCooldownChat(player, data, tick, "Conqueror's Slash", remaining);
            return;
        }

        int kiPct = TechniqueMasteryEffects.applyPercentCost(player, "conquerors_slash", 8);
        int kiFlat = TechniqueMasteryEffects.applyFlatCost(player, "conquerors_slash", 850);
        int staminaPct = TechniqueMasteryEffects.applyPercentCost(player, "conquerors_slash", 9);
        int staminaFlat = TechniqueMasteryEffects.applyFlatCost(player, "conquerors_slash", 700);
        if (!consumeStaminaIfPresent(player, staminaPct, staminaFlat, true, "Conqueror's Slash")) return;
        if (!consumeMasteryAdjustedKi(player, mode, kiPct, kiFlat, "conquerors_slash", true, "Conqueror's Slash")) return;

        boolean pureAxe = axeRoute && !swordRoute && !scytheRoute && !maceRoute;
        boolean pureMace = maceRoute && !swordRoute && !scytheRoute && !axeRoute;
        float baseDamage = scytheRoute ? computeScytheDamage(player, held, mode)
                : pureMace ? computeMaceDamage(player, held, mode)
                : pureAxe ? computeAxeDamage(player, held, mode)
                : computeSwordDamage(player, held, mode);

        float chargeRatio = (float) (chargedTicks - CONQUERORS_SLASH_MIN_CHARGE_TICKS) / Math.max(1, CONQUERORS_SLASH_MAX_CHARGE_TICKS - CONQUERORS_SLASH_MIN_CHARGE_TICKS);
        chargeRatio = Math.max(0.0F, Math.min(1.0F, chargeRatio));
        float dashDamage = Math.min(CONQUERORS_SLASH_DAMAGE_CAP, baseDamage * (0.72F + chargeRatio * 0.58F));
        dashDamage = applyLevel20PlusSwordSkillDamage(player, "conquerors_slash", dashDamage);
        float perSlashDamage = Math.min(CONQUERORS_SLASH_DAMAGE_CAP, baseDamage * (0.16F + chargeRatio * 0.10F));
        perSlashDamage = applyLevel20PlusSwordSkillDamage(player, "conquerors_slash", perSlashDamage);
        float finisherDamage = Math.min(CONQUERORS_SLASH_DAMAGE_CAP, baseDamage * (0.92F + chargeRatio * 0.60F));
        finisherDamage = applyLevel20PlusSwordSkillDamage(player, "conquerors_slash", finisherDamage);
        int rank = HakiMasteryData.getTechniqueRank(player, "conquerors_slash");
        int slashHits = 6 + Math.round(chargeRatio * 7.0F) + (rank >= 2 ? 1 : 0) + (rank >= 3 ? 1 : 0);
        slashHits = Math.max(6, Math.min(15, slashHits));
        double dashRange = (9.5D + chargeRatio * 9.5D) * TechniqueMasteryEffects.getRangeMultiplier(player, "conquerors_slash");
        double width = (2.0D + chargeRatio * 1.30D) * TechniqueMasteryEffects.getWidthMultiplier(player, "conquerors_slash");

        Vec3 look = player.func_70040_Z();
        double dx = look == null ? 0.0D : look.field_72450_a;
        double dz = look == null ? 1.0D : look.field_72449_c;
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 0.0001D) { dx = 0.0D; dz = 1.0D; len = 1.0D; }
        dx /= len; dz /= len;
        double sx = player.field_70165_t;
        double sy = player.field_70163_u + player.field_70131_O * 0.50D;
        double sz = player.field_70161_v;
        double ex = sx + dx * dashRange;
        double ez = sz + dz * dashRange;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(Math.min(sx, ex) - width, player.field_70163_u - 1.0D, Math.min(sz, ez) - width,
                Math.max(sx, ex) + width, player.field_70163_u + player.field_70131_O + 3.0D, Math.max(sz, ez) + width);
        List list = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        EntityLivingBase primary = null;
        double bestT = Double.MAX_VALUE;
        for (int i = 0; list != null && i < list.size(); i++) {
            Object o = list.get(i);
            if (!(o instanceof EntityLivingBase)) continue;
            EntityLivingBase target = (EntityLivingBase) o;
            if (target == player || target.field_70128_L) continue;
            double tx = target.field_70165_t - sx;
            double tz = target.field_70161_v - sz;
            double along = (tx * dx + tz * dz) / Math.max(0.001D, dashRange);
            if (along < -0.04D || along > 1.08D) continue;
            double sideX = sx + dx * (along * dashRange);
            double sideZ = sz + dz * (along * dashRange);
            double side = (target.field_70165_t - sideX) * (target.field_70165_t - sideX)
                    + (target.field_70161_v - sideZ) * (target.field_70161_v - sideZ);
            double hitWidth = width + Math.max(0.35D, target.field_70130_N * 0.55D);
            if (side > hitWidth * hitWidth) continue;
            dealDirectHakiDamage(player, target, dashDamage, "hexsword_conquerors_slash_dash");
            target.field_70159_w += dx * 0.35D;
            target.field_70179_y += dz * 0.35D;
            target.field_70133_I = true;
            if (along < bestT) { bestT = along; primary = target; }
        }

        player.field_70159_w = dx * (1.55D + chargeRatio * 0.75D);
        player.field_70179_y = dz * (1.55D + chargeRatio * 0.75D);
        player.field_70181_x = Math.max(player.field_70181_x, primary == null ? 0.10D : 0.78D);
        player.field_70133_I = true;

        int primaryColor = riftbreakerPrimaryColor(mode);
        int accent = scytheRoute ? 0xB84DFF : pureMace ? 0xFFD16A : pureAxe ? 0xFF7A45 : 0xF03A5A;
        HexCombatAnimationSync.cast(player, 27, 0.70F + chargeRatio * 0.55F);
        PacketSwordSkillImpactFX.send(player.field_70170_p, player.field_70165_t, player.field_70163_u + 1.0D,
                player.field_70161_v, 0, 4, 86, primaryColor, accent, primary != null);

        if (primary != null) {
            primary.field_70181_x = Math.max(primary.field_70181_x, 0.86D + chargeRatio * 0.20D);
            primary.field_70133_I = true;
            synchronized (ACTIVE_CONQUERORS_SLASH) {
                ACTIVE_CONQUERORS_SLASH.put(player, new ConquerorsSlashSequence(player, primary, mode, slashHits, perSlashDamage, finisherDamage, primaryColor, accent));
            }
            HakiFinisherController.queue(player, "conquerors_slash", 0, slashHits * CONQUERORS_SLASH_STEP_TICKS + 10);
        } else {
            HexCombatAnimationSync.impact(player, 27, 0.85F, false);
        }
        if (data != null) data.func_74772_a("HexConquerorsSlashNextTick", tick + maxCd);
        syncCooldown(player, maxCd, maxCd, SLASH_TYPE_CONQUERORS_SLASH);
        player.field_70170_p.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                "hexcolortext:haki.sweep", 1.0F, 0.62F);
    }

    public static void tickConquerorsSlash(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        ConquerorsSlashSequence seq;
        synchronized (ACTIVE_CONQUERORS_SLASH) { seq = ACTIVE_CONQUERORS_SLASH.get(player); }
        if (seq == null) return;
        if (player.field_70128_L || player.field_71093_bK != seq.dimension) { synchronized (ACTIVE_CONQUERORS_SLASH) { ACTIVE_CONQUERORS_SLASH.remove(player); } return; }
        Entity raw = player.field_70170_p.func_73045_a(seq.targetId);
        if (!(raw instanceof EntityLivingBase) || raw.field_70128_L) { synchronized (ACTIVE_CONQUERORS_SLASH) { ACTIVE_CONQUERORS_SLASH.remove(player); } return; }
        EntityLivingBase target = (EntityLivingBase) raw;
        long tick = player.field_70170_p.func_82737_E();
        long elapsed = tick - seq.startTick;
        int desired = (int) (elapsed / CONQUERORS_SLASH_STEP_TICKS);
        while (seq.completed < seq.totalSlashes && seq.completed < desired) {
            seq.completed++;
            dealDirectHakiDamage(player, target, seq.slashDamage, "hexsword_conquerors_slash_multi");
            player.field_70181_x = Math.max(player.field_70181_x, 0.03D);
            target.field_70181_x = Math.max(target.field_70181_x, 0.02D);
            player.field_70143_R = 0.0F;
            target.field_70143_R = 0.0F;
            if (seq.completed == 1 || seq.completed == seq.totalSlashes / 2) {
                PacketSwordSkillImpactFX.send(player.field_70170_p, target.field_70165_t,
                        target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v,
                        0, 4, 68, seq.primaryColor, seq.accentColor, true);
            }
            player.field_70170_p.func_72908_a(target.field_70165_t, target.field_70163_u, target.field_70161_v,
                    "hexcolortext:haki.sweep", 0.42F, 1.15F + (seq.completed % 3) * 0.08F);
        }
        if (seq.completed < seq.totalSlashes) return;
        if (elapsed < seq.totalSlashes * CONQUERORS_SLASH_STEP_TICKS + 4L) return;
        dealDirectHakiDamage(player, target, seq.finisherDamage, "hexsword_conquerors_slash_finisher");
        target.field_70181_x = Math.max(target.field_70181_x, 1.05D);
        target.field_70133_I = true;
        player.field_70181_x = Math.max(player.field_70181_x, 0.38D);
        player.field_70133_I = true;
        PacketSwordSkillImpactFX.send(player.field_70170_p, target.field_70165_t,
                target.field_70163_u + target.field_70131_O * 0.50D, target.field_70161_v,
                0, 5, 105, seq.primaryColor, seq.accentColor, true);
        try {
            HexModernParticleAPI.spawnAt(player.field_70170_p, "sweep_attack",
                    target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v,
                    18, 0.8D, 0.05D, 0.55D, seq.accentColor, 18, true);
            HexModernParticleAPI.spawnAt(player.field_70170_p, "electric_spark",
                    target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v,
                    14, 0.62D, 0.07D, 0.45D, seq.primaryColor, 20, true);
        }
        catch (Throwable ignored) {}
        player.field_70170_p.func_72908_a(target.field_70165_t, target.field_70163_u, target.field_70161_v,
                "random.explode", 0.85F, 0.78F);
        HexCombatAnimationSync.impact(player, 27, 1.0F, true);
        synchronized (ACTIVE_CONQUERORS_SLASH) { ACTIVE_CONQUERORS_SLASH.remove(player); }
    }

    /**
     * Conqueror's Haki: a pressure burst on every living thing within the rank-scaled radius,
     * with or without coating. Costs 8% max Ki; rank lowers the cost and the cooldown.
     */
    public static void tryConquerorHaki(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.require(player, "conqueror_haki", "Conqueror's Haki")) return;
        long tick = serverNow(player.field_70170_p);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int maxCd = HexCooldownReductionHelper.applyCooldownReduction(player, 220);
        maxCd = HakiSkillGate.applyTechniqueCooldown(player, "conqueror_haki", maxCd);
        long nextUse = cooldownEnd(data, "HexConquerorHakiNextTick", tick, maxCd);
        if (nextUse > tick) {
            int remaining = (int) (nextUse - tick);
            syncCooldown(player, remaining, maxCd, 23);
            sendCooldownChat(player, data, tick, "Conqueror's Haki", remaining);
            return;
        }
        int mode = WeaponHakiHelper.getMode(player, player.func_70694_bm());
        if (!consumeMasteryAdjustedKi(player, mode, 8, 0, "conqueror_haki", true, "Conqueror's Haki")) return;

        double radius = CONQUEROR_HAKI_BASE_RADIUS * TechniqueMasteryEffects.getRangeMultiplier(player, "conqueror_haki");
        List list = player.field_70170_p.func_72872_a(EntityLivingBase.class, player.field_70121_D.func_72314_b(radius, radius, radius));
        for (int i = 0; list != null && i < list.size(); i++) {
            EntityLivingBase target = (EntityLivingBase) list.get(i);
            if (target == player || target.field_70128_L || player.func_70068_e(target) > radius * radius) continue;
            if (target instanceof EntityPlayer && (((EntityPlayer) target).field_71075_bZ.field_75102_a || !player.func_96122_a((EntityPlayer) target))) continue;
            HakiPoiseSystem.applyTechniqueHit(player, target, "hexscript_conqueror_haki");
            HakiCombatProgression.awardSkillDamage(player, target, "hexscript_conqueror_haki", mode);
        }
        if (data != null) data.func_74772_a("HexConquerorHakiNextTick", tick + maxCd);
        syncCooldown(player, maxCd, maxCd, 23);
        PacketConquerorHakiFX.send(player, radius, HakiColorData.getConqueror(player));
    }

    public static void tryRiftbreakerCrescent(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;
        if (!HakiSkillGate.require(player, "riftbreaker_crescent", "Riftbreaker Crescent")) {
            return;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        boolean mace = WeaponHakiHelper.canMaceSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText(
                    "§7[Riftbreaker Crescent] §cHold a sword, scythe, axe, mace, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        boolean axeOnly = axe && !sword && !scythe;
        boolean maceOnly = mace && !sword && !scythe && !axe;
        int cooldown = mode > 0 ? 500 : 440;
        if (scythe)
            cooldown += 30;
        else if (axeOnly || maceOnly)
            cooldown += 18;
        if (mode >= 2)
            cooldown += 25;
        if (mode >= 3)
            cooldown += 35;
        cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, cooldown);
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "riftbreaker_crescent", cooldown);
        long next = cooldownEnd(data, "HexRiftbreakerCrescentNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int) Math.min(Integer.MAX_VALUE, next - now);
            syncCooldown(player, remaining, cooldown, SLASH_TYPE_RIFTBREAKER);
            sendCooldownChat(player, data, now, "Riftbreaker Crescent", remaining);
            return;
        }
        if (!consumeRiftbreakerResources(player, mode, scythe, axeOnly || maceOnly))
            return;
        if (data != null)
            data.func_74772_a("HexRiftbreakerCrescentNextTick", now + cooldown);
        syncCooldown(player, cooldown, cooldown, SLASH_TYPE_RIFTBREAKER);

        double range = mode > 0 ? RIFTBREAKER_HAKI_RANGE : RIFTBREAKER_BASE_RANGE;
        double width = mode > 0 ? RIFTBREAKER_HAKI_WIDTH : RIFTBREAKER_BASE_WIDTH;
        if (scythe) {
            range += 1.5D;
            width += 0.35D;
        }
        if (axeOnly || maceOnly) {
            width += 0.28D;
        }
        if (mode >= 2) {
            range += 2.0D;
            width += 0.30D;
        }
        if (mode >= 3) {
            range += 2.0D;
            width += 0.35D;
        }
        range *= TechniqueMasteryEffects.getRangeMultiplier(player, "riftbreaker_crescent");
        width *= TechniqueMasteryEffects.getWidthMultiplier(player, "riftbreaker_crescent");
        float base = scythe ? computeScytheDamage(player, held, mode)
                : maceOnly ? computeMaceDamage(player, held, mode)
                        : axeOnly ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode);
        float mult = scythe ? 1.47F : (axeOnly || maceOnly) ? 1.52F : 1.42F;
        if (mode >= 2)
            mult *= 1.06F;
        if (mode >= 3)
            mult *= 1.08F;
        float damage = Math.min(RIFTBREAKER_DAMAGE_CAP, base * mult);
        damage = applyLevel20PlusSwordSkillDamage(player, "riftbreaker_crescent", damage);
        byte waveType = scythe ? (byte) 1 : axeOnly ? (byte) 2 : maceOnly ? (byte) 4 : (byte) 0;
        EntityHakiSlashWave wave = new EntityHakiSlashWave(world, player, waveType, mode, damage, range, width, 70,
                false);
        setWaveDirectionFromLook(player, wave, 0.0D,
                Math.max(4.0D, Math.min(18.0D, player.field_70125_A * 0.35D + 8.0D)));
        offsetWaveFromLook(player, wave, 1.05D, 0.0D, -0.62D);
        wave.setDamageTypeOverride("hexsword_riftbreaker_crescent");
        wave.syncToClients();
        world.func_72838_d(wave);

        double rad = Math.toRadians(player.field_70177_z);
        double fx = -Math.sin(rad);
        double fz = Math.cos(rad);
        int primary = riftbreakerPrimaryColor(mode);
        int accent = riftbreakerAccentColor(mode);
        PacketSwordSkillImpactFX.send(world, player.field_70165_t + fx * 1.35D, player.field_70163_u + 0.18D,
                player.field_70161_v + fz * 1.35D, 1, mode >= 3 ? 3 : mode >= 2 ? 2 : 1, 86, primary, accent, true);
        HakiFinisherController.queue(player, "riftbreaker_crescent", 1, 12);
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v, "hexcolortext:haki.sweep",
                0.90F, 0.66F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                "hexcolortext:haki.slash_call", 0.82F, 0.72F);
    }

    public static void tryDragonRising(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;
        if (!HakiSkillGate.require(player, "dragon_rising", AsuraModeController.getTechniqueDisplayName(player, "dragon_rising", "Dragon Rising"))) {
            return;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText(
                    "§7[Dragon Rising] §cHold a sword, scythe, axe, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int rawMode = WeaponHakiHelper.getMode(held);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, rawMode);
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player,
                maxDragonRisingCooldownFor(player, held, mode, scythe, axe && !sword));
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "dragon_rising", cooldown);
        long next = cooldownEnd(data, "HexDragonRisingNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, cooldown, SLASH_TYPE_DRAGON_RISING);
            sendCooldownChat(player, data, now, AsuraModeController.getTechniqueDisplayName(player, "dragon_rising", "Dragon Rising"), remaining);
            return;
        }

        int tier = getDragonRisingTier(player, held, mode, scythe);
        if (!consumeDragonRisingKi(player, mode, scythe, axe && !sword, tier))
            return;
        if (data != null)
            data.func_74772_a("HexDragonRisingNextTick", now + cooldown);
        DragonRisingSequence sequence = beginDragonRising(player, held, mode, scythe, axe && !sword, tier);
        syncCooldown(player, cooldown, cooldown, SLASH_TYPE_DRAGON_RISING);
        HakiFinisherController.queue(player, "dragon_rising", 2, sequence.durationTicks + 2);
        playDragonRisingStartSound(world, player, mode, tier);
    }

    public static void spawnTigerHuntChargeFx(EntityPlayerMP player, int chargeTicks) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;
        if (!HakiSkillGate.canUse(player, "tiger_hunt"))
            return;

        ItemStack held = player.func_70694_bm();
        if (!WeaponHakiHelper.canMultiSlashWith(held))
            return;

        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        long now = serverNow(player.field_70170_p);
        if (data != null) {
            if (cooldownRemainingTicks(data, "HexTigerHuntNextTick", now, MAX_DIMENSION_SAFE_COOLDOWN_TICKS) > 0)
                return;
            long lastFx = data.func_74763_f("HexTigerHuntLastChargeFxTick");
            if (lastFx == now)
                return;
            long start = data.func_74763_f("HexTigerHuntChargeStartTick");
            boolean newCharge = start <= 0L || now < start || lastFx <= 0L || now - lastFx > TIGER_HUNT_SERVER_MAX_FX_GAP_TICKS;
            if (newCharge) {
                data.func_74772_a("HexTigerHuntChargeStartTick", now);
            }
            data.func_74772_a("HexTigerHuntLastChargeFxTick", now);
            HakiServerSupport.rememberChargeContext(data, "HexTigerHuntChargeContext", player, held);
        }

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        int tier = getTigerHuntTier(player, held, mode, scythe);

        spawnTigerHuntChargeParticles(player, Math.max(1, Math.min(chargeTicks, tigerHuntRequiredChargeTicks())), mode,
                tier);
    }

    public static void tryTigerHunt(EntityPlayerMP player, int chargeTicks) {
        tryTigerHuntInternal(player, chargeTicks, true);
    }

    private static void tryTigerHuntInternal(EntityPlayerMP player, int chargeTicks, boolean requireServerCharge) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;
        String label = AsuraModeController.getTechniqueDisplayName(player, "tiger_hunt", "Tiger Hunt");
        if (!HakiSkillGate.require(player, "tiger_hunt", label))
            return;
        if (chargeTicks < tigerHuntRequiredChargeTicks()) {
            HakiServerSupport.sendChargeRejected(player, HexUnifiedNBT.entityData(player),
                    serverNow(player.field_70170_p), label, "Keep holding until READY.");
            return;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText(
                    "§7[Tiger Hunt] §cHold a sword, scythe, axe, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        boolean axeOnly = axe && !sword && !scythe;
        int tier = getTigerHuntTier(player, held, mode, scythe);
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player,
                maxTigerHuntCooldownFor(mode, scythe, axeOnly, tier));
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "tiger_hunt", cooldown);
        long next = cooldownEnd(data, "HexTigerHuntNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, cooldown, SLASH_TYPE_TIGER_HUNT);
            sendCooldownChat(player, data, now, AsuraModeController.getTechniqueDisplayName(player, "tiger_hunt", "Tiger Hunt"), remaining);
            clearTigerHuntServerCharge(data);
            return;
        }

        if (requireServerCharge && !hasValidTigerHuntServerCharge(data, now, player, held)) {
            HakiServerSupport.sendChargeRejected(player, data, now, label, "Charge broke — keep the same weapon held.");
            clearTigerHuntServerCharge(data);
            return;
        }
        clearTigerHuntServerCharge(data);

        if (!consumeTigerHuntResources(player, mode, scythe, axeOnly, tier))
            return;
        if (data != null)
            data.func_74772_a("HexTigerHuntNextTick", now + cooldown);
        int hits = performTigerHunt(player, held, mode, scythe, axeOnly, tier);
        syncCooldown(player, cooldown, cooldown, SLASH_TYPE_TIGER_HUNT);
        HakiFinisherController.queue(player, "tiger_hunt", 3, 16);
        playTigerHuntSound(world, player, mode, tier, hits);
    }

    private static boolean hasValidTigerHuntServerCharge(NBTTagCompound data, long now, EntityPlayerMP player,
            ItemStack held) {
        if (data == null)
            return false;
        if (!HakiServerSupport.matchesChargeContext(data, "HexTigerHuntChargeContext", player, held))
            return false;
        long start = data.func_74763_f("HexTigerHuntChargeStartTick");
        long lastFx = data.func_74763_f("HexTigerHuntLastChargeFxTick");
        if (start <= 0L || lastFx < start || now < lastFx)
            return false;
        long elapsed = now - start;
        long sinceFx = now - lastFx;
        return elapsed >= tigerHuntServerMinChargeTicks() && sinceFx <= TIGER_HUNT_SERVER_MAX_FX_GAP_TICKS;
    }

    private static void clearTigerHuntServerCharge(NBTTagCompound data) {
        if (data == null)
            return;
        data.func_74772_a("HexTigerHuntChargeStartTick", 0L);
        data.func_74772_a("HexTigerHuntLastChargeFxTick", 0L);
        HakiServerSupport.clearChargeContext(data, "HexTigerHuntChargeContext");
    }

    public static void tryTigerHunt(EntityPlayerMP player) {
        tryTigerHuntInternal(player, tigerHuntRequiredChargeTicks(), false);
    }

    public static void spawnDragonTwisterChargeFx(EntityPlayerMP player, int chargeTicks) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;
        if (!HakiSkillGate.canUse(player, "dragon_twister"))
            return;

        ItemStack held = player.func_70694_bm();
        if (!WeaponHakiHelper.canMultiSlashWith(held))
            return;

        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        long now = serverNow(player.field_70170_p);
        if (data != null) {
            if (cooldownRemainingTicks(data, "HexDragonTwisterNextTick", now, MAX_DIMENSION_SAFE_COOLDOWN_TICKS) > 0) {
                clearDragonTwisterServerCharge(data);
                return;
            }
            long lastFx = data.func_74763_f("HexDragonTwisterLastChargeFxTick");
            if (lastFx == now)
                return;
            long start = data.func_74763_f("HexDragonTwisterChargeStartTick");
            boolean newCharge = start <= 0L || now < start || lastFx <= 0L || now - lastFx > DRAGON_TWISTER_SERVER_MAX_FX_GAP_TICKS;
            if (newCharge) {
                data.func_74772_a("HexDragonTwisterChargeStartTick", now);
            }
            data.func_74772_a("HexDragonTwisterLastChargeFxTick", now);
            HakiServerSupport.rememberChargeContext(data, "HexDragonTwisterChargeContext", player, held);
        }

        int safeCharge = Math.max(1, Math.min(chargeTicks, dragonTwisterMaxChargeTicks()));
        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        int tier = getDragonRisingTier(player, held, mode, scythe);

        spawnDragonTwisterChargeParticles(player, safeCharge, mode, tier, AsuraModeController.isActive(player));
    }

    public static void tryDragonTwister(EntityPlayerMP player, int chargeTicks) {
        tryDragonTwisterInternal(player, chargeTicks, true);
    }

    private static void tryDragonTwisterInternal(EntityPlayerMP player, int chargeTicks, boolean requireServerCharge) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;
        String label = AsuraModeController.getTechniqueDisplayName(player, "dragon_twister", "Dragon Twister");
        if (!HakiSkillGate.require(player, "dragon_twister", label))
            return;
        if (chargeTicks < dragonTwisterMinChargeTicks()) {
            HakiServerSupport.sendChargeRejected(player, HexUnifiedNBT.entityData(player),
                    serverNow(player.field_70170_p), label, "Keep holding until READY.");
            return;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText(
                    "§7[Dragon Twister] §cHold a sword, scythe, axe, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int safeCharge = Math.max(dragonTwisterMinChargeTicks(),
                Math.min(chargeTicks, dragonTwisterMaxChargeTicks()));
        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        boolean axeOnly = axe && !sword && !scythe;
        boolean asura = AsuraModeController.isActive(player);
        int tier = getDragonRisingTier(player, held, mode, scythe);
        label = dragonTwisterDisplayName(mode, asura);

        int cooldown = mode > 0 ? dragonTwisterHakiCooldownTicks() : dragonTwisterBaseCooldownTicks();
        if (scythe)
            cooldown += 35;
        if (axeOnly)
            cooldown += 20;
        if (asura)
            cooldown += 80;
        cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, cooldown);
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "dragon_twister", cooldown);
        long next = cooldownEnd(data, "HexDragonTwisterNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, cooldown, SLASH_TYPE_DRAGON_TWISTER);
            sendCooldownChat(player, data, now, label, remaining);
            clearDragonTwisterServerCharge(data);
            return;
        }

        if (requireServerCharge && !hasValidDragonTwisterServerCharge(data, now, player, held)) {
            HakiServerSupport.sendChargeRejected(player, data, now, label, "Charge broke — keep the same weapon held.");
            clearDragonTwisterServerCharge(data);
            return;
        }
        clearDragonTwisterServerCharge(data);

        if (!consumeDragonTwisterResources(player, mode, scythe, axeOnly, asura))
            return;
        if (data != null)
            data.func_74772_a("HexDragonTwisterNextTick", now + cooldown);
        CustomNpcPlayerAnimationBridge.play(player, asura ? "asura_dragon_twister" : "dragon_twister");
        int hits = performDragonTwister(player, held, mode, scythe, axeOnly, tier, safeCharge, asura);
        syncCooldown(player, cooldown, cooldown, SLASH_TYPE_DRAGON_TWISTER);
        playDragonTwisterSound(world, player, mode, tier, asura, hits);
    }

    private static String dragonTwisterDisplayName(int mode, boolean asura) {
        if (asura && mode >= 3)
            return "Asura: Black Rope Nine-Headed Dragon Twister";
        if (asura)
            return "Asura: Nine-Headed Dragon Twister";
        if (mode >= 3)
            return "Black Rope Great Dragon Twister";
        if (mode >= 2)
            return "Great Dragon Twister: Ryuo";
        if (mode >= 1)
            return "Great Dragon Twister";
        return "Dragon Twister";
    }

    private static boolean hasValidDragonTwisterServerCharge(NBTTagCompound data, long now, EntityPlayerMP player,
            ItemStack held) {
        if (data == null)
            return false;
        if (!HakiServerSupport.matchesChargeContext(data, "HexDragonTwisterChargeContext", player, held))
            return false;
        long start = data.func_74763_f("HexDragonTwisterChargeStartTick");
        long lastFx = data.func_74763_f("HexDragonTwisterLastChargeFxTick");
        if (start <= 0L || lastFx < start || now < lastFx)
            return false;
        return now - start >= dragonTwisterServerMinChargeTicks() && now - lastFx <= DRAGON_TWISTER_SERVER_MAX_FX_GAP_TICKS;
    }

    private static void clearDragonTwisterServerCharge(NBTTagCompound data) {
        if (data == null)
            return;
        data.func_74772_a("HexDragonTwisterChargeStartTick", 0L);
        data.func_74772_a("HexDragonTwisterLastChargeFxTick", 0L);
        HakiServerSupport.clearChargeContext(data, "HexDragonTwisterChargeContext");
    }

    public static void tryDragonTwister(EntityPlayerMP player) {
        tryDragonTwisterInternal(player, dragonTwisterFullChargeTicks(), false);
    }

    public static void spawnLionsRequiemChargeFx(EntityPlayerMP player, int chargeTicks) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.canUse(player, "lions_requiem")) return;
        ItemStack held = player.func_70694_bm();
        if (!WeaponHakiHelper.canMultiSlashWith(held)) return;

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        if (data != null && cooldownRemainingTicks(data, "HexLionsRequiemNextTick", now, MAX_DIMENSION_SAFE_COOLDOWN_TICKS) > 0) {
            clearLionsRequiemServerCharge(data);
            return;
        }

        int safeCharge = Math.max(1, Math.min(chargeTicks, lionsRequiemMaxChargeTicks()));
        int previousCharge = data == null ? 0 : data.func_74762_e("HexLionsRequiemChargeTicks");
        if (data != null) {
            long start = data.func_74763_f("HexLionsRequiemChargeStartTick");
            long lastFx = data.func_74763_f("HexLionsRequiemLastChargeFxTick");
            // a gap of more than 12 ticks since the last charge update starts a fresh charge
            boolean newCharge = start <= 0L || now < start || lastFx <= 0L || now - lastFx > LIONS_REQUIEM_SERVER_MAX_FX_GAP_TICKS;
            if (newCharge) {
                data.func_74772_a("HexLionsRequiemChargeStartTick", now);
                previousCharge = 0;
            }
            data.func_74772_a("HexLionsRequiemLastChargeFxTick", now);
            data.func_74768_a("HexLionsRequiemChargeTicks", safeCharge);
            HakiServerSupport.rememberChargeContext(data, "HexLionsRequiemChargeContext", player, held);
        }

        int counterReadyTicks = AsuraModeController.getLionsCounterReadyTicks(player, TechniqueMasteryEffects.getLionsCounterReadyTicks(player, lionsRequiemCounterReadyTicks()));
        if (previousCharge < counterReadyTicks && safeCharge >= counterReadyTicks) {
            world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.9D, player.field_70161_v, "hexcolortext:haki.hit_light", 0.72F, 1.42F);
            HexModernParticleAPI.spawnAtAlpha(world, "flash", player.field_70165_t, player.field_70163_u + player.field_70131_O * 0.72D, player.field_70161_v,
                    1, 0.0D, 0.0D, 0.72D, 0xFFE27A, 0.72D, 10, true);
        }

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held) && !WeaponHakiHelper.canSwordSlashWith(held) && !scythe;
        spawnLionsRequiemChargeParticles(player, safeCharge, mode, scythe, axe);
    }

    public static void tryLionsRequiem(EntityPlayerMP player, int chargeTicks) {
        tryLionsRequiemInternal(player, chargeTicks, true, false, null);
    }

    private static boolean tryLionsRequiemInternal(EntityPlayerMP player, int chargeTicks, boolean requireServerCharge, boolean counter, EntityLivingBase counterTarget) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return false;
        String label = AsuraModeController.getTechniqueDisplayName(player, "lions_requiem", "Lion's Requiem");
        if (!HakiSkillGate.require(player, "lions_requiem", label)) return false;
        if (chargeTicks < lionsRequiemMinChargeTicks()) {
            HakiServerSupport.sendChargeRejected(player, HexUnifiedNBT.entityData(player), serverNow(player.field_70170_p), label, "Keep holding until READY.");
            return false;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held) && !sword && !scythe;
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            if (!counter) player.func_145747_a(new ChatComponentText("\u00a77[Lion's Requiem] \u00a7cHold a sword, scythe, axe, or weapon-like item."));
            return false;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int verifiedCharge = Math.max(lionsRequiemMinChargeTicks(), Math.min(chargeTicks, lionsRequiemMaxChargeTicks()));
        if (requireServerCharge && cooldownRemainingTicks(data, "HexLionsRequiemNextTick", now, MAX_DIMENSION_SAFE_COOLDOWN_TICKS) <= 0) {
            verifiedCharge = getVerifiedLionsRequiemCharge(data, now, verifiedCharge, player, held);
            if (verifiedCharge < lionsRequiemMinChargeTicks()) {
                HakiServerSupport.sendChargeRejected(player, data, now, label, "Charge broke — keep the same weapon held.");
                clearLionsRequiemServerCharge(data);
                return false;
            }
        }

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, maxLionsRequiemCooldownFor(mode, scythe, axe));
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "lions_requiem", cooldown);
        long next = cooldownEnd(data, "HexLionsRequiemNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, cooldown, SLASH_TYPE_LIONS_REQUIEM);
            if (!counter) sendCooldownChat(player, data, now, AsuraModeController.getTechniqueDisplayName(player, "lions_requiem", "Lion's Requiem"), remaining);
            clearLionsRequiemServerCharge(data);
            return false;
        }

        if (!consumeLionsRequiemResources(player, mode, scythe, axe)) {
            clearLionsRequiemServerCharge(data);
            return false;
        }

        if (data != null) data.func_74772_a("HexLionsRequiemNextTick", now + cooldown);
        clearLionsRequiemServerCharge(data);
        int hits = performLionsRequiem(player, held, mode, scythe, axe, verifiedCharge, counter, counterTarget);
        syncCooldown(player, cooldown, cooldown, SLASH_TYPE_LIONS_REQUIEM);
        HakiFinisherController.queue(player, "lions_requiem", 4, counter ? 24 : 12);
        playLionsRequiemSound(world, player, mode, hits, counter);
        return true;
    }


    public static boolean tryLionsRequiemCounter(EntityPlayerMP player, EntityLivingBase attacker) {
        if (player == null || attacker == null || attacker == player || attacker.field_70128_L) return false;
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K || attacker.field_70170_p != player.field_70170_p) return false;
        try {
            if (player.func_70068_e(attacker) > 324.0D) return false; // attacker beyond 18 blocks
        } catch (Throwable ignored) {
        }

        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        long now = serverNow(player.field_70170_p);
        int charge = getVerifiedLionsRequiemCharge(data, now, lionsRequiemMaxChargeTicks(), player, player.func_70694_bm());
        if (charge < AsuraModeController.getLionsCounterReadyTicks(player, TechniqueMasteryEffects.getLionsCounterReadyTicks(player, lionsRequiemCounterReadyTicks()))) return false;
        boolean lionsSuccess = tryLionsRequiemInternal(player, charge, false, true, attacker);
        if (lionsSuccess) {
            int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(player.func_70694_bm()));
            HakiCombatProgression.awardPerfectCounter(player, attacker, mode);
        }
        return lionsSuccess;
    }

    private static int getVerifiedLionsRequiemCharge(NBTTagCompound data, long now, int clientCharge, EntityPlayerMP player, ItemStack held) {
        if (data == null) return 0;
        if (!HakiServerSupport.matchesChargeContext(data, "HexLionsRequiemChargeContext", player, held)) return 0;
        long start = data.func_74763_f("HexLionsRequiemChargeStartTick");
        long lastFx = data.func_74763_f("HexLionsRequiemLastChargeFxTick");
        int reported = data.func_74762_e("HexLionsRequiemChargeTicks");
        if (start <= 0L || lastFx < start || now < lastFx) return 0;
        if (now - lastFx > LIONS_REQUIEM_SERVER_MAX_FX_GAP_TICKS) return 0;
        int elapsed = (int) Math.max(0L, now - start + 1L);
        int safe = Math.min(Math.min(clientCharge, reported), elapsed + 3);
        return Math.max(0, Math.min(safe, lionsRequiemMaxChargeTicks()));
    }

    private static void clearLionsRequiemServerCharge(NBTTagCompound data) {
        if (data == null) return;
        data.func_74772_a("HexLionsRequiemChargeStartTick", 0L);
        data.func_74772_a("HexLionsRequiemLastChargeFxTick", 0L);
        data.func_74768_a("HexLionsRequiemChargeTicks", 0);
        HakiServerSupport.clearChargeContext(data, "HexLionsRequiemChargeContext");
    }

    public static void tryLionsRequiem(EntityPlayerMP player) {
        tryLionsRequiemInternal(player, lionsRequiemFullChargeTicks(), false, false, null);
    }

    public static void spawnSixPathsChargeFx(EntityPlayerMP player, int chargeTicks) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.canUse(player, "six_paths_severance")) return;
        ItemStack held = player.func_70694_bm();
        if (!WeaponHakiHelper.canMultiSlashWith(held)) return;
        int mode = WeaponHakiHelper.getMode(player, held);

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        if (data != null && cooldownRemainingTicks(data, "HexSixPathsNextTick", now, MAX_DIMENSION_SAFE_COOLDOWN_TICKS) > 0) {
            clearSixPathsServerCharge(data);
            return;
        }

        int safeCharge = Math.max(1, Math.min(chargeTicks, sixPathsMaxChargeTicks()));
        if (data != null) {
            long start = data.func_74763_f("HexSixPathsChargeStartTick");
            long lastFx = data.func_74763_f("HexSixPathsLastChargeFxTick");
            boolean newCharge = start <= 0L || now < start || lastFx <= 0L || now - lastFx > SIX_PATHS_SERVER_MAX_FX_GAP_TICKS;
            if (newCharge) {
                data.func_74772_a("HexSixPathsChargeStartTick", now);
            }
            data.func_74772_a("HexSixPathsLastChargeFxTick", now);
            data.func_74768_a("HexSixPathsChargeTicks", safeCharge);
            HakiServerSupport.rememberChargeContext(data, "HexSixPathsChargeContext", player, held);
        }

        spawnSixPathsChargeParticles(player, safeCharge, mode);
    }

    public static void trySixPathsSeverance(EntityPlayerMP player, int chargeTicks) {
        trySixPathsSeveranceInternal(player, chargeTicks, true);
    }

    private static boolean trySixPathsSeveranceInternal(EntityPlayerMP player, int chargeTicks, boolean requireServerCharge) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return false;
        String label = AsuraModeController.getTechniqueDisplayName(player, "six_paths_severance", "Six Paths Severance");
        if (!HakiSkillGate.require(player, "six_paths_severance", label)) return false;
        if (chargeTicks < sixPathsMinChargeTicks()) {
            HakiServerSupport.sendChargeRejected(player, HexUnifiedNBT.entityData(player), serverNow(player.field_70170_p), label, "Keep holding until READY.");
            return false;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held) && !sword && !scythe;
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[Six Paths Severance] \u00a7cHold a sword, scythe, axe, or weapon-like item."));
            return false;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int mode = WeaponHakiHelper.getMode(player, held);
        int verifiedCharge = Math.max(sixPathsMinChargeTicks(), Math.min(chargeTicks, sixPathsMaxChargeTicks()));
        if (requireServerCharge && cooldownRemainingTicks(data, "HexSixPathsNextTick", now, MAX_DIMENSION_SAFE_COOLDOWN_TICKS) <= 0) {
            verifiedCharge = getVerifiedSixPathsCharge(data, now, verifiedCharge, player, held);
            if (verifiedCharge < sixPathsMinChargeTicks()) {
                HakiServerSupport.sendChargeRejected(player, data, now, label, "Charge broke — keep the same weapon held.");
                clearSixPathsServerCharge(data);
                return false;
            }
        }

        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, maxSixPathsCooldownFor(mode));
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "six_paths_severance", cooldown);
        long next = cooldownEnd(data, "HexSixPathsNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, cooldown, SLASH_TYPE_SIX_PATHS);
            sendCooldownChat(player, data, now, AsuraModeController.getTechniqueDisplayName(player, "six_paths_severance", "Six Paths Severance"), remaining);
            clearSixPathsServerCharge(data);
            return false;
        }

        if (!consumeSixPathsResources(player, mode, scythe, axe)) {
            clearSixPathsServerCharge(data);
            return false;
        }

        if (data != null) data.func_74772_a("HexSixPathsNextTick", now + cooldown);
        clearSixPathsServerCharge(data);
        int hits = performSixPathsSeverance(player, held, mode, scythe, axe, verifiedCharge);
        syncCooldown(player, cooldown, cooldown, SLASH_TYPE_SIX_PATHS);
        HakiFinisherController.queue(player, "six_paths_severance", 5, 28);
        playSixPathsSound(world, player, mode, hits, verifiedCharge);
        return true;
    }

    private static int getVerifiedSixPathsCharge(NBTTagCompound data, long now, int clientCharge, EntityPlayerMP player, ItemStack held) {
        if (data == null) return 0;
        if (!HakiServerSupport.matchesChargeContext(data, "HexSixPathsChargeContext", player, held)) return 0;
        long start = data.func_74763_f("HexSixPathsChargeStartTick");
        long lastFx = data.func_74763_f("HexSixPathsLastChargeFxTick");
        int reported = data.func_74762_e("HexSixPathsChargeTicks");
        if (start <= 0L || lastFx < start || now < lastFx) return 0;
        if (now - lastFx > SIX_PATHS_SERVER_MAX_FX_GAP_TICKS) return 0;
        int elapsed = (int) Math.max(0L, now - start + 1L);
        int safe = Math.min(Math.min(clientCharge, reported), elapsed + 4);
        return Math.max(0, Math.min(safe, sixPathsMaxChargeTicks()));
    }

    private static void clearSixPathsServerCharge(NBTTagCompound data) {
        if (data == null) return;
        data.func_74772_a("HexSixPathsChargeStartTick", 0L);
        data.func_74772_a("HexSixPathsLastChargeFxTick", 0L);
        data.func_74768_a("HexSixPathsChargeTicks", 0);
        HakiServerSupport.clearChargeContext(data, "HexSixPathsChargeContext");
    }

    public static void trySixPathsSeverance(EntityPlayerMP player) {
        trySixPathsSeveranceInternal(player, sixPathsFullChargeTicks(), false);
    }

    public static void spawnTrichiliocosmChargeFx(EntityPlayerMP player, int chargeTicks) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.canUse(player, "trichiliocosm")) return;
        ItemStack held = player.func_70694_bm();
        if (!WeaponHakiHelper.canMultiSlashWith(held)) return;

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        if (data != null && cooldownRemainingTicks(data, "HexTrichiliocosmNextTick", now, MAX_DIMENSION_SAFE_COOLDOWN_TICKS) > 0) {
            clearTrichiliocosmServerCharge(data);
            return;
        }

        int safeCharge = Math.max(1, Math.min(chargeTicks, trichiliocosmMaxChargeTicks()));
        if (data != null) {
            long start = data.func_74763_f("HexTrichiliocosmChargeStartTick");
            long lastFx = data.func_74763_f("HexTrichiliocosmLastChargeFxTick");
            boolean newCharge = start <= 0L || now < start || lastFx <= 0L || now - lastFx > TRICHILIOCOSM_SERVER_MAX_FX_GAP_TICKS;
            if (newCharge) {
                data.func_74772_a("HexTrichiliocosmChargeStartTick", now);
            }
            data.func_74772_a("HexTrichiliocosmLastChargeFxTick", now);
            data.func_74768_a("HexTrichiliocosmChargeTicks", safeCharge);
            HakiServerSupport.rememberChargeContext(data, "HexTrichiliocosmChargeContext", player, held);
        }

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        int tier = getDragonRisingTier(player, held, mode, scythe);
        spawnTrichiliocosmChargeParticles(player, safeCharge, tier);
        syncTrichiliocosmWeaponOrbit(player, 1, safeCharge, 15);
    }

    public static void tryTrichiliocosm(EntityPlayerMP player, int chargeTicks) {
        tryTrichiliocosmInternal(player, chargeTicks, true);
    }

    private static boolean tryTrichiliocosmInternal(EntityPlayerMP player, int chargeTicks, boolean requireServerCharge) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return false;
        String label = AsuraModeController.getTechniqueDisplayName(player, "trichiliocosm", "Billion-Fold World");
        if (!HakiSkillGate.require(player, "trichiliocosm", label)) return false;
        if (chargeTicks < trichiliocosmMinChargeTicks()) {
            HakiServerSupport.sendChargeRejected(player, HexUnifiedNBT.entityData(player), serverNow(player.field_70170_p), label, "Keep holding until READY.");
            return false;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held) && !sword && !scythe;
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[" + AsuraModeController.getTechniqueDisplayName(player, "trichiliocosm", "Billion-Fold World") + "] \u00a7cHold a sword, scythe, axe, or weapon-like item."));
            return false;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        int verifiedCharge = Math.max(trichiliocosmMinChargeTicks(), Math.min(chargeTicks, trichiliocosmMaxChargeTicks()));
        if (requireServerCharge && cooldownRemainingTicks(data, "HexTrichiliocosmNextTick", now, MAX_DIMENSION_SAFE_COOLDOWN_TICKS) <= 0) {
            verifiedCharge = getVerifiedTrichiliocosmCharge(data, now, verifiedCharge, player, held);
            if (verifiedCharge < trichiliocosmMinChargeTicks()) {
                HakiServerSupport.sendChargeRejected(player, data, now, label, "Charge broke — keep the same weapon held.");
                clearTrichiliocosmServerCharge(data);
                return false;
            }
        }

        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, maxTrichiliocosmCooldownFor(mode));
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "trichiliocosm", cooldown);
        long next = cooldownEnd(data, "HexTrichiliocosmNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, cooldown, SLASH_TYPE_TRICHILIOCOSM);
            sendCooldownChat(player, data, now, AsuraModeController.getTechniqueDisplayName(player, "trichiliocosm", "Billion-Fold World"), remaining);
            clearTrichiliocosmServerCharge(data);
            return false;
        }

        if (!consumeTrichiliocosmResources(player, mode, scythe, axe)) {
            clearTrichiliocosmServerCharge(data);
            return false;
        }

        if (data != null) data.func_74772_a("HexTrichiliocosmNextTick", now + cooldown);
        clearTrichiliocosmServerCharge(data);
        int hits = performTrichiliocosm(player, held, mode, scythe, axe, verifiedCharge);
        syncCooldown(player, cooldown, cooldown, SLASH_TYPE_TRICHILIOCOSM);
        HakiFinisherController.queue(player, "trichiliocosm", 6, 34);
        playTrichiliocosmStartSound(world, player, mode, hits, verifiedCharge);
        return true;
    }

    // Clamps the client-reported charge to what the server has tracked since the charge started.
    private static int getVerifiedTrichiliocosmCharge(
            NBTTagCompound data,
            long now,
            int requestedChargeTicks,
            EntityPlayerMP player,
            ItemStack held
    ) {
        if (data == null) return 0;
        if (!HakiServerSupport.matchesChargeContext(data, "HexTrichiliocosmChargeContext", player, held)) return 0;
        long startTick = data.func_74763_f("HexTrichiliocosmChargeStartTick");
        long lastFxTick = data.func_74763_f("HexTrichiliocosmLastChargeFxTick");
        int storedCharge = data.func_74762_e("HexTrichiliocosmChargeTicks");
        if (startTick <= 0L || lastFxTick < startTick || now < lastFxTick) return 0;
        if (now - lastFxTick > TRICHILIOCOSM_SERVER_MAX_FX_GAP_TICKS) return 0;

        int elapsedCharge = (int) Math.max(0L, now - startTick + 1L);
        int allowedCharge = Math.min(requestedChargeTicks, storedCharge);
        allowedCharge = Math.min(allowedCharge, elapsedCharge + 4);
        return Math.max(0, Math.min(allowedCharge, trichiliocosmMaxChargeTicks()));
    }

    private static void clearTrichiliocosmServerCharge(NBTTagCompound data) {
        if (data == null) return;
        data.func_74772_a("HexTrichiliocosmChargeStartTick", 0L);
        data.func_74772_a("HexTrichiliocosmLastChargeFxTick", 0L);
        data.func_74768_a("HexTrichiliocosmChargeTicks", 0);
        HakiServerSupport.clearChargeContext(data, "HexTrichiliocosmChargeContext");
    }

    public static void tryTrichiliocosm(EntityPlayerMP player) {
        tryTrichiliocosmInternal(player, trichiliocosmFullChargeTicks(), false);
    }

    private static boolean consumeSlashKi(EntityPlayerMP player, int hakiTier, boolean scytheWeapon, boolean axeOrMaceWeapon, boolean multiSlash) {
        if (!ModConfig.hakiSlashConsumeKi) return true;
        boolean hakiVariant = hakiTier > 0;
        int percent = multiSlash
                ? (hakiVariant ? ModConfig.hakiMultiSlashHakiKiCostPercent : ModConfig.hakiMultiSlashBaseKiCostPercent)
                : (hakiVariant ? ModConfig.hakiSlashHakiKiCostPercent : ModConfig.hakiSlashBaseKiCostPercent);
        int minCost = multiSlash
                ? (hakiVariant ? ModConfig.hakiMultiSlashHakiKiMinCost : ModConfig.hakiMultiSlashBaseKiMinCost)
                : (hakiVariant ? ModConfig.hakiSlashHakiKiMinCost : ModConfig.hakiSlashBaseKiMinCost);

        if (scytheWeapon) {
            percent += multiSlash ? 2 : 1;
            minCost = Math.round(minCost * (multiSlash ? 1.20F : 1.12F));
        } else if (axeOrMaceWeapon) {
            percent += multiSlash ? 1 : 0;
            minCost = Math.round(minCost * 1.10F);
        }

        if (hakiTier >= 2) {
            percent += multiSlash ? 2 : 1;
            minCost = Math.round(minCost * 1.12F);
        }
        if (hakiTier >= 3) {
            percent += multiSlash ? 2 : 1;
            minCost = Math.round(minCost * 1.15F);
        }

        if (percent > 100) percent = 100;
        if (minCost < 0) minCost = 0;
        String technique = multiSlash ? "multi_slash" : "sword_slash";
        String label = multiSlash ? "Multi Slash" : "Haki Slash";
        if (scytheWeapon) label = multiSlash ? "Multi Scythe Slash" : "Scythe Slash";
        else if (axeOrMaceWeapon) label = multiSlash ? "Multi Cleave" : "Axe Cleave";
        return consumeMasteryAdjustedKi(player, hakiTier, percent, minCost, technique, true, label);
    }


    private static boolean consumeDragonRisingKi(EntityPlayerMP player, int hakiTier, boolean scytheWeapon, boolean axeWeapon, int tier) {
        if (player == null) return false;
        boolean hakiVariant = hakiTier > 0;
        int percent = hakiVariant ? Math.max(11, ModConfig.hakiMultiSlashHakiKiCostPercent + 5) : Math.max(8, ModConfig.hakiMultiSlashBaseKiCostPercent + 4);
        int minCost = hakiVariant ? ModConfig.hakiMultiSlashHakiKiMinCost : ModConfig.hakiMultiSlashBaseKiMinCost;
        minCost = Math.max(hakiVariant ? 900 : 600, Math.round(minCost * (hakiVariant ? 1.55F : 1.40F)));

        if (scytheWeapon) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        } else if (axeWeapon) {
            percent += 1;
            minCost = Math.round(minCost * 1.06F);
        }

        if (hakiTier >= 2) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }
        if (hakiTier >= 3) {
            percent += 2;
            minCost = Math.round(minCost * 1.14F);
        }
        if (tier > 0) {
            percent += Math.min(6, tier);
            minCost = Math.round(minCost * (1.0F + (tier * 0.08F)));
        }
        if (percent > 100) percent = 100;
        if (minCost < 0) minCost = 0;

        return consumeMasteryAdjustedKi(player, hakiTier, percent, minCost, "dragon_rising", true, AsuraModeController.getTechniqueDisplayName(player, "dragon_rising", "Dragon Rising"));
    }


    // Prefers the overworld clock so cooldowns stay consistent across dimensions.
    private static long serverNow(World world) {
        try {
            World serverWorld = DimensionManager.getWorld(0);
            if (serverWorld != null) return serverWorld.func_82737_E();
        } catch (Throwable ignored) {
        }
        return world == null ? 0L : world.func_82737_E();
    }

    private static long cooldownEnd(NBTTagCompound data, String key, long now, int fallbackMaxRemaining) {
        int remaining = cooldownRemainingTicks(data, key, now, fallbackMaxRemaining);
        if (remaining <= 0) return 0L;
        return now + remaining;
    }

    private static int cooldownRemainingTicks(NBTTagCompound data, String key, long now, int fallbackMaxRemaining) {
        if (data == null || key == null || key.length() == 0) return 0;
        long end = 0L;
        try {
            end = data.func_74763_f(key);
        } catch (Throwable ignored) {
            return 0;
        }
        if (end <= now) return 0;

        long remaining = end - now;
        int safeFallback = fallbackMaxRemaining > 0 ? fallbackMaxRemaining : MAX_DIMENSION_SAFE_COOLDOWN_TICKS;
        if (remaining > safeFallback) {
            remaining = safeFallback;
            try {
                data.func_74772_a(key, now + remaining);
            } catch (Throwable ignored) {
            }
        }
        return remaining > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.max(0L, remaining);
    }

    private static void sendCooldownChat(EntityPlayerMP player, NBTTagCompound data, long now, String label, int remainingTicks) {
        if (player == null) return;
        long last = 0L;
        if (data != null) {
            try {
                last = data.func_74763_f("HexHakiSwordSlashLastCooldownChatTick");
            } catch (Throwable ignored) {
            }
            if (last > now) last = 0L;
        }

        if (data == null || now - last >= 10L) {
            if (data != null) data.func_74772_a("HexHakiSwordSlashLastCooldownChatTick", now);
            player.func_145747_a(new ChatComponentText("§7[" + label + "] §cCooldown: §f" + formatSeconds(remainingTicks)));
        }
    }


    private static boolean consumePhoenixResources(EntityPlayerMP player, int hakiTier, boolean scytheWeapon, boolean axeWeapon) {
        if (player == null) return false;
        boolean hakiVariant = hakiTier > 0;
        int percent = hakiVariant ? ModConfig.hakiMultiSlashHakiKiCostPercent : ModConfig.hakiMultiSlashBaseKiCostPercent;
        int minCost = hakiVariant ? ModConfig.hakiMultiSlashHakiKiMinCost : ModConfig.hakiMultiSlashBaseKiMinCost;
        percent += hakiVariant ? 3 : 2;
        minCost = Math.round(minCost * (hakiVariant ? 1.32F : 1.20F));

        if (scytheWeapon) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        } else if (axeWeapon) {
            percent += 1;
            minCost = Math.round(minCost * 1.06F);
        }
        if (hakiTier >= 2) {
            percent += 2;
            minCost = Math.round(minCost * 1.10F);
        }
        if (hakiTier >= 3) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }
        if (percent > 100) percent = 100;
        if (minCost < 0) minCost = 0;

        int staminaPercent = phoenixStaminaCostPercent() + (hakiVariant ? 2 : 0) + (hakiTier >= 2 ? 1 : 0) + (hakiTier >= 3 ? 1 : 0);
        int staminaMin = phoenixStaminaMinCost();
        if (scytheWeapon) staminaMin = Math.round(staminaMin * 1.12F);
        if (axeWeapon) staminaMin = Math.round(staminaMin * 1.06F);
        percent = Math.min(100, scaleConfiguredCost(percent, ModConfig.hakiTechniquePhoenixKiCostScalePercent));
        minCost = scaleConfiguredCost(minCost, ModConfig.hakiTechniquePhoenixKiMinCostScalePercent);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(player, "phoenix_rend", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(player, "phoenix_rend", staminaMin);

        if (!consumeStaminaIfPresent(player, staminaPercent, staminaMin, true, "Phoenix Rend")) return false;
        if (!ModConfig.hakiSlashConsumeKi) return true;
        return consumeMasteryAdjustedKi(player, hakiTier, percent, minCost, "phoenix_rend", true, "Phoenix Rend");
    }


    private static boolean consumeRiftbreakerResources(EntityPlayerMP player, int hakiTier, boolean scytheWeapon, boolean axeOrMaceWeapon) {
        if (player == null) return false;
        boolean hakiVariant = hakiTier > 0;
        int percent = hakiVariant ? Math.max(12, ModConfig.hakiMultiSlashHakiKiCostPercent + 4) : Math.max(8, ModConfig.hakiMultiSlashBaseKiCostPercent + 3);
        int minCost = hakiVariant ? ModConfig.hakiMultiSlashHakiKiMinCost : ModConfig.hakiMultiSlashBaseKiMinCost;
        minCost = Math.max(hakiVariant ? 900 : 620, Math.round(minCost * (hakiVariant ? 1.28F : 1.14F)));
        if (scytheWeapon) {
            percent += 1;
            minCost = Math.round(minCost * 1.08F);
        } else if (axeOrMaceWeapon) {
            minCost = Math.round(minCost * 1.05F);
        }
        if (hakiTier >= 2) {
            percent += 2;
            minCost = Math.round(minCost * 1.10F);
        }
        if (hakiTier >= 3) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }
        percent = Math.min(100, TechniqueMasteryEffects.applyPercentCost(player, "riftbreaker_crescent", percent));
        minCost = TechniqueMasteryEffects.applyFlatCost(player, "riftbreaker_crescent", minCost);
        int staminaPercent = TechniqueMasteryEffects.applyPercentCost(player, "riftbreaker_crescent", RIFTBREAKER_STAMINA_COST_PERCENT + (hakiVariant ? 1 : 0));
        int staminaMin = TechniqueMasteryEffects.applyFlatCost(player, "riftbreaker_crescent", RIFTBREAKER_STAMINA_MIN_COST + (scytheWeapon ? 55 : (axeOrMaceWeapon ? 35 : 0)));
        if (!consumeStaminaIfPresent(player, staminaPercent, staminaMin, true, "Riftbreaker Crescent")) return false;
        if (!ModConfig.hakiSlashConsumeKi) return true;
        return consumeMasteryAdjustedKi(player, hakiTier, percent, minCost, "riftbreaker_crescent", true, "Riftbreaker Crescent");
    }


    private static boolean consumePoundPhoenixResources(EntityPlayerMP player, int hakiTier, boolean scytheWeapon, boolean axeWeapon, int stage, String label) {
        if (player == null) return false;
        boolean hakiVariant = hakiTier > 0;
        int percent = hakiVariant ? ModConfig.hakiMultiSlashHakiKiCostPercent : ModConfig.hakiMultiSlashBaseKiCostPercent;
        int minCost = hakiVariant ? ModConfig.hakiMultiSlashHakiKiMinCost : ModConfig.hakiMultiSlashBaseKiMinCost;
        percent += (hakiVariant ? 1 : 0) + Math.max(1, stage);
        minCost = Math.round(minCost * (0.82F + (stage * 0.10F) + (hakiVariant ? 0.10F : 0.0F)));

        if (scytheWeapon) {
            percent += 1;
            minCost = Math.round(minCost * 1.08F);
        } else if (axeWeapon) {
            minCost = Math.round(minCost * 1.04F);
        }
        if (hakiTier >= 2) {
            percent += 1;
            minCost = Math.round(minCost * 1.08F);
        }
        if (hakiTier >= 3) {
            percent += 1;
            minCost = Math.round(minCost * 1.10F);
        }
        if (percent > 100) percent = 100;
        if (minCost < 0) minCost = 0;

        int staminaPercent = poundPhoenixStaminaCostPercent() + Math.max(0, stage - 1) + (hakiVariant ? 1 : 0);
        int staminaMin = poundPhoenixStaminaMinCost() + (stage * 35);
        if (scytheWeapon) staminaMin = Math.round(staminaMin * 1.08F);
        if (axeWeapon) staminaMin = Math.round(staminaMin * 1.04F);
        percent = Math.min(100, scaleConfiguredCost(percent, ModConfig.hakiTechniquePoundPhoenixKiCostScalePercent));
        minCost = scaleConfiguredCost(minCost, ModConfig.hakiTechniquePoundPhoenixKiMinCostScalePercent);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(player, "pound_phoenix", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(player, "pound_phoenix", staminaMin);

        String safeLabel = label == null || label.length() == 0 ? "Pound Phoenix" : label;
        if (!consumeStaminaIfPresent(player, staminaPercent, staminaMin, true, safeLabel)) return false;
        if (!ModConfig.hakiSlashConsumeKi) return true;
        return consumeMasteryAdjustedKi(player, hakiTier, percent, minCost, "pound_phoenix", true, safeLabel);
    }


    private static boolean consumeTigerHuntResources(EntityPlayerMP player, int hakiTier, boolean scytheWeapon, boolean axeWeapon, int tier) {
        if (player == null) return false;
        boolean hakiVariant = hakiTier > 0;
        int percent = hakiVariant ? ModConfig.hakiMultiSlashHakiKiCostPercent : ModConfig.hakiMultiSlashBaseKiCostPercent;
        int minCost = hakiVariant ? ModConfig.hakiMultiSlashHakiKiMinCost : ModConfig.hakiMultiSlashBaseKiMinCost;
        percent += hakiVariant ? 2 : 1;
        minCost = Math.round(minCost * (hakiVariant ? 1.18F : 1.08F));

        if (scytheWeapon) {
            percent += 1;
            minCost = Math.round(minCost * 1.08F);
        } else if (axeWeapon) {
            minCost = Math.round(minCost * 1.04F);
        }
        if (hakiTier >= 2) {
            percent += 2;
            minCost = Math.round(minCost * 1.10F);
        }
        if (hakiTier >= 3) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }
        if (tier >= 5) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }
        if (percent > 100) percent = 100;

        int staminaPercent = tigerHuntStaminaCostPercent() + (hakiVariant ? 1 : 0) + (hakiTier >= 2 ? 1 : 0);
        int staminaMin = tigerHuntStaminaMinCost();
        if (scytheWeapon) staminaMin = Math.round(staminaMin * 1.08F);
        if (axeWeapon) staminaMin = Math.round(staminaMin * 1.04F);
        percent = Math.min(100, scaleConfiguredCost(percent, ModConfig.hakiTechniqueTigerHuntKiCostScalePercent));
        minCost = scaleConfiguredCost(minCost, ModConfig.hakiTechniqueTigerHuntKiMinCostScalePercent);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(player, "tiger_hunt", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(player, "tiger_hunt", staminaMin);

        if (!consumeStaminaIfPresent(player, staminaPercent, staminaMin, true, AsuraModeController.getTechniqueDisplayName(player, "tiger_hunt", "Tiger Hunt"))) return false;
        if (!ModConfig.hakiSlashConsumeKi) return true;
        if (minCost < 0) minCost = 0;
        return consumeMasteryAdjustedKi(player, hakiTier, percent, minCost, "tiger_hunt", true, AsuraModeController.getTechniqueDisplayName(player, "tiger_hunt", "Tiger Hunt"));
    }


    private static boolean consumeDragonTwisterResources(EntityPlayerMP player, int hakiTier, boolean scytheWeapon, boolean axeWeapon, boolean asuraFinisher) {
        if (player == null) return false;
        boolean hakiVariant = hakiTier > 0;
        int percent = hakiVariant ? Math.max(13, ModConfig.hakiMultiSlashHakiKiCostPercent + 5) : Math.max(9, ModConfig.hakiMultiSlashBaseKiCostPercent + 4);
        int minCost = hakiVariant ? ModConfig.hakiMultiSlashHakiKiMinCost : ModConfig.hakiMultiSlashBaseKiMinCost;
        minCost = Math.max(hakiVariant ? 1050 : 720, Math.round(minCost * (hakiVariant ? 1.35F : 1.18F)));
        if (scytheWeapon) {
            percent += 1;
            minCost = Math.round(minCost * 1.08F);
        } else if (axeWeapon) {
            minCost = Math.round(minCost * 1.04F);
        }
        if (hakiTier >= 2) {
            percent += 2;
            minCost = Math.round(minCost * 1.10F);
        }
        if (hakiTier >= 3) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }
        if (asuraFinisher) {
            percent += 4;
            minCost = Math.round(minCost * 1.25F);
        }
        if (percent > 100) percent = 100;

        int staminaPercent = dragonTwisterStaminaCostPercent() + (hakiVariant ? 1 : 0) + (hakiTier >= 2 ? 1 : 0) + (asuraFinisher ? 2 : 0);
        int staminaMin = dragonTwisterStaminaMinCost();
        if (scytheWeapon) staminaMin = Math.round(staminaMin * 1.08F);
        if (axeWeapon) staminaMin = Math.round(staminaMin * 1.04F);
        if (asuraFinisher) staminaMin = Math.round(staminaMin * 1.30F);
        percent = Math.min(100, scaleConfiguredCost(percent, ModConfig.hakiTechniqueDragonTwisterKiCostScalePercent));
        minCost = scaleConfiguredCost(minCost, ModConfig.hakiTechniqueDragonTwisterKiMinCostScalePercent);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(player, "dragon_twister", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(player, "dragon_twister", staminaMin);

        String label = dragonTwisterDisplayName(hakiTier, asuraFinisher);
        if (!consumeStaminaIfPresent(player, staminaPercent, staminaMin, true, label)) return false;
        if (!ModConfig.hakiSlashConsumeKi) return true;
        if (minCost < 0) minCost = 0;
        return consumeMasteryAdjustedKi(player, hakiTier, percent, minCost, "dragon_twister", true, label);
    }

    private static int performDragonTwister(EntityPlayerMP player, ItemStack held,
            int mode, boolean scythe, boolean axe, int tier, int chargeTicks, boolean asura) {

        if (player == null || player.field_70170_p == null || held == null) return 0;

        World world = player.field_70170_p;
        double chargeRatio = Math.max(0.0D,
                Math.min(1.0D, (double) chargeTicks / dragonTwisterFullChargeTicks()));

        Vec3 look = player.func_70040_Z();
        if (look == null) look = Vec3.func_72443_a(0.0D, 0.0D, 1.0D);
        double ll = Math.sqrt(look.field_72450_a * look.field_72450_a
                + look.field_72448_b * look.field_72448_b + look.field_72449_c * look.field_72449_c);
        double dirX = ll <= 0.0001D ? 0.0D : look.field_72450_a / ll;
        double dirY = ll <= 0.0001D ? 0.0D : look.field_72448_b / ll;
        double dirZ = ll <= 0.0001D ? 1.0D : look.field_72449_c / ll;

        double slashRange = 6.0D + (chargeRatio * 5.0D);
        if (mode >= 1) slashRange += 0.75D;
        if (mode >= 2) slashRange += 1.00D;
        if (mode >= 3) slashRange += 0.75D;
        slashRange *= TechniqueMasteryEffects.getRangeMultiplier(player, "dragon_twister");
        slashRange *= AsuraModeController.getTransformedRangeMultiplier(player, "dragon_twister");
        slashRange = Math.max(5.5D, Math.min(asura ? 16.0D : 13.0D, slashRange));

        double totalRadius = 2.85D + (chargeRatio * 0.85D);
        if (mode >= 1) totalRadius += 0.35D;
        if (mode >= 2) totalRadius += 0.55D;
        if (mode >= 3) totalRadius += 0.45D;
        totalRadius *= 0.50D + (0.50D * TechniqueMasteryEffects.getWidthMultiplier(player, "dragon_twister"));
        totalRadius *= 0.55D + (0.45D * AsuraModeController.getTransformedWidthMultiplier(player, "dragon_twister"));
        totalRadius = Math.max(2.75D, Math.min(asura ? 5.75D : 4.85D, totalRadius));

        double pillarHeight = Math.max(5.0D, totalRadius * (asura ? 1.75D : 1.50D));
        double startX = player.field_70165_t + (dirX * 0.90D);
        double startY = player.field_70163_u + (player.field_70131_O * 0.55D);
        double startZ = player.field_70161_v + (dirZ * 0.90D);

        double[] anchor = findDragonTwisterAnchor(player, startX, startY, startZ,
            dirX, dirY, dirZ, slashRange, totalRadius);
        double twisterX = anchor[0];
        double twisterY = anchor[1];
        double twisterZ = anchor[2];

        float baseDamage = computeDragonTwisterDamage(player, held, mode, scythe, axe, tier, chargeRatio, asura);
        float initialDamage = Math.max(1.0F, baseDamage * 0.22F);
        double slashEndX = twisterX;
        double slashEndY = twisterY + (pillarHeight * 0.36D);
        double slashEndZ = twisterZ;
        double slashWidth = totalRadius * 0.55D;
        int immediateHits = damageDragonTwisterOpeningSlash(player, startX, startY, startZ,
            slashEndX, slashEndY, slashEndZ, slashWidth, initialDamage, mode, tier, asura);

        int durationTicks = dragonTwisterDurationTicks(mode, asura);
        int pulseInterval = dragonTwisterPulseInterval(mode, asura);
        int pulseCount = Math.max(1, durationTicks / Math.max(1, pulseInterval));
        float pulseDamage = Math.max(1.0F, (baseDamage * 0.78F) / pulseCount);

        DragonTwisterSequence sequence = new DragonTwisterSequence(player, twisterX, twisterY, twisterZ,
            totalRadius, pillarHeight, mode, tier, asura, durationTicks, pulseInterval, pulseDamage);

        synchronized (ACTIVE_DRAGON_TWISTER) {
            ACTIVE_DRAGON_TWISTER.put(player, sequence);
        }

        PacketHexAttack3DFX.send(player, 4, 1, durationTicks,
                sequence.centerX, sequence.centerY, sequence.centerZ,
                sequence.height, sequence.mode,
                sequence.asuraVariant ? 1.0D : 0.0D,
                (float) sequence.radius);

        spawnDragonTwisterOpeningSlashParticles(world, player, startX, startY, startZ,
            slashEndX, slashEndY, slashEndZ, mode, tier, asura);
        spawnDragonTwisterFieldParticles(world, sequence, 0L, true);
        PacketSwordSkillImpactFX.send(world, twisterX, twisterY + (pillarHeight * 0.42D), twisterZ,
            asura ? 7 : 2,
            asura ? Math.max(4, tier) : tier,
            asura ? 110 : 82,
            getDragonTwisterColors(tier, asura)[0], getDragonTwisterColors(tier, asura)[1], immediateHits > 0);

        return immediateHits;
    }

    // Anchors the twister on the nearest living target along the (block-capped) slash line,
    // otherwise at a point a short distance ahead of the caster.
    private static double[] findDragonTwisterAnchor(EntityPlayerMP player,
            double startX, double startY, double startZ,
            double lookX, double lookY, double lookZ,
            double slashRange, double radius) {
        World world = player.field_70170_p;
        double endX = startX + (lookX * slashRange);
        double endY = startY + (lookY * slashRange * 0.28D);
        double endZ = startZ + (lookZ * slashRange);
        double cappedRange = slashRange;
        try {
            MovingObjectPosition blockHit = world.func_72933_a(Vec3.func_72443_a(startX, startY, startZ),
                    Vec3.func_72443_a(endX, endY, endZ));
            if (blockHit != null && blockHit.field_72307_f != null) {
                double dx = blockHit.field_72307_f.field_72450_a - startX;
                double dy = blockHit.field_72307_f.field_72448_b - startY;
                double dz = blockHit.field_72307_f.field_72449_c - startZ;
                cappedRange = Math.max(1.25D,
                        Math.min(slashRange, Math.sqrt((dx * dx) + (dy * dy) + (dz * dz)) - 0.45D));
                endX = startX + (lookX * cappedRange);
                endY = startY + (lookY * cappedRange * 0.28D);
                endZ = startZ + (lookZ * cappedRange);
            }
        } catch (Throwable ignored) {
        }

        double extent = Math.max(1.25D, radius * 0.85D);
        AxisAlignedBB search = AxisAlignedBB.func_72330_a(
                Math.min(startX, endX) - extent,
                Math.min(startY, endY) - extent,
                Math.min(startZ, endZ) - extent,
                Math.max(startX, endX) + extent,
                Math.max(startY, endY) + extent,
                Math.max(startZ, endZ) + extent);
        @SuppressWarnings("unchecked")
        List<EntityLivingBase> candidates =
                world.func_72872_a(EntityLivingBase.class, search);

        double segX = endX - startX;
        double segY = endY - startY;
        double segZ = endZ - startZ;
        double segSq = Math.max(0.0001D, (segX * segX) + (segY * segY) + (segZ * segZ));
        EntityLivingBase nearest = null;
        double nearestT = Double.MAX_VALUE;

        for (int i = 0; candidates != null && i < candidates.size(); i++) {
            EntityLivingBase target = candidates.get(i);
            if (target == null || target == player || target.field_70128_L) continue;

            double towardX = target.field_70165_t - startX;
            double towardY = (target.field_70163_u + (target.field_70131_O * 0.50D)) - startY;
            double towardZ = target.field_70161_v - startZ;
            double t = ((towardX * segX) + (towardY * segY) + (towardZ * segZ)) / segSq;
            if (t < 0.0D || t > 1.0D || t >= nearestT) continue;

            double closestX = startX + (segX * t);
            double closestY = startY + (segY * t);
            double closestZ = startZ + (segZ * t);
            double dx = target.field_70165_t - closestX;
            double dy = (target.field_70163_u + (target.field_70131_O * 0.50D)) - closestY;
            double dz = target.field_70161_v - closestZ;
            double allowed = extent + Math.max(0.25D, target.field_70130_N * 0.55D);
            if ((dx * dx) + (dy * dy) + (dz * dz) > allowed * allowed) continue;

            nearest = target;
            nearestT = t;
        }

        if (nearest != null) {
            return new double[] {nearest.field_70165_t,
                    Math.max(player.field_70163_u - 0.25D, nearest.field_70163_u), nearest.field_70161_v};
        }
        double fallbackDistance = Math.min(cappedRange, 5.0D);
        return new double[] {startX + (lookX * fallbackDistance),
                player.field_70163_u + 0.15D
                        + Math.max(-0.35D, Math.min(0.8D, lookY * fallbackDistance * 0.18D)),
                startZ + (lookZ * fallbackDistance)};
    }

    private static int dragonTwisterDurationTicks(int mode, boolean asura) {
        if (asura) return DRAGON_TWISTER_ASURA_FIELD_DURATION_TICKS;
        return mode >= 3 ? DRAGON_TWISTER_CONQUEROR_FIELD_DURATION_TICKS : mode >= 2 ? DRAGON_TWISTER_RYUO_FIELD_DURATION_TICKS : mode >= 1 ? DRAGON_TWISTER_ARMAMENT_FIELD_DURATION_TICKS : DRAGON_TWISTER_BASE_FIELD_DURATION_TICKS;
    }

    private static int dragonTwisterPulseInterval(int mode, boolean asura) {
        if (asura) return 6;
        return mode >= 3 ? 7 : mode >= 2 ? 8 : mode >= 1 ? 9 : 10;
    }

    private static int damageDragonTwisterOpeningSlash(EntityPlayerMP player,
            double startX, double startY, double startZ,
            double endX, double endY, double endZ,
            double radius, float damage, int mode, int tier, boolean asuraVariant) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;
        double padding = radius + 1.0D;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
                Math.min(startX, endX) - padding,
                Math.min(startY, endY) - padding,
                Math.min(startZ, endZ) - padding,
                Math.max(startX, endX) + padding,
                Math.max(startY, endY) + padding,
                Math.max(startZ, endZ) + padding);
        @SuppressWarnings("unchecked")
        List<EntityLivingBase> candidates =
                world.func_72872_a(EntityLivingBase.class, box);
        if (candidates == null || candidates.isEmpty()) return 0;

        int hits = 0;
        double segX = endX - startX;
        double segZ = endZ - startZ;
        double segY = endY - startY;
        double lengthSq = Math.max(0.0001D, (segX * segX) + (segY * segY) + (segZ * segZ));

        for (int i = 0; i < candidates.size(); i++) {
            EntityLivingBase target = candidates.get(i);
            if (target == null || target == player || target.field_70128_L) continue;

            double towardX = target.field_70165_t - startX;
            double towardY = (target.field_70163_u + (target.field_70131_O * 0.50D)) - startY;
            double towardZ = target.field_70161_v - startZ;
            double rawT = ((towardX * segX) + (towardY * segY) + (towardZ * segZ)) / lengthSq;
            if (rawT < 0.0D || rawT > 1.0D) continue;

            double closestX = startX + (segX * rawT);
            double closestY = startY + (segY * rawT);
            double closestZ = startZ + (segZ * rawT);
            double dx = target.field_70165_t - closestX;
            double dy = (target.field_70163_u + (target.field_70131_O * 0.50D)) - closestY;
            double dz = target.field_70161_v - closestZ;
            double tolerance = radius + Math.max(0.35D, target.field_70130_N * 0.55D);
            if ((dx * dx) + (dy * dy) + (dz * dz) > tolerance * tolerance) continue;

            try {
                target.field_70172_ad = 0;
                target.field_70737_aN = 0;
            } catch (Throwable ignored) {
            }

            String damageType = asuraVariant ? "hexasura_dragon_twister_opening" : "hex_dragon_twister_opening";
            if (dealDirectHakiDamage(player, target, damage, damageType)) {
                hits++;
                double pullX = endX - target.field_70165_t;
                double pullZ = endZ - target.field_70161_v;
                double pullLen = Math.sqrt(Math.max(0.0001D, (pullX * pullX) + (pullZ * pullZ)));
                target.field_70159_w = (target.field_70159_w * 0.30D) + ((pullX / pullLen) * 0.34D);
                target.field_70179_y = (target.field_70179_y * 0.30D) + ((pullZ / pullLen) * 0.34D);
                target.field_70181_x = Math.max(target.field_70181_x, 0.16D);
                target.field_70133_I = true;
                spawnDragonTwisterTargetImpact(world, target, mode, tier, asuraVariant);
            }
        }
        return hits;
    }

    private static void spawnDragonTwisterOpeningSlashParticles(World world, EntityPlayerMP player,
            double startX, double startY, double startZ,
            double endX, double endY, double endZ,
            int mode, int tier, boolean asuraVariant) {
        if (world == null || player == null || world.field_72995_K) return;
        int[] colors = getDragonTwisterColors(tier, asuraVariant);
        int segments = asuraVariant ? 14 : 11;
        for (int i = 0; i <= segments; i++) {
            double ratio = (double) i / Math.max(1, segments);
            double x = startX + ((endX - startX) * ratio);
            double y = startY + ((endY - startY) * ratio);
            double z = startZ + ((endZ - startZ) * ratio);
            String particle = asuraVariant || mode >= 3 ? "electric_spark" : "sweep";
            HexModernParticleAPI.spawnAtAlpha(world, particle, x, y, z, 1,
                    0.035D, 0.010D, 0.72D + (ratio * 0.30D), colors[i % 3], 0.72D, 13 + tier, true);
            HexModernParticleAPI.spawnAtAlpha(world, "small_gust", x, y, z, 1,
                    0.040D, 0.010D, 0.48D + (ratio * 0.22D), colors[(i + 1) % 3], 0.30D, 9 + tier, true);
        }
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.7D, player.field_70161_v,
                "hexcolortext:haki.sweep", asuraVariant ? 1.14F : 0.92F, asuraVariant ? 0.64F : 0.82F);
    }

    public static void tickDragonTwister(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        DragonTwisterSequence sequence;
        synchronized (ACTIVE_DRAGON_TWISTER) {
            sequence = ACTIVE_DRAGON_TWISTER.get(player);
        }
        if (sequence == null) return;
        if (player.field_70128_L || player.field_71093_bK != sequence.dimension) {
            removeDragonTwisterSequence(player);
            return;
        }

        long age = player.field_70170_p.func_82737_E() - sequence.startTick;
        if (age < 0L) {
            restoreDragonTwisterCaster(player, sequence);
            removeDragonTwisterSequence(player);
            return;
        }

        tickDragonTwisterCasterSpin(player, sequence, age);

        int fxInterval = sequence.asuraVariant ? DRAGON_TWISTER_ASURA_FX_INTERVAL_TICKS : DRAGON_TWISTER_BASE_FX_INTERVAL_TICKS;
        if (age % fxInterval == 0L && age < sequence.durationTicks) {
            spawnDragonTwisterFieldParticles(player.field_70170_p, sequence, age, false);
        }
        if (age >= sequence.nextPulseTick && age < sequence.durationTicks) {
            damageDragonTwisterPulse(player, sequence);
            sequence.pulseIndex++;
            sequence.nextPulseTick += sequence.pulseInterval;
        }
        if (age >= sequence.durationTicks) {
            finishDragonTwister(player, sequence);
            restoreDragonTwisterCaster(player, sequence);
            removeDragonTwisterSequence(player);
        }
    }

    private static int dragonTwisterCasterSpinTicks(int mode, boolean asura) {
        if (asura) return DRAGON_TWISTER_ASURA_SPIN_TICKS;
        return mode >= 3 ? DRAGON_TWISTER_CONQUEROR_SPIN_TICKS : mode >= 2 ? DRAGON_TWISTER_RYUO_SPIN_TICKS : mode >= 1 ? DRAGON_TWISTER_ARMAMENT_SPIN_TICKS : DRAGON_TWISTER_BASE_SPIN_TICKS;
    }

    private static void tickDragonTwisterCasterSpin(EntityPlayerMP player,
            DragonTwisterSequence sequence, long age) {
        if (player == null || sequence == null || sequence.casterSpinRestored) return;
        if (age >= sequence.casterSpinTicks) {
            restoreDragonTwisterCaster(player, sequence);
            return;
        }

        float yaw = wrapDragonTwisterYaw(sequence.originalYaw
            + sequence.casterSpinStepDegrees * (age + 1L));
        double progress = (double) (age + 1L) / Math.max(1, sequence.casterSpinTicks);
        float waverPitch = (float) Math.sin(age * 0.78D) * (sequence.asuraVariant ? 9.0F : 6.0F);
        float pitch = sequence.originalPitch * (float) (1.0D - (progress * 0.70D)) + waverPitch;
        pitch = Math.max(-35.0F, Math.min(35.0F, pitch));

        player.field_70126_B = player.field_70177_z;
        player.field_70127_C = player.field_70125_A;
        player.field_70177_z = yaw;
        player.field_70759_as = yaw;
        player.field_70761_aq = yaw;
        player.field_70125_A = pitch;
        player.field_70143_R = 0.0F;
        player.field_70181_x = Math.max(player.field_70181_x, sequence.asuraVariant ? 0.080D : 0.035D);
        player.field_70133_I = true;

        if ((age & 1L) == 0L && player.field_71135_a != null) {
            player.field_71135_a.func_147364_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                    yaw, pitch);
        }

        spawnDragonTwisterCasterSpinParticles(player.field_70170_p, player, sequence, age);
    }

    private static void restoreDragonTwisterCaster(EntityPlayerMP player, DragonTwisterSequence sequence) {
        if (player == null || sequence == null || sequence.casterSpinRestored) return;
        sequence.casterSpinRestored = true;
        float yaw = wrapDragonTwisterYaw(sequence.originalYaw);
        float pitch = sequence.originalPitch;
        player.field_70126_B = player.field_70177_z;
        player.field_70127_C = player.field_70125_A;
        player.field_70177_z = yaw;
        player.field_70759_as = yaw;
        player.field_70761_aq = yaw;
        player.field_70125_A = pitch;
        if (player.field_71135_a != null) {
            player.field_71135_a.func_147364_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                    yaw, pitch);
        }
    }

    private static float wrapDragonTwisterYaw(float yaw) {
        yaw = yaw % 360.0F;
        if (yaw >= 180.0F) yaw -= 360.0F;
        if (yaw < -180.0F) yaw += 360.0F;
        return yaw;
    }

    private static void spawnDragonTwisterCasterSpinParticles(World world, EntityPlayerMP player,
            DragonTwisterSequence sequence, long age) {
        if (world == null || player == null || sequence == null || world.field_72995_K) return;
        int[] colors = getDragonTwisterColors(sequence.tier, sequence.asuraVariant);
        int ringPoints = sequence.asuraVariant ? 12 : 9;
        double orbitTurns = age * (sequence.asuraVariant ? 0.62D : 0.50D);
        double ringRadius = sequence.asuraVariant ? 1.22D : 0.92D;
        for (int i = 0; i < ringPoints; i++) {
            double ratio = (double) i / ringPoints;
            double angle = orbitTurns + (ratio * Math.PI * 2.0D);
            double x = player.field_70165_t + (Math.cos(angle) * ringRadius);
            double y = player.field_70163_u + 0.10D + (ratio * (player.field_70131_O + 0.75D));
            double z = player.field_70161_v + (Math.sin(angle) * ringRadius);
            String particle = sequence.asuraVariant || sequence.mode >= 3
                    ? (((i + (int) age) & 1) == 0 ? "electric_spark" : "gust")
                    : (sequence.mode >= 2 ? "trail" : "gust");
            HexModernParticleAPI.spawnAtAlpha(world, particle, x, y, z, 1,
                    0.025D, 0.012D, sequence.asuraVariant ? 0.78D : 0.56D,
                    colors[i % 3], 0.52D, 11 + sequence.tier, true);
        }
        if ((age & 3L) == 0L) {
            HexModernParticleAPI.spawnAtAlpha(world, "small_gust", player.field_70165_t,
                    player.field_70163_u + (player.field_70131_O * 0.55D),
                    player.field_70161_v, 1, 0.050D, 0.010D, sequence.asuraVariant ? 1.15D : 0.82D,
                    colors[1], 0.52D, 10 + sequence.tier, true);
        }
    }

    private static void removeDragonTwisterSequence(EntityPlayerMP player) {
        if (player == null) return;
        synchronized (ACTIVE_DRAGON_TWISTER) {
            ACTIVE_DRAGON_TWISTER.remove(player);
        }
    }

    private static int damageDragonTwisterPulse(EntityPlayerMP player, DragonTwisterSequence sequence) {
        if (player == null || player.field_70170_p == null || sequence == null) {
            return 0;
        }
        World world = player.field_70170_p;
        double damageRadius = sequence.radius * 1.10D;
        double pullRadius = sequence.radius * (sequence.asuraVariant ? 1.90D : 1.72D);
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
                sequence.centerX - pullRadius, sequence.centerY - 1.0D, sequence.centerZ - pullRadius,
                sequence.centerX + pullRadius, sequence.centerY + sequence.height, sequence.centerZ + pullRadius);
        List list = world.func_72872_a(EntityLivingBase.class, box);
        int hits = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) {
                continue;
            }
            EntityLivingBase living = (EntityLivingBase) obj;
            if (living == player || living.field_70128_L) {
                continue;
            }
            double dx = living.field_70165_t - sequence.centerX;
            double dz = living.field_70161_v - sequence.centerZ;
            double horizontalSq = dx * dx + dz * dz;
            double y = living.field_70163_u + living.field_70131_O * 0.5D;
            if (horizontalSq > pullRadius * pullRadius || y < sequence.centerY - 1.0D || y > sequence.centerY + sequence.height) {
                continue;
            }

            double dist = Math.sqrt(Math.max(0.0001D, horizontalSq));
            double nx;
            double nz;
            if (dist < 0.08D) {
                // Entity sits on the axis: pick a stable pseudo-random direction
                double angle = sequence.pulseIndex * 0.91D + living.func_145782_y() * 0.37D;
                nx = Math.cos(angle);
                nz = Math.sin(angle);
            } else {
                nx = dx / dist;
                nz = dz / dist;
            }
            double tangentX = -nz;
            double tangentZ = nx;
            boolean insideDamageCore = horizontalSq <= damageRadius * damageRadius;
            if (insideDamageCore) {
                try {
                    living.field_70172_ad = 0;
                    living.field_70737_aN = 0;
                } catch (Throwable ignored) { }
                String type = sequence.asuraVariant
                        ? "hexasura_dragon_twister_field_" + (sequence.pulseIndex + 1)
                        : sequence.mode >= 3
                        ? "hexhaki_black_rope_dragon_twister_" + (sequence.pulseIndex + 1)
                        : "hex_dragon_twister_field_" + (sequence.pulseIndex + 1);
                if (dealDirectHakiDamage(player, living, sequence.pulseDamage, type)) {
                    hits++;
                    if (hits <= DRAGON_TWISTER_MAX_IMPACT_FX_PER_PULSE) {
                        spawnDragonTwisterTargetImpact(world, living, sequence.mode, sequence.tier, sequence.asuraVariant);
                    }
                }
            }

            double swirl = sequence.asuraVariant ? 0.70D : sequence.mode >= 3 ? 0.60D : sequence.mode >= 2 ? 0.51D : 0.42D;
            double inward = sequence.asuraVariant ? 0.58D : sequence.mode >= 3 ? 0.50D : sequence.mode >= 2 ? 0.42D : 0.32D;
            if (!insideDamageCore) {
                inward *= 1.38D;
                swirl *= 0.72D;
            }
            double control = dragonTwisterControlMultiplier(living);
            swirl *= control;
            inward *= control;
            double retainedMotion = 1.0D - 0.84D * control;
            living.field_70159_w = living.field_70159_w * retainedMotion + tangentX * swirl - nx * inward;
            living.field_70179_y = living.field_70179_y * retainedMotion + tangentZ * swirl - nz * inward;
            double lift = sequence.asuraVariant ? 0.32D : sequence.mode >= 3 ? 0.26D : 0.17D;
            living.field_70181_x = Math.max(living.field_70181_x, lift * control);
            living.field_70133_I = true;
        }

        if (hits > 0 && sequence.pulseIndex % 3 == 0) {
            world.func_72908_a(sequence.centerX, sequence.centerY + sequence.height * 0.45D, sequence.centerZ,
                    "hexcolortext:haki.hit_light", 0.54F, sequence.asuraVariant ? 0.68F : 0.82F);
        }
        return hits;
    }

    private static double dragonTwisterControlMultiplier(EntityLivingBase living) {
        if (living == null) {
            return 1.0D;
        }
        if (HakiTargetStrength.isBoss(living)) {
            return 0.30D;
        }
        if (HakiTargetStrength.powerScore(living) >= 180.0D) {
            return 0.58D;
        }
        if (living instanceof EntityPlayer) {
            return 0.75D;
        }
        return 1.0D;
    }

    private static void spawnDragonTwisterFieldParticles(World world, DragonTwisterSequence sequence, long age, boolean opening) {
        if (world == null || sequence == null || world.field_72995_K) {
            return;
        }
        if (!opening && age % 8L != 0L) {
            return;
        }
        int[] colors = getDragonTwisterColors(sequence.tier, sequence.asuraVariant);
        int points = opening ? 9 : 5;
        for (int i = 0; i < points; i++) {
            double p = (i + 0.5D) / points;
            double phase = age * 0.35D + p * Math.PI * 5.0D;
            double radius = sequence.radius * (0.96D - 0.68D * p);
            HexModernParticleAPI.spawnAtAlpha(world,
                    sequence.mode < 3 && !sequence.asuraVariant ? "trail" : "electric_spark",
                    sequence.centerX + Math.cos(phase) * radius,
                    sequence.centerY + sequence.height * p,
                    sequence.centerZ + Math.sin(phase) * radius,
                    1, 0.015D, 0.004D, 0.45D, colors[i % 3], 0.40D, 9, true);
        }
        return;
    }

    private static void spawnDragonTwisterSustainFill(World world, DragonTwisterSequence sequence, long age, int[] colors) {
        if (world == null || sequence == null || world.field_72995_K) {
            return;
        }
        boolean asura = sequence.asuraVariant;
        boolean conqueror = sequence.mode >= 3;
        boolean ryuo = sequence.mode >= 2;
        int innerRings = asura ? 4 : 3;
        int innerPoints = asura ? 7 : 6;
        double spin = age * (asura ? 0.38D : conqueror ? 0.33D : 0.29D);

        for (int ring = 0; ring < innerRings; ring++) {
            double t = innerRings <= 1 ? 0.0D : (double) ring / (innerRings - 1);
            double y = sequence.centerY + sequence.height * (0.18D + t * 0.58D);
            double ringRadius = sequence.radius * (0.16D + 0.34D * t);
            double phase = spin + ring * 0.84D;
            for (int i = 0; i < innerPoints; i++) {
                double angle = phase + Math.PI * 2.0D * i / innerPoints;
                double x = sequence.centerX + Math.cos(angle) * ringRadius;
                double z = sequence.centerZ + Math.sin(angle) * ringRadius;
                String particle;
                int color;
                double scale;
                double alpha;
                int life;
                if (asura) {
                    particle = ((i + ring) & 1) == 0 ? "trail" : "electric_spark";
                    color = ((i + ring) & 1) == 0 ? 0x24102E : 0xA12CFF;
                    scale = 0.54D + t * 0.10D;
                    alpha = 0.58D;
                    life = 13 + sequence.tier;
                } else if (conqueror) {
                    particle = ((i + ring) % 3 == 0) ? "electric_spark" : "gust";
                    color = ((i + ring) % 3 == 0) ? 0xD31338 : 0x0A0C12;
                    scale = 0.52D + t * 0.08D;
                    alpha = 0.56D;
                    life = 12 + sequence.tier;
                } else if (ryuo) {
                    particle = ((i + ring) & 1) == 0 ? "trail" : "sonic_boom";
                    color = ((i + ring) & 1) == 0 ? 0x35E8FF : 0xE0FFFF;
                    scale = 0.50D + t * 0.10D;
                    alpha = 0.54D;
                    life = 12 + sequence.tier;
                } else {
                    particle = "gust";
                    color = ((i & 1) == 0) ? colors[1] : colors[0];
                    scale = 0.48D + t * 0.10D;
                    alpha = 0.52D;
                    life = 11 + sequence.tier;
                }
                HexModernParticleAPI.spawnAtAlpha(world, particle, x, y, z,
                        1, 0.022D, 0.010D, scale, color, alpha, life, true);
            }
        }

        int columnBursts = 3;
        for (int j = 0; j < columnBursts; j++) {
            double t = (double) j / Math.max(1, columnBursts - 1);
            double y = sequence.centerY + sequence.height * (0.26D + t * 0.34D);
            String particle = asura || ryuo ? "trail" : "gust";
            int color = asura ? 0xA12CFF : conqueror ? 0xD31338 : colors[1];
            if (!asura && !conqueror && ryuo) {
                color = 0xE0FFFF;
            }
            HexModernParticleAPI.spawnAtAlpha(world, particle, sequence.centerX, y, sequence.centerZ,
                    1, 0.018D, 0.006D, asura ? 0.72D : conqueror ? 0.66D : 0.60D,
                    color, asura ? 0.56D : conqueror ? 0.52D : 0.48D, 10 + sequence.tier, true);
        }

        spawnDragonTwisterBodyFill(world, sequence, age, colors);
    }

    private static void spawnDragonTwisterBodyFill(World world, DragonTwisterSequence sequence, long age, int[] colors) {
        if (world == null || sequence == null || world.field_72995_K) {
            return;
        }
        boolean asura = sequence.asuraVariant;
        boolean conqueror = sequence.mode >= 3;
        boolean ryuo = sequence.mode >= 2;
        int slices = asura ? 4 : 3;
        for (int i = 0; i < slices; i++) {
            double t = slices <= 1 ? 0.0D : (double) i / (slices - 1);
            double y = sequence.centerY + sequence.height * (0.18D + t * 0.54D);
            double spread = sequence.radius * (0.14D + 0.10D * t);
            if (asura) {
                HexModernParticleAPI.vanillaAt(world, "largesmoke",
                        sequence.centerX, y, sequence.centerZ, 2 + (i & 1), spread * 0.90D, 0.008D);
                HexModernParticleAPI.vanillaAt(world, "smoke",
                        sequence.centerX, y, sequence.centerZ, 2, spread * 0.80D, 0.006D);
            } else if (conqueror) {
                HexModernParticleAPI.vanillaAt(world, "cloud",
                        sequence.centerX, y, sequence.centerZ, 2, spread * 0.85D, 0.007D);
                HexModernParticleAPI.vanillaAt(world, "smoke",
                        sequence.centerX, y, sequence.centerZ, 2, spread * 0.75D, 0.006D);
            } else if (ryuo) {
                HexModernParticleAPI.vanillaAt(world, "cloud",
                        sequence.centerX, y, sequence.centerZ, 3, spread * 0.90D, 0.008D);
            } else {
                HexModernParticleAPI.vanillaAt(world, "cloud",
                        sequence.centerX, y, sequence.centerZ, 2, spread * 0.82D, 0.007D);
            }

            String fillParticle;
            int fillColor;
            double fillScale;
            double fillAlpha;
            int life;
            if (asura) {
                fillParticle = (i & 1) == 0 ? "large_smoke" : "trail";
                fillColor = (i & 1) == 0 ? 0x1D0226 : 0xA12CFF;
                fillScale = 0.74D + t * 0.10D;
                fillAlpha = 0.40D;
                life = 11 + sequence.tier;
            } else if (conqueror) {
                fillParticle = (i & 1) == 0 ? "cloud" : "large_smoke";
                fillColor = (i & 1) == 0 ? 0x6E747A : 0x111317;
                fillScale = 0.76D + t * 0.08D;
                fillAlpha = 0.38D;
                life = 10 + sequence.tier;
            } else if (ryuo) {
                fillParticle = (i & 1) == 0 ? "cloud" : "white_smoke";
                fillColor = (i & 1) == 0 ? 0x7DF8FF : 0xDFFBFF;
                fillScale = 0.72D + t * 0.10D;
                fillAlpha = 0.36D;
                life = 10 + sequence.tier;
            } else {
                fillParticle = (i & 1) == 0 ? "cloud" : "white_smoke";
                fillColor = (i & 1) == 0 ? colors[1] : 0xEEF7FF;
                fillScale = 0.68D + t * 0.10D;
                fillAlpha = 0.34D;
                life = 9 + sequence.tier;
            }
            HexModernParticleAPI.spawnAtAlpha(world, fillParticle,
                    sequence.centerX, y, sequence.centerZ,
                    1, spread * 0.60D, 0.008D, fillScale, fillColor, fillAlpha, life, true);
        }
    }

    private static void spawnDragonTwisterVariantShellStyle(World world, DragonTwisterSequence sequence, long age, int[] colors, boolean opening) {
        if (world == null || sequence == null || world.field_72995_K) {
            return;
        }
        boolean ryuo = sequence.mode >= 2;
        boolean conqueror = sequence.mode >= 3;
        boolean asura = sequence.asuraVariant;
        if (!ryuo && !conqueror && !asura) {
            return;
        }

        int strands = asura ? 3 : conqueror ? 3 : 2;
        int levels = opening ? (asura ? 7 : 6) : (asura ? 5 : 4);
        double phase = age * (asura ? 0.43D : conqueror ? 0.37D : 0.31D);
        double turns = asura ? 3.4D : conqueror ? 3.05D : 2.45D;

        for (int strand = 0; strand < strands; strand++) {
            double strandOffset = Math.PI * 2.0D * strand / strands;
            for (int level = 0; level < levels; level++) {
                double t = levels <= 1 ? 0.0D : (double) level / (levels - 1);
                double angle = phase + strandOffset + t * Math.PI * 2.0D * turns;
                double radius = sequence.radius * (0.34D + 0.64D * t);
                double x = sequence.centerX + Math.cos(angle) * radius;
                double y = sequence.centerY + sequence.height * (0.08D + t * 0.86D);
                double z = sequence.centerZ + Math.sin(angle) * radius;

                String particle;
                int color;
                double scale;
                double alpha;
                int life;
                if (asura || conqueror) {
                    boolean spark = ((level + strand + (int) age) % 3) == 0;
                    particle = spark ? "electric_spark" : "trail";
                    color = spark ? 0xD31338 : (asura ? 0x18001F : 0x020306);
                    scale = opening ? (spark ? 0.56D : 0.82D) : (spark ? 0.42D : 0.64D);
                    alpha = spark ? 0.82D : 0.70D;
                    life = 15 + sequence.tier;
                } else {
                    boolean bright = ((level + strand) & 1) == 0;
                    particle = bright ? "sonic_boom" : "trail";
                    color = bright ? 0xE0FFFF : 0x35E8FF;
                    scale = opening ? (bright ? 0.70D : 0.82D) : (bright ? 0.50D : 0.66D);
                    alpha = opening ? 0.66D : 0.56D;
                    life = 13 + sequence.tier;
                }
                HexModernParticleAPI.spawnAtAlpha(world, particle, x, y, z,
                        1, 0.018D, 0.010D, scale, color, alpha, life, true);
            }
        }
        return;
    }

    private static void spawnDragonTwisterDragonCoil(World world, DragonTwisterSequence sequence, long age, int[] colors, boolean opening) {
        int segments = opening ? (sequence.asuraVariant ? 26 : 22) : (sequence.asuraVariant ? 18 : 15);
        double phase = age * (sequence.asuraVariant ? 0.42D : 0.34D);
        boolean conqueror = sequence.mode >= 3;
        boolean ryuo = sequence.mode >= 2;
        String coilParticle = sequence.asuraVariant ? "trail" : ryuo ? "trail" : "gust";
        String accentParticle = sequence.asuraVariant ? "electric_spark" : conqueror ? "electric_spark" : ryuo ? "trail" : "gust";
        int accentColor = sequence.asuraVariant ? 0xA12CFF : conqueror ? 0xD31338 : colors[1];
        int bodyColor = sequence.asuraVariant ? 0x24102E : conqueror ? 0x080A10 : colors[0];
        int hornColor = sequence.asuraVariant ? 0xD31338 : conqueror ? 0xD31338 : colors[2];
        int eyeColor = sequence.asuraVariant ? 0xFF4D7A : conqueror ? 0xD31338 : colors[1];
        double headX = sequence.centerX;
        double headY = sequence.centerY + sequence.height * 0.82D;
        double headZ = sequence.centerZ;
        double headAngle = phase;

        for (int i = 0; i < segments; i++) {
            double t = (double) i / Math.max(1, segments - 1);
            double angle = phase - t * Math.PI * (sequence.asuraVariant ? 5.5D : 4.5D);
            double coilRadius = sequence.radius * (0.78D - t * 0.30D) * (0.92D + 0.08D * Math.sin(t * Math.PI * 4.0D));
            double x = sequence.centerX + Math.cos(angle) * coilRadius;
            double y = sequence.centerY + sequence.height * (0.14D + (1.0D - t) * 0.70D);
            double z = sequence.centerZ + Math.sin(angle) * coilRadius;
            String particle = (i % 4 == 0) ? accentParticle : coilParticle;
            int color = (i % 4 == 0) ? accentColor : bodyColor;
            double scale = opening ? (sequence.asuraVariant || conqueror ? 0.88D : 0.80D) : (sequence.asuraVariant || conqueror ? 0.66D : 0.58D);
            double alpha = sequence.asuraVariant || conqueror ? 0.62D : 0.56D;
            HexModernParticleAPI.spawnAtAlpha(world, particle, x, y, z,
                    1, 0.025D, 0.012D, scale, color, alpha, 15 + sequence.tier, true);
            if (i == 0) {
                headX = x;
                headY = y;
                headZ = z;
                headAngle = angle;
            }
        }

        double outwardX = Math.cos(headAngle);
        double outwardZ = Math.sin(headAngle);
        double sideX = -outwardZ;
        double sideZ = outwardX;
        double headScale = sequence.asuraVariant ? 0.72D : 0.58D;
        for (int i = 0; i < 4; i++) {
            double forward = headScale * (0.20D + i * 0.18D);
            HexModernParticleAPI.spawnAtAlpha(world, "trail",
                    headX + outwardX * forward, headY - i * 0.025D, headZ + outwardZ * forward,
                    1, 0.015D, 0.008D, 0.72D, hornColor, sequence.asuraVariant || conqueror ? 0.66D : 0.60D, 16 + sequence.tier, true);
        }
        HexModernParticleAPI.spawnAtAlpha(world, "electric_spark",
                headX + outwardX * headScale * 0.22D + sideX * headScale * 0.24D, headY + headScale * 0.13D,
                headZ + outwardZ * headScale * 0.22D + sideZ * headScale * 0.24D,
                1, 0.0D, 0.0D, 0.68D, eyeColor, conqueror || sequence.asuraVariant ? 0.78D : 0.70D, 15, true);
        HexModernParticleAPI.spawnAtAlpha(world, "electric_spark",
                headX + outwardX * headScale * 0.22D - sideX * headScale * 0.24D, headY + headScale * 0.13D,
                headZ + outwardZ * headScale * 0.22D - sideZ * headScale * 0.24D,
                1, 0.0D, 0.0D, 0.68D, eyeColor, conqueror || sequence.asuraVariant ? 0.78D : 0.70D, 15, true);

        for (int side = -1; side <= 1; side += 2) {
            for (int h = 1; h <= 3; h++) {
                double back = h * headScale * 0.17D;
                double lateral = side * headScale * (0.22D + h * 0.08D);
                HexModernParticleAPI.spawnAtAlpha(world, "trail",
                        headX - outwardX * back + sideX * lateral, headY + headScale * (0.18D + h * 0.11D),
                        headZ - outwardZ * back + sideZ * lateral,
                        1, 0.010D, 0.006D, 0.58D, hornColor, sequence.asuraVariant || conqueror ? 0.58D : 0.54D, 14, true);
            }
        }
    }

    private static void finishDragonTwister(EntityPlayerMP attacker, DragonTwisterSequence seq) {
        if (attacker == null || attacker.field_70170_p == null || seq == null) {
            return;
        }

        World world = attacker.field_70170_p;

        PacketHexAttack3DFX.send(
            attacker,
            4,
            2,
            18,
            seq.centerX,
            seq.centerY + seq.height * 0.33D,
            seq.centerZ,
            seq.height,
            seq.mode,
            seq.asuraVariant ? 1.0D : 0.0D,
            (float) seq.radius
        );

        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
            seq.centerX - seq.radius,
            seq.centerY,
            seq.centerZ - seq.radius,
            seq.centerX + seq.radius,
            seq.centerY + seq.height,
            seq.centerZ + seq.radius
        );

        List list = world.func_72872_a(EntityLivingBase.class, box);

        // Pull everything inside the column toward its center with a slight spiral and lift.
        for (int i = 0; list != null && i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) {
                continue;
            }

            EntityLivingBase target = (EntityLivingBase) obj;
            if (target == attacker || target.field_70128_L) {
                continue;
            }

            double dx = target.field_70165_t - seq.centerX;
            double dz = target.field_70161_v - seq.centerZ;
            if (dx * dx + dz * dz > seq.radius * seq.radius) {
                continue;
            }

            double dist = Math.sqrt(Math.max(0.0001D, dx * dx + dz * dz));
            double control = dragonTwisterControlMultiplier(target);
            double inward = (seq.asuraVariant ? 0.86D : (seq.mode >= 3 ? 0.74D : 0.58D)) * control;
            double tangent = 0.16D * control;

            target.field_70159_w = target.field_70159_w * 0.30D - (dx / dist) * inward - (dz / dist) * tangent;
            target.field_70179_y = target.field_70179_y * 0.30D - (dz / dist) * inward + (dx / dist) * tangent;

            double lift = seq.asuraVariant ? 0.38D : 0.23D;
            target.field_70181_x = Math.max(target.field_70181_x, lift * control);
            target.field_70133_I = true;
        }

        int[] colors = getDragonTwisterColors(seq.tier, seq.asuraVariant);

        PacketSwordSkillImpactFX.send(
            world,
            seq.centerX,
            seq.centerY + seq.height * 0.50D,
            seq.centerZ,
            seq.asuraVariant ? 7 : 2,
            seq.asuraVariant ? Math.max(4, seq.tier) : seq.tier,
            seq.asuraVariant ? 126 : 96,
            colors[0],
            colors[1],
            true
        );

        HexModernParticleAPI.spawnAtAlpha(
            world,
            "sonic_boom",
            seq.centerX,
            seq.centerY + seq.height * 0.52D,
            seq.centerZ,
            seq.asuraVariant ? 4 : 2,
            0.14D,
            0.020D,
            seq.asuraVariant ? 2.25D : 1.65D,
            colors[2],
            0.76D,
            15,
            true
        );

        world.func_72908_a(
            seq.centerX,
            seq.centerY + seq.height * 0.45D,
            seq.centerZ,
            "hexcolortext:haki.hit_heavy",
            seq.asuraVariant ? 1.18F : 0.90F,
            seq.asuraVariant ? 0.62F : 0.78F
        );
    }

    private static float computeDragonTwisterDamage(
        EntityPlayerMP attacker,
        ItemStack held,
        int mode,
        boolean scythe,
        boolean axe,
        int tier,
        double charge,
        boolean asura
    ) {
        float base = scythe
            ? computeScytheDamage(attacker, held, mode)
            : axe
                ? computeAxeDamage(attacker, held, mode)
                : computeSwordDamage(attacker, held, mode);

        float mult = 0.82F + ((float) charge * 0.38F);
        if (mode >= 3) {
            mult += 0.42F;
        } else if (mode >= 2) {
            mult += 0.27F;
        } else if (mode >= 1) {
            mult += 0.13F;
        }

        if (tier >= 5) {
            mult += 0.12F;
        }
        if (asura) {
            mult *= mode >= 3 ? 1.46F : 1.38F;
        }

        float out = Math.max(1.0F, base * mult);
        if (out > DRAGON_TWISTER_DAMAGE_CAP) {
            out = DRAGON_TWISTER_DAMAGE_CAP;
        }

        return out;
    }

    private static void spawnDragonTwisterChargeParticles(
        EntityPlayerMP attacker,
        int chargeTicks,
        int mode,
        int tier,
        boolean asura
    ) {
        if (attacker == null || attacker.field_70170_p == null || attacker.field_70170_p.field_72995_K) {
            return;
        }

        World world = attacker.field_70170_p;
        double progress = Math.max(0.03D, Math.min(1.0D, chargeTicks / (double) dragonTwisterFullChargeTicks()));
        int[] colors = getDragonTwisterColors(tier, asura);
        int points = asura ? 12 : 9;
        double radius = 0.72D + progress * (asura ? 1.35D : 0.92D);
        double yBase = attacker.field_70163_u + 0.18D + progress * 0.35D;
        long time = world.func_82737_E();

        for (int i = 0; i < points; i++) {
            double a = (Math.PI * 2.0D * i) / points + time * (asura ? 0.30D : 0.20D);
            double x = attacker.field_70165_t + Math.cos(a) * radius;
            double z = attacker.field_70161_v + Math.sin(a) * radius;
            double y = yBase + (i / (double) points) * (0.85D + progress * 1.25D);

            HexModernParticleAPI.spawnAtAlpha(
                world,
                asura
                    ? ((i & 1) == 0 ? "electric_spark" : "trail")
                    : ((i & 1) == 0 ? "sweep" : "trail"),
                x,
                y,
                z,
                1,
                0.025D,
                0.008D,
                0.38D + progress * 0.42D,
                colors[i % colors.length],
                0.56D + progress * 0.22D,
                14 + tier * 2,
                true
            );
        }

        if (chargeTicks >= dragonTwisterMinChargeTicks()) {
            HexModernParticleAPI.spawnAtAlpha(
                world,
                mode >= 2 || asura ? "sonic_boom" : "small_gust",
                attacker.field_70165_t,
                attacker.field_70163_u + attacker.field_70131_O * 0.55D,
                attacker.field_70161_v,
                1,
                0.0D,
                0.0D,
                0.62D + progress * 0.72D,
                colors[1],
                0.42D + progress * 0.20D,
                11,
                true
            );
        }
    }

    private static void spawnDragonTwisterReleaseParticles(
        World world,
        EntityPlayerMP attacker,
        double startX,
        double startY,
        double startZ,
        double lookX,
        double lookY,
        double lookZ,
        double pathLength,
        double radius,
        double height,
        int mode,
        int tier,
        int pulses,
        boolean asura,
        boolean hit
    ) {
        if (world == null || attacker == null || world.field_72995_K) {
            return;
        }

        int[] colors = getDragonTwisterColors(tier, asura);
        Vec3 flat = Vec3.func_72443_a(lookX, 0.0D, lookZ);
        double flatLen = Math.sqrt((flat.field_72450_a * flat.field_72450_a) + (flat.field_72449_c * flat.field_72449_c));
        double fx = flatLen <= 0.0001D ? 0.0D : flat.field_72450_a / flatLen;
        double fz = flatLen <= 0.0001D ? 1.0D : flat.field_72449_c / flatLen;
        double sideX = -fz;
        double sideZ = fx;
        int segments = asura ? 13 : 11;
        int points = asura ? 11 : 8;

        for (int seg = 0; seg <= segments; seg++) {
            double t = seg / (double) Math.max(1, segments);
            double cx = startX + lookX * pathLength * t;
            double cy = startY + lookY * pathLength * t * 0.35D + height * 0.10D + t * height * 0.32D;
            double cz = startZ + lookZ * pathLength * t;
            double ringRadius = radius * (0.45D + 0.35D * t);
            double phase = world.func_82737_E() * 0.28D + t * Math.PI * 5.0D;

            for (int i = 0; i < points; i++) {
                double a = phase + (Math.PI * 2.0D * i) / points;
                double ox = Math.cos(a) * sideX * ringRadius;
                double oz = Math.cos(a) * sideZ * ringRadius;
                double oy = Math.sin(a) * height * 0.16D;
                double x = cx + ox;
                double y = cy + oy;
                double z = cz + oz;
                String particle = asura
                    ? (((i + seg) & 1) == 0 ? "electric_spark" : "trail")
                    : mode >= 3 ? ((i + seg) % 3 == 0 ? "electric_spark" : "gust")
                        : mode >= 2 ? "trail" : "gust";

                HexModernParticleAPI.spawnAtAlpha(
                    world,
                    particle,
                    x,
                    y,
                    z,
                    1,
                    0.05D,
                    0.015D,
                    0.54D + t * 0.36D,
                    colors[(i + seg) % colors.length],
                    0.58D + t * 0.18D,
                    16 + tier * 2,
                    true
                );
            }

            HexModernParticleAPI.spawnAtAlpha(
                world,
                mode >= 3 || asura ? "sonic_boom" : "small_gust",
                cx,
                cy,
                cz,
                1,
                0.04D,
                0.010D,
                0.48D + t * 0.22D,
                colors[(seg + 1) % colors.length],
                0.42D,
                10 + tier,
                true
            );
        }

        double endX = startX + lookX * pathLength;
        double endY = startY + lookY * pathLength * 0.35D + height * 0.40D;
        double endZ = startZ + lookZ * pathLength;

        PacketSwordSkillImpactFX.send(
            world,
            endX,
            endY,
            endZ,
            asura ? 7 : 2,
            asura ? Math.max(4, tier) : tier,
            hit ? (asura ? 122 : 94) : (asura ? 90 : 70),
            colors[0],
            colors[1],
            hit
        );

        HexModernParticleAPI.spawnAtAlpha(
            world,
            "flash",
            endX,
            endY,
            endZ,
            asura ? 3 : 2,
            0.10D,
            0.020D,
            asura ? 2.15D : 1.70D,
            colors[1],
            0.84D,
            15,
            true
        );

        if (mode >= 3 || asura) {
            HexModernParticleAPI.spawnAtAlpha(
                world,
                "sonic_boom",
                endX,
                endY,
                endZ,
                asura ? 3 : 2,
                0.14D,
                0.0D,
                asura ? 1.95D : 1.45D,
                colors[2],
                0.72D,
                14,
                true
            );
        }
    }

    private static void spawnDragonTwisterTargetImpact(World world, EntityLivingBase target, int mode, int tier, boolean asura) {
        if (world == null || target == null || world.field_72995_K) {
            return;
        }

        int[] colors = getDragonTwisterColors(tier, asura);
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.52D;
        double z = target.field_70161_v;

        HexModernParticleAPI.spawnAtAlpha(world, !asura && mode < 3 ? "sweep" : "electric_spark", x, y, z, asura ? 4 : 2, 0.20D, 0.025D, asura ? 1.05D : 0.78D, colors[0], 0.76D, 15, true);
        if (mode >= 2 || asura) {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", x, y, z, 1, 0.0D, 0.0D, asura ? 1.26D : 0.96D, colors[1], 0.62D, 12, true);
        }
    }

    private static int[] getDragonTwisterColors(int tier, boolean asura) {
        if (asura) {
            return new int[] { 0x131522, 0xD31338, 0xA12CFF };
        }

        switch (tier) {
            case 1:
                return new int[] { 0x171A1F, 0x9FD3FF, 0x040608 };
            case 2:
                return new int[] { 0x04070A, 0xE0F7FF, 0x000000 };
            case 3:
                return new int[] { 0x35E8FF, 0xE0FFFF, 0x0B5B78 };
            case 4:
                return new int[] { 0x080A10, 0xD31338, 0xF3E7EC };
            case 5:
                return new int[] { 0x6A24FF, 0xD8A6FF, 0x16001F };
            case 0:
            default:
                return new int[] { 0x70DFFF, 0xD8FFFF, 0x1B76A8 };
        }
    }

    private static void playDragonTwisterSound(World world, EntityPlayerMP attacker, int mode, int tier, boolean asura, int hits) {
        if (world == null || attacker == null) {
            return;
        }

        world.func_72908_a(
            attacker.field_70165_t,
            attacker.field_70163_u,
            attacker.field_70161_v,
            "hexcolortext:haki.sweep",
            asura ? 1.18F : 0.94F,
            asura ? 0.62F : (mode >= 2 ? 0.74F : 0.88F)
        );

        world.func_72908_a(
            attacker.field_70165_t,
            attacker.field_70163_u + 0.8D,
            attacker.field_70161_v,
            hits > 0 ? "hexcolortext:haki.hit_heavy" : "random.explode",
            asura ? 1.08F : 0.76F,
            asura ? 0.68F : 0.86F + world.field_73012_v.nextFloat() * 0.08F
        );
    }

    private static boolean consumeLionsRequiemResources(EntityPlayerMP attacker, int mode, boolean scythe, boolean axe) {
        if (attacker == null) {
            return false;
        }

        boolean haki = mode > 0;
        int percent = haki
            ? ModConfig.hakiMultiSlashHakiKiCostPercent
            : ModConfig.hakiMultiSlashBaseKiCostPercent;

        int minCost = haki
            ? ModConfig.hakiMultiSlashHakiKiMinCost
            : ModConfig.hakiMultiSlashBaseKiMinCost;

        percent += haki ? 3 : 2;
        minCost = Math.round(minCost * (haki ? 1.22F : 1.10F));
        if (scythe) {
            minCost = Math.round(minCost * 1.06F);
        }
        if (axe) {
            minCost = Math.round(minCost * 1.04F);
        }
        if (mode >= 2) {
            percent += 2;
            minCost = Math.round(minCost * 1.10F);
        }
        if (mode >= 3) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }
        if (percent > 100) {
            percent = 100;
        }

        int staminaPercent = lionsRequiemStaminaCostPercent() + (haki ? 1 : 0) + (mode >= 2 ? 1 : 0);
        int staminaMin = lionsRequiemStaminaMinCost();
        if (scythe) {
            staminaMin = Math.round(staminaMin * 1.06F);
        }
        if (axe) {
            staminaMin = Math.round(staminaMin * 1.04F);
        }

        percent = Math.min(100, scaleConfiguredCost(percent, ModConfig.hakiTechniqueLionsRequiemKiCostScalePercent));
        minCost = scaleConfiguredCost(minCost, ModConfig.hakiTechniqueLionsRequiemKiMinCostScalePercent);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(attacker, "lions_requiem", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(attacker, "lions_requiem", staminaMin);
        if (!consumeStaminaIfPresent(
            attacker,
            staminaPercent,
            staminaMin,
            true,
            AsuraModeController.getTechniqueDisplayName(attacker, "lions_requiem", "Lion's Requiem")
        )) {
            return false;
        }

        if (!ModConfig.hakiSlashConsumeKi) {
            return true;
        }

        return consumeMasteryAdjustedKi(
            attacker,
            mode,
            percent,
            Math.max(0, minCost),
            "lions_requiem",
            true,
            AsuraModeController.getTechniqueDisplayName(attacker, "lions_requiem", "Lion's Requiem")
        );
    }

    private static boolean consumeSixPathsResources(EntityPlayerMP attacker, int mode, boolean scythe, boolean axe) {
        if (attacker == null) {
            return false;
        }

        int percent = Math.max(12, ModConfig.hakiMultiSlashHakiKiCostPercent + 5);
        int minCost = Math.max(850, Math.round(ModConfig.hakiMultiSlashHakiKiMinCost * 1.45F));

        if (scythe) {
            percent += 1;
            minCost = Math.round(minCost * 1.08F);
        } else if (axe) {
            minCost = Math.round(minCost * 1.04F);
        }

        if (mode >= 3) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }

        if (percent > 100) {
            percent = 100;
        }

        int staminaPercent = sixPathsStaminaCostPercent() + (mode >= 3 ? 1 : 0);
        int staminaMin = sixPathsStaminaMinCost();
        if (scythe) {
            staminaMin = Math.round(staminaMin * 1.08F);
        }
        if (axe) {
            staminaMin = Math.round(staminaMin * 1.04F);
        }

        percent = Math.min(100, scaleConfiguredCost(percent, ModConfig.hakiTechniqueSixPathsKiCostScalePercent));
        minCost = scaleConfiguredCost(minCost, ModConfig.hakiTechniqueSixPathsKiMinCostScalePercent);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(attacker, "six_paths_severance", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(attacker, "six_paths_severance", staminaMin);
        if (!consumeStaminaIfPresent(
            attacker,
            staminaPercent,
            staminaMin,
            true,
            AsuraModeController.getTechniqueDisplayName(attacker, "six_paths_severance", "Six Paths Severance")
        )) {
            return false;
        }

        if (!ModConfig.hakiSlashConsumeKi) {
            return true;
        }

        return consumeMasteryAdjustedKi(
            attacker,
            Math.max(mode, 2),
            percent,
            Math.max(0, minCost),
            "six_paths_severance",
            true,
            AsuraModeController.getTechniqueDisplayName(attacker, "six_paths_severance", "Six Paths Severance")
        );
    }

    private static boolean consumeTrichiliocosmResources(EntityPlayerMP attacker, int mode, boolean scythe, boolean axe) {
        if (attacker == null) {
            return false;
        }

        boolean haki = mode > 0;
        int percent = haki
            ? Math.max(18, ModConfig.hakiMultiSlashHakiKiCostPercent + 10)
            : Math.max(13, ModConfig.hakiMultiSlashBaseKiCostPercent + 8);
        int configuredMin = haki
            ? ModConfig.hakiMultiSlashHakiKiMinCost
            : ModConfig.hakiMultiSlashBaseKiMinCost;
        int minCost = Math.max(haki ? 1500 : 1050, Math.round(configuredMin * (haki ? 2.10F : 1.75F)));

        if (scythe) {
            percent += 2;
            minCost = Math.round(minCost * 1.10F);
        } else if (axe) {
            percent += 1;
            minCost = Math.round(minCost * 1.06F);
        }

        if (mode >= 2) {
            percent += 3;
            minCost = Math.round(minCost * 1.12F);
        }
        if (mode >= 3) {
            percent += 4;
            minCost = Math.round(minCost * 1.16F);
        }
        if (percent > 100) {
            percent = 100;
        }

        int staminaPercent = trichiliocosmStaminaCostPercent() + (haki ? 2 : 0) + (mode >= 2 ? 1 : 0) + (mode >= 3 ? 1 : 0);
        int staminaMin = trichiliocosmStaminaMinCost();
        if (scythe) {
            staminaMin = Math.round(staminaMin * 1.10F);
        }
        if (axe) {
            staminaMin = Math.round(staminaMin * 1.05F);
        }

        percent = Math.min(100, scaleConfiguredCost(percent, ModConfig.hakiTechniqueTrichiliocosmKiCostScalePercent));
        minCost = scaleConfiguredCost(minCost, ModConfig.hakiTechniqueTrichiliocosmKiMinCostScalePercent);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(attacker, "trichiliocosm", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(attacker, "trichiliocosm", staminaMin);
        if (!consumeStaminaIfPresent(attacker, staminaPercent, staminaMin, true, "Billion-Fold World")) {
            return false;
        }

        if (!ModConfig.hakiSlashConsumeKi) {
            return true;
        }

        return consumeMasteryAdjustedKi(
            attacker,
            mode,
            percent,
            Math.max(0, minCost),
            "trichiliocosm",
            true,
            "Billion-Fold World Trichiliocosm"
        );
    }

    private static boolean consumeMasteryAdjustedKi(
        EntityPlayer player,
        int mode,
        int percent,
        int minCost,
        String technique,
        boolean notify,
        String label
    ) {
        if (player == null) {
            return false;
        }

        double resourceMultiplier = TechniqueMasteryEffects.getResourceCostMultiplier(player, technique);
        if (mode > 0) {
            String track = HakiMasteryBenefits.trackForMode(mode);
            resourceMultiplier *= HakiMasteryBenefits.getKiCostMultiplier(player, track);
        }

        return HexDBCPlayerEnergy.consumeKiScaled(
            player,
            Math.max(0, percent),
            Math.max(0, minCost),
            resourceMultiplier,
            notify,
            label
        );
    }

    private static boolean hasStaminaIfPresent(EntityPlayer player, int percent, int minCost, boolean notify, String label) {
        if (player == null) {
            return true;
        }

        percent = Math.max(0, percent);
        minCost = Math.max(0, minCost);
        if (percent <= 0 && minCost <= 0) {
            return true;
        }

        int cur = HexDBCStatsHelper.getStaminaCurrent(player);
        if (cur < 0) {
            return true;
        }

        int max = HexDBCStatsHelper.getStaminaMax(player);
        if (max <= 0) {
            max = Math.max(cur, 1);
        }

        int cost = Math.max(minCost, Math.round(max * (percent / 100.0f)));
        if (cost <= 0) {
            return true;
        }

        if (cur < cost) {
            if (notify) {
                player.func_145747_a(new ChatComponentText("§c" + label + " needs §f" + cost + "§c Stamina. §7Current: §f" + cur + "§7."));
            }
            return false;
        }

        return true;
    }

    private static boolean consumeStaminaIfPresent(EntityPlayer player, int percent, int minCost, boolean notify, String label) {
        if (player == null) {
            return true;
        }

        percent = Math.max(0, percent);
        minCost = Math.max(0, minCost);
        if (percent <= 0 && minCost <= 0) {
            return true;
        }

        int cur = HexDBCStatsHelper.getStaminaCurrent(player);
        if (cur < 0) {
            return true;
        }

        int max = HexDBCStatsHelper.getStaminaMax(player);
        if (max <= 0) {
            max = Math.max(cur, 1);
        }

        int cost = Math.max(minCost, Math.round(max * (percent / 100.0f)));
        if (cost <= 0) {
            return true;
        }

        if (cur < cost) {
            if (notify) {
                player.func_145747_a(new ChatComponentText("§c" + label + " needs §f" + cost + "§c Stamina. §7Current: §f" + cur + "§7."));
            }
            return false;
        }

        return setStaminaCurrentSafe(player, cur - cost);
    }

    // ------------------------------------------------------------------
    // JRMCore stamina write-through
    // ------------------------------------------------------------------

    private static boolean setStaminaCurrentSafe(EntityPlayer player, int value) {
        if (player == null) return false;
        if (value < 0) value = 0;
        int max = HexDBCStatsHelper.getStaminaMax(player);
        if (max > 0 && value > max) value = max;

        boolean wrote = false;
        for (int i = 0; i < DBC_STAMINA_CUR_KEYS.length; i++) {
            wrote |= jrmSetIntSafe(player, DBC_STAMINA_CUR_KEYS[i], value);
        }

        try {
            NBTTagCompound root = HexUnifiedNBT.entityData(player);
            if (root != null) {
                for (int i = 0; i < DBC_STAMINA_CUR_KEYS.length; i++) {
                    root.func_74768_a(DBC_STAMINA_CUR_KEYS[i], value);
                }
                NBTTagCompound pp = root.func_74775_l("PlayerPersisted");
                for (int i = 0; i < DBC_STAMINA_CUR_KEYS.length; i++) {
                    pp.func_74768_a(DBC_STAMINA_CUR_KEYS[i], value);
                }
                root.func_74782_a("PlayerPersisted", pp);
                wrote = true;
            }
        } catch (Throwable ignored) {
        }

        return wrote;
    }

    private static boolean jrmSetIntSafe(EntityPlayer player, String key, int value) {
        if (player == null || key == null) return false;
        ensureJrmStaminaSetter();
        if (jrmSetInt == null) return false;

        try {
            Class[] pt = jrmSetInt.getParameterTypes();
            if (pt.length == 3 && isIntegerType(pt[0])) {
                jrmSetInt.invoke(null, value, player, key);
                return true;
            }
            if (pt.length == 3 && EntityPlayer.class.isAssignableFrom(pt[0])) {
                jrmSetInt.invoke(null, player, key, value);
                return true;
            }
            jrmSetInt.invoke(null, key, player, value);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Looks up JRMCoreH.setInt once, accepting any of the three known parameter orders.
    private static void ensureJrmStaminaSetter() {
        if (lookedUpJrmStaminaSet) return;
        lookedUpJrmStaminaSet = true;
        try {
            Class c = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            Method[] methods = c.getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                if (!Modifier.isStatic(m.getModifiers())) continue;
                if (!"setInt".equals(m.getName())) continue;
                Class[] pt = m.getParameterTypes();
                if (pt.length != 3) continue;

                boolean valueFirst = isIntegerType(pt[0]) && EntityPlayer.class.isAssignableFrom(pt[1]) && pt[2] == String.class;
                boolean playerFirst = EntityPlayer.class.isAssignableFrom(pt[0]) && pt[1] == String.class && isIntegerType(pt[2]);
                boolean keyFirst = pt[0] == String.class && EntityPlayer.class.isAssignableFrom(pt[1]) && isIntegerType(pt[2]);
                if (valueFirst || playerFirst || keyFirst) {
                    jrmSetInt = m;
                    return;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static boolean isIntegerType(Class c) {
        return c == int.class || c == Integer.class;
    }

    private static DragonRisingSequence beginDragonRising(EntityPlayerMP player, ItemStack held,
                                                          int mode, boolean scythe, boolean axe, int tier) {
        double yaw = Math.toRadians(player.field_70177_z);
        double fx = -Math.sin(yaw);
        double fz = Math.cos(yaw);
        double rx = fz;
        double rz = -fx;

        double range = mode > 0 ? DRAGON_RISING_HAKI_RANGE : DRAGON_RISING_BASE_RANGE;
        double height = mode > 0 ? DRAGON_RISING_HAKI_HEIGHT : DRAGON_RISING_BASE_HEIGHT;
        double width = mode > 0 ? DRAGON_RISING_HAKI_WIDTH : DRAGON_RISING_BASE_WIDTH;

        if (scythe) {
            range += 0.8D;
            width += 0.55D;
        } else if (axe) {
            range -= 0.4D;
            width += 0.25D;
        }

        if (tier >= 2) {
            height += 0.65D;
            width += 0.20D;
        }
        if (mode >= 2) {
            range += 0.80D;
            height += 1.0D;
            width += 0.35D;
        }
        if (mode >= 3) {
            range += 0.70D;
            height += 1.0D;
            width += 0.35D;
        }
        if (tier >= 5) {
            range += 0.90D;
            height += 1.4D;
            width += 0.45D;
        }

        range *= TechniqueMasteryEffects.getRangeMultiplier(player, "dragon_rising");
        height *= TechniqueMasteryEffects.getDragonHeightMultiplier(player);
        width *= TechniqueMasteryEffects.getWidthMultiplier(player, "dragon_rising");

        range *= (double) AsuraModeController.getTransformedRangeMultiplier(player, "dragon_rising");
        height *= (double) AsuraModeController.getTransformedRangeMultiplier(player, "dragon_rising");
        width *= (double) AsuraModeController.getTransformedWidthMultiplier(player, "dragon_rising");

        int pulseCount = getDragonRisingPulseCount(tier);
        pulseCount += AsuraModeController.getDragonPulseBonus(player);

        int pulseInterval = 5;
        int windupTicks = 4;
        int particleTailTicks = 4;
        int activePulseTicks = (pulseCount - 1) * pulseInterval;
        int durationTicks = windupTicks + activePulseTicks + particleTailTicks;

        float baseDamage = computeDragonRisingDamage(player, held, mode, scythe, axe);

        DragonRisingSequence sequence = new DragonRisingSequence(player, mode, scythe, axe,
                tier, pulseCount, pulseInterval, windupTicks, durationTicks,
                fx, fz, rx, rz, range, height, width, baseDamage);

        cacheDragonRisingCandidates(player, sequence);

        synchronized (ACTIVE_DRAGON_RISING) {
            ACTIVE_DRAGON_RISING.put(player, sequence);
        }
        return sequence;
    }

    public static void tickDragonRising(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        DragonRisingSequence sequence;
        synchronized (ACTIVE_DRAGON_RISING) {
            sequence = ACTIVE_DRAGON_RISING.get(player);
        }
        if (sequence == null) return;
        if (player.field_70128_L || player.field_71093_bK != sequence.dimension) {
            removeDragonRising(player);
            return;
        }
        long now = player.field_70170_p.func_82737_E();
        int age = (int) Math.max(0L, now - sequence.startTick);
        int activeEnd = sequence.windupTicks + (sequence.pulseCount - 1) * sequence.pulseInterval;

        movePlayerWithDragonRising(player, sequence, age, activeEnd);

        if (age % 4 == 0 && age <= sequence.durationTicks) {
            double progress = activeEnd <= 0 ? 1.0D : Math.min(1.0D, (double) age / activeEnd);
            spawnDragonRisingAnimationFrame(player.field_70170_p, sequence, progress, false, 0);
        }

        while (sequence.nextPulse < sequence.pulseCount
                && age >= sequence.windupTicks + sequence.nextPulse * sequence.pulseInterval) {
            int pulseIndex = sequence.nextPulse++;
            boolean finisher = pulseIndex >= sequence.pulseCount - 1;
            double pulseProgress = sequence.pulseCount <= 1 ? 1.0D : (double) pulseIndex / (sequence.pulseCount - 1);
            float pulseDamage = sequence.baseDamage * getDragonRisingPulseDamageScale(sequence.tier,
                    sequence.pulseCount, pulseIndex, pulseProgress, finisher);
            if (pulseDamage > DRAGON_RISING_DAMAGE_CAP) pulseDamage = DRAGON_RISING_DAMAGE_CAP;
            int hits = damageDragonRisingPulse(player, sequence, pulseProgress, pulseDamage, finisher);
            sequence.totalStrikes += hits;
            spawnDragonRisingAnimationFrame(player.field_70170_p, sequence, pulseProgress, true, hits);
            playDragonRisingPulseSound(player.field_70170_p, sequence, hits, finisher);
        }

        try { player.field_70143_R = 0.0F; } catch (Throwable ignored) {}
        if (age >= sequence.durationTicks) {
            finishDragonRising(player, sequence);
            removeDragonRising(player);
        }
    }

    private static void movePlayerWithDragonRising(EntityPlayerMP player, DragonRisingSequence sequence,
                                                   int age, int activeEnd) {
        if (player == null || sequence == null || !ModConfig.dragonRisingMovePlayer) return;
        if (player.field_70154_o != null || player.field_70128_L) return;

        double progress = activeEnd <= 0 ? 1.0D : (double) age / activeEnd;
        if (progress < 0.0D) progress = 0.0D;
        if (progress > 1.0D) progress = 1.0D;

        double eased = progress * progress * (3.0D - 2.0D * progress);
        double forwardScale = Math.max(0.0D, Math.min(2.0D, ModConfig.dragonRisingPlayerForwardScale));
        double heightScale = Math.max(0.0D, Math.min(2.0D, ModConfig.dragonRisingPlayerHeightScale));

        double forward = sequence.range * forwardScale * eased;
        double rise = sequence.height * heightScale * Math.sin(progress * Math.PI * 0.5D);
        double coil = Math.sin(progress * Math.PI * 3.0D) * sequence.width * 0.045D * (1.0D - progress * 0.35D);

        double desiredX = sequence.originX + sequence.fx * forward + sequence.rx * coil;
        double desiredY = sequence.originY + rise;
        double desiredZ = sequence.originZ + sequence.fz * forward + sequence.rz * coil;

        double dx = desiredX - player.field_70165_t;
        double dy = desiredY - player.field_70163_u;
        double dz = desiredZ - player.field_70161_v;

        double maxHorizontal = Math.max(0.05D, ModConfig.dragonRisingPlayerMaxHorizontalSpeed);
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > maxHorizontal && horizontal > 0.0001D) {
            double scale = maxHorizontal / horizontal;
            dx *= scale;
            dz *= scale;
        }

        double maxVertical = Math.max(0.05D, ModConfig.dragonRisingPlayerMaxVerticalSpeed);
        if (dy > maxVertical) dy = maxVertical;
        if (dy < -maxVertical) dy = -maxVertical;

        player.field_70159_w = player.field_70159_w * 0.18D + dx * 0.82D;
        player.field_70181_x = player.field_70181_x * 0.15D + dy * 0.85D;
        player.field_70179_y = player.field_70179_y * 0.18D + dz * 0.82D;

        if (age >= activeEnd && player.field_70181_x < 0.12D) {
            player.field_70181_x = 0.12D;
        }

        player.field_70143_R = 0.0F;
        player.field_70133_I = true;
    }

    private static void removeDragonRising(EntityPlayerMP player) {
        synchronized (ACTIVE_DRAGON_RISING) {
            ACTIVE_DRAGON_RISING.remove(player);
        }
    }

    private static int getDragonRisingTier(EntityPlayerMP player, ItemStack held,
                                           int mode, boolean scythe) {
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) {
            return DRAGON_RISING_TIER_HAKAI;
        }
        if (mode >= 3) return DRAGON_RISING_TIER_CONQUEROR;
        if (mode >= 2) return DRAGON_RISING_TIER_RYUO;
        if (mode >= 1) return WeaponHakiHelper.isHardeningActive(player, mode) ? DRAGON_RISING_TIER_HARDENING : DRAGON_RISING_TIER_ARMAMENT;
        return DRAGON_RISING_TIER_REGULAR;
    }

    private static int impactTierForMode(int mode) {
        if (mode >= 3) return 4;
        if (mode >= 2) return 3;
        if (mode >= 1) return 1;
        return 0;
    }

    private static int getTigerHuntTier(EntityPlayerMP player, ItemStack held,
                                        int mode, boolean scythe) {
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) {
            return 5;
        }
        if (mode >= 3) return 4;
        if (mode >= 2) return 3;
        if (mode >= 1) return WeaponHakiHelper.isHardeningActive(player, mode) ? 2 : 1;
        return 0;
    }

    private static int maxTigerHuntCooldownFor(int mode, boolean scythe, boolean axe, int tier) {
        int cooldown = mode > 0 ? tigerHuntHakiCooldownTicks() : tigerHuntBaseCooldownTicks();
        if (scythe) cooldown += 20;
        if (axe) cooldown -= 10;
        if (mode >= 2) cooldown += 20;
        if (mode >= 3) cooldown += 25;
        if (tier >= 5) cooldown += 40;
        return Math.max(80, cooldown);
    }

    private static int maxLionsRequiemCooldownFor(int mode, boolean scythe, boolean axe) {
        int cooldown = mode > 0 ? lionsRequiemHakiCooldownTicks() : lionsRequiemBaseCooldownTicks();
        if (scythe) cooldown += 12;
        if (axe) cooldown -= 8;
        if (mode >= 2) cooldown += 18;
        if (mode >= 3) cooldown += 24;
        return Math.max(80, cooldown);
    }

    private static int maxSixPathsCooldownFor(int mode) {
        int cooldown = sixPathsCooldownTicks();
        if (mode >= 3) cooldown += 35;
        return Math.max(100, cooldown);
    }

    private static int maxTrichiliocosmCooldownFor(int mode) {
        int cooldown = trichiliocosmCooldownTicks();
        if (mode >= 2) cooldown += 40;
        if (mode >= 3) cooldown += 60;
        return Math.max(200, cooldown);
    }

    private static int getDragonRisingPulseCount(int tier) {
        switch (tier) {
            case 5: return 20;
            case 4: return 17;
            case 3: return 14;
            case 2: return 12;
            case 1: return 10;
            default: return 8;
        }
    }

    private static String getDragonRisingTierName(int tier) {
        switch (tier) {
            case 5: return "Hakai";
            case 4: return "Conqueror";
            case 3: return "Ryuo";
            case 2: return "Hardening";
            case 1: return "Armament";
            default: return "Crimson";
        }
    }

    private static float getDragonRisingPulseDamageScale(int tier, int pulseCount, int pulseIndex,
                                                         double progress, boolean finisher) {
        float finisherBudget = 0.46F + 0.035F * tier;
        if (finisher) return finisherBudget;

        int sustainedCount = Math.max(1, pulseCount - 1);
        float sustainedBudget = 0.78F + 0.055F * tier;
        double raw = 0.85D + 0.30D * Math.max(0.0D, Math.min(1.0D, progress));
        double denom = sustainedCount * 0.85D;
        if (sustainedCount > 1) {
            denom += 0.30D * ((double) (sustainedCount - 1) * sustainedCount * 0.5D) / Math.max(1, pulseCount - 1);
        }
        return sustainedBudget * (float) (raw / Math.max(0.001D, denom));
    }

    private static float computeDragonRisingDamage(EntityPlayerMP player, ItemStack held,
                                                   int mode, boolean scythe, boolean axe) {
        float base = scythe ? computeScytheDamage(player, held, mode)
                : axe ? computeAxeDamage(player, held, mode)
                : computeSwordDamage(player, held, mode);

        float mult = 1.78F;
        if (mode > 0) mult += 0.38F;
        if (mode >= 2) mult += 0.24F;
        if (mode >= 3) mult += 0.30F;
        if (scythe) mult += 0.12F;
        if (axe) mult -= 0.06F;
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) {
            mult += 0.16F;
        }
        float out = base * mult;
        if (out < 10.0F) out = 10.0F;
        if (out > DRAGON_RISING_DAMAGE_CAP) out = DRAGON_RISING_DAMAGE_CAP;
        return out;
    }

    private static void cacheDragonRisingCandidates(EntityPlayerMP player, DragonRisingSequence sequence) {
        if (player == null || player.field_70170_p == null || sequence == null) return;
        World world = player.field_70170_p;

        double baseX = sequence.originX + sequence.fx * 0.75D;
        double baseY = sequence.originY + 0.15D;
        double baseZ = sequence.originZ + sequence.fz * 0.75D;
        double extent = sequence.range + sequence.width + 2.0D;
        AxisAlignedBB bb = AxisAlignedBB.func_72330_a(
                baseX - extent, baseY - 1.80D, baseZ - extent,
                baseX + extent, baseY + sequence.height + 2.50D, baseZ + extent);
        @SuppressWarnings("unchecked")
        List<EntityLivingBase> list = world.func_72872_a(EntityLivingBase.class, bb);
        if (list == null) return;

        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase) obj;
            if (living != player && !living.field_70128_L) {
                sequence.candidateTargets.add(Integer.valueOf(living.func_145782_y()));
            }
        }
    }

    private static int damageDragonRisingPulse(EntityPlayerMP player, DragonRisingSequence sequence,
                                               double pulseProgress, float damage, boolean finisher) {
        if (player == null || player.field_70170_p == null || sequence == null) return 0;
        World world = player.field_70170_p;

        double baseX = sequence.originX + sequence.fx * 0.75D;
        double baseY = sequence.originY + 0.15D;
        double baseZ = sequence.originZ + sequence.fz * 0.75D;

        if (sequence.candidateTargets.isEmpty()) return 0;
        Set<Integer> pulseHitIds = new HashSet<Integer>();
        int hits = 0;
        double verticalBand = finisher ? 0.68D : 0.32D + 0.015D * sequence.tier;

        Integer[] candidateIds = sequence.candidateTargets.toArray(new Integer[sequence.candidateTargets.size()]);
        for (int i = 0; i < candidateIds.length; i++) {
            Integer candidateId = candidateIds[i];
            if (candidateId == null) continue;
            Entity entity = world.func_73045_a(candidateId.intValue());
            if (!(entity instanceof EntityLivingBase)) {
                sequence.candidateTargets.remove(candidateId);
                continue;
            }

            EntityLivingBase living = (EntityLivingBase) entity;
            if (living == player || living.field_70128_L) {
                sequence.candidateTargets.remove(candidateId);
                continue;
            }

            double cx = living.field_70165_t;
            double cy = living.field_70163_u + living.field_70131_O * 0.50D;
            double cz = living.field_70161_v;
            double dx = cx - baseX;
            double dz = cz - baseZ;
            double forward = dx * sequence.fx + dz * sequence.fz;
            double side = dx * sequence.rx + dz * sequence.rz;
            Integer id = Integer.valueOf(living.func_145782_y());
            boolean captured = sequence.uniqueTargets.contains(id);

            double rise = cy - baseY;
            double maxRise = sequence.height + Math.max(1.0D, living.field_70131_O * 0.55D) + (captured ? 4.0D : 0.0D);
            if (rise < -1.60D || rise > maxRise) continue;

            double t = rise / Math.max(0.001D, sequence.height);
            if (t < 0.0D) t = 0.0D;
            if (t > 1.0D) t = 1.0D;

            double allowedVerticalBand = captured ? Math.max(0.92D, verticalBand) : verticalBand;
            if (Math.abs(t - pulseProgress) > allowedVerticalBand) continue;

            double arcCenter = 0.65D + Math.sin(t * Math.PI) * sequence.range * 0.58D + t * sequence.range * 0.18D;
            double forwardReach = sequence.width * (finisher ? 1.05D : 0.88D)
                    + Math.max(0.45D, living.field_70130_N * 0.65D)
                    + (captured ? 2.15D : 0.0D);
            double sideReach = sequence.width * (0.78D + Math.sin(t * Math.PI) * 0.22D)
                    + Math.max(0.35D, living.field_70130_N * 0.55D)
                    + (captured ? 1.55D : 0.0D);
            if (Math.abs(forward - arcCenter) > forwardReach || Math.abs(side) > sideReach) continue;

            if (!pulseHitIds.add(id)) continue;
            try { living.field_70172_ad = 0; } catch (Throwable ignored) {}

            String type = sequence.asuraVariant ? "hexasura_dragon_rising" : (sequence.mode > 0 ? "hexhaki_dragon_rising" : "hexdragon_rising");
            if (finisher) type += "_finisher";
            if (dealDirectHakiDamage(player, living, damage, type)) {
                sequence.uniqueTargets.add(id);
                hits++;
                launchDragonRisingTarget(living, sequence, pulseProgress, finisher);
                spawnDragonRisingImpactParticles(world, living, sequence.mode,
                        sequence.scythe, sequence.axe, sequence.tier, finisher);
            }
        }

        return hits;
    }

    private static void launchDragonRisingTarget(EntityLivingBase target,
                                               DragonRisingSequence seq,
                                               double progress,
                                               boolean finalLaunch) {
        if (target == null || seq == null) return;

        double upward;
        double forward;

        if (finalLaunch) {
            upward = seq.mode > 0 ? 1.45D : 1.18D;
            if (seq.mode >= 2) upward += 0.22D;
            if (seq.mode >= 3) upward += 0.24D;
            if (seq.tier >= 5) upward += 0.25D;
            if (seq.scythe) upward += 0.08D;
            if (seq.axe) upward -= 0.05D;
            if (seq.asuraVariant) upward += 0.32D;

            forward = seq.mode > 0 ? 0.34D : 0.25D;
            if (seq.mode >= 3) forward += 0.10D;
        } else {
            // Non-finisher pulses: a smaller lift that grows with tier and pulse progress.
            upward = 0.24D + seq.tier * 0.035D + progress * 0.12D;
            forward = 0.06D + seq.tier * 0.012D;
        }

        // Keep part of the target's current motion and add the dragon's push on top.
        target.field_70159_w = target.field_70159_w * (finalLaunch ? 0.38D : 0.50D) + seq.fx * forward;
        target.field_70179_y = target.field_70179_y * (finalLaunch ? 0.38D : 0.50D) + seq.fz * forward;
        target.field_70181_x = Math.max(target.field_70181_x, upward);
        target.field_70143_R = 0.0F;
        target.field_70133_I = true;
    }

    private static void spawnDragonRisingAnimationFrame(World world,
                                                       DragonRisingSequence seq,
                                                       double progress,
                                                       boolean active,
                                                       int activeTargetCountHint) {
        if (world == null || seq == null || world.field_72995_K) return;
        if (progress < 0.0D) progress = 0.0D;
        if (progress > 1.0D) progress = 1.0D;

        int[] palette = getDragonRisingColors(seq.tier, seq.axe);
        int red = palette[0];
        int bright = palette[1];
        int glow = palette[2];

        int body = active ? 16 : 10;
        double window = active ? 0.40D : 0.24D;
        double start = Math.max(0.0D, progress - window);
        double end = Math.min(1.0D, progress + (active ? 0.08D : 0.025D));

        for (int i = 0; i <= body; i++) {
            double n = (double) i / body;
            double t = start + (end - start) * n;
            double[] p = dragonRisingPoint(seq, t);
            double local = 0.28D + Math.sin(Math.min(1.0D, t) * Math.PI) * 0.22D;
            local *= seq.scythe ? 1.12D : 1.0D;

            // Core trunk and side ribs.
            HexModernParticleAPI.spawnAtAlpha(world, "trail",
                    p[0], p[1], p[2], 1, active ? 0.045D : 0.026D, 0.008D,
                    active ? 0.92D : 0.72D, bright, active ? 0.82D : 0.66D, 22 + seq.tier * 3, true);
            for (int side = -1; side <= 1; side += 2) {
                double rx = p[0] + seq.rx * (0.09D * seq.width + local) * side;
                double rz = p[2] + seq.rz * (0.09D * seq.width + local) * side;
                HexModernParticleAPI.spawnAtAlpha(world, "sweep",
                        rx, p[1], rz, 1, 0.035D, 0.008D,
                        active ? 0.76D : 0.58D, red, 0.62D, 20 + seq.tier * 2, true);
            }
            HexModernParticleAPI.spawnAtAlpha(world, seq.tier >= 1 ? "flame" : "trail",
                    p[0], p[1] + local * 0.65D, p[2], 1, 0.030D, 0.006D,
                    0.34D + local * 0.42D, seq.tier >= 1 ? glow : red, 0.52D, 22 + seq.tier * 2, true);
            HexModernParticleAPI.spawnAtAlpha(world, "trail",
                    p[0], p[1] - local * 0.58D, p[2], 1, 0.025D, 0.005D,
                    0.30D + local * 0.36D, glow, 0.44D, 18, true);

            if (active && (i & 1) == 0) {
                HexModernParticleAPI.vanillaAt(world, seq.mode > 0 ? "magicCrit" : "crit",
                        p[0], p[1], p[2], seq.scythe ? 4 : 3, 0.13D, 0.05D);
            }
            if (seq.tier >= 3 && active && (i % 5) == 0) {
                HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom",
                        p[0], p[1], p[2], 1, 0.0D, 0.0D, 0.96D + seq.tier * 0.07D, seq.tier >= 4 ? glow : bright, 0.66D, 15, true);
            }
        }

        double headT = Math.min(1.0D, progress + (active ? 0.035D : 0.0D));
        spawnDragonRisingHead(world, seq, headT, red, bright, glow, active, activeTargetCountHint);

        if (active) {
            double[] h = dragonRisingPoint(seq, headT);
            HexModernParticleAPI.spawnAtAlpha(world, "flash",
                    h[0], h[1], h[2], 1, 0.0D, 0.0D, activeTargetCountHint > 0 ? 1.82D + seq.tier * 0.10D : 1.34D,
                    bright, 0.86D, 14, true);
            HexModernParticleAPI.spawnAtAlpha(world, seq.tier >= 3 ? "sonic_boom" : "gust",
                    h[0], h[1], h[2], seq.tier >= 3 ? 1 : 3, 0.10D, 0.018D,
                    seq.tier >= 3 ? 1.52D : 1.18D, red, 0.76D, 18, true);
        }
    }

    private static double[] dragonRisingPoint(DragonRisingSequence seq, double t) {
        if (t < 0.0D) t = 0.0D;
        if (t > 1.0D) t = 1.0D;

        double startX = seq.originX + seq.fx * 0.55D;
        double startY = seq.originY + 0.22D;
        double startZ = seq.originZ + seq.fz * 0.55D;

        // Forward dash, then a rising S-curve.
        double forward = 0.65D + Math.sin(t * Math.PI) * seq.range * 0.60D + t * seq.range * 0.18D;
        double coil = Math.sin(t * Math.PI * 4.25D) * seq.width * 0.105D * (0.45D + 0.55D * t);

        double x = startX + seq.fx * forward + seq.rx * coil;
        double y = startY + t * seq.height + Math.sin(t * Math.PI * 2.0D) * 0.16D;
        double z = startZ + seq.fz * forward + seq.rz * coil;
        return new double[]{x, y, z};
    }

    private static void spawnDragonRisingHead(World world,
                                             DragonRisingSequence seq,
                                             double t,
                                             int red,
                                             int bright,
                                             int glow,
                                             boolean active,
                                             int activeTargetCountHint) {
        double[] p = dragonRisingPoint(seq, t);
        double previousT = Math.max(0.0D, t - 0.025D);
        double nextT = Math.min(1.0D, t + 0.025D);
        double[] prev = dragonRisingPoint(seq, previousT);
        double[] next = dragonRisingPoint(seq, nextT);

        double fx = next[0] - prev[0];
        double fy = next[1] - prev[1];
        double fz = next[2] - prev[2];
        double fl = Math.sqrt(fx * fx + fy * fy + fz * fz);
        if (fl < 0.0001D) {
            fx = seq.fx;
            fy = 0.55D;
            fz = seq.fz;
            fl = Math.sqrt(fx * fx + fy * fy + fz * fz);
        }
        fx /= fl;
        fy /= fl;
        fz /= fl;

        double rx = seq.rx;
        double ry = 0.0D;
        double rz = seq.rz;
        double ux = fy * rz - fz * ry;
        double uy = fz * rx - fx * rz;
        double uz = fx * ry - fy * rx;
        double ul = Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (ul < 0.0001D) {
            ux = 0.0D;
            uy = 1.0D;
            uz = 0.0D;
        } else {
            ux /= ul;
            uy /= ul;
            uz /= ul;
        }

        double size = 0.9D + seq.tier * 0.055D + (seq.scythe ? 0.10D : 0.0D);

        // Dragon head silhouette made from lines and simple markers.
        HexModernParticleAPI.spawnAtAlpha(world, active ? "flash" : "sweep",
                p[0], p[1], p[2], 1, 0.0D, 0.0D,
                (active ? 0.92D : 0.70D) * size, bright, active ? 0.82D : 0.66D, 16, true);

        // Snout and jaw.
        double nx = p[0] + fx * 0.62D * size;
        double ny = p[1] + fy * 0.62D * size - uy * 0.06D * size;
        double nz = p[2] + fz * 0.62D * size - uz * 0.06D * size;
        spawnFxLine(world, "sweep", p[0], p[1], p[2], nx, ny, nz, 5, bright, 0.42D * size, 0.72D, 16);
        double jawX = p[0] + fx * 0.48D * size - ux * 0.32D * size;
        double jawY = p[1] + fy * 0.48D * size - uy * 0.32D * size;
        double jawZ = p[2] + fz * 0.48D * size - uz * 0.32D * size;
        spawnFxLine(world, "trail", nx, ny, nz, jawX, jawY, jawZ, 4, red, 0.34D * size, 0.66D, 15);

        for (int side = -1; side <= 1; side += 2) {
            double eyeX = p[0] + rx * 0.26D * size * side + ux * 0.16D * size + fx * 0.18D * size;
            double eyeY = p[1] + ry * 0.26D * size * side + uy * 0.16D * size + fy * 0.18D * size;
            double eyeZ = p[2] + rz * 0.26D * size * side + uz * 0.16D * size + fz * 0.18D * size;
            HexModernParticleAPI.spawnAtAlpha(world, "flash", eyeX, eyeY, eyeZ, 1,
                    0.0D, 0.0D, 0.30D * size, seq.tier >= 4 ? glow : bright, 0.96D, 10, true);

            // Horns arc behind the head.
            double hx = p[0] + rx * 0.25D * size * side + ux * 0.24D * size - fx * 0.12D * size;
            double hy = p[1] + ry * 0.25D * size * side + uy * 0.24D * size - fy * 0.12D * size;
            double hz = p[2] + rz * 0.25D * size * side + uz * 0.24D * size - fz * 0.12D * size;
            double tipX = p[0] + rx * 0.42D * size * side + ux * 0.68D * size - fx * 0.42D * size;
            double tipY = p[1] + ry * 0.42D * size * side + uy * 0.68D * size - fy * 0.42D * size;
            double tipZ = p[2] + rz * 0.42D * size * side + uz * 0.68D * size - fz * 0.42D * size;
            spawnFxLine(world, "trail", hx, hy, hz, tipX, tipY, tipZ, 5, glow, 0.30D * size, 0.70D, 18);

            // Whiskers, and claw slashes on pulse frames.
            double wx = p[0] + rx * 0.25D * size * side + fx * 0.30D * size;
            double wy = p[1] + ry * 0.25D * size * side + fy * 0.30D * size - uy * 0.05D * size;
            double wz = p[2] + rz * 0.25D * size * side + fz * 0.30D * size;
            double wx2 = wx + rx * 0.90D * size * side + fx * 0.34D * size - ux * 0.12D * size;
            double wy2 = wy + ry * 0.90D * size * side + fy * 0.34D * size - uy * 0.12D * size;
            double wz2 = wz + rz * 0.90D * size * side + fz * 0.34D * size - uz * 0.12D * size;
            spawnFxLine(world, "trail", wx, wy, wz, wx2, wy2, wz2, 7, bright, 0.22D * size, 0.58D, 15);

            if (active) {
                double clawX = p[0] - fx * 0.32D * size + rx * 0.24D * size * side;
                double clawY = p[1] - fy * 0.32D * size + ry * 0.24D * size * side - uy * 0.08D * size;
                double clawZ = p[2] - fz * 0.32D * size + rz * 0.24D * size * side;
                double clawX2 = clawX + rx * 0.62D * size * side + fx * 0.20D * size - ux * 0.42D * size;
                double clawY2 = clawY + ry * 0.62D * size * side + fy * 0.20D * size - uy * 0.42D * size;
                double clawZ2 = clawZ + rz * 0.62D * size * side + fz * 0.20D * size - uz * 0.42D * size;
                spawnFxLine(world, "sweep", clawX, clawY, clawZ, clawX2, clawY2, clawZ2, 5,
                        activeTargetCountHint > 0 ? bright : red, 0.34D * size, 0.68D, 14);
            }
        }

    }

    private static int[] getDragonRisingColors(int tier, boolean axe) {
        if (axe) {
            switch (tier) {
                case 1: return new int[]{0xFFD21F, 0xFFF1A3, 0x171000};
                case 2: return new int[]{0xFFBE00, 0xFFFFFF, 0x050505};
                case 3: return new int[]{0xFFD927, 0xC8FFFF, 0x5A4300};
                case 4: return new int[]{0xFFD21C, 0xFFF6B8, 0x4A0010};
                case 5: return new int[]{0xE8B51A, 0xF4D8FF, 0x190020};
                default: return new int[]{0xFFD42A, 0xFFF0A0, 0x8A4B00};
            }
        }
        switch (tier) {
            case 1: return new int[]{0xFF1834, 0xFF6A72, 0x240008};
            case 2: return new int[]{0xE8092F, 0xFFF3F5, 0x050508};
            case 3: return new int[]{0xFF2A42, 0xFFD4D8, 0x5A0014};
            case 4: return new int[]{0xFF1028, 0xFFF5F7, 0x18000A};
            case 5: return new int[]{0xA91446, 0xFF4F7D, 0x09000F};
            default: return new int[]{0xF22B20, 0xFFB24A, 0x7A0808};
        }
    }

    private static void spawnDragonRisingImpactParticles(World world,
                                                        EntityLivingBase target,
                                                        int mode,
                                                        boolean scythe,
                                                        boolean axe,
                                                        int tier,
                                                        boolean finisher) {
        if (world == null || target == null || world.field_72995_K) return;
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.52D;
        double z = target.field_70161_v;

        int[] palette = getDragonRisingColors(tier, axe);
        int primaryColor = palette[0];
        int secondaryColor = palette[1];

        // Shared layered impact packet.
        PacketSwordSkillImpactFX.send(world, x, y, z, 2, tier, finisher ? 100 : scythe ? 68 : 58, primaryColor, secondaryColor, finisher);

        HexModernParticleAPI.spawnAtAlpha(world, "flash", x, y, z, 1, 0.0D, 0.0D, (scythe ? 1.20D : 0.98D) + (finisher ? 0.42D : 0.0D),
                finisher ? secondaryColor : primaryColor, 0.78D, 14, true);
        HexModernParticleAPI.spawnAtAlpha(world, "sweep", x, y, z, finisher ? 2 : 1, 0.16D, 0.018D,
                (scythe ? 1.05D : 0.84D) + (finisher ? 0.26D : 0.0D), primaryColor, 0.70D, 16, true);
        HexModernParticleAPI.vanillaAt(world, mode > 0 ? "magicCrit" : "crit", x, y, z,
                (scythe ? 8 : 6) + (finisher ? 5 : 0), 0.30D, 0.10D);
    }

    private static int damageAsuraDragonCrown(EntityPlayerMP player, DragonRisingSequence seq) {
        if (player == null || player.field_70170_p == null || seq == null) return 0;
        World world = player.field_70170_p;
        double[] cp = dragonRisingPoint(seq, 0.96D);
        double x = cp[0];
        double y = cp[1];
        double z = cp[2];
        double r = Math.max(2.8D, seq.width * 1.45D);
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(x - r, y - r, z - r, x + r, y + r, z + r);
        @SuppressWarnings("unchecked")
        List<EntityLivingBase> entities = world.func_72872_a(EntityLivingBase.class, box);
        int hits = 0;
        float dmg = Math.max(1.0F, seq.baseDamage * 0.42F);
        if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
                Object o = entities.get(i);
                if (!(o instanceof EntityLivingBase)) continue;
                EntityLivingBase living = (EntityLivingBase) o;
                if (living == player || living.field_70128_L) continue;
                double dx = living.field_70165_t - x, dy = (living.field_70163_u + living.field_70131_O * 0.5D) - y, dz = living.field_70161_v - z;
                if (dx * dx + dy * dy + dz * dz > r * r) continue;
                try { living.field_70172_ad = 0; living.field_70737_aN = 0; } catch (Throwable ignored) {}
                if (dealDirectHakiDamage(player, living, dmg, "hexasura_dragon_rising_crown")) {
                    hits++;
                    seq.uniqueTargets.add(living.func_145782_y());
                    double hd = Math.sqrt(dx * dx + dz * dz);
                    if (hd < 0.001D) hd = 1.0D;
                    living.field_70159_w = dx / hd * 0.34D;
                    living.field_70181_x = Math.max(0.26D, living.field_70181_x * 0.15D + 0.20D);
                    living.field_70179_y = dz / hd * 0.34D;
                    living.field_70133_I = true;
                    spawnDragonRisingImpactParticles(world, living, seq.mode, seq.scythe, seq.axe, seq.tier, true);
                }
            }
        }
        int[] pal = getDragonRisingColors(seq.tier, seq.axe);
        PacketSwordSkillImpactFX.send(world, x, y, z, 7, Math.max(4, seq.tier), hits > 0 ? 112 : 82, pal[0], pal[1], true);
        HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", x, y, z, 1, 0.0D, 0.0D, 2.05D, pal[1], 0.76D, 16, true);
        world.func_72908_a(x, y, z, "hexcolortext:haki.hit_heavy", hits > 0 ? 1.22F : 0.80F, 0.48F);
        return hits;
    }

    private static void finishDragonRising(EntityPlayerMP player, DragonRisingSequence seq) {
        if (player == null || seq == null) return;
        if (seq.asuraVariant) seq.totalStrikes += damageAsuraDragonCrown(player, seq);
        seq.uniqueTargets.size();
    }

    private static void playDragonRisingStartSound(World world, EntityPlayerMP player, int mode, int tier) {
        if (world == null || player == null) return;
        float pitch = mode > 0 ? 0.70F : 0.86F;
        pitch -= Math.min(0.16F, tier * 0.025F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                "hexcolortext:haki.sweep", 0.94F + tier * 0.04F, pitch + world.field_73012_v.nextFloat() * 0.04F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 1.0D, player.field_70161_v,
                "mob.enderdragon.growl", 0.16F + tier * 0.04F, tier >= 4 ? 1.28F : 1.52F);
    }

    private static void playDragonRisingPulseSound(World world, DragonRisingSequence seq, int newHits, boolean finisher) {
        if (world == null || seq == null) return;
        double px = seq.originX + seq.fx * (seq.range * 0.30D);
        double py = seq.originY + (finisher ? seq.height * 0.72D : seq.height * 0.36D);
        double pz = seq.originZ + seq.fz * (seq.range * 0.30D);
        world.func_72908_a(px, py, pz,
                newHits > 0 ? "hexcolortext:haki.hit_heavy" : "random.explode",
                finisher ? 1.02F : 0.42F + seq.tier * 0.035F,
                finisher ? 0.70F : 1.08F - seq.tier * 0.035F);
    }

    private static int performTigerHunt(EntityPlayerMP player, ItemStack held, int mode,
                                        boolean scythe, boolean axe, int tier) {
        if (player == null || player.field_70170_p == null) {
            return 0;
        }

        World world = player.field_70170_p;
        double[] basis = getDashBasis(player);
        double range = computeTigerHuntRange(player, held, mode, scythe, axe, tier);
        double trackingStrength = TechniqueMasteryEffects.getTigerTrackingStrength(player)
                + AsuraModeController.getTigerTrackingBonus(player);
        basis = applyTigerHuntTracking(player, basis, range, trackingStrength);
        double fx = basis[0];
        double fy = basis[1];
        double fz = basis[2];

        double width = computeTigerHuntWidth(player, mode, scythe, axe, tier);
        double requestedDistance = range;
        double safeDistance = findSafePhoenixDashDistance(player, fx, fy, fz, requestedDistance);
        if (safeDistance < 0.35D) {
            safeDistance = 0.0D;
        } else if (safeDistance < 1.15D) {
            safeDistance = Math.min(requestedDistance, 1.15D);
        }
        double sx = player.field_70165_t;
        double syFeet = player.field_70163_u;
        double sy = player.field_70163_u + player.field_70131_O * 0.50D;
        double sz = player.field_70161_v;
        double ex = sx + fx * safeDistance;
        double eyFeet = syFeet + fy * safeDistance;
        double ez = sz + fz * safeDistance;
        double ey = eyFeet + player.field_70131_O * 0.50D;
        float damage = computeTigerHuntDamage(player, held, mode, scythe, axe, tier);

        List<Integer> chainTargets = findTigerHuntChainTargets(player, basis, range);
        if (chainTargets.size() >= 2) {
            TigerHuntChainSequence chain = new TigerHuntChainSequence(player, chainTargets, width,
                    damage, mode, scythe, axe, tier);
            if (dashTigerHuntChainLeg(player, chain, chainTargets.get(0).intValue())) {
                chain.nextTarget = 1;
                synchronized (ACTIVE_TIGER_HUNT_CHAINS) {
                    ACTIVE_TIGER_HUNT_CHAINS.put(player, chain);
                }
                return chain.damaged.size();
            }
        }

        int hits = damageTigerHuntPath(player, sx, sy, sz, ex, ey, ez, fx, fy, fz, width, damage, mode, scythe, axe, tier);

        spawnTigerHuntDashParticles(world, sx, sy, sz, ex, ey, ez, basis, width, mode, tier, hits);
        spawnDashRuptureLane(player, sx, sy, sz, ex, ey, ez, mode, width * 0.78D,
                damage * 0.22F, scythe, axe, false, "hexhaki_tiger_hunt_rupture");
        spawnTigerHuntDashImpactFrame(world, ex, ey, ez, tier, hits > 0, 88);
        if (AsuraModeController.isTransformedTechnique(player)) {
            spawnNineClawEndpoint(world, ex, ey, ez, basis, width, tier, hits);
            hits += damageNineClawEndpoint(player, ex, ey, ez, width, damage, mode, tier);
        }

        try {
            player.field_70143_R = 0.0F;
            player.field_70159_w = fx * 0.24D;
            player.field_70181_x = fy * 0.24D;
            player.field_70179_y = fz * 0.24D;
            player.func_70634_a(ex, eyFeet, ez);
            player.field_70133_I = true;
        } catch (Throwable ignored) {
        }

        scheduleTigerHuntReturn(player, sx, syFeet, sz, width, mode, tier, basis);
        return hits;
    }

    private static List<Integer> findTigerHuntChainTargets(EntityPlayerMP player, double[] basis,
                                                          double range) {
        List<Integer> out = new ArrayList<Integer>();
        if (basis == null || basis.length < 3) {
            return out;
        }
        World world = player.field_70170_p;
        AxisAlignedBB box = player.field_70121_D.func_72314_b(range,
                Math.max(4.0D, range * 0.38D), range);
        List list = world.func_72872_a(EntityLivingBase.class, box);
        List<EntityLivingBase> possible = new ArrayList<EntityLivingBase>();
        for (int i = 0; list != null && i < list.size(); i++) {
            if (!(list.get(i) instanceof EntityLivingBase)) {
                continue;
            }
            EntityLivingBase living = (EntityLivingBase) list.get(i);
            if (living == player || living.field_70128_L || living.func_110143_aJ() <= 0.0F) {
                continue;
            }
            if (living instanceof EntityPlayer && !player.func_96122_a((EntityPlayer) living)) {
                continue;
            }
            double dx = living.field_70165_t - player.field_70165_t;
            double dy = living.field_70163_u - player.field_70163_u;
            double dz = living.field_70161_v - player.field_70161_v;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist < 0.30D || dist > range) {
                continue;
            }
            double dot = (dx * basis[0] + dy * basis[1] + dz * basis[2]) / dist;
            if (dot < 0.18D) {
                continue;
            }
            possible.add(living);
        }
        if (possible.size() < 2) {
            return out;
        }
        // Greedy nearest-neighbour chain of up to five targets; later hops stay within 8.5 blocks.
        double x = player.field_70165_t;
        double y = player.field_70163_u;
        double z = player.field_70161_v;
        for (int hop = 0; hop < TIGER_HUNT_CHAIN_MAX_TARGETS; hop++) {
            EntityLivingBase best = null;
            double bestScore = Double.MAX_VALUE;
            for (EntityLivingBase test : possible) {
                double dx = test.field_70165_t - x;
                double dy = test.field_70163_u - y;
                double dz = test.field_70161_v - z;
                double distSq = dx * dx + dy * dy + dz * dz;
                if (hop > 0 && distSq > TIGER_HUNT_CHAIN_RADIUS * TIGER_HUNT_CHAIN_RADIUS) {
                    continue;
                }
                if (distSq < bestScore) {
                    bestScore = distSq;
                    best = test;
                }
            }
            if (best == null) {
                break;
            }
            out.add(Integer.valueOf(best.func_145782_y()));
            possible.remove(best);
            x = best.field_70165_t;
            y = best.field_70163_u;
            z = best.field_70161_v;
        }
        return out;
    }

    private static boolean dashTigerHuntChainLeg(EntityPlayerMP player, TigerHuntChainSequence chain,
                                                 int targetId) {
        if (player == null || player.field_70170_p == null) {
            return false;
        }
        Entity entity = player.field_70170_p.func_73045_a(targetId);
        if (!(entity instanceof EntityLivingBase) || entity.field_70128_L) {
            return false;
        }
        if (entity instanceof EntityPlayer && !player.func_96122_a((EntityPlayer) entity)) {
            return false;
        }

        double sx = player.field_70165_t;
        double syFeet = player.field_70163_u;
        double sy = syFeet + player.field_70131_O * 0.50D;
        double sz = player.field_70161_v;
        double dx = entity.field_70165_t - sx;
        double dy = entity.field_70163_u - syFeet;
        double dz = entity.field_70161_v - sz;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 0.30D || len > 35.0D) {
            return false;
        }
        double fx = dx / len;
        double fy = dy / len;
        double fz = dz / len;
        double intended = Math.max(0.0D, len - Math.max(0.85D, entity.field_70130_N * 0.65D));
        double safe = findSafePhoenixDashDistance(player, fx, fy, fz, intended);
        if (safe < 0.35D) {
            return false;
        }

        double ex = sx + fx * safe;
        double eyFeet = syFeet + fy * safe;
        double ez = sz + fz * safe;
        double ey = eyFeet + player.field_70131_O * 0.50D;
        double[] basis = basisFromDirection(player, fx, fy, fz);
        int hits = damageTigerHuntPath(player, sx, sy, sz, ex, ey, ez, fx, fy, fz,
                chain.width, chain.damage, chain.mode, chain.scythe, chain.axe, chain.tier,
                chain.damaged);
        spawnTigerHuntDashParticles(player.field_70170_p, sx, sy, sz, ex, ey, ez, basis,
                chain.width, chain.mode, chain.tier, hits);
        spawnTigerHuntDashImpactFrame(player.field_70170_p, ex, ey, ez, chain.tier, hits > 0, 88);
        if (AsuraModeController.isTransformedTechnique(player)) {
            spawnNineClawEndpoint(player.field_70170_p, ex, ey, ez, basis, chain.width, chain.tier, hits);
            if (chain.nextTarget >= chain.targetIds.size()) {
                damageNineClawEndpoint(player, ex, ey, ez, chain.width, chain.damage, chain.mode, chain.tier);
            }
        }
        player.field_70143_R = 0.0F;
        player.field_70159_w = fx * 0.23D;
        player.field_70181_x = fy * 0.23D;
        player.field_70179_y = fz * 0.23D;
        player.func_70634_a(ex, eyFeet, ez);
        player.field_70133_I = true;
        chain.lastHopTick = player.field_70170_p.func_82737_E();
        return true;
    }

    private static boolean tickTigerHuntChain(EntityPlayerMP player) {
        TigerHuntChainSequence chain;
        synchronized (ACTIVE_TIGER_HUNT_CHAINS) {
            chain = ACTIVE_TIGER_HUNT_CHAINS.get(player);
        }
        if (chain == null) {
            return false;
        }
        if (player.field_70128_L || player.field_71093_bK != chain.dimension || player.field_70170_p == null) {
            synchronized (ACTIVE_TIGER_HUNT_CHAINS) {
                ACTIVE_TIGER_HUNT_CHAINS.remove(player);
            }
            return true;
        }
        if (player.field_70170_p.func_82737_E() - chain.lastHopTick < TIGER_HUNT_CHAIN_INTERVAL_TICKS) {
            return true;
        }
        while (chain.nextTarget < chain.targetIds.size()) {
            int next = chain.targetIds.get(chain.nextTarget++).intValue();
            if (dashTigerHuntChainLeg(player, chain, next)) {
                return true;
            }
        }
        synchronized (ACTIVE_TIGER_HUNT_CHAINS) {
            ACTIVE_TIGER_HUNT_CHAINS.remove(player);
        }
        return true;
    }

    private static void scheduleTigerHuntReturn(EntityPlayerMP player, double originX, double originY,
                                                double originZ, double width, int mode, int tier,
                                                double[] basis) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }
        TigerHuntReturnSequence sequence = new TigerHuntReturnSequence(player, originX, originY,
                originZ, width, mode, tier, basis);
        synchronized (ACTIVE_TIGER_HUNT_RETURNS) {
            ACTIVE_TIGER_HUNT_RETURNS.put(player, sequence);
        }
    }

    public static void tickTigerHuntReturn(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }
        if (tickTigerHuntChain(player)) {
            return;
        }
        TigerHuntReturnSequence sequence;
        synchronized (ACTIVE_TIGER_HUNT_RETURNS) {
            sequence = ACTIVE_TIGER_HUNT_RETURNS.get(player);
        }
        if (sequence == null) {
            return;
        }
        if (player.field_70128_L || player.field_71093_bK != sequence.dimension) {
            removeTigerHuntReturn(player);
            return;
        }
        long age = player.field_70170_p.func_82737_E() - sequence.startTick;
        if (age < TIGER_HUNT_RETURN_DELAY_TICKS) {
            return;
        }

        double sx = player.field_70165_t;
        double syFeet = player.field_70163_u;
        double sy = syFeet + player.field_70131_O * 0.50D;
        double sz = player.field_70161_v;
        double dx = sequence.originX - sx;
        double dy = sequence.originY - syFeet;
        double dz = sequence.originZ - sz;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance < 0.15D) {
            removeTigerHuntReturn(player);
            return;
        }
        double fx = dx / distance;
        double fy = dy / distance;
        double fz = dz / distance;
        double safeDistance = findSafePhoenixDashDistance(player, fx, fy, fz, distance);
        if (safeDistance < 0.35D) {
            safeDistance = 0.0D;
        }
        double ex = sx + fx * safeDistance;
        double eyFeet = syFeet + fy * safeDistance;
        double ey = eyFeet + player.field_70131_O * 0.50D;
        double ez = sz + fz * safeDistance;
        double[] returnBasis = basisFromDirection(player, fx, fy, fz);
        spawnTigerHuntDashImpactFrame(player.field_70170_p, sx, sy, sz, sequence.tier, false, 66);
        spawnTigerHuntDashParticles(player.field_70170_p, sx, sy, sz, ex, ey, ez, returnBasis,
                sequence.width * 0.92D, sequence.mode, sequence.tier, 0);
        spawnTigerHuntDashImpactFrame(player.field_70170_p, ex, ey, ez, sequence.tier, true, 82);

        try {
            player.field_70143_R = 0.0F;
            player.field_70159_w = fx * 0.22D;
            player.field_70181_x = fy * 0.22D;
            player.field_70179_y = fz * 0.22D;
            player.func_70634_a(ex, eyFeet, ez);
            player.field_70133_I = true;
        } catch (Throwable ignored) {
        }
        removeTigerHuntReturn(player);
    }

    private static void removeTigerHuntReturn(EntityPlayerMP player) {
        synchronized (ACTIVE_TIGER_HUNT_RETURNS) {
            ACTIVE_TIGER_HUNT_RETURNS.remove(player);
        }
    }

    private static void spawnTigerHuntDashImpactFrame(World world, double x, double y, double z,
                                                      int tier, boolean finisher, int strength) {
        if (world == null || world.field_72995_K) {
            return;
        }
        int[] colors = getTigerHuntColors(tier);
        PacketSwordSkillImpactFX.send(world, x, y, z, 3, tier, strength,
                colors[0], colors[1], finisher);
        HexModernParticleAPI.spawnAtAlpha(world, finisher ? "flash" : "sweep", x, y, z,
                1, 0.0D, 0.0D, finisher ? 1.42D : 1.02D,
                finisher ? colors[1] : colors[0], finisher ? 0.82D : 0.64D, 13, true);
    }

    private static int damageNineClawEndpoint(EntityPlayerMP player, double x, double y, double z,
                                              double width, float pathDamage, int mode, int tier) {
        if (player == null || player.field_70170_p == null || pathDamage <= 0.0F) {
            return 0;
        }
        World world = player.field_70170_p;
        double radius = Math.max(2.15D, width * 1.15D);
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(x - radius, y - radius * 0.70D, z - radius,
                x + radius, y + radius * 0.70D, z + radius);
        List list = world.func_72872_a(EntityLivingBase.class, box);
        if (list == null || list.isEmpty()) {
            return 0;
        }

        int hits = 0;
        float echoDamage = Math.max(1.0F, pathDamage * 0.28F);
        for (int i = 0; i < list.size(); i++) {
            if (!(list.get(i) instanceof EntityLivingBase)) {
                continue;
            }
            EntityLivingBase living = (EntityLivingBase) list.get(i);
            if (living == player || living.field_70128_L) {
                continue;
            }
            double dx = living.field_70165_t - x;
            double dy = living.field_70163_u + living.field_70131_O * 0.50D - y;
            double dz = living.field_70161_v - z;
            if (dx * dx + dy * dy * 0.45D + dz * dz > radius * radius) {
                continue;
            }
            try {
                living.field_70172_ad = 0;
                living.field_70737_aN = 0;
            } catch (Throwable ignored) {
            }
            if (dealDirectHakiDamage(player, living, echoDamage, "hexasura_tiger_hunt_nine_claw_echo")) {
                hits++;
                double len = Math.sqrt(dx * dx + dz * dz);
                if (len < 0.001D) {
                    len = 1.0D;
                }
                living.field_70159_w = living.field_70159_w * 0.30D + (dx / len) * 0.24D;
                living.field_70181_x = Math.max(living.field_70181_x, 0.18D);
                living.field_70179_y = living.field_70179_y * 0.30D + (dz / len) * 0.24D;
                living.field_70133_I = true;
                spawnTigerHuntImpactParticles(world, living, mode, tier, dx / len, 0.0D, dz / len);
            }
        }
        return hits;
    }

    private static void spawnNineClawEndpoint(World world, double x, double y, double z, double[] basis,
                                              double width, int tier, int hits) {
        if (world == null || world.field_72995_K || basis == null || basis.length < 9) {
            return;
        }
        double rx = basis[3];
        double ry = basis[4];
        double rz = basis[5];
        double ux = basis[6];
        double uy = basis[7];
        double uz = basis[8];
        int[] colors = getTigerHuntColors(Math.max(4, tier));
        for (int claw = 0; claw < 9; claw++) {
            int row = claw / 3 - 1;
            int col = claw % 3 - 1;
            double side = col * width * 0.34D;
            double up = row * width * 0.30D;
            double sx = x + rx * side + ux * up;
            double sy = y + ry * side + uy * up;
            double sz = z + rz * side + uz * up;
            double ex = sx + rx * (0.46D + row * 0.08D) + ux * 0.34D;
            double ey = sy + ry * (0.46D + row * 0.08D) + uy * 0.34D;
            double ez = sz + rz * (0.46D + row * 0.08D) + uz * 0.34D;
            spawnFxLine(world, (claw % 2 == 0) ? "sweep" : "trail", sx, sy, sz, ex, ey, ez, 6,
                    (claw % 3 == 0) ? colors[1] : colors[0], 0.46D, hits > 0 ? 0.78D : 0.56D, 14);
        }
        PacketSwordSkillImpactFX.send(world, x, y, z, 7, Math.max(4, tier), hits > 0 ? 92 : 64,
                colors[0], colors[1], hits > 0);
    }

    private static double[] applyTigerHuntTracking(EntityPlayerMP player, double[] basis, double range,
                                                   double strength) {
        if (player == null || player.field_70170_p == null || basis == null || basis.length < 9 || strength <= 0.0D) {
            return basis;
        }

        AxisAlignedBB box = player.field_70121_D.func_72314_b(range,
                Math.max(4.0D, range * 0.55D), range);
        List list = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        EntityLivingBase best = null;
        double bestScore = Double.MAX_VALUE;
        for (int i = 0; list != null && i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) {
                continue;
            }
            EntityLivingBase living = (EntityLivingBase) obj;
            if (living == player || living.field_70128_L) {
                continue;
            }
            double dx = living.field_70165_t - player.field_70165_t;
            double dy = (living.field_70163_u + living.field_70131_O * 0.50D)
                    - (player.field_70163_u + player.field_70131_O * 0.50D);
            double dz = living.field_70161_v - player.field_70161_v;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len < 0.001D || len > range + 3.0D) {
                continue;
            }
            double dot = (dx / len) * basis[0] + (dy / len) * basis[1] + (dz / len) * basis[2];
            if (dot < 0.48D) {
                continue;
            }
            double score = len * (1.35D - dot);
            if (score < bestScore) {
                bestScore = score;
                best = living;
            }
        }
        if (best == null) {
            return basis;
        }

        double tx = best.field_70165_t - player.field_70165_t;
        double ty = (best.field_70163_u + best.field_70131_O * 0.50D)
                - (player.field_70163_u + player.field_70131_O * 0.50D);
        double tz = best.field_70161_v - player.field_70161_v;
        double len = Math.sqrt(tx * tx + ty * ty + tz * tz);
        if (len < 0.001D) {
            return basis;
        }
        tx /= len;
        ty /= len;
        tz /= len;
        double blend = Math.max(0.0D, Math.min(0.45D, strength));
        double fx = basis[0] * (1.0D - blend) + tx * blend;
        double fy = basis[1] * (1.0D - blend) + ty * blend;
        double fz = basis[2] * (1.0D - blend) + tz * blend;
        double fLen = Math.sqrt(fx * fx + fy * fy + fz * fz);
        if (fLen < 0.001D) {
            return basis;
        }
        fx /= fLen;
        fy /= fLen;
        fz /= fLen;
        double rx = fz;
        double ry = 0.0D;
        double rz = -fx;
        double rLen = Math.sqrt(rx * rx + rz * rz);
        if (rLen < 0.001D) {
            rLen = 1.0D;
        }
        rx /= rLen;
        rz /= rLen;
        double ux = ry * fz - rz * fy;
        double uy = rz * fx - rx * fz;
        double uz = rx * fy - ry * fx;
        return new double[] { fx, fy, fz, rx, ry, rz, ux, uy, uz };
    }

    private static double computeTigerHuntRange(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int tier) {
        double range = mode > 0 ? TIGER_HUNT_HAKI_RANGE : TIGER_HUNT_BASE_RANGE;
        if (scythe) range -= 0.75D;
        if (axe) range -= 1.25D;
        if (mode >= 2) range += 1.35D;
        if (mode >= 3) range += 1.30D;
        if (tier >= 5) range += 1.10D;
        range *= TechniqueMasteryEffects.getRangeMultiplier(player, "tiger_hunt");
        range *= AsuraModeController.getTransformedRangeMultiplier(player, "tiger_hunt");
        return Math.max(5.0D, range);
    }

    private static double computeTigerHuntWidth(EntityPlayerMP player, int mode, boolean scythe, boolean axe, int tier) {
        double width = mode > 0 ? TIGER_HUNT_HAKI_WIDTH : TIGER_HUNT_BASE_WIDTH;
        if (scythe) width += 0.35D;
        if (axe) width += 0.15D;
        if (mode >= 2) width += 0.30D;
        if (mode >= 3) width += 0.25D;
        if (tier >= 5) width += 0.30D;
        width *= TechniqueMasteryEffects.getWidthMultiplier(player, "tiger_hunt");
        width *= AsuraModeController.getTransformedWidthMultiplier(player, "tiger_hunt");
        return width;
    }

    private static float computeTigerHuntDamage(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int tier) {
        float base = scythe ? computeScytheDamage(player, held, mode) : (axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode));
        float mult = 1.62F;
        if (mode > 0) mult += 0.28F;
        if (mode >= 2) mult += 0.20F;
        if (mode >= 3) mult += 0.25F;
        if (scythe) mult += 0.08F;
        if (axe) mult -= 0.05F;
        if (tier >= 5) mult += 0.16F;
        float out = base * mult;
        if (out < 9.0F) out = 9.0F;
        if (out > TIGER_HUNT_DAMAGE_CAP) out = TIGER_HUNT_DAMAGE_CAP;
        return out;
    }

    private static int damageTigerHuntPath(EntityPlayerMP player, double sx, double sy, double sz, double ex, double ey, double ez,
                                          double rayX, double rayY, double rayZ, double radius, float damage, int mode,
                                          boolean scythe, boolean axe, int tier) {
        return damageTigerHuntPath(player, sx, sy, sz, ex, ey, ez, rayX, rayY, rayZ, radius, damage, mode, scythe, axe, tier, new HashSet<Integer>());
    }

    private static int damageTigerHuntPath(EntityPlayerMP player, double sx, double sy, double sz, double ex, double ey, double ez,
                                          double rayX, double rayY, double rayZ, double radius, float damage, int mode,
                                          boolean scythe, boolean axe, int tier, Set<Integer> alreadyHit) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;

        double minX = Math.min(sx, ex) - radius - 1.1D;
        double minY = Math.min(sy, ey) - radius - 1.8D;
        double minZ = Math.min(sz, ez) - radius - 1.1D;
        double maxX = Math.max(sx, ex) + radius + 1.1D;
        double maxY = Math.max(sy, ey) + radius + 1.8D;
        double maxZ = Math.max(sz, ez) + radius + 1.1D;

        AxisAlignedBB bb = AxisAlignedBB.func_72330_a(minX, minY, minZ, maxX, maxY, maxZ);
        List<?> list = world.func_72872_a(EntityLivingBase.class, bb);
        if (list == null || list.isEmpty()) return 0;

        double dx = ex - sx;
        double dy = ey - sy;
        double dz = ez - sz;
        double lenSq = dx * dx + dy * dy + dz * dz;
        if (lenSq < 0.0001D) return 0;

        Set<Integer> hits = alreadyHit == null ? new HashSet<Integer>() : alreadyHit;
        int count = 0;

        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase) obj;
            if (living == player || living.field_70128_L) continue;

            Integer id = Integer.valueOf(living.func_145782_y());
            if (hits.contains(id)) continue;

            double px = living.field_70165_t;
            double py = living.field_70163_u + living.field_70131_O * 0.52D;
            double pz = living.field_70161_v;

            double t = ((px - sx) * dx + (py - sy) * dy + (pz - sz) * dz) / lenSq;
            if (t < -0.08D || t > 1.10D) continue;
            if (t < 0.0D) t = 0.0D;
            if (t > 1.0D) t = 1.0D;

            double cx = sx + dx * t;
            double cy = sy + dy * t;
            double cz = sz + dz * t;

            double vx = px - cx;
            double vy = py - cy;
            double vz = pz - cz;
            double outerRadius = radius + Math.max(0.40D, living.field_70130_N * 0.65D);
            if (vx * vx + vy * vy * 0.48D + vz * vz > outerRadius * outerRadius) continue;

            try {
                living.field_70172_ad = 0;
            } catch (Throwable ignored) {
            }

            String type = AsuraModeController.isTransformedTechnique(player) ? "hexasura_tiger_hunt_nine_claw" : (mode > 0 ? "hexhaki_tiger_hunt" : "hextiger_hunt");
            if (dealDirectHakiDamage(player, living, damage, type)) {
                hits.add(id);
                count++;
                pushTigerHuntTarget(living, rayX, rayY, rayZ, mode, scythe, axe, tier);
                spawnTigerHuntImpactParticles(world, living, mode, tier, rayX, rayY, rayZ);
            }
        }
        return count;
    }

    private static void pushTigerHuntTarget(EntityLivingBase living, double rayX, double rayY, double rayZ, int mode, boolean scythe, boolean axe, int tier) {
        if (living == null) return;
        double push = scythe ? 0.34D : (axe ? 0.30D : 0.32D);
        if (mode >= 2) push += 0.07D;
        if (mode >= 3) push += 0.08D;
        if (tier >= 5) push += 0.06D;
        living.field_70159_w = living.field_70159_w * 0.55D + rayX * push;
        living.field_70179_y = living.field_70179_y * 0.55D + rayZ * push;
        living.field_70181_x = living.field_70181_x * 0.50D + rayY * push + 0.08D;
        living.field_70133_I = true;
    }

    private static void spawnTigerHuntChargeParticles(EntityPlayerMP player, int chargeTicks, int mode, int tier) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        World world = player.field_70170_p;
        double[] basis = getLookBasis(player);
        double fx = basis[0];
        double fy = basis[1];
        double fz = basis[2];
        double rx = basis[3];
        double ry = basis[4];
        double rz = basis[5];
        double ux = basis[6];
        double uy = basis[7];
        double uz = basis[8];

        double p = Math.max(0.04D, Math.min(1.0D, chargeTicks / (double) tigerHuntRequiredChargeTicks()));
        int[] colors = getTigerHuntColors(tier);
        int core = colors[0];
        int glow = colors[1];
        int dark = colors[2];

        double chestX = player.field_70165_t + fx * (0.50D + p * 0.30D);
        double chestY = player.field_70163_u + player.field_70131_O * 0.60D + fy * 0.35D;
        double chestZ = player.field_70161_v + fz * (0.50D + p * 0.30D);

        int ring = 7 + ((int) Math.floor(p * 5.0D));
        double radius = 0.40D + p * 0.34D;
        for (int i = 0; i < ring; i++) {
            double a = Math.PI * 2.0D * i / ring + p * Math.PI * 1.5D;
            double ca = Math.cos(a);
            double sa = Math.sin(a);
            double x = chestX + rx * ca * radius + ux * sa * radius;
            double y = chestY + ry * ca * radius + uy * sa * radius;
            double z = chestZ + rz * ca * radius + uz * sa * radius;
            HexModernParticleAPI.spawnAtAlpha(world, (i & 1) == 0 ? "trail" : "small_flame", x, y, z, 1, 0.025D, 0.008D, 0.36D + p * 0.22D, (i & 1) == 0 ? core : glow, 0.54D + p * 0.20D, 16 + tier * 2, true);
        }

        double headX = player.field_70165_t + fx * (1.05D + p * 0.70D);
        double headY = player.field_70163_u + player.field_70131_O * 0.64D + fy * (0.65D + p * 0.45D);
        double headZ = player.field_70161_v + fz * (1.05D + p * 0.70D);
        spawnTigerHead(world, headX, headY, headZ, basis, 0.58D + p * 0.52D, core, glow, dark, false);

        if (mode > 0) {
            HexModernParticleAPI.vanillaAt(world, "smoke", player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v, 2 + tier, 0.28D, 0.010D);
        }
        if (tier >= 3 && p >= 0.56D) {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", headX, headY, headZ, 1, 0.0D, 0.0D, 0.68D + p * 0.45D, tier >= 4 ? dark : glow, 0.48D + p * 0.18D, 12, true);
        }
    }

    private static void spawnTigerHuntDashParticles(World world, double sx, double sy, double sz, double ex, double ey, double ez, double[] basis, double radius, int mode, int tier, int hits) {
        if (world == null || world.field_72995_K || basis == null || basis.length < 9) return;
        int[] colors = getTigerHuntColors(tier);
        int core = colors[0];
        int glow = colors[1];
        int dark = colors[2];
        double rx = basis[3];
        double ry = basis[4];
        double rz = basis[5];
        double ux = basis[6];
        double uy = basis[7];
        double uz = basis[8];
        double dx = ex - sx;
        double dy = ey - sy;
        double dz = ez - sz;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int points = Math.max(12, (int) Math.ceil(dist * 2.15D));
        for (int i = 0; i <= points; i++) {
            double t = i / (double) points;
            double pounce = Math.sin(t * Math.PI);
            double wave = Math.sin(t * Math.PI * 5.0D) * radius * 0.11D;
            double cx = sx + dx * t + rx * wave + ux * pounce * 0.18D;
            double cy = sy + dy * t + ry * wave + uy * pounce * 0.18D;
            double cz = sz + dz * t + rz * wave + uz * pounce * 0.18D;
            HexModernParticleAPI.spawnAtAlpha(world, "trail", cx, cy, cz, 1, 0.045D, 0.010D, 0.62D, core, 0.72D, 20 + tier * 2, true);
            for (int claw = -1; claw <= 1; claw++) {
                double side = claw * radius * 0.33D;
                double lift = ((1 - Math.abs(claw)) * 0.14D) - (Math.abs(claw) * 0.05D);
                double x = cx + rx * side + ux * lift;
                double y = cy + ry * side + uy * lift;
                double z = cz + rz * side + uz * lift;
                HexModernParticleAPI.spawnAtAlpha(world, "sweep", x, y, z, 1, 0.035D, 0.010D, claw == 0 ? 0.86D : 0.70D, claw == 0 ? glow : core, claw == 0 ? 0.80D : 0.64D, 18, true);
            }
            if (mode > 0 && i % 3 == 0) {
                HexModernParticleAPI.spawnAtAlpha(world, "flame", cx, cy, cz, 1, 0.065D, 0.012D, 0.42D, dark, 0.48D, 20 + tier * 2, true);
            }
            if (tier >= 3 && i % 6 == 0) {
                HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", cx, cy, cz, 1, 0.0D, 0.0D, 0.82D + tier * 0.06D, tier >= 4 ? dark : glow, 0.55D, 13, true);
            }
        }
        spawnTigerHead(world, ex, ey, ez, basis, 1.20D + tier * 0.06D, core, glow, dark, true);
        HexModernParticleAPI.spawnAtAlpha(world, "flash", ex, ey, ez, 1, 0.0D, 0.0D, hits > 0 ? 1.85D : 1.35D, glow, 0.84D, 14, true);
    }

    private static void spawnTigerHuntImpactParticles(World world, EntityLivingBase target, int mode, int tier, double rayX, double rayY, double rayZ) {
        if (world == null || target == null || world.field_72995_K) return;
        int[] colors = getTigerHuntColors(tier);
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.52D;
        double z = target.field_70161_v;

        PacketSwordSkillImpactFX.send(world, x, y, z, 3, tier, 78, colors[0], colors[1], true);

        HexModernParticleAPI.spawnAtAlpha(world, "flash", x, y, z, 1, 0.0D, 0.0D, 1.02D + tier * 0.07D, colors[1], 0.78D, 13, true);
        HexModernParticleAPI.spawnAtAlpha(world, mode >= 2 ? "sonic_boom" : "sweep", x, y, z, 1, 0.10D, 0.014D, mode >= 2 ? 1.18D : 0.92D, colors[0], 0.68D, 16, true);

        double horizontal = Math.sqrt(rayX * rayX + rayZ * rayZ);
        double rx = horizontal < 0.0001D ? 1.0D : rayZ / horizontal;
        double rz = horizontal < 0.0001D ? 0.0D : -rayX / horizontal;
        double clawHalf = 0.72D + tier * 0.04D;
        for (int claw = -1; claw <= 1; claw++) {
            double offsetY = claw * 0.28D;
            double tilt = claw * 0.22D;
            spawnFxLine(world, "sweep",
                    x - rx * clawHalf - rayX * tilt, y + offsetY - 0.34D, z - rz * clawHalf - rayZ * tilt,
                    x + rx * clawHalf + rayX * tilt, y + offsetY + 0.34D, z + rz * clawHalf + rayZ * tilt,
                    4, colors[0], 0.62D + tier * 0.035D, 0.70D, 15);
        }
        HexModernParticleAPI.vanillaAt(world, mode > 0 ? "magicCrit" : "crit", x, y, z, 5 + tier, 0.25D, 0.075D);
        HexModernParticleAPI.vanillaAt(world, "fireworksSpark", x, y + 0.08D, z, 4 + tier, 0.22D, 0.045D);
    }

    private static int[] getTigerHuntColors(int tier) {
        switch (tier) {
            case 1: return new int[] { 3797082, 12124058, 527624 };
            case 2: return new int[] { 2490188, 15794137, 132099 };
            case 3: return new int[] { 4456346, 13172735, 474411 };
            case 4: return new int[] { 6422318, 16728662, 590602 };
            case 5: return new int[] { 3538807, 14183423, 1179672 };
            default: return new int[] { 3467338, 12189555, 807960 };
        }
    }

    private static int performSixPathsSeverance(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int chargeTicks) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;
        double[] basis = getLookBasis(player);
        if (basis == null || basis.length < 9) return 0;

        double charge = Math.min(1.0D, chargeTicks / (double) Math.max(1, sixPathsFullChargeTicks()));
        double over = 0.0D;
        if (chargeTicks > sixPathsFullChargeTicks()) {
            over = Math.min(1.0D, (chargeTicks - sixPathsFullChargeTicks()) / (double) Math.max(1, sixPathsMaxChargeTicks() - sixPathsFullChargeTicks()));
        }
        double fx = basis[0], fy = basis[1], fz = basis[2];
        double range = (SIX_PATHS_RANGE + charge * 1.50D + over * 1.00D)
                * TechniqueMasteryEffects.getRangeMultiplier(player, "six_paths_severance")
                * AsuraModeController.getTransformedRangeMultiplier(player, "six_paths_severance");
        double radius = (SIX_PATHS_RADIUS + charge * 0.85D + over * 0.45D)
                * TechniqueMasteryEffects.getWidthMultiplier(player, "six_paths_severance")
                * AsuraModeController.getTransformedWidthMultiplier(player, "six_paths_severance");
        double depth = SIX_PATHS_DEPTH + charge * 0.45D;

        double originX = player.field_70165_t + fx * 0.30D;
        double originY = player.field_70163_u + player.field_70131_O * 0.56D + fy * 0.18D;
        double originZ = player.field_70161_v + fz * 0.30D;
        double cx = player.field_70165_t + fx * (range * 0.62D);
        double cy = player.field_70163_u + player.field_70131_O * 0.58D + fy * (range * 0.62D);
        double cz = player.field_70161_v + fz * (range * 0.62D);

        float damage = computeSixPathsDamage(player, held, mode, scythe, axe, chargeTicks);
        List<Integer> targets = collectSixPathsTargets(player, originX, originY, originZ, basis, range + depth, radius + 0.45D);
        SixPathsSequence sequence = new SixPathsSequence(player, originX, originY, originZ, cx, cy, cz, basis, range + depth, radius, mode, chargeTicks, damage, targets);
        // The first strike lands immediately; the rest of the sequence is tracked per player.
        int firstHookHits = executeSixPathsStrike(player, sequence, 0);
        spawnSixPathsHookStarterParticles(world, sequence, firstHookHits);
        synchronized (ACTIVE_SIX_PATHS) {
            ACTIVE_SIX_PATHS.put(player, sequence);
        }
        return firstHookHits;
    }

    private static float computeSixPathsDamage(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int chargeTicks) {
        float base = scythe ? computeScytheDamage(player, held, mode) : (axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode));
        float charge = Math.min(1.0F, chargeTicks / (float) Math.max(1, sixPathsFullChargeTicks()));
        float over = 0.0F;
        if (chargeTicks > sixPathsFullChargeTicks()) {
            over = Math.min(1.0F, (chargeTicks - sixPathsFullChargeTicks()) / (float) Math.max(1, sixPathsMaxChargeTicks() - sixPathsFullChargeTicks()));
        }
        float mult = 1.72F + charge * 0.68F + over * 0.28F;
        if (mode >= 3) mult += 0.22F;
        if (scythe) mult += 0.06F;
        if (axe) mult -= 0.04F;
        float out = base * mult;
        if (out < 12.0F) out = 12.0F;
        if (out > SIX_PATHS_DAMAGE_CAP) out = SIX_PATHS_DAMAGE_CAP;
        return applyLevel20PlusSwordSkillDamage(player, "six_paths_severance", out);
    }

    private static List<Integer> collectSixPathsTargets(EntityPlayerMP player, double originX, double originY, double originZ, double[] basis, double range, double radius) {
        List<Integer> result = new ArrayList<Integer>();
        if (player == null || player.field_70170_p == null || basis == null || basis.length < 9) return result;
        World world = player.field_70170_p;
        double fx = basis[0], fy = basis[1], fz = basis[2];
        double rx = basis[3], ry = basis[4], rz = basis[5];
        double ux = basis[6], uy = basis[7], uz = basis[8];
        double endX = originX + fx * range;
        double endY = originY + fy * range;
        double endZ = originZ + fz * range;
        double pad = radius + 1.8D;
        AxisAlignedBB bb = AxisAlignedBB.func_72330_a(Math.min(originX, endX) - pad, Math.min(originY, endY) - pad, Math.min(originZ, endZ) - pad,
                Math.max(originX, endX) + pad, Math.max(originY, endY) + pad, Math.max(originZ, endZ) + pad);
        List<?> list = world.func_72872_a(EntityLivingBase.class, bb);
        if (list == null || list.isEmpty()) return result;
        Set<Integer> seen = new HashSet<Integer>();
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase) obj;
            if (living == player || living.field_70128_L) continue;
            Integer id = Integer.valueOf(living.func_145782_y());
            if (seen.contains(id)) continue;
            double px = living.field_70165_t - originX;
            double py = (living.field_70163_u + living.field_70131_O * 0.52D) - originY;
            double pz = living.field_70161_v - originZ;
            double along = px * fx + py * fy + pz * fz;
            double side = px * rx + py * ry + pz * rz;
            double up = px * ux + py * uy + pz * uz;
            double targetPad = Math.max(0.35D, living.field_70130_N * 0.60D);
            if (along < -0.85D - targetPad || along > range + targetPad) continue;
            if (side * side + up * up > (radius + targetPad) * (radius + targetPad)) continue;
            seen.add(id);
            result.add(id);
        }
        return result;
    }

    public static void tickSixPathsSeverance(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        SixPathsSequence seq;
        synchronized (ACTIVE_SIX_PATHS) {
            seq = ACTIVE_SIX_PATHS.get(player);
        }
        if (seq == null) return;

        if (player.field_70128_L || player.field_71093_bK != seq.dimension) {
            removeSixPathsSequence(player);
            return;
        }

        long now = player.field_70170_p.func_82737_E();
        long age = now - seq.startTick;
        if (age < 0L) {
            removeSixPathsSequence(player);
            return;
        }

        // At most one strike per tick, once its scheduled time has been reached
        if (seq.nextStrike < seq.strikeCount && age >= (long) seq.nextStrike * seq.strikeInterval) {
            int strikeIndex = seq.nextStrike;
            int hits = executeSixPathsStrike(player, seq, strikeIndex);
            spawnSixPathsCrossSlashParticles(player.field_70170_p, seq, strikeIndex, hits);
            playSixPathsFollowupSound(player.field_70170_p, seq, strikeIndex, hits);
            seq.nextStrike++;
        }

        long finishAt = (long) (seq.strikeCount - 1) * seq.strikeInterval + SIX_PATHS_FINISH_TAIL_TICKS;
        if (age >= finishAt) removeSixPathsSequence(player);
    }

    private static void removeSixPathsSequence(EntityPlayerMP player) {
        if (player == null) return;
        synchronized (ACTIVE_SIX_PATHS) {
            ACTIVE_SIX_PATHS.remove(player);
        }
    }

    private static int executeSixPathsStrike(EntityPlayerMP player, SixPathsSequence seq, int strikeIndex) {
        if (player == null || player.field_70170_p == null || seq == null) return 0;

        World world = player.field_70170_p;
        int hits = 0;
        String type = seq.asuraVariant ? "hexasura_six_paths_nine_paths" : ((seq.mode >= 3) ? "hexhaki_six_paths_conqueror" : "hexhaki_six_paths_ryuo");

        for (int i = 0; i < seq.targetIds.size(); i++) {
            Integer id = seq.targetIds.get(i);
            if (id == null) continue;
            Entity e = null;
            try { e = world.func_73045_a(id.intValue()); } catch (Throwable ignored) {}
            if (!(e instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase) e;
            if (living == player || living.field_70128_L) continue;

            double dx = living.field_70165_t - seq.originX;
            double dy = (living.field_70163_u + living.field_70131_O * 0.5D) - seq.originY;
            double dz = living.field_70161_v - seq.originZ;
            double maxR = seq.range + seq.radius + 4.0D;
            if (dx * dx + dy * dy + dz * dz > maxR * maxR) continue;

            try {
                living.field_70172_ad = 0;
                living.field_70737_aN = 0;
            } catch (Throwable ignored) {}

            float dmg = seq.totalDamage * getSixPathsStrikeWeight(seq, strikeIndex);
            if (dmg < 1.0F) dmg = 1.0F;
            if (dealDirectHakiDamage(player, living, dmg, type + "_" + (strikeIndex + 1))) {
                hits++;
                seq.totalSuccessfulStrikes++;
                seq.touchedTargets.add(id);
                if (strikeIndex == 0) {
                    applySixPathsHookPull(living, seq);
                } else {
                    living.field_70159_w *= 0.55D;
                    living.field_70181_x *= 0.45D;
                    living.field_70179_y *= 0.55D;
                    living.field_70133_I = true;
                }
                spawnSixPathsStrikeParticles(world, living, seq, strikeIndex);
                if (strikeIndex == seq.strikeCount - 1) {
                    living.field_70159_w *= 0.25D;
                    living.field_70181_x = living.field_70181_x * 0.20D + 0.08D;
                    living.field_70179_y *= 0.25D;
                    living.field_70737_aN = Math.max(living.field_70737_aN, 10);
                    living.field_70738_aO = Math.max(living.field_70738_aO, 10);
                    if (living instanceof EntityPlayer) {
                        try { ((EntityPlayer) living).func_71034_by(); } catch (Throwable ignored) {}
                    }
                    living.field_70133_I = true;
                    spawnSixPathsImpactParticles(world, living, seq.mode);
                }
            }
        }
        if (seq.asuraVariant && strikeIndex == seq.strikeCount - 1) {
            hits += damageNinePathsFinalRing(player, seq);
        }
        return hits;
    }

    private static int damageNinePathsFinalRing(EntityPlayerMP player, SixPathsSequence seq) {
        if (player == null || player.field_70170_p == null || seq == null) return 0;
        World world = player.field_70170_p;
        double radius = Math.max(3.0D, seq.radius * 1.30D + 0.85D);
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(seq.centerX - radius,
                seq.centerY - radius * 0.75D, seq.centerZ - radius,
                seq.centerX + radius, seq.centerY + radius * 0.75D, seq.centerZ + radius);
        List list = world.func_72872_a(EntityLivingBase.class, box);
        int hits = 0;
        float damage = Math.max(1.0F, seq.totalDamage * 0.18F);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (!(obj instanceof EntityLivingBase)) continue;
                EntityLivingBase living = (EntityLivingBase) obj;
                if (living == player || living.field_70128_L) continue;
                double dx = living.field_70165_t - seq.centerX;
                double dy = (living.field_70163_u + living.field_70131_O * 0.5D) - seq.centerY;
                double dz = living.field_70161_v - seq.centerZ;
                if (dx * dx + dy * dy * 0.5D + dz * dz > radius * radius) continue;
                try {
                    living.field_70172_ad = 0;
                    living.field_70737_aN = 0;
                } catch (Throwable ignored) {}
                if (dealDirectHakiDamage(player, living, damage, "hexasura_nine_paths_final_ring")) {
                    hits++;
                    seq.touchedTargets.add(living.func_145782_y());
                    double len = Math.sqrt(dx * dx + dz * dz);
                    if (len < 0.001D) len = 1.0D;
                    living.field_70159_w = (dx / len) * 0.28D;
                    living.field_70181_x = 0.16D;
                    living.field_70179_y = (dz / len) * 0.28D;
                    living.field_70133_I = true;
                }
            }
        }
        PacketSwordSkillImpactFX.send(world, seq.centerX, seq.centerY, seq.centerZ,
                7, 4, hits > 0 ? 104 : 76, 0xD31338, 0x8D2BFF, true);
        HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", seq.centerX, seq.centerY, seq.centerZ,
                1, 0.0D, 0.0D, 1.85D, 0xE8C7FF, 0.72D, 15, true);
        return hits;
    }

    private static void applySixPathsHookPull(EntityLivingBase living, SixPathsSequence seq) {
        if (living == null || seq == null) return;
        double dx = seq.centerX - living.field_70165_t;
        double dy = seq.centerY - (living.field_70163_u + living.field_70131_O * 0.5D);
        double dz = seq.centerZ - living.field_70161_v;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 0.001D) len = 1.0D;
        double pull = 0.22D * seq.pullMultiplier;
        living.field_70159_w = living.field_70159_w * 0.35D + (dx / len) * pull;
        living.field_70181_x = living.field_70181_x * 0.30D + (dy / len) * 0.10D + 0.04D;
        living.field_70179_y = living.field_70179_y * 0.35D + (dz / len) * pull;
        living.field_70133_I = true;
    }

    private static float getSixPathsStrikeWeight(SixPathsSequence seq, int strikeIndex) {
        if (seq != null && seq.asuraVariant) {
            switch (strikeIndex) {
                case 0: return 0.09F;
                case 1: return 0.09F;
                case 2: return 0.10F;
                case 3: return 0.10F;
                case 4: return 0.10F;
                case 5: return 0.11F;
                case 6: return 0.11F;
                case 7: return 0.13F;
                default: return 0.17F;
            }
        }
        switch (strikeIndex) {
            case 0: return 0.13F;
            case 1: return 0.14F;
            case 2: return 0.15F;
            case 3: return 0.16F;
            case 4: return 0.18F;
            default: return 0.24F;
        }
    }

    /** Per-target cut particles: a hook trail on the first strike, crossing blade lines on the later ones. */
    private static void spawnSixPathsStrikeParticles(World world, EntityLivingBase target, SixPathsSequence seq, int strikeIndex) {
        if (world == null || target == null || seq == null || world.field_72995_K) return;

        double tx = target.field_70165_t;
        double ty = target.field_70163_u + target.field_70131_O * 0.52D;
        double tz = target.field_70161_v;
        int core = seq.mode >= 3 ? 0xFF385D : 0x8DEBFF;
        int accent = seq.mode >= 3 ? 0xFFFFFF : 0xD9FFFF;

        if (strikeIndex == 0) {
            double half = Math.max(0.65D, target.field_70130_N * 0.70D);
            spawnFxLine(world, "trail", tx - seq.rx * half - seq.ux * 0.20D, ty - seq.ry * half - seq.uy * 0.20D, tz - seq.rz * half - seq.uz * 0.20D,
                    tx + seq.rx * half + seq.ux * 0.34D, ty + seq.ry * half + seq.uy * 0.34D, tz + seq.rz * half + seq.uz * 0.34D, 8, core, 0.48D, 0.72D, 13);
            HexModernParticleAPI.spawnAtAlpha(world, "small_gust", tx, ty, tz, 1, 0.0D, 0.0D, 0.72D, accent, 0.50D, 10, true);
        } else {
            double angle = getSixPathsCrossAngle(strikeIndex);
            double ca = Math.cos(angle);
            double sa = Math.sin(angle);
            double rx2 = seq.rx * ca + seq.ux * sa;
            double ry2 = seq.ry * ca + seq.uy * sa;
            double rz2 = seq.rz * ca + seq.uz * sa;
            double half = Math.max(0.95D, target.field_70130_N * 0.85D + target.field_70131_O * 0.32D);
            double layer = (strikeIndex - 3.0D) * 0.035D;
            double ox = tx + seq.fx * layer;
            double oy = ty + seq.fy * layer;
            double oz = tz + seq.fz * layer;
            spawnFxLine(world, (strikeIndex & 1) == 0 ? "sweep" : "trail",
                    ox - rx2 * half, oy - ry2 * half, oz - rz2 * half,
                    ox + rx2 * half, oy + ry2 * half, oz + rz2 * half,
                    10, (strikeIndex & 1) == 0 ? core : accent, 0.58D + strikeIndex * 0.035D, 0.78D, 15);
            if (strikeIndex == seq.strikeCount - 1) {
                HexModernParticleAPI.spawnAtAlpha(world, "flash", tx, ty, tz, 1, 0.0D, 0.0D, 1.08D, accent, 0.76D, 12, true);
            }
        }
        HexModernParticleAPI.vanillaAt(world, "magicCrit", tx, ty, tz, 4 + strikeIndex, 0.14D, 0.05D);
    }

    private static double getSixPathsCrossAngle(int strikeIndex) {
        switch (strikeIndex) {
            case 1: return 0.0D;
            case 2: return Math.PI * 0.5D;
            case 3: return Math.PI * 0.25D;
            case 4: return -Math.PI * 0.25D;
            case 5: return Math.PI * 0.125D;
            case 6: return -Math.PI * 0.125D;
            case 7: return Math.PI * 0.375D;
            case 8: return -Math.PI * 0.375D;
            default: return Math.PI * 0.5D;
        }
    }

    private static void spawnSixPathsHookStarterParticles(World world, SixPathsSequence seq, int hits) {
        if (world == null || world.field_72995_K || seq == null) return;
        int core = seq.mode >= 3 ? 0xFF385D : 0x8DEBFF;
        int accent = seq.mode >= 3 ? 0xFFFFFF : 0xD9FFFF;
        int points = 16;
        double hookSide = Math.min(2.25D, seq.radius * 0.38D);
        double hookUp = Math.min(1.15D, seq.radius * 0.18D);
        for (int i = 0; i <= points; i++) {
            double t = i / (double) points;
            double arc = Math.sin(Math.PI * t);
            double curl = Math.sin(Math.PI * t * 1.45D) * hookSide * (1.0D - t * 0.30D);
            double x = seq.originX + (seq.centerX - seq.originX) * t + seq.rx * curl + seq.ux * arc * hookUp;
            double y = seq.originY + (seq.centerY - seq.originY) * t + seq.ry * curl + seq.uy * arc * hookUp;
            double z = seq.originZ + (seq.centerZ - seq.originZ) * t + seq.rz * curl + seq.uz * arc * hookUp;
            HexModernParticleAPI.spawnAtAlpha(world, (i % 3 == 0) ? "sweep" : "trail", x, y, z, 1, 0.015D, 0.004D, 0.42D + t * 0.22D, (i % 3 == 0) ? accent : core, 0.70D, 14, true);
        }
        HexModernParticleAPI.spawnAtAlpha(world, "flash", seq.centerX, seq.centerY, seq.centerZ, 1, 0.0D, 0.0D, hits > 0 ? 0.94D : 0.68D, accent, 0.62D, 12, true);
    }

    private static void spawnSixPathsCrossSlashParticles(World world, SixPathsSequence seq, int strikeIndex, int hits) {
        if (world == null || world.field_72995_K || seq == null || strikeIndex <= 0) return;
        int core = seq.mode >= 3 ? 0xFF385D : 0x8DEBFF;
        int accent = seq.mode >= 3 ? 0xFFFFFF : 0xD9FFFF;
        double angle = getSixPathsCrossAngle(strikeIndex);
        double ca = Math.cos(angle);
        double sa = Math.sin(angle);
        double rx2 = seq.rx * ca + seq.ux * sa;
        double ry2 = seq.ry * ca + seq.uy * sa;
        double rz2 = seq.rz * ca + seq.uz * sa;
        double half = seq.radius * (0.72D + strikeIndex * 0.035D);
        double layer = (strikeIndex - 3.0D) * 0.09D;
        double ox = seq.centerX + seq.fx * layer;
        double oy = seq.centerY + seq.fy * layer;
        double oz = seq.centerZ + seq.fz * layer;
        spawnFxLine(world, (strikeIndex & 1) == 0 ? "sweep" : "trail", ox - rx2 * half, oy - ry2 * half, oz - rz2 * half,
                ox + rx2 * half, oy + ry2 * half, oz + rz2 * half, 14, (strikeIndex & 1) == 0 ? core : accent, 0.66D, 0.80D, 17);
        HexModernParticleAPI.spawnAtAlpha(world, strikeIndex == seq.strikeCount - 1 ? "sonic_boom" : "small_gust", ox, oy, oz, 1, 0.0D, 0.0D, strikeIndex == seq.strikeCount - 1 ? 1.16D : 0.66D, strikeIndex == seq.strikeCount - 1 ? accent : core, strikeIndex == seq.strikeCount - 1 ? 0.58D : 0.38D, 12, true);
        HexModernParticleAPI.vanillaAt(world, "fireworksSpark", ox, oy, oz, hits > 0 ? 8 + strikeIndex * 2 : 4, 0.18D + strikeIndex * 0.025D, 0.045D);
    }

    private static void playSixPathsFollowupSound(World world, SixPathsSequence seq, int strikeIndex, int hits) {
        if (world == null || seq == null) return;
        if (strikeIndex == seq.strikeCount - 1) {
            world.func_72908_a(seq.centerX, seq.centerY, seq.centerZ, "hexcolortext:haki.hit_heavy", 0.92F, 0.74F);
        } else {
            world.func_72908_a(seq.centerX, seq.centerY, seq.centerZ, "hexcolortext:haki.sweep", 0.48F + strikeIndex * 0.045F, 1.18F - strikeIndex * 0.07F);
        }
        if (hits <= 0 && strikeIndex < seq.strikeCount - 1) {
            world.func_72908_a(seq.centerX, seq.centerY, seq.centerZ, "random.orb", 0.12F, 1.55F - strikeIndex * 0.06F);
        }
    }

    /** Charge FX: blade cuts in front of the player that multiply and grow with charge progress. */
    private static void spawnSixPathsChargeParticles(EntityPlayerMP player, int chargeTicks, int mode) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        World world = player.field_70170_p;
        double[] basis = getLookBasis(player);
        if (basis == null || basis.length < 9) return;
        double progress = Math.max(0.03D, Math.min(1.0D, chargeTicks / (double) sixPathsFullChargeTicks()));
        double overcharge = 0.0D;
        if (chargeTicks > sixPathsFullChargeTicks()) {
            overcharge = Math.min(1.0D, (chargeTicks - sixPathsFullChargeTicks()) / (double) Math.max(1, sixPathsMaxChargeTicks() - sixPathsFullChargeTicks()));
        }
        int core = mode >= 3 ? 0xFF385D : 0x8DEBFF;
        int accent = mode >= 3 ? 0xFFFFFF : 0xD9FFFF;
        double fx = basis[0], fy = basis[1], fz = basis[2], rx = basis[3], ry = basis[4], rz = basis[5], ux = basis[6], uy = basis[7], uz = basis[8];
        double cx = player.field_70165_t + fx * (1.05D + progress * 0.55D);
        double cy = player.field_70163_u + player.field_70131_O * 0.60D + fy * (0.55D + progress * 0.30D);
        double cz = player.field_70161_v + fz * (1.05D + progress * 0.55D);
        double radius = 0.28D + progress * 0.62D + overcharge * 0.14D;
        int visibleCuts = Math.max(1, Math.min(6, 1 + (int) Math.floor(progress * 6.0D)));
        for (int i = 0; i < visibleCuts; i++) {
            double angle = Math.PI * i / 6.0D + progress * 0.20D;
            double ca = Math.cos(angle), sa = Math.sin(angle);
            double vx = rx * ca + ux * sa, vy = ry * ca + uy * sa, vz = rz * ca + uz * sa;
            spawnFxLine(world, (i & 1) == 0 ? "trail" : "sweep", cx - vx * radius, cy - vy * radius, cz - vz * radius,
                    cx + vx * radius, cy + vy * radius, cz + vz * radius, 4, (i & 1) == 0 ? core : accent, 0.20D + progress * 0.10D, 0.58D, 12);
        }
        if (chargeTicks >= sixPathsMinChargeTicks() && (chargeTicks % 6) <= 2) {
            HexModernParticleAPI.spawnAtAlpha(world, "small_gust", cx, cy, cz, 1, 0.0D, 0.0D, 0.50D + progress * 0.30D, core, 0.42D, 10, true);
        }
        if (chargeTicks >= sixPathsFullChargeTicks() && (chargeTicks % 8) <= 2) {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", cx, cy, cz, 1, 0.0D, 0.0D, 0.82D + overcharge * 0.25D, accent, 0.36D, 10, true);
        }
    }

    /** Release FX: six crossing cuts plus a flash and a shockwave. */
    private static void spawnSixPathsReleaseParticles(World world, double cx, double cy, double cz, double[] basis, double radius, int mode, int chargeTicks, int hits) {
        if (world == null || world.field_72995_K || basis == null || basis.length < 9) return;
        int core = mode >= 3 ? 0xFF385D : 0x8DEBFF;
        int accent = mode >= 3 ? 0xFFFFFF : 0xD9FFFF;
        double fx = basis[0], fy = basis[1], fz = basis[2], rx = basis[3], ry = basis[4], rz = basis[5], ux = basis[6], uy = basis[7], uz = basis[8];
        double charge = Math.min(1.0D, chargeTicks / (double) Math.max(1, sixPathsFullChargeTicks()));
        for (int i = 0; i < 6; i++) {
            double angle = Math.PI * i / 6.0D;
            double ca = Math.cos(angle), sa = Math.sin(angle);
            double vx = rx * ca + ux * sa, vy = ry * ca + uy * sa, vz = rz * ca + uz * sa;
            double layer = (i - 2.5D) * 0.10D;
            double ox = cx + fx * layer, oy = cy + fy * layer, oz = cz + fz * layer;
            spawnFxLine(world, (i & 1) == 0 ? "sweep" : "trail", ox - vx * radius, oy - vy * radius, oz - vz * radius,
                    ox + vx * radius, oy + vy * radius, oz + vz * radius, 12 + (int) (charge * 5.0D), (i & 1) == 0 ? core : accent, 0.58D + charge * 0.22D, 0.78D, 18);
        }
        HexModernParticleAPI.spawnAtAlpha(world, "flash", cx, cy, cz, 2, 0.04D, 0.0D, 1.30D + charge * 0.35D, accent, 0.82D, 16, true);
        HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", cx, cy, cz, chargeTicks >= sixPathsFullChargeTicks() ? 2 : 1, 0.0D, 0.0D, 1.18D + charge * 0.30D, core, 0.55D, 14, true);
        HexModernParticleAPI.vanillaAt(world, "fireworksSpark", cx, cy, cz, hits > 0 ? 28 : 16, radius * 0.10D, 0.055D);
    }

    private static void spawnSixPathsImpactParticles(World world, EntityLivingBase target, int mode) {
        if (world == null || target == null || world.field_72995_K) return;
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.55D;
        double z = target.field_70161_v;
        int core = mode >= 3 ? 0xFF385D : 0x8DEBFF;
        int accent = mode >= 3 ? 0xFFFFFF : 0xD9FFFF;
        PacketSwordSkillImpactFX.send(world, x, y, z, 5, impactTierForMode(mode), 96, core, accent, true);
        HexModernParticleAPI.spawnAtAlpha(world, "flash", x, y, z, 1, 0.0D, 0.0D, 1.30D, accent, 0.82D, 15, true);
        HexModernParticleAPI.spawnAtAlpha(world, "sweep", x, y, z, 2, 0.18D, 0.018D, 0.96D, core, 0.70D, 16, true);
        HexModernParticleAPI.vanillaAt(world, "magicCrit", x, y, z, 10, 0.30D, 0.09D);
    }

    private static int performTrichiliocosm(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int chargeTicks) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;
        double[] basis = getDashBasis(player);
        if (basis == null || basis.length < 9) return 0;

        double charge = Math.min(1.0D, chargeTicks / (double)Math.max(1, trichiliocosmFullChargeTicks()));
        double overcharge = 0.0D;
        if (chargeTicks > trichiliocosmFullChargeTicks()) {
            overcharge = Math.min(1.0D, (chargeTicks - trichiliocosmFullChargeTicks()) / (double)Math.max(1, trichiliocosmMaxChargeTicks() - trichiliocosmFullChargeTicks()));
        }

        double fx = basis[0];
        double fy = basis[1];
        double fz = basis[2];
        double range = (TRICHILIOCOSM_BASE_RANGE + TRICHILIOCOSM_FULL_RANGE_BONUS * charge + 2.0D * overcharge)
            * TechniqueMasteryEffects.getRangeMultiplier(player, "trichiliocosm")
            * AsuraModeController.getTransformedRangeMultiplier(player, "trichiliocosm");
        double width = (TRICHILIOCOSM_WIDTH + 0.55D * charge + 0.25D * overcharge)
            * TechniqueMasteryEffects.getWidthMultiplier(player, "trichiliocosm")
            * AsuraModeController.getTransformedWidthMultiplier(player, "trichiliocosm");

        double dashDistance = findSafePhoenixDashDistance(player, fx, fy, fz, range);
        if (dashDistance < 0.35D) dashDistance = 0.0D;
        else if (dashDistance < 1.25D) dashDistance = Math.min(range, 1.25D);

        double originX = player.field_70165_t;
        double originY = player.field_70163_u + player.field_70131_O * 0.52D;
        double originZ = player.field_70161_v;
        double endX = player.field_70165_t + fx * dashDistance;
        double endFeetY = player.field_70163_u + fy * dashDistance;
        double endY = endFeetY + player.field_70131_O * 0.52D;
        double endZ = player.field_70161_v + fz * dashDistance;

        int tier = getDragonRisingTier(player, held, mode, scythe);
        float damage = computeTrichiliocosmDamage(player, held, mode, scythe, axe, chargeTicks);
        List<Integer> targets = collectSixPathsTargets(player, originX, originY, originZ, basis, dashDistance + 4.0D, width);
        TrichiliocosmSequence sequence = new TrichiliocosmSequence(player, originX, originY, originZ, endX, endY, endZ,
            basis, dashDistance + 4.0D, width, mode, tier, chargeTicks, damage, targets);

        int openingHits = executeTrichiliocosmStrike(player, sequence, 0);
        spawnTrichiliocosmDashParticles(world, sequence, openingHits);
        spawnDashRuptureLane(player, originX, originY, originZ, endX, endY, endZ, mode, width * 0.86D, damage * 0.18F, scythe, axe, false, "hexhaki_trichiliocosm_rupture");
        syncTrichiliocosmWeaponOrbit(player, 2, chargeTicks, (sequence.strikeCount - 1) * sequence.strikeInterval + TRICHILIOCOSM_FINISH_TAIL_TICKS + 4);

        synchronized (ACTIVE_TRICHILIOCOSM) {
            ACTIVE_TRICHILIOCOSM.put(player, sequence);
        }
        try {
            player.field_70143_R = 0.0F;
            player.field_70159_w = fx * 0.20D;
            player.field_70181_x = fy * 0.18D;
            player.field_70179_y = fz * 0.20D;
            player.func_70634_a(endX, endFeetY, endZ);
            player.field_70133_I = true;
        } catch (Throwable ignored) {}
        return openingHits;
    }

    private static float computeTrichiliocosmDamage(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int chargeTicks) {
        float base = scythe ? computeScytheDamage(player, held, mode) : (axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode));
        float charge = Math.min(1.0F, chargeTicks / (float)Math.max(1, trichiliocosmFullChargeTicks()));
        float overcharge = 0.0F;
        if (chargeTicks > trichiliocosmFullChargeTicks()) {
            overcharge = Math.min(1.0F, (chargeTicks - trichiliocosmFullChargeTicks()) / (float)Math.max(1, trichiliocosmMaxChargeTicks() - trichiliocosmFullChargeTicks()));
        }
        float mult = 2.65F + charge * 1.05F + overcharge * 0.50F;
        if (scythe) mult += 0.08F;
        if (axe) mult -= 0.05F;
        float out = base * mult;
        if (out < 20.0F) out = 20.0F;
        if (out > TRICHILIOCOSM_DAMAGE_CAP) out = TRICHILIOCOSM_DAMAGE_CAP;
        return applyLevel20PlusSwordSkillDamage(player, "trichiliocosm", out);
    }

    public static void tickTrichiliocosm(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        TrichiliocosmSequence sequence;
        synchronized (ACTIVE_TRICHILIOCOSM) { sequence = ACTIVE_TRICHILIOCOSM.get(player); }
        if (sequence == null) return;
        if (player.field_70128_L || player.field_71093_bK != sequence.dimension) {
            removeTrichiliocosmSequence(player);
            return;
        }
        long age = player.field_70170_p.func_82737_E() - sequence.startTick;
        if (age < 0L) {
            removeTrichiliocosmSequence(player);
            return;
        }
        if (sequence.nextStrike < sequence.strikeCount && age >= (long)sequence.nextStrike * sequence.strikeInterval) {
            int strike = sequence.nextStrike;
            int hits = executeTrichiliocosmStrike(player, sequence, strike);
            spawnTrichiliocosmFollowupParticles(player.field_70170_p, sequence, strike, hits);
            playTrichiliocosmFollowupSound(player.field_70170_p, sequence, strike, hits);
            sequence.nextStrike++;
        }
        try { player.field_70143_R = 0.0F; } catch (Throwable ignored) {}
        long finishAt = (long)(sequence.strikeCount - 1) * sequence.strikeInterval + TRICHILIOCOSM_FINISH_TAIL_TICKS;
        if (age >= finishAt) removeTrichiliocosmSequence(player);
    }

    private static void removeTrichiliocosmSequence(EntityPlayerMP player) {
        if (player == null) return;
        synchronized (ACTIVE_TRICHILIOCOSM) { ACTIVE_TRICHILIOCOSM.remove(player); }
    }

    private static int executeTrichiliocosmStrike(EntityPlayerMP player, TrichiliocosmSequence sequence, int strike) {
        if (player == null || player.field_70170_p == null || sequence == null) return 0;
        World world = player.field_70170_p;
        int hits = 0;
        boolean finalStrike = strike >= sequence.strikeCount - 1;
        String type = sequence.asuraVariant ? "hexasura_nine_worlds_collapse_" + (strike + 1) : (getTrichiliocosmDamageType(sequence.tier) + "_" + (strike + 1));
        for (int i = 0; i < sequence.targetIds.size(); i++) {
            Integer id = sequence.targetIds.get(i);
            if (id == null) continue;
            Entity entity = null;
            try { entity = world.func_73045_a(id.intValue()); } catch (Throwable ignored) {}
            if (!(entity instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase)entity;
            if (living == player || living.field_70128_L) continue;
            double dx = living.field_70165_t - sequence.originX;
            double dy = (living.field_70163_u + living.field_70131_O * 0.5D) - sequence.originY;
            double dz = living.field_70161_v - sequence.originZ;
            double maxDistance = sequence.range + sequence.width + 5.0D;
            if (dx * dx + dy * dy + dz * dz > maxDistance * maxDistance) continue;
            try {
                living.field_70172_ad = 0;
                living.field_70737_aN = 0;
            } catch (Throwable ignored) {}
            float strikeDamage = sequence.totalDamage * getTrichiliocosmStrikeWeight(sequence, strike);
            if (strikeDamage < 1.0F) strikeDamage = 1.0F;
            if (dealDirectHakiDamage(player, living, strikeDamage, type)) {
                hits++;
                sequence.totalSuccessfulStrikes++;
                if (!finalStrike) {
                    double restraint = sequence.asuraVariant ? 0.060D : 0.120D;
                    living.field_70159_w *= restraint;
                    living.field_70181_x = sequence.asuraVariant ? 0.035D : 0.080D;
                    living.field_70179_y *= restraint;
                } else {
                    living.field_70159_w = living.field_70159_w * 0.20D + sequence.fx * (sequence.asuraVariant ? 0.62D : 0.48D);
                    living.field_70181_x = living.field_70181_x * 0.18D + (sequence.asuraVariant ? 0.24D : 0.12D);
                    living.field_70179_y = living.field_70179_y * 0.20D + sequence.fz * (sequence.asuraVariant ? 0.62D : 0.48D);
                }
                living.field_70133_I = true;
                spawnTrichiliocosmTargetParticles(world, living, sequence, strike);
            }
        }
        if (sequence.asuraVariant && finalStrike) {
            hits += damageNineWorldsCollapse(player, sequence);
        }
        return hits;
    }

    private static float getTrichiliocosmStrikeWeight(TrichiliocosmSequence sequence, int strike) {
        if (sequence != null && sequence.asuraVariant) {
            float[] weights = new float[] { 0.075F, 0.080F, 0.085F, 0.090F, 0.100F, 0.110F, 0.120F, 0.140F, 0.200F };
            int index = Math.max(0, Math.min(weights.length - 1, strike));
            return weights[index];
        }
        switch (strike) {
            case 0: return 0.18F;
            case 1: return 0.22F;
            case 2: return 0.25F;
            default: return 0.55F;
        }
    }

    private static int damageNineWorldsCollapse(EntityPlayerMP player, TrichiliocosmSequence sequence) {
        if (player == null || player.field_70170_p == null || sequence == null) return 0;
        World world = player.field_70170_p;
        double radius = Math.max(3.4D, sequence.width * 1.32D);
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
            sequence.endX - radius, sequence.endY - radius * 0.78D, sequence.endZ - radius,
            sequence.endX + radius, sequence.endY + radius * 0.78D, sequence.endZ + radius);
        List<?> list = world.func_72872_a(EntityLivingBase.class, box);
        int hits = 0;
        float damage = Math.max(1.0F, sequence.totalDamage * 0.24F);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (!(obj instanceof EntityLivingBase)) continue;
                EntityLivingBase living = (EntityLivingBase)obj;
                if (living == player || living.field_70128_L) continue;
                double dx = living.field_70165_t - sequence.endX;
                double dy = (living.field_70163_u + living.field_70131_O * 0.5D) - sequence.endY;
                double dz = living.field_70161_v - sequence.endZ;
                if (dx * dx + dy * dy * 0.42D + dz * dz > radius * radius) continue;
                try {
                    living.field_70172_ad = 0;
                    living.field_70737_aN = 0;
                } catch (Throwable ignored) {}
                if (dealDirectHakiDamage(player, living, damage, "hexasura_nine_worlds_collapse_final")) {
                    hits++;
                    double horizontal = Math.sqrt(dx * dx + dz * dz);
                    if (horizontal < 0.001D) horizontal = 1.0D;
                    living.field_70159_w = living.field_70159_w * 0.18D - (dx / horizontal) * 0.34D;
                    living.field_70181_x = Math.max(living.field_70181_x, 0.52D);
                    living.field_70179_y = living.field_70179_y * 0.18D - (dz / horizontal) * 0.34D;
                    living.field_70133_I = true;
                }
            }
        }
        int[] colors = getTrichiliocosmColors(sequence.tier);
        PacketSwordSkillImpactFX.send(world, sequence.endX, sequence.endY, sequence.endZ, 7, Math.max(3, sequence.tier), hits > 0 ? 128 : 96, colors[0], colors[1], true);
        HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", sequence.endX, sequence.endY, sequence.endZ, 3, 0.04D, 0.0D, 2.45D, colors[1], 0.78D, 18, true);
        HexModernParticleAPI.spawnAtAlpha(world, "flash", sequence.endX, sequence.endY, sequence.endZ, 2, 0.05D, 0.0D, 2.30D, colors[2], 0.92D, 18, true);
        world.func_72908_a(sequence.endX, sequence.endY, sequence.endZ, "hexcolortext:haki.hit_heavy", 1.42F, 0.46F);
        return hits;
    }

    private static String getTrichiliocosmDamageType(int tier) {
        switch (tier) {
            case 1: return "hexhaki_trichiliocosm_armament";
            case 2: return "hexhaki_trichiliocosm_hardening";
            case 3: return "hexhaki_trichiliocosm_ryuo";
            case 4: return "hexhaki_trichiliocosm_conqueror";
            case 5: return "hexhaki_trichiliocosm_hakai";
            default: return "hex_trichiliocosm";
        }
    }

    private static int[] getTrichiliocosmColors(int tier) {
        switch (tier) {
            case 1: return new int[] { 0x16131A, 0x7E57C2, 0xD9D4E6 };
            case 2: return new int[] { 0x020203, 0xF4F6FF, 0x5C6473 };
            case 3: return new int[] { 0x63FFF2, 0xE8FFFF, 0x2878FF };
            case 4: return new int[] { 0x0A0208, 0xFF294A, 0xA538FF };
            case 5: return new int[] { 0x1B001F, 0xD558FF, 0x5B16FF };
            default: return new int[] { 0xDDF8FF, 0xFFFFFF, 0x72C8D8 };
        }
    }

    private static void spawnTrichiliocosmChargeParticles(EntityPlayerMP player, int chargeTicks, int tier) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        World world = player.field_70170_p;
        double[] basis = getLookBasis(player);
        if (basis == null || basis.length < 9) return;
        double progress = Math.max(0.02D, Math.min(1.0D, chargeTicks / (double)trichiliocosmFullChargeTicks()));
        double overcharge = chargeTicks <= trichiliocosmFullChargeTicks() ? 0.0D : Math.min(1.0D, (chargeTicks - trichiliocosmFullChargeTicks()) / (double)Math.max(1, trichiliocosmMaxChargeTicks() - trichiliocosmFullChargeTicks()));
        int[] colors = getTrichiliocosmColors(tier);
        int core = colors[0];
        int hot = colors[1];
        int accent = colors[2];
        double fx = basis[0];
        double fy = basis[1];
        double fz = basis[2];
        double rx = basis[3];
        double ry = basis[4];
        double rz = basis[5];
        double ux = basis[6];
        double uy = basis[7];
        double uz = basis[8];
        double cx = player.field_70165_t + fx * (1.05D + progress * 0.72D);
        double cy = player.field_70163_u + player.field_70131_O * 0.60D + fy * (0.45D + progress * 0.30D);
        double cz = player.field_70161_v + fz * (1.05D + progress * 0.72D);
        double radius = 0.30D + progress * 0.82D + overcharge * 0.20D;

        int visibleBlades = progress < 0.34D ? 1 : (progress < 0.72D ? 2 : 3);
        for (int blade = 0; blade < visibleBlades; blade++) {
            double angle = (Math.PI * 2.0D) * blade / 3.0D + progress * 0.36D;
            double ca = Math.cos(angle);
            double sa = Math.sin(angle);
            double vx = rx * ca + ux * sa;
            double vy = ry * ca + uy * sa;
            double vz = rz * ca + uz * sa;
            String particle = tier == 5 ? "sculk_charge" : (tier >= 4 ? "electric_spark" : (tier >= 3 ? "trail" : "sweep"));
            spawnFxLine(world, particle,
                cx - vx * radius, cy - vy * radius, cz - vz * radius,
                cx + vx * radius, cy + vy * radius, cz + vz * radius,
                5 + (int)(progress * 4.0D), blade == 1 ? hot : (blade == 2 ? accent : core), 0.24D + progress * 0.16D, 0.64D, 14);
        }

        if (progress >= 0.72D) {
            int ringPoints = 8;
            for (int i = 0; i < ringPoints; i++) {
                double a = (Math.PI * 2.0D) * i / ringPoints + progress * 0.40D;
                double px = cx + rx * Math.cos(a) * radius + ux * Math.sin(a) * radius;
                double py = cy + ry * Math.cos(a) * radius + uy * Math.sin(a) * radius;
                double pz = cz + rz * Math.cos(a) * radius + uz * Math.sin(a) * radius;
                HexModernParticleAPI.spawnAtAlpha(world, "trail", px, py, pz, 1, 0.010D, 0.003D, 0.24D + progress * 0.12D, accent, 0.46D, 12, true);
            }
        }
        if (chargeTicks >= trichiliocosmFullChargeTicks()) {
            spawnFxLine(world, tier >= 4 ? "electric_spark" : "trail", cx - fx * 0.45D, cy - fy * 0.45D, cz - fz * 0.45D,
                cx + fx * (1.75D + overcharge * 0.65D), cy + fy * (1.75D + overcharge * 0.65D), cz + fz * (1.75D + overcharge * 0.65D),
                10, hot, 0.34D + overcharge * 0.10D, 0.70D, 14);
        }

        if (tier == 0) {
            HexModernParticleAPI.spawnAtAlpha(world, "small_gust", cx, cy, cz, 1, 0.0D, 0.0D, 0.48D + progress * 0.34D, accent, 0.40D, 10, true);
        } else if (tier <= 2) {
            HexModernParticleAPI.vanillaAt(world, "largesmoke", cx, cy, cz, 3 + tier, radius * 0.18D, 0.008D);
            HexModernParticleAPI.spawnAtAlpha(world, "enchanted_hit", cx, cy, cz, 2, 0.10D, 0.008D, 0.46D + progress * 0.28D, hot, 0.54D, 12, true);
        } else if (tier == 3) {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", cx, cy, cz, 1, 0.0D, 0.0D, 0.58D + progress * 0.44D, hot, 0.34D, 10, true);
        } else if (tier == 4) {
            HexModernParticleAPI.spawnAtAlpha(world, "flash", cx, cy, cz, 1, 0.0D, 0.0D, 0.62D + progress * 0.40D, hot, 0.34D, 9, true);
            HexModernParticleAPI.vanillaAt(world, "smoke", cx, cy, cz, 4, radius * 0.16D, 0.006D);
        } else {
            HexModernParticleAPI.spawnAtAlpha(world, "sculk_soul", cx, cy, cz, 2, 0.10D, 0.008D, 0.62D + progress * 0.38D, hot, 0.50D, 14, true);
            HexModernParticleAPI.spawnAtAlpha(world, "reverse_portal", cx, cy, cz, 2, 0.12D, 0.008D, 0.48D + progress * 0.28D, accent, 0.46D, 14, true);
        }
        if (chargeTicks >= trichiliocosmFullChargeTicks() && (chargeTicks % 8) <= 1) {
            HexModernParticleAPI.spawnAtAlpha(world, "flash", cx, cy, cz, 1, 0.0D, 0.0D, 1.05D + overcharge * 0.34D, hot, 0.60D, 12, true);
        }
    }

    private static void spawnTrichiliocosmDashParticles(World world, TrichiliocosmSequence seq, int hits) {
        if (world == null || world.field_72995_K || seq == null) return;
        int[] c = getTrichiliocosmColors(seq.tier);
        int core = c[0];
        int hot = c[1];
        int accent = c[2];
        double dx = seq.endX - seq.originX;
        double dy = seq.endY - seq.originY;
        double dz = seq.endZ - seq.originZ;
        String mainParticle = seq.tier == 5 ? "sculk_charge" : (seq.tier >= 4 ? "electric_spark" : (seq.tier >= 3 ? "trail" : "sweep"));
        // Three parallel blades: left, center and right of the dash lane.
        for (int j = -1; j <= 1; j++) {
            double lift = (j == 0 ? 0.0D : -j * seq.width * 0.13D);
            double sx = seq.originX + seq.rx * (j * seq.width * 0.28D) + seq.ux * lift;
            double sy = seq.originY + seq.ry * (j * seq.width * 0.28D) + seq.uy * lift;
            double sz = seq.originZ + seq.rz * (j * seq.width * 0.28D) + seq.uz * lift;
            double ex = seq.endX + seq.rx * (j * seq.width * 0.28D) + seq.ux * lift;
            double ey = seq.endY + seq.ry * (j * seq.width * 0.28D) + seq.uy * lift;
            double ez = seq.endZ + seq.rz * (j * seq.width * 0.28D) + seq.uz * lift;
            spawnFxLine(world, mainParticle, sx, sy, sz, ex, ey, ez, 18, j == 0 ? hot : (j < 0 ? core : accent), 0.56D, 0.74D, 17);
        }
        HexModernParticleAPI.spawnAtAlpha(world, "flash", seq.endX, seq.endY, seq.endZ, 1, 0.0D, 0.0D, hits > 0 ? 1.75D : 1.20D, hot, 0.78D, 15, true);
        if (seq.tier >= 3) {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", seq.endX, seq.endY, seq.endZ, seq.tier >= 4 ? 2 : 1, 0.0D, 0.0D, 1.45D, seq.tier == 5 ? accent : hot, 0.56D, 14, true);
        }
        HexModernParticleAPI.vanillaAt(world, "fireworksSpark", seq.endX, seq.endY, seq.endZ, hits > 0 ? 24 : 12, seq.width * 0.12D, 0.05D);
    }

    private static void spawnTrichiliocosmFollowupParticles(World world, TrichiliocosmSequence seq, int strike, int hits) {
        if (world == null || world.field_72995_K || seq == null || strike <= 0) return;
        int[] c = getTrichiliocosmColors(seq.tier);
        int core = c[0];
        int hot = c[1];
        int accent = c[2];
        double baseAngle = 0.0D;
        if (seq.asuraVariant) {
            // Asura variant: each strike picks its own slash angle from this table.
            double[] asuraAngles = new double[] { 0.0D, 0.18D, -0.18D, 0.34D, -0.34D, 0.08D, -0.08D, 0.50D, 0.0D };
            int idx = Math.max(0, Math.min(asuraAngles.length - 1, strike));
            baseAngle = Math.PI * asuraAngles[idx];
        } else {
            if (strike == 1) baseAngle = Math.PI * 0.22D;
            else if (strike == 2) baseAngle = -Math.PI * 0.22D;
            else {
                // Later strikes of the base version are vertical.
                baseAngle = Math.PI * 0.5D;
            }
        }
        double ca = Math.cos(baseAngle);
        double sa = Math.sin(baseAngle);
        double vx = seq.rx * ca + seq.ux * sa;
        double vy = seq.ry * ca + seq.uy * sa;
        double vz = seq.rz * ca + seq.uz * sa;
        boolean finalStrike = strike == seq.strikeCount - 1;
        double len = seq.width * (finalStrike ? (seq.asuraVariant ? 2.05D : 1.75D) : (seq.asuraVariant ? 1.12D + strike * 0.055D : 1.28D));
        String particle = seq.tier == 5 ? "sculk_charge" : (seq.tier >= 4 ? "electric_spark" : (seq.tier >= 3 ? "trail" : "sweep"));
        spawnFxLine(world, particle, seq.endX - vx * len, seq.endY - vy * len, seq.endZ - vz * len,
                seq.endX + vx * len, seq.endY + vy * len, seq.endZ + vz * len, 16,
                strike == 1 ? core : (strike == 2 ? accent : hot), 0.82D, 0.84D, 18);
        if (finalStrike) {
            String burst = seq.tier == 5 ? "sculk_soul" : (seq.tier >= 3 ? "sonic_boom" : "large_smoke");
            HexModernParticleAPI.spawnAtAlpha(world, burst, seq.endX, seq.endY, seq.endZ, seq.tier >= 4 ? 3 : 2, 0.06D, 0.0D, 2.05D, hot, 0.66D, 18, true);
            HexModernParticleAPI.spawnAtAlpha(world, "flash", seq.endX, seq.endY, seq.endZ, 2, 0.03D, 0.0D, 2.10D, accent, 0.88D, 16, true);
            HexModernParticleAPI.vanillaAt(world, "hugeexplosion", seq.endX, seq.endY, seq.endZ, hits > 0 ? 2 : 1, 0.10D, 0.0D);
        }
    }

    private static void spawnTrichiliocosmTargetParticles(World world, EntityLivingBase target, TrichiliocosmSequence seq, int strike) {
        if (world == null || world.field_72995_K || target == null || seq == null) return;
        int[] c = getTrichiliocosmColors(seq.tier);
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.54D;
        double z = target.field_70161_v;
        boolean finalStrike = strike == seq.strikeCount - 1;
        if (finalStrike) {
            PacketSwordSkillImpactFX.send(world, x, y, z,
                    seq.asuraVariant ? 7 : 6,
                    seq.tier,
                    seq.asuraVariant ? 118 : 100,
                    c[0], c[1], true);
        }
        HexModernParticleAPI.spawnAtAlpha(world, finalStrike ? "flash" : "sweep", x, y, z, finalStrike ? 1 : 2, 0.14D, 0.014D,
                finalStrike ? (seq.asuraVariant ? 1.72D : 1.42D) : 0.92D,
                strike == 1 ? c[0] : (strike == 2 ? c[2] : c[1]), 0.76D, 15, true);
        if (seq.tier >= 3 && finalStrike) {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", x, y, z, 1, 0.0D, 0.0D, 1.35D, c[1], 0.52D, 13, true);
        }
        HexModernParticleAPI.vanillaAt(world, seq.mode > 0 ? "magicCrit" : "crit", x, y, z, 5 + strike * 2, 0.24D, 0.075D);
    }

    private static void playTrichiliocosmStartSound(World world, EntityPlayerMP player, int mode, int hits, int chargeTicks) {
        if (world == null || player == null) return;
        float chargeProgress = Math.min(1.0F, (float) chargeTicks / trichiliocosmFullChargeTicks());
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v, "hexcolortext:haki.slash_call", 1.22F + chargeProgress * 0.18F, mode > 0 ? 0.52F : 0.66F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v, hits > 0 ? "hexcolortext:haki.hit_heavy" : "mob.enderdragon.wings", hits > 0 ? 1.10F : 0.50F, hits > 0 ? 0.62F : 0.88F);
    }

    private static void playTrichiliocosmFollowupSound(World world, TrichiliocosmSequence seq, int strike, int hits) {
        if (world == null || seq == null) return;
        world.func_72908_a(seq.endX, seq.endY, seq.endZ, strike == seq.strikeCount - 1 ? "hexcolortext:haki.hit_heavy" : "hexcolortext:haki.sweep",
                strike == seq.strikeCount - 1 ? (seq.asuraVariant ? 1.42F : 1.25F) : Math.min(1.12F, 0.72F + strike * 0.06F),
                strike == seq.strikeCount - 1 ? (seq.asuraVariant ? 0.44F : 0.52F) : Math.max(0.54F, 0.92F - strike * 0.045F));
        if (hits <= 0) world.func_72908_a(seq.endX, seq.endY, seq.endZ, "random.explode", 0.24F, 1.18F - strike * 0.08F);
    }

    private static int performLionsRequiem(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int chargeTicks, boolean counter, EntityLivingBase counterTarget) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;
        double[] basis = getLionsRequiemBasis(player, counterTarget);
        double fx = basis[0];
        double fy = basis[1];
        double fz = basis[2];
        double range = computeLionsRequiemRange(player, mode, scythe, axe);
        if (counter && counterTarget != null) {
            double dx0 = counterTarget.field_70165_t - player.field_70165_t;
            double dy0 = counterTarget.field_70163_u + counterTarget.field_70131_O * 0.5D - (player.field_70163_u + player.field_70131_O * 0.5D);
            double dz0 = counterTarget.field_70161_v - player.field_70161_v;
            double distToTarget = Math.sqrt(dx0 * dx0 + dy0 * dy0 + dz0 * dz0);
            range = Math.min(range + 4.0D, Math.max(range, distToTarget + 1.35D));
        }
        double width = computeLionsRequiemWidth(player, mode, scythe, axe) + (counter ? 0.28D : 0.0D);

        // Very short dashes are dropped; short ones are stretched to a minimum length.
        double dashDistance = findSafePhoenixDashDistance(player, fx, fy, fz, range);
        if (dashDistance < 0.35D) {
            dashDistance = 0.0D;
        } else if (dashDistance < 1.10D) {
            dashDistance = Math.min(range, 1.10D);
        }

        double sx = player.field_70165_t;
        double syFeet = player.field_70163_u;
        double sy = player.field_70163_u + player.field_70131_O * 0.54D;
        double sz = player.field_70161_v;
        double ex = sx + fx * dashDistance;
        double eyFeet = syFeet + fy * dashDistance;
        double ey = eyFeet + player.field_70131_O * 0.54D;
        double ez = sz + fz * dashDistance;

        float damage = computeLionsRequiemDamage(player, held, mode, scythe, axe, chargeTicks, counter);
        int hits = damageLionsRequiemPath(player, sx, sy, sz, ex, ey, ez, fx, fy, fz, width, damage, mode, scythe, axe, chargeTicks, counter);
        spawnLionsRequiemDashParticles(world, sx, sy, sz, ex, ey, ez, basis, width, mode, scythe, axe, hits, chargeTicks, counter);
        spawnDashRuptureLane(player, sx, sy, sz, ex, ey, ez, mode, width * (counter ? 0.92D : 0.76D), damage * (counter ? 0.24F : 0.19F), scythe, axe, false, counter ? "hexhaki_lions_counter_rupture" : "hexhaki_lions_requiem_rupture");

        // Move the player to the end of the dash lane, keeping a little forward momentum.
        try {
            player.field_70143_R = 0.0F;
            player.field_70159_w = fx * (counter ? 0.26D : 0.20D);
            player.field_70181_x = fy * (counter ? 0.26D : 0.20D);
            player.field_70179_y = fz * (counter ? 0.26D : 0.20D);
            player.func_70634_a(ex, eyFeet, ez);
            player.field_70133_I = true;
        } catch (Throwable ignored) {}

        if (counter && counterTarget != null) {
            int counterTier = Math.max(1, Math.min(4, HakiMasteryData.getTechniqueRank(player, "lions_requiem") + 1));
            scheduleLionsCounterFollowups(player, counterTarget, mode, scythe, axe, chargeTicks, counterTier, width, damage);
        }
        return hits;
    }

    private static void scheduleLionsCounterFollowups(EntityPlayerMP player, EntityLivingBase target, int mode, boolean scythe, boolean axe, int chargeTicks, int tier, double width, float baseDamage) {
        if (player == null || target == null || player.field_70170_p == null) return;
        if (tier <= 1) return;
        LionsCounterSequence seq = new LionsCounterSequence(player, target, mode, scythe, axe, chargeTicks, tier, width, baseDamage);
        synchronized (ACTIVE_LIONS_COUNTERS) {
            ACTIVE_LIONS_COUNTERS.put(player, seq);
        }
    }

    public static void tickLionsRequiemCounter(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        LionsCounterSequence seq;
        synchronized (ACTIVE_LIONS_COUNTERS) {
            seq = ACTIVE_LIONS_COUNTERS.get(player);
        }
        if (seq == null) return;
        if (player.field_70128_L || player.field_71093_bK != seq.dimension || seq.nextDash >= seq.totalDashes) {
            removeLionsCounter(player);
            return;
        }
        long age = player.field_70170_p.func_82737_E() - seq.startTick;
        // Follow-up dashes are spaced four ticks apart.
        if (age < seq.nextDash * LIONS_REQUIEM_COUNTER_DASH_INTERVAL_TICKS) return;
        Entity raw = player.field_70170_p.func_73045_a(seq.targetId);
        if (!(raw instanceof EntityLivingBase) || raw.field_70128_L) {
            removeLionsCounter(player);
            return;
        }
        EntityLivingBase target = (EntityLivingBase) raw;
        double[] basis = getLionsRequiemBasis(player, target);
        double fx = basis[0], fy = basis[1], fz = basis[2];
        double sx = player.field_70165_t;
        double syFeet = player.field_70163_u;
        double sy = player.field_70163_u + player.field_70131_O * 0.54D;
        double sz = player.field_70161_v;
        double tx = target.field_70165_t - sx;
        double ty = target.field_70163_u + target.field_70131_O * 0.52D - sy;
        double tz = target.field_70161_v - sz;
        double targetDist = Math.sqrt(tx * tx + ty * ty + tz * tz);
        double desired = Math.max(2.20D, Math.min(22.0D, targetDist + 1.65D));
        double dashDistance = findSafePhoenixDashDistance(player, fx, fy, fz, desired);
        if (dashDistance < 0.35D) {
            // No free lane: end the counter sequence.
            removeLionsCounter(player);
            return;
        }
        double ex = sx + fx * dashDistance;
        double eyFeet = syFeet + fy * dashDistance;
        double ey = eyFeet + player.field_70131_O * 0.54D;
        double ez = sz + fz * dashDistance;
        float scale = 0.22F + (0.02F * seq.tier);
        float damage = Math.max(1.0F, Math.min(LIONS_REQUIEM_DAMAGE_CAP, seq.baseDamage * scale));
        int hits = damageLionsRequiemPath(player, sx, sy, sz, ex, ey, ez, fx, fy, fz, seq.width * 0.92D, damage, seq.mode, seq.scythe, seq.axe, seq.chargeTicks, true);
        spawnLionsRequiemDashParticles(player.field_70170_p, sx, sy, sz, ex, ey, ez, basis, seq.width * 0.92D, seq.mode, seq.scythe, seq.axe, hits, seq.chargeTicks, true);
        try {
            player.field_70143_R = 0.0F;
            player.field_70159_w = fx * 0.24D;
            player.field_70181_x = fy * 0.24D;
            player.field_70179_y = fz * 0.24D;
            player.func_70634_a(ex, eyFeet, ez);
            player.field_70133_I = true;
        } catch (Throwable ignored) {}
        player.field_70170_p.func_72908_a(ex, ey, ez, hits > 0 ? "hexcolortext:haki.sweep" : "random.explode", hits > 0 ? 0.82F : 0.28F, Math.max(0.54F, 0.92F - seq.nextDash * 0.08F));
        seq.nextDash++;
        if (seq.nextDash >= seq.totalDashes) removeLionsCounter(player);
    }

    private static void removeLionsCounter(EntityPlayerMP player) {
        synchronized (ACTIVE_LIONS_COUNTERS) {
            ACTIVE_LIONS_COUNTERS.remove(player);
        }
    }


    private static double computeLionsRequiemRange(EntityPlayerMP player, int mode, boolean scythe, boolean axe) {
        double range = LIONS_REQUIEM_HAKI_RANGE;
        if (mode <= 0) range = LIONS_REQUIEM_BASE_RANGE;
        if (scythe) range -= 0.50D;
        if (axe) range -= 0.75D;
        if (mode >= 2) range += 1.00D;
        if (mode >= 3) range += 0.85D;
        range *= TechniqueMasteryEffects.getRangeMultiplier(player, "lions_requiem");
        range *= AsuraModeController.getTransformedRangeMultiplier(player, "lions_requiem");
        return Math.max(5.0D, range);
    }

    private static double computeLionsRequiemWidth(EntityPlayerMP player, int mode, boolean scythe, boolean axe) {
        double width = LIONS_REQUIEM_HAKI_WIDTH;
        if (mode <= 0) width = LIONS_REQUIEM_BASE_WIDTH;
        if (scythe) width += 0.18D;
        if (axe) width += 0.12D;
        if (mode >= 2) width += 0.18D;
        if (mode >= 3) width += 0.14D;
        width *= TechniqueMasteryEffects.getWidthMultiplier(player, "lions_requiem");
        width *= AsuraModeController.getTransformedWidthMultiplier(player, "lions_requiem");
        return width;
    }

    private static float computeLionsRequiemDamage(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int chargeTicks, boolean counter) {
        float base = scythe ? computeScytheDamage(player, held, mode) : (axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode));
        // Damage scales with mode, weapon type and charge; counters hit harder. Result is clamped.
        float mult = 1.85F;
        if (mode > 0) mult += 0.18F;
        if (mode >= 2) mult += 0.18F;
        if (mode >= 3) mult += 0.24F;
        if (scythe) mult += 0.06F;
        if (axe) mult -= 0.03F;
        float chargeMult = getLionsRequiemChargeMultiplier(chargeTicks);
        if (counter) chargeMult *= LIONS_REQUIEM_COUNTER_DAMAGE_MULT;
        float out = base * mult * chargeMult;
        if (out < 10.0F) out = 10.0F;
        if (out > LIONS_REQUIEM_DAMAGE_CAP) out = LIONS_REQUIEM_DAMAGE_CAP;
        return applyLevel20PlusSwordSkillDamage(player, "lions_requiem", out);
    }

    private static float getLionsRequiemChargeMultiplier(int chargeTicks) {
        int safe = Math.max(lionsRequiemMinChargeTicks(), Math.min(chargeTicks, lionsRequiemMaxChargeTicks()));
        float mainSpan = Math.max(1.0F, lionsRequiemFullChargeTicks() - lionsRequiemMinChargeTicks());
        float main = (safe - lionsRequiemMinChargeTicks()) / mainSpan;
        if (main < 0.0F) main = 0.0F;
        if (main > 1.0F) main = 1.0F;
        // Overcharge past the full-charge point adds a smaller bonus.
        float over = 0.0F;
        if (safe > lionsRequiemFullChargeTicks()) {
            float overSpan = Math.max(1.0F, lionsRequiemMaxChargeTicks() - lionsRequiemFullChargeTicks());
            over = (safe - lionsRequiemFullChargeTicks()) / overSpan;
            if (over > 1.0F) over = 1.0F;
        }
        return 0.82F + main * 0.73F + over * 0.20F;
    }

    /**
     * Line Lion's Requiem hit: gay sat thuong theo duong chem va bo qua hitstun.
     */
    private static int damageLionsRequiemPath(EntityPlayerMP player,
                                              double sx, double sy, double sz,
                                              double ex, double ey, double ez,
                                              double fx, double fy, double fz,
                                              double width, float amount, int mode, boolean scythe, boolean axe,
                                              int chargeTicks, boolean counterRequiem) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;
        double minX = Math.min(sx, ex) - width - 1.0;
        double minY = Math.min(sy, ey) - width - 1.6;
        double minZ = Math.min(sz, ez) - width - 1.0;
        double maxX = Math.max(sx, ex) + width + 1.0;
        double maxY = Math.max(sy, ey) + width + 1.6;
        double maxZ = Math.max(sz, ez) + width + 1.0;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(minX, minY, minZ, maxX, maxY, maxZ);
        List<?> candidates = world.func_72872_a(EntityLivingBase.class, box);
        if (candidates == null || candidates.isEmpty()) return 0;

        double dx = ex - sx;
        double dy = ey - sy;
        double dz = ez - sz;
        double lenSq = dx * dx + dy * dy + dz * dz;
        if (lenSq < 0.0001) return 0;

        Set<Integer> hit = new HashSet<Integer>();
        int count = 0;
        for (Object object : candidates) {
            if (!(object instanceof EntityLivingBase)) continue;
            EntityLivingBase target = (EntityLivingBase) object;
            if (target == player || target.field_70128_L) continue;
            Integer id = Integer.valueOf(target.func_145782_y());
            if (hit.contains(id)) continue;

            double tx = target.field_70165_t;
            double ty = target.field_70163_u + target.field_70131_O * 0.52D;
            double tz = target.field_70161_v;
            double t = ((tx - sx) * dx + (ty - sy) * dy + (tz - sz) * dz) / lenSq;
            if (t < -0.05D || t > 1.08D) continue;
            if (t < 0.0D) t = 0.0D;
            if (t > 1.0D) t = 1.0D;

            double px = sx + dx * t;
            double py = sy + dy * t;
            double pz = sz + dz * t;
            double px2 = tx - px;
            double py2 = ty - py;
            double pz2 = tz - pz;
            // Khoảng cách từ target tới đường chém; trục dọc được tính nhẹ hơn.
            double allowance = width + Math.max(0.36D, target.field_70130_N * 0.58D);
            if (px2 * px2 + py2 * py2 * 0.44D + pz2 * pz2 > allowance * allowance) continue;

            // Bỏ thời gian bất tử của target để đòn không bị chặn.
            try { target.field_70172_ad = 0; } catch (Throwable ignored) { }
            boolean asuraTechnique = AsuraModeController.isTransformedTechnique(player);
            String source = asuraTechnique ? "hexasura_lions_requiem" : (mode > 0 ? "hexhaki_lions_requiem" : "hexlions_requiem");
            if (counterRequiem) source += "_counter";
            if (dealDirectHakiDamage(player, target, amount, source)) {
                hit.add(id);
                count++;
                // Giảm vận tốc hiện có và đẩy target theo hướng chém.
                target.field_70159_w = target.field_70159_w * 0.50D + fx * 0.18D;
                target.field_70181_x = target.field_70181_x * 0.45D + fy * 0.12D + 0.08D;
                target.field_70179_y = target.field_70179_y * 0.50D + fz * 0.18D;
                target.field_70133_I = true;
                spawnLionsRequiemImpactParticles(world, target, mode, scythe, axe, chargeTicks, counterRequiem);
                if (asuraTechnique) {
                    AsuraModeController.scheduleDemonicLionSever(player, target, amount, mode, counterRequiem);
                }
            }
        }
        return count;
    }

    private static void spawnLionsRequiemChargeParticles(EntityPlayerMP player, int chargeTicks, int mode, boolean scythe, boolean axe) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        World world = player.field_70170_p;
        double[] basis = getLookBasis(player);
        double fx = basis[0], fy = basis[1], fz = basis[2], rx = basis[3], ry = basis[4], rz = basis[5], ux = basis[6], uy = basis[7], uz = basis[8];
        double progress = Math.max(0.03D, Math.min(1.0D, chargeTicks / (double) lionsRequiemFullChargeTicks()));
        double overflow = 0.0D;
        if (chargeTicks > lionsRequiemFullChargeTicks()) {
            overflow = Math.min(1.0D, (chargeTicks - lionsRequiemFullChargeTicks()) / (double) Math.max(1, (lionsRequiemMaxChargeTicks() - lionsRequiemFullChargeTicks())));
        }
        boolean counterReady = chargeTicks >= AsuraModeController.getLionsCounterReadyTicks(player, TechniqueMasteryEffects.getLionsCounterReadyTicks(player, lionsRequiemCounterReadyTicks()));
        boolean fullCharge = chargeTicks >= lionsRequiemFullChargeTicks();

        // Bảng màu theo mode; đổi sang màu rực hơn khi quá charge.
        int core = mode >= 3 ? 0xFFBA3A : 0xFFD750;
        int glow = mode >= 2 ? 0xFFF8C8 : 0xFFEE83;
        int ember = mode >= 3 ? 0x3C1200 : 0x513300;
        if (overflow > 0.0D) { core = mode >= 3 ? 0xFF5C35 : 0xFFE46B; glow = 0xFFFFFF; }

        // Vòng hào quang: xoay quanh ngực, nở ra theo mức charge.
        double cx = player.field_70165_t + fx * (0.40D + progress * 0.26D);
        double cy = player.field_70163_u + player.field_70131_O * 0.58D + fy * 0.22D;
        double cz = player.field_70161_v + fz * (0.40D + progress * 0.26D);
        int ringCount = 7 + (int) Math.floor(progress * 9.0D + overflow * 4.0D);
        double ringRadius = 0.34D + progress * 0.34D + overflow * 0.12D;
        for (int i = 0; i < ringCount; i++) {
            double a = (Math.PI * 2.0D * i / ringCount) + progress * Math.PI * 1.8D;
            double ca = Math.cos(a);
            double sa = Math.sin(a);
            double x = cx + rx * ca * ringRadius + ux * sa * ringRadius;
            double y = cy + ry * ca * ringRadius + uy * sa * ringRadius;
            double z = cz + rz * ca * ringRadius + uz * sa * ringRadius;
            String shape = ((i & 1) == 0) ? "trail" : (counterReady ? "electric_spark" : "enchanted_hit");
            HexModernParticleAPI.spawnAtAlpha(world, shape, x, y, z, 1, 0.02D, 0.008D,
                    0.30D + progress * 0.24D + overflow * 0.10D, ((i & 1) == 0) ? core : glow,
                    0.58D + progress * 0.12D, 14 + (fullCharge ? 3 : 0), true);
        }

        // Ánh mắt Lion: flash và hai điểm sáng trước mặt, thêm sóng gió khi counter sẵn sàng.
        double eyeX = player.field_70165_t + fx * (0.95D + progress * 0.55D);
        double eyeY = player.field_70163_u + player.field_70131_O * 0.64D + fy * (0.45D + progress * 0.28D);
        double eyeZ = player.field_70161_v + fz * (0.95D + progress * 0.55D);
        HexModernParticleAPI.spawnAtAlpha(world, "flash", eyeX, eyeY, eyeZ, 1, 0.0D, 0.0D,
                0.54D + progress * 0.38D + overflow * 0.12D, glow, 0.34D + progress * 0.20D, 8, true);
        for (int s = -1; s <= 1; s += 2) {
            HexModernParticleAPI.spawnAtAlpha(world, "glow", eyeX + rx * s * (0.10D + progress * 0.05D), eyeY + 0.03D, eyeZ + rz * s * (0.10D + progress * 0.05D),
                    1, 0.0D, 0.0D, 0.24D + progress * 0.08D, counterReady ? glow : ember, 0.8D, 10, true);
        }
        if (counterReady && (chargeTicks % 6) <= 1) {
            HexModernParticleAPI.spawnAtAlpha(world, fullCharge ? "sonic_boom" : "small_gust", eyeX, eyeY, eyeZ,
                    1, 0.0D, 0.0D, fullCharge ? 0.92D + overflow * 0.25D : 0.60D, core, 0.42D, 10, true);
        }
        if (mode > 0) {
            HexModernParticleAPI.vanillaAt(world, "smoke", player.field_70165_t, player.field_70163_u + 0.82D, player.field_70161_v,
                    fullCharge ? 4 : 2, 0.22D + progress * 0.08D, 0.01D);
        }
    }

    private static void spawnLionsRequiemDashParticles(World world, double sx, double sy, double sz, double ex, double ey, double ez,
                                                       double[] basis, double width, int mode, boolean scythe, boolean axe,
                                                       int hitCount, int chargeTicks, boolean counterRequiem) {
        if (world == null || world.field_72995_K || basis == null || basis.length < 9) return;
        // Bảng màu theo mode; đổi sang màu rực hơn khi counter.
        int core = mode >= 3 ? 0xFFBA3A : 0xFFD750;
        int glow = mode >= 2 ? 0xFFF8C8 : 0xFFEE83;
        if (counterRequiem) { core = mode >= 3 ? 0xFF4A2E : 0xFFF06A; glow = 0xFFFFFF; }
        double charge = Math.min(1.0D, chargeTicks / (double) Math.max(1, lionsRequiemFullChargeTicks()));
        double rx = basis[3], ry = basis[4], rz = basis[5];
        double dx = ex - sx, dy = ey - sy, dz = ez - sz;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int steps = Math.max(10, (int) Math.ceil(len * (2.5D + charge * 0.8D)));
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) Math.max(1, steps);
            double x = sx + dx * t;
            double y = sy + dy * t;
            double z = sz + dz * t;
            double side = (((i & 1) == 0) ? -1.0D : 1.0D) * width * (0.18D + 0.30D * t);
            HexModernParticleAPI.spawnAtAlpha(world, "sweep", x + rx * side, y + ry * side, z + rz * side,
                    1, 0.02D, 0.006D, 0.52D + t * 0.20D + charge * 0.16D,
                    core, 0.58D + charge * 0.10D, 14 + (counterRequiem ? 3 : 0), true);
            if ((i % 2) == 0) {
                HexModernParticleAPI.spawnAtAlpha(world, counterRequiem ? "electric_spark" : "trail", x, y, z,
                        1, 0.015D, 0.004D, 0.26D + charge * 0.12D, glow, 0.56D, 14, true);
            }
        }
        HexModernParticleAPI.spawnAtAlpha(world, "flash", ex, ey, ez, 1, 0.0D, 0.0D,
                (hitCount > 0 ? 1.28D : 0.86D) + charge * 0.28D + (counterRequiem ? 0.30D : 0.0D), glow, 0.72D, 16, true);
        if (chargeTicks >= lionsRequiemFullChargeTicks() || counterRequiem) {
            HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", ex, ey, ez, 1, 0.0D, 0.0D,
                    1.10D + charge * 0.35D + (counterRequiem ? 0.25D : 0.0D), core, 0.52D, 14, true);
        }
    }

    private static void spawnLionsRequiemImpactParticles(World world, EntityLivingBase target, int mode, boolean scythe, boolean axe,
                                                         int chargeTicks, boolean counterRequiem) {
        if (world == null || target == null || world.field_72995_K) return;
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.56D;
        double z = target.field_70161_v;
        double charge = Math.min(1.0D, chargeTicks / (double) Math.max(1, lionsRequiemFullChargeTicks()));
        // Bảng màu theo mode; đổi sang màu rực hơn khi counter.
        int core = mode >= 3 ? 0xFFBA3A : 0xFFD750;
        int glow = mode >= 2 ? 0xFFF8C8 : 0xFFEE83;
        if (counterRequiem) { core = mode >= 3 ? 0xFF4A2E : 0xFFF06A; glow = 0xFFFFFF; }
        PacketSwordSkillImpactFX.send(world, x, y, z, 4, impactTierForMode(mode), counterRequiem ? 100 : 84,
                core, glow, counterRequiem || chargeTicks >= lionsRequiemFullChargeTicks());
        HexModernParticleAPI.spawnAtAlpha(world, "flash", x, y, z, 1, 0.0D, 0.0D, 1.34D + charge * 0.38D + (counterRequiem ? 0.32D : 0.0D), glow, 0.88D, 16, true);
        HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", x, y, z, counterRequiem ? 2 : 1, 0.0D, 0.0D, 1.12D + charge * 0.36D + (counterRequiem ? 0.25D : 0.0D), core, 0.54D, 12, true);
        HexModernParticleAPI.spawnAtAlpha(world, "sweep", x, y, z, counterRequiem ? 3 : 2, 0.14D, 0.016D, 0.94D + charge * 0.26D, core, 0.68D, 16, true);
        HexModernParticleAPI.vanillaAt(world, mode > 0 ? "magicCrit" : "crit", x, y, z, (scythe ? 10 : 8) + (int)(charge * 4.0D) + (counterRequiem ? 4 : 0), 0.30D, 0.09D);
        HexModernParticleAPI.vanillaAt(world, "fireworksSpark", x, y + 0.08D, z, Math.max(5, hitsForImpactBurst(mode) / 2) + (axe ? 1 : 0) + (int)(charge * 3.0D) + (counterRequiem ? 3 : 0), 0.26D + charge * 0.08D, 0.05D);
    }

    private static int hitsForImpactBurst(int mode) {
        return mode >= 2 ? 14 : 10;
    }

    private static double[] basisFromDirection(EntityPlayer player, double fx, double fy, double fz) {
        double len = Math.sqrt(fx * fx + fy * fy + fz * fz);
        if (len < 0.0001) return getDashBasis(player);
        fx /= len; fy /= len; fz /= len;
        double rx, ry, rz;
        double horiz = Math.sqrt(fx * fx + fz * fz);
        if (horiz < 0.0001) {
            double yaw = Math.toRadians(player == null ? 0.0D : player.field_70177_z);
            rx = Math.cos(yaw); ry = 0.0D; rz = Math.sin(yaw);
        } else {
            rx = fz / horiz; ry = 0.0D; rz = -fx / horiz;
        }
        // up = forward x right
        double ux = fy * rz - fz * ry;
        double uy = fz * rx - fx * rz;
        double uz = fx * ry - fy * rx;
        double ul = Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (ul < 0.0001) { ux = 0.0D; uy = 1.0D; uz = 0.0D; }
        else { ux /= ul; uy /= ul; uz /= ul; }
        return new double[]{fx, fy, fz, rx, ry, rz, ux, uy, uz};
    }

    /** Basis theo hướng từ người chơi tới mục tiêu. */
    private static double[] getLionsRequiemBasis(EntityPlayer player, EntityLivingBase target) {
        if (player == null || target == null) return getDashBasis(player);
        double fx = target.field_70165_t - player.field_70165_t;
        double fy = (target.field_70163_u + target.field_70131_O * 0.52D) - (player.field_70163_u + player.field_70131_O * 0.52D);
        double fz = target.field_70161_v - player.field_70161_v;
        double len = Math.sqrt(fx * fx + fy * fy + fz * fz);
        if (len < 0.0001D) return getDashBasis(player);
        fx /= len; fy /= len; fz /= len;

        double rx, ry, rz;
        double horiz = Math.sqrt(fx * fx + fz * fz);
        if (horiz < 0.0001D) {
            double yaw = Math.toRadians(player.field_70177_z);
            rx = Math.cos(yaw); ry = 0.0D; rz = Math.sin(yaw);
        } else {
            // Vector phải của hướng chém trong mặt phẳng ngang.
            rx = fz / horiz; ry = 0.0D; rz = -fx / horiz;
        }

        // up = right x forward
        double ux = ry * fz - rz * fy;
        double uy = rz * fx - rx * fz;
        double uz = rx * fy - ry * fx;
        double ul = Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (ul < 0.0001D) { ux = 0.0D; uy = 1.0D; uz = 0.0D; }
        else { ux /= ul; uy /= ul; uz /= ul; }
        return new double[]{fx, fy, fz, rx, ry, rz, ux, uy, uz};
    }

    /** Basis theo góc nhìn hiện tại của người chơi. */
    private static double[] getLookBasis(EntityPlayer player) {
        double fx = 0.0D, fy = 0.0D, fz = 1.0D;
        try {
            Vec3 look = player == null ? null : player.func_70040_Z();
            if (look != null) { fx = look.field_72450_a; fy = look.field_72448_b; fz = look.field_72449_c; }
        } catch (Throwable ignored) { }
        double len = Math.sqrt(fx * fx + fy * fy + fz * fz);
        if (len < 0.0001D) {
            double yaw = Math.toRadians(player == null ? 0.0D : player.field_70177_z);
            fx = -Math.sin(yaw); fy = 0.0D; fz = Math.cos(yaw);
            len = Math.sqrt(fx * fx + fz * fz);
        }
        if (len < 0.0001D) { fx = 0.0D; fy = 0.0D; fz = 1.0D; }
        else { fx /= len; fy /= len; fz /= len; }

        double rx, ry, rz;
        double horiz = Math.sqrt(fx * fx + fz * fz);
        if (horiz < 0.0001D) {
            double yaw = Math.toRadians(player == null ? 0.0D : player.field_70177_z);
            rx = Math.cos(yaw); ry = 0.0D; rz = Math.sin(yaw);
        } else {
            rx = fz / horiz; ry = 0.0D; rz = -fx / horiz;
        }

        double ux = fy * rz - fz * ry;
        double uy = fz * rx - fx * rz;
        double uz = fx * ry - fy * rx;
        double ul = Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (ul < 0.0001D) { ux = 0.0D; uy = 1.0D; uz = 0.0D; }
        else { ux /= ul; uy /= ul; uz /= ul; }
        return new double[]{fx, fy, fz, rx, ry, rz, ux, uy, uz};
    }

    private static double[] getDashBasis(EntityPlayer player) {
        double[] basis = getLookBasis(player);
        if (basis == null || basis.length < 9) return basis;
        double fx = basis[0], fy = basis[1], fz = basis[2];
        boolean looksAtGround = Math.abs(fy) < 0.20D;
        boolean playerGrounded = player != null && player.field_70122_E && fy < 0.0D && fy > -0.32D;
        if (!looksAtGround && !playerGrounded) return basis;

        // Khi nhìn gần ngang, hoặc hơi chúi xuống lúc đứng trên đất, dash đi ngang
        // thay vì cắm xuống đất.
        double horiz = Math.sqrt(fx * fx + fz * fz);
        if (horiz < 0.0001D) return basis;
        fx /= horiz; fy = 0.0D; fz /= horiz;
        double rx = fz, ry = 0.0D, rz = -fx;
        double ux = 0.0D, uy = 1.0D, uz = 0.0D;
        return new double[]{fx, fy, fz, rx, ry, rz, ux, uy, uz};
    }

    private static void spawnTigerHead(World world, double cx, double cy, double cz, double[] basis, double scale, int core, int glow, int dark, boolean burst) {
        if (world == null || world.field_72995_K || basis == null || basis.length < 9) {
            return;
        }
        double fx = basis[0];
        double fy = basis[1];
        double fz = basis[2];
        double rx = basis[3];
        double ry = basis[4];
        double rz = basis[5];
        double ux = basis[6];
        double uy = basis[7];
        double uz = basis[8];
        HexModernParticleAPI.spawnAtAlpha(world, burst ? "flash" : "trail", cx, cy, cz, 1, 0.0, 0.0, 0.72 * scale, core, burst ? 0.84 : 0.66, 14, true);

        // Predator head silhouette: broad muzzle, cheek sweep and wide ears.
        double cheek = 0.34 * scale;
        double eyeSide = 0.20 * scale;
        double eyeUp = 0.15 * scale;
        double eyeForward = 0.12 * scale;
        for (int side = -1; side <= 1; side += 2) {
            double cheekX = cx + rx * cheek * side;
            double cheekY = cy + ry * cheek * side;
            double cheekZ = cz + rz * cheek * side;
            HexModernParticleAPI.spawnAtAlpha(world, "sweep", cheekX, cheekY, cheekZ, 1, 0.020, 0.006, 0.54 * scale, core, 0.68, 16, true);

            double eyeX = cx + rx * eyeSide * side + ux * eyeUp + fx * eyeForward;
            double eyeY = cy + ry * eyeSide * side + uy * eyeUp + fy * eyeForward;
            double eyeZ = cz + rz * eyeSide * side + uz * eyeUp + fz * eyeForward;
            HexModernParticleAPI.spawnAtAlpha(world, "flash", eyeX, eyeY, eyeZ, 1, 0.0, 0.0, 0.28 * scale, glow, 0.92, 10, true);

            double earRootX = cx + rx * 0.28 * scale * side + ux * 0.25 * scale - fx * 0.08 * scale;
            double earRootY = cy + ry * 0.28 * scale * side + uy * 0.25 * scale - fy * 0.08 * scale;
            double earRootZ = cz + rz * 0.28 * scale * side + uz * 0.25 * scale - fz * 0.08 * scale;
            double earTipX = cx + rx * 0.42 * scale * side + ux * 0.52 * scale - fx * 0.10 * scale;
            double earTipY = cy + ry * 0.42 * scale * side + uy * 0.52 * scale - fy * 0.10 * scale;
            double earTipZ = cz + rz * 0.42 * scale * side + uz * 0.52 * scale - fz * 0.10 * scale;
            spawnFxLine(world, "trail", earRootX, earRootY, earRootZ, earTipX, earTipY, earTipZ, 3, dark, 0.32 * scale, 0.64, 15);

            double whiskerRootX = cheekX + fx * 0.16 * scale - ux * 0.08 * scale;
            double whiskerRootY = cheekY + fy * 0.16 * scale - uy * 0.08 * scale;
            double whiskerRootZ = cheekZ + fz * 0.16 * scale - uz * 0.08 * scale;
            double whiskerTipX = whiskerRootX + rx * 0.44 * scale * side + fx * 0.20 * scale;
            double whiskerTipY = whiskerRootY + ry * 0.44 * scale * side + fy * 0.20 * scale;
            double whiskerTipZ = whiskerRootZ + rz * 0.44 * scale * side + fz * 0.20 * scale;
            spawnFxLine(world, "trail", whiskerRootX, whiskerRootY, whiskerRootZ, whiskerTipX, whiskerTipY, whiskerTipZ, 4, glow, 0.24 * scale, 0.55, 13);
        }

        double muzzleX = cx + fx * 0.38 * scale - ux * 0.05 * scale;
        double muzzleY = cy + fy * 0.38 * scale - uy * 0.05 * scale;
        double muzzleZ = cz + fz * 0.38 * scale - uz * 0.05 * scale;
        HexModernParticleAPI.spawnAtAlpha(world, "flash", muzzleX, muzzleY, muzzleZ, 1, 0.0, 0.0, 0.34 * scale, dark, 0.82, 11, true);
        double jawX = cx + fx * 0.30 * scale - ux * 0.30 * scale;
        double jawY = cy + fy * 0.30 * scale - uy * 0.30 * scale;
        double jawZ = cz + fz * 0.30 * scale - uz * 0.30 * scale;
        spawnFxLine(world, "sweep", muzzleX, muzzleY, muzzleZ, jawX, jawY, jawZ, 4, core, 0.34 * scale, 0.68, 15);
    }

    private static void spawnFxLine(World world, String particle, double sx, double sy, double sz, double ex, double ey, double ez,
                                    int points, int color, double scale, double alpha, int life) {
        if (world == null || world.field_72995_K) {
            return;
        }
        HexModernParticleAPI.spawnLineAlpha(world, particle, sx, sy, sz, ex, ey, ez, Math.max(2, points + 1), 0.015, 0.004, scale, color, alpha, life, true);
    }

    private static void playTigerHuntSound(World world, EntityPlayerMP player, int mode, int tier, int hits) {
        if (world == null || player == null) {
            return;
        }
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v,
                "hexcolortext:haki.sweep", 1.02F + tier * 0.035F, mode > 0 ? 0.72F : 0.88F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v,
                hits > 0 ? "hexcolortext:haki.hit_heavy" : "mob.enderdragon.growl", hits > 0 ? 0.84F : 0.18F, hits > 0 ? 0.78F : 1.62F);
    }

    private static void playSixPathsSound(World world, EntityPlayerMP player, int mode, int hits, int chargeTicks) {
        if (world == null || player == null) {
            return;
        }
        float charge = Math.min(1.0F, (float)chargeTicks / Math.max(1, sixPathsFullChargeTicks()));
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v,
                "hexcolortext:haki.sweep", 0.84F + charge * 0.20F, mode >= 3 ? 0.66F : 0.80F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v,
                hits > 0 ? "hexcolortext:haki.hit_light" : "random.orb", hits > 0 ? 0.62F + charge * 0.10F : 0.18F, hits > 0 ? 0.88F : 1.42F);
    }

    private static void playLionsRequiemSound(World world, EntityPlayerMP player, int mode, int hits, boolean counter) {
        if (world == null || player == null) {
            return;
        }
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v,
                "hexcolortext:haki.sweep", counter ? 1.22F : 1.08F, counter ? 0.56F : mode > 0 ? 0.66F : 0.80F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.8D, player.field_70161_v,
                hits > 0 ? "hexcolortext:haki.hit_heavy" : "random.anvil_land", hits > 0 ? (counter ? 1.10F : 0.92F) : 0.24F,
                hits > 0 ? (counter ? 0.60F : 0.70F) : 1.15F);
    }
    private static int performPhoenixRend(EntityPlayerMP player, net.minecraft.item.ItemStack held, int mode, boolean scythe, boolean axe) {
        if (player == null || player.field_70170_p == null) {
            return 0;
        }
        World world = player.field_70170_p;
        double[] dashBasis = getDashBasis(player);
        double fx = dashBasis[0];
        double fy = dashBasis[1];
        double fz = dashBasis[2];
        double rx = fz;
        double rz = -fx;
        double range = computePhoenixRange(player, held, mode, scythe, axe);
        double width = computePhoenixWidth(player, held, mode, scythe, axe);
        double dashDistance = findSafePhoenixDashDistance(player, fx, fy, fz, range);
        if (dashDistance < 0.35D) {
            dashDistance = 0.0D;
        } else if (dashDistance < 1.25D) {
            dashDistance = Math.min(range, 1.25D);
        }
        double startX = player.field_70165_t;
        double startFeetY = player.field_70163_u;
        double startY = player.field_70163_u + player.field_70131_O * 0.48D;
        double startZ = player.field_70161_v;
        double endX = player.field_70165_t + fx * dashDistance;
        double endFeetY = player.field_70163_u + fy * dashDistance;
        double endZ = player.field_70161_v + fz * dashDistance;
        double endY = endFeetY + player.field_70131_O * 0.48D;
        float damage = computePhoenixDamage(player, held, mode, scythe, axe);
        boolean asuraVariant = AsuraModeController.isTransformedTechnique(player);
        int hits;
        if (asuraVariant) {
            hits = damagePhoenixPath(player, startX, startY, startZ, endX, endY, endZ, fx, fz, width * 0.70D, damage * 0.55F, mode, scythe, axe, "hexasura_hellfire_phoenix_funeral");
            double wing = width * 0.62D;
            hits += damagePhoenixPath(player, startX + rx * wing, startY + 0.18D, startZ + rz * wing, endX - rx * wing * 0.22D, endY + 0.28D, endZ - rz * wing * 0.22D, fx, fz, width * 0.54D, damage * 0.18F, mode, scythe, axe, "hexasura_hellfire_phoenix_funeral");
            hits += damagePhoenixPath(player, startX - rx * wing, startY + 0.18D, startZ - rz * wing, endX + rx * wing * 0.22D, endY + 0.28D, endZ + rz * wing * 0.22D, fx, fz, width * 0.54D, damage * 0.18F, mode, scythe, axe, "hexasura_hellfire_phoenix_funeral");
            hits += damageHellfirePhoenixEndpoint(player, endX, endY, endZ, width, damage, mode, scythe, axe);
        } else {
            int cutCount = getPhoenixRendIaiCutCount(player);
            hits = performPhoenixRendCrossingCuts(player, startX, startY, startZ, endX, endY, endZ, fx, fz, rx, rz, width, damage, mode, scythe, axe, cutCount);
        }

        spawnPhoenixRendParticles(world, startX, startY, startZ, endX, endY, endZ, fx, fz, width, mode, scythe, axe, hits);
        spawnDashRuptureLane(player, startX, startY, startZ, endX, endY, endZ, mode, width * 0.72D, damage * (asuraVariant ? 0.22F : 0.17F), scythe, axe, false, asuraVariant ? "hexasura_phoenix_rupture" : "hexhaki_phoenix_rend_rupture");
        if (asuraVariant) {
            spawnHellfirePhoenixFuneralParticles(world, endX, endY, endZ, width, mode, hits);
        } else {
            spawnPhoenixBiteMarkParticles(world, endX, endY, endZ, fx, fz, width, mode, scythe, axe, getPhoenixRendIaiCutCount(player), hits);
        }
        try {
            player.field_70143_R = 0.0F;
            player.field_70159_w = fx * 0.18D;
            player.field_70179_y = fz * 0.18D;
            player.field_70181_x = fy * 0.18D;
            player.func_70634_a(endX, endFeetY, endZ);
            player.field_70133_I = true;
        } catch (Throwable ignored) {
        }
        return hits;
    }

    private static double computePhoenixRange(EntityPlayerMP player, net.minecraft.item.ItemStack held, int mode, boolean scythe, boolean axe) {
        double range = mode > 0 ? PHOENIX_HAKI_RANGE : PHOENIX_BASE_RANGE;
        if (scythe) range -= 1.5D;
        if (axe) range -= 2.0D;
        if (mode >= 2) range += 1.75D;
        if (mode >= 3) range += 1.5D;
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) range += 1.25D;
        return range
                * TechniqueMasteryEffects.getRangeMultiplier(player, "phoenix_rend")
                * AsuraModeController.getTransformedRangeMultiplier(player, "phoenix_rend");
    }

    private static double computePhoenixWidth(EntityPlayerMP player, net.minecraft.item.ItemStack held, int mode, boolean scythe, boolean axe) {
        double width = mode > 0 ? PHOENIX_HAKI_WIDTH : PHOENIX_BASE_WIDTH;
        if (scythe) width += 0.35D;
        if (axe) width += 0.15D;
        if (mode >= 2) width += 0.35D;
        if (mode >= 3) width += 0.25D;
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) width += 0.35D;
        return width
                * TechniqueMasteryEffects.getWidthMultiplier(player, "phoenix_rend")
                * AsuraModeController.getTransformedWidthMultiplier(player, "phoenix_rend");
    }

    private static float computePhoenixDamage(EntityPlayerMP player, net.minecraft.item.ItemStack held, int mode, boolean scythe, boolean axe) {
        float base = scythe
                ? computeScytheDamage(player, held, mode)
                : axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode);
        float mult = 1.54F;
        if (mode > 0) mult += 0.18F;
        if (mode >= 2) mult += 0.18F;
        if (mode >= 3) mult += 0.20F;
        if (scythe) mult += 0.10F;
        if (axe) mult -= 0.08F;
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) mult += 0.18F;
        float out = base * mult;
        if (out < 8.0F) out = 8.0F;
        if (out > PHOENIX_DAMAGE_CAP) out = PHOENIX_DAMAGE_CAP;
        return out;
    }

    private static int getPhoenixRendIaiCutCount(EntityPlayerMP player) {
        int rank = HakiMasteryData.getTechniqueRank(player, "phoenix_rend");
        if (rank >= 3) return 6;
        if (rank >= 2) return 5;
        if (rank >= 1) return 4;
        return 3;
    }

    private static int performPhoenixRendCrossingCuts(EntityPlayerMP player,
                                                      double startX, double startY, double startZ,
                                                      double endX, double endY, double endZ,
                                                      double fx, double fz, double rx, double rz,
                                                      double width, float damage, int mode,
                                                      boolean scythe, boolean axe, int cutCount) {
        if (player == null || player.field_70170_p == null) return 0;
        if (cutCount < 1) cutCount = 1;
        if (cutCount > 6) cutCount = 6;
        int hits = 0;
        double center = (cutCount - 1.0D) * 0.5D;
        double laneStep = Math.max(0.18D, width * 0.16D);
        float totalBudget = 0.86F + 0.07F * cutCount;
        if (mode >= 2) totalBudget += 0.06F;
        if (mode >= 3) totalBudget += 0.07F;
        if (totalBudget > 1.42F) totalBudget = 1.42F;
        float perCut = (damage * totalBudget) / cutCount;
        if (perCut < 3.0F) perCut = Math.min(damage, 3.0F);
        for (int i = 0; i < cutCount; i++) {
            double lane = (i - center) * laneStep;
            double weave = ((i % 2 == 0) ? 1.0D : -1.0D) * width * 0.10D;
            double yBias = (i - center) * 0.055D;
            float cutDamage = perCut * (i == 0 ? 1.12F : 0.96F);
            String type = cutCount >= 6 ? "hexhaki_crossing_six_paths" : "hexhaki_phoenix_iai";
            hits += damagePhoenixPath(player,
                    startX + rx * (lane - weave), startY + yBias, startZ + rz * (lane - weave),
                    endX - rx * (lane + weave), endY - yBias, endZ - rz * (lane + weave),
                    fx, fz, width * (0.54D + 0.035D * cutCount), cutDamage, mode, scythe, axe, type);
        }
        return hits;
    }

    private static int getPoundPhoenixStage(EntityPlayerMP player) {
        if (player == null) return 1;
        int rank = HakiMasteryData.getTechniqueRank(player, "pound_phoenix");
        int rankStage = 1;
        if (rank >= 3) rankStage = 4;
        else if (rank >= 2) rankStage = 3;
        else if (rank >= 1) rankStage = 2;

        long lifetime = Math.max(0L, HakiMasteryData.getTechniqueTotalExp(player, "pound_phoenix"));
        long adeptFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(1));
        long masteredFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(2));
        long perfectedFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(3));
        long tierCost = getPoundPhoenixOvermasteryTierCost();
        int lifetimeStage = 1;
        if (lifetime >= perfectedFloor + tierCost * 2L) lifetimeStage = 6;
        else if (lifetime >= perfectedFloor + tierCost) lifetimeStage = 5;
        else if (lifetime >= perfectedFloor) lifetimeStage = 4;
        else if (lifetime >= masteredFloor) lifetimeStage = 3;
        else if (lifetime >= adeptFloor) lifetimeStage = 2;
        return Math.max(rankStage, lifetimeStage);
    }

    private static long getPoundPhoenixOvermasteryTierCost() {
        long novice = HakiMasteryData.getTechniqueExpRequiredForRank(0);
        long adept = HakiMasteryData.getTechniqueExpRequiredForRank(1);
        long mastered = HakiMasteryData.getTechniqueExpRequiredForRank(2);
        long average = Math.max(1L, (novice + adept + mastered) / 3L);
        return Math.max(1L, average);
    }

    private static String getPoundPhoenixStageName(int stage) {
        if (stage >= 6) return "1080 Pound Phoenix";
        if (stage == 5) return "720 Pound Phoenix";
        if (stage == 4) return "360 Pound Phoenix";
        if (stage == 3) return "108 Pound Phoenix";
        if (stage == 2) return "72 Pound Phoenix";
        return "36 Pound Phoenix";
    }

    private static double computePoundPhoenixRange(EntityPlayerMP player, net.minecraft.item.ItemStack held, int mode, boolean scythe, boolean axe, int stage) {
        double range = mode > 0 ? POUND_PHOENIX_HAKI_RANGE : POUND_PHOENIX_BASE_RANGE;
        range += Math.max(0, stage - 1) * 2.25D;
        if (scythe) range -= 1.0D;
        if (axe) range -= 1.5D;
        if (mode >= 2) range += 1.25D;
        if (mode >= 3) range += 1.25D;
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) range += 1.0D;
        return range * TechniqueMasteryEffects.getRangeMultiplier(player, "pound_phoenix");
    }

    private static double computePoundPhoenixWidth(EntityPlayerMP player, net.minecraft.item.ItemStack held, int mode, boolean scythe, boolean axe, int stage) {
        double width = mode > 0 ? POUND_PHOENIX_HAKI_WIDTH : POUND_PHOENIX_BASE_WIDTH;
        width += Math.max(0, stage - 1) * 0.34D;
        if (scythe) width += 0.22D;
        if (axe) width += 0.12D;
        if (mode >= 2) width += 0.25D;
        if (mode >= 3) width += 0.20D;
        return width * TechniqueMasteryEffects.getWidthMultiplier(player, "pound_phoenix");
    }

    private static float computePoundPhoenixDamage(EntityPlayerMP player, net.minecraft.item.ItemStack held, int mode, boolean scythe, boolean axe, int stage) {
        float base = scythe
                ? computeScytheDamage(player, held, mode)
                : axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode);
        float mult = 1.02F + Math.max(1, stage) * 0.22F;
        if (stage >= 4) mult += 0.18F;
        if (stage >= 5) mult += 0.20F;
        if (stage >= 6) mult += 0.24F;
        if (mode > 0) mult += 0.12F;
        if (mode >= 2) mult += 0.14F;
        if (mode >= 3) mult += 0.18F;
        if (scythe) mult += 0.08F;
        if (axe) mult -= 0.05F;
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) mult += 0.12F;
        float out = base * mult;
        out *= TechniqueMasteryEffects.getPoiseDamageMultiplier(player, "pound_phoenix");
        if (out < 6.0F) out = 6.0F;
        if (out > POUND_PHOENIX_DAMAGE_CAP) out = POUND_PHOENIX_DAMAGE_CAP;
        return out;
    }

    private static double findSafePhoenixDashDistance(EntityPlayerMP player, double fx, double fy, double fz, double range) {
        if (player == null || player.field_70170_p == null || player.field_70121_D == null) return range;
        World world = player.field_70170_p;
        double best = 0.0D;
        // Walk the dash line in small steps and stop before the first step that collides.
        int steps = Math.max(8, (int)Math.ceil(range * 2.0D));
        for (int i = 1; i <= steps; i++) {
            double d = range * i / steps;
            AxisAlignedBB bb = player.field_70121_D.func_72329_c().func_72317_d(fx * d, fy * d, fz * d)
                    .func_72331_e(0.08D, 0.02D, 0.08D);
            boolean blocked = false;
            try {
                List collisions = world.func_72945_a(player, bb);
                blocked = collisions != null && !collisions.isEmpty();
            } catch (Throwable ignored) {
            }
            if (blocked) break;
            best = d;
        }
        return best;
    }

    private static int damagePhoenixPath(EntityPlayerMP player,
                                         double sx, double sy, double sz,
                                         double ex, double ey, double ez,
                                         double fx, double fz,
                                         double width, float damage, int mode,
                                         boolean scythe, boolean axe) {
        return damagePhoenixPath(player, sx, sy, sz, ex, ey, ez, fx, fz, width, damage, mode, scythe, axe, "");
    }

    private static int damagePhoenixPath(EntityPlayerMP player, double sx, double sy, double sz, double ex, double ey, double ez, double fx, double fz, double width, float damage, int mode, boolean scythe, boolean axe, String damageTypeOverride) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;
        double minX = Math.min(sx, ex) - width - 1.0D;
        double minY = Math.min(sy, ey) - 2.1D;
        double minZ = Math.min(sz, ez) - width - 1.0D;
        double maxX = Math.max(sx, ex) + width + 1.0D;
        double maxY = Math.max(sy, ey) + 2.1D;
        double maxZ = Math.max(sz, ez) + width + 1.0D;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(minX, minY, minZ, maxX, maxY, maxZ);
        List<?> found = world.func_72872_a(EntityLivingBase.class, box);
        if (found == null || found.isEmpty()) return 0;
        Set<Integer> hit = new HashSet<Integer>();
        int hits = 0;
        double pathX = ex - sx, pathY = ey - sy, pathZ = ez - sz;
        double lenSq = pathX * pathX + pathY * pathY + pathZ * pathZ;
        if (lenSq < 0.0001D) return 0;
        for (int i = 0; i < found.size(); i++) {
            Object o = found.get(i);
            if (!(o instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase)o;
            if (living == player || living.field_70128_L) continue;
            Integer id = Integer.valueOf(living.func_145782_y());
            if (hit.contains(id)) continue;
            double cx = living.field_70165_t;
            double cy = living.field_70163_u + living.field_70131_O * 0.52D;
            double cz = living.field_70161_v;
            double t = ((cx - sx) * pathX + (cy - sy) * pathY + (cz - sz) * pathZ) / lenSq;
            if (t < -0.06D || t > 1.08D) continue;
            if (t < 0.0D) t = 0.0D;
            if (t > 1.0D) t = 1.0D;
            double px = sx + pathX * t, py = sy + pathY * t, pz = sz + pathZ * t;
            double dx = cx - px, dy = cy - py, dz = cz - pz;
            double dist2 = dx * dx + dy * dy * 0.38D + dz * dz;
            double reach = width + Math.max(0.35D, living.field_70130_N * 0.62D);
            if (dist2 > reach * reach) continue;
            try { living.field_70172_ad = 0; } catch (Throwable ignored) {}
            String type = damageTypeOverride != null && damageTypeOverride.length() != 0 ? damageTypeOverride : (mode > 0 ? "hexhaki_phoenix_rend" : "hexphoenix_rend");
            if (dealDirectHakiDamage(player, living, damage, type)) {
                hit.add(id);
                hits++;
                pushPhoenixTarget(living, fx, fz, mode, scythe, axe);
                spawnPhoenixImpactParticles(world, living, mode, scythe, axe);
            }
        }
        return hits;
    }

    private static int damageHellfirePhoenixEndpoint(EntityPlayerMP player, double x, double y, double z, double width, float pathDamage, int mode, boolean scythe, boolean axe) {
        if (player == null || player.field_70170_p == null || pathDamage <= 0.0F) return 0;
        World world = player.field_70170_p;
        double radius = Math.max(2.8D, width * 1.22D);
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(x - radius, y - radius * 0.72D, z - radius, x + radius, y + radius * 0.72D, z + radius);
        List<?> found = world.func_72872_a(EntityLivingBase.class, box);
        if (found == null || found.isEmpty()) return 0;
        int hits = 0;
        float damage = Math.max(1.0F, pathDamage * 0.34F);
        for (int i = 0; i < found.size(); i++) {
            Object o = found.get(i);
            if (!(o instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase)o;
            if (living == player || living.field_70128_L) continue;
            double dx = living.field_70165_t - x;
            double dy = (living.field_70163_u + living.field_70131_O * 0.50D) - y;
            double dz = living.field_70161_v - z;
            double dist2 = dx * dx + (dy * dy * 0.42D) + dz * dz;
            if (dist2 > radius * radius) continue;
            try { living.field_70172_ad = 0; living.field_70737_aN = 0; } catch (Throwable ignored) {}
            if (!dealDirectHakiDamage(player, living, damage, "hexasura_hellfire_phoenix_funeral_burst")) continue;
            hits++;
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len < 0.001D) len = 1.0D;
            living.field_70159_w = living.field_70159_w * 0.25D - (dx / len) * (scythe ? 0.28D : 0.22D);
            living.field_70181_x = Math.max(living.field_70181_x, mode >= 2 ? 0.46D : 0.34D);
            living.field_70179_y = living.field_70179_y * 0.25D - (dz / len) * (scythe ? 0.28D : 0.22D);
            if (axe) living.field_70181_x += 0.08D;
            living.field_70133_I = true;
            spawnPhoenixImpactParticles(world, living, Math.max(mode, 2), scythe, axe);
        }
        return hits;
    }

    private static void spawnHellfirePhoenixFuneralParticles(World world, double x, double y, double z, double width, int mode, int hits) {
        if (world == null || world.field_72995_K) return;
        int core = mode >= 3 ? 0xFF244E : 0xFF5A18;
        int hot = mode >= 3 ? 0xB53BFF : 0xFFD36A;
        double radius = Math.max(2.6D, width * 1.18D);
        for (int i = 0; i < 18; i++) {
            double a = Math.PI * 2.0D * i / 18.0D;
            double wing = Math.sin(a * 2.0D) * radius * 0.28D;
            double px = x + Math.cos(a) * radius;
            double pz = z + Math.sin(a) * radius;
            double py = y + 0.18D + Math.abs(Math.sin(a)) * radius * 0.34D + wing * 0.08D;
            HexModernParticleAPI.spawnAtAlpha(world, (i & 1) == 0 ? "flame" : "trail", px, py, pz, 1, 0.025D, 0.012D, 0.66D, (i % 3 == 0) ? hot : core, 0.68D, 22, true);
        }
        PacketSwordSkillImpactFX.send(world, x, y, z, 7, Math.max(3, impactTierForMode(mode)), hits > 0 ? 112 : 86, core, hot, true);
        HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", x, y, z, 1, 0.0D, 0.0D, 1.95D, hot, 0.76D, 16, true);
        world.func_72908_a(x, y, z, "hexcolortext:haki.hit_heavy", hits > 0 ? 1.18F : 0.78F, 0.52F);
    }

    private static boolean dealDirectHakiDamage(EntityPlayerMP player, EntityLivingBase target, float amount, String type) {
        if (player == null || target == null || target.field_70128_L) return false;
        boolean hadGuard = false;
        boolean oldGuard = false;
        // Set the hurt guard flag for the duration of the hit, then restore its previous state
        try {
            NBTTagCompound nbt = HexUnifiedNBT.entityData(player);
            if (nbt != null) {
                hadGuard = nbt.func_74764_b("HexVoidRelicHurtGuard");
                oldGuard = nbt.func_74767_n("HexVoidRelicHurtGuard");
                nbt.func_74757_a("HexVoidRelicHurtGuard", true);
            }
        } catch (Throwable ignored) {}
        boolean hit = false;
        try {
            hit = WeaponHakiEventHandler.dealHakiDamageAllTypes(player, target, amount, type);
        } catch (Throwable ignored) {
            try { hit = target.func_70097_a(DamageSource.func_76365_a(player), amount * 1.22F); } catch (Throwable ignored2) {}
        } finally {
            try {
                NBTTagCompound nbt = HexUnifiedNBT.entityData(player);
                if (nbt != null) {
                    if (hadGuard) nbt.func_74757_a("HexVoidRelicHurtGuard", oldGuard); else nbt.func_82580_o("HexVoidRelicHurtGuard");
                }
            } catch (Throwable ignored) {}
        }
        if (hit) {
            HexOrbRoller.applyVoidRelicDirectHit(player, target);
            HakiPoiseSystem.applyTechniqueHit(player, target, type);
        }
        return hit;
    }

    private static void pushPhoenixTarget(EntityLivingBase living, double fx, double fz, int mode, boolean scythe, boolean axe) {
        if (living == null) return;
        double knock = scythe ? 0.42D : (axe ? 0.34D : 0.38D);
        if (mode >= 2) knock += 0.08D;
        if (mode >= 3) knock += 0.10D;
        living.field_70159_w *= 0.62D;
        living.field_70179_y *= 0.62D;
        living.field_70159_w += fx * knock;
        living.field_70179_y += fz * knock;
        living.field_70181_x += mode >= 2 ? 0.10D : 0.055D;
        living.field_70133_I = true;
    }

    private static void spawnPhoenixRendParticles(World world, double sx, double sy, double sz, double ex, double ey, double ez, double fx, double fz, double width, int mode, boolean scythe, boolean axe, int hits) {
        if (world == null || world.field_72995_K) return;
        double rx = fz, rz = -fx;
        double dx = ex - sx, dy = ey - sy, dz = ez - sz;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int count = Math.max(12, (int)Math.ceil(dist * 2.35D));
        int phoenixColor = axe ? 0xFFD126 : (mode >= 3 ? 0xFF3048 : 0xFF8A24);
        int coreColor = axe ? (mode >= 2 ? 0xC8FFFF : 0xFFF2A6) : (mode > 0 ? 0xF4D8FF : 0xFFE7A8);
        int hakiAccent = axe ? (mode >= 3 ? 0xFF315F : (mode >= 2 ? 0xB8FFF0 : 0x171100)) : (mode >= 3 ? 0xFF245F : 0xB8FFF0);

        spawnFxLine(world, "trail", sx, sy + 0.18D, sz, ex, ey + 0.22D, ez, 14, coreColor, mode >= 2 ? 0.72D : 0.58D, mode > 0 ? 0.66D : 0.48D, 20);
        double sideWidth = width * 0.36D;
        spawnFxLine(world, "flame", sx + rx * sideWidth, sy, sz + rz * sideWidth, ex + rx * sideWidth, ey + 0.16D, ez + rz * sideWidth, 12, phoenixColor, 0.46D, 0.50D, 18);
        spawnFxLine(world, "flame", sx - rx * sideWidth, sy, sz - rz * sideWidth, ex - rx * sideWidth, ey + 0.16D, ez - rz * sideWidth, 12, phoenixColor, 0.46D, 0.50D, 18);

        for (int i = 0; i <= 6; i++) {
            double t = i / 6.0D;
            double x = sx + dx * t;
            double y = sy + dy * t + Math.sin(t * Math.PI) * 0.42D;
            double z = sz + dz * t;
            HexModernParticleAPI.spawnAtAlpha(world, (i % 2 == 0) ? "small_flame" : "sweep", x, y, z, 1, 0.09D, 0.012D, (i % 2 == 0) ? 0.38D : 0.68D, (i % 2 == 0) ? 0xFFD35C : coreColor, 0.48D, 16, true);
        }

        double wing = width * (hits > 0 ? 1.35D : 1.05D);
        double tipY = ey + 0.72D + Math.min(0.65D, width * 0.10D);
        spawnFxLine(world, "sweep", ex, ey + 0.18D, ez, ex + rx * wing, tipY, ez + rz * wing, 9, phoenixColor, 0.74D, 0.72D, 18);
        spawnFxLine(world, "sweep", ex, ey + 0.18D, ez, ex - rx * wing, tipY, ez - rz * wing, 9, phoenixColor, 0.74D, 0.72D, 18);
        spawnFxLine(world, "trail", ex - fx * 0.55D, ey + 0.10D, ez - fz * 0.55D, ex + fx * 0.85D, ey + 0.20D, ez + fz * 0.85D, 7, hakiAccent, 0.44D, 0.62D, 16);
        HexModernParticleAPI.spawnAtAlpha(world, "flash", ex, ey + 0.22D, ez, 1, 0.0D, 0.0D, hits > 0 ? 1.75D : 1.15D, axe ? (mode > 0 ? hakiAccent : 0xFFF1A0) : (mode >= 3 ? 0xFF245F : 0xFFE8B8), hits > 0 ? 0.78D : 0.48D, 12, true);
        HexModernParticleAPI.spawnAtAlpha(world, mode >= 2 ? "sonic_boom" : "gust", ex, ey + 0.15D, ez, mode >= 2 ? 1 : 2, 0.10D, 0.012D, mode >= 2 ? 1.45D : 1.05D, axe ? (mode > 0 ? hakiAccent : 0xFFD42A) : (mode >= 3 ? 0xFF245F : 0xFFE7A8), 0.68D, 16, true);
        HexModernParticleAPI.vanillaAt(world, "fireworksSpark", ex, ey + 0.10D, ez, hits > 0 ? 18 : 8, width * 0.18D, 0.055D);
        HexModernParticleAPI.vanillaAt(world, "largesmoke", ex, ey, ez, hits > 0 ? 8 : 3, width * 0.12D, 0.012D);
    }

    private static void spawnPhoenixBiteMarkParticles(World world, double x, double y, double z, double fx, double fz, double width, int mode, boolean scythe, boolean axe, int cuts, int hits) {
        if (world == null || world.field_72995_K) return;
        if (cuts < 3) cuts = 3;
        if (cuts > 6) cuts = 6;
        double rx = fz, rz = -fx;
        int cutColor = axe ? 0xFFD42A : (mode >= 3 ? 0xFF2444 : (mode >= 2 ? 0xC8FFFF : 0xFFE0A0));
        int shadowColor = mode >= 3 ? 0x2A0016 : (mode > 0 ? 0x121212 : 0xFF8A24);
        double markWidth = Math.max(width * 0.92D, 1.25D);
        double markHeight = Math.max(width * 0.42D, 0.62D);
        double centerY = y + 0.42D;
        for (int i = 0; i < cuts; i++) {
            double t = cuts == 1 ? 0.5D : (double)i / (cuts - 1);
            double lateral = (t - 0.5D) * markWidth;
            double tooth = (i % 2 == 0) ? 1.0D : -1.0D;
            double sx = x + rx * lateral - fx * 0.18D;
            double sy = centerY + tooth * markHeight;
            double sz = z + rz * lateral - fz * 0.18D;
            double ex = x + rx * (lateral * 0.58D) + fx * 0.28D;
            double ey = centerY - tooth * markHeight * 0.38D;
            double ez = z + rz * (lateral * 0.58D) + fz * 0.28D;
            spawnFxLine(world, "sweep", sx, sy, sz, ex, ey, ez, 5, i % 2 == 0 ? cutColor : shadowColor, 0.50D + 0.05D * cuts, hits > 0 ? 0.72D : 0.46D, 15);
        }
        spawnFxLine(world, "trail", x - rx * markWidth * 0.46D - fx * 0.20D, centerY, z - rz * markWidth * 0.46D - fz * 0.20D, x + rx * markWidth * 0.46D + fx * 0.26D, centerY + 0.10D, z + rz * markWidth * 0.46D + fz * 0.26D, 7, cutColor, cuts >= 6 ? 0.84D : 0.62D, hits > 0 ? 0.78D : 0.52D, 16);
        if (cuts >= 6 || mode >= 3) {
            HexModernParticleAPI.spawnAtAlpha(world, mode >= 3 ? "lightning" : "sonic_boom", x, centerY, z, cuts >= 6 ? 2 : 1, 0.10D, 0.014D, cuts >= 6 ? 1.22D : 0.95D, mode >= 3 ? 0xFF2444 : cutColor, 0.68D, 14, true);
        }
    }

    private static void spawnPhoenixImpactParticles(World world, EntityLivingBase target, int mode, boolean scythe, boolean axe) {
        if (world == null || target == null || world.field_72995_K) return;
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.56D;
        double z = target.field_70161_v;
        int color = axe ? (mode >= 3 ? 0xFFD21C : 0xFFD42A) : (mode >= 3 ? 0xFF245F : 0xFF8A24);
        int accent = axe ? (mode >= 3 ? 0xFF315F : (mode >= 2 ? 0xB8FFF0 : 0x171100)) : color;
        PacketSwordSkillImpactFX.send(world, x, y, z, 1, impactTierForMode(mode), scythe ? 82 : 74, color, accent, true);
        HexModernParticleAPI.spawnAtAlpha(world, "flame", x, y, z, scythe ? 4 : 3, 0.34D, 0.035D, 0.52D, color, 0.48D, 20, true);
        HexModernParticleAPI.spawnAtAlpha(world, mode >= 2 ? "flash" : "sweep", x, y + 0.08D, z, mode >= 2 ? 1 : 2, 0.10D, 0.012D, mode >= 2 ? 1.20D : 0.78D, color, 0.70D, 14, true);
        HexModernParticleAPI.spawnAtAlpha(world, "flash", x, y, z, 1, 0.0D, 0.0D, 1.32D, color, 0.40D, 10, true);
        if (mode >= 2) HexModernParticleAPI.spawnAtAlpha(world, "sonic_boom", x, y, z, 1, 0.0D, 0.0D, 1.20D, axe ? accent : (mode >= 3 ? 0xFF245F : 0xE8FFFF), 0.62D, 14, true);
        HexModernParticleAPI.vanillaAt(world, mode > 0 ? "magicCrit" : "crit", x, y, z, scythe ? 10 : 7, 0.32D, 0.085D);
        HexModernParticleAPI.vanillaAt(world, "fireworksSpark", x, y + 0.1D, z, scythe ? 8 : 6, 0.30D, 0.05D);
    }

    private static int performPoundPhoenix(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int stage) {
        if (player == null || player.field_70170_p == null) return 0;
        World world = player.field_70170_p;
        double range = computePoundPhoenixRange(player, held, mode, scythe, axe, stage);
        double width = computePoundPhoenixWidth(player, held, mode, scythe, axe, stage);
        float damage = computePoundPhoenixDamage(player, held, mode, scythe, axe, stage);
        int hakiSets = stage >= 5 ? 3 : (stage >= 3 ? 2 : 1);

        if (hakiSets == 1) {
            spawnPoundPhoenixWave(player, held, mode, scythe, axe, damage, range, width, 0.0D, 0.0D, 0.62D, 0.0D, 0.08D, 0, stage >= 4, stage);
        } else {
            float mainMul = hakiSets >= 3 ? 0.46F : (stage >= 5 ? 0.54F : 0.58F);
            float sideMul = hakiSets >= 3 ? 0.27F : (stage >= 5 ? 0.46F : 0.42F);
            spawnPoundPhoenixWave(player, held, mode, scythe, axe, damage * mainMul, range, width, 0.0D, 0.0D, 0.66D, 0.0D, 0.10D, 0, true, stage);
            spawnPoundPhoenixWave(player, held, mode, scythe, axe, damage * sideMul, range * 0.94D, width * 0.86D, -6.5D, -2.0D, 0.54D, -0.28D, 0.02D, 2, true, stage);
            if (hakiSets >= 3) {
                spawnPoundPhoenixWave(player, held, mode, scythe, axe, damage * sideMul, range * 0.94D, width * 0.86D, 6.5D, 2.0D, 0.54D, 0.28D, 0.02D, 4, true, stage);
            }
        }

        spawnPoundPhoenixReleaseParticles(world, player, mode, scythe, axe, stage, range, width);
        try { player.func_71038_i(); } catch (Throwable ignored) {}
        return hakiSets;
    }

    private static void spawnPoundPhoenixReleaseParticles(World world, EntityPlayerMP player, int mode, boolean scythe, boolean axe, int stage, double range, double width) {
        if (world == null || player == null) return;
        double[] look = getDashBasis(player);
        double fx = look[0], fy = look[1], fz = look[2];
        int color = poundPhoenixColor(mode, stage, scythe, axe);
        int sparks = Math.min(10, 4 + stage);
        for (int i = 0; i < sparks; i++) {
            double t = i / (double)Math.max(1, sparks - 1);
            double dist = 0.75D + Math.min(range, 10.0D) * t;
            double x = player.field_70165_t + fx * dist;
            double y = player.field_70163_u + player.field_70131_O * 0.54D + fy * dist + Math.sin(t * Math.PI) * (0.24D + stage * 0.04D);
            double z = player.field_70161_v + fz * dist;
            HexModernParticleAPI.spawnAtAlpha(world, (i & 1) == 0 ? "sweep" : "trail", x, y, z, 1, 0.08D + width * 0.025D, 0.018D, 0.56D + stage * 0.08D, color, 0.58D, 18 + stage * 2, true);
        }
        HexModernParticleAPI.spawnAtAlpha(world, mode >= 3 ? "sonic_boom" : "flash", player.field_70165_t + fx * 1.15D, player.field_70163_u + player.field_70131_O * 0.62D, player.field_70161_v + fz * 1.15D, 2 + stage / 2, 0.18D + width * 0.04D, 0.03D, 0.72D + stage * 0.10D, color, 0.70D, 16 + stage * 2, true);
    }

    private static int poundPhoenixColor(int mode, int stage, boolean scythe, boolean axe)
    {
        // Higher modes take precedence over the weapon and stage colours.
        if (mode >= 3) return 0x00D31338;
        if (mode >= 2) return 0x00BFFFFF;
        if (mode >= 1) return 0x00182033;

        // Base form: scythe and axe have their own colours, swords follow the stage.
        if (scythe) return 0x007FEAFF;
        if (axe) return 0x0091DFFF;
        if (stage >= 6) return 0x00EFFFFF;
        if (stage == 5) return 0x0071D6FF;
        if (stage == 4) return 0x00A7F4FF;
        if (stage == 3) return 0x00DFFFFF;
        if (stage == 2) return 0x008FE6FF;
        return 0x00CFFFFF;
    }

    private static void spawnMovingWave(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe)
    {
        spawnMovingWave(player, held, mode, scythe, axe, false);
    }

    private static void spawnMovingWave(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, boolean mace)
    {
        double range = computeRange(player, held, mode, scythe, axe || mace, false);
        double width = computeWidth(player, held, mode, scythe, axe || mace, false);
        float damage = scythe ? computeScytheDamage(player, held, mode) : (mace ? computeMaceDamage(player, held, mode) : (axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode)));
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) damage *= 1.10F;
        if (mace) {
            spawnMaceSlashWave(player, held, mode, damage, range, width, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0, false, "");
        } else {
            spawnSlashWave(player, held, mode, scythe, axe, damage, range, width, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0, false,
                !scythe && !axe && !mace && HakiMasteryData.getTechniqueRank(player, "sword_slash") >= 2 ? "hex_mastered_curtain" : "");
        }
    }

    private static void spawnAsuraThreeRealmSever(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe) {
        if (player == null || player.field_70170_p == null) return;
        double range = computeRange(player, held, mode, scythe, axe, false);
        double width = computeWidth(player, held, mode, scythe, axe, false);
        float baseDamage = scythe ? computeScytheDamage(player, held, mode) : (axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode));
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) baseDamage *= 1.10F;
        float[] weights = {0.310F, 0.440F, 0.310F};
        double[] yaw = {-13.0D, 0.0D, 13.0D};
        double[] pitch = {8.0D, 0.0D, -8.0D};
        double[] side = {-0.30D, 0.0D, 0.30D};
        double[] up = {-0.06D, 0.08D, 0.20D};
        for (int i = 0; i < 3; i++) {
            boolean center = i == 1;
            spawnSlashWave(player, held, mode, scythe, axe, baseDamage * weights[i],
                range * (center ? 1.08D : 0.96D), width * (center ? 1.24D : 0.92D), yaw[i], pitch[i],
                0.52D + i * 0.08D, side[i], up[i], i * 4, true, "hexasura_three_realm_sever");
        }
    }

    private static void spawnAsuraNinefoldCalamity(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe) {
        if (player == null || player.field_70170_p == null) return;
        double range = computeRange(player, held, mode, scythe, axe, true);
        double width = computeWidth(player, held, mode, scythe, axe, true);
        float baseDamage = scythe ? computeScytheDamage(player, held, mode) : (axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode));
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) baseDamage *= 1.10F;
        float[] weights = {0.075F, 0.080F, 0.085F, 0.090F, 0.100F, 0.110F, 0.120F, 0.140F, 0.200F};
        double[] yaw = {-16.0D, 16.0D, -11.0D, 11.0D, -6.0D, 6.0D, 0.0D, 0.0D, 0.0D};
        double[] pitch = {-8.0D, 8.0D, 9.0D, -9.0D, -4.0D, 4.0D, 10.0D, -10.0D, 0.0D};
        float totalMult = scythe ? 1.96F : (axe ? 1.90F : 1.86F);
        if (mode >= 2) totalMult *= 1.05F;
        if (mode >= 3) totalMult *= 1.08F;
        for (int i = 0; i < 9; i++) {
            boolean finisher = i == 8;
            double spiral = i < 8 ? (((i & 1) == 0) ? -1.0D : 1.0D) * (0.12D + (i / 2) * 0.055D) : 0.0D;
            double upOffset = i < 8 ? (((i % 4) - 1.5D) * 0.07D) : 0.08D;
            spawnSlashWave(player, held, mode, scythe, axe, baseDamage * totalMult * weights[i],
                range * (finisher ? 1.12D : (0.94D + i * 0.008D)), width * (finisher ? 1.42D : (0.88D + i * 0.018D)),
                yaw[i], pitch[i], finisher ? 0.90D : (0.54D + i * 0.045D), spiral, upOffset, i * 3,
                true, "hexasura_ninefold_calamity");
        }
    }

    private static void spawnMultiSlashBarrage(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, int hits)
    {
        spawnMultiSlashBarrage(player, held, mode, scythe, axe, false, hits);
    }

    private static void spawnMultiSlashBarrage(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, boolean mace, int hits)
    {
        if (player == null || player.field_70170_p == null) return;
        hits = 6;
        double range = computeRange(player, held, mode, scythe, axe || mace, true);
        double width = computeWidth(player, held, mode, scythe, axe || mace, true);
        float baseDamage = scythe ? computeScytheDamage(player, held, mode) : (mace ? computeMaceDamage(player, held, mode) : (axe ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode)));
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) baseDamage *= 1.10F;

        float[] weights = {0.130F, 0.140F, 0.150F, 0.160F, 0.180F, 0.240F};
        double[] yawOffsets = {-9.0D, 9.0D, -4.5D, 4.5D, 0.0D, 0.0D};
        double[] pitchOffsets = {-5.5D, 5.5D, 7.0D, -7.0D, 0.0D, 0.0D};
        float totalMult = scythe ? 1.78F : (mace ? 1.70F : (axe ? 1.72F : 1.68F));
        if (mode >= 2) totalMult *= 1.05F;
        if (mode >= 3) totalMult *= 1.08F;

        for (int i = 0; i < hits; i++) {
            boolean finisher = i == hits - 1;
            double fan = i < 4 ? ((i - 1.5D) / 1.5D) : 0.0D;
            double sideOffset = fan * (scythe ? 0.34D : (mace ? 0.30D : (axe ? 0.28D : 0.22D)));
            double upOffset = i == 2 ? 0.16D : (i == 3 ? -0.10D : 0.0D);
            double forwardOffset = finisher ? 0.78D : 0.58D + ((i % 2) * 0.10D);
            float damage = baseDamage * totalMult * weights[i];
            if (mace) {
                spawnMaceSlashWave(player, held, mode, damage, range * (finisher ? 1.05D : 0.96D), width * (finisher ? 1.25D : 0.92D), yawOffsets[i], pitchOffsets[i], forwardOffset, sideOffset, upOffset, i * MULTI_SLASH_STEP_TICKS, true, "");
            } else {
                spawnSlashWave(player, held, mode, scythe, axe, damage, range * (finisher ? 1.05D : 0.96D), width * (finisher ? 1.25D : 0.92D), yawOffsets[i], pitchOffsets[i], forwardOffset, sideOffset, upOffset, i * MULTI_SLASH_STEP_TICKS, true, !scythe && !axe && !mace && HakiMasteryData.getTechniqueRank(player, "multi_slash") >= 2 ? "hex_mastered_curtain" : "");
            }
        }
    }

    private static void spawnDashRuptureLane(EntityPlayerMP player, double sx, double sy, double sz,
                                             double ex, double ey, double ez, int mode, double width,
                                             float damage, boolean scythe, boolean axe, boolean mace,
                                             String damageType) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        double dx = ex - sx;
        double dy = ey - sy;
        double dz = ez - sz;
        double range = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (range < 1.10D || damage <= 0.0F) return;
        EntityHakiSlashWave wave = new EntityHakiSlashWave(player.field_70170_p, player,
            scythe ? (byte) 1 : (axe ? (byte) 2 : (mace ? (byte) 4 : (byte) 0)), mode, damage,
            range, Math.max(0.82D, width), 71, false);
        wave.func_70107_b(sx, sy, sz);
        wave.setDirection(dx, dy, dz);
        wave.setDamageTypeOverride(damageType == null ? "hexhaki_dash_rupture" : damageType);
        wave.syncToClients();
        player.field_70170_p.func_72838_d(wave);
    }

    private static void spawnPoundPhoenixWave(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe,
                                              float damage, double range, double width, double yawOffset, double pitchOffset,
                                              double forwardOffset, double sideOffset, double upOffset,
                                              int activationDelayTicks, boolean multiHitWave, int stage)
    {
        World world = player.field_70170_p;
        boolean hakaiEnabled = scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4;
        EntityHakiSlashWave wave = new EntityHakiSlashWave(world, player, (byte) 3, mode, damage, range, width, Math.max(1, Math.min(6, stage)), hakaiEnabled);
        if (yawOffset != 0.0D || pitchOffset != 0.0D) setWaveDirectionFromLook(player, wave, yawOffset, pitchOffset);
        if (forwardOffset != 0.0D || sideOffset != 0.0D || upOffset != 0.0D) offsetWaveFromLook(player, wave, forwardOffset, sideOffset, upOffset);
        wave.setActivationDelayTicks(activationDelayTicks);
        wave.setMultiHitWave(multiHitWave);
        wave.setDamageTypeOverride("hexsword_pound_phoenix");
        if (multiHitWave && activationDelayTicks > 0) {
            wave.setReorientOnActivation(yawOffset, pitchOffset, forwardOffset, sideOffset, upOffset);
        }
        wave.syncToClients();
        world.func_72838_d(wave);
    }

    private static void spawnMaceSlashWave(EntityPlayerMP player, ItemStack held, int mode, float damage,
                                           double range, double width, double yawOffset, double pitchOffset,
                                           double forwardOffset, double sideOffset, double upOffset,
                                           int activationDelayTicks, boolean multiHitWave,
                                           String damageTypeOverride)
    {
        World world = player.field_70170_p;
        EntityHakiSlashWave wave = new EntityHakiSlashWave(world, player, (byte) 4, mode, damage, range, width, WeaponHakiHelper.getPlayerHakiLevel(player), false);
        if (yawOffset != 0.0D || pitchOffset != 0.0D) setWaveDirectionFromLook(player, wave, yawOffset, pitchOffset);
        if (forwardOffset != 0.0D || sideOffset != 0.0D || upOffset != 0.0D) offsetWaveFromLook(player, wave, forwardOffset, sideOffset, upOffset);
        wave.setActivationDelayTicks(activationDelayTicks);
        wave.setMultiHitWave(multiHitWave);
        wave.setDamageTypeOverride(damageTypeOverride);
        if (multiHitWave && activationDelayTicks > 0) {
            wave.setReorientOnActivation(yawOffset, pitchOffset, forwardOffset, sideOffset, upOffset);
        }
        wave.syncToClients();
        world.func_72838_d(wave);
    }


    private static void spawnSlashWave(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe,
                                       float damage, double range, double width, double yawOffset, double pitchOffset,
                                       double forwardOffset, double sideOffset, double upOffset,
                                       int activationDelayTicks, boolean multiHitWave)
    {
        spawnSlashWave(player, held, mode, scythe, axe, damage, range, width, yawOffset, pitchOffset,
            forwardOffset, sideOffset, upOffset, activationDelayTicks, multiHitWave, "");
    }

    private static void spawnSlashWave(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe,
                                       float damage, double range, double width, double yawOffset, double pitchOffset,
                                       double forwardOffset, double sideOffset, double upOffset,
                                       int activationDelayTicks, boolean multiHitWave, String damageTypeOverride)
    {
        World world = player.field_70170_p;
        int scytheVariant = scythe ? getScytheVisualVariant(held) : WeaponHakiHelper.getPlayerHakiLevel(player);
        boolean hakaiEnabled = scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4;
        EntityHakiSlashWave wave = new EntityHakiSlashWave(world, player, scythe ? (byte) 1 : (axe ? (byte) 2 : (byte) 0), mode, damage, range, width, scytheVariant, hakaiEnabled);
        if (yawOffset != 0.0D || pitchOffset != 0.0D) setWaveDirectionFromLook(player, wave, yawOffset, pitchOffset);
        if (forwardOffset != 0.0D || sideOffset != 0.0D || upOffset != 0.0D) offsetWaveFromLook(player, wave, forwardOffset, sideOffset, upOffset);
        wave.setActivationDelayTicks(activationDelayTicks);
        wave.setMultiHitWave(multiHitWave);
        wave.setDamageTypeOverride(damageTypeOverride);
        if ("hex_mastered_curtain".equals(damageTypeOverride)) {
            int rank = HakiMasteryData.getTechniqueRank(player, multiHitWave ? "multi_slash" : "sword_slash");
            wave.setVisualVariant(rank >= 3 ? 73 : 72);
            wave.setDamageTypeOverride("");
        }
        if (multiHitWave && activationDelayTicks > 0) {
            wave.setReorientOnActivation(yawOffset, pitchOffset, forwardOffset, sideOffset, upOffset);
        }
        wave.syncToClients();
        world.func_72838_d(wave);
    }


    private static void setWaveDirectionFromLook(EntityPlayerMP player, EntityHakiSlashWave wave, double yawOffset, double pitchOffset) {
        if (player == null || wave == null) return;
        double yaw = Math.toRadians(player.field_70177_z + yawOffset);
        double pitch = Math.toRadians(clampPitch(player.field_70125_A + pitchOffset));
        double pitchCos = Math.cos(pitch);
        double dx = -Math.sin(yaw) * pitchCos;
        double dy = -Math.sin(pitch);
        double dz = Math.cos(yaw) * pitchCos;
        wave.setDirection(dx, dy, dz);
    }

    private static void offsetWaveFromLook(EntityPlayerMP player, EntityHakiSlashWave wave, double forwardOffset, double sideOffset, double upOffset) {
        if (player == null || wave == null) return;
        double yaw = Math.toRadians(player.field_70177_z);
        double pitch = Math.toRadians(clampPitch(player.field_70125_A));
        double pitchCos = Math.cos(pitch);
        double fx = -Math.sin(yaw) * pitchCos;
        double fy = -Math.sin(pitch);
        double fz = Math.cos(yaw) * pitchCos;
        double rx = Math.cos(yaw);
        double rz = Math.sin(yaw);
        wave.func_70107_b(
            wave.field_70165_t + fx * forwardOffset + rx * sideOffset,
            wave.field_70163_u + fy * forwardOffset + upOffset,
            wave.field_70161_v + fz * forwardOffset + rz * sideOffset
        );
    }

    private static double clampPitch(double pitch) {
        if (pitch < -89.0D) return -89.0D;
        if (pitch > 89.0D) return 89.0D;
        return pitch;
    }

    private static double computeRange(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, boolean multi) {
        double range;
        if (multi) {
            range = scythe ? MULTI_SCYTHE_RANGE : (axe ? MULTI_AXE_RANGE : MULTI_SWORD_RANGE);
            if (mode > 0) range += scythe ? 0.85D : 0.55D;
        } else {
            range = scythe ? (mode > 0 ? SCYTHE_HAKI_RANGE : SCYTHE_BASE_RANGE) : (mode > 0 ? SWORD_HAKI_RANGE : SWORD_BASE_RANGE);
            if (axe && !scythe) range -= 1.5D;
        }
        int scytheVariant = scythe ? getScytheVisualVariant(held) : 0;
        if (scythe && scytheVariant > 1) range += (scytheVariant - 1) * (multi ? 0.45D : 0.80D);
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) range += multi ? 0.70D : 1.25D;
        String technique = multi ? "multi_slash" : "sword_slash";
        return range * TechniqueMasteryEffects.getRangeMultiplier(player, technique)
            * AsuraModeController.getTransformedRangeMultiplier(player, technique);
    }

    private static double computeWidth(EntityPlayerMP player, ItemStack held, int mode, boolean scythe, boolean axe, boolean multi) {
        double width = multi ? (scythe ? MULTI_SCYTHE_WIDTH : (axe ? MULTI_AXE_WIDTH : MULTI_SWORD_WIDTH)) : (scythe ? SCYTHE_BASE_WIDTH : SWORD_BASE_WIDTH);
        if (!multi && axe && !scythe) width += 0.42D;
        if (mode >= 2) width += scythe ? 0.75D : 0.35D;
        if (mode >= 3) width += scythe ? 0.55D : 0.35D;
        int scytheVariant = scythe ? getScytheVisualVariant(held) : 0;
        if (scythe && scytheVariant > 1) width += (scytheVariant - 1) * (multi ? 0.14D : 0.20D);
        if (scythe && isHakaiEnabled(held) && WeaponHakiHelper.getPlayerHakiLevel(player) >= 4) width += multi ? 0.22D : 0.35D;
        String technique = multi ? "multi_slash" : "sword_slash";
        return width * TechniqueMasteryEffects.getWidthMultiplier(player, technique)
            * AsuraModeController.getTransformedWidthMultiplier(player, technique);
    }

    /**
     * Reads the scythe visual variant from several NBT key aliases; the last present key wins.
     * The result is clamped to 0..4.
     */
    private static int getScytheVisualVariant(ItemStack stack)
    {
        if (stack == null || !stack.func_77942_o()) return 0;
        NBTTagCompound tag = stack.func_77978_p();
        int variant = 0;
        variant = getIntTag(tag, "HexHakiScytheVariant", variant);
        variant = getIntTag(tag, "ScytheVisualVariant", variant);
        variant = getIntTag(tag, "HakiScytheVariant", variant);
        variant = getIntTag(tag, "ScytheVariant", variant);
        variant = getIntTag(tag, "HexScytheLevel", variant);
        variant = getIntTag(tag, "ScytheLevel", variant);
        if (variant < 0) variant = 0;
        if (variant > 4) variant = 4;
        return variant;
    }

    private static boolean isHakaiEnabled(ItemStack stack)
    {
        if (stack == null || !stack.func_77942_o()) return false;
        NBTTagCompound tag = stack.func_77978_p();
        return getBooleanTag(tag, "HexHakaiEnabled") || getBooleanTag(tag, "HakaiEnabled") || getBooleanTag(tag, "Hakai")
            || getIntTag(tag, "HexHakai", 0) > 0 || getIntTag(tag, "HakaiMode", 0) > 0;
    }

    private static int getIntTag(NBTTagCompound tag, String key, int fallback)
    {
        if (tag == null || key == null || !tag.func_74764_b(key)) return fallback;
        try {
            return tag.func_74762_e(key);
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    private static boolean getBooleanTag(NBTTagCompound tag, String key)
    {
        if (tag == null || key == null || !tag.func_74764_b(key)) return false;
        try {
            return tag.func_74767_n(key);
        } catch (Throwable ignored) {
            return getIntTag(tag, key, 0) > 0;
        }
    }

    private static float computeSwordDamage(EntityPlayerMP player, ItemStack held, int mode) {
        float baseDamage = getHeldSlashBaseDamage(player, held);
        float out;
        if (mode > 0) {
            out = baseDamage * 1.15F * WeaponHakiHelper.getDamageMultiplier(player, mode)
                + WeaponHakiHelper.getBonusDamage(player, mode, baseDamage) * 0.95F;
        } else {
            out = baseDamage * 0.82F;
        }
        // Slash skills get a flat 20% bonus, then the Asura Mode skill multiplier is applied.
        return HakiEdgeDamageBoost.applySwordSkillDamage(player, held, out * CURRENT_SWORD_SKILL_DAMAGE_BOOST * AsuraModeController.getSkillDamageMultiplier(player));
    }

    private static float computeScytheDamage(EntityPlayerMP player, ItemStack held, int mode) {
        float baseDamage = getHeldSlashBaseDamage(player, held);
        float out;
        if (mode > 0) {
            out = baseDamage * 1.55F * WeaponHakiHelper.getDamageMultiplier(player, mode)
                + WeaponHakiHelper.getBonusDamage(player, mode, baseDamage) * 1.35F;
        } else {
            out = baseDamage * 1.05F;
        }
        return HakiEdgeDamageBoost.applySwordSkillDamage(player, held, out * CURRENT_SWORD_SKILL_DAMAGE_BOOST * AsuraModeController.getSkillDamageMultiplier(player));
    }

    private static float computeAxeDamage(EntityPlayerMP player, ItemStack held, int mode) {
        float hakiBonus = 0.0F;
        float dbcAttack = getHeldSlashBaseDamage(player, held) + 2.0F;

        float raw;
        if (mode > 0) {
            hakiBonus = WeaponHakiHelper.getBonusDamage(player, mode, dbcAttack);
            raw = dbcAttack * 1.32F * WeaponHakiHelper.getDamageMultiplier(player, mode)
                    + hakiBonus * 1.08F;
        } else {
            raw = dbcAttack * 0.94F;
        }

        return HakiEdgeDamageBoost.applySwordSkillDamage(player, held, raw * CURRENT_SWORD_SKILL_DAMAGE_BOOST * AsuraModeController.getSkillDamageMultiplier(player));
    }

    private static float computeMaceDamage(EntityPlayerMP player, ItemStack held, int mode) {
        float hakiBonus = 0.0F;
        float dbcAttack = getHeldSlashBaseDamage(player, held) + 1.5F;

        float raw;
        if (mode > 0) {
            hakiBonus = WeaponHakiHelper.getBonusDamage(player, mode, dbcAttack);
            raw = dbcAttack * 1.26F * WeaponHakiHelper.getDamageMultiplier(player, mode)
                    + hakiBonus * 1.02F;
        } else {
            raw = dbcAttack * 0.90F;
        }

        return HakiEdgeDamageBoost.applySwordSkillDamage(player, held, raw * CURRENT_SWORD_SKILL_DAMAGE_BOOST * AsuraModeController.getSkillDamageMultiplier(player));
    }

    private static float getHeldSlashBaseDamage(EntityPlayerMP player, ItemStack held) {
        float vanilla = 8.0F;

        try {
            if (held != null && held.func_77973_b() instanceof ItemSword) {
                vanilla += ((ItemSword) held.func_77973_b()).func_150931_i();
            } else {
                vanilla += 6.0F;
            }
        } catch (Throwable ignored) {
            vanilla += 4.0F;
        }

        try {
            vanilla += (float) player.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        } catch (Throwable ignored) {
        }

        float dbc = computeDbcSlashBaseDamage(player);
        float out = dbc > vanilla ? dbc : vanilla;
        if (out < 6.0F) out = 6.0F;
        if (out > 2500000.0F) out = 2500000.0F;
        return out;
    }

    private static float computeDbcSlashBaseDamage(EntityPlayerMP player) {
        if (player == null) return 0.0F;
        HexPlayerStats.Snapshot s = HexPlayerStats.snapshot(player);
        if (s == null) return 0.0F;
        double total = s.dex * SLASH_STAT_DEX_WEIGHT
                + s.str * SLASH_STAT_STR_WEIGHT
                + s.wil * SLASH_STAT_WIL_WEIGHT;
        if (total <= 0.0D) return 0.0F;

        double scaled = SLASH_STAT_BASE_ADD + total * SLASH_STAT_MULT;

        double release = s.release;
        if (release < 0.0D) release = 0.0D;
        if (release > 127.0D) release = 127.0D;
        double releaseMult = SLASH_RELEASE_MIN_FACTOR + (release / 100.0D) * (SLASH_RELEASE_MAX_FACTOR - SLASH_RELEASE_MIN_FACTOR);
        scaled *= releaseMult;

        double multiplier = s.currentMulti;
        if (Double.isNaN(multiplier) || Double.isInfinite(multiplier) || multiplier < 1.0D) multiplier = 1.0D;
        double multiMult = Math.pow(multiplier, SLASH_CURRENT_MULTI_POWER);
        if (multiMult > SLASH_CURRENT_MULTI_CAP) multiMult = SLASH_CURRENT_MULTI_CAP;
        if (multiMult < 1.0D) multiMult = 1.0D;
        scaled *= multiMult;

        if (Double.isNaN(scaled) || Double.isInfinite(scaled) || scaled <= 0.0D) return 0.0F;
        if (scaled > SLASH_DBC_MAX_BASE_DAMAGE) return SLASH_DBC_MAX_BASE_DAMAGE;
        return (float) scaled;
    }

    private static int maxCooldownFor(int mode, boolean scytheTech, boolean axeTech) {
        return maxCooldownFor(mode, scytheTech, axeTech, false);
    }

    private static int maxCooldownFor(int mode, boolean scytheTech, boolean axeTech, boolean maceTech) {
        if (scytheTech) {
            if (mode >= 3) return 300;
            if (mode >= 2) return 280;
            if (mode > 0) return scytheHakiCooldownTicks();
            return scytheBaseCooldownTicks();
        }
        int cooldown;
        if (mode >= 3) cooldown = 250;
        else if (mode >= 2) cooldown = 230;
        else if (mode > 0) cooldown = swordHakiCooldownTicks();
        else cooldown = swordBaseCooldownTicks();
        if (maceTech) return cooldown + 15;
        if (axeTech) cooldown += 20;
        return cooldown;
    }

    private static int maxMultiCooldownFor(int mode, boolean scytheTech, boolean axeTech) {
        return maxMultiCooldownFor(mode, scytheTech, axeTech, false);
    }

    private static int maxMultiCooldownFor(int mode, boolean scytheTech, boolean axeTech, boolean maceTech) {
        int cooldown = mode > 0 ? multiHakiCooldownTicks() : multiBaseCooldownTicks();
        if (scytheTech) cooldown += 55;
        if (axeTech) cooldown += 25;
        if (maceTech) cooldown += 20;
        if (mode >= 2) cooldown += 25;
        if (mode >= 3) cooldown += 35;
        return cooldown;
    }

    private static int maxDragonRisingCooldownFor(EntityPlayerMP player, ItemStack held, int mode, boolean scytheTech, boolean axeTech) {
        int cooldown = mode > 0 ? dragonRisingHakiCooldownTicks() : dragonRisingBaseCooldownTicks();
        int tier = getDragonRisingTier(player, held, mode, scytheTech);
        if (scytheTech) cooldown += 35;
        if (axeTech) cooldown += 20;
        if (tier >= 2) cooldown += 25;
        if (mode >= 2) cooldown += 40;
        if (mode >= 3) cooldown += 55;
        if (tier >= 5) cooldown += 70;
        return cooldown;
    }

    private static int maxPhoenixCooldownFor(int mode, boolean scytheTech, boolean axeTech) {
        int cooldown = mode > 0 ? phoenixHakiCooldownTicks() : phoenixBaseCooldownTicks();
        if (scytheTech) cooldown += 35;
        if (axeTech) cooldown += 18;
        if (mode >= 2) cooldown += 25;
        if (mode >= 3) cooldown += 35;
        return cooldown;
    }

    private static int maxPoundPhoenixCooldownFor(int mode, boolean scytheTech, boolean axeTech, int stage) {
        int cooldown = mode > 0 ? poundPhoenixHakiCooldownTicks() : poundPhoenixBaseCooldownTicks();
        cooldown += Math.max(0, stage - 1) * 28;
        if (scytheTech) cooldown += 25;
        if (axeTech) cooldown += 12;
        if (mode >= 2) cooldown += 22;
        if (mode >= 3) cooldown += 30;
        return cooldown;
    }

    private static int riftbreakerPrimaryColor(int mode) {
        if (mode >= 3) return 0xD91A55;
        if (mode >= 2) return 0x9EFFFF;
        if (mode >= 1) return 0xDDE6FF;
        return 0x9BE8FF;
    }

    private static int riftbreakerAccentColor(int mode) {
        if (mode >= 3) return 0x6D28D9;
        if (mode >= 2) return 0x50BFD9;
        if (mode >= 1) return 0x30394D;
        return 0xFFFFFF;
    }

    private static void playPoundPhoenixSound(World world, EntityPlayerMP player, int mode, int stage, int waves) {
        if (world == null || player == null) return;
        String releaseSound = "hexcolortext:haki.slash_call";
        float releaseVolume = 0.64F + stage * 0.035F;
        float releasePitch = mode > 0 ? 0.82F : 1.12F;
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.80D, player.field_70161_v, releaseSound, releaseVolume, releasePitch);

        String release2 = "hexcolortext:haki.sweep";
        float release2Volume = 0.52F + waves * 0.08F;
        float release2Pitch = stage >= 4 ? 0.68F : 0.92F;
        world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.80D, player.field_70161_v, release2, release2Volume, release2Pitch);
    }

    private static void syncTrichiliocosmWeaponOrbit(EntityPlayerMP player, int type, int clientDuration, int modeLevel) {
        if (player == null || player.field_70170_p == null || HexFracNet.CHANNEL == null) return;
        try {
            PacketTrichiliocosmWeaponOrbitFX packet =
                    new PacketTrichiliocosmWeaponOrbitFX(
                            player.func_145782_y(), type, clientDuration, modeLevel);
            HexFracNet.CHANNEL.sendToAllAround(packet, new NetworkRegistry.TargetPoint(
                    player.field_71093_bK, player.field_70165_t, player.field_70163_u, player.field_70161_v, 96.0D));
        } catch (Throwable ignored) {
        }
    }

    private static void syncCooldown(EntityPlayerMP player, int cooldown, int maxCooldown, int slashType) {
        if (player == null || HexFracNet.CHANNEL == null) return;
        IMessage packet = new PacketHakiSlashCooldownSync(cooldown, maxCooldown, slashType);
        HexFracNet.CHANNEL.sendTo(packet, player);
    }

    private static void playSlashSound(World world, EntityPlayerMP player, int mode, boolean scytheTech, boolean axeTech) {
        if (world == null || player == null) return;
        String sound = "hexcolortext:haki.slash_call";
        float volume = scytheTech ? 0.86F : axeTech ? 0.82F : 0.74F;
        float pitch = scytheTech ? 0.66F : axeTech ? 0.72F : 0.88F;
        if (mode <= 0) {
            volume = scytheTech ? 0.50F : axeTech ? 0.48F : 0.38F;
            pitch = scytheTech ? 0.92F : axeTech ? 0.90F : 1.35F;
        }
        if (mode >= 2) {
            volume += 0.10F;
            pitch -= 0.06F;
        }
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                sound, volume, pitch + world.field_73012_v.nextFloat() * 0.10F);
    }

    private static void playPhoenixRendSound(World world, EntityPlayerMP player, int mode, int hit) {
        if (world == null || player == null) return;
        float volume = hit > 0 ? 1.02F : 0.76F;
        float pitch = mode >= 2 ? 0.72F : 0.86F;
        if (mode >= 3) pitch -= 0.08F;
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                "hexcolortext:haki.sweep", volume, pitch + world.field_73012_v.nextFloat() * 0.08F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                hit > 0 ? "hexcolortext:haki.hit_heavy" : "mob.blaze.breathe",
                hit > 0 ? 0.72F : 0.42F,
                hit > 0 ? 0.86F + world.field_73012_v.nextFloat() * 0.08F : 1.35F);
    }

    private static void playMultiSlashSound(World world, EntityPlayerMP player, int mode, boolean scytheTech, int hits) {
        if (world == null || player == null) return;
        String sound = "hexcolortext:haki.multi_strike";
        float volume = scytheTech ? 1.00F : 0.88F;
        float pitch = scytheTech ? 0.58F : 0.78F;
        if (mode >= 2) volume += 0.08F;
        if (mode >= 3) pitch -= 0.05F;
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                sound, volume, pitch + world.field_73012_v.nextFloat() * 0.08F);
        if (hits >= 7) {
            world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                    "random.explode", 0.26F, 1.55F);
        }
    }

    private static String formatSeconds(int tick) {
        int seconds = (int) Math.ceil(tick / 20.0D);
        return seconds + "s";
    }

    /**
     * Multiplies the damage by 1.42 when the technique requires sword style level 20 or higher.
     */
    public static float applyLevel20PlusSwordSkillDamage(EntityPlayerMP player, String styleId, float rawDamage) {
        if (rawDamage <= 0.0F || styleId == null || styleId.length() == 0) return rawDamage;
        int level;
        try {
            level = HakiSkillGate.getRequiredSwordStyleLevel(styleId);
        } catch (Throwable ignored) {
            return rawDamage;
        }
        if (level < 20) return rawDamage;
        return rawDamage * 1.42F;
    }

    public static float getAsuraTechniqueBaseDamage(EntityPlayerMP player, ItemStack held, int hakiMode) {
        if (player == null) return 0.0F;
        boolean scytheTech = WeaponHakiHelper.canScytheSlashWith(held);
        boolean swordTech = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axeTech = WeaponHakiHelper.canAxeSlashWith(held) && !swordTech && !scytheTech;
        return scytheTech ? computeScytheDamage(player, held, hakiMode)
                : (axeTech ? computeAxeDamage(player, held, hakiMode) : computeSwordDamage(player, held, hakiMode));
    }

    public static boolean dealAsuraTechniqueDamage(EntityPlayerMP player, EntityLivingBase target, float rawDamage, String defaultType) {
        return dealDirectHakiDamage(player, target, rawDamage, defaultType);
    }

    public static boolean hasAsuraStamina(EntityPlayerMP player, int minPercent, int fixedMinimum, String techniqueName) {
        return hasStaminaIfPresent(player, minPercent, fixedMinimum, true, techniqueName);
    }

    public static boolean consumeAsuraStamina(EntityPlayerMP player, int minPercent, int fixedMinimum, String actionName) {
        return consumeStaminaIfPresent(player, minPercent, fixedMinimum, true, actionName);
    }

    public static void syncAsuraCooldown(EntityPlayerMP player, int ticks, int maxTicks, int weaponKind) {
        syncCooldown(player, ticks, maxTicks, weaponKind);
    }

}
