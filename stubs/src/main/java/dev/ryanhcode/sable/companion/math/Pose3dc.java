// Stand-in for the host class dev.ryanhcode.sable.companion.math.Pose3dc.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Read-only pose of a sub-level: the plot point {@link #rotationPoint()} sits at the world point
 * {@link #position()}, and the plot is turned by {@link #orientation()} around it.
 * world = position + orientation * (plot - rotationPoint).
 */
public interface Pose3dc {
    Vector3dc position();

    Quaterniondc orientation();

    Vector3dc rotationPoint();

    /** Plot coordinates to world coordinates. */
    default Vec3 transformPosition(Vec3 plotPos) {
        Vector3d v = new Vector3d(plotPos.x, plotPos.y, plotPos.z).sub(rotationPoint());
        orientation().transform(v);
        v.add(position());
        return new Vec3(v.x, v.y, v.z);
    }

    /** World coordinates to plot coordinates. */
    default Vec3 transformPositionInverse(Vec3 worldPos) {
        Vector3d v = new Vector3d(worldPos.x, worldPos.y, worldPos.z).sub(position());
        orientation().transformInverse(v);
        v.add(rotationPoint());
        return new Vec3(v.x, v.y, v.z);
    }
}
