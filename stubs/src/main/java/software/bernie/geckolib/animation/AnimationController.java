// Stand-in for the host class software.bernie.geckolib.animation.AnimationController.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * One named animation channel of an animatable. Each frame its state handler picks what it plays;
 * a triggered animation takes over from the handler once started.
 */
public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation currentAnimation;
    private RawAnimation triggeredAnimation;
    private RawAnimation startedAnimation;

    public AnimationController(T animatable, String name, AnimationStateHandler<T> stateHandler) {
        this(animatable, name, 0, stateHandler);
    }

    /**
     * @param transitionTickTime ticks spent blending from one animation into the next
     */
    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> stateHandler) {
        this.name = name;
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return name;
    }

    /**
     * Makes an animation startable by name through triggerAnim.
     */
    public AnimationController<T> triggerableAnim(String animName, RawAnimation animation) {
        triggerableAnimations.put(animName, animation);
        return this;
    }

    /**
     * Starts the named triggerable animation; false when this controller has none by that name.
     */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) {
            return false;
        }
        triggeredAnimation = animation;
        currentAnimation = animation;
        return true;
    }

    public void setAnimation(RawAnimation animation) {
        currentAnimation = animation;
    }

    /**
     * Runs one frame: asks the state handler what to play, unless a triggered animation is
     * playing. A STOP answer stops the controller. An animation other than the one playing is
     * handed to starting.
     */
    void process(AnimationState<T> state, Consumer<RawAnimation> starting) {
        state.withController(this);
        if (triggeredAnimation != null) {
            currentAnimation = triggeredAnimation;
        } else if (stateHandler.handle(state) == PlayState.STOP) {
            currentAnimation = null;
        }
        if (currentAnimation != null && !currentAnimation.equals(startedAnimation)) {
            starting.accept(currentAnimation);
        }
        startedAnimation = currentAnimation;
    }

    /**
     * Picks the controller's animation for the frame.
     */
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
