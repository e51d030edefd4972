// Stand-in for the host class net.minecraft.client.resources.sounds.TickableSoundInstance.
package net.minecraft.client.resources.sounds;

/**
 * A sound that is ticked while it plays and ends once it reports itself stopped.
 */
public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
