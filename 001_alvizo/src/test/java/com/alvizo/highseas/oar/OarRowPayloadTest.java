/*
 * Checks two ways the player rows. A row packet sent to the server keeps
 * OarPropulsionSystem.isRowing true for exactly ROW_TICKS ticks. Holding G on a boat's deck moves
 * the boat along the player's facing, and letting go stops it. The second test builds a boat and
 * holds a key, so its finally block releases G and wrecks the sea even when an assertion fails.
 */
package com.alvizo.highseas.oar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.highseas.BoatManagerTest;
import com.alvizo.highseas.client.OarRowKey;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;
import java.util.stream.Stream;

import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Game;

class OarRowPayloadTest {

    @Test
    void aRowPacketKeepsThePlayerRowingForAMoment() {
        Game game = Game.start();
        PacketDistributor.sendToServer(OarRowPayload.INSTANCE);
        assertTrue(OarPropulsionSystem.isRowing(game.player));
        // After ROW_TICKS - 1 ticks the player still rows, and one more tick ends it, so the
        // rowing window is exactly ROW_TICKS ticks long.
        game.tick(OarPropulsionSystem.ROW_TICKS - 1);
        assertTrue(OarPropulsionSystem.isRowing(game.player));
        game.tick(1);
        assertFalse(OarPropulsionSystem.isRowing(game.player));
    }

    @Test
    void holdingTheRowKeyOnABoatRowsItAlongThePlayersFacing() {
        Game game = Game.start();
        // The row key is registered, and no other key mapping (Iris's shader reload, say) answers its key.
        assertEquals(List.of(OarRowKey.KEY),
            Stream.of(game.client.options.keyMappings).filter(key -> key.matches(GLFW.GLFW_KEY_G, 0)).toList());
        SubLevel boat = BoatManagerTest.boatWithSails();
        try {
            // Off the boat the key rows nothing.
            game.player.moveTo(20.5, 64, 20.5, -90, 0);
            Sea.key(GLFW.GLFW_KEY_G, true);
            game.tick(2);
            assertFalse(OarPropulsionSystem.isRowing(game.player));

            // Facing east on its deck, the boat goes east while the key is held and stops once it is let go.
            game.player.moveTo(0.5, 64, 0.5, -90, 0);
            game.tick(10);
            // The pose is copied into a new vector so that later ticks are compared with a fixed
            // position.
            Vector3d moved = new Vector3d(boat.logicalPose().position());
            assertTrue(moved.x > 1, moved.toString());
            assertEquals(0.5, moved.z, 1e-6);
            Sea.key(GLFW.GLFW_KEY_G, false);
            // Waiting ROW_TICKS lets the last rowing window run out before the position is
            // sampled, and the five further ticks must leave the boat where it is.
            game.tick(OarPropulsionSystem.ROW_TICKS);
            Vector3d stopped = new Vector3d(boat.logicalPose().position());
            game.tick(5);
            assertEquals(stopped, boat.logicalPose().position());
        } finally {
            Sea.key(GLFW.GLFW_KEY_G, false);
            Sea.wreck();
        }
    }
}
