// Stand-in for Minecraft 1.7.10's net.minecraft.client.Minecraft: only the members the mod uses, under their SRG names.
package net.minecraft.client;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.Futures;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.SimpleReloadableResourceManager;
import net.minecraft.client.particle.EffectRenderer;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent.ElementType;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class Minecraft {
    private static Minecraft theMinecraft;

    public EntityClientPlayerMP field_71439_g;
    public WorldClient field_71441_e;
    public GuiScreen field_71462_r;
    public FontRenderer field_71466_p;
    public GameSettings field_71474_y;
    public TextureManager field_71446_o;
    public EntityLivingBase field_71451_h;
    public EffectRenderer field_71452_i;
    public PlayerControllerMP field_71442_b;
    public EntityRenderer field_71460_t;
    public RenderGlobal field_71438_f;
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    public boolean field_71415_G;
    public File field_71412_D;
    public MovingObjectPosition field_71476_x;
    public Entity field_147125_j;
    private int field_71429_W;
    private int field_71467_ac;
    private final SoundHandler field_147127_av;
    private final Queue<ListenableFutureTask<?>> scheduledTasks = new ArrayDeque<ListenableFutureTask<?>>();
    private final Thread clientThread;
    private boolean field_71445_n;
    /** When the latest client tick began: the game's timer runs 20 ticks a second. */
    private long tickStartNanos;
    /** The lines of text that the last frame's HUD drew, and those that its open screen drew. */
    public final List<String> hudText = new ArrayList<String>();
    public final List<String> screenText = new ArrayList<String>();

    private final IReloadableResourceManager field_110451_am = new SimpleReloadableResourceManager();

    public Minecraft(File gameDir) {
        this.field_71412_D = gameDir == null ? new File(".") : gameDir;
        this.clientThread = Thread.currentThread();
        this.field_71474_y = new GameSettings(this, this.field_71412_D);
        this.field_71446_o = new TextureManager();
        this.field_147127_av = new SoundHandler();
        this.field_71466_p = new FontRenderer(this.field_71474_y, new ResourceLocation("textures/font/ascii.png"), this.field_71446_o, false);
        this.field_71452_i = new EffectRenderer(null, this.field_71446_o);
        this.field_71442_b = new PlayerControllerMP(this);
        this.field_71460_t = new EntityRenderer(this);
        this.field_71438_f = new RenderGlobal(this);
        RenderManager.field_78727_a.field_78724_e = this.field_71446_o;
        RenderManager.field_78727_a.field_78733_k = this.field_71474_y;
        RenderManager.field_78727_a.field_78736_p = this.field_71466_p;
        theMinecraft = this;
    }

    public Minecraft() {
        this(new File("."));
    }

    public static Minecraft func_71410_x() {
        return theMinecraft;
    }

    public static void setInstance(Minecraft mc) {
        theMinecraft = mc;
    }

    public void setPlayer(EntityClientPlayerMP player) {
        this.field_71439_g = player;
        this.field_71451_h = player;
        RenderManager.field_78727_a.field_78734_h = player;
        // The world is entered with the game in focus, as when the terrain screen closes.
        this.func_71381_h();
    }

    public void setWorld(WorldClient world) {
        this.field_71441_e = world;
        this.field_71452_i.func_78870_a(world);
        RenderManager.field_78727_a.func_78717_a(world);
    }

    public IResourceManager func_110442_L() {
        return this.field_110451_am;
    }

    public void func_147108_a(GuiScreen screen) {
        GuiScreen old = this.field_71462_r;
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        screen = event.gui;
        if (old != null && screen != old) {
            old.func_146281_b();
        }
        this.field_71462_r = screen;
        this.screenText.clear();
        if (screen != null) {
            this.func_71364_i();
            ScaledResolution res = new ScaledResolution(this, this.field_71443_c, this.field_71440_d);
            screen.func_146280_a(this, res.func_78326_a(), res.func_78328_b());
        } else {
            this.func_71381_h();
        }
    }

    public void func_71381_h() {
        if (this.field_71462_r == null) {
            this.field_71415_G = true;
        }
    }

    /** Leaves the game's focus (a screen opens): every key binding is let go, as the screen takes the input from here on. */
    public void func_71364_i() {
        if (this.field_71415_G) {
            KeyBinding.func_74506_a();
            this.field_71415_G = false;
        }
    }

    public TextureManager func_110434_K() {
        return this.field_71446_o;
    }

    public SoundHandler func_147118_V() {
        return this.field_147127_av;
    }

    public FontRenderer getFontRenderer() {
        return this.field_71466_p;
    }

    public EntityRenderer func_71346_a_() {
        return this.field_71460_t;
    }

    public boolean func_71387_A() {
        return true;
    }

    public boolean func_147113_T() {
        return this.field_71445_n;
    }

    public static long func_71386_F() {
        return System.nanoTime() / 1000000L;
    }

    public boolean func_152345_ab() {
        return Thread.currentThread() == this.clientThread;
    }

    public <V> ListenableFuture<V> func_152343_a(Callable<V> callable) {
        if (!this.func_152345_ab()) {
            ListenableFutureTask<V> task = ListenableFutureTask.create(callable);
            synchronized (this.scheduledTasks) {
                this.scheduledTasks.add(task);
            }
            return task;
        }
        try {
            return Futures.immediateFuture(callable.call());
        } catch (Exception e) {
            return Futures.immediateFailedCheckedFuture(e);
        }
    }

    public ListenableFuture<Object> func_152344_a(Runnable task) {
        return this.func_152343_a(Executors.callable(task));
    }

    /** The input part of a client tick: LWJGL's mouse and key events, the key bindings they set, clicks. */
    private void runInput() {
        while (Mouse.isCreated() && Mouse.next()) {
            if (MinecraftForge.EVENT_BUS.post(new MouseEvent())) {
                continue;
            }
            int button = Mouse.getEventButton();
            KeyBinding.func_74510_a(button - 100, Mouse.getEventButtonState());
            if (Mouse.getEventButtonState()) {
                KeyBinding.func_74507_a(button - 100);
            }
            if (this.field_71462_r == null) {
                if (!this.field_71415_G && Mouse.getEventButtonState()) {
                    this.func_71381_h();
                }
            } else {
                this.field_71462_r.func_146274_d();
            }
            FMLCommonHandler.instance().fireMouseInput();
        }
        if (this.field_71429_W > 0) {
            --this.field_71429_W;
        }
        while (Keyboard.isCreated() && Keyboard.next()) {
            KeyBinding.func_74510_a(Keyboard.getEventKey(), Keyboard.getEventKeyState());
            if (Keyboard.getEventKeyState()) {
                KeyBinding.func_74507_a(Keyboard.getEventKey());
                if (this.field_71462_r != null) {
                    this.field_71462_r.func_146282_l();
                }
            }
            FMLCommonHandler.instance().fireKeyInput();
        }
        if (this.field_71439_g == null) {
            return;
        }
        for (int i = 0; i < 9; ++i) {
            if (this.field_71474_y.field_151456_ac[i].func_151468_f()) {
                this.field_71439_g.field_71071_by.field_70461_c = i;
            }
        }
        if (this.field_71439_g.func_71039_bw()) {
            if (!this.field_71474_y.field_74313_G.func_151470_d()) {
                this.field_71442_b.func_78766_c(this.field_71439_g);
            }
            while (this.field_71474_y.field_74312_F.func_151468_f()) {
            }
            while (this.field_71474_y.field_74313_G.func_151468_f()) {
            }
        } else {
            while (this.field_71474_y.field_74312_F.func_151468_f()) {
                this.func_147116_af();
            }
            while (this.field_71474_y.field_74313_G.func_151468_f()) {
                this.func_147121_ag();
            }
        }
        if (this.field_71474_y.field_74313_G.func_151470_d() && this.field_71467_ac == 0 && !this.field_71439_g.func_71039_bw()) {
            this.func_147121_ag();
        }
    }

    /** Left click: swing, then attack the entity under the crosshair through the player controller. */
    private void func_147116_af() {
        if (this.field_71429_W > 0) {
            return;
        }
        this.field_71439_g.func_71038_i();
        if (this.field_71476_x != null && this.field_71476_x.field_72313_a == MovingObjectPosition.MovingObjectType.ENTITY) {
            this.field_71442_b.func_78764_a(this.field_71439_g, this.field_71476_x.field_72308_g);
        } else if (this.field_71442_b.func_78762_g()) {
            this.field_71429_W = 10;
        }
    }

    /** Right click: use the held item. */
    private void func_147121_ag() {
        this.field_71467_ac = 4;
        ItemStack held = this.field_71439_g.field_71071_by.func_70448_g();
        if (held != null) {
            this.field_71442_b.func_78769_a(this.field_71439_g, this.field_71441_e, held);
        }
    }

    public void func_71407_l() {
        this.waitForTick();
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        while (true) {
            ListenableFutureTask<?> task;
            synchronized (this.scheduledTasks) {
                task = this.scheduledTasks.poll();
            }
            if (task == null) {
                break;
            }
            task.run();
        }
        if (this.field_71467_ac > 0) {
            --this.field_71467_ac;
        }
        if (this.field_71439_g != null) {
            this.field_71442_b.func_78765_e();
        }
        this.field_71460_t.func_78473_a(1.0F);
        if (this.field_71462_r != null) {
            this.field_71462_r.func_146269_k();
            if (this.field_71462_r != null) {
                this.field_71462_r.func_73876_c();
            }
        }
        if (this.field_71462_r == null || this.field_71462_r.field_146291_p) {
            this.runInput();
        }
        this.field_147127_av.func_73660_a();
        if (this.field_71441_e != null) {
            if (this.field_71439_g != null) {
                this.field_71439_g.func_70071_h_();
            }
            this.field_71452_i.func_78868_a();
        }
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        this.runFrame(Math.min(1.0F, (System.nanoTime() - this.tickStartNanos) / (float) TICK_NANOS));
    }

    private static final long TICK_NANOS = 50000000L;

    /** As the game's timer: a tick begins no sooner than 50 ms after the one before it, so time passes as in the game. */
    private void waitForTick() {
        long wait = this.tickStartNanos + TICK_NANOS - System.nanoTime();
        if (this.tickStartNanos != 0L && wait > 0L) {
            try {
                Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        this.tickStartNanos = System.nanoTime();
    }

    /** The HUD's parts in the order Forge's in-game overlay draws them, each between its Pre and Post event. */
    private static final ElementType[] HUD_ELEMENTS = {ElementType.HELMET, ElementType.PORTAL, ElementType.HOTBAR,
        ElementType.CROSSHAIRS, ElementType.BOSSHEALTH, ElementType.HEALTH, ElementType.ARMOR, ElementType.FOOD,
        ElementType.AIR, ElementType.EXPERIENCE, ElementType.CHAT};

    /** A frame, as the game loop draws one after its ticks: the HUD through Forge's overlay events, then the open screen. */
    private void runFrame(float partialTicks) {
        ScaledResolution res = new ScaledResolution(this, this.field_71443_c, this.field_71440_d);
        int mouseX = Mouse.isCreated() ? Mouse.getX() * res.func_78326_a() / this.field_71443_c : 0;
        int mouseY = Mouse.isCreated() ? res.func_78328_b() - Mouse.getY() * res.func_78328_b() / this.field_71440_d - 1 : 0;
        FontRenderer.frame = new ArrayList<Object[]>();
        if (this.field_71439_g != null && this.field_71441_e != null) {
            RenderGameOverlayEvent frame = new RenderGameOverlayEvent(partialTicks, res, mouseX, mouseY);
            if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(frame, ElementType.ALL))) {
                for (ElementType type : HUD_ELEMENTS) {
                    if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(frame, type))) {
                        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(frame, type));
                    }
                }
                MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(frame, ElementType.ALL));
            }
        }
        this.hudText.clear();
        this.hudText.addAll(FontRenderer.lines(FontRenderer.frame));
        FontRenderer.frame = new ArrayList<Object[]>();
        if (this.field_71462_r != null) {
            this.field_71462_r.drawFrame(mouseX, mouseY, partialTicks);
        }
        this.screenText.clear();
        this.screenText.addAll(FontRenderer.lines(FontRenderer.frame));
        FontRenderer.frame = null;
    }
}
