// Stand-in for the host class com.mojang.blaze3d.shaders.Uniform.
package com.mojang.blaze3d.shaders;

import java.nio.FloatBuffer;

import org.joml.Matrix4f;

/**
 * A float uniform of a shader; its values are kept in a float buffer.
 */
public class Uniform extends AbstractUniform {
    private final String name;
    private final FloatBuffer floatValues;

    public Uniform(String name, int count) {
        this.name = name;
        this.floatValues = FloatBuffer.allocate(count);
    }

    public String getName() {
        return name;
    }

    public FloatBuffer getFloatBuffer() {
        return floatValues;
    }

    @Override
    public void set(float x) {
        floatValues.position(0);
        floatValues.put(0, x);
    }

    @Override
    public void set(float x, float y, float z) {
        floatValues.position(0);
        floatValues.put(0, x);
        floatValues.put(1, y);
        floatValues.put(2, z);
    }

    @Override
    public void set(Matrix4f matrix) {
        floatValues.position(0);
        matrix.get(floatValues);
    }
}
