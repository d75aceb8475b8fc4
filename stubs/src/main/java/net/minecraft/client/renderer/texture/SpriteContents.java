// Stand-in for Minecraft's sprite contents: a named image of one frame size, with its metadata.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;

public class SpriteContents {
    private final ResourceLocation name;
    private final FrameSize size;
    private final NativeImage image;
    private final ResourceMetadata metadata;

    public SpriteContents(ResourceLocation name, FrameSize size, NativeImage image, ResourceMetadata metadata) {
        this.name = name;
        this.size = size;
        this.image = image;
        this.metadata = metadata;
    }

    public ResourceLocation name() {
        return name;
    }

    public int width() {
        return size.width();
    }

    public int height() {
        return size.height();
    }

    public NativeImage getOriginalImage() {
        return image;
    }

    public ResourceMetadata metadata() {
        return metadata;
    }
}
