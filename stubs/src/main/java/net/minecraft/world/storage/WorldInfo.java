// Stand-in for Minecraft 1.7.10's net.minecraft.world.storage.WorldInfo: only the members the mod uses, under their SRG names.
package net.minecraft.world.storage;

import net.minecraft.world.WorldSettings;

public class WorldInfo {
    private long field_76100_a;
    private int field_76099_c;
    private int field_76096_d = 64;
    private int field_76097_e;
    private long field_82575_g;
    private long field_76094_f;
    private String field_76106_k;
    private WorldSettings.GameType field_76113_q;
    private boolean field_76111_s;
    private boolean field_76110_t;

    public WorldInfo(WorldSettings settings, String name) {
        this.field_76100_a = settings.func_77160_d();
        this.field_76113_q = settings.func_77162_e();
        this.field_76111_s = settings.func_77158_f();
        this.field_76110_t = settings.func_77163_i();
        this.field_76106_k = name;
    }

    public long func_76063_b() {
        return this.field_76100_a;
    }

    public int func_76079_c() {
        return this.field_76099_c;
    }

    public int func_76075_d() {
        return this.field_76096_d;
    }

    public int func_76074_e() {
        return this.field_76097_e;
    }

    public void func_76081_a(int x, int y, int z) {
        this.field_76099_c = x;
        this.field_76096_d = y;
        this.field_76097_e = z;
    }

    public long func_82573_f() {
        return this.field_82575_g;
    }

    public long func_76073_f() {
        return this.field_76094_f;
    }

    public void func_82572_b(long totalTime) {
        this.field_82575_g = totalTime;
    }

    public void func_76068_b(long worldTime) {
        this.field_76094_f = worldTime;
    }

    public String func_76065_j() {
        return this.field_76106_k;
    }

    public void func_76062_a(String name) {
        this.field_76106_k = name;
    }

    public WorldSettings.GameType func_76077_q() {
        return this.field_76113_q;
    }

    public void func_76060_a(WorldSettings.GameType type) {
        this.field_76113_q = type;
    }

    public boolean func_76093_s() {
        return this.field_76111_s;
    }

    public boolean func_76086_u() {
        return this.field_76110_t;
    }
}
