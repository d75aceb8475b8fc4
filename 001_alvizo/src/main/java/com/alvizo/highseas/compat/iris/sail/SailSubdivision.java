package com.alvizo.highseas.compat.iris.sail;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;

/**
 * Splits sail quads into a grid of smaller quads, so that a vertex shader displacing the
 * vertices can bend the surface instead of only moving its four corners.
 */
public class SailSubdivision {

    /**
     * Ints per vertex in the block vertex format: position 3, color 1, texture 2, light 1, normal
     * 1.
     */
    private static final int STRIDE = 8;

    /**
     * With cells of 1, each quad is rebuilt at its own corners. With cells of 0 or less, every
     * four-vertex quad is dropped, since the loops never run.
     */
    public static List<BakedQuad> split(List<BakedQuad> quads, int cells) {
        List<BakedQuad> out = new ArrayList<>(quads.size() * cells * cells);
        for (BakedQuad quad : quads) {
            int[] v = quad.getVertices();
            // Quads without four full vertices are passed on unchanged.
            if (v.length < STRIDE * 4) {
                out.add(quad);
                continue;
            }

            for (int i = 0; i < cells; i++) {
                for (int j = 0; j < cells; j++) {
                    // Fractions along the edges from vertex 0 to 1 (u) and from there towards 3 (a).
                    float u0 = (float) i / cells;
                    float u1 = (float) (i + 1) / cells;
                    float a0 = (float) j / cells;
                    float a1 = (float) (j + 1) / cells;

                    int[] part = new int[STRIDE * 4];
                    corner(v, part, 0, u0, a0);
                    corner(v, part, 1, u1, a0);
                    corner(v, part, 2, u1, a1);
                    corner(v, part, 3, u0, a1);

                    out.add(new BakedQuad(part, quad.getTintIndex(), quad.getDirection(),
                            quad.getSprite(), quad.isShade(), quad.hasAmbientOcclusion()));
                }
            }
        }
        return out;
    }

    /// Writes one corner of a cell: the source vertex at the same index is copied, then its
    /// position and texture coordinates are replaced by the bilinear interpolation of the
    /// four source corners at (along, across).
    private static void corner(int[] v, int[] part, int corner, float along, float across) {
        int at = corner * STRIDE;
        // Color, light and normal come from the source corner with the same index and are not
        // interpolated.
        System.arraycopy(v, at, part, at, STRIDE);
        // Elements 0-2 are the position and 4-5 the texture coordinates.
        for (int k : new int[]{0, 1, 2, 4, 5}) {
            float a = Float.intBitsToFloat(v[k]);
            float b = Float.intBitsToFloat(v[1 * STRIDE + k]);
            float c = Float.intBitsToFloat(v[2 * STRIDE + k]);
            float d = Float.intBitsToFloat(v[3 * STRIDE + k]);
            // Example: with cells 2, cell i=1, j=0 has corner 0 at along 0.5, across 0, halfway
            // between source vertices 0 and 1.
            float bottom = a + (b - a) * along;
            float top = d + (c - d) * along;
            // Raw bits are stored back, because the vertex array holds its floats as int bits.
            part[at + k] = Float.floatToRawIntBits(bottom + (top - bottom) * across);
        }
    }
}
