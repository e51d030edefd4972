// Stand-in for the host class net.minecraft.client.sounds.SoundManager.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * Plays sounds. Nothing is heard: each played instance is recorded, tickable ones are ticked until they stop.
 * Before a sound starts it passes the play hook, which the host sets to post its play-sound event; the hook may
 * replace the instance or return null to drop it.
 */
public class SoundManager {
    private static UnaryOperator<SoundInstance> playHook = UnaryOperator.identity();

    private final Map<ResourceLocation, WeighedSoundEvents> registry = new HashMap<>();
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> playing = new ArrayList<>();

    public static void setPlayHook(UnaryOperator<SoundInstance> hook) {
        playHook = hook == null ? UnaryOperator.identity() : hook;
    }

    /** The sound event of this id; a sound event not listed yet gets one sound of the same id. */
    public WeighedSoundEvents getSoundEvent(ResourceLocation location) {
        return registry.computeIfAbsent(location, id -> {
            WeighedSoundEvents events = new WeighedSoundEvents(id);
            events.addSound(new Sound(id, 1.0F, 1.0F));
            return events;
        });
    }

    public void play(SoundInstance sound) {
        SoundInstance actual = playHook.apply(sound);
        if (actual == null) return;
        actual.resolve(this);
        played.add(actual);
        if (actual instanceof TickableSoundInstance tickable && tickable.isStopped()) return;
        playing.add(actual);
    }

    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped()) playing.remove(sound);
            } else if (!sound.isLooping()) {
                // A one-shot sound is over after the tick it started in.
                playing.remove(sound);
            }
        }
    }

    public void stop() {
        playing.clear();
    }

    /** Every instance that started playing, in order (the record the host reads). */
    public List<SoundInstance> getPlayedSounds() {
        return played;
    }
}
