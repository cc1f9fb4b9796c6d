// Stand-in for Minecraft 1.7.10's net.minecraft.util.EnumChatFormatting: only the members the mod uses, under their SRG names.
package net.minecraft.util;

import java.util.regex.Pattern;

public enum EnumChatFormatting {
    BLACK('0'),
    DARK_BLUE('1'),
    DARK_GREEN('2'),
    DARK_AQUA('3'),
    DARK_RED('4'),
    DARK_PURPLE('5'),
    GOLD('6'),
    GRAY('7'),
    DARK_GRAY('8'),
    BLUE('9'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    LIGHT_PURPLE('d'),
    YELLOW('e'),
    WHITE('f'),
    OBFUSCATED('k', true),
    BOLD('l', true),
    STRIKETHROUGH('m', true),
    UNDERLINE('n', true),
    ITALIC('o', true),
    RESET('r');

    private static final Pattern FORMATTING_CODE = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");

    private final char formattingCode;
    private final boolean fancyStyling;
    private final String controlString;

    private EnumChatFormatting(char code) {
        this(code, false);
    }

    private EnumChatFormatting(char code, boolean fancy) {
        this.formattingCode = code;
        this.fancyStyling = fancy;
        this.controlString = "\u00a7" + code;
    }

    public char func_96298_a() {
        return this.formattingCode;
    }

    public boolean func_96301_b() {
        return this.fancyStyling;
    }

    public boolean func_96302_c() {
        return !this.fancyStyling && this != RESET;
    }

    public String func_96297_d() {
        return this.name().toLowerCase();
    }

    @Override
    public String toString() {
        return this.controlString;
    }

    public static String func_110646_a(String text) {
        return text == null ? null : FORMATTING_CODE.matcher(text).replaceAll("");
    }

    public static EnumChatFormatting func_96300_b(String name) {
        if (name == null) return null;
        for (EnumChatFormatting f : values()) {
            if (f.func_96297_d().equals(name.toLowerCase())) return f;
        }
        return null;
    }
}
