// Stand-in for Minecraft 1.7.10's net.minecraft.util.ChatComponentTranslation: only the members the mod uses, under their SRG names.
package net.minecraft.util;

import java.util.IllegalFormatException;

public class ChatComponentTranslation extends ChatComponentStyle {
    private final String key;
    private final Object[] formatArgs;

    public ChatComponentTranslation(String key, Object... args) {
        this.key = key;
        this.formatArgs = args == null ? new Object[0] : args;
        for (Object arg : this.formatArgs) {
            if (arg instanceof IChatComponent) {
                ((IChatComponent) arg).func_150256_b().func_150221_a(this.func_150256_b());
            }
        }
    }

    public String func_150268_i() {
        return this.key;
    }

    public Object[] func_150271_j() {
        return this.formatArgs;
    }

    @Override
    public String func_150261_e() {
        Object[] plain = new Object[this.formatArgs.length];
        for (int i = 0; i < plain.length; i++) {
            Object arg = this.formatArgs[i];
            plain[i] = arg instanceof IChatComponent ? ((IChatComponent) arg).func_150260_c() : String.valueOf(arg);
        }
        String pattern = StatCollector.func_74838_a(this.key);
        try {
            return String.format(pattern, plain);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public ChatComponentTranslation func_150259_f() {
        Object[] args = new Object[this.formatArgs.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = this.formatArgs[i];
            args[i] = arg instanceof IChatComponent ? ((IChatComponent) arg).func_150259_f() : arg;
        }
        ChatComponentTranslation copy = new ChatComponentTranslation(this.key, args);
        copy.func_150255_a(this.func_150256_b().func_150232_l());
        for (Object sibling : this.func_150253_a()) {
            copy.func_150257_a(((IChatComponent) sibling).func_150259_f());
        }
        return copy;
    }

    @Override
    public String toString() {
        return "TranslatableComponent{key='" + this.key + "', args=" + java.util.Arrays.toString(this.formatArgs) + ", siblings="
            + this.field_150264_a + ", style=" + this.func_150256_b() + '}';
    }
}
