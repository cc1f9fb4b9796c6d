/*
 * Registers the mod's client-only listeners, renderers, HUD overlays, key handlers and one client
 * command once, when the proxy's init runs. Control is a straight sequence: the shared CommonProxy
 * setup runs first, then every hook is added to the Forge event bus, the FML bus, the
 * RenderingRegistry or its own static register method. Most steps sit in their own try block that
 * catches Throwable and logs or drops the failure, so one broken hook does not stop the rest.
 * Unguarded steps and multi-call guards are where order matters, because a throw there skips
 * whatever follows it.
 */
package com.example.examplemod.client;

import com.example.examplemod.CommonProxy;
import com.example.examplemod.ExampleMod;
import com.example.examplemod.block.BlockHexPortalDecor;
import com.example.examplemod.block.BlockHexPortalFlat;
import com.example.examplemod.block.UselessMaterial2Blocks;
import com.example.examplemod.client.blackcoffin.BlackCoffinChargeController;
import com.example.examplemod.client.command.CommandHexSignFps;
import com.example.examplemod.client.fractured.FracturedClientBootstrap;
import com.example.examplemod.client.fx.BlackblazeKatanaParticleHandler;
import com.example.examplemod.client.fx.LegacyTotemClientEffects;
import com.example.examplemod.client.fx.ScytheSweepParticleHandler;
import com.example.examplemod.client.fx.ShadowBurnClientFX;
import com.example.examplemod.client.fxrender.BlackCoffinRenderer;
import com.example.examplemod.client.fxrender.HexAttack3DRenderer;
import com.example.examplemod.client.fxrender.HexModernParticleRenderer;
import com.example.examplemod.client.fxrender.SwordSkillImpactFX;
import com.example.examplemod.client.grapple.GrappleInputController;
import com.example.examplemod.client.haki.AsuraWeaponRenderer;
import com.example.examplemod.client.haki.FinalHakiClientEffects;
import com.example.examplemod.client.haki.HakiCoatingVisuals;
import com.example.examplemod.client.haki.HakiPlayerCoatingRenderer;
import com.example.examplemod.client.haki.HexSwordTrailRenderer;
import com.example.examplemod.client.haki.SwordSkillAnimationController;
import com.example.examplemod.client.haki.TrichiliocosmWeaponOrbitRenderer;
import com.example.examplemod.client.haki.VanillaHakiInventoryIconRenderer;
import com.example.examplemod.client.haki.VanillaHakiTextureStitcher;
import com.example.examplemod.client.haki.WeaponHakiKeyHandler;
import com.example.examplemod.client.hud.AfterImageCooldownOverlay;
import com.example.examplemod.client.hud.BlackCoffinChargeHud;
import com.example.examplemod.client.hud.BlackCoffinCooldownOverlay;
import com.example.examplemod.client.hud.DarkfirePillHudOverlay;
import com.example.examplemod.client.hud.DragonFistCooldownOverlay;
import com.example.examplemod.client.hud.DragonWishBuffHudOverlay;
import com.example.examplemod.client.hud.DreamResonanceHudOverlay;
import com.example.examplemod.client.hud.FirePillHudOverlay;
import com.example.examplemod.client.hud.GrappleCooldownOverlay;
import com.example.examplemod.client.hud.HakiFinisherWindowOverlay;
import com.example.examplemod.client.hud.HakiMasteryExpOverlay;
import com.example.examplemod.client.hud.HakiSlashCooldownOverlay;
import com.example.examplemod.client.hud.HexChaoticHudOverlay;
import com.example.examplemod.client.hud.HexLightHudOverlay;
import com.example.examplemod.client.hud.LegacyTotemBuffHudOverlay;
import com.example.examplemod.client.hud.PerfectCoreHudOverlay;
import com.example.examplemod.client.hud.SwirlyOrbHudOverlay;
import com.example.examplemod.client.hud.SwordSkillChargeOverlay;
import com.example.examplemod.client.hud.VoidOrbHudOverlay;
import com.example.examplemod.client.inventory.GemUpgradeCraftingOverlay;
import com.example.examplemod.client.inventory.InventorySortButtonClient;
import com.example.examplemod.client.item.CursedBladeReachClient;
import com.example.examplemod.client.jrmc.HexJrmcTechChargeController;
import com.example.examplemod.client.render.FastSignRenderer;
import com.example.examplemod.client.render.ItemCursedDiamondFoodRenderer;
import com.example.examplemod.client.render.RenderBlackblazeKatana;
import com.example.examplemod.client.render.RenderCursedBlade;
import com.example.examplemod.client.render.RenderDbcReplicaKatana;
import com.example.examplemod.client.render.RenderEnergyScythe;
import com.example.examplemod.client.render.RenderFlatPortal;
import com.example.examplemod.client.render.RenderHakiSlashWave;
import com.example.examplemod.client.render.RenderHexBlast;
import com.example.examplemod.client.render.RenderHexDragon;
import com.example.examplemod.client.render.RenderHexPortalDecor;
import com.example.examplemod.client.render.RenderPhoenixNodachi;
import com.example.examplemod.client.render.RenderSpiralGuardKatana;
import com.example.examplemod.client.survival.SurvivalCombatHudOverlay;
import com.example.examplemod.client.survival.SurvivalDbcNativeOpponentRenderHandler;
import com.example.examplemod.client.survival.SurvivalTransformAnimationClientTicker;
import com.example.examplemod.client.swim.ModernSwimmingClientHandler;
import com.example.examplemod.client.swim.ModernSwimmingRenderHooks;
import com.example.examplemod.entity.EntityDreamFracturePotion;
import com.example.examplemod.entity.EntityHakiSlashWave;
import com.example.examplemod.entity.EntityHexBlast;
import com.example.examplemod.entity.EntityHexDragon;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.renderer.entity.RenderSnowball;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;

/**
 * FML removes this class when running on a dedicated server, so its body may refer to client-only
 * classes such as renderers, GUI hooks and ClientCommandHandler without breaking server loading.
 */
@SideOnly(Side.CLIENT)
public class ClientProxy extends CommonProxy {

    /**
     * Returns nothing; each listener instance created here stays alive only through the bus or
     * registry that holds it, since no field keeps a reference.
     */
    @Override
    public void init() {
        // The shared CommonProxy.init runs first, so the client hooks below are added only after
        // it returns; if it throws, none of them are registered.
        super.init();
        // FinalHakiClientEffects and HexAttack3DRenderer have no guard, so an exception from
        // either leaves init at this point and skips every later registration, entity renderers
        // included.
        FinalHakiClientEffects.register();
        HexAttack3DRenderer.register();
        // Catching Throwable instead of Exception also traps Errors such as NoClassDefFoundError
        // or LinkageError, so a hook whose classes cannot load costs one log line and init carries
        // on.
        try { LegacyTotemClientEffects.register(); }
        catch (Throwable t) { System.out.println("[LegacyTotemClientEffects] Registration skipped: " + t); }

        // HexColorText GUI hooks.
        // Defensive: keep the rest of client init intact even if this throws.
        try { HexMasterGuiHooks.register(); }
        catch (Throwable t) {
            // Unlike most guards here, the three HexColorText hooks print to stderr with a full
            // stack trace. Each has its own try, so a failure in the master GUI hooks still lets
            // the NPC hair and JRMC setup hooks register.
            System.err.println("[HexColorText] HexMasterGuiHooks registration failed: " + t);
            t.printStackTrace();
        }
        try { HexNpcHairGuiHooks.register(); }
        catch (Throwable t) {
            System.err.println("[HexColorText] NPC HexHair GUI tick registration failed: " + t);
            t.printStackTrace();
        }
        try { HexJrmcCharacterSetupHooks.register(); }
        catch (Throwable t) {
            System.err.println("[HexColorText] JRMC HexHair button registration failed: " + t);
            t.printStackTrace();
        }

        try { HexNpcAuraGradientGui.register(); }
        catch (Throwable t) { System.out.println("[HexNpcAuraGradientGui] Registration skipped: " + t); }

        // Chat handler listens on both the Forge and the FML event bus.
        ChatHexHandler handler = new ChatHexHandler();
        // One handler instance goes on both buses: the Forge bus carries game and render events
        // and the FML bus carries tick and input events. Sharing the instance means any state it
        // keeps is seen by its handlers on either bus.
        MinecraftForge.EVENT_BUS.register(handler);
        FMLCommonHandler.instance().bus().register(handler);

        // The keybind and key-handler registrations below are unguarded; a throw from any of them
        // aborts the rest of init.
        LoreKeybinds.init();
        MainHubKeyHandler.register();

        WeaponHakiKeyHandler.register();

        // Both coating hooks share one guard, so if HakiCoatingVisuals.register throws,
        // HakiPlayerCoatingRenderer.register is never reached, and the log names only
        // HakiCoatingVisuals.
        try { HakiCoatingVisuals.register(); HakiPlayerCoatingRenderer.register(); }
        catch (Throwable t) { System.out.println("[HakiCoatingVisuals] Registration skipped: " + t); }

        ModernSwimmingClientHandler.register();
        ModernSwimmingRenderHooks.register();

        // The stitcher is registered as a fresh instance and is reachable only through the Forge
        // bus afterwards.
        try { MinecraftForge.EVENT_BUS.register(new VanillaHakiTextureStitcher()); }
        catch (Throwable t) { System.out.println("[VanillaHakiTextureStitcher] Registration skipped: " + t); }

        try { VanillaHakiInventoryIconRenderer.register(); }
        catch (Throwable t) { System.out.println("[VanillaHakiInventoryIconRenderer] Registration skipped: " + t); }

        // Fast sign renderer plus its client-side command.
        try {
            FastSignRenderer.register();
            // The command is added only after FastSignRenderer.register returns normally; if the
            // renderer fails, the command is skipped as well, and the one log line names only the
            // renderer.
            ClientCommandHandler.instance.func_71560_a(new CommandHexSignFps());
        } catch (Throwable t) {
            System.out.println("[FastSignRenderer] Registration skipped: " + t);
        }

        try { MinecraftForge.EVENT_BUS.register(new CustomNpcScriptGuiFontGuard()); }
        catch (Throwable t) { System.out.println("[CustomNpcScriptGuiFontGuard] Registration skipped: " + t); }

        try { UltimateShenronRenderOverride.register(); }
        catch (Throwable t) { System.out.println("[UltimateShenronRenderOverride] Registration skipped: " + t); }

        try {
            // Same dual-bus pattern as the chat handler: one DbcWishClientHooks instance serves
            // its Forge-bus and FML-bus handlers, and both registrations share one guard.
            DbcWishClientHooks wishHooks = new DbcWishClientHooks();
            MinecraftForge.EVENT_BUS.register(wishHooks);
            FMLCommonHandler.instance().bus().register(wishHooks);
        }
        catch (Throwable t) { System.out.println("[DbcWishClientHooks] Registration skipped: " + t); }

        // Tooltip: hex enhancement lore provider, pinned lore overlay and
        // enhancement tooltip handler.
        HexEnhancementLoreProvider.register();
        // The tooltip and overlay registrations from here to HexHubClientHooks are unguarded, so
        // an exception in any of them stops every hook after it.
        LorePinnedOverlay.register();
        MinecraftForge.EVENT_BUS.register(new HexEnhancementTooltipHandler());
        MinecraftForge.EVENT_BUS.register(new HexDurabilityTooltipHandler());

        MinecraftForge.EVENT_BUS.register(new LoreTooltipPager());

        MinecraftForge.EVENT_BUS.register(new OctoberHalloweenTooltipHandler());

        // ClientConfigReload and HexHubClientHooks go on the FML bus only, so only their handlers
        // for events posted on that bus are called.
        FMLCommonHandler.instance().bus().register(new ClientConfigReload());

        FMLCommonHandler.instance().bus().register(new HexHubClientHooks());

        try {
            RenderHexPortalDecor.register();
            // The block's RENDER_ID is copied only after register returns, so it takes whatever
            // value the renderer holds at that moment. Swapping the two lines would copy the
            // earlier value. If register throws, the assignment is skipped and the block keeps its
            // previous RENDER_ID.
            BlockHexPortalDecor.RENDER_ID = RenderHexPortalDecor.RENDER_ID;
        } catch (Throwable t) {
            System.out.println("[RenderHexPortalDecor] Registration skipped: " + t);
        }
        try {
            RenderFlatPortal.register();
            // Same ordering rule as the decor portal: BlockHexPortalFlat reads
            // RenderFlatPortal.RENDER_ID only after RenderFlatPortal.register has run without
            // throwing.
            BlockHexPortalFlat.RENDER_ID
                    = RenderFlatPortal.RENDER_ID;
        } catch (Throwable t) {
            System.out.println("[RenderFlatPortal] Registration skipped: " + t);
        }
        try {
            // The renderer is bound to the UselessMaterial2Blocks.CURSED_DIAMOND_FOOD field as it
            // stands at this point in init.
            ItemCursedDiamondFoodRenderer.register(
                UselessMaterial2Blocks.CURSED_DIAMOND_FOOD);
        } catch (Throwable t) {
            System.out.println("[CursedDiamondFoodRenderer] Registration skipped: " + t);
        }
        // Item renderers for the custom blades; failures are ignored.
        try { RenderCursedBlade.register(ExampleMod.CURSED_BLADE); } catch (Throwable ignored) {}
        // The blade renderers catch into an unused variable and print nothing, so a renderer that
        // fails to register leaves no trace in the log.
        try { RenderBlackblazeKatana.register(ExampleMod.BLACKBLAZE_KATANA); } catch (Throwable ignored) {}
        try { RenderPhoenixNodachi.register(ExampleMod.PHOENIX_NODACHI); } catch (Throwable ignored) {}
        try { RenderSpiralGuardKatana.register(ExampleMod.SPIRAL_GUARD_KATANA); } catch (Throwable ignored) {}
        try {
            // All twelve katana variants share one silent guard, and registration stops at the
            // first throw. For example, if the DIAMOND call fails, WOOD, FORGED_IRON and GOLD stay
            // registered, while DIAMOND and the seven calls after it are skipped without a
            // message.
            RenderDbcReplicaKatana.register(ExampleMod.DBC_KATANA_WOOD);
            RenderDbcReplicaKatana.register(ExampleMod.DBC_KATANA_FORGED_IRON);
            RenderDbcReplicaKatana.register(ExampleMod.DBC_KATANA_GOLD);
            RenderDbcReplicaKatana.register(ExampleMod.DBC_KATANA_DIAMOND);
            RenderDbcReplicaKatana.register(ExampleMod.DBC_KATANA_OBSIDIAN);
            RenderDbcReplicaKatana.register(ExampleMod.DBC_KATANA_EMERALD);
            RenderDbcReplicaKatana.register(ExampleMod.DBC_KATANA_WOOD_REINFORCED);
            RenderDbcReplicaKatana.register(ExampleMod.DBC_KATANA_FORGED_IRON_REINFORCED);
            RenderDbcReplicaKatana.register(ExampleMod.DBC_KATANA_GOLD_REINFORCED);
            RenderDbcReplicaKatana.register(ExampleMod.DBC_KATANA_DIAMOND_REINFORCED);
            RenderDbcReplicaKatana.register(ExampleMod.DBC_KATANA_OBSIDIAN_REINFORCED);
            RenderDbcReplicaKatana.register(ExampleMod.DBC_KATANA_EMERALD_REINFORCED);
        } catch (Throwable ignored) {}
        // Energy Scythe — 3 evolution stages + final.
        try {
            // The four scythe items, three stages plus the final one, all use RenderEnergyScythe.
            // As with the katanas, a throw on stage 2 leaves only stage 1 registered.
            RenderEnergyScythe.register(ExampleMod.ENERGY_SCYTHE_STAGE1);
            RenderEnergyScythe.register(ExampleMod.ENERGY_SCYTHE_STAGE2);
            RenderEnergyScythe.register(ExampleMod.ENERGY_SCYTHE_STAGE3);
            RenderEnergyScythe.register(ExampleMod.ENERGY_SCYTHE);
        } catch (Throwable ignored) {}
        // Both particle handlers are registered through their own static methods, each in a
        // separate silent guard, so one failing does not block the other.
        try { ScytheSweepParticleHandler.register(); } catch (Throwable ignored) {}
        try { BlackblazeKatanaParticleHandler.register(); } catch (Throwable ignored) {}
        try {
            // ItemBeamRenderer and the other unqualified classes in this method are not imported,
            // so Java resolves them in this class's own package.
            ItemBeamRenderer.register();
        } catch (Throwable t) {
            System.out.println("[ItemBeamRenderer] Registration skipped: " + t);
        }
        try {
            BlackCoffinRenderer.register();
        } catch (Throwable t) {
            System.out.println("[BlackCoffinRenderer] Registration skipped: " + t);
        }
        try {
            HexModernParticleRenderer.register();
        } catch (Throwable t) {
            System.out.println("[HexModernParticleRenderer] Registration skipped: " + t);
        }
        try {
            SwordSkillImpactFX.register();
        } catch (Throwable t) {
            System.out.println("[SwordSkillImpactFX] Registration skipped: " + t);
        }
        try {
            SwordSkillAnimationController.register();
        } catch (Throwable t) {
            System.out.println("[SwordSkillAnimationController] Registration skipped: " + t);
        }
        try {
            HexSwordTrailRenderer.register();
        } catch (Throwable t) {
            System.out.println("[HexSwordTrailRenderer] Registration skipped: " + t);
        }
        try {
            // The charge and grapple input controllers each have their own logged guard, so any
            // one of the three can fail while the others still register.
            BlackCoffinChargeController.register();
        } catch (Throwable t) {
            System.out.println("[BlackCoffinChargeController] Registration skipped: " + t);
        }
        try {
            HexJrmcTechChargeController.register();
        } catch (Throwable t) {
            System.out.println("[HexJrmcTechChargeController] Registration skipped: " + t);
        }
        try {
            GrappleInputController.register();
        } catch (Throwable t) {
            System.out.println("[GrappleInputController] Registration skipped: " + t);
        }
        try {
            // Each HUD overlay from here on is a new instance handed to the Forge bus; nothing
            // else holds it, so it cannot be unregistered from here later.
            MinecraftForge.EVENT_BUS.register(
                    new BlackCoffinChargeHud());
        } catch (Throwable t) {
            System.out.println("[BlackCoffinChargeHud] Registration skipped: " + t);
        }
        try {
            MinecraftForge.EVENT_BUS.register(
                    new BlackCoffinCooldownOverlay());
        } catch (Throwable t) {
            System.out.println("[BlackCoffinCooldownOverlay] Registration skipped: " + t);
        }
        // Dragon Fist and After Image cooldown overlays share one guard.
        try {
            // Two overlays share this guard, and its message names only DragonFistCooldownOverlay;
            // a failure in AfterImageCooldownOverlay is logged under that label, and a failure in
            // DragonFist skips AfterImage too.
            MinecraftForge.EVENT_BUS.register(new DragonFistCooldownOverlay());
            MinecraftForge.EVENT_BUS.register(new AfterImageCooldownOverlay());
        } catch (Throwable t) {
            System.out.println("[DragonFistCooldownOverlay] Registration skipped: " + t);
        }
        try {
            MinecraftForge.EVENT_BUS.register(new GrappleCooldownOverlay());
        } catch (Throwable t) {
            System.out.println("[GrappleCooldownOverlay] Registration skipped: " + t);
        }
        try {
            MinecraftForge.EVENT_BUS.register(
                    new HakiSlashCooldownOverlay());
        } catch (Throwable t) {
            System.out.println("[HakiSlashCooldownOverlay] Registration skipped: " + t);
        }
        try {
            // HakiFinisherWindowOverlay is registered through its own static method rather than as
            // an instance passed to the bus here.
            HakiFinisherWindowOverlay.register();
        } catch (Throwable t) {
            System.out.println("[HakiFinisherWindowOverlay] Registration skipped: " + t);
        }
        try {
            MinecraftForge.EVENT_BUS.register(
                    new DragonWishBuffHudOverlay());
        } catch (Throwable t) {
            System.out.println("[DragonWishBuffHudOverlay] Registration skipped: " + t);
        }
        try {
            MinecraftForge.EVENT_BUS.register(
                    new LegacyTotemBuffHudOverlay());
        } catch (Throwable t) {
            System.out.println("[LegacyTotemBuffHudOverlay] Registration skipped: " + t);
        }
        try {
            MinecraftForge.EVENT_BUS.register(
                    new HakiMasteryExpOverlay());
        } catch (Throwable t) {
            System.out.println("[HakiMasteryExpOverlay] Registration skipped: " + t);
        }
        try {
            MinecraftForge.EVENT_BUS.register(
                    new SwordSkillChargeOverlay());
        } catch (Throwable t) {
            System.out.println("[SwordSkillChargeOverlay] Registration skipped: " + t);
        }
        try {
            MinecraftForge.EVENT_BUS.register(
                    new TrichiliocosmWeaponOrbitRenderer());
        } catch (Throwable t) {
            System.out.println("[TrichiliocosmWeaponOrbitRenderer] Registration skipped: " + t);
        }

        try {
            MinecraftForge.EVENT_BUS.register(
                    new AsuraWeaponRenderer());
        } catch (Throwable t) {
            System.out.println("[AsuraWeaponRenderer] Registration skipped: " + t);
        }

        try {
            MinecraftForge.EVENT_BUS.register(
                    new DreamResonanceHudOverlay());
        } catch (Throwable t) {
            System.out.println("[DreamResonanceHudOverlay] Registration skipped: " + t);
        }

        try {
            MinecraftForge.EVENT_BUS.register(
                    new SurvivalCombatHudOverlay());
        } catch (Throwable t) {
            // The three survival hooks log under one shared "[HexSurvival]" prefix, and the
            // message text tells which one failed.
            System.out.println("[HexSurvival] Combat HUD registration skipped: " + t);
        }
        try {
            MinecraftForge.EVENT_BUS.register(
                    new SurvivalDbcNativeOpponentRenderHandler());
        } catch (Throwable t) {
            System.out.println("[HexSurvival] DBC/NPCDBC transform renderer registration skipped: " + t);
        }
        try {
            // The transform ticker goes on the FML bus, while the combat HUD and opponent renderer
            // above go on the Forge bus.
            FMLCommonHandler.instance().bus().register(
                    new SurvivalTransformAnimationClientTicker());
        } catch (Throwable t) {
            System.out.println("[HexSurvival] NPCDBC transform animation ticker registration skipped: " + t);
        }
        // HexSlotOverlay is unguarded between guarded steps; if it throws, the sort button,
        // crafting overlay and everything after them are skipped.
        HexSlotOverlay.register();
        try { MinecraftForge.EVENT_BUS.register(new InventorySortButtonClient()); }
        catch (Throwable t) { System.out.println("[InventorySortButton] Registration skipped: " + t); }
        try { MinecraftForge.EVENT_BUS.register(new GemUpgradeCraftingOverlay()); }
        catch (Throwable t) { System.out.println("[GemUpgradeCraftingOverlay] Registration skipped: " + t); }
        // CursedBladeReachClient has no guard, so its constructor or registration failing ends
        // init here.
        MinecraftForge.EVENT_BUS.register(new CursedBladeReachClient());

        // HUD overlays.
        HexLightHudOverlay _hexLightHudOverlay =
                new HexLightHudOverlay();
        // The local variable is used only for this registration; no other code in this method
        // reads it.
        MinecraftForge.EVENT_BUS.register(_hexLightHudOverlay);
        // The remaining HUD overlays are unguarded, and they are registered in order; the first
        // one to throw skips the overlays after it, the shadow burn effects and the entity
        // renderers.
        MinecraftForge.EVENT_BUS.register(new HexChaoticHudOverlay());
        MinecraftForge.EVENT_BUS.register(new VoidOrbHudOverlay());
        MinecraftForge.EVENT_BUS.register(new DarkfirePillHudOverlay());
        MinecraftForge.EVENT_BUS.register(new SwirlyOrbHudOverlay());
        MinecraftForge.EVENT_BUS.register(new PerfectCoreHudOverlay());
        MinecraftForge.EVENT_BUS.register(new FirePillHudOverlay());

        // Shadow burn effects: texture stitch listener plus the FX handler on both buses.
        try {
            // One ShadowBurnClientFX instance is shared by both buses, and ShadowFireStitch is a
            // separate Forge listener. They share a guard, so a throw from the stitch listener
            // means the FX handler is never registered, and the failure is dropped without a log
            // line.
            ShadowBurnClientFX shadowBurnFx = new ShadowBurnClientFX();
            MinecraftForge.EVENT_BUS.register(new ShadowFireStitch());
            MinecraftForge.EVENT_BUS.register(shadowBurnFx);
            FMLCommonHandler.instance().bus().register(shadowBurnFx);
        } catch (Throwable t) { /* client-side register failure — non-fatal */ }

        // FracturedClientBootstrap.init is unguarded and runs after all HUD and FX hooks, directly
        // before the entity renderers.
        FracturedClientBootstrap.init();

        // Entity renderers
        RenderingRegistry.registerEntityRenderingHandler(EntityHexBlast.class, new RenderHexBlast());
        // RenderingRegistry maps each entity class to one renderer instance, shared by every
        // entity of that class. These calls run last and unguarded, so any earlier unguarded
        // failure leaves these entities with no renderer of their own.
        RenderingRegistry.registerEntityRenderingHandler(EntityHexDragon.class, new RenderHexDragon());
        RenderingRegistry.registerEntityRenderingHandler(EntityHakiSlashWave.class, new RenderHakiSlashWave());
        // The potion entity reuses vanilla RenderSnowball, which draws the entity as a flat,
        // camera-facing sprite of the given item's icon, here ExampleMod.DREAM_FRACTURE_POTION.
        RenderingRegistry.registerEntityRenderingHandler(EntityDreamFracturePotion.class, new RenderSnowball(ExampleMod.DREAM_FRACTURE_POTION));
    }
}
