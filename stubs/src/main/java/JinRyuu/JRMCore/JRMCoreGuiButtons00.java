// Stand-in for JRMCore's JinRyuu.JRMCore.JRMCoreGuiButtons00: only the members the mod reaches (a plain JRMCore screen button).
package JinRyuu.JRMCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;

public class JRMCoreGuiButtons00 extends GuiButton {

    public JRMCoreGuiButtons00(int id, int x, int y, int width, int height, String text) {
        super(id, x, y, width, height, text);
    }

    @Override
    public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
        if (!this.field_146125_m) return;
        this.field_146123_n = mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
                && mouseX < this.field_146128_h + this.field_146120_f && mouseY < this.field_146129_i + this.field_146121_g;
    }
}
