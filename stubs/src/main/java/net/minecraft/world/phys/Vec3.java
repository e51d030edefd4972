// Stand-in for the host class net.minecraft.world.phys.Vec3.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;
import org.joml.Vector3f;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);

    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3(Vector3f v) {
        this(v.x(), v.y(), v.z());
    }

    public static Vec3 atLowerCornerOf(Vec3i pos) {
        return new Vec3(pos.getX(), pos.getY(), pos.getZ());
    }

    public static Vec3 atCenterOf(Vec3i pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    /** Unit look vector for a pitch (xRot) and yaw (yRot) in degrees, as entities use them. */
    public static Vec3 directionFromRotation(float xRot, float yRot) {
        // Uses the exact Math.cos and Math.sin, where Minecraft's Vec3 uses the table-based
        // Mth.cos and Mth.sin, so results can differ from the game's in the last digits.
        float cy = (float) Math.cos(-yRot * ((float) Math.PI / 180F) - (float) Math.PI);
        float sy = (float) Math.sin(-yRot * ((float) Math.PI / 180F) - (float) Math.PI);
        float cx = -(float) Math.cos(-xRot * ((float) Math.PI / 180F));
        float sx = (float) Math.sin(-xRot * ((float) Math.PI / 180F));
        return new Vec3(sy * cx, sx, cy * cx);
    }

    public double x() { return this.x; }
    public double y() { return this.y; }
    public double z() { return this.z; }

    public Vec3 add(Vec3 v) { return this.add(v.x, v.y, v.z); }
    public Vec3 add(double dx, double dy, double dz) { return new Vec3(this.x + dx, this.y + dy, this.z + dz); }
    public Vec3 subtract(Vec3 v) { return this.subtract(v.x, v.y, v.z); }
    public Vec3 subtract(double dx, double dy, double dz) { return this.add(-dx, -dy, -dz); }
    public Vec3 scale(double f) { return this.multiply(f, f, f); }
    public Vec3 multiply(double fx, double fy, double fz) { return new Vec3(this.x * fx, this.y * fy, this.z * fz); }

    public Vec3 normalize() {
        double len = Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
        return len < 1.0E-4 ? ZERO : new Vec3(this.x / len, this.y / len, this.z / len);
    }

    public double dot(Vec3 v) { return this.x * v.x + this.y * v.y + this.z * v.z; }

    public Vec3 cross(Vec3 v) {
        return new Vec3(this.y * v.z - this.z * v.y, this.z * v.x - this.x * v.z, this.x * v.y - this.y * v.x);
    }

    public double length() { return Math.sqrt(this.lengthSqr()); }
    public double lengthSqr() { return this.x * this.x + this.y * this.y + this.z * this.z; }
    public double horizontalDistance() { return Math.sqrt(this.x * this.x + this.z * this.z); }

    public double distanceTo(Vec3 v) { return Math.sqrt(this.distanceToSqr(v)); }
    public double distanceToSqr(Vec3 v) { return this.distanceToSqr(v.x, v.y, v.z); }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = px - this.x, dy = py - this.y, dz = pz - this.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vec3 v)) return false;
        return Double.compare(v.x, this.x) == 0 && Double.compare(v.y, this.y) == 0 && Double.compare(v.z, this.z) == 0;
    }

    @Override
    public int hashCode() {
        long h = Double.doubleToLongBits(this.x);
        int r = (int) (h ^ h >>> 32);
        h = Double.doubleToLongBits(this.y);
        r = 31 * r + (int) (h ^ h >>> 32);
        h = Double.doubleToLongBits(this.z);
        return 31 * r + (int) (h ^ h >>> 32);
    }

    @Override
    public String toString() {
        return "(" + this.x + ", " + this.y + ", " + this.z + ")";
    }
}
