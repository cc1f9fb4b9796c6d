// Stand-in for JRMCore's JinRyuu.JRMCore.JRMCoreGuiBars: only the members the mod reaches (the technique sidebar and the status-effect shelf of the HUD).
package JinRyuu.JRMCore;

import JinRyuu.JRMCore.client.config.jrmc.JGConfigClientSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;

public class JRMCoreGuiBars extends Gui {
    private static final ResourceLocation STATUS_ICONS = new ResourceLocation("jinryuujrmcore", "textures/gui/status.png");

    /**
     * Four technique bars at the right edge, each in its technique's colour; the selected one fills with the charge,
     * and from a quarter charge on shows beside it, in the technique's colour, the damage and Ki it would release now
     * (past half charge both grow with the overcharge).
     */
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
            if (slot != selected || charge < 25 || tech.length < 20 || mc.field_71466_p == null) continue;
            byte[] upgrades = upgrades(tech);
            int type = type(tech);
            int stat = willpower();
            double overcharge = Math.max(50, charge) / 50.0D;
            int damage = (int) (JRMCoreH.techDBCdmg(tech, stat, upgrades) * JRMCoreConfig.dat5696[type][1] * overcharge);
            int cost = (int) (JRMCoreH.techDBCkic(tech, stat, upgrades) * JRMCoreConfig.dat5696[type][2] * overcharge);
            String text = damage + " / " + cost + " Ki";
            mc.field_71466_p.func_78276_b(text, left - 3 - mc.field_71466_p.func_78256_a(text), barTop + 6, alpha | rgb);
        }
    }

    /**
     * The status-effect shelf at (x, y): each effect the local player has (a JRMCoreH.StusEfcts token held in its
     * status string) as a 16-pixel icon on a dark plate with the effect's name beside it in textColor, in a row
     * (orientation 0) or a column (1), starting a new row or column at the screen's edge. The full HUD (not compact,
     * layout above 1) puts a "Status" label before the row. Kaioken, Mystic, Ultra Instinct and God of Destruction
     * get a frame in their colour.
     */
    public void showSE(int x, int y, int orientation, int textColor) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc == null ? null : mc.field_71439_g;
        FontRenderer font = mc == null ? null : mc.field_71466_p;
        int lineHeight = font == null ? 9 : font.field_78288_b;
        TextureManager textures = mc == null ? null : mc.field_71446_o;
        String status = player == null ? null : JRMCoreH.StusEfctsClient(player);
        ScaledResolution resolution = mc == null ? null : new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        int screenWidth = resolution == null ? 0 : resolution.func_78326_a();
        int screenHeight = resolution == null ? 0 : resolution.func_78328_b();
        int screenRight = screenWidth - 2;
        int screenBottom = screenHeight - 2;
        boolean vertical = orientation != 0;
        boolean compact = JGConfigClientSettings.CLIENT_hud2;
        int hudLayout = JGConfigClientSettings.CLIENT_hud0;
        boolean labelled = !compact && hudLayout > 1 && !vertical;
        String label = "Status";
        int labelWidth = labelled ? 51 : 0;
        int margin = 2;
        int iconSize = 16;
        int iconStep = iconSize + 2;
        int nameOffsetY = (iconSize - lineHeight) / 2 + 1;
        int nameWidth = 42;
        int entryGap = 12;
        int rowStep = iconStep + 8;
        int columnStep = iconStep + nameWidth + entryGap;
        int sheetSize = 256;
        int sheetTop = 64;
        int iconsPerSheetRow = sheetSize / iconSize;
        int startX = x + margin + labelWidth;
        int startY = y;
        int labelX = x + margin;
        int labelY = y + nameOffsetY;
        int plateColor = 0x80000000;
        int frameColor = 0xFF202020;
        int nameColor = 0xFF000000 | textColor;
        int nameShadow = 0xFF000000 | (textColor & 0xFCFCFC) >> 2;
        int kaioken = 5;
        int mystic = 13;
        int ultraInstinct = 19;
        int godOfDestruction = 20;
        int kaiokenColor = 0xFFE0301E;
        int mysticColor = 0xFFF2F2F2;
        int ultraInstinctColor = 0xFFB8C8E8;
        int godOfDestructionColor = 0xFF9A4DD8;
        int maxShown = 16;
        int shown = 0;
        int offsetX = 0;
        int offsetY = 0;
        if (labelled && font != null && status != null && status.length() > 0) {
            font.func_78276_b(label, labelX + 1, labelY + 1, nameShadow);
            font.func_78276_b(label, labelX, labelY, nameColor);
        }
        for (int effect = 0; effect < JRMCoreH.StusEfcts.length && shown < maxShown && font != null && status != null; effect++) {
            String token = JRMCoreH.StusEfcts[effect];
            if (!status.contains(token)) continue;
            int entryWidth = iconStep + Math.max(nameWidth, font.func_78256_a(token)) + entryGap;
            if (!vertical && offsetX > 0 && startX + offsetX + entryWidth > screenRight) {
                offsetX = 0;
                offsetY += rowStep;
            }
            if (vertical && offsetY > 0 && startY + offsetY + iconStep > screenBottom) {
                offsetY = 0;
                offsetX += columnStep;
            }
            int left = startX + offsetX;
            int top = startY + offsetY;
            int frame = effect == kaioken ? kaiokenColor : effect == mystic ? mysticColor
                    : effect == ultraInstinct ? ultraInstinctColor : effect == godOfDestruction ? godOfDestructionColor
                    : frameColor;
            func_73734_a(left - 1, top - 1, left + iconSize + 1, top + iconSize + 1, frame);
            func_73734_a(left, top, left + iconSize, top + iconSize, plateColor);
            if (textures != null) textures.func_110577_a(STATUS_ICONS);
            func_73729_b(left, top, effect % iconsPerSheetRow * iconSize, sheetTop + effect / iconsPerSheetRow * iconSize,
                    iconSize, iconSize);
            font.func_78276_b(token, left + iconStep + 1, top + nameOffsetY + 1, nameShadow);
            font.func_78276_b(token, left + iconStep, top + nameOffsetY, nameColor);
            if (vertical) offsetY += iconStep;
            else offsetX += entryWidth;
            shown++;
        }
    }

    /** A technique's upgrade levels, kept comma-separated in its field 19. */
    public static byte[] upgrades(String[] tech) {
        byte[] levels = new byte[7];
        String[] parts = tech.length < 20 || tech[19] == null ? new String[0] : tech[19].split(",");
        for (int i = 0; i < levels.length && i < parts.length; i++) {
            levels[i] = (byte) Math.max(0, Math.min(10, parse(parts[i], 0)));
        }
        return levels;
    }

    /** A technique's carrier type (field 3), one of JRMCoreConfig's nine. */
    public static int type(String[] tech) {
        return Math.max(0, Math.min(JRMCoreConfig.dat5696.length - 1, parse(tech[3], 0)));
    }

    /** The local player's Willpower, the attribute Ki techniques scale with. */
    public static int willpower() {
        return JRMCoreH.PlyrAttrbts == null || JRMCoreH.PlyrAttrbts.length <= 3 ? 0 : JRMCoreH.PlyrAttrbts[3];
    }

    private static int colorIndex(String value) {
        return parse(value, 1);
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }
}
