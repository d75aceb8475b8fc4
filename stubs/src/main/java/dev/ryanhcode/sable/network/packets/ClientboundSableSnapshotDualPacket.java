// Stand-in for Sable's pose snapshot packet: one pose per plot for an interpolation tick; the client hands each to its sub-level, and drops those it doesn't have.
package dev.ryanhcode.sable.network.packets;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import org.slf4j.LoggerFactory;

import java.util.List;

public class ClientboundSableSnapshotDualPacket {
    public record Entry(long plotCoordinate, Pose3d pose) {
    }

    private final List<Entry> entries;
    private final int interpolationTick;

    public ClientboundSableSnapshotDualPacket(List<Entry> entries, int interpolationTick) {
        this.entries = List.copyOf(entries);
        this.interpolationTick = interpolationTick;
    }

    public void handle(Level level, PacketReceiveMode mode) {
        handleClient(level, mode);
    }

    private void handleClient(Level level, PacketReceiveMode mode) {
        ClientSubLevelContainer container = (ClientSubLevelContainer) SubLevelContainer.getContainer(level);
        for (Entry e : entries) {
            SubLevel sub = container.getSubLevel(ChunkPos.getX(e.plotCoordinate()), ChunkPos.getZ(e.plotCoordinate()));
            if (sub instanceof ClientSubLevel client) {
                container.getInterpolation().receiveSnapshot(client, interpolationTick, e.pose(), mode);
            } else {
                LoggerFactory.getLogger("Sable").error("Received a snapshot for missing sub-level at plot {}", e.plotCoordinate());
            }
        }
    }
}
