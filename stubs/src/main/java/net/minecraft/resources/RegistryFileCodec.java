// Stand-in for Minecraft's registry file codec: an id names the file data/<namespace>/<registry>/<path>.json; an object is a direct holder.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public final class RegistryFileCodec {
    public static <E> Codec<Holder<E>> create(ResourceKey<? extends Registry<E>> registry, Codec<E> element) {
        return new Codec<>(json -> {
            if (!json.isJsonPrimitive()) {
                return Holder.direct(element.read(json));
            }
            ResourceLocation id = ResourceLocation.parse(json.getAsString());
            // Reads the id's JSON file from the class path on every decode, where Minecraft looks
            // the id up in the registry.
            E value = element.read(load("data/" + id.getNamespace() + "/" + registry.location().getPath() + "/" + id.getPath() + ".json"));
            return new Holder.Reference<>(ResourceKey.create(registry, id), () -> value);
        }, holder -> holder.unwrapKey().<JsonElement>map(k -> new JsonPrimitive(k.location().toString()))
                .orElseGet(() -> element.write(holder.value())));
    }

    public static JsonElement load(String path) {
        try (InputStream in = Objects.requireNonNull(RegistryFileCodec.class.getClassLoader().getResourceAsStream(path), path)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
