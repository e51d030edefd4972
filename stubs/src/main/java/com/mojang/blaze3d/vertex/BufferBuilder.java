// Stand-in for the host class com.mojang.blaze3d.vertex.BufferBuilder.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects vertices for one draw. Nothing is uploaded: the vertices are kept so they can be counted.
 */
public class BufferBuilder implements VertexConsumer {
    private final List<float[]> vertices = new ArrayList<>();

    /**
     * Mode and format are ignored: each vertex gets all fourteen float slots, where Minecraft's
     * builder writes only the format's elements.
     */
    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
    }

    public int vertexCount() {
        return vertices.size();
    }

    private float[] current() {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building a vertex");
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        float[] v = new float[14];
        v[0] = x;
        v[1] = y;
        v[2] = z;
        vertices.add(v);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        float[] v = current();
        v[3] = red / 255.0F;
        v[4] = green / 255.0F;
        v[5] = blue / 255.0F;
        v[6] = alpha / 255.0F;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        float[] c = current();
        c[7] = u;
        c[8] = v;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        float[] c = current();
        c[9] = u;
        c[10] = v;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        float[] c = current();
        c[11] = x;
        c[12] = y;
        c[13] = z;
        return this;
    }
}
