// Stand-in for Minecraft's registry access: the built-in registries, and damage types read from the data packs on the classpath.
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

public class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess INSTANCE = new RegistryAccess();
    private final MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE) {
        @Override
        public Optional<Holder.Reference<DamageType>> getHolder(ResourceLocation id) {
            // A damage type loads from the classpath only when first asked for through getHolder.
            // Only message_id and exhaustion are read, so scaling and effects stay at defaults.
            // get, keySet and iteration never load entries.
            if (get(id) == null) {
                JsonObject json = read("data/" + id.getNamespace() + "/damage_type/" + id.getPath() + ".json");
                if (json != null) {
                    register(id, new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
                }
            }
            return super.getHolder(id);
        }
    };

    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        if (key.equals(Registries.DAMAGE_TYPE)) {
            return (Registry<T>) damageTypes;
        }
        Registry<?> registry = BuiltInRegistries.REGISTRIES.get(key.location());
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key.location());
        }
        return (Registry<T>) registry;
    }

    private static JsonObject read(String path) {
        try (InputStream in = RegistryAccess.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
