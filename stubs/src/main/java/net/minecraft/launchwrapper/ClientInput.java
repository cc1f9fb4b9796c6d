// Stand-in for the client's window and the single-player link of a `client` run. There is no display here, so LWJGL's
// own Keyboard and Mouse (the real LWJGL classes) are given the state their create() leaves, and key and button events
// are put in their own event buffers as the native side does on poll. It also holds the launcher's client verbs and
// keeps the client in step with the integrated server as the game's packets do (slots, the stack on the pointer, an open
// window's contents, position, tracked entities).
package net.minecraft.launchwrapper;

import JinRyuu.JRMCore.JRMCoreGuiScreen;

import cpw.mods.fml.client.IModGuiFactory;
import cpw.mods.fml.common.Mod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ICrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public final class ClientInput {
    private static final int MOUSE_BUTTONS = 8;
    /** The player's slots as last sent to the client, and the client's copies of the server's entities. */
    private static final ItemStack[] SENT_MAIN = new ItemStack[36];
    private static final double[] SENT_PLACE = new double[6];
    private static final ItemStack[] SENT_ARMOR = new ItemStack[4];
    private static final ItemStack[] SENT_POINTER = new ItemStack[1];
    private static final Set<Entity> TRACKED = Collections.newSetFromMap(new WeakHashMap<Entity, Boolean>());

    private ClientInput() {
    }

    /** Leaves Keyboard and Mouse as their create() does once a display exists. */
    public static void createDevices() {
        if (Keyboard.isCreated()) {
            return;
        }
        try {
            ByteBuffer keys = ByteBuffer.allocate(Keyboard.EVENT_SIZE * 50);
            keys.limit(0);
            set(Keyboard.class, "readBuffer", keys);
            set(Keyboard.class, "created", Boolean.TRUE);
            ByteBuffer buttons = ByteBuffer.allocate(Mouse.EVENT_SIZE * 50);
            buttons.limit(0);
            set(Mouse.class, "hasWheel", Boolean.TRUE);
            set(Mouse.class, "buttonCount", Integer.valueOf(MOUSE_BUTTONS));
            set(Mouse.class, "buttons", BufferUtils.createByteBuffer(MOUSE_BUTTONS));
            set(Mouse.class, "coord_buffer", BufferUtils.createIntBuffer(3));
            set(Mouse.class, "readBuffer", buttons);
            set(Mouse.class, "created", Boolean.TRUE);
            Mouse.setClipMouseCoordinatesToWindow(false);
        } catch (Exception e) {
            throw new IllegalStateException("LWJGL input state", e);
        }
    }

    /** A key goes down or up: LWJGL's key state and one key event. */
    public static void key(int code, boolean down) {
        key(code, down, character(code));
    }

    /** The same with the character the key gives. */
    private static void key(int code, boolean down, char c) {
        ((ByteBuffer) get(Keyboard.class, "keyDownBuffer")).put(code, (byte) (down ? 1 : 0));
        ByteBuffer events = (ByteBuffer) get(Keyboard.class, "readBuffer");
        events.compact();
        events.putInt(code).put((byte) (down ? 1 : 0)).putInt(c).putLong(System.nanoTime()).put((byte) 0);
        events.flip();
    }

    /** A mouse button goes down or up at the pointer (display pixels, from the bottom left): button state and one event. */
    public static void button(int button, boolean down, int x, int y) {
        set(Mouse.class, "x", Integer.valueOf(x));
        set(Mouse.class, "y", Integer.valueOf(y));
        ((ByteBuffer) get(Mouse.class, "buttons")).put(button, (byte) (down ? 1 : 0));
        ByteBuffer events = (ByteBuffer) get(Mouse.class, "readBuffer");
        events.compact();
        events.put((byte) button).put((byte) (down ? 1 : 0)).putInt(x).putInt(y).putInt(0).putLong(System.nanoTime());
        events.flip();
    }

    private static char character(int code) {
        String name = Keyboard.getKeyName(code);
        if (name == null) return '\0';
        if (name.length() == 1) return Character.toLowerCase(name.charAt(0));
        if (name.equals("SPACE")) return ' ';
        if (name.equals("RETURN")) return '\r';
        if (name.equals("BACK")) return '\b';
        return '\0';
    }

    /** The client verbs (`key`, `mouse`, `click`, `type`, `tooltip`, `jrmc`, `config`); false for any other line. */
    public static boolean run(Launcher l, String[] a, List<String> out) {
        Minecraft mc = l.client;
        if (a[0].equals("key") && a.length >= 2) {
            boolean timed = a.length > 2 && isTiming(a[a.length - 1]);
            String name = join(a, 1, timed ? a.length - 1 : a.length);
            int code = keyCode(mc, name);
            if (code == 0) {
                out.add("No key " + name);
            } else if (code < 0) {
                press(l, code + 100, true, timed ? a[a.length - 1] : "1");
            } else {
                press(l, code, false, timed ? a[a.length - 1] : "1");
            }
        } else if (a[0].equals("mouse") && a.length >= 2) {
            press(l, Integer.parseInt(a[1]), true, a.length > 2 ? a[2] : "1");
        } else if (a[0].equals("click") && a.length >= 3) {
            if (mc.field_71462_r == null) {
                out.add("No screen open");
            } else {
                GuiScreen s = mc.field_71462_r;
                int x = Integer.parseInt(a[1]) * mc.field_71443_c / s.field_146294_l;
                int y = (s.field_146295_m - Integer.parseInt(a[2]) - 1) * mc.field_71440_d / s.field_146295_m;
                int b = a.length > 3 ? Integer.parseInt(a[3]) : 0;
                button(b, true, x, y);
                button(b, false, x, y);
                tick(l, 1);
            }
        } else if (a[0].equals("type") && a.length >= 2) {
            // Each character is its key going down and up with that character, as the keyboard gives it, then a tick.
            for (char c : join(a, 1, a.length).toCharArray()) {
                int code = c == ' ' ? Keyboard.KEY_SPACE : Keyboard.getKeyIndex(String.valueOf(Character.toUpperCase(c)));
                key(code, true, c);
                key(code, false, c);
                tick(l, 1);
            }
        } else if (a[0].equals("tooltip")) {
            ItemStack held = mc.field_71439_g.func_70694_bm();
            if (held == null) {
                out.add("Nothing held");
            } else {
                for (String line : held.func_82840_a(mc.field_71439_g, false)) out.add(line);
            }
        } else if (a[0].equals("jrmc") && a.length >= 2 && a[1].matches("\\d{1,3}")) {
            // JRMCore's menu key opens its character screen, and its page buttons open it again on their page (guiID).
            mc.func_147108_a(new JRMCoreGuiScreen(Integer.parseInt(a[1])));
        } else if (a[0].equals("config")) {
            // Forge's mod list, Config button: the @Mod's guiFactory gives the config screen, made with the open screen as parent.
            String factory = l.mod.getClass().getAnnotation(Mod.class).guiFactory();
            if (factory.isEmpty()) {
                out.add("No config screen");
            } else {
                try {
                    IModGuiFactory gui = (IModGuiFactory) Class.forName(factory).newInstance();
                    gui.initialize(mc);
                    mc.func_147108_a(gui.mainConfigGuiClass().getConstructor(GuiScreen.class).newInstance(mc.field_71462_r));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("config screen of " + factory, e);
                }
            }
        } else {
            return false;
        }
        return true;
    }

    private static boolean isTiming(String s) {
        return s.equals("down") || s.equals("up") || s.matches("\\d+");
    }

    /** `down`, `up`, or held for that many ticks and let go; each change is followed by a tick. */
    private static void press(Launcher l, int code, boolean mouse, String how) {
        if (!how.equals("up")) {
            change(code, mouse, true);
            tick(l, how.equals("down") ? 1 : Math.max(1, Integer.parseInt(how)));
        }
        if (!how.equals("down")) {
            change(code, mouse, false);
            tick(l, 1);
        }
    }

    private static void change(int code, boolean mouse, boolean down) {
        if (mouse) button(code, down, Mouse.getX(), Mouse.getY());
        else key(code, down);
    }

    /** A key code, an LWJGL key name (H, RSHIFT, LMENU) or a key binding's description; mouse bindings come back negative. */
    private static int keyCode(Minecraft mc, String name) {
        if (name.matches("\\d+")) return Integer.parseInt(name);
        int index = Keyboard.getKeyIndex(name.toUpperCase());
        if (index != Keyboard.KEY_NONE) return index;
        for (KeyBinding b : bindings()) {
            if (b.func_151464_g().equalsIgnoreCase(name)) return b.func_151463_i();
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    private static List<KeyBinding> bindings() {
        return new ArrayList<KeyBinding>((List<KeyBinding>) get(KeyBinding.class, "field_74516_a"));
    }

    private static String join(String[] a, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) sb.append(i > from ? " " : "").append(a[i]);
        return sb.toString();
    }

    /** N game ticks: the integrated server, then the client after it has followed the server. */
    public static void tick(Launcher l, int n) {
        for (int i = 0; i < n; i++) {
            l.server.func_71217_p();
            tickClient(l);
        }
    }

    public static void tickClient(Launcher l) {
        follow(l);
        l.client.func_71407_l();
    }

    /**
     * A chat line as the client's chat shows it: the text its font renderer draws for it, read as a frame's lines are
     * (FontRenderer.lines), end to end.
     */
    static String shown(Minecraft mc, String line) {
        FontRenderer font = mc.field_71466_p;
        List<String> drawn = new ArrayList<String>(font.drawn);
        List<Object[]> frame = FontRenderer.frame;
        FontRenderer.frame = new ArrayList<Object[]>();
        font.func_78261_a(line, 0, 0, 0xFFFFFFFF);
        StringBuilder out = new StringBuilder();
        for (String piece : FontRenderer.lines(FontRenderer.frame)) out.append(piece);
        FontRenderer.frame = frame;
        font.drawn.clear();
        font.drawn.addAll(drawn);
        return out.toString();
    }

    /** What the server's packets bring the client: changed slots, the player's place and look, the tracked entities. */
    public static void follow(Launcher l) {
        EntityPlayerMP server = l.player;
        EntityClientPlayerMP local = l.client.field_71439_g;
        sendChangedSlots(server.field_71071_by.field_70462_a, SENT_MAIN, local.field_71071_by.field_70462_a);
        sendChangedSlots(server.field_71071_by.field_70460_b, SENT_ARMOR, local.field_71071_by.field_70460_b);
        ItemStack[] pointer = {local.field_71071_by.func_70445_o()};
        sendChangedSlots(new ItemStack[] {server.field_71071_by.func_70445_o()}, SENT_POINTER, pointer);
        local.field_71071_by.func_70437_b(pointer[0]);
        // The server's place and look reach the client when the server moved or turned its player (a position packet).
        double[] place = {server.field_70165_t, server.field_70163_u, server.field_70161_v, server.field_70177_z, server.field_70125_A, server.field_70759_as};
        if (!Arrays.equals(place, SENT_PLACE)) {
            System.arraycopy(place, 0, SENT_PLACE, 0, place.length);
            local.func_70012_b(server.field_70165_t, server.field_70163_u - (double) server.field_70129_M, server.field_70161_v,
                    server.field_70177_z, server.field_70125_A);
            local.field_70759_as = server.field_70759_as;
        }
        World world = l.client.field_71441_e;
        if (server.field_70170_p.changed == null) server.field_70170_p.changed = new ArrayList<int[]>();
        for (int[] at : server.field_70170_p.changed) {
            world.func_147465_d(at[0], at[1], at[2], server.field_70170_p.func_147439_a(at[0], at[1], at[2]), server.field_70170_p.func_72805_g(at[0], at[1], at[2]), 2);
        }
        server.field_70170_p.changed.clear();
        for (Entity copy : new ArrayList<Entity>(TRACKED)) {
            Entity same = server.field_70170_p.func_73045_a(copy.func_145782_y());
            if (same == null || same.field_70128_L || copy.field_70170_p != world) {
                world.func_72973_f(copy);
                TRACKED.remove(copy);
            }
        }
        for (Object o : new ArrayList<Object>(server.field_70170_p.field_72996_f)) {
            Entity e = (Entity) o;
            if (e instanceof EntityPlayer || e.field_70128_L) continue;
            Entity copy = world.func_73045_a(e.func_145782_y());
            if (copy == null) {
                copy = spawnCopy(e, world);
                if (copy == null) continue;
            }
            copy.func_70012_b(e.field_70165_t, e.field_70163_u - (double) e.field_70129_M, e.field_70161_v, e.field_70177_z, e.field_70125_A);
            if (copy instanceof EntityLivingBase) ((EntityLivingBase) copy).func_70606_j(((EntityLivingBase) e).func_110143_aJ());
        }
    }

    /** As the server's container does: a slot that changed since it was last sent goes to the client. */
    private static void sendChangedSlots(ItemStack[] server, ItemStack[] sent, ItemStack[] client) {
        for (int i = 0; i < server.length && i < sent.length && i < client.length; i++) {
            if (!ItemStack.func_77989_b(server[i], sent[i])) {
                sent[i] = server[i] == null ? null : server[i].func_77946_l();
                client[i] = server[i] == null ? null : server[i].func_77946_l();
            }
        }
    }

    /**
     * The client's end of the window packets a server player's open container sends: all its slots, one slot, a
     * property; each reaches the client player's open container when it is the same window.
     */
    public static ICrafting windows(final Minecraft mc) {
        return new ICrafting() {
            public void func_71110_a(Container container, List stacks) {
                for (int i = 0; i < stacks.size(); i++) this.func_71111_a(container, i, (ItemStack) stacks.get(i));
            }

            public void func_71111_a(Container container, int slot, ItemStack stack) {
                Container open = window(mc, container);
                if (open != null) open.func_75141_a(slot, ItemStack.func_77944_b(stack));
            }

            public void func_71112_a(Container container, int id, int value) {
                Container open = window(mc, container);
                if (open != null) open.func_75137_b(id, value);
            }
        };
    }

    private static Container window(Minecraft mc, Container server) {
        EntityPlayer player = mc.field_71439_g;
        Container open = player == null ? null : player.field_71070_bA;
        return open != null && open != player.field_71069_bz && open.field_75152_c == server.field_75152_c ? open : null;
    }

    private static Entity spawnCopy(Entity e, World world) {
        try {
            Constructor<? extends Entity> c = e.getClass().getConstructor(World.class);
            Entity copy = c.newInstance(world);
            copy.func_145769_d(e.func_145782_y());
            copy.func_70012_b(e.field_70165_t, e.field_70163_u - (double) e.field_70129_M, e.field_70161_v, e.field_70177_z, e.field_70125_A);
            world.func_72838_d(copy);
            TRACKED.add(copy);
            return copy;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Object get(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> owner, String name, Object value) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
