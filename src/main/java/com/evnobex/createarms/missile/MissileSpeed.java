/*
 * Fixed speed tiers, each pairing an acceleration with a maximum thrust; both rise from LOW to
 * HYPERSONIC.
 */
package com.evnobex.createarms.missile;

public enum MissileSpeed {
    LOW(0.5, 10.0),
    MEDIUM(2.0, 50.0),
    HIGH(3.0, 90.0),
    HYPERSONIC(5.0, 150.0);

    private final double acceleration;
    private final double maxThrust;

    MissileSpeed(double acceleration, double maxThrust) {
        this.acceleration = acceleration;
        this.maxThrust = maxThrust;
    }

    public double getAcceleration() { return acceleration; }
    public double getMaxThrust() { return maxThrust; }
}
