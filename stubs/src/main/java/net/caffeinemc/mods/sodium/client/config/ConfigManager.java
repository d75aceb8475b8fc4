// Stand-in for Sodium's config manager: at the client's start, builds the video settings from every mod's annotated entry point and keeps them.
package net.caffeinemc.mods.sodium.client.config;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.ConfigEntryPointForge;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import standin.Game;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager {
    public static final List<ConfigBuilder> CONFIG = new ArrayList<>();

    public static void registerConfigsLate() {
        for (Class<?> type : Game.start().annotated(ConfigEntryPointForge.class)) {
            ConfigBuilder builder = new ConfigBuilder(type.getAnnotation(ConfigEntryPointForge.class).value());
            try {
                ((ConfigEntryPoint) type.getDeclaredConstructor().newInstance()).registerConfigLate(builder);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
            CONFIG.add(builder);
        }
    }
}
