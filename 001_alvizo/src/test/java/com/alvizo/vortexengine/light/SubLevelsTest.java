/*
 * Checks that blocks on a Sable sub-level follow the ship's pose. SubLevelGlows.collect turns the
 * ship's glowing blocks into lights at their turned positions. SubLevelSolids.snapshot and stamp
 * write the ship's blocks into a 128-cell grid, with a signature that changes when the ship moves.
 * The ship helper builds two blocks beside each other and assembles them at their shared centre
 * with a given orientation.
 */
package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.vortexengine.Vortex;
import com.alvizo.vortexengine.VortexConfig;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

import standin.Game;

class SubLevelsTest {

    /** J17: a ship's glowing blocks are lights at its pose, found by a scan of its plot. */
    @Test
    void glowsRideOnTheirSubLevel() {
        Game game = Vortex.start();
        VortexConfig.ALL_BLOCKS.set(true);
        BlockPos at = Vortex.area();
        // The keel sits at offset (3, 2, 6) and the glowstone at (4, 3, 6), turned a quarter round
        // the y axis.
        SubLevel ship = ship(at.offset(3, 2, 6), at.offset(4, 3, 6), Blocks.GLOWSTONE, new Quaterniond().rotateY(Math.PI / 2));
        Vector3d centre = ship.logicalPose().rotationPoint();
        // Stepping half a block back in z from the centre (at.x + 4, 67, 6.5) lands in the
        // glowstone block at (at.x + 4, 67, 6).
        BlockPos lamp = BlockPos.containing(centre.x, centre.y, centre.z - 0.5);
        ClientLevel level = game.client.level;
        Vec3 eye = game.client.player.getEyePosition();
        List<Light> found = new ArrayList<>();
        Vortex.await(() -> {
            // Each attempt clears the list, so it holds only one scan's result.
            found.clear();
            SubLevelGlows.collect(level, eye, 64, 1, found);
            return !found.isEmpty();
        });
        // The lamp's centre, half a block out and up from the ship's, turned a quarter round the ship's up axis.
        Light light = found.get(0);
        // The lamp's centre (at.x + 4.5, 67.5, 6.5) is (0.5, 0.5, 0) from the ship's centre. A
        // quarter turn about y maps that offset to (0, 0.5, -0.5), which gives (at.x + 4, 67.5,
        // 6.0). Rounding z to nine decimals drops the rotation's floating-point error.
        assertEquals(List.of(at.getX() + 4.0, 67.5, 6.0), List.of(light.x(), light.y(), Math.round(light.z() * 1e9) / 1e9));
        Glow glow = GlowDefinitions.all().get(Blocks.GLOWSTONE.defaultBlockState());
        assertEquals(glow.at(lamp.getX() + 0.5, lamp.getY() + 0.5, lamp.getZ() + 0.5).movedTo(light.x(), light.y(), light.z()), light);
        found.clear();
        // A scan from an eye 100 blocks away along -z must find nothing.
        SubLevelGlows.collect(level, eye.add(0, 0, -100), 64, 1, found);
        assertEquals(List.of(), found);
    }

    /** J18: a ship's solid blocks and shapes are stamped into the grid at its pose; moving it changes the signature. */
    @Test
    void solidsAreStampedAtTheSubLevelsPose() {
        Game game = Vortex.start();
        BlockPos at = Vortex.area();
        SubLevel ship = ship(at.offset(3, 2, 6), at.offset(4, 2, 6), Blocks.OAK_DOOR, new Quaterniond());
        ClientLevel level = game.client.level;
        // The grid window starts 64 blocks west of the area, at y 0 and z -64, and spans 128, so
        // the area lies near its middle.
        int minX = at.getX() - 64;
        SubLevelSolids.Snapshot[] snapshot = new SubLevelSolids.Snapshot[1];
        Vortex.await(() -> {
            snapshot[0] = SubLevelSolids.snapshot(level, minX, 0, -64, 128);
            // Waits until the snapshot holds one hull with two cells, the keel and the door.
            return snapshot[0].hulls().size() == 1 && snapshot[0].hulls().get(0).cells().length == 2;
        });
        // 128³ cells of 4 bytes make 8,388,608 bytes.
        byte[] grid = new byte[128 * 128 * 128 * 4];
        SubLevelSolids.stamp(grid, snapshot[0].hulls(), minX, 0, -64, 128);
        // World positions become grid cells by subtracting the window origin, so the keel's z 6
        // becomes cell 70.
        assertEquals(List.of(255, 255, 255, 255), cell(grid, at.getX() + 3 - minX, 66, 6 + 64));
        // The door's cell is expected to read 0x0F, 128, 128, 1, the same bytes the door gets in
        // the world grid.
        assertEquals(List.of(0x0F, 128, 128, 1), cell(grid, at.getX() + 4 - minX, 66, 6 + 64));

        long signature = snapshot[0].signature();
        ship.logicalPose().position().add(0.1, 0, 0);
        game.tick(1);
        // A move of 0.1 blocks must leave the signature unchanged, while the further whole block
        // below must change it.
        assertEquals(signature, SubLevelSolids.snapshot(level, minX, 0, -64, 128).signature());
        ship.logicalPose().position().add(1, 0, 0);
        game.tick(1);
        assertNotEquals(signature, SubLevelSolids.snapshot(level, minX, 0, -64, 128).signature());
    }

    /** The player, looking on, builds a stone keel and a part beside him and assembles them into a ship, which Sable turns where it stands. */
    private static SubLevel ship(BlockPos keel, BlockPos part, Block block, Quaterniond orientation) {
        Vortex.frames(1);
        Vortex.place(keel, Blocks.STONE);
        Vortex.place(part, block);
        // Halving the sum of the near corner of one block and the far corner of the other gives
        // the centre of the box they span. For example, (3, 2, 6) and (4, 3, 6) give (4, 3, 6.5)
        // from the area.
        Vector3d centre = new Vector3d(keel.getX() + part.getX() + 1, keel.getY() + part.getY() + 1, keel.getZ() + part.getZ() + 1).mul(0.5);
        SubLevel ship = Sea.assemble(keel, part, centre, orientation);
        Vortex.game.tick(1);
        return ship;
    }

    /**
     * Uses the same layout as the shadow-grid texel lookup: x fastest, then y, then z, four bytes
     * per cell.
     */
    private static List<Integer> cell(byte[] grid, int x, int y, int z) {
        int index = (x + y * 128 + z * 128 * 128) * 4;
        return List.of(grid[index] & 0xFF, grid[index + 1] & 0xFF, grid[index + 2] & 0xFF, grid[index + 3] & 0xFF);
    }
}
