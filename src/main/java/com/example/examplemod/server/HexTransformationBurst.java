/*
 * Watches each player's form state on the server every tick and fires a burst when it rises. tick
 * reads two state bytes and a custom form ID from persisted NBT, or takes the form ID from a
 * reflected addon lookup when one is found, and compares them with the State stored on the
 * previous tick. A rise counts only if the player stayed in the same dimension, the tick counter
 * advanced and the cooldown in State.next has passed. burst then damages and pushes living
 * entities in range and plays an effect and a sound.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexSkillNBT;
import com.example.examplemod.network.PacketHexAttack3DFX;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EntityDamageSource;

/** Damages and knocks back nearby entities when a player with the TransformationBurst skill changes form. */
public final class HexTransformationBurst {
    /**
     * Weak keys let a player object that is no longer referenced drop its entry.
     */
    private static final Map<EntityPlayerMP,State> STATES=new WeakHashMap<EntityPlayerMP,State>();
    private static final HexDBCBridgeDamageApplier DAMAGE=new HexDBCBridgeDamageApplier();
    /**
     * scanned limits the reflective lookup to one attempt, and warned limits error logging to one
     * report.
     */
    private static Method getByte,getInt,getFormData,getFormId;private static boolean scanned,warned;
    private static final class State{int primary,secondary,custom,dim,tick;long next;State(int primary,int secondary,int custom,EntityPlayerMP p){this.primary=primary;this.secondary=secondary;this.custom=custom;dim=p.field_71093_bK;tick=p.field_70173_aa;}}
    private HexTransformationBurst(){}

    public static void tick(EntityPlayerMP p){
        // Dropping the state means the first tick after becoming eligible again only records a
        // baseline.
        if(p.field_70170_p==null||p.field_70170_p.field_72995_K||!p.func_70089_S()||HexSkillNBT.getSkillLevel(p,"TransformationBurst")<=0){STATES.remove(p);return;}
        // Each lookup has its own try block, so a missing class leaves just its own Method fields
        // null.
        if(!scanned){scanned=true;try{Class<?> jrmCoreH=Class.forName("JinRyuu.JRMCore.JRMCoreH");getByte=jrmCoreH.getMethod("getByte",EntityPlayer.class,String.class);getInt=jrmCoreH.getMethod("getInt",EntityPlayer.class,String.class);}catch(Exception e){}try{Class<?> dbcData=Class.forName("kamkeel.npcdbc.data.dbcdata.DBCData");getFormData=dbcData.getMethod("get",EntityPlayer.class);getFormId=dbcData.getMethod("getFormID");}catch(Exception e){}}
        // A new State is stored every tick. State bytes are read as 0..255, and moving to a lower
        // state byte counts only when the form ID also changes; a form ID of -1 (no tag and no
        // lookup) never counts as a change. Cooldown example: level 7 or below waits 100 ticks,
        // level 9 waits 80 and level 10 waits 70.
        try{NBTTagCompound persisted=p.getEntityData().func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);int primaryState=persisted.func_74771_c("jrmcState")&255,secondaryState=persisted.func_74771_c("jrmcState2")&255;int formId=persisted.func_150297_b("addonFormID",99)?persisted.func_74762_e("addonFormID"):-1;if(getFormData!=null&&getFormId!=null){try{Object formData=getFormData.invoke(null,p);if(formData!=null)formId=((Number)getFormId.invoke(formData)).intValue();}catch(Exception ignored){}}State old=STATES.get(p),cur=new State(primaryState,secondaryState,formId,p);STATES.put(p,cur);if(old==null||old.dim!=p.field_71093_bK||p.field_70173_aa<=old.tick)return;cur.next=old.next;boolean changed=(formId>=0&&formId!=old.custom)||primaryState>old.primary||secondaryState>old.secondary||(primaryState!=old.primary&&primaryState>0&&old.primary==0)||(secondaryState!=old.secondary&&secondaryState>0&&old.secondary==0);long now=p.field_70170_p.func_82737_E();if(!changed||now<old.next)return;int lv=Math.max(1,Math.min(10,HexSkillNBT.getSkillLevel(p,"TransformationBurst")));cur.next=now+(100-Math.max(0,lv-7)*10L);burst(p);}catch(Exception e){if(!warned){warned=true;System.err.println("[HexTransformationBurst] "+e);e.printStackTrace();}}
    }

    private static void burst(EntityPlayerMP p)throws Exception{
        // Level 1 gives radius 4 and power 1.0, and radius tops out at 5.5 from level 4. Power
        // grows by 0.15 per level from 5 to 7, reaching 1.45.
        int lv=Math.max(1,Math.min(10,HexSkillNBT.getSkillLevel(p,"TransformationBurst")));double radius=4+Math.min(3,lv-1)*0.5,power=1+Math.max(0,Math.min(3,lv-4))*0.15;
        // Damage is 2.5% of the strength stat times power, held between 1 and 100000; strength
        // 2000 at power 1.45 gives 72.5.
        int strength=p.getEntityData().func_74775_l(EntityPlayer.PERSISTED_NBT_TAG).func_74762_e("jrmcStrI");float dmg=Math.max(1.0f,Math.min(100_000.0f,strength*0.025f*(float)power));
        // The search box is only a coarse filter, and the squared-distance check makes the reach
        // spherical. Line of sight, player attack permission, damage immunity and the same-team
        // check can each exclude a target. Non-players take at most 4% of their max health times
        // power. Knockback of 0.48 times power points away horizontally and is skipped for a
        // target almost straight above or below, which avoids dividing by zero.
        for(Object entry:p.field_70170_p.func_72872_a(EntityLivingBase.class,p.field_70121_D.func_72314_b(radius,2,radius))){EntityLivingBase target=(EntityLivingBase)entry;if(target==p||!target.func_70089_S()||p.func_70068_e(target)>radius*radius||!p.func_70685_l(target)||(target instanceof EntityPlayer&&(!p.func_96122_a((EntityPlayer)target)||((EntityPlayer)target).field_71075_bZ.field_75102_a))||p.func_142014_c(target))continue;double dx=target.field_70165_t-p.field_70165_t,dz=target.field_70161_v-p.field_70161_v,horizontalDistance=Math.sqrt(dx*dx+dz*dz);DAMAGE.deal(p,target,target instanceof EntityPlayer?dmg:Math.min(dmg,Math.max(1.0f,target.func_110138_aP()*0.04f*(float)power)),new EntityDamageSource("transformationBurst",p));if(horizontalDistance>0.001){target.func_70024_g(dx/horizontalDistance*0.48*power,0.13,dz/horizontalDistance*0.48*power);target.field_70133_I=true;}}
        // The effect is drawn at the player's feet using the damage radius.
        PacketHexAttack3DFX.send(p,PacketHexAttack3DFX.STYLE_TRANSFORMATION_BURST,PacketHexAttack3DFX.ACTIVE,18,p.field_70165_t,p.field_70121_D.field_72338_b,p.field_70161_v,0,0,0,(float)radius);p.field_70170_p.func_72956_a(p,"random.explode",0.55f,1.45f);
    }
}
