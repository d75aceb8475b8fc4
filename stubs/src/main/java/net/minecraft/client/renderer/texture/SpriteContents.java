// Stand-in for Minecraft's sprite contents: a named image of one frame size, with its metadata and the frame time of its animation.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;

public record SpriteContents(ResourceLocation name, FrameSize frameSize, NativeImage getOriginalImage, ResourceMetadata metadata) {
    public int width() {
        return frameSize.width();
    }

    public int height() {
        return frameSize.height();
    }

    public int frameTime() {
        return metadata() == null ? 0 : metadata().getSection(AnimationMetadataSection.SERIALIZER).map(AnimationMetadataSection::getDefaultFrameTime).orElse(0);
    }
}
