// Stand-in for CustomNPCs DBC addon's aura editing screen: it edits a copy of a saved aura, received as NBT the way the
// client gets it from the server, and Save sends the copy back as NBT to be stored in place of the saved one.
package kamkeel.npcdbc.client.gui;

import kamkeel.npcdbc.data.aura.Aura;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public class GuiAuraEdit extends GuiScreen {
    public static final int SAVE = 0;
    public static final int CLOSE = 1;

    public final Aura aura = new Aura();

    public GuiAuraEdit(Aura saved) {
        this.aura.readFromNBT(saved.writeToNBT());
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        this.field_146292_n.add(new GuiButton(SAVE, this.field_146294_l / 2 - 102, this.field_146295_m - 30, 100, 20, "Save"));
        this.field_146292_n.add(new GuiButton(CLOSE, this.field_146294_l / 2 + 2, this.field_146295_m - 30, 100, 20, "Close"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == SAVE) {
            Aura stored = new Aura();
            stored.readFromNBT(this.aura.writeToNBT());
            stored.save();
        } else if (button.field_146127_k == CLOSE) {
            this.field_146297_k.func_147108_a(null);
        }
    }
}
