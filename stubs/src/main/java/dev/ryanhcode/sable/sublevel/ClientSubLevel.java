// Stand-in for Sable's client sub-level.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import net.minecraft.world.level.Level;

import java.util.UUID;

public class ClientSubLevel extends SubLevel {
    public ClientSubLevel(Level level, UUID id, LevelPlot plot, Pose3d pose) {
        super(level, id, plot, pose);
    }
}
