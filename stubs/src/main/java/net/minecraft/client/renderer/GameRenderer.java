// Stand-in for the host class net.minecraft.client.renderer.GameRenderer.
package net.minecraft.client.renderer;

import java.io.FileNotFoundException;

import net.minecraft.client.Camera;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.LoggerFactory;

/**
 * Holds the main camera, the current post-processing effect and the game's shaders.
 */
public class GameRenderer {
    private static final ShaderInstance PARTICLE_SHADER = new ShaderInstance("particle");

    private final Camera mainCamera = new Camera();
    private PostChain postEffect;

    public static ShaderInstance getParticleShader() {
        return PARTICLE_SHADER;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** Loads the post effect; one whose post file or program is not there leaves no effect, logged as the game does. */
    public void loadEffect(ResourceLocation location) {
        try {
            postEffect = new PostChain(location);
        } catch (FileNotFoundException e) {
            LoggerFactory.getLogger(GameRenderer.class).warn("Failed to load shader: {}", location, e);
            postEffect = null;
        }
    }

    public void shutdownEffect() {
        postEffect = null;
    }

    public PostChain currentEffect() {
        return postEffect;
    }
}
