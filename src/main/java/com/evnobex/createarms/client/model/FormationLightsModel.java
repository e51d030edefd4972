/*
 * Gives every FormationLightsBlockEntity one constant geometry and texture and names no animation
 * file, independent of the entity.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.FormationLightsBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for FormationLightsBlockEntity.
 * Geometry and texture are fixed files named after the block id "formation_lights".
 */
public class FormationLightsModel extends GeoModel<FormationLightsBlockEntity> {
    /**
     * The entity argument is unused, so all formation lights share this geometry path, which must
     * match the asset name in the createarms namespace.
     */
    @Override
    public ResourceLocation getModelResource(FormationLightsBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/formation_lights.geo.json");
    }

    /**
     * Same formation_lights stem under textures/block.
     */
    @Override
    public ResourceLocation getTextureResource(FormationLightsBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/formation_lights.png");
    }

    /**
     * Null is returned for every entity, so no animation file is named.
     */
    @Override
    public ResourceLocation getAnimationResource(FormationLightsBlockEntity animatable) {
        return null;
    }
}
