/*
 * Chooses the opponent for each survival round from a fixed in-memory native catalog plus per-type
 * lists of registered custom NPC entries, then turns the chosen entry into a
 * SurvivalOpponentDefinition. The static initializer fills DRAGON_BALL once through the
 * classicEntry, nativeEntry and godEntry factories, while registerCustomNpc, clearCustomNpcs and
 * customNpcCount change or read CUSTOM_BY_TYPE under the class lock. select gathers entries
 * eligible for the run's type and round, then narrows them through the MIXED lane split, the
 * recent-id filter and the anti-starvation pass. It makes a weighted draw with a Random built from
 * the run id, round and creation tick, and records the pick on the run. Boss promotion, generated
 * race profiles and staged starting forms are then applied to the built definition.
 */
package com.example.examplemod.survival;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class SurvivalRosterRegistry {
    /**
     * Fallback promotion chance that bossPromotionChance returns for any id without its own value;
     * a roll below 0.10 turns an ordinary pick into a boss round.
     */
    private static final double GLOBAL_BOSS_ROUND_CHANCE = 0.10D;
    /**
     * Checked only for ids accepted by canStartTransformed whose profile still starts at stage 0;
     * a roll below 0.42 moves the start to a random powered stage.
     */
    private static final double TRANSFORMED_START_CHANCE = 0.42D;
    /**
     * In MIXED rounds after the first, a roll below 0.95 keeps the native lane, so when the
     * previous pick was native the custom/generated lane opens on about 5% of draws.
     */
    private static final double MIXED_NATIVE_ROSTER_CHANCE = 0.95D;
    /**
     * Chance that applyClassicDbTestBias narrows a native pool to its "db_" entries instead of the
     * later ones, used only when both groups are present.
     */
    private static final double CLASSIC_DB_TEST_NATIVE_CHANCE = 0.95D;
    /**
     * An entry whose age reaches this many rounds counts as starved, and applyAntiStarvation then
     * restricts the draw to the oldest such entries.
     */
    private static final int ROSTER_STARVATION_ROUNDS = 18;

    /**
     * Filled only in the static initializer and only read afterwards, which is why select walks it
     * outside the class lock; its order is the order in which cumulative weights are consumed.
     */
    private static final List<SurvivalRosterEntry> DRAGON_BALL = new ArrayList<SurvivalRosterEntry>();
    /**
     * Holds one list per SurvivalType, all created up front, and is guarded by the class monitor
     * in every method that touches it.
     */
    private static final Map<SurvivalType, List<SurvivalRosterEntry>> CUSTOM_BY_TYPE = new EnumMap<SurvivalType, List<SurvivalRosterEntry>>(SurvivalType.class);

    static {
        // Creating every list here means get returns a list for any enum value, so the null checks
        // later only matter for a null key.
        for (SurvivalType type : SurvivalType.values()) CUSTOM_BY_TYPE.put(type, new ArrayList<SurvivalRosterEntry>());

        /* Classic Dragon Ball catalog (ids prefixed with "db_"). */
        DRAGON_BALL.add(classicEntry("db_kid_goku", "Goku(Kid)", 1, 16, 1, "ninjinentities:textures/entity/gokuKid1.png", false, true, false));
        // classicEntry arguments are id, name, minimum round, weight, tier, texture, then the fly,
        // ranged and boss flags; this entry is drawable from round 1 with weight 13, walks on the
        // ground, and gets classic ki combat because ranged is true.
        DRAGON_BALL.add(classicEntry("db_kid_krillin", "Krillin(Kid)", 1, 13, 1, "ninjinentities:textures/entity/krillinKid.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_yamcha", "Yamcha", 1, 12, 1, "jinryuudragonbc:npcs/yamcha1.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_bear_thief", "Bear Thief", 1, 7, 1, "jinryuudragonbc:npcs/bear_thief.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_tiger_bandit", "Tiger Bandit", 1, 6, 1, "jinryuudragonbc:npcs/tiger_bandit.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_nam", "Nam", 1, 9, 1, "jinryuudragonbc:npcs/nam.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_giran", "Giran", 1, 8, 1, "jinryuudragonbc:npcs/giran.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_bacterian", "Bacterian", 1, 6, 1, "jinryuudragonbc:npcs/bacterian.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_colonel_silver", "Colonel Silver", 1, 6, 1, "jinryuudragonbc:npcs/colonel_silver.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_android_8", "Android 8", 1, 7, 1, "jinryuudragonbc:npcs/android_8.png", false, false, false));
        // Weight 90 (and 96 on the next line) dwarfs the single-digit weights around it, so these
        // two ids take most of any pool they enter; bossPromotionChance gives this squad 0, so it
        // only fights as a boss through a wager or BOSS_RUSH.
        DRAGON_BALL.add(classicEntry("db_red_ribbon_squad", "Red Ribbon Army Squad", 2, 90, 1, "jinryuudragonbc:npcs/redribbon_soldier.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_ninja_murasaki", "Ninja Murasaki", 1, 96, 1, "jinryuudragonbc:npcs/ninja_murasaki.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_upa", "Upa", 1, 4, 1, "jinryuudragonbc:npcs/upa.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_yajirobe", "Yajirobe", 1, 7, 1, "jinryuudragonbc:npcs/yajirobe.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_master_roshi", "Master Roshi", 2, 10, 2, "jinryuudragonbc:npcs/master_roshi.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_jackie_chun", "Jackie Chun", 2, 9, 2, "jinryuudragonbc:npcs/jackie_chun.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_grandpa_gohan", "Grandpa Gohan", 2, 8, 2, "jinryuudragonbc:npcs/grandpa_gohan.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_general_blue", "General Blue", 2, 8, 2, "jinryuudragonbc:npcs/general_blue.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_general_white", "General White", 2, 5, 1, "jinryuudragonbc:npcs/general_white.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_major_metallitron", "Major Metallitron", 2, 7, 2, "jinryuudragonbc:npcs/major_metallitron.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_buyon", "Buyon", 2, 5, 2, "jinryuudragonbc:npcs/buyon.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_bora", "Bora", 2, 6, 1, "jinryuudragonbc:npcs/bora.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_pamput", "Pamput", 2, 6, 2, "jinryuudragonbc:npcs/pamput.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_manwolf", "Man-Wolf", 2, 5, 1, "jinryuudragonbc:npcs/manwolf.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_mummy", "Bandages the Mummy", 2, 6, 2, "jinryuudragonbc:npcs/bandages_the_mummy.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_vampire", "Fangs the Vampire", 2, 5, 1, "jinryuudragonbc:npcs/fangs_the_vampire.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_colonel_violet", "Colonel Violet", 2, 4, 1, "jinryuudragonbc:npcs/colonel_violet.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_launch", "Launch", 2, 4, 1, "jinryuudragonbc:npcs/launch_bad.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_tien", "Tien Shinhan", 3, 10, 2, "jinryuudragonbc:npcs/tien_shinhan.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_chiaotzu", "Chiaotzu", 3, 7, 2, "jinryuudragonbc:npcs/chiaotzu_a.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_king_chappa", "King Chappa", 3, 7, 2, "jinryuudragonbc:npcs/king_chappa.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_devilman", "Spike the Devil Man", 3, 6, 2, "jinryuudragonbc:npcs/spike_the_devil.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_officer_black_mecha", "Officer Black(Mecha)", 3, 6, 2, "jinryuudragonbc:npcs/officer_black_mecha.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_pilaf_mecha", "Pilaf Gang(Combined Mecha)", 3, 5, 2, "jinryuudragonbc:npcs/pilaf_combined_mecha.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_master_shen", "Master Shen", 3, 7, 2, "jinryuudragonbc:npcs/master_shen.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_mercenary_tao", "Mercenary Tao", 3, 9, 2, "jinryuudragonbc:npcs/mercenary_tao.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_commander_red", "Commander Red", 3, 3, 1, "jinryuudragonbc:npcs/commander_red.png", false, false, false));
        DRAGON_BALL.add(classicEntry("db_cyborg_tao", "Mercenary Tao(Cyborg)", 4, 8, 3, "jinryuudragonbc:npcs/mercenary_tao_cyborg_a.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_cymbal", "Cymbal", 4, 6, 2, "jinryuudragonbc:npcs/cymbal.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_piano", "Piano", 4, 5, 2, "jinryuudragonbc:npcs/piano.png", false, true, false));
        // Among the texture-based classic entries this is the only one with fly set, so it alone
        // gets dragonBallFlight mobility instead of grounded.
        DRAGON_BALL.add(classicEntry("db_drum", "Drum", 4, 7, 3, "jinryuudragonbc:npcs/drum.png", true, true, false));
        DRAGON_BALL.add(classicEntry("db_tambourine", "Tambourine", 4, 8, 3, "jinryuudragonbc:npcs/tambourine.png", false, true, false));
        DRAGON_BALL.add(classicEntry("db_teen_goku", "Goku(Teen)", 4, 12, 3, "ninjinentities:textures/entity/goku1.png", false, true, false));
        // Uses the overload that takes a visual profile, so this entry carries a multi-stage form
        // profile; it is the only classic entry with the boss flag, which makes select treat every
        // pick of it as a boss round.
        DRAGON_BALL.add(classicEntry("db_demon_king_piccolo", "Demon King Piccolo", 5, 9, 3, SurvivalOpponentVisualProfile.demonKingPiccoloForms(), true, true, true));
        DRAGON_BALL.add(classicEntry("db_piccolo_jr", "Piccolo Jr.", 5, 10, 3, SurvivalOpponentVisualProfile.singleNative("jinryuudragonbc:npcs/piccolo1.png"), true, true, false));

        /* Later-saga native entries; several carry staged visual form profiles. */
        DRAGON_BALL.add(nativeEntry("goku_z", "Goku (Early)", 1, 0, 22, 1, false, SurvivalOpponentVisualProfile.gokuEarlyKaiokenForms(), SurvivalOpponentCombatProfile.dragonBallKi()));
        // nativeEntry arguments are id, name, minimum round, maximum round, weight, tier, boss
        // flag, visual profile and combat profile; every native entry here passes 0 as its maximum
        // round.
        DRAGON_BALL.add(nativeEntry("goku_ssj4", "Goku(Super Saiyan 4)", 3, 0, 10, 2, false, SurvivalOpponentVisualProfile.ninjinGokuSsj4Test(), SurvivalOpponentCombatProfile.ssj4HexHakiTest()));
        DRAGON_BALL.add(nativeEntry("vegeta_forms", "Vegeta", 3, 0, 20, 3, true, SurvivalOpponentVisualProfile.vegetaSaiyanSagaForms(), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("piccolo_forms", "Piccolo (Early)", 1, 0, 18, 2, false, SurvivalOpponentVisualProfile.singleNative("ninjinentities:textures/entity/piccolo.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("krillin_saiyan", "Krillin (Early)", 1, 0, 17, 2, false, SurvivalOpponentVisualProfile.singleNative("ninjinentities:textures/entity/krillin1.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("gohan_saiyan", "Gohan (Kid)", 1, 0, 15, 2, false, SurvivalOpponentVisualProfile.singleNative("ninjinentities:textures/entity/gohanKid1.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("yamcha_saiyan", "Yamcha (Saiyan Saga)", 1, 0, 14, 2, false, SurvivalOpponentVisualProfile.singleNative("ninjinentities:textures/entity/yamcha2.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("tien_saiyan", "Tien (Saiyan Saga)", 1, 0, 14, 2, false, SurvivalOpponentVisualProfile.singleNative("jinryuudragonbc:npcs/tien_shinhan2.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("chiaotzu_saiyan", "Chiaotzu (Saiyan Saga)", 1, 0, 11, 2, false, SurvivalOpponentVisualProfile.singleNative("ninjinentities:textures/entity/chiaotzu2.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("raditz_saiyan", "Raditz", 2, 0, 17, 2, false, SurvivalOpponentVisualProfile.singleNative("ninjinentities:textures/entity/raditz.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("saibaman_saiyan", "Saibaman", 2, 0, 15, 2, false, SurvivalOpponentVisualProfile.singleNative("jinryuudragonbc:npcs/Saibaiman.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("nappa_saiyan", "Nappa", 3, 0, 18, 3, true, SurvivalOpponentVisualProfile.nappaSaiyanSagaForms(), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("frieza_force_squad", "Frieza Force Platoon", 3, 0, 20, 2, false, SurvivalOpponentVisualProfile.singleNative("jinryuudragonbc:npcs/soldier1.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("cui_frieza_saga", "Cui (Frieza Saga)", 3, 0, 10, 2, false, SurvivalOpponentVisualProfile.singleNative("jinryuudragonbc:npcs/cui.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("dodoria_frieza_saga", "Dodoria (Frieza Saga)", 3, 0, 11, 2, false, SurvivalOpponentVisualProfile.singleNative("jinryuudragonbc:npcs/dodoria.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("zarbon_frieza_saga", "Zarbon (Frieza Saga)", 3, 0, 12, 2, false, SurvivalOpponentVisualProfile.zarbonFriezaSagaForms(), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("ginyu_force_squad", "Ginyu Force", 4, 0, 18, 4, true, SurvivalOpponentVisualProfile.singleNative("jinryuudragonbc:npcs/ginyu.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("nail_frieza_saga", "Nail (Frieza Saga)", 3, 0, 9, 3, false, SurvivalOpponentVisualProfile.singleNative("ninjinentities:textures/entity/nail.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("krillin_frieza_saga", "Krillin (Frieza Saga)", 3, 0, 13, 3, false, SurvivalOpponentVisualProfile.singleNative("ninjinentities:textures/entity/krillin2.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("gohan_frieza_saga", "Gohan (Frieza Saga)", 3, 0, 13, 3, false, SurvivalOpponentVisualProfile.singleNative("ninjinentities:textures/entity/gohanKid2.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("vegeta_frieza_saga", "Vegeta (Frieza Saga)", 3, 0, 14, 3, false, SurvivalOpponentVisualProfile.singleNative("ninjinentities:textures/entity/vegeta1.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("piccolo_frieza_saga", "Piccolo (Frieza Saga)", 4, 0, 13, 3, false, SurvivalOpponentVisualProfile.singleNative("ninjinentities:textures/entity/piccolo2.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("goku_frieza_saga", "Goku (Frieza Saga)", 4, 0, 15, 4, true, SurvivalOpponentVisualProfile.gokuFriezaSagaForms(), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("frieza_forms", "Frieza (Frieza Saga)", 4, 0, 16, 4, true, SurvivalOpponentVisualProfile.friezaSagaForms(), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("cell_perfect", "Cell(Perfect)", 4, 0, 15, 2, false, SurvivalOpponentVisualProfile.singleNative("jinryuudragonbc:npcs/cell3.png"), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("kid_buu", "Majin Buu(Kid)", 6, 0, 12, 3, false, SurvivalOpponentVisualProfile.singleNative("jinryuudragonbc:npcs/kidMajinBuu.png").withAura("Frieza", "Frieza2"), SurvivalOpponentCombatProfile.dragonBallKi()));
        // Shares the ssj4HexHakiTest combat profile with "goku_ssj4", and both are among the four
        // ids the HEX_HAKI filter admits.
        DRAGON_BALL.add(nativeEntry("broly_super_forms", "Broly", 8, 0, 8, 3, true, SurvivalOpponentVisualProfile.dbcSuperBrolyForms(), SurvivalOpponentCombatProfile.ssj4HexHakiTest()));
        DRAGON_BALL.add(nativeEntry("hit", "Hit", 5, 0, 10, 3, false, SurvivalOpponentVisualProfile.hitPureProgressionForms(), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("lord_slug", "Lord Slug", 6, 0, 8, 3, false, SurvivalOpponentVisualProfile.slugGiantForms(), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("baby_gt", "Baby", 8, 0, 7, 3, false, SurvivalOpponentVisualProfile.babyGoldenOozaruForms(), SurvivalOpponentCombatProfile.dragonBallKi()));
        DRAGON_BALL.add(nativeEntry("oozaru", "Oozaru", 5, 0, 8, 3, false, SurvivalOpponentVisualProfile.standaloneOozaru(), SurvivalOpponentCombatProfile.dragonBallKi()));

        /* God and angel encounters; all carry a persistent "Villainous" aura. */
        DRAGON_BALL.add(godEntry("beerus", "Beerus(God of Destruction)", 10, 6, 4, "jinryuudragonbc:npcs/beerus.png", true));
        // godEntry arguments are id, name, minimum round, weight, tier, texture and the inherent
        // boss flag; only "beerus" sets the flag, and the rest become bosses through
        // bossPromotionChance values of 0.65 to 0.85, which also clear the 0.60 bar for BOSS_RUSH.
        DRAGON_BALL.add(godEntry("champa", "Champa(God of Destruction)", 10, 5, 4, "jinryuudragonbc:npcs/champa.png", false));
        DRAGON_BALL.add(godEntry("belmod", "Belmod(God of Destruction)", 11, 5, 4, "jinryuudragonbc:npcs/god_belmod.png", false));
        DRAGON_BALL.add(godEntry("heles", "Heles(God of Destruction)", 11, 5, 4, "jinryuudragonbc:npcs/god_heles.png", false));
        DRAGON_BALL.add(godEntry("quitela", "Quitela(God of Destruction)", 12, 4, 4, "jinryuudragonbc:npcs/god_quitela.png", false));
        DRAGON_BALL.add(godEntry("rumsshi", "Rumsshi(God of Destruction)", 12, 4, 4, "jinryuudragonbc:npcs/god_rumsshi.png", false));
        DRAGON_BALL.add(godEntry("whis", "Whis(Angel)", 14, 3, 5, "jinryuudragonbc:npcs/whis.png", false));
        DRAGON_BALL.add(godEntry("vados", "Vados(Angel)", 14, 3, 5, "jinryuudragonbc:npcs/vados.png", false));
    }

    /**
     * Prevents instantiation; all state and behaviour is static.
     */
    private SurvivalRosterRegistry() {}

    /**
     * Native entries get no clone tab (null), an empty clone name, and dragonBallFlight mobility
     * whatever other arguments are passed.
     */
    private static SurvivalRosterEntry nativeEntry(String id, String name, int minRound, int maxRound, int weight, int tier, boolean boss, SurvivalOpponentVisualProfile visual, SurvivalOpponentCombatProfile combat) {
        return new SurvivalRosterEntry(id, name, minRound, maxRound, weight, tier,
                boss, null, "", visual, SurvivalOpponentMobilityProfile.dragonBallFlight(), combat);
    }

    /**
     * Wraps the texture path in a single-stage native visual profile and delegates to the
     * profile-based overload.
     */
    private static SurvivalRosterEntry classicEntry(String id, String name, int minRound, int weight, int tier, String texture, boolean fly, boolean ranged, boolean boss) {
        return classicEntry(id, name, minRound, weight, tier, SurvivalOpponentVisualProfile.singleNative(texture), fly, ranged, boss);
    }

    /**
     * Fixes the maximum round to 0; fly picks flight over grounded mobility, and ranged picks
     * classic ki combat over a disabled combat profile.
     */
    private static SurvivalRosterEntry classicEntry(String id, String name, int minRound, int weight, int tier, SurvivalOpponentVisualProfile visual, boolean fly, boolean ranged, boolean boss) {
        return new SurvivalRosterEntry(id, name, minRound, 0, weight, tier,
                boss, null, "", visual,
                fly ? SurvivalOpponentMobilityProfile.dragonBallFlight() : SurvivalOpponentMobilityProfile.grounded(),
                ranged ? SurvivalOpponentCombatProfile.classicDragonBallKi() : SurvivalOpponentCombatProfile.disabled());
    }

    /**
     * Delegates to nativeEntry with maximum round 0, a single-texture profile carrying the
     * persistent aura and dragonBallKi combat, so gods also fly.
     */
    private static SurvivalRosterEntry godEntry(String id, String name, int minRound, int weight, int tier, String texture, boolean inherentBoss) {
        return nativeEntry(id, name, minRound, 0, weight, tier, inherentBoss,
                SurvivalOpponentVisualProfile.singleNative(texture).withPersistentAura("Villainous"),
                SurvivalOpponentCombatProfile.dragonBallKi());
    }

    /**
     * Registers into the CUSTOM_NPC pool; the overload below does the validation and replacement.
     */
    public static synchronized boolean registerCustomNpc(String id, String displayName, int tab, String cloneName, int minRound, int weight, int tier, boolean boss) {
        return registerCustomNpc(SurvivalType.CUSTOM_NPC, id, displayName, tab, cloneName, minRound, weight, tier, boss);
    }

    /**
     * Returns false without changing anything when the clone name is blank or the pool has no
     * list; otherwise it replaces any same-id entry in that pool and appends the new one,
     * returning true.
     */
    public static synchronized boolean registerCustomNpc(SurvivalType type, String id, String displayName, int tab, String cloneName, int minRound, int weight, int tier, boolean boss) {
        if (cloneName == null || cloneName.trim().length() == 0) return false;
        // A null type falls back to CUSTOM_NPC rather than being rejected.
        SurvivalType pool = type == null ? SurvivalType.CUSTOM_NPC : type;
        List<SurvivalRosterEntry> list = CUSTOM_BY_TYPE.get(pool);
        if (list == null) return false;
        // With no id, type CUSTOM_NPC, tab 3 and cloneName " Red Guard ", this yields
        // "custom_custom_npc_3_red_guard"; an explicit id is only trimmed and keeps its case.
        String safeId = id == null || id.trim().length() == 0
                ? "custom_" + pool.name().toLowerCase(Locale.ROOT) + "_" + tab + "_" + cloneName.trim().replace(' ', '_').toLowerCase(Locale.ROOT)
                : id.trim();
        // Walking backwards lets remove(i) run without skipping the element that shifts into slot
        // i; ids match case-insensitively, and only the target pool's list is searched, so the
        // same id may exist in two pools.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (safeId.equalsIgnoreCase(list.get(i).getId())) list.remove(i);
        }
        // The stored tab is clamped to at least 0, while a generated id uses the raw tab, so tab
        // -2 gives an id containing "_-2_" but a stored tab of 0; custom entries get disabled
        // visual and combat profiles and grounded mobility.
        list.add(new SurvivalRosterEntry(safeId, displayName, minRound, 0, weight, tier,
                boss, Integer.valueOf(Math.max(0, tab)), cloneName,
                SurvivalOpponentVisualProfile.disabled(), SurvivalOpponentMobilityProfile.grounded(),
                SurvivalOpponentCombatProfile.disabled()));
        return true;
    }

    /**
     * Empties each pool's list but keeps the list objects, so CUSTOM_BY_TYPE keeps a list for
     * every type.
     */
    public static synchronized void clearCustomNpcs() {
        for (List<SurvivalRosterEntry> list : CUSTOM_BY_TYPE.values()) list.clear();
    }

    /**
     * Counts entries across all pools, so the same id registered in two pools counts twice.
     */
    public static synchronized int customNpcCount() {
        int count = 0;
        for (List<SurvivalRosterEntry> list : CUSTOM_BY_TYPE.values()) count += list.size();
        return count;
    }

    /**
     * Returns the seed unchanged when run or seed is null, when nothing is eligible, or when the
     * chosen entry builds to null; otherwise returns the built definition and updates the run's
     * roster memory.
     */
    public static SurvivalOpponentDefinition select(SurvivalRun run, SurvivalOpponentDefinition seed, int round) {
        if (run == null || seed == null) return seed;
        SurvivalType type = run.getSurvivalType();
        List<SurvivalRosterEntry> eligible = new ArrayList<SurvivalRosterEntry>();

        // Only these six types draw from the native catalog; CUSTOM_NPC and any other type rely on
        // custom and generated entries alone.
        if (type == SurvivalType.MIXED || type == SurvivalType.DRAGON_BALL || type == SurvivalType.DRAGON_BALL_Z
                || type == SurvivalType.ULTIMATE || type == SurvivalType.HEX_HAKI || type == SurvivalType.BOSS_RUSH) {
            addNativeEligible(eligible, round, type);
        }

        // The lock covers only the custom lists, which can change concurrently; entries are copied
        // into the local eligible list, so registrations made after this block do not affect the
        // current draw.
        synchronized (SurvivalRosterRegistry.class) {
            // These three types pull eligible custom entries from every pool; any other type reads
            // only its own pool, and BOSS_RUSH keeps only boss-flagged customs.
            if (type == SurvivalType.MIXED || type == SurvivalType.CUSTOM_NPC || type == SurvivalType.ULTIMATE) {
                for (List<SurvivalRosterEntry> list : CUSTOM_BY_TYPE.values()) addEligible(eligible, list, round, false);
            } else {
                List<SurvivalRosterEntry> customs = CUSTOM_BY_TYPE.get(type);
                addEligible(eligible, customs, round, type == SurvivalType.BOSS_RUSH);
            }
        }
        // Adds five generated entries cloned from the seed's tab and name, with weights 11, 8, 8,
        // 7 and 7 (41 in total); these ids are not in DRAGON_BALL, so MIXED puts them in the NPC
        // lane.
        if (type == SurvivalType.MIXED || type == SurvivalType.CUSTOM_NPC || type == SurvivalType.ULTIMATE) {
            eligible.add(generatedSeedEntry("generated_saiyan", "Saiyan/Half-Saiyan Fighter", seed, 11, 2));
            eligible.add(generatedSeedEntry("generated_namekian", "Namekian Fighter", seed, 8, 2));
            eligible.add(generatedSeedEntry("generated_arcosian", "Arcosian Fighter", seed, 8, 2));
            eligible.add(generatedSeedEntry("generated_human", "Human Fighter", seed, 7, 2));
            eligible.add(generatedSeedEntry("generated_majin", "Majin Fighter", seed, 7, 2));
        }
        if (eligible.isEmpty()) return seed;

        // Folds the run's creation tick into the salt passed with the run id and round; this one
        // rng is then consumed in a fixed order (lane roll, bias roll, weighted roll, boss roll,
        // generated profile, stage rolls), so adding or moving a call shifts every later outcome.
        long rosterSalt = 0x4858524F53544552L ^ SurvivalRandom.avalanche64(run.getCreatedTick() + 0x6A09E667F3BCC909L);
        Random rng = SurvivalRandom.random(run.getRunId(), round, rosterSalt);
        // Splits the MIXED pool by membership in DRAGON_BALL: native ids form modelPool, and
        // customs plus generated entries form npcPool.
        if (type == SurvivalType.MIXED) {
            List<SurvivalRosterEntry> modelPool = new ArrayList<SurvivalRosterEntry>();
            List<SurvivalRosterEntry> npcPool = new ArrayList<SurvivalRosterEntry>();
            for (int i = 0; i < eligible.size(); i++) {
                SurvivalRosterEntry e = eligible.get(i);
                if (isNativeRosterId(e.getId())) modelPool.add(e); else npcPool.add(e);
            }
            // On round 1 or earlier, MIXED draws only from native entries whenever any exist, and
            // the NPC lane is never considered.
            if (round <= 1) {
                if (!modelPool.isEmpty()) eligible = applyClassicDbTestBias(modelPool, rng);
            } else if (!modelPool.isEmpty() && !npcPool.isEmpty()) {
                /* Native roster entries are strongly preferred; the custom/generated lane is only
                 * taken occasionally and never twice in a row. */
                boolean allowNpcLane = !run.wasLastRosterNpcDbc() && !(rng.nextDouble() < MIXED_NATIVE_ROSTER_CHANCE);
                if (allowNpcLane) eligible = npcPool;
                else eligible = applyClassicDbTestBias(modelPool, rng);
            } else if (!modelPool.isEmpty()) {
                // With only native entries they still get the classic bias; with only NPC entries
                // eligible already holds exactly those, so no branch is needed.
                eligible = applyClassicDbTestBias(modelPool, rng);
            }
        }

        // Recently used ids are dropped, but if that would leave nothing the unfiltered list is
        // kept, so a pick is still made.
        List<SurvivalRosterEntry> filtered = new ArrayList<SurvivalRosterEntry>();
        for (int i = 0; i < eligible.size(); i++) {
            SurvivalRosterEntry e = eligible.get(i);
            if (!run.wasRecentRosterId(e.getId())) filtered.add(e);
        }
        if (!filtered.isEmpty()) eligible = filtered;
        // Runs after the recency filter, so only entries that survived it can be promoted as
        // starved.
        eligible = applyAntiStarvation(eligible, run, round);

        // Weighted draw: with weights 3, 5 and 2 the total is 10; a roll of 6 becomes 3 after the
        // first entry and -2 after the second, so the second is chosen. Math.max keeps nextInt's
        // bound positive when every weight is 0.
        int total = 0;
        for (int i = 0; i < eligible.size(); i++) total += eligible.get(i).getWeight();
        int roll = rng.nextInt(Math.max(1, total));
        // Serves as the default when the roll never goes below zero, such as when all weights are
        // 0 and the roll is 0.
        SurvivalRosterEntry chosen = eligible.get(0);
        for (int i = 0; i < eligible.size(); i++) {
            SurvivalRosterEntry e = eligible.get(i);
            roll -= e.getWeight();
            if (roll < 0) { chosen = e; break; }
        }
        // Recording the pick here lets the next round's recency filter and starvation ages account
        // for it.
        run.rememberRosterId(chosen.getId(), round);
        // Set true only for a non-native pick in MIXED; any other pick or type clears it, which
        // reopens the NPC lane.
        run.setLastRosterWasNpcDbc(type == SurvivalType.MIXED && !isNativeRosterId(chosen.getId()));

        // A wager round, a boss-flagged entry or BOSS_RUSH forces a boss round; only otherwise is
        // a promotion roll consumed.
        boolean wager = run.isDoubleOrNothingRound();
        boolean bossRound = wager || chosen.isBoss() || type == SurvivalType.BOSS_RUSH;
        if (!bossRound) bossRound = rng.nextDouble() < bossPromotionChance(chosen.getId());
        SurvivalOpponentDefinition out = chosen.build(seed, bossRound);
        if (out == null) return seed;
        // Only the five generated ids get a profile; it replaces the visual, label and race, and
        // the early return skips the staged-form logic below.
        SurvivalGeneratedFormCatalog.GeneratedProfile generated = generatedProfile(chosen.getId(), rng);
        if (generated != null) {
            out = new SurvivalOpponentDefinition(out.getCloneTab(), out.getCloneName(), out.getSpawnDistance(), out.getBaseScore(), out.getTier(),
                    bossRound, out.getScalingProfile(), generated.visual, out.getMobilityProfile(), out.getCombatProfile(),
                    generated.fighterLabel, out.getRosterId(), generated.race, wager);
            return out;
        }
        SurvivalOpponentVisualProfile visual = out.getVisualProfile();
        // "frieza_forms" starts at a stage from 0 to stageCount inclusive: with 3 stages
        // nextInt(4) yields 0 to 3. It is not in canStartTransformed, so a 0 here stays 0.
        if ("frieza_forms".equals(chosen.getId()) && visual != null && visual.isEnabled() && visual.getStageCount() > 0) {
            visual = visual.withInitialStage(rng.nextInt(visual.getStageCount() + 1));
        }
        /* Staged entries listed in canStartTransformed may begin in a powered stage instead of
         * their base form. */
        if (visual != null && visual.isEnabled() && visual.getStageCount() > 0
                && visual.getInitialStage() == 0 && canStartTransformed(chosen.getId())
                && rng.nextDouble() < TRANSFORMED_START_CHANCE) {
            // 1 + nextInt(n) gives a stage from 1 to n; with 4 stages the start lands on 1, 2, 3
            // or 4.
            visual = visual.withInitialStage(1 + rng.nextInt(visual.getStageCount()));
        }
        // The identity comparison rebuilds only when a stage roll produced a different profile
        // object or the wager flag must be carried into the definition.
        if (wager || visual != out.getVisualProfile()) {
            out = new SurvivalOpponentDefinition(out.getCloneTab(), out.getCloneName(), out.getSpawnDistance(),
                    out.getBaseScore(), out.getTier(), bossRound, out.getScalingProfile(), visual,
                    out.getMobilityProfile(), out.getCombatProfile(), out.getDisplayName(), out.getRosterId(),
                    out.getGeneratedRace(), wager);
        }
        return out;
    }

    /**
     * Uses the seed's clone tab and name, keeps the higher of the given tier and the seed's tier,
     * sets minimum round 1, and is never boss-flagged.
     */
    private static SurvivalRosterEntry generatedSeedEntry(String id, String name, SurvivalOpponentDefinition seed,
            int weight, int tier) {
        return new SurvivalRosterEntry(id, name, 1, 0, weight, Math.max(tier, seed.getTier()), false,
                seed.getCloneTab(), seed.getCloneName(),
                SurvivalOpponentVisualProfile.disabled(),
                SurvivalOpponentMobilityProfile.dragonBallFlight(),
                SurvivalOpponentCombatProfile.gokuHexHakiTest());
    }

    /**
     * Returns null for any id outside the five generated ones, which is how select tells generated
     * picks apart.
     */
    private static SurvivalGeneratedFormCatalog.GeneratedProfile generatedProfile(String id, Random rng) {
        if ("generated_saiyan".equals(id)) return SurvivalGeneratedFormCatalog.createSaiyanOrHalf(rng);
        if ("generated_namekian".equals(id)) return SurvivalGeneratedFormCatalog.create(SurvivalGeneratedFormCatalog.RACE_NAMEKIAN, rng);
        if ("generated_arcosian".equals(id)) return SurvivalGeneratedFormCatalog.create(SurvivalGeneratedFormCatalog.RACE_ARCOSIAN, rng);
        if ("generated_human".equals(id)) return SurvivalGeneratedFormCatalog.create(SurvivalGeneratedFormCatalog.RACE_HUMAN, rng);
        if ("generated_majin".equals(id)) return SurvivalGeneratedFormCatalog.create(SurvivalGeneratedFormCatalog.RACE_MAJIN, rng);
        return null;
    }

    /**
     * Returns the pool unchanged when it is null or empty, rng is null, or only one group is
     * present; in those cases no roll is consumed.
     */
    private static List<SurvivalRosterEntry> applyClassicDbTestBias(List<SurvivalRosterEntry> nativePool, Random rng) {
        if (nativePool == null || nativePool.isEmpty() || rng == null) return nativePool;
        List<SurvivalRosterEntry> classic = new ArrayList<SurvivalRosterEntry>();
        List<SurvivalRosterEntry> later = new ArrayList<SurvivalRosterEntry>();
        for (int i = 0; i < nativePool.size(); i++) {
            SurvivalRosterEntry e = nativePool.get(i);
            if (e != null && isClassicDragonBallId(e.getId())) classic.add(e);
            else if (e != null) later.add(e);
        }
        if (classic.isEmpty() || later.isEmpty()) return nativePool;
        return rng.nextDouble() < CLASSIC_DB_TEST_NATIVE_CHANCE ? classic : later;
    }

    private static boolean isClassicDragonBallId(String id) {
        return id != null && id.startsWith("db_");
    }

    /**
     * Fixed id list for the DRAGON_BALL_Z type; it leaves out "goku_ssj4", "broly_super_forms",
     * "hit", "baby_gt" and every god entry.
     */
    private static boolean isDragonBallZId(String id) {
        if (id == null) return false;
        return "goku_z".equals(id) || "vegeta_forms".equals(id) || "piccolo_forms".equals(id)
                || "krillin_saiyan".equals(id) || "gohan_saiyan".equals(id) || "yamcha_saiyan".equals(id)
                || "tien_saiyan".equals(id) || "chiaotzu_saiyan".equals(id) || "raditz_saiyan".equals(id)
                || "saibaman_saiyan".equals(id) || "nappa_saiyan".equals(id)
                || "frieza_force_squad".equals(id) || "cui_frieza_saga".equals(id)
                || "dodoria_frieza_saga".equals(id) || "zarbon_frieza_saga".equals(id)
                || "ginyu_force_squad".equals(id) || "nail_frieza_saga".equals(id)
                || "krillin_frieza_saga".equals(id) || "gohan_frieza_saga".equals(id)
                || "vegeta_frieza_saga".equals(id) || "piccolo_frieza_saga".equals(id)
                || "goku_frieza_saga".equals(id) || "frieza_forms".equals(id)
                || "cell_perfect".equals(id) || "kid_buu".equals(id)
                || "lord_slug".equals(id) || "oozaru".equals(id);
    }

    /**
     * A linear scan of DRAGON_BALL, so a custom entry registered with a native id is also treated
     * as native by the MIXED split and the lane flag.
     */
    private static boolean isNativeRosterId(String id) {
        if (id == null) return false;
        for (int i = 0; i < DRAGON_BALL.size(); i++) {
            SurvivalRosterEntry entry = DRAGON_BALL.get(i);
            if (entry != null && id.equals(entry.getId())) return true;
        }
        return false;
    }


    /** Only selected lineages may begin a survival round in a powered stage. */
    private static boolean canStartTransformed(String id) {
        // "frieza_forms" is absent because select rolls its starting stage separately.
        return "goku_z".equals(id) || "vegeta_forms".equals(id) || "nappa_saiyan".equals(id) || "zarbon_frieza_saga".equals(id)
                || "broly_super_forms".equals(id) || "piccolo_forms".equals(id)
                || "lord_slug".equals(id) || "baby_gt".equals(id) || "hit".equals(id);
    }

    /**
     * Lists of size 0 or 1 are returned as is. An entry's age counts from its last-seen round when
     * that is positive, otherwise from its minimum round inclusive: at round 20 an unseen entry
     * with minimum round 3 has age 18 and is starved. Only the entries tied for the greatest age
     * are returned.
     */
    private static List<SurvivalRosterEntry> applyAntiStarvation(List<SurvivalRosterEntry> eligible, SurvivalRun run, int round) {
        if (eligible == null || eligible.size() <= 1 || run == null) return eligible;
        List<SurvivalRosterEntry> starved = new ArrayList<SurvivalRosterEntry>();
        int oldest = 0;
        for (int i = 0; i < eligible.size(); i++) {
            SurvivalRosterEntry entry = eligible.get(i);
            if (entry == null) continue;
            int last = run.getRosterLastSeenRound(entry.getId());
            int age = last > 0 ? round - last : round - entry.getMinRound() + 1;
            if (age >= ROSTER_STARVATION_ROUNDS) {
                if (age > oldest) {
                    oldest = age;
                    starved.clear();
                    starved.add(entry);
                } else if (age == oldest) {
                    starved.add(entry);
                }
            }
        }
        return starved.isEmpty() ? eligible : starved;
    }

    /**
     * Squad-type ids get 0, so they are never promoted; the god and angel ids get fixed high
     * chances, and the addNativeEligible BOSS_RUSH filter admits any id at 0.60 or above.
     */
    private static double bossPromotionChance(String id) {
        if ("db_red_ribbon_squad".equals(id) || "saibaman_saiyan".equals(id)
                || "frieza_force_squad".equals(id) || "ginyu_force_squad".equals(id)) return 0.0D;
        if ("beerus".equals(id)) return 1.0D;
        if ("champa".equals(id)) return 0.65D;
        if ("belmod".equals(id)) return 0.70D;
        if ("heles".equals(id)) return 0.65D;
        if ("quitela".equals(id)) return 0.72D;
        if ("rumsshi".equals(id)) return 0.72D;
        if ("whis".equals(id) || "vados".equals(id)) return 0.85D;
        return GLOBAL_BOSS_ROUND_CHANCE;
    }

    /**
     * A null definition gives "Hex Survival"; an empty display name falls back to the clone name,
     * and a positive initial stage with a named stage adds the form through formName.
     */
    public static String label(SurvivalOpponentDefinition def) {
        if (def == null) return "Hex Survival";
        String name = def.getDisplayName();
        if (name.length() == 0) name = def.getCloneName();
        SurvivalOpponentVisualProfile visual = def.getVisualProfile();
        if (visual != null && visual.getInitialStage() > 0) {
            SurvivalOpponentVisualProfile.Stage stage = visual.getStageForLogicalStage(visual.getInitialStage());
            if (stage != null && stage.getDisplayName().length() > 0) name = formName(name, stage.getDisplayName());
        }
        return name;
    }

    /** Frieza Saga names keep their suffix and get the form appended in brackets; other names
     *  have a trailing parenthetical replaced by the form. */
    public static String formName(String base, String form) {
        // "Zarbon (Frieza Saga)" with form "Stage 2" gives "Zarbon (Frieza Saga) [Stage 2]"; "Goku
        // (Early)" gives "Goku(Stage 2)", because '(' at index 5 is cut and the rest trimmed. A
        // name starting with '(' keeps it, since p must exceed 0.
        String b = base == null ? "" : base.trim();
        String f = form == null ? "" : form.trim();
        if (f.length() == 0) return b;
        if (b.endsWith("(Frieza Saga)")) return b + " [" + f + "]";
        int p = b.indexOf('(');
        if (p > 0 && b.endsWith(")")) b = b.substring(0, p).trim();
        return b + "(" + f + ")";
    }

    /**
     * Every type first requires round eligibility; MIXED and ULTIMATE then keep every eligible
     * native entry, while the other four types apply their own id filters.
     */
    private static void addNativeEligible(List<SurvivalRosterEntry> out, int round, SurvivalType type) {
        for (int i = 0; i < DRAGON_BALL.size(); i++) {
            SurvivalRosterEntry e = DRAGON_BALL.get(i);
            if (!e.eligible(round)) continue;
            if (type == SurvivalType.DRAGON_BALL && !isClassicDragonBallId(e.getId())) continue;
            if (type == SurvivalType.DRAGON_BALL_Z && !isDragonBallZId(e.getId())) continue;
            // Keeps boss-flagged entries and ids whose promotion chance is at least 0.60, which
            // among native ids means the god and angel entries.
            if (type == SurvivalType.BOSS_RUSH && !(e.isBoss() || bossPromotionChance(e.getId()) >= 0.60D)) continue;
            // HEX_HAKI admits only these four ids, each still subject to round eligibility.
            if (type == SurvivalType.HEX_HAKI) {
                String id = e.getId();
                if (!("goku_z".equals(id) || "goku_ssj4".equals(id) || "vegeta_forms".equals(id)
                        || "broly_super_forms".equals(id))) continue;
            }
            out.add(e);
        }
    }

    /**
     * A null source list adds nothing; bossesOnly drops entries without the boss flag after the
     * round check.
     */
    private static void addEligible(List<SurvivalRosterEntry> out, List<SurvivalRosterEntry> src, int round, boolean bossesOnly) {
        if (src == null) return;
        for (int i = 0; i < src.size(); i++) {
            SurvivalRosterEntry e = src.get(i);
            if (!e.eligible(round)) continue;
            if (bossesOnly && !e.isBoss()) continue;
            out.add(e);
        }
    }
}
