/*
 * Draws a GeckoLib navigation light whose brightness follows its light mode. render orients the
 * model by the face it is attached to, then applies the block entity's stored position offsets and
 * pitch/yaw/roll about the block centre. It then decides whether the light is lit and, if so,
 * swaps the world light for full brightness before GeckoLib draws the model.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.NavigationLightsBlockEntity;
import com.evnobex.createarms.client.model.NavigationLightsModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class NavigationLightsRenderer extends GeoBlockRenderer<NavigationLightsBlockEntity> {

    public NavigationLightsRenderer(BlockEntityRendererProvider.Context context) {
        super(new NavigationLightsModel());
    }

    @Override
    public net.minecraft.client.renderer.RenderType getRenderType(NavigationLightsBlockEntity animatable, net.minecraft.resources.ResourceLocation texture, net.minecraft.client.renderer.MultiBufferSource bufferSource, float partialTick) {
        return net.minecraft.client.renderer.RenderType.entityCutout(texture);
    }

    /**
     * Floor lights and states without FACE are left unchanged; ceiling lights are flipped 180°
     * about X and wall lights tipped 90° about X, pivoting on the block centre by translating
     * there and back. Wall lights get the same turn whatever their horizontal facing.
     */
    public static void applyFaceAttachedRotation(com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.world.level.block.state.BlockState state) {
        if (!state.hasProperty(com.evnobex.createarms.block.AbstractLightBlock.FACE)) return;
        
        net.minecraft.world.level.block.state.properties.AttachFace face = state.getValue(com.evnobex.createarms.block.AbstractLightBlock.FACE);
        
        poseStack.translate(0.5, 0.5, 0.5);
        if (face == net.minecraft.world.level.block.state.properties.AttachFace.CEILING) {
            poseStack.mulPose(com.mojang.math.Axis.XP.rotationDegrees(180.0f));
        } else if (face == net.minecraft.world.level.block.state.properties.AttachFace.WALL) {
            poseStack.mulPose(com.mojang.math.Axis.XP.rotationDegrees(90.0f));
        }
        poseStack.translate(-0.5, -0.5, -0.5);
    }

    @Override
    public void render(NavigationLightsBlockEntity blockEntity, float partialTick, com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        
        applyFaceAttachedRotation(poseStack, blockEntity.getBlockState());
        
        // Apply persistent offsets, then rotations pivoting around block center
        poseStack.translate(blockEntity.getXOffset(), blockEntity.getYOffset(), blockEntity.getZOffset());
        
        float pitch = blockEntity.getPitchOffset();
        float yaw = blockEntity.getYawOffset();
        float roll = blockEntity.getRollOffset();
        
        // Because later mulPose calls act on the model first, roll is applied first, then yaw,
        // then pitch, all about the block centre; the whole block is skipped when all three are
        // zero.
        if (pitch != 0 || yaw != 0 || roll != 0) {
            poseStack.translate(0.5, 0.5, 0.5);
            if (pitch != 0) poseStack.mulPose(com.mojang.math.Axis.XP.rotationDegrees(pitch));
            if (yaw != 0) poseStack.mulPose(com.mojang.math.Axis.YP.rotationDegrees(yaw));
            if (roll != 0) poseStack.mulPose(com.mojang.math.Axis.ZP.rotationDegrees(roll));
            poseStack.translate(-0.5, -0.5, -0.5);
        }

        int finalLight = packedLight;
        boolean isLit = false;

        // Day mode forces the lit look whatever the light state. State 2 is steady on, state 1
        // blinks, and any other value keeps world light. For example, game time 25 gives 25 % 20 =
        // 5, so the light is lit, while 35 gives 15, so it is dark. Without a level, a blinking
        // light stays dark.
        if (blockEntity.isDayMode()) {
            isLit = true;
        } else {
            int state = blockEntity.getLightState();
            if (state == 2) {
                isLit = true;
            } else if (state == 1) {
                // Blinking: on 10 ticks, off 10 ticks <-> 20 ticks cycle
                if (blockEntity.getLevel() != null) {
                    long time = blockEntity.getLevel().getGameTime();
                    isLit = (time % 20) < 10;
                }
            }
        }

        if (isLit) {
            finalLight = 0xF000F0; // Full brightness (15, 15)
        }

        // Only the light value passed to GeckoLib changes; the overlay goes through unchanged.
        super.render(blockEntity, partialTick, poseStack, bufferSource, finalLight, packedOverlay);
        
        poseStack.popPose();
    }
}
