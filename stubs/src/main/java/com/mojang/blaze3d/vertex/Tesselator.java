// Stand-in for the host class com.mojang.blaze3d.vertex.Tesselator.
package com.mojang.blaze3d.vertex;

/**
 * Hands out buffers for immediate draws.
 */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    public static Tesselator getInstance() {
        return INSTANCE;
    }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        return new BufferBuilder(mode, format);
    }
}
