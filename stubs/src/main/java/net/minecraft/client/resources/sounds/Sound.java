// Stand-in for the host class net.minecraft.client.resources.sounds.Sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * One sound file of a sound event, with its volume and pitch factors.
 */
public class Sound {
    private final float volume;
    private final float pitch;

    public Sound(ResourceLocation location, float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }
}
