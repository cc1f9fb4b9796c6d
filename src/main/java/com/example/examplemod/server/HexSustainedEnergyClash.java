/*
 * Pairs up two players' sustained energy attacks that meet in the same world and settles which one
 * gives way. Each call first drops stale entries, then either reports an existing clash for the
 * caller's key or records the caller's segment as a contact and compares it with contacts from
 * this tick or the previous one. When two padded boxes overlap, one Clash object is stored under
 * both keys, resolves eight ticks later and carries a winner chosen from the power ratio. ACTIVE
 * and STATES are shared by all callers, so resolve is synchronized.
 */
package com.example.examplemod.server;

import com.example.examplemod.network.PacketHexAttack3DFX;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public final class HexSustainedEnergyClash {
    public static final class Result { public final boolean lose, hold; public final double x,y,z; private Result(boolean lose,boolean hold,double x,double y,double z){this.lose=lose;this.hold=hold;this.x=x;this.y=y;this.z=z;}}
    private static final Result CLEAR=new Result(false,false,0,0,0);
    private static final class Contact { int token; EntityPlayerMP caster; net.minecraft.world.World world; String id; double sx,sy,sz,ex,ey,ez,radius,power; long tick; }
    private static final class Clash { int tokenA,tokenB; double x,y,z; long resolveTick; int winner; }
    private static final Map<Integer,Contact> ACTIVE=new HashMap<Integer,Contact>();
    private static final Map<Integer,Clash> STATES=new HashMap<Integer,Clash>();
    private static int fxId=0x6c000000;
    private HexSustainedEnergyClash(){}

    public static synchronized Result resolve(int token,EntityPlayerMP caster,String id,double sx,double sy,double sz,
            double ex,double ey,double ez,double radius,double power,int style){
        // Client worlds, non-positive tokens and power that is zero, negative or NaN never take
        // part in a clash; the negated comparison is what also rejects NaN.
        if(token<=0||caster==null||caster.field_70170_p==null||caster.field_70170_p.field_72995_K||!(power>0))return CLEAR;
        World world=caster.field_70170_p; long tick=world.func_82737_E(); cleanup(tick);
        // style goes into the top byte, so each style is tracked under its own key
        token=(style<<24)|(token&0x00ffffff);
        Clash clash=STATES.get(token);
        if(clash!=null){
            // Once resolveTick is reached, the caller's entries are dropped. The winner gets
            // CLEAR, while the loser, and both sides when winner is 0, get a lose result at the
            // clash point; before that tick every call just holds.
            if(tick>=clash.resolveTick){STATES.remove(token);ACTIVE.remove(token);
                return clash.winner!=0&&clash.winner==token?CLEAR:new Result(true,false,clash.x,clash.y,clash.z);}
            return new Result(false,true,clash.x,clash.y,clash.z);
        }
        Contact contact=new Contact();contact.token=token;contact.caster=caster;contact.world=world;contact.id=id;contact.sx=sx;contact.sy=sy;contact.sz=sz;
        contact.ex=ex;contact.ey=ey;contact.ez=ez;contact.radius=radius;contact.power=power;contact.tick=tick;
        for(Contact other:ACTIVE.values()){
            // Only contacts from another caster in the same world, seen this tick or the one
            // before and not already clashing, are candidates.
            if(other==null||other.token==token||other.world!=world||other.caster==caster||other.tick<tick-1||STATES.containsKey(other.token))continue;
            if(!caster.func_96122_a(other.caster)||!other.caster.func_96122_a(caster))continue;
            if(other.caster.field_71075_bZ.field_75102_a)continue;
            if(!overlaps(contact,other))continue;
            Clash state=new Clash();state.tokenA=token;state.tokenB=other.token;
            // x and z are the middle of the overlap of the two segments' ranges on that axis:
            // spans 0..10 and 6..20 overlap on 6..10, giving 8. y is simply the mean of the four
            // endpoint heights.
            state.x=(Math.max(Math.min(sx,ex),Math.min(other.sx,other.ex))+Math.min(Math.max(sx,ex),Math.max(other.sx,other.ex)))*0.5;
            state.y=(sy+ey+other.sy+other.ey)*0.25;
            state.z=(Math.max(Math.min(sz,ez),Math.min(other.sz,other.ez))+Math.min(Math.max(sz,ez),Math.max(other.sz,other.ez)))*0.5;
            state.resolveTick=tick+8;
            // Other power below 1 is treated as 1. Worked cases against 100: 120 gives a ratio of
            // 1.2, so the caller wins; 105 is within 6% of the larger value (6.3), so both lose;
            // 110 misses both bands, so the stronger side wins.
            double ratio=power/Math.max(1,other.power);
            if(ratio>1.15)state.winner=token;
            else if(ratio<(1/1.15))state.winner=other.token;
            else if(Math.abs(power-other.power)<=Math.max(power,other.power)*0.06)state.winner=0; // mutual loss
            else state.winner=power>=other.power?token:other.token;
            // Both keys map to the same Clash and both contacts leave ACTIVE, so neither can be
            // matched into a second clash.
            ACTIVE.remove(other.token);STATES.put(token,state);STATES.put(other.token,state);ACTIVE.remove(token);
            if(caster.field_70170_p!=null){
                PacketHexAttack3DFX.sendWithId(caster,++fxId,2,2,10,state.x,state.y,state.z,0,0,0,1.3f);
                caster.field_70170_p.func_72908_a(state.x,state.y,state.z,"random.fizz",0.75f,1.4f);
            }
            return new Result(false,true,state.x,state.y,state.z);
        }
        // With no partner found, the contact waits here for a later caller and this call returns
        // CLEAR.
        ACTIVE.put(token,contact);return CLEAR;
    }

    /**
     * Compares the axis-aligned boxes around each segment, padded by its radius, so a diagonal
     * beam is tested as its whole bounding box.
     */
    private static boolean overlaps(Contact a,Contact b){
        AxisAlignedBB boxA=AxisAlignedBB.func_72330_a(Math.min(a.sx,a.ex)-a.radius,Math.min(a.sy,a.ey)-a.radius,
                Math.min(a.sz,a.ez)-a.radius,Math.max(a.sx,a.ex)+a.radius,Math.max(a.sy,a.ey)+a.radius,Math.max(a.sz,a.ez)+a.radius);
        AxisAlignedBB boxB=AxisAlignedBB.func_72330_a(Math.min(b.sx,b.ex)-b.radius,Math.min(b.sy,b.ey)-b.radius,
                Math.min(b.sz,b.ez)-b.radius,Math.max(b.sx,b.ex)+b.radius,Math.max(b.sy,b.ey)+b.radius,Math.max(b.sz,b.ez)+b.radius);
        return boxA.func_72326_a(boxB);
    }
    /**
     * Keeps contacts from the current and previous tick, and keeps clashes until one tick past
     * their resolve tick.
     */
    private static void cleanup(long tick){
        Iterator<Map.Entry<Integer,Contact>> i=ACTIVE.entrySet().iterator();
        while(i.hasNext())if(i.next().getValue().tick<tick-1)i.remove();
        Iterator<Map.Entry<Integer,Clash>> j=STATES.entrySet().iterator();
        while(j.hasNext()){Clash clash=j.next().getValue();if(clash==null||clash.resolveTick<tick-1)j.remove();}
    }
}
