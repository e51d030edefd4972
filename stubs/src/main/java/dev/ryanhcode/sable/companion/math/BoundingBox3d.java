// Stand-in for the host class dev.ryanhcode.sable.companion.math.BoundingBox3d.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.AABB;

/**
 * Double-precision box in world coordinates. The constructors order each axis.
 */
public class BoundingBox3d {
    private final double minX;
    private final double minY;
    private final double minZ;
    private final double maxX;
    private final double maxY;
    private final double maxZ;

    public BoundingBox3d(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
        this.maxZ = Math.max(minZ, maxZ);
    }

    public BoundingBox3d(AABB box) {
        this(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
    }

    /** True when the two boxes overlap (touching faces count). */
    public boolean intersects(BoundingBox3d o) {
        return minX <= o.maxX && maxX >= o.minX && minY <= o.maxY && maxY >= o.minY && minZ <= o.maxZ && maxZ >= o.minZ;
    }

    @Override
    public String toString() {
        return "BoundingBox3d[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
