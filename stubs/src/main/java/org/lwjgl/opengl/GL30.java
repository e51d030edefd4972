// Stand-in for the host class org.lwjgl.opengl.GL30.
package org.lwjgl.opengl;

/**
 * GL 3.0 framebuffer constants and the called functions. There is no GPU: binds are tracked, everything else
 * does nothing; attachment queries report no attachment and status checks report complete.
 */
public class GL30 extends GL11 {
    public static final int GL_FRAMEBUFFER_BINDING = 0x8CA6;
    public static final int GL_DRAW_FRAMEBUFFER = 0x8CA9;
    public static final int GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE = 0x8CD0;
    public static final int GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME = 0x8CD1;
    public static final int GL_FRAMEBUFFER_ATTACHMENT_TEXTURE_LEVEL = 0x8CD2;
    public static final int GL_FRAMEBUFFER_COMPLETE = 0x8CD5;
    public static final int GL_DEPTH_ATTACHMENT = 0x8D00;
    public static final int GL_FRAMEBUFFER = 0x8D40;
    public static final int GL_RENDERBUFFER = 0x8D41;

    public static void glBindFramebuffer(int target, int framebuffer) {
        if (target == GL_FRAMEBUFFER || target == GL_DRAW_FRAMEBUFFER) boundDrawFramebuffer = framebuffer;
    }

    public static int glCheckFramebufferStatus(int target) {
        return GL_FRAMEBUFFER_COMPLETE;
    }

    public static void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) {
    }

    public static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
    }

    public static int glGetFramebufferAttachmentParameteri(int target, int attachment, int pname) {
        return GL_NONE;
    }
}
