/*
 * Checks how sail quads are cut into smaller cells for shader packs. Through the baked sail model,
 * the face splits only while a pack is loaded. Through SailSubdivision.split on a hand-built quad,
 * the cells must carry positions and UVs interpolated in the source's winding. They must also keep
 * the source's light, tint, face and shading flags.
 */
package com.alvizo.highseas.compat.iris.sail;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.highseas.CreateHighSeas;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.junit.jupiter.api.Test;

import standin.Game;

class SailSubdivisionTest {

    @Test
    void underAShaderPackTheSailBlockIsDrawnInCells() {
        Game game = Game.start();
        BlockState sail = CreateHighSeas.BOAT_SAIL.get().defaultBlockState();
        BakedModel model = game.client.getBlockRenderer().getBlockModel(sail);
        // With no pack the south face is a single quad.
        assertEquals(1, model.getQuads(sail, Direction.SOUTH, RandomSource.create(), ModelData.EMPTY, RenderType.cutout()).size());
        // Under a pack each face is split into four cells a side, the default.
        Sea.pack("Complementary");
        try {
            // Four cells a side gives 4 x 4 = 16 quads.
            assertEquals(16, model.getQuads(sail, Direction.SOUTH, RandomSource.create(), ModelData.EMPTY, RenderType.cutout()).size());
        } finally {
            Sea.pack(null);
        }
    }

    /// A vertex of the block format: position, colour, uv, light and normal.
    private static int[] vertex(float x, float y, float u, float v) {
        return new int[] {Float.floatToRawIntBits(x), Float.floatToRawIntBits(y), Float.floatToRawIntBits(0), -1,
                Float.floatToRawIntBits(u), Float.floatToRawIntBits(v), 0xF000F0, 0x7F00};
    }

    private static float at(BakedQuad quad, int corner, int element) {
        // Each vertex takes 8 ints, so element e of corner c sits at c * 8 + e: 0 is x, 1 is y, 4
        // is u, 5 is v and 6 is light.
        return Float.intBitsToFloat(quad.getVertices()[corner * 8 + element]);
    }

    @Test
    void aSailQuadBecomesAGridOfCellsAndShortQuadsPassThrough() {
        int[] vertices = new int[32];
        int[][] corners = {vertex(0, 0, 0.5f, 0.25f), vertex(4, 0, 0.75f, 0.25f), vertex(4, 2, 0.75f, 0.5f), vertex(0, 2, 0.5f, 0.5f)};
        for (int i = 0; i < 4; i++) System.arraycopy(corners[i], 0, vertices, i * 8, 8);
        // A 4 by 2 quad with tint index 2 and no sprite; its UVs span 0.5 to 0.75 in u and 0.25 to
        // 0.5 in v.
        BakedQuad sail = new BakedQuad(vertices, 2, Direction.SOUTH, null, true, false);
        // Its 16 ints hold only two vertices, fewer than a four-corner quad needs, and the same
        // object must come back last.
        BakedQuad stub = new BakedQuad(new int[16], 0, Direction.UP, null, true, true);

        // Two cells a side makes four cells from the sail, plus the stub, five in all.
        List<BakedQuad> out = SailSubdivision.split(List.of(sail, stub), 2);
        assertEquals(5, out.size());
        assertSame(stub, out.get(4));

        // Cell (1, 0): the right half of the bottom row, corners in the source's winding.
        BakedQuad cell = out.get(2);
        // Halving width 4 gives x from 2 to 4 for the right column, and halving height 2 gives y
        // from 0 to 1 for the bottom row.
        assertArrayEquals(new float[] {2, 4, 4, 2}, new float[] {at(cell, 0, 0), at(cell, 1, 0), at(cell, 2, 0), at(cell, 3, 0)});
        assertArrayEquals(new float[] {0, 0, 1, 1}, new float[] {at(cell, 0, 1), at(cell, 1, 1), at(cell, 2, 1), at(cell, 3, 1)});
        // u runs halfway from 0.5 to 0.75, so the right column spans 0.625 to 0.75; v at the top
        // corner is halfway from 0.25 to 0.5, which is 0.375.
        assertArrayEquals(new float[] {0.625f, 0.75f, 0.75f, 0.625f}, new float[] {at(cell, 0, 4), at(cell, 1, 4), at(cell, 2, 4), at(cell, 3, 4)});
        assertEquals(0.375f, at(cell, 2, 5));
        assertEquals(0xF000F0, cell.getVertices()[2 * 8 + 6]);
        assertEquals(2, cell.getTintIndex());
        assertEquals(Direction.SOUTH, cell.getDirection());
        assertEquals(false, cell.hasAmbientOcclusion());
    }
}
