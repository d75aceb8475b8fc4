package com.alvizo.createsubmarine.submarine.compartment;

import com.alvizo.createsubmarine.submarine.util.SubLevelRegistry;

import dev.ryanhcode.sable.Sable;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * Each ship's hull blocks and sealed inside. A change to the ship's blocks is first seen as a rescan; the
 * new structure is published once the blocks have stayed the same for one more refresh.
 */
public class CompartmentTracker {

    private record Ship(Set<BlockPos> solid, Set<BlockPos> inside, int version, int fingerprint, Integer seen) {}

    private static final Map<UUID, Ship> SHIPS = new ConcurrentHashMap<>();

    /** Looks at the ship's blocks again; returns whether a new structure was published. */
    public static boolean refresh(UUID id) {
        Level plot = SubLevelRegistry.getLevel(id);
        SubLevelRegistry.PlotBounds bounds = SubLevelRegistry.getBounds(id);
        if (plot == null || bounds == null) {
            SHIPS.remove(id);
            return false;
        }
        int fingerprint = fingerprint(plot, bounds);
        Ship ship = SHIPS.get(id);
        if (ship != null && ship.seen() == null && ship.fingerprint() == fingerprint) return false;
        if (ship == null || (ship.seen() != null && ship.seen() == fingerprint)) {
            CompartmentDetector.Result found = CompartmentDetector.detect(plot, bounds);
            int version = ship == null ? 1 : ship.version() + 1;
            SHIPS.put(id, new Ship(Set.copyOf(found.solid()), Set.copyOf(found.inside()), version, fingerprint, null));
            return true;
        }
        SHIPS.put(id, new Ship(ship.solid(), ship.inside(), ship.version(), ship.fingerprint(), fingerprint));
        return false;
    }

    public static Set<BlockPos> solidBlocks(UUID id) {
        Ship ship = SHIPS.get(id);
        return ship == null ? Set.of() : ship.solid();
    }

    public static int structureVersion(UUID id) {
        Ship ship = SHIPS.get(id);
        return ship == null ? 0 : ship.version();
    }

    public static boolean isRescanning(UUID id) {
        Ship ship = SHIPS.get(id);
        return ship != null && ship.seen() != null;
    }

    public static boolean isWithinShip(UUID id, BlockPos plotPos) {
        Ship ship = SHIPS.get(id);
        return ship != null && ship.inside().contains(plotPos);
    }

    /** The fluid really at a plot position: the sea around the ship where it sits in the world. */
    public static FluidState realFluidState(Level level, BlockPos pos) {
        Vec3 world = Sable.HELPER.projectOutOfSubLevel(level, Vec3.atCenterOf(pos));
        return level.getFluidState(BlockPos.containing(world.x, world.y, world.z));
    }

    private static int fingerprint(Level plot, SubLevelRegistry.PlotBounds b) {
        int hash = b.hashCode();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = b.minX(); x <= b.maxX(); x++)
            for (int y = b.minY(); y <= b.maxY(); y++)
                for (int z = b.minZ(); z <= b.maxZ(); z++) {
                    BlockState state = plot.getBlockState(p.set(x, y, z));
                    hash = hash * 31 + System.identityHashCode(state);
                }
        return hash;
    }
}
