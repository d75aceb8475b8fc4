/*
 * A list and a tick counter are shared between enqueue and the tick handler. Both methods are
 * synchronized on the class, so adding an entry never overlaps the tick's walk over the list.
 */
package com.alvizo.createsubmarine.submarine.system;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.network.packets.PacketReceiveMode;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client: pose snapshots that came before their sub-level. Each client tick the ones whose sub-level has
 * arrived are handed to the interpolation in the order they came; any still waiting after
 * {@link #EXPIRY} ticks are dropped.
 */
public class SableSnapshotQueue {

    /**
     * The age limit is counted in client ticks by clock, not in wall time. An entry queued at
     * clock 10 is dropped on the tick where clock reaches 211, if its sub-level has not appeared
     * by then.
     */
    private static final int EXPIRY = 200;

    private record Pending(long plotCoordinate, int interpolationTick, Pose3d pose, PacketReceiveMode mode, long queuedAt) {}

    private static final List<Pending> QUEUE = new ArrayList<>();
    private static long clock;

    public static synchronized void enqueue(long plotCoordinate, int interpolationTick, Pose3d pose, PacketReceiveMode mode) {
        QUEUE.add(new Pending(plotCoordinate, interpolationTick, pose, mode, clock));
    }

    public static synchronized void onClientTick(ClientTickEvent.Post event) {
        // The clock advances before the early returns, so waiting entries keep aging even while
        // the queue cannot be processed.
        clock++;
        Minecraft mc = Minecraft.getInstance();
        if (QUEUE.isEmpty() || mc.level == null) return;
        // Only a client container can look up sub-levels and feed the interpolation; with any
        // other container, entries stay queued.
        if (!(SubLevelContainer.getContainer(mc.level) instanceof ClientSubLevelContainer container)) return;
        for (Iterator<Pending> it = QUEUE.iterator(); it.hasNext(); ) {
            Pending p = it.next();
            // The packed plot coordinate is split with ChunkPos.getX and getZ, so it is read as a
            // chunk-style packed long.
            if (container.getSubLevel(ChunkPos.getX(p.plotCoordinate()), ChunkPos.getZ(p.plotCoordinate())) instanceof ClientSubLevel sub) {
                container.getInterpolation().receiveSnapshot(sub, p.interpolationTick(), p.pose(), p.mode());
                // Removing through the iterator is what lets entries be deleted during the walk;
                // each delivered snapshot leaves the queue, so it is handed over once.
                it.remove();
            } else if (clock - p.queuedAt() > EXPIRY) {
                it.remove();
            }
        }
    }
}
