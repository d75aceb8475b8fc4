// Stand-in for Minecraft's single-file sprite source: one texture, its id the sprite's.
package net.minecraft.client.renderer.texture.atlas.sources;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public record SingleFile(ResourceLocation resourceId) implements SpriteSource {
    /**
     * Only the resource field is read; Minecraft's codec also takes an optional sprite field that
     * names the sprite's own id.
     */
    private static final MapCodec<SingleFile> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ResourceLocation.CODEC.fieldOf("resource").forGetter(SingleFile::resourceId)).apply(i, SingleFile::new));
    public static final SpriteSourceType TYPE = new SpriteSourceType(CODEC);

    @Override
    public void run(ResourceManager resourceManager, Output output) {
        resourceManager.getResource(TEXTURE_ID_CONVERTER.idToFile(resourceId)).ifPresent(file -> output.add(resourceId, loader -> read(resourceId, file)));
    }

    static SpriteContents read(ResourceLocation resourceId, Resource file) {
        try (InputStream in = file.open()) {
            NativeImage image = NativeImage.read(in);
            // The frame size is always the whole image, so an animated strip stays one tall frame,
            // where Minecraft splits it by its metadata.
            return new SpriteContents(resourceId, new FrameSize(image.getWidth(), image.getHeight()), image, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public SpriteSourceType type() {
        return TYPE;
    }
}
