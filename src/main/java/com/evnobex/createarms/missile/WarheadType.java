/*
 * Warhead kinds with default explosion power; CLUSTER and EMP default to 0.
 */
package com.evnobex.createarms.missile;

public enum WarheadType {
    LOW_YIELD(4.0f),
    MEDIUM_YIELD(10.0f),
    HIGH_YIELD(20.0f),
    CLUSTER(0.0f),
    PENETRATOR(5.0f),
    EMP(0.0f);

    private final float defaultExplosionPower;

    WarheadType(float explosionPower) {
        this.defaultExplosionPower = explosionPower;
    }

    public float getDefaultExplosionPower() { return defaultExplosionPower; }
}
