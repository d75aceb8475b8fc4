// Stand-in for Sable's client container: the client's copies of the server's sub-levels, each made and removed by the server's message.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.network.packets.ClientboundSubLevelPacket;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.interpolation.SubLevelInterpolation;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;

public class ClientSubLevelContainer extends SubLevelContainer {
    private final SubLevelInterpolation interpolation = new SubLevelInterpolation();

    ClientSubLevelContainer(Level level) {
        super(level);
    }

    public SubLevelInterpolation getInterpolation() {
        return interpolation;
    }

    public void receive(ClientboundSubLevelPacket packet) {
        SubLevel known = getSubLevel(packet.plotX(), packet.plotZ());
        if (known != null) {
            known.markRemoved();
            subLevels.remove(known);
        }
        if (packet.pose() != null) {
            subLevels.add(new ClientSubLevel((ClientLevel) level, packet.id(), new LevelPlot(level, packet.plotX(), packet.plotZ()), packet.pose()));
        }
    }
}
