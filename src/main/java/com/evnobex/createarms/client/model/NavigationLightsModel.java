/*
 * Supplies GeckoLib with fixed locations for the navigation lights' geometry and texture; no
 * getter reads its block entity, so every placed light uses the same files, and no animation is
 * given.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.NavigationLightsBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for NavigationLightsBlockEntity.
 * Geometry and texture are fixed files named after the block id "navigation_lights".
 */
public class NavigationLightsModel extends GeoModel<NavigationLightsBlockEntity> {
    @Override
    public ResourceLocation getModelResource(NavigationLightsBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/navigation_lights.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NavigationLightsBlockEntity object) {
        // A renamed file must keep to ResourceLocation's path characters: lowercase letters,
        // digits, and _ - . /.
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/navigation_lights.png");
    }

    @Override
    public ResourceLocation getAnimationResource(NavigationLightsBlockEntity animatable) {
        return null;
    }
}
