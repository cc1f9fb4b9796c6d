// Stand-in for Minecraft 1.7.10's net.minecraft.util.StringTranslate: only the members the mod uses, under their SRG names.
package net.minecraft.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public class StringTranslate {
    private static final StringTranslate instance = new StringTranslate();

    private final Map<String, String> languageList = new HashMap<String, String>();
    private long lastUpdateTimeInMilliseconds;

    public StringTranslate() {
        this.languageList.put("commands.generic.exception", "An unknown error occurred while attempting to perform this command");
        this.languageList.put("commands.generic.permission", "You do not have permission to use this command");
        this.languageList.put("commands.generic.notFound", "Unknown command. Try /help for a list of commands");
        this.languageList.put("commands.generic.usage", "Usage: %s");
        this.languageList.put("commands.generic.num.invalid", "'%s' is not a valid number");
        this.languageList.put("commands.generic.num.tooSmall", "The number you have entered (%s) is too small, it must be at least %s");
        this.languageList.put("commands.generic.num.tooBig", "The number you have entered (%s) is too big, it must be at most %s");
        this.languageList.put("commands.generic.double.tooSmall", "The number you have entered (%s) is too small, it must be at least %s");
        this.languageList.put("commands.generic.double.tooBig", "The number you have entered (%s) is too big, it must be at most %s");
        this.languageList.put("commands.generic.player.notFound", "That player cannot be found");
        this.languageList.put("commands.generic.boolean.invalid", "'%s' is not true or false");
        InputStream in = StringTranslate.class.getResourceAsStream("/assets/minecraft/lang/en_US.lang");
        if (in != null) {
            inject(this, in);
        }
        this.lastUpdateTimeInMilliseconds = System.currentTimeMillis();
    }

    static StringTranslate func_74808_a() {
        return instance;
    }

    public static void inject(InputStream in) {
        inject(instance, in);
    }

    private static void inject(StringTranslate target, InputStream in) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.charAt(0) == '#') continue;
                int eq = line.indexOf('=');
                if (eq <= 0) continue;
                target.languageList.put(line.substring(0, eq), line.substring(eq + 1).replaceAll("%(\\d+\\$)?[\\d\\.]*[df]", "%$1s"));
            }
            target.lastUpdateTimeInMilliseconds = System.currentTimeMillis();
        } catch (IOException ignored) {
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static synchronized void func_135063_a(Map<String, String> entries) {
        instance.languageList.clear();
        instance.languageList.putAll(entries);
        instance.lastUpdateTimeInMilliseconds = System.currentTimeMillis();
    }

    public synchronized String func_74805_b(String key) {
        String value = this.languageList.get(key);
        return value == null ? key : value;
    }

    public synchronized String func_74803_a(String key, Object... args) {
        String pattern = this.func_74805_b(key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }

    public synchronized boolean func_94520_b(String key) {
        return this.languageList.containsKey(key);
    }

    public long func_135065_c() {
        return this.lastUpdateTimeInMilliseconds;
    }
}
