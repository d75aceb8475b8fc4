// Stand-in for FML's config spec interface.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    void load(Path file);

    void save();

    boolean isLoaded();
}
