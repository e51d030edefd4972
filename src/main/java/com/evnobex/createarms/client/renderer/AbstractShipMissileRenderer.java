/*
 * Renders GeckoLib missile and munition block entities with per-type placement. render() first
 * skips a missile when the block above is a munition rack and the docked check passes. It then
 * sets the ASROC "busta" bone's visibility and turns the pose to the block's facing plus a
 * per-type MissileModelConfig adjustment. Last, it applies per-type offsets and a scale about the
 * block center before handing off to GeckoLib. Subclasses supply the GeoModel and may override the
 * offset hooks or the scale lookup, while renderNoEntityCheck draws through GeckoLib with none of
 * these steps.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.AbstractShipMissileBlockEntity;
import com.evnobex.createarms.block.TomahawkBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

public abstract class AbstractShipMissileRenderer<T extends AbstractShipMissileBlockEntity> extends GeoBlockRenderer<T> {

    public AbstractShipMissileRenderer(BlockEntityRendererProvider.Context context, GeoModel<T> model) {
        super(model);
    }

    /**
     * Returns the uniform scale that render() applies around the block center. The instanceof
     * tests run top to bottom and the first match wins. Any type that matches none of them falls
     * through to 1.0, which render() treats as no scaling at all.
     */
    protected float getModelScale(T animatable) {
        if (animatable instanceof TomahawkBlockEntity) return 2.6666667f;
        if (animatable instanceof com.evnobex.createarms.block.AmraamBlockEntity) return 2.25f;
        if (animatable instanceof com.evnobex.createarms.block.PatriotBlockEntity) return 0.5625f;
        if (animatable instanceof com.evnobex.createarms.block.R77mBlockEntity) return 1.6875f; 
        if (animatable instanceof com.evnobex.createarms.block.Aim9BlockEntity) return 1.875f; 
        if (animatable instanceof com.evnobex.createarms.block.R73BlockEntity) return 1.875f; 
        if (animatable instanceof com.evnobex.createarms.block.LrasmBlockEntity) return 1.3333334f;
        if (animatable instanceof com.evnobex.createarms.block.MaverickBlockEntity) return 1.0f;
        if (animatable instanceof com.evnobex.createarms.block.JdamBlockEntity) return 1.0f;
        if (animatable instanceof com.evnobex.createarms.block.Mk46BlockEntity || animatable instanceof com.evnobex.createarms.block.AsrocBlockEntity) {
            return 1.0f; 
        }
        if (animatable instanceof com.evnobex.createarms.block.Agm114KBlockEntity || animatable instanceof com.evnobex.createarms.block.Agm114LBlockEntity) {
            return 1.3333f; 
        }
        if (animatable instanceof com.evnobex.createarms.block.JassmBlockEntity) {
            return 1.3333334f; 
        }
        if (animatable instanceof com.evnobex.createarms.block.KinzhalBlockEntity) {
            return 2.0f; 
        }
        if (animatable instanceof com.evnobex.createarms.block.Gbu39BlockEntity) {
            return 1.3333334f;
        }

        return 1.0f;
    }

    /**
     * Vertical lift, in blocks, applied in render() after the facing transform. For example, a
     * Tomahawk is drawn 1.5 blocks higher, the five types in the third test 0.3 higher, LRASM and
     * JASSM 0.2 higher, and any unmatched type not at all.
     */
    protected float getModelYOffset(T animatable) {
        if (animatable instanceof TomahawkBlockEntity) return 1.5f;
        if (animatable instanceof com.evnobex.createarms.block.Agm114KBlockEntity || animatable instanceof com.evnobex.createarms.block.Agm114LBlockEntity) return 0.5f;
        if (animatable instanceof com.evnobex.createarms.block.Aim9BlockEntity ||
            animatable instanceof com.evnobex.createarms.block.AmraamBlockEntity ||
            animatable instanceof com.evnobex.createarms.block.PatriotBlockEntity ||
            animatable instanceof com.evnobex.createarms.block.R73BlockEntity ||
            animatable instanceof com.evnobex.createarms.block.R77mBlockEntity) return 0.3f;
        if (animatable instanceof com.evnobex.createarms.block.LrasmBlockEntity ||
            animatable instanceof com.evnobex.createarms.block.JassmBlockEntity) return 0.2f;
        return 0.0f;
    }

    /**
     * Always 0 here, as is the Z hook below; they exist so subclasses can shift the model
     * sideways, and render() adds them in the same translate as the Y offset.
     */
    protected float getModelXOffset(T animatable) {
        return 0.0f;
    }

    protected float getModelZOffset(T animatable) {
        return 0.0f;
    }

    /**
     * Calls GeckoLib's render directly and so bypasses this class's override. There is no
     * docked-on-rack check, facing rotation, per-type offset, scale or bone visibility update, so
     * the caller's PoseStack must already hold the wanted transform.
     */
    public void renderNoEntityCheck(T animatable, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        super.render(animatable, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
    }

    @Override
    protected void rotateBlock(net.minecraft.core.Direction facing, PoseStack poseStack) {
        // Default GeckoLib rotation disabled; orientation is applied in render()
    }

    @Override
    public void render(T animatable, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockPos abovePos = animatable.getBlockPos().above();
        net.minecraft.world.level.block.state.BlockState aboveState = animatable.getLevel().getBlockState(abovePos);
        // Both conditions must hold, so a rack above alone does not hide the missile, and
        // checkDockedCached is only consulted when a rack is there. The return comes before
        // pushPose, so no popPose is owed.
        if (aboveState.getBlock() instanceof com.evnobex.createarms.block.MunitionRackBlock && animatable.checkDockedCached(animatable.getLevel(), animatable.getBlockPos())) return;

        poseStack.pushPose();

        // Hide the ASROC booster bone once it has separated
        if (animatable instanceof com.evnobex.createarms.block.AsrocBlockEntity && this.getGeoModel() != null && this.getGeoModel().getAnimationProcessor() != null) {
            software.bernie.geckolib.cache.object.GeoBone busta = this.getGeoModel().getAnimationProcessor().getBone("busta");
            if (busta != null) {
                busta.setHidden(animatable.isBoosterSeparated());
            }
        }

        // SOUTH is used when the state has neither facing property. HORIZONTAL_FACING wins when
        // both exist, and FACING can yield UP or DOWN, which are passed on to RotationEngine as
        // they are.
        net.minecraft.core.Direction dir = net.minecraft.core.Direction.SOUTH;
        if (animatable.getBlockState().hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
            dir = animatable.getBlockState().getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING);
        } else if (animatable.getBlockState().hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING)) {
            dir = animatable.getBlockState().getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING);
        }
        
        net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(animatable.getBlockState().getBlock()).getPath();
        // Determine model config ID
        String configId = "default";
        // Types are tested in order and the first match wins. JDAM and dumb bomb share
        // "gbu_38_jdam", and JASSM uses "ship_missile". Anything unmatched, ASROC included, keeps
        // "default".
        if (animatable instanceof com.evnobex.createarms.block.AmraamBlockEntity) {
            configId = "aim120";
        } else if (animatable instanceof com.evnobex.createarms.block.Aim9BlockEntity) {
            configId = "aim9";
        } else if (animatable instanceof com.evnobex.createarms.block.R73BlockEntity) {
            configId = "r73";
        } else if (animatable instanceof com.evnobex.createarms.block.R77mBlockEntity) {
            configId = "r77m";
        } else if (animatable instanceof com.evnobex.createarms.block.LrasmBlockEntity) {
            configId = "lrasm";
        } else if (animatable instanceof com.evnobex.createarms.block.MaverickBlockEntity) {
            configId = "maverick";
        } else if (animatable instanceof com.evnobex.createarms.block.JdamBlockEntity ||
                   animatable instanceof com.evnobex.createarms.block.DumbBombBlockEntity) {
            configId = "gbu_38_jdam";
        } else if (animatable instanceof com.evnobex.createarms.block.Mk46BlockEntity) {
            configId = "mk46";
        } else if (animatable instanceof com.evnobex.createarms.block.Agm114KBlockEntity) {
            configId = "agm114k";
        } else if (animatable instanceof com.evnobex.createarms.block.Agm114LBlockEntity) {
            configId = "agm114l";
        } else if (animatable instanceof com.evnobex.createarms.block.JassmBlockEntity) {
            configId = "ship_missile";
        } else if (animatable instanceof com.evnobex.createarms.block.KinzhalBlockEntity) {
            configId = "kinzhal_block";
        } else if (animatable instanceof com.evnobex.createarms.block.TomahawkBlockEntity) {
            configId = "tomahawk";
        } else if (animatable instanceof com.evnobex.createarms.block.PatriotBlockEntity) {
            configId = "patriot";
        } else if (animatable instanceof com.evnobex.createarms.block.Gbu39BlockEntity) {
            configId = "gbu_39";
        }

        // The config is looked up on every render call and only feeds the facing step below, so
        // rack dummies never use it.
        com.evnobex.createarms.client.renderer.MissileModelConfig config = MissileModelConfig.getById(configId);

        // Rack dummies skip the facing turn entirely but still receive the offsets and scale
        // below, so they keep whatever orientation is already on the stack.
        if (!animatable.isRackDummy) {
            // Rotating between a move to (0.5, 0.5, 0.5) and a move back pivots the model on the
            // block center instead of swinging it around the block's corner.
            poseStack.translate(0.5, 0.5, 0.5);
            float blockAngle = RotationEngine.getAngleFromDirection(dir);
            poseStack.mulPose(Axis.YP.rotationDegrees(blockAngle));

            // The config-driven rotation follows the facing yaw, so it acts in the already-turned
            // frame.
            RotationEngine.applyBlockRotation(poseStack, dir, config);

            poseStack.translate(-0.5, -0.5, -0.5);
        }

        // The offsets come after the facing transform, so they are in the model's turned frame.
        // They also come before the scale, so they are in whole blocks and are not multiplied by
        // it: a Tomahawk is lifted 1.5 blocks even though it is scaled by 2.6666667.
        float yOffset = getModelYOffset(animatable);
        float xOffset = getModelXOffset(animatable);
        float zOffset = getModelZOffset(animatable);

        // Apply offsets and scale before rendering model
        poseStack.translate(xOffset, yOffset, zOffset);

        float scale = getModelScale(animatable);
        // Scaling also pivots on the block center and is skipped at exactly 1.0. For example, a
        // Patriot at 0.5625 maps a vertex at y = 0 to 0.5 + 0.5625 × (0 − 0.5) = 0.21875, and its
        // 0.3 Y offset then raises it to 0.51875.
        if (scale != 1.0f) {
            poseStack.translate(0.5, 0.5, 0.5);
            poseStack.scale(scale, scale, scale);
            poseStack.translate(-0.5, -0.5, -0.5);
        }

        super.render(animatable, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.popPose();
    }

    @Override
    public net.minecraft.client.renderer.RenderType getRenderType(T animatable, net.minecraft.resources.ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return super.getRenderType(animatable, texture, bufferSource, partialTick);
    }
}
