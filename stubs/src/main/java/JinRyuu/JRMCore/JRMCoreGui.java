// Stand-in for JRMCore's JinRyuu.JRMCore.JRMCoreGui: only the members the mod reaches (the in-game HUD's action menu).
package JinRyuu.JRMCore;

import net.minecraft.client.gui.Gui;

public class JRMCoreGui extends Gui {

    /** Draws the action menu of the HUD. */
    public void renderActionMenu() {
    }
}
