/*
 * Swaps the model of a living entity's renderer for one render pass when the entity's reflective
 * "display" object holds a texture string that resolveReplacement recognises. The Pre handler
 * saves the renderer's current model in restoreModels and writes a wrapper into the main-model
 * field. The Post handler removes that entry and writes the saved model back. Wrappers are built
 * once by reflection and cached in static fields or EXTRA_MODELS, and a failed lookup yields null,
 * so the entity keeps its own model. During a charge animation or a transform, the wrapper poses
 * six root parts, draws them, then resets them.
 */
package com.example.examplemod.client.survival;

import com.example.examplemod.client.haki.SwordSkillAnimationController;
import com.example.examplemod.survival.SurvivalBundledAuraBootstrap;
import com.example.examplemod.survival.SurvivalBundledFormBootstrap;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.client.event.RenderLivingEvent;

/**
 * Swaps the main model of DBC and ninjin NPC opponents for the matching native model class while they render,
 * and puts the original model back afterwards.
 */
@SideOnly(Side.CLIENT)
public final class SurvivalDbcNativeOpponentRenderHandler {

    /**
     * The texture keys are compared case-insensitively with the entity's display texture in
     * resolveReplacement. When a key reaches an EXTRA_MODELS getter, it is also the cache key and
     * the texture the wrapper binds before drawing. Keys passed to getDbcModel bind no texture of
     * their own.
     */
    private static final String GOKU_TEXTURE = "jinryuudragonbc:npcs/goku.png";
    private static final String GOKU_SSJ_TEXTURE = "jinryuudragonbc:npcs/goku_ssj.png";
    private static final String GOKU_SSJ2_TEXTURE = "ninjinentities:textures/entity/gokuSsj2.png";
    private static final String GOKU_SSJ3_TEXTURE = "ninjinentities:textures/entity/gokuSsj3.png";
    private static final String GOKU_SSJ4_TEXTURE = "ninjinentities:textures/entity/gokuSsj4.png";
    private static final String GOKU_GOD_TEXTURE = "jinryuudragonbc:npcs/goku_god.png";
    private static final String GOKU_BLUE_TEXTURE = "jinryuudragonbc:npcs/goku_blue.png";
    private static final String VEGETA_BASE_TEXTURE = "jinryuudragonbc:npcs/vegeta2.png";
    private static final String VEGETA_SSJ_TEXTURE = "jinryuudragonbc:npcs/vegeta2_ssj.png";
    private static final String VEGETA_SSJ2_TEXTURE = "ninjinentities:textures/entity/vegeta2Ssj.png";
    private static final String VEGETA_SSJ3_TEXTURE = "ninjinentities:textures/entity/vegetaSsj3.png";
    private static final String VEGETA_SSG_TEXTURE = "jinryuudragonbc:npcs/vegeta2_god.png";
    private static final String VEGETA_BLUE_TEXTURE = "jinryuudragonbc:npcs/vegeta2_blue.png";
    private static final String PICCOLO_TEXTURE = "jinryuudragonbc:npcs/piccolo1.png";
    private static final String FRIEZA_1_TEXTURE = "jinryuudragonbc:npcs/freeza1.png";
    private static final String FRIEZA_2_TEXTURE = "jinryuudragonbc:npcs/freeza2.png";
    private static final String FRIEZA_3_TEXTURE = "jinryuudragonbc:npcs/freeza3.png";
    private static final String FRIEZA_FINAL_TEXTURE = "jinryuudragonbc:npcs/freeza5.png";
    private static final String FRIEZA_100_TEXTURE = "jinryuudragonbc:npcs/freeza6.png";
    private static final String FRIEZA_GOLD_TEXTURE = "jinryuudragonbc:npcs/freeza7.png";
    private static final String CELL_TEXTURE = "jinryuudragonbc:npcs/cell3.png";
    private static final String KID_BUU_TEXTURE = "jinryuudragonbc:npcs/kidMajinBuu.png";
    private static final String BEERUS_TEXTURE = "jinryuudragonbc:npcs/beerus.png";
    private static final String BROLY_1_TEXTURE = "jinryuudragonbc:npcs/dbsbroly1.png";
    private static final String BROLY_2_TEXTURE = "jinryuudragonbc:npcs/dbsbroly2.png";
    private static final String BROLY_3_TEXTURE = "jinryuudragonbc:npcs/dbsbroly3.png";
    private static final String BROLY_4_TEXTURE = "jinryuudragonbc:npcs/dbsbroly4.png";
    private static final String BROLY_BUFF_TEXTURE = "jinryuudragonbc:npcs/dbsbrolybuff.png";
    private static final String BROLY_BUFF_SSJ_TEXTURE = "jinryuudragonbc:npcs/dbsbrolybuffssj.png";
    private static final String BROLY_LEGENDARY_TEXTURE = "jinryuudragonbc:npcs/dbsbrolylegendary.png";
    private static final String HIT_TEXTURE = "jinryuudragonbc:npcs/hit.png";
    private static final String CHAMPA_TEXTURE = "jinryuudragonbc:npcs/champa.png";
    private static final String BELMOD_TEXTURE = "jinryuudragonbc:npcs/god_belmod.png";
    private static final String HELES_TEXTURE = "jinryuudragonbc:npcs/god_heles.png";
    private static final String QUITELA_TEXTURE = "jinryuudragonbc:npcs/god_quitela.png";
    private static final String RUMSSHI_TEXTURE = "jinryuudragonbc:npcs/god_rumsshi.png";
    private static final String WHIS_TEXTURE = "jinryuudragonbc:npcs/whis.png";
    private static final String VADOS_TEXTURE = "jinryuudragonbc:npcs/vados.png";
    private static final String PICCOLO_ORANGE_TEXTURE = "ninjinentities:textures/entity/piccolo4.png";
    private static final String SLUG_YOUNG_TEXTURE = "ninjinentities:textures/entity/slugYoung.png";
    private static final String SLUG_GIANT_TEXTURE = "ninjinentities:textures/entity/slugGiant.png";
    private static final String BABY_TEXTURE = "ninjinentities:textures/entity/bb.png";
    private static final String BABY_SSJ_TEXTURE = "ninjinentities:textures/entity/bbssj.png";
    private static final String BABY_SSJ2_TEXTURE = "ninjinentities:textures/entity/bbssj2.png";
    private static final String BABY_GOLD_OOZARU_TEXTURE = "ninjinentities:textures/entity/bbGoldoozaru.png";
    private static final String OOZARU_TEXTURE = "ninjinentities:textures/entity/oozaru.png";
    private static final String DB_KID_GOKU_TEXTURE = "ninjinentities:textures/entity/gokuKid1.png";
    private static final String DB_TEEN_GOKU_TEXTURE = "ninjinentities:textures/entity/goku1.png";
    private static final String DB_KID_KRILLIN_TEXTURE = "ninjinentities:textures/entity/krillinKid.png";
    private static final String SAIYAN_GOKU_EARLY_TEXTURE = "ninjinentities:textures/entity/goku2.png";
    private static final String SAIYAN_GOKU_KAIOKEN_TEXTURE = "ninjinentities:textures/entity/goku2Kaioken.png";
    private static final String SAIYAN_PICCOLO_TEXTURE = "ninjinentities:textures/entity/piccolo.png";
    private static final String SAIYAN_KRILLIN_TEXTURE = "ninjinentities:textures/entity/krillin1.png";
    private static final String SAIYAN_GOHAN_TEXTURE = "ninjinentities:textures/entity/gohanKid1.png";
    private static final String SAIYAN_YAMCHA_TEXTURE = "ninjinentities:textures/entity/yamcha2.png";
    private static final String SAIYAN_TIEN_TEXTURE = "jinryuudragonbc:npcs/tien_shinhan2.png";
    private static final String SAIYAN_CHIAOTZU_TEXTURE = "ninjinentities:textures/entity/chiaotzu2.png";
    private static final String SAIYAN_RADITZ_TEXTURE = "ninjinentities:textures/entity/raditz.png";
    private static final String SAIYAN_SAIBAMAN_TEXTURE = "jinryuudragonbc:npcs/Saibaiman.png";
    private static final String SAIYAN_NAPPA_TEXTURE = "ninjinentities:textures/entity/nappa.png";
    private static final String SAIYAN_NAPPA_DAMAGED_TEXTURE = "ninjinentities:textures/entity/nappaDamaged.png";
    private static final String SAIYAN_VEGETA_TEXTURE = "ninjinentities:textures/entity/vegeta0.png";
    private static final String SAIYAN_VEGETA_OOZARU_TEXTURE = "ninjinentities:textures/entity/vegetaOozaru.png";
    private static final String NAMEK_KRILLIN_TEXTURE = "ninjinentities:textures/entity/krillin2.png";
    private static final String NAMEK_GOHAN_TEXTURE = "ninjinentities:textures/entity/gohanKid2.png";
    private static final String NAMEK_VEGETA_TEXTURE = "ninjinentities:textures/entity/vegeta1.png";
    private static final String NAMEK_PICCOLO_TEXTURE = "ninjinentities:textures/entity/piccolo2.png";
    private static final String NAMEK_NAIL_TEXTURE = "ninjinentities:textures/entity/nail.png";
    private static final String FRIEZA_SOLDIER1_TEXTURE = "jinryuudragonbc:npcs/soldier1.png";
    private static final String FRIEZA_SOLDIER2_TEXTURE = "jinryuudragonbc:npcs/soldier2.png";
    private static final String FRIEZA_SOLDIER3_TEXTURE = "jinryuudragonbc:npcs/soldier3.png";
    private static final String CUI_TEXTURE = "jinryuudragonbc:npcs/cui.png";
    private static final String DODORIA_TEXTURE = "jinryuudragonbc:npcs/dodoria.png";
    private static final String ZARBON_TEXTURE = "jinryuudragonbc:npcs/zarbon.png";
    private static final String ZARBON_MONSTER_TEXTURE = "jinryuudragonbc:npcs/zarbon2.png";
    private static final String GULDO_TEXTURE = "jinryuudragonbc:npcs/guldo.png";
    private static final String RECOOME_TEXTURE = "jinryuudragonbc:npcs/recoome.png";
    private static final String BURTER_TEXTURE = "jinryuudragonbc:npcs/burter.png";
    private static final String JEICE_TEXTURE = "jinryuudragonbc:npcs/jeice.png";
    private static final String GINYU_TEXTURE = "jinryuudragonbc:npcs/ginyu.png";
    // Classic DBC NPC textures mapped to their own model class.
    private static final Map<String, String> CLASSIC_DBC_MODELS = new HashMap<String, String>();

    /**
     * Builds the full key by prefixing the DBC npcs path and lower-casing with Locale.ROOT, so
     * keys stay the same whatever the default locale is. resolveReplacement lower-cases the
     * incoming texture the same way before lookup, so "giran.png" and a display texture of
     * "jinryuudragonbc:npcs/Giran.PNG" both become "jinryuudragonbc:npcs/giran.png". A repeated
     * texture would overwrite the earlier class name.
     */
    private static void putClassic(String textureFile, String modelClass) {
        CLASSIC_DBC_MODELS.put(("jinryuudragonbc:npcs/" + textureFile).toLowerCase(Locale.ROOT), modelClass);
    }

    static {
        // dbtournament
        putClassic("bacterian.png", "JinRyuu.DragonBC.common.Npcs.dbtournament.ModelBacterian");
        putClassic("chiaotzu_a.png", "JinRyuu.DragonBC.common.Npcs.dbtournament.ModelChiaotzu");
        putClassic("giran.png", "JinRyuu.DragonBC.common.Npcs.dbtournament.ModelGiran");
        putClassic("jackie_chun.png", "JinRyuu.DragonBC.common.Npcs.dbtournament.ModelJackieChun");
        putClassic("king_chappa.png", "JinRyuu.DragonBC.common.Npcs.dbtournament.ModelKingChappa");
        putClassic("manwolf.png", "JinRyuu.DragonBC.common.Npcs.dbtournament.ModelManWolf");
        putClassic("master_shen.png", "JinRyuu.DragonBC.common.Npcs.dbtournament.ModelMasterShen");
        putClassic("nam.png", "JinRyuu.DragonBC.common.Npcs.dbtournament.ModelNam");
        putClassic("pamput.png", "JinRyuu.DragonBC.common.Npcs.dbtournament.ModelPamput");
        putClassic("tien_shinhan.png", "JinRyuu.DragonBC.common.Npcs.dbtournament.ModelTien");
        // db
        putClassic("bear_thief.png", "JinRyuu.DragonBC.common.Npcs.db.ModelBearThief");
        putClassic("tiger_bandit.png", "JinRyuu.DragonBC.common.Npcs.db.ModelTigerBandit");
        putClassic("bora.png", "JinRyuu.DragonBC.common.Npcs.db.ModelBora");
        putClassic("upa.png", "JinRyuu.DragonBC.common.Npcs.db.ModelUpa");
        putClassic("yajirobe.png", "JinRyuu.DragonBC.common.Npcs.db.ModelYajirobe");
        putClassic("yamcha1.png", "JinRyuu.DragonBC.common.Npcs.db.ModelYamcha");
        putClassic("master_roshi.png", "JinRyuu.DragonBC.common.Npcs.db.ModelMasterRoshi");
        // dbkingpiccolo
        putClassic("drum.png", "JinRyuu.DragonBC.common.Npcs.dbkingpiccolo.ModelDrum");
        putClassic("tambourine.png", "JinRyuu.DragonBC.common.Npcs.dbkingpiccolo.ModelTambourine");
        putClassic("king_piccolo_young.png", "JinRyuu.DragonBC.common.Npcs.dbkingpiccolo.ModelKingPiccolo2");
        putClassic("piano.png", "JinRyuu.DragonBC.common.Npcs.dbkingpiccolo.ModelPiano");
        putClassic("cymbal.png", "JinRyuu.DragonBC.common.Npcs.dbkingpiccolo.ModelCymbal");
        putClassic("king_piccolo_old.png", "JinRyuu.DragonBC.common.Npcs.dbkingpiccolo.ModelKingPiccolo");
        // dbredribbon / dbpilaf
        putClassic("general_blue.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelGeneralBlue");
        putClassic("general_white.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelGeneralWhite");
        putClassic("mercenary_tao.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelMercenaryTao");
        putClassic("mercenary_tao_cyborg_a.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelMercenaryTao2");
        putClassic("launch_bad.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelLaunch");
        putClassic("ninja_murasaki.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelNinjaMurasaki");
        putClassic("colonel_silver.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelColonelSilver");
        putClassic("colonel_violet.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelColonelViolet");
        putClassic("major_metallitron.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelMajorMetallitron");
        putClassic("commander_red.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelCommanderRed");
        // The three gunner textures map to one class but stay separate keys. Each therefore gets
        // its own cached instance and binds its own texture; the bazooka textures below follow the
        // same pattern.
        putClassic("redribbon_soldier3.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelRedRibbonSoldierGunner");
        putClassic("redribbon_soldier2.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelRedRibbonSoldierGunner");
        putClassic("redribbon_soldier.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelRedRibbonSoldierGunner");
        putClassic("buyon.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelBuyon");
        putClassic("officer_black_mecha.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelOfficerBlack2");
        putClassic("android_8.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelAndroid8");
        putClassic("redribbon_soldierb3.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelRedRibbonSoldierBazooka");
        putClassic("redribbon_soldierb2.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelRedRibbonSoldierBazooka");
        putClassic("redribbon_soldierb.png", "JinRyuu.DragonBC.common.Npcs.dbredribbon.ModelRedRibbonSoldierBazooka");
        putClassic("pilaf_combined_mecha.png", "JinRyuu.DragonBC.common.Npcs.dbpilaf.ModelPilafMechaCombined");
        // dbbaba
        putClassic("spike_the_devil.png", "JinRyuu.DragonBC.common.Npcs.dbbaba.ModelDevil");
        putClassic("grandpa_gohan.png", "JinRyuu.DragonBC.common.Npcs.dbbaba.ModelGrandpaGohan");
        putClassic("bandages_the_,ummy.png", "JinRyuu.DragonBC.common.Npcs.dbbaba.ModelMummy");
        putClassic("fangs_the_vampire.png", "JinRyuu.DragonBC.common.Npcs.dbbaba.ModelVampire");
    }

    /**
     * ModelDBCZed is built through its (int) constructor. getDbcModel caches only types 0, 4 and
     * 3, and also passes the type on as the wrapper variant, which later picks the head field name
     * in dbcHeadField.
     */
    private static final String DBC_MODEL_CLASS = "JinRyuu.DragonBC.common.Npcs.ModelDBCZed";

    /**
     * The general Ninjin class is built through its (float) constructor and is shared by Goku
     * SSJ2/SSJ3 and Vegeta SSJ2/SSJ3. For the Ninjin family, parts() ignores the variant, so their
     * variant numbers only tell the cache slots apart.
     */
    private static final String NINJIN_MODEL_CLASS = "hedaox.ninjinentities.models.ModelGeneral1";
    private static final String NINJIN_SSJ4_MODEL_CLASS = "hedaox.ninjinentities.models.ModelGeneralSsj4";
    /**
     * The family decides two things: which draw routine func_78088_a calls (renderDbc or
     * renderNinjin), and whether parts() looks up DBC-style part names or the biped* names.
     */
    private static final int FAMILY_DBC = 1;
    private static final int FAMILY_NINJIN = 2;
    /**
     * VARIANT_EXTRA_GENERIC makes dbcHeadField use "head". The 100 to 105 values pick dedicated
     * part-name lists in parts(). They must stay different from the ModelDBCZed types 0, 3 and 4,
     * which also travel as variants.
     */
    private static final int VARIANT_EXTRA_GENERIC = 99;
    private static final int VARIANT_KID_BUU = 100;
    private static final int VARIANT_BEERUS = 101;
    private static final int VARIANT_BROLY_NORMAL = 102;
    private static final int VARIANT_BROLY_BUFF = 103;
    private static final int VARIANT_BROLY_LEGENDARY = 104;
    private static final int VARIANT_HIT = 105;

    /**
     * Resolved once from the first renderer that exposes a main-model field. After that,
     * resolveMainModelField returns it for every renderer without looking again.
     */
    private static volatile Field mainModelField;
    /**
     * Singleton wrappers filled lazily by the getters. Each getter reads them first without a
     * lock, then checks again under the class lock before building.
     */
    private static volatile NativeAnimatedModel gokuModel;
    private static volatile NativeAnimatedModel gokuSsjModel;
    private static volatile NativeAnimatedModel gokuSsj2Model;
    private static volatile NativeAnimatedModel gokuSsj3Model;
    private static volatile NativeAnimatedModel gokuSsj4Model;
    private static volatile NativeAnimatedModel vegetaDbcModel;
    private static volatile NativeAnimatedModel vegetaSsj2Model;
    private static volatile NativeAnimatedModel vegetaSsj3Model;
    /**
     * Once a flag is set, its getter returns null for the rest of the session without trying
     * again. dbcLookupFailed covers all three ModelDBCZed types. ninjinLookupFailed is checked by
     * both the Goku and the Vegeta Ninjin getters.
     */
    private static volatile boolean dbcLookupFailed;
    private static volatile boolean ninjinLookupFailed;
    private static volatile boolean ninjinSsj4LookupFailed;
    /**
     * Keyed by texture, or by texture plus a '#' suffix. It is guarded by synchronizing on the map
     * itself. Failed builds are not stored, so a class that cannot be loaded is looked up again on
     * each render that asks for it.
     */
    private static final Map<String, NativeAnimatedModel> EXTRA_MODELS = new HashMap<String, NativeAnimatedModel>();

    /**
     * Holds each renderer's own model between Pre and Post. The map compares renderers by
     * identity, not by equals, because one renderer instance draws many entities in turn.
     */
    private final Map<RendererLivingEntity, ModelBase> restoreModels = new IdentityHashMap<RendererLivingEntity, ModelBase>();

    /**
     * HIGHEST priority places the swap before lower-priority Pre listeners run, so they already
     * see the wrapper in the renderer.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void beforeLivingRender(RenderLivingEvent.Pre event) {
        if (event == null || event.entity == null || event.renderer == null) {
            return;
        }
        // Any failure in the bootstraps or the charge-state setup is swallowed, so it cannot stop
        // the model swap or the render.
        try {
            SurvivalBundledFormBootstrap.ensureLoaded();
            SurvivalBundledAuraBootstrap.ensureLoaded();
        } catch (Throwable ignored) {}
        // Called for every living entity that reaches this point, including ones that end up with
        // no replacement.
        try { SurvivalTransformAnimationClientState.ensureClientChargeAnimation(event.entity); } catch (Throwable ignored) {}
        RendererLivingEntity renderer = event.renderer;
        // Without a main-model field there is nothing to swap, and nothing to restore either.
        Field field = resolveMainModelField(renderer);
        if (field == null) {
            return;
        }
        // A leftover entry means the last Pre on this renderer had no matching Post. Writing that
        // original back first ensures the wrapper is never saved below as the "original" and left
        // in place.
        ModelBase existingOriginal = restoreModels.remove(renderer);
        if (existingOriginal != null) {
            setModel(field, renderer, existingOriginal);
        }
        // Returns "" when the entity has no display object or texture, and resolveReplacement
        // turns "" into null.
        String customTexture = getCustomNpcTexture(event.entity);
        // Returning here leaves the renderer on its own model, which the restore step above has
        // already put back.
        NativeAnimatedModel replacement = resolveReplacement(customTexture, event.entity);
        if (replacement == null) {
            return;
        }
        // After the restore above this is the renderer's own model. Anything that is not a
        // ModelBase, including null from a failed read, cancels the swap.
        Object current = getField(field, renderer);
        if (!(current instanceof ModelBase)) {
            return;
        }
        // The original is saved before the wrapper is written, so Post can always undo a
        // successful swap.
        restoreModels.put(renderer, (ModelBase) current);
        setModel(field, renderer, replacement);
    }

    /**
     * LOWEST priority restores the model only after every other Post listener has run against the
     * swapped model.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void afterLivingRender(RenderLivingEvent.Post event) {
        if (event == null || event.renderer == null) {
            return;
        }
        RendererLivingEntity renderer = event.renderer;
        // Returns null when Pre did not swap for this renderer, so Post does nothing for entities
        // that were left untouched.
        ModelBase original = restoreModels.remove(renderer);
        if (original == null) {
            return;
        }
        Field field = resolveMainModelField(renderer);
        if (field != null) {
            setModel(field, renderer, original);
        }
    }

    /**
     * A chain of case-insensitive comparisons where the first match wins, so the order of the
     * checks decides the model. The classic-model map is consulted after the Ginyu Force checks
     * and before the Piccolo, Cell and Frieza constants. A null, empty or unknown texture returns
     * null.
     */
    private static NativeAnimatedModel resolveReplacement(String texture, EntityLivingBase entity) {
        if (texture == null || texture.length() == 0) {
            return null;
        }
        String base =texture;
        // God reuses the type-0 wrapper and Blue reuses the type-4 wrapper. These wrappers bind no
        // texture of their own, so the same cached instance shows whichever texture the renderer
        // has bound.
        if (GOKU_TEXTURE.equalsIgnoreCase(base)) {
            return getDbcModel(0);
        }
        if (GOKU_SSJ_TEXTURE.equalsIgnoreCase(base)) {
            return getDbcModel(4);
        }
        if (GOKU_SSJ2_TEXTURE.equalsIgnoreCase(base)) {
            return getNinjinModel(false);
        }
        if (GOKU_SSJ3_TEXTURE.equalsIgnoreCase(base)) {
            return getNinjinModel(true);
        }
        if (GOKU_SSJ4_TEXTURE.equalsIgnoreCase(base)) {
            return getNinjinSsj4Model();
        }
        if (GOKU_GOD_TEXTURE.equalsIgnoreCase(base)) {
            // SSJG uses the base Goku skeleton.
            return getDbcModel(0);
        }
        if (GOKU_BLUE_TEXTURE.equalsIgnoreCase(base)) {
            return getDbcModel(4);
        }
        // All four Vegeta textures share the single type-3 wrapper, which also serves bb.png
        // further down.
        if (VEGETA_BASE_TEXTURE.equalsIgnoreCase(base)
                || VEGETA_SSJ_TEXTURE.equalsIgnoreCase(base)
                || VEGETA_SSG_TEXTURE.equalsIgnoreCase(base)
                || VEGETA_BLUE_TEXTURE.equalsIgnoreCase(base)) {
            return getDbcModel(3);
        }
        // Both forms use the general Ninjin class. getVegetaNinjinModel builds the SSJ2 form at
        // scale 0.9 and the SSJ3 form at 1.0.
        if (VEGETA_SSJ2_TEXTURE.equalsIgnoreCase(base)) {
            return getVegetaNinjinModel(false);
        }
        if (VEGETA_SSJ3_TEXTURE.equalsIgnoreCase(base)) {
            return getVegetaNinjinModel(true);
        }
        // Orange Piccolo switches to the giant model from logical stage 2 on.
        if (PICCOLO_ORANGE_TEXTURE.equalsIgnoreCase(base)) {
            // For example, stage 1 gives key "…piccolo4.png#orange" at scale 1.1, and stage 2 or
            // higher gives "…piccolo4.png#giant" at 2.5. These are two cache entries, and both
            // bind piccolo4.png because getNinjinExtraFloat strips the suffix.
            int stage = SurvivalTransformAnimationClientState.getLogicalStage(entity.func_145782_y());
            boolean giant = stage >= 2;
            return getNinjinExtraFloat(PICCOLO_ORANGE_TEXTURE + (giant ? "#giant" : "#orange"),
                    "hedaox.ninjinentities.models.ModelPiccolo4", giant ? 2.5f : 1.1f);
        }
        // Ninjin kid forms.
        if ("ninjinentities:textures/entity/gokuKid1.png".equalsIgnoreCase(base)) {
            return getNinjinExtraFloat("ninjinentities:textures/entity/gokuKid1.png", "hedaox.ninjinentities.models.ModelGeneral1", 0.6f);
        }
        if ("ninjinentities:textures/entity/goku1.png".equalsIgnoreCase(base)) {
            return getNinjinExtraFloat("ninjinentities:textures/entity/goku1.png", "hedaox.ninjinentities.models.ModelGeneral1", 0.9f);
        }
        if ("ninjinentities:textures/entity/krillinKid.png".equalsIgnoreCase(base)) {
            // getNinjinExtra3Float passes 0.575 as x, y and z to the three-float constructor.
            return getNinjinExtra3Float("ninjinentities:textures/entity/krillinKid.png", "hedaox.ninjinentities.models.ModelNPCNormalScale", 0.575f);
        }
        // Saiyan-era forms.
        if ("ninjinentities:textures/entity/goku2.png".equalsIgnoreCase(base)
                || "ninjinentities:textures/entity/goku2Kaioken.png".equalsIgnoreCase(base)) {
            // The two textures share a class. Because base itself is the key, each texture gets
            // its own instance and binds its own image.
            return getNinjinExtraFloat(base, "hedaox.ninjinentities.models.ModelGeneral1", 1.0f);
        }
        if ("ninjinentities:textures/entity/piccolo.png".equalsIgnoreCase(base)) {
            // Built as a DBC-family generic model, so parts() reads the "head", "body", "leftarm"
            // and similar fields from ModelRaditz.
            return getExtraModel("ninjinentities:textures/entity/piccolo.png", "JinRyuu.DragonBC.common.Npcs.ModelRaditz");
        }
        if ("ninjinentities:textures/entity/krillin1.png".equalsIgnoreCase(base)) {
            return getNinjinExtra3Float("ninjinentities:textures/entity/krillin1.png", "hedaox.ninjinentities.models.ModelNPCNormalScale", 0.8f);
        }
        if ("ninjinentities:textures/entity/gohanKid1.png".equalsIgnoreCase(base)) {
            return getNinjinExtraFloat("ninjinentities:textures/entity/gohanKid1.png", "hedaox.ninjinentities.models.ModelGohanKid1", 0.55f);
        }
        if ("ninjinentities:textures/entity/yamcha2.png".equalsIgnoreCase(base)) {
            return getNinjinExtraFloat("ninjinentities:textures/entity/yamcha2.png", "hedaox.ninjinentities.models.ModelYamcha1", 1.0f);
        }
        if ("jinryuudragonbc:npcs/tien_shinhan2.png".equalsIgnoreCase(base)) {
            return getExtraModel("jinryuudragonbc:npcs/tien_shinhan2.png", "JinRyuu.DragonBC.common.Npcs.dbtournament.ModelTien");
        }
        if ("ninjinentities:textures/entity/chiaotzu2.png".equalsIgnoreCase(base)) {
            return getNinjinExtra3Float("ninjinentities:textures/entity/chiaotzu2.png", "hedaox.ninjinentities.models.ModelNPCNormalScale", 0.6f);
        }
        if ("ninjinentities:textures/entity/raditz.png".equalsIgnoreCase(base)) {
            return getNinjinExtraFloat("ninjinentities:textures/entity/raditz.png", "hedaox.ninjinentities.models.ModelRaditzNinjin", 1.05f);
        }
        if ("jinryuudragonbc:npcs/Saibaiman.png".equalsIgnoreCase(base)) {
            return getExtraModel("jinryuudragonbc:npcs/Saibaiman.png", "JinRyuu.DragonBC.common.Npcs.ModelSaibaiman");
        }
        if ("ninjinentities:textures/entity/nappa.png".equalsIgnoreCase(base)) {
            // Non-uniform scale: 1.125 on x and z, 1.1 on y. The damaged variant below uses a
            // different class with the same scale.
            return getNinjinExtra3Float("ninjinentities:textures/entity/nappa.png", "hedaox.ninjinentities.models.ModelNPCNormalArmor", 1.125f, 1.1f, 1.125f);
        }
        if ("ninjinentities:textures/entity/nappaDamaged.png".equalsIgnoreCase(base)) {
            return getNinjinExtra3Float("ninjinentities:textures/entity/nappaDamaged.png", "hedaox.ninjinentities.models.ModelNappaArmor", 1.125f, 1.1f, 1.125f);
        }
        if ("ninjinentities:textures/entity/vegeta0.png".equalsIgnoreCase(base)) {
            return getNinjinExtraFloat("ninjinentities:textures/entity/vegeta0.png", "hedaox.ninjinentities.models.ModelVegetaArmor", 0.9f);
        }
        if ("ninjinentities:textures/entity/vegetaOozaru.png".equalsIgnoreCase(base)) {
            return getNinjinExtraFloat("ninjinentities:textures/entity/vegetaOozaru.png", "hedaox.ninjinentities.models.ModelVegetaOozaru", 2.3f);
        }
        if ("ninjinentities:textures/entity/krillin2.png".equalsIgnoreCase(base)) {
            return getNinjinExtra3Float("ninjinentities:textures/entity/krillin2.png", "hedaox.ninjinentities.models.ModelNPCNormalScale", 0.8f);
        }
        if ("ninjinentities:textures/entity/gohanKid2.png".equalsIgnoreCase(base)) {
            return getNinjinExtraFloat("ninjinentities:textures/entity/gohanKid2.png", "hedaox.ninjinentities.models.ModelGohanKid2", 0.58f);
        }
        if ("ninjinentities:textures/entity/vegeta1.png".equalsIgnoreCase(base)) {
            return getNinjinExtraFloat("ninjinentities:textures/entity/vegeta1.png", "hedaox.ninjinentities.models.ModelGeneral1", 0.9f);
        }
        if ("ninjinentities:textures/entity/piccolo2.png".equalsIgnoreCase(base)) {
            return getNinjinExtraFloat("ninjinentities:textures/entity/piccolo2.png", "hedaox.ninjinentities.models.ModelPiccolo2", 1.0f);
        }
        if ("ninjinentities:textures/entity/nail.png".equalsIgnoreCase(base)) {
            return getNinjinExtra3Float("ninjinentities:textures/entity/nail.png", "hedaox.ninjinentities.models.ModelNamekian", 1.0f);
        }
        // The three soldier textures share ModelRaditz at scale 1.0 through its float constructor.
        // The key is base exactly as read, so each spelling gets its own cache entry.
        if ("jinryuudragonbc:npcs/soldier1.png".equalsIgnoreCase(base)
                || "jinryuudragonbc:npcs/soldier2.png".equalsIgnoreCase(base)
                || "jinryuudragonbc:npcs/soldier3.png".equalsIgnoreCase(base)) {
            return getExtraModelFloat(base, "JinRyuu.DragonBC.common.Npcs.ModelRaditz", 1.0f);
        }
        if ("jinryuudragonbc:npcs/cui.png".equalsIgnoreCase(base)) {
            return getExtraModelFloat("jinryuudragonbc:npcs/cui.png", "JinRyuu.DragonBC.common.Npcs.ModelRaditz", 1.0f);
        }
        if ("jinryuudragonbc:npcs/dodoria.png".equalsIgnoreCase(base)) {
            return getExtraModelFloat("jinryuudragonbc:npcs/dodoria.png", "JinRyuu.DragonBC.common.Npcs.ModelRaditz", 1.1f);
        }
        if ("jinryuudragonbc:npcs/zarbon.png".equalsIgnoreCase(base)) {
            return getExtraModelFloat("jinryuudragonbc:npcs/zarbon.png", "JinRyuu.DragonBC.common.Npcs.ModelRaditz", 1.0f);
        }
        if ("jinryuudragonbc:npcs/zarbon2.png".equalsIgnoreCase(base)) {
            return getExtraModelFloat("jinryuudragonbc:npcs/zarbon2.png", "JinRyuu.DragonBC.common.Npcs.ModelRaditz", 1.08f);
        }
        if ("jinryuudragonbc:npcs/guldo.png".equalsIgnoreCase(base)) {
            // Guldo is scaled to 0.72, and Recoome and Burter below to 1.18. The scale is fixed
            // when the model is first built and cached under its texture.
            return getExtraModelFloat("jinryuudragonbc:npcs/guldo.png", "JinRyuu.DragonBC.common.Npcs.ModelRaditz", 0.72f);
        }
        if ("jinryuudragonbc:npcs/recoome.png".equalsIgnoreCase(base)) {
            return getExtraModelFloat("jinryuudragonbc:npcs/recoome.png", "JinRyuu.DragonBC.common.Npcs.ModelRaditz", 1.18f);
        }
        if ("jinryuudragonbc:npcs/burter.png".equalsIgnoreCase(base)) {
            return getExtraModelFloat("jinryuudragonbc:npcs/burter.png", "JinRyuu.DragonBC.common.Npcs.ModelRaditz", 1.18f);
        }
        if ("jinryuudragonbc:npcs/jeice.png".equalsIgnoreCase(base)) {
            return getExtraModelFloat("jinryuudragonbc:npcs/jeice.png", "JinRyuu.DragonBC.common.Npcs.ModelRaditz", 1.0f);
        }
        if ("jinryuudragonbc:npcs/ginyu.png".equalsIgnoreCase(base)) {
            return getExtraModelFloat("jinryuudragonbc:npcs/ginyu.png", "JinRyuu.DragonBC.common.Npcs.ModelRaditz", 1.08f);
        }
        // Classic DBC NPCs with a known model class.
        String nativeClassicModel = CLASSIC_DBC_MODELS.get(base.toLowerCase(Locale.ROOT));
        if (nativeClassicModel != null) {
            return getExtraModel(base, nativeClassicModel);
        }
        // These three use ModelRaditz through its no-argument constructor, unlike Frieza 2 and 3
        // below, which use the float constructor at 1.25.
        if (PICCOLO_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(PICCOLO_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelRaditz");
        }
        if (CELL_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(CELL_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelRaditz");
        }
        if (FRIEZA_1_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(FRIEZA_1_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelRaditz");
        }
        if (FRIEZA_2_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModelFloat(FRIEZA_2_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelRaditz", 1.25f);
        }
        if (FRIEZA_3_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModelFloat(FRIEZA_3_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelRaditz", 1.25f);
        }
        // Final and Gold share ModelFr4 but get separate instances, because the cache key is the
        // texture.
        if (FRIEZA_FINAL_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(FRIEZA_FINAL_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelFr4");
        }
        if (FRIEZA_100_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(FRIEZA_100_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelFr6");
        }
        if (FRIEZA_GOLD_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(FRIEZA_GOLD_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelFr4");
        }
        // Kid Buu and Beerus carry dedicated variants, so parts() reads their own part field names
        // instead of the generic DBC set.
        if (KID_BUU_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(KID_BUU_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelBuuKid", VARIANT_KID_BUU);
        }
        if (BEERUS_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(BEERUS_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelBeerus", VARIANT_BEERUS);
        }
        if (CHAMPA_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(CHAMPA_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelChampa");
        }
        if (BELMOD_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(BELMOD_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelGodBelmod");
        }
        if (HELES_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(HELES_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelGodHeles");
        }
        if (QUITELA_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(QUITELA_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelGodQuitela");
        }
        if (RUMSSHI_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(RUMSSHI_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelGodRumsshi");
        }
        if (WHIS_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(WHIS_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelWhis");
        }
        if (VADOS_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(VADOS_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelVados");
        }
        // All four base Broly textures use the Normal variant. Each still gets its own cache entry
        // and texture binding.
        if ("jinryuudragonbc:npcs/dbsbroly1.png".equalsIgnoreCase(base)
                || "jinryuudragonbc:npcs/dbsbroly2.png".equalsIgnoreCase(base)
                || "jinryuudragonbc:npcs/dbsbroly3.png".equalsIgnoreCase(base)
                || "jinryuudragonbc:npcs/dbsbroly4.png".equalsIgnoreCase(base)) {
            return getExtraModel(base, "JinRyuu.DragonBC.common.Npcs.dbsbroly.ModelDBSBrolyNormal", VARIANT_BROLY_NORMAL);
        }
        if ("jinryuudragonbc:npcs/dbsbrolybuff.png".equalsIgnoreCase(base)
                || "jinryuudragonbc:npcs/dbsbrolybuffssj.png".equalsIgnoreCase(base)) {
            return getExtraModel(base, "JinRyuu.DragonBC.common.Npcs.dbsbroly.ModelDBSBrolyBuff", VARIANT_BROLY_BUFF);
        }
        if ("jinryuudragonbc:npcs/dbsbrolylegendary.png".equalsIgnoreCase(base)) {
            return getExtraModel("jinryuudragonbc:npcs/dbsbrolylegendary.png", "JinRyuu.DragonBC.common.Npcs.dbsbroly.ModelDBSBrolyLegendary", VARIANT_BROLY_LEGENDARY);
        }
        if (HIT_TEXTURE.equalsIgnoreCase(base)) {
            return getExtraModel(HIT_TEXTURE, "JinRyuu.DragonBC.common.Npcs.ModelHit", VARIANT_HIT);
        }
        // Slug forms.
        if ("ninjinentities:textures/entity/slugYoung.png".equalsIgnoreCase(base)) {
            return getNinjinExtra3Float("ninjinentities:textures/entity/slugYoung.png", "hedaox.ninjinentities.models.ModelSlugYoung", 1.0f);
        }
        if ("ninjinentities:textures/entity/slugGiant.png".equalsIgnoreCase(base)) {
            return getNinjinExtra3Float("ninjinentities:textures/entity/slugGiant.png", "hedaox.ninjinentities.models.ModelSlugGiant", 2.2f);
        }
        // Baby forms and oozaru.
        if ("ninjinentities:textures/entity/bb.png".equalsIgnoreCase(base)) {
            return getDbcModel(3);
        }
        if ("ninjinentities:textures/entity/bbssj.png".equalsIgnoreCase(base)) {
            return getNinjinExtraFloat("ninjinentities:textures/entity/bbssj.png", "hedaox.ninjinentities.models.ModelBbssj", 1.0f);
        }
        if ("ninjinentities:textures/entity/bbssj2.png".equalsIgnoreCase(base)) {
            return getNinjinExtraFloat("ninjinentities:textures/entity/bbssj2.png", "hedaox.ninjinentities.models.ModelBbssj2", 1.0f);
        }
        if ("ninjinentities:textures/entity/bbGoldoozaru.png".equalsIgnoreCase(base)) {
            return getNinjinExtraFloat("ninjinentities:textures/entity/bbGoldoozaru.png", "hedaox.ninjinentities.models.ModelbbGoldoozaru", 2.3f);
        }
        if ("ninjinentities:textures/entity/oozaru.png".equalsIgnoreCase(base)) {
            return getNinjinExtraFloat("ninjinentities:textures/entity/oozaru.png", "hedaox.ninjinentities.models.ModelOozaru", 2.3f);
        }
        // Null leaves the entity on its own model.
        return null;
    }

    private static NativeAnimatedModel getExtraModel(String key, String className) {
        return getExtraModel(key, className, VARIANT_EXTRA_GENERIC);
    }

    /**
     * Checks and creates under the map lock, so two callers cannot build the same key twice. If
     * the key is already cached, the cached wrapper is returned whatever className or variant is
     * passed now. A non-ModelBase result or any Throwable returns null without caching, so the
     * next render retries.
     */
    private static NativeAnimatedModel getExtraModel(String key, String className, int variant) {
        synchronized (EXTRA_MODELS) {
            NativeAnimatedModel existing = EXTRA_MODELS.get(key);
            if (existing != null) {
                return existing;
            }
            try {
                Class<?> clazz = Class.forName(className);
                Constructor<?> ctor = clazz.getConstructor();
                Object model = ctor.newInstance();
                if (!(model instanceof ModelBase)) {
                    return null;
                }
                // Uses the four-argument constructor with the key, so this wrapper binds the key
                // texture before each draw.
                NativeAnimatedModel wrapped = new NativeAnimatedModel((ModelBase) model, FAMILY_DBC, variant, key);
                EXTRA_MODELS.put(key, wrapped);
                return wrapped;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    /** DBC model with a float scale ctor, cached under the key with the generic variant. */
    private static NativeAnimatedModel getExtraModelFloat(String key, String className, float scale) {
        // Same lock, lookup and failure rules as getExtraModel. It calls the public (float)
        // constructor and always stores the generic variant.
        synchronized (EXTRA_MODELS) {
            NativeAnimatedModel existing = EXTRA_MODELS.get(key);
            if (existing != null) {
                return existing;
            }
            try {
                Class<?> clazz = Class.forName(className);
                Constructor<?> ctor = clazz.getConstructor(float.class);
                Object model = ctor.newInstance(scale);
                if (!(model instanceof ModelBase)) {
                    return null;
                }
                NativeAnimatedModel wrapped = new NativeAnimatedModel((ModelBase) model, FAMILY_DBC, VARIANT_EXTRA_GENERIC, key);
                EXTRA_MODELS.put(key, wrapped);
                return wrapped;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    /** Ninjin model with a float scale ctor; a '#' suffix in the key only separates cache entries. */
    private static NativeAnimatedModel getNinjinExtraFloat(String key, String className, float scale) {
        // The cache uses the full key, but the bound texture is the part before the first '#'. For
        // example, "…piccolo4.png#giant" binds "…piccolo4.png", and a key without '#' binds in
        // full.
        synchronized (EXTRA_MODELS) {
            NativeAnimatedModel existing = EXTRA_MODELS.get(key);
            if (existing != null) {
                return existing;
            }
            try {
                Class<?> clazz = Class.forName(className);
                Constructor<?> ctor = clazz.getConstructor(float.class);
                Object model = ctor.newInstance(scale);
                if (!(model instanceof ModelBase)) return null;
                NativeAnimatedModel wrapped = new NativeAnimatedModel(
                        (ModelBase) model, FAMILY_NINJIN, VARIANT_EXTRA_GENERIC, key.split("#")[0]);
                EXTRA_MODELS.put(key, wrapped);
                return wrapped;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    /** Ninjin model with a float-float-float scale ctor. */
    private static NativeAnimatedModel getNinjinExtra3Float(String key, String className, float x, float y, float z) {
        // Builds through the public (float, float, float) constructor. Unlike getNinjinExtraFloat,
        // the key is used whole as the texture, so keys passed here carry no '#' suffix.
        synchronized (EXTRA_MODELS) {
            NativeAnimatedModel existing = EXTRA_MODELS.get(key);
            if (existing != null) {
                return existing;
            }
            try {
                Class<?> clazz = Class.forName(className);
                Constructor<?> ctor = clazz.getConstructor(float.class, float.class, float.class);
                Object model = ctor.newInstance(x, y, z);
                if (!(model instanceof ModelBase)) return null;
                NativeAnimatedModel wrapped = new NativeAnimatedModel(
                        (ModelBase) model, FAMILY_NINJIN, VARIANT_EXTRA_GENERIC, key);
                EXTRA_MODELS.put(key, wrapped);
                return wrapped;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    /** Same 3-float ctor with one uniform scale (s,s,s). */
    private static NativeAnimatedModel getNinjinExtra3Float(String key, String className, float scale) {
        // Same as the three-axis overload, but the one scale is passed for x, y and z. For
        // example, 0.8 builds the model with (0.8, 0.8, 0.8).
        synchronized (EXTRA_MODELS) {
            NativeAnimatedModel existing = EXTRA_MODELS.get(key);
            if (existing != null) {
                return existing;
            }
            try {
                Class<?> clazz = Class.forName(className);
                Constructor<?> ctor = clazz.getConstructor(float.class, float.class, float.class);
                Object model = ctor.newInstance(scale, scale, scale);
                if (!(model instanceof ModelBase)) {
                    return null;
                }
                NativeAnimatedModel wrapped = new NativeAnimatedModel((ModelBase) model, FAMILY_NINJIN, VARIANT_EXTRA_GENERIC, key);
                EXTRA_MODELS.put(key, wrapped);
                return wrapped;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    private static String currentNpcName(EntityLivingBase entity) {
        Object display = getEntityDisplay(entity);
        if (display == null) {
            return "";
        }
        Object name = readField(display, "name");
        return name == null ? "" : String.valueOf(name);
    }

    /**
     * The unlocked reads return an already built wrapper without locking, and the checks inside
     * the lock prevent a second build. Only types 0, 4 and 3 are stored, so any other type would
     * be rebuilt on each call. Any failure sets dbcLookupFailed and turns off all three types.
     */
    private static NativeAnimatedModel getDbcModel(int type) {
        if (dbcLookupFailed) {
            return null;
        }
        if (type == 0 && gokuModel != null) {
            return gokuModel;
        }
        if (type == 4 && gokuSsjModel != null) {
            return gokuSsjModel;
        }
        if (type == 3 && vegetaDbcModel != null) {
            return vegetaDbcModel;
        }
        synchronized (SurvivalDbcNativeOpponentRenderHandler.class) {
            if (type == 0 && gokuModel != null) {
                return gokuModel;
            }
            if (type == 4 && gokuSsjModel != null) {
                return gokuSsjModel;
            }
            if (type == 3 && vegetaDbcModel != null) {
                return vegetaDbcModel;
            }
            try {
                Class<?> clazz = Class.forName(DBC_MODEL_CLASS);
                Constructor<?> ctor = clazz.getConstructor(int.class);
                Object model = ctor.newInstance(type);
                if (!(model instanceof ModelBase)) {
                    dbcLookupFailed = true;
                    return null;
                }
                // Uses the three-argument wrapper constructor, so no texture is forced. The
                // variant equals the type: 0 gives head "bipedHeadg", 4 gives "bipedHeadb", and 3
                // gives "bipedHeadv".
                NativeAnimatedModel wrapped = new NativeAnimatedModel((ModelBase) model, FAMILY_DBC, type);
                if (type == 0) {
                    gokuModel = wrapped;
                } else if (type == 4) {
                    gokuSsjModel = wrapped;
                } else if (type == 3) {
                    vegetaDbcModel = wrapped;
                }
                return wrapped;
            } catch (Throwable ignored) {
                dbcLookupFailed = true;
                return null;
            }
        }
    }

    /**
     * Builds the general Ninjin class at scale 1.0 with variant 2 or 3. A failure sets
     * ninjinLookupFailed, which also makes getVegetaNinjinModel return null from then on.
     */
    private static NativeAnimatedModel getNinjinModel(boolean ssj3) {
        if (ninjinLookupFailed) {
            return null;
        }
        if (!ssj3 && gokuSsj2Model != null) {
            return gokuSsj2Model;
        }
        if (ssj3 && gokuSsj3Model != null) {
            return gokuSsj3Model;
        }
        synchronized (SurvivalDbcNativeOpponentRenderHandler.class) {
            if (!ssj3 && gokuSsj2Model != null) {
                return gokuSsj2Model;
            }
            if (ssj3 && gokuSsj3Model != null) {
                return gokuSsj3Model;
            }
            try {
                Class<?> clazz = Class.forName(NINJIN_MODEL_CLASS);
                Constructor<?> ctor = clazz.getConstructor(float.class);
                Object model = ctor.newInstance(1.0f);
                if (!(model instanceof ModelBase)) {
                    ninjinLookupFailed = true;
                    return null;
                }
                NativeAnimatedModel wrapped = new NativeAnimatedModel((ModelBase) model, FAMILY_NINJIN, ssj3 ? 3 : 2);
                if (ssj3) {
                    gokuSsj3Model = wrapped;
                } else {
                    gokuSsj2Model = wrapped;
                }
                return wrapped;
            } catch (Throwable ignored) {
                ninjinLookupFailed = true;
                return null;
            }
        }
    }

    /**
     * Has its own flag, so a missing SSJ4 class leaves the SSJ2 and SSJ3 paths working. The
     * variant 4 has no effect on the parts for the Ninjin family.
     */
    private static NativeAnimatedModel getNinjinSsj4Model() {
        if (ninjinSsj4LookupFailed) {
            return null;
        }
        if (gokuSsj4Model != null) {
            return gokuSsj4Model;
        }
        synchronized (SurvivalDbcNativeOpponentRenderHandler.class) {
            if (gokuSsj4Model != null) {
                return gokuSsj4Model;
            }
            try {
                Class<?> clazz = Class.forName(NINJIN_SSJ4_MODEL_CLASS);
                Constructor<?> ctor = clazz.getConstructor(float.class);
                Object model = ctor.newInstance(1.0f);
                if (!(model instanceof ModelBase)) {
                    ninjinSsj4LookupFailed = true;
                    return null;
                }
                gokuSsj4Model = new NativeAnimatedModel((ModelBase) model, FAMILY_NINJIN, 4);
                return gokuSsj4Model;
            } catch (Throwable ignored) {
                ninjinSsj4LookupFailed = true;
                return null;
            }
        }
    }

    /**
     * Shares the class lock and the ninjinLookupFailed check with getNinjinModel. SSJ2 is built at
     * 0.9 with variant 12, and SSJ3 at 1.0 with variant 13.
     */
    private static NativeAnimatedModel getVegetaNinjinModel(boolean ssj3) {
        if (ninjinLookupFailed) {
            return null;
        }
        if (!ssj3 && vegetaSsj2Model != null) {
            return vegetaSsj2Model;
        }
        if (ssj3 && vegetaSsj3Model != null) {
            return vegetaSsj3Model;
        }
        synchronized (SurvivalDbcNativeOpponentRenderHandler.class) {
            if (!ssj3 && vegetaSsj2Model != null) {
                return vegetaSsj2Model;
            }
            if (ssj3 && vegetaSsj3Model != null) {
                return vegetaSsj3Model;
            }
            try {
                Class<?> clazz = Class.forName(NINJIN_MODEL_CLASS);
                Constructor<?> ctor = clazz.getConstructor(float.class);
                float scale = ssj3 ? 1.0f : 0.9f;
                Object model = ctor.newInstance(scale);
                if (!(model instanceof ModelBase)) {
                    return null;
                }
                NativeAnimatedModel wrapped = new NativeAnimatedModel((ModelBase) model, FAMILY_NINJIN, ssj3 ? 13 : 12);
                if (ssj3) {
                    vegetaSsj3Model = wrapped;
                } else {
                    vegetaSsj2Model = wrapped;
                }
                return wrapped;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    /**
     * Once a field is cached it is returned for any argument, even null. Otherwise the search
     * walks from the renderer's class up through its superclasses, trying both names at each
     * level, makes the first field found accessible and caches it.
     */
    private static Field resolveMainModelField(RendererLivingEntity renderer) {
        Field cached = mainModelField;
        if (cached != null) {
            return cached;
        }
        if (renderer == null) {
            return null;
        }
        Class<?> type = renderer.getClass();
        while (type != null) {
            String[] names = new String[] {"mainModel", "field_77045_g"};
            for (String name : names) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    mainModelField = field;
                    return field;
                } catch (Throwable ignored) {
                    // Try next name/class.
                }
            }
            type = type.getSuperclass();
        }
        return null;
    }

    /**
     * Returns the texture trimmed, or "" when there is no display object, no "texture" field, a
     * null value, or a read error.
     */
    private static String getCustomNpcTexture(EntityLivingBase entity) {
        Object display = getEntityDisplay(entity);
        if (display == null) {
            return "";
        }
        try {
            Field field = findField(display.getClass(), "texture");
            if (field == null) {
                return "";
            }
            Object value = field.get(display);
            return value == null ? "" : String.valueOf(value).trim();
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Entities with no field named "display" anywhere in their class chain yield null. That makes
     * the texture "" and turns off every swap and animation read for them.
     */
    private static Object getEntityDisplay(EntityLivingBase entity) {
        if (entity == null) {
            return null;
        }
        try {
            Field field = findField(entity.getClass(), "display");
            return field == null ? null : field.get(entity);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Searches from the most derived class upward and returns the first field with that name. A
     * missing field or a failed setAccessible moves the search to the superclass. Nothing is
     * cached, so each call searches again.
     */
    private static Field findField(Class<?> type, String name) {
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable ignored) {
                type = type.getSuperclass();
            }
        }
        return null;
    }

    /**
     * A null source returns null, so calls chained through missing objects, such as
     * display.animationData.animation, end in null instead of throwing.
     */
    private static Object readField(Object source, String name) {
        if (source == null) {
            return null;
        }
        try {
            Field field = findField(source.getClass(), name);
            return field == null ? null : field.get(source);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * A missing or non-numeric value gives the fallback. For example, a missing currentFrame
     * becomes -1, which fails the frame range check in read.
     */
    private static int readInt(Object source, String name, int fallback) {
        Object value = readField(source, name);
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    /**
     * Reads the delegate's own scale fields, "F" for DBC models and "scale" for Ninjin models. A
     * missing or non-numeric field falls back to 1.0, which means no extra scaling.
     */
    private static float readFloat(Object source, String name, float fallback) {
        Object value = readField(source, name);
        return value instanceof Number ? ((Number) value).floatValue() : fallback;
    }

    /**
     * getMethod finds only public methods, including inherited ones. Any failure returns null,
     * which read treats as an animation that is not active.
     */
    private static Object invokeNoArg(Object source, String method) {
        if (source == null || method == null) return null;
        try {
            java.lang.reflect.Method target = source.getClass().getMethod(method);
            target.setAccessible(true);
            return target.invoke(source);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * A failed read returns null, which beforeLivingRender treats as "not a ModelBase" and so
     * skips the swap.
     */
    private static Object getField(Field field, Object renderer) {
        try {
            return field.get(renderer);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Failures are swallowed. If the write fails, the renderer keeps its own model, and Post later
     * writes that same model back.
     */
    private static void setModel(Field field, Object renderer, ModelBase model) {
        try {
            field.set(renderer, model);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Stands in for the renderer's main model and forwards to the delegate. One cached instance is
     * shared by every entity with the same texture key, so any per-entity pose change must be
     * undone after each draw.
     */
    private static final class NativeAnimatedModel extends ModelBase {
        private final ModelBase delegate;

        private final int family;
        private final int variant;
        // Texture bound before rendering; null keeps whatever the renderer bound.
        private final net.minecraft.util.ResourceLocation forcedTexture;

        NativeAnimatedModel(ModelBase delegate, int family, int variant) {
            this(delegate, family, variant, null);
        }

        /**
         * A blank key leaves no forced texture, and a ResourceLocation error does the same. The
         * texture-size fields are copied from the delegate so the wrapper reports the delegate's
         * texture dimensions.
         */
        NativeAnimatedModel(ModelBase delegate, int family, int variant, String textureKey) {
            this.delegate = delegate;
            this.family = family;
            this.variant = variant;
            net.minecraft.util.ResourceLocation rl = null;
            try {
                if (textureKey != null && textureKey.trim().length() > 0) {
                    rl = new net.minecraft.util.ResourceLocation(textureKey.trim());
                }
            } catch (Throwable ignored) {}
            this.forcedTexture = rl;
            this.field_78090_t = delegate.field_78090_t;
            this.field_78089_u = delegate.field_78089_u;
        }

        /**
         * The renderer sets its state flags on the wrapper, so they are copied to the delegate
         * before each forwarded call.
         */
        @Override
        public void func_78086_a(EntityLivingBase entityLivingBase, float limbSwing, float limbSwingAmount, float partialTick) {
            copyFlags();
            delegate.func_78086_a(entityLivingBase, limbSwing, limbSwingAmount, partialTick);
        }

        @Override
        public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scaleFactor, Entity entity) {
            copyFlags();
            delegate.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scaleFactor, entity);
        }

        @Override
        public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
            copyFlags();
            // Binds the forced texture through the client texture manager, replacing the texture
            // the renderer bound. If binding fails, the renderer's texture stays.
            if (forcedTexture != null) {
                try {
                    net.minecraft.client.Minecraft.func_71410_x().func_110434_K().func_110577_a(forcedTexture);
                } catch (Throwable ignored) {}
            }
            // Non-living entities get a plain delegate render with no dodge turn and no animation
            // pose.
            if (!(entity instanceof EntityLivingBase)) {
                delegate.func_78088_a(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
                return;
            }
            // Dodge animations 0 and 1 turn the whole model sideways.
            int uiDodge = -1;
            // Dodge id 0 turns the model -80° about Y and id 1 turns it +80°, then both move it
            // 0.3 along the turned Z axis. Any other id, including -1 from a failure, adds no
            // matrix. The matching pop is in the outer finally.
            try { uiDodge = SwordSkillAnimationController.getUiDodgeAnimationId((EntityLivingBase) entity); } catch (Throwable ignored) {}
            boolean applyUiDodgeMatrix = uiDodge == 0 || uiDodge == 1;
            if (applyUiDodgeMatrix) {
                org.lwjgl.opengl.GL11.glPushMatrix();
                org.lwjgl.opengl.GL11.glRotatef(uiDodge == 0 ? -80 : 80, 0.0f, 1.0f, 0.0f);
                org.lwjgl.opengl.GL11.glTranslatef(0.0f, 0.0f, 0.300f);
            }
            try {
                // The fallback charge pose is used only while the client state reports the entity
                // as transforming. With no frame, the delegate renders normally.
                NativeAnimationFrame frame = NativeAnimationFrame.read((EntityLivingBase) entity);
                if (frame == null && SurvivalTransformAnimationClientState.isTransforming(entity.func_145782_y())) {
                    frame = NativeAnimationFrame.fallbackCharge(entity);
                }
                if (frame == null) {
                    delegate.func_78088_a(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
                    return;
                }
                // Pose the delegate first; the frame is then applied on top of its parts.
                delegate.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
                // Null comes only from the generic DBC path when none of its six fields exist. The
                // draw then falls back to a plain delegate render.
                NativeParts parts = parts();
                if (parts == null) {
                    delegate.func_78088_a(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
                    return;
                }
                // The snapshot is taken after posing, and the finally restores it. Without that,
                // the pivot offsets would pile up over frames on the shared delegate, and other
                // entities using it would inherit this pose.
                PartState[] saved = parts.snapshot();
                frame.apply(parts);
                try {
                    if (family == FAMILY_DBC) {
                        renderDbc(scale, parts);
                    } else {
                        renderNinjin(ageInTicks, scale, parts);
                    }
                } finally {
                    parts.restore(saved);
                }
            } finally {
                if (applyUiDodgeMatrix) org.lwjgl.opengl.GL11.glPopMatrix();
            }
        }

        /**
         * Copies three ModelBase state fields that the renderer writes on its main model, which is
         * the wrapper during a swap, onto the delegate.
         */
        private void copyFlags() {
            delegate.field_78095_p = field_78095_p;
            delegate.field_78093_q = field_78093_q;
            delegate.field_78091_s = field_78091_s;
        }

        /**
         * Chooses the six root fields by family and variant. Only the generic DBC list is turned
         * into null when every field is missing. The dedicated variant lists and the Ninjin biped
         * list return a NativeParts even if all six fields are null.
         */
        private NativeParts parts() {
            if (family == FAMILY_DBC) {
                if (variant == VARIANT_KID_BUU) {
                    return new NativeParts(
                            part("Head"),
                            part("Body"),
                            part("ArmL"),
                            part("ArmR"),
                            part("LegL"),
                            part("LegR"));
                }
                if (variant == VARIANT_BEERUS) {
                    return new NativeParts(
                            part("Head"),
                            part("Body1"),
                            part("ArmL"),
                            part("ArmR"),
                            part("LegL"),
                            part("LegR"));
                }
                if (variant == VARIANT_BROLY_NORMAL) {
                    return new NativeParts(
                            part("Head"),
                            part("Body1"),
                            part("ArmL"),
                            part("ArmR"),
                            part("LegL"),
                            part("LegR"));
                }
                if (variant == VARIANT_BROLY_BUFF || variant == VARIANT_BROLY_LEGENDARY) {
                    return new NativeParts(
                            part("Head"),
                            part("Body1"),
                            part("ArmL1"),
                            part("ArmR1"),
                            part("LegL"),
                            part("LegR"));
                }
                if (variant == VARIANT_HIT) {
                    return new NativeParts(
                            part("Head"),
                            part("Body"),
                            part("ArmL"),
                            part("ArmR"),
                            part("LegL"),
                            part("LegR"));
                }
                // This covers ModelDBCZed types 0, 3 and 4, plus all generic DBC extras. Only the
                // head field name differs between them.
                NativeParts dbcParts = new NativeParts(
                        part(dbcHeadField()),
                        part("body"),
                        part("leftarm"),
                        part("rightarm"),
                        part("leftleg"),
                        part("rightleg"));
                return dbcParts.hasAnyRoot() ? dbcParts : null;
            }
            return new NativeParts(
                    part("bipedHead"),
                    part("bipedBody"),
                    part("bipedLeftArm"),
                    part("bipedRightArm"),
                    part("bipedLeftLeg"),
                    part("bipedRightLeg"));
        }

        /**
         * Variant 3 maps to "bipedHeadv", 4 to "bipedHeadb", and 99 to "head". Everything else,
         * including type 0, falls through to "bipedHeadg".
         */
        private String dbcHeadField() {
            if (variant == 3) {
                return "bipedHeadv";
            }
            if (variant == 4) {
                return "bipedHeadb";
            }
            if (variant == VARIANT_EXTRA_GENERIC) {
                return "head";
            }
            return "bipedHeadg";
        }

        /**
         * Reads a field of that name from the delegate's class chain. It returns null if the field
         * is missing or is not a ModelRenderer, and the draw and pose steps then skip that slot.
         */
        private ModelRenderer part(String name) {
            try {
                Field field = SurvivalDbcNativeOpponentRenderHandler.findField(delegate.getClass(), name);
                if (field == null) {
                    return null;
                }
                Object value = field.get(delegate);
                return value instanceof ModelRenderer ? (ModelRenderer) value : null;
            } catch (Throwable ignored) {
                return null;
            }
        }

        private ModelRenderer partAny(String... names) {
            if (names == null) {
                return null;
            }
            for (int i = 0; i < names.length; i++) {
                ModelRenderer renderer = part(names[i]);
                if (renderer != null) {
                    return renderer;
                }
            }
            return null;
        }

        private void renderDbc(float scale, NativeParts parts) {
            // Draws inside its own matrix push and pop. Scales by the delegate's "F" value, then
            // moves along Y by (F − 1) × −0.740 in scaled units. For example, F = 1.25 gives
            // −0.185, and F = 1.0 gives no shift. Null parts are skipped.
            float nativeScale = SurvivalDbcNativeOpponentRenderHandler.readFloat(delegate, "F", 1.0f);
            org.lwjgl.opengl.GL11.glPushMatrix();
            try {
                org.lwjgl.opengl.GL11.glScalef(nativeScale, nativeScale, nativeScale);
                org.lwjgl.opengl.GL11.glTranslatef(0.0f, (nativeScale - 1.0f) * -0.740f, 0.0f);
                if (parts.head != null) parts.head.func_78785_a(scale);
                if (parts.body != null) parts.body.func_78785_a(scale);
                if (parts.rightArm != null) parts.rightArm.func_78785_a(scale);
                if (parts.leftArm != null) parts.leftArm.func_78785_a(scale);
                if (parts.rightLeg != null) parts.rightLeg.func_78785_a(scale);
                if (parts.leftLeg != null) parts.leftLeg.func_78785_a(scale);
            } finally {
                org.lwjgl.opengl.GL11.glPopMatrix();
            }
        }

        private void renderNinjin(float ageInTicks, float scale, NativeParts parts) {
            // Scales by the delegate's "scale" field, defaulting to 1.0. Only the head and body
            // roots are drawn here, followed by the hairs.
            float nativeScale = SurvivalDbcNativeOpponentRenderHandler.readFloat(delegate, "scale", 1.0f);
            org.lwjgl.opengl.GL11.glPushMatrix();
            try {
                org.lwjgl.opengl.GL11.glScalef(nativeScale, nativeScale, nativeScale);
                // Vertical offset for the scaled model, derived from its native scale.
                double ninjinY = -1.04d + 5.5d / (1.0d + Math.pow(nativeScale / 0.45d, 1.88d));
                org.lwjgl.opengl.GL11.glTranslatef(0.0f, (float) ninjinY, 0.0f);
                if (parts.head != null) parts.head.func_78785_a(scale);
                if (parts.body != null) parts.body.func_78785_a(scale);
                try {
                    // Calls a public renderHairs(float, String, float) if the delegate has one,
                    // using the 1/16 unit scale and the tick value. If it is missing or throws,
                    // the call is skipped.
                    java.lang.reflect.Method method = delegate.getClass()
                            .getMethod("renderHairs", float.class, String.class, float.class);
                    method.setAccessible(true);
                    method.invoke(delegate, 0.0625f, "FR", Float.valueOf(ageInTicks));
                } catch (Throwable ignored) {
                }
            } finally {
                org.lwjgl.opengl.GL11.glPopMatrix();
            }
        }
    }

    /**
     * Holds the six root renderers of one delegate, and any of them may be null. Animation parts
     * find their slot through get by upper-case name.
     */
    private static final class NativeParts {
        final ModelRenderer head;
        final ModelRenderer body;
        final ModelRenderer leftArm;
        final ModelRenderer rightArm;
        final ModelRenderer leftLeg;
        final ModelRenderer rightLeg;

        NativeParts(ModelRenderer head, ModelRenderer body, ModelRenderer leftArm, ModelRenderer rightArm,
                ModelRenderer leftLeg, ModelRenderer rightLeg) {
            this.head = head;
            this.body = body;
            this.leftArm = leftArm;
            this.rightArm = rightArm;
            this.leftLeg = leftLeg;
            this.rightLeg = rightLeg;
        }

        boolean hasAnyRoot() {
            return head != null || body != null || leftArm != null || rightArm != null
                    || leftLeg != null || rightLeg != null;
        }

        /**
         * Matching is exact and case-sensitive. Unknown names return null, so
         * NativeAnimationPart.apply ignores them.
         */
        ModelRenderer get(String name) {
            if (name == null) {
                return null;
            }
            if ("HEAD".equals(name)) {
                return head;
            }
            if ("BODY".equals(name)) {
                return body;
            }
            if ("LEFT_ARM".equals(name)) {
                return leftArm;
            }
            if ("RIGHT_ARM".equals(name)) {
                return rightArm;
            }
            if ("LEFT_LEG".equals(name)) {
                return leftLeg;
            }
            if ("RIGHT_LEG".equals(name)) {
                return rightLeg;
            }
            return null;
        }

        /**
         * Always returns six states in a fixed order. A null part gives a state whose restore does
         * nothing.
         */
        PartState[] snapshot() {
            return new PartState[] {
                    new PartState(head),
                    new PartState(body),
                    new PartState(leftArm),
                    new PartState(rightArm),
                    new PartState(leftLeg),
                    new PartState(rightLeg)
            };
        }

        void restore(PartState[] states) {
            if (states == null) {
                return;
            }
            for (int i = 0; i < states.length; i++) {
                if (states[i] != null) {
                    states[i].restore();
                }
            }
        }
    }

    /**
     * Stores a part's three rotation angles and three pivot coordinates, the same six values that
     * NativeAnimationPart changes.
     */
    private static final class PartState {
        final ModelRenderer part;
        final float rx;
        final float ry;
        final float rz;
        final float px;
        final float py;
        final float pz;

        PartState(ModelRenderer part) {
            this.part = part;
            if (part == null) {
                rx = ry = rz = px = py = pz = 0.0f;
            } else {
                rx = part.field_78795_f;
                ry = part.field_78796_g;
                rz = part.field_78808_h;
                px = part.field_78800_c;
                py = part.field_78797_d;
                pz = part.field_78798_e;
            }
        }

        void restore() {
            if (part == null) {
                return;
            }
            part.field_78795_f = rx;
            part.field_78796_g = ry;
            part.field_78808_h = rz;
            part.field_78800_c = px;
            part.field_78797_d = py;
            part.field_78798_e = pz;
        }
    }

    private static final class NativeAnimationPart {
        final String name;
        final float[] rotations;
        final float[] pivots;

        NativeAnimationPart(String name, float[] rotations, float[] pivots) {
            this.name = name;
            this.rotations = rotations;
            this.pivots = pivots;
        }

        /**
         * "FULL_MODEL" entries, and names get does not know, change nothing.
         */
        void apply(NativeParts parts) {
            if (parts == null || "FULL_MODEL".equals(name)) {
                return;
            }
            ModelRenderer part = parts.get(name);
            if (part == null) {
                return;
            }
            // Rotations are absolute radians and overwrite the pose. An array shorter than three
            // is ignored.
            if (rotations != null && rotations.length >= 3) {
                part.field_78795_f = rotations[0];
                part.field_78796_g = rotations[1];
                part.field_78808_h = rotations[2];
            }
            // Pivots are added to the pose set by setRotationAngles. For example, an offset of (0,
            // −1, −1) lowers the y and z pivots by one unit each, and the later restore undoes it.
            if (pivots != null && pivots.length >= 3) {
                part.field_78800_c += pivots[0];
                part.field_78797_d += pivots[1];
                part.field_78798_e += pivots[2];
            }
        }
    }

    private static final class NativeAnimationFrame {
        final NativeAnimationPart[] parts;

        NativeAnimationFrame(NativeAnimationPart[] parts) {
            // A null array becomes empty, so apply's loop needs no null check.
            this.parts = parts == null ? new NativeAnimationPart[0] : parts;
        }

        void apply(NativeParts nativeParts) {
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] != null) {
                    parts[i].apply(nativeParts);
                }
            }
        }

        /**
         * Follows the path display → animationData → animation. The animation name must be one of
         * the charge names, and data.isActive() must return Boolean true. The frame at
         * currentFrame is then used. An active charge whose frame is out of range, or has no
         * parts, uses the built-in charge pose. Any error returns null.
         */
        static NativeAnimationFrame read(EntityLivingBase entity) {
            if (entity == null) {
                return null;
            }
            try {
                Object display = getEntityDisplay(entity);
                Object data = readField(display, "animationData");
                if (data == null) {
                    return null;
                }
                Object animation = readField(data, "animation");
                if (animation == null) {
                    return null;
                }
                String animationName = animationName(animation);
                if (!isChargeAnimation(animationName)) {
                    return null;
                }
                Object active = invokeNoArg(data, "isActive");
                if (!(active instanceof Boolean) || !((Boolean) active).booleanValue()) {
                    return null;
                }
                Object framesValue = readField(animation, "frames");
                int currentFrame = readInt(animation, "currentFrame", -1);
                if (framesValue instanceof List) {
                    List<?> frames = (List<?>) framesValue;
                    // For example, with 12 frames, indexes 0 to 11 are used, while −1 (a missing
                    // field) or 12 falls through to fallbackCharge.
                    if (currentFrame >= 0 && currentFrame < frames.size()) {
                        NativeAnimationFrame liveFrame = fromFrame(frames.get(currentFrame));
                        if (liveFrame != null && liveFrame.parts.length > 0) {
                            return liveFrame;
                        }
                    }
                }
                // No usable live frame for an active charge animation: use the built-in charge pose.
                return fallbackCharge(entity);
            } catch (Throwable ignored) {
                return null;
            }
        }

        /**
         * Builds one part per non-null map value. Each name comes from Enum.name() when the part
         * is an enum, and String.valueOf otherwise. Null values leave empty slots, and the array
         * is trimmed afterwards. For example, six values with one null give a five-element frame.
         */
        private static NativeAnimationFrame fromFrame(Object frame) {
            if (frame == null) {
                return null;
            }
            try {
                Object mapValue = readField(frame, "frameParts");
                if (!(mapValue instanceof Map)) {
                    return null;
                }
                Collection<?> values = ((Map<?, ?>) mapValue).values();
                NativeAnimationPart[] parts = new NativeAnimationPart[values.size()];
                int index = 0;
                for (Object framePart : values) {
                    if (framePart == null) {
                        continue;
                    }
                    // Both interpolation methods are called before prevRotations and prevPivots
                    // are read, and a missing method is skipped.
                    invokeNoArg(framePart, "interpolateOffset");
                    invokeNoArg(framePart, "interpolateAngles");
                    Object partValue = readField(framePart, "part");
                    String name = partValue instanceof Enum ? ((Enum<?>) partValue).name() : String.valueOf(partValue);
                    parts[index++] = new NativeAnimationPart(
                            name,
                            cloneFloats(readField(framePart, "prevRotations")),
                            cloneFloats(readField(framePart, "prevPivots")));
                }
                if (index != parts.length) {
                    NativeAnimationPart[] compact = new NativeAnimationPart[index];
                    System.arraycopy(parts, 0, compact, 0, index);
                    parts = compact;
                }
                return new NativeAnimationFrame(parts);
            } catch (Throwable ignored) {
                return null;
            }
        }

        /**
         * The copy lets the frame keep its own values. A value that is not a float[] gives null,
         * which makes apply skip that rotation or pivot set.
         */
        private static float[] cloneFloats(Object value) {
            if (!(value instanceof float[])) {
                return null;
            }
            float[] source = (float[]) value;
            float[] copy = new float[source.length];
            System.arraycopy(source, 0, copy, 0, source.length);
            return copy;
        }

        /**
         * Tries a public getName() first, then a "name" field. The result is trimmed, and "" is
         * returned when neither exists.
         */
        private static String animationName(Object animation) {
            Object name = invokeNoArg(animation, "getName");
            if (name == null) {
                name = readField(animation, "name");
            }
            return name == null ? "" : String.valueOf(name).trim();
        }

        /**
         * Every comparison ignores case, so a name only needs to match one listed spelling in
         * letters and underscores.
         */
        private static boolean isChargeAnimation(String name) {
            if (name == null) {
                return false;
            }
            return "HexSurvival_Charge".equalsIgnoreCase(name)
                    || "EnergyGeneric_Charge".equalsIgnoreCase(name)
                    || "charge_longer".equalsIgnoreCase(name)
                    || "Charge_Longer".equalsIgnoreCase(name)
                    || "ChargeLonger".equalsIgnoreCase(name)
                    || "Charge".equalsIgnoreCase(name)
                    || "Charge2".equalsIgnoreCase(name);
        }

        private static NativeAnimationFrame fallbackCharge(Entity entity) {
            int cycle = 0;
            // Integer arithmetic maps the tick counter onto 0 to 99. For example, tick 27 → 486/10
            // = 48 (first pose), tick 30 → 54 (second pose), tick 45 → 81 (third pose), and tick
            // 56 → 100 % 100 = 0, so the cycle repeats about every 55 to 56 ticks. If the read
            // fails, cycle stays 0.
            try { cycle = (entity.field_70173_aa * 18 / 10) % 100; } catch (Throwable ignored) {}
            if (cycle < 50) {
                return fixed(
                        part("HEAD", -20, 0, 0, 0, 0, 0),
                        part("RIGHT_ARM", -110, -70, -40, 0, -1, -1),
                        part("LEFT_ARM", -110, 60, 40, -1, 0, -1),
                        part("RIGHT_LEG", 40, 8, 0, 0, -2, -2),
                        part("BODY", 8, 8, 0, 0, 0, 0),
                        part("LEFT_LEG", 40, -8, 0, 0, -2, -2));
            }
            if (cycle < 80) {
                return fixed(
                        part("HEAD", 8, 0, 0, 0, 0, -1),
                        part("RIGHT_ARM", -120, 35, -98, 0, 2, 2),
                        part("LEFT_ARM", -120, -40, 98, 0, 2, 2),
                        part("RIGHT_LEG", 10, 35, 30, -1, 0, -4),
                        part("BODY", -20, 0, 0, 0, 0, 0),
                        part("LEFT_LEG", 10, -35, -30, 1, 0, -3));
            }
            return fixed(
                    part("HEAD", 14, 0, 0, 0, 0, -1),
                    part("RIGHT_ARM", -120, 30, -92, 0, 3, 2),
                    part("LEFT_ARM", -120, -30, 92, 0, 3, 2),
                    part("RIGHT_LEG", 10, 28, 20, -1, 0, -4),
                    part("BODY", -20, 0, 0, 0, 0, 0),
                    part("LEFT_LEG", 10, -28, -20, 1, 0, -3));
        }

        /**
         * Rotations are given in degrees and stored in radians. Pivot offsets are kept as raw
         * model units.
         */
        private static NativeAnimationPart part(String name, float rx, float ry, float rz, float px, float py, float pz) {
            return new NativeAnimationPart(name, new float[]{radians(rx), radians(ry), radians(rz)}, new float[]{px, py, pz});
        }

        private static NativeAnimationFrame fixed(NativeAnimationPart... parts) {
            return new NativeAnimationFrame(parts);
        }

        private static float radians(float degrees) {
            // Multiplies by π/180. For example, −110° becomes about −1.920 rad, and 40° about
            // 0.698 rad.
            return degrees * 0.017453292F;
        }
    }
}
