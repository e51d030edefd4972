/*
 * Draws the chin gun through GeckoLib with a cutout render type. The facing is handed to
 * DevRenderOverrides.applyBlockRotation and then the per-class local transform from
 * DevRenderOverrides is applied, with GeckoLib's own facing rotation disabled so the model is
 * turned only once.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.ChinGunBlockEntity;
import com.evnobex.createarms.client.DevRenderOverrides;
import com.evnobex.createarms.client.model.ChinGunModel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class ChinGunRenderer extends GeoBlockRenderer<ChinGunBlockEntity> {

    public ChinGunRenderer(BlockEntityRendererProvider.Context context) {
        super(new ChinGunModel());
    }

    @Override
    public RenderType getRenderType(ChinGunBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityCutout(texture);
    }

    @Override
    protected void rotateBlock(Direction facing, PoseStack poseStack) {
        // Disable default rotation
    }

    @Override
    public void render(ChinGunBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();

        // SOUTH is used when neither facing property exists, and HORIZONTAL_FACING is checked
        // first.
        Direction dir = Direction.SOUTH;
        if (blockEntity.getBlockState().hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            dir = blockEntity.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
        } else if (blockEntity.getBlockState().hasProperty(BlockStateProperties.FACING)) {
            dir = blockEntity.getBlockState().getValue(BlockStateProperties.FACING);
        }

        // The block rotation precedes the local transform, so the local transform acts in the
        // turned frame; swapping the two calls would move its offsets along world axes instead.
        DevRenderOverrides.applyBlockRotation(poseStack, dir);
        // The key is the runtime class's simple name, so a subclass is looked up under its own
        // name.
        DevRenderOverrides.applyLocalSpaceTransform(poseStack, blockEntity.getClass().getSimpleName());

        super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        // Popping restores the stack so neither override transform leaks to later block entities.
        poseStack.popPose();
    }
}
