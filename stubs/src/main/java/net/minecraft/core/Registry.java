// Stand-in for Minecraft's registry interface.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    T get(ResourceLocation id);

    ResourceLocation getKey(T value);

    Set<ResourceLocation> keySet();

    Holder.Reference<T> wrapAsHolder(T value);

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

    <V extends T> V register(ResourceLocation id, V value);

    /**
     * An unknown id throws here; Minecraft's codec returns a DataResult error instead.
     */
    default Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.xmap(id -> getOptional(id).orElseThrow(() -> new IllegalArgumentException("Unknown registry key in " + key() + ": " + id)),
                this::getKey);
    }

    default Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    default Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        return getHolder(key.location());
    }

    /**
     * Throws NoSuchElementException here; Minecraft throws IllegalStateException naming the
     * missing key.
     */
    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow();
    }

    default Stream<T> stream() {
        return keySet().stream().map(this::get);
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return registry.register(ResourceLocation.parse(id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return registry.register(id, value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return registry.wrapAsHolder(value);
    }
}
