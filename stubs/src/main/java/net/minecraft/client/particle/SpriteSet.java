// Stand-in for the host class net.minecraft.client.particle.SpriteSet.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

/**
 * The frames of a particle type.
 */
public interface SpriteSet {
    /** The frame for this point of a lifetime: frame index age * (count - 1) / lifetime. */
    TextureAtlasSprite get(int age, int lifetime);

    TextureAtlasSprite get(RandomSource random);
}
