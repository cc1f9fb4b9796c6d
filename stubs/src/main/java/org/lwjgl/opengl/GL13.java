// Stand-in for LWJGL 2.9's org.lwjgl.opengl.GL13 (no OpenGL context here): only the constant the mod uses.
package org.lwjgl.opengl;

public final class GL13 {
    public static final int GL_ACTIVE_TEXTURE = 0x84E0;

    private GL13() {
    }
}
