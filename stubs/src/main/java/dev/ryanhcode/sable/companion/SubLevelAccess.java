// Stand-in for the host class dev.ryanhcode.sable.companion.SubLevelAccess.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.UUID;

/**
 * What the companion API hands out for a sub-level: its id and its pose in the world.
 */
public interface SubLevelAccess {
    UUID getUniqueId();

    Pose3dc logicalPose();
}
