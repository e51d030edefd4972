// Stand-in for the host class net.minecraft.client.renderer.PostChain.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * A post-processing effect: its passes in order. No effect file is read, so a loaded chain starts with no passes.
 */
public class PostChain {
    private final List<PostPass> passes = new ArrayList<>();

    public PostChain(ResourceLocation location) {
    }
}
