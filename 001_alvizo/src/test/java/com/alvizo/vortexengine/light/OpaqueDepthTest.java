/*
 * Checks that OpaqueDepth copies the main render target's depth into a texture of its own as
 * floats. The test clears the main depth to a known 0.25, runs the copy, and reads the texture
 * back as single-channel floats.
 */
package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.vortexengine.Vortex;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.nio.FloatBuffer;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

class OpaqueDepthTest {

    /** J16: the main target's depth is copied into Vortex's own float texture. */
    @Test
    void theOpaqueDepthIsCopied() {
        Vortex.start();
        Vortex.area();
        Vortex.frames(1);
        RenderTarget main = Vortex.game.client.getMainRenderTarget();
        // The target is bound for writing and depth writes are enabled before the clear, because
        // glClear leaves the depth buffer untouched while the depth mask is false.
        main.bindWrite(true);
        GL11.glDepthMask(true);
        GL11.glClearDepth(0.25);
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        OpaqueDepth.copy(main);

        assertTrue(OpaqueDepth.ready());
        FloatBuffer depth = BufferUtils.createFloatBuffer(main.width * main.height);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, OpaqueDepth.texture());
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RED, GL11.GL_FLOAT, depth);
        // Both the middle texel and the first texel must hold the cleared 0.25, since the clear
        // covered the whole buffer.
        assertEquals(0.25f, depth.get(main.width * main.height / 2), 1e-6);
        assertEquals(0.25f, depth.get(0), 1e-6);
    }
}
