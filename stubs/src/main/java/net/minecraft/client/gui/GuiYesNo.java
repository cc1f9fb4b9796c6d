// Stand-in for Minecraft 1.7.10's net.minecraft.client.gui.GuiYesNo: only the members the mod uses, under their SRG names.
package net.minecraft.client.gui;

public class GuiYesNo extends GuiScreen {
    protected GuiYesNoCallback field_146355_a;
    protected String field_146351_f;
    private String field_146354_r;
    protected String field_146352_g;
    protected String field_146356_h;
    protected int field_146357_i;

    public GuiYesNo(GuiYesNoCallback parent, String line1, String line2, int id) {
        this(parent, line1, line2, "Yes", "No", id);
    }

    public GuiYesNo(GuiYesNoCallback parent, String line1, String line2, String yes, String no, int id) {
        this.field_146355_a = parent;
        this.field_146351_f = line1;
        this.field_146354_r = line2;
        this.field_146352_g = yes;
        this.field_146356_h = no;
        this.field_146357_i = id;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.add(new GuiButton(0, this.field_146294_l / 2 - 155, this.field_146295_m / 6 + 96, 150, 20, this.field_146352_g));
        this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 - 155 + 160, this.field_146295_m / 6 + 96, 150, 20, this.field_146356_h));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        this.field_146355_a.func_73878_a(button.field_146127_k == 0, this.field_146357_i);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        this.func_73732_a(this.field_146289_q, this.field_146351_f, this.field_146294_l / 2, 70, 16777215);
        this.func_73732_a(this.field_146289_q, this.field_146354_r, this.field_146294_l / 2, 90, 16777215);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
