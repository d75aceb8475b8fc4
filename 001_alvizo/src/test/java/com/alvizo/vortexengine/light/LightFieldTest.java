/*
 * Checks how LightField spreads one glowstone's light through the grid, reading the field texture
 * back as floats after set numbers of steps. A position is turned into a byte offset from the
 * shadow grid's origin, using 128 cells per axis and 16 bytes per cell: four floats, with red
 * first.
 */
package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.vortexengine.Vortex;
import com.alvizo.vortexengine.VortexConfig;

import java.nio.ByteBuffer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

class LightFieldTest {

    /** J12: each step floods the light one cell further from its emitter, a level of fifteen less per cell, none into blocks. */
    @Test
    void lightFloodsOutOneCellAStep() {
        Vortex.start();
        VortexConfig.ALL_BLOCKS.set(true);
        BlockPos at = Vortex.area();
        BlockPos glowstone = at.offset(0, 1, 4);
        Vortex.place(glowstone, Blocks.GLOWSTONE);
        Vortex.frames(1);
        Vortex.await(() -> LightIndex.census().emitters() == 1);
        // The grid is readied around a point just above the area's first block, so the glowstone
        // four blocks along z lies inside it.
        Grids.ready(new Vec3(at.getX() + 0.5, 65.6, 0.5));
        // Three steps let the grid report ready and carry the light two cells through open air.
        for (int i = 0; i < 3; i++) LightField.step(1);
        assertTrue(LightField.ready());

        // Range 30 of 62 (radius 6 widened by its intensity), glowstone's yellow normalised to its red.
        float level = 30 / 62f;
        ByteBuffer field = Vortex.read3D(LightField.texture(), GL11.GL_FLOAT);
        assertEquals(level, red(field, glowstone), 0.002);
        assertEquals(level * 220 / 255f, field.getFloat(index(glowstone) + 4), 0.002);
        // Two cells along x the level drops by two fifteenths: 30/62 − 2/15.
        assertEquals(level - 2 / 15f, red(field, glowstone.offset(2, 0, 0)), 0.002);
        // This cell is three cells away by path (two along x, one up), so it is still dark after
        // three steps; it lights on the fourth step below.
        assertEquals(0, red(field, glowstone.offset(2, 1, 0)));
        // This cell two below the glowstone gets no light, and it still has none after the extra
        // step.
        assertEquals(0, red(field, glowstone.offset(0, -2, 0)));
        LightField.step(1);
        field = Vortex.read3D(LightField.texture(), GL11.GL_FLOAT);
        assertEquals(level - 3 / 15f, red(field, glowstone.offset(2, 1, 0)), 0.002);
        assertEquals(level - 1 / 15f, red(field, glowstone.below()), 0.002);
        assertEquals(0, red(field, glowstone.offset(0, -2, 0)));
    }

    private static float red(ByteBuffer field, BlockPos pos) {
        return field.getFloat(index(pos));
    }

    private static int index(BlockPos pos) {
        // x varies fastest, then y, then z, at 16 bytes per cell; for example, offset (2, 1, 0)
        // from the origin is byte (2 + 128) × 16 = 2080.
        return ((pos.getX() - ShadowGrid.originX()) + (pos.getY() - ShadowGrid.originY()) * 128
                + (pos.getZ() - ShadowGrid.originZ()) * 128 * 128) * 16;
    }
}
