// Stand-in for Minecraft's texture atlas: sprites laid side by side in one texture, uploaded when first bound, its animated sprites' frames advanced each tick by their frame time; an unknown id gives the missing sprite.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import org.lwjgl.opengl.GL11;

import java.nio.ByteBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
    public static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
    private List<SpriteContents> stitched = List.of();
    private boolean uploaded;
    private int ticks;

    public void stitch(List<SpriteContents> contents) {
        List<SpriteContents> all = new ArrayList<>(contents);
        // The missing sprite here is a new 16 by 16 image, not Minecraft's magenta and black
        // check.
        all.add(new SpriteContents(MISSING, new FrameSize(16, 16), new NativeImage(16, 16, false), null));
        float width = all.stream().mapToInt(SpriteContents::width).sum();
        float height = all.stream().mapToInt(SpriteContents::height).max().getAsInt();
        stitched = all;
        uploaded = false;
        ticks = 0;
        int x = 0;
        for (SpriteContents sprite : all) {
            // Sprites go in a single row, where Minecraft packs them into a grid.
            sprites.put(sprite.name(), new TextureAtlasSprite(sprite, x / width, (x += sprite.width()) / width, 0, sprite.height() / height));
        }
    }

    @Override
    public int getId() {
        int id = super.getId();
        if (!uploaded) {
            uploaded = true;
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, stitched.stream().mapToInt(SpriteContents::width).sum(),
                    stitched.stream().mapToInt(SpriteContents::height).max().orElse(1), 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
            int x = 0;
            for (SpriteContents sprite : stitched) {
                sprite.getOriginalImage().upload(0, x, 0, frame(sprite) * sprite.height(), sprite.height());
                x += sprite.width();
            }
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        }
        return id;
    }

    public void cycleAnimationFrames() {
        ticks++;
        // A frame coming due marks the whole atlas for re-upload at the next getId, where
        // Minecraft uploads only the changed frames each tick.
        uploaded &= stitched.stream().noneMatch(sprite -> sprite.frameTime() > 0 && ticks % sprite.frameTime() == 0);
    }

    private int frame(SpriteContents sprite) {
        return sprite.frameTime() == 0 ? 0 : ticks / sprite.frameTime() % (sprite.getOriginalImage().getHeight() / sprite.height());
    }

    public TextureAtlasSprite getSprite(ResourceLocation id) {
        return sprites.getOrDefault(id, sprites.get(MISSING));
    }
}
