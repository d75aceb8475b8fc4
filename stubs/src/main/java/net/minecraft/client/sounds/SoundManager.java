// Stand-in for Minecraft's sound manager, in front of the engine: each event's sounds as the sounds.json files of its namespace list them.
package net.minecraft.client.sounds;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.Camera;
import net.minecraft.client.Options;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundSource;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SoundManager {
    private final SoundEngine soundEngine;
    private final ResourceManager resources;
    private final Map<ResourceLocation, List<ResourceLocation>> registry = new HashMap<>();
    private final Set<String> namespaces = new HashSet<>();

    public SoundManager(ResourceManager resources, Options options) {
        this.resources = resources;
        this.soundEngine = new SoundEngine(this, options, resources);
    }

    public List<ResourceLocation> getSoundEvent(ResourceLocation event) {
        // A namespace's sounds.json files are read on the first query for that namespace, not on
        // resource reload. Each sound must be a plain string, where Minecraft also accepts objects
        // with a name, weight and stream flag.
        if (namespaces.add(event.getNamespace())) {
            for (Resource file : resources.getResourceStack(ResourceLocation.fromNamespaceAndPath(event.getNamespace(), "sounds.json"))) {
                try (Reader in = file.openAsReader()) {
                    JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(entry -> {
                        JsonObject listing = entry.getValue().getAsJsonObject();
                        List<ResourceLocation> sounds = registry.computeIfAbsent(
                                ResourceLocation.fromNamespaceAndPath(event.getNamespace(), entry.getKey()), id -> new ArrayList<>());
                        if (listing.has("replace") && listing.get("replace").getAsBoolean()) {
                            sounds.clear();
                        }
                        listing.getAsJsonArray("sounds").forEach(sound -> sounds.add(ResourceLocation.parse(sound.getAsString())));
                    });
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return registry.getOrDefault(event, List.of());
    }

    public void play(SoundInstance instance) {
        soundEngine.play(instance);
    }

    public void stop(ResourceLocation id, SoundSource category) {
        soundEngine.stop(id, category);
    }

    public void updateSource(Camera camera) {
        soundEngine.updateSource(camera);
    }

    public void tick(boolean paused) {
        // The paused flag is ignored, so ticking sounds advance while the game is paused, unlike
        // Minecraft.
        soundEngine.tick();
    }

    public void updateSourceVolume(SoundSource category, float volume) {
        soundEngine.updateCategoryVolume(category, volume);
    }
}
