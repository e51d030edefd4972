/*
 * Points the Kinzhal block entity at its GeckoLib geometry and texture, while reusing the same
 * mushroom-cloud animation file as JassmModel. Every getter ignores its argument, so all Kinzhal
 * entities share the same three resources in the createarms namespace.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.KinzhalBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class KinzhalModel extends GeoModel<KinzhalBlockEntity> {
    @Override
    public ResourceLocation getModelResource(KinzhalBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/kh_47m2_kinzhal.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(KinzhalBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/kh_47m2.png");
    }

    @Override
    public ResourceLocation getAnimationResource(KinzhalBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("createarms", "animations/mushroom-cloud.animation.json");
    }
}
