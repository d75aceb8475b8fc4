package com.alvizo.createsubmarine.submarine.compartment;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * How a block lets a sealed compartment's air through it.
 *
 * <p>The block's collision {@link net.minecraft.world.phys.shapes.VoxelShape} is rasterized on a 16&sup3; grid. A block
 * whose free space forms exactly one region reaching its boundary is passable, and for each of its 6 faces the open
 * cells are recorded; anything else is a wall.
 */
public class HullSeal {

    /** A cached block: the open cells of each face as 256 bits (4 longs), or null for a wall. */
    public record Shape(long[][] faces) {
        /**
         * Faces are indexed by Direction ordinal; a null array marks a wall.
         */
        public boolean passable() {
            return this.faces != null;
        }

        public boolean opens(Direction dir) {
            if (this.faces == null) {
                return false;
            }
            for (long bits : this.faces[dir.ordinal()]) {
                if (bits != 0) {
                    return true;
                }
            }
            return false;
        }

        /** Is the block open on both faces of this axis? */
        public boolean crosses(Direction.Axis axis) {
            return this.opens(Direction.fromAxisAndDirection(axis, Direction.AxisDirection.NEGATIVE))
                    && this.opens(Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE));
        }
    }

    /**
     * All 256 bits set on every face. Callers compare against this instance by identity, so it
     * must stay the only fully open shape they expect.
     */
    public static final Shape OPEN = new Shape(full());

    public static final Shape WALL = new Shape(null);

    private static final Map<BlockState, Shape> SHAPES = new ConcurrentHashMap<>();

    public static Shape of(BlockState state) {
        if (state.isAir()) {
            return OPEN;
        }
        // The shape is measured without a world or position, so one cached result per state serves
        // every position. Air skips the cache.
        return SHAPES.computeIfAbsent(state, HullSeal::measure);
    }

    /** Is the shape passable but not fully open? */
    public static boolean partial(Shape shape) {
        return shape.passable() && shape != OPEN;
    }

    /** Are both shapes the same, either identical or partial with equal open faces? */
    public static boolean same(Shape a, Shape b) {
        if (a == b) {
            return true;
        }
        // OPEN and walls only ever match by identity, so a measured shape whose faces happen to be
        // all open still differs from OPEN.
        if (!a.passable() || !b.passable() || a == OPEN || b == OPEN) {
            return false;
        }
        return Arrays.deepEquals(a.faces(), b.faces());
    }

    /**
     * Is the shared face between {@code from} and {@code to} — {@code to} lies in direction {@code dir} of {@code
     * from} — open on both sides at a common cell?
     */
    public static boolean connects(Shape from, Direction dir, Shape to) {
        if (!from.passable() || !to.passable()) {
            return false;
        }
        long[] out = from.faces()[dir.ordinal()];
        long[] in = to.faces()[dir.getOpposite().ordinal()];
        // The bits line up because opposite faces share one (u, v) layout per axis. Any common set
        // bit means air can pass.
        for (int i = 0; i < 4; i++) {
            if ((out[i] & in[i]) != 0) {
                return true;
            }
        }
        return false;
    }

    private static Shape measure(BlockState state) {
        // Measuring against an empty world at the origin keeps the result independent of
        // neighbours, which the per-state cache relies on.
        VoxelShape collision = state.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
        if (collision.isEmpty()) {
            return OPEN;
        }
        if (Block.isShapeFullBlock(collision)) {
            return WALL;
        }

        // A block with a block entity seals whatever its shape, except doors, trapdoors and fence gates.
        Block block = state.getBlock();
        if (state.hasBlockEntity() && !(block instanceof DoorBlock) && !(block instanceof TrapDoorBlock) && !(block instanceof FenceGateBlock)) {
            return WALL;
        }

        // Rasterize the collision boxes onto the 16x16x16 grid.
        boolean[] solid = new boolean[16 * 16 * 16];
        for (AABB box : collision.toAabbs()) {
            // Each box spans the half-open cell range [x0, x1). For example, 0.1875..0.8125 gives
            // cells 3 to 12. A box thinner than half a cell can round to zero width and mark
            // nothing.
            int x0 = cell(box.minX), x1 = cell(box.maxX);
            int y0 = cell(box.minY), y1 = cell(box.maxY);
            int z0 = cell(box.minZ), z1 = cell(box.maxZ);
            for (int x = x0; x < x1; x++) {
                for (int y = y0; y < y1; y++) {
                    for (int z = z0; z < z1; z++) {
                        // Cells are packed as x*256 + y*16 + z, giving 0..4095.
                        solid[(x << 8) | (y << 4) | z] = true;
                    }
                }
            }
        }

        // Free space reached from the boundary.
        int[] region = new int[16 * 16 * 16];
        int[] queue = new int[16 * 16 * 16];
        int regions = 0;
        // A flood fill starts only from free boundary cells not yet labelled, so each count step
        // is a separate region that touches the surface. Enclosed pockets are never counted.
        for (int start = 0; start < solid.length; start++) {
            if (solid[start] || region[start] != 0 || !onBoundary(start)) {
                continue;
            }
            regions++;
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            region[start] = regions;
            while (head < tail) {
                int voxel = queue[head++];
                int x = voxel >> 8, y = (voxel >> 4) & 15, z = voxel & 15;
                for (Direction dir : Direction.values()) {
                    int nx = x + dir.getStepX(), ny = y + dir.getStepY(), nz = z + dir.getStepZ();
                    if (nx < 0 || nx > 15 || ny < 0 || ny > 15 || nz < 0 || nz > 15) {
                        continue;
                    }
                    int next = (nx << 8) | (ny << 4) | nz;
                    if (!solid[next] && region[next] == 0) {
                        region[next] = regions;
                        queue[tail++] = next;
                    }
                }
            }
        }
        // No free region, or several separated ones, seals.
        if (regions != 1) {
            return WALL;
        }

        long[][] faces = new long[6][4];
        for (Direction dir : Direction.values()) {
            // Positive faces read the last layer (15) and negative faces the first (0).
            int layer = dir.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 15 : 0;
            for (int u = 0; u < 16; u++) {
                for (int v = 0; v < 16; v++) {
                    int voxel = switch (dir.getAxis()) {
                        // u and v depend only on the axis, so the two faces of one axis share a
                        // layout. This is what lets connects compare them bit for bit.
                        case X -> (layer << 8) | (u << 4) | v;
                        case Y -> (u << 8) | (layer << 4) | v;
                        case Z -> (u << 8) | (v << 4) | layer;
                    };
                    if (!solid[voxel]) {
                        int bit = (u << 4) | v;
                        // The bit is u*16 + v. For example, u=5, v=3 gives bit 83, which is word
                        // 1, bit 19.
                        faces[dir.ordinal()][bit >> 6] |= 1L << (bit & 63);
                    }
                }
            }
        }
        return new Shape(faces);
    }

    /** A box coordinate rounded to the nearest 1/16th, clamped to the block. */
    private static int cell(double coordinate) {
        // Clamping to 0..16 clips boxes that reach outside the block.
        return Math.max(0, Math.min(16, (int) Math.round(coordinate * 16.0)));
    }

    private static boolean onBoundary(int voxel) {
        int x = voxel >> 8, y = (voxel >> 4) & 15, z = voxel & 15;
        return x == 0 || x == 15 || y == 0 || y == 15 || z == 0 || z == 15;
    }

    private static long[][] full() {
        long[][] faces = new long[6][4];
        for (long[] face : faces) {
            Arrays.fill(face, -1L);
        }
        return faces;
    }
}
