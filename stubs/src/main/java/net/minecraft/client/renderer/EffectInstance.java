// Stand-in for the host class net.minecraft.client.renderer.EffectInstance.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;

/**
 * The shader program of one post-processing pass, with its uniforms.
 */
public class EffectInstance {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();

    private final Map<String, Uniform> uniforms = new HashMap<>();

    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }

    /** The uniform, or one that ignores its values when the program has none of that name. */
    public AbstractUniform safeGetUniform(String name) {
        Uniform uniform = uniforms.get(name);
        return uniform == null ? DUMMY_UNIFORM : uniform;
    }
}
