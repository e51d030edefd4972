/*
 * Gives every Agm114RackBlockEntity the same fixed geometry and texture and names no animation
 * file.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.Agm114RackBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for Agm114RackBlockEntity.
 * Geometry and texture are fixed files named after the block id "agm114rack".
 */
public class Agm114RackModel extends GeoModel<Agm114RackBlockEntity> {
    /**
     * The entity is ignored; for any rack this resolves to createarms:geo/agm114rack.geo.json, so
     * renaming that asset breaks the lookup.
     */
    @Override
    public ResourceLocation getModelResource(Agm114RackBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/agm114rack.geo.json");
    }

    /**
     * Same file stem as the geometry, but kept under textures/block.
     */
    @Override
    public ResourceLocation getTextureResource(Agm114RackBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/agm114rack.png");
    }

    /**
     * No animation resource is named for any entity.
     */
    @Override
    public ResourceLocation getAnimationResource(Agm114RackBlockEntity animatable) {
        return null;
    }
}
