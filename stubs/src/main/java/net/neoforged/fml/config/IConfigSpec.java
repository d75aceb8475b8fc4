// Stand-in for FML's config spec interface.
package net.neoforged.fml.config;

public interface IConfigSpec {
    void load(ModConfig config);

    void save();

    boolean isLoaded();
}
