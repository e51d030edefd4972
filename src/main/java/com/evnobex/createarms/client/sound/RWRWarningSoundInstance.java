/*
 * Loops a warning sound while RWRSystem still reports the warning level this instance was created
 * for and the system is active. Each tick checks both and stops the sound as soon as either
 * changes. It is placed at 0,0,0 relative to the listener, so it plays at the player rather than
 * at a world point.
 */
package com.evnobex.createarms.client.sound;

import com.evnobex.createarms.client.RWRSystem;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class RWRWarningSoundInstance extends AbstractTickableSoundInstance {

    private final int expectedWarningLevel;

    public RWRWarningSoundInstance(SoundEvent soundEvent, int expectedWarningLevel) {
        super(soundEvent, SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
        this.expectedWarningLevel = expectedWarningLevel;
        this.looping = true;
        this.delay = 0;
        this.volume = 1.0f;
        this.pitch = 1.0f;
        this.x = 0.0;
        this.y = 0.0;
        this.z = 0.0;
        this.relative = true;
    }

    @Override
    public void tick() {
        int currentLevel = RWRSystem.getWarningLevel();
        if (currentLevel != this.expectedWarningLevel || !RWRSystem.isActive()) {
            this.stopSound();
        }
    }

    public void stopSound() {
        this.stop();
    }
}
