/*
 * Checks the pixel light style's upload. PixelLights writes each light's position, reach and
 * colour into a float data texture. It writes per-tile light counts into a tile texture and
 * per-tile light lists into an index texture. The test reads all three back after one light ahead
 * of the camera, then after a second light behind it.
 */
package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvizo.vortexengine.Vortex;
import com.alvizo.vortexengine.VortexConfig;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

class PixelLightsTest {

    /** J13: in the pixel style each light is listed in the 32-pixel screen tiles it can reach, its data in a float texture. */
    @Test
    void lightsAreBinnedIntoScreenTiles() {
        Vortex.start();
        VortexConfig.ALL_BLOCKS.set(true);
        VortexConfig.LIGHT_STYLE.set(VortexConfig.LightStyle.PIXEL);
        BlockPos at = Vortex.area();
        Vortex.place(at.offset(0, 1, 40), Blocks.GLOWSTONE);
        Vortex.frames(1);
        Vortex.await(() -> LightIndex.census().emitters() == 1);
        Vortex.frames(1);
        assertEquals(1, PixelLights.count());

        // The data texture is 4096 texels wide. A light's position and reach sit in row 0, and its
        // colour in row 1, which starts at float offset 4096 * 4.
        FloatBuffer data = BufferUtils.createFloatBuffer(4096 * 3 * 4);
        read((int) Vortex.get(PixelLights.class, "dataTexture"), GL11.GL_RGBA, GL11.GL_FLOAT, data);
        // Camera-relative place and reach 30 / 62 of 15 blocks; colour normalised to its red; no rhythm.
        assertEquals(List.of(0f, (float) (65.5 - Vortex.game.client.player.getEyeY()), 40f, 30 / 62f * 15), List.of(data.get(0), data.get(1), data.get(2), data.get(3)));
        assertEquals(List.of(1f, 220 / 255f, 80 / 255f, 0f), List.of(data.get(4096 * 4), data.get(4096 * 4 + 1), data.get(4096 * 4 + 2),
                data.get(4096 * 4 + 3)));
        // 27 by 15 tiles of 32 pixels cover an 854 by 480 frame: 854 / 32 = 26.7 rounds up to 27,
        // and 480 / 32 = 15.
        IntBuffer tiles = BufferUtils.createIntBuffer(27 * 15);
        read((int) Vortex.get(PixelLights.class, "tileTexture"), GL30.GL_RED_INTEGER, GL11.GL_INT, tiles);
        // Tile (13, 7) is the centre tile. Its word keeps the light count in the low 6 bits,
        // masked with 63, and from bit 6 up the offset of its first entry in the index texture.
        int middle = tiles.get(13 + 7 * 27);
        assertEquals(1, middle & 63);
        assertEquals(0, tiles.get(0) & 63);
        ShortBuffer indices = BufferUtils.createShortBuffer(256);
        read((int) Vortex.get(PixelLights.class, "indexTexture"), GL30.GL_RED_INTEGER, GL11.GL_SHORT, indices);
        // The centre tile's first index entry must name light 0, the only light.
        assertEquals(0, indices.get(middle >> 6));

        // A light wholly behind the camera reaches no tile.
        Vortex.place(at.offset(0, 1, -12), Blocks.GLOWSTONE);
        Vortex.frames(1);
        Vortex.await(() -> LightIndex.census().emitters() == 2);
        Vortex.frames(1);
        assertEquals(2, PixelLights.count());
        read((int) Vortex.get(PixelLights.class, "tileTexture"), GL30.GL_RED_INTEGER, GL11.GL_INT, tiles);
        // Tile 0 stays empty and the centre tile still lists one light, though two lights are
        // counted.
        assertEquals(List.of(0, 1), List.of(tiles.get(0) & 63, tiles.get(13 + 7 * 27) & 63));
    }

    private static void read(int texture, int format, int type, java.nio.Buffer into) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        // Pack alignment 1 keeps GL from padding rows to 4 bytes, which would misplace rows of
        // 2-byte shorts.
        GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
        // The instanceof chain picks the LWJGL glGetTexImage overload that matches the buffer's
        // type.
        if (into instanceof FloatBuffer f) GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, format, type, f);
        else if (into instanceof IntBuffer i) GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, format, type, i);
        else GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, format, type, (ShortBuffer) into);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
    }
}
