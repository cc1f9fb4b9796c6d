package com.example.examplemod.core;

import java.util.Map;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

/**
 * The mod's coremod plug-in: FML finds it through the jar manifest's {@code FMLCorePlugin} entry and
 * loads the class transformers named here before Minecraft, FML and JRMCore classes are defined. They
 * match SRG names, so they run after FML's deobfuscation (sorting index above 1000).
 */
@IFMLLoadingPlugin.Name("HexColorTextCore")
@IFMLLoadingPlugin.MCVersion("1.7.10")
@IFMLLoadingPlugin.SortingIndex(1001)
@IFMLLoadingPlugin.TransformerExclusions({ "com.example.examplemod.core." })
public final class HexCoreLoadingPlugin implements IFMLLoadingPlugin {
    private static final String[] TRANSFORMERS = {
            "com.example.examplemod.core.JRMCoreGuiDebugTransformer",
            "com.example.examplemod.core.FinalHakiCloakTransformer",
            "com.example.examplemod.core.FinalHakiSpiritWeaponTransformer",
            "com.example.examplemod.core.HexModelAuraTransformer",
            "com.example.examplemod.core.gui.HexTooltipScopeTransformer",
            "com.example.examplemod.core.gui.OctoberTooltipPanelTransformer",
            "com.example.examplemod.core.gui.SplashGradientTransformer",
            "com.example.examplemod.core.jrmc.AfterImageTransformer",
            "com.example.examplemod.core.jrmc.HexDbcPacketHookTransformer",
            "com.example.examplemod.core.jrmc.HexRacialWishMindTransformer",
            "com.example.examplemod.core.jrmc.HexTechHudColorTransformer"
    };

    @Override
    public String[] getASMTransformerClass() {
        return TRANSFORMERS.clone();
    }

    @Override
    public String getModContainerClass() {
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(Map<String, Object> data) {
    }

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
