/*
 * Draws the chin gun camera through GeckoLib with a cutout render type. It yaws the model by the
 * facing's Direction.toYRot about the block's vertical center line, then applies the per-class
 * local transform from DevRenderOverrides before GeckoLib draws it.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.ChinGunCameraBlockEntity;
import com.evnobex.createarms.client.DevRenderOverrides;
import com.evnobex.createarms.client.model.ChinGunCameraModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class ChinGunCameraRenderer extends GeoBlockRenderer<ChinGunCameraBlockEntity> {

    public ChinGunCameraRenderer(BlockEntityRendererProvider.Context context) {
        super(new ChinGunCameraModel());
    }

    @Override
    public RenderType getRenderType(ChinGunCameraBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityCutout(texture);
    }

    @Override
    protected void rotateBlock(Direction facing, PoseStack poseStack) {
        // Facing rotation is applied in render().
    }

    @Override
    public void render(ChinGunCameraBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        // SOUTH is used when neither facing property exists, and HORIZONTAL_FACING is checked
        // first.
        Direction dir = Direction.SOUTH;
        if (blockEntity.getBlockState().hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            dir = blockEntity.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
        } else if (blockEntity.getBlockState().hasProperty(BlockStateProperties.FACING)) {
            dir = blockEntity.getBlockState().getValue(BlockStateProperties.FACING);
        }

        // toYRot yields SOUTH 0, WEST 90, NORTH 180, EAST 270, so unlike the table in
        // ApgRadarRenderer, NORTH and SOUTH are not swapped here.
        float facingYaw = dir.toYRot();
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(facingYaw));
        poseStack.translate(-0.5, 0.0, -0.5);
        // The key is the runtime class's simple name, so a subclass gets its own entry rather than
        // the parent's. Because it follows the yaw, the transform works in the turned frame.
        DevRenderOverrides.applyLocalSpaceTransform(poseStack, blockEntity.getClass().getSimpleName());
        super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.popPose();
    }
}
