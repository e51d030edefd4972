/*
 * Renders a VLS cell block entity with GeckoLib as an entity-cutout model. Its orientation is read
 * from the block's FACING property and applied through DevRenderOverrides.applyBlockRotation
 * instead of the base rotateBlock. The rotation sits between a push and a pop around the GeckoLib
 * render, so it stays local to this block entity.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.VlsCellBlock;
import com.evnobex.createarms.block.VlsCellBlockEntity;
import com.evnobex.createarms.client.DevRenderOverrides;
import com.evnobex.createarms.client.model.VlsCellModel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class VlsCellRenderer extends GeoBlockRenderer<VlsCellBlockEntity> {
    public VlsCellRenderer(BlockEntityRendererProvider.Context context) {
        super(new VlsCellModel());
    }

    @Override
    public RenderType getRenderType(VlsCellBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityCutout(texture);
    }

    /**
     * Empty so the base renderer adds no facing rotation on top of the one applied in render.
     */
    protected void rotateBlock(Direction facing, PoseStack poseStack) {
        // No rotation of its own
    }

    @Override
    public void render(VlsCellBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // NORTH is used when the block state has no VlsCellBlock.FACING property.
        Direction dir = Direction.NORTH;
        if (blockEntity.getBlockState().hasProperty(VlsCellBlock.FACING)) {
            dir = blockEntity.getBlockState().getValue(VlsCellBlock.FACING);
        }
        
        // Pushing before the rotation lets the pop after rendering undo it for whatever draws
        // next.
        poseStack.pushPose();
        
        // Apply dev tool block rotation
        DevRenderOverrides.applyBlockRotation(poseStack, dir);

        super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.popPose();
    }
}
