package com.alvizo.vortexengine.light;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.compartment.PlotSnapshot;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * For each moving sub-level : which of its plot's cells block the light, so a beam can be stopped
 * by a moving ship, not only by the fixed world.
 *
 * <p>A sub-level's plot is scanned in the background whenever it is marked dirty; until the scan
 * finishes, the previously found cells stay in use. The cells are placed in the world through the
 * sub-level's logical pose.
 *
 * <p>
 * The shadow volume's contents for the blocks of sub-levels (ships), which the static sections
 * do not hold: each ship's solid and filtering blocks, stamped into the volume at its current
 * pose.
 */
public class SubLevelSolids {

    // Plots larger than this many blocks are not scanned.
    private static final long MAX_VOLUME = 2_000_000;

    // A single low-priority daemon thread scans the plots off the render thread.
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(task -> {
        // The daemon flag keeps this thread from holding the game process open when it exits.
        var thread = new Thread(task, "Vortex sub-level solids");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);

        return thread;
    });

    // a sub-level's pose, its light-blocking cells (packed block positions) and the cover of each
    record Hull(Pose3d pose, long[] cells, int[] covers) {}

    // the sub-levels near the tracked cube, and a signature that changes when they move or rescan
    /**
     * The hulls overlapping a volume, with a signature that changes when their cells or their
     * quantized poses do.
     */
    record Snapshot(List<Hull> hulls, long signature) {}

    // cells and the shape each one covers
    private record Cells(long[] cells, int[] covers) {}

    /**
     * Per-sub-level state: cells is the last finished scan and pending the scan in flight. dirty
     * starts true, so the first snapshot that reaches a new sub-level schedules its scan.
     */
    private static class Tracked {
        Cells cells = new Cells(new long[0], new int[0]);
        CompletableFuture<Cells> pending;
        boolean dirty = true;
    }

    /**
     * Read and written only by snapshot, refresh, markDirty and clear; the worker only runs scan,
     * which never touches this map.
     */
    private static final Map<UUID, Tracked> TRACKED = new HashMap<>();

    // Collects the sub-levels whose bounds touch the cube at (minX, minY, minZ) of the given size,
    // refreshing their cells on the way.
    // The box test is conservative, since the blocks sit inside it.
    static Snapshot snapshot(ClientLevel level, int minX, int minY, int minZ, int size) {
        var container = SubLevelContainer.getContainer(level);
        if (container == null) return new Snapshot(List.of(), 0);

        var hulls = new ArrayList<Hull>();
        var present = new HashSet<UUID>();
        // Starts at 1, so a present container with no hulls (1) differs from a missing container
        // (0).
        var signature = 1L;

        for (var sub : container.getAllSubLevels()) {
            if (!(sub instanceof ClientSubLevel client) || client.isRemoved() || client.getPlot() == null) continue;

            var id = client.getUniqueId();
            // Recorded before the bounds test, so far ships are kept by the retainAll below and
            // keep their cells and dirty flag.
            present.add(id);

            // skip sub-levels whose bounds miss the tracked cube
            // before their cells are extracted : far ships cost nothing (a dirty one keeps its flag
            // and is scanned once it comes near)
            var box = client.boundingBox();
            if (box == null
                    || box.maxX() < minX || box.maxY() < minY || box.maxZ() < minZ
                    || box.minX() > minX + size || box.minY() > minY + size || box.minZ() > minZ + size) continue;

            var cells = refresh(client, TRACKED.computeIfAbsent(id, key -> new Tracked()));
            // A ship with no cells yet, or none that block, adds no hull and leaves the signature
            // unchanged.
            if (cells.cells().length == 0) continue;

            var pose = client.logicalPose();
            hulls.add(new Hull(new Pose3d(pose), cells.cells(), cells.covers()));

            // Any difference is treated as a change; a collision only means a missed rebuild.
            signature = signature * 31 + System.identityHashCode(cells);
            signature = signature * 31 + quantize(pose); // changes when the sub-level moves
        }

        // forget the sub-levels that are gone
        TRACKED.keySet().retainAll(present);

        return new Snapshot(hulls, signature);
    }

    // Writes the cells of the hulls into the grid, each transformed into world space by its pose.
    static void stamp(byte[] grid, List<Hull> hulls, int x, int y, int z, int size) {
        var local = new Vector3d();

        for (var hull : hulls) {
            var cells = hull.cells();

            for (var i = 0; i < cells.length; i++) {
                int cx = BlockPos.getX(cells[i]);
                int cy = BlockPos.getY(cells[i]);
                int cz = BlockPos.getZ(cells[i]);
                int cover = hull.covers()[i];

                // below 255 the cover is an octant mask : each covered eighth is placed on its own
                if (cover < 255) {
                    for (var sub = 0; sub < 8; sub++) {
                        if ((cover >> sub & 1) == 0) continue;

                        // Eighth sub sits at offset 0.25 or 0.75 on each axis: sub 5 (x and z
                        // bits) is centred at (cx+0.75, cy+0.25, cz+0.75). After rotation it is
                        // re-binned by octantOf.
                        hull.pose().transformPosition(local.set(
                                cx + 0.25 + (sub & 1) * 0.5, cy + 0.25 + ((sub >> 1) & 1) * 0.5, cz + 0.25 + (sub >> 2) * 0.5
                        ));

                        int index = indexOf(local, x, y, z, size);
                        if (index >= 0) GridCells.cover(grid, index, octantOf(local));
                    }
                } else {
                    hull.pose().transformPosition(local.set(cx + 0.5, cy + 0.5, cz + 0.5));

                    int index = indexOf(local, x, y, z, size);
                    if (index < 0) continue;

                    if (cover == 255) GridCells.block(grid, index);
                    else GridCells.filter(grid, index, cover);
                }
            }
        }
    }

    /**
     * Returns -1 outside the cube, else the first of 4 bytes for the cell, x fastest. With size
     * 32, (1, 2, 3) gives (1 + 64 + 3072) * 4 = 12548.
     */
    private static int indexOf(Vector3d local, int minX, int minY, int minZ, int size) {
        int x = Mth.floor(local.x) - minX;
        int y = Mth.floor(local.y) - minY;
        int z = Mth.floor(local.z) - minZ;
        if (x < 0 || y < 0 || z < 0 || x >= size || y >= size || z >= size) return -1;

        return (x + y * size + z * size * size) * 4;
    }

    /**
     * Same bit layout as the sub index in stamp: x is bit 0, y bit 1, z bit 2. Fractions (0.7,
     * 0.2, 0.9) give octant 5, mask 32.
     */
    private static int octantOf(Vector3d local) {
        int x = local.x - Math.floor(local.x) >= 0.5 ? 1 : 0;
        int y = local.y - Math.floor(local.y) >= 0.5 ? 2 : 0;
        int z = local.z - Math.floor(local.z) >= 0.5 ? 4 : 0;
        return 1 << (x | y | z);
    }

    /**
     * An untracked sub-level is ignored; it starts dirty once it is tracked.
     */
    static void markDirty(UUID uuid) {
        var tracked = TRACKED.get(uuid);
        if (tracked != null) tracked.dirty = true;
    }

    /** Forgets every cached ship. */
    static void clear() {
        TRACKED.clear();
    }

    /**
     * Returns the cells to use now, and starts at most one scan per sub-level at a time.
     */
    private static Cells refresh(ClientSubLevel client, Tracked tracked) {
        // a scan which ended : we keep its result, even if the sub-level has moved since
        if (tracked.pending != null && tracked.pending.isDone()) {
            // Does not block, since the future is done; a failed scan returns null and the
            // previous cells stay.
            var found = tracked.pending.join();
            tracked.pending = null;
            if (found != null) tracked.cells = found;
        }

        // A mark that arrives during a scan stays set, so another scan follows once this one ends.
        if (!tracked.dirty || tracked.pending != null) return tracked.cells;

        // Cleared before the size check, so a too-large plot is not retried until it is marked
        // dirty again.
        tracked.dirty = false;

        var box = client.getPlot().getBoundingBox();
        // The long cast comes before the multiply so large plots can't overflow int: 100 x 50 x
        // 100 gives 500,000, under the limit.
        long volume = (long) (box.maxX() - box.minX() + 1) * (box.maxY() - box.minY() + 1) * (box.maxZ() - box.minZ() + 1);
        if (volume <= 0 || volume > MAX_VOLUME) return tracked.cells; // empty or too large : keep the previous cells

        // a frozen copy of the plot : the scan runs outside the render thread
        var snapshot = new PlotSnapshot(client.getPlot());
        // Read here on the calling thread and handed to the worker.
        var definitions = GlowDefinitions.all();
        var owner = client.getUniqueId();
        tracked.pending = CompletableFuture.supplyAsync(() -> {
            try {
                return scan(snapshot, definitions);
            } catch (RuntimeException e) {
                CreateSubmarine.LOGGER.warn("Couldn't find the solid blocks of sub-level {}", owner, e);
                return null;
            }
        }, WORKER);

        return tracked.cells; // until the scan finishes, the previous cells stay in use
    }

    /**
     * cells and covers stay parallel: entry i of each describes the same block.
     */
    private static Cells scan(PlotSnapshot snapshot, Map<BlockState, Glow> definitions) {
        var cells = new LongArrayList();
        var covers = new IntArrayList();

        for (int x = snapshot.minX; x <= snapshot.maxX; x++) {
            for (int y = snapshot.minY; y <= snapshot.maxY; y++) {
                for (int z = snapshot.minZ; z <= snapshot.maxZ; z++) {
                    var state = snapshot.get(x, y, z);
                    if (state == null || state.isAir()) continue;

                    // a filtering block first, otherwise the shape the block covers
                    int filter = LightIndex.filter(state);
                    // A filter takes precedence; 0 means neither a filter nor a cover, and the
                    // block is skipped.
                    if (filter == 0) filter = LightIndex.cover(state, definitions);

                    if (filter == 0) continue;

                    cells.add(BlockPos.asLong(x, y, z));
                    covers.add(filter);
                }
            }
        }

        return new Cells(cells.toLongArray(), covers.toIntArray());
    }

    // rounded, so tiny floating-point jitter of a resting pose doesn't change the signature
    /**
     * Hashes a pose at half-block position steps and hundredth quaternion steps, so small
     * motion does not change the signature.
     */
    private static long quantize(Pose3dc pose) {
        var position = pose.position();
        var orientation = pose.orientation();

        // x 10.2 rounds to 20 and 10.3 to 21. An orientation component of 0.707 becomes 71.
        long hash = Math.round(position.x() * 2);
        hash = hash * 31 + Math.round(position.y() * 2);
        hash = hash * 31 + Math.round(position.z() * 2);
        hash = hash * 31 + Math.round(orientation.x() * 100);
        hash = hash * 31 + Math.round(orientation.y() * 100);
        hash = hash * 31 + Math.round(orientation.z() * 100);
        return hash * 31 + Math.round(orientation.w() * 100);
    }
}
