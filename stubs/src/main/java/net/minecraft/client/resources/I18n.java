// Stand-in for Minecraft 1.7.10's net.minecraft.client.resources.I18n: only the members the mod uses, under their SRG names.
package net.minecraft.client.resources;

public class I18n {
    public static String func_135052_a(String key, Object... args) {
        if (args == null || args.length == 0) {
            return key;
        }
        try {
            return String.format(key, args);
        } catch (RuntimeException e) {
            return key;
        }
    }
}
