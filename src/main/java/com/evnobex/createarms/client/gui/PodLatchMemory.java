package com.evnobex.createarms.client.gui;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class PodLatchMemory {
    private PodLatchMemory() {}

    /**
     * One pod's latch: {@code point} is the world-space spot of the latch and
     * {@code shipUUID}/{@code shipLocalOffset} pin it to the ship that carried it, as an offset in
     * that ship's frame. A null {@code shipUUID} means {@code point} is a plain world pose.
     */
    public record Latch(Vec3 point, UUID shipUUID, Vec3 shipLocalOffset) {}

    /**
     * Keys are stored as immutable copies, so a caller that later mutates its own position cannot
     * change the key of an existing entry.
     */
    private static final Map<BlockPos, Latch> LATCHES = new ConcurrentHashMap<>();

    /** Record (or clear, if {@code point} is null) a pod's latch. */
    public static void remember(BlockPos pod, Vec3 point, UUID shipUUID, Vec3 shipLocalOffset) {
        // A null pod is ignored rather than thrown on, here and in recall and forget.
        if (pod == null) return;
        // A null point clears the entry, so remember(pod, null, ...) behaves like forget.
        if (point == null) LATCHES.remove(pod);
        else LATCHES.put(pod.immutable(), new Latch(point, shipUUID, shipLocalOffset));
    }

    /** The remembered latch for a pod, or null. */
    public static Latch recall(BlockPos pod) {
        return pod == null ? null : LATCHES.get(pod);
    }

    /** Drop a remembered latch. */
    public static void forget(BlockPos pod) { if (pod != null) LATCHES.remove(pod); }
}
