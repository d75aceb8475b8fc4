// Stand-in for FML's mod config: a spec bound to a TOML file in the config folder.
package net.neoforged.fml.config;

import net.neoforged.fml.loading.FMLPaths;

import java.nio.file.Path;

public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    private final IConfigSpec spec;
    private final String modId;
    private final String fileName;

    /**
     * The type is ignored in this stub, while NeoForge's ModConfig keeps it.
     */
    public ModConfig(Type type, IConfigSpec spec, String modId, String fileName) {
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public Path getFullPath() {
        return FMLPaths.CONFIGDIR.get().resolve(fileName);
    }
}
