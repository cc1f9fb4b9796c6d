// Stand-in for Minecraft 1.7.10's net.minecraft.server.MinecraftServer: only the members the mod uses, under their SRG names.
package net.minecraft.server;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executors;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.command.ICommandManager;
import net.minecraft.command.ServerCommandManager;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;

public class MinecraftServer implements Runnable {
    private static MinecraftServer field_71309_l;

    private final File field_71310_m;
    private final ICommandManager field_71321_q;
    public WorldServer[] field_71305_c;
    private ServerConfigurationManager field_71318_t;
    private boolean field_71317_u = true;
    private boolean field_71316_v;
    private int field_71315_w;
    private boolean pvpEnabled = true;
    private String folderName = "world";
    private final Queue<ListenableFutureTask<?>> futureTaskQueue = new ArrayDeque<ListenableFutureTask<?>>();
    private Thread serverThread;

    public MinecraftServer(File dataDir) {
        field_71309_l = this;
        this.field_71310_m = dataDir == null ? new File(".") : dataDir;
        this.field_71321_q = new ServerCommandManager();
        WorldSettings settings = new WorldSettings(0L, WorldSettings.GameType.SURVIVAL, true, false);
        this.field_71305_c = new WorldServer[] { new WorldServer(this, this.folderName, 0, settings) };
        this.field_71318_t = new ServerConfigurationManager(this);
        this.serverThread = Thread.currentThread();
    }

    public static MinecraftServer func_71276_C() {
        return field_71309_l;
    }

    public File func_71209_f(String name) {
        return new File(this.field_71310_m, name);
    }

    public File getDataDirectory() {
        return this.field_71310_m;
    }

    public String func_71270_I() {
        return this.folderName;
    }

    public ServerConfigurationManager func_71203_ab() {
        return this.field_71318_t;
    }

    public void func_152361_a(ServerConfigurationManager manager) {
        this.field_71318_t = manager;
    }

    public ICommandManager func_71187_D() {
        return this.field_71321_q;
    }

    public WorldServer func_71218_a(int dimension) {
        for (int i = 0; i < this.field_71305_c.length; ++i) {
            WorldServer world = this.field_71305_c[i];
            if (world != null && world.field_73011_w.field_76574_g == dimension) {
                return world;
            }
        }
        return this.field_71305_c.length > 0 ? this.field_71305_c[0] : null;
    }

    public int func_71259_af() {
        return this.field_71315_w;
    }

    public boolean func_71219_W() {
        return this.pvpEnabled;
    }

    public void func_71188_g(boolean pvp) {
        this.pvpEnabled = pvp;
    }

    public int func_110455_j() {
        return 4;
    }

    public boolean func_71278_l() {
        return this.field_71317_u;
    }

    public void func_71263_m() {
        this.field_71317_u = false;
    }

    public boolean func_71241_aa() {
        return this.field_71316_v;
    }

    public ListenableFuture<Object> func_152344_a(Runnable task) {
        ListenableFutureTask<Object> future = ListenableFutureTask.create(Executors.callable(task));
        synchronized (this.futureTaskQueue) {
            this.futureTaskQueue.add(future);
        }
        return future;
    }

    public boolean func_152345_ab() {
        return Thread.currentThread() == this.serverThread;
    }

    public void func_71217_p() {
        while (true) {
            ListenableFutureTask<?> task;
            synchronized (this.futureTaskQueue) {
                task = this.futureTaskQueue.poll();
            }
            if (task == null) {
                break;
            }
            task.run();
        }
        ++this.field_71315_w;
        FMLCommonHandler.instance().bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (int i = 0; i < this.field_71305_c.length; ++i) {
            WorldServer world = this.field_71305_c[i];
            if (world == null) {
                continue;
            }
            FMLCommonHandler.instance().bus().post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.START, world));
            world.func_72835_b();
            world.func_72939_s();
            FMLCommonHandler.instance().bus().post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.END, world));
        }
        FMLCommonHandler.instance().bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public void run() {
        this.serverThread = Thread.currentThread();
        while (this.field_71317_u) {
            long start = System.currentTimeMillis();
            this.func_71217_p();
            long spent = System.currentTimeMillis() - start;
            if (spent < 50L) {
                try {
                    Thread.sleep(50L - spent);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        this.field_71316_v = true;
    }
}
