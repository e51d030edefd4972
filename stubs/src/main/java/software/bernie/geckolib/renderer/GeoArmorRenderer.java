// Stand-in for the host class software.bernie.geckolib.renderer.GeoArmorRenderer.
package software.bernie.geckolib.renderer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.model.GeoModel;

/**
 * Draws a worn GeoItem with its GeoModel in place of the humanoid armour model. prepForRender
 * names the wearer and stack; renderToBuffer then runs the model's animations for that wearer and
 * looks up its resources. No geometry is drawn.
 */
public class GeoArmorRenderer<T extends Item & GeoItem> extends HumanoidModel<LivingEntity> {
    public GeoArmorRenderer(GeoModel<T> model) {
    }
}
