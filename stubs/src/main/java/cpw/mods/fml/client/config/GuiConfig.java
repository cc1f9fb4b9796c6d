// Stand-in for FML's cpw.mods.fml.client.config.GuiConfig (1.7.10): only the members the mod uses.
package cpw.mods.fml.client.config;

import cpw.mods.fml.client.event.ConfigChangedEvent;
import cpw.mods.fml.common.FMLCommonHandler;

import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public class GuiConfig extends GuiScreen {
    public final GuiScreen parentScreen;
    public String title;
    public String titleLine2;
    public final List<IConfigElement> configElements;
    public final String modID;
    public final String configID;
    public final boolean isWorldRunning;
    public final boolean allRequireWorldRestart;
    public final boolean allRequireMcRestart;
    protected GuiButton btnDone;

    public GuiConfig(GuiScreen parentScreen, List<IConfigElement> configElements, String modID, String configID,
            boolean allRequireWorldRestart, boolean allRequireMcRestart, String title, String titleLine2) {
        this.parentScreen = parentScreen;
        this.configElements = configElements;
        this.modID = modID;
        this.configID = configID;
        this.allRequireWorldRestart = allRequireWorldRestart;
        this.allRequireMcRestart = allRequireMcRestart;
        this.title = title;
        this.titleLine2 = titleLine2;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        this.isWorldRunning = mc != null && mc.field_71441_e != null;
    }

    public GuiConfig(GuiScreen parentScreen, List<IConfigElement> configElements, String modID,
            boolean allRequireWorldRestart, boolean allRequireMcRestart, String title) {
        this(parentScreen, configElements, modID, null, allRequireWorldRestart, allRequireMcRestart, title, null);
    }

    public GuiConfig(GuiScreen parentScreen, List<IConfigElement> configElements, String modID,
            boolean allRequireWorldRestart, boolean allRequireMcRestart, String title, String titleLine2) {
        this(parentScreen, configElements, modID, null, allRequireWorldRestart, allRequireMcRestart, title, titleLine2);
    }

    public GuiConfig(GuiScreen parentScreen, List<IConfigElement> configElements, String modID, String configID,
            boolean allRequireWorldRestart, boolean allRequireMcRestart, String title) {
        this(parentScreen, configElements, modID, configID, allRequireWorldRestart, allRequireMcRestart, title, null);
    }

    /** The entries listed, one row each, from the top, above Done (button ids 0 on); a row shows the entry's name. */
    @Override
    public void func_73866_w_() {
        for (int i = 0; i < this.configElements.size(); i++) {
            this.field_146292_n.add(new GuiButton(i, this.field_146294_l / 2 - 150, 30 + i * 13, 300, 12, this.configElements.get(i).getName()));
        }
        this.btnDone = new GuiButton(2000, this.field_146294_l / 2 - 100, this.field_146295_m - 29, 200, 20, "Done");
        this.field_146292_n.add(this.btnDone);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 2000) {
            if (this.modID != null) {
                ConfigChangedEvent event = new ConfigChangedEvent.OnConfigChangedEvent(this.modID, this.configID,
                        this.isWorldRunning, this.allRequireMcRestart);
                FMLCommonHandler.instance().bus().post(event);
                FMLCommonHandler.instance().bus().post(new ConfigChangedEvent.PostConfigChangedEvent(this.modID, this.configID,
                        this.isWorldRunning, this.allRequireMcRestart));
            }
            this.field_146297_k.func_147108_a(this.parentScreen);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        this.func_73732_a(this.field_146289_q, this.title, this.field_146294_l / 2, 8, 16777215);
        if (this.titleLine2 != null) {
            this.func_73732_a(this.field_146289_q, this.titleLine2, this.field_146294_l / 2, 18, 16777215);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
