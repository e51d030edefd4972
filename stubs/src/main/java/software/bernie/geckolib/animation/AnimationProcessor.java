// Stand-in for the host class software.bernie.geckolib.animation.AnimationProcessor.
package software.bernie.geckolib.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Runs a model's animation controllers each frame and holds the model's bones by name. No
 * geometry files are read, so a model has only the bones registered with registerGeoBone.
 */
public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    /**
     * The bone with that name, or null when the model has none.
     */
    public GeoBone getBone(String boneName) {
        return bones.get(boneName);
    }

    /**
     * Runs one frame of every controller of the instance.
     */
    public void tickAnimation(AnimatableManager<T> manager, AnimationState<T> state) {
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(state);
        }
    }
}
