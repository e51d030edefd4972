// Stand-in for the host class software.bernie.geckolib.animatable.GeoEntity.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

/**
 * An entity that GeckoLib animates; its animation instance is keyed by its entity id.
 */
public interface GeoEntity extends GeoAnimatable {
    /**
     * Starts the named triggerable animation on the named controller of this entity.
     */
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(((Entity) this).getId()).tryTriggerAnimation(controllerName, animName);
    }
}
