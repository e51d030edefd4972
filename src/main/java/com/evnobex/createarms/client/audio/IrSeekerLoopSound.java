/*
 * Plays a looping sound at the listener's own position, at volume 1.0 for the lock variant and 0.8
 * otherwise. Each tick it stops itself once there is no client player or level, so the loop ends
 * when the world is left.
 */
package com.evnobex.createarms.client.audio;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class IrSeekerLoopSound extends AbstractTickableSoundInstance {
    private final boolean isLockSound;

    public IrSeekerLoopSound(SoundEvent soundEvent, boolean isLockSound) {
        super(soundEvent, SoundSource.PLAYERS, RandomSource.create());
        this.isLockSound = isLockSound;
        this.looping = true;
        this.delay = 0;
        this.volume = isLockSound ? 1.0f : 0.8f;
        this.pitch = 1.0f;
        this.relative = true; // Play at the listener's position
    }

    /**
     * Public way for other code to end the loop.
     */
    public void stopSound() {
        this.stop();
    }

    @Override
    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            this.stop();
        }
    }
}
