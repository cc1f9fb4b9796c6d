/*
 * Turns an item's tooltip into titled pages and lets the player pin them in a paged panel drawn
 * over the screen that showed the tooltip. offer() builds a short-lived Candidate for each
 * tooltip; the view key or a bound mouse button copies that candidate into the static viewer state
 * that drawing and input share. Input reaches the viewer through two static hook methods called
 * with the screen, through fallback input events that stop once a hook has run, and through
 * end-of-tick polling of the view key. The panel layout is recomputed for each frame and before
 * each mouse hit test, so clicks are tested against the drawn geometry. The panel closes when the
 * config disables it, when another screen opens or draws, or when no screen is open.
 */
package com.example.examplemod.client;

import com.example.examplemod.ModConfig;
import com.example.examplemod.api.LorePagesAPI;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * All viewer state lives in static fields; the one instance made in register exists only to
 * receive event-bus callbacks.
 */
public final class LorePinnedOverlay {
    /**
     * Starting width before content widens it; the final width can still drop to the 150 floor or
     * the configured maximum.
     */
    private static final int PANEL_MIN_W = 210;

    private static final RenderItem ITEM_RENDER = new RenderItem();

    /**
     * Matches tags such as <ico:gems/ruby.png 10x12>, case-insensitively: group 1 is the path (no
     * spaces or '>'), group 2 an optional 1 to 3 digit width, and group 3 an optional height that
     * may only follow a width.
     */
    private static final Pattern INLINE_ICON = Pattern.compile("(?i)<\\s*ico\\s*:\\s*([^>\\s]+)(?:\\s+([0-9]{1,3})(?:x([0-9]{1,3}))?)?\\s*>");
    /**
     * Icon width used when a tag gives no size; a missing height then takes the width.
     */
    private static final int VIEWER_ICON_PX = 12;

    /**
     * Most recent tooltip that produced pages. Opening and closing leave it in place, so the view
     * key can reopen it until its time limit runs out.
     */
    private static Candidate candidate;

    /**
     * Screen the open panel belongs to; drawing or opening any other screen closes the panel.
     */
    private static GuiScreen ownerGui;
    private static ItemStack pinnedStack;
    private static String pinnedName = "";
    private static List<Page> pages = new ArrayList<Page>();
    private static int pageIndex;
    private static boolean open;
    /**
     * Set by either hook on its first call and never cleared, so from then on the fallback input
     * events do nothing.
     */
    private static boolean asmInputActive;
    /**
     * Drives edge detection in the tick poll; the input handlers also set it so the poll does not
     * toggle a second time for the same press.
     */
    private static boolean viewKeyWasDown;

    /**
     * Panel rectangle in GUI coordinates, written only by ensurePanelBounds.
     */
    private static int panelX;
    private static int panelY;
    private static int panelW;
    private static int panelH;
    /**
     * A value of -1 means no anchor, and the layout then falls back to the top-right corner.
     */
    private static int anchorX = -1;
    private static int anchorY = -1;

    /**
     * Config values get floors here; for example, a configured page length of 0 still yields 3
     * lines per page, and the candidate time limit is never below 250 ms.
     */
    private static int panelMaxWidth() { return Math.max(180, ModConfig.lorePinnedPanelMaxWidth); }
    private static int panelMaxHeight() { return Math.max(100, ModConfig.lorePinnedPanelMaxHeight); }
    private static int pageLines() { return Math.max(3, ModConfig.lorePinnedPageLines); }
    private static long candidateTtlMs() { return Math.max(250L, ModConfig.loreCandidateTtlMs); }

    private LorePinnedOverlay() {}

    /**
     * The Forge bus carries the screen draw and open events, and the FML bus carries the input and
     * tick events.
     */
    public static void register() {
        LorePinnedOverlay handler = new LorePinnedOverlay();
        MinecraftForge.EVENT_BUS.register(handler);
        FMLCommonHandler.instance().bus().register(handler);
    }

    /**
     * Records a candidate but never opens the panel, and only while a screen is open. The
     * candidate remembers that screen, so it can only be opened from the same one.
     */
    static void offer(ItemStack stack, EntityPlayer player, List<String> fullTooltip, boolean hasStored, boolean autoPaged) {
        if (!ModConfig.loreUsePinnedViewer) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71462_r == null || stack == null || fullTooltip == null || fullTooltip.isEmpty()) {
            return;
        }

        Candidate c = new Candidate();
        c.gui = mc.field_71462_r;
        c.stack = stack.func_77946_l();
        c.name = safeName(stack, fullTooltip);
        c.pages = buildPages(stack, player, fullTooltip, hasStored, autoPaged);
        c.seenAt = System.currentTimeMillis();

        // Remember the mouse position at tooltip time; the panel is placed relative to it.
        try {
            // The check prevents division by zero. Mouse X is scaled from display pixels to GUI
            // units; for example, 960 of 1920 pixels on a 480-wide screen gives 240. Y is flipped
            // because LWJGL counts it from the bottom, so a mouse at Y 0 maps to height - 1.
            if (mc.field_71443_c > 0 && mc.field_71440_d > 0) {
                c.anchorX = Mouse.getX() * mc.field_71462_r.field_146294_l / mc.field_71443_c;
                c.anchorY = mc.field_71462_r.field_146295_m - (Mouse.getY() * mc.field_71462_r.field_146295_m / mc.field_71440_d) - 1;
            }
        } catch (Throwable ignored) {
            c.anchorX = -1;
            c.anchorY = -1;
        }

        // A tooltip that yields no pages leaves the earlier candidate in place.
        if (c.pages.isEmpty()) return;
        candidate = c;
    }

    /**
     * Compares the pinned stack with the given one only through the two accessor results, so any
     * stack that matches both counts, not just the pinned instance.
     */
    public static boolean isOpenFor(ItemStack stack) {
        if (!ModConfig.loreUsePinnedViewer) return false;
        if (!open || pinnedStack == null || stack == null) return false;
        try {
            return pinnedStack.func_77973_b() == stack.func_77973_b()
                    && pinnedStack.func_77960_j() == stack.func_77960_j();
        } catch (Throwable ignored) {
            return false;
        }
    }

    @SubscribeEvent
    public void onDraw(GuiScreenEvent.DrawScreenEvent.Post event) {
        // Turning the config off while the panel is open closes it on the next frame.
        if (!ModConfig.loreUsePinnedViewer) {
            if (open) close();
            return;
        }
        if (!open || event == null || event.gui == null) return;
        // Drawing under another screen closes the panel instead of painting it over that screen.
        if (event.gui != ownerGui) {
            close();
            return;
        }
        draw(event.gui, event.mouseX, event.mouseY);
    }

    // ASM hook. Returning true means the key was consumed by the pinned viewer.
    public static boolean handleGuiKeyboard(GuiScreen gui) {
        if (!ModConfig.loreUsePinnedViewer) return false;
        asmInputActive = true;
        if (gui == null || !Keyboard.getEventKeyState()) return false;
        int key = Keyboard.getEventKey();

        // The view key closes the panel when it is open here; otherwise it opens a fresh
        // candidate. When neither applies it returns false, so the screen still gets the key.
        if (matchesKeyboardBinding(LoreKeybinds.KB_LORE_VIEW, key)) {
            if (open && gui == ownerGui) {
                close();
                viewKeyWasDown = true;
                return true;
            }
            if (hasUsableCandidate(gui)) {
                openCandidate(gui);
                viewKeyWasDown = true;
                return true;
            }
            return false;
        }

        // All other keys are consumed only while the panel is open on this same screen.
        if (!open || gui != ownerGui) return false;

        if (key == Keyboard.KEY_ESCAPE) { // Esc closes only our panel while it is open.
            close();
            return true;
        }
        if (matchesKeyboardBinding(LoreKeybinds.KB_LORE_PREV, key) || key == Keyboard.KEY_PRIOR) { // 201 = PageUp
            previousPage();
            return true;
        }
        if (matchesKeyboardBinding(LoreKeybinds.KB_LORE_NEXT, key) || key == Keyboard.KEY_NEXT) { // 209 = PageDown
            nextPage();
            return true;
        }
        return false;
    }

    // ASM hook. Returning true means a mouse button/wheel event was consumed by the pinned viewer.
    public static boolean handleGuiMouse(GuiScreen gui) {
        if (!ModConfig.loreUsePinnedViewer) return false;
        asmInputActive = true;
        Minecraft mc = Minecraft.func_71410_x();
        if (gui == null || mc == null) return false;

        // A mouse button bound to the view key is always consumed, even when toggleCandidate finds
        // nothing to open.
        if (Mouse.getEventButtonState() && matchesMouseBinding(LoreKeybinds.KB_LORE_VIEW, Mouse.getEventButton())) {
            toggleCandidate(gui);
            viewKeyWasDown = true;
            return true;
        }

        if (!open || gui != ownerGui) return false;
        if (mc.field_71443_c <= 0 || mc.field_71440_d <= 0) return false;
        // Recomputes the layout with the same state draw uses, so the hit boxes below line up with
        // what was drawn.
        ensurePanelBounds(gui);
        int mx = Mouse.getEventX() * gui.field_146294_l / mc.field_71443_c;
        int my = gui.field_146295_m - (Mouse.getEventY() * gui.field_146295_m / mc.field_71440_d) - 1;
        int wheel = Mouse.getEventDWheel();
        // Over the panel, wheel up goes to the previous page and wheel down to the next, and both
        // wrap around.
        if (inside(mx, my, panelX, panelY, panelW, panelH) && wheel != 0) {
            if (wheel > 0) previousPage();
            else nextPage();
            return true;
        }

        // Events outside the panel pass through. Every event inside it is consumed, including
        // clicks on empty space, so the screen beneath never reacts to clicks on the panel.
        if (!inside(mx, my, panelX, panelY, panelW, panelH)) return false;
        if (Mouse.getEventButtonState() && Mouse.getEventButton() == 0) {
            // These hit boxes match the controls drawn in draw: a 10x10 close button at the top
            // right and 22x12 previous and next buttons in the bottom corners.
            if (inside(mx, my, panelX + panelW - 16, panelY + 5, 10, 10)) {
                close();
                return true;
            }
            if (inside(mx, my, panelX + 6, panelY + panelH - 17, 22, 12)) {
                previousPage();
                return true;
            }
            if (inside(mx, my, panelX + panelW - 28, panelY + panelH - 17, 22, 12)) {
                nextPage();
                return true;
            }
            // Rebuilds the page chip row exactly as draw lays it out. The hit height is 13 while
            // the chips are drawn 12 tall.
            int count = pages.size();
            int visible = Math.min(7, count);
            int first = chipFirstIndex(count, visible, pageIndex);
            int chipW = 16;
            int gap = 2;
            int total = visible * chipW + Math.max(0, visible - 1) * gap;
            int cx = panelX + (panelW - total) / 2;
            int cy = panelY + panelH - 17;
            for (int i = 0; i < visible; i++) {
                if (inside(mx, my, cx + i * (chipW + gap), cy, chipW, 13)) {
                    pageIndex = first + i;
                    clampPage();
                    return true;
                }
            }
            return true;
        }
        return true;
    }

    // Backup path for GUIs where the ASM input hook did not execute. asmInputActive prevents duplicates
    // when the hook is present in the installed client.
    @SubscribeEvent
    public void onKeyboard(InputEvent.KeyInputEvent event) {
        if (!ModConfig.loreUsePinnedViewer) return;
        if (asmInputActive) return;
        Minecraft mc = Minecraft.func_71410_x();
        GuiScreen gui = mc == null ? null : mc.field_71462_r;
        handleFallbackKeyboard(gui);
    }

    @SubscribeEvent
    public void onMouse(InputEvent.MouseInputEvent event) {
        if (!ModConfig.loreUsePinnedViewer) return;
        if (asmInputActive) return;
        Minecraft mc = Minecraft.func_71410_x();
        GuiScreen gui = mc == null ? null : mc.field_71462_r;
        handleFallbackMouse(gui);
    }

    /**
     * Unlike the hook, this path cannot consume events and does not handle Escape; it only toggles
     * the panel and turns pages.
     */
    private static void handleFallbackKeyboard(GuiScreen gui) {
        if (gui == null || !Keyboard.getEventKeyState()) return;
        int key = Keyboard.getEventKey();
        if (matchesKeyboardBinding(LoreKeybinds.KB_LORE_VIEW, key)) {
            toggleCandidate(gui);
            viewKeyWasDown = true;
            return;
        }
        if (!open || gui != ownerGui) return;
        if (matchesKeyboardBinding(LoreKeybinds.KB_LORE_PREV, key) || key == Keyboard.KEY_PRIOR) previousPage();
        else if (matchesKeyboardBinding(LoreKeybinds.KB_LORE_NEXT, key) || key == Keyboard.KEY_NEXT) nextPage();
    }

    /**
     * Only the view binding is handled here; clicks and the wheel on the panel are served by the
     * hook path alone.
     */
    private static void handleFallbackMouse(GuiScreen gui) {
        if (gui == null) return;
        if (Mouse.getEventButtonState() && matchesMouseBinding(LoreKeybinds.KB_LORE_VIEW, Mouse.getEventButton())) {
            toggleCandidate(gui);
            viewKeyWasDown = true;
        }
    }

    // End-of-tick polling of the view key; toggles the viewer on a fresh press.
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs only in the END phase, so it acts once per tick.
        if (event == null || event.phase != TickEvent.Phase.END) return;
        if (!ModConfig.loreUsePinnedViewer) {
            if (open) close();
            viewKeyWasDown = false;
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        GuiScreen gui = mc == null ? null : mc.field_71462_r;

        boolean down = false;
        try { down = LoreKeybinds.isLoreViewHeld(); } catch (Throwable ignored) { down = false; }

        // With no screen open, the key state is still recorded so that a key already held does not
        // toggle the panel once a screen appears.
        if (gui == null) {
            viewKeyWasDown = down;
            if (open) close();
            return;
        }

        // Toggles only on a fresh press. Because the input handlers set viewKeyWasDown, a press
        // they already handled is not toggled again here.
        if (down && !viewKeyWasDown) {
            toggleCandidate(gui);
        }
        viewKeyWasDown = down;
    }

    /**
     * Uses the same checks as openCandidate, so the keyboard hook reports a key as consumed only
     * when opening will succeed. Example: seenAt 1000, a limit of 250 and a current time of 1300
     * give 300 > 250, so the candidate is stale.
     */
    private static boolean hasUsableCandidate(GuiScreen gui) {
        if (gui == null || candidate == null || candidate.gui != gui) return false;
        if (System.currentTimeMillis() - candidate.seenAt > candidateTtlMs()) return false;
        return candidate.pages != null && !candidate.pages.isEmpty();
    }

    private static void toggleCandidate(GuiScreen gui) {
        if (open) close();
        else openCandidate(gui);
    }

    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event) {
        if (!open) return;
        if (event == null || event.gui != ownerGui) close();
    }

    /**
     * Copies the candidate's pages into new lists and starts at the first page. The candidate
     * itself is kept for a later reopen.
     */
    private static void openCandidate(GuiScreen gui) {
        if (gui == null || candidate == null || candidate.gui != gui) return;
        if (System.currentTimeMillis() - candidate.seenAt > candidateTtlMs()) return;
        if (candidate.pages == null || candidate.pages.isEmpty()) return;
        ownerGui = gui;
        pinnedStack = candidate.stack == null ? null : candidate.stack.func_77946_l();
        pinnedName = candidate.name == null ? "Item Details" : candidate.name;
        pages = copyPages(candidate.pages);
        pageIndex = 0;
        anchorX = candidate.anchorX;
        anchorY = candidate.anchorY;
        open = true;
    }

    /**
     * Resets to an empty page list, which makes draw return early and the paging methods do
     * nothing.
     */
    private static void close() {
        open = false;
        ownerGui = null;
        pinnedStack = null;
        pinnedName = "";
        pages = new ArrayList<Page>();
        pageIndex = 0;
        anchorX = -1;
        anchorY = -1;
    }

    /**
     * Wraps around; for example, with 3 pages, going back from index 0 lands on index 2.
     */
    private static void previousPage() {
        if (pages.isEmpty()) return;
        pageIndex--;
        if (pageIndex < 0) pageIndex = pages.size() - 1;
    }

    private static void nextPage() {
        if (pages.isEmpty()) return;
        pageIndex++;
        if (pageIndex >= pages.size()) pageIndex = 0;
    }

    /**
     * Called after a chip click and before each draw, so pageIndex is always a valid index
     * whenever pages is not empty.
     */
    private static void clampPage() {
        if (pages.isEmpty()) {
            pageIndex = 0;
            return;
        }
        if (pageIndex < 0) pageIndex = 0;
        if (pageIndex >= pages.size()) pageIndex = pages.size() - 1;
    }

    /**
     * Width is the largest of the minimum, the title plus 48, the section header plus 24, and each
     * line plus 18, with each line's share capped at the configured maximum so long lines wrap.
     * The result is then limited by the screen and the configured maximum, and the floor of 150
     * wins even on narrower screens.
     */
    private static void ensurePanelBounds(GuiScreen gui) {
        if (gui == null) return;
        Minecraft mc = Minecraft.func_71410_x();
        FontRenderer fr = mc == null ? null : mc.field_71466_p;
        int maxAllowedW = Math.max(150, gui.field_146294_l - 16);
        int desiredW = PANEL_MIN_W;

        if (fr != null) {
            desiredW = Math.max(desiredW, fr.func_78256_a(pinnedName == null ? "" : pinnedName) + 48);
            if (!pages.isEmpty()) {
                Page page = pages.get(Math.max(0, Math.min(pageIndex, pages.size() - 1)));
                String section = page.title == null ? "Details" : page.title;
                desiredW = Math.max(desiredW, fr.func_78256_a(section + "  " + (pageIndex + 1) + "/" + pages.size()) + 24);
                for (int i = 0; i < page.lines.size(); i++) {
                    String line = page.lines.get(i);
                    if (line == null) continue;
                    desiredW = Math.max(desiredW, Math.min(panelMaxWidth(), richLineWidth(fr, line) + 18));
                }
            }
        }

        panelW = Math.min(panelMaxWidth(), Math.min(maxAllowedW, desiredW));
        if (panelW < 150) panelW = 150;

        // Counts rows as draw will show them, wrapping at panelW - 16, which is slightly narrower
        // than draw's panelW - 14, so the estimate can only come out high.
        int visualLines = 1;
        if (fr != null && !pages.isEmpty()) {
            visualLines = 0;
            Page page = pages.get(Math.max(0, Math.min(pageIndex, pages.size() - 1)));
            int bodyWidth = Math.max(80, panelW - 16);
            for (int i = 0; i < page.lines.size(); i++) {
                String line = page.lines.get(i);
                if (line == null || line.length() == 0) {
                    visualLines++;
                    continue;
                }
                // A line with an icon tag is drawn on a single row and is never wrapped.
                if (hasInlineIcon(line)) {
                    visualLines++;
                    continue;
                }
                try {
                    List wrapped = fr.func_78271_c(line, bodyWidth);
                    visualLines += wrapped == null || wrapped.isEmpty() ? 1 : wrapped.size();
                } catch (Throwable ignored) {
                    visualLines++;
                }
            }
        }

        // Height is 47 for the header, plus 10 per row, plus 22 for the footer; 5 rows give 119.
        // The floor of 86 is applied last, so on a very short screen the panel can be taller than
        // the screen.
        panelH = 47 + Math.max(1, visualLines) * 10 + 22;
        panelH = Math.max(86, Math.min(panelMaxHeight(), Math.min(gui.field_146295_m - 12, panelH)));

        // Places the panel 12 right of and 10 above the anchor. If it would overflow on the right,
        // it flips to the anchor's left side; for example, an anchor at 400 with width 200 on a
        // 480-wide screen gives 188. It is then clamped to a 6-pixel margin.
        int baseX = anchorX >= 0 ? anchorX : gui.field_146294_l - panelW - 8;
        int baseY = anchorY >= 0 ? anchorY : 8;
        // Offset the panel to the right of and slightly above the anchor.
        panelX = baseX + 12;
        panelY = baseY - 10;

        if (panelX + panelW > gui.field_146294_l - 6) panelX = baseX - panelW - 12;
        if (panelX < 6) panelX = 6;
        if (panelY + panelH > gui.field_146295_m - 6) panelY = gui.field_146295_m - panelH - 6;
        if (panelY < 6) panelY = 6;
    }

    /**
     * All GL attributes are pushed here and popped in finally, so the screen's render state comes
     * back even if drawing throws.
     */
    private static void draw(GuiScreen gui, int mouseX, int mouseY) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71466_p == null || gui == null || pages.isEmpty()) return;
        clampPage();
        ensurePanelBounds(gui);

        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        try {
            // Panel background, then the border lines.
            GuiScreen.func_73734_a(panelX, panelY, panelX + panelW, panelY + panelH, 0xF0100010);
            GuiScreen.func_73734_a(panelX + 1, panelY + 1, panelX + panelW - 1, panelY + 2, 0xFF5BEAFF);
            GuiScreen.func_73734_a(panelX + 1, panelY + panelH - 2, panelX + panelW - 1, panelY + panelH - 1, 0xFF8B4CFF);
            GuiScreen.func_73734_a(panelX, panelY, panelX + 1, panelY + panelH, 0xFF54E6F5);
            GuiScreen.func_73734_a(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, 0xFF8B4CFF);

            FontRenderer fr = mc.field_71466_p;
            if (pinnedStack != null) {
                try {
                    RenderHelper.func_74520_c();
                    ITEM_RENDER.func_82406_b(fr, mc.func_110434_K(), pinnedStack, panelX + 6, panelY + 6);
                    RenderHelper.func_74518_a();
                } catch (Throwable ignored) {
                    // Item rendering failures must not break the viewer.
                }
            }

            // Trims the title to panelW - 46 so it fits between the item icon on the left and the
            // close button on the right.
            String title = fr.func_78269_a(pinnedName, panelW - 46);
            fr.func_78261_a(title, panelX + 27, panelY + 6, 0xFFFFFFFF);

            boolean closeHover = inside(mouseX, mouseY, panelX + panelW - 16, panelY + 5, 10, 10);
            drawMiniButton(fr, panelX + panelW - 16, panelY + 5, 10, 10, "x", closeHover, false);

            Page page = pages.get(pageIndex);
            String section = page.title == null || page.title.length() == 0 ? "Details" : page.title;
            fr.func_78261_a("§b§l" + section + " §8• §7" + (pageIndex + 1) + "/" + pages.size(), panelX + 7, panelY + 25, 0xFFFFFFFF);
            GuiScreen.func_73734_a(panelX + 7, panelY + 37, panelX + panelW - 7, panelY + 38, 0x8066F3FF);

            int y = panelY + 43;
            int bodyBottom = panelY + panelH - 23;
            int bodyWidth = panelW - 14;
            for (int i = 0; i < page.lines.size() && y <= bodyBottom - 8; i++) {
                String line = page.lines.get(i);
                if (line == null) line = "";
                if (line.length() == 0) {
                    y += 7;
                    continue;
                }
                if (hasInlineIcon(line)) {
                    drawRichLine(fr, line, panelX + 7, y);
                    y += 13;
                    continue;
                }
                List wrapped;
                try {
                    wrapped = fr.func_78271_c(line, bodyWidth);
                } catch (Throwable ignored) {
                    wrapped = new ArrayList();
                    wrapped.add(line);
                }
                if (wrapped == null || wrapped.isEmpty()) {
                    y += 9;
                    continue;
                }
                for (int w = 0; w < wrapped.size() && y <= bodyBottom - 8; w++) {
                    fr.func_78261_a(String.valueOf(wrapped.get(w)), panelX + 7, y, 0xFFFFFFFF);
                    y += 10;
                }
            }

            boolean prevHover = inside(mouseX, mouseY, panelX + 6, panelY + panelH - 17, 22, 12);
            boolean nextHover = inside(mouseX, mouseY, panelX + panelW - 28, panelY + panelH - 17, 22, 12);
            drawMiniButton(fr, panelX + 6, panelY + panelH - 17, 22, 12, "<", prevHover, false);
            drawMiniButton(fr, panelX + panelW - 28, panelY + panelH - 17, 22, 12, ">", nextHover, false);

            // Shows at most 7 chips, centred in the footer, with the current page highlighted.
            int count = pages.size();
            int visible = Math.min(7, count);
            int first = chipFirstIndex(count, visible, pageIndex);
            int chipW = 16;
            int gap = 2;
            int total = visible * chipW + Math.max(0, visible - 1) * gap;
            int cx = panelX + (panelW - total) / 2;
            int cy = panelY + panelH - 17;
            for (int i = 0; i < visible; i++) {
                int real = first + i;
                boolean selected = real == pageIndex;
                boolean hover = inside(mouseX, mouseY, cx + i * (chipW + gap), cy, chipW, 12);
                drawMiniButton(fr, cx + i * (chipW + gap), cy, chipW, 12, String.valueOf(real + 1), hover, selected);
            }
        } finally {
            GL11.glPopAttrib();
        }
    }

    private static boolean hasInlineIcon(String line) {
        return line != null && INLINE_ICON.matcher(line).find();
    }

    /**
     * Adds the font width of each text piece, plus each icon's tag width and a 2-pixel gap; for
     * example, "A<ico:x 20>B" measures A + 22 + B. Unlike drawRichLine, it does not clamp icon
     * sizes to 8..14. If measuring throws, it uses 6 pixels per plain character.
     */
    private static int richLineWidth(FontRenderer fr, String line) {
        if (fr == null || line == null) return 0;
        Matcher m = INLINE_ICON.matcher(line);
        int width = 0;
        int last = 0;
        while (m.find()) {
            String before = line.substring(last, m.start());
            try {
                width += fr.func_78256_a(before);
            } catch (Throwable ignored) {
                width += plain(before).length() * 6;
            }
            int iw = parseIconSize(m.group(2), VIEWER_ICON_PX);
            width += iw + 2;
            last = m.end();
        }
        String tail = line.substring(last);
        try {
            width += fr.func_78256_a(tail);
        } catch (Throwable ignored) {
            width += plain(tail).length() * 6;
        }
        return width;
    }

    /**
     * Draws text and icons left to right with a moving cursor. Text sits 2 pixels lower than the
     * icon's top edge.
     */
    private static void drawRichLine(FontRenderer fr, String line, int x, int y) {
        if (fr == null || line == null) return;
        Matcher m = INLINE_ICON.matcher(line);
        int cursor = x;
        int last = 0;
        while (m.find()) {
            String before = line.substring(last, m.start());
            if (before.length() > 0) {
                fr.func_78261_a(before, cursor, y + 2, 0xFFFFFFFF);
                try {
                    cursor += fr.func_78256_a(before);
                } catch (Throwable ignored) {
                    cursor += plain(before).length() * 6;
                }
            }
            // The height defaults to the unclamped width; a tag of 20 gives 20x20, and both values
            // are then clamped to 14.
            int iw = parseIconSize(m.group(2), VIEWER_ICON_PX);
            int ih = parseIconSize(m.group(3), iw);
            iw = Math.max(8, Math.min(14, iw));
            ih = Math.max(8, Math.min(14, ih));
            drawInlineIcon(m.group(1), cursor, y, iw, ih);
            cursor += iw + 2;
            last = m.end();
        }
        String tail = line.substring(last);
        if (tail.length() > 0) {
            fr.func_78261_a(tail, cursor, y + 2, 0xFFFFFFFF);
        }
    }

    /**
     * The regex allows at most 3 digits, so parsing cannot overflow; a size of 0 is clamped to 8
     * when the icon is drawn.
     */
    private static int parseIconSize(String value, int fallback) {
        if (value == null || value.length() == 0) return fallback;
        try { return Integer.parseInt(value); } catch (Throwable ignored) { return fallback; }
    }

    /**
     * Normalizes a tag path to a texture under a fixed resource domain. For example,
     * "/textures/gems/ruby.png@2" loses the leading slash, everything from '@', the "textures/"
     * prefix and the ".png" suffix, giving "gems/ruby", then becomes textures/items/gems/ruby.png.
     */
    private static ResourceLocation iconResource(String iconPath) {
        if (iconPath == null) return null;
        String p = iconPath.trim();
        if (p.length() == 0) return null;
        if (p.startsWith("/")) p = p.substring(1);
        int at = p.indexOf('@');
        if (at >= 0) p = p.substring(0, at);
        if (p.regionMatches(true, 0, "textures/", 0, "textures/".length())) {
            p = p.substring("textures/".length());
        }
        if (p.toLowerCase(Locale.ROOT).endsWith(".png")) {
            p = p.substring(0, p.length() - 4);
        }
        // Short gems/ paths live under the items texture folder.
        if (p.regionMatches(true, 0, "gems/", 0, "gems/".length())) {
            p = "items/" + p;
        }
        return new ResourceLocation("hexcolortext", "textures/" + p + ".png");
    }

    /**
     * Reads the number of stacked frames from markers in the path, checked in order; "_anim_16f"
     * must come first because it also contains "_anim", which alone means 8.
     */
    private static int inlineIconFrameCount(String path) {
        if (path == null) return 1;
        String p = path.toLowerCase(Locale.ROOT);
        int idx = p.indexOf("_anim_16f");
        if (idx >= 0) return 16;
        idx = p.indexOf("_anim_8f");
        if (idx >= 0) return 8;
        idx = p.indexOf("64x512");
        if (idx >= 0) return 8;
        idx = p.indexOf("64x516");
        if (idx >= 0) return 8;
        if (p.indexOf("_loop") >= 0 || p.indexOf("_anim") >= 0) return 8;
        return 1;
    }

    /**
     * Binds the texture and shows one horizontal band of a vertically stacked strip. When the
     * world is present the counter is read from it, and otherwise the second source is divided by
     * 50; the frame is (counter / 3) % frames. For example, a counter of 30 with 8 frames gives
     * frame 2, which is v 0.25 to 0.375.
     */
    private static void drawInlineIcon(String path, int x, int y, int w, int h) {
        ResourceLocation rl = iconResource(path);
        Minecraft mc = Minecraft.func_71410_x();
        if (rl == null || mc == null || mc.func_110434_K() == null) return;

        mc.func_110434_K().func_110577_a(rl);

        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_TEXTURE_BIT);
        try {
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

            int frames = inlineIconFrameCount(path);
            float v0 = 0.0F;
            float v1 = 1.0F;
            if (frames > 1) {
                long ticks = mc.field_71441_e != null ? mc.field_71441_e.func_82737_E() : Minecraft.func_71386_F() / 50L;
                int frame = (int)((ticks / 3L) % frames);
                v0 = (float)frame / frames;
                v1 = (float)(frame + 1) / frames;
            }
            Tessellator t = Tessellator.field_78398_a;
            t.func_78382_b();
            // Vertices go bottom-left, bottom-right, top-right, top-left, with v1 on the bottom
            // edge so the frame is not drawn upside down.
            t.func_78374_a(x,     y + h, 0.0D, 0.0D, v1);
            t.func_78374_a(x + w, y + h, 0.0D, 1.0D, v1);
            t.func_78374_a(x + w, y,     0.0D, 1.0D, v0);
            t.func_78374_a(x,     y,     0.0D, 0.0D, v0);
            t.func_78381_a();
        } catch (Throwable ignored) {
            // A failed sprite draw is skipped.
        } finally {
            GL11.glPopAttrib();
            // The push mask does not include the current colour, so white is restored by hand
            // after the pop.
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Selected chips get a blue fill and hovered buttons a teal one. The label is centred, but
     * never less than 2 pixels from the left edge, so a wide label overflows to the right.
     */
    private static void drawMiniButton(FontRenderer fr, int x, int y, int w, int h, String label, boolean hover, boolean selected) {
        int bg = selected ? 0xE0477CEB : (hover ? 0xE0305B72 : 0xC818202B);
        int edge = selected ? 0xFF8FDFFF : (hover ? 0xFF66F3FF : 0xFF4F5564);
        GuiScreen.func_73734_a(x, y, x + w, y + h, bg);
        GuiScreen.func_73734_a(x, y, x + w, y + 1, edge);
        GuiScreen.func_73734_a(x, y + h - 1, x + w, y + h, edge);
        GuiScreen.func_73734_a(x, y, x + 1, y + h, edge);
        GuiScreen.func_73734_a(x + w - 1, y, x + w, y + h, edge);
        int tw = fr.func_78256_a(label);
        fr.func_78261_a(label, x + Math.max(2, (w - tw) / 2), y + 3, 0xFFFFFFFF);
    }

    /**
     * Builds pages from stored pages (or, failing that, automatic pages), falls back to the
     * tooltip body when nothing results, then appends resonance pages and numbers repeated titles.
     * All sections share one signature set, so a chunk whose text already appeared anywhere is
     * dropped.
     */
    private static List<Page> buildPages(ItemStack stack, EntityPlayer player, List<String> tip, boolean hasStored, boolean autoPaged) {
        List<Page> out = new ArrayList<Page>();
        Set<String> signatures = new HashSet<String>();

        if (hasStored) {
            // The first section holds the tooltip body, followed by the stored pages.
            List<String> overview = tooltipBody(tip);
            appendChunked(out, signatures, "Overview", overview);

            List<List<String>> stored = LoreTooltipPager.getAllPages(stack, player);
            List<String> titles;
            try { titles = LorePagesAPI.readPageTitlesFromNBT(stack); }
            catch (Throwable ignored) { titles = new ArrayList<String>(); }

            for (int i = 0; stored != null && i < stored.size(); i++) {
                List<String> lines = stored.get(i);
                if (isPlaceholder(lines) || isHiddenMarkerOnly(lines)) continue;
                // When fewer titles than pages are stored, or a title is blank, the title is
                // inferred from the page text.
                String explicit = i < titles.size() ? titles.get(i) : "";
                String title = explicit == null || explicit.trim().length() == 0 ? inferTitle(lines, i) : explicit.trim();
                appendChunked(out, signatures, title, lines);
            }
        } else if (autoPaged) {
            List<List<String>> auto = LoreTooltipPager.buildAutoPages(tip);
            for (int i = 0; auto != null && i < auto.size(); i++) {
                List<String> lines = auto.get(i);
                appendChunked(out, signatures, i == 0 ? "Overview" : inferTitle(lines, i), lines);
            }
        }

        // This also covers the case where both paths produced only filtered or duplicate chunks.
        if (out.isEmpty()) {
            appendChunked(out, signatures, "Overview", tooltipBody(tip));
        }
        List<List<String>> resonance = HexResonanceLore.pages(stack, player);
        for (int i = 0; i < resonance.size(); i++) {
            appendChunked(out, signatures, "Gem Set Resonance", resonance.get(i));
        }
        normalizeDuplicateTitles(out);
        return out;
    }

    /**
     * Drops hint lines, then cuts the rest into chunks of pageLines(). With 6 lines per page, 14
     * lines make "T", "T 2" and "T 3". Skipped duplicates still advance the part number, so a "T
     * 3" can appear without a "T 2". A chunk with no visible text has an empty signature and is
     * dropped.
     */
    private static void appendChunked(List<Page> out, Set<String> signatures, String title, List<String> lines) {
        if (lines == null || lines.isEmpty()) return;
        List<String> filtered = new ArrayList<String>();
        for (int i = 0; i < lines.size(); i++) {
            String s = lines.get(i);
            if (s == null) s = "";
            if (isViewerHint(s)) continue;
            filtered.add(s);
        }
        if (filtered.isEmpty()) return;

        // Split each section into chunks of pageLines() lines; chunks already seen are skipped.
        int from = 0;
        int part = 1;
        while (from < filtered.size()) {
            int end = Math.min(filtered.size(), from + pageLines());
            List<String> chunk = new ArrayList<String>();
            for (int i = from; i < end; i++) chunk.add(filtered.get(i));
            String sig = signature(chunk);
            if (sig.length() > 0 && signatures.add(sig)) {
                String t = title == null || title.trim().length() == 0 ? "Details" : title.trim();
                if (part > 1) t = t + " " + part;
                out.add(new Page(t, chunk));
            }
            from = end;
            part++;
        }
    }

    /**
     * Skips index 0 and any null or hint lines, keeping order.
     */
    private static List<String> tooltipBody(List<String> tip) {
        List<String> out = new ArrayList<String>();
        if (tip == null) return out;
        for (int i = 1; i < tip.size(); i++) { // index 0 is the item display name
            String s = tip.get(i);
            if (s == null || isViewerHint(s)) continue;
            out.add(s);
        }
        return out;
    }

    /**
     * Joins the plain text of all lines in lower case and returns the first keyword group that
     * matches, so order decides ties: a page that mentions both a gem and a rarity is titled
     * Sockets. When nothing matches, index 0 gives Overview and any other index gives Details.
     */
    private static String inferTitle(List<String> lines, int index) {
        StringBuilder all = new StringBuilder();
        if (lines != null) {
            for (int i = 0; i < lines.size(); i++) {
                if (i > 0) all.append(' ');
                all.append(plain(lines.get(i)));
            }
        }
        String s = all.toString().toLowerCase(Locale.ROOT);

        if (s.indexOf("gem set resonance") >= 0) return "Resonance";
        if (containsAny(s, new String[]{"socket", "gem", "orb", "pill", "core"})) return "Sockets";
        if (containsAny(s, new String[]{"origin rank", "dragon-evolved", "evolution", "evolved", "evolveready"})) return "Progression";
        if (containsAny(s, new String[]{"enhancement", "enhance", "upgrade +"})) return "Enhancement";
        if (containsAny(s, new String[]{"reroll", "combine", "counter"})) return "History";
        if (containsAny(s, new String[]{"rarity", "chaotic", "volatile", "primordial", "ascended", "pseudo black"})) return "Rarity";
        if (containsAny(s, new String[]{"critical", "strength", "dexterity", "constitution", "willpower", "spirit", "main attack", "attack damage", "movement speed", "headhunter", "spirit hunter"})) return "Attributes";
        if (s.indexOf("haki") >= 0) return "Haki";
        if (containsAny(s, new String[]{"durability", "fortified"})) return "Durability";
        return index <= 0 ? "Overview" : "Details";
    }

    /**
     * Counts titles without regard to case and appends the running count from the second
     * occurrence on, so a second "Sockets" becomes "Sockets 2". Titles already ending in a space
     * and digits, such as chunk titles, keep their text but still count.
     */
    private static void normalizeDuplicateTitles(List<Page> list) {
        HashMap<String, Integer> counts = new HashMap<String, Integer>();
        for (int i = 0; i < list.size(); i++) {
            Page p = list.get(i);
            String base = p.title == null || p.title.length() == 0 ? "Details" : p.title;
            String key = base.toLowerCase(Locale.ROOT);
            Integer old = counts.get(key);
            int n = old == null ? 1 : old.intValue() + 1;
            counts.put(key, n);
            if (n > 1 && !base.matches(".*\\s\\d+$")) p.title = base + " " + n;
        }
    }

    /**
     * True when each non-blank line is a single bracketed word tag, such as "[Rarity: Epic]" or
     * "[legendary]". An empty list gives true, while a list of only blank lines gives false.
     */
    private static boolean isHiddenMarkerOnly(List<String> lines) {
        if (lines == null || lines.isEmpty()) return true;
        boolean any = false;
        for (int i = 0; i < lines.size(); i++) {
            String p = plain(lines.get(i)).trim();
            if (p.length() == 0) continue;
            any = true;
            if (!p.matches("(?i)^\\[\\s*(?:rarity\\s*:\\s*)?[a-z_+\\- ]+\\s*\\]$")) return false;
        }
        return any;
    }

    /**
     * True for a null or empty list, or when every line is null or whitespace.
     */
    private static boolean isPlaceholder(List<String> lines) {
        if (lines == null || lines.isEmpty()) return true;
        for (int i = 0; i < lines.size(); i++) {
            String s = lines.get(i);
            if (s != null && s.trim().length() > 0) return false;
        }
        return true;
    }

    /**
     * Matches the plain, lower-cased line against navigation hint phrasings, such as "view 2/5
     * ..." or lines that mention left/right together with view or page.
     */
    private static boolean isViewerHint(String s) {
        String p = plain(s).trim().toLowerCase(Locale.ROOT);
        if (p.indexOf("to view pages") >= 0) return true;
        if (p.indexOf("open item details") >= 0 || p.indexOf("close item details") >= 0) return true;
        if (p.matches("^view\\s+\\d+\\s*/\\s*\\d+.*$")) return true;
        return p.indexOf("left/right") >= 0 && (p.indexOf("view") >= 0 || p.indexOf("page") >= 0);
    }

    /**
     * Lines that differ only in formatting codes, tags, case or surrounding spaces give the same
     * signature, and blank lines are left out.
     */
    private static String signature(List<String> lines) {
        StringBuilder b = new StringBuilder();
        if (lines == null) return "";
        for (int i = 0; i < lines.size(); i++) {
            String p = plain(lines.get(i)).trim().toLowerCase(Locale.ROOT);
            if (p.length() == 0) continue;
            if (b.length() > 0) b.append('|');
            b.append(p);
        }
        return b.toString();
    }

    /**
     * Removes § formatting codes, then anything in angle brackets, which includes the icon tags.
     */
    private static String plain(String s) {
        if (s == null) return "";
        return s.replaceAll("(?i)§[0-9A-FK-OR]", "").replaceAll("<[^>]*>", "");
    }

    private static boolean containsAny(String text, String[] needles) {
        if (text == null || needles == null) return false;
        for (int i = 0; i < needles.length; i++) {
            if (needles[i] != null && text.indexOf(needles[i]) >= 0) return true;
        }
        return false;
    }

    /**
     * Prefers the stack's non-blank display name, then the first tooltip line, then a fixed label.
     */
    private static String safeName(ItemStack stack, List<String> tip) {
        try {
            String s = stack == null ? "" : stack.func_82833_r();
            if (s != null && s.trim().length() > 0) return s;
        } catch (Throwable ignored) {}
        if (tip != null && !tip.isEmpty() && tip.get(0) != null) return tip.get(0);
        return "Item Details";
    }

    /**
     * Gives each page new Page and line-list objects, so the open panel and the candidate never
     * share a list.
     */
    private static List<Page> copyPages(List<Page> src) {
        List<Page> out = new ArrayList<Page>();
        if (src == null) return out;
        for (int i = 0; i < src.size(); i++) {
            Page p = src.get(i);
            out.add(new Page(p.title, new ArrayList<String>(p.lines)));
        }
        return out;
    }

    /**
     * Positive codes are keyboard keys; 0 and negative codes never match here.
     */
    private static boolean matchesKeyboardBinding(KeyBinding kb, int key) {
        if (kb == null) return false;
        int code = kb.func_151463_i();
        return code > 0 && code == key;
    }

    /**
     * Negative codes stand for mouse buttons as code + 100; for example, -100 is button 0 and -99
     * is button 1.
     */
    private static boolean matchesMouseBinding(KeyBinding kb, int button) {
        if (kb == null || button < 0) return false;
        int code = kb.func_151463_i();
        return code < 0 && (code + 100) == button;
    }

    /**
     * Half-open rectangle: a point on the right or bottom edge is outside.
     */
    private static boolean inside(int x, int y, int rx, int ry, int rw, int rh) {
        return x >= rx && x < rx + rw && y >= ry && y < ry + rh;
    }

    /**
     * Centres a window of chips on the current page, held inside the range. With 10 pages, 7
     * visible and current 8, the start is 8 - 3 = 5, which is pulled back to 3 so the chips show
     * pages 4 to 10.
     */
    private static int chipFirstIndex(int count, int visible, int current) {
        if (count <= visible) return 0;
        int first = current - (visible / 2);
        if (first < 0) first = 0;
        if (first + visible > count) first = count - visible;
        return Math.max(0, first);
    }

    /**
     * The title stays mutable so normalizeDuplicateTitles can rename the page in place; a null
     * title becomes Details.
     */
    private static final class Page {
        String title;
        final List<String> lines;
        Page(String title, List<String> lines) {
            this.title = title == null ? "Details" : title;
            this.lines = lines == null ? new ArrayList<String>() : lines;
        }
    }

    /**
     * Tooltip snapshot waiting to be opened; seenAt is compared with the configured time limit,
     * and the anchors stay -1 when the mouse position could not be read.
     */
    private static final class Candidate {
        GuiScreen gui;
        ItemStack stack;
        String name;
        List<Page> pages;
        long seenAt;
        int anchorX = -1;
        int anchorY = -1;
    }
}
