/*
 * Checks that Veil's voxel shadow grid setup resets the pixel unpack state before it uploads. The
 * test leaves a buffer bound to the unpack target with an odd row length and alignment, calls
 * setup, and expects no GL error and the default values back.
 */
package com.alvizo.createsubmarine.submarine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvizo.createsubmarine.Sea;

import foundry.veil.impl.client.render.light.VoxelShadowGrid;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL21;

class VeilUploadGuardTest {

    @Test
    void veilsGridSetupStartsFromCleanUnpackState() {
        Sea.start().client.getWindow();
        int buffer = GL15.glGenBuffers();
        GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, buffer);
        GL15.glBufferData(GL21.GL_PIXEL_UNPACK_BUFFER, 16, GL15.GL_STREAM_DRAW);
        // A row length of 7 and an alignment of 1 are not the defaults, so the later checks only
        // pass if setup reset them.
        GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 7);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        // Clears any pending error so that the check after setup sees only errors that setup
        // raised.
        GL11.glGetError();

        VoxelShadowGrid.setup();

        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
        assertEquals(0, GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING));
        assertEquals(0, GL11.glGetInteger(GL11.GL_UNPACK_ROW_LENGTH));
        // 4 is OpenGL's default unpack alignment.
        assertEquals(4, GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT));
        GL15.glDeleteBuffers(buffer);
    }
}
