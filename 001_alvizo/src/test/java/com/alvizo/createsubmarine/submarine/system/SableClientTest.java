package com.alvizo.createsubmarine.submarine.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvizo.createsubmarine.Sea;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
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
        // The hull goes 6 above the floor of a 20-high column, so water stands over its top.
        SubLevel sub = Sea.hollowSub(new Vector3d(sea.getX() + 4, sea.getY() + 6, sea.getZ() + 4), 5, Blocks.IRON_BLOCK);
        ClientSubLevel client = clientCopy(sub);
        // The hull's top is at y 72.5: water from 72 to 83 stands over it.
        assertEquals(3, client.computeSubLevelSkyLight(client.logicalPose()));
    }

    /** The server sends a new sub-level's first snapshot before the sub-level itself: it waits for it and then lands on it. */
    @Test
    void aNewSubLevelsFirstSnapshotWaitsForItsSubLevel() {
        Sea.start();
        BlockPos beside = Sea.game.player.blockPosition().offset(2, 0, 0);
        Sea.fill(Sea.game.server.overworld(), beside, beside, Blocks.IRON_BLOCK.defaultBlockState());
        SubLevel sub = Sea.assemble(beside, beside, new Vector3d(5, 310, 5), new Quaterniond().rotateY(0.5));
        // Exact equality: the client's pose must be the one the first snapshot carried.
        assertEquals(new Vector3d(5, 310, 5), clientCopy(sub).logicalPose().position());
    }

    /** The client's copy of the sub-level, once a tick has sent it. */
    private static ClientSubLevel clientCopy(SubLevel sub) {
        // One tick lets the server send the sub-level; orElseThrow fails the test if the client
        // has none with this id.
        Sea.game.tick(1);
        return (ClientSubLevel) SubLevelContainer.getContainer(Minecraft.getInstance().level).getAllSubLevels().stream()
                .filter(s -> s.getUniqueId().equals(sub.getUniqueId())).findFirst().orElseThrow();
    }
}
