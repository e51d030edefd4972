// Stand-in for the host class net.minecraft.client.resources.sounds.SimpleSoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * A one-shot sound.
 */
public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent soundEvent, SoundSource source, float volume, float pitch, double x, double y,
            double z, boolean relative, SoundInstance.Attenuation attenuation) {
        super(soundEvent, source, SoundInstance.createUnseededRandom());
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
        this.attenuation = attenuation;
    }

    /** A user-interface sound: master source, not positioned, volume 0.25. */
    public static SimpleSoundInstance forUI(SoundEvent soundEvent, float pitch) {
        return new SimpleSoundInstance(soundEvent, SoundSource.MASTER, 0.25F, pitch, 0.0, 0.0, 0.0, true,
                SoundInstance.Attenuation.NONE);
    }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> soundEvent, float pitch) {
        return forUI(soundEvent.value(), pitch);
    }
}
