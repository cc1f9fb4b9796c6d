// Stand-in for Minecraft 1.7.10's net.minecraft.util.StatCollector: only the members the mod uses, under their SRG names.
package net.minecraft.util;

public class StatCollector {
    private static StringTranslate localizedName = StringTranslate.func_74808_a();
    private static StringTranslate fallbackTranslator = new StringTranslate();

    public static String func_74838_a(String key) {
        return localizedName.func_74805_b(key);
    }

    public static String func_74837_a(String key, Object... args) {
        return localizedName.func_74803_a(key, args);
    }

    public static String func_150826_b(String key) {
        return fallbackTranslator.func_74805_b(key);
    }

    public static boolean func_94522_b(String key) {
        return localizedName.func_94520_b(key);
    }

    public static long func_150827_a() {
        return localizedName.func_135065_c();
    }
}
