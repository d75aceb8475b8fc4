// Stand-in for Sable's client pose interpolation: the newest snapshot of each sub-level becomes its pose.
package dev.ryanhcode.sable.sublevel.interpolation;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.network.packets.PacketReceiveMode;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SubLevelInterpolation {
    private final Map<UUID, Integer> ticks = new HashMap<>();

    public void receiveSnapshot(ClientSubLevel sub, int interpolationTick, Pose3d pose, PacketReceiveMode mode) {
        Integer last = ticks.get(sub.getUniqueId());
        if (last != null && interpolationTick < last && mode != PacketReceiveMode.IMMEDIATE) {
            return;
        }
        ticks.put(sub.getUniqueId(), interpolationTick);
        sub.logicalPose().position().set(pose.position());
        sub.logicalPose().orientation().set(pose.orientation());
    }
}
