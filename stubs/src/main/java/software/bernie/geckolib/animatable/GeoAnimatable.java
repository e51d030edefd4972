// Stand-in for the host class software.bernie.geckolib.animatable.GeoAnimatable.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

/**
 * Something GeckoLib animates: it names its animation controllers and keeps their state in its
 * instance cache.
 */
public interface GeoAnimatable {
    /**
     * Adds this object's animation controllers. Called once per instance id, when the cache first
     * creates that instance's manager.
     */
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();
}
