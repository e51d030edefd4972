// Stand-in for the host class com.mojang.blaze3d.pipeline.TextureTarget.
package com.mojang.blaze3d.pipeline;

/**
 * A render target of a given size that is sampled as a texture.
 */
public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean clearError) {
        super(useDepth);
        resize(width, height, clearError);
    }
}
