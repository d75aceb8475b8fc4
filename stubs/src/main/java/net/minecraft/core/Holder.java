// Stand-in for Minecraft's registry holder; holders of one key are equal.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import java.util.Optional;
import java.util.function.Supplier;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(TagKey<T> tag) {
        return tag.contains(this);
    }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]");
    }

    /**
     * Equal only to itself here, while Minecraft's direct holders are equal whenever their values
     * are.
     */
    static <T> Holder<T> direct(T value) {
        return new Reference<>(null, () -> value);
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final Supplier<T> value;

        public Reference(ResourceKey<T> key, Supplier<T> value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value.get();
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }

        @Override
        public boolean equals(Object o) {
            return o == this || key != null && o instanceof Holder<?> h && key.equals(h.unwrapKey().orElse(null));
        }

        @Override
        public int hashCode() {
            return key == null ? System.identityHashCode(this) : key.hashCode();
        }

        @Override
        public String toString() {
            return "Reference{" + key + "}";
        }
    }
}
