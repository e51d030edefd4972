// Stand-in for the host class net.minecraft.world.phys.AABB.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    /** The unit cube of a block position. */
    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public AABB inflate(double v) { return this.inflate(v, v, v); }

    public AABB inflate(double x, double y, double z) {
        return new AABB(this.minX - x, this.minY - y, this.minZ - z, this.maxX + x, this.maxY + y, this.maxZ + z);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(this.minX + dx, this.minY + dy, this.minZ + dz, this.maxX + dx, this.maxY + dy, this.maxZ + dz);
    }

    public AABB minmax(AABB o) {
        return new AABB(Math.min(this.minX, o.minX), Math.min(this.minY, o.minY), Math.min(this.minZ, o.minZ),
                Math.max(this.maxX, o.maxX), Math.max(this.maxY, o.maxY), Math.max(this.maxZ, o.maxZ));
    }

    public boolean intersects(AABB o) {
        return this.intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ);
    }

    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return this.minX < x2 && this.maxX > x1 && this.minY < y2 && this.maxY > y1 && this.minZ < z2 && this.maxZ > z1;
    }

    public boolean contains(Vec3 v) { return this.contains(v.x, v.y, v.z); }

    public boolean contains(double x, double y, double z) {
        return x >= this.minX && x < this.maxX && y >= this.minY && y < this.maxY && z >= this.minZ && z < this.maxZ;
    }

    /**
     * Where the segment from -> to first enters this box (slab method), or empty when it misses.
     * A start point inside the box is not a hit, as in the host.
     */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] t = {1.0};
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        Vec3 hit = null;
        hit = clipFace(t, hit, dx, dy, dz, from, this.minX, this.minY, this.maxY, this.minZ, this.maxZ, 0, dx > 1.0E-7);
        hit = clipFace(t, hit, dx, dy, dz, from, this.maxX, this.minY, this.maxY, this.minZ, this.maxZ, 0, dx < -1.0E-7);
        hit = clipFace(t, hit, dy, dz, dx, from, this.minY, this.minZ, this.maxZ, this.minX, this.maxX, 1, dy > 1.0E-7);
        hit = clipFace(t, hit, dy, dz, dx, from, this.maxY, this.minZ, this.maxZ, this.minX, this.maxX, 1, dy < -1.0E-7);
        hit = clipFace(t, hit, dz, dx, dy, from, this.minZ, this.minX, this.maxX, this.minY, this.maxY, 2, dz > 1.0E-7);
        hit = clipFace(t, hit, dz, dx, dy, from, this.maxZ, this.minX, this.maxX, this.minY, this.maxY, 2, dz < -1.0E-7);
        return Optional.ofNullable(hit);
    }

    // Tests the plane at coordinate 'plane' on the main axis (a = main-axis delta, b/c = the two
    // other deltas in the order of the bounds given) and keeps the nearest hit in t[0].
    private static Vec3 clipFace(double[] t, Vec3 best, double a, double b, double c, Vec3 from, double plane,
                                 double bMin, double bMax, double cMin, double cMax, int axis, boolean facing) {
        if (!facing) return best;
        double start = axis == 0 ? from.x : axis == 1 ? from.y : from.z;
        double sb = axis == 0 ? from.y : axis == 1 ? from.z : from.x;
        double sc = axis == 0 ? from.z : axis == 1 ? from.x : from.y;
        double d = (plane - start) / a;
        if (d <= 0.0 || d >= t[0]) return best;
        double pb = sb + d * b, pc = sc + d * c;
        if (pb < bMin - 1.0E-7 || pb > bMax + 1.0E-7 || pc < cMin - 1.0E-7 || pc > cMax + 1.0E-7) return best;
        t[0] = d;
        return switch (axis) {
            case 0 -> new Vec3(plane, pb, pc);
            case 1 -> new Vec3(pc, plane, pb);
            default -> new Vec3(pb, pc, plane);
        };
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AABB b)) return false;
        return Double.compare(b.minX, this.minX) == 0 && Double.compare(b.minY, this.minY) == 0
                && Double.compare(b.minZ, this.minZ) == 0 && Double.compare(b.maxX, this.maxX) == 0
                && Double.compare(b.maxY, this.maxY) == 0 && Double.compare(b.maxZ, this.maxZ) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.minX, this.minY, this.minZ, this.maxX, this.maxY, this.maxZ);
    }

    @Override
    public String toString() {
        return "AABB[" + this.minX + ", " + this.minY + ", " + this.minZ + "] -> [" + this.maxX + ", " + this.maxY + ", " + this.maxZ + "]";
    }
}
