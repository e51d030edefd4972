// Stand-in for the host class org.lwjgl.opengl.GL11.
package org.lwjgl.opengl;

/**
 * GL 1.1 constants and the called functions. There is no GPU: calls do nothing, queries read the few values
 * this stand-in tracks (framebuffer binding, depth write mask).
 */
public class GL11 {
    public static final int GL_NONE = 0;
    public static final int GL_DEPTH_WRITEMASK = 0x0B72;
    public static final int GL_TEXTURE_2D = 0x0DE1;
    public static final int GL_TEXTURE = 0x1702;
    public static final int GL_COLOR_BUFFER_BIT = 0x00004000;

    static int boundDrawFramebuffer;
    static boolean depthWriteMask = true;

    public static int glGetInteger(int pname) {
        if (pname == GL30.GL_FRAMEBUFFER_BINDING) return boundDrawFramebuffer;
        return 0;
    }

    public static boolean glGetBoolean(int pname) {
        if (pname == GL_DEPTH_WRITEMASK) return depthWriteMask;
        return false;
    }

    public static void glClearColor(float red, float green, float blue, float alpha) {
    }

    public static void glClear(int mask) {
    }

    public static void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
    }
}
