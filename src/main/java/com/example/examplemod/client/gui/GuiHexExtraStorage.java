/*
 * Draws a chest-style container screen whose five visible rows of slots scroll over a larger store
 * held by ContainerHexExtraStorage. The player moves that view with the mouse wheel or with a
 * custom scrollbar left of the panel. The press, release and draw handlers share draggingScroll
 * and dragOffsetY, so that while the left button stays down each frame turns the pointer's Y back
 * into a scroll row. getThumbY and updateScrollFromMouse map in opposite directions over the same
 * travel of SCROLL_H minus THUMB_H pixels. Header text uses gradient markup only when the font
 * renderer's class chain includes HexFontRenderer, and plain text otherwise.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.gui.ContainerHexExtraStorage;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public final class GuiHexExtraStorage extends GuiContainer {
    /**
     * The background stitches the top 107 pixels of this texture (the header plus five 18-pixel
     * rows) to its 96-pixel strip starting at v=126.
     */
    private static final ResourceLocation CHEST =
            new ResourceLocation("textures/gui/container/generic_54.png");
    /**
     * Extra pixels the panel top is pushed down after the base layout has placed it.
     */
    private static final int GUI_DOWN_OFFSET = 3;
    /**
     * Track geometry relative to the panel origin: the negative X puts the 9-pixel track left of
     * the panel, and the 90-pixel height equals five 18-pixel rows.
     */
    private static final int SCROLL_X = -13;
    private static final int SCROLL_Y = 18;
    private static final int SCROLL_W = 9;
    private static final int SCROLL_H = 90;
    /**
     * With a 90-pixel track this leaves 74 pixels of thumb travel.
     */
    private static final int THUMB_H = 16;

    private final ContainerHexExtraStorage storage;
    private boolean draggingScroll;
    private int dragOffsetY;

    public GuiHexExtraStorage(EntityPlayer player) {
        // The container is built here and read back from the inherited field with a cast, so its
        // scroll methods can be reached through storage.
        super(new ContainerHexExtraStorage(player));
        this.storage = (ContainerHexExtraStorage) this.field_147002_h;
        // Panel size used by the background blits and by the base layout.
        this.field_146999_f = 176;
        this.field_147000_g = 204;
    }

    @Override
    public void func_73866_w_() {
        // The base layout runs first so the vertical origin it sets can then be shifted down;
        // clearing the list afterwards leaves this screen with no buttons.
        super.func_73866_w_();
        this.field_147009_r += GUI_DOWN_OFFSET;
        this.field_146292_n.clear();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Dragging is advanced from the draw call rather than from a move event: while button 0 is
        // held, the pointer's Y relative to the track top, minus the grab offset, becomes the new
        // thumb top; a release noticed here also ends the drag.
        if (this.draggingScroll) {
            if (Mouse.isButtonDown(0)) {
                this.updateScrollFromMouse(mouseY - (this.field_147009_r + SCROLL_Y) - this.dragOffsetY);
            } else {
                this.draggingScroll = false;
            }
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        // A positive wheel delta moves one row toward the top; this method passes the neighbouring
        // row as is and does no clamping of its own.
        int wheel = Mouse.getEventDWheel();
        if (wheel > 0) {
            this.storage.setScrollRow(this.storage.scrollRow - 1);
        } else if (wheel < 0) {
            this.storage.setScrollRow(this.storage.scrollRow + 1);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        // Only left clicks inside the track are taken, and only when there is something to scroll;
        // returning early keeps the click away from slot handling.
        if (button == 0 && this.storage.getMaxScrollRow() > 0 && this.isInsideScrollbar(mouseX, mouseY)) {
            int thumbY = this.getThumbY();
            int localY = mouseY - (this.field_147009_r + SCROLL_Y);
            // Grabbing the thumb keeps the pointer's offset inside it so the thumb does not jump;
            // a click elsewhere on the track centres the thumb on the pointer at once, e.g. localY
            // 50 puts the thumb top at 42.
            if (localY >= thumbY && localY < thumbY + THUMB_H) {
                this.draggingScroll = true;
                this.dragOffsetY = localY - thumbY;
            } else {
                this.draggingScroll = true;
                this.dragOffsetY = THUMB_H / 2;
                this.updateScrollFromMouse(localY - this.dragOffsetY);
            }
            return;
        }
        super.func_73864_a(mouseX, mouseY, button);
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int button) {
        super.func_146286_b(mouseX, mouseY, button);
        // Only a left-button release ends a drag, matching the left-button press that starts it.
        if (button == 0) {
            this.draggingScroll = false;
        }
    }

    @Override
    protected void func_146979_b(int mx, int my) {
        // rich picks the gradient markup when the hex renderer is present and the plain fallback
        // otherwise.
        String title = rich("<grad #E8FFF4 #8EF6D2 #6ED9FF scroll=0.10>Extra Storage</grad>", "Extra Storage");
        String slots = rich(
                "<grad #FFF5D9 #FFD37A #FFB95C scroll=0.10>Slots:</grad> <grad #FFFFFF #FFF1B8>" + this.storage.getCapacity() + " / " + this.storage.getMaxCapacity() + "</grad>",
                "Slots: " + this.storage.getCapacity() + " / " + this.storage.getMaxCapacity());
        // Coordinates are panel-local: the title is centred on x 52, and the slot count is
        // right-aligned to x 168.
        drawCenteredHex(this.field_146289_q, title, 52, 7, 0x404040);
        drawRightAlignedHex(this.field_146289_q, slots, 168, 7, 0x606060);
    }

    @Override
    protected void func_146976_a(float pt, int mx, int my) {
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        this.field_146297_k.func_110434_K().func_110577_a(CHEST);

        int x = this.field_147003_i;
        int y = this.field_147009_r;
        // The first blit covers the header and five rows (107 px from v=0); the second places the
        // 96-pixel strip from v=126 directly below it at y+107, leaving out the texture's sixth
        // row.
        this.func_73729_b(x, y, 0, 0, this.field_146999_f, 17 + 90);
        this.func_73729_b(x, y + 17 + 90, 0, 126, this.field_146999_f, 96);

        // Locked cells in the visible 5×9 view are painted over in the panel gray so they appear
        // empty of slots; cell origins are 7+c*18 and 17+r*18.
        for (int r = 0; r < 5; r++) {
            for (int c = 0; c < 9; c++) {
                if (!this.storage.isViewportCellUnlocked(r, c)) {
                    int sx = x + 7 + c * 18;
                    int sy = y + 17 + r * 18;
                    func_73734_a(sx, sy, sx + 18, sy + 18, 0xFFC6C6C6);
                }
            }
        }

        drawScrollbar();
    }

    private void drawScrollbar() {
        // No track is drawn when there is nothing to scroll, which matches the click check in the
        // press handler.
        if (this.storage.getMaxScrollRow() <= 0) {
            return;
        }
        int x = this.field_147003_i + SCROLL_X;
        int y = this.field_147009_r + SCROLL_Y;
        func_73734_a(x, y, x + SCROLL_W, y + SCROLL_H, 0xFF4A4A4A);
        // A one-pixel dark border around a lighter track, then a thumb with a tinted inner
        // rectangle inset one more pixel.
        func_73734_a(x + 1, y + 1, x + SCROLL_W - 1, y + SCROLL_H - 1, 0xFF777777);
        int thumbY = y + getThumbY();
        func_73734_a(x + 1, thumbY, x + SCROLL_W - 1, thumbY + THUMB_H, 0xFFE7E7E7);
        func_73734_a(x + 2, thumbY + 1, x + SCROLL_W - 2, thumbY + THUMB_H - 1, 0xFFB7E7FF);
    }

    private boolean isInsideScrollbar(int mouseX, int mouseY) {
        int x = this.field_147003_i + SCROLL_X;
        int y = this.field_147009_r + SCROLL_Y;
        return mouseX >= x && mouseX < x + SCROLL_W && mouseY >= y && mouseY < y + SCROLL_H;
    }

    /**
     * Maps scrollRow linearly onto 0..74 pixels: with a maximum of 10 and row 5, 74 × 0.5 = 37.
     */
    private int getThumbY() {
        int max = this.storage.getMaxScrollRow();
        if (max <= 0) {
            return 0;
        }
        int travel = SCROLL_H - THUMB_H;
        return Math.round(travel * (this.storage.scrollRow / (float) max));
    }

    /**
     * The inverse of getThumbY: the thumb top is clamped to 0..74 and then rounded to a row, e.g.
     * y 37 with a maximum of 10 gives row 5, and y −20 gives row 0.
     */
    private void updateScrollFromMouse(int localThumbY) {
        int max = this.storage.getMaxScrollRow();
        if (max <= 0) {
            this.storage.setScrollRow(0);
            return;
        }
        int travel = SCROLL_H - THUMB_H;
        int y = Math.max(0, Math.min(travel, localThumbY));
        int row = Math.round(max * (y / (float) travel));
        this.storage.setScrollRow(row);
    }

    private void drawCenteredHex(FontRenderer fr, String text, int centerX, int y, int color) {
        // Integer division halves the measured width, so an odd width shifts the text half a pixel
        // left.
        fr.func_78276_b(text, centerX - fr.func_78256_a(text) / 2, y, color);
    }

    private void drawRightAlignedHex(FontRenderer fr, String text, int rightX, int y, int color) {
        fr.func_78276_b(text, rightX - fr.func_78256_a(text), y, color);
    }

    private String rich(String hyperText, String fallback) {
        return hasHexRenderer() ? hyperText : fallback;
    }

    /**
     * Matches by class name along the whole superclass chain, so subclasses also count and the
     * class itself is never referenced; a null font gives false.
     */
    private boolean hasHexRenderer() {
        if (this.field_146289_q == null) {
            return false;
        }
        for (Class<?> type = this.field_146289_q.getClass(); type != null; type = type.getSuperclass()) {
            if ("com.example.examplemod.client.HexFontRenderer".equals(type.getName())) {
                return true;
            }
        }
        return false;
    }
}
