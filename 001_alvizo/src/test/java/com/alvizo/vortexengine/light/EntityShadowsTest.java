/*
 * Checks that EntityShadows uploads the player's bounding box, relative to the eye, into its box
 * texture and stamps it into the shadow grid cell the player occupies. It also checks that the
 * cell goes back to zeros once the player has moved three blocks away and the update runs again.
 */
package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvizo.vortexengine.Vortex;

import java.nio.FloatBuffer;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import standin.Game;

class EntityShadowsTest {

    /** J19: living bodies near the camera are boxes for the light passes and octants stamped into the grid, restored once they leave. */
    @Test
    void bodiesCastShadowsInTheGrid() {
        Game game = Vortex.start();
        BlockPos at = Vortex.area();
        Vec3 eye = game.client.player.getEyePosition();
        Vortex.frames(1);
        Grids.ready(eye);
        EntityShadows.update(eye, 1);

        AABB body = game.client.player.getBoundingBox();
        FloatBuffer boxes = BufferUtils.createFloatBuffer(16 * 2 * 4);
        // Reads the private box texture by reflection. It holds 16 boxes as 2 rows of RGBA floats,
        // with row 0 holding min corners and row 1 max corners, so float 16*4+2 is box 0's max z.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, (int) Vortex.get(EntityShadows.class, "boxTexture"));
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_FLOAT, boxes);
        assertEquals(List.of((float) (body.minX - eye.x), (float) (body.minY - eye.y), (float) (body.maxZ - eye.z)),
                List.of(boxes.get(0), boxes.get(1), boxes.get(16 * 4 + 2)));
        // While the player stands in the cell, its four bytes are (255, 255, 255, 2).
        assertEquals(List.of(255, 255, 255, 2), ShadowGridTest.texel(Vortex.read3D(ShadowGrid.texture(), GL11.GL_UNSIGNED_BYTE), at.offset(0, 1, 0)));

        game.player.moveTo(at.getX() + 3.5, 64, 0.5, 0, 0);
        game.tick(1);
        // The update uses the same eye as before, but the cell is still cleared because the body
        // has left it.
        EntityShadows.update(eye, 1);
        assertEquals(List.of(0, 0, 0, 0), ShadowGridTest.texel(Vortex.read3D(ShadowGrid.texture(), GL11.GL_UNSIGNED_BYTE), at.offset(0, 1, 0)));
    }
}
