// Stand-in for Minecraft's resource lookup.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.io.InputStream;
import java.util.Optional;

public interface ResourceProvider {
    Optional<InputStream> open(ResourceLocation id);
}
