// Stand-in for Minecraft's directory sprite source: every texture in a folder, its id the prefix and its path within the folder.
package net.minecraft.client.renderer.texture.atlas.sources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public record DirectoryLister(String sourcePath, String idPrefix) implements SpriteSource {
    private static final MapCodec<DirectoryLister> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("source").forGetter(DirectoryLister::sourcePath),
            Codec.STRING.fieldOf("prefix").forGetter(DirectoryLister::idPrefix)).apply(i, DirectoryLister::new));
    public static final SpriteSourceType TYPE = new SpriteSourceType(CODEC);

    @Override
    public void run(ResourceManager resourceManager, Output output) {
        String folder = "textures/" + sourcePath + "/";
        resourceManager.listResources(folder, file -> file.getPath().endsWith(".png")).forEach((file, resource) -> {
            ResourceLocation id = file.withPath(idPrefix + file.getPath().substring(folder.length(), file.getPath().length() - 4));
            // Sprites are read with no animation metadata, unlike Minecraft, which reads each
            // texture's metadata file.
            output.add(id, loader -> SingleFile.read(id, resource));
        });
    }

    @Override
    public SpriteSourceType type() {
        return TYPE;
    }
}
