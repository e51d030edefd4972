/*
 * Tracks the current radar warning level and its looping warning sound. Callers raise the level
 * with setWarningLevel, which also refreshes a timestamp. tick must be called regularly, so that
 * the warning clears 5 seconds after the last update and a stopped sound restarts while the level
 * stays above 1.
 */
package com.evnobex.createarms.client;

import com.evnobex.createarms.client.sound.RWRWarningSoundInstance;
import com.evnobex.createarms.register.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class RWRSystem {
    private static int warningLevel = 0; // 0: None, 1: Scan, 2: Lock, 3: Missile
    private static long lastWarningTime = 0;
    private static int beepCooldown = 0;
    private static RWRWarningSoundInstance currentSound;

    public static int getWarningLevel() {
        return warningLevel;
    }

    public static boolean isActive() {
        return warningLevel > 0;
    }

    public static void setWarningLevel(int level) {
        // Start looping sound if entering a dangerous level
        if (level > warningLevel && level > 1) {
            // Only a rise above the current level starts a new sound; lowering or repeating the
            // level keeps whatever sound is already playing.
            playLoopingSound(level);
        }
        warningLevel = level;
        lastWarningTime = System.currentTimeMillis();
    }

    public static void tick() {
        if (warningLevel == 0)
            return;

        // Timeout warning after 5 seconds
        if (System.currentTimeMillis() - lastWarningTime > 5000) {
            warningLevel = 0;
            if (currentSound != null) {
                currentSound.stopSound();
                currentSound = null;
            }
            return;
        }

        // Ensure sound is playing if level is high
        if (warningLevel > 1) {
            if (currentSound == null || currentSound.isStopped()) {
                playLoopingSound(warningLevel);
            }
        }
    }

    /**
     * Does nothing without a player; otherwise it stops any previous sound first, so at most one
     * warning sound from here plays, and it picks the missile sound for level 3 or above and the
     * lock sound otherwise.
     */
    private static void playLoopingSound(int level) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            if (currentSound != null) {
                currentSound.stopSound();
            }
            SoundEvent soundEvent = level >= 3 ? ModSounds.RWR_MISSILE_COMING.get()
                    : ModSounds.RWR_LOCK.get();
            currentSound = new RWRWarningSoundInstance(soundEvent, level);
            mc.getSoundManager().play(currentSound);
        }
    }
}
