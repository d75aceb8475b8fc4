// Stand-in for Minecraft's animation metadata section.
package net.minecraft.client.resources.metadata.animation;

import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

import java.util.List;

public class AnimationMetadataSection {
    public static final MetadataSectionSerializer<AnimationMetadataSection> SERIALIZER = new MetadataSectionSerializer<>() {
    };
    private final int frameWidth;
    private final int frameHeight;
    private final int defaultFrameTime;

    public AnimationMetadataSection(List<?> frames, int frameWidth, int frameHeight, int defaultFrameTime, boolean interpolatedFrames) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.defaultFrameTime = defaultFrameTime;
    }

    public FrameSize calculateFrameSize(int width, int height) {
        return new FrameSize(frameWidth, frameHeight);
    }

    public int getDefaultFrameTime() {
        return defaultFrameTime;
    }
}
