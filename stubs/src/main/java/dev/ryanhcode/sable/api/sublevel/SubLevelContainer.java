// Stand-in for Sable's per-level sub-level container: sub-levels by plot coordinate; one whose plot holds no block is removed each tick; each sub-level made or removed is a message for the clients in its level, all of them again for a client that comes back.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.network.packets.ClientboundSubLevelPacket;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new WeakHashMap<>();
    protected final Level level;
    protected final List<SubLevel> subLevels = new ArrayList<>();
    private final List<ClientboundSubLevelPacket> unsent = new ArrayList<>();
    private int plots;

    protected SubLevelContainer(Level level) {
        this.level = level;
    }

    public static synchronized SubLevelContainer getContainer(Level level) {
        return CONTAINERS.computeIfAbsent(level, l -> l.isClientSide ? new ClientSubLevelContainer(l) : new SubLevelContainer(l));
    }

    public boolean inBounds(int chunkX, int chunkZ) {
        return chunkX >= LevelPlot.ORIGIN >> 4 && chunkZ >= LevelPlot.ORIGIN >> 4;
    }

    public List<SubLevel> getAllSubLevels() {
        return List.copyOf(subLevels);
    }

    public SubLevel getSubLevel(int plotX, int plotZ) {
        for (SubLevel sub : subLevels) {
            if (sub.getPlot().plotX == plotX && sub.getPlot().plotZ == plotZ) {
                return sub;
            }
        }
        return null;
    }

    /** A new sub-level on a new plot, with its rotation point given from the plot's centre. */
    public SubLevel allocateNewSubLevel(UUID id, Pose3d pose) {
        LevelPlot plot = new LevelPlot(level, plots++, 0);
        pose.rotationPoint().add(plot.centerX(), 0, plot.centerZ());
        return add(createSubLevel(id, plot, pose));
    }

    protected SubLevel createSubLevel(UUID id, LevelPlot plot, Pose3d pose) {
        return new SubLevel(level, id, plot, pose);
    }

    protected SubLevel add(SubLevel sub) {
        subLevels.add(sub);
        unsent.add(new ClientboundSubLevelPacket(sub, true));
        return sub;
    }

    public void tick() {
        getAllSubLevels().stream().filter(sub -> sub.getPlot().getBoundingBox() == null).forEach(this::removeSubLevel);
    }

    public void removeSubLevel(SubLevel sub) {
        sub.markRemoved();
        subLevels.remove(sub);
        unsent.add(new ClientboundSubLevelPacket(sub, false));
    }

    /** Sends the messages not yet sent to these players' clients; with none (no client here), all sub-levels wait to be sent. */
    public void sendChanges(List<ServerPlayer> players) {
        if (players.isEmpty()) {
            unsent.clear();
            subLevels.forEach(sub -> unsent.add(new ClientboundSubLevelPacket(sub, true)));
            return;
        }
        for (ClientboundSubLevelPacket packet : unsent) {
            players.forEach(player -> PacketDistributor.sendToPlayer(player, packet));
        }
        unsent.clear();
    }
}
