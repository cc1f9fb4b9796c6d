/*
 * Full-screen browser for four equipped technique slots and a 32-entry library, whose contents
 * live in static arrays filled by sync, syncEntry and finishSync in that order. ENTRIES indices
 * 0–3 are the equipped slots and 4–35 the library, which is drawn as a wheel of rows around the
 * selected entry with an eased offset. Store and Retrieve send /hextech library commands and clear
 * ready, so both stay disabled until a complete sync for the current player arrives. The static
 * state outlives the screen; clear wipes it.
 */
package com.example.examplemod.client.gui;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public final class GuiTechniqueLibrary extends GuiScreen {
    /**
     * One texture per button state: idle, hovered and chosen.
     */
    private static final ResourceLocation NORMAL = texture("normal");
    private static final ResourceLocation HOVER = texture("hover");
    private static final ResourceLocation SELECTED = texture("selected");
    private static String owner = "";
    private static boolean unlocked;
    private static volatile boolean ready;
    /**
     * Four equipped slots plus 32 library entries; null means not yet received (shown as "..."),
     * and an empty string means an empty slot.
     */
    private static final String[] ENTRIES = new String[36];
    private static final String[] INCOMING = new String[36];

    private final GuiScreen parent;
    private int selected;
    private int slot;
    private float offset;
    private long frame;
    private int left;
    private int top;
    private int pane;
    private int right;
    private int bottom;
    private int radius;
    private int step;
    private long requestTime;

    public GuiTechniqueLibrary(GuiScreen parent) { this.parent = parent; }
    private static ResourceLocation texture(String name) {
        return new ResourceLocation("hexcolortext", "textures/gui/bt3/button_" + name + ".png");
    }

    public static void sync(String id, int value) {
        // Entries are kept only when the same owner is still unlocked, so a resync keeps the old
        // view while new entries arrive in INCOMING.
        if (!owner.equals(id) || value != 1) Arrays.fill(ENTRIES, null);
        owner = id;
        unlocked = value == 1;
        ready = false;
        Arrays.fill(INCOMING, null);
    }

    public static void syncEntry(int index, String name) {
        // Ignored unless sync has unlocked the current player and the index is in range.
        if (available() && index >= 0 && index < INCOMING.length) INCOMING[index] = name;
    }

    public static void finishSync(String id) {
        if (!available() || !owner.equals(id)) return;
        // Commits only when all 36 entries have arrived; one missing entry leaves ready false,
        // which after 4 s shows "No response".
        for (String value : INCOMING) if (value == null) return;
        System.arraycopy(INCOMING, 0, ENTRIES, 0, ENTRIES.length);
        ready = true;
    }

    public static void clear() {
        owner = "";
        unlocked = false;
        ready = false;
        Arrays.fill(ENTRIES, null);
        Arrays.fill(INCOMING, null);
    }

    public static boolean available() {
        Minecraft m = Minecraft.func_71410_x();
        return unlocked && m.field_71439_g != null && owner.equals(m.field_71439_g.func_110124_au().toString());
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        this.left = 8;
        this.top = 27;
        // With a height of 240, step = min(25, 140/4) = 25 and radius = 145/50 = 2 rows on each
        // side of the selection.
        this.pane = Math.max(95, (this.field_146294_l - 30) / 2);
        this.right = this.left + this.pane + 12;
        this.bottom = this.field_146295_m - 25;
        this.step = Math.max(14, Math.min(25, (this.field_146295_m - 100) / 4));
        this.radius = Math.max(1, Math.min(3, (this.field_146295_m - 95) / (2 * this.step)));
        this.frame = System.nanoTime();
        request("status");
    }

    private void request(String suffix) {
        if (this.field_146297_k.field_71439_g == null) return;
        // ready is cleared before sending so Store and Retrieve are disabled until the reply
        // completes; requestTime starts the 4 s timeout.
        ready = false;
        requestTime = System.currentTimeMillis();
        this.field_146297_k.field_71439_g.func_71165_d("/hextech library " + suffix);
    }

    private boolean occupied(int index) { return ENTRIES[index] != null && !ENTRIES[index].isEmpty(); }
    /**
     * Store needs a filled equipped slot and an empty library entry; Retrieve needs the reverse,
     * so at most one is enabled at a time.
     */
    private boolean canStore() { return ready && available() && occupied(slot) && !occupied(4 + selected); }
    private boolean canRetrieve() { return ready && available() && !occupied(slot) && occupied(4 + selected); }

    private String name(int index, int max) {
        String s = ENTRIES[index];
        return s == null ? "..." : s.isEmpty() ? "Empty" : this.field_146289_q.func_78269_a(s, Math.max(10, max));
    }

    private void cycle(int delta) {
        // Adding 32 keeps the modulus non-negative; the offset grows by the same delta, so rows
        // first stay where they were and then slide, clamped to ±3 rows.
        this.selected = (this.selected + delta + 32) % 32;
        this.offset = Math.max(-3.0F, Math.min(3.0F, this.offset + delta));
    }

    /**
     * Circular distance in −16..15, e.g. with selected 0 and i 31: (31+48)%32 − 16 = −1.
     */
    private int relative(int i) { return ((i - this.selected + 48) % 32) - 16; }
    /**
     * Rows indent quadratically and narrow by 9 px per row of distance, with a 54 px minimum
     * width, and are spaced step apart around the pane's middle.
     */
    private int rowX(float d) { return this.left + (int) (Math.abs(d) * Math.abs(d) * 2.0F); }
    private int rowW(float d) { return Math.max(54, this.pane - 8 - (int) (Math.abs(d) * 9.0F)); }
    private int rowY(float d) { return (this.top + this.bottom) / 2 + Math.round(d * this.step) - 10; }
    private boolean hit(int mx, int my, int x, int y, int w, int h) { return mx >= x && mx < x + w && my >= y && my < y + h; }

    private void button(String label, int x, int y, int w, int h, boolean chosen, boolean enabled, int mx, int my) {
        this.field_146297_k.func_110434_K().func_110577_a(chosen ? SELECTED : enabled && hit(mx, my, x, y, w, h) ? HOVER : NORMAL);
        // Saving and restoring the attribute state keeps the blend and tint from leaking into
        // later drawing, even if the quad throws.
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        try {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, enabled ? 1.0F : 0.4F);
            Tessellator t = Tessellator.field_78398_a;
            t.func_78382_b();
            // One quad with UVs 0..1 stretches the whole texture over the button.
            t.func_78374_a(x, y + h, 0.0, 0.0, 1.0);
            t.func_78374_a(x + w, y + h, 0.0, 1.0, 1.0);
            t.func_78374_a(x + w, y, 0.0, 1.0, 0.0);
            t.func_78374_a(x, y, 0.0, 0.0, 0.0);
            t.func_78381_a();
        } finally {
            GL11.glPopAttrib();
        }
        func_73732_a(this.field_146289_q, this.field_146289_q.func_78269_a(label, Math.max(10, w - 10)), x + w / 2, y + (h - 8) / 2, enabled ? 0xFFFFFF : 0x8899AA);
    }

    @Override public void func_73863_a(int mx, int my, float partial) {
        func_73733_a(0, 0, this.field_146294_l, this.field_146295_m, 0xF0194F82, 0xF010484F);
        func_73732_a(this.field_146289_q, "Technique Library", this.field_146294_l / 2, 9, 0xE6B4FF);
        int count = 0;
        // Counts non-empty library entries only, indices 4–35.
        for (int i = 4; i < 36; i++) if (occupied(i)) count++;
        func_73731_b(this.field_146289_q, "Stored  " + count + " / 32", this.left, this.top, 0x83EFFF);
        func_73731_b(this.field_146289_q, "Equipped slots", this.right, this.top, 0x83EFFF);
        long now = System.nanoTime();
        // Exponential decay at 12 per second, with the frame gap capped at 0.1 s; a 16 ms frame
        // multiplies the offset by about 0.825.
        this.offset *= (float) Math.exp(-12.0 * Math.min(0.1, (now - this.frame) / 1.0E9));
        this.frame = now;
        for (int i = 0; i < 32; i++) {
            float d = relative(i) + this.offset;
            // The 0.25 margin keeps a row drawn a little past the radius while it slides.
            if (Math.abs(d) > this.radius + 0.25F) continue;
            int w = rowW(d);
            button((i + 1) + ". " + name(4 + i, w - 30), rowX(d), rowY(d), w, 20, i == this.selected, true, mx, my);
        }
        int w = this.field_146294_l - this.right - 8;
        for (int i = 0; i < 4; i++) button((i + 1) + ". " + name(i, w - 30), this.right, this.top + 13 + i * this.step, w, 20, i == this.slot, true, mx, my);
        int y = this.top + 17 + 4 * this.step;
        button("<<  Store", this.right, y, w, 20, false, canStore(), mx, my);
        button("Retrieve  >>", this.right, y + 22, w, 20, false, canRetrieve(), mx, my);
        button("Refresh", this.left, this.bottom, this.pane / 2 - 2, 20, false, true, mx, my);
        button("Back", this.left + this.pane / 2, this.bottom, this.pane / 2 - 2, 20, false, true, mx, my);
        // Shows "No response" once a reply has been pending for more than 4000 ms.
        String status = ready ? "Select a slot and library entry" : System.currentTimeMillis() - requestTime > 4000L ? "No response - Refresh" : "Synchronizing...";
        func_73732_a(this.field_146289_q, this.field_146289_q.func_78269_a(status, w), this.right + w / 2, this.bottom + 5, 0xA5DDEB);
        super.func_73863_a(mx, my, partial);
    }

    @Override protected void func_73864_a(int mx, int my, int b) {
        if (b != 0) return;
        // Hit boxes repeat the geometry used in the draw method, so any layout change must be made
        // in both places.
        if (hit(mx, my, this.left, this.bottom, this.pane / 2 - 2, 20)) { request("status"); return; }
        if (hit(mx, my, this.left + this.pane / 2, this.bottom, this.pane / 2 - 2, 20)) { this.field_146297_k.func_147108_a(this.parent); return; }
        int w = this.field_146294_l - this.right - 8;
        for (int i = 0; i < 4; i++) if (hit(mx, my, this.right, this.top + 13 + i * this.step, w, 20)) { this.slot = i; return; }
        int y = this.top + 17 + 4 * this.step;
        if (hit(mx, my, this.right, y, w, 20) && canStore()) { request("store " + (this.slot + 1) + " " + (this.selected + 1)); return; }
        if (hit(mx, my, this.right, y + 22, w, 20) && canRetrieve()) { request("retrieve " + (this.selected + 1) + " " + (this.slot + 1)); return; }
        for (int i = 0; i < 32; i++) {
            float d = relative(i) + this.offset;
            // Clicking a visible row rotates the selection by that row's circular distance.
            if (Math.abs(d) <= this.radius + 0.25F && hit(mx, my, rowX(d), rowY(d), rowW(d), 20)) { cycle(relative(i)); return; }
        }
    }

    @Override public void func_146274_d() {
        // Scrolling up moves the selection back by one entry.
        int wheel = Mouse.getEventDWheel();
        super.func_146274_d();
        if (wheel != 0) cycle(wheel > 0 ? -1 : 1);
    }

    @Override protected void func_73869_a(char c, int key) {
        if (key == Keyboard.KEY_ESCAPE) this.field_146297_k.func_147108_a(this.parent);
        else if (key == Keyboard.KEY_UP) cycle(-1);
        else if (key == Keyboard.KEY_DOWN) cycle(1);
        else if (key == Keyboard.KEY_LEFT) this.slot = (this.slot + 3) % 4;
        else if (key == Keyboard.KEY_RIGHT) this.slot = (this.slot + 1) % 4;
        else if (key == Keyboard.KEY_RETURN && canStore()) request("store " + (this.slot + 1) + " " + (this.selected + 1));
        else if (key == Keyboard.KEY_RETURN && canRetrieve()) request("retrieve " + (this.selected + 1) + " " + (this.slot + 1));
    }

    @Override public boolean func_73868_f() { return false; }
}
