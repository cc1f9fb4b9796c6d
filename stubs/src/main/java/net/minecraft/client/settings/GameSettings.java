// Stand-in for Minecraft 1.7.10's net.minecraft.client.settings.GameSettings: only the members the mod uses, under their SRG names.
package net.minecraft.client.settings;

import java.io.File;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;

public class GameSettings {
    public KeyBinding field_74351_w = new KeyBinding("key.forward", 17, "key.categories.movement");
    public KeyBinding field_74370_x = new KeyBinding("key.left", 30, "key.categories.movement");
    public KeyBinding field_74368_y = new KeyBinding("key.back", 31, "key.categories.movement");
    public KeyBinding field_74366_z = new KeyBinding("key.right", 32, "key.categories.movement");
    public KeyBinding field_74314_A = new KeyBinding("key.jump", 57, "key.categories.movement");
    public KeyBinding field_74311_E = new KeyBinding("key.sneak", 42, "key.categories.movement");
    public KeyBinding field_151445_Q = new KeyBinding("key.inventory", 18, "key.categories.inventory");
    public KeyBinding field_74313_G = new KeyBinding("key.use", -99, "key.categories.gameplay");
    public KeyBinding field_74316_C = new KeyBinding("key.drop", 16, "key.categories.gameplay");
    public KeyBinding field_74312_F = new KeyBinding("key.attack", -100, "key.categories.gameplay");
    public KeyBinding field_74322_I = new KeyBinding("key.pickItem", -98, "key.categories.gameplay");
    public KeyBinding field_151444_V = new KeyBinding("key.sprint", 29, "key.categories.gameplay");
    public KeyBinding field_74310_D = new KeyBinding("key.chat", 20, "key.categories.multiplayer");
    public KeyBinding field_74321_H = new KeyBinding("key.playerlist", 15, "key.categories.multiplayer");
    public KeyBinding field_74323_J = new KeyBinding("key.command", 53, "key.categories.multiplayer");
    public KeyBinding field_151447_Z = new KeyBinding("key.screenshot", 60, "key.categories.misc");
    public KeyBinding field_151457_aa = new KeyBinding("key.togglePerspective", 63, "key.categories.misc");
    public KeyBinding field_151458_ab = new KeyBinding("key.smoothCamera", 66, "key.categories.misc");
    public KeyBinding field_152395_am = new KeyBinding("key.fullscreen", 87, "key.categories.misc");
    public KeyBinding[] field_151456_ac = new KeyBinding[9];
    public KeyBinding[] field_74324_K;

    public int field_74320_O;
    public int field_74335_Z;
    public float field_74334_X = 70.0F;
    public float field_74333_Y;
    public float field_74341_c = 0.5F;
    public boolean field_74319_N;
    public boolean field_74330_P;
    public boolean field_74347_j = true;
    public boolean field_82882_x;
    public int field_74362_aa;
    public int field_151451_c = 12;
    public String field_74363_ab = "en_US";
    protected Minecraft field_74317_L;
    private File field_74354_ai;

    public GameSettings(Minecraft mc, File dataDir) {
        this.field_74317_L = mc;
        this.field_74354_ai = dataDir == null ? null : new File(dataDir, "options.txt");
        for (int i = 0; i < 9; i++) {
            this.field_151456_ac[i] = new KeyBinding("key.hotbar." + (i + 1), 2 + i, "key.categories.inventory");
        }
        KeyBinding[] base = new KeyBinding[] {
            this.field_74312_F, this.field_74313_G, this.field_74351_w, this.field_74370_x, this.field_74368_y,
            this.field_74366_z, this.field_74314_A, this.field_74311_E, this.field_74316_C, this.field_151445_Q,
            this.field_74310_D, this.field_74321_H, this.field_74322_I, this.field_74323_J, this.field_151447_Z,
            this.field_151457_aa, this.field_151458_ab, this.field_151444_V, this.field_152395_am
        };
        this.field_74324_K = new KeyBinding[base.length + 9];
        System.arraycopy(base, 0, this.field_74324_K, 0, base.length);
        System.arraycopy(this.field_151456_ac, 0, this.field_74324_K, base.length, 9);
    }

    public GameSettings() {
        this(null, null);
    }

    public static String func_74298_c(int keyCode) {
        if (keyCode < 0) {
            return "Button " + (keyCode + 101);
        }
        String name = Keyboard.getKeyName(keyCode);
        return name == null ? "NONE" : name;
    }

    public static boolean func_100015_a(KeyBinding binding) {
        return binding != null && binding.func_151470_d();
    }

    public void func_151440_a(KeyBinding binding, int keyCode) {
        binding.func_151462_b(keyCode);
        KeyBinding.func_74508_b();
    }

    public void func_74303_b() {
    }

    public void func_74300_a() {
    }
}
