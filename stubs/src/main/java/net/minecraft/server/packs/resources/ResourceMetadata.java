// Stand-in for Minecraft's resource metadata.
package net.minecraft.server.packs.resources;

import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

import java.util.Optional;

public interface ResourceMetadata {
    <T> Optional<T> getSection(MetadataSectionSerializer<T> serializer);
}
