/*
 * Acts as a custom atlas sprite source. register adds its type under a fixed id, and the codec
 * reads strip, prefix, tile count and optional frame time from atlas JSON. run queues one lazy
 * sprite per tile, and each sprite's factory calls cut. cut reads the strip image, stacks square
 * frames vertically, and attaches in-memory animation metadata so the atlas plays them as an
 * animation. If the strip is missing, a warning is logged and no sprites are added.
 */
package com.alvizo.theabyss.client;

import com.alvizo.theabyss.CreateAbyss;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.SpriteResourceLoader;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceMetadata;
import net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent;

/**
 * Builds animated sprites at resource reload from the magma flow strip.
 *
 * The strip's height is the size of a square tile and its width is the number of
 * frames. It is cut into {@code tiles} sprites; each starts at its own column of the
 * strip and scrolls one pixel further per frame, wrapping around horizontally.
 */
public record MagmaFlowSpriteSource(ResourceLocation strip, String prefix, int tiles, int frameTime) implements SpriteSource {

    /**
     * tiles must be in 1..64 and frametime in 1..1200 ticks, with frametime defaulting to 20 when
     * absent; values out of range fail decoding.
     */
    public static final MapCodec<MagmaFlowSpriteSource> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ResourceLocation.CODEC.fieldOf("strip").forGetter(MagmaFlowSpriteSource::strip),
            Codec.STRING.fieldOf("prefix").forGetter(MagmaFlowSpriteSource::prefix),
            Codec.intRange(1, 64).fieldOf("tiles").forGetter(MagmaFlowSpriteSource::tiles),
            Codec.intRange(1, 1200).optionalFieldOf("frametime", 20).forGetter(MagmaFlowSpriteSource::frameTime)
    ).apply(i, MagmaFlowSpriteSource::new));

    public static final SpriteSourceType TYPE = new SpriteSourceType(CODEC);

    public static void register(RegisterSpriteSourceTypesEvent event) {
        event.register(ResourceLocation.fromNamespaceAndPath("create_abyss", "magma_flow"), TYPE);
    }

    @Override
    public SpriteSourceType type() {
        return TYPE;
    }

    @Override
    public void run(ResourceManager resourceManager, Output output) {
        // idToFile maps the sprite id to its texture file path under textures/ with a .png suffix.
        ResourceLocation file = TEXTURE_ID_CONVERTER.idToFile(strip);
        Optional<Resource> resource = resourceManager.getResource(file);
        if (resource.isEmpty()) {
            CreateAbyss.LOGGER.warn("Magma flow strip {} is missing", file);
            return;
        }

        for (int t = 0; t < tiles; t++) {
            // The loop variable t cannot be captured by the lambda, so it is copied into an
            // effectively final local first.
            int offset = t;
            // Each sprite is named prefix plus tile index, for example prefix mod:flow_ with 3
            // tiles gives mod:flow_0, mod:flow_1 and mod:flow_2. parse throws if the joined text
            // is not a valid id.
            ResourceLocation id = ResourceLocation.parse(prefix + t);
            // The factory is lazy, and each tile reopens and re-reads the strip when the atlas
            // invokes it.
            output.add(id, getter -> cut(id, resource.get(), offset));
        }
    }

    private SpriteContents cut(ResourceLocation name, Resource resource, int tile) {
        try (InputStream in = resource.open(); NativeImage source = NativeImage.read(in)) {
            // A 64x16 strip gives size 16 and 64 frames, so the output image is 16 wide and 1024
            // tall.
            int size = source.getHeight();
            int frames = source.getWidth();
            NativeImage image = new NativeImage(size, size * frames, false);
            for (int f = 0; f < frames; f++) {
                // Start column of this tile, shifted one pixel per frame.
                int ox = tile * frames / tiles - f;
                for (int y = 0; y < size; y++) {
                    for (int x = 0; x < size; x++) {
                        // floorMod wraps negative or too-large columns into 0..frames-1, so ox=-2
                        // with x=0 reads column frames-2. Frame f is written starting at row
                        // f*size.
                        image.setPixelRGBA(x, f * size + y, source.getPixelRGBA(Math.floorMod(ox + x, frames), y));
                    }
                }
            }

            // The frame size equals the tile size and the frame list is empty, so the stacked
            // frames play in order at frameTime ticks each, without interpolation.
            AnimationMetadataSection animation = new AnimationMetadataSection(
                    List.of(), size, size, frameTime, false);
            // Returns the animation section only when its serializer is requested and reports
            // every other section as absent. The unchecked cast matches because that serializer's
            // identity fixes T.
            ResourceMetadata metadata = new ResourceMetadata() {
                @Override
                public <T> Optional<T> getSection(MetadataSectionSerializer<T> serializer) {
                    return serializer == AnimationMetadataSection.SERIALIZER
                            ? Optional.of((T) animation)
                            : Optional.empty();
                }
            };
            // The new image goes to SpriteContents, while the try block closes only the input
            // stream and the source strip.
            return new SpriteContents(name, new FrameSize(size, size), image, metadata);
        } catch (IOException e) {
            CreateAbyss.LOGGER.error("Could not read magma flow strip {}", strip, e);
            return null;
        }
    }
}
