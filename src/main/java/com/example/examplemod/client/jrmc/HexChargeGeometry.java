/*
 * Draws an animated skill charge effect with immediate-mode OpenGL, placed from a position and an
 * aim vector and then dispatched on the profile's shape to one drawing routine. draw saves all
 * attribute bits and the matrix, sets additive blending with depth testing on and depth writes
 * off, and restores both in finally so the caller's GL state survives even an exception. The shape
 * routines build on tint, ring, orb and line, using time as an animation clock and p as a scale
 * that grows with progress. Some routines swap to ordinary alpha blending for dark fills and
 * switch back to additive blending afterwards.
 */
package com.example.examplemod.client.jrmc;

import net.minecraft.util.Vec3;

import org.lwjgl.opengl.GL11;

final class HexChargeGeometry {
   /**
    * TAU is two pi, one full turn in radians.
    */
   private static final double TAU = 6.283185307179586D;
   private static final int SEGMENTS = 32;

   private HexChargeGeometry() {
   }

   static void draw(HexChargeVisualRegistry.Profile profile, double x, double y, double z, Vec3 aim, float time, float progress, int rgb) {
      GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
      GL11.glPushMatrix();

      try {
         GL11.glDisable(GL11.GL_TEXTURE_2D);
         GL11.glDisable(GL11.GL_LIGHTING);
         GL11.glDisable(GL11.GL_CULL_FACE);
         GL11.glEnable(GL11.GL_DEPTH_TEST);
         GL11.glEnable(GL11.GL_BLEND);
         GL11.glDepthMask(false);
         GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
         // Surround shapes sit almost on the given point; all others are pushed 1.65 along the
         // aim, and CONSTELLATION is also raised 1.35 above it.
         boolean surround = profile.shape == HexChargeVisualRegistry.Shape.AEGIS || profile.shape == HexChargeVisualRegistry.Shape.PHANTOMS;
         double forward = surround ? 0.25D : 1.65D;
         double lift = profile.shape == HexChargeVisualRegistry.Shape.CONSTELLATION ? 1.35D : 0.0D;
         GL11.glTranslated(x + aim.field_72450_a * forward, y + aim.field_72448_b * forward + lift, z + aim.field_72449_c * forward);
         // Yaw from atan2(x, z) turns local +Z toward the aim's horizontal direction.
         GL11.glRotated(Math.toDegrees(Math.atan2(aim.field_72450_a, aim.field_72449_c)), 0.0D, 1.0D, 0.0D);
         // Pitch is applied only to forward, unlifted shapes; an aim of (0, 1, 0) gives a pitch of
         // -90 degrees, turning local +Z straight up.
         if (!surround && lift == 0.0D) {
            GL11.glRotated(-Math.toDegrees(Math.atan2(aim.field_72448_b, Math.sqrt(aim.field_72450_a * aim.field_72450_a + aim.field_72449_c * aim.field_72449_c))), 1.0D, 0.0D, 0.0D);
         }

         // Maps progress 0..1 onto a scale of 0.18..1.0, so the effect is visible even at zero;
         // progress 0.5 gives p = 0.59, and values outside 0..1 are not clamped.
         double p = 0.18D + progress * 0.82D;
         switch (profile.shape) {
            case LANCE: lance(time, p, rgb); break;
            case RIFT: rift(time, p, rgb); break;
            case CONSTELLATION: constellation(time, p, rgb); break;
            case AEGIS: phantoms(time, p, rgb, true); break;
            case GRAVITY: gravity(time, p, rgb, profile.variant != 0); break;
            case STARDUST: stardust(time, p, rgb); break;
            case PHANTOMS: phantoms(time, p, rgb, false); break;
            case BEAM: beam(time, p, rgb); break;
            case DRAGON: dragon(time, p, rgb, profile.variant); break;
            case COFFIN: coffin(time, p, rgb, profile.variant); break;
            // Any shape without a case here throws, and the finally block still restores GL state.
            default: throw new IllegalArgumentException("Unknown charge shape");
         }
      } finally {
         GL11.glPopMatrix();
         GL11.glPopAttrib();
      }

   }

   /**
    * Unpacks a 24-bit color into 0..1 channels: 0xFF8000 gives 1.0, about 0.502 and 0.0.
    */
   private static void tint(int rgb, float alpha) {
      GL11.glColor4f((rgb >> 16 & 255) / 255.0F, (rgb >> 8 & 255) / 255.0F, (rgb & 255) / 255.0F, alpha);
   }

   /**
    * Draws a flat annulus in the XY plane at depth z, outer radius r and inner radius r - width;
    * the loop runs to SEGMENTS inclusive so the strip closes on its first vertex pair.
    */
   private static void ring(double r, double width, double z, int rgb, float alpha) {
      tint(rgb, alpha);
      GL11.glBegin(GL11.GL_QUAD_STRIP);

      for(int i = 0; i <= SEGMENTS; ++i) {
         double a = TAU * i / SEGMENTS;
         double c = Math.cos(a);
         double s = Math.sin(a);
         GL11.glVertex3d(c * r, s * r, z);
         GL11.glVertex3d(c * (r - width), s * (r - width), z);
      }

      GL11.glEnd();
   }

   /**
    * Draws a sphere of radius r about the Y axis as 10 latitude bands of 24 slices, each band its
    * own quad strip.
    */
   private static void orb(double r, int rgb, float alpha) {
      tint(rgb, alpha);

      for(int j = 0; j < 10; ++j) {
         double a = Math.PI * j / 10.0D;
         double b = Math.PI * (j + 1) / 10.0D;
         GL11.glBegin(GL11.GL_QUAD_STRIP);

         for(int i = 0; i <= 24; ++i) {
            double t = TAU * i / 24.0D;
            GL11.glVertex3d(r * Math.sin(a) * Math.cos(t), r * Math.cos(a), r * Math.sin(a) * Math.sin(t));
            GL11.glVertex3d(r * Math.sin(b) * Math.cos(t), r * Math.cos(b), r * Math.sin(b) * Math.sin(t));
         }

         GL11.glEnd();
      }

   }

   private static void line(double x1, double y1, double z1, double x2, double y2, double z2, int rgb, float alpha) {
      tint(rgb, alpha);
      GL11.glBegin(GL11.GL_LINES);
      GL11.glVertex3d(x1, y1, z1);
      GL11.glVertex3d(x2, y2, z2);
      GL11.glEnd();
   }

   /**
    * Draws a cone with its tip at +length on Z and its base at -0.35 length, then four rings that
    * scroll along the axis and shrink as they advance; at t = 10, ring 1 has phase 0.6, radius
    * 0.28p and sits at z = 0.
    */
   private static void lance(float t, double p, int rgb) {
      double r = 0.12D * p;
      double length = 1.25D * p;
      tint(rgb, 0.8F);
      GL11.glBegin(GL11.GL_TRIANGLE_FAN);
      GL11.glVertex3d(0.0D, 0.0D, length);

      for(int i = 0; i <= 16; ++i) {
         double a = TAU * i / 16.0D;
         GL11.glVertex3d(Math.cos(a) * r, Math.sin(a) * r, -length * 0.35D);
      }

      GL11.glEnd();
      line(0.0D, 0.0D, -length * 0.7D, 0.0D, 0.0D, length, 16777215, 0.95F);

      for(int i = 0; i < 4; ++i) {
         double phase = (t * 0.035D + i * 0.25D) % 1.0D;
         ring((0.43D - 0.25D * phase) * p, 0.025D * p, (phase - 0.6D) * length, rgb, 0.65F);
      }

   }

   private static void rift(float t, double p, int rgb) {
      // This sway of up to 15 degrees about Z is not popped here, so it lasts until draw restores
      // the matrix.
      GL11.glRotated(15.0D * Math.sin(t * 0.06D), 0.0D, 0.0D, 1.0D);
      tint(rgb, 0.85F);
      GL11.glBegin(GL11.GL_QUAD_STRIP);

      for(int i = 0; i <= 32; ++i) {
         // u steps from -1 to 1 in sixteenths, tracing a half-ellipse band between heights 0.09p
         // and 0.26p.
         double u = i / 16.0D - 1.0D;
         double arc = Math.sqrt(Math.max(0.0D, 1.0D - u * u));
         GL11.glVertex3d(u * p, arc * 0.26D * p, 0.0D);
         GL11.glVertex3d(u * p, arc * 0.09D * p, 0.0D);
      }

      GL11.glEnd();

      for(int i = 0; i < 7; ++i) {
         // Seven sparks start at x = -0.75p to 0.75p in 0.25p steps, rooted on the band's outer
         // edge.
         double u = (i - 3) * p * 0.25D;
         double v = Math.sqrt(Math.max(0.0D, 1.0D - u * u / (p * p))) * p * 0.26D;
         line(u, v, 0.0D, u + 0.08D * p, v + Math.sin(t * 0.2D + i) * 0.22D * p, 0.04D, rgb, 0.6F);
      }

   }

   private static void constellation(float t, double p, int rgb) {
      // The node count grows with the scale: p = 0.18 gives 2 nodes and p = 1.0 gives 6, linked
      // into a ring in the XZ plane.
      int count = 2 + (int)(p * 4.0D);
      double r = 0.9D * p;

      for(int i = 0; i < count; ++i) {
         double a = t * 0.035D + TAU * i / count;
         double b = a + TAU / count;
         double x = Math.cos(a) * r;
         double z = Math.sin(a) * r;
         line(x, 0.0D, z, Math.cos(b) * r, 0.0D, Math.sin(b) * r, rgb, 0.42F);
         GL11.glPushMatrix();
         GL11.glTranslated(x, 0.12D * Math.sin(t * 0.1D + i), z);
         orb(0.13D * p, rgb, 0.55F);
         orb(0.06D * p, 16777215, 0.8F);
         GL11.glPopMatrix();
      }

   }

   /**
    * reversal shrinks the core and spins the rings the other way.
    */
   private static void gravity(float t, double p, int rgb, boolean reversal) {
      double r = p * (reversal ? 0.29D : 0.39D);
      // Ordinary alpha blending lets the dark core cover what is behind it instead of brightening
      // it; additive blending is restored right after.
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
      orb(r, 328459, 0.92F);
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

      for(int i = 0; i < 3; ++i) {
         GL11.glPushMatrix();
         GL11.glRotated(t * (reversal ? -3.0D : 3.0D) + i * 60, 0.0D, 1.0D, 0.0D);
         GL11.glRotated(35.0D + i * 55.0D, 1.0D, 0.0D, 0.0D);
         ring(r * 1.65D, r * 0.09D, 0.0D, rgb, 0.8F);
         GL11.glPopMatrix();
      }

      for(int i = 0; i < 10; ++i) {
         double a = i * TAU / 10.0D + t * 0.05D;
         // f cycles from 1 down to 0, so each streak slides inward from 3.4r toward 1.1r and then
         // jumps back out.
         double f = 1.0D - ((t * 0.045D + i * 0.13D) % 1.0D);
         double d = r * (1.1D + f * 2.3D);
         line(Math.cos(a) * d, Math.sin(a) * d, 0.0D, Math.cos(a + 0.2D) * d * 0.7D, Math.sin(a + 0.2D) * d * 0.7D, 0.0D, rgb, 0.65F);
      }

   }

   /**
    * Draws a colored and a white core with ten small orbs circling at a radius that pulses between
    * 0.29p and 0.55p and weaving along Z.
    */
   private static void stardust(float t, double p, int rgb) {
      orb(0.19D * p, rgb, 0.7F);
      orb(0.09D * p, 16777215, 0.85F);

      for(int i = 0; i < 10; ++i) {
         double a = t * 0.08D + i * TAU / 10.0D;
         double r = p * (0.42D + 0.13D * Math.sin(t * 0.16D + i));
         GL11.glPushMatrix();
         GL11.glTranslated(Math.cos(a) * r, Math.sin(a) * r, Math.sin(a * 2.0D) * p * 0.24D);
         orb(0.055D * p, rgb, 0.8F);
         GL11.glPopMatrix();
      }

   }

   private static void beam(float t, double p, int rgb) {
      orb(0.22D * p, rgb, 0.65F);

      for(int i = 0; i < 5; ++i) {
         // Five rings scroll along Z between -0.5p and 0.5p, growing slightly wider the farther
         // they are from the centre.
         double z = ((t * 0.055D + i * 0.2D) % 1.0D - 0.5D) * p;
         ring((0.25D + 0.12D * Math.abs(z)) * p, 0.025D * p, z, rgb, 0.8F);
      }

      line(0.0D, 0.0D, -0.5D * p, 0.0D, 0.0D, 0.85D * p, 16777215, 0.9F);
   }

   /**
    * shield selects the AEGIS form: four slowly orbiting stick figures plus two rings and a faint
    * enclosing sphere; otherwise three faster figures with no shield.
    */
   private static void phantoms(float t, double p, int rgb, boolean shield) {
      int count = shield ? 4 : 3;

      for(int i = 0; i < count; ++i) {
         double a = i * TAU / count + t * (shield ? 0.015D : 0.06D);
         GL11.glPushMatrix();
         GL11.glTranslated(Math.cos(a) * (0.75D + p * 0.55D), -0.6D, Math.sin(a) * (0.75D + p * 0.55D));
         // Turns each figure by its own orbit angle so its flat outline keeps the same orientation
         // relative to the centre.
         GL11.glRotated(-Math.toDegrees(a), 0.0D, 1.0D, 0.0D);
         GL11.glPushMatrix();
         GL11.glTranslated(0.0D, 0.62D, 0.0D);
         orb(0.13D * p, rgb, 0.38F);
         GL11.glPopMatrix();
         line(0.0D, 0.48D, 0.0D, 0.0D, 0.03D, 0.0D, rgb, 0.75F);
         line(-0.24D * p, 0.3D, 0.0D, 0.24D * p, 0.3D, 0.0D, rgb, 0.75F);
         line(0.0D, 0.03D, 0.0D, -0.16D * p, -0.32D, 0.0D, rgb, 0.75F);
         line(0.0D, 0.03D, 0.0D, 0.16D * p, -0.32D, 0.0D, rgb, 0.75F);
         GL11.glPopMatrix();
      }

      if (shield) {
         GL11.glPushMatrix();
         // Rotating 90 degrees about X lays the rings flat, so their z offsets become vertical
         // offsets.
         GL11.glRotated(90.0D, 1.0D, 0.0D, 0.0D);
         ring(0.85D + p * 0.55D, 0.045D, 0.4D, rgb, 0.7F);
         ring(0.85D + p * 0.55D, 0.035D, -0.55D, rgb, 0.48F);
         GL11.glPopMatrix();
         orb(0.78D + p * 0.5D, rgb, 0.045F);
      }

   }

   /**
    * Draws a spiral ribbon whose radius narrows from 0.48p to 0.19p while its width grows from
    * 0.018p to 0.083p; higher variants add segments, turns and length, and variant 3 adds a ring
    * ahead.
    */
   private static void dragon(float t, double p, int rgb, int variant) {
      int segments = 36 + variant * 6;
      double turns = 1.3D + variant * 0.32D;
      double length = p * (1.0D + variant * 0.17D);
      // After the loop these hold the ribbon's last centre point, where the head is drawn.
      double hx = 0.0D;
      double hy = 0.0D;
      double hz = 0.0D;
      tint(rgb, 0.78F);
      GL11.glBegin(GL11.GL_QUAD_STRIP);

      for(int i = 0; i <= segments; ++i) {
         double u = (double)i / segments;
         double a = u * TAU * turns - t * 0.13D;
         double r = p * (0.48D - 0.29D * u);
         double w = p * (0.018D + 0.065D * u);
         hx = Math.cos(a) * r;
         hy = Math.sin(a) * r;
         hz = (u - 0.45D) * length;
         GL11.glVertex3d(hx + Math.cos(a) * w, hy + Math.sin(a) * w, hz);
         GL11.glVertex3d(hx - Math.cos(a) * w, hy - Math.sin(a) * w, hz);
      }

      GL11.glEnd();
      GL11.glPushMatrix();
      GL11.glTranslated(hx, hy, hz);
      orb(0.13D * p, rgb, 0.85F);
      line(-0.08D * p, 0.06D * p, 0.0D, -0.19D * p, 0.23D * p, -0.08D * p, rgb, 0.95F);
      line(0.08D * p, 0.06D * p, 0.0D, 0.19D * p, 0.23D * p, -0.08D * p, rgb, 0.95F);
      line(-0.08D * p, -0.03D * p, 0.06D * p, 0.0D, -0.06D * p, 0.26D * p, rgb, 0.95F);
      line(0.08D * p, -0.03D * p, 0.06D * p, 0.0D, -0.06D * p, 0.26D * p, rgb, 0.95F);
      line(-0.075D * p, 0.04D * p, 0.1D * p, 0.075D * p, 0.04D * p, 0.1D * p, 16777215, 0.95F);
      GL11.glPopMatrix();
      if (variant == 3) {
         ring(p * 0.55D, p * 0.045D, 0.55D * length, rgb, 0.7F);
      }

   }

   private static void coffin(float t, double p, int rgb, int variant) {
      double w = p * (0.32D + variant * 0.055D);
      double h = p * (0.65D + variant * 0.08D);
      GL11.glRotated(t * 1.4D, 0.0D, 1.0D, 0.0D);

      int i;
      for(i = 0; i < 4; ++i) {
         GL11.glPushMatrix();
         GL11.glRotated(i * 90, 0.0D, 1.0D, 0.0D);
         // Panels appear one at a time as p passes 0.18, 0.31, 0.44 and 0.57; progress 0.3 gives p
         // ≈ 0.426 and shows two of them.
         if (p > 0.18D + i * 0.13D) {
            // The dark fill uses ordinary alpha blending, and additive blending is restored before
            // the outline is drawn.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            tint(525329, 0.7F);
            GL11.glBegin(GL11.GL_QUADS);
            GL11.glVertex3d(-w, -h, w);
            GL11.glVertex3d(w, -h, w);
            GL11.glVertex3d(w, h, w);
            GL11.glVertex3d(-w, h, w);
            GL11.glEnd();
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            line(-w, -h, w, w, -h, w, rgb, 0.9F);
            line(w, -h, w, w, h, w, rgb, 0.9F);
            line(w, h, w, -w, h, w, rgb, 0.9F);
            line(-w, h, w, -w, -h, w, rgb, 0.9F);
            line(-w, -h, w, w, h, w, rgb, 0.5F);
            line(w, -h, w, -w, h, w, rgb, 0.5F);
            if (variant >= 1) {
               ring(w * 0.6D, w * 0.06D, w + 0.006D, rgb, 0.65F);
            }
         }

         GL11.glPopMatrix();
      }

      // Draws variant + 1 horizontal rings spaced evenly up the height: variant 0 gives one ring
      // at y = 0, and variant 2 gives rings at -h/2, 0 and h/2.
      for(i = 0; i <= variant; ++i) {
         GL11.glPushMatrix();
         GL11.glTranslated(0.0D, -h + (i + 1) * 2.0D * h / (variant + 2.0D), 0.0D);
         GL11.glRotated(90.0D, 1.0D, 0.0D, 0.0D);
         ring(w * 1.65D, w * 0.07D, 0.0D, rgb, 0.6F);
         GL11.glPopMatrix();
      }

   }
}
