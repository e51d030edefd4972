/*
 * Turn-rate tiers, each holding a single torque value that rises tier by tier.
 */
package com.evnobex.createarms.missile;

public enum MissileTurnRate {
    EXTREMELY_LOW(2.0),
    LOW(8.0),
    MEDIUM(15.0),
    HIGH(30.0),
    EXTREME(60.0);

    private final double torque;

    MissileTurnRate(double turnSpeed) {
        this.torque = turnSpeed;
    }

    public double getTorque() { return torque; }
}
