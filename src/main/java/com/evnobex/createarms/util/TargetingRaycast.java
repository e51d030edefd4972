/*
 * Casts a ray up to 5000 direction-lengths from a start point and picks a target. With vehicles
 * counted, the target is the living entity, or the entity whose class name looks like a
 * contraption, that lies most closely along the ray. With vehicles ignored, it is the block hit or
 * a point on a horizontal plane at the given height. A null hitPos in the returned TargetResult
 * means no usable target.
 */
package com.evnobex.createarms.util;

import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class TargetingRaycast {

    /**
     * hitPos is null when nothing was targeted; vehicleUUID and vehicleEntity are set only
     * together with hitVehicle true.
     */
    public static class TargetResult {
        public final Vec3 hitPos;
        public final boolean hitVehicle;
        public final java.util.UUID vehicleUUID;
        public final net.minecraft.world.entity.Entity vehicleEntity;

        public TargetResult(Vec3 hitPos, boolean hitVehicle, java.util.UUID vehicleUUID, net.minecraft.world.entity.Entity vehicleEntity) {
            this.hitPos = hitPos;
            this.hitVehicle = hitVehicle;
            this.vehicleUUID = vehicleUUID;
            this.vehicleEntity = vehicleEntity;
        }
    }

    public static TargetResult performRaycast(Level level, Vec3 startPos, Vec3 dir, net.minecraft.world.entity.Entity cameraEntity, boolean ignoreVehicles, double targetElevation) {
        // dir is not normalized here, so the reach is 5000 times its length; the entity check
        // normalizes it separately.
        Vec3 endPos = startPos.add(dir.scale(5000.0));

        BlockHitResult blockHit = level.clip(new ClipContext(startPos, endPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, cameraEntity));
        Vec3 blockHitPos = blockHit.getType() == net.minecraft.world.phys.HitResult.Type.MISS ? endPos : blockHit.getLocation();

        double blockDistSq = startPos.distanceToSqr(blockHitPos);

        // A block hit closer than 5 blocks aborts the whole cast, even in vehicle mode; for
        // example, a wall at distance 3 gives distSq 9, below 25.
        if (blockHit.getType() != net.minecraft.world.phys.HitResult.Type.MISS && (blockDistSq < 5.0 * 5.0 || blockDistSq > 5000.0 * 5000.0)) {
            return new TargetResult(null, false, null, null);
        }

        net.minecraft.world.entity.Entity closestVehicle = null;
        Vec3 closestVehicleHitPos = null;
        double closestVehicleDistSq = Double.MAX_VALUE;

        if (!ignoreVehicles) {
            // The search box covers the ray segment's bounds plus 100 blocks on every side.
            AABB searchBox = new AABB(startPos, endPos).inflate(100.0);
            for (net.minecraft.world.entity.Entity e : level.getEntities(null, searchBox)) {
                boolean isMob = e instanceof net.minecraft.world.entity.LivingEntity;
                boolean isContraption = false;

                // Recognise contraption/physics entities from other mods by their class names
                Class<?> c = e.getClass();
                // Walks up the class hierarchy, stopping at Entity, so subclasses of a matching
                // class also count.
                while (c != null && c != net.minecraft.world.entity.Entity.class) {
                    String cn = c.getSimpleName();
                    if (cn.contains("Contraption") || cn.contains("Physics") || cn.contains("Ship") || cn.contains("Aero")) {
                        isContraption = true;
                        break;
                    }
                    c = c.getSuperclass();
                }

                if ((isMob || isContraption) && e != cameraEntity && !e.isPassengerOfSameVehicle(cameraEntity)) {
                    // Aims at the vertical centre of the entity's bounding box.
                    Vec3 hitPoint = e.position().add(0, e.getBbHeight() / 2.0, 0);
                    double distSq = startPos.distanceToSqr(hitPoint);

                    if (!(distSq < 5.0 * 5.0) && !(distSq > 5000.0 * 5000.0)) {
                        Vec3 toEntity = hitPoint.subtract(startPos).normalize();
                        double dot = dir.normalize().dot(toEntity);

                        // A dot product above 0.9 keeps entities within about 25.8 degrees of the
                        // ray.
                        if (dot > 0.9) {
                            // The field actually stores 1 minus dot, so the most aligned entity
                            // wins, not the nearest; dot 0.99 gives 0.01, which beats dot 0.95 at
                            // 0.05.
                            double dotPenalty = 1.0 - dot;
                            if (dotPenalty < closestVehicleDistSq) {
                                closestVehicleDistSq = dotPenalty;
                                closestVehicle = e;
                                closestVehicleHitPos = hitPoint;
                            }
                        }
                    }
                }
            }
        }

        if (!ignoreVehicles) {
            if (closestVehicle != null) {
                return new TargetResult(closestVehicleHitPos, true, closestVehicle.getUUID(), closestVehicle);
            }
            // In vehicle mode with no candidate, no position is returned even if a block was hit.
            return new TargetResult(null, false, null, null);
        } else {
            if (blockHit.getType() == net.minecraft.world.phys.HitResult.Type.MISS) {
                double targetY = targetElevation;
                if (dir.y != 0) {
                    // t solves startY + t * dir.y = targetY; with start y 100, target 64 and dir.y
                    // -0.5, t is 72, which must be positive and below 5000.
                    double t = (targetY - startPos.y) / dir.y;
                    if (t > 0 && t < 5000.0) {
                        Vec3 planeHitPos = startPos.add(dir.scale(t));
                        return new TargetResult(planeHitPos, false, null, null);
                    }
                }
            }
            // Falls back to the block hit, or to endPos on a miss when the plane is not reached.
            return new TargetResult(blockHitPos, false, null, null);
        }
    }
}
