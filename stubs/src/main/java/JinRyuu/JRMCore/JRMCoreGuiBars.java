// Stand-in for JRMCore's JinRyuu.JRMCore.JRMCoreGuiBars: only the members the mod reaches (the technique sidebar of the HUD).
package JinRyuu.JRMCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

public class JRMCoreGuiBars extends Gui {
    /** Four technique bars at the right edge, each in its technique's colour; the selected one fills with the charge. */
    public void renderEnSideBar() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null) return;
        int screenWidth = mc.field_71443_c / 2;
        int screenHeight = mc.field_71440_d / 2;
        int barWidth = 4;
        int barHeight = 20;
        int gap = 2;
        int left = screenWidth - barWidth - 2;
        int top = screenHeight / 2 - 2 * (barHeight + gap);
        int selected = JRMCoreH.EnAtSlct;
        int charge = Math.max(0, Math.min(100, JRMCoreH.chrgPrc & 255));
        int frame = 0xFF000000;
        int dim = 0xA0000000;
        for (int slot = 0; slot < 4; slot++) {
            String[] tech = JRMCoreH.tech(slot);
            if (tech == null || tech.length <= 10) continue;
            int barTop = top + slot * (barHeight + gap);
            int right = left + barWidth;
            int bottom = barTop + barHeight;
            int fill = slot == selected ? bottom - barHeight * charge / 100 : barTop;
            int alpha = slot == selected ? frame : dim;
            int index = colorIndex(tech[10]);
            int color = Math.max(0, Math.min(JRMCoreH.techCol.length - 1, index));
            int rgb = JRMCoreH.techCol[color];
            func_73734_a(left - 1, barTop - 1, right + 1, bottom + 1, frame);
            func_73734_a(left, fill, right, bottom, alpha | rgb);
        }
    }

    private static int colorIndex(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ignored) {
            return 1;
        }
    }
}
