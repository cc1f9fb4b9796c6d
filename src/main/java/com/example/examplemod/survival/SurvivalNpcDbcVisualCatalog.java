package com.example.examplemod.survival;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Names and ids of the NPC DBC custom forms and auras bundled with Hex Survival.
 *
 * <p>The bundle lists them in {@code forms.tsv} and {@code auras.tsv} (id, exact name, file).
 * When CustomNPC+'s DBC addon is loaded, an id is taken from the addon's own form or aura of that
 * name, since the addon numbers what it holds; the bundled id is used only when the addon cannot
 * tell. A name the addon does not know resolves to -1 while the addon is present.</p>
 */
public final class SurvivalNpcDbcVisualCatalog {
    private static final String ROOT = "/assets/hexcolortext/survival/npcdbc/";
    private static final String DBC_API = "kamkeel.npcdbc.scripted.DBCAPI";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static final class Entry {
        final int id;
        final String name;
        final String file;

        Entry(int id, String name, String file) {
            this.id = id;
            this.name = name == null ? "" : name;
            this.file = file == null ? "" : file;
        }
    }

    private static volatile List<Entry> forms;
    private static volatile List<Entry> auras;
    private static volatile Boolean addonPresent;

    private SurvivalNpcDbcVisualCatalog() {
    }

    public static String[] formNames() {
        return names(forms());
    }

    public static String[] auraNames() {
        return names(auras());
    }

    public static int formCount() {
        return forms().size();
    }

    public static int auraCount() {
        return auras().size();
    }

    public static int formId(String name) {
        SurvivalBundledFormBootstrap.ensureLoaded();
        return resolveId(name, forms(), "getForm");
    }

    public static int auraId(String name) {
        return resolveId(name, auras(), "getAura");
    }

    /** Exact name of a bundled aura id; empty for no aura or an unknown id. */
    public static String auraName(int id) {
        if (id < 0) {
            return "";
        }
        List<Entry> list = auras();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == id) {
                return list.get(i).name;
            }
        }
        return "";
    }

    /** Bundled form rows, in file order. */
    static List<Entry> bundledForms() {
        return forms();
    }

    /** Bundled aura rows, in file order. */
    static List<Entry> bundledAuras() {
        return auras();
    }

    static String resourceRoot() {
        return ROOT;
    }

    private static int resolveId(String name, List<Entry> bundled, String lookup) {
        if (name == null || name.length() == 0) {
            return -1;
        }
        Entry entry = find(bundled, name);
        if (isAddonPresent()) {
            Object live = liveLookup(lookup, name);
            if (live == null) {
                return -1;
            }
            Object id = SurvivalNpcScalingEngine.invokeCompatible(live, "getID");
            if (id instanceof Number) {
                return ((Number) id).intValue();
            }
        }
        return entry == null ? -1 : entry.id;
    }

    private static Entry find(List<Entry> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.equals(name)) {
                return list.get(i);
            }
        }
        String trimmed = name.trim();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.trim().equals(trimmed)) {
                return list.get(i);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.trim().equalsIgnoreCase(trimmed)) {
                return list.get(i);
            }
        }
        return null;
    }

    private static Object liveLookup(String method, String name) {
        try {
            Object api = Class.forName(DBC_API).getMethod("Instance").invoke(null);
            if (api == null) {
                return null;
            }
            Object found = SurvivalNpcScalingEngine.invokeCompatible(api, method, name);
            if (found == null) {
                String trimmed = name.trim();
                if (trimmed.length() > 0 && !trimmed.equals(name)) {
                    found = SurvivalNpcScalingEngine.invokeCompatible(api, method, trimmed);
                }
            }
            return found;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean isAddonPresent() {
        Boolean present = addonPresent;
        if (present == null) {
            try {
                Class.forName(DBC_API);
                present = Boolean.TRUE;
            } catch (Throwable ignored) {
                present = Boolean.FALSE;
            }
            addonPresent = present;
        }
        return present.booleanValue();
    }

    private static String[] names(List<Entry> list) {
        String[] out = new String[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i).name;
        }
        return out;
    }

    private static List<Entry> forms() {
        List<Entry> local = forms;
        if (local == null) {
            synchronized (SurvivalNpcDbcVisualCatalog.class) {
                if (forms == null) {
                    forms = load("forms.tsv");
                }
                local = forms;
            }
        }
        return local;
    }

    private static List<Entry> auras() {
        List<Entry> local = auras;
        if (local == null) {
            synchronized (SurvivalNpcDbcVisualCatalog.class) {
                if (auras == null) {
                    auras = load("auras.tsv");
                }
                local = auras;
            }
        }
        return local;
    }

    private static List<Entry> load(String index) {
        List<Entry> out = new ArrayList<Entry>();
        InputStream in = SurvivalNpcDbcVisualCatalog.class.getResourceAsStream(ROOT + index);
        if (in == null) {
            return Collections.unmodifiableList(out);
        }
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in, UTF8));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] p = line.split("\\t", -1);
                if (p.length < 2 || p[1].length() == 0) {
                    continue;
                }
                int id;
                try {
                    id = Integer.parseInt(p[0].trim());
                } catch (NumberFormatException notAnId) {
                    continue;
                }
                out.add(new Entry(id, p[1], p.length > 2 ? p[2].trim() : ""));
            }
            br.close();
        } catch (Throwable ignored) {
            try { in.close(); } catch (Throwable ignored2) {}
        }
        return Collections.unmodifiableList(out);
    }
}
