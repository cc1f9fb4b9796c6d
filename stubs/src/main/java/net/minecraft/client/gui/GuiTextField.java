// Stand-in for Minecraft 1.7.10's net.minecraft.client.gui.GuiTextField: only the members the mod uses, under their SRG names.
package net.minecraft.client.gui;

public class GuiTextField extends Gui {
    private final FontRenderer field_146211_a;
    public int field_146209_f;
    public int field_146210_g;
    public int field_146218_h;
    public int field_146219_i;
    private String field_146216_j = "";
    private int field_146217_k = 32;
    private int field_146214_l;
    private boolean field_146215_m = true;
    private boolean field_146213_o;
    private boolean field_146226_p = true;
    private int field_146224_r;
    private int field_146223_s;
    private int field_146222_t = 14737632;
    private boolean field_146220_v = true;

    public GuiTextField(FontRenderer font, int x, int y, int width, int height) {
        this.field_146211_a = font;
        this.field_146209_f = x;
        this.field_146210_g = y;
        this.field_146218_h = width;
        this.field_146219_i = height;
    }

    public void func_146178_a() {
        ++this.field_146214_l;
    }

    public void func_146180_a(String text) {
        if (text == null) {
            text = "";
        }
        this.field_146216_j = text.length() > this.field_146217_k ? text.substring(0, this.field_146217_k) : text;
        this.func_146202_e();
    }

    public String func_146179_b() {
        return this.field_146216_j;
    }

    public String func_146207_c() {
        int start = Math.min(this.field_146224_r, this.field_146223_s);
        int end = Math.max(this.field_146224_r, this.field_146223_s);
        return this.field_146216_j.substring(start, end);
    }

    private static boolean isAllowed(char c) {
        return c >= ' ' && c != 127 && c != '\u00a7';
    }

    private static String filter(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ++i) {
            if (isAllowed(text.charAt(i))) {
                out.append(text.charAt(i));
            }
        }
        return out.toString();
    }

    public void func_146191_b(String text) {
        int start = Math.min(this.field_146224_r, this.field_146223_s);
        int end = Math.max(this.field_146224_r, this.field_146223_s);
        int room = this.field_146217_k - this.field_146216_j.length() + (end - start);
        String insert = filter(text);
        if (insert.length() > room) {
            insert = insert.substring(0, Math.max(0, room));
        }
        this.field_146216_j = this.field_146216_j.substring(0, start) + insert + this.field_146216_j.substring(end);
        this.func_146190_e(start + insert.length());
    }

    public void func_146177_a(int count) {
        if (this.field_146216_j.length() == 0) {
            return;
        }
        if (this.field_146223_s != this.field_146224_r) {
            this.func_146191_b("");
            return;
        }
        int from = count < 0 ? this.field_146224_r + count : this.field_146224_r;
        int to = count < 0 ? this.field_146224_r : this.field_146224_r + count;
        from = Math.max(0, from);
        to = Math.min(this.field_146216_j.length(), to);
        if (from >= to) {
            return;
        }
        this.field_146216_j = this.field_146216_j.substring(0, from) + this.field_146216_j.substring(to);
        if (count < 0) {
            this.func_146190_e(from);
        } else {
            this.func_146190_e(this.field_146224_r);
        }
    }

    public void func_146190_e(int pos) {
        this.field_146224_r = Math.max(0, Math.min(this.field_146216_j.length(), pos));
        this.field_146223_s = this.field_146224_r;
    }

    public void func_146196_d() {
        this.func_146190_e(0);
    }

    public void func_146202_e() {
        this.func_146190_e(this.field_146216_j.length());
    }

    public int func_146198_h() {
        return this.field_146224_r;
    }

    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!this.field_146213_o) {
            return false;
        }
        switch (keyCode) {
            case 14:
                if (this.field_146226_p) {
                    this.func_146177_a(-1);
                }
                return true;
            case 211:
                if (this.field_146226_p) {
                    this.func_146177_a(1);
                }
                return true;
            case 199:
                this.func_146196_d();
                return true;
            case 207:
                this.func_146202_e();
                return true;
            case 203:
                this.func_146190_e(this.field_146224_r - 1);
                return true;
            case 205:
                this.func_146190_e(this.field_146224_r + 1);
                return true;
            default:
                if (isAllowed(typedChar)) {
                    if (this.field_146226_p) {
                        this.func_146191_b(Character.toString(typedChar));
                    }
                    return true;
                }
                return false;
        }
    }

    public void func_146192_a(int mouseX, int mouseY, int button) {
        boolean inside = mouseX >= this.field_146209_f && mouseX < this.field_146209_f + this.field_146218_h
                && mouseY >= this.field_146210_g && mouseY < this.field_146210_g + this.field_146219_i;
        if (this.field_146215_m) {
            this.func_146195_b(inside);
        }
        if (this.field_146213_o && inside && button == 0) {
            int rel = mouseX - this.field_146209_f - (this.field_146215_m ? 4 : 0);
            String fit = this.field_146211_a == null ? this.field_146216_j : this.field_146211_a.func_78269_a(this.field_146216_j, Math.max(0, rel));
            this.func_146190_e(fit.length());
        }
    }

    /** Draws the box (when it has a background) and as much of the text as fits, in the enabled or disabled colour. */
    public void func_146194_f() {
        if (!this.field_146220_v) {
            return;
        }
        if (this.field_146215_m) {
            func_73734_a(this.field_146209_f - 1, this.field_146210_g - 1, this.field_146209_f + this.field_146218_h + 1,
                    this.field_146210_g + this.field_146219_i + 1, -6250336);
            func_73734_a(this.field_146209_f, this.field_146210_g, this.field_146209_f + this.field_146218_h,
                    this.field_146210_g + this.field_146219_i, -16777216);
        }
        if (this.field_146211_a != null) {
            int x = this.field_146215_m ? this.field_146209_f + 4 : this.field_146209_f;
            int y = this.field_146215_m ? this.field_146210_g + (this.field_146219_i - 8) / 2 : this.field_146210_g;
            this.field_146211_a.func_78261_a(this.field_146211_a.func_78269_a(this.field_146216_j, this.func_146200_o()), x, y,
                    this.field_146226_p ? this.field_146222_t : 7368816);
        }
    }

    public void func_146203_f(int length) {
        this.field_146217_k = length;
        if (this.field_146216_j.length() > length) {
            this.field_146216_j = this.field_146216_j.substring(0, length);
            this.func_146190_e(this.field_146224_r);
        }
    }

    public int func_146208_g() {
        return this.field_146217_k;
    }

    public void func_146195_b(boolean focused) {
        if (focused && !this.field_146213_o) {
            this.field_146214_l = 0;
        }
        this.field_146213_o = focused;
    }

    public boolean func_146206_l() {
        return this.field_146213_o;
    }

    public void func_146184_c(boolean enabled) {
        this.field_146226_p = enabled;
    }

    public void func_146185_a(boolean background) {
        this.field_146215_m = background;
    }

    public boolean func_146181_i() {
        return this.field_146215_m;
    }

    public void func_146193_g(int color) {
        this.field_146222_t = color;
    }

    public void func_146189_e(boolean visible) {
        this.field_146220_v = visible;
    }

    public boolean func_146176_q() {
        return this.field_146220_v;
    }

    public int func_146200_o() {
        return this.field_146215_m ? this.field_146218_h - 8 : this.field_146218_h;
    }
}
