/*
 * Gives every Agm114FourRackBlockEntity one shared geometry, one texture and no animation file,
 * whatever the entity's state.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.Agm114FourRackBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for Agm114FourRackBlockEntity.
 * Geometry and texture are fixed files named after the block id "agm114fourrack".
 */
public class Agm114FourRackModel extends GeoModel<Agm114FourRackBlockEntity> {
    /**
     * The entity argument is unused, so each placed rack loads the same geometry; the path must
     * match the asset file name under the createarms namespace exactly.
     */
    @Override
    public ResourceLocation getModelResource(Agm114FourRackBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/agm114fourrack.geo.json");
    }

    /**
     * Resolved under textures/block, next to the block textures rather than the geo folder.
     */
    @Override
    public ResourceLocation getTextureResource(Agm114FourRackBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/agm114fourrack.png");
    }

    /**
     * Null is returned for every entity, so no animation file is named.
     */
    @Override
    public ResourceLocation getAnimationResource(Agm114FourRackBlockEntity animatable) {
        return null;
    }
}
