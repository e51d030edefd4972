// Stand-in for the host class net.minecraft.client.renderer.entity.player.PlayerRenderer.
package net.minecraft.client.renderer.entity.player;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * Draws a player; only its armour layer is stood in for: a worn GeoItem is drawn with the armour
 * model of its render provider (asked once per item), which GeckoLib prepares for the wearer.
 */
public class PlayerRenderer extends EntityRenderer<Player> {
    private final Map<Item, GeoRenderProvider> providers = new HashMap<>();

    public PlayerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Only worn GeoItem armour is drawn in this stub, into a null vertex consumer; Minecraft draws
     * the body, name tag and every render layer.
     */
    @Override
    public void render(Player player, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.getItemBySlot(slot);
            if (!slot.isArmor() || !(stack.getItem() instanceof GeoItem item)) continue;
            GeoRenderProvider provider = providers.computeIfAbsent(stack.getItem(), i -> {
                GeoRenderProvider[] made = new GeoRenderProvider[1];
                item.createGeoRenderer(p -> made[0] = p);
                return made[0];
            });
            HumanoidModel<?> model = provider == null ? null : provider.getGeoArmorRenderer(player, stack, slot, null);
            if (model instanceof GeoArmorRenderer<?> armor) armor.prepForRender(player, stack, slot, null);
            if (model != null) model.renderToBuffer(poseStack, null, packedLight, OverlayTexture.NO_OVERLAY, -1);
        }
    }

    @Override
    public ResourceLocation getTextureLocation(Player player) {
        // A fixed default skin here; Minecraft returns the player's own skin texture.
        return ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");
    }
}
