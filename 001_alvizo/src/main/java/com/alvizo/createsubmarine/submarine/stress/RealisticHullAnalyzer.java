package com.alvizo.createsubmarine.submarine.stress;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.compartment.CompartmentTracker;
import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;
import com.alvizo.createsubmarine.submarine.system.SubmarinePressureSystem;
import com.alvizo.createsubmarine.submarine.util.SubLevelRegistry;

import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.longs.Long2FloatOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.joml.Matrix4d;
import org.joml.Quaterniondc;
import org.joml.Vector3dc;

/**
 * Server-side service around {@link RealisticHull}. It collects the hull's
 * blocks on the server thread, runs the solve on a background worker and
 * publishes the result as an immutable {@link Snapshot} per plot.
 *
 * <p>Readers always get the last published snapshot; a new solve is scheduled
 * when the structure changed, or (throttled) when the boat moved, tilted or
 * changed depth since the last solve.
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

    // Minimum game ticks between two warm refreshes of the same plot.
    private static final long REFRESH_COOLDOWN_TICKS = 200L;
    // Position or depth change, in blocks, that triggers a warm refresh.
    private static final double DEPTH_DRIFT_TRIGGER = 4.0;
    // Orientation dot product below which the hull counts as tilted.
    private static final double TILT_DOT_TRIGGER = 0.9999;

    /** One published solve result together with the pose it was solved against. */
    private record Snapshot(
        /** Block set this snapshot solved against; compared by identity first. */
        Set<BlockPos> solved,
        /** {@link CompartmentTracker#structureVersion} at solve time. */
        int version,
        /** Configured wall thickness at solve time. */
        double thickness,
        /** Depth per exterior block, {@code -1} for absent blocks. */
        Long2FloatOpenHashMap depths,
        /** Solver passed back into the next solve for a warm start. */
        RigidLatticeSolver solver,
        /** Per-block per-face class: 0 = none, 1 = outside the ship, 2 = water or lava. */
        byte[] faceClass,
        /** Sea surface Y measured at solve time. */
        double surfaceY,
        /** Boat position at solve time. */
        double poseX, double poseY, double poseZ,
        /** Boat orientation quaternion at solve time. */
        double oX, double oY, double oZ, double oW
    ) {
        /** Depth of the boat below the surface when this snapshot was solved. */
        int depthAtSolve() { return (int) Math.round(surfaceY - poseY); }

        /** Whether the boat moved or tilted noticeably since the solve. */
        boolean poseMoved(Vector3dc position, Quaterniondc orientation) {
            // Without a live pose there is nothing to compare, so a missing pose never triggers a
            // refresh.
            if (position == null || orientation == null) return false;
            // Each axis is tested on its own, so a drift of more than 4 blocks along any one axis
            // is enough.
            if (Math.abs(position.x() - poseX) > DEPTH_DRIFT_TRIGGER) return true;
            if (Math.abs(position.y() - poseY) > DEPTH_DRIFT_TRIGGER) return true;
            if (Math.abs(position.z() - poseZ) > DEPTH_DRIFT_TRIGGER) return true;
            // q and -q are the same rotation, so the absolute dot is used. |dot| = cos(angle/2),
            // so 0.9999 means roughly 1.6 degrees of tilt.
            double snapshotDot = orientation.x() * oX + orientation.y() * oY
                + orientation.z() * oZ + orientation.w() * oW;
            return Math.abs(snapshotDot) < TILT_DOT_TRIGGER;
        }
    }

    /** Completed solves, keyed by plot UUID. Written only by the worker. */
    private static final Map<UUID, Snapshot> DONE = new ConcurrentHashMap<>();
    /** Plots with a solve in flight; at most one solve per plot is queued. */
    private static final Set<UUID> PENDING = ConcurrentHashMap.newKeySet();
    /** Game time of the last warm refresh per plot. */
    private static final Map<UUID, Long> LAST_REFRESH = new ConcurrentHashMap<>();
    /** Single background daemon thread at minimum priority. */
    private static final ExecutorService WORKER =
        Executors.newSingleThreadExecutor(r -> {
        // Because there is one thread, solves for all plots run one after another, never in
        // parallel.
        Thread t = new Thread(r, "Deep Seas realistic hull");
        // As a daemon thread, a queued or running solve does not keep the JVM alive at shutdown.
        t.setDaemon(true);
        // Minimum priority lets the server thread win the CPU over a long solve.
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
        });

    /** Depth of the given exterior block, or {@code -1f} if no depth is
     *  available for it. */
    public static float depth(UUID plotId, BlockPos plotPos) {
        Long2FloatOpenHashMap m = depths(plotId);
        // The map's default return value is -1f, so non-exterior or unknown blocks also read as
        // -1f.
        return m == null ? -1f : m.get(plotPos.asLong());
    }

    /** The plot's per-exterior-block depth map, or {@code null} when none is
     *  available (config off, no blocks, too many blocks, or no solve yet).
     *  Schedules a new solve when the cached one is stale. */
    public static Long2FloatOpenHashMap depths(UUID plotId) {
        // The size cap is checked before any snapshot lookup, so a ship that grows past it stops
        // serving depths, even a cached map.
        if (!SubmarineConfig.realisticPressure()) return null;
        Set<BlockPos> solved = CompartmentTracker.solidBlocks(plotId);
        if (solved.isEmpty()) return null;
        if (solved.size() > SubmarineConfig.REALISTIC_MAX_BLOCKS.get()) return null;
        double thickness = SubmarineConfig.REALISTIC_WALL_THICKNESS.get();

        Snapshot snap = DONE.get(plotId);
        int currentVersion = CompartmentTracker.structureVersion(plotId);
        // When the snapshot is fresh, a warm refresh may still be queued, but this call always
        // returns the current map.
        if (snap != null && !stale(snap, solved, currentVersion, thickness)) {
            maybeWarmRefresh(plotId, snap);
            return snap.depths();
        }

        // Don't start a solve while the tracker is still rescanning the structure.
        boolean rescanning = CompartmentTracker.isRescanning(plotId);
        // A solve started mid-rescan would use a half-built block set. The next call retries once
        // the rescan ends.
        if (!rescanning) {
            schedule(plotId, solved, currentVersion, thickness, null);
        }
        // Keep serving the previous map until the new solve lands.
        return snap == null ? null : snap.depths();
    }

    /** A snapshot is stale once the wall-thickness config changed, or, unless it holds
     * the very same block set, once the structure version or the block count changed. */
    private static boolean stale(
        Snapshot snap, Set<BlockPos> solved, int currentVersion, double thickness
    ) {
        // A thickness change invalidates the snapshot even for an identical block set.
        if (snap.thickness != thickness) return true;
        // The snapshot keeps the exact set instance it solved, so identity means nothing was
        // rebuilt since.
        if (snap.solved == solved) return false; // same cached set instance: exact match
        return snap.version != currentVersion
            || snap.solved.size() != solved.size();
    }

    /** Re-solves an unchanged structure when the boat moved, tilted or changed
     *  depth, at most once per {@link #REFRESH_COOLDOWN_TICKS}. */
    private static void maybeWarmRefresh(UUID plotId, Snapshot snap) {
        // Skip while a solve is queued; its result will replace this snapshot anyway.
        if (PENDING.contains(plotId)) return;
        Level plotLevel = SubLevelRegistry.getLevel(plotId);
        if (plotLevel == null) return;
        long now = plotLevel.getGameTime();
        Long lastRefresh = LAST_REFRESH.get(plotId);
        // The first refresh of a plot has no cooldown.
        if (lastRefresh != null) {
            long elapsed = now - lastRefresh;
            // With a cooldown of 200 ticks, a plot refreshed at tick 1000 can refresh again at
            // tick 1200 at the earliest.
            if (elapsed < REFRESH_COOLDOWN_TICKS) return;
        }
        SubLevelAccess subLevel = SubLevelRegistry.getAll().get(plotId);
        if (subLevel == null) return;

        boolean shouldRefresh;
        var pos = subLevel.logicalPose().position();
        var orient = subLevel.logicalPose().orientation();
        shouldRefresh = snap.poseMoved(pos, orient);

        if (!shouldRefresh) {
            // Both depths are whole blocks. A snapshot solved with the surface at Y 62 and the
            // boat at Y 30.4 gives 32.
            int surfaceDepthAtSolve = snap.depthAtSolve();
            int surfaceDepth = SubmarinePressureSystem.getCachedDepth(plotId);
            // The int difference must exceed 4, so a change of 5 blocks or more triggers a
            // refresh.
            if (Math.abs(surfaceDepth - surfaceDepthAtSolve) > DEPTH_DRIFT_TRIGGER) {
                shouldRefresh = true;
            }
        }
        if (shouldRefresh) {
            // The timestamp is written when the refresh is requested, so the cooldown runs even if
            // schedule returns early.
            LAST_REFRESH.put(plotId, now);
            // This reuses the snapshot's own set and version, so the result passes the version
            // check. The old snapshot's solver seeds a warm start.
            schedule(plotId, snap.solved(), snap.version(), snap.thickness(), snap);
        }
    }

    /** Drops the cached depth map of one plot. */
    public static void forget(UUID plotId) {
        DONE.remove(plotId);
        LAST_REFRESH.remove(plotId);
    }

    /** Drops all cached depth maps. */
    public static void clear() {
        DONE.clear();
        LAST_REFRESH.clear();
    }

    /**
     * Starts a worker solve for the plot's current shape. No-op while a solve
     * for the same plot is still in flight. The block set is copied into flat
     * arrays on the calling thread so the worker never touches the level.
     *
     * <p>{@code prev}, when non-null, is the previous snapshot whose solver is
     * handed to {@link RealisticHull#solveHull} for a warm start.
     */
    private static void schedule(UUID plotId, Set<BlockPos> solved, int version,
                                 double thickness, Snapshot prev) {
        // This check and the add further down both run on the calling thread, which keeps at most
        // one solve per plot queued.
        if (PENDING.contains(plotId)) return; // a solve for this ship is already queued/running
        Level level = SubLevelRegistry.getLevel(plotId);
        if (level == null) return;

        // Array indices follow the set's iteration order. The map below is the only way back from
        // a position to its index.
        int n = solved.size();
        int[] bx = new int[n];
        int[] by = new int[n];
        int[] bz = new int[n];
        RealisticHull.Material[] mats = new RealisticHull.Material[n];
        // Block position -> array index, -1 when the position isn't in the set.
        Long2IntOpenHashMap map = new Long2IntOpenHashMap(n);
        // -1 marks positions outside the block set. buildFaceClass relies on this to tell hull
        // neighbours apart.
        map.defaultReturnValue(-1);
        int index = 0;
        for (BlockPos p : solved) {
            // All level reads happen here on the calling thread; the worker only sees the arrays.
            BlockState state = level.getBlockState(p);
            bx[index] = p.getX(); by[index] = p.getY(); bz[index] = p.getZ();
            mats[index] = RealisticHull.material(state);
            map.put(p.asLong(), index);
            index++;
        }

        // Capture the pose on the server thread; the snapshot keeps its raw
        // components for the later drift test.
        SubLevelAccess subLevel = SubLevelRegistry.getAll().get(plotId);
        var basePose = subLevel == null ? null : subLevel.logicalPose();
        Matrix4d world = basePose == null ? null : basePose.bakeIntoMatrix(new Matrix4d());
        Vector3dc basePos = basePose == null ? null : basePose.position();
        Quaterniondc baseOrient = basePose == null ? null : basePose.orientation();
        double solvedSurfaceY = seaSurfaceY(subLevel, level);
        // With no measurable sea surface nothing is scheduled and PENDING stays untouched, so a
        // later call can try again.
        if (!Double.isFinite(solvedSurfaceY)) {
            return;
        }

        // Face classes read fluids and ship bounds from the level, so they are built before the
        // hand-off.
        byte[] faceClass = buildFaceClass(plotId, n, bx, by, bz, map, level);

        // A warm start happens only when a previous snapshot is passed; a cold solve starts from
        // null.
        RigidLatticeSolver existingSolver = prev != null ? prev.solver() : null;
        double cX = basePos != null ? basePos.x() : Double.NaN;
        double cY = basePos != null ? basePos.y() : Double.NaN;
        double cZ = basePos != null ? basePos.z() : Double.NaN;
        double oX = baseOrient != null ? baseOrient.x() : Double.NaN;
        double oY = baseOrient != null ? baseOrient.y() : Double.NaN;
        double oZ = baseOrient != null ? baseOrient.z() : Double.NaN;
        double oW = baseOrient != null ? baseOrient.w() : Double.NaN;

        // PENDING is marked only once everything is captured, so every early return above leaves
        // it clear.
        PENDING.add(plotId);
        WORKER.execute(() -> {
            try {
                RealisticHull.SolveResult result = RealisticHull.solveHull(n, bx, by, bz, mats, map, faceClass,
                    solvedSurfaceY, world, thickness, existingSolver);
                float[] depths = result.depths();
                // Only exterior blocks are published.
                Long2FloatOpenHashMap outside = new Long2FloatOpenHashMap();
                outside.defaultReturnValue(-1f);
                for (int i = 0; i < n; i++) {
                    // Block i's six face classes start at 6*i. Any non-zero face makes the block
                    // exterior.
                    if (isExterior(faceClass, 6 * i)) {
                        long key = BlockPos.asLong(bx[i], by[i], bz[i]);
                        outside.put(key, depths[i]);
                    }
                }
                // Discard the result if the structure changed while solving.
                if (CompartmentTracker.solidBlocks(plotId).isEmpty()) {
                    return;
                }
                int currentVer = CompartmentTracker.structureVersion(plotId);
                // If the structure was edited during the solve, the result is dropped. The next
                // depths() call sees a stale snapshot and schedules again.
                if (currentVer != version) return;
                // The snapshot stores the same set instance, so stale() can take its identity
                // shortcut.
                DONE.put(plotId, new Snapshot(solved, version, thickness,
                    outside,
                    result.solver(), faceClass, solvedSurfaceY,
                    cX, cY, cZ, oX, oY, oZ, oW));
            } catch (RuntimeException e) {
                // A failed solve is logged and nothing is published; readers keep the previous
                // snapshot.
                CreateSubmarine.LOGGER.warn(
                    "Realistic hull analysis failed for {}", plotId, e);
            } finally {
                // PENDING is cleared on every path, including failure and discard, or the plot
                // could never solve again.
                PENDING.remove(plotId);
            }
        });
    }

    /** Builds an array where index {@code 6*i + f} holds the class of block
     *  {@code i}'s face {@code f}: 0 = neighbour is a hull block or inside the
     *  ship, 1 = neighbour is outside the ship, 2 = neighbour is water or lava. */
    private static byte[] buildFaceClass(UUID plotId, int n, int[] bx, int[] by, int[] bz,
                                          Long2IntOpenHashMap map, Level level) {
        byte[] out = new byte[6 * n];
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int i = 0; i < n; i++) {
            for (int f = 0; f < 6; f++) {
                int nx = bx[i] + RigidLatticeSolver.DX[f];
                int ny = by[i] + RigidLatticeSolver.DY[f];
                int nz = bz[i] + RigidLatticeSolver.DZ[f];
                cursor.set(nx, ny, nz);
                // A neighbour inside the block set is hull-to-hull contact and keeps class 0.
                if (map.get(cursor.asLong()) >= 0) continue;
                // Fluid is tested before ship bounds, so water or lava inside the ship also counts
                // as class 2.
                FluidState fluid = CompartmentTracker.realFluidState(level, cursor);
                if (!fluid.isEmpty() && (fluid.is(CreateSubmarine.WATER_TAG)
                    || fluid.is(FluidTags.LAVA))) {
                    out[6 * i + f] = 2;
                } else if (!CompartmentTracker.isWithinShip(plotId, cursor)) {
                    out[6 * i + f] = 1;
                }
            }
        }
        return out;
    }

    // A face is exposed when its neighbour is neither a ship block nor inside the ship.
    private static boolean isExterior(byte[] faceClass, int faceBase) {
        // A block counts as exterior if any one of its six faces is class 1 or 2.
        for (int face = 0; face < 6; face++)
            if (faceClass[faceBase + face] != 0) return true;
        return false;
    }

    private static double seaSurfaceY(SubLevelAccess access, Level level) {
        // A SubLevel is measured in the level it sits in; otherwise the given plot level is used.
        Level centerLevel = access instanceof SubLevel subLevel ? subLevel.getLevel() : level;
        var position = access == null ? null : access.logicalPose().position();
        if (centerLevel == null || position == null) return Double.NaN;
        int surface = SubmarinePressureSystem.measureSurfaceY(centerLevel, position);
        // Integer.MIN_VALUE means no surface was found. Mapping it to NaN makes schedule skip the
        // solve.
        return surface == Integer.MIN_VALUE ? Double.NaN : surface;
    }
}
