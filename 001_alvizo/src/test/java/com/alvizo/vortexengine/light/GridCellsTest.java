package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class GridCellsTest {

    /** A shape covers the octants it fills by 3/16 on each axis; shapes add up in a cell, eight octants make a block, tints stay off solids. */
    @Test
    void shapesAddUpToBlocksAndTintsStayOffThem() {
        // A 3/16 slab low in z fills the four octants with the z bit clear (0x0F), and at 0.18 it
        // is too thin for any. Half width in x fills the four with the x bit clear (0x55), so x is
        // bit 0 and z is bit 2.
        assertEquals(0x0F, LightIndex.octants(0, 0, 0, 1, 1, 0.1875));
        assertEquals(0, LightIndex.octants(0, 0, 0, 1, 1, 0.18));
        assertEquals(0x55, LightIndex.octants(0, 0, 0, 0.5, 1, 1));

        byte[] cells = new byte[8];
        GridCells.cover(cells, 0, 0x0F);
        assertArrayEquals(new byte[] {0x0F, (byte) 128, (byte) 128, 1}, java.util.Arrays.copyOf(cells, 4));
        GridCells.filter(cells, 0, 0x123456);
        // A covered cell takes no tint.
        assertEquals(0x0F, cells[0]);
        GridCells.cover(cells, 0, 0xF0);
        assertArrayEquals(new byte[] {-1, -1, -1, -1}, java.util.Arrays.copyOf(cells, 4));
        GridCells.filter(cells, 4, 0x123456);
        // An empty cell takes the tint's three bytes, 0x12 0x34 0x56.
        assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0}, java.util.Arrays.copyOfRange(cells, 4, 8));
    }

    /** Boxes of cells: a union takes in both, a move keeps what is left inside the grid or nothing. */
    @Test
    void boxesJoinAndMoveWithinTheGrid() {
        Box a = Box.around(10, 10, 10, 4, 128);
        // Around 10 with a reach of 4 gives 6 up to 15, with the upper bound exclusive.
        assertEquals(new Box(6, 6, 6, 15, 15, 15), a);
        assertEquals(new Box(0, 6, 6, 15, 128, 15), Box.union(a, new Box(0, 100, 6, 1, 128, 7)));
        assertEquals(a, Box.union(null, a));
        // Moved 10 down, 6..15 becomes -4..5, clipped to 0..5.
        assertEquals(new Box(0, 6, 6, 5, 15, 15), a.moved(-10, 0, 0, 128));
        // Moved 20 down, nothing stays inside, so the result is null.
        assertNull(a.moved(-20, 0, 0, 128));
    }
}
