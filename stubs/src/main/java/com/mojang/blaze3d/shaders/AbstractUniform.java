// Stand-in for the host class com.mojang.blaze3d.shaders.AbstractUniform.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

/**
 * A shader uniform that takes values; this base one ignores them (it stands for a missing uniform).
 */
public class AbstractUniform {
    public void set(float x) {
    }

    public void set(float x, float y, float z) {
    }

    public void set(Matrix4f matrix) {
    }
}
