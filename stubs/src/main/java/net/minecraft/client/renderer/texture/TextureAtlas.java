// Stand-in for Minecraft's texture atlas: sprites laid side by side; an unknown id gives the missing sprite.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public void stitch(List<SpriteContents> contents) {
        List<SpriteContents> all = new ArrayList<>(contents);
        all.add(new SpriteContents(MISSING, new FrameSize(16, 16), new NativeImage(16, 16, false), ResourceMetadata.EMPTY));
        int width = all.stream().mapToInt(SpriteContents::width).sum();
        int height = all.stream().mapToInt(SpriteContents::height).max().orElse(1);
        sprites.clear();
        int x = 0;
        for (SpriteContents sprite : all) {
            sprites.put(sprite.name(), new TextureAtlasSprite(sprite, width, height, x, 0));
            x += sprite.width();
        }
    }

    public TextureAtlasSprite getSprite(ResourceLocation id) {
        return sprites.getOrDefault(id, sprites.get(MISSING));
    }
}
