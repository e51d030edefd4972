/*
 * Draws formation lights through GeckoLib, placing the model by the block's attach face and a
 * per-entity offset and rotation, and brightening it while lit. The pose is built in a fixed
 * order: the attach-face rotation shared with NavigationLightsRenderer, an extra quarter turn for
 * wall mounts, the translation offset, then pitch, yaw and roll about the centre. All of it sits
 * inside one push/pop pair. The entity's light state chooses between world lighting, full
 * brightness and blinking.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.AbstractLightBlock;
import com.evnobex.createarms.block.FormationLightsBlockEntity;
import com.evnobex.createarms.client.model.FormationLightsModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class FormationLightsRenderer extends GeoBlockRenderer<FormationLightsBlockEntity> {
    public FormationLightsRenderer(BlockEntityRendererProvider.Context context) {
        super(new FormationLightsModel());
    }

    @Override
    public RenderType getRenderType(FormationLightsBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityCutout(texture);
    }

    @Override
    public void render(FormationLightsBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();

        NavigationLightsRenderer.applyFaceAttachedRotation(poseStack, blockEntity.getBlockState());

        BlockState blockState = blockEntity.getBlockState();
        // Wall-mounted lights get a further 90° turn about Z, pivoted on the block centre, on top
        // of the shared face rotation.
        if (blockState.hasProperty(AbstractLightBlock.FACE) && blockState.getValue(AbstractLightBlock.FACE) == AttachFace.WALL) {
            poseStack.translate(0.5, 0.5, 0.5);
            poseStack.mulPose(Axis.ZP.rotationDegrees(90));
            poseStack.translate(-0.5, -0.5, -0.5);
        }

        // The offset is applied after the face rotations, so it moves the model along the
        // already-rotated axes.
        poseStack.translate(blockEntity.getXOffset(), blockEntity.getYOffset(), blockEntity.getZOffset());

        float pitch = blockEntity.getPitchOffset();
        float yaw = blockEntity.getYawOffset();
        float roll = blockEntity.getRollOffset();

        // Rotations are skipped when all three are zero. Otherwise they apply in X, Y, Z order
        // about the centre, and changing that order changes the final orientation.
        if (pitch != 0 || yaw != 0 || roll != 0) {
            poseStack.translate(0.5, 0.5, 0.5);
            if (pitch != 0) poseStack.mulPose(Axis.XP.rotationDegrees(pitch));
            if (yaw != 0) poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
            if (roll != 0) poseStack.mulPose(Axis.ZP.rotationDegrees(roll));
            poseStack.translate(-0.5, -0.5, -0.5);
        }

        int finalLight = packedLight;
        boolean isLit = false;
        int state = blockEntity.getLightState();
        // State 2 is always lit and state 1 blinks; any other value keeps the world's packed
        // light.
        if (state == 2) {
            isLit = true;
        } else if (state == 1 && blockEntity.getLevel() != null) {
            long time = blockEntity.getLevel().getGameTime();
            // Blinking follows game time: ticks 0–9 of every 20-tick cycle are lit and ticks 10–19
            // are dark, a one-second cycle at 20 ticks per second. With no level, state 1 stays
            // dark.
            isLit = (time % 20 < 10);
        }

        if (isLit) {
            // 15728880 is the packed full-bright value, with block and sky light both at maximum,
            // so the model ignores surrounding darkness while lit.
            finalLight = 15728880;
        }

        super.render(blockEntity, partialTick, poseStack, bufferSource, finalLight, packedOverlay);
        poseStack.popPose();
    }
}
