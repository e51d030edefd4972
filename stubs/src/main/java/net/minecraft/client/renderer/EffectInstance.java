// Stand-in for the host class net.minecraft.client.renderer.EffectInstance.
package net.minecraft.client.renderer;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.testhost.HostResources;

/**
 * The shader program of one post-processing pass, with the uniforms its program file declares.
 * The game's own programs (minecraft:) are not on the classpath here; they are taken as present,
 * without uniforms.
 */
public class EffectInstance {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();

    private final Map<String, Uniform> uniforms = new HashMap<>();

    /** Reads shaders/program/<name>.json and checks its vertex and fragment shaders are there. */
    EffectInstance(ResourceLocation name) throws FileNotFoundException {
        if (name.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)) return;
        ResourceLocation file = program(name.getNamespace(), name.getPath() + ".json");
        JsonObject program = HostResources.json(file);
        if (program == null) throw new FileNotFoundException(file.toString());
        for (String[] shader : new String[][] {{"vertex", ".vsh"}, {"fragment", ".fsh"}}) {
            ResourceLocation source = ResourceLocation.tryParse(program.get(shader[0]).getAsString());
            ResourceLocation sourceFile = program(source.getNamespace(), source.getPath() + shader[1]);
            if (!HostResources.exists(sourceFile)) throw new FileNotFoundException(sourceFile.toString());
        }
        if (!program.has("uniforms")) return;
        for (JsonElement uniform : program.getAsJsonArray("uniforms")) {
            String uniformName = uniform.getAsJsonObject().get("name").getAsString();
            uniforms.put(uniformName, new Uniform(uniformName, uniform.getAsJsonObject().get("count").getAsInt()));
        }
    }

    private static ResourceLocation program(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, "shaders/program/" + path);
    }

    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }

    /** The uniform, or one that ignores its values when the program has none of that name. */
    public AbstractUniform safeGetUniform(String name) {
        Uniform uniform = uniforms.get(name);
        return uniform == null ? DUMMY_UNIFORM : uniform;
    }
}
