/*
 * Maps each ship-mounted missile block entity to the GeckoLib geometry, texture and animation
 * files used to draw it. Each of the three methods runs its own chain of instanceof checks against
 * the block entity and returns a resource location in the createarms namespace on the first match.
 * Unmatched block entities fall back to the bomb geometry and texture and to an empty animation.
 * Because the chains are kept separately, a new block entity type needs a branch in each method to
 * get geometry, texture and animation that belong together.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.AbstractShipMissileBlockEntity;
import com.evnobex.createarms.block.Agm114KBlockEntity;
import com.evnobex.createarms.block.Agm114LBlockEntity;
import com.evnobex.createarms.block.Aim9BlockEntity;
import com.evnobex.createarms.block.AmraamBlockEntity;
import com.evnobex.createarms.block.AsrocBlockEntity;
import com.evnobex.createarms.block.DumbBombBlockEntity;
import com.evnobex.createarms.block.Gbu39BlockEntity;
import com.evnobex.createarms.block.JdamBlockEntity;
import com.evnobex.createarms.block.LrasmBlockEntity;
import com.evnobex.createarms.block.MaverickBlockEntity;
import com.evnobex.createarms.block.Mk46BlockEntity;
import com.evnobex.createarms.block.PatriotBlockEntity;
import com.evnobex.createarms.block.R73BlockEntity;
import com.evnobex.createarms.block.R77mBlockEntity;
import com.evnobex.createarms.block.StingerBlockEntity;
import com.evnobex.createarms.block.TomahawkBlockEntity;
import com.evnobex.createarms.block.TvMissileBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Generic over the shared block entity base, so one model class can serve every subclass; the type
 * parameter only bounds what the three methods accept.
 */
public class MissileShipBlockModel<T extends AbstractShipMissileBlockEntity> extends GeoModel<T> {

    @Override
    public ResourceLocation getModelResource(T animatable) {
        // Checks run top to bottom and return on the first match, so if one listed class extends
        // another listed here, the earlier branch decides which files are used.
        if (animatable instanceof AmraamBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/aim120.geo.json");
        }

        if (animatable instanceof Aim9BlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/aim9.geo.json");
        }

        if (animatable instanceof R73BlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/r73.geo.json");
        }
        if (animatable instanceof R77mBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/r77m.geo.json");
        }
        // LrasmBlockEntity draws the mushroom-cloud geometry, which getAnimationResource pairs
        // with the mushroom-cloud animation; its texture further down is lrasm.png, so that image
        // has to fit this geometry's UV layout.
        if (animatable instanceof LrasmBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/mushroom-cloud.geo.json");
        }
        // MaverickBlockEntity and TvMissileBlockEntity both resolve to agm65e geometry here and
        // agm65 texture below, so they look the same.
        if (animatable instanceof MaverickBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/agm65e.geo.json");
        }
        // Both classes share the bomb geometry, which is also the fallback at the end, so dropping
        // this branch would leave their look unchanged.
        if (animatable instanceof JdamBlockEntity || animatable instanceof DumbBombBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/bomb.geo.json");
        }
        // The two Agm114 variants differ only in class; both share one geometry and, below, one
        // texture.
        if (animatable instanceof Agm114KBlockEntity || animatable instanceof Agm114LBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/agm114.geo.json");
        }
        if (animatable instanceof TomahawkBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/tomahawk.geo.json");
        }
        if (animatable instanceof PatriotBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/sm3.geo.json");
        }
        if (animatable instanceof Mk46BlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/mk46.geo.json");
        }
        if (animatable instanceof AsrocBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/asroc.geo.json");
        }
        if (animatable instanceof StingerBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/fim_92_missile.geo.json");
        }
        if (animatable instanceof TvMissileBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/agm65e.geo.json");
        }
        if (animatable instanceof Gbu39BlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "geo/gbu39.geo.json");
        }

        // Reached by any block entity no branch above matched, including ones added to the block
        // set later.
        return ResourceLocation.fromNamespaceAndPath("createarms", "geo/bomb.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        // Same order and the same classes as the geometry chain, so each type's texture lines up
        // with its geometry.
        if (animatable instanceof AmraamBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/aim120.png");
        }

        if (animatable instanceof Aim9BlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/aim9.png");
        }

        if (animatable instanceof R73BlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/r73.png");
        }
        if (animatable instanceof R77mBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/r77m.png");
        }
        if (animatable instanceof LrasmBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/lrasm.png");
        }
        if (animatable instanceof MaverickBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/agm65.png");
        }
        if (animatable instanceof JdamBlockEntity || animatable instanceof DumbBombBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/bomb.png");
        }
        if (animatable instanceof Agm114KBlockEntity || animatable instanceof Agm114LBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/agm114.png");
        }
        if (animatable instanceof TomahawkBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/tomahawk.png");
        }
        // From here, apart from TvMissileBlockEntity, textures are read from textures/block
        // instead of textures/entity, so those png files must sit in that folder.
        if (animatable instanceof PatriotBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/sm3.png");
        }
        if (animatable instanceof Mk46BlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/mk46.png");
        }
        if (animatable instanceof AsrocBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/asroc.png");
        }
        if (animatable instanceof StingerBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/fim_92_misiile.png");
        }
        if (animatable instanceof TvMissileBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/agm65.png");
        }
        if (animatable instanceof Gbu39BlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "textures/block/gbu-39.png");
        }


        // Fallback texture matches the fallback bomb geometry above, so unmatched types still get
        // a texture that fits their model.
        return ResourceLocation.fromNamespaceAndPath("createarms", "textures/entity/bomb.png");
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        // Only two types get real animation files; a GeckoLib animation drives bones by name, so
        // mushroom-cloud must match the mushroom-cloud geometry and gbu_39open must match gbu39
        // geometry.
        if (animatable instanceof LrasmBlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "animations/mushroom-cloud.animation.json");
        }
        if (animatable instanceof Gbu39BlockEntity) {
            return ResourceLocation.fromNamespaceAndPath("createarms", "animations/gbu_39open.animation.json");
        }
        // Every other type gets the empty animation file, so this method never returns null.
        return ResourceLocation.fromNamespaceAndPath("createarms", "animations/empty.animation.json");
    }
}
