/*
 * Renders the jamming pod block entity with GeckoLib, turning the model about the vertical axis to
 * the block's facing and enlarging it 2.5 times. Unlike the dispenser renderer, HORIZONTAL_FACING
 * is checked before FACING, and SOUTH is the default. A development hook may then adjust the pose
 * by class name before the parent draws, all within one push/pop pair.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.JammingPodBlockEntity;
import com.evnobex.createarms.client.DevRenderOverrides;
import com.evnobex.createarms.client.model.JammingPodModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class JammingPodRenderer extends GeoBlockRenderer<JammingPodBlockEntity> {
    public JammingPodRenderer(BlockEntityRendererProvider.Context context) {
        super(new JammingPodModel());
    }

    @Override
    public RenderType getRenderType(JammingPodBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityCutout(texture);
    }

    /**
     * Left empty so that the facing yaw computed in render is the only rotation applied.
     */
    protected void rotateBlock(Direction direction, PoseStack poseStack) {}

    @Override
    public void render(JammingPodBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();

        Direction dir = Direction.SOUTH;
        if (blockEntity.getBlockState().hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            dir = blockEntity.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
        } else if (blockEntity.getBlockState().hasProperty(BlockStateProperties.FACING)) {
            dir = blockEntity.getBlockState().getValue(BlockStateProperties.FACING);
        }
        float facingYaw = dir.toYRot();

        // The pivot is the centre of the bottom face, so the scaled model stays on the block's
        // floor. A one-block model then spans -0.75 to 1.75 horizontally, overhanging 0.75 on each
        // side, and 0 to 2.5 vertically.
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(facingYaw));
        poseStack.scale(2.5F, 2.5F, 2.5F);
        poseStack.translate(-0.5, 0.0, -0.5);

        // The hook is keyed by the simple class name and runs after the scale, so any transform it
        // adds acts in the enlarged, rotated local space.
        DevRenderOverrides.applyLocalSpaceTransform(poseStack, blockEntity.getClass().getSimpleName());

        super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.popPose();
    }
}
