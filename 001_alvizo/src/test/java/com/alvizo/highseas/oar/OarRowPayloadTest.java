package com.alvizo.highseas.oar;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import standin.Game;

class OarRowPayloadTest {

    @Test
    void aRowPacketKeepsThePlayerRowingForAMoment() {
        Game game = Game.start();
        PacketDistributor.sendToServer(OarRowPayload.INSTANCE);
        assertTrue(OarPropulsionSystem.isRowing(game.player));
        game.tick(OarPropulsionSystem.ROW_TICKS - 1);
        assertTrue(OarPropulsionSystem.isRowing(game.player));
        game.tick(1);
        assertFalse(OarPropulsionSystem.isRowing(game.player));
    }
}
