package com.example.examplemod.survival;

import java.util.List;

import net.minecraft.server.MinecraftServer;

/**
 * Makes the auras bundled with the survival opponents (auras.tsv) available, once per game: publishes
 * them to CustomNPC+'s DBC addon once a server is running, adding only the auras the addon does not
 * already hold under the same name. Called from postInit and before an opponent's aura is shown;
 * later calls do nothing.
 */
public final class SurvivalBundledAuraBootstrap {
    private static final String DBC_API = "kamkeel.npcdbc.scripted.DBCAPI";

    private static volatile boolean loaded;

    private SurvivalBundledAuraBootstrap() {}

    public static void ensureLoaded() {
        if (loaded || MinecraftServer.func_71276_C() == null) return;
        synchronized (SurvivalBundledAuraBootstrap.class) {
            if (loaded) return;
            Object api;
            try {
                api = Class.forName(DBC_API).getMethod("Instance").invoke(null);
            } catch (Throwable notInstalled) {
                loaded = true;
                return;
            }
            if (api == null) return;
            List<SurvivalNpcDbcVisualCatalog.Entry> auras = SurvivalNpcDbcVisualCatalog.bundledAuras();
            int added = 0;
            for (int i = 0; i < auras.size(); i++) {
                String name = auras.get(i).name;
                if (name.length() == 0 || SurvivalNpcScalingEngine.invokeCompatible(api, "getAura", new Object[]{name}) != null) {
                    continue;
                }
                Object aura = SurvivalNpcScalingEngine.invokeCompatible(api, "createAura", new Object[]{name});
                if (aura == null) continue;
                SurvivalNpcScalingEngine.invokeCompatible(aura, "save", new Object[0]);
                added++;
            }
            loaded = true;
            if (added > 0) System.out.println("[HexSurvival] Published " + added + " bundled NPC DBC aura(s).");
        }
    }
}
