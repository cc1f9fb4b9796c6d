package com.example.examplemod.survival;

import com.example.examplemod.ModConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/**
 * Publishes the NPC DBC custom forms bundled with Hex Survival (forms.tsv and customforms/) to
 * CustomNPC+'s DBC addon, so generated fighters and staged opponents can transform into them.
 *
 * <p>Publishing is the server's part: it runs once a server is running in this process, adds only
 * the forms the addon does not already hold under the same name, and is skipped entirely when
 * {@code survivalPublishBundledNpcDbcForms} is off or the addon is not installed.</p>
 */
public final class SurvivalBundledFormBootstrap {
    private static final String DBC_API = "kamkeel.npcdbc.scripted.DBCAPI";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static volatile boolean loaded;

    private SurvivalBundledFormBootstrap() {
    }

    public static void ensureLoaded() {
        if (loaded || MinecraftServer.func_71276_C() == null) {
            return;
        }
        synchronized (SurvivalBundledFormBootstrap.class) {
            if (loaded) {
                return;
            }
            if (!ModConfig.survivalPublishBundledNpcDbcForms) {
                loaded = true;
                return;
            }
            Object api;
            try {
                api = Class.forName(DBC_API).getMethod("Instance").invoke(null);
            } catch (ClassNotFoundException notInstalled) {
                loaded = true;
                return;
            } catch (Throwable ignored) {
                api = null;
            }
            if (api == null) {
                return;
            }
            List<SurvivalNpcDbcVisualCatalog.Entry> forms = SurvivalNpcDbcVisualCatalog.bundledForms();
            int added = 0;
            for (int i = 0; i < forms.size(); i++) {
                SurvivalNpcDbcVisualCatalog.Entry entry = forms.get(i);
                if (entry == null || entry.name.length() == 0) {
                    continue;
                }
                if (SurvivalNpcScalingEngine.invokeCompatible(api, "getForm", new Object[]{entry.name}) != null) {
                    continue;
                }
                if (publish(api, entry)) {
                    added++;
                }
            }
            loaded = true;
            if (added > 0) {
                System.out.println("[HexSurvival] Published " + added + " bundled NPC DBC form(s).");
            }
        }
    }

    private static boolean publish(Object api, SurvivalNpcDbcVisualCatalog.Entry entry) {
        Object form = SurvivalNpcScalingEngine.invokeCompatible(api, "createForm", new Object[]{entry.name});
        if (form == null) {
            return false;
        }
        int race = readInt(entry.file, "race", Integer.MIN_VALUE);
        if (race != Integer.MIN_VALUE) {
            SurvivalNpcScalingEngine.invokeCompatible(form, "setRace", new Object[]{Integer.valueOf(race)});
        }
        SurvivalNpcScalingEngine.invokeCompatible(form, "save", new Object[0]);
        return true;
    }

    private static int readInt(String fileName, String key, int fallback) {
        if (fileName == null || fileName.length() == 0) {
            return fallback;
        }
        InputStream in = SurvivalBundledFormBootstrap.class.getResourceAsStream(
                SurvivalNpcDbcVisualCatalog.resourceRoot() + "customforms/" + fileName);
        if (in == null) {
            return fallback;
        }
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in, UTF8));
            String prefix = "\"" + key + "\"";
            String line;
            while ((line = br.readLine()) != null) {
                String t = line.trim();
                if (!t.startsWith(prefix)) {
                    continue;
                }
                int colon = t.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String value = t.substring(colon + 1).replace(",", "").replace("b", "").replace("B", "").trim();
                br.close();
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException bad) {
                    return fallback;
                }
            }
            br.close();
        } catch (Throwable ignored) {
            try { in.close(); } catch (Throwable ignored2) {}
        }
        return fallback;
    }
}
