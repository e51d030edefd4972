// Stand-in for the host class software.bernie.geckolib.renderer.GeoBlockRenderer.
package software.bernie.geckolib.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Matrix4f;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Draws an animated block entity with its GeoModel: each frame the block is turned to its facing,
 * the model takes its bones from its geo file (a missing file fails), its animations run and its
 * resources and render type are looked up. No geometry is drawn; the pose it would be drawn with
 * is recorded.
 */
public class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable> implements BlockEntityRenderer<T> {
    protected final GeoModel<T> model;
    private final Map<BlockEntity, Matrix4f> drawnPoses = new HashMap<>();

    public GeoBlockRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public void render(T animatable, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        poseStack.translate(0.5, 0, 0.5);
        rotateBlock(getFacing(animatable), poseStack);
        drawnPoses.put(animatable, new Matrix4f(poseStack.last().pose()));
        model.getAnimationProcessor().setActiveModel(model.getModelResource(animatable));
        model.handleAnimations(animatable, animatable.getBlockPos().hashCode(), new AnimationState<>(animatable));
        model.getAnimationResource(animatable);
        ResourceLocation texture = model.getTextureResource(animatable);
        getRenderType(animatable, texture, bufferSource, partialTick);
        poseStack.popPose();
    }

    /** The pose the block entity's model was last drawn with; null if it never was. */
    public Matrix4f drawnPose(BlockEntity blockEntity) {
        return drawnPoses.get(blockEntity);
    }

    /**
     * Turns the model from its north-facing pose to the block's facing.
     */
    protected void rotateBlock(Direction facing, PoseStack poseStack) {
        switch (facing) {
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180));
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(90));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(270));
            case UP -> poseStack.mulPose(Axis.XP.rotationDegrees(90));
            case DOWN -> poseStack.mulPose(Axis.XP.rotationDegrees(-90));
            default -> {
            }
        }
    }

    /**
     * The block's facing from its HORIZONTAL_FACING or FACING property; NORTH without either.
     */
    protected Direction getFacing(T animatable) {
        BlockState state = animatable.getBlockState();
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            return state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        }
        if (state.hasProperty(BlockStateProperties.FACING)) {
            return state.getValue(BlockStateProperties.FACING);
        }
        return Direction.NORTH;
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityCutout(texture);
    }
}
