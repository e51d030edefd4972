/*
 * Runs a player-steered missile that flies inside a physics sub-level. Each tick, after the parent
 * tick, it finds the containing sub-level and records this entity in a static map keyed by that
 * sub-level's UUID, so the steering input handler can look it up by UUID. On the server it sends
 * the owner a control payload carrying the sub-level id after 20 ticks alive. It then drives the
 * rigid body toward a target linear and angular velocity, built from the stored inputs that
 * setSteerInputs last set. explode and setRemoved send a release payload once that first payload
 * has gone out, and drop the map entry.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.missile.GuidanceType;
import com.evnobex.createarms.missile.LaunchType;
import com.evnobex.createarms.missile.MissileProperties;
import com.evnobex.createarms.missile.MissileSpeed;
import com.evnobex.createarms.missile.MissileTurnRate;
import com.evnobex.createarms.missile.WarheadType;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModBlocks;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class TvMissileBlockEntity extends AbstractShipMissileBlockEntity {
    /**
     * Keyed by sub-level UUID. Entries leave only through the two-argument remove, so an instance
     * can delete only a mapping that still points to itself.
     */
    public static final Map<UUID, TvMissileBlockEntity> ACTIVE_MISSILES = new ConcurrentHashMap<>();
    /**
     * The steer fields keep the last values passed to setSteerInputs and are never reset here, so
     * an input stays in force until the next call replaces it.
     */
    private float steerForward = 0.0f;
    private float steerStrafe = 0.0f;
    private boolean steerBoost = false;
    /**
     * Set once when the control payload is sent; explode and setRemoved check it so a release is
     * sent only if control was granted first.
     */
    private boolean cameraSyncSent = false;
    private UUID registeredSubLevelUUID = null;

    public TvMissileBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.TV_MISSILE_BE.get(), pos, state);
    }

    @Override
    public MissileProperties getMissileProperties() {
        // Builds a new object on every call, always with the same fixed values.
        return new MissileProperties(
                MissileSpeed.MEDIUM,
                MissileTurnRate.HIGH,
                WarheadType.MEDIUM_YIELD,
                GuidanceType.GPS,
                LaunchType.DIRECT_FIRE,
                32.0f
        );
    }

    /**
     * Values are stored without clamping, and the tick multiplies them straight into the turn
     * rate; forward 2.0 asks for a pitch rate of 3.6.
     */
    public void setSteerInputs(float forward, float strafe, boolean boost) {
        this.steerForward = forward;
        this.steerStrafe = strafe;
        this.steerBoost = boost;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level == null || !isActive()) return;

        // Null when the block is not inside a sub-level; subLevelIdStr then stays empty, which
        // blocks the camera sync, and the instanceof check below fails, so no physics is applied.
        SubLevelAccess containing = SableCompanion.INSTANCE.getContaining(this);
        String subLevelIdStr = "";
        if (containing != null) {
            UUID subLevelUUID = containing.getUniqueId();
            subLevelIdStr = subLevelUUID.toString();
            // Only the first sub-level UUID seen is registered. This runs before the side check,
            // so client instances register too, but never over the server's instance: in a
            // single-player game both sides share the map, and the input handler needs the server's.
            if (registeredSubLevelUUID == null) {
                registeredSubLevelUUID = subLevelUUID;
                if (this.level.isClientSide()) ACTIVE_MISSILES.putIfAbsent(subLevelUUID, this);
                else ACTIVE_MISSILES.put(subLevelUUID, this);
            }
        }

        if (!this.level.isClientSide()) {
            ServerLevel sl = (ServerLevel) this.level;
            net.minecraft.server.level.ServerPlayer owner = null;
            UUID ownerId = getOwnerUUID();
            if (ownerId != null) {
                // Null when the owner is offline; the camera sync is skipped but the velocity
                // control below still runs.
                owner = sl.getServer().getPlayerList().getPlayer(ownerId);
            }

            // Sync camera control to the client after 1 second of flight, once the sub-level UUID is resolved
            if (owner != null && getTicksAlive() >= 20 && !cameraSyncSent && !subLevelIdStr.isEmpty()) {
                // The flag is set before sending, so the payload goes out at most once per
                // instance.
                cameraSyncSent = true;
                PacketDistributor.sendToPlayer(owner, new ModPackets.TvMissileControlPayload(true, this.worldPosition, subLevelIdStr));
            }

            if (containing instanceof ServerSubLevel ssl) {
                RigidBodyHandle handle = RigidBodyHandle.of(ssl);
                if (handle != null && handle.isValid()) {
                    // The facing normal is in the sub-level's local frame and is rotated by the
                    // pose orientation into world space; if reading the pose throws, the unrotated
                    // local facing is used.
                    Vec3 dirVec = Vec3.atLowerCornerOf(getFacing().getNormal()).normalize();
                    try {
                        Quaterniondc rot = ssl.logicalPose().orientation();
                        Vector3d dirJ = new Vector3d(dirVec.x, dirVec.y, dirVec.z);
                        dirJ.rotate(rot);
                        dirVec = new Vec3(dirJ.x, dirJ.y, dirJ.z).normalize();
                    } catch (Exception ignored) {}

                    // Both velocities are read once, and each change is target minus current, so
                    // after the add the body sits exactly on the target; gravity or collisions
                    // between ticks are corrected on the next tick.
                    Vector3dc currentLinear = handle.getLinearVelocity();
                    Vector3dc currentAngular = handle.getAngularVelocity();

                    if (getTicksAlive() < 20) {
                        // First second: hold launch speed along the facing and cancel any spin
                        Vec3 targetLinearVec = dirVec.scale(1.2);
                        Vector3d linearDiff = new Vector3d(
                                targetLinearVec.x - currentLinear.x(),
                                targetLinearVec.y - currentLinear.y(),
                                targetLinearVec.z - currentLinear.z()
                        );
                        Vector3d angularDiff = new Vector3d(
                                0.0 - currentAngular.x(),
                                0.0 - currentAngular.y(),
                                0.0 - currentAngular.z()
                        );
                        handle.addLinearAndAngularVelocity(linearDiff, angularDiff);
                    } else {
                        // Manual steering: track the target speed and the player-commanded turn rate
                        double targetSpeed = steerBoost ? 2.5 : 1.2;
                        Vec3 targetLinearVec = dirVec.scale(targetSpeed);
                        double targetTurnSpeed = 1.8;
                        Vec3 targetAngularVec = Vec3.ZERO;

                        // Falls back to world up when the orientation can't be read, matching the
                        // facing fallback above.
                        Vec3 up = new Vec3(0, 1, 0);
                        try {
                            Quaterniondc rot = ssl.logicalPose().orientation();
                            Vector3d upJ = new Vector3d(0, 1, 0);
                            upJ.rotate(rot);
                            up = new Vec3(upJ.x, upJ.y, upJ.z).normalize();
                        } catch (Exception ignored) {}
                        // right completes a frame with the nose and up, and serves as the pitch
                        // axis; up serves as the yaw axis.
                        Vec3 right = dirVec.cross(up).normalize();

                        // With no input the angular target stays zero, so existing spin is
                        // cancelled every tick. The values are angular velocities, not torques.
                        // For example, forward 1 and strafe 0.5 give 1.8 about -right (nose
                        // down) plus 0.9 about up (a left turn, as the left key asks).
                        if (steerForward != 0.0f || steerStrafe != 0.0f) {
                            Vec3 pitchTorque = right.scale(steerForward * targetTurnSpeed * -1.0);
                            Vec3 yawTorque = up.scale(steerStrafe * targetTurnSpeed);
                            targetAngularVec = pitchTorque.add(yawTorque);
                        }

                        Vector3d linearDiff = new Vector3d(
                                targetLinearVec.x - currentLinear.x(),
                                targetLinearVec.y - currentLinear.y(),
                                targetLinearVec.z - currentLinear.z()
                        );
                        Vector3d angularDiff = new Vector3d(
                                targetAngularVec.x - currentAngular.x(),
                                targetAngularVec.y - currentAngular.y(),
                                targetAngularVec.z - currentAngular.z()
                        );

                        handle.addLinearAndAngularVelocity(linearDiff, angularDiff);
                    }
                }
            }
        }
    }

    private void cleanUpActiveRegister() {
        // The two-argument remove leaves the map alone when another instance now owns the key.
        if (registeredSubLevelUUID != null) {
            ACTIVE_MISSILES.remove(registeredSubLevelUUID, this);
            registeredSubLevelUUID = null;
        }
    }

    @Override
    public void explode() {
        if (this.level != null && !this.level.isClientSide()) {
            UUID ownerId = getOwnerUUID();
            if (ownerId != null) {
                net.minecraft.server.level.ServerPlayer owner = this.level.getServer().getPlayerList().getPlayer(ownerId);
                // The release payload is sent only to an online owner who received the control
                // payload.
                if (owner != null && cameraSyncSent) {
                    PacketDistributor.sendToPlayer(owner, new ModPackets.TvMissileControlPayload(false, this.worldPosition, ""));
                }
            }
        }
        // Runs on both sides, before the parent explode.
        cleanUpActiveRegister();
        super.explode();
    }

    @Override
    public void setRemoved() {
        // Same release as in explode. cameraSyncSent is never cleared, so removal after an explode
        // sends the release again.
        if (this.level != null && !this.level.isClientSide() && cameraSyncSent) {
            UUID ownerId = getOwnerUUID();
            if (ownerId != null) {
                net.minecraft.server.level.ServerPlayer owner = this.level.getServer().getPlayerList().getPlayer(ownerId);
                if (owner != null) {
                    PacketDistributor.sendToPlayer(owner, new ModPackets.TvMissileControlPayload(false, this.worldPosition, ""));
                }
            }
        }
        // The map entry is removed before the parent removal, on both sides.
        cleanUpActiveRegister();
        super.setRemoved();
    }
}
