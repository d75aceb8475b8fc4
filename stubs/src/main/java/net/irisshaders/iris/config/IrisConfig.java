// Stand-in for Iris's settings: the shader pack chosen, if any, read from iris.properties in the config folder.
package net.irisshaders.iris.config;

import net.neoforged.fml.loading.FMLPaths;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

public class IrisConfig {
    private String shaderPackName;

    /**
     * Reads only the shader pack name, unlike Iris, which also loads its other settings.
     */
    public void initialize() {
        Path path = FMLPaths.CONFIGDIR.get().resolve("iris.properties");
        Properties properties = new Properties();
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        shaderPackName = properties.getProperty("shaderPack");
    }

    public Optional<String> getShaderPackName() {
        return Optional.ofNullable(shaderPackName);
    }
}
