/*
 * Draws a four-tab profile screen for the client player that shows DBC/JRM character data when the
 * JRMCoreH class is on the classpath and plain vanilla player values when it is not. Each frame
 * recomputes the layout from the screen size. It fetches one NBT compound through findJrmStore,
 * which prefers a snapshot built by reflection from JRMCoreH static fields and falls back to the
 * player's stored entity NBT. It then hands that compound to the drawer for the selected tab,
 * which reads it through typed helpers that turn absent keys into "N/A". The tab index and the
 * skill scroll state are shared between drawing and the key, wheel and click handlers.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Player profile opened from the Main Hub.
 *
 * Reads DBC/JRM NBT when present, then has a vanilla fallback so the menu
 * still works without JRM.
 */
@SideOnly(Side.CLIENT)
public final class GuiHexPlayerProfile extends GuiScreen {
    /**
     * Tab bar textures; drawTabs uses the selected one for the active tab and the normal one for
     * the rest.
     */
    private static final ResourceLocation BAR_NORMAL = new ResourceLocation("hexcolortext", "textures/gui/bt3/button_normal.png");
    private static final ResourceLocation BAR_SELECTED = new ResourceLocation("hexcolortext", "textures/gui/bt3/button_selected.png");

    /**
     * Array order fixes the tab indices: 0 Overview, 1 Attributes, 2 Skills, 3 Forms. The switch
     * in the draw method and the wheel handler's check for tab 2 both depend on this order, and
     * the arrow keys wrap modulo its length.
     */
    private static final String[] TABS = { "Overview", "Attributes", "Skills", "Forms" };

    private final GuiScreen parent;
    /**
     * Index into TABS, changed by the arrow keys or a click on the tab rail; every change also
     * resets skillScroll to 0.
     */
    private int tab = 0;
    /**
     * Index of the first learned-skill row shown on the Skills tab; drawSkills and the wheel
     * handler both clamp it to 0..skillScrollMax.
     */
    private int skillScroll = 0;
    /**
     * drawSkills zeroes this at the start of each call and then recomputes it. The wheel handler
     * reads it, so scrolling uses the value from the last Skills frame drawn, and it stays 0
     * whenever the list fits.
     */
    private int skillScrollMax = 0;

    public GuiHexPlayerProfile(GuiScreen parent) {
        this.parent = parent; // When closed, return to the screen that opened this menu.
    }

    /**
     * Per-frame render: draws the background, the two panels, the titles, the identity panel and
     * the tab rail, then the selected tab's content and the footer hint.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Full-screen gradient background.
        func_73733_a(0, 0, this.field_146294_l, this.field_146295_m, 0xF0061637, 0xF00B4158);
        // Upper-half tint drawn over the full-screen gradient; the next line tints the lower half,
        // so the panels sit on three layered gradients.
        func_73733_a(0, 0, this.field_146294_l, this.field_146295_m / 2, 0x8A1675D8, 0x1835CBE7);
        func_73733_a(0, this.field_146295_m / 2, this.field_146294_l, this.field_146295_m, 0x2016BE8A, 0x8014474F);

        // Margin is width/28 clamped to 14..28. For example, width 560 gives 20 and width 300
        // gives 10, which is raised to 14.
        int margin = Math.max(14, Math.min(28, this.field_146294_l / 28));
        int top = 18;
        int bottom = this.field_146295_m - 20;
        // Left panel width is width/4 clamped to 126..174; width 600 gives 150. The click handler
        // repeats this formula and the margin formula, so the three must stay in step.
        int leftW = Math.max(126, Math.min(174, this.field_146294_l / 4));
        // Content panel starts 16 px right of the left panel and takes the remaining width. For
        // width 600: margin 21, leftW 150, contentX 187, contentW 600-187-21 = 392.
        int contentX = margin + leftW + 16;
        int contentW = this.field_146294_l - contentX - margin;

        // Identity and content panels.
        func_73734_a(margin, top, margin + leftW, bottom, 0x7807162A);
        func_73734_a(contentX, top, contentX + contentW, bottom, 0x6206172B);

        func_73732_a(field_146289_q, "§b§lPLAYER PROFILE", this.field_146294_l / 2, top + 8, 0xFFFFFFFF);
        // Subtitle line; safeName falls back to "Player" when no client player exists.
        func_73732_a(field_146289_q, "§7Pass 2D  §8•  §f" + safeName(), this.field_146294_l / 2, top + 20, 0xFFE0EDF7);

        // Identity panel.
        drawIdentityPanel(margin, top, leftW);

        // 2D tab rail.
        drawTabs(margin + 8, top + 110, leftW - 16, mouseX, mouseY);

        // Content region.
        int innerX = contentX + 14;
        // Content starts 42 px below the panel top, which leaves room for the title at top+8 and
        // the subtitle at top+20.
        int innerY = top + 42;
        // The inner width never drops below 80, so rows still get some width on very narrow
        // screens even if they spill past the panel.
        int innerW = Math.max(80, contentW - 28);
        int innerBottom = bottom - 14;
        // The data store is fetched once per frame and passed to the tab drawer. Because it is
        // rebuilt each frame, it tracks live changes; drawIdentityPanel fetches its own copy.
        NBTTagCompound jrm = this.findJrmStore();
        boolean jrmInstalled = this.isJrmInstalled();

        // Any tab value other than 1..3 falls through to the Overview drawer.
        switch (this.tab) {
            case 1: this.drawAttributes(innerX, innerY, innerW, innerBottom, jrm, jrmInstalled); break;
            case 2: this.drawSkills(innerX, innerY, innerW, innerBottom, jrm, jrmInstalled); break;
            case 3: this.drawForms(innerX, innerY, innerW, innerBottom, jrm, jrmInstalled); break;
            case 0:
            default: this.drawOverview(innerX, innerY, innerW, innerBottom, jrm, jrmInstalled); break;
        }

        // Footer hint sits 12 px above the bottom edge and matches the handlers below: arrow keys
        // switch tabs, while Esc, Backspace and right click return to the parent.
        func_73732_a(field_146289_q, "§7←/→ Tabs   §8•   §fEsc / Backspace / Right Click: Main Hub", this.field_146294_l / 2, this.field_146295_m - 12, 0xFFC7D8E6);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /**
     * Portrait width is w-62 clamped to 46..60, and height is width+8 clamped to 56..68. With w =
     * 150 that gives 88 → 60 wide and 68 tall, centred horizontally 18 px below the panel top.
     */
    private void drawIdentityPanel(int x, int y, int w) {
        int pw = Math.max(46, Math.min(60, w - 62));
        int ph = Math.max(56, Math.min(68, pw + 8));
        int px = x + (w - pw) / 2;
        int py = y + 18;
        // Two nested frames, the outer one 2 px and the inner one 1 px larger than the portrait,
        // give it a border.
        func_73734_a(px - 2, py - 2, px + pw + 2, py + ph + 2, 0xC0081428);
        func_73734_a(px - 1, py - 1, px + pw + 1, py + ph + 1, 0x4528C8FF);
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            // The player model is drawn only when both the client and its player exist; the label
            // below is drawn either way.
            HexPlayerPreviewRenderer.drawPlayer(field_146297_k, field_146297_k.field_71439_g, px, py, pw, ph, Math.max(23, pw / 2), 0.0f, -7);
        }
        int labelY = py + ph + 4;
        func_73732_a(field_146289_q, "§f§l" + safeName(), x + w / 2, labelY, 0xFFFFFFFF);
        NBTTagCompound jrm = this.findJrmStore();
        // Three outcomes: "DBC / JRM Profile" when JRMCoreH loads and a store is found, "DBC data
        // syncing" when it loads but no store is found yet, and "Vanilla Profile" otherwise.
        String mode = this.isJrmInstalled() ? "§bDBC / JRM Profile" : "§aVanilla Profile";
        if (this.isJrmInstalled() && jrm == null) mode = "§eDBC data syncing";
        func_73732_a(field_146289_q, mode, x + w / 2, labelY + 12, 0xFFFFFFFF);
    }

    /**
     * Each tab bar is 20 px tall on a 22 px step, leaving a 2 px gap. The active or hovered bar is
     * drawn at full alpha and the others at 0.90. The click handler hit-tests the same rectangles.
     */
    private void drawTabs(int x, int y, int w, int mouseX, int mouseY) {
        int h = 20;
        for (int i = 0; i < TABS.length; i++) {
            int yy = y + i * 22;
            boolean hover = mouseX >= x && mouseX < x + w && mouseY >= yy && mouseY < yy + h;
            this.drawButtonTexture(i == this.tab ? BAR_SELECTED : BAR_NORMAL, x, yy, w, h, hover || i == this.tab ? 1.0f : 0.90f);
            int color = i == this.tab ? 0xFFFFFFFF : 0xFFEAF6FF;
            // The active tab's label gets the bold prefix; the text sits 6 px into the 20 px bar.
            func_73732_a(field_146289_q, (i == this.tab ? "§l" : "") + TABS[i], x + w / 2, yy + 6, color);
        }
    }

    /**
     * In JRM mode this fills CHARACTER rows, then adds PROGRESSION and RESOURCES only while enough
     * height remains above bottom. Without JRM it shows vanilla health, food, armor, XP and game
     * mode, then a WORLD section if room allows.
     */
    private void drawOverview(int x, int y, int w, int bottom, NBTTagCompound jrm, boolean jrmInstalled) {
        this.sectionTitle("CHARACTER", x, y, w);
        int yy = y + 20;
        if (jrmInstalled) {
            // Prefers the race name string stored by the snapshot. Otherwise it uses raceName on
            // the numeric id, so race 3 with no stored name shows "Namekian".
            yy = this.row(x, yy, w, "Race", jrm == null ? "N/A" : this.value(this.firstString(jrm, new String[] { "HexProfileRaceName" }, this.raceName(this.readInt(jrm, "jrmcRace")))));
            // With no stored class name, the fallback is the raw Integer, which value() prints as
            // a plain number such as "2".
            yy = this.row(x, yy, w, "Class", jrm == null ? "N/A" : this.value(this.firstString(jrm, new String[] { "HexProfileClassName" }, this.readInt(jrm, "jrmcClass"))));
            yy = this.row(x, yy, w, "Power Type", jrm == null ? "N/A" : this.value(this.firstString(jrm, new String[] { "HexProfilePowerName" }, this.readInt(jrm, "jrmcPwrtyp"))));
            // The CHARACTER rows check for a null store themselves. The later sections pass it
            // straight to readers, which return null for a null compound, so those rows print
            // "N/A".
            yy = this.row(x, yy, w, "Current Form", jrm == null ? "N/A" : this.currentDisplayForm(jrm));
            yy = this.row(x, yy, w, "Racial Skill", jrm == null ? "N/A" : this.decodeRacialSkill(jrm));
            yy += 5;
            // The PROGRESSION header plus three rows need 18+42 = 60 px; the 84 px threshold also
            // leaves room below. For example, bottom 300 requires yy < 216.
            if (yy < bottom - 84) {
                this.sectionTitle("PROGRESSION", x, yy, w);
                yy += 18;
                // readNumber returns the tag as a double, so value() prints integral points
                // without a decimal part.
                yy = this.row(x, yy, w, "Training Points", this.value(this.readNumber(jrm, "jrmcTpint")));
                yy = this.row(x, yy, w, "Alignment", this.value(this.readInt(jrm, "jrmcAlign")));
                yy = this.row(x, yy, w, "Release", this.value(this.readInt(jrm, "jrmcRelease")) + "%");
            }
            yy += 5;
            if (yy < bottom - 54) {
                this.sectionTitle("RESOURCES", x, yy, w);
                yy += 18;
                // Each resource takes the first current key and the first max key that exist. The
                // snapshot writes the first name in each list, while stored NBT may hold the later
                // ones.
                yy = this.resourceRow(x, yy, w, "Body", jrm, new String[] { "jrmcBdy", "jrmcBdyCur", "jrmcBdyc" }, new String[] { "jrmcBdyF", "jrmcBdyMax", "jrmcBdyM" });
                yy = this.resourceRow(x, yy, w, "Ki", jrm, new String[] { "jrmcEnrgy", "jrmcEnrgyCur", "jrmcKi" }, new String[] { "jrmcEnrgyF", "jrmcEnrgyMax", "jrmcKiF" });
                yy = this.resourceRow(x, yy, w, "Stamina", jrm, new String[] { "jrmcStamina", "jrmcStaminaCur", "jrmcSta" }, new String[] { "jrmcStaminaF", "jrmcStaminaMax", "jrmcStaF" });
            }
        } else {
            // Vanilla mode reads the client player directly for every row.
            yy = this.row(x, yy, w, "Mode", "Vanilla fallback");
            yy = this.row(x, yy, w, "Health", this.trim1(field_146297_k.field_71439_g.func_110143_aJ()) + " / " + this.trim1(field_146297_k.field_71439_g.func_110138_aP()));
            yy = this.row(x, yy, w, "Food", String.valueOf(field_146297_k.field_71439_g.func_71024_bL().func_75116_a()));
            yy = this.row(x, yy, w, "Armor", String.valueOf(field_146297_k.field_71439_g.func_70658_aO()));
            yy = this.row(x, yy, w, "XP Level", String.valueOf(field_146297_k.field_71439_g.field_71068_ca));
            // XP progress is a 0..1 fraction scaled and rounded; 0.456 shows as "46%".
            yy = this.row(x, yy, w, "XP Progress", Math.round(field_146297_k.field_71439_g.field_71106_cc * 100.0f) + "%");
            // Creative is reported only when the player controller exists and reports true;
            // everything else reads "Survival / Adventure".
            yy = this.row(x, yy, w, "Game Mode", field_146297_k.field_71442_b != null && field_146297_k.field_71442_b.func_78758_h() ? "Creative" : "Survival / Adventure");
            yy += 6;
            if (yy < bottom - 44) {
                this.sectionTitle("WORLD", x, yy, w);
                yy += 18;
                yy = this.row(x, yy, w, "Dimension", String.valueOf(field_146297_k.field_71439_g.field_71093_bK));
                // Coordinates are floored rather than cast, so x = -0.5 shows as -1 and not 0.
                yy = this.row(x, yy, w, "Position", (int)Math.floor(field_146297_k.field_71439_g.field_70165_t) + ", " + (int)Math.floor(field_146297_k.field_71439_g.field_70163_u) + ", " + (int)Math.floor(field_146297_k.field_71439_g.field_70161_v));
            }
        }
    }

    /**
     * In JRM mode it shows six stat rows, each preferring the "I"-suffixed key the snapshot
     * writes, then a form snapshot. In vanilla mode it shows health, armor, food, XP and movement
     * values.
     */
    private void drawAttributes(int x, int y, int w, int bottom, NBTTagCompound jrm, boolean jrmInstalled) {
        this.sectionTitle(jrmInstalled ? "DBC ATTRIBUTES" : "VANILLA ATTRIBUTES", x, y, w);
        int yy = y + 22;
        if (jrmInstalled) {
            // readFirst returns null for a null store, so statRow prints "N/A" for every stat
            // while data is syncing.
            yy = this.statRow(x, yy, w, "STR", this.readFirst(jrm, new String[] { "jrmcStrI", "jrmcStr" }));
            yy = this.statRow(x, yy, w, "DEX", this.readFirst(jrm, new String[] { "jrmcDexI", "jrmcDex" }));
            yy = this.statRow(x, yy, w, "CON", this.readFirst(jrm, new String[] { "jrmcCnsI", "jrmcCns" }));
            yy = this.statRow(x, yy, w, "WIL", this.readFirst(jrm, new String[] { "jrmcWilI", "jrmcWil" }));
            yy = this.statRow(x, yy, w, "MND", this.readFirst(jrm, new String[] { "jrmcMndI", "jrmcMnd", "jrmcMind" }));
            yy = this.statRow(x, yy, w, "SPI", this.readFirst(jrm, new String[] { "jrmcSpiI", "jrmcSpi", "jrmcSpirit" }));
            yy += 8;
            this.sectionTitle("FORM SNAPSHOT", x, yy, w);
            yy += 18;
            // The form rows check for null here because racialStateName and the other form helpers
            // read from the compound unconditionally.
            yy = this.row(x, yy, w, "Racial Form", jrm == null ? "N/A" : this.racialStateName(jrm));
            yy = this.row(x, yy, w, "Secondary / Stack", jrm == null ? "N/A" : this.secondaryStateName(jrm));
            yy = this.row(x, yy, w, "Racial Skill", jrm == null ? "N/A" : this.decodeRacialSkill(jrm));
        } else {
            yy = this.row(x, yy, w, "Max Health", this.trim1(field_146297_k.field_71439_g.func_110138_aP()));
            yy = this.row(x, yy, w, "Current Health", this.trim1(field_146297_k.field_71439_g.func_110143_aJ()));
            yy = this.row(x, yy, w, "Armor", String.valueOf(field_146297_k.field_71439_g.func_70658_aO()));
            yy = this.row(x, yy, w, "Food", String.valueOf(field_146297_k.field_71439_g.func_71024_bL().func_75116_a()));
            yy = this.row(x, yy, w, "XP Level", String.valueOf(field_146297_k.field_71439_g.field_71068_ca));
            // Movement speed is shown with two decimals through trim2.
            yy = this.row(x, yy, w, "Movement", this.trim2(field_146297_k.field_71439_g.func_70689_ay()));
        }
    }

    /**
     * Builds the learned-skill list from the slot string, then NPCDBC custom skills, then legacy
     * script skills, deduplicating labels. It then draws a scrollable window of that list with a
     * scrollbar. In vanilla mode it lists active potion effects instead.
     */
    private void drawSkills(int x, int y, int w, int bottom, NBTTagCompound jrm, boolean jrmInstalled) {
        this.sectionTitle(jrmInstalled ? "DBC / JRM SKILLS" : "ACTIVE EFFECTS", x, y, w);
        int yy = y + 22;
        // Zeroing here means every early return leaves the wheel handler inactive until a
        // scrollable list is drawn again.
        this.skillScrollMax = 0;
        if (jrmInstalled) {
            // With JRM present but no store yet, a single placeholder row is drawn and the method
            // returns before the scroll state is touched.
            if (jrm == null) { this.row(x, yy, w, "Skills", "DBC data syncing"); return; }
            yy = this.row(x, yy, w, "Racial / X", this.decodeRacialSkill(jrm));
            String sy = this.readString(jrm, "HexProfileSkillY");
            String sz = this.readString(jrm, "HexProfileSkillZ");
            // The Y and Z skill rows appear only when their token is non-empty and at least 12 px
            // of space remains.
            if (!this.isEmptySkillToken(sy) && yy < bottom - 12) yy = this.row(x, yy, w, "Class / Y", this.decodeClassSkill(sy));
            if (!this.isEmptySkillToken(sz) && yy < bottom - 12) yy = this.row(x, yy, w, "Skill Z", this.decodeGenericSkill(sz));
            yy += 5;
            if (yy < bottom - 18) { this.sectionTitle("LEARNED SKILLS", x, yy, w); yy += 18; }
            // The slot string is comma separated. Blank, "pty" and "empty" tokens are skipped, and
            // each remaining token is decoded to a label and added only if its normalized form is
            // new.
            String raw = this.firstString(jrm, new String[] { "jrmcSSlts", "jrmcSkills" });
            List<String> learned = new ArrayList<String>();
            if (raw != null && raw.trim().length() > 0) {
                String[] parts = raw.split(",");
                for (int i = 0; i < parts.length; i++) {
                    String token = parts[i] == null ? "" : parts[i].trim();
                    if (!this.isEmptySkillToken(token)) this.addSkillLabelUnique(learned, this.decodeDbcSkill(token));
                }
            }
            // Merge NPCDBC custom skills and legacy script skills into the learned list.
            java.util.List<String> scripted = collectNpcDbcCustomSkillLabels();
            // These labels are merged after the slot labels, so a custom label that normalizes to
            // an existing slot label is dropped rather than listed twice.
            for (int i = 0; i < scripted.size(); i++) {
                this.addSkillLabelUnique(learned, scripted.get(i));
            }

            // An empty list resets the scroll position and shows a single "None" row.
            if (learned.isEmpty()) { this.skillScroll = 0; this.row(x, yy, w, "Skill Slots", "None"); return; }
            final int rowHeight = 14;
            final int listTop = yy;
            final int viewportBottom = bottom - 16;
            // Rows are 14 px and the viewport stops 16 px above bottom, leaving space for the
            // status line. With listTop 150 and bottom 300: (284-150)/14 = 9 visible rows, at
            // least 1.
            final int visibleRows = Math.max(1, (viewportBottom - listTop) / rowHeight);
            // With 15 labels and 9 visible rows the maximum offset is 6. The clamps below keep an
            // offset saved from a longer list valid when the list shrinks.
            this.skillScrollMax = Math.max(0, learned.size() - visibleRows);
            if (this.skillScroll < 0) this.skillScroll = 0;
            if (this.skillScroll > this.skillScrollMax) this.skillScroll = this.skillScrollMax;
            // end is exclusive. Slot numbers come from the list index plus one, so they continue
            // past the first page, for example "Slot 4" at offset 3.
            int end = Math.min(learned.size(), this.skillScroll + visibleRows);
            for (int i = this.skillScroll; i < end; i++) yy = this.row(x, yy, w, "Slot " + (i + 1), learned.get(i));
            if (this.skillScrollMax > 0) {
                int trackX = x + w - 3;
                int trackTop = listTop;
                int trackBottom = viewportBottom;
                // The scrollbar is drawn only when the track is taller than 8 px.
                if (trackBottom > trackTop + 8) {
                    func_73734_a(trackX, trackTop, trackX + 2, trackBottom, 0x4829A8C8);
                    int trackH = trackBottom - trackTop;
                    // Thumb height is proportional to the visible share and at least 8 px: a track
                    // of 134 with 9 of 15 visible gives round(80.4) = 80.
                    int thumbH = Math.max(8, Math.round(trackH * (visibleRows / (float)learned.size())));
                    int travel = Math.max(0, trackH - thumbH);
                    // The thumb moves along track height minus thumb height. With travel 54 and
                    // offset 3 of 6, it sits round(27) px below the track top.
                    int thumbY = trackTop + (this.skillScrollMax <= 0 ? 0 : Math.round(travel * (this.skillScroll / (float)this.skillScrollMax)));
                    func_73734_a(trackX - 1, thumbY, trackX + 3, thumbY + thumbH, 0xD066E7FF);
                }
                // The status line shows a 1-based range; offset 3 with 9 rows of 15 reads "4-12 /
                // 15".
                field_146289_q.func_85187_a("§7Mouse wheel: scroll  §8•  §f" + (this.skillScroll + 1) + "-" + end + " / " + learned.size(), x, bottom - 10, 0xFFC7D8E6, false);
            }
        } else {
            // The effect collection is raw, so each element is type-checked before the cast.
            Collection effects = field_146297_k.field_71439_g.func_70651_bq();
            if (effects == null || effects.isEmpty()) { this.row(x, yy, w, "Effects", "None"); return; }
            for (Object o : effects) {
                // continue rather than break: once space runs out, the remaining effects are still
                // iterated but nothing more is drawn.
                if (!(o instanceof PotionEffect) || yy >= bottom - 12) continue;
                // The potion id is bounds-checked before indexing the potion array; an unknown id
                // gets the fallback name "Effect <id>".
                PotionEffect pe = (PotionEffect)o; Potion potion = pe.func_76456_a() >= 0 && pe.func_76456_a() < Potion.field_76425_a.length ? Potion.field_76425_a[pe.func_76456_a()] : null;
                String name = potion == null ? "Effect " + pe.func_76456_a() : StatCollector.func_74838_a(potion.func_76393_a());
                // Amplifier 0 adds no suffix, and amplifier 1 shows "II". roman only spells out
                // 2..5, so amplifier 5 prints " 6".
                String level = pe.func_76458_c() > 0 ? " " + this.roman(pe.func_76458_c() + 1) : "";
                yy = this.row(x, yy, w, name + level, Potion.func_76389_a(pe));
            }
        }
    }

    /**
     * In JRM mode it shows current, racial and secondary form rows, then a custom-form section
     * when a name or positive id exists. In vanilla mode it shows movement flags and the
     * dimension.
     */
    private void drawForms(int x, int y, int w, int bottom, NBTTagCompound jrm, boolean jrmInstalled) {
        this.sectionTitle(jrmInstalled ? "FORMS" : "VANILLA STATE", x, y, w);
        int yy = y + 22;
        if (jrmInstalled) {
            if (jrm == null) { this.row(x, yy, w, "Forms", "DBC data syncing"); return; }
            yy = this.row(x, yy, w, "Current Form", this.currentDisplayForm(jrm));
            yy = this.row(x, yy, w, "Racial Form", this.racialStateName(jrm));
            yy = this.row(x, yy, w, "Racial Level", this.decodeRacialSkill(jrm));
            yy = this.row(x, yy, w, "Secondary / Stack", this.secondaryStateName(jrm));
            String customName = this.readString(jrm, "HexProfileCustomFormName");
            // The id may be stored under either key casing; the NPCDBC step of the snapshot writes
            // both.
            Integer customId = this.readFirstInt(jrm, new String[] { "addonFormID", "AddonFormID" });
            Number customLevel = this.readFirst(jrm, new String[] { "HexProfileCustomFormLevel", "addonFormLevel", "AddonFormLevel" });
            // The custom section is drawn without a space check, while the "None" row in the else
            // branch needs 12 px free.
            if (customName != null || (customId != null && customId.intValue() > 0)) {
                yy += 5;
                this.sectionTitle("NPCDBC CUSTOM FORM", x, yy, w);
                yy += 18;
                yy = this.row(x, yy, w, "Custom Form", customName == null ? "Unknown Custom Form" : customName);
                yy = this.row(x, yy, w, "Custom Level", customLevel == null ? "N/A" : this.formatNumber(customLevel.doubleValue()));
            } else if (yy < bottom - 12) {
                // Class presence decides between "None" and "NPCDBC not installed".
                yy = this.row(x, yy, w, "Custom Form", this.isNpcDbcInstalled() ? "None" : "NPCDBC not installed");
            }
        } else {
            yy = this.row(x, yy, w, "Sneaking", field_146297_k.field_71439_g.func_70093_af() ? "Yes" : "No");
            yy = this.row(x, yy, w, "Sprinting", field_146297_k.field_71439_g.func_70051_ag() ? "Yes" : "No");
            yy = this.row(x, yy, w, "On Ground", field_146297_k.field_71439_g.field_70122_E ? "Yes" : "No");
            yy = this.row(x, yy, w, "Dimension", String.valueOf(field_146297_k.field_71439_g.field_71093_bK));
        }
    }

    /**
     * Order of preference: the custom form name, only when a positive custom id also exists; then
     * the current form key; then jrmcSSltX. prettyFormKey turns a missing key into "Base".
     */
    private String currentDisplayForm(NBTTagCompound jrm) {
        String custom = this.readString(jrm, "HexProfileCustomFormName");
        Integer customId = this.readFirstInt(jrm, new String[] { "addonFormID", "AddonFormID" });
        if (custom != null && customId != null && customId.intValue() > 0) return custom;
        String key = this.readString(jrm, "HexProfileCurrentFormKey");
        if (key == null) key = this.readString(jrm, "jrmcSSltX");
        return this.prettyFormKey(key, this.readInt(jrm, "jrmcRace"));
    }

    /**
     * Order of preference: the stored racial key; then JRMCoreH.getTransformationName(race, state,
     * four false flags) by reflection; then "State <n>". It returns "N/A" when race or state is
     * absent.
     */
    private String racialStateName(NBTTagCompound jrm) {
        String key = this.readString(jrm, "HexProfileRacialFormKey");
        if (key != null) return this.prettyFormKey(key, this.readInt(jrm, "jrmcRace"));
        Integer race = this.readInt(jrm, "jrmcRace");
        Integer state = this.readInt(jrm, "jrmcState");
        if (race == null || state == null) return "N/A";
        try {
            Class<?> h = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            // invokeStatic returns null when the method is absent or throws, so that case falls
            // through to "State <n>" without reaching the catch.
            Object form = invokeStatic(h, "getTransformationName", new Class<?>[] {int.class,int.class,boolean.class,boolean.class,boolean.class,boolean.class}, new Object[] {race,state,false,false,false,false});
            if (form instanceof String) return this.prettyFormKey((String)form, race);
        } catch (Throwable ignored) {}
        return "State " + state;
    }

    /**
     * Returns "None" for a missing or non-positive level. With key "Kaioken", level 3 and no
     * translation entry, it produces "Kaioken Lv.3"; without a key it produces "Stack / Secondary
     * Lv.3".
     */
    private String secondaryStateName(NBTTagCompound jrm) {
        Integer state2 = this.readInt(jrm, "jrmcState2");
        if (state2 == null || state2.intValue() <= 0) return "None";
        String key = this.readString(jrm, "HexProfileSecondaryFormKey");
        if (key != null && key.length() > 0) return this.prettyFormKey(key, this.readInt(jrm, "jrmcRace")) + " Lv." + state2;
        return "Stack / Secondary Lv." + state2;
    }

    /**
     * The name comes from JRMCoreH.vlblRSklsNms indexed by race id, when that array exists and the
     * id is in range; otherwise it is "Racial Skill". A capped level suffix is added when
     * positive.
     */
    private String decodeRacialSkill(NBTTagCompound jrm) {
        String token = this.readString(jrm, "HexProfileSkillX");
        if (this.isEmptySkillToken(token)) return "N/A";
        Integer race = this.readInt(jrm, "jrmcRace");
        String name = null;
        try {
            Class<?> h = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            String[] names = this.asStringArray(this.readStaticField(h, "vlblRSklsNms"));
            if (names != null && race != null && race.intValue() >= 0 && race.intValue() < names.length) name = names[race.intValue()];
        } catch (Throwable ignored) {}
        if (name == null) name = "Racial Skill";
        // The level comes from the token and is capped per race by racialSkillDisplayLevel.
        int level = this.racialSkillDisplayLevel(token, race);
        return this.prettyIdentifier(name) + (level > 0 ? " Lv." + level : "");
    }

    /**
     * Caps the token level at 5, raised to 7 when JRMCoreH.rSai(race) returns true and to 6 for
     * race 4. A level of 0 or below, or a null race, is returned unchanged.
     */
    private int racialSkillDisplayLevel(String token, Integer race) {
        int level = this.skillTokenLevel(token);
        if (level <= 0 || race == null) return level;
        int max = 5;
        try {
            Class<?> h = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            Object isSai = invokeStatic(h, "rSai", new Class<?>[] {int.class}, new Object[] {race});
            if (isSai instanceof Boolean && ((Boolean)isSai).booleanValue()) max = 7;
            else if (race.intValue() == 4) max = 6;
        } catch (Throwable ignored) {
            // Used only when the JRMCoreH lookup throws: races 1 and 2 get 7 and race 4 gets 6.
            // For example, token level 9 for race 1 shows as 7.
            if (race.intValue() == 1 || race.intValue() == 2) max = 7;
            else if (race.intValue() == 4) max = 6;
        }
        return Math.min(level, max);
    }

    /**
     * Null, blank, "pty" and "empty" (any case) all count as no skill.
     */
    private boolean isEmptySkillToken(String token) { if (token == null) return true; String t = token.trim(); return t.length() == 0 || "pty".equalsIgnoreCase(t) || "empty".equalsIgnoreCase(t); }

    /**
     * Tries the class-skill id/name arrays first; otherwise it prettifies the two-character id and
     * appends the level.
     */
    private String decodeClassSkill(String token) {
        if (token == null) return "N/A";
        String name = this.findMappedSkillName(token, "vlblCSkls", "vlblCSklsNms");
        if (name == null) name = this.prettyIdentifier(token.length() >= 2 ? token.substring(0, 2) : token);
        int level = this.skillTokenLevel(token);
        return name + (level > 0 ? " Lv." + level : "");
    }

    /**
     * Maps the token through the DBCSkillsIDs/DBCSkillNames arrays and falls back to
     * decodeGenericSkill when no id matches.
     */
    private String decodeDbcSkill(String token) {
        String name = this.findMappedSkillName(token, "DBCSkillsIDs", "DBCSkillNames");
        if (name == null) return this.decodeGenericSkill(token);
        int level = this.skillTokenLevel(token);
        return this.prettyIdentifier(name) + (level > 0 ? " Lv." + level : "");
    }

    /**
     * Uses the first two characters as the id and the rest as the level; "AB3" becomes "AB Lv.4".
     */
    private String decodeGenericSkill(String token) {
        if (token == null || token.trim().length() == 0) return "N/A";
        int level = this.skillTokenLevel(token);
        String id = token.length() >= 2 ? token.substring(0, 2) : token;
        return this.prettyIdentifier(id) + (level > 0 ? " Lv." + level : "");
    }

    /**
     * Case-insensitively matches the token's first two characters against one static array and
     * returns the name at the same index in the other. The loop stops at the shorter array, and
     * tokens under two characters return null.
     */
    private String findMappedSkillName(String token, String idsField, String namesField) {
        if (token == null || token.length() < 2) return null;
        String id = token.substring(0, 2);
        try {
            Class<?> h = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            String[] ids = this.asStringArray(this.readStaticField(h, idsField));
            String[] names = this.asStringArray(this.readStaticField(h, namesField));
            if (ids == null || names == null) return null;
            for (int i = 0; i < ids.length && i < names.length; i++) if (id.equalsIgnoreCase(ids[i])) return this.prettyIdentifier(names[i]);
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * The level is the number after the first two characters plus one, so "AB0" gives 1 and "AB4"
     * gives 5. Two-character tokens, tokens containing "pty" and non-numeric tails all give 0.
     */
    private int skillTokenLevel(String token) {
        if (token == null || token.length() <= 2 || token.toLowerCase(Locale.ROOT).contains("pty")) return 0;
        try { return Integer.parseInt(token.substring(2)) + 1; } catch (Throwable ignored) { return 0; }
    }

    /**
     * A key whose translation under the "jinryuujrmcore." prefix differs from the lookup string
     * uses that translation. "Super" for races 1 and 2 becomes "Super Saiyan" on both paths, and a
     * blank key becomes "Base".
     */
    private String prettyFormKey(String key, Integer race) {
        if (key == null || key.trim().length() == 0) return "Base";
        String clean = key.trim();
        String translated = StatCollector.func_74838_a("jinryuujrmcore." + clean);
        if (translated != null && !translated.equals("jinryuujrmcore." + clean)) {
            if ("Super".equals(clean) && race != null && (race.intValue() == 1 || race.intValue() == 2)) return "Super Saiyan";
            return translated;
        }
        if ("Super".equals(clean) && race != null && (race.intValue() == 1 || race.intValue() == 2)) return "Super Saiyan";
        // Both spellings map to the same display name before the generic fallback.
        if ("UltraInstict".equalsIgnoreCase(clean) || "UInstinct".equalsIgnoreCase(clean)) return "Ultra Instinct";
        return this.prettyIdentifier(clean);
    }

    /**
     * "SuperSaiyan_Blue" becomes "SuperSaiyan Blue" and then "Super Saiyan Blue". Null or empty
     * input gives "N/A".
     */
    private String prettyIdentifier(String raw) {
        if (raw == null || raw.length() == 0) return "N/A";
        String s = raw.replace('_', ' ').replace('-', ' ');
        // Inserts a space wherever a lowercase letter or digit is followed by an uppercase letter.
        s = s.replaceAll("([a-z0-9])([A-Z])", "$1 $2");
        // These replacements handle runs of capitals the regex cannot split, such as "SSBlue",
        // which has no lowercase letter before "B".
        s = s.replace("SSBlue", "SS Blue").replace("SSGod", "SS God").replace("MaxPower", "Max Power");
        return s.trim();
    }

    /**
     * NPCDBC counts as installed if its data class can be loaded; any loading error reports false.
     */
    private boolean isNpcDbcInstalled() { try { Class.forName("kamkeel.npcdbc.data.dbcdata.DBCDataUniversal"); return true; } catch (Throwable ignored) { return false; } }
    /**
     * A missing stat shows "N/A"; whole numbers print without decimals through formatNumber.
     */
    private int statRow(int x, int y, int w, String label, Number n) { return this.row(x, y, w, label, n == null ? "N/A" : this.formatNumber(n.doubleValue())); }
    /**
     * The max is appended only when the current value exists and the max is positive; current 1500
     * with max 2000 gives "1500 / 2000", and a missing current value gives "N/A" alone.
     */
    private int resourceRow(int x, int y, int w, String label, NBTTagCompound jrm, String[] curKeys, String[] maxKeys) { Number cur = this.readFirst(jrm, curKeys); Number max = this.readFirst(jrm, maxKeys); String text = cur == null ? "N/A" : this.formatNumber(cur.doubleValue()); if (cur != null && max != null && max.doubleValue() > 0) text += " / " + this.formatNumber(max.doubleValue()); return this.row(x, y, w, label, text); }

    /**
     * Draws a striped row with the label on the left and the value right-aligned, cut to the width
     * left after the label. It returns the y for the next row, 14 px lower, which callers chain.
     */
    private int row(int x, int y, int w, String label, String value) {
        // The stripe color comes from the parity of y/13, so it depends on the row's screen
        // position and not on its index.
        func_73734_a(x, y - 2, x + w, y + 11, (y / 13 & 1) == 0 ? 0x2209A5C3 : 0x18176EA4);
        field_146289_q.func_85187_a("§b" + label, x + 4, y, 0xFFFFFFFF, false);
        String v = value == null || value.length() == 0 ? "N/A" : value;
        // Value width is the row width minus the label width and 26 px of padding, but never below
        // 28 px.
        int max = Math.max(28, w - field_146289_q.func_78256_a(label) - 26);
        String shown = field_146289_q.func_78269_a("§f" + v, max);
        // Right-aligns the cut value 4 px from the row's right edge.
        int vx = x + w - field_146289_q.func_78256_a(shown) - 4;
        field_146289_q.func_85187_a(shown, vx, y, 0xFFFFFFFF, false);
        return y + 14;
    }

    /**
     * Shadowed bold title with a 1 px rule at y+11; callers advance 18 px after it.
     */
    private void sectionTitle(String text, int x, int y, int w) { field_146289_q.func_85187_a("§f§l" + text, x, y, 0xFFFFFFFF, true); func_73734_a(x, y + 11, x + w, y + 12, 0x7866E7FF); }
    private String safeName() { return field_146297_k != null && field_146297_k.field_71439_g != null ? field_146297_k.field_71439_g.func_70005_c_() : "Player"; }
    /**
     * Every JRM check repeats this class lookup; a failure to load reports false.
     */
    private boolean isJrmInstalled() { try { Class.forName("JinRyuu.JRMCore.JRMCoreH"); return true; } catch (Throwable ignored) { return false; } }

    /**
     * Resolution order: the live snapshot from JRMCoreH; then the entity data's PlayerPersisted
     * compound; then the entity data root. Each stored candidate is accepted only if looksLikeJrm
     * finds a typical key, and a failed lookup returns null.
     */
    private NBTTagCompound findJrmStore() {
        // Prefer live-client state from JRMCoreH whenever it exists.
        NBTTagCompound synced = this.buildJrmClientSnapshot();
        if (synced != null) return synced;
        if (field_146297_k == null || field_146297_k.field_71439_g == null) return null;
        try {
            NBTTagCompound entityData = HexUnifiedNBT.entityData(field_146297_k.field_71439_g);
            if (entityData == null) return null;
            // PlayerPersisted is used only when present as a compound tag and holding a JRM key;
            // otherwise the root is tested next.
            if (entityData.func_150297_b("PlayerPersisted", 10)) {
                NBTTagCompound persisted = entityData.func_74775_l("PlayerPersisted");
                if (this.looksLikeJrm(persisted)) return persisted;
            }
            return this.looksLikeJrm(entityData) ? entityData : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Builds a fresh compound from JRMCoreH static fields, using the same keys the drawers read.
     * Race, class, power, state, resources, attributes, skills, names and form keys are written
     * first, then NPCDBC data, then gaps filled from stored NBT. It returns null when nothing
     * looks live or anything throws.
     */
    private NBTTagCompound buildJrmClientSnapshot() {
        if (field_146297_k == null || field_146297_k.field_71439_g == null || !this.isJrmInstalled()) return null;
        try {
            Class<?> h = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            int[] attrs = this.asIntArray(this.readStaticField(h, "PlyrAttrbts"));
            Number maxBody = this.asNumber(this.readStaticField(h, "maxBody"));
            Number maxEnergy = this.asNumber(this.readStaticField(h, "maxEnergy"));
            Number maxStamina = this.asNumber(this.readStaticField(h, "maxStamina"));
            Number curBody = this.asNumber(this.readStaticField(h, "curBody"));
            Number curEnergy = this.asNumber(this.readStaticField(h, "curEnergy"));
            Number curStamina = this.asNumber(this.readStaticField(h, "curStamina"));

            // The snapshot counts as live if the attribute array has at least six entries or any
            // body, energy or stamina value is positive. Otherwise it returns null so findJrmStore
            // can use stored NBT.
            boolean live = attrs != null && attrs.length >= 6;
            live |= this.positive(maxBody) || this.positive(maxEnergy) || this.positive(maxStamina);
            live |= this.positive(curBody) || this.positive(curEnergy) || this.positive(curStamina);
            if (!live) return null;

            NBTTagCompound out = new NBTTagCompound();
            // Missing or non-numeric static fields default to 0 for race, power type, class and
            // both states.
            int race = this.intStatic(h, "Race", 0);
            int pwr = this.intStatic(h, "Pwrtyp", 0);
            int cls = this.intStatic(h, "Class", 0);
            int state = this.intStatic(h, "State", 0);
            int state2 = this.intStatic(h, "State2", 0);
            out.func_74768_a("jrmcRace", race);
            out.func_74768_a("jrmcPwrtyp", pwr);
            out.func_74768_a("jrmcClass", cls);
            out.func_74768_a("jrmcState", state);
            out.func_74768_a("jrmcState2", state2);
            // putNumber stores intValue, so fractions are dropped, for example 99.7 becomes 99.
            // Null values are skipped, which lets resourceRow fall through to its other keys.
            this.putNumber(out, "jrmcBdy", curBody); this.putNumber(out, "jrmcBdyF", maxBody);
            this.putNumber(out, "jrmcEnrgy", curEnergy); this.putNumber(out, "jrmcEnrgyF", maxEnergy);
            this.putNumber(out, "jrmcStamina", curStamina); this.putNumber(out, "jrmcStaminaF", maxStamina);
            this.putNumber(out, "jrmcTpint", this.asNumber(this.readStaticField(h, "curTP")));
            this.putNumber(out, "jrmcExp", this.asNumber(this.readStaticField(h, "curExp")));
            this.putNumber(out, "jrmcAlign", this.asNumber(this.readStaticField(h, "align")));
            this.putNumber(out, "jrmcRelease", this.asNumber(this.readStaticField(h, "curRelease")));
            if (attrs != null) {
                // Attribute array positions 0..5 map in order to the STR, DEX, CON, WIL, MND and
                // SPI keys; shorter arrays fill only the leading keys.
                String[] keys = new String[] { "jrmcStrI", "jrmcDexI", "jrmcCnsI", "jrmcWilI", "jrmcMndI", "jrmcSpiI" };
                for (int i = 0; i < keys.length && i < attrs.length; i++) out.func_74768_a(keys[i], attrs[i]);
            }
            String[] skills = this.asStringArray(this.readStaticField(h, "PlyrSkills"));
            // Null entries become empty text between commas, for example "AB1,,CD0", and
            // drawSkills later skips those empty tokens.
            if (skills != null) out.func_74778_a("jrmcSSlts", this.join(skills, ","));
            String sx = this.asString(this.readStaticField(h, "PlyrSkillX"));
            String sy = this.asString(this.readStaticField(h, "PlyrSkillY"));
            String sz = this.asString(this.readStaticField(h, "PlyrSkillZ"));
            if (sx != null) out.func_74778_a("HexProfileSkillX", sx);
            if (sy != null) out.func_74778_a("HexProfileSkillY", sy);
            if (sz != null) out.func_74778_a("HexProfileSkillZ", sz);
            String[] races = this.asStringArray(this.readStaticField(h, "Races"));
            String[] pwrs = this.asStringArray(this.readStaticField(h, "Pwrtyps"));
            String[] classes = this.asStringArray(this.readStaticField(h, "ClassesDBC"));
            // ClassesDBC is replaced by ClassNames when it is absent or too short for the class
            // index.
            if (classes == null || cls < 0 || cls >= classes.length) classes = this.asStringArray(this.readStaticField(h, "ClassNames"));
            // Names fall back when the array, index or entry is missing or blank: raceName for
            // race, "Type <n>" for power and "Class <n>" for class.
            out.func_74778_a("HexProfileRaceName", this.lookup(races, race, this.raceName(race)));
            out.func_74778_a("HexProfilePowerName", this.lookup(pwrs, pwr, "Type " + pwr));
            out.func_74778_a("HexProfileClassName", this.lookup(classes, cls, "Class " + cls));
            // Each flag is JRMCoreH.StusEfctsMe(n) by reflection; any failure or non-Boolean
            // result counts as false.
            boolean kaioken = this.boolStaticMethod(h, "StusEfctsMe", 5);
            boolean mystic = this.boolStaticMethod(h, "StusEfctsMe", 13);
            boolean ui = this.boolStaticMethod(h, "StusEfctsMe", 19);
            boolean god = this.boolStaticMethod(h, "StusEfctsMe", 20);
            // The racial key uses only race and state; the current-form call below also passes
            // state2 and the four flags.
            Object racialForm = invokeStatic(h, "getTransformationName", new Class<?>[] {int.class,int.class,boolean.class,boolean.class,boolean.class,boolean.class}, new Object[] {race,state,false,false,false,false});
            if (racialForm instanceof String) out.func_74778_a("HexProfileRacialFormKey", (String)racialForm);
            // A non-blank current form name is stored under both jrmcSSltX and
            // HexProfileCurrentFormKey, which are the two keys currentDisplayForm reads.
            Object form = invokeStatic(h, "getCurrentFormName", new Class<?>[] {int.class,int.class,int.class,boolean.class,boolean.class,boolean.class,boolean.class}, new Object[] {race,state,state2,kaioken,mystic,ui,god});
            if (form instanceof String && ((String)form).trim().length() > 0) {
                out.func_74778_a("jrmcSSltX", (String)form);
                out.func_74778_a("HexProfileCurrentFormKey", (String)form);
            }
            // A secondary key is set only when state2 > 0, taking the first true flag in the order
            // kaioken, ui, mystic, god; with none true, secondaryStateName shows the generic stack
            // label.
            if (state2 > 0) {
                if (kaioken) out.func_74778_a("HexProfileSecondaryFormKey", "Kaioken");
                else if (ui) out.func_74778_a("HexProfileSecondaryFormKey", "UInstinct");
                else if (mystic) out.func_74778_a("HexProfileSecondaryFormKey", "PotUnleashed");
                else if (god) out.func_74778_a("HexProfileSecondaryFormKey", "GoDestruction");
            }
            // NPCDBC values go in first, so the copies below from stored NBT only fill keys NPCDBC
            // left unset.
            this.appendNpcDbcClientState(out);
            NBTTagCompound raw = this.findRawClientJrmStore();
            if (!out.func_74764_b("addonFormID")) this.copyIfPresent(raw, out, "addonFormID");
            if (!out.func_74764_b("AddonFormID")) this.copyIfPresent(raw, out, "AddonFormID");
            // Both stored level keys are copied only when NPCDBC supplied no level; drawForms then
            // reads whichever is present.
            if (!out.func_74764_b("HexProfileCustomFormLevel")) { this.copyIfPresent(raw, out, "addonFormLevel"); this.copyIfPresent(raw, out, "AddonFormLevel"); }
            // The status effect key is copied from stored NBT whenever it exists there.
            this.copyIfPresent(raw, out, "jrmcStatusEff");
            return out;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reflection wrapper that reduces any outcome other than a true Boolean to false.
     */
    private static boolean boolStaticMethod(Class<?> type, String name, int value) {
        try { Object v = invokeStatic(type, name, new Class<?>[] {int.class}, new Object[] {value}); return v instanceof Boolean && ((Boolean)v).booleanValue(); } catch (Throwable ignored) { return false; }
    }

    /**
     * Gets the NPCDBC data object from getClient(), or failing that get(player), and writes the
     * addon form id under both key casings and its level as a double. It then resolves the form
     * object, directly or by id through FormController, and stores its display name. Any failure
     * leaves the compound as it was.
     */
    private void appendNpcDbcClientState(NBTTagCompound out) {
        if (out == null || field_146297_k == null || field_146297_k.field_71439_g == null) return;
        try {
            Class<?> universal = Class.forName("kamkeel.npcdbc.data.dbcdata.DBCDataUniversal");
            Object data = invokeStatic(universal, "getClient", new Class<?>[0], new Object[0]);
            if (data == null) data = invokeStatic(universal, "get", new Class<?>[] {EntityPlayer.class}, new Object[] {field_146297_k.field_71439_g});
            if (data == null) return;
            Number id = this.asNumber(readField(data, "addonFormID"));
            Number level = this.asNumber(readField(data, "addonFormLevel"));
            if (id != null) { out.func_74768_a("addonFormID", id.intValue()); out.func_74768_a("AddonFormID", id.intValue()); }
            if (level != null) out.func_74780_a("HexProfileCustomFormLevel", level.doubleValue());
            Object form = invokeInstance(data, "getForm", new Class<?>[0], new Object[0]);
            // The controller lookup runs only for a positive id when the data object returned no
            // form.
            if (form == null && id != null && id.intValue() > 0) {
                try {
                    Class<?> fc = Class.forName("kamkeel.npcdbc.controllers.FormController");
                    Object controller = invokeStatic(fc, "getInstance", new Class<?>[0], new Object[0]);
                    if (controller != null) form = invokeInstance(controller, "get", new Class<?>[] {int.class}, new Object[] {id.intValue()});
                } catch (Throwable ignored) {}
            }
            if (form != null) {
                Object menu = invokeInstance(form, "getMenuName", new Class<?>[0], new Object[0]);
                Object name = invokeInstance(form, "getName", new Class<?>[0], new Object[0]);
                // A non-blank menu name wins over the plain name; the chosen text is trimmed
                // before storing.
                String display = menu instanceof String && ((String)menu).trim().length() > 0 ? (String)menu : (name instanceof String ? (String)name : null);
                if (display != null && display.trim().length() > 0) out.func_74778_a("HexProfileCustomFormName", display.trim());
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Collects NPCDBC custom skill labels from the client's DBC data, then
     * appends the legacy script skills stored in HitSkills.
     */
    private java.util.List<String> collectNpcDbcCustomSkillLabels() {
        // The list is never null; it is returned with whatever was collected even if the NPCDBC
        // step fails, and the legacy skills are always appended afterwards.
        java.util.List<String> out = new java.util.ArrayList<String>();
        if (field_146297_k == null || field_146297_k.field_71439_g == null) return out;
        try {
            Class<?> universal = Class.forName("kamkeel.npcdbc.data.dbcdata.DBCDataUniversal");
            Object data = invokeStatic(universal, "getClient", new Class<?>[0], new Object[0]);
            if (data == null) data = invokeStatic(universal, "get", new Class<?>[] { EntityPlayer.class }, new Object[] { field_146297_k.field_71439_g });
            // If no data object was found, readField returns null and the map branch is skipped.
            Object mapObj = this.readField(data, "customSkills");
            if (mapObj instanceof Map<?, ?>) {
                Collection<?> values = ((Map<?, ?>)mapObj).values();
                for (Object container : values) {
                    if (container == null) continue;
                    Number levelN = this.asNumber(invokeInstance(container, "getLevel", new Class<?>[0], new Object[0]));
                    int level = levelN == null ? 0 : levelN.intValue();
                    // Entries with no readable level or a level of 0 or below are skipped.
                    if (level <= 0) continue;
                    Object skill = invokeInstance(container, "getSkill", new Class<?>[0], new Object[0]);
                    // When the container has no skill object, the skill is looked up through the
                    // controller by its numeric id.
                    if (skill == null) {
                        Number id = this.asNumber(invokeInstance(container, "getSkillID", new Class<?>[0], new Object[0]));
                        if (id != null) skill = this.findNpcDbcCustomSkillById(id.intValue());
                    }
                    if (skill == null) continue;
                    Object displayObj = invokeInstance(skill, "getDisplayName", new Class<?>[0], new Object[0]);
                    String display = displayObj instanceof String ? ((String)displayObj).trim() : "";
                    // A blank display name falls back to the prettified string id; if that is also
                    // empty, the entry is skipped.
                    if (display.length() == 0) {
                        Object idObj = invokeInstance(skill, "getStringId", new Class<?>[0], new Object[0]);
                        if (idObj instanceof String) display = this.prettifyCustomSkillId((String)idObj);
                    }
                    if (display.length() == 0) continue;
                    // Labels read "<name> Lv.<level>", for example "Ki Blast Lv.2".
                    this.addSkillLabelUnique(out, display + " Lv." + level);
                }
            }
        } catch (Throwable ignored) {}
        this.appendLegacyScriptSkillLabels(out);
        return out;
    }

    /**
     * The controller comes from the static Instance field or getInstance(); if neither yields one,
     * invokeInstance returns null for the null target.
     */
    private Object findNpcDbcCustomSkillById(int id) {
        try {
            Class<?> controllerClass = Class.forName("kamkeel.npcdbc.controllers.SkillController");
            Object controller = readStaticField(controllerClass, "Instance");
            if (controller == null) controller = invokeStatic(controllerClass, "getInstance", new Class<?>[0], new Object[0]);
            return invokeInstance(controller, "getSkill", new Class<?>[] { int.class }, new Object[] { Integer.valueOf(id) });
        } catch (Throwable ignored) { return null; }
    }

    /**
     * Reads legacy script skill levels from the HitSkills compound and adds
     * their display names.
     */
    private void appendLegacyScriptSkillLabels(java.util.List<String> out) {
        // Reads the HitSkills compound from the raw stored NBT; nothing is added unless it is
        // present as a compound.
        NBTTagCompound persisted = this.findRawClientJrmStore();
        if (persisted == null || !persisted.func_150297_b("HitSkills", 10)) return;
        NBTTagCompound hitSkills = persisted.func_74775_l("HitSkills");
        if (hitSkills == null) return;
        // Each row lists the keys for one skill and shares its index with canonical. When a row
        // has two keys, the larger value wins: TremorPulse 2 with TremorPulseLevel 4 gives level
        // 4.
        String[][] keys = new String[][] {
                {"TimeSkip"}, {"MultiTimeSkip"}, {"TimeStop"}, {"FlashFist"}, {"TremorPulse", "TremorPulseLevel"},
                {"TimeSkipMolotov"}, {"UltimateMolotov"}, {"EscapeTimeStop"}, {"DashSkip"}, {"StardustBreaker"},
                {"SpiritBomb", "SpiritBombLevel"}, {"GodKi"}, {"UltraInstinct"}
        };
        String[] canonical = new String[] {
                "TimeSkip", "MultiTimeSkip", "TimeStop", "FlashFist", "TremorPulse", "TimeSkipMolotov",
                "UltimateMolotov", "EscapeTimeStop", "DashSkip", "StardustBreaker", "SpiritBomb", "GodKi", "UltraInstinct"
        };
        for (int i = 0; i < keys.length; i++) {
            int level = 0;
            for (int k = 0; k < keys[i].length; k++) {
                String key = keys[i][k];
                // Only numeric tags count; missing keys leave the level at 0, and a level of 0
                // adds no label.
                if (hitSkills.func_150297_b(key, 99)) level = Math.max(level, hitSkills.func_74762_e(key));
            }
            if (level > 0) this.addSkillLabelUnique(out, this.legacyScriptSkillName(canonical[i], level) + " Lv." + level);
        }
    }

    /**
     * Several skills switch to an alternate name at level 6 or higher; TimeSkip at level 6 is
     * labelled "Heaven Strike [Over Heaven]". Unlisted keys are prettified.
     */
    private String legacyScriptSkillName(String key, int level) {
        if ("TimeSkip".equals(key)) return level >= 6 ? "Heaven Strike [Over Heaven]" : "Time Skip";
        if ("MultiTimeSkip".equals(key)) return level >= 6 ? "Multi Heavenly Strike [Over Heaven]" : "Multi Time Skip";
        if ("TimeStop".equals(key)) return level >= 6 ? "Time Stop [Over Heaven]" : "Time Stop";
        if ("FlashFist".equals(key)) return level >= 6 ? "Heaven Counter Crush [Over Heaven]" : "Flash Fist Crush";
        if ("TremorPulse".equals(key)) return level >= 6 ? "Heavenly Pulse [Over Heaven]" : "Tremor Pulse";
        if ("TimeSkipMolotov".equals(key)) return level >= 6 ? "Heaven's Overwrite [Over Heaven]" : "Time Skip Molotov";
        if ("UltimateMolotov".equals(key)) return level >= 6 ? "Reality Overwrite [Over Heaven]" : "Ultimate Molotov";
        if ("EscapeTimeStop".equals(key)) return "Escape Time Stop";
        if ("DashSkip".equals(key)) return level >= 6 ? "Heaven's Rush [Over Heaven]" : "Dash Skip";
        if ("StardustBreaker".equals(key)) return "Stardust Breaker";
        if ("PhantomStep".equals(key)) return "Phantom Step";
        if ("SpiritBomb".equals(key)) return "Spirit Bomb";
        if ("GodKi".equals(key)) return "God Ki";
        if ("UltraInstinct".equals(key)) return "Ultra Instinct";
        return this.prettifyCustomSkillId(key);
    }

    /**
     * Drops a leading "hex.", turns underscores, dots and hyphens into spaces, collapses
     * whitespace and capitalizes each word; "hex.ki_blast" becomes "Ki Blast". Null gives "Custom
     * Skill".
     */
    private String prettifyCustomSkillId(String id) {
        if (id == null) return "Custom Skill";
        String s = id.trim();
        if (s.startsWith("hex.")) s = s.substring(4);
        s = s.replace('_', ' ').replace('.', ' ').replace('-', ' ');
        StringBuilder b = new StringBuilder();
        boolean upper = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                // Only one space is appended per run of whitespace, and none at the start.
                if (b.length() > 0 && b.charAt(b.length() - 1) != ' ') b.append(' ');
                upper = true;
            } else {
                b.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return b.toString().trim();
    }

    /**
     * Adds the trimmed label unless some existing entry normalizes to the same key. Null or blank
     * labels are ignored, and the first spelling seen is kept.
     */
    private void addSkillLabelUnique(java.util.List<String> list, String label) {
        if (list == null || label == null) return;
        String trimmed = label.trim();
        if (trimmed.length() == 0) return;
        String key = this.normalizeSkillLabel(trimmed);
        for (int i = 0; i < list.size(); i++) if (key.equals(this.normalizeSkillLabel(list.get(i)))) return;
        list.add(trimmed);
    }

    /**
     * "§bKi  Blast Lv.2" normalizes to "ki blast lv.2". The level stays in the key, so the same
     * skill at two levels is kept twice.
     */
    private String normalizeSkillLabel(String value) {
        if (value == null) return "";
        // Strip color codes and tag markup before dedupe so each skill is
        // listed only once.
        String s = value.replaceAll("(?i)\\u00A7[0-9A-FK-OR]", "");
        // Removes anything between angle brackets.
        s = s.replaceAll("<[^>]+>", "");
        return s.replaceAll("\\s+", " ").trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Tries the public field first, including inherited ones, then a field declared on the
     * object's own class made accessible. Any failure gives null.
     */
    private static Object readField(Object target, String name) { if (target == null || name == null) return null; try { Field f; try { f = target.getClass().getField(name); } catch (NoSuchFieldException e) { f = target.getClass().getDeclaredField(name); f.setAccessible(true); } return f.get(target); } catch (Throwable ignored) { return null; } }
    /**
     * Only public methods are found, inherited ones included; any lookup or invocation failure
     * gives null.
     */
    private static Object invokeInstance(Object target, String name, Class<?>[] sig, Object[] args) { if (target == null) return null; try { Method m = target.getClass().getMethod(name, sig); return m.invoke(target, args); } catch (Throwable ignored) { return null; } }

    /**
     * Returns the PlayerPersisted compound when present, otherwise the entity data root, without
     * the looksLikeJrm test that findJrmStore applies. Any exception, including a missing client
     * player, gives null.
     */
    private NBTTagCompound findRawClientJrmStore() {
        try {
            NBTTagCompound entityData = HexUnifiedNBT.entityData(field_146297_k.field_71439_g);
            if (entityData == null) return null;
            return entityData.func_150297_b("PlayerPersisted", 10) ? entityData.func_74775_l("PlayerPersisted") : entityData;
        } catch (Throwable ignored) { return null; }
    }
    /**
     * Static counterpart of readField: public field first, then a declared field made accessible;
     * null on any failure.
     */
    private static Object readStaticField(Class<?> type, String name) { try { Field f; try { f = type.getField(name); } catch (NoSuchFieldException e) { f = type.getDeclaredField(name); f.setAccessible(true); } return f.get(null); } catch (Throwable ignored) { return null; } }
    /**
     * Public static methods only; a missing method, wrong signature or thrown exception all give
     * null.
     */
    private static Object invokeStatic(Class<?> type, String name, Class<?>[] sig, Object[] args) { try { Method m = type.getMethod(name, sig); return m.invoke(null, args); } catch (Throwable ignored) { return null; } }
    private static Number asNumber(Object value) { return value instanceof Number ? (Number)value : null; }
    private static int[] asIntArray(Object value) { return value instanceof int[] ? (int[])value : null; }
    private static String[] asStringArray(Object value) { return value instanceof String[] ? (String[])value : null; }
    private static String asString(Object value) { return value instanceof String ? (String)value : null; }
    private static boolean positive(Number value) { return value != null && value.doubleValue() > 0.0D; }
    /**
     * Returns the fallback when the field is missing or not a Number; otherwise it truncates to
     * int.
     */
    private static int intStatic(Class<?> type, String name, int fallback) { Number n = asNumber(readStaticField(type, name)); return n == null ? fallback : n.intValue(); }
    private static void putNumber(NBTTagCompound out, String key, Number value) { if (out != null && value != null) out.func_74768_a(key, value.intValue()); }
    /**
     * Out-of-range indexes, a null array and blank entries all return the fallback.
     */
    private static String lookup(String[] values, int index, String fallback) { if (values == null || index < 0 || index >= values.length) return fallback; String s = values[index]; return s == null || s.trim().length() <= 0 ? fallback : s; }
    private static String join(String[] values, String delimiter) { if (values == null || values.length == 0) return ""; StringBuilder b = new StringBuilder(); for (int i = 0; i < values.length; i++) { if (i > 0) b.append(delimiter); if (values[i] != null) b.append(values[i]); } return b.toString(); }
    /**
     * Puts the source tag under the same key only when the key exists in the source; failures are
     * ignored.
     */
    private static void copyIfPresent(NBTTagCompound from, NBTTagCompound to, String key) { if (from == null || to == null || key == null || !from.func_74764_b(key)) return; try { to.func_74782_a(key, from.func_74781_a(key).func_74737_b()); } catch (Throwable ignored) {} }

    /**
     * A compound counts as JRM data if any one of five typical keys is present.
     */
    private boolean looksLikeJrm(NBTTagCompound nbt) { return nbt != null && (nbt.func_74764_b("jrmcRace") || nbt.func_74764_b("jrmcBdy") || nbt.func_74764_b("jrmcStrI") || nbt.func_74764_b("jrmcPwrtyp") || nbt.func_74764_b("jrmcSSlts")); }
    /**
     * The type check accepts any numeric tag, so a key holding a string reads as absent.
     */
    private Integer readInt(NBTTagCompound nbt, String key) { return nbt != null && key != null && nbt.func_150297_b(key, 99) ? Integer.valueOf(nbt.func_74762_e(key)) : null; }
    private Integer readFirstInt(NBTTagCompound nbt, String[] keys) { Number n = readFirst(nbt, keys); return n == null ? null : Integer.valueOf(n.intValue()); }
    /**
     * Reads any numeric tag as a double, so integer tags come back as whole doubles.
     */
    private Number readNumber(NBTTagCompound nbt, String key) { return nbt != null && key != null && nbt.func_150297_b(key, 99) ? nbt.func_74769_h(key) : null; }
    private Number readFirst(NBTTagCompound nbt, String[] keys) { if (nbt == null || keys == null) return null; for (int i=0;i<keys.length;i++){ Number n=readNumber(nbt,keys[i]); if(n!=null) return n;} return null; }
    /**
     * Blank strings are treated as absent, so every caller's null fallback also covers empty
     * values.
     */
    private String readString(NBTTagCompound nbt, String key) { if (nbt == null || key == null || !nbt.func_150297_b(key, 8)) return null; String s = nbt.func_74779_i(key); return s == null || s.trim().length() == 0 ? null : s; }
    private String firstString(NBTTagCompound nbt, String[] keys) { if (keys == null) return null; for (int i = 0; i < keys.length; i++) { String s = this.readString(nbt, keys[i]); if (s != null) return s; } return null; }
    /**
     * Returns Object so a numeric fallback stays a Number and value() formats it as a number.
     */
    private Object firstString(NBTTagCompound nbt, String[] keys, Object fallback) { String s = this.firstString(nbt, keys); return s == null ? fallback : s; }
    /**
     * Ids 0..5 have names; any other id shows as "Unknown (<id>)", and null shows "N/A".
     */
    private String raceName(Integer race) { if (race == null) return "N/A"; switch (race.intValue()) { case 0: return "Human"; case 1: return "Saiyan"; case 2: return "Half-Saiyan"; case 3: return "Namekian"; case 4: return "Arcosian"; case 5: return "Majin"; default: return "Unknown (" + race + ")"; } }
    private String value(Object v) { if (v == null) return "N/A"; if (v instanceof Number) return this.formatNumber(((Number)v).doubleValue()); return String.valueOf(v); }
    /**
     * NaN and infinity show "N/A". Values within 0.001 of a whole number print as that integer, so
     * 12.0004 gives "12"; otherwise two decimals are shown, so 12.5 gives "12.50".
     */
    private String formatNumber(double v) { if (Double.isNaN(v) || Double.isInfinite(v)) return "N/A"; long rounded = Math.round(v); if (Math.abs(v - rounded) < 0.001D) return String.valueOf(rounded); return this.trim2((float)v); }
    private String trim1(float v) { return String.format(Locale.ROOT, "%.1f", v); }
    private String trim2(float v) { return String.format(Locale.ROOT, "%.2f", v); }
    private String roman(int n) { switch (n) { case 2: return "II"; case 3: return "III"; case 4: return "IV"; case 5: return "V"; default: return String.valueOf(n); } }

    private void drawPlayerHead(int x, int y, int size) {
        if (field_146297_k == null || field_146297_k.field_71439_g == null || field_146297_k.func_110434_K() == null || size <= 0) return;
        ResourceLocation skin; try { skin = field_146297_k.field_71439_g.func_110306_p(); } catch (Throwable ignored) { return; }
        if (skin == null) return;
        func_73734_a(x - 2, y - 2, x + size + 2, y + size + 2, 0xC0081428);
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT);
        try { GL11.glEnable(GL11.GL_TEXTURE_2D); GL11.glEnable(GL11.GL_BLEND); GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); GL11.glColor4f(1.0F,1.0F,1.0F,1.0F); field_146297_k.func_110434_K().func_110577_a(skin); this.drawUvQuad(x,y,size,size,0.125D,0.125D,0.250D,0.250D); this.drawUvQuad(x,y,size,size,0.625D,0.125D,0.750D,0.250D); } finally { GL11.glColor4f(1.0F,1.0F,1.0F,1.0F); GL11.glPopAttrib(); }
    }
    private void drawUvQuad(int x, int y, int w, int h, double u0, double v0, double u1, double v1) { Tessellator t = Tessellator.field_78398_a; t.func_78382_b(); t.func_78374_a(x, y + h, 0.0D, u0, v1); t.func_78374_a(x + w, y + h, 0.0D, u1, v1); t.func_78374_a(x + w, y, 0.0D, u1, v0); t.func_78374_a(x, y, 0.0D, u0, v0); t.func_78381_a(); }
    /**
     * Stretches the whole texture over the rectangle with alpha clamped to 0..1. Pushing and
     * popping the color and enable attributes, plus resetting the color, keeps later text drawing
     * unaffected.
     */
    private void drawButtonTexture(ResourceLocation texture, int x, int y, int w, int h, float alpha) { if (field_146297_k == null || field_146297_k.func_110434_K() == null || texture == null) return; GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT); try { GL11.glEnable(GL11.GL_TEXTURE_2D); GL11.glEnable(GL11.GL_BLEND); GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); GL11.glColor4f(1.0F,1.0F,1.0F,Math.max(0.0F,Math.min(1.0F,alpha))); field_146297_k.func_110434_K().func_110577_a(texture); Tessellator t = Tessellator.field_78398_a; t.func_78382_b(); t.func_78374_a(x, y + h, 0.0D, 0.0D, 1.0D); t.func_78374_a(x + w, y + h, 0.0D, 1.0D, 1.0D); t.func_78374_a(x + w, y, 0.0D, 1.0D, 0.0D); t.func_78374_a(x, y, 0.0D, 0.0D, 0.0D); t.func_78381_a(); } finally { GL11.glColor4f(1.0F,1.0F,1.0F,1.0F); GL11.glPopAttrib(); } }

    /**
     * Esc and Backspace go back to the parent screen and return without calling super. The arrow
     * keys wrap tabs, so Left from tab 0 gives (0+4-1)%4 = 3, and both reset the skill scroll.
     */
    @Override protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE || keyCode == Keyboard.KEY_BACK) { field_146297_k.func_147108_a(this.parent); return; }
        if (keyCode == Keyboard.KEY_LEFT) { this.tab = (this.tab + TABS.length - 1) % TABS.length; this.skillScroll = 0; return; }
        if (keyCode == Keyboard.KEY_RIGHT) { this.tab = (this.tab + 1) % TABS.length; this.skillScroll = 0; return; }
        super.func_73869_a(typedChar, keyCode);
    }

    /**
     * Super handles the event first. Scrolling applies only on the Skills tab when the last draw
     * found more rows than fit, and it moves one row per wheel event, with a positive wheel value
     * moving toward the top, then clamps.
     */
    @Override
    public void func_146274_d() {
        super.func_146274_d();
        if (this.tab != 2 || this.skillScrollMax <= 0) return;
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) return;
        if (wheel > 0) this.skillScroll--;
        else this.skillScroll++;
        if (this.skillScroll < 0) this.skillScroll = 0;
        if (this.skillScroll > this.skillScrollMax) this.skillScroll = this.skillScrollMax;
    }

    /**
     * Right click returns to the parent. Left click hit-tests the tab bars using the same margin,
     * width, 20 px height and 22 px step as drawTabs, selecting the tab and resetting the scroll;
     * other clicks go to super.
     */
    @Override protected void func_73864_a(int mouseX, int mouseY, int button) {
        if (button == 1) { field_146297_k.func_147108_a(this.parent); return; }
        if (button == 0) {
            int margin = Math.max(14, Math.min(28, this.field_146294_l / 28));
            int top = 18;
            int leftW = Math.max(126, Math.min(174, this.field_146294_l / 4));
            int x = margin + 8;
            int y = top + 110;
            int w = leftW - 16;
            int h = 20;
            for (int i = 0; i < TABS.length; i++) {
                int yy = y + i * 22;
                if (mouseX >= x && mouseX < x + w && mouseY >= yy && mouseY < yy + h) { this.tab = i; this.skillScroll = 0; return; }
            }
        }
        super.func_73864_a(mouseX, mouseY, button);
    }

    @Override public boolean func_73868_f() { return false; }
}
