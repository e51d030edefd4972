// Stand-in for the host class net.minecraft.world.entity.projectile.ProjectileUtil.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Hit tests along an entity's movement. */
public final class ProjectileUtil {

    private ProjectileUtil() {
    }

    /**
     * What the entity meets moving by its delta movement this tick: the first entity passing the
     * filter before the first block, else the block hit (or a miss at the end of the move).
     */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.level();
        Vec3 start = projectile.position();
        Vec3 movement = projectile.getDeltaMovement();
        Vec3 end = start.add(movement);
        HitResult blockHit = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (blockHit.getType() != HitResult.Type.MISS) {
            end = blockHit.getLocation();
        }
        AABB box = projectile.getBoundingBox();
        AABB sweep = new AABB(
                Math.min(box.minX, box.minX + movement.x), Math.min(box.minY, box.minY + movement.y), Math.min(box.minZ, box.minZ + movement.z),
                Math.max(box.maxX, box.maxX + movement.x), Math.max(box.maxY, box.maxY + movement.y), Math.max(box.maxZ, box.maxZ + movement.z))
                .inflate(1.0);
        HitResult entityHit = getEntityHitResult(level, projectile, start, end, sweep, filter);
        return entityHit != null ? entityHit : blockHit;
    }

    /**
     * The entity in the box (other than the projectile, passing the filter) whose bounding box,
     * grown by 0.3, the segment from-to enters first; null when none.
     */
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity hitEntity = null;
        Vec3 hitPos = null;
        for (Entity entity : level.getEntities(projectile, box, filter)) {
            AABB bb = entity.getBoundingBox().inflate(0.3);
            double t = enterFraction(bb, from, to);
            if (t >= 0.0 && t < best) {
                best = t;
                hitEntity = entity;
                hitPos = from.add(to.subtract(from).scale(t));
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitPos);
    }

    /** The fraction (0 to 1) of the segment at which it enters the box (0 when starting inside), or -1. */
    private static double enterFraction(AABB bb, Vec3 from, Vec3 to) {
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {bb.minX, bb.minY, bb.minZ};
        double[] max = {bb.maxX, bb.maxY, bb.maxZ};
        double tMin = 0.0;
        double tMax = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return -1.0;
                }
            } else {
                double t1 = (min[axis] - start[axis]) / delta[axis];
                double t2 = (max[axis] - start[axis]) / delta[axis];
                tMin = Math.max(tMin, Math.min(t1, t2));
                tMax = Math.min(tMax, Math.max(t1, t2));
                if (tMin > tMax) {
                    return -1.0;
                }
            }
        }
        return tMin;
    }
}
