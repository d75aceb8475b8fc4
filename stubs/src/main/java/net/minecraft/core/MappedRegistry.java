// Stand-in for Minecraft's registry: ids to values in registration order.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public <V extends T> V register(ResourceLocation id, V value) {
        // A repeated id or value silently replaces the old entry, where Minecraft's registry
        // rejects duplicates and refuses new entries once frozen.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    @Override
    public Holder.Reference<T> wrapAsHolder(T value) {
        ResourceLocation id = byValue.get(value);
        return new Holder.Reference<>(id == null ? null : ResourceKey.create(key, id), () -> value);
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return byId.containsKey(id)
                ? Optional.of(new Holder.Reference<>(ResourceKey.create(key, id), () -> byId.get(id)))
                : Optional.empty();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
