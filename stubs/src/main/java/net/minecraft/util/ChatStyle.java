// Stand-in for Minecraft 1.7.10's net.minecraft.util.ChatStyle: only the members the mod uses, under their SRG names.
package net.minecraft.util;

public class ChatStyle {
    private static final ChatStyle ROOT = new ChatStyle() {
        @Override
        public EnumChatFormatting func_150215_a() {
            return null;
        }

        @Override
        public boolean func_150223_b() {
            return false;
        }

        @Override
        public boolean func_150242_c() {
            return false;
        }

        @Override
        public boolean func_150236_d() {
            return false;
        }

        @Override
        public boolean func_150234_e() {
            return false;
        }

        @Override
        public boolean func_150233_f() {
            return false;
        }

        @Override
        public ChatStyle func_150221_a(ChatStyle parent) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String toString() {
            return "Style.ROOT";
        }
    };

    private ChatStyle parent;
    private EnumChatFormatting color;
    private Boolean bold;
    private Boolean italic;
    private Boolean underlined;
    private Boolean strikethrough;
    private Boolean obfuscated;

    public EnumChatFormatting func_150215_a() {
        return this.color == null ? this.getParent().func_150215_a() : this.color;
    }

    public boolean func_150223_b() {
        return this.bold == null ? this.getParent().func_150223_b() : this.bold.booleanValue();
    }

    public boolean func_150242_c() {
        return this.italic == null ? this.getParent().func_150242_c() : this.italic.booleanValue();
    }

    public boolean func_150236_d() {
        return this.strikethrough == null ? this.getParent().func_150236_d() : this.strikethrough.booleanValue();
    }

    public boolean func_150234_e() {
        return this.underlined == null ? this.getParent().func_150234_e() : this.underlined.booleanValue();
    }

    public boolean func_150233_f() {
        return this.obfuscated == null ? this.getParent().func_150233_f() : this.obfuscated.booleanValue();
    }

    public boolean func_150229_g() {
        return this.bold == null && this.italic == null && this.strikethrough == null && this.underlined == null
            && this.obfuscated == null && this.color == null;
    }

    public ChatStyle func_150238_a(EnumChatFormatting color) {
        this.color = color;
        return this;
    }

    public ChatStyle func_150227_a(Boolean value) {
        this.bold = value;
        return this;
    }

    public ChatStyle func_150217_b(Boolean value) {
        this.italic = value;
        return this;
    }

    public ChatStyle func_150225_c(Boolean value) {
        this.strikethrough = value;
        return this;
    }

    public ChatStyle func_150228_d(Boolean value) {
        this.underlined = value;
        return this;
    }

    public ChatStyle func_150237_e(Boolean value) {
        this.obfuscated = value;
        return this;
    }

    public ChatStyle func_150221_a(ChatStyle parent) {
        this.parent = parent;
        return this;
    }

    public String func_150218_j() {
        if (this.func_150229_g()) {
            return this.parent != null ? this.parent.func_150218_j() : "";
        }
        StringBuilder b = new StringBuilder();
        if (this.func_150215_a() != null) b.append(this.func_150215_a());
        if (this.func_150223_b()) b.append(EnumChatFormatting.BOLD);
        if (this.func_150242_c()) b.append(EnumChatFormatting.ITALIC);
        if (this.func_150234_e()) b.append(EnumChatFormatting.UNDERLINE);
        if (this.func_150233_f()) b.append(EnumChatFormatting.OBFUSCATED);
        if (this.func_150236_d()) b.append(EnumChatFormatting.STRIKETHROUGH);
        return b.toString();
    }

    private ChatStyle getParent() {
        return this.parent == null ? ROOT : this.parent;
    }

    public ChatStyle func_150232_l() {
        ChatStyle copy = new ChatStyle();
        copy.bold = this.bold;
        copy.italic = this.italic;
        copy.strikethrough = this.strikethrough;
        copy.underlined = this.underlined;
        copy.obfuscated = this.obfuscated;
        copy.color = this.color;
        copy.parent = this.parent;
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ChatStyle)) return false;
        ChatStyle o = (ChatStyle) other;
        return this.func_150223_b() == o.func_150223_b() && this.func_150215_a() == o.func_150215_a()
            && this.func_150242_c() == o.func_150242_c() && this.func_150233_f() == o.func_150233_f()
            && this.func_150236_d() == o.func_150236_d() && this.func_150234_e() == o.func_150234_e();
    }

    @Override
    public int hashCode() {
        int h = this.color == null ? 0 : this.color.hashCode();
        h = 31 * h + (this.bold == null ? 0 : this.bold.hashCode());
        h = 31 * h + (this.italic == null ? 0 : this.italic.hashCode());
        h = 31 * h + (this.underlined == null ? 0 : this.underlined.hashCode());
        h = 31 * h + (this.strikethrough == null ? 0 : this.strikethrough.hashCode());
        h = 31 * h + (this.obfuscated == null ? 0 : this.obfuscated.hashCode());
        return h;
    }

    @Override
    public String toString() {
        return "Style{hasParent=" + (this.parent != null) + ", color=" + this.color + ", bold=" + this.bold + ", italic=" + this.italic
            + ", underlined=" + this.underlined + ", obfuscated=" + this.obfuscated + '}';
    }
}
