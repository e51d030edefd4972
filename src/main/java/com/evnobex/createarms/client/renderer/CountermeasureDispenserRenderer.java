/*
 * Renders the countermeasure dispenser block entity through GeckoLib, turning the whole model to
 * match the block's facing first. render reads FACING, then falls back to HORIZONTAL_FACING and
 * then to SOUTH. It rotates about the block centre and hands the rotated pose to the parent
 * renderer. The push/pop pair keeps this rotation from carrying over to whatever is drawn next.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.CountermeasureDispenserBlockEntity;
import com.evnobex.createarms.client.model.CountermeasureDispenserModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class CountermeasureDispenserRenderer extends GeoBlockRenderer<CountermeasureDispenserBlockEntity> {
    public CountermeasureDispenserRenderer(BlockEntityRendererProvider.Context context) {
        super(new CountermeasureDispenserModel());
    }

    @Override
    public RenderType getRenderType(CountermeasureDispenserBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // Cutout rendering drops fully transparent texels instead of blending them, so the model
        // needs no depth sorting.
        return RenderType.entityCutout(texture);
    }

    /**
     * Left empty so that the only facing rotation applied is the one built in render below.
     */
    protected void rotateBlock(Direction direction, PoseStack poseStack) {
    }

    @Override
    public void render(CountermeasureDispenserBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        Direction dir = Direction.SOUTH;
        if (blockEntity.getBlockState().hasProperty(BlockStateProperties.FACING)) {
            dir = blockEntity.getBlockState().getValue(BlockStateProperties.FACING);
        } else if (blockEntity.getBlockState().hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            dir = blockEntity.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
        }
        // Moving to the block centre before rotating and back afterwards makes the turn pivot on
        // the centre rather than on the block's corner.
        poseStack.translate(0.5, 0.5, 0.5);
        // The model's unrotated front points up, so UP falls to default with no turn. For example,
        // FACING=NORTH tips it -90° about X toward north, and DOWN flips it 180°.
        switch (dir) {
            case DOWN: poseStack.mulPose(Axis.XP.rotationDegrees(180)); break;
            case NORTH: poseStack.mulPose(Axis.XP.rotationDegrees(-90)); break;
            case SOUTH: poseStack.mulPose(Axis.XP.rotationDegrees(90)); break;
            case EAST: poseStack.mulPose(Axis.ZP.rotationDegrees(-90)); break;
            case WEST: poseStack.mulPose(Axis.ZP.rotationDegrees(90)); break;
            default: break;
        }
        poseStack.translate(-0.5, -0.5, -0.5);
        super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.popPose();
    }
}
