// Stand-in for LWJGL 2.9's org.lwjgl.opengl.GL11: there is no OpenGL context and no natives here, so each call the mod
// makes is a no-op and each query answers as a fresh context would. Only the members the mod calls; constants keep
// their OpenGL values. It stands before the real LWJGL jar on the class path; LWJGL's input classes stay the real ones.
package org.lwjgl.opengl;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;

public final class GL11 {
    public static final int GL_POINTS = 0x0000;
    public static final int GL_LINES = 0x0001;
    public static final int GL_LINE_LOOP = 0x0002;
    public static final int GL_LINE_STRIP = 0x0003;
    public static final int GL_TRIANGLES = 0x0004;
    public static final int GL_TRIANGLE_STRIP = 0x0005;
    public static final int GL_TRIANGLE_FAN = 0x0006;
    public static final int GL_QUADS = 0x0007;
    public static final int GL_QUAD_STRIP = 0x0008;
    public static final int GL_ONE = 1;
    public static final int GL_SRC_ALPHA = 0x0302;
    public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
    public static final int GL_LEQUAL = 0x0203;
    public static final int GL_GREATER = 0x0204;
    public static final int GL_FRONT_AND_BACK = 0x0408;
    public static final int GL_POINT_SMOOTH = 0x0B10;
    public static final int GL_LINE_SMOOTH = 0x0B20;
    public static final int GL_LIST_INDEX = 0x0B33;
    public static final int GL_POLYGON_STIPPLE = 0x0B42;
    public static final int GL_CULL_FACE = 0x0B44;
    public static final int GL_LIGHTING = 0x0B50;
    public static final int GL_COLOR_MATERIAL = 0x0B57;
    public static final int GL_DEPTH_TEST = 0x0B71;
    public static final int GL_MATRIX_MODE = 0x0BA0;
    public static final int GL_MODELVIEW_STACK_DEPTH = 0x0BA3;
    public static final int GL_MODELVIEW_MATRIX = 0x0BA6;
    public static final int GL_ATTRIB_STACK_DEPTH = 0x0BB0;
    public static final int GL_ALPHA_TEST = 0x0BC0;
    public static final int GL_BLEND = 0x0BE2;
    public static final int GL_SCISSOR_TEST = 0x0C11;
    public static final int GL_RENDER_MODE = 0x0C40;
    public static final int GL_TEXTURE_2D = 0x0DE1;
    public static final int GL_COMPILE = 0x1300;
    public static final int GL_AMBIENT_AND_DIFFUSE = 0x1602;
    public static final int GL_MODELVIEW = 0x1700;
    public static final int GL_FLAT = 0x1D00;
    public static final int GL_SMOOTH = 0x1D01;
    public static final int GL_MODULATE = 0x2100;
    public static final int GL_TEXTURE_ENV_MODE = 0x2200;
    public static final int GL_TEXTURE_ENV = 0x2300;
    public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
    public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
    public static final int GL_LINEAR = 0x2601;
    public static final int GL_CLIP_PLANE0 = 0x3000;
    public static final int GL_CLIP_PLANE1 = 0x3001;
    public static final int GL_POLYGON_OFFSET_FILL = 0x8037;
    public static final int GL_CURRENT_BIT = 0x00000001;
    public static final int GL_POINT_BIT = 0x00000002;
    public static final int GL_LINE_BIT = 0x00000004;
    public static final int GL_POLYGON_BIT = 0x00000008;
    public static final int GL_LIGHTING_BIT = 0x00000040;
    public static final int GL_DEPTH_BUFFER_BIT = 0x00000100;
    public static final int GL_TRANSFORM_BIT = 0x00001000;
    public static final int GL_ENABLE_BIT = 0x00002000;
    public static final int GL_COLOR_BUFFER_BIT = 0x00004000;
    public static final int GL_TEXTURE_BIT = 0x00040000;
    public static final int GL_ALL_ATTRIB_BITS = 0x000FFFFF;

    private GL11() {
    }

    /** A fresh context: model-view matrix mode, stacks one deep, no display list open, render mode, texture unit 0. */
    public static int glGetInteger(int pname) {
        switch (pname) {
            case GL_MATRIX_MODE:
                return GL_MODELVIEW;
            case GL_MODELVIEW_STACK_DEPTH:
                return 1;
            case GL_RENDER_MODE:
                return 0x1C00; // GL_RENDER
            case GL13.GL_ACTIVE_TEXTURE:
                return 0x84C0; // GL_TEXTURE0
            default:
                return 0;
        }
    }

    /** A fresh context's model-view matrix is the identity; other float queries read zeros. */
    public static void glGetFloat(int pname, FloatBuffer params) {
        int start = params.position();
        for (int i = start; i < params.limit(); ++i) {
            boolean diagonal = pname == GL_MODELVIEW_MATRIX && i - start < 16 && (i - start) % 5 == 0;
            params.put(i, diagonal ? 1.0F : 0.0F);
        }
    }

    /** Every capability starts disabled, dithering and multisampling aside, which the mod never asks about. */
    public static boolean glIsEnabled(int cap) {
        return false;
    }

    /** No context to hold a display list: 0, as GL answers when it can't make one. */
    public static int glGenLists(int range) {
        return 0;
    }

    public static boolean glIsList(int list) {
        return false;
    }

    public static void glNewList(int list, int mode) {}
    public static void glEndList() {}
    public static void glCallList(int list) {}
    public static void glDeleteLists(int list, int range) {}
    public static void glEnable(int cap) {}
    public static void glDisable(int cap) {}
    public static void glPushAttrib(int mask) {}
    public static void glPopAttrib() {}
    public static void glPushMatrix() {}
    public static void glPopMatrix() {}
    public static void glMatrixMode(int mode) {}
    public static void glLoadMatrix(FloatBuffer m) {}
    public static void glTranslatef(float x, float y, float z) {}
    public static void glTranslated(double x, double y, double z) {}
    public static void glRotatef(float angle, float x, float y, float z) {}
    public static void glRotated(double angle, double x, double y, double z) {}
    public static void glScalef(float x, float y, float z) {}
    public static void glScaled(double x, double y, double z) {}
    public static void glColor4f(float red, float green, float blue, float alpha) {}
    public static void glBlendFunc(int sfactor, int dfactor) {}
    public static void glAlphaFunc(int func, float ref) {}
    public static void glDepthMask(boolean flag) {}
    public static void glDepthFunc(int func) {}
    public static void glShadeModel(int mode) {}
    public static void glLineWidth(float width) {}
    public static void glPointSize(float size) {}
    public static void glPolygonOffset(float factor, float units) {}
    public static void glPolygonStipple(ByteBuffer mask) {}
    public static void glClipPlane(int plane, DoubleBuffer equation) {}
    public static void glColorMaterial(int face, int mode) {}
    public static void glScissor(int x, int y, int width, int height) {}
    public static void glTexParameteri(int target, int pname, int param) {}
    public static void glTexEnvi(int target, int pname, int param) {}
    public static void glBegin(int mode) {}
    public static void glEnd() {}
    public static void glVertex2f(float x, float y) {}
    public static void glVertex2d(double x, double y) {}
    public static void glVertex3f(float x, float y, float z) {}
    public static void glVertex3d(double x, double y, double z) {}
    public static void glTexCoord2f(float s, float t) {}
}
