package com.alvizo.vortexengine.light;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.compartment.PlotSnapshot;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/**
 * The glow blocks riding on client sub-levels.
 *
 * <p>Each plot is scanned for glowing blocks on a worker thread; the glows
 * found are kept in plot-local coordinates and turned into ordinary
 * {@link Light}s at the sub-level's rendered pose every frame.
 */
public class SubLevelGlows {

    /** One minimum-priority daemon thread for plot scans. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(task -> {
        Thread worker = new Thread(task, "Vortex sub-level glows");
        // It is a daemon, so it never keeps the game from exiting. There is one thread, so scans
        // run one at a time.
        worker.setDaemon(true);
        worker.setPriority(Thread.MIN_PRIORITY);
        return worker;
    });

    private static final Map<UUID, Tracked> TRACKED = new HashMap<>();

    /**
     * What we last found on one sub-level.
     *
     * <p>The glows sit in plot-local coordinates, so the plot is only scanned
     * again after {@link #markDirty}.
     */
    private static class Tracked {
        List<Light> local = List.of();
        CompletableFuture<List<Light>> pending;
        boolean dirty = true;
    }

    /** A block on one of the sub-levels changed. */
    static void markDirty(UUID id) {
        Tracked present = TRACKED.get(id);
        // Untracked sub-levels start out dirty, so only known ones need marking.
        if (present != null) {
            present.dirty = true;
        }
    }

    /** Drop everything we carry. */
    static void clear() {
        TRACKED.clear();
    }

    /**
     * Put the glow blocks of every client sub-level at their current rendered
     * positions, keeping those within range of the eye.
     *
     * <p>The plot scans run on the worker; each frame only transforms the
     * lights already found.
     */
    static void collect(ClientLevel level, Vec3 eye, int range, float tick, List<Light> out) {
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            TRACKED.clear();
            return;
        }

        Set<UUID> alive = new HashSet<>();
        Vector3d world = new Vector3d();
        for (SubLevel upstream : container.getAllSubLevels()) {
            if (!(upstream instanceof ClientSubLevel sub) || sub.isRemoved()) continue;
            if (sub.getPlot() == null) continue;

            // Skip plots whose bounding box is a single point.
            BoundingBox3ic box = sub.getPlot().getBoundingBox();
            // Such plots are left out of alive, so their entry and any pending scan are dropped
            // below.
            if (box.minX() == box.maxX() && box.minY() == box.maxY() && box.minZ() == box.maxZ()) continue;

            UUID id = sub.getUniqueId();
            alive.add(id);

            Tracked tracked = TRACKED.computeIfAbsent(id, key -> new Tracked());
            refresh(sub, tracked);
            if (tracked.local.isEmpty()) continue;

            Pose3dc render = sub.renderPose(tick);
            double limit = range * range;
            for (Light light : tracked.local) {
                // world is reused for every light. movedTo takes its coordinates as doubles, so
                // the next set leaves earlier lights unchanged.
                render.transformPosition(world.set(light.x(), light.y(), light.z()));
                Light moved = light.movedTo(world.x, world.y, world.z);
                if (moved.distanceSqr(eye) <= limit) out.add(moved);
            }
        }

        // Forgets sub-levels not seen this frame, discarding their pending scans unread.
        TRACKED.keySet().retainAll(alive);
    }

    /** Re-scan the plot if it has changed, and adopt a finished scan. */
    private static void refresh(ClientSubLevel sub, Tracked tracked) {
        if (tracked.pending != null && tracked.pending.isDone()) {
            List<Light> found = tracked.pending.join();
            tracked.pending = null;
            // A failed scan keeps the previous glows. dirty is already false, so it is not retried
            // until the next markDirty.
            if (found != null) tracked.local = found;
        }

        // A dirty mark made during a running scan survives this return, so another scan starts
        // once the running one is adopted.
        if (!tracked.dirty || tracked.pending != null) return;
        Map<BlockState, Glow> glows = GlowDefinitions.all();
        tracked.dirty = false;

        if (glows.isEmpty()) {
            tracked.local = List.of();
            return;
        }

        // A copy of the plot for the worker to scan.
        PlotSnapshot plot = new PlotSnapshot(sub.getPlot());

        // A plot made of nothing glowable needs no worker at all.
        boolean[] found = {false};
        plot.palette(state -> found[0] |= glows.containsKey(state));
        if (!found[0]) {
            tracked.local = List.of();
            return;
        }

        UUID id = sub.getUniqueId();
        tracked.pending = CompletableFuture.supplyAsync(() -> {
            try {
                return scan(plot, glows);
            } catch (RuntimeException e) {
                CreateSubmarine.LOGGER.warn("Couldn't find the glowing blocks of sub-level {}", id, e);
                return null;
            }
        }, WORKER);
    }

    /**
     * Every glowing block of the plot, where it sits in the plot.
     */
    private static List<Light> scan(PlotSnapshot plot, Map<BlockState, Glow> glows) {
        List<Light> out = new ArrayList<>();
        for (int x = plot.minX; x <= plot.maxX; x++)
            for (int y = plot.minY; y <= plot.maxY; y++)
                for (int z = plot.minZ; z <= plot.maxZ; z++) {
                    BlockState state = plot.get(x, y, z);
                    Glow glow = state == null ? null : glows.get(state);
                    if (glow == null) continue;
                    // Plot bounds are inclusive, and each light sits at the centre of its block.
                    out.add(glow.at(x + 0.5, y + 0.5, z + 0.5));
                }
        return out;
    }
}
