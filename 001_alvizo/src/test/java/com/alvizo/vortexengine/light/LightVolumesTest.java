/*
 * Tests that block glows become per-light volumes in the volumes and hybrid light styles, and that
 * the lighting and composite passes get their uniforms and reach the frame. Each test restarts the
 * engine, sets config values, places glowstone, draws a frame, waits until the light index counts
 * the emitters, then draws once more. The assertions then read the active light list, shader
 * uniforms or frame pixels.
 */
package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.vortexengine.Vortex;
import com.alvizo.vortexengine.VortexConfig;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Game;

class LightVolumesTest {

    /** J11: in the volumes style block glows are drawn as cubes, lit onto the frame and composited with bloom, then the translucent layer. */
    @Test
    void glowsAreDrawnAsVolumesAndCompositedOntoTheFrame() {
        Game game = Vortex.start();
        VortexConfig.ALL_BLOCKS.set(true);
        VortexConfig.LIGHT_STYLE.set(VortexConfig.LightStyle.VOLUMES);
        BlockPos glowstone = Vortex.area().offset(0, 1, 40);
        Vortex.place(glowstone, Blocks.GLOWSTONE);
        Vortex.frames(1);
        // Waits for exactly one emitter before drawing the next frame, so the light list checked
        // below is built from a filled index.
        Vortex.await(() -> LightIndex.census().emitters() == 1);
        Vortex.frames(1);

        Glow glow = GlowDefinitions.all().get(Blocks.GLOWSTONE.defaultBlockState());
        // The hard-coded 65.5 and 40.5 assume the area origin lies at y 64 and z 0, so the block
        // at offset (0, 1, 40) has its centre there.
        assertEquals(List.of(glow.at(glowstone.getX() + 0.5, 65.5, 40.5)), LightVolumes.activeLights());
        // Expects the lighting pass to be sized to an 854 by 480 frame.
        assertArrayEquals(new float[] {854, 480}, Vortex.uniform("vortex_light", "ScreenSize", 2));
        // Strength is expected as the product 0.5 × 1.3 = 0.65. The seven uniforms are gathered
        // into one array so they are compared element by element within 1e-6.
        assertArrayEquals(new float[] {1, 0.5f * 1.3f, 0.6f, 4.5f, 1.6f, 64, 0.2f}, new float[] {
                Vortex.uniform("vortex_light", "Translucent", 1)[0], Vortex.uniform("vortex_light", "Strength", 1)[0],
                Vortex.uniform("vortex_light", "HaloScale", 1)[0], Vortex.uniform("vortex_light", "HaloCap", 1)[0],
                Vortex.uniform("vortex_light", "HaloGain", 1)[0], Vortex.uniform("vortex_light", "FadeRange", 1)[0],
                Vortex.uniform("vortex_light", "Murk", 1)[0]}, 1e-6f);
        assertEquals(0.28f, Vortex.uniform("vortex_composite", "Strength", 1)[0]);
        RenderTarget main = game.client.getMainRenderTarget();
        // The glow's bloom must make the frame's centre redder than its bottom row, both sampled
        // in the middle column.
        assertTrue(red(main, main.height / 2) > red(main, main.height - 1), "the glow's bloom lights the frame around it");
    }

    /** The hybrid style keeps glow volumes within 24 blocks, and none at all in the field styles. */
    @Test
    void onlyNearGlowsAreVolumesInTheHybridStyle() {
        Vortex.start();
        VortexConfig.ALL_BLOCKS.set(true);
        VortexConfig.LIGHT_STYLE.set(VortexConfig.LightStyle.HYBRID);
        VortexConfig.HALO_STYLE.set(VortexConfig.HaloStyle.NONE);
        BlockPos at = Vortex.area(180);
        // The two glowstones sit 20 and 30 blocks out along z, one on each side of the 24-block
        // limit, so exactly one volume is expected.
        Vortex.place(at.offset(0, 2, 20), Blocks.GLOWSTONE);
        Vortex.place(at.offset(0, 2, 30), Blocks.GLOWSTONE);
        Vortex.frames(1);
        Vortex.await(() -> LightIndex.census().emitters() == 2);
        Vortex.frames(1);
        assertEquals(1, LightVolumes.activeLights().size());
        // Switching to FLOOD must empty the list by the very next frame.
        VortexConfig.LIGHT_STYLE.set(VortexConfig.LightStyle.FLOOD);
        Vortex.frames(1);
        assertEquals(List.of(), LightVolumes.activeLights());
    }

    /** The red of the frame at a height in the middle column. */
    private static int red(RenderTarget main, int y) {
        // Takes the first byte of a one-pixel read at the frame's horizontal centre, masked with
        // 0xFF because Java bytes are signed.
        return Sea.pixels(main.width / 2, y, 1, 1).get(0) & 0xFF;
    }
}
