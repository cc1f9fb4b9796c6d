package com.example.examplemod;

import com.example.examplemod.compat.UltimateShenronSummonTracker;
import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;
import com.example.examplemod.entity.EntityDreamFracturePotion;
import com.example.examplemod.entity.EntityHakiSlashWave;
import com.example.examplemod.entity.EntityHexBlast;
import com.example.examplemod.entity.EntityHexDragon;
import com.example.examplemod.item.ItemGemIcons;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHexHairSync;
import com.example.examplemod.server.DragonRacialMindSyncHandler;
import com.example.examplemod.server.HakiCombatProgression;
import com.example.examplemod.server.HakiFinisherController;
import com.example.examplemod.server.HexAfterImageController;
import com.example.examplemod.server.HexDefensivePassives;
import com.example.examplemod.server.HexTechniqueLibraryAccess;
import com.example.examplemod.server.LegacyTotemHandler;
import com.example.examplemod.server.WeaponHakiSlashController;
import com.example.examplemod.survival.HexSurvivalEncounterController;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.registry.EntityRegistry;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Start-up shared by both sides: the network channel, entities and the server-side handlers and ticks.
 */
public class CommonProxy {

    /** The gem icons item, once registered. */
    public static ItemGemIcons HEX_GEM_ICONS;

    public void preInit() {
        HEX_GEM_ICONS = ExampleMod.GEM_ICONS;
        HexFracNet.init();
        EntityRegistry.registerModEntity(EntityHakiSlashWave.class, "HakiSlashWave", 0, ExampleMod.INSTANCE, 96, 1, true);
        EntityRegistry.registerModEntity(EntityHexBlast.class, "HexBlast", 1, ExampleMod.INSTANCE, 96, 1, true);
        EntityRegistry.registerModEntity(EntityHexDragon.class, "HexDragon", 2, ExampleMod.INSTANCE, 128, 1, true);
        EntityRegistry.registerModEntity(EntityDreamFracturePotion.class, "DreamFracturePotion", 3, ExampleMod.INSTANCE, 64, 10, true);
    }

    public void init() {
        register(new DragonRacialMindSyncHandler());
        register(new HexAfterImageController());
        register(new HexDefensivePassives());
        register(new HakiCombatProgression());
        register(new HexTechniqueLibraryAccess.CombatEvents());
        register(new UltimateShenronSummonTracker());
        register(new LegacyTotemHandler());
        register(new SwordSkillEvents());
        register(new TechniqueEvents());
        register(new SurvivalEvents());
        register(new LoginEvents());
    }

    public void postInit() {
    }

    private static void register(Object handler) {
        MinecraftForge.EVENT_BUS.register(handler);
        FMLCommonHandler.instance().bus().register(handler);
    }

    /** Hands the living events and the server tick to the survival arena's encounter controller. */
    public static final class SurvivalEvents {
        @SubscribeEvent
        public void onAttack(LivingAttackEvent event) {
            HexSurvivalEncounterController.onLivingAttack(event);
        }

        @SubscribeEvent
        public void onHurt(LivingHurtEvent event) {
            HexSurvivalEncounterController.onLivingHurt(event);
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onHurtPost(LivingHurtEvent event) {
            HexSurvivalEncounterController.onLivingHurtPost(event);
        }

        @SubscribeEvent
        public void onDeath(LivingDeathEvent event) {
            HexSurvivalEncounterController.onLivingDeath(event);
        }

        @SubscribeEvent
        public void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase == TickEvent.Phase.END) HexSurvivalEncounterController.onServerTick();
        }
    }

    /** Sends a player who logs in the HexHair profile the server keeps for it. */
    public static final class LoginEvents {
        @SubscribeEvent
        public void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
            if (event.player instanceof EntityPlayerMP) PacketHexHairSync.sendTo((EntityPlayerMP) event.player);
        }
    }

    /** Keeps each player's wished Ki technique slots and their progression in step with JRMCore's slots. */
    public static final class TechniqueEvents {
        @SubscribeEvent
        public void onPlayerTick(TickEvent.PlayerTickEvent event) {
            if (event.phase == TickEvent.Phase.END) HexJrmcTechBridge.reconcileWishedTechProgress(event.player);
        }
    }

    /** Runs the running sword skills and finisher windows each tick, and a Lion's Requiem counter when an armed player is hit. */
    public static final class SwordSkillEvents {
        @SubscribeEvent
        public void onPlayerTick(TickEvent.PlayerTickEvent event) {
            if (event.phase != TickEvent.Phase.END || !(event.player instanceof EntityPlayerMP)) return;
            EntityPlayerMP player = (EntityPlayerMP) event.player;
            WeaponHakiSlashController.tickEarthsplitterDescent(player);
            WeaponHakiSlashController.tickSwordRush(player);
            WeaponHakiSlashController.tickPhantomCascade(player);
            WeaponHakiSlashController.tickFinalHakiSlash(player);
            WeaponHakiSlashController.tickConquerorsSlash(player);
            WeaponHakiSlashController.tickDragonTwister(player);
            WeaponHakiSlashController.tickDragonRising(player);
            WeaponHakiSlashController.tickTigerHuntReturn(player);
            WeaponHakiSlashController.tickSixPathsSeverance(player);
            WeaponHakiSlashController.tickTrichiliocosm(player);
            WeaponHakiSlashController.tickLionsRequiemCounter(player);
            HakiFinisherController.tick(player);
        }

        @SubscribeEvent
        public void onAttacked(LivingAttackEvent event) {
            if (event.entityLiving instanceof EntityPlayerMP && event.source.func_76346_g() instanceof EntityLivingBase
                    && WeaponHakiSlashController.tryLionsRequiemCounter((EntityPlayerMP) event.entityLiving, (EntityLivingBase) event.source.func_76346_g())) {
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public void onDeath(LivingDeathEvent event) {
            if (event.entityLiving instanceof EntityPlayerMP) {
                WeaponHakiSlashController.clearTransientRuntime((EntityPlayerMP) event.entityLiving);
                HakiFinisherController.clear((EntityPlayerMP) event.entityLiving);
            }
        }
    }
}
