// Stand-in for Minecraft 1.7.10's net.minecraft.client.gui.ScaledResolution: only the members the mod uses, under their SRG names.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private final double field_78332_c;
    private final double field_78329_d;
    private int field_78333_a;
    private int field_78331_b;
    private int field_78330_e;

    public ScaledResolution(Minecraft mc, int displayWidth, int displayHeight) {
        this.field_78333_a = displayWidth;
        this.field_78331_b = displayHeight;
        this.field_78330_e = 1;
        int guiScale = mc != null && mc.field_71474_y != null ? mc.field_71474_y.field_74335_Z : 0;
        if (guiScale == 0) {
            guiScale = 1000;
        }
        while (this.field_78330_e < guiScale
                && this.field_78333_a / (this.field_78330_e + 1) >= 320
                && this.field_78331_b / (this.field_78330_e + 1) >= 240) {
            ++this.field_78330_e;
        }
        this.field_78332_c = (double) this.field_78333_a / (double) this.field_78330_e;
        this.field_78329_d = (double) this.field_78331_b / (double) this.field_78330_e;
        this.field_78333_a = (int) Math.ceil(this.field_78332_c);
        this.field_78331_b = (int) Math.ceil(this.field_78329_d);
    }

    public int func_78326_a() {
        return this.field_78333_a;
    }

    public int func_78328_b() {
        return this.field_78331_b;
    }

    public double func_78327_c() {
        return this.field_78332_c;
    }

    public double func_78324_d() {
        return this.field_78329_d;
    }

    public int func_78325_e() {
        return this.field_78330_e;
    }
}
