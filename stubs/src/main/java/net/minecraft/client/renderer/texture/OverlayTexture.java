// Stand-in for the host class net.minecraft.client.renderer.texture.OverlayTexture.
package net.minecraft.client.renderer.texture;

/**
 * The overlay (hurt tint / white flash) texture coordinates packed into one int.
 */
public class OverlayTexture {
    /** No white flash (u 0), not hurt (v 10): v in the high 16 bits. */
    public static final int NO_OVERLAY = pack(0, 10);

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
