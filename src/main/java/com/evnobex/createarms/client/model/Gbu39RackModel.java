/*
 * Gives every Gbu39RackBlockEntity the same geometry and texture and names no animation file.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.Gbu39RackBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for Gbu39RackBlockEntity.
 * Geometry and texture are fixed files named after the block id "gbu39rack".
 */
public class Gbu39RackModel extends GeoModel<Gbu39RackBlockEntity> {
    /**
     * Ignores the entity; any rack of this type loads createarms:geo/gbu39rack.geo.json, so the
     * asset must keep this exact name.
     */
    @Override
    public ResourceLocation getModelResource(Gbu39RackBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/gbu39rack.geo.json");
    }

    /**
     * The texture reuses the gbu39rack stem under textures/block.
     */
    @Override
    public ResourceLocation getTextureResource(Gbu39RackBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/gbu39rack.png");
    }

    /**
     * No animation resource is named for any entity.
     */
    @Override
    public ResourceLocation getAnimationResource(Gbu39RackBlockEntity animatable) {
        return null;
    }
}
