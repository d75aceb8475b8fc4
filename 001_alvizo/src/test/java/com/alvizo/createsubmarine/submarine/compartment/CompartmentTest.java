/*
 * Tests the hull seal rules the compartment tracker uses. One test builds a hollow iron cube and
 * follows the tracker as slabs are set into its walls: a scan marks the inside as within the ship,
 * each edit starts a rescan, and a slab in a side wall opens the inside to the sea. The other test
 * asks HullSeal directly how shapes are classed, whether they are open on a face and whether they
 * connect in a given direction, using small block classes defined here with fixed shapes.
 */
package com.alvizo.createsubmarine.submarine.compartment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;

import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class CompartmentTest {

    /**
     * A plate 0.125 of a block thick across the middle of x: its free space forms two regions, one
     * on each side, so no single region reaches across and the test expects it to count as WALL.
     */
    private static final Block MIDDLE_PLATE = shaped(Shapes.box(0.4375, 0, 0, 0.5625, 1, 1));

    @Test
    void aHollowHullSealsItsInsideUntilASideSlabOpensIt() {
        Sea.start();
        SubLevel sub = Sea.hollowSub(new Vector3d(0, 200, 0), 5, Blocks.IRON_BLOCK);
        BlockPos corner = Sea.corner(sub, 5);
        // Corner plus 2 on each axis is the middle cell of the 5-wide cube, whose cells run from 0
        // to 4.
        BlockPos centre = corner.offset(2, 2, 2);
        Sea.game.tick(20);
        // A hollow cube of side 5 has 5^3 - 3^3 = 125 - 27 = 98 shell blocks.
        assertEquals(98, CompartmentTracker.solidBlocks(sub.getUniqueId()).size());
        assertTrue(CompartmentTracker.isWithinShip(sub.getUniqueId(), centre));

        // A slab in the roof keeps the seal: its solid half faces the inside.
        sub.getLevel().setBlock(corner.offset(2, 4, 2), Blocks.SMOOTH_STONE_SLAB.defaultBlockState(), 3);
        Sea.game.tick(20);
        // Twenty ticks after the edit the tracker is still rescanning; only after another twenty
        // is the seal checked again.
        assertTrue(CompartmentTracker.isRescanning(sub.getUniqueId()));
        Sea.game.tick(20);
        assertTrue(CompartmentTracker.isWithinShip(sub.getUniqueId(), centre));

        // In a side wall its open half joins the inside to the sea.
        sub.getLevel().setBlock(corner.offset(0, 2, 2), Blocks.SMOOTH_STONE_SLAB.defaultBlockState(), 3);
        Sea.game.tick(40);
        // At x 0 the slab's open top half touches both the inside and the outside face, so the
        // free space passes through the wall.
        assertFalse(CompartmentTracker.isWithinShip(sub.getUniqueId(), centre));
        // The test expects the version to be 3 here, after the build and the two slab edits.
        assertEquals(3, CompartmentTracker.structureVersion(sub.getUniqueId()));
    }

    @Test
    void shapesOpenOnlyWhereTheirFreeSpaceReachesOneRegion() {
        HullSeal.Shape slab = HullSeal.of(Blocks.SMOOTH_STONE_SLAB.defaultBlockState());
        assertTrue(slab.opens(Direction.UP) && slab.opens(Direction.NORTH));
        assertFalse(slab.opens(Direction.DOWN));
        // Connection is directional: from open space going down, the slab's open top is entered;
        // from the slab going down, its solid bottom blocks the way.
        assertTrue(HullSeal.connects(HullSeal.OPEN, Direction.DOWN, slab));
        assertFalse(HullSeal.connects(slab, Direction.DOWN, HullSeal.OPEN));
        // Two shapes taken from the same block state compare as the same.
        assertTrue(HullSeal.partial(slab) && HullSeal.same(slab, HullSeal.of(Blocks.SMOOTH_STONE_SLAB.defaultBlockState())));

        assertSame(HullSeal.WALL, HullSeal.of(MIDDLE_PLATE.defaultBlockState()));
        assertSame(HullSeal.WALL, HullSeal.of(Blocks.IRON_BLOCK.defaultBlockState()));
        assertSame(HullSeal.OPEN, HullSeal.of(Blocks.WATER.defaultBlockState()));

        // Block entities seal whatever their shape, doors aside.
        assertSame(HullSeal.WALL, HullSeal.of(new Entity(BlockBehaviour.Properties.of()).defaultBlockState()));
        // The door is thin along z, and its free space runs the full height, so it crosses the Y
        // axis.
        assertTrue(HullSeal.of(new Door(BlockBehaviour.Properties.of()).defaultBlockState()).crosses(Direction.Axis.Y));
    }

    /**
     * Returns an anonymous block whose shape is the given one in every state and position.
     */
    private static Block shaped(VoxelShape shape) {
        return new Block(BlockBehaviour.Properties.of()) {
            @Override
            protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
                return shape;
            }
        };
    }

    private static final class Entity extends Block implements EntityBlock {
        Entity(Properties properties) {
            super(properties);
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
            return Shapes.box(0, 0, 0, 1, 0.5, 1);
        }
    }

    private static final class Door extends DoorBlock implements EntityBlock {
        Door(Properties properties) {
            super(properties);
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
            return Shapes.box(0, 0, 0, 1, 1, 0.1875);
        }
    }
}
