/*
 * Builds a client-only main menu screen with three parts: a wrap-around carousel of actions on the
 * left, a dragon ball counter with an Earth/Namek toggle under it, and a preview panel on the
 * right for the highlighted action. Opening the screen sets up the layout, picks a random header
 * style and socket icons, counts dragon balls, builds the entry list and asks the server about
 * unlock state. The per-tick update and the static storage-state receiver rebuild the list when an
 * unlock flag changes or the ball count crosses seven. Keyboard, wheel and click input all change
 * `selected` through setSelected, which seeds an offset that each frame eases back to zero.
 * activateSelected then opens another screen, sends a packet or runs a chat command. A theme sound
 * starts with the screen and ends itself once another screen becomes current.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.item.ItemGemIcons;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHexExtraStorageOpen;
import com.example.examplemod.network.PacketHexExtraStorageStateRequest;
import com.example.examplemod.network.PacketMainHubDragonWish;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.MovingSound;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiControls;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * HEX Color Text main menu.
 *
 * Shows a carousel menu with a preview panel and a dragon ball tracker, and
 * routes into the existing socketing, profile, HexHaki and HexHub screens.
 */
@SideOnly(Side.CLIENT)
public class GuiHexMainHub extends GuiScreen {

    /**
     * Values of dragonType. EARTH looks for the ItemDragonBlock item and NAMEK for
     * ItemNamekDragonBlock, and NAMEK also draws larger orbs in the tracker.
     */
    private static final int EARTH = 0;
    private static final int NAMEK = 1;

    /**
     * Action ids stored in each Entry. activateSelected, drawEntryIcon, accentFor and drawPreview
     * all branch on them, so each id must stay unique. rebuildEntries restores the selection by
     * action id rather than by list index.
     */
    private static final int ACT_SOCKET = 1;
    private static final int ACT_UNSOCKET = 2;
    private static final int ACT_SOCKET_OPEN = 3;
    private static final int ACT_PROFILE = 4;
    private static final int ACT_HAKI = 5;
    private static final int ACT_HEXHUB = 6;
    private static final int ACT_QUESTS = 7;
    private static final int ACT_WISH = 8;
    private static final int ACT_CONTROLS = 9;
    /**
     * The storage and technique library rows are added only while their flags are true.
     * extraStorageUnlocked changes only in receiveStorageState. techniqueLibraryUnlocked is reset
     * on init and then follows GuiTechniqueLibrary.available() on each tick.
     */
    private static final int ACT_MORE = 10; private static final int ACT_STORAGE = 11; private static final int ACT_TECH_LIBRARY = 12; private boolean techniqueLibraryUnlocked; private boolean extraStorageUnlocked;


    /**
     * A row whose animated distance from the selection is greater than CAROUSEL_RADIUS + 0.92
     * (3.92 steps) is neither drawn nor clickable. CAROUSEL_STEP_Y is the vertical spacing in
     * pixels for one index step.
     */
    private static final int CAROUSEL_RADIUS = 3;
    private static final int TRACKER_H = 42;
    private static final int CAROUSEL_STEP_Y = 22;
    /**
     * The ease speed is an exponential decay rate per second. At 10.5, one clamped 0.1 s frame
     * keeps exp(-1.05), about 0.35, of the offset. Any offset at or below the snap epsilon is set
     * straight to zero, so the animation comes to rest.
     */
    private static final float CAROUSEL_EASE_SPEED = 10.5F;
    private static final float CAROUSEL_SNAP_EPSILON = 0.0035F;

    /**
     * These are sound event ids, not file paths. The theme feeds MainHubOpenSound and the cursor
     * sound feeds playCursorSound.
     */
    private static final ResourceLocation MAIN_HUB_THEME = new ResourceLocation("hexcolortext", "main_hub_theme");
    private static final ResourceLocation MENU_CURSOR_SOUND = new ResourceLocation("hexcolortext", "main_hub_cursor");

    /**
     * Each button texture is stretched over the whole row rectangle. The selected texture is
     * blended over the normal or hover texture, with centerWeight as its alpha.
     */
    private static final ResourceLocation BT3_BUTTON_NORMAL = new ResourceLocation("hexcolortext", "textures/gui/bt3/button_normal.png");
    private static final ResourceLocation BT3_BUTTON_HOVER = new ResourceLocation("hexcolortext", "textures/gui/bt3/button_hover.png");
    private static final ResourceLocation BT3_BUTTON_SELECTED = new ResourceLocation("hexcolortext", "textures/gui/bt3/button_selected.png");
    /**
     * The atlas is read as a horizontal strip split into eighths. Only frames 0 to 6 are ever
     * sampled, one for each star count.
     */
    private static final ResourceLocation DRAGON_BALLS_EARTH = new ResourceLocation("hexcolortext", "textures/gui/bt3/dragon_balls_earth.png");
    private static final RenderItem HUB_ITEM_RENDERER = new RenderItem();

    /**
     * HEADER_PALETTES and HEADER_ACCENTS are read with the same random index, so both arrays must
     * keep the same length and order.
     */
    private static final String[] HEADER_PALETTES = {
            "#0AEFFF #FFFFFF #2C6BFF #B56BFF",
            "#FF63F5 #FFFFFF #8B20FF #36D1FF",
            "#FFD45A #FFFFFF #FF7A18 #FF3B00",
            "#37FF5B #D4FF00 #00FFD5 #36D1FF",
            "#FF245F #FFFFFF #FF4FD8 #7A5CFF",
            "#36D1FF #7CFF6B #FFE66D #FF4FD8 #7A5CFF"
    };

    private static final int[] HEADER_ACCENTS = {
            -10033153, -34057, -11174, -8585365, -42371, -4887553
    };

    /**
     * Fallback gem textures, drawn only when randomizeSocketIcons found no gem items. They are
     * read through socketGemChoices modulo the array length.
     */
    private static final ResourceLocation[] SOCKET_GEMS = {
            new ResourceLocation("hexcolortext", "textures/items/gems/orb_gem_orange_inferno_64.png"),
            new ResourceLocation("hexcolortext", "textures/items/gems/orb_gem_teal_aether_64.png"),
            new ResourceLocation("hexcolortext", "textures/items/gems/orb_gem_violet_void_64.png"),
            new ResourceLocation("hexcolortext", "textures/items/gems/orb_gem_blue_frost_64.png"),
            new ResourceLocation("hexcolortext", "textures/items/gems/orb_gem_green_nature_64.png"),
            new ResourceLocation("hexcolortext", "textures/items/gems/orb_gem_gold_solar_64.png"),
            new ResourceLocation("hexcolortext", "textures/items/gems/orb_gem_fractured_64.png"),
            new ResourceLocation("hexcolortext", "textures/items/gems/orb_gem_swirly_64.png"),
            new ResourceLocation("hexcolortext", "textures/items/gems/orb_gem_chaoticSphere_64.png"),
            new ResourceLocation("hexcolortext", "textures/items/gems/orb_gem_light_64.png"),
            new ResourceLocation("hexcolortext", "textures/items/gems/orb_gem_negative_64.png"),
            new ResourceLocation("hexcolortext", "textures/items/gems/orb_gem_rainbow_energized_64.png")
    };

    private static final ResourceLocation HAKI_SWORD_ICON = new ResourceLocation("hexcolortext", "textures/items/haki_vanilla/ItemKatana_conqueror.png");

    private static final ResourceLocation ICON_NEWS = new ResourceLocation("minecraft", "textures/items/book_written.png");
    private static final ResourceLocation ICON_QUEST = new ResourceLocation("minecraft", "textures/items/book_writable.png");

    private static final ResourceLocation ICON_CONTROLS = new ResourceLocation("minecraft", "textures/items/redstone_dust.png");
    private static final ResourceLocation ICON_MORE = new ResourceLocation("minecraft", "textures/items/nether_star.png");

    /**
     * One carousel row. The action picks the icon, accent, preview text and behaviour, the label
     * is drawn on the button, and the description fills the preview text box.
     */
    private static final class Entry {
        final int action;
        final String label;
        final String description;

        Entry(int action, String label, String description) {
            this.action = action;
            this.label = label;
            this.description = description;
        }
    }

    /**
     * Entries are rebuilt from scratch by rebuildEntries. selected is an index into this list, and
     * firstVisible is always reset to 0.
     */
    private final List<Entry> entries = new ArrayList<Entry>();
    private int selected = 0;
    private int firstVisible = 0;

    /**
     * dragonType is flipped by cycleDragonType. dragonBallCount is the summed stack size of
     * matching balls in the main inventory for that type.
     */
    private int dragonType = EARTH;
    private int dragonBallCount = 0;
    /**
     * There is one slot per socket action: socket, unsocket, open. A non-null stack in
     * socketIconStacks wins. A null stack makes drawEntryIcon fall back to the texture chosen by
     * socketGemChoices.
     */
    private final int[] socketGemChoices = {0, 1, 2};
    private final ItemStack[] socketIconStacks = new ItemStack[3];
    /**
     * Starts as plain text and is replaced with markup by randomizeHeaderStyle on init.
     * headerAccent tints the subtitle and the underline.
     */
    private String headerHyperText = "HEX COLOR TEXT";
    private int headerAccent = -10033153;

    /**
     * Layout is recomputed by rebuildLayout on init and on every frame. The mouse handler
     * hit-tests against the values left by the most recent frame.
     */
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;
    private int leftX;
    private int leftW;
    private int menuTop;
    private int trackerTop;
    /**
     * A fractional index shift added to every row's relative position. It jumps away from zero
     * when the selection changes and decays back. A timestamp of 0 means no frame time has been
     * recorded yet.
     */
    private float carouselAnimOffset = 0.0F;
    private long carouselAnimLastNanos = 0L;

    /**
     * hubMusicStarted stops startHubMusic from queuing a second copy. hubMusic is kept so
     * stopHubMusic can end that exact sound.
     */
    private MainHubOpenSound hubMusic;
    private boolean hubMusicStarted;

    /**
     * Screen setup. Layout comes first because later steps and the first frame rely on it, and
     * entries are built before the storage request so a reply has a list to rebuild. The technique
     * library state is then cleared and the list rebuilt without that row. The tick check adds the
     * row back once GuiTechniqueLibrary.available() turns true.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void func_73866_w_() {
        // Key repeat lets a held arrow key keep cycling the carousel. func_146281_b turns it off
        // again.
        Keyboard.enableRepeatEvents(true);
        // Resetting the clock and the offset makes a reopened screen start at rest, with no
        // leftover motion.
        carouselAnimLastNanos = System.nanoTime();
        carouselAnimOffset = 0.0F;
        rebuildLayout();
        randomizeHeaderStyle();
        randomizeSocketIcons();
        refreshDragonBallCount();
        rebuildEntries();
        requestStorageState();
        GuiTechniqueLibrary.clear();
        techniqueLibraryUnlocked = false;
        rebuildEntries();
        // Sent as a chat line from the local player, so it is processed like a typed command. It
        // is skipped when there is no player.
        if (field_146297_k.field_71439_g != null) field_146297_k.field_71439_g.func_71165_d("/hextech library status");
        startHubMusic();
    }

    /**
     * Runs when the screen closes. It turns key repeat off and marks the theme sound as done.
     */
    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
        stopHubMusic();
    }

    /**
     * Example on an 854x480 screen: panelW = min(720, max(430, 836)) = 720 and panelH = min(410,
     * max(300, 462)) = 410, so panelX = 67 and panelY = 35. Then leftW = min(218, max(170, 232)) =
     * 218, menuTop = 85 and trackerTop = 35 + 410 - 42 - 10 = 393. The 430 and 300 minimums hold
     * even on smaller windows, so panelX or panelY can go negative there.
     */
    private void rebuildLayout() {
        panelW = Math.min(720, Math.max(430, field_146294_l - 18));
        panelH = Math.min(410, Math.max(300, field_146295_m - 18));
        panelX = (field_146294_l - panelW) / 2;
        panelY = (field_146295_m - panelH) / 2;

        leftX = panelX + 22;
        leftW = Math.min(218, Math.max(170, panelW / 3 - 8));
        menuTop = panelY + 50;
        trackerTop = panelY + panelH - TRACKER_H - 10;
    }

    /**
     * The seed mixes the nano clock with the player's entity id, so each opening and each player
     * gets a different palette. Example: waveSpeed falls in [6.0, 8.2) and scroll in [0.40, 0.58).
     * Locale.ROOT makes the markup always use a dot as the decimal separator.
     */
    private void randomizeHeaderStyle() {
        long seed = System.nanoTime() ^ ((field_146297_k != null && field_146297_k.field_71439_g != null) ? field_146297_k.field_71439_g.func_145782_y() * 92821L : 0L);
        Random r = new Random(seed);
        int idx = r.nextInt(HEADER_PALETTES.length);
        float scroll = 0.40F + r.nextFloat() * 0.18F;
        float waveSpeed = 6.0F + r.nextFloat() * 2.2F;
        headerAccent = HEADER_ACCENTS[idx];

        // Wave and gradient markup. rich() shows it only when the hex font renderer is active and
        // uses the section-code title otherwise.
        headerHyperText = "<wave amp=1.25 speed=" + String.format(Locale.ROOT, "%.1f", waveSpeed) +
                "><grad " + HEADER_PALETTES[idx] + " scroll=" + String.format(Locale.ROOT, "%.2f", scroll) +
                " styles=l>HEX COLOR TEXT</grad></wave>";
    }

    /**
     * Builds a pool of gem item variants plus any evolution gems that exist, shuffles it with a
     * seeded Random, and gives each of the three slots a stack. Any throwable while filling the
     * pool is swallowed, and whatever was added before it is still used.
     */
    private void randomizeSocketIcons() {
        long seed = System.nanoTime() ^ ((field_146297_k != null && field_146297_k.field_71439_g != null) ? field_146297_k.field_71439_g.func_145782_y() * 341873128712L : 0L);
        Random r = new Random(seed);
        ArrayList<ItemStack> pool = new ArrayList<ItemStack>();
        try {
            if (ExampleMod.GEM_ICONS != null) {
                for (int meta = 0; meta < ItemGemIcons.VARIANTS.length; meta++) pool.add(new ItemStack(ExampleMod.GEM_ICONS, 1, meta));
            }
            if (ExampleMod.EVOLUTION_GEM_T1 != null) pool.add(new ItemStack(ExampleMod.EVOLUTION_GEM_T1));
            if (ExampleMod.EVOLUTION_GEM_T2 != null) pool.add(new ItemStack(ExampleMod.EVOLUTION_GEM_T2));
            if (ExampleMod.EVOLUTION_GEM_T3 != null) pool.add(new ItemStack(ExampleMod.EVOLUTION_GEM_T3));
        } catch (Throwable ignored) {
        }

        // If the pool is smaller than three, the modulo wraps. A pool of two gives slots 0, 1 and
        // 0.
        if (!pool.isEmpty()) {
            Collections.shuffle(pool, r);
            for (int i = 0; i < socketIconStacks.length; i++) {
                // Each slot gets its own copy, so the three icons never share one stack instance.
                socketIconStacks[i] = pool.get(i % pool.size()).func_77946_l();
            }
            return;
        }

        // Fisher–Yates shuffle of the fallback texture indices. The first three become the socket
        // choices, and the stacks are nulled so drawEntryIcon uses the textures.
        int[] fallback = new int[SOCKET_GEMS.length];
        for (int i = 0; i < fallback.length; i++) fallback[i] = i;
        for (int i = fallback.length - 1; i > 0; i--) {
            int j = r.nextInt(i + 1);
            int tmp = fallback[i];
            fallback[i] = fallback[j];
            fallback[j] = tmp;
        }
        for (int i = 0; i < socketGemChoices.length; i++) {
            socketGemChoices[i] = fallback[i % fallback.length];
            socketIconStacks[i] = null;
        }
    }
    /**
     * Records the current row's action, rebuilds the list in a fixed order with conditional rows,
     * then moves the selection to that action's new index. Example: with no optional rows,
     * Controls sits at index 7; once storage unlocks it moves to 8 and the selection follows it.
     * If the action is gone, such as Wish after the count drops below seven, selection returns to
     * 0. carouselAnimOffset is left as it was.
     */
    private void rebuildEntries() {
        int oldAction = (!entries.isEmpty() && selected >= 0 && selected < entries.size()) ? entries.get(selected).action : -1;
        entries.clear();
        entries.add(new Entry(ACT_SOCKET, "Socket Station", "Open the existing socket station."));
        entries.add(new Entry(ACT_UNSOCKET, "Unsocket Station", "Remove socketed gems from equipment."));
        entries.add(new Entry(ACT_SOCKET_OPEN, "Socket Open", "Open sockets on supported equipment."));
        entries.add(new Entry(ACT_PROFILE, "Player / DBC Profile", "Player stats, skills, forms and character information."));
        entries.add(new Entry(ACT_HAKI, "HexHaki", "Open the existing Haki progression GUI."));
        entries.add(new Entry(ACT_HEXHUB, "HexHub / News", "Open the HexHub news, update and help GUI."));
        entries.add(new Entry(ACT_QUESTS, "Quest Log", "Open the CustomNPC+ quest log."));
        // The wish row needs seven or more balls of the current dragonType, and its label follows
        // that type.
        if (dragonBallCount >= 7) entries.add(new Entry(ACT_WISH, dragonType == NAMEK ? "Summon Porunga" : "Summon Shenron", "Use one complete set and open DBC's native wish interface."));
        if (extraStorageUnlocked) entries.add(new Entry(ACT_STORAGE, "Extra Storage", "Open your permanent Dragon-Wish storage."));
        if (techniqueLibraryUnlocked) entries.add(new Entry(ACT_TECH_LIBRARY, "Technique Library", "Open your wish-unlocked technique storage."));
        entries.add(new Entry(ACT_CONTROLS, "Settings / Controls", "Open Minecraft Controls to rebind Hex keys."));
        entries.add(new Entry(ACT_MORE, "More", "Survival, rewards and future Hex systems."));
        selected = 0;
        if (oldAction >= 0) {
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).action == oldAction) {
                    selected = i;
                    break;
                }
            }
        }
        clampSelection();
        ensureSelectionVisible();
    }

    /** Asks the server whether the extra storage is unlocked. */
    private void requestStorageState() { try { HexFracNet.requireChannel().sendToServer(new PacketHexExtraStorageStateRequest()); } catch (Throwable ignored) { } }
    /**
     * Updates the open menu with the storage unlock state. It does nothing unless the current
     * screen is a GuiHexMainHub. An unchanged value skips the rebuild, so repeated replies cause
     * no extra work.
     */
    public static void receiveStorageState(boolean unlocked) { Minecraft minecraft = Minecraft.func_71410_x(); if (minecraft == null || !(minecraft.field_71462_r instanceof GuiHexMainHub)) { return; } GuiHexMainHub gui = (GuiHexMainHub)minecraft.field_71462_r; if (gui.extraStorageUnlocked == unlocked) return; gui.extraStorageUnlocked = unlocked; gui.rebuildEntries(); }
    private void refreshDragonBallCount() {
        dragonBallCount = countDragonBalls(dragonType);
    }

    /**
     * Adds up stack sizes of matching stacks across the main inventory array only. Math.max
     * ignores negative sizes. Example: stacks of 3 and 5 give 8, which is one full set plus one.
     * The result is 0 when there is no client, player or inventory.
     */
    @SuppressWarnings("unchecked")
    private int countDragonBalls(int type) {
        Minecraft client = Minecraft.func_71410_x();
        if (client == null || client.field_71439_g == null || client.field_71439_g.field_71071_by == null) return 0;
        Item target = getDragonBallItem(type);
        int total = 0;
        ItemStack[] inv = client.field_71439_g.field_71071_by.field_70462_a;
        for (int i = 0; i < inv.length; i++) {
            ItemStack stack = inv[i];
            if (matchesDragonBall(stack, type, target)) total += Math.max(0, stack.field_77994_a);
        }
        return total;
    }

    /**
     * Reads a public static field from the named class by reflection. Any failure, such as a
     * missing class, a missing field or a non-Item value, returns null. This runs on every count,
     * which happens once per tick.
     */
    private static Item getDragonBallItem(int type) {
        String fieldName = type == NAMEK ? "ItemNamekDragonBlock" : "ItemDragonBlock";
        try {
            Class<?> items = Class.forName("JinRyuu.DragonBC.common.Items.ItemsDBC");
            Object value = items.getField(fieldName).get(null);
            return value instanceof Item ? (Item) value : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Matches on the resolved Item first. When that does not match or could not be resolved, it
     * compares the unlocalized name for the chosen type, and any throwable counts as no match.
     */
    private static boolean matchesDragonBall(ItemStack stack, int type, Item resolved) {
        if (stack == null || stack.func_77973_b() == null) return false;
        if (resolved != null && stack.func_77973_b() == resolved) return true;
        try {
            String name = stack.func_77977_a();
            if (name == null) return false;
            if (type == NAMEK) return "item.ItemNamekDragonBlock".equals(name);
            return "item.ItemDragonBlock".equals(name);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Per-tick update. It syncs the library flag, then recounts balls and rebuilds only when the
     * count crosses the seven threshold. Example: 6 to 7 adds the wish row, 7 to 6 removes it, and
     * 14 to 13 changes nothing.
     */
    @Override
    public void func_73876_c() {
        boolean libraryAvailable = GuiTechniqueLibrary.available();
        if (techniqueLibraryUnlocked != libraryAvailable) { techniqueLibraryUnlocked = libraryAvailable; rebuildEntries(); }
        int before = dragonBallCount;
        refreshDragonBallCount();
        if ((before >= 7) != (dragonBallCount >= 7)) rebuildEntries();
    }

    /**
     * Draw order is layout, animation step, background gradients, decorative ovals, header
     * underline, right-hand panels, title, menu, tracker, preview and then super. Later calls
     * paint over earlier ones.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        rebuildLayout();
        updateCarouselAnimation();
        func_73733_a(0, 0, field_146294_l, field_146295_m, -268036553, -267697832);
        func_73733_a(0, 0, field_146294_l, field_146295_m / 2, -1609140776, 540396519);
        func_73733_a(0, field_146295_m / 2, field_146294_l, field_146295_m, 806796938, -1877719217);

        int ovalCx = leftX + leftW + 70;
        int ovalCy = getCarouselCenterY();
        drawOvalArc(ovalCx, ovalCy, leftW + 56, Math.max(104, (trackerTop - menuTop) / 2 + 14), 677836543, 1.4F);
        drawOvalArc(ovalCx + 5, ovalCy, leftW + 40, Math.max(92, (trackerTop - menuTop) / 2 + 3), 373993215, 1.0F);

        // Keeps only the accent's RGB and applies a fixed alpha: 0x38 for the thin full-width line
        // and 0xA0 for the short, thicker center bar.
        int underlineRgb = headerAccent & 0x00FFFFFF;
        func_73734_a(panelX + 30, panelY + 48, panelX + panelW - 30, panelY + 49, 0x38000000 | underlineRgb);
        func_73734_a(panelX + panelW / 2 - 34, panelY + 49, panelX + panelW / 2 + 34, panelY + 51, 0xA0000000 | underlineRgb);

        int rx = leftX + leftW + 48;
        drawSlantedPanel(rx, panelY + 58, panelX + panelW - 15, panelY + panelH - 14, 1443375173);
        drawSlantedPanel(rx + 7, panelY + 65, panelX + panelW - 21, panelY + panelH - 21, 773302728);

        String title = rich(headerHyperText, "§b§lHEX §fCOLOR §dTEXT");
        // The title never sits higher than y = 16, even when panelY is small or negative.
        int titleY = Math.max(16, panelY + 18);
        func_73732_a(field_146289_q, title, panelX + panelW / 2, titleY, 0xFFFFFFFF);
        func_73732_a(field_146289_q, "§lMAIN HUB", panelX + panelW / 2, titleY + 17, headerAccent);

        drawMenu(mouseX, mouseY);
        drawDragonTracker(mouseX, mouseY);
        drawPreview();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /**
     * Places the carousel center 43% of the way down the usable range. Example with menuTop 85 and
     * trackerTop 393: top = 95, bottom = 373, and 95 + round(278 * 0.43) = 95 + 120 = 215.
     */
    private int getCarouselCenterY() {
        int top = menuTop + 10;
        int bottom = trackerTop - 20;
        return top + Math.round((bottom - top) * 0.43F);
    }

    /**
     * Gives the shortest signed distance around the ring from the selection to the index, which
     * makes the list wrap without end. Example: with 10 entries, selected 0 and index 9, rel 9 is
     * above 5 and becomes -1. With an even count, a row exactly n/2 away stays at +n/2.
     */
    private int wrappedRelativeIndex(int index) {
        if (entries.isEmpty()) return 0;
        int n = entries.size();
        int rel = index - selected;
        while (rel > n / 2) rel -= n;
        while (rel < -n / 2) rel += n;
        return rel;
    }

    /**
     * The row rectangle here must stay in step with the copy of the same formulas in the mouse
     * handler, or clicks will miss the drawn buttons. A row's bucket is the whole part of its
     * distance, and rows past 3.92 are skipped.
     */
    @SuppressWarnings("unchecked")
    private void drawMenu(int mouseX, int mouseY) {
        if (entries.isEmpty()) return;
        int centerY = getCarouselCenterY();

        // Draw far tiers first so the selected row ends up on top.
        for (int bucket = 4; bucket >= 0; bucket--) {
            for (int i = 0; i < entries.size(); i++) {
                float rel = getAnimatedRelativeIndex(i);
                float abs = Math.abs(rel);
                // The tiny bias pushes a float just under a whole number, such as 0.99995, into
                // the next bucket.
                int drawBucket = (int)Math.floor(abs + 0.0001F);
                if (drawBucket != bucket || abs > CAROUSEL_RADIUS + 0.92F) continue;

                Entry e = entries.get(i);
                // Metrics at distance 0 are height 26, width leftW + 31, x shift -14 and icon 28,
                // and rows shrink and curve right further out. Example at distance 1.5: the
                // smoothstep factor is 0.5, so height = 23 + (20 - 23) * 0.5 = 21.5.
                float hF = carouselMetric(abs, 26.0F, 23.0F, 20.0F, 17.0F, 15.0F);
                float wF = leftW + carouselMetric(abs, 31.0F, 19.0F, 4.0F, -12.0F, -22.0F);
                float curveXF = carouselMetric(abs, -14.0F, -7.0F, 9.0F, 32.0F, 49.0F);
                float iconF = carouselMetric(abs, 28.0F, 23.0F, 19.0F, 16.0F, 14.0F);
                int h = Math.max(17, Math.round(hF));
                int w = Math.max(96, Math.round(wF));
                int x = leftX + Math.round(curveXF);
                // Centers the row on centerY + rel * 22. Example: at rel -1 the height is 23, so y
                // = centerY - 22 - 11.5, rounded.
                int y = Math.round(centerY + rel * CAROUSEL_STEP_Y - hF / 2.0F);
                boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
                // 1 on the selected row, falling to 0 one step away. It sets the selected-texture
                // alpha, shifts the icon left by up to 4 px, and turns on bold, white, shadowed
                // text above 0.55.
                float centerWeight = clamp01(1.0F - abs);
                drawTenkaichiButtonAnimated(x, y, w, h, hover, centerWeight);

                int iconSize = Math.max(14, Math.round(iconF));
                int iconX = x + 2 - Math.round(centerWeight * 4.0F);
                int iconY = y + (h - iconSize) / 2;
                drawEntryIcon(e.action, iconX, iconY, iconSize, centerWeight > 0.55F);

                boolean activeText = centerWeight > 0.55F;
                String label = (activeText ? "§l" : "") + e.label;
                int color = activeText ? 0xFFFFFFFF : (e.action == ACT_WISH ? -3936 : -528129);
                int textX = x + Math.max(30, iconSize) + 10;
                int maxW = Math.max(36, w - (textX - x) - 15);
                // The label is trimmed to the space left after the icon and padding, and at least
                // 36 px is always allowed.
                String shown = field_146289_q.func_78269_a(label, maxW);
                field_146289_q.func_85187_a(shown, textX, y + (h - 8) / 2, color, activeText);
            }
        }

        func_73732_a(field_146289_q, "§b▲  §7SCROLL  §b▼", leftX + leftW / 2 + 10, trackerTop - 9, -1077348097);
    }


    /**
     * The first call only records the time. dt is clamped to [0, 0.1] seconds, so a stall or a
     * clock jump cannot finish or reverse the animation in a single frame.
     */
    private void updateCarouselAnimation() {
        long now = System.nanoTime();
        if (carouselAnimLastNanos <= 0L) {
            carouselAnimLastNanos = now;
            return;
        }
        float dt = (now - carouselAnimLastNanos) / 1000000000.0F;
        carouselAnimLastNanos = now;
        if (dt < 0.0F) dt = 0.0F;
        if (dt > 0.10F) dt = 0.10F;

        if (Math.abs(carouselAnimOffset) <= CAROUSEL_SNAP_EPSILON) {
            carouselAnimOffset = 0.0F;
            return;
        }

        // Frame-rate independent ease-out of the selection-change draw offset.
        float keep = (float)Math.exp(-CAROUSEL_EASE_SPEED * dt);
        // Example at 60 fps: dt is about 0.0167, so keep = exp(-0.175), about 0.84, and an offset
        // of 1.0 falls below the epsilon after roughly 33 frames.
        carouselAnimOffset *= keep;
        if (Math.abs(carouselAnimOffset) <= CAROUSEL_SNAP_EPSILON) carouselAnimOffset = 0.0F;
    }

    private float getAnimatedRelativeIndex(int index) {
        return wrappedRelativeIndex(index) + carouselAnimOffset;
    }

    /**
     * Smoothstep between five control values placed at distances 0, 1, 2, 3 and 4, held flat
     * outside that range. Example at 2.25: i = 2, t = 0.25, eased t = 0.0625 * 2.5 = 0.15625, so
     * the result is v2 + (v3 - v2) * 0.15625.
     */
    private float carouselMetric(float abs, float v0, float v1, float v2, float v3, float v4) {
        if (abs <= 0.0F) return v0;
        if (abs >= 4.0F) return v4;
        int i = (int)Math.floor(abs);
        float t = abs - i;
        float a;
        float b;
        switch (i) {
            case 0:  a = v0; b = v1; break;
            case 1:  a = v1; b = v2; break;
            case 2:  a = v2; b = v3; break;
            default: a = v3; b = v4; break;
        }
        t = t * t * (3.0F - 2.0F * t);
        return a + (b - a) * t;
    }

    private static float clamp01(float v) {
        return v < 0.0F ? 0.0F : (v > 1.0F ? 1.0F : v);
    }

    /**
     * The hover texture appears only on rows away from the center (weight below 0.65). The
     * selected overlay fades with centerWeight, so the highlight cross-fades while the carousel
     * moves.
     */
    private void drawTenkaichiButtonAnimated(int x, int y, int w, int h, boolean hover, float centerWeight) {
        ResourceLocation base = (hover && centerWeight < 0.65F) ? BT3_BUTTON_HOVER : BT3_BUTTON_NORMAL;
        drawBt3ButtonTexture(base, x, y, w, h, 1.0F);
        if (centerWeight > 0.01F) {
            drawBt3ButtonTexture(BT3_BUTTON_SELECTED, x, y, w, h, centerWeight);
        }
    }

    /**
     * Draws a dark disc behind every icon, brighter when active, then the icon for the action. The
     * socket actions use slots 0, 1 and 2. Profile renders the live player model, and Wish uses
     * the seven-star atlas frame. Any action id not listed gets the nether star icon.
     */
    @SuppressWarnings("unchecked")
    private void drawEntryIcon(int action, int x, int y, int size, boolean active) {
        drawIconDisc(x + size / 2, y + size / 2, size / 2 + 2, active ? -788532048 : -1340722856);
        if (action == ACT_SOCKET || action == ACT_UNSOCKET || action == ACT_SOCKET_OPEN) {
            int slot = action == ACT_SOCKET ? 0 : (action == ACT_UNSOCKET ? 1 : 2);
            if (slot >= 0 && slot < socketIconStacks.length && socketIconStacks[slot] != null) {
                drawItemIcon(socketIconStacks[slot], x + 2, y + 2, size - 4);
            } else {
                // The modulo keeps the texture index in range whatever value socketGemChoices
                // holds.
                ResourceLocation gem = SOCKET_GEMS[socketGemChoices[slot] % SOCKET_GEMS.length];
                drawFullTexture(gem, x + 2, y + 2, size - 4, size - 4, 1.0F);
            }

        } else if (action == ACT_PROFILE) {
            if (field_146297_k != null && field_146297_k.field_71439_g != null) {
                // The render box is at least 18x24 and starts 7 px above the icon, so the figure
                // can stand taller than its row.
                int renderW = Math.max(18, size - 1);
                int renderH = Math.max(24, size + 7);
                int renderScale = Math.max(12, Math.round(size * 0.66F));
                HexPlayerPreviewRenderer.drawPlayer(
                        field_146297_k,
                        field_146297_k.field_71439_g,
                        x + (size - renderW) / 2,
                        y - 7,
                        renderW,
                        renderH,
                        renderScale,
                        0.0F,
                        -4);
            }
        } else if (action == ACT_HAKI) {
            drawFullTexture(HAKI_SWORD_ICON, x + 2, y + 2, size - 4, size - 4, 1.0F);
        } else if (action == ACT_HEXHUB) {
            drawFullTexture(ICON_NEWS, x + 3, y + 3, size - 6, size - 6, 1.0F);
        } else if (action == ACT_QUESTS) {
            drawFullTexture(ICON_QUEST, x + 3, y + 3, size - 6, size - 6, 1.0F);
        } else if (action == ACT_WISH) {
            // Namek balls are drawn 3 px larger and pulled back by half of that. Example: size 28
            // gives dbSize 31 and inset 1, using integer division.
            int dbSize = dragonType == NAMEK ? size + 3 : size;
            int dbInset = (dbSize - size) / 2;
            drawDragonBallAtlasFrame(DRAGON_BALLS_EARTH, x - dbInset, y - dbInset, dbSize, 6, true);
        } else if (action == ACT_TECH_LIBRARY) { drawFullTexture(ICON_QUEST, x + 3, y + 3, size - 6, size - 6, 1.0F); } else if (action == ACT_STORAGE) { drawItemIcon(new ItemStack(Blocks.field_150477_bB), x + 2, y + 2, size - 4); } else if (action == ACT_CONTROLS) {
            drawFullTexture(ICON_CONTROLS, x + 3, y + 3, size - 6, size - 6, 1.0F);
        } else {
            drawFullTexture(ICON_MORE, x + 3, y + 3, size - 6, size - 6, 1.0F);
        }
    }


    /**
     * Scales the 16 px item render to the requested size, so a size of 24 gives a scale of 1.5.
     * The z-translate of 120 puts it in front of the flat quads drawn at z 0. The finally block
     * turns item lighting off and restores color, attributes and matrix even when rendering
     * throws.
     */
    private void drawItemIcon(ItemStack stack, int x, int y, int size) {
        if (stack == null || field_146297_k == null || size <= 0) return;
        GL11.glPushMatrix();
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        try {
            float scale = size / 16.0F;
            GL11.glTranslatef(x, y, 120.0F);
            GL11.glScalef(scale, scale, 1.0F);
            RenderHelper.func_74520_c();
            HUB_ITEM_RENDERER.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), stack, 0, 0);
        } catch (Throwable ignored) {
        } finally {
            RenderHelper.func_74518_a();
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }
    }

    private void drawBt3ButtonTexture(ResourceLocation texture, int x, int y, int w, int h) {
        drawBt3ButtonTexture(texture, x, y, w, h, 1.0F);
    }

    /**
     * Skips the draw when alpha is 0 or less and clamps alpha to 1. UVs 0 to 1 stretch the whole
     * texture over the rectangle, and pushing and popping attributes keeps the blend and texture
     * state of the caller.
     */
    private void drawBt3ButtonTexture(ResourceLocation texture, int x, int y, int w, int h, float alpha) {
        if (field_146297_k == null || field_146297_k.func_110434_K() == null || texture == null || alpha <= 0.0F) return;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        try {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, clamp01(alpha));
            field_146297_k.func_110434_K().func_110577_a(texture);
            Tessellator t = Tessellator.field_78398_a;
            t.func_78382_b();
            t.func_78374_a(x, y + h, 0.0D, 0.0D, 1.0D);
            t.func_78374_a(x + w, y + h, 0.0D, 1.0D, 1.0D);
            t.func_78374_a(x + w, y, 0.0D, 1.0D, 0.0D);
            t.func_78374_a(x, y, 0.0D, 0.0D, 0.0D);
            t.func_78381_a();
        } finally {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopAttrib();
        }
    }

    /**
     * Same textured quad as the button helper, but alpha is passed through unclamped and there is
     * no early return on zero.
     */
    private void drawFullTexture(ResourceLocation texture, int x, int y, int w, int h, float alpha) {
        if (field_146297_k == null || field_146297_k.func_110434_K() == null || texture == null) return;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        try {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, alpha);
            field_146297_k.func_110434_K().func_110577_a(texture);
            Tessellator t = Tessellator.field_78398_a;
            t.func_78382_b();
            t.func_78374_a(x, y + h, 0.0D, 0.0D, 1.0D);
            t.func_78374_a(x + w, y + h, 0.0D, 1.0D, 1.0D);
            t.func_78374_a(x + w, y, 0.0D, 1.0D, 0.0D);
            t.func_78374_a(x, y, 0.0D, 0.0D, 0.0D);
            t.func_78381_a();
        } finally {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopAttrib();
        }
    }

    /**
     * Binds the player's skin and draws two regions, given as fractions of a 64 px width: the face
     * at 8–16 and the hat layer at 40–48, both from row 8–16. The hat is drawn second so it
     * overlays the face. Without a player, texture manager or skin it draws nothing.
     */
    private void drawPlayerHead(int x, int y, int size) {
        if (field_146297_k == null || field_146297_k.field_71439_g == null
                || field_146297_k.func_110434_K() == null || size <= 0) return;

        ResourceLocation skin;
        try {
            skin = field_146297_k.field_71439_g.func_110306_p();
        } catch (Throwable ignored) {
            return;
        }
        if (skin == null) return;

        // Dark frame behind the avatar.
        func_73734_a(x - 1, y - 1, x + size + 1, y + size + 1, -1073212376);

        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        try {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            field_146297_k.func_110434_K().func_110577_a(skin);
            // Face layer, then the hat overlay layer of the 64px skin.
            drawUvQuad(x, y, size, size, 8.0D / 64.0D, 8.0D / 64.0D, 16.0D / 64.0D, 16.0D / 64.0D);
            drawUvQuad(x, y, size, size, 40.0D / 64.0D, 8.0D / 64.0D, 48.0D / 64.0D, 16.0D / 64.0D);
        } finally {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopAttrib();
        }
    }

    /**
     * The caller must bind the texture and set the GL state first. This only emits one quad,
     * starting at the bottom-left corner, with the given UV corners.
     */
    private void drawUvQuad(int x, int y, int w, int h, double u0, double v0, double u1, double v1) {
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78374_a(x, y + h, 0.0D, u0, v1);
        t.func_78374_a(x + w, y + h, 0.0D, u1, v1);
        t.func_78374_a(x + w, y, 0.0D, u1, v0);
        t.func_78374_a(x, y, 0.0D, u0, v0);
        t.func_78381_a();
    }

    /**
     * Unpacks ARGB into float channels and draws a 24-segment triangle fan with texturing off. The
     * loop runs to 24 inclusive, so the last rim vertex repeats the first and closes the disc.
     */
    private void drawIconDisc(int cx, int cy, int radius, int argb) {
        float a = ((argb >>> 24) & 255) / 255.0F;
        float r = ((argb >>> 16) & 255) / 255.0F;
        float g = ((argb >>> 8) & 255) / 255.0F;
        float b = (argb & 255) / 255.0F;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_LINE_BIT);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glColor4f(r, g, b, a);
            GL11.glBegin(GL11.GL_TRIANGLE_FAN);
            GL11.glVertex2f(cx, cy);
            for (int i = 0; i <= 24; i++) {
                double ang = (Math.PI * 2.0D * i) / 24.0D;
                GL11.glVertex2d(cx + Math.cos(ang) * radius, cy + Math.sin(ang) * radius);
            }
            GL11.glEnd();
        } finally {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopAttrib();
        }
    }

    /**
     * Outlines a full ellipse as a 96-point line loop, which closes itself. The line width is set
     * back to 1 before the attribute pop.
     */
    private void drawOvalArc(int cx, int cy, int rx, int ry, int argb, float lineWidth) {
        float a = ((argb >>> 24) & 255) / 255.0F;
        float r = ((argb >>> 16) & 255) / 255.0F;
        float g = ((argb >>> 8) & 255) / 255.0F;
        float b = (argb & 255) / 255.0F;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_LINE_BIT);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glLineWidth(lineWidth);
            GL11.glColor4f(r, g, b, a);
            GL11.glBegin(GL11.GL_LINE_LOOP);
            for (int i = 0; i < 96; i++) {
                double ang = (Math.PI * 2.0D * i) / 96.0D;
                GL11.glVertex2d(cx + Math.cos(ang) * rx, cy + Math.sin(ang) * ry);
            }
            GL11.glEnd();
        } finally {
            GL11.glLineWidth(1.0F);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopAttrib();
        }
    }

    /**
     * Untextured quad with its top edge dropping 18 px toward the left and its left edge leaning
     * 18 px inward toward the bottom.
     */
    private void drawSlantedPanel(int left, int top, int right, int bottom, int argb) {
        float a = ((argb >>> 24) & 255) / 255.0F;
        float r = ((argb >>> 16) & 255) / 255.0F;
        float g = ((argb >>> 8) & 255) / 255.0F;
        float b = (argb & 255) / 255.0F;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glColor4f(r, g, b, a);
            Tessellator t = Tessellator.field_78398_a;
            t.func_78382_b();
            t.func_78377_a(left + 18, bottom, 0.0D);
            t.func_78377_a(right, bottom, 0.0D);
            t.func_78377_a(right, top, 0.0D);
            t.func_78377_a(left, top + 18, 0.0D);
            t.func_78381_a();
        } finally {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopAttrib();
        }
    }

    /**
     * Gives the accent color for the preview underline. Actions without a case, such as storage
     * and the technique library, get opaque white.
     */
    private int accentFor(int action) {
        switch (action) {
            case ACT_SOCKET: return -19158;
            case ACT_UNSOCKET: return -45213;
            case ACT_SOCKET_OPEN: return -11536641;
            case ACT_PROFILE: return -9905921;
            case ACT_HAKI: return -3970049;
            case ACT_HEXHUB: return -25298;
            case ACT_QUESTS: return -7858;
            case ACT_WISH: return dragonType == NAMEK ? -16054 : -24274;
            case ACT_CONTROLS: return -7489281;
            case ACT_MORE: return -4878849;
            default: return 0xFFFFFFFF;
        }
    }

    /**
     * Draws seven slots and fills the first min(7, count). Above one full set, 20 px is kept on
     * the right for an "xN" label. Below seven balls it shows "n/7", and from 7 to 13 it shows no
     * label. Example: Earth orbs give totalW = 7 * 14 + 6 = 104, so with leftW 218 the row starts
     * 57 px in. The cycle button rectangle is repeated in func_73864_a.
     */
    @SuppressWarnings("unchecked")
    private void drawDragonTracker(int mouseX, int mouseY) {
        int x = leftX;
        int y = trackerTop + 1;
        int orbSize = dragonType == NAMEK ? 18 : 14;
        int gap = 1;
        int shown = Math.min(7, dragonBallCount);

        int sets = dragonBallCount / 7;
        int statusReserve = sets > 1 ? 20 : 0;
        int totalW = 7 * orbSize + 6 * gap;
        int usable = leftW - statusReserve;
        int orbX = x + Math.max(1, (usable - totalW) / 2);
        for (int i = 0; i < 7; i++) {
            int ox = orbX + i * (orbSize + gap);
            boolean filled = i < shown;
            drawDragonBallSlot(ox, y, orbSize, i + 1, filled);
        }

        if (sets > 1) {
            field_146289_q.func_85187_a("§f§lx" + sets, x + leftW - 19, y + Math.max(2, (orbSize - 8) / 2), 0xFFFFFFFF, true);
        } else if (dragonBallCount < 7) {
            field_146289_q.func_85187_a("§7" + dragonBallCount + "/7", x + leftW - 23, y + 2, -3217165, false);
        }

        int bx = x + 16;
        int by = y + orbSize + 5;
        int bw = leftW - 32;
        boolean hover = mouseX >= bx && mouseX < bx + bw && mouseY >= by && mouseY < by + 15;
        drawCycleButton(bx, by, bw, 15, hover);
        String mode = dragonType == NAMEK ? "NAMEK" : "EARTH";
        String cycle = "‹  " + mode + "  ›";
        func_73732_a(field_146289_q, "§f§l" + cycle, bx + bw / 2, by + 4, 0xFFFFFFFF);
    }

    /**
     * Star counts 1 to 7 map to atlas frames 0 to 6.
     */
    private void drawDragonBallSlot(int x, int y, int size, int stars, boolean filled) {
        drawDragonBallAtlasFrame(DRAGON_BALLS_EARTH, x, y, size, stars - 1, filled);
    }

    /**
     * The frame is clamped to 0–6, and the U range covers one eighth of the atlas. Example: frame
     * 6 spans U 0.75 to 0.875. Unfilled slots are tinted grey-blue at 0.28 alpha.
     */
    private void drawDragonBallAtlasFrame(ResourceLocation atlas, int x, int y, int size, int frame, boolean filled) {
        if (field_146297_k == null || field_146297_k.func_110434_K() == null || atlas == null) return;
        if (frame < 0) frame = 0;
        if (frame > 6) frame = 6;
        double u0 = frame / 8.0D;
        double u1 = (frame + 1) / 8.0D;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        try {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            if (filled) {
                GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            } else {
                GL11.glColor4f(0.38F, 0.43F, 0.50F, 0.28F);
            }
            field_146297_k.func_110434_K().func_110577_a(atlas);
            Tessellator t = Tessellator.field_78398_a;
            t.func_78382_b();
            t.func_78374_a(x, y + size, 0.0D, u0, 1.0D);
            t.func_78374_a(x + size, y + size, 0.0D, u1, 1.0D);
            t.func_78374_a(x + size, y, 0.0D, u1, 0.0D);
            t.func_78374_a(x, y, 0.0D, u0, 0.0D);
            t.func_78381_a();
        } finally {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopAttrib();
        }
    }

    private void drawCycleButton(int x, int y, int w, int h, boolean hover) {
        drawBt3ButtonTexture(hover ? BT3_BUTTON_HOVER : BT3_BUTTON_NORMAL, x, y, w, h);
    }

    /**
     * The preview column begins 62 px right of the menu and is skipped when 70 px or narrower.
     * Example with panelY 35 and panelH 410: top = 102, descY = max(222, 341) = 341 and descBottom
     * = 420. Since 341 < 396 the description box is drawn, with at most four wrapped lines while
     * the next line stays above 412.
     */
    private void drawPreview() {
        int rx = leftX + leftW + 62;
        int rw = panelX + panelW - 24 - rx;
        if (rw <= 70) return;
        // The index is clamped, so a stale selection still picks a real entry.
        Entry e = entries.isEmpty() ? null : entries.get(Math.max(0, Math.min(selected, entries.size() - 1)));
        if (e == null) return;

        int top = panelY + 67;
        int accent = accentFor(e.action);
        func_73733_a(rx + 4, top - 7, rx + rw - 4, top + 16, 2048572372, 1511609776);
        func_73734_a(rx + 4, top + 16, rx + rw - 4, top + 18, accent);

        String header = e.action == ACT_WISH
                ? rich("<grad #FF7A18 #FFD86B #FFF2B0 styles=l>" + e.label + "</grad>", "§6§l" + e.label)
                : rich("<grad #FFFFFF #C986FF #FF72D2 #65F7FF styles=l>" + e.label + "</grad>", "§d§l" + e.label);
        func_73732_a(field_146289_q, header, rx + rw / 2, top, 0xFFFFFFFF);

        int descY = Math.max(top + 120, panelY + panelH - 104);
        int descBottom = panelY + panelH - 25;
        if (descY < descBottom - 24) {
            func_73733_a(rx + 4, descY, rx + rw - 4, descBottom, -804637100, -536468419);
            func_73734_a(rx + 4, descY, rx + rw - 4, descY + 2, -9704705);
            List<String> descLines = field_146289_q.func_78271_c("§f" + e.description, Math.max(40, rw - 34));
            int dy = descY + 12;
            for (int i = 0; i < descLines.size() && i < 4 && dy < descBottom - 8; i++) {
                field_146289_q.func_85187_a(descLines.get(i), rx + 16, dy, 0xFFFFFFFF, false);
                dy += 10;
            }
        }

        int yy = top + 48;
        if (e.action == ACT_PROFILE) {
            field_146289_q.func_85187_a("§b§lPLAYER PROFILE", rx + 14, yy, 0xFFFFFFFF, false);
            // Reads the player name directly, so this branch expects a player to be present.
            field_146289_q.func_85187_a("§f" + field_146297_k.field_71439_g.func_70005_c_(), rx + 14, yy + 17, 0xFFFFFFFF, false);
            field_146289_q.func_85187_a("§dStats §8• §bSkills §8• §6Forms §8• §aInfo", rx + 14, yy + 35, 0xFFFFFFFF, false);
            field_146289_q.func_85187_a("§7DBC details become live in the profile pass.", rx + 14, yy + 53, -2430989, false);
        } else if (e.action == ACT_HAKI) {
            field_146289_q.func_85187_a("§d§lHEXHAKI", rx + 14, yy, 0xFFFFFFFF, false);
            field_146289_q.func_85187_a("§7Mastery • Techniques • Sword Style", rx + 14, yy + 18, -2435585, false);
            field_146289_q.func_85187_a("§fOpen the existing Haki progression screen.", rx + 14, yy + 36, 0xFFFFFFFF, false);
        } else if (e.action == ACT_HEXHUB) {
            field_146289_q.func_85187_a("§6§lHEXHUB / NEWS", rx + 14, yy, 0xFFFFFFFF, false);
            field_146289_q.func_85187_a("§bUpdates §8• §dHelp §8• §ePatch Notes", rx + 14, yy + 18, 0xFFFFFFFF, false);
            field_146289_q.func_85187_a("§fOpen the existing HexHub feed.", rx + 14, yy + 36, 0xFFFFFFFF, false);
        } else if (e.action == ACT_QUESTS) {
            field_146289_q.func_85187_a("§e§lQUEST LOG", rx + 14, yy, 0xFFFFFFFF, false);
            field_146289_q.func_85187_a("§7Live CustomNPC+ active / tracked / completed quests", rx + 14, yy + 18, -3147, false);
        } else if (e.action == ACT_WISH) {
            field_146289_q.func_85187_a("§6§l" + (dragonType == NAMEK ? "PORUNGA" : "SHENRON") + " IS READY", rx + 14, yy, -10133, false);
            // A complete set is seven balls. Example: 15 balls show 2 sets.
            field_146289_q.func_85187_a("§7Complete sets: §f" + (dragonBallCount / 7), rx + 14, yy + 18, 0xFFFFFFFF, false);
            field_146289_q.func_85187_a("§7Select to enter the native DBC wish flow.", rx + 14, yy + 36, -1905163, false);
        } else {
            field_146289_q.func_85187_a("§bMouse wheel / Up / Down §8- §fCycle", rx + 14, yy, 0xFFFFFFFF, false);
            field_146289_q.func_85187_a("§eLeft click / Enter §8- §fOpen", rx + 14, yy + 18, 0xFFFFFFFF, false);
            field_146289_q.func_85187_a("§cEsc §8- §fClose", rx + 14, yy + 36, 0xFFFFFFFF, false);
        }
    }

    /**
     * Handles left clicks only. The cycle-button test repeats the geometry from drawDragonTracker.
     * Rows are hit-tested again with the drawing formulas but in list order, so where two rows
     * overlap the one with the lower index takes the click.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        if (button != 0) return;
        int orbSize = dragonType == NAMEK ? 18 : 14;
        int bx = leftX + 16;
        int by = trackerTop + 1 + orbSize + 5;
        int bw = leftW - 32;
        if (mouseX >= bx && mouseX < bx + bw && mouseY >= by && mouseY < by + 15) {
            cycleDragonType();
            return;
        }

        int centerY = getCarouselCenterY();
        for (int i = 0; i < entries.size(); i++) {
            float rel = getAnimatedRelativeIndex(i);
            float abs = Math.abs(rel);
            if (abs > CAROUSEL_RADIUS + 0.92F) continue;
            float hF = carouselMetric(abs, 26.0F, 23.0F, 20.0F, 17.0F, 15.0F);
            float wF = leftW + carouselMetric(abs, 31.0F, 19.0F, 4.0F, -12.0F, -22.0F);
            float curveXF = carouselMetric(abs, -14.0F, -7.0F, 9.0F, 32.0F, 49.0F);
            int h = Math.max(17, Math.round(hF));
            int w = Math.max(96, Math.round(wF));
            int x = leftX + Math.round(curveXF);
            int y = Math.round(centerY + rel * CAROUSEL_STEP_Y - hF / 2.0F);
            if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h) {
                // Clicking an unselected row only selects it, and setSelected plays the sound. A
                // second click on the selected row activates it.
                if (selected != i) setSelected(i, true);
                else {
                    playCursorSound();
                    activateSelected();
                }
                return;
            }
        }
    }

    @Override
    public void func_146274_d() {
        // Wheel up gives a positive delta, which moves the selection up (-1), and wheel down moves
        // it down.
        int wheel = Mouse.getEventDWheel();
        super.func_146274_d();
        if (wheel != 0) cycleSelection(wheel > 0 ? -1 : 1);
    }

    /**
     * Escape closes the menu. Up and Left move back, Down and Right move forward. Enter, keypad
     * Enter and Space activate. Any other key goes to the base screen.
     */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
            return;
        }
        if (keyCode == Keyboard.KEY_UP || keyCode == Keyboard.KEY_LEFT) {
            cycleSelection(-1);
            return;
        }
        if (keyCode == Keyboard.KEY_DOWN || keyCode == Keyboard.KEY_RIGHT) {
            cycleSelection(1);
            return;
        }
        if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER || keyCode == Keyboard.KEY_SPACE) {
            playCursorSound();
            activateSelected();
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    /**
     * Wraps around both ends. Example: with 10 entries, 0 + (-1) becomes 9.
     */
    private void cycleSelection(int delta) {
        if (entries.isEmpty()) return;
        int next = selected + delta;
        while (next < 0) next += entries.size();
        while (next >= entries.size()) next -= entries.size();
        setSelected(next, true);
    }

    /**
     * Clamps the index into range. Choosing the row already selected changes no offset and plays
     * no sound. Otherwise the shortest wrapped delta is added to the offset, so rows start where
     * they were drawn. Example: with 10 entries, moving from 9 to 0 gives a delta of +1.
     */
    private void setSelected(int index, boolean playSound) {
        if (entries.isEmpty()) {
            selected = 0;
            carouselAnimOffset = 0.0F;
            return;
        }
        if (index < 0) index = 0;
        if (index >= entries.size()) index = entries.size() - 1;

        if (selected == index) {
            ensureSelectionVisible();
            return;
        }

        int oldSelected = selected;
        int delta = shortestSelectionDelta(oldSelected, index, entries.size());
        selected = index;

        // Preserve the old on-screen position of every row immediately after
        // changing the logical selected index.  Animating back to zero turns a
        // rotary-wheel list into a smooth infinite carousel.
        carouselAnimOffset += delta;
        // The accumulated offset is capped at ±4 steps, so rapid input cannot throw rows far
        // outside the visible range.
        if (carouselAnimOffset > CAROUSEL_RADIUS + 1.0F) carouselAnimOffset = CAROUSEL_RADIUS + 1.0F;
        if (carouselAnimOffset < -(CAROUSEL_RADIUS + 1.0F)) carouselAnimOffset = -(CAROUSEL_RADIUS + 1.0F);
        // Restarting the clock makes the next frame's dt count from this change.
        carouselAnimLastNanos = System.nanoTime();

        ensureSelectionVisible();
        if (playSound) playCursorSound();
    }

    /**
     * Uses the same wrap rule as wrappedRelativeIndex, so the animation delta agrees with where
     * rows are drawn. A count of 0 gives 0.
     */
    private int shortestSelectionDelta(int from, int to, int count) {
        if (count <= 0) return 0;
        int delta = to - from;
        while (delta > count / 2) delta -= count;
        while (delta < -count / 2) delta += count;
        return delta;
    }


    private void ensureSelectionVisible() { firstVisible = 0; }

    private void clampSelection() {
        if (entries.isEmpty()) selected = 0;
        else if (selected < 0) selected = 0;
        else if (selected >= entries.size()) selected = entries.size() - 1;
    }

    /**
     * Flips the type, recounts, and rebuilds so the wish row and its label follow the new type.
     */
    private void cycleDragonType() {
        playCursorSound();
        dragonType = dragonType == EARTH ? NAMEK : EARTH;
        refreshDragonBallCount();
        rebuildEntries();
    }

    /**
     * Plays the cursor sound as a non-positional UI sound at pitch 1. Failures are ignored.
     */
    private void playCursorSound() {
        if (field_146297_k == null || field_146297_k.func_147118_V() == null) return;
        try {
            field_146297_k.func_147118_V().func_147682_a(PositionedSoundRecord.func_147674_a(MENU_CURSOR_SOUND, 1.0F));
        } catch (Throwable ignored) {
            // A failing menu sound must not break navigation.
        }
    }

    /**
     * Clamps the selection before reading it. Opening any new screen replaces this one and
     * triggers its close handler. Profile, Controls and the placeholders get this screen as their
     * parent. Wish re-checks the count before sending its packet and closing. Storage sends its
     * packet and closes. The library opens only while still available.
     */
    private void activateSelected() {
        if (entries.isEmpty()) return;
        clampSelection();
        Entry e = entries.get(selected);
        switch (e.action) {
            case ACT_SOCKET:
                field_146297_k.func_147108_a(new GuiHexSocketUnifiedPicker(field_146297_k.field_71439_g, "socket"));
                break;
            case ACT_UNSOCKET:
                field_146297_k.func_147108_a(new GuiHexSocketUnifiedPicker(field_146297_k.field_71439_g, "unsocket"));
                break;
            case ACT_SOCKET_OPEN:
                field_146297_k.func_147108_a(new GuiHexSocketUnifiedPicker(field_146297_k.field_71439_g, "open"));
                break;
            case ACT_PROFILE:
                field_146297_k.func_147108_a(new GuiHexPlayerProfile(this));
                break;
            case ACT_HAKI:
                sendServerCommand("/hexhaki gui");
                break;
            case ACT_HEXHUB:
                field_146297_k.func_147108_a(new GuiHubMenu(field_146297_k.field_71439_g));
                break;
            case ACT_QUESTS:
                if (!openNativeQuestLog()) {
                    field_146297_k.func_147108_a(new GuiHexHubPlaceholder(this, "Quest Log",
                            "CustomNPC+ quest log is unavailable.",
                            "Install/enable CustomNPC+ to use the live quest log."));
                }
                break;
            case ACT_WISH:
                if (dragonBallCount >= 7) {
                    HexFracNet.requireChannel().sendToServer(new PacketMainHubDragonWish(dragonType));
                    field_146297_k.func_147108_a(null);
                }
                break;
            case ACT_CONTROLS:
                field_146297_k.func_147108_a(new GuiControls(this, field_146297_k.field_71474_y));
                break;
            case ACT_MORE:
                field_146297_k.func_147108_a(new GuiHexHubPlaceholder(this, "More", "Reserved for future Hex systems.",
                        "Survival, rewards, snapshots, help and additional modules can branch here."));
                break;

            case ACT_STORAGE: HexFracNet.requireChannel().sendToServer(new PacketHexExtraStorageOpen()); field_146297_k.func_147108_a(null); break;

            case ACT_TECH_LIBRARY: if (GuiTechniqueLibrary.available()) field_146297_k.func_147108_a(new GuiTechniqueLibrary(this)); break;
        }
    }

    /**
     * Creates the quest log through its no-argument constructor by reflection. It returns false on
     * any failure or if the result is not a GuiScreen, so the caller shows the placeholder.
     */
    private boolean openNativeQuestLog() {
        try {
            Class<?> cls = Class.forName("noppes.npcs.client.gui.player.inventory.GuiQuestLog");
            Object gui = cls.newInstance();
            if (gui instanceof GuiScreen) {
                field_146297_k.func_147108_a((GuiScreen) gui);
                return true;
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Closes the screen first, then sends the text as a chat message from the player. Nothing
     * happens when there is no player.
     */
    private void sendServerCommand(String command) {
        if (field_146297_k == null || field_146297_k.field_71439_g == null) return;
        field_146297_k.func_147108_a(null);
        field_146297_k.field_71439_g.func_71165_d(command);
    }

    private String rich(String hyperText, String fallback) {
        return hasHexRenderer() ? hyperText : fallback;
    }

    /**
     * Walks up the font renderer's class chain comparing names, so a subclass also counts and no
     * compile-time reference is needed.
     */
    private boolean hasHexRenderer() {
        if (field_146289_q == null) return false;
        Class<?> type = field_146289_q.getClass();
        while (type != null) {
            if ("com.example.examplemod.client.HexFontRenderer".equals(type.getName())) return true;
            type = type.getSuperclass();
        }
        return false;
    }

    /**
     * Does nothing if the sound already started or there is no sound handler. If queuing throws,
     * both fields are reset so a later call can try again.
     */
    private void startHubMusic() {
        if (hubMusicStarted || field_146297_k == null || field_146297_k.func_147118_V() == null) return;
        try {
            hubMusic = new MainHubOpenSound();
            field_146297_k.func_147118_V().func_147682_a(hubMusic);
            hubMusicStarted = true;
        } catch (Throwable ignored) {
            hubMusic = null;
            hubMusicStarted = false;
        }
    }

    /**
     * Clears the started flag and marks the sound as done, which lets the sound handler end it.
     */
    private void stopHubMusic() {
        hubMusicStarted = false;
        if (hubMusic != null) {
            hubMusic.stopNow();
            hubMusic = null;
        }
    }

    /**
     * A moving sound ticked by the sound handler. Attenuation NONE keeps its volume independent of
     * distance, and the position follows the player.
     */
    private final class MainHubOpenSound extends MovingSound {
        private MainHubOpenSound() {
            super(MAIN_HUB_THEME);
            field_147659_g = false; // loop
            field_147665_h = 0;
            // Volume is fixed at 0.48 and pitch at 1.0.
            field_147662_b = 0.48F;
            field_147663_c = 1.0F;
            field_147666_i = ISound.AttenuationType.NONE;
            syncPosition();
        }

        private void syncPosition() {
            if (field_146297_k != null && field_146297_k.field_71439_g != null) {
                field_147660_d = (float)field_146297_k.field_71439_g.field_70165_t;
                field_147661_e = (float)field_146297_k.field_71439_g.field_70163_u;
                field_147658_f = (float)field_146297_k.field_71439_g.field_70161_v;
            } else {
                field_147660_d = 0.0F;
                field_147661_e = 0.0F;
                field_147658_f = 0.0F;
            }
        }

        /**
         * Sets the done flag, and the sound handler stops the sound when it next checks it.
         */
        public void stopNow() {
            field_147668_j = true;
        }

        /**
         * Ends the sound as soon as this screen is no longer the current one. Otherwise it moves
         * the sound to the player's position.
         */
        @Override
        public void func_73660_a() {
            if (field_146297_k == null || field_146297_k.field_71462_r != GuiHexMainHub.this) {
                field_147668_j = true;
                return;
            }
            syncPosition();
        }
    }

    /**
     * Adds 34 to each color channel, capped at 255, and keeps alpha. Example: 0xFF1020F0 becomes
     * 0xFF3242FF.
     */
    private static int brighten(int argb) {
        int a = (argb >>> 24) & 255;
        int r = Math.min(255, ((argb >>> 16) & 255) + 34);
        int g = Math.min(255, ((argb >>> 8) & 255) + 34);
        int b = Math.min(255, (argb & 255) + 34);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Returning false keeps the game running while this menu is open.
     */
    @Override
    public boolean func_73868_f() {
        return false;
    }
}
