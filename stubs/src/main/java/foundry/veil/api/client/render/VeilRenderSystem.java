// Stand-in for the host class foundry.veil.api.client.render.VeilRenderSystem.
package foundry.veil.api.client.render;

public final class VeilRenderSystem {
    private static final VeilRenderer RENDERER = new VeilRenderer();

    private VeilRenderSystem() {
    }

    /**
     * Built at class load, not when Veil sets up rendering.
     */
    public static VeilRenderer renderer() {
        return RENDERER;
    }
}
