package com.evnobex.createarms.client.model;

import com.evnobex.createarms.item.HudHelmetItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for the worn HUD helmet, drawn by HudHelmetArmorRenderer.
 * Geometry, texture and animations are fixed files named after the item id "hud_helmet".
 */
public class HudHelmetArmorModel extends GeoModel<HudHelmetItem> {
    @Override
    public ResourceLocation getModelResource(HudHelmetItem object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/hud_helmet.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(HudHelmetItem object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/armor/hud_helmet.png");
    }

    @Override
    public ResourceLocation getAnimationResource(HudHelmetItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "animations/hud_helmet.animation.json");
    }
}
