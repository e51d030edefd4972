// Stand-in for the host class net.minecraft.client.renderer.entity.ItemRenderer.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.testhost.HostResources;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Draws item stacks. An item whose model (models/item/&lt;id&gt;.json) has the parent builtin/entity is
 * drawn by the custom renderer of its client extensions; any other item model draws nothing here.
 */
public class ItemRenderer {
    private final Map<Item, IClientItemExtensions> clientExtensions = new HashMap<>();

    /** The items' client extensions, filled by RegisterClientExtensionsEvent. */
    public Map<Item, IClientItemExtensions> clientExtensions() {
        return clientExtensions;
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
            PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
        if (stack.isEmpty() || !isBuiltinEntity(stack.getItem())) return;
        clientExtensions.getOrDefault(stack.getItem(), IClientItemExtensions.DEFAULT).getCustomRenderer()
                .renderByItem(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
    }

    private static boolean isBuiltinEntity(Item item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        JsonObject model = HostResources.json(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "models/item/" + id.getPath() + ".json"));
        JsonElement parent = model == null ? null : model.get("parent");
        return parent != null && String.valueOf(ResourceLocation.tryParse(parent.getAsString())).equals("minecraft:builtin/entity");
    }
}
