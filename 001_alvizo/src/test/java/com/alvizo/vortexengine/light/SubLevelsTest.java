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
        SubLevel ship = ship(new Vector3d(at.getX() + 3, 66, 6), new Quaterniond().rotateY(Math.PI / 2));
        BlockPos lamp = plot(ship, 1, 1, 0);
        Vortex.place(lamp, Blocks.GLOWSTONE);
        ClientLevel level = game.client.level;
        Vec3 eye = game.client.player.getEyePosition();
        List<Light> found = new ArrayList<>();
        Vortex.await(() -> {
            found.clear();
            SubLevelGlows.collect(level, eye, 64, 1, found);
            return !found.isEmpty();
        });
        // The lamp's centre, a block out and up from the keel's, turned a quarter round the ship's up axis.
        Light light = found.get(0);
        assertEquals(List.of(at.getX() + 3.5, 67.5, 5.5), List.of(light.x(), light.y(), Math.round(light.z() * 1e9) / 1e9));
        Glow glow = GlowDefinitions.all().get(Blocks.GLOWSTONE.defaultBlockState());
        assertEquals(glow.at(lamp.getX() + 0.5, lamp.getY() + 0.5, lamp.getZ() + 0.5).movedTo(light.x(), light.y(), light.z()), light);
        found.clear();
        SubLevelGlows.collect(level, eye.add(0, 0, -100), 64, 1, found);
        assertEquals(List.of(), found);
    }

    /** J18: a ship's solid blocks and shapes are stamped into the grid at its pose; moving it changes the signature. */
    @Test
    void solidsAreStampedAtTheSubLevelsPose() {
        Game game = Vortex.start();
        BlockPos at = Vortex.area();
        SubLevel ship = ship(new Vector3d(at.getX() + 3, 66, 6), new Quaterniond());
        Vortex.place(plot(ship, 1, 0, 0), Blocks.OAK_DOOR);
        ClientLevel level = game.client.level;
        int minX = at.getX() - 64;
        SubLevelSolids.Snapshot[] snapshot = new SubLevelSolids.Snapshot[1];
        Vortex.await(() -> {
            snapshot[0] = SubLevelSolids.snapshot(level, minX, 0, -64, 128);
            return snapshot[0].hulls().size() == 1 && snapshot[0].hulls().get(0).cells().length == 2;
        });
        byte[] grid = new byte[128 * 128 * 128 * 4];
        SubLevelSolids.stamp(grid, snapshot[0].hulls(), minX, 0, -64, 128);
        assertEquals(List.of(255, 255, 255, 255), cell(grid, at.getX() + 3 - minX, 66, 6 + 64));
        assertEquals(List.of(0x0F, 128, 128, 1), cell(grid, at.getX() + 4 - minX, 66, 6 + 64));

        long signature = snapshot[0].signature();
        ship.logicalPose().position().add(0.1, 0, 0);
        game.tick(1);
        assertEquals(signature, SubLevelSolids.snapshot(level, minX, 0, -64, 128).signature());
        ship.logicalPose().position().add(1, 0, 0);
        game.tick(1);
        assertNotEquals(signature, SubLevelSolids.snapshot(level, minX, 0, -64, 128).signature());
    }

    /** A ship of one stone keel, assembled by the player, its keel's lowest corner put at {@code position}. */
    private static SubLevel ship(Vector3d position, Quaterniond orientation) {
        BlockPos keel = new BlockPos(-5000, 100, 0);
        Vortex.place(keel, Blocks.STONE);
        return Sea.assemble(keel, keel, position.add(0.5, 0.5, 0.5), orientation);
    }

    /** A block of the ship's plot, by its offset from the keel. */
    private static BlockPos plot(SubLevel ship, int x, int y, int z) {
        Vector3d centre = new Vector3d(ship.logicalPose().rotationPoint());
        return BlockPos.containing(centre.x + x, centre.y + y, centre.z + z);
    }

    private static List<Integer> cell(byte[] grid, int x, int y, int z) {
        int index = (x + y * 128 + z * 128 * 128) * 4;
        return List.of(grid[index] & 0xFF, grid[index + 1] & 0xFF, grid[index + 2] & 0xFF, grid[index + 3] & 0xFF);
    }
}
