// Stand-in for FML's mod container: the mod's id, version, event bus and configs.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.config.ModConfigEvent;

import java.util.ArrayList;
import java.util.List;

public class ModContainer {
    public record ModInfo(String getModId, Version getVersion) {
    }

    public record Version(String value) {
        @Override
        public String toString() {
            return value;
        }
    }

    private final ModInfo info;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, String version, IEventBus eventBus) {
        this.info = new ModInfo(modId, new Version(version));
        this.eventBus = eventBus;
    }

    public String getModId() {
        return info.getModId();
    }

    public ModInfo getModInfo() {
        return info;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        registerConfig(type, spec, getModId() + "-" + type.extension() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        ModConfig config = new ModConfig(type, spec, getModId(), fileName);
        configs.add(config);
        ModConfigs.add(config);
    }

    /**
     * Not part of FML's ModContainer; FML's config tracker loads configs and posts the loading
     * events itself.
     */
    public void loadConfigs() {
        for (ModConfig config : configs) {
            config.getSpec().load(config);
            eventBus.post(new ModConfigEvent.Loading(config));
        }
    }
}
