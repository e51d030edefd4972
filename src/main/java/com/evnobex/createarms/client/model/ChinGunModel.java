/*
 * Gives every ChinGunBlockEntity the same geometry and texture and names no animation file.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.ChinGunBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for ChinGunBlockEntity.
 * Geometry and texture are fixed files named after the block id "chin_gun".
 */
public class ChinGunModel extends GeoModel<ChinGunBlockEntity> {
    /**
     * The entity argument is unused, so all chin guns share this one geometry path; it must match
     * the asset name in the createarms namespace.
     */
    @Override
    public ResourceLocation getModelResource(ChinGunBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/chin_gun.geo.json");
    }

    /**
     * Same chin_gun stem under textures/block.
     */
    @Override
    public ResourceLocation getTextureResource(ChinGunBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/chin_gun.png");
    }

    /**
     * Null is returned whatever the entity.
     */
    @Override
    public ResourceLocation getAnimationResource(ChinGunBlockEntity animatable) {
        return null;
    }
}
