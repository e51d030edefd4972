// Stand-in for the host class foundry.veil.api.client.render.framebuffer.AdvancedFbo.
package foundry.veil.api.client.render.framebuffer;

/**
 * A GL framebuffer managed by Veil.
 */
public interface AdvancedFbo {
    int getId();
}
