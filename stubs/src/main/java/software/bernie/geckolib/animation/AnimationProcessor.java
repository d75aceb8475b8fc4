// Stand-in for GeckoLib's animation processor: the model's bones by name and its animations' keyframes, played onto the bones linearly between keyframes.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.cache.object.GeoBone;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AnimationProcessor {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();
    private final Map<String, Animation> animations = new LinkedHashMap<>();

    /** An animation's length in seconds and, per bone, its rotation (degrees) and position keyframes by time. */
    public record Animation(double length, Map<String, TreeMap<Double, float[]>> rotations, Map<String, TreeMap<Double, float[]>> positions) {
    }

    public void registerBone(GeoBone bone) {
        bones.put(bone.getName(), bone);
    }

    public GeoBone getBone(String name) {
        return bones.get(name);
    }

    public Iterable<GeoBone> getRegisteredBones() {
        return bones.values();
    }

    public void registerAnimation(String name, Animation animation) {
        animations.put(name, animation);
    }

    public void resetBones() {
        for (GeoBone bone : bones.values()) {
            bone.updateRotation(0.0F, 0.0F, 0.0F);
            bone.updatePosition(0.0F, 0.0F, 0.0F);
        }
    }

    /** Sets the bones to the animation at this many seconds since it began: a looping stage repeats, the last played one holds its end. */
    public void play(RawAnimation animation, double seconds) {
        List<RawAnimation.Stage> stages = animation.getAnimationStages();
        for (int i = 0; i < stages.size(); i++) {
            Animation baked = animations.get(stages.get(i).animationName());
            if (stages.get(i).loops() || seconds <= baked.length() || i == stages.size() - 1) {
                double time = stages.get(i).loops() ? seconds % baked.length() : Math.min(seconds, baked.length());
                baked.rotations().forEach((bone, keys) -> {
                    float[] degrees = at(keys, time);
                    bones.get(bone).updateRotation((float) Math.toRadians(degrees[0]), (float) Math.toRadians(degrees[1]),
                            (float) Math.toRadians(degrees[2]));
                });
                baked.positions().forEach((bone, keys) -> {
                    float[] offset = at(keys, time);
                    bones.get(bone).updatePosition(offset[0], offset[1], offset[2]);
                });
                return;
            }
            seconds -= baked.length();
        }
    }

    private static float[] at(TreeMap<Double, float[]> keys, double time) {
        Map.Entry<Double, float[]> before = keys.floorEntry(time);
        Map.Entry<Double, float[]> after = keys.ceilingEntry(time);
        if (before == null) {
            return after.getValue();
        }
        if (after == null || after.getKey().equals(before.getKey())) {
            return before.getValue();
        }
        float delta = (float) ((time - before.getKey()) / (after.getKey() - before.getKey()));
        float[] value = new float[3];
        for (int i = 0; i < 3; i++) {
            value[i] = before.getValue()[i] + (after.getValue()[i] - before.getValue()[i]) * delta;
        }
        return value;
    }
}
