// Stand-in for the host class net.minecraft.world.phys.shapes.VoxelShape.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A shape made of boxes in block-local coordinates (0..1 for a full block). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes));
    }

    public boolean isEmpty() {
        return this.boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return this.boxes;
    }

    /** The box enclosing every part; throws on an empty shape as the host does. */
    public AABB bounds() {
        if (this.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = this.boxes.get(0);
        for (AABB a : this.boxes) b = b.minmax(a);
        return b;
    }

    /** The nearest hit of the segment from -> to on this shape placed at pos, or null. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        // As in the host, "inside" is tested a thousandth of the way along the ray, not at its start.
        Vec3 delta = to.subtract(from);
        if (delta.lengthSqr() < 1.0E-7) return null;
        Vec3 probe = from.add(delta.scale(0.001));
        for (AABB a : this.boxes) {
            if (a.move(pos.getX(), pos.getY(), pos.getZ()).contains(probe)) {
                Direction side = Math.abs(delta.x) >= Math.abs(delta.y) && Math.abs(delta.x) >= Math.abs(delta.z)
                        ? (delta.x > 0 ? Direction.WEST : Direction.EAST)
                        : Math.abs(delta.y) >= Math.abs(delta.z) ? (delta.y > 0 ? Direction.DOWN : Direction.UP)
                        : (delta.z > 0 ? Direction.NORTH : Direction.SOUTH);
                return new BlockHitResult(probe, side, pos, true);
            }
        }
        for (AABB a : this.boxes) {
            AABB world = a.move(pos.getX(), pos.getY(), pos.getZ());
            var hit = world.clip(from, to);
            if (hit.isPresent()) {
                double d = hit.get().distanceToSqr(from);
                if (d < bestDist) {
                    bestDist = d;
                    best = new BlockHitResult(hit.get(), sideOf(world, hit.get()), pos, false);
                }
            }
        }
        return best;
    }

    private static Direction sideOf(AABB box, Vec3 p) {
        double e = 1.0E-6;
        if (Math.abs(p.x - box.minX) < e) return Direction.WEST;
        if (Math.abs(p.x - box.maxX) < e) return Direction.EAST;
        if (Math.abs(p.y - box.minY) < e) return Direction.DOWN;
        if (Math.abs(p.y - box.maxY) < e) return Direction.UP;
        if (Math.abs(p.z - box.minZ) < e) return Direction.NORTH;
        return Direction.SOUTH;
    }

    @Override
    public String toString() {
        return "VoxelShape" + this.boxes;
    }
}
