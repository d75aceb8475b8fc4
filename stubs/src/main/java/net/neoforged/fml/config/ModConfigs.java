// Stand-in for FML's registry of the configs each mod registered.
package net.neoforged.fml.config;

import java.util.ArrayList;
import java.util.List;

public class ModConfigs {
    static final List<ModConfig> CONFIGS = new ArrayList<>();

    public static void add(ModConfig config) {
        CONFIGS.add(config);
    }

    public static List<ModConfig> getModConfigs(String modId) {
        return CONFIGS.stream().filter(c -> c.getModId().equals(modId)).toList();
    }
}
