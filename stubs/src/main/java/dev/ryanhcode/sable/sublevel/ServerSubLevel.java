// Stand-in for the host class dev.ryanhcode.sable.sublevel.ServerSubLevel.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Server side of a sub-level: owns the rigid body state and moves it each server tick.
 */
public class ServerSubLevel extends SubLevel {
    /** Gravity, blocks per second squared. */
    public static final double GRAVITY = 9.81;
    /** Length of a server tick in seconds. */
    public static final double TICK_SECONDS = 1.0 / 20.0;

    public ServerSubLevel(ServerLevel level, UUID uniqueId, LevelPlot plot) {
        super(level, uniqueId, plot);
    }

    @Override
    public ServerLevel getLevel() {
        return (ServerLevel) level;
    }

    /**
     * One physics step: gravity, then position and orientation from the velocities. No collisions.
     */
    public void tick() {
        if (removed) return;
        double dt = TICK_SECONDS;
        linearVelocity.y -= GRAVITY * dt;
        pose.position().fma(dt, linearVelocity);

        double omega = angularVelocity.length();
        if (omega > 1.0E-12) {
            Vector3d axis = new Vector3d(angularVelocity).div(omega);
            Quaterniond step = new Quaterniond().rotationAxis(omega * dt, axis.x, axis.y, axis.z);
            step.mul(pose.orientation(), pose.orientation());
            pose.orientation().normalize();
        }
    }

    /** True while at least one non-air block is left in the plot's block box. */
    public boolean hasBlocks() {
        BoundingBox3ic box = plot.getBoundingBox();
        for (int x = box.minX(); x <= box.maxX(); x++) {
            for (int y = box.minY(); y <= box.maxY(); y++) {
                for (int z = box.minZ(); z <= box.maxZ(); z++) {
                    if (!level.getBlockState(new BlockPos(x, y, z)).isAir()) return true;
                }
            }
        }
        return false;
    }

    /** Removes every non-player entity standing in the plot column around the blocks. */
    public void deleteAllEntities() {
        BoundingBox3ic box = plot.getBoundingBox();
        double half = LevelPlot.SIZE / 2.0;
        BlockPos c = plot.getCenterBlock();
        AABB area = new AABB(c.getX() - half, box.minY() - 64, c.getZ() - half,
                c.getX() + half, box.maxY() + 65, c.getZ() + half);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, area)) {
            if (!(entity instanceof Player)) {
                entity.discard();
            }
        }
    }
}
