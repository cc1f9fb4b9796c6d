// Stand-in for Minecraft 1.7.10's net.minecraft.util.ChatComponentStyle: only the members the mod uses, under their SRG names.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ChatComponentStyle implements IChatComponent {
    protected List field_150264_a = new ArrayList();
    private ChatStyle field_150263_b;

    @Override
    public IChatComponent func_150257_a(IChatComponent sibling) {
        sibling.func_150256_b().func_150221_a(this.func_150256_b());
        this.field_150264_a.add(sibling);
        return this;
    }

    @Override
    public List func_150253_a() {
        return this.field_150264_a;
    }

    @Override
    public IChatComponent func_150258_a(String text) {
        return this.func_150257_a(new ChatComponentText(text));
    }

    @Override
    public IChatComponent func_150255_a(ChatStyle style) {
        this.field_150263_b = style;
        for (Object sibling : this.field_150264_a) {
            ((IChatComponent) sibling).func_150256_b().func_150221_a(this.func_150256_b());
        }
        return this;
    }

    @Override
    public ChatStyle func_150256_b() {
        if (this.field_150263_b == null) {
            this.field_150263_b = new ChatStyle();
            for (Object sibling : this.field_150264_a) {
                ((IChatComponent) sibling).func_150256_b().func_150221_a(this.field_150263_b);
            }
        }
        return this.field_150263_b;
    }

    @Override
    public Iterator<IChatComponent> iterator() {
        List<IChatComponent> all = new ArrayList<IChatComponent>();
        all.add(this);
        for (Object sibling : this.field_150264_a) {
            for (IChatComponent part : (IChatComponent) sibling) {
                all.add(part);
            }
        }
        return all.iterator();
    }

    @Override
    public final String func_150260_c() {
        StringBuilder b = new StringBuilder();
        for (IChatComponent part : this) {
            b.append(part.func_150261_e());
        }
        return b.toString();
    }

    @Override
    public final String func_150254_d() {
        StringBuilder b = new StringBuilder();
        for (IChatComponent c : this) {
            b.append(c.func_150256_b().func_150218_j());
            b.append(c.func_150261_e());
            b.append(EnumChatFormatting.RESET);
        }
        return b.toString();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ChatComponentStyle)) return false;
        ChatComponentStyle o = (ChatComponentStyle) other;
        return this.field_150264_a.equals(o.field_150264_a) && this.func_150256_b().equals(o.func_150256_b());
    }

    @Override
    public int hashCode() {
        return 31 * this.func_150256_b().hashCode() + this.field_150264_a.hashCode();
    }

    @Override
    public String toString() {
        return "BaseComponent{style=" + this.field_150263_b + ", siblings=" + this.field_150264_a + '}';
    }
}
