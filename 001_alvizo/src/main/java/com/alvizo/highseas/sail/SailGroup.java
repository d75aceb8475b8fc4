package com.alvizo.highseas.sail;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Group of rope segments treated as a single sail surface.
 *
 * localCenter / localNormal are in the sub-level's LOCAL coordinate space.
 *
 * cutH / cutV = diagonal cut on the horizontal / vertical edge. 0 = no cut.
 * startTick = tick the group starts at, see {@link #startingAt(long)}.
 */
public record SailGroup(
    Direction.Axis axis,
    Vec3 localCenter,
    int area,
    BlockPos min,   // bounding box min corner
    BlockPos max,   // bounding box max corner
    int supportSign,
    int cutH,         // 0 = no horizontal cut
    int cutV,         // 0 = no vertical cut
    double cutReach,
    long startTick
) {
    /** True when both cuts are present. */
    public boolean triangle() { return cutH != 0 && cutV != 0; }

    /** Same group with a different start tick. */
    public SailGroup startingAt(long startTick) {
        // Copies every component except startTick, so a new component must be passed through here
        // too.
        return new SailGroup(axis, localCenter, area, min, max, supportSign, cutH, cutV, cutReach, startTick);
    }

    /**
     * Unit vector along this sail's axis in the sub-level's LOCAL space.
     */
    public Vec3 localNormal() {
        // The vector always points along the positive axis; supportSign is not applied here, so
        // callers apply any sign themselves.
        return switch (axis) {
            case X -> new Vec3(1, 0, 0);
            case Y -> new Vec3(0, 1, 0);
            case Z -> new Vec3(0, 0, 1);
        };
    }
}
