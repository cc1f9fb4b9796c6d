// Stand-in for Dragon Block C's JinRyuu.DragonBC.common.Gui.DBCWishGui: the wish screen as the mod opens it (0 Shenron, 1 Porunga); DBC's drawing is not rebuilt.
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
