// Stand-in for Minecraft's animation metadata section.
package net.minecraft.client.resources.metadata.animation;

import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

import java.util.List;

public record AnimationMetadataSection(List<?> frames, int frameWidth, int frameHeight, int getDefaultFrameTime, boolean interpolatedFrames) {
    /**
     * Empty here; Minecraft's serializer reads animation JSON.
     */
    public static final MetadataSectionSerializer<AnimationMetadataSection> SERIALIZER = new MetadataSectionSerializer<>() {
    };
}
