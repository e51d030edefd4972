/*
 * Gives every CountermeasureDispenserBlockEntity the same geometry and texture and names no
 * animation file, regardless of the entity's state.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.CountermeasureDispenserBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for CountermeasureDispenserBlockEntity.
 * Geometry and texture are fixed files named after the block id "countermeasure_dispenser".
 */
public class CountermeasureDispenserModel extends GeoModel<CountermeasureDispenserBlockEntity> {
    /**
     * The entity is unused, so every dispenser shares this geometry; the path must match the asset
     * file name exactly, underscore included.
     */
    @Override
    public ResourceLocation getModelResource(CountermeasureDispenserBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/countermeasure_dispenser.geo.json");
    }

    /**
     * Uses the countermeasure_dispenser stem again, looked up under textures/block.
     */
    @Override
    public ResourceLocation getTextureResource(CountermeasureDispenserBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/countermeasure_dispenser.png");
    }

    /**
     * Returns null for any entity, so no animation file is named.
     */
    @Override
    public ResourceLocation getAnimationResource(CountermeasureDispenserBlockEntity animatable) {
        return null;
    }
}
