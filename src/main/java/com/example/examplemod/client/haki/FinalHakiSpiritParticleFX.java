/*
 * Client-only particle that rises with a small random sideways drift and a slowly growing upward
 * step, fading out and shifting hue as it ages. The constructor sets its motion, lifetime and size
 * from the armed flag and colours it from the given hue through recolor. Each tick, func_70071_h_
 * advances the age counter, moves the particle, then recomputes alpha and colour from the fraction
 * of life used.
 */
package com.example.examplemod.client.haki;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;

import net.minecraft.client.particle.EntityFX;
import net.minecraft.world.World;

@SideOnly(Side.CLIENT)
public final class FinalHakiSpiritParticleFX extends EntityFX {
    private final float hue;
    private final boolean armed;

    public FinalHakiSpiritParticleFX(World world, double x, double y, double z, float hue, boolean armed) {
        super(world, x, y, z, 0.0D, 0.0D, 0.0D);
        this.hue = hue;
        this.armed = armed;
        this.field_70145_X = true;
        // Per-tick motion components passed to func_70091_d: the two horizontal ones fall in
        // ±0.009 and the vertical one in 0.018 to 0.040.
        this.field_70159_w = (this.field_70146_Z.nextDouble() - 0.5D) * 0.018D;
        this.field_70181_x = 0.018D + this.field_70146_Z.nextDouble() * 0.022D;
        this.field_70179_y = (this.field_70146_Z.nextDouble() - 0.5D) * 0.018D;
        // Lifetime that field_70546_d counts up to: 19 to 29 ticks when armed (nextInt(11) gives
        // 0..10), otherwise 13 to 22.
        this.field_70547_e = armed ? 19 + this.field_70146_Z.nextInt(11) : 13 + this.field_70146_Z.nextInt(10);
        this.field_70544_f = armed ? 0.55F : 0.38F;
        this.field_82339_as = 0.6F;
        this.func_70536_a(48);
        this.recolor(0.0F);
    }

    private void recolor(float drift) {
        // Saturation 0.88 at full brightness; each 8-bit channel of the packed RGB is scaled to
        // 0..1.
        int rgb = Color.HSBtoRGB((this.hue + drift) % 1.0F, 0.88F, 1.0F);
        this.field_70552_h = ((rgb >> 16) & 255) / 255.0F;
        this.field_70553_i = ((rgb >> 8) & 255) / 255.0F;
        this.field_70551_j = (rgb & 255) / 255.0F;
    }

    @Override
    public void func_70071_h_() {
        this.field_70169_q = this.field_70165_t;
        this.field_70167_r = this.field_70163_u;
        this.field_70166_s = this.field_70161_v;
        this.field_70546_d++;
        if (this.field_70546_d >= this.field_70547_e) {
            this.func_70106_y();
            return;
        }

        // The vertical step grows by 0.0011 each tick, so the rise speeds up over the lifetime.
        this.field_70181_x += 0.0011D;
        this.func_70091_d(this.field_70159_w, this.field_70181_x, this.field_70179_y);
        float life = this.field_70546_d / (float) this.field_70547_e;
        // Alpha reaches zero at end of life; for example, armed at life 0.5 gives 0.66 × 0.5 ×
        // 0.875 ≈ 0.289.
        this.field_82339_as = (this.armed ? 0.66F : 0.46F) * (1.0F - life) * (1.0F - life * 0.25F);
        // The hue drifts by up to a quarter turn as the particle ages.
        this.recolor(life * 0.25F);
    }
}
