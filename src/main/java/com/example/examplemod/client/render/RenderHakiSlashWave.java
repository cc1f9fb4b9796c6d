/*
 * Draws an EntityHakiSlashWave on the client as layers of additive, depth-write-free geometry
 * placed in a frame built from the wave's travel direction. func_76986_a reads the wave's type,
 * haki mode, visual tier and age, derives shared values (animation frame, fade, pulse, width,
 * height, colours), and then picks one path. Visual tiers 70 and 71 draw a pillar trail; slash
 * type 3 draws a spiralling pressure tube; every other wave stacks textured strip frames with
 * mode-dependent overlays. All helpers turn a (front, side, up) offset into world space through
 * the shared Basis, and each quad sets its own colour before emitting four vertices.
 */
package com.example.examplemod.client.render;

import com.example.examplemod.client.fxrender.HexAttack3DRenderer;
import com.example.examplemod.entity.EntityHakiSlashWave;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Client-only renderer. func_76986_a saves and restores GL state around every path it takes, so
 * helpers may toggle texturing or blending freely while they run.
 */
@SideOnly(Side.CLIENT)
public class RenderHakiSlashWave extends Render {
    /**
     * Returned by func_110775_a. The drawing code selects its own textures through func_110776_a
     * before each textured layer.
     */
    private static final ResourceLocation EMPTY_TEXTURE = new ResourceLocation("textures/misc/white.png");
    /**
     * Must stay a power of two, because frame indices are reduced with & (ANIM_FRAMES - 1). With 8
     * the mask is 7, so frame 13 becomes 5.
     */
    private static final int ANIM_FRAMES = 8;
    /**
     * Each effect texture is read as a horizontal strip of ANIM_FRAMES equal columns, one per
     * animation frame, by the u mapping in drawTexturedSlash.
     */
    private static final ResourceLocation SWORD_TEXTURE = new ResourceLocation("hexcolortext:textures/effects/haki_sword_slash_anim.png");
    private static final ResourceLocation SWORD_CONQUEROR_TEXTURE = new ResourceLocation("hexcolortext:textures/effects/haki_sword_slash_conqueror_anim.png");
    private static final ResourceLocation SCYTHE_TEXTURE = new ResourceLocation("hexcolortext:textures/effects/haki_scythe_reap_anim.png");
    private static final ResourceLocation SONIC_OVERLAY_TEXTURE = new ResourceLocation("hexcolortext:textures/effects/haki_overlay_sonic_boom_anim.png");
    private static final ResourceLocation SCULK_OVERLAY_TEXTURE = new ResourceLocation("hexcolortext:textures/effects/haki_overlay_sculk_charge_anim.png");
    private static final ResourceLocation FLASH_OVERLAY_TEXTURE = new ResourceLocation("hexcolortext:textures/effects/haki_overlay_flash_anim.png");

    /**
     * Skips anything that is not a wave, and skips waves whose activation delay has not yet run
     * out. Rendering starts on the first tick with zero delay.
     */
    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        if (!(entity instanceof EntityHakiSlashWave)) return;
        EntityHakiSlashWave wave = (EntityHakiSlashWave) entity;
        if (wave.getActivationDelayTicks() > 0) return;

        // Slash type codes: 1 is scythe, 2 is axe, 3 is the pressure wave and 4 is mace. Any other
        // value, such as 0, falls through every ternary to the sword defaults.
        boolean scythe = wave.getSlashType() == 1;
        boolean axe = wave.getSlashType() == 2;
        boolean mace = wave.getSlashType() == 4;
        boolean poundPhoenix = wave.getSlashType() == 3;
        int mode = wave.getHakiMode();
        int visualTier = wave.getVisualVariant();
        // Hardening needs a non-scythe wave, mode exactly 1 and a visual tier of at least 2. It
        // replaces the normal core and edge colours and turns on the sonic overlay block even
        // though mode is below 2.
        boolean hardening = !scythe && mode == 1 && visualTier >= 2;
        Basis b = buildBasis(wave.getDirX(), wave.getDirY(), wave.getDirZ());

        // Adding partialTicks makes age fractional, so the pulse, jitter and frame choice move
        // smoothly between game ticks.
        float age = wave.getWaveAgeTicks() + partialTicks;
        // The animation runs at 0.85 frames per tick and wraps through the strip. For example, age
        // 10.3 gives 8.755, floored to 8, masked to frame 0.
        int frame = (int) Math.floor(age * 0.85F) & (ANIM_FRAMES - 1);
        // Clamping life to at least 1 keeps the division below finite when the wave reports zero
        // or negative life. lifeT is then held to 0..1, so fade stays valid after the wave
        // outlives its life.
        float life = Math.max(1.0F, wave.getLifeTicks());
        float lifeT = age / life;
        if (lifeT < 0.0F) lifeT = 0.0F;
        if (lifeT > 1.0F) lifeT = 1.0F;
        // The fade curve falls from 1.0 at birth to 0.58 at end of life. For example, lifeT 0.5
        // gives 1 - 0.25 * 0.42 = 0.895.
        double fade = 1.0D - (lifeT * lifeT * 0.42D);
        // Scales width and height by ±3.5 % over time so the slash breathes.
        double pulse = 1.0D + Math.sin(age * 0.42F) * 0.035D;
        // Half-extents for the textured layers. For example, a sword with waveWidth 2 at pulse 1
        // gets w = 3.1 and h = 1.36, while a scythe with the same width gets w = 3.9 and h = 1.82.
        double w = wave.getWaveWidth() * (scythe ? 1.95D : axe ? 1.78D : mace ? 1.70D : 1.55D) * pulse;
        double h = (scythe ? 1.82D : axe ? 1.20D : mace ? 1.26D : 1.36D) * pulse;

        // Scythes keep their own strip at every mode. Other types switch to the conqueror strip
        // from mode 3 upward.
        ResourceLocation mainTexture = scythe ? SCYTHE_TEXTURE : (mode >= 3 ? SWORD_CONQUEROR_TEXTURE : SWORD_TEXTURE);
        int coreColor = hardening ? (axe ? 0xFFF7C2 : mace ? 0xD8FFE4 : 0xF0F0FF) : coreColor(mode, scythe, axe, mace);
        int edgeColor = hardening ? (axe ? 0x2A2100 : mace ? 0x06200C : 0x222233) : edgeColor(mode, scythe, axe, mace);

        // Everything changed below is undone in the finally block, and that block also runs on the
        // early returns of the tier 70/71 and pressure-wave paths.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glPushMatrix();
        try {
            // Later geometry is built from offsets around the origin, so this translation places
            // it at the entity's render position.
            GL11.glTranslated(x, y, z);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            // Depth writes are off and blending is additive (SRC_ALPHA, ONE), so overlapping
            // layers brighten one another instead of hiding one another. Each layer's alpha scales
            // how much it adds.
            GL11.glDepthMask(false);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

            // Tiers 70 and 71 draw only the pillar trail and the 3D mesh overlay, then leave. Tier
            // 71 is passed to the overlay as the dash variant.
            if (visualTier == 70 || visualTier == 71) {
                drawRiftbreakerPillarTrail(wave, b, mode, axe, mace, age, coreColor, edgeColor);
                renderHexAttack3DOverlay(wave, age, coreColor, edgeColor, axe, mace, scythe, true);
                return;
            }

            // Tiers 72 and 73 add the curtain but do not return. The pressure-wave or normal slash
            // layers are then drawn on top.
            if (visualTier == 72 || visualTier == 73) {
                drawMasteredCurtain(b, wave, age, mode, coreColor);
            }
            // The pressure wave returns before any main-texture layer. Its stage is the visual
            // tier, raised to at least 1 here and capped at 6 inside the method.
            if (poundPhoenix) {
                drawPoundPhoenixPressureWave(b, mode, Math.max(1, visualTier), wave.getWaveWidth(), fade, age);
                return;
            }

            // Base stack: fading afterimages behind the slash, a slightly enlarged core-coloured
            // slash, then a smaller 0xFFFFFF slash pushed 0.10 forward.
            func_110776_a(mainTexture);
            drawTextureAfterImages(b, scythe, w, h, fade, edgeColor, age);
            drawTexturedSlash(b, frame, 0.0D, 0.0D, 0.0D, w * 1.08D, h * 1.08D, coreColor, (float) (0.94D * fade));
            drawTexturedSlash(b, frame, 0.10D, 0.0D, 0.0D, w * 0.92D, h * 0.86D, 0xFFFFFF, (float) (0.42D * fade));

            // Mode 3 and above also passes this check, so the conqueror layers below add to these
            // sonic layers rather than replacing them.
            if (mode >= 2 || hardening) {
                func_110776_a(SONIC_OVERLAY_TEXTURE);
                drawTexturedSlash(b, frame, -0.02D, 0.0D, 0.0D, w * 1.20D, h * 1.18D,
                    hardening ? (axe ? 0xFFF3A0 : 0xD8D8FF) : scythe ? 0xE8A8FF : axe ? 0xC8FFFF : 0xC8FFFF,
                    (float) (0.34D * fade));
                drawTexturedSlash(b, frame, 0.16D, 0.0D, 0.0D, w * 0.96D, h * 0.98D,
                    hardening ? 0xFFFFFF : scythe ? 0xFFB8FF : axe ? 0xFFF1A8 : 0xFFFFFF,
                    (float) (0.16D * fade));
                drawPressureShell(b, scythe, axe, w, h, fade, edgeColor, age);
                if (hardening) {
                    func_110776_a(FLASH_OVERLAY_TEXTURE);
                    // The flash layer is used here only for hardening. Its forward offset of 0.34
                    // places it ahead of the main slash.
                    drawTexturedSlash(b, frame, 0.34D, 0.0D, 0.0D, w * 0.58D, h * 0.66D, 0xFFFFFF, (float) (0.22D * fade));
                }
            }

            // Conqueror stack: two sculk layers, a flash placed ahead (0.54 for scythe, 0.74
            // otherwise), a tinted conqueror strip, and untextured lightning bolts.
            if (mode >= 3) {
                func_110776_a(SCULK_OVERLAY_TEXTURE);
                drawTexturedSlash(b, frame, -0.06D, 0.0D, 0.0D, w * 1.26D, h * 1.26D,
                    scythe ? 0x8E00FF : axe ? 0x8A5200 : 0xB00078,
                    (float) (0.32D * fade));
                drawTexturedSlash(b, frame, 0.04D, 0.0D, 0.0D, w * 1.10D, h * 1.08D,
                    axe ? 0xFF315F : 0xFF2F6A,
                    (float) (0.22D * fade));
                func_110776_a(FLASH_OVERLAY_TEXTURE);
                drawTexturedSlash(b, frame, scythe ? 0.54D : 0.74D, 0.0D, 0.0D, w * 0.46D, h * 0.56D,
                    axe ? 0xFFF7C2 : 0xFFF4F8,
                    (float) (0.40D * fade));
                func_110776_a(SWORD_CONQUEROR_TEXTURE);
                drawTexturedSlash(b, frame, 0.04D, 0.0D, 0.0D, w * 1.20D, h * 1.16D,
                    axe ? 0xFFD21C : 0xFF335D,
                    (float) (0.36D * fade));
                drawConquerorLightning(b, scythe, axe, w, h, fade, age);
            }

            // mainTexture is made current again because the overlay blocks above may have left
            // another texture current when drawSharpLeadingEdge runs with texturing enabled.
            func_110776_a(mainTexture);
            drawSharpLeadingEdge(b, scythe, w, h, fade, edgeColor);
            renderHexAttack3DOverlay(wave, age, coreColor, edgeColor, axe, mace, scythe, false);
        } finally {
            // These resets and the pops run on every exit from the try block. glColor4f is reset
            // to white because each quad leaves its own colour set.
            GL11.glDepthMask(true);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_ALPHA_TEST);
            GL11.glEnable(GL11.GL_CULL_FACE);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    /**
     * Adds the shared 3D slash mesh except for slash type 3. That check matters on the tier 70/71
     * path, which does not return early for type 3.
     */
    private static void renderHexAttack3DOverlay(EntityHakiSlashWave wave, float age, int coreColor, int edgeColor,
                                                 boolean axe, boolean mace, boolean scythe, boolean dashVariant) {
        if (wave.getSlashType() == 3) {
            return;
        }
        // Width has a floor of 0.95. For example, a sword with waveWidth 0.5 gives 0.59, which is
        // raised to 0.95.
        float width = (float) Math.max(0.95D,
            wave.getWaveWidth() * (scythe ? 1.65D : axe ? 1.48D : mace ? 1.34D : 1.18D));
        float height = (float) (dashVariant
            ? (scythe ? 1.55D : axe ? 1.18D : 1.06D)
            : (scythe ? 1.52D : axe ? 1.12D : mace ? 1.16D : 1.22D));
        // Only tier 73 requests the perfected mesh.
        boolean perfected = wave.getVisualVariant() == 73;
        HexAttack3DRenderer.renderHakiSlashMesh(wave.getDirX(), wave.getDirY(), wave.getDirZ(),
            width, height, age, coreColor, edgeColor, perfected);
        // The dash variant draws a second, smaller mesh (0.82 of the width, 0.78 of the height).
        // Its age is advanced by 1.6 so its animation runs out of step with the first, and it uses
        // an accent colour with an 0xFFFFFF edge.
        if (dashVariant) {
            int accent = axe ? 0xFFD21C : mace ? 0x70FFB8 : scythe ? 0xF3B2FF : 0xD8F8FF;
            HexAttack3DRenderer.renderHakiSlashMesh(wave.getDirX(), wave.getDirY(), wave.getDirZ(),
                width * 0.82F, height * 0.78F, age + 1.6F, accent, 0xFFFFFF, false);
        }
    }

    /**
     * Untextured column curtain: 2 * steps + 1 columns run from -0.78w to +0.78w across the slash,
     * and each column has an outer tint quad and an inner core quad. Columns are tallest and most
     * opaque at the centre. With tier 72, steps is 8, so there are 17 columns, and the centre
     * column (t = 0) gets rise 3.8 and alpha 0.32 while the end columns get rise 1.3 and alpha
     * 0.16.
     */
    private static void drawMasteredCurtain(Basis b, EntityHakiSlashWave wave, float age, int mode, int coreColor) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        // A width floor of 0.80 keeps the curtain visible for very thin waves.
        double w = Math.max(0.80D, wave.getWaveWidth());
        int tint = mode >= 3 ? 0xD75AFF
            : mode >= 2 ? 0x78F9FF
            : mode > 0 ? 0xC1D4FF : 0xA4E9FF;
        int steps = wave.getVisualVariant() == 73 ? 12 : 8;
        for (int i = -steps; i <= steps; i++) {
            double t = (double) i / steps;
            // The sine term shifts each column forward or back over time. Its phase depends on t,
            // so neighbouring columns sway out of step.
            double flow = Math.sin(age * 0.36D + t * 3.14D);
            double rise = 1.3D + (1.0D - Math.abs(t)) * (wave.getVisualVariant() == 73 ? 4.0D : 2.5D);
            double side = t * w * 0.78D;
            double alpha = 0.16D + (1.0D - Math.abs(t)) * 0.16D;
            // The centre sits at 0.49 * rise and the half-height is 0.52 * rise, so each column
            // reaches from just below the origin to about rise.
            drawSmallQuad(b, -0.10D - flow * 0.12D, side, rise * 0.49D, w * 0.11D, rise * 0.52D, tint, (float) alpha);
            drawSmallQuad(b, 0.02D - flow * 0.10D, side, rise * 0.60D, w * 0.055D, rise * 0.36D, coreColor, (float) (alpha * 0.85D));
        }
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }


    /**
     * Draws one untextured pillar for each whole tick travelled, placed one tick's travel apart
     * behind the front, plus a glow at the front. While the wave travels, overallFade is 1. After
     * that it falls off quadratically over the linger ticks. For example, with travel 10 and
     * linger 20, age 20 gives a linger age of 10, so 1 - 0.5 = 0.5, squared to 0.25.
     */
    private static void drawRiftbreakerPillarTrail(EntityHakiSlashWave wave, Basis b, int mode, boolean axe, boolean mace,
                                                   float age, int coreColor, int edgeColor) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        int travelTicks = Math.max(1, wave.getRiftbreakerTravelTicks());
        int lingerTicks = Math.max(1, wave.getRiftbreakerLingerTicks());
        // Pillar count is the floor of age plus 1, held between 1 and travelTicks. For example,
        // age 3.4 gives 4 pillars, and age 25 with travelTicks 10 gives 10.
        int travelled = Math.max(1, Math.min((int) Math.floor(age) + 1, travelTicks));
        double speed = wave.getTravelSpeed();
        double lingerAge = Math.max(0.0D, age - travelTicks);
        double overallFade = 1.0D - Math.min(1.0D, lingerAge / lingerTicks);
        overallFade *= overallFade;
        boolean dashRupture = wave.getVisualVariant() == 71;
        int accent = mode >= 3 ? 0xC02CFF
            : mode >= 2 ? 0x8EFFFF
            : mode > 0 ? 0xB8D8FF : 0x8EDFFF;
        int dark = mode >= 3 ? 0x2A001D
            : mode >= 2 ? 0x052A35
            : 0x07172B;
        // Axe and mace override the mode accent. Tier 71 also darkens the base colour.
        if (axe) accent = mode >= 3 ? 0xFF315F : 0xFFD21C;
        if (mace) accent = mode >= 3 ? 0xC05CFF : 0x70FFB8;
        if (dashRupture) dark = mode >= 3 ? 0x1C001A : 0x07111B;

        // One pillar per tick travelled, laid out behind the wave front
        for (int i = 0; i < travelled; i++) {
            // t is 1 for pillar 0, which sits at the front, and falls to 0 for the oldest pillar.
            // That maps to localFade running from full overallFade down to 0.42 of it.
            double t = travelled <= 1 ? 1.0D : 1.0D - (double) i / (travelled - 1);
            // The seed depends only on the pillar index and the owner id, so each pillar keeps the
            // same side offset, height and width from frame to frame. Different owners get
            // different layouts.
            double seed = (i + 1) * 12.9898D + wave.getOwnerId() * 3.731D;
            double side = Math.sin(seed) * wave.getWaveWidth() * 0.30D;
            // Pillar heights range from 2.25 to 6.10 normally, or 1.25 to 3.40 for tier 71, chosen
            // by the seed's sine.
            double h = (dashRupture ? 1.25D : 2.25D) + (0.5D + 0.5D * Math.sin(seed * 1.73D)) * (dashRupture ? 2.15D : 3.85D);
            double w = wave.getWaveWidth() * (0.20D + (0.5D + 0.5D * Math.cos(seed * 0.91D)) * 0.11D);
            // Pillar i sits i ticks of travel behind the wave's current position, matching the
            // path the wave has covered.
            double back = i * speed;
            double localFade = overallFade * (0.42D + 0.58D * t);
            double wobble = Math.sin(age * 0.28D + i * 1.37D) * 0.08D;

            // Seven layers per pillar: a dark base, a core body, an accent band, a white tip, two
            // side splinters, and a flat ground streak sized from the wave width.
            drawSmallQuad(b, -back, side, h * 0.28D, w, h * 0.28D, dark, (float) (0.72D * localFade));
            drawSmallQuad(b, -back + 0.04D, side + wobble, h * 0.62D, w * 0.72D, h * 0.25D, coreColor, (float) (0.58D * localFade));
            drawSmallQuad(b, -back + 0.08D, side - w * 0.22D, h * 0.88D, w * 0.46D, h * 0.18D, accent, (float) (0.62D * localFade));
            drawSmallQuad(b, -back + 0.12D, side + w * 0.25D, h * 1.06D, w * 0.20D, h * 0.15D, 0xFFFFFF, (float) (0.42D * localFade));
            drawSmallQuad(b, -back - 0.10D, side - w * 1.55D, h * 0.16D, w * 0.75D, h * 0.08D, edgeColor, (float) (0.38D * localFade));
            drawSmallQuad(b, -back + 0.06D, side + w * 1.35D, h * 0.10D, w * 0.64D, h * 0.07D, accent, (float) (0.32D * localFade));
            drawSmallQuad(b, -back, side, 0.04D, wave.getWaveWidth() * 0.62D, 0.055D, accent, (float) (0.30D * localFade));
        }

        // The front glow pulses by ±7 % and uses the same overallFade, so it fades together with
        // the trail.
        double frontPulse = 1.0D + Math.sin(age * 0.52D) * 0.07D;
        double frontHeight = dashRupture ? 0.95D : 1.85D;
        drawSmallQuad(b, 0.18D, 0.0D, dashRupture ? 0.78D : 1.5D, wave.getWaveWidth() * (dashRupture ? 0.34D : 0.46D) * frontPulse, frontHeight * frontPulse, accent, (float) (0.58D * overallFade));
        drawSmallQuad(b, 0.28D, 0.0D, dashRupture ? 1.05D : 1.85D, wave.getWaveWidth() * 0.22D, dashRupture ? 0.70D : 1.20D, 0xFFFFFF, (float) (0.42D * overallFade));
        if (mode >= 3) {
            // The lightning uses a fixed height of 3.6 and width 1.35 times waveWidth, rather than
            // the slash's w and h.
            drawConquerorLightning(b, false, axe, wave.getWaveWidth() * 1.35D, 3.6D, overallFade, age);
        }
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }
    /**
     * Untextured crescent built from 19 ribs. curve = sin((1 - |t|) * π / 2) is 1 at the middle
     * and 0 at the tips, so the middle bows forward and up. For a sword, the middle rib sits at
     * front -0.2 + 0.46 = 0.26 and the tips sit at -0.2.
     */
    private static void drawGetsugaCrescentWave(Basis b, int mode, boolean axe, boolean mace, double w, double h,
                                                double fade, float age, int coreColor, int edgeColor) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        double pulse = 1.0D + Math.sin(age * 0.50F) * 0.035D;
        double span = w * (axe ? 1.18D : 1.10D) * pulse;
        double body = h * (axe ? 0.92D : 0.98D) * pulse;
        int accent = mace ? 0xC8FFD8 : 0xFFF7B0;
        if (mode >= 3) accent = 0xFFF4F8;
        else if (mode >= 2) accent = mace ? 0xE8FFFF : 0xDFFFFF;

        int ribs = 9;
        for (int i = -ribs; i <= ribs; i++) {
            double t = (double) i / ribs;
            double abs = Math.abs(t);
            double curve = Math.sin((1.0D - abs) * Math.PI * 0.5D);
            double front = -0.20D + curve * (0.4D + (axe ? 0.1D : 0.06D));
            double side = t * span * 0.72D;
            double up = curve * body * 0.18D - abs * body * 0.10D;
            double segW = span * (0.045D + (1.0D - abs) * 0.040D);
            double segH = body * (0.05D + curve * 0.095D);
            // Java's & keeps the parity of negative i (for example, -1 & 1 is 1), so the two
            // colours alternate evenly across both halves.
            int color = (i & 1) == 0 ? coreColor : edgeColor;
            float alpha = (float) ((0.38D + curve * 0.28D) * fade);
            drawSmallQuad(b, front, side, up, segW, segH, color, alpha);
            drawSmallQuad(b, front - 0.08D, side * 0.82D, up - body * 0.14D, segW * 0.82D, segH * 0.48D, accent, alpha * 0.42F);
        }

        drawRingQuad(b, 0.02D, span * 0.86D, body * 0.78D, coreColor, (float) (0.18D * fade));
        drawSmallQuad(b, 0.44D, 0.0D, 0.0D, span * 0.18D, body * 0.13D, accent, (float) (0.55D * fade));
        drawSmallQuad(b, 0.54D, 0.0D, 0.0D, span * 0.08D, body * 0.38D, edgeColor, (float) (0.50D * fade));
        if (mode >= 3) {
            drawConquerorLightning(b, false, axe, span * 0.78D, body * 0.95D, fade, age);
        }
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }


    /**
     * Stage, clamped to 1..6, drives every count and size. For example, stage 4 gives 11 rings of
     * 24 slices, 4 spiral bands of 60 steps turning 4.75 times, 2 outer bands, 3 cross bands, 7
     * feather pairs and 2 spears. Untextured layers come first, then texturing is turned back on
     * for the flash and sonic strips.
     */
    private void drawPoundPhoenixPressureWave(Basis b, int mode, int stage, double waveWidth, double fade, float age) {
        if (stage < 1) stage = 1;
        if (stage > 6) stage = 6;
        int core = poundPhoenixCoreColor(mode, stage);
        int edge = poundPhoenixEdgeColor(mode, stage);
        int accent = poundPhoenixAccentColor(mode, stage);
        int highlight = poundPhoenixHighlightColor(mode, stage);

        double pulse = 1.0D + Math.sin(age * 0.55F) * 0.045D;
        double w = waveWidth * (1.22D + stage * 0.22D) * pulse;
        double h = (0.58D + stage * 0.145D) * pulse;
        double span = w * (1.10D + stage * 0.13D);
        double length = 2.58D + stage * 0.36D;
        int rings = 3 + stage * 2;
        int feathers = 3 + stage;
        int spearCount = stage >= 6 ? 3 : stage >= 4 ? 2 : 1;

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        drawSmallQuad(b, 0.06D, 0.0D, 0.0D, length * 0.58D, h * 0.30D, core, (float) (0.34D * fade));
        drawSmallQuad(b, -0.10D, 0.0D, 0.0D, length * 0.42D, h * 0.16D, 0xFFFFFF, (float) (0.30D * fade));

        // Horizontal and vertical radii of the elliptical tube, measured in the right/up plane
        // around the forward axis.
        double tubeSide = Math.max(span * (0.145D + stage * 0.018D), h * (0.58D + stage * 0.035D));
        double tubeUp = h * (0.92D + stage * 0.085D);
        // The tube runs from frontStart to frontStart + length along forward. At stage 1 that is
        // -1.315 to 1.625.
        double frontStart = -1.26D - stage * 0.055D;
        int ringSlices = stage >= 5 ? 28 : stage >= 4 ? 24 : 18;
        // Rings are spread evenly along the tube. swell is 0.86 at the ends and 1.44 in the
        // middle, so the tube bulges at its centre, and twist makes each ring's slice pattern
        // rotate over time.
        for (int i = 0; i < rings; i++) {
            double t = (double) i / Math.max(1, rings - 1);
            double front = frontStart + t * length;
            double swell = 0.86D + 0.58D * Math.sin(t * Math.PI);
            double twist = age * 0.28D + i * 0.62D;
            int color = (i & 1) == 0 ? accent : highlight;
            float alpha = (float) ((0.155D + stage * 0.023D - t * 0.022D) * fade);
            drawPoundTubeRing(b, front, tubeSide * swell, tubeUp * swell, color, alpha, ringSlices, twist);
            // From stage 4, even-numbered rings get a larger outer ring in the edge colour that
            // turns the opposite way at 0.65 times the speed.
            if (stage >= 4 && (i & 1) == 0) {
                drawPoundTubeRing(b, front + 0.035D, tubeSide * swell * 1.28D, tubeUp * swell * 1.18D, edge, alpha * 0.42F, ringSlices, -twist * 0.65D);
            }
        }

        // Spiral bands are spaced 2π / bands apart in phase. Bands 0, 1 and 2 take highlight,
        // accent and core, and any further band takes edge. Each band is drawn as spiralSteps - 1
        // joined segments.
        int spiralBands = stage >= 6 ? 6 : stage >= 5 ? 5 : stage >= 4 ? 4 : 3;
        int spiralSteps = 24 + stage * 9;
        double spiralTurns = stage >= 6 ? 6.80D : stage >= 5 ? 5.85D : stage >= 4 ? 4.75D : 2.90D;
        for (int band = 0; band < spiralBands; band++) {
            double phase = age * 0.30D + band * (Math.PI * 2.0D / Math.max(1, spiralBands));
            int spiralColor = band == 0 ? highlight : band == 1 ? accent : band == 2 ? core : edge;
            float baseAlpha = (float) ((band == 0 ? 0.42D : band == 1 ? 0.30D : band == 2 ? 0.22D : 0.16D) * fade);
            for (int i = 0; i < spiralSteps - 1; i++) {
                double t0 = (double) i / Math.max(1, spiralSteps - 1);
                double t1 = (double) (i + 1) / Math.max(1, spiralSteps - 1);
                double front0 = frontStart + t0 * length;
                double front1 = frontStart + t1 * length;
                double swell0 = 0.78D + 0.78D * Math.sin(t0 * Math.PI);
                double swell1 = 0.78D + 0.78D * Math.sin(t1 * Math.PI);
                double taper0 = 1.06D - t0 * 0.12D;
                double taper1 = 1.06D - t1 * 0.12D;
                // Over the tube's length the angle advances spiralTurns full turns, so higher
                // stages wind more tightly.
                double a0 = phase + t0 * Math.PI * 2.0D * spiralTurns;
                double a1 = phase + t1 * Math.PI * 2.0D * spiralTurns;
                double sr0 = tubeSide * swell0 * taper0;
                double sr1 = tubeSide * swell1 * taper1;
                double ur0 = tubeUp * swell0 * taper0;
                double ur1 = tubeUp * swell1 * taper1;
                // Ribbon half-width is span times thick. For example, stage 5 gives (0.082 +
                // 0.035) * span.
                double thick = (stage >= 5 ? 0.082D : 0.062D) + stage * 0.007D;
                float a = (float) (baseAlpha * (0.82D + 0.36D * Math.sin(t0 * Math.PI)));
                drawPoundTubeRibbonSegment(b, front0, a0, sr0, ur0, front1, a1, sr1, ur1, span * thick, spiralColor, a);
            }
        }

        // From stage 3, wider outer ribbons (1.58 and 1.42 times the radii) rotate against the
        // inner spiral, because their phase uses -age, and they wind at 0.62 times the spiral's
        // turns.
        if (stage >= 3) {
            int outerBands = stage >= 6 ? 4 : stage >= 5 ? 3 : 2;
            int outerSteps = 18 + stage * 7;
            for (int band = 0; band < outerBands; band++) {
                double phase = -age * 0.18D + Math.PI * 0.32D + band * (Math.PI * 2.0D / Math.max(1, outerBands));
                int color = band == 0 ? 0xFFFFFF : band == 1 ? accent : edge;
                float baseAlpha = (float) ((stage >= 5 ? 0.235D : 0.175D) * fade);
                for (int i = 0; i < outerSteps - 1; i++) {
                    double t0 = (double) i / Math.max(1, outerSteps - 1);
                    double t1 = (double) (i + 1) / Math.max(1, outerSteps - 1);
                    double front0 = frontStart + t0 * length;
                    double front1 = frontStart + t1 * length;
                    double grow0 = 0.92D + 0.82D * Math.sin(t0 * Math.PI);
                    double grow1 = 0.92D + 0.82D * Math.sin(t1 * Math.PI);
                    double a0 = phase + t0 * Math.PI * 2.0D * (spiralTurns * 0.62D);
                    double a1 = phase + t1 * Math.PI * 2.0D * (spiralTurns * 0.62D);
                    double sr0 = tubeSide * grow0 * 1.58D;
                    double sr1 = tubeSide * grow1 * 1.58D;
                    double ur0 = tubeUp * grow0 * 1.42D;
                    double ur1 = tubeUp * grow1 * 1.42D;
                    float a = (float) (baseAlpha * (0.62D + 0.36D * Math.sin(t0 * Math.PI)));
                    drawPoundTubeRibbonSegment(b, front0, a0, sr0, ur0, front1, a1, sr1, ur1, span * 0.055D, color, a);
                }
            }
        }

        // From stage 4, thinner cross ribbons in core and edge colours run at 0.72 times the
        // spiral's turns, with radii that swell toward the middle.
        if (stage >= 4) {
            int crossBands = stage >= 6 ? 4 : 3;
            int crossSteps = 18 + stage * 6;
            for (int band = 0; band < crossBands; band++) {
                double phase = -age * 0.24D + Math.PI * 0.5D + band * Math.PI;
                int color = band == 0 ? core : edge;
                float baseAlpha = (float) ((stage >= 5 ? 0.18D : 0.13D) * fade);
                for (int i = 0; i < crossSteps - 1; i++) {
                    double t0 = (double) i / Math.max(1, crossSteps - 1);
                    double t1 = (double) (i + 1) / Math.max(1, crossSteps - 1);
                    double front0 = frontStart + t0 * length;
                    double front1 = frontStart + t1 * length;
                    double a0 = phase + t0 * Math.PI * 2.0D * (spiralTurns * 0.72D);
                    double a1 = phase + t1 * Math.PI * 2.0D * (spiralTurns * 0.72D);
                    double sr0 = tubeSide * (0.72D + 0.64D * Math.sin(t0 * Math.PI));
                    double sr1 = tubeSide * (0.72D + 0.64D * Math.sin(t1 * Math.PI));
                    double ur0 = tubeUp * (0.62D + 0.58D * Math.sin(t0 * Math.PI));
                    double ur1 = tubeUp * (0.62D + 0.58D * Math.sin(t1 * Math.PI));
                    drawPoundTubeRibbonSegment(b, front0, a0, sr0, ur0, front1, a1, sr1, ur1, span * 0.045D, color, baseAlpha);
                }
            }
        }

        // Feathers come in mirrored pairs: one above on +side, and one on -side lower at -0.35
        // times the height. They spread outward and forward as t grows, and the last two pairs use
        // the edge colour.
        for (int i = 0; i < feathers; i++) {
            double t = (double) i / Math.max(1, feathers - 1);
            double front = -0.54D + t * (1.22D + stage * 0.10D);
            double side = span * (0.16D + t * (stage >= 4 ? 0.44D : 0.30D));
            double up = h * (0.10D + Math.sin(t * Math.PI) * (stage >= 4 ? 0.58D : 0.38D));
            double fw = span * Math.max(0.060D, 0.20D - t * 0.045D + stage * 0.008D);
            double fh = h * (0.060D + (1.0D - t) * 0.060D + stage * 0.005D);
            int color = i >= feathers - 2 ? edge : accent;
            float a = (float) ((0.22D - t * 0.055D + stage * 0.007D) * fade);
            drawSmallQuad(b, front, side, up, fw, fh, color, a);
            drawSmallQuad(b, front, -side, -up * 0.35D, fw, fh, color, a);
        }

        // With one spear, it sits at the centre. With two, the second is on -side. With three, the
        // third is on +side. Side spears are 0.82 times the size.
        for (int i = 0; i < spearCount; i++) {
            double side = spearCount == 1 ? 0.0D : (i == 0 ? 0.0D : i == 1 ? -span * 0.20D : span * 0.20D);
            double lenMul = i == 0 ? 1.0D : 0.82D;
            drawSmallQuad(b, 1.06D + stage * 0.15D, side, 0.0D, span * (0.13D * lenMul), h * (0.16D * lenMul), 0xFFFFFF, (float) (0.68D * fade));
            drawSmallQuad(b, 1.22D + stage * 0.16D, side, 0.0D, span * (0.055D * lenMul), h * (0.38D * lenMul), edge, (float) (0.62D * fade));
        }

        // Two accent bars behind the tube, mirrored on both sides. Stage 5 and above adds a third,
        // edge-coloured bar further back.
        drawSmallQuad(b, -1.04D, span * 0.22D, h * 0.08D, span * 0.18D, h * 0.06D, accent, (float) (0.24D * fade));
        drawSmallQuad(b, -1.04D, -span * 0.22D, -h * 0.08D, span * 0.18D, h * 0.06D, accent, (float) (0.24D * fade));

        if (stage >= 5) {
            drawSmallQuad(b, -1.16D, 0.0D, 0.0D, span * 0.18D, h * 0.12D, edge, (float) (0.18D * fade));
        }
        if (mode >= 3) {
            drawConquerorLightning(b, false, false, span * 0.80D, h * 1.60D, fade, age);
        }
        GL11.glEnable(GL11.GL_TEXTURE_2D);

        func_110776_a(FLASH_OVERLAY_TEXTURE);
        // Here the frame comes from whole ticks of age, not the 0.85 rate used in func_76986_a.
        // The sonic layer below is offset by 2 frames so the two strips do not show the same
        // column.
        drawTexturedSlash(b, (int) age & (ANIM_FRAMES - 1), 0.06D, 0.0D, 0.0D, span * (stage >= 5 ? 0.82D : 0.66D), h * (stage >= 4 ? 1.35D : 1.02D), highlight, (float) (0.12D * fade));
        if (mode >= 2 || stage >= 4) {
            func_110776_a(SONIC_OVERLAY_TEXTURE);
            drawTexturedSlash(b, ((int) age + 2) & (ANIM_FRAMES - 1), 0.0D, 0.0D, 0.0D, span * (stage >= 5 ? 1.02D : 0.82D), h * (stage >= 5 ? 1.55D : 1.18D), mode >= 3 ? 0xFF2448 : stage >= 5 ? 0x6BD7FF : stage >= 4 ? 0x9CFFFF : 0xDFFFFF, (float) ((stage >= 4 ? 0.15D : 0.10D) * fade));
        }
    }

    /**
     * Places slices quads around the ellipse at one forward position. Each quad is centred on the
     * ellipse, stretched along the curve's tangent, and given depth along forward. Alternate
     * slices use 0.74 alpha. Slices is raised to at least 6, and depth grows with the larger
     * radius.
     */
    private static void drawPoundTubeRing(Basis b, double front, double sideRadius, double upRadius, int color, float alpha, int slices, double twist) {
        if (alpha <= 0.01F) return;
        if (slices < 6) slices = 6;
        double depth = 0.055D + Math.max(sideRadius, upRadius) * 0.038D;
        for (int i = 0; i < slices; i++) {
            double angle = twist + i * Math.PI * 2.0D / slices;
            Vec center = makeTubePoint(b, front, sideRadius, upRadius, angle);
            Vec tangent = makeTubeTangent(b, sideRadius, upRadius, angle, Math.max(sideRadius, upRadius) * 0.072D);
            Vec axis = scale(b.forward, depth);
            drawOrientedQuad(center, tangent, axis, color, alpha * (i % 2 == 0 ? 1.0F : 0.74F));
        }
    }

    /**
     * Joins two tube points, each widened by thickness along its own tangent. Successive calls
     * with the same end inputs share their edge vertices, which is how the spiral loops render as
     * continuous ribbons.
     */
    private static void drawPoundTubeRibbonSegment(Basis b, double front0, double angle0, double sideRadius0, double upRadius0, double front1, double angle1, double sideRadius1, double upRadius1, double thickness, int color, float alpha) {
        if (alpha <= 0.01F) return;
        Vec p0 = makeTubePoint(b, front0, sideRadius0, upRadius0, angle0);
        Vec p1 = makeTubePoint(b, front1, sideRadius1, upRadius1, angle1);
        Vec t0 = makeTubeTangent(b, sideRadius0, upRadius0, angle0, thickness);
        Vec t1 = makeTubeTangent(b, sideRadius1, upRadius1, angle1, thickness);
        Tessellator t = Tessellator.field_78398_a;
        GL11.glColor4f(colorR(color), colorG(color), colorB(color), alpha);
        t.func_78382_b();
        vertex(t, sub(p0, t0));
        vertex(t, sub(p1, t1));
        vertex(t, add(p1, t1));
        vertex(t, add(p0, t0));
        t.func_78381_a();
    }

    /**
     * A point on an ellipse around the forward axis: angle 0 lands at +right * sideRadius, and π/2
     * lands at +up * upRadius.
     */
    private static Vec makeTubePoint(Basis b, double front, double sideRadius, double upRadius, double angle) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        return add(add(scale(b.forward, front), scale(b.right, c * sideRadius)), scale(b.up, s * upRadius));
    }

    /**
     * The ellipse's derivative, rescaled to length halfWidth. When both radii are zero the tangent
     * has no length, so the right axis is used instead.
     */
    private static Vec makeTubeTangent(Basis b, double sideRadius, double upRadius, double angle, double halfWidth) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        Vec tangent = add(scale(b.right, -s * sideRadius), scale(b.up, c * upRadius));
        double len = Math.sqrt(tangent.x * tangent.x + tangent.y * tangent.y + tangent.z * tangent.z);
        if (len < 0.0001D) return scale(b.right, halfWidth);
        return scale(tangent, halfWidth / len);
    }

    /**
     * Corners are center ± right ± up, so right and up are half-extent vectors, and the quad can
     * lie in any plane.
     */
    private static void drawOrientedQuad(Vec center, Vec right, Vec up, int color, float alpha) {
        if (alpha <= 0.01F) return;
        Tessellator t = Tessellator.field_78398_a;
        GL11.glColor4f(colorR(color), colorG(color), colorB(color), alpha);
        t.func_78382_b();
        vertex(t, sub(sub(center, right), up));
        vertex(t, sub(add(center, right), up));
        vertex(t, add(add(center, right), up));
        vertex(t, add(sub(center, right), up));
        t.func_78381_a();
    }

    /**
     * Four thin bars at ±0.48 of the width and height outline a rectangle. The side bars are drawn
     * at 0.82 alpha.
     */
    private static void drawPoundRing(Basis b, double front, double w, double h, int color, float alpha) {
        drawSmallQuad(b, front, 0.0D, h * 0.48D, w * 0.40D, h * 0.04D, color, alpha);
        drawSmallQuad(b, front, 0.0D, -h * 0.48D, w * 0.40D, h * 0.04D, color, alpha);
        drawSmallQuad(b, front, w * 0.48D, 0.0D, w * 0.04D, h * 0.34D, color, alpha * 0.82F);
        drawSmallQuad(b, front, -w * 0.48D, 0.0D, w * 0.04D, h * 0.34D, color, alpha * 0.82F);
    }

    /**
     * Mode wins over stage: the stage only chooses the colour when mode is 0 or below. This rule
     * holds for all four colour helpers of the pressure wave.
     */
    private static int poundPhoenixCoreColor(int mode, int stage) {
        if (mode >= 3) return 0xFF2448;
        if (mode >= 2) return 0xBFFFFF;
        if (mode > 0) return 0x111826;
        if (stage >= 6) return 0xEFFFFF;
        if (stage == 5) return 0x71D6FF;
        if (stage == 4) return 0xA7F4FF;
        if (stage == 3) return 0xDFFFFF;
        if (stage == 2) return 0x8FE6FF;
        return 0xCFFFFF;
    }

    private static int poundPhoenixEdgeColor(int mode, int stage) {
        if (mode >= 3) return 0x170010;
        if (mode >= 2) return 0xFFFFFF;
        if (mode > 0) return 0xD8F7FF;
        if (stage >= 6) return 0x06162E;
        if (stage == 5) return 0x09265A;
        if (stage == 4) return 0x2D78C9;
        return 0xFFFFFF;
    }

    private static int poundPhoenixAccentColor(int mode, int stage) {
        if (mode >= 3) return 0xFF7890;
        if (mode >= 2) return 0x65F7FF;
        if (mode > 0) return 0x1D2B44;
        if (stage >= 6) return 0x0B2A70;
        if (stage == 5) return 0x1654B0;
        if (stage == 4) return 0x39B9FF;
        if (stage == 3) return 0xAEEFFF;
        if (stage == 2) return 0x69CFFF;
        return 0xE8FFFF;
    }

    private static int poundPhoenixHighlightColor(int mode, int stage) {
        if (mode >= 3) return 0xFFF4F8;
        if (mode >= 2) return 0xE8FFFF;
        if (mode > 0) return 0xFFFFFF;
        if (stage >= 6) return 0xFFFFFF;
        if (stage == 5) return 0xD5F7FF;
        if (stage == 4) return 0xFFFFFF;
        if (stage == 3) return 0xEFFFFF;
        return 0xFFFFFF;
    }

    /**
     * Six copies trail behind at steps of 0.70, or 0.58 for scythes. Each is larger and dimmer
     * than the last, with alpha 0.27 / i, so the sixth gets 0.045. The frame i + (int) age
     * staggers their animation, and jitter sways each copy sideways and up.
     */
    private void drawTextureAfterImages(Basis b, boolean scythe, double w, double h, double fade, int edgeColor, float age) {
        for (int i = 1; i <= 6; i++) {
            double back = -i * (scythe ? 0.58D : 0.70D);
            double sideJitter = Math.sin(age * 0.20F + i * 1.4F) * (scythe ? 0.11D : 0.07D);
            double upJitter = Math.cos(age * 0.23F + i * 0.9F) * (scythe ? 0.08D : 0.04D);
            double scale = 1.0D + i * (scythe ? 0.11D : 0.08D);
            float alpha = (float) ((0.27D / i) * fade);
            drawTexturedSlash(b, i + (int) age, back, sideJitter, upJitter, w * scale, h * scale, edgeColor, alpha);
        }
    }

    /**
     * Two flat bar groups bracket the slash, one behind at -0.08 and one in front at 0.18. Both
     * scale by a breathing factor between 1.13 and 1.23.
     */
    private static void drawPressureShell(Basis b, boolean scythe, boolean axe, double w, double h, double fade, int edgeColor, float age) {
        double wave = 1.18D + Math.sin(age * 0.32F) * 0.05D;
        drawRingQuad(b, -0.08D, w * wave * 1.10D, h * wave * 1.12D, scythe ? 0xF1C6FF : axe ? 0xFFF1A8 : 0xB8FFF0, (float) (0.22D * fade));
        drawRingQuad(b, 0.18D, w * wave * 0.86D, h * wave * 0.82D, edgeColor, (float) (0.18D * fade));
    }

    /**
     * A bright bar near the right side of the slash, with a white core pushed 0.06 further
     * forward. Scythes place it at 0.86 instead of 1.05.
     */
    private static void drawSharpLeadingEdge(Basis b, boolean scythe, double w, double h, double fade, int edgeColor) {
        double front = scythe ? 0.86D : 1.05D;
        drawSmallQuad(b, front, w * 0.28D, -h * 0.03D, w * 0.12D, h * 0.72D, edgeColor, (float) (0.74D * fade));
        drawSmallQuad(b, front + 0.06D, w * 0.20D, -h * 0.03D, w * 0.07D, h * 0.48D, 0xFFFFFF, (float) (0.54D * fade));
    }

    /**
     * Bolts are spread evenly across side positions -0.94 to 0.94 (scaled by 0.56w), and jitter in
     * side, up and forward with age. Each bolt is a bright segment with a dark one just behind it.
     */
    private static void drawConquerorLightning(Basis b, boolean scythe, boolean axe, double w, double h, double fade, float age) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        int count = scythe ? 10 : axe ? 9 : 8;
        for (int i = 0; i < count; i++) {
            double t = -0.94D + i * (1.88D / Math.max(1, count - 1));
            double side = t * w * 0.56D + Math.sin(age * 0.73F + i * 2.0F) * w * 0.08D;
            double up = Math.cos(age * 0.61F + i * 1.7F) * h * 0.48D;
            double front = Math.sin(age * 0.27F + i) * 0.34D;
            drawLightningSegment(b, front, side, up, w * 0.11D, h * 0.20D, axe ? 0xFFD21C : 0xFF335D, (float) (0.88D * fade));
            drawLightningSegment(b, front - 0.07D, side * 1.03D, up * 0.94D, w * 0.08D, h * 0.14D, axe ? 0x4A0010 : 0x130012, (float) (0.62D * fade));
        }
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    // The texture is a horizontal strip of ANIM_FRAMES frames; pick the column for this frame
    private static void drawTexturedSlash(Basis b, int frame, double front, double side, double up, double w, double h, int color, float alpha) {
        // Layers whose fade-scaled alpha is 0.01 or below are skipped entirely, which drops spent
        // afterimages and fully faded overlays. For example, 0.16 * 0.05 = 0.008 is skipped.
        if (alpha <= 0.01F) return;
        Vec c = makePoint(b, front, side, up);
        Vec r = scale(b.right, w);
        Vec u = scale(b.up, h);
        Tessellator t = Tessellator.field_78398_a;
        GL11.glColor4f(colorR(color), colorG(color), colorB(color), alpha);
        // Frame 13 masks to 5, which gives u from 0.625 to 0.75. v is 1 on the bottom (-up) edge
        // and 0 on the top edge.
        double u0 = (frame & (ANIM_FRAMES - 1)) / (double) ANIM_FRAMES;
        double u1 = u0 + 1.0D / ANIM_FRAMES;
        t.func_78382_b();
        vertexUv(t, sub(sub(c, r), u), u0, 1.0D);
        vertexUv(t, sub(add(c, r), u), u1, 1.0D);
        vertexUv(t, add(add(c, r), u), u1, 0.0D);
        vertexUv(t, add(sub(c, r), u), u0, 0.0D);
        t.func_78381_a();
    }

    /**
     * Draws three flat bars rather than a closed loop: one long central bar, plus two shorter bars
     * offset diagonally up-left and down-right at 0.75 alpha.
     */
    private static void drawRingQuad(Basis b, double front, double w, double h, int color, float alpha) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        drawSmallQuad(b, front, 0.0D, 0.0D, w, h * 0.08D, color, alpha);
        drawSmallQuad(b, front, -w * 0.42D, h * 0.18D, w * 0.34D, h * 0.06D, color, alpha * 0.75F);
        drawSmallQuad(b, front, w * 0.42D, -h * 0.18D, w * 0.34D, h * 0.06D, color, alpha * 0.75F);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    /**
     * A main segment plus a smaller kink placed 0.10 forward, offset right by 0.55w and down by
     * 0.42h.
     */
    private static void drawLightningSegment(Basis b, double front, double side, double up, double w, double h, int color, float alpha) {
        drawSmallQuad(b, front, side, up, w, h, color, alpha);
        drawSmallQuad(b, front + 0.10D, side + w * 0.55D, up - h * 0.42D, w * 0.68D, h * 0.68D, color, alpha * 0.78F);
    }

    /**
     * An axis-aligned quad in the right/up plane, centred on a basis offset, with half-extents hw
     * and hh. It emits positions only, so whether texturing applies is up to the caller's GL
     * state.
     */
    private static void drawSmallQuad(Basis b, double front, double side, double up, double hw, double hh, int color, float alpha) {
        if (alpha <= 0.01F) return;
        Vec c = makePoint(b, front, side, up);
        Vec r = scale(b.right, hw);
        Vec u = scale(b.up, hh);
        Tessellator t = Tessellator.field_78398_a;
        GL11.glColor4f(colorR(color), colorG(color), colorB(color), alpha);
        t.func_78382_b();
        vertex(t, sub(sub(c, r), u));
        vertex(t, sub(add(c, r), u));
        vertex(t, add(add(c, r), u));
        vertex(t, add(sub(c, r), u));
        t.func_78381_a();
    }

    /**
     * World-space offset equal to front * forward + side * right + up * up, relative to the
     * translated origin.
     */
    private static Vec makePoint(Basis b, double front, double side, double up) {
        return add(add(scale(b.forward, front), scale(b.right, side)), scale(b.up, up));
    }

    // Orthonormal frame from the travel direction: right stays horizontal, up = forward x right
    private static Basis buildBasis(double dx, double dy, double dz) {
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero or near-zero direction falls back to +Z so the frame stays defined.
        if (len < 0.0001D) {
            dx = 0.0D;
            dy = 0.0D;
            dz = 1.0D;
            len = 1.0D;
        }
        dx /= len;
        dy /= len;
        dz /= len;

        Basis b = new Basis();
        b.forward = new Vec(dx, dy, dz);

        // (dz, 0, -dx) is horizontal and perpendicular to forward. For a straight-up or
        // straight-down forward it has no length, so +X is used. For example, forward (1, 0, 0)
        // gives right (0, 0, -1), and the cross product then gives up (0, 1, 0).
        double rx = dz;
        double rz = -dx;
        double rLen = Math.sqrt(rx * rx + rz * rz);
        if (rLen < 0.0001D) {
            rx = 1.0D;
            rz = 0.0D;
        } else {
            rx /= rLen;
            rz /= rLen;
        }
        b.right = new Vec(rx, 0.0D, rz);

        double ux = b.forward.y * b.right.z - b.forward.z * b.right.y;
        double uy = b.forward.z * b.right.x - b.forward.x * b.right.z;
        double uz = b.forward.x * b.right.y - b.forward.y * b.right.x;
        double uLen = Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (uLen < 0.0001D) {
            ux = 0.0D;
            uy = 1.0D;
            uz = 0.0D;
        } else {
            ux /= uLen;
            uy /= uLen;
            uz /= uLen;
        }
        b.up = new Vec(ux, uy, uz);
        return b;
    }

    /**
     * Vec helpers return new instances and never modify their inputs.
     */
    private static Vec add(Vec a, Vec b) {
        return new Vec(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    private static Vec sub(Vec a, Vec b) {
        return new Vec(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    private static Vec scale(Vec a, double s) {
        return new Vec(a.x * s, a.y * s, a.z * s);
    }

    /**
     * vertex sends a position alone, while vertexUv also sends texture coordinates for the strip
     * layers.
     */
    private static void vertex(Tessellator t, Vec p) {
        t.func_78377_a(p.x, p.y, p.z);
    }

    private static void vertexUv(Tessellator t, Vec p, double u, double v) {
        t.func_78374_a(p.x, p.y, p.z, u, v);
    }

    /**
     * Mace is checked first, then axe, then sword or scythe. Inside each branch the mode
     * thresholds are checked as at least 3, at least 2, above 0, and otherwise.
     */
    private static int coreColor(int mode, boolean scythe, boolean axe, boolean mace) {
        if (mace) {
            if (mode >= 3) return 0xE8FFE8;
            if (mode >= 2) return 0xDFFFFF;
            if (mode > 0) return 0xC8FFD8;
            return 0xC8FFD8;
        }
        if (axe) {
            if (mode >= 3) return 0xFFF7C2;
            if (mode >= 2) return 0xC8FFFF;
            if (mode > 0) return 0xFFF1A3;
            return 0xFFF0A0;
        }
        if (mode >= 3) {
            return scythe ? 0xFFD6F5 : 0xFFFFFF;
        }
        if (mode >= 2) return 0xD8FFFF;
        if (mode > 0) return scythe ? 0xFF8FFF : 0xD7B8FF;
        return scythe ? 0xF3D8FF : 0xE8FCFF;
    }

    private static int edgeColor(int mode, boolean scythe, boolean axe, boolean mace) {
        if (mace) {
            if (mode >= 3) return 0x55FF82;
            if (mode >= 2) return 0x70FFB8;
            if (mode > 0) return 0x0A2810;
            return 0x55FF82;
        }
        if (axe) {
            if (mode >= 3) return 0xFFD21C;
            if (mode >= 2) return 0xFFD927;
            if (mode > 0) return 0xFFD21F;
            return 0xFFD42A;
        }
        if (mode >= 3) return 0xFF335D;
        if (mode >= 2) return scythe ? 0xFF72F2 : 0x63F7FF;
        if (mode > 0) return scythe ? 0xD94BFF : 0x4B2CFF;
        return scythe ? 0xFF4FE8 : 0x00E6FF;
    }

    /**
     * Extracts one 0..255 channel as 0..1. For example, 0x80FF00 gives 128 / 255 ≈ 0.502 for red.
     * Bits above 24 are ignored.
     */
    private static float colorR(int rgb) {
        return ((rgb >> 16) & 255) / 255.0F;
    }

    private static float colorG(int rgb) {
        return ((rgb >> 8) & 255) / 255.0F;
    }

    private static float colorB(int rgb) {
        return (rgb & 255) / 255.0F;
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return EMPTY_TEXTURE;
    }

    /**
     * Filled only by buildBasis, which sets forward, right and up to unit vectors that are
     * perpendicular to one another.
     */
    private static final class Basis {
        private Vec forward;
        private Vec right;
        private Vec up;
    }

    /**
     * Immutable 3-component vector for the geometry helpers.
     */
    private static final class Vec {
        private final double x;
        private final double y;
        private final double z;

        private Vec(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
