/*
 * Draws procedural 3D attack effects on the client from instances fed in by receive(), plus a
 * charge effect near the local player while a technique is being charged. receive() adds, replaces
 * or cancels entries in one shared list capped at 64; tick() ages them once per client tick and
 * drops expired ones, or all of them when the world changes. render() runs after the world is
 * drawn, translates each instance relative to the interpolated camera, and dispatches on style and
 * phase to mesh builders that emit quads through the shared Tessellator. Those builders read the
 * static activeColor and activeRainbow, which render() sets per instance and resets in a finally
 * block, to override or tint their default colours. Player copies go through the entity renderer,
 * with GL state saved and unwound afterwards; after-images are captured once into display lists
 * and then replayed. register() must run once for any of the event handlers to be called.
 */
package com.example.examplemod.client.fxrender;

import com.example.examplemod.ModConfig;
import com.example.examplemod.client.jrmc.HexBlackholeChargeRenderAdapter;
import com.example.examplemod.client.jrmc.HexTechHudColors;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;

/**
 * Client procedural renderer for configured 3D attack styles.
 */
@SideOnly(Side.CLIENT)
public final class HexAttack3DRenderer {
    /**
     * Cap on stored instances. New entries are appended, so when receive() hits the cap it evicts
     * index 0, the oldest, and deletes its display list.
     */
    private static final int MAX_INSTANCES = 64;
    /**
     * Squared cutoff of 140 blocks, compared with a squared distance so render() needs no square
     * root per instance.
     */
    private static final double MAX_RENDER_DISTANCE_SQ = 140.0 * 140.0;
    /**
     * Hue table used by setHsv when neither colour override is active.
     */
    private static final int[] RAINBOW = new int[256];

    static {
        // Entry i gets hue i/256 at saturation 0.72 and full brightness, so entry 0 is hue 0 and
        // entry 128 is hue 0.5.
        for (int i = 0; i < RAINBOW.length; i++) {
            RAINBOW[i] = Color.HSBtoRGB(i / 256.0f, 0.72f, 1.0f);
        }
    }

    /**
     * Style codes as sent to receive(), which accepts 1 to 20. Codes 9 through 20 have no constant
     * here and are tested by number in render() and in the charge methods.
     */
    private static final int STYLE_BLACKHOLE = 1;
    private static final int STYLE_BEAM = 2;
    private static final int STYLE_STARDUST = 3;
    private static final int STYLE_TWISTER = 4;
    private static final int STYLE_PHANTOM = 5;
    private static final int STYLE_AFTER_IMAGE = 6;
    private static final int STYLE_PHANTOM_BEAM = 7;
    private static final int STYLE_TRANSFORMATION_BURST = 8;
    /**
     * Only LAUNCH moves an instance: px, py and pz add velocity times age just for this phase.
     * CANCEL is never stored, because receive() deletes the matching instance and returns.
     */
    private static final int LAUNCH = 0; // 속도를 따라 이동하는 발사 단계
    private static final int ACTIVE = 1; // 지속형
    private static final int DETONATE = 2; // 폭발
    private static final int CANCEL = 3; // 해당 인스턴스 제거

    /**
     * Shared list with no synchronization. receive(), tick() and render() all read or change it,
     * and entries own GL display lists that must be freed through disposeSnapshot.
     */
    private static final List<Instance> INSTANCES = new ArrayList<Instance>();
    /**
     * Sole listener object; the private constructor keeps it the only instance.
     */
    private static final HexAttack3DRenderer INSTANCE = new HexAttack3DRenderer();
    /**
     * Set by the first register() call so later calls do not add the listeners twice.
     */
    private static boolean registered;
    /**
     * Colour override read by the mesh helpers. Any negative value, including the default
     * 0xFFFFFFFF (that is -1), means each helper keeps its own colour; 0 to 0xFFFFFF replaces it.
     */
    private static int activeColor = 0xFFFFFFFF;
    /**
     * When true, setHsv and the stardust meshes cycle colours instead of using activeColor.
     */
    private static boolean activeRainbow;
    /**
     * World that the stored instances belong to. A different world seen in receive() or tick()
     * empties the list first.
     */
    private static World currentWorld;

    /** 검은 구멍 개인 장전 상태. */
    private static int blackholeChargeTicks;
    /**
     * True only while localChargeStyle is STYLE_BLACKHOLE. blackholeChargeTicks copies
     * localChargeTicks whenever a non-zero style is set.
     */
    private static boolean blackholeCharging;
    /**
     * Local charge state: style 0 means no charge, ticks count consecutive calls with the same
     * style up to 140, and colour -1 means default while -2 means rainbow.
     */
    private static int localChargeStyle;
    private static int localChargeColor = 0xFFFFFFFF;
    private static int localChargeTicks;
    /**
     * True only while renderPlayerCopy is driving the entity renderer. It blocks nested copies and
     * makes suppressPhantomLabels cancel name labels.
     */
    private static boolean renderingPhantomCopy;
    /**
     * Makes a failed player-copy render print one message instead of one per frame.
     */
    private static boolean warnedPhantomRenderer;

    /**
     * Lets other render code detect that the entity being drawn is a copy made here.
     */
    public static boolean isRenderingPhantomCopy() { return renderingPhantomCopy; }

    /**
     * 플레이어 복제본을 그리는 동안 이름표 렌더를 취소한다.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void suppressPhantomLabels(RenderLivingEvent.Specials.Pre event) {
        // HIGHEST priority makes this listener run before lower-priority listeners of the same
        // event, so the label is cancelled before they see it.
        if (renderingPhantomCopy) event.setCanceled(true);
    }

    /**
     * One received effect: spawn point, per-tick velocity or parameters, clamped size and life,
     * age in ticks since receipt, owner id, colour, and an optional captured player model.
     */
    private static final class Instance {
        /**
         * age starts at 0 and is raised only by tick(); the instance is dropped once age reaches
         * life.
         */
        int id, dimension, style, phase, life, age;
        /**
         * Entity id used to look up a player for the after-image, phantom and aegis styles; -1
         * means no owner.
         */
        int ownerEntityId = -1;
        /**
         * -1 means no override, -2 means rainbow, and 0 to 0xFFFFFF is a fixed RGB colour;
         * receive() turns any other value into -1.
         */
        int color = 0xFFFFFFFF;
        /**
         * GL display list name holding the captured after-image model; 0 means none.
         */
        int snapshotList;
        /**
         * Packed light value recorded at capture time and reused whenever the list is replayed.
         */
        int snapshotLight;
        /**
         * Set before the first capture try, so a failed capture is not repeated every frame.
         */
        boolean snapshotAttempted;
        /**
         * Most styles treat dx, dy, dz as a per-tick velocity or a direction. Twister and
         * after-image instead carry height, mode, flag and yaw or pitch values in them, as decoded
         * in render() and renderAfterImage.
         */
        double x, y, z, dx, dy, dz;
        float size;

        /**
         * Needs a current GL context. It zeroes the name after deleting, so a second call does
         * nothing; every removal path in this class calls it before dropping the instance.
         */
        void disposeSnapshot() {
            if (snapshotList != 0) {
                GL11.glDeleteLists(snapshotList, 1);
                snapshotList = 0;
            }
        }

        Instance(int id, int dimension, int style, int phase, int life,
                double x, double y, double z, double dx, double dy, double dz, float size) {
            // Life is clamped to 1..600 ticks, so 0 becomes 1 and 1000 becomes 600.
            this.id = id; this.dimension = dimension; this.style = style; this.phase = phase; this.life = Math.max(1, Math.min(600, life));
            this.x = x; this.y = y; this.z = z; this.dx = dx; this.dy = dy; this.dz = dz;
            // Size is clamped to 0.15..7, so 0 becomes 0.15 and 10 becomes 7.
            this.size = Math.max(0.15f, Math.min(7.0f, size));
        }

        /**
         * Linear travel during LAUNCH. With x = 10, dx = 0.5, age 4 and partial tick 0.5 this
         * gives 10 + 0.5 × 4.5 = 12.25; other phases stay at x.
         */
        double px(float pt) { return x + (phase == LAUNCH ? dx * (age + pt) : 0.0); }
        double py(float pt) { return y + (phase == LAUNCH ? dy * (age + pt) : 0.0); }
        double pz(float pt) { return z + (phase == LAUNCH ? dz * (age + pt) : 0.0); }
    }

    private HexAttack3DRenderer() {}

    /**
     * All three must hold: the blackhole style must be charging and both config switches must be
     * on.
     */
    public static boolean isLocalBlackholeCharging() {
        return blackholeCharging && ModConfig.hexAttack3dBlackholeCharge && ModConfig.hexAttack3dHideNativeCharge;
    }
    /** 검은 구멍 차지 API. true는 BLACKHOLE 상태로 위임한다. */
    public static void setLocalBlackholeCharging(boolean charging) {
        // false maps to style 0, which resets both charge counters through the normal style-change
        // path.
        setLocalTechniqueCharge(charging ? STYLE_BLACKHOLE : 0);
    }

    public static void setLocalTechniqueCharge(int style, int color) {
        // Order matters here. The one-argument overload resets localChargeColor to -1, so the
        // given colour has to be stored after it.
        setLocalTechniqueCharge(style);
        localChargeColor = color;
    }

    /** 장전 표현이 없는 스타일은 0으로 정규화하고, 같은 스타일이 이어지면 장전 틱을 올린다. */
    public static void setLocalTechniqueCharge(int style) {
        // Reset first, so a caller that passes no colour gets the default even after a coloured
        // charge.
        localChargeColor = 0xFFFFFFFF;
        // Styles with no charge visual are folded to 0, so render() sees either 0 or one of these
        // ten codes.
        if (style != STYLE_BLACKHOLE && style != STYLE_STARDUST && style != STYLE_PHANTOM
                && style != STYLE_PHANTOM_BEAM && style != 10 && style != 11 && style != 13 && style != 15 && style != 17 && style != 19) {
            style = 0;
        }

        // Switching style restarts the count. Three calls with style 1 give ticks 1, 2, 3; a
        // following call with style 3 gives 1. A call with 0 after any charge leaves both counters
        // at 0.
        if (localChargeStyle != style) {
            localChargeTicks = 0;
            blackholeChargeTicks = 0;
        }
        localChargeStyle = style;
        blackholeCharging = style == STYLE_BLACKHOLE;
        if (style != 0) {
            // Capped at 140. render() shows the charge only once this passes 1, which is from the
            // second consecutive call with the same style.
            localChargeTicks = Math.min(140, localChargeTicks + 1);
            blackholeChargeTicks = localChargeTicks;
        }
    }

    /**
     * Parses a six-digit hex colour with an optional leading '#'. For example "#12AB34" gives
     * 0x12AB34, while null, "ABC" or "12GG34" give the fallback.
     */
    private static int hexColor(String s, int fallback) {
        if (s == null) return fallback;
        String c = s.trim();
        if (c.startsWith("#")) c = c.substring(1);
        // Only '#' is stripped, so "0x" prefixes and three-digit shorthand fail this length check.
        if (c.length() != 6) return fallback;
        try {
            // The mask keeps the 24 RGB bits, so the result always lies between 0 and 0xFFFFFF.
            return Integer.parseInt(c, 16) & 0x00FFFFFF;
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * One 8-bit channel scaled to 0..1. For 0x336699 with shift 8 the byte is 0x66 = 102, giving
     * 0.4.
     */
    private static float channel(int rgb, int shift) { return ((rgb >>> shift) & 0xFF) / 255.0f; }

    /**
     * Clamps to 0..1 and returns 3v² − 2v³, which eases in and out. For example 0.25 gives 0.15625
     * and 0.5 gives 0.5.
     */
    private static float smooth(float v) {
        v = Math.max(0.0f, Math.min(1.0f, v));
        return v * v * (3.0f - 2.0f * v);
    }

    /**
     * Idempotent. Tick events arrive on the FML bus and render events on the Forge bus, so the
     * same listener is put on both.
     */
    public static void register() {
        if (registered) return;
        registered = true;
        MinecraftForge.EVENT_BUS.register(INSTANCE);
        FMLCommonHandler.instance().bus().register(INSTANCE);
        HexBlackholeChargeRenderAdapter.install();
        System.out.println("[HexAttack3D] Procedural 3D attack renderer registered");
    }

    /**
     * Display lists are deleted before clearing, since they would otherwise be lost with the
     * entries.
     */
    private static void clearInstances() {
        for (Instance fx : INSTANCES) fx.disposeSnapshot();
        INSTANCES.clear();
    }

    /**
     * Convenience overloads: no owner means -1, and no colour means -1, which becomes "no
     * override".
     */
    public static void receive(int id, int dimension, int style, int phase, int life,
                               double x, double y, double z, double dx, double dy, double dz, float size) {
        receive(id, dimension, style, phase, life, x, y, z, dx, dy, dz, size, -1);
    }
    public static void receive(int id, int dimension, int style, int phase, int life,
                               double x, double y, double z, double dx, double dy, double dz, float size, int ownerEntityId) {
        receive(id, dimension, style, phase, life, x, y, z, dx, dy, dz, size, ownerEntityId, -1);
    }
    public static void receive(int id, int dimension, int style, int phase, int life,
                               double x, double y, double z, double dx, double dy, double dz, float size, int ownerEntityId, int color) {
        Minecraft mc = Minecraft.func_71410_x();
        // Packets that arrive before a world and player exist are dropped rather than queued.
        if (mc == null || mc.field_71441_e == null || mc.field_71439_g == null) return;
        // Effects whose dimension does not match the value held by the local player are ignored.
        if (dimension != mc.field_71439_g.field_71093_bK) return;
        // Accepts style codes 1..20 and the phases LAUNCH through CANCEL.
        if (style < 1 || style > 20 || phase < LAUNCH || phase > CANCEL) return;
        // NaN or infinite coordinates, velocity or size are rejected, since they would reach GL
        // translations and vertex data.
        if (!finite(x) || !finite(y) || !finite(z) || !finite(dx) || !finite(dy) || !finite(dz) || !finite(size)) return;
        // A new world means the stored instances and their lists belong to the old one, so they
        // are cleared here as well as in tick().
        if (currentWorld != mc.field_71441_e) { clearInstances(); currentWorld = mc.field_71441_e; }
        // An existing entry with the same id, style, dimension and owner is replaced. The same id
        // under another style or owner counts as a separate effect.
        Iterator<Instance> it = INSTANCES.iterator();
        while (it.hasNext()) {
            Instance fx = it.next();
            if (fx.id == id && fx.style == style && fx.dimension == dimension && fx.ownerEntityId == ownerEntityId) {
                fx.disposeSnapshot();
                it.remove();
            }
        }
        // CANCEL only removes the match found above; nothing new is added.
        if (phase == CANCEL) return;
        // Eviction happens before adding, so the list never holds more than MAX_INSTANCES.
        if (INSTANCES.size() >= MAX_INSTANCES) INSTANCES.remove(0).disposeSnapshot();
        Instance fx = new Instance(id, dimension, style, phase, life, x, y, z, dx, dy, dz, size);
        fx.ownerEntityId = ownerEntityId;
        // Keeps -2 (rainbow) and plain RGB values. -1, or any value with alpha bits such as
        // 0xFF123456, becomes 0xFFFFFFFF, which reads as -1.
        fx.color = color == -2 || (color >= 0 && color <= 0xFFFFFF) ? color : 0xFFFFFFFF;
        INSTANCES.add(fx);
    }

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, in the END phase only.
        if (event == null || event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        World world = mc == null ? null : mc.field_71441_e;
        // A world change, including to null when leaving, also ends any local charge, since its
        // counters refer to the old session.
        if (world != currentWorld) {
            clearInstances();
            currentWorld = world;
            blackholeCharging = false;
            blackholeChargeTicks = 0;
            localChargeTicks = 0;
            localChargeStyle = 0;
        }
        if (world == null) return;
        Iterator<Instance> it = INSTANCES.iterator();
        while (it.hasNext()) {
            Instance fx = it.next();
            // age counts ticks since receipt. An instance with life 20 is removed on the 20th
            // tick, and render() also skips any entry whose age has reached life.
            fx.age++;
            // Entries from another dimension are dropped here too, in case the player changed
            // dimension without a world change.
            if (fx.age >= fx.life || (mc.field_71439_g != null && fx.dimension != mc.field_71439_g.field_71093_bK)) { fx.disposeSnapshot(); it.remove(); }
        }
    }

    @SubscribeEvent
    public void render(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Needs the world and the camera entity; without them nothing is drawn this frame.
        if (mc == null || mc.field_71441_e == null || mc.field_71451_h == null) return;
        // The charge is shown from the second consecutive charge call. Styles 1, 3, 5 and 7 also
        // need their config switch; the numbered styles are always shown.
        boolean localCharge = localChargeTicks > 1 && ((localChargeStyle == STYLE_BLACKHOLE && ModConfig.hexAttack3dBlackholeCharge)
                || (localChargeStyle == STYLE_STARDUST && ModConfig.hexAttack3dStardustCharge)
                || ((localChargeStyle == STYLE_PHANTOM || localChargeStyle == STYLE_PHANTOM_BEAM) && ModConfig.hexAttack3dPhantomStep)
                || localChargeStyle == 10 || localChargeStyle == 11
                || localChargeStyle == 13 || localChargeStyle == 15 || localChargeStyle == 17 || localChargeStyle == 19);
        // Leaves before touching any GL state when there is nothing to draw.
        if (INSTANCES.isEmpty() && !localCharge) return;

        Entity camera = mc.field_71451_h;
        float pt = event.partialTicks;
        // The camera position is blended between its previous and current values by the partial
        // tick. Every effect is then translated by its own position minus this point.
        double cx = camera.field_70142_S + (camera.field_70165_t - camera.field_70142_S) * pt;
        double cy = camera.field_70137_T + (camera.field_70163_u - camera.field_70137_T) * pt;
        double cz = camera.field_70136_U + (camera.field_70161_v - camera.field_70136_U) * pt;

        // All attributes and the matrix are pushed, and the outer finally pops both. This undoes
        // the blend and depth changes the helpers make, even if one throws.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glPushMatrix();
        try {
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glShadeModel(GL11.GL_SMOOTH);
            // Effects are depth-tested against the world but do not write depth, so overlapping
            // translucent layers do not hide each other.
            GL11.glDepthMask(false);

            // The charge is drawn only when a further client field is null and a player exists.
            if (localCharge && mc.field_71462_r == null && mc.field_71439_g != null) {
                renderLocalCharge(mc.field_71439_g, pt, cx, cy, cz);
            }

            for (Instance fx : INSTANCES) {
                // Skips entries that have expired but that tick() has not yet removed.
                if (fx.age >= fx.life) continue;
                double x = fx.px(pt), y = fx.py(pt), z = fx.pz(pt);
                double d2 = sq(x - cx) + sq(y - cy) + sq(z - cz);
                // Effects beyond 140 blocks from the camera are culled.
                if (d2 > MAX_RENDER_DISTANCE_SQ) continue;
                GL11.glPushMatrix();
                try {
                    GL11.glTranslated(x - cx, y - cy, z - cz);
                    // Age plus partial tick, so animations move smoothly between ticks.
                    float t = fx.age + pt;
                    float s = fx.size;
                    // Rainbow instances flag activeRainbow and take a cycling colour; all others
                    // pass their stored colour, where -1 means no override.
                    activeRainbow = fx.color == -2;
                    activeColor = fx.color == -2 ? HexTechHudColors.cyclingColor(0.0) : fx.color;
                    // Range checks come first. Styles 14 and 7 both draw the phantom beam, and 9
                    // shares the phantom branch with 5.
                    if (fx.style >= 17 && fx.style <= 20) {
                        renderAstralReversal(fx.style, t, s, fx.life);
                    } else if (fx.style == 13) {
                        renderPortal(t, s, fx.dx, fx.dy, fx.dz);
                    } else if (fx.style == 14) {
                        renderBeam(t, s, fx.dx, fx.dy, fx.dz, fx.life, true);
                    } else if (fx.style == 15 || fx.style == 16) {
                        // The owner is looked up by entity id. Anything that is not a player
                        // becomes null, and renderAegis then skips the player copies.
                        Entity owner = mc.field_71441_e.func_73045_a(fx.ownerEntityId);
                        renderAegis(owner instanceof EntityPlayer ? (EntityPlayer) owner : null, pt, t, s, fx.style == 16);
                    } else if (fx.style >= 10 && fx.style <= 12) {
                        renderSpatial(fx.style, t, s, fx.dx, fx.dy, fx.dz, fx.life);
                    } else if (fx.style == STYLE_BLACKHOLE) {
                        // The blackhole style is drawn as an orb in flight, a well while active
                        // and a collapse on detonation.
                        if (fx.phase == LAUNCH) renderOrb(t, s);
                        else if (fx.phase == ACTIVE) renderWell(t, s, fx.life);
                        else if (fx.phase == DETONATE) renderCollapse(t, s, fx.life);
                    } else if (fx.style == STYLE_BEAM) {
                        if (fx.phase == DETONATE) renderCollapse(t, s, fx.life);
                        else renderBeam(t, s, fx.dx, fx.dy, fx.dz, fx.life);
                    } else if (fx.style == STYLE_STARDUST) {
                        if (fx.phase == DETONATE) renderStardustBurst(t, s, fx.life);
                        else renderStardustOrb(t, s);
                    } else if (fx.style == STYLE_TWISTER && ModConfig.hexAttack3dTwister) {
                        // Twister instances carry height in dx, mode in dy truncated to an int,
                        // and a flag that is true when dz is above 0.5.
                        if (fx.phase == DETONATE) renderTwisterCollapse(t, s, fx.life, (int) fx.dy, fx.dz > 0.5);
                        else renderTwister(t, s, (float) fx.dx, (int) fx.dy, fx.dz > 0.5, fx.life);
                    } else if (fx.style == STYLE_PHANTOM_BEAM && ModConfig.hexAttack3dPhantomStep) {
                        renderBeam(t, s, fx.dx, fx.dy, fx.dz, fx.life, true);
                    } else if (fx.style == STYLE_TRANSFORMATION_BURST) {
                        renderTransformationBurst(t, s, fx.life);
                    } else if (fx.style == STYLE_AFTER_IMAGE) {
                        Entity owner = mc.field_71441_e.func_73045_a(fx.ownerEntityId);
                        // If the owner id is the local player's own id, the local player object is
                        // used directly instead of the world lookup result.
                        if (mc.field_71439_g.func_145782_y() == fx.ownerEntityId) owner = mc.field_71439_g;
                        renderAfterImage(owner instanceof EntityPlayer ? (EntityPlayer) owner : null, pt, t, fx);
                    } else if ((fx.style == STYLE_PHANTOM || fx.style == 9) && ModConfig.hexAttack3dPhantomStep) {
                        // Phantom instances draw an explosion on DETONATE, a player copy while
                        // ACTIVE and an orb in flight.
                        if (fx.phase == DETONATE) renderPhantomExplosion(t, s, fx.life);
                        else if (fx.phase == ACTIVE) {
                            Entity owner = mc.field_71441_e.func_73045_a(fx.ownerEntityId);
                            if (mc.field_71439_g.func_145782_y() == fx.ownerEntityId) owner = mc.field_71439_g;
                            renderPhantomCopy(owner instanceof EntityPlayer ? (EntityPlayer) owner : null, pt, t);
                        }
                        else renderPhantomOrb(t, s);
                    }
                } finally { activeColor = 0xFFFFFFFF; activeRainbow = false; GL11.glPopMatrix(); }
            }
        } finally {
            // Pops in reverse order of the pushes made before the loop.
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    private static void renderLocalCharge(EntityPlayer player, float partial, double cx, double cy, double cz) {
        // The charge animation runs on localChargeTicks, so restarting a charge restarts the
        // effect.
        float t = localChargeTicks + partial;
        Vec3 look = player.func_70040_Z();
        if (look == null) return;
        // Interpolated yaw; rx and rz are its cosine and sine, which give a horizontal offset to
        // the player's side.
        float yaw = player.field_70126_B + (player.field_70177_z - player.field_70126_B) * partial;
        double rad = Math.toRadians(yaw); double rx = Math.cos(rad); double rz = Math.sin(rad);
        double px = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * partial;
        double py = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * partial;
        double pz = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * partial;
        // The phantom charge places four copies of the player in a row beside and behind them
        // before the orb is drawn.
        if ((localChargeStyle == STYLE_PHANTOM || localChargeStyle == STYLE_PHANTOM_BEAM) && ModConfig.hexAttack3dPhantomStep) {
            for (int i = 0; i < 4; i++) {
                // Side offsets are −2.475, −0.825, 0.825 and 2.475; odd copies sit further back
                // (0.70 instead of 0.25) and 0.38 higher.
                double side = (i - 1.5) * 1.65;
                double behind = 0.25 + (i % 2) * 0.45;
                GL11.glPushMatrix();
                try {
                    // The vertical term subtracts one player field from another and adds the
                    // odd-copy lift; all terms are relative to the camera.
                    GL11.glTranslated(px + rx * side + Math.sin(rad) * behind - cx,
                            py + (player.field_70121_D.field_72338_b - player.field_70163_u) + (i % 2) * 0.38 - cy,
                            pz + rz * side - Math.cos(rad) * behind - cz);
                    renderPhantomCopy(player, partial, t + i * 3.0f);
                } finally { GL11.glPopMatrix(); }
            }
        }
        // The charge point sits 1.3 blocks along the look vector and 0.45 to the side, 0.38 below
        // a height value from the player.
        double x = px + look.field_72450_a * 1.3 + rx * 0.45, y = py + player.func_70047_e() - 0.38 + look.field_72448_b * 1.3, z = pz + look.field_72449_c * 1.3 + rz * 0.45;
        GL11.glPushMatrix();
        try {
            GL11.glTranslated(x - cx, y - cy, z - cz);
            // -2, 또는 별빛 장전의 기본색(-1)은 무지개로 순환한다.
            int chosen = localChargeColor;
            // -2 always cycles colours; the default -1 also cycles for stardust, while other
            // styles keep their built-in colours.
            activeRainbow = chosen == -2 || (chosen == -1 && localChargeStyle == STYLE_STARDUST);
            // The rainbow case stores a cycling colour in activeColor so helpers that only read
            // activeColor still get a colour.
            activeColor = activeRainbow ? HexTechHudColors.cyclingColor(0.0) : chosen;
            // Sizes ramp with charge time and cap early: astral reaches 0.8 at t = 28, portal and
            // aegis reach 0.7 at t = 24.5, and spatial reaches 0.65 at t = 29.25. Life 140 matches
            // the tick cap, and the last branch is reached only by STYLE_BLACKHOLE.
            if (localChargeStyle == 17 || localChargeStyle == 19) renderAstralReversal(localChargeStyle, t, Math.min(0.8f, t / 35.0f), 140);
            else if (localChargeStyle == 13) renderPortal(t, Math.min(0.7f, t / 35.0f), look.field_72450_a, look.field_72448_b, look.field_72449_c);
            else if (localChargeStyle == 15) renderAegis(null, partial, t, Math.min(0.7f, t / 35.0f), false);
            else if (localChargeStyle == 10 || localChargeStyle == 11)
                renderSpatial(localChargeStyle, t, Math.min(0.65f, t / 45.0f), look.field_72450_a, look.field_72448_b, look.field_72449_c, 140);
            else if (localChargeStyle == STYLE_STARDUST) renderStardustCharge(t);
            else if (localChargeStyle == STYLE_PHANTOM || localChargeStyle == STYLE_PHANTOM_BEAM) renderPhantomOrb(t, 0.26f);
            else renderChargingSphere(t);
        } finally { activeColor = 0xFFFFFFFF; activeRainbow = false; GL11.glPopMatrix(); }
    }

    /** 아스트랄 반전 스타일별 절차 메시. */
    private static void renderAstralReversal(int style, float t, float size, int life) {
        // f is the fraction of life used, from 0 at spawn to 1 at expiry; life is floored at 1 so
        // there is no division by zero.
        blendAdditive();
        float f = Math.min(1.0f, t / Math.max(1.0f, life));
        // Without an override, styles up to 18 and styles above it use different built-in colours.
        int c = activeColor >= 0 ? activeColor : (style <= 18 ? 0x7ABEFF : 0xA25CFF);
        float r = channel(c, 16), g = channel(c, 8), b = channel(c, 0);
        if (style == 17) {
            // Style 17 draws a solid core, a faint sphere stretched 3.8 times vertically and 0.48
            // times across, and a flat hue-cycling ring.
            sphere(size, r, g, b, 0.85f, 10, 20);
            GL11.glPushMatrix();
            try { GL11.glScalef(0.48f, 3.8f, 0.48f); sphere(size, r, g, b, 0.23f, 8, 16); }
            finally { GL11.glPopMatrix(); }
            torus(size * 1.3f, 0.04f, t * 0.02f, 0.7f, 32, 6);
        } else if (style == 19) {
            // Style 19 draws three tilted rings of growing radius, 60 degrees apart, all spinning
            // with time.
            for (int i = 0; i < 3; i++) {
                GL11.glPushMatrix(); try { GL11.glRotatef(t * 8.0f + i * 60f, 1f, 0f, 1f);
                    torus(size * (1.3f + i * 0.35f), 0.065f, t * 0.02f, 0.75f, 40, 6); } finally { GL11.glPopMatrix(); }
            }
            // The near-black core stays dark under an override, because sphere() tints only
            // colours whose brightest channel is above 0.08.
            sphere(size * 0.7f, 0.025f, 0.025f, 0.025f, 0.9f, 12, 24);
        } else {
            // 수명에 따라 커지며 사라지는 고리와 구.
            float rad = size * (0.15f + 0.85f * f);
            // Styles 18 and 20 grow from 15% to 100% of size over life while ring and shell alpha
            // fall to zero.
            for (int i = 0; i < 3; i++) {
                GL11.glPushMatrix(); try { GL11.glRotatef(i * 60f, 1f, 0f, 0f);
                    torus(rad, 0.08f, t * 0.03f, 1f - f, 40, 6); } finally { GL11.glPopMatrix(); }
            }
            sphere(rad, r, g, b, (1.0f - f) * 0.23f, 10, 24);
        }
    }

    /** 방향 벡터 쪽을 향한 포탈 고리와 납작한 원판. */
    private static void renderPortal(float t, float size, double dx, double dy, double dz) {
        GL11.glPushMatrix();
        try {
            // Yaws by atan2(dx, dz), then pitches against the horizontal length, so local +Z
            // points along the direction and the XY-plane ring faces it.
            GL11.glRotated(Math.toDegrees(Math.atan2(dx, dz)), 0, 1, 0);
            GL11.glRotated(-Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))), 1, 0, 0);
            int c = activeColor >= 0 ? activeColor : 0xA56DFF; float r = channel(c, 16), g = channel(c, 8), b = channel(c, 0);
            blendAdditive(); Tessellator tess = Tessellator.field_78398_a;
            // Three rings widen by 0.16 × size each (outer radii 0.82, 0.98, 1.14) and fade in
            // alpha (0.65, 0.5, 0.35).
            for (int layer = 0; layer < 3; layer++) {
                double outer = size * (0.82 + layer * 0.16), inner = outer - size * 0.075;
                tess.func_78382_b(); tess.func_78369_a(r, g, b, 0.65f - layer * 0.15f);
                for (int i = 0; i < 48; i++) {
                    // Forty-eight quads in steps of π/24 make one full turn, and the whole ring
                    // spins by 0.025 radians per tick.
                    double a = Math.PI * i / 24.0 + t * 0.025, a2 = Math.PI * (i + 1) / 24.0 + t * 0.025;
                    tess.func_78377_a(Math.cos(a) * inner, Math.sin(a) * inner, 0);
                    tess.func_78377_a(Math.cos(a) * outer, Math.sin(a) * outer, 0);
                    tess.func_78377_a(Math.cos(a2) * outer, Math.sin(a2) * outer, 0);
                    tess.func_78377_a(Math.cos(a2) * inner, Math.sin(a2) * inner, 0);
                }
                tess.func_78381_a();
            }
            // Squashing Z to 8% turns the sphere into the flat disc inside the rings.
            GL11.glScaled(1, 1, 0.08); sphere(size * 0.80f, r, g, b, 0.23f, 8, 24);
        } finally { GL11.glPopMatrix(); }
    }

    /** 방어막 구와 고리. 맞지 않은 상태에서는 주인 복제본 네 개를 둘레에 세운다. */
    private static void renderAegis(EntityPlayer owner, float partial, float t, float radius, boolean hit) {
        int c = activeColor >= 0 ? activeColor : 0x64CFFF; float r = channel(c, 16), g = channel(c, 8), b = channel(c, 0);
        // A hit makes the shell much more opaque (0.42 instead of 0.095), and the copies below are
        // left out.
        blendAdditive(); sphere(radius, r, g, b, hit ? 0.42f : 0.095f, 12, 24);
        for (int i = 0; i < 3; i++) {
            GL11.glPushMatrix();
            try { GL11.glRotatef(i * 60f, 1, 0, 0); torus(radius, 0.045f, t * 0.03f, 0.6f, 40, 6); }
            finally { GL11.glPopMatrix(); }
        }
        // Copies need a known player owner and no hit; local charge previews pass null and so show
        // only the shell.
        if (owner == null || hit) return;
        for (int i = 0; i < 4; i++) {
            double a = Math.PI * i / 2.0;
            GL11.glPushMatrix();
            // Four copies stand at 90-degree steps at 72% of the radius, lowered by half of one of
            // the owner's height fields.
            try { GL11.glTranslated(Math.cos(a) * radius * 0.72, -owner.field_70131_O * 0.5, Math.sin(a) * radius * 0.72); renderPhantomCopy(owner, partial, t); }
            finally { GL11.glPopMatrix(); }
        }
    }

    /** 스타일 10은 양끝이 뾰족한 창, 11과 12는 방향을 따라 휜 호를 그린다. */
    private static void renderSpatial(int style, float t, float size, double dx, double dy, double dz, int life) {
        GL11.glPushMatrix();
        try {
            // Same yaw-then-pitch orientation as renderPortal, so local +Z follows the direction
            // vector.
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            GL11.glRotated(Math.toDegrees(Math.atan2(dx, dz)), 0.0, 1.0, 0.0);
            GL11.glRotated(-Math.toDegrees(Math.atan2(dy, horizontal)), 1.0, 0.0, 0.0);
            // Uniform scaling lets the mesh below be written in unit coordinates.
            GL11.glScaled(size, size, size); blendAdditive();
            int rgb = activeColor >= 0 ? activeColor : (style == 10 ? 0xFFCC47 : 0xB052EF); float r = channel(rgb, 16), g = channel(rgb, 8), b = channel(rgb, 0);
            Tessellator mesh = Tessellator.field_78398_a;
            // Style 10 is an eight-sided double cone. Its tip is 1.8 units ahead, its tail 3.4
            // behind, and its widest ring sits at z = 0.25. A white inner layer of width 0.13 is
            // drawn inside the coloured 0.32 layer.
            if (style == 10) {
                for (int layer = 0; layer < 2; layer++) {
                    double width = layer == 0 ? 0.32 : 0.13;
                    mesh.func_78371_b(GL11.GL_TRIANGLES); mesh.func_78369_a(layer == 0 ? r : 1, layer == 0 ? g : 1, layer == 0 ? b : 1, layer == 0 ? 0.65f : 0.95f);
                    for (int side = 0; side < 8; side++) {
                        double a = side * Math.PI / 4.0, c = (side + 1) * Math.PI / 4.0;
                        // Each side emits a front triangle to the tip and a back triangle to the
                        // tail, wound in opposite order.
                        mesh.func_78377_a(0, 0, 1.8); mesh.func_78377_a(Math.cos(a)*width, Math.sin(a)*width, 0.25); mesh.func_78377_a(Math.cos(c)*width, Math.sin(c)*width, 0.25);
                        mesh.func_78377_a(0, 0, -3.4); mesh.func_78377_a(Math.cos(c)*width, Math.sin(c)*width, 0.25); mesh.func_78377_a(Math.cos(a)*width, Math.sin(a)*width, 0.25);
                    }
                    mesh.func_78381_a();
                }
            } else {
                // Only style 12 fades over life: at t = life/2 the alpha scale is 0.5, and it
                // reaches 0 at expiry.
                float fade = style == 12 ? Math.max(0f, 1f - t / life) : 1f;
                for (int layer = 0; layer < 2; layer++) {
                    mesh.func_78382_b(); mesh.func_78369_a(layer == 0 ? r : 1, layer == 0 ? g : 1, layer == 0 ? b : 1, fade * (layer == 0 ? 0.75f : 0.9f));
                    for (int j = 0; j < 24; j++) {
                        // The arc spans −1.22 to 1.22 radians in 24 steps.
                        double a = -1.22 + (2.44 * j / 24.0), c = -1.22 + (2.44 * (j + 1) / 24.0);
                        // Width follows sin over the arc, so it is widest in the middle and near
                        // zero at both ends.
                        double width = (layer == 0 ? 0.34 : 0.055) * Math.sin(Math.PI * (j + 0.5) / 24.0);
                        double radius = style == 12 ? 0.95 : 1.85;
                        // Style 11 curves forward with 0.8 × cos of the angle; style 12 has a
                        // smaller radius and a small time-driven wobble in z.
                        double za = style == 12 ? 0.16 * Math.sin(j * 2.7 + t * 0.3) : 0.8 * Math.cos(a), zc = style == 12 ? 0.16 * Math.sin((j + 1) * 2.7 + t * 0.3) : 0.8 * Math.cos(c);
                        mesh.func_78377_a(radius * Math.sin(a), 0.12, za);
                        mesh.func_78377_a(radius * Math.sin(c), 0.12, zc);
                        mesh.func_78377_a((radius - width) * Math.sin(c), -width, zc - width);
                        mesh.func_78377_a((radius - width) * Math.sin(a), -width, za - width);
                    }
                    mesh.func_78381_a();
                }
            }
        } finally { GL11.glPopMatrix(); }
    }

    /** 기본 장전 구체: 앞 절반은 팽창, 뒤 절반은 어두운 핵으로 응축한다. */
    private static void renderChargingSphere(float ticks) {
        // progress reaches 1 at 54 ticks. The first half drives expand from 0 to 1 and the second
        // half drives condense from 0 to 1, so at 27 ticks expand is 1 and condense is 0.
        float progress = Math.min(1.0f, Math.max(0.0f, ticks / 54.0f)); float expand = smooth(progress / 0.50f), condense = smooth((progress - 0.50f) / 0.50f);
        // Radius grows from 0.17 to 1.14 and then shrinks by 70% to about 0.342, all times the
        // configured charge size.
        float radius = (0.17f + 0.97f * expand) * (1.0f - 0.70f * condense) * ModConfig.hexAttack3dChargeSize;
        float breathe = 1.0f + (float) Math.sin(ticks * 0.28f) * 0.026f;
        // Three colours come from config, each falling back to a built-in value if missing or
        // malformed.
        int blue = hexColor(ModConfig.hexAttack3dChargeBlueHex, 0x32BFFF), bright = hexColor(ModConfig.hexAttack3dChargeGlowHex, 0xB0EFFF), dark = hexColor(ModConfig.hexAttack3dCondensedCoreHex, 0x070A15);
        // Glow and body alpha drop as the core condenses, but never below 0.04 and 0.08.
        float glowAlphaScale = Math.max(0.04f, 1.0f - condense * 0.91f), bodyAlphaScale = Math.max(0.08f, 1.0f - condense * 0.85f);
        blendAdditive();
        sphere(radius * 1.38f * breathe, channel(bright, 16), channel(bright, 8), channel(bright, 0), 0.16f * bodyAlphaScale, 10, 20);
        sphere(radius * 1.10f, channel(blue, 16), channel(blue, 8), channel(blue, 0), 0.37f * glowAlphaScale, 10, 20);
        GL11.glPushMatrix(); GL11.glRotatef(ticks * 8.0f, 0f, 1f, 0f); GL11.glRotatef(54.0f + (float) Math.sin(ticks * 0.08f) * 15.0f, 1f, 0f, 0f); solidTorus(radius * 1.18f, Math.max(0.017f, radius * 0.10f), ticks, 0.84f * bodyAlphaScale, 32, 6, bright); GL11.glPopMatrix();
        GL11.glPushMatrix(); GL11.glRotatef(-ticks * 11.0f, 0f, 1f, 0f); GL11.glRotatef(112.0f, 1f, 0f, 0f); solidTorus(radius * 1.07f, Math.max(0.013f, radius * 0.055f), ticks, 0.58f * bodyAlphaScale, 32, 5, blue); GL11.glPopMatrix();
        // The core uses ordinary alpha blending because additive layers can only brighten; this is
        // what lets it darken.
        blendAlpha();
        // The core colour moves linearly from the blue colour to the dark colour as condense goes
        // from 0 to 1.
        sphere(radius * 0.84f, channel(blue, 16) * (1f - condense) + channel(dark, 16) * condense, channel(blue, 8) * (1f - condense) + channel(dark, 8) * condense, channel(blue, 0) * (1f - condense) + channel(dark, 0) * condense, 0.87f, 12, 24);
        // Once fully charged, a faint pulsing shell is added around the core.
        if (progress >= 1.0f) { blendAdditive(); sphere(radius * (1.11f + 0.06f * (float) Math.sin(ticks * 0.35f)), channel(blue, 16), channel(blue, 8), channel(blue, 0), 0.15f, 10, 20); }
    }

    /** 별빛 개인 장전. 픽셀 별이 서서히 커진다. */
    private static void renderStardustCharge(float ticks) {
        // Holds at zero for the first 3 ticks and reaches 1 at 35 ticks; the smooth curve eases
        // the growth.
        float rise = Math.min(1f, Math.max(0f, (ticks - 3f) / 32f));
        float progress = smooth(rise);
        if (progress <= 0f) return;
        // Grows to a radius of 0.52 times the configured charge size.
        renderStardustPixel(ticks, 0.52f * progress * ModConfig.hexAttack3dChargeSize, true);
    }

    private static void renderStardustPixel(float age, float radius, boolean charge) {
        if (radius <= 0f) return;
        // Alpha blending is set directly, so the opaque white centre stays solid whatever blend
        // mode the caller left.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // The same flat star is drawn in three perpendicular planes so it reads as 3D from any
        // angle.
        for (int plane = 0; plane < 3; plane++) {
            GL11.glPushMatrix();
            try {
                if (plane == 1) GL11.glRotatef(90f, 0f, 1f, 0f);
                if (plane == 2) GL11.glRotatef(90f, 1f, 0f, 0f);
                Tessellator tess = Tessellator.field_78398_a; tess.func_78382_b();
                for (int y = -2; y <= 2; y++) for (int x = -2; x <= 2; x++) {
                    // Keeps the 13 cells of the 5×5 grid with |x| + |y| ≤ 2; the cross test adds
                    // no further cells within this range.
                    if (charge ? (x == 0 || y == 0 || Math.abs(x) + Math.abs(y) <= 2) : Math.abs(x) + Math.abs(y) <= 2) {
                        // Cell size is radius / 2.5, so the five cells across span 2 × radius.
                        float pixel = radius / 2.5f;
                        // An override colour fills every cell; otherwise each cell gets its own
                        // offset into the cycling colour. The centre cell is always white and
                        // fully opaque.
                        int rgb = activeColor >= 0 && !activeRainbow ? activeColor : HexTechHudColors.cyclingColor((x + 2) * 3.0 + (y + 2) * 5.0 + plane * 2.0);
                        float alpha = x == 0 && y == 0 ? 1f : 0.95f;
                        if (x == 0 && y == 0) rgb = 0xFFFFFF;
                        tess.func_78369_a(channel(rgb,16), channel(rgb,8), channel(rgb,0), alpha);
                        tess.func_78377_a((x - 0.5f) * pixel, (y - 0.5f) * pixel, 0); tess.func_78377_a((x + 0.5f) * pixel, (y - 0.5f) * pixel, 0);
                        tess.func_78377_a((x + 0.5f) * pixel, (y + 0.5f) * pixel, 0); tess.func_78377_a((x - 0.5f) * pixel, (y + 0.5f) * pixel, 0);
                    }
                } tess.func_78381_a();
            } finally { GL11.glPopMatrix(); }
        }
    }

    /** 그림자 리본 위에 나선 리본과 고리를 겹친 토네이도. */
    private static void renderTwister(float ticks, float radius, float rawHeight, int mode, boolean phantomStep, int life) {
        // Height is clamped to 3.5..18 blocks.
        float h = Math.max(3.5f, Math.min(18.0f, rawHeight));
        // Fades in over about 9 ticks and out over the last 10 ticks of life; a is the product of
        // the two.
        float open = smooth(Math.min(1f, (ticks + 1f) / 9f)), finish = smooth(Math.min(1f, (life - ticks) / 10f)), a = open * finish;
        if (a <= 0f) return;
        // The phantom flag overrides mode; otherwise mode 3 and up, mode 2, and lower modes each
        // pick their own colour pair.
        int ribbon = phantomStep ? 0xC74BFF : mode >= 3 ? 0xFF344F : mode >= 2 ? 0x54EAFF : 0x8AFF7B;
        int light = phantomStep ? 0xFF477D : mode >= 3 ? 0xF8F3F4 : mode >= 2 ? 0xE1FFFF : 0xF2FFF2;
        blendAlpha();
        // The dark shadow ribbon is drawn first with alpha blending, so the additive strands drawn
        // afterwards glow on top of it.
        twisterRibbon(ticks, radius, h, a * 0.38f, phantomStep ? 0x210622 : mode >= 3 ? 0x11060C : mode >= 2 ? 0x103849 : 0x164E32, -1, 34);
        blendAdditive();
        // Strands alternate the two colours, and the first strand is more opaque than the rest.
        int branches = phantomStep ? 6 : 4;
        for (int i = 0; i < branches; i++) {
            int color = (i & 1) == 0 ? ribbon : light;
            twisterRibbon(ticks, radius, h, a * (i == 0 ? 0.66f : 0.43f), color, i, 46);
        }
        // Four spinning rings sit at 7.5%, 32.5%, 57.5% and 82.5% of the height. Their radius
        // tapers from about 0.90 to 0.41 of the base radius, following the funnel.
        for (int i = 0; i < 4; i++) {
            float fraction = (i + 0.3f) / 4f; float r = radius * (0.95f - 0.66f * fraction);
            GL11.glPushMatrix(); try { GL11.glTranslatef(0, h * fraction, 0); GL11.glRotatef(ticks * (i % 2 == 0 ? 11f : -9f), 0,1,0); solidTorus(r, Math.max(0.025f, radius * 0.033f), ticks, a * 0.45f, 32, 5, (i & 1) == 0 ? ribbon : light); }
            finally { GL11.glPopMatrix(); }
        }
    }

    /** 폭이 있는 3D 나선 리본. 선분마다 밝기가 흐른다. */
    private static void twisterRibbon(float ticks, float radius, float h, float alpha, int rgb, int strand, int segments) {
        // Each segment is two quads crossing at right angles, so the ribbon has visible width from
        // any side.
        if (alpha <= 0f) return; Tessellator tess = Tessellator.field_78398_a; tess.func_78382_b();
        for (int i = 0; i < segments; i++) {
            float p0 = i / (float) segments, p1 = (i + 1f) / segments;
            // Brightness runs between 0.68 and 1.0 along the strand and moves over time, which
            // makes the streaks look like they flow.
            float streak = 0.68f + 0.32f * (float) Math.sin(ticks * 0.18 + i * 0.27 + strand);
            tess.func_78369_a(channel(rgb,16) * streak, channel(rgb,8) * streak, channel(rgb,0) * streak, alpha);
            for (int side = 0; side < 2; side++) {
                twisterVertex(tess, ticks, radius, h, p0, strand, side, -1); twisterVertex(tess, ticks, radius, h, p1, strand, side, -1);
                twisterVertex(tess, ticks, radius, h, p1, strand, side, 1); twisterVertex(tess, ticks, radius, h, p0, strand, side, 1);
            }
        }
        tess.func_78381_a();
    }

    /** side: 0은 반지름 방향, 1은 접선 방향으로 폭을 낸다. edge: -1/+1 리본 양쪽 가장자리. strand<0이면 그림자 리본 상수를 쓴다. */
    private static void twisterVertex(Tessellator tess, float ticks, float radius, float h, float p, int strand, int side, int edge) {
        // The shadow strand (strand < 0) turns 3.5 times with no phase offset. Coloured strands
        // turn 4.5 times, each offset by strand × 2π/5.
        int count = strand < 0 ? 3 : 5; double angle = strand < 0 ? 0.0 : strand * Math.PI * 2.0 / count;
        double theta = ticks * (strand < 0 ? 0.07 : 0.13) + p * Math.PI * (strand < 0 ? 7.0 : 9.0) + angle;
        // The funnel tapers from 0.96 of the radius at the base to 0.29 at the top, with a small
        // wobble of ±4.5%.
        double r = radius * (0.96 - 0.67 * p) * (1.0 + Math.sin(p * 15.0 + ticks * 0.2 + angle) * 0.045);
        double width = radius * (strand < 0 ? 0.150 : 0.090) * (0.75 + p * 0.35);
        // side 0 pushes the edges out along the radius and side 1 along the tangent, which gives
        // the two crossing quads.
        double nx = side == 0 ? Math.cos(theta) : -Math.sin(theta), nz = side == 0 ? Math.sin(theta) : Math.cos(theta);
        tess.func_78377_a(r * Math.cos(theta) + edge * width * nx, h * p, r * Math.sin(theta) + edge * width * nz);
    }

    /** 토네이도 종료 시 퍼지며 사라지는 고리 세 개. */
    private static void renderTwisterCollapse(float age, float radius, int life, int mode, boolean phantom) {
        // Fade falls quadratically: at half of life it is 0.25.
        float p = Math.min(1f, age / Math.max(1f, life)), fade = (1f - p) * (1f - p);
        int color = phantom ? 0xBC52FF : mode >= 3 ? 0xFF3656 : mode >= 2 ? 0x54EAFF : 0x9DFF73;
        blendAdditive();
        for (int i = 0; i < 3; i++) {
            GL11.glPushMatrix();
            // Three rings tilt in 55-degree steps, grow outward at different rates and fade; the
            // middle ring is white unless an override colour is set.
            try { GL11.glRotatef(i * 55f + age * 5f, 1, 0, 0); solidTorus(radius * (0.30f + p * (2.1f + i * 0.4f)), Math.max(0.04f, radius * 0.10f), age, fade * (0.8f - i * 0.14f), 36, 6, i == 1 ? 0xFFFFFF : color); }
            finally { GL11.glPopMatrix(); }
        }
    }

    /** 변신 폭발: 바닥 근처에서 퍼지는 금빛 고리 두 개. */
    private static void renderTransformationBurst(float age, float radius, int duration) {
        // Progress runs from 0 to 1 over duration (floored at 1), and alpha falls linearly with
        // it.
        float p = Math.max(0f, Math.min(1f, age / Math.max(1f, duration))), fade = 1f - p;
        blendAdditive();
        GL11.glPushMatrix();
        try {
            // 바닥에 묻히지 않도록 살짝 띄운다.
            GL11.glTranslatef(0f, 0.16f, 0f);
            // Both rings start at the 0.1 minimum radius and grow with progress. The second is 84%
            // as wide and rises by up to 0.55 as it fades.
            solidTorus(Math.max(0.1f, radius * p), 0.055f, age, fade, 64, 6, 0xFFD36B);
            GL11.glTranslatef(0f, 0.55f * fade, 0f);
            solidTorus(Math.max(0.1f, radius * p * 0.84f), 0.035f, age, fade * 0.8f, 48, 5, 0xFFF3CE);
        } finally { GL11.glPopMatrix(); }
    }

    /** 단색 토러스. activeColor가 있으면 그 색을 우선한다. */
    private static void solidTorus(float major, float minor, float t, float alpha, int segments, int sides, int rgb) {
        // An override colour replaces the given colour. Fully transparent rings are skipped before
        // any vertices are sent.
        if (activeColor >= 0) rgb = activeColor; if (alpha <= 0f) return;
        Tessellator tess = Tessellator.field_78398_a; tess.func_78382_b();
        for (int i = 0; i < segments; i++) {
            // Brightness varies between 0.63 and 1.0 around the ring and moves with t.
            float flow = 0.63f + 0.37f * (float) Math.sin(t * 0.12f + i * 0.45f);
            tess.func_78369_a(channel(rgb,16) * flow, channel(rgb,8) * flow, channel(rgb,0) * flow, alpha);
            double a = Math.PI*2.0*i/segments, a2 = Math.PI*2.0*(i+1.0)/segments;
            for (int j=0;j<sides;j++) {
                double b0 = Math.PI*2.0*j/sides, b1 = Math.PI*2.0*(j+1.0)/sides;
                torusVertex(tess,major,minor,a,b0); torusVertex(tess,major,minor,a2,b0); torusVertex(tess,major,minor,a2,b1); torusVertex(tess,major,minor,a,b1);
            }
        }
        tess.func_78381_a();
    }

    /**
     * 패기 베기 궤적을 바깥 테두리와 코어 두 겹의 3D 리본 메시로 그린다.
     */
    public static void renderHakiSlashMesh(double dx, double dy, double dz, float width,
            float height, float age, int coreColor, int edgeColor, boolean perfected) {
        // Off when its config switch is disabled; zero-length or non-finite directions draw
        // nothing.
        if (!ModConfig.hexAttack3dHakiSlashes) return; double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 1e-5 || !finite(len)) return;
        double fx = dx / len, fy = dy / len, fz = dz / len;
        // Right vector is the horizontal perpendicular (fz, 0, −fx). A straight up or down slash
        // has none, so +X is used instead.
        double rx = fz, ry = 0.0, rz = -fx, rl = Math.sqrt(rx * rx + rz * rz); if (rl < 1e-5) { rx = 1; rz = 0; rl = 1; }
        // Up is forward × right, which completes a right-handed basis for placing the blade.
        rx /= rl; rz /= rl; double ux = fy * rz - fz * ry, uy = fz * rx - fx * rz, uz = fx * ry - fy * rx;
        float thickness = ModConfig.hexAttack3dHakiSlashThickness; int segments = perfected ? 38 : 28;
        // Only attributes are pushed; the slash is drawn in the caller's current matrix and adds
        // no translation of its own.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            GL11.glDisable(GL11.GL_LIGHTING); GL11.glDisable(GL11.GL_TEXTURE_2D); GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND); GL11.glDepthMask(false); blendAdditive();
            // A wider, fainter edge layer (1.25 × thickness, 1.11 × radius, alpha 0.24) is drawn
            // first, then the core layer over it.
            ribbon3d(fx, fy, fz, rx, ry, rz, ux, uy, uz, width, height, age, thickness * 1.25f, segments, edgeColor, 0.24f, 1.11f);
            ribbon3d(fx, fy, fz, rx, ry, rz, ux, uy, uz, width, height, age, thickness, segments, coreColor, 0.62f, 1.0f);
        } finally { GL11.glPopAttrib(); }
    }

    /** 호를 따라 앞면, 뒷면, 바깥 가장자리, 안쪽 가장자리 네 면을 가진 칼날 리본. */
    private static void ribbon3d(double fx, double fy, double fz, double rx, double ry, double rz,
            double ux, double uy, double uz, float arcWidth, float depthHalf, float age,
            float thickness, int segments, int rgb, float alpha, float radiusScale) {
        Tessellator tess = Tessellator.field_78398_a; tess.func_78382_b();
        tess.func_78369_a(channel(rgb, 16), channel(rgb, 8), channel(rgb, 0), alpha);
        for (int i = 0; i < segments; i++) {
            // The blade sweeps from −2.12 to 2.12 radians.
            double a0 = -2.12 + 4.24 * i / segments, a1 = -2.12 + 4.24 * (i + 1.0) / segments;
            for (int petal = 0; petal < 4; petal++) {
                // Vertex ids pick the faces: (0,0,1,1) is the front, (4,4,5,5) the back, (0,0,4,4)
                // the outer edge and (1,1,5,5) the inner edge. Each is swept from a0 to a1.
                int v0 = petal == 0 ? 0 : petal == 1 ? 4 : petal == 2 ? 0 : 1;
                int v1 = petal == 0 ? 0 : petal == 1 ? 4 : petal == 2 ? 0 : 1;
                int v2 = petal == 0 ? 1 : petal == 1 ? 5 : petal == 2 ? 4 : 5;
                int v3 = petal == 0 ? 1 : petal == 1 ? 5 : petal == 2 ? 4 : 5;
                bladeVertex(tess,a0,v0,arcWidth,depthHalf,age,thickness,radiusScale,fx,fy,fz,rx,ry,rz,ux,uy,uz);
                bladeVertex(tess,a1,v1,arcWidth,depthHalf,age,thickness,radiusScale,fx,fy,fz,rx,ry,rz,ux,uy,uz);
                bladeVertex(tess,a1,v2,arcWidth,depthHalf,age,thickness,radiusScale,fx,fy,fz,rx,ry,rz,ux,uy,uz);
                bladeVertex(tess,a0,v3,arcWidth,depthHalf,age,thickness,radiusScale,fx,fy,fz,rx,ry,rz,ux,uy,uz);
            }
        }
        tess.func_78381_a();
    }

    /** id 비트 1은 안쪽 가장자리, 비트 4는 뒷면 정점. 호 끝으로 갈수록 가늘어진다. */
    private static void bladeVertex(Tessellator tess, double angle, int id, float width, float height,
            float age, float thickness, float radiusScale, double fx, double fy, double fz,
            double rx, double ry, double rz, double ux, double uy, double uz) {
        // Bit 1 marks the inner edge and bit 4 the rear face; for example id 5 is inner and rear.
        boolean inner = (id & 1) != 0, rear = (id & 4) != 0;
        // fade is 1 at the middle of the arc and 0 at both ends, because s = |angle|/2.12 reaches
        // 1 there.
        double s = Math.abs(angle / 2.12), fade = Math.max(0.0, 1.0 - s * s);
        // The inner edge moves inward by up to 34% × thickness at mid-arc; at the tips the inner
        // and outer edges meet.
        double scale = radiusScale * (inner ? 1.0 - 0.34 * fade * thickness : 1.0);
        double along = Math.sin(angle) * width * 0.56 * scale;
        double off = Math.cos(angle) * height * 0.69 * scale;
        // Front and back faces sit thickness × (0.045 + 0.11 × fade) either side of the plane, on
        // top of a bow and a time-driven ripple.
        double axial = Math.cos(angle * 1.25) * 0.12 + (rear ? -1.0 : 1.0) * thickness * (0.045 + 0.11 * fade)
                + 0.075 * Math.sin(age * 0.18 + angle * 1.4);
        tess.func_78377_a(rx * along + ux * off + fx * axial, ry * along + uy * off + fy * axial,
                rz * along + uz * off + fz * axial);
    }

    /** 플레이어 렌더러로 후광 없는 복제본을 그린다. */
    public static void renderAsuraCopy(EntityPlayer owner, float partial, float age) {
        // Drawn at visibility 0.88, so the stipple mask makes it slightly see-through, and without
        // the halo ring.
        renderPlayerCopy(owner, partial, age, 0.88f, false); }

    /**
     * Drawn fully opaque, with a halo ring once the model has actually been drawn.
     */
    private static void renderPhantomCopy(EntityPlayer owner, float partial, float age) {
        renderPlayerCopy(owner, partial, age, 1.0f, true); }

    private static void renderAfterImage(EntityPlayer owner, float partial, float age, Instance fx) {
        // Visibility falls linearly over the last 28 ticks of life. With life 40 and age 20 it is
        // 20/28 ≈ 0.71.
        float f = Math.min(1.0f, Math.max(0.0f, (fx.life - age) / 28.0f));
        // Size above 1.08 selects the "landed" line colours and width.
        renderAfterImageTeleportLines(age, f, fx.size > 1.08f);
        // Once a snapshot exists it is replayed without a player; the owner may since have moved
        // or left.
        if (fx.snapshotList != 0) { renderPlayerCopy(null, partial, age, f, false, fx); return; }
        // A failed capture is not retried, and an owner that is not a client player yields only
        // the lines.
        if (fx.snapshotAttempted || !(owner instanceof AbstractClientPlayer)) return;
        // The player's rotation fields and hurt timer are saved, because the lines below overwrite
        // them for the capture.
        float bodyYaw = owner.field_70761_aq, prevBodyYaw = owner.field_70760_ar, headYaw = owner.field_70759_as, prevHeadYaw = owner.field_70758_at,
              yaw = owner.field_70177_z, prevYaw = owner.field_70126_B, pitch = owner.field_70125_A, prevPitch = owner.field_70127_C; int hurt = owner.field_70737_aN;
        try {
            // The instance carries the pose: dx as body yaw, dz as head yaw and dy as pitch, each
            // set to both its current and previous field so interpolation has no effect.
            owner.field_70761_aq = owner.field_70760_ar = (float) fx.dx; owner.field_70759_as = owner.field_70758_at = (float) fx.dz;
            owner.field_70177_z = owner.field_70126_B = (float) fx.dx; owner.field_70125_A = owner.field_70127_C = (float) fx.dy; owner.field_70737_aN = 0;
            renderPlayerCopy(owner, partial, age, f, false, fx);
        } finally {
            // Restored in finally, so a failed render never leaves the live player in the captured
            // pose.
            owner.field_70761_aq = bodyYaw; owner.field_70760_ar = prevBodyYaw; owner.field_70759_as = headYaw; owner.field_70758_at = prevHeadYaw;
            owner.field_70177_z = yaw; owner.field_70126_B = prevYaw; owner.field_70125_A = pitch; owner.field_70127_C = prevPitch; owner.field_70737_aN = hurt;
        }
    }

    /**
     * 잔상 둘레의 순간이동 선: 세로 선 10줄과 좌우 부채꼴 곡선 두 개.
     * landed면 금색 계열, 아니면 어두운 색과 하늘색으로 그린다.
     */
    private static void renderAfterImageTeleportLines(float age, float fade, boolean landed) {
        // Nothing is drawn at fade 0.01 or below; landed lines are slightly more opaque.
        if (fade <= 0.01f) return; Tessellator t = Tessellator.field_78398_a;
        float f = Math.min(1, fade) * (landed ? 0.95f : 0.80f);
        int main = landed ? 0xFFB357 : 0x111111;
        int accent = landed ? 0xFF4D6D : 0x9ED2FF;
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glDisable(GL11.GL_TEXTURE_2D); GL11.glDisable(GL11.GL_CULL_FACE); GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_BLEND); GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // Ten near-vertical lines from y = 0.08 to 2.05 use alternating colours, and each line is
        // fainter than the one before.
        GL11.glDepthMask(false); GL11.glLineWidth(landed ? 2.6f : 2.1f); t.func_78371_b(GL11.GL_LINES);
        // Lanes are 0.12 apart and centred on zero (−0.54 to 0.54); drift sways them with time.
        for (int i = 0; i < 10; i++) { float lane = (i - 4.5f) * 0.12f;
            float drift = (float) Math.sin(age * 0.38f + i * 0.9f) * 0.08f; int rgb = (i & 1) == 0 ? main : accent;
            t.func_78369_a(channel(rgb,16), channel(rgb,8), channel(rgb,0), f * (0.86f - i * 0.035f)); t.func_78377_a(lane + drift, 0.08, -0.24 - i * 0.012); t.func_78377_a(lane - drift * 0.4f, 2.05, 0.24 + i * 0.02); }
        t.func_78381_a(); GL11.glEnable(GL11.GL_TEXTURE_2D);
        blendAdditive(); t.func_78371_b(GL11.GL_LINE_STRIP); t.func_78369_a(channel(accent,16), channel(accent,8), channel(accent,0), f * 0.75f);
        // Two mirrored 15-point curves sweep out up to 0.85 sideways while rising and reaching
        // back.
        for (int i = 0; i <= 14; i++) { float fan=i/14f; double a=Math.sin(fan*Math.PI)*0.85, y=0.22+fan*0.50, z=-0.10-fan*0.95; t.func_78377_a(a, y, z); } t.func_78381_a();
        t.func_78371_b(GL11.GL_LINE_STRIP); t.func_78369_a(channel(accent,16), channel(accent,8), channel(accent,0), f * 0.75f);
        for (int i = 0; i <= 14; i++) { float fan=i/14f; double a=-Math.sin(fan*Math.PI)*0.85, y=0.22+fan*0.50, z=-0.10-fan*0.95; t.func_78377_a(a, y, z); } t.func_78381_a();
        // The popped attributes restore the state set above; the depth mask is switched back on
        // just before the pop.
        GL11.glDepthMask(true); GL11.glPopAttrib();
    }

    /**
     * 엔티티 렌더러로 플레이어 복제본을 그린다. visibility가 1 미만이면 점묘 마스크로 반투명하게 보인다.
     * 실패하면 복제본만 건너뛰고 GL 상태를 되돌린다.
     */
    private static void renderPlayerCopy(EntityPlayer owner, float partial, float age, float visibility, boolean halo) {
        renderPlayerCopy(owner, partial, age, visibility, halo, null); }
    private static void renderPlayerCopy(EntityPlayer owner, float partial, float age, float visibility, boolean halo, Instance afterImage) {
        // Non-positive visibility draws nothing. Replay needs only a stored list, while a live
        // render needs a client player.
        if (visibility <= 0f) return; boolean drawn = false; boolean replay = afterImage != null && afterImage.snapshotList != 0;
        // The re-entry guard keeps a copy drawn inside another copy's render from starting a
        // second pass.
        if ((replay || owner instanceof AbstractClientPlayer) && !renderingPhantomCopy) {
            // Render mode, active texture unit, lightmap coordinates and stack depths are recorded
            // so the finally block can unwind to them even if the renderer throws partway.
            int mode = GL11.glGetInteger(GL11.GL_RENDER_MODE); int texture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE); float lx = OpenGlHelper.lastBrightnessX, ly = OpenGlHelper.lastBrightnessY;
            GL11.glMatrixMode(GL11.GL_MODELVIEW); int modelView = GL11.glGetInteger(GL11.GL_MODELVIEW_STACK_DEPTH); int attrib = GL11.glGetInteger(GL11.GL_ATTRIB_STACK_DEPTH);
            // The flag is raised before the try, and the finally block always clears it.
            GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS); GL11.glPushMatrix(); renderingPhantomCopy = true;
            try { Render render = replay ? null : RenderManager.field_78727_a.func_78713_a(owner);
                if (replay || render != null) {
                // Sets up texturing, depth writes, alpha testing, standard lighting and culling,
                // as the entity renderer expects for a normal model.
                OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a); GL11.glEnable(GL11.GL_TEXTURE_2D); GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
                GL11.glEnable(GL11.GL_ALPHA_TEST); GL11.glEnable(GL11.GL_DEPTH_TEST); GL11.glDepthMask(true); GL11.glColor4f(1, 1, 1, 1); GL11.glDisable(GL11.GL_POLYGON_STIPPLE); GL11.glDisable(GL11.GL_BLEND); GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                RenderHelper.func_74519_b(); GL11.glEnable(GL11.GL_COLOR_MATERIAL); GL11.glColorMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_AMBIENT_AND_DIFFUSE); GL11.glEnable(GL12.GL_RESCALE_NORMAL); GL11.glEnable(GL11.GL_CULL_FACE); GL11.glAlphaFunc(GL11.GL_GREATER, 0.1f);
                // The packed light value is split into low and high 16 bits for the lightmap unit;
                // a replay uses the value stored at capture.
                int light = replay ? afterImage.snapshotLight : owner.func_70070_b(partial); OpenGlHelper.func_77473_a(OpenGlHelper.field_77476_b); GL11.glEnable(GL11.GL_TEXTURE_2D); OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, light & 0xFFFF, light >>> 16); OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a); GL11.glColor4f(1, 1, 1, 1);
                // Below full visibility a 32×32 stipple mask hides pixels. threshold =
                // round(visibility × 16), so visibility 0.5 keeps the 8 of every 16 dither cells
                // whose value is below 8.
                if (visibility < 0.999f) { ByteBuffer mask = BufferUtils.createByteBuffer(128); int[] dither = {0,8,2,10,12,4,14,6,3,11,1,9,15,7,13,5}; int threshold = Math.max(0, Math.min(16, Math.round(visibility * 16f)));
                    // Each row is one 8-bit pattern repeated 4 times (32 pixels); 32 rows make the
                    // 128 bytes glPolygonStipple reads.
                    for (int row = 0; row < 32; row++) { int bits = 0; for (int x = 0; x < 8; x++) if (dither[(row & 3) * 4 + (x & 3)] < threshold) bits |= 1 << x; for (int x = 0; x < 4; x++) mask.put((byte) bits); }
                    mask.flip(); GL11.glPolygonStipple(mask); GL11.glEnable(GL11.GL_POLYGON_STIPPLE); }
                // Replay draws the stored list with the current stipple and lighting, so the
                // after-image can fade without being captured again.
                if (replay) { GL11.glCallList(afterImage.snapshotList); drawn = true; }
                else { float yaw = owner.field_70126_B + (owner.field_70177_z - owner.field_70126_B) * partial;
                    // Player copies are drawn live each frame. An after-image is captured into a
                    // display list once and replayed from then on; the attempt flag and light are
                    // stored before capture.
                    if (afterImage == null) { renderPhantomWorldPlayer(render, owner, yaw, partial); drawn = true; }
                    // 잔상은 한 번만 디스플레이 리스트로 캡처하고 이후에는 리스트를 재생한다.
                    else { afterImage.snapshotAttempted = true; afterImage.snapshotLight = light; drawn = captureAfterImage(afterImage, render, owner, yaw, partial); } } } }
            catch (Throwable t) { if (!warnedPhantomRenderer) { warnedPhantomRenderer = true; System.err.println("[HexAttack3D] Player copy render failed; skipped: " + t); } }
            finally { renderingPhantomCopy = false; GL11.glMatrixMode(GL11.GL_MODELVIEW); while (GL11.glGetInteger(GL11.GL_MODELVIEW_STACK_DEPTH) > modelView) GL11.glPopMatrix(); while (GL11.glGetInteger(GL11.GL_ATTRIB_STACK_DEPTH) > attrib) GL11.glPopAttrib(); OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lx, ly); OpenGlHelper.func_77473_a(texture); GL11.glMatrixMode(mode); }
        }
        // The halo is drawn only when a copy was actually drawn, so a failed or skipped render
        // leaves no lone ring.
        if (drawn && halo) { blendAdditive(); GL11.glPushMatrix(); try { GL11.glTranslated(0, 0.05, 0); solidTorus(0.62f, 0.025f, age, 0.55f, 28, 5, 0x8BBDFF); }
            finally { GL11.glPopMatrix(); } }
    }

    /** 잔상 모델을 디스플레이 리스트로 캡처한다. 이미 다른 리스트를 컴파일 중이면 건너뛴다. */
    private static boolean captureAfterImage(Instance instance, Render render, EntityPlayer player,
            float yaw, float partial) {
        // A non-zero list index means another list is being compiled. Lists cannot nest, so the
        // capture is skipped.
        if (GL11.glGetInteger(GL11.GL_LIST_INDEX) != 0) return false;
        // A name of 0 means no list could be allocated.
        int list = GL11.glGenLists(1); if (list == 0) return false; boolean ok = false;
        try {
            // The list is ended only if it is still the one being compiled. ok requires both a
            // normal return from the renderer and a valid list.
            GL11.glNewList(list, GL11.GL_COMPILE); boolean complete = false;
            try { renderPhantomWorldPlayer(render, player, yaw, partial); complete = true; } finally {
                if (GL11.glGetInteger(GL11.GL_LIST_INDEX) == list) { GL11.glEndList(); ok = complete && GL11.glIsList(list); } }
            // On any failure the list is deleted in finally, so only a complete capture is kept on
            // the instance.
            if (ok) instance.snapshotList = list; return ok;
        } finally { if (!ok) GL11.glDeleteLists(list, 1); }
    }

    private static void renderPhantomWorldPlayer(Render render, EntityPlayer player, float yaw, float partial) {
        // An optional class is looked up by reflection. If found, its two static flags are set to
        // world-rendering mode for the duration of the call and restored afterwards.
        Field worldField = null, guiField = null; boolean oldWorld = false, oldGui = false, stateRead = false;
        // NPCDBC가 있으면 렌더하는 동안 월드 렌더 플래그를 켜고 끝나면 되돌린다.
        try { Class<?> constants = Class.forName("kamkeel.npcdbc.client.ClientConstants");
            worldField = constants.getField("renderingWorld"); guiField = constants.getField("renderingGUI");
            oldWorld = worldField.getBoolean(null); oldGui = guiField.getBoolean(null); stateRead = true;
            // Only reflective failures are ignored; without the class the player is rendered with
            // no flag changes.
            worldField.setBoolean(null, true); guiField.setBoolean(null, false); } catch (ReflectiveOperationException ignored) {}
        // The model is drawn at the current matrix origin, raised by a player field.
        try { render.func_76986_a(player, 0.0, player.field_70129_M, 0.0, yaw, partial); }
        finally { if (stateRead) { try { worldField.setBoolean(null, oldWorld); } catch (ReflectiveOperationException ignored) {} try { guiField.setBoolean(null, oldGui); } catch (ReflectiveOperationException ignored) {} } }
    }

    /**
     * Six translucent boxes scaled together, shimmering in alpha over time.
     */
    private static void renderPhantomGhost(float ticks, float scale, float alpha) {
        float shimmer = 0.84f + 0.16f * (float) Math.sin(ticks * 0.55f); blendAdditive(); GL11.glPushMatrix();
        try { GL11.glScalef(scale, scale, scale); phantomBox(0, 1.52f, 0, 0.46f, 0.45f, 0.41f, alpha * shimmer); phantomBox(0, 0.98f, 0, 0.67f, 0.69f, 0.35f, alpha * 0.70f); phantomBox(-0.49f, 0.98f, 0, 0.26f, 0.72f, 0.29f, alpha * 0.75f); phantomBox(0.49f, 0.98f, 0, 0.26f, 0.72f, 0.29f, alpha * 0.75f); phantomBox(-0.16f, 0.35f, 0, 0.28f, 0.77f, 0.31f, alpha * 0.63f); phantomBox(0.16f, 0.35f, 0, 0.28f, 0.77f, 0.31f, alpha * 0.63f); }
        finally { GL11.glPopMatrix(); }
    }

    /**
     * Box with all six faces as quads in one fixed colour and alpha.
     */
    private static void phantomBox(float cx, float cy, float cz, float sx, float sy, float sz, float a) {
        float hx = sx * 0.5f, hy = sy * 0.5f, hz = sz * 0.5f; float x0 = cx - hx, x1 = cx + hx, y0 = cy - hy, y1 = cy + hy, z0 = cz - hz, z1 = cz + hz;
        Tessellator t = Tessellator.field_78398_a; t.func_78382_b(); t.func_78369_a(0.43f, 0.72f, 1.0f, a);
        t.func_78377_a(x0, y0, z0); t.func_78377_a(x1, y0, z0); t.func_78377_a(x1, y1, z0); t.func_78377_a(x0, y1, z0);
        t.func_78377_a(x0, y0, z1); t.func_78377_a(x1, y0, z1); t.func_78377_a(x1, y1, z1); t.func_78377_a(x0, y1, z1);
        t.func_78377_a(x0, y0, z0); t.func_78377_a(x0, y0, z1); t.func_78377_a(x0, y1, z1); t.func_78377_a(x0, y1, z0);
        t.func_78377_a(x1, y0, z0); t.func_78377_a(x1, y0, z1); t.func_78377_a(x1, y1, z1); t.func_78377_a(x1, y1, z0);
        t.func_78377_a(x0, y0, z0); t.func_78377_a(x0, y0, z1); t.func_78377_a(x1, y0, z1); t.func_78377_a(x1, y0, z0);
        t.func_78377_a(x0, y1, z0); t.func_78377_a(x0, y1, z1); t.func_78377_a(x1, y1, z1); t.func_78377_a(x1, y1, z0); t.func_78381_a();
    }

    private static void renderPhantomOrb(float t, float size) {
        // Outer glow pulses by ±6% in size; the bright centre is alpha-blended last so it stays
        // solid.
        float pulse = 1.0f + 0.06f * (float) Math.sin(t * 0.50f); blendAdditive();
        sphere(size * 1.30f * pulse, 0.38f, 0.64f, 1.0f, 0.20f, 10, 20); sphere(size * 0.85f, 0.76f, 0.85f, 1.0f, 0.62f, 10, 20);
        GL11.glPushMatrix(); try { GL11.glRotatef(t * 13f, 0, 1, 0); GL11.glRotatef(43f, 1, 0, 0); solidTorus(size * 1.07f, Math.max(0.015f, size * 0.09f), t, 0.75f, 28, 5, 0x8BBDFF); }
        finally { GL11.glPopMatrix(); } blendAlpha(); sphere(size * 0.52f, 0.86f, 0.97f, 1.0f, 0.92f, 10, 20);
    }

    private static void renderPhantomExplosion(float t, float size, int life) {
        // Expansion finishes at p ≈ 0.59 (1/1.7), while fade keeps falling quadratically to 0 at
        // the end of life.
        float p = Math.max(0f, Math.min(1f, t / Math.max(1f, life))), expand = smooth(Math.min(1f, p * 1.7f)), fade = (1f - p) * (1f - p);
        float radius = size * (0.08f + 0.92f * expand); blendAdditive();
        sphere(radius * 0.78f, 0.36f, 0.48f, 1.0f, 0.24f * fade, 12, 24); sphere(radius, 0.62f, 0.75f, 1.0f, 0.19f * fade, 12, 24); sphere(size * (0.12f + 0.32f * expand), 0.83f, 0.94f, 1.0f, 0.85f * fade, 10, 20);
        for (int i = 0; i < 3; i++) { GL11.glPushMatrix(); try { GL11.glRotatef(i * 60f + t * 3f, 0, 1, 0); GL11.glRotatef(i == 0 ? 0f : 65f, 1, 0, 0); solidTorus(radius * (0.75f + i * 0.12f), size * 0.045f * (1f - p * 0.65f), t, fade * 0.90f, 36, 6, i == 1 ? 0xB9A4FF : 0x63E6FF); } finally { GL11.glPopMatrix(); } }
        Tessellator mesh = Tessellator.field_78398_a; mesh.func_78371_b(GL11.GL_TRIANGLES);
        // 18 spikes are spread over a sphere: the height steps evenly from near 1 to near −1 while
        // the angle advances by a fixed step. Each triangle fades to zero alpha at its tip.
        for (int i=0;i<18;i++) { double a=i*2.399963229728653, h=1.0-2.0*(i+0.5)/18.0, r=Math.sqrt(1-h*h), x=Math.cos(a)*r, z=Math.sin(a)*r, near=radius*0.65, far=radius*(1.02+0.10*Math.sin(i*3.0)), w=size*0.04*fade; mesh.func_78369_a(0.54f, 0.78f, 1f, fade*0.80f); mesh.func_78377_a(x*near-Math.sin(a)*w,h*near,z*near+Math.cos(a)*w); mesh.func_78377_a(x*near+Math.sin(a)*w,h*near,z*near-Math.cos(a)*w); mesh.func_78369_a(0.85f, 0.94f, 1f, 0f); mesh.func_78377_a(x*far,h*far,z*far); }
        mesh.func_78381_a();
    }

    private static void renderStardustOrb(float t, float size) {
        // Radius is 36% of size, clamped to 0.18..0.60. Size 1 gives 0.36, size 0.3 gives 0.18 and
        // size 7 gives 0.60.
        renderStardustPixel(t, Math.max(0.18f, Math.min(0.60f, size * 0.36f)), false);
    }

    private static void renderStardustBurst(float age, float size, int life) {
        // The shell grows from 0.25 to 2.45 times size while fading quadratically.
        float p = Math.max(0f, Math.min(1f, age / Math.max(1f, life))), fade = (1f - p) * (1f - p);
        blendAdditive(); sphere(size * (0.25f + 2.2f * p), 0.74f, 0.92f, 1f, fade * 0.24f, 10, 20);
        for (int ring = 0; ring < 2; ring++) { GL11.glPushMatrix(); GL11.glRotatef(ring == 0 ? 40f : 112f, ring == 0 ? 1f : 0f, ring == 0 ? 0f : 1f, 0f); GL11.glRotatef(age * (ring == 0 ? 12f : -9f), 0f, 1f, 0f); solidTorus(size * (0.24f + p * (2.65f + ring * 0.55f)), size * (0.12f + p * 0.12f), age, fade * 0.93f, 40, 7, ring == 0 ? 0x70DFFF : 0xFF89D1); GL11.glPopMatrix(); }
        Tessellator tess = Tessellator.field_78398_a; tess.func_78382_b();
        for (int i = 0; i < 26; i++) {
            // 26 directions are spread over a sphere. Shard length grows with p and varies with i
            // % 4; width varies with i % 3 and halves by the end.
            double az = i * 2.399963, el = Math.asin(1.0 - 2.0 * (i + 0.5) / 26.0), dx = Math.cos(az) * Math.cos(el), dy = Math.sin(el), dz = Math.sin(az) * Math.cos(el), len = size * (0.40 + p * (2.4 + (i % 4) * 0.35)), back = len * 0.50, w = size * (0.10 + (i % 3) * 0.025) * (1f - p * 0.5);
            int rgb = activeColor >= 0 && !activeRainbow ? activeColor : HexTechHudColors.cyclingColor(i * 0.7);
            tess.func_78369_a(channel(rgb,16), channel(rgb,8), channel(rgb,0), fade * 0.85f);
            // Each shard is two crossed quads: one widened along the horizontal perpendicular, one
            // along up minus its projection onto the shard direction.
            double rx = -dz, ry = 0.0, rz = dx; shardQuad(tess, dx, dy, dz, rx, ry, rz, back, len, w);
            shardQuad(tess, dx, dy, dz, -dy * dx, 1.0 - dy * dy, -dy * dz, back, len, w);
        }
        tess.func_78381_a();
    }

    private static void shardQuad(Tessellator t, double dx, double dy, double dz, double rx, double ry, double rz, double back, double len, double w) {
        // The tip vertex is sent twice, so each quad is drawn as a triangle from the back pair to
        // the tip.
        t.func_78377_a(dx * back - rx * w, dy * back - ry * w, dz * back - rz * w); t.func_78377_a(dx * len, dy * len, dz * len); t.func_78377_a(dx * len, dy * len, dz * len); t.func_78377_a(dx * back + rx * w, dy * back + ry * w, dz * back + rz * w);
    }

    private static void renderOrb(float t, float size) {
        // Pulses by ±4.5% in size.
        float pulse = 1.0f + 0.045f * (float) Math.sin(t * 0.60f);
        // Uses the same config colours as the charging sphere, so a launched orb matches the
        // charge.
        int outer = hexColor(ModConfig.hexAttack3dChargeBlueHex, 0x32BFFF), core = hexColor(ModConfig.hexAttack3dCondensedCoreHex, 0x070A15);
        blendAdditive(); sphere(size * 1.15f * pulse, channel(outer,16), channel(outer,8), channel(outer,0), 0.23f, 10, 20); GL11.glPushMatrix(); GL11.glRotatef(t * 20f, 0, 1, 0); GL11.glRotatef(55f, 1, 0, 0); solidTorus(size * 1.14f, size * 0.11f, t, 0.68f, 32, 6, outer); GL11.glPopMatrix();
        blendAlpha(); sphere(size * 0.77f, channel(core,16), channel(core,8), channel(core,0), 0.99f, 12, 20);
    }

    /** 검은 구멍 지속 단계: 어두운 핵 둘레를 두 겹 토러스가 돈다. */
    private static void renderWell(float t, float size, int life) {
        // Fades in over about 9 ticks and out over the last 8. The larger ring's radius pulses
        // with the core.
        float enter = Math.min(1f, (t + 1f) / 10f), exit = Math.min(1f, Math.max(0f, (life - t) / 8f)), a = enter * exit, pulse = 1.0f + 0.08f * (float) Math.sin(t * 0.19f), rx = size * 1.30f * pulse;
        blendAdditive(); sphere(size * 1.24f, 0.18f, 0.10f, 0.52f, 0.18f * a, 12, 20);
        GL11.glPushMatrix(); GL11.glRotatef(26f, 1f, 0f, 0f); GL11.glRotatef(t * 6.0f, 0f, 1f, 0f); torus(rx, size * 0.21f, t * 0.014f, a * 0.83f, 48, 8); GL11.glPopMatrix();
        GL11.glPushMatrix(); GL11.glRotatef(68f, 0f, 0f, 1f); GL11.glRotatef(-t * 8.5f, 0f, 1f, 0f); torus(rx * 0.88f, size * 0.12f, t * 0.026f + 0.32f, a * 0.66f, 40, 6); GL11.glPopMatrix(); blendAlpha();
        // The near-black core is drawn last with alpha blending, so it covers the additive rings
        // behind it.
        sphere(size * 0.69f * pulse, 0.008f, 0.002f, 0.025f, 0.98f * a, 12, 24);
    }

    private static void renderCollapse(float t, float size, int life) {
        // Over life the shell grows from 0.70 to 3.70 times size, and the main ring from 0.65 to
        // 6.55 times size, while alpha falls quadratically.
        float p = Math.min(1f, t / Math.max(1f, life)), fade = (1f - p) * (1f - p);
        blendAdditive(); sphere(size * (0.70f + 3.0f * p), 0.25f, 0.18f, 0.90f, 0.30f * fade, 12, 24);
        GL11.glPushMatrix(); GL11.glRotatef(t * 11.0f, 0f, 1f, 0f); GL11.glRotatef(5f, 1f, 0f, 0f); torus(size * (0.65f + 5.9f * p), size * (0.19f + 0.26f * p), t * 0.028f, fade * 0.98f, 48, 8); GL11.glPopMatrix();
        GL11.glPushMatrix(); GL11.glRotatef(90f, 1f, 0f, 0f); torus(size * (0.65f + 3.7f * p), size * 0.19f, t * 0.028f + 0.50f, fade * 0.65f, 36, 6); GL11.glPopMatrix();
    }

    private static void renderBeam(float t, float size, double dx, double dy, double dz, int life) {
        renderBeam(t, size, dx, dy, dz, life, false);
    }

    private static void renderBeam(float t, float size, double dx, double dy, double dz, int life, boolean phantom) {
        // Lengths under 1e-5 have no usable direction, so nothing is drawn.
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz); if (len < 1.0e-5) return;
        double fx = dx / len, fy = dy / len, fz = dz / len;
        // h is the horizontal perpendicular of the beam direction, replaced by +X for a vertical
        // beam; u = forward × h completes the basis for the tube cross-section.
        double hx = -fz, hy = 0.0, hz = fx, hl = Math.sqrt(hx * hx + hz * hz);
        if (hl < 0.001) { hx = 1.0; hz = 0.0; hl = 1.0; } hx /= hl; hz /= hl;
        double ux = fy * hz, uy = fz * hx - fx * hz, uz = -fy * hx;
        // 일반 빔은 틱당 속도에 수명을 곱한 길이(6~96), 환영 빔은 벡터 길이 그대로 그린다.
        double beamLength = phantom ? len : Math.max(6.0, Math.min(96.0, len * Math.max(1, life)));
        // The beam fades over its last 8 ticks.
        float a = Math.min(1f, Math.max(0f, (life - t) / 8f)); blendAdditive();
        for (int layer = 0; layer < 2; layer++) {
            double r = size * (layer == 0 ? 0.70 : 0.23); int slices = 12, segs = 16; Tessellator tess = Tessellator.field_78398_a;
            tess.func_78382_b();
            for (int i = 0; i < segs; i++) {
                double d0 = beamLength * i / segs, d1 = beamLength * (i + 1.0) / segs;
                for (int j = 0; j < slices; j++) {
                    double a0 = Math.PI * 2.0 * j / slices + t * 0.065, a1 = Math.PI * 2.0 * (j + 1.0) / slices + t * 0.065;
                    // Hue shifts along the beam, around it and over time; it is used only by
                    // non-phantom beams through setHsv.
                    float hue = (float) ((i * 0.045 + j * 0.034 + t * 0.02) % 1.0);
                    if (phantom && activeColor >= 0) tess.func_78369_a(channel(activeColor,16), channel(activeColor,8), channel(activeColor,0), a * (layer == 0 ? 0.65f : 0.95f));
                    else if (phantom) tess.func_78369_a(layer == 0 ? 0.40f : 0.85f, layer == 0 ? 0.19f : 0.73f, 1.0f, a * (layer == 0 ? 0.65f : 0.95f));
                    else setHsv(tess, hue, a * (layer == 0 ? 0.23f : 0.72f));
                    beamVertex(tess, fx, fy, fz, hx, hy, hz, ux, uy, uz, d0, a0, r); beamVertex(tess, fx, fy, fz, hx, hy, hz, ux, uy, uz, d1, a0, r);
                    beamVertex(tess, fx, fy, fz, hx, hy, hz, ux, uy, uz, d1, a1, r); beamVertex(tess, fx, fy, fz, hx, hy, hz, ux, uy, uz, d0, a1, r);
                }
            }
            tess.func_78381_a();
        }
    }

    private static void beamVertex(Tessellator tess, double fx, double fy, double fz,
            double hx, double hy, double hz, double ux, double uy, double uz, double d, double angle, double r) {
        // Places a point on a circle of radius r around the axis at distance d along it.
        double lx = Math.cos(angle) * r, lu = Math.sin(angle) * r;
        tess.func_78377_a(fx * d + hx * lx + ux * lu, fy * d + hy * lx + uy * lu, fz * d + hz * lx + uz * lu);
    }

    private static void sphere(float r, float red, float green, float blue, float alpha, int stacks, int slices) {
        // Zero radius or zero alpha draws nothing.
        if (r <= 0f || alpha <= 0f) return;
        // 활성 색이 있으면 원래 밝기만 남기고 색조를 바꾼다. 거의 검은 색은 그대로 둔다.
        if (activeColor >= 0 && Math.max(red, Math.max(green, blue)) > 0.08f) {
            // The tint keeps the brightest channel as brightness. With channels 0.25, 0.18, 0.90
            // and override 0xFF0000 the result is 0.9, 0, 0.
            float b = Math.max(red, Math.max(green, blue));
            red = channel(activeColor,16) * b; green = channel(activeColor,8) * b; blue = channel(activeColor,0) * b; }
        Tessellator tess = Tessellator.field_78398_a; tess.func_78382_b(); tess.func_78369_a(red, green, blue, alpha);
        for (int i = 0; i < stacks; i++) {
            // Latitude runs from −π/2 to π/2 in stacks bands and longitude a full turn in slices,
            // one quad each.
            double a0 = -Math.PI / 2.0 + Math.PI * i / stacks, a1 = -Math.PI / 2.0 + Math.PI * (i + 1.0) / stacks;
            for (int j = 0; j < slices; j++) { double b0 = Math.PI * 2.0 * j / slices, b1 = Math.PI * 2.0 * (j + 1.0) / slices;
                sphereVertex(tess, r, a0, b0); sphereVertex(tess, r, a1, b0); sphereVertex(tess, r, a1, b1); sphereVertex(tess, r, a0, b1); }
        }
        tess.func_78381_a();
    }

    private static void sphereVertex(Tessellator tess, float r, double lat, double lon) {
        // Standard spherical coordinates with Y as the up axis.
        tess.func_78377_a(Math.cos(lat) * Math.cos(lon) * r, Math.sin(lat) * r, Math.cos(lat) * Math.sin(lon) * r);
    }

    private static void torus(float major, float minor, float hueOffset, float a, int segs, int sides) {
        // Hue advances around the ring from hueOffset; brightness flows along it and is dimmer on
        // the inner side of the tube.
        if (a <= 0f) return; Tessellator tess = Tessellator.field_78398_a; tess.func_78382_b();
        for (int i = 0; i < segs; i++) {
            float hue = (hueOffset + i / (float) segs) % 1.0f; float flow = 0.62f + 0.38f * (float) Math.sin(i * 0.22f + hueOffset * 10f);
            // cos of the tube angle scales brightness from 0.68 × flow on the inner side to 1.0 ×
            // flow on the outer side.
            for (int j = 0; j < sides; j++) { float rb = a * flow * (0.68f + 0.32f * (float) Math.cos(Math.PI * 2.0 * j / sides)); setHsv(tess, hue, rb);
                torusVertex(tess, major, minor, Math.PI*2.0*i/segs, Math.PI*2.0*j/sides); torusVertex(tess, major, minor, Math.PI*2.0*(i+1.0)/segs, Math.PI*2.0*j/sides); torusVertex(tess, major, minor, Math.PI*2.0*(i+1.0)/segs, Math.PI*2.0*(j+1.0)/sides); torusVertex(tess, major, minor, Math.PI*2.0*i/segs, Math.PI*2.0*(j+1.0)/sides); }
        }
        tess.func_78381_a();
    }

    private static void torusVertex(Tessellator tess, float major, float minor, double u, double v) {
        // u runs around the main ring in the XZ plane and v around the tube; Y holds the tube's
        // height.
        double c = major + minor * Math.cos(v); tess.func_78377_a(c * Math.cos(u), minor * Math.sin(v), c * Math.sin(u));
    }

    private static void setHsv(Tessellator tess, float hue, float a) {
        // Wraps any hue into [0, 1), so −0.25 becomes 0.75 (table entry 192). Rainbow mode takes
        // precedence over the override colour, and the table is used last.
        hue = (hue % 1f + 1f) % 1f; int rgb = activeRainbow ? HexTechHudColors.cyclingColor(hue * 8.0)
                : activeColor >= 0 ? activeColor : RAINBOW[Math.min(255, (int) (hue * 256f))];
        // Alpha is clamped to 0..1 because callers pass products that can fall outside that range.
        tess.func_78369_a(((rgb >>> 16) & 0xFF) / 255f, ((rgb >>> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, Math.max(0f, Math.min(1f, a)));
    }

    /**
     * Ordinary translucency, for layers that must darken or cover what is behind them.
     */
    private static void blendAlpha() { GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); }
    /**
     * Additive glow: colours add to the background, so the order of overlapping layers does not
     * matter.
     */
    private static void blendAdditive() { GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE); }
    private static double sq(double v) { return v * v; }
    /**
     * True only for real numbers; NaN and both infinities fail.
     */
    private static boolean finite(double v) { return !Double.isNaN(v) && !Double.isInfinite(v); }
}
