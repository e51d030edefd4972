// Stand-in for the host class foundry.veil.api.client.render.framebuffer.FramebufferManager.
package foundry.veil.api.client.render.framebuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

/**
 * Framebuffers by name. Veil builds them from the framebuffer definitions in resource packs
 * (pinwheel/framebuffers/&lt;name&gt;.json); a name without one has no framebuffer.
 */
public class FramebufferManager {
    private final Map<ResourceLocation, AdvancedFbo> framebuffers = new HashMap<>();

    public AdvancedFbo getFramebuffer(ResourceLocation name) {
        return framebuffers.computeIfAbsent(name, n -> {
            String path = "/assets/" + n.getNamespace() + "/pinwheel/framebuffers/" + n.getPath() + ".json";
            try (InputStream in = FramebufferManager.class.getResourceAsStream(path)) {
                if (in == null) return null;
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            int id = 100 + framebuffers.size();
            return () -> id;
        });
    }
}
