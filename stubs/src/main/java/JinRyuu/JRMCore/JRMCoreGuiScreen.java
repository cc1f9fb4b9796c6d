// Stand-in for JRMCore's JinRyuu.JRMCore.JRMCoreGuiScreen: only the members the mod reaches (JRMCore's character and skill screen, with its Ki technique part).
package JinRyuu.JRMCore;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public class JRMCoreGuiScreen extends GuiScreen {
    /** The page shown: 0 appearance, 8 barber, 11 skills. */
    public int guiID;
    public int guiLeft;
    public int guiTop;
    public int xSize = 256;
    public int ySize = 159;
    /** The technique slot (0-3) whose details and upgrades the skill page shows. */
    public int selectedTech;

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
        if (this.guiID == 11) this.drawKiTechniques();
        else this.drawCharacter();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
    }

    /** The character's race, class and power type at the top of the page. */
    private void drawCharacter() {
        int x = this.guiLeft + 10;
        int y = this.guiTop + 10;
        this.field_146289_q.func_78276_b(name(JRMCoreH.Races, JRMCoreH.Race), x, y, 0);
        this.field_146289_q.func_78276_b(name(JRMCoreH.ClassNames, JRMCoreH.Class), x, y + 10, 0);
        this.field_146289_q.func_78276_b(name(JRMCoreH.Pwrtyps, JRMCoreH.Pwrtyp), x, y + 20, 0);
    }

    /**
     * The Ki technique part of the skill page: each slot's technique with its damage (a type 8 carrier counts all its
     * projectiles: 6 with effect "1", otherwise 2) and its Ki cost at the player's release; then the selected
     * technique's damage per hit, Ki cost, the Ki cost its cost upgrade gives now, at the next level and at the last,
     * and the damage and Ki cost after its next damage upgrade.
     */
    private void drawKiTechniques() {
        FontRenderer font = this.field_146289_q;
        int stat = JRMCoreGuiBars.willpower();
        int released = stat * Math.max(0, JRMCoreH.curRelease) / 100;
        int x = this.guiLeft + 10;
        int y = this.guiTop + 10;
        for (int slot = 0; slot < 4; slot++, y += 10) {
            String[] tech = JRMCoreH.tech(slot);
            if (tech == null || tech.length < 20) continue;
            byte[] upgrades = JRMCoreGuiBars.upgrades(tech);
            double[] multipliers = JRMCoreConfig.dat5696[JRMCoreGuiBars.type(tech)];
            int damage = (int) (JRMCoreH.techDBCdmg(tech, stat, upgrades) * multipliers[1] * projectiles(tech));
            int cost = (int) (JRMCoreH.techDBCkic(tech, released, upgrades) * multipliers[2]);
            font.func_78276_b(tech[0] + ": " + damage + " damage, " + cost + " Ki", x, y, 0);
        }
        String[] tech = JRMCoreH.tech(this.selectedTech);
        if (tech == null || tech.length < 20) return;
        byte[] upgrades = JRMCoreGuiBars.upgrades(tech);
        double[] multipliers = JRMCoreConfig.dat5696[JRMCoreGuiBars.type(tech)];
        font.func_78276_b("Damage per hit: " + JRMCoreH.techDBCdmg(tech, stat, upgrades), x, y + 6, 0);
        font.func_78276_b("Ki cost: " + JRMCoreH.techDBCkic(tech, released, upgrades) * (int) multipliers[2], x, y + 16, 0);
        byte[] nextCost = upgrades.clone();
        nextCost[2] = (byte) Math.min(10, nextCost[2] + 1);
        byte[] lastCost = upgrades.clone();
        lastCost[2] = 10;
        font.func_78276_b("Cost upgrade " + upgrades[2] + ": " + JRMCoreH.techDBCkic(tech, released, upgrades) + " Ki, next "
                + JRMCoreH.techDBCkic(tech, released, nextCost) + ", last " + JRMCoreH.techDBCkic(tech, released, lastCost),
                x, y + 26, 0);
        byte[] nextDamage = upgrades.clone();
        nextDamage[1] = (byte) Math.min(10, nextDamage[1] + 1);
        int damage = (int) (JRMCoreH.techDBCdmg(tech, stat, nextDamage) * multipliers[1] * projectiles(tech));
        int cost = (int) (JRMCoreH.techDBCkic(tech, released, nextDamage) * multipliers[2]);
        font.func_78276_b("Damage upgrade " + upgrades[1] + ": next " + damage + " damage, " + cost + " Ki", x, y + 36, 0);
    }

    private static int projectiles(String[] tech) {
        return JRMCoreGuiBars.type(tech) != 8 ? 1 : "1".equals(tech[6]) ? 6 : 2;
    }

    private static String name(String[] names, int index) {
        return names[Math.max(0, Math.min(names.length - 1, index))];
    }
}
