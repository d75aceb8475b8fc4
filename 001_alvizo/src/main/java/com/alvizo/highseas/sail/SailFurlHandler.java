/*
 * Clears all furl state when the server starts. Each player who then logs in gets one reef sync
 * packet for every sub-level id that FurlState.reefSubs returns.
 */
package com.alvizo.highseas.sail;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public class SailFurlHandler {

    public static void onServerStarted(ServerStartedEvent event) {
        FurlState.clearAll();
    }

    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players can be sent packets, so any other entity returns early.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        for (UUID subLevelId : FurlState.reefSubs()) {
            PacketDistributor.sendToPlayer(sp, ReefSyncPayload.of(subLevelId));
        }
    }
}
