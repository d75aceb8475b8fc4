// Stand-in for Minecraft's tag key; a tag's members are set by the registry that holds it.
package net.minecraft.tags;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Members live in one static map per key, added to by bind and never cleared, unlike Minecraft,
 * where tag contents belong to the registry.
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public void bind(ResourceLocation... members) {
        MEMBERS.computeIfAbsent(this, k -> new HashSet<>()).addAll(Set.of(members));
    }

    public boolean contains(Holder<?> holder) {
        return holder.unwrapKey().map(k -> MEMBERS.getOrDefault(this, Set.of()).contains(k.location())).orElse(false);
    }
}
