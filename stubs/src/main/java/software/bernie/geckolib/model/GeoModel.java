// Stand-in for GeckoLib's model: bones and cubes read from the geo file on the classpath and keyframes from the animation file; each frame the bones are reset, each controller's animation is played onto them, then custom animations.
package software.bernie.geckolib.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationProcessor;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class GeoModel<T extends GeoAnimatable> {
    private AnimationProcessor processor;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    public AnimationProcessor getAnimationProcessor() {
        return processor;
    }

    @SuppressWarnings("unchecked")
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> state) {
        // The bones and animations load once, from the first animatable's files, and every later
        // animatable reuses them; GeckoLib looks the model up from each call's animatable.
        if (processor == null) {
            processor = loadBones(getModelResource(animatable));
            loadAnimations(processor, getAnimationResource(animatable));
        }
        processor.resetBones();
        AnimatableManager<T> manager = (AnimatableManager<T>) animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(state);
            if (controller.getCurrentRawAnimation() != null) {
                processor.play(controller.getCurrentRawAnimation(), controller.getAnimationTime(state.getData(DataTickets.TICK)));
            }
        }
        setCustomAnimations(animatable, instanceId, state);
    }

    private static AnimationProcessor loadBones(ResourceLocation model) {
        JsonObject geometry = read(model).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        JsonObject description = geometry.getAsJsonObject("description");
        float textureWidth = description.get("texture_width").getAsFloat();
        float textureHeight = description.get("texture_height").getAsFloat();
        AnimationProcessor processor = new AnimationProcessor();
        for (JsonElement element : geometry.getAsJsonArray("bones")) {
            JsonObject bone = element.getAsJsonObject();
            List<ModelPart.Cube> cubes = new ArrayList<>();
            for (JsonElement cube : bone.getAsJsonArray("cubes")) {
                float[] origin = floats(cube.getAsJsonObject().getAsJsonArray("origin"));
                float[] size = floats(cube.getAsJsonObject().getAsJsonArray("size"));
                float[] uv = floats(cube.getAsJsonObject().getAsJsonArray("uv"));
                cubes.add(new ModelPart.Cube((int) uv[0], (int) uv[1], origin[0], origin[1], origin[2], size[0], size[1], size[2],
                        textureWidth, textureHeight));
            }
            // A parent must come before its child in the file, or the child becomes a root here;
            // GeckoLib links bones by name in any order.
            processor.registerBone(new GeoBone(bone.get("name").getAsString(),
                    bone.has("parent") ? processor.getBone(bone.get("parent").getAsString()) : null,
                    floats(bone.getAsJsonArray("pivot")), new ModelPart(cubes, Map.of())));
        }
        return processor;
    }

    private static void loadAnimations(AnimationProcessor processor, ResourceLocation animations) {
        for (Map.Entry<String, JsonElement> animation : read(animations).getAsJsonObject("animations").entrySet()) {
            JsonObject json = animation.getValue().getAsJsonObject();
            Map<String, TreeMap<Double, float[]>> rotations = new HashMap<>();
            Map<String, TreeMap<Double, float[]>> positions = new HashMap<>();
            for (Map.Entry<String, JsonElement> bone : json.getAsJsonObject("bones").entrySet()) {
                for (Map.Entry<String, JsonElement> channel : bone.getValue().getAsJsonObject().entrySet()) {
                    TreeMap<Double, float[]> keys = new TreeMap<>();
                    // Each channel must map times to number arrays here, so a constant array or an
                    // easing keyframe object, both of which GeckoLib reads, makes this throw.
                    for (Map.Entry<String, JsonElement> key : channel.getValue().getAsJsonObject().entrySet()) {
                        keys.put(Double.parseDouble(key.getKey()), floats(key.getValue().getAsJsonArray()));
                    }
                    (channel.getKey().equals("rotation") ? rotations : positions).put(bone.getKey(), keys);
                }
            }
            processor.registerAnimation(animation.getKey(),
                    new AnimationProcessor.Animation(json.get("animation_length").getAsDouble(), rotations, positions));
        }
    }

    private static float[] floats(JsonArray array) {
        float[] values = new float[array.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.get(i).getAsFloat();
        }
        return values;
    }

    private static JsonObject read(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        try (InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Missing GeckoLib file " + location);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
