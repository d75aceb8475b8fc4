// Stand-in for GeckoLib's animation controller: asks its handler which animation plays, and times it from the tick it began.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.constant.DataTickets;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation currentAnimation;
    private double startTick = Double.NaN;

    /**
     * The animatable and transitionTicks are ignored here, so a new animation starts at once
     * without the blended transition GeckoLib's controller plays.
     */
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public void setAnimation(RawAnimation animation) {
        if (animation != currentAnimation) {
            currentAnimation = animation;
            startTick = Double.NaN;
        }
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    public void process(AnimationState<T> state) {
        state.withController(this);
        if (handler.handle(state) == PlayState.STOP) {
            currentAnimation = null;
        }
        if (Double.isNaN(startTick)) {
            startTick = state.getData(DataTickets.TICK);
        }
    }

    /** Seconds from the tick the current animation began to this one. */
    public double getAnimationTime(double tick) {
        return (tick - startTick) / 20.0;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
