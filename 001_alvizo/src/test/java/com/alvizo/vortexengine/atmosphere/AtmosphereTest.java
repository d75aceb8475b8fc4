/*
 * Checks the underwater atmosphere pass and the Sunlight probe that feeds it. The first test fills
 * a six-block water column under the player at time 6000 and draws a frame. It then readies the
 * shadow grid around the eye, draws again, and reads back the uniforms the pass set. The second
 * test calls Sunlight.of directly on the client level for an eye one block above the area. It
 * varies the water, a stone roof and the time of day.
 */
package com.alvizo.vortexengine.atmosphere;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.vortexengine.Vortex;
import com.alvizo.vortexengine.light.Grids;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL20;

import standin.Game;

class AtmosphereTest {

    /** J20: under open water at noon the atmosphere pass draws the sun shafts and plankton, from the surface above the eye. */
    @Test
    void underWaterTheAtmosphereDrawsSunShafts() {
        Game game = Vortex.start();
        BlockPos at = Vortex.area();
        Sea.time(game, 6000);
        // Water fills y offsets 0 to 5, so the column's surface lies above the eye.
        for (int y = 0; y < 6; y++) Vortex.place(at.offset(0, y, 0), Blocks.WATER);
        Vec3 eye = game.client.player.getEyePosition();
        Vortex.frames(1);
        Grids.ready(eye);
        Vortex.frames(1);
        // SurfaceY is given relative to the eye: the 69.9 surface found in the second test, minus
        // the eye's height.
        assertArrayEquals(new float[] {0.035f, 1, 69.9f - (float) eye.y}, new float[] {Vortex.uniform("vortex_atmosphere", "Shafts", 1)[0],
                Vortex.uniform("vortex_atmosphere", "Motes", 1)[0], Vortex.uniform("vortex_atmosphere", "SurfaceY", 1)[0]}, 1e-4f);
        // At time 6000 the sun direction points straight up, (0, 1, 0).
        assertArrayEquals(new float[] {0, 1, 0, 0.45f, 0.8f, 1}, concat(Vortex.uniform("vortex_atmosphere", "SunDir", 3),
                Vortex.uniform("vortex_atmosphere", "SunColor", 3)), 1e-6f);
        int program = game.client.shaders.get("create_submarine:vortex_atmosphere").getId();
        int[] size = new int[2];
        GL20.glGetUniformiv(program, GL20.glGetUniformLocation(program, "TargetSize"), size);
        // TargetSize is an int vector, so it is read back with glGetUniformiv, because
        // Vortex.uniform returns floats.
        assertArrayEquals(new int[] {427, 240}, size);
    }

    /** The sun reaches under open water from its surface, not under cover; out of the water the surface is the sea's. */
    @Test
    void sunlightFindsTheSurfaceAboveTheEye() {
        Game game = Vortex.start();
        BlockPos at = Vortex.area();
        Sea.time(game, 6000);
        ClientLevel level = game.client.level;
        Vec3 eye = Vec3.atCenterOf(at.offset(0, 1, 0));
        // With no water above, the surface reported is the sea's, at 63.
        assertEquals(List.of(1f, 1f, 63.0), light(Sunlight.of(level, 1, eye)));
        for (int y = 0; y < 6; y++) Vortex.place(at.offset(0, y, 0), Blocks.WATER);
        // Once the column is filled, the surface moves up to 69.9 and the strength stays 1.
        assertEquals(List.of(1f, 1f, 69.9), light(Sunlight.of(level, 1, eye)));
        Vortex.place(at.offset(0, 8, 0), Blocks.STONE);
        // Stone placed above the column takes the strength to 0.
        assertEquals(0, Sunlight.of(level, 1, eye).strength());
        // At time 18000 the strength stays 0 even after the roof is removed.
        Sea.time(game, 18000);
        Vortex.place(at.offset(0, 8, 0), Blocks.AIR);
        assertEquals(0, Sunlight.of(level, 1, eye).strength());
    }

    private static List<Number> light(Sunlight sun) {
        // The surface is rounded to six decimals so that float noise in 69.9 still compares equal.
        return List.of(sun.y(), sun.strength(), Math.round(sun.surface() * 1e6) / 1e6);
    }

    private static float[] concat(float[] a, float[] b) {
        float[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
