package com.alvizo.createsubmarine.submarine.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvizo.createsubmarine.Sea;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.network.packets.ClientboundSableSnapshotDualPacket;
import dev.ryanhcode.sable.network.packets.PacketReceiveMode;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class SableClientTest {

    @Test
    void waterOverASubDimsItsSkyLight() {
        Sea.start();
        BlockPos sea = Sea.area();
        Sea.water(sea, 8, 20, 8); // surface at y 83
        SubLevel sub = Sea.hollowSub(new Vector3d(sea.getX() + 4, sea.getY() + 6, sea.getZ() + 4), 5, Blocks.IRON_BLOCK);
        ClientSubLevel client = clientCopy(sub);
        // The hull's top is at y 72.5: water from 72 to 83 stands over it.
        assertEquals(3, client.computeSubLevelSkyLight(client.logicalPose()));
    }

    @Test
    void snapshotsBeforeTheirSubLevelWaitForIt() {
        Sea.start();
        SubLevel first = Sea.hollowSub(new Vector3d(0, 300, 0), 3, Blocks.IRON_BLOCK);
        long nextPlot = ChunkPos.asLong(first.getPlot().plotX + 1, 0);
        Pose3d moved = new Pose3d(new Vector3d(5, 310, 5), new Quaterniond().rotateY(0.5));
        new ClientboundSableSnapshotDualPacket(List.of(new ClientboundSableSnapshotDualPacket.Entry(nextPlot, moved)), 7)
                .handle(Minecraft.getInstance().level, PacketReceiveMode.NORMAL);

        SubLevel second = Sea.hollowSub(new Vector3d(0, 300, 0), 3, Blocks.IRON_BLOCK);
        Sea.game.client.tick();
        assertEquals(new Vector3d(5, 310, 5), clientCopy(second).logicalPose().position());
    }

    private static ClientSubLevel clientCopy(SubLevel sub) {
        return (ClientSubLevel) SubLevelContainer.getContainer(Minecraft.getInstance().level).getAllSubLevels().stream()
                .filter(s -> s.getUniqueId().equals(sub.getUniqueId())).findFirst().orElseThrow();
    }
}
