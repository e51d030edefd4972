// Stand-in for the host class software.bernie.geckolib.animation.RawAnimation.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * A sequence of named animations to play one after another, each once or held on its last frame.
 * Two sequences with the same stages are equal.
 */
public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        stages.add(new Stage(animationName, LoopType.PLAY_ONCE));
        return this;
    }

    public RawAnimation thenPlayAndHold(String animationName) {
        stages.add(new Stage(animationName, LoopType.HOLD_ON_LAST_FRAME));
        return this;
    }

    /** The names of the animations, in order. */
    List<String> names() {
        return stages.stream().map(Stage::animationName).toList();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RawAnimation other && stages.equals(other.stages);
    }

    @Override
    public int hashCode() {
        return stages.hashCode();
    }

    @Override
    public String toString() {
        return "RawAnimation" + stages;
    }

    private enum LoopType {
        PLAY_ONCE,
        HOLD_ON_LAST_FRAME
    }

    private record Stage(String animationName, LoopType loopType) {
    }
}
