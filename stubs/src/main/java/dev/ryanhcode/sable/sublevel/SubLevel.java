// Stand-in for Sable's sub-level: blocks kept in a plot of its level, placed in the world by a pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import net.minecraft.world.level.Level;

import java.util.UUID;

public class SubLevel implements SubLevelAccess {
    private final Level level;
    private final UUID id;
    private final LevelPlot plot;
    private final Pose3d pose;
    private boolean removed;

    public SubLevel(Level level, UUID id, LevelPlot plot, Pose3d pose) {
        this.level = level;
        this.id = id;
        this.plot = plot;
        this.pose = pose;
    }

    public Level getLevel() {
        return level;
    }

    public UUID getUniqueId() {
        return id;
    }

    public LevelPlot getPlot() {
        return plot;
    }

    @Override
    public Pose3d logicalPose() {
        return pose;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void markRemoved() {
        removed = true;
    }
}
