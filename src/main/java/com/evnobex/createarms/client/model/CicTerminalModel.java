/*
 * Gives every CicTerminalBlockEntity one constant geometry and texture and names no animation
 * file.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.CicTerminalBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for CicTerminalBlockEntity.
 * Geometry and texture are fixed files named after the block id "cic_terminal".
 */
public class CicTerminalModel extends GeoModel<CicTerminalBlockEntity> {
    /**
     * Ignores its argument; any terminal resolves to createarms:geo/cic_terminal.geo.json, so the
     * asset must keep that exact name.
     */
    @Override
    public ResourceLocation getModelResource(CicTerminalBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/cic_terminal.geo.json");
    }

    /**
     * The texture shares the cic_terminal stem, under textures/block.
     */
    @Override
    public ResourceLocation getTextureResource(CicTerminalBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/cic_terminal.png");
    }

    /**
     * No animation resource is named for any entity.
     */
    @Override
    public ResourceLocation getAnimationResource(CicTerminalBlockEntity animatable) {
        return null;
    }
}
