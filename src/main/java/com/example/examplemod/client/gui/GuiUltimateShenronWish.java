/*
 * Client screen where the player picks wishes from a fixed list; the chosen list index is sent to
 * the server, which answers with the remaining count and a finished flag. Each frame, the render
 * pass eases a floating "visual" position toward the selected index and lays out up to a few bars
 * around it, plus a detail panel for the selection. Mouse clicks repeat that same bar layout for
 * hit testing, so both copies of the geometry must change together. A static flag shared by every
 * instance decides, once per wish session, whether the racial-form wish at index 11 is offered.
 * The flag is cleared when the server reports the session over.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketUltimateShenronWishSelect;
import com.example.examplemod.server.DragonRacialFormWishHandler;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Ultimate Shenlong's wish selector.
 *
 * Shows the wish pool as a scrolling vertical list of bars using the
 * HexColorText button art; the chosen wish index is sent to the server.
 */
@SideOnly(Side.CLIENT)
public final class GuiUltimateShenronWish extends GuiScreen {
    /**
     * Bar art for every visible row; BAR_SELECTED is drawn over it at high alpha for the selection
     * and at low alpha for a hovered row.
     */
    private static final ResourceLocation BAR_NORMAL = new ResourceLocation("hexcolortext", "textures/gui/bt3/button_normal.png");
    private static final ResourceLocation BAR_SELECTED = new ResourceLocation("hexcolortext", "textures/gui/bt3/button_selected.png");
    private static final ResourceLocation CURSOR_SOUND = new ResourceLocation("hexcolortext", "main_hub_cursor");

    // Keep indices in step with PacketUltimateShenronWishSelect and the server handler.
    private static final String[] NAMES = {
            "Supreme Mastery",
            "Transcendent Training",
            "Divine Might",
            "Dragon's Hoard",
            "Ultimate Blessing",
            "Unlock Item Sockets",
            "Make My Item Stronger",
            "Upgrade Origin Rank",
            "Fortify Item Durability",
            "I Want a Weapon",
            "Expand Extra Storage",
            "I want to awaken my transformation",
            "I want form mastery",
            "I want the Blackhole technique",
            "I want Stardust Breaker",
            "I want Phantom Step",
            "I want everything repaired",
            "I want After Image",
            "I want After Image Strike",
            "I want Phantom Beam Blast",
            "I want Transformation Burst",
            "I want Ki Deflection",
            "I want Perfect Guard",
            "I want Flash Counter",
            "I want Dimensional Barrage",
            "I want Celestial Lance",
            "I want Void Severance",
            "I want Astral Cataclysm",
            "I want Phantom Aegis",
            "I want Singularity Reversal",
            "I want a Technique Library",
            "I want Black Coffin",
            "I want Grapple",
            "I want Dragon Fist"
    };

    /**
     * Parallel to NAMES, one entry per wish index; the panel reads DESCRIPTIONS[selected] without
     * clamping, so both arrays must keep the same length (34 entries each).
     */
    private static final String[] DESCRIPTIONS = {
            "Massively increases Haki mastery and Sword Style experience.",
            "Grants a huge amount of JRMC Training Points.",
            "Temporarily raises your core combat attributes far beyond Porunga's blessing.",
            "A mixed cache of mastery experience and Training Points.",
            "The strongest progression blessing in Ultimate Shenlong's current pool.",
            "Choose an eligible weapon or accessory and unlock up to 3 sockets instantly.",
            "Choose combat gear. Existing rolled stats are strengthened when present, melee weapons gain real attack power, and wish 5 unlocks Origin I.",
            "Choose a fully strengthened Origin I-IV item and advance it by one Origin rank, up to Origin V.",
            "Choose damageable gear and increase its real max durability by +40%. This can stack up to five times on one item.",
            "Roll a fresh selection of weapons across up to three pages, choose one, and receive it with +100% real melee Attack Damage.",
            "Unlocks permanent Extra Storage. Capacity, later increments, and wish limits follow the HexColorText config.",
            "Grants +3 free native racial skill levels (up to your race cap), and enters the first form on first wish. No TP or Mind cost.",
            "Adds +38 JRMCore Form Mastery to all eligible unlocked racial forms and previously trained non-racial forms.",
            "Unlock the Blackhole gravity technique for a JRMC custom slot. A dark singularity pulls in foes, damages them over time, then collapses.",
            "Unlock Stardust Breaker for a JRMC custom slot. Fire a shimmering rainbow sphere that bursts into prismatic star fragments on impact.",
            "Unlock Phantom Step (Offensive Kiai). Charge up spectral afterimages, then each launches an AoE energy blast.",
            "Restore all damaged repairable items in your inventory and armor slots. No wish spent if nothing needs repair.",
            "Unlock After Image if eligible. No wish spent if already learned or unavailable.",
            "Unlock After Image Strike if eligible. No wish spent if already learned or unavailable.",
            "Unlock Phantom Beam Blast if eligible. No wish spent if already learned or unavailable.",
            "Unlock Transformation Burst if eligible. No wish spent if already learned or unavailable.",
            "Unlock Ki Deflection if eligible. No wish spent if already learned or unavailable.",
            "Unlock Perfect Guard if eligible. No wish spent if already learned or unavailable.",
            "Unlock Flash Counter if eligible. No wish spent if already learned or unavailable.",
            "Unlock Dimensional Barrage. Requires a free technique slot.",
            "Unlock Celestial Lance. Requires a free technique slot.",
            "Unlock Void Severance. Requires a free technique slot.",
            "Unlock Astral Cataclysm. Requires a free technique slot.",
            "Unlock Phantom Aegis. Requires a free technique slot.",
            "Unlock Singularity Reversal. Requires a free technique slot.",
            "65% chance to permanently unlock the Technique Library. Failure consumes one wish.",
            "Unlock the next Black Coffin tier, through Third Form Evolution.",
            "Unlock the next Grapple skill (Hold, Throw, Slam).",
            "Unlock the next Dragon Fist variant (Normal, Rush, Loop, Blast)."
    };

    /**
     * Null means no roll has happened yet this session; once set, every new screen reuses it, so
     * reopening cannot reroll the offer.
     */
    private static Boolean sessionRacialOffer;

    /**
     * Offers the racial wish only when the client player and world exist, the handler says the
     * player qualifies, and the world random gives below 0.5, which is a 50% chance.
     */
    private static boolean rollRacialOffer() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        return mc != null && mc.field_71439_g != null && mc.field_71441_e != null
                && DragonRacialFormWishHandler.canGrantRacialForm(mc.field_71439_g)
                && mc.field_71441_e.field_73012_v.nextFloat() < 0.50f;
    }

    private final boolean racialOffer;
    /**
     * Index 11 is the racial-form wish and is hidden unless this session rolled the offer; every
     * other index is always visible.
     */
    private boolean visibleWish(int displayIndex) { return displayIndex != 11 || racialOffer; }

    private static String nameFor(int displayIndex) {
        // The racial wish takes its label from the handler for the current player, and falls back
        // to the fixed name when no player is loaded.
        if (displayIndex == 11) {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
            return mc != null && mc.field_71439_g != null
                    ? DragonRacialFormWishHandler.getRacialWishName(mc.field_71439_g)
                    : NAMES[displayIndex];
        }
        // Clamps out-of-range indices to the ends of the list, so for example -3 shows NAMES[0].
        return NAMES[Math.max(0, Math.min(NAMES.length - 1, displayIndex))];
    }

    private final int token;

    private int selected;
    private float visualSelected;
    /**
     * Starts at the maximum of 2 until the server's first state update arrives; applyServerState
     * clamps into the same 0..2 range.
     */
    private int remaining = 2;
    private boolean serverReady = true;
    /**
     * Set when a wish packet is sent and cleared by the next server update, so only one request is
     * outstanding at a time.
     */
    private boolean waitingForGrant;

    public GuiUltimateShenronWish(int token) {
        this.token = token;

        // Rolls only on the first screen of a session; later screens copy the cached result into
        // the per-instance field.
        if (sessionRacialOffer == null) {
            sessionRacialOffer = rollRacialOffer();
        }
        this.racialOffer = sessionRacialOffer;

        this.selected = 0;
        this.visualSelected = 0.0f;
    }

    @Override
    public void func_73866_w_() {
        // Held keys repeat while the screen is open, so holding an arrow key keeps scrolling; the
        // close hook below turns repeats off again.
        Keyboard.enableRepeatEvents(true);
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public boolean func_73868_f() {
        // Reports false to the base screen's pause query, so the game keeps running behind this
        // screen.
        return false;
    }

    /**
     * Applies a server update: input is accepted again only while the session is not finished and
     * wishes remain. For example (0, false) still counts as done and closes the screen.
     */
    public void applyServerState(int remaining, boolean finished) {
        this.remaining = Math.max(0, Math.min(2, remaining));
        this.serverReady = !finished && this.remaining > 0;
        this.waitingForGrant = false;

        // Ending the session clears the static roll so the next session rolls the racial offer
        // afresh, and the screen closes itself only if it is still the one shown.
        if (finished || this.remaining <= 0) {
            sessionRacialOffer = null;
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
            if (mc != null && mc.field_71462_r == this) {
                mc.func_147108_a(null);
            }
        }
    }

    /**
     * Routes the update to whichever screen is open; another wish-related screen may be on top,
     * and with neither open the update is dropped.
     */
    public static void handleServerState(int remaining, boolean finished) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        if (mc == null) return;
        if (mc.field_71462_r instanceof GuiUltimateShenronWish) {
            ((GuiUltimateShenronWish) mc.field_71462_r).applyServerState(remaining, finished);
        } else if (mc.field_71462_r instanceof GuiHexTechniqueColor) {
            ((GuiHexTechniqueColor) mc.field_71462_r).applyUltimateWishState(remaining, finished);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Moves 24% of the remaining gap each frame, for example 0 to 0.24 to 0.42 when moving to
        // index 1, then snaps once closer than 0.002 so the easing settles exactly.
        visualSelected += (selected - visualSelected) * 0.24f;
        if (Math.abs(selected - visualSelected) < 0.002f) visualSelected = selected;

        func_73733_a(0, 0, field_146294_l, field_146295_m, 0xF20A0508, 0xF2170207);
        func_73733_a(0, field_146295_m / 2, field_146294_l, field_146295_m, 0x00110008, 0xC0400614);

        int titleY = Math.max(12, field_146295_m / 18);
        func_73732_a(field_146289_q, EnumChatFormatting.DARK_RED + "" + EnumChatFormatting.BOLD + "ULTIMATE SHENLONG", field_146294_l / 2, titleY, 0xFFFFFF);
        func_73732_a(field_146289_q, EnumChatFormatting.GOLD + "Wishes Remaining: " + EnumChatFormatting.WHITE + remaining, field_146294_l / 2, titleY + 14, 0xFFFFFF);

        // Keeps the list centre between 88 and height-86. With height 240, height/2+4=124 lies
        // inside that range; below a height of 174 the upper bound falls under 88 and 88 wins.
        int centerY = Math.max(88, Math.min(field_146295_m - 86, field_146295_m / 2 + 4));
        int frontX = Math.max(18, field_146294_l / 18);

        for (int i = 0; i < NAMES.length; i++) {
            // Hidden wishes keep their index slot, so the list shows a gap of one row spacing
            // where index 11 would be.
            if (!visibleWish(i)) continue;

            float relative = i - visualSelected;
            // Only rows within 2.65 slots of the eased position are laid out, which gives at most
            // five or six bars.
            if (relative < -2.65f || relative > 2.65f) continue;

            float distance = Math.abs(relative);
            float front = Math.max(0.0f, 1.0f - distance);
            // Rows sit 35 px apart and bend right with distance. At relative 0 the bar is at
            // frontX and 236x30; at 1 it is 31 px right and 177x21; at 2 it is 110 px right and
            // 170x20.
            int y = centerY + Math.round(relative * 35.0f);
            int x = frontX + Math.round(distance * distance * 24.0f + distance * 7.0f);
            int w = Math.round(188.0f + front * 48.0f - Math.min(1.6f, distance) * 11.0f);
            int h = Math.round(23.0f + front * 7.0f - Math.min(1.5f, distance) * 2.0f);

            boolean isSelected = i == selected;
            // Hover uses the same box as drawing, so a half-height of h/2 (15 for the front bar)
            // around the row's centre.
            boolean hover = mouseX >= x && mouseX <= x + w && mouseY >= y - h / 2 && mouseY <= y + h / 2;
            drawBar(BAR_NORMAL, x, y - h / 2, w, h, 0.88f);
            if (isSelected) {
                drawBar(BAR_SELECTED, x, y - h / 2, w, h, 0.96f);
            } else if (hover) {
                drawBar(BAR_SELECTED, x, y - h / 2, w, h, 0.25f);
            }

            int textColor = isSelected ? 0xFFF7D36A : 0xFFE8F7FF;
            // Trims the label to the bar width minus room for the 30 px text indent, but never
            // below 58 px.
            String shortName = field_146289_q.func_78269_a(nameFor(i), Math.max(58, w - 38));
            field_146289_q.func_85187_a((isSelected ? EnumChatFormatting.BOLD : "") + shortName,
                    x + 30, y - 4, textColor, true);
        }

        // The detail panel starts at mid-screen+22, or at 300 at least, and shows only when it
        // would be over 90 px wide. At width 427 that is 300..405; at width 400 (300..378) it is
        // hidden.
        int panelLeft = Math.max(field_146294_l / 2 + 22, 300);
        int panelRight = field_146294_l - 22;
        if (panelRight > panelLeft + 90) {
            int panelTop = centerY - 58;
            int panelBottom = centerY + 58;
            func_73734_a(panelLeft, panelTop, panelRight, panelBottom, 0x58160610);
            func_73734_a(panelLeft, panelTop, panelLeft + 2, panelBottom, 0xB8D22945);

            field_146289_q.func_85187_a(EnumChatFormatting.RED + "" + EnumChatFormatting.BOLD + nameFor(selected),
                    panelLeft + 12, panelTop + 18, 0xFFFFFF, true);
            drawWrapped(DESCRIPTIONS[selected], panelLeft + 12, panelTop + 38, panelRight - panelLeft - 24, 0xFFE3EDF7);

            // Precedence: a closed or ended session shows the sync message first, then a pending
            // grant, otherwise the prompt.
            String footer = !serverReady ? EnumChatFormatting.GRAY + "Synchronizing wish session..."
                    : waitingForGrant ? EnumChatFormatting.GOLD + "Granting wish..."
                    : EnumChatFormatting.WHITE + "Click/Enter again to grant selected wish";
            drawWrapped(footer, panelLeft + 12, panelTop + 88, panelRight - panelLeft - 24, 0xFFFFFF);
        }

        func_73732_a(field_146289_q, EnumChatFormatting.GRAY + "Mouse Wheel / Arrow Keys  " + EnumChatFormatting.DARK_GRAY + "\u2022  " + EnumChatFormatting.WHITE
                + "Enter to Wish", field_146294_l / 2, field_146295_m - 18, 0xFFFFFF);

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        // A positive wheel delta scrolls toward lower indices, that is up the list.
        int wheel = Mouse.getEventDWheel();
        if (wheel > 0) {
            moveSelection(-1);
        } else if (wheel < 0) {
            moveSelection(1);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        switch (keyCode) {
            case Keyboard.KEY_LEFT:
            case Keyboard.KEY_UP:
                moveSelection(-1);
                break;

            case Keyboard.KEY_RIGHT:
            case Keyboard.KEY_DOWN:
                moveSelection(1);
                break;

            case Keyboard.KEY_RETURN:
            case Keyboard.KEY_NUMPADENTER:
            case Keyboard.KEY_SPACE:
                activate();
                break;

            // While wishes can still be made, Escape is swallowed. Otherwise it falls through into
            // default and the base screen's key handling gets it.
            case Keyboard.KEY_ESCAPE:
                // Escape cannot close the screen while wishes are still pending.
                if (serverReady && remaining > 0) break;
            default:
                super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        // Only the primary button selects. The loop below must match the layout in the render pass
        // or clicks will miss the drawn bars.
        if (button != 0) return;
        int centerY = Math.max(88, Math.min(field_146295_m - 86, field_146295_m / 2 + 4));
        int frontX = Math.max(18, field_146294_l / 18);
        for (int i = 0; i < NAMES.length; i++) {
            if (!visibleWish(i)) continue;
            float relative = i - visualSelected;
            if (relative < -2.65f || relative > 2.65f) continue;
            float distance = Math.abs(relative);
            float front = Math.max(0.0f, 1.0f - distance);
            int y = centerY + Math.round(relative * 35.0f);
            int x = frontX + Math.round(distance * distance * 24.0f + distance * 7.0f);
            int w = Math.round(188.0f + front * 48.0f - Math.min(1.6f, distance) * 11.0f);
            int h = Math.round(23.0f + front * 7.0f - Math.min(1.5f, distance) * 2.0f);
            if (mouseX >= x && mouseX <= x + w && mouseY >= y - h / 2 && mouseY <= y + h / 2) {
                // The first click on a row selects it; a click on the already selected row grants
                // it. The first hit returns, so one click acts on only one row.
                if (selected != i) {
                    selected = i;
                    playCursor();
                } else {
                    activate();
                }
                return;
            }
        }
    }

    private void moveSelection(int delta) {
        int next = selected + delta;
        if (next < 0) next = 0;
        // Clamps to the list ends, then steps once more past a hidden wish in the direction of
        // travel. For example, moving down from 10 with no racial offer lands on 12.
        if (next >= NAMES.length) next = NAMES.length - 1;
        if (!visibleWish(next)) next = Math.max(0, Math.min(NAMES.length - 1, next + (delta < 0 ? -1 : 1)));
        // No sound and no change when already at an end.
        if (next == selected) return;
        selected = next;
        playCursor();
    }

    private void activate() {
        // Sends only when no grant is pending, wishes remain and the selection is visible; the
        // flag is set first, so repeated Enter presses before the reply send nothing.
        if (!waitingForGrant && remaining > 0 && visibleWish(selected)) {
            waitingForGrant = true;
            HexFracNet.requireChannel().sendToServer(new PacketUltimateShenronWishSelect(selected));
        }
    }

    private void playCursor() {
        // Any failure while playing the sound is swallowed so scrolling never breaks on audio
        // errors.
        try {
            if (field_146297_k != null && field_146297_k.func_147118_V() != null) {
                field_146297_k.func_147118_V().func_147682_a(PositionedSoundRecord.func_147674_a(CURSOR_SOUND, 1.0f));
            }
        } catch (Throwable ignored) {
        }
    }

    private void drawBar(ResourceLocation texture, int x, int y, int w, int h, float alpha) {
        if (field_146297_k == null || texture == null) return;
        // The saved attribute groups restore the blend and texture enable states; the draw colour
        // is not among them, so it is reset by hand in finally.
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT);
        try {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            // Alpha is clamped to 0..1 and tints the whole quad, which produces the faint hover
            // overlay at 0.25.
            GL11.glColor4f(1.0f, 1.0f, 1.0f, Math.max(0.0f, Math.min(1.0f, alpha)));
            field_146297_k.func_110434_K().func_110577_a(texture);
            Tessellator t = Tessellator.field_78398_a;
            t.func_78382_b();
            // One quad maps the full texture (UV 0..1) stretched over w by h, listed bottom-left,
            // bottom-right, top-right, top-left.
            t.func_78374_a(x, y + h, 0.0, 0.0, 1.0);
            t.func_78374_a(x + w, y + h, 0.0, 1.0, 1.0);
            t.func_78374_a(x + w, y, 0.0, 1.0, 0.0);
            t.func_78374_a(x, y, 0.0, 0.0, 0.0);
            t.func_78381_a();
        } finally {
            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            GL11.glPopAttrib();
        }
    }

    private void drawWrapped(String text, int x, int y, int maxWidth, int color) {
        // Nothing is drawn for null text or a width of 8 px or less.
        if (text == null || maxWidth <= 8) return;
        // Splits the text into lines that fit maxWidth and draws them 11 px apart without shadow.
        List lines = field_146289_q.func_78271_c(text, maxWidth);
        for (int i = 0; i < lines.size(); i++) {
            field_146289_q.func_85187_a(String.valueOf(lines.get(i)), x, y + i * 11, color, false);
        }
    }
}
