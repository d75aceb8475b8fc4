// Stand-in for Minecraft's resource manager: the packs are the class path (each mod's assets, or its data for the server).
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class ResourceManager implements ResourceProvider {
    private final String root;

    public ResourceManager() {
        this("assets");
    }

    public ResourceManager(String root) {
        this.root = root;
    }

    @Override
    public Optional<InputStream> open(ResourceLocation id) {
        return Optional.ofNullable(ResourceManager.class.getClassLoader()
                .getResourceAsStream(root + "/" + id.getNamespace() + "/" + id.getPath()));
    }

    public Optional<Resource> getResource(ResourceLocation id) {
        return getResourceStack(id).stream().reduce((below, above) -> above);
    }

    public List<Resource> getResourceStack(ResourceLocation id) {
        try {
            // Keeps the class loader's order as the pack order, lowest first, so getResource takes
            // the last match, as Minecraft takes the top pack.
            return Collections.list(ResourceManager.class.getClassLoader()
                    .getResources(root + "/" + id.getNamespace() + "/" + id.getPath())).stream().map(Resource::new).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        try {
            for (URL pack : Collections.list(ResourceManager.class.getClassLoader().getResources(root))) {
                if (pack.getProtocol().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(pack.toURI(), Map.of());
                    } catch (FileSystemAlreadyExistsException open) {
                    }
                }
                try (Stream<Path> namespaces = Files.list(Path.of(pack.toURI()))) {
                    for (Path namespace : namespaces.toList()) {
                        Path folder = namespace.resolve(path);
                        if (!Files.isDirectory(folder)) {
                            continue;
                        }
                        try (Stream<Path> files = Files.walk(folder)) {
                            for (Path file : files.filter(Files::isRegularFile).toList()) {
                                String relative = namespace.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString(), relative);
                                if (filter.test(id)) {
                                    found.put(id, new Resource(file.toUri().toURL()));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list the " + root + " in " + path, e);
        }
        return found;
    }
}
