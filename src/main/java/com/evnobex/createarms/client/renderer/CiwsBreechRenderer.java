/*
 * Draws the breech's GeckoLib model with a cutout render type, then overlays a magazine item when
 * the block entity reports one loaded. The overlay runs after the base model inside its own pose
 * push/pop, so its translation and rotation stay local to the item and do not leak into the model
 * or later renderers. The item is oriented from the block state's facing property.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.CiwsBreechBlockEntity;
import com.evnobex.createarms.client.model.CiwsBreechModel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class CiwsBreechRenderer extends GeoBlockRenderer<CiwsBreechBlockEntity> {

    public CiwsBreechRenderer(BlockEntityRendererProvider.Context context) {
        super(new CiwsBreechModel());
    }

    @Override
    public RenderType getRenderType(CiwsBreechBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource,
                                    float partialTick) {
        return RenderType.entityCutout(texture);
    }

    @Override
    public void render(CiwsBreechBlockEntity animatable, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Render standard Geckolib Breech Model
        super.render(animatable, partialTick, poseStack, bufferSource, packedLight, packedOverlay);

        // Render loaded magazine item using matrix math
        if (animatable != null && animatable.hasLoadedMagazine()) {
            // Every push needs the matching popPose below; without it the translate and rotation
            // would stay on the shared stack for the rest of the frame.
            poseStack.pushPose();
            
            // Move to center of the block column
            poseStack.translate(0.5f, 0.0f, 0.5f);
            
            // SOUTH is the fallback when the state has neither facing property; its yaw is 0, so
            // the item is left unrotated.
            net.minecraft.core.Direction dir = net.minecraft.core.Direction.SOUTH;
            // HORIZONTAL_FACING is checked before FACING, so a state with both uses the horizontal
            // one.
            if (animatable.getBlockState().hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
                dir = animatable.getBlockState().getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING);
            } else if (animatable.getBlockState().hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING)) {
                dir = animatable.getBlockState().getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING);
            }
            
            // The yaw is negated before rotating about +Y; for example EAST gives toYRot 270, so
            // the item is rotated by -270 degrees.
            float yRot = -dir.toYRot();
            poseStack.mulPose(com.mojang.math.Axis.YP.rotationDegrees(yRot));
            
            // Magazine offset relative to the block center
            poseStack.translate(0f, 0f, 0f);
            
            // A fresh one-item stack of the registered magazine item is built each frame, so only
            // the magazine's item model is shown, not any stored contents.
            net.minecraft.world.item.ItemStack magStack = new net.minecraft.world.item.ItemStack(com.evnobex.createarms.register.ModItems.CIWS_MAGAZINE_ITEM.get());
            // NONE applies no display-context transform, so placement comes only from the pose
            // stack. The block's own light and overlay values are reused and the random seed is
            // fixed at 0.
            net.minecraft.client.Minecraft.getInstance().getItemRenderer().renderStatic(
                    magStack, net.minecraft.world.item.ItemDisplayContext.NONE, packedLight, packedOverlay,
                    poseStack, bufferSource, animatable.getLevel(), 0);
            
            poseStack.popPose();
        }
    }
}
