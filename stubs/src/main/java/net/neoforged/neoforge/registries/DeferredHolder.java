// Stand-in for NeoForge's deferred holder: resolves its value from the registry once registered.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Optional;
import java.util.function.Supplier;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // The registry is looked up again on every call in this stub, whereas NeoForge's holder
        // binds once and keeps the registry's holder.
        Registry<R> registry = BuiltInRegistries.get(ResourceKey.createRegistryKey(key.registry()));
        R value = registry == null ? null : registry.get(key.location());
        if (value == null) {
            throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return (T) value;
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof Holder<?> h && key.equals(h.unwrapKey().orElse(null));
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
