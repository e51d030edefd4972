// Stand-in for the host class software.bernie.geckolib.model.GeoModel.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationProcessor;
import software.bernie.geckolib.animation.AnimationState;

/**
 * Names the geometry, texture and animation files of an animatable and runs its animations each
 * frame. Its renderer reads the geo file for the bones; a started animation is looked up in the
 * animation file.
 */
public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor<T> processor = new AnimationProcessor<>(this);

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }

    /**
     * Runs one frame of the instance's controllers, then setCustomAnimations.
     */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        processor.tickAnimation(manager, animationState);
        setCustomAnimations(animatable, instanceId, animationState);
    }

    /**
     * Called each frame after the controllers have run, to set bone values by hand.
     */
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
