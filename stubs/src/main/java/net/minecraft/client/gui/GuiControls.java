// Stand-in for Minecraft 1.7.10's net.minecraft.client.gui.GuiControls: only the members the mod uses, under their SRG names.
package net.minecraft.client.gui;

import net.minecraft.client.settings.GameSettings;

public class GuiControls extends GuiScreen {
    private final GuiScreen field_146496_h;
    private final GameSettings field_146497_i;
    protected String field_146495_a = "Controls";

    public GuiControls(GuiScreen parent, GameSettings settings) {
        this.field_146496_h = parent;
        this.field_146497_i = settings;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.add(new GuiButton(200, this.field_146294_l / 2 - 155, this.field_146295_m - 29, 150, 20, "Done"));
        this.field_146292_n.add(new GuiButton(201, this.field_146294_l / 2 - 155 + 160, this.field_146295_m - 29, 150, 20, "Reset Keys"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 200) {
            this.field_146297_k.func_147108_a(this.field_146496_h);
        } else if (button.field_146127_k == 201) {
            for (net.minecraft.client.settings.KeyBinding binding : this.field_146497_i.field_74324_K) {
                binding.func_151462_b(binding.func_151469_h());
            }
            net.minecraft.client.settings.KeyBinding.func_74508_b();
        }
    }
}
