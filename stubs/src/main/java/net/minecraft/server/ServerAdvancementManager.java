// Stand-in for Minecraft's advancement manager: reads data/<ns>/advancement/<path>.json from the classpath.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<AdvancementHolder>> loaded = new HashMap<>();

    @Nullable
    public AdvancementHolder get(ResourceLocation id) {
        return loaded.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null);
    }

    /**
     * Each id is read from the classpath when first asked for, and a missing file is cached as
     * empty, unlike Minecraft, which loads every advancement from the data packs on reload.
     */
    private static Optional<AdvancementHolder> load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
        try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject display = json.getAsJsonObject("display");
            Component title = display == null ? null : Component.translatable(display.getAsJsonObject("title").get("translate").getAsString());
            return Optional.of(new AdvancementHolder(id, new Advancement(json.getAsJsonObject("criteria").keySet(), title)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
