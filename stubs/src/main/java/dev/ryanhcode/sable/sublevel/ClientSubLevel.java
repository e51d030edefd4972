// Stand-in for the host class dev.ryanhcode.sable.sublevel.ClientSubLevel.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Client mirror of a server sub-level: same id and plot, pose and velocities copied on sync.
 */
public class ClientSubLevel extends SubLevel {
    public ClientSubLevel(Level level, UUID uniqueId, LevelPlot plot) {
        super(level, uniqueId, plot);
    }

    /** Copies the server state into this mirror. */
    public void syncFrom(SubLevel source) {
        this.name = source.getName();
        this.pose.set(source.logicalPose());
        this.linearVelocity.set(source.linearVelocity());
        this.angularVelocity.set(source.angularVelocity());
        BoundingBox3ic box = source.getPlot().getBoundingBox();
        this.plot.expandTo(new BlockPos(box.minX(), box.minY(), box.minZ()));
        this.plot.expandTo(new BlockPos(box.maxX(), box.maxY(), box.maxZ()));
    }
}
