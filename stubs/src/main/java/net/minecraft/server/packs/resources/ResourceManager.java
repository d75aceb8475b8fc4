// Stand-in for Minecraft's resource manager: the packs are the class path.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class ResourceManager implements ResourceProvider {
    @Override
    public Optional<InputStream> open(ResourceLocation id) {
        return Optional.ofNullable(ResourceManager.class.getClassLoader()
                .getResourceAsStream("assets/" + id.getNamespace() + "/" + id.getPath()));
    }

    public Optional<Resource> getResource(ResourceLocation id) {
        return getResourceStack(id).stream().reduce((below, above) -> above);
    }

    public List<Resource> getResourceStack(ResourceLocation id) {
        try {
            return Collections.list(ResourceManager.class.getClassLoader()
                    .getResources("assets/" + id.getNamespace() + "/" + id.getPath())).stream().map(Resource::new).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
