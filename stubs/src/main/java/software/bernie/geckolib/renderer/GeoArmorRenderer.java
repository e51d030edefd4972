// Stand-in for the host class software.bernie.geckolib.renderer.GeoArmorRenderer.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Draws a worn GeoItem with its GeoModel in place of the humanoid armour model. prepForRender
 * names the wearer and stack; renderToBuffer then takes the model's bones from its geo file (a
 * missing file fails), runs its animations for that wearer and looks up its texture. No geometry
 * is drawn.
 */
public class GeoArmorRenderer<T extends Item & GeoItem> extends HumanoidModel<LivingEntity> {
    protected final GeoModel<T> model;
    private Entity currentEntity;
    private ItemStack currentStack;

    public GeoArmorRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public void prepForRender(Entity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> baseModel) {
        currentEntity = entity;
        currentStack = stack;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int colour) {
        T animatable = (T) currentStack.getItem();
        model.getAnimationProcessor().setActiveModel(model.getModelResource(animatable));
        model.handleAnimations(animatable, currentEntity.getId(), new AnimationState<>(animatable));
        model.getTextureResource(animatable);
    }
}
