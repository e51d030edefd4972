// Stand-in for the host class com.mojang.blaze3d.pipeline.RenderTarget.
package com.mojang.blaze3d.pipeline;

import org.lwjgl.opengl.GL30;

/**
 * An off-screen (or the main) framebuffer. There is no GPU: it keeps its size, ids and clear colour, and binding
 * it for writing records it as the bound draw framebuffer.
 */
public abstract class RenderTarget {
    private static int nextId = 1;

    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    public final boolean useDepth;
    public int frameBufferId;
    protected int colorTextureId;
    protected int depthBufferId;
    public final float[] clearChannels = {1.0F, 1.0F, 1.0F, 0.0F};

    public RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void resize(int width, int height, boolean clearError) {
        this.width = width;
        this.height = height;
        this.viewWidth = width;
        this.viewHeight = height;
        if (frameBufferId == 0) {
            frameBufferId = nextId++;
            colorTextureId = nextId++;
            if (useDepth) depthBufferId = nextId++;
        }
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
        clearChannels[0] = red;
        clearChannels[1] = green;
        clearChannels[2] = blue;
        clearChannels[3] = alpha;
    }

    public void clear(boolean clearError) {
    }

    public void bindWrite(boolean setViewport) {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, frameBufferId);
    }

    public int getColorTextureId() {
        return colorTextureId;
    }
}
