// Stand-in for the host class foundry.veil.api.client.render.framebuffer.FramebufferManager.
package foundry.veil.api.client.render.framebuffer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.testhost.HostResources;

/**
 * Framebuffers by name. Veil builds them from the framebuffer definitions in resource packs
 * (pinwheel/framebuffers/&lt;name&gt;.json); a name without one has no framebuffer.
 */
public class FramebufferManager {
    private final Map<ResourceLocation, AdvancedFbo> framebuffers = new HashMap<>();

    public AdvancedFbo getFramebuffer(ResourceLocation name) {
        return framebuffers.computeIfAbsent(name, n -> {
            if (HostResources.json(ResourceLocation.fromNamespaceAndPath(n.getNamespace(), "pinwheel/framebuffers/" + n.getPath() + ".json")) == null) return null;
            int id = 100 + framebuffers.size();
            return () -> id;
        });
    }
}
