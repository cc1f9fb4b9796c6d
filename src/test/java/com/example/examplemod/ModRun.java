package com.example.examplemod;

import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiProgressionAwarder;
import com.example.examplemod.server.HakiCombatProgression;
import com.example.examplemod.server.HakiFinisherController;
import com.example.examplemod.server.WeaponHakiSlashController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import net.minecraft.entity.Entity;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSettings;

/** The mod started once under the launcher (its registries are static), shared by every test. */
public final class ModRun {
    private static Launcher launcher;
    private static AssertionError startFailure;

    private ModRun() {}

    public static synchronized Launcher get() {
        if (startFailure != null) throw startFailure;
        if (launcher == null) {
            try {
                File dir = Files.createTempDirectory("hexcolortext-run").toFile();
                launcher = Launcher.start("server", "com.example.examplemod.ExampleMod", dir);
            } catch (Throwable e) {
                startFailure = new AssertionError("The mod did not start under the launcher", e);
                throw startFailure;
            }
        }
        return launcher;
    }

    /**
     * The running mod with its player reset: alive, survival, no open container, no entity data or running skills, empty hand, no other entities, facing +x
     * (so the launcher's `spawn` puts a mob at +x), chat and delivered messages read.
     */
    public static Launcher fresh() {
        Launcher l = get();
        EntityPlayerMP p = l.player;
        p.func_71053_j();
        NBTTagCompound data = p.getEntityData();
        for (String key : new ArrayList<String>(data.func_150296_c())) data.func_82580_o(key);
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = null;
        for (Object o : new ArrayList<Object>(l.world.field_72996_f)) {
            if (!(o instanceof EntityPlayer)) ((Entity) o).func_70106_y();
        }
        WeaponHakiSlashController.clearTransientRuntime(p);
        HakiFinisherController.clear(p);
        HakiCombatProgression.clearRuntime(p);
        p.func_70012_b(0.5D, 64.0D, 0.5D, -90.0F, 0.0F);
        p.field_70159_w = p.field_70181_x = p.field_70179_y = 0.0D;
        p.field_70759_as = -90.0F;
        p.func_71033_a(WorldSettings.GameType.SURVIVAL);
        p.func_70606_j(p.func_110138_aP());
        p.field_70128_L = false;
        l.run("tick 1");
        SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
        return l;
    }

    /** A zombie with plenty of health two blocks in front of the player, following no one (it never strikes). */
    public static EntityZombie spawnSturdyMob() {
        EntityZombie mob = spawn("spawn");
        mob.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(0.0D);
        mob.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(100000.0D);
        mob.func_70606_j(100000.0F);
        return mob;
    }

    /** Runs a launcher `spawn` line and returns the zombie it spawned. */
    public static EntityZombie spawn(String line) {
        Launcher l = get();
        l.run(line);
        EntityZombie mob = null;
        for (Object o : l.world.field_72996_f) {
            if (o instanceof EntityZombie && !((EntityZombie) o).field_70128_L) mob = (EntityZombie) o;
        }
        return mob;
    }

    /** Haki set up with Armament awakened, as a player gets there by training. */
    public static void awakenArmament(EntityPlayer p) {
        HakiMasteryData.purchase(p, "system", "begin", 1);
        HakiProgressionAwarder.awardArmamentAwakeningExp(p, 1000L, "test");
    }

    public static void hold(String item) {
        get().run("hold " + item);
    }

    public static ItemStack held() {
        return get().player.func_70694_bm();
    }

    public static boolean anyContains(List<String> lines, String part) {
        for (String s : lines) if (s.contains(part)) return true;
        return false;
    }

    /** A character's Ki as JRMCore keeps it, with full Stamina. */
    public static void setKi(int current, int max) {
        get().run("data jrmcEnrgy " + current);
        get().run("data jrmcEnrgyF " + max);
        get().run("data jrmcStamina 100000");
        get().run("data jrmcStaminaF 100000");
    }
}
