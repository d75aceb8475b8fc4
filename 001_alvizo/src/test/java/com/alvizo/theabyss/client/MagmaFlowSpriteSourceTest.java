/*
 * Checks how the magma flow strip becomes sprites in the block atlas. It forms four tiles, each a
 * 16-pixel window into the 32-pixel-wide strip, with each tile starting 8 pixels further along.
 * Each tile is animated over 32 frames, each frame moving the window one pixel, at a frame time of
 * 4 ticks. The second test reads the atlas texture back from GL and matches it against the
 * sprite's stored frames, to confirm that client ticks advance the animation.
 */
package com.alvizo.theabyss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

import standin.Game;

class MagmaFlowSpriteSourceTest {

    /** The block atlas holds four sprites cut from the 32-frame strip, each starting a quarter further along and scrolling a pixel a frame. */
    @Test
    void theStripBecomesFourScrollingSpritesInTheBlockAtlas() throws IOException {
        Game.start();
        NativeImage strip = NativeImage.read(Minecraft.getInstance().getResourceManager()
            .getResource(ResourceLocation.parse("create_abyss:textures/block/magma_flow.png")).orElseThrow().open());
        for (int tile = 0; tile < 4; tile++) {
            ResourceLocation id = ResourceLocation.parse("create_abyss:block/magma_flow_" + tile);
            SpriteContents sprite = Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(id).contents();
            assertEquals(id, sprite.name());
            assertEquals(4, sprite.metadata().getSection(AnimationMetadataSection.SERIALIZER).orElseThrow().getDefaultFrameTime());
            NativeImage frames = sprite.getOriginalImage();
            // The 32 frames of 16 rows each are stacked vertically in one image.
            assertEquals(16 * 32, frames.getHeight());
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    // Tile t's first frame copies strip columns from 8 * t onward, wrapping at 32,
                    // so tile 3 takes columns 24..31 and then 0..7.
                    assertEquals(strip.getPixelRGBA((8 * tile + x) % 32, y), frames.getPixelRGBA(x, y), "first frame of tile " + tile);
                }
                for (int f = 0; f < 32; f++) {
                    for (int x = 0; x < 15; x++) {
                        // Column x of frame f must reappear at column x + 1 of the next frame, so
                        // the content moves one pixel toward higher x per frame, and frame 31
                        // wraps to frame 0. Only x up to 14 is checked, because column 15's
                        // content leaves the window.
                        assertEquals(frames.getPixelRGBA(x, 16 * f + y), frames.getPixelRGBA(x + 1, 16 * ((f + 1) % 32) + y),
                            "tile " + tile + " frame " + f);
                    }
                }
            }
        }
    }

    /** Each client tick the block atlas advances the flow: at frame time 4, eight ticks draw the sprite two frames on. */
    @Test
    void theFlowScrollsAsTheClientTicks() {
        Game game = Game.start();
        game.client.getWindow();
        TextureAtlas atlas = game.client.getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS);
        TextureAtlasSprite sprite = atlas.getSprite(ResourceLocation.parse("create_abyss:block/magma_flow_0"));
        int before = frameShown(atlas, sprite);
        game.tick(8);
        // At frame time 4, eight ticks advance two frames, and the modulo covers a start near the
        // end, so frame 31 leads to frame 1.
        assertEquals((before + 2) % 32, frameShown(atlas, sprite));
    }

    /** The frame of the sprite's animation that the atlas texture holds at the sprite. */
    private static int frameShown(TextureAtlas atlas, TextureAtlasSprite sprite) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, atlas.getId());
        int width = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
        // The level-0 atlas image is read as RGBA bytes packed into ints, row by row, with width
        // ints per row.
        int[] texels = new int[width * GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT)];
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, texels);
        // x0 is the sprite's left edge in atlas pixels, taken from its u0.
        int x0 = Math.round(sprite.getU0() * width);
        NativeImage frames = sprite.contents().getOriginalImage();
        frames:
        for (int f = 0; f < 32; f++) {
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    // A single mismatching texel jumps to the next frame through the label, and
                    // the first frame whose 16×16 texels all match is the one returned.
                    if (texels[y * width + x0 + x] != frames.getPixelRGBA(x, 16 * f + y)) continue frames;
                }
            }
            return f;
        }
        // -1 means the atlas held none of the 32 frames.
        return -1;
    }
}
