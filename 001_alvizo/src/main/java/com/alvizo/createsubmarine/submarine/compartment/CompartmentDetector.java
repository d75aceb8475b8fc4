package com.alvizo.createsubmarine.submarine.compartment;

import com.alvizo.createsubmarine.submarine.util.SubLevelRegistry;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds a ship's sealed inside: air flows from beyond the ship's bounds through every shared open face
 * ({@link HullSeal#connects}); the passable cells it never reaches are the compartments.
 */
public class CompartmentDetector {

    /** The ship's hull blocks (anything not fully open) and its sealed cells, in plot coordinates. */
    public record Result(Set<BlockPos> solid, Set<BlockPos> inside) {}

    /** Does air pass through this block at all? */
    public static boolean isPermeable(BlockState state) {
        return HullSeal.of(state).passable();
    }

    public static Result detect(Level plot, SubLevelRegistry.PlotBounds b) {
        Set<BlockPos> solid = new HashSet<>();
        Set<BlockPos> outside = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // A one-block shell around the bounds is open water or air: the flood starts there.
        for (int x = b.minX() - 1; x <= b.maxX() + 1; x++) {
            for (int y = b.minY() - 1; y <= b.maxY() + 1; y++) {
                for (int z = b.minZ() - 1; z <= b.maxZ() + 1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!inside(b, pos)) {
                        outside.add(pos);
                        queue.add(pos);
                    } else if (HullSeal.of(plot.getBlockState(pos)) != HullSeal.OPEN) {
                        solid.add(pos);
                    }
                }
            }
        }
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            HullSeal.Shape from = shape(plot, b, pos);
            for (Direction dir : Direction.values()) {
                BlockPos next = pos.relative(dir);
                if (!inside(b, next) || outside.contains(next)) continue;
                if (HullSeal.connects(from, dir, shape(plot, b, next))) {
                    outside.add(next);
                    queue.add(next);
                }
            }
        }
        Set<BlockPos> sealed = new HashSet<>();
        for (int x = b.minX(); x <= b.maxX(); x++) {
            for (int y = b.minY(); y <= b.maxY(); y++) {
                for (int z = b.minZ(); z <= b.maxZ(); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!outside.contains(pos) && HullSeal.of(plot.getBlockState(pos)).passable()) sealed.add(pos);
                }
            }
        }
        return new Result(solid, sealed);
    }

    private static HullSeal.Shape shape(Level plot, SubLevelRegistry.PlotBounds b, BlockPos pos) {
        return inside(b, pos) ? HullSeal.of(plot.getBlockState(pos)) : HullSeal.OPEN;
    }

    private static boolean inside(SubLevelRegistry.PlotBounds b, BlockPos p) {
        return p.getX() >= b.minX() && p.getX() <= b.maxX() && p.getY() >= b.minY() && p.getY() <= b.maxY()
                && p.getZ() >= b.minZ() && p.getZ() <= b.maxZ();
    }
}
