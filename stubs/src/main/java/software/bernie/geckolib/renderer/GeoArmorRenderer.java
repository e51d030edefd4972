// Stand-in for the host class software.bernie.geckolib.renderer.GeoArmorRenderer.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Draws a worn GeoItem with its GeoModel in place of the humanoid armour model. prepForRender
 * names the wearer and stack; renderToBuffer then runs the model's animations for that wearer and
 * looks up its resources. No geometry is drawn.
 */
public class GeoArmorRenderer<T extends Item & GeoItem> extends HumanoidModel<LivingEntity> {
    protected final GeoModel<T> model;
    protected T animatable;
    protected Entity currentEntity;

    public GeoArmorRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    public void prepForRender(@Nullable Entity entity, ItemStack stack) {
        this.currentEntity = entity;
        this.animatable = (T) stack.getItem();
    }

    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int colour) {
        if (animatable == null) {
            return;
        }
        long instanceId = currentEntity == null ? 0 : currentEntity.getId();
        model.handleAnimations(animatable, instanceId, new AnimationState<>(animatable));
        model.getModelResource(animatable);
        model.getAnimationResource(animatable);
        model.getTextureResource(animatable);
    }
}
