/*
 * Points the JASSM block entity at its GeckoLib resources: geometry and animation come from the
 * mushroom-cloud files and the texture from jassm-xr, all in the createarms namespace. Each getter
 * ignores its argument, so every JASSM entity shares the same three resources.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.JassmBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class JassmModel extends GeoModel<JassmBlockEntity> {
    @Override
    public ResourceLocation getModelResource(JassmBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/mushroom-cloud.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(JassmBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/jassm-xr.png");
    }

    @Override
    public ResourceLocation getAnimationResource(JassmBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "animations/mushroom-cloud.animation.json");
    }
}
