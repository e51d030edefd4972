/*
 * Renders the MFD controller block entity through GeckoLib, turning the model about the vertical
 * axis to the block's facing. The facing comes from FACING, then HORIZONTAL_FACING, defaulting to
 * NORTH. It maps to a yaw by a table of its own before the parent draws inside a push/pop pair.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.MFDControllerBlockEntity;
import com.evnobex.createarms.client.model.MFDControllerModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class MFDControllerRenderer extends GeoBlockRenderer<MFDControllerBlockEntity> {

    /**
     * Alias of the dynamic screen texture location that MfdTextureManager registers against its
     * off-screen render target.
     */
    private static final ResourceLocation SCREEN_TEX = MfdTextureManager.MFD_DYNAMIC_TEXTURE;

    public MFDControllerRenderer(BlockEntityRendererProvider.Context context) {
        super(new MFDControllerModel());
    }

    @Override
    public RenderType getRenderType(MFDControllerBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // Unlike the other renderers here, it keeps GeckoLib's default render type instead of
        // forcing cutout.
        return super.getRenderType(animatable, texture, bufferSource, partialTick);
    }

    /**
     * Left empty so that only the yaw from render turns the model.
     */
    protected void rotateBlock(Direction direction, PoseStack poseStack) {

    }

    @Override
    public void render(MFDControllerBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        
        Direction dir = Direction.NORTH;
        if (blockEntity.getBlockState().hasProperty(BlockStateProperties.FACING)) {
            dir = blockEntity.getBlockState().getValue(BlockStateProperties.FACING);
        } else if (blockEntity.getBlockState().hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            dir = blockEntity.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
        }

        // EAST and WEST are the reverse of Direction.toYRot, which gives 270 and 90. A block with
        // no facing property defaults to NORTH and so turns 180°. UP and DOWN fall back to toYRot.
        float yaw = switch (dir) {
            case NORTH -> 180.0F;
            case SOUTH -> 0.0F;
            case EAST -> 90.0F;
            case WEST -> 270.0F;
            default -> dir.toYRot();
        };

        // Pivoting on the bottom-face centre turns the model in place without lifting it.
        poseStack.translate(0.5, 0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
        poseStack.translate(-0.5, 0, -0.5);

        super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.popPose();
    }
}
