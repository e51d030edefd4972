package com.evnobex.createarms.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.core.Direction;

/**
 * Generic rotation engine for both BlockEntity and Entity rendering.
 * Accepts a per-missile MissileModelConfig.
 */
public class RotationEngine {

    /**
     * Rotate the PoseStack for a projectile mounted inside a BlockEntity.
     */
    public static void applyBlockRotation(PoseStack poseStack, Direction blockFacing,
                                           MissileModelConfig config) {
        // blockFacing is not read here, so only the model's native-front correction about Y is
        // applied.
        float nativeAngle = getAngleFromDirection(config.getNativeFront());
        poseStack.mulPose(Axis.YP.rotationDegrees(nativeAngle));
    }

    /**
     * Rotate the PoseStack for a projectile flying as an Entity.
     */
    public static void applyEntityRotation(PoseStack poseStack,
                                            float yaw, float pitch,
                                            MissileModelConfig config) {
        float nativeAngle = getAngleFromDirection(config.getNativeFront());
        // PoseStack applies the last rotation pushed to the vertices first. The native-front
        // correction acts in model space, then pitch, then yaw. Reordering these tilts the missile
        // about the wrong axis.
        poseStack.mulPose(Axis.YP.rotationDegrees(-yaw));
        poseStack.mulPose(Axis.XP.rotationDegrees(-pitch));
        poseStack.mulPose(Axis.YP.rotationDegrees(nativeAngle));
    }

    /**
     * Converts a Direction to the corresponding rotation angle in degrees.
     */
    public static float getAngleFromDirection(Direction dir) {
        // Degrees about +Y, with SOUTH as zero.
        return switch (dir) {
            case SOUTH -> 0.0f;
            case WEST -> -90.0f;
            case NORTH -> 180.0f;
            case EAST -> 90.0f;
            // UP, DOWN and any other value fall back to 0, the same as SOUTH.
            default -> 0.0f;
        };
    }
}
