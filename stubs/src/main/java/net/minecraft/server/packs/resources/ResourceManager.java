// Stand-in for Minecraft's resource manager: the packs are the class path.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.io.InputStream;
import java.util.Optional;

public class ResourceManager implements ResourceProvider {
    @Override
    public Optional<InputStream> open(ResourceLocation id) {
        return Optional.ofNullable(ResourceManager.class.getClassLoader()
                .getResourceAsStream("assets/" + id.getNamespace() + "/" + id.getPath()));
    }
}
