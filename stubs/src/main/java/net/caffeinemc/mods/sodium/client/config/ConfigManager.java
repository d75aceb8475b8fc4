// Stand-in for Sodium's config manager: builds the video settings from every mod's annotated entry point.
package net.caffeinemc.mods.sodium.client.config;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.ConfigEntryPointForge;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import standin.Game;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager {
    public static List<ConfigBuilder> registerConfigsLate() {
        List<ConfigBuilder> built = new ArrayList<>();
        for (Class<?> type : Game.start().annotated(ConfigEntryPointForge.class)) {
            ConfigBuilder builder = new ConfigBuilder(type.getAnnotation(ConfigEntryPointForge.class).value());
            try {
                ((ConfigEntryPoint) type.getDeclaredConstructor().newInstance()).registerConfigLate(builder);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
            built.add(builder);
        }
        return built;
    }
}
