/*
 * Maps the CIWS breech block entity to its GeckoLib geometry and texture, with no animation file.
 * It doubles the size of its zentai bone on every render pass, after the base animation processing
 * has run.
 */
package com.evnobex.createarms.client.model;

import com.evnobex.createarms.block.CiwsBreechBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class CiwsBreechModel extends GeoModel<CiwsBreechBlockEntity> {

    @Override
    public ResourceLocation getModelResource(CiwsBreechBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/ciws.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CiwsBreechBlockEntity object) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/ciws.png");
    }

    @Override
    public ResourceLocation getAnimationResource(CiwsBreechBlockEntity animatable) {
        return null;
    }

    @Override
    public void setCustomAnimations(CiwsBreechBlockEntity animatable, long instanceId,
            AnimationState<CiwsBreechBlockEntity> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);

        // A missing zentai bone leaves the model at its authored size instead of failing, and the
        // same factor of 2 on all three axes keeps the proportions unchanged.
        GeoBone zentai = this.getAnimationProcessor().getBone("zentai");
        if (zentai != null) {
            zentai.setScaleX(2.0f);
            zentai.setScaleY(2.0f);
            zentai.setScaleZ(2.0f);
        }
    }
}
