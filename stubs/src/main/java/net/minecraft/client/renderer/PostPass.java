// Stand-in for the host class net.minecraft.client.renderer.PostPass.
package net.minecraft.client.renderer;

/**
 * One pass of a post-processing chain.
 */
public class PostPass {
    private final EffectInstance effect;

    public PostPass(EffectInstance effect) {
        this.effect = effect;
    }

    public EffectInstance getEffect() {
        return effect;
    }
}
