// Stand-in for GeckoLib's play state.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE,
    STOP
}
