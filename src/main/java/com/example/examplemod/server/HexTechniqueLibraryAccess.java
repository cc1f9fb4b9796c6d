/*
 * Controls access to a per-player technique library and its stored loadouts. The unlock flag and a
 * combat lock deadline live in the player's persisted NBT compound; wish can set the flag, while
 * attack events and energy use push the deadline forward through mark. handle parses command
 * arguments, refuses store and retrieve while the deadline lies ahead or the player is dead, and
 * passes slot moves to the bridge. sync sends a fixed run of packets: a header, 36 entry lines and
 * a closing packet.
 */
package com.example.examplemod.server;

import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketTechColorOpen;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

/** Server gate for the Technique Library hub. */
public final class HexTechniqueLibraryAccess {
    /**
     * Holds epoch milliseconds until which loadout changes are refused.
     */
    private static final String LOCK="HexLibraryCombatUntil";
    private static final long QUIET_MS=60_000L;
    private HexTechniqueLibraryAccess(){}

    public static boolean unlocked(EntityPlayer p){
        // Reads false when the persisted compound or the flag is absent.
        return p!=null&&p.getEntityData().func_74775_l(EntityPlayer.PERSISTED_NBT_TAG)
                .func_74767_n("HexTechniqueLibraryUnlocked");
    }

    /**
     * Returns true when a wish was spent, whether or not it succeeded, and false when nothing was
     * rolled. A dragon value of 2 succeeds on 65 of 100 rolls, 1 on 30, and any other value on 15.
     */
    public static boolean wish(EntityPlayer p,int dragon){
        if(p==null||p.field_70170_p.field_72995_K||unlocked(p))return false;
        int chance=dragon==2?65:dragon==1?30:15;
        boolean ok=p.field_70170_p.field_73012_v.nextInt(100)<chance;
        // Creates the persisted compound (NBT type 10) if it is missing, so the flag is written
        // into the stored tag.
        if(ok){NBTTagCompound entityData=p.getEntityData();if(!entityData.func_150297_b(EntityPlayer.PERSISTED_NBT_TAG,10))entityData.func_74782_a(EntityPlayer.PERSISTED_NBT_TAG,new NBTTagCompound());entityData.func_74775_l(EntityPlayer.PERSISTED_NBT_TAG).func_74757_a("HexTechniqueLibraryUnlocked",true);}p.func_145747_a(new ChatComponentText(ok?"§aTechnique Library unlocked permanently! Open the Main Hub.":"§eThe dragon could not awaken your Technique Library. One wish consumed."));return true;
    }

    /**
     * Keeps the later of the stored deadline and now plus duration, so a short mark never shortens
     * a longer lock.
     */
    private static synchronized void mark(EntityPlayerMP p,long duration){NBTTagCompound entityData=p.getEntityData();if(!entityData.func_150297_b(EntityPlayer.PERSISTED_NBT_TAG,10))entityData.func_74782_a(EntityPlayer.PERSISTED_NBT_TAG,new NBTTagCompound());NBTTagCompound persisted=entityData.func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);persisted.func_74772_a(LOCK,Math.max(persisted.func_74763_f(LOCK),System.currentTimeMillis()+duration));}

    /**
     * Energy use always locks for at least QUIET_MS.
     */
    public static void markEnergyUse(EntityPlayerMP p,long duration){mark(p,Math.max(QUIET_MS,duration));}

    public static final class CombatEvents{
        @SubscribeEvent public void attack(LivingAttackEvent e){
            if(e.entityLiving.field_70170_p.field_72995_K)return;
            // Both the attacked player and a player who attacks are locked for a minute.
            if(e.entityLiving instanceof EntityPlayerMP)HexTechniqueLibraryAccess.mark((EntityPlayerMP)e.entityLiving,QUIET_MS);
            if(e.source!=null&&e.source.func_76346_g() instanceof EntityPlayerMP)HexTechniqueLibraryAccess.mark((EntityPlayerMP)e.source.func_76346_g(),QUIET_MS);
        }
    }

    public static synchronized void handle(EntityPlayerMP p,String[]args){
        // status is answered even before unlock or during a lock.
        if(args.length==2&&"status".equalsIgnoreCase(args[1])){sync(p);return;}
        if(!unlocked(p)){tell(p,"§cWish for the Technique Library first.");return;} if(args.length==1||"list".equalsIgnoreCase(args[1])){tell(p,HexJrmcTechBridge.listLibraryTechs(p));return;}
        // Remaining seconds round up, so 1500 ms left reads as 2s.
        if(args.length!=4){tell(p,"Use library store <slot> <entry> or retrieve <entry> <slot>.");return;} long lock=p.getEntityData().func_74775_l(EntityPlayer.PERSISTED_NBT_TAG).func_74763_f(LOCK)-System.currentTimeMillis();if(p.field_70128_L||lock>0){tell(p,"§eLoadouts locked after combat: "+Math.max(0,(lock+999)/1000)+"s.");sync(p);return;}
        // store takes slot then entry, while retrieve takes entry then slot. Non-numeric arguments
        // or any other verb leave ok false.
        boolean ok=false;try{int x=Integer.parseInt(args[2]),y=Integer.parseInt(args[3]);if("store".equalsIgnoreCase(args[1]))ok=HexJrmcTechBridge.storeLibraryTech(p,x,y);else if("retrieve".equalsIgnoreCase(args[1]))ok=HexJrmcTechBridge.retrieveLibraryTech(p,x,y);}catch(NumberFormatException ignored){}
        tell(p,ok?"§aTechnique moved.":"§cTransfer failed. Check source and destination slots.");sync(p);
    }
    private static void tell(EntityPlayerMP p,String s){p.func_145747_a(new ChatComponentText("§5[Technique Library] §r"+s));}
    /**
     * Packet 200 carries the UUID and unlock state, and a locked-out player gets only that.
     * Unlocked players then get entries 0..35 as ids 201..236, each cut to 100 characters, and
     * finally id 237 with the UUID.
     */
    public static void sync(EntityPlayerMP p){HexFracNet.requireChannel().sendTo(new PacketTechColorOpen(200,p.func_110124_au().toString(),unlocked(p)?1:0),p);if(!unlocked(p))return;for(int i=0;i<36;i++){String s=HexJrmcTechBridge.libraryDisplayEntry(p,i);if(s.length()>100)s=s.substring(0,100);HexFracNet.requireChannel().sendTo(new PacketTechColorOpen(201+i,s,0),p);}
        HexFracNet.requireChannel().sendTo(new PacketTechColorOpen(237,p.func_110124_au().toString(),0),p);}
}
