// Stand-in for the launcher and FML's mod loading: creates one @Mod class as FML would (instance, sided proxy,
// lifecycle events), a server with one world and one player, and a console that runs commands and player verbs.
package net.minecraft.launchwrapper;

import JinRyuu.JRMCore.JRMCoreStart;

import cpw.mods.fml.client.SplashProgress;
import cpw.mods.fml.common.DummyModContainer;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.ModMetadata;
import cpw.mods.fml.common.ProgressManager;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.relauncher.Side;

import JinRyuu.JRMCore.entity.EntityEnergyAtt;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import kamkeel.npcdbc.client.gui.GuiAuraEdit;
import kamkeel.npcdbc.controllers.AuraController;
import kamkeel.npcdbc.data.aura.Aura;
import kamkeel.npcdbc.data.npc.DBCDisplay;
import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.ClientCommandHandler;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.scripted.NpcAPI;
import noppes.npcs.scripted.ScriptCall;

public final class Launcher {
    public final Side side;
    public final Object mod;
    public final MinecraftServer server;
    public final WorldServer world;
    public final EntityPlayerMP player;
    /** The client of a `client` run (an integrated server in the same process), else null. */
    public final Minecraft client;
    private int chatRead;
    /** The offset of each block face (0 down, 1 up, 2 north, 3 south, 4 west, 5 east). */
    private static final int[][] FACE = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

    private Launcher(Side side, Class<?> modClass, File runDir) throws Exception {
        this.side = side;
        FMLCommonHandler.setSide(side);
        this.client = side.isClient() ? new Minecraft(runDir) : null;
        if (client != null) SplashProgress.start(); // FML's splash, shown while the mods load
        Mod info = modClass.getAnnotation(Mod.class);
        this.server = new MinecraftServer(runDir);
        this.world = server.func_71218_a(0);
        this.mod = modClass.newInstance();
        Loader.instance().setActiveModContainer(new DummyModContainer(new ModMetadata(info.modid(), info.name(), info.version()), mod));
        for (Field f : modClass.getDeclaredFields()) {
            if (f.isAnnotationPresent(Mod.Instance.class)) f.set(null, mod);
            SidedProxy proxy = f.getAnnotation(SidedProxy.class);
            if (proxy != null) f.set(null, Class.forName(side.isClient() ? proxy.clientSide() : proxy.serverSide()).newInstance());
        }
        Class.forName("JinRyuu.DragonBC.common.Items.ItemsDBC"); // DBC registers its items in its own preInit, before the mods after it
        JRMCoreStart.start(side); // and JRMCore its handlers (on the client also its key handler and HUD)
        File configDir = new File(runDir, "config");
        configDir.mkdirs();
        fire(new FMLPreInitializationEvent(configDir, info.modid()));
        fire(new FMLInitializationEvent());
        fire(new FMLPostInitializationEvent());
        if (client != null) SplashProgress.finish();
        fire(new FMLServerStartingEvent(server));
        this.player = server.func_71203_ab().createPlayer("Player");
        server.func_71203_ab().addOp(player.func_70005_c_());
        if (client != null) {
            WorldClient clientWorld = new WorldClient("world", 0);
            client.setWorld(clientWorld);
            client.setPlayer(new EntityClientPlayerMP(client, clientWorld, player.func_70005_c_()));
            ClientInput.createDevices();
            player.client = ClientInput.windows(client);
            Class.forName("JinRyuu.JRMCore.JRMCoreKeyHandler"); // JRMCore's client start registers its key bindings
            ClientInput.tickClient(this);
        }
        FMLCommonHandler.instance().firePlayerLoggedIn(player); // the player has joined (its client, if any, is in the game)
    }

    /** Starts the mod on the given side ("server" or "client") with its run folder. */
    public static Launcher start(String side, String modClass, File runDir) throws Exception {
        return new Launcher("client".equalsIgnoreCase(side) ? Side.CLIENT : Side.SERVER, Class.forName(modClass), runDir);
    }

    private void fire(Object event) throws Exception {
        // FML's loader moves a bar per loading phase on to each mod as the mod handles it, which the splash shows.
        ProgressManager.ProgressBar bar = ProgressManager.push(event.getClass().getSimpleName().replaceAll("^FML|Event$", ""), 1);
        bar.step(mod.getClass().getAnnotation(Mod.class).name());
        if (client != null) SplashProgress.drawFrame();
        for (Method m : mod.getClass().getDeclaredMethods()) {
            if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0].isInstance(event)) {
                m.setAccessible(true);
                m.invoke(Modifier.isStatic(m.getModifiers()) ? null : mod, event);
            }
        }
        ProgressManager.pop(bar);
    }

    /** Runs one console line and returns what reached the player's chat meanwhile, plus the verb's own answer. */
    public List<String> run(String line) {
        List<String> out = new ArrayList<String>();
        String[] a = line.trim().split("\\s+");
        if (line.trim().startsWith("/")) {
            if (client == null || ClientCommandHandler.instance.func_71556_a(client.field_71439_g, line.trim()) == 0) server.func_71187_D().func_71556_a(player, line.trim());
        } else if (a[0].equals("tick")) {
            int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
            for (int i = 0; i < n; i++) {
                server.func_71217_p();
                if (client != null) ClientInput.tickClient(this);
            }
        } else if (a[0].equals("hold")) {
            Item item = (Item) Item.field_150901_e.func_82594_a(a[1]);
            if (item == null) {
                out.add("No item " + a[1]);
            } else {
                ItemStack stack = new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1, a.length > 3 ? Integer.parseInt(a[3]) : 0);
                player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = stack;
                out.add("Holding " + stack.func_82833_r());
            }
        } else if (a[0].equals("give") && a.length >= 2) {
            // Like /give: the item goes into the player's inventory.
            Item item = (Item) Item.field_150901_e.func_82594_a(a[1]);
            if (item == null) {
                out.add("No item " + a[1]);
            } else {
                ItemStack stack = new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1, a.length > 3 ? Integer.parseInt(a[3]) : 0);
                String name = stack.func_82833_r();
                out.add(player.field_71071_by.func_70441_a(stack) ? "Given " + name : "No room for " + name);
            }
        } else if (a[0].equals("craft") && a.length >= 2) {
            out.add(craft(java.util.Arrays.copyOfRange(a, 1, a.length)));
        } else if (a[0].equals("use") && a.length >= 5) {
            // Right-click on a block face: use x y z side
            ItemStack held = player.func_70694_bm();
            if (held != null) {
                int x = Integer.parseInt(a[1]), y = Integer.parseInt(a[2]), z = Integer.parseInt(a[3]), side = Integer.parseInt(a[4]);
                if (!held.func_77943_a(player, world, x, y, z, side, 0.5F, 0.5F, 0.5F)) {
                    // As the game does after a block click the item takes no action on: the item is used, aimed at that face.
                    double dx = x + 0.5D + 0.5D * FACE[side][0] - player.field_70165_t, dz = z + 0.5D + 0.5D * FACE[side][2] - player.field_70161_v;
                    double dy = y + 0.5D + 0.5D * FACE[side][1] - (player.field_70163_u + 1.62D - player.field_70129_M);
                    player.field_70177_z = (float) Math.toDegrees(Math.atan2(-dx, dz));
                    player.field_70125_A = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
                    player.field_71134_c.func_73085_a(player, world, held);
                }
            }
        } else if (a[0].equals("use")) {
            player.field_71134_c.func_73085_a(player, world, player.func_70694_bm());
        } else if (a[0].equals("block") && a.length >= 4) {
            out.add(String.valueOf(Block.field_149771_c.func_148750_c(world.func_147439_a(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])))));
        } else if (a[0].equals("spawn")) {
            // spawn [distance]: that many blocks (default 2) in front of the player, along its facing, turned to it
            double distance = a.length > 1 ? Double.parseDouble(a[1]) : 2.0D;
            double yaw = Math.toRadians(player.field_70177_z);
            EntityZombie mob = new EntityZombie(world);
            mob.func_70012_b(player.field_70165_t - Math.sin(yaw) * distance, player.field_70163_u,
                    player.field_70161_v + Math.cos(yaw) * distance, player.field_70177_z + 180.0F, 0.0F);
            world.func_72838_d(mob);
            out.add("Spawned " + mob.func_70005_c_() + " #" + mob.func_145782_y());
        } else if (a[0].equals("attack")) {
            EntityLivingBase target = nearestMob();
            if (target == null) out.add("No mob to attack");
            else player.func_71059_n(target);
        } else if (a[0].equals("kiblast")) {
            // kiblast <damage>: the nearest mob turns to the player and fires DBC's energy attack at it
            EntityLivingBase mob = nearestMob();
            if (a.length < 2 || !a[1].matches("\\d{1,9}")) out.add("Usage: kiblast <damage>");
            else if (mob == null) out.add("No mob to fire");
            else out.add(kiBlast(mob, Integer.parseInt(a[1])));
        } else if (a[0].equals("mobs")) {
            for (Object o : world.field_72996_f) {
                if (o instanceof EntityLivingBase && !(o instanceof EntityPlayer)) {
                    EntityLivingBase e = (EntityLivingBase) o;
                    DBCDisplay dbc = e instanceof EntityCustomNpc ? ((EntityCustomNpc) e).display.getDBCDisplay() : null;
                    Aura aura = dbc != null && dbc.auraOn ? AuraController.getInstance().get(dbc.auraID) : null;
                    out.add(e.func_70005_c_() + " #" + e.func_145782_y() + " health " + e.func_110143_aJ() + (aura != null ? " aura " + aura.getName() : "")
                            + (e.field_70128_L ? " dead" : ""));
                }
            }
            if (out.isEmpty()) out.add("No mobs");
        } else if (a[0].equals("entities")) {
            for (Object o : world.field_72996_f) {
                Entity e = (Entity) o;
                if (!(e instanceof EntityPlayer)) out.add(e.getClass().getSimpleName() + " #" + e.func_145782_y()
                        + String.format(" at %.1f %.1f %.1f", e.field_70165_t, e.field_70163_u, e.field_70161_v));
            }
        } else if (a[0].equals("pos")) {
            // The player's place (its feet) on the server and, in a client run, on the client.
            out.add(place("Server", player));
            if (client != null) out.add(place("Client", client.field_71439_g));
        } else if (a[0].equals("data") && a.length >= 3) {
            // JRMCore keeps a character's values in the player's PlayerPersisted compound; this stands for creating one.
            NBTTagCompound data = player.getEntityData();
            if (!data.func_74764_b(EntityPlayer.PERSISTED_NBT_TAG)) data.func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, new NBTTagCompound());
            NBTTagCompound persisted = data.func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
            String type = a.length > 3 ? a[3] : "int";
            try {
                if (type.equals("byte")) persisted.func_74774_a(a[1], Byte.parseByte(a[2]));
                else if (type.equals("float")) persisted.func_74776_a(a[1], Float.parseFloat(a[2]));
                else if (type.equals("string")) persisted.func_74778_a(a[1], a[2]);
                else persisted.func_74768_a(a[1], Integer.parseInt(a[2]));
            } catch (NumberFormatException notNumber) {
                persisted.func_74778_a(a[1], a[2]);
            }
            out.add("Set " + a[1] + " = " + a[2]);
        } else if (a[0].equals("script") && a.length >= 2) {
            out.add(ScriptCall.run(line.trim().substring(6), player, mod.getClass().getClassLoader()));
        } else if (a[0].equals("clone") && a.length >= 3) {
            // A server admin saving an NPC with CustomNPCs' cloner tool under a tab and a name.
            String name = line.trim().split("\\s+", 3)[2];
            EntityCustomNpc npc = new EntityCustomNpc(world);
            npc.display.setName(name);
            NBTTagCompound tag = new NBTTagCompound();
            npc.func_70014_b(tag);
            NpcAPI.Instance().getClones().addClone(tag, name, Integer.parseInt(a[1]));
            out.add("Saved clone " + name + " in tab " + a[1]);
        } else if (a[0].equals("dash") || a[0].equals("guard") || a[0].equals("fire")) {
            String usage = JRMCoreKeys.press(a);
            if (usage != null) out.add(usage);
        } else if (a[0].equals("aura") && a.length >= 2 && client != null) {
            // An admin opening a saved aura from the DBC addon's aura list: its aura screen.
            Aura aura = AuraController.getInstance().get(line.trim().split("\\s+", 2)[1]);
            if (aura == null) out.add("No aura " + line.trim().split("\\s+", 2)[1]);
            else client.func_147108_a(new GuiAuraEdit(aura));
        } else if (a[0].equals("screen") && client != null) {
            GuiScreen screen = client.field_71462_r;
            out.add(screen == null ? "No screen open" : screen.getClass().getSimpleName());
            if (screen != null) {
                for (Object o : buttons(screen)) {
                    GuiButton b = (GuiButton) o;
                    out.add("  button " + b.field_146127_k + ": " + b.field_146126_j);
                }
                if (screen instanceof GuiContainer) out.addAll(((GuiContainer) screen).slotLines());
                for (String text : client.screenText) out.add("  " + text);
            }
        } else if (a[0].equals("hud") && client != null) {
            // The text that the last frame's HUD drew.
            if (client.hudText.isEmpty()) out.add("No HUD text");
            out.addAll(client.hudText);
        } else if (a[0].equals("press") && client != null && client.field_71462_r != null) {
            if (!client.field_71462_r.pressButton(Integer.parseInt(a[1]))) out.add("No button " + a[1]);
        } else if (client != null && ClientInput.run(this, a, out)) {
            // key, mouse, click, tooltip
        } else if (!a[0].isEmpty()) {
            out.add("Unknown line: " + line);
        }
        List<String> chat = new ArrayList<String>(player.chatLog.subList(chatRead, player.chatLog.size()));
        chatRead = player.chatLog.size();
        if (client != null) {
            ClientInput.follow(this);
            // The server's chat reaches the client's chat (a chat packet), which draws each line with the client's font.
            for (String s : chat) client.field_71439_g.func_145747_a(new ChatComponentText(s));
            chat.clear();
            for (String s : client.field_71439_g.chatLog) chat.add(ClientInput.shown(client, s));
            client.field_71439_g.chatLog.clear();
        }
        chat.addAll(out);
        return chat;
    }

    private static String place(String side, EntityPlayer p) {
        return String.format("%s %.2f %.2f %.2f%s", side, p.field_70165_t, p.field_70121_D.field_72338_b, p.field_70161_v, p.func_70093_af() ? " sneaking" : "");
    }

    /**
     * At a crafting table: the cells in row order, each modid:item[@meta] or "-", are filled from the player's
     * inventory; the result is taken out as the crafting slot does (FML's crafting event) and goes to the inventory.
     */
    private String craft(String[] cells) {
        InventoryCrafting grid = new InventoryCrafting(player.field_71069_bz, 3, 3);
        ItemStack[] main = player.field_71071_by.field_70462_a;
        for (int c = 0; c < cells.length && c < 9; c++) {
            if (cells[c].equals("-")) continue;
            String[] spec = cells[c].split("@");
            Item item = (Item) Item.field_150901_e.func_82594_a(spec[0]);
            int meta = spec.length > 1 ? Integer.parseInt(spec[1]) : -1;
            int slot = -1;
            for (int i = 0; i < main.length && slot < 0; i++) {
                if (main[i] != null && main[i].func_77973_b() == item && (meta < 0 || main[i].func_77960_j() == meta)) slot = i;
            }
            if (item == null || slot < 0) {
                returnGrid(grid);
                return "You have no " + cells[c];
            }
            grid.func_70299_a(c, player.field_71071_by.func_70298_a(slot, 1));
        }
        ItemStack result = CraftingManager.func_77594_a().func_82787_a(grid, world);
        if (result == null) {
            returnGrid(grid);
            return "Nothing to craft";
        }
        FMLCommonHandler.instance().firePlayerCraftingEvent(player, result, grid);
        String name = result.field_77994_a + " " + result.func_82833_r();
        if (!player.field_71071_by.func_70441_a(result)) player.func_71019_a(result, false);
        return "Crafted " + name;
    }

    private void returnGrid(InventoryCrafting grid) {
        for (int i = 0; i < grid.func_70302_i_(); i++) {
            ItemStack stack = grid.func_70304_b(i);
            if (stack != null) player.field_71071_by.func_70441_a(stack);
        }
    }

    private static List<?> buttons(GuiScreen screen) {
        try {
            Field f = GuiScreen.class.getDeclaredField("field_146292_n");
            f.setAccessible(true);
            return (List<?>) f.get(screen);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The mob aims at the middle of the player and fires a plain Ki blast (DBC's EntityEnergyAtt, the mob its shooter). */
    private String kiBlast(EntityLivingBase mob, int damage) {
        double dx = player.field_70165_t - mob.field_70165_t, dz = player.field_70161_v - mob.field_70161_v;
        double dy = (player.field_70121_D.field_72338_b + player.field_70121_D.field_72337_e) / 2.0D
                - (mob.field_70163_u + mob.func_70047_e() - 0.1D);
        mob.field_70177_z = (float) Math.toDegrees(Math.atan2(-dx, dz));
        mob.field_70125_A = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        world.func_72838_d(new EntityEnergyAtt(mob, (byte) 0, (byte) 0, 10, (byte) 1, (byte) 1, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, damage, 0, null, (byte) 0));
        return mob.func_70005_c_() + " #" + mob.func_145782_y() + " fires a Ki blast (" + damage + ") at you";
    }

    private EntityLivingBase nearestMob() {
        EntityLivingBase best = null;
        for (Object o : world.field_72996_f) {
            if (o instanceof EntityLivingBase && !(o instanceof EntityPlayer) && !((Entity) o).field_70128_L
                    && (best == null || player.func_70068_e((Entity) o) < player.func_70068_e(best))) {
                best = (EntityLivingBase) o;
            }
        }
        return best;
    }

    /** Console: `java ... Launcher <server|client> [mod class]`, then one line at a time from standard input. */
    public static void main(String[] args) throws Exception {
        if (!(Launcher.class.getClassLoader() instanceof LaunchClassLoader)) {
            // As launchwrapper: the game, the mod and its coremod's transformers all go through a LaunchClassLoader.
            ClassLoader loader = new LaunchClassLoader(Launcher.class.getClassLoader());
            Thread.currentThread().setContextClassLoader(loader);
            Class.forName(Launcher.class.getName(), true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
            return;
        }
        String side = args.length > 0 ? args[0] : "server";
        String modClass = args.length > 1 ? args[1] : "com.example.examplemod.ExampleMod";
        Launcher launcher = start(side, modClass, new File("run"));
        System.out.println("[" + side + "] " + modClass + " started; player " + launcher.player.func_70005_c_() + " joined.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("stop")) break;
            for (String s : launcher.run(line)) System.out.println(s);
        }
    }
}
