package com.alvizo.vortexengine.mist;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.vortexengine.Vortex;
import com.alvizo.vortexengine.VortexConfig;
import com.alvizo.vortexengine.light.PointLight;
import com.alvizo.vortexengine.light.VortexLights;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

import standin.Game;

class MistTest {

    /** J21: each client tick the puffs settle to their hover height over the ground, drift, stay in the volume and take its light. */
    @Test
    void puffsDriftAndHoverOverTheGround() {
        Game game = Vortex.start();
        BlockPos at = Vortex.area();
        game.run("/vortex mist 6 0.5 #6FE8C8");
        MistVolume volume = MistField.volumes().get(0);
        // These are the starting x positions, in puff order, for the drift check.
        double[] start = volume.puffs.stream().mapToDouble(p -> p.x).toArray();
        game.tick(200);
        for (Puff puff : volume.puffs) {
            // The ground is at 64. Each puff settles at its own hover height above it, within 0.3.
            assertEquals(64 + puff.hover, puff.y, 0.3);
            // This measures horizontal distance only. Height is checked above.
            assertTrue(Math.hypot(puff.x - volume.x, puff.z - volume.z) < volume.radius, "puffs stay in the volume");
            assertEquals(volume.red, puff.red);
        }
        assertTrue(volume.puffs.stream().anyMatch(p -> p.x != start[volume.puffs.indexOf(p)]), "puffs drift");
        // With the pause menu open, five ticks leave the first puff where it was.
        escape();
        double x = volume.puffs.get(0).x;
        game.tick(5);
        // The second Escape closes the menu again.
        escape();
        assertEquals(x, volume.puffs.get(0).x);
    }

    /** J22: in the puffs style the mist is drawn as billboards, lit by the coloured light near it. */
    @Test
    void puffsAreDrawnLitByTheLightsNearThem() {
        Game game = Vortex.start();
        VortexConfig.MIST_STYLE.set(VortexConfig.MistStyle.PUFFS);
        BlockPos at = Vortex.area();
        game.run("/vortex mist 3 0.05");
        // Yaw 0 faces +z, so the player looks from z -12.5 towards the mist and the beam.
        game.player.moveTo(at.getX() + 0.5, 64, -12.5, 0, 0);
        game.tick(1);
        // The beam points straight down at z 1.5, inside the mist.
        PointLight beam = VortexLights.add(new PointLight().setPosition(at.getX() + 0.5, 66, 1.5).setRadius(2).setBeam(0, -1, 0, 40));
        try {
            Vortex.frames(1);
            assertArrayEquals(new float[] {0.15f, 1}, new float[] {Vortex.uniform("vortex_mist", "Scatter", 1)[0],
                    Vortex.uniform("vortex_mist", "Pixelated", 1)[0]});
            int program = game.client.shaders.get("create_submarine:vortex_mist").getId();
            // Only the beam lights the mist.
            assertEquals(1, org.lwjgl.opengl.GL20.glGetUniformi(program, org.lwjgl.opengl.GL20.glGetUniformLocation(program, "LightCount")));
            FloatBuffer lights = BufferUtils.createFloatBuffer(8 * 4 * 4);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, (int) Vortex.get(MistRenderer.class, "lightTexture"));
            GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_FLOAT, lights);
            double eyeY = game.client.player.getEyeY();
            // The beam's offset from the camera is (0, 66 - eye, 1.5 + 12.5 = 14), and its radius
            // is 2.
            assertArrayEquals(new float[] {0, (float) (66 - eyeY), 14, 2}, new float[] {lights.get(0), lights.get(1), lights.get(2), lights.get(3)}, 1e-5f);
        } finally {
            VortexLights.remove(beam);
        }
    }

    /** The puffs are drawn with vanilla's big_smoke sprites, so a red mist turns the frame facing it towards red. */
    @Test
    void redPuffsTurnTheFrameRed() {
        Game game = Vortex.start();
        Vortex.area();
        Vortex.frames(1);
        // This is the frame's redness before any mist, as a baseline.
        long before = redness(game.client.getMainRenderTarget());
        game.run("/vortex style mist puffs");
        game.run("/vortex mist 4 1.0 #FF2020");
        game.tick(1);
        Vortex.frames(1);
        assertTrue(redness(game.client.getMainRenderTarget()) > before);
    }

    /** The red less the blue of the frame, summed over its pixels. */
    private static long redness(RenderTarget main) {
        ByteBuffer pixels = Sea.pixels(0, 0, main.width, main.height);
        long sum = 0;
        // Each pixel is RGBA, so byte 0 is red and byte 2 is blue. A bluish frame can bring the
        // sum below zero.
        for (int i = 0; i < pixels.capacity(); i += 4) sum += (pixels.get(i) & 0xFF) - (pixels.get(i + 2) & 0xFF);
        return sum;
    }

    /** The player presses Escape: the pause menu opens, or the open screen closes. */
    private static void escape() {
        // One press toggles: it opens the pause menu, or closes what is open.
        Sea.key(GLFW.GLFW_KEY_ESCAPE, true);
    }
}
