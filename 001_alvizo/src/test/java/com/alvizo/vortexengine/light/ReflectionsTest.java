/*
 * Checks the uniforms the reflection pass gets. SkyColor must equal the level's sky colour at the
 * player's eye. SkyLight must be 1 in open air and 0 once water is placed above the area origin.
 */
package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.vortexengine.Vortex;
import com.alvizo.vortexengine.VortexConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Game;

class ReflectionsTest {

    /** J15: see-through surfaces reflect the scene, falling back on the sky's colour and its light at the camera, none under water. */
    @Test
    void reflectionsFallBackOnTheSky() {
        Game game = Vortex.start();
        VortexConfig.REFLECTIONS.set(true);
        BlockPos at = Vortex.area();
        // Fixes the time of day before the frame, so the sky colour the pass receives is taken at
        // a known moment.
        Sea.time(game, 6000);
        Vortex.frames(1);
        // Partial tick 1 is passed so the expected colour matches what the pass reads at the end
        // of the tick.
        Vec3 sky = game.client.level.getSkyColor(game.client.player.getEyePosition(), 1);
        assertArrayEquals(new float[] {(float) sky.x, (float) sky.y, (float) sky.z}, Vortex.uniform("vortex_reflect", "SkyColor", 3));
        assertArrayEquals(new float[] {1}, Vortex.uniform("vortex_reflect", "SkyLight", 1));
        // Filling the block above the area origin with water is expected to put the camera under
        // water, which must drop SkyLight to 0.
        Vortex.place(at.offset(0, 1, 0), Blocks.WATER);
        Vortex.frames(1);
        assertArrayEquals(new float[] {0}, Vortex.uniform("vortex_reflect", "SkyLight", 1));
    }
}
