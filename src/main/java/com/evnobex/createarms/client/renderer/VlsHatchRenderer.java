/*
 * Renders a VLS hatch block entity with GeckoLib, using an entity-cutout render type. The hatch's
 * FACING value goes to DevRenderOverrides.applyBlockRotation, while the base rotateBlock is
 * emptied so only that rotation applies. The whole transform is wrapped in a push and pop around
 * the GeckoLib render call.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.VlsHatchBlock;
import com.evnobex.createarms.block.VlsHatchBlockEntity;
import com.evnobex.createarms.client.DevRenderOverrides;
import com.evnobex.createarms.client.model.VlsHatchModel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class VlsHatchRenderer extends GeoBlockRenderer<VlsHatchBlockEntity> {
    public VlsHatchRenderer(BlockEntityRendererProvider.Context context) {
        super(new VlsHatchModel());
    }

    @Override
    public RenderType getRenderType(VlsHatchBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityCutout(texture);
    }

    /**
     * Overridden with an empty body; without it the base class would rotate the model again after
     * render's own rotation.
     */
    protected void rotateBlock(Direction facing, PoseStack poseStack) {
        // No rotation of its own
    }

    @Override
    public void render(VlsHatchBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Falls back to NORTH if the state lacks VlsHatchBlock.FACING.
        Direction dir = Direction.NORTH;
        if (blockEntity.getBlockState().hasProperty(VlsHatchBlock.FACING)) {
            dir = blockEntity.getBlockState().getValue(VlsHatchBlock.FACING);
        }
        
        // The pose is pushed here and popped after super.render, keeping the rotation from leaking
        // into other renders.
        poseStack.pushPose();
        
        // Apply dev tool block rotation
        DevRenderOverrides.applyBlockRotation(poseStack, dir);

        super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.popPose();
    }
}
