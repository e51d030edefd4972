// Stand-in for the host class net.minecraft.client.DeltaTracker.
package net.minecraft.client;

/**
 * Frame timing: how far the frame is between two game ticks.
 */
public interface DeltaTracker {
    /** Game ticks passed since the last frame. */
    float getGameTimeDeltaTicks();

    /** Fraction of the current game tick; a frozen game reports 1 unless runsNormally. */
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** A fixed value for both. */
    class DefaultValue implements DeltaTracker {
        private final float value;

        public DefaultValue(float value) {
            this.value = value;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return value;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return value;
        }
    }
}
