// Stand-in for GeckoLib's animatable manager: the animatable's controllers by name.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(controllers));
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return controllers;
    }

    public record ControllerRegistrar(Map<String, ? extends AnimationController<?>> controllers) {
        @SuppressWarnings("unchecked")
        public ControllerRegistrar add(AnimationController<?>... added) {
            for (AnimationController<?> controller : added) {
                ((Map<String, AnimationController<?>>) controllers).put(controller.getName(), controller);
            }
            return this;
        }
    }
}
