// Stand-in for Minecraft's texture atlas: sprites laid side by side; an unknown id gives the missing sprite.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;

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
        all.add(new SpriteContents(MISSING, new FrameSize(16, 16), new NativeImage(16, 16, false), null));
        float width = all.stream().mapToInt(SpriteContents::width).sum();
        float height = all.stream().mapToInt(SpriteContents::height).max().getAsInt();
        int x = 0;
        for (SpriteContents sprite : all) {
            sprites.put(sprite.name(), new TextureAtlasSprite(sprite, x / width, (x += sprite.width()) / width, 0, sprite.height() / height));
        }
    }

    public TextureAtlasSprite getSprite(ResourceLocation id) {
        return sprites.getOrDefault(id, sprites.get(MISSING));
    }
}
