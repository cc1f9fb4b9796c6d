/*
 * Draws an additive energy shell around one arm from startY up to a fixed top of 10.1, plus three
 * jagged lightning bolts with short branches when overcharged. Coordinates are built in unscaled
 * units and multiplied by scale at each vertex, with left choosing an x offset of +1 or -1. The
 * shell is two layers of four quad strips whose radius and alpha swell in the middle of the span
 * and ripple with a time-based wave. Bolt shapes come from hash over the entity id, a segment that
 * advances every 3 ticks and the bolt index, so they hold steady for 3 ticks and differ per player
 * and arm. The GL state changes are left in place for the caller.
 */
package com.example.examplemod.client.haki;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class HakiCoatingEnergyFX {
    private HakiCoatingEnergyFX() {
    }

    public static void render(float scale, boolean left, float startY, boolean overcharged,
    		  int primary, int accent, int entityId, int ticks) {
		float endY = 10.1F;
		// The shell never starts below the upper-arm height.
		startY = Math.max(0.55F, startY);
		// Nothing is drawn when the clamped start is at or above 9.9, leaving less than 0.2 of
		// span.
		if (startY >= endY - 0.20F) {
		return;
		}
		// Time in seconds, wrapping every 120 seconds.
		double time = (System.nanoTime() % 120_000_000_000L) / 1_000_000_000.0D;
		float side = left ? 1.0F : -1.0F;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glDisable(GL11.GL_LIGHTING);
		GL11.glDisable(GL11.GL_CULL_FACE);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glDepthMask(false);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

		// Two translucent square shells around the arm, one quad strip per face.
		for (int layer = 0; layer < 2; layer++) {
		for (int face = 0; face < 4; face++) {
		GL11.glBegin(GL11.GL_QUAD_STRIP);
		// This builds 13 rings along the arm. The envelope sin(πt) is 0 at both ends and 1 in the
		// middle, so the shell pinches shut at start and top.
		for (int step = 0; step <= 12; step++) {
		double t = step / 12.0D;
		double envelope = Math.sin(Math.PI * t);
		double y = startY + (endY - startY) * t;
		double wave = Math.sin(time * 5.0D - t * 8.0D + face * 1.57D + (left ? 1.0D : 0.0D));
		// For example, the outer layer at the midpoint with wave 1 has radius 2.10 + (0.25 + 0.42
		// + 0.18) = 2.95.
		double radius = 2.10D + envelope * (0.25D + layer * 0.42D + 0.18D * wave);
		int color = layer == 0 ? accent : primary;
		// The inner layer uses accent at up to 0.36 alpha, and the outer layer uses primary at up
		// to 0.12.
		color(color, (float) (envelope * (0.65D + 0.35D * wave) * (layer == 0 ? 0.36D : 0.12D)));
		corner(side, y, radius, face, scale);
		// (face + 1) & 3 wraps corner 3 back to 0 so the fourth face closes the square.
		corner(side, y, radius, (face + 1) & 3, scale);
		}
		GL11.glEnd();
		}
		}

		if (!overcharged) {
		return;
		}

		int segment = ticks / 3;
		for (int bolt = 0; bolt < 3; bolt++) {
		// The seed changes only when segment does, so each bolt keeps its shape for 3 ticks; the
		// 727 term separates the left arm.
		int seed = entityId * 911 + segment * 131 + bolt * 53 + (left ? 727 : 0);
		double angle = hash(seed) * Math.PI * 2.0D;
		float flicker = 0.70F + 0.30F * (float) Math.sin(time * 12.0D + bolt * 2.0D);
		for (int width = 0; width < 3; width++) {
		// Width 0 is a 4-wide dark outline with normal alpha blending. It is followed by a
		// 2.6-wide primary line and a 1.0-wide accent line drawn additively, whose alpha flickers
		// between 0.4 and 1.0.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, width == 0 ? GL11.GL_ONE_MINUS_SRC_ALPHA : GL11.GL_ONE);
		GL11.glLineWidth(width == 0 ? 4.0F : width == 1 ? 2.6F : 1.0F);
		color(width == 0 ? 0x09050D : width == 1 ? primary : accent, width == 0 ? 0.80F : flicker);
		GL11.glBegin(GL11.GL_LINE_STRIP);
		for (int step = 0; step <= 7; step++) {
		vertex(side, startY, endY, angle, seed, step, scale);
		}
		GL11.glEnd();

		// A short branch forking off the bolt.
		GL11.glBegin(GL11.GL_LINE_STRIP);
		// The branch starts at the bolt's fourth point and ends at 0.60 and 0.76 of the span, 0.44
		// and 0.69 radians past the bolt's base angle.
		vertex(side, startY, endY, angle, seed, 3, scale);
		double branch = angle + 0.44D;
		GL11.glVertex3d((side + Math.cos(branch) * 3.60D) * scale,
		(startY + (endY - startY) * 0.60D) * scale,
		Math.sin(branch) * 3.60D * scale);
		GL11.glVertex3d((side + Math.cos(branch + 0.25D) * 3.0D) * scale,
		(startY + (endY - startY) * 0.76D) * scale,
		Math.sin(branch + 0.25D) * 3.0D * scale);
		GL11.glEnd();
		}
		}
		}

    // One corner (0..3) of the square cross-section around the arm.
    private static void corner(float side, double y, double radius, int corner, float scale) {
        // Corners are 0 (-r, -r), 1 (r, -r), 2 (r, r) and 3 (-r, r), so 0 to 3 walks the square in
        // order.
        double x = corner != 0 && corner != 3 ? radius : -radius;
        double z = corner < 2 ? -radius : radius;
        GL11.glVertex3d((side + x) * scale, y * scale, z * scale);
    }

    private static void vertex(float side, float startY, float endY, double angle, int seed, int step, float scale) {
        double segment = step / 7.0D;
        // Across its 8 points a bolt sweeps 1.2 radians around the arm, with ±0.475 radians of
        // jitter and a radius from 3.05 to 3.70.
        double jitter = (hash(seed + step * 37) - 0.5D) * 0.95D;
        double a = angle + segment * 1.20D + jitter;
        double radius = 3.05D + hash(seed + step * 71) * 0.65D;
        GL11.glVertex3d((side + Math.cos(a) * radius) * scale,
                (startY + (endY - startY) * segment) * scale,
                Math.sin(a) * radius * scale);
    }

    private static double hash(int seed) {
        int n = seed;
        // Integer mixing with a wrapping multiply; the low 16 bits map to 0..1 inclusive.
        n ^= n >>> 16;
        n *= 73244475;
        n ^= n >>> 16;
        return (n & 0xFFFF) / 65535.0D;
    }

    private static void color(int rgb, float alpha) {
        GL11.glColor4f(((rgb >> 16) & 255) / 255.0F, ((rgb >> 8) & 255) / 255.0F, (rgb & 255) / 255.0F, alpha);
    }
}
