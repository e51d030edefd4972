// Stand-in for the host class dev.ryanhcode.sable.sublevel.SubLevel.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/**
 * A group of blocks kept in a plot of its parent level and shown in the world through its pose.
 * Velocities are in blocks per second; the angular velocity is a world-space axis times rad/s.
 */
public abstract class SubLevel implements SubLevelAccess {
    protected final Level level;
    protected final UUID uniqueId;
    protected final LevelPlot plot;
    protected final Pose3d pose = new Pose3d();
    protected final Vector3d linearVelocity = new Vector3d();
    protected final Vector3d angularVelocity = new Vector3d();
    protected String name;
    protected boolean removed;

    protected SubLevel(Level level, UUID uniqueId, LevelPlot plot) {
        this.level = level;
        this.uniqueId = uniqueId;
        this.plot = plot;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    /** The parent level; the sub-level's blocks live in its plot there. */
    public Level getLevel() {
        return level;
    }

    public LevelPlot getPlot() {
        return plot;
    }

    @Override
    public Pose3d logicalPose() {
        return pose;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void markRemoved() {
        this.removed = true;
    }

    public Vector3d linearVelocity() {
        return linearVelocity;
    }

    public Vector3d angularVelocity() {
        return angularVelocity;
    }

    /** World-space velocity of the body point at the given world position. */
    public Vec3 getVelocityAtWorld(Vec3 worldPos) {
        Vector3d r = new Vector3d(worldPos.x, worldPos.y, worldPos.z).sub(pose.position());
        Vector3d v = new Vector3d(angularVelocity).cross(r).add(linearVelocity);
        return new Vec3(v.x, v.y, v.z);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + uniqueId + (name != null ? ", " + name : "") + "]";
    }
}
