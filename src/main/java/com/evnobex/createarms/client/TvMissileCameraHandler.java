/*
 * Drives a first-person camera that follows a guided missile on the client. handleControlPayload
 * is fed by a server control packet. It switches the mode on or off, creates or discards a camera
 * entity, and moves the game's camera onto that entity. While the mode is active, onClientTick
 * moves that camera each tick to the missile's world position and nose direction. It also derives
 * a speed from the camera's movement and sends the held movement keys back to the server. Both
 * methods share the static fields below and run on the client main thread.
 */
package com.evnobex.createarms.client;

import com.evnobex.createarms.block.TvMissileBlockEntity;
import com.evnobex.createarms.entity.CameraDummyEntity;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModEntities;
import com.evnobex.createarms.util.SableHelper;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Quaterniondc;
import org.joml.Vector3d;

@EventBusSubscriber(modid = "createarms", value = Dist.CLIENT)
public class TvMissileCameraHandler {
    /**
     * Set only by the control packet; while true, each client tick steers the camera and sends
     * input.
     */
    private static boolean active = false;
    /**
     * Missile block position in the sub-level's local coordinates; it is projected to world space
     * each tick.
     */
    private static BlockPos localMissilePos = BlockPos.ZERO;
    /**
     * Text form of the sub-level UUID, which keys ACTIVE_MISSILES and is echoed in every input
     * packet; an empty value means the tick does nothing.
     */
    private static String subLevelIdStr = "";
    private static CameraDummyEntity cameraDummy = null;
    /**
     * Camera position from the previous tick, null until the first update after each control
     * packet.
     */
    private static Vec3 lastCameraPos = null;
    private static double trackedSpeed = 0.0;

    public static boolean isActive() {
        return active;
    }

    /**
     * Speed of the tracked missile in blocks per second, from how far the camera moved last tick.
     */
    public static double getTrackedSpeed() {
        return trackedSpeed;
    }

    public static void handleControlPayload(ModPackets.TvMissileControlPayload payload, IPayloadContext ctx) {
        // enqueueWork defers the body to the main client thread, so these fields do not change in
        // the middle of a tick.
        ctx.enqueueWork(() -> {
            active = payload.active();
            localMissilePos = payload.missilePos();
            subLevelIdStr = payload.subLevelId();
            // Clearing the last position keeps a speed from being measured across two different
            // flights.
            lastCameraPos = null;
            trackedSpeed = 0.0;

            Minecraft mc = Minecraft.getInstance();
            if (!active) {
                // The player view is restored only if the dummy still holds the camera, so a
                // camera set elsewhere is left alone.
                if (mc.getCameraEntity() == cameraDummy) {
                    mc.setCameraEntity(mc.player);
                }
                if (cameraDummy != null) {
                    cameraDummy.discard();
                    cameraDummy = null;
                }
            } else if (mc.level != null) {
                if (cameraDummy == null) {
                    cameraDummy = new CameraDummyEntity(ModEntities.CAMERA_DUMMY.get(), mc.level);
                }
                mc.setCameraEntity(cameraDummy);
            }
        });
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        if (active && !subLevelIdStr.isEmpty()) {
            try {
                // A malformed id throws here. The catch below swallows it, as it does any failure
                // in the camera update, and the input packet is still sent this tick.
                UUID uuid = UUID.fromString(subLevelIdStr);
                var tvMissile = TvMissileBlockEntity.ACTIVE_MISSILES.get(uuid);
                // If the missile is not registered or has no containing sub-level, the camera
                // keeps its last pose and the speed is not updated.
                if (tvMissile != null) {
                    SubLevelAccess csl = SableCompanion.INSTANCE.getContaining(tvMissile);
                    if (csl != null) {
                        // ミサイルの位置と姿勢から cameraDummy の位置・向きを毎Tick更新する。
                        Vec3 globalPos = SableHelper.projectToWorld(mc.level, Vec3.atCenterOf(localMissilePos));
                        Quaterniondc rot = csl.logicalPose().orientation();
                        Vector3d dirJ = new Vector3d(tvMissile.getFacing().getStepX(), tvMissile.getFacing().getStepY(), tvMissile.getFacing().getStepZ());
                        dirJ.rotate(rot);
                        // Normalizing keeps y within [-1, 1], so asin cannot return NaN from
                        // rounding.
                        Vec3 dirVec = new Vec3(dirJ.x, dirJ.y, dirJ.z).normalize();
                        // The nose is the missile's facing rotated by the sub-level orientation.
                        // Facing north with no rotation the direction is (0,0,-1), giving yaw
                        // ±180° (facing -Z) and pitch 0. A positive pitch comes from a downward
                        // direction and means looking down.
                        float yaw = (float) Math.toDegrees(Math.atan2(-dirVec.x, dirVec.z));
                        // Example: facing east, (1,0,0), gives yaw atan2(-1, 0) = -90° and pitch
                        // 0; pointing straight down, (0,-1,0), gives pitch 90°.
                        float pitch = (float) Math.toDegrees(Math.asin(-dirVec.y));

                        if (cameraDummy == null) {
                            cameraDummy = new CameraDummyEntity(ModEntities.CAMERA_DUMMY.get(), mc.level);
                            mc.setCameraEntity(cameraDummy);
                        }
                        // 20 ticks per second. The first tick after a (re)activation has no
                        // earlier position and keeps the speed at 0.
                        if (lastCameraPos != null) trackedSpeed = lastCameraPos.distanceTo(globalPos) * 20.0;
                        lastCameraPos = globalPos;
                        cameraDummy.setPos(globalPos.x, globalPos.y, globalPos.z);
                        cameraDummy.setXRot(pitch);
                        cameraDummy.setYRot(yaw);
                    }
                }
            } catch (Exception ignored) {}

            // Opposite keys cancel, so forward and back held together give 0. Left is +1 and right
            // is -1.
            float forwardInput = 0f;
            float strafeInput = 0f;

            if (mc.options.keyUp.isDown()) forwardInput += 1f;
            if (mc.options.keyDown.isDown()) forwardInput -= 1f;
            if (mc.options.keyLeft.isDown()) strafeInput += 1f;
            if (mc.options.keyRight.isDown()) strafeInput -= 1f;

            boolean boost = mc.options.keyShift.isDown();
            boolean selfDestruct = mc.options.keyJump.isDown();

            // Sent every tick while active, even when no key is held, so the server also receives
            // zero input.
            PacketDistributor.sendToServer(new ModPackets.TvMissileInputPayload(
                    subLevelIdStr, forwardInput, strafeInput, boost, selfDestruct
            ));
        }
    }
}
