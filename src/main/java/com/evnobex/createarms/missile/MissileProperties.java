/*
 * Immutable bundle of a missile's speed, turn rate, warhead, guidance, launch type, lifetime,
 * blast power and smoke-trail flag. Four constructors fill unspecified values with defaults: 1800
 * ticks alive, the warhead's default explosion power, and smoke on.
 */
package com.evnobex.createarms.missile;

public class MissileProperties {
    public final MissileSpeed speed;
    public final MissileTurnRate turnRate;
    public final WarheadType warhead;
    public final GuidanceType guidance;
    public final LaunchType launchType;
    /**
     * Lifetime in game ticks; the default 1800 is 90 seconds at 20 ticks per second.
     */
    public final int maxTicksAlive;
    /**
     * Defaults to the warhead's value, which is 0 for CLUSTER and EMP.
     */
    public final float explosionPower;
    public final boolean hasSmokeTrail;

    /**
     * warhead must be non-null, because its default power is read here.
     */
    public MissileProperties(MissileSpeed speed, MissileTurnRate turnRate,
                             WarheadType warhead, GuidanceType guidance,
                             LaunchType launchType) {
        this.speed = speed;
        this.turnRate = turnRate;
        this.warhead = warhead;
        this.guidance = guidance;
        this.launchType = launchType;

        this.maxTicksAlive = 1800;
        this.explosionPower = warhead.getDefaultExplosionPower();
        this.hasSmokeTrail = true;
    }

    /**
     * The int last parameter selects this overload: a literal such as 1200 sets lifetime, while
     * 1200f selects the explosionPower constructor instead.
     */
    public MissileProperties(MissileSpeed speed, MissileTurnRate turnRate,
                             WarheadType warhead, GuidanceType guidance,
                             LaunchType launchType, int maxTicksAlive) {
        this.speed = speed;
        this.turnRate = turnRate;
        this.warhead = warhead;
        this.guidance = guidance;
        this.launchType = launchType;
        this.maxTicksAlive = maxTicksAlive;
        this.explosionPower = warhead.getDefaultExplosionPower();
        this.hasSmokeTrail = true;
    }

    /**
     * Overrides blast power and keeps the 1800-tick lifetime; warhead may be null here, since its
     * default is not read.
     */
    public MissileProperties(MissileSpeed speed, MissileTurnRate turnRate,
                             WarheadType warhead, GuidanceType guidance,
                             LaunchType launchType, float explosionPower) {
        this.speed = speed;
        this.turnRate = turnRate;
        this.warhead = warhead;
        this.guidance = guidance;
        this.launchType = launchType;
        this.maxTicksAlive = 1800;
        this.explosionPower = explosionPower;
        this.hasSmokeTrail = true;
    }

    /**
     * Sets every field explicitly, with no defaults applied.
     */
    public MissileProperties(MissileSpeed speed, MissileTurnRate turnRate,
                             WarheadType warhead, GuidanceType guidance,
                             LaunchType launchType, float explosionPower,
                             int maxTicksAlive, boolean hasSmokeTrail) {
        this.speed = speed;
        this.turnRate = turnRate;
        this.warhead = warhead;
        this.guidance = guidance;
        this.launchType = launchType;
        this.maxTicksAlive = maxTicksAlive;
        this.explosionPower = explosionPower;
        this.hasSmokeTrail = hasSmokeTrail;
    }
}
