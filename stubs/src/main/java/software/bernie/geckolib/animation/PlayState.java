// Stand-in for the host class software.bernie.geckolib.animation.PlayState.
package software.bernie.geckolib.animation;

/**
 * What a controller's state handler answers each frame: keep playing, or stop.
 */
public enum PlayState {
    CONTINUE,
    STOP
}
