// Stand-in for the host class net.minecraft.client.renderer.ShaderInstance.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.shaders.Uniform;

/**
 * A named shader program with its uniforms. Applying it draws nothing.
 */
public class ShaderInstance {
    private final String name;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public ShaderInstance(String name, Uniform... uniforms) {
        this.name = name;
        for (Uniform uniform : uniforms) {
            this.uniforms.put(uniform.getName(), uniform);
        }
    }

    public String getName() {
        return name;
    }

    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }

    public void apply() {
    }
}
