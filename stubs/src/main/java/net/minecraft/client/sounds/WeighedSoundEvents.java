// Stand-in for the host class net.minecraft.client.sounds.WeighedSoundEvents.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/**
 * The sounds of one sound event; one is picked at random each time it plays.
 */
public class WeighedSoundEvents {
    private final List<Sound> sounds = new ArrayList<>();

    public WeighedSoundEvents(ResourceLocation location) {
    }

    public void addSound(Sound sound) {
        sounds.add(sound);
    }

    public Sound getSound(RandomSource random) {
        return sounds.isEmpty() ? null : sounds.get(random.nextInt(sounds.size()));
    }
}
