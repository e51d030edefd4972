/*
 * Chooses the GeckoLib geometry, texture and animation files for missile entities in flight.
 * MissilesGeoRenderer builds one of these and GeckoLib calls the three methods with the entity
 * being drawn. Each method runs its own instanceof chain and returns on the first match. Unmatched
 * entities fall back to default_missile geometry and texture, while the animation method returns
 * null for them.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.entity.Agm114KEntity;
import com.evnobex.createarms.entity.Agm114LEntity;
import com.evnobex.createarms.entity.Aim9Entity;
import com.evnobex.createarms.entity.AmraamEntity;
import com.evnobex.createarms.entity.Gbu39Entity;
import com.evnobex.createarms.entity.GuidedMissileEntity;
import com.evnobex.createarms.entity.HydraRocketEntity;
import com.evnobex.createarms.entity.JassmEntity;
import com.evnobex.createarms.entity.JdamEntity;
import com.evnobex.createarms.entity.KinzhalEntity;
import com.evnobex.createarms.entity.LrasmEntity;
import com.evnobex.createarms.entity.MaverickEntity;
import com.evnobex.createarms.entity.Mk46Entity;
import com.evnobex.createarms.entity.R73Entity;
import com.evnobex.createarms.entity.R77mEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.model.GeoModel;

/**
 * The bound requires both GuidedMissileEntity and GeoEntity, the same bound MissilesGeoRenderer
 * uses, so the renderer can hand a new instance of this model to its superclass.
 */
public class MissilesGeoModel<T extends GuidedMissileEntity & GeoEntity> extends GeoModel<T> {

    @Override
    public ResourceLocation getModelResource(T animatable) {
        // LrasmEntity and JassmEntity share the mushroom-cloud geometry but get different textures
        // below (lrasm.png and jassm-xr.png), so both images must fit this geometry's UV layout.
        if (animatable instanceof LrasmEntity || animatable instanceof JassmEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/mushroom-cloud.geo.json");
        }

        // KinzhalEntity has its own geometry but is animated with the mushroom-cloud animation in
        // getAnimationResource, so that animation's bones must exist in kh_47m2_kinzhal as well.
        if (animatable instanceof KinzhalEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/kh_47m2_kinzhal.geo.json");
        }
        // Mk46Entity and Gbu39Entity use the same geometry files as their block entity
        // counterparts, which keeps block and flying entity alike.
        if (animatable instanceof Mk46Entity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/mk46.geo.json");
        }

        if (animatable instanceof Gbu39Entity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/gbu39.geo.json");
        }

        // JdamEntity reuses the bomb geometry that the block model also uses.
        if (animatable instanceof JdamEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/bomb.geo.json");
        }
        if (animatable instanceof AmraamEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/aim120.geo.json");
        }

        if (animatable instanceof Aim9Entity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/aim9.geo.json");
        }

        if (animatable instanceof R73Entity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/r73.geo.json");
        }
        if (animatable instanceof R77mEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/r77m.geo.json");
        }
        if (animatable instanceof MaverickEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/agm65e.geo.json");
        }

        // The two Agm114 variants share geometry here and one texture below.
        if (animatable instanceof Agm114KEntity || animatable instanceof Agm114LEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/agm114.geo.json");
        }
        // HydraRocketEntity has a mapping only in this entity model.
        if (animatable instanceof HydraRocketEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/hydra70.geo.json");
        }
        // Any GuidedMissileEntity subclass without its own branch lands here.
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/default_missile.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        // Unlike the geometry chain, LrasmEntity and JassmEntity are split here so each gets its
        // own image on the shared geometry.
        if (animatable instanceof LrasmEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/lrasm.png");
        }
        if (animatable instanceof JassmEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/jassm-xr.png");
        }

        if (animatable instanceof KinzhalEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/kh_47m2.png");
        }
        if (animatable instanceof Mk46Entity) {
            // Mk46 and Gbu39 textures come from textures/block, the same files the block model
            // uses.
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/mk46.png");
        }

        if (animatable instanceof Gbu39Entity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/gbu-39.png");
        }

        if (animatable instanceof JdamEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/bomb.png");
        }
        if (animatable instanceof AmraamEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/aim120.png");
        }

        if (animatable instanceof Aim9Entity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/aim9.png");
        }

        if (animatable instanceof R73Entity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/r73.png");
        }

        if (animatable instanceof R77mEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/r77m.png");
        }

        if (animatable instanceof MaverickEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/agm65.png");
        }

        if (animatable instanceof Agm114KEntity || animatable instanceof Agm114LEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/agm114.png");
        }
        if (animatable instanceof HydraRocketEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/hydra70.png");
        }
        // Fallback texture pairs with default_missile geometry above.
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/default_missile.png");
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        // Three entity types share the mushroom-cloud animation even though KinzhalEntity's
        // geometry differs from the other two.
        if (animatable instanceof LrasmEntity || animatable instanceof JassmEntity || animatable instanceof KinzhalEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "animations/mushroom-cloud.animation.json");
        }
        if (animatable instanceof Gbu39Entity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "animations/gbu_39open.animation.json");
        }
        // Every other entity gets null here, not the empty animation file that
        // MissileShipBlockModel returns.
        return null;
    }
}
