/*
 * Gives GeckoLib the geometry, texture and animation paths for a VLS cell block entity, identical
 * for every instance. The animation getter names empty.animation.json instead of returning null as
 * the rack models do, so a real path is always handed over.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.VlsCellBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class VlsCellModel extends GeoModel<VlsCellBlockEntity> {
    @Override
    public ResourceLocation getModelResource(VlsCellBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/vlscell.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(VlsCellBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/vlscell.png");
    }

    @Override
    public ResourceLocation getAnimationResource(VlsCellBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "animations/empty.animation.json");
    }
}
