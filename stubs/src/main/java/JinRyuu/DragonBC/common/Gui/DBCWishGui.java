// Stand-in for Dragon Block C's JinRyuu.DragonBC.common.Gui.DBCWishGui: only the members the mod reaches (the wish screen for Shenron, type 0, or Porunga, type 1).
package JinRyuu.DragonBC.common.Gui;

import net.minecraft.client.gui.GuiScreen;

public class DBCWishGui extends GuiScreen {
    public final int type;

    public DBCWishGui() {
        this(0);
    }

    public DBCWishGui(int type) {
        this.type = type;
    }
}
