// Stand-in for Minecraft 1.7.10's net.minecraft.client.audio.ISound: only the members the mod uses, under their SRG names.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public interface ISound {
    ResourceLocation func_147650_b();

    boolean func_147657_c();

    int func_147652_d();

    float func_147653_e();

    float func_147655_f();

    float func_147649_g();

    float func_147654_h();

    float func_147651_i();

    ISound.AttenuationType func_147656_j();

    public static enum AttenuationType {
        NONE(0),
        LINEAR(2);

        public final int field_148589_c;

        private AttenuationType(int type) {
            this.field_148589_c = type;
        }
    }
}
