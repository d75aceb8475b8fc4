/*
 * Turns on the volume light style with temporal accumulation at half resolution, places one
 * glowstone, and reads the vortex_temporal pass uniforms over successive frames to follow scale,
 * jitter, history validity and camera motion.
 */
package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.alvizo.vortexengine.Vortex;
import com.alvizo.vortexengine.VortexConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Game;

class LightHistoryTest {

    /** J14: with temporal accumulation, each frame's jittered light blends with the history reprojected by the camera's motion. */
    @Test
    void theLightIsAccumulatedOverFrames() {
        Game game = Vortex.start();
        VortexConfig.ALL_BLOCKS.set(true);
        VortexConfig.LIGHT_STYLE.set(VortexConfig.LightStyle.VOLUMES);
        VortexConfig.TEMPORAL.set(true);
        VortexConfig.LIGHT_RESOLUTION.set(VortexConfig.LightResolution.HALF);
        BlockPos at = Vortex.area();
        Vortex.place(at.offset(0, 1, 30), Blocks.GLOWSTONE);
        Vortex.frames(1);
        Vortex.await(() -> LightIndex.census().emitters() == 1);
        Vortex.frames(1);
        // At half resolution LightScale is 2.
        assertArrayEquals(new float[] {2}, Vortex.uniform("vortex_temporal", "LightScale", 1));
        // The jitter uploaded matches what LightHistory reports for this frame.
        assertArrayEquals(new float[] {LightHistory.jitterX(), LightHistory.jitterY()}, Vortex.uniform("vortex_temporal", "Jitter", 2));
        Vortex.frames(1);
        // By the third frame an earlier frame's light exists, so the history is marked valid.
        assertArrayEquals(new float[] {1}, Vortex.uniform("vortex_temporal", "HistoryValid", 1));
        // With the camera still, the motion is zero.
        assertArrayEquals(new float[] {0, 0, 0}, Vortex.uniform("vortex_temporal", "CameraMotion", 3));
        game.player.moveTo(at.getX() + 0.5, 64, 1.5, 0, 0);
        game.tick(1);
        Vortex.frames(1);
        // Moving the player to z 1.5 and ticking shows up in the next frame as a motion of one
        // along z.
        assertArrayEquals(new float[] {0, 0, 1}, Vortex.uniform("vortex_temporal", "CameraMotion", 3), 1e-6f);
    }
}
