// Stand-in for the host class net.minecraft.client.renderer.GameRenderer.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.resources.ResourceLocation;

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

    public void loadEffect(ResourceLocation location) {
        postEffect = new PostChain(location);
    }

    public void shutdownEffect() {
        postEffect = null;
    }

    public PostChain currentEffect() {
        return postEffect;
    }
}
