// Stand-in for the host class net.minecraft.client.renderer.PostChain.
package net.minecraft.client.renderer;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.testhost.HostResources;

/**
 * A post-processing effect: its passes in order, each with the shader program its post file names.
 */
public class PostChain {
    private final List<PostPass> passes = new ArrayList<>();

    /** Reads the post file and each pass's program; fails when one of them is not there. */
    public PostChain(ResourceLocation location) throws FileNotFoundException {
        JsonObject chain = HostResources.json(location);
        if (chain == null) throw new FileNotFoundException(location.toString());
        for (JsonElement pass : chain.getAsJsonArray("passes")) {
            passes.add(new PostPass(new EffectInstance(ResourceLocation.tryParse(pass.getAsJsonObject().get("name").getAsString()))));
        }
    }
}
