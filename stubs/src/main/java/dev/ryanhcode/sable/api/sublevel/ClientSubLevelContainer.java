// Stand-in for Sable's client container: the client's copies of the integrated server's sub-levels, each arriving when first looked for after the server made it.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

import java.util.List;

public class ClientSubLevelContainer extends SubLevelContainer {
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
                add(new ClientSubLevel(level, sub.getUniqueId(), sub.getPlot(), sub.logicalPose()));
            }
        }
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
