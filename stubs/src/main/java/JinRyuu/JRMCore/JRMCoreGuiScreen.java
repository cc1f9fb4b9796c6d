// Stand-in for JRMCore's JinRyuu.JRMCore.JRMCoreGuiScreen: only the members the mod reaches (JRMCore's character and skill screen).
package JinRyuu.JRMCore;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public class JRMCoreGuiScreen extends GuiScreen {
    /** The page shown: 0 appearance, 8 barber, 11 skills. */
    public int guiID;
    public int guiLeft;
    public int guiTop;
    public int xSize = 256;
    public int ySize = 159;

    public JRMCoreGuiScreen(int guiID) {
        this.guiID = guiID;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        this.guiLeft = (this.field_146294_l - this.xSize) / 2;
        this.guiTop = (this.field_146295_m - this.ySize) / 2;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
    }
}
