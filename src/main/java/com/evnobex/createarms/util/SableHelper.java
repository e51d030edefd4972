package com.evnobex.createarms.util;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3dc;

/**
 * Static helpers over the Sable API. Blocks that sit on a sub-level keep their plot coordinates,
 * so positions read from them are projected before they are compared with world positions.
 */
public final class SableHelper {

    private SableHelper() {}

    /**
     * World position and velocity of a resolved target. Velocity is in blocks per tick, the unit
     * of Entity.getDeltaMovement; Sable's velocities (blocks per second) are converted.
     */
    public static class TargetData {
        public final Vec3 position;
        public final Vec3 velocity;

        public TargetData(Vec3 position, Vec3 velocity) {
            this.position = position;
            this.velocity = velocity;
        }
    }

    /**
     * A block cell together with the level that holds it: the world or a sub-level's own level.
     */
    public record LevelBlock(Level level, BlockPos pos) {}

    /**
     * The block entity at pos in the given level. When none is there, the levels of the server's
     * sub-levels are searched too, so a position read from a block on a ship still resolves.
     */
    public static BlockEntity findBlockEntity(Level level, BlockPos pos) {
        if (level == null || pos == null) return null;
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null) return be;

        if (level instanceof ServerLevel serverLevel) {
            try {
                ServerSubLevelContainer container = SubLevelContainer.getContainer(serverLevel);
                if (container != null) {
                    for (SubLevel subLevel : container.getAllSubLevels()) {
                        Level subLevelLevel = subLevel.getLevel();
                        // The level already searched is skipped.
                        if (subLevelLevel == null || subLevelLevel == level) continue;
                        be = subLevelLevel.getBlockEntity(pos);
                        if (be != null) return be;
                    }
                }
            } catch (Exception ignored) {}
        }
        return null;
    }

    /**
     * Projects a position out of the sub-level that contains it into world space. A position that
     * lies on no sub-level comes back unchanged. Returns null only for a null level or position.
     */
    public static Vec3 projectToWorld(Level level, Vec3 pos) {
        if (level == null || pos == null) return null;
        try {
            Vec3 projected = SableCompanion.INSTANCE.projectOutOfSubLevel(level, pos);
            if (projected != null) return projected;
        } catch (Exception ignored) {}
        return pos;
    }

    /**
     * World position of the sub-level's pose origin, or null when it cannot be read.
     */
    public static Vec3 getProjectedCenter(SubLevelAccess subLevel) {
        if (subLevel == null) return null;
        try {
            Vector3dc p = subLevel.logicalPose().position();
            if (p == null) return null;
            return new Vec3(p.x(), p.y(), p.z());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The level holding the sub-level's blocks (in their plot coordinates), or null when the
     * access is not a sub-level.
     */
    public static Level getSubLevelLevel(SubLevelAccess subLevel) {
        if (subLevel instanceof SubLevel sl) {
            return sl.getLevel();
        }
        return null;
    }

    /**
     * The sub-level occupying the world position pos, or null. Among several sub-levels whose
     * bounds reach the point, one with a block at that point is preferred.
     */
    public static SubLevelAccess findSubLevelAt(Level level, Vec3 pos) {
        if (level == null || pos == null) return null;
        SubLevelAccess first = null;
        try {
            BoundingBox3d box = new BoundingBox3d(pos.x - 0.5, pos.y - 0.5, pos.z - 0.5, pos.x + 0.5, pos.y + 0.5, pos.z + 0.5);
            for (SubLevelAccess subLevel : SableCompanion.INSTANCE.getAllIntersecting(level, box)) {
                if (first == null) first = subLevel;
                Level subLevelLevel = getSubLevelLevel(subLevel);
                if (subLevelLevel == null) continue;
                BlockPos local = BlockPos.containing(subLevel.logicalPose().transformPositionInverse(pos));
                if (!subLevelLevel.getBlockState(local).isAir()) return subLevel;
            }
        } catch (Exception ignored) {}
        return first;
    }

    /**
     * The sub-level of the given level with this id, or null.
     */
    public static SubLevelAccess findSubLevel(ServerLevel level, UUID id) {
        if (level == null || id == null) return null;
        try {
            ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
            if (container == null) return null;
            for (SubLevel subLevel : container.getAllSubLevels()) {
                if (id.equals(subLevel.getUniqueId())) return subLevel;
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * The level itself when it is a sub-level's level, otherwise null.
     */
    public static SubLevelAccess getSubLevelAccessOf(Level level) {
        if (level instanceof SubLevelAccess access) return access;
        return null;
    }

    /**
     * Resolves a target id on the server: a live entity first (aimed at the middle of its box),
     * then a sub-level (its projected centre). Returns null when the id matches neither.
     */
    public static TargetData resolveTarget(Level level, UUID id) {
        if (!(level instanceof ServerLevel serverLevel) || id == null) return null;

        Entity entity = serverLevel.getEntity(id);
        if (entity != null && entity.isAlive()) {
            Vec3 position = entity.position().add(0, entity.getBbHeight() / 2.0, 0);
            return new TargetData(position, entity.getDeltaMovement());
        }

        SubLevelAccess subLevel = findSubLevel(serverLevel, id);
        if (subLevel == null) return null;
        Vec3 position = getProjectedCenter(subLevel);
        if (position == null) return null;

        Vec3 velocity = Vec3.ZERO;
        try {
            if (subLevel instanceof ServerSubLevel ssl) {
                RigidBodyHandle handle = RigidBodyHandle.of(ssl);
                if (handle != null && handle.isValid()) {
                    Vector3dc v = handle.getLinearVelocity();
                    // Blocks per second to blocks per tick.
                    if (v != null) velocity = new Vec3(v.x(), v.y(), v.z()).scale(1.0 / 20.0);
                }
            }
        } catch (Exception ignored) {}
        return new TargetData(position, velocity);
    }

    /**
     * The block cell at a world point: inside the sub-level found there (in its local
     * coordinates) when it has a block at that point, otherwise the world cell.
     */
    public static LevelBlock blockAt(ServerLevel level, Vec3 point) {
        SubLevelAccess subLevel = findSubLevelAt(level, point);
        if (subLevel != null) {
            Level subLevelLevel = getSubLevelLevel(subLevel);
            if (subLevelLevel != null) {
                try {
                    BlockPos local = BlockPos.containing(subLevel.logicalPose().transformPositionInverse(point));
                    if (!subLevelLevel.getBlockState(local).isAir()) return new LevelBlock(subLevelLevel, local);
                } catch (Exception ignored) {}
            }
        }
        return new LevelBlock(level, BlockPos.containing(point));
    }
}
