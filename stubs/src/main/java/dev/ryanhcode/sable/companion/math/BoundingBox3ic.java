// Stand-in for the host class dev.ryanhcode.sable.companion.math.BoundingBox3ic.
package dev.ryanhcode.sable.companion.math;

/**
 * Read-only integer box, inclusive on both ends (block coordinates).
 */
public interface BoundingBox3ic {
    int minX();

    int minY();

    int minZ();

    int maxX();

    int maxY();

    int maxZ();

    default boolean contains(int x, int y, int z) {
        return x >= minX() && x <= maxX() && y >= minY() && y <= maxY() && z >= minZ() && z <= maxZ();
    }
}
