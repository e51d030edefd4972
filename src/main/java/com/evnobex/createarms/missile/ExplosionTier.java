package com.evnobex.createarms.missile;

/**
 * Explosion tiers for warheads, mapped to Minecraft explosion power:
 * <p>
 *   SMALL  -> power &lt; 10
 *   MEDIUM -> 10 &lt;= power &lt; 40
 *   LARGE  -> power &gt;= 40
 * </p>
 */
public enum ExplosionTier {
    SMALL,
    MEDIUM,
    LARGE;

    /**
     * Boundary values belong to the higher tier: 10 gives MEDIUM and 40 gives LARGE. NaN fails
     * both comparisons and gives LARGE.
     */
    public static ExplosionTier fromPower(float power) {
        if (power < 10f) return SMALL;
        if (power < 40f) return MEDIUM;
        return LARGE;
    }
}
