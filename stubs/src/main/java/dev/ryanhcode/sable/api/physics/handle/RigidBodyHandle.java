// Stand-in for the host class dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Access to the rigid body of a server sub-level. Velocities are in blocks per second; the
 * angular velocity is a world-space axis times rad/s. The body itself lives in the sub-level, so
 * every handle of one sub-level sees the same state.
 */
public final class RigidBodyHandle {
    private final ServerSubLevel subLevel;

    private RigidBodyHandle(ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    /** Handle of the sub-level's body, or null for a null sub-level. */
    public static RigidBodyHandle of(ServerSubLevel subLevel) {
        return subLevel == null ? null : new RigidBodyHandle(subLevel);
    }

    /** False once the sub-level was removed. */
    public boolean isValid() {
        return !subLevel.isRemoved();
    }

    public Vector3dc getLinearVelocity() {
        return new Vector3d(subLevel.linearVelocity());
    }

    public Vector3dc getAngularVelocity() {
        return new Vector3d(subLevel.angularVelocity());
    }

    public void addLinearAndAngularVelocity(Vector3dc linear, Vector3dc angular) {
        if (linear != null) subLevel.linearVelocity().add(linear);
        if (angular != null) subLevel.angularVelocity().add(angular);
    }

    /** Moves the body to the position and orientation at once (velocities are kept). */
    public void teleport(Vector3dc position, Quaterniondc orientation) {
        subLevel.logicalPose().position().set(position);
        subLevel.logicalPose().orientation().set(orientation).normalize();
    }
}
