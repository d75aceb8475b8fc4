/*
 * Checks that posting ServerStartedEvent clears FurlState, covering both its reef subscriptions
 * and an entry set earlier, and that a reef state set for a sail is reported by isReefed only
 * after a PlayerLoggedInEvent has been posted.
 */
package com.alvizo.highseas.sail;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.Test;

import standin.Game;

class SailFurlHandlerTest {

    @Test
    void serverStartClearsTheFurlStateAndALoginHearsOfTheReefedSails() {
        Game game = Game.start();
        UUID stale = UUID.randomUUID();
        FurlState.setReefed(stale, true, false);
        FurlState.setReefed(stale, true, true);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(game.server));
        assertTrue(FurlState.reefSubs().isEmpty());
        assertFalse(FurlState.isReefed(stale, true));

        UUID reefed = UUID.randomUUID();
        FurlState.setReefed(reefed, true, false);
        // Right after setReefed, isReefed(reefed, true) is still false, and the login event posted
        // next is what turns it true.
        assertFalse(FurlState.isReefed(reefed, true));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(game.player));
        assertTrue(FurlState.isReefed(reefed, true));
    }
}
