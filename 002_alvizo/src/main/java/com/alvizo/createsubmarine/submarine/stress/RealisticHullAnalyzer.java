package com.alvizo.createsubmarine.submarine.stress;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.compartment.CompartmentTracker;
import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;
import com.alvizo.createsubmarine.submarine.util.SubLevelRegistry;

import it.unimi.dsi.fastutil.longs.Long2FloatOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Schedules background solves of a ship's crush-depth map and answers per-block queries
 * from the last completed solve.
 *
 * <p>When the cached snapshot is stale, a new solve is handed to a shared single-thread
 * worker and queries keep reading the previous snapshot ({@code null} until the first
 * solve lands). The ship's blocks are copied into plain arrays on the calling thread, so
 * the worker never touches the level.
 *
 * <p>Results are keyed per submarine id so two ships never share a map, and a ship's
 * snapshot can be dropped explicitly.
 */
public class RealisticHullAnalyzer {

    private record Snapshot(Set<BlockPos> solid, int version, double thickness, Long2FloatOpenHashMap depths) {}

    private static final Map<UUID, Snapshot> DONE = new ConcurrentHashMap<>();
    private static final Set<UUID> PENDING = ConcurrentHashMap.newKeySet();
    /** One worker: solves run in submission order. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        final Thread t = new Thread(r, "Deep Seas realistic hull");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    });

    /** The block's crush depth from the last completed solve, or {@code -1} when there is
     * none yet or the block has no exposed face. */
    public static float depth(final UUID id, final BlockPos plotPos) {
        final Long2FloatOpenHashMap depths = depths(id);
        return depths == null ? -1f : depths.get(plotPos.asLong());
    }

    /** The last completed solve's map for {@code id}, or {@code null} before the first,
     * when realistic pressure is off, or when the ship is empty or too large.
     * Schedules a solve as a side effect when the snapshot went stale. */
    public static Long2FloatOpenHashMap depths(final UUID id) {
        if (!SubmarineConfig.realisticPressure()) {
            return null;
        }
        final Set<BlockPos> solid = CompartmentTracker.solidBlocks(id);
        if (solid.isEmpty() || solid.size() > SubmarineConfig.REALISTIC_MAX_BLOCKS.get()) {
            return null;
        }
        final double thickness = SubmarineConfig.REALISTIC_WALL_THICKNESS.get();
        final int version = CompartmentTracker.structureVersion(id);
        final Snapshot snap = DONE.get(id);
        if (snap == null || stale(snap, solid, version, thickness)) {
            if (!CompartmentTracker.isRescanning(id)) {
                schedule(id, solid, version, thickness);
            }
            // Keep answering with the old map until the new one lands.
        }
        return snap == null ? null : snap.depths();
    }

    /** A snapshot is stale once the wall-thickness config changed, or, unless it holds
     * the very same block set, once the structure version or the block count changed. */
    private static boolean stale(final Snapshot snap, final Set<BlockPos> key, final int version, final double thickness) {
        if (snap.thickness() != thickness) return true;
        if (snap.solid() == key) return false; // same cached set instance: exact match
        return snap.version() != version || snap.solid().size() != key.size();
    }

    /** Drops {@code id}'s snapshot. */
    public static void forget(final UUID id) {
        DONE.remove(id);
    }

    public static void clear() {
        DONE.clear();
    }

    private static void schedule(final UUID id, final Set<BlockPos> solid, final int version, final double thickness) {
        if (PENDING.contains(id)) {
            return; // a solve for this ship is already queued/running
        }
        final Level plot = SubLevelRegistry.getLevel(id);
        if (plot == null) {
            return;
        }
        final int n = solid.size();
        final int[] x = new int[n], y = new int[n], z = new int[n];
        final RealisticHull.Material[] materials = new RealisticHull.Material[n];
        final Long2IntOpenHashMap index = new Long2IntOpenHashMap(n);
        index.defaultReturnValue(-1);
        int i = 0;
        for (final BlockPos p : solid) {
            final BlockState st = plot.getBlockState(p);
            x[i] = p.getX();
            y[i] = p.getY();
            z[i] = p.getZ();
            materials[i] = RealisticHull.material(st);
            index.put(p.asLong(), i);
            i++;
        }
        // A face is exposed when its neighbour is neither a ship block nor inside the ship.
        final boolean[][] wet = new boolean[n][6];
        final boolean[] exterior = new boolean[n];
        final BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        for (i = 0; i < n; i++) {
            for (int d = 0; d < 6; d++) {
                probe.set(x[i] + RigidLatticeSolver.DX[d], y[i] + RigidLatticeSolver.DY[d], z[i] + RigidLatticeSolver.DZ[d]);
                wet[i][d] = index.get(probe.asLong()) < 0 && !CompartmentTracker.isWithinShip(id, probe);
                exterior[i] |= wet[i][d];
            }
        }
        PENDING.add(id);
        WORKER.execute(() -> {
            try {
                final float[] crush = RealisticHull.crushDepths(n, x, y, z, materials, index, wet, thickness);
                final Long2FloatOpenHashMap depths = new Long2FloatOpenHashMap();
                depths.defaultReturnValue(-1f);
                for (int k = 0; k < n; k++) {
                    if (exterior[k]) depths.put(BlockPos.asLong(x[k], y[k], z[k]), crush[k]);
                }
                // Commit only if the structure has not changed since the blocks were copied.
                if (!CompartmentTracker.solidBlocks(id).isEmpty() && CompartmentTracker.structureVersion(id) == version) {
                    DONE.put(id, new Snapshot(solid, version, thickness, depths));
                }
            } catch (final RuntimeException e) {
                CreateSubmarine.LOGGER.warn("Realistic hull analysis failed for {}", id, e);
            } finally {
                PENDING.remove(id);
            }
        });
    }
}
