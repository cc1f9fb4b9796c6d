/*
 * Shows a full-screen survival-mode panel whose content comes entirely from an NBT tag: the "type"
 * key picks one of four layouts (ready, clear, failed, results), and other keys supply stat rows,
 * titles, button labels and visuals. Everything is laid out on a fixed 724 by 543 design canvas
 * that the init method scales and centres, and every mouse hit test maps back into that canvas
 * using the same guiLeft, guiTop and guiScale. Animations run off a nanosecond clock counted in 50
 * ms units, and clicks are ignored until the entrance animation reaches 46 units. Button clicks
 * send PacketSurvivalGuiAction to the server, and an ambient sound is started and stopped along
 * with the screen.
 */
package com.example.examplemod.client.survival;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketSurvivalGuiAction;
import com.example.examplemod.survival.SurvivalVisualRegistry;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.MovingSound;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class GuiHexSurvival extends GuiScreen {
    /**
     * Layout codes stored under the "type" key. getType maps any value outside 0..3 to READY, and
     * the same code is sent back as the first argument of every PacketSurvivalGuiAction.
     */
    public static final int READY = 0;
    public static final int CLEAR = 1;
    public static final int FAILED = 2;
    public static final int RESULTS = 3;

    /**
     * Fixed design canvas; every layout constant below is in these units and is scaled by guiScale
     * when drawn. Example: a 1448 by 900 screen gives min(2.0, 1.657) = 1.657, which renders the
     * canvas at 1200 by 900 with guiLeft 124 and guiTop 0.
     */
    private static final int DESIGN_W = 724;
    private static final int DESIGN_H = 543;

    /**
     * Character art box; drawCharacter slides the art in from 86 units further right toward this
     * position.
     */
    private static final int CHARACTER_X = 390;
    private static final int CHARACTER_Y = 31;
    private static final int CHARACTER_W = 334;
    private static final int CHARACTER_H = 501;

    /**
     * X origins of the bottom action buttons. BUTTON_X holds the single button of READY, FAILED
     * and RESULTS. CLEAR uses END, DOUBLE and CONTINUE_CLEAR when a wager is offered and the two
     * NO_WAGER positions otherwise, and the drawing and hit-test methods must pick the same set.
     */
    private static final int BUTTON_X = 282;
    private static final int END_BUTTON_X = 22;
    private static final int DOUBLE_BUTTON_X = 158;
    private static final int CONTINUE_CLEAR_X = 294;
    private static final int END_BUTTON_NO_WAGER_X = 78;
    private static final int CONTINUE_CLEAR_NO_WAGER_X = 246;
    private static final int BUTTON_Y = 505;
    private static final int BUTTON_W = 128;
    private static final int BUTTON_H = 28;

    /**
     * Three roster buttons shown only on READY, placed at x = 24 + index * 120, which gives 24,
     * 144 and 264.
     */
    private static final int ROSTER_X = 24;
    private static final int ROSTER_Y = 466;
    private static final int ROSTER_W = 112;
    private static final int ROSTER_H = 22;
    private static final int ROSTER_GAP = 8;

    /**
     * Clip rectangle for the stat rows. It spans design y 164 to 452 and is converted into a
     * scissor box in framebuffer pixels.
     */
    private static final int ROW_VIEW_X = 17;
    private static final int ROW_VIEW_Y = 164;
    private static final int ROW_VIEW_W = 414;
    private static final int ROW_VIEW_H = 288;

    /**
     * Row i sits at 169 + i * 47 before scrolling, with a 37-unit panel, which leaves a 10-unit
     * gap between panels. The wheel and arrow keys move by 31 units, and the page keys by max(31,
     * 288 - 47) = 241.
     */
    private static final int ROW_START_Y = 169;
    private static final int ROW_HEIGHT = 47;
    private static final int ROW_PANEL_H = 37;
    private static final int ROW_SCROLL_STEP = 31;

    /**
     * Sound ids: GUI_AMBIENT feeds SurvivalGuiAmbientSound, and BUTTON_SOUND is played on each
     * accepted click.
     */
    private static final ResourceLocation GUI_AMBIENT = new ResourceLocation("hexcolortext", "survival.gui_ambient");
    private static final ResourceLocation BUTTON_SOUND = new ResourceLocation("minecraft", "gui.button.press");

    /**
     * Snapshot of the server-sent tag that every getter reads from. It is never null, because the
     * constructor and refresh both substitute an empty tag.
     */
    private NBTTagCompound data;
    /**
     * Index passed to SurvivalVisualRegistry.getFullBody when drawing the character, chosen once
     * per constructor or refresh call.
     */
    private int fullBodyIndex;
    private int age;
    /**
     * Scale and top-left offset that map design units to screen coordinates. They are set in the
     * init method and reused by drawing, the scissor box and every hover test.
     */
    private float guiScale;
    private int guiLeft;
    private int guiTop;
    /**
     * System.nanoTime value at which the entrance animation began; a value of zero or less makes
     * getSmoothAnimationTime restart the clock.
     */
    private long animationStartNs;
    private SurvivalGuiAmbientSound ambientSound;
    /**
     * rowScroll is the drawn offset and eases toward rowScrollTarget once per tick. Input only
     * changes the target, and both are kept within 0..getMaxRowScroll.
     */
    private float rowScroll;
    private float rowScrollTarget;
    /**
     * Row count recorded by the most recent drawRows call. It is zero until the first draw, and
     * during that time getMaxRowScroll falls back to getRowCountForType.
     */
    private int activeRowCount;
    /**
     * Ticks left before a READY continue closes the screen; zero means no close is pending.
     */
    private int pendingReadyCloseTicks;

    public GuiHexSurvival(NBTTagCompound data) {
        // Stores the result of func_74737_b on the given tag, or a fresh empty tag for null, so
        // later getters never see a null tag. The ambient sound is not started here; the init
        // method starts it.
        this.data = data == null ? new NBTTagCompound() : (NBTTagCompound) data.func_74737_b();
        this.selectVisuals();
        this.resetAnimationClock();
    }

    /**
     * Swaps in new data while the screen stays open and rewinds to a fresh opening. Animations
     * replay from time zero, scroll returns to the top and any pending READY close is cancelled.
     * The ambient sound is stopped and restarted, so soundEnabled and soundVolume from the new tag
     * take effect.
     */
    public void refresh(NBTTagCompound next) {
        this.data = next == null ? new NBTTagCompound() : (NBTTagCompound) next.func_74737_b();
        this.selectVisuals();
        this.age = 0;
        this.rowScroll = 0.0F;
        this.rowScrollTarget = 0.0F;
        // Clearing the row count makes getMaxRowScroll use the per-type estimate until the next
        // draw records the real count.
        this.activeRowCount = 0;
        this.pendingReadyCloseTicks = 0;
        this.resetAnimationClock();
        this.restartAmbientSound();
    }

    /**
     * Computes the uniform scale that fits the design canvas inside field_146294_l by
     * field_146295_m without distortion, then centres the scaled canvas. The fallback to 1.0 keeps
     * a zero-sized screen from producing a zero divisor in the hover tests.
     */
    public void func_73866_w_() {
        super.func_73866_w_();
        float sx = (float) this.field_146294_l / DESIGN_W;
        float sy = (float) this.field_146295_m / DESIGN_H;
        this.guiScale = Math.min(sx, sy);
        if (this.guiScale <= 0.0F) this.guiScale = 1.0F;
        int rw = Math.round(DESIGN_W * this.guiScale);
        int rh = Math.round(DESIGN_H * this.guiScale);
        this.guiLeft = (this.field_146294_l - rw) / 2;
        this.guiTop = (this.field_146295_m - rh) / 2;
        // The list is emptied because every button on this screen is drawn and hit-tested by this
        // class in design coordinates.
        this.field_146292_n.clear();
        // Reclamps the scroll after a size change. startAmbientSound returns early while a sound
        // is still active, so repeated init calls do not stack sounds.
        this.clampRowScrollTarget();
        this.startAmbientSound();
    }

    public boolean func_73868_f() {
        return false;
    }

    /**
     * Runs once per tick: it counts down a pending READY close and eases the row scroll toward its
     * target.
     */
    public void func_73876_c() {
        super.func_73876_c();
        this.age++;
        if (this.pendingReadyCloseTicks > 0) {
            this.pendingReadyCloseTicks--;
            // The identity check keeps a delayed close from calling func_147108_a(null) after
            // another screen has replaced this one as field_71462_r.
            if (this.pendingReadyCloseTicks == 0 && this.field_146297_k != null && this.field_146297_k.field_71462_r == this) {
                this.stopAmbientSound();
                this.field_146297_k.func_147108_a(null);
                return;
            }
        }
        // Moves 38% of the remaining distance each tick and snaps once the gap is under 0.2.
        // Example: a target of 31 starting from 0 gives 11.78, then 19.08, then 23.61, and settles
        // within a few more ticks.
        float diff = this.rowScrollTarget - this.rowScroll;
        if (Math.abs(diff) < 0.2F) this.rowScroll = this.rowScrollTarget;
        else this.rowScroll = this.rowScroll + diff * 0.38F;
    }

    public void func_146274_d() {
        super.func_146274_d();
        // A positive wheel delta scrolls toward the top and a negative one toward the bottom. Each
        // event moves one ROW_SCROLL_STEP whatever the delta size, and nothing happens when all
        // rows fit.
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) return;
        if (this.getMaxRowScroll() <= 0) return;
        if (wheel > 0) this.scrollRowsBy(-ROW_SCROLL_STEP);
        else this.scrollRowsBy(ROW_SCROLL_STEP);
    }

    /**
     * Stops the ambient sound before delegating, so the sound does not outlive the screen.
     */
    public void func_146281_b() {
        this.stopAmbientSound();
        super.func_146281_b();
    }

    /**
     * Handles left clicks only, and only once the animation time reaches 46 units (2.3 s). Targets
     * are tested in a fixed order: roster buttons on READY, then END RUN and DOUBLE OR NOTHING on
     * CLEAR, then the primary button. Action codes sent are 0 for continue, 1 for end run, 2 for
     * double or nothing, and 3 to 5 for the roster choices.
     */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        if (mouseButton != 0 || !this.isCloseButtonReady()) return;
        int type = this.getType();
        if (type == READY) {
            int rosterAction = this.rosterActionAt(mouseX, mouseY);
            if (rosterAction >= 0) {
                this.playButtonSound();
                try {
                    // Whether or not the send succeeds, a roster click ends here and the screen
                    // stays open.
                    HexFracNet.requireChannel().sendToServer(new PacketSurvivalGuiAction(type, rosterAction));
                } catch (Throwable t) {
                    System.out.println("[HexSurvival] roster selector send failed: " + t);
                }
                return;
            }
        }

        if (type == CLEAR && this.isEndRunButtonHovered(mouseX, mouseY)) {
            this.playButtonSound();
            try {
                // END RUN closes the screen right away even when the send throws, because the
                // exception is only logged.
                HexFracNet.requireChannel().sendToServer(new PacketSurvivalGuiAction(type, 1));
            } catch (Throwable t) {
                System.out.println("[HexSurvival] END RUN action send failed: " + t);
            }
            this.stopAmbientSound();
            if (this.field_146297_k != null) this.field_146297_k.func_147108_a(null);
            return;
        }

        if (type == CLEAR && this.isDoubleOrNothingButtonHovered(mouseX, mouseY)) {
            this.playButtonSound();
            try {
                HexFracNet.requireChannel().sendToServer(new PacketSurvivalGuiAction(type, 2));
            } catch (Throwable t) {
                System.out.println("[HexSurvival] DOUBLE OR NOTHING action send failed: " + t);
            }
            this.stopAmbientSound();
            if (this.field_146297_k != null) this.field_146297_k.func_147108_a(null);
            return;
        }

        // FAILED and RESULTS get here with no packet to send; their primary button only closes the
        // screen.
        if (!this.isCloseButtonHovered(mouseX, mouseY)) return;
        this.playButtonSound();
        if (type == READY || type == CLEAR) {
            try {
                HexFracNet.requireChannel().sendToServer(new PacketSurvivalGuiAction(type, 0));
            } catch (Throwable t) {
                System.out.println("[HexSurvival] GUI action send failed: " + t);
            }
        }
        // READY closes after a short tick delay instead of immediately.
        if (type == READY) {
            // The tick method counts these four ticks down. A refresh within that window resets
            // the counter to zero and cancels the close.
            this.pendingReadyCloseTicks = 4;
        } else {
            this.stopAmbientSound();
            if (this.field_146297_k != null) this.field_146297_k.func_147108_a(null);
        }
    }

    /**
     * Up and Down move one row step, and Page Up and Page Down move 241 units. The superclass key
     * handler is not called from here.
     */
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_UP) { // Up
            this.scrollRowsBy(-ROW_SCROLL_STEP);
        } else if (keyCode == Keyboard.KEY_DOWN) { // Down
            this.scrollRowsBy(ROW_SCROLL_STEP);
        } else if (keyCode == Keyboard.KEY_PRIOR) { // Page Up
            this.scrollRowsBy(-Math.max(ROW_SCROLL_STEP, ROW_VIEW_H - ROW_HEIGHT));
        } else if (keyCode == Keyboard.KEY_NEXT) { // Page Down
            this.scrollRowsBy(Math.max(ROW_SCROLL_STEP, ROW_VIEW_H - ROW_HEIGHT));
        }
    }

    /**
     * Draws in a fixed layer order, so later calls paint over earlier ones. The backdrop uses raw
     * screen coordinates, and everything else is drawn inside one translate-and-scale into design
     * units. Every layer reads the same time value, so a frame stays consistent across layers.
     */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        float time = this.getSmoothAnimationTime();
        this.drawFullScreenBackdrop(time);
        GL11.glPushMatrix();
        GL11.glTranslatef(this.guiLeft, this.guiTop, 0.0F);
        GL11.glScalef(this.guiScale, this.guiScale, 1.0F);
        this.drawAnimatedBackground(time);
        // Character should stay visually above moving background and below every text/effect layer.
        this.drawCharacterBacklight(time);
        this.drawCharacter(time);
        this.drawHeader(time);
        this.drawScreenContent(time);
        this.drawRosterSelector(mouseX, mouseY);
        this.drawActionButtons(mouseX, mouseY, time);
        GL11.glPopMatrix();
    }

    /**
     * Paints a full-screen gradient, then a black overlay that fades out over the first 9 time
     * units (0.45 s). Example: at time 4.5 the reveal is 0.5, which gives alpha round(127.5) = 128
     * and an overlay color of 0x80000000.
     */
    private void drawFullScreenBackdrop(float time) {
        this.func_73733_a(0, 0, this.field_146294_l, this.field_146295_m, 0xFF10B9C6, 0xFF36109A);
        // Fades in from black when the screen opens.
        float reveal = easeInOutSine(clamp01(time / 9.0F));
        int blackAlpha = Math.max(0, Math.min(255, Math.round((1.0F - reveal) * 255.0F)));
        if (blackAlpha > 0) {
            this.func_73734_a(0, 0, this.field_146294_l, this.field_146295_m, blackAlpha << 24);
        }
    }

    /**
     * Canvas-sized gradient that rises into place from 24 units lower, starting at time 1.5 and
     * taking 15 units, with horizontal streaks looping over it. Dense screens draw fewer streaks
     * and skip the lower energy line.
     */
    private void drawAnimatedBackground(float time) {
        float p = easeOutQuint(clamp01((time - 1.5F) / 15.0F));
        float yOff = (1.0F - p) * 24.0F;
        GL11.glPushMatrix();
        GL11.glTranslatef(0.0F, yOff, 0.0F);
        this.func_73733_a(0, 0, DESIGN_W, DESIGN_H, 0xFF10B9C6, 0xFF36109A);

        // Short horizontal streaks are cheap, fluid and do not draw large sliding rectangles.
        int shortStreakCount = this.isDenseResultsScreen() ? 7 : 12;
        for (int i = 0; i < shortStreakCount; i++) {
            float yy = 30.0F + i * 41.0F;
            float len = 92.0F + (i * 47) % 150;
            float span = DESIGN_W + len + 180.0F;
            float speed = 2.55F + (i % 5) * 0.48F;
            float phase = i * 103.0F;
            // The modulo wraps each streak so it enters from off the left edge and leaves past the
            // right. Example for i = 0: len is 92 and span is 996, so x runs from -162 to just
            // under 834 and then jumps back.
            float x = ((phase + time * speed) % span) - len - 70.0F;
            int alpha = 48 + (i * 13) % 36;
            int rgb = (i % 3 == 1) ? 0x8D6DFF : 0x6CEBFF;
            // Each streak is drawn as a soft, taller pass at a third of its alpha (never below
            // 16), plus a thinner core shifted 5 units right.
            this.drawFadedHorizontalStreak(x, yy, len, 2.8F, rgb, Math.max(16, alpha / 3));
            this.drawFadedHorizontalStreak(x + 5.0F, yy + 0.75F, Math.max(24.0F, len - 10.0F), 1.05F, rgb, alpha);
        }

        // Slower, larger beams drift behind the character to keep the scene lively.
        int longGliderCount = this.isDenseResultsScreen() ? 3 : 5;
        for (int i = 0; i < longGliderCount; i++) {
            float yy = 67.0F + i * 103.0F;
            float len = 250.0F + i * 22.0F;
            float span = DESIGN_W + len + 240.0F;
            float x = (i * 211.0F + time * (1.35F + i * 0.12F)) % span - len - 90.0F;
            this.drawFadedHorizontalStreak(x, yy, len, 1.0F, ((i & 1) == 0) ? 0xD8F8FF : 0x936DFF, 36 + i * 4);
        }

        // Header/footer energy lines, still simple quads and cheap enough for small HUD/GUI screens.
        float horizonSpan = DESIGN_W + 320.0F;
        // The two energy lines wrap over a 1044-unit span at different speeds and phases.
        float hx1 = (time * 1.10F) % horizonSpan - 210.0F;
        float hx2 = (time * 0.82F + 330.0F) % horizonSpan - 230.0F;
        this.drawFadedHorizontalStreak(hx1, 171.5F, 330.0F, 1.15F, 0xC7F7FF, 42);
        if (!this.isDenseResultsScreen()) this.drawFadedHorizontalStreak(hx2, 429.5F, 390.0F, 1.25F, 0xA576FF, 38);
        GL11.glPopMatrix();
    }

    /**
     * Streaks that move within the character box, fading in from time 5 over 18 units. Alpha is
     * scaled by p, so nothing is drawn before then. Each streak loops over a track of 292 + len
     * units that starts 8 units left of CHARACTER_X.
     */
    private void drawCharacterBacklight(float time) {
        float p = easeInOutSine(clamp01((time - 5.0F) / 18.0F));
        if (p <= 0.0F) return;
        int backlightCount = this.isDenseResultsScreen() ? 4 : 8;
        for (int i = 0; i < backlightCount; i++) {
            float yy = 55.0F + i * 58.0F;
            float len = 44.0F + (i % 4) * 21.0F;
            float track = CHARACTER_W - 42.0F + len;
            float speed = 2.10F + (i % 3) * 0.34F;
            float xx = CHARACTER_X - 8.0F + (((time * speed) + i * 49.0F) % track) - len;
            int alpha = Math.round((38.0F + (i % 3) * 10.0F) * p);
            this.drawFadedHorizontalStreak(xx, yy, len, 1.25F, (i & 1) == 0 ? 0x6DF2FF : 0x9D6CFF, alpha);
        }
    }

    /**
     * Skips drawing when the registry returns no texture for fullBodyIndex. Opacity fades in from
     * time 7 over 12 units, while the position slides in from 86 units right and 8 units down,
     * starting at 8.5 over 19 units. Linear filtering is set after binding so the scaled art is
     * smoothed. Color and blend are reset at the end so later layers are not tinted.
     */
    private void drawCharacter(float time) {
        ResourceLocation texture = SurvivalVisualRegistry.getFullBody(this.fullBodyIndex);
        if (texture == null) return;
        float p = easeOutQuint(clamp01((time - 8.5F) / 19.0F));
        float fade = easeInOutSine(clamp01((time - 7.0F) / 12.0F));
        float x = CHARACTER_X + (1.0F - p) * 86.0F;
        float y = CHARACTER_Y + (1.0F - p) * 8.0F;
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, fade);
        this.field_146297_k.func_110434_K().func_110577_a(texture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        this.drawTexture(x, y, CHARACTER_W, CHARACTER_H, 0.0F, 0.0F, 1.0F, 1.0F);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glDisable(GL11.GL_BLEND);
    }

    /**
     * Header bar that slides in from 110 units left, starting at time 4.5. The header text comes
     * from the "header" key or a per-type default, and safe stops it from injecting markup tags.
     */
    private void drawHeader(float time) {
        float p = easeOutQuint(clamp01((time - 4.5F) / 15.0F));
        float xOff = (1.0F - p) * -110.0F;
        GL11.glPushMatrix();
        GL11.glTranslatef(xOff, 0.0F, 0.0F);
        float left = 13.0F;
        float top = 11.0F;
        float right = 448.0F;
        float bottom = 60.0F;
        float slant = 15.0F;
        float fade = 118.0F;
        int accent = 0x69EDFF;
        this.drawParallelogramRightFade(left, top, right, bottom, slant, fade, 0xE11A2C54, 0xB3122142);

        float fadeStart = right - fade;
        this.drawSmoothLine(left + 15.0F, top, fadeStart, top, 1.35F, 0xE869EDFF);
        this.drawHorizontalAlphaRamp(fadeStart, top - 0.65F, right, top + 0.70F, accent, 220, 0);
        this.drawSmoothLine(left, bottom, fadeStart - slant, bottom, 1.15F, 0xB95EDBFF);
        this.drawHorizontalAlphaRamp(fadeStart - slant, bottom - 0.55F, right - slant, bottom + 0.60F, 0x965BFF, 150, 0);
        this.drawSmoothLine(left + 15.0F, top, left, bottom, 1.25F, 0xCF69EDFF);
        this.drawHorizontalAlphaRamp(left + 16.0F, 12.3F, 109.0F, 15.4F, 0xD84EC7, 220, 70);

        String header = safe(this.getString("header", defaultHeader(this.getType())));
        this.drawScaledText(gradient3("HEX SURVIVAL", "#EAFBFF", "#73EFFF", "#B67BFF"), 32.0F, 24.0F, 1.44F, 0xFFFFFFFF);
        this.drawSmoothLine(185.0F, 22.0F, 185.0F, 49.0F, 1.05F, 0x9EDAF7FF);
        this.drawScaledText(gradient(header, "#FFE47A", "#FFB74A"), 199.0F, 29.0F, 1.08F, 0xFFFFFFFF);

        float packetTrack = 66.0F;
        // Four small dashes move right across a 66-unit track, restart at 292, and each dash is
        // fainter than the one before.
        float packetX = 292.0F + (time * 1.65F) % packetTrack;
        for (int i = 0; i < 4; i++) {
            this.drawHorizontalAlphaRamp(packetX + i * 10.0F, 20.0F, packetX + i * 10.0F + 6.0F, 22.6F, 0x69EDFF, 150 - i * 24, 55);
        }
        GL11.glPopMatrix();
    }

    /**
     * Builds parallel label and value arrays for the current type and passes them to drawRows,
     * then adds the per-type extra: a floating delta, a failure reason or a rank. Score and body
     * animate from their start keys to their target keys. The score counts up from time 32 over 50
     * units, and the body from time 27 over 38 units.
     */
    private void drawScreenContent(float time) {
        int type = this.getType();
        // Each start key defaults to its target key and each target to its start, so if only one
        // key is present there is no count-up. With neither key, the score reads 0 and the body
        // reads 100.
        long scoreStart = this.getLong("scoreStart", this.getLong("scoreTarget", 0L));
        long scoreTarget = this.getLong("scoreTarget", scoreStart);
        float scoreP = easeOutQuint(clamp01((time - 32.0F) / 50.0F));
        long animatedScore = animateLong(scoreStart, scoreTarget, scoreP);

        double bodyStart = this.getDouble("bodyStart", this.getDouble("bodyTarget", 100.0D));
        double bodyTarget = this.getDouble("bodyTarget", bodyStart);
        float bodyP = easeOutQuint(clamp01((time - 27.0F) / 38.0F));
        double animatedBody = bodyStart + (bodyTarget - bodyStart) * bodyP;

        String defaultTitle;
        String[] labels;
        String[] values;
        if (type == READY) {
            defaultTitle = "READY!";
            labels = new String[]{"Round", "Body", "Ki", "Stamina", "Current Streak", "Current Score"};
            values = new String[]{twoDigit(this.getInt("round", 1)), oneDecimalPercent(animatedBody), oneDecimalPercent(this.getDouble("kiTarget", 100.0D)), oneDecimalPercent(this.getDouble("staminaTarget", 100.0D)), format(this.getLong("streak", 0L)), format(animatedScore)};
        } else if (type == CLEAR) {
            defaultTitle = "CLEAR!!";
            // The breakdown layout always includes the round, base opponent, challenge, damage,
            // body, combo, proc hits, quick finish, round and total score, and four bank rows.
            // Every other row appears only when its count or bonus is positive. The order here is
            // the on-screen order, and drawRows gives the final row the brighter value gradient.
            if (this.getBoolean("scoreBreakdownV1", false)) {
                ArrayList<String> rowLabels = new ArrayList<String>();
                ArrayList<String> rowValues = new ArrayList<String>();
                rowLabels.add("Round Cleared"); rowValues.add(twoDigit(this.getInt("round", 1)));
                rowLabels.add("Base Opponent"); rowValues.add(signed(this.getLong("baseOpponentScore", 0L)));
                rowLabels.add("Challenge x" + twoDecimal(this.getDouble("challengeRatio", 1.0D))); rowValues.add(signed(this.getLong("challengeAdjustment", 0L)));
                long levelBonus = this.getLong("levelBonus", 0L);
                if (levelBonus > 0L) {
                    rowLabels.add("Level " + format(this.getInt("scorePlayerLevel", 1)) + " x" + twoDecimal(this.getDouble("levelScoreMultiplier", 1.0D)));
                    rowValues.add(signed(levelBonus));
                }
                rowLabels.add("Damage " + formatCompact(this.getLong("roundDamageDealt", 0L))); rowValues.add(signed(this.getLong("damageBonus", 0L)));
                rowLabels.add("Body " + oneDecimalPercent(animatedBody)); rowValues.add(signed(this.getLong("bodyBonus", 0L)));
                rowLabels.add("Combo x" + format(this.getLong("roundHighestCombo", this.getLong("highestCombo", 0L)))); rowValues.add(signed(this.getLong("comboBonus", 0L)));
                long roundTotalHits = this.getLong("roundTotalHits", 0L);
                if (roundTotalHits > 0L) {
                    rowLabels.add("Total Hits");
                    rowValues.add(format(roundTotalHits));
                }
                int uniqueTechniques = this.getInt("roundUniqueTechniques", 0);
                long techniqueVariety = this.getLong("techniqueVarietyBonus", 0L);
                if (uniqueTechniques > 0) {
                    rowLabels.add("Technique Variety x" + uniqueTechniques);
                    rowValues.add(signed(techniqueVariety));
                }
                int uniqueCategories = this.getInt("roundUniqueCategories", 0);
                long categoryVariety = this.getLong("categoryVarietyBonus", 0L);
                if (uniqueCategories > 0) {
                    rowLabels.add("Skill Categories x" + uniqueCategories);
                    rowValues.add(signed(categoryVariety));
                }
                long eligibleUses = this.getLong("roundEligibleTechniqueUses", 0L);
                long eligibleUseBonus = this.getLong("eligibleUseBonus", 0L);
                if (eligibleUses > 0L) {
                    rowLabels.add("Technique Skill Pts x" + format(eligibleUses) + " / " + twoDecimal(this.getDouble("roundStyleCreditUnits", 0.0D)));
                    rowValues.add(signed(eligibleUseBonus));
                }
                long specialHits = this.getLong("roundSpecialHits", 0L);
                long specialHitBonus = this.getLong("specialHitBonus", 0L);
                if (specialHits > 0L) {
                    rowLabels.add("Special Hits x" + format(specialHits));
                    rowValues.add(signed(specialHitBonus));
                }
                long specialDamage = this.getLong("roundSpecialDamage", 0L);
                long specialDamageBonus = this.getLong("specialDamageBonus", 0L);
                if (specialDamage > 0L) {
                    rowLabels.add("Special Damage " + formatCompact(specialDamage));
                    rowValues.add(signed(specialDamageBonus));
                }
                long procHits = this.getLong("roundProcHits", 0L);
                long procBonus = this.getLong("procBonus", 0L);
                rowLabels.add("Proc Hits x" + format(procHits)); rowValues.add(signed(procBonus));
                long finisherBonus = this.getLong("finisherBonus", 0L);
                String finisher = safe(this.getString("finisherTechnique", ""));
                // The finisher row needs both a positive bonus and a non-empty technique name.
                if (finisherBonus > 0L && finisher.length() > 0) { rowLabels.add("Finisher " + prettyTechnique(finisher)); rowValues.add(signed(finisherBonus)); }
                // The quick-finish label shows the fight length through compactTicks, so 1500
                // ticks reads as 1:15.
                rowLabels.add("Quick Finish " + compactTicks(this.getLong("roundFightTicks", 0L))); rowValues.add(signed(this.getLong("quickFinishBonus", 0L)));
                long depth = this.getLong("depthBonus", 0L);
                if (depth > 0L) { rowLabels.add("Depth Bonus"); rowValues.add(signed(depth)); }
                long formBonus = this.getLong("transformationBonus", 0L);
                if (formBonus > 0L) {
                    int forms = this.getInt("opponentTransformations", 0);
                    String lastForm = safe(this.getString("lastOpponentForm", ""));
                    rowLabels.add("Forms x" + forms + (lastForm.length() > 0 ? " " + lastForm : "")); rowValues.add(signed(formBonus));
                }
                long bossBonus = this.getLong("bossBonus", 0L);
                if (bossBonus > 0L) { rowLabels.add("Boss Bonus"); rowValues.add(signed(bossBonus)); }
                long perfectBonus = this.getLong("perfectBonus", 0L);
                if (perfectBonus > 0L) { rowLabels.add("Perfect Round"); rowValues.add(signed(perfectBonus)); }
                long playerFormBonus = this.getLong("playerFormBonus", 0L);
                double avgFormUnits = this.getDouble("roundAverageFormUnits", 0.0D);
                String peakPlayerForm = safe(this.getString("peakPlayerForm", ""));
                // Shows the peak form name when one is present, otherwise the average form units
                // to two decimals. The row appears when either the bonus or the average is
                // positive.
                if (playerFormBonus > 0L || avgFormUnits > 0.0D) {
                    rowLabels.add("Active Form " + (peakPlayerForm.length() > 0 ? peakPlayerForm : twoDecimal(avgFormUnits)));
                    rowValues.add(signed(playerFormBonus));
                }
                long raceMasteryBonus = this.getLong("raceMasteryBonus", 0L);
                int racialLevel = this.getInt("racialSkillLevel", 0);
                int racialMax = this.getInt("racialSkillMax", 0);
                String raceName = safe(this.getString("playerRaceName", ""));
                if (raceMasteryBonus > 0L || racialMax > 0) {
                    rowLabels.add((raceName.length() > 0 ? raceName + " " : "") + "Race Mastery " + racialLevel + "/" + racialMax);
                    rowValues.add(signed(raceMasteryBonus));
                }
                int playerForms = this.getInt("playerTransformations", 0);
                // Player transformations show a count prefixed with x instead of a signed bonus.
                if (playerForms > 0) { rowLabels.add("Player Transformations"); rowValues.add("x" + playerForms); }
                long tuningBonus = this.getLong("survivalTuningBonus", 0L);
                if (tuningBonus > 0L) { rowLabels.add("Survival Boost +4%"); rowValues.add(signed(tuningBonus)); }
                rowLabels.add("Round Score"); rowValues.add(signed(this.getLong("scoreDelta", 0L)));
                rowLabels.add("Total Score"); rowValues.add(format(animatedScore));
                rowLabels.add("Bank TP"); rowValues.add("+" + format(this.getInt("tpReward", 0)));
                rowLabels.add("Bank EXP"); rowValues.add("+" + format(this.getInt("expReward", 0)));
                rowLabels.add("Bank Haki EXP"); rowValues.add("+" + format(this.getLong("hakiExpReward", 0L)));
                rowLabels.add("Bank Sword EXP"); rowValues.add("+" + format(this.getLong("swordExpReward", 0L)));
                labels = rowLabels.toArray(new String[rowLabels.size()]);
                values = rowValues.toArray(new String[rowValues.size()]);
            } else {
                // Layout used when the breakdown flag is absent or false: a fixed list of ten
                // rows.
                labels = new String[]{"Round Cleared", "Round Score", "Body Remaining", "Highest Combo", "Proc Hits", "Total Score", "Bank TP", "Bank EXP", "Bank Haki EXP", "Bank Sword EXP"};
                values = new String[]{twoDigit(this.getInt("round", 1)), signed(this.getLong("scoreDelta", 0L)), oneDecimalPercent(animatedBody), format(this.getLong("highestCombo", 0L)), format(this.getLong("roundProcHits", 0L)), format(animatedScore), "+" + format(this.getInt("tpReward", 0)), "+" + format(this.getInt("expReward", 0)), "+" + format(this.getLong("hakiExpReward", 0L)), "+" + format(this.getLong("swordExpReward", 0L))};
            }
        } else if (type == FAILED) {
            defaultTitle = "FAILED...";
            labels = new String[]{"Opponents Defeated", "Damage Dealt", "Damage Taken", "Highest Combo", "Total Score"};
            values = new String[]{format(this.getLong("roundsCleared", 0L)), format(this.getLong("damageDealt", 0L)), format(this.getLong("damageTaken", 0L)), format(this.getLong("highestCombo", 0L)), format(animatedScore)};
        } else {
            defaultTitle = "RESULTS";
            labels = new String[]{"Opponents Defeated", "Damage Dealt", "Damage Taken", "Total Hits", "Highest Combo", "Special Credits", "Proc Hits", "Total Score", "TP Reward", "EXP Reward", "Haki EXP", "Sword EXP"};
            values = new String[]{format(this.getLong("roundsCleared", 0L)), format(this.getLong("damageDealt", 0L)), format(this.getLong("damageTaken", 0L)), format(this.getLong("totalHits", 0L)), format(this.getLong("highestCombo", 0L)), format(this.getLong("specialAttacks", 0L)), format(this.getLong("procCount", 0L)), format(animatedScore), "+" + format(this.getInt("tpReward", 0)), "+" + format(this.getInt("expReward", 0)), "+" + format(this.getLong("hakiExpReward", 0L)), "+" + format(this.getLong("swordExpReward", 0L))};
        }

        // A server-supplied "title" replaces the per-type default, and safe keeps its angle
        // brackets from acting as markup.
        String title = safe(this.getString("title", defaultTitle));
        this.drawAnimatedTitle(title, type, time);
        this.drawRows(labels, values, type, time);
        if (type == CLEAR) this.drawFloatingDelta(time);
        else if (type == FAILED) this.drawReason(time);
        else if (type == RESULTS) this.drawRankPlaceholder(time);
    }

    /**
     * The title slides in from 220 units left, starting at time 7 over 17 units. Titles longer
     * than 8 characters use the smaller scale, so "FAILED..." (9 characters) renders at 4.05 and
     * "CLEAR!!" (7) at 4.65.
     */
    private void drawAnimatedTitle(String title, int type, float time) {
        float p = easeOutQuint(clamp01((time - 7.0F) / 17.0F));
        float x = 34.0F + (1.0F - p) * -220.0F;
        float scale = title.length() > 8 ? 4.05F : 4.65F;
        String c1;
        String c2;
        String c3;
        if (type == FAILED) {
            c1 = "#9ED7FF";
            c2 = "#5F83FF";
            c3 = "#6D4CDB";
        } else if (type == RESULTS) {
            c1 = "#80A6FF";
            c2 = "#4A54FF";
            c3 = "#742CDB";
        } else {
            c1 = "#FFCF49";
            c2 = "#FF6A18";
            c3 = "#C90019";
        }
        this.drawScaledText(gradient3(title, c1, c2, c3), x, 77.0F, scale, 0xFFFFFFFF);
    }

    private void drawSubtitle(int type, float time) {
        float p = easeOutQuint(clamp01((time - 12.0F) / 15.0F));
        int alpha = Math.min(255, Math.max(0, Math.round(p * 255.0F)));
        String fallback = type == RESULTS ? "HEX SURVIVAL // RUN COMPLETE" : "HEX SURVIVAL";
        String subtitle = safe(this.getString("subtitle", fallback));
        String text = gradient(subtitle, "#E9F7FF", "#68B8FF");
        GL11.glColor4f(1.0F, 1.0F, 1.0F, alpha / 255.0F);
        this.drawScaledText(text, 41.0F, 161.0F, 1.52F, 0xFFFFFFFF);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Draws only the rows that can intersect the viewport, clips them with a scissor box, and
     * slides each in from the left with a 2.6-unit stagger per row. The row count it records here
     * keeps the scroll limits in line with what is drawn.
     */
    private void drawRows(String[] labels, String[] values, int type, float time) {
        int count = Math.min(labels.length, values.length);
        this.activeRowCount = count;
        if (count <= 0) return;
        int startY = ROW_START_Y;
        int rowH = ROW_HEIGHT;
        int panelH = ROW_PANEL_H;
        float labelScale = type == RESULTS ? 1.0F : 1.10F;
        float valueScale = type == RESULTS ? 1.22F : 1.43F;
        this.clampRowScrollTarget();
        float scroll = Math.max(0.0F, Math.min(this.rowScroll, this.getMaxRowScroll()));
        // Visible range from the scroll offset. At scroll 0, first = max(0, floor(-42 / 47)) = 0
        // and last = min(count - 1, ceil(283 / 47)) = 7. At scroll 100, first = floor(58 / 47) = 1
        // and last = ceil(383 / 47) = 9.
        int firstVisible = Math.max(0, (int) Math.floor((scroll + ROW_VIEW_Y - startY - panelH) / (double) rowH));
        int lastVisible = Math.min(count - 1, (int) Math.ceil((scroll + ROW_VIEW_Y + ROW_VIEW_H - startY) / (double) rowH));

        // Clip the rows to the viewport while the Score Breakdown scrolls.
        this.beginRowViewportScissor();
        for (int i = firstVisible; i <= lastVisible; i++) {
            float p = easeOutQuint(clamp01((time - (17.0F + i * 2.6F)) / 17.0F));
            float xOff = (1.0F - p) * -136.0F;
            float yf = startY + i * rowH - scroll;
            int y = Math.round(yf);
            // The computed range can include a row just outside the view, so this exact test still
            // skips any panel that lies wholly above or below the viewport.
            if (y + panelH < ROW_VIEW_Y || y > ROW_VIEW_Y + ROW_VIEW_H) continue;
            GL11.glPushMatrix();
            GL11.glTranslatef(xOff, 0.0F, 0.0F);
            this.drawCombatStatRail(22, y, 405, panelH, i, type, time);

            this.drawScaledText(gradientStatic(labels[i], "#EAF9FF", "#A9D4FF"), 47.0F, y + 10, labelScale, 0xFFFFFFFF);
            String value = values[i];
            boolean isLast = i == count - 1;
            String valueText = isLast ? gradient3Static(value, "#FFF27A", "#FF9B2F", "#F24324") : gradient3Static(value, "#FFE16A", "#FF9A2B", "#EE5623");
            // Values are right-aligned at x 392 and shrunk to fit within 112 units.
            this.drawRightFit(valueText, value, 392.0F, y + 7, valueScale, 112.0F);
            GL11.glPopMatrix();
        }
        this.endRowViewportScissor();
        // Scroll hints are drawn after the scissor test is switched off.
        this.drawRowViewportChrome(count, type, time);
    }

    /**
     * Converts the row viewport from design units to framebuffer pixels. Design units go to screen
     * coordinates with guiScale and guiLeft/guiTop, then to framebuffer pixels with the ratios of
     * field_71443_c to field_146294_l and field_71440_d to field_146295_m. Y is flipped because
     * OpenGL scissor coordinates start at the bottom-left. Example: scale 1 and zero offsets, with
     * a 724 by 543 screen on a 1448 by 1086 framebuffer, give x 34, y (543 - 164 - 288) * 2 = 182,
     * width 828 and height 576.
     */
    private void beginRowViewportScissor() {
        double fbX = this.field_146297_k == null || this.field_146294_l <= 0 ? 1.0 : (double) this.field_146297_k.field_71443_c / this.field_146294_l;
        double fbY = this.field_146297_k == null || this.field_146295_m <= 0 ? 1.0 : (double) this.field_146297_k.field_71440_d / this.field_146295_m;
        double screenX = this.guiLeft + (ROW_VIEW_X * this.guiScale);
        double screenTop = this.guiTop + (ROW_VIEW_Y * this.guiScale);
        double screenW = ROW_VIEW_W * this.guiScale;
        double screenH = ROW_VIEW_H * this.guiScale;
        int sx = (int) Math.floor(screenX * fbX);
        int sw = Math.max(1, (int) Math.ceil(screenW * fbX));
        int sh = Math.max(1, (int) Math.ceil(screenH * fbY));
        int sy = (int) Math.floor((this.field_146295_m - screenTop - screenH) * fbY);
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(Math.max(0, sx), Math.max(0, sy), sw, sh);
    }

    private void endRowViewportScissor() {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    /**
     * Estimated row count, used only while activeRowCount is zero.
     */
    private int getRowCountForType() {
        int type = this.getType();
        if (type == READY) return 4;
        if (type == CLEAR) return this.getBoolean("scoreBreakdownV1", false) ? 20 : 9;
        if (type == FAILED) return 5;
        if (type == RESULTS) return 9;
        return 0;
    }

    /**
     * Largest scroll offset: the bottom of the last panel minus the viewport bottom (452), plus 5
     * units of padding, never below 0. Example: 20 rows end at 169 + 19 * 47 + 37 = 1099, which
     * gives 652; 6 rows end at 441, which gives 0, so nothing scrolls.
     */
    private int getMaxRowScroll() {
        int count = this.activeRowCount > 0 ? this.activeRowCount : this.getRowCountForType();
        if (count <= 0) return 0;
        int contentBottom = ROW_START_Y + ((count - 1) * ROW_HEIGHT) + ROW_PANEL_H;
        int viewBottom = ROW_VIEW_Y + ROW_VIEW_H;
        return Math.max(0, contentBottom - viewBottom + 5);
    }

    /**
     * Clamps both the target and the drawn offset, because the limit can shrink after a resize, a
     * refresh or a new row count.
     */
    private void clampRowScrollTarget() {
        int max = this.getMaxRowScroll();
        if (this.rowScrollTarget < 0.0F) this.rowScrollTarget = 0.0F;
        if (this.rowScrollTarget > max) this.rowScrollTarget = max;
        if (this.rowScroll < 0.0F) this.rowScroll = 0.0F;
        if (this.rowScroll > max) this.rowScroll = max;
    }

    /**
     * Changes only the target; the tick method animates the drawn offset toward it. When there is
     * nothing to scroll, both values are zeroed.
     */
    private void scrollRowsBy(int amount) {
        if (amount == 0) return;
        int max = this.getMaxRowScroll();
        if (max <= 0) {
            this.rowScrollTarget = 0.0F;
            this.rowScroll = 0.0F;
            return;
        }
        this.rowScrollTarget = Math.max(0.0F, Math.min(max, this.rowScrollTarget + amount));
    }


    /**
     * Drawn only when the rows overflow. The top edge line brightens once the rows are scrolled
     * down, the bottom line brightens while more rows remain below, and a track and thumb sit at x
     * 420. Example: max 652 gives a thumb of 264 * 288 / 940 = 80.9 units; at rowScroll 326 its
     * top is at 176 + 183.1 * 0.5 = 267.6.
     */
    private void drawRowViewportChrome(int count, int type, float time) {
        int max = this.getMaxRowScroll();
        if (max <= 0) return;
        int accent = type == FAILED ? 0x8C84FF : 0x6CEBFF;
        float top = ROW_VIEW_Y + 1.0F;
        float bottom = ROW_VIEW_Y + ROW_VIEW_H - 1.0F;
        float right = 420.0F;
        this.drawHorizontalAlphaRamp(29.0F, top, 415.0F, top + 0.8F, accent, this.rowScroll > 0.5F ? 75 : 22, 0);
        this.drawHorizontalAlphaRamp(29.0F, bottom - 0.8F, 415.0F, bottom, accent, this.rowScroll < max - 0.5F ? 92 : 24, 0);
        // Thin scroll track and thumb on the right edge of the rows.
        float trackTop = ROW_VIEW_Y + 12.0F;
        float trackH = ROW_VIEW_H - 24.0F;
        float thumbH = Math.max(22.0F, trackH * ((float) ROW_VIEW_H / (ROW_VIEW_H + max)));
        float pct = max <= 0 ? 0.0F : clamp01(this.rowScroll / max);
        float thumbY = trackTop + (trackH - thumbH) * pct;
        this.func_73734_a(Math.round(right), Math.round(trackTop), Math.round(right + 1.0F), Math.round(trackTop + trackH), 0x3525BCEB);
        this.func_73734_a(Math.round(right - 0.5F), Math.round(thumbY), Math.round(right + 1.5F), Math.round(thumbY + thumbH), 0xA866E8FF);
    }

    /**
     * Draws one row's slanted backing panel, with accent edges that fade toward the right, an
     * underline under the label and, except on dense screens, three moving dashes. Accents
     * alternate cyan and magenta by row index, and FAILED uses a single violet accent for every
     * row.
     */
    private void drawCombatStatRail(int x, int y, int w, int h, int index, int type, float time) {
        int accentRgb;
        if (type == FAILED) accentRgb = 0x8C84FF;
        else if ((index % 2) == 0) accentRgb = 0x5EEBFF;
        else accentRgb = 0xD855D6;

        // Slanted panel with accent edges; the body and edges fade out toward the right.
        int right = x + w;
        int top = y + 2;
        int bottom = y + h - 2;
        int slant = 15;
        int fadeWidth = 112;
        int fadeStart = right - fadeWidth;

        this.drawParallelogramRightFade(x + 7, top, right - 2, bottom, slant, fadeWidth, 0xC31B3158, 0xAA13203F);
        // The accent RGB is OR-ed with a fixed alpha byte to build the ARGB color of each edge
        // line.
        this.drawSmoothLine(x + 7 + slant, top, fadeStart, top, 1.20F, 0xDB000000 | accentRgb);
        this.drawHorizontalAlphaRamp(fadeStart, top - 0.60F, right - 2, top + 0.65F, accentRgb, 215, 0);
        this.drawSmoothLine(x + 7, bottom, fadeStart - slant, bottom, 1.20F, 0xC8000000 | accentRgb);
        this.drawHorizontalAlphaRamp(fadeStart - slant, bottom - 0.55F, right - 2 - slant, bottom + 0.60F, accentRgb, 185, 0);
        this.drawSmoothLine(x + 7 + slant, top, x + 7, bottom, 1.20F, 0xD0000000 | accentRgb);

        // Short accent underline beneath the label.
        this.drawHorizontalAlphaRamp(x + 18.0F, bottom - 4.0F, Math.min(fadeStart - 18.0F, x + 208.0F), bottom - 2.9F, accentRgb, 118, 38);

        if (!this.isDenseResultsScreen()) {
            float travel = 74.0F;
            // Each row's dashes are offset by 19 units per index, so neighbouring rows do not move
            // in step.
            float packet = (time * 1.75F + index * 19.0F) % travel;
            float packetX = fadeStart - 104.0F + packet;
            for (int s = 0; s < 3; s++) {
                this.drawHorizontalAlphaRamp(packetX + s * 8.5F, top + 5.0F, packetX + s * 8.5F + 5.5F, top + 6.2F, accentRgb, 105 - s * 22, 52 - s * 10);
            }
        }
    }

    private void drawValueCapsule(int x, int y, int w, int h, int index, int type, float time) {
    }

    /**
     * On CLEAR, the round's score delta rises 28 units and fades out linearly between time 32 and
     * 82, matching the score count-up. It is hidden at both ends and when the delta is zero.
     * Positive deltas use a warm gradient and negative ones a red gradient.
     */
    private void drawFloatingDelta(float time) {
        long delta = this.getLong("scoreDelta", 0L);
        if (delta == 0L) return;
        float p = clamp01((time - 32.0F) / 50.0F);
        if (p <= 0.0F || p >= 1.0F) return;
        float y = 466.0F - p * 28.0F;
        float alpha = 1.0F - p;
        String text = signed(delta);
        String rich = delta >= 0L ? gradient(text, "#FFF7A4", "#FF9C39") : gradient(text, "#FFB5B5", "#E63B53");
        GL11.glColor4f(1.0F, 1.0F, 1.0F, alpha);
        this.drawScaledText(rich, 303.0F, y, 1.30F + (1.0F - p) * 0.25F, 0xFFFFFFFF);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Shown on FAILED from time 31. The text defaults to "FAILED", and an empty "reason" string
     * hides the line.
     */
    private void drawReason(float time) {
        String reason = safe(this.getString("reason", "FAILED"));
        if (reason.length() == 0) return;
        float p = easeOutQuint(clamp01((time - 31.0F) / 18.0F));
        if (p <= 0.0F) return;
        String text = gradient("Reason: " + reason, "#FFD0D0", "#FF7474");
        this.drawScaledText(text, 38.0F, 480.0F, 0.92F, 0xFFFFFFFF);
    }

    /**
     * Appears from time 67; a missing or empty rank falls back to D.
     */
    private void drawRankPlaceholder(float time) {
        float p = easeOutQuint(clamp01((time - 67.0F) / 20.0F));
        if (p <= 0.0F) return;
        String rank = safe(this.getString("rank", "D"));
        if (rank.length() == 0) rank = "D";
        this.drawScaledText(rankDisplayText(rank), 39.0F, 482.0F, 1.28F, 0xFFFFFFFF);
    }

    /**
     * Compares the rank after trimming and upper-casing, so " s " matches S. Any unrecognised rank
     * is drawn as D.
     */
    private static String rankDisplayText(String rank) {
        String r = safe(rank).trim().toUpperCase();
        if ("Z".equals(r)) return gradient3("Rank  Z", "#FFF36A", "#FF62E6", "#7AF7FF");
        if ("S".equals(r)) return gradient3("Rank  S", "#F7F1FF", "#B996FF", "#6D75FF");
        if ("A".equals(r)) return gradient("Rank  A", "#FFF5A8", "#FF9E43");
        if ("B".equals(r)) return gradient("Rank  B", "#D8F8FF", "#62CFFF");
        if ("C".equals(r)) return gradient("Rank  C", "#E5FFD7", "#75D987");
        return gradient("Rank  D", "#FFFFFF", "#A8A8B8");
    }

    /**
     * Button positions must match the hit tests. CLEAR with a wager offer uses three buttons at
     * 22, 158 and 294, CLEAR without one uses two at 78 and 246, and the other types use one at
     * 282. Only END RUN gets the danger colors.
     */
    private void drawActionButtons(int mouseX, int mouseY, float time) {
        int type = this.getType();
        if (type == CLEAR) {
            if (this.hasDoubleOrNothingOffer()) {
                this.drawActionButton(END_BUTTON_X, "END RUN", this.isEndRunButtonHovered(mouseX, mouseY), time, true);
                this.drawActionButton(DOUBLE_BUTTON_X, "DOUBLE OR NOTHING", this.isDoubleOrNothingButtonHovered(mouseX, mouseY), time, false);
                this.drawActionButton(CONTINUE_CLEAR_X, safe(this.getString("buttonText", "CONTINUE")), this.isCloseButtonHovered(mouseX, mouseY), time, false);
            } else {
                this.drawActionButton(END_BUTTON_NO_WAGER_X, "END RUN", this.isEndRunButtonHovered(mouseX, mouseY), time, true);
                this.drawActionButton(CONTINUE_CLEAR_NO_WAGER_X, safe(this.getString("buttonText", "CONTINUE")), this.isCloseButtonHovered(mouseX, mouseY), time, false);
            }
        } else {
            this.drawActionButton(BUTTON_X, safe(this.getString("buttonText", defaultButtonText(type))), this.isCloseButtonHovered(mouseX, mouseY), time, false);
        }
    }

    /**
     * Buttons rise 12 units into place starting at time 30 over 16 units and are hidden before
     * that. Colors switch on hover. When not hovered, the top-edge shine pulses with a sine wave
     * whose period is about 57 units.
     */
    private void drawActionButton(float x, String label, boolean hover, float time, boolean danger) {
        float p = easeOutQuint(clamp01((time - 30.0F) / 16.0F));
        if (p <= 0.0F) return;
        float pulse = 0.5F + 0.5F * (float) Math.sin(time * 0.11F);
        float y = BUTTON_Y + Math.round((1.0F - p) * 12.0F);
        float right = x + BUTTON_W;
        float bottom = y + BUTTON_H;
        float slant = 12.0F;
        float fade = 50.0F;
        int accentRgb;
        int lowerRgb;
        int topFill;
        int lowerFill;
        if (danger) {
            accentRgb = hover ? 0xFF7B83 : 0xE75B68;
            lowerRgb = hover ? 0xFFB05F : 0xD77A4C;
            topFill = hover ? 0xE064283A : 0xCE4C2032;
            lowerFill = hover ? 0xC47B2639 : 0xA75A1E31;
        } else {
            accentRgb = hover ? 0x8CF7FF : 0x6FD9FF;
            lowerRgb = hover ? 0xE169E6 : 0xA958D8;
            topFill = hover ? 0xE02B3764 : 0xCE202B55;
            lowerFill = hover ? 0xC4215A87 : 0xA718416F;
        }
        this.drawParallelogramRightFade(x, y, right, bottom, slant, fade, topFill, lowerFill);
        float fadeStart = right - fade;
        this.drawSmoothLine(x + slant, y, fadeStart, y, 1.15F, (hover ? 0xEE000000 : 0xC8000000) | accentRgb);
        this.drawHorizontalAlphaRamp(fadeStart, y - 0.55F, right, y + 0.60F, accentRgb, hover ? 235 : 180, 0);
        this.drawSmoothLine(x, bottom, fadeStart - slant, bottom, 1.05F, (hover ? 0xE2000000 : 0xB8000000) | lowerRgb);
        this.drawHorizontalAlphaRamp(fadeStart - slant, bottom - 0.50F, right - slant, bottom + 0.55F, lowerRgb, hover ? 210 : 145, 0);
        this.drawSmoothLine(x + slant, y, x, bottom, 1.10F, (hover ? 0xE0000000 : 0xC0000000) | accentRgb);

        // Small moving packet shine along the top edge.
        float packetX = x + 84.0F + (time * 1.4F) % 35.0F;
        for (int i = 0; i < 3; i++) {
            int packetAlpha = hover ? 210 - i * 38 : 115 + Math.round(pulse * 35.0F) - i * 24;
            this.drawHorizontalAlphaRamp(packetX + i * 7.5F, y + 4.5F, packetX + i * 7.5F + 4.8F, y + 6.8F, accentRgb, Math.max(30, packetAlpha), Math.max(12, packetAlpha / 2));
        }

        // Label text is shrunk to fit 110 units, never above 1.02 or below 0.62, and centred with
        // a 7-unit left shift. Example: a 150-pixel label scales to 0.733, so textX = x + (128 -
        // 110) * 0.5 - 7 = x + 2.
        int plainW = Math.max(1, this.field_146289_q.func_78256_a(label));
        float textScale = Math.min(1.02F, 110.0F / plainW);
        if (textScale < 0.62F) textScale = 0.62F;
        float textX = x + (BUTTON_W - plainW * textScale) * 0.5F - 7.0F;
        String rich = danger ? gradient(label, "#FFF1F1", hover ? "#FF9B86" : "#FFB5A2") : gradient(label, "#F5FDFF", hover ? "#8CF5FF" : "#B6DEFF");
        this.drawScaledText(rich, textX, y + 8.0F, textScale, 0xFFFFFFFF);
    }

    /**
     * Shown only on READY. The button matching "survivalType" is drawn as active; the default is
     * ULTIMATE, and MIXED also lights ULTIMATE.
     */
    private void drawRosterSelector(int mouseX, int mouseY) {
        if (this.getType() != READY) return;
        String active = this.getString("survivalType", "ULTIMATE");
        this.drawRosterButton(0, "DRAGON BALL", "DRAGON_BALL".equals(active), mouseX, mouseY);
        this.drawRosterButton(1, "DRAGON BALL Z", "DRAGON_BALL_Z".equals(active), mouseX, mouseY);
        this.drawRosterButton(2, "ULTIMATE", "ULTIMATE".equals(active) || "MIXED".equals(active), mouseX, mouseY);
    }

    private void drawRosterButton(int index, String label, boolean active, int mouseX, int mouseY) {
        int x = ROSTER_X + index * (ROSTER_W + ROSTER_GAP);
        int y = ROSTER_Y;
        boolean hover = this.isRosterHovered(index, mouseX, mouseY);
        int fill = active ? 0xD05A1C9B : (hover ? 0xC02A74A8 : 0xA0182747);
        int border = active ? 0xFFFFD56A : (hover ? 0xFF86EEFF : 0xFF566C95);
        this.func_73734_a(x, y, x + ROSTER_W, y + ROSTER_H, fill);
        this.func_73734_a(x, y, x + ROSTER_W, y + 1, border);
        this.func_73734_a(x, y + ROSTER_H - 1, x + ROSTER_W, y + ROSTER_H, border);
        this.func_73734_a(x, y, x + 1, y + ROSTER_H, border);
        this.func_73734_a(x + ROSTER_W - 1, y, x + ROSTER_W, y + ROSTER_H, border);
        int tw = this.field_146289_q.func_78256_a(label);
        this.field_146289_q.func_78276_b(label, x + (ROSTER_W - tw) / 2, y + 7, active ? 0xFFFFF2BE : 0xFFEAF8FF);
    }

    /**
     * Maps the hovered roster button 0, 1 or 2 to action code 3, 4 or 5, or returns -1 when none
     * is under the mouse.
     */
    private int rosterActionAt(int mouseX, int mouseY) {
        for (int i = 0; i < 3; i++) {
            if (!this.isRosterHovered(i, mouseX, mouseY)) continue;
            if (i == 0) return 3;
            if (i == 1) return 4;
            return 5;
        }
        return -1;
    }

    /**
     * Undoes the render transform: subtracts the canvas offset, divides by guiScale to get design
     * units, then compares inclusively against the rectangle. Example: with guiLeft 124 and scale
     * 1.657, a mouse x of 200 maps to 45.9, which is inside the first roster button (24 to 136).
     */
    private boolean isRosterHovered(int index, int mouseX, int mouseY) {
        if (this.guiScale <= 0.0F) return false;
        float dx = (mouseX - this.guiLeft) / this.guiScale;
        float dy = (mouseY - this.guiTop) / this.guiScale;
        int x = ROSTER_X + index * (ROSTER_W + ROSTER_GAP);
        return dx >= (float) x && dx <= (float) (x + ROSTER_W) && dy >= (float) ROSTER_Y && dy <= (float) (ROSTER_Y + ROSTER_H);
    }

    private boolean hasDoubleOrNothingOffer() {
        return this.getType() == CLEAR && this.getBoolean("doubleOrNothingOffered", false);
    }

    /**
     * Uses the same x as drawActionButtons for the CONTINUE or CLOSE button.
     */
    private int primaryButtonX() {
        if (this.getType() != CLEAR) return BUTTON_X;
        return this.hasDoubleOrNothingOffer() ? CONTINUE_CLEAR_X : CONTINUE_CLEAR_NO_WAGER_X;
    }

    private boolean isCloseButtonHovered(int mouseX, int mouseY) {
        if (this.guiScale <= 0.0F) return false;
        float dx = (mouseX - this.guiLeft) / this.guiScale;
        float dy = (mouseY - this.guiTop) / this.guiScale;
        int x = this.primaryButtonX();
        return dx >= (float) x && dx <= (float) (x + BUTTON_W) && dy >= (float) BUTTON_Y && dy <= (float) (BUTTON_Y + BUTTON_H);
    }

    private boolean isEndRunButtonHovered(int mouseX, int mouseY) {
        if (this.getType() != CLEAR || this.guiScale <= 0.0F) return false;
        float dx = (mouseX - this.guiLeft) / this.guiScale;
        float dy = (mouseY - this.guiTop) / this.guiScale;
        int x = this.hasDoubleOrNothingOffer() ? END_BUTTON_X : END_BUTTON_NO_WAGER_X;
        return dx >= (float) x && dx <= (float) (x + BUTTON_W) && dy >= (float) BUTTON_Y && dy <= (float) (BUTTON_Y + BUTTON_H);
    }

    private boolean isDoubleOrNothingButtonHovered(int mouseX, int mouseY) {
        if (!this.hasDoubleOrNothingOffer() || this.guiScale <= 0.0F) return false;
        float dx = (mouseX - this.guiLeft) / this.guiScale;
        float dy = (mouseY - this.guiTop) / this.guiScale;
        return dx >= (float) DOUBLE_BUTTON_X && dx <= (float) (DOUBLE_BUTTON_X + BUTTON_W) && dy >= (float) BUTTON_Y && dy <= (float) (BUTTON_Y + BUTTON_H);
    }

    /**
     * Clicks are accepted from 46 units (2.3 s), the moment the button slide-in (starting at 30,
     * lasting 16) completes.
     */
    private boolean isCloseButtonReady() {
        return this.getSmoothAnimationTime() >= 46.0F;
    }

    /**
     * Any failure while playing the click sound is swallowed, so the click still runs its action.
     */
    private void playButtonSound() {
        if (this.field_146297_k == null || this.field_146297_k.func_147118_V() == null) return;
        try {
            this.field_146297_k.func_147118_V().func_147682_a(PositionedSoundRecord.func_147674_a(BUTTON_SOUND, 1.0F));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does nothing when "soundEnabled" is false, when a sound is still active or when the sound
     * handler is absent. The "soundVolume" key (default 0.34) is clamped to 0..1, and a failed
     * start clears the reference so a later call can try again.
     */
    private void startAmbientSound() {
        if (!this.getBoolean("soundEnabled", true)) return;
        if (this.ambientSound != null && !this.ambientSound.isStopped()) return;
        if (this.field_146297_k == null || this.field_146297_k.func_147118_V() == null) return;
        try {
            this.ambientSound = new SurvivalGuiAmbientSound((float) this.getDouble("soundVolume", 0.34D));
            this.field_146297_k.func_147118_V().func_147682_a(this.ambientSound);
        } catch (Throwable ignored) {
            this.ambientSound = null;
        }
    }

    private void restartAmbientSound() {
        this.stopAmbientSound();
        this.startAmbientSound();
    }

    /**
     * Marks the sound stopped first, then looks up a public stopSound(ISound) method on the sound
     * handler by reflection and calls it; any failure in that lookup or call is ignored. Whenever
     * a sound was held, the reference ends up cleared.
     */
    private void stopAmbientSound() {
        if (this.ambientSound == null) return;
        this.ambientSound.stopNow();
        try {
            if (this.field_146297_k != null && this.field_146297_k.func_147118_V() != null) {
                Method m = this.field_146297_k.func_147118_V().getClass().getMethod("stopSound", ISound.class);
                m.invoke(this.field_146297_k.func_147118_V(), this.ambientSound);
            }
        } catch (Throwable ignored) {
        }
        this.ambientSound = null;
    }

    /**
     * Ambient sound tied to this screen. It uses the clamped volume and no attenuation, and its
     * update method stops it as soon as this screen is no longer field_71462_r.
     */
    private final class SurvivalGuiAmbientSound extends MovingSound {
        private SurvivalGuiAmbientSound(float requestedVolume) {
            super(GUI_AMBIENT);
            this.field_147659_g = false;
            this.field_147665_h = 0;
            this.field_147662_b = clampVolume(requestedVolume);
            this.field_147663_c = 1.0F;
            this.field_147666_i = ISound.AttenuationType.NONE;
            this.syncPosition();
        }

        /**
         * field_147668_j serves as the stopped flag for both isStopped and stopNow.
         */
        public boolean isStopped() {
            return this.field_147668_j;
        }

        public void stopNow() {
            this.field_147668_j = true;
        }

        /**
         * Per-update check: once the screen is gone, the flag is set and nothing else happens;
         * otherwise the three float fields are refreshed.
         */
        public void func_73660_a() {
            if (GuiHexSurvival.this.field_146297_k == null || GuiHexSurvival.this.field_146297_k.field_71462_r != GuiHexSurvival.this) {
                this.field_147668_j = true;
                return;
            }
            this.syncPosition();
        }

        /**
         * Copies field_70165_t, field_70163_u and field_70161_v of field_71439_g into the sound's
         * three float fields. All three are zeroed when either field_146297_k or field_71439_g is
         * null.
         */
        private void syncPosition() {
            if (GuiHexSurvival.this.field_146297_k == null || GuiHexSurvival.this.field_146297_k.field_71439_g == null) {
                this.field_147660_d = 0.0F;
                this.field_147661_e = 0.0F;
                this.field_147658_f = 0.0F;
                return;
            }
            this.field_147660_d = (float) GuiHexSurvival.this.field_146297_k.field_71439_g.field_70165_t;
            this.field_147661_e = (float) GuiHexSurvival.this.field_146297_k.field_71439_g.field_70163_u;
            this.field_147658_f = (float) GuiHexSurvival.this.field_146297_k.field_71439_g.field_70161_v;
        }
    }

    /**
     * NaN or infinite volumes fall back to 0.34; other values are clamped to 0..1, so 1.7 becomes
     * 1.
     */
    private static float clampVolume(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) return 0.34F;
        if (value < 0.0F) return 0.0F;
        if (value > 1.0F) return 1.0F;
        return value;
    }

    /**
     * Measures the plain text, because the rich string also contains markup tags. Example: a
     * 100-pixel value with base scale 1.43 and max width 112 scales to 1.12 and starts at 392 -
     * 112 = 280.
     */
    private void drawRightFit(String rich, String plain, float right, float y, float baseScale, float maxWidth) {
        int width = Math.max(1, this.field_146289_q.func_78256_a(plain == null ? "" : plain));
        float scale = Math.min(baseScale, maxWidth / width);
        if (scale < 0.62F) scale = 0.62F;
        float drawX = right - width * scale;
        this.drawScaledText(rich, drawX, y, scale, 0xFFFFFFFF);
    }

    /**
     * Translates first and then scales, so the scaling is about the text's own origin rather than
     * the canvas origin.
     */
    private void drawScaledText(String text, float x, float y, float scale, int color) {
        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0.0F);
        GL11.glScalef(scale, scale, 1.0F);
        this.field_146289_q.func_85187_a(text == null ? "" : text, 0, 0, color, false);
        GL11.glPopMatrix();
    }


    private void drawVerticalGradientRightFade(int left, int top, int right, int bottom, int topColor, int bottomColor, int fadeWidth) {
        if (right <= left || bottom <= top) return;
        int width = right - left;
        int fade = Math.max(1, Math.min(width, fadeWidth));
        int fadeStart = right - fade;
        if (fadeStart > left) {
            this.func_73733_a(left, top, fadeStart, bottom, topColor, bottomColor);
        }
        int topA = (topColor >>> 24) & 255;
        int topRgb = topColor & 0xFFFFFF;
        int bottomA = (bottomColor >>> 24) & 255;
        int bottomRgb = bottomColor & 0xFFFFFF;
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78384_a(bottomRgb, bottomA); t.func_78377_a(fadeStart, bottom, this.field_73735_i);
        t.func_78384_a(bottomRgb, 0); t.func_78377_a(right, bottom, this.field_73735_i);
        t.func_78384_a(topRgb, 0); t.func_78377_a(right, top, this.field_73735_i);
        t.func_78384_a(topRgb, topA); t.func_78377_a(fadeStart, top, this.field_73735_i);
        t.func_78381_a();
        GL11.glShadeModel(GL11.GL_FLAT);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Fills a parallelogram whose top edge is shifted right by slant. It is opaque from the left
     * up to fadeX and fades to zero alpha over the last fade units. The fade is clamped to at
     * least 10 and at most 72% of the width. Example: the header spans 13 to 448 (width 435), so
     * fade = min(313.2, 118) = 118 and the solid part ends at 330.
     */
    private void drawParallelogramRightFade(float left, float top, float right, float bottom, float slant, float fadeWidth, int leftColor, int rightColor) {
        if (right <= left || bottom <= top) return;
        float width = right - left;
        float fade = Math.max(10.0F, Math.min(width * 0.72F, fadeWidth));
        float fadeX = right - fade;
        float lt = left + Math.max(0.0F, slant);
        float lb = left;
        float rb = right - Math.max(0.0F, slant);
        int la = (leftColor >>> 24) & 255;
        int lrgb = leftColor & 0xFFFFFF;
        int ra = (rightColor >>> 24) & 255;
        int rrgb = rightColor & 0xFFFFFF;

        // Texturing and the alpha test are turned off so the vertex colors and low alphas show.
        // The end of the method turns textures back on, blend off and the color back to white.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        Tessellator t = Tessellator.field_78398_a;

        // Solid body so text stays readable.
        t.func_78382_b();
        t.func_78384_a(lrgb, la); t.func_78377_a(lb, bottom, this.field_73735_i);
        t.func_78384_a(rrgb, ra); t.func_78377_a(fadeX, bottom, this.field_73735_i);
        t.func_78384_a(rrgb, ra); t.func_78377_a(fadeX, top, this.field_73735_i);
        t.func_78384_a(lrgb, la); t.func_78377_a(lt, top, this.field_73735_i);
        t.func_78381_a();

        // Smooth right-side transparency.
        t.func_78382_b();
        t.func_78384_a(rrgb, ra); t.func_78377_a(fadeX, bottom, this.field_73735_i);
        t.func_78384_a(rrgb, 0); t.func_78377_a(rb, bottom, this.field_73735_i);
        t.func_78384_a(rrgb, 0); t.func_78377_a(right, top, this.field_73735_i);
        t.func_78384_a(rrgb, ra); t.func_78377_a(fadeX, top, this.field_73735_i);
        t.func_78381_a();

        GL11.glShadeModel(GL11.GL_FLAT);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private void drawFadingValueWedge(int left, int top, int right, int bottom, int slant, int color) {
        if (right <= left || bottom <= top) return;
        int a = (color >>> 24) & 255;
        int rgb = color & 0xFFFFFF;
        int topLeft = Math.min(right - 1, left + Math.max(0, slant));

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78384_a(rgb, a); t.func_78377_a(left, bottom, this.field_73735_i);
        t.func_78384_a(rgb, 8); t.func_78377_a(right, bottom, this.field_73735_i);
        t.func_78384_a(rgb, 8); t.func_78377_a(right, top, this.field_73735_i);
        t.func_78384_a(rgb, a); t.func_78377_a(topLeft, top, this.field_73735_i);
        t.func_78381_a();
        GL11.glShadeModel(GL11.GL_FLAT);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Quad whose alpha changes linearly from leftAlpha to rightAlpha. Both alphas are clamped to
     * 0..255, and an empty rectangle draws nothing.
     */
    private void drawHorizontalAlphaRamp(float left, float top, float right, float bottom, int rgb, int leftAlpha, int rightAlpha) {
        if (right <= left || bottom <= top) return;
        int color = rgb & 0xFFFFFF;
        int la = Math.max(0, Math.min(255, leftAlpha));
        int ra = Math.max(0, Math.min(255, rightAlpha));

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78384_a(color, la); t.func_78377_a(left, bottom, this.field_73735_i);
        t.func_78384_a(color, ra); t.func_78377_a(right, bottom, this.field_73735_i);
        t.func_78384_a(color, ra); t.func_78377_a(right, top, this.field_73735_i);
        t.func_78384_a(color, la); t.func_78377_a(left, top, this.field_73735_i);
        t.func_78381_a();
        GL11.glShadeModel(GL11.GL_FLAT);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Streak built from three quads in one draw batch: a ramp in, a solid middle and a ramp out.
     * Each ramp is 24% of the length, capped at 22, and very short streaks use at most 1. Example:
     * length 92 ramps over 0..22 and 70..92; length 3 gives 0.72, which is replaced by min(1.5, 1)
     * = 1.
     */
    private void drawFadedHorizontalStreak(float x, float y, float length, float height, int rgb, int alpha) {
        if (length <= 0.0F || height <= 0.0F || alpha <= 0) return;
        int a = Math.max(0, Math.min(255, alpha));
        int color = rgb & 0xFFFFFF;
        float fade = Math.min(length * 0.24F, 22.0F);
        if (fade < 1.0F) fade = Math.min(length * 0.5F, 1.0F);
        float x1 = x;
        float x2 = x + fade;
        float x3 = x + length - fade;
        float x4 = x + length;
        // Keeps the solid middle from getting a negative width when the two ramps overlap.
        if (x3 < x2) x3 = x2;

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        this.addAlphaQuad(t, x1, y, x2, y + height, color, 0, a);
        this.addAlphaQuad(t, x2, y, x3, y + height, color, a, a);
        this.addAlphaQuad(t, x3, y, x4, y + height, color, a, 0);
        t.func_78381_a();
        GL11.glShadeModel(GL11.GL_FLAT);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Appends four vertices with per-side alpha. It must be called between a begin call and a draw
     * call on t, as drawFadedHorizontalStreak does.
     */
    private void addAlphaQuad(Tessellator t, float left, float top, float right, float bottom, int rgb, int leftAlpha, int rightAlpha) {
        t.func_78384_a(rgb, Math.max(0, Math.min(255, leftAlpha))); t.func_78377_a(left, bottom, this.field_73735_i);
        t.func_78384_a(rgb, Math.max(0, Math.min(255, rightAlpha))); t.func_78377_a(right, bottom, this.field_73735_i);
        t.func_78384_a(rgb, Math.max(0, Math.min(255, rightAlpha))); t.func_78377_a(right, top, this.field_73735_i);
        t.func_78384_a(rgb, Math.max(0, Math.min(255, leftAlpha))); t.func_78377_a(left, top, this.field_73735_i);
    }

    /**
     * Draws a line as a quad offset by half the thickness along the perpendicular, so it keeps its
     * width at any angle. Example: a horizontal line of thickness 1.2 spans y - 0.6 to y + 0.6.
     * Lines shorter than 0.0001 or with no thickness are skipped.
     */
    private void drawSmoothLine(float x1, float y1, float x2, float y2, float thickness, int color) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        if (len <= 0.0001F || thickness <= 0.0F) return;
        float half = thickness * 0.5F;
        float nx = -dy / len * half;
        float ny = dx / len * half;
        // Unpacks ARGB into 0..1 floats; the unsigned shift keeps the alpha byte positive.
        float a = ((color >>> 24) & 255) / 255.0F;
        float r = ((color >> 16) & 255) / 255.0F;
        float g = ((color >> 8) & 255) / 255.0F;
        float b = (color & 255) / 255.0F;
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(r, g, b, a);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78377_a(x1 + nx, y1 + ny, this.field_73735_i);
        t.func_78377_a(x2 + nx, y2 + ny, this.field_73735_i);
        t.func_78377_a(x2 - nx, y2 - ny, this.field_73735_i);
        t.func_78377_a(x1 - nx, y1 - ny, this.field_73735_i);
        t.func_78381_a();
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    /**
     * Textured quad using whatever texture is bound. Vertices go bottom-left, bottom-right,
     * top-right, top-left, with matching UVs.
     */
    private void drawTexture(float x, float y, float w, float h, float u0, float v0, float u1, float v1) {
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78374_a(x, y + h, this.field_73735_i, u0, v1);
        t.func_78374_a(x + w, y + h, this.field_73735_i, u1, v1);
        t.func_78374_a(x + w, y, this.field_73735_i, u1, v0);
        t.func_78374_a(x, y, this.field_73735_i, u0, v0);
        t.func_78381_a();
    }

    private void drawColoredTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int color) {
        float a = ((color >>> 24) & 255) / 255.0F;
        float r = ((color >> 16) & 255) / 255.0F;
        float g = ((color >> 8) & 255) / 255.0F;
        float b = (color & 255) / 255.0F;
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(r, g, b, a);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78371_b(GL11.GL_TRIANGLES);
        t.func_78377_a(x1, y1, this.field_73735_i);
        t.func_78377_a(x2, y2, this.field_73735_i);
        t.func_78377_a(x3, y3, this.field_73735_i);
        t.func_78381_a();
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    private void resetAnimationClock() {
        this.animationStartNs = System.nanoTime();
    }

    /**
     * Elapsed time in 50 ms units, so 20 units make a second and 46 units are 2.3 s. Negative
     * elapsed values are clamped to 0.
     */
    private float getSmoothAnimationTime() {
        long start = this.animationStartNs;
        if (start <= 0L) {
            this.resetAnimationClock();
            start = this.animationStartNs;
        }
        long elapsed = System.nanoTime() - start;
        if (elapsed < 0L) elapsed = 0L;
        return elapsed / 50000000.0F;
    }

    /**
     * Defaults to READY both when the key is missing and when its value is outside 0..3.
     */
    private int getType() {
        int type = this.getInt("type", READY);
        if (type < READY || type > RESULTS) return READY;
        return type;
    }

    private static String defaultHeader(int type) {
        if (type == CLEAR) return "Round Complete";
        if (type == FAILED) return "Survival Failed";
        if (type == RESULTS) return "Run Complete";
        return "Common Enemy";
    }

    private static String defaultButtonText(int type) {
        return type == READY || type == CLEAR ? "CONTINUE" : "CLOSE";
    }

    /**
     * Interpolates in double so large ranges do not overflow a long, and clamps the result to the
     * long limits. Example: 1,000 to 3,000 at p 0.5 gives 2,000; p of 0 or less returns start
     * exactly, and p of 1 or more returns target.
     */
    private static long animateLong(long start, long target, float p) {
        if (p <= 0.0F) return start;
        if (p >= 1.0F) return target;
        double value = (double) start + ((double) target - start) * p;
        if (value >= Long.MAX_VALUE) return Long.MAX_VALUE;
        if (value <= Long.MIN_VALUE) return Long.MIN_VALUE;
        return Math.round(value);
    }

    private static float clamp01(float v) {
        return v < 0.0F ? 0.0F : (v > 1.0F ? 1.0F : v);
    }

    /**
     * Computes 1 - (1 - t)^5, which starts fast and finishes slowly; t 0.5 gives 0.96875.
     */
    private static float easeOutQuint(float t) {
        t = clamp01(t);
        float inv = 1.0F - t;
        return 1.0F - inv * inv * inv * inv * inv;
    }

    /**
     * Cosine ease from 0 to 1 that is slow at both ends; t 0.5 gives 0.5.
     */
    private static float easeInOutSine(float t) {
        t = clamp01(t);
        return (float) (-(Math.cos(Math.PI * t) - 1.0D) * 0.5D);
    }

    /**
     * Wraps the text in a two-stop grad tag with a scroll option. safe replaces angle brackets in
     * the text, so the text cannot close or nest the tag.
     */
    private static String gradient(String text, String a, String b) {
        return "<grad " + a + " " + b + " scroll=0.08>" + safe(text) + "</grad>";
    }

    /**
     * Three-stop version of gradient with a slightly different scroll value.
     */
    private static String gradient3(String text, String a, String b, String c) {
        return "<grad " + a + " " + b + " " + c + " scroll=0.09>" + safe(text) + "</grad>";
    }

    /**
     * Versions without the scroll option, used for the row labels and values.
     */
    private static String gradientStatic(String text, String a, String b) {
        return "<grad " + a + " " + b + ">" + safe(text) + "</grad>";
    }

    private static String gradient3Static(String text, String a, String b, String c) {
        return "<grad " + a + " " + b + " " + c + ">" + safe(text) + "</grad>";
    }

    /**
     * RESULTS and the CLEAR breakdown show many rows, so the background and the row rails draw
     * less on them.
     */
    private boolean isDenseResultsScreen() {
        int type = this.getType();
        return type == RESULTS || (type == CLEAR && this.getBoolean("scoreBreakdownV1", false));
    }

    /**
     * Uses US digit grouping, so 1234567 becomes 1,234,567. Any formatting failure falls back to
     * the plain digits.
     */
    private static String format(long value) {
        try {
            return String.format(Locale.US, "%,d", value);
        } catch (Throwable ignored) {
            return String.valueOf(value);
        }
    }

    /**
     * Adds a plus sign only to positive values: 0 stays 0, and negative values keep their minus
     * sign.
     */
    private static String signed(long value) {
        if (value > 0L) return "+" + format(value);
        return format(value);
    }

    /**
     * NaN or infinite values print as 1.00.
     */
    private static String twoDecimal(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) value = 1.0D;
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Ticks are divided by 20 to get seconds. Under a minute it shows seconds with one decimal
     * (300 ticks is 15.0s); otherwise it shows minutes and zero-padded seconds (1500 ticks is
     * 1:15). Negative ticks count as 0.
     */
    private static String compactTicks(long ticks) {
        if (ticks < 0L) ticks = 0L;
        double seconds = ticks / 20.0D;
        if (seconds < 60.0D) return String.format(Locale.US, "%.1fs", seconds);
        long whole = ticks / 20L;
        long minutes = whole / 60L;
        long remain = whole % 60L;
        return String.format(Locale.US, "%d:%02d", minutes, remain);
    }

    /**
     * Values under 1000, including all negatives, use full formatting. Larger values use K, M or B
     * with fixed decimals, so 15500 is 15.5K and 1234567 is 1.23M.
     */
    private static String formatCompact(long value) {
        if (value < 1000L) return format(value);
        double abs = Math.abs((double) value);
        if (abs >= 1000000000.0D) return String.format(Locale.US, "%.2fB", value / 1000000000.0D);
        if (abs >= 1000000.0D) return String.format(Locale.US, "%.2fM", value / 1000000.0D);
        return String.format(Locale.US, "%.1fK", value / 1000.0D);
    }

    /**
     * Turns underscores into spaces and upper-cases the first letter of each word without lowering
     * the rest. power_strike becomes Power Strike, and an empty or null name becomes Special.
     */
    private static String prettyTechnique(String value) {
        String s = value == null ? "" : value.trim().replace('_', ' ');
        if (s.length() == 0) return "Special";
        StringBuilder out = new StringBuilder(s.length());
        boolean upper = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                out.append(c);
                upper = true;
            } else {
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return out.toString();
    }

    /**
     * Floors the value at 0 and pads it to at least two digits: 7 becomes 07, and 123 stays 123.
     */
    private static String twoDigit(int value) {
        if (value < 0) value = 0;
        if (value < 10) return "0" + value;
        return String.valueOf(value);
    }

    /**
     * Clamps to 0..100, rounds to one decimal with Math.rint (half to even) and drops a trailing
     * .0. Example: 57.25 gives rint(572.5) = 572, so 57.2%; 100.0 gives 100%.
     */
    private static String oneDecimalPercent(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) v = 0.0D;
        if (v < 0.0D) v = 0.0D;
        if (v > 100.0D) v = 100.0D;
        double rounded = Math.rint(v * 10.0D) / 10.0D;
        if (Math.abs(rounded - Math.rint(rounded)) < 0.0001D) return (long) Math.rint(rounded) + "%";
        return String.format(Locale.US, "%.1f%%", rounded);
    }

    /**
     * Prefers "fullBody" over "portrait". A value of -1, which is also the result of a missing
     * key, asks the registry for a random index; any other value goes through the registry's
     * clamp.
     */
    private void selectVisuals() {
        int requestedBody = this.data != null && this.data.func_74764_b("fullBody") ? this.getInt("fullBody", -1) : this.getInt("portrait", -1);
        this.fullBodyIndex = requestedBody == -1 ? SurvivalVisualRegistry.randomFullBodyIndex() : SurvivalVisualRegistry.clampFullBodyIndex(requestedBody);
    }

    /**
     * The typed getters share one rule: they return the fallback when the key is absent or when
     * the read throws.
     */
    private int getInt(String key, int fallback) {
        try {
            return this.data.func_74764_b(key) ? this.data.func_74762_e(key) : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    private long getLong(String key, long fallback) {
        try {
            return this.data.func_74764_b(key) ? this.data.func_74763_f(key) : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    private double getDouble(String key, double fallback) {
        try {
            return this.data.func_74764_b(key) ? this.data.func_74769_h(key) : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    private boolean getBoolean(String key, boolean fallback) {
        try {
            return this.data.func_74764_b(key) ? this.data.func_74767_n(key) : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * Also returns the fallback when the stored string is null.
     */
    private String getString(String key, String fallback) {
        try {
            String v = this.data.func_74764_b(key) ? this.data.func_74779_i(key) : fallback;
            return v == null ? fallback : v;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * Replaces < and > with [ and ], so data-driven text cannot open or close markup tags; null
     * becomes an empty string.
     */
    private static String safe(String s) {
        if (s == null) return "";
        return s.replace("<", "[").replace(">", "]");
    }
}
