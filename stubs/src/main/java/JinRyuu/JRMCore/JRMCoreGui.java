// Stand-in for JRMCore's JinRyuu.JRMCore.JRMCoreGui: only the members the mod reaches (the in-game HUD: its action menu, and its bars drawn each frame).
package JinRyuu.JRMCore;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.client.gui.Gui;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

public class JRMCoreGui extends Gui {
    /** Where the status-effect shelf starts, its orientation (0 a row) and its text colour. */
    private static final int SHELF_X = 6;
    private static final int SHELF_Y = 34;
    private static final int SHELF_ORIENTATION = 0;
    private static final int SHELF_TEXT = 0xFFFFFF;

    private final JRMCoreGuiBars bars = new JRMCoreGuiBars();

    /** Draws the action menu of the HUD. */
    public void renderActionMenu() {
    }

    /** Once the game's HUD is drawn: JRMCore's status-effect shelf and its technique sidebar over it. */
    @SubscribeEvent
    public void onRenderGameOverlay(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        this.bars.showSE(SHELF_X, SHELF_Y, SHELF_ORIENTATION, SHELF_TEXT);
        this.bars.renderEnSideBar();
    }
}
