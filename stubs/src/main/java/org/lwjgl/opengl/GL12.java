// Stand-in for LWJGL 2.9's org.lwjgl.opengl.GL12 (no OpenGL context here): only the constant the mod uses.
package org.lwjgl.opengl;

public final class GL12 {
    public static final int GL_RESCALE_NORMAL = 0x803A;

    private GL12() {
    }
}
