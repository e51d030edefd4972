// Stand-in for the host class foundry.veil.api.client.render.VeilRenderer.
package foundry.veil.api.client.render;

import foundry.veil.api.client.render.framebuffer.FramebufferManager;

public class VeilRenderer {
    private final FramebufferManager framebufferManager = new FramebufferManager();

    public FramebufferManager getFramebufferManager() {
        return framebufferManager;
    }
}
