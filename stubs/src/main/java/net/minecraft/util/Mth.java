// Stand-in for the host class net.minecraft.util.Mth.
package net.minecraft.util;

/** Maths helpers. */
public final class Mth {
    public static final float TWO_PI = (float) (Math.PI * 2.0);

    private Mth() {
    }

    public static int floor(double value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static double atan2(double y, double x) {
        // Exact Math.atan2 in this stub, while the host's Mth.atan2 uses a fast table-based
        // approximation, so results may differ slightly.
        return Math.atan2(y, x);
    }

    /** Wraps an angle in degrees into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** The remainder of numerator / denominator, taken into [0, denominator). */
    public static float positiveModulo(float numerator, float denominator) {
        return (numerator % denominator + denominator) % denominator;
    }
}
