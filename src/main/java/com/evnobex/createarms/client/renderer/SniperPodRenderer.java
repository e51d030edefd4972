/*
 * Renders the sniper pod block entity with GeckoLib, drawing its texture as an entity cutout. It
 * turns the model to the block's facing inside render rather than in rotateBlock. render pushes a
 * pose, rotates about the block centre, and lets DevRenderOverrides add local transforms keyed by
 * the block entity's simple class name. It then runs the GeckoLib render and pops the pose, so
 * none of these transforms carry over to later block entities.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.SniperPodBlockEntity;
import com.evnobex.createarms.client.DevRenderOverrides;
import com.evnobex.createarms.client.model.SniperPodModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class SniperPodRenderer extends GeoBlockRenderer<SniperPodBlockEntity> {

    public SniperPodRenderer(BlockEntityRendererProvider.Context context) {
        super(new SniperPodModel());
    }

    @Override
    public RenderType getRenderType(SniperPodBlockEntity animatable,
                                    ResourceLocation texture,
                                    MultiBufferSource bufferSource,
                                    float partialTick) {
        // Cutout draws texture pixels either fully or not at all, with no blending.
        return RenderType.entityCutout(texture);
    }

    /**
     * Left empty so the facing rotation is not applied a second time on top of the one in render.
     */
    @Override
    protected void rotateBlock(Direction facing, PoseStack poseStack) {
        // Facing rotation is applied in render() so local-space transforms nest inside it.
    }

    @Override
    public void render(SniperPodBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();

        // 1. Rotate model to face the correct horizontal direction
        Direction dir = Direction.SOUTH;
        // HORIZONTAL_FACING wins if present, FACING is the fallback, and SOUTH stays when the
        // state has neither.
        if (blockEntity.getBlockState().hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            dir = blockEntity.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
        } else if (blockEntity.getBlockState().hasProperty(BlockStateProperties.FACING)) {
            dir = blockEntity.getBlockState().getValue(BlockStateProperties.FACING);
        }

        float facingYaw = dir.toYRot();

        // Moving to the block centre first makes the yaw spin the model in place; NORTH gives 180
        // degrees and the model stays inside its own block space.
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(facingYaw));
        poseStack.translate(-0.5, 0.0, -0.5);

        // 2. Apply local-space offsets and rotations nested inside the block rotation
        DevRenderOverrides.applyLocalSpaceTransform(poseStack, blockEntity.getClass().getSimpleName());

        super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.popPose();
    }
}
