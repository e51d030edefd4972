// Stand-in for the host class foundry.veil.api.client.render.framebuffer.FramebufferManager.
package foundry.veil.api.client.render.framebuffer;

import net.minecraft.resources.ResourceLocation;

/**
 * Framebuffers by name. Veil builds them from the framebuffer definitions in resource packs; the
 * stand-in reads none, so no name is found.
 */
public class FramebufferManager {
    public AdvancedFbo getFramebuffer(ResourceLocation name) {
        return null;
    }
}
