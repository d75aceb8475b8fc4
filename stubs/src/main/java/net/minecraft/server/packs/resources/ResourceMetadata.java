// Stand-in for Minecraft's resource metadata.
package net.minecraft.server.packs.resources;

import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

import java.util.Optional;

public interface ResourceMetadata {
    ResourceMetadata EMPTY = new ResourceMetadata() {
        @Override
        public <T> Optional<T> getSection(MetadataSectionSerializer<T> serializer) {
            return Optional.empty();
        }
    };

    <T> Optional<T> getSection(MetadataSectionSerializer<T> serializer);
}
