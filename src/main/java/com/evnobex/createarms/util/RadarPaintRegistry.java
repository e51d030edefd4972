/*
 * Stores, for each vessel UUID, the game time at which its paint expires, in a concurrent map.
 * mark sets the expiry to the given time plus 40 ticks, and isPainted reports true until that time
 * has passed.
 */
package com.evnobex.createarms.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry mapping vessel UUIDs to absolute expiration game times for Radar Paint.
 */
public final class RadarPaintRegistry {

    private static final long LINGER_TICKS = 40L; // 2 seconds lock memory linger time
    private static final Map<UUID, Long> PAINTED = new ConcurrentHashMap<>();

    private RadarPaintRegistry() {}

    public static void mark(UUID vessel, long gameTime) {
        if (vessel == null) return;
        PAINTED.put(vessel, gameTime + LINGER_TICKS);
    }

    public static boolean isPainted(UUID vessel, long gameTime) {
        if (vessel == null) return false;
        Long until = PAINTED.get(vessel);
        if (until == null) return false;
        // Expiry is inclusive. Marked at 100 gives 140, so a query at 140 is true, and one at 141
        // removes the entry and returns false. Stale entries are removed only when queried.
        if (until < gameTime) {
            PAINTED.remove(vessel);
            return false;
        }
        return true;
    }
}
