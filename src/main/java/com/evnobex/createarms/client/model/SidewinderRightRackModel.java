/*
 * Maps the right-hand Sidewinder rack block entity to its own sidewinderright geometry and
 * texture, kept apart from the plain rack's files. Each getter ignores its argument, so every
 * instance draws from the same paths, and the animation getter returns null.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.SidewinderRightRackBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SidewinderRightRackModel extends GeoModel<SidewinderRightRackBlockEntity> {
    @Override
    public ResourceLocation getModelResource(SidewinderRightRackBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/sidewinderright.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SidewinderRightRackBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/sidewinderright.png");
    }

    @Override
    public ResourceLocation getAnimationResource(SidewinderRightRackBlockEntity animatable) {
        return null;
    }
}
