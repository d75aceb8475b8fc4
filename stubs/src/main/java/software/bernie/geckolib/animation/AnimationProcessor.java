// Stand-in for GeckoLib's animation processor: the model's bones by name.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.cache.object.GeoBone;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationProcessor {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    public void registerBone(GeoBone bone) {
        bones.put(bone.getName(), bone);
    }

    public GeoBone getBone(String name) {
        return bones.get(name);
    }
}
