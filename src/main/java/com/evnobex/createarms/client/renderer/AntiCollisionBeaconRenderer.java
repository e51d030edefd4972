/*
 * Draws the anti-collision beacon through GeckoLib with a cutout render type. It first orients the
 * model to the face it is attached to, then shifts and turns it by offsets stored on the block
 * entity. The light state then picks the packed light: fixed is full bright, flashing is full
 * bright for 2 of every 20 game ticks, and any other value uses the world light passed in.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.AntiCollisionBeaconBlockEntity;
import com.evnobex.createarms.client.model.AntiCollisionBeaconModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class AntiCollisionBeaconRenderer extends GeoBlockRenderer<AntiCollisionBeaconBlockEntity> {

    public AntiCollisionBeaconRenderer(BlockEntityRendererProvider.Context context) {
        super(new AntiCollisionBeaconModel());
    }

    @Override
    public RenderType getRenderType(AntiCollisionBeaconBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityCutout(texture);
    }

    @Override
    public void render(AntiCollisionBeaconBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();

        // The face rotation comes first, so the stored position and rotation offsets below are
        // measured in the attached face's frame.
        NavigationLightsRenderer.applyFaceAttachedRotation(poseStack, blockEntity.getBlockState());

        // Apply position offset
        poseStack.translate(blockEntity.getXOffset(), blockEntity.getYOffset(), blockEntity.getZOffset());

        // Apply rotation offset
        float pitch = blockEntity.getPitchOffset();
        float yaw = blockEntity.getYawOffset();
        float roll = blockEntity.getRollOffset();
        // The center pivot is skipped when all three angles are zero. Otherwise the rotations
        // compose pitch, then yaw, then roll, each about the block center, and reordering them
        // would change the result for combined angles.
        if (pitch != 0.0f || yaw != 0.0f || roll != 0.0f) {
            poseStack.translate(0.5, 0.5, 0.5);
            if (pitch != 0.0f) poseStack.mulPose(Axis.XP.rotationDegrees(pitch));
            if (yaw != 0.0f) poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
            if (roll != 0.0f) poseStack.mulPose(Axis.ZP.rotationDegrees(roll));
            poseStack.translate(-0.5, -0.5, -0.5);
        }

        // Handle Light State: 0=OFF, 1=FLASH, 2=FIXED
        int finalLight = packedLight;
        boolean isLit = false;
        
        // Any value other than 1 or 2 leaves the beacon unlit, and 2 is lit on every frame.
        int state = blockEntity.getLightState();
        if (state == 2) {
            isLit = true;
        } else if (state == 1 && blockEntity.getLevel() != null) {
            long time = blockEntity.getLevel().getGameTime();
            isLit = (time % 20) < 2;
        }

        if (isLit) {
            finalLight = 0xF000F0; // Fullbright
        }

        // Only the light value is replaced; the overlay passes through unchanged, and the pop
        // after it keeps these transforms from leaking to the next block drawn.
        super.render(blockEntity, partialTick, poseStack, bufferSource, finalLight, packedOverlay);
        poseStack.popPose();
    }
}
