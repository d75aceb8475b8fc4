// Stand-in for Minecraft's sprite source types by id (vanilla's single file and directory among them), and the codec of an atlas file's sources.
package net.minecraft.client.renderer.texture.atlas;

import com.mojang.serialization.Codec;
import net.minecraft.client.renderer.texture.atlas.sources.DirectoryLister;
import net.minecraft.client.renderer.texture.atlas.sources.SingleFile;
import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.Map;

public class SpriteSources {
    public static final Map<ResourceLocation, SpriteSourceType> TYPES = new HashMap<>(Map.of(ResourceLocation.withDefaultNamespace("single"), SingleFile.TYPE,
            ResourceLocation.withDefaultNamespace("directory"), DirectoryLister.TYPE));
    public static final Codec<SpriteSource> CODEC = ResourceLocation.CODEC.xmap(TYPES::get,
            (SpriteSourceType t) -> TYPES.entrySet().stream().filter(e -> e.getValue() == t).findFirst().orElseThrow().getKey())
            .dispatch(SpriteSource::type, SpriteSourceType::codec);
}
