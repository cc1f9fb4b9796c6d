/*
 * Runs the staged transformation behaviour of survival opponents and keeps all of its state as
 * tags in each entity's own data compound. onSpawn initialises those tags and the starting look.
 * When tick is called repeatedly for an active opponent, it keeps texture, name and aura in line
 * and rolls a health-based chance that calls beginTransformation. From then on tick hands control
 * to tickTransformation until the hold ends in finishTransformation, which commits the new stage
 * and its combat stats. Every access to the NPC, display, form, aura and animation objects goes
 * through reflection helpers that swallow failures and return null, false or a fallback, so a step
 * is skipped instead of failing when an object or method is absent.
 */
package com.example.examplemod.survival;

import com.example.examplemod.ModConfig;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketSurvivalTransformVisual;

import cpw.mods.fml.common.network.NetworkRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

/** Drives DBC forms, auras, combat stats and transformation sequences for survival opponents. */
public final class SurvivalDbcOpponentVisualController {
    /**
     * Keys under the entity's own data compound; together they are the only state this class
     * keeps, so stage, transformation progress and recorded base stats all live on the entity.
     * TAG_ACTIVE gates every per-tick path and is set only in onSpawn, so tick does nothing for an
     * entity onSpawn has not run on.
     */
    private static final String TAG_ACTIVE="HexSurvivalDbcVisualActive";
    private static final String TAG_TRANSFORMING="HexSurvivalDbcVisualTransforming";
    private static final String TAG_STAGE="HexSurvivalDbcVisualStage";
    private static final String TAG_TARGET_STAGE="HexSurvivalDbcVisualTargetStage";
    private static final String TAG_TRANSFORM_TICK="HexSurvivalDbcVisualTransformTick";
    private static final String TAG_TEXTURE_SWAPPED="HexSurvivalDbcVisualTextureSwapped";
    private static final String TAG_ORIGINAL_DAMAGE_DISABLED="HexSurvivalDbcVisualOriginalDamageDisabled";
    private static final String TAG_AURA_PULSE_UNTIL="HexSurvivalAuraPulseUntil";
    private static final String TAG_AURA_VISIBLE="HexSurvivalAuraVisible";
    private static final String TAG_BASE_DISPLAY_NAME="HexSurvivalBaseDisplayName";
    private static final String TAG_BASE_MAX_HEALTH="HexSurvivalBaseMaxHealth";
    private static final String TAG_BASE_MELEE="HexSurvivalBaseMelee";
    private static final String TAG_BASE_REGEN="HexSurvivalBaseRegen";
    private static final String TAG_GIANT="HexSurvivalGiant";
    private static final String TAG_STAGE_KI_MULT="HexSurvivalStageKiMultiplier";
    private static final String TAG_EXPLOSION_MULT="HexSurvivalExplosionDamageMultiplier";
    private static final String TAG_CHANCE_NEXT_STAGE="HexSurvivalGeneratedNextStage";
    private static final String TAG_CHANCE_ATTEMPTS="HexSurvivalGeneratedTransformAttempts";
    private static final String TAG_CHANCE_NEXT_RETRY_RATIO="HexSurvivalGeneratedNextRetryRatio";
    /**
     * A stage candidate gets at most this many rolls; after the last failure the roller moves on
     * to the stage above.
     */
    private static final int TRANSFORM_MAX_ATTEMPTS=3;
    /**
     * Each failed roll sets the next threshold to the ratio at that roll minus this, floored at
     * 0.01, so a failure at ratio 0.48 waits for 0.43.
     */
    private static final double TRANSFORM_RETRY_HP_DROP=0.05;
    /**
     * Success odds by logical stage, read at index stage-1 and clamped to the array ends: stage 1
     * gets 0.65 and stage 3 gets 0.50, while stage 0 reuses 0.65 and anything above 5 reuses 0.40.
     */
    private static final double[] TRANSFORM_CHANCES=new double[]{0.65,0.55,0.50,0.45,0.40};

    private SurvivalDbcOpponentVisualController(){
    }

    /**
     * Prepares a freshly spawned opponent. It resets the stage, transformation, aura and chance
     * tags, records base combat stats once, and puts model, form and aura into the initial stage,
     * then applies that stage's combat multipliers and name. It writes nothing when the definition
     * has no enabled visual profile or the entity has no data compound.
     */
    public static void onSpawn(EntityLivingBase npc,SurvivalOpponentDefinition def){
        if(npc==null||def==null||!def.hasVisualProfile()){
            return;
        }
        SurvivalOpponentVisualProfile profile=def.getVisualProfile();
        if(profile==null||!profile.isEnabled()){
            return;
        }
        // The bundled animation, form and aura registrations are ensured before any alias lookup
        // below runs.
        SurvivalChargeAnimationBootstrap.register();
        SurvivalBundledFormBootstrap.ensureLoaded();
        SurvivalBundledAuraBootstrap.ensureLoaded();
        NBTTagCompound data=data(npc);
        if(data==null){
            return;
        }
        // Stage 0 is the base form; an initial stage beyond the profile's stage count is clamped
        // down, e.g. 5 with three stages becomes 3.
        int initialStage=clampStage(profile.getInitialStage(),profile);
        data.func_74757_a(TAG_ACTIVE,true);
        data.func_74757_a(TAG_TRANSFORMING,false);
        data.func_74768_a(TAG_STAGE,initialStage);
        // Target stage 0 together with TRANSFORMING false marks that no transformation is pending.
        data.func_74768_a(TAG_TARGET_STAGE,0);
        data.func_74757_a(TAG_TEXTURE_SWAPPED,false);
        data.func_74768_a(TAG_TRANSFORM_TICK,0);
        data.func_74772_a(TAG_AURA_PULSE_UNTIL,0L);
        data.func_74757_a(TAG_AURA_VISIBLE,false);
        data.func_74778_a(TAG_BASE_DISPLAY_NAME,cleanBaseName(def.getDisplayName(),def.getCloneName()));
        data.func_74780_a(TAG_STAGE_KI_MULT,1.0D);
        data.func_74780_a(TAG_EXPLOSION_MULT,1.0D);
        data.func_74757_a(TAG_GIANT,false);
        // The first stage the chance roller tries is the one right above the initial stage; a
        // retry ratio of -1 makes it use that stage's own trigger ratio.
        data.func_74768_a(TAG_CHANCE_NEXT_STAGE,initialStage+1);
        data.func_74768_a(TAG_CHANCE_ATTEMPTS,0);
        data.func_74780_a(TAG_CHANCE_NEXT_RETRY_RATIO,-1.0D);
        // With native model substitution, texture and model type are set here directly and the
        // display's useSkin flag is turned off; otherwise the look comes from setting a form on
        // the display.
        boolean nativeTextureManaged=profile.usesNativeModelSubstitution();
        // Tells nearby clients that no transformation is running, reporting the initial stage.
        syncNativeTransformVisual(npc,false,0,initialStage);
        Object wrapper=scriptWrapper(npc);
        stopCustomNpcAnimation(npc,wrapper);
        if(wrapper!=null){
            // Must run before applyStageCombatStats changes max health, melee and regen, because
            // every stage multiplier is applied to these recorded values; it writes nothing if
            // base values were stored already.
            rememberBaseCombatStats(npc,wrapper,data);
            String texture=profile.getBaseTexture();
            SurvivalOpponentVisualProfile.Stage initial=profile.getStageForLogicalStage(initialStage);
            // A stage texture overrides the base texture only when it is non-empty.
            if(initial!=null&&initial.getTexture().length()>0){
                texture=initial.getTexture();
            }
            if(nativeTextureManaged){
                invokeCompatible(wrapper,"setModelType",new Object[]{Integer.valueOf(0)});
                setTexture(wrapper,texture);
            }
            invokeCompatible(wrapper,"updateClient",new Object[0]);
        }
        Object display=dbcDisplay(npc);
        if(display!=null){
            // Any running display transformation is cancelled and descend is called with -1 before
            // the display is enabled and the initial form is set.
            invokeCompatible(display,"cancelTransformation",new Object[0]);
            invokeCompatible(display,"descend",new Object[]{Integer.valueOf(-1)});
            invokeCompatible(display,"setEnabled",new Object[]{Boolean.TRUE});
            if(nativeTextureManaged){
                setPublicBoolean(display,"useSkin",false);
            }
            SurvivalOpponentVisualProfile.Stage initial=profile.getStageForLogicalStage(initialStage);
            // Forms are set on the display only when the texture is not managed natively; if
            // setFormNow returns false, syncCustomFormAppearance is not called.
            if(!nativeTextureManaged&&initial!=null&&setFormNow(display,initial.getFormAliases())){
                syncCustomFormAppearance(display,wrapper);
            }
            // A persistent aura is switched on from the profile-level aliases at spawn; otherwise
            // the aura is explicitly toggled off.
            if(profile.isPersistentAura()){
                applyAuraAliases(display,profile.getAuraAliases());
                data.func_74757_a(TAG_AURA_VISIBLE,true);
            }else{
                invokeCompatible(display,"toggleAura",new Object[]{Boolean.FALSE});
            }
            if(wrapper!=null){
                invokeCompatible(wrapper,"updateClient",new Object[0]);
            }
        }
        SurvivalOpponentVisualProfile.Stage initial=profile.getStageForLogicalStage(initialStage);
        // With replenish false, the written health is the new maximum itself, so the opponent
        // starts at full health for its initial stage.
        applyStageCombatStats(npc,wrapper,initial,false);
        setCurrentFormName(npc,wrapper,data,initial);
    }

    /**
     * Per-call work for an active opponent. While a transformation runs, only tickTransformation
     * executes. Otherwise it keeps texture, name and aura in line with the stored stage, and then,
     * if max and health are both positive, feeds the clamped health ratio into the chance roll.
     */
    public static void tick(EntityLivingBase npc,EntityPlayerMP player,SurvivalOpponentDefinition def){
        if(npc==null||def==null||!def.hasVisualProfile()){
            return;
        }
        NBTTagCompound data=data(npc);
        if(data==null||!data.func_74767_n(TAG_ACTIVE)){
            return;
        }
        SurvivalOpponentVisualProfile profile=def.getVisualProfile();
        if(profile==null||!profile.isEnabled()){
            return;
        }
        if(data.func_74767_n(TAG_TRANSFORMING)){
            // The early return keeps aura upkeep and chance rolls from running while the hold
            // sequence is in progress.
            tickTransformation(npc,player,profile,data);
            return;
        }
        Object wrapper=scriptWrapper(npc);
        // An animation left enabled outside a transformation is switched off, and a transformation
        // the display started by itself is cancelled, so stage changes come only from this
        // controller.
        stopCustomNpcAnimation(npc,wrapper);
        cancelForeignNpcDbcTransformation(npc);
        int currentStage=clampStage(data.func_74762_e(TAG_STAGE),profile);
        if(wrapper!=null){
            // ensureStageTexture compares first, so this resends the texture only when it differs.
            ensureStageTexture(wrapper,profile,currentStage);
        }
        if(profile.usesNativeModelSubstitution()){
            ensureVisualRosterName(npc,wrapper,profile,currentStage);
        }

        // Three aura modes, checked in order: an unexpired pulse from pulseAura reasserts the
        // current stage's aura; otherwise a persistent profile keeps its profile-level aura on;
        // otherwise an aura still marked visible is turned off once.
        long auraNow=worldTick(npc);
        boolean auraPulse=data.func_74763_f(TAG_AURA_PULSE_UNTIL)>auraNow;
        if(auraPulse){
            // Configured intervals below 5 are raised to 5, so a setting of 0 reasserts every 5
            // ticks; a visibility tag that is still false forces an immediate reassert regardless
            // of the interval.
            int interval=Math.max(5,ModConfig.survivalAuraReassertIntervalTicks);
            if(!data.func_74767_n(TAG_AURA_VISIBLE)||npc.field_70173_aa%interval==0){
                reassertCurrentAura(npc,wrapper,profile,currentStage);
                data.func_74757_a(TAG_AURA_VISIBLE,true);
            }
        }else if(profile.isPersistentAura()){
            int interval=Math.max(5,ModConfig.survivalPersistentAuraReassertIntervalTicks);
            if(!data.func_74767_n(TAG_AURA_VISIBLE)||npc.field_70173_aa%interval==0){
                Object display=dbcDisplay(npc);
                int auraState=display==null?0:ensureAuraAliases(display,profile.getAuraAliases());
                if(auraState==2&&wrapper!=null){
                    invokeCompatible(wrapper,"updateClient",new Object[0]);
                }
                // Storing auraState!=0 leaves the tag false after a failed attempt, so the next
                // call retries instead of waiting for the interval.
                data.func_74757_a(TAG_AURA_VISIBLE,auraState!=0);
            }
        }else if(data.func_74767_n(TAG_AURA_VISIBLE)){
            disableAura(npc,wrapper);
            data.func_74757_a(TAG_AURA_VISIBLE,false);
        }

        float max=npc.func_110138_aP();
        float health=npc.func_110143_aJ();
        // An opponent with zero max or zero health never rolls.
        if(max<=0.0F||health<=0.0F){
            return;
        }
        // Clamped to 0..1, e.g. 30 of 80 gives 0.375.
        double healthRatio=Math.max(0.0D,Math.min(1.0D,(double)health/(double)max));
        tickTransformChance(npc,profile,data,currentStage,healthRatio,def.getRosterId());
    }

    /**
     * Rolls whether the opponent starts its next transformation. A candidate is tried when the
     * health ratio drops to its trigger ratio, and after each failure only when the ratio drops a
     * further 0.05; after TRANSFORM_MAX_ATTEMPTS failures the candidate moves up one stage.
     * Example: with a trigger of 0.5 and a ratio of 0.48, attempt 1 for stage 2 rolls at 0.55, and
     * a failure sets the next threshold to 0.43.
     */
    private static void tickTransformChance(EntityLivingBase npc,SurvivalOpponentVisualProfile profile,
                                            NBTTagCompound data,int currentStage,double healthRatio,String rosterId){
        int candidate=data.func_74762_e(TAG_CHANCE_NEXT_STAGE);
        // A stored candidate at or below the current stage is replaced by the stage right above
        // it.
        if(candidate<=currentStage){
            candidate=currentStage+1;
        }
        SurvivalOpponentVisualProfile.Stage stage=profile.getStageForLogicalStage(candidate);
        // No stage is defined for the candidate, so no roll happens and each call returns here.
        if(stage==null){
            return;
        }
        int attempts=Math.max(0,data.func_74762_e(TAG_CHANCE_ATTEMPTS));
        double retryRatio=data.func_74769_h(TAG_CHANCE_NEXT_RETRY_RATIO);
        // The retry ratio is used only after at least one attempt and only when positive. With the
        // attempt count reset to 0, the candidate's own trigger ratio applies even though a retry
        // ratio is still stored.
        double requiredRatio=attempts>0&&!(retryRatio<=0.0D)?retryRatio:stage.getTriggerHealthRatio();
        if(healthRatio>requiredRatio){
            return;
        }
        int attemptNumber=attempts+1;
        // The attempt is counted before the roll, so after a success the count stays set until
        // finishTransformation resets it.
        data.func_74768_a(TAG_CHANCE_ATTEMPTS,attemptNumber);
        double chance=transformChance(rosterId,candidate);
        // Without a world (field_70170_p null) the roll counts as failed.
        boolean success=npc.field_70170_p!=null&&npc.field_70170_p.field_73012_v.nextDouble()<chance;
        if(success){
            beginTransformation(npc,profile,candidate,stage,data);
            return;
        }
        // The third failure advances the candidate by one and resets attempts; the retry ratio
        // written here is then ignored until another attempt happens, per the check above.
        if(attemptNumber>=TRANSFORM_MAX_ATTEMPTS){
            data.func_74768_a(TAG_CHANCE_NEXT_STAGE,candidate+1);
            data.func_74768_a(TAG_CHANCE_ATTEMPTS,0);
            data.func_74780_a(TAG_CHANCE_NEXT_RETRY_RATIO,Math.max(0.01D,healthRatio-TRANSFORM_RETRY_HP_DROP));
        }else{
            data.func_74780_a(TAG_CHANCE_NEXT_RETRY_RATIO,Math.max(0.01D,healthRatio-TRANSFORM_RETRY_HP_DROP));
        }
    }

    /**
     * Odds for a roll at a logical stage: the one roster id checked here gets a fixed 0.04 from
     * stage 3 upward, and every other case reads TRANSFORM_CHANCES.
     */
    private static double transformChance(String rosterId,int logicalStage){
        if("goku_frieza_saga".equals(rosterId)&&logicalStage>=3){
            return 0.04D;
        }
        int index=Math.max(0,Math.min(TRANSFORM_CHANCES.length-1,logicalStage-1));
        return TRANSFORM_CHANCES[index];
    }

    /**
     * True only for an active opponent between beginTransformation and finishTransformation.
     */
    public static boolean isTransforming(EntityLivingBase npc){
        NBTTagCompound data=data(npc);
        return data!=null&&data.func_74767_n(TAG_ACTIVE)&&data.func_74767_n(TAG_TRANSFORMING);
    }

    /**
     * Returns 0 for inactive entities and for negative stored stages; the value is not clamped to
     * the stage count here.
     */
    public static int getCurrentStage(EntityLivingBase npc){
        NBTTagCompound data=data(npc);
        if(data==null||!data.func_74767_n(TAG_ACTIVE)){
            return 0;
        }
        int stage=data.func_74762_e(TAG_STAGE);
        return stage<0?0:stage;
    }

    /**
     * Applies one named aura through the same alias path used for profile auras and then refreshes
     * the wrapper. Returns false when the name is blank, no display resolves, or the aura cannot
     * be applied.
     */
    public static boolean setAura(EntityLivingBase npc,String auraName){
        if(npc==null||auraName==null||auraName.trim().length()==0){
            return false;
        }
        Object display=dbcDisplay(npc);
        if(display==null||!applyAuraAliases(display,new String[]{auraName})){
            return false;
        }
        Object wrapper=scriptWrapper(npc);
        if(wrapper!=null){
            invokeCompatible(wrapper,"updateClient",new Object[0]);
        }
        return true;
    }

    /**
     * Shows the current stage's aura for a limited window. The length is clamped to 8..120 ticks
     * and the end is only ever extended: at world tick 1000 with ticks 200, the end becomes 1120
     * unless a later end is already stored.
     */
    public static void pulseAura(EntityLivingBase npc,SurvivalOpponentDefinition def,int ticks){
        if(npc==null||def==null||ticks<=0||!def.hasVisualProfile()){
            return;
        }
        SurvivalOpponentVisualProfile profile=def.getVisualProfile();
        if(profile==null||!profile.isEnabled()){
            return;
        }
        SurvivalBundledAuraBootstrap.ensureLoaded();
        NBTTagCompound d=data(npc);
        if(d==null){
            return;
        }
        long now=worldTick(npc);
        long until=now+Math.max(8,Math.min(120,ticks));
        // A shorter pulse never cuts an existing longer one short.
        if(d.func_74763_f(TAG_AURA_PULSE_UNTIL)<until){
            d.func_74772_a(TAG_AURA_PULSE_UNTIL,until);
        }
        Object wrapper=scriptWrapper(npc);
        int stage=clampStage(d.func_74762_e(TAG_STAGE),profile);
        reassertCurrentAura(npc,wrapper,profile,stage);
        d.func_74757_a(TAG_AURA_VISIBLE,true);
    }

    /**
     * Sets one form by name at once and then turns on skin mode through syncCustomFormAppearance.
     * Returns false when the name is blank, no display resolves, or neither a catalog id nor an
     * API lookup gives a form.
     */
    public static boolean setForm(EntityLivingBase npc,String formName){
        if(npc==null||formName==null||formName.trim().length()==0){
            return false;
        }
        Object display=dbcDisplay(npc);
        if(display==null){
            return false;
        }
        invokeCompatible(display,"setEnabled",new Object[]{Boolean.TRUE});
        if(!setFormNow(display,new String[]{formName})){
            return false;
        }
        Object wrapper=scriptWrapper(npc);
        syncCustomFormAppearance(display,wrapper);
        return true;
    }

    /**
     * Starts the hold sequence toward targetStage. It marks the entity as transforming, disables
     * damage on the wrapper while saving the earlier setting, starts the charge animation, freezes
     * the opponent and applies the target stage's aura and form transition. It does nothing if a
     * transformation is already running or the target is not above the current stage and within
     * the stage count; finishTransformation commits the stage later.
     */
    private static void beginTransformation(EntityLivingBase npc,SurvivalOpponentVisualProfile profile,
                                            int targetStage,SurvivalOpponentVisualProfile.Stage stage,NBTTagCompound data){
        if(npc==null||profile==null||stage==null||data==null||data.func_74767_n(TAG_TRANSFORMING)){
            return;
        }
        int currentStage=clampStage(data.func_74762_e(TAG_STAGE),profile);
        if(targetStage<=currentStage||targetStage>profile.getStageCount()){
            return;
        }
        data.func_74757_a(TAG_TRANSFORMING,true);
        data.func_74757_a(TAG_TEXTURE_SWAPPED,false);
        data.func_74768_a(TAG_TARGET_STAGE,targetStage);
        data.func_74768_a(TAG_TRANSFORM_TICK,0);
        data.func_74757_a(TAG_AURA_VISIBLE,true);
        boolean nativeTextureManaged=profile.usesNativeModelSubstitution();
        // Clients receive the hold length while the reported stage stays at the current one; the
        // target stage is sent at the texture swap.
        syncNativeTransformVisual(npc,true,Math.max(1,stage.getTransformHoldTicks()),currentStage);
        Object wrapper=scriptWrapper(npc);
        if(wrapper!=null){
            Object originalDisabled=invokeCompatible(wrapper,"getDamageDisabled",new Object[0]);
            // A non-Boolean result counts as false; finishTransformation restores exactly the
            // value saved here.
            data.func_74757_a(TAG_ORIGINAL_DAMAGE_DISABLED,originalDisabled instanceof Boolean&&((Boolean)originalDisabled).booleanValue());
            invokeCompatible(wrapper,"setDamageDisabled",new Object[]{Boolean.TRUE});
        }
        startChargeAnimation(npc,wrapper);
        freeze(npc);
        SurvivalBundledFormBootstrap.ensureLoaded();
        Object display=dbcDisplay(npc);
        if(display!=null){
            invokeCompatible(display,"cancelTransformation",new Object[0]);
            invokeCompatible(display,"setEnabled",new Object[]{Boolean.TRUE});
            if(nativeTextureManaged){
                setPublicBoolean(display,"useSkin",false);
            }
            applyStageAura(display,stage);
            // For a natively substituted profile whose base texture contains dbsbroly, the
            // display's transform call is skipped and only the aura is applied.
            if(!isNativeBrolyProfile(profile)){
                transformToStage(display,stage);
            }
            invokeCompatible(display,"setEnabled",new Object[]{Boolean.TRUE});
            if(nativeTextureManaged){
                setPublicBoolean(display,"useSkin",false);
            }
            applyStageAura(display,stage);
            // When the form is display-driven, the charge animation is started again after the
            // form transition.
            if(!nativeTextureManaged){
                if(wrapper!=null){
                    invokeCompatible(wrapper,"updateClient",new Object[0]);
                }
                startChargeAnimation(npc,wrapper);
            }
        }
        if(wrapper!=null){
            invokeCompatible(wrapper,"updateClient",new Object[0]);
        }
    }

    /**
     * Advances a running transformation by one tick. Each call freezes the opponent, resets
     * several entity fields and reasserts the charge animation, and reasserts the stage aura
     * periodically. At 80% of the hold it swaps texture or form and publishes the new name, and at
     * the end of the hold it calls finishTransformation; with a hold of 60 the swap happens at
     * tick 48 and the finish at tick 60.
     */
    private static void tickTransformation(EntityLivingBase npc,EntityPlayerMP target,
                                           SurvivalOpponentVisualProfile profile,NBTTagCompound data){
        // Each field write sits in its own catch, so a failure on one does not skip the others.
        freeze(npc);
        try{
            npc.field_70737_aN=0;
        }catch(Throwable ignored){
        }
        try{
            npc.field_70738_aO=0;
        }catch(Throwable ignored){
        }
        try{
            npc.field_70739_aP=0.0F;
        }catch(Throwable ignored){
        }
        try{
            npc.field_70133_I=false;
        }catch(Throwable ignored){
        }
        // The counter is written back right away; beginTransformation reset it to 0, so the first
        // call here sees tick 1.
        int tick=data.func_74762_e(TAG_TRANSFORM_TICK)+1;
        data.func_74768_a(TAG_TRANSFORM_TICK,tick);
        int targetStage=data.func_74762_e(TAG_TARGET_STAGE);
        SurvivalOpponentVisualProfile.Stage stage=profile.getStageForLogicalStage(targetStage);
        // A target stage the profile does not define ends the transformation immediately.
        if(stage==null){
            finishTransformation(npc,target,profile,data);
            return;
        }
        Object wrapper=scriptWrapper(npc);
        ensureChargeAnimation(npc,wrapper);
        Object display=dbcDisplay(npc);
        if(display!=null){
            invokeCompatible(display,"setEnabled",new Object[]{Boolean.TRUE});
            if(profile.usesNativeModelSubstitution()){
                setPublicBoolean(display,"useSkin",false);
            }
            int auraInterval=Math.max(5,ModConfig.survivalTransformAuraReassertIntervalTicks);
            // Reasserted on the first tick and then every auraInterval ticks (config floored at
            // 5); an aura that cannot be applied is toggled off.
            if(tick==1||tick%auraInterval==0){
                int auraState=ensureAuraAliases(display,stage.getAuraAliases());
                if(auraState==0){
                    invokeCompatible(display,"toggleAura",new Object[]{Boolean.FALSE});
                }else if(auraState==2&&wrapper!=null){
                    invokeCompatible(wrapper,"updateClient",new Object[0]);
                }
            }
        }
        int hold=Math.max(1,stage.getTransformHoldTicks());
        // Rounded 80% of the hold, at least 1; hold 1 gives round(0.8)=1, so the swap and the
        // finish fall on the same tick.
        int swapTick=Math.max(1,(int)Math.round(hold*0.80D));
        // The swapped flag makes this block run once per transformation.
        if(!data.func_74767_n(TAG_TEXTURE_SWAPPED)&&tick>=swapTick){
            data.func_74757_a(TAG_TEXTURE_SWAPPED,true);
            if(wrapper!=null){
                if(stage.getTexture()!=null&&stage.getTexture().length()>0){
                    setTexture(wrapper,stage.getTexture());
                    invokeCompatible(wrapper,"setModelType",new Object[]{Integer.valueOf(0)});
                    invokeCompatible(wrapper,"updateClient",new Object[0]);
                }
            }
            // Display-driven profiles get the new form here, with the transformation cancelled
            // first so that setForm applies directly.
            if(!profile.usesNativeModelSubstitution()){
                Object displayAtSwap=dbcDisplay(npc);
                if(displayAtSwap!=null){
                    invokeCompatible(displayAtSwap,"cancelTransformation",new Object[0]);
                    if(setFormNow(displayAtSwap,stage.getFormAliases())){
                        syncCustomFormAppearance(displayAtSwap,wrapper);
                        applyStageAura(displayAtSwap,stage);
                        ensureChargeAnimation(npc,wrapper);
                    }
                }
            }
            // Clients now receive the target stage and the remaining hold, at least 1, e.g.
            // 60-48=12.
            syncNativeTransformVisual(npc,true,Math.max(1,hold-tick),targetStage);
            String name=currentFormName(data,stage);
            setAuthoritativeNpcName(npc,wrapper,name);
            // The encounter controller is told the same name that was just written to the entity.
            HexSurvivalEncounterController.reportOpponentTransformation(npc,name);
        }
        // A configured interval of 0 or less turns these periodic refreshes off; unlike the aura
        // interval, it is not floored.
        int clientRefresh=ModConfig.survivalTransformClientRefreshIntervalTicks;
        if(clientRefresh>0&&tick%clientRefresh==0&&wrapper!=null){
            invokeCompatible(wrapper,"updateClient",new Object[0]);
        }
        if(tick>=hold){
            finishTransformation(npc,target,profile,data);
        }
    }

    /**
     * Ends a transformation and commits the stored target as the current stage. The display form
     * and aura are settled first, then the stage and chance tags are reset, then the stage's
     * combat stats are applied with replenish, and only at the end are the transformation tags
     * cleared, so isTransforming stays true until the other steps have run. It runs both when the
     * hold ends and when the target stage cannot be resolved.
     */
    private static void finishTransformation(EntityLivingBase npc,EntityPlayerMP target,
                                             SurvivalOpponentVisualProfile profile,NBTTagCompound data){
        if(npc==null||data==null){
            return;
        }
        // The reported stage is the stored target, read before it is reset below.
        syncNativeTransformVisual(npc,false,0,data.func_74762_e(TAG_TARGET_STAGE));
        Object wrapper=scriptWrapper(npc);
        stopCustomNpcAnimation(npc,wrapper);
        if(wrapper!=null){
            // Restores the damage setting saved by beginTransformation.
            invokeCompatible(wrapper,"setDamageDisabled",new Object[]{Boolean.valueOf(data.func_74767_n(TAG_ORIGINAL_DAMAGE_DISABLED))});
            invokeCompatible(wrapper,"updateClient",new Object[0]);
        }
        int targetStage=data.func_74762_e(TAG_TARGET_STAGE);
        Object display=dbcDisplay(npc);
        if(display!=null){
            invokeCompatible(display,"setEnabled",new Object[]{Boolean.TRUE});
            boolean nativeTextureManaged=profile!=null&&profile.usesNativeModelSubstitution();
            if(nativeTextureManaged){
                setPublicBoolean(display,"useSkin",false);
            }
            SurvivalOpponentVisualProfile.Stage completedStage=profile==null?null:profile.getStageForLogicalStage(targetStage);
            if(!nativeTextureManaged&&completedStage!=null){
                invokeCompatible(display,"cancelTransformation",new Object[0]);
                if(setFormNow(display,completedStage.getFormAliases())){
                    syncCustomFormAppearance(display,wrapper);
                }
            }
            // Pulse state does not survive a transformation: a persistent profile returns to its
            // profile aura, any other profile to no aura, and the pulse end is cleared below.
            if(profile!=null&&profile.isPersistentAura()){
                applyAuraAliases(display,profile.getAuraAliases());
                data.func_74757_a(TAG_AURA_VISIBLE,true);
            }else{
                invokeCompatible(display,"toggleAura",new Object[]{Boolean.FALSE});
                data.func_74757_a(TAG_AURA_VISIBLE,false);
            }
            if(wrapper!=null){
                invokeCompatible(wrapper,"updateClient",new Object[0]);
            }
        }
        data.func_74772_a(TAG_AURA_PULSE_UNTIL,0L);
        // Clamped, so a target beyond the stage count is stored as the count.
        data.func_74768_a(TAG_STAGE,clampStage(targetStage,profile));
        // The next roll targets the stage above the one just reached and starts fresh at that
        // stage's trigger ratio.
        data.func_74768_a(TAG_CHANCE_NEXT_STAGE,targetStage+1);
        data.func_74768_a(TAG_CHANCE_ATTEMPTS,0);
        data.func_74780_a(TAG_CHANCE_NEXT_RETRY_RATIO,-1.0D);
        SurvivalOpponentVisualProfile.Stage completed=profile==null?null:profile.getStageForLogicalStage(targetStage);
        // With replenish true, health grows by the gained capacity plus the stage's replenish
        // share; see applyStageCombatStats.
        applyStageCombatStats(npc,wrapper,completed,true);
        setCurrentFormName(npc,wrapper,data,completed);
        data.func_74768_a(TAG_TARGET_STAGE,0);
        data.func_74757_a(TAG_TRANSFORMING,false);
        data.func_74757_a(TAG_TEXTURE_SWAPPED,false);
        data.func_74768_a(TAG_TRANSFORM_TICK,0);
        // Passes the player to func_70624_b, the same call that freeze fed null on every
        // transformation tick; failures are swallowed.
        if(npc instanceof EntityLiving&&target!=null){
            try{
                ((EntityLiving)npc).func_70624_b(target);
            }catch(Throwable ignored){
            }
        }
    }

    /**
     * Keeps a stage within 0..stage count, and a null profile allows only 0; with three stages, -2
     * gives 0 and 5 gives 3.
     */
    private static int clampStage(int stage,SurvivalOpponentVisualProfile profile){
        if(stage<0){
            return 0;
        }
        int max=profile==null?0:profile.getStageCount();
        return stage>max?max:stage;
    }

    /**
     * Cancels a transformation the display reports as running; only a Boolean true result counts.
     */
    private static void cancelForeignNpcDbcTransformation(EntityLivingBase npc){
        Object display=dbcDisplay(npc);
        if(display==null){
            return;
        }
        Object transforming=invokeCompatible(display,"isTransforming",new Object[0]);
        if(transforming instanceof Boolean&&((Boolean)transforming).booleanValue()){
            invokeCompatible(display,"cancelTransformation",new Object[0]);
        }
    }

    /**
     * Zeroes field_70159_w, field_70181_x, field_70179_y and field_70143_R and sets field_70133_I.
     * For EntityLiving it also passes null to func_70624_b and func_70604_c and calls func_75499_g
     * on the func_70661_as result. Each group is guarded separately, and tickTransformation runs
     * this on every tick of the hold.
     */
    private static void freeze(EntityLivingBase npc){
        if(npc==null){
            return;
        }
        try{
            npc.field_70159_w=0.0D;
            npc.field_70181_x=0.0D;
            npc.field_70179_y=0.0D;
            npc.field_70143_R=0.0F;
            npc.field_70133_I=true;
        }catch(Throwable ignored){
        }
        if(npc instanceof EntityLiving){
            EntityLiving living=(EntityLiving)npc;
            try{
                living.func_70624_b(null);
            }catch(Throwable ignored){
            }
            try{
                living.func_70604_c(null);
            }catch(Throwable ignored){
            }
            try{
                if(living.func_70661_as()!=null){
                    living.func_70661_as().func_75499_g();
                }
            }catch(Throwable ignored){
            }
        }
    }

    /**
     * Resends the texture only when it differs from the wrapper's current one, compared trimmed
     * and ignoring case, so calling this on every tick causes no repeated client updates. Stage 0
     * and a stage missing from the profile use the base texture, and a stage whose texture is
     * empty leaves the current texture in place.
     */
    private static void ensureStageTexture(Object wrapper,SurvivalOpponentVisualProfile profile,int stage){
        if(wrapper==null||profile==null){
            return;
        }
        String wanted=profile.getBaseTexture();
        if(stage>0){
            SurvivalOpponentVisualProfile.Stage visualStage=profile.getStageForLogicalStage(stage);
            if(visualStage!=null){
                wanted=visualStage.getTexture();
            }
        }
        if(wanted==null||wanted.length()==0){
            return;
        }
        Object currentValue=invokeCompatible(wrapper,"getTexture",new Object[0]);
        String current=currentValue==null?"":String.valueOf(currentValue).trim();
        if(wanted.equalsIgnoreCase(current)){
            return;
        }
        invokeCompatible(wrapper,"setModelType",new Object[]{Integer.valueOf(0)});
        setTexture(wrapper,wanted);
        invokeCompatible(wrapper,"updateClient",new Object[0]);
    }

    /**
     * Lower-cased substring check with Locale.ROOT, so the result does not depend on the default
     * locale.
     */
    private static boolean isNativeBrolyProfile(SurvivalOpponentVisualProfile profile){
        if(profile==null||!profile.usesNativeModelSubstitution()){
            return false;
        }
        String texture=profile.getBaseTexture();
        return texture!=null&&texture.toLowerCase(Locale.ROOT).contains("dbsbroly");
    }

    /**
     * Keeps the entity's name on the current form name. On every 20th value of field_70173_aa it
     * is rewritten unconditionally, and on other calls only when the name read back differs.
     */
    private static void ensureVisualRosterName(EntityLivingBase npc,Object wrapper,
                                               SurvivalOpponentVisualProfile profile,int stage){
        NBTTagCompound d=data(npc);
        if(d==null){
            return;
        }
        SurvivalOpponentVisualProfile.Stage current=profile==null?null:profile.getStageForLogicalStage(stage);
        String wanted=currentFormName(d,current);
        if(wanted.length()==0){
            return;
        }
        if(npc.field_70173_aa%20!=0){
            String existing=currentAuthoritativeNpcName(npc);
            if(wanted.equals(existing)){
                return;
            }
        }
        setAuthoritativeNpcName(npc,wrapper,wanted);
    }

    /**
     * Joins the base name stored at spawn with the stage's display name through
     * SurvivalRosterRegistry.formName when the stage has one; otherwise returns the bare base
     * name, which may be empty.
     */
    private static String currentFormName(NBTTagCompound data,SurvivalOpponentVisualProfile.Stage stage){
        String base=data==null?"":data.func_74779_i(TAG_BASE_DISPLAY_NAME);
        if(stage==null||stage.getDisplayName().length()==0){
            return base;
        }
        return SurvivalRosterRegistry.formName(base,stage.getDisplayName());
    }

    private static void setCurrentFormName(EntityLivingBase npc,Object wrapper,NBTTagCompound data,
                                           SurvivalOpponentVisualProfile.Stage stage){
        String name=currentFormName(data,stage);
        if(name.length()>0){
            setAuthoritativeNpcName(npc,wrapper,name);
        }
    }

    /**
     * The preferred name wins when it is non-blank after trimming; otherwise the trimmed fallback
     * is used, and both null or blank give an empty string.
     */
    private static String cleanBaseName(String preferred,String fallback){
        String s=preferred==null?"":preferred.trim();
        if(s.length()==0){
            s=fallback==null?"":fallback.trim();
        }
        return s;
    }

    /**
     * Reads the name from the entity's display field, preferring getName and falling back to a
     * name field; any failure gives an empty string, which never equals the non-empty name the
     * caller compares it with.
     */
    private static String currentAuthoritativeNpcName(EntityLivingBase npc){
        try{
            java.lang.reflect.Field displayField=findField(npc.getClass(),"display");
            Object display=displayField==null?null:displayField.get(npc);
            if(display==null){
                return "";
            }
            Object current=invokeCompatible(display,"getName",new Object[0]);
            if(current==null){
                java.lang.reflect.Field nameField=findField(display.getClass(),"name");
                current=nameField==null?null:nameField.get(display);
            }
            return current==null?"":String.valueOf(current).trim();
        }catch(Throwable ignored){
            return "";
        }
    }

    /**
     * Writes the trimmed name wherever it can: setName and the name field on the entity's own
     * display object, then setName on the wrapper's display, and finally updateClient on both the
     * entity and the wrapper. Blank names are ignored.
     */
    private static void setAuthoritativeNpcName(EntityLivingBase npc,Object wrapper,String name){
        if(npc==null||name==null||name.trim().length()==0){
            return;
        }
        String wanted=name.trim();
        try{
            java.lang.reflect.Field displayField=findField(npc.getClass(),"display");
            Object display=displayField==null?null:displayField.get(npc);
            if(display!=null){
                invokeCompatible(display,"setName",new Object[]{wanted});
                java.lang.reflect.Field nameField=findField(display.getClass(),"name");
                if(nameField!=null){
                    nameField.set(display,wanted);
                }
            }
        }catch(Throwable ignored){
        }
        try{
            Object display=invokeCompatible(wrapper,"getDisplay",new Object[0]);
            if(display!=null){
                invokeCompatible(display,"setName",new Object[]{wanted});
            }
        }catch(Throwable ignored){
        }
        invokeCompatible(npc,"updateClient",new Object[0]);
        if(wrapper!=null){
            invokeCompatible(wrapper,"updateClient",new Object[0]);
        }
    }

    /**
     * Walks from the given class up through its superclasses and returns the first declared field
     * with that name, made accessible, so private fields of parent classes are found; returns null
     * when no class declares it.
     */
    private static java.lang.reflect.Field findField(Class<?> type,String name){
        Class<?> c=type;
        while(c!=null){
            try{
                java.lang.reflect.Field field=c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            }catch(Throwable ignored){
                c=c.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Null or empty textures are never sent.
     */
    private static void setTexture(Object wrapper,String texture){
        if(wrapper==null||texture==null||texture.length()==0){
            return;
        }
        invokeCompatible(wrapper,"setTexture",new Object[]{texture});
    }

    /**
     * Looks up the scripting wrapper through NpcAPI.Instance().getIEntity; any failure, including
     * the class being absent at runtime, gives null, and callers then skip their wrapper steps.
     */
    private static Object scriptWrapper(EntityLivingBase npc){
        if(npc==null){
            return null;
        }
        try{
            Class<?> apiClass=Class.forName("noppes.npcs.scripted.NpcAPI");
            Method instance=apiClass.getMethod("Instance");
            Object api=instance.invoke(null);
            return invokeCompatible(api,"getIEntity",new Object[]{npc});
        }catch(Throwable ignored){
            return null;
        }
    }

    /**
     * Resolves the display object that carries forms and auras, first through DBCAPI.getDBCDisplay
     * on the script wrapper, then through the entity's own display field when that object
     * implements the INPCDisplay bridge. Returns null when neither path works, and callers skip
     * their display steps in that case.
     */
    private static Object dbcDisplay(EntityLivingBase npc){
        if(npc==null){
            return null;
        }
        Object wrapper=scriptWrapper(npc);
        if(wrapper!=null){
            try{
                Class<?> apiClass=Class.forName("kamkeel.npcdbc.scripted.DBCAPI");
                Object api=apiClass.getMethod("Instance").invoke(null);
                Object display=invokeCompatible(api,"getDBCDisplay",new Object[]{wrapper});
                if(display!=null){
                    return display;
                }
            }catch(Throwable ignored){
            }
        }
        // Fall back to the entity's own display field through the INPCDisplay bridge.
        try{
            Object dataDisplay=null;
            Class<?> type=npc.getClass();
            // Unlike findField, this loop catches only NoSuchFieldException; other failures reach
            // the outer catch and give null.
            while(type!=null&&dataDisplay==null){
                try{
                    java.lang.reflect.Field field=type.getDeclaredField("display");
                    field.setAccessible(true);
                    dataDisplay=field.get(npc);
                    break;
                }catch(NoSuchFieldException missing){
                    type=type.getSuperclass();
                }
            }
            if(dataDisplay==null){
                return null;
            }
            Class<?> bridge=Class.forName("kamkeel.npcdbc.mixins.late.INPCDisplay");
            if(!bridge.isInstance(dataDisplay)){
                return null;
            }
            Method get=bridge.getMethod("getDBCDisplay");
            return get.invoke(dataDisplay);
        }catch(Throwable ignored){
            return null;
        }
    }

    /**
     * Prefers the multiplier stored by applyStageCombatStats, clamped to 0.25..8, with NaN or
     * infinite values giving 0.25. Only without that tag does it read the current stage from the
     * profile, unclamped, and 1.0 when no stage matches.
     */
    public static double getStageKiMultiplier(EntityLivingBase npc,SurvivalOpponentDefinition def){
        NBTTagCompound d=data(npc);
        if(d!=null&&d.func_74764_b(TAG_STAGE_KI_MULT)){
            return clampDouble(d.func_74769_h(TAG_STAGE_KI_MULT),0.25D,8.0D);
        }
        if(def!=null&&def.getVisualProfile()!=null){
            SurvivalOpponentVisualProfile.Stage s=def.getVisualProfile().getStageForLogicalStage(getCurrentStage(npc));
            return s==null?1.0D:s.getKiMultiplier();
        }
        return 1.0D;
    }

    /**
     * The stored multiplier clamped to 0.1..8, or 1.0 without the tag; the value comes from the
     * last applyStageCombatStats.
     */
    public static double getExplosionDamageMultiplier(EntityLivingBase npc,SurvivalOpponentDefinition def){
        NBTTagCompound d=data(npc);
        if(d!=null&&d.func_74764_b(TAG_EXPLOSION_MULT)){
            return clampDouble(d.func_74769_h(TAG_EXPLOSION_MULT),0.1D,8.0D);
        }
        return 1.0D;
    }

    public static boolean isGiant(EntityLivingBase npc){
        NBTTagCompound d=data(npc);
        return d!=null&&d.func_74767_n(TAG_GIANT);
    }

    /**
     * Records max health, melee strength and combat regen once per entity; the presence of the
     * max-health tag blocks any rewrite, so stage multipliers never compound. Missing wrapper
     * values fall back to 1.0 melee and 0 regen, and max health is at least 1.
     */
    private static void rememberBaseCombatStats(EntityLivingBase npc,Object wrapper,NBTTagCompound d){
        if(d==null||d.func_74764_b(TAG_BASE_MAX_HEALTH)){
            return;
        }
        double hp=Math.max(1.0D,npc==null?1.0D:npc.func_110138_aP());
        double melee=number(invokeCompatible(wrapper,"getMeleeStrength",new Object[0]),1.0D);
        double regen=number(invokeCompatible(wrapper,"getCombatRegen",new Object[0]),0.0D);
        d.func_74780_a(TAG_BASE_MAX_HEALTH,hp);
        d.func_74780_a(TAG_BASE_MELEE,Math.max(0.0D,melee));
        d.func_74780_a(TAG_BASE_REGEN,Math.max(0.0D,regen));
    }

    /**
     * Sets max health, melee and regen to the recorded base values times the stage's multipliers,
     * writes a new health value and sets knockback resistance. It also stores the giant flag and
     * the ki and explosion multipliers for the getters. A null stage means multipliers of 1 and
     * knockback 0.
     */
    private static void applyStageCombatStats(EntityLivingBase npc,Object wrapper,
                                              SurvivalOpponentVisualProfile.Stage stage,boolean replenish){
        if(npc==null){
            return;
        }
        NBTTagCompound d=data(npc);
        if(d==null){
            return;
        }
        if(!d.func_74764_b(TAG_BASE_MAX_HEALTH)){
            rememberBaseCombatStats(npc,wrapper,d);
        }
        double baseHp=Math.max(1.0D,d.func_74769_h(TAG_BASE_MAX_HEALTH));
        double baseMelee=Math.max(0.0D,d.func_74769_h(TAG_BASE_MELEE));
        double baseRegen=Math.max(0.0D,d.func_74769_h(TAG_BASE_REGEN));
        double hpMul=stage==null?1.0D:stage.getMaxHealthMultiplier();
        double meleeMul=stage==null?1.0D:stage.getMeleeMultiplier();
        double regenMul=stage==null?1.0D:stage.getRegenMultiplier();
        // For example, base 100 with a 2.0 multiplier gives 200; the floor of 1 covers zero or
        // negative multipliers.
        double newMax=Math.max(1.0D,baseHp*hpMul);
        float before=npc.func_110143_aJ();
        float oldMax=npc.func_110138_aP();

        if(wrapper!=null){
            invokeCompatible(wrapper,"setMaxHealth",new Object[]{Double.valueOf(newMax)});
            invokeCompatible(wrapper,"setMeleeStrength",new Object[]{Double.valueOf(baseMelee*meleeMul)});
            invokeCompatible(wrapper,"setCombatRegen",new Object[]{Float.valueOf((float)(baseRegen*regenMul))});
        }
        try{
            if(npc.func_110148_a(SharedMonsterAttributes.field_111267_a)!=null){
                npc.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(newMax);
            }
        }catch(Throwable ignored){
        }
        float resolvedMax=(float)Math.max(1.0D,newMax);
        // With replenish, the health keeps its deficit and gets a bonus: from 30 of 100 to a max
        // of 200 with a replenish ratio of 0.25, it becomes 30+100+50 = 180, capped at the new
        // max.
        if(replenish&&stage!=null){
            double capacityGain=Math.max(0.0D,resolvedMax-Math.max(1.0F,oldMax));
            double recovery=resolvedMax*stage.getHpReplenishRatio();
            npc.func_70606_j((float)Math.min(resolvedMax,Math.max(1.0D,before+capacityGain+recovery)));
        }else{
            npc.func_70606_j((float)Math.min(resolvedMax,Math.max(1.0D,replenish?before:resolvedMax)));
        }
        double knockback=stage==null?0.0D:stage.getKnockbackResistance();
        try{
            if(npc.func_110148_a(SharedMonsterAttributes.field_111266_c)!=null){
                npc.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(knockback);
            }
        }catch(Throwable ignored){
        }
        // isGiant, getStageKiMultiplier and getExplosionDamageMultiplier read these tags.
        d.func_74757_a(TAG_GIANT,stage!=null&&stage.isGiant());
        d.func_74780_a(TAG_STAGE_KI_MULT,stage==null?1.0D:stage.getKiMultiplier());
        d.func_74780_a(TAG_EXPLOSION_MULT,stage==null?1.0D:stage.getExplosionDamageMultiplier());
        if(wrapper!=null){
            invokeCompatible(wrapper,"updateClient",new Object[0]);
        }
    }

    /**
     * Any non-Number, including null from a failed reflective call, gives the fallback.
     */
    private static double number(Object value,double fallback){
        return value instanceof Number?((Number)value).doubleValue():fallback;
    }

    /**
     * Non-finite values map to the minimum instead of being clamped.
     */
    private static double clampDouble(double value,double min,double max){
        if(Double.isNaN(value)||Double.isInfinite(value)){
            return min;
        }
        return Math.max(min,Math.min(max,value));
    }

    private static void disableAura(EntityLivingBase npc,Object wrapper){
        Object display=dbcDisplay(npc);
        if(display==null){
            return;
        }
        invokeCompatible(display,"toggleAura",new Object[]{Boolean.FALSE});
        if(wrapper!=null){
            invokeCompatible(wrapper,"updateClient",new Object[0]);
        }
    }

    /**
     * Reads func_82737_E from the world, or 0 when the entity or world is missing or the call
     * throws.
     */
    private static long worldTick(EntityLivingBase npc){
        try{
            return npc==null||npc.field_70170_p==null?0L:npc.field_70170_p.func_82737_E();
        }catch(Throwable ignored){
            return 0L;
        }
    }

    /**
     * Stage 0 or below uses the profile-level aliases, and a positive stage uses its own; a
     * missing stage counts as failed. The wrapper is refreshed only when the aura actually changed
     * (state 2).
     */
    private static void reassertCurrentAura(EntityLivingBase npc,Object wrapper,SurvivalOpponentVisualProfile profile,int currentStage){
        if(npc==null||profile==null){
            return;
        }
        Object display=dbcDisplay(npc);
        if(display==null){
            return;
        }
        int state;
        if(currentStage<=0){
            state=ensureAuraAliases(display,profile.getAuraAliases());
        }else{
            SurvivalOpponentVisualProfile.Stage stage=profile.getStageForLogicalStage(currentStage);
            state=stage==null?0:ensureAuraAliases(display,stage.getAuraAliases());
        }
        if(state==2&&wrapper!=null){
            invokeCompatible(wrapper,"updateClient",new Object[0]);
        }
    }

    /**
     * An aura that cannot be applied is toggled off instead of being left as it was.
     */
    private static void applyStageAura(Object display,SurvivalOpponentVisualProfile.Stage stage){
        if(display==null||stage==null){
            return;
        }
        if(!applyAuraAliases(display,stage.getAuraAliases())){
            invokeCompatible(display,"toggleAura",new Object[]{Boolean.FALSE});
        }
    }

    /**
     * Collapses the three-way result into applied (1 or 2) or not applied.
     */
    private static boolean applyAuraAliases(Object display,String[] aliases){
        return ensureAuraAliases(display,aliases)!=0;
    }

    /** Returns 0 on failure, 1 when already active, 2 when a network refresh is needed. */
    private static int ensureAuraAliases(Object display,String[] aliases){
        if(display==null||aliases==null||aliases.length==0){
            return 0;
        }
        // Turning the public enabled flag on counts as a change by itself, so the caller refreshes
        // clients.
        boolean changed=ensurePublicBoolean(display,"enabled",true);
        // MIN_VALUE marks an unreadable current id; it never equals a catalog id, because only
        // non-negative catalog ids are used.
        int currentId=getPublicInt(display,"auraID",Integer.MIN_VALUE);
        boolean currentOn=getPublicBoolean(display,"auraOn",false);
        // Catalog ids are tried first, in alias order; an alias whose setAura call fails is
        // skipped for the next one, and the first alias that takes effect returns.
        for(int i=0;i<aliases.length;i++){
            String raw=aliases[i]==null?"":aliases[i];
            if(raw.length()==0){
                continue;
            }
            int auraId=SurvivalNpcDbcVisualCatalog.auraId(raw);
            if(auraId<0){
                continue;
            }
            if(currentId!=auraId){
                if(!invokeCompatibleAction(display,"setAura",new Object[]{Integer.valueOf(auraId)})){
                    continue;
                }
                changed=true;
            }
            if(!currentOn){
                invokeCompatibleAction(display,"toggleAura",new Object[]{Boolean.TRUE});
                changed=true;
            }
            return changed?2:1;
        }
        // The aura is looked up as an API object only when no alias gave a usable catalog id; an
        // unreadable wanted id forces setAura.
        Object aura=resolveAura(aliases);
        if(aura!=null){
            int wantedId=intValue(invokeCompatible(aura,"getID",new Object[0]),Integer.MIN_VALUE);
            if(wantedId==Integer.MIN_VALUE||currentId!=wantedId){
                if(!invokeCompatibleAction(display,"setAura",new Object[]{aura})){
                    return 0;
                }
                changed=true;
            }
            if(!currentOn){
                invokeCompatibleAction(display,"toggleAura",new Object[]{Boolean.TRUE});
                changed=true;
            }
            return changed?2:1;
        }
        return 0;
    }

    /**
     * Runs after a form is set on the display. It turns useSkin on, the opposite of the
     * native-texture path, then calls setRacialExtras and sendCurrentFormColorData and refreshes
     * the wrapper.
     */
    private static void syncCustomFormAppearance(Object display,Object wrapper){
        if(display==null){
            return;
        }
        invokeCompatible(display,"setEnabled",new Object[]{Boolean.TRUE});
        setPublicBoolean(display,"useSkin",true);
        invokeCompatible(display,"setRacialExtras",new Object[0]);
        invokeCompatible(display,"sendCurrentFormColorData",new Object[0]);
        if(wrapper!=null){
            invokeCompatible(wrapper,"updateClient",new Object[0]);
        }
    }

    /**
     * Calls transform toward the stage's form, trying the catalog id first and the API form object
     * only when that id is missing or its call fails; unlike setFormNow, it reports no result.
     */
    private static void transformToStage(Object display,SurvivalOpponentVisualProfile.Stage stage){
        if(display==null||stage==null){
            return;
        }
        String[] aliases=stage.getFormAliases();
        int id=resolveFormId(aliases);
        if(id>=0&&invokeCompatibleAction(display,"transform",new Object[]{Integer.valueOf(id)})){
            return;
        }
        Object form=resolveForm(aliases);
        if(form!=null){
            invokeCompatibleAction(display,"transform",new Object[]{form});
        }
    }

    /**
     * Sets the form at once by catalog id, falling back to the API form object; returns true only
     * when a setForm call completed without throwing.
     */
    private static boolean setFormNow(Object display,String[] aliases){
        if(display==null||aliases==null||aliases.length==0){
            return false;
        }
        int id=resolveFormId(aliases);
        if(id>=0&&invokeCompatibleAction(display,"setForm",new Object[]{Integer.valueOf(id)})){
            return true;
        }
        Object form=resolveForm(aliases);
        return form!=null&&invokeCompatibleAction(display,"setForm",new Object[]{form});
    }

    /**
     * Returns the first non-negative catalog id among the aliases in order, or -1; null and empty
     * aliases are skipped.
     */
    private static int resolveFormId(String[] aliases){
        if(aliases==null){
            return -1;
        }
        for(int i=0;i<aliases.length;i++){
            String raw=aliases[i]==null?"":aliases[i];
            if(raw.length()==0){
                continue;
            }
            int id=SurvivalNpcDbcVisualCatalog.formId(raw);
            if(id>=0){
                return id;
            }
        }
        return -1;
    }

    /**
     * Looks each alias up through DBCAPI.getForm, first with the raw text and then, if it differs,
     * with the trimmed text; the first non-null form wins, and any reflective failure gives null.
     */
    private static Object resolveForm(String[] aliases){
        if(aliases==null||aliases.length==0){
            return null;
        }
        try{
            Class<?> apiClass=Class.forName("kamkeel.npcdbc.scripted.DBCAPI");
            Method instance=apiClass.getMethod("Instance");
            Object api=instance.invoke(null);
            if(api==null){
                return null;
            }
            for(int i=0;i<aliases.length;i++){
                String raw=aliases[i]==null?"":aliases[i];
                if(raw.length()==0){
                    continue;
                }
                Object form=invokeCompatible(api,"getForm",new Object[]{raw});
                if(form!=null){
                    return form;
                }
                String trimmed=raw.trim();
                if(trimmed.length()>0&&!trimmed.equals(raw)){
                    form=invokeCompatible(api,"getForm",new Object[]{trimmed});
                    if(form!=null){
                        return form;
                    }
                }
            }
        }catch(Throwable ignored){
        }
        return null;
    }

    /**
     * Same lookup order as resolveForm but through getAura; an alias of only spaces is tried raw
     * and then dropped, since its trimmed text is empty.
     */
    private static Object resolveAura(String[] aliases){
        if(aliases==null||aliases.length==0){
            return null;
        }
        try{
            Class<?> apiClass=Class.forName("kamkeel.npcdbc.scripted.DBCAPI");
            Method instance=apiClass.getMethod("Instance");
            Object api=instance.invoke(null);
            if(api==null){
                return null;
            }
            for(int i=0;i<aliases.length;i++){
                String raw=aliases[i]==null?"":aliases[i];
                if(raw.length()==0){
                    continue;
                }
                Object aura=invokeCompatible(api,"getAura",new Object[]{raw});
                if(aura!=null){
                    return aura;
                }
                String trimmed=raw.trim();
                if(trimmed.length()>0&&!trimmed.equals(raw)){
                    aura=invokeCompatible(api,"getAura",new Object[]{trimmed});
                    if(aura!=null){
                        return aura;
                    }
                }
            }
        }catch(Throwable ignored){
        }
        return null;
    }

    /**
     * Disables the animation data, sets the charge animation and re-enables it, then updates
     * clients, even when the same animation is already running; ensureChargeAnimation is the
     * checked variant.
     */
    private static void startChargeAnimation(EntityLivingBase npc,Object wrapper){
        Object animationData=animationData(npc,wrapper);
        Object animation=SurvivalChargeAnimationBootstrap.resolveAnimation();
        if(animationData==null||animation==null){
            return;
        }
        invokeCompatible(animationData,"setEnabled",new Object[]{Boolean.FALSE});
        invokeCompatible(animationData,"setAnimation",new Object[]{animation});
        invokeCompatible(animationData,"setEnabled",new Object[]{Boolean.TRUE});
        invokeCompatible(animationData,"updateClient",new Object[0]);
    }

    /**
     * Reapplies the charge animation only when it is not enabled, not active, or named differently
     * (ignoring case); when isActive does not return a Boolean, the enabled flag stands in for it.
     * An empty wanted name never counts as a match, so such an animation is reapplied on every
     * call.
     */
    private static void ensureChargeAnimation(EntityLivingBase npc,Object wrapper){
        Object animationData=animationData(npc,wrapper);
        Object wanted=SurvivalChargeAnimationBootstrap.resolveAnimation();
        if(animationData==null||wanted==null){
            return;
        }
        Object current=invokeCompatible(animationData,"getAnimation",new Object[0]);
        String currentName=animationName(current);
        String wantedName=animationName(wanted);
        Object enabled=invokeCompatible(animationData,"enabled",new Object[0]);
        Object activeValue=invokeCompatible(animationData,"isActive",new Object[0]);
        boolean enabledFlag=enabled instanceof Boolean&&((Boolean)enabled).booleanValue();
        boolean active=activeValue instanceof Boolean?((Boolean)activeValue).booleanValue():enabledFlag;
        if(enabledFlag&&active&&wantedName.length()!=0&&wantedName.equalsIgnoreCase(currentName)){
            return;
        }
        invokeCompatible(animationData,"setEnabled",new Object[]{Boolean.FALSE});
        invokeCompatible(animationData,"setAnimation",new Object[]{wanted});
        invokeCompatible(animationData,"setEnabled",new Object[]{Boolean.TRUE});
        invokeCompatible(animationData,"updateClient",new Object[0]);
    }

    /**
     * Disables the animation data only when it reports enabled, so an idle entity causes no client
     * update here on each call.
     */
    private static void stopCustomNpcAnimation(EntityLivingBase npc,Object wrapper){
        Object animationData=animationData(npc,wrapper);
        if(animationData==null){
            return;
        }
        Object enabled=invokeCompatible(animationData,"enabled",new Object[0]);
        if(enabled instanceof Boolean&&((Boolean)enabled).booleanValue()){
            invokeCompatible(animationData,"setEnabled",new Object[]{Boolean.FALSE});
            invokeCompatible(animationData,"updateClient",new Object[0]);
        }
    }

    /**
     * Finds the animation data through four routes in order: the animationData field of the
     * entity's display object, AnimationData.getData on the entity, getAnimationData on the
     * wrapper, and AnimationData.getData on the wrapper's getMCEntity result. The first non-null
     * result wins, and the first two routes work without a wrapper.
     */
    private static Object animationData(EntityLivingBase npc,Object wrapper){
        try{
            if(npc!=null){
                java.lang.reflect.Field displayField=findField(npc.getClass(),"display");
                Object directDisplay=displayField==null?null:displayField.get(npc);
                java.lang.reflect.Field animationField=directDisplay==null?null:findField(directDisplay.getClass(),"animationData");
                Object direct=animationField==null?null:animationField.get(directDisplay);
                if(direct!=null){
                    return direct;
                }
            }
        }catch(Throwable ignored){
        }
        try{
            if(npc!=null){
                Class<?> entityClass=Class.forName("net.minecraft.entity.Entity");
                Class<?> dataClass=Class.forName("noppes.npcs.controllers.data.AnimationData");
                Method getData=dataClass.getMethod("getData",entityClass);
                Object direct=getData.invoke(null,npc);
                if(direct!=null){
                    return direct;
                }
            }
        }catch(Throwable ignored){
        }
        if(wrapper==null){
            return null;
        }
        Object data=invokeCompatible(wrapper,"getAnimationData",new Object[0]);
        if(data!=null){
            return data;
        }
        try{
            Object mc=invokeCompatible(wrapper,"getMCEntity",new Object[0]);
            if(mc==null){
                return null;
            }
            Class<?> entityClass=Class.forName("net.minecraft.entity.Entity");
            Class<?> dataClass=Class.forName("noppes.npcs.controllers.data.AnimationData");
            Method getData=dataClass.getMethod("getData",entityClass);
            return getData.invoke(null,mc);
        }catch(Throwable ignored){
        }
        return null;
    }

    /**
     * The trimmed getName result, or empty for a null animation or a missing method.
     */
    private static String animationName(Object animation){
        Object name=invokeCompatible(animation,"getName",new Object[0]);
        return name==null?"":String.valueOf(name).trim();
    }

    /**
     * Sends the entity id, whether a hold is active, the remaining hold ticks and the logical
     * stage (negatives sent as 0) to clients within 96 blocks of the entity's coordinates in its
     * dimension. It sends nothing when there is no world, when field_72995_K is set, or when the
     * channel is null.
     */
    private static void syncNativeTransformVisual(EntityLivingBase npc,boolean active,int holdTicks,int logicalStage){
        if(npc==null||npc.field_70170_p==null||npc.field_70170_p.field_72995_K){
            return;
        }
        try{
            if(HexFracNet.CHANNEL==null){
                return;
            }
            PacketSurvivalTransformVisual packet=new PacketSurvivalTransformVisual(
                    npc.func_145782_y(),active,holdTicks,Math.max(0,logicalStage));
            HexFracNet.CHANNEL.sendToAllAround(packet,new NetworkRegistry.TargetPoint(
                    npc.field_70170_p.field_73011_w.field_76574_g,npc.field_70165_t,npc.field_70163_u,npc.field_70161_v,96.0D));
        }catch(Throwable ignored){
        }
    }

    /**
     * The entity's data compound; when it is null, every public method either does nothing or
     * returns its default.
     */
    private static NBTTagCompound data(EntityLivingBase npc){
        if(npc==null){
            return null;
        }
        try{
            return npc.getEntityData();
        }catch(Throwable ignored){
            return null;
        }
    }

    /**
     * getField finds only public fields, declared or inherited; any failure returns the fallback.
     */
    private static int getPublicInt(Object target,String name,int fallback){
        if(target==null||name==null){
            return fallback;
        }
        try{
            Field field=target.getClass().getField(name);
            field.setAccessible(true);
            return field.getInt(target);
        }catch(Throwable ignored){
            return fallback;
        }
    }

    private static boolean getPublicBoolean(Object target,String name,boolean fallback){
        if(target==null||name==null){
            return fallback;
        }
        try{
            Field field=target.getClass().getField(name);
            field.setAccessible(true);
            return field.getBoolean(target);
        }catch(Throwable ignored){
            return fallback;
        }
    }

    /**
     * Returns true only when the field exists and was actually flipped, which ensureAuraAliases
     * counts as a change.
     */
    private static boolean ensurePublicBoolean(Object target,String name,boolean value){
        if(target==null||name==null){
            return false;
        }
        try{
            Field field=target.getClass().getField(name);
            field.setAccessible(true);
            if(field.getBoolean(target)==value){
                return false;
            }
            field.setBoolean(target,value);
            return true;
        }catch(Throwable ignored){
            return false;
        }
    }

    private static int intValue(Object value,int fallback){
        return value instanceof Number?((Number)value).intValue():fallback;
    }

    /**
     * Writes a public boolean field and ignores any failure, such as the field being absent.
     */
    private static void setPublicBoolean(Object target,String name,boolean value){
        if(target==null||name==null){
            return;
        }
        try{
            Field field=target.getClass().getField(name);
            field.setAccessible(true);
            field.setBoolean(target,value);
        }catch(Throwable ignored){
        }
    }

    /**
     * Calls the first public method whose name and arity match and whose parameter types fit the
     * arguments, and returns its result. A candidate that throws is skipped and the next one
     * tried, so null means no match, every candidate threw, or the method returned null or was
     * void. Which overload runs first follows the getMethods array order, which the platform does
     * not define.
     */
    private static Object invokeCompatible(Object target,String name,Object[] args){
        if(target==null||name==null){
            return null;
        }
        if(args==null){
            args=new Object[0];
        }
        Method[] methods=target.getClass().getMethods();
        for(int i=0;i<methods.length;i++){
            Method method=methods[i];
            if(!name.equals(method.getName())||method.getParameterTypes().length!=args.length){
                continue;
            }
            if(!compatible(method.getParameterTypes(),args)){
                continue;
            }
            try{
                method.setAccessible(true);
                return method.invoke(target,args);
            }catch(Throwable ignored){
            }
        }
        return null;
    }

    /**
     * Same search as invokeCompatible, but it reports whether a call completed, which a null
     * result cannot show for void methods.
     */
    private static boolean invokeCompatibleAction(Object target,String name,Object[] args){
        if(target==null||name==null){
            return false;
        }
        if(args==null){
            args=new Object[0];
        }
        Method[] methods=target.getClass().getMethods();
        for(int i=0;i<methods.length;i++){
            Method method=methods[i];
            if(!name.equals(method.getName())||method.getParameterTypes().length!=args.length){
                continue;
            }
            if(!compatible(method.getParameterTypes(),args)){
                continue;
            }
            try{
                method.setAccessible(true);
                method.invoke(target,args);
                return true;
            }catch(Throwable ignored){
            }
        }
        return false;
    }

    /**
     * Arguments are matched by boxed type: an Integer fits int, Integer, Number or Object, and a
     * null argument fits any reference parameter but no primitive one.
     */
    private static boolean compatible(Class<?>[] params,Object[] args){
        if(params==null||args==null||params.length!=args.length){
            return false;
        }
        for(int i=0;i<params.length;i++){
            Object arg=args[i];
            if(arg==null){
                if(params[i].isPrimitive()){
                    return false;
                }
                continue;
            }
            Class<?> expected=wrap(params[i]);
            if(!expected.isInstance(arg)){
                return false;
            }
        }
        return true;
    }

    /**
     * Maps each primitive type to its box class so that isInstance can test boxed arguments; any
     * other type, including void, is returned unchanged.
     */
    private static Class<?> wrap(Class<?> type){
        if(type==null||!type.isPrimitive()){
            return type;
        }
        if(type==Boolean.TYPE){
            return Boolean.class;
        }
        if(type==Byte.TYPE){
            return Byte.class;
        }
        if(type==Short.TYPE){
            return Short.class;
        }
        if(type==Integer.TYPE){
            return Integer.class;
        }
        if(type==Long.TYPE){
            return Long.class;
        }
        if(type==Float.TYPE){
            return Float.class;
        }
        if(type==Double.TYPE){
            return Double.class;
        }
        if(type==Character.TYPE){
            return Character.class;
        }
        return type;
    }
}
