package com.evnobex.createarms.client.map;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/** Client store of other ships' last-known positions. Each contact holds the last fix, when it
 *  was seen, and an estimated course (from fix-to-fix motion), so the map can show an
 *  uncertainty disc that grows with dead-reckoning age and a projected position.
 *
 *  <p>Enemy tracks accept at most one snapshot per {@link #CYCLE_TICKS}; further snapshots in
 *  that window are dropped client-side. Friendly tracks always update. */
public final class TacticalPlot {
    /** Receive at most one snapshot per this many ticks per enemy ship (~20 s). */
    public static final long CYCLE_TICKS = 400;
    /** Extra ticks past a full cycle before a track without a fresh fix counts as lost. */
    private static final long CYCLE_GRACE_TICKS = 60;
    /** Nominal contact speed (blocks/s) used to grow the uncertainty disc. */
    public static final double ASSUMED_SPEED = 2.0;
    /** Drop a track entirely if no fix has been seen in the last ~2 minutes. */
    private static final long STALE_TICKS = 2400;

    private TacticalPlot() {}

    /** Current client game time, or -1 outside a world. */
    public static long gameTime() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level == null ? -1 : mc.level.getGameTime();
    }

    /** A contact's last-known fix plus what we know of its motion. */
    public record Fix(UUID id, Vec3 pos, long tick, Vec3 course, boolean friendly, String type) {
        /** Seconds since this fix was seen. */
        public double ageSeconds(long now) { return Math.max(0, now - tick) / 20.0; }
        /** Radius (blocks) within which the contact could plausibly be now — grows with uncertainty. */
        public double uncertaintyRadius(long now) { return ageSeconds(now) * ASSUMED_SPEED; }
        /** Dead-reckoned position at {@code now} (linear extrapolation; assumes constant course). */
        public Vec3 predicted(long now) { return pos.add(course.scale(ageSeconds(now))); }
        /** True once a full cycle plus grace has passed without a fresh fix. */
        public boolean isLost(long now) { return now - tick > CYCLE_TICKS + CYCLE_GRACE_TICKS; }
    }

    private static final Map<UUID, Fix> FIXES = new ConcurrentHashMap<>();

    /** Accept a sensor snapshot. Enemy contacts only RECEIVE once per {@link #CYCLE_TICKS};
     *  friendlies always update. The course is estimated from the motion between applied fixes. */
    public static void offer(UUID id, Vec3 pos, boolean friendly, String type) {
        if (id == null || pos == null) return;
        long now = gameTime();
        // Offers made outside a world are dropped.
        if (now < 0) return;
        Fix previous = FIXES.get(id);
        // An enemy offer within 400 ticks of the last accepted fix is dropped, so a Fix's tick is
        // when it was last accepted, not last sensed.
        if (previous != null && !friendly && now - previous.tick() < CYCLE_TICKS) return;

        Vec3 course = Vec3.ZERO;
        if (previous != null) {
            double elapsed = (now - previous.tick()) / 20.0;
            // Need a real interval to estimate motion, else assume static.
            if (elapsed > 0.5) course = pos.subtract(previous.pos()).scale(1.0 / elapsed);
        }
        FIXES.put(id, new Fix(id, pos, now, course, friendly, type));
    }

    /** All live tracks (ages/prunes against the current game time). Mutates the map. */
    public static Collection<Fix> fixes() {
        long now = gameTime();
        // Stale tracks are pruned only when this method is called. The returned collection is the
        // map's live values view.
        if (now >= 0) FIXES.values().removeIf(f -> now - f.tick() > STALE_TICKS);
        return FIXES.values();
    }

    /** Drop all tracks. */
    public static void clear() { FIXES.clear(); }
}
