// Stand-in for Minecraft 1.7.10's net.minecraft.world.WorldSettings: only the members the mod uses, under their SRG names.
package net.minecraft.world;

import net.minecraft.entity.player.PlayerCapabilities;
import net.minecraft.world.storage.WorldInfo;

public final class WorldSettings {
    private final long field_77174_a;
    private final GameType field_77172_b;
    private final boolean field_77173_c;
    private final boolean field_77170_d;
    private boolean field_77169_f;

    public WorldSettings(long seed, GameType gameType, boolean mapFeatures, boolean hardcore) {
        this.field_77174_a = seed;
        this.field_77172_b = gameType;
        this.field_77173_c = mapFeatures;
        this.field_77170_d = hardcore;
    }

    public WorldSettings(WorldInfo info) {
        this(info.func_76063_b(), info.func_76077_q(), true, info.func_76093_s());
    }

    public WorldSettings func_77159_a() {
        this.field_77169_f = true;
        return this;
    }

    public long func_77160_d() {
        return this.field_77174_a;
    }

    public GameType func_77162_e() {
        return this.field_77172_b;
    }

    public boolean func_77163_i() {
        return this.field_77169_f;
    }

    public boolean func_77158_f() {
        return this.field_77170_d;
    }

    public boolean func_77164_g() {
        return this.field_77173_c;
    }

    public static GameType func_77161_a(int id) {
        return GameType.func_77146_a(id);
    }

    public static enum GameType {
        NOT_SET(-1, ""),
        SURVIVAL(0, "survival"),
        CREATIVE(1, "creative"),
        ADVENTURE(2, "adventure");

        int field_77154_e;
        String field_77151_f;

        private GameType(int id, String name) {
            this.field_77154_e = id;
            this.field_77151_f = name;
        }

        public int func_77148_a() {
            return this.field_77154_e;
        }

        public String func_77149_b() {
            return this.field_77151_f;
        }

        public void func_77147_a(PlayerCapabilities capabilities) {
            if (this == CREATIVE) {
                capabilities.field_75101_c = true;
                capabilities.field_75098_d = true;
                capabilities.field_75102_a = true;
            } else {
                capabilities.field_75101_c = false;
                capabilities.field_75098_d = false;
                capabilities.field_75102_a = false;
                capabilities.field_75100_b = false;
            }
            capabilities.field_75099_e = !this.func_82752_c();
        }

        public boolean func_82752_c() {
            return this == ADVENTURE;
        }

        public boolean func_77145_d() {
            return this == CREATIVE;
        }

        public boolean func_77144_e() {
            return this == SURVIVAL || this == ADVENTURE;
        }

        public static GameType func_77146_a(int id) {
            for (GameType type : values()) {
                if (type.field_77154_e == id) {
                    return type;
                }
            }
            return SURVIVAL;
        }

        public static GameType func_77142_a(String name) {
            for (GameType type : values()) {
                if (type.field_77151_f.equals(name)) {
                    return type;
                }
            }
            return SURVIVAL;
        }
    }
}
