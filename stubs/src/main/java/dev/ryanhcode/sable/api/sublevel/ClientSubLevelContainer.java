// Stand-in for Sable's client container: the client's copies of the integrated server's sub-levels, each arriving when first looked for after the server made it.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.interpolation.SubLevelInterpolation;
import net.minecraft.client.multiplayer.ClientLevel;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

import java.util.List;

public class ClientSubLevelContainer extends SubLevelContainer {
    private final SubLevelInterpolation interpolation = new SubLevelInterpolation();
    ClientSubLevelContainer(Level level) {
        super(level);
    }

    private void sync() {
        Level server = Minecraft.getInstance().getSingleplayerServer().getLevel(level.dimension());
        List<SubLevel> current = getContainer(server).getAllSubLevels();
        subLevels.removeIf(mine -> {
            boolean gone = current.stream().noneMatch(s -> s.getUniqueId().equals(mine.getUniqueId()));
            if (gone) {
                mine.markRemoved();
            }
            return gone;
        });
        for (SubLevel sub : current) {
            if (subLevels.stream().noneMatch(mine -> mine.getUniqueId().equals(sub.getUniqueId()))) {
                Pose3d pose = sub.logicalPose();
                add(new ClientSubLevel((ClientLevel) level, sub.getUniqueId(), sub.getPlot(),
                        new Pose3d(new Vector3d(pose.position()), new Quaterniond(pose.orientation()), new Vector3d(pose.rotationPoint()))));
            }
        }
    }

    public SubLevelInterpolation getInterpolation() {
        return interpolation;
    }

    @Override
    public List<SubLevel> getAllSubLevels() {
        sync();
        return super.getAllSubLevels();
    }

    @Override
    public SubLevel getSubLevel(int plotX, int plotZ) {
        sync();
        return super.getSubLevel(plotX, plotZ);
    }
}
