// Stand-in for Minecraft 1.7.10's net.minecraft.util.ChatComponentText: only the members the mod uses, under their SRG names.
package net.minecraft.util;

public class ChatComponentText extends ChatComponentStyle {
    private final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }

    public String func_150265_g() {
        return this.text;
    }

    @Override
    public String func_150261_e() {
        return this.text;
    }

    @Override
    public ChatComponentText func_150259_f() {
        ChatComponentText copy = new ChatComponentText(this.text);
        copy.func_150255_a(this.func_150256_b().func_150232_l());
        for (Object sibling : this.func_150253_a()) {
            copy.func_150257_a(((IChatComponent) sibling).func_150259_f());
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ChatComponentText)) return false;
        return this.text.equals(((ChatComponentText) other).text) && super.equals(other);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + (this.text == null ? 0 : this.text.hashCode());
    }

    @Override
    public String toString() {
        return "TextComponent{text='" + this.text + "', siblings=" + this.field_150264_a + ", style=" + this.func_150256_b() + '}';
    }
}
