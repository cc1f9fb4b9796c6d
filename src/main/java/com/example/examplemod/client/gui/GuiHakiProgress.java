/*
 * Shows a player's Haki mastery state, held in one NBTTagCompound snapshot, as a three-tab client
 * screen: Haki track cards, paged sword-technique rows, and a scrollable grid of key combos. The
 * layout method sizes the panel to the screen and rebuilds every button for the current tab and
 * page. It then calls updateButtons to set labels and enabled flags from the snapshot. Clicks
 * switch tab or page, open the color picker, toggle a config flag, or send a
 * PacketHakiPurchaseRequest, sometimes after a GuiYesNo prompt whose answer returns through the
 * callback. A purchasePending flag blocks further requests until refreshData installs a new
 * snapshot, and each frame draws the frame, the active tab, the buttons, and last any tooltip a
 * hovered element queued.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.ModConfig;
import com.example.examplemod.client.fxrender.HexFxTextureHelper;
import com.example.examplemod.client.haki.HakiKeybinds;
import com.example.examplemod.haki.HakiMasteryBenefits;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHakiPurchaseRequest;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiYesNo;
import net.minecraft.client.gui.GuiYesNoCallback;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class GuiHakiProgress extends GuiScreen implements GuiYesNoCallback {

    /**
     * Snapshot that every draw and button method reads; the constructor and refreshData replace
     * null with an empty compound, so every lookup below runs against a compound rather than null.
     */
    private NBTTagCompound data;
    /**
     * Top-left corner of the panel, recomputed by the layout method to center it; every draw
     * offset is relative to these two values.
     */
    private int guiLeft;
    private int guiTop;
    // Purchase confirmation callback id; does not collide with button ids
    // (tracks 100-139, techniques 200-299, navigation 0-8).
    private static final int CONFIRM_PURCHASE_ID = 7814;
    /**
     * Starting sizes only; the layout method clamps width to 220..356 and height to at most 276
     * each time it runs.
     */
    private int guiWidth = 356;
    private int guiHeight = 276;
    /**
     * Derived from guiHeight on each layout: compact below 268 gives shorter technique rows and
     * three control columns, and ultra-compact below 222 also drops second hint lines and moves
     * footers. Example: guiHeight 232 is compact but not ultra-compact.
     */
    private boolean compactLayout;
    private boolean ultraCompactLayout;
    /**
     * Active tab: 0 is Haki tracks, 1 is sword techniques, 2 is controls; buttons 1, 2 and 6 set
     * it, and it decides which purchase buttons are built and which page is drawn.
     */
    private int tab;
    // Last Pound Phoenix stage shown in a technique row, shared across screen instances.
    private static int lastPoundPhoenixStageSnapshot = 1;

    /**
     * Clamps to 1..6 on read as well as on write, so callers get a valid stage even before any
     * Pound Phoenix row has been drawn, since the field starts at 1.
     */
    public static int getLastPoundPhoenixStageSnapshot() {
        return Math.max(1, Math.min(6, lastPoundPhoenixStageSnapshot));
    }

    private static void rememberPoundPhoenixStageSnapshot(int stage) {
        lastPoundPhoenixStageSnapshot = Math.max(1, Math.min(6, stage));
    }
    /**
     * Zero-based technique page; only meaningful on tab 1, because maxPage returns 0 elsewhere,
     * and kept within maxPage whenever the layout or refreshData runs.
     */
    private int page;
    /**
     * Set by sendPurchase before a request goes out and cleared only by refreshData or a send
     * failure; while set, purchase, system and instant-buy buttons are disabled and
     * openPurchaseConfirmation refuses new prompts.
     */
    private boolean purchasePending;
    // Pending purchase awaiting the "are you sure?" Yes/No confirmation.
    private String confirmCategory;
    private String confirmId;
    private int confirmAmount;
    /**
     * Lines to draw as a tooltip this frame; the render method nulls it first, and any hovered
     * card, row or control entry overwrites it, so the last hovered element drawn wins.
     */
    private List<String> hoverTooltip;
    // Top visible row of the scrollable Controls list; changed by the mouse wheel.
    private int controlsScrollRow;

    /**
     * Shared icon sheet addressed in 16-pixel cells: track icons sit at u = track index × 16 with
     * v = 0, and the technique fallback uses u = 48 with v = 0 when bright or 16 when dimmed.
     */
    private static final ResourceLocation ICONS = new ResourceLocation("hexcolortext", "textures/gui/haki_mastery_icons.png");
    /**
     * Per-technique HUD icons, all built by hudIcon under the same folder and chosen by
     * techniqueIcon.
     */
    private static final ResourceLocation ICON_SWORD_SLASH = hudIcon("slash_icon_sword_slash.png");
    private static final ResourceLocation ICON_MULTI_SLASH = hudIcon("slash_icon_multi_slash.png");
    private static final ResourceLocation ICON_PHOENIX_REND = hudIcon("slash_icon_phoenix_rend.png");
    private static final ResourceLocation ICON_RIFTBREAKER = hudIcon("slash_icon_riftbreaker_crescent.png");
    private static final ResourceLocation ICON_EARTHSPLITTER = hudIcon("slash_icon_earthsplitter_descent.png");
    private static final ResourceLocation ICON_POUND_PHOENIX = hudIcon("slash_icon_pound_phoenix.png");
    private static final ResourceLocation ICON_DRAGON_RISING = hudIcon("slash_icon_dragon_rising.png");
    private static final ResourceLocation ICON_DRAGON_TWISTER = hudIcon("slash_icon_dragon_twister.png");
    private static final ResourceLocation ICON_TIGER_HUNT = hudIcon("slash_icon_tiger_hunt.png");
    private static final ResourceLocation ICON_LIONS_REQUIEM = hudIcon("slash_icon_lions_requiem.png");
    private static final ResourceLocation ICON_SIX_PATHS = hudIcon("slash_icon_six_paths_severance.png");
    private static final ResourceLocation ICON_TRICHILIOCOSM = hudIcon("slash_icon_trichiliocosm.png");
    private static final ResourceLocation ICON_ASURA_MODE = hudIcon("slash_icon_asura_mode.png");
    private static final ResourceLocation ICON_ASURA_SILVER_MIST = hudIcon("slash_icon_asura_silver_mist.png");
    private static final ResourceLocation ICON_ASURA_DEAD_MANS_GAME = hudIcon("slash_icon_asura_dead_mans_game.png");
    private static final ResourceLocation ICON_CONQUEROR_HAKI = hudIcon("slash_icon_conqueror_haki.png");
    private static final ResourceLocation ICON_CONQUERORS_SLASH = hudIcon("slash_icon_conquerors_slash.png");
    private static final ResourceLocation ICON_PHANTOM_CASCADE = hudIcon("slash_icon_phantom_cascade.png");
    private static final ResourceLocation ICON_FINAL_HAKI_SLASH = hudIcon("slash_icon_final_haki_slash.png");
    private static final ResourceLocation ICON_SWORD_RUSH = hudIcon("slash_icon_sword_rush.png");

    /**
     * Null input becomes an empty compound, so the screen can open before any data has arrived;
     * SetupComplete then reads false and every page shows its setup message.
     */
    public GuiHakiProgress(NBTTagCompound data) {
        this.data = data == null ? new NBTTagCompound() : data;
    }

    /**
     * Installs a newer snapshot while the screen stays open; clearing purchasePending here is what
     * re-enables purchase buttons after a request, and rerunning the layout rebuilds buttons so
     * labels and enabled flags match the new data.
     */
    public void refreshData(NBTTagCompound next) {
        this.data = next == null ? new NBTTagCompound() : next;
        this.purchasePending = false;
        if (this.page > maxPage()) this.page = maxPage();
        this.func_73866_w_();
    }

    /**
     * Rebuilds the whole layout: panel size and position, compact flags, navigation row, header
     * buttons, tab-specific purchase buttons, then updateButtons. The button list is cleared
     * first, so a tab switch, page change or new snapshot always starts from scratch. Example: a
     * 300×240 screen gives guiWidth 292 and guiHeight 232, compact but not ultra-compact.
     */
    @Override
    public void func_73866_w_() {
        // Fit within the screen, leaving a 4px margin on each side.
        guiWidth = Math.max(220, Math.min(356, this.field_146294_l - 8));
        // Height has a floor of 1 rather than a fixed minimum, so the panel keeps shrinking with
        // the screen while width stops at 220.
        guiHeight = Math.max(1, Math.min(276, this.field_146295_m - 8));
        compactLayout = guiHeight < 268;
        ultraCompactLayout = guiHeight < 222;
        // The compact flags just recomputed change techniquesPerPage, so the page is clamped again
        // after them.
        if (page > maxPage()) page = maxPage();
        this.guiLeft = (this.field_146294_l - this.guiWidth) / 2;
        this.guiTop = (this.field_146295_m - this.guiHeight) / 2;
        this.field_146292_n.clear();

        // Six navigation buttons share the width with five 3 px gaps and 8 px side margins; the
        // sword button takes whatever remains, at least 38. Example: guiWidth 356 gives available
        // 356 - 16 - 15 = 325 and swordW 325 - 44 - 42 - 54 - 48 = 137; guiWidth 292 gives 261 and
        // 103.
        int gap = 3;
        int closeW = guiWidth < 300 ? 36 : 44;
        int hakiW = guiWidth < 300 ? 34 : 42;
        int controlsW = guiWidth < 300 ? 40 : 54;
        int pageW = 24;
        int available = guiWidth - 16 - gap * 5;
        int swordW = Math.max(38, available - closeW - hakiW - controlsW - pageW * 2);
        // Short labels apply below 330 and 286 px so the text fits the narrower buttons.
        String swordLabel = guiWidth < 330 ? "Sword" : "Sword Skills";
        String controlsLabel = guiWidth < 286 ? "Keys" : "Controls";
        int navX = this.guiLeft + 8;
        int navY = this.guiTop + this.guiHeight - 26;
        this.field_146292_n.add(new GuiButton(0, navX, navY, closeW, 20, "Close"));
        navX += closeW + gap;
        this.field_146292_n.add(new GuiButton(1, navX, navY, hakiW, 20, "Haki"));
        navX += hakiW + gap;
        this.field_146292_n.add(new GuiButton(2, navX, navY, swordW, 20, swordLabel));
        navX += swordW + gap;
        this.field_146292_n.add(new GuiButton(6, navX, navY, controlsW, 20, controlsLabel));
        navX += controlsW + gap;
        this.field_146292_n.add(new GuiButton(3, navX, navY, pageW, 20, "<"));
        navX += pageW + gap;
        this.field_146292_n.add(new GuiButton(4, navX, navY, pageW, 20, ">"));
        // Example: guiWidth 356 gives min(92, max(72, 118)) = 92; guiWidth 220 gives min(92,
        // max(72, 73)) = 73.
        int systemW = Math.min(92, Math.max(72, guiWidth / 3));
        this.field_146292_n.add(new GuiButton(8, this.guiLeft + 8, this.guiTop + 4, guiWidth < 280 ? 58 : 72, 17, guiWidth < 280 ? "Colors" : "Haki Colors"));
        // Button 5 is right-aligned with a 10 px margin; on the controls tab button 7 sits just
        // left of it with a 4 px gap, which is why drawFrame reserves more heading width on tab 2.
        this.field_146292_n.add(new GuiButton(5, this.guiLeft + this.guiWidth - systemW - 10, this.guiTop + 4, systemW, 17, systemButtonLabel()));
        if (tab == 2) {
            int instantW = guiWidth < 300 ? 76 : 88;
            this.field_146292_n.add(new GuiButton(7, this.guiLeft + this.guiWidth - systemW - instantW - 14, this.guiTop + 4, instantW, 17, instantPurchaseLabel()));
        }
        // Order matters: purchase buttons must exist before updateButtons, which replaces their
        // labels and enabled flags from the snapshot.
        addPurchaseButtons();
        updateButtons();
    }

    /**
     * Adds purchase buttons for the current tab only; the controls tab gets none. Each id encodes
     * its target so the click handler and updateButtons can decode it without a lookup table.
     */
    private void addPurchaseButtons() {
        if (tab == 0) {
            int stride = trackStride();
            int cardHeight = trackCardHeight();
            // Track i gets ids 100 + 10i, +1 and +2 for the +1, +5 and MAX buttons; the handler
            // and updateButtons accept only 100..139, so this scheme holds at most four tracks.
            for (int i = 0; i < HakiMasteryData.getTrackIds().length; i++) {
                int cardY = this.guiTop + 34 + i * stride;
                // Buttons are centered vertically on the card but never closer than 4 px to its
                // top. Example: card height 48 gives offset max(4, 15) = 15.
                int y = cardY + Math.max(4, (cardHeight - 17) / 2);
                // The three buttons span 102 px starting 112 px from the panel's right edge,
                // leaving 10 px to the border; drawTrackCard narrows its bar and text so they end
                // before this column.
                int x = this.guiLeft + this.guiWidth - 112;
                int base = 100 + i * 10;
                // Track buttons purchase directly, without a confirmation prompt.
                this.field_146292_n.add(new GuiButton(base, x, y, 30, 17, "+1"));
                this.field_146292_n.add(new GuiButton(base + 1, x + 32, y, 30, 17, "+5"));
                this.field_146292_n.add(new GuiButton(base + 2, x + 64, y, 38, 17, "MAX"));
            }
        } else if (tab == 1) {
            // Only rows on the current page get buttons; id 200 + i uses the absolute technique
            // index, so the handler can look up the technique directly regardless of page.
            int perPage = techniquesPerPage();
            int start = page * perPage;
            int end = Math.min(HakiMasteryData.getTechniqueIds().length, start + perPage);
            NBTTagCompound techniques = data.func_74775_l("Techniques");
            for (int i = start; i < end; i++) {
                // Same row origin (59 px below guiTop) and stride as drawTechniquePage, with the
                // 19 px button centered in the row. Example: non-compact row height 25 gives
                // offset max(1, 3) = 3.
                int y = this.guiTop + 59 + (i - start) * techniqueRowStride() + Math.max(1, (techniqueRowHeight() - 19) / 2);
                boolean unlocked = techniques.func_74775_l(HakiMasteryData.getTechniqueIds()[i]).func_74767_n("Unlocked");
                // Provisional label; updateButtons replaces it right away with Setup, Gated,
                // Locked, Unlock, Upgrade, Stage+ or MAX.
                this.field_146292_n.add(new GuiButton(200 + i, this.guiLeft + this.guiWidth - 70, y, 56, 19, unlocked ? "Upgrade" : "Unlock"));
            }
        }
    }

    // The game keeps running while this screen is open.
    @Override
    public boolean func_73868_f() {
        return false;
    }

    /**
     * Dispatches on button id, and every branch returns, so one click does one thing: close, tab
     * switch, paging, system begin or toggle, color picker, instant-buy preference, track
     * purchases in 100..139 and technique purchases in 200..299.
     */
    @Override
    protected void func_146284_a(GuiButton button) {
        if (button == null) {
            return;
        }
        if (button.field_146127_k == 0) {
            this.field_146297_k.func_147108_a(null);
            return;
        }
        // Each tab switch resets page and controls scroll, so the new tab opens on its first page
        // and top row.
        if (button.field_146127_k == 1) {
            tab = 0;
            page = 0;
            controlsScrollRow = 0;
            this.func_73866_w_();
            return;
        }
        if (button.field_146127_k == 2) {
            tab = 1;
            page = 0;
            controlsScrollRow = 0;
            this.func_73866_w_();
            return;
        }
        if (button.field_146127_k == 6) {
            tab = 2;
            page = 0;
            controlsScrollRow = 0;
            this.func_73866_w_();
            return;
        }
        // Page buttons are already disabled off tab 1 and at the ends, but the bounds are checked
        // again so a click can never move page outside 0..maxPage.
        if (button.field_146127_k == 3 && page > 0) {
            page--;
            this.func_73866_w_();
            return;
        }
        if (button.field_146127_k == 4 && page < maxPage()) {
            page++;
            this.func_73866_w_();
            return;
        }
        // Before setup the button requests begin, afterwards toggle; its label follows the same
        // rule in systemButtonLabel.
        if (button.field_146127_k == 5) {
            sendPurchase("system", isSetupComplete() ? "toggle" : "begin", 1);
            return;
        }
        if (button.field_146127_k == 8) {
            // Hands this screen and the current snapshot object to the color picker.
            this.field_146297_k.func_147108_a(new GuiHakiColorPicker(this, data));
            return;
        }
        if (button.field_146127_k == 7) {
            // Changes a local config preference only; nothing is sent, so the label is set here
            // directly instead of waiting for new data.
            com.example.examplemod.ModConfig.setHakiGuiInstantSwordUpgrades(!com.example.examplemod.ModConfig.hakiGuiInstantSwordUpgrades);
            button.field_146126_j = instantPurchaseLabel();
            return;
        }
        if (button.field_146127_k >= 100 && button.field_146127_k < 140) {
            // Decoding example: button 112 gives offset 12, track index 1 and action 2 (MAX),
            // which sends amount 999; action 0 sends 1 and action 1 sends 5.
            int offset = button.field_146127_k - 100;
            int trackIndex = offset / 10;
            int action = offset % 10;
            String[] ids = HakiMasteryData.getTrackIds();
            if (trackIndex >= 0 && trackIndex < ids.length) {
                NBTTagCompound trackTag = data.func_74775_l("Tracks").func_74775_l(ids[trackIndex]);
                // A claimable track takes priority over level purchases; the +5 and MAX buttons do
                // nothing until the claim arrives in a new snapshot.
                if (trackTag.func_74767_n("UnlockReady")) {
                    // Claiming a higher track resets lower Haki progress; only the first button claims.
                    if (action == 0) sendPurchase("track_unlock", ids[trackIndex], 1);
                    return;
                }
                int amount = action == 1 ? 5 : (action == 2 ? 999 : 1);
                sendPurchase("track", ids[trackIndex], amount);
            }
            return;
        }
        // Index is the absolute technique position encoded by addPurchaseButtons, so it stays
        // valid on any page.
        if (button.field_146127_k >= 200 && button.field_146127_k < 300) {
            int index = button.field_146127_k - 200;
            String[] ids = HakiMasteryData.getTechniqueIds();
            if (index >= 0 && index < ids.length) {
                NBTTagCompound tag = data.func_74775_l("Techniques").func_74775_l(ids[index]);
                // The preference is read at click time, so toggling button 7 affects the very next
                // technique click; unlocked techniques send technique and locked ones
                // technique_unlock.
                if (com.example.examplemod.ModConfig.hakiGuiInstantSwordUpgrades) {
                    // Instant-buy preference skips the confirmation prompt.
                    sendPurchase(tag.func_74767_n("Unlocked") ? "technique" : "technique_unlock", ids[index], 1);
                } else {
                    // Otherwise a Yes/No prompt opens, and the actual send happens in the
                    // confirmation callback.
                    confirmTechniquePurchase(ids[index], tag);
                }
            }
        }
    }

    private void confirmTrackPurchase(String track, int amount) {
        NBTTagCompound tag = data.func_74775_l("Tracks").func_74775_l(track);
        int level = tag.func_74762_e("Level");
        int purchasable = Math.max(0, tag.func_74762_e("Purchasable"));
        int requested = amount == 999 ? purchasable : Math.min(amount, purchasable);
        if (requested <= 0) return;
        long trackBank = Math.max(0L, tag.func_74763_f("Exp"));
        // The server remains authoritative; this projection shows the expected
        // track and shared Sword EXP cost.
        long swordBank = Math.max(0L, tag.func_74763_f("SharedSwordExp"));
        int rate = tag.func_150297_b("SharedSwordRatePercent", 99) ? tag.func_74762_e("SharedSwordRatePercent") : 100;
        long trackStart = trackBank;
        long swordStart = swordBank;
        int result = level;
        for (int i = 0; i < requested && result < 100; i++) {
            long cost = HakiMasteryData.getMasteryExpRequiredForLevel(result);
            long fromTrack = Math.min(trackBank, cost);
            trackBank -= fromTrack;
            long remainder = cost - fromTrack;
            if (remainder > 0L) {
                long swordCost = swordCostForHakiValue(remainder, rate);
                if (swordCost <= 0L || swordCost > swordBank) break;
                swordBank -= swordCost;
            }
            result++;
        }
        int levels = result - level;
        if (levels <= 0) return;
        String title = "Buy " + levels + " " + HakiSkillGate.prettyTrack(track)
                + " level" + (levels == 1 ? "" : "s") + "? Lv." + level + " -> Lv." + result;
        String detail = "Spend " + (trackStart - trackBank) + " track EXP"
                + (swordStart > swordBank ? " + " + (swordStart - swordBank) + " Sword EXP" : "")
                + ".";
        openPurchaseConfirmation("track", track, amount, title, detail);
    }

    /**
     * Builds the prompt text for a technique click in three cases: locked (early unlock), rank 3
     * or higher (only Pound Phoenix continues, through overmastery stages) and a normal rank-up.
     * Costs and balances are only displayed; every case requests amount 1.
     */
    private void confirmTechniquePurchase(String technique, NBTTagCompound tag) {
        boolean unlocked = tag.func_74767_n("Unlocked");
        String name = HakiSkillGate.prettyTechnique(technique);
        if (!unlocked) {
            // Early unlock is paid from the Sword Style bank, not the technique's own EXP; the
            // balance after is floored at 0 in the text, so a shortfall reads as reaching 0 rather
            // than going negative.
            long cost = Math.max(0L, tag.func_74763_f("UnlockCost"));
            long bank = data.func_74775_l("SwordStyle").func_74763_f("Exp");
            String title = "Unlock " + name + " early?";
            String detail = "Spend " + cost + " Sword EXP (" + bank + " -> "
                    + Math.max(0L, bank - cost) + ").";
            openPurchaseConfirmation("technique_unlock", technique, 1, title, detail);
            return;
        }
        int rank = tag.func_74762_e("Rank");
        if (rank >= 3) {
            // Other techniques at rank 3 or more have nothing further to buy, so no prompt opens.
            if (!"pound_phoenix".equals(technique)) return;
            // Each Pound Phoenix value prefers what the snapshot carries and falls back to the
            // local formulas, so the prompt still has figures when those keys are absent.
            int stage = tag.func_150297_b("PoundPhoenixStage", 99)
                    ? tag.func_74762_e("PoundPhoenixStage") : getPoundPhoenixStage(rank, tag.func_74763_f("TotalExp"));
            int maxStage = tag.func_150297_b("PoundPhoenixMaxStage", 99)
                    ? Math.max(1, tag.func_74762_e("PoundPhoenixMaxStage")) : getPoundPhoenixMaxStage();
            // At the final stage no prompt opens; updateButtons labels this case MAX.
            if (stage >= maxStage) return;
            long cost = tag.func_150297_b("PoundPhoenixNextStageCost", 99)
                    ? Math.max(0L, tag.func_74763_f("PoundPhoenixNextStageCost")) : Math.max(0L, tag.func_74763_f("Required"));
            long bank = Math.max(0L, tag.func_74763_f("Exp"));
            // Stage names from the snapshot are used only when present and non-empty, otherwise
            // they are derived from the stage number.
            String from = tag.func_74764_b("PoundPhoenixStageName") && tag.func_74779_i("PoundPhoenixStageName").length() > 0
                    ? tag.func_74779_i("PoundPhoenixStageName") : poundPhoenixStageName(stage);
            String to = tag.func_74764_b("PoundPhoenixNextStageName") && tag.func_74779_i("PoundPhoenixNextStageName").length() > 0
                    ? tag.func_74779_i("PoundPhoenixNextStageName") : poundPhoenixStageName(stage + 1);
            String title = "Upgrade Pound Phoenix? " + from + " -> " + to;
            String detail = "Spend " + cost + " technique EXP (" + bank + " -> "
                    + Math.max(0L, bank - cost) + "). This is a Pound Phoenix-only overmastery stage, not a normal rank.";
            openPurchaseConfirmation("technique", technique, 1, title, detail);
            return;
        }
        // Normal rank-up: the cost comes from the shared rank table for the current rank, and the
        // names from rank and rank + 1.
        long cost = HakiMasteryData.getTechniqueExpRequiredForRank(rank);
        long bank = Math.max(0L, tag.func_74763_f("Exp"));
        String from = HakiMasteryData.getTechniqueRankName(rank);
        String to = HakiMasteryData.getTechniqueRankName(rank + 1);
        String title = "Upgrade " + name + "? " + from + " -> " + to;
        String detail = "Spend " + cost + " technique EXP (" + bank + " -> " + Math.max(0L, bank - cost) + ").";
        openPurchaseConfirmation("technique", technique, 1, title, detail);
    }

    /**
     * Stores the pending request in the confirm fields and swaps to a GuiYesNo with this screen as
     * its callback; when a purchase is pending or category or id is null it returns early and
     * leaves the fields unchanged.
     */
    private void openPurchaseConfirmation(String category, String id, int amount, String title, String detail) {
        if (purchasePending || category == null || id == null) return;
        confirmCategory = category;
        confirmId = id;
        confirmAmount = amount;
        this.field_146297_k.func_147108_a(new GuiYesNo(this, title, detail, CONFIRM_PURCHASE_ID));
    }

    /**
     * Confirmation callback: copies and clears the stored request, reopens this screen, then sends
     * only if the answer was yes, the id is CONFIRM_PURCHASE_ID and a request was stored. Clearing
     * first means a second callback finds nothing to send.
     */
    @Override
    public void func_73878_a(boolean accepted, int id) {
        // Clear the pending action before reopening so it cannot be reused.
        String category = confirmCategory;
        String target = confirmId;
        int amount = confirmAmount;
        confirmCategory = null;
        confirmId = null;
        confirmAmount = 0;
        this.field_146297_k.func_147108_a(this);
        if (!accepted || id != CONFIRM_PURCHASE_ID || category == null || target == null) return;
        sendPurchase(category, target, amount);
    }

    /**
     * Converts a Haki shortfall into Sword EXP, where percent is the Haki value per 100 Sword EXP,
     * rounding up: ceil(hakiValue × 100 / percent) without forming hakiValue × 100. Example: 250
     * at 80% gives quotient 3, remainder 10, whole 300, partial (1000 + 79) / 80 = 13, total 313.
     * At 100% the result equals the input; percent 0 or less gives Long.MAX_VALUE.
     */
    private static long swordCostForHakiValue(long hakiValue, int percent) {
        if (hakiValue <= 0L) return 0L;
        if (percent <= 0) return Long.MAX_VALUE;
        long quotient = hakiValue / percent;
        long remainder = hakiValue % percent;
        long whole = safeMultiply(quotient, 100L);
        long partial = remainder <= 0L ? 0L
                : saturatingAdd(safeMultiply(remainder, 100L), percent - 1L) / percent;
        return saturatingAdd(whole, partial);
    }

    /**
     * Multiplies positive values, returning 0 if either is not positive and Long.MAX_VALUE instead
     * of overflowing; for example (Long.MAX_VALUE / 50, 100) saturates.
     */
    private static long safeMultiply(long a, long b) {
        if (a <= 0L || b <= 0L) return 0L;
        return a > Long.MAX_VALUE / b ? Long.MAX_VALUE : a * b;
    }

    /**
     * Allows one request in flight: the flag is set and buttons disabled before sending, and
     * refreshData clears it later. The channel is initialized on demand if still null. Any
     * throwable while sending resets the flag and re-enables the buttons, so the player can retry.
     */
    private void sendPurchase(String category, String id, int amount) {
        if (purchasePending) return;
        purchasePending = true;
        updateButtons();
        try {
            if (HexFracNet.CHANNEL == null) HexFracNet.init();
            HexFracNet.CHANNEL.sendToServer(new PacketHakiPurchaseRequest(category, id, amount));
        } catch (Throwable t) {
            purchasePending = false;
            updateButtons();
        }
    }

    // Escape or the inventory key closes the screen.
    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE || keyCode == this.field_146297_k.field_71474_y.field_151445_Q.func_151463_i()) {
            this.field_146297_k.func_147108_a(null);
            return;
        }
        try {
            // Other keys go to the base handler, and anything it throws is swallowed so key input
            // cannot take down the screen.
            super.func_73869_a(typedChar, keyCode);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Draw order: background, frame, active tab content, buttons through super, then the queued
     * tooltip. resetGl runs between stages so blend and color state left by one stage does not
     * tint the next.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Cleared every frame, so a tooltip shows only while its element is hovered in this frame.
        hoverTooltip = null;
        this.func_146276_q_();
        resetGl();
        drawFrame();
        if (tab == 0) drawHakiOverview(mouseX, mouseY);
        else if (tab == 1) drawTechniquePage(mouseX, mouseY);
        else drawControlsPage(mouseX, mouseY);
        resetGl();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // Rows queue a tooltip with the full text; it is drawn last so it stays on top.
        if (hoverTooltip != null && !hoverTooltip.isEmpty()) {
            resetGl();
            this.drawHoveringText(hoverTooltip, mouseX, mouseY, this.field_146289_q);
            resetGl();
        }
    }

    /**
     * Paints the panel body, header gradient, content gradient and accent borders, then the
     * heading. All accent shades come from one pulsing tab color per frame, with alphas 0x48, 0x20
     * and 0xA8 for the softer lines.
     */
    private void drawFrame() {
        final int accent = currentTabAccent();
        final int accentSoft = withAlpha(accent, 0x48);
        final int accentFaint = withAlpha(accent, 0x20);
        func_73734_a(guiLeft, guiTop, guiLeft + guiWidth, guiTop + guiHeight, 0xD0080B14);
        func_73733_a(guiLeft + 2, guiTop + 2, guiLeft + guiWidth - 2, guiTop + 24, 0xE01B2235, 0xE0101424);
        func_73733_a(guiLeft + 4, guiTop + 27, guiLeft + guiWidth - 4, guiTop + guiHeight - 31, 0xB20C1220, 0xB2090C15);
        func_73734_a(guiLeft, guiTop, guiLeft + guiWidth, guiTop + 2, accent);
        func_73734_a(guiLeft + 2, guiTop + 2, guiLeft + guiWidth - 2, guiTop + 3, accentSoft);
        func_73734_a(guiLeft + 4, guiTop + 24, guiLeft + guiWidth - 4, guiTop + 25, accentFaint);
        func_73734_a(guiLeft, guiTop + guiHeight - 2, guiLeft + guiWidth, guiTop + guiHeight, withAlpha(accent, 0xA8));
        func_73734_a(guiLeft, guiTop + 2, guiLeft + 2, guiTop + guiHeight - 2, accentSoft);
        func_73734_a(guiLeft + guiWidth - 2, guiTop + 2, guiLeft + guiWidth, guiTop + guiHeight - 2, accentFaint);
        String player = data.func_74779_i("PlayerName");
        String title;
        if (tab == 0) title = "Haki Mastery Upgrades";
        else if (tab == 1) title = "Sword Technique Upgrades";
        else title = "Haki & Sword Skill Controls";
        // The player name is appended only when the snapshot carries a non-empty one.
        String heading = player.length() > 0 ? (title + " - " + player) : title;
        // Reserve header space for the buttons on the right.
        int headerReserve = tab == 2 ? 216 : 124;
        this.field_146289_q.func_78261_a(fit(heading, guiWidth - headerReserve), guiLeft + 10, guiTop + 8, 0xFFF3F5FF);
    }

    /**
     * Draws one card per track id, stacked by trackStride from 34 px below the top, then two
     * status lines near the bottom. The setup and enabled checks return early, so the hardening
     * line appears only for a set-up, running system.
     */
    private void drawHakiOverview(int mouseX, int mouseY) {
        NBTTagCompound tracks = data.func_74775_l("Tracks");
        String[] ids = HakiMasteryData.getTrackIds();
        // One accent per track position; the loop indexes it by i, so it needs an entry for every
        // track id.
        int[] colors = {0xFF7D5B8E, 0xFF4FD9D5, 0xFFD53355};
        int y = guiTop + 34;
        int stride = trackStride();
        int cardHeight = trackCardHeight();
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            NBTTagCompound tag = tracks.func_74775_l(id);
            drawTrackCard(guiLeft + 12, y + i * stride, guiWidth - 24, cardHeight, id, tag, colors[i], i, mouseX, mouseY);
        }
        // Status lines start 54 px above the bottom, or 43 on ultra-compact panels, where only the
        // first line is drawn.
        int infoY = guiTop + guiHeight - (ultraCompactLayout ? 43 : 54);
        if (!isSetupComplete()) {
            this.field_146289_q.func_78261_a(fit("Haki training has not been initialized.", guiWidth - 28), guiLeft + 14, infoY, 0xFFE0A4FF);
            if (!ultraCompactLayout) this.field_146289_q.func_78261_a(fit("Press Begin Setup; EXP, coating, and sword skills remain inactive until then.", guiWidth - 28), guiLeft + 14, infoY + 10, 0xFF8992A6);
            return;
        }
        if (!isSystemEnabled()) {
            this.field_146289_q.func_78261_a(fit("Haki and sword combat are paused; all progress is preserved.", guiWidth - 28), guiLeft + 14, infoY, 0xFFE6A66A);
            if (!ultraCompactLayout) this.field_146289_q.func_78261_a(fit("Press Skills: OFF to re-enable controls and EXP gain.", guiWidth - 28), guiLeft + 14, infoY + 10, 0xFF8992A6);
            return;
        }
        boolean hardening = data.func_74767_n("Hardening");
        // Falls back to 25 when the snapshot has no HardeningLevel.
        int hardeningLevel = data.func_150297_b("HardeningLevel", 99) ? data.func_74762_e("HardeningLevel") : 25;
        String hard = hardening ? "Hardening active" : ("Hardening unlocks at Armament Lv." + hardeningLevel);
        this.field_146289_q.func_78261_a(fit(hard, guiWidth - 28), guiLeft + 14, infoY, hardening ? 0xFFE6D8FF : 0xFF8992A6);
        if (!ultraCompactLayout) {
            String hint = "Track bank spends first; shared Sword EXP covers Haki upgrade shortages.";
            this.field_146289_q.func_78261_a(fit(hint, guiWidth - 28), guiLeft + 14, infoY + 10, 0xFF758096);
        }
    }

    /**
     * Draws one track card from its tag: background and accent strip, icon, name, state label,
     * progress bar, progress and detail text, and a tooltip when hovered. The state label and its
     * color check conditions in the same order (setup, enabled, awakening, claim, unlocked), so
     * label and color always agree.
     */
    private void drawTrackCard(int x, int y, int w, int h, String id, NBTTagCompound tag, int color, int icon, int mouseX, int mouseY) {
        boolean setup = isSetupComplete();
        boolean enabled = isSystemEnabled();
        boolean unlocked = tag.func_74767_n("Unlocked");
        boolean unlockReady = tag.func_74767_n("UnlockReady");
        int level = tag.func_74762_e("Level");
        long exp = tag.func_74763_f("Exp");
        long sharedSwordExp = tag.func_74763_f("SharedSwordExp");
        // SharedSwordValue is shown when sent; otherwise the raw shared Sword EXP stands in for
        // it.
        long sharedSwordValue = tag.func_150297_b("SharedSwordValue", 99)
                ? tag.func_74763_f("SharedSwordValue") : sharedSwordExp;
        int sharedSwordRate = tag.func_150297_b("SharedSwordRatePercent", 99)
                ? tag.func_74762_e("SharedSwordRatePercent") : 100;
        long autoProgress = tag.func_74763_f("AutoProgress");
        long autoRequired = tag.func_74763_f("AutoRequired");
        float kiMult = tag.func_74760_g("KiMultiplier");
        int purchasable = tag.func_74762_e("Purchasable");
        // Armament shows its awakening progress before it is unlocked.
        boolean awakening = setup && "armament".equals(id) && !unlocked;
        // Progress is shown only after setup, for unlocked, awakening or claimable tracks.
        boolean visibleActive = setup && (unlocked || awakening || unlockReady);
        // Height thresholds pick the spacing: below 44 is dense, below 34 tiny. Example: guiHeight
        // 276 gives 48 px cards (neither); guiHeight 200 gives 32 px cards (tiny), which also
        // hides the detail line.
        boolean dense = h < 44;
        boolean tiny = h < 34;

        func_73734_a(x, y, x + w, y + h, visibleActive ? 0xD0181E2C : 0xD014161D);
        func_73734_a(x, y, x + 3, y + h, visibleActive ? color : 0xFF454A56);
        if (visibleActive) {
            func_73734_a(x + 3, y, x + w, y + 1, withAlpha(color, 0x55));
            func_73734_a(x + 3, y + 1, x + w, y + 2, withAlpha(color, 0x20));
        }

        // Cell u = icon × 16 selects this track's column in the shared sheet.
        int iconY = y + Math.max(2, (h - 16) / 2);
        drawIcon(x + 9, iconY, icon * 16, 0);
        String name = HakiSkillGate.prettyTrack(id);
        String state;
        if (!setup) state = "Setup Required";
        else if (!enabled) state = "Paused";
        else if (awakening) state = "Training";
        else if (unlockReady) state = "CLAIM READY";
        else state = unlocked ? (purchasable > 0 ? (purchasable + " ready") : "Unlocked") : "Locked";
        int nameY = y + (tiny ? 2 : 5);
        this.field_146289_q.func_78261_a(name, x + 31, nameY, visibleActive ? 0xFFF0F2FF : 0xFF777C87);
        int stateColor = !setup ? 0xFFC99AE8
                : (!enabled ? 0xFFE6A66A : (awakening ? 0xFFC99AE8 : (unlockReady ? 0xFFFFD36A
                : (!unlocked ? 0xFFE26A6A : (purchasable > 0 ? 0xFFFFD36A : 0xFF83E7A4)))));
        // The state text is right-aligned 8 px from the card edge by measuring its width.
        this.field_146289_q.func_78261_a(state, x + w - 8 - this.field_146289_q.func_78256_a(state), nameY, stateColor);

        int barX = x + 31;
        // Bar and text take the card width minus 148, leaving room for the purchase buttons.
        // Example: guiWidth 356 gives w 332 and width 184, ending 129 px from the panel's right
        // edge, 17 px before the buttons.
        int leftTextWidth = Math.max(24, w - 148);
        int barW = leftTextWidth;
        int barY = y + (tiny ? 13 : dense ? 17 : 19);
        int barHeight = tiny ? 5 : 7;
        long barProgress;
        long barRequired;
        // Awakening prefers its own progress keys; other active cards clamp progress into
        // 0..required; inactive cards show an empty bar.
        if (awakening) {
            barProgress = tag.func_150297_b("AwakeningProgress", 99)
                    ? tag.func_74763_f("AwakeningProgress") : autoProgress;
            barRequired = tag.func_150297_b("AwakeningRequired", 99)
                    ? tag.func_74763_f("AwakeningRequired") : autoRequired;
        } else if (visibleActive) {
            barProgress = Math.max(0L, Math.min(autoRequired, autoProgress));
            barRequired = autoRequired;
        } else {
            barProgress = 0L;
            barRequired = autoRequired;
        }
        // Inactive cards use a gray fill so a locked track does not look active.
        drawProgressBar(barX, barY, barW, barHeight, barProgress, barRequired, visibleActive ? color : 0xFF454A56);

        String progress;
        String detail;
        if (!setup) {
            progress = "Begin setup to start training";
            detail = "No Haki or sword EXP is active";
        } else if (awakening) {
            progress = "Awaken " + autoProgress + "/" + autoRequired;
            // The awakening text falls back to 100 when AwakeningRequired is absent.
            long awakeningRequired = tag.func_150297_b("AwakeningRequired", 99)
                    ? tag.func_74763_f("AwakeningRequired") : 100L;
            detail = "Bank " + exp + " | Unlock at " + awakeningRequired;
        } else if (unlockReady) {
            progress = "Claim " + HakiSkillGate.prettyTrack(id);
            detail = "ryuo".equals(id)
                    ? "Unlock Ryuo; Armament resets to Lv.0"
                    : "Unlock Conqueror; Ryuo resets to Lv.0";
        } else if (!unlocked) {
            progress = "Locked";
            String requirement = tag.func_74779_i("UnlockRequirement");
            detail = requirement != null && requirement.length() > 0 ? requirement : "Progress another Haki track to unlock";
        } else {
            progress = level >= 100 ? "Lv.100 | MAX" : ("Lv." + level + " | EXP " + autoProgress + "/" + autoRequired);
            // Ki reduction is how far KiMultiplier falls below 1, as a whole percent and never
            // negative. Example: 0.85 shows Ki -15%; 1.2 shows Ki -0%.
            int reduction = Math.max(0, Math.round((1.0F - kiMult) * 100.0F));
            String sharedText = sharedSwordValue > 0L ? ("Shared " + sharedSwordValue) : "Shared 0";
            // The rate suffix appears only when there is shared Sword EXP and the rate differs
            // from 100%.
            if (sharedSwordExp > 0L && sharedSwordRate != 100) {
                sharedText += "v@" + sharedSwordRate + "%";
            }
            detail = "Bank " + exp + " | " + sharedText + " | Ki -" + reduction + "%";
        }
        int progressY = y + (tiny ? 20 : dense ? 26 : 28);
        this.field_146289_q.func_78276_b(fit(progress, leftTextWidth), barX, progressY, 0xFFB8C0D0);
        // The detail line needs at least 39 px of card height and is skipped on tiny cards.
        if (!tiny && h >= 39) this.field_146289_q.func_78276_b(fit(detail, leftTextWidth), barX, y + h - 10, 0xFF8996AD);
        // Hovering anywhere on the card queues its tooltip, reusing the detail text built above.
        if (isMouseOver(mouseX, mouseY, x, y, w, h)) {
            hoverTooltip = trackTooltip(id, tag, setup, enabled, unlocked, unlockReady,
                    awakening, level, exp, autoProgress, autoRequired,
                    sharedSwordValue, sharedSwordRate, detail);
        }
    }

    /**
     * Builds tooltip lines with the same precedence as the card: setup, pause note, awakening,
     * claim, locked, then full stats. Each case returns early except the pause note, which is
     * added and then falls through to the remaining cases.
     */
    private static List<String> trackTooltip(String id, NBTTagCompound tag, boolean setup,
            boolean enabled, boolean unlocked, boolean unlockReady, boolean awakening,
            int level, long bankExp, long autoProgress, long autoRequired,
            long sharedSwordValue, int sharedSwordRate, String detail) {
        List<String> lines = new ArrayList<String>();
        String name = HakiSkillGate.prettyTrack(id);
        lines.add(name + " Mastery");
        if (!setup) {
            lines.add("Setup Required: press Begin Setup before Haki EXP can be gained.");
            return lines;
        }
        if (!enabled) {
            lines.add("Paused: progress is preserved but EXP and controls are disabled.");
        }
        if (awakening) {
            // Here the required amount falls back to autoRequired, as the card's bar does.
            long req = tag.func_150297_b("AwakeningRequired", 99)
                    ? tag.func_74763_f("AwakeningRequired") : autoRequired;
            lines.add("Armament Awakening: " + autoProgress + "/" + req);
            lines.add("Banked awakening EXP: " + bankExp);
            return lines;
        }
        if (unlockReady) {
            lines.add("CLAIM READY");
            lines.add(detail == null || detail.length() == 0
                    ? "Claim this track from the left button." : detail);
            if ("ryuo".equals(id)) {
                lines.add("After claim: using Ryuo also trains Armament at 2x base EXP.");
            } else if ("conqueror".equals(id)) {
                // The Conqueror gate levels come from HakiMasteryData rather than from the
                // snapshot.
                lines.add("Gate: Armament Lv." + HakiMasteryData.getConquerorUnlockArmamentLevel()
                        + " + Ryuo Lv." + HakiMasteryData.getConquerorUnlockRyuoLevel() + ".");
                lines.add("After claim: Conqueror trains both lower Haki tracks at 2x base EXP.");
            }
            return lines;
        }
        if (!unlocked) {
            String requirement = tag.func_74779_i("UnlockRequirement");
            lines.add("Locked");
            lines.add(requirement == null || requirement.length() == 0
                    ? "Progress another Haki track to unlock." : requirement);
            return lines;
        }
        // An autoRequired of 0 or less marks the top level, so MAX is shown and the progress line
        // is skipped.
        lines.add("Level: " + level + (autoRequired <= 0L ? " / MAX" : ""));
        if ("conqueror".equals(id)) {
            lines.add(level >= 6 ? "Pressure Burst: ACQUIRED" : "Pressure Burst unlock: Conqueror's Lv.6");
        }
        if (autoRequired > 0L) lines.add("Progress: " + autoProgress + "/" + autoRequired);
        lines.add("Track bank: " + bankExp);
        lines.add("Shared Sword value: " + sharedSwordValue
                + (sharedSwordRate == 100 ? "" : (" @ " + sharedSwordRate + "%")));
        if (detail != null && detail.length() > 0) lines.add(detail);
        return lines;
    }

    /**
     * Draws the Sword Style header, then the current page's rows at the same origin and stride
     * that addPurchaseButtons uses, so each row lines up with its button; page text sits 50 px
     * above the bottom and the hint 38 px.
     */
    private void drawTechniquePage(int mouseX, int mouseY) {
        drawSwordStyleHeader();
        String[] ids = HakiMasteryData.getTechniqueIds();
        NBTTagCompound techniques = data.func_74775_l("Techniques");
        int perPage = techniquesPerPage();
        int start = page * perPage;
        int end = Math.min(ids.length, start + perPage);
        int y = guiTop + 59;
        int stride = techniqueRowStride();
        int rowHeight = techniqueRowHeight();
        for (int i = start; i < end; i++) {
            drawTechniqueRow(guiLeft + 12, y + (i - start) * stride, guiWidth - 24, rowHeight, ids[i], techniques.func_74775_l(ids[i]), mouseX, mouseY);
        }
        // Shown one-based: page 0 with maxPage 3 reads Page 1/4.
        String pageText = "Page " + (page + 1) + "/" + (maxPage() + 1);
        this.field_146289_q.func_78261_a(pageText, guiLeft + guiWidth - 14 - this.field_146289_q.func_78256_a(pageText), guiTop + guiHeight - 50, 0xFF8F9AB0);
        if (!ultraCompactLayout) {
            String hint = !isSetupComplete() ? "Begin Haki setup to unlock Sword Slash and start Sword Style training."
                    : (!isSystemEnabled() ? "Sword skills are paused; unlocks, ranks, and EXP remain saved."
                    : "Sword Style unlocks skills naturally; banked Sword EXP can unlock them early.");
            this.field_146289_q.func_78261_a(fit(hint, guiWidth - 28), guiLeft + 14, guiTop + guiHeight - 38, 0xFF7F899D);
        }
    }

    /**
     * Scrolls the controls grid one row per wheel event regardless of wheel magnitude, and only on
     * tab 2. The row is clamped to 0..controlsMaxScrollRows and reset to 0 when everything fits.
     */
    @Override
    public void func_146274_d() {
        super.func_146274_d();
        if (tab != 2) return;
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) return;
        int max = controlsMaxScrollRows();
        if (max <= 0) { controlsScrollRow = 0; return; }
        // A negative wheel delta scrolls down, a positive one scrolls up.
        controlsScrollRow += wheel < 0 ? 1 : -1;
        if (controlsScrollRow < 0) controlsScrollRow = 0;
        if (controlsScrollRow > max) controlsScrollRow = max;
    }

    /**
     * Must mirror the geometry in drawControlsPage, including its 20 entries, since wheel
     * scrolling clamps against this. Example: guiHeight 276 with two columns gives 10 rows, (226 -
     * 59 - 4) / 24 = 6 visible, max scroll 4; compact guiHeight 232 with three columns gives 7
     * rows, 4 visible, max scroll 3.
     */
    private int controlsMaxScrollRows() {
        int columns = compactLayout ? 3 : 2;
        int totalRows = (20 + columns - 1) / columns;
        int startY = guiTop + 31 + 28;
        int footerTop = guiTop + guiHeight - (ultraCompactLayout ? 38 : 50);
        int visibleRows = Math.max(1, (footerTop - startY - 4) / 24);
        return Math.max(0, totalRows - visibleRows);
    }

    /**
     * Draws the binding header, then a column-major grid of technique entries through a scroll
     * window over rows, a scrollbar when rows overflow, and two footer lines.
     */
    private void drawControlsPage(int mouseX, int mouseY) {
        int left = guiLeft + 12;
        int top = guiTop + 31;
        int widthAvailable = guiWidth - 24;
        String fnKey = HakiKeybinds.secondFnName();
        func_73734_a(left, top, left + widthAvailable, top + 22, 0xD0181E2C);
        func_73734_a(left, top, left + 3, top + 22, 0xFF72B8FF);
        this.field_146289_q.func_78261_a("2nd Fn binding: " + fnKey, left + 9, top + 4, 0xFFEAF3FF);
        String coatingFull = "Haki coating: " + HakiKeybinds.coatingActivationDescription();
        // The coating text is capped at the header width minus 166, leaving the left side for the
        // second-function binding; when it is cut, hovering it shows the full text.
        String coating = fit(coatingFull, widthAvailable - 166);
        int coatingWidth = this.field_146289_q.func_78256_a(coating);
        int coatingX = left + widthAvailable - 8 - coatingWidth;
        this.field_146289_q.func_78276_b(coating, coatingX, top + 5, 0xFF9ED1FF);
        if (!coatingFull.equals(coating) && isMouseOver(mouseX, mouseY, coatingX, top + 2, coatingWidth, 13)) {
            hoverTooltip = Arrays.asList(coatingFull);
        }

        // Fixed display order for the controls grid; its length must stay at 20 to match
        // controlsMaxScrollRows.
        String[] ids = new String[]{"conqueror_haki", "sword_slash", "multi_slash", "phoenix_rend", "pound_phoenix", "dragon_rising", "tiger_hunt", "dragon_twister", "riftbreaker_crescent", "earthsplitter_descent", "conquerors_slash", "sword_rush", "phantom_cascade", "final_haki_slash", "lions_requiem", "six_paths_severance", "trichiliocosm", "asura_mode", "asura_silver_mist", "asura_dead_mans_game"};
        String[] combos = new String[ids.length];
        for (int i = 0; i < ids.length; i++) combos[i] = HakiKeybinds.comboForTechnique(ids[i]);
        int columns = compactLayout ? 3 : 2;
        // Ceiling division: 20 entries in 3 columns give 7 rows, in 2 columns 10.
        int rows = (ids.length + columns - 1) / columns;
        int columnGap = compactLayout ? 4 : 8;
        int startY = top + 28;
        int footerTop = guiTop + guiHeight - (ultraCompactLayout ? 38 : 50);
        int rowStride = 24;
        int entryHeight = 22;
        int visibleRows = Math.max(1, (footerTop - startY - 4) / rowStride);
        int maxScroll = Math.max(0, rows - visibleRows);
        // Clamped again here because a resize can shrink the maximum between wheel events.
        if (controlsScrollRow > maxScroll) controlsScrollRow = maxScroll;
        if (controlsScrollRow < 0) controlsScrollRow = 0;
        // When scrolling is possible, 8 px on the right go to the scrollbar and the columns narrow
        // to fit.
        int scrollbarReserve = maxScroll > 0 ? 8 : 0;
        int contentWidth = widthAvailable - scrollbarReserve;
        int columnWidth = (contentWidth - columnGap * (columns - 1)) / columns;
        for (int i = 0; i < ids.length; i++) {
            // Column-major: with 10 rows, entry 13 lands in column 1, row 3; rows outside the
            // window starting at controlsScrollRow are skipped.
            int column = i / rows;
            int row = i % rows;
            if (row < controlsScrollRow || row >= controlsScrollRow + visibleRows) continue;
            int x = left + column * (columnWidth + columnGap);
            int y = startY + (row - controlsScrollRow) * rowStride;
            drawControlEntry(x, y, columnWidth, entryHeight, ids[i], combos[i], mouseX, mouseY);
        }
        if (maxScroll > 0) {
            int trackX = left + widthAvailable - 4;
            int trackY = startY;
            int trackH = Math.max(18, visibleRows * rowStride - 2);
            func_73734_a(trackX, trackY, trackX + 3, trackY + trackH, 0xFF30394A);
            // Thumb length is proportional to the visible share of rows, and its offset to the
            // scroll fraction. Example: 6 of 10 rows visible gives track 142, thumb round(85.2) =
            // 85 and travel 57; scroll 2 of 4 puts the thumb round(28.5) = 29 px down.
            int thumbH = Math.max(10, Math.round(trackH * ((float) visibleRows / rows)));
            int travel = Math.max(1, trackH - thumbH);
            int thumbY = trackY + Math.round(travel * ((float) controlsScrollRow / maxScroll));
            func_73734_a(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xFF72B8FF);
            this.field_146289_q.func_78276_b("Mouse wheel", left + widthAvailable - 72, footerTop - 10, 0xFF718097);
        }
        if (!ultraCompactLayout) {
            this.field_146289_q.func_78261_a(fit(nextUnlockSummary(), guiWidth - 28), guiLeft + 14, guiTop + guiHeight - 50, 0xFFB889E8);
            this.field_146289_q.func_78261_a(fit("Charged skills now validate the same coated weapon/server context before release.", guiWidth - 28), guiLeft + 14, guiTop + guiHeight - 38, 0xFF8F9AB0);
        }
    }

    /**
     * Combines the first pending track hint and the first pending technique hint; before setup or
     * while paused it returns a fixed line, and when both hints are empty it reports everything
     * unlocked. An empty half is replaced by a complete word so the line keeps its two-part shape.
     */
    private String nextUnlockSummary() {
        if (!isSetupComplete()) return "Next Unlocks: begin Haki setup to unlock Sword Slash and start training.";
        if (!isSystemEnabled()) return "Next Unlocks: skills are paused; progress and unlock state remain saved.";
        String track = nextTrackHint();
        String technique = nextTechniqueHint();
        if (track.length() == 0 && technique.length() == 0) return "Next Unlocks: all visible Haki tracks and sword techniques are unlocked.";
        if (track.length() == 0) track = "Haki complete";
        if (technique.length() == 0) technique = "Sword complete";
        return "Next Unlocks: " + track + " | " + technique;
    }

    /**
     * Scans tracks in order and reports only the first one that is claimable or locked; an empty
     * result means every track is unlocked.
     */
    private String nextTrackHint() {
        NBTTagCompound tracks = data.func_74775_l("Tracks");
        String[] ids = HakiMasteryData.getTrackIds();
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            NBTTagCompound tag = tracks.func_74775_l(id);
            if (tag.func_74767_n("UnlockReady")) {
                return "Claim " + HakiSkillGate.prettyTrack(id);
            }
            if (!tag.func_74767_n("Unlocked")) {
                String req = tag.func_74779_i("UnlockRequirement");
                if (req == null || req.length() == 0) req = "progress another Haki track";
                return HakiSkillGate.prettyTrack(id) + " - " + req;
            }
        }
        return "";
    }

    /**
     * Reports the first technique that is locked or, below rank 3, purchasable. A locked one with
     * an unmet Haki gate shows its requirement, otherwise its sword level and early-unlock cost.
     * An unlocked technique that cannot be purchased yet is passed over and the scan continues.
     */
    private String nextTechniqueHint() {
        NBTTagCompound techniques = data.func_74775_l("Techniques");
        String[] ids = HakiMasteryData.getTechniqueIds();
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            NBTTagCompound tag = techniques.func_74775_l(id);
            if (!tag.func_74767_n("Unlocked")) {
                String name = HakiSkillGate.prettyTechnique(id);
                String req = tag.func_74779_i("Requirement");
                if (!tag.func_74767_n("HakiGateMet")) {
                    return name + " - " + (req == null || req.length() == 0 ? "Haki gate" : req);
                }
                int swordLevel = tag.func_74762_e("RequiredSwordLevel");
                long unlockCost = tag.func_74763_f("UnlockCost");
                return name + " - Sword Lv." + swordLevel + " or " + unlockCost + " EXP";
            }
            int rank = tag.func_74762_e("Rank");
            if (rank < 3) {
                if (tag.func_74767_n("CanPurchase")) return HakiSkillGate.prettyTechnique(id) + " upgrade ready";
            }
        }
        return "";
    }

    /**
     * Draws one controls entry: icon, then name and combo on two lines when the entry is at least
     * 22 px tall, else on one line; the tooltip keeps the uncut name and combo.
     */
    private void drawControlEntry(int x, int y, int w, int h, String technique, String combo, int mouseX, int mouseY) {
        func_73734_a(x, y, x + w, y + h, 0xCE171D2A);
        func_73734_a(x, y, x + 3, y + h, 0xFF58677F);
        int iconY = y + Math.max(1, (h - 16) / 2);
        drawTechniqueIcon(technique, x + 5, iconY, true);
        int textX = x + 25;
        int textWidth = w - 29;
        String fullName = HakiSkillGate.prettyTechnique(technique);
        String shownName = fit(fullName, textWidth);
        String shownCombo = fit(combo, textWidth);
        if (h >= 22) {
            this.field_146289_q.func_78261_a(shownName, textX, y + 2, 0xFFE8ECF7);
            this.field_146289_q.func_78276_b(shownCombo, textX, y + h - 10, 0xFF9BA7BC);
        } else {
            String oneLine = fit(shownName + " - " + shownCombo, textWidth);
            this.field_146289_q.func_78261_a(oneLine, textX, y + Math.max(2, (h - 8) / 2), 0xFFE8ECF7);
        }
        if (isMouseOver(mouseX, mouseY, x, y, w, h)) {
            if ("conqueror_haki".equals(technique)) {
                hoverTooltip = Arrays.asList(fullName, "Input: " + combo, "Unlock: Sword Style Lv.6", "Works with or without active weapon coating.");
            } else {
                hoverTooltip = Arrays.asList(fullName, "Input: " + combo);
            }
        }
    }

    /**
     * Half-open bounds: x itself is inside and x + w is not, so two touching elements never both
     * report a hover.
     */
    private static boolean isMouseOver(int mouseX, int mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Header strip on the technique tab: Sword Style level at left, EXP and bank right-aligned,
     * and a bar clamped to 0..required; with AutoRequired 0 or less it shows MAX and the bar is
     * full.
     */
    private void drawSwordStyleHeader() {
        NBTTagCompound sword = data.func_74775_l("SwordStyle");
        int x = guiLeft + 12;
        int y = guiTop + 31;
        int w = guiWidth - 24;
        int level = sword.func_74762_e("Level");
        long bank = sword.func_74763_f("Exp");
        long progress = sword.func_74763_f("AutoProgress");
        long required = sword.func_74763_f("AutoRequired");
        func_73733_a(x, y, x + w, y + 23, 0xD0182334, 0xD0111725);
        func_73734_a(x, y, x + 3, y + 23, 0xFF72D9FF);
        func_73734_a(x + 3, y, x + w, y + 1, 0x6072D9FF);
        this.field_146289_q.func_78261_a("Sword Style Lv." + level, x + 9, y + 4, 0xFFEAF3FF);
        String bankFull = required <= 0L ? ("EXP MAX | Bank " + bank) : ("EXP " + progress + "/" + required + " | Bank " + bank);
        String bankText = fit(bankFull, Math.max(60, w - 118));
        this.field_146289_q.func_78261_a(bankText, x + w - 8 - this.field_146289_q.func_78256_a(bankText), y + 4, 0xFF9ED1FF);
        long visualProgress = Math.max(0L, Math.min(required, progress));
        drawProgressBar(x + 9, y + 14, w - 18, 6, visualProgress, required, 0xFF72B8FF);
    }

    /**
     * Draws one technique row. The Ready flag decides the accent and whether rank names appear;
     * without it an unlocked row reads GATED. Pound Phoenix and Asura rows replace the generic
     * detail with stage or mode figures once set up, unlocked and ready.
     */
    private void drawTechniqueRow(int x, int y, int w, int h, String id, NBTTagCompound tag, int mouseX, int mouseY) {
        boolean setup = isSetupComplete();
        boolean enabled = isSystemEnabled();
        boolean unlocked = tag.func_74767_n("Unlocked");
        boolean ready = tag.func_74767_n("Ready");
        int rank = tag.func_74762_e("Rank");
        long exp = tag.func_74763_f("Exp");
        long required = tag.func_74763_f("Required");
        long autoProgress = tag.func_74763_f("AutoProgress");
        long autoRequired = tag.func_74763_f("AutoRequired");
        long lifetime = tag.func_74763_f("TotalExp");
        String requirement = tag.func_74779_i("Requirement");
        // Ready rows use the technique or rank accent; unlocked rows that are not ready use amber,
        // and everything else gray.
        int accent = ready ? techniqueAccent(id, rank) : (setup && unlocked ? 0xFFD49A55 : 0xFF444955);
        boolean asuraTechnique = isAsuraTechnique(id);
        // Ready Asura rows use their own darker background.
        int rowBg = ready ? (asuraTechnique ? 0xC024142C : 0xB8171D2A) : 0xB811141B;
        func_73734_a(x, y, x + w, y + h, rowBg);
        func_73734_a(x, y, x + 3, y + h, accent);
        if (setup && unlocked) {
            func_73734_a(x + 3, y, x + w, y + 1, withAlpha(accent, ready ? 0x72 : 0x38));
            if (ready) func_73734_a(x + 3, y + 1, x + w, y + 2, withAlpha(accent, 0x20));
        }
        // The lower text line sits 10 px above the row bottom but at least 11 px below its top.
        int lowerY = y + Math.max(11, h - 10);
        drawTechniqueIcon(id, x + 7, y + Math.max(2, (h - 16) / 2), setup && unlocked);
        int textX = x + 28;
        int purchaseReserve = 64;
        // 64 px on the right stay clear for the purchase button. Example: w 332 puts contentRight
        // 268 px from the row's left, and the button starts 6 px after that.
        int contentRight = Math.max(textX + 48, x + w - purchaseReserve);
        String name = HakiSkillGate.prettyTechnique(id);
        // A ready Pound Phoenix shows its stage name instead of the technique name and records the
        // stage in the shared static field.
        if ("pound_phoenix".equals(id) && setup && unlocked && ready) {
            int stage = getPoundPhoenixStage(rank, lifetime);
            rememberPoundPhoenixStageSnapshot(stage);
            name = poundPhoenixStageName(stage);
        }
        // Names wider than the text area shrink down to 70% before being cut with an ellipsis.
        drawScaledStringWithShadow(name, textX, y + 3, contentRight - textX, 0.70F, setup && unlocked ? 0xFFE8ECF7 : 0xFF717681);
        String rankName;
        if (!setup) rankName = "SETUP";
        else if (!enabled) rankName = "PAUSED";
        else if (!unlocked) rankName = tag.func_74767_n("HakiGateMet") ? "LOCKED" : "GATED";
        else rankName = ready ? HakiMasteryData.getTechniqueRankName(rank) : "GATED";
        int rankColor = ready ? accent : (!setup ? 0xFFC99AE8 : (!enabled ? 0xFFE6A66A : (unlocked ? 0xFFFFB66D : 0xFFE06161)));
        int rankX = textX;
        this.field_146289_q.func_78276_b(rankName, rankX, lowerY, rankColor);
        // Bar width is a fifth of the row, kept within 30..55. Example: w 332 gives 66, capped to
        // 55.
        int progressW = Math.max(30, Math.min(55, w / 5));
        int progressX = contentRight - progressW;
        long visualProgress = setup && unlocked
                ? Math.max(0L, Math.min(autoRequired, autoProgress)) : 0L;
        drawProgressBar(progressX, y + Math.max(13, h - 9), progressW, 6, visualProgress, autoRequired, accent);
        String detail;
        if (!setup) detail = "Complete Haki setup first";
        else if (!enabled) detail = "Enable skills to use/gain EXP";
        else if (!unlocked) {
            long unlockCost = tag.func_74763_f("UnlockCost");
            int swordRequired = tag.func_74762_e("RequiredSwordLevel");
            detail = tag.func_74767_n("HakiGateMet")
                    ? ("Sword Lv." + swordRequired + " or " + unlockCost + " Sword EXP") : requirement;
        } else detail = ready ? (required <= 0L ? ("MAX | Bank " + exp) : ("EXP " + autoProgress + "/" + autoRequired + " | Bank " + exp)) : requirement;
        if (setup && unlocked && ready) {
            String asuraDetail = asuraRowDetail(id, rank);
            if (asuraDetail.length() > 0) {
                detail = asuraDetail;
            } else if ("pound_phoenix".equals(id)) {
                detail = getPoundPhoenixTechniqueRowDetail(tag, rank);
            }
        }
        // Detail starts 6 px after the rank text and ends 4 px before the bar; it is skipped when
        // 8 px or less remain.
        int detailX = rankX + this.field_146289_q.func_78256_a(rankName) + 6;
        int detailWidth = Math.max(0, progressX - detailX - 4);
        if (detailWidth > 8) {
            this.field_146289_q.func_78276_b(fit(detail, detailWidth), detailX, lowerY, ready ? 0xFF919AAC : (setup && unlocked ? 0xFF9C815F : 0xFF626A7A));
        }
        if (isMouseOver(mouseX, mouseY, x, y, w, h)) {
            List<String> tooltip = techniqueTooltip(id, name, rank, exp, required, autoProgress, autoRequired, lifetime, detail);
            if (tooltip != null && !tooltip.isEmpty()) hoverTooltip = tooltip;
        }
    }

    /**
     * The three Asura ids share a darker ready background and get dedicated tooltips.
     */
    private static boolean isAsuraTechnique(String id) {
        return "asura_mode".equals(id) || "asura_silver_mist".equals(id) || "asura_dead_mans_game".equals(id);
    }

    /**
     * Returns the Asura row summary, or empty for other ids, which lets drawTechniqueRow go on to
     * its Pound Phoenix check. Asura mode shows duration (Ki-bound when unlimited), drain percent
     * per interval and cooldown, all taken from HakiMasteryBenefits for the rank.
     */
    private static String asuraRowDetail(String id, int rank) {
        if ("asura_mode".equals(id)) {
            String duration = HakiMasteryBenefits.isAsuraDurationUnlimitedForRank(rank)
                    ? "Ki-bound" : formatSeconds(HakiMasteryBenefits.getAsuraDurationTicksForRank(rank));
            return duration + " | " + HakiMasteryBenefits.getAsuraDrainPercentForRank(rank)
                    + "%/" + formatSeconds(HakiMasteryBenefits.getAsuraDrainIntervalTicks())
                    + " | CD " + formatSeconds(HakiMasteryBenefits.getAsuraCooldownTicksForRank(rank));
        }
        if ("asura_silver_mist".equals(id)) {
            return "9 phantom strikes | 18s base CD";
        }
        if ("asura_dead_mans_game".equals(id)) {
            return "3-stage execution field | 35s base CD";
        }
        return "";
    }

    /**
     * Returns null for non-Asura ids so techniqueTooltip can try its other cases.
     */
    private static List<String> asuraTechniqueTooltip(String id, int rank, long exp, long required,
            long autoProgress, long autoRequired) {
        if (!isAsuraTechnique(id)) return null;
        if ("asura_mode".equals(id)) {
            boolean unlimited = HakiMasteryBenefits.isAsuraDurationUnlimitedForRank(rank);
            return Arrays.asList("Asura / Nine-Sword Style — " + HakiMasteryBenefits.getAsuraRankShortName(rank),
                    unlimited ? "Duration: No time limit — sustained by the Ki pool" : "Duration: "
                            + formatSeconds(HakiMasteryBenefits.getAsuraDurationTicksForRank(rank)),
                    "Ki drain: " + HakiMasteryBenefits.getAsuraDrainPercentForRank(rank) + "% every "
                            + formatSeconds(HakiMasteryBenefits.getAsuraDrainIntervalTicks()) + " (minimum "
                            + HakiMasteryBenefits.getAsuraDrainMinimumForRank(rank) + ")",
                    "Reactivation cooldown: " + formatSeconds(HakiMasteryBenefits.getAsuraCooldownTicksForRank(rank)),
                    unlimited ? "Perfected ends only when toggled off, requirements fail, or Ki can no longer pay the drain." : "Ranks extend duration and improve efficiency; drain remains above Conqueror coating.",
                    required <= 0L ? "Technique rank: MAX | Lifetime progression preserved"
                            : "Progress: " + autoProgress + "/" + autoRequired + " | Bank " + exp + "/" + required);
        }
        if ("asura_silver_mist".equals(id)) return Arrays.asList("Asura: Silver Mist",
                "Input: " + HakiKeybinds.comboForTechnique("asura_silver_mist") + " while Asura is active.",
                "Nine independently registered phantom strikes across one forward dash.",
                "This first Asura technique keeps its working behavior and timing.");
        // Only asura_dead_mans_game reaches this point, since the first check lets through just
        // the three Asura ids.
        return Arrays.asList("Asura: Dead Man's Game", "Input: " + HakiKeybinds.comboForTechnique("asura_dead_mans_game") + " while Asura is active.",
                "Stage 1 binds targets toward the execution point.", "Stage 2 suspends them for the cross-cut.", "Stage 3 expands into an endpoint field and detonates nearby targets.");
    }

    /**
     * Tooltip precedence: Asura tooltips, then fixed texts for four named techniques, then Pound
     * Phoenix, then Asura variant descriptions, then a plain name and detail pair.
     */
    private static List<String> techniqueTooltip(String id, String name, int rank, long exp, long required,
            long autoProgress, long autoRequired, long lifetime, String detail) {
        List<String> dedicated = asuraTechniqueTooltip(id, rank, exp, required, autoProgress, autoRequired);
        if (dedicated != null && !dedicated.isEmpty()) return dedicated;
        if ("conqueror_haki".equals(id)) {
            // Base cooldowns in ticks by rank, with rank clamped to 0..3. Example: rank 1 gives
            // 213 ticks, shown as 10.7s; rank 3 gives 194, shown as 9.7s.
            int[] cooldowns = {220, 213, 205, 194};
            int r = Math.max(0, Math.min(3, rank));
            return Arrays.asList("Conqueror's Haki", "Input: " + HakiKeybinds.comboForTechnique("conqueror_haki"),
                    "Unlock: Sword Style Lv.6 | coating is NOT required.",
                    "Cost: 8% max Ki (rank/mastery + DBC Ki reductions apply).",
                    "Rank growth: larger radius, lower Ki cost, lower cooldown.",
                    "Current base cooldown: " + formatSeconds(cooldowns[r]),
                    required <= 0L ? "Technique rank: MAX | Lifetime progression preserved" : "Progress: " + autoProgress + "/" + autoRequired + " | Bank " + exp + "/" + required);
        }
        if ("conquerors_slash".equals(id)) {
            return Arrays.asList("Conqueror's Slash", "Input: " + HakiKeybinds.comboForTechnique("conquerors_slash"),
                    "Charge with the same coated weapon, then release for the dash and aerial execution.",
                    "Distinct from Final Haki Slash: this remains the red Conqueror finisher.",
                    detail == null || detail.length() == 0 ? "Technique progression" : detail);
        }
        if ("phantom_cascade".equals(id)) {
            return Arrays.asList("Phantom Cascade", "Input: " + HakiKeybinds.comboForTechnique("phantom_cascade"),
                    "Your current cloak / spectral pressure presentation remains assigned here.",
                    "Mastered/Perfected ranks are intended to feel like the fully awakened version.",
                    detail == null || detail.length() == 0 ? "Technique progression" : detail);
        }
        if ("final_haki_slash".equals(id)) {
            return Arrays.asList("Final Haki Slash", "Input: " + HakiKeybinds.comboForTechnique("final_haki_slash"),
                    "Spirit-flame cloak -> pocketed Haki blade -> curved forward rainbow cutting wave with cinematic destruction.",
                    "Consumes 99% of current Body, Ki, Stamina, and HP; applies DBC Pain for 5 seconds.",
                    detail == null || detail.length() == 0 ? "Technique progression" : detail);
        }
        String variant = asuraVariantDescription(id);
        if ("pound_phoenix".equals(id)) {
            return poundPhoenixTooltip(name, rank, exp, required, autoProgress, autoRequired, lifetime, detail);
        }
        if (variant.length() > 0) {
            return Arrays.asList(name, detail == null || detail.length() == 0 ? "Technique progression" : detail,
                    "Asura form: " + asuraVariantName(id), variant);
        }
        return Arrays.asList(name, detail == null || detail.length() == 0 ? "Technique progression" : detail);
    }

    /**
     * Combines the stage from rank and lifetime EXP with its blade count, next form and lifetime
     * progress line. Example: stage 4 gives 2 blades and Next form: 720 Pound Phoenix; stage 6
     * reads Final form reached.
     */
    private static List<String> poundPhoenixTooltip(String name, int rank, long exp, long required,
            long autoProgress, long autoRequired, long lifetime, String detail) {
        int stage = getPoundPhoenixStage(rank, lifetime);
        int waves = poundPhoenixWaveCount(stage);
        String nextForm = stage >= getPoundPhoenixMaxStage()
                ? "Final form reached"
                : ("Next form: " + poundPhoenixStageName(stage + 1));
        String overmastery = getPoundPhoenixStageProgressLine(rank, lifetime);
        return Arrays.asList(name,
                "Current form: " + poundPhoenixStageName(stage) + "  (Stage " + stage + "/" + getPoundPhoenixMaxStage() + ")",
                nextForm,
                "Pressure blades: " + waves + " | Damage, range, width, hits, and visuals scale with each stage.",
                overmastery,
                required <= 0L ? "Technique rank: MAX | Lifetime progression preserved"
                        : "Progress: " + autoProgress + "/" + autoRequired + " | Bank " + exp + "/" + required);
    }

    /**
     * Asura form names for techniques that have one; empty for the rest, matching
     * asuraVariantDescription id for id.
     */
    private static String asuraVariantName(String id) {
        if ("sword_slash".equals(id)) return "Three-Realm Sever";
        if ("multi_slash".equals(id)) return "Ninefold Calamity";
        if ("phoenix_rend".equals(id)) return "Hellfire Phoenix Funeral";
        if ("tiger_hunt".equals(id)) return "Nine-Claw Hunt";
        if ("dragon_rising".equals(id)) return "Dragon Crown Rising";
        if ("dragon_twister".equals(id)) return "Asura: Black Rope Nine-Headed Dragon Twister";
        if ("lions_requiem".equals(id)) return "Demonic Lion's Requiem";
        if ("six_paths_severance".equals(id)) return "Nine Paths Severance";
        if ("trichiliocosm".equals(id)) return "Nine Worlds Collapse";
        return "";
    }

    private static String getPoundPhoenixTechniqueDisplay(NBTTagCompound tag, int rank) {
        int stage = getPoundPhoenixStage(rank, tag == null ? 0L : tag.func_74763_f("TotalExp"));
        rememberPoundPhoenixStageSnapshot(stage);
        return poundPhoenixStageName(stage);
    }

    /**
     * Compact row detail; the stage is recomputed from rank and lifetime EXP here rather than read
     * from the tag. Example: stage 2 gives Stage 2/6 | Next 108.
     */
    private static String getPoundPhoenixTechniqueRowDetail(NBTTagCompound tag, int rank) {
        long lifetime = tag == null ? 0L : tag.func_74763_f("TotalExp");
        int stage = getPoundPhoenixStage(rank, lifetime);
        if (stage >= getPoundPhoenixMaxStage()) return "Stage " + stage + "/" + getPoundPhoenixMaxStage() + " | Final form";
        return "Stage " + stage + "/" + getPoundPhoenixMaxStage() + " | Next " + poundPhoenixStageShort(stage + 1);
    }

    private static int getPoundPhoenixMaxStage() { return 6; }

    /**
     * Blades: 1 for stages 1 and 2, 2 for stages 3 and 4, 3 from stage 5 on.
     */
    private static int poundPhoenixWaveCount(int stage) {
        return stage >= 5 ? 3 : (stage >= 3 ? 2 : 1);
    }

    private static String poundPhoenixStageShort(int stage) {
        if (stage >= 6) return "1080";
        if (stage == 5) return "720";
        if (stage == 4) return "360";
        if (stage == 3) return "108";
        if (stage == 2) return "72";
        return "36";
    }

    /**
     * Progress within the current stage: lifetime EXP above the stage start over the stage span;
     * needed is at least 1, so a zero-width span still gives a valid fraction.
     */
    private static String getPoundPhoenixStageProgressLine(int rank, long totalExp) {
        int stage = getPoundPhoenixStage(rank, totalExp);
        if (stage >= getPoundPhoenixMaxStage()) return "Overmastery: Stage 6/6 complete.";
        long start = getPoundPhoenixStageStartLifetime(stage);
        long end = getPoundPhoenixStageStartLifetime(stage + 1);
        long within = Math.max(0L, totalExp - start);
        long needed = Math.max(1L, end - start);
        return "Lifetime to next form: " + within + "/" + needed;
    }

    /**
     * Stage thresholds: stage 1 starts at 0, stages 2 to 4 at the lifetime needed for ranks 1 to
     * 3, and stages 5 and 6 one and two overmastery tiers past rank 3. Example with rank-3
     * lifetime P and tier cost T: stage 5 starts at P + T and stage 6 at P + 2T.
     */
    private static long getPoundPhoenixStageStartLifetime(int stage) {
        if (stage <= 1) return 0L;
        if (stage == 2) return Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(1));
        if (stage == 3) return Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(2));
        long perfected = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(3));
        long tierCost = getPoundPhoenixOvermasteryTierCost();
        if (stage == 4) return perfected;
        if (stage == 5) return perfected + tierCost;
        return perfected + tierCost * 2L;
    }

    /**
     * The stage is the higher of what the rank guarantees and what lifetime EXP reaches, so
     * neither source can lower it. Example: rank 2 gives rank stage 3 even with no lifetime EXP,
     * while lifetime EXP past P + T lifts it to 5. Thresholds match
     * getPoundPhoenixStageStartLifetime.
     */
    private static int getPoundPhoenixStage(int rank, long totalExp) {
        int rankStage = rank >= 3 ? 4 : (rank >= 2 ? 3 : (rank >= 1 ? 2 : 1));
        long adeptFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(1));
        long masteredFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(2));
        long perfectedFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(3));
        long tierCost = getPoundPhoenixOvermasteryTierCost();
        int lifetimeStage = 1;
        if (totalExp >= perfectedFloor + tierCost * 2L) lifetimeStage = 6;
        else if (totalExp >= perfectedFloor + tierCost) lifetimeStage = 5;
        else if (totalExp >= perfectedFloor) lifetimeStage = 4;
        else if (totalExp >= masteredFloor) lifetimeStage = 3;
        else if (totalExp >= adeptFloor) lifetimeStage = 2;
        return Math.max(rankStage, lifetimeStage);
    }

    /**
     * One overmastery tier costs the average EXP of the first three rank-ups, at least 1. Example:
     * costs 100, 200 and 300 give 200.
     */
    private static long getPoundPhoenixOvermasteryTierCost() {
        long novice = HakiMasteryData.getTechniqueExpRequiredForRank(0);
        long adept = HakiMasteryData.getTechniqueExpRequiredForRank(1);
        long mastered = HakiMasteryData.getTechniqueExpRequiredForRank(2);
        return Math.max(1L, (novice + adept + mastered) / 3L);
    }

    /**
     * Names run 36, 72, 108, 360, 720 and 1080; stages below 2 share the first name and stages
     * above 6 the last.
     */
    private static String poundPhoenixStageName(int stage) {
        if (stage >= 6) return "1080 Pound Phoenix";
        if (stage == 5) return "720 Pound Phoenix";
        if (stage == 4) return "360 Pound Phoenix";
        if (stage == 3) return "108 Pound Phoenix";
        if (stage == 2) return "72 Pound Phoenix";
        return "36 Pound Phoenix";
    }

    private static String asuraVariantDescription(String id) {
        if ("sword_slash".equals(id)) return "Three delayed crossing waves cut low, center, and high.";
        if ("multi_slash".equals(id)) return "Nine turning cuts spiral into a widened cross-finisher.";
        if ("phoenix_rend".equals(id)) return "A crossing phoenix dash that leaves a tier-scaled bleed.";
        if ("tiger_hunt".equals(id)) return "The pounce and nine-claw echo leave a tier-scaled bleed.";
        if ("dragon_rising".equals(id)) return "The rising cut crowns into an apex launch field.";
        if ("dragon_twister".equals(id)) return "A release slash summons a persistent damaging tornado. Haki, Ryuo, Conqueror, and Asura change its field, pull, duration, and visual pressure.";
        if ("lions_requiem".equals(id)) return "Counters leave a delayed sever and a tier-scaled bleed.";
        if ("six_paths_severance".equals(id)) return "Nine paths replace six and close with a ring execution.";
        if ("trichiliocosm".equals(id)) return "Nine restrained strikes end in a crushing world-collapse pulse.";
        return "";
    }

    /**
     * Draws text at full size when it fits; otherwise scales it down, not below minimumScale, and
     * cuts it if still too wide. Coordinates are divided by the scale because the GL scale applies
     * to them as well. Example: 200 px of text in 90 px at minimum 0.70 uses scale 0.70 and
     * capacity round(128.6) = 129, so it is cut to 129 px and drawn about 90 px wide.
     */
    private void drawScaledStringWithShadow(String text, int x, int y, int maxWidth, float minimumScale, int color) {
        if (text == null || text.length() == 0 || maxWidth <= 0) return;
        int textWidth = this.field_146289_q.func_78256_a(text);
        if (textWidth <= maxWidth) {
            this.field_146289_q.func_78261_a(text, x, y, color);
            return;
        }
        float scale = Math.max(minimumScale, (float) maxWidth / Math.max(1, textWidth));
        String shown = text;
        int scaledCapacity = Math.max(1, Math.round(maxWidth / scale));
        if (textWidth > scaledCapacity) shown = fit(text, scaledCapacity);
        // Push and pop in finally keep the scale from leaking into later drawing even if the draw
        // call throws.
        GL11.glPushMatrix();
        try {
            GL11.glScalef(scale, scale, 1.0F);
            this.field_146289_q.func_78261_a(shown, Math.round(x / scale), Math.round(y / scale), color);
        } finally {
            GL11.glPopMatrix();
        }
    }

    /**
     * Ticks to seconds at 20 per second, rounded half up to a tenth, with whole values dropping
     * the decimal. Example: 30 ticks gives (300 + 10) / 20 = 15 tenths, 1.5s; 220 gives 110, 11s;
     * negative input counts as 0.
     */
    private static String formatSeconds(int ticks) {
        int safe = Math.max(0, ticks);
        int tenths = (safe * 10 + 10) / 20;
        if (tenths % 10 == 0) return (tenths / 10) + "s";
        return (tenths / 10) + "." + (tenths % 10) + "s";
    }

    private static long visualHybridProgress(long autoProgress, long bankProgress, long required) {
        long shown = Math.max(Math.max(0L, autoProgress), Math.max(0L, bankProgress));
        return required > 0L ? Math.min(required, shown) : shown;
    }

    /**
     * Adds with saturation at Long.MAX_VALUE; a non-positive first operand counts as 0 and a
     * non-positive second leaves the first unchanged, so the result is never negative.
     */
    private static long saturatingAdd(long a, long b) {
        if (a <= 0L) return Math.max(0L, b);
        if (b <= 0L) return a;
        return Long.MAX_VALUE - a < b ? Long.MAX_VALUE : a + b;
    }

    /**
     * Draws a dark border and track, then a fill of (w - 2) × value / required with the ratio
     * clamped to 0..1; required of 0 or less draws a full bar. Example: w 55, value 30, required
     * 120 fills floor(53 × 0.25) = 13 px.
     */
    private void drawProgressBar(int x, int y, int w, int h, long value, long required, int color) {
        func_73734_a(x, y, x + w, y + h, 0xFF080A10);
        func_73734_a(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF242A36);
        double ratio = required <= 0L ? 1.0 : Math.max(0.0, Math.min(1.0, (double) value / required));
        int fill = (int) Math.floor((w - 2) * ratio);
        if (fill > 0) func_73734_a(x + 1, y + 1, x + 1 + fill, y + h - 1, color);
    }

    // Falls back to the shared icon sheet if the HUD texture cannot be drawn.
    private void drawTechniqueIcon(String id, int x, int y, boolean bright) {
        ResourceLocation icon = techniqueIcon(id);
        if (icon == null) {
            drawIcon(x, y, 48, bright ? 0 : 16);
            return;
        }
        // Bright icons draw near full alpha in white; dimmed ones at 0.48 alpha with a gray tint.
        try {
            com.example.examplemod.client.fxrender.HexFxTextureHelper.drawHudTexture(
                    icon, x, y, 16, 16, bright ? 0.98F : 0.48F, bright ? 0xFFFFFF : 0x8B909B);
        } catch (Throwable ignored) {
            drawIcon(x, y, 48, bright ? 0 : 16);
        }
    }

    /**
     * Exact id matches only; sword_slash itself is served by the final return.
     */
    private static ResourceLocation techniqueIcon(String id) {
        if ("conqueror_haki".equals(id)) return ICON_CONQUEROR_HAKI;
        if ("multi_slash".equals(id)) return ICON_MULTI_SLASH;
        if ("phoenix_rend".equals(id)) return ICON_PHOENIX_REND;
        if ("pound_phoenix".equals(id)) return ICON_POUND_PHOENIX;
        if ("riftbreaker_crescent".equals(id)) return ICON_RIFTBREAKER;
        if ("earthsplitter_descent".equals(id)) return ICON_EARTHSPLITTER;
        if ("conquerors_slash".equals(id)) return ICON_CONQUERORS_SLASH;
        if ("sword_rush".equals(id)) return ICON_SWORD_RUSH;
        if ("phantom_cascade".equals(id)) return ICON_PHANTOM_CASCADE;
        if ("final_haki_slash".equals(id)) return ICON_FINAL_HAKI_SLASH;
        if ("dragon_twister".equals(id)) return ICON_DRAGON_TWISTER;
        if ("dragon_rising".equals(id)) return ICON_DRAGON_RISING;
        if ("tiger_hunt".equals(id)) return ICON_TIGER_HUNT;
        if ("lions_requiem".equals(id)) return ICON_LIONS_REQUIEM;
        if ("six_paths_severance".equals(id)) return ICON_SIX_PATHS;
        if ("trichiliocosm".equals(id)) return ICON_TRICHILIOCOSM;
        if ("asura_mode".equals(id)) return ICON_ASURA_MODE;
        if ("asura_silver_mist".equals(id)) return ICON_ASURA_SILVER_MIST;
        if ("asura_dead_mans_game".equals(id)) return ICON_ASURA_DEAD_MANS_GAME;
        // Techniques without their own icon use the Sword Slash icon.
        return ICON_SWORD_SLASH;
    }

    /**
     * Every HUD icon lives under the hexcolortext domain's textures/gui/hud/ folder.
     */
    private static ResourceLocation hudIcon(String file) {
        return new ResourceLocation("hexcolortext", "textures/gui/hud/" + file);
    }

    /**
     * Binds the shared sheet and draws one 16×16 cell at (u, v) in white; errors are ignored, so a
     * failed draw leaves the cell blank.
     */
    private void drawIcon(int x, int y, int u, int v) {
        try {
            this.field_146297_k.func_110434_K().func_110577_a(ICONS);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            func_73729_b(x, y, u, v, 16, 16);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Card spacing is a third of the height left after header and footer (guiHeight - 88, at least
     * 90), kept within 30..54. Example: guiHeight 276 gives 62, capped to 54; guiHeight 200 gives
     * 37.
     */
    private int trackStride() {
        int available = Math.max(90, guiHeight - 88);
        return Math.max(30, Math.min(54, available / 3));
    }

    /**
     * A card is 5 px shorter than its stride, within 27..48: stride 54 gives 48 and stride 37
     * gives 32.
     */
    private int trackCardHeight() {
        return Math.max(27, Math.min(48, trackStride() - 5));
    }

    private int techniqueRowHeight() {
        return compactLayout ? 22 : 25;
    }

    private int techniqueRowStride() {
        return techniqueRowHeight() + (compactLayout ? 3 : 4);
    }

    /**
     * Rows fit between the 59 px row origin (plus 3 px) and the footer, between one and five.
     * Example: guiHeight 276 gives (226 - 62) / 29 = 5; compact guiHeight 232 gives (182 - 62) /
     * 25 = 4.
     */
    private int techniquesPerPage() {
        int footerTop = guiHeight - (ultraCompactLayout ? 38 : 50);
        int available = Math.max(techniqueRowStride(), footerTop - 59 - 3);
        return Math.max(1, Math.min(5, available / Math.max(1, techniqueRowStride())));
    }

    /**
     * Last zero-based page on tab 1 and 0 on the others. Example: 20 technique ids at 5 per page
     * give (20 - 1) / 5 = 3.
     */
    private int maxPage() {
        if (tab != 1) return 0;
        int count = HakiMasteryData.getTechniqueIds().length;
        int perPage = Math.max(1, techniquesPerPage());
        return Math.max(0, (count - 1) / perPage);
    }

    /**
     * Sets the label and enabled flag of every button from the snapshot and the pending flag;
     * called after each layout and when a send starts or fails. The active tab's button is
     * disabled to mark it, and page buttons are enabled only on tab 1 within bounds.
     */
    private void updateButtons() {
        NBTTagCompound tracks = data.func_74775_l("Tracks");
        NBTTagCompound techniques = data.func_74775_l("Techniques");
        String[] trackIds = HakiMasteryData.getTrackIds();
        String[] techniqueIds = HakiMasteryData.getTechniqueIds();
        boolean setup = isSetupComplete();
        for (Object obj : this.field_146292_n) {
            if (!(obj instanceof GuiButton)) continue;
            GuiButton button = (GuiButton) obj;
            if (button.field_146127_k == 1) { button.field_146124_l = tab != 0; continue; }
            if (button.field_146127_k == 2) { button.field_146124_l = tab != 1; continue; }
            if (button.field_146127_k == 6) { button.field_146124_l = tab != 2; continue; }
            if (button.field_146127_k == 3) { button.field_146124_l = tab == 1 && page > 0; continue; }
            if (button.field_146127_k == 4) { button.field_146124_l = tab == 1 && page < maxPage(); continue; }
            if (button.field_146127_k == 5) { button.field_146124_l = !purchasePending; button.field_146126_j = systemButtonLabel(); continue; }
            if (button.field_146127_k == 7) { button.field_146124_l = !purchasePending; button.field_146126_j = instantPurchaseLabel(); continue; }
            if (button.field_146127_k >= 100 && button.field_146127_k < 140) {
                int index = (button.field_146127_k - 100) / 10;
                if (index >= 0 && index < trackIds.length) {
                    NBTTagCompound tag = tracks.func_74775_l(trackIds[index]);
                    int action = (button.field_146127_k - 100) % 10;
                    boolean unlockReady = tag.func_74767_n("UnlockReady");
                    // Claimable track: the first button becomes CLAIM and the other two are
                    // disabled and show a dash.
                    if (unlockReady) {
                        button.field_146126_j = action == 0 ? "CLAIM" : "—";
                        button.field_146124_l = setup && !purchasePending && action == 0;
                    } else {
                        button.field_146126_j = action == 0 ? "+1" : action == 1 ? "+5" : "MAX";
                        // Otherwise +1, +5 and MAX all follow the single CanPurchase flag from the
                        // snapshot.
                        button.field_146124_l = setup && !purchasePending && tag.func_74767_n("CanPurchase");
                    }
                }
                continue;
            }
            if (button.field_146127_k >= 200 && button.field_146127_k < 300) {
                int index = button.field_146127_k - 200;
                if (index >= 0 && index < techniqueIds.length) {
                    NBTTagCompound tag = techniques.func_74775_l(techniqueIds[index]);
                    boolean unlocked = tag.func_74767_n("Unlocked");
                    boolean hakiGateMet = tag.func_74767_n("HakiGateMet");
                    boolean canPurchase = tag.func_74767_n("CanPurchase");
                    boolean canUnlockEarly = tag.func_74767_n("CanUnlockEarly");
                    int rank = tag.func_74762_e("Rank");
                    // Label precedence: setup, Haki gate, unlocked, Pound Phoenix overmastery,
                    // rank 3 max, otherwise Upgrade. Enabling needs setup, the gate and no pending
                    // request, plus CanPurchase when unlocked or CanUnlockEarly when locked.
                    if (!setup) button.field_146126_j = "Setup";
                    else if (!hakiGateMet) button.field_146126_j = "Gated";
                    else if (!unlocked) button.field_146126_j = canUnlockEarly ? "Unlock" : "Locked";
                    else if ("pound_phoenix".equals(techniqueIds[index]) && rank >= 3) {
                        int ppStage = tag.func_150297_b("PoundPhoenixStage", 99)
                                ? tag.func_74762_e("PoundPhoenixStage")
                                : getPoundPhoenixStage(rank, tag.func_74763_f("TotalExp"));
                        int ppMax = tag.func_150297_b("PoundPhoenixMaxStage", 99)
                                ? Math.max(1, tag.func_74762_e("PoundPhoenixMaxStage")) : getPoundPhoenixMaxStage();
                        button.field_146126_j = ppStage >= ppMax ? "MAX" : "Stage+";
                    } else if (rank >= 3) button.field_146126_j = "MAX";
                    else button.field_146126_j = "Upgrade";
                    button.field_146124_l = setup && !purchasePending && hakiGateMet && (unlocked ? canPurchase : canUnlockEarly);
                }
                continue;
            }
        }
    }

    private boolean isSetupComplete() {
        return data.func_74767_n("SetupComplete");
    }

    private boolean isSystemEnabled() {
        return data.func_74767_n("SystemEnabled");
    }

    /**
     * The label matches the request button 5 sends: begin before setup, toggle after.
     */
    private String systemButtonLabel() {
        if (!isSetupComplete()) return "Begin Setup";
        return isSystemEnabled() ? "Skills: ON" : "Skills: OFF";
    }

    private String instantPurchaseLabel() {
        return com.example.examplemod.ModConfig.hakiGuiInstantSwordUpgrades ? "Skill Buy: ON" : "Skill Buy: OFF";
    }

    /**
     * Cuts text to maxWidth pixels with a trailing ellipsis; null becomes empty and a width of 0
     * or less leaves text unchanged. When the ellipsis alone would not fit, the text is cut
     * without it.
     */
    private String fit(String text, int maxWidth) {
        if (text == null) return "";
        if (maxWidth <= 0 || field_146289_q.func_78256_a(text) <= maxWidth) return text;
        String suffix = "...";
        int suffixWidth = field_146289_q.func_78256_a(suffix);
        if (suffixWidth >= maxWidth) return field_146289_q.func_78269_a(text, maxWidth);
        return field_146289_q.func_78269_a(text, maxWidth - suffixWidth) + suffix;
    }

    /**
     * Fixed accents for named techniques; all others take their rank color.
     */
    private static int techniqueAccent(String id, int rank) {
        if ("tiger_hunt".equals(id)) return 0xFF39E75F;
        if ("dragon_twister".equals(id)) return 0xFF70DFFF;
        if ("riftbreaker_crescent".equals(id)) return 0xFF9BE8FF;
        if ("earthsplitter_descent".equals(id)) return 0xFFB78CFF;
        if ("conquerors_slash".equals(id)) return 0xFFD31338;
        if ("sword_rush".equals(id)) return 0xFFFF4058;
        if ("phantom_cascade".equals(id)) return 0xFFA98CFF;
        if ("final_haki_slash".equals(id)) return 0xFFFFC45E;
        if ("asura_mode".equals(id)) return 0xFFC697FF;
        if ("asura_silver_mist".equals(id)) return 0xFF9CEBFF;
        if ("asura_dead_mans_game".equals(id)) return 0xFFD31338;
        return rankColor(rank);
    }

    // Accent color of the active tab, slowly pulsing between a base and a highlight shade.
    private int currentTabAccent() {
        int base = tab == 0 ? 0xFFB66CFF : (tab == 1 ? 0xFF58D8FF : 0xFFFF7A64);
        int highlight = tab == 0 ? 0xFFE39BFF : (tab == 1 ? 0xFFA8F4FF : 0xFFFFC45E);
        // pulse swings between 0 and 1 with the sine of milliseconds over 420, about 2.6 s per
        // cycle, giving a mix factor from 0.20 to 0.44 toward the highlight.
        double pulse = 0.5D + 0.5D * Math.sin(System.currentTimeMillis() / 420.0D);
        return mixRgb(base, highlight, 0.20D + pulse * 0.24D);
    }

    /**
     * Replaces the alpha byte and keeps RGB. Example: withAlpha(0xFF72B8FF, 0x48) gives
     * 0x4872B8FF.
     */
    private static int withAlpha(int argb, int alpha) {
        return ((alpha & 255) << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Linear per-channel blend with t clamped to 0..1, always returning full alpha. Example:
     * channels 0 and 255 at t 0.5 give round(127.5) = 128.
     */
    private static int mixRgb(int a, int b, double t) {
        if (t < 0.0D) t = 0.0D;
        if (t > 1.0D) t = 1.0D;
        int ar = (a >> 16) & 255, ag = (a >> 8) & 255, ab = a & 255;
        int br = (b >> 16) & 255, bg = (b >> 8) & 255, bb = b & 255;
        int r = (int) Math.round(ar + (br - ar) * t);
        int g = (int) Math.round(ag + (bg - ag) * t);
        int bbl = (int) Math.round(ab + (bb - ab) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bbl;
    }

    /**
     * Colors for ranks 0, 1, 2 and 3 or higher; techniqueAccent uses them for techniques without a
     * fixed accent.
     */
    private static int rankColor(int rank) {
        if (rank >= 3) return 0xFFFFC95A;
        if (rank >= 2) return 0xFFC282FF;
        if (rank >= 1) return 0xFF65C5FF;
        return 0xFF9CA6B9;
    }

    // Resets GL state for flat, alpha-blended 2D drawing.
    private static void resetGl() {
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }
}
