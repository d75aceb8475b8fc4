package com.alvizo.vortexengine.light;

import java.util.Arrays;

/** Writes solid blocks, tints and partial shapes into the shadow grid's four-byte cells. */
public class GridCells {
    /**
     * Cell index is x + y * 128 + z * 128 * 128, times four bytes per cell.
     */
    private static final int SIZE = 128;

    /** A solid block: every octant blocked. */
    static void block(byte[] cells, int index) {
        // All four bytes become -1; byte 3 equal to -1 marks a solid cell.
        Arrays.fill(cells, index, index + 4, (byte) -1);
    }

    /** Stores the colour a cell absorbs; cells already blocked or shaped are left as they are. */
    static void filter(byte[] cells, int index, int absorbed) {
        // Byte 3 holds the cell kind: 0 plain or tinted, 1 shaped, -1 solid.
        if (cells[index + 3] != 0) {
            return;
        }
        cells[index] = (byte) (absorbed >> 16);
        cells[index + 1] = (byte) (absorbed >> 8);
        cells[index + 2] = (byte) absorbed;
    }

    /** Marks the given octants as blocked; a cell with all eight octants blocked becomes solid. */
    static void cover(byte[] cells, int index, int mask) {
        if (cells[index + 3] == -1) {
            return;
        }
        // Keep the octants already covered by an earlier shape.
        if (cells[index + 3] == 1) {
            mask |= cells[index] & 0xFF;
        }
        if (mask == 0xFF) {
            block(cells, index);
            return;
        }
        // A full mask becomes a solid block just above, so at most 7 * 32 = 224 is stored, which
        // fits a byte.
        byte share = (byte) (Integer.bitCount(mask) * 32);
        cells[index] = (byte) mask;
        cells[index + 1] = share;
        cells[index + 2] = share;
        cells[index + 3] = 1;
    }

    /** Marks the solid blocks of a 16x16x16 section, one bit per block. */
    static void fill(byte[] cells, long[] bits, int baseX, int baseY, int baseZ) {
        // 4096 bits spread over 64 longs; bit i sits in long i >> 6.
        for (int i = 0; i < 4096; i++) {
            if (((bits[i >> 6] >>> (i & 63)) & 1L) == 0) {
                continue;
            }
            // Local index layout: x in the low 4 bits, z in the next 4, y above. Index 300 is x
            // 12, z 2, y 1.
            int cx = baseX + (i & 15);
            int cy = baseY + (i >> 8);
            int cz = baseZ + ((i >> 4) & 15);
            block(cells, (cx + cy * SIZE + cz * SIZE * SIZE) * 4);
        }
    }

    /** Applies a section's tints, given as pairs of local index and absorbed colour. */
    static void tint(byte[] cells, int[] tints, int baseX, int baseY, int baseZ) {
        for (int k = 0; k < tints.length; k += 2) {
            int local = tints[k];
            int cx = baseX + (local & 15);
            int cy = baseY + (local >> 8);
            int cz = baseZ + ((local >> 4) & 15);
            filter(cells, (cx + cy * SIZE + cz * SIZE * SIZE) * 4, tints[k + 1]);
        }
    }

    /** Applies a section's partial shapes, given as pairs of local index and octant mask. */
    static void shape(byte[] cells, int[] shapes, int baseX, int baseY, int baseZ) {
        for (int k = 0; k < shapes.length; k += 2) {
            int local = shapes[k];
            int cx = baseX + (local & 15);
            int cy = baseY + (local >> 8);
            int cz = baseZ + ((local >> 4) & 15);
            cover(cells, (cx + cy * SIZE + cz * SIZE * SIZE) * 4, shapes[k + 1]);
        }
    }
}
