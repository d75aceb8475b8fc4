package com.alvizo.vortexengine.light;

/** A box of grid cells; the max bounds are exclusive. */
record Box(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    /** The box of cells within reach of a cell, clamped to the grid. */
    static Box around(int cellX, int cellY, int cellZ, int reach, int size) {
        // The max bounds are exclusive, hence the +1. Reach 2 around cell 5 gives min 3 and max 8,
        // which is cells 3 to 7. Around cell 0 the min clamps to 0.
        return new Box(Math.max(0, cellX - reach), Math.max(0, cellY - reach), Math.max(0, cellZ - reach),
                Math.min(size, cellX + reach + 1), Math.min(size, cellY + reach + 1), Math.min(size, cellZ + reach + 1));
    }

    /** The smallest box holding both; a null box counts as empty, so this is null only if both are. */
    static Box union(Box a, Box b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return new Box(Math.min(a.minX, b.minX), Math.min(a.minY, b.minY), Math.min(a.minZ, b.minZ),
                Math.max(a.maxX, b.maxX), Math.max(a.maxY, b.maxY), Math.max(a.maxZ, b.maxZ));
    }

    /** The box shifted by an offset and clamped to the grid, or null if nothing of it is left inside. */
    Box moved(int offX, int offY, int offZ, int size) {
        Box moved = new Box(Math.max(0, minX + offX), Math.max(0, minY + offY), Math.max(0, minZ + offZ),
                Math.min(size, maxX + offX), Math.min(size, maxY + offY), Math.min(size, maxZ + offZ));
        // Shifting can push a box fully out of the grid, so after clamping min >= max on some
        // axis. That box is returned as null, the same empty box that union accepts.
        return moved.minX < moved.maxX && moved.minY < moved.maxY && moved.minZ < moved.maxZ ? moved : null;
    }
}
