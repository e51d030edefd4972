/*
 * Draws the CIC terminal through GeckoLib with a cutout render type. It turns the model about the
 * vertical line through the block center according to its facing, with GeckoLib's own facing
 * rotation suppressed so the turn happens once. The per-direction angles match those in
 * ApgRadarRenderer.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.CicTerminalBlockEntity;
import com.evnobex.createarms.client.model.CicTerminalModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class CicTerminalRenderer extends GeoBlockRenderer<CicTerminalBlockEntity> {

    public CicTerminalRenderer(BlockEntityRendererProvider.Context context) {
        super(new CicTerminalModel());
    }

    @Override
    public RenderType getRenderType(CicTerminalBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityCutout(texture);
    }

    @Override
    protected void rotateBlock(Direction facing, PoseStack poseStack) {
        // Disabled default Geckolib rotation, handled in render()
    }

    @Override
    public void render(CicTerminalBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();

        // Rotate based on facing
        Direction dir = Direction.SOUTH;
        // SOUTH is used when neither facing property exists, and HORIZONTAL_FACING is checked
        // first.
        if (blockEntity.getBlockState().hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            dir = blockEntity.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
        } else if (blockEntity.getBlockState().hasProperty(BlockStateProperties.FACING)) {
            dir = blockEntity.getBlockState().getValue(BlockStateProperties.FACING);
        }

        float facingYaw;
        // Against Direction.toYRot (SOUTH 0, WEST 90, NORTH 180, EAST 270), NORTH and SOUTH are
        // swapped while WEST and EAST keep their angles. Only UP or DOWN from FACING reach the
        // default.
        switch (dir) {
            case NORTH -> facingYaw = 0.0f;
            case SOUTH -> facingYaw = 180.0f;
            case WEST -> facingYaw = 90.0f;
            case EAST -> facingYaw = 270.0f;
            default -> facingYaw = dir.toYRot();
        }

        // Apply rotation centered on the block's X/Z
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(facingYaw));
        poseStack.translate(-0.5f, 0.0f, -0.5f);

        super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        // Popping undoes the facing turn before the next block entity is drawn.
        poseStack.popPose();
    }
}
