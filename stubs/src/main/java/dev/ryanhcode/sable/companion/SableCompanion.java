// Stand-in for the host class dev.ryanhcode.sable.companion.SableCompanion.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Queries about sub-levels. "Plot" positions are where a sub-level's blocks are kept in the level;
 * "world" positions are where they appear through the sub-level's pose.
 */
public final class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();

    private SableCompanion() {
    }

    private static SubLevelContainer containerOf(Level level) {
        return level == null ? null : SubLevelContainer.getContainer(level);
    }

    /** The sub-level whose plot holds the block position, or null. */
    public SubLevelAccess getContaining(Level level, BlockPos pos) {
        SubLevelContainer container = containerOf(level);
        return container == null || pos == null ? null : container.getContaining(pos);
    }

    /** The sub-level whose plot holds the point, or null. */
    public SubLevelAccess getContaining(Level level, Vec3 pos) {
        SubLevelContainer container = containerOf(level);
        return container == null || pos == null ? null : container.getContaining(pos);
    }

    /** The sub-level that holds the block entity, or null. */
    public SubLevelAccess getContaining(BlockEntity blockEntity) {
        return blockEntity == null ? null : getContaining(blockEntity.getLevel(), blockEntity.getBlockPos());
    }

    /** The sub-level whose plot the entity stands in, or null. */
    public SubLevelAccess getContaining(Entity entity) {
        return entity == null ? null : getContaining(entity.level(), entity.position());
    }

    /**
     * The sub-level the entity rides with: the one holding its vehicle, else the one it stands on
     * in the world (a block of the sub-level right under its feet), else null.
     */
    public SubLevelAccess getTrackingOrVehicleSubLevel(Entity entity) {
        if (entity == null) return null;
        Entity vehicle = entity.getVehicle();
        if (vehicle != null) {
            SubLevelAccess carrying = getContaining(vehicle);
            if (carrying != null) return carrying;
        }
        SubLevelContainer container = containerOf(entity.level());
        if (container == null) return null;
        Vec3 feet = entity.position();
        for (SubLevel subLevel : container.getAllSubLevels()) {
            Pose3dc pose = subLevel.logicalPose();
            Vec3 below = pose.transformPositionInverse(feet.add(0.0, -0.5, 0.0));
            BlockPos plotPos = BlockPos.containing(below);
            if (subLevel.getPlot().getBoundingBox().contains(plotPos.getX(), plotPos.getY(), plotPos.getZ())
                    && !entity.level().getBlockState(plotPos).isAir()) {
                return subLevel;
            }
        }
        return null;
    }

    /** Every sub-level of the level whose world-space box overlaps the given box. */
    public Iterable<SubLevelAccess> getAllIntersecting(Level level, BoundingBox3d box) {
        List<SubLevelAccess> found = new ArrayList<>();
        SubLevelContainer container = containerOf(level);
        if (container == null || box == null) return found;
        for (SubLevel subLevel : container.getAllSubLevels()) {
            if (worldBounds(subLevel).intersects(box)) found.add(subLevel);
        }
        return found;
    }

    /**
     * World-space velocity (blocks per second) of the given plot point, or zero when no sub-level
     * holds it.
     */
    public Vec3 getVelocity(Level level, Vec3 pos) {
        SubLevelAccess access = getContaining(level, pos);
        if (!(access instanceof SubLevel subLevel)) return Vec3.ZERO;
        return subLevel.getVelocityAtWorld(subLevel.logicalPose().transformPosition(pos));
    }

    /**
     * World-space velocity (blocks per second) of the sub-level's body at the given point, which
     * may be a plot point of that sub-level or a world point.
     */
    public Vec3 getVelocity(Level level, SubLevelAccess access, Vec3 pos) {
        if (!(access instanceof SubLevel subLevel) || pos == null) return Vec3.ZERO;
        Vec3 world = subLevel.getPlot().contains(pos.x, pos.z) ? subLevel.logicalPose().transformPosition(pos) : pos;
        return subLevel.getVelocityAtWorld(world);
    }

    /** The world position of a plot point; other points come back unchanged. */
    public Vec3 projectOutOfSubLevel(Level level, Vec3 pos) {
        SubLevelAccess access = getContaining(level, pos);
        return access == null ? pos : access.logicalPose().transformPosition(pos);
    }

    /** World-space box around the sub-level's blocks, from the eight corners of its plot box. */
    private static BoundingBox3d worldBounds(SubLevel subLevel) {
        BoundingBox3ic box = subLevel.getPlot().getBoundingBox();
        Pose3dc pose = subLevel.logicalPose();
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < 8; i++) {
            Vec3 corner = new Vec3((i & 1) == 0 ? box.minX() : box.maxX() + 1,
                    (i & 2) == 0 ? box.minY() : box.maxY() + 1,
                    (i & 4) == 0 ? box.minZ() : box.maxZ() + 1);
            Vec3 w = pose.transformPosition(corner);
            minX = Math.min(minX, w.x);
            minY = Math.min(minY, w.y);
            minZ = Math.min(minZ, w.z);
            maxX = Math.max(maxX, w.x);
            maxY = Math.max(maxY, w.y);
            maxZ = Math.max(maxZ, w.z);
        }
        return new BoundingBox3d(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
