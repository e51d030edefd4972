/*
 * Tells GeckoLib which geometry and texture to draw for the Sidewinder rack block entity. Both are
 * fixed paths in the createarms namespace and are the same for every instance; no animation file
 * is named, so the animation getter returns null.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.SidewinderRackBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SidewinderRackModel extends GeoModel<SidewinderRackBlockEntity> {
    @Override
    public ResourceLocation getModelResource(SidewinderRackBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/sidewinder.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SidewinderRackBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/sidewinder.png");
    }

    @Override
    public ResourceLocation getAnimationResource(SidewinderRackBlockEntity animatable) {
        return null;
    }
}
