/*
 * Builds randomized transformation-form loadouts for generated survival fighters from a bundled
 * form index and per-form files on the classpath. load() parses the index once, reading each
 * form's race, exact name and aura id from its own file, and caches the result for all threads.
 * create() filters that list by race compatibility, name-based exclusions and name-keyword fit,
 * then picks up to five distinct forms (at most two race-native picks first) and wraps them in a
 * visual profile. When the config flag is off, no form data is read and the profile is disabled,
 * but the race label is still set.
 */
package com.example.examplemod.survival;

import com.example.examplemod.ModConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class SurvivalGeneratedFormCatalog {
    public static final int RACE_HUMAN = 0;
    public static final int RACE_SAIYAN = 1;
    public static final int RACE_HALF_SAIYAN = 2;
    public static final int RACE_NAMEKIAN = 3;
    public static final int RACE_ARCOSIAN = 4;
    public static final int RACE_MAJIN = 5;
    public static final int RACE_ALL_SAIYANS = 12;
    public static final int RACE_ALL = -1;

    public static final class GeneratedProfile {
        public final int race;
        public final String fighterLabel;
        public final SurvivalOpponentVisualProfile visual;
        GeneratedProfile(int race, String fighterLabel, SurvivalOpponentVisualProfile visual) {
            // Null arguments are replaced so callers can read fighterLabel and visual without null
            // checks; an unknown label becomes "Custom Fighter" and a missing visual becomes the
            // disabled profile.
            this.race = race; this.fighterLabel = fighterLabel == null ? "Custom Fighter" : fighterLabel;
            this.visual = visual == null ? SurvivalOpponentVisualProfile.disabled() : visual;
        }
    }

    private static final class FormInfo {
        final String exactName;
        final String fileName;
        final int race;
        final String auraName;
        FormInfo(String exactName, String fileName, int race, String auraName) {
            // A null aura name is stored as an empty string, so the aura list passed to the
            // profile never holds nulls.
            this.exactName = exactName; this.fileName = fileName; this.race = race; this.auraName = auraName == null ? "" : auraName;
        }
    }

    private static final String ROOT = "/assets/hexcolortext/survival/npcdbc/";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Volatile so the unsynchronized fast path in load() sees a fully built list once another
     * thread has published it.
     */
    private static volatile List<FormInfo> cached;

    private SurvivalGeneratedFormCatalog() {}

    public static GeneratedProfile createSaiyanOrHalf(Random rng) {
        // A 50/50 draw between the Saiyan and Half-Saiyan codes; the same Random then drives every
        // shuffle in create, so a seeded Random gives a repeatable profile.
        Random r = rng == null ? new Random() : rng;
        int race = r.nextBoolean() ? RACE_SAIYAN : RACE_HALF_SAIYAN;
        return create(race, r);
    }

    public static GeneratedProfile create(int race, Random rng) {
        Random r = rng == null ? new Random() : rng;
        // With the flag off the catalog is never loaded, so no resource reads happen on this path.
        if (!ModConfig.survivalPublishBundledNpcDbcForms) {
            return new GeneratedProfile(race, fighterLabel(race), SurvivalOpponentVisualProfile.disabled());
        }
        List<FormInfo> legal = legalForms(race);
        List<FormInfo> racial = new ArrayList<FormInfo>();
        List<FormInfo> universal = new ArrayList<FormInfo>();
        for (int i = 0; i < legal.size(); i++) {
            FormInfo f = legal.get(i);
            if (f == null) continue;
            // Native forms go to their own pool so the first pass below can guarantee race flavour
            // before the mixed fill.
            if (isRaceNative(race, f)) racial.add(f); else universal.add(f);
        }
        Collections.shuffle(racial, r);
        Collections.shuffle(universal, r);
        List<String> exact = new ArrayList<String>();
        List<String> display = new ArrayList<String>();
        List<String> auras = new ArrayList<String>();
        // First pass: up to two native forms. Example: 4 native and 10 universal forms give 2
        // native picks, then the combined fill adds 3 more distinct ones for a total of 5.
        appendForms(racial, exact, display, auras, Math.min(2, racial.size()));
        List<FormInfo> fill = new ArrayList<FormInfo>();
        // Native forms are added to the fill again; appendForms skips any exact name already
        // taken, ignoring case, so a form chosen in the first pass is not repeated.
        fill.addAll(universal); fill.addAll(racial);
        Collections.shuffle(fill, r);
        appendForms(fill, exact, display, auras, 5);
        while (exact.size() > 5) { exact.remove(exact.size() - 1); display.remove(display.size() - 1); auras.remove(auras.size() - 1); }
        int initial = 0;
        // About 36% of profiles start with a non-zero initial value drawn from 1 up to min(3, form
        // count); with two forms it is 1 or 2, and with none it stays 0.
        if (!exact.isEmpty() && r.nextDouble() < 0.36D) initial = 1 + r.nextInt(Math.max(1, Math.min(3, exact.size())));
        SurvivalOpponentVisualProfile profile = SurvivalOpponentVisualProfile.generatedForms(
                exact.toArray(new String[exact.size()]), display.toArray(new String[display.size()]),
                auras.toArray(new String[auras.size()]), initial);
        return new GeneratedProfile(race, fighterLabel(race), profile);
    }

    private static void appendForms(List<FormInfo> source, List<String> exact, List<String> display, List<String> auras, int limit) {
        if (source == null) return;
        for (int i = 0; i < source.size() && exact.size() < limit; i++) {
            FormInfo f = source.get(i);
            // Entries with an empty exact name are dropped, and the case-insensitive check keeps
            // the three output lists parallel and free of duplicates.
            if (f == null || f.exactName.length() == 0 || containsIgnoreCase(exact, f.exactName)) continue;
            exact.add(f.exactName); display.add(displayName(f.exactName)); auras.add(f.auraName);
        }
    }

    private static boolean isRaceNative(int race, FormInfo f) {
        if (f == null) return false;
        // Forms tagged with the fighter's own race code are native; Saiyans and Half-Saiyans also
        // share each other's forms and the all-Saiyan forms. Namekian and Arcosian nativeness
        // otherwise depends only on name prefixes or words.
        if (f.race == race) return true;
        if ((race == RACE_SAIYAN || race == RACE_HALF_SAIYAN)
                && (f.race == RACE_SAIYAN || f.race == RACE_HALF_SAIYAN || f.race == RACE_ALL_SAIYANS)) return true;
        String n = f.exactName == null ? "" : f.exactName.toLowerCase(Locale.ROOT);
        if (race == RACE_NAMEKIAN) return n.startsWith("[namekian]");
        if (race == RACE_ARCOSIAN) return n.startsWith("[arco]") || n.contains("arcosian");
        return false;
    }

    public static String fighterLabel(int race) {
        switch (race) {
            case RACE_HUMAN: return "Human Fighter";
            case RACE_SAIYAN: return "Saiyan Fighter";
            case RACE_HALF_SAIYAN: return "Half-Saiyan Fighter";
            case RACE_NAMEKIAN: return "Namekian Fighter";
            case RACE_ARCOSIAN: return "Arcosian Fighter";
            case RACE_MAJIN: return "Majin Fighter";
            default: return "Custom Fighter";
        }
    }

    public static String displayName(String exact) {
        String s = exact == null ? "" : exact.trim();
        // Strips each leading bracketed tag in turn. Example: "[Saiyan] Super_Saiyan  2" becomes
        // "Super_Saiyan  2", then underscores and doubled spaces give "Super Saiyan 2". A name
        // that is only a tag, such as "[X]", stops the loop and is kept as it is.
        while (s.startsWith("[")) {
            int end = s.indexOf(']');
            if (end < 0 || end + 1 >= s.length()) break;
            s = s.substring(end + 1).trim();
        }
        s = s.replace('_', ' ').trim();
        while (s.contains("  ")) s = s.replace("  ", " ");
        // A null, blank or emptied name falls back to "Custom Form" so the display list never has
        // blank entries.
        return s.length() == 0 ? "Custom Form" : s;
    }

    private static List<FormInfo> legalForms(int race) {
        List<FormInfo> source = load();
        List<FormInfo> out = new ArrayList<FormInfo>();
        for (int i = 0; i < source.size(); i++) {
            FormInfo f = source.get(i);
            // Three filters run in order: race-code compatibility, exclusion of unusable names,
            // then name-keyword fit for the fighter's race.
            if (f == null || !isCompatibleRace(race, f.race) || !isUsableGeneratedForm(f.exactName)) continue;
            if (isSemanticallyCompatible(race, f.exactName)) out.add(f);
        }
        return out;
    }

    private static boolean isCompatibleRace(int fighterRace, int formRace) {
        // Forms coded for all races pass for any fighter. A Saiyan fighter accepts Saiyan and
        // all-Saiyan forms but not Half-Saiyan ones, while a Half-Saiyan accepts all three.
        if (formRace == RACE_ALL) return true;
        if (fighterRace == RACE_SAIYAN) return formRace == RACE_SAIYAN || formRace == RACE_ALL_SAIYANS;
        if (fighterRace == RACE_HALF_SAIYAN) return formRace == RACE_HALF_SAIYAN || formRace == RACE_SAIYAN || formRace == RACE_ALL_SAIYANS;
        return formRace == fighterRace;
    }

    private static boolean isUsableGeneratedForm(String name) {
        String n = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (n.length() == 0) return false;
        if (n.contains("unused") || n.contains("[dev]") || n.contains("[staff]") || n.contains("[unset]")) return false;
        if (n.contains("placeholder") || n.contains("troll") || n.equals("test") || n.startsWith("new___")) return false;
        if (n.contains("halloween") || n.contains("learnable") || n.contains("beta tester")) return false;
        if (containsAny(n, "teagor", "janne", "dahke", "gogeta", "vegito", "mira", "kefla", "kafla", "sonic", "shadow", "ssj5 xd")) return false;
        // Names tagged as NPC forms are rejected unless they match one of the two listed phrases.
        if (n.startsWith("[npc]") && !n.contains("arcosian super god") && !n.contains("giant")) return false;
        return true;
    }

    private static boolean isSemanticallyCompatible(int fighterRace, String name) {
        String n = name == null ? "" : name.toLowerCase(Locale.ROOT);
        // A race tag at the start of the name overrides everything else, so a tagged form reaches
        // only its own race even if its race code is the all-races value.
        if (n.startsWith("[namekian]")) return fighterRace == RACE_NAMEKIAN;
        if (n.startsWith("[arco]")) return fighterRace == RACE_ARCOSIAN;
        if (n.startsWith("[saiyan]") || n.startsWith("[saiyans]")) return fighterRace == RACE_SAIYAN || fighterRace == RACE_HALF_SAIYAN;
        // Untagged forms must match one of these words to suit a Namekian or Arcosian fighter;
        // every other race accepts any untagged name that passed the earlier filters.
        if (fighterRace == RACE_NAMEKIAN) return containsAny(n, "namek", "orange", "giant", "unification", "mystic", "potential", "god", "blue", "hakaishin", "ultra instinct", "ultra ego", "beast");
        if (fighterRace == RACE_ARCOSIAN) return containsAny(n, "arco", "frieza", "freeza", "golden", "mecha", "final", "100%", "god", "blue", "black", "hakaishin", "ultra instinct", "ultra ego", "potential");
        return true;
    }

    private static boolean containsAny(String value, String... needles) {
        if (value == null || needles == null) return false;
        for (int i = 0; i < needles.length; i++) if (needles[i] != null && value.contains(needles[i])) return true;
        return false;
    }

    private static List<FormInfo> load() {
        List<FormInfo> local = cached;
        // Fast path without locking; the second check inside the lock stops two threads from both
        // parsing the files.
        if (local != null) return local;
        synchronized (SurvivalGeneratedFormCatalog.class) {
            if (cached != null) return cached;
            List<FormInfo> out = new ArrayList<FormInfo>();
            InputStream in = SurvivalGeneratedFormCatalog.class.getResourceAsStream(ROOT + "forms.tsv");
            if (in != null) {
                try {
                    BufferedReader br = new BufferedReader(new InputStreamReader(in, UTF8));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // The -1 limit keeps trailing empty fields, so column counts stay stable.
                        // Column 1 is the indexed name and column 2 the per-form file name; column
                        // 0 is not used.
                        String[] p = line.split("\\t", -1);
                        if (p.length < 3) continue;
                        String indexedName = p[1] == null ? "" : p[1];
                        String file = p[2] == null ? "" : p[2].trim();
                        if (indexedName.length() == 0 || file.length() == 0) continue;
                        int race = readRace(file);
                        // A form whose file is missing or has no parseable race is skipped, since
                        // Integer.MIN_VALUE is the "not found" marker from readRace.
                        if (race == Integer.MIN_VALUE) continue;
                        // Each form file is opened once per key read (race, name, aura id). The
                        // exact name in the file takes priority over the name in the index.
                        String exact = readString(file, "name", indexedName);
                        int auraId = readInt(file, "auraID", -1);
                        String auraName = SurvivalNpcDbcVisualCatalog.auraName(auraId);
                        out.add(new FormInfo(exact, file, race, auraName));
                    }
                    br.close();
                } catch (Throwable ignored) {
                    try { in.close(); } catch (Throwable ignored2) {}
                }
            }
            // A missing index or any read error still caches a list, possibly empty, so later
            // calls never retry and create then yields a profile with no forms.
            cached = Collections.unmodifiableList(out);
            return cached;
        }
    }

    private static int readRace(String fileName) {
        return readInt(fileName, "race", Integer.MIN_VALUE);
    }

    private static int readInt(String fileName, String key, int fallback) {
        InputStream in = SurvivalGeneratedFormCatalog.class.getResourceAsStream(ROOT + "customforms/" + fileName);
        if (in == null) return fallback;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in, UTF8));
            String line;
            // The closing quote in the prefix stops a key from matching longer keys that begin the
            // same way. Only the first matching line is used.
            String prefix = "\"" + key + "\"";
            while ((line = br.readLine()) != null) {
                String t = line.trim();
                if (!t.startsWith(prefix)) continue;
                int colon = t.indexOf(':');
                if (colon < 0) continue;
                // Text after the first colon has commas and the letters b/B removed, so `"auraID":
                // 12b,` parses as 12. A value that still fails to parse returns the fallback
                // without scanning further.
                String value = t.substring(colon + 1).replace(",", "").replace("b", "").replace("B", "").trim();
                br.close();
                try { return Integer.parseInt(value); } catch (Throwable ignored) { return fallback; }
            }
            br.close();
        } catch (Throwable ignored) {
            try { in.close(); } catch (Throwable ignored2) {}
        }
        return fallback;
    }

    private static String readString(String fileName, String key, String fallback) {
        InputStream in = SurvivalGeneratedFormCatalog.class.getResourceAsStream(ROOT + "customforms/" + fileName);
        if (in == null) return fallback == null ? "" : fallback;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in, UTF8));
            String line;
            String prefix = "\"" + key + "\"";
            while ((line = br.readLine()) != null) {
                String t = line.trim();
                if (!t.startsWith(prefix)) continue;
                int colon = t.indexOf(':');
                if (colon < 0) continue;
                String value = t.substring(colon + 1).trim();
                // Drops a trailing comma, then unquotes and unescapes. Example: `"name": "A
                // \"B\"",` gives A "B". A value without quotes is returned trimmed but otherwise
                // unchanged.
                if (value.endsWith(",")) value = value.substring(0, value.length() - 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
                }
                br.close();
                return value;
            }
            br.close();
        } catch (Throwable ignored) {
            try { in.close(); } catch (Throwable ignored2) {}
        }
        // A missing file or key yields the fallback, or an empty string when the fallback is null.
        return fallback == null ? "" : fallback;
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        if (list == null || value == null) return false;
        for (int i = 0; i < list.size(); i++) if (value.equalsIgnoreCase(list.get(i))) return true;
        return false;
    }
}
